/*
 * Opens the description screen for a tapped search result. It reads the Facett from the discover
 * adapter and copies its ids, names, title and description details and first image token into an
 * Intent. It then starts GenericDescriptionActivity for a result with a slide-up animation.
 */
package com.fenvetia.facetts.ui.discover2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.DetailEntry;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

import java.util.List;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultsTask parent;

    SearchItemClickListener(SearchResultsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The position is looked up in discoverAdapter, which SearchResultsTask installs together
        // with this listener.
        Facett f = (Facett) parent.callback.fragment.discoverAdapter
                .getItem(position);

        if (f != null) {
            // getActivity() is used without a check, so the fragment must be attached when the row
            // is clicked.
            Intent intent = new Intent(
                    parent.callback.fragment.getActivity()
                            .getApplicationContext(),
                    GenericDescriptionActivity.class);
            intent.putExtra(
                    "mother_fid",
                    parent.callback.fragment.fid);
            intent.putExtra("fid", f.getFacettId());
            intent.putExtra("displayName",
                    f.getDisplayName());
            intent.putExtra("network",
                    f.isNetwork());
            intent.putExtra("type_avatar",
                    1);

            // Here binaryToken starts as an empty string rather than null, so the extra is null
            // only if a matching token itself is null.
            String title = "", description = "", binaryToken = "";
            // getDetails() is cast to a list of DetailEntry. Later matches overwrite earlier ones,
            // so the last description or title wins, and entries with null keys are skipped.
            for (DetailEntry d : (List<DetailEntry>) f.getDetails()) {
                String name = d.getKey();
                if (name != null && name.equals("description")) {
                    description = d.getValue();
                } else if (name != null && name.equals("title")) {
                    title = d.getValue();
                }
            }
            Iterable<MediaToken> tokens = f.getMediaTokens();
            // The first IMAGE token is taken and the loop stops; other media types are passed
            // over.
            for (MediaToken t : tokens) {
                if (t.getType() == MediaType.IMAGE) {
                    binaryToken = t.getToken();
                    break;
                }
            }
            intent.putExtra("title", title);
            intent.putExtra("description",
                    description);
            intent.putExtra("binaryToken", binaryToken);
            intent.putExtra("pseudo",
                    f.getPseudonym());
            Activity act = parent.callback.fragment.getActivity();
            // Request code 12555 is the same one the other description launches in this package
            // use.
            act.startActivityForResult(intent,
                    12555);
            act.overridePendingTransition(R.anim.up_from_bottom,
                    R.anim.nothing);
        }
    }
}
