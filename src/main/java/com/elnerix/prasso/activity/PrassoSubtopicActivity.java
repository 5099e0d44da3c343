/*
 * Shows the topics of one subtopic as a vertical list, each row holding a horizontal strip of
 * level cards, starting from a JSON topic list passed in the launching intent. Tapping an
 * unfinished level opens PrassoActivity for a result. When that returns, the level standing it
 * reports is written into the matching Level and the list is redrawn. Finished levels and fully
 * finished topics can be reset by background tasks that call the server. On success the screen
 * reloads either the topic's group from the synced curriculum or, on the recommended path, that
 * topic from a freshly fetched recommended list. All three tasks share the activity's progress
 * overlay and turn their integer results into status dialogs or a return to login.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.Level;
import com.elnerix.prasso.models.Topic;
import com.elnerix.prasso.models.TopicGroup;
import com.elnerix.prasso.models.TopicLevelStanding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import settings.AppSettings;
import app.net.AppUtils;
import app.net.EventLogger;

/**
 * The recommended flag, read once from the intent, picks which refresh path follows a successful
 * reset and controls the star shown on every topic row.
 */
public class PrassoSubtopicActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.subtopic_list)
    RecyclerView list;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Created only in the delayed runnable posted from onCreate, so it is null until that runs;
     * onActivityResult checks for this before redrawing.
     */
    TopicAdapter topicAdapter;
    final Handler handler = new Handler();
    /**
     * Topics currently backing the screen. loadExtras and showTopicGroup replace the list as a
     * whole, while onActivityResult edits the Level objects inside it in place.
     */
    List<Topic> topics = new LinkedList<>();
    /**
     * Drawable ids at positions 0 to 5, looked up by LevelAdapter.iconIndex; filled in onCreate.
     */
    LinkedList<Integer> levelIcons = new LinkedList<>();
    String subtopicTitle;
    /**
     * Kept so that a tap during a RUNNING reset is ignored; a finished task is simply replaced by
     * a new one.
     */
    ResetTopicTask resetTopicTask;
    ResetLevelTask resetLevelTask;
    /**
     * True when the screen was opened for recommended topics.
     */
    boolean recommended;

    /**
     * Reads the title, the recommended flag and the topic list from the intent. Gson needs a
     * TypeToken here because the List element type is erased at runtime. If the "subtopic" extra
     * is absent, fromJson gets a null string and returns null, so topics becomes null.
     */
    private void loadExtras() {
        String topicjson = getIntent().getStringExtra("subtopic");
        subtopicTitle = getIntent().getStringExtra("title");
        recommended = getIntent().getBooleanExtra("recommended", false);
        Gson gson = new Gson();
        topics = gson.fromJson(topicjson, new TypeToken<List<Topic>>() {
        }.getType());
    }

    /**
     * Finds the topic group in the stored curriculum that contains a topic with the same topic id
     * and tree id, and shows that group's whole topic list in place of the current one. The break
     * leaves only the inner loop, so scanning goes on through later groups; if several groups
     * match, the last one wins. If none matches, the current topics are redrawn unchanged.
     */
    private void showTopicGroup(Topic topic) {
        // On the non-recommended path this runs only after SyncService.syncCurriculumTree returned 1.
        Curriculum curriculum = AppSettings.getCurriculum();
        // With no stored curriculum the list is left exactly as it is.
        if (curriculum == null) {
            return;
        }
        List<TopicGroup> topicGroups = curriculum.getTopicgroups();
        for (int i = 0; i < topicGroups.size(); i++) {
            for (Topic t : topicGroups.get(i).getTopicList()) {
                if (t.getTopicId() == topic.getTopicId() && t.getTreeId() == topic.getTreeId()) {
                    topics = topicGroups.get(i).getTopicList();
                    break;
                }
            }
        }
        topicAdapter.setData(topics);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent refreshIntent = new Intent("Recent_topic");
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(refreshIntent);
        if (recommended) {
            Intent refreshTopicIntent = new Intent("Recommended_topic");
            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(refreshTopicIntent);
        }
        if (null == data) {
            return;
        }
        // The standing names one topic and one level; its percentage replaces the stored one only
        // when the two differ beyond AppUtils.isNearlyEqual's tolerance.
        String json = data.getStringExtra("topiclevelstanding");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            TopicLevelStanding standing = gson.fromJson(json, TopicLevelStanding.class);
            if (null != standing && topics != null) {
                boolean update = false;
                // syncData stays true unless some level of the matching topic has a negative
                // percentage. The list is redrawn if a value changed or no negative percentage was
                // seen. Example: a standing of 60 for a level already at 60, with a sibling level
                // at -1, gives no redraw; the same standing with no negative sibling does redraw.
                boolean syncData = true;
                for (Topic topic : topics) {
                    if (topic.getTopicId() == standing.getTopicId()) {
                        for (Level level : topic.getLevelModels()) {
                            if (level.getLevelId() == standing.getLevelId()) {
                                if (!AppUtils.isNearlyEqual(level.getPercentageCompleted(), (float) standing.getPercentage())) {
                                    level.setPercentageCompleted((float) standing.getPercentage());
                                    update = true;
                                }
                            }
                            // Checked for every level of the matching topic, not only the level
                            // named by the standing.
                            if (level.getPercentageCompleted() < 0) {
                                syncData = false;
                            }
                        }
                    }
                }
                if (update || syncData) {
                    if (topicAdapter != null) {
                        topicAdapter.setData(topics);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Simply finishes the activity, the same as the toolbar back arrow.
        finish();

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        if (view == back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are parsed before the layout is set, so topics is ready by the time the
        // adapter is built.
        loadExtras();
        setContentView(R.layout.activity_prasso_subtopic_layout);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        if (null != subtopicTitle) {
            toolbarTitle.setText(subtopicTitle);
        }
        // The layout manager and adapter are attached 500 ms later on the main thread. Until then
        // the RecyclerView has no adapter and shows nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = new LinearLayoutManager(PrassoSubtopicActivity.this, RecyclerView.VERTICAL, false);
                list.setLayoutManager(layoutManager);
                topicAdapter = new TopicAdapter(PrassoSubtopicActivity.this, topics);
                list.setAdapter(topicAdapter);
            }
        }, 500);
        // Positions 0 to 5 match the range that LevelAdapter.iconIndex cycles through.
        levelIcons.add(0, R.drawable.ic_level_one);
        levelIcons.add(1, R.drawable.ic_level_two);
        levelIcons.add(2, R.drawable.ic_level_three);
        levelIcons.add(3, R.drawable.ic_level_four);
        levelIcons.add(4, R.drawable.ic_level_five);
        levelIcons.add(5, R.drawable.ic_level_six);
        AppUtils.sendAnalyticsScreen("prassosubtopic");
        EventLogger.logEvent("prassosubtopic");
    }

    /**
     * Binds one row per topic. After setData it holds the same list object as the activity's
     * topics field, so changes made to Level objects show on the next bind.
     */
    private class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
        List<Topic> topics;

        TopicAdapter(Context context, List<Topic> topics) {
            this.topics = topics;
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            final Topic topic = topics.get(position);
            // reset ends true only if every level is at 100 within tolerance. A topic with no
            // levels also counts as reset, because the loop never clears the flag.
            boolean reset = true;
            for (Level l : topic.getLevelModels()) {
                if (!AppUtils.isNearlyEqual(l.getPercentageCompleted(), 100f)) {
                    reset = false;
                    break;
                }
            }

            if (reset) {
                holder.resetPercent.setText(getText(R.string.reset));
            } else {
                // Average completion over the levels, truncated to an int. For example, levels at
                // 100 and 50 give a total of 150, then (150*100)/(2*100) = 75, shown as 75%. This
                // branch is reached only when at least one level is unfinished, so the size is
                // never zero here.
                float total = 0;
                for (int i = 0; i < topic.getLevelModels().size(); i++) {
                    total += topic.getLevelModels().get(i).getPercentageCompleted();
                }
                int percent = (int) ((total * 100) / (topic.getLevelModels().size() * 100));
                holder.resetPercent.setText(percent + "%");
            }

            holder.title.setText(topic.getTopicName());
            // Sorts the topic's own level list in place by Level's natural order, so the sorted
            // order also stays in topics.
            Collections.sort(topic.getLevelModels());
            // Passing -1 makes the first card bound afterwards advance iconIndex to 0.
            holder.levelAdapter.setData(topic.getLevelModels(), topic, -1);
            if (recommended) {
                holder.recommendedStar.setVisibility(View.VISIBLE);
            } else {
                holder.recommendedStar.setVisibility(View.GONE);
            }

            // Copied into a final local for the listener; it reflects completion as it was at bind
            // time.
            final boolean completed = reset;

            // A topic can only be reset once all of its levels are complete
            holder.resetPercent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!completed) {
                        return;
                    }
                    // Ignore the tap while a topic reset is still running.
                    if (resetTopicTask != null && resetTopicTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    resetTopicTask = new ResetTopicTask(topic);

                    resetTopicTask.execute();
                }
            });

        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.subtopic_item_layout, parent, false);
            return new TopicViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * Replaces the list reference and redraws every row.
         */
        void setData(List<Topic> data) {
            this.topics = data;
            notifyDataSetChanged();
        }

        /**
         * Each holder creates its own LevelAdapter and horizontal layout manager once and reuses
         * them with new data on every bind.
         */
        public class TopicViewHolder extends RecyclerView.ViewHolder {

            TextView title;
            ImageView recommendedStar;
            RecyclerView levelList;
            TextView resetPercent;
            LevelAdapter levelAdapter;

            public TopicViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.subtopic_title);
                recommendedStar = view.findViewById(R.id.recommended_star);
                levelList = view.findViewById(R.id.level_list);
                resetPercent = view.findViewById(R.id.percent_display_reset);
                levelList.setLayoutManager(new LinearLayoutManager(PrassoSubtopicActivity.this, RecyclerView.HORIZONTAL, false));
                levelAdapter = new LevelAdapter();
                levelList.setAdapter(levelAdapter);
            }
        }
    }

    /**
     * Shows one card per level of a single topic, with a progress bar for unfinished levels and
     * reset controls for finished ones.
     */
    private class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {

        List<Level> levels;
        Topic topic;
        /**
         * Index into levelIcons. It advances once per bind, so icons follow the order of binding
         * rather than the adapter position.
         */
        int iconIndex = -1;

        LevelAdapter() {
        }

        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.level_item_layout, parent, false);
            return new LevelViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(LevelViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Cycle through the six level icons
            if (iconIndex < 5) {
                // Starting from -1, the first six binds use icons 0 to 5 and the seventh wraps
                // back to 0.
                iconIndex += 1;
            } else {
                iconIndex = 0;
            }
            // The card shows the level's order value, not its adapter position.
            holder.levelNumber.setText(String.valueOf(levels.get(position).getLevelOrder()));
            holder.background.setImageResource(levelIcons.get(iconIndex));
            // A finished level hides the progress bar and shows its percentage, truncated to an
            // int, next to the reset controls.
            if (AppUtils.isNearlyEqual(levels.get(position).getPercentageCompleted(), 100f)) {
                holder.progress.setVisibility(View.GONE);
                holder.resetHolder.setVisibility(View.VISIBLE);
                holder.percentage.setText((int) levels.get(position).getPercentageCompleted() + "%");
            } else {
                holder.resetHolder.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress((int) levels.get(position).getPercentageCompleted());
            }

            // Both listeners capture the position from bind time and read the level from levels at
            // click time.
            holder.levelCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finished levels are not opened; they can only be reset.
                    if (AppUtils.isNearlyEqual(levels.get(position).getPercentageCompleted(), 100f)) {
                        return;
                    }

                    // Opened with request code 1001; the result comes back through
                    // onActivityResult, which reads its topiclevelstanding extra.
                    Intent intent = new Intent(PrassoSubtopicActivity.this, PrassoActivity.class);
                    intent.putExtra("levelid", levels.get(position).getLevelId());
                    intent.putExtra("topicid", topic.getTopicId());
                    intent.putExtra("treeid", topic.getTreeId());
                    // This extra is the number of levels in the topic, not the list of levels.
                    intent.putExtra("levels", topic.getLevelModels().size());
                    intent.putExtra("topicname", topic.getTopicName());
                    intent.putExtra("levelnumber", levels.get(position).getLevelOrder());
                    intent.putExtra("recommended", recommended);
                    startActivityForResult(intent, 1001);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            });

            holder.resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore the tap while a level reset is still running.
                    if (resetLevelTask != null && resetLevelTask.getStatus() == AsyncTask.Status.RUNNING) {
                        return;
                    }
                    resetLevelTask = new ResetLevelTask(levels.get(position), topic);
                    resetLevelTask.execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }

        /**
         * Called from every TopicAdapter bind, which also restarts the icon cycle from
         * startIconIndex.
         */
        void setData(List<Level> data, Topic topic, int startIconIndex) {
            this.topic = topic;
            this.levels = data;
            this.iconIndex = startIconIndex;
            notifyDataSetChanged();
        }

        public class LevelViewHolder extends RecyclerView.ViewHolder {

            TextView levelNumber;
            ImageView background;
            ProgressBar progress;
            TextView percentage;
            RelativeLayout resetHolder;
            CardView levelCard;
            TextView resetButton;

            public LevelViewHolder(View view) {
                super(view);
                levelNumber = view.findViewById(R.id.level);
                background = view.findViewById(R.id.background);
                progress = view.findViewById(R.id.progress);
                percentage = view.findViewById(R.id.obtained_percentage);
                resetHolder = view.findViewById(R.id.reset_level_holder);
                levelCard = view.findViewById(R.id.level_card);
                resetButton = view.findViewById(R.id.reset);
            }
        }
    }

    /**
     * Resets every level of one topic with a single GET call on a background thread. onPreExecute
     * and onPostExecute run on the main thread around that call and drive the shared progress
     * overlay.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetTopicTask extends AsyncTask<Void, Void, Integer> {
        Topic topic;

        ResetTopicTask(Topic topic) {
            this.topic = topic;
        }

        // Result codes: 1 ok, 2 offline, 3 server error, 4 login needed, 5 forbidden, 7 other failure
        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            // All level ids are joined with commas into one levelId parameter; for example, ids
            // 11, 12 and 13 give levelId=11,12,13.
            String[] levelIds = new String[topic.getLevelModels().size()];
            for (int i = 0; i < levelIds.length; i++) {
                levelIds[i] = String.valueOf(topic.getLevelModels().get(i).getLevelId());
            }

            // HttpUrl.parse returns null for a malformed URL, and requireNonNull turns that into
            // an immediate exception.
            HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse("https://api.example/v1/student/resetTopic")).newBuilder()
                    .addQueryParameter("topicId", String.valueOf(topic.getTopicId()))
                    .addQueryParameter("treeId", String.valueOf(topic.getTreeId()))
                    .addQueryParameter("levelId", TextUtils.join(",", levelIds))
                    .build();

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get().build();

            try {
                Response resetResponse = App.getInstance().getOkHttpClient().newCall(request).execute();
                // Only the status is read, so the body is closed at once.
                resetResponse.close();
                if (resetResponse.isSuccessful()) {
                    // On the recommended path no curriculum sync is done here; the refetch happens
                    // after onPostExecute.
                    if (recommended) {
                        return 1;
                    } else {
                        // Otherwise the curriculum tree is synced on this same background thread.
                        // A sync result of 4 is passed on as a login request, and any result other
                        // than 1 or 4 is reported as a server error.
                        int result = SyncService.syncCurriculumTree();
                        if (result == 1) {
                            return 1;
                        } else if (result == 4) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                } else if (resetResponse.code() == 500 || resetResponse.code() == 503) {
                    return 3;
                } else if (resetResponse.code() == 403) {
                    return 5;
                }

            } catch (IOException e) {
                // I/O and network failures also end at 7.
                e.printStackTrace();
            }

            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Hides the shared overlay before handling the outcome. Failures map to AppUtils
            // status dialogs: offline (2) shows dialog 1, server error (3) shows 2, forbidden (5)
            // shows 3, and other failures (7) show 4.
            progress.setVisibility(View.GONE);
            if (2 == result) {
                AppUtils.showStatusDialog(1, PrassoSubtopicActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, PrassoSubtopicActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, PrassoSubtopicActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, PrassoSubtopicActivity.this);
                return;
            } else if (6 == result) {
                new ResetTopicTask(topic).execute();
                return;
            } else if (4 == result) {
                // Login needed: the login screen starts in a new task, clearing this task's
                // activities.
                Intent intent = new Intent(PrassoSubtopicActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            } else if (1 == result) {
                // On success, the recommended path refetches the recommended list and broadcasts
                // Recommended_topic; the other path shows the topic's group from the curriculum
                // that was just synced.
                if (recommended) {
                    new FetchRecommendedTask(topic).execute();
                    Intent refreshTopicIntent = new Intent("Recommended_topic");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(refreshTopicIntent);
                } else {
                    showTopicGroup(topic);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the current recommended topics and narrows the screen to the one topic that was
     * just reset.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchRecommendedTask extends AsyncTask<Void, Void, Integer> {

        Topic topic;
        /**
         * Written in doInBackground and read in onPostExecute only when the result is 1.
         */
        List<Topic> recommendedTopics;

        FetchRecommendedTask(Topic topic) {
            this.topic = topic;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            Request request = new Request.Builder()
                    .url("https://api.example/v1/student/getRecommended")
                    .get()
                    .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    // string() reads the whole body and closes it; the body is never null for a
                    // response returned by execute().
                    String json = Objects.requireNonNull(response.body()).string();
                    recommendedTopics = gson.fromJson(json, new TypeToken<List<Topic>>() {
                    }.getType());
                    return 1;
                } else if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 403) {
                    return 5;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Failure codes map to the same status dialogs as in the reset tasks.
            progress.setVisibility(View.GONE);
            if (2 == result) {
                AppUtils.showStatusDialog(1, PrassoSubtopicActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, PrassoSubtopicActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, PrassoSubtopicActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, PrassoSubtopicActivity.this);
                return;
            } else if (6 == result) {
                new FetchRecommendedTask(topic).execute();
                return;
            } else if (4 == result) {
                Intent intent = new Intent(PrassoSubtopicActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            } else if (1 == result) {
                // Keeps only the first recommended topic with the same topic id and tree id, so
                // the screen then shows a single row. If that topic is no longer recommended, the
                // list stays as it was.
                List<Topic> topicList = new ArrayList<>();
                for (int j = 0; j < recommendedTopics.size(); j++) {
                    if (recommendedTopics.get(j).getTopicId() == topic.getTopicId() &&
                            recommendedTopics.get(j).getTreeId() == topic.getTreeId()) {
                        topicList.add(recommendedTopics.get(j));
                        break;
                    }
                }
                if (topicList.size() > 0) {
                    topicAdapter.setData(topicList);
                }
            }

        }
    }

    /**
     * Resets a single level of a topic. It uses the same result codes, sync step and success
     * refresh as ResetTopicTask.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResetLevelTask extends AsyncTask<Void, Void, Integer> {

        Level level;
        Topic topic;

        ResetLevelTask(Level level, Topic topic) {
            this.level = level;
            this.topic = topic;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            // Sends just the one level id as levelId, together with topicId and treeId.
            HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse("https://api.example/v1/student/resetLevel")).newBuilder()
                    .addQueryParameter("topicId", String.valueOf(topic.getTopicId()))
                    .addQueryParameter("treeId", String.valueOf(topic.getTreeId()))
                    .addQueryParameter("levelId", String.valueOf(level.getLevelId()))
                    .build();

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get().build();

            try {
                Response resetResponse = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (resetResponse.isSuccessful()) {
                    if (recommended) {
                        return 1;
                    } else {
                        int result = SyncService.syncCurriculumTree();
                        if (result == 1) {
                            return 1;
                        } else if (result == 4) {
                            return 4;
                        } else {
                            return 3;
                        }
                    }
                } else if (resetResponse.code() == 500 || resetResponse.code() == 503) {
                    return 3;
                } else if (resetResponse.code() == 403) {
                    return 5;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return 7;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Handles outcomes the same way as ResetTopicTask.onPostExecute, retrying with the
            // same level and topic.
            progress.setVisibility(View.GONE);
            if (2 == result) {
                AppUtils.showStatusDialog(1, PrassoSubtopicActivity.this);
                return;
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, PrassoSubtopicActivity.this);
                return;
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, PrassoSubtopicActivity.this);
                return;
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, PrassoSubtopicActivity.this);
                return;
            } else if (6 == result) {
                new ResetLevelTask(level, topic).execute();
                return;
            } else if (4 == result) {
                Intent intent = new Intent(PrassoSubtopicActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            } else if (1 == result) {
                if (recommended) {
                    new FetchRecommendedTask(topic).execute();
                    Intent refreshTopicIntent = new Intent("Recommended_topic");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(refreshTopicIntent);
                } else {
                    showTopicGroup(topic);
                }
            }
        }
    }

}
