// Replaces the obfuscated parchment AbstractAdapterView (mobi.parchment.widget.adapterview.a_2): an AdapterView whose
// layout manager (made by the subclass in a(Context, AttributeSet)) lays out the adapter's views; a drag scrolls them,
// a release snaps them, a tap / long press calls the item click / long-click listeners.
package mobi.parchment.widget.adapterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Hands layout, scrolling and snapping to the layout manager held in the object that the subclass
 * builds in a(Context, AttributeSet); that call runs inside this constructor, before the
 * subclass's own fields are set, so it must use only its arguments. Touches go first to the
 * children and then to a GestureDetector, and dispatchTouchEvent always returns true. A release or
 * cancel snaps the manager and sets settling, so the next onLayout calls settled() once. A new
 * adapter resets the manager and removes every child.
 */
public abstract class a_2 extends AdapterView<Adapter> implements View.OnClickListener, View.OnLongClickListener, af, n {
    private final o init;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new ListDataObserver(this);
    private boolean settling;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init = a(context, attrs);
        gestures = new GestureDetector(context, new ListGestureListener(this));
    }

    protected abstract o a(Context context, AttributeSet attrs);

    protected o a(Context context, boolean viewPager, p items, mobi.parchment.widget.adapterview.listview.a_2 layout,
                  boolean vertical) {
        return new o(items, layout);
    }

    public void a(int position, int fromPosition) {
        init.layout.jumpTo(position);
        settling = true;
        requestLayout();
    }

    public void b(int maxWidth, int maxHeight) {
        init.layout.maxWidth = maxWidth;
        init.layout.maxHeight = maxHeight;
        requestLayout();
    }

    public void setCellSpacing(int cellSpacing) {
        init.layout.cellSpacing = cellSpacing;
        requestLayout();
    }

    @Override
    public Adapter getAdapter() {
        return init.items.adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (init.items.adapter != null) {
            init.items.adapter.unregisterDataSetObserver(observer);
        }
        init.items.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init.layout.reset();
        removeAllViewsInLayout();
        requestLayout();
    }

    void dataChanged() {
        init.layout.dataChanged();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return init.layout.middleView();
    }

    @Override
    public void setSelection(int position) {
        a(position, position);
    }

    @Override
    public int getPositionForView(View view) {
        int position = init.layout.positionOf(view);
        return position < 0 ? INVALID_POSITION : position;
    }

    protected View middleView() {
        return init.layout.middleView();
    }

    protected int middlePosition() {
        return init.layout.middlePosition();
    }

    protected void settled() {
    }

    void scroll(float distanceX, float distanceY) {
        init.layout.scrollBy((int) (init.layout.isVertical() ? distanceY : distanceX));
        requestLayout();
    }

    View childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        gestures.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            init.layout.settle();
            settling = true;
            requestLayout();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        init.layout.layout(right - left, bottom - top);
        if (settling) {
            settling = false;
            settled();
        }
    }

    @Override
    public void onClick(View view) {
        int position = getPositionForView(view);
        if (position != INVALID_POSITION) {
            performItemClick(view, position, getAdapter().getItemId(position));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getPositionForView(view);
        OnItemLongClickListener listener = getOnItemLongClickListener();
        return position != INVALID_POSITION && listener != null
                && listener.onItemLongClick(this, view, position, getAdapter().getItemId(position));
    }

    @Override
    public void a(View selected) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null && selected != null) {
            int position = getPositionForView(selected);
            listener.onItemSelected(this, selected, position, getAdapter().getItemId(position));
        }
    }

    @Override
    public void a(View child, ViewGroup.LayoutParams params) {
        addViewInLayout(child, -1, params, true);
    }

    @Override
    public void a() {
        removeAllViewsInLayout();
    }
}
