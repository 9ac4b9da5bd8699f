/*
 * Shows the save-picture toast on the UI thread after a binary save, first cancelling any toast
 * held in the fragment's shared toast field.
 */
package com.fenvetia.facetts.ui.common;

import android.widget.Toast;

import com.facetts.messaging.R;

class SaveSuccessRunnable implements Runnable {

  final SaveBinaryClick click;

  SaveSuccessRunnable(SaveBinaryClick click) {
    this.click = click;
  }

  @Override
  public void run() {
    int duration = Toast.LENGTH_SHORT;
    if (click.fragments.toast != null) {
      click.fragments.toast.cancel();
    }
    CharSequence text = click.fragments.getResources().getString(R.string.save_picture);
    click.fragments.toast = Toast.makeText(click.fragments.getActivity(), text, duration);
    click.fragments.toast.show();
  }
}
