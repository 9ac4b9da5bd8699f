package com.fenvetia.facetts.ui.addfacett;

/**
 * Mutable pair of a path and a name, tied to the AddFirstFacettFragment3 that created it.
 */
public class RecordingPaths {
    final AddFirstFacettFragment3 fragment;
    public String path;
    public String name;

    public RecordingPaths(AddFirstFacettFragment3 fragment, String path, String name)
    {
        this.fragment = fragment;
        this.path = path;
        this.name = name;
    }
}
