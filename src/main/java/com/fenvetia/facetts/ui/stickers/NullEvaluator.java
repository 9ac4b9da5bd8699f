/*
 * Type evaluator that returns null for every fraction and endpoint, so an animator using it always
 * produces null values.
 */
package com.fenvetia.facetts.ui.stickers;

import android.animation.TypeEvaluator;

final class NullEvaluator
    implements TypeEvaluator
{

    public Object evaluate(float fraction, Object startValue, Object endValue)
    {
        return null;
    }
}
