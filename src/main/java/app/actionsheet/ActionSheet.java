/*
 * Thin wrapper around one ActionSheetDialog. The constructor builds the dialog from this object
 * and the context, and each public method passes its call and argument on to that dialog
 * unchanged.
 */
package app.actionsheet;

import android.content.Context;

public class ActionSheet {
    private ActionSheetDialog dialog;

    public ActionSheet(Context context) {
        dialog = new ActionSheetDialog(this, context);
    }

    public void show() {
        dialog.show();
    }

    public void setMenu(int resId) {
        dialog.inflateMenu(resId);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        dialog.setOnItemClickListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

}
