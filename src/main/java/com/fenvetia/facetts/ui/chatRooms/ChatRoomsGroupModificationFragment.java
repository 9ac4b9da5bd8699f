/*
 * Shows an existing group chat's members, name and picture, and lets an editable group be changed.
 * onCreateView reads the ids, member list and name from the arguments, fills the header and list
 * through onRealmReady, and uses the room's editable flag to choose between leave-group controls
 * and edit controls. enterEditMode and exitEditMode switch the toolbar buttons and the adapter's
 * selection mode, and animate the delete and shared-media sections. exitEditMode restores the
 * original snapshots, while saveChanges compares members with originalMembers, writes each change
 * locally and queues an async task for it. Bitmaps are written to cache files in
 * onSaveInstanceState and decoded back in onCreateView.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GroupChatAddMemberTask;
import com.fenvetia.facetts.controller.tasks.GroupChatRemoveMemberTask;
import com.fenvetia.facetts.controller.tasks.GroupChatUpdateDetailsTask;
import com.fenvetia.facetts.controller.tasks.SendGroupPictureTask;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.ResizeAnimation;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsGroupModificationFragment extends FacettFragment {
    private EditText nameInput;

    public TextView editButton;
    public TextView cancelButton;
    public TextView saveButton;
    private TextView deleteGroupButton;
    private TextView memberCountText;
    ImageView groupPictureView;

    private ListView listView;
    private View headerView;
    ChatRoomsGroupModificationAdapter adapter;

    /**
     * Picture currently shown. saveChanges uploads it only when it is a different object from
     * oldBitmap.
     */
    Bitmap currentBitmap;
    /**
     * Picture loaded from the room's stored asset or from saved state. exitEditMode reverts to it,
     * and onRealmReady skips loading the asset once it is set.
     */
    private Bitmap oldBitmap;

    GroupModificationCallback listener;
    private LinearLayout deleteGroupLayout;
    private LinearLayout mediasLayout;
    private ExecutorService executor;
    private LinearLayout sharedMediaLayout;
    /**
     * Stays -1 until the first enterEditMode measures the shared-media section. exitEditMode
     * expands that section only when a height is known.
     */
    private int sharedMediaHeight = -1;

    String groupId;
    private String facetId;
    public ImageView backButton;
    /**
     * Working list of member facett ids edited on screen. originalMembers is the snapshot from
     * creation or from the last save, and saveChanges compares the two.
     */
    ArrayList members;
    private ArrayList originalMembers;
    private String originalName;
    /**
     * Set by enterEditMode. handleBack reads it to decide between leaving edit mode and closing
     * the screen.
     */
    boolean editing = false;
    /**
     * Registered with the image store only while the group picture file is not yet available. It
     * is removed again in onDetach.
     */
    com.fenvetia.facetts.common.media.DataChangeListener mediaCallback = new AvatarDownloadCallback(this);
    Comparator memberComparator = new PseudonymComparator(this);

    /**
     * The number comes from the argument, while the singular or plural string follows
     * members.size(). For example, a count of 3 with three members gives "3 " followed by the
     * plural string.
     */
    private void updateMemberCount(int count) {
        String text = String.valueOf(count) + " ";
        text += members.size() == 1 ? getResources().getString(R.string.member) : getResources().getString(R.string.members);
        memberCountText.setText(text);
    }

    /**
     * Without an activity there is no UI thread to post to, so the result is dropped. Otherwise
     * PictureResultHandler handles the intent on the UI thread.
     */
    private void handlePictureResult(final Intent pData) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new PictureResultHandler(this, pData));
    }

    /**
     * Offers two choices, camera and album, in that order. ImagePickerDialogListener receives the
     * chosen index, and the dialog can be dismissed with back or a touch outside it.
     */
    final void showPictureDialog(){
        AlertDialog.Builder pictureDialogBuilder = new AlertDialog.Builder(
                getActivity());
        pictureDialogBuilder.setTitle(getActivity().getResources().getString(R.string.send_picture));
        CharSequence[] items = {getActivity().getResources().getString(R.string.camera),
            getActivity().getResources().getString(R.string.album)};
        pictureDialogBuilder.setItems(items, new ImagePickerDialogListener(this));
        AlertDialog pictureDialog = pictureDialogBuilder.show();
        pictureDialog.setCancelable(true);
        pictureDialog.setCanceledOnTouchOutside(true);
    }

    private void exitEditMode() {
        backButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();

        nameInput.setFocusable(false);
        nameInput.setText(originalName);
        Animation anim;
        // The shared-media section was collapsed only if enterEditMode recorded its height, so it
        // is expanded back to that height only in that case.
        if (sharedMediaHeight != -1) {
            anim = new ResizeAnimation(sharedMediaLayout, sharedMediaLayout.getMeasuredWidth(),
                    0.0F, sharedMediaLayout.getMeasuredWidth(), sharedMediaHeight);
            anim.setDuration(200);
            sharedMediaLayout.startAnimation(anim);
        }
        hideKeyboard(getView());
        // Tapping the picture no longer opens the picker outside edit mode.
        groupPictureView.setOnClickListener(null);
        // With no stored picture, the default group drawable is shown and currentBitmap is
        // cleared, so a later save sees no pending upload.
        if (oldBitmap == null) {
            groupPictureView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_chat));
            currentBitmap = null;
        } else {
            groupPictureView.setImageBitmap(oldBitmap);
            currentBitmap = oldBitmap;
        }
        // A clone, so later edits to members leave the snapshot untouched.
        members = (ArrayList)originalMembers.clone();
        // The adapter is rebuilt from the restored ids. Any failure is logged and can leave the
        // list partly filled, though the count is then not updated.
        try {
            adapter.clear();
            RealmDataController controller = FlowController.getInstance().getDataAccess();
            for (Iterator<String> i = members.iterator(); i.hasNext(); ) {
                String fid = i.next();
                Facett facett = controller.getFacett(getRealm(), fid);
                adapter.add(facett);
            }
            adapter.sort(memberComparator);
            updateMemberCount(adapter.getCount());
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage());
        }
        // Grows the delete row from 0 back to the delete_group_height dimension.
        anim = new ResizeAnimation(deleteGroupLayout, deleteGroupLayout.getMeasuredWidth(),
                0.0F, deleteGroupLayout.getMeasuredWidth(),
                getResources().getDimension(R.dimen.delete_group_height));
        anim.setDuration(200);
        deleteGroupLayout.startAnimation(anim);
    }

    public void enterEditMode() {
        editing = true;
        // Drops the name field's click listener that onCreateView set for editable rooms.
        nameInput.setOnClickListener(null);
        backButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        nameInput.setFocusableInTouchMode(true);
        // Collapses the delete row from its measured height to 0 for the duration of editing.
        ResizeAnimation anim = new ResizeAnimation(deleteGroupLayout, deleteGroupLayout.getMeasuredWidth(),
                deleteGroupLayout.getMeasuredHeight(), deleteGroupLayout.getMeasuredWidth(), 0.0F);
        anim.setDuration(200);
        deleteGroupLayout.startAnimation(anim);
        groupPictureView.setOnClickListener(new ModificationOptionClickListener(this));
        // The height is captured only on the first entry and then reused, so exitEditMode always
        // expands to that first measured height.
        if (sharedMediaHeight == -1) {
            sharedMediaHeight = sharedMediaLayout.getMeasuredHeight();
        }
        anim = new ResizeAnimation(sharedMediaLayout, sharedMediaLayout.getMeasuredWidth(),
                sharedMediaHeight, sharedMediaLayout.getMeasuredWidth(), 0.0F);
        anim.setDuration(200);
        sharedMediaLayout.startAnimation(anim);
    }

    @Override
    protected void onRealmReady(Realm pRealm) {
        // The adapter starts empty and gets facetId, a GroupMembersListener and the shared
        // executor. It is filled below with one Facett per id in members, then sorted by pseudonym
        // through memberComparator.
        adapter = new ChatRoomsGroupModificationAdapter(this.getActivity(), new ArrayList<Facett>(), facetId, new GroupMembersListener(this), executor);
        adapter.setSelectionMode(editing);
        listView.setAdapter(adapter);
        RealmDataController controller = FlowController.getInstance().getDataAccess();
        try {
            for (Iterator<String> i = this.members.iterator(); i.hasNext(); ) {
                String fid = i.next();
                Facett facett = controller.getFacett(pRealm, fid);
                adapter.add(facett);
            }
            adapter.sort(memberComparator);
        } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }
        // A bitmap already present, for example one restored from saved state, is not replaced by
        // the stored asset.
        if (oldBitmap != null) {
            return;
        }
        AssetManager am = FlowController.getInstance().getImageStore();
        try {
            ChatRoom room = controller.findOrCreateChatRoom(pRealm, this.facetId, this.groupId);

            if (room.getBinaryAsset() != null) {
                // The callback is registered before the lookup. If no path comes back it stays
                // registered to hear of later changes; if a path is returned it is removed
                // straight away.
                am.addListener(facetId, mediaCallback);
                String path = am.getImageFile(groupId, FacettType.group, room.getBinaryAsset().getBinaryKey(), room.getBinaryAsset().getBinaryToken(), MediaType.IMAGE);
                if (path != null) {
                    // Remove the listener if it was added.
                    am.removeListener(facetId, mediaCallback);
                    oldBitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(path), 2);
                    currentBitmap = oldBitmap;
                    groupPictureView.setImageBitmap(currentBitmap);
                }
            }
        }
        catch(Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
        }

    }
    /**
     * Each id is resolved with findOrCreateFacett. An id that throws is logged and skipped, so
     * only resolved ids go into both the adapter and members, keeping the two in step.
     */
    public void addMembers(final ArrayList facetsToAdd) {
        Facett f;
        for (Iterator<String> i = facetsToAdd.iterator(); i.hasNext(); ) {
            String fid = i.next();
            try {
                f = FlowController.getInstance().getDataAccess().findOrCreateFacett(this.getRealm(), fid, false);
            } catch (Throwable e) {
                e.printStackTrace();
                f = null;
            }
            if (f != null) {
                adapter.add(f);
                members.add(fid);
            }
        }
        updateMemberCount(adapter.getCount());
        adapter.sort(memberComparator);
        adapter.notifyDataSetChanged();
    }

    /**
     * In edit mode, back discards the unsaved edits and stays on this screen. Otherwise the host
     * activity is told to cancel.
     */
    public void handleBack(){
        if(this.editing) {
            exitEditMode();
            editing=false;
        }
        else
            listener.onCancel();
    }

    /**
     * Each id in members that is not in originalMembers is added locally and queued as
     * GroupChatAddMemberTask with [facetId, fid, groupId]. Each missing one is removed locally and
     * queued as GroupChatRemoveMemberTask. A failure for one id is logged and the rest continue.
     */
    public void saveChanges() {
        // Members to add
        for (Iterator<String> i = members.iterator(); i.hasNext(); ) {
            String fid = i.next();
            if (!originalMembers.contains(fid)) {
                try {
                    FlowController.getInstance().getDataAccess().addGroupMember(facetId, fid, groupId);
                    List<String> args = new ArrayList<>();
                    args.add(facetId);
                    args.add(fid);
                    args.add(groupId);
                    FlowController.getInstance().startAsyncTask(GroupChatAddMemberTask.class, args);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
            }
        }
        // Members to remove
        for (Iterator<String> i = originalMembers.iterator(); i.hasNext(); ) {
            String fid = i.next();
            if (!members.contains(fid)) {
                try {
                    FlowController.getInstance().getDataAccess().removeGroupMember(facetId, fid, groupId, false);
                    List<String> args = new ArrayList<>();
                    args.add(facetId);
                    args.add(fid);
                    args.add(groupId);
                    FlowController.getInstance().startAsyncTask(GroupChatRemoveMemberTask.class, args);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
            }
        }
        // The new snapshot makes the next comparison start from what was just saved.
        originalMembers = (ArrayList)members.clone();
        // Save picture
        if (currentBitmap == null || currentBitmap.equals(oldBitmap)) {
            // Check if name changed
            if (!originalName.equals(nameInput.getText().toString())) {
                // Example: renaming "A" to "B" without a new picture calls renameGroup, then
                // queues GroupChatUpdateDetailsTask with ["B", groupId, the asset token], or an
                // empty string when the room has no asset. When the picture did change, the name
                // travels with SendGroupPictureTask instead.
                try {
                    FlowController.getInstance().getDataAccess().renameGroup(nameInput.getText().toString(), facetId, groupId);
                    List<String> args = new ArrayList<>();
                    args.add(nameInput.getText().toString());
                    args.add(groupId);
                    ChatRoom room = FlowController.getInstance().getDataAccess().findOrCreateChatRoom(getRealm(), facetId, groupId);
                    if (room != null && room.getBinaryAsset() != null) {
                        args.add(room.getBinaryAsset().getBinaryToken());
                    } else {
                        args.add("");
                    }
                    FlowController.getInstance().startAsyncTask(GroupChatUpdateDetailsTask.class, args);
                } catch (Throwable e) {
                    Log.e(getClass().getName(), "" + e.getMessage(), e);
                }
            }
        } else {
            try {
                // A new picture is JPEG-compressed at quality 75 and stored in the image cache
                // under a fresh key. The key is then set as the room avatar locally and queued
                // with SendGroupPictureTask as [facetId, groupId, key, AVATAR, name].
                String key = RealmDataController.newBinaryKey();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                FlowController.getInstance().getImageStore().getCache()
                        .putBinary(key, MediaType.IMAGE,
                                baos.toByteArray());
                FlowController.getInstance().getDataAccess().setChatRoomAvatar(facetId, groupId, key);
                List<String> args = new ArrayList<>();
                args.add(this.facetId);
                args.add(this.groupId);
                args.add(key);
                args.add(BinaryType.AVATAR.toString());
                args.add(nameInput.getText().toString());
                FlowController.getInstance().startAsyncTask(SendGroupPictureTask.class, args);
            } catch (final OutOfMemoryError e) {
                Toast.makeText(getActivity(), "Out of Memory", Toast.LENGTH_SHORT).show();
            } catch (Throwable pE) {
                Log.e("savegroupPicture", "" + pE.getMessage(), pE);
            }
        }
        // Reached whether or not the steps above failed, so the screen always closes through
        // onCancel.
        hideKeyboard(getView());
        listener.onCancel();
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        // Only a successful result for request code 1645 or 2854 that carries data is passed on.
        // Everything else is ignored.
        if (pResultCode == Activity.RESULT_OK) {
            if ((pRequestCode == 1645 || pRequestCode == 2854) && pData != null) {
                handlePictureResult(pData);
            }
        }
    }

    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        // Fails when the fragment is attached if the host activity lacks
        // GroupModificationCallback, rather than on a later cast.
        if (!(pActivity instanceof GroupModificationCallback)) {
            throw new ClassCastException(pActivity.toString() + " must implemenet OnChatRoomsGroupModificationListener");
        }

        listener = (GroupModificationCallback) pActivity;
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        View layout = pInflater.inflate(R.layout.fragment_chatrooms_group_modification, pContainer,
                false);
        // The executor must exist before onRealmReady, because the adapter is given it there.
        executor = Executors.newSingleThreadExecutor();
        initView(layout);
        facetId = getArguments().getString("fid");
        groupId = getArguments().getString("gid");
        nameInput = (EditText) layout.findViewById(R.id.edit_text);
        nameInput.setTextColor(Color.BLACK);
        backButton = (ImageView) layout.findViewById(R.id.back_button);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_btn);
        editButton = (TextView) layout.findViewById(R.id.edit_btn);
        saveButton = (TextView) layout.findViewById(R.id.save_btn);
        deleteGroupLayout = (LinearLayout) layout.findViewById(R.id.delete_group_lin);
        groupPictureView = (ImageView) layout.findViewById(R.id.group_picture);
        mediasLayout = (LinearLayout) layout.findViewById(R.id.medias);
        sharedMediaLayout = (LinearLayout) layout.findViewById(R.id.shared_media_lin);
        @SuppressWarnings("ConstantConditions")
        RelativeLayout backbuttonLayout = (RelativeLayout) layout.findViewById(R.id.rel_back_button);
        backbuttonLayout.setOnClickListener(new ModificationInviteClickListener(this));

        listView = (ListView) layout.findViewById(R.id.list_view);
        headerView = pInflater.inflate(R.layout.group_validation_header_item, listView, false);
        memberCountText = (TextView) headerView.findViewById(R.id.number_members);
        members = getArguments().getStringArrayList("members");
        // A separate clone taken from the arguments serves as the unedited snapshot for
        // exitEditMode and saveChanges.
        originalMembers = (ArrayList)getArguments().getStringArrayList("members").clone();
        originalName = getArguments().getString("name");
        // The first count comes from the argument list, before the adapter has been filled.
        updateMemberCount(members.size());
        // The header is added before onRealmReady sets the adapter. Older ListView versions accept
        // addHeaderView only before setAdapter.
        listView.addHeaderView(headerView);
        onRealmReady(this.getRealm());
        nameInput.setText(originalName);
        deleteGroupButton = (TextView) layout.findViewById(R.id.delete_group);
        try {
            ChatRoom room = FlowController.getInstance().getDataAccess().findOrCreateChatRoom(this.getRealm(), this.facetId, this.groupId);
            // For a room that is not editable, edit and save stay hidden and the delete button
            // becomes "leave group". If the lookup throws, none of these listeners are set.
            if (!room.isEditable()) {
                editButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                deleteGroupButton.setText(getResources().getString(R.string.leave_group));
                deleteGroupButton.setOnClickListener(new LeaveGroupClickListener(this));
            } else {
                RelativeLayout createBtnLayout = (RelativeLayout) layout.findViewById(R.id.rel_create_btn);
                createBtnLayout.setOnClickListener(new EditToggleClickListener(this));
                nameInput.setOnClickListener(new ModificationStartClickListener(this));
                deleteGroupButton.setOnClickListener(new RemoveGroupClickListener(this));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mediasLayout.setOnClickListener(new StartActivityClickListener(this));

        // Restored values override the name and picture set above. When both saved paths are
        // equal, currentBitmap reuses the oldBitmap object, so saveChanges still sees no new
        // picture.
        if (pSavedInstanceState != null) {
            nameInput.setText(pSavedInstanceState.getString("editText", ""));
            String oldPath = pSavedInstanceState.getString("oldBitmap");
            String currentPath = pSavedInstanceState.getString("currentBitmap");
            oldBitmap = oldPath != null ? BitmapFactory.decodeFile(oldPath) : null;
            currentBitmap = currentPath == null ? null : (currentPath.equals(oldPath) ? oldBitmap : BitmapFactory.decodeFile(currentPath));
            if (currentBitmap != null) {
                groupPictureView.setImageBitmap(currentBitmap);
            }
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // shutdownNow stops the adapter's pending work. Removing the callback leaves the image
        // store with no reference to this fragment.
        this.executor.shutdownNow();
        FlowController.getInstance().getImageStore().removeListener(facetId, mediaCallback);
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        pOutState.putString("editText", nameInput.getText().toString());
        // Only one file is written when both fields hold the same bitmap, and both keys then get
        // the same path. onCreateView relies on that to restore the shared object.
        String oldPath = FileUtils.cacheBitmap(getActivity(), oldBitmap, "group_modif_old");
        pOutState.putString("currentBitmap", currentBitmap == oldBitmap ? oldPath : FileUtils.cacheBitmap(getActivity(), currentBitmap, "group_modif_current"));
        pOutState.putString("oldBitmap", oldPath);
        super.onSaveInstanceState(pOutState);
    }
}
