/*
 * Contract for the three user actions that the add-network screen reports to its host.
 */
package com.fenvetia.facetts.ui.addNetwork;

public interface AddNetworkActions {

    public void submitAlias();

    public void submitEmail();

    public void cancelEdit();
}
