/*
 * Shows the result of one test assignment: it reads the assignment from the launching intent,
 * fetches its scorecard over HTTP in a background task, then fills summary cards, a star rating, a
 * pie chart and a per-question list. onCreate binds the views and starts FetchScorecardTask, whose
 * onPostExecute either shows a dialog for a failure status or calls populateScorecard.
 * populateScorecard tallies correct, wrong and skipped results into shared fields, derives
 * scorePercent, and then drives updateStarRating, drawPieChart, updateScoreTexts and the
 * ResultsAdapter. The assignment's mode changes how statuses are tallied and how each list row is
 * drawn. Row markers are built as two-character placeholders that buildAnnotatedText covers with
 * icon spans.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.aqc.ActiveAssignment;
import com.elnerix.prasso.models.aqc.Scorecard;

import app.net.AppUtils;
import app.net.EventLogger;

import androidx.appcompat.app.AppCompatActivity;

import common.FormatUtils;
import common.VerticalImageSpan;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ScoreCardActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.length)
    TextView totalMarks;
    @BindView(R.id.coins)
    TextView obtainedMarks;
    @BindView(R.id.marks_progress)
    ProgressBar markProgress;
    @BindView(R.id.markscard)
    CardView markDisplayCard;

    @BindView(R.id.correct_number)
    TextView correctNumber;
    @BindView(R.id.wrong_number)
    TextView wrongNumber;
    @BindView(R.id.skipped_number)
    TextView skippedNumber;
    @BindView(R.id.scorecard)
    CardView scoreDisplayCard;

    @BindView(R.id.reward)
    ImageView reward;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.start_one)
    ImageView starOne;

    @BindView(R.id.start_two)
    ImageView starTwo;

    @BindView(R.id.start_three)
    ImageView starThree;

    @BindView(R.id.start_four)
    ImageView starFour;

    @BindView(R.id.start_five)
    ImageView starFive;

    @BindView(R.id.questions)
    RecyclerView questions;

    @BindView(R.id.close)
    ImageButton close;

    @BindView(R.id.container)
    NestedScrollView container;

    @BindView(R.id.onTime)
    TextView onTime;

    @BindView(R.id.submittedTime)
    TextView submittedTime;

    @BindView(R.id.timeSpent)
    TextView timeSpent;

    @BindView(R.id.introcard)
    CardView introCard;

    @BindView(R.id.progressBar)
    ProgressBar progress;

    @BindView(R.id.timeSpentHolder)
    LinearLayout timeSpentHolder;

    @BindView(R.id.chart1)
    PieChart scorePieChart;

    /**
     * Shared parser for the intent extra and the scorecard response; the error body in the fetch
     * task is parsed with its own Gson instance.
     */
    Gson gson = new GsonBuilder().create();
    ResultsAdapter adapter;
    ActiveAssignment activeAssignment;


    /**
     * Set from the intent; when true, back and close go to HomeActivity instead of the previous
     * screen.
     */
    boolean isFromSuccessfulCompletion;
    /**
     * Tallies filled by populateScorecard from the result statuses; they start at zero, are only
     * incremented there, and are then read by the chart, the summary texts and the pie slices.
     */
    int correctCount = 0;
    int wrongCount = 0;
    /**
     * Written by FetchScorecardTask on its worker thread and read by populateScorecard on the main
     * thread from onPostExecute; it stays null until a successful fetch.
     */
    Scorecard scorecard;

    int skippedCount = 0;
    /**
     * Rounded share of score over total score, 0 to 100 for valid scores; it picks the reward
     * icon, the star fill, the progress target and the chart centre text.
     */
    int scorePercent = 0;


    /**
     * Must run before anything reads activeAssignment, so onCreate calls it first. The assignment
     * arrives as a JSON string and is rebuilt with gson; the completion flag defaults to false
     * when the extra is absent.
     */
    private void readIntentExtras() {
        String jsonActiveAssignment = getIntent().getStringExtra("activeAssignment");
        activeAssignment = gson.fromJson(jsonActiveAssignment, ActiveAssignment.class);
        isFromSuccessfulCompletion = getIntent().getBooleanExtra("isfromsuccessfullcompletion", false);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here lets ViewPump apply the Calligraphy fonts in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds the adapter's list with a null header at index 0 followed by every result in order,
     * so adapter position n holds question n and the row number can be the position itself; for
     * example three results give four rows, positions 1 to 3 being the questions.
     */
    private List<Scorecard.QuestionResult> buildResultList() {
        List<Scorecard.QuestionResult> questions = new LinkedList<>();
        // Adds an entry for label row.
        questions.add(0, null);
        questions.addAll(scorecard.getResults());
        return questions;
    }

    /**
     * Writes the tallies and raw marks into the summary card and animates the progress bar from 0
     * up to scorePercent over 1200 ms on a decelerating curve; it relies on populateScorecard
     * having filled the tallies and scorePercent first.
     */
    private void updateScoreTexts() {
        //this is just animation dont get confused
        ObjectAnimator animation = ObjectAnimator.ofInt(markProgress, "progress", 0, scorePercent);
        animation.setDuration(1200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
        obtainedMarks.setText(String.valueOf(scorecard.getScore()));
        totalMarks.setText(String.valueOf(scorecard.getTotalscore()));
        correctNumber.setText(String.valueOf(correctCount));
        wrongNumber.setText(String.valueOf(wrongCount));
        skippedNumber.setText(String.valueOf(skippedCount));
    }

    /**
     * Only tallies above zero get a slice, and each colour is appended together with its entry so
     * the colour list stays index-aligned with the slices; for example 4 correct, 0 wrong and 2
     * skipped yields two slices, green then yellow.
     */
    private void drawPieChart() {
        List<PieEntry> yvalues = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (correctCount > 0) {
            yvalues.add(new PieEntry(correctCount, getString(R.string.correct)));
            colors.add(AppUtils.parseHexColor("#32AE14"));
        }
        if (wrongCount > 0) {
            yvalues.add(new PieEntry(wrongCount, getString(R.string.wrong)));
            colors.add(AppUtils.parseHexColor("#FF5A17"));
        }
        if (skippedCount > 0) {
            yvalues.add(new PieEntry(skippedCount, "unattempted"));
            colors.add(AppUtils.parseHexColor("#F8C91C"));
        }

        PieDataSet pieDataSet = new PieDataSet(yvalues, " ");
        pieDataSet.setColors(colors);

        scorePieChart.setDrawHoleEnabled(true);
        scorePieChart.setDrawCenterText(true);
        scorePieChart.setRotationEnabled(true);
        scorePieChart.setHighlightPerTapEnabled(false);
        scorePieChart.setDrawEntryLabels(false);
        scorePieChart.getDescription().setEnabled(false);
        scorePieChart.setDrawSliceText(false);
        scorePieChart.setHoleColor(Color.WHITE);
        scorePieChart.setCenterTextColor(App.getInstance().getResources().getColor(R.color.correct_green));
        scorePieChart.animateY(1200, Easing.EasingOption.EaseInOutQuad);
        // A 90 percent hole leaves a thin ring, with scorePercent and a percent sign shown as the
        // centre text.
        scorePieChart.setHoleRadius(90f);
        scorePieChart.setRotationAngle(270);
        scorePieChart.setTransparentCircleAlpha(0);
        scorePieChart.setCenterText(scorePercent + "%");
        scorePieChart.setCenterTextTypeface(FormatUtils.typeface);
        scorePieChart.setCenterTextSize(getResources().getDimensionPixelSize(R.dimen._10ssp));

        Legend legend = scorePieChart.getLegend();
        legend.setEnabled(false);

        // Values are switched off on the data after it is attached, and invalidate then forces a
        // redraw with the new data.
        PieData data = new PieData(pieDataSet);
        scorePieChart.setData(data);
        data.setDrawValues(false);
        scorePieChart.highlightValues(null);
        // refresh chart
        scorePieChart.invalidate();
    }

    /**
     * Fills the five stars in bands of 20 percent: each star below the band is shown full, and the
     * band's own star takes a quarter, half, three-quarter or full icon by the score within it.
     * For example 57 falls in the 41 to 60 band, so stars one and two become full, and 57 lies in
     * 55 to 59, giving star three the three-quarter icon. Stars past the band keep the image from
     * the layout.
     */
    private void updateStarRating() {
        // Zero or negative scores leave every star as laid out.
        if (scorePercent <= 0) {
            return;
        }

        // First band: 1 to 9 quarter, 10 to 14 half, 15 to 19 three-quarter, exactly 20 full. Each
        // band returns early so later bands cannot overwrite it.
        if (scorePercent <= 20) {
            if (scorePercent <= 9) {
                starOne.setImageResource(R.drawable.ic_onebyfour);
            }
            else if (scorePercent <= 14) {
                starOne.setImageResource(R.drawable.ic_half);
            }
            else if (scorePercent <= 19) {
                starOne.setImageResource(R.drawable.ic_threebyfour);
            }
            else{
                starOne.setImageResource(R.drawable.ic_starfilled);
            }

            return;
        }
        if (scorePercent <= 40) {
            starOne.setImageResource(R.drawable.ic_starfilled);

            if (scorePercent <= 29) {
                starTwo.setImageResource(R.drawable.ic_onebyfour);
            }
            else if (scorePercent >= 30 && scorePercent<= 34){
                starTwo.setImageResource(R.drawable.ic_half);
            }
            else if (scorePercent >= 35 && scorePercent <= 39){
                starTwo.setImageResource(R.drawable.ic_threebyfour);
            }
            else{
                starTwo.setImageResource(R.drawable.ic_starfilled);
            }

            return;
        }
        if (scorePercent <= 60) {
            starOne.setImageResource(R.drawable.ic_starfilled);
            starTwo.setImageResource(R.drawable.ic_starfilled);

            if (scorePercent <= 49) {
                starThree.setImageResource(R.drawable.ic_onebyfour);
            }
            else if (scorePercent >= 50 && scorePercent<= 54){
                starThree.setImageResource(R.drawable.ic_half);
            }
            else if (scorePercent >= 55 && scorePercent <= 59){
                starThree.setImageResource(R.drawable.ic_threebyfour);
            }
            else{
                starThree.setImageResource(R.drawable.ic_starfilled);
            }

            return;
        }
        if (scorePercent <= 80) {
            starOne.setImageResource(R.drawable.ic_starfilled);
            starTwo.setImageResource(R.drawable.ic_starfilled);
            starThree.setImageResource(R.drawable.ic_starfilled);

            if (scorePercent <= 69) {
                starFour.setImageResource(R.drawable.ic_onebyfour);
            }
            else if (scorePercent >= 70 && scorePercent<= 74){
                starFour.setImageResource(R.drawable.ic_half);
            }
            else if (scorePercent >= 75 && scorePercent <= 79){
                starFour.setImageResource(R.drawable.ic_threebyfour);
            }
            else{
                starFour.setImageResource(R.drawable.ic_starfilled);
            }

            return;
        }
        // Exactly 100 fills all five stars; a value above 100 matches no band and leaves the stars
        // untouched.
        if (scorePercent <= 100) {
            starOne.setImageResource(R.drawable.ic_starfilled);
            starTwo.setImageResource(R.drawable.ic_starfilled);
            starThree.setImageResource(R.drawable.ic_starfilled);
            starFour.setImageResource(R.drawable.ic_starfilled);

            if (scorePercent <= 89) {
                starFive.setImageResource(R.drawable.ic_onebyfour);
            }
            else if (scorePercent >= 90 && scorePercent<= 94){
                starFive.setImageResource(R.drawable.ic_half);
            }
            else if (scorePercent >= 95 && scorePercent <= 99){
                starFive.setImageResource(R.drawable.ic_threebyfour);
            }
            else{
                starFive.setImageResource(R.drawable.ic_starfilled);
            }

        }


    }

    /**
     * Does nothing when no scorecard arrived. Otherwise it shows the three cards, tallies
     * statuses, computes scorePercent, sets timing and reward, and only then calls the star, chart
     * and text updates, which all read the tallies and the percentage.
     */
    private void populateScorecard() {

        if (scorecard == null) {
            return;
        }

        introCard.setVisibility(View.VISIBLE);
        scoreDisplayCard.setVisibility(View.VISIBLE);
        markDisplayCard.setVisibility(View.VISIBLE);

        for (int i = 0; i < scorecard.getResults().size(); i++) {
            // Under mode 1, status 1 counts as correct, 0 and 3 as wrong, and any other value as
            // skipped; under other modes only 1, 0 and 2 are counted, so a status outside those
            // adds to no tally.
            if (activeAssignment.getMode() == 1) {
                if (scorecard.getResults().get(i).getQuestionStatus() == 1) {
                    correctCount++;
                } else if (scorecard.getResults().get(i).getQuestionStatus() == 0) {
                    wrongCount++;
                } else if (scorecard.getResults().get(i).getQuestionStatus() == 3) {
                    wrongCount++;
                } else {
                    skippedCount++;
                }
            } else {
                if (scorecard.getResults().get(i).getQuestionStatus() == 1) {
                    correctCount++;
                } else if (scorecard.getResults().get(i).getQuestionStatus() == 0) {
                    wrongCount++;
                } else if (scorecard.getResults().get(i).getQuestionStatus() == 2) {
                    skippedCount++;
                }
            }

        }


        // Float division with rounding; for example a score of 7 out of 12 gives 700 / 12 = 58.33,
        // rounded to 58.
        scorePercent = Math.round((100f * scorecard.getScore()) / scorecard.getTotalscore());

        int questionCount = scorecard.getResults().size();

        // The on-time label stays hidden unless the scorecard reports an on-time submission.
        if (scorecard.isSubmittedontime()) {
            onTime.setVisibility(View.VISIBLE);
        }

        String formattedDate = AppUtils.formatDate(scorecard.getSubmitted());
        submittedTime.setText(formattedDate);


        // Time spent is shown only when positive, so a zero duration keeps its holder hidden.
        if (scorecard.getTimetaken() > 0) {
            timeSpent.setText(FormatUtils.formatDuration(scorecard.getTimetaken()));
            timeSpentHolder.setVisibility(View.VISIBLE);
        }

        // Reward bands: 0 gets the no-score icon, 1 to 50 the coin, 51 to 75 the medal, 76 to 100
        // the cup; the 58 from the example above gets the medal. A value outside 0 to 100 leaves
        // the layout's image.
        if (scorePercent == 0) {
            reward.setImageResource(R.drawable.ic_noscore);
        } else if (scorePercent > 0 && scorePercent <= 50) {
            reward.setImageResource(R.drawable.ic_star_coin);
        } else if (scorePercent > 50 && scorePercent <= 75) {
            reward.setImageResource(R.drawable.ic_star_medal);
        } else if (scorePercent > 75 && scorePercent <= 100) {
            reward.setImageResource(R.drawable.ic_cup);
        }

        // These three read the tallies and scorePercent, so they must stay after the loop and the
        // percentage.
        updateStarRating();
        drawPieChart();
        updateScoreTexts();

        // Sets up the recycler view.
        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        questions.setLayoutManager(layoutManager);
        // The adapter gets the list with the header row prepended.
        adapter = new ResultsAdapter(this, buildResultList());
        questions.setAdapter(adapter);
    }

    /**
     * Shows the spinner while loading and the scroll container otherwise. Visibility is set at
     * once so the incoming view is laid out for its fade, and each end listener applies the same
     * final visibility after the alpha animation, so the outgoing view becomes GONE once it has
     * faded. Both fades use the platform's short animation time.
     */
    private void toggleLoadingView(final boolean loading) {
        final int duration =
                getResources().getInteger(android.R.integer.config_shortAnimTime);

        container.setVisibility(loading ? View.GONE : View.VISIBLE);
        container.animate()
                .setDuration(duration)
                .alpha(loading ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(loading ? View.GONE : View.VISIBLE);
                    }
                });

        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        progress.animate()
                .setDuration(duration)
                .alpha(loading ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * When opened after completing the test, back starts HomeActivity with CLEAR_TOP, which
     * removes the activities above an existing HomeActivity in the task, and finishes this screen;
     * otherwise normal back navigation applies.
     */
    @Override
    public void onBackPressed() {
        if (isFromSuccessfulCompletion) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the close button is handled, and it goes through onBackPressed so it follows the same
     * home-or-back rule.
     */
    @Override
    public void onClick(View v) {
        if (v == close) {
            onBackPressed();
        }
    }

    /**
     * Inner non-static task, so it holds a reference to the activity and writes its scorecard
     * field; the lint annotation silences the leak warning this raises. onPreExecute shows the
     * loader, doInBackground returns one of the status codes below, and onPostExecute on the main
     * thread turns that code into a dialog, a login screen, a new fetch or populateScorecard.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchScorecardTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Status codes passed from doInBackground to onPostExecute; only their equality matters,
         * not their order.
         */
        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_OFFLINE = 2;
        private static final int STATUS_INTERNAL_ERROR = 3;
        private static final int STATUS_UNAUTHORIZED = 4;
        private static final int STATUS_FORBIDDEN = 5;
        private static final int STATUS_OTHER_FAILURE = 7;
        private static final int STATUS_AUTH_RETRY = 6;
        /**
         * Parsed error body for a failing response; it stays null for network, parse and 500 or
         * 503 errors, and that decides between the status dialog and the message dialog.
         */
        private com.elnerix.prasso.models.aqc.Error error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleLoadingView(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Context context = App.getInstance();
            // Without a connection no request is made and the offline status is returned at once.
            if (!AppUtils.isNetworkConnected(context)) {
                return STATUS_OFFLINE;
            }
            String baseUrl = "https://service.example/api/test/scorecard/";
            // The test ID is appended as the last path segment; requireNonNull turns an unparsable
            // URL into an exception instead of a null builder.
            HttpUrl.Builder urlBuilder
                    = Objects.requireNonNull(HttpUrl.parse(baseUrl + activeAssignment.getTestID())).newBuilder();
            HttpUrl httpUrl = urlBuilder.build();
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
            try {
                // execute blocks this worker thread until the response arrives; an IOException
                // from it lands in the catch below.
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    // string reads the whole body and closes it; a body that is not scorecard JSON
                    // throws JsonSyntaxException, which is caught below.
                    scorecard = gson.fromJson(Objects.requireNonNull(response.body()).string(), Scorecard.class);
                    return STATUS_SUCCESS;
                } else if (response.code() == 500 || response.code() == 503) {
                    // service issue. Show status dialog
                    response.close();
                    return STATUS_INTERNAL_ERROR;
                } else if (response.code() == 403) {
                    // A 403 gets its own status and dialog, with the body left unread.
                    response.close();
                    return STATUS_FORBIDDEN;
                } else {
                    // For any other failing code, a non-empty body is parsed into error and shown
                    // as "code : message". An empty body falls through to STATUS_OTHER_FAILURE, and
                    // onPostExecute does nothing for that status beyond hiding the loading view.
                    String bodyString = response.body().string();
                    if (!TextUtils.isEmpty(bodyString)) {
                        error = new Gson().fromJson(bodyString, com.elnerix.prasso.models.aqc.Error.class);
                        return STATUS_INTERNAL_ERROR;
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                // A network failure or a body that is no scorecard or error also leaves error null
                // and gets the generic status dialog.
                return STATUS_INTERNAL_ERROR;
            }
            return STATUS_OTHER_FAILURE;
        }

        /**
         * Runs on the main thread. The loading view is hidden first in every outcome, so the
         * content container reappears even when a dialog follows.
         */
        @Override
        protected void onPostExecute(Integer status) {
            toggleLoadingView(false);
            if (STATUS_OFFLINE == status) {
                AppUtils.showStatusDialog(
                        1,
                        ScoreCardActivity.this);
            } else if (STATUS_INTERNAL_ERROR == status) {
                // A null error means no parsed body, so the generic status dialog is used;
                // otherwise the server's code and message are shown, and a Runnable that calls
                // finish is handed to the dialog.
                if (error == null) {
                    AppUtils.showStatusDialog(
                            2,
                            ScoreCardActivity.this);
                } else {
                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(message, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, ScoreCardActivity.this);

                }
            } else if (STATUS_FORBIDDEN == status) {
                AppUtils.showStatusDialog(
                        3,
                        ScoreCardActivity.this);

            } else if (STATUS_AUTH_RETRY == status) {
                // Retry the request.
                new FetchScorecardTask().execute();
            } else if (STATUS_UNAUTHORIZED == status) {
                // NEW_TASK with CLEAR_TASK starts LoginActivity as the root of a fresh task,
                // removing this activity and the rest of the current task.
                Intent i = new Intent(ScoreCardActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else if (STATUS_SUCCESS == status) {
                // scorecard was set by doInBackground, and populateScorecard still returns early
                // if it is null.
                populateScorecard();
            }
        }
    }
	
/**
 * Lists one header row plus one row per question result. Position 0 is the header built from
 * string resources; every other position shows the position as the question number, a score column
 * from buildScoreText and an icon column from buildAttemptText, both of which vary with the
 * assignment mode.
 */
private class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultViewHolder> {

        List<Scorecard.QuestionResult> results;


        /**
         * Looks up each row view once when the item is inflated, so binding only sets text,
         * colours and visibility.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {

            TextView questionNumberView;
            TextView questionLabelView;
            TextView resultView;
            TextView scoreView;
            View dividerView;

            public ResultViewHolder(View itemView) {
                super(itemView);

                questionNumberView = itemView.findViewById(R.id.questionnumber);
                questionLabelView = itemView.findViewById(R.id.questionnumberlabel);
                resultView = itemView.findViewById(R.id.results);
                scoreView = itemView.findViewById(R.id.score);
                LinearLayout wholeView = itemView.findViewById(R.id.whole_view);
                dividerView = itemView.findViewById(R.id.line);


            }


        }

        /**
         * Stores the list as given, including the null header at index 0.
         */
        ResultsAdapter(Context context, List<Scorecard.QuestionResult> results) {
            this.results = results;
        }

        /**
         * Returns null for the header entry. Under mode 1 one marker reflects the status, with the
         * same mapping as the tallies: 1 correct, 0 or 3 wrong, anything else skipped. Other modes
         * draw one marker per attempt in the history, true as correct and false as wrong; for
         * example [false, true] builds "FF  TT  " with a wrong offset of 0 and a correct offset of
         * 4.
         */
        private CharSequence buildAttemptText(Scorecard.QuestionResult result) {
            if (result == null) {
                return null;
            }
            HashSet<Integer> correctOffsets = new HashSet<>();
            HashSet<Integer> wrongOffsets = new HashSet<>();
            HashSet<Integer> skippedOffsets = new HashSet<>();
            // Each marker is two placeholder characters whose start offset is recorded before
            // appending, then two spaces as a gap; buildAnnotatedText later covers exactly those
            // two characters with an icon.
            StringBuilder builder = new StringBuilder();
            // Mode 1: a single marker for the question status.
            if (activeAssignment.getMode() == 1) {

                if (result.getQuestionStatus() == 1) {
                    correctOffsets.add(builder.length());
                    builder.append("TT");
                } else if (result.getQuestionStatus() == 0) {
                    wrongOffsets.add(builder.length());
                    builder.append("FF");
                } else if (result.getQuestionStatus() == 3) {
                    wrongOffsets.add(builder.length());
                    builder.append("FF");
                } else {
                    skippedOffsets.add(builder.length());
                    builder.append("UU");
                }

                builder.append("  ");
                return buildAnnotatedText(builder.toString(), correctOffsets, wrongOffsets, skippedOffsets);

            }

            // Other modes: one marker per recorded attempt.
            if (result.getAttemptHistory() != null) {
                for (Boolean isCorrect : result.getAttemptHistory()) {
                    if (isCorrect) {

                        correctOffsets.add(builder.length());
                        builder.append("TT");
                    } else {
                        wrongOffsets.add(builder.length());
                        builder.append("FF");
                    }
                    builder.append("  ");
                }
            }

            return buildAnnotatedText(builder.toString(), correctOffsets, wrongOffsets, null);
        }

        /**
         * Returns null for the header. Mode 3 shows a correct or wrong icon, wrong for any status
         * but 1; mode 2 always shows the question's type mark; other modes show the type mark for
         * status 1, the user's marks for 3, a dash for 2 and 0 for anything else.
         */
        private CharSequence buildScoreText(Scorecard.QuestionResult result) {
            if (result == null) {
                return null;
            }

            if (activeAssignment.getMode() == 3) {
                HashSet<Integer> correctOffsets = new HashSet<>();
                HashSet<Integer> wrongOffsets = new HashSet<>();
                StringBuilder builder = new StringBuilder();
                if (result.getQuestionStatus() == 1) {
                    correctOffsets.add(builder.length());
                    builder.append("TT");
                } else {
                    wrongOffsets.add(builder.length());
                    builder.append("FF");
                }

                builder.append("  ");
                return buildAnnotatedText(builder.toString(), correctOffsets, wrongOffsets, null);
            }

            if (activeAssignment.getMode() == 2) {
                return String.valueOf(result.getQuestionTypeMark());
            }


            if (result.getQuestionStatus() == 1) {
                return String.valueOf(result.getQuestionTypeMark());
            } else if (result.getQuestionStatus() == 3) {
                return String.valueOf(result.getUserMarks());
            } else if (result.getQuestionStatus() == 2) {
                return "-";
            }
            return String.valueOf(0);
        }

        @Override
        public int getItemCount() {
            // The count includes the header row, so it is one more than the number of results.
            return results.size();
        }

        /**
         * A recycled holder may have been either kind of row, so each branch sets the visibility
         * of the number, label and divider both ways. The header text depends on mode: mode 1 uses
         * question, result and score labels, other modes question, outcomes and result.
         */
        @Override
        public void onBindViewHolder(ResultViewHolder holder, int position) {
            Scorecard.QuestionResult result = results.get(position);
            if (position == 0) {
                // Label row.
                holder.questionLabelView.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                holder.resultView.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                holder.scoreView.setTextColor(App.getInstance().getResources().getColor(R.color.black));

                if (activeAssignment.getMode() == 1) {
                    holder.questionLabelView.setText(R.string.question);
                    holder.resultView.setText(R.string.result);
                    holder.scoreView.setText(R.string.score_label);
                } else {
                    holder.questionLabelView.setText(R.string.question);
                    holder.resultView.setText(R.string.outcomes);
                    holder.scoreView.setText(R.string.result);
                }


                holder.questionNumberView.setVisibility(View.GONE);
                holder.questionLabelView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.questionNumberView.setVisibility(View.VISIBLE);
                holder.questionLabelView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);

                // The position equals the question number because the header occupies index 0.
                holder.questionNumberView.setText(String.valueOf(position));
                holder.scoreView.setText(buildScoreText(result));
                holder.resultView.setText(buildAttemptText(result));
                holder.questionNumberView.setGravity(Gravity.CENTER);
                holder.resultView.setGravity(Gravity.CENTER);
                holder.scoreView.setGravity(Gravity.CENTER);

                holder.questionNumberView.setTextColor(App.getInstance().getResources().getColor(R.color.white));
                holder.scoreView.setTextColor(App.getInstance().getResources().getColor(R.color.colorPrimary));



            }
        }

        /**
         * Every row, header included, is inflated from the same layout.
         */
        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.report_question_item, parent, false);
            return new ResultViewHolder(itemView);

        }
    }

    /**
     * Returns null for empty text. Otherwise each recorded offset gets an image span over the two
     * characters starting there, with the correct, wrong or skipped icon at its intrinsic size,
     * and a null offset set is passed over. Each offset must start a two-character placeholder
     * inside the text, since setSpan rejects a range that runs past the end.
     */
    private CharSequence buildAnnotatedText(String text,
                                            HashSet<Integer> correctOffsets,
                                            HashSet<Integer> wrongOffsets,
                                            HashSet<Integer> skippedOffsets) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableString annotatedText = new SpannableString(text);
        // Bounds must be set before an image span can measure and draw the drawable; each drawable
        // is shared by all spans of its kind in this text.
        Drawable correctDrawable = getResources().getDrawable(R.drawable.ic_correct);
        correctDrawable.setBounds(0, 0, correctDrawable.getIntrinsicWidth(), correctDrawable.getIntrinsicHeight());

        Drawable wrongDrawable = getResources().getDrawable(R.drawable.ic_wrong);
        wrongDrawable.setBounds(0, 0, wrongDrawable.getIntrinsicWidth(), wrongDrawable.getIntrinsicHeight());

        Drawable skippedDrawable = getResources().getDrawable(R.drawable.ic_skipped);
        skippedDrawable.setBounds(0, 0, skippedDrawable.getIntrinsicWidth(), skippedDrawable.getIntrinsicHeight());


        if (correctOffsets != null) {
            for (Integer offset : correctOffsets) {
                annotatedText.setSpan(
                        new VerticalImageSpan(correctDrawable, 1),
                        offset,
                        offset + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (wrongOffsets != null) {
            for (Integer offset : wrongOffsets) {
                annotatedText.setSpan(
                        new VerticalImageSpan(wrongDrawable, 1),
                        offset,
                        offset + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (skippedOffsets != null) {
            for (Integer offset : skippedOffsets) {
                annotatedText.setSpan(
                        new VerticalImageSpan(skippedDrawable, 1),
                        offset,
                        offset + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return annotatedText;
    }

    /**
     * Order matters: the intent is read before the title uses activeAssignment, views are bound
     * after setContentView so ButterKnife finds them, and the fetch starts only after binding
     * because onPreExecute toggles the bound loading views. The screen view and the event are
     * logged under the same name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_score_card_layout);
        ButterKnife.bind(this);
        close.setOnClickListener(this);
        title.setText(activeAssignment.getTitle());
        new FetchScorecardTask().execute();
        AppUtils.sendAnalyticsScreen("quizscorecard");
        EventLogger.logEvent("quizscorecard");
    }

}
