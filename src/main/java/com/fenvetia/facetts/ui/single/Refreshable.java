package com.fenvetia.facetts.ui.single;

public interface Refreshable {
    void refresh();
}
