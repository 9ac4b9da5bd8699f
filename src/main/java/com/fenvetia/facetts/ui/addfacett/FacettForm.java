package com.fenvetia.facetts.ui.addfacett;

/**
 * This POJO holds the fields of the Form used to create a new Facett
 */
public class FacettForm {

    public String fid;
    public String pseudonym;
    public String name;
    public String description;
    public boolean isPrivate;

    final AddFacettFragment fragment;

    public FacettForm(AddFacettFragment fragment) {
        this.fragment = fragment;
    }

}
