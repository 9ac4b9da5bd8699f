/*
 * Plain public holder pairing a token string with a state listener.
 */
package com.fenvetia.facetts.controller;

public class ControllerState {

    public String token;
    public StateListener state;

}
