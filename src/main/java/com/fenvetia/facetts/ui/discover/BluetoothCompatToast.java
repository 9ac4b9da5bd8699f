/*
 * Runnable that shows a long toast, on the activity of the listener's fragment, warning that the
 * phone may not fully support Bluetooth Low Energy and may be invisible to some Android phones.
 */
package com.fenvetia.facetts.ui.discover;

import android.widget.Toast;

class BluetoothCompatToast implements Runnable{

    final RadarToggleListener listener;
    BluetoothCompatToast(RadarToggleListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.fragment.getActivity(), "Votre téléphone n'est pas totalement compatible avec la norme Bluetooth Low Energy. Il peut être non visible par certains téléphones android.", Toast.LENGTH_LONG).show();
    }
}
