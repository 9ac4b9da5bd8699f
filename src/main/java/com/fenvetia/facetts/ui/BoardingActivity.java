/*
 * Runs a scrolling onboarding screen. onCreate binds the views, starts the shaking icons and the
 * two avatar videos, tints the chat bubbles, and attaches the touch, scroll and layout listeners,
 * each of which is given this activity. As the scroll view moves, the slide, thumbnail and fork
 * methods turn how far a view has risen above the visible bottom into a ratio from 0 to 1. That
 * ratio drives each view's position, alpha or width. All geometry methods read the scroll view's
 * drawing rect, so onCreate must have run first. A stored referrer can start a video download, and
 * clearPreferencesAndReset wipes saved state before creating a user.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.ReferrerInfo;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.boarding.CustomScrollView;
import com.fenvetia.facetts.ui.boarding.VideoAvatarView;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.NinePatchUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoardingActivity extends FacettActivity {

    protected Handler delayHandler;
    protected RelativeLayout snapMsgLayout;
    protected RelativeLayout snap2MsgLayout;
    protected LinearLayout msg1Layout;
    protected LinearLayout msg4Layout;
    protected TextView msg1Text;
    protected TextView msg4Text;
    TextView startButton;
    TextView recoveryText;
    VideoAvatarView snapVideo;
    VideoAvatarView snapVideo2;
    protected ImageView shakePic1;
    protected ImageView shakePic2;
    protected ImageView shakePic3;
    protected ImageView shakePic4;
    protected ImageView shakePic5;
    protected ImageView shakePic6;

    private CustomScrollView scrollView;

    /**
     * Both arrays stay null until onCreate fills them with one view each, so updateGroupOneViews
     * must not run before that.
     */
    private View[] msg4Views;
    private View[] efficientViews;

    LinearLayout bottomBar;
    View bottomBarMargin;
    FrameLayout pic1Frame;
    FrameLayout pic2Frame;
    FrameLayout pic3Frame;
    FrameLayout pic4Frame;
    private FrameLayout forkFrame;
    private ImageView picReal;
    private ImageView efficientPic;
    ImageView nextArrow;
    RelativeLayout picturesLayout;
    private SharedPreferences sharedPrefs;

    // Handlers
    private Handler uiHandler;
    private Runnable runnable;
    private ExecutorService pool;

    View repairView;

    int lastIndex;
    int touchStartY;
    int scrollDistance;
    int currentIndex = 0;
    /**
     * Starts at -1, so previousIndex differs from currentIndex (0) before any index has been
     * recorded.
     */
    int previousIndex = -1;

    /**
     * These listeners are built at field initialisation with this activity, before onCreate runs;
     * onCreate may swap startClickListener for a different listener.
     */
    private View.OnClickListener recoveryClickListener = new OpenRecoveryClickListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewHeightLayoutListener(this);
    private View.OnClickListener startClickListener = new ConnectionCheckClickListener(this);

    /**
     * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout or the
     * cast throws. The float size is truncated to whole pixels, and width and height are set
     * equal, making the view square.
     */
    private void setViewSize(View view, float size) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = (int) size;
        params.width = (int) size;
        view.setLayoutParams(params);
    }

    /**
     * Decodes a fresh nine-patch bitmap on every call, so each view gets its own drawable and
     * tinting one bubble leaves the others untouched. The padding comes from the parsed chunk so
     * the stretched bubble keeps its content insets.
     */
    private void setViewTint(View msgText, int color) {
        //NinePatch sert à ne pas altérer les arrondis dans le cas où on doit agrandir notre bulle
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.right);
        byte[] chunk = b.getNinePatchChunk();

        Rect dimens = NinePatchUtils.parseChunk(chunk).padding;
        NinePatchDrawable npdtTintable = new NinePatchDrawable(getResources(), b, chunk, dimens, null);

        //On applique la couleur à la bulle
        npdtTintable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        msgText.setBackgroundDrawable(npdtTintable);
    }

    /**
     * getDrawingRect on a scroll view spans the currently scrolled window in content coordinates,
     * so this compares the window with the view's Y in its parent. It returns true when the two
     * ranges overlap, including when an edge exactly touches.
     */
    final boolean isViewVisible(View view) {
        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float startY = view.getY();
        float endY = startY + view.getHeight();

        return !(boundsScrollView.bottom < startY) && !(boundsScrollView.top > endY);
    }

    /**
     * Re-evaluates the slide-in of every view in both groups for the current scroll position;
     * efficient views come from the left and msg4 views from the right.
     */
    final void updateGroupOneViews() {
        for (View view : efficientViews) {
            slideInFromLeft(view);
        }
        for (View view : msg4Views) {
            slideInFromRight(view);
        }
    }

    /**
     * Places one thumbnail along a path from the centre toward its column pos (1-based, four
     * columns). The path follows how far picturesLayout's top has risen above the visible bottom,
     * measured against half the visible height. Example with a width of 1080 and dpToPx(20)=60,
     * dpToPx(10)=30, dpToPx(40)=120: photoWidth=240, reducedPhotoWidth=180, startY=300,
     * startX=390, endX for pos 1=30.
     */
    final void animateThumbnail(View view, int pos) {
        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float scrollViewWidth = boundsScrollView.width();

        int spaceWidth = 20;
        float spacePx = 2 * ImageUtils.dpToPx(spaceWidth);
        float reducedWidth = scrollViewWidth - spacePx;

        float thumbDivider = 4.0f;
        float photoWidth = reducedWidth / thumbDivider;

        float photoMarginPx = ImageUtils.dpToPx(10) * 2;
        float reducedPhotoWidth = photoWidth - photoMarginPx;

        float animatedStartYValue = reducedPhotoWidth + ImageUtils.dpToPx(40);
        float animatedStartXValue = (scrollViewWidth / 2.0f) - reducedPhotoWidth / 2 - ImageUtils.dpToPx(spaceWidth);
        // Column centre offset: (240-180)/2=30 for pos 1, then each further column adds one
        // photoWidth, e.g. pos 3 gives 30+480=510.
        float animatedEndXValue = (photoWidth - reducedPhotoWidth) / 2 + (pos - 1) * photoWidth;

        float listTop = picturesLayout.getY();
        float upperList = (boundsScrollView.bottom - boundsScrollView.top) / 2.0f;
        float startAnimationTop = boundsScrollView.bottom - listTop;

        // Partway in: with a visible height of 1600 (upperList 800) and a list top 400 above the
        // bottom, ratio=0.5 gives Y=150, X=390-(390-30)*0.5+60=270 and alpha 0.5.
        if (startAnimationTop < upperList && startAnimationTop > 0) {
            float animationRatio = startAnimationTop / upperList;

            view.setY(animatedStartYValue * animationRatio);
            view.setX((animatedStartXValue - (animatedStartXValue - animatedEndXValue) * (animationRatio)) + ImageUtils.dpToPx(spaceWidth));
            view.setAlpha(animationRatio);

        } else if (startAnimationTop >= upperList) {
            view.setY(animatedStartYValue);
            view.setX((animatedStartXValue - (animatedStartXValue - animatedEndXValue) * (1)) + ImageUtils.dpToPx(spaceWidth));
            view.setAlpha(1);
        } else {
            view.setX(animatedStartXValue);
            view.setAlpha(0);
        }
    }

    /**
     * Returns true once the view's top is at or above the visible bottom edge, meaning it has
     * scrolled into or past the window; it returns false only while the top lies below the window.
     */
    final boolean isBelowBottom(View view) {
        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float startY = view.getY();
        return !(boundsScrollView.bottom < startY);

    }

    /**
     * Grows the fork frame with the same ratio as the thumbnails: it moves down, fades in and
     * widens to span three photo columns. Example with a width of 1080, dpToPx(20)=60,
     * dpToPx(10)=30, dpToPx(5)=15: photoWidth=240, endY=180+15=195, endWidth=720; at ratio 0.5 it
     * sits at Y=97.5 and is 360 wide.
     */
    final void animateForkFrame() {
        final float THUMBNAIL_MARGIN_PX = ImageUtils.dpToPx(20);

        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float thumbDivider = 4.0f;
        float scrollViewWidth = boundsScrollView.width();
        float spacePx = 2 * THUMBNAIL_MARGIN_PX;
        float reducedWidth = scrollViewWidth - spacePx;
        float photoWidth = reducedWidth / thumbDivider;
        float photoMarginPx = ImageUtils.dpToPx(10) * 2;
        float reducedPhotoWidth = photoWidth - photoMarginPx;
        float PHOTOMARGINPX = ImageUtils.dpToPx(5);
        float animatedEndYValue = reducedPhotoWidth + PHOTOMARGINPX;
        float animatedEndWidthValue = 3 * photoWidth;

        float listTop = picturesLayout.getY();
        float upperList = (boundsScrollView.bottom - boundsScrollView.top) / 2.0f;
        float startAnimationTop = boundsScrollView.bottom - listTop;

        // Casts to RelativeLayout.LayoutParams, so forkFrame must sit in a RelativeLayout; the
        // params are mutated in each branch and written back once at the end.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) forkFrame.getLayoutParams();

        if (startAnimationTop < upperList && startAnimationTop > 0) {
            float animationRatio = startAnimationTop / upperList;
            forkFrame.setY(animatedEndYValue * animationRatio);
            forkFrame.setAlpha(animationRatio);
            params.width = (int) (animatedEndWidthValue * animationRatio);
        } else if (startAnimationTop >= upperList) {
            forkFrame.setY(animatedEndYValue);
            forkFrame.setAlpha(1);
            params.width = (int) (animatedEndWidthValue * 1);
        } else {
            forkFrame.setY(0);
            forkFrame.setAlpha(0);
            params.width = 0;
        }
        forkFrame.setLayoutParams(params);
    }

    /**
     * Slides a view in from the left over the bottom third of the visible height. Example: with a
     * height of 1600 (range ≈533) and a width of 1080, a view top 266 above the bottom gives
     * ratio≈0.5, X≈-540 and alpha 0.5. Beyond the range it rests at X=0; below the bottom it sits
     * a full width off-screen to the left and is transparent.
     */
    private void slideInFromLeft(View view) {
        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float startY = view.getY();
        float encouragingRange = (boundsScrollView.bottom - boundsScrollView.top) / 3.0f;
        float startAnimationTop = boundsScrollView.bottom - startY;
        float scrollViewWidth = boundsScrollView.width();

        if (startAnimationTop < encouragingRange && startAnimationTop > 0) {
            float animationRatio = startAnimationTop / encouragingRange;
            view.setX(-(scrollViewWidth - scrollViewWidth * animationRatio));
            view.setAlpha(animationRatio);
        } else if (startAnimationTop >= encouragingRange) {
            view.setX(0);
            view.setAlpha(1);
        } else {
            view.setX(-scrollViewWidth);
            view.setAlpha(0);
        }
    }

    /**
     * Shows an indeterminate loading dialog, then removes each saved key with its own synchronous
     * commit, so every removal is written before user creation starts. The dialog is passed to the
     * creation callback together with the activity.
     */
    final void clearPreferencesAndReset() {

        ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.loading), true);

        sharedPrefs.edit().remove("current_nbr_notCURRENT_MESSAGESifs").commit();
        sharedPrefs.edit().remove("current_nbr_messages").commit();
        sharedPrefs.edit().remove("current_id_messages").commit();
        sharedPrefs.edit().remove("current_messages").commit();
        sharedPrefs.edit().remove("current_others").commit();
        sharedPrefs.edit().remove("checkMessageNotified").commit();
        sharedPrefs.edit().remove("sentTokenToServer").commit();
        sharedPrefs.edit().remove("seqnum").commit();
        sharedPrefs.edit().remove(FlowController.CONFIG_VERSION_KEY).commit();
        sharedPrefs.edit().remove(FlowController.VERSION_KEY).commit();
        sharedPrefs.edit().remove("LANG").commit();
        sharedPrefs.edit().remove("last_opened_facett").commit();

        // Runs only after all the removals above, so the new user is created against the cleared
        // preferences.
        FlowController.getInstance().createUser(new FirstFacettCallback(this, progress));

    }

    /**
     * Mirror of slideInFromLeft: within the bottom third the view moves from a full width off to
     * the right toward X=0 as the ratio rises. At ratio 0.5 with a width of 1080 it is at X=540.
     */
    private void slideInFromRight(View view) {
        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float startY = view.getY();
        float encouragingRange = (boundsScrollView.bottom - boundsScrollView.top) / 3.0f;
        float startAnimationTop = boundsScrollView.bottom - startY;
        float scrollViewWidth = boundsScrollView.width();

        if (startAnimationTop < encouragingRange && startAnimationTop > 0) {
            float animationRatio = startAnimationTop / encouragingRange;
            view.setAlpha(animationRatio);
            view.setX(scrollViewWidth - scrollViewWidth * animationRatio);
        } else if (startAnimationTop >= encouragingRange) {
            view.setX(0);
            view.setAlpha(1);
        } else {
            view.setX(scrollViewWidth);
            view.setAlpha(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_boarding);
        setupWindow();

        // Handlers
        uiHandler = new Handler();
        // A single thread, so referrer download tasks submitted to it run one after another rather
        // than in parallel.
        pool = Executors.newSingleThreadExecutor();

        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        snapVideo = (VideoAvatarView) findViewById(R.id.snap);
        snapVideo2 = (VideoAvatarView) findViewById(R.id.snap2);

        nextArrow = (ImageView) findViewById(R.id.next_arrow);

        recoveryText = (TextView) findViewById(R.id.recovery);

        shakePic1 = (ImageView) findViewById(R.id.shake_pic1);
        shakePic2 = (ImageView) findViewById(R.id.shake_pic2);
        shakePic3 = (ImageView) findViewById(R.id.shake_pic3);
        shakePic4 = (ImageView) findViewById(R.id.shake_pic4);
        shakePic5 = (ImageView) findViewById(R.id.shake_pic5);
        shakePic6 = (ImageView) findViewById(R.id.shake_pic6);

        repairView = findViewById(R.id.repair);

        // The whole recovery label is underlined; the spanned text is applied only when recovery
        // is still allowed further down.
        SpannableString recoveryContent = new SpannableString(getResources().getString(R.string.recovery_boarding));
        recoveryContent.setSpan(new UnderlineSpan(), 0, recoveryContent.length(), 0);

        bottomBarMargin = findViewById(R.id.bottom_bar_margin);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        efficientPic = (ImageView) findViewById(R.id.efficient_pic);

        // Each icon gets its own Animation instance, because each one carries a different listener
        // and one shared instance could hold only one.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation.setAnimationListener(new ShakeAnimationListener(this));
        shakePic1.startAnimation(shakeAnimation);

        Animation shakeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation2.setAnimationListener(new BoardingFirstIconShakeListener(this));
        shakePic2.startAnimation(shakeAnimation2);

        Animation shakeAnimation3 = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation3.setAnimationListener(new BoardingSecondIconShakeListener(this));
        shakePic3.startAnimation(shakeAnimation3);

        Animation shakeAnimation4 = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation4.setAnimationListener(new BoardingThirdIconShakeListener(this));
        shakePic4.startAnimation(shakeAnimation4);

        Animation shakeAnimation5 = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation5.setAnimationListener(new BoardingFourthIconShakeListener(this));
        shakePic5.startAnimation(shakeAnimation5);

        Animation shakeAnimation6 = AnimationUtils.loadAnimation(this, R.anim.shaked_icon_anim);
        shakeAnimation6.setAnimationListener(new BoardingFifthIconShakeListener(this));
        shakePic6.startAnimation(shakeAnimation6);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Initialisation des variables
        snapMsgLayout = (RelativeLayout) findViewById(R.id.snap_msg);
        snap2MsgLayout = (RelativeLayout) findViewById(R.id.snap2_msg);
        msg1Layout = (LinearLayout) findViewById(R.id.msg_1);
        msg4Layout = (LinearLayout) findViewById(R.id.msg_4);
        msg1Text = (TextView) findViewById(R.id.msg_1_txt);
        msg4Text = (TextView) findViewById(R.id.msg_4_txt);

        pic1Frame = (FrameLayout) findViewById(R.id.pic_1);
        pic2Frame = (FrameLayout) findViewById(R.id.pic_2);
        pic3Frame = (FrameLayout) findViewById(R.id.pic_3);
        pic4Frame = (FrameLayout) findViewById(R.id.pic_4);
        forkFrame = (FrameLayout) findViewById(R.id.fourche);
        picReal = (ImageView) findViewById(R.id.pic_real);
        picturesLayout = (RelativeLayout) findViewById(R.id.pictures);

        //Emoji love au lieu de coeur
        msg1Text.setText(msg1Text.getText().toString().replace("love", "❤"));

        // The casts require these ImageViews to hold GradientDrawables; all six circles are filled
        // white.
        GradientDrawable circle_first = (GradientDrawable) ((ImageView) findViewById(R.id.circle_1)).getDrawable();
        circle_first.setColor(Color.WHITE);
        GradientDrawable circle_second = (GradientDrawable) ((ImageView) findViewById(R.id.circle_2)).getDrawable();
        circle_second.setColor(Color.WHITE);
        GradientDrawable circle_third = (GradientDrawable) ((ImageView) findViewById(R.id.circle_3)).getDrawable();
        circle_third.setColor(Color.WHITE);

        GradientDrawable circle_fourth = (GradientDrawable) ((ImageView) findViewById(R.id.circle_snap2_1)).getDrawable();
        circle_fourth.setColor(Color.WHITE);
        GradientDrawable circle_fifth = (GradientDrawable) ((ImageView) findViewById(R.id.circle_snap2_2)).getDrawable();
        circle_fifth.setColor(Color.WHITE);
        GradientDrawable circle_sixth = (GradientDrawable) ((ImageView) findViewById(R.id.circle_snap2_3)).getDrawable();
        circle_sixth.setColor(Color.WHITE);

        // header
        View header = getLayoutInflater().inflate(R.layout.boarding_header, null);
        scrollView.setOverscrollHeaderView(header);
        TextView surprise = (TextView) header.findViewById(R.id.surprise_text);
        surprise.setText("");

        // footer
        View footer = getLayoutInflater().inflate(R.layout.footer_boarding, null);
        scrollView.setOverscrollFooterView(footer);

        // Sets the over-scroll offset at which the header and footer views come into play to 80
        // dp.
        scrollView.setOverScrollOffsetY(ImageUtils.dpToPx(80));

        // attaching condition page
        TextView link = (TextView) findViewById(R.id.link);
        link.setOnClickListener(new TermsClickListener(this));

        // Appends a space and the terms label underlined with the green span, keeping the link's
        // existing text in front.
        GreenUnderlineSpan underlineSpan = new GreenUnderlineSpan(this);
        Spannable spanText = new SpannableString(getResources().getString(R.string.link_general_term_of_use));
        spanText.setSpan(underlineSpan, 0, spanText.length(), 0);
        link.append(" ");
        link.append(spanText);

        startButton = (TextView) findViewById(R.id.start_buttton);

        delayHandler = new Handler();

        //On applique le blanc aux bulles
        msg4Views = new View[] {msg4Layout};
        setViewTint(msg1Text, Color.WHITE);
        efficientViews = new View[] {efficientPic};
        setViewTint(msg4Text,Color.WHITE);

        // Copy intro to cache
        File introFile = new File(this.getCacheDir() + "/intro.mp4");
        if (!introFile.exists()) {
            try {
                InputStream is = getAssets().open("intro.mp4");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                FileOutputStream fs = new FileOutputStream(introFile);
                fs.write(buffer);
                fs.close();
            } catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
        }

        // Same one-time asset copy as above, for the second avatar video.
        File fxtestFile = new File(this.getCacheDir() + "/fxtest.mp4");
        if (!fxtestFile.exists()) {
            try {
                InputStream is = getAssets().open("fxtest.mp4");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                FileOutputStream fs = new FileOutputStream(fxtestFile);
                fs.write(buffer);
                fs.close();
            } catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
        }

        // Runs after both copies so the cache files normally exist when the videos load; the
        // boolean flag differs between the two views.
        snapVideo.setVideo(this, introFile.getPath(), true);
        snapVideo2.setVideo(this, fxtestFile.getPath(), false);

        // The global layout listener on the bottom bar is called again on each layout pass of the
        // tree, not just once.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        scrollView.setOnTouchListener(new BoardingScrollTouchListener(this));
        scrollView.setOnScrollListener(new BoardingLayoutUpdater(this));

        // Any stored referrer is URL-decoded as UTF-8 and parsed; a download task is started on
        // the single-thread pool only when the parsed code is non-empty. Any parse or decode error
        // is logged and onboarding goes on.
        String referrer = PreferenceManager.getDefaultSharedPreferences(this).getString("com.facetts.messaging.referrer", null);
        if (referrer != null) {
            ReferrerInfo info = new ReferrerInfo();
            try {
                info.parse(URLDecoder.decode(referrer, "UTF-8"));
                if (info.getCode().length() > 0) {
                    VideoDownloadTask task = new VideoDownloadTask(this);
                    task.executeOnExecutor(pool, info);
                }
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "" + e.getMessage(), e);
            }
        }

        // When the intent asks for recovery_unable, the start button turns into an OK that uses
        // the back-press listener, and the recovery link is hidden and set to null. Setting it to
        // null makes onResume skip it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("recovery_unable", false)) {
            startClickListener = new BackPressClickListener2(this);
            startButton.setText(getResources().getString(R.string.ok));
            recoveryText.setVisibility(View.GONE);
            recoveryText.setOnClickListener(null);
            recoveryText = null;
        } else {
            recoveryText.setText(recoveryContent);
            recoveryText.setOnClickListener(recoveryClickListener);
        }

        // Attaches whichever listener the branch above chose, so onResume re-attaches that same
        // choice.
        startButton.setOnClickListener(startClickListener);

    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running download and drops queued ones. Both video views are
        // destroyed before super.onDestroy.
        if (pool != null) pool.shutdownNow();
        if (runnable != null) uiHandler.removeCallbacks(runnable);
        if (snapVideo != null) snapVideo.destroy();
        if (snapVideo2 != null) snapVideo2.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-attaches the click listeners on each resume; the null check covers the
        // recovery_unable path, where recoveryText was cleared.
        if (recoveryText != null) recoveryText.setOnClickListener(recoveryClickListener);
        if (startButton != null) startButton.setOnClickListener(startClickListener);
        super.onResume();
    }

    // Updates the sliding views and sizes the pictures to the scroll view width
    @Override
    public void onWindowFocusChanged(boolean isWindowFocused) {
        super.onWindowFocusChanged(isWindowFocused);

        updateGroupOneViews();

        Rect boundsScrollView = new Rect();
        scrollView.getDrawingRect(boundsScrollView);

        float scrollViewWidth = boundsScrollView.width();
        float thumbDivider = 4.0f;
        float thumbStartMargin = ImageUtils.dpToPx(20);
        // Gives the same size as reducedPhotoWidth in animateThumbnail: with a width of 1080,
        // dpToPx(20)=60 and dpToPx(10)=30, (1080-120)/4-60=180.
        float startWidth = (scrollViewWidth - thumbStartMargin * 2) / thumbDivider - ImageUtils.dpToPx(10) * 2;
        setViewSize(picReal, startWidth);
        setViewSize(pic1Frame, startWidth);
        setViewSize(pic2Frame, startWidth);
        setViewSize(pic3Frame, startWidth);
        setViewSize(pic4Frame, startWidth);

        LinearLayout.LayoutParams picturesParams = (LinearLayout.LayoutParams) picturesLayout.getLayoutParams();
        // The cast binds before the multiply: two thumbnail rows plus 40 dp, e.g. 180*2+120=480.
        // The parent of picturesLayout must be a LinearLayout for this cast.
        picturesParams.height = (int) startWidth * 2 + ImageUtils.dpToPx(40);
        picturesLayout.setLayoutParams(picturesParams);
    }
}
