// Replaces the obfuscated parchment AdapterViewManager (mobi.parchment.widget.adapterview.p): holds the adapter.
package mobi.parchment.widget.adapterview;

import android.widget.Adapter;

public class p {
    public Adapter adapter;

    public int a() {
        return adapter == null ? 0 : adapter.getCount();
    }
}
