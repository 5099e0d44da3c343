/*
 * Shows a dashboard of four assignment-status counts (new, in progress, submitted, past due) and
 * lets the user open the assignment list for one status. A DashboardLoadTask posts the stored user
 * as JSON on a background thread and replaces dashboardDetails with the parsed result. Back on the
 * main thread it calls updateCounts, which redraws the cards, the change dots and the tab total
 * kept in AppSettings. A load starts on every onResume, on pull-to-refresh and on a local
 * "WorksheetDashboardUpdate" broadcast, whose receiver is registered in onCreate and removed in
 * onDestroy. Scrolling tells HomeActivity to hide or show its tab bar.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.AssignmentListActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.models.DashboardDetails;
import com.elnerix.prasso.models.UserEntity;

import settings.AppSettings;
import app.net.AppUtils;
import com.google.gson.Gson;
import network.MediaTypes;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all four cards and the refresh listener for the swipe
 * container. ButterKnife fills the view fields in onViewCreated, so they are null before that.
 */
public class WorksheetFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.new_assignment_card)
    CardView newAssignmentCard;
    @BindView(R.id.inprogress_assignment_card)
    CardView inprogressAssignmentCard;
    @BindView(R.id.submitted_assignment_card)
    CardView submittedAssignmentCard;
    @BindView(R.id.pastdue_assignment_card)
    CardView pastdueAssignmentCard;
    @BindView(R.id.label)
    View pastDueLabel;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.new_count)
    TextView newCount;
    @BindView(R.id.inprogress_count)
    TextView inProgressCount;
    @BindView(R.id.submit_count)
    TextView submitCount;
    @BindView(R.id.past_due_count)
    TextView pastDueCount;
    @BindView(R.id.worksheet_scroll)
    NestedScrollView nestedScrollView;
    /**
     * Set in onAttach, which runs before onCreate, so the broadcast registration in onCreate and
     * the unregistration in onDestroy can both use it.
     */
    Context context;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.new_assignment_alert)
    ImageView newAssignmentAlertIndicator;
    @BindView(R.id.inprogress_assignment_alert)
    ImageView inprogressAssignmentAlertIndicator;
    @BindView(R.id.submitted_assignment_alert)
    ImageView submittedAssignmentAlertIndicator;
    @BindView(R.id.past_due_assignment_alert)
    ImageView pastDueAssignmentAlertIndicator;

    /**
     * Cast from getActivity in onAttach, so the cast throws ClassCastException if any other
     * activity hosts this fragment.
     */
    HomeActivity homeActivity;
    /**
     * The most recently started load; onRefresh cancels it if it is still running, while onResume
     * and the broadcast receiver just replace the reference.
     */
    DashboardLoadTask loadTask;
    /**
     * Elapsed-realtime milliseconds of the last accepted card click, used to drop clicks that come
     * within 1500 ms of it.
     */
    long lastClickTime = 0;
    /**
     * Starts empty so the count getters can be read before the first load finishes; each
     * successful load replaces the whole object.
     */
    DashboardDetails dashboardDetails = new DashboardDetails();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onResume, so updates still start loads while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("WorksheetDashboardUpdate"));

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_worksheet_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every @BindView field through WorksheetFragment_ViewBinding; every view access
        // below depends on this having run.
        ButterKnife.bind(this, view);



        newAssignmentCard.setOnClickListener(this);
        inprogressAssignmentCard.setOnClickListener(this);
        submittedAssignmentCard.setOnClickListener(this);
        pastdueAssignmentCard.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Toggles the HomeActivity tab bar by scroll direction: a downward move hides it and an
        // upward move shows it.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy)
            {
                if(y > oldy)
                {
                    //scroll down
                    homeActivity.hideTabLayout();

                }
                if(y < oldy)
                {
                    //scroll up
                    homeActivity.showTabLayout();

                }
                // These checks run after the direction checks, so reaching the top or the bottom
                // edge shows the bar again even on a downward move.
                if(y==0)
                {
                    //top scroll
                    homeActivity.showTabLayout();

                }
                // The largest scroll offset is the child's height minus the viewport's height;
                // with a 2400 px child in a 1600 px view, y == 800 means the bottom.
                if(y == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())
                {
                    //bottom scroll
                    homeActivity.showTabLayout();

                }
            }
        });

        // Takes the spinner colour from the application's resources rather than the fragment's
        // context.
        swipeRefreshLayout.setColorSchemeColors(App.getInstance().getResources().getColor(R.color.colorAccent));
    }
    @Override
    public void onClick(View v) {

        // Debounce: a tap within 1500 ms of the last accepted one is ignored, so a double tap
        // can't start the list activity twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent;

        if(v == newAssignmentCard)
        {
            // A card with no assignments does nothing, but lastClickTime has already been updated,
            // so the 1500 ms window still applies.
            if(dashboardDetails.getNewCount()==0)
                return;
            // Saves the current count under the worksheet/new keys; updateCounts below passes the
            // same keys to isCountExceeded when it decides whether to show this card's dot.
            AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.new_),dashboardDetails.getNewCount());

            intent = new Intent(context, AssignmentListActivity.class);
            // AssignmentListActivity gets this card's status code as a string plus the origin
            // label; the other three cards differ only in code, keys and count.
            intent.putExtra("statusflag",String.valueOf(701));
            intent.putExtra("originflag","Worksheet");
            // Shared-element transition from the tapped card, matched through the transition name
            // "transition".
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context,intent,options.toBundle());
        }
        else if(v == inprogressAssignmentCard)
        {
            if(dashboardDetails.getInProgressCount()==0)
                return;
            AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.inprogress),dashboardDetails.getInProgressCount());

            intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag",String.valueOf(702));
            intent.putExtra("originflag","Worksheet");
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context,intent,options.toBundle());
        }
        else if(v == submittedAssignmentCard)
        {
            if(dashboardDetails.getSubmittedCount()==0)
                return;
            AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.submitted),dashboardDetails.getSubmittedCount());

            intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag",String.valueOf(703));
            intent.putExtra("originflag","Worksheet");
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context,intent,options.toBundle());
        }
        else if(v == pastdueAssignmentCard)
        {
            if(dashboardDetails.getPastDueCount()==0)
                return;
            AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.past_due),dashboardDetails.getPastDueCount());

            intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag",String.valueOf(704));
            intent.putExtra("originflag","Worksheet");
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context,intent,options.toBundle());
        }
        // Runs after every click that passes the debounce, so the dots are rechecked against the
        // values just saved.
        updateCounts();
    }

    private void updateCounts() {
        // Pads single digits with a leading zero, so 7 shows as "07" and 12 as "12". Zero counts
        // are replaced with the dash string at the end of this method.
        newCount.setText(dashboardDetails.getNewCount() < 10 ? "0" + dashboardDetails.getNewCount() : String.valueOf(dashboardDetails.getNewCount()));
        inProgressCount.setText(dashboardDetails.getInProgressCount() < 10 ? "0" + dashboardDetails.getInProgressCount() : String.valueOf(dashboardDetails.getInProgressCount()));
        submitCount.setText(dashboardDetails.getSubmittedCount() < 10 ? "0" + dashboardDetails.getSubmittedCount() : String.valueOf(dashboardDetails.getSubmittedCount()));
        pastDueCount.setText(dashboardDetails.getPastDueCount() < 10 ? "0" + dashboardDetails.getPastDueCount() : String.valueOf(dashboardDetails.getPastDueCount()));

        // Show dot for count change
        if(AppUtils.isCountExceeded(getString(R.string.worksheet),getString(R.string.new_),
                dashboardDetails.getNewCount()))
        {
            newAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the dot's space, unlike GONE, so the card layout does not shift when
            // the dot toggles.
            newAssignmentAlertIndicator.setVisibility(View.INVISIBLE);

        }
        if(AppUtils.isCountExceeded(getString(R.string.worksheet),getString(R.string.inprogress),
                dashboardDetails.getInProgressCount()))
        {
            inprogressAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            inprogressAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        if(AppUtils.isCountExceeded(getString(R.string.worksheet),getString(R.string.submitted),
                dashboardDetails.getSubmittedCount()))
        {
            submittedAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            submittedAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }
        if(AppUtils.isCountExceeded(getString(R.string.worksheet),getString(R.string.past_due),
                dashboardDetails.getPastDueCount()))
        {
            pastDueAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            pastDueAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }

        // AppSettings keeps a map of per-tab totals keyed by tab title. The first run creates it
        // with just the worksheet entry; later runs overwrite that entry in the stored map. In
        // both cases the map is written back.
        if(AppSettings.getDashboardTotalCount() ==null)
        {
            HashMap assignMap = new HashMap<String, Integer>();
            assignMap.put(getString(R.string.worksheet),dashboardDetails.getTotalCount());

            AppSettings.setDashboardTotalCount(assignMap);

        }
        else
        {
            HashMap assignMap = AppSettings.getDashboardTotalCount();
            assignMap.put(getString(R.string.worksheet),dashboardDetails.getTotalCount());
            AppSettings.setDashboardTotalCount(assignMap);
        }
        // Only the tab currently on screen has its header total refreshed; equals is called on
        // getCurrentTabTitle's result, so that result must not be null.
        if(homeActivity!=null && homeActivity.getCurrentTabTitle().equals(getString(R.string.worksheet)))
        {
            homeActivity.updateTotalCount(getString(R.string.worksheet));
        }

        // These run after the numeric text is set, so a zero count shows the dash string instead
        // of "00".
        if(dashboardDetails.getNewCount()==0)
            newCount.setText(getString(R.string.dash));
        if(dashboardDetails.getInProgressCount()==0)
            inProgressCount.setText(getString(R.string.dash));
        if(dashboardDetails.getSubmittedCount()==0)
            submitCount.setText(getString(R.string.dash));
        if(dashboardDetails.getPastDueCount()==0)
            pastDueCount.setText(getString(R.string.dash));

    }

    /**
     * Cross-fades between the content and the spinner over the platform's short animation time.
     */
    private void showLoading(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again when the fade ends, so the final state holds even if
        // the alpha animation is cut short.
        content.setVisibility(show ? View.GONE : View.VISIBLE);
        content.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    // Result codes: 1 success, 2 no network, 3 failed, 7 request error
    @SuppressLint("StaticFieldLeak")
    private class DashboardLoadTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // The request is a POST to this endpoint whose body is the stored user serialized by
            // Gson.
            String dashboardUri = "https://api.example/api/student/dashboard/worksheets";

            // Without a network connection the task ends before any request is built.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            UserEntity user = AppSettings.getUser();
            // With no stored user there is nothing to send, so the load reports failure.
            if (user == null)
                return 3;

            String postBody = new Gson().toJson(user);

            Request dashboardRequest = new Request.Builder()
                    .url(dashboardUri)
                    .post(RequestBody.create(MediaTypes.JSON, postBody))
                    .build();
            // execute blocks this background thread; try-with-resources closes the response on
            // every path, including the early returns.
            try (Response response = App.getInstance().getOkHttpClient().newCall(dashboardRequest).execute()) {
                if (response.isSuccessful()) {
                    String responseString = Objects.requireNonNull(response.body()).string();
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Both the HTTP status and the JSON "code" field are checked, so a 2xx
                    // response still fails unless code is 200 and a data object is present.
                    if (!jsonObject.has("code"))
                        return 3;
                    int code = jsonObject.getInt("code");

                    if (code == HttpURLConnection.HTTP_OK) {
                        if (!jsonObject.has("data"))
                            return 3;
                        jsonObject = jsonObject.getJSONObject("data");
                        // Assigned on the background thread and read by onPostExecute on the main
                        // thread afterwards; Gson maps the fields of the data object onto
                        // DashboardDetails.
                        dashboardDetails = new Gson().fromJson(jsonObject.toString(), DashboardDetails.class);
                        return 1;
                    } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        return 3;
                    }
                }
                // Reached when the HTTP status is not 2xx, or when the JSON code is neither 200
                // nor 400. Statuses 500, 503 and 400 give 3, and any other status falls through to
                // 7.
                if(response.code()==HttpURLConnection.HTTP_INTERNAL_ERROR ||response.code()==HttpURLConnection.HTTP_UNAVAILABLE)
                    return 3;
                else if (response.code()==HttpURLConnection.HTTP_BAD_REQUEST)
                    return 3;


            } catch (IOException | JSONException e) {
                // Network and JSON parse errors are only logged, and then fall through to result
                // 7.
                e.printStackTrace();
            }

            return 7;
        }

        @Override
        protected void onPostExecute(Integer code) {
            // The fragment may have been detached while the request ran; its views and getString
            // would then fail, so the result is dropped.
            if (!isAdded())
                return;
            // Both the centre spinner and the pull-to-refresh spinner stop for every result,
            // before any dialog appears.
            showLoading(false);
            swipeRefreshLayout.setRefreshing(false);
            // Each non-success code picks a status dialog; dashboardDetails keeps its earlier
            // values, so the counts on screen stay as they were.
            if (2 == code) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == code) {
                AppUtils.showStatusDialog(4, context);
            } else if (3 == code) {
                AppUtils.showStatusDialog(2, context);
            } else if (1 == code) {
                // On a load with no stored worksheet total, the live counts are saved as the
                // baseline, so no dots appear for them. Later loads leave the saved values alone,
                // so isCountExceeded compares against values saved by earlier loads or card
                // clicks.
                if(AppSettings.getDashboardTotalCount() ==null || AppSettings.getDashboardTotalCount().get(getString(R.string.worksheet))==null) {
                    AppUtils.saveNestedValue(getString(R.string.worksheet), getString(R.string.new_), dashboardDetails.getNewCount());
                    AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.inprogress),dashboardDetails.getInProgressCount());
                    AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.submitted),dashboardDetails.getSubmittedCount());
                    AppUtils.saveNestedValue(getString(R.string.worksheet),getString(R.string.past_due),dashboardDetails.getPastDueCount());
                }
                updateCounts();
            }
        }

        @Override
        protected void onPreExecute() {
            // showLoading needs resources and views, so it is skipped when the fragment is
            // detached.
            if (!isAdded())
                return;
            showLoading(true);
        }


    }

    @Override
    public void onRefresh() {

        // A running load is cancelled before the new one starts; a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so only the new task updates the views.
        if(loadTask !=null && loadTask.getStatus()==AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
        }
        loadTask = new DashboardLoadTask();
        // execute queues the task on AsyncTask's serial executor, so loads run one at a time.
        loadTask.execute();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A broadcast with no action is ignored, and only the registered action starts a
                // new load.
                if(intent.getAction()==null)
                    return;

                if(intent.getAction().equals("WorksheetDashboardUpdate")) {
                    loadTask = new DashboardLoadTask();
                    loadTask.execute();
                }
            }
        };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the foreground reloads, so the counts refresh after the user comes back
        // from AssignmentListActivity.
        loadTask = new DashboardLoadTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Uses the context saved in onAttach to undo the registration made in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);

    }
}
