/*
 * Fired by AvatarBitmapUpdater once an avatar bitmap is shown on a card.
 */
package com.fenvetia.facetts.ui.discover2;

public interface CardActionListener {

    void onCardAction();
}
