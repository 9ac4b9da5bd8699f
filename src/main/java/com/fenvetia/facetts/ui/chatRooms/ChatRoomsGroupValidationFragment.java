/*
 * Lets the user confirm a new group before it is created, showing the selected facetts as a sorted
 * list under a member-count header, with a name field and an optional picture. onCreateView reads
 * the selected ids from the arguments, builds the header, fills the list through onRealmReady, and
 * wires the back, picture and create controls to their listeners. A chosen picture arrives through
 * onActivityResult and is passed to CapturedPictureLoader on the UI thread. The name and picture
 * survive recreation through the saved bundle and a cached file.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.util.FileUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatRoomsGroupValidationFragment extends FacettFragment {
    /**
     * Facett ids taken from the arguments. They drive both the list and the header count.
     */
    ArrayList selectedFacetts;

    EditText nameInput;

    private ListView listView;
    private View headerView;
    private GroupValidationAdapter adapter;

    /**
     * Picture chosen for the new group, or null. It is saved to a file across recreation.
     */
    Bitmap currentBitmap;

    GroupValidationCallback listener;
    ImageView groupPictureView;
    private ExecutorService executor;
    Comparator memberComparator = new PseudonymComparator2(this);

    /**
     * Offers camera or album. AvatarSourceDialogListener receives the chosen index.
     */
    final void showPictureDialog(){
        AlertDialog pictureDialog;
        AlertDialog.Builder pictureDialogBuilder = new AlertDialog.Builder(
                getActivity());
        pictureDialogBuilder.setTitle(getActivity().getResources().getString(R.string.send_picture));
        CharSequence[] items = {getActivity().getResources().getString(R.string.camera),
            getActivity().getResources().getString(R.string.album)};
        pictureDialogBuilder.setItems(items, new AvatarSourceDialogListener(this));
        pictureDialog = pictureDialogBuilder.show();
        pictureDialog.setCancelable(true);
        pictureDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Dropped when detached, since runOnUiThread needs the activity.
     */
    private void handlePictureResult(final Intent pData) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new CapturedPictureLoader(this, pData));
    }

    /**
     * Builds a fresh adapter on the shared executor and adds one Facett per selected id, then
     * sorts by pseudonym. A lookup failure is logged and can leave the list partly filled.
     */
    @Override
    protected void onRealmReady(final Realm pRealm) {
        adapter = new GroupValidationAdapter(this.getActivity(), new ArrayList<Facett>(), executor);
        listView.setAdapter(adapter);
        try {
            for (Iterator<String> i = this.selectedFacetts.iterator(); i.hasNext(); ) {
                String fid = i.next();
                RealmDataController controller = FlowController.getInstance().getDataAccess();
                Facett facett = controller.getFacett(pRealm, fid);
                adapter.add(facett);
            }
            adapter.sort(memberComparator);
        } catch (Throwable e) {
            Log.e(getClass().getName(), ""+e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);
        if (pResultCode == Activity.RESULT_OK) {
            // Only a successful result for request code 1645 or 2854 that carries data is passed
            // on.
            if ((pRequestCode == 1645 || pRequestCode == 2854) && pData != null) {
                handlePictureResult(pData);
            }
        }
    }
    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        if (!(pActivity instanceof GroupValidationCallback)) {
            throw new ClassCastException(pActivity.toString() + " must implemenet OnChatRoomsGroupValidationListener");
        }

        listener = (GroupValidationCallback) pActivity;
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        View layout = pInflater.inflate(R.layout.fragment_chatrooms_group_validation, pContainer,
                false);
        // Created before onRealmReady, because the adapter needs it.
        executor = Executors.newSingleThreadExecutor();
        initView(layout);

        nameInput = (EditText) layout.findViewById(R.id.edit_text);
        nameInput.setTextColor(Color.BLACK);

        RelativeLayout backbuttonLayout = (RelativeLayout) layout.findViewById(R.id.rel_back_button);
        backbuttonLayout.setOnClickListener(new ValidationFragmentClickListener(this));

        selectedFacetts = getArguments().getStringArrayList("selected_facetts");
        listView = (ListView) layout.findViewById(R.id.list_view);
        headerView = pInflater.inflate(R.layout.group_validation_header_item, listView, false);
        groupPictureView = (ImageView) layout.findViewById(R.id.group_picture);
        groupPictureView.setOnClickListener(new ValidationCancelListener(this));

        TextView memberCountText = (TextView) headerView.findViewById(R.id.number_members);
        // For example, 1 selected gives "1 " plus the singular string, and 3 gives "3 " plus the
        // plural string.
        String text = String.valueOf(selectedFacetts.size())+" ";
        text += selectedFacetts.size() == 1?getResources().getString(R.string.member):getResources().getString(R.string.members);
        memberCountText.setText(text);
        // Added before onRealmReady sets the adapter, as older ListView versions require.
        listView.addHeaderView(headerView);
        onRealmReady(this.getRealm());

        RelativeLayout createBtnLayout = (RelativeLayout) layout.findViewById(R.id.rel_create_btn);
        createBtnLayout.setOnClickListener(new ValidationSubmitListener(this));

        if (pSavedInstanceState != null) {
            nameInput.setText(pSavedInstanceState.getString("editText", ""));
            String bitmapPath = pSavedInstanceState.getString("currentBitmap");
            currentBitmap = bitmapPath != null ? BitmapFactory.decodeFile(bitmapPath) : null;
            if (currentBitmap != null) {
                groupPictureView.setImageBitmap(currentBitmap);
            }
        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the list drop its rows once the view is destroyed. The null
        // check avoids repeating this.
        if (adapter != null) {
            adapter = null;
            listView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.executor.shutdownNow();
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        pOutState.putString("editText", nameInput.getText().toString());
        // The bitmap goes to a cache file, and only its path is stored. onCreateView decodes the
        // path back, and a missing path means no picture.
        pOutState.putString("currentBitmap", FileUtils.cacheBitmap(getActivity(), currentBitmap, "group_validation"));
        super.onSaveInstanceState(pOutState);
    }
}
