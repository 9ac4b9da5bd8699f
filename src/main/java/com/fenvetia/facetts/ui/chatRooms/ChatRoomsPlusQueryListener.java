/*
 * Filters the contact list when the search text changes or is submitted, and both cases are
 * handled the same way: non-empty text goes to fillArray, while empty text reloads the list
 * through onRealmReady.
 */
package com.fenvetia.facetts.ui.chatRooms;

import android.widget.SearchView;

class ChatRoomsPlusQueryListener implements SearchView.OnQueryTextListener {
    private final ChatRoomsPlusFragment fragment;

    ChatRoomsPlusQueryListener(ChatRoomsPlusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.length() > 0) {
            fragment.fillArray(newText);
        } else {
            fragment.onRealmReady(fragment.getRealm());
        }
        // Returning false keeps SearchView's own default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (query.length() > 0) {
            fragment.fillArray(query);
        } else {
            fragment.onRealmReady(fragment.getRealm());
        }
        return false;
    }
}
