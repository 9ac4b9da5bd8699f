/*
 * Events a message row reports to its host, keyed by row position, sender fid or tapped text.
 */
package com.fenvetia.facetts.ui.messages;

import android.view.View;

public interface MessageListener {
    void onContentClick(int position);

    void onReply(int position);

    void onAction(int position);

    void onLongClick(View view, int position);

    void onSenderClick(String fid);

    void onTextClick(String text);
}
