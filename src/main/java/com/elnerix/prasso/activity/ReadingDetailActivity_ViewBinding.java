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

import binding.ViewUtils;

/**
 * Fills the view fields of ReadingDetailActivity from an inflated layout. Each field gets the view
 * with the given id, as the listed widget class.
 */
public class ReadingDetailActivity_ViewBinding implements Unbinder {
    /**
     * This assigns straight into the activity's fields, so those fields cannot be private and this
     * class must stay in the activity's package. Every id is searched under view, so view must be
     * the root of the whole layout.
     */
    public ReadingDetailActivity_ViewBinding(ReadingDetailActivity readingDetailActivity, View view) {
        readingDetailActivity.headerImage = ViewUtils.findRequiredViewAsType(view, R.id.header_image, "field 'headerImage'", ImageView.class);
        readingDetailActivity.back = ViewUtils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageView.class);
        // detailDescription takes the detail_image id and is an ImageView. If the field type
        // changes, the class argument here must change with it.
        readingDetailActivity.detailDescription = ViewUtils.findRequiredViewAsType(view, R.id.detail_image, "field 'detailDescription'", ImageView.class);
        readingDetailActivity.toolbar = ViewUtils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        readingDetailActivity.collapsingToolbarLayout = ViewUtils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        readingDetailActivity.toolbarTitle = ViewUtils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        readingDetailActivity.topicName = ViewUtils.findRequiredViewAsType(view, R.id.topic_name, "field 'topicName'", TextView.class);
        readingDetailActivity.dueDate = ViewUtils.findRequiredViewAsType(view, R.id.due_date, "field 'dueDate'", TextView.class);
        readingDetailActivity.title = ViewUtils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        readingDetailActivity.onTime = ViewUtils.findRequiredViewAsType(view, R.id.on_time, "field 'onTime'", TextView.class);
        readingDetailActivity.totallesson = ViewUtils.findRequiredViewAsType(view, R.id.total_lesson, "field 'totallesson'", TextView.class);
        readingDetailActivity.totallessonHolder = ViewUtils.findRequiredViewAsType(view, R.id.total_lesson_holder, "field 'totallessonHolder'", LinearLayout.class);
        // The id is spelled with a double underscore; a layout id with a single underscore would
        // not match.
        readingDetailActivity.submissionHolder = ViewUtils.findRequiredViewAsType(view, R.id.submission__holder, "field 'submissionHolder'", RelativeLayout.class);
        readingDetailActivity.progress = ViewUtils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        readingDetailActivity.readingFilesCard = ViewUtils.findRequiredViewAsType(view, R.id.reading_files_cards, "field 'readingFilesCard'", CardView.class);
        readingDetailActivity.fileList = ViewUtils.findRequiredViewAsType(view, R.id.file_list, "field 'fileList'", RecyclerView.class);
        readingDetailActivity.readingLessonList = ViewUtils.findRequiredViewAsType(view, R.id.reading_lesson, "field 'readingLessonList'", RecyclerView.class);
        readingDetailActivity.submittedFileAttachmentCard = ViewUtils.findRequiredViewAsType(view, R.id.submitted_file_attached_card, "field 'submittedFileAttachmentCard'", CardView.class);
        readingDetailActivity.submittedFileList = ViewUtils.findRequiredViewAsType(view, R.id.submitted_file_list, "field 'submittedFileList'", RecyclerView.class);
        readingDetailActivity.dueDateLabel = ViewUtils.findRequiredViewAsType(view, R.id.due_label, "field 'dueDateLabel'", TextView.class);
    }

}
