/*
 * Wires the fragment's view fields by looking up each layout id in the given root view and
 * assigning the result to the matching field. A view that is missing, or has the wrong type,
 * throws at bind time, and the quoted field name appears in the error message.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;

/**
 * Implements Unbinder, so it can be returned from a ButterKnife bind call that binds
 * ReadingFragment.
 */
public class ReadingFragment_ViewBinding implements Unbinder {
  /**
   * Needs the inflated fragment layout as source, so it must run after onCreateView and before any
   * field is read.
   */
  public ReadingFragment_ViewBinding(ReadingFragment target, View source) {
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.reading_scroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.newAssignmentCard = Utils.findRequiredViewAsType(source, R.id.new_assignment_card, "field 'newAssignmentCard'", CardView.class);
    target.inprogressAssignmentCard = Utils.findRequiredViewAsType(source, R.id.inprogress_assignment_card, "field 'inprogressAssignmentCard'", CardView.class);
    target.submittedAssignmentCard = Utils.findRequiredViewAsType(source, R.id.submitted_assignment_card, "field 'submittedAssignmentCard'", CardView.class);
    target.pastdueAssignmentCard = Utils.findRequiredViewAsType(source, R.id.pastdue_assignment_card, "field 'pastdueAssignmentCard'", CardView.class);
    // Looked up without a type check, since the field is declared as a plain View.
    target.pastDueLabel = Utils.findRequiredView(source, R.id.label, "field 'pastDueLabel'");
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.newCount = Utils.findRequiredViewAsType(source, R.id.new_count, "field 'newCount'", TextView.class);
    target.inProgressCount = Utils.findRequiredViewAsType(source, R.id.inprogress_count, "field 'inProgressCount'", TextView.class);
    target.submitCount = Utils.findRequiredViewAsType(source, R.id.submit_count, "field 'submitCount'", TextView.class);
    target.pastDueCount = Utils.findRequiredViewAsType(source, R.id.past_due_count, "field 'pastDueCount'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.newAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.new_assignment_alert, "field 'newAssignmentAlertIndicator'", ImageView.class);
    target.inprogressAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.inprogress_assignment_alert, "field 'inprogressAssignmentAlertIndicator'", ImageView.class);
    target.submittedAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.submitted_assignment_alert, "field 'submittedAssignmentAlertIndicator'", ImageView.class);
    target.pastDueAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.past_due_assignment_alert, "field 'pastDueAssignmentAlertIndicator'", ImageView.class);
  }

  /**
   * Leaves the bound fields in place; the fragment keeps its view references after unbind is
   * called.
   */
  @Override
  public void unbind() {
  }
}
