/*
 * Shows one BLE conversation's messages, chosen by the "conversation_fid" extra, and sends typed
 * text through SendClickListener. onCreate reads the extras, defaulting missing ones to "", then
 * styles the title bar and both bubble sides from the two facetts' profiles. It builds the adapter
 * only when ConversationManager knows the conversation, and marks that conversation read. While
 * the activity is in front, the "current_chatroom" preference holds its fid and chatListener
 * receives conversation changes; onPause undoes both.
 */
package com.fenvetia.facetts.ui.ble;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.conversation.ChangeListener;
import com.fenvetia.facetts.conversation.ConversationManager;
import com.fenvetia.facetts.ble.conversation.record.DeviceRecord;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.messages.CustomListView;

import io.realm.Realm;

/**
 * Chatroom View of a BLE Conversation
 */
public class MessagesBleActivity extends FacettActivity {
    protected CustomListView messageList;
    private RelativeLayout sendLayout;
    protected TextView sendButton;
    private TextView facettName;
    EditText messageInput;
    private LinearLayout titleBar;
    private String myFid;
    String conversationFid;

    BleMessageAdapter adapter;
    SharedPreferences preferences;

    /**
     * Reads the user's own facett style, falling back to the default, and sets the title bar from
     * it; the returned style is used for the user's own bubbles.
     */
    private BubbleStyle applyFacettStyle() {
        Realm realm = getRealm();

        BubbleStyle bubbleStyle = ProfileUtils.readBubbleStyle(
                FlowController.getInstance().getDataAccess().getFacett(realm, myFid), BubbleStyle.getDefault());

        titleBar.setBackgroundDrawable(getResources().getDrawable(bubbleStyle.getTitleBarBackground()));

        return bubbleStyle;
    }

    @Override
    public void onBackPressed() {
        // Finishes, then replaces the exit transition with the slide animations.
        finish();
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    /**
     * Sends the typed text message
     */
    private View.OnClickListener sendClickListener = new SendClickListener(this);

    // Receives conversation change events
    ChangeListener chatListener = new ChatMessageListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ble_messages);

        setupWindow();

        AndroidKeyboardWorkaround.install(this);
        AndroidKeyboardWorkaround.getInstance().resetBottomMargin();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Missing extras give "" rather than null, so the length check below is safe to call.
        conversationFid = getIntent().getExtras() != null ? getIntent()
                .getExtras().getString("conversation_fid", "") : "";
        myFid = getIntent().getExtras() != null ? getIntent()
                .getExtras().getString("my_fid", "") : "";

        // Also written in onResume and removed in onPause.
        preferences.edit().putString("current_chatroom", conversationFid)
                .commit();

        messageList = (CustomListView) findViewById(R.id.list_view);

        sendLayout = (RelativeLayout) findViewById(R.id.rel_send_btn);
        messageInput = (EditText) findViewById(R.id.txtChat);
        sendButton = (TextView) findViewById(R.id.send_btn);
        facettName = (TextView) findViewById(R.id.facett_name);
        facettName.setText(getIntent().getExtras() != null ? getIntent()
                .getExtras().getString("conversation_name", "") : "");


        sendLayout.setOnClickListener(sendClickListener);

        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        BubbleStyle myStyle = applyFacettStyle();
        // The other side keeps the default left style unless its fid is a known user.
        BubbleStyle otherStyle = BubbleStyle.styleleftdefault;
        RealmDataController dataAccess = FlowController.getInstance().getDataAccess();
        if (dataAccess.userExists(conversationFid)) {
            otherStyle = ProfileUtils.readBubbleStyle(dataAccess.getFacett(getRealm(), conversationFid),
                    BubbleStyle.styleleftdefault);
        }


        // With an empty or unknown fid the adapter stays null, so the list shows nothing.
        if (conversationFid.length() > 0 && ConversationManager.getInstance().getConversation(conversationFid) != null) {
            DeviceRecord conversation = ConversationManager.getInstance().getConversation(conversationFid);
            adapter = new BleMessageAdapter(this, conversation.getItems(), myStyle, otherStyle);

        }


        messageList.setAdapter(adapter);

        RelativeLayout back_button = (RelativeLayout) findViewById(R.id.rel_back_button);
        back_button.setOnClickListener(new BackClickListener(this));

        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        messageList.setOnScrollListener(new ChatScrollListener(this));

        // Mark the conversation as read
        ConversationManager.getInstance().markConversationRead(conversationFid);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops change events and clears the open-chatroom marker while in the background;
        // onResume restores both.
        ConversationManager.getInstance().removeChangeListener(chatListener);
        if (conversationFid != null && preferences != null) {
            preferences.edit().remove("current_chatroom")
                    .commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ConversationManager.getInstance().addChangeListener(chatListener);
        if (conversationFid != null && preferences != null) {
            preferences.edit().putString("current_chatroom", conversationFid)
                    .commit();
        }

    }

}
