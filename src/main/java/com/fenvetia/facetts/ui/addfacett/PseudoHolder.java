/*
 * Mutable holder pairing a pseudo string with the AddFirstFacettFragment2 it belongs to.
 */
package com.fenvetia.facetts.ui.addfacett;

public class PseudoHolder {
    final AddFirstFacettFragment2 fragment;
    public String pseudo;

    public PseudoHolder(AddFirstFacettFragment2 fragment, String pseudo)
    {
        this.fragment = fragment;
        this.pseudo = pseudo;
    }
}
