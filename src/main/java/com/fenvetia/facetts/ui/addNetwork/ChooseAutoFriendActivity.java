/*
 * Lets the user pick between automatic and manual friending with two radio rows. It starts from
 * the "autoFriend" extra, which defaults to true when the extras or the key are missing. Leaving
 * through either back path returns RESULT_OK with the current flag.
 */
package com.fenvetia.facetts.ui.addNetwork;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

public class ChooseAutoFriendActivity extends FacettActivity implements
		ActivityActionListener {

	/**
	 * Package-private; returnResult sends this value back as the "autoFriend" extra.
	 */
	boolean autoFriend;
	RadioButton trueRadio;
	RadioButton falseRadio;
	private LinearLayout falseLayout;
	private LinearLayout trueLayout;


	@Override
	public void onAction() {
		
	}


	@Override
	public void onBackPressed() {
		// super is not called, so every back press goes through returnResult and always reports
		// RESULT_OK.
		returnResult();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_choose_auto);
		setupWindow();

		AndroidKeyboardWorkaround.install(this);

		trueRadio = (RadioButton) findViewById(R.id.radio1);
		falseRadio = (RadioButton) findViewById(R.id.radio2);
		trueLayout = (LinearLayout) findViewById(R.id.lin_radio1);
		falseLayout = (LinearLayout) findViewById(R.id.lin_radio2);

		autoFriend = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("autoFriend", true) : true;
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_back_button);
		layout.setOnClickListener(new BackClickListener2(this));


		trueRadio.setChecked(autoFriend);
		falseRadio.setChecked(!autoFriend);

		trueLayout.setOnClickListener(new EnableAutoFriendClickListener(this));
		
		falseLayout.setOnClickListener(new DisableAutoFriendClickListener(this));
	}

	private void returnResult() {
		Intent it = new Intent();
		it.putExtra("autoFriend", autoFriend);
		setResult(RESULT_OK, it);
		// The keyboard workaround installed in onCreate has its margin reset before the activity
		// finishes; the transition call after finish plays the slide-out.
		AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

}
