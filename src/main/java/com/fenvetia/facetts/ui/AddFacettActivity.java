/*
 * Runs a two-step form for adding a facett: the first fragment is added on create, showDetails
 * slides in a details fragment, and back from details returns to the first step instead of
 * closing. onSubmit and onHide enable or dim the done button. submit gathers whichever fragments
 * exist into a FacettFormData and hands it to the static createFacett, which
 * AddFirstFacettActivity also calls with its own callback.
 */
package com.fenvetia.facetts.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.ui.addfacett.AddFacettDetailsFragment;
import com.fenvetia.facetts.ui.addfacett.AddFacettFragment;
import com.fenvetia.facetts.ui.addfacett.FacettForm;
import com.fenvetia.facetts.ui.addfacett.FirstFacettListener;
import com.fenvetia.facetts.ui.addfacett.Submittable;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

public class AddFacettActivity extends FacettActivity
implements Submittable,FirstFacettListener,ActivityActionListener{


	private String firstFragmentTag = "fragment_1";
	private String detailsFragmentTag = "fragment_2";
	private String currentFragmentTag = "";
	private TextView doneButton;
	private RelativeLayout doneButtonLayout;
	private RelativeLayout backButtonLayout;

	/**
	 * Passes the form fields to FlowController.createFacett, with fixed false and null values for
	 * the other arguments, wrapping the caller's callback in a FacettSetupCallback; any throw goes
	 * to that callback's onError with a null param and is logged.
	 */
	public static void createFacett (final Activity activity, FacettFormData data, final Callback callback) {
		final Callback finalCallback = callback;
		try {
			FlowController.getInstance().createFacett(data.title, data.description, data.keywords, data.hidden, false,data.language,null,false,
					new FacettSetupCallback(finalCallback,data, activity));
		} catch (Throwable error) {
			finalCallback.onError(null, error);
			Log.e(AddFacettActivity.class.getName(), ""+error.getMessage(), error);
		}

	}

	/**
	 * Fragments are looked up by tag and each is read only if present, so a submit without the
	 * details step still runs; the progress dialog goes to AddFacettCallback with this activity.
	 */
	final void submitFacett() {
		FacettFormData data = new FacettFormData();
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);


		String pseudonyimPath ="", nameVideoPath ="";
		Fragment f1 = this.getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
		if(f1 != null){
		      // Fields map across under other names: fid becomes title, pseudonym and name become
		      // the image and video paths, isPrivate becomes hidden, description becomes language.
		      FacettForm form = ((AddFacettFragment)f1).buildData();
                data.title = form.fid;
				pseudonyimPath = form.pseudonym;
				nameVideoPath = form.name;
				data.hidden = form.isPrivate;
				data.language = form.description;
		}

		Fragment f2 = this.getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
		if(f2 != null){
			AddFacettDetailsFragment detailsFragment =(AddFacettDetailsFragment)f2;
                   // From the details step, hashtags fill description and the title fills
                   // keywords.
                   data.description = detailsFragment.getHashtags();
                   data.keywords=detailsFragment.getTitle();
		}else{
			//no details fragment, so the default hashtags may be used
			{
				// Counts getSelf's facetts whose active field is true; only when there are none
				// does description get the default hashtags, otherwise it keeps FacettFormData's
				// default.
				long no = FlowController.getInstance().getDataAccess().getSelf(getRealm()).getFacetts().where().equalTo("active", true).count();

				if(no==0){
					//no active facett yet, so use the default hashtags
					data.description = this.getResources().getString(R.string.hashtags);
				}
			}

		}

		data.imagePath = pseudonyimPath;
		data.videoPath = nameVideoPath;


		this.createFacett(this,data,new AddFacettCallback(this,progressDialog));
	}

	/**
	 * Reached only from onBackPressed while the details step is current, so both tagged fragments
	 * are expected to exist.
	 */
	private void showFirstFragment(){

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment1 = this.getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
		Fragment fragment2 = this.getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
		ft.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in)
				.show(fragment1)
				.hide(fragment2)
				.commit();

		currentFragmentTag = firstFragmentTag;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_facett);

        setupWindow();
		AndroidKeyboardWorkaround.install(this);

		backButtonLayout = (RelativeLayout)this.findViewById(R.id.rel_back_button);
		doneButtonLayout = (RelativeLayout)this.findViewById(R.id.rel_done_btn);
		doneButton = (TextView)this.findViewById(R.id.done_btn);

		// Only the first step is added here; showDetails creates the details fragment lazily.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.add(R.id.pager, new AddFacettFragment(), firstFragmentTag);
		ft.commit();
		currentFragmentTag = firstFragmentTag;

		// The back button is hidden only when is_first_facetts is true; a missing intent, missing
		// extras or a false flag all get the back listener.
		if(this.getIntent()!= null &&this.getIntent().getExtras()!= null) {
			if(this.getIntent().getExtras().getBoolean("is_first_facetts",false)){
				backButtonLayout.setVisibility(View.INVISIBLE);
			}else{
				backButtonLayout.setOnClickListener(new BackClickListener(this));
			}
		}else{
			backButtonLayout.setOnClickListener(new BackClickListener(this));
		}

	}

	@Override
	public void showDetails() {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
		// Reuses an existing details fragment, keeping its state, and adds a new one only on the
		// first visit.
		if (this.getSupportFragmentManager().findFragmentByTag(detailsFragmentTag)!= null) {
			Fragment fragment2 = this.getSupportFragmentManager().findFragmentByTag(detailsFragmentTag);
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
					.hide(fragment)
					.show(fragment2)
					.commit();
		} else {
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
					.hide(fragment)
					.add(R.id.pager, new AddFacettDetailsFragment(), detailsFragmentTag)
					.commit();
		}
		currentFragmentTag = detailsFragmentTag;

	}

	@Override
	public void onSubmit(){
		// Full alpha plus a listener marks done as active; onHide sets 0.4 and removes the
		// listener so taps do nothing.
		doneButton.setAlpha((float)1.0);
		doneButtonLayout.setOnClickListener(new AddFacettFinishClickListener(this));
	}
	@Override
	public void onHide(){
		doneButton.setAlpha((float)0.4);
		doneButtonLayout.setOnClickListener(null);
	}
	@Override
	public void onAction(){}
	@Override
	public void submit() {

		submitFacett();

	}

	@Override
	public void onBackPressed(){
		// From details, back stays in the activity; from the first step it finishes with
		// RESULT_CANCELED.
		if (currentFragmentTag.equals(detailsFragmentTag)) {
			showFirstFragment();
		}else {
			this.setResult(RESULT_CANCELED);
			finish();
		}

	}
}
