/*
 * Shows the details of one quiz assignment and loads the matching test from the server before the
 * user opens it. onCreate reads the status code, test id and assignment JSON from the intent,
 * binds views and fills the header and assignment fields. It then starts DetailLoadTask, which
 * posts to the take-test endpoint on a background thread. On success the parsed TakeTestResponse
 * is kept in testResponse, local broadcasts ask other screens to refresh, and the test's reading
 * lessons appear in a horizontal list whose cards open lessons or toggle favourites. onStop
 * cancels a running load and onStart restarts a cancelled one.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonSyntaxException;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.aqc.ActiveAssignment;
import com.elnerix.prasso.models.aqc.TakeTestResponse;

import network.MediaTypes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import settings.AppSettings;
import common.FormatUtils;
import app.net.AppUtils;
import app.net.EventLogger;
import app.net.LessonAccess;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class QuizDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.detail_image)
    ImageView detailImage;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.topic_name)
    TextView topicName;
    @BindView(R.id.due_date)
    TextView dueDate;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.reading_lesson)
    RecyclerView readingLessonList;
    @BindView(R.id.duration)
    TextView testDuration;
    @BindView(R.id.duration_holder)
    RelativeLayout testDurationholder;
    @BindView(R.id.total_question)
    TextView totalQuestion;
    @BindView(R.id.total_question_holder)
    LinearLayout totalQuestionHolder;
    @BindView(R.id.total_marks_holder)
    LinearLayout totalMarksHolder;
    @BindView(R.id.total_mark)
    TextView totalMark;
    @BindView(R.id.submission__holder)
    RelativeLayout submissionHolder;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.due_label)
    TextView dueDateLabel;

    ActiveAssignment activeAssignment;
    /**
     * Parsed from the "statusflag" extra. The values 701 to 704 choose the new, in-progress,
     * submitted and past-due headers. It stays 0 when the extra is absent, and then no header
     * branch runs.
     */
    int status;
    // "12345" marks that no test id came with the intent; the assignment's id is used instead.
    String testId = "12345";
    /**
     * Written by DetailLoadTask on its background thread and read on the main thread in
     * onPostExecute and in the lesson play click. It is null until a load succeeds.
     */
    TakeTestResponse testResponse;
    String testType = "";
    String testStatus = "";
    /**
     * The one load in flight. onStop and onStart check its state to cancel or restart it, so every
     * new load must be stored here.
     */
    DetailLoadTask loadTask;
    LessonAdapter lessonAdapter;

    /**
     * Called before setContentView, so it only fills fields. It must run before
     * bindAssignmentViews, which reads status and activeAssignment.
     */
    private void loadIntentExtras() {
        // Only an intent carrying "testid" sets the id, type and status strings; otherwise testId
        // keeps its "12345" marker.
        if (getIntent().hasExtra("testid")) {
            testId = getIntent().getStringExtra("testid");
            testType = getIntent().getStringExtra("testType");
            testStatus = getIntent().getStringExtra("testStatus");
            Log.d("NotificationData", (new StringBuilder()
                    .append(testId).append(" , ")
                    .append(testType).append(" , ")
                    .append(testStatus)).toString());
        }

        String statusflag = getIntent().getStringExtra("statusflag");
        String assignmentJson = getIntent().getStringExtra("activeAssignment");
        // Integer.parseInt throws NumberFormatException when the flag is not a whole number, for
        // example "70a", and that ends onCreate.
        if (statusflag != null) {
            status = Integer.parseInt(statusflag);
        }
        // Gson fills an ActiveAssignment from the JSON. When the extra is absent the field stays
        // null and bindAssignmentViews stops after the header.
        if (assignmentJson != null) {
            activeAssignment = (new Gson()).fromJson(assignmentJson, ActiveAssignment.class);
        }

    }

    /**
     * Runs only after a successful load. It reads testResponse, so with no response it leaves the
     * screen as bindAssignmentViews set it.
     */
    private void bindReadingLessons() {
        if(testResponse == null) {
            return;
        }

        // A duration of 0 seconds keeps the holder in its layout state; any other value is
        // formatted by FormatUtils and shown.
        if (testResponse.getTestDetails().getDurationInSeconds() != 0) {
            testDuration.setText(FormatUtils.formatDuration(testResponse.getTestDetails().getDurationInSeconds()));
            testDurationholder.setVisibility(View.VISIBLE);
        }

        if (testResponse.getTestDetails().getInstructions() != null) {
            if (!TextUtils.isEmpty(testResponse.getTestDetails().getInstructions())) {
            }
        }


        // The lesson strip needs both lesson and reading access and at least one lesson; otherwise
        // the RecyclerView gets no adapter and its visibility is not changed.
        if (LessonAccess.hasLessonAndReadingAccess()) {
            if (testResponse.getLessonUsageList() != null && testResponse.getLessonUsageList().size() > 0) {
                readingLessonList.setVisibility(View.VISIBLE);
                // The HORIZONTAL orientation with reverseLayout false lays the lesson cards out
                // left to right in list order.
                LinearLayoutManager linearLayoutManager
                        = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                readingLessonList.setLayoutManager(linearLayoutManager);
                lessonAdapter = new LessonAdapter(testResponse.getLessonUsageList());
                readingLessonList.setAdapter(lessonAdapter);
            }
        }
    }

    /**
     * Fills the header from status and the body from activeAssignment. It runs once from onCreate,
     * before the load starts.
     */
    @SuppressLint("SetTextI18n")
    private void bindAssignmentViews() {
        // Each status picks its own title prefix, header drawable, scrim, detail icon and action
        // label. For example 702 gives the in-progress title with the continue label, while only
        // 701 gets the start label.
        if (status == 701) {

            toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.quiz));
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.new_header));
            headerImage.setImageResource(R.drawable.new_header);

            detailImage.setImageResource(R.drawable.ic_newdetails);
            label.setText(getString(R.string.start));
        } else if (status == 702) {
            toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.quiz));
            headerImage.setImageResource(R.drawable.in_progress_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.in_progress_header));

            detailImage.setImageResource(R.drawable.ic_lamp);
            label.setText(getString(R.string.continu));
        } else if (status == 703) {
            toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.quiz));
            headerImage.setImageResource(R.drawable.submitted_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.submitted_header));

            detailImage.setImageResource(R.drawable.ic_submitteddetails);
            label.setText(getString(R.string.continu));
        }else if (status == 704) {
            toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.quiz));
            headerImage.setImageResource(R.drawable.pastdue_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.pastdue_header));

            detailImage.setImageResource(R.drawable.ic_pastduedetails);
            label.setText(getString(R.string.continu));
        }

        // Without an assignment only the header is set, and testId keeps whatever loadIntentExtras
        // gave it.
        if (activeAssignment == null) {
            return;
        }

        // The submission area is made visible only here, so it opens QuizActivity only when an
        // assignment exists.
        submissionHolder.setVisibility(View.VISIBLE);
        title.setText(activeAssignment.getTitle());
        topicName.setText(activeAssignment.getTopics());
        // This overwrites the "12345" marker or the intent's test id. Because onCreate calls this
        // method before starting DetailLoadTask, the request then uses the assignment's test id.
        testId = String.valueOf(activeAssignment.getTestID());


        // A count of 0 hides the whole question row instead of showing "0"; the marks row below
        // follows the same rule.
        if (activeAssignment.getNo_of_questions() == 0) {
            totalQuestionHolder.setVisibility(View.GONE);
        } else {
            totalQuestionHolder.setVisibility(View.VISIBLE);
            totalQuestion.setText(String.valueOf(activeAssignment.getNo_of_questions()));
        }

        if (activeAssignment.getTotalMarks() == 0) {
            totalMarksHolder.setVisibility(View.GONE);
        } else {
            totalMarksHolder.setVisibility(View.VISIBLE);
            totalMark.setText(String.valueOf(activeAssignment.getTotalMarks()));
        }

        // A submitted quiz shows its submission time in black, or "-" when there is no submitted
        // date.
        if (status == 703) {
            dueDateLabel.setText(getString(R.string.submitted_on));
            dueDate.setText(activeAssignment.getSubmittedDate() != null ? AppUtils.formatDateTime(activeAssignment.getSubmittedDate()) : "-");
            dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
        } else {
            // getFormat is compared in lower case, so "Hours" and "HOURS" both match. For example,
            // format "hours" with due date "3" fills due_date_formate with "3" and the hours
            // string and colours it red. Minutes are red too, days are black, and any other format
            // shows the raw due date under the plain due label.
            if (activeAssignment.getFormat().toLowerCase().equals("minutes")) {
                dueDateLabel.setText(getString(R.string.due_in));
                dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.minutes)));
                dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
            } else if (activeAssignment.getFormat().toLowerCase().equals("hours")) {
                dueDateLabel.setText(getString(R.string.due_in));
                dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.hours)));
                dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
            } else if (activeAssignment.getFormat().toLowerCase().equals("days")) {
                dueDateLabel.setText(getString(R.string.due_in));
                dueDate.setText(getString(R.string.due_date_formate, activeAssignment.getDueDate(), getString(R.string.day)));
                dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
            } else {
                dueDateLabel.setText(getString(R.string.due));
                dueDate.setText(activeAssignment.getDueDate());
                dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
            }
        }

        if (activeAssignment.getNo_of_questions() == 0) {
            totalQuestionHolder.setVisibility(View.GONE);
        } else {
            totalQuestionHolder.setVisibility(View.VISIBLE);
            totalQuestion.setText(String.valueOf(activeAssignment.getNo_of_questions()));
        }

        if (activeAssignment.getTotalMarks() == 0) {
            totalMarksHolder.setVisibility(View.GONE);
        } else {
            totalMarksHolder.setVisibility(View.VISIBLE);
            totalMark.setText(String.valueOf(activeAssignment.getTotalMarks()));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources and getString calls in this activity resolve through the context ViewPumpContextWrapper
        // returns.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Back closes this screen with finish() and no other step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Serves both listeners that onCreate sets; views are told apart by identity, not by id.
     */
    @Override
    public void onClick(View view) {
        if (view == back) {
            finish();
        } else if (view == submissionHolder) {
            // The assignment goes to QuizActivity as Gson JSON under "assignment", and the slide
            // animation replaces the default transition.
            Intent intent = new Intent(this, QuizActivity.class);
            intent.putExtra("assignment", (new Gson()).toJson(activeAssignment));
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }


    /**
     * ButterKnife.bind must come after setContentView and before any view is used.
     * bindAssignmentViews must run before the task so that testId already holds the assignment's
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
        setContentView(R.layout.activity_quiz_detial_layout);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        submissionHolder.setOnClickListener(this);
        bindAssignmentViews();

        loadTask = new DetailLoadTask();
        loadTask.execute();

        // Screen analytics and the event log both record the same "quizdetail" name on each
        // creation.
        AppUtils.sendAnalyticsScreen("quizdetail");
        EventLogger.logEvent("quizdetail");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A load cancelled in onStop starts again when the screen is back.
        if (loadTask != null && loadTask.isCancelled()) {
            loadTask = new DetailLoadTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadTask != null) {
            // Only a running task is cancelled. cancel(true) may interrupt the request, and a
            // cancelled AsyncTask skips onPostExecute, so no views are touched after stop.
            // onStart runs the load again.
            if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
        }
    }

    /**
     * A non-static inner class, so it holds the activity and writes its fields, which is why
     * onStop cancels it.
     */
    @SuppressLint("StaticFieldLeak")
    private class DetailLoadTask extends AsyncTask<Void, Void, Integer> {

        // Result codes: 1 loaded, 2 offline, 3 server error, 4 unauthorized, 5 forbidden, 7 other failure.
        @Override
        protected Integer doInBackground(Void... voids) {

            // No network gives code 2 at once, without building a request.
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;

            // The "12345" marker means no real id is known, so the assignment's test id is used;
            // activeAssignment must then be non-null. Both branches post the empty JSON object
            // "{}".
            Request request
                    = testId.equalsIgnoreCase("12345") ? (new Request.Builder())
                    .url("https://assessment.example/api/test/take/" + activeAssignment.getTestID())
                    .post(RequestBody.create(MediaTypes.JSON, "{}"))
                    .build()
                    :
                    (new Request.Builder())
                            .url("https://assessment.example/api/test/take/" + testId)
                            .post(RequestBody.create(MediaTypes.JSON, "{}"))
                            .build();

            // The call is synchronous, which is allowed here only because doInBackground runs off
            // the main thread.
            try {
                Response response = App.getInstance()
                        .getOkHttpClient()
                        .newCall(request)
                        .execute();
                if (response.isSuccessful()) {
                    // The body can be read only once. Gson parses it into testResponse before code
                    // 1 is returned.
                    testResponse = new Gson().fromJson(Objects.requireNonNull(response.body()).string(), TakeTestResponse.class);
                    return 1;
                }
                // A failing answer's body is not read, so the response is closed here.
                response.close();
                // code() stays readable after close. Codes 500 and 503 map to 3, 401 to 4 and 403
                // to 5; any other failing code, such as 404, falls through to 7.
                if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 403) {
                    return 5;
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Reached for unmapped HTTP codes and for network or JSON parse failures caught above.
            return 7;
        }

        /**
         * Runs on the main thread and only when the task was not cancelled. The spinner is hidden
         * for every result, and code 7 does nothing more.
         */
        @Override
        protected void onPostExecute(Integer result) {
            progress.setVisibility(View.GONE);
            // Codes 2, 3 and 5 map to status dialogs 1, 2 and 3 in AppUtils.
            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizDetailActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, QuizDetailActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizDetailActivity.this);
            } else if (6 == result) {
                loadTask = new DetailLoadTask();
                loadTask.execute();

            } else if (4 == result) {
                // An unauthorized answer opens login in a fresh task and clears the existing task,
                // this screen included.
                Intent intent = new Intent(QuizDetailActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == result) {

                // Only a quiz opened as new (701) asks the dashboard to update, since taking it
                // changes its state there.
                if (status == 701) {
                    Intent startedInQuizDashBoard = new Intent("QuizDashboardUpdate");
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(startedInQuizDashBoard);
                }

                // Every successful load asks listeners to reload recent assignments, whatever the
                // status.
                Intent reloadRecentAssignments = new Intent("Reload_Recent_Assignments");
                LocalBroadcastManager.getInstance(App.getInstance())
                        .sendBroadcast(reloadRecentAssignments);

                // Lessons are bound last, after testResponse has been set by doInBackground.
                bindReadingLessons();
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the spinner shows for each load,
         * including the one restarted in onStart.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the test's reading lessons as cards, each with a thumbnail, title, play button and
     * favourite toggle.
     */
    private class LessonAdapter
            extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {

        /**
         * The list from testResponse is kept as given, so getItemCount assumes it is non-null,
         * which bindReadingLessons checks before building the adapter.
         */
        List<Lesson> lessons;

        LessonAdapter(List<Lesson> lessons) {
            this.lessons = lessons;
        }

        class LessonViewHolder
                extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView titleView;
            ImageView playButton;
            ImageView favouriteButton;

            private LessonViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.lesson_tumbnail);
                titleView = itemView.findViewById(R.id.title);
                playButton = itemView.findViewById(R.id.play);
                favouriteButton = itemView.findViewById(R.id.favourite_lesson);
            }
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        @Override
        public void onBindViewHolder(LessonViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Picasso crops and fits the thumbnail to the view, and shows the preview drawable
            // both while loading and when loading fails.
            App.getInstance()
                    .getPicasso().load(lessons.get(position).getLessonThumbnailURL())
                    .centerCrop()
                    .fit()
                    .config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(QuizDetailActivity.this,
                            R.drawable.ic_preview_image))
                    .error(Objects.requireNonNull(ContextCompat.getDrawable(QuizDetailActivity.this,
                            R.drawable.ic_preview_image)))
                    .into(holder.thumbnail);

            holder.titleView.setText(lessons.get(position).getLessonDisplayName());

            // The icon is chosen by AppUtils.hasStoredKey on the lesson id, the same check the
            // favourite click uses to choose between removing and adding.
            if (AppUtils.hasStoredKey(lessons.get(position).getLesson_id())) {
                holder.favouriteButton.setImageResource(R.drawable.ic_marked);
            } else {
                holder.favouriteButton.setImageResource(R.drawable.ic_mark);
            }

            // The listener captures the position from bind time; notifyDataSetChanged rebinds
            // every row, so each listener is replaced with the current position.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent
                            = new Intent(QuizDetailActivity.this, LessonPlayActivity.class);

                    intent.putExtra("lesson",
                            (new Gson()).toJson(lessons.get(position)));
                    // The homework id comes from testResponse, which is set because the list is
                    // only built after a successful load.
                    intent.putExtra("lessonHomeworkId", testResponse.getTestDetails().getHomeworkId());
                    intent.putExtra("type", 2005);
                    startActivity(intent);
                }
            });

            // Toggles the lesson in the favourites map kept by AppSettings, then saves the whole
            // map back.
            holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.hasStoredKey(lessons.get(position).getLesson_id())) {
                        HashMap<String, Lesson> favouriteList
                                = AppSettings.getFavouriteLessons();
                        favouriteList.remove(lessons.get(position).getLesson_id());
                        AppSettings.setFavouriteLessons(favouriteList);

                    } else {
                        // When no favourites have been saved yet, a new map is created holding
                        // just this lesson, keyed by its lesson id.
                        if (AppSettings.getFavouriteLessons() == null) {
                            HashMap<String, Lesson> favouriteList
                                    = new HashMap<>();
                            favouriteList.put(lessons.get(position).getLesson_id(), lessons.get(position));
                            AppSettings.setFavouriteLessons(favouriteList);
                        } else {
                            HashMap<String, Lesson> favouriteList
                                    = AppSettings.getFavouriteLessons();
                            favouriteList.put(lessons.get(position).getLesson_id(), lessons.get(position));
                            AppSettings.setFavouriteLessons(favouriteList);
                        }

                        // A toast appears only when a lesson is added; removing one is silent.
                        AppUtils.showToastOnUiThread(QuizDetailActivity.this,
                                getString(R.string.favourite_message_added));

                    }
                    // A full refresh redraws each favourite icon from the updated state, and the
                    // "Favourite_topic" broadcast tells other screens the favourites changed.
                    notifyDataSetChanged();
                    Intent intent = new Intent("Favourite_topic");
                    LocalBroadcastManager.getInstance(App.getInstance())
                            .sendBroadcast(intent);

                }
            });


        }

        @Override
        public QuizDetailActivity.LessonAdapter.LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView adds the item view itself.
            View itemView
                    = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reading_card_item_layout, parent, false);

            return new QuizDetailActivity.LessonAdapter.LessonViewHolder(itemView);

        }
    }

}
