/*
 * Runnable that, when run, asks the chat-room group adapter to refresh immediately through
 * notifyDataSetChangedNow.
 */
package com.fenvetia.facetts.ui.share;

class RefreshRunnable implements Runnable
{
    final ChatRoomGroupAdapter adapter;

    RefreshRunnable(ChatRoomGroupAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run()
    {
        adapter.notifyDataSetChangedNow();
    }
}
