package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {

    /**
     * Linear interpolator
     */
    public static final TimeInterpolator LINEAR = new LinearInterpolator();

    /**
     * Ease-in interpolator
     */
    public static final TimeInterpolator EASE_IN = new FastOutLinearInInterpolator();

    /**
     * Ease-out interpolator
     */
    public static final TimeInterpolator EASE_OUT = new LinearOutSlowInInterpolator();

    /**
     * Ease-in-out interpolator
     */
    public static final TimeInterpolator EASE_IN_OUT = new FastOutSlowInInterpolator();

    /**
     * Decelerate interpolator
     */
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    // Interpolates from a to b while t moves from start to end; outside that span the nearer endpoint is returned
    public static float lerpClamped(float a, float b, float start, float end, float t) {
        // Below start the result is a and above end it is b, so callers get no extrapolation
        // outside the span.
        if (t < start)
            return a;
        if (t > end)
            return b;
        // If start equals end, only t equal to both reaches here, and 0/0 makes the result NaN.
        return lerp(a, b, (t - start) / (end - start));
    }

    public static int lerpInt(int a, int b, float t) {
        // Rounding applies to the offset only. For example, lerpInt(0, 10, 0.25f) gives 0 +
        // round(2.5) = 3.
        return (a + Math.round(t * (b - a)));
    }

    public static float lerp(float a, float b, float t) {
        // A t outside 0..1 extrapolates. For example, lerp(2, 6, 0.5f) gives 4 and lerp(2, 6,
        // 1.5f) gives 8.
        return (a + (t * (b - a)));
    }
}
