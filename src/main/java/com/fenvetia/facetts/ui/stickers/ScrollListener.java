/*
 * Tracks scrolling of the DynamicListView so a drag in progress keeps working while the list
 * moves. Each onScroll compares the first and last visible positions with the previous call. When
 * either changed during a drag, it refreshes the dragged item's neighbour ids and asks the list to
 * handle a cell switch. Scroll state changes are copied to the list. When the list goes idle, it
 * either continues a drag scroll or ends a drag that was waiting for scrolling to finish.
 */
package com.fenvetia.facetts.ui.stickers;

import android.widget.AbsListView;

class ScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final DynamicListView listView;
    private int firstVisibleItem;
    private int previousFirstItem;
    private int previousCount;
    private int scrollState;
    private int visibleCount;

    ScrollListener(DynamicListView listView)
    {
        this.listView = listView;
        // -1 means no onScroll has run yet.
        previousFirstItem = -1;
        previousCount = -1;
    }

    private void onScrollIdle()
    {
        // Nothing happens while the list is still scrolling or when no rows are visible.
        if (visibleCount > 0 && scrollState == SCROLL_STATE_IDLE)
        {
            if (listView.dragging && listView.scrollingWhileDragging)
            {
                listView.continueDragScroll();
            } else
            if (listView.waitingForScrollFinish)
            {
                listView.endDrag();
                return;
            }
        }
    }

    public void handleFirstItemChange()
    {
        if (firstVisibleItem != previousFirstItem && listView.dragging && listView.mobileItemId != -1L)
        {
            listView.updateNeighborIds(listView.mobileItemId);
            listView.handleCellSwitch();
        }
    }

    public void handleLastItemChange()
    {
        // The end of the visible range is first plus count, so first 3 with 5 visible ends at 8; a
        // change here catches rows coming in at the bottom while the top stays the same.
        if (firstVisibleItem + visibleCount != previousFirstItem + previousCount && listView.dragging && listView.mobileItemId != -1L)
        {
            listView.updateNeighborIds(listView.mobileItemId);
            listView.handleCellSwitch();
        }
    }

    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        int lastFirstItem = previousFirstItem;

        // On the first call the previous values are seeded from the current ones, so nothing
        // counts as changed.
        if (lastFirstItem == -1)
        {
            this.previousFirstItem = this.firstVisibleItem;
        }

        int lastCount = previousCount;

        if (lastCount == -1)
        {
            previousCount = visibleCount;
        }

        handleFirstItemChange();
        handleLastItemChange();

        // Stored only after both checks, so each check compares against the previous call.
        previousFirstItem = this.firstVisibleItem;
        previousCount = visibleCount;
    }

    public void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        this.scrollState = scrollState;
        // Copies the state to the list so the drag code can read it.
        this.listView.scrollState = this.scrollState;
        onScrollIdle();
    }
}
