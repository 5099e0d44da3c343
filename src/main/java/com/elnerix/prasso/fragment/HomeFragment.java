/*
 * Shows a student's home screen, filled from two network loads and a favourites map kept in
 * AppSettings. DashboardTask posts the stored user as JSON and parses the reply into
 * dashboardDetails. On the main thread, bindDashboard then fills the upcoming assignments row and
 * the recent activity card. LeaderBoardTask posts a GraphQL query, builds rows on its worker
 * thread, and swaps them into the list that LeaderBoardAdapter shares. Both loads start in
 * onViewCreated and again on swipe-to-refresh, and local broadcasts can redraw favourites or
 * reload the dashboard. Tapping an assignment or lesson card serialises the item with Gson into an
 * intent and opens a detail or player screen.
 */
package com.elnerix.prasso.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LessonPlayActivity;
import com.elnerix.prasso.activity.QuizDetailActivity;
import com.elnerix.prasso.activity.ReadingDetailActivity;
import com.elnerix.prasso.activity.WorksheetDetailActivity;
import com.elnerix.prasso.models.HomeDashboardDetails;
import com.elnerix.prasso.models.LeaderBoard;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.RecentActivity;
import com.elnerix.prasso.models.UpcomingAssignment;
import com.elnerix.prasso.models.UserEntity;
import com.elnerix.prasso.models.aqc.ActiveAssignment;

import app.net.AppUtils;
import app.net.PrassoAccess;
import network.MediaTypes;
import settings.AppSettings;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a HomeActivity, because onAttach casts to it. As its own refresh and click
 * listener, the fragment sends swipe gestures to onRefresh and taps on the recent activity and
 * empty message cards to onClick.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    @BindView(R.id.content)
    LinearLayout content;

    /**
     * Set in onAttach, which runs before onCreate, so it is ready when onCreate registers the
     * broadcast receiver.
     */
    Context context;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.recent_activty_layout)
    CardView recentActivityCard;

    @BindView(R.id.refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recent_activty_title)
    TextView recentActivityTopic;

    @BindView(R.id.assignments)
    RecyclerView upcomingList;

    @BindView(R.id.lessons)
    RecyclerView favouriteLessonList;

    @BindView(R.id.lessons_layout)
    CardView favouriteLessonHolder;

    /**
     * The hosting activity, used to hide or show its tabs while scrolling, to switch tabs from the
     * empty message card, and as the source of shared-element transitions.
     */
    HomeActivity homeActivity;

    @BindView(R.id.ongoing_assignment_textView_id)
    TextView ongoingAssignmentTextView;

    @BindView(R.id.no_data_message_layout)
    CardView emptyMessageCard;

    @BindView(R.id.nestedScrollView_id)
    NestedScrollView nestedScrollView;

    @BindView(R.id.lead_recycler_view_id)
    RecyclerView leaderBoardList;

    @BindView(R.id.information_icon_id)
    ImageView infoIcon;

    @BindView(R.id.lead_header_id)
    CardView headerView;

    /**
     * The most recently started dashboard load, kept so that onRefresh can cancel it if it is
     * still running.
     */
    DashboardTask dashboardTask;
    /**
     * Written by DashboardTask on its worker thread. It is read on the main thread only after that
     * task returns 1, first by bindDashboard and later by taps on the recent activity card.
     */
    HomeDashboardDetails dashboardDetails;
    /**
     * Read once in onViewCreated; bindDashboard uses its school country and level when no
     * assignments are present.
     */
    UserEntity user;
    UpcomingAssignmentAdapter upcomingAdapter;
    FavouriteLessonAdapter favouriteLessonAdapter;

    // For LeaderBoard Task
    ArrayList<LeaderBoard> leaderBoards = new ArrayList<>();
    /**
     * Wraps the leaderBoards list object itself, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    LeaderBoardAdapter leaderBoardAdapter;
    LeaderBoardTask leaderBoardTask;

    /**
     * Registered in onCreate and removed in onDestroy, so it keeps receiving while the view is
     * destroyed and rebuilt in between.
     */
    private BroadcastReceiver dashboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent with no action matches neither branch below, and calling equals on a null
            // action would throw, so it returns here first.
            if(intent.getAction() == null){
                return;
            }

            // Only re-reads the favourites map from AppSettings; it makes no network call.
            if (intent.getAction().equals("Favourite_topic")) {
                showFavouriteLessons();
            }

            // Either reload action starts a new DashboardTask; the caller label only goes to the
            // log.
            if(intent.getAction().equals("Reload_upcoming_Assignments")
                    || intent.getAction().equals("Reload_Recent_Assignments")){
                dashboardTask = new DashboardTask("BroadcastReceiver");
                dashboardTask.execute();
            }

        }
    };

    /**
     * Makes a new task on every call, because an AsyncTask instance can be executed only once.
     */
    private void loadLeaderBoard() {
        leaderBoardTask = new LeaderBoardTask();
        leaderBoardTask.execute();
    }

    /**
     * Rebuilds the favourites row from AppSettings on every call and sets a new adapter instead of
     * updating the old one. Lessons appear in the iteration order of the HashMap's values, which
     * need not match the order they were added. Any exception is printed, and the row stays as it
     * was.
     */
    private void showFavouriteLessons() {

        try {

            // When no map is stored, it returns without touching visibility, so the card keeps its
            // previous state.
            if (AppSettings.getFavouriteLessons() == null) {
                return;
            }

            HashMap<String, Lesson> lessonHashMap = AppSettings.getFavouriteLessons();
            List<Lesson> lessons = new ArrayList(lessonHashMap.values());

            // An empty map hides the whole card instead of showing an empty row.
            if (lessons.size() > 0) {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                favouriteLessonList.setLayoutManager(linearLayoutManager);
                favouriteLessonAdapter = new FavouriteLessonAdapter(lessons);
                favouriteLessonList.setAdapter(favouriteLessonAdapter);

                favouriteLessonHolder.setVisibility(View.VISIBLE);

            } else {
                favouriteLessonHolder.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Loads the home dashboard. Result codes: 1 means dashboardDetails was set; 2 means no
     * network; 3 means no stored user, a body without "code" or "data", a body code of 400, or
     * response.code() of 400, 500 or 503; 7 covers everything else, including IOException and
     * JSONException.
     */
    @SuppressLint("StaticFieldLeak")
    private class DashboardTask extends AsyncTask<Void, Void, Integer> {


        /**
         * The caller name is only logged, so the log shows which path started the load.
         */
        public DashboardTask(String caller) {
            Log.d("HomeFragment1233",caller);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Returns 2 before building any request when there is no connection.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            UserEntity userEntity = AppSettings.getUser();

            if (userEntity == null) {
                return 3;
            }

            // The request body is the stored user serialised by Gson; the dashboard is requested
            // for that user.
            RequestBody requestBody = RequestBody.create(MediaTypes.JSON, new Gson().toJson(userEntity));

            Request request = new Request.Builder()
                    .url("https://api.learning.example/api/student/dashboard/home")
                    .post(requestBody)
                    .build();

            // try-with-resources closes the response and its body on every return inside the
            // block, including the early returns of 3.
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {

                if (response.isSuccessful()) {

                    JSONObject jsonObject;

                    jsonObject = new JSONObject(response.body().string());

                    if (!jsonObject.has("code")) {
                        return 3;
                    }

                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        if (!jsonObject.has("data")) {
                            return 3;
                        }

                        jsonObject = jsonObject.getJSONObject("data");

                        // Only the inner "data" object is mapped. For example,
                        // {"code":200,"data":{...}} gives HomeDashboardDetails built from the
                        // braces after "data", and then the task returns 1.
                        dashboardDetails = new Gson().fromJson(jsonObject.toString(), HomeDashboardDetails.class);

                        return 1;
                    } else if (code == 400) {
                        return 3;
                    }

                }

                // Reached when response.isSuccessful() is false or the body code was neither 200 nor 400.
                if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 400) {
                    return 3;
                }


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            return 7;
        }

        @Override
        protected void onPreExecute() {
            // Once the fragment is detached, its resources and bound views are no longer valid, so
            // showing the loading state is skipped.
            if(!isAdded())return;
            showLoading(true);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The same detachment check as onPreExecute; when the fragment is gone, no view is
            // touched and no dialog opens.
            if(!isAdded())return;
            showLoading(false);


            // The refresh spinner stops for every result, errors included, so a swipe never leaves
            // it spinning.
            swipeRefreshLayout.setRefreshing(false);

            // Favourites come from local storage, so they are redrawn after each load whatever its
            // result.
            showFavouriteLessons();

            // Results map to status dialogs as 2 to 1, 7 to 4 and 3 to 2, and only result 1 binds
            // data. For example, a dropped connection mid-request throws IOException, the task
            // returns 7, and dialog 4 is shown.
            if (2 == result) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, context);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, context);
            } else if (1 == result) {
                bindDashboard();
            }
        }
    }

    /**
     * Applies dashboardDetails to the assignment row, its heading, the empty message card and the
     * recent activity card. It is called only after a load returns 1.
     */
    private void bindDashboard() {

        if (dashboardDetails == null) {
            return;
        }

        // A null or empty assignment list hides both the row and its heading before the empty
        // message card is decided.
        if (dashboardDetails.getAssignments() == null || dashboardDetails.getAssignments().size() <= 0) {
            upcomingList.setVisibility(View.GONE);
            ongoingAssignmentTextView.setVisibility(View.GONE);

            // With access and a school country of "IN" in any letter case, levels "01" and "02"
            // hide the empty card. Any other level, such as "03", shows it. Without access, the
            // card keeps the visibility it already had.
            if (PrassoAccess.hasPrassoAccess() && user.getSchoolCountry().equalsIgnoreCase("IN")
                    && (user.getUser().getLevel().equalsIgnoreCase("01")|| user.getUser().getLevel().equalsIgnoreCase("02"))){
                emptyMessageCard.setVisibility(View.GONE);
            }else if(PrassoAccess.hasPrassoAccess()){
                emptyMessageCard.setVisibility(View.VISIBLE);
            }

        }else {

                // Each successful load builds a new horizontal layout manager and adapter over the
                // returned list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                upcomingList.setLayoutManager(layoutManager);
                upcomingAdapter = new UpcomingAssignmentAdapter(context, dashboardDetails.getAssignments());
                upcomingList.setAdapter(upcomingAdapter);
                upcomingList.setVisibility(View.VISIBLE);
                ongoingAssignmentTextView.setVisibility(View.VISIBLE);
                emptyMessageCard.setVisibility(View.GONE);
        }

        // The recent card is visible only when a recent assignment exists, so a tap handled in
        // onClick always finds one.
        if (dashboardDetails.getRecentAssignment() != null) {
            recentActivityTopic.setText(dashboardDetails.getRecentAssignment().getTitle());
            recentActivityCard.setVisibility(View.VISIBLE);
        } else {
            recentActivityCard.setVisibility(View.GONE);
        }
    }


    /**
     * Crossfades between the content and the progress bar over the platform's short animation
     * time. Visibility is set before each fade and again in each end listener, so when the fade
     * finishes the views match the loading flag.
     */
    private void showLoading(final boolean loading) {

        // The platform's short animation duration in milliseconds, used for both fades.
        int anim = getResources().getInteger(android.R.integer.config_shortAnimTime);

        content.setVisibility(loading ? View.GONE : View.VISIBLE);
        content.animate().setDuration(anim).alpha(loading ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        });

        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(anim).alpha(loading ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void onRefresh() {

        // cancel(true) may interrupt the worker thread. A cancelled AsyncTask delivers onCancelled
        // instead of onPostExecute, so the superseded load never reaches bindDashboard.
        if (dashboardTask != null && dashboardTask.getStatus() == AsyncTask.Status.RUNNING) {
            dashboardTask.cancel(true);
        }
        dashboardTask = new DashboardTask("onRefresh");
        dashboardTask.execute();
        // Every refresh also starts a new leaderboard load next to the new dashboard load.
        loadLeaderBoard();
    }


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public HomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host is not a HomeActivity.
        homeActivity = (HomeActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate and uses the context stored in onAttach.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dashboardReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists the same three actions that dashboardReceiver checks; an action added there also
        // has to be added here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Favourite_topic");
        intentFilter.addAction("Reload_upcoming_Assignments");
        intentFilter.addAction("Reload_Recent_Assignments");
        // Uses the context from onAttach, which the lifecycle calls before onCreate, so it is not
        // null here.
        LocalBroadcastManager.getInstance(context).registerReceiver(dashboardReceiver, intentFilter);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every @BindView field stays null until this call, so it has to come before any use of
        // those views.
        ButterKnife.bind(this, view);
        // The stored user is read once, so later changes to it are seen only when the view is
        // created again.
        user = AppSettings.getUser();

        swipeRefreshLayout.setOnRefreshListener(this);
        recentActivityCard.setOnClickListener(this);
        emptyMessageCard.setOnClickListener(this);

        // For LeaderBoard

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The leaderboard list gets its adapter before loadLeaderBoard, so the task's
        // onPostExecute always has an adapter to notify.
        leaderBoardList.setLayoutManager(layoutManager);
        leaderBoardAdapter = new LeaderBoardAdapter(getActivity(),leaderBoards);
        leaderBoardList.setAdapter(leaderBoardAdapter);

        // The leaderboard load starts before the dashboard load; the two run independently and
        // finish in any order.
        loadLeaderBoard();
        // Hiding tabs
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling down hides the tabs and scrolling up shows them. Reaching the top
                    // or the bottom always shows them as well.
                    if (scrollY > oldScrollY) {
                        homeActivity.hideTabLayout();
                    }
                    if (scrollY < oldScrollY) {
                       homeActivity.showTabLayout();
                    }
                    if (scrollY == 0) {
                        homeActivity.showTabLayout();
                    }

                    // This is the bottom: the scroll offset equals the child's height minus the
                    // viewport's. For example, a 2000 px child in an 800 px view is at the bottom
                    // when scrollY is 1200.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        homeActivity.showTabLayout();
                    }
                }
            });

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.showLeaderBoardInfo("","",null,getActivity());

            }
        });


        // Colours the pull-to-refresh spinner with the app's accent colour.
        swipeRefreshLayout.setColorSchemeColors(App.getInstance().getResources().getColor(R.color.colorAccent));
        // The dashboard load starts last, after every listener and adapter is wired; the label is
        // only for the log.
        dashboardTask = new DashboardTask("setOnScrollChangeListener");
        dashboardTask.execute();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Handles only the two cards registered in onViewCreated; other views are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v == recentActivityCard) {
            // The recent card is shown only when bindDashboard found a recent assignment, so a tap
            // on it finds one here.
            RecentActivity activity = dashboardDetails.getRecentAssignment();

            int statusFlag = 0;
            ActiveAssignment activeAssignment = new ActiveAssignment();
            activeAssignment.setTitle(activity.getTitle());
            activeAssignment.setTopic(activity.getTopics());
            activeAssignment.setTopics(activity.getTopics());
            activeAssignment.setDueDate(activity.getDueDateString());
            activeAssignment.setFormat(activity.getFormat());
            activeAssignment.setTestID(activity.getTestID());
            activeAssignment.setMode(activity.getMode());
            activeAssignment.setHomeworkId(activity.getHomeWorkId());

            Class<?> activityClass = null;

            // Type 1 is a quiz and carries the question count and total marks. Type 3 is reading
            // and carries the lesson count. Type 2 is a worksheet and carries the question count.
            // Each type picks its own detail screen.
            if (activity.getAssessmentType() == 1) {
                activeAssignment.setNo_of_questions(activity.getNo_of_items());
                activeAssignment.setTotalMarks(activity.getTotalMarks());
                activityClass = QuizDetailActivity.class;
            } else if (activity.getAssessmentType() == 3) {
                activeAssignment.setNoOfLessons(activity.getNo_of_items());
                activityClass = ReadingDetailActivity.class;
            } else if (activity.getAssessmentType() == 2) {
                activeAssignment.setNo_of_questions(activity.getNo_of_items());
                activityClass = WorksheetDetailActivity.class;
            }

            // Maps the status text to a flag that is sent as a string. For example, "Past Due"
            // becomes "704". Any other status, including a different letter case, becomes "0".
            statusFlag = activity.getStatus().equals("New Assignment") ?
                    701 :
                    activity.getStatus().equals("Past Due") ?
                            704 :
                            activity.getStatus().equals("In-Progress") ?
                                    702 : 0;

            Intent intent = new Intent(context, activityClass);
            intent.putExtra("statusflag", String.valueOf(statusFlag));
            intent.putExtra("activeAssignment", new Gson().toJson(activeAssignment));

            // On Lollipop and above, both the card and its title are paired with transition names.
            // Older versions use the compat call with the card alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(homeActivity, Pair.create(v, "CardTransition"), Pair.create(recentActivityTopic, "Title"));
                ContextCompat.startActivity(context, intent, options.toBundle());
            } else {
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, v, "CardTransition");
                ContextCompat.startActivity(context, intent, compat.toBundle());
            }

        }else if(v == emptyMessageCard){
            // Switches the host to the tab whose title matches the prasso string resource.
            if (homeActivity != null){
                homeActivity.selectTabByTitle(getString(R.string.prasso));
            }
        }

    }

    /**
     * Adapter over the list that showFavouriteLessons builds from the map's values. Each bind
     * loads a thumbnail, sets the display name and attaches a click listener that opens the lesson
     * player.
     */
    private class FavouriteLessonAdapter extends RecyclerView.Adapter<FavouriteLessonAdapter.LessonViewHolder> {

        List<Lesson> lessons;

        FavouriteLessonAdapter(List<Lesson> lessons) {
            this.lessons = lessons;
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LessonViewHolder holder, final @SuppressLint("RecyclerView") int position) {

            // Picasso fits and centre-crops the image to the thumbnail view in ARGB_8888, and
            // shows the preview drawable while loading and if loading fails.
            App.getInstance().getPicasso().load(lessons.get(position).getLessonThumbnailURL())
                    .centerCrop()
                    .fit()
                    .config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_preview_image))
                    .error(Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.ic_preview_image)))
                    .into(holder.thumbnail);
            holder.title.setText(lessons.get(position).getLessonDisplayName());
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The lesson goes to the player as Gson JSON with type 2005; the position used
                    // is the one captured at bind time.
                    Intent intent = new Intent(context, LessonPlayActivity.class);
                    intent.putExtra("lesson", new Gson().toJson(lessons.get(position)));
                    intent.putExtra("lessonHomeworkId", "ajldflakjdlfkalsdfjlas");
                    intent.putExtra("type", 2005);
                    startActivity(intent);

                }
            });

        }

        @NonNull
        @Override
        public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_lesson_list_item_layout, parent, false);
            return new LessonViewHolder(view);
        }

        /**
         * Looks up the child views once per holder, so rebinding only changes their content.
         */
        class LessonViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView title;
            CardView card;

            LessonViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.lesson_tumbnail);
                title = itemView.findViewById(R.id.title);
                card = itemView.findViewById(R.id.reading_lesson);

            }
        }
    }

    // For LeaderList
    private class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder>
    {
        /**
         * This is the same list object as leaderBoards, so LeaderBoardTask's clear and addAll
         * change what this adapter shows.
         */
        List<LeaderBoard> entries;

        LeaderBoardAdapter(Context context, List<LeaderBoard> entries) {
            this.entries = entries;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LeaderBoardAdapter.LeaderBoardViewHolder holder, final @SuppressLint("RecyclerView") int position)
        {

            // Stripes the rows: even positions are grey and odd ones white, so positions 0, 1 and
            // 2 are grey, white and grey. The colour is set on every bind because holders are
            // reused at other positions.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.line_grey));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            holder.nameText.setText(entries.get(position).getName());
            holder.sectionText.setText(entries.get(position).getSection());
            holder.pointsText.setText(entries.get(position).getPoints());
            holder.rankText.setText(entries.get(position).getRank());
        }

        @NonNull
        @Override
        public LeaderBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_item_layout, parent, false);
            return new LeaderBoardViewHolder(view);
        }


        class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

            TextView nameText,sectionText,pointsText,rankText;

            private LeaderBoardViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.nameTxt);
                sectionText = itemView.findViewById(R.id.sectionTxt);
                pointsText = itemView.findViewById(R.id.PointTxt);
                rankText = itemView.findViewById(R.id.rankTxt);
            }
        }


    }

    /**
     * Adapter for the upcoming assignment row. Each bind collapses held items, sets the due text
     * from the format, and picks an icon and detail screen from the assessment type.
     */
    private class UpcomingAssignmentAdapter extends RecyclerView.Adapter<UpcomingAssignmentAdapter.UpcomingViewHolder> {

        List<UpcomingAssignment> assignments;

        UpcomingAssignmentAdapter(Context context, List<UpcomingAssignment> assignments) {
            this.assignments = assignments;
        }

        @Override
        public int getItemCount() {
            return assignments.size();
        }

        @Override
        public void onBindViewHolder(@NonNull UpcomingViewHolder holder, int position) {

            final UpcomingAssignment upcoming = assignments.get(position);

            // Held assignments are collapsed to a 0×0 item so they take no space in the row. A
            // reused card gets its visibility and size back for any other assignment.
            if(upcoming.getIsHold() == 1){
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            }else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(holder.params);
            }

            holder.title.setText(upcoming.getTitle());

            // The format is compared in lower case, so "Hours" falls into the hours case. Days
            // show in black, hours and minutes in red, and any other format shows the raw due
            // string under the plain due label. For example, format "Days" with due string "3"
            // fills due_date_formate with "3" and the day text.
            switch (upcoming.getFormat().toLowerCase()){
                case "days":
                    holder.dueLabel.setText(getString(R.string.due_in));
                    holder.dueDate.setText(getString(R.string.due_date_formate,upcoming.getDueDateString(),getString(R.string.day)));
                    holder.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                    break;
                case "hours":
                    holder.dueLabel.setText(getString(R.string.due_in));
                    holder.dueDate.setText(getString(R.string.due_date_formate,upcoming.getDueDateString(),getString(R.string.hours)));
                    holder.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                    break;
                case "minutes":
                    holder.dueLabel.setText(getString(R.string.due_in));
                    holder.dueDate.setText(getString(R.string.due_date_formate,upcoming.getDueDateString(),getString(R.string.minutes)));
                    holder.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.error_red));
                    break;
                    default:
                        holder.dueLabel.setText(getString(R.string.due));
                        holder.dueDate.setText(upcoming.getDueDateString());
                        holder.dueDate.setTextColor(App.getInstance().getResources().getColor(R.color.black));
                        break;
            }

            // Final copies of the title and due date views for the click listener, which pairs
            // them as shared elements.
            final View title = holder.title;
            final View dueDate = holder.dueDate;
            final Class<?> activityClass;

            // Types 1, 3 and 2 choose the quiz, reading and worksheet icons and their matching
            // detail screens.
            if (upcoming.getAssessmentType() == 1) {
                holder.icon.setImageResource(R.drawable.ic_quiz_color);
                activityClass = QuizDetailActivity.class;
            } else if (upcoming.getAssessmentType() == 3) {
                holder.icon.setImageResource(R.drawable.ic_reading_color);
                activityClass = ReadingDetailActivity.class;
            } else if (upcoming.getAssessmentType() == 2) {
                holder.icon.setImageResource(R.drawable.ic_worksheet_color);
                activityClass = WorksheetDetailActivity.class;
            } else {
                activityClass = null;
            }

            // The listener captures this item's upcoming assignment and view class; a later bind
            // to the same holder replaces it.
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int statusFlag = 0;
                    ActiveAssignment activeAssignment = new ActiveAssignment();
                    activeAssignment.setTitle(upcoming.getTitle());
                    activeAssignment.setTopic(upcoming.getTopics());
                    activeAssignment.setTopics(upcoming.getTopics());
                    activeAssignment.setDueDate(upcoming.getDueDateString());
                    activeAssignment.setFormat(upcoming.getFormat());
                    activeAssignment.setTestID(upcoming.getTestID());
                    activeAssignment.setMode(upcoming.getMode());
                    activeAssignment.setHomeworkId(upcoming.getHomeWorkId());

                    if (upcoming.getAssessmentType() == 1) {
                        activeAssignment.setNo_of_questions(upcoming.getNo_of_items());
                        activeAssignment.setTotalMarks(upcoming.getTotalMarks());
                    } else if (upcoming.getAssessmentType() == 3) {
                        activeAssignment.setNoOfLessons(upcoming.getNo_of_items());
                    } else if (upcoming.getAssessmentType() == 2) {
                        activeAssignment.setNo_of_questions(upcoming.getNo_of_items());
                    }

                    // Uses the same status-to-flag mapping as the recent activity card. For
                    // example, "In-Progress" becomes "702" and any unlisted status becomes "0".
                    statusFlag = upcoming.getStatus().equals("New Assignment") ?
                            701 :
                            upcoming.getStatus().equals("Past Due") ?
                                    704 :
                                    upcoming.getStatus().equals("In-Progress") ?
                                            702 : 0;


                    Intent intent = new Intent(context, activityClass);
                    intent.putExtra("statusflag", String.valueOf(statusFlag));
                    intent.putExtra("activeAssignment", new Gson().toJson(activeAssignment));

                    // Pairs three views here, the card, the title and the due date, while older
                    // versions pass only the card.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(homeActivity, Pair.create(view, "CardTransition"), Pair.create(title, "Title"), Pair.create(dueDate, "DueDate"));
                        ContextCompat.startActivity(context, intent, options.toBundle());
                    } else {
                        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(homeActivity, view, "CardTransition");
                        ContextCompat.startActivity(context, intent, compat.toBundle());
                    }
                }
            });
        }

        @NonNull
        @Override
        public UpcomingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_assignment_item_layout, parent, false);
            return new UpcomingViewHolder(view);
        }

        class UpcomingViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView title, dueLabel, dueDate;
            CardView card;
            // The size the layout gives a card, put back when a collapsed held card is reused.
            ViewGroup.LayoutParams params;

            UpcomingViewHolder(View itemView) {
                super(itemView);
                // Read in the constructor before any bind changes it, so it keeps the size the
                // layout gave the inflated card.
                params = itemView.getLayoutParams();

                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                dueLabel = itemView.findViewById(R.id.due_label);
                dueDate = itemView.findViewById(R.id.due_date);
                card = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Loads leaderboard rows, which replace leaderBoards on the main thread. Returns 1 when the
     * rows were filled, 2 when there is no network, and 7 otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    private class LeaderBoardTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Filled on the worker thread and copied into leaderBoards only in onPostExecute, so the
         * adapter's list changes only on the main thread.
         */
        ArrayList<LeaderBoard> rows = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... params) {

            // Without a connection it returns 2 and sends no request.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }


            // The GraphQL query goes in the body's "query" field. It asks for yourPoints and for
            // getDashboardPoints with a null grade, and only getDashboardPoints.dashboardDetails
            // is read below.
            String json = "{\n" +
                    "    \"query\": \"query{\\r\\n   \\r\\n  yourPoints{\\r\\n    name\\r\\n    role\\r\\n        section\\r\\n    grade\\r\\n    points\\r\\n    rank\\r\\n  },\\r\\n  getDashboardPoints(grade:null){\\r\\n     dashboardDetails{\\r\\n          points\\r\\n         name\\r\\n          section\\r\\n          rank\\r\\n     }\\r\\n  }\\r\\n}\"\n" +
                    "}";

            RequestBody body = RequestBody.create(MediaTypes.JSON, json);
            Request request = new Request.Builder()
                    .url("https://analytics.learning.example/client/graphql")
                    .post(body)
                    .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                // The body is parsed whatever response.isSuccessful() reports. A body that is not JSON throws
                // JSONException, which is caught, so the task ends in 7.
                String jsonBody = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(jsonBody);

                if (response.isSuccessful()) {

                    if (jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints") == null) {
                        return 7;
                    }

                    // Each element of data.getDashboardPoints.dashboardDetails must have name,
                    // section, points and rank. A missing key throws JSONException, the task
                    // returns 7, and a partly filled rows list is never copied into leaderBoards.
                    JSONArray pointRows = jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails");

                    // Old rows are replaced only once the response has the expected shape, so an
                    // earlier failure keeps the previous rows.
                    for( int i = 0; i < pointRows.length() ; i++ ){
                        LeaderBoard leaderBoard = new LeaderBoard();
                        leaderBoard.setName(jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("name"));
                        leaderBoard.setSection(jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("section"));
                        leaderBoard.setPoints(jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("points"));
                        leaderBoard.setRank(jsonObject.getJSONObject("data").getJSONObject("getDashboardPoints").getJSONArray("dashboardDetails").getJSONObject(i).getString("rank"));
                        rows.add(leaderBoard);
                    }

                    return 1;
                }

                if (response.code() == 400 || response.code() == 403 || response.code() == 500 || response.code() == 503) {

                    homeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            // Reached for unsuccessful HTTP responses and for caught IOException or JSONException.
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Result 2 opens status dialog 1. Result 7 hides the header and the list, so a failed
            // load shows no leaderboard instead of an empty one.
            if (2 == result) {
                AppUtils.showStatusDialog(1, getActivity());
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, getActivity());
            } else if (7 == result) {
                headerView.setVisibility(View.GONE);
                leaderBoardList.setVisibility(View.GONE);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, getActivity());
            } else if (1 == result) {
                // Clearing and refilling the same list object keeps the adapter's reference valid;
                // notifyDataSetChanged then redraws every row.
                leaderBoards.clear();
                leaderBoards.addAll(rows);
                leaderBoardAdapter.notifyDataSetChanged();
                headerView.setVisibility(View.VISIBLE);
                leaderBoardList.setVisibility(View.VISIBLE);
            }
        }
    }

}
