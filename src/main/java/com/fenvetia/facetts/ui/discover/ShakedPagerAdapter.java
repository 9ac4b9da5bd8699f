/*
 * Supplies the pages of a tabbed pager from one position-to-fragment switch, and every page gets
 * the facett id under the fid argument. For a network the networks-search page is skipped by
 * shifting positions. getCount returns whatever tab count the caller passed, so that count and the
 * switch must agree.
 */
package com.fenvetia.facetts.ui.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Adapter of the pages of ShakedActivity, in the order of its tabs:
 * QR code, networks (not for a network), search, discover, around somebody, services
 */

class ShakedPagerAdapter extends FragmentStatePagerAdapter {
    private int tabCount;
    private String facettId;
    private boolean isNetwork;

    ShakedPagerAdapter(FragmentManager fragmentManager, int tabCount, String facettId, boolean isNetwork) {
        super(fragmentManager);
        this.tabCount = tabCount;
        this.facettId = facettId;
        this.isNetwork = isNetwork;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * A new fragment is built on each call. For a network, any position above 0 moves up by one:
     * tab 1 opens PeeringSearchFragment and tab 4 opens PeeringServicesFragment. Any position past
     * 4 after the shift also falls to PeeringServicesFragment.
     */
    @Override
    public Fragment getItem(int position) {
        if (isNetwork && position > 0) {
            position++;
        }
        Fragment frag;
        switch (position) {
            case 0:
                frag = new QRCodeFragment();
                break;
            case 1:
                frag = new NetworksSearchFragment();
                break;
            case 2:
                frag = new PeeringSearchFragment();
                break;
            case 3:
                frag = new FriendingFragment3();
                break;
            case 4:
                frag = new RadarFragment();
                break;
            default:
                frag = new PeeringServicesFragment();
                break;
        }
        Bundle b = new Bundle();
        b.putString("fid", facettId);
        frag.setArguments(b);
        return frag;
    }
}
