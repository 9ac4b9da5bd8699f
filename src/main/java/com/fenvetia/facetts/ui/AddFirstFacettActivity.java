/*
 * Walks the user through four fragment steps, tagged fragment_1 to fragment_4, to create a facett,
 * with currentFragmentTag naming the visible step. goNext and onBack move one step by hiding the
 * current fragment and showing the target, creating it on first visit. Finishing the fourth step
 * collects each step's data into a FacettFormData and creates the facett through
 * AddFacettActivity.createFacett. onNext and onFinish dim or enable the bottom button, and
 * onPseudonymChanged keeps the name for the second step.
 */
package com.fenvetia.facetts.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.facetts.messaging.R;
import com.fenvetia.facetts.ui.addfacett.AddFacettCallbacks;
import com.fenvetia.facetts.ui.addfacett.AddFirstFacettFragment1;
import com.fenvetia.facetts.ui.addfacett.AddFirstFacettFragment2;
import com.fenvetia.facetts.ui.addfacett.AddFirstFacettFragment3;
import com.fenvetia.facetts.ui.addfacett.AddFirstFacettFragment4;
import com.fenvetia.facetts.ui.addfacett.DismissCallback;
import com.fenvetia.facetts.ui.addfacett.PseudonymInputListener;
import com.fenvetia.facetts.ui.addfacett.PseudonymState;
import com.fenvetia.facetts.ui.addfacett.RecordingCallback;
import com.fenvetia.facetts.ui.addfacett.RecordingPaths;
import com.fenvetia.facetts.ui.addfacett.TextPair;
import com.fenvetia.facetts.ui.common.ActivityActionListener;
import com.fenvetia.facetts.ui.common.FacettActivity;

public class AddFirstFacettActivity extends FacettActivity
        implements AddFacettCallbacks, RecordingCallback, DismissCallback,PseudonymInputListener, ActivityActionListener {
    private String firstFragmentTag = "fragment_1";
    private String secondFragmentTag = "fragment_2";
    private String thirdFragmentTag = "fragment_3";
    private String fourthFragmentTag = "fragment_4";
    private String currentFragmentTag = "";
    private String userName ="";
    private LinearLayout bottomButtonLayout;
    private boolean isFirstFacett;


    /**
     * Keeps the latest pseudonym for goNext to pass to the second fragment; it reaches that
     * fragment only when the fragment is first created, not an existing one.
     */
    @Override
    public void onPseudonymChanged(String t) {
        userName = t;
    }

    /**
     * Maps each step to the previous tag; the first step has none, so back falls through to the
     * default activity back handling.
     */
    @Override
    public void onBack() {
        String otherTag = null;
        if(currentFragmentTag.equals(firstFragmentTag)){

        }else if (currentFragmentTag.equals(secondFragmentTag)){
            otherTag= firstFragmentTag;
        }else if (currentFragmentTag.equals(thirdFragmentTag)){
            otherTag= secondFragmentTag;
        }else if(currentFragmentTag.equals(fourthFragmentTag)){
            otherTag= thirdFragmentTag;
        }

        if(otherTag != null) {
            Fragment f1 = this.getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            Fragment fn = this.getSupportFragmentManager().findFragmentByTag(otherTag);
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in);
            // A previous fragment that is missing is built anew; the fourth tag is never a back
            // target, so it needs no case here.
            if (fn == null) {
                Fragment fragment = null;
                if (otherTag.equals(firstFragmentTag)) {
                    fragment = new AddFirstFacettFragment1();
                } else if (otherTag.equals(secondFragmentTag)) {
                    fragment = new AddFirstFacettFragment2();
                }else if (otherTag.equals(thirdFragmentTag)) {
                    fragment = new AddFirstFacettFragment3();
                }
                ft.add(R.id.pager, fragment, otherTag);
            }else{
                ft.show(fn);
            }

            if (f1 != null) {
                ft.hide(f1);
            }
            ft.commit();
            currentFragmentTag = otherTag;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Advances one step; from the fourth step it submits instead, leaving otherTag null so no
     * fragment transaction runs.
     */
    public void goNext() {
        String otherTag = null;
        if(currentFragmentTag.equals(firstFragmentTag)){
            otherTag = secondFragmentTag;

        }else if (currentFragmentTag.equals(secondFragmentTag)){
            otherTag= thirdFragmentTag;
        }else if (currentFragmentTag.equals(thirdFragmentTag)) {
            otherTag= fourthFragmentTag;
        }else if(currentFragmentTag.equals(fourthFragmentTag)){

            // The dialog is shown before data is gathered and handed to AddFirstFacettCallback
            // together with this activity.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);
            FacettFormData data = new FacettFormData();
            Fragment f1 = this.getSupportFragmentManager().findFragmentByTag(firstFragmentTag);
            // Each step is read only if its fragment exists; fields of a missing step keep
            // FacettFormData's defaults.
            if (f1 != null) {
                AddFirstFacettFragment1 firstFragment = ((AddFirstFacettFragment1)f1);
                PseudonymState state = firstFragment.buildData();
                // The pseudonym becomes the title and the state's valid flag becomes hidden.
                data.title = state.pseudonym;
                data.hidden = state.valid;
            }

            Fragment f2 = this.getSupportFragmentManager().findFragmentByTag(secondFragmentTag);
            if (f2 != null) {
                AddFirstFacettFragment2 secondFragment = ((AddFirstFacettFragment2) f2);
                data.language = secondFragment.buildData().pseudo;
            }

            Fragment f3 = this.getSupportFragmentManager().findFragmentByTag(thirdFragmentTag);
            if (f3 != null) {
                AddFirstFacettFragment3 thirdFragment = ((AddFirstFacettFragment3) f3);
                RecordingPaths result = thirdFragment.buildData();

                // Null recording values become empty strings rather than nulls in the form data.
                data.imagePath = result.name != null?result.name:"";
                data.videoPath = result.path != null?result.path:"";
            }

            Fragment f4 = this.getSupportFragmentManager().findFragmentByTag(fourthFragmentTag);
            if (f4 != null) {
                AddFirstFacettFragment4 fourthFragment = ((AddFirstFacettFragment4) f4);
                TextPair result = fourthFragment.buildData();
                // The fourth step's name and path fill keywords and description.
                data.keywords = result.name;
                data.description = result.path;
            }

            AddFacettActivity.createFacett(this,data,new AddFirstFacettCallback(this,progressDialog));
        }

        if(otherTag != null) {
            Fragment f1 = this.getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            Fragment fn = this.getSupportFragmentManager().findFragmentByTag(otherTag);
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            if (fn == null) {
                Fragment fragment = null;
                // The second fragment gets userName as its "name" argument, so a pseudonym typed
                // on step one appears when step two first opens.
                if (otherTag.equals(secondFragmentTag)) {
                    fragment = new AddFirstFacettFragment2();
                    Bundle args = new Bundle();
                    args.putString("name", userName);
                    fragment.setArguments(args);
                } else if (otherTag.equals(thirdFragmentTag)) {
                    fragment = new AddFirstFacettFragment3();
                } else if (otherTag.equals(fourthFragmentTag)) {
                    fragment = new AddFirstFacettFragment4();
                }
                ft.add(R.id.pager, fragment, otherTag);
            }else{
                ft.show(fn);
            }

            if (f1 != null) {
                ft.hide(f1);
            }
            ft.commit();
            currentFragmentTag = otherTag;
        }
    }

    @Override
    public void onNext(){
        // Alpha doubles as state: dimming and dropping the listener happen only while the button
        // is brighter than 0.4, so repeated calls do nothing.
        if(bottomButtonLayout.getAlpha()>(float)0.4){
            bottomButtonLayout.setAlpha((float)0.4);
            bottomButtonLayout.setOnClickListener(null);
        }
    }
    @Override
    public void onFinish(){
        // Likewise a new AddFirstFacettClickListener is attached only while the button is below
        // full alpha, so repeated calls keep the first one.
        if(bottomButtonLayout.getAlpha()<(float)1.0){
            bottomButtonLayout.setAlpha((float)1.0);
            bottomButtonLayout.setOnClickListener(new AddFirstFacettClickListener(this));
        }
    }
    @Override
    public void onAction(){}



    @Override
    public void onBackPressed() {

        // On the first step of a first facett, back is ignored; == matches because
        // currentFragmentTag is only ever assigned from the tag fields themselves. Otherwise
        // onBack steps back or leaves.
        if(!(currentFragmentTag == firstFragmentTag && isFirstFacett)) {
             this.onBack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_first_facett);

        setupWindow();
        AndroidKeyboardWorkaround.install(this);

        isFirstFacett =false;
        // is_first_facetts is false when the intent, extras or key is missing, and is forwarded to
        // the first fragment as an argument.
        if(this.getIntent()!= null &&this.getIntent().getExtras()!= null) {
            isFirstFacett =this.getIntent().getExtras().getBoolean("is_first_facetts",false);
        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment firstFm = new AddFirstFacettFragment1();
        Bundle args = new Bundle();
        args.putBoolean("is_first_facetts",isFirstFacett);
        firstFm.setArguments(args);


        ft.add(R.id.pager, firstFm, firstFragmentTag);
        ft.commit();
        currentFragmentTag = firstFragmentTag;

        // onNext and onFinish use this layout, so they throw NullPointerException if called before
        // this lookup.
        bottomButtonLayout = (LinearLayout)this.findViewById(R.id.lin_done_btn);
    }
}
