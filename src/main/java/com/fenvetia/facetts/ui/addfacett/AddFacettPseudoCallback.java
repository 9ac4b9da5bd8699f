/*
 * Receives the pseudo lookup result for AddFacettFragment and hands it to the UI thread: a success
 * runnable on onDone, a connection-error runnable on onError.
 */
package com.fenvetia.facetts.ui.addfacett;

import com.fenvetia.facetts.controller.callback.Callback;

class AddFacettPseudoCallback extends Callback {
    final AddFacettFragment fragment;

    AddFacettPseudoCallback(AddFacettFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDone(String result)
    {
        // getActivity() is null once the fragment is detached; the answer is then dropped and no
        // view is touched.
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new AddFacettPseudoAvailableRunnable(this, result));
        }
    }

    @Override
    public void onError(String message, Throwable e)
    {
        if (fragment.getActivity() != null)
        {
            fragment.getActivity().runOnUiThread(new ConnectionErrorRunnable2(this));
        }
    }
}
