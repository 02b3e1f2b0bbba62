/* Stand-in for the gesture library's shove detector: how far two fingers moved up or down together between events. */
package com.a.a.a;

import android.content.Context;
import android.view.MotionEvent;

public class d {
    /** Told of each shove. */
    public abstract static class b_2 {
        public abstract boolean a(d detector);
    }

    private final b_2 listener;
    /** The y of the first two fingers at the last event, or null with fewer than two down. */
    private float[] lastY;
    private float delta;

    public d(Context context, b_2 listener) {
        this.listener = listener;
    }

    /** Pixels both fingers moved since the last event (their average), positive downwards. */
    public float b() {
        return delta;
    }

    /** Feeds one event; calls the listener when two fingers moved the same way vertically. Works on any thread. */
    public boolean a(MotionEvent event) {
        float[] y = fingersY(event);
        boolean handled = false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastY != null && y != null) {
            float dy0 = y[0] - lastY[0];
            float dy1 = y[1] - lastY[1];
            // Fingers going opposite ways (a pinch or a turn) are no shove.
            delta = dy0 * dy1 > 0 ? (dy0 + dy1) / 2 : 0;
            if (delta != 0) {
                handled = listener.a(this);
            }
        }
        lastY = y;
        return handled;
    }

    private static float[] fingersY(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return null;
        }
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] y = new float[2];
        int found = 0;
        for (int i = 0; i < event.getPointerCount() && found < 2; i++) {
            if (i != skip) {
                y[found++] = event.getY(i);
            }
        }
        return found == 2 ? y : null;
    }
}
