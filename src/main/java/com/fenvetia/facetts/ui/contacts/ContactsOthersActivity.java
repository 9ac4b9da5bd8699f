/*
 * Hosts the sub-screens opened for one contact: the intent extras give the contact id (fid) and a
 * mode_open key that picks the first fragment (promote, contact queries or network members),
 * tagged with that mode. Fragments call back through the listener interfaces. Selecting a member
 * stacks a description fragment over the members list, and onDone or back either removes it and
 * shows the list again or closes the activity. The contact's bubble style colours the title bar,
 * and friending and forward requests go to FlowController async tasks.
 */
package com.fenvetia.facetts.ui.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.tasks.FriendingForwardTask;
import com.fenvetia.facetts.controller.tasks.FriendingReqTask;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.promote.OnPromoteClickListener;
import com.fenvetia.facetts.ui.promote.PromoteFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ContactsOthersActivity extends FacettActivity implements ActivityActionListener, MembersActionListener, NetworkMembersListener, DoneListener, OnPromoteClickListener {

	/**
	 * Id of the contact whose screens this activity shows; read from the fid extra, passed to
	 * every initial fragment and used as the sender in friending tasks.
	 */
	private String contactId;

	/**
	 * Tag of the fragment on top; showFragment and onDone update it so the next transition knows
	 * what to hide or remove.
	 */
	private String currentFragmentTag;

	private LinearLayout titleBar;

	/**
	 * Name of the contact's bubble style, null until loadContactStyle finds the contact; exposed
	 * through getStyleName.
	 */
	private String styleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_others);

		setupWindow();

		AndroidKeyboardWorkaround.install(this);

		titleBar = (LinearLayout) findViewById(R.id.title_bar);

		// A missing fid falls back to an empty string.
		contactId = getIntent().getExtras().getString("fid", "");

		// Runs after titleBar is found, since the style is drawn onto it.
		loadContactStyle(contactId);

		openInitialFragment(getIntent().getExtras().getString("mode_open", ""));

	}

	/**
	 * Stacks a new fragment over the current one: hides the current one, adds the new one with a
	 * slide-up animation, then makes it current. Any failure, including reflection errors, is only
	 * logged, leaving the screen unchanged.
	 */
	private void showFragment(String tag, Class fragmentClass, Bundle args) {
		try {
			notifyFragmentsHide();

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			// Reflection requires fragmentClass to have a public no-argument constructor.
			Fragment f = (Fragment) fragmentClass.getConstructor().newInstance();
			if(args != null) f.setArguments(args);
			
			transaction.setCustomAnimations(R.anim.up_from_bottom, R.anim.nothing);
			transaction.add(R.id.framelayout, f, tag);
			// The previous top fragment stays added but hidden, so onDone can show it again
			// without rebuilding it.
			if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) != null)
				transaction.hide(getSupportFragmentManager().findFragmentByTag(currentFragmentTag));
			currentFragmentTag = tag;
			transaction.commit();
		} catch (Exception ex) {
			Log.e(this.getClass().getName(), "" + ex.getMessage(), ex);
		}
	}

	private void closeActivity() {
		// The bottom margin set by the keyboard workaround is reset before finishing.
		AndroidKeyboardWorkaround.getInstance().resetBottomMargin();
		this.finish();
		this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	/**
	 * Maps mode_open to the first fragment; unmatched modes add nothing. The fragment is tagged
	 * with the mode string itself, which onDone relies on to find network_members.
	 */
	private void openInitialFragment(String mode) {

		Fragment f = null;
		Bundle args = new Bundle();

		switch (mode) {

		case "promoteNotif":
			f = new PromoteFragment();
			args.putString("dest", getIntent().getExtras().getString("dest", ""));
			break;
		case "contact_queries":
			f = new ContactQueriesFragment();
			break;
		case "network_members":
			f = new NetworkMembersFragment();
			args.putString("dest", getIntent().getExtras().getString("dest", ""));
			break;
		default:
			;
		}

		if (f != null) {

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			// Every initial fragment receives the contact id, whatever the mode.
			args.putString("fid", contactId);

			f.setArguments(args);
			transaction.add(R.id.framelayout, f, mode);
			transaction.commit();
			currentFragmentTag = mode;

		}
	}

	private void notifyFragmentsHide() {

		// getFragments can contain null entries, hence the null check.
		List<Fragment> fl = getSupportFragmentManager().getFragments();

		for (Fragment f : fl) {
			if (f != null && f instanceof FacettFragment) {
				FacettFragment baseF = (FacettFragment) f;
				baseF.onFragmentHide();
			}
		}
	}

	/**
	 * Looks the contact up in Realm and, if found, records its style name and paints the title bar
	 * with the style's background; any error is printed and the default look is kept.
	 */
	private void loadContactStyle(String fid) {

		Realm r = getRealm();

		try {
			Facett facett = FlowController.getInstance().getDataAccess().getFacett(r, fid);

			
			if (facett != null) {

				
				BubbleStyle style = ProfileUtils.getBubbleStyle(facett);
				
				styleName = style.getName();
				
				Drawable icon = getResources().getDrawable(style.getBackgroundRes());
				titleBar.setBackgroundDrawable(icon);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRemove(String friendId) {
		// Shows an indeterminate progress dialog, then returns result code 2 with the removed id
		// under fid to the caller and finishes.
		ProgressDialog.show(this, getResources().getString(R.string.talk_member), getResources().getString(R.string.crash_toast_text),
				true);

		Intent result = new Intent();
		result.putExtra("fid", friendId);
		setResult(2, result);
		finish();

	}

	/**
	 * Opens the member description over the members list, passing the member id, the network, the
	 * position in the list and this contact's id as mother_fid.
	 */
	@Override
	public void onMemberSelected(String fid, String dest, int position) {

		Bundle args = new Bundle();
		args.putString("fid", fid);
		args.putString("dest", dest);
		args.putInt("position", position);
		args.putString("mother_fid", contactId);
		showFragment("network_members_desc", MembersDescFragment.class, args);
	}

	@Override
	public void onDone() {

		// From a member description it removes that fragment with a slide-out, shows the members
		// list again and resets the tag; from any other fragment it closes the activity. E.g.
		// list, then member, then back returns to the list, and a second back closes.
		if (currentFragmentTag.equals("network_members_desc")) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.setCustomAnimations(R.anim.nothing, R.anim.out_from_top);
			if (getSupportFragmentManager().findFragmentByTag(currentFragmentTag) != null)
				transaction.remove(getSupportFragmentManager().findFragmentByTag(currentFragmentTag));
			if (getSupportFragmentManager().findFragmentByTag("network_members") != null)
				transaction.show(getSupportFragmentManager().findFragmentByTag("network_members"));
			currentFragmentTag = "network_members";
			transaction.commit();
		} else {
			closeActivity();
		}
	}

	public String getStyleName() {

		return styleName;

	}

	@Override
	public void onBackPressed() {
		onDone();
	}

	@Override
	public void onAdd(String user) {

		// Records the sent request locally first; if that throws, the error is logged and the
		// network request is still started with [contactId, user].
		try {
			RealmDataController da = FlowController.getInstance().getDataAccess();
			da.addSentFriendingRequest(contactId, user);
		} catch (Throwable e) {
			Log.e(this.getClass().getName(), "" + e.getMessage(), e);

		}

		List<String> params = new ArrayList<String>();
		params.add(contactId);
		params.add(user);

		FlowController.getInstance().startAsyncTask(FriendingReqTask.class, params);

	}

	@Override
	public void onAction() {

		// Tells every FacettFragment it is shown again, the counterpart of notifyFragmentsHide.
		List<Fragment> fl = getSupportFragmentManager().getFragments();

		for (Fragment f : fl) {
			if (f != null && f instanceof FacettFragment) {
				FacettFragment baseF = (FacettFragment) f;
				baseF.onFragmentShow();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 12555 with result 2 carries a removed id back, which is passed on through
		// onRemove so this activity also finishes with result 2.
		if (requestCode == 12555 && resultCode == 2 && data != null)

		{
			String displayName = data.getExtras().getString("fid");

			onRemove(displayName);
		}

		else if (requestCode == 5841 && resultCode == RESULT_OK && data != null) {

			// Request 5841 returns the chosen members; one forward task is started per member,
			// each with [contactId, member, network].
			ArrayList<String> members = data.getExtras().getStringArrayList("list_members");

			for (String dest : members) {

				List<String> params = new ArrayList<String>();
				params.add(contactId);
				params.add(dest);
				params.add(data.getExtras().getString("network"));

				FlowController.getInstance().startAsyncTask(FriendingForwardTask.class, params);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

}
