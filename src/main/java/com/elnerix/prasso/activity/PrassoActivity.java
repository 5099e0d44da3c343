/*
 * Runs one practice level of a topic. On creation it reads the level's identifiers from the
 * launching intent, posts them to a start-level endpoint on a background task, and renders the
 * returned question in a PrassoView. The view reports answers back through the AnswerListener
 * callbacks: MCQ answers are graded locally and then submitted, while FIB answers are submitted
 * and graded from the server's per-blank results. Each successful response replaces the shared
 * fetchRequest, which carries the auth token, the next question, the standing shown in the
 * progress bars and returned to the caller, and a nextAction that can end the level. The fab
 * handler is driven by fabState, which the tasks move between states, while toolbarState tracks
 * the secondary bar.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.components.PrassoView;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.FIBA;
import com.elnerix.prasso.models.FIBResult;
import com.elnerix.prasso.models.FetchRequest;
import com.elnerix.prasso.models.MCQUserResponse;
import com.elnerix.prasso.models.PlaceHolder;
import com.elnerix.prasso.models.PrassoFIBQAnswer;
import com.elnerix.prasso.models.PrassoMCQAnswer;
import com.elnerix.prasso.models.Question;
import com.elnerix.prasso.models.QuestionState;
import com.elnerix.prasso.models.Topic;
import com.elnerix.prasso.models.TopicGroup;
import com.elnerix.prasso.models.aqc.UserResponse;

import app.net.EventLogger;
import app.net.AppUtils;
import app.net.QuestionUtils;

import animation.ViewAnimations;

import androidx.collection.LongSparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import network.MediaTypes;

import settings.AppSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the PrassoView in setupViews and unregisters in onDestroy, so answer
 * callbacks reach it only between those calls. Each callback switches to the UI thread with
 * runOnUiThread before it touches views or starts a task.
 */
public class PrassoActivity extends AppCompatActivity
        implements PrassoView.AnswerListener {

    /**
     * Copied from each successful submit response. fabclick and both submit tasks compare it with
     * "graduation" and "mastery" to decide whether the level has ended. StartLevelTask and
     * NextQuestionTask never assign it, so it keeps the last submit's value until the next submit.
     */
    private String nextAction;

    /**
     * The bound views below are null until ButterKnife.bind runs in onCreate, so setupViews and
     * loadIntentExtras, which touch them, must be called after the bind.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.web)
    PrassoView prassoview;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.secondary_bar)
    View secondarybar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.solutionfab)
    FloatingActionButton solutionfab;
    @BindView(R.id.level)
    TextView level;
    @BindView(R.id.topicname)
    TextView topicname;
    @BindView(R.id.progress_percent)
    TextView progresspercent;
    @BindView(R.id.arrow)
    ImageView downArrow;
    @BindView(R.id.progress)
    ProgressBar progressbar;
    /**
     * Mirrors progressbar; updateProgress gives both bars the same truncated percentage.
     */
    @BindView(R.id.circular_progress)
    ProgressBar cicularProgress;
    /**
     * Hidden while any task runs, with the spinner shown in its place; a click opens the doodle
     * screen on a capture of the question.
     */
    @BindView(R.id.screenshot)
    ImageView screenshot;
    @BindView(R.id.spinner)
    ProgressBar spinner;
    @BindView(R.id.resultindicator)
    ImageView resultindicator;
    @BindView(R.id.resultindicator_title)
    TextView resultindicatorTitle;
    @BindView(R.id.resultindicator_message)
    TextView resultindicatorMessage;
    @BindView(R.id.resultindicatorLayout)
    RelativeLayout resultindicatorLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Sent in the start-level request. topicId and levelId are also passed as strings to
     * SyncService.closeTest when the level ends, and topicId with treeId selects the curriculum
     * path in loadIntentExtras.
     */
    long levelId;
    long topicId;
    long treeId;
    String curriculumInfo;
    /**
     * Sent as noOfLevelsInTopic; levelNumber is used only for the level label.
     */
    int noOfLevels;
    int levelNumber;

    /**
     * Written on background threads in each task's doInBackground and read on the UI thread in
     * onPostExecute and the answer callbacks. StartLevelTask builds it locally once the network
     * check passes, so it stays that locally built request if the start call fails. Every later
     * request draws its auth token from it, or is built from it.
     */
    FetchRequest fetchRequest;


    /**
     * When false, every successful task also calls SyncService.startSync.
     */
    boolean recommended;
    /**
     * The question currently on screen, set only by showNextQuestion. The answer callbacks, submit
     * tasks and solution button read its appId, assertion XML and response type.
     */
    Question question;


    // 0: top bar collapsed, 1: secondary bar shown, 2: secondary bar expanded over the content
    int toolbarState = 0;

    // 0: waiting for an answer, 1: answer submitted, 2: next question on click, 3: level finished
    int fabState = 0;

    /**
     * Holds the largest height any layout pass has measured, because the listener only ever raises
     * it. The fully expanded secondary bar uses containerHeight minus actionBarSize, so a 1600 px
     * container under a 112 px action bar gives a 1488 px bar.
     */
    int containerHeight = 0;

    /**
     * Read from the theme in setupViews; it is 0 when the theme does not define the attribute.
     */
    int actionBarSize = 0;

    /**
     * MediaPlayer.create returns players that are already prepared, so each can start on first use
     * without a prepare call.
     */
    MediaPlayer correctPlayer;
    MediaPlayer wrongPlayer;

    MediaPlayer graduationPlayer;
    MediaPlayer masteryPlayer;


    /**
     * Played on the solution button whenever an answer is wrong.
     */
    Animation bounceAnimation;

    /**
     * Shared by every task for request bodies and response parsing, and by setResultWithStanding
     * for the standing extra.
     */
    Gson gson = new GsonBuilder().create();



    /**
     * Moves the secondary bar between collapsed (0), shown (1) and expanded (2). From 0, mode 1
     * expands the bar to its content and mode 2 expands it to containerHeight minus actionBarSize.
     * From 1, mode 2 expands further and mode 0 collapses it to height 0. From 2, any other mode
     * collapses the bar and the state becomes 0, so a request for 1 also ends at 0. Asking for the
     * current mode returns early, which keeps animations from restarting.
     */
    void setToolbarMode(int mode) {

        if (mode == toolbarState) {
            return;
        }
        // Leaving the collapsed state swaps the linear progress bar and arrow for the topic name.
        if (toolbarState == 0) {
            progressbar.setVisibility(View.INVISIBLE);
            topicname.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
            if (mode == 1) {
                ViewAnimations.expand(secondarybar, 500);
            } else ViewAnimations.expandToHeight(secondarybar, 500, containerHeight - actionBarSize);
        }

        // Collapsing from the shown state restores the progress bar and arrow that were hidden on
        // expansion.
        if (toolbarState == 1) {
            if (mode == 2) {
                ViewAnimations.expandToHeight(secondarybar, 500, containerHeight - actionBarSize);
            } else {
                topicname.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
                ViewAnimations.collapseToHeight(secondarybar, 500, 0);
            }
        }

        // Overrides the requested mode so the stored state matches the bar, which this branch
        // always collapses.
        if (toolbarState == 2) {
            topicname.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            ViewAnimations.collapseToHeight(secondarybar, 500, 0);
            mode = 0;
        }
        toolbarState = mode;
    }

    /**
     * One entry per shown question, keyed by appId and created in showNextQuestion. The answer
     * paths store 1 for correct and 2 for wrong, and MCQ answers also keep the chosen option and
     * MathML that McqSubmitTask reads. A repeated appId replaces the earlier entry.
     */
    LongSparseArray<QuestionState> questionStates = new LongSparseArray<>();


    /**
     * Must run after ButterKnife.bind, since it writes the topic name and level label into bound
     * views. Each getXxxExtra call falls back to its default when the launching intent lacks that
     * extra.
     */
    private void loadIntentExtras() {
        levelId = getIntent().getLongExtra("levelid", 147);
        topicId = getIntent().getLongExtra("topicid", 41);
        treeId = getIntent().getLongExtra("treeid", 7593);
        curriculumInfo = "Singapore>Secondary 1>Express>Mathematics>Numbers and Algebra>Linear Equations in One Unknown";
        // The level's own path, board>level>stream>subject>group>topic, comes from the stored
        // curriculum; the value above stays for a topic that is not in it.
        Curriculum curriculum = AppSettings.getCurriculum();
        if (curriculum != null && curriculum.getTopicgroups() != null) {
            // Scans every group without stopping early, so if several topics match both ids, the
            // path of the last one wins.
            for (TopicGroup group : curriculum.getTopicgroups()) {
                for (Topic topic : group.getTopicList()) {
                    if (topic.getTopicId() == topicId && topic.getTreeId() == treeId) {
                        curriculumInfo = TextUtils.join(">", new String[]{curriculum.getCountry(), curriculum.getLevel(),
                                curriculum.getStream(), curriculum.getSubject(), group.getTopicGroup(), topic.getTopicName()});
                    }
                }
            }
        }
        noOfLevels = getIntent().getIntExtra("levels", 3);
        levelNumber = getIntent().getIntExtra("levelnumber", 1);
        recommended = getIntent().getBooleanExtra("recommended", false);
        String toplevelname = getIntent().getStringExtra("topicname");
        topicname.setText(toplevelname);
        // Formats R.string.level_number with levelNumber, so level 2 gets that string's text for
        // 2.
        level.setText(getString(R.string.level_number, levelNumber));
    }

    /**
     * Run by the delayed runnables in showCorrectness and showFinalResult; besides hiding the
     * banner it collapses the toolbar to state 0.
     */
    private void hideResultIndicator() {
        resultindicatorLayout.setVisibility(View.GONE);
        setToolbarMode(0);
    }

    private void setupViews() {
        solutionfab.hide();
        prassoview.addAnswerListener(this);
        // Fires on every layout pass. Keeping only the maximum means a smaller later pass cannot
        // shrink the expanded toolbar height.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = container.getMeasuredHeight();
                if (height > containerHeight) {
                    containerHeight = height;
                }
            }
        });
        // Resolves the theme's action bar height in pixels; the TypedArray is recycled right after
        // the single read.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{
                        android.R.attr.actionBarSize
                });
        actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        // A long press offers the skip sheet only while an answer is awaited (fabState 0).
        // Returning true consumes the event, so no click follows the long press.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (fabState == 0) {
                    showSkipSheet();
                }
                return true;
            }
        });
    }

    /**
     * Hands PrassoView a map of resource strings under fixed keys. showNextQuestion calls it for
     * every question, before setQuestion.
     */
    private void setLocalizedStrings() {
        Map<String, String> displayText = new HashMap<>();
        displayText.put("solutionTitle", getString(R.string.solution));
        displayText.put("answerTitleSingle", getString(R.string.correctAnswer));
        displayText.put("answerTitlePlural", getString(R.string.correctAnswers));
        displayText.put("showEditorTooltip", getString(R.string.openEditor));
        displayText.put("hideEditorTooltip", getString(R.string.closeEditor));
        displayText.put("enterAnswerMessage", getString(R.string.pleaseAnswer));
        prassoview.setDisplayText(displayText);

    }

    /**
     * Takes the question from the latest fetchRequest, registers a fresh QuestionState under its
     * appId, and records that appId in appIdHistory. fabState goes back to 0 so the next fab press
     * requests an answer.
     */
    private void showNextQuestion() {
        question = fetchRequest.getQuestion();
        QuestionState qstate = new QuestionState();
        qstate.setAppId(question.getAppId());
        questionStates.put(qstate.getAppId(), qstate);
        appIdHistory.add(qstate.getAppId());
        setLocalizedStrings();

        prassoview.setQuestion(question);
        fabState = 0;
    }

    /**
     * Receives the appId of each question shown, in order; duplicates are kept.
     */
    LinkedList<Long> appIdHistory = new LinkedList<>();

    /**
     * Always reports RESULT_OK; the standing JSON extra is added only when the last response
     * carried a standing. It runs after every progress update and before the dialog and
     * final-result exits, so the caller sees the latest standing.
     */
    private void setResultWithStanding() {
        Intent returnIntent = new Intent();

        if (fetchRequest != null && fetchRequest.getTopicLevelStanding() != null) {

            returnIntent.putExtra("topiclevelstanding", gson.toJson(fetchRequest.getTopicLevelStanding()));
        }
        setResult(Activity.RESULT_OK, returnIntent);
    }

    /**
     * Back never finishes directly; the confirmation dialog decides.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(getString(R.string.prasso_exit_message));
    }

    /**
     * Non-cancelable, so only its two buttons close it, and it returns without showing anything if
     * the dialog has no window. The button labelled continue only dismisses and keeps the level
     * open; the one labelled later records the result and finishes.
     */
    private void showExitDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.warning_submission_layout);
        if (dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = App.getInstance().getResources().getDimensionPixelSize(R.dimen._320sdp);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);

        TextView submit = dialog.findViewById(R.id.submit);

        TextView cancel = dialog.findViewById(R.id.cancel);

        TextView dialogMessage = dialog.findViewById(R.id.message);

        TextView dialogTitle = dialog.findViewById(R.id.title);

        submit.setText(R.string.continu);
        cancel.setText(R.string.later);
        dialogMessage.setText(message);
        dialogTitle.setText(R.string.prasso_exit_title);
        submit.setTextColor(App.getInstance().getResources().getColor(R.color.colorAccent));
        dialog.setCancelable(false);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResultWithStanding();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Shows a banner in green for a correct answer or in the wrong-answer colour otherwise, plays
     * the matching clip, and hides the banner after 2000 ms. On the wrong path the message must
     * have at least one character, because the help icon replaces index 0 to 1 and the size span
     * covers the whole text.
     */
    private void showCorrectness(int icon, String title, String message, boolean correct) {
        if (correct) {

            resultindicatorTitle.setTextColor(App.getInstance().getResources().getColor(R.color.correct_green));
            resultindicatorMessage.setTextColor(App.getInstance().getResources().getColor(R.color.correct_green));
            resultindicatorMessage.setText(message);
        } else {
            resultindicatorTitle.setTextColor(App.getInstance().getResources().getColor(R.color.wrong_anser_color));
            resultindicatorMessage.setTextColor(App.getInstance().getResources().getColor(R.color.wrong_anser_color));


            int textSizeSubstance = getResources().getDimensionPixelSize(R.dimen._12ssp);
            int iconDimen = getResources().getDimensionPixelSize(R.dimen._18sdp);
            // Clears any text transformation so the spanned message is shown as built.
            resultindicatorMessage.setTransformationMethod(null);
            SpannableString spanString = new SpannableString(message);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_help);
            drawable.setBounds(0, 0, iconDimen, iconDimen);
            spanString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(textSizeSubstance), 0, message.length(), 0);
            resultindicatorMessage.setText(spanString);

        }


        resultindicator.setImageResource(icon);
        resultindicatorTitle.setText(title);
        resultindicatorLayout.setVisibility(View.VISIBLE);

        // Sound plays only in normal ringer mode; silent and vibrate modes skip both clips.
        if (AppUtils.getRingerState(this) == AudioManager.RINGER_MODE_NORMAL) {
            // If either clip is still playing, both are stopped before the new one starts; a
            // stopped player must be prepared again before it can start.
            if (correctPlayer.isPlaying() || wrongPlayer.isPlaying()) {
                correctPlayer.stop();
                wrongPlayer.stop();
                try {
                    correctPlayer.prepare();
                    wrongPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (correct) {
                correctPlayer.start();
            } else {
                wrongPlayer.start();
            }
        }

        // Handler() binds to the calling thread's looper; every caller runs on the UI thread, so
        // the hide runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideResultIndicator();
            }
        }, 2000);
    }

    /**
     * Shows the level-end banner in accent colours. graduation picks the graduation clip and
     * anything else picks the mastery clip. Both callers in fabclick pass hide as true.
     */
    private void showFinalResult(int icon, boolean hide, String title, String message, boolean graduation) {
        resultindicatorTitle.setTextColor(App.getInstance().getResources().getColor(R.color.colorAccent));
        resultindicatorMessage.setTextColor(App.getInstance().getResources().getColor(R.color.colorAccent));
        resultindicator.setImageResource(icon);
        resultindicatorTitle.setText(title);
        resultindicatorMessage.setText(message);

        resultindicatorLayout.setVisibility(View.VISIBLE);

        if (AppUtils.getRingerState(this) == AudioManager.RINGER_MODE_NORMAL) {
            // As in showCorrectness, stopped players are prepared again so that they can start.
            if (graduationPlayer.isPlaying() || masteryPlayer.isPlaying()) {
                graduationPlayer.stop();
                masteryPlayer.stop();
                try {
                    graduationPlayer.prepare();
                    masteryPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (graduation) {
                graduationPlayer.start();
            } else {
                masteryPlayer.start();
            }
        }


        // After 3000 ms the banner is hidden, the standing is returned to the caller and the
        // activity finishes.
        if (hide) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideResultIndicator();
                    setResultWithStanding();
                    finish();
                }
            }, 3000);
        }

    }

    /**
     * The skip button goes through skipQuestion, which checks fabState again. A sheet left open
     * after an answer was submitted therefore does nothing when tapped.
     */
    private void showSkipSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(PrassoActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.skip_sheet_layoyt, null, false);
        sheetView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipQuestion();
                bottomSheetDialog.dismiss();

            }
        });
        sheetView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();

            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Reads the standing from the last response; the percentage is truncated toward zero, so 67.9
     * shows as 67%. Without a standing (a failed start, or a response that carries none) the bars
     * keep what they show.
     */
    @SuppressLint("SetTextI18n")
    private void updateProgress() {
        if (fetchRequest != null && fetchRequest.getTopicLevelStanding() != null) {
            int percentage = (int) fetchRequest.getTopicLevelStanding().getPercentage();

            progressbar.setProgress(percentage);
            cicularProgress.setProgress(percentage);
            progresspercent.setText(percentage + "%");

            setResultWithStanding();
        }
    }


    /**
     * Posts the level's identifiers and auth token and, on success, takes the parsed body as the
     * new fetchRequest. Result codes: 1 success, 2 no network, 3 for status 500, 501 or 503, 4 for
     * 401, 5 for 403, and 7 for any other status or an IOException.
     */
    @SuppressLint("StaticFieldLeak")
    private class StartLevelTask extends AsyncTask< Void, Void, Integer > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            screenshot.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            fab.hide();
        }

        @Override
        protected Integer doInBackground( Void... params ) {
            if ( !AppUtils.isNetworkConnected( App.getInstance()) )
                return 2;


            // Assigned before the call, so fetchRequest is non-null from this point even when the
            // request later fails.
            fetchRequest = new FetchRequest();
            fetchRequest.setLevelId(levelId);
            fetchRequest.setTopicId(topicId);
            fetchRequest.setTreeId(treeId);
            fetchRequest.setCurriculumInfo(curriculumInfo);
            fetchRequest.setNoOfLevelsInTopic(noOfLevels);
            fetchRequest.setTeacherPreview(false);
            fetchRequest.setAuthToken(AppSettings.getToken());

            final Request request = new Request.Builder()
                    .url("https://api.example/v1/student/startlevel")
                    .post(RequestBody.create(MediaTypes.JSON, gson.toJson(fetchRequest)))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if ( response.isSuccessful() ) {

                    fetchRequest = gson.fromJson(Objects.requireNonNull(response.body()).string(), FetchRequest.class);
                    return 1;
                } else if ( response.code() == 500 || response.code() == 503 ||response.code() == 501 )
                    return 3;
                else if ( response.code() == 403 ) {
                    return 5;
                } else if ( response.code() == 401 ) {
                    //Invalid Auth token
                    return 4;
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            return  7;
        }

        @Override
        protected void onPostExecute( Integer result ) {
            // The fab, spinner and screenshot button are restored for every result before the
            // result is examined.
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            screenshot.setVisibility(View.VISIBLE);
            if ( 2 == result ) {
                AppUtils.showStatusDialog(1, PrassoActivity.this);
            } else if(7 == result ) {

                AppUtils.showStatusDialog(4, PrassoActivity.this);
            }
            else if ( 3 == result ) {
                //Server error
                AppUtils.showStatusDialog(2, PrassoActivity.this);
            } else if ( 5 == result ) {

                AppUtils.showStatusDialog(3, PrassoActivity.this);
            } else if ( 4 == result ) {
                // A rejected token clears the task stack, opens the login screen and closes this
                // activity.
                Intent i = new Intent(PrassoActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
            else if ( 1 == result ) {
                // The standing is applied before the question is shown; both come from the same
                // response.
                updateProgress();
                showNextQuestion();
                if(!recommended) {
                    SyncService.startSync();
                }
            }
        }


    }


    /**
     * Acts on fabState. In state 0 it asks the view for the answer, which comes back through one
     * of the answer callbacks. State 1 collapses the toolbar and moves to 2, and the submit tasks
     * set 1 and call this method at once. State 2 fetches the next question, and state 3 shows the
     * graduation or mastery result. In state 3 any other nextAction does nothing.
     */
    @OnClick(R.id.fab)
    void fabclick() {
        AppUtils.hideKeyboard(this, fab);
        if (fabState == 0) {
            prassoview.requestUserAnswer();
        } else if (1 == fabState) {
            setToolbarMode(0);
            fabState = 2;
        } else if (2 == fabState) {
            new NextQuestionTask(false).execute();
            solutionfab.hide();
        } else if (3 == fabState) {
            if (!TextUtils.isEmpty(nextAction) && ("graduation").equals(nextAction)) {
                showFinalResult(R.drawable.ic_star_medal, true, getString(R.string.graduate_title), getString(R.string.graduate_message), true);
            } else if (!TextUtils.isEmpty(nextAction) && ("mastery").equals(nextAction)) {
                showFinalResult(R.drawable.ic_cup, true, getString(R.string.mastered_title), getString(R.string.mastered_message), false);
            }
        }

    }

    /**
     * Guarded by fabState 0, so a skip after submission is ignored.
     */
    void skipQuestion() {
        if (fabState == 0) {
            new NextQuestionTask(true).execute();
        }

    }


    /**
     * Grading happens on the server: the FIBA carries the current question's appId and assertion
     * XML along with both answer lists.
     */
    @Override
    public void onFibAnswered(final PrassoView prassoView, final List< PlaceHolder > userAnswer, final List< PlaceHolder > correctAnswer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FIBA fibAnswer = new FIBA();
                fibAnswer.setAppId(question.getAppId());
                fibAnswer.setCorrectAnswers(correctAnswer);
                fibAnswer.setAssertionXml(question.getAssertionXml());
                fibAnswer.setUserAnswers(userAnswer);

                new FibSubmitTask(fibAnswer).execute();
            }
        });
    }

    /**
     * partialAnswer is not consulted; any unanswered report offers the skip sheet while an answer
     * is awaited.
     */
    @Override
    public void onUnanswered(PrassoView prassoView, boolean partialAnswer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fabState == 0) {
                    showSkipSheet();
                }
            }
        });
    }

    /**
     * Grades locally by comparing the chosen index with QuestionUtils.indexOfCorrectOption. A
     * correct answer reveals and scrolls to the solution; a wrong one shows the solution options
     * and a bouncing solution button. The option and MathML are stored in the question's state
     * before McqSubmitTask starts, because its doInBackground reads them from there.
     */
    @Override
    public void onMcqAnswered(PrassoView prassoView, final int selectedOption, final UserResponse userAnswerResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuestionState qstate = questionStates.get(question.getAppId());
                if (selectedOption == QuestionUtils.indexOfCorrectOption(question)) {
                    qstate.setState(1);
                    showCorrectness(R.drawable.ic_correct_answer
                            , getString(R.string.correct_answer_title)
                            , getString(R.string.correct_answer_message)
                            , true);
                    prassoview.showSolution();
                    prassoview.scrollToElement("solution-display", 1800);


                    solutionfab.hide();
                } else {
                    qstate.setState(2);

                    showCorrectness(R.drawable.ic_wrong_answer
                            , getString(R.string.wrong_answer_title)
                            , getString(R.string.wrong_answer_message)
                            , false);

                    prassoview.showSolutionOptions(true, false, null);

                    solutionfab.show();
                    solutionfab.startAnimation(bounceAnimation);
                }
                QuestionState.MCQ mcqdata = qstate.getMcqdata();
                if (mcqdata == null) {
                    // MCQ is an inner class of QuestionState, so it needs the owning state
                    // instance to be created; it is made only on the first answer to this
                    // question.
                    mcqdata = qstate.new MCQ();
                    qstate.setMcqdata(mcqdata);

                }
                mcqdata.setUseroption(selectedOption);

                mcqdata.setCorrectAnswerMathMl(userAnswerResponse.getNameValuePairs().getCorrectAnswerMathMl());
                mcqdata.setUserAnswerMathMl(userAnswerResponse.getNameValuePairs().getUserAnswerMathMl());
                new McqSubmitTask().execute();
            }
        });
    }

    /**
     * isSkip chooses the skip endpoint over the next-question endpoint. The body holds only the
     * auth token from the current fetchRequest, sent as an empty string when it is null. Status
     * 401 gives 4, 403 gives 5, and 500 or 503 gives 3; any other failure, including 501, gives 7.
     */
    @SuppressLint("StaticFieldLeak")
    private class NextQuestionTask extends AsyncTask< Void, Void, Integer > {
        private boolean isSkip;

        NextQuestionTask(boolean skip) {
            isSkip = skip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            screenshot.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            fab.hide();
        }

        @Override
        protected Integer doInBackground( Void... params ) {
            if ( !AppUtils.isNetworkConnected( App.getInstance()) )
                return 2;

            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("authToken", fetchRequest.getAuthToken() == null ? "" : fetchRequest.getAuthToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            final Request request = new Request.Builder()
                    .url(isSkip ? "https://api.example/v1/student/skipQuestion" : "https://api.example/v1/student/nextQuestion")
                    .post(RequestBody.create(MediaTypes.JSON, requestParams.toString()))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if ( response.isSuccessful() ) {

                    String nextquestionResponse = response.body().string();

                    // Writes the whole response body to the debug log.
                    Log.d("nextquestionResponse", nextquestionResponse);
                    fetchRequest = gson.fromJson(nextquestionResponse, FetchRequest.class);
                    return 1;
                } else if ( response.code() == 403 ) {
                    return 5;
                } else if ( response.code() == 401 ) {
                    //Invalid Auth token
                    return 4;
                } else if ( response.code() == 500 || response.code() == 503 ) {
                    //Server Error
                    return 3;
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            return  7;

        }

        @Override
        protected void onPostExecute( Integer result ) {

            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            screenshot.setVisibility(View.VISIBLE);
            // Runs whatever the result; on failure fetchRequest is unchanged, so the bars repeat
            // the previous standing.
            updateProgress();

            if ( 2 == result ) {
                AppUtils.showStatusDialog(1, PrassoActivity.this);
            } else if ( 3 == result ) {
                //Server error
                AppUtils.showStatusDialog(2, PrassoActivity.this);
            } else if (7 == result) {
                AppUtils.showStatusDialog(4, PrassoActivity.this);
            } else if ( 5 == result ) {
                AppUtils.showStatusDialog(3, PrassoActivity.this);
            } else if ( 4 == result ) {
                Intent i = new Intent(PrassoActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }

            else if ( 1 == result ) {
                showNextQuestion();
                if(!recommended) {
                    SyncService.startSync();
                }
            }


        }


    }


    /**
     * Unlike the other tasks it leaves the fab's visibility unchanged. A missing MCQ record makes
     * the getUseroption read throw, which returns 3 and shows the server-error dialog. The
     * submission marks the option correct only when the question's state is 1.
     */
    @SuppressLint("StaticFieldLeak")
    private class McqSubmitTask extends AsyncTask< Void, Void, Integer > {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            screenshot.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);


        }

        @Override
        protected Integer doInBackground( Void... params ) {
            if ( !AppUtils.isNetworkConnected( App.getInstance()) )
                return 2;

            PrassoMCQAnswer prassoMCQAnswer = new PrassoMCQAnswer(fetchRequest);

            MCQUserResponse mcqUserResponse = new MCQUserResponse();
            QuestionState qstate = questionStates.get(question.getAppId());
            int userOption;
            try {
                userOption = qstate.getMcqdata().getUseroption();
            } catch ( Exception e ) {
                return 3;
            }
            String correctAnswerMathMl = qstate.getMcqdata().getCorrectAnswerMathMl();
            String userAnswerMathMl = qstate.getMcqdata().getUserAnswerMathMl();

            mcqUserResponse.setUserOptionCorrect(1 == qstate.getState());
            mcqUserResponse.setUserOptionForMcq(String.valueOf(userOption));
            mcqUserResponse.setCorrectAnswerMathMl(correctAnswerMathMl);
            mcqUserResponse.setUserAnswerMathMl(userAnswerMathMl);
            prassoMCQAnswer.setUserResponse(mcqUserResponse);
            Log.d("McqSubmitanswer", gson.toJson(prassoMCQAnswer));
            final Request request = new Request.Builder()
                    .url("https://api.example/v1/student/submitQuestion")
                    .post(RequestBody.create(MediaTypes.JSON, gson.toJson(prassoMCQAnswer)))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if ( response.isSuccessful() ) {

                    fetchRequest = gson.fromJson(Objects.requireNonNull(response.body()).string(), FetchRequest.class);
                    // Read by onPostExecute and later by fabclick to detect the end of the level.
                    nextAction = fetchRequest.getNextAction();
                    return 1;
                } else if(response.code() == 403) {
                    return 5;
                }
                else if(response.code() == 401) {
                    return 4;
                }
                else if ( response.code() == 500 || response.code() == 503) {
                    return 3;
                }

            } catch ( IOException e ) {
                e.printStackTrace();

            }
            return 7;
        }

        @Override
        protected void onPostExecute( Integer result ) {

            spinner.setVisibility(View.INVISIBLE);
            screenshot.setVisibility(View.VISIBLE);
            updateProgress();


            if ( 2 == result ) {
                AppUtils.showStatusDialog(1, PrassoActivity.this);
            } else if(7 == result ) {

                AppUtils.showStatusDialog(4, PrassoActivity.this);
            } else if ( 3 == result ) {
                //Server error
                AppUtils.showStatusDialog(2, PrassoActivity.this);
            } else if ( 5 == result ) {

                AppUtils.showStatusDialog(3, PrassoActivity.this);
            } else if ( 4 == result ) {
                Intent i = new Intent(PrassoActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
            else if ( 1 == result ) {
                // On graduation or mastery, the test is closed on AsyncTask's shared executor and
                // fabState becomes 3, so the next fab press shows the final banner. Otherwise
                // fabState 1 plus the immediate fabclick collapse the toolbar and leave state 2,
                // so the next press loads a new question.
                if (!TextUtils.isEmpty(nextAction) && ("graduation").equals(nextAction)) {
                    AsyncTask.execute(() -> SyncService.closeTest(Long.toString(topicId), Long.toString(levelId)));
                    fabState = 3;
                } else if (!TextUtils.isEmpty(nextAction) && ("mastery").equals(nextAction)) {
                    AsyncTask.execute(() -> SyncService.closeTest(Long.toString(topicId), Long.toString(levelId)));
                    fabState = 3;
                } else {
                    fabState = 1;
                    fabclick();
                }
                if(!recommended) {
                    SyncService.startSync();
                }

            }
        }

    }

    /**
     * allCorrect starts true and becomes false at the first false entry in the server's per-blank
     * map. For example {a: true, b: false} gives false, and an empty map leaves it true. It is
     * consulted only for result 1.
     */
    @SuppressLint("StaticFieldLeak")
    private class FibSubmitTask extends AsyncTask< Void, Void, Integer > {
        private FIBA fibAnswer;
        private boolean allCorrect = true;
        HashMap< String, Boolean > fibResults = new HashMap<>();

        FibSubmitTask(FIBA fibAnswer) {
            this.fibAnswer = fibAnswer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            screenshot.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.VISIBLE);
            fab.hide();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (!AppUtils.isNetworkConnected(App.getInstance()))
                return 2;
            // A null answer returns 3, which shows the server-error dialog.
            if (fibAnswer == null) {
                return 3;
            }

            final PrassoFIBQAnswer answer = new PrassoFIBQAnswer(fetchRequest);
            answer.setUserResponse(fibAnswer);
            String fibAnswerString = gson.toJson(answer);

            final Request request = new Request.Builder()
                    .url("https://api.example/v1/student/submitQuestion")
                    .post(RequestBody.create(MediaTypes.JSON, fibAnswerString))
                    .build();
            try {
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String fibResultResponse = response.body().string();
                    FIBResult result = gson.fromJson(fibResultResponse, FIBResult.class);
                    // FIBResult is assignable to FetchRequest, so the standing, question and token
                    // for later calls come from this same response.
                    fetchRequest = result;
                    nextAction = result.getNextAction();
                    fibResults = result.getFibResults();
                    for (Boolean indResult : fibResults.values()) {
                        if (!indResult) {
                            allCorrect = false;
                            break;
                        }
                    }

                    return 1;
                } else if (response.code() == 403) {
                    return 5;
                } else if (response.code() == 401) {
                    return 4;
                } else if (response.code() == 500 || response.code() == 503) {
                    return 3;
                }
            } catch (IOException e) {
                e.printStackTrace();

            }

            return 7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            screenshot.setVisibility(View.VISIBLE);
            updateProgress();

            if (2 == result) {
                AppUtils.showStatusDialog(1, PrassoActivity.this);
            } else if (3 == result) {
                //Server error
                AppUtils.showStatusDialog(2, PrassoActivity.this);
            } else if (5 == result) {

                AppUtils.showStatusDialog(3, PrassoActivity.this);
            } else if (4 == result) {
                Intent i = new Intent(PrassoActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else if (1 == result) {
                // Uses the same correct and wrong presentation as onMcqAnswered. On the wrong path
                // the per-blank map is passed to the view as JSON so it can mark each blank.
                QuestionState qstate = questionStates.get(question.getAppId());
                if (allCorrect) {
                    qstate.setState(1);
                    showCorrectness(R.drawable.ic_correct_answer
                            , getString(R.string.correct_answer_title)
                            , getString(R.string.correct_answer_message)
                            , true);
                    prassoview.showSolution();
                    prassoview.scrollToElement("solution-display", 1800);

                    solutionfab.hide();
                } else {
                    qstate.setState(2);
                    showCorrectness(R.drawable.ic_wrong_answer
                            , getString(R.string.wrong_answer_title)
                            , getString(R.string.wrong_answer_message)
                            , false);

                    prassoview.showSolutionOptions(true, false, gson.toJson(fibResults));
                    solutionfab.show();
                    solutionfab.startAnimation(bounceAnimation);
                }

                // Same end-of-level handling as in McqSubmitTask: state 3 on graduation or
                // mastery, otherwise state 1 followed by an immediate fabclick.
                if (!TextUtils.isEmpty(nextAction) && ("graduation").equals(nextAction)) {
                    AsyncTask.execute(() -> SyncService.closeTest(Long.toString(topicId), Long.toString(levelId)));
                    fabState = 3;
                } else if (!TextUtils.isEmpty(nextAction) && ("mastery").equals(nextAction)) {
                    AsyncTask.execute(() -> SyncService.closeTest(Long.toString(topicId), Long.toString(levelId)));
                    fabState = 3;
                } else {
                    fabState = 1;
                    fabclick();
                }
                if(!recommended) {
                    SyncService.startSync();
                }

            }
        }

    }

    @Override
    protected void attachBaseContext( Context newBase ) {
        // Wraps the context before any view is inflated so ViewPump applies the Calligraphy fonts
        // here.
        super.attachBaseContext( ViewPumpContextWrapper.wrap(newBase) );
    }

    /**
     * The bind must precede setupViews and loadIntentExtras. The players and animation are created
     * after StartLevelTask is started, but its onPostExecute runs on this same UI thread only
     * after onCreate returns, so they exist before any answer arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prasso_layout);
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(PrassoActivity.this, App.getInstance().getResources().getColor(R.color.colorPrimaryDark));
        setupViews();
        loadIntentExtras();
        new StartLevelTask().execute();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        correctPlayer = MediaPlayer.create(this, R.raw.appointed);
        wrongPlayer = MediaPlayer.create(this, R.raw.unsure);

        masteryPlayer = MediaPlayer.create(this, R.raw.filling_your_inbox);
        graduationPlayer = MediaPlayer.create(this, R.raw.quite_impressed);


        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        EventLogger.logEvent("prassostart");
        AppUtils.sendAnalyticsScreen("prassostart");
    }

    /**
     * Removing the listener keeps the view from calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        prassoview.removeAnswerListener(this);

    }

    /**
     * Captures the web view at its current scroll offset, compresses it to JPEG at quality 100 and
     * passes the bytes to DoodleActivity as the "byteArray" extra. If no bitmap is captured,
     * nothing opens.
     */
    @OnClick(R.id.screenshot)
    void screenshot() {
        Bitmap bm = AppUtils.captureWebView(prassoview, prassoview.getScrollX(), prassoview.getScrollY());

        if (bm != null) {
            Intent doodleIntent = new Intent(this, DoodleActivity.class);

            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            bm.compress(Bitmap.CompressFormat.JPEG, 100, bs);

            doodleIntent.putExtra("byteArray", bs.toByteArray());
            startActivity(doodleIntent);
        }

    }

    /**
     * Acts only while the solution button is visible. mcq reveals the solution section and fib
     * reveals the full solution at the answers section, each scrolled to over 300 ms, and the
     * button is then hidden.
     */
    @OnClick(R.id.solutionfab)
    void showSolution() {
        if (solutionfab.getVisibility() == View.VISIBLE) {
            if (question.getResponseType().equals("mcq")) {
                prassoview.showSolution();
                prassoview.scrollToElement("solution-display", 300);


            }

            if (question.getResponseType().equals("fib")) {
                prassoview.showFullSolution();
                prassoview.scrollToElement("answers-display", 300);
            }

            solutionfab.hide();
        }
    }

    /**
     * Toggles only between states 0 and 1; in state 2 a toolbar click does nothing.
     */
    @OnClick(R.id.toolbar)
    void toggleToolbar() {
        if (toolbarState == 0) {
            setToolbarMode(1);
        } else if (toolbarState == 1) {
            setToolbarMode(0);
        }
    }


}
