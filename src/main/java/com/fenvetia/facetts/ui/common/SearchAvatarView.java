/*
 * An avatar view for search results. It first shows a placeholder built from the name, then shows
 * the token's bitmap from FlowController's image store. The bitmap arrives either at once, when
 * the store returns it, or later through SearchAvatarCallback. currentToken records which avatar
 * the view is bound to, so callbacks for an earlier token are ignored. A null token leaves only
 * the placeholder.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.fenvetia.facetts.controller.FlowController;

import java.util.concurrent.ExecutorService;

public class SearchAvatarView extends NewAvatarView {
    String currentToken;

    public SearchAvatarView(Context context) {
        super(context);
    }

    public SearchAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void load(Activity activity, String name, String token, ExecutorService executor) {
        this.activity = activity;
        currentToken = token;
        showPlaceholder(name);
        if (token != null) {
            Bitmap bitmap = FlowController.getInstance().getImageStore().loadBitmap(token, new SearchAvatarCallback(this, token), executor);
            if (bitmap != null) {
                showBitmap(bitmap);
            }
        }
    }

    public void showCachedAvatar(Activity activity, String path, String name, ExecutorService executor) {
        this.activity = activity;
        // Clearing the token makes any pending callback from an earlier load discard its bitmap.
        currentToken = null;
        displayName = name;
        showPicture(path);
    }

    final void showBitmap(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
        avatarView.setVisibility(VISIBLE);
        emptyAvatarImage.setVisibility(INVISIBLE);
    }
}
