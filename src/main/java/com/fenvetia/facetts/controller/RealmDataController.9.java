package com.fenvetia.facetts.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.MessageType;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.controller.tasks.NearbyHitsTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.ChatRoom;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.FacettQuery;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.model.Service;
import com.fenvetia.facetts.util.NetworkUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Access to the local Realm store: updates to contacts, chat rooms, messages and binary assets.
 */
public class RealmDataController {

	private static SecureRandom random = new SecureRandom();

	protected final int maxRetries;

	String logTag;

	protected com.fenvetia.facetts.util.LinkTextCipher session;

	protected Context context;

	protected RealmConfiguration realmConfiguration;

	public void removeContactAndNotify(String self, String contactFid) {
		
		String[] message = null;
		String[] update = null;

		List contactList = getNetworkContacts(self);
		Realm realm = getRealm();

		try {

			realm.beginTransaction();

			Facett info = getFacett(realm, self);
			boolean notMutual = true;
			Facett contact = getFacett(realm, contactFid);
			if (contact == null) {
				return;
			}

			boolean contactIsNetwork = contact.isNetwork();

			// the contact is still linked when it knows one of our network ids
			for (int i = 0; i < contactList.size(); i++) {
				String npid = ((String[]) contactList.get(i))[0];
				if (contact.getNPIDList().contains("\"" + npid + "\"")) {
					notMutual = false;
				}

			}

			if (info.getContacts().where().equalTo("fid", contactFid).count() > 0) {
				Facett contactFacett = getFacett(realm, contactFid);
				String liveGid = self + "_" + contactFid;

				RealmQuery<ChatRoom> chatMatches = info.getChatRooms().where().equalTo("gid", liveGid);
				ChatRoom chatRoom = null;


				if (chatMatches.count() > 0) {
					chatRoom = chatMatches.findFirst();
				}

				if (info.getContacts().where().equalTo("fid", contactFid).count() > 0) {
					info.getContacts().remove(contactFacett);
				}
				RealmResults<FacettQuery> matchingQueries = info.getNewContactQueries().where().equalTo("facett.fid", contactFacett.getFid()).findAll();
				if (matchingQueries.size() > 0) {
					for (int i = 0; i < matchingQueries.size(); i++) {
						FacettQuery target = matchingQueries.get(i);
						info.getNewContactQueries().remove(target);
						target.deleteFromRealm();
					}
				}

				if (chatRoom != null && notMutual) {

					chatRoom.getMembers().remove(info);

					Message newMessage = realm.createObject(Message.class, createMessageId());

					if (!contactIsNetwork) {
						newMessage.setText(FlowController.getInstance().getResourceString(R.string.remove_contact));
					} else {
						newMessage.setText(FlowController.getInstance().getResourceString(R.string.remove_network));
					}
					newMessage.setTimestamp(System.currentTimeMillis());
					newMessage.setServerTimestamp(System.currentTimeMillis());
					newMessage.setStatus(MessageStatus.LEFT_DOWNLOADED_NOT_RED);
					newMessage.setType(MessageType.WARNING);
					chatRoom.getMessages().add(newMessage);
					chatRoom.setLastMessageTimestamp(System.currentTimeMillis());
					newMessage.setRead(true);

					message = new String[] { self, chatRoom.getGid() };
				}

				realm.commitTransaction();
				update = new String[] { self, contactFid };
			}

		} finally {
			closeRealm(realm);
		}

		if (message != null) {
			notifyListeners(ControllerEvent.NewMessageAdded, message[0], message[1]);
		}

		if (update != null) {
			notifyListeners(ControllerEvent.FacettFriendingUpdated, update[0], update[1]);
		}

	}

	

	public void recordCrossedPath(String me, String crossedPartner, String pid) {
		Realm realm = getRealm();

		Facett forcedFacett;

		try {

			Facett info = getFacett(realm, me);

			boolean alreadyMet = hasFacett(crossedPartner);
			forcedFacett = getForcedFacett(realm, me, crossedPartner, pid);

			realm.beginTransaction();
			forcedFacett.setCrossedTimestamp(System.currentTimeMillis());
			info.getCrossed().add(forcedFacett);

			realm.commitTransaction();

			final Context context = FlowController.getInstance().getContext();

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			boolean onBackground = sharedPref.getBoolean("BACKGROUND", false);

			if (alreadyMet && onBackground) {
				JSONObject json;

				try {
					json = new JSONObject();
					json.put("fid", me);
					json.put("notifType", NotificationType.Radar.toString());
					String msgStr = context.getResources().getString(R.string.cross_path).replaceAll("xxx", forcedFacett.getDisplayName());
					json.put("MyMsg", msgStr);

					NotificationHelper.notifyOtherFromJson(json, context);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			

			if (alreadyMet) {
				List<String> args = new ArrayList<>();
				args.add(me);
				args.add(Long.toString(System.currentTimeMillis()));
				args.add(crossedPartner);
				args.add(pid);
				FlowController.getInstance().startForcedTask(NearbyHitsTask.class.getName(), args);

			}
		} finally {
			closeRealm(realm);
		}

		notifyListeners(ControllerEvent.CrossedUpdated, me);

	}

	

	public List getLiveChatGids(String fid) {

		Realm realm = getRealm();
		List gids = new ArrayList<>();

		try {
			Facett info = getFacett(realm, fid);

			RealmResults<ChatRoom> liveChatRooms = info.getLiveChats().where().equalTo("promoted", false).notEqualTo("owner", fid).findAll();

			for (ChatRoom chatRoom : liveChatRooms) {
				gids.add(chatRoom.getGid());

			}

		} finally {
			closeRealm(realm);
		}

		return gids;
	}

	public void setTag2(String fid, String val2) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			Facett info = getFacett(realm, fid);
			info.setTag(val2);
			realm.commitTransaction();
		} finally {
			closeRealm(realm);
		}
	}


	public void registerNpid(String fid, String npid, String contactFid) throws JSONException {

		Realm realm = getRealm();
		try {

			realm.beginTransaction();

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();
			if (matches.size() > 0) {
				Facett facett = matches.first();
				
				facett.setNPID(npid);
			}

			RealmResults<Facett> contactMatches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (contactMatches.size() > 0) {
				Facett contact = contactMatches.first();
				if (!contact.getNPIDList().contains("\"" + npid + "\"")) {
					JSONArray npids = new JSONArray(contact.getNPIDList());
					npids.put(npid);
					contact.setNPIDList(npids.toString());
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}

	}

	

	public void removeMessageByMarkedId(String markedId) {
		Realm realm = getRealm();
		String[] params = null;

		try {
			realm.beginTransaction();

			RealmResults<ChatRoom> chatRoomMatches = realm.where(ChatRoom.class).equalTo("messages.markedId", markedId).findAllSorted("timestamp", Sort.DESCENDING);
			Vector<String> binaryKeys = new Vector<>();

			if (chatRoomMatches.size() > 0) {

				ChatRoom chatRoom = chatRoomMatches.first();

				RealmResults<Message> msgMatches = chatRoom.getMessages().where().equalTo("markedId", markedId).findAllSorted("timestamp", Sort.DESCENDING);

				RealmQuery<BinaryAsset> list = realm.where(BinaryAsset.class);
				Message msg = msgMatches.first();

				BinaryAsset asset = msg.getBinaryAsset();
				if (asset != null && asset.getBinaryKey() != null && asset.getBinaryType() != BinaryType.GIF) {
					binaryKeys.add(asset.getBinaryKey());
				}
				BinaryAsset snap = msg.getSnapBinaryAsset();
				if (snap != null && snap.getBinaryKey() != null) {
					binaryKeys.add(snap.getBinaryKey());
				}
				RealmResults<Message> message = realm.where(Message.class).equalTo("mid", msg.getMid()).findAll();
				chatRoom.getMessages().remove(msg);

				message.deleteAllFromRealm();
				for (int i = 0; i < binaryKeys.size(); i++) {
					String binKey = binaryKeys.elementAt(i);

					if (i > 0) {
						list.or();
					}
					list.equalTo("binaryKey", binKey);
				}
				list.findAll().deleteAllFromRealm();

				realm.commitTransaction();

				FlowController.getInstance().getImageStore().getBinaryCache().deleteKeys(binaryKeys);

				params = new String[] { chatRoom.getOwner(), chatRoom.getGid() };
			}
		} finally {
			closeRealm(realm);
		}

		if (params != null) {
			notifyListeners(ControllerEvent.MessageRemoved, params[0], params[1]);
		}

	}

	public void setAvatarAsset(String gid, String binaryKey) {
		
		Realm realm = getRealm();
		try {
			ChatRoom chatRoom = realm.where(ChatRoom.class).equalTo("gid", gid).findFirst();
			BinaryAsset binaryAsset = null;
			boolean hasBinaryAsset = chatRoom.getBinaryAsset() != null;
			if (hasBinaryAsset) {
				binaryAsset = chatRoom.getBinaryAsset();
				
			}
			realm.beginTransaction();

			BinaryAsset newBinaryAsset = realm.createObject(BinaryAsset.class);
			newBinaryAsset.setBinaryKey(binaryKey);
			newBinaryAsset.setBinaryType(BinaryType.AVATAR);
			chatRoom.setBinaryAsset(newBinaryAsset);

			if (hasBinaryAsset) {
				binaryAsset.deleteFromRealm();
				
			}
			realm.commitTransaction();

		} catch (Throwable t) {
			realm.cancelTransaction();
			throw t;
		} finally {
			realm.close();
		}
	}

	
	public void removeMessageByMid(String mid) {
		Realm realm = getRealm();
		String[] params = null;

		try {
			RealmResults<ChatRoom> chatRoomMatches = realm.where(ChatRoom.class).equalTo("messages.mid", mid).findAllSorted("timestamp", Sort.DESCENDING);

			if (chatRoomMatches.size() > 0) {

				ChatRoom chatRoom = chatRoomMatches.first();

				RealmResults<Message> msgMatches = chatRoom.getMessages().where().equalTo("mid", mid).findAllSorted("timestamp", Sort.DESCENDING);

				RealmQuery<BinaryAsset> list = realm.where(BinaryAsset.class);
				List<String> binaryKeys = new ArrayList<>();
				boolean noKeys = true;
				Message msg = msgMatches.first();

				if (msg.getBinaryAsset() != null) {
					list.equalTo("binaryKey", msg.getBinaryAsset().getBinaryKey());
					binaryKeys.add(msg.getBinaryAsset().getBinaryKey());
					
					noKeys = false;
				}

				if (msg.getSnapBinaryAsset() != null) {
					if (!noKeys) {

						list.or();
					}
					list.equalTo("binaryKey", msg.getSnapBinaryAsset().getBinaryKey());
					binaryKeys.add(msg.getSnapBinaryAsset().getBinaryKey());
					noKeys = false;
				}

				realm.where(BinaryAsset.class);
				RealmResults<Message> message = realm.where(Message.class).equalTo("mid", msg.getMid()).findAll();

				realm.beginTransaction();
				

				chatRoom.getMessages().remove(msg);
				if (!noKeys) {
					list.findAll().deleteAllFromRealm();
				}

				message.deleteAllFromRealm();

				realm.commitTransaction();

				FlowController.getInstance().getImageStore().getBinaryCache().deleteKeys(binaryKeys);

				params = new String[] { chatRoom.getOwner(), chatRoom.getGid() };
			}
		} finally {
			closeRealm(realm);
		}

		if (params != null) {
			notifyListeners(ControllerEvent.MessageRemoved, params[0], params[1]);
		}

	}

	
	public boolean setChatOwner(String gid, String owner) {

		Realm realm = getRealm();
		try {
			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();

			if (chatRooms.size() == 0) {
				return false;
			}

			// only the first matching chat room is updated
			ChatRoom target = chatRooms.get(0);

			if (!target.getOwner().equals(owner)) {
				realm.beginTransaction();
				target.setOwner(owner);
				realm.commitTransaction();
				
			}

		} finally {
			closeRealm(realm);
		}
		return true;

	}

	

	public void deleteFidRecords(String fid) {
		Realm realm = getRealm();
		try {
			RealmResults<Service> records = realm.where(Service.class).equalTo("fid", fid).findAll();
			if (records.size() > 0) {
				realm.beginTransaction();
				records.deleteAllFromRealm();
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}

	}
	

	public void removeLiveChat(String gidOwner, String gid) {
		
		notifyListeners(ControllerEvent.LiveWillBeRemoved, gid);

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			RealmResults<ChatRoom> chatMatches = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
			if (chatMatches.size() > 0) {
				ChatRoom chatRoom = chatMatches.first();

				RealmResults<Facett> facettMatches = realm.where(Facett.class).equalTo("liveChats.gid", gid).findAll();
				int nbr = facettMatches.size();
				boolean iGotThere = false;
				for (int i = 0; i < facettMatches.size(); i++) {
					Facett target = facettMatches.get(i);
					if (target.getFid().equals(gidOwner)) {
						iGotThere = true;
						break;

					}
				}

				if (iGotThere) {
					Facett info = getFacett(realm, gidOwner);
					info.getLiveChats().remove(chatRoom);
					
				}
				if (iGotThere && nbr == 1 || nbr == 0) {
					removeChatRoomData(realm, chatRoom);
				}

				// one query matching every detail of the chat room
				RealmQuery<RawDetail> linkQuery = realm.where(RawDetail.class);
				boolean oneOnly = true;
				for (RawDetail target : chatRoom.getDetails()) {

					if (oneOnly) {
						linkQuery.equalTo("rid", target.getRid());
						oneOnly = false;
					} else {
						linkQuery.or().equalTo("rid", target.getRid());
					}
				}
				chatRoom.setDetails(new RealmList<RawDetail>());
				chatRoom.setMembers(new RealmList<>());
				chatRoom.setMessages(new RealmList<>());

				RealmResults<ChatRoom> currentMatch = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();

				RealmResults<Facett> facettCurentMatches = realm.where(Facett.class).equalTo("liveChats.gid", gid).findAll();

				currentMatch.deleteAllFromRealm();

				for (Facett target : facettCurentMatches) {
					target.getLiveChats().remove(chatRoom);
				}

				RealmResults<RawDetail> linkFound = linkQuery.findAll();
				if (!oneOnly) {
					linkFound.deleteAllFromRealm();
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}
		
		notifyListeners(ControllerEvent.LiveRemoved, gid);

	}



	public void resetCurrentMessageCount(String gid) {

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).findAll();
			if (chatRooms.size() > 0) {
				ChatRoom chatRoom = chatRooms.first();
				chatRoom.setCurrentNbrMessages(chatRoom.getNbrMessages());
				realm.commitTransaction();

			}
		} finally {
			closeRealm(realm);
		}
	}

	public boolean hasMarkedMessage(String gid, String markedId) {
		Realm realm = getRealm();
		try {

			RealmResults<ChatRoom> chatRooms = realm.where(ChatRoom.class).equalTo("gid", gid).equalTo("messages.markedId", markedId).findAll();
			return chatRooms.size() > 0;

		} finally {
			realm.close();
		}
	}

	public void setChallengeIdForMessages(String mid, String challengeId) {
		Realm realm = getRealm();
		try {
			RealmResults<Message> messages = realm.where(Message.class).equalTo("mid", mid).findAll();
			for (int i = 0; i < messages.size(); i++) {
				Message msg = messages.get(i);
				realm.beginTransaction();
				msg.setChallengeId(challengeId);
				realm.commitTransaction();

			}

		} finally {
			closeRealm(realm);
		}

	}

	public boolean hasFidRecord(String fid) {
		Realm realm = getRealm();
		try {

			RealmResults<Service> records = realm.where(Service.class).equalTo("fid", fid).findAll();
			return records.size() > 0;

		} finally {
			realm.close();
		}
	}

	

	public void updateRecoveryToken(String token) {

		Log.i(RealmDataController.class.getSimpleName(), "recoveryUpdateToken");

		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			Facett self = getSelf(realm);

			self.setAPIToken(token);

			realm.commitTransaction();

		} catch (Throwable t) {
			Log.e(RealmDataController.class.getSimpleName(), "recoveryUpdateToken", t);
		} finally {
			closeRealm(realm);
		}

	}

	

	public boolean hasCrossedFacett(String fid, String crossedFid) {
		Realm realm = getRealm();
		try {

			Facett info = getFacett(realm, fid);

			if (info == null) {
				return false;
			}

			if (info.getCrossed() == null) {
				return false;
			}
			return info.getCrossed().where().equalTo("fid", crossedFid).count() > 0;

		} finally {
			realm.close();
		}
	}

	public void clearCrossed(String fid) {
		Realm realm = getRealm();
		try {

			realm.beginTransaction();

			Facett info = getFacett(realm, fid);

			info.setCrossed(new RealmList<>());
			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}

		notifyListeners(ControllerEvent.CrossedUpdated, fid);

	}

	

	public void addContact(String self, String contactFid) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, self);
			if (info == null) {
				info = createFacett(realm, self);
			}

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (matches.size() > 0) {
				Facett contact = matches.first();
				long nbr = contact.getContacts().where().equalTo("fid", self).count();
				if (nbr == 0) {
					contact.getContacts().add(info);
				}

			}

			realm.commitTransaction();

		} finally {
			closeRealm(realm);
		}
	}


	public void updateMyLiveFlags(String fid) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, fid);

			if (info != null) {

				for (int i = 0; i < info.getLiveChats().size(); i++) {
					ChatRoom chatRoom = info.getLiveChats().get(i);
					if (chatRoom.getOwner().equals(fid) && !chatRoom.isMyLive()) {
						chatRoom.setMyLive(true);
					} else if (!chatRoom.getOwner().equals(fid) && chatRoom.isMyLive()) {
						chatRoom.setMyLive(false);
					}

				}
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}

	}

	public void removeContact(String self, String contactFid) {

		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			Facett info = getFacett(realm, self);

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", contactFid).findAll();
			if (matches.size() > 0) {
				Facett contact = matches.first();

				contact.getContacts().remove(info);
			}

		} finally {
			closeRealm(realm);
		}

	}

	public void toggleHidden(String fid) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			Facett target = getFacett(realm, fid);
			if (target != null) {

				target.setHidden(!target.isHidden());
				realm.commitTransaction();

			}

		} finally {
			closeRealm(realm);
		}
	}


	public void removeMember(String gid, String fid) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();

			ChatRoom chatRoom = realm.where(ChatRoom.class).equalTo("gid", gid).findFirst();
			Facett info = getFacett(realm, fid);
			if (chatRoom.getMembers().contains(info)) {
				chatRoom.getMembers().remove(info);
				realm.commitTransaction();
			}

		} finally {
			closeRealm(realm);
		}
	}


	public List getContactFids(String fid) {
		Realm realm = getRealm();
		List fids = new ArrayList<>();

		try {

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();

			if (matches.size() > 0) {
				Facett info = matches.first();
				for (Facett contact : info.getContacts()) {
					fids.add(contact.getFid());
				}

			}

		} finally {
			realm.close();
		}
		return fids;
	}

	

	public void addIgnoringFacett(String fid, String gid) {
		Realm realm = getRealm();
		try {
			realm.beginTransaction();
			ChatRoom chatRoom = findChatRoomByGid(realm, gid);
			if (chatRoom != null && chatRoom.isValid()) {
				JSONArray newIgnores = chatRoom.getFacettsWhoIgnoreMe();
				if (!NetworkUtils.contains(newIgnores, fid)) {
					newIgnores.put(fid);
					chatRoom.setFacettsWhoIgnoreMe(newIgnores);
					realm.commitTransaction();

				}
			}

		} finally {
			closeRealm(realm);
		}
		
		notifyListeners(ControllerEvent.LiveIgnoredChanged);

	}

	public int getFacettVersion(String fid) {
		Realm realm = getRealm();
		try {

			RealmResults<Facett> matches = realm.where(Facett.class).equalTo("fid", fid).findAll();
			if (matches.size() <= 0) {
				return -1;
			}
			Facett facett = matches.first();
			return facett.getVersion();

		} finally {
			realm.close();
		}
	}

}
