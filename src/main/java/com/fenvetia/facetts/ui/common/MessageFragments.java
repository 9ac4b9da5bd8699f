/*
 * Runs a chat screen as a fragment. It connects the compose bar, a three-choice challenge panel, a
 * gif search panel and a sticker popup to background send tasks, and it shows a popup menu for a
 * single message. Outgoing content first goes through a RealmDataController call that stores the
 * message and returns encrypted content; a send task starts only when that content is non-null,
 * and it gets friendId and destination. The lifecycle methods keep shared state in step:
 * onCreateView binds views, onRealmReady builds the sticker popup, onResume and onPause attach and
 * detach listeners, and onDestroyView flushes recorded sticker uses and shuts down the executors.
 * Camera, gallery and snap results come back through onActivityResult, keyed by the request codes
 * used where those activities start.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.ChatHelper;
import com.fenvetia.facetts.common.MessageStatus;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.ChallengeCreateTask;
import com.fenvetia.facetts.controller.tasks.ChallengeSendMessageTask;
import com.fenvetia.facetts.controller.tasks.FriendingForwardTask;
import com.fenvetia.facetts.controller.tasks.GroupChatCloseTask;
import com.fenvetia.facetts.controller.tasks.GroupChatRemoveMemberTask;
import com.fenvetia.facetts.controller.tasks.SearchOnGiphyTask;
import com.fenvetia.facetts.controller.tasks.SendMessageStickerTask;
import com.fenvetia.facetts.controller.tasks.SendMessageTask;
import com.fenvetia.facetts.controller.tasks.SendPictureTask;
import com.fenvetia.facetts.controller.tasks.SendSnapTask;
import com.fenvetia.facetts.model.Message;
import com.fenvetia.facetts.ui.CameraStory;
import com.fenvetia.facetts.ui.messages.CustomListView;
import com.fenvetia.facetts.ui.messages.MessageViewHolder;
import com.fenvetia.facetts.ui.messages.MessagesListAdapter;
import com.fenvetia.facetts.ui.messages.ReadyCallback;
import com.fenvetia.facetts.ui.stickers.StickersPopupWindow;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.ImageUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnMessageClickListener, because onAttach throws otherwise.
 * Several protected hooks have empty bodies here and return fixed defaults.
 */
public class MessageFragments extends FacettFragment {
	static final String TAG = MessageFragments.class.getSimpleName();

	public TextView titleText;
	/**
	 * Shared by plain text sending and gif search. showGifPanel switches it to single-line with a
	 * search action, and hideGifPanel switches it back to multi-line.
	 */
	protected EditTextWithKeybardEvents inputEditText;
	protected TextView sendTextView;
	protected ProgressBar sendProgressBar;
	protected LinearLayout shifumiLayout;
	protected RelativeLayout sendButtonLayout;
	/**
	 * Each button gets its own click listener in onCreateView. While its panel is open,
	 * shifumiButton or gifButton is rebound to keyboardClickListener, so the same button then
	 * closes the panel.
	 */
	protected RelativeLayout snapButton, cameraButton, galleryButton,
			contactButton, shifumiButton;
	protected RelativeLayout gifButton;
	/**
	 * Null until something assigns it. loadMessages reloads the chat while it is null, and
	 * onResume schedules media playback only when it is set.
	 */
	protected MessagesListAdapter adapter;
	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
	 */
	public OnMessageClickListener messageClickListener;
	/**
	 * Holds the most recent menu built by showPopupMenu. onPause dismisses it and sets it to null.
	 */
	protected PopupWindow popupWindow;
	/**
	 * Created again on each onCreateView, handed to the sticker popup in onRealmReady, and shut
	 * down in onDestroyView.
	 */
	public ExecutorService singleExecutor;
	protected RelativeLayout plusButton;
	protected View rootView;
	protected SharedPreferences preferences;
	protected ChatHelper chatHelper;
	/**
	 * Read from the "fid" argument in onCreateView. It is the first parameter of every send task
	 * and the key for local message updates.
	 */
	public String friendId;
	public String groupId;
	/**
	 * Chooses which task closeChat starts when the quit message is requested.
	 */
	protected boolean isGroupChat = false;
	/**
	 * Starts as an empty string and is restored from the saved-state key "dest". Every send task
	 * receives it as its second parameter.
	 */
	protected String destination = "";
	protected int counter;
	protected RelativeLayout gifLayout;
	protected GridView gifGrid;

	/**
	 * Holds one single-thread executor per gif search. A new query replaces it, and hiding the gif
	 * panel or destroying the view shuts it down and sets it to null.
	 */
	protected ExecutorService searchExecutor;
	/**
	 * Resumes list media once posted to handler. Every place that posts it first removes any
	 * pending copy, so at most one is queued at a time.
	 */
	protected Runnable mediaRunnable = new MediaResumeRunnable(this);
	/**
	 * The delay, in milliseconds, before mediaRunnable runs after onResume or after a snap is
	 * sent: 1000 ms.
	 */
	protected int delayMillis = 1000;
	public CustomListView listView;
	protected ImageView paperIcon, scissorsIcon, rockIcon, shifumiIcon,
			smileyIcon, gifIcon;
	protected Handler handler;
	/**
	 * These two flags mirror whether each panel is visible. hideKeyboard and onBackPressed read
	 * them to decide what to close.
	 */
	protected boolean isShifumiOpen = false;
	protected boolean isGifOpen = false;
	/**
	 * Dismissed and cleared in both onResume and onActivityResult, so a dialog shown before
	 * starting another activity goes away when this screen comes back.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * The file the camera writes to. It is saved under "imagefromCamera" so it survives recreation
	 * of the fragment.
	 */
	Uri cameraImageUri;
	Toast toast;
	protected RelativeLayout smileyButton;

	protected StickersPopupWindow stickersPopup;

	/**
	 * When set, the next onPause clears it and posts a single FragmentRefreshTask.
	 */
	private boolean restartPending;

	protected ImageView previewImage;
	protected GifImageViewWithoutTouch previewGif;
	protected LinearLayout previewLayout;
	protected LinearLayout textInputLayout;

	// sticker uses recorded while this screen is open
	private List<PendingMessage> pendingMessages = new ArrayList<>();

	/**
	 * Stores the text in the chat room through addMessageInChatRoom and returns whatever that call
	 * gives back. Any Throwable is logged and the method returns null, which every caller treats
	 * as "do not send".
	 */
	protected String encryptPushMessageContent(String pushToSendText) {
		String encryptedData = null;

		try {
			RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
			encryptedData = dataAccess.addMessageInChatRoom(this.friendId,
					this.groupId, pushToSendText);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}

		return encryptedData;
	}

	/**
	 * Uses the same storage call and the same null-on-failure rule as encryptPushMessageContent.
	 * sendTextMessage is its caller.
	 */
	protected String encryptTextMessageContent(String text) {
		String encryptedData = null;

		try {
			RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
			encryptedData = dataAccess.addMessageInChatRoom(this.friendId,
					this.groupId, text);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}

		return encryptedData;
	}

	/**
	 * Stores a picture message that refers to binaryKey, whose bytes must already be in the image
	 * cache. It returns null if the store fails.
	 */
	protected String encryptPictureMessageContent(String binaryKey) {
		String encryptedData = null;

		try {
			RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
			encryptedData = dataAccess.addPictureMessageForUser(this.friendId,
					this.groupId, binaryKey);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}

		return encryptedData;
	}

	/**
	 * Stores a snap that refers to two cached binaries, one for the picture and one for the video.
	 * It returns null on any failure.
	 */
	protected String encryptSnapMessageContent(String binaryKeyPicture,
			String binaryKeyVideo) {
		String encryptedData = null;

		try {
			RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
			encryptedData = dataAccess.addSnapMessage(this.friendId,
					this.groupId, binaryKeyPicture, binaryKeyVideo);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}

		return encryptedData;
	}

	/**
	 * Stores a message with no text and a JSON body; sendSticker uses this for stickers. It
	 * returns null on failure.
	 */
	protected String encryptBodyMessageContent(JSONObject json) {
		String encryptedData = null;

		try {
			RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
			encryptedData = dataAccess.addMessageInChatRoom(this.friendId,
					this.groupId, null, json);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);
		}

		return encryptedData;
	}


	/**
	 * Each listener is created once per fragment instance and keeps a reference to it. The same
	 * object can therefore be removed later: the layout listener in onRealmReady, the keyboard
	 * listener in onPause, and the group name listener in removeDataListener.
	 */
	private KeyPreImeListener keyboardListener = new KeyboardEventHandler(this);
	View.OnLayoutChangeListener layoutChangeListener = new ListLayoutChangeListener(this);
	private ReadyCallback childChangeListener = new ListChangedListener(this);
	private EventListener groupNameListener = new ControllerEventListener(this);
	private View.OnClickListener snapClickListener = new FirstActionClickListener(this);
	private View.OnClickListener cameraClickListener = new SecondActionClickListener(this);
	private View.OnClickListener galleryClickListener = new ThirdActionClickListener(this);
	private View.OnClickListener contactClickListener = new FourthActionClickListener(this);
	private View.OnClickListener shifumiClickListener = new FifthActionClickListener(this);
	private View.OnClickListener gifClickListener = new SixthActionClickListener(this);
	private View.OnClickListener keyboardClickListener = new KeyboardToggleClickListener(this);
	protected View.OnClickListener sendClickListener = new SendClickListener(this);

	/**
	 * Puts the text input, the challenge icon and the opening listener back, so the next tap on
	 * shifumiButton opens the panel again.
	 */
	void hideShifumiPanel() {
		isShifumiOpen = false;
		shifumiLayout.setVisibility(View.GONE);
		shifumiIcon.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.shifumi_btn));
		textInputLayout.setVisibility(View.VISIBLE);
		shifumiButton.setOnClickListener(shifumiClickListener);

	}

	/**
	 * Stops any running search and drops its executor, so the next query builds a new one. It also
	 * undoes what sendComposedText does while searching: it restores the send label, hides the
	 * spinner and rebinds the send listener. Finally it clears the grid and returns the input to
	 * multi-line mode.
	 */
	final void hideGifPanel() {
		if (searchExecutor != null) {
			searchExecutor.shutdownNow();
			searchExecutor = null;

		}
		gifLayout.setVisibility(View.GONE);
		gifIcon.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.gif_icon));
		textInputLayout.setVisibility(View.VISIBLE);
		gifButton.setOnClickListener(gifClickListener);
		sendTextView.setText(getResources().getString(R.string.send));
		sendProgressBar.setVisibility(View.INVISIBLE);
		sendTextView.setVisibility(View.VISIBLE);
		sendButtonLayout.setOnClickListener(sendClickListener);
		gifGrid.setAdapter(null);
		isGifOpen = false;
		inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		inputEditText.setSingleLine(false);


	}

	/**
	 * Closes the sticker popup and the gif panel first, so only one panel is on screen. It then
	 * hides the soft keyboard and swaps the icon and listener so that the next tap on the button
	 * hides the panel.
	 */
	private void showShifumiPanel() {
		if (stickersPopup.isShowing()) {
			stickersPopup.dismiss();

		}
		if (isGifOpen) {
			hideGifPanel();

		}

		isShifumiOpen = true;
		super.hideKeyboard(getView());
		shifumiLayout.setVisibility(View.VISIBLE);
		textInputLayout.setVisibility(View.GONE);
		shifumiIcon.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.keyboard_btn));
		shifumiButton.setOnClickListener(keyboardClickListener);
	}

	/**
	 * Leaves the text input visible but switches it to single-line with a search action and opens
	 * the soft keyboard. It relabels the send button and sets isGifOpen, so a send tap runs a
	 * search branch in sendComposedText instead of sending text.
	 */
	private void showGifPanel() {
		if (stickersPopup.isShowing()) {
			stickersPopup.dismiss();
		}
		if (isShifumiOpen) {
			hideShifumiPanel();
		}

		shifumiLayout.setVisibility(View.GONE);
		gifIcon.setImageDrawable(getActivity().getResources().getDrawable(
                R.drawable.keyboard_btn));
		gifButton.setOnClickListener(keyboardClickListener);
		sendTextView.setText("Gif");
		isGifOpen = true;
		inputEditText.setFocusableInTouchMode(true);
		inputEditText.requestFocus();
		inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		inputEditText.setSingleLine(true);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Records the choice locally with setMessageResponse before starting ChallengeSendMessageTask
	 * with the challenge id, the choice as a string and the message id. Failures are only printed,
	 * so the local record can exist even if the task never starts.
	 */
	void sendShifumiResponse(int response, Message message) {
		hideShifumiPanel();
		try {
			String mid = message.getMid();
			RealmDataController dA = FlowController.getInstance().getDataAccess();
			dA.setMessageResponse(mid, friendId, response);
			new ChallengeSendMessageTask(new DelegatingResultCallback(this))
					.execute(friendId, message.getChallengeId(),
							String.valueOf(response), mid);


		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hands the result to PictureSendTask on the UI thread. It does nothing once the fragment has
	 * no activity.
	 */
	private void handleMediaResult(Intent data, boolean isPicture) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new PictureSendTask(this, isPicture, data));
		}
	}

	void setIcon(ImageView imageView, int iconId) {
		imageView.setImageResource(iconId);
	}

	/**
	 * Makes a new binary key and caches the bytes under it, both as a binary and as a picture. It
	 * then stores the picture message and starts SendPictureTask only if storing succeeded. The
	 * fourth task parameter is the encrypted content, whereas a resend passes the message id.
	 */
	void sendPictureBytes(byte[] imageByteArray) {
		try {
			FlowController.getInstance().getDataAccess();
			String binaryKey = RealmDataController.newBinaryKey();
			FlowController.getInstance().getImageStore().getCache()
					.putBinary(binaryKey, MediaType.IMAGE, imageByteArray);
			FlowController.getInstance().getImageStore().getCache()
					.putPicture(binaryKey, MediaType.IMAGE, imageByteArray);

			String encryptedMessageContent = encryptPictureMessageContent(binaryKey);

			if (encryptedMessageContent != null) {
				new SendPictureTask(new EchoResultCallback(this)).execute(friendId,
						destination, binaryKey, encryptedMessageContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * addShifumiMessage stores the new challenge and returns its message id. ChallengeCreateTask
	 * then gets four parameters, with no trailing "true" flag, unlike the resend in
	 * sendMessageByType.
	 */
	void createChallenge(int response) {


		hideShifumiPanel();

		try {
			String mid = FlowController.getInstance().getDataAccess()
					.addShifumiMessage(friendId, response, destination);

			new ChallengeCreateTask(new ForwardingResultCallback(this))
					.execute(friendId, destination,
							String.valueOf(response), mid);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void onListReady(){}

	protected void onCounterChanged(int number){}


	/**
	 * Picks a width from the group the kind belongs to and uses one height for every kind. It
	 * picks the layout from the kind, and for recall and recall_copy also from the side. It then
	 * places the window and binds the click handler for each action that kind offers. ChatNum
	 * shifts x and childCount shifts y.
	 */
	protected void showPopupMenu(int ChatNum, int childCount,
								 MenuItemKind menuItemKind, MenuPosition position) {
		// Stays -1 if menuItemKind matches none of the three width groups below.
		int popupWidth=-1;
		int popupHeight=-1;
		if (menuItemKind==MenuItemKind.remove_copy_notify|| menuItemKind==MenuItemKind.moderate_copy_notify||
				menuItemKind==MenuItemKind.moderate_save_notify ||menuItemKind==MenuItemKind.remove_save_notify ){
			popupWidth=(int)getActivity().getResources().getDimension(R.dimen.settings_recall_width);
		}else if (menuItemKind==MenuItemKind.remove_copy ||menuItemKind==MenuItemKind.recall_copy || menuItemKind==MenuItemKind.recall_fav || menuItemKind==MenuItemKind.recall_save||
				menuItemKind==MenuItemKind.remove_save || menuItemKind==MenuItemKind.remove_notify ||menuItemKind==MenuItemKind.moderate_notify){
			popupWidth=(int)getActivity().getResources().getDimension(R.dimen.settings_recall_no_copy_width);
		}else if (menuItemKind==MenuItemKind.recall||menuItemKind==MenuItemKind.remove){
			popupWidth=(int)getActivity().getResources().getDimension(R.dimen.settings_no_copy_width);
		}

			popupHeight = (int) getActivity().getResources().getDimension(R.dimen.settings_recall_height);


		// With a non-null root, inflate(int, ViewGroup) attaches the new views to that root and
		// returns the root. With a null root it returns the inflated view itself.
		LinearLayout viewGroup = (LinearLayout) getActivity().findViewById(R.id.popup);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = null;

		if (menuItemKind==MenuItemKind.remove_copy){
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_left,
					viewGroup);
		}else if (menuItemKind==MenuItemKind.remove){
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_nleft,
					viewGroup);
		}else if (menuItemKind==MenuItemKind.recall_fav){
			layout = layoutInflater.inflate(
					R.layout.window_message_snap_right,
					viewGroup);
		}else if (menuItemKind==MenuItemKind.recall_save) {
			layout = layoutInflater.inflate(
					R.layout.window_message_save_pic_right,
					viewGroup);
		}else if (menuItemKind==MenuItemKind.remove_save){
				layout = layoutInflater.inflate(
						R.layout.window_message_save_pic_left,
						viewGroup);
		}

		if (menuItemKind==MenuItemKind.recall){
			if (position == MenuPosition.right) {
				layout = layoutInflater.inflate(
						R.layout.windows_activity_message_nright,
						viewGroup);
			} else if (position == MenuPosition.left) {
				layout = layoutInflater.inflate(
						R.layout.windows_activity_message_recall_left,
						viewGroup);
			}
			}else if (menuItemKind==MenuItemKind.recall_copy){
			if (position == MenuPosition.right) {
				layout = layoutInflater.inflate(
						R.layout.windows_activity_message_right,
						viewGroup);
			} else if (position == MenuPosition.left) {
				layout = layoutInflater.inflate(
						R.layout.windows_activity_message_recacopy_left,
						viewGroup);
			}
		} else if (menuItemKind==MenuItemKind.remove_copy_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_rmcopynotif_left,
					viewGroup);
		} else if (menuItemKind==MenuItemKind.remove_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_rmnotif_left,
					viewGroup);
		} else if (menuItemKind==MenuItemKind.moderate_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_moderatenotif_left,
					viewGroup);
		} else if (menuItemKind==MenuItemKind.moderate_copy_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_moderatenotifcopy_left,
					viewGroup);
		} else if (menuItemKind==MenuItemKind.moderate_save_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_moderatenotifsave_left,
					viewGroup);
		} else if (menuItemKind==MenuItemKind.remove_save_notify) {
			layout = layoutInflater.inflate(
					R.layout.windows_activity_message_rmnotifsave_left,
					viewGroup);
		}



		popupWindow = new PopupWindow(getContext());
		popupWindow.setContentView(layout);
		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(popupHeight);
		int x = 0;

		// On the right side the window moves left by its own width plus 30 px; for example, a
		// width of 300 px gives x = -330. On the left it starts 50 dp in.
		if (position == MenuPosition.right) {
			x = -popupWidth - 30;
		} else {
			x = ImageUtils.dpToPx(50);
		}
		// y lifts the window by its height from the top bar dimension. For example, a top bar of
		// 56 px and a height of 40 px give y = 31; childCount 200 then yields 231, and childCount
		// -20 is clamped back to 31 by Math.max.
		int y = (int) getActivity().getResources().getDimension(R.dimen.top_bar) - popupHeight + 15;



		// A background drawable is set so that touches outside the window can dismiss it once
		// setOutsideTouchable is on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, x + ChatNum,
				Math.max(childCount + y, y));

		// Removing the message
		if (menuItemKind==MenuItemKind.remove_copy || menuItemKind==MenuItemKind.remove || menuItemKind==MenuItemKind.remove_save
				|| menuItemKind==MenuItemKind.remove_copy_notify||menuItemKind==MenuItemKind.remove_notify ||menuItemKind==MenuItemKind.remove_save_notify) {
			// Every remove kind inflates a layout that must contain R.id.remove; otherwise
			// findViewById returns null here.
			TextView delete = (TextView) layout.findViewById(R.id.remove);
			delete.setOnClickListener(new DeleteMessageClick(this));
		}

		// Copying the message text
		if (menuItemKind==MenuItemKind.remove_copy || menuItemKind==MenuItemKind.recall_copy || menuItemKind==MenuItemKind.remove_copy_notify||menuItemKind==MenuItemKind.moderate_copy_notify) {
			TextView copy = (TextView) layout.findViewById(R.id.copy);
			copy.setOnClickListener(new CopyTextClick(this));
		}
		// Only recall_fav offers the favourite toggle.
		if (menuItemKind==MenuItemKind.recall_fav) {
			TextView fav = (TextView) layout.findViewById(R.id.fav);
			fav.setOnClickListener(new ToggleFavouriteClick(this));
		}
		// The recall and moderate kinds, without save, offer recall of a message.
		if (menuItemKind==MenuItemKind.recall||menuItemKind==MenuItemKind.recall_copy||menuItemKind==MenuItemKind.recall_fav ||
				menuItemKind==MenuItemKind.recall_save || menuItemKind==MenuItemKind.moderate_copy_notify || menuItemKind==MenuItemKind.moderate_notify) {
			TextView recall = (TextView) layout.findViewById(R.id.recall);
			recall.setOnClickListener(new RecallMessageClick(this));
		}
		// Each kind that ends in save offers saving the binary.
		if (menuItemKind==MenuItemKind.recall_save || menuItemKind==MenuItemKind.remove_save || menuItemKind==MenuItemKind.remove_save_notify||menuItemKind==MenuItemKind.moderate_save_notify) {
			TextView save = (TextView) layout.findViewById(R.id.save);
			save.setOnClickListener(new SaveBinaryClick(this));
		}
		// Each kind that ends in notify, except the two save variants, offers reporting the
		// message.
		if (menuItemKind==MenuItemKind.remove_copy_notify || menuItemKind==MenuItemKind.remove_notify || menuItemKind==MenuItemKind.moderate_copy_notify || menuItemKind==MenuItemKind.moderate_notify) {
			TextView notify = (TextView) layout.findViewById(R.id.notify);
			notify.setOnClickListener(new ReportMessageClick(this));
		}
	}

	/**
	 * Closes whichever panel is open before hiding the keyboard, so a keyboard hide also resets
	 * the compose bar.
	 */
	@Override
	public void hideKeyboard(View view) {
		if (isShifumiOpen) {
			hideShifumiPanel();
		}
		if (isGifOpen) {
			hideGifPanel();
		}
		super.hideKeyboard(view);
	}

	/**
	 * Reuses the challenge panel, but each icon's listener captures this message, so a tap answers
	 * it rather than creating a new challenge.
	 */
	protected void showChallengeResponse(Message message) {
		showShifumiPanel();

		rockIcon.setOnClickListener(new ItemOptionOneClick(this, message));
		paperIcon.setOnClickListener(new ItemOptionTwoClick(this, message));
		scissorsIcon.setOnClickListener(new ItemOptionThreeClick(this, message));


	}

	/**
	 * Returns true here, reporting the touch as handled.
	 */
	protected boolean onListItemTouched(final AdapterView lv, final View v, final int CI) {
		return true;
	};

	protected void onListRefreshed(){};

	protected void onItemClick(int position) {
	}

	protected void refreshMessages() {
	}

	protected void markMessagesRead() {
	}

	/**
	 * Reloads only when forced or when no adapter exists yet. onResume passes false, so the chat
	 * loads once and is not reloaded on every resume.
	 */
	void loadMessages(boolean force) {
		if (force || adapter == null) {
			reloadChat(getRealm());
		}
	}

	/**
	 * Re-attaches the child-change listener only when both the list and the adapter exist.
	 */
	protected void reloadChat(Realm realm) {
		if (listView != null && adapter != null) {
			listView.setOnListChildChanged(childChangeListener);
		}
	}

	/**
	 * Creates the output file and passes it as EXTRA_OUTPUT, so the camera writes the full image
	 * there. The request is started on the activity with code 1645, which onActivityResult below
	 * treats as a picture.
	 */
	protected Uri takePicture(Activity activity) {
		Uri uri = Uri.fromFile(FileUtils.createPictureFile());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, 1645);
		return uri;
	}

	/**
	 * Code 2854 marks a gallery pick in onActivityResult, which passes isPicture as false for it.
	 */
	protected void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getActivity().startActivityForResult(intent, 2854);
	}

	/**
	 * Resends the message at the given position, using the adapter's view type to choose the task.
	 */
	public void onItemClicked(int position) {
		Message message;
		message = adapter.getItem(position);
		int type = adapter.getItemViewType(position);
		sendMessageByType(message, type);
	}

	/**
	 * Marks the message RIGHT_SENDING first, then starts the task that matches the view type. Each
	 * task gets the existing message id and a trailing "true" flag instead of newly encrypted
	 * content. An unknown type leaves the status at sending. Any Throwable, including a
	 * JSONException from the cases below, switches the status to RIGHT_FAILED_TO_SEND.
	 */
	public void sendMessageByType(Message message, int type) {
		String mid = message.getMid();
		try {
			RealmDataController dataAccess = FlowController.getInstance()
					.getDataAccess();
			dataAccess.updateMessageStatus(mid,
					MessageStatus.RIGHT_SENDING);
			switch (type) {
				// text messages
				case 0:
				case 7:

					String messageToSend = message.getText();
					new SendMessageTask(new QuietResultCallback(this)).execute(
							friendId, destination, messageToSend, mid, String.valueOf(true));
					break;
				// picture
				case 4:
					new SendPictureTask(new RelayResultCallback(this)).execute(
							friendId, destination,
							message.getBinaryAsset().getBinaryKey(), mid, String.valueOf(true));
					break;
				// snap
				case 6:
					new SendSnapTask(new SilentResultCallback(this)).execute(friendId, destination,
							message.getBinaryAsset().getBinaryKey(),
							message.getSnapBinaryAsset().getBinaryKey(), mid, String.valueOf(true));
					break;
				// friend forwarding
				case 14:
					JSONObject jo = message.getJson();
					String f = jo.getString("fid");
					new FriendingForwardTask(new WrappingResultCallback(this)).execute(friendId, destination, f, mid, String.valueOf(true));
					break;
				// sticker
				case 11:
					new SendMessageStickerTask(new BareResultCallback(this)).execute(friendId,destination,message.getRawJsonValueAsString(),mid,
							String.valueOf(true));

					break;
				// shifumi challenge
				case 16: {
					JSONArray jsonArray = message.getfuckingJsonForShifumi();
					int response = -1;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						if (friendId.equals(obj.getString("fid"))) {
							response = obj.getInt("response");
						}
					}
					new ChallengeCreateTask(new BareResultCallback(this)).execute(friendId, destination,
							String.valueOf(response), mid, String.valueOf(true));
					break;
				}
				default:
					break;
			}

		} catch (Throwable e) {
			try {
				RealmDataController dataAccess = FlowController.getInstance()
						.getDataAccess();
				dataAccess.updateMessageStatus(mid,
						MessageStatus.RIGHT_FAILED_TO_SEND);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			Log.e(getClass().getName(), "" + e.getMessage(), e);
		}
	}

	/**
	 * The layout listener is removed before it is added, so repeated calls do not stack
	 * duplicates. Each call builds a new sticker popup anchored on the window's decor view,
	 * sharing singleExecutor and this realm.
	 */
	@Override
	protected void onRealmReady(final Realm mRealm) {
		listView.removeOnLayoutChangeListener(layoutChangeListener);
		listView.addOnLayoutChangeListener(layoutChangeListener);
		View view = getActivity().getWindow().getDecorView();
		stickersPopup = new StickersPopupWindow(view, getActivity(), this,mRealm, singleExecutor, friendId);

		stickersPopup.observeKeyboard();
		stickersPopup.setOnDismissListener(new PopupDismissListener(this));
		stickersPopup.setKeyboardListener(new StickerPanelListener(this));
		stickersPopup.setActionListener(new StickerGestureListener(this));
		smileyButton.setOnClickListener(new EmojiToggleClickListener(this));



	}

	/**
	 * Uses the same scan as case 16 of sendMessageByType, but sends only when an entry for
	 * friendId was found.
	 */
	protected void sendChallengeAnswer(Message message) {
		try {
			JSONArray jsonArray = message.getfuckingJsonForShifumi();
			int response = -1;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.getString("fid").equals(friendId)) {
					response = obj.getInt("response");
				}
			}
			if (response != -1) {
				new ChallengeSendMessageTask(new BareResultCallback(this))
						.execute(friendId, message.getChallengeId(),
								String.valueOf(response), message.getMid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The input is cleared only after the content has been stored, so a failed store keeps the
	 * typed text.
	 */
	protected void sendText(String text) {
		String encryptedMessageContent = encryptPushMessageContent(text);
		if (encryptedMessageContent != null) {
			new SendMessageTask(new IdleResultCallback(this)).execute(friendId, destination, text, encryptedMessageContent);
			inputEditText.setText("");
		}
	}

	/**
	 * The JSON carries the sticker id under "stick", the bundle under "sb", and a fallback text
	 * from stickers_not_supported under "body". A use is recorded with the current time only after
	 * the store succeeds; onDestroyView later writes these records to StickerManager.
	 */
	protected void sendSticker(String stickerId, String bundleId) {
		try {
			JSONObject json = new JSONObject();
			json.put("stick", stickerId);
			json.put("sb", bundleId);
			json.put("body", getResources().getString(R.string.stickers_not_supported));
			String encryptedMessageContent = encryptBodyMessageContent(json);
			if (encryptedMessageContent != null) {
				PendingMessage pending = new PendingMessage(this);
				pending.bundleId = bundleId;
				pending.stickerId = stickerId;
				pending.time = System.currentTimeMillis();
				pendingMessages.add(pending);
				new SendMessageStickerTask(new MutedResultCallback(this)).execute(friendId, destination, json.toString(), encryptedMessageContent);
			}
		} catch (Throwable e) {
			Log.e(getClass().getName(), "" + e.getMessage(), e);
		}
	}


	/**
	 * Remembers the last hidden state, so stopMedia runs once per transition to hidden and not on
	 * repeated hidden callbacks.
	 */
	boolean wasHidden = false;


	public void setRestartPending(boolean restartPending) {
		this.restartPending = restartPending;
	}

	/**
	 * Each action entry point below checks canSendMessages, which always returns true in this
	 * class, before it opens anything.
	 */
	protected void onSnapClicked() {
		if (canSendMessages()) {
			openSnapCamera();
		}
	}

	/**
	 * Code 6954 makes onActivityResult read the "videoFilename" and "pictureFilename" extras and
	 * send a snap.
	 */
	protected void openSnapCamera() {
		Intent intent = new Intent(getActivity(), CameraStory.class);
		getActivity().startActivityForResult(intent, 6954);
	}

	/**
	 * Unlike sendText, it leaves the input field as it is.
	 */
	public void sendTextMessage(String text) {
		String encryptedMessageContent = encryptTextMessageContent(text);
		if (encryptedMessageContent != null) {
			new SendMessageTask(new PassiveResultCallback(this)).execute(friendId, destination, text, encryptedMessageContent);
		}
	}

	protected void onCameraClicked() {
		if (canSendMessages()) {
			cameraImageUri = takePicture(getActivity());
		}
	}

	/**
	 * Registers the same groupNameListener instance that removeDataListener later removes, so the
	 * pair must keep using that one field.
	 */
	@Override
	protected void addDataListener() {
		Log.i(getClass().getName(), "addDataListeners");
		FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.GroupNameUpdated, groupNameListener);
	}

	@Override
	protected void removeDataListener() {
		Log.i(getClass().getName(), "removeDataListeners");
		FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.GroupNameUpdated, groupNameListener);
	}

	protected void onGalleryClicked() {
		if (canSendMessages()) {
			openGallery();
		}
	}

	protected void onContactClicked() {
		if (canSendMessages()) {
			openContactPicker();
		}
	}

	/**
	 * Passes the choice to the host activity, so the activity must still be attached.
	 */
	protected void openContactPicker() {
		messageClickListener.shareContact(groupId, destination);
	}

	protected void onShifumiClicked() {
		if (canSendMessages()) {
			showNewChallengeChooser();
		}
	}

	protected void onGifClicked() {
		if (canSendMessages()) {
			showGifSearch();
		}
	}

	/**
	 * Sends trimmed text in normal mode. In gif mode the words become a search query instead. For
	 * example, "  funny   cat " trims to "funny   cat", which gives the tokens funny and cat,
	 * builds "funny+cat+", and after the final '+' is cut becomes "funny+cat".
	 */
	protected void sendComposedText() {
		String text;
		if (inputEditText.getText() != null) {
			text = inputEditText.getText().toString().trim();
		} else {
			text = "";
		}
		if (text.length() > 0 && canSendMessages() && !isGifOpen) {
			String encryptedMessageContent = encryptPushMessageContent(text.trim());
			if (encryptedMessageContent != null) {
				new SendMessageTask(new PlainResultCallback(this)).execute(friendId, destination, text, encryptedMessageContent);
				inputEditText.setText("");
			}
		} else if (text.length() > 0 && canSendMessages()) {
			// the gif search query joins the typed words with '+'
			StringTokenizer tokenizer = new StringTokenizer(text);
			String query = "";
			while (tokenizer.hasMoreElements()) {
				query = query + tokenizer.nextToken() + "+";
			}
			if (query.length() > 0) {
				// Any earlier search is stopped before the new executor replaces it.
				if (searchExecutor != null) {
					searchExecutor.shutdownNow();
				}
				searchExecutor = Executors.newSingleThreadExecutor();
				// The send button shows a spinner and ignores taps until hideGifPanel restores it.
				sendProgressBar.setVisibility(View.VISIBLE);
				sendTextView.setVisibility(View.INVISIBLE);
				sendButtonLayout.setOnClickListener(null);
				String searchTerms = query.substring(0, query.length() - 1);
				new SearchOnGiphyTask(chatHelper.getGiphyConfig(), new LoadMessagesCallback(this)).executeOnExecutor(searchExecutor, searchTerms);
			}
		}
	}

	protected boolean canSendMessages() {
		return true;
	}

	/**
	 * Binds the icons to listeners that create a new challenge, whereas showChallengeResponse
	 * binds them to answer an existing one.
	 */
	protected void showNewChallengeChooser() {
		showShifumiPanel();
		rockIcon.setOnClickListener(new FilterFirstClick(this));
		paperIcon.setOnClickListener(new FilterSecondClick(this));
		scissorsIcon.setOnClickListener(new FilterThirdClick(this));
	}

	protected void showGifSearch() {
		showGifPanel();
	}

	/**
	 * Fails at attach time if the host cannot receive message callbacks; later code calls
	 * messageClickListener without checking.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof OnMessageClickListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet OnMessageClickListener");
		}
		messageClickListener = (OnMessageClickListener) activity;
	}


	/**
	 * Restores gid, dest and the camera uri from saved state before reading arguments. The
	 * arguments must be present, because "fid" is read from them directly. initView runs before
	 * the views below are looked up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_messages, container,
				false);
		singleExecutor = Executors.newSingleThreadExecutor();
		if (savedInstanceState != null){
			cameraImageUri = savedInstanceState.getParcelable("imagefromCamera");
			groupId=savedInstanceState.getString("gid");
			destination = savedInstanceState.getString("dest");

		}

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		Bundle arguments = getArguments();

		friendId = arguments.getString("fid");
		listView = (CustomListView) rootView
				.findViewById(R.id.list_view);

		chatHelper = FlowController.getInstance().getPreferenceStore(
				getActivity());

		handler = new Handler();
		initView(rootView);

		RelativeLayout backButton = (RelativeLayout) rootView
				.findViewById(R.id.rel_back_button);
		backButton.setOnClickListener(new BackClickListener(this));

		paperIcon = (ImageView) rootView.findViewById(R.id.paper);
		rockIcon = (ImageView) rootView.findViewById(R.id.rock);
		scissorsIcon = (ImageView) rootView.findViewById(R.id.scissors);

		inputEditText = (EditTextWithKeybardEvents) rootView.findViewById(R.id.txtChat);
		sendTextView = (TextView) rootView.findViewById(R.id.send_btn);
		shifumiLayout = (LinearLayout) rootView.findViewById(R.id.shifumi);


		snapButton = (RelativeLayout) rootView.findViewById(R.id.snapsnap_rel);
		cameraButton = (RelativeLayout) rootView.findViewById(R.id.camera_rel);
		galleryButton = (RelativeLayout) rootView.findViewById(R.id.gallery_rel);
		gifButton = (RelativeLayout) rootView.findViewById(R.id.gif_rel);
		contactButton = (RelativeLayout) rootView.findViewById(R.id.contact_rel);
		shifumiButton = (RelativeLayout) rootView.findViewById(R.id.shifumi_rel);
		shifumiIcon = (ImageView) rootView.findViewById(R.id.shifumi_pic);
		textInputLayout = (LinearLayout) rootView.findViewById(R.id.text_input);

		smileyButton = (RelativeLayout) rootView.findViewById(R.id.smiley_rel);
		smileyIcon = (ImageView) rootView.findViewById(R.id.smiley_pic);
		gifLayout=(RelativeLayout)rootView.findViewById(R.id.gif_layout);
		gifIcon = (ImageView) rootView.findViewById(R.id.gif_pic);
		gifGrid =(GridView) rootView.findViewById(R.id.grid_gif);
		sendProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_send);
		previewImage = (ImageView) rootView.findViewById(R.id.previewPic);
		previewGif = (GifImageViewWithoutTouch) rootView.findViewById(R.id.previewGif);
		previewLayout = (LinearLayout) rootView.findViewById(R.id.previewLin);

		snapButton.setOnClickListener(snapClickListener);
		cameraButton.setOnClickListener(cameraClickListener);
		galleryButton.setOnClickListener(galleryClickListener);
		contactButton.setOnClickListener(contactClickListener);
		shifumiButton.setOnClickListener(shifumiClickListener);

		gifButton.setOnClickListener(gifClickListener);






		inputEditText.addTextChangedListener(new ComposeTextWatcher(this));

		inputEditText.setOnFocusChangeListener(new FocusChangeHandler(this));

		titleText = (TextView) rootView.findViewById(R.id.facett_name);
		sendButtonLayout= (RelativeLayout) rootView.findViewById(R.id.rel_send_btn);
		sendButtonLayout.setOnClickListener(sendClickListener);

		plusButton = (RelativeLayout) rootView.findViewById(R.id.rel_plus_btn);
		plusButton.setOnClickListener(new RefreshClick(this));

		handler = new Handler();
		// The child-change listener bound here is detached in onPause and bound again in onResume
		// once an adapter exists.
		listView.setOnScrollListener(new MessagesScrollListener(this));
		listView.setOnListChildChanged(childChangeListener);

		inputEditText.setListener(keyboardListener);

		inputEditText.setOnEditorActionListener(new EditorActionListener(this));
		return rootView;
	}


	/**
	 * The first back press closes any open panel or the sticker keyboard; only when nothing is
	 * open does it tell the host to cancel. stickersPopup exists only after onRealmReady.
	 */
	public void onBackPressed() {
		if (isShifumiOpen || isGifOpen|| stickersPopup.isKeyboardVisible()) {
			hideKeyboard(getView());
		} else {
			messageClickListener.onCancel();
		}
	}

	/**
	 * Cancels any pending delayed resume, then walks the visible rows whose tag is a
	 * MessageViewHolder, starting snap videos and resuming gif drawables. Rows without such a tag,
	 * and null children, are skipped.
	 */
	public void resumeMedia() {
		handler.removeCallbacks(mediaRunnable);

		Log.i("MessagesFragment","startvideos");
		if (listView != null) {
			if (listView.getChildCount() > 0) {
				for (int i = 0; i <= listView.getChildCount(); i++) {
					if (listView.getChildAt(i) != null) {
						if (listView.getChildAt(i).getTag() instanceof MessageViewHolder) {
							MessageViewHolder holder = (MessageViewHolder) listView
									.getChildAt(i).getTag();
							if (holder.snap != null) {
								Log.i("MessagesListFragment", "startvideos  snap");
								holder.snap.startVideo();
							}
							if (holder.drawableImage != null) {
								Log.i("MessagesListFragment","resume gif");
								holder.drawableImage.resume();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Clears SnapPool, then pauses gif drawables in the visible rows. Snap holders are not touched
	 * row by row.
	 */
	public void stopMedia() {
		handler.removeCallbacks(mediaRunnable);
		Log.i("MessagesFragment","stopVideos");
		SnapPool.getInstance().clearAll();

		if (listView != null) {
			if (listView.getChildCount() > 0) {
				for (int i = 0; i <= listView.getChildCount(); i++) {
					if (listView.getChildAt(i) != null) {
						if (listView.getChildAt(i).getTag() instanceof MessageViewHolder) {
							MessageViewHolder holder = (MessageViewHolder) listView
									.getChildAt(i).getTag();
							if (holder.drawableImage != null) {

								Log.i("MessagesListFragment", "pause gif");
								holder.drawableImage.pause();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Writes the last-use time of each sticker sent from this screen, cancels any toast, shuts
	 * down both executors and stops media. It then removes current_chatroom, so the chat no longer
	 * counts as open.
	 */
	@Override
	public void onDestroyView() {
		if (pendingMessages != null && pendingMessages.size() > 0) {
			for (PendingMessage pending : pendingMessages) {
				StickerManager.updateStickerLastUse(pending.stickerId, pending.bundleId, pending.time);
			}
		}

		if (toast != null) {
			toast.cancel();
		}

		if (singleExecutor != null) {
			singleExecutor.shutdownNow();
		}

		if (searchExecutor != null) {
			searchExecutor.shutdownNow();
			searchExecutor = null;
		}
		stopMedia();
		if (preferences != null) {
			preferences.edit().remove("current_chatroom").apply();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		messageClickListener = null;
	}

	/**
	 * stopMedia runs only on the change to hidden; becoming visible just resets the flag, and
	 * playback is not restarted here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden && !wasHidden) {
			wasHidden = true;
			Log.i(getClass().getName(), "stopVideo - onHiddenChanged");
			stopMedia();
		} else if (wasHidden && !hidden) {
			wasHidden = false;
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Detaches the adapter right away and posts CloseChatCallback to the UI thread. When a quit
	 * message is wanted, a group chat is closed by group id; otherwise GroupChatRemoveMemberTask
	 * gets friendId twice, followed by groupId.
	 */
	public void closeChat(boolean sendQuitMessage) {
			listView.setAdapter(null);
			if (getActivity() != null) {
				getActivity().runOnUiThread(new CloseChatCallback(this));
			}

			if (sendQuitMessage) {
				List parameters = null;
				if (isGroupChat) {
					parameters = new ArrayList();
					parameters.add(groupId);

					FlowController.getInstance().startAsyncTask(
							GroupChatCloseTask.class, parameters);
				} else {
					parameters = new ArrayList();
					parameters.add(friendId);
					parameters.add(friendId);
					parameters.add(groupId);

					FlowController.getInstance().startAsyncTask(
							GroupChatRemoveMemberTask.class, parameters);
				}
			}

	}



	/**
	 * Dismisses the popup menu, stops media and detaches the list and keyboard listeners, so their
	 * callbacks do not run while the screen is paused. current_chatroom is removed. A pending
	 * restart is posted to the handler after super.onPause, and the flag is cleared first so it
	 * runs once.
	 */
	@Override
	public void onPause() {
		Log.i(getClass().getName(), "stopVideo onPause");
		if (popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}

			stopMedia();

		if (listView != null) {
			listView.setOnListChildChanged(null);
		}
		preferences.edit().remove("current_chatroom").apply();
		if (inputEditText != null) {
			inputEditText.setListener(null);
		}
		super.onPause();
		if(restartPending) {
			restartPending = false;
			handler.post(new FragmentRefreshTask(this));
		}
	}

	/**
	 * Publishes current_chatroom only when groupId is known, re-attaches the listeners, and
	 * schedules mediaRunnable 1000 ms later in place of any pending copy. It then loads messages
	 * only if no adapter exists yet.
	 */
	@Override
	public void onResume() {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
			Log.i(getClass().getName(),"dialog dismiss");
		}
		if (groupId != null) {
			preferences.edit().putString("current_chatroom", groupId).apply();
		}

		super.onResume();
		if (listView != null && adapter != null) {
			listView.setOnListChildChanged(childChangeListener);
		}
		if (adapter != null) {
			Log.i(getClass().getName(),"startVideo onResume");
			handler.removeCallbacks(mediaRunnable);
			handler.postDelayed(mediaRunnable, delayMillis);
		}
		if (inputEditText != null) {
			inputEditText.setListener(keyboardListener);
		}

		loadMessages(false);
	}

	/**
	 * These keys must match the ones read back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("imagefromCamera", cameraImageUri);
		outState.putString("gid", groupId);
		outState.putString("dest", destination);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Code 1645 (camera) passes isPicture as true and 2854 (gallery) passes false. Code 6954
	 * (snap) registers both files under new binary keys, stores the snap and sends it. After that
	 * it stops media and schedules a resume 1000 ms later so the list picks the new row up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().getName(),"onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
			Log.i(getClass().getName(),"dialog dismiss");
		}
		// Check which request we're responding to
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == 1645 || requestCode == 2854)) {
			handleMediaResult(data, requestCode==1645);
		}

		if (resultCode==Activity.RESULT_OK&&requestCode==6954&&data!=null){
			String videoFilename = data
					.getStringExtra("videoFilename");
			String pictureFilename = data
					.getStringExtra("pictureFilename");

			FlowController.getInstance().getDataAccess();
			String binaryKeyPicture = RealmDataController.newBinaryKey();
			String binaryKeyVideo = RealmDataController.newBinaryKey();
			FlowController.getInstance().getImageStore()
					.setBinaryFile(binaryKeyPicture, pictureFilename, MediaType.IMAGE);
			FlowController.getInstance().getImageStore()
					.setBinaryFile(binaryKeyVideo, videoFilename, MediaType.VIDEO);

			String encryptedMessageContent = encryptSnapMessageContent(binaryKeyPicture, binaryKeyVideo);

			if (encryptedMessageContent != null) {
				new SendSnapTask(new ProxyResultCallback(this)).execute(friendId, destination, binaryKeyPicture, binaryKeyVideo, encryptedMessageContent);

				stopMedia();
				handler.removeCallbacks(mediaRunnable);
				handler.postDelayed(mediaRunnable, delayMillis);
			}



		}


	}

}
