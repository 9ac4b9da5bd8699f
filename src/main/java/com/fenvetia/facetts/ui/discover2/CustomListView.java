/*
 * Supplies the layout object this list view uses, built from its XML attributes. It reads nine
 * values from an attribute reader over the context and attribute set. It packs them into one
 * container-arguments object and creates an item holder. It then creates an adapter that receives
 * this view twice, along with the items and the arguments. The three constructors only pass their
 * arguments up to the parent class.
 */
package com.fenvetia.facetts.ui.discover2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomListView extends mobi.parchment.widget.adapterview.a_2 implements View.OnClickListener,
        View.OnLongClickListener, mobi.parchment.widget.adapterview.af, mobi.parchment.widget.adapterview.n {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds and returns the result of the parent's five-argument a overload, so every value it
     * needs must be derived here first.
     */
    @Override
    protected mobi.parchment.widget.adapterview.o a(Context context, AttributeSet attrs) {
        mobi.parchment.widget.adapterview.s attributes = new mobi.parchment.widget.adapterview.s(context, attrs);
        final boolean hierarchyChange = attributes.b();
        final boolean clipToPadding = attributes.h();
        // The (int) cast drops any fractional part, so 2.7 becomes 2.
        final int dividerHeight = (int) attributes.e();
        final boolean selector = attributes.a();
        final boolean cacheColor = attributes.c();
        final int dividerColor = attributes.f();
        final mobi.parchment.widget.adapterview.ak transcriptMode = attributes.d();
        final boolean fadingEdge = attributes.g();
        final boolean clickable = attributes.i();
        mobi.parchment.widget.adapterview.aa containerArgs = new mobi.parchment.widget.adapterview.aa(selector, cacheColor, hierarchyChange, dividerColor, transcriptMode, dividerHeight, fadingEdge, clickable, clipToPadding);
        // The item holder is created before the adapter because the adapter takes it as an
        // argument, and the same instance is passed on below.
        mobi.parchment.widget.adapterview.p items = new mobi.parchment.widget.adapterview.p();
        mobi.parchment.widget.adapterview.listview.a_2 adapter = new mobi.parchment.widget.adapterview.listview.a_2(this, this, items, containerArgs);
        // hierarchyChange and clipToPadding go both into containerArgs and straight into this
        // call.
        return a(context, hierarchyChange, items, adapter, clipToPadding);
    }
}
