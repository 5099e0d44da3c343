/*
 * Drives the reading dashboard tab: it loads the student's assignment counts from the server,
 * shows them on four status cards, and lists a fixed set of lessons under them. A
 * DashboardLoadTask is started on resume, on pull-to-refresh and on a local
 * "ReadingDashboardUpdate" broadcast. Its background step replaces dashboardDetails, and its
 * completion step redraws the counts through updateCounts. Tapping a card with a non-zero count
 * records that count through AppUtils and opens AssignmentListActivity. The fragment expects a
 * HomeActivity host and a stored user; both are used without fallbacks.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.AssignmentListActivity;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.models.DashboardDetails;
import com.elnerix.prasso.models.Learning;
import com.elnerix.prasso.models.Reading.ReadingAdapter;
import com.elnerix.prasso.models.UserEntity;

import settings.AppSettings;

import app.net.AppUtils;

import network.MediaTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the four cards and its own refresh listener for the swipe
 * container, so both paths end in this class.
 */
public class ReadingFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.reading_scroll)
    NestedScrollView nestedScrollView;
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
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.new_count)
    TextView newCount;
    @BindView(R.id.inprogress_count)
    TextView inProgressCount;
    @BindView(R.id.submit_count)
    TextView submitCount;
    @BindView(R.id.past_due_count)
    TextView pastDueCount;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the most recently started load; onRefresh reads it to cancel a load that is still
     * running before starting another.
     */
    DashboardLoadTask loadTask;
    @BindView(R.id.new_assignment_alert)
    ImageView newAssignmentAlertIndicator;
    @BindView(R.id.inprogress_assignment_alert)
    ImageView inprogressAssignmentAlertIndicator;
    @BindView(R.id.submitted_assignment_alert)
    ImageView submittedAssignmentAlertIndicator;
    @BindView(R.id.past_due_assignment_alert)
    ImageView pastDueAssignmentAlertIndicator;
    /**
     * Filled once per view creation from loadLessonsJson and handed to the ReadingAdapter; it is
     * cleared before refilling, so a recreated view does not repeat entries.
     */
    private ArrayList<Learning> lessons = new ArrayList<>();

    /**
     * Set in onAttach by casting the host activity, so it is null before attach; the scroll
     * listener calls it without a null check.
     */
    HomeActivity homeActivity;

    Context context;
    /**
     * Time of the last accepted card tap on the elapsedRealtime clock, used to drop taps that come
     * within 1500 ms of it.
     */
    long lastClickTime = 0;
    /**
     * Starts empty and is replaced by each successful load; the click handler and updateCounts
     * read whatever the last successful load left here.
     */
    DashboardDetails dashboardDetails = new DashboardDetails();

    public ReadingFragment() {
    }

    /**
     * Starts a new load for each "ReadingDashboardUpdate" broadcast; it does not cancel a load
     * already in progress, unlike onRefresh.
     */
    private BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no action is ignored, so the equals call below never runs on null.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("ReadingDashboardUpdate")) {
                loadTask = new DashboardLoadTask("ReadingDashboardUpdate");
                loadTask.execute();
            }
        }
    };

    /**
     * Redraws the four counts and their alert icons from dashboardDetails, stores the reading
     * total for the host activity, then shows a dash for any zero count.
     */
    private void updateCounts() {
        // Counts below 10 get a leading zero: 7 is shown as "07", while 12 is shown as "12".
        newCount.setText(dashboardDetails.getNewCount() < 10 ? "0" + dashboardDetails.getNewCount() : String.valueOf(dashboardDetails.getNewCount()));
        inProgressCount.setText(dashboardDetails.getInProgressCount() < 10 ? "0" + dashboardDetails.getInProgressCount() : String.valueOf(dashboardDetails.getInProgressCount()));
        submitCount.setText(dashboardDetails.getSubmittedCount() < 10 ? "0" + dashboardDetails.getSubmittedCount() : String.valueOf(dashboardDetails.getSubmittedCount()));
        pastDueCount.setText(dashboardDetails.getPastDueCount() < 10 ? "0" + dashboardDetails.getPastDueCount() : String.valueOf(dashboardDetails.getPastDueCount()));

        // Each alert icon is shown only when AppUtils.isCountExceeded returns true for the reading
        // section, that status and the current count; INVISIBLE keeps its layout space when
        // hidden.
        if (AppUtils.isCountExceeded(getString(R.string.reading), getString(R.string.new_), dashboardDetails.getNewCount())) {
            newAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            newAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }

        if (AppUtils.isCountExceeded(getString(R.string.reading), getString(R.string.inprogress), dashboardDetails.getInProgressCount())) {
            inprogressAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            inprogressAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }

        if (AppUtils.isCountExceeded(getString(R.string.reading), getString(R.string.submitted), dashboardDetails.getSubmittedCount())) {
            submittedAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            submittedAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }

        if (AppUtils.isCountExceeded(getString(R.string.reading), getString(R.string.past_due), dashboardDetails.getPastDueCount())) {
            pastDueAssignmentAlertIndicator.setVisibility(View.VISIBLE);
        } else {
            pastDueAssignmentAlertIndicator.setVisibility(View.INVISIBLE);
        }


        // Creates the shared totals map on first use, otherwise updates the reading entry in place
        // and writes the map back so other tabs' totals are kept.
        if (AppSettings.getDashboardTotalCount() == null) {
            HashMap<String, Integer> totalCounts = new HashMap<>();
            totalCounts.put(getString(R.string.reading), dashboardDetails.getTotalCount());
            AppSettings.setDashboardTotalCount(totalCounts);
        } else {
            HashMap<String, Integer> totalCounts = AppSettings.getDashboardTotalCount();
            totalCounts.put(getString(R.string.reading), dashboardDetails.getTotalCount());
            AppSettings.setDashboardTotalCount(totalCounts);
        }

        // Only the visible tab refreshes its total in the host, so a load finishing in the
        // background does not disturb another tab's display.
        if (homeActivity != null && homeActivity.getCurrentTabTitle().equals(getString(R.string.reading)))
            homeActivity.updateTotalCount(getString(R.string.reading));

        // Runs after the padding above, so a zero count shows the dash string instead of "00".
        if (dashboardDetails.getNewCount() == 0) newCount.setText(getString(R.string.dash));
        if (dashboardDetails.getInProgressCount() == 0) inProgressCount.setText(getString(R.string.dash));
        if (dashboardDetails.getSubmittedCount() == 0) submitCount.setText(getString(R.string.dash));
        if (dashboardDetails.getPastDueCount() == 0) pastDueCount.setText(getString(R.string.dash));

    }


    /**
     * With show true, hides the content and shows the progress bar; with false, does the reverse,
     * fading alpha over the platform's short animation time.
     */
    private void animateContentVisibility(final boolean show) {

        int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The end visibility is set before the fade starts and again when it ends, so the final
        // state holds even if the animation is cut short.
        content.setVisibility(show ? View.GONE : View.VISIBLE);
        content.animate()
                .setDuration(animationDuration)
                .alpha(show ? 0.0F : 1.0F)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        content.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.animate()
                .setDuration(animationDuration)
                .alpha(show ? 1.0F : 0.0F)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progress.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Cancels a running load first, so only the newest refresh reaches onPostExecute; a
        // cancelled AsyncTask skips onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new DashboardLoadTask("onRefresh");
        loadTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity is not a HomeActivity.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // SystemClock.elapsedRealtime is monotonic, so wall-clock changes do not affect this
        // check. For example, a tap at 10000 ms after one at 9000 ms differs by 1000 ms and is
        // dropped, while a tap at 10600 ms is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        if (v == newAssignmentCard) {
            // A card with a zero count opens nothing and returns before updateCounts, though
            // lastClickTime has already been updated.
            if (dashboardDetails.getNewCount() == 0) return;
            // Stores the count being opened under the reading section and this status, which
            // AppUtils.isCountExceeded reads later for the alert icons.
            AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.new_), dashboardDetails.getNewCount());
            Intent intent = new Intent(context, AssignmentListActivity.class);
            // Each card sends its own statusflag value as a string, with "Reading" as originflag,
            // so the list screen can tell which set to show.
            intent.putExtra("statusflag", String.valueOf(701));
            intent.putExtra("originflag", "Reading");
            // The tapped card is the shared element of the scene transition, under the transition
            // name "transition".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context, intent, options.toBundle());
        } else if (v == inprogressAssignmentCard) {
            if(dashboardDetails.getInProgressCount() == 0) return;
            AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.inprogress), dashboardDetails.getInProgressCount());    //Used for saving seen count

            Intent intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag", String.valueOf(702));
            intent.putExtra("originflag", "Reading");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context, intent, options.toBundle());
        } else if (v == submittedAssignmentCard) {
            if(dashboardDetails.getSubmittedCount() == 0) return;
            AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.submitted), dashboardDetails.getSubmittedCount());
            Intent intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag", String.valueOf(703));
            intent.putExtra("originflag", "Reading");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context, intent, options.toBundle());
        } else if (v == pastdueAssignmentCard) {
            if(dashboardDetails.getPastDueCount() == 0) return;
            AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.past_due), dashboardDetails.getPastDueCount());
            Intent intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("statusflag", String.valueOf(704));
            intent.putExtra("originflag", "Reading");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, v, "transition");
            ContextCompat.startActivity(context, intent, options.toBundle());
        }
        // Redraws the alert icons right after the seen count was saved, so the tapped card's icon
        // reflects the new saved value.
        updateCounts();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context stored in onAttach, which runs before onCreate; the receiver stays
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(dashboardReceiver,
                new IntentFilter("ReadingDashboardUpdate")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reading_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same LocalBroadcastManager instance that registerReceiver used in
        // onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dashboardReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display and each return from the assignment
        // list.
        loadTask = new DashboardLoadTask("onResume");
        loadTask.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A non-static inner task, so it can reach the fragment's views and dashboardDetails; the
     * isAdded checks keep its UI steps from running on a detached fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private class DashboardLoadTask extends AsyncTask<Void, Void, Integer> {

        public DashboardLoadTask(String source) {
            Log.d("ReadingFragment1233", source);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // If the fragment was detached while loading, nothing is updated, since getString and
            // the views need an attached fragment.
            if (!isAdded()) return;
            animateContentVisibility(false);
            swipeRefreshLayout.setRefreshing(false);
            // Maps the result from doInBackground: 2 means no network, 7 is the fallback for
            // errors and unhandled responses, 3 means no stored user or a rejected response, and 1
            // means dashboardDetails was replaced.
            if (2 == result) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, context);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, context);
            } else if (1 == result) {

                // When no reading total has been stored yet, saves the current counts as the seen
                // values first; updateCounts then stores the total, so this happens only until the
                // reading key exists.
                if (AppSettings.getDashboardTotalCount() == null || AppSettings.getDashboardTotalCount().get(getString(R.string.reading)) == null) {
                    AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.new_), dashboardDetails.getNewCount());
                    AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.inprogress), dashboardDetails.getInProgressCount());
                    AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.submitted), dashboardDetails.getSubmittedCount());
                    AppUtils.saveNestedValue(getString(R.string.reading), getString(R.string.past_due), dashboardDetails.getPastDueCount());
                }

                updateCounts();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the progress bar while loading; returns early if the fragment is no longer
            // added.
            if (!isAdded()) return;
            animateContentVisibility(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns codes instead of touching views, since this method runs off the main thread.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            UserEntity user = AppSettings.getUser();
            if (user == null) return 3;

            String studentDashboardURL = "https://portal.example/api/student/dashboard/readings";

            // POSTs the stored user, serialized by Gson as JSON, to the readings dashboard
            // endpoint.
            Request request = new Request.Builder()
                    .url(studentDashboardURL)
                    .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(user)))
                    .build();
            // try-with-resources closes the OkHttp response, and with it the body, on every return
            // path.
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {

                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (!jsonObject.has("code"))
                        return 3;
                    int responseCode = jsonObject.getInt("code");

                    // A JSON code of 200 with a data object gives 1; a missing code, missing data,
                    // or code 400 gives 3. Any other JSON code falls through to the HTTP status
                    // check below.
                    if (responseCode == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            dashboardDetails = new Gson().fromJson(data.toString(), DashboardDetails.class);
                            return 1;
                        } else return 3;
                    } else if (responseCode == 400) {
                        return 3;
                    }
                }

                // Only a failed HTTP response with status 400, 500 or 503 reaches 3 here. A
                // successful HTTP response always has a 2xx status, so one whose JSON code is,
                // say, 401 goes on to return 7.
                if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 400) {
                    return 3;
                }


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Reached on IOException, JSONException or any response not handled above.
            return 7;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound field is used; it fills every @BindView field from this view.
        ButterKnife.bind(this, view);

        UserEntity user = AppSettings.getUser();
        // Throws NullPointerException when no user is stored, so this screen needs a stored user.
        Objects.requireNonNull(user);
        if (user.getUser() != null && user.getUser().getLevel() != null && !user.getUser().getLevel().isEmpty()) {
            if (user.getUser().getRole().equalsIgnoreCase("STU")) {
                String level = user.getUser().getLevel();
                String country = user.getSchoolCountry();
                if (level.equalsIgnoreCase("01") || level.equalsIgnoreCase("02") || level.equalsIgnoreCase("03") || level.equalsIgnoreCase("13")) {
                    // the result of the country check is not used
                    if (!country.equalsIgnoreCase("ZA"))
                        country.equalsIgnoreCase("SA");
                }
            }
        }

        newAssignmentCard.setOnClickListener(this);
        inprogressAssignmentCard.setOnClickListener(this);
        submittedAssignmentCard.setOnClickListener(this);
        pastdueAssignmentCard.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Hides the host's tab bar on downward scroll and shows it on upward scroll, at the top,
        // and at the bottom.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    //Down Scroll
                    homeActivity.hideTabLayout();
                }

                if (scrollY < oldScrollY) {
                    //Up Scroll
                    homeActivity.showTabLayout();
                }

                if (scrollY == 0) {
                    //Top Scroll
                    homeActivity.showTabLayout();
                }

                // The bottom is where scrollY equals the child's measured height minus the
                // viewport height; for example, a 2000 px child in a 1500 px view is at the bottom
                // at 500.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    //Bottom Scroll
                    homeActivity.showTabLayout();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(App.getInstance().getResources().getColor(R.color.colorAccent));

        try {
            JSONObject jsonObject = new JSONObject(loadLessonsJson());

            // getString turns the numeric 200 into "200", so the comparison matches the numeric
            // code.
            if (jsonObject.getString("code").equalsIgnoreCase("200")) {
                lessons.clear();
                // Each entry must have Name, GIFURL, Desc and id; a missing key throws
                // JSONException and stops the loop.
                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                    Learning lesson = new Learning();
                    lesson.setName(jsonObject.getJSONArray("data").getJSONObject(i).getString("Name"));
                    lesson.setGIFURL(jsonObject.getJSONArray("data").getJSONObject(i).getString("GIFURL"));
                    lesson.setDesc(jsonObject.getJSONArray("data").getJSONObject(i).getString("Desc"));
                    lesson.setId(jsonObject.getJSONArray("data").getJSONObject(i).getString("id"));
                    lessons.add(lesson);
                }
            }

        } catch (JSONException e) {
            // After a parse failure, lessons holds only the entries added before it, and the list
            // below is still built from them.
            e.printStackTrace();
        }
        // The lesson list is built in code and added to the content layout, so it shows and hides
        // together with the dashboard content.
        RecyclerView learningList = new RecyclerView(view.getContext());
        learningList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        learningList.setAdapter(new ReadingAdapter(getActivity(), lessons));
        content.addView(learningList);
    }

    /**
     * Returns a fixed JSON payload in the same code/data shape as the parser above expects, with
     * five lesson entries.
     */
    private String loadLessonsJson() {
        return "{\"code\":200,\"message\":\"success\",\"data\":[{\"Name\":\"CA1\",\"GIFURL\":\"https://media.example/revision_gif_images/oneaddsub_anim.gif\",\"Desc\":\"Students get introduced to the number line and learn addition and subtraction using it.\",\"id\":\"Lessons_CA1\"},{\"Name\":\"CA2\",\"GIFURL\":\"https://media.example/revision_gif_images/rshapespatterns.gif\",\"Desc\":\"Students can practice identifying and complete missing patterns.\",\"id\":\"Lessons_CA2\"},{\"Name\":\"CA3\",\"GIFURL\":\"https://media.example/revision_gif_images/oneshapespatterns.gif\",\"Desc\":\"Help students reach their destination by giving them correct directions.\",\"id\":\"Lessons_CA3\"},{\"Name\":\"CA4\",\"GIFURL\":\"https://media.example/revision_gif_images/onemeasurement.gif\",\"Desc\":\"Students learn telling the time with o'clock and also practise comparing measurements.\",\"id\":\"Lessons_CA4\"},{\"Name\":\"CA5\",\"GIFURL\":\"https://media.example/revision_gif_images/onedatahandling.gif\",\"Desc\":\"Sort toy elephants and aliens into different categories. Students will learn to group objects based on their characteristics.\",\"id\":\"Lessons_CA5\"}]}";
    }
}
