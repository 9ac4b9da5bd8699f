/*
 * Receives the id of the search result the user chose to engage.
 */
package com.fenvetia.facetts.ui.discover;

public interface EngageCallback
{
    public void engage(String friendId);
}
