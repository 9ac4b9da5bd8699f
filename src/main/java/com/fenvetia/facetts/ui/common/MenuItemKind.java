/*
 * Menu entry kinds whose names combine a base action (recall, remove or moderate) with copy, fav,
 * save or notify variants.
 */
package com.fenvetia.facetts.ui.common;

public enum MenuItemKind {
    recall, recall_copy, recall_fav, recall_save, remove, remove_copy, remove_save, remove_notify,
    remove_copy_notify, remove_save_notify, moderate_notify, moderate_copy_notify, moderate_save_notify
}
