/*
 * Edits the photo held in PhotoStore.secondBitmap. The screen offers a horizontal list of sixteen
 * filter presets, plus contrast and brightness seek bars whose results appear in previewImage
 * until the yes or no button confirms or discards them. Two bitmaps carry the state:
 * PhotoStore.secondBitmap is the committed photo, and currentBitmap is the base that every seek
 * bar move and every discard redraws from. Picking a filter sets currentBitmap from a fresh copy
 * of secondBitmap, and a yes click writes the preview's rendered pixels back into secondBitmap.
 * The preview tab captures linearContainer into PhotoStore.firstBitmap and, depending on
 * PreferenceStore's unlock flag and saved date, opens PreviewActivity.
 */
package com.miterix.twincouplephoto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.miterix.twincouplephoto.adapter.FilterAdapter;
import com.miterix.twincouplephoto.ads.AppUtils;
import com.miterix.twincouplephoto.ads.PhotoStore;
import com.miterix.twincouplephoto.filters.effects.BrightnessFilter;
import com.miterix.twincouplephoto.filters.effects.ContrastFilter;
import com.miterix.twincouplephoto.filters.effects.ImageFilter;
import com.miterix.twincouplephoto.filters.effects.SimpleFilter;
import com.miterix.twincouplephoto.filters.effects.ToneCurve;
import com.miterix.twincouplephoto.preference.PreferenceStore;
import com.miterix.twincouplephoto.thumbnails.FilterItem;
import com.miterix.twincouplephoto.thumbnails.FilterListener;
import com.miterix.twincouplephoto.thumbnails.FilterRepository;
import com.zomato.photofilters.a.b_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The activity is its own click listener for the tab bar and the header back button, and its own
 * FilterListener for the thumbnail adapter. The yes and no buttons go to the separate
 * clickListener field instead.
 */
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener, FilterListener {
    public static String TAG = "BackgroundActivity";
    /**
     * Display size read in onCreate; every layout dimension below is a percentage of one of these
     * two values.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Set in each onCreate as percentages of the screen size; they are static, so a later instance
     * overwrites the values any other code reads.
     */
    static int paddingTiny;
    static int paddingSmall;
    static int margin5;
    static int iconSize;
    static int margin3;
    static int optionWidth;
    static int optionHeight;
    static int paddingMicro;
    static int paddingSmallMid;
    static int paddingMedium;
    static int paddingBottom;
    /**
     * The most recent instance, assigned in onCreate; resetBottomTint and the tint calls read
     * colors through it, so it must be set before they run.
     */
    public static Activity activity;
    Display display;
    ImageView previewImage;
    Activity context;
    TextView titleText;
    FrameLayout headerFrame;
    FrameLayout backFrame;
    AppCompatImageView backImage;
    FrameLayout changesHeaderFrame;
    FrameLayout yesFrame;
    AppCompatImageView yesImage;
    FrameLayout noFrame;
    AppCompatImageView noImage;
    LinearLayout filterBottomLayout;
    AppCompatImageView filterBottomIcon;
    TextView filterBottomText;
    LinearLayout contrastBottomLayout;
    AppCompatImageView contrastBottomIcon;
    TextView contrastBottomText;
    LinearLayout brightnessBottomLayout;
    AppCompatImageView brightnessBottomIcon;
    TextView brightnessBottomText;
    LinearLayout previewBottomLayout;
    AppCompatImageView previewBottomIcon;
    TextView previewBottomText;
    LinearLayout filterOptionLayout;
    RecyclerView thumbnailsList;
    LinearLayout contrastOptionLayout;
    DiscreteSeekBar contrastSeekBar;
    LinearLayout brightnessOptionLayout;
    DiscreteSeekBar brightnessSeekBar;
    /**
     * Base image for the contrast and brightness previews and the image restored by the no button;
     * it starts as PhotoStore.secondBitmap and is replaced by a filter pick or a yes click.
     */
    Bitmap currentBitmap;
    LinearLayout linearContainer, bottomOptionLayout;
    /**
     * Static Resources assigned in onCreate; the preview tab reads the date format string through
     * it.
     */
    public static Resources resources;
    public static Typeface fontRegular, fontBold, fontLight, fontItalic;
    /**
     * Holds the unlock flag and saved date that the preview tab checks.
     */
    PreferenceStore prefsHelper;
    static {
        // Runs once when the class loads, before onCreate; if the native library is absent,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * Renders a view into a new ARGB_8888 bitmap. A view with no measured height yet is measured
     * and laid out at the origin first, so it can be captured before it has ever been on screen;
     * otherwise its current width and height are used. A size of zero makes Bitmap.createBitmap
     * throw IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bm;
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bm = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            // Layout must follow measure, or draw would use bounds that do not match the bitmap
            // just created.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
            return bm;
        }
        Bitmap bm2 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bm2);
        // Re-applies the view's current bounds so it keeps its position while it draws into the
        // bitmap.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c2);
        return bm2;
    }

    /**
     * Reads the display size, then sizes and tints the header, tab bar and option panels from it.
     * It loads PhotoStore.secondBitmap into the preview, posts the thumbnail setup, wires both
     * seek bars and opens on the Filter tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        MainActivity.checkInterstitialSchedule();
        this.context = this;
        activity = this;
        // Registers this screen in MainActivity's static state; onResume repeats this when the
        // screen comes back to the front.
        MainActivity.resumedActivity = this;
        resources = getResources();
        fontBold = AppUtils.getBoldTypeface(activity);
        fontRegular = AppUtils.getRegularTypeface(activity);
        fontLight = AppUtils.getLightTypeface(activity);
        fontItalic = AppUtils.getLightTypeface(activity);
        this.prefsHelper = new PreferenceStore(this);
        MainActivity.isVisible = true;
        this.display = getWindowManager().getDefaultDisplay();
        // Display.getWidth and getHeight give the default display's size in pixels, and all
        // padding and icon sizes derive from them.
        screenWidth = this.display.getWidth();
        screenHeight = this.display.getHeight();
        // The product is cast to int before the division by 100, so both steps truncate. On a
        // 1080-pixel-wide screen, 1080 * 0.3125 = 337.5 becomes 337, and 337 / 100 gives 3 pixels.
        paddingTiny = (int) (screenWidth * 0.3125d) / 100;
        paddingMicro = (int) (screenHeight * 0.2083d) / 100;
        paddingSmallMid = (int) (screenHeight * 0.625d) / 100;
        paddingMedium = (int) (screenHeight * 0.8333d) / 100;
        paddingSmall = (int) (screenWidth * 1.5625d) / 100;
        // For example, a 1920-pixel-high screen gives 1920 * 1.042 = 2000.64, truncated to 2000,
        // then 2000 / 100 = 20 pixels of tab padding.
        paddingBottom = (int) (screenHeight * 1.042d) / 100;
        margin5 = (int) (screenHeight * 1.6667d) / 100;
        // Base unit for icon and button sizes: 1080 * 3.125 = 3375, and 3375 / 100 = 33 pixels on
        // a 1080-pixel-wide screen.
        iconSize = (int) (screenWidth * 3.125d) / 100;
        margin3 = (int) (screenHeight * 2.083d) / 100;
        // Pure integer arithmetic: 1080 * 15 / 100 = 162 pixels.
        optionWidth = (screenWidth * 15) / 100;
        optionHeight = (int) (screenWidth * 78.125d) / 100;
        this.headerFrame = (FrameLayout) findViewById(R.id.frameHeader);
        this.headerFrame.setVisibility(View.VISIBLE);
        this.backFrame = (FrameLayout) findViewById(R.id.frame_back);
        this.backFrame.setOnClickListener(this);
        // Header buttons are 4.8 icon units square and their images 2.6 units, so with iconSize 33
        // that is 158 and 85 pixels after truncation. Setting layout params in onCreate takes
        // effect because the first layout pass has not run yet.
        this.backFrame.getLayoutParams().width = (int) (iconSize * 4.8d);
        this.backFrame.getLayoutParams().height = (int) (iconSize * 4.8d);
        this.backImage = (AppCompatImageView) findViewById(R.id.imgBack);
        this.backImage.getLayoutParams().width = (int) (iconSize * 2.6d);
        this.backImage.getLayoutParams().height = (int) (iconSize * 2.6d);
        this.backImage.setColorFilter(null);
        // Clears any tint, then paints the icon white with SRC_ATOP so only its opaque pixels take
        // the color.
        this.backImage.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.titleText.setTypeface(fontRegular);
        this.changesHeaderFrame = (FrameLayout) findViewById(R.id.frameChangesHeader);
        // The yes/no header stays hidden until a seek bar produces a pending change; this header
        // and headerFrame are always swapped together.
        this.changesHeaderFrame.setVisibility(View.GONE);
        this.yesFrame = (FrameLayout) findViewById(R.id.frame_yes);
        this.yesFrame.setOnClickListener(this);
        this.yesFrame.getLayoutParams().width = (int) (iconSize * 4.8d);
        this.yesFrame.getLayoutParams().height = (int) (iconSize * 4.8d);
        // Replaces the listener set a few lines above, so yes clicks go to clickListener rather
        // than to this activity's onClick; noFrame is handled the same way.
        this.yesFrame.setOnClickListener(this.clickListener);
        this.yesImage = (AppCompatImageView) findViewById(R.id.imgYes);
        this.yesImage.getLayoutParams().width = (int) (iconSize * 2.6d);
        this.yesImage.getLayoutParams().height = (int) (iconSize * 2.6d);
        this.yesImage.setColorFilter(null);
        this.yesImage.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        this.noFrame = (FrameLayout) findViewById(R.id.frame_no);
        this.noFrame.setOnClickListener(this);
        this.noFrame.getLayoutParams().width = (int) (iconSize * 4.8d);
        this.noFrame.getLayoutParams().height = (int) (iconSize * 4.8d);
        this.noFrame.setOnClickListener(this.clickListener);
        this.noImage = (AppCompatImageView) findViewById(R.id.imgNo);
        this.noImage.getLayoutParams().width = (int) (iconSize * 2.6d);
        this.noImage.getLayoutParams().height = (int) (iconSize * 2.6d);
        this.noImage.setColorFilter(null);
        this.noImage.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        this.linearContainer = (LinearLayout) findViewById(R.id.linear);
        this.previewImage = (ImageView) findViewById(R.id.image);
        // The base image and the preview both start from the committed photo.
        // PhotoStore.secondBitmap must already be set, because its width and height are read later
        // with no null check.
        this.currentBitmap = PhotoStore.secondBitmap;
        this.previewImage.setImageBitmap(PhotoStore.secondBitmap);
        this.bottomOptionLayout = (LinearLayout) findViewById(R.id.linearBottomOption);
        this.filterBottomLayout = (LinearLayout) findViewById(R.id.linearFilterBottom);
        this.filterBottomLayout.setPadding(0, paddingBottom, 0, paddingBottom);
        this.filterBottomLayout.setOnClickListener(this);
        this.filterBottomIcon = (AppCompatImageView) findViewById(R.id.imgFilterBottom);
        // Tab icons are two icon units square, which is 66 pixels when iconSize is 33.
        this.filterBottomIcon.getLayoutParams().width = iconSize * 2;
        this.filterBottomIcon.getLayoutParams().height = iconSize * 2;
        this.filterBottomText = (TextView) findViewById(R.id.txtFilterBottom);
        this.filterBottomText.setTypeface(fontRegular);
        this.contrastBottomLayout = (LinearLayout) findViewById(R.id.linearContrasBottom);
        this.contrastBottomLayout.setPadding(0, paddingBottom, 0, paddingBottom);
        this.contrastBottomLayout.setOnClickListener(this);
        this.contrastBottomIcon = (AppCompatImageView) findViewById(R.id.imgContrasBottom);
        this.contrastBottomIcon.getLayoutParams().width = iconSize * 2;
        this.contrastBottomIcon.getLayoutParams().height = iconSize * 2;
        this.contrastBottomText = (TextView) findViewById(R.id.txtContrasBottom);
        this.contrastBottomText.setTypeface(fontRegular);
        this.brightnessBottomLayout = (LinearLayout) findViewById(R.id.linearBritnessBottom);
        this.brightnessBottomLayout.setPadding(0, paddingBottom, 0, paddingBottom);
        this.brightnessBottomLayout.setOnClickListener(this);
        this.brightnessBottomIcon = (AppCompatImageView) findViewById(R.id.imgBritnessBottom);
        this.brightnessBottomIcon.getLayoutParams().width = iconSize * 2;
        this.brightnessBottomIcon.getLayoutParams().height = iconSize * 2;
        this.brightnessBottomText = (TextView) findViewById(R.id.txtBritnessBottom);
        this.brightnessBottomText.setTypeface(fontRegular);
        this.previewBottomLayout = (LinearLayout) findViewById(R.id.linearPreviewBottom);
        this.previewBottomLayout.setPadding(0, paddingBottom, 0, paddingBottom);
        this.previewBottomLayout.setOnClickListener(this);
        this.previewBottomIcon = (AppCompatImageView) findViewById(R.id.imgPreviewBottom);
        this.previewBottomIcon.getLayoutParams().width = iconSize * 2;
        this.previewBottomIcon.getLayoutParams().height = iconSize * 2;
        this.previewBottomText = (TextView) findViewById(R.id.txtPreviewBottom);
        this.previewBottomText.setTypeface(fontRegular);
        this.filterOptionLayout = (LinearLayout) findViewById(R.id.linearFilterOption);
        this.filterOptionLayout.setPadding(paddingSmall, paddingMedium, paddingSmall, paddingMedium);
        this.thumbnailsList = (RecyclerView) findViewById(R.id.thumbnails);
        final Application application = getApplication();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.thumbnailsList.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that item changes never change the list's own size, so it can skip
        // relaying out the list itself.
        this.thumbnailsList.setHasFixedSize(true);
        // A Handler created here is bound to the main thread's looper, so the posted work runs on
        // the UI thread after onCreate returns, not in the background.
        android.os.Handler handler = new android.os.Handler();
        // Builds the filter presets and fills the thumbnail list once the layout is ready.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Copies secondBitmap at its own width and height without filtering; this one copy
                // becomes the sourceBitmap shared by every FilterItem below.
                Bitmap bitmap = Bitmap.createScaledBitmap(PhotoStore.secondBitmap,PhotoStore.secondBitmap.getWidth(), PhotoStore.secondBitmap.getHeight(), false);
                // Empties the shared repository first, so a second onCreate does not append
                // another sixteen entries to the old ones.
                FilterRepository.clear();

                Context appContext = getApplicationContext();
                // Sixteen presets are built in order, some named from string resources and some
                // unnamed; the order of this list is the order of the thumbnails.
                List<ImageFilter> filters = new ArrayList<>();
                b_2[] RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(80.0f, 43.0f), new b_2(149.0f, 102.0f), new b_2(201.0f, 173.0f), new b_2(255.0f, 255.0f)};
                b_2[] RKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(125.0f, 147.0f), new b_2(177.0f, 199.0f), new b_2(213.0f, 228.0f), new b_2(255.0f, 255.0f)};
                b_2[] GKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(57.0f, 76.0f), new b_2(103.0f, 130.0f), new b_2(167.0f, 192.0f), new b_2(211.0f, 229.0f), new b_2(255.0f, 255.0f)};
                b_2[] BKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(38.0f, 62.0f), new b_2(75.0f, 112.0f), new b_2(116.0f, 158.0f), new b_2(171.0f, 204.0f), new b_2(212.0f, 233.0f), new b_2(255.0f, 255.0f)};
                ImageFilter filter = new ImageFilter();
                filter.addEffect(new ToneCurve(RGBKnots, RKnots, GKnots, BKnots));
                filters.add(filter);
                // Later presets reassign these variables to newly created arrays, so the ToneCurve
                // built above keeps the arrays it was given.
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(56.0f, 68.0f), new b_2(196.0f, 206.0f), new b_2(255.0f, 255.0f)};
                RKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(46.0f, 77.0f), new b_2(160.0f, 200.0f), new b_2(255.0f, 255.0f)};
                GKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(33.0f, 86.0f), new b_2(126.0f, 220.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter(appContext.getString(R.string.clarendon));
                filter.addEffect(new ContrastFilter(1.5f));
                filter.addEffect(new BrightnessFilter(-10));
                filter.addEffect(new ToneCurve(null, RGBKnots, RKnots, GKnots));
                filters.add(filter);
                filter = new ImageFilter(appContext.getString(R.string.oldman));
                filter.addEffect(new BrightnessFilter(30));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.a_2(0.8f));
                filter.addEffect(new ContrastFilter(1.3f));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.b_2(appContext, 100));
                filter.addEffect(new SimpleFilter());
                filters.add(filter);
                filter = new ImageFilter(appContext.getString(R.string.mars));
                filter.addEffect(new ContrastFilter(1.5f));
                filter.addEffect(new BrightnessFilter(10));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(45.0f, 64.0f), new b_2(170.0f, 190.0f), new b_2(255.0f, 255.0f)};
                RKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(39.0f, 70.0f), new b_2(150.0f, 200.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter(appContext.getString(R.string.rise));
                filter.addEffect(new ContrastFilter(1.9f));
                filter.addEffect(new BrightnessFilter(60));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.b_2(appContext, 200));
                filter.addEffect(new ToneCurve(null, RGBKnots, null, RKnots));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(45.0f, 64.0f), new b_2(170.0f, 190.0f), new b_2(255.0f, 255.0f)};
                RKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(39.0f, 70.0f), new b_2(150.0f, 200.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter(appContext.getString(R.string.april));
                filter.addEffect(new ContrastFilter(1.5f));
                filter.addEffect(new BrightnessFilter(5));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.b_2(appContext, 150));
                filter.addEffect(new ToneCurve(null, RGBKnots, null, RKnots));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(11.0f, 40.0f), new b_2(36.0f, 99.0f), new b_2(86.0f, 151.0f), new b_2(167.0f, 209.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter();
                filter.addEffect(new ContrastFilter(1.2f));
                filter.addEffect(new ToneCurve(null, null, null, RGBKnots));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(34.0f, 6.0f), new b_2(69.0f, 23.0f), new b_2(100.0f, 58.0f), new b_2(150.0f, 154.0f), new b_2(176.0f, 196.0f), new b_2(207.0f, 233.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter();
                filter.addEffect(new ToneCurve(RGBKnots, null, null, null));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(174.0f, 109.0f), new b_2(255.0f, 255.0f)};
                RKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(70.0f, 114.0f), new b_2(157.0f, 145.0f), new b_2(255.0f, 255.0f)};
                GKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(109.0f, 138.0f), new b_2(255.0f, 255.0f)};
                BKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(113.0f, 152.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter();
                filter.addEffect(new ContrastFilter(1.5f));
                filter.addEffect(new ToneCurve(RGBKnots, RKnots, GKnots, BKnots));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(165.0f, 114.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter();
                filter.addEffect(new ToneCurve(null, null, null, RGBKnots));
                filters.add(filter);
                BKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(113.0f, 142.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter(appContext.getString(R.string.haan));
                filter.addEffect(new ContrastFilter(1.3f));
                filter.addEffect(new BrightnessFilter(60));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.b_2(appContext, 200));
                filter.addEffect(new ToneCurve(null, null, BKnots, null));
                filters.add(filter);
                RGBKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(86.0f, 34.0f), new b_2(117.0f, 41.0f), new b_2(146.0f, 80.0f), new b_2(170.0f, 151.0f), new b_2(200.0f, 214.0f), new b_2(225.0f, 242.0f), new b_2(255.0f, 255.0f)};
                filter = new ImageFilter();
                filter.addEffect(new ToneCurve(null, RGBKnots, null, null));
                filter.addEffect(new BrightnessFilter(30));
                filter.addEffect(new ContrastFilter(1.0f));
                filters.add(filter);
                filter = new ImageFilter();
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.a_2(-100.0f));
                filters.add(filter);
                filter = new ImageFilter(appContext.getString(R.string.cruz));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.a_2(-100.0f));
                filter.addEffect(new ContrastFilter(1.3f));
                filter.addEffect(new BrightnessFilter(20));
                filters.add(filter);
                filter = new ImageFilter(appContext.getString(R.string.metropolis));
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.a_2(-1.0f));
                filter.addEffect(new ContrastFilter(1.7f));
                filter.addEffect(new BrightnessFilter(70));
                filters.add(filter);
                filter = new ImageFilter(appContext.getString(R.string.audrey));
                b_2[] SKnots = new b_2[]{new b_2(0.0f, 0.0f), new b_2(124.0f, 138.0f), new b_2(255.0f, 255.0f)};
                filter.addEffect(new com.zomato.photofilters.imageprocessors.a.a_2(-100.0f));
                filter.addEffect(new ContrastFilter(1.3f));
                filter.addEffect(new BrightnessFilter(20));
                filter.addEffect(new ToneCurve(null, SKnots, null, null));
                filters.add(filter);
                // Every preset gets the same source bitmap; only the filter differs from item to
                // item.
                for (ImageFilter filter1 : filters) {
                    FilterItem item = new FilterItem();
                    item.sourceBitmap = bitmap;
                    item.filter = filter1;
                    FilterRepository.add(item);
                }
                // Items are read back from the repository through the Application rather than
                // taken from the local list, so whatever getItems does to them happens before
                // display.
                List<FilterItem> items = FilterRepository.getItems(application);
                // Passes the activity as the FilterListener; the cast holds because this class
                // implements that interface, and onFilterReady below is the implementation.
                RecyclerView.Adapter adapter = new FilterAdapter(screenWidth, screenHeight, items, (FilterListener) context);
                thumbnailsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        this.contrastOptionLayout = (LinearLayout) findViewById(R.id.linearContrasOption);
        // Hidden here and again after both seek bars are wired; the end of onCreate sets the final
        // visibility.
        this.contrastOptionLayout.setVisibility(View.GONE);
        this.contrastSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarContras);
        // Each move redraws from currentBitmap, not from the last preview, so moving the bar back
        // and forth never stacks effects.
        this.contrastSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.d() {
            @Override
            public final void a(int value) {
                // Zero is skipped, so the setProgress(0) done when the contrast tab opens shows no
                // preview and leaves the yes/no header hidden.
                if (value != 0) {
                    Bitmap original = currentBitmap;
                    Bitmap contrastBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
                    // Scales each colour channel by (value + 64) / 128.
                    int numerator = value + 64;
                    // Worked values: 64 gives 128 / 128 = 1.0, the unchanged image; 32 gives 96 /
                    // 128 = 0.75, darker; 96 gives 160 / 128 = 1.25. The fourth row keeps alpha
                    // unchanged, and with no offset column black stays black.
                    float contrast = numerator / 128.0f;
                    ColorMatrix cm = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    // Drawing through the paint's color filter into the blank bitmap produces the
                    // adjusted copy and leaves the original untouched.
                    new Canvas(contrastBitmap).drawBitmap(original, 0.0f, 0.0f, paint);
                    previewImage.setImageBitmap(contrastBitmap);
                    // Shows the yes/no header so the adjustment can be committed or discarded
                    // through clickListener.
                    changesHeaderFrame.setVisibility(View.VISIBLE);
                    headerFrame.setVisibility(View.GONE);
                }
            }
        });
        this.brightnessOptionLayout = (LinearLayout) findViewById(R.id.linearBritnessOption);
        this.brightnessOptionLayout.setVisibility(View.GONE);
        this.brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarBritness);
        // Follows the contrast pattern, but the matrix adds value to red, green and blue while
        // alpha and the channel gains stay at 1.
        this.brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.d() {
            @Override
            public final void a(int value) {
                // Zero means no change, so the setProgress(0) done when the brightness tab opens
                // is ignored as well.
                if (value != 0) {
                    Bitmap original = currentBitmap;
                    Bitmap brightBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
                    // Adds the seek bar value as an offset to each colour channel.
                    ColorMatrix cm = new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, value, 0.0f, 1.0f, 0.0f, 0.0f, value, 0.0f, 0.0f, 1.0f, 0.0f, value, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                    // Color matrix results are clamped to 0–255, so a value of 40 turns a channel
                    // of 230 into 255 and a channel of 100 into 140.
                    new Canvas(brightBitmap).drawBitmap(original, 0.0f, 0.0f, paint);
                    previewImage.setImageBitmap(brightBitmap);
                    changesHeaderFrame.setVisibility(View.VISIBLE);
                    headerFrame.setVisibility(View.GONE);
                }
            }
        });
        // Greys all four tabs; the lines below then whiten only the Filter tab and show only its
        // panel, the same state a Filter tab click produces.
        resetBottomTint();
        this.filterOptionLayout.setVisibility(View.GONE);
        this.contrastOptionLayout.setVisibility(View.GONE);
        this.brightnessOptionLayout.setVisibility(View.GONE);
        this.filterBottomIcon.setColorFilter(null);
        this.filterBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        this.filterBottomText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        this.titleText.setText("Filter");
        this.filterOptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the chosen preset. The base and the preview are both built from fresh copies of
     * PhotoStore.secondBitmap, so choosing one filter after another replaces the effect instead of
     * stacking it, and later contrast or brightness moves apply on top of the filtered image.
     * secondBitmap itself is left unchanged, and the yes/no header is not shown.
     */
    @Override
    public void onFilterReady(FilterItem items) {
        currentBitmap = items.filter.apply(Bitmap.createScaledBitmap(PhotoStore.secondBitmap, PhotoStore.secondBitmap.getWidth(), PhotoStore.secondBitmap.getHeight(), false));
        // Runs the filter a second time on another copy, so the preview and currentBitmap are
        // separate bitmaps with the same content.
        previewImage.setImageBitmap(items.filter.apply(Bitmap.createScaledBitmap(PhotoStore.secondBitmap, PhotoStore.secondBitmap.getWidth(), PhotoStore.secondBitmap.getHeight(), false)));
    }

    /**
     * Asks for confirmation before leaving: confirm closes the screen with a slide-out transition,
     * and cancel only dismisses the dialog. The header back button shows the same dialog.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("All changes will be loast.!").setConfirmText("Yes").setCancelText("No").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // overridePendingTransition is called right after finish so the slide animation
                // applies to this exit.
                BackgroundActivity.this.finish();
                BackgroundActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    // Applies or discards the pending adjustment shown in the preview.
    View.OnClickListener clickListener = new View.OnClickListener() {
        // Handles the header's yes and no buttons; clicks from any other view are ignored.
        @Override
        public final void onClick(View v) {
            if (v == yesFrame) {
                // Commits the preview by capturing what previewImage draws at the view's own size,
                // then rescaling it to the old secondBitmap's dimensions. For example, a 1080 x
                // 900 view over a 2000 x 1500 photo is captured at 1080 x 900 and stretched back
                // to 2000 x 1500.
                PhotoStore.secondBitmap = Bitmap.createScaledBitmap(captureView(previewImage), PhotoStore.secondBitmap.getWidth(), PhotoStore.secondBitmap.getHeight(), false);
                // From here on, adjustments and discards start from the committed image.
                currentBitmap = PhotoStore.secondBitmap;
                changesHeaderFrame.setVisibility(View.GONE);
                headerFrame.setVisibility(View.VISIBLE);
            } else if (v == noFrame) {
                // Discards the pending adjustment by showing currentBitmap again. The contrast and
                // brightness handlers never modify currentBitmap; yes sets it to the stored change.
                previewImage.setImageBitmap(currentBitmap);
                changesHeaderFrame.setVisibility(View.GONE);
                headerFrame.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Returns every tab icon and label to grey; each editing tab click calls this before whitening
     * its own tab, so the clicked tab ends up the only highlighted one.
     */
    private void resetBottomTint() {
        filterBottomIcon.setColorFilter(null);
        filterBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        filterBottomText.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        contrastBottomIcon.setColorFilter(null);
        contrastBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        contrastBottomText.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        brightnessBottomIcon.setColorFilter(null);
        brightnessBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        brightnessBottomText.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        previewBottomIcon.setColorFilter(null);
        previewBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        previewBottomText.setTextColor(activity.getResources().getColor(R.color.colorGrey));
    }

    /**
     * Handles the tab bar and the header back button. Each of the three editing tabs highlights
     * itself, sets the title, resets its seek bar where it has one, hides the yes/no header and
     * shows only its own panel.
     */
    @Override
    public void onClick(View v) {
        if (v == filterBottomLayout) {
            resetBottomTint();
            filterBottomIcon.setColorFilter(null);
            filterBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            filterBottomText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            titleText.setText("Filter");

            contrastOptionLayout.setVisibility(View.GONE);
            brightnessOptionLayout.setVisibility(View.GONE);
            // Leaving a tab hides the yes/no header; previewImage is not redrawn here.
            changesHeaderFrame.setVisibility(View.GONE);
            headerFrame.setVisibility(View.VISIBLE);
            filterOptionLayout.setVisibility(View.VISIBLE);
        } else if (v == contrastBottomLayout) {
            resetBottomTint();
            contrastBottomIcon.setColorFilter(null);
            contrastBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            contrastBottomText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            titleText.setText("Contras");

            // Starts the bar at zero, which the listener ignores, so opening the tab leaves the
            // preview as it is.
            contrastSeekBar.setProgress(0);
            filterOptionLayout.setVisibility(View.GONE);
            brightnessOptionLayout.setVisibility(View.GONE);
            changesHeaderFrame.setVisibility(View.GONE);
            headerFrame.setVisibility(View.VISIBLE);
            contrastOptionLayout.setVisibility(View.VISIBLE);
        } else if (v == brightnessBottomLayout) {
            resetBottomTint();
            brightnessBottomIcon.setColorFilter(null);
            brightnessBottomIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            brightnessBottomText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            titleText.setText("Britness");

            brightnessSeekBar.setProgress(0);
            filterOptionLayout.setVisibility(View.GONE);
            contrastOptionLayout.setVisibility(View.GONE);
            changesHeaderFrame.setVisibility(View.GONE);
            headerFrame.setVisibility(View.VISIBLE);
            brightnessOptionLayout.setVisibility(View.VISIBLE);
        } else if (v == previewBottomLayout) {
            // Captures the whole container into PhotoStore.firstBitmap before any branch, so it is
            // refreshed even when PreviewActivity is not opened.
            PhotoStore.firstBitmap = captureView(linearContainer);
            // Locked users go through the saved-date check; unlocked users go straight to the
            // preview in the else branch.
            if (!this.prefsHelper.isUnlocked()) {
                // When no saved date is stored, a locked user gets no navigation at all from this
                // tab.
                if (!this.prefsHelper.getSavedDate().equals("")) {
                    // mNow first supplies the current time and is then reset to the saved date so
                    // the threshold can be computed from it.
                    Calendar mNow = Calendar.getInstance();
                    Date currentDate = mNow.getTime();
                    mNow.setTime(AppUtils.parseDate(this.prefsHelper.getSavedDate(), resources.getString(R.string.currentDateFormat)));
                    // Calendar field 12 is Calendar.MINUTE. A saved time of 10:00 gives a
                    // threshold of 11:40, so a press at 11:39 opens the preview and a press at
                    // 11:41 takes the branch below.
                    mNow.add(12, 100);
                    // Once 100 minutes have passed since the saved date, ask for a rating before continuing.
                    if (currentDate.after(mNow.getTime())) {
                        // The builder's field a is set to the Play Store listing address for this
                        // app's package name; the calls that follow pass that builder, this
                        // activity and a callback.
                        com.c.a.b_2.b_3 builder = new com.c.a.b_2.b_3();
                        builder.a = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                        com.c.a.b_2.a(builder);
                        com.c.a.b_2.a(this);
                        com.c.a.b_2.a(new com.c.a.b_2.a_2() {
                            @Override
                            public final void a() {
                                // The callback unlocks access, guarded so it acts only while still
                                // locked; once unlocked, every later press takes the else branch
                                // straight to PreviewActivity.
                                if (!prefsHelper.isUnlocked()) {
                                    prefsHelper.unlockAccess();
                                }
                            }
                        });
                    } else {
                        // Calendar field 5 is Calendar.DATE, so this steps the date back one day
                        // before the format conversion.
                        Calendar mNow2 = Calendar.getInstance();
                        mNow2.add(5, -1);
                        AppUtils.convertDateFormat(mNow2.getTime().toString(), resources.getString(R.string.currentDateFormat), "dd/MM/yyyy");
                        // Opens PreviewActivity with a slide in from the right, the reverse of the
                        // animation used when this screen finishes.
                        startActivity(new Intent(this, PreviewActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            } else {
                // The unlocked path performs the same steps as the within-threshold branch above.
                Calendar mNow3 = Calendar.getInstance();
                mNow3.add(5, -1);
                AppUtils.convertDateFormat(mNow3.getTime().toString(), resources.getString(R.string.currentDateFormat), "dd/MM/yyyy");
                startActivity(new Intent(this, PreviewActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (v == backFrame) {
            // The header back button shows the same confirmation dialog as onBackPressed.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("All changes will be loast.!").setConfirmText("Yes").setCancelText("No").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    BackgroundActivity.this.finish();
                    BackgroundActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so MainActivity.isVisible is true only while
        // this screen is in front.
        MainActivity.isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this instance in MainActivity's static state each time the screen returns
        // to the foreground.
        MainActivity.isVisible = true;
        MainActivity.resumedActivity = this;
    }

}
