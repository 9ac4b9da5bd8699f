/*
 * Shows a QR code that lets another user reach the facett passed in the "fid" argument, and
 * records the one-time key embedded in each code. onCreateView binds the views, reads the
 * arguments and preferences, then runs onRealmReady, which loads the facett, sets the pseudonym
 * and invite handler, and calls generateQrCode. Each generated key goes into the "random_keys"
 * JSON map in default shared preferences, stored with its facett id, a zero counter and a creation
 * time. The friending listener is registered while the fragment is visible and removed when it is
 * hidden, and the "qr_tag" counter goes up each time the fragment becomes visible.
 */
package com.fenvetia.facetts.ui.discover;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.controller.ControllerEvent;
import com.fenvetia.facetts.controller.EventListener;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.profile.ProfileUtils;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.ui.common.FacettFragment;
import com.fenvetia.facetts.ui.common.NewAvatarView;

import io.realm.Realm;

import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class QRCodeFragment extends FacettFragment {

    ImageView qrImage;
    Bitmap qrBitmap;
    String facettId;
    String pseudonym;
    private NewAvatarView avatarView;
    private ExecutorService executor;
    com.a.a.a_2 holder;
    SwitchButton switchButton;
    private Button inviteButton;
    FrameLayout frameLayout;
    private SharedPreferences preferences;
    String shareLink;
    /**
     * Set at the end of onCreateView; together with menuVisible it gates addDataListener, so
     * listeners are not registered before the views exist.
     */
    private boolean viewCreated = false;
    private boolean menuVisible = false;
    com.a.a.d dataCallback = new QrScanListener(this);

    DialogActionListener listener;
    private LinearLayout colorBar1;
    private RelativeLayout colorBar2;
    private LinearLayout colorBar3;
    private LinearLayout colorBar5;
    private LinearLayout colorBar6;
    private LinearLayout colorBar7;
    private EventListener friendingListener = new RequestStatusListener(this);

    public QRCodeFragment() {
        // Required empty public constructor
    }

    String extractPseudonym(String shareLink) {
        String tmp = shareLink.substring(shareLink.indexOf("facetts.me/") + "facetts.me/".length(), shareLink.length());
        if (tmp.contains("?")) {
            tmp = tmp.substring(0, tmp.indexOf("?"));
        }

        return tmp;
    }

    /**
     * Needs pseudonym, facettId, qrImage and preferences to be set first, which onCreateView and
     * onRealmReady ensure by calling this last.
     */
    final void generateQrCode() {
        String fidKey = randomKey();
        // The payload has the form "facetts.me/<pseudonym>?<key>", so extractPseudonym and
        // extractQuery can split a scanned code back into its two parts; 150 is passed as the
        // bitmap size.
        QrCodeGenerator qrCode = new QrCodeGenerator("facetts.me/" + pseudonym + "?" + fidKey, com.google.zxing.BarcodeFormat.QR_CODE.toString(), 150);
        try {
            qrBitmap = qrCode.toBitmap();
            qrImage.setImageBitmap(qrBitmap);
            // Reads the existing key map, or an empty one, and adds the new key so that older keys
            // stay valid; for key "a1B2c3" the entry becomes
            // {"a1B2c3":{"fid":...,"nbr":0,"timestamp":...}}.
            String randomKeysString = preferences.getString("random_keys", "{}");
            JSONObject randomKeys = new JSONObject(randomKeysString);
            JSONObject keyInfos = new JSONObject();
            keyInfos.put("fid", facettId);
            keyInfos.put("nbr", 0);
            keyInfos.put("timestamp", System.currentTimeMillis());
            randomKeys.put(fidKey, keyInfos);
            String data = randomKeys.toString();
            preferences.edit().putString("random_keys", data).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a six-character key from a 62-symbol alphabet of digits plus lower and upper case
     * letters, giving 62^6 (about 5.7e10) possible keys.
     */
    private static String randomKey() {
        SecureRandom random = new SecureRandom();
        final String characters = "0123456789qwertyuiopasdfghjklzxcvbnmAZERTYUIOPQSDFGHJKLMWXCVBN";
        StringBuilder result = new StringBuilder(6);
        for (int i = 0; i < 6; i++) {
            result.append(characters.charAt(random.nextInt(characters.length())));
        }
        return result.toString();
    }

    /**
     * Returns only what follows the first "?", for example "facetts.me/bob?x7Yk2a" gives "x7Yk2a";
     * a link without "?" gives an empty string.
     */
    String extractQuery(String shareLink) {
        String tmp = shareLink.substring(shareLink.indexOf("facetts.me/") + "facetts.me/".length(), shareLink.length());
        if (tmp.contains("?")) {
            tmp = tmp.substring(tmp.indexOf("?") + 1, tmp.length());
        } else tmp = "";
        return tmp;
    }

    /**
     * Paints the six color bars with the facett's bubble style color, except that style0 uses
     * R.color.active_icon instead of its own color; a missing facett leaves the bars untouched and
     * errors are only printed.
     */
    private void applyColorTheme(String fid) {
        Realm realm = getRealm();
        try {
            Facett facett = FlowController.getInstance().getFacett(realm, fid);
            if (facett != null) {
                BubbleStyle style = ProfileUtils.getBubbleStyle(facett);

                int color = style.getColorRes();
                if (style == BubbleStyle.style0) {
                    color = R.color.active_icon;
                }

                colorBar1.setBackgroundColor(getResources().getColor(color));
                colorBar2.setBackgroundColor(getResources().getColor(color));
                colorBar3.setBackgroundColor(getResources().getColor(color));
                colorBar5.setBackgroundColor(getResources().getColor(color));
                colorBar6.setBackgroundColor(getResources().getColor(color));
                colorBar7.setBackgroundColor(getResources().getColor(color));

            }
        } catch (Throwable th){
            th.printStackTrace();
        }
    }

    @Override
    protected void onRealmReady(Realm realm) {
        try {

            // The pseudonym must be set before generateQrCode, since it is part of the encoded
            // text.
            Facett facett = FlowController.getInstance().getFacett(realm, facettId);
            if (facett != null) {
                pseudonym = facett.getPseudonym();
                avatarView.loadFacett(getActivity(), executor, facett, false);
                boolean isNetwork = facett.isNetwork();
                // The click handler is given whether the facett is a network facett, read from the
                // same record.
                inviteButton.setOnClickListener(new ShareClickListener(this, isNetwork));
                generateQrCode();
            }
        }catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    protected void addDataListener() {
        // Both flags are needed: setMenuVisibility can run before onCreateView, when the views and
        // preferences are not ready.
        if (menuVisible && viewCreated) {
            Log.i(getClass().getName(), "addDataListener");
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
        }

    }

    /**
     * Removes unconditionally, so it is harmless to call when nothing was registered.
     */
    @Override
    protected void removeDataListener() {
        Log.i(getClass().getName(), "removeDataListener");
        FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DialogActionListener; any other host fails at attach
        // time with a ClassCastException.
        if (activity instanceof DialogActionListener) {
            listener = (DialogActionListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet QRListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        qrImage = (ImageView) view.findViewById(R.id.qr_code);
        switchButton = (SwitchButton) view.findViewById(R.id.sb_ios);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
        inviteButton = (Button) view.findViewById(R.id.inviter);
        Bundle args = getArguments();
        // Arguments with a "fid" entry must be supplied when the fragment is created.
        facettId = args.getString("fid");
        executor = Executors.newSingleThreadExecutor();
        avatarView = (NewAvatarView) view.findViewById(R.id.icon);
        // Preferences are assigned before onRealmReady runs, because generateQrCode reads and
        // writes them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        colorBar1 = (LinearLayout) view.findViewById(R.id.color1);
        colorBar2 = (RelativeLayout) view.findViewById(R.id.color2);
        colorBar3 = (LinearLayout) view.findViewById(R.id.color3);
        colorBar5 = (LinearLayout) view.findViewById(R.id.color5);
        colorBar6 = (LinearLayout) view.findViewById(R.id.color6);
        colorBar7 = (LinearLayout) view.findViewById(R.id.color7);

        switchButton.setOnCheckedChangeListener(new QrToggleListener(this));

        // Runs only after every view is bound, since onRealmReady and applyColorTheme write to the
        // avatar, button, image and color bars.
        onRealmReady(getRealm());
        applyColorTheme(facettId);
        viewCreated = true;
        if (menuVisible) {
            // Counts a visit when the fragment is already visible at view creation, the case
            // setMenuVisibility skips while preferences is still null.
            int tag = preferences.getInt("qr_tag", 0);
            tag++;
            preferences.edit().putInt("qr_tag", tag).commit();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The executor is created anew in each onCreateView, so it is shut down and cleared with
        // the view it served.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Registers the listener directly rather than through addDataListener, so registration
        // here does not wait for viewCreated.
        if (menuVisible) {
            if (preferences != null) {
                int tag = preferences.getInt("qr_tag", 0);
                tag++;
                preferences.edit().putInt("qr_tag", tag).commit();
            }

            this.menuVisible = true;
            Log.i(getClass().getName(), "menu addDataListener");
            FlowController.getInstance().getDataAccess().addDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
        } else {
            this.menuVisible = false;
            Log.i(getClass().getName(), "menu removeDataListener");
            FlowController.getInstance().getDataAccess().removeDataListener(ControllerEvent.FacettFriendingAdded, friendingListener);
        }
    }

}
