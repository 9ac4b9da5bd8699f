/*
 * Shows a picture, given as encoded image bytes, in a title-less dialog anchored to the bottom
 * centre of the screen with cancel and confirm buttons. setPreview may run before or after the
 * view exists: the bytes and listener are kept in fields, and the bytes are decoded straight away
 * if the image view is already inflated, or later in onCreateView. Each button gets a click
 * listener object built from this dialog.
 */
package com.fenvetia.facetts.ui.messages;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.facetts.messaging.R;

public class PicPreviewDialog extends AppCompatDialogFragment {
    private byte[] imageBytes;
    PictureListener listener;
    private ImageView imageView;

    public void setPreview(byte[] imageBytes, PictureListener listener) {
        this.imageBytes = imageBytes;
        this.listener = listener;

        // Decoding only happens here once the view exists; before that, onCreateView decodes the
        // stored bytes, so the picture appears whichever of the two runs first.
        if (imageView != null && imageBytes != null)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Grey);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the window does not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_preview_pic, container);
        imageView = (ImageView) view.findViewById(R.id.image);
        if (imageBytes != null)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));

        view.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        view.findViewById(R.id.valid).setOnClickListener(new ValidClickListener(this));

        return view;
    }
}
