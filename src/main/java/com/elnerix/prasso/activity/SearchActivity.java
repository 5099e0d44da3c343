/*
 * Searches lessons by a typed or spoken query and lists the matches, each of which opens
 * LessonPlayActivity when tapped. A tap on the done button or a speech recognition result starts a
 * LessonSearchTask, which posts the stored user as JSON to a lesson list endpoint with the query
 * as a URL parameter. On a background thread it replaces searchResults with the parsed reply and
 * returns a result code. On the main thread onPostExecute then either shows a status dialog or
 * hands searchResults to a fresh SearchResultAdapter. Edits to the search box swap the done and
 * mic buttons, so only one of them shows at a time while no search is running.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.LessonSearch;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.UserEntity;

import network.MediaTypes;
import settings.AppSettings;
import app.net.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {


    @BindView(R.id.search_progress)
    ProgressBar progress;
    @BindView(R.id.quick_search)
    EditText searchBox;
    @BindView(R.id.list_search)
    RecyclerView searchResultList;
    @BindView(R.id.empty_list_view)
    TextView emptyResultView;
    @BindView(R.id.mic)
    ImageView mic;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn_search)
    ImageView done;

    /**
     * Written by doInBackground and read by showSearchResults through onPostExecute, so a
     * completed search replaces the whole list rather than adding to it.
     */
    List<LessonSearch> searchResults = new LinkedList<>();
    SearchResultAdapter adapter;


    @Override
    public void onClick(View v) {
        // The listener compares against the bound views by identity, so only the mic, back and
        // done views registered in onCreate are handled here.
        if (v == mic) {
            startVoiceRecognition();
        } else if (v == back) {
            onBackPressed();
        } else if (v == done) {
            // The keyboard is hidden and the old empty message cleared even when the query is
            // empty and no search starts.
            AppUtils.hideKeyboard(SearchActivity.this, done);
            emptyResultView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(searchBox.getText().toString())) {
                return;
            }
            new LessonSearchTask(searchBox.getText().toString()).execute();

        }
    }


    private void startVoiceRecognition() {
        // Request code 100 must match the check in onActivityResult, which is where the recognized
        // text is picked up.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An empty result drops the rows of an earlier search and shows the empty view. List
     * visibility is left to showLoading.
     */
    private void showSearchResults() {
        if (searchResults.size() > 0) {
            // A new layout manager and adapter are made on every successful search, so the adapter
            // always wraps the current searchResults list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            searchResultList.setLayoutManager(layoutManager);
            adapter = new SearchResultAdapter(this, searchResults);
            searchResultList.setAdapter(adapter);

            searchResultList.setVisibility(View.VISIBLE);
            emptyResultView.setVisibility(View.GONE);
        } else {
            searchResultList.setAdapter(null);
            emptyResultView.setVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class LessonSearchTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Kept as given, so a search started from speech uses the recognized text even if the box
         * is edited before the request runs.
         */
        String query;

        LessonSearchTask(String query) {
            this.query = query;
        }

        // Result codes: 1 success, 2 no connection, 3 rejected or error response, 7 failure.
        @Override
        protected Integer doInBackground(Void... voids) {
            // The checks run in order: network, then stored user, then the HTTP call. No network
            // gives 2, and a missing user gives 3 before any request is built.
            if (AppUtils.isNetworkConnected(App.getInstance())) {
                UserEntity user = AppSettings.getUser();

                if (user == null) {
                    return 3;
                }

                HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse("https://service.example/api/student/list/lessons")).newBuilder()
                        .addQueryParameter("lesson", String.valueOf(query))
                        .build();

                // The POST body is the whole stored user serialized by Gson, while the query
                // travels only in the lesson query parameter.
                Request request = new Request.Builder()
                        .url(httpUrl)
                        .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(user)))
                        .build();

                try {
                    Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseBody = Objects.requireNonNull(response.body()).string();
                        JSONObject jsonObject = new JSONObject(responseBody);

                        // Only a body code of 200 with a data array yields 1; 200 without data and
                        // 400 give 3. Any other body code, such as 404 in an HTTP 200 reply, falls
                        // through to the HTTP status checks below, which also miss and end at 7.
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    JSONArray lessons = jsonObject.getJSONArray("data");
                                    Log.d("lessonSearches", new Gson().toJson(lessons));
                                    // Gson builds the list from the data array's JSON text with a
                                    // TypeToken so each element becomes a LessonSearch.
                                    searchResults = new Gson().fromJson(lessons.toString(), new TypeToken<List<LessonSearch>>() {
                                    }.getType());
                                    return 1;
                                }
                                return 3;
                            } else if (code == 400) {
                                return 3;
                            }

                        } else {
                            return 3;
                        }
                    }

                    // Reached for a non-success HTTP reply, or a success whose body code is
                    // neither 200 nor 400. Status 400, 500 and 503 map to 3; every other status
                    // falls to 7.
                    response.close();
                    if (response.code() == 400) {
                        return 3;
                    } else if (response.code() == 500 || response.code() == 503) {
                        return 3;
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return 7;
            } else {
                return 2;
            }
        }

        @Override
        protected void onPreExecute() {
            // Both buttons are hidden while the request runs so a second search cannot be started
            // from them.
            showLoading(true);
            done.setVisibility(View.GONE);
            mic.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            showLoading(false);
            // Both buttons come back regardless of the box's text; afterTextChanged only resets
            // them on the next edit.
            done.setVisibility(View.VISIBLE);
            mic.setVisibility(View.VISIBLE);
            // Each failure code picks its own status dialog number (2 gives 1, 7 gives 4, 3 gives
            // 2), and only 1 refreshes the list, so a failed search leaves the earlier rows in
            // place.
            if (2 == result) {

                AppUtils.showStatusDialog(1, SearchActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, SearchActivity.this);
            } else if (3 == result) {
                AppUtils.showStatusDialog(2, SearchActivity.this);
            } else if (1 == result) {
                showSearchResults();
            }
        }
    }


    private class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

        List<LessonSearch> lessons;

        SearchResultAdapter(Context context, List<LessonSearch> lessons) {
            this.lessons = lessons;
        }

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.search_item_layout, viewGroup, false);
            return new SearchResultViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final SearchResultViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // Picasso scales the thumbnail to fit the view and crops it from the centre, showing
            // the same preview drawable while loading and on failure.
            App.getInstance().getPicasso().load(lessons.get(position).getLessonThumbLink())
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.ARGB_8888)
                    .placeholder(ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_preview_image))
                    .error(Objects.requireNonNull(ContextCompat.getDrawable(SearchActivity.this, R.drawable.ic_preview_image)))
                    .into(viewHolder.thumbnail);
            viewHolder.title.setText(lessons.get(position).getLabel());
            viewHolder.description.setText(lessons.get(position).getDescription());

            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the url, id, subject id and label are copied into the Lesson, which is
                    // passed to LessonPlayActivity as Gson JSON under the lesson extra along with
                    // a fixed homework id and type 2005.
                    Lesson lesson = new Lesson();
                    lesson.setLessonUrl(lessons.get(position).getUrl());
                    lesson.setLesson_id(lessons.get(position).getId());
                    lesson.setSubjectId(lessons.get(position).getSubjectId());
                    lesson.setLessonDisplayName(lessons.get(position).getLabel());

                    Intent intent = new Intent(SearchActivity.this, LessonPlayActivity.class);
                    intent.putExtra("lesson", new Gson().toJson(lesson));
                    intent.putExtra("lessonHomeworkId", "ajldflakjdlfkalsdfjlas");
                    intent.putExtra("type", 2005);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        public class SearchResultViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView title;
            TextView description;
            CardView card;

            /**
             * The four row views are looked up once per holder from search_item_layout and reused
             * on every bind.
             */
            public SearchResultViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.lesson_tumbnail);
                title = itemView.findViewById(R.id.title);
                description = itemView.findViewById(R.id.title_describ);
                card = itemView.findViewById(R.id.reading_lesson);
            }
        }
    }

    private void showLoading(final boolean loading) {
        // Visibility is set at once and set again when the alpha animation ends, so each view ends
        // in the right state. Because a hidden view is not drawn, the fade is seen only when a
        // view appears.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        searchResultList.setVisibility(loading ? View.GONE : View.VISIBLE);
        searchResultList.animate().setDuration(shortAnimTime).alpha(
                loading ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                searchResultList.setVisibility(loading ? View.GONE : View.VISIBLE);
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


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        // An empty or null-like text leaves length at 0, which shows the mic; typing one
        // character, say "a", gives length 1 and swaps in the done button.
        if (!TextUtils.isEmpty(s.toString())) {
            length = s.toString().length();
        }
        // Only edits to the search box's own Editable change the buttons, in case this watcher is
        // attached to another field.
        if (s == searchBox.getEditableText()) {
            if (length >= 1) {
                done.setVisibility(View.VISIBLE);
                mic.setVisibility(View.GONE);
            } else {
                done.setVisibility(View.GONE);
                mic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech request (code 100) with an OK result and data is handled. The first
        // match fills the box, which triggers afterTextChanged, and the cursor moves to its end
        // before the search starts.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchBox.setText(result.get(0));
            searchBox.setSelection(result.get(0).length());
            new LessonSearchTask(result.get(0)).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_layout);
        // Binding must follow setContentView, since the @BindView ids are looked up in the layout
        // just set; the listeners below depend on the bound views.
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(this, App.getInstance().getResources().getColor(R.color.colorPrimaryDark));

        mic.setOnClickListener(this);
        back.setOnClickListener(this);
        searchBox.addTextChangedListener(this);
        done.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity, with no extra state kept for the screen underneath.
        finish();
    }


}
