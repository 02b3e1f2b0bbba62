/* Stand-in for the image loader's display options: which caches the loader uses. */
package com.e.a.b;

public class c_2 {

    /** Keep decoded bitmaps in the memory cache. */
    public final boolean h;
    /** Keep decoded bitmaps in the disk cache. */
    public final boolean g;

    private c_2(a_2 builder) {
        h = builder.h;
        g = builder.g;
    }

    /** Builder of the options. */
    public static class a_2 {
        public boolean h;
        public boolean g;

        /** Chaining step: returns this builder. */
        public a_2 a() {
            return this;
        }

        /** Builds the options from the current flags. */
        public c_2 b() {
            return new c_2(this);
        }
    }
}
