/*
 * Binds the views of the score card screen to the fields of a ScoreCardActivity. The constructor
 * resolves each field in turn from the given source view by resource id and casts it to the
 * field's declared widget type, so every listed id must exist in the layout inflated under source
 * before the binding is built. The fields cover the header (close button, progress bar, title,
 * timing texts), five star images, a pie chart and mark progress bar, the correct, wrong and
 * skipped counts, the scroll container, three cards, a question list and a reward image. The
 * binding keeps no state of its own.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.elnerix.prasso.R;

public class ScoreCardActivity_ViewBinding implements Unbinder {
  public ScoreCardActivity_ViewBinding(ScoreCardActivity target, View source) {
    // Each lookup throws if the id is absent under source or the view is not of the requested
    // class; the quoted field name is used in that error message, so it should stay in step with
    // the target field.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageButton.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.submittedTime = Utils.findRequiredViewAsType(source, R.id.submitted_time, "field 'submittedTime'", TextView.class);
    target.onTime = Utils.findRequiredViewAsType(source, R.id.ontime, "field 'onTime'", TextView.class);
    target.timeSpent = Utils.findRequiredViewAsType(source, R.id.time_spent, "field 'timeSpent'", TextView.class);
    target.timeSpentHolder = Utils.findRequiredViewAsType(source, R.id.time_spent_holder, "field 'timeSpentHolder'", LinearLayout.class);
    // The star1 to star5 ids map in order to starOne to starFive.
    target.starOne = Utils.findRequiredViewAsType(source, R.id.star1, "field 'starOne'", ImageView.class);
    target.starTwo = Utils.findRequiredViewAsType(source, R.id.star2, "field 'starTwo'", ImageView.class);
    target.starThree = Utils.findRequiredViewAsType(source, R.id.star3, "field 'starThree'", ImageView.class);
    target.starFour = Utils.findRequiredViewAsType(source, R.id.star4, "field 'starFour'", ImageView.class);
    target.starFive = Utils.findRequiredViewAsType(source, R.id.star5, "field 'starFive'", ImageView.class);
    // The pie chart comes from the MPAndroidChart library, so its id must refer to a PieChart in
    // the layout or the cast check fails here.
    target.scorePieChart = Utils.findRequiredViewAsType(source, R.id.score_pie_chart, "field 'scorePieChart'", PieChart.class);
    target.markProgress = Utils.findRequiredViewAsType(source, R.id.mark_progress, "field 'markProgress'", ProgressBar.class);
    target.obtainedMarks = Utils.findRequiredViewAsType(source, R.id.obtained_mark, "field 'obtainedMarks'", TextView.class);
    target.totalMarks = Utils.findRequiredViewAsType(source, R.id.total_mark, "field 'totalMarks'", TextView.class);
    target.correctNumber = Utils.findRequiredViewAsType(source, R.id.correct_number, "field 'correctNumber'", TextView.class);
    target.wrongNumber = Utils.findRequiredViewAsType(source, R.id.wrong_number, "field 'wrongNumber'", TextView.class);
    target.skippedNumber = Utils.findRequiredViewAsType(source, R.id.skipped_number, "field 'skippedNumber'", TextView.class);
    // The container and the three cards are bound as plain views here; any showing or hiding of
    // them is left to the activity.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", NestedScrollView.class);
    target.introCard = Utils.findRequiredViewAsType(source, R.id.intro_card, "field 'introCard'", CardView.class);
    target.scoreDisplayCard = Utils.findRequiredViewAsType(source, R.id.score_display_card, "field 'scoreDisplayCard'", CardView.class);
    target.markDisplayCard = Utils.findRequiredViewAsType(source, R.id.mark_display_card, "field 'markDisplayCard'", CardView.class);
    target.questions = Utils.findRequiredViewAsType(source, R.id.questions, "field 'questions'", RecyclerView.class);
    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", ImageView.class);
  }

  /**
   * Nothing is cleared here, so the target's fields keep pointing at the bound views after unbind
   * returns.
   */
  @Override
  public void unbind() {
  }
}
