/*
 * Opens GenericDescriptionActivity for a tapped search result. The fragment, its adapter and its
 * own fid are reached through ShowResultsRunnable, SearchCallback and SearchTask. The tapped
 * Facett's id, name, network flag, title, description, first image token and pseudonym go into the
 * intent. The activity is started for a result with request code 7285 and slides up from the
 * bottom.
 */
package com.fenvetia.facetts.ui.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.model.DetailEntry;
import com.fenvetia.facetts.common.model.Facett;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.ui.GenericDescriptionActivity;

import java.util.Iterator;

class ResultClickListener implements AdapterView.OnItemClickListener
{
    final ShowResultsRunnable parent;

    ResultClickListener(ShowResultsRunnable parent)
    {
        this.parent = parent;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // The adapter is null after a search with no results, and taps then do nothing.
        if (this.parent.parent.task.fragment.adapter != null)
        {
            Facett facett = this.parent.parent.task.fragment.adapter.getItemAt(position);
            // Results without an id are ignored.
            if ((facett != null) && (facett.getFacettId() != null))
            {
                // Hides the keyboard before leaving the screen.
                this.parent.parent.task.fragment.hideKeyboard(this.parent.parent.task.fragment.getView());
                Intent intent = new Intent(this.parent.parent.task.fragment.getActivity().getApplicationContext(), GenericDescriptionActivity.class);
                intent.putExtra("mother_fid", this.parent.parent.task.fragment.fid);
                intent.putExtra("fid", facett.getFacettId());
                intent.putExtra("displayName", facett.getDisplayName());
                // Search results always use avatar type 1, whereas ServiceClickListener may pass
                // 2.
                intent.putExtra("type_avatar", 1);
                intent.putExtra("network", facett.isNetwork());
                String description = "";
                String title = "";
                if (facett.getDetails() != null)
                {
                    Iterator detailIterator = facett.getDetails().iterator();
                    // Each matching key overwrites the previous value, so the last "description"
                    // and the last "title" entries win; missing ones stay empty.
                    while (detailIterator.hasNext())
                    {
                        DetailEntry detail = (DetailEntry) detailIterator.next();
                        if ((detail.getKey() != null) && (detail.getKey().equals("description")))
                            description = detail.getValue();
                        else if ((detail.getKey() != null) && (detail.getKey().equals("title")))
                            title = detail.getValue();
                    }
                }
                // the first image token is passed on as the binary token
                String binaryToken = "";
                if (facett.getMediaTokens() != null)
                {
                    Iterator tokenIterator = facett.getMediaTokens().iterator();
                    while (tokenIterator.hasNext())
                    {
                        MediaToken mediaToken = (MediaToken) tokenIterator.next();
                        if (mediaToken.getType() == MediaType.IMAGE)
                        {
                            binaryToken = mediaToken.getToken();
                            break;
                        }
                    }
                }
                // Empty strings rather than nulls are passed when a facett has no title,
                // description or image token.
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                intent.putExtra("binaryToken", binaryToken);
                intent.putExtra("pseudo", facett.getPseudonym());
                this.parent.parent.task.fragment.getActivity().startActivityForResult(intent, 7285);
                this.parent.parent.task.fragment.getActivity().overridePendingTransition(R.anim.up_from_bottom, R.anim.nothing);
            }
        }
    }
}
