/*
 * Runs when QuizFragment calls ButterKnife.bind(this, view), which finds this class by name and
 * calls its constructor with the fragment and its inflated root. Each lookup assigns one
 * package-visible field of the fragment. unbind does nothing, so the fields keep their views
 * afterwards.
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

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

/**
 * Fills QuizFragment's view fields from the inflated layout. Only pastDueLabel is looked up with
 * findOptionalViewAsType. Every other field uses findRequiredViewAsType with its expected class, so the layout
 * must hold all of those ids.
 */
public class QuizFragment_ViewBinding implements Unbinder {
    public QuizFragment_ViewBinding(QuizFragment target, View source) {
        // findRequiredViewAsType throws an IllegalStateException that quotes the field description
        // when the id is absent or holds a different view class.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.quiz_scroll, "field 'nestedScrollView'", NestedScrollView.class);
        target.newAssignmentCard = Utils.findRequiredViewAsType(source, R.id.new_assignment_card, "field 'newAssignmentCard'", CardView.class);
        target.inprogressAssignmentCard = Utils.findRequiredViewAsType(source, R.id.inprogress_assignment_card, "field 'inprogressAssignmentCard'", CardView.class);
        target.submittedAssignmentCard = Utils.findRequiredViewAsType(source, R.id.submitted_assignment_card, "field 'submittedAssignmentCard'", CardView.class);
        target.pastdueAssignmentCard = Utils.findRequiredViewAsType(source, R.id.pastdue_assignment_card, "field 'pastdueAssignmentCard'", CardView.class);
        // The optional lookup returns null instead of throwing when no view has id label.
        target.pastDueLabel = Utils.findOptionalViewAsType(source, R.id.label, "field 'pastDueLabel'", View.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.newCount = Utils.findRequiredViewAsType(source, R.id.new_count, "field 'newCount'", TextView.class);
        target.inProgressCount = Utils.findRequiredViewAsType(source, R.id.inprogress_count, "field 'inProgressCount'", TextView.class);
        target.submitCount = Utils.findRequiredViewAsType(source, R.id.submit_count, "field 'submitCount'", TextView.class);
        target.pastDueCount = Utils.findRequiredViewAsType(source, R.id.past_due_count, "field 'pastDueCount'", TextView.class);
        // The lookup order does not matter; each call searches the whole source view
        // independently.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.newAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.new_assignment_alert, "field 'newAssignmentAlertIndicator'", ImageView.class);
        target.inprogressAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.inprogress_assignment_alert, "field 'inprogressAssignmentAlertIndicator'", ImageView.class);
        target.submittedAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.submitted_assignment_alert, "field 'submittedAssignmentAlertIndicator'", ImageView.class);
        target.pastDueAssignmentAlertIndicator = Utils.findRequiredViewAsType(source, R.id.past_due_assignment_alert, "field 'pastDueAssignmentAlertIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
