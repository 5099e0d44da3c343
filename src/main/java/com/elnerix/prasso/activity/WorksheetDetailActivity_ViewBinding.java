/*
 * Fills WorksheetDetailActivity's view fields from an inflated layout. The constructor looks up
 * each id under source, checks its type and assigns it straight to the activity's field, so those
 * fields need at least package access. The order of lookups has no effect. Any id that is absent
 * from the layout or belongs to another view class stops construction with an exception whose
 * message uses the quoted field description. unbind does nothing, so the activity keeps every
 * reference after it is called.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class WorksheetDetailActivity_ViewBinding implements Unbinder {
    public WorksheetDetailActivity_ViewBinding(WorksheetDetailActivity activity, View source) {
        // These are the header and back images, then the icons and indicators. Ids c_icon, i_icon,
        // c_indicator and i_indicator feed commentIcon, instructionIcon, commentIndicator and
        // instructionIndicator.
        activity.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
        activity.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        activity.commentIcon = Utils.findRequiredViewAsType(source, R.id.c_icon, "field 'commentIcon'", ImageView.class);
        activity.instructionIcon = Utils.findRequiredViewAsType(source, R.id.i_icon, "field 'instructionIcon'", ImageView.class);
        activity.commentIndicator = Utils.findRequiredViewAsType(source, R.id.c_indicator, "field 'commentIndicator'", ImageView.class);
        activity.instructionIndicator = Utils.findRequiredViewAsType(source, R.id.i_indicator, "field 'instructionIndicator'", ImageView.class);
        // detailImage is an ImageView taken from id detail_image.
        activity.detailImage = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'detailImage'", ImageView.class);
        // toolbar must be an androidx appcompat Toolbar and toolbar_layout a Material
        // CollapsingToolbarLayout in the layout, or the type check fails.
        activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        activity.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        // Plain TextViews; each id must resolve to a TextView or one of its subclasses.
        activity.topicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicName'", TextView.class);
        activity.dueDate = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'dueDate'", TextView.class);
        activity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // c_title, i_title, c_instruction and i_instruction bind to commentTitle,
        // instructionTitle, commentText and instructionText.
        activity.commentTitle = Utils.findRequiredViewAsType(source, R.id.c_title, "field 'commentTitle'", TextView.class);
        activity.instructionTitle = Utils.findRequiredViewAsType(source, R.id.i_title, "field 'instructionTitle'", TextView.class);
        activity.onTime = Utils.findRequiredViewAsType(source, R.id.on_time, "field 'onTime'", TextView.class);
        activity.totalQuestion = Utils.findRequiredViewAsType(source, R.id.total_question, "field 'totalQuestion'", TextView.class);
        activity.commentText = Utils.findRequiredViewAsType(source, R.id.c_instruction, "field 'commentText'", TextView.class);
        activity.instructionText = Utils.findRequiredViewAsType(source, R.id.i_instruction, "field 'instructionText'", TextView.class);
        // These LinearLayout containers hold the total-question, comment and instruction sections.
        activity.totalQuestionHolder = Utils.findRequiredViewAsType(source, R.id.total_question_holder, "field 'totalQuestionHolder'", LinearLayout.class);
        // The id commontsView is spelled as in the layout.
        activity.commentsView = Utils.findRequiredViewAsType(source, R.id.commontsView, "field 'commentsView'", LinearLayout.class);
        activity.instructionView = Utils.findRequiredViewAsType(source, R.id.instructionView, "field 'instructionView'", LinearLayout.class);
        // These are CardViews; the id commantCard binds the field commentCard.
        activity.submittedFileAttachmentCard = Utils.findRequiredViewAsType(source, R.id.submitted_file_attached_card, "field 'submittedFileAttachmentCard'", CardView.class);
        activity.commentCard = Utils.findRequiredViewAsType(source, R.id.commantCard, "field 'commentCard'", CardView.class);
        activity.instructionCard = Utils.findRequiredViewAsType(source, R.id.instructionCard, "field 'instructionCard'", CardView.class);
        activity.cardMainContentLayout = Utils.findRequiredViewAsType(source, R.id.card_main_content_layout, "field 'cardMainContentLayout'", RelativeLayout.class);
        // view_worksheet_holder is bound as a RelativeLayout, not a CardView, while
        // worksheet_cards just below is a CardView.
        activity.viewWorksheetCard = Utils.findRequiredViewAsType(source, R.id.view_worksheet_holder, "field 'viewWorksheetCard'", RelativeLayout.class);
        // There are three RecyclerViews in all: file_list, submitted_file_list and, further down,
        // reading_lesson.
        activity.fileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileList'", RecyclerView.class);
        activity.submittedFileList = Utils.findRequiredViewAsType(source, R.id.submitted_file_list, "field 'submittedFileList'", RecyclerView.class);
        // The id submission__holder has a double underscore, which must match the layout exactly.
        activity.submissionHolder = Utils.findRequiredViewAsType(source, R.id.submission__holder, "field 'submissionHolder'", RelativeLayout.class);
        activity.worksheetCards = Utils.findRequiredViewAsType(source, R.id.worksheet_cards, "field 'worksheetCards'", CardView.class);
        // Two ProgressBars are bound: progress and questionbankprogress.
        activity.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        activity.questionBankProgress = Utils.findRequiredViewAsType(source, R.id.questionbankprogress, "field 'questionBankProgress'", ProgressBar.class);
        activity.questionBankDownload = Utils.findRequiredViewAsType(source, R.id.questionbank_download_icon, "field 'questionBankDownload'", ImageView.class);
        activity.readingLessonList = Utils.findRequiredViewAsType(source, R.id.reading_lesson, "field 'readingLessonList'", RecyclerView.class);
        // due_label is found last, but the order of lookups has no effect.
        activity.dueDateLabel = Utils.findRequiredViewAsType(source, R.id.due_label, "field 'dueDateLabel'", TextView.class);
    }

    /**
     * The body is empty, so nothing is cleared and every bound view stays referenced by the
     * activity.
     */
    @Override
    public void unbind() {
    }
}
