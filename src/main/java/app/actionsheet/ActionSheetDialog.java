/*
 * Shows a cancelable dialog pinned to the bottom of the screen, listing menu entries as
 * single-line text rows stacked in a vertical LinearLayout inside a ScrollView. Entries come
 * either from a menu resource through inflateMenu, which turns each MenuItem into MenuItemData and
 * hands the list to setItems, or directly through setItems and addItemView. Each row takes its
 * entry's id as its view id, so onClick can pass that id to the listener. Icons are redrawn as
 * tinted squares of iconSize pixels.
 */
package app.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private final String className = ActionSheetDialog.class.getName();
    private ItemClickListener listener;
    final ActionSheet owner;

    private LinearLayout container;
    /**
     * Holds the list most recently passed to setItems; it is a raw list whose elements are cast to
     * MenuItemData when rows are built.
     */
    private List items = new ArrayList();

    /**
     * Field initializers run after the Dialog constructor, so getContext is already usable here;
     * iconSize is both the icon's side and the basis of each row's height.
     */
    private int iconSize = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen_32_dp);
    private int itemPadding = getContext().getResources().getDimensionPixelSize(ResourceIds.dimen_8_dp);

    public ActionSheetDialog(ActionSheet owner, Context context) {
        super(context);
        this.owner = owner;

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);

        //构造容器
        container = new LinearLayout(getContext());
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, itemPadding, 0, itemPadding);

        //构造ScrollView
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(container);

        //构造ContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(scrollView, layoutParams);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // A transparent window background leaves only the white container visible, with no default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().windowAnimations = Styles.DialogAnimation;
    }

    /**
     * Returns null for a null drawable. A BitmapDrawable's bitmap is reused; any other drawable is
     * painted onto a new iconSize square. Either way the bitmap is scaled to a square, so a 96x48
     * image is stretched rather than cropped. The copy from the constant state is mutated before
     * tinting so the secondary text color does not spread to other drawables that share its state.
     */
    private Drawable createIcon(Drawable origin) {
        Drawable temp = null;
        if (origin != null) {
            Bitmap bitmap;
            if (origin instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) origin).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                origin.setBounds(0, 0, iconSize, iconSize);
                origin.draw(new Canvas(bitmap));
            }
            temp = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));
            Drawable.ConstantState state = temp.getConstantState();
            temp = DrawableCompat.wrap(state == null ? temp : state.newDrawable()).mutate();
            DrawableCompat.setTintList(temp, ColorStates.getSecondaryTextColors(getContext()));
        }
        return temp;
    }

    public void inflateMenu(int resId) {
        SupportMenuInflater menuInflater = new SupportMenuInflater(getContext());
        MenuBuilder menuBuilder = new MenuBuilder(getContext());
        menuInflater.inflate(resId, menuBuilder);
        List<MenuItemData> list = new ArrayList<>();
        for (int i = 0; i < menuBuilder.size(); i++) {
            MenuItem item = menuBuilder.getItem(i);
            MenuItemData data = new MenuItemData();
            data.setId(item.getItemId());
            data.setIcon(item.getIcon());
            // A menu item with no title makes toString throw a NullPointerException here.
            data.setTitle(item.getTitle().toString());
            list.add(data);
        }
        setItems(list);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 添加菜单项
     *
     * @param data 菜单项数据
     */
    public void addItemView(MenuItemData data) {
        // With 32dp icons and 8dp padding, each row is 32 + 8 + 8 = 48dp tall.
        int height = iconSize + itemPadding + itemPadding;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, height);

        //构造菜单项
        TextView item = new TextView(getContext());
        // The view id carries the item id into onClick.
        item.setId(data.getId());
        item.setLayoutParams(layoutParams);
        item.setMaxLines(1);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(data.getTitle());
        item.setTypeface(Typeface.DEFAULT_BOLD);
        item.setOnClickListener(this);
        item.setTextColor(ColorStates.getPrimaryTextColors(getContext()));

        //水球纹背景
        TypedValue pressValue = new TypedValue();
        // Passing true resolves the attribute through any references, so resourceId points at the
        // theme's pressed-state background.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressValue, true);
        item.setBackgroundResource(pressValue.resourceId);

        //菜单图标
        if (data.getIcon() != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(createIcon(data.getIcon()), null, null, null);
            item.setCompoundDrawablePadding(itemPadding);
            item.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        } else {
            // Left padding equal to the row height keeps text aligned with icon rows, whose text
            // starts at 8 + 32 + 8 = 48dp.
            item.setPadding(height, itemPadding, itemPadding, itemPadding);
        }
        container.addView(item);
    }

    /**
     * 添加多个菜单项
     *
     * @param itemList 菜单项数据列表
     */
    public void setItems(List itemList) {
        // The stored list is replaced by the new one before rows are built from it, in list order.
        items.clear();
        items.addAll(itemList);
        //添加菜单项
        for (Object temp : items) {
            addItemView((MenuItemData) temp);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog closes only if a listener is set and returns true for the clicked id; a false
        // return keeps the sheet open.
        if (listener != null && listener.onItemClick(view.getId())) {
            dismiss();
        }
    }

}
