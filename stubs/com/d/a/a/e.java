/* Stand-in for the HTTP library's GET request: holds the URL to fetch. */
package com.d.a.a;

public class e {

    /** The request URL. */
    public final String a;

    public e(String url) {
        this.a = url;
    }
}
