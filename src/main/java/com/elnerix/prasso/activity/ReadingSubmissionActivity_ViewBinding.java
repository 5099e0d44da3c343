/*
 * Binds the reading submission screen's widgets into ReadingSubmissionActivity's fields. It works
 * the same way as the detail screen binding, with one required typed lookup per field in the
 * constructor. Some ids match the detail screen (back, title, progress), but submissionHolder here
 * comes from the submission id and is a LinearLayout. The unbind method does nothing.
 */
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

import butterknife.internal.Utils;

public class ReadingSubmissionActivity_ViewBinding implements Unbinder {
    /**
     * The root view must hold all sixteen ids. The first lookup that fails throws and leaves the
     * remaining fields unassigned.
     */
    public ReadingSubmissionActivity_ViewBinding(ReadingSubmissionActivity readingSubmissionActivity, View view) {
        readingSubmissionActivity.back = Utils.findRequiredViewAsType(view, R.id.back, "field 'back'", ImageView.class);
        readingSubmissionActivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        readingSubmissionActivity.mFileAttachment = Utils.findRequiredViewAsType(view, R.id.file_attachment, "field 'mFileAttachment'", ImageView.class);
        readingSubmissionActivity.fileUploadProgress = Utils.findRequiredViewAsType(view, R.id.file_upload_progress, "field 'fileUploadProgress'", ProgressBar.class);
        readingSubmissionActivity.attachmentListView = Utils.findRequiredViewAsType(view, R.id.attach_file_list, "field 'attachmentListView'", RecyclerView.class);
        readingSubmissionActivity.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        // submit, reset and okay are each cast to Button, so the layout must declare them as
        // Button or a subclass of it.
        readingSubmissionActivity.submitView = Utils.findRequiredViewAsType(view, R.id.submit, "field 'submitView'", Button.class);
        readingSubmissionActivity.resetView = Utils.findRequiredViewAsType(view, R.id.reset, "field 'resetView'", Button.class);
        readingSubmissionActivity.okay = Utils.findRequiredViewAsType(view, R.id.okay, "field 'okay'", Button.class);
        readingSubmissionActivity.readingActiveLayout = Utils.findRequiredViewAsType(view, R.id.reading_active_layout, "field 'readingActiveLayout'", RelativeLayout.class);
        // The success card is looked up as a NestedScrollView, not a CardView, so the
        // reading_submitted_card element must be that scroll container.
        readingSubmissionActivity.readingSuccessCard = Utils.findRequiredViewAsType(view, R.id.reading_submitted_card, "field 'readingSuccessCard'", NestedScrollView.class);
        readingSubmissionActivity.submissionHolder = Utils.findRequiredViewAsType(view, R.id.submission, "field 'submissionHolder'", LinearLayout.class);
        readingSubmissionActivity.cardMainContentLayout = Utils.findRequiredViewAsType(view, R.id.card_main_content_layout, "field 'cardMainContentLayout'", RelativeLayout.class);
        // The layout id is spelled commondView while the field is commonView; both spellings must
        // stay as they are for the lookup to succeed.
        readingSubmissionActivity.commonView = Utils.findRequiredViewAsType(view, R.id.commondView, "field 'commonView'", LinearLayout.class);
        readingSubmissionActivity.indicatorView = Utils.findRequiredViewAsType(view, R.id.indicator, "field 'indicatorView'", ImageView.class);
        // save_comment binds as a TextView into saveView, unlike the Button-typed actions above.
        readingSubmissionActivity.saveView = Utils.findRequiredViewAsType(view, R.id.save_comment, "field 'saveView'", TextView.class);
    }

    /**
     * The body is empty, so the fields are not cleared when unbind is called.
     */
    @Override
    public void unbind() {
    }

}
