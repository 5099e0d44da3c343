/*
 * Changes two flags on the given list and nothing else, so repeating the call does no harm. It has
 * to run before the rows are set for the focus flag to prevent the jump.
 */
package helpers;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Set-up for lists placed inside a scrolling parent.
 */
public class RecyclerViewHelper {

    /**
     * The list lays out all its rows and scrolls with the enclosing NestedScrollView, so the
     * parent's scroll listener sees every scroll. It also does not take focus, which would make
     * the parent jump to it when its rows are set.
     */
    public static void setUp(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }
}
