/*
 * Lets the user forward text or an image shared from another app through an ACTION_SEND intent.
 * onCreate reads the shared content into sharedText or imageBytes, shows a preview and adds a
 * contact chooser fragment. Picking a contact, group or live target records that destination and
 * brings in a facett chooser. Picking a facett stores the message, starts a send task and hands a
 * Message notification JSON to SplashScreenActivity before finishing. Back steps from the facett
 * chooser to the contact chooser, and each screen change resizes the preview so it stays within a
 * third of the space below the title bar.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.SendMessageTask;
import com.fenvetia.facetts.controller.tasks.SendPictureTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.RightImageView;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.share.OnShareContactsChoosed;
import com.fenvetia.facetts.ui.share.OnShareFacettsChoosed;
import com.fenvetia.facetts.ui.share.ShareContactsChoiceFragment;
import com.fenvetia.facetts.ui.share.ShareMyFacettsChoiceFragment;
import com.fenvetia.facetts.util.ImageUtils;

import org.json.JSONObject;

public class ShareReceiverActivity extends FacettActivity implements ActivityActionListener, OnShareFacettsChoosed, OnShareContactsChoosed {

    private RightImageView contentImage;
    private TextView contentText;
    private LinearLayout fromLayout;
    private TextView asLabel;
    private TextView displayNameView;
    private LinearLayout titleBarLayout;
    private LinearLayout messageContainerLayout;
    private LinearLayout marginBottomLayout;
    private RelativeLayout containerLayout;
    /**
     * Set only for text/ shares and null for images, so onFacettChosen takes the picture branch
     * when this is null.
     */
    private String sharedText;
    /**
     * Tag of the fragment on screen, either contacts_list or facetts_list; onBackPressed and
     * onFacettChosen look fragments up by it.
     */
    private String currentFragmentTag;
    /**
     * True until the first window focus change, when views have been measured and the initial
     * sizing can run.
     */
    private boolean layoutPending;
    /**
     * One third as a float: the preview container is capped at this share of the decor view height
     * minus the title bar.
     */
    private float heightRatio = 0.33333334f;
    /**
     * The choice callbacks set exactly one of groupId, liveId and contactId and clear the other
     * two; onFacettChosen branches on whichever is non-null.
     */
    private String groupId;
    private String liveId;
    private String contactId;
    private Uri sharedImageUri;
    /**
     * Rotated image bytes built in onCreate; stays null if loading fails before assignment, which
     * makes onFacettChosen refuse the picture send.
     */
    private byte[] imageBytes;
    private ProgressDialog progressDialog;

    @Override
    public void onContactChosen(String cid, String displayName) {
        contactId = cid;
        groupId = null;
        liveId=null;
        showFacettChoice(displayName, "dest_contact", contactId);
    }

    @Override
    public void onGroupChosen(String gid, String displayName) {
        contactId = null;
        groupId = gid;
        liveId=null;
        showFacettChoice(displayName, "dest_group", groupId);
    }

    @Override
    public void onLiveChosen(String cid, String displayName) {
        contactId = null;
        groupId = null;
        liveId=cid;
        showFacettChoice(displayName, "dest_live", liveId);
    }

    /**
     * Hides the contact list rather than removing it, so onBackPressed can show it again. Adds the
     * facett chooser with the destination type and id as arguments, and swaps the header from the
     * as label to the from row showing the chosen name.
     */
    private void showFacettChoice(String displayName, String destType, String destValue) {

        Fragment listFragment = getSupportFragmentManager().findFragmentByTag("contacts_list");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(listFragment);
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        Fragment facettsFragment = new ShareMyFacettsChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dest_type", destType);
        bundle.putString("dest_value", destValue);
        facettsFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.framelayout, facettsFragment, "facetts_list");
        fragmentTransaction.commit();
        currentFragmentTag = "facetts_list";
        displayNameView.setText(" " + displayName);
        asLabel.setVisibility(View.INVISIBLE);
        fromLayout.setVisibility(View.VISIBLE);
        // cap the preview container at a fraction of the space below the title bar
        int decodorViewHeight = getWindow().getDecorView().getMeasuredHeight();
        int titleBarHeight = titleBarLayout.getMeasuredHeight();
        float maxHeight = decodorViewHeight - titleBarHeight;
        float partialHeight = heightRatio * maxHeight;
        // The from row takes the place of the as label, so its measured height is added and the
        // label's subtracted; these heights come from the last layout pass.
        int contentHeight = messageContainerLayout.getMeasuredHeight() + fromLayout.getMeasuredHeight() - asLabel.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginBottomLayout.getLayoutParams();
        // The bottom spacer is sized to match the header row that is now visible.
        layoutParams.height = fromLayout.getMeasuredHeight();
        marginBottomLayout.setLayoutParams(layoutParams);
        // With a 1920 px decor view and a 160 px title bar, partialHeight is 0.33333334 × 1760 ≈
        // 586.67, cast to 586; content of 400 px keeps 400, while content of 700 px is cut to 586.
        if (contentHeight < (int) partialHeight) {
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
            contentLayoutParams.height = contentHeight;
            containerLayout.setLayoutParams(contentLayoutParams);
        } else {
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
            contentLayoutParams.height = (int) partialHeight;
            containerLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    public void onFacettChosen(String fid,String entityName) {
        // The fragment under currentFragmentTag is cast to SingleFacettFragment, and its selection
        // is locked so a second tap cannot start another send while this one runs.
        SingleFacettFragment facettFragment = (SingleFacettFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        facettFragment.lockSelection();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        JSONObject jo = new JSONObject();
        // Any Throwable here, including the IllegalStateException below, dismisses the dialog and
        // unlocks the selection, leaving the user on the chooser to try again.
        try {
            Intent notifIntent = new Intent(this, SplashScreenActivity.class);
            jo.put("notifType", NotificationType.Message.toString());
            jo.put("fid",fid);
            String gidToSend = null;
            String destToSend = null;
            // A contact needs a chat room for this facett: getOrCreateChatRoom supplies it, its
            // gid becomes the room and the contact id stays the send target. Groups and lives use
            // their own id for both.
            if (contactId != null) {
                gidToSend = FlowController.getInstance().getDataAccess().getOrCreateChatRoom(getRealm(), fid, contactId).getGid();
                jo.put("dest_gid", gidToSend);
                destToSend = contactId;
            } else if (groupId != null) {
                jo.put("gid", groupId);
                gidToSend = groupId;
                destToSend = groupId;
            } else if (liveId != null) {
                jo.put("cid", liveId);
                gidToSend = liveId;
                destToSend = liveId;
            }
            // Text is checked first; live destinations go through the live-specific store and send
            // methods, the others through the group ones.
            if (gidToSend != null && destToSend != null && sharedText != null) {
                if(liveId !=null){
                    sendTextToLive(fid, destToSend, gidToSend);
                }else {
                    sendTextToGroup(fid, destToSend, gidToSend);
                }
            } else if (gidToSend != null && destToSend != null && sharedImageUri != null) {
                // Shows a toast and then throws, so the catch below restores the chooser instead
                // of finishing.
                if (imageBytes == null) {
                    Toast.makeText(this, getString(R.string.not_sent), Toast.LENGTH_SHORT).show();
                    throw new IllegalStateException("image not loaded");
                }
                if(liveId!=null) {
                    sendPictureToLive(fid, destToSend, gidToSend);
                }else {
                    sendPictureToGroup(fid, destToSend, gidToSend);
                }
            }
            // Reached once a send has been started. The send methods catch their own errors, so a
            // failure inside them still arrives here and the activity finishes.
            notifIntent.putExtra("notif_notif", jo.toString());
            startActivity(notifIntent);
            progressDialog.dismiss();
            finish();
        } catch (Throwable e) {
            progressDialog.dismiss();
            facettFragment.unlockSelection();
            e.printStackTrace();
        }
    }

    /**
     * Records the text through addMessageInChatRoom first, because the returned message id is one
     * of the task's arguments; errors are only printed.
     */
    private void sendTextToGroup(String fid, String destToSend, String gidToSend) {
        try {
            String msgId = FlowController.getInstance().getDataAccess().addMessageInChatRoom(fid, gidToSend, sharedText);
            new SendMessageTask(new ShareReceiverForwardingCallbackOne(this)).execute(fid, destToSend, sharedText, msgId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like sendTextToGroup, but stores the text with addTextMessage and reports to a
     * different callback.
     */
    private void sendTextToLive(String fid, String destToSend, String gidToSend) {
        try {
            String msgId = FlowController.getInstance().getDataAccess().addTextMessage(fid, gidToSend, sharedText);
            new SendMessageTask(new ShareReceiverForwardingCallbackTwo(this)).execute(fid, destToSend, sharedText, msgId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the bytes under a fresh binary key, both as binary and as picture, then records a
     * picture message holding that key. The send task receives the key and message id, not the
     * bytes. An OutOfMemoryError gets its own toast; other errors are logged.
     */
    private void sendPictureToGroup(String fid, String destToSend, String gidToSend) {
        String binaryKey = null;
        try {
            if( imageBytes != null) {
                binaryKey = FlowController.getInstance().getDataAccess().newBinaryKey();
                FlowController.getInstance().getImageStore().getCache().putBinary(binaryKey, MediaType.IMAGE, imageBytes);
                FlowController.getInstance().getImageStore().getCache().putPicture(binaryKey, MediaType.IMAGE, imageBytes);
                String msgId = FlowController.getInstance().getDataAccess().addPictureMessageForUser(fid, gidToSend, binaryKey);
                new SendPictureTask(new ShareReceiverForwardingCallbackThree(this)).execute(fid, destToSend, binaryKey, msgId);
            }
        } catch (OutOfMemoryError oome) {
            Log.e(getClass().getName(), "outOfMemorry");
            Toast.makeText(this, "Out of Memory", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Log.e(getClass().getName() + "-sendPicture", "" + e.getMessage(), e);
        }
    }

    /**
     * Differs from sendPictureToGroup by caching the bytes only as binary and recording the
     * message through addPictureMessage.
     */
    private void sendPictureToLive(String fid, String destToSend, String gidToSend) {
        String binaryKey = null;
        try {
            if( imageBytes != null) {
                binaryKey = FlowController.getInstance().getDataAccess().newBinaryKey();
                FlowController.getInstance().getImageStore().getCache().putBinary(binaryKey, MediaType.IMAGE, imageBytes);
                String msgId = FlowController.getInstance().getDataAccess().addPictureMessage(fid, gidToSend, binaryKey);
                new SendPictureTask(new ShareReceiverForwardingCallbackFour(this)).execute(fid, destToSend, binaryKey, msgId);
            }
        } catch (OutOfMemoryError oome) {
            Log.e(getClass().getName(), "outOfMemorry");
            Toast.makeText(this, "Out of Memory", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Log.e(getClass().getName() + "-sendPicture", "" + e.getMessage(), e);
        }
    }

    @Override
    public void onAction() {

    }

    /**
     * On the contact list, default back handling applies. On the facett list it reverses
     * showFacettChoice: it shows the hidden contact list, removes the facett chooser and brings
     * back the as label.
     */
    @Override
    public void onBackPressed() {
        if (currentFragmentTag.equals("contacts_list")) {
            super.onBackPressed();
        } else {
            Fragment contactsFragment = getSupportFragmentManager().findFragmentByTag("contacts_list");
            Fragment facettsFragment = getSupportFragmentManager().findFragmentByTag("facetts_list");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in);
            fragmentTransaction.show(contactsFragment);
            fragmentTransaction.remove(facettsFragment);
            fragmentTransaction.commit();
            currentFragmentTag = "contacts_list";
            asLabel.setVisibility(View.VISIBLE);
            fromLayout.setVisibility(View.INVISIBLE);
            int decodorViewHeight = getWindow().getDecorView().getMeasuredHeight();
            int titleBarHeight = titleBarLayout.getMeasuredHeight();
            float maxHeight = decodorViewHeight - titleBarHeight;
            float partialHeight = heightRatio * maxHeight;
            // Inverse of the adjustment in showFacettChoice: adds the as label's height and
            // subtracts the from row's.
            int contentHeight = messageContainerLayout.getMeasuredHeight() + asLabel.getMeasuredHeight() - fromLayout.getMeasuredHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginBottomLayout.getLayoutParams();
            layoutParams.height = asLabel.getMeasuredHeight();
            marginBottomLayout.setLayoutParams(layoutParams);
            if (contentHeight < (int) partialHeight) {
                LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                contentLayoutParams.height = contentHeight;
                containerLayout.setLayoutParams(contentLayoutParams);
            } else {
                LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                contentLayoutParams.height = (int) partialHeight;
                containerLayout.setLayoutParams(contentLayoutParams);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_receiver);
        setupWindow();
        layoutPending = true;
        contentText = ((TextView) findViewById(R.id.content_text));
        contentImage = ((RightImageView) findViewById(R.id.content_image));
        asLabel = ((TextView) findViewById(R.id.as));
        fromLayout = ((LinearLayout) findViewById(R.id.from));
        displayNameView = ((TextView) findViewById(R.id.display_name));
        marginBottomLayout = ((LinearLayout) findViewById(R.id.marginBottom));
        titleBarLayout = ((LinearLayout) findViewById(R.id.title_bar));
        messageContainerLayout = ((LinearLayout) findViewById(R.id.message_container));
        containerLayout = ((RelativeLayout) findViewById(R.id.rel_container));
        ((RelativeLayout) findViewById(R.id.rel_back_button)).setOnClickListener(new BackPressClickListener(this));
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                // Only ACTION_SEND with a text/ or image/ MIME type fills the preview; any other
                // intent leaves both sharedText and sharedImageUri null.
                if (intent.getType().startsWith("text/")) {
                    sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    contentText.setText(sharedText);
                    contentText.setVisibility(View.VISIBLE);
                    contentImage.setVisibility(View.GONE);
                } else if (intent.getType().startsWith("image/")) {
                    sharedImageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String imgPath = null;
                    try {
                        try {
                            // ExifInterface needs a file path; if ImageUtils cannot resolve one or
                            // throws, the URI's own path is tried.
                            imgPath = ImageUtils.getPath(this, sharedImageUri);
                        } catch (Exception e) {
                            imgPath = null;
                        }
                        if (imgPath == null) {
                            imgPath = sharedImageUri.getPath();
                        }
                        ExifInterface exif = new ExifInterface(imgPath);
                        String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                        Log.i(getClass().getName(), "orientation: " + orientation);
                        // Decodes the full bitmap from the content stream and turns it into bytes
                        // rotated per the EXIF orientation. It then decodes those bytes again, so
                        // the preview shows exactly what will be sent.
                        Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(sharedImageUri));
                        imageBytes = ImageUtils.toRotatedBytes(bm, ImageUtils.getRotation(orientation));
                        bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        contentImage.setImageBitmap(bm);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    contentText.setVisibility(View.GONE);
                    contentImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // The contact chooser is always the first screen, under the contacts_list tag that
        // showFacettChoice and onBackPressed look up.
        Fragment frag = new ShareContactsChoiceFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.framelayout, frag, "contacts_list");
        fragmentTransaction.commit();
        currentFragmentTag = "contacts_list";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured heights are still zero during onCreate, so the first sizing waits for the first
        // focus change; clearing the flag keeps later focus changes from resizing again.
        if (layoutPending) {
            layoutPending = false;
            int decodorViewHeight = getWindow().getDecorView().getMeasuredHeight();
            int titleBarHeight = titleBarLayout.getMeasuredHeight();
            float maxHeight = decodorViewHeight - titleBarHeight;
            float partialHeight = heightRatio * maxHeight;
            int asHeight = asLabel.getMeasuredHeight();
            // At start the as label is the visible header row, so its height is added to the
            // message container's.
            int contentHeight = messageContainerLayout.getMeasuredHeight() + asHeight;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginBottomLayout.getLayoutParams();
            layoutParams.height = asLabel.getMeasuredHeight();
            marginBottomLayout.setLayoutParams(layoutParams);
            if (contentHeight < (int) partialHeight) {
                LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                contentLayoutParams.height = contentHeight;
                containerLayout.setLayoutParams(contentLayoutParams);
            } else {
                LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                contentLayoutParams.height = (int) partialHeight;
                containerLayout.setLayoutParams(contentLayoutParams);
            }
        }
    }
}
