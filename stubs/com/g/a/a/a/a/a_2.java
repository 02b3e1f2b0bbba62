/* Stand-in for the keyword API's callback: gets the response body or the failure. */
package com.g.a.a.a.a;

public abstract class a_2 {

    public abstract void a(byte[] response);

    public abstract void a(Throwable error);
}
