/*
 * Package-private class with no fields or methods.
 */
package com.fenvetia.facetts.controller;

class ControllerHolder {
}
