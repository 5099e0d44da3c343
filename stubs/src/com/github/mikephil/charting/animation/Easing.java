// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.animation.Easing (MPAndroidChart
// is served by no registry here): the easing curve the app animates its chart with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Only EaseInOutQuad exists here; the library's enum offers many more curves.
     */
    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            // Quadratic ease in for the first half, ease out for the second.
            return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
        }
    }
}
