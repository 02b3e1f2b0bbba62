/* Stand-in for the keyword API client: holds the HTTP client and knows the keyword server's base URL. */
package com.g.a.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class b_2 {

    /** The HTTP client used for keyword requests. */
    public AsyncHttpClient b = new AsyncHttpClient();

    public b_2(Context context) {
    }

    /** Base URL of the keyword server: system property keyword.server, default http://localhost:8080. */
    public static String a() {
        return System.getProperty("keyword.server", "http://localhost:8080");
    }

    /** Passes a 2xx body to the callback; any other status or an error goes to its failure method. */
    public class a_2 extends AsyncHttpResponseHandler {

        private final com.g.a.a.a.a.a_2 callback;

        public a_2(Context context, com.g.a.a.a.a.a_2 callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int status, Header[] headers, byte[] body) {
            callback.a(body);
        }

        @Override
        public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            callback.a(error);
        }
    }
}
