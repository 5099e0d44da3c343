/*
 * Shows a quiz dashboard of four status counts (new, in progress, submitted, past due), each on a
 * card with a count text and an alert icon. A FetchDashboardTask posts the stored user as JSON off
 * the main thread and puts the parsed DashboardDetails in the shared dashboard field. Back on the
 * main thread it either shows a status dialog or calls updateCounts to refresh the cards. Fetches
 * start on every onResume, on pull-to-refresh and on a local QuizDashboardUpdate broadcast.
 * Tapping a card with a nonzero count records that count through AppUtils.saveNestedValue and
 * opens AssignmentListActivity for that status, while scrolling shows or hides the host's tab
 * layout.
 */
package com.elnerix.prasso.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.AssignmentListActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.models.DashboardDetails;
import com.elnerix.prasso.models.UserEntity;

import settings.AppSettings;

import network.MediaTypes;

import app.net.AppUtils;

import com.google.gson.Gson;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onAttach and used by onCreate and onDestroy to reach LocalBroadcastManager, so it
     * only holds a value once the fragment is attached.
     */
    Context context;
    /**
     * The most recently started fetch; onRefresh cancels only this one, while onResume and the
     * broadcast receiver replace it without cancelling.
     */
    FetchDashboardTask dashboardTask;
    @BindView(R.id.inprogress_count)
    TextView inProgressCount;
    @BindView(R.id.inprogress_assignment_alert)
    ImageView inprogressAssignmentAlertIndicator;
    @BindView(R.id.inprogress_assignment_card)
    CardView inprogressAssignmentCard;
    /**
     * Elapsed-realtime timestamp of the last accepted click, read by onClick for its 1.5 second
     * window.
     */
    long lastClickTime = 0;
    @BindView(R.id.quiz_scroll)
    NestedScrollView nestedScrollView;
    @BindView(R.id.new_assignment_alert)
    ImageView newAssignmentAlertIndicator;
    @BindView(R.id.new_assignment_card)
    CardView newAssignmentCard;
    @BindView(R.id.new_count)
    TextView newCount;
    @BindView(R.id.past_due_assignment_alert)
    ImageView pastDueAssignmentAlertIndicator;
    @BindView(R.id.past_due_count)
    TextView pastDueCount;
    /**
     * Bound with an optional lookup, so it is null when the layout has no label id.
     */
    @BindView(R.id.label)
    View pastDueLabel;
    @BindView(R.id.pastdue_assignment_card)
    CardView pastdueAssignmentCard;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.submit_count)
    TextView submitCount;
    @BindView(R.id.submitted_assignment_alert)
    ImageView submittedAssignmentAlertIndicator;
    @BindView(R.id.submitted_assignment_card)
    CardView submittedAssignmentCard;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.content)
    LinearLayout content;
    /**
     * Host activity cast in onAttach; the scroll listener and the card transitions use it without
     * a null check, while updateCounts checks it.
     */
    HomeActivity homeActivity;
    private BroadcastReceiver dashboardUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check, so any other intent delivered to this receiver
            // starts no fetch.
            if (intent.getAction() != null && intent.getAction().equals("QuizDashboardUpdate")) {
                QuizFragment.this.dashboardTask = new FetchDashboardTask("QuizDashboardUpdate");
                QuizFragment.this.dashboardTask.execute();
            }
        }
    };
    /**
     * Starts as an empty DashboardDetails so updateCounts and onClick never read null before the
     * first fetch; doInBackground replaces it on the worker thread, and AsyncTask runs
     * onPostExecute after that.
     */
    DashboardDetails dashboard = new DashboardDetails();

    /**
     * Result codes: 1 success with data, 2 no network, 3 no stored user or a rejected or unusable
     * response, 7 any other HTTP failure or an IO or JSON exception.
     */
    @SuppressLint({"StaticFieldLeak"})
    private class FetchDashboardTask extends AsyncTask<Void, Void, Integer> {
        // Only logs which trigger started the fetch: onResume, onRefresh or the broadcast action.
        public FetchDashboardTask(String message) {
            Log.d("QuizFragment1233", message);
        }

        @Override
        protected void onPreExecute() {
            // The task can start while the fragment is detached, and setLoadingState needs
            // resources and the bound views.
            if (QuizFragment.this.isAdded()) {
                QuizFragment.this.setLoadingState(true);
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Checked first so that no request is built when offline.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            // The stored user, serialised by Gson, becomes the request body; without one nothing
            // is sent and the result is 3.
            UserEntity user = AppSettings.getUser();
            if (user == null) {
                return 3;
            }
            Request request = new Request.Builder().url("https://portal.example/api/student/dashboard/quiz").post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(user))).build();
            // try-with-resources closes the response and its body on every return path.
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String responseStr = Objects.requireNonNull(response.body()).string();
                    JSONObject rootObj = new JSONObject(responseStr);
                    // For an HTTP-successful reply: a missing code gives 3, code 200 with data
                    // gives 1, code 200 without data gives 3, and code 400 gives 3. Any other
                    // code, such as 401, falls through to the HTTP status checks below, where a
                    // 2xx status gives 7.
                    if (!rootObj.has("code")) {
                        return 3;
                    }
                    int statusCode = rootObj.getInt("code");
                    if (statusCode == 200) {
                        if (rootObj.has("data")) {
                            QuizFragment.this.dashboard = new Gson().fromJson(rootObj.getJSONObject("data").toString(), DashboardDetails.class);
                            return 1;
                        }
                        return 3;
                    } else if (statusCode == 400) {
                        return 3;
                    }
                }
                // Reached for non-2xx replies and for JSON codes other than 200 or 400. HTTP 400,
                // 500 and 503 give 3, and anything else, such as 404, gives 7.
                if (response.code() == 400) {
                    return 3;
                } else {
                    if (response.code() == 500 || response.code() == 503) {
                        return 3;
                    }
                    return 7;
                }
            } catch (IOException | JSONException e) {
                // After the exception is logged, control falls to the final return of 7.
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // All UI work is skipped if the fragment was detached while the request ran; otherwise
            // both the progress bar and the swipe spinner are cleared before any dialog shows.
            if (QuizFragment.this.isAdded()) {
                QuizFragment.this.setLoadingState(false);
                QuizFragment.this.swipeRefreshLayout.setRefreshing(false);
                // Each failure code maps to a different kind number for showStatusDialog; success
                // is handled last.
                if (result == 2) {
                    AppUtils.showStatusDialog(1, QuizFragment.this.context);
                } else if (result == 7) {
                    AppUtils.showStatusDialog(4, QuizFragment.this.context);
                } else if (result == 3) {
                    AppUtils.showStatusDialog(2, QuizFragment.this.context);
                } else if (result == 1) {
                    // Seeds the four stored per-status counts only while no quiz total has been
                    // stored. It must run before updateCounts, which stores the quiz total, so
                    // later fetches skip the seeding.
                    if (AppSettings.getDashboardTotalCount() == null || AppSettings.getDashboardTotalCount().get(QuizFragment.this.getString(R.string.quiz)) == null) {
                        AppUtils.saveNestedValue(QuizFragment.this.getString(R.string.quiz), QuizFragment.this.getString(R.string.new_), QuizFragment.this.dashboard.getNewCount());
                        AppUtils.saveNestedValue(QuizFragment.this.getString(R.string.quiz), QuizFragment.this.getString(R.string.inprogress), QuizFragment.this.dashboard.getInProgressCount());
                        AppUtils.saveNestedValue(QuizFragment.this.getString(R.string.quiz), QuizFragment.this.getString(R.string.submitted), QuizFragment.this.dashboard.getSubmittedCount());
                        AppUtils.saveNestedValue(QuizFragment.this.getString(R.string.quiz), QuizFragment.this.getString(R.string.past_due), QuizFragment.this.dashboard.getPastDueCount());
                    }
                    QuizFragment.this.updateCounts();
                }
            }
        }
    }

    /**
     * Writes each count zero-padded to two digits and sets each alert icon from
     * AppUtils.isCountExceeded on the stored value. It then stores the quiz total in the shared
     * total map and notifies the host when the quiz tab is showing. Zero counts are replaced by a
     * dash at the end. For example, 7 shows as "07", 12 as "12", and 0 first as "00", then as the
     * dash.
     */
    private void updateCounts() {
        newCount.setText(dashboard.getNewCount() < 10 ? "0" + dashboard.getNewCount() : String.valueOf(dashboard.getNewCount()));
        inProgressCount.setText(dashboard.getInProgressCount() < 10 ? "0" + dashboard.getInProgressCount() : String.valueOf(dashboard.getInProgressCount()));
        submitCount.setText(dashboard.getSubmittedCount() < 10 ? "0" + dashboard.getSubmittedCount() : String.valueOf(dashboard.getSubmittedCount()));
        pastDueCount.setText(dashboard.getPastDueCount() < 10 ? "0" + dashboard.getPastDueCount() : String.valueOf(dashboard.getPastDueCount()));

        // INVISIBLE rather than GONE keeps the icon's space, so the card layout does not shift
        // when the alert toggles.
        if (AppUtils.isCountExceeded(getString(R.string.quiz), getString(R.string.new_), dashboard.getNewCount())) {
            newAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            newAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        if (AppUtils.isCountExceeded(getString(R.string.quiz), getString(R.string.inprogress), dashboard.getInProgressCount())) {
            inprogressAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            inprogressAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        if (AppUtils.isCountExceeded(getString(R.string.quiz), getString(R.string.submitted), dashboard.getSubmittedCount())) {
            submittedAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            submittedAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        if (AppUtils.isCountExceeded(getString(R.string.quiz), getString(R.string.past_due), dashboard.getPastDueCount())) {
            pastDueAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            pastDueAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        // Both branches put the quiz total under the quiz title key and save the map; when a map
        // already exists, entries under other keys are kept.
        if (AppSettings.getDashboardTotalCount() == null) {
            HashMap<String, Integer> totalCounts = new HashMap<>();
            totalCounts.put(getString(R.string.quiz), dashboard.getTotalCount());
            AppSettings.setDashboardTotalCount(totalCounts);
        } else {
            HashMap<String, Integer> totalCounts = AppSettings.getDashboardTotalCount();
            totalCounts.put(getString(R.string.quiz), dashboard.getTotalCount());
            AppSettings.setDashboardTotalCount(totalCounts);
        }
        // The host's total is refreshed only when the quiz tab is the selected one.
        if (homeActivity != null && homeActivity.getCurrentTabTitle().equals(getString(R.string.quiz))) {
            homeActivity.updateTotalCount(getString(R.string.quiz));
        }
        // These checks run after the padded text is set, so a zero count ends as the dash and
        // never as "00".
        if (dashboard.getNewCount() == 0) {
            newCount.setText(getString(R.string.dash));
        }
        if (dashboard.getInProgressCount() == 0) {
            inProgressCount.setText(getString(R.string.dash));
        }
        if (dashboard.getSubmittedCount() == 0) {
            submitCount.setText(getString(R.string.dash));
        }
        if (dashboard.getPastDueCount() == 0) {
            pastDueCount.setText(getString(R.string.dash));
        }
    }


    /**
     * Cross-fades content and progress over the system short animation duration. Visibility is set
     * at once and set again when each fade ends.
     */
    private void setLoadingState(final boolean isLoading) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Loading hides the content at once, so its fade-out is not seen; when loading ends, the
        // content becomes visible and fades up to full alpha.
        this.content.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        this.content.animate().setDuration(shortAnimTime).alpha(isLoading ? 0.0f : 1.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QuizFragment.this.content.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
        });
        this.progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.progress.animate().setDuration(shortAnimTime).alpha(isLoading ? 1.0f : 0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QuizFragment.this.progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so only the new
        // task updates the UI.
        if (this.dashboardTask != null && this.dashboardTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.dashboardTask.cancel(true);
        }
        this.dashboardTask = new FetchDashboardTask("onRefresh");
        this.dashboardTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate, which needs this context to register the receiver; the cast fails
        // if the host is not a HomeActivity.
        this.context = context;
        this.homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within 1.5 seconds
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1500L) {
            // The timestamp is taken before the card checks, so a tap on a zero-count card also
            // starts the 1.5 second window.
            this.lastClickTime = SystemClock.elapsedRealtime();
            Intent intent;
            ActivityOptionsCompat transitionActivityOptions;
            if (v == this.newAssignmentCard) {
                // A zero count returns without opening a list or calling updateCounts.
                if (this.dashboard.getNewCount() == 0) {
                    return;
                }
                // Stores the current count for this status before opening the list. For example,
                // with 3 new quizzes, 3 is stored under quiz and new, and updateCounts then
                // recomputes the alert against it.
                AppUtils.saveNestedValue(getString(R.string.quiz), getString(R.string.new_), this.dashboard.getNewCount());
                intent = new Intent(this.context, AssignmentListActivity.class);
                // Each card passes its own status flag (701 to 704) as a string, with originflag
                // Quiz.
                intent.putExtra("statusflag", String.valueOf(701));
                intent.putExtra("originflag", "Quiz");
                // The tapped card is the shared element, named "transition", and the transition is
                // made from homeActivity.
                transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this.homeActivity, v, "transition");
                ContextCompat.startActivity(this.context, intent, transitionActivityOptions.toBundle());
            } else if (v == this.inprogressAssignmentCard) {
                if (this.dashboard.getInProgressCount() == 0) {
                    return;
                }
                AppUtils.saveNestedValue(getString(R.string.quiz), getString(R.string.inprogress), this.dashboard.getInProgressCount());
                intent = new Intent(this.context, AssignmentListActivity.class);
                intent.putExtra("statusflag", String.valueOf(702));
                intent.putExtra("originflag", "Quiz");
                transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this.homeActivity, v, "transition");
                ContextCompat.startActivity(this.context, intent, transitionActivityOptions.toBundle());
            } else if (v == this.submittedAssignmentCard) {
                if (this.dashboard.getSubmittedCount() == 0) {
                    return;
                }
                AppUtils.saveNestedValue(getString(R.string.quiz), getString(R.string.submitted), this.dashboard.getSubmittedCount());
                intent = new Intent(this.context, AssignmentListActivity.class);
                intent.putExtra("statusflag", String.valueOf(703));
                intent.putExtra("originflag", "Quiz");
                transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this.homeActivity, v, "transition");
                ContextCompat.startActivity(this.context, intent, transitionActivityOptions.toBundle());
            } else if (v == this.pastdueAssignmentCard) {
                if (this.dashboard.getPastDueCount() == 0) {
                    return;
                }
                AppUtils.saveNestedValue(getString(R.string.quiz), getString(R.string.past_due), this.dashboard.getPastDueCount());
                intent = new Intent(this.context, AssignmentListActivity.class);
                intent.putExtra("statusflag", String.valueOf(704));
                intent.putExtra("originflag", "Quiz");
                transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this.homeActivity, v, "transition");
                ContextCompat.startActivity(this.context, intent, transitionActivityOptions.toBundle());
            }
            // Reached after any card that opened a list and after clicks on views that match no
            // card.
            updateCounts();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered until onDestroy, so broadcasts still start fetches while
        // the view is destroyed and recreated.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.dashboardUpdateReceiver, new IntentFilter("QuizDashboardUpdate"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_quiz_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.dashboardUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new fetch starts on every resume, including the first display.
        this.dashboardTask = new FetchDashboardTask("onResume");
        this.dashboardTask.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since the view fields are null until the generated binding
        // fills them.
        ButterKnife.bind(this, view);
        this.newAssignmentCard.setOnClickListener(this);
        this.inprogressAssignmentCard.setOnClickListener(this);
        this.submittedAssignmentCard.setOnClickListener(this);
        this.pastdueAssignmentCard.setOnClickListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the tab layout and scrolling up shows it; reaching the top
                // or bottom also shows it. The bottom is the child's height minus the viewport
                // height, for example 2400 − 1600 = 800.
                if (scrollY > oldScrollY) {
                    QuizFragment.this.homeActivity.hideTabLayout();
                }
                if (scrollY < oldScrollY) {
                    QuizFragment.this.homeActivity.showTabLayout();
                }
                if (scrollY == 0) {
                    QuizFragment.this.homeActivity.showTabLayout();
                }
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    QuizFragment.this.homeActivity.showTabLayout();
                }
            }
        });

        // Sets the pull-to-refresh spinner to the accent colour.
        this.swipeRefreshLayout.setColorSchemeColors(App.getInstance().getResources().getColor(R.color.colorAccent));
    }
}
