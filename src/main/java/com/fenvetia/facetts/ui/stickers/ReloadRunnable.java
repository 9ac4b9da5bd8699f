/*
 * Repeats a StickerView's last load with the pack id, icon, activity, executor and size it stored;
 * GuardedClickListener posts it to the UI thread.
 */
package com.fenvetia.facetts.ui.stickers;

class ReloadRunnable
    implements Runnable
{

    final GuardedClickListener guard;

    ReloadRunnable(GuardedClickListener guard)
    {
        this.guard = guard;
    }

    public void run()
    {
        guard.view.load(guard.view.lastPackId, guard.view.lastIcon, guard.view.activity, guard.view.lastExecutor, guard.view.lastSize);
    }
}
