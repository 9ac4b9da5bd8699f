/*
 * Checked exception that carries only a message and adds nothing to Exception.
 */
package com.fenvetia.facetts.util;

public class NotConnectedException extends Exception {
    public NotConnectedException(String message) {
        super(message);
    }
}
