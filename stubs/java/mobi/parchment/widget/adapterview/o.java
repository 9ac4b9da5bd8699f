// Replaces the obfuscated parchment AdapterViewInitializer (mobi.parchment.widget.adapterview.o): the adapter holder
// and the layout manager of a list view.
package mobi.parchment.widget.adapterview;

public class o {
    final p items;
    final mobi.parchment.widget.adapterview.listview.a_2 layout;

    o(p items, mobi.parchment.widget.adapterview.listview.a_2 layout) {
        this.items = items;
        this.layout = layout;
    }
}
