// Replaces parchment's ListView (mobi.parchment.widget.adapterview.listview.ListView, not served), as the app's copy
// of it is used: a list of the adapter's views (layout by a_2) that also tells an OnScrollHeaderListener which cell is
// in the middle and when a scroll has settled, calls a layout listener (g) after each layout, and gives the avatar
// view (id "avatar") of the middle cell.
package mobi.parchment.widget.adapterview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mobi.parchment.widget.adapterview.aa;
import mobi.parchment.widget.adapterview.g;
import mobi.parchment.widget.adapterview.o;
import mobi.parchment.widget.adapterview.p;
import mobi.parchment.widget.adapterview.s;

public class ListView extends mobi.parchment.widget.adapterview.a_2 {

    public interface OnScrollHeaderListener {
        void onScrollSettled();

        void onPositionChanged(int position);

        void onItemDisplayed(int position);
    }

    private OnScrollHeaderListener scrollHeaderListener;
    private g layoutListener;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected o a(Context context, AttributeSet attrs) {
        s attributes = new s(context, attrs);
        boolean viewPager = attributes.b();
        boolean vertical = attributes.h();
        aa layoutArgs = new aa(attributes.a(), attributes.c(), viewPager, attributes.f(), attributes.d(),
                (int) attributes.e(), attributes.g(), attributes.i(), vertical);
        p items = new p();
        return a(context, viewPager, items, new a_2(this, this, items, layoutArgs), vertical);
    }

    public void setOnScrollHeaderListener(OnScrollHeaderListener listener) {
        scrollHeaderListener = listener;
    }

    public void setOnLayoutListener(g listener) {
        layoutListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getMiddleAvatar() {
        View middle = middleView();
        int id = getResources().getIdentifier("avatar", "id", getContext().getPackageName());
        return middle == null || id == 0 ? null : (T) middle.findViewById(id);
    }

    @Override
    public void a(View selected) {
        super.a(selected);
        if (scrollHeaderListener != null && selected != null) {
            scrollHeaderListener.onPositionChanged(getPositionForView(selected));
        }
    }

    @Override
    protected void settled() {
        if (scrollHeaderListener != null) {
            scrollHeaderListener.onScrollSettled();
            if (middlePosition() >= 0) {
                scrollHeaderListener.onItemDisplayed(middlePosition());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.a();
        }
    }
}
