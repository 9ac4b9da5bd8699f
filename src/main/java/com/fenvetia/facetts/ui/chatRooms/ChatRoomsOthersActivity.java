/*
 * Hosts a stack of chat-room, group, live and messaging screens in one frame layout and answers
 * the callbacks those screens make to their activity. The first screen is chosen once from the
 * intent's "mode_open" extra. Later screens are pushed by showFragment, which hides the screen
 * below instead of removing it, and onCancel walks back through a fixed child-to-parent table of
 * tags. currentFragmentTag is the shared state that records which screen is on top, and it
 * survives recreation through the saved instance state. Actions that change server data show an
 * indeterminate progress dialog and pass it, with the request, to a FlowController callback.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.GroupChatCloseTask;
import com.fenvetia.facetts.controller.tasks.GroupChatRemoveMemberTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.ui.broadcast.BroadCastFragment;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.ScreenHostListener;
import com.fenvetia.facetts.ui.common.OnMessageClickListener;
import com.fenvetia.facetts.ui.dialog.BanMemberDialogFragment;
import com.fenvetia.facetts.ui.live.LiveCreateCallbacks;
import com.fenvetia.facetts.ui.live.LiveCreateFragment;
import com.fenvetia.facetts.ui.live.LiveMessageFragment;
import com.fenvetia.facetts.ui.live.LiveModificationCallbacks;
import com.fenvetia.facetts.ui.live.LiveModificationFragment;
import com.fenvetia.facetts.ui.live.LiveModificationOthersFragment;
import com.fenvetia.facetts.ui.live.LiveNotifChooserFragment;
import com.fenvetia.facetts.ui.live.LiveNotifChooserListener;
import com.fenvetia.facetts.ui.live.LiveOthersCallbacks;
import com.fenvetia.facetts.ui.messages.AddContactFragment;
import com.fenvetia.facetts.ui.messages.ChatActionListener;
import com.fenvetia.facetts.ui.messages.ClickActionListener;
import com.fenvetia.facetts.ui.messages.FinishListener;
import com.fenvetia.facetts.ui.messages.MessagesListFragment;
import com.fenvetia.facetts.ui.messages.SettingsChatFragment;
import com.fenvetia.facetts.ui.messages.SettingsMediasFragment;
import com.fenvetia.facetts.ui.messages.ShareContactFragment;
import com.fenvetia.facetts.ui.messages.StateChangeListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every fragment-to-host interface its screens need, because those fragments cast their
 * activity to the interface (ChatRoomsPlusFragment throws ClassCastException in onAttach if the
 * host lacks ChatRoomsSelectionListener).
 */
public class ChatRoomsOthersActivity extends FacettActivity implements ChatRoomsGroupCreationListener, AddFragmentListener, GroupModificationCallback, GroupValidationCallback,
        ChatRoomsSelectionListener, ActivityActionListener, ScreenHostListener,LiveModificationCallbacks, LiveOthersCallbacks, LiveNotifChooserListener, LiveCreateCallbacks,
        ChatActionListener, FinishListener,StateChangeListener, ClickActionListener, OnMessageClickListener{

    /**
     * Header view whose background is taken from the facett's bubble style in setHeaderBackground.
     */
    private LinearLayout titleBar;
    /**
     * Tag of the screen on top; onCancel looks its parent up from this value, and onBackPressed
     * chooses between message handling and onCancel by it. It stays null if openFragmentByMode
     * finds no matching mode.
     */
    private String currentFragmentTag;
    /**
     * Id of the facett this activity works for, read from the intent's "fid" extra and put into
     * the arguments of most screens as "fid".
     */
    String facettId;

    /**
     * Creates the fragment through its public no-argument constructor by reflection, so fragClass
     * must have one. The new screen is added on top under tag, and the previous one is hidden
     * rather than removed so onCancel can show it again. Any exception, such as a missing
     * constructor, is only logged and no screen changes.
     */
    private void showFragment(String tag, Class fragClass, Bundle args){
        try{
            // Tells the fragments already present that another screen now covers them, before the
            // new one is added.
            refreshFragments();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment frag = (Fragment) fragClass.getConstructor().newInstance();
            if (args != null)
                frag.setArguments(args);
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            ft.add(R.id.framelayout, frag, tag);
            // Looked up before currentFragmentTag is overwritten, so this finds the outgoing
            // screen.
            Fragment currentFrag = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            if(currentFrag!=null)
                ft.hide(currentFrag);
            currentFragmentTag = tag;
            ft.commit();
            // Entering a message screen resets the keyboard workaround's bottom margin; onCancel
            // sets the menu margin again when one of these screens is left.
            if (currentFragmentTag== "message" || currentFragmentTag=="live_message")
                AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
        }catch (Exception ex){
            // The empty-string prefix makes a null exception message print as "null".
            Log.e(getClass().getName(), ""+ex.getMessage(), ex);
        }
    }

    /**
     * Opens the chat gid for facett fid under the "message" tag, which onBackPressed routes to
     * handleMessagesBack.
     */
    private void openMessages(String fid, String gid){
        Bundle b = new Bundle();
        b.putString("fid",fid);
        b.putString("gid",gid);
        showFragment("message", MessagesListFragment.class, b);
    }

    /**
     * Reads the facett from Realm and tints the header with its bubble style, falling back to the
     * default style. If the facett is missing or any Throwable occurs, the header keeps the
     * background from the layout.
     */
    private void setHeaderBackground(String fid){
        Realm realm = getRealm();
        try {
            Facett thisFacett = FlowController.getInstance().getDataAccess().getFacett(realm, fid);
            if (thisFacett != null) {
                BubbleStyle bubbleStyle = ProfileUtils.readBubbleStyle(thisFacett, BubbleStyle.getDefault());
                titleBar.setBackgroundDrawable(getResources().getDrawable(bubbleStyle.getBackgroundResId()));
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Calls onFragmentHide on every FacettFragment in the manager, hidden ones included; null
     * entries in the list are skipped.
     */
    private void refreshFragments() {
        // let the visible fragments know a new one is shown on top
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment frag : fragments) {
            if (frag != null) if (frag instanceof FacettFragment) {
                ((FacettFragment)frag).onFragmentHide();
            }
        }
    }

    /**
     * Adds only the first screen, when there is no saved state. Unlike showFragment it uses no
     * animation and hides nothing. An unknown mode logs an error, adds nothing and leaves
     * currentFragmentTag null, so a later back press takes the onCancel path.
     */
    private void openFragmentByMode(String mode) {

        Fragment fragment = null;
        Bundle b = new Bundle();
        switch (mode){
            case "plus":
                fragment = new ChatRoomsPlusFragment();
                break;
            case "group_creation":
                fragment = new ChatRoomsGroupCreationFragment();
                break;
            case "message":
                fragment = new MessagesListFragment();
                // Assumes the starting intent has extras; a missing "gid" becomes an empty string.
                b.putString("gid", this.getIntent().getExtras().getString("gid", ""));
                break;
            case "live_create":
                fragment = new LiveCreateFragment();
                break;
            case "live_message":
                fragment = new LiveMessageFragment();
                b.putString("gid", this.getIntent().getExtras().getString("gid", ""));
                break;
            case "live_modif":
                fragment = new LiveModificationFragment();
                b.putString("gid", this.getIntent().getExtras().getString("gid", ""));
                break;
            case "live_modif_others":
                fragment = new LiveModificationOthersFragment();
                b.putString("gid", this.getIntent().getExtras().getString("gid", ""));
                break;
            case "broadcast_global":
                // The broadcast screen is stored under the "message" tag, so back handling and
                // onCancel treat it like the chat screen; handleMessagesBack checks for
                // BroadCastFragment under that tag for this reason.
                mode = "message";
                fragment = new com.fenvetia.facetts.ui.broadcast.BroadCastFragment();
                break;
            case "group_modification":
                fragment = new ChatRoomsGroupModificationFragment();
                // Copies the group's members, name, picture path and id from the intent to the
                // modification screen.
                b.putStringArrayList("members",this.getIntent().getExtras().getStringArrayList("members"));
                b.putString("name", this.getIntent().getExtras().getString("name", ""));
                b.putString("picturepath", this.getIntent().getExtras().getString("picturepath", ""));
                b.putString("gid", this.getIntent().getExtras().getString("gid", ""));
                break;
            default:
                break;
        }
        if(fragment!=null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added after the switch, so every mode gets "fid" as well as any keys set above.
            b.putString("fid",facettId);
            fragment.setArguments(b);
            ft.add(R.id.framelayout,fragment, mode);
            ft.commit();
            // Example: mode "live_message" adds a LiveMessageFragment with "gid" and "fid" under
            // tag "live_message", and currentFragmentTag becomes "live_message".
            currentFragmentTag = mode;
        }else{
            Log.e("Chatroom", " no fragement here");
        }
    }

    /**
     * Resets the keyboard margin before finishing, and plays the slide-right exit animation after
     * finish.
     */
    final void closeActivity(){
        AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
        finish();
        this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    /**
     * The selected id opens as the chat's gid, with this activity's facettId as the owner fid.
     */
    @Override
    public void onFidSelected(String fid) {
            //go to messages
            openMessages(facettId, fid);
    }

    /**
     * Opens the media settings screen. The tag records which screen asked for it, and onCancel
     * uses it to return there: group modification gives "media_settings_tag_group", chat settings
     * gives "media_settings_tag", and live modification gives "media_settings_tag_live" with the
     * id sent as "cid" instead of "gid". Any other class opens nothing.
     */
    @Override
    public void openScreen(String id, Class fragClass) {

        Bundle b = new Bundle();
        b.putString("fid",facettId);
        String tag =null;
        if (fragClass == ChatRoomsGroupModificationFragment.class) {
            tag = "media_settings_tag_group";
            b.putString("gid",id);
        } else if (fragClass == SettingsChatFragment.class) {
            tag = "media_settings_tag";
            b.putString("gid",id);
        }else if (fragClass == LiveModificationOthersFragment.class) {
            tag = "media_settings_tag_live";
            b.putString("cid",id);
        }
        if (tag != null) {
            showFragment(tag,SettingsMediasFragment.class, b);
        }
    }

    @Override
    public void shareContact(String tag, String dest) {
        // The tag parameter is passed to the share screen as its "gid".
        Bundle b = new Bundle();
        b.putString("fid",facettId);
        b.putString("gid",tag);
        b.putString("dest",dest);
        showFragment("message_share_contact",ShareContactFragment.class, b);
    }

    /**
     * Sends the new name and description for the community gid. The dialog is cancelled here only
     * if building or sending the request throws synchronously; otherwise it goes to the callback
     * with the request.
     */
    @Override
    public void updateLive(String gid, String newName, String newDescription){
        final ProgressDialog prd = ProgressDialog.show(this, "", getString(R.string.loading), true);
        try {
            JSONObject props = new JSONObject();
            props.put("name", newName);
            props.put("description", newDescription);
            FlowController.getInstance().updateCommunityDetails(gid,props, new ExitOnDoneCallbackAlt(this,prd));
        } catch (Exception ee){
            prd.cancel();
            android.util.Log.e(this.getClass().getName(), "" + ee.getMessage(), ee);
        }
    }

    /**
     * With a picture, the avatar is uploaded first and GroupCreateCallback receives the gid, the
     * name and description properties and the dialog. Without one, a fresh binary key is stored
     * locally as the avatar asset, and an empty "avatarBinaryToken" is sent together with the name
     * and description.
     */
    @Override
    public void updateLiveWithImage(String gid, String newName, String newDescription, Bitmap picture){
        final ProgressDialog prd = ProgressDialog.show(this, "", getString(R.string.loading), true);
        try {
            final JSONObject props = new JSONObject();
            props.put("name", newName);
            props.put("description", newDescription);
            if (picture!= null) {
                FlowController.getInstance().uploadAvatar(facettId, gid, picture, new GroupCreateCallback(this, gid, props, prd));
            } else  {
                FlowController.getInstance().getDataAccess();
                // A new key is generated for each call, so each update without a picture stores a
                // different local asset key for gid.
                String newBinaryToken = RealmDataController.newBinaryKey();
                try {
                    FlowController.getInstance().getDataAccess().setAvatarAsset(gid, newBinaryToken);
                } catch (Throwable e){
                    e.printStackTrace();
                }
                props.put("avatarBinaryToken","");
                FlowController.getInstance().updateCommunityDetails(gid,props, new ExitOnDoneCallback(this,prd));
            }
        } catch (Exception ee){
            prd.cancel();
            android.util.Log.e(this.getClass().getName(), "" + ee.getMessage(), ee);
        }
    }

    /**
     * Creates a community under facettId; the publish flag and the avatar bitmap are passed
     * through unchanged, along with the name and description properties.
     */
    @Override
    public void createLive(String communityName, String communityDescription, boolean publish, Bitmap avatar) {
        final ProgressDialog prd = ProgressDialog.show(this, "", getString(R.string.loading), true);
        try {
            JSONObject props = new JSONObject();
            props.put("name", communityName);
            props.put("description", communityDescription);

            FlowController.getInstance().createCommunity(facettId, publish, props, avatar, new CancelOnErrorCallback( this,prd)
            );
        } catch (Exception ee){
            prd.cancel();
            android.util.Log.e(this.getClass().getName(), "" + ee.getMessage(), ee);
        }
    }

    @Override
    public void updateSetting(String id, boolean value) {
        final ProgressDialog prd = ProgressDialog.show(this, "", getString(R.string.loading), true);
        try {
            // Sends the single boolean setting for the community id; the dialog goes to
            // DismissOnDoneCallback.
            FlowController.getInstance().updateCommunityConf(id,value, new DismissOnDoneCallback( this,prd));
        } catch (Exception ee){
            prd.cancel();
            android.util.Log.e(this.getClass().getName(), "" + ee.getMessage(), ee);
        }
    }

    /**
     * The raw list is stored as a string list, so it must hold facett id strings. It then opens
     * the validation screen, whose parent in onCancel is "group_creation".
     */
    @Override
    public void onMembersSelected(ArrayList facettsId) {
        Bundle b = new Bundle();
        b.putStringArrayList("selected_facetts",facettsId);
        showFragment("group_validation", ChatRoomsGroupValidationFragment.class, b);
    }

    /**
     * Builds the create request and leaves the avatar upload to PictureUploadCallback, which gets
     * the bitmap, the name and the dialog. Example: members ["a","b"] with name "Team" are sent as
     * {"details":{"name":"Team"},"groupMembers":["a","b"]}.
     */
    @Override
    public void onGroupValidated(ArrayList selectedFacetts,String name, Bitmap bitmap) {

        final ProgressDialog prd = ProgressDialog.show(this, "", getString(R.string.loading), true);

            try {
                final String newGroupName = name;
                final Bitmap newGroupAvatar = bitmap;

                JSONObject data = new JSONObject();
                JSONObject details = new JSONObject();
                details.put("name", newGroupName);
                data.put("details", details);
                data.put("groupMembers", new JSONArray(selectedFacetts));

                FlowController.getInstance().createGroupChat(facettId, data, new PictureUploadCallback(this, newGroupAvatar, newGroupName, prd));

            } catch (Exception ee){
                prd.cancel();
                android.util.Log.e(this.getClass().getName(), "" + ee.getMessage(), ee);
            }
    }

    @Override
    public void openGroupModification(ArrayList members, String gid,String name, String picturePath) {
        // Passes the current members, name, picture path and ids to the group modification screen;
        // its parent in onCancel is "message".
        Bundle b = new Bundle();
        b.putStringArrayList("members",members);
        b.putString("name", name);
        b.putString("picturepath", picturePath);
        b.putString("fid",facettId);
        b.putString("gid",gid);
        showFragment("group_modification", ChatRoomsGroupModificationFragment.class, b);
    }

    @Override
    public void showEditTools() {
        // Like saveChanges and pickPhoto, this forwards only when a
        // ChatRoomsGroupModificationFragment is present under "group_modification"; otherwise the
        // call does nothing.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("group_modification");
        if(frag != null)
            if(frag instanceof ChatRoomsGroupModificationFragment) ((ChatRoomsGroupModificationFragment) frag).enterEditMode();
    }

    @Override
    public void openLiveModificationOthers(String cid) {
        Bundle b = new Bundle();
        b.putString("gid",cid);
        b.putString("fid",facettId);
        showFragment("live_modif_others",LiveModificationOthersFragment.class, b);
    }

    /**
     * Non-live rooms get two items (clear history, clear chatroom) and live rooms only the first,
     * so item index 0 is always clear history and index 1 exists only for non-live rooms. The
     * clicked index goes to ChatRoomsLeaveDialogListener along with gid.
     */
    @Override
    public void showClearOrLeaveDialog(String gid, boolean isLive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete));
        CharSequence listContent[];
        if(!isLive)
            listContent = new CharSequence[] {getResources().getString(R.string.clear_history),getResources().getString(R.string.clear_chatroom)};
        else
            listContent = new CharSequence[] {getResources().getString(R.string.clear_history)};
        builder.setItems(listContent, new ChatRoomsLeaveDialogListener(this,gid));
        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Hands the chosen ids to the group modification screen. When the add screen is on top,
     * onCancel then removes it and shows "group_modification" again.
     */
    @Override
    public void onMembersChosen(ArrayList ids) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("group_modification");
        if(frag != null)
            if(frag instanceof ChatRoomsGroupModificationFragment) {
                ((ChatRoomsGroupModificationFragment) frag).addMembers(ids);
                onCancel();
            }
    }

    @Override
    public void saveChanges() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("group_modification");
        if(frag != null)
            if(frag instanceof ChatRoomsGroupModificationFragment) ((ChatRoomsGroupModificationFragment) frag).saveChanges();
    }

    @Override
    public void openLiveModification(String cid) {
        // Opens under "live_modif_message", whose parent in onCancel is "live_modif_others".
        Bundle b = new Bundle();
        b.putString("gid",cid);
        b.putString("fid",facettId);
        showFragment("live_modif_message",LiveModificationFragment.class, b);
    }

    @Override
    public void addMembers(ArrayList members) {
        Bundle b = new Bundle();
        // The existing members are passed so the add screen receives the group's current list.
        b.putStringArrayList("members",members);
        b.putString("fid",facettId);
        showFragment("group_modification_add",ChatRoomsGroupModificationAddFragment.class, b);
    }
    @Override
    public void pickPhoto() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("group_modification");
        if(frag != null)
            if(frag instanceof ChatRoomsGroupModificationFragment) ((ChatRoomsGroupModificationFragment) frag).showPictureDialog();
    }

    /**
     * The live id is passed to the chooser as "cid"; back from it returns to "live_modif_others".
     */
    @Override
    public void openLiveNotifChooser(String gid) {
        Bundle b = new Bundle();
        b.putString("fid",facettId);
        b.putString("cid",gid);
        showFragment("live_notif_chooser_tag",LiveNotifChooserFragment.class, b);
    }

    /**
     * Unlike refreshFragments, this calls refreshData on every FacettFragment, hidden ones
     * included.
     */
    @Override
    public void refreshAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment frag : fragments) {
            if (frag != null) if (frag instanceof FacettFragment)
                ((FacettFragment)frag).refreshData();
        }
    }

    @Override
    public void openChatSettings(String gid) {
        // Opens chat settings under "chat_settings_tag"; onCancel returns from it to "message",
        // and media settings opened from it return here.
        Bundle b = new Bundle();
        b.putString("fid",facettId);
        b.putString("gid",gid);
        showFragment("chat_settings_tag",SettingsChatFragment.class, b);
    }

    @Override
    public void removeGroup() {
       // the owner closes the group, any other member leaves it
       String gid = ((ChatRoomsGroupModificationFragment) getSupportFragmentManager().findFragmentByTag("group_modification")).groupId;
       // An editable room starts the close task with [gid]; otherwise the remove-member task gets
       // [facettId, facettId, gid], with this facett as both values before the gid.
       if (FlowController.getInstance().getDataAccess().findOrCreateChatRoom(getRealm(), facettId, gid).isEditable())
           FlowController.getInstance().startAsyncTask(GroupChatCloseTask.class, new ArrayList<>(Arrays.asList(gid)));
       else
           FlowController.getInstance().startAsyncTask(GroupChatRemoveMemberTask.class, new ArrayList<>(Arrays.asList(facettId, facettId, gid)));
       // Only when a MessagesListFragment is under "message" is it marked removed and the activity
       // closed; otherwise the activity stays on the current screen.
       Fragment frag = getSupportFragmentManager().findFragmentByTag("message");
       if(frag != null)
           if(frag instanceof MessagesListFragment) {
               ((MessagesListFragment) frag).setRemoved(true);
               closeActivity();
           }
    }

    @Override
    public void openAddContact(String dest) {
        Bundle b = new Bundle();
        b.putString("dest",dest);
        b.putString("fid",facettId);
        showFragment("message_add_contact",AddContactFragment.class, b);
    }

    /**
     * The "message" tag can hold either the chat list or the broadcast screen (see
     * broadcast_global), so both types are checked and the back press is passed on. This method
     * itself neither removes a screen nor closes the activity.
     */
    public void handleMessagesBack(){
        Fragment frag = getSupportFragmentManager().findFragmentByTag("message");
        if (frag != null) if (frag instanceof MessagesListFragment) {
            ((MessagesListFragment) frag).onBackPressed();
        }
        // Looked up again after the first back handler has run.
        frag = getSupportFragmentManager().findFragmentByTag("message");
        if (frag != null) if (frag instanceof com.fenvetia.facetts.ui.broadcast.BroadCastFragment) {
            ((com.fenvetia.facetts.ui.broadcast.BroadCastFragment) frag).onBackPressed();
        }
    }

    /**
     * Maps the top screen's tag to its parent. Tags absent from the table, such as "message",
     * "live_message", "plus", "group_creation" or "live_create", have no parent and the activity
     * closes. Example: with "media_settings_tag" on top, the parent is "chat_settings_tag"; the
     * media screen is removed, chat settings is shown, and that becomes the current tag.
     */
    @Override
    public void onCancel() {
        String previous = null;
        switch (currentFragmentTag){
            case "chat_settings_tag":
            case "message_share_contact":
                previous = "message";
                break;
            case "message_add_contact":
                previous = "message";
                break;
            case "group_validation":
                previous = "group_creation";
                break;
            case "group_modification":
                previous = "message";
                break;
            case "group_modification_add":
                previous = "group_modification";
                break;
            case "live_notif_chooser_tag":
            case "live_modif_message":
                previous = "live_modif_others";
                break;
            case "live_modif_others":
                previous = "live_message";
                break;
            case "media_settings_tag":
                previous = "chat_settings_tag";
                break;
            case "media_settings_tag_group":
                previous = "group_modification";
                break;
            case "media_settings_tag_live":
                previous = "live_modif_others";
                break;
        }
        if(previous==null){
                closeActivity();
        }
        else{
                    // Leaving a message screen restores the menu bottom margin; returning to one
                    // resets it, matching showFragment.
                    if(currentFragmentTag=="message" || currentFragmentTag=="live_message")
                            AndroidKeyboardWorkaround.getInstance().setMenuBottomMargin();
                    if(previous == "message" || previous =="live_message")
                        AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
            Log.i("HeaderActivity", "onBackClick current:" + currentFragmentTag + " new:" + previous);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in);
            // The top screen is removed, not hidden, so going back discards its state.
            Fragment currentFrag = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                if(currentFrag!=null)
                    ft.remove(currentFrag);
            // If the parent screen is not in the manager, the activity closes; the transaction is
            // still committed below.
            Fragment previousFrag = getSupportFragmentManager().findFragmentByTag(previous);
            if(previousFrag!=null)
                ft.show(previousFrag);
            else{
                closeActivity();
            }
            currentFragmentTag = previous;
            ft.commit();
        }
    }


    /**
     * Request code 12555 is handled here by result code. Any other request code is passed to the
     * top screen, but only when the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 12555:
                // Result 2 with data shows a progress dialog, returns the "fid" extra with result
                // 2 to this activity's caller and finishes.
                if (resultCode == 2) {
                    if (data != null) {
                        String fid = data.getExtras().getString("fid");
                        ProgressDialog prd = ProgressDialog.show(
                                ChatRoomsOthersActivity.this,
                                getResources()
                                        .getString(
                                                R.string.talk_member),
                                getResources()
                                        .getString(
                                                R.string.crash_toast_text),
                                true);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("fid",
                                fid);
                        setResult(2, returnIntent);
                        finish();
                    }
                } else if (resultCode == 1211) {
                    // Result 1211 reads the "fiddst" id and opens a ban dialog with that contact's
                    // display name, this facett's id, the contact's id and the intent's gid as
                    // "cid". It uses the framework fragment manager because
                    // BanMemberDialogFragment is an android.app.DialogFragment.
                    String fid = data.getExtras().getString("fiddst");
                    DialogFragment dialog = new BanMemberDialogFragment();
                    Bundle b = new Bundle();
                    b.putString("contact_name", FlowController.getInstance().getFacett(getRealm(), fid).getDisplayName());
                    b.putString("mother_fid", facettId);
                    b.putString("contacts.fid", fid);
                    b.putString("cid", getIntent().getExtras().getString("gid", ""));
                    dialog.setArguments(b);
                    dialog.show(getFragmentManager(), "dialog");
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    try {
                        Fragment frag =null;
                        // With no current tag, the result is sent to the "live_create" screen
                        // instead.
                        if(currentFragmentTag==null) {
                            frag = getSupportFragmentManager().findFragmentByTag("live_create");
                        }else{
                            frag = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                        }
                        if (frag!= null) {
                            // Forwards the result to the top screen by calling its
                            // onActivityResult directly.
                            frag.onActivityResult(requestCode, resultCode, data);
                        } else {
                            Log.e(getClass().getName(), " got picture but fragment .. help");
                        }
                    } catch (Exception ee){
                        Log.e(getClass().getName(), ""+ee.getMessage(), ee);
                    }
                }
        }

    }
    @Override
    public void onBackPressed(){
        // The chat screen gets its own back handling through handleMessagesBack; every other tag
        // goes through the parent table in onCancel.
        if(currentFragmentTag.equals("message")){
            handleMessagesBack();
        }else{
            onCancel();
        }
    }

    /**
     * The order matters: the layout is set before the header view is found, the keyboard
     * workaround is installed before any screen is added, and facettId is read before
     * setHeaderBackground and openFragmentByMode, which both use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_rooms_others);

        setupWindow();

        AndroidKeyboardWorkaround.install(this);

        facettId = getIntent().getExtras().getString("fid","");

        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        setHeaderBackground(facettId);


        // On a first start the screen is chosen from "mode_open". After recreation only the tag is
        // restored, because the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            openFragmentByMode(getIntent().getExtras().getString("mode_open", ""));

        } else {
            currentFragmentTag = savedInstanceState.getString("currentShowFragmentTag");
        }
        // Marks the application visible while this activity exists; onDestroy clears the flag.
        FacettsApplication application = (FacettsApplication) getApplication();
            application.setAppVisible(true);
    }
    @Override
    protected void onDestroy() {
        FacettsApplication application = (FacettsApplication) getApplication();
        application.setAppVisible(false);
        super.onDestroy();

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key onCreate reads back on recreation.
        outState.putString("currentShowFragmentTag", currentFragmentTag);
        super.onSaveInstanceState(outState);
    }
}
