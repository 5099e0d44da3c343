/*
 * Provides static int helpers for clamping, building descending and re-stepped progressions,
 * half-open ranges, and min and max.
 */
package ranges;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;

class RangesKt extends RangesKtBase {
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        } else {
            // For example, coerceIn(12, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0. When both
            // bounds are equal, that bound is returned.
            return value < minimumValue ? minimumValue : (value > maximumValue ? maximumValue : value);
        }
    }

    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    public static IntProgression step(IntProgression progression, int step) {
        Intrinsics.checkNotNullParameter(progression, "<this>");
        RangesKtBase.checkStepIsPositive(step > 0, step);
        // The new step takes the sign of the old one, so applying step 3 to 10 downTo 1 keeps a
        // negative step of -3.
        return IntProgression.Companion.fromClosedRange(progression.getFirst(), progression.getLast(), progression.getStep() > 0 ? step : -step);
    }

    public static IntRange until(int from, int to) {
        // The range is half-open, so until(0, 3) is 0..2. A to at Integer.MIN_VALUE would overflow
        // in to - 1, so the shared empty range is returned instead.
        return to <= Integer.MIN_VALUE ? IntRange.Companion.getEmpty() : new IntRange(from, to - 1);
    }

    public static long minOf(long a, long b) {
        return Math.min(a, b);
    }

    public static int minOf(int a, int b) {
        return Math.min(a, b);
    }

    public static long maxOf(long a, long b) {
        return Math.max(a, b);
    }

    public static int maxOf(int a, int b) {
        return Math.max(a, b);
    }
}
