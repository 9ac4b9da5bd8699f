/*
 * Binds group chat rooms from a Realm result set to list rows, each showing the room's name, its
 * own avatar and up to three member avatars. getView inflates a row only when no recycled view is
 * given, and keeps a ShareItemHolder in the view's tag so later calls skip the view lookups.
 * Avatar images load through the executor the owner passes in. Change notifications are posted to
 * the main thread through a handler instead of being applied in place, while
 * notifyDataSetChangedNow refreshes at once through the base class.
 */
package com.fenvetia.facetts.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.concurrent.ExecutorService;

public class ChatRoomGroupAdapter extends RealmBaseAdapter {

    private Activity activity;
    private ExecutorService executor;
    private Handler handler;

    public ChatRoomGroupAdapter(Activity a, RealmResults<ChatRoom> realmResults, ExecutorService executor) {
        super(a, realmResults);

        activity = a;
        this.executor = executor;

        // Bound to the main looper so posted refreshes run on the UI thread whichever thread calls
        // notifyDataSetChanged.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Calls the base class refresh directly, bypassing the posting override at the end of this
     * class.
     */
    final void notifyDataSetChangedNow() {
        super.notifyDataSetChanged();
    }

    @Override
    public ChatRoom getItem(int i) {
        // Returns null when i is at or past the end, for example i = 5 with 5 rows, instead of
        // asking the base class; the click listeners check for this null.
        if (super.getCount() > i) {
            return (ChatRoom) super.getItem(i);
        }
        return null;
    }


    @Override
    public View getView(int index, View convView, ViewGroup vgParent) {

        ChatRoom chatroom = getItem(index);

        ShareItemHolder holder;

        // Views are looked up only for a freshly inflated row; a recycled row brings its holder
        // back through the tag.
        if (convView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ShareItemHolder();
            convView = inflater.inflate(R.layout.list_chatroom_group_item, vgParent, false);

            holder.avatarOne = (NewAvatarView) convView.findViewById(R.id.member1);
            holder.avatarTwo = (NewAvatarView) convView.findViewById(R.id.member2);
            holder.avatarThree = (NewAvatarView) convView.findViewById(R.id.member3);

            holder.title = (TextView) convView.findViewById(R.id.display_name);

            holder.subtitle = (TextView) convView.findViewById(R.id.message_date);
            holder.status = (TextView) convView.findViewById(R.id.last_message);

            holder.avatar = (NewAvatarView) convView.findViewById(R.id.icon);
            holder.buttonContainer = (LinearLayout) convView.findViewById(R.id.layout_icon);

            holder.rootLayout = (RelativeLayout) convView.findViewById(R.id.newmessage);

            holder.badge = (ImageView) convView.findViewById(R.id.pulse_img);

            convView.setTag(holder);

        } else {
            holder = (ShareItemHolder) convView.getTag();
        }

        if (chatroom != null) {

            // The title is the value of the first detail named "name"; a room with no such detail
            // shows an empty title.
            String name = "";
            for (RawDetail d : chatroom.getDetails()) {
                if (d.getName().equals("name")) {
                    name = d.getValue();
                    break;
                }
            }

            holder.title.setText(name);

            holder.avatar.loadChatRoom(activity, executor, chatroom);

            RealmResults<Facett> members = chatroom.getMembers().where().findAll();

            // show up to three member avatars, hide the unused ones
            NewAvatarView[] avatarViews = new NewAvatarView[]{holder.avatarOne, holder.avatarTwo, holder.avatarThree};
            Facett member;

            // The loop is skipped when the row has no first member view. With two members, m = 0
            // and 1 show them, and at m = 2 the test 2 - 1 < 2 hides the third view and clears its
            // name, so a recycled row shows no stale third avatar.
            for (int m = 0; m < 3 && holder.avatarOne != null; m++) {

                NewAvatarView mem = avatarViews[m];

                if (members.size() - 1 < m ) {
                    mem.setdisplayName(null);
                    mem.setVisibility(View.INVISIBLE);

                }
                else {
                    member = members.get(m);
                    mem.setVisibility(View.VISIBLE);
                    mem.loadFacett(activity, executor, member, false);
                }

            }

        }

        return convView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Defers the refresh to a later main-thread turn by posting a RefreshRunnable.
        handler.post(new RefreshRunnable(this));
    }

}
