// Replaces the obfuscated parchment ListLayoutManager (mobi.parchment.widget.adapterview.listview.a_2): lays the
// adapter's views out in a line (horizontal or vertical) with the cell spacing, from a first position and its start,
// moves them by a scroll, snaps the middle cell to the snap point, and tells the view which cell is in the middle.
package mobi.parchment.widget.adapterview.listview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import mobi.parchment.widget.adapterview.aa;
import mobi.parchment.widget.adapterview.af;
import mobi.parchment.widget.adapterview.ak;
import mobi.parchment.widget.adapterview.n;
import mobi.parchment.widget.adapterview.p;

/**
 * Each layout pass builds a new map from position to placed view and hands the previous views back
 * to the adapter as convertViews. Coordinates run along the main axis, and firstStart is where the
 * first position's cell begins. A pending jump puts that cell at the snap start. fill steps back
 * while space is left before the first cell, then places cells until main is passed, skipping any
 * cell that ends at or before 0. The cell whose centre lies nearest main/2 becomes the middle
 * cell, and the listener hears of it only when that cell changes.
 */
public class a_2 {
    private final n handler;
    private final af selectedListener;
    private final p items;
    private final aa attrs;
    public int cellSpacing;
    public int maxWidth;
    public int maxHeight;
    private SparseArray<View> shown = new SparseArray<View>();
    private int first;
    private int firstStart;
    private int pending = -1;
    private int middle = -1;
    private int main;
    private int cross;

    public a_2(n handler, af selectedListener, p items, aa attrs) {
        this.handler = handler;
        this.selectedListener = selectedListener;
        this.items = items;
        this.attrs = attrs;
        this.cellSpacing = attrs.cellSpacing;
    }

    public boolean isVertical() {
        return attrs.vertical;
    }

    public void reset() {
        shown.clear();
        first = 0;
        firstStart = cellSpacing;
        middle = -1;
    }

    public void dataChanged() {
        shown.clear();
    }

    public void jumpTo(int position) {
        pending = position;
    }

    public void scrollBy(int distance) {
        firstStart -= distance;
    }

    public int positionOf(View view) {
        int index = shown.indexOfValue(view);
        return index < 0 ? -1 : shown.keyAt(index);
    }

    public int middlePosition() {
        return middle;
    }

    public View middleView() {
        return shown.get(middle);
    }

    public boolean settle() {
        View view = shown.get(middle);
        if (!attrs.snapToPosition || view == null || attrs.snapPosition == ak.onScreen) {
            return false;
        }
        firstStart -= start(view) - snapStart(size(view));
        return true;
    }

    public void layout(int width, int height) {
        handler.a();
        main = attrs.vertical ? height : width;
        cross = attrs.vertical ? width : height;
        int count = items.a();
        if (count == 0) {
            shown.clear();
            middle = -1;
            return;
        }
        SparseArray<View> previous = shown;
        shown = new SparseArray<View>();
        if (pending >= 0) {
            first = Math.min(pending, count - 1);
            firstStart = snapStart(size(measure(previous, first)));
            pending = -1;
        }
        first = Math.min(first, count - 1);
        int end = fill(previous, count);
        View last = shown.get(count - 1);
        // Pulls the last cell back to its lead. With main 1000, centre snapping and a last cell of
        // size 200, lead is 400; if fill ended at 500, firstStart grows by 100, so after the
        // refill the cell spans 400 to 600.
        if (last != null && end < main - lead(size(last))) {
            handler.a();
            firstStart += main - lead(size(last)) - end;
            previous = shown;
            shown = new SparseArray<View>();
            fill(previous, count);
        }
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < shown.size(); i++) {
            View view = shown.valueAt(i);
            int distance = Math.abs(start(view) + size(view) / 2 - main / 2);
            if (distance < best) {
                best = distance;
                nearest = shown.keyAt(i);
            }
        }
        if (nearest != middle) {
            middle = nearest;
            selectedListener.a(shown.get(middle));
        }
    }

    private int fill(SparseArray<View> previous, int count) {
        while (firstStart > 0 && first > 0) {
            first--;
            firstStart -= size(measure(previous, first)) + cellSpacing;
        }
        if (first == 0) {
            firstStart = Math.min(firstStart, lead(size(measure(previous, 0))));
        }
        int x = firstStart;
        int end = x;
        for (int position = first; position < count && x < main; position++) {
            View view = measure(previous, position);
            int size = size(view);
            if (x + size <= 0 && position < count - 1) {
                first = position + 1;
                firstStart = x + size + cellSpacing;
            } else {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                handler.a(view, params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                place(view, x, size);
                shown.put(position, view);
            }
            end = x + size;
            x = end + cellSpacing;
        }
        return end;
    }

    private View measure(SparseArray<View> previous, int position) {
        View view = items.adapter.getView(position, previous.get(position), (ViewGroup) handler);
        int maxMain = attrs.vertical ? maxHeight : maxWidth;
        int maxCross = attrs.vertical ? maxWidth : maxHeight;
        int mainSpec = maxMain > 0 ? View.MeasureSpec.makeMeasureSpec(maxMain, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int crossSpec = View.MeasureSpec.makeMeasureSpec(maxCross > 0 ? maxCross : Math.max(0, cross - 2 * cellSpacing),
                View.MeasureSpec.AT_MOST);
        if (attrs.vertical) {
            view.measure(crossSpec, mainSpec);
        } else {
            view.measure(mainSpec, crossSpec);
        }
        return view;
    }

    private void place(View view, int start, int size) {
        int breadth = attrs.vertical ? view.getMeasuredWidth() : view.getMeasuredHeight();
        int across = (cross - breadth) / 2;
        if (attrs.vertical) {
            view.layout(across, start, across + breadth, start + size);
        } else {
            view.layout(start, across, start + size, across + breadth);
        }
    }

    private int size(View view) {
        return attrs.vertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    private int start(View view) {
        return attrs.vertical ? view.getTop() : view.getLeft();
    }

    private int lead(int size) {
        return attrs.snapToPosition && attrs.snapPosition == ak.center ? (main - size) / 2 : cellSpacing;
    }

    private int snapStart(int size) {
        if (attrs.snapPosition == ak.center) {
            return (main - size) / 2;
        }
        return attrs.snapPosition == ak.floatEnd ? main - size - cellSpacing : cellSpacing;
    }
}
