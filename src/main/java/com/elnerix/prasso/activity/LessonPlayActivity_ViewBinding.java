/*
 * Assigns LessonPlayActivity's three view fields by looking up each id in the source view and
 * casting it to the field's type, with a field label for the error raised when a view is missing.
 * unbind clears nothing, so the fields keep their views.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;

public class LessonPlayActivity_ViewBinding implements Unbinder {
  public LessonPlayActivity_ViewBinding(final LessonPlayActivity target, View source) {
    target.lesson_web_view = Utils.findRequiredViewAsType(source, R.id.lesson_web_view, "field 'lesson_web_view'", WebView.class);
    target.message_card = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'message_card'", CardView.class);
    target.screenshot = Utils.findRequiredViewAsType(source, R.id.screenshot, "field 'screenshot'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
