/*
 * Hosts an eraser screen that loads one of two shared PhotoStore bitmaps into a WScratchView, lets
 * the user erase with undo, redo and reset, and writes the edited bitmap back before opening
 * PhotoEditActivity. PhotoStore.enabled selects thirdBitmap or fourthBitmap in sizing, loading and
 * saving alike, so all three places must agree. onCreate derives size units from the screen, fits
 * the scratch view to the bitmap's aspect ratio, wires the controls and starts LoadScratchTask,
 * whose completion reveals the hidden editing UI. Undo and redo shift strokes between parallel
 * path and paint lists held by the scratch view, and many fields are static, so they are shared by
 * every instance in the process.
 */
package com.miterix.twincouplephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.miterix.twincouplephoto.ads.AppUtils;
import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.scratch.WScratchView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Handles clicks on the back and next frames only; the erase toolbar uses actionClickListener
 * instead.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    public static String logTag = "EraseActivity";

    /**
     * Assigned early in onCreate, before the icon tinting below reads resources through it; being
     * static, it points at the most recently created instance.
     */
    public static Activity currentActivity;

    /**
     * Static, so it is replaced on every onCreate and may still hold a view when onResume checks
     * it for null.
     */
    public static WScratchView scratchView;

    public static int screenWidth, screenHeight;
    public static Typeface iconFont, textFont;

    public static Typeface boldFont, lightFont;

    public static Resources appResources;

    /**
     * Written into scratchView.brushSize on each onCreate, so any brush change made on the view is
     * reset when the activity is recreated.
     */
    public static int defaultBrushSize = 50;
    /**
     * Static, so the last seek bar value outlives the activity and is fed back through
     * setSeekValue the next time onCreate runs.
     */
    public static int eraserSeekValue = 20;
    /**
     * Layout units are truncated percentages of the screen; on a 1080 px wide screen
     * mediumWidthUnit is (int)(3.125 * 1080 / 100) = 33.
     */
    static int tinyWidthUnit, smallWidthUnit, mediumWidthUnit, largeWidthUnit, hugeWidthUnit;
    static int tinyHeightUnit, smallHeightUnit, mediumHeightUnit, largeHeightUnit;
    static int paddingHeightUnit, spacingHeightUnit;
    FrameLayout backFrame, nextFrame;
    AppCompatImageView backIcon, nextIcon;
    TextView titleText;
    FrameLayout eraserFrame;
    LinearLayout eraserSizeLayout, eraserCancelLayout, eraserLayout, eraseLayout;
    LinearLayout undoLayout, redoLayout, refreshLayout, eraseOptionLayout;
    DiscreteSeekBar eraserSizeSeekBar;
    AppCompatImageView eraserCancelIcon, eraseIcon, undoIcon, redoIcon, refreshIcon;
    TextView eraseLabel, undoLabel, redoLabel, refreshLabel;
    Display display;
    /**
     * Shared by both tasks: each onPreExecute replaces it and the matching onPostExecute dismisses
     * it through AppUtils.
     */
    private ProgressDialog progressDialog;

    /**
     * Asks for confirmation instead of leaving at once; the back frame shows the same dialog, so
     * changes to one should be mirrored in the other.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(EraseActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("All changes will be loast!")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // Leaves without saving; only SaveScratchTask writes the erased bitmap to
                        // PhotoStore, so nothing from this session is kept.
                        finish();
                        // Slides out in the reverse direction of the forward transition used after
                        // saving.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Dispatches on view identity for the erase panel, undo, redo and reset controls.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Erase only opens the size panel, and the cancel control closes it again; neither
            // touches the strokes.
            if (v == eraseLayout) {
                eraserSizeLayout.setVisibility(View.VISIBLE);
            } else if (v == eraserCancelLayout) {
                eraserSizeLayout.setVisibility(View.GONE);
            } else if (v == undoLayout) {
                try {
                    // Move the last drawn stroke onto the undone stack
                    if (scratchView.drawnPaths.size() > 0) {
                        scratchView.undonePaints.add(scratchView.drawnPaints.remove(scratchView.drawnPaints.size() - 1));
                        scratchView.undonePaths.add(scratchView.drawnPaths.remove(scratchView.drawnPaths.size() - 1));
                    }
                    scratchView.invalidate();
                    scratchView.refreshScratch();
                    scratchView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == redoLayout) {
                try {
                    // Move the last undone stroke back onto the drawn stack
                    if (scratchView.undonePaths.size() > 0) {
                        scratchView.drawnPaths.add(scratchView.undonePaths.remove(scratchView.undonePaths.size() - 1));
                        scratchView.drawnPaints.add(scratchView.undonePaints.remove(scratchView.undonePaints.size() - 1));
                    }
                    scratchView.invalidate();
                    scratchView.refreshScratch();
                    scratchView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v == refreshLayout) {
                try {
                    // Clears all four lists while holding the draw thread's lock, so code
                    // synchronizing on the same lock never sees them partly cleared.
                    synchronized (scratchView.drawThread.lock) {
                        scratchView.undonePaths.clear();
                        scratchView.undonePaints.clear();
                        scratchView.drawnPaints.clear();
                        scratchView.drawnPaths.clear();
                    }
                    scratchView.refreshScratch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onClick(View v) {

        // Next saves asynchronously and navigates when done; back asks for confirmation exactly
        // like onBackPressed.
        if (v == nextFrame) {
            new SaveScratchTask().execute();
        } else if (v == backFrame) {
            new SweetAlertDialog(EraseActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("All changes will be loast!")
                    .setConfirmText("Yes")
                    .setCancelText("No")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        MainActivity.checkInterstitialSchedule();

        try {
            // Failures here are only logged, so the layout code below still runs.
            currentActivity = EraseActivity.this;
            MainActivity.resumedActivity = EraseActivity.this;
            appResources = getResources();
            MainActivity.isVisible = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        iconFont = AppUtils.getRegularTypeface(this);
        textFont = AppUtils.getBoldTypeface(this);
        boldFont = AppUtils.getSemiboldTypeface(this);
        lightFont = AppUtils.getLightTypeface(this);

        // Every size unit below is derived from these two values, so all controls scale with the
        // screen.
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        tinyWidthUnit = (int) (0.3125 * screenWidth / 100);
        smallWidthUnit = (int) (1.5625 * screenWidth / 100);
        mediumWidthUnit = (int) (3.125 * screenWidth / 100);
        largeWidthUnit = (int) (15 * screenWidth / 100);
        hugeWidthUnit = (int) (78.125 * screenWidth / 100);

        tinyHeightUnit = (int) (0.2083 * screenHeight / 100);
        smallHeightUnit = (int) (0.625 * screenHeight / 100);
        mediumHeightUnit = (int) (0.8333 * screenHeight / 100);
        largeHeightUnit = (int) (1.6667 * screenHeight / 100);
        paddingHeightUnit = (int) (1.042 * screenHeight / 100);
        spacingHeightUnit = (int) (2.083 * screenHeight / 100);

        int bitmapWidth = 0, bitmapHeight = 0, availableWidth, availableHeight, viewWidth, viewHeight;

        // Width leaves five medium width units; height leaves three spacing units plus fifteen
        // medium width units. For 1080 x 1920 that is 1080 - 165 = 915 wide and 1920 - (117 + 495)
        // = 1308 high.
        availableWidth = screenWidth - 5 * mediumWidthUnit;
        availableHeight = screenHeight - (3 * spacingHeightUnit + 5 * 3 * mediumWidthUnit);

        backFrame = (FrameLayout) findViewById(R.id.frame_back);
        backFrame.setOnClickListener(this);
        backFrame.getLayoutParams().width = (int) (mediumWidthUnit * 4.8);
        backFrame.getLayoutParams().height = (int) (mediumWidthUnit * 4.8);

        backIcon = (AppCompatImageView) findViewById(R.id.imgBack);
        backIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2.6);
        backIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2.6);
        backIcon.setColorFilter(null);
        backIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setTypeface(textFont);

        nextFrame = (FrameLayout) findViewById(R.id.frame_next);
        nextFrame.setOnClickListener(this);
        nextFrame.getLayoutParams().width = (int) (mediumWidthUnit * 4.8);
        nextFrame.getLayoutParams().height = (int) (mediumWidthUnit * 4.8);

        nextIcon = (AppCompatImageView) findViewById(R.id.imgNext);

        nextIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2.6);
        nextIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2.6);
        nextIcon.setColorFilter(null);
        nextIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        // Uses the same PhotoStore.enabled choice as both tasks, so the view is sized for the
        // bitmap it will actually display.
        Bitmap bitmapTmp = PhotoStore.enabled == true ? PhotoStore.thirdBitmap : PhotoStore.fourthBitmap;

        // Fit the bitmap's aspect ratio into the available area
        try {
            // First pass fits the longer side: a 3000 x 4000 portrait gets height 1308 and width
            // 1308 * 3000 / 4000 = 981; a square bitmap takes availableWidth on both sides.
            if (bitmapTmp.getHeight() > bitmapTmp.getWidth()) {
                bitmapHeight = availableHeight;
                bitmapWidth = availableHeight * bitmapTmp.getWidth() / bitmapTmp.getHeight();
            } else if (bitmapTmp.getHeight() < bitmapTmp.getWidth()) {
                bitmapWidth = availableWidth;
                bitmapHeight = availableWidth * bitmapTmp.getHeight() / bitmapTmp.getWidth();
            } else {
                bitmapWidth = availableWidth;
                bitmapHeight = availableWidth;
            }

            // Second pass shrinks whichever side still overflows: the 981 width exceeds 915, so
            // height becomes 1308 * 915 / 981 = 1220 and width becomes 915.
            if (bitmapHeight > availableHeight) {
                bitmapWidth = bitmapWidth * availableHeight / bitmapHeight;
                bitmapHeight = availableHeight;
            } else if (bitmapWidth > availableWidth) {
                bitmapHeight = bitmapHeight * availableWidth / bitmapWidth;
                bitmapWidth = availableWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewWidth = bitmapWidth;
        viewHeight = bitmapHeight;

        eraserFrame = (FrameLayout) findViewById(R.id.frameEraser);
        // Kept hidden until LoadScratchTask has set the bitmap and its onPostExecute reveals the
        // editing UI.
        eraserFrame.setVisibility(View.GONE);

        eraserFrame.setPadding(smallWidthUnit, paddingHeightUnit, smallWidthUnit, paddingHeightUnit);


        scratchView = (WScratchView) findViewById(R.id.scratchViewErase);
        scratchView.getLayoutParams().width = viewWidth;
        scratchView.getLayoutParams().height = viewHeight;
        scratchView.setVisibility(View.GONE);
        // The view's scratch area matches its fitted layout size; scratchRect covers (0, 0) to
        // (width, height), and scratchRectF is the float copy of the same rectangle.
        scratchView.scratchWidth = viewWidth;
        scratchView.scratchHeight = viewHeight;
        scratchView.scratchRect = new Rect(0, 0, scratchView.scratchWidth, scratchView.scratchHeight);
        scratchView.scratchRectF = new RectF(scratchView.scratchRect);
        scratchView.setSeekValue(eraserSeekValue);
        scratchView.brushSize = defaultBrushSize;
        scratchView.invalidate();

        eraseOptionLayout = (LinearLayout) findViewById(R.id.linearEraseOption);
        eraseOptionLayout.setVisibility(View.GONE);

        eraserSizeLayout = (LinearLayout) findViewById(R.id.linearEraserSize);
        eraserSizeLayout.setVisibility(View.GONE);

        eraserSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarEraserSize);

        // Each value received is stored in the static eraserSeekValue and forwarded to the view,
        // so the next instance starts with the same setting.
        eraserSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.d() {
            @Override
            public void a(int value) {
                eraserSeekValue = value;
                scratchView.setSeekValue(eraserSeekValue);
            }
        });

        // The cancel control is sized as a square of three medium width units, e.g. 99 px when
        // mediumWidthUnit is 33.
        eraserCancelLayout = (LinearLayout) findViewById(R.id.linearEraserCancel);
        eraserCancelLayout.getLayoutParams().width = (int) (mediumWidthUnit * 3);
        eraserCancelLayout.getLayoutParams().height = (int) (mediumWidthUnit * 3);
        eraserCancelLayout.setOnClickListener(actionClickListener);

        eraserCancelIcon = (AppCompatImageView) findViewById(R.id.imgEraserCancel);
        eraserCancelIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2);
        eraserCancelIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2);
        eraserCancelIcon.setColorFilter(null);
        eraserCancelIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        eraserLayout = (LinearLayout) findViewById(R.id.linearEraser);
        eraserLayout.setVisibility(View.GONE);

        // The erase, undo, redo and refresh controls all share actionClickListener and the same
        // vertical padding.
        eraseLayout = (LinearLayout) findViewById(R.id.linearErase);
        eraseLayout.setPadding(0, paddingHeightUnit, 0, paddingHeightUnit);
        eraseLayout.setOnClickListener(actionClickListener);

        eraseIcon = (AppCompatImageView) findViewById(R.id.imgErase);
        eraseIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2);
        eraseIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2);
        eraseIcon.setColorFilter(null);
        eraseIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        eraseLabel = (TextView) findViewById(R.id.txtErase);
        eraseLabel.setTypeface(textFont);

        undoLayout = (LinearLayout) findViewById(R.id.linearUndo);
        undoLayout.setPadding(0, paddingHeightUnit, 0, paddingHeightUnit);
        undoLayout.setOnClickListener(actionClickListener);

        undoIcon = (AppCompatImageView) findViewById(R.id.imgUndo);
        undoIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2);
        undoIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2);
        undoIcon.setColorFilter(null);
        undoIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        undoLabel = (TextView) findViewById(R.id.txtUndo);
        undoLabel.setTypeface(textFont);

        redoLayout = (LinearLayout) findViewById(R.id.linearRedo);
        redoLayout.setPadding(0, paddingHeightUnit, 0, paddingHeightUnit);
        redoLayout.setOnClickListener(actionClickListener);

        redoIcon = (AppCompatImageView) findViewById(R.id.imgRedo);
        redoIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2);
        redoIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2);
        redoIcon.setColorFilter(null);
        redoIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        redoLabel = (TextView) findViewById(R.id.txtRedo);
        redoLabel.setTypeface(textFont);

        refreshLayout = (LinearLayout) findViewById(R.id.linearRefresh);
        refreshLayout.setPadding(0, paddingHeightUnit, 0, paddingHeightUnit);
        refreshLayout.setOnClickListener(actionClickListener);

        refreshIcon = (AppCompatImageView) findViewById(R.id.imgRefresh);
        refreshIcon.getLayoutParams().width = (int) (mediumWidthUnit * 2);
        refreshIcon.getLayoutParams().height = (int) (mediumWidthUnit * 2);
        refreshIcon.setColorFilter(null);
        refreshIcon.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        refreshLabel = (TextView) findViewById(R.id.txtRefresh);
        refreshLabel.setTypeface(textFont);

        // Repeats the hiding done above, so everything stays hidden until the load task has
        // finished.
        eraserFrame.setVisibility(View.GONE);
        scratchView.setVisibility(View.GONE);
        eraseOptionLayout.setVisibility(View.GONE);

        // Started last because its onPostExecute uses titleText and the layouts bound above.
        new LoadScratchTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cleared here and set again in onResume, so the flag is true only while this screen
            // is in the foreground.
            MainActivity.isVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MainActivity.isVisible = true;
            MainActivity.resumedActivity = EraseActivity.this;
            // onResume also runs right after onCreate, so on first launch this refresh and reveal
            // happen before LoadScratchTask has finished.
            if (scratchView != null) {
                scratchView.refreshScratch();
                scratchView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: the Object parameter and result types carry no data; the result is always
     * null.
     */
    private final class SaveScratchTask extends AsyncTask {

        /**
         * The capture is posted to the main thread from doInBackground, which queues it ahead of
         * the task's result, so PhotoStore is updated before onPostExecute starts
         * PhotoEditActivity.
         */
        private Void captureScratchBitmap() {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Writes to the same slot that was loaded, overwriting the original
                            // bitmap with the erased version.
                            if (PhotoStore.enabled == true) {
                                PhotoStore.thirdBitmap = scratchView.getScratchBitmap();
                            } else {
                                PhotoStore.fourthBitmap = scratchView.getScratchBitmap();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the progress dialog while the capture runs, sized from the screen width.
            progressDialog = AppUtils.createProgressDialog(EraseActivity.this, screenWidth);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return captureScratchBitmap();
        }

        @Override
        protected void onPostExecute(Object o) {
            AppUtils.dismissSafely(progressDialog);

            Intent scratchIntent = new Intent(EraseActivity.this, PhotoEditActivity.class);
            // REORDER_TO_FRONT brings an existing PhotoEditActivity in the task forward instead of
            // stacking a new one.
            scratchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(scratchIntent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            // Finishes the eraser so it is not left in the back stack behind the editor.
            finish();
        }
    }

    private final class LoadScratchTask extends AsyncTask {

        /**
         * Like the save task, it posts the work to the main thread, so setScratchBitmap runs
         * before onPostExecute reveals the views.
         */
        private Void loadScratchBitmap() {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoStore.enabled == true) {
                            scratchView.setScratchBitmap(PhotoStore.thirdBitmap);
                        } else {
                            scratchView.setScratchBitmap(PhotoStore.fourthBitmap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = AppUtils.createProgressDialog(EraseActivity.this, screenWidth);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadScratchBitmap();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Reveals the editing UI only after the bitmap has been set; the size panel stays
            // collapsed until the erase control opens it.
            AppUtils.dismissSafely(progressDialog);

            titleText.setText("Erase");
            eraserFrame.setVisibility(View.VISIBLE);
            scratchView.setVisibility(View.VISIBLE);
            eraseOptionLayout.setVisibility(View.VISIBLE);
            eraserLayout.setVisibility(View.VISIBLE);
            eraserSizeLayout.setVisibility(View.GONE);
        }
    }
}
