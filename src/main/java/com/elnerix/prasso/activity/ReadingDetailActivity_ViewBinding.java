/*
 * Binds the reading detail screen's widgets into ReadingDetailActivity's fields. The constructor
 * looks up each id under the given root view and casts the result to the field's widget type. All
 * twenty lookups run in sequence inside the constructor, so the activity may touch these fields
 * only after it returns. A missing id or a view of the wrong type ends binding with an exception
 * whose message carries the quoted field description.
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

public class ReadingDetailActivity_ViewBinding implements Unbinder {
    /**
     * The view passed in must be the root that contains every listed id. The fields are assigned
     * directly, so the activity must not declare them private. If a lookup throws, fields bound
     * before it stay set and later ones stay unassigned.
     */
    public ReadingDetailActivity_ViewBinding(ReadingDetailActivity readingDetailActivity, View view) {
        readingDetailActivity.headerImage = Utils.findRequiredViewAsType(view, R.id.header_image, "field 'headerImage'", ImageView.class);
        readingDetailActivity.back = Utils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageView.class);
        // detailImage takes the detail_image id and is an ImageView. If the field type
        // changes, the class argument here must change with it.
        readingDetailActivity.detailImage = Utils.findRequiredViewAsType(view, R.id.detail_image, "field 'detailImage'", ImageView.class);
        readingDetailActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The layout id toolbar_layout differs from the field name, so renaming either side means
        // editing this line.
        readingDetailActivity.collapsingToolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        readingDetailActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        readingDetailActivity.topicName = Utils.findRequiredViewAsType(view, R.id.topic_name, "field 'topicName'", TextView.class);
        readingDetailActivity.dueDate = Utils.findRequiredViewAsType(view, R.id.due_date, "field 'dueDate'", TextView.class);
        readingDetailActivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        readingDetailActivity.onTime = Utils.findRequiredViewAsType(view, R.id.on_time, "field 'onTime'", TextView.class);
        // The layout id is total_lesson while the field is totallesson; the quoted string must
        // match the field name as written.
        readingDetailActivity.totallesson = Utils.findRequiredViewAsType(view, R.id.total_lesson, "field 'totallesson'", TextView.class);
        readingDetailActivity.totallessonHolder = Utils.findRequiredViewAsType(view, R.id.total_lesson_holder, "field 'totallessonHolder'", LinearLayout.class);
        // The id is submission__holder, with a double underscore, and it is cast to
        // RelativeLayout, so the layout element must use that exact id and type.
        readingDetailActivity.submissionHolder = Utils.findRequiredViewAsType(view, R.id.submission__holder, "field 'submissionHolder'", RelativeLayout.class);
        readingDetailActivity.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        readingDetailActivity.readingFilesCard = Utils.findRequiredViewAsType(view, R.id.reading_files_cards, "field 'readingFilesCard'", CardView.class);
        readingDetailActivity.fileList = Utils.findRequiredViewAsType(view, R.id.file_list, "field 'fileList'", RecyclerView.class);
        // The id reading_lesson feeds readingLessonList, a second RecyclerView, separate from the
        // file list above.
        readingDetailActivity.readingLessonList = Utils.findRequiredViewAsType(view, R.id.reading_lesson, "field 'readingLessonList'", RecyclerView.class);
        readingDetailActivity.submittedFileAttachmentCard = Utils.findRequiredViewAsType(view, R.id.submitted_file_attached_card, "field 'submittedFileAttachmentCard'", CardView.class);
        readingDetailActivity.submittedFileList = Utils.findRequiredViewAsType(view, R.id.submitted_file_list, "field 'submittedFileList'", RecyclerView.class);
        // The label for the due date binds from due_label, not from the due_date id bound to
        // dueDate earlier.
        readingDetailActivity.dueDateLabel = Utils.findRequiredViewAsType(view, R.id.due_label, "field 'dueDateLabel'", TextView.class);
    }

    /**
     * The body is empty, so after unbind the fields still point at the views bound in the
     * constructor.
     */
    @Override
    public void unbind() {
    }

}
