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

import binding.ViewFinder;

/**
 * Fills QuizFragment's view fields from the inflated layout. Only pastDueLabel is looked up with
 * findOptionalView. Every other field uses findRequiredView with its expected class, so the layout
 * must hold all of those ids.
 */
public class QuizFragment_ViewBinding implements Unbinder {
    public QuizFragment_ViewBinding(QuizFragment target, View source) {
        target.nestedScrollView = ViewFinder.findRequiredView(source, R.id.quiz_scroll, "field 'nestedScrollView'", NestedScrollView.class);
        target.newAssignmentCard = ViewFinder.findRequiredView(source, R.id.new_assignment_card, "field 'newAssignmentCard'", CardView.class);
        target.inprogressAssignmentCard = ViewFinder.findRequiredView(source, R.id.inprogress_assignment_card, "field 'inprogressAssignmentCard'", CardView.class);
        target.submittedAssignmentCard = ViewFinder.findRequiredView(source, R.id.submitted_assignment_card, "field 'submittedAssignmentCard'", CardView.class);
        target.pastdueAssignmentCard = ViewFinder.findRequiredView(source, R.id.pastdue_assignment_card, "field 'pastdueAssignmentCard'", CardView.class);
        target.pastDueLabel = ViewFinder.findOptionalView(source, R.id.label, "field 'pastDueLabel'");
        target.progress = ViewFinder.findRequiredView(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.content = ViewFinder.findRequiredView(source, R.id.content, "field 'content'", LinearLayout.class);
        target.newCount = ViewFinder.findRequiredView(source, R.id.new_count, "field 'newCount'", TextView.class);
        target.inProgressCount = ViewFinder.findRequiredView(source, R.id.inprogress_count, "field 'inProgressCount'", TextView.class);
        target.submitCount = ViewFinder.findRequiredView(source, R.id.submit_count, "field 'submitCount'", TextView.class);
        target.pastDueCount = ViewFinder.findRequiredView(source, R.id.past_due_count, "field 'pastDueCount'", TextView.class);
        target.swipeRefreshLayout = ViewFinder.findRequiredView(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.newAssignmentAlertIndicator = ViewFinder.findRequiredView(source, R.id.new_assignment_alert, "field 'newAssignmentAlertIndicator'", ImageView.class);
        target.inprogressAssignmentAlertIndicator = ViewFinder.findRequiredView(source, R.id.inprogress_assignment_alert, "field 'inprogressAssignmentAlertIndicator'", ImageView.class);
        target.submittedAssignmentAlertIndicator = ViewFinder.findRequiredView(source, R.id.submitted_assignment_alert, "field 'submittedAssignmentAlertIndicator'", ImageView.class);
        target.pastDueAssignmentAlertIndicator = ViewFinder.findRequiredView(source, R.id.past_due_assignment_alert, "field 'pastDueAssignmentAlertIndicator'", ImageView.class);
    }

    /**
     * Nothing is cleared here, so the fragment's fields keep referring to the old views after
     * unbind.
     */
    @Override
    public void unbind() {
    }
}
