/*
 * Immutable title and value pair; both strings are fixed in the constructor and only read through
 * the getters.
 */
package com.fenvetia.facetts.ui.settings2;

public class DetailItem {
    private final String title;
    private final String value;

    public DetailItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
