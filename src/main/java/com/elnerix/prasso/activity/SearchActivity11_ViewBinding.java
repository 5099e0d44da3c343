/*
 * Fills each view field of a SearchActivity11 by looking up its id under a source view and casting
 * the view to the field's type. ButterKnife's findRequiredViewAsType throws when an id is missing
 * from the layout or the view has the wrong type, and the quoted field name appears in the
 * message. Once construction succeeds, all nine fields are set.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnerix.prasso.R;

public class SearchActivity11_ViewBinding implements Unbinder {
  public SearchActivity11_ViewBinding(SearchActivity11 target, View source) {
    target.mic = Utils.findRequiredViewAsType(source, R.id.mic, "field 'mic'", ImageView.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchBox'", EditText.class);
    target.topicNameText = Utils.findRequiredViewAsType(source, R.id.topicNameText, "field 'topicNameText'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.lesson_list, "field 'searchResultList'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.emptyResultView = Utils.findRequiredViewAsType(source, R.id.empty_result, "field 'emptyResultView'", TextView.class);
    target.learningRecyclerView = Utils.findRequiredViewAsType(source, R.id.LearningRecyclerView1, "field 'learningRecyclerView'", RecyclerView.class);
  }

  /**
   * unbind does nothing, so the target keeps its view references after it is called.
   */
  @Override
  public void unbind() {
  }
}
