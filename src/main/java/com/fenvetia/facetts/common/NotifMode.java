/*
 * Three lowercase notification modes; valueOf text must match that case.
 */
package com.fenvetia.facetts.common;

public enum NotifMode {
    all, once, none
}
