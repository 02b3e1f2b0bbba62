/* Stand-in for the rate/share prompt library: a dialog whose "Rate" button opens the kept link, then tells the kept listener. */
package com.c.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class b_2 {
    /** The content of the prompt: {@code a} is the link the button opens. */
    public static class b_3 {
        public String a;
    }

    /** Told when the user tapped the button. */
    public interface a_2 {
        void a();
    }

    private static b_3 content;
    private static a_2 listener;

    /** Keeps the content for the next dialog. */
    public static void a(b_3 c) {
        content = c;
    }

    /** Keeps the listener; the button calls the one kept when it is tapped. */
    public static void a(a_2 l) {
        listener = l;
    }

    /** Shows the prompt on the activity. */
    public static void a(final Activity activity) {
        final String link = content == null ? null : content.a;
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> {
                    if (link != null) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            Log.e("RatePrompt", "no app opens " + link, e);
                        }
                    }
                    if (listener != null) {
                        listener.a();
                    }
                })
                .show();
    }
}
