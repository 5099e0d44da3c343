/*
 * Shows one list of a student's assignments of a single kind (quiz, reading or worksheet) and a
 * single status, both chosen by string extras on the launching intent. onCreate reads those
 * extras, sets the toolbar and header for the status, binds an empty adapter and, half a second
 * later, starts a background task. That task posts the stored user as JSON to the kind's endpoint
 * with a status query. On success it replaces the shared assignment list and hands it to the
 * adapter, which uses one row layout for every row and opens the matching detail or score screen
 * on tap; failure codes end in a status dialog.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.UserEntity;
import com.elnerix.prasso.models.aqc.ActiveAssignment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.MediaTypes;
import settings.AppSettings;
import app.net.AppUtils;
import app.net.EventLogger;
import ui.LayoutUtils;

/**
 * Implements OnClickListener only for the toolbar back arrow; list rows install their own click
 * listeners inside the adapter.
 */
public class AssignmentListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * runnables posted here run on that thread, where AsyncTask.execute has to be called.
     */
    final Handler handler = new Handler();
    /**
     * Starts as the empty list given to the adapter. The load task reassigns this field to a newly
     * parsed list on its worker thread, so the adapter keeps the old object until onPostExecute
     * passes the new one in through setAssignments.
     */
    List<ActiveAssignment> assignments = new LinkedList<>();
    /**
     * These view fields are filled by ButterKnife.bind in onCreate, after setContentView; any use
     * before that sees null.
     */
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.header_image)
    ImageView headerImage;
    @BindView(R.id.detail_image)
    ImageView detailImage;
    /**
     * Parsed from the statusflag extra: 701 new, 702 in progress, 703 submitted, 704 past due, as
     * the title, query and row-colour code map them. It stays 0 when the extra is absent, which
     * matches none of them.
     */
    int status;
    /**
     * One of "Quiz", "Reading" or "Worksheet", compared case-sensitively in every switch here; it
     * picks the analytics event, title noun, endpoint, row layout and detail screen.
     */
    String originFlag;
    /**
     * Created once in onCreate around the initial empty list; it only sees new data through
     * setAssignments followed by notifyDataSetChanged after a successful load.
     */
    AssignmentAdapter adapter;

    /**
     * Wraps the base context with ViewPump so every view this activity inflates passes through its
     * inflation interceptors; it has to happen here, before any layout is inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Closes the screen directly, the same as tapping the toolbar back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the back arrow is registered with this listener, so any other view arriving here is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    /**
     * Copies the two string extras into status and originFlag, then sends one analytics screen and
     * one event named after the kind. statusflag must be a decimal integer string, because
     * Integer.parseInt throws NumberFormatException otherwise. It has to run before
     * setTitleAndHeader and the load task, which both read these fields.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        String statusFlag = intent.getStringExtra("statusflag");
        String origin = intent.getStringExtra("originflag");
        if (statusFlag != null)
            status = Integer.parseInt(statusFlag);
        if (origin != null)
            originFlag = origin;

        // A kind outside the three cases matches nothing, so no analytics are sent.
        switch (originFlag) {
            case "Quiz":
                AppUtils.sendAnalyticsScreen("quiz");
                EventLogger.logEvent("quiz");
                break;
            case "Reading":
                AppUtils.sendAnalyticsScreen("reading");
                EventLogger.logEvent("reading");
                break;
            case "Worksheet":
                AppUtils.sendAnalyticsScreen("worksheet");
                EventLogger.logEvent("worksheet");
                break;
        }
    }

    /**
     * Builds the title as status word, a space, then kind noun; for example status 702 with
     * "Reading" gives the inprogress string followed by the lessons_ string. It also sets the
     * header image, collapsed-toolbar scrim and detail icon for that status. A status outside
     * 701–704 leaves the layout's defaults in place.
     */
    @SuppressLint("SetTextI18n")
    private void setTitleAndHeader() {
        if (status == 701) {
            switch (originFlag) {
                case "Quiz":
                    toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.quizzes));
                    break;
                case "Reading":
                    toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.lessons_));
                    break;
                case "Worksheet":
                    toolbarTitle.setText(getString(R.string.new_) + " " + getString(R.string.worksheets));
                    break;
            }

            // The content scrim is what CollapsingToolbarLayout draws once collapsed; using the
            // same drawable as the header image keeps the collapsed bar matching the expanded
            // header.
            collapsingToolbarLayout.setContentScrim(App.getInstance().
                    getResources().getDrawable(R.drawable.new_header));
            headerImage.setImageResource(R.drawable.new_header);
            detailImage.setImageResource(R.drawable.ic_newdetails);
        }
        if (status == 702) {

            switch (originFlag) {
                case "Quiz":
                    toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.quizzes));
                    break;
                case "Reading":
                    toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.lessons_));
                    break;
                case "Worksheet":
                    toolbarTitle.setText(getString(R.string.inprogress) + " " + getString(R.string.worksheets));
                    break;
            }
            headerImage.setImageResource(R.drawable.in_progress_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().
                    getResources().getDrawable(R.drawable.in_progress_header));
            detailImage.setImageResource(R.drawable.ic_lamp);
        }
        if (status == 703) {

            switch (originFlag) {
                case "Quiz":
                    toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.quizzes));
                    break;
                case "Reading":
                    toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.lessons_));
                    break;
                case "Worksheet":
                    toolbarTitle.setText(getString(R.string.submitted) + " " + getString(R.string.worksheets));
                    break;
            }
            headerImage.setImageResource(R.drawable.submitted_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().
                    getResources().getDrawable(R.drawable.submitted_header));
            detailImage.setImageResource(R.drawable.ic_submitteddetails);
        }
        if (status == 704) {

            switch (originFlag) {
                case "Quiz":
                    toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.quizzes));
                    break;
                case "Reading":
                    toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.lessons_));
                    break;
                case "Worksheet":
                    toolbarTitle.setText(getString(R.string.pastdue) + " " + getString(R.string.worksheets));
                    break;
            }
            headerImage.setImageResource(R.drawable.pastdue_header);
            collapsingToolbarLayout.setContentScrim(App.getInstance().
                    getResources().getDrawable(R.drawable.pastdue_header));
            detailImage.setImageResource(R.drawable.ic_pastduedetails);
        }
    }

    /**
     * Swaps the list and the progress bar, fading each over the platform's short animation time.
     * With loading true, the list goes GONE and fades to alpha 0 while the spinner becomes VISIBLE
     * and fades to 1; false reverses both. Each visibility is set at once and applied again by the
     * end listener when its fade finishes.
     */
    private void setLoading(final boolean loading) {
        int shortDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        list.setVisibility(loading ? View.GONE : View.VISIBLE);
        list.animate()
                .setDuration(shortDuration)
                .alpha(loading ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        list.setVisibility(loading ? View.GONE : View.VISIBLE);
                    }
                });
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        progress.animate()
                .setDuration(shortDuration)
                .alpha(loading ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * The order matters: extras first, because setTitleAndHeader and the adapter read status and
     * originFlag; setContentView before ButterKnife.bind; and bind before any view field is
     * touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_assignment_list_layout);
        ButterKnife.bind(this);

        back.setOnClickListener(this);
        setTitleAndHeader();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        list.setLayoutManager(linearLayoutManager);
        adapter = new AssignmentAdapter(assignments);
        list.setAdapter(adapter);
        LayoutUtils.animate(list);

        // The first load is posted 500 ms later on the main-thread handler instead of running
        // inline, so it starts after onCreate returns and execute is called on the main thread, as
        // AsyncTask requires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadAssignmentsTask().execute();
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the list off the main thread and reports one integer code to onPostExecute: 1
     * success, 2 no network, 3 no stored user or a rejected or malformed reply, 5 for reply code
     * 403, 7 for anything else. As an inner class it reads status and originFlag, and updates
     * views, through the enclosing activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadAssignmentsTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Runs on the main thread before the request, hiding the list behind the spinner.
         */
        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Preconditions are checked in order, network first and then the stored user, and each
            // returns its code before any request is built.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            UserEntity user = AppSettings.getUser();
            if (user == null) {
                return 3;
            }

            // Maps the numeric status to the query value, with 703 sent as "completed"; any other
            // status leaves statusName null.
            String statusName = null;
            if (AssignmentListActivity.this.status == 701) {
                statusName = "new";
            } else if (AssignmentListActivity.this.status == 702) {
                statusName = "in_progress";
            } else if (AssignmentListActivity.this.status == 703) {
                statusName = "completed";
            } else if (AssignmentListActivity.this.status == 704) {
                statusName = "past_due";
            }

            // The endpoint depends only on the kind, and the status travels as a query parameter.
            // For example, 701 with "Worksheet" builds the worksheets endpoint with status=new
            // appended.
            String url = null;
            switch (originFlag) {
                case "Quiz":
                    url = "https://school.example/api/student/quiz";
                    break;
                case "Reading":
                    url = "https://school.example/api/student/readings";
                    break;
                case "Worksheet":
                    url = "https://school.example/api/student/worksheets";
                    break;
            }
            HttpUrl parsed = HttpUrl.parse(url);
            assert parsed != null;
            HttpUrl.Builder builder = parsed.newBuilder();
            builder.addQueryParameter("status", statusName);

            String resolvedUrl = builder.build().toString();
            // The whole stored user is serialised with Gson and sent as the JSON POST body,
            // alongside the status query on the URL.
            Request request = new Request.Builder()
                    .url(resolvedUrl)
                    .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(user)))
                    .build();
            try {
                // execute() blocks this worker thread until the reply arrives; an IOException here
                // goes to the catch and ends as 7.
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                // A non-2xx HTTP status skips envelope parsing and goes straight to the HTTP-code
                // checks after close.
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    String responseString = response.body().string();
                    // The body is an envelope with an integer code and, when that code is 200, a
                    // data array of assignments. A reply with no code, or code 200 with no data,
                    // gives 3.
                    JSONObject responseJSON = new JSONObject(responseString);

                    if (responseJSON.has("code")) {
                        int code = responseJSON.getInt("code");
                        if (code == 200) {
                            if (responseJSON.has("data")) {
                                JSONArray data = responseJSON.getJSONArray("data");
                                // Gson turns the data array into a new ActiveAssignment list, and
                                // the TypeToken keeps the element type through erasure. The
                                // adapter does not see this list until onPostExecute.
                                assignments = new Gson().fromJson(data.toString(), new TypeToken<List<ActiveAssignment>>() {
                                }.getType());
                                // Every status except submitted (703) is sorted by
                                // ActiveAssignment's natural ordering; submitted lists keep the
                                // order the server sent.
                                if (AssignmentListActivity.this.status != 703)
                                    Collections.sort(assignments);
                                return 1;
                            } else {
                                return 3;
                            }
                        } else if (code == 400)
                            return 3;
                        else if (code == 403)
                            return 5;
                    } else {
                        return 3;
                    }
                }
                // Reached when the HTTP status was not successful, or when the envelope code was
                // not 200, 400 or 403. After the body is closed, the HTTP code decides: 400, 500
                // or 503 give 3, and anything else falls through to 7. For example, HTTP 404 gives
                // 7, and so does HTTP 200 carrying code 401.
                response.close();
                if (response.code() == 400)
                    return 3;
                if (response.code() == 500 || response.code() == 503)
                    return 3;

            } catch (IOException | JSONException e) {
                // JSON errors end here and yield 7, including a code or data value of the wrong
                // type, since getInt and getJSONArray throw JSONException on a mismatch.
                e.printStackTrace();
            }
            return 7;
        }

        /**
         * Runs on the main thread. It stops the spinner, then maps the task code to a dialog
         * number for AppUtils.showStatusDialog: 2 to 1, 3 to 2, 5 to 3, 7 to 4. Only code 1
         * touches the adapter.
         */
        @Override
        protected void onPostExecute(Integer result) {
            setLoading(false);
            if (2 == result)
                AppUtils.showStatusDialog(1, AssignmentListActivity.this);
            if (7 == result)
                AppUtils.showStatusDialog(4, AssignmentListActivity.this);
            else if (3 == result)
                AppUtils.showStatusDialog(2, AssignmentListActivity.this);
            else if (5 == result)
                AppUtils.showStatusDialog(3, AssignmentListActivity.this);
            else if (6 == result)
                new LoadAssignmentsTask().execute();
            else if (4 == result) {
                // Opens the login screen as the root of a new task, clearing this activity's task.
                Intent intent = new Intent(AssignmentListActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == result) {
                // Hands the adapter the list the task built; notifyDataSetChanged then rebinds
                // every visible row.
                adapter.setAssignments(assignments);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds ActiveAssignment rows. All rows share one view type chosen from originFlag, so each
     * screen only ever runs one branch of the bind switch. Its list field is separate from the
     * activity's field and changes only through setAssignments.
     */
    private class AssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ActiveAssignment> assignments;

        AssignmentAdapter(List<ActiveAssignment> assignments) {
            this.assignments = assignments;
        }

        @Override
        public int getItemCount() {
            return assignments.size();
        }

        /**
         * Returns 0, 1 or 2 for quiz, reading or worksheet; onCreateViewHolder and
         * onBindViewHolder switch on the same numbers, so all three must stay in step.
         */
        @Override
        public int getItemViewType(int position) {
            switch (originFlag) {
                case "Quiz":
                    return 0;
                case "Reading":
                    return 1;
                case "Worksheet":
                    return 2;
            }
            return 100;
        }

        void setAssignments(List<ActiveAssignment> assignments) {
            this.assignments = assignments;
        }

        /**
         * Inflates with attachToRoot false, because RecyclerView attaches each row itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.quiz_list_item_layout, parent, false);
                    return new QuizViewHolder(view);
                case 1:
                    view = inflater.inflate(R.layout.reading_list_item_layout, parent, false);
                    return new ReadingViewHolder(view);
                case 2:
                    view = inflater.inflate(R.layout.worksheet_list_item_layout, parent, false);
                    return new WorksheetViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null element is skipped, so that row keeps whatever it was last bound to.
            final ActiveAssignment m = assignments.get(position);
            if (m == null)
                return;

            // Held assignments stay in the list, so positions still line up with the data, but
            // their row is hidden and given zero size so it takes no space.
            if (m.getIsHold() == 1) {
                ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(params);
            } else if (holder.itemView.getVisibility() == View.GONE) {
                // A recycled held row is shown again at the size its layout gives.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Branches on the holder's view type, which getItemViewType derived from originFlag,
            // so each cast below matches the holder created for that type.
            switch (holder.getItemViewType()) {
                case 0: {

                    final QuizViewHolder h = (QuizViewHolder) holder;
                    h.title.setText(m.getTitle());
                    h.topicName.setText(m.getTopics());
                    h.totalQuestion.setText(String.valueOf(m.getNo_of_questions()));
                    // Submitted quizzes show the submission date instead of a due time, or "-"
                    // when the server sent none.
                    if (status == 703) {
                        h.dueLabel.setText(getString(R.string.submitted_on));
                        h.dueDate.setText(m.getSubmittedDate() != null ?
                                AppUtils.formatDate(m.getSubmittedDate()) : "-");
                        h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    } else {
                        // The due text depends on the format field, compared in lower case.
                        // "days", "hours" or "minutes" render the due value plus a unit word
                        // through due_date_formate, in red for hours and minutes. Any other format
                        // shows the raw due value under the plain due label. For example, format
                        // "Hours" with due "5" gives a red due-in line built from 5 and the hours
                        // string. getFormat must not be null here.
                        switch (m.getFormat().toLowerCase()) {
                            case "days": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.day)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                                break;
                            }
                            case "hours": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.hours)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                break;
                            }
                            case "minutes": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.minutes)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                break;
                            }
                            default: {
                                h.dueLabel.setText(getString(R.string.due));
                                h.dueDate.setText(m.getDueDate());
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                            }
                        }
                    }
                    // The label and count colours follow the status, so every row on one screen
                    // shares them.
                    if (status == 701) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color._new));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color._new));

                    } else if (status == 702) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));

                    } else if (status == 703) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.submit));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.submit));

                    } else if (status == 704) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                    }

                    // A zero count hides the whole count block; the else shows it again, because a
                    // recycled row may have been hidden.
                    if (m.getNo_of_questions() == 0) h.totalQuestionHolder.setVisibility(View.GONE);
                    else {
                        h.totalQuestionHolder.setVisibility(View.VISIBLE);
                        h.totalQuestion.setText(String.valueOf(m.getNo_of_questions()));
                    }
                    // Final copies let the click listener pass these exact views as shared
                    // transition elements.
                    final View countView = h.totalQuestion;
                    final View titleView = h.title;
                    final View topicView = h.topicName;
                    final View dueDateView = h.dueDate;


                    // Each bind installs a fresh listener that captures this row's assignment m,
                    // so a recycled card opens the item it shows now.
                    h.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Submitted quizzes open the score card, with the assignment as Gson
                            // JSON under activeAssignment and a slide animation. Other statuses
                            // open the quiz detail, which also receives the status as a string.
                            if (status == 703) {
                                Intent intent = new Intent(AssignmentListActivity.this, ScoreCardActivity.class);
                                intent.putExtra("activeAssignment", new Gson().toJson(m));
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                            } else {
                                Intent intent = new Intent(AssignmentListActivity.this, QuizDetailActivity.class);
                                intent.putExtra("statusflag", String.valueOf(status));
                                intent.putExtra("activeAssignment", new Gson().toJson(m));
                                // On Lollipop and later, five views travel as shared elements
                                // under the names CardTransition, Title, DueDate, TotalQuestion
                                // and Topic; the detail screen has to give its own views matching
                                // names. Older versions pass only the card, through the compat
                                // call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                                            AssignmentListActivity.this,
                                            new Pair<View, String>(v, "CardTransition"),
                                            new Pair<View, String>(titleView, "Title"),
                                            new Pair<View, String>(dueDateView, "DueDate"),
                                            new Pair<View, String>(countView, "TotalQuestion"),
                                            new Pair<View, String>(topicView, "Topic")
                                    );

                                    ContextCompat.startActivity(AssignmentListActivity.this, intent, options.toBundle());
                                } else
                                ContextCompat.startActivity(AssignmentListActivity.this, intent,
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(AssignmentListActivity.this, v, "CardTransition").toBundle());
                            }


                        }
                    });

                    break;
                }
                case 1: {

                    // Reading rows use getTopic and the lesson count where quiz rows use getTopics
                    // and the question count.
                    final ReadingViewHolder h = (ReadingViewHolder) holder;
                    h.title.setText(m.getTitle());
                    h.topicName.setText(m.getTopic());
                    if (m.getLessonObjList() != null && m.getLessonObjList().size() > 0) {
                        // Only the first lesson's thumbnail is loaded, cropped to fill the image
                        // view, with the preview drawable shown while loading and on error.
                        // requireNonNull throws at once if that drawable cannot be resolved.
                        App.getInstance().getPicasso().load(m.getLessonObjList().get(0).getLessonThumbnailURL())
                                .centerCrop().fit().config(Bitmap.Config.ARGB_8888).placeholder(ContextCompat.getDrawable(AssignmentListActivity.this, R.drawable.ic_preview_image))
                                .error(Objects.requireNonNull(ContextCompat.getDrawable(AssignmentListActivity.this, R.drawable.ic_preview_image))).into(h.thumbnail);
                    } else {
                        // With no lessons, the preview drawable is set directly, so a recycled row
                        // drops its previous picture.
                        h.thumbnail.setImageResource(R.drawable.ic_preview_image);
                    }

                    // Submitted readings take their date from the nested submission status instead
                    // of getSubmittedDate, which quizzes and worksheets use; without it the row
                    // shows "-".
                    if (status == 703) {
                        h.dueLabel.setText(getString(R.string.submitted_on));
                        h.dueDate.setText(m.getSubmissionStatus() != null ? AppUtils.formatDate(m.getSubmissionStatus().getSubmittedOn()) : "-");
                        h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    } else {
                        // Same due-format rules as the quiz row: days in black, hours and minutes
                        // in red, anything else raw under the plain due label.
                        switch (m.getFormat().toLowerCase()) {
                            case "days": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.day)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                                break;
                            }
                            case "hours": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.hours)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                break;
                            }
                            case "minutes": {
                                h.dueLabel.setText(getString(R.string.due_in));
                                h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.minutes)));
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                break;
                            }
                            default: {
                                h.dueLabel.setText(getString(R.string.due));
                                h.dueDate.setText(m.getDueDate());
                                h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                            }
                        }

                    }
                    if (status == 701) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color._new));
                        h.numberOfLesson.setTextColor(App.getInstance().getResources().getColor(R.color._new));

                    } else if (status == 702) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
                        h.numberOfLesson.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
                    } else if (status == 703) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.submit));
                        h.numberOfLesson.setTextColor(App.getInstance().getResources().getColor(R.color.submit));

                    } else if (status == 704) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                        h.numberOfLesson.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                    }

                    // A zero lesson count hides the lesson block; otherwise it is shown again and
                    // filled in, which undoes any hiding left from recycling.
                    if (m.getNoOfLessons() == 0)
                        h.totalLessonHolder.setVisibility(View.GONE);
                    else {
                        h.totalLessonHolder.setVisibility(View.VISIBLE);
                        h.numberOfLesson.setText(String.valueOf(m.getNoOfLessons()));
                    }
                    final View countView = h.numberOfLesson;
                    final View titleView = h.title;
                    final View topicView = h.topicName;
                    final View dueDateView = h.dueDate;


                    h.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Readings open ReadingDetailActivity for every status, including
                            // submitted. The lesson-count view is shared under the TotalQuestion
                            // name.
                            Intent intent = new Intent(AssignmentListActivity.this, ReadingDetailActivity.class);
                            intent.putExtra("statusflag", String.valueOf(status));
                            intent.putExtra("activeAssignment", new Gson().toJson(m));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                                        AssignmentListActivity.this,
                                        new Pair<View, String>(v, "CardTransition"),
                                        new Pair<View, String>(titleView, "Title"),
                                        new Pair<View, String>(dueDateView, "DueDate"),
                                        new Pair<View, String>(countView, "TotalQuestion"),
                                        new Pair<View, String>(topicView, "Topic")
                                );

                                ContextCompat.startActivity(AssignmentListActivity.this, intent, options.toBundle());
                            } else
                                ContextCompat.startActivity(AssignmentListActivity.this, intent,
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(AssignmentListActivity.this, v, "CardTransition").toBundle());


                        }
                    });


                    break;
                }
                case 2: {
                    // Worksheet rows are bound like quiz rows, apart from their click target.
                    final WorksheetViewHolder h = (WorksheetViewHolder) holder;
                    h.title.setText(m.getTitle());
                    h.topicName.setText(m.getTopics());
                    // Submitted worksheets show the submission date, or "-" when there is none.
                    if (status == 703) {
                        h.dueLabel.setText(getString(R.string.submitted_on));
                        h.dueDate.setText(m.getSubmittedDate() != null ? AppUtils.formatDate(m.getSubmittedDate()) : "-");
                        h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    } else {
                        switch (m.getFormat().toLowerCase()) {
                                case "days": {
                                    h.dueLabel.setText(getString(R.string.due_in));
                                    h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.day)));
                                    h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                                    break;
                                }
                                case "hours": {
                                    h.dueLabel.setText(getString(R.string.due_in));
                                    h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.hours)));
                                    h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                    break;
                                }
                                case "minutes": {
                                    h.dueLabel.setText(getString(R.string.due_in));
                                    h.dueDate.setText(getString(R.string.due_date_formate, m.getDueDate(), getString(R.string.minutes)));
                                    h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                                    break;
                                }
                                default: {
                                    h.dueLabel.setText(getString(R.string.due));
                                    h.dueDate.setText(m.getDueDate());
                                    h.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                                }
                            }

                            }
                    if (status == 701) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color._new));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color._new));

                    } else if (status == 702) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
                    } else if (status == 703) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.submit));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.submit));

                    } else if (status == 704) {
                        h.label.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                        h.totalQuestion.setTextColor(App.getInstance().getResources().getColor(R.color.pastdue));
                    }

                    // A zero question count hides the count block, and the else shows it again for
                    // recycled rows.
                    if (m.getNo_of_questions() == 0) h.totalQuestionHolder.setVisibility(View.GONE);
                    else {
                        h.totalQuestionHolder.setVisibility(View.VISIBLE);
                        h.totalQuestion.setText(String.valueOf(m.getNo_of_questions()));
                    }
                    final View countView = h.totalQuestion;
                    final View titleView = h.title;
                    final View topicView = h.topicName;
                    final View dueDateView = h.dueDate;


                    h.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Worksheets open WorksheetDetailActivity for every status, never the
                            // score card, with the same extras and shared elements as the other
                            // detail screens.
                            Intent intent = new Intent(AssignmentListActivity.this, WorksheetDetailActivity.class);
                            intent.putExtra("statusflag", String.valueOf(status));
                            intent.putExtra("activeAssignment", new Gson().toJson(m));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                                        AssignmentListActivity.this,
                                        new Pair<View, String>(v, "CardTransition"),
                                        new Pair<View, String>(titleView, "Title"),
                                        new Pair<View, String>(dueDateView, "DueDate"),
                                        new Pair<View, String>(countView, "TotalQuestion"),
                                        new Pair<View, String>(topicView, "Topic")
                                );

                                ContextCompat.startActivity(AssignmentListActivity.this, intent, options.toBundle());
                            } else
                                ContextCompat.startActivity(AssignmentListActivity.this, intent,
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(AssignmentListActivity.this, v, "CardTransition").toBundle());

                        }
                    });

                }
            }
        }


        /**
         * Looks up each row view once when the holder is created, so binding only sets values.
         */
        class QuizViewHolder extends RecyclerView.ViewHolder {
            TextView totalQuestion, title, topicName, dueDate, label, dueLabel;
            CardView card;
            LinearLayout totalQuestionHolder;

            QuizViewHolder(View view) {
                super(view);
                totalQuestion = view.findViewById(R.id.total_question);
                title = view.findViewById(R.id.title);
                topicName = view.findViewById(R.id.topic_name);
                dueDate = view.findViewById(R.id.due_date);
                label = view.findViewById(R.id.label);
                card = view.findViewById(R.id.assignment_card);
                totalQuestionHolder = view.findViewById(R.id.total_question_holder);
                dueLabel = view.findViewById(R.id.due_label);
            }
        }

        /**
         * Reading rows carry a thumbnail and a RelativeLayout lesson-count block in place of the
         * question-count block.
         */
        class ReadingViewHolder extends RecyclerView.ViewHolder {
            TextView numberOfLesson, title, topicName, dueDate, label, dueLabel;
            RelativeLayout totalLessonHolder;
            CardView card;
            ImageView thumbnail;


            ReadingViewHolder(View view) {
                super(view);
                numberOfLesson = view.findViewById(R.id.number_of_lesson);
                title = view.findViewById(R.id.title);
                topicName = view.findViewById(R.id.topic_name);
                dueDate = view.findViewById(R.id.due_date);
                label = view.findViewById(R.id.label);
                totalLessonHolder = view.findViewById(R.id.total_lesson_holder);
                card = view.findViewById(R.id.assignment_card);
                dueLabel = view.findViewById(R.id.due_label);
                thumbnail = view.findViewById(R.id.lesson_tumbnail);
            }
        }

        /**
         * Holds the same views as the quiz holder; it is used for worksheet rows.
         */
        class WorksheetViewHolder extends RecyclerView.ViewHolder {

            TextView title, topicName, dueDate, totalQuestion, label, dueLabel;
            LinearLayout totalQuestionHolder;
            CardView card;

            WorksheetViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                topicName = view.findViewById(R.id.topic_name);
                dueDate = view.findViewById(R.id.due_date);
                card = view.findViewById(R.id.assignment_card);
                totalQuestion = view.findViewById(R.id.total_question);
                label = view.findViewById(R.id.label);
                totalQuestionHolder = view.findViewById(R.id.total_question_holder);
                dueLabel = view.findViewById(R.id.due_label);

            }


        }
    }
}
