/*
 * Shows one profile's settings screen and switches it between a view mode and an edit mode.
 * onCreate finds the views, reads the fid extra, fills the detail rows and header from the Realm,
 * and wires the listeners. onResume and onPause add and remove a FacettUpdated listener that
 * refreshes the bubble colors and header. In edit mode the avatar click leads to flows whose
 * results come back through onActivityResult into shared fields (pictureFilename, videoFilename,
 * avatarChanged, avatarRemoved). saveChanges reads those fields and the visible list rows, writes
 * a JSON update locally, starts a background task and uploads new media.
 */
package com.fenvetia.facetts.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.actionsheet.ActionSheet;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.controller.tasks.UpdateFacettTask;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;
import com.fenvetia.facetts.ui.AndroidKeyboardWorkaround;
import com.fenvetia.facetts.ui.addNetwork.ChooseAutoFriendActivity;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.common.NewAvatarView;
import com.fenvetia.facetts.util.FileUtils;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.LinkTextCipher;
import com.fenvetia.facetts.util.ObserverUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SettingsActivity extends FacettActivity {


    /**
     * Single-thread executor created in onCreate and passed to headerAvatar.bind and
     * avatarView.loadFacett; onDestroy stops it with shutdownNow.
     */
    private ExecutorService executor;

    private TextView editButton;
    private TextView saveButton;
    private TextView cancelButton;
    private TextView pseudonymText;
    private TextView separatorAutoFriend;
    private LinearLayout autoFriendLayout;
    private RelativeLayout editButtonLayout;
    private ImageView backButton;
    String facettId;
    NewAvatarView avatarView;
    ListView listView;
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    LinearLayout discoveryLayout;
    LinearLayout preferencesLayout;
    private LinearLayout bubbleLayout;

    public String displayName;

    TextView linkText;

    EditText descriptionEdit;


    LinearLayout titleBar;
    LinearLayout bubbleColorLayout;

    private TextView displayNameText;
    private HeaderPictureAvatar headerAvatar;

    String avatarUrl;
    String videoUrl;
    String pictureFilename;
    String videoFilename;

    private View.OnClickListener editClickListener = new DismissClickListener(this);
    private View.OnClickListener saveClickListener = new SaveClickListener(this);

	private boolean isPending = false; 

	private DismissListener adapterListener = new SettingsDismissListener(this);
    int positionX = 0;
    int positionY = 0;
    int discoveryLayoutHeight;
    int pressedIndex;
    /**
     * Label and value String pairs, rebuilt by fillRows and handed to AvatarDetailsAdapter.
     */
    List rows;
    /**
     * List.remove matches arrays by identity, so this exact instance must be kept for edit mode to
     * drop the pseudonym row.
     */
    String[] pseudoRow;

    void showCopyPopup(float eventY, final String link)
    {

        int popupWidth = (int)getResources().getDimension(R.dimen.settings_no_copy_width);
        int popupHeight =(int)getResources().getDimension(R.dimen.settings_recall_height);
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup);
        LayoutInflater layoutInflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.windows_activity_copy_link, viewGroup);

        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // The x offset puts the popup's right edge at the horizontal screen center, and y is the
        // touch y plus 15 dp; e.g. on a 1080 px wide screen with a 300 px popup, x = 540 - 300 =
        // 240.
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, width/2 - popupWidth , (int)(ImageUtils.dpToPx(15) + eventY));

        TextView closeButton = (TextView) layout.findViewById(R.id.copy);
        closeButton.setOnClickListener(new ClipboardCopyListener(this, link));

    }

    /**
     * Changes only the label; the stored auto-friend flag goes through saveAutoFriend.
     */
    private void setInviteMode(boolean insertAutofriend) {
        if (insertAutofriend) {
            inviteModeText.setText(getResources().getString(R.string.auto_friend_auto));
        } else {
            inviteModeText.setText(getResources().getString(R.string.auto_friend_manualy));

        }

    }
    /**
     * updateFacett takes discovery and auto-friend in one call, so callers pass the current value
     * of the flag they are not changing, as onActivityResult does with isDiscoveryBySearch.
     */
    void saveAutoFriend(boolean savedDiscovery, boolean savedAutoFriend) {
        FlowController.getInstance().updateFacett(facett.getFid(), savedDiscovery, savedAutoFriend, new SettingsUpdateCallback(this, savedDiscovery, savedAutoFriend) );

    }

    /**
     * Refreshes the header from the Realm. A lookup that throws is logged and leaves the previous
     * facett in place, and a null result skips binding. Null name or pseudonym show as empty text.
     */
    final void bindFacett(Realm realm)
	{
        try {
            facett = FlowController.getInstance().getFacett(realm,facettId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (facett != null) {
            displayNameText.setText(facett.getDisplayName()!= null ? facett.getDisplayName() : "");
            pseudonymText.setText("@" + (facett.getPseudonym()!= null ? facett.getPseudonym() : ""));

            // Sorted newest first by timestamp, so first() is the latest avatar; with none, only
            // the display name is shown.
            RealmResults<BinaryAsset> avatarAssets = facett.getBinaryAssets().where().equalTo("binaryType", BinaryType.AVATAR.toString()).findAllSorted("timestamp", Sort.DESCENDING);
            displayName = facett.getDisplayName();
            if (avatarAssets.size() > 0) {
                BinaryAsset asset = avatarAssets.first();
                headerAvatar.bind(this, executor, facett.getFid(), displayName, asset.getBinaryKey(),asset.getBinaryToken());
            } else {
                headerAvatar.setdisplayName(displayName);
            }

        }

    }

   /**
    * Request code 12476 is matched in onActivityResult, which reads the autoFriend extra back; the
    * current flag is sent out under the same key.
    */
   final void openAutoFriendChooser() {
        Intent intent = new Intent(this, ChooseAutoFriendActivity.class);
        intent.putExtra("autoFriend", facett.isAutoFriend());
        startActivityForResult(intent, 12476);
       overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }



    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor root's window token is used, so the keyboard is hidden whichever view has
        // focus.
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
    /**
     * Builds the body of the screen from the Realm: discovery switch, avatar media, invite mode,
     * detail rows, bubble colors, link and the network-only auto-friend row. Nothing happens
     * before avatarView exists or when the lookup leaves facett null.
     */
    protected void initializeAdapter(Realm realm)
    {
        if (avatarView != null) {
            Log.i("SettingsFragment", "initializeAdapter");

        try {
            facett = FlowController.getInstance().getFacett(realm, facettId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (facett != null) {
            // On the first call from onCreate the switch's change listener is not attached yet, so
            // setting the stored value does not fire it.
            discoverySwitch.setChecked(facett.isDiscoveryBySearch());
			
			// Stored media is loaded only when no new image or video was picked, so a pending pick
			// from onActivityResult is not replaced. avatarUrl and videoUrl keep the stored paths
			// that saveChanges compares new picks against.
			if (!avatarPicked && videoFilename == null) 
			{
                Log.i("SettingsFragment", "hoho");
				
                avatarView.loadFacett(this, executor, facett, true);
                BinaryAsset asset = ProfileUtils.getAvatarAsset(facett);
                if (asset != null) {
                    avatarUrl = FlowController.getInstance().getImageStore().getBinaryPath(asset.getBinaryKey());
                } else {
                    avatarUrl = null;

                }
                asset = ProfileUtils.getVideoAsset(facett);

                if (asset != null) {
                    videoUrl = FlowController.getInstance().getImageStore().getBinaryPath(asset.getBinaryKey());
                } else {
                    videoUrl = null;

                }


			}
			setInviteMode(facett.isAutoFriend());
            Log.i("SettingsFragment", "after");

            // A new list on each call, so the adapter created next never shares rows with an
            // earlier adapter.
            rows = new ArrayList<String[]>();
            fillRows();

            rowAdapter = new AvatarDetailsAdapter(SettingsActivity.this, rows, adapterListener);

            // In edit mode the pseudonym row is dropped, leaving name, role or title and, for
            // networks, acronym in the order saveChanges reads them from the list's children.
            if(editing)
			{
                rows.remove(pseudoRow);
                rowAdapter.setEditable(true);
			}

            listView.setAdapter(rowAdapter);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listView.getLayoutParams();
            // Sized to show every row without scrolling: n rows times the item size plus n-1
            // separators; e.g. 4 rows of 56 dp with 1 dp separators give 4*56 + 3*1 = 227 dp, in
            // pixels after getDimension.
            params.height = (int)((getResources().getDimension(R.dimen.item_details_size)) * ((rows.size()))+((getResources().getDimension(R.dimen.separator_size))*(rows.size()-1)));
            listView.setLayoutParams(params);


            BubbleStyle bubbleStyle = ProfileUtils.getBubbleStyle(facett);

            Drawable draw = getResources().getDrawable(R.drawable.bubble_chooser);
            // Same tint as RefreshBubbleRunnable applies when an update event arrives, so both
            // paths look alike.
            draw.setColorFilter(new PorterDuffColorFilter(getResources().getColor(bubbleStyle.getColorRes()), PorterDuff.Mode.SRC_IN));

            bubbleColorLayout.setBackgroundDrawable(draw);
            titleBar.setBackgroundDrawable(getResources().getDrawable(bubbleStyle.getBackgroundRes()));

            bubbleLayout.setOnClickListener(new BubbleColorClickListener(this));

              String facettLink = "profile.example/" + facett.getPseudonym();
            linkText.setText(facettLink);
            linkText.setOnClickListener(new CopyOrDismissClickListener(this, facettLink));

            // Only network profiles make the row visible; for other profiles its visibility comes
            // from the layout.
            if (facett.isNetwork() ) {
                autoFriendLayout.setVisibility(View.VISIBLE);
                separatorAutoFriend.setVisibility(View.VISIBLE);
                autoFriendLayout.setOnClickListener(new RefreshClickListener(this));
                     }


            }
        }
    }

    /**
     * Counterpart of enterEditMode's toolbar changes. It leaves the editing flag alone, so callers
     * pair it with cancelEdit or exitEditMode, as onBackPressed does.
     */
    public void showViewMode()
    {
        editButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        editButtonLayout.setOnClickListener(editClickListener);
    }


    /**
     * Rebuilds rows in a fixed order: name, role (title for networks), acronym for networks only,
     * then pseudonym. The description goes into descriptionEdit instead of a row. Each detail is
     * found by name, taking the first match, or an empty value when none exists.
     */
    public void fillRows(){
        rows.clear();
        rows.add(new String[]{getResources().getString(R.string.name), facett.getDisplayName()});
        String[] roleArray = new String[2];
        if (!facett.isNetwork()) {
            roleArray[0] =  getResources().getString(R.string.role);
        } else {
            roleArray[0] =  getResources().getString(R.string.title);

        }
        if ( facett.getDetails().where().equalTo("name", "title").count() > 0){

        roleArray[1] =  ((RawDetail)facett.getDetails().where().equalTo("name", "title").findFirst()).getValue();
        } else {
            roleArray[1] = "";
        }


        rows.add(roleArray);

        if (facett.isNetwork()) {
            String[] arrayIdentifier = new String[2];
            arrayIdentifier[0] = getResources().getString(R.string.acronym);
            if (facett.getDetails().where().equalTo("name", "acr").count() > 0) {
                arrayIdentifier[1] = ((RawDetail) facett.getDetails().where().equalTo("name", "acr").findFirst()).getValue().toUpperCase();
            } else {
                // Without a stored acronym the row shows one derived from the display name, and
                // saveChanges later sends whatever this row shows as acr.
                arrayIdentifier[1] = LinkTextCipher.trimToDisplayLength(facett.getDisplayName()).toUpperCase();
            }
            rows.add(arrayIdentifier);
        }

        if (facett.getDetails().where().equalTo("name", "description").count() > 0){
            descriptionEdit.setText(((RawDetail)facett.getDetails().where().equalTo("name", "description").findFirst()).getValue());

        } else {
            descriptionEdit.setText("");

        }
        pseudoRow = new String[]{getResources().getString(R.string.pseudo), (facett.getPseudonym() != null ? facett.getPseudonym() : "")};

        rows.add(pseudoRow);



    }


	/**
	 * Switches the toolbar to save and cancel and routes the edit button layout to
	 * saveClickListener. It also resets avatarChanged, which only onActivityResult sets again, so
	 * saveChanges touches media only for picks made in this session.
	 */
	public void enterEditMode()
	{
        editButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        editButtonLayout.setOnClickListener(saveClickListener);
        editing = true;
        avatarChanged = false;
        avatarView.setOnClickListener(avatarClickListener);
        descriptionEdit.setOnClickListener(null);

        runOnUiThread(new ShowAvatarMenuRunnable(this));

    }
	
	/**
	 * Saves only when a non-empty name was read. It returns false when the name is empty or any
	 * step throws, and edit mode then stays open. On success it updates the local store, starts
	 * UpdateFacettTask with the fid and the JSON, uploads any new picture or video, refreshes the
	 * avatar view and leaves edit mode.
	 */
	public boolean saveChanges()
	{
		JSONObject details = new JSONObject();
		
		try 
		{
            String newName = "";
            // Values come from the child views at positions 0, 1 and 2; the full-height list from
            // initializeAdapter keeps every row laid out, so child i matches row i.
            if (listView.getChildCount() >= 2) {
                View itemView = listView.getChildAt(0);
                newName = ((DetailsViewHolder) itemView.getTag()).value.getText().toString();
                details.put("displayName", newName);
                details.put("title", ((DetailsViewHolder) listView.getChildAt(1).getTag()).value.getText());
            }
            if (listView.getChildCount() >=3){
                details.put("acr", ((DetailsViewHolder)listView.getChildAt(2).getTag()).value.getText());


            }

            if (newName.length() > 0) {
                details.put("description", descriptionEdit.getText().toString());

                // Empty tokens in the JSON clear both avatar references when the avatar was
                // removed, and only the animated one when a still picture without video was
                // chosen.
                if (avatarRemoved) {
                    details.put("avatarBinaryToken", "");
                    details.put("animatedAvatarBinaryToken", "");

                } else if (avatarChanged && videoFilename == null){
                    details.put("animatedAvatarBinaryToken", "");

                }

                // The local store is updated first, then the same JSON goes to UpdateFacettTask
                // with the fid as its parameter list.
                FlowController.getInstance().getDataAccess().updateFacettWithJson(facettId, -100, details, null);



                List<String> params = new ArrayList<String>();
                params.add(facettId);
                params.add(details.toString());

                FlowController.getInstance().startAsyncTask(UpdateFacettTask.class, params);
                if (avatarRemoved) {
                    stopMedia();
                    avatarView.showPlaceholder(newName);
                } else if (avatarChanged) {
                    Log.i("SettingsFragment", "save - stopVideos");

                    stopMedia();
                    String avatarKey = "";
                    // A picture is uploaded only if one was picked that is non-empty and differs
                    // from the stored path; e.g. avatarUrl null and pictureFilename "/x.jpg"
                    // uploads, while pictureFilename equal to avatarUrl does not.
                    if ((avatarUrl == null && pictureFilename != null && pictureFilename.length() > 0) || (pictureFilename != null && !pictureFilename.equals(avatarUrl) && !pictureFilename.equals(""))) {
                        avatarKey = FlowController.getInstance().addBinaryToken(facettId, BinaryType.AVATAR);

                        // For a still-only avatar the picked file is first copied into cache/temp
                        // under a timestamped IMG_ name, and the upload reads that copy.
                        if (videoFilename == null) {
                            File src = new File(pictureFilename);
                            if (src.exists()) {
                                File tempDir = new File(getCacheDir(), "temp");
                                if (!tempDir.exists()) {
                                    tempDir.mkdirs();
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                File dst = new File(tempDir.getPath(), "IMG_" + sdf.format(new Date()) + ".jpg");

                                FileUtils.copyFile(src, dst);
                                pictureFilename = dst.getAbsolutePath();
                            }
                        }
                        FlowController.getInstance().getImageStore().uploadBinary(facettId, avatarKey, pictureFilename, MediaType.IMAGE);
                        // After the upload the stored path replaces the pick, so a second save
                        // without a new pick uploads nothing.
                        avatarUrl = FlowController.getInstance().getImageStore().getBinaryPath(avatarKey);
                        pictureFilename = null;

                    }

                    String pictureKey = "";
                    // Same rule for video: upload only a non-empty pick that differs from the
                    // stored video path.
                    if ((videoUrl == null && videoFilename != null && videoFilename.length() > 0) || (videoFilename != null && !videoFilename.equals(videoUrl) && !videoFilename.equals(""))) {
                        avatarView.showPlaceholder(newName);

                        pictureKey = FlowController.getInstance().addBinaryToken(facettId, BinaryType.VIDEO);
                        FlowController.getInstance().getImageStore().uploadBinary(facettId, pictureKey, videoFilename, MediaType.VIDEO);

                        videoUrl =  FlowController.getInstance().getImageStore().getBinaryPath(pictureKey);
                        videoFilename = null;


                    }



                    Log.i("SettingsFragment", "save - stopVideos");

                    // Playback restarts only when both picks have been consumed and both stored
                    // paths exist.
                    if (videoFilename == null && pictureFilename == null && avatarUrl!= null && videoUrl!= null) {
                        avatarView.start(SettingsActivity.class);
                    }

                    // Both keys set means picture and video were uploaded together, so both are
                    // loaded; a picture alone is shown still; with no upload only the name is
                    // shown.
                    if (avatarKey.length() > 0 && pictureKey.length() > 0) {
                        Log.i("SettingsFragment", "save - startVideo");
                        avatarView.loadMedia(SettingsActivity.class,this, avatarUrl, videoUrl);
                    } else if (avatarKey.length() > 0) {

                        avatarView.showPicture(avatarUrl);
                    } else {
                        avatarView.setdisplayName(newName);
                    }
                }
                exitEditMode();
                hideKeyboard();

                return true;
            }
          
		} catch (Throwable th) {
			Log.e(getClass().getName() , "" + th.getMessage(), th);
		}	
		return false;
	}

	/**
	 * Resets the editing state, restores the idle listeners and hides the avatar menu.
	 * avatarChanged is left as it is; only enterEditMode resets it.
	 */
	public void exitEditMode()
	{
		avatarRemoved = false;
		editing = false;
        avatarView.setOnClickListener(idleClickListener);
        descriptionEdit.setOnClickListener(idleClickListener);
        runOnUiThread(new HideAvatarMenuRunnable(this));

        // Nulled after removal, so a second exit does not remove it again; onDestroy removes it
        // only while editing.
        if (layoutListener != null) {
            ObserverUtils.removeOnGlobalLayoutListener(this, layoutListener);
            layoutListener = null;
            runOnUiThread(new FakeKeyboardCollapseRunnable(this));

        }

          hideKeyboard();


	}
	
	/**
	 * Called from onBackPressed while editing; the view-mode toolbar is restored there by
	 * showViewMode.
	 */
	public void cancelEdit()
	{
		exitEditMode();
		runOnUiThread(new SettingsReloadRunnable(this));
	}
	
	
    /**
     * When set, onActivityResult uses it instead of the result Intent's data for codes 2854 and
     * 1645, and then clears it.
     */
    Uri pendingCameraUri;
    ActionSheet pendingDismissable;

    private View.OnClickListener idleClickListener = new ResetClickListener(this);

    protected void stopMedia(){
        if (avatarView != null) {
            avatarView.stop(SettingsActivity.class);
        }
    }
    /**
     * Handles three kinds of result. Code 1244 returns picture and video filenames as extras, 2854
     * and 1645 return one image URI, and 12476 returns the auto-friend choice. Media results set
     * avatarChanged and avatarPicked and clear avatarRemoved, so saveChanges uploads them. A
     * pending action sheet is dismissed first, and the action icon gets avatarClickListener last.
     */
    @Override
	public void onActivityResult(int requesCode, int resultCode, Intent data) {

        if (pendingDismissable != null) {
            pendingDismissable.dismiss();
            pendingDismissable = null;
        }
        if (requesCode == 1244
                && resultCode == RESULT_OK && data != null && avatarView != null) {
            avatarChanged = true;
            avatarPicked = true;
            videoFilename = data.getStringExtra("videoFilename");
            pictureFilename = data.getStringExtra("pictureFilename");
            stopMedia();
            avatarView.loadMedia(SettingsActivity.class, this, pictureFilename, videoFilename);
			avatarRemoved = false;

        } else if ((requesCode == 2854 || requesCode == 1645) &&
                    resultCode == RESULT_OK && avatarView != null) {
            Uri imageUri = null;

            if (pendingCameraUri != null) {
                imageUri = pendingCameraUri;
                pendingCameraUri = null;
            }

            // The camera URI has priority; otherwise the result's data URI is used, and with
            // neither nothing changes.
            if (imageUri == null && data != null) {
                imageUri = data.getData();
            }

            if (imageUri != null) {
                avatarChanged = true;
                avatarPicked = true;
                // A still image replaces any earlier video pick, so saveChanges treats it as
                // picture-only and copies it to the cache first.
                videoFilename = null;

                pictureFilename = ImageUtils.getPathFromUri(this, imageUri);
                stopMedia();
                avatarView.showPicture(pictureFilename);
				
				avatarRemoved = false;
            }
        } else if (requesCode == 12476 &&
                resultCode == RESULT_OK && data != null && facett != null) {
            // Saves only when the choice differs from the stored flag; the discovery flag is
            // passed unchanged.
            if (data.getExtras().getBoolean("autoFriend") != facett.isAutoFriend()) {
                boolean isAutofriend = data.getExtras().getBoolean("autoFriend");
                saveAutoFriend(facett.isDiscoveryBySearch(), isAutofriend );
                setInviteMode(isAutofriend);
            }
        }
        if (actionIcon != null) {
            actionIcon.setOnClickListener(avatarClickListener);
        }
			super.onActivityResult(requesCode, resultCode, data);
	}

    private EventListener updateListener = new SettingsUpdateListener(this);
    private TextView inviteModeText;


    SwitchButton discoverySwitch;
    ImageView actionIcon;
    /**
     * Set by media results in onActivityResult; saveChanges changes media only while it is true.
     */
    boolean avatarChanged = false;

    @Override
	public void onBackPressed() {

		// Back while editing cancels the edit instead of leaving; otherwise the activity finishes
		// with RESULT_OK.
		if(editing)
		{
            cancelEdit();
            showViewMode();
		}
		else
		{
            setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.nothing, R.anim.out_from_top);
		}
	}

    View.OnClickListener avatarClickListener = new  BroadcastOrCameraClickListener(this);
   /**
    * When true, saveChanges clears both avatar tokens and shows the placeholder; a new media pick
    * clears it.
    */
   boolean avatarRemoved = false;
    boolean avatarPicked = false;

    protected RelativeLayout backButtonLayout;
    protected PopupWindow popupWindow;

    CompoundButton.OnCheckedChangeListener discoveryChangeListener = new DiscoveryCheckedListener(this);

    AvatarDetailsAdapter rowAdapter;

    Facett facett;




    /**
     * Order matters here. The executor, the views and facettId must exist before initializeAdapter
     * uses them. The discovery listener is attached only after the switch holds its stored value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_facett);
        AndroidKeyboardWorkaround.install(this);
        setupWindow();
        executor = Executors.newSingleThreadExecutor();
        avatarView = (NewAvatarView) findViewById(R.id.avatar);
        listView = (ListView) findViewById(R.id.list_view);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        discoveryLayout = (LinearLayout) findViewById(R.id.discovery);
        preferencesLayout = (LinearLayout) findViewById(R.id.lin_preferences);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        discoverySwitch = (SwitchButton) findViewById(R.id.sb_ios);
        bubbleColorLayout = (LinearLayout) findViewById(R.id.bubblecolor);

        bubbleLayout = (LinearLayout) findViewById(R.id.lin_bubble);


        editButton = (TextView) findViewById(R.id.edit);
        saveButton = (TextView) findViewById(R.id.save);
        cancelButton = (TextView) findViewById(R.id.cancel);
        displayNameText = (TextView) findViewById(R.id.facett_name);
        pseudonymText = (TextView) findViewById(R.id.facett_pseudo);
        editButtonLayout = (RelativeLayout) findViewById(R.id.rel_edit_btn);
        backButtonLayout = (RelativeLayout) findViewById(R.id.rel_back_button);
        headerAvatar= (HeaderPictureAvatar) findViewById(R.id.avatar_header);
        backButton = (ImageView) findViewById(R.id.back_button);
        titleBar = (LinearLayout) findViewById(R.id.title_bar);
        linkText = (TextView) findViewById(R.id.link);
        separatorAutoFriend =  (TextView) findViewById(R.id.separator_auto_friend);
        autoFriendLayout = (LinearLayout) findViewById(R.id.auto_friend);


        // The launching Intent must carry extras with a fid string; without extras this line
        // throws, and every Realm lookup here uses this id.
        facettId = getIntent().getExtras().getString("fid");

        inviteModeText = (TextView) findViewById(R.id.invite_mode);


        LinearLayout mainLayout  = (LinearLayout) findViewById(R.id.container);

        mainLayout.setOnClickListener(new HideKeyboardClickListener(this));

        avatarView.setOnClickListener(idleClickListener);
        descriptionEdit.setOnClickListener(idleClickListener);


        descriptionEdit.setTextColor(Color.BLACK);


        initializeAdapter(getRealm());
        discoverySwitch.setOnCheckedChangeListener(discoveryChangeListener);
        bindFacett(getRealm());
        editButtonLayout.setOnClickListener(editClickListener);
        backButtonLayout.setOnClickListener(new BackClickListener(this));
    }


    /**
     * The switch listener and adapter are detached before teardown. shutdownNow interrupts running
     * avatar loads on the executor.
     */
    @Override
    protected void onDestroy() {
        if (discoverySwitch != null) {
            discoverySwitch.setOnCheckedChangeListener(null);
        }
        if (rowAdapter != null) {
            rowAdapter = null;
            listView.setAdapter(null);
        }
        executor.shutdownNow();
        if (editing) {
            ObserverUtils.removeOnGlobalLayoutListener(this, layoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Update events refresh the screen only between onResume and onPause; media playback also
        // stops here and restarts in onResume through refreshAvatar.
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettUpdated, updateListener);
        stopMedia();

        super.onPause();

    }

    @Override
    public void onResume() {
        FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettUpdated, updateListener);
        refreshAvatar();

        super.onResume();
    }

    protected void refreshAvatar() {
        if (avatarView != null) {
            avatarView.start(getClass());
        }
    }


    /**
     * Read by initializeAdapter to drop the pseudonym row and by onBackPressed to choose between
     * cancel and finish; set by enterEditMode and cleared by exitEditMode.
     */
    private boolean editing = false;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

}
