/* Stand-in for the HTTP library's async client: sends GET requests with HttpURLConnection on a thread pool. */
package com.d.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {

    /** What sends the requests. */
    public ExecutorService b = Executors.newCachedThreadPool();
    /** Request context: headers added to every request. */
    public Map<String, String> c_3 = new HashMap<>();
    /** URL encoding on. */
    public boolean f = true;

    /** The request URL; with encoding on, spaces, controls and non-ASCII characters are percent-encoded. */
    public static String a(boolean encode, String url) {
        if (!encode) return url;
        StringBuilder out = new StringBuilder();
        for (byte ch : url.getBytes(StandardCharsets.UTF_8)) {
            int v = ch & 0xff;
            if (v <= 0x20 || v >= 0x7f) out.append(String.format("%%%02X", v));
            else out.append((char) v);
        }
        return out.toString();
    }

    /** Sends the request off the main thread; the handler gets the outcome on the main thread. */
    public void a(ExecutorService b, final Map<String, String> c_3, final e request, final String contentType,
                  final c handler, Context context) {
        final Handler main = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
        b.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.a).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (c_3 != null) {
                    for (Map.Entry<String, String> header : c_3.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (contentType != null) conn.setRequestProperty("Content-Type", contentType);
                final int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                    in.close();
                }
                conn.disconnect();
                main.post(() -> handler.a(status, body.toByteArray()));
            } catch (final Exception error) {
                main.post(() -> handler.a(error));
            }
        });
    }
}
