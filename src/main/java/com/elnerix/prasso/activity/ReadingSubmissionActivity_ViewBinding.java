package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import binding.ViewUtils;

/**
 * Fills the view fields of ReadingSubmissionActivity from its layout, with one lookup per field by
 * id and widget class.
 */
public class ReadingSubmissionActivity_ViewBinding implements Unbinder {
    /**
     * back, title and progress use the same ids as the reading detail screen. Each lookup searches
     * only under view, so the two layouts do not clash.
     */
    public ReadingSubmissionActivity_ViewBinding(ReadingSubmissionActivity readingSubmissionActivity, View view) {
        readingSubmissionActivity.back = ViewUtils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageView.class);
        readingSubmissionActivity.title = ViewUtils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        readingSubmissionActivity.mFileAttachment = ViewUtils.findRequiredViewAsType(view, R.id.file_attachment, "field 'mFileAttachment'", ImageView.class);
        readingSubmissionActivity.fileUploadProgress = ViewUtils.findRequiredViewAsType(view, R.id.file_upload_progress, "field 'fileUploadProgress'", ProgressBar.class);
        readingSubmissionActivity.attachmentListView = ViewUtils.findRequiredViewAsType(view, R.id.attach_file_list, "field 'attachmentListView'", RecyclerView.class);
        readingSubmissionActivity.progress = ViewUtils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        readingSubmissionActivity.submittionView = ViewUtils.findRequiredViewAsType(view, R.id.submit, "field 'submittionView'", Button.class);
        readingSubmissionActivity.resetView = ViewUtils.findRequiredViewAsType(view, R.id.reset, "field 'resetView'", Button.class);
        readingSubmissionActivity.okay = ViewUtils.findRequiredViewAsType(view, R.id.okay, "field 'okay'", Button.class);
        readingSubmissionActivity.readingActiveLayout = ViewUtils.findRequiredViewAsType(view, R.id.reading_active_layout, "field 'readingActiveLayout'", RelativeLayout.class);
        // readingSuccessCard is a NestedScrollView, so the reading_submitted_card element must be
        // that class.
        readingSubmissionActivity.readingSuccessCard = ViewUtils.findRequiredViewAsType(view, R.id.reading_submitted_card, "field 'readingSuccessCard'", NestedScrollView.class);
        readingSubmissionActivity.submission_holder = ViewUtils.findRequiredViewAsType(view, R.id.submission, "field 'submission_holder'", LinearLayout.class);
        readingSubmissionActivity.card_main_content_layout = ViewUtils.findRequiredViewAsType(view, R.id.card_main_content_layout, "field 'card_main_content_layout'", RelativeLayout.class);
        readingSubmissionActivity.commondView = ViewUtils.findRequiredViewAsType(view, R.id.commondView, "field 'commondView'", LinearLayout.class);
        readingSubmissionActivity.indicatorView = ViewUtils.findRequiredViewAsType(view, R.id.indicator, "field 'indicatorView'", ImageView.class);
        // saveView is a TextView bound to the save_comment id. The layout element must keep that
        // type.
        readingSubmissionActivity.saveView = ViewUtils.findRequiredViewAsType(view, R.id.save_comment, "field 'saveView'", TextView.class);
    }

}
