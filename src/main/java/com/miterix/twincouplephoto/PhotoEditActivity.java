/*
 * Lets the user place two photos over a frame image and then over a background, and hands the
 * flattened result to the next screen. The two image views each keep a translation, scale and
 * rotation. Their touch listeners copy each event and queue two tasks: one feeds the event to four
 * detectors, whose listeners update those values, and the other rebuilds the view's matrix and
 * applies it on the UI thread. PhotoStore.enabled decides which photo reacts, and the input
 * bitmaps come from PhotoStore.thirdBitmap and fourthBitmap. The bottom tabs switch between a
 * frame list for imageFrame and a background list for imgSetBG; moving to the background tab or
 * pressing next captures a layout into PhotoStore.secondBitmap. Many fields are static, so they
 * outlive one instance and can be read by other screens.
 */
package com.miterix.twincouplephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jsibbold.zoomage.ZoomageView;
import com.miterix.twincouplephoto.adapter.BackgroundAdapter;
import com.miterix.twincouplephoto.adapter.KurtaAdapter;
import com.miterix.twincouplephoto.adapter.OnItemClickListener;
import com.miterix.twincouplephoto.ads.AppUtils;
import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.model.Kurta;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles clicks for the two header buttons and the two bottom tabs itself, through onClick below.
 */
public class PhotoEditActivity extends AppCompatActivity implements View.OnClickListener {

    public static String TAG = "PhotoEditActivity";
    /**
     * Display size in pixels, written by every onCreate and passed to both list adapters; all
     * layout metrics below are percentages of one of these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static Typeface titleFont;
    public static Typeface regularFont;
    public static Typeface boldFont;
    public static Typeface lightFont;
    /**
     * Kept statically so scheduleReminderCheck, which has no instance, can read the date format
     * string.
     */
    public static Resources appResources;
    /**
     * Set in onCreate so the static helpers captureView and shareApp can reach an Activity; it
     * points at the most recently created instance.
     */
    public static Activity currentActivity;
    /**
     * Position in kurtaItems of the frame shown in imageFrame; as a static it starts at 0 and
     * keeps the last choice for as long as the process lives.
     */
    public static int selectedKurtaIndex;
    /**
     * Chooses which layout a capture reads: MODE_PHOTO for the photos layout, MODE_BACKGROUND for
     * relativeForSave. It holds 0, matching neither, until first set.
     */
    static int currentMode;
    static int MODE_PHOTO = 2;
    static int MODE_BACKGROUND = 3;
    /**
     * Filled by the UI-thread block inside captureView and returned from it.
     */
    static Bitmap captureBitmap;
    /**
     * Layout metrics from onCreate, each a percentage of the screen width or height truncated to
     * int.
     */
    static int smallGap;
    static int horizontalPadding;
    static int unitSize;
    static int thumbnailWidth;
    static int panelWidth;
    static int iconGap;
    static int menuGap;
    static int verticalPadding;
    static int bottomPadding;
    static int halfMargin;
    static int bottomMargin;
    FrameLayout frameBack;
    FrameLayout frameNext;
    AppCompatImageView imgBack;
    AppCompatImageView imgNext;
    TextView txtTitle;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    FloatingActionMenu flotBoy, flotGirl;
    FloatingActionButton flotTapBoy, flotTapGirl, flotBrowseBoy, flotBrowseGirl;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Frame assets shown in the frame strip; kurtaClickListener treats the id it receives as a
     * position in this list.
     */
    ArrayList<Kurta> kurtaItems;
    RecyclerView.Adapter kurtaAdapter;
    Uri selectedImageUri;
    PreferenceStore prefs;
    LinearLayout linearKurtaBottom, linearBgBottom;
    AppCompatImageView imgKurtaBottom, imgBgBottom;
    TextView txtKurtaBottom, txtBgBottom;
    LinearLayout linearKurta, linearBG;
    RelativeLayout linearBoy, linearGirl, galleryImageLayout, relativeForSave;
    ImageView primaryImageView, secondaryImageView, imageFrame, primaryTouchedView, secondaryTouchedView, imgSetBG;
    MotionEvent primaryMotionEvent, secondaryMotionEvent;
    ZoomageView photoSorter;
    LinearLayout linearBGOption;
    RecyclerView horiRecyclerViewBG;
    ArrayList<Kurta> bgItems;
    RecyclerView.Adapter bgAdapter;
    /**
     * currentTab starts at 0 and changes only through showKurtaTab or the background branch of
     * onClick; onClick ignores a tap on the tab that is already selected.
     */
    int currentTab = 0, selectedIndex, TAB_PHOTO = 2, TAB_BACKGROUND = 3;
    LinearLayout linearKurtaOption;
    RecyclerView horizontalRecyclerView;
    /**
     * Remembers the tapped position in selectedKurtaIndex and loads that frame asset into
     * imageFrame through the shared image options.
     */
    OnItemClickListener kurtaClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int id) {
            selectedKurtaIndex = id;
            imageLoader.displayImage(kurtaItems.get(selectedKurtaIndex).getDrawable(), imageFrame, imageOptions);
        }
    };
    /**
     * Treats id as a position in bgItems. The first two entries are action tiles: 0 opens the
     * gallery and 1 the colour picker. Any other id loads that background asset into imgSetBG.
     */
    OnItemClickListener bgClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int id) {

            if (id == 0) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                // Request code 1 is handled in onActivityResult, which passes the picked image on
                // to cropping.
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Image"), 1);
            } else if (id == 1) {

                // The picker opens with white preselected; cancelling leaves the background as it
                // was.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(PhotoEditActivity.this, Color.WHITE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // The drawable is cleared first so the chosen colour is visible, because a
                        // view draws its background beneath its image.
                        imgSetBG.setImageDrawable(null);
                        imgSetBG.setBackgroundColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

                dialog.show();
            } else {

                imageLoader.displayImage(bgItems.get(id).getDrawable(), imgSetBG, imageOptions);
            }
        }
    };
    /**
     * Transform state of the first photo. The translation is where the centre of the scaled image
     * sits in the view, the scale starts at 0.4, and the rotation is in degrees, since the matrix
     * task passes it to postRotate. PrimaryMatrixTask rebuilds primaryMatrix from these values.
     */
    private Matrix primaryMatrix = new Matrix();
    private float primaryTranslateX = 0.0f, primaryTranslateY = 0.0f, primaryScale = .4f, primaryRotation = 0.0f;
    private int primaryAlpha = 255;

    /**
     * Same state for the second photo, read by SecondaryMatrixTask.
     */
    private Matrix secondaryMatrix = new Matrix();
    private float secondaryTranslateX = 0.0f, secondaryTranslateY = 0.0f, secondaryScale = .4f, secondaryRotation = 0.0f;
    private int secondaryAlpha = 255;

    /**
     * Created in onCreate when a bitmap is present, otherwise on first touch. Each detector has a
     * listener below that updates the primary transform fields.
     */
    private ScaleGestureDetector primaryScaleDetector;
    private com.a.a.a.c primaryRotateDetector;
    private com.a.a.a.b_2 primaryMoveDetector;
    private com.a.a.a.d primaryAlphaDetector;
    /**
     * Size of PhotoStore.thirdBitmap, stored in onCreate and used to find the centre of the scaled
     * image; it stays 0 when no bitmap was present.
     */
    private int primaryBitmapHeight;
    private int primaryBitmapWidth;

    private ScaleGestureDetector secondaryScaleDetector;
    private com.a.a.a.c secondaryRotateDetector;
    private com.a.a.a.b_2 secondaryMoveDetector;
    private com.a.a.a.d secondaryAlphaDetector;
    private int secondaryBitmapHeight;
    private int secondaryBitmapWidth;

    /**
     * 1 while a finger is down on that view, 0 otherwise; each touch listener checks the other
     * view's flag before handling an event.
     */
    int primaryTouchState = 0, secondaryTouchState = 0;
    /**
     * Closes any open floating menu, makes sure the four primary detectors exist, and then handles
     * the event only when the second photo is not being touched.
     */
    View.OnTouchListener primaryTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            if (flotBoy.isOpened()) {
                flotBoy.close(true);
            }

            if (flotGirl.isOpened()) {
                flotGirl.close(true);
            }

            // Extracts the pointer index from the action bits; for a second finger's
            // ACTION_POINTER_DOWN at index 1 this gives 1. The value is used only in the log check
            // below.
            int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                Log.e(TAG, "touchEventImageview pointerIndex == MotionEvent.INVALID_POINTER_ID");
            }

            // Each detector is created here only if onCreate had no bitmap to build it for.
            if (primaryScaleDetector == null) {
                primaryScaleDetector = new ScaleGestureDetector(getApplicationContext(), new PrimaryScaleListener());
            }

            if (primaryRotateDetector == null) {
                primaryRotateDetector = new com.a.a.a.c(getApplicationContext(), new PrimaryRotateListener());
            }

            if (primaryMoveDetector == null) {
                primaryMoveDetector = new com.a.a.a.b_2(getApplicationContext(), new PrimaryMoveListener());
            }

            if (primaryAlphaDetector == null) {
                primaryAlphaDetector = new com.a.a.a.d(getApplicationContext(), new PrimaryRotateAlphaListener());
            }

            // While the second image holds the touch, the first one only reacts when both are pressed
            if (secondaryTouchState == 0) {
                // getAction() still carries the pointer index bits, so a second finger going down
                // or up matches neither case and leaves primaryTouchState unchanged.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        primaryTouchState = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        primaryTouchState = 0;
                        break;
                    default:
                        break;
                }

                primaryMotionEvent = MotionEvent.obtain(motionEvent);
                primaryTouchedView = (ImageView) view;
                // The touch task keeps a copy of this event, as the platform recycles it after
                // dispatch. primaryTouchedView is a field that the matrix task reads when it runs,
                // so a later touch can replace it first.
                new PrimaryTouchTask().execute();
                new PrimaryMatrixTask().execute();
            } else if (primaryTouchState == 1 && secondaryTouchState == 1) {
                secondaryTouchState = 0;

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        primaryTouchState = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        primaryTouchState = 0;
                        break;
                    default:
                        break;
                }
                if (secondaryTouchState == 0) {
                    primaryMotionEvent = MotionEvent.obtain(motionEvent);
                    primaryTouchedView = (ImageView) view;
                    new PrimaryTouchTask().execute();
                    new PrimaryMatrixTask().execute();
                }
            }
            return true;
        }
    };

    /**
     * Same steps as primaryTouchListener for the second photo, except that its own flag changes
     * 100 ms after each down or up instead of at once.
     */
    View.OnTouchListener secondaryTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {

            if (flotBoy.isOpened()) {
                flotBoy.close(true);
            }

            if (flotGirl.isOpened()) {
                flotGirl.close(true);
            }

            int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            if (pointerIndex == MotionEvent.INVALID_POINTER_ID) {
                Log.e(TAG, "touchEventImageviewSec pointerIndex == MotionEvent.INVALID_POINTER_ID");
            }

            if (secondaryScaleDetector == null) {
                secondaryScaleDetector = new ScaleGestureDetector(getApplicationContext(), new SecondaryScaleListener());
            }

            if (secondaryRotateDetector == null) {
                secondaryRotateDetector = new com.a.a.a.c(getApplicationContext(), new SecondaryRotateListener());
            }

            if (secondaryMoveDetector == null) {
                secondaryMoveDetector = new com.a.a.a.b_2(getApplicationContext(), new SecondaryMoveListener());
            }

            if (secondaryAlphaDetector == null) {
                secondaryAlphaDetector = new com.a.a.a.d(getApplicationContext(), new SecondaryRotateAlphaListener());
            }

            if (primaryTouchState == 0) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Posted on the main looper, so for the first 100 ms of a gesture
                        // primaryTouchListener still sees secondaryTouchState as 0.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                secondaryTouchState = 1;
                            }
                        }, 100);
                        break;
                    case MotionEvent.ACTION_UP:
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                secondaryTouchState = 0;
                            }
                        }, 100);
                        break;
                    default:
                        break;
                }

                if (primaryTouchState == 0) {
                    secondaryMotionEvent = MotionEvent.obtain(motionEvent);
                    secondaryTouchedView = (ImageView) view;
                    new SecondaryTouchTask().execute();
                    new SecondaryMatrixTask().execute();
                }
            }
            return true;
        }
    };
    private ProgressDialog progressDialog;
    Display display;

    /**
     * Draws a view into a new ARGB_8888 bitmap of its size; onClick stores the result in
     * PhotoStore.secondBitmap.
     */
    private static Bitmap captureView(final View v) {
        // A view that has not been measured yet is measured here, laid out at the origin and drawn
        // straight into the new bitmap.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        } else {
            // Called from onClick, which runs on the UI thread, so runOnUiThread runs this block
            // at once and captureBitmap is filled before the return below.
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    captureBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(captureBitmap);
                    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    v.draw(c);
                }
            });
            return captureBitmap;
        }
    }

    /**
     * Calls shareApp at most once per interval, and only for users who are not premium and who
     * have a last date recorded. With no saved date, it calls shareApp immediately and saves the
     * current time. Otherwise it adds the stored interval in seconds to the saved time (86400, one
     * day, when none is stored) and calls again only once now is past that point. Example: a save
     * at 09:00 with the default interval triggers the next call after 09:00 the following day.
     */
    public static void scheduleReminderCheck() {
        Log.e("------", "--called----");
        if (!MainActivity.prefs.isPremium() && !MainActivity.prefs.getLastDate().equals("")) {

            if (MainActivity.prefs.getSavedDate().isEmpty()) {
                shareApp();
                Calendar c = Calendar.getInstance();
                Date nDate = c.getTime();

                MainActivity.prefs.saveDate(nDate.toString());
            } else {

                Calendar c_old = Calendar.getInstance();
                Date currDate = c_old.getTime();

                // The saved text is written with Date.toString(), so currentDateFormat must read
                // that form for the parse to give the saved time.
                c_old.setTime(AppUtils.parseDate(MainActivity.prefs.getSavedDate(), appResources.getString(R.string.currentDateFormat)));
                PreferenceStore store = MainActivity.prefs;
                c_old.add(Calendar.SECOND, store.preferences.getInt(store.shareIntervalKey, 86400));

                // The current time is saved, not the due time, so the next interval counts from
                // this call.
                if (currDate.after(c_old.getTime())) {
                    shareApp();
                    MainActivity.prefs.saveDate(currDate.toString());
                }
            }
        }
    }

    /**
     * Tints both bottom tabs grey; the colour filter is cleared before each new tint is set.
     */
    private void deselectBottomTabs() {
        imgKurtaBottom.setColorFilter(null);
        imgKurtaBottom.setColorFilter(currentActivity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        txtKurtaBottom.setTextColor(currentActivity.getResources().getColor(R.color.colorGrey));

        imgBgBottom.setColorFilter(null);
        imgBgBottom.setColorFilter(currentActivity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        txtBgBottom.setTextColor(currentActivity.getResources().getColor(R.color.colorGrey));
    }

    /**
     * Hides the panels of both tabs so only the tab selected next shows its panel.
     */
    private void hideOptionPanels() {
        linearKurta.setVisibility(View.GONE);
        linearKurtaOption.setVisibility(View.GONE);

        linearBG.setVisibility(View.GONE);
        linearBGOption.setVisibility(View.GONE);
    }

    /**
     * Selects the frame tab. It sets both mode and tab, tints the tab white, shows the frame
     * panels and reloads the remembered frame. onClick first runs deselectBottomTabs and
     * hideOptionPanels so the other tab is reset.
     */
    private void showKurtaTab() {
        currentMode = MODE_PHOTO;
        currentTab = TAB_PHOTO;

        imgKurtaBottom.setColorFilter(null);
        imgKurtaBottom.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        txtKurtaBottom.setTextColor(currentActivity.getResources().getColor(R.color.colorWhite));

        txtTitle.setText(getResources().getString(R.string.txtSuit));

        linearKurta.setVisibility(View.VISIBLE);
        linearKurtaOption.setVisibility(View.VISIBLE);

        imageLoader.displayImage(kurtaItems.get(selectedKurtaIndex).getDrawable(), imageFrame, imageOptions);
    }

    /**
     * Builds content from this package's store page address and passes it, together with
     * currentActivity and a callback, to com.c.a.b_2. The callback calls resetCounter unless the
     * user is premium.
     */
    private static void shareApp() {
        com.c.a.b_2.b_3 content = new com.c.a.b_2.b_3();
        content.a = "https://play.google.com/store/apps/details?id="
                + currentActivity.getPackageName();
        com.c.a.b_2.a(content);
        com.c.a.b_2.a(currentActivity);

        com.c.a.b_2.a(new com.c.a.b_2.a_2() {
            @Override
            public void a() {
                if (!MainActivity.prefs.isPremium()) {
                    MainActivity.prefs.resetCounter();
                }
            }
        });
    }

    /**
     * Handles two steps of the gallery background flow. Request 1 carries the picked image and
     * starts cropping under request 203; request 203 carries the crop result, which is loaded into
     * imgSetBG. The two blocks are independent, so a 203 result also reaches the switch below and
     * falls to its default.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 203) {
            try {
                CropImageView.a_2 result;
                if (data != null) {
                    result = (com.theartofdev.edmodo.cropper.d.b_2) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                } else {
                    result = null;
                }
                // When result.c is null, the Uri in result.b is displayed, or a plain failure
                // toast appears if that is null too; otherwise the message of result.c goes into
                // the toast.
                if (result.c == null) {
                    if (result.b != null) {
                        try {
                            Uri resultUri = result.b;
                            String uri = resultUri.toString();
                            imageLoader.displayImage(uri, imgSetBG, imageOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Image crop failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Image crop failed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Image crop failed: " + result.c.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // Only successful results are acted on, so cancelling the gallery leaves the background
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectedImageUri = data.getData();

                    Uri imageUri = selectedImageUri;
                    // The source and options go into one Bundle under CROP_IMAGE_EXTRA_BUNDLE; the
                    // crop screen's answer returns to the 203 branch above.
                    com.theartofdev.edmodo.cropper.d.a_2 cropBuilder = new com.theartofdev.edmodo.cropper.d.a_2(imageUri, (byte) 0);
                    cropBuilder.b.a();
                    cropBuilder.b.a();
                    Intent cropIntent = new Intent();
                    cropIntent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", cropBuilder.a);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropBuilder.b);
                    cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
                    startActivityForResult(cropIntent, 203);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Back asks for confirmation. Yes finishes the screen with a slide-right transition; no only
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(PhotoEditActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("All changes will be loast!")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        PhotoEditActivity.this.finish();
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

    @Override
    public void onClick(View view) {
        if (view == linearKurtaBottom) {
            // Returning to the frame tab shows both floating menu layouts again; a tap on the tab
            // that is already selected does nothing.
            if (currentTab != TAB_PHOTO) {
                linearBoy.setVisibility(View.VISIBLE);
                linearGirl.setVisibility(View.VISIBLE);
                deselectBottomTabs();
                hideOptionPanels();
                showKurtaTab();
            }
        } else if (view == linearBgBottom) {
            if (currentTab != TAB_BACKGROUND) {
                // The floating menus are hidden while the background is edited.
                linearBoy.setVisibility(View.GONE);
                linearGirl.setVisibility(View.GONE);

                // The photos are flattened only when leaving photo mode, so photoSorter shows them
                // as they were arranged when the tab was left.
                if (currentMode == MODE_PHOTO) {
                    PhotoStore.secondBitmap = captureView(galleryImageLayout);
                }

                deselectBottomTabs();
                hideOptionPanels();

                linearBG.setVisibility(View.VISIBLE);
                linearBGOption.setVisibility(View.VISIBLE);

                currentMode = MODE_BACKGROUND;
                currentTab = TAB_BACKGROUND;

                imgBgBottom.setColorFilter(null);
                imgBgBottom.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                txtBgBottom.setTextColor(currentActivity.getResources().getColor(R.color.colorWhite));

                txtTitle.setText("Background");
                // photoSorter shows the capture stored just above, or the previous capture if this
                // branch skipped capturing.
                photoSorter.setImageBitmap(PhotoStore.secondBitmap);
            }
        } else if (view == frameNext) {
            linearBoy.setVisibility(View.GONE);
            linearGirl.setVisibility(View.GONE);
            // Photo mode captures only the photos layout. Background mode captures
            // relativeForSave, background included. BackgroundActivity receives the result through
            // the static PhotoStore.secondBitmap.
            if (currentMode == MODE_PHOTO) {
                PhotoStore.secondBitmap = captureView(galleryImageLayout);
            } else if (currentMode == MODE_BACKGROUND) {
                PhotoStore.secondBitmap = captureView(relativeForSave);
            }

            PhotoEditActivity.this.startActivity(new Intent(this, BackgroundActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (view == frameBack) {
            new SweetAlertDialog(PhotoEditActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("All changes will be loast!")
                    .setConfirmText("Yes")
                    .setCancelText("No")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent(PhotoEditActivity.this, EraseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            PhotoEditActivity.this.finish();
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

    /**
     * Sets the shared statics, derives every size from the screen, places each photo that is
     * available, and wires the views and lists. It then defers two steps: ImageRefreshTask after
     * 500 ms, which reveals the tabs, and scheduleReminderCheck after 2 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoedit);
        MainActivity.checkInterstitialSchedule();
        // Any failure in this setup is logged, and the layout code below still runs.
        try {
            currentActivity = PhotoEditActivity.this;
            selectedIndex = 0;
            MainActivity.resumedActivity = this;

            appResources = getResources();
            titleFont = AppUtils.getRegularTypeface(PhotoEditActivity.this);
            regularFont = AppUtils.getRegularTypeface(PhotoEditActivity.this);
            boldFont = AppUtils.getBoldTypeface(PhotoEditActivity.this);
            lightFont = AppUtils.getLightTypeface(PhotoEditActivity.this);

            prefs = new PreferenceStore(PhotoEditActivity.this);
            MainActivity.isVisible = true;

            imageLoader = ImageLoader.getInstance();

            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            // Images are cached in memory, and views keep their old image while a new one loads.
            options.cacheInMemory(true);
            options.resetViewBeforeLoading(false);
            imageOptions = options.build();

        } catch (Exception e) {
            e.printStackTrace();
        }

        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // On a 1080 by 1920 display, smallGap = (int)3.375 = 3, menuGap = (int)12.0 = 12, unitSize
        // = (int)33.75 = 33 and panelWidth = (int)843.75 = 843.
        smallGap = (int) (screenWidth * 0.3125 / 100);
        iconGap = (int) (screenHeight * 0.2083 / 100);
        menuGap = (int) (screenHeight * 0.625 / 100);
        verticalPadding = (int) (screenHeight * 0.8333 / 100);
        horizontalPadding = (int) (screenWidth * 1.5625 / 100);
        bottomPadding = (int) (screenHeight * 1.042 / 100);
        bottomMargin = (int) (screenHeight * 1.6667 / 100);
        unitSize = (int) (screenWidth * 3.125 / 100);
        halfMargin = (int) (screenHeight * 2.083 / 100);
        thumbnailWidth = screenWidth * 15 / 100;
        panelWidth = (int) (screenWidth * 78.125 / 100);


        // Both photos start a quarter of the way across the display; with 1080 pixels, 1080 / 2 /
        // 2 = 270.
        primaryTranslateX = getWindowManager().getDefaultDisplay().getWidth() / 2.0f;
        primaryTranslateX = primaryTranslateX / 2.0f;
        // The vertical start is 5.5 units, for example (int)(33 * 5.5) = (int)181.5 = 181 when
        // unitSize is 33.
        primaryTranslateY = (int) (unitSize * 5.5);

        secondaryTranslateX = primaryTranslateX;
        secondaryTranslateY = (int) (unitSize * 5.5);

        frameBack = (FrameLayout) findViewById(R.id.frame_back);
        frameBack.setOnClickListener(this);
        frameBack.getLayoutParams().width = (int) (unitSize * 4.8);
        frameBack.getLayoutParams().height = (int) (unitSize * 4.8);

        imgBack = (AppCompatImageView) findViewById(R.id.imgBack);
        imgBack.getLayoutParams().width = (int) (unitSize * 2.6);
        imgBack.getLayoutParams().height = (int) (unitSize * 2.6);

        imgBack.setColorFilter(null);
        imgBack.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setTypeface(regularFont);

        frameNext = (FrameLayout) findViewById(R.id.frame_next);
        frameNext.setOnClickListener(this);
        frameNext.getLayoutParams().width = (int) (unitSize * 4.8);
        frameNext.getLayoutParams().height = (int) (unitSize * 4.8);

        imgNext = (AppCompatImageView) findViewById(R.id.imgNext);
        imgNext.getLayoutParams().width = (int) (unitSize * 2.6);
        imgNext.getLayoutParams().height = (int) (unitSize * 2.6);

        imgNext.setColorFilter(null);
        imgNext.setColorFilter(currentActivity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        linearKurta = (LinearLayout) findViewById(R.id.linearKurta);
        linearKurta.setVisibility(View.GONE);
        galleryImageLayout = (RelativeLayout) findViewById(R.id.galleryImageLayout);

        primaryImageView = (ImageView) findViewById(R.id.imageView);
        secondaryImageView = (ImageView) findViewById(R.id.imageViewSec);
        // Both views span the screen width, so the matrices can place each photo anywhere across
        // it.
        secondaryImageView.getLayoutParams().width = screenWidth;
        primaryImageView.getLayoutParams().width = screenWidth;
        // thirdBitmap feeds the first photo and fourthBitmap the second; a null leaves that view
        // empty.
        if (PhotoStore.thirdBitmap != null)
            primaryImageView.setImageBitmap(PhotoStore.thirdBitmap);
        if (PhotoStore.fourthBitmap != null)
            secondaryImageView.setImageBitmap(PhotoStore.fourthBitmap);

        secondaryImageView.setOnTouchListener(secondaryTouchListener);
        primaryImageView.setOnTouchListener(primaryTouchListener);

        try {
            if (PhotoStore.thirdBitmap != null) {
                primaryBitmapHeight = PhotoStore.thirdBitmap.getHeight();
                primaryBitmapWidth = PhotoStore.thirdBitmap.getWidth();
                // The starting matrix scales by 0.4, then shifts by half the scaled size so the
                // photo's centre lands on the start point. Example: a 1000 by 1500 bitmap gives px
                // 200 and py 300, so the shift is (270 - 200, 181 - 300) = (70, -119).
                float px = primaryBitmapWidth * primaryScale / 2.0f;
                float py = primaryBitmapHeight * primaryScale / 2.0f;
                primaryMatrix.postScale(primaryScale, primaryScale);
                primaryMatrix.postTranslate(primaryTranslateX - px, primaryTranslateY - py);
                primaryImageView.setImageMatrix(primaryMatrix);

                // Detectors are built here only when a bitmap exists; otherwise the touch listener
                // creates them on first touch.
                primaryScaleDetector = new ScaleGestureDetector(getApplicationContext(), new PrimaryScaleListener());
                primaryRotateDetector = new com.a.a.a.c(getApplicationContext(), new PrimaryRotateListener());
                primaryMoveDetector = new com.a.a.a.b_2(getApplicationContext(), new PrimaryMoveListener());
                primaryAlphaDetector = new com.a.a.a.d(getApplicationContext(), new PrimaryRotateAlphaListener());
            }

            if (PhotoStore.fourthBitmap != null) {
                secondaryBitmapHeight = PhotoStore.fourthBitmap.getHeight();
                secondaryBitmapWidth = PhotoStore.fourthBitmap.getWidth();
                float px = secondaryBitmapWidth * secondaryScale / 2.0f;
                float py = secondaryBitmapHeight * secondaryScale / 2.0f;
                secondaryMatrix.postScale(secondaryScale, secondaryScale);
                secondaryMatrix.postTranslate(secondaryTranslateX - px, secondaryTranslateY - py);
                secondaryImageView.setImageMatrix(secondaryMatrix);

                secondaryScaleDetector = new ScaleGestureDetector(getApplicationContext(), new SecondaryScaleListener());
                secondaryRotateDetector = new com.a.a.a.c(getApplicationContext(), new SecondaryRotateListener());
                secondaryMoveDetector = new com.a.a.a.b_2(getApplicationContext(), new SecondaryMoveListener());
                secondaryAlphaDetector = new com.a.a.a.d(getApplicationContext(), new SecondaryRotateAlphaListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A disabled view does not call its OnTouchListener, so this flag decides which photo
        // responds to gestures: true selects the first photo, false the second.
        if (PhotoStore.enabled == true) {
            secondaryImageView.setEnabled(false);
            primaryImageView.setEnabled(true);
        } else {
            primaryImageView.setEnabled(false);
            secondaryImageView.setEnabled(true);
        }

        imageFrame = (ImageView) findViewById(R.id.image);
        // The frame is 25 by 33 units, which is 825 by 1089 pixels when unitSize is 33.
        imageFrame.getLayoutParams().height = unitSize * 33;
        imageFrame.getLayoutParams().width = unitSize * 25;


        flotBoy = (FloatingActionMenu) findViewById(R.id.flotBoy);
        flotGirl = (FloatingActionMenu) findViewById(R.id.flotGirl);
        flotTapBoy = (FloatingActionButton) findViewById(R.id.flotTapBoy);
        flotBrowseBoy = (FloatingActionButton) findViewById(R.id.flotBrowseBoy);

        flotBoy.setOnMenuButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flotBoy.toggle(true);
                if (flotGirl.isOpened())
                    flotGirl.close(true);
                if (flotBoy.isOpened())
                    flotBoy.close(true);
            }
        });

        flotGirl.setOnMenuButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flotGirl.toggle(true);
                if (flotBoy.isOpened())
                    flotBoy.close(true);
                if (flotGirl.isOpened())
                    flotGirl.close(true);
            }
        });

        flotTapBoy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting the first photo stores the choice in PhotoStore.enabled, swaps which
                // view is enabled and closes the menu.
                PhotoStore.enabled = true;
                secondaryImageView.setEnabled(false);
                primaryImageView.setEnabled(true);
                flotBoy.close(true);
            }
        });

        flotBrowseBoy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets PhotoStore.enabled to true, brings MainActivity forward instead of
                // recreating it, and finishes this screen.
                PhotoStore.enabled = true;
                Intent intent = new Intent(PhotoEditActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(intent);
                PhotoEditActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        linearGirl = (RelativeLayout) findViewById(R.id.linearGirl);
        flotGirl = (FloatingActionMenu) findViewById(R.id.flotGirl);
        flotTapGirl = (FloatingActionButton) findViewById(R.id.flotTapGirl);
        flotBrowseGirl = (FloatingActionButton) findViewById(R.id.flotBrowseGirl);

        flotBrowseGirl.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoStore.enabled = false;
                Intent intent = new Intent(PhotoEditActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(intent);
                PhotoEditActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        flotTapGirl.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("---", "---floattapgirl" + secondaryImageView.getDrawable());
                // The second photo can be selected only once its view has a drawable; otherwise a
                // toast asks for a photo.
                if (secondaryImageView.getDrawable() == null) {
                    Toast.makeText(PhotoEditActivity.this, "please Select Photo!", Toast.LENGTH_SHORT).show();
                } else {
                    PhotoStore.enabled = false;
                    flotGirl.close(true);
                    secondaryImageView.setEnabled(true);
                    primaryImageView.setEnabled(false);
                }
            }
        });

        linearBG = (LinearLayout) findViewById(R.id.linearBG);
        relativeForSave = (RelativeLayout) findViewById(R.id.relativeForSave);
        imgSetBG = (ImageView) findViewById(R.id.imgSetBG);
        photoSorter = (ZoomageView) findViewById(R.id.photoSorter);

        linearKurtaBottom = (LinearLayout) findViewById(R.id.linearKurtaBottom);
        linearKurtaBottom.setPadding(0, bottomPadding, 0, bottomPadding);
        linearKurtaBottom.setOnClickListener(this);

        imgKurtaBottom = (AppCompatImageView) findViewById(R.id.imgKurtaBottom);
        imgKurtaBottom.getLayoutParams().width = unitSize * 2;
        imgKurtaBottom.getLayoutParams().height = unitSize * 2;
        txtKurtaBottom = (TextView) findViewById(R.id.txtKurtaBottom);
        txtKurtaBottom.setTypeface(regularFont);


        linearBgBottom = (LinearLayout) findViewById(R.id.linearBgBottom);
        linearBgBottom.setPadding(0, bottomPadding, 0, bottomPadding);
        linearBgBottom.setOnClickListener(this);

        imgBgBottom = (AppCompatImageView) findViewById(R.id.imgBgBottom);
        imgBgBottom.getLayoutParams().width = unitSize * 2;
        imgBgBottom.getLayoutParams().height = unitSize * 2;
        txtBgBottom = (TextView) findViewById(R.id.txtBgBottom);
        txtBgBottom.setTypeface(regularFont);

        linearBoy = (RelativeLayout) findViewById(R.id.linearBoy);
        linearGirl = (RelativeLayout) findViewById(R.id.linearGirl);

        linearKurtaOption = (LinearLayout) findViewById(R.id.linearKurtaOption);
        linearKurtaOption.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        linearKurtaOption.setVisibility(View.GONE);


        kurtaItems = new ArrayList<Kurta>();
        kurtaItems.add(new Kurta("assets://c1.png"));
        kurtaItems.add(new Kurta("assets://c2.png"));
        kurtaItems.add(new Kurta("assets://c3.png"));
        kurtaItems.add(new Kurta("assets://c4.png"));
        kurtaItems.add(new Kurta("assets://c5.png"));
        kurtaItems.add(new Kurta("assets://c6.png"));
        kurtaItems.add(new Kurta("assets://c7.png"));
        kurtaItems.add(new Kurta("assets://c8.png"));
        kurtaItems.add(new Kurta("assets://c9.png"));
        kurtaItems.add(new Kurta("assets://c10.png"));
        kurtaItems.add(new Kurta("assets://c11.png"));
        kurtaItems.add(new Kurta("assets://c12.png"));
        kurtaItems.add(new Kurta("assets://c13.png"));
        kurtaItems.add(new Kurta("assets://c14.png"));
        kurtaItems.add(new Kurta("assets://c15.png"));

        horizontalRecyclerView = (RecyclerView) findViewById(R.id.horizontalRecyclerView);
        horizontalRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(PhotoEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        kurtaAdapter = new KurtaAdapter(PhotoEditActivity.this, screenWidth, screenHeight, kurtaItems, kurtaClickListener);
        horizontalRecyclerView.setAdapter(kurtaAdapter);


        linearBGOption = (LinearLayout) findViewById(R.id.linearBGOption);
        linearBGOption.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        linearBGOption.setVisibility(View.GONE);


        // Positions 0 and 1 are the gallery and colour-picker tiles that bgClickListener treats as
        // actions; background images start at position 2.
        bgItems = new ArrayList<Kurta>();
        bgItems.add(new Kurta("assets://icon_gallery"));
        bgItems.add(new Kurta("assets://icon_color_piker"));
        bgItems.add(new Kurta("assets://b1.jpg"));
        bgItems.add(new Kurta("assets://b2.jpg"));
        bgItems.add(new Kurta("assets://b3.jpg"));
        bgItems.add(new Kurta("assets://b4.jpg"));
        bgItems.add(new Kurta("assets://b5.jpg"));
        bgItems.add(new Kurta("assets://b6.jpg"));
        bgItems.add(new Kurta("assets://b7.jpg"));
        bgItems.add(new Kurta("assets://b8.jpg"));
        bgItems.add(new Kurta("assets://b9.jpg"));
        bgItems.add(new Kurta("assets://b10.jpg"));
        bgItems.add(new Kurta("assets://b11.jpg"));
        bgItems.add(new Kurta("assets://b12.jpg"));
        bgItems.add(new Kurta("assets://b13.jpg"));
        bgItems.add(new Kurta("assets://b14.jpg"));
        bgItems.add(new Kurta("assets://b15.jpg"));

        horiRecyclerViewBG = (RecyclerView) findViewById(R.id.horiRecyclerViewBG);
        horiRecyclerViewBG.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(PhotoEditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horiRecyclerViewBG.setLayoutManager(layoutManager);
        bgAdapter = new BackgroundAdapter(PhotoEditActivity.this, screenWidth, screenHeight, bgItems, bgClickListener);
        horiRecyclerViewBG.setAdapter(bgAdapter);

        // The background at position 2, the first real image, is loaded as the default.
        imageLoader.displayImage(bgItems.get(2).getDrawable(), imgSetBG, imageOptions);


        deselectBottomTabs();
        hideOptionPanels();
        // The tabs stay hidden until ImageRefreshTask's onPostExecute shows them.
        linearKurtaBottom.setVisibility(View.GONE);
        linearBgBottom.setVisibility(View.GONE);

        progressDialog = AppUtils.createProgressDialog(PhotoEditActivity.this, screenWidth);
        // new Handler() here binds to the main looper of onCreate's thread, so the reminder check
        // runs on the UI thread 2 seconds after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleReminderCheck();
            }
        }, 2000);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ImageRefreshTask().execute();
            }
        }, 500);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused and set again in onResume, so MainActivity.isVisible tracks whether
        // this screen is in front.
        MainActivity.isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MainActivity.isVisible = true;
            MainActivity.resumedActivity = this;

            // Brings back the floating menu layouts that next and the background tab hide.
            linearBoy.setVisibility(View.VISIBLE);
            linearGirl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies both input bitmaps to their views from a block posted to the UI thread. It then
     * dismisses the progress dialog, shows both tabs and opens the frame tab.
     */
    final class ImageRefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                PhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoStore.thirdBitmap != null) {
                            primaryImageView.setImageBitmap(PhotoStore.thirdBitmap);
                        }
                        if (PhotoStore.fourthBitmap != null) {
                            secondaryImageView.setImageBitmap(PhotoStore.fourthBitmap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppUtils.dismissSafely(progressDialog);
            linearKurtaBottom.setVisibility(View.VISIBLE);
            linearBgBottom.setVisibility(View.VISIBLE);
            showKurtaTab();
        }
    }

    /**
     * Feeds one copied event to the four primary detectors off the UI thread, and their listeners
     * update the primary transform fields. AsyncTask.execute runs tasks one at a time in the order
     * they were queued, so this task finishes before the PrimaryMatrixTask queued right after it
     * reads those fields.
     */
    private final class PrimaryTouchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Read when the task object is created, right after the listener stores the copy, so a
         * later touch that replaces primaryMotionEvent does not change this task's event.
         */
        private final MotionEvent event = primaryMotionEvent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (event != null) {
                    System.out.println("---touch--" + event);
                    primaryScaleDetector.onTouchEvent(event);
                    primaryRotateDetector.a(event);
                    primaryMoveDetector.a(event);
                    primaryAlphaDetector.a(event);
                }

            } catch (IllegalArgumentException t) {
                Log.e(TAG, "ImagesTaskEvent " + t.getMessage());
                t.printStackTrace();

            } catch (NullPointerException t) {
                Log.e(TAG, "ImagesTaskEvent " + t.getMessage());
                t.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "ImagesTaskEvent " + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Multiplies the scale by the pinch factor and clamps the result to 0.1 to 10. From 0.4, a
     * factor of 1.5 gives 0.6, while 8 times 2 is cut to 10. Returning true tells the detector the
     * factor was used, so the next factor is measured from this step.
     */
    private final class PrimaryScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (scaleGestureDetector != null) {
                primaryScale *= scaleGestureDetector.getScaleFactor();
                primaryScale = Math.max(0.1f, Math.min(primaryScale, 10.0f));
            }

            return true;
        }
    }

    /**
     * Subtracts the value returned by detector.b() from primaryRotation, which the matrix task
     * passes to postRotate as degrees.
     */
    private final class PrimaryRotateListener extends com.a.a.a.c.b_2 {
        @Override
        public boolean a(com.a.a.a.c detector) {
            if (detector != null) {
                primaryRotation -= detector.b();
            }

            return true;
        }
    }

    /**
     * Adds the PointF in detector.h to the centre point, so the matrix task moves the photo by the
     * same amount.
     */
    private final class PrimaryMoveListener extends com.a.a.a.b_2.b_3 {
        @Override
        public boolean a(com.a.a.a.b_2 detector) {
            if (detector != null) {
                PointF d = detector.h;
                primaryTranslateX += d.x;
                primaryTranslateY += d.y;
            }

            return true;
        }
    }

    /**
     * Rebuilds the matrix from the current fields in three steps: scale about the origin, rotate
     * about the centre of the scaled bitmap (px, py), then shift that centre onto the translation
     * point. Example: an 800 by 600 bitmap at scale 0.5 gives px 200 and py 150; with the point at
     * (270, 181), the shift is (70, 31), and the centre ends at (270, 181).
     */
    private final class PrimaryMatrixTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                float px = primaryBitmapWidth * primaryScale / 2.0f;
                float py = primaryBitmapHeight * primaryScale / 2.0f;
                // reset drops the previous transform so the fields are applied from scratch each
                // time instead of adding up.
                primaryMatrix.reset();
                primaryMatrix.postScale(primaryScale, primaryScale);
                primaryMatrix.postRotate(primaryRotation, px, py);
                primaryMatrix.postTranslate(primaryTranslateX - px, primaryTranslateY - py);

                // The UI-thread block gets its own copy because the next task resets
                // primaryMatrix, possibly before this block runs.
                final Matrix matrix = new Matrix(primaryMatrix);
                PhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applied to the view last stored by the touch listener, which is read
                        // when this block runs.
                        primaryTouchedView.setImageMatrix(matrix);
                    }
                });
            } catch (IllegalArgumentException t) {
                t.printStackTrace();
                Log.e(TAG, "ImagesTask" + t.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ImagesTask" + e.getMessage());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Feeds one copied event to the four secondary detectors, as PrimaryTouchTask does for the
     * first photo; its event is fixed when the task object is created.
     */
    private final class SecondaryTouchTask extends AsyncTask<Void, Void, Void> {
        private final MotionEvent event = secondaryMotionEvent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (event != null) {
                    secondaryScaleDetector.onTouchEvent(event);
                    secondaryRotateDetector.a(event);
                    secondaryMoveDetector.a(event);
                    secondaryAlphaDetector.a(event);
                }

            } catch (IllegalArgumentException t) {
                Log.e(TAG, "ImagesTaskEventSec " + t.getMessage());
                t.printStackTrace();

            } catch (Exception e) {
                Log.e(TAG, "ImagesTaskEventSec " + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Scale for the second photo, clamped to 0.1 to 10 in the same way as the first.
     */
    private final class SecondaryScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (scaleGestureDetector != null) {
                secondaryScale *= scaleGestureDetector.getScaleFactor();
                secondaryScale = Math.max(0.1f, Math.min(secondaryScale, 10.0f));
            }

            return true;
        }
    }

    /**
     * Subtracts the value returned by detector.b() from secondaryRotation, which
     * SecondaryMatrixTask uses in degrees.
     */
    private final class SecondaryRotateListener extends com.a.a.a.c.b_2 {
        @Override
        public boolean a(com.a.a.a.c detector) {
            if (detector != null) {
                secondaryRotation -= detector.b();
            }

            return true;
        }
    }

    /**
     * Adds the PointF in detector.h to the second photo's centre point.
     */
    private final class SecondaryMoveListener extends com.a.a.a.b_2.b_3 {
        @Override
        public boolean a(com.a.a.a.b_2 detector) {
            if (detector != null) {
                PointF d = detector.h;
                secondaryTranslateX += d.x;
                secondaryTranslateY += d.y;
            }

            return true;
        }
    }

    /**
     * Builds the second photo's matrix with the same scale, rotate and shift steps as
     * PrimaryMatrixTask, and applies a copy to secondaryTouchedView on the UI thread.
     */
    private final class SecondaryMatrixTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                float px = secondaryBitmapWidth * secondaryScale / 2.0f;
                float py = secondaryBitmapHeight * secondaryScale / 2.0f;
                secondaryMatrix.reset();
                secondaryMatrix.postScale(secondaryScale, secondaryScale);
                secondaryMatrix.postRotate(secondaryRotation, px, py);
                secondaryMatrix.postTranslate(secondaryTranslateX - px, secondaryTranslateY - py);

                final Matrix matrix = new Matrix(secondaryMatrix);
                PhotoEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondaryTouchedView.setImageMatrix(matrix);
                    }
                });
            } catch (IllegalArgumentException t) {
                t.printStackTrace();
                Log.e(TAG, "ImagesTaskSec" + t.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ImagesTaskSec" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Adds the value returned by d.b() to primaryAlpha and clamps it to 0 to 255; for example, 250
     * plus 20 becomes 255 and 10 minus 30 becomes 0.
     */
    private final class PrimaryRotateAlphaListener extends com.a.a.a.d.b_2 {
        @Override
        public boolean a(com.a.a.a.d d) {
            if (d != null) {
                primaryAlpha += d.b();
                primaryAlpha = (primaryAlpha > 255) ? 255 : (primaryAlpha < 0) ? 0 : primaryAlpha;
            }

            return true;
        }
    }

    /**
     * Adds the value returned by d.b() to secondaryAlpha and clamps it to 0 to 255, as for the
     * first photo.
     */
    private final class SecondaryRotateAlphaListener extends com.a.a.a.d.b_2 {
        @Override
        public boolean a(com.a.a.a.d d) {
            if (d != null) {
                secondaryAlpha += d.b();
                secondaryAlpha = (secondaryAlpha > 255) ? 255 : (secondaryAlpha < 0) ? 0 : secondaryAlpha;
            }

            return true;
        }
    }
}
