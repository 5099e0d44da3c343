/*
 * Checks the int range helpers of package ranges against fixed expectations: a range's text, hash,
 * bounds, equality and emptiness; the progression iterator's walk in both directions and its
 * NoSuchElementException past the end; and RangesKt's builders (downTo, step, until) and clamps
 * (coerceIn, minOf, maxOf) with their error messages. Every progression is compared as the list of
 * ints an IntProgressionIterator yields, built by the values helpers.
 */
package ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.ranges.IntProgression;
import org.junit.Test;

public class RangesTest {

    /**
     * Drains a fresh iterator into a list, so a progression compares by the values it yields. An
     * empty progression gives an empty list.
     */
    private static List<Integer> values(int first, int last, int step) {
        List<Integer> out = new ArrayList<>();
        IntProgressionIterator it = new IntProgressionIterator(first, last, step);
        while (it.hasNext()) out.add(it.nextInt());
        return out;
    }

    /**
     * Rebuilds the walk from the progression's first, last and step, so the result comes from
     * IntProgressionIterator and not from the progression's own iteration.
     */
    private static List<Integer> values(IntProgression progression) {
        return values(progression.getFirst(), progression.getLast(), progression.getStep());
    }

    @Test
    public void intRangeBoundsEqualityAndEmptiness() {
        IntRange range = new IntRange(2, 5);
        assertEquals("2..5", range.toString());
        // 67 is 31 * 2 + 5, so the expected hash combines the bounds as 31 * start + end.
        assertEquals(67, range.hashCode());
        assertEquals(Integer.valueOf(2), range.getStart());
        assertEquals(Integer.valueOf(5), range.getEndInclusive());
        assertEquals(new IntRange(2, 5), range);
        assertNotEquals(new IntRange(2, 6), range);
        assertFalse(range.isEmpty());

        // every empty range equals every other one and hashes to -1
        IntRange empty = IntRange.Companion.getEmpty();
        assertTrue(empty.isEmpty());
        // 9..3 has its start past its end, so it is empty and must equal the shared empty range
        // even though its bounds differ.
        assertEquals(new IntRange(9, 3), empty);
        assertEquals(-1, new IntRange(9, 3).hashCode());
        assertNotEquals(empty, range);
    }

    @Test
    public void iteratorWalksUpDownAndStopsOnEmpty() {
        assertEquals(Arrays.asList(1, 2, 3), values(1, 3, 1));
        // A negative step walks down and lands exactly on last, since 10 - 3 * 3 = 1.
        assertEquals(Arrays.asList(10, 7, 4, 1), values(10, 1, -3));
        assertEquals(Arrays.asList(4), values(4, 4, 1));
        // A step pointing away from last yields nothing, both for 5 up to 1 and for 1 down to 5.
        assertTrue(values(5, 1, 1).isEmpty());
        assertTrue(values(1, 5, -1).isEmpty());

        IntProgressionIterator empty = new IntProgressionIterator(5, 1, 1);
        try {
            // nextInt on an empty or exhausted iterator must throw. fail() is reached only if it
            // returns a value instead.
            empty.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
        IntProgressionIterator single = new IntProgressionIterator(4, 4, 1);
        single.nextInt();
        assertFalse(single.hasNext());
        try {
            single.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void rangesKtBuildsProgressionsAndRejectsBadInput() {
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), values(RangesKt.downTo(5, 1)));
        // step keeps the descending direction of downTo and only widens the stride.
        assertEquals(Arrays.asList(10, 7, 4, 1), values(RangesKt.step(RangesKt.downTo(10, 1), 3)));
        // 0..7 by 3 stops at 6, the last value not past 7, because 9 would overshoot.
        assertEquals(Arrays.asList(0, 3, 6), values(RangesKt.step(new IntRange(0, 7), 3)));
        // until excludes its end, so 0 until 3 is 0..2.
        assertEquals(new IntRange(0, 2), RangesKt.until(0, 3));
        assertTrue(RangesKt.until(3, 3).isEmpty());
        // There is no int below Integer.MIN_VALUE (MIN_VALUE - 1 wraps to MAX_VALUE), yet the
        // result must be empty and not 0..MAX_VALUE.
        assertTrue(RangesKt.until(0, Integer.MIN_VALUE).isEmpty());

        assertEquals(3, RangesKt.coerceIn(3, 1, 5));
        // coerceIn clamps values below the range up to the minimum and values above it down to the
        // maximum.
        assertEquals(1, RangesKt.coerceIn(-4, 1, 5));
        assertEquals(5, RangesKt.coerceIn(9, 1, 5));
        assertEquals(2, RangesKt.minOf(2, 7));
        assertEquals(7L, RangesKt.maxOf(2L, 7L));

        try {
            // A minimum of 5 above a maximum of 1 must throw, and the message must name both
            // bounds.
            RangesKt.coerceIn(3, 5, 1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Cannot coerce value to an empty range: maximum 1 is less than minimum 5.", e.getMessage());
        }
        // Zero and negative steps are both rejected with the step in the message. Direction comes
        // from downTo, not from the sign of the step.
        for (int bad : new int[]{0, -2}) {
            try {
                RangesKt.step(new IntRange(0, 7), bad);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("Step must be positive, was: " + bad + ".", e.getMessage());
            }
        }
    }
}
