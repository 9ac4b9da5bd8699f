// Replaces the obfuscated parchment AdapterViewHandler (mobi.parchment.widget.adapterview.n): lets a layout manager
// add a cell to the view in layout (a(child, params)) and take them all away (a()).
package mobi.parchment.widget.adapterview;

import android.view.View;
import android.view.ViewGroup;

public interface n {
    void a(View child, ViewGroup.LayoutParams params);

    void a();
}
