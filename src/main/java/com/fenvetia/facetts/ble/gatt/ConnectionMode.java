/*
 * Three connection roles, each carrying a display label that toString returns, so printing a mode
 * gives "Central", "Peripheral" or "Both".
 */
package com.fenvetia.facetts.ble.gatt;

public enum ConnectionMode {
    CENTRAL("Central"), PERIPHERAL("Peripheral"), BOTH("Both");
    private String label;

    private ConnectionMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
