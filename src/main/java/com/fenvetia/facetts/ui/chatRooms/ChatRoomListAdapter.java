package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryState;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.DetailLookup;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.ui.common.SizeAdjustingTextView;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ChatRoomListAdapter extends RealmBaseAdapter<ChatRoom> {

	public ChatRoomListAdapter(Activity activity, RealmResults<ChatRoom> realmResults, ExecutorService executor, String currentUserId, List networks) {
		super(activity, realmResults);

		this.activity = activity;
		this.executor = executor;
		this.handler = new Handler(Looper.getMainLooper());
		this.currentUserId = currentUserId;
		this.networks = networks;
	}

	private final int viewTypes = 3;
    private ExecutorService executor;
	Activity activity;
	private Handler handler;
	String currentUserId;
	private List networks;

    final void refreshList(){
        super.notifyDataSetChanged();
    }

	@Override
	public ChatRoom getItem(int i) {
		if(i >= 0 && i < super.getCount()) {
			return super.getItem(i);
		} else {
			return null;
		}
	}

    public void setNetworks(List networks) {
        this.networks = networks;
    }

    @Override
	public int getItemViewType(int position) {

		ChatRoom chatRoom = getItem(position);

		if (chatRoom != null && chatRoom.isValid() && chatRoom.isGroupChat()) {
			if (chatRoom.isEditable()) {
				return 2;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("jordan","getView "+position);
		int rowType = getItemViewType(position);

		ChatRoomsRowViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ChatRoomsRowViewHolder();
			if (rowType == 0) {
				convertView = inflator.inflate(R.layout.list_chatroom_item, parent, false);
				holder.actionsLayout = (LinearLayout) convertView.findViewById(R.id.networks);
			} else {
				convertView = inflator.inflate(R.layout.list_chatroom_group_item, parent, false);
				holder.memberAvatar1 = (NewAvatarView) convertView.findViewById(R.id.member1);
				holder.memberAvatar2 = (NewAvatarView) convertView.findViewById(R.id.member2);
				holder.memberAvatar3 = (NewAvatarView) convertView.findViewById(R.id.member3);
			}
			holder.firstLine = (TextView) convertView.findViewById(R.id.display_name);
			holder.secondLine = (TextView) convertView.findViewById(R.id.message_date);
			holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
			holder.avatar = (NewAvatarView) convertView.findViewById(R.id.icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.layout_icon);
			holder.badgeLayout = (RelativeLayout) convertView.findViewById(R.id.newmessage);
			holder.badgeImage = (ImageView) convertView.findViewById(R.id.pulse_img);
			holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
		} else {
			holder = (ChatRoomsRowViewHolder) convertView.getTag();
		}

		ChatRoom chatRoom = getItem(position);



		if (chatRoom != null && chatRoom.isValid()) {
			if(rowType == 0){
				Facett otherUser = chatRoom.getMembers().where().not().equalTo("fid", currentUserId).findFirst();

				if(otherUser == null) {
					String[] userIds = chatRoom.getGid().split("_");
					for (int i = 0; i < userIds.length; i++) {
						if (!userIds[i].equals(currentUserId)) {
                            RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
                            Realm r = dataAccess.getRealm();
							try{
                                if (userIds[i] != null && userIds[i].length() > 0) {
                                    r.beginTransaction();
                                    otherUser = dataAccess.findOrCreateFacett(r, userIds[i], true);
                                    chatRoom.getMembers().add(otherUser);
                                    r.commitTransaction();
                                }
                            } finally{
                                if(r.isInTransaction()){
                                    r.cancelTransaction();
                                }
                                r.close();
                            }
						}
					}
				}

				if (otherUser != null) {
					holder.firstLine.setText(otherUser.getDisplayName());

					if (chatRoom.getMembers().where().equalTo("fid", currentUserId).count() > 0) {
						holder.avatar.loadFacett(activity, executor, otherUser, true);
					} else {
						holder.avatar.setdisplayName(otherUser.getDisplayName());
					}

					String facettFid = otherUser.getFid();
					holder.avatar.setOnClickListener(new ChatRoomsOpenDescriptionListener(ChatRoomListAdapter.this,facettFid));

					holder.actionsLayout.removeAllViews();
					if (otherUser.getNPIDList() != null) {
						try {
							for (String[] networkArray : (List<String[]>) networks) {
								String npid = "\"" + networkArray[0] + "\"";
								String networkText = networkArray[1];
								String fid = networkArray[2];

								if(otherUser.getNPIDList().contains(npid)){
                                    SizeAdjustingTextView textView = new SizeAdjustingTextView(activity);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
									params.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
									params.gravity = Gravity.CENTER;
									textView.setLayoutParams(params);
									textView.setGravity(Gravity.CENTER);
									textView.setText(networkText);
									textView.setLines(1);
									textView.setTextColor(Color.WHITE);
									textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

									GradientDrawable mDrawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.network_corner).mutate();
									BubbleStyle bubbleColor = BubbleStyle.fromString(networkArray[3]);
									mDrawable.setColor(activity.getResources().getColor(bubbleColor.getColorResId()));
									textView.setBackgroundDrawable(mDrawable);

									holder.actionsLayout.addView(textView);
									textView.setOnClickListener(new OpenDescriptionWithSaveListener(ChatRoomListAdapter.this, fid));

								}
							}
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			} else {
                holder.firstLine.setText(DetailLookup.getName(chatRoom, ""));
				holder.avatar.loadChatRoom(activity, executor, chatRoom);
				RealmResults<Facett> members = chatRoom.getMembers().where().not().equalTo("fid", currentUserId).findAll();

				NewAvatarView [] memberViews = new NewAvatarView[]{
                    holder.memberAvatar1, holder.memberAvatar2, holder.memberAvatar3
                };

                for(int i =0; i < 3 && holder.memberAvatar1 != null; i++){
                    NewAvatarView memberAvatar = memberViews[i];
                    if(members.size() -1 < i){
                        // no more members, hide view
                        memberAvatar.setdisplayName(null);
                        memberAvatar.setVisibility(View.INVISIBLE);
                    } else {
                        Facett user = members.get(i);
                        memberAvatar.setVisibility(View.VISIBLE);
                        memberAvatar.loadFacett(activity, executor, user, false);
                    }
                }
			}
			if(chatRoom.getMessages() != null && chatRoom.getMessages().size() > 0) {
                Message message = chatRoom.getMessages().last();
                if(message.getBinaryAsset() != null && message.getBinaryAsset().getBinaryType() == BinaryType.GIF && message.getBinaryAsset().getBinaryState() != BinaryState.FORBIDDEN) {
                    String gifPreview = activity.getResources().getString(R.string.gif_preview_message);
                    holder.lastMessage.setText(gifPreview);
                } else if(message.getType() == MessageType.RICH) {
                    try{
                        JSONObject data = message.getJson();
                        if(data.has("stick")){
                            String stickerPreview = activity.getResources().getString(R.string.sticker_preview_message);
                            holder.lastMessage.setText(stickerPreview);
                        } else if(data.has("body")){
                            holder.lastMessage.setText(data.getString("body"));
                        } else {
                            holder.lastMessage.setText(message.getText());
                        }
                    }catch(Exception e) {
                    }
                } else {
                    holder.lastMessage.setText(message.getText());
                }
			} else {
				holder.lastMessage.setText("");
			}
			if(chatRoom.getMessages().where().equalTo("read", false).count() > 0){

				if (holder.badgeLayout.getVisibility() == View.GONE) {

					holder.badgeLayout.setVisibility(View.VISIBLE);
					Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.pulse);
					pulse.setRepeatCount(Animation.INFINITE);
                    holder.badgeImage.startAnimation(pulse);
				}
			} else {
                holder.badgeLayout.setVisibility(View.GONE);
                holder.badgeImage.clearAnimation();
			}
			holder.secondLine.setText(DateUtils.getRelativeTimeSpanString(chatRoom.getLastMessageTimestamp(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));

            if(getItem(position + 1) == null){
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
		}

		return convertView;
	}


	@Override
	public int getViewTypeCount() {
		return viewTypes;
	}

	// Posts the refresh to the main thread
	@Override
	public void notifyDataSetChanged() {
		handler.post(new ChatRoomsRefreshRunnable2(this));
	}


}
