/*
 * Hosts a pager of messages, pictures and snaps built from Realm with the sender, group and
 * conversation ids, opening at the page of the mid extra, with a title bar and a bottom bar
 * showing the page number, sender, time and kif count. Pages call showMessage, showPicture or
 * showSnap to fill the bars and set up the save button, and onSingleTap to slide the bars out or
 * in. Vertical pager drags, routed through PagerScrollListener, move and fade the pager before
 * slideBack or slideIn animate it. A Realm change listener, attached only between onResume and
 * onPause, refreshes the adapter, and the bar text and visibility survive recreation through the
 * saved state.
 */
package com.fenvetia.facetts.ui.viewer;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.ActivityActionListener;

import io.realm.RealmChangeListener;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ViewerActivity extends FacettActivity implements ViewTreeObserver.OnGlobalLayoutListener, ActivityActionListener, ViewerListener, PictureViewerListener, SnapViewerListener {

    /**
     * This activity contains a view pager which allows the user to swipe between several messages
     * and snapsnaps.
     */
    CustomViewerPager pager;
    /**
     * Read by RealmChangeHandler and NotifyDataRunnable; it stays null until onCreate sets it.
     */
    ViewerPagerAdapter adapter;

    private TextView nbrText;
    private TextView senderNameText;
    private TextView dateText;

    /**
     * Shown only for pages with a saveable file; each page report replaces or clears its click
     * listener.
     */
    ImageView saveButton;
    private TextView kifText;
    private LinearLayout kifLayout;

    /**
     * Filled by BackgroundRotateRunnable with the cached background image.
     */
    ImageView fakeBackground;

    private String conversationId;
    private String groupId;
    private String messageId;
    private String senderId;

    LinearLayout bottomBar;
    LinearLayout titleBar;

    /**
     * Bundle keys for the bar text and visibility written in onSaveInstanceState.
     */
    private final String extraNbrKey = "extra_nbr";
    private final String extraDateKey = "extra_date";
    private final String extraSenderKey = "extra_sender";
    private final String extraBarKey = "extra_bar";

    /**
     * Whether the bars are on screen; onSingleTap flips it, and it is saved across recreation.
     */
    private boolean barsVisible = true;

    /**
     * True from the first vertical drag until the pager goes idle; onSingleTap ignores taps during
     * that time.
     */
    boolean animating = false;

    /**
     * Full display height in pixels, set in onCreate; used as the off-screen position for the bars
     * and pager and as the drag distance at which alpha reaches 0.
     */
    int screenHeight;

    private RelativeLayout backButton;

    final void slideIn(View v, int startY) {
        // starting Y is pos if we're at the bottom, neg if at the top
        int targetY;
        // Example: with screenHeight 2000 and startY 600, targetY is 2000 and fromYDelta is -(2000
        // - 600) = -1400. The view is placed at 2000 but drawn from 600, so in 300 ms it moves
        // from where it was released to fully below the screen. With startY -600, it moves up from
        // -600 to -2000.
        if (startY > 0) {
            targetY = screenHeight;
        } else {
            targetY = -screenHeight;
        }

        TranslateAnimation animation = new TranslateAnimation(0, 0, -(targetY - startY), 0);
        animation.setDuration(300);
        animation.setAnimationListener(new SlideInAnimationListener(this));
        v.setY(targetY);
        v.startAnimation(animation);

    }

    final void slideBack(View v, int startY) {
        // AnimationSet(true) makes both animations share one interpolator.
        AnimationSet animSet = new AnimationSet(true);
        // The view jumps to Y 0 and alpha 1, while the animations start from the drag offset and
        // the matching drag alpha, so it visibly returns from where it was released. For startY
        // 500 on a 2000-pixel screen, the fade runs from 0.75 to 1.
        Animation trans = new TranslateAnimation(0, 0, startY, 0);
        trans.setDuration(300);
        animSet.addAnimation(trans);
        Animation fade = new AlphaAnimation(1 - (float) Math.abs(startY) / (float) screenHeight, 1);
        fade.setDuration(300);
        // The bars come back only when the fade ends, through BarsAnimationListener.
        fade.setAnimationListener(new BarsAnimationListener(this));
        animSet.addAnimation(fade);
        v.setY(0);
        v.setAlpha(1);
        v.startAnimation(animSet);

    }

    private void updateInfo(int index, String sender, long timestamp, int kifCount) {
        // Shows a 1-based position over the adapter count, so index 0 of 5 pages gives 1/5.
        nbrText.setText(String.valueOf(index + 1) + "/" + adapter.getCount());
        // A null sender leaves the previous sender text in place.
        if (sender != null) {
            senderNameText.setText(getResources().getString(R.string.from) + ' ' + sender);
        }
        SimpleDateFormat simpleDateFormat;
        // The clock format follows the device's 12- or 24-hour setting.
        if (DateFormat.is24HourFormat(getBaseContext())) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("hh:mm a");
        }
        // Joins a relative day span at day resolution, such as today or yesterday, with the clock
        // time of the timestamp.
        dateText.setText((DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS) + " " + simpleDateFormat.format(new Date(timestamp))).toString());
        // A zero or negative kif count hides the kif block; INVISIBLE keeps its space in the
        // layout.
        if (kifCount <= 0) {
            kifLayout.setVisibility(View.INVISIBLE);
        } else {
            kifLayout.setVisibility(View.VISIBLE);
            kifText.setText(String.valueOf(kifCount));
        }

    }

    @Override
    public void onSingleTap() {
        // Handles click action from all viewers.
        if (animating || bottomBar == null || titleBar == null) return;

        // Each bar is first moved to its final Y, and its animation starts one measured bar height
        // away, at its old position. For example, hiding puts the bottom bar at screenHeight but
        // draws it from screenHeight minus its height. This relies on the bars having been
        // measured.
        TranslateAnimation anim;
        if (!barsVisible) {
            // bars are gone (or we are starting), so bring them back
            bottomBar.setY(screenHeight - bottomBar.getMeasuredHeight());
            anim = new TranslateAnimation(0, 0, bottomBar.getMeasuredHeight(), 0);
            anim.setDuration(300);
            bottomBar.startAnimation(anim);

            titleBar.setY(0);
            anim = new TranslateAnimation(0, 0, -titleBar.getMeasuredHeight(), 0);
            anim.setDuration(300);
            titleBar.startAnimation(anim);

        } else {
            // bars are present, so hide them

            bottomBar.setY(screenHeight);
            anim = new TranslateAnimation(0, 0, -bottomBar.getMeasuredHeight(), 0);
            anim.setDuration(300);
            bottomBar.startAnimation(anim);

            titleBar.setY(-titleBar.getMeasuredHeight());
            anim = new TranslateAnimation(0, 0, titleBar.getMeasuredHeight(), 0);
            anim.setDuration(300);
            titleBar.startAnimation(anim);

        }

        // Flipped once per accepted tap, so the next tap reverses the move.
        barsVisible = !barsVisible;

    }

    @Override
    public void showMessage(int index, String sender, long timestamp, int kifCount) {
        // Plain messages never offer saving, so the save button and any listener left from the
        // previous page are cleared.
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(null);
        updateInfo(index, sender, timestamp, kifCount);
    }

    @Override
    public void showPicture(int index, String sender, long timestamp, int kifCount, File fullPath) {
        // A picture is saveable only when its page passes a path.
        if (fullPath != null) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new SavePictureClickListener(this, fullPath));
        } else {
            saveButton.setVisibility(View.GONE);
            saveButton.setOnClickListener(null);
        }
        updateInfo(index, sender, timestamp, kifCount);
    }

    @Override
    public void showSnap(int index, String sender, long timestamp, int kifCount, String filePath) {

        // A snap is saveable only when a path is passed and the file is on disk;
        // SnapSnapViewerFragment passes a path only for the user's own snaps.
        File file = null;
        if (filePath != null) file = new File(filePath);

        if (file != null && file.exists()) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new SaveVideoClickListener(this, file));
        } else {
            saveButton.setVisibility(View.GONE);
            saveButton.setOnClickListener(null);
        }

        updateInfo(index, sender, timestamp, kifCount);

    }

    @Override
    public void onAction() {
    }

    @Override
    public void onBackPressed() {
        finish();
        // Bypass default animation
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        setupWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Volume keys adjust the music stream, the MediaPlayer default that the snap pages play
        // on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        pager = (CustomViewerPager)findViewById(R.id.pager);
        fakeBackground = (ImageView)findViewById(R.id.fake_bg);
        nbrText = (TextView) findViewById(R.id.nbr);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        dateText = (TextView) findViewById(R.id.message_date);
        saveButton = (ImageView) findViewById(R.id.save);
        kifLayout = (LinearLayout) findViewById(R.id.lin_kif);
        kifText = (TextView) findViewById(R.id.nbr_kif);

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        titleBar = (LinearLayout)findViewById(R.id.title_bar);

        // obtain the screen height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize includes the system bars, so screenHeight covers the whole display;
            // below API 17, getSize gives only the area available to the app.
            Display display = getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getRealSize(displaySize);
            screenHeight = displaySize.y;
        } else {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            screenHeight = displaySize.y;
        }

        // getExtras() must be non-null here; missing ids default to empty strings.
        conversationId = getIntent().getExtras().getString("cid", "");
        groupId = getIntent().getExtras().getString("gid", "");
        messageId = getIntent().getExtras().getString("mid", "");
        senderId = getIntent().getExtras().getString("fid", "");

        Handler handler = new Handler();

        // Posted rather than called directly, so the background check runs on this thread's looper
        // after onCreate returns.
        handler.post(new BackgroundCheckRunnable(this));

        adapter = new ViewerPagerAdapter(getSupportFragmentManager(), getRealm(), senderId, groupId, conversationId);
        pager.setAdapter(adapter);
        // With no mid extra, the pager stays on its first page.
        if (messageId.length() > 0) {
            int idx = adapter.getMessagePosition(messageId);
            pager.setCurrentItem(idx);
        }

        backButton = (RelativeLayout)findViewById(R.id.rel_back_button);

        backButton.setOnClickListener(new CloseClickListener(this));

        pager.setOnVerticalScrollListener(new PagerScrollListener(this));

        // In the event of an orientation change, preserve visible elements
        if (savedInstanceState != null) {
            // Restores the bar text saved in onSaveInstanceState; pages overwrite it when they
            // report in.
            String nbr = savedInstanceState.getString(extraNbrKey);
            String date = savedInstanceState.getString(extraDateKey);
            String sender = savedInstanceState.getString(extraSenderKey);
            barsVisible = savedInstanceState.getBoolean(extraBarKey);

            if (nbr != null) nbrText.setText(nbr);
            if (date != null) dateText.setText(date);
            if (sender != null) senderNameText.setText(sender);

            if (!barsVisible) {
                // Hidden bars can be placed only after layout, so onGlobalLayout positions them
                // once they are measured.
                bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so it runs only once; below API 16 the older
        // removeGlobalOnLayoutListener name is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (!barsVisible) {
            // Hide the bars on load
            bottomBar.setY(screenHeight);
            // Uses the same off-screen positions as the hide branch of onSingleTap, but without
            // animation.
            titleBar.setY(-titleBar.getMeasuredHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is registered only while the activity is resumed, so changes during a pause
        // are missed; onResume calls onChange directly to catch up.
        FlowController.getInstance().getRealm().removeChangeListener(realmListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowController.getInstance().getRealm().addChangeListener(realmListener);
        realmListener.onChange(getRealm());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the displayed text rather than the data, so a recreated activity shows it before
        // any page reports.
        outState.putString(extraNbrKey, nbrText.getText().toString());
        outState.putString(extraDateKey, dateText.getText().toString());
        outState.putString(extraSenderKey, senderNameText.getText().toString());
        outState.putBoolean(extraBarKey, barsVisible);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set as a field initializer, so it exists before onCreate, and the same instance is added in
     * onResume and removed in onPause.
     */
    private RealmChangeListener realmListener = new RealmChangeHandler(this);


}
