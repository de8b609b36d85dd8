/*
 * Maps progress t to (t-1)^5 + 1.
 */
package com.zenrivo.travel.view;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out curve.
 */
class ZoomInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        float shifted = t - 1.0F;
        // For t=0.5, shifted is -0.5 and its fifth power -0.03125, giving 0.96875.
        return shifted * (shifted * shifted * shifted * shifted) + 1.0F;
    }

}
