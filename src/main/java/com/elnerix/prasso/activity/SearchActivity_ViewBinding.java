/*
 * Fills the seven view fields of a SearchActivity in the same way, using ButterKnife's
 * findRequiredViewAsType. This fails fast with the quoted field name if an id is missing or a view
 * has the wrong type. Unlike SearchActivity11, it binds no topic title and no horizontal lesson
 * list.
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

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    target.mic = Utils.findRequiredViewAsType(source, R.id.mic, "field 'mic'", ImageView.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'searchBox'", EditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", ImageView.class);
    target.searchResultList = Utils.findRequiredViewAsType(source, R.id.lesson_list, "field 'searchResultList'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.emptyResultView = Utils.findRequiredViewAsType(source, R.id.empty_result, "field 'emptyResultView'", TextView.class);
  }

  /**
   * Does nothing, so every bound field keeps its view reference.
   */
  @Override
  public void unbind() {
  }
}
