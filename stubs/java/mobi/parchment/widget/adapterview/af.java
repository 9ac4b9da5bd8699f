// Replaces the obfuscated parchment OnSelectedListener (mobi.parchment.widget.adapterview.af): a(view) is told the
// cell that came to the snap point (the middle).
package mobi.parchment.widget.adapterview;

import android.view.View;

public interface af {
    void a(View selected);
}
