package com.miterix.twincouplephoto.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The erase canvas. It shows a picture fitted in scratchRect, and each finger stroke clears the
 * pixels under it. Strokes are kept as parallel path/paint lists, so undo and redo only move
 * entries between the lists and call refreshScratch(), which rebuilds the picture from them.
 */
public class WScratchView extends View {

    /** Holds the lock that guards the four stroke lists (no thread of its own). */
    public static final class DrawGuard {
        public final Object lock = new Object();
    }

    public final DrawGuard drawThread = new DrawGuard();

    public ArrayList<Path> drawnPaths = new ArrayList<Path>();
    public ArrayList<Paint> drawnPaints = new ArrayList<Paint>();
    public ArrayList<Path> undonePaths = new ArrayList<Path>();
    public ArrayList<Paint> undonePaints = new ArrayList<Paint>();

    public int scratchWidth, scratchHeight;
    public Rect scratchRect;
    public RectF scratchRectF;
    public int brushSize = 50;

    private int seekValue = 20;
    private Bitmap originalBitmap, erasedBitmap;
    private Canvas erasedCanvas;
    private Path currentPath;
    private Paint currentPaint;

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekValue(int value) {
        seekValue = value;
    }

    /** Keeps the picture scaled to scratchWidth x scratchHeight and shows it with the strokes. */
    public void setScratchBitmap(Bitmap bitmap) {
        if (bitmap != null && (scratchWidth <= 0 || scratchHeight <= 0)) {
            scratchWidth = bitmap.getWidth();
            scratchHeight = bitmap.getHeight();
            scratchRect = new Rect(0, 0, scratchWidth, scratchHeight);
            scratchRectF = new RectF(scratchRect);
        }
        originalBitmap = bitmap == null ? null
                : Bitmap.createScaledBitmap(bitmap, scratchWidth, scratchHeight, true);
        refreshScratch();
    }

    /** The erased picture at scratchWidth x scratchHeight, transparent where erased. */
    public Bitmap getScratchBitmap() {
        if (erasedBitmap == null) {
            return null;
        }
        synchronized (drawThread.lock) {
            return erasedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** Rebuilds the erased picture from the original and the drawn strokes, then redraws. */
    public void refreshScratch() {
        if (originalBitmap != null) {
            synchronized (drawThread.lock) {
                if (erasedBitmap == null || erasedBitmap.getWidth() != originalBitmap.getWidth()
                        || erasedBitmap.getHeight() != originalBitmap.getHeight()) {
                    erasedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                            originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    erasedCanvas = new Canvas(erasedBitmap);
                }
                erasedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                erasedCanvas.drawBitmap(originalBitmap, 0, 0, null);
                for (int i = 0; i < drawnPaths.size(); i++) {
                    erasedCanvas.drawPath(drawnPaths.get(i), drawnPaints.get(i));
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (drawThread.lock) {
            if (erasedBitmap != null && scratchRectF != null) {
                canvas.drawBitmap(erasedBitmap, null, scratchRectF, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (erasedBitmap == null || scratchRectF == null || scratchRectF.isEmpty()) {
            return false;
        }
        // Touch points are mapped from the view into the picture's pixels.
        float scaleX = erasedBitmap.getWidth() / scratchRectF.width();
        float scaleY = erasedBitmap.getHeight() / scratchRectF.height();
        float x = (event.getX() - scratchRectF.left) * scaleX;
        float y = (event.getY() - scratchRectF.top) * scaleY;
        synchronized (drawThread.lock) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                    currentPath.lineTo(x, y);
                    currentPaint = new Paint();
                    // Not anti-aliased: a cleared pixel is fully cleared, so drawing the growing
                    // path again on each move gives the same pixels as refreshScratch() does.
                    currentPaint.setAntiAlias(false);
                    currentPaint.setStyle(Paint.Style.STROKE);
                    currentPaint.setStrokeCap(Paint.Cap.ROUND);
                    currentPaint.setStrokeJoin(Paint.Join.ROUND);
                    currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // Stroke width in picture pixels: brushSize * seekValue / 20, so the seek bar's
                    // start value 20 gives exactly brushSize (at least 1 pixel).
                    currentPaint.setStrokeWidth(Math.max(1f, brushSize * seekValue / 20f));
                    drawnPaths.add(currentPath);
                    drawnPaints.add(currentPaint);
                    undonePaths.clear();
                    undonePaints.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (currentPath == null) {
                        return false;
                    }
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        currentPath.lineTo((event.getHistoricalX(h) - scratchRectF.left) * scaleX,
                                (event.getHistoricalY(h) - scratchRectF.top) * scaleY);
                    }
                    currentPath.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    return true;
            }
            if (currentPath != null) {
                erasedCanvas.drawPath(currentPath, currentPaint);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                currentPath = null;
                currentPaint = null;
            }
        }
        invalidate();
        return true;
    }
}
