package com.fenvetia.facetts.ui.addfacett;

/**
 *  Holds the state of the pseudonym input field with relation to its validity
 */
public class PseudonymState {

    public String pseudonym;
    public boolean valid;

    final AddFirstFacettFragment1 fragment;

    public PseudonymState(final AddFirstFacettFragment1 fragment, boolean valid, String pseudonym) {
        this.fragment = fragment;
        this.valid = valid;
        this.pseudonym = pseudonym;
    }
}
