/*
 * Exposes the DialogAnimation style resource id as a public constant.
 */
package app.actionsheet;

import com.facetts.messaging.R;

public final class Styles {

    public static final int DialogAnimation = R.style.DialogAnimation;

}
