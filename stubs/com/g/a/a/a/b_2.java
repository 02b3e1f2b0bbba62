/* Stand-in for the keyword API client: holds the HTTP client and knows the keyword server's base URL. */
package com.g.a.a.a;

import android.content.Context;

import java.io.IOException;

public class b_2 {

    /** The HTTP client used for keyword requests. */
    public com.d.a.a.a_2 b = new com.d.a.a.a_2();

    public b_2(Context context) {
    }

    /** Base URL of the keyword server: system property keyword.server, default http://localhost:8080. */
    public static String a() {
        return System.getProperty("keyword.server", "http://localhost:8080");
    }

    /** Passes a 2xx body to the callback; any other status or an error goes to its failure method. */
    public class a_2 extends com.d.a.a.c {

        private final com.g.a.a.a.a.a_2 callback;

        public a_2(Context context, com.g.a.a.a.a.a_2 callback) {
            this.callback = callback;
        }

        @Override
        public void a(int status, byte[] body) {
            if (status >= 200 && status < 300) {
                callback.a(body);
            } else {
                callback.a(new IOException("HTTP status " + status));
            }
        }

        @Override
        public void a(Throwable error) {
            callback.a(error);
        }
    }
}
