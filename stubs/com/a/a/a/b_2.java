/* Stand-in for the gesture library's move detector: how far the fingers' focus point moved between events. */
package com.a.a.a;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class b_2 {
    /** Told of each movement. */
    public abstract static class b_3 {
        public abstract boolean a(b_2 detector);
    }

    /** Focus point movement since the last event. */
    public PointF h = new PointF();
    private final b_3 listener;
    private PointF last;

    public b_2(Context context, b_3 listener) {
        this.listener = listener;
    }

    /** Feeds one event; calls the listener when the focus point moved. Works on any thread. */
    public boolean a(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            last = null;
            return false;
        }
        // A lifting finger no longer counts, so the focus does not jump when it goes.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        PointF focus = new PointF(x / count, y / count);
        boolean handled = false;
        // Only a move keeps the same fingers down; any other event just sets the starting point.
        if (action == MotionEvent.ACTION_MOVE && last != null) {
            h.set(focus.x - last.x, focus.y - last.y);
            if (h.x != 0 || h.y != 0) {
                handled = listener.a(this);
            }
        }
        last = focus;
        return handled;
    }
}
