package com.fenvetia.facetts.ui.common;

public interface ScreenHostListener {
}
