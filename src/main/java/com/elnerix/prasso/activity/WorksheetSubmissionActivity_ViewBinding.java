/*
 * Looks up every view the worksheet submission screen needs inside the source view and assigns
 * each one straight onto the target activity's fields, all within the constructor. Once
 * construction returns, every listed field is set, and the fields are never cleared afterwards
 * because unbind has an empty body.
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

public class WorksheetSubmissionActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is absent from source or the view found is not of the given
   * class. The quoted text names the field in that exception's message, so a layout missing any
   * one of these ids fails here, before the activity can use the fields.
   */
  public WorksheetSubmissionActivity_ViewBinding(WorksheetSubmissionActivity target, View source) {
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mFileAttachment = Utils.findRequiredViewAsType(source, R.id.file_attachment, "field 'mFileAttachment'", ImageView.class);
    // The field bound to the file_infoText id is typed and cast as ImageView, so that id must
    // refer to a view compatible with ImageView in the layout.
    target.fileInfoText = Utils.findRequiredViewAsType(source, R.id.file_infoText, "field 'fileInfoText'", ImageView.class);
    target.fileUploadProgress = Utils.findRequiredViewAsType(source, R.id.file_upload_progress, "field 'fileUploadProgress'", ProgressBar.class);
    target.attachmentListView = Utils.findRequiredViewAsType(source, R.id.attach_file_list, "field 'attachmentListView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.submitView = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submitView'", Button.class);
    target.resetView = Utils.findRequiredViewAsType(source, R.id.reset, "field 'resetView'", Button.class);
    target.okay = Utils.findRequiredViewAsType(source, R.id.okay, "field 'okay'", Button.class);
    target.worksheetActiveLayout = Utils.findRequiredViewAsType(source, R.id.worksheet_active_layout, "field 'worksheetActiveLayout'", RelativeLayout.class);
    target.cardMainContentLayout = Utils.findRequiredViewAsType(source, R.id.card_main_content_layout, "field 'cardMainContentLayout'", RelativeLayout.class);
    target.worksheetSuccessCard = Utils.findRequiredViewAsType(source, R.id.worksheet_submitted_card, "field 'worksheetSuccessCard'", NestedScrollView.class);
    target.commonView = Utils.findRequiredViewAsType(source, R.id.commondView, "field 'commonView'", LinearLayout.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicatorView'", ImageView.class);
    target.saveView = Utils.findRequiredViewAsType(source, R.id.save_comment, "field 'saveView'", TextView.class);
    target.submissionHolder = Utils.findRequiredViewAsType(source, R.id.submission, "field 'submissionHolder'", LinearLayout.class);
  }

  /**
   * Has no body, so calling it leaves all the target's fields pointing at their views.
   */
  @Override
  public void unbind() {
  }
}
