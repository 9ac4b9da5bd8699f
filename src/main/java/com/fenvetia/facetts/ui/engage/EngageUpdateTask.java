/*
 * A Runnable that reloads the fragment from its Realm when the first event id equals the
 * fragment's lookupFid. Other ids are ignored.
 */
package com.fenvetia.facetts.ui.engage;

class EngageUpdateTask implements Runnable {

    final EngageUpdateListener engageUpdateListener;
    final String[] s;

    EngageUpdateTask(EngageUpdateListener updateListener, String[] s){
        engageUpdateListener = updateListener;
        this.s = s;
    }

    @Override
    public void run() {
        // Reload only when the looked-up facett was updated
        if (s.length > 0 && s[0].equals(engageUpdateListener.engageFragment.lookupFid)) {
            engageUpdateListener.engageFragment.onRealmReady(engageUpdateListener.engageFragment.getRealm());
        }
    }
}
