/*
 * Pager adapter with one tab per SingleTabType constant, in declaration order. getItem builds the
 * fragment for a position, and instantiateItem records the live instance in fragments.
 */
package com.fenvetia.facetts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenvetia.facetts.ui.ble.BleFragment;
import com.fenvetia.facetts.ui.chatRooms.ChatRoomsFragment;
import com.fenvetia.facetts.ui.common.SingleFacettFragment;
import com.fenvetia.facetts.ui.contacts.ContactsFragment;
import com.fenvetia.facetts.ui.discover2.DiscoverFragment;
import com.fenvetia.facetts.ui.live.LiveFragment;
import com.fenvetia.facetts.ui.single.SingleTabType;

class HeaderPagerAdapter extends FragmentPagerAdapter {
    /**
     * One slot per tab type; a slot stays null until that page is instantiated, and reordering the
     * enum reorders the pages.
     */
    final SingleFacettFragment[] fragments = new SingleFacettFragment[SingleTabType.values().length];

    final HeaderActivity activity;

    HeaderPagerAdapter(FragmentManager fm, HeaderActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment tab;
        // Each type not listed here, including any added later, gets a ContactsFragment.
        switch (SingleTabType.values()[position]) {
            case CHATROOM:
                tab = new ChatRoomsFragment();
                break;
            case DISCOVER:
                tab = new DiscoverFragment();
                break;
            case LIVE:
                tab = new LiveFragment();
                break;
            case OFFLINE:
                tab = new BleFragment();
                break;
            default:
                tab = new ContactsFragment();
                break;
        }
        Bundle args = new Bundle();
        // The fid is read only when a fragment is first created; FragmentPagerAdapter reuses
        // existing fragments, so later changes to currentFid do not reach them.
        args.putString("fid", activity.currentFid != null ? activity.currentFid : "");
        tab.setArguments(args);
        return tab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either the fragment from getItem or one the FragmentManager already holds,
        // for example after recreation, so this cache covers both; every tab must extend
        // SingleFacettFragment or the cast throws.
        fragments[position] = (SingleFacettFragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
