/*
 * expand measures the view at its parent's width and passes the measured height to expandToHeight,
 * which shows the view before animating. collapseToHeight animates without touching visibility.
 * Both end in animateHeight, which eases from the current laid-out height to the target by writing
 * each frame's value into the view's own layout params.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates the height of a view from the height it has now. The view is made visible before it
 * grows, and a view collapsed to 0 ends up GONE.
 */
public class ViewAnimations {

    /**
     * Grows the view to the height its content needs at the parent's width.
     */
    public static void expand(View view, int duration) {
        View parent = (View) view.getParent();
        int width = parent == null ? 0 : parent.getWidth();
        // A parent of width 0, or no parent, measures the content with no width limit, so wrapped
        // text can give a shorter height than the laid-out one.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        expandToHeight(view, duration, view.getMeasuredHeight());
    }

    public static void expandToHeight(View view, int duration, int targetHeight) {
        view.setVisibility(View.VISIBLE);
        animateHeight(view, duration, targetHeight);
    }

    public static void collapseToHeight(View view, int duration, int targetHeight) {
        animateHeight(view, duration, targetHeight);
    }

    private static void animateHeight(final View view, int duration, final int targetHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Starts from getHeight(), so a GONE or never-laid-out view grows from 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), targetHeight);
        animator.setDuration(duration);
        animator.setInterpolator(Interpolators.EASE_IN_OUT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                // Setting the same params object again asks for a new layout; writing the field
                // alone would not.
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), so a cancelled collapse to 0 still
                // leaves the view GONE.
                if (targetHeight == 0) view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
