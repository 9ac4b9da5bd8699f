// Replaces the obfuscated parchment LayoutManagerAttributes (mobi.parchment.widget.adapterview.aa): what the list
// layout uses of them (snapping, snap point, cell spacing, orientation).
package mobi.parchment.widget.adapterview;

public class aa {
    public final boolean snapToPosition;
    public final ak snapPosition;
    public final int cellSpacing;
    public final boolean vertical;

    public aa(boolean circularScroll, boolean snapToPosition, boolean viewPager, int viewPagerInterval, ak snapPosition,
              int cellSpacing, boolean selectOnSnap, boolean selectWhileScrolling, boolean vertical) {
        this.snapToPosition = snapToPosition;
        this.snapPosition = snapPosition;
        this.cellSpacing = cellSpacing;
        this.vertical = vertical;
    }
}
