/*
 * Loads a list of lessons for the ids in the "lessonids" extra and lets the user open one in
 * LessonPlayActivity. onCreate binds the views, sets up a horizontal strip backed by
 * LessonAdapter11 and starts a SearchTask. The task posts the stored user as JSON to the
 * lesson-list endpoint on a background thread and parses the reply's "data" array into
 * searchResults. Back on the main thread, onPostExecute either shows a status dialog or hands
 * searchResults to showSearchResults, which builds a fresh SearchResultAdapter. searchResults is
 * the state the two threads share: the task writes it before returning SUCCESS, and the UI reads
 * it only afterwards. A mic button starts speech recognition, and the top result is written into
 * the search box.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.LessonSearch;
import com.elnerix.prasso.models.LessonSearch11;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.Reading.LessonAdapter11;
import com.elnerix.prasso.models.UserEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import callbacks.LessonCallback;

import network.MediaTypes;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;

import app.net.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the lessons whose ids arrive in the "lessonids" extra, under the "topicname" title. As a
 * LessonCallback, onLessonsSelected reruns the same fetch with the id it is given.
 */
public class SearchActivity11 extends AppCompatActivity implements View.OnClickListener, TextWatcher, LessonCallback {
    /**
     * Request code passed to startActivityForResult in startVoiceInput and matched again in
     * onActivityResult, so only the recognizer's reply fills the search box.
     */
    private static final int RESULT_SPEECH = 100;

    // Result codes passed from SearchTask.doInBackground to onPostExecute
    private static final int SUCCESS = 1;
    /**
     * NO_CONNECTION means the device was offline before any request. UNKNOWN_ERROR is the
     * fallback once a request was tried: a caught exception or an unmatched status.
     */
    private static final int NO_CONNECTION = 2;
    /**
     * ERROR covers a missing stored user, a body without "code", a 200 body without "data", a body
     * code of 400, and HTTP 400, 500 or 503.
     */
    private static final int ERROR = 3;
    private static final int UNKNOWN_ERROR = 7;

    @BindView(R.id.empty_result)
    TextView emptyResultView;
    @BindView(R.id.done)
    ImageView done;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lesson_list)
    RecyclerView searchResultList;
    @BindView(R.id.mic)
    ImageView mic;
    @BindView(R.id.search_box)
    EditText searchBox;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.LearningRecyclerView1)
    RecyclerView learningRecyclerView;
    @BindView(R.id.topicNameText)
    TextView topicNameText;
    /**
     * Starts empty and is handed to LessonAdapter11 in onCreate as the list the horizontal strip
     * shows.
     */
    private ArrayList<LessonSearch11> learningLessons = new ArrayList<>();
    private LessonAdapter11 learningAdapter;

    /**
     * Starts empty, so showSearchResults shows the empty view if it runs before any fetch has
     * filled the list. Each SUCCESS replaces the whole list.
     */
    List<LessonSearch> searchResults = new LinkedList<>();
    SearchResultAdapter searchAdapter;


    /**
     * Each instance runs one fetch, because an AsyncTask can execute only once. onCreate and
     * onLessonsSelected therefore each build a new task.
     */
    private class SearchTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Appended as is to the URL's lesson parameter, so a null extra is sent as the text
         * "null".
         */
        String lessonIds;

        SearchTask (String lessonID) {
            lessonIds = lessonID;
        }

        @Override
        protected void onPreExecute() {
            // Hides the result list and shows the spinner. This runs on the calling thread before
            // the background work begins.
            setLoading(true);
            done.setVisibility(View.GONE);
            mic.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Checked before the user lookup, so an offline device always gets NO_CONNECTION.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return NO_CONNECTION;
            }
            // The whole user entity is serialized with Gson and sent as the POST body.
            UserEntity userEntity = AppSettings.getUser();
            if (userEntity == null) {
                return ERROR;
            }
            Request request = new Request.Builder()
                    .url("https://lessons.example/api/student/list/lessonid?lesson="+lessonIds)
                    .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(userEntity)))
                    .build();
            try {
                // execute() blocks until the reply arrives, which is only acceptable because
                // doInBackground runs off the main thread.
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String json = Objects.requireNonNull(response.body()).string();
                    JSONObject object = new JSONObject(json);
                    // The only success path is a body code of 200 plus a "data" array. Any other
                    // body code falls through to the HTTP status checks and, if none match, ends
                    // as UNKNOWN_ERROR.
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        if (code == 200) {
                            if (object.has("data")) {
                                JSONArray results = object.getJSONArray("data");
                                // A new list, so the shown adapter's list is not changed off the main thread.
                                searchResults = new LinkedList<>();
                                Gson gson = new Gson();
                                // Each element of "data" becomes a LessonSearch. For example,
                                // {"code":200,"data":[]} yields an empty list, returns SUCCESS,
                                // and ends with the empty view shown.
                                searchResults =
                                        gson.fromJson(results.toString(), new TypeToken<List<LessonSearch>>(){}.getType());
                                return SUCCESS;
                            } else {
                                return ERROR;
                            }

                        } else if (code == 400) {
                            return ERROR;
                        }
                    } else {
                        return ERROR;
                    }
                }
                // Only 500, 503 and 400 map to ERROR. Any other status ends as UNKNOWN_ERROR.
                if (response.code() == 500 || response.code() == 503) {
                    return ERROR;
                } else if (response.code() == 400) {
                    return ERROR;
                }
            } catch (IOException | JSONException e) {
                // The exception is only printed, and control falls through to return
                // UNKNOWN_ERROR.
                e.printStackTrace();
            }
            return UNKNOWN_ERROR;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Result to dialog: NO_CONNECTION shows 1, UNKNOWN_ERROR shows 4, ERROR shows 2.
            setLoading(false);
            // Done and mic stay hidden after the fetch as well as during it.
            done.setVisibility(View.GONE);
            mic.setVisibility(View.GONE);
            if (NO_CONNECTION == result) {
                AppUtils.showStatusDialog(1, SearchActivity11.this );
            } else if (UNKNOWN_ERROR == result) {
                AppUtils.showStatusDialog(4, SearchActivity11.this);
            } else if (ERROR == result) {
                AppUtils.showStatusDialog(2, SearchActivity11.this);
            } else if (SUCCESS == result) {
                showSearchResults();
            }
        }
    }

    /**
     * Shows the search results or an empty state view if no results were found
     */
    private void showSearchResults() {
        // With no results, the list drops the rows of an earlier fetch and the empty view shows.
        if(searchResults.size() > 0) {
            // A new vertical layout manager and adapter are built on every successful fetch, so
            // the adapter never shares a list with an earlier one.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            searchResultList.setLayoutManager(mLayoutManager);
            searchAdapter = new SearchResultAdapter(this, searchResults);
            searchResultList.setAdapter(searchAdapter);
            searchResultList.setVisibility(View.VISIBLE);
            emptyResultView.setVisibility(View.GONE);
        } else {
            searchResultList.setAdapter(null);
            emptyResultView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fades the result list and the spinner in opposite directions. Visibility is set at once and
     * set again in onAnimationEnd, so the final state still holds after the alpha fade completes.
     */
    private void setLoading(boolean isLoading) {
        // The platform's short animation duration, in milliseconds, is used for both fades.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);


        this.searchResultList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        // setListener replaces any listener left by the previous call, so only the latest loading
        // state is applied when the fade ends.
        this.searchResultList.animate().setDuration(shortAnimTime).alpha(
                isLoading ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                searchResultList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
        });

        this.progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        this.progress.animate().setDuration(shortAnimTime).alpha(
                isLoading ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box gives 0, and any other text gives its length.
        int textLength = !TextUtils.isEmpty(s.toString()) ? s.toString().length() : 0;

        // Compares by identity, so only edits to searchBox's own Editable are handled. For that
        // box, done and mic end up hidden whatever the length is.
        if (s == this.searchBox.getEditableText()) {
            if(textLength >= 1 ) {
                done.setVisibility(View.GONE);
                mic.setVisibility(View.GONE);
            } else {
                done.setVisibility(View.GONE);
                mic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped here, before onCreate inflates the layout, so ViewPump can
        // intercept every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    @Override
    public void onLessonsSelected(String text) {
        // Each call starts a separate task alongside any task still running. Whichever task's
        // onPostExecute runs last decides the list that is shown.
        SearchTask task = new SearchTask(text);
        task.execute();
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

        /**
         * Keeps the list it is given by reference. The activity passes searchResults as it stood
         * when the results were shown.
         */
        List<LessonSearch> lessons;

        SearchResultAdapter(Context context ,  List<LessonSearch> lessonList) {
            this.lessons = lessonList;
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        @Override
        public void onBindViewHolder(final SearchResultViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // fit() makes Picasso wait until the ImageView has been measured, then centerCrop
            // scales the image to fill it. The same drawable is used while loading and on failure.
            App.getInstance().getPicasso().load(lessons.get(position).getLessonThumbLink())
                    .centerCrop().fit().config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(SearchActivity11.this, R.drawable.ic_preview_image))
                    .error(Objects.requireNonNull
                            (ContextCompat.getDrawable(SearchActivity11.this, R.drawable.ic_preview_image)))
                    .into(holder.thumbnailView);

            holder.titleView.setText(lessons.get(position).getLabel());
            holder.descriptionView.setText(lessons.get(position).getDescription());
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row's url, lesson id, subject id and label into a new Lesson. The
                    // Lesson is sent to LessonPlayActivity as JSON in the "lesson" extra.
                    Lesson lesson = new Lesson();
                    lesson.setLessonUrl(lessons.get(position).getUrl());
                    lesson.setLesson_id(lessons.get(position).getLesson_id());
                    lesson.setSubjectId(lessons.get(position).getSubjectId());
                    lesson.setLessonDisplayName(lessons.get(position).getLabel());

                    Intent intent = new Intent(SearchActivity11.this, LessonPlayActivity.class);
                    intent.putExtra("lesson", new Gson().toJson(lesson));
                    intent.putExtra("lessonHomeworkId", "ajldflakjdlfkalsdfjlas");
                    intent.putExtra("type", 2005);
                    startActivity(intent);
                }
            });

        }

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_layout, parent, false);
            return new SearchResultViewHolder(view);
        }


        /**
         * Looks up the four row views once per inflated row, so binding does not search the view
         * tree again.
         */
        public class SearchResultViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailView;
            TextView titleView;
            TextView descriptionView;
            CardView cardView;

            public SearchResultViewHolder(View view) {
                super(view);

                thumbnailView = view.findViewById(R.id.lesson_tumbnail);
                titleView = view.findViewById(R.id.title);
                descriptionView = view.findViewById(R.id.title_describ);
                cardView = view.findViewById(R.id.reading_lesson);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onCreate.
        if(v == mic) {
            startVoiceInput();
        } else if(v == back) {
            onBackPressed();
        } else if (v == done) {
            AppUtils.hideKeyboard(this, done);
            emptyResultView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(searchBox.getText().toString())) {
            }
        }
    }

    private void startVoiceInput() {

        // Asks for free-form speech in the device's default locale, with a prompt string. If no
        // app can handle the intent, the user sees a toast instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks each view up in
        // it. Otherwise the fields would stay null.
        setContentView(R.layout.activity_search_layout11);
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(this, App.getInstance().getResources().getColor(R.color.colorPrimaryDark));
        // The strip scrolls horizontally, while the search results use the vertical manager set in
        // showSearchResults.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.learningRecyclerView.setLayoutManager(mLayoutManager);
        this.learningRecyclerView.setItemAnimator(new DefaultItemAnimator());
        learningAdapter = new LessonAdapter11(this, learningLessons,this);
        this.learningRecyclerView.setAdapter(learningAdapter);
        mic.setOnClickListener(this);
        back.setOnClickListener(this);
        this.searchBox.addTextChangedListener(this);
        topicNameText.setText(getIntent().getStringExtra("topicname"));
        // The task starts last because execute runs onPreExecute straight away on this thread.
        // That step touches done, mic, the spinner and the list, so all of them must already be
        // bound.
        SearchTask task =new SearchTask(getIntent().getStringExtra("lessonids"));
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_SPEECH: {
                // The result is used only when the recognizer returned RESULT_OK together with
                // data. The first entry of EXTRA_RESULTS is taken as the spoken text.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchBox.setText(text.get(0));
                    // Moves the cursor to the end of the inserted text. setText has already
                    // triggered afterTextChanged for the box.
                    searchBox.setSelection(text.get(0).length());
                }
                break;
            }

        }
    }
    @Override
    public void onBackPressed() {
        // Finishes the activity directly, without calling the superclass.
        finish();
    }
}
