/*
 * Connects PrassoActivity's fields to its views and wires four of them to activity methods: the
 * two floating buttons, the toolbar and the screenshot image. Views with a handler are fetched
 * once as a plain View that receives the listener, and then cast into the field. Each handler is a
 * DebouncingOnClickListener, which drops clicks that follow too quickly after one already handled,
 * so a rapid double tap calls the method once.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.PrassoView;

/**
 * Binds the views and click handlers of {@link PrassoActivity}.
 */
public class PrassoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; the click listeners capture the constructor's target parameter, not this
   * field.
   */
  private PrassoActivity target;

  public PrassoActivity_ViewBinding(final PrassoActivity target, View source) {
    this.target = target;

    // container and secondarybar are bound as plain View, so no type check applies to them.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.prassoview = Utils.findRequiredViewAsType(source, R.id.web, "field 'prassoview'", PrassoView.class);
    View view;
    // The description names both the field and the handler, so a missing id reports both in the
    // exception.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabclick'");
    // castView throws if the view found under this id is not a FloatingActionButton.
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabclick();
      }
    });
    // Same pattern as the fab: one lookup serves both the field and the showSolution handler.
    view = Utils.findRequiredView(source, R.id.solutionfab, "field 'solutionfab' and method 'showSolution'");
    target.solutionfab = Utils.castView(view, R.id.solutionfab, "field 'solutionfab'", FloatingActionButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSolution();
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressbar'", ProgressBar.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
    // Clicking the toolbar itself calls toggleToolbar.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'toggleToolbar'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleToolbar();
      }
    });
    target.progresspercent = Utils.findRequiredViewAsType(source, R.id.progress_percent, "field 'progresspercent'", TextView.class);
    target.secondarybar = Utils.findRequiredView(source, R.id.secondary_bar, "field 'secondarybar'");
    target.topicname = Utils.findRequiredViewAsType(source, R.id.topicname, "field 'topicname'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.resultindicator = Utils.findRequiredViewAsType(source, R.id.resultindicator, "field 'resultindicator'", ImageView.class);
    target.resultindicatorTitle = Utils.findRequiredViewAsType(source, R.id.resultindicator_title, "field 'resultindicatorTitle'", TextView.class);
    target.resultindicatorMessage = Utils.findRequiredViewAsType(source, R.id.resultindicator_message, "field 'resultindicatorMessage'", TextView.class);
    target.resultindicatorLayout = Utils.findRequiredViewAsType(source, R.id.resultindicatorLayout, "field 'resultindicatorLayout'", RelativeLayout.class);
    // The field and the handler share the name screenshot.
    view = Utils.findRequiredView(source, R.id.screenshot, "field 'screenshot' and method 'screenshot'");
    target.screenshot = Utils.castView(view, R.id.screenshot, "field 'screenshot'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot();
      }
    });
    target.cicularProgress = Utils.findRequiredViewAsType(source, R.id.circular_progress, "field 'cicularProgress'", ProgressBar.class);
    target.downArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'downArrow'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only the stored activity is cleared: the fields keep their views, the listeners stay
    // attached, and a second call does not throw.
    target = null;
  }
}
