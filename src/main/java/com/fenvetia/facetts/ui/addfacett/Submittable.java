package com.fenvetia.facetts.ui.addfacett;

/**
 * Single-method contract for screens that can submit their form.
 */
public interface Submittable
{
    void submit();
}
