/*
 * Checks the shared curves in Interpolators by sampling getInterpolation at fixed points. Every
 * curve must map 0 to 0 and 1 to 1, and the midpoint or quarter points show each curve's shape.
 * The second test pins the arithmetic of lerp, lerpInt and lerpClamped, including fractions
 * outside 0 to 1.
 */
package animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;

import org.junit.Test;

public class InterpolatorsTest {

    @Test
    public void curvesRunFromZeroToOneWithTheirShapes() {
        TimeInterpolator[] all = {Interpolators.LINEAR, Interpolators.EASE_IN, Interpolators.EASE_OUT,
                Interpolators.EASE_IN_OUT, Interpolators.DECELERATE};
        for (TimeInterpolator curve : all) {
            assertEquals(0f, curve.getInterpolation(0f), 0.001f);
            assertEquals(1f, curve.getInterpolation(1f), 0.001f);
        }
        assertEquals(0.5f, Interpolators.LINEAR.getInterpolation(0.5f), 0.001f);
        // ease in starts slowly, ease out and decelerate start fast, ease in-out is symmetric-ish
        assertTrue(Interpolators.EASE_IN.getInterpolation(0.5f) < 0.5f);
        assertTrue(Interpolators.EASE_OUT.getInterpolation(0.5f) > 0.5f);
        assertTrue(Interpolators.DECELERATE.getInterpolation(0.5f) > 0.5f);
        assertTrue(Interpolators.EASE_IN_OUT.getInterpolation(0.25f) < 0.25f);
        assertTrue(Interpolators.EASE_IN_OUT.getInterpolation(0.75f) > 0.75f);
    }

    @Test
    public void lerpsExtrapolateClampAndRound() {
        assertEquals(4f, Interpolators.lerp(2f, 6f, 0.5f), 0f);
        // A fraction past 1 extrapolates: 2 + (6 - 2) × 1.5 = 8.
        assertEquals(8f, Interpolators.lerp(2f, 6f, 1.5f), 0f);
        // 10 × 0.25 = 2.5 rounds to 3, and 10 - 2.5 = 7.5 rounds to 8.
        assertEquals(3, Interpolators.lerpInt(0, 10, 0.25f));
        assertEquals(8, Interpolators.lerpInt(10, 0, 0.25f));

        // 0.4 lies halfway from 0.2 to 0.6, which gives halfway from 10 to 20. 0.1 and 0.9 fall
        // outside and clamp to the ends.
        assertEquals(15f, Interpolators.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.4f), 0.0001f);
        assertEquals(10f, Interpolators.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.1f), 0f);
        assertEquals(20f, Interpolators.lerpClamped(10f, 20f, 0.2f, 0.6f, 0.9f), 0f);
        // Equal bounds leave no range, and the test pins the result as NaN rather than a clamped
        // value.
        assertTrue(Float.isNaN(Interpolators.lerpClamped(10f, 20f, 0.5f, 0.5f, 0.5f)));
    }
}
