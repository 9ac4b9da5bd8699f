// Replaces the obfuscated parchment SnapPosition (mobi.parchment.widget.adapterview.ak), in attribute order.
package mobi.parchment.widget.adapterview;

public enum ak {
    center, floatStart, floatEnd, onScreen
}
