/* Stand-in for the cropper library's crop view: shows a picture with a crop frame whose corners can be dragged. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** A crop outcome: the cropped file, or the error. */
    public static class a_2 {
        public Uri b;
        public Exception c;
    }

    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    /** The crop frame in picture pixels. */
    private final RectF frame = new RectF();
    private int minSize = 1;
    private int corner = -1;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    /** Shows the picture with the frame around all of it. */
    public void setPicture(Bitmap picture, int minimumSize) {
        bitmap = picture;
        minSize = Math.max(1, Math.min(minimumSize, Math.min(picture.getWidth(), picture.getHeight())));
        frame.set(0, 0, picture.getWidth(), picture.getHeight());
        setImageBitmap(picture);
    }

    /** The part of the picture inside the crop frame. */
    public Bitmap getCroppedImage() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(shown);
        canvas.drawRect(shown, framePaint);
    }

    /** Drags the frame corner nearest to the touch, keeping the frame inside the picture. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        float[] p = {event.getX(), event.getY()};
        toPicture.mapPoints(p);
        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean right = Math.abs(x - frame.right) < Math.abs(x - frame.left);
            boolean bottom = Math.abs(y - frame.bottom) < Math.abs(y - frame.top);
            corner = (right ? 1 : 0) + (bottom ? 2 : 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && corner >= 0) {
            if ((corner & 1) != 0) frame.right = Math.max(x, frame.left + minSize);
            else frame.left = Math.min(x, frame.right - minSize);
            if ((corner & 2) != 0) frame.bottom = Math.max(y, frame.top + minSize);
            else frame.top = Math.min(y, frame.bottom - minSize);
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            corner = -1;
        }
        return true;
    }
}
