/* Stand-in for the zoomable image view library's ZoomageView: an ImageView whose picture shows fitted,
   then is pinch-zoomed about the fingers and dragged with one finger, through the image matrix. */
package com.jsibbold.zoomage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomageView extends ImageView {
    /** The scale type from the layout, which each new picture starts with. */
    private final ScaleType startType;
    private final Matrix zoom = new Matrix();
    /** The fingers' middle and their mean distance from it, at the last event. */
    private float lastX, lastY, lastSpan;

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startType = getScaleType();
    }

    /** A new picture shows fitted again. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (startType != null) {
            setScaleType(startType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            zoom.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        int action = event.getActionMasked();
        // A finger that is lifting no longer counts.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int fingers = 0;
        float x = 0, y = 0, span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                fingers++;
            }
        }
        x /= fingers;
        y /= fingers;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                span += (float) Math.hypot(event.getX(i) - x, event.getY(i) - y) / fingers;
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            zoom.postTranslate(x - lastX, y - lastY);
            if (fingers > 1 && lastSpan > 0) {
                zoom.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            setImageMatrix(zoom);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
