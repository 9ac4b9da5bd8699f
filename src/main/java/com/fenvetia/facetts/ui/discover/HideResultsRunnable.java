package com.fenvetia.facetts.ui.discover;

import android.view.View;

class HideResultsRunnable implements Runnable
{
    final NetworkSearchCallback task;

    HideResultsRunnable(NetworkSearchCallback task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.task.fragment.executor.setVisibility(View.INVISIBLE);
        task.task.fragment.colorLayout.setVisibility(View.INVISIBLE);
        task.task.fragment.prefs.setVisibility(View.INVISIBLE);
        task.task.fragment.adapter.setVisibility(View.VISIBLE);
    }
}
