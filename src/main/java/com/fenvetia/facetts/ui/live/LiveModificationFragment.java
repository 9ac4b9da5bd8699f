/*
 * Lets the user edit a live chat room's name, description, picture and on/off switch, loading the
 * starting values either from Realm on first creation or from the saved-state bundle after
 * recreation. A picture comes in through the source dialog and onActivityResult, then is decoded
 * on the UI thread by PictureLoadRunnable, which calls back into showPicture. The picture is
 * looked up in the image store; if it is not yet on disk, imageListener stays registered, and
 * onDetach removes it. onSaveInstanceState writes both bitmaps to cache files and stores their
 * paths, which onCreateView decodes again. The host activity must implement
 * LiveModificationCallbacks, or onAttach throws.
 */
package com.fenvetia.facetts.ui.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.common.media.DataChangeListener;
import com.fenvetia.facetts.common.media.FacettType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.util.FileUtils;

import io.realm.Realm;
import io.realm.RealmResults;

public class LiveModificationFragment extends FacettFragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    LiveModificationCallbacks listener;

    /**
     * Kept across recreation under the "imagefromCamera" key; onActivityResult hands it to
     * handleImageResult and then resets it to null.
     */
    Uri cameraImageUri = null;

    private String facettId;
    String groupId;

    EditText nameEdit;
    EditText descriptionEdit;
	private ImageView groupPicture;
	private RelativeLayout saveButton;
	/**
	 * The picture currently shown, or null once clearPicture runs.
	 */
	Bitmap currentBitmap;
	/**
	 * The picture loaded when the screen opened; onSaveInstanceState compares currentBitmap to it
	 * by identity to tell whether the picture changed.
	 */
	Bitmap oldBitmap;

	private LinearLayout pictureButton;
	private ImageView removePictureView;

	private SwitchButton iosSwitch;
	
	/**
	 * A single instance serves both the picture view and the add-picture button.
	 */
	private View.OnClickListener clickListener = new LiveModificationActionListener(this);

    /**
     * Filled only on the Realm path of onCreateView and never restored from the bundle, so they
     * stay null after a recreation.
     */
    String liveName;
    String liveDescription;

    /**
     * Registered with the image store under facettId while the stored picture is not yet available
     * as a file.
     */
    DataChangeListener imageListener = new LiveModificationUploadCallback(this);

	final void showImageSourceDialog() {
		final AlertDialog.Builder listDialog = new AlertDialog.Builder(getActivity());
    	listDialog.setTitle(getActivity().getResources().getString(R.string.send_picture));
    	// The item order here is camera first and album second.
    	final CharSequence[] items = { getActivity().getResources().getString(R.string.camera), getActivity().getResources().getString(R.string.album) };
		listDialog.setItems(items, new LiveModificationPhotoDialogListener(this));
		final AlertDialog alertDialog = listDialog.show();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
	}

    /**
     * Shows the bitmap and hides the add button; clearPicture undoes exactly these visibility
     * changes.
     */
    void showPicture(Bitmap _bmp) {
		currentBitmap = _bmp;
		groupPicture.setImageBitmap(currentBitmap);
		groupPicture.setVisibility(View.VISIBLE);
		pictureButton.setVisibility(View.INVISIBLE);
		removePictureView.setVisibility(View.VISIBLE);
	}

    private void handleImageResult(final Uri imageResultUri, final Intent data) {
    	final FragmentActivity activity = getActivity();
		// If the fragment is no longer attached, the result is dropped silently.
		if ( activity != null ) {
			activity.runOnUiThread(new PictureLoadRunnable(this, activity, imageResultUri, data));
		}
	}

	final void clearPicture() {
		// oldBitmap is left as it is, so the original picture stays known after the user removes
		// the shown one.
		currentBitmap = null;
		groupPicture.setImageDrawable(null);
		groupPicture.setVisibility(View.INVISIBLE);
		removePictureView.setVisibility(View.INVISIBLE);
		pictureButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes go down the same path, and the stored camera URI is passed with the
		// intent data. The URI is cleared afterwards so a later result cannot reuse it.
		if (resultCode == Activity.RESULT_OK && (requestCode == 1645 || requestCode == 2854)) {
			handleImageResult(cameraImageUri, data);
			cameraImageUri = null;
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(activity instanceof LiveModificationCallbacks)) {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
        listener = (LiveModificationCallbacks) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_live_modif, container, false);
        initView(view);
        // The arguments bundle must carry "fid" and "gid"; without arguments this line throws.
        this.facettId = this.getArguments().getString("fid");
        this.groupId = this.getArguments().getString("gid");
        nameEdit = (EditText) view.findViewById(R.id.live_name);
        nameEdit.setTextColor(Color.BLACK);

        descriptionEdit = (EditText) view.findViewById(R.id.edit_text);
        descriptionEdit.setTextColor(Color.BLACK);

	    groupPicture = (ImageView)view.findViewById(R.id.group_picture);
	    saveButton = (RelativeLayout)view.findViewById(R.id.rel_save_btn);
	    pictureButton = (LinearLayout)view.findViewById(R.id.btn_picture);
	    removePictureView = (ImageView)view.findViewById(R.id.remove_picture);
	    iosSwitch = (SwitchButton)view.findViewById(R.id.sb_ios);
	    
	    groupPicture.setOnClickListener(clickListener);
	    pictureButton.setOnClickListener(clickListener);
	    removePictureView.setOnClickListener(new ModificationClickListener(this));
	    saveButton.setOnClickListener(new LiveModificationSaveListener(this));
		RelativeLayout cancelButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);
		
		cancelButton.setOnClickListener(new LiveModificationCancelListener(this));
		iosSwitch.setOnCheckedChangeListener(new LiveModificationCheckListener(this));

        // A null bundle means first creation, so values come from Realm. Otherwise the user's
        // unsaved edits are restored from the bundle.
        if(savedInstanceState==null) {
            Realm realm = getRealm();
            try {
                // findOrCreateChatRoom is used here, so live is normally non-null even for an
                // unknown room; the null check still guards against that case.
                ChatRoom live = FlowController.getInstance().getDataAccess().findOrCreateChatRoom(realm, facettId, groupId);
                if(live!=null) {
                    // Details are name/value rows, and only the first row with the matching name
                    // is used.
                    RealmResults<RawDetail> details = live.getDetails().where().equalTo("name", "name").findAll();
                    if(details.size()>0) {
                        final String name = details.get(0).getValue();
                        nameEdit.setText(name != null ? name : "");
                        liveName = name!=null ? name : "";
                    }
                    RealmResults<RawDetail> detailsDescription = live.getDetails().where().equalTo("name", "description").findAll();
                    if(detailsDescription.size()>0) {
                        final String description =  detailsDescription.get(0).getValue();
                        descriptionEdit.setText(description != null ? description : "");
                        liveDescription = description!=null ? description : "";
                    }
                    if(live.getBinaryAsset()!=null) {
                        // The listener is added before the lookup and removed only when a file
                        // path is found, so it stays registered only while the picture is still
                        // missing. A token selects getImageFile; otherwise a bare key selects
                        // getBinaryPath.
                        FlowController.getInstance().getImageStore().addListener(facettId, imageListener);
                        if(live.getBinaryAsset().getBinaryToken()!=null) {
                            String filePath = FlowController.getInstance().getImageStore().getImageFile(groupId, FacettType.live, live.getBinaryAsset().getBinaryKey(), live.getBinaryAsset().getBinaryToken(), MediaType.IMAGE);
                            if(filePath!=null) {
                                FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
                                oldBitmap = BitmapFactory.decodeFile(filePath);
                                // Both fields point to one object so that onSaveInstanceState sees
                                // the picture as unchanged.
                                currentBitmap = oldBitmap;
                                showPicture(currentBitmap);
                            }
                        }
                        else if(live.getBinaryAsset().getBinaryKey()!=null) {
                             String filePath = FlowController.getInstance().getImageStore().getBinaryPath(live.getBinaryAsset().getBinaryKey());
                             if(filePath!=null) {
                                 FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
                                 oldBitmap = BitmapFactory.decodeFile(filePath);
                                 currentBitmap = oldBitmap;
                                 showPicture(currentBitmap);
                             }
                        }
                    }

                    // Checked means not paused. setCheckedNoEvent keeps
                    // LiveModificationCheckListener from firing during setup.
                    iosSwitch.setCheckedNoEvent(!live.isPaused());
                }
            }
            catch(final Throwable t){
                Log.e(getClass().getName(), ""+t.getMessage(), t);
            }
        }
        else {
            nameEdit.setText(savedInstanceState.getString("liveName"));
            descriptionEdit.setText(savedInstanceState.getString("editText"));
            // If the key is missing, the switch defaults to checked.
            iosSwitch.setCheckedNoEvent(savedInstanceState.getBoolean("switchButton", true));
            final String oldPath = savedInstanceState.getString("oldBitmap");
            oldBitmap = oldPath != null ? BitmapFactory.decodeFile(oldPath) : null;
            try {
                final String currentPath = savedInstanceState.getString("currentBitmap");
                // When both saved paths are equal, the decoded old bitmap is reused, which keeps
                // the identity check in onSaveInstanceState working after another save. Example:
                // unchanged picture gives oldPath equal to currentPath, so restored == oldBitmap.
                final Bitmap restored = currentPath == null ? null : (currentPath.equals(oldPath) ? oldBitmap : BitmapFactory.decodeFile(currentPath));
                if (restored != null) {
                    showPicture(restored);
                }
            } catch(final Exception e){
                Log.e(getClass().getName(), ""+e.getMessage(), e);
            }
            try {
                cameraImageUri = (Uri) savedInstanceState.getParcelable("imagefromCamera");
            } catch(final Exception e){
                Log.e(getClass().getName(), ""+e.getMessage(), e);
            }
        }

        return view;
    }
    
    @Override
    public void onDetach() {
    	// The image listener is unregistered before detaching so the store no longer calls into
    	// this fragment.
    	FlowController.getInstance().getImageStore().removeListener(facettId, imageListener);
        super.onDetach();
        listener = null;
    }

    @Override
	public void onSaveInstanceState(final Bundle outState) {
        Bundle bundle = outState;
        // Guards against a null outState by saving into a fresh bundle instead.
        if(bundle==null) {
            bundle = new Bundle();
        }
		bundle.putString("liveName", nameEdit.getText().toString());
		bundle.putString("editText", descriptionEdit.getText().toString());
		bundle.putBoolean("switchButton", iosSwitch.isChecked());
		final String oldPath = FileUtils.cacheBitmap(getActivity(), oldBitmap, "live_modif_old");
		// An unchanged picture reuses oldPath, so only one cache file is written. Example: after
		// the user picks a new photo, currentBitmap != oldBitmap, and two files are written under
		// different names.
		bundle.putString("currentBitmap", currentBitmap == oldBitmap ? oldPath : FileUtils.cacheBitmap(getActivity(), currentBitmap, "live_modif_current"));
		bundle.putString("oldBitmap", oldPath);
		bundle.putParcelable("imagefromCamera", cameraImageUri);
        super.onSaveInstanceState(bundle);
    }
}
