// Replaces the obfuscated parchment layout listener (mobi.parchment.widget.adapterview.g): a() is called after each
// layout of the list view it is set on.
package mobi.parchment.widget.adapterview;

public interface g {
    void a();
}
