/*
 * Binds the quiz screen's layout views into QuizActivity's fields and wires four click handlers,
 * all in one constructor that works on a view tree that is already inflated. Plain fields are
 * looked up and cast in a single call. A view that also carries a handler is looked up once,
 * stored, and then given a debouncing listener that calls back into the activity. Nothing is
 * cached or released here, so the activity's fields stay set for as long as it holds them.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.PrassoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QuizActivity_ViewBinding implements Unbinder {
    /**
     * Every lookup is required. If an id is absent from source, or the view is not of the named
     * class, ButterKnife throws an exception whose message carries the quoted field and method
     * description, so the layout and these ids must stay in step.
     */
    public QuizActivity_ViewBinding(final QuizActivity target, View source) {
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.prassoview = Utils.findRequiredViewAsType(source, R.id.web, "field 'prassoview'", PrassoView.class);
        // The view is fetched once and used for both the field and the listener, so the stored fab
        // and the clicked view are the same instance.
        View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabclick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        // DebouncingOnClickListener ignores a click on any debounced view until the main thread
        // has run the re-enable step posted by the previous click, so a fast double tap calls
        // fabclick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fabclick();
            }
        });
        View solutionfabView = Utils.findRequiredView(source, R.id.solutionfab, "field 'solutionfab' and method 'showSolution'");
        target.solutionfab = Utils.castView(solutionfabView, R.id.solutionfab, "field 'solutionfab'", FloatingActionButton.class);
        solutionfabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSolution();
            }
        });
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressbar'", ProgressBar.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
        // The toolbar itself is clickable here; a tap on it calls toggleToolbar in the activity.
        View toolbarView = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'toggleToolbar'");
        target.toolbar = Utils.castView(toolbarView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        toolbarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleToolbar();
            }
        });
        target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", LinearLayout.class);
        target.switcherscroller = Utils.findRequiredViewAsType(source, R.id.switcher_scrollview, "field 'switcherscroller'", HorizontalScrollView.class);
        target.secondarybar = Utils.findRequiredView(source, R.id.secondary_bar, "field 'secondarybar'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerView'", TextView.class);
        target.resultindicator = Utils.findRequiredViewAsType(source, R.id.resultindicator, "field 'resultindicator'", ImageView.class);
        target.resultindicatorTitle = Utils.findRequiredViewAsType(source, R.id.resultindicator_title, "field 'resultindicatorTitle'", TextView.class);
        target.resultindicatorMessage = Utils.findRequiredViewAsType(source, R.id.resultindicator_message, "field 'resultindicatorMessage'", TextView.class);
        target.resultindicatorLayout = Utils.findRequiredViewAsType(source, R.id.resultindicatorLayout, "field 'resultindicatorLayout'", RelativeLayout.class);
        // The submit control is stored as a TextView rather than a button, and its click runs
        // submit.
        View submitButton = Utils.findRequiredView(source, R.id.submit, "field 'submitView' and method 'submit'");
        target.submitView = Utils.castView(submitButton, R.id.submit, "field 'submitView'", TextView.class);
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.quizProgress = Utils.findRequiredViewAsType(source, R.id.testmode_progress, "field 'quizProgress'", RelativeLayout.class);
        target.cicularProgress = Utils.findRequiredViewAsType(source, R.id.test_progress, "field 'cicularProgress'", ProgressBar.class);
        target.testProgressPercentage = Utils.findRequiredViewAsType(source, R.id.test_progress_percentage, "field 'testProgressPercentage'", TextView.class);
        target.downArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'downArrow'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    }

    /**
     * Left empty, so bound fields and listeners are not cleared and the target keeps its views
     * after unbind is called.
     */
    public void unbind() {
    }
}
