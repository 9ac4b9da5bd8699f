/*
 * Fragment that collects a live session's name, description, a switch setting and an optional
 * picture, and keeps them when it is recreated. Tapping the picture area opens a two-item chooser;
 * a successful result for either accepted request code takes the stored cameraImageUri and posts a
 * runnable on the UI thread to load it. showPicture and clearPicture swap which picture controls
 * are visible. onSaveInstanceState writes the fields into the Bundle, and onCreateView restores
 * them. The host activity must implement LiveCreateCallbacks, which is held in listener between
 * onAttach and onDetach.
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
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.util.FileUtils;

public class LiveCreateFragment extends FacettFragment {

    EditText descriptionEdit;
    EditText liveNameEdit;
    /**
     * The picture now shown, or null when there is none; onSaveInstanceState caches it only when
     * it is non-null.
     */
    Bitmap currentBitmap;
    /**
     * Kept between the chooser and the result, and saved in state; onActivityResult reads it for
     * both accepted request codes and then resets it to null.
     */
    Uri cameraImageUri = null;
    private LinearLayout pictureButton;
    private ImageView groupPictureView;
    private ImageView removePictureButton;
    SwitchButton iosSwitch;
    private Button startButton;
    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    LiveCreateCallbacks listener;

    /**
     * One shared instance, so tapping the add button or the picture itself does the same thing.
     */
    private View.OnClickListener pictureClickListener = new LiveCreateActionListener(this);

    final void showPictureChooser() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String title = getActivity().getResources().getString(R.string.send_picture);
        builder.setTitle(title);

        int camera = R.string.camera;
        int album = R.string.album;
        // AlertDialog reports the tapped item's index to the listener: 0 for camera, 1 for album.
        builder.setItems(new CharSequence[]{getActivity().getResources().getString(camera), getActivity().getResources().getString(album)},
                new LiveCreatePhotoDialogListener(this));

        // show() returns the dialog, so the cancel settings are applied after it is already on
        // screen.
        AlertDialog dlg = builder.show();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
    }

    /**
     * INVISIBLE rather than GONE for the add button keeps its space in the layout, so the picture
     * takes its place without shifting other views.
     */
    void showPicture(Bitmap bitmap) {

        currentBitmap = bitmap;

        groupPictureView.setImageBitmap(currentBitmap);
        groupPictureView.setVisibility(View.VISIBLE);
        pictureButton.setVisibility(View.INVISIBLE);
        removePictureButton.setVisibility(View.VISIBLE);
    }

    private void handleImageResult(Uri imageUri, Intent intent) {

        FragmentActivity act = getActivity();
        // A result that arrives while detached is dropped silently.
        if (act == null)
            return;
        act.runOnUiThread(new LiveCreatePictureRunnable(this, act, imageUri, intent));
    }

    final void clearPicture() {

        currentBitmap = null;
        groupPictureView.setImageDrawable(null);
        groupPictureView.setVisibility(View.INVISIBLE);
        removePictureButton.setVisibility(View.INVISIBLE);
        pictureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {

            Uri imageUri = null;

            // Both request codes read the same stored URI; the intent is passed along as well.
            if (requestCode == 1645 || requestCode == 2854) {
                imageUri = this.cameraImageUri;
            }
            else {
                // Other codes return here before the field is reset, so a pending camera URI
                // survives unrelated results.
                return;
            }

            handleImageResult(imageUri, intent);
            // Resetting is safe because the runnable already holds its own reference to the URI.
            cameraImageUri = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here at attach time stops later code from using a listener that does not fit.
        if (activity instanceof LiveCreateCallbacks) {
            listener = (LiveCreateCallbacks) activity;
        }
        else {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_create, container, false);

        initView(view);
        AndroidKeyboardWorkaround.getInstance().resetBottomMargin();

        startButton = (Button) view.findViewById(R.id.start_btn);
        liveNameEdit = (EditText) view.findViewById(R.id.live_name);
        liveNameEdit.setTextColor(Color.BLACK);
        descriptionEdit = (EditText) view.findViewById(R.id.edit_text);
        descriptionEdit.setTextColor(Color.BLACK);
        iosSwitch = (SwitchButton) view.findViewById(R.id.sb_ios);
        pictureButton = (LinearLayout) view.findViewById(R.id.btn_picture);
        removePictureButton = (ImageView) view.findViewById(R.id.remove_picture);

        // Default is on; saved state below may overwrite it.
        iosSwitch.setChecked(true);

        RelativeLayout backButton = (RelativeLayout) view.findViewById(R.id.rel_back_button);

        backButton.setOnClickListener(new LiveCreateCancelListener(this));

        groupPictureView = (ImageView) view.findViewById(R.id.group_picture);

        pictureButton.setOnClickListener(pictureClickListener);
        groupPictureView.setOnClickListener(pictureClickListener);

        removePictureButton.setOnClickListener(new LiveCreatePhotoListener(this));

        startButton.setOnClickListener(new LiveCreateSaveListener(this));

        if (savedInstanceState != null) {

            String liveName = savedInstanceState.getString("liveName");
            liveNameEdit.setText(liveName);

            String editText = savedInstanceState.getString("editText");
            descriptionEdit.setText(editText);

            // Missing key falls back to true, the same as the default above.
            boolean swichButton = savedInstanceState.getBoolean("switchButton", true);
            iosSwitch.setChecked(swichButton);

            // Failures are only logged, so the other fields are still restored.
            try {
                String bitmapPath = savedInstanceState.getString("currentBitmap");
                if (bitmapPath != null) {
                    showPicture(BitmapFactory.decodeFile(bitmapPath));
                }
            }
            catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }

            try {
                cameraImageUri = (Uri) savedInstanceState.getParcelable("imagefromCamera");
            }
            catch (Exception e) {
                Log.e(getClass().getName(), "" + e.getMessage(), e);
            }
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // A null Bundle is replaced so the puts below cannot throw.
        if (outState == null)
            outState = new Bundle();

        outState.putString("liveName", liveNameEdit.getText().toString());

        outState.putString("editText", descriptionEdit.getText().toString());

        outState.putBoolean("switchButton", iosSwitch.isChecked());

        // The bitmap is not put in the Bundle; the string returned by FileUtils.cacheBitmap is
        // saved instead and decoded again in onCreateView.
        if (currentBitmap != null)
            outState.putString("currentBitmap", FileUtils.cacheBitmap(getActivity(), currentBitmap, "live_create"));

        // Keeps the pending URI if the fragment is recreated while the chooser's app is in front.
        if (cameraImageUri != null)
            outState.putParcelable("imagefromCamera", cameraImageUri);

        super.onSaveInstanceState(outState);
    }
}
