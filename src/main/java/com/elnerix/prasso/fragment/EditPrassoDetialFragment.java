/*
 * Lets the user pick a curriculum through four dependent dropdowns (board, level, stream and
 * subject) and save it. onCreate restores the last choice from AppSettings, and onViewCreated
 * binds the views and starts LoadDropdownTask, which downloads the option tables off the main
 * thread. On success that task calls populateSpinners to fill all four spinners and reselect the
 * stored values. Item listeners are attached only after a delay, and from then on each selection
 * calls refreshSpinners to rebuild the lists below it. Save runs SaveCurriculumTask, which stores
 * the four fields, syncs the curriculum tree and goes back when the sync returns 1.
 */
package com.elnerix.prasso.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.models.Curriculum;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;

import settings.AppSettings;

import app.net.AppUtils;

public class EditPrassoDetialFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * onItemSelected tells the spinners apart by comparing adapter references, so each adapter
     * must remain the one set on its spinner.
     */
    ArrayAdapter<String> boardAdapter;
    @BindView(R.id.back)
    ImageButton back;
    /**
     * The four selection fields (country, level, stream, subject) are null until restored or
     * filled, and "" when the chosen parent has no options.
     */
    String level;
    ArrayAdapter<String> levelAdapter;
    @BindView(R.id.level)
    Spinner levelSpinner;
    Context context;
    HomeActivity activity;
    /**
     * Country keys in server order; the board list follows this order.
     */
    List<String> countryKeys;
    @BindView(R.id.prasso_card)
    CardView prassoCard;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * countryMap maps a key to its display name; countryCodes is the inverse, name to key, so a
     * chosen board name can be turned back into the key used in lookup paths.
     */
    HashMap<String, String> countryMap, countryCodes;
    List<String> boards;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.stream)
    Spinner streamSpinner;
    String stream;
    ArrayAdapter<String> streamAdapter;
    String subject;
    ArrayAdapter<String> subjectAdapter;
    @BindView(R.id.subject)
    Spinner subjectSpinner;
    List<String> levels, streams, subjects;
    @BindView(R.id.board)
    Spinner boardSpinner;
    /**
     * Option tables whose members are colon-joined paths, each holding an array of option names;
     * see populateSpinners for how the paths are built.
     */
    JsonObject levelMap, streamMap, subjectMap;
    String country;
    Gson gson = new GsonBuilder().create();

    /**
     * Builds the four lists top-down because each lookup path contains the choices above it.
     * Example: with key "K1" for the name "Northland", levels come from levelMap["K1:Northland"];
     * with level "Year 9", streams come from "K1:Northland:Year 9", and subjects from that path
     * plus ":" and the stream. It needs the maps from LoadDropdownTask and the bound views.
     */
    private void populateSpinners() {
        boards = new LinkedList<>();
        // Keys whose name is missing or empty are left out, so boards can be shorter than
        // countryKeys.
        for (String key : countryKeys) {
            String name = countryMap.get(key);
            if (!TextUtils.isEmpty(name))
                boards.add(name);
        }
        boardAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, boards);
        boardSpinner.setAdapter(boardAdapter);
        // With no stored choice the first entry is shown, and taken, as the lists below are built
        // from it. Level, stream and subject follow the same rule.
        if (TextUtils.isEmpty(country)) {
            boardSpinner.setSelection(0);
            if (!boards.isEmpty())
                country = boards.get(0);
        } else {
            int index = boards.indexOf(country);
            boardSpinner.setSelection(index);
        }

        levels = new LinkedList<>();
        String path = countryCodes.get(country) + ":" + country;
        JsonArray levelNodes = levelMap.getAsJsonArray(path);
        // A missing entry and an array holding one empty string both mean "no levels". The level
        // is then cleared to "", so the stream path ends in an empty segment, for example
        // "K1:Northland:".
        if (levelNodes == null || (levelNodes.size() == 1 && TextUtils.isEmpty(levelNodes.get(0).getAsString()))) {
            level = "";
        } else {
            for (int i = 0; i < levelNodes.size(); i++) {
                levels.add(levelNodes.get(i).getAsString());
            }
        }
        levelAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, levels);
        levelSpinner.setAdapter(levelAdapter);
        if (TextUtils.isEmpty(level)) {
            levelSpinner.setSelection(0);
            if (!levels.isEmpty())
                level = levels.get(0);
        } else {
            int index = levels.indexOf(level);
            levelSpinner.setSelection(index);
        }

        streams = new LinkedList<>();
        path = countryCodes.get(country) + ":" + country + ":" + level;
        JsonArray streamNodes = streamMap.getAsJsonArray(path);
        if (streamNodes == null || (streamNodes.size() == 1 && TextUtils.isEmpty(streamNodes.get(0).getAsString()))) {
            stream = "";
        } else {
            for (int i = 0; i < streamNodes.size(); i++) {
                streams.add(streamNodes.get(i).getAsString());
            }
        }
        streamAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, streams);
        streamSpinner.setAdapter(streamAdapter);
        if (TextUtils.isEmpty(stream)) {
            streamSpinner.setSelection(0);
            if (!streams.isEmpty())
                stream = streams.get(0);
        } else {
            int index = streams.indexOf(stream);
            streamSpinner.setSelection(index);
        }

        subjects = new LinkedList<>();
        path = countryCodes.get(country) + ":" + country + ":" + level + ":" + stream;
        JsonArray subjectNodes = subjectMap.getAsJsonArray(path);
        if (subjectNodes == null || (subjectNodes.size() == 1 && TextUtils.isEmpty(subjectNodes.get(0).getAsString()))) {
            subject = "";
        } else {
            for (int i = 0; i < subjectNodes.size(); i++) {
                subjects.add(subjectNodes.get(i).getAsString());
            }
        }
        subjectAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, subjects);
        subjectSpinner.setAdapter(subjectAdapter);
        if (TextUtils.isEmpty(subject)) {
            subjectSpinner.setSelection(0);
            if (!subjects.isEmpty())
                subject = subjects.get(0);
        } else {
            int index = subjects.indexOf(subject);
            subjectSpinner.setSelection(index);
        }

        // Listeners are attached last, after every selection above has been made.
        enableSpinnerListeners();
    }

    public static EditPrassoDetialFragment newInstance() {
        Bundle args = new Bundle();
        EditPrassoDetialFragment fragment = new EditPrassoDetialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Listeners are attached after a delay so the initial selections don't trigger a refresh
    private void enableSpinnerListeners() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boardSpinner.setOnItemSelectedListener(EditPrassoDetialFragment.this);
                levelSpinner.setOnItemSelectedListener(EditPrassoDetialFragment.this);
                streamSpinner.setOnItemSelectedListener(EditPrassoDetialFragment.this);
                subjectSpinner.setOnItemSelectedListener(EditPrassoDetialFragment.this);
            }
        }, 500);
    }

    // Rebuilds the spinners below the changed one: 1 = board, 2 = level, 3 = stream
    private void refreshSpinners(int selected) {
        // Unlike populateSpinners, this refills the adapters created there with clear, addAll and
        // notifyDataSetChanged, so it depends on populateSpinners having run. Every rebuilt level
        // is reset to its first option rather than to any stored choice.
        if (selected == 1) {
            levels = new LinkedList<>();
            String path = countryCodes.get(country) + ":" + country;
            JsonArray levelNodes = levelMap.getAsJsonArray(path);
            if (levelNodes == null || (levelNodes.size() == 1 && TextUtils.isEmpty(levelNodes.get(0).getAsString()))) {
                level = "";
            } else {
                for (int i = 0; i < levelNodes.size(); i++) {
                    levels.add(levelNodes.get(i).getAsString());
                }
            }

            levelAdapter.clear();
            levelAdapter.addAll(levels);
            levelAdapter.notifyDataSetChanged();

            // An empty list clears the level; otherwise the first option is both stored and shown,
            // and the stream path below is built from it.
            if (levels.size() == 0) {
                level = "";
            } else {
                level = levels.get(0);
                levelSpinner.setSelection(0);
            }
            streams = new LinkedList<>();
            path = countryCodes.get(country) + ":" + country + ":" + level;
            JsonArray streamNodes = streamMap.getAsJsonArray(path);
            if (streamNodes == null || (streamNodes.size() == 1 && TextUtils.isEmpty(streamNodes.get(0).getAsString()))) {
                stream = "";
            } else {
                for (int i = 0; i < streamNodes.size(); i++) {
                    streams.add(streamNodes.get(i).getAsString());
                }
            }

            streamAdapter.clear();
            streamAdapter.addAll(streams);
            streamAdapter.notifyDataSetChanged();

            if (streams.size() == 0) {
                stream = "";
            } else {
                stream = streams.get(0);
                streamSpinner.setSelection(0);
            }
            subjects = new LinkedList<>();
            path = countryCodes.get(country) + ":" + country + ":" + level + ":" + stream;
            JsonArray subjectNodes = subjectMap.getAsJsonArray(path);
            if (subjectNodes == null || (subjectNodes.size() == 1 && TextUtils.isEmpty(subjectNodes.get(0).getAsString()))) {
                subject = "";
            } else {
                for (int i = 0; i < subjectNodes.size(); i++) {
                    subjects.add(subjectNodes.get(i).getAsString());
                }
            }

            subjectAdapter.clear();
            subjectAdapter.addAll(subjects);
            subjectAdapter.notifyDataSetChanged();

            if (subjects.size() == 0) {
                subject = "";
            } else {
                subject = subjects.get(0);
                subjectSpinner.setSelection(0);
            }
        } else if (selected == 2) {
            streams = new LinkedList<>();
            String path = countryCodes.get(country) + ":" + country + ":" + level;
            JsonArray streamNodes = streamMap.getAsJsonArray(path);
            if (streamNodes == null || (streamNodes.size() == 1 && TextUtils.isEmpty(streamNodes.get(0).getAsString()))) {
                stream = "";
            } else {
                for (int i = 0; i < streamNodes.size(); i++) {
                    streams.add(streamNodes.get(i).getAsString());
                }
            }

            streamAdapter.clear();
            streamAdapter.addAll(streams);
            streamAdapter.notifyDataSetChanged();

            if (streams.size() == 0) {
                stream = "";
            } else {
                stream = streams.get(0);
                streamSpinner.setSelection(0);
            }
            subjects = new LinkedList<>();
            path = countryCodes.get(country) + ":" + country + ":" + level + ":" + stream;
            JsonArray subjectNodes = subjectMap.getAsJsonArray(path);
            if (subjectNodes == null || (subjectNodes.size() == 1 && TextUtils.isEmpty(subjectNodes.get(0).getAsString()))) {
                subject = "";
            } else {
                for (int i = 0; i < subjectNodes.size(); i++) {
                    subjects.add(subjectNodes.get(i).getAsString());
                }
            }

            subjectAdapter.clear();
            subjectAdapter.addAll(subjects);
            subjectAdapter.notifyDataSetChanged();

            if (subjects.size() == 0) {
                subject = "";
            } else {
                subject = subjects.get(0);
                subjectSpinner.setSelection(0);
            }
        } else if (selected == 3) {
            subjects = new LinkedList<>();
            String path = countryCodes.get(country) + ":" + country + ":" + level + ":" + stream;
            JsonArray subjectNodes = subjectMap.getAsJsonArray(path);
            if (subjectNodes == null || (subjectNodes.size() == 1 && TextUtils.isEmpty(subjectNodes.get(0).getAsString()))) {
                subject = "";
            } else {
                for (int i = 0; i < subjectNodes.size(); i++) {
                    subjects.add(subjectNodes.get(i).getAsString());
                }
            }

            subjectAdapter.clear();
            subjectAdapter.addAll(subjects);
            subjectAdapter.notifyDataSetChanged();

            if (subjects.size() == 0) {
                subject = "";
            } else {
                subject = subjects.get(0);
                subjectSpinner.setSelection(0);
            }
        }
    }

    /**
     * Cross-fades between the form card and the progress bar over the system short animation time.
     * Visibility is set before the fade and again in onAnimationEnd, so the final state is fixed
     * once the fade ends.
     */
    private void showLoading(final boolean show) {
        int shortAnimTime = App.getInstance().getResources().getInteger(android.R.integer.config_shortAnimTime);

        prassoCard.setVisibility(show ? View.GONE : View.VISIBLE);
        prassoCard.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                prassoCard.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        progress.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must be a HomeActivity, since the cast fails otherwise; it is used
        // later to go back.
        activity = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            if (activity != null)
                activity.onBackPressed();
        } else if (v == save) {
            // Saves whatever the four selection fields hold at the moment of the tap.
            new SaveCurriculumTask().execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Curriculum curriculum = AppSettings.getCurriculum();
        // With no saved curriculum, all four selections stay null until the spinners are filled.
        if (curriculum == null)
            return;
        country = curriculum.getCountry();
        level = curriculum.getLevel();
        subject = curriculum.getSubject();
        // The stream is taken only when non-empty, so an empty saved stream leaves the field null
        // for populateSpinners to fill.
        if (!TextUtils.isEmpty(curriculum.getStream()))
            stream = curriculum.getStream();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_prasso_details_layout, container, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch stores the picked value and then rebuilds only the lists below it; subject
        // has no dependents, so it only records the value.
        if (parent.getAdapter() == boardAdapter) {
            country = boards.get(position);
            refreshSpinners(1);
        } else if (parent.getAdapter() == levelAdapter) {
            level = levels.get(position);
            refreshSpinners(2);
        } else if (parent.getAdapter() == streamAdapter) {
            stream = streams.get(position);
            refreshSpinners(3);
        } else if (parent.getAdapter() == subjectAdapter) {
            subject = subjects.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        back.setOnClickListener(this);
        save.setOnClickListener(this);

        // Downloading starts each time the view is created, and until it succeeds the spinners
        // have no adapters.
        new LoadDropdownTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadDropdownTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            Request request = new Request.Builder()
                    .url("https://api.example/v1/student/getStudentDropDown")
                    .get()
                    .build();
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    String countryMapJson;
                    String countryKeyJson;
                    String levelMapJson;
                    String streamMapJson;
                    String subjectMapJson;

                    // The body is a JSON object whose values are strings that themselves hold
                    // JSON, so each value below is parsed a second time.
                    HashMap<String, String> responseMap = gson.fromJson(Objects.requireNonNull(response.body()).string(), new TypeToken<HashMap<String, String>>() {
                    }.getType());

                    countryMapJson = responseMap.get("countryMap");
                    countryMap = gson.fromJson(countryMapJson, new TypeToken<HashMap<String, String>>() {
                    }.getType());

                    countryKeyJson = responseMap.get("countryKey");
                    countryKeys = gson.fromJson(countryKeyJson, new TypeToken<List<String>>() {
                    }.getType());
                    countryCodes = new HashMap<>();
                    // Builds the name-to-key inverse; if two keys share a name, the later key
                    // wins.
                    for (String key : countryKeys) {
                        countryCodes.put(countryMap.get(key), key);
                    }

                    levelMapJson = responseMap.get("levelMap");
                    // Kept as JSON trees so an array can be fetched per path with getAsJsonArray.
                    levelMap = new JsonParser().parse(levelMapJson).getAsJsonObject();

                    streamMapJson = responseMap.get("streamMap");
                    streamMap = new JsonParser().parse(streamMapJson).getAsJsonObject();

                    subjectMapJson = responseMap.get("subjectMap");
                    subjectMap = new JsonParser().parse(subjectMapJson).getAsJsonObject();

                    return 1;
                } else if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 403) {
                    return 5;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached for any status not handled above and after an IOException.
            return 7;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected void onPostExecute(Integer resultType) {
            // The loading view is hidden before branching, so the form shows again on every
            // result; only result 1 fills the spinners.
            showLoading(false);
            if (2 == resultType) {
                AppUtils.showStatusDialog(1, context);
            } else if (5 == resultType) {
                AppUtils.showStatusDialog(3, context);
            } else if (7 == resultType) {
                AppUtils.showStatusDialog(4, context);
            } else if (3 == resultType) {
                AppUtils.showStatusDialog(2, context);
            } else if (6 == resultType) {
                new LoadDropdownTask().execute();
            } else if (4 == resultType) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == resultType) {
                populateSpinners();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveCurriculumTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            // Built from the fields as they stand, so a selection that was never filled is saved
            // as null or "".
            Curriculum curriculum = new Curriculum();
            // Requires stored user credentials, since requireNonNull throws without them.
            curriculum.setUsername(Objects.requireNonNull(AppSettings.getUserCreds()).getUsername());
            curriculum.setCountry(country);
            curriculum.setLevel(level);
            curriculum.setStream(stream);
            curriculum.setSubject(subject);
            // The choice is stored before syncing, so it stays saved locally even when the sync
            // returns a failure code.
            AppSettings.setCurriculum(curriculum);
            return SyncService.syncCurriculumTree();
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected void onPostExecute(Integer resultType) {
            showLoading(false);

            if (2 == resultType) {
                AppUtils.showStatusDialog(1, context);
            } else if (3 == resultType) {
                AppUtils.showStatusDialog(2, context);
            } else if (5 == resultType) {
                AppUtils.showStatusDialog(3, context);
            } else if (7 == resultType) {
                AppUtils.showStatusDialog(4, context);
            } else if (4 == resultType) {
                // NEW_TASK with CLEAR_TASK removes the existing activities, so back cannot return
                // to this screen after login is opened.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == resultType) {
                if (activity != null)
                    activity.onBackPressed();
            }
        }
    }
}
