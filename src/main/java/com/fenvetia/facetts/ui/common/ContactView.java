/*
 * A profile card that inflates contact_view into itself and sets the avatar area to full screen
 * width and two fifths of the screen height. Setters fill in the name, pseudo, title, description,
 * member count, acronym and a list of network chips. Two avatar views share one slot:
 * showCachedAvatar shows cachedAvatarView and hides avatarView, while showAvatar and
 * setdisplayName do the reverse. INVISIBLE is used so the hidden one keeps its space. Network
 * chips are wrapped into horizontal rows that fit the screen width minus 40dp.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.promote.PromoteAvatarView;
import com.fenvetia.facetts.util.ImageUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ContactView extends LinearLayout {

    private TextView displayNameView;
    private TextView pseudoView;
    private TextView titleView;
    private TextView descriptionView;
    private SearchAvatarView cachedAvatarView;
    PromoteAvatarView avatarView;
    /**
     * Passed to avatarView by setAvatarClass and again on each refreshAvatar; null until
     * setAvatarClass is called.
     */
    Class avatarClass;

    private boolean avatarBackSet;

    private LinearLayout membersContainer;
    private TextView membersCountView;
    private LinearLayout networksContainer;
    private LinearLayout acronymContainer;
    private TextView acronymView;

    /**
     * Built before bindViews in every constructor.
     */
    private Runnable pendingRunnable;
    private Handler handler;

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingRunnable = new AvatarUpdateTask(this);
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pendingRunnable = new AvatarUpdateTask(this);
        bindViews();
    }

    public ContactView(Context context) {
        super(context);
        pendingRunnable = new AvatarUpdateTask(this);
        bindViews();
    }

    private void bindViews() {
        // Inflated with a null root, so the root's layout params are lost; MATCH_PARENT params are
        // set explicitly before adding.
        View contact= inflate(getContext(), R.layout.contact_view, null);

        contact.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contact);

        displayNameView = (TextView) contact.findViewById(R.id.display_name);
        pseudoView = (TextView) contact.findViewById(R.id.pseudo);
        titleView = (TextView) contact.findViewById(R.id.title);
        descriptionView = (TextView) contact.findViewById(R.id.description);
        cachedAvatarView = (SearchAvatarView) contact.findViewById(R.id.avatar_cached);
        avatarView = (PromoteAvatarView) contact.findViewById(R.id.avatar);
        membersCountView = (TextView) contact.findViewById(R.id.nbr_members);
        membersContainer = (LinearLayout) contact.findViewById(R.id.nbr_members_lin);
        networksContainer = (LinearLayout) contact.findViewById(R.id.networks_lin);
        acronymContainer = (LinearLayout) contact.findViewById(R.id.acronym_container);
        acronymView = (TextView) contact.findViewById(R.id.acronym);

        RelativeLayout relativeLayout = (RelativeLayout)contact.findViewById(R.id.rel_avatar);
        ViewGroup.LayoutParams relativeLayoutParams = relativeLayout.getLayoutParams();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        relativeLayoutParams.width = width;
        // Example: a 1080x1920 screen makes the avatar area 1080x768, using integer division.
        relativeLayoutParams.height = 2 * height / 5;
        relativeLayout.setLayoutParams(relativeLayoutParams);

        // Bound to the looper of the thread that runs the constructor.
        handler = new Handler();
    }

    public void refreshAvatar() {
        if (avatarView != null) {
            avatarView.start(avatarClass);
        }
    }

    /**
     * Example: 12 produces "12 " followed by the members string. Each call replaces the click
     * listener, which holds the given group id and name.
     */
    public void setMembersCount(int nbrMembers, final String groupID, final String groupName, final Activity activity) {
        membersContainer.setVisibility(View.VISIBLE);
        membersCountView.setText(String.valueOf(nbrMembers)+" "+getResources().getString(R.string.members));
        membersContainer.setOnClickListener(new MembersClickListener(ContactView.this, activity, groupID, groupName));
    }

    public void showCachedAvatar(Activity activity, String pathPicture, String name, ExecutorService executor) {
        avatarView.setVisibility(View.INVISIBLE);
        cachedAvatarView.setVisibility(View.VISIBLE);
        cachedAvatarView.showCachedAvatar(activity, pathPicture, name, executor);
    }

    public void showAvatar(Activity activity, ExecutorService executor, Facett facett, boolean isContact) {
        avatarView.setVisibility(View.VISIBLE);
        cachedAvatarView.setVisibility(View.INVISIBLE);
        avatarView.loadFacett(activity, executor, facett, isContact);
    }

    public void setAvatarClass(Class thisClass) {
        avatarClass = thisClass;
        if (avatarView != null) {
            avatarView.setAvatarClass(avatarClass);
        }
    }

    /**
     * Each entry is read as [1] name, [2] id, [3] bubble style, so every array needs at least four
     * elements; [0] is not read. Rows are appended without clearing earlier ones, so a second call
     * adds more chips. An empty list still shows the container.
     */
    public void setNetworks(List<String[]> networks, final String groupName, final Activity activity) {
        networksContainer.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int screenSize = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Available row width is the display width minus 40dp of margins.
        screenSize -= ImageUtils.dpToPx(40);
        for (String[] infos : networks) {
            final String name = infos[1];
            final String id = infos[2];
            SizeAdjustingTextView tv = new SizeAdjustingTextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
            layoutParams.gravity = Gravity.CENTER;
            tv.setPadding(ImageUtils.dpToPx(2), 0, ImageUtils.dpToPx(2), 0);
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER);
            tv.setText(name);
            tv.setTextColor(Color.WHITE);
            tv.setLines(1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            // mutate gives this chip its own drawable state, so setColor does not recolour other
            // views using network_corner.
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(
                    R.drawable.network_corner).mutate();
            BubbleStyle style = BubbleStyle.fromString(infos[3]);
            drawable.setColor(getResources().getColor(
                    style.getColorResId()));
            tv.setBackgroundDrawable(drawable);
            // Measuring with 0 (UNSPECIFIED) yields the chip's natural width, which is compared
            // against the current row below.
            tv.measure(0, 0);
            tv.setOnClickListener(new NetworkClickListener(ContactView.this, activity, groupName, id));
            linearLayout.measure(0, 0);
            // Example: with 1000px available, a 700px row and a 350px chip, the row is added and
            // the chip starts a new one. A chip wider than the limit on an empty row first adds
            // that empty row.
            if (linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() > screenSize) {
                networksContainer.addView(linearLayout);
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            linearLayout.addView(tv);
        }
        // Adds the last row, which the loop never flushes.
        if (linearLayout.getChildCount() > 0) {
            networksContainer.addView(linearLayout);
        }
    }

    public void setAcronym(String acronym) {
        // The acronym takes the pseudo's place; setPseudo makes the pseudo visible again but does
        // not hide the acronym.
        pseudoView.setVisibility(View.GONE);
        acronymContainer.setVisibility(View.VISIBLE);
        acronymView.setText(acronym);
    }

    public void setAvatarBackBitmap(boolean bitmap) {

        // This flag is recorded but not read anywhere in this class.
        avatarBackSet = true;
        avatarView.setBitmapBackground(bitmap);

    }

    public void setAvatarBackColor(int color) {

        avatarView.setFrameColor(color);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setDisplayName(String displayName) {
        displayNameView.setText(displayName);
    }

    public void setPseudo(String pseudo) {
        pseudoView.setVisibility(View.VISIBLE);
        pseudoView.setText("@"+pseudo);
    }



    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Unlike setDisplayName, this sends the name to the avatar view and switches the slot to it.
     */
    public void setdisplayName(String displayName) {
        avatarView.setVisibility(View.VISIBLE);
        cachedAvatarView.setVisibility(View.INVISIBLE);
        avatarView.setdisplayName(displayName);
    }
}
