/*
 * Opens the description screen for a tapped row of the fragment's arroundAdapter. It copies the
 * facett's identity, its title and description details and its avatar token into an Intent. It
 * then starts GenericDescriptionActivity for a result, sliding it up from the bottom.
 */
package com.fenvetia.facetts.ui.discover2;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

class DiscoverItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment fragment;

    DiscoverItemClickListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Facett f = fragment.arroundAdapter.getItem(position);
        if (f != null) {
            // getActivity() is used without a null check, so the fragment must be attached when a
            // row is clicked; a null item opens nothing.
            FragmentActivity ctx = fragment.getActivity();
            Intent intent = new Intent(ctx.getApplicationContext(), GenericDescriptionActivity.class);
            // mother_fid carries the fragment's own fid, while fid identifies the tapped facett.
            intent.putExtra("mother_fid", fragment.fid);
            intent.putExtra("fid", f.getFid());
            intent.putExtra("displayName", f.getDisplayName());
            intent.putExtra("network", f.isNetwork());
            intent.putExtra("type_avatar", 1);

            // title and description stay empty strings when no matching detail exists; binaryToken
            // stays null when no avatar asset is found.
            String title = "", description = "", binaryToken = null;
            Iterable<RawDetail> details = f.getDetails();
            // The loop has no break, so if several details share a name the last one wins; details
            // with a null name are skipped.
            for (RawDetail d : details) {
                if (d.getName() != null && d.getName().equals("description")) {
                    description = d.getValue();
                } else if (d.getName() != null && d.getName().equals("title")) {
                    title = d.getValue();
                }
            }
            Iterable<BinaryAsset> binaryAssets = f.getBinaryAssets();
            // Only the first AVATAR asset is used, because the loop stops there.
            for (BinaryAsset asset : binaryAssets) {
                if (asset.getBinaryType() == BinaryType.AVATAR) {
                    binaryToken = asset.getBinaryToken();
                    break;
                }
            }

            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("binaryToken", binaryToken);
            intent.putExtra("pseudo",
                    f.getPseudonym());
            // 12555 is the request code that comes back to the host activity in onActivityResult.
            ctx.startActivityForResult(intent,
                    12555);

            // This call comes after startActivityForResult so that the slide-up animation applies
            // to the screen just started.
            ctx.overridePendingTransition(R.anim.up_from_bottom,
                    R.anim.nothing);
        }
    }
}
