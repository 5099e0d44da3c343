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

import binding.ViewFinder;

/**
 * Assigns each WorksheetDetailActivity view field from its layout id. Several field names differ
 * from their ids, so renaming an id in the layout means updating the matching line here. Each
 * class argument must match the view type in the layout.
 */
public class WorksheetDetailActivity_ViewBinding implements Unbinder {
    public WorksheetDetailActivity_ViewBinding(WorksheetDetailActivity activity, View source) {
        activity.headerImage = ViewFinder.find(source, R.id.header_image, "field 'headerImage'", ImageView.class);
        activity.back = ViewFinder.find(source, R.id.back, "field 'back'", ImageView.class);
        activity.c_icon = ViewFinder.find(source, R.id.c_icon, "field 'c_icon'", ImageView.class);
        activity.i_icon = ViewFinder.find(source, R.id.i_icon, "field 'i_icon'", ImageView.class);
        activity.c_indicator = ViewFinder.find(source, R.id.c_indicator, "field 'c_indicator'", ImageView.class);
        activity.i_indicator = ViewFinder.find(source, R.id.i_indicator, "field 'i_indicator'", ImageView.class);
        // detailDescription is an ImageView taken from id detail_image.
        activity.detailDescription = ViewFinder.find(source, R.id.detail_image, "field 'detailDescription'", ImageView.class);
        activity.toolbar = ViewFinder.find(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // collapsingToolbarLayout comes from id toolbar_layout.
        activity.collapsingToolbarLayout = ViewFinder.find(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        activity.toolbarTitle = ViewFinder.find(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        activity.topicName = ViewFinder.find(source, R.id.topic_name, "field 'topicName'", TextView.class);
        activity.dueDate = ViewFinder.find(source, R.id.due_date, "field 'dueDate'", TextView.class);
        activity.title = ViewFinder.find(source, R.id.title, "field 'title'", TextView.class);
        activity.c_title = ViewFinder.find(source, R.id.c_title, "field 'c_title'", TextView.class);
        activity.i_title = ViewFinder.find(source, R.id.i_title, "field 'i_title'", TextView.class);
        activity.onTime = ViewFinder.find(source, R.id.on_time, "field 'onTime'", TextView.class);
        activity.totalQuestion = ViewFinder.find(source, R.id.total_question, "field 'totalQuestion'", TextView.class);
        activity.c_instruction = ViewFinder.find(source, R.id.c_instruction, "field 'c_instruction'", TextView.class);
        activity.i_instruction = ViewFinder.find(source, R.id.i_instruction, "field 'i_instruction'", TextView.class);
        activity.totalQuestionHolder = ViewFinder.find(source, R.id.total_question_holder, "field 'totalQuestionHolder'", LinearLayout.class);
        // Field CommontsView and id commontsView are spelled as in the activity and layout.
        activity.CommontsView = ViewFinder.find(source, R.id.commontsView, "field 'CommontsView'", LinearLayout.class);
        activity.instructionView = ViewFinder.find(source, R.id.instructionView, "field 'instructionView'", LinearLayout.class);
        activity.submittedFileAttachmentCard = ViewFinder.find(source, R.id.submitted_file_attached_card, "field 'submittedFileAttachmentCard'", CardView.class);
        activity.commantCard = ViewFinder.find(source, R.id.commantCard, "field 'commantCard'", CardView.class);
        activity.instructionCard = ViewFinder.find(source, R.id.instructionCard, "field 'instructionCard'", CardView.class);
        activity.card_main_content_layout = ViewFinder.find(source, R.id.card_main_content_layout, "field 'card_main_content_layout'", RelativeLayout.class);
        // viewWorksheetCard is a RelativeLayout taken from id view_worksheet_holder, despite its
        // name.
        activity.viewWorksheetCard = ViewFinder.find(source, R.id.view_worksheet_holder, "field 'viewWorksheetCard'", RelativeLayout.class);
        activity.fileList = ViewFinder.find(source, R.id.file_list, "field 'fileList'", RecyclerView.class);
        activity.submittedFileList = ViewFinder.find(source, R.id.submitted_file_list, "field 'submittedFileList'", RecyclerView.class);
        // The id has a double underscore: submission__holder.
        activity.submissionHolder = ViewFinder.find(source, R.id.submission__holder, "field 'submissionHolder'", RelativeLayout.class);
        activity.worksheetCards = ViewFinder.find(source, R.id.worksheet_cards, "field 'worksheetCards'", CardView.class);
        activity.progress = ViewFinder.find(source, R.id.progress, "field 'progress'", ProgressBar.class);
        activity.questionBankProgress = ViewFinder.find(source, R.id.questionbankprogress, "field 'questionBankProgress'", ProgressBar.class);
        activity.questionBankDownload = ViewFinder.find(source, R.id.questionbank_download_icon, "field 'questionBankDownload'", ImageView.class);
        // readingLessonList comes from id reading_lesson. dueDateLabel below comes from due_label.
        activity.readingLessonList = ViewFinder.find(source, R.id.reading_lesson, "field 'readingLessonList'", RecyclerView.class);
        activity.dueDateLabel = ViewFinder.find(source, R.id.due_label, "field 'dueDateLabel'", TextView.class);
    }
}
