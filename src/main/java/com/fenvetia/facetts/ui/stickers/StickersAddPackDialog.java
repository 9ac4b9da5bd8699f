/*
 * Shows a title-less, transparent dialog that offers a sticker pack by id. The pack is looked up
 * in a Realm that is opened in onCreateView and closed in onDestroyView. When the pack is not
 * stored locally, StickerManager is asked to request it and only the id is shown. When it is
 * stored, OK either just dismisses, if the pack is already current, or hands the realm and id to
 * RemovePackClickListener.
 */
package com.fenvetia.facetts.ui.stickers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.StickerPack;

import io.realm.Realm;

/**
 * Offers to add the sticker pack named by the "packID" argument to the user's panel.
 */
public class StickersAddPackDialog extends DialogFragment {

    private Realm realm;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_generic, container);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView content = (TextView) rootView.findViewById(R.id.content);
        View cancel = rootView.findViewById(R.id.cancel);
        View ok = rootView.findViewById(R.id.ok);

        // Arguments must be set; a missing "packID" becomes the empty string.
        String packId = getArguments().getString("packID", "");
        // This realm is passed to the OK listener below and closed only in onDestroyView, so it
        // stays open for as long as the view exists.
        realm = FlowController.getInstance().getDataAccess().getRealm();
        StickerPack pack = StickerManager.getStickerPack(realm, packId);
        cancel.setOnClickListener(new DismissClickListener(this));
        if (pack == null) {
            StickerManager.requestStickerPack(packId);
            title.setText(packId);
            ok.setOnClickListener(new DismissClickListener(this));
        } else {
            // Falls back to the id when the display name is null or empty.
            title.setText((pack.getDisplayName() != null && pack.getDisplayName().length() > 0) ? pack.getDisplayName() : packId);
            content.setText(pack.getCredit());
            if (StickerManager.hasCurrentStickerPack(packId)) {
                ok.setOnClickListener(new DismissClickListener(this));
            } else {
                ok.setOnClickListener(new RemovePackClickListener(this, realm, packId));
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closing here pairs with the open in onCreateView; the null check skips a view whose
        // realm was never opened or was already closed.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroyView();
    }
}
