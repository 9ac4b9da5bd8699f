/*
 * Three contact request states, with no custom parsing or data.
 */
package com.fenvetia.facetts.common;

public enum ContactRequestStatus {
    REQUEST_RECEIVED,
    REQUEST_SENT,
    ACK_SENT
}
