/*
 * Shows a learner's home screen in one of two modes, chosen by whether a curriculum is stored in
 * AppSettings. With no curriculum it runs a four-step picker: DropdownLoadTask fills the country
 * maps and the level, stream and subject trees; loadOptions and showOptions fill the spinner for
 * the current step; onClick moves between steps; and CurriculumSaveTask stores the choices and
 * syncs the tree. With a curriculum, or once the save succeeds, RecommendedTopicsTask fetches
 * recommendations and refreshContent binds the topic-group grid, the recommended strip, the
 * progress counts and the recent-activity card. The step, the selections, topicGroups, userReports
 * and recommendedTopics are shared fields. The tasks and the local broadcast receiver rewrite
 * these fields, and the UI reads them back on the main thread.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.activity.PrassoSubtopicActivity;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.Level;
import com.elnerix.prasso.models.Topic;
import com.elnerix.prasso.models.TopicGroup;
import com.elnerix.prasso.models.UserReport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import helpers.RecyclerViewHelper;
import okhttp3.Request;
import okhttp3.Response;

import settings.AppSettings;
import app.net.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The fragment is its own click listener for the picker's next and back buttons, its own
 * swipe-refresh listener, and its own spinner listener, whose callbacks do nothing.
 */
public class PrassoFragment extends Fragment implements
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * A new adapter is built on each refreshContent call rather than being updated in place.
     */
    RecommendedTopicAdapter recommendedAdapter;
    TopicGroupAdapter topicGroupAdapter;
    /**
     * The three AsyncTasks share this one instance to parse responses inside doInBackground.
     */
    Gson gson = new GsonBuilder().create();
    /**
     * Set in onAttach, which runs before onCreate, so it is already non-null when onCreate
     * registers the receiver.
     */
    Context context;
    @BindView(R.id.new_user_curriculum_section)
    RelativeLayout newUserCurriculumSection;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.prasso_container)
    LinearLayout prassoContainer;
    @BindView(R.id.recommended_topic_holder)
    LinearLayout recommendedTopicHolder;
    @BindView(R.id.recommended_subtopics_list)
    RecyclerView recommendedSubtopicList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.intro_back)
    ImageButton introBack;
    @BindView(R.id.intro_spinner)
    Spinner introSpinner;
    @BindView(R.id.currently_selection_board_level_stream_subject)
    TextView introTitle;
    @BindView(R.id.intro_heading)
    TextView introLabel;
    @BindView(R.id.intro_select_button)
    Button introNextButton;
    @BindView(R.id.new_user_icon)
    ImageView introIcon;
    @BindView(R.id.progressBar)
    ProgressBar introProgress;
    @BindView(R.id.topic_groups)
    LinearLayout topicGroupHolder;
    @BindView(R.id.backgroundth)
    CardView recentActvityCard;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScrollView;
    @BindView(R.id.topicGroupList)
    RecyclerView topicGroupList;
    @BindView(R.id.recent_activity_subtopic_tile)
    TextView recentActivitySubtopicTile;
    @BindView(R.id.tv_todaylearned)
    TextView masteredCount;
    @BindView(R.id.tv_todaytotaltopics)
    TextView yetToStartCount;
    /**
     * The host activity is cast in onAttach, so hosting this fragment in any other activity throws
     * ClassCastException; it is used to show and hide the tab bar and as the source of
     * shared-element transitions.
     */
    HomeActivity home;
    /**
     * These trees map a joined key to a JSON array of child names. levelTree uses
     * "countryKey:countryName", streamTree adds ":level", and subjectTree adds ":stream"; all
     * three are filled by DropdownLoadTask.
     */
    JsonObject levelTree;
    JsonObject streamTree;
    JsonObject subjectTree;
    /**
     * countryMap maps a country key to its display name, and countryReverseMap maps the name back
     * to the key; countryKeys fixes the order in which the names appear in the spinner.
     */
    HashMap<String, String> countryMap;
    HashMap<String, String> countryReverseMap;
    List<String> countryKeys;
    /**
     * These hold the display strings picked in the spinner, one per step; stream is set to "" when
     * the stream step is skipped.
     */
    String country;
    String level;
    String stream;
    String subject;
    /**
     * Picker step: 0 board, 1 level, 2 stream, 3 subject. loadOptions, showOptions and onClick all
     * branch on it.
     */
    int step = 0;
    /**
     * Starts empty so refreshContent and updateRecentActivity can loop over it before the first
     * fetch. RecommendedTopicsTask replaces the whole list from its background thread.
     */
    List<Topic> recommendedTopics = new LinkedList<>();
    /**
     * Null until a curriculum is loaded; refreshContent returns early while it is null.
     */
    List<TopicGroup> topicGroups;
    List<UserReport> userReports;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view. "sync.tree"
     * reloads the groups from the stored curriculum and rebinds, while the other two actions start
     * a fresh background task.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The null check comes first so the equals calls below cannot be made on a null
            // action.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("sync.tree")) {
                topicGroups = AppSettings.getCurriculum().getTopicgroups();
                refreshContent();
            } else if (intent.getAction().equals("Recent_topic")) {
                new RecentTopicsTask().execute();
            } else if (intent.getAction().equals("Recommended_topic")) {
                new RecommendedTopicsTask().execute();
            }
        }
    };

    /**
     * Builds the spinner options for the current step. forward is the direction of travel: true
     * when moving forward, false when moving back. It is only used to decide where to go when the
     * stream step is skipped. Tree lookup keys start with the country key and display name and
     * then add each earlier choice, joined by ":".
     */
    private void loadOptions(boolean forward) {
        // Lists display names in countryKeys order and skips any key that has no name or an empty
        // one.
        if (step == 0) {
            List<String> options = new LinkedList<>();
            for (String key : countryKeys) {
                String name = countryMap.get(key);
                if (!TextUtils.isEmpty(name)) {
                    options.add(name);
                }
            }

            showOptions(options);
        }

        if (step == 1) {
            // countryReverseMap turns the chosen display name back into its key. For example, key
            // "K1" with name "Board A" looks up "K1:Board A".
            JsonArray children = levelTree.getAsJsonArray(countryReverseMap.get(country) + ":" + country);
            List<String> options = new LinkedList<>();
            for (int i = 0; i < children.size(); i++) {
                options.add(children.get(i).getAsString());
            }

            showOptions(options);
        }

        if (step == 2) {
            JsonArray children = streamTree.getAsJsonArray(countryReverseMap.get(country) + ":" + country + ":" + level);
            // no streams for this level: skip the stream step in the current direction
            if (children == null || children.size() == 1 && TextUtils.isEmpty(children.get(0).getAsString())) {
                stream = "";
                // Going forward lands on subject with stream "", so the subject key ends in ":",
                // as in "K1:Board A:Level 2:". Going back lands on level. The recursive call runs
                // once, since step is now 1 or 3.
                step = forward ? 3 : 1;
                loadOptions(forward);
                // Without this return, a recursion that set step to 3 would fall into the step ==
                // 3 block below and fill the spinner a second time.
                return;
            }

            List<String> options = new LinkedList<>();
            for (int i = 0; i < children.size(); i++) {
                options.add(children.get(i).getAsString());
            }

            showOptions(options);
        }

        if (step == 3) {
            // Includes stream even when it is "", which matches how the subject tree keys levels
            // that have no streams.
            JsonArray children = subjectTree.getAsJsonArray(countryReverseMap.get(country) + ":" + country + ":" + level + ":" + stream);
            List<String> options = new LinkedList<>();
            for (int i = 0; i < children.size(); i++) {
                options.add(children.get(i).getAsString());
            }

            showOptions(options);
        }
    }


    // Function to refresh view
    private void refreshContent() {

        // Makes the content visible in every case; the recommended part below still runs when
        // topicGroups is null.
        prassoContainer.setVisibility(View.VISIBLE);

        // The strip is made visible only when there is something to show; this method never hides
        // it.
        if (recommendedTopics.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recommendedSubtopicList.setLayoutManager(layoutManager);
            recommendedAdapter = new RecommendedTopicAdapter(context, recommendedTopics);
            recommendedSubtopicList.setAdapter(recommendedAdapter);
            recommendedTopicHolder.setVisibility(View.VISIBLE);
        }

        // With no curriculum loaded there are no groups, so the counts, recent card and grid are
        // left untouched.
        if (topicGroups == null) {
            return;
        }

        // Both calls loop over topicGroups, which is why they come after the null check.
        updateTopicCounts();
        updateRecentActivity();

        if (topicGroups.size() > 0) {
            // Two-column grid of topic groups.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            topicGroupList.setLayoutManager(layoutManager);
            topicGroupAdapter = new TopicGroupAdapter(context, topicGroups);
            topicGroupList.setAdapter(topicGroupAdapter);
            topicGroupHolder.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Installing a new adapter resets the spinner's selection to its first item. The header, back
     * button, button label and progress (0, 25, 50, 75) are then set to match the current step.
     */
    private void showOptions(List<String> options) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context, android.R.layout.simple_list_item_1, options);
        adapter.setDropDownViewResource(R.layout.spinner_row);
        introSpinner.setAdapter(adapter);
        // The listener callbacks are empty; the choice is read from getSelectedItem when Next is
        // pressed.
        introSpinner.setOnItemSelectedListener(this);

        if (step == 0) {
            introIcon.setImageResource(R.drawable.ic_board);
            introTitle.setText(getString(R.string.board));
            introTitle.setTextColor(App.getInstance().getResources().getColor(R.color.inprogress));
            // Back is hidden on the first step, where there is nothing to go back to.
            introBack.setVisibility(View.INVISIBLE);
            introLabel.setText(getString(R.string.select_label, getString(R.string.board)));
            introNextButton.setText(getString(R.string.next));
            introProgress.setProgress(0);
        } else if (step == 1) {
            introIcon.setImageResource(R.drawable.ic_level);
            introTitle.setText(getString(R.string.level));
            introTitle.setTextColor(App.getInstance().getResources().getColor(R.color.level_blue));
            introBack.setVisibility(View.VISIBLE);
            introLabel.setText(getString(R.string.select_label, getString(R.string.level)));
            introNextButton.setText(getString(R.string.next));
            introProgress.setProgress(25);
        } else if (step == 2) {
            introIcon.setImageResource(R.drawable.ic_stream);
            introTitle.setText(getString(R.string.stream));
            introTitle.setTextColor(App.getInstance().getResources().getColor(R.color.stream_blue));
            introBack.setVisibility(View.VISIBLE);
            introLabel.setText(getString(R.string.select_label, getString(R.string.stream)));
            introNextButton.setText(getString(R.string.next));
            introProgress.setProgress(50);
        } else if (step == 3) {
            introIcon.setImageResource(R.drawable.ic_subject);
            introTitle.setText(getString(R.string.subject));
            introTitle.setTextColor(App.getInstance().getResources().getColor(R.color.subject_yellow));
            introBack.setVisibility(View.VISIBLE);
            introLabel.setText(getString(R.string.select_label, getString(R.string.subject)));
            // The last step's button reads done, and pressing it saves the curriculum.
            introNextButton.setText(getString(R.string.done));
            introProgress.setProgress(75);
        }
    }


    /**
     * Swaps between the content container and the spinner. Visibility is switched right away and
     * set again when each alpha animation ends, so the final state matches the loading flag once
     * the fade finishes.
     */
    private void setLoading(final boolean loading) {
        int shortAnimTime = App.getInstance().getResources().getInteger(android.R.integer.config_shortAnimTime);

        container.setVisibility(loading ? View.GONE : View.VISIBLE);
        container.animate().setDuration(shortAnimTime).alpha(
                loading ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        });

        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(shortAnimTime).alpha(
                loading ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Swipe-to-refresh. Without a curriculum it reopens the picker by reloading the dropdown data,
     * keeping the current step. With a curriculum it refetches recommendations. Both tasks clear
     * the refreshing indicator in onPostExecute.
     */
    @Override
    public void onRefresh() {

        Curriculum curriculum = AppSettings.getCurriculum();

        if (curriculum == null) {
            newUserCurriculumSection.setVisibility(View.VISIBLE);
            new DropdownLoadTask().execute();
            return;
        }

        new RecommendedTopicsTask().execute();

    }


    /**
     * Each topic in each group adds one to the total. A topic counts as mastered when
     * timesMastered > 0, and as yet to start when it was never mastered and every level is nearly
     * 0% (a topic with no levels qualifies). Example: A mastered once, B levels [0, 40], C levels
     * [0, 0] gives mastered 1 of 3 and yet to start 1 of 3.
     */
    public void updateTopicCounts() {

        int masteredTopics = 0;
        int totalSubtopics = 0;
        int yetToStartTopics = 0;

        for (TopicGroup topicGroup : topicGroups) {
            for (Topic topicModel : topicGroup.getTopicList()) {

                totalSubtopics++;
                boolean pending = true;

                if (topicModel.getTimesMastered() > 0) {
                    masteredTopics++;
                }

                // Stops at the first level whose percentage is not nearly 0, since one started
                // level is enough to mark the topic as started.
                for (Level levelModel : topicModel.getLevelModels()) {
                    if (!AppUtils.isNearlyEqual(levelModel.getPercentageCompleted(), 0f)) {
                        pending = false;
                        break;
                    }
                }

                if (pending && topicModel.getTimesMastered() == 0) {
                    yetToStartTopics++;
                }
            }
        }

        // R.string.of is filled with the two ints, count first and total second.
        masteredCount.setText(getResources().getString(R.string.of, masteredTopics, totalSubtopics));
        yetToStartCount.setText(getResources().getString(R.string.of, yetToStartTopics, totalSubtopics));

    }

    /**
     * Sorts userReports in place, newest first, and takes the latest report. It matches that
     * report to a topic by topic id and tree id, looking first in the topic groups and then among
     * the recommendations. The card is shown only when a topic is found.
     */
    public void updateRecentActivity() {

        UserReport userReport = null;
        String unitName = null;
        Topic subTopic = null;
        boolean recommended = false;

        if (userReports != null && userReports.size() > 0) {
            // The sort changes the shared userReports list itself, not a copy.
            Collections.sort(userReports, new ReportRecencyComparator());
            userReport = userReports.get(0);

            if (topicGroups != null) {
                for (TopicGroup topicGroup : topicGroups) {
                    for (Topic topicItem : topicGroup.getTopicList()) {
                        // The ids are compared as decimal strings of the long values, so "42"
                        // matches 42 but "042" does not.
                        if (Long.toString(topicItem.getTopicId()).equals(userReport.getTopicId()) &&
                                Long.toString(topicItem.getTreeId()).equals(userReport.getTreeId())) {
                            unitName = topicGroup.getTopicGroup();
                            subTopic = topicItem;
                            break;
                        }
                    }
                }
            }

            // A report with no match in the groups is looked up among the recommendations, which
            // also switches the title and sets the recommended flag.
            if (subTopic == null) {
                for (Topic rec : recommendedTopics) {
                    if (Long.toString(rec.getTopicId()).equals(userReport.getTopicId()) &&
                            Long.toString(rec.getTreeId()).equals(userReport.getTreeId())) {
                        unitName = getString(R.string.recommended_topics);
                        subTopic = rec;
                        recommended = true;
                        break;
                    }
                }
            }

        }


        if (userReport != null && subTopic != null) {
            recentActivitySubtopicTile.setText(subTopic.getTopicName());
            recentActvityCard.setVisibility(View.VISIBLE);
            // Copies the values into effectively final locals so the anonymous listener can
            // capture them.
            Topic finalSubTopic = subTopic;
            String finalUnitName = unitName;
            boolean finalRecommended = recommended;
            recentActvityCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the subtopic screen with a one-element topic list as JSON, using the
                    // unit name as title, with a shared-element transition from the card named
                    // "transition".
                    List<Topic> subtopics = new LinkedList<>();
                    subtopics.add(finalSubTopic);
                    Intent intent = new Intent(context, PrassoSubtopicActivity.class);
                    intent.putExtra("subtopic", new Gson().toJson(subtopics));
                    intent.putExtra("title", finalUnitName);
                    intent.putExtra("recommended", finalRecommended);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            home, view, "transition");

                    ContextCompat.startActivity(context, intent, options.toBundle());
                }
            });
        } else {
            recentActvityCard.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields are set before onCreate and are used by the receiver registration, dialogs,
        // intents and transitions.
        this.context = context;
        this.home = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View view) {

        // Next stores the spinner's current display string for this step, moves to the next step
        // and loads its options; on the last step it stores the subject and saves the curriculum.
        if (view == introNextButton) {

            // The spinner is null before the view is bound, and its selected item is null when the
            // options list is empty.
            if (introSpinner == null) {
                return;
            }

            if (introSpinner.getSelectedItem() == null) {
                return;
            }

            if (step == 0) {
                country = introSpinner.getSelectedItem().toString();
                step = 1;
                loadOptions(true);
            } else if (step == 1) {
                level = introSpinner.getSelectedItem().toString();
                step = 2;
                loadOptions(true);
            } else if (step == 2) {
                stream = introSpinner.getSelectedItem().toString();
                step = 3;
                loadOptions(true);
            } else if (step == 3) {
                introProgress.setProgress(100);
                subject = introSpinner.getSelectedItem().toString();
                new CurriculumSaveTask().execute();
            }
        } else if (view == introBack) {
            // Back reloads the previous step with forward false, so going back from subject over a
            // level without streams lands on level. Earlier choices are kept and are overwritten
            // the next time Next is pressed.
            if (step > 0) {
                step--;
                loadOptions(false);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync.tree");
        filter.addAction("Recent_topic");
        filter.addAction("Recommended_topic");
        // The receiver is registered here rather than in onViewCreated, so broadcasts are received
        // for the fragment's whole lifetime.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prasso_layout,
                container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any @BindView field is used below.
        ButterKnife.bind(this, view);

        // Scrolling down hides the tab bar; scrolling up, or reaching the top or the bottom, shows
        // it again.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY > oldScrollY) {
                    home.hideTabLayout();
                }
                if (scrollY < oldScrollY) {
                    home.showTabLayout();
                }
                if (scrollY == 0) {
                    home.showTabLayout();
                }
                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's height, for example 2400 - 1600 = 800.
                if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                    home.showTabLayout();
                }
            }
        });

        introNextButton.setOnClickListener(this);
        introBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(App.getInstance().getResources().getColor(R.color.colorAccent));


        Curriculum curriculum = AppSettings.getCurriculum();

        // No stored curriculum: show the picker and load its data; the return skips the
        // RecyclerViewHelper setup.
        if (curriculum == null) {
            newUserCurriculumSection.setVisibility(View.VISIBLE);
            new DropdownLoadTask().execute();
            return;
        }

        topicGroups = curriculum.getTopicgroups();
        // Reports are read before the fetch so that refreshContent, which runs when the task
        // finishes, can build the recent card.
        userReports = AppSettings.getUserReport();

        new RecommendedTopicsTask().execute();

        RecyclerViewHelper.setUp(topicGroupList);

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Started by the "Recent_topic" broadcast. It syncs topics in the background and, on success,
     * rereads the reports from AppSettings and rebuilds the recent card.
     */
    @SuppressLint("StaticFieldLeak")
    public class RecentTopicsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return SyncService.syncTopics();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                userReports = AppSettings.getUserReport();
                updateRecentActivity();
            }
        }

    }


    @SuppressLint("StaticFieldLeak")
    private class RecommendedTopicsTask extends AsyncTask<Void, Void, Integer> {

        // result codes: 1 ok, 2 offline, 3 server error, 4 unauthorized, 5 forbidden, 7 other failure
        @Override
        protected Integer doInBackground(Void... params) {

            // Returns before building any request when there is no network.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            Request request = new Request.Builder()
                    .url("https://api.tutorapp.example/v1/student/getRecommended")
                    .get()
                    .build();

            // try-with-resources closes the response, and with it its body, after the status is
            // read.
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {

                if (response.isSuccessful()) {

                    // Replaces the shared list from the background thread; onPostExecute reads it
                    // on the main thread through refreshContent.
                    recommendedTopics = gson.fromJson(
                            response.body().string(),
                            new TypeToken<List<Topic>>() {
                            }.getType());

                    return 1;

                } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    return 4;

                } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR || response.code() == HttpURLConnection.HTTP_UNAVAILABLE) {

                    return 3;

                } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {

                    return 5;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached on an IOException and on any status code not handled above, for example 404.
            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The fragment may be detached by the time the task finishes, and then its views and
            // context must not be used.
            if (!isAdded()) {
                return;
            }

            setLoading(false);
            swipeRefreshLayout.setRefreshing(false);

            // Runs for every result, so stored topic groups are still shown when the fetch fails.
            refreshContent();

            // Each result code is turned into a status dialog code, except 4, which goes to login.
            if (2 == result) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, context);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, context);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, context);
            } else if (6 == result) {
                new RecommendedTopicsTask().execute();
            } else if (4 == result) {
                Intent intent = new Intent(context, LoginActivity.class);
                // These flags clear the back stack, so the user cannot return here without logging
                // in again.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == result) {

            }

        }

        @Override
        protected void onPreExecute() {

            if (!isAdded()) {
                return;
            }

            setLoading(true);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CurriculumSaveTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Builds the curriculum from the four picker choices and stores it in AppSettings before
         * the tree sync, so it stays stored even if the sync fails. syncCurriculumTree's return
         * value is read with the same result codes as in onPostExecute.
         */
        @Override
        protected Integer doInBackground(Void... params) {

            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            Curriculum curriculum = new Curriculum();
            curriculum.setUsername(AppSettings.getUserCreds().getUsername());
            curriculum.setCountry(country);
            curriculum.setLevel(level);
            curriculum.setStream(stream);
            curriculum.setSubject(subject);

            AppSettings.setCurriculum(curriculum);

            return SyncService.syncCurriculumTree();
        }

        @Override
        protected void onPostExecute(Integer result) {

            setLoading(false);

            if (2 == result) {
                AppUtils.showStatusDialog(1, context);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, context);
            } else if (4 == result) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, context);
            } else if (1 == result) {
                // On success the groups come from the stored curriculum, the picker is hidden and
                // recommendations are fetched, which in turn calls refreshContent.
                topicGroups = AppSettings.getCurriculum().getTopicgroups();
                userReports = AppSettings.getUserReport();
                newUserCurriculumSection.setVisibility(View.GONE);
                new RecommendedTopicsTask().execute();
            }
        }

        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class DropdownLoadTask extends AsyncTask<Void, Void, Integer> {

        @SuppressWarnings("unchecked")
        @Override
        protected Integer doInBackground(Void... params) {

            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            Request request = new Request.Builder()
                    .url("https://api.tutorapp.example/v1/student/getStudentDropDown")
                    .get()
                    .build();

            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {

                if (response.isSuccessful()) {
                    HashMap<String, String> dropdowns = gson.fromJson(
                            response.body().string(),
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());

                    String countryMapJson = dropdowns.get("countryMap");
                    countryMap = gson.fromJson(
                            countryMapJson,
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());

                    String countryKeysJson = dropdowns.get("countryKey");
                    countryKeys = gson.fromJson(
                            countryKeysJson,
                            new TypeToken<List<String>>() {
                            }.getType());

                    // The reverse map is built from countryKeys; when two keys share a display
                    // name, the later key wins.
                    countryReverseMap = new HashMap<>();
                    for (String k : countryKeys) {
                        countryReverseMap.put(
                                countryMap.get(k),
                                k
                        );
                    }

                    String levelMapJson = dropdowns.get("levelMap");
                    // These are kept as raw JsonObject trees because loadOptions looks up arrays
                    // by joined keys.
                    levelTree = new JsonParser().parse(levelMapJson).getAsJsonObject();

                    String streamMapJson = dropdowns.get("streamMap");
                    streamTree = new JsonParser().parse(streamMapJson).getAsJsonObject();

                    String subjectMapJson = dropdowns.get("subjectMap");
                    subjectTree = new JsonParser().parse(subjectMapJson).getAsJsonObject();

                    return 1;

                } else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR || response.code() == HttpURLConnection.HTTP_UNAVAILABLE) {
                    return 3;
                } else if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    return 5;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return 7;
        }


        @Override
        protected void onPostExecute(Integer result) {

            if (!isAdded()) {
                return;
            }

            setLoading(false);
            swipeRefreshLayout.setRefreshing(false);

            if (2 == result) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, context);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, context);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, context);
            } else if (6 == result) {
                new DropdownLoadTask().execute();
            } else if (4 == result) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == result) {
                // Shows the options for the current step, which is 0 on first load and unchanged
                // when the data is reloaded by a swipe.
                loadOptions(true);
            }

        }

        @Override
        protected void onPreExecute() {

            if (!isAdded()) {
                return;
            }

            setLoading(true);

        }

    }

    /**
     * Horizontal strip of recommended topics; it keeps a reference to the given list rather than a
     * copy.
     */
    private class RecommendedTopicAdapter extends RecyclerView.Adapter<RecommendedTopicAdapter.RecommendedTopicHolder> {

        List<Topic> topics;

        RecommendedTopicAdapter(Context context, List<Topic> topics) {
            this.topics = topics;
        }

        @Override
        public void onBindViewHolder(RecommendedTopicAdapter.RecommendedTopicHolder holder, int position) {

            Topic topic = topics.get(position);

            // The trophy is shown when every level is nearly 100%, and also for a topic with no
            // levels, since completed starts as true.
            boolean completed = true;

            for (Level levelModel : topic.getLevelModels()) {
                if (!AppUtils.isNearlyEqual(levelModel.getPercentageCompleted(), 100f)) {
                    completed = false;
                    break;
                }
            }

            if (completed) {
                holder.trophyIcon.setVisibility(View.VISIBLE);
            } else {
                holder.trophyIcon.setVisibility(View.GONE);
            }

            holder.title.setText(topic.getTopicName());

            // Opens the subtopic screen with this one topic, the recommended-topics title and the
            // recommended flag set to true.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Topic> subtopics = new LinkedList<>();
                    subtopics.add(topic);
                    Intent intent = new Intent(context, PrassoSubtopicActivity.class);
                    intent.putExtra("subtopic", new Gson().toJson(subtopics));
                    intent.putExtra("title", getString(R.string.recommended_topics));
                    intent.putExtra("recommended", true);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            home, view, "transition");

                    ContextCompat.startActivity(context, intent, options.toBundle());
                }
            });
        }

        @Override
        public RecommendedTopicAdapter.RecommendedTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_subtopic_item_layout, parent, false);
            return new RecommendedTopicAdapter.RecommendedTopicHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * Looks up its views by id once, when the holder is created.
         */
        public class RecommendedTopicHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView trophyIcon;
            CardView card;

            public RecommendedTopicHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                trophyIcon = view.findViewById(R.id.trophy_icon);
                card = view.findViewById(R.id.recommended_topics);
            }
        }

    }

    /**
     * Two-column grid of topic groups, each showing a completion ratio, a progress bar, a trophy
     * and a click-through to the group's topics.
     */
    private class TopicGroupAdapter extends RecyclerView.Adapter<TopicGroupAdapter.TopicGroupHolder> {

        List<TopicGroup> topicGroups;

        TopicGroupAdapter(Context context, List<TopicGroup> topicGroups) {
            this.topicGroups = topicGroups;
        }

        @Override
        public void onBindViewHolder(TopicGroupAdapter.TopicGroupHolder holder, int position) {

            final TopicGroup topicGroup = topicGroups.get(position);

            // A topic is completed when every one of its levels is nearly 100%.
            int totalTopics = topicGroup.getTopicList().size();
            int completedTopics = 0;

            for (Topic topicModel : topicGroup.getTopicList()) {
                boolean completed = true;
                for (Level levelModel : topicModel.getLevelModels()) {
                    if (!AppUtils.isNearlyEqual(levelModel.getPercentageCompleted(), 100f)) {
                        completed = false;
                        break;
                    }
                }
                if (completed) {
                    completedTopics++;
                }
            }

            holder.title.setText(topicGroup.getTopicGroup());
            holder.totalTopics.setText(getString(R.string.completed_topic, completedTopics, totalTopics));
            // Truncates to an int: 3 of 4 gives 75, and 2 of 3 gives 66.66, which becomes 66. An
            // empty group gives 0 / 0 = NaN, which casts to 0, while 0 == 0 below still shows the
            // trophy.
            holder.progressBar.setProgress((int) ((completedTopics * 100f) / totalTopics));

            if (completedTopics == totalTopics) {
                holder.trophyHolder.setVisibility(View.VISIBLE);
            } else {
                holder.trophyHolder.setVisibility(View.GONE);
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PrassoSubtopicActivity.class);
                    // Passes the whole topic list of the group, without the recommended extra.
                    intent.putExtra("subtopic", new Gson().toJson(topicGroup.getTopicList()));
                    intent.putExtra("title", topicGroup.getTopicGroup());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            home, view, "transition");

                    ContextCompat.startActivity(context, intent, options.toBundle());
                }
            });

        }

        @Override
        public TopicGroupAdapter.TopicGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_group_item_layout, parent, false);
            return new TopicGroupAdapter.TopicGroupHolder(itemView);
        }


        @Override
        public int getItemCount() {
            return topicGroups.size();
        }

        /**
         * Looks up its views by id once, when the holder is created.
         */
        public class TopicGroupHolder extends RecyclerView.ViewHolder {
            TextView title;
            ProgressBar progressBar;
            TextView totalTopics;
            LinearLayout trophyHolder;
            CardView card;

            public TopicGroupHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                progressBar = view.findViewById(R.id.progress);
                totalTopics = view.findViewById(R.id.total_topics);
                trophyHolder = view.findViewById(R.id.number_of_trophy_holder);
                TextView totalTimesTrophy = view.findViewById(R.id.total_times_trophy);
                card = view.findViewById(R.id.topic_group_card);
            }
        }

    }

    /**
     * Orders newest first by last visit, parsed as long. A value that does not parse as a long
     * throws NumberFormatException during the sort.
     */
    class ReportRecencyComparator implements Comparator<UserReport> {

        @Override
        public int compare(UserReport lhs, UserReport rhs) {
            // Equal timestamps return 0, and Collections.sort is stable, so reports with equal
            // timestamps keep their relative order.
            if (Long.parseLong(lhs.getLastVisitLong()) > Long.parseLong(rhs.getLastVisitLong())) {
                return -1;
            } else if (Long.parseLong(lhs.getLastVisitLong()) < Long.parseLong(rhs.getLastVisitLong())) {
                return 1;
            }

            return 0;
        }

    }

}
