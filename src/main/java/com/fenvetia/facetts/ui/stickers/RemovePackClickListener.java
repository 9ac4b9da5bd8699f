/*
 * On click, looks up the pack by id in the given Realm, adds it to the current packs through
 * StickerManager and closes the dialog.
 */
package com.fenvetia.facetts.ui.stickers;

import android.view.View;

import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.model.StickerPack;

import io.realm.Realm;

class RemovePackClickListener
    implements android.view.View.OnClickListener
{

    final StickersAddPackDialog dialog;
    final String packId;
    final Realm realm;

    RemovePackClickListener(StickersAddPackDialog dialog, Realm realm, String packId)
    {
        this.dialog = dialog;
        this.realm = realm;
        this.packId = packId;
    }

    public void onClick(View view)
    {
        StickerPack pack = StickerManager.getStickerPack(realm, packId);
        // Passes the id read back from the stored pack rather than packId itself.
        StickerManager.addStickerPackToCurrent(pack.getPackID());
        dialog.dismiss();
    }
}
