package com.fenvetia.facetts.ui.addfacett;

public interface FirstFacettListener {
    public void onStart();
    public void onHide();
    public void onSubmit();
}
