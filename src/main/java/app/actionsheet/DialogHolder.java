/*
 * An empty final class that declares no fields or methods.
 */
package app.actionsheet;

public final class DialogHolder {
}
