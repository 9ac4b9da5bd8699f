package com.fenvetia.facetts.ui.addfacett;

/**
 * Mutable pair of a name and a path, tied to AddFirstFacettFragment4.
 */
public class TextPair {
    final AddFirstFacettFragment4 fragment;
    public String name;
    public String path;

    public TextPair(AddFirstFacettFragment4 fragment, String name, String path)
    {
        this.fragment = fragment;
        this.name = name;
        this.path = path;
    }
}
