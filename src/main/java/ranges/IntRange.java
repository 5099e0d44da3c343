/*
 * Provides an inclusive int range with step 1 on top of Kotlin's IntProgression. It adds
 * range-style equality, hashing, an emptiness check and "first..last" text, and a shared empty
 * instance is reached through Companion.
 */
package ranges;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    private static final IntRange EMPTY;

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    public Integer getStart() {
        return getFirst();
    }

    public Integer getEndInclusive() {
        return getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds, so 1..0 equals 5..3. Otherwise
            // both the first and last values must match.
            if (!isEmpty() || !((IntRange)other).isEmpty()) {
                int start = getFirst();
                IntProgression intProgression = (IntProgression)other;
                if (start != intProgression.getFirst() || getLast() != intProgression.getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    static {
        // Companion is assigned before EMPTY is built, and getEmpty returns this 1..0 instance.
        Companion = new Companion();
        EMPTY = new IntRange(1, 0);
    }

    @Override
    public int hashCode() {
        // All empty ranges share the hash -1, which keeps hashCode consistent with equals, since
        // equals ignores their bounds.
        return isEmpty() ? -1 : (31 * getFirst() + getLast());
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final Companion Companion;

    public static final class Companion {
        private Companion() { }

        public IntRange getEmpty() {
            return EMPTY;
        }
    }
}
