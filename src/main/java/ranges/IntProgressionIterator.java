/*
 * Walks an arithmetic progression from first to last by step, yielding one int per nextInt call.
 * The constructor decides up front whether any element exists; after that, nextValue advances by
 * step until it equals end, which is yielded once before hasNext turns false.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    private final int end;
    private boolean nextExists;
    private int nextValue;
    private final int step;

    public IntProgressionIterator(int first, int last, int step) {

        this.step = step;
        this.end = last;
        boolean hasElements = true;
        // There are no elements when a positive step has first above last, or when a zero or
        // negative step has first below last. For example, (5, 2, 1) is empty.
        if (this.step > 0 ? first > last : first < last) {
            hasElements = false;
        }
        this.nextExists = hasElements;
        // With no elements, nextValue is set to end, so the first nextInt takes the end branch and
        // throws because nextExists is false.
        this.nextValue = this.nextExists ? first : this.end;
    }

    /**
     * Returns {@code true} if the iteration has more elements.
     */
    @Override
    public boolean hasNext() {
        return nextExists;
    }

    /**
     * Returns the next element in the iteration.
     */
    @Override
    public int nextInt() {
        int next = nextValue;
        if (next == end) {
            if (!nextExists) throw new NoSuchElementException();
            nextExists = false;
        }
        else {
            nextValue += step;
        }
        return next;
    }
}
