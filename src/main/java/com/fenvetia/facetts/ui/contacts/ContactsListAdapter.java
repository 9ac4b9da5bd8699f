/*
 * Binds a Realm result list of Facett records to an Android list, drawing either a contact row or
 * a network row depending on each record's network flag. getView inflates one of two layouts,
 * caches its subviews in a ContactViewHolder, then sets every visible field again, because
 * recycled rows keep their old state. Letter headers, section headers and dividers are decided
 * only by comparing each item with its neighbours, so the layout follows whatever order the
 * results arrive in. Change notifications are posted to the main thread through a Handler, while
 * refresh() notifies directly.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SizeAdjustingTextView;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.LinkTextCipher;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ContactsListAdapter extends RealmBaseAdapter<Facett> {
    
    private LayoutInflater inflater;
    private ExecutorService executor;
    private Handler handler;
    /**
     * Package-private so ContactAvatarClickListener can start activities from it; getView also
     * uses it to build network chips and read resources.
     */
    Activity activity;
    /**
     * Raw list whose entries getView casts to String[] laid out as p_id, label, fid, pattern; it
     * can be swapped later through setNetworks.
     */
    private List networks;

    /**
     * The owning profile's fid, which the avatar click listener forwards as the mother_fid extra.
     */
    String motherFid;
    
    public ContactsListAdapter(
            Activity activity,
            RealmResults<Facett> adapterData,
            ExecutorService executorService,
            String motherFid,
            List<String[]> networks
    )
    {


        super(activity, adapterData);
        this.activity = activity;
        this.executor = executorService;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        this.motherFid = motherFid;
        // Bound to the main looper so notifyDataSetChanged can be called from any thread and the
        // base notification still runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.networks = networks;
    }

    /**
     * Calls the base notification directly, without the main-thread post done by the overridden
     * notifyDataSetChanged.
     */
    final void refresh() {
        super.notifyDataSetChanged();
    }

    /**
     * True at position 0, or when the uppercased first character differs from the previous item's.
     * For example, "Bob" after "adam" gives B against A and gets a header, while "alice" after
     * "Adam" gives A against A and does not.
     */
    private boolean hasLetterHeader(int position) {
        boolean res = false;
        if (position == 0)
            return true;
        if (position > 0) {
            Facett previous = getItem(position - 1);
            Facett current = getItem(position);
            // If either display name is null or empty, no header is shown.
            if (previous != null && current != null && previous.getDisplayName()!=null && previous.getDisplayName().length()>0 && current.getDisplayName()!=null && current.getDisplayName().length()>0) {
                String currentFirstChar=""+current.getDisplayName().charAt(0);
                String previousFirstChar=""+previous.getDisplayName().charAt(0);
                if (!currentFirstChar.toUpperCase().equals(previousFirstChar.toUpperCase()))
                    res=true;

            }
        }
        return res;
    }

    /**
     * True for the last row, for negative positions, or when the next row starts a new letter;
     * getView then hides the divider so it does not sit above a header.
     */
    private boolean isFollowedByLetterHeader(int position) {
        boolean res = false;
        if (position == getCount()-1 || position<0)
            return true;

            res = hasLetterHeader(position+1);


        return res;
    }

    /**
     * Returns false only when the next item exists and is a network; it returns true at the last
     * row or when the next item is not a network. getView hides a network row's divider when this
     * is true.
     */
    private boolean isFollowedByNetwork(int position){
        boolean res = true;
        if (position == getCount()-1 || position<0)
            return res;
        Facett current = getItem(position+1);
        if (current != null) {
            if (current.isNetwork()) {
                res = false;
            }

        }

        return res;
    }
    /**
     * False at position 0, true for negative positions, otherwise true only when the item before
     * this one is a network. getView uses this to put the "Contacts" header on a contact row that
     * comes right after a network.
     */
    private boolean isPrecededByNetwork(int position){
        boolean res = false;
        if (position == 0)
            return res;
        if (position < 0) {
            res = true;
        } else {
            Facett next = getItem(position - 1);

            if (next != null) {
                if (next.isNetwork())
                    res = true;
            }
        }
        return res;

    }


    /**
     * Counts distinct uppercased first characters among non-empty display names. The lookup in the
     * list is linear, so the cost grows with items times letters. Exceptions for a single item are
     * swallowed and that item is skipped.
     */
    public int countLetters() {
        List<String> letters = new ArrayList<>();
        for (int i=0; i<getCount(); i++) {
            Facett contact = getItem(i);
            if (contact!=null) {
                try {
                    if (contact.getDisplayName()!=null && contact.getDisplayName().length()>0) {
                        // The name is uppercased before its first character is taken, so "a" and
                        // "A" count as one letter.
                        if (!letters.contains(""+contact.getDisplayName().toUpperCase().charAt(0))) {
                            letters.add(""+contact.getDisplayName().toUpperCase().charAt(0));
                        }
                    }
                } catch(Exception ignored){}
            }
        }
        return letters.size();
    }
    
    @Override
    public Facett getItem(int position) {
        // Returns null instead of delegating when position is at or past the end, which lets the
        // neighbour checks look one row ahead at the last row without failing.
        return (getCount() > position) ? super.getItem(position) : null;
    }
    
    public void setNetworks(List networks) {
        this.networks = networks;
    }
    
    @Override
    public int getItemViewType(int position) {
        Facett facett = getItem(position);
        // Type 1 means a network row and type 0 means a contact row; null items count as contacts.
        // The range must stay within getViewTypeCount.
        return (facett!=null && facett.isNetwork()) ? 1 : 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("martin", "ContactsListAdapter getView " + position);
        ContactViewHolder holder;
        int type = getItemViewType(position);
        
        // Because of the view type, a recycled view always has the same layout, so networksLayout
        // is set only on contact holders and acronym only on network holders.
        if (convertView == null) {
            holder = new ContactViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_contact_item, parent, false);
                    holder.networksLayout = (LinearLayout)convertView.findViewById(R.id.networks);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_network_item, parent, false);
                    holder.acronym = (TextView)convertView.findViewById(R.id.acronym);
                    break;
            }
            // These ids are looked up in whichever layout was inflated.
            holder.firstLine = (TextView)convertView.findViewById(R.id.firstLine);
            holder.secondLine = (TextView)convertView.findViewById(R.id.secondLine);
            holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
            holder.role= (TextView) convertView.findViewById(R.id.role);
            holder.divider =  convertView.findViewById(R.id.divider);
            holder.pseudo= (TextView) convertView.findViewById(R.id.pseudo);
            holder.header =  (RelativeLayout) convertView.findViewById(R.id.header);
            holder.letter =  (TextView) convertView.findViewById(R.id.letter);
            holder.networkHeader =  (RelativeLayout) convertView.findViewById(R.id.header_cont_netw);
            holder.networkHeaderText =  (TextView) convertView.findViewById(R.id.header_cont_netw_txt);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        
        final Facett contact = getItem(position);

        // Null contacts and Realm objects that are no longer valid are skipped, and the row is
        // returned without new data.
        if (contact != null && contact.isValid()) {
           
            holder.firstLine.setText(contact.getDisplayName());
            holder.pseudo.setText("@" + contact.getPseudonym());
            

            String title = ProfileUtils.getTitle(contact, null);
            if (title!=null) {
                // Visibility and text are set in both branches so a recycled row never shows
                // another contact's title.
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(title);
            } else {
                holder.role.setVisibility(View.GONE);
                holder.role.setText("");
            }

            String description = ProfileUtils.getDescription(contact,"");
            
            holder.secondLine.setText(description);
            final String sContactFid = contact.getFid();


            // A new listener is attached on every bind because the view may have belonged to
            // another contact.
            holder.avatar.setOnClickListener(new ContactAvatarClickListener(this,sContactFid));
            holder.avatar.loadFacett(activity, executor, contact, true);
            
            if (!contact.isNetwork()) {
                // The header is shown or hidden on every bind for the same recycling reason.
                if (hasLetterHeader(position)) {
                    holder.header.setVisibility(View.VISIBLE);
                    String fullName = contact.getDisplayName();
                    holder.letter.setText((fullName != null && fullName.length()>0) ? (""+contact.getDisplayName().charAt(0)).toUpperCase() : "");
                }
                else {
                    holder.header.setVisibility(View.GONE);
                }
                if (isFollowedByLetterHeader(position)) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // A contact that follows a network starts the contacts section.
                if (isPrecededByNetwork(position)) {
                    holder.networkHeader.setVisibility(View.VISIBLE);
                    holder.networkHeaderText.setText("Contacts");
                } else {
                    holder.networkHeader.setVisibility(View.GONE);
                }

            } else {
                // Only a network at position 0 gets the network section header.
                if (position==0) {
                    holder.networkHeader.setVisibility(View.VISIBLE);
                    holder.networkHeaderText.setText("Réseaux");
                } else {
                    holder.networkHeader.setVisibility(View.GONE);
                }
                if (isFollowedByNetwork(position)) {
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // Network rows never show letter headers.
                holder.header.setVisibility(View.GONE);
            }


            switch (type) {
                case 0:
                    // Old chips are cleared because a recycled row keeps the chips of the contact
                    // it showed before.
                    holder.networksLayout.removeAllViews();
                    if ( (contact.getNPIDList()!=null) ) {
                        try {
                            for (String[] network : (java.util.List<String[]>) networks) {
                                //0 : p_id,  1 : label, 2 : fid, 3 pattern
                                String pId=network[0], label=network[1], fid=network[2];
                                String npids = contact.getNPIDList();
                                if (npids != null) {
                                    // The p_id is matched with quotes around it, so pId 42 matches
                                    // the token "42" in the list but not "142".
                                    if (npids.contains("\"" + pId + "\"")) {

                                        final SizeAdjustingTextView textView = new SizeAdjustingTextView(activity);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
                                        layoutParams.gravity=Gravity.CENTER;

                                        textView.setLayoutParams(layoutParams);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setText(label);
                                        textView.setTextColor(0xFFFFFFFF);
                                        textView.setLines(1);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                                        // mutate() gives this chip its own drawable state, so
                                        // setting its colour does not change other users of
                                        // network_corner.
                                        GradientDrawable bg = (GradientDrawable) activity.getResources().getDrawable(R.drawable.network_corner).mutate();
                                        BubbleStyle style=BubbleStyle.fromPattern(network[3]);
                                        bg.setColor(activity.getResources().getColor(style.getColorRes()));
                                        textView.setBackgroundDrawable(bg);
                                        holder.networksLayout.addView(textView);
                                        final String finalFid = fid;


                                        textView.setOnClickListener(new NetworkClickListener(this,finalFid));
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // A failure is only logged; any chips added before it stay in the row
                            // and the row is still returned.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    // A network's acronym comes from its first detail named "acr". If there is
                    // none, it falls back to the trimmed display name, and to empty text when
                    // there is no name; the chosen text is uppercased.
                    RealmResults<RawDetail> res = contact.getDetails().where().equalTo("name", "acr").findAll();
                    if (res.size() > 0) {
                        holder.acronym.setText(res.first().getValue().toUpperCase());
                    } else {
                        if (contact.getDisplayName() != null && contact.getDisplayName().length() > 0) {
                            holder.acronym.setText(LinkTextCipher.trimToDisplayLength(contact.getDisplayName()).toUpperCase());

                        } else {
                            holder.acronym.setText("");
                        }
                    }
                    break;
            }
        }
        
        return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType so the list keeps a separate
        // recycling pool for each layout.
        return 2;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Defers the notification to the main-thread Handler by posting a runnable that holds this
        // adapter, instead of notifying at once.
        handler.post(new ContactsAdapterRefreshRunnable(this));
    }
    
}
