/*
 * Holds the draft fields of a facett form. Its text fields start empty, hidden starts false, and
 * both media paths stay null until they are set.
 */
package com.fenvetia.facetts.ui;

public class FacettFormData {
    String title = "";
    String description = "";
    String language = "";
    String keywords = "";
    Boolean hidden = false;
    String imagePath;
    String videoPath;
}
