/* Stand-in for the HTTP library's response handler: receives status and body, or the error. */
package com.d.a.a;

public abstract class c {

    /** Called on the main thread with the HTTP status and the response body (never null). */
    public abstract void a(int status, byte[] body);

    /** Called on the main thread when the request could not be completed. */
    public abstract void a(Throwable error);
}
