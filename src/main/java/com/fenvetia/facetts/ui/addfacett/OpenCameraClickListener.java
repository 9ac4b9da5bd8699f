/*
 * Click handler on AddFacettFragment that opens CameraScreen and waits for it to return a result.
 */
package com.fenvetia.facetts.ui.addfacett;

import android.content.Intent;
import android.view.View;

import com.fenvetia.facetts.ui.CameraScreen;

class OpenCameraClickListener implements View.OnClickListener {
    final AddFacettFragment fragment;

    OpenCameraClickListener(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        //Here we call the camera screen
        Intent camLaunch = new Intent(fragment.getActivity(), CameraScreen.class);
        // Starting from the fragment routes the result to the fragment's own onActivityResult,
        // which must match request code 22112.
        fragment.startActivityForResult(camLaunch, 22112);
    }
}
