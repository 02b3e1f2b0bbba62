/* Stand-in for the gesture library's rotate detector: the angle two fingers turned between events. */
package com.a.a.a;

import android.content.Context;
import android.view.MotionEvent;

public class c {
    /** Told of each turn. */
    public abstract static class b_2 {
        public abstract boolean a(c detector);
    }

    private final b_2 listener;
    private float lastAngle = Float.NaN;
    private float delta;

    public c(Context context, b_2 listener) {
        this.listener = listener;
    }

    /** Degrees turned since the last event; positive when the fingers turn anticlockwise on screen. */
    public float b() {
        return delta;
    }

    /** Feeds one event; calls the listener when two fingers turned. Works on any thread. */
    public boolean a(MotionEvent event) {
        float angle = angle(event);
        boolean handled = false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !Float.isNaN(lastAngle) && !Float.isNaN(angle)) {
            delta = lastAngle - angle;
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            if (delta != 0) {
                handled = listener.a(this);
            }
        }
        lastAngle = angle;
        return handled;
    }

    /** Angle in degrees of the line from the first to the second finger still down, NaN with fewer than two. */
    private static float angle(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return Float.NaN;
        }
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                return (float) Math.toDegrees(Math.atan2(event.getY(i) - event.getY(first), event.getX(i) - event.getX(first)));
            }
        }
        return Float.NaN;
    }
}
