/*
 * Settings screen that lists the version and build number, then the cache size of each media type,
 * each in its own ListView sized to fit its rows. It wires the back, FAQ, terms, remove-user,
 * recovery and onboarding rows to their listeners, and a switch bound to the "compress_pic"
 * preference. The recovery row is hidden when the preference store reports recovery unavailable.
 */
package com.fenvetia.facetts.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facetts.messaging.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenvetia.facetts.common.ChatHelper;
import com.fenvetia.facetts.common.StickerManager;
import com.fenvetia.facetts.common.media.AssetCache;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.ui.common.FacettActivity;
import com.fenvetia.facetts.ui.settings2.DetailItem;
import com.fenvetia.facetts.ui.settings2.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

public class GlobalSettingsActivity extends FacettActivity
{
    /**
     * Default shared preferences, assigned in onCreate just before the switch reads
     * "compress_pic".
     */
    SharedPreferences preferences;
    private SwitchButton compressSwitch;
    /**
     * Taken from FlowController in onCreate and used to decide whether the recovery row is shown.
     */
    protected ChatHelper settingsManager;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.out_from_top);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_settings);
        setupWindow();
        settingsManager = FlowController.getInstance().getPreferenceStore(getApplication());
        ListView listViewVersion = (ListView) findViewById(R.id.list_version);
        ListView listViewMemory = (ListView) findViewById(R.id.list_memory);
        List<DetailItem> detailsItemsList = new ArrayList<>();
        try
        {
            // Only the build number comes from the package info; if the lookup throws, neither
            // version row is added.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            detailsItemsList.add(new DetailItem("Version", "0.10.149.187"));
            detailsItemsList.add(new DetailItem("Build Number", String.valueOf(pInfo.versionCode)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        SettingsAdapter adapterVersion = new SettingsAdapter(this, -1, detailsItemsList);
        listViewVersion.setAdapter(adapterVersion);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewVersion.getLayoutParams();
        // The height fits n rows plus the n-1 separators between them. For example, two rows give
        // two item heights plus one separator height.
        float total = getResources().getDimension(R.dimen.item_details_size) * detailsItemsList.size();
        total += getResources().getDimension(R.dimen.separator_size) * (detailsItemsList.size() - 1);
        params.height = (int) total;
        listViewVersion.setLayoutParams(params);

        detailsItemsList = new ArrayList<>();
        // The sizes are read synchronously here and formatted as short human-readable file sizes.
        detailsItemsList.add(new DetailItem("Avatar", Formatter.formatShortFileSize(this, FlowController.getInstance().getImageStore().getCache().getBinarySize())));
        detailsItemsList.add(new DetailItem("Picture", Formatter.formatShortFileSize(this, FlowController.getInstance().getImageStore().getCache().getPictureSize())));
        detailsItemsList.add(new DetailItem("SnapSnap", Formatter.formatShortFileSize(this, FlowController.getInstance().getImageStore().getCache().getSnapSize())));
        detailsItemsList.add(new DetailItem("Gifs", Formatter.formatShortFileSize(this, FlowController.getInstance().getImageStore().getCache().getGifSize())));
        detailsItemsList.add(new DetailItem("Stickers", Formatter.formatShortFileSize(this, AssetCache.folderSize(StickerManager.stickerDir))));
        SettingsAdapter adapterMemory = new SettingsAdapter(this, -1, detailsItemsList);
        listViewMemory.setAdapter(adapterMemory);
        params = (LinearLayout.LayoutParams) listViewMemory.getLayoutParams();
        // Same formula for five rows: five item heights plus four separator heights.
        float sizeTotal = getResources().getDimension(R.dimen.item_details_size) * detailsItemsList.size();
        sizeTotal += getResources().getDimension(R.dimen.separator_size) * (detailsItemsList.size() - 1);
        params.height = (int) sizeTotal;
        listViewMemory.setLayoutParams(params);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.rel_back_button);
        back.setOnClickListener(new SettingsBackClickListener(this));

        LinearLayout faq = (LinearLayout) findViewById(R.id.faq);
        faq.setOnClickListener(new FaqClickListener(this));

        LinearLayout cgu = (LinearLayout) findViewById(R.id.cgu);
        cgu.setOnClickListener(new CguClickListener(this));

        LinearLayout removeUser = (LinearLayout) findViewById(R.id.hazard);
        removeUser.setOnClickListener(new RemoveUserClickListener(this));

        LinearLayout recovery = (LinearLayout) findViewById(R.id.recovery);
        ImageView recoveryDiv = (ImageView) findViewById(R.id.recovery_divider);
        // When recovery is unavailable, both the row and its divider are hidden, so no empty gap
        // is left.
        if (settingsManager.isRecoveryAvailable())
        {
            recovery.setOnClickListener(new RecoveryClickListener(this));
        }
        else
        {
            recovery.setVisibility(View.GONE);
            recoveryDiv.setVisibility(View.GONE);
        }
        LinearLayout boarding = (LinearLayout) findViewById(R.id.boarding);
        boarding.setOnClickListener(new BoardingClickListener(this));
        compressSwitch = (SwitchButton) findViewById(R.id.compress);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The switch is on when no value has been stored yet.
        boolean compress = preferences.getBoolean("compress_pic", true);
        compressSwitch.setChecked(compress);
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // it.
        compressSwitch.setOnCheckedChangeListener(new CompressPicCheckListener(this));

    }

}
