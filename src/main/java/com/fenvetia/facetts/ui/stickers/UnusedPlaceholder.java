/*
 * Class with only an empty constructor and no behaviour.
 */
package com.fenvetia.facetts.ui.stickers;

class UnusedPlaceholder
{

    UnusedPlaceholder()
    {
    }
}
