/*
 * Stand-in for the EasingInterpolator library, which ShineButton uses and no registry serves: an
 * interpolator over the named easing curve.
 */
package com.daasuu.ei;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator, TimeInterpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
            default:
                // Starts fast and slows towards the end: 1 - (1 - t)^4.
                float rest = 1f - input;
                return 1f - rest * rest * rest * rest;
        }
    }
}
