/* Stand-in for the photo filter library's point: one knot of a tone curve. */
package com.zomato.photofilters.a;

public class b_2 {

    /** x. */
    public float a;
    /** y. */
    public float b;

    public b_2(float x, float y) {
        a = x;
        b = y;
    }
}
