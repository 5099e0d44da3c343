/*
 * Binds the quiz detail layout's views into QuizDetailActivity's fields in one constructor, by id
 * and with a type check for each. No click listeners are attached here. The activity sets its own
 * in onCreate after ButterKnife.bind returns, and that is what makes the back and submission views
 * respond.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class QuizDetailActivity_ViewBinding implements Unbinder {

    public QuizDetailActivity_ViewBinding(QuizDetailActivity target, View source) {
        target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.detailImage = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'detailImage'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.topicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicName'", TextView.class);
        target.dueDate = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'dueDate'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.testDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'testDuration'", TextView.class);
        target.testDurationholder = Utils.findRequiredViewAsType(source, R.id.duration_holder, "field 'testDurationholder'", RelativeLayout.class);
        target.totalQuestion = Utils.findRequiredViewAsType(source, R.id.total_question, "field 'totalQuestion'", TextView.class);
        target.totalQuestionHolder = Utils.findRequiredViewAsType(source, R.id.total_question_holder, "field 'totalQuestionHolder'", LinearLayout.class);
        target.totalMarksHolder = Utils.findRequiredViewAsType(source, R.id.total_marks_holder, "field 'totalMarksHolder'", LinearLayout.class);
        target.totalMark = Utils.findRequiredViewAsType(source, R.id.total_mark, "field 'totalMark'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        // Only the reference is bound here; the activity sets its layout manager and adapter
        // later, once lesson data has loaded.
        target.readingLessonList = Utils.findRequiredViewAsType(source, R.id.reading_lesson, "field 'readingLessonList'", RecyclerView.class);
        // The submission area is bound by the id with the double underscore, which must match the
        // layout and the activity's annotation.
        target.submissionHolder = Utils.findRequiredViewAsType(source, R.id.submission__holder, "field 'submissionHolder'", RelativeLayout.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.dueDateLabel = Utils.findRequiredViewAsType(source, R.id.due_label, "field 'dueDateLabel'", TextView.class);
    }

    /**
     * Does nothing, so the activity's view fields stay set after unbind.
     */
    public void unbind() {
    }
}
