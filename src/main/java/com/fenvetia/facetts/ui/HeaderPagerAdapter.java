package com.fenvetia.facetts.ui;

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
    final SingleFacettFragment[] fragments = new SingleFacettFragment[SingleTabType.values().length];

    HeaderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (SingleTabType.values()[position]) {
            case CHATROOM:
                return new ChatRoomsFragment();
            case DISCOVER:
                return new DiscoverFragment();
            case LIVE:
                return new LiveFragment();
            case OFFLINE:
                return new BleFragment();
            default:
                return new ContactsFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (SingleFacettFragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
