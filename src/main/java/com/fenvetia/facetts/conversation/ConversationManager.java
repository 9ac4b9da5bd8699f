package com.fenvetia.facetts.conversation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ble.gatt.ConnectionMode;
import com.fenvetia.facetts.ble.gatt.DeviceEntry;
import com.fenvetia.facetts.ble.gatt.EntryList;
import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;
import com.fenvetia.facetts.ble.conversation.record.SettingsRecord;
import com.fenvetia.facetts.ble.json.StatusMessage;
import com.fenvetia.facetts.common.NotificationHelper;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.tasks.GetFacettDetailsForOfflineTask;
import com.fenvetia.facetts.gcm.NotificationType;
import com.fenvetia.facetts.ui.FacettsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Gathers all information needed by the conversation views
 *
 */
public class ConversationManager
{

	private static ConversationManager instance = null;

	private EntryList store = new EntryList();
	private List archived;
	private List conversations;
	private ArrayList changeListeners;
    private final String tag = ConversationManager.class.getSimpleName();

    private List messageListeners;
    private Context context;


    public static ConversationManager getInstance()
	{
		if (instance == null)
		{
			instance = new ConversationManager();
		}

		return instance;
	}

	public ConversationManager()
	{
		messageListeners = new ArrayList();
        archived = new ArrayList();
        conversations = new ArrayList();
		changeListeners = new ArrayList();

	}

	public void setContext(Context activity)
	{
		context = activity;
	}

	public void addChangeListener(ChangeListener listener)
	{
		if (!changeListeners.contains(listener))
		{
			changeListeners.add(listener);
		}
	}

	public void addMessageListener(MessageListener listener)
	{
		if (!messageListeners.contains(listener))
		{
			messageListeners.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener)
	{
		if (changeListeners.contains(listener))
		{
			changeListeners.remove(listener);
		}
	}

	public void removeMessageListener(MessageListener listener)
	{
		if (messageListeners.contains(listener))
		{
			messageListeners.remove(listener);
		}
	}

	public void addEntry(String uuid, int count, String address, ConnectionMode mode)
	{
		store.addOrUpdate(uuid, count, address, mode);
	}

	public String getEntryValue(String uuid, ConnectionMode mode, boolean notify)
	{
		for (DeviceEntry entry : (Iterable<DeviceEntry>) store)
		{
			if (entry.address.equals(uuid) && entry.mode == mode)
			{
				if (notify && entry.notify || !notify)
				{
					return entry.uuid;
				}
			}
		}
		return null;
	}

	public HashMap getEntries(String uuid, ConnectionMode mode)
	{
		HashMap result = new HashMap ();
		List<DeviceEntry> entries = store.findByUuid(uuid, mode);
		for (DeviceEntry entry : entries)
		{
			result.put(entry.address, entry.index);
		}

		return result;
	}

	public boolean activateEntries(HashMap params, ConnectionMode mode)
	{
		List<DeviceEntry> entries = store.filterByAddresses(params, mode);

		for (DeviceEntry entry : entries)
		{
			String address = entry.address;
			entry.notify = true;

			DeviceRecord item = getConversation(address);

			if (item == null)
			{
				continue;
			}
			item.setEnabled(true);

			if (entry.mode == ConnectionMode.PERIPHERAL && getEntryValue(address, ConnectionMode.CENTRAL, true) != null)
			{
				item.setTitle(ConnectionMode.BOTH.toString());
			}
			else if (entry.mode == ConnectionMode.CENTRAL && getEntryValue(address, ConnectionMode.PERIPHERAL, true) != null)
			{
				item.setTitle(ConnectionMode.BOTH.toString());
			}
			else
			{
				item.setTitle(mode.toString());
			}

			for (Object changeListener : changeListeners)
			{
				ChangeListener listener = (ChangeListener) changeListener;
				listener.onConversationEvent(ConversationEvent.other);
			}

			return true;
		}

		return false;
	}

	public void updateEntriesStatus(HashMap params, ConnectionMode mode)
	{

		List<DeviceEntry> entries = store.filterByAddresses(params, mode);

		for (DeviceEntry entry : entries)
		{
			String address = entry.address;
			String alternateMode = null;

			if (mode == ConnectionMode.PERIPHERAL && getEntryValue(address, ConnectionMode.CENTRAL, true) != null)
			{
				alternateMode = ConnectionMode.CENTRAL.toString();
			}
			if (mode == ConnectionMode.CENTRAL && getEntryValue(address, ConnectionMode.PERIPHERAL, true) != null)
			{
				alternateMode = ConnectionMode.PERIPHERAL.toString();
			}

			entry.notify = false;
			DeviceRecord item = getConversation(address);
			if (item == null)
			{
				continue;
			}
			else if (alternateMode == null)
			{
				item.setEnabled(false);
				item.setTitle("");
			}
			else
			{
				item.setEnabled(true);
				item.setTitle(alternateMode);
			}
		}

		for (Object changeListener : changeListeners)
		{
			ChangeListener listener = (ChangeListener) changeListener;
			listener.onConversationEvent(ConversationEvent.other);
		}
	}

	public void addConversation(String remote, String title)
	{
		Log.i("DataTreat", "Add Facett: " + remote);
		DeviceRecord item = getConversation(remote);
		if(item == null) {
			item = new DeviceRecord();
			item.setName(remote);
			item.setDescription(title);
			item.setItems(new ArrayList());
			item.setTags(new ArrayList());
			item.setTimestamp((System.currentTimeMillis()/1000));

			conversations.add(item);

			for (Object changeListener : changeListeners) {
				ChangeListener listener = (ChangeListener) changeListener;
				listener.onConversationEvent(ConversationEvent.newConversation);
			}

			// load the facett details when they are not known locally
			if( !FlowController.getInstance().getDataAccess().hasFacett(remote))
			{
				FlowController.getInstance().startAsyncTask(GetFacettDetailsForOfflineTask.class, new ParticipantList(this, remote ));
			}
		} else
		{
			item.setDescription(title);
		}
	}

	public DeviceRecord getConversation(String remote)
	{
		for (Object conversation : conversations)
		{
			DeviceRecord item = (DeviceRecord) conversation;

			if (item.getName().equals(remote))
			{
				return item;
			}
		}
		return null;
	}

	public void updateConversationDetails(String remote, JSONObject facettDetails)
	{

		for (Object conversation : conversations)
		{
			DeviceRecord item = (DeviceRecord) conversation;

			if (item.getName().equals(remote))
			{
				try{
					Iterator<String> nameItr = facettDetails.keys();
					while(nameItr.hasNext()) {
						String key = nameItr.next();

						switch (key) {
							case "animatedAvatarBinaryToken":
								MediaToken anitoken = new MediaToken();
								anitoken.setToken(facettDetails.getString(key));
								anitoken.setType(MediaType.VIDEO);
								item.setTarget(anitoken);
								break;
							case "avatarBinaryToken":
								MediaToken imgtoken = new MediaToken();
								imgtoken.setToken(facettDetails.getString(key));
								imgtoken.setType(MediaType.IMAGE);
								item.setTarget(imgtoken);
								break;
							case "pseudonym":
								item.setSource(facettDetails.getString(key));
								break;
						}
					}
				}catch (Exception e){};
			}
		}

		for (Object changeListener : changeListeners)
		{
			ChangeListener listener = (ChangeListener) changeListener;
			listener.onConversationEvent(ConversationEvent.other);
		}
	}

	public int countUnreadMessages(String remote)
	{
		int result = 0;
		DeviceRecord conversation = getConversation(remote);

		if (conversation != null)
		{
			for (Object item : conversation.getItems())
			{
				SettingsRecord note = (SettingsRecord) item;
				if (note.isVisible() == false)
				{
					result += 1;
				}
			}
		}

		return result;
	}

	public void acknowledgeMessage(int mid)
	{
		for (Object conversation : conversations)
		{

			DeviceRecord item = (DeviceRecord) conversation;
			Iterator itr = item.getTags().iterator();
			while (itr.hasNext())
			{
				SettingsRecord tag = (SettingsRecord) itr.next();
				if (tag.getLevel() == mid)
				{
					itr.remove();
				}
			}

			for (Object mess : item.getItems())
			{
				SettingsRecord message = (SettingsRecord) mess;
				if (message.getLevel() == mid)
				{
					message.setLocked(true);
				}
			}
		}

		for (Object changeListener : changeListeners)
		{
			ChangeListener listener = (ChangeListener) changeListener;
			listener.onConversationEvent(ConversationEvent.other);
		}
	}

	public void sendMessage(String text, String remote)
	{
		DeviceRecord conversation = getConversation(remote);

		if (conversation != null)
		{
			SettingsRecord item = new SettingsRecord();
			int mid = (int) System.currentTimeMillis();
			item.setLevel(mid);
			item.setLabel(text);
			long timestamp = (long) (System.currentTimeMillis()/1000);
			item.setDuration(timestamp);
			item.setVisible(true);
			item.setActive(false);
			item.setIdentifier("mess");

			conversation.getItems().add(item);

			SettingsRecord queue_item = new SettingsRecord();
			queue_item.setLevel(mid);
			queue_item.setLabel(text);
			queue_item.setDuration(timestamp);
			queue_item.setIdentifier("2send");

			conversation.getTags().add(queue_item);

			Log.i("msgtrace", "sendMessage mid=" + mid);

			for (Object messageListener : messageListeners)
			{
				MessageListener listener = (MessageListener) messageListener;
				listener.onMessageQueued(remote, "");
			}
			for (Object changeListener : changeListeners)
			{
				ChangeListener listener = (ChangeListener) changeListener;
				listener.onConversationEvent(ConversationEvent.other);
			}

		}
	}

	public void sendAckMessage(int mid, String remote)
	{
		Log.i("msgtrace", "sendAckMessage mid=" + mid);
		DeviceRecord conversation = getConversation(remote);

		if (conversation != null)
		{
			SettingsRecord item = new SettingsRecord();
			item.setLevel(mid);
			long timestamp = System.currentTimeMillis();
			item.setDuration(timestamp);
			item.setLocked(true);
			item.setIdentifier("2send");

			conversation.getTags().add(item);


			for (Object messageListener : messageListeners)
			{
				MessageListener listener = (MessageListener) messageListener;
				listener.onMessageQueued(remote, "");
			}

		}
	}

	public boolean receiveMessage(StatusMessage message, String remote)
	{
		Log.i("msgtrace", "receiveMessage mid=" + message.count + " from=" + message.type);
		int mid = message.count;
		int was_queued = 0;

		for (int i = 0; i < conversations.size(); i++)
		{
			DeviceRecord conversation = (DeviceRecord) conversations.get(i);

			if (conversation.getName().equals(remote))
			{
				SettingsRecord item = new SettingsRecord();
				item.setLevel(mid);
				item.setLabel(message.label);
				item.setDuration(message.timestamp);
				item.setVisible(false);
				item.setActive(true);
				item.setIdentifier("mess");
				conversation.getItems().add(item);

				was_queued = 1;

				for (Object changeListener : changeListeners)
				{
					ChangeListener listener = (ChangeListener) changeListener;
					listener.onConversationEvent(ConversationEvent.newMessage);
				}

				// add notification
				try {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

					String currentChatroom = "";
					if (hasContext())
					{
						currentChatroom = sharedPref.getString("current_chatroom", "");
					}

					if (!currentChatroom.equals(conversation.getName())) {
                        String title = FlowController.getInstance().getContext().getResources().getString(R.string.notif_new_mess);
                        title = title.replace("@yyyy@", conversation.getDescription());

                        if (FacettsApplication.isBleReady())
                        {
                           NotificationHelper.showSimpleNotification(conversation.getDescription(), title,
                                    message.label,
                                    FlowController.getInstance().getContext());
                        } else {
                            JSONObject parameters = new JSONObject();
                            parameters.put("notifType", NotificationType.Offline.toString());
                            parameters.put("title", title);
                            parameters.put("MyMsg", message.label);
                            parameters.put("fid", sharedPref.getString("activated.radar.fid", null));
                            parameters.put("from", remote);

                            NotificationHelper.notifyFromJson(parameters, FlowController.getInstance().getContext());
                        }

					}
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), e.getMessage() + "");
				}

			}
		}

		return was_queued==1;
	}

	public void markConversationRead(String remote)
	{
		DeviceRecord conversation = getConversation(remote);

		if (conversation != null)
		{
			for (Object y : conversation.getItems())
			{
				SettingsRecord message = (SettingsRecord) y;
				message.setVisible(true);
			}
		}
	}

	public List getConversations()
	{
		return conversations;
	}

	public List getArchived()
	{
		return archived;
	}

	public boolean hasContext()
	{
		return (context != null);
	}

	public NextMessage getNextMessageToSend(String remote)
	{
		SettingsRecord item = null;
		DeviceRecord conversation = getConversation(remote);

		if (conversation != null && conversation.getTags().size() > 0)
		{
			// the last queued acknowledgement goes first, otherwise the first queued entry
			for (Object next : conversation.getTags())
			{
				SettingsRecord tag = (SettingsRecord) next;
				if (tag.isLocked())
				{
					item = tag;
				}
			}
			if (item == null)
			{
				item = (SettingsRecord) conversation.getTags().get(0);
			}

			NextMessage result = new NextMessage(this);
			if (item.isLocked())
			{
				result.acknowledged = true;
				result.messageId = item.getLevel();
				Log.i("msgtrace", "getNextMessageToSend ack mid=" + item.getLevel());
			}
			else
			{
				result.text = item.getLabel();
				result.messageId = item.getLevel();
				result.timestamp = item.getDuration();
				Log.i("msgtrace", "getNextMessageToSend message mid=" + item.getLevel() + " " + item.getLabel());
			}

			return result;
		}

		return null;
	}

	public void removeAcknowledgedMessage(int mid)
	{
		Log.i("msgtrace", "removeSentMessageAck mid=" + mid);
		for (Object conversation : conversations)
		{
			DeviceRecord item = (DeviceRecord) conversation;
			Iterator itr = item.getTags().iterator();

			while (itr.hasNext())
			{
				SettingsRecord tag = (SettingsRecord) itr.next();
				if (tag.isLocked() && tag.getLevel() == mid)
				{
					itr.remove();
				}
			}
		}

		for (Object changeListener : changeListeners)
		{
			ChangeListener listener = (ChangeListener) changeListener;
			listener.onConversationEvent(ConversationEvent.other);
		}
	}

	public SettingsRecord findMessage(int mid)
	{
		Log.i("msgtrace", "receiveMessage mid=" + mid);
		for (Object conversation : conversations)
		{
			DeviceRecord item = (DeviceRecord) conversation;

			for (Object q : item.getItems())
			{
				SettingsRecord note = (SettingsRecord) q;

				if (note.getLevel() == mid)
				{
					return note;
				}

			}
		}
		return null;
	}

}
