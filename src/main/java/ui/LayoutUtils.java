/*
 * animate builds one fade-and-slide animation and hands it to a layout animation controller, which
 * staggers it across the rows.
 */
package ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout helpers for the list screens.
 */
public class LayoutUtils {

    /**
     * Lets the list's rows slide up and fade in one after another on the next layout pass.
     */
    public static void animate(RecyclerView recyclerView) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Y runs from half the row's own height below its place up to its place.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        set.setDuration(300);
        // The 0.15 delay is a fraction of the 300 ms duration, so each row starts 45 ms after the
        // one before.
        recyclerView.setLayoutAnimation(new LayoutAnimationController(set, 0.15f));
        recyclerView.scheduleLayoutAnimation();
    }
}
