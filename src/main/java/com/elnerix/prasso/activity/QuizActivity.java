/*
 * Runs a timed quiz session. It reads an assignment from the launching intent, asks the server to
 * start the test, then loads one question at a time into a PrassoView and sends each answer to the
 * server for evaluation. PrassoView reports answers through the AnswerListener callbacks, which
 * start FibEvaluateTask or McqEvaluateTask. Their success path advances through fabclick, jumps to
 * a question picked in the switcher, or ends the test through confirmSubmission. All tasks share
 * takeTestResponse, currentAttempt and questionContainer, so QuestionLoadTask must load a question
 * before it can be evaluated. A CountDownTimer writes elapsed time into takeTestResponse and
 * periodically syncs it through ExitOrTimerTask, which also performs the final exit and opens the
 * score card.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonSyntaxException;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.PrassoView;
import com.elnerix.prasso.models.FIBA;
import com.elnerix.prasso.models.PlaceHolder;
import com.elnerix.prasso.models.Question;
import com.elnerix.prasso.models.QuestionState;
import com.elnerix.prasso.models.aqc.ActiveAssignment;
import com.elnerix.prasso.models.aqc.AqcQuestion;
import com.elnerix.prasso.models.aqc.AqcQuestionContainer;
import com.elnerix.prasso.models.aqc.Attempt;
import com.elnerix.prasso.models.aqc.EvaluateRequest;
import com.elnerix.prasso.models.aqc.McqUserResponse;
import com.elnerix.prasso.models.aqc.QAContainer;
import com.elnerix.prasso.models.aqc.TakeTestResponse;
import com.elnerix.prasso.models.aqc.TimerRequest;
import com.elnerix.prasso.models.aqc.UserResponse;

import androidx.appcompat.app.AppCompatActivity;

import animation.ViewAnimations;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import network.MediaTypes;
import app.net.AppUtils;
import app.net.EventLogger;
import app.net.QuestionUtils;
import app.net.TestAttemptUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements PrassoView.AnswerListener so the view can call onMcqAnswered, onFibAnswered or
 * onUnanswered after requestUserAnswer. Every path that needs the user's current answer goes
 * through that request and resumes in one of those callbacks: the next button, the submit view and
 * switching question.
 */
public class QuizActivity extends AppCompatActivity implements PrassoView.AnswerListener {

    @BindView(R.id.prassoview)
    PrassoView prassoview;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.solutionfab)
    FloatingActionButton solutionfab;

    @BindView(R.id.spinner)
    ProgressBar spinner;

    @BindView(R.id.timerView)
    TextView timerView;

    @BindView(R.id.downArrow)
    ImageView downArrow;
    @BindView(R.id.container)
    View container;

    @BindView(R.id.secondarybar)
    View secondarybar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.quizProgress)
    RelativeLayout quizProgress;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.cicularProgress)
    ProgressBar cicularProgress;


    @BindView(R.id.switcher)
    LinearLayout switcher;
    @BindView(R.id.switcherscroller)
    HorizontalScrollView switcherscroller;


    @BindView(R.id.testProgressPercentage)
    TextView testProgressPercentage;

    @BindView(R.id.subtitle)
    TextView subtitleView;


    @BindView(R.id.resultindicator)
    ImageView resultindicator;
    @BindView(R.id.resultindicatorTitle)
    TextView resultindicatorTitle;
    @BindView(R.id.resultindicatorMessage)
    TextView resultindicatorMessage;

    @BindView(R.id.resultindicatorLayout)
    RelativeLayout resultindicatorLayout;

    @BindView(R.id.submit)
    TextView submitView;

    /**
     * Shared by the background tasks for request bodies and response parsing, and by
     * loadAssignment for the intent extra.
     */
    Gson gson = new GsonBuilder().create();

    /**
     * Null until TakeTestTask succeeds. startTimer, submit, confirmSubmission and the switcher
     * listener check for null; most other code assumes it is set. onTick writes elapsed time into
     * it, so it also carries the clock across pause and resume.
     */
    TakeTestResponse takeTestResponse;
    /**
     * Answers returned with the question by the mode 1 endpoint; when not null, showQuestion hands
     * them to PrassoView together with the question. Only the mode 1 branch of QuestionLoadTask
     * assigns it.
     */
    String[] answers;


    /**
     * The question currently on screen, replaced by each successful QuestionLoadTask.
     * buildEvaluateRequest and the answer callbacks read its question.
     */
    AqcQuestionContainer questionContainer;

    /**
     * Parsed from the intent in loadAssignment before setupViews reads its mode. Its test id goes
     * into the take and question URLs, and it is passed on to the score card as JSON.
     */
    ActiveAssignment activeAssignment;


    /**
     * Result per attempt. showQuestion stores a fresh state, the answer callbacks set state 1 when
     * correct and 2 otherwise, and fabclick turns that into the recorded result.
     */
    HashMap<Attempt, QuestionState> questionStates = new HashMap<>();

    /**
     * Filled by showQuestion with each shown attempt under its zero-based index.
     */
    SparseArray<Attempt> attemptsByIndex = new SparseArray<>();

    /**
     * Holds 0, 1 or 2; setToolbarState does the transitions, and toggleToolbar only moves between
     * 0 and 1.
     */
    int toolbarState = 0;
    /**
     * Drives fabclick: 0 asks PrassoView for the answer, 1 only moves to 2, and 2 records the
     * result and moves on. showQuestion resets it to 0, and the evaluate tasks set it to 1 or 2
     * before calling fabclick themselves.
     */
    int fabState = 0;

    /**
     * Largest measured height of container seen so far. The layout listener only ever raises it,
     * so a temporary shrink does not lower the target used when the secondary bar expands to state
     * 2.
     */
    int containerHeight = 0;
    /**
     * Theme action bar height in pixels, subtracted from containerHeight to get the fully expanded
     * secondary bar height.
     */
    int actionBarSize = 0;

    /**
     * Set by submit. The next onUnanswered or successful evaluation calls confirmSubmission, which
     * clears it.
     */
    boolean submitPending = false;
    /**
     * Set by the switcher listener together with pendingSwitchIndex. It is consumed by
     * onUnanswered or by an evaluate task's success path, which seek to that index and load the
     * question there.
     */
    boolean switchPending = false;
    int pendingSwitchIndex = 0;


    /**
     * Attempt being shown, rebuilt from takeTestResponse by loadNextQuestion. It is the key into
     * questionStates and the source of ids in buildEvaluateRequest.
     */
    Attempt currentAttempt;

    /**
     * Last partialAnswer flag reported by onUnanswered; while it is true, switching questions is
     * blocked.
     */
    boolean hasPartialAnswer = false;

    /**
     * Replaced on every startTimer call, and cancelled by onPause, confirmSubmission and a
     * successful exit.
     */
    CountDownTimer countDownTimer;


    /**
     * Created in onCreate. showResultIndicator plays one of the two players and returns early if
     * either is null.
     */
    MediaPlayer correctPlayer;
    MediaPlayer wrongPlayer;
    Animation blinkAnimation;
    Animation bounceAnimation;
    /**
     * The periodic, non-exit sync task. It is kept so a new sync starts only after the last one
     * finished, and so a successful exit can cancel it.
     */
    ExitOrTimerTask timerSyncTask;

    /**
     * Builds the request shared by both evaluate tasks from takeTestResponse, currentAttempt and
     * questionContainer, so a question must already be loaded. It is called inside doInBackground,
     * off the UI thread.
     */
    private EvaluateRequest buildEvaluateRequest() {
        EvaluateRequest request = new EvaluateRequest();
        request.setTestId(takeTestResponse.getTestDetails().getId());
        request.setQuestionId(currentAttempt.getQuestion().getId());
        request.setSnippetId(currentAttempt.getQuestion().getQId());
        request.setQuestionSource(currentAttempt.getQuestion().getSource());
        request.setAttemptNumber(currentAttempt.getAttempt());
        request.setMaxAttempts(currentAttempt.getQuestion().getAttempts());
        request.setQuestionType(questionContainer.getQuestion().getResponseType());
        request.setMode(takeTestResponse.getTestDetails().getMode());
        request.setTime(TestAttemptUtils.encodeElapsedTime(takeTestResponse));
        // In mode 1 the question number is the zero-based index plus one, so index 4 sends 5;
        // other modes send the attempt's own number.
        if (1 == takeTestResponse.getTestDetails().getMode()) {
            request.setQuestionNumber(currentAttempt.getIndex() + 1);
        } else {
            request.setQuestionNumber(currentAttempt.getNumber());
        }
        return request;
    }

    /**
     * Must run before setupViews, which dereferences activeAssignment to choose between switcher
     * and subtitle.
     */
    private void loadAssignment() {
        String assignmentstring = getIntent().getStringExtra("assignment");
        activeAssignment = gson.fromJson(assignmentstring, ActiveAssignment.class);
        title.setText(activeAssignment.getTitle());
    }

    /**
     * Picks the attempt to show from takeTestResponse's current position and fetches its question.
     * Callers move that position first, through seekToAttempt or recordAttemptResult, and only
     * then call this.
     */
    private void loadNextQuestion() {
        currentAttempt = TestAttemptUtils.buildCurrentAttempt(takeTestResponse);
        // The attempt is passed as the task parameter; the loaded question is applied later in
        // onPostExecute on the main thread.
        new QuestionLoadTask().execute(currentAttempt);
    }

    /**
     * Used after a wrong MCQ answer. It does nothing unless isMultiQuestionMode; otherwise it asks
     * PrassoView for solution options and shows a bouncing solution button whose click calls
     * showSolution.
     */
    private void revealSolution() {
        if (!TestAttemptUtils.isMultiQuestionMode(takeTestResponse)) {
            return;
        }
        prassoview.showSolutionOptions(true, false, null);
        solutionfab.show();
        solutionfab.startAnimation(bounceAnimation);
    }

    private void hideResultIndicator() {
        resultindicatorLayout.setVisibility(View.GONE);
    }

    /**
     * Mode 1 only. Adds one 36sdp square, numbered TextView per question, with labels starting at
     * 1, so child i of switcher is question index i; the click listener and refreshSwitcher rely
     * on that order. It must run once, before refreshSwitcher reads the children.
     */
    private void buildSwitcher() {
        if (takeTestResponse != null) {
            if (takeTestResponse.getTestDetails().getMode() == 1) {
                for (int i = 0; i < TestAttemptUtils.getTotalQuestionCount(takeTestResponse); i++) {
                    TextView item = new TextView(this);
                    item.setText(String.valueOf(i + 1));
                    item.setWidth(getResources().getDimensionPixelSize(R.dimen._36sdp));
                    item.setHeight(getResources().getDimensionPixelSize(R.dimen._36sdp));
                    item.setBackgroundResource(R.drawable.switch_background);
                    item.setGravity(Gravity.CENTER);
                    item.setOnClickListener(switcherClickListener);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen._36sdp), getResources().getDimensionPixelSize(R.dimen._36sdp));
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen._10sdp);
                    switcher.addView(item, params);
                }
                refreshSwitcher();
            }
        }
    }

    /**
     * Wires the answer listener, tracks the container height, reads the action bar size and loads
     * the blink animation the timer uses. It then shows the switcher for mode 1 and the subtitle
     * for every other mode.
     */
    private void setupViews() {
        solutionfab.hide();
        prassoview.addAnswerListener(this);
        container
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Runs on every layout pass; keeping only the maximum means the
                                // value survives the container shrinking, for example under the
                                // keyboard.
                                int height = container.getMeasuredHeight();
                                if (height > containerHeight) {
                                    containerHeight = height;
                                }
                            }
                        });

        // Resolves the theme's action bar height; the TypedArray must be recycled once the value
        // is read.
        TypedArray styledAttributes =
                getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_animation);

        if (activeAssignment.getMode() != 1) {
            switcherscroller.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            switcherscroller.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives PrassoView its localized labels under the keys it reads; called again before each
     * question is set.
     */
    private void setPrassoStrings() {
        Map<String, String> translation = new HashMap<>();
        translation.put("solutionTitle", getString(R.string.solution));
        translation.put("answerTitleSingle", getString(R.string.correctAnswer));
        translation.put("answerTitlePlural", getString(R.string.correctAnswers));
        translation.put("showEditorTooltip", getString(R.string.openEditor));
        translation.put("hideEditorTooltip", getString(R.string.closeEditor));
        translation.put("enterAnswerMessage", getString(R.string.pleaseAnswer));
        prassoview.setDisplayText(translation);
    }

    /**
     * Runs on the UI thread after a successful QuestionLoadTask. It returns early if the server
     * sent no question, which leaves currentAttempt without a state.
     */
    private void showQuestion() {
        Question question = questionContainer.getQuestion();
        if (question == null) {
            return;
        }
        // A new state per display means returning to an attempt starts from an empty state; put
        // replaces any state stored under an equal key.
        QuestionState state = new QuestionState();
        state.setAppId(question.getAppId());
        questionStates.put(currentAttempt, state);
        attemptsByIndex.put(currentAttempt.getIndex(), currentAttempt);
        setPrassoStrings();
        if (answers != null) {
            prassoview.setQuestionWithAnswers(question, answers);
        } else {
            prassoview.setQuestion(question);
        }
        // PrassoView's test mode follows mode 1, the same mode that hides per-question feedback in
        // onMcqAnswered.
        if (activeAssignment.getMode() == 1) {
            prassoview.enableTestMode();
        } else {
            prassoview.disableTestMode();
        }
        // Back to 0 so the next fab tap requests the user's answer for this question.
        fabState = 0;
    }

    /**
     * Starts a countdown for the time left, and is skipped until takeTestResponse is loaded. It is
     * called from onResume, after TakeTestTask succeeds, and when the submit dialog is cancelled;
     * onPause and confirmSubmission cancel it.
     */
    private void startTimer() {
        if (takeTestResponse == null) {
            return;
        }
        int durationMs = takeTestResponse.getTestDetails().getDurationInSeconds() * 1000;
        int alreadyElapsedMs = takeTestResponse.getUserTest().getElapsedTime() * 1000;
        // For example, a 600 s test with 150 s already used counts down 450000 ms.
        int remainingMs = (durationMs - alreadyElapsedMs);

        countDownTimer =
                new CountDownTimer(remainingMs, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is measured from the full duration, not from the remaining
                        // span, so earlier elapsed time is kept: 600000 ms in total with 450000 ms
                        // left stores 150 s.
                        takeTestResponse.getUserTest().setElapsedTime((int) ((durationMs - millisUntilFinished) / 1000));

                        long remainingSec = millisUntilFinished / 1000;
                        // At one second or less left the time-up dialog opens, and its OK button
                        // exits the test.
                        if (remainingSec <= 1) {
                            showTimeUpDialog();
                        }
                        // Under two minutes the timer blinks; the animation check keeps it from
                        // restarting on every tick.
                        if (remainingSec < 120) {
                            if (timerView.getAnimation() == null) {
                                timerView.startAnimation(blinkAnimation);
                            }
                        }
                        // Sync the elapsed time with the server every 5 seconds
                        if (takeTestResponse.getTestDetails().getDurationInSeconds() > 0 && remainingSec % 5 == 0) {
                            // A new sync starts only if none is in flight; the task itself turns
                            // into an exit when no time remains.
                            if (timerSyncTask == null || timerSyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                                timerSyncTask = new ExitOrTimerTask(false);
                                timerSyncTask.execute();
                            }
                        }
                        // Only modes 1 and 2 show the countdown text.
                        if (takeTestResponse.getTestDetails().getMode() == 2 || takeTestResponse.getTestDetails().getMode() == 1) {

                            // Formats as HH : MM : SS and drops hours when zero. For example, 3725
                            // s gives 62 minutes, which splits into 1 hour and 2 minutes with 5
                            // seconds left, shown as 01 : 02 : 05; 125 s shows 02 : 05.
                            int timeLeftInSeconds = (int) remainingSec;
                            int remainingMinutes = timeLeftInSeconds / 60;
                            int hours = remainingMinutes / 60;
                            remainingMinutes = remainingMinutes % 60;
                            timeLeftInSeconds = timeLeftInSeconds % 60;
                            StringBuilder timeText = new StringBuilder();
                            if (hours > 0) {
                                if (hours < 10) {
                                    timeText.append("0");
                                }
                                timeText.append(hours);
                                timeText.append(" : ");
                            }

                            if (remainingMinutes < 10) {
                                timeText.append("0");
                            }
                            timeText.append(remainingMinutes);
                            timeText.append(" : ");
                            if (timeLeftInSeconds < 10) {
                                timeText.append("0");
                            }
                            timeText.append(timeLeftInSeconds);
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            timerView.setText(timeText.toString());
                                        }
                                    });
                        }
                    }

                    // Nothing happens at the end; time-up handling is done in onTick.
                    @Override
                    public void onFinish() {
                    }
                }
                        .start();
    }

    /**
     * Hides the next button on the last question. With 10 questions, index 9 gives question number
     * 10 and hides it, leaving the submit view as the way to finish.
     */
    private void updateFabForLastQuestion() {
        int index = currentAttempt.getIndex();
        int count = TestAttemptUtils.getTotalQuestionCount(takeTestResponse);
        int currentQuestionNumber = index + 1;
        if (count == currentQuestionNumber) {
            fab.hide();
        } else {
            fab.show();
        }
    }

    /**
     * Asks PrassoView for the current answer first, so leaving a question goes through the same
     * evaluation as the next button. The actual switch happens later, in onUnanswered or in an
     * evaluate task's success path, using switchPending and pendingSwitchIndex.
     */
    private View.OnClickListener switcherClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (takeTestResponse == null) {
                        return;
                    }
                    prassoview.requestUserAnswer();
                    // A partly filled answer, as last reported by onUnanswered, blocks switching.
                    if (hasPartialAnswer) {
                        return;
                    }
                    int currentIndex = TestAttemptUtils.getAttemptIndex(takeTestResponse);

                    // Finds the tapped child by identity; tapping the question already shown sets
                    // nothing.
                    for (int i = 0; i < TestAttemptUtils.getTotalQuestionCount(takeTestResponse); i++) {
                        TextView item = (TextView) switcher.getChildAt(i);
                        if (item == view && currentIndex != i) {
                            switchPending = true;
                            pendingSwitchIndex = i;
                            break;
                        }
                    }

                }

            };

    /**
     * Mode 1 only. Highlights the current question's item, styles answered items from
     * buildAnsweredMap, gives the rest grey text, and scrolls the strip to centre the current
     * item.
     */
    private void refreshSwitcher() {
        if (takeTestResponse != null) {
            if (takeTestResponse.getTestDetails().getMode() == 1) {
                int currentIndex = TestAttemptUtils.getAttemptIndex(takeTestResponse);
                SparseBooleanArray answeredIndexes = TestAttemptUtils.buildAnsweredMap(takeTestResponse);

                for (int i = 0; i < TestAttemptUtils.getTotalQuestionCount(takeTestResponse); i++) {
                    TextView item = (TextView) switcher.getChildAt(i);
                    if (i == currentIndex) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setBackgroundResource(R.drawable.switcher_selected);
                                        item.setTextColor(getResources().getColor(R.color.white));
                                    }
                                });
                        // Posted so the item's left and right edges are read after layout.
                        switcherscroller.post(new Runnable() {
                            @Override
                            public void run() {
                                // Calculate the scroll amount
                                int itemLeft = item.getLeft();
                                int itemRight = item.getRight();
                                int scrollViewWidth = switcherscroller.getWidth();
                                // Centres the item: left 400, right 448 and width 300 give (400 +
                                // 448 - 300) / 2 = 274.
                                int scrollX = (itemLeft + itemRight - scrollViewWidth) / 2;
                                // Use smooth scrolling to center the selected TextView
                                switcherscroller.smoothScrollTo(scrollX, 0);
                            }
                        });

                    } else {
                        int index = i;
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clears any earlier selected background before the
                                        // answered style is applied, so a previously current item
                                        // loses its highlight.
                                        item.setBackgroundColor(Color.TRANSPARENT);
                                        if (answeredIndexes != null
                                                && answeredIndexes.get(index, false)) {
                                            item.setTextColor(Color.WHITE);
                                            item.setBackgroundResource(R.drawable.answered_switch_background);
                                        } else {
                                            item.setTextColor(
                                                    App.getInstance()
                                                            .getResources()
                                                            .getColor(R.color.switcher_text_grey));
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }


    /**
     * Shown on back press. The dialog cannot be dismissed by back or an outside tap. The continue
     * button only closes it and stays in the quiz; the later button closes the activity without
     * calling the exit endpoint.
     */
    private void showExitDialog(String message) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.warning_submission_layout);
        // Without a window the layout parameters cannot be set, so no dialog is shown.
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
        dialogTitle.setText(R.string.exit_title);

        submit.setTextColor(App.getInstance().getResources().getColor(R.color.colorAccent));


        dialog.setCancelable(false);
        submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Confirms a submission that leaves questions unanswered. It is reached from confirmSubmission
     * after the timer was cancelled, so cancel restarts the timer through startTimer, and submit
     * runs the exit task.
     */
    private void showSubmitDialog(String message) {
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
        submit.setText(R.string.submit);
        cancel.setText(R.string.cancel);
        dialogMessage.setText(message);
        dialogTitle.setText(R.string.Submission_title);
        cancel.setTextColor(App.getInstance().getResources().getColor(R.color.colorAccent));


        dialog.setCancelable(false);
        submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new ExitOrTimerTask(true).execute();
                    }
                });
        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startTimer();
                    }
                });
        dialog.show();
    }


    /**
     * Opened from onTick near zero. It cannot be cancelled, and its OK button runs the exit task,
     * so answering cannot continue once time is up.
     */
    private void showTimeUpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_layout);
        if (dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = App.getInstance().getResources().getDimensionPixelSize(R.dimen._320sdp);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);
        Button okay = dialog.findViewById(R.id.okay);
        TextView dialogTitle = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        ImageView icon = dialog.findViewById(R.id.icon);

        icon.setImageResource(R.drawable.ic_timeup);
        dialogTitle.setText(getString(R.string.time_up_title));
        message.setText(getString(R.string.time_up_message));
        okay.setText(getString(R.string.okay));
        dialog.setCancelable(false);
        okay.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new ExitOrTimerTask(true).execute();
                    }
                });
        dialog.show();
    }

    /**
     * Shows the feedback banner only when isMultiQuestionMode. It colours the banner green or with
     * the wrong-answer colour, plays a sound when the ringer is in normal mode, and, if temporary,
     * hides the banner after 2000 ms.
     */
    private void showResultIndicator(
            int iconRes, boolean temporary, String titleText, String message, boolean correctAnswer
    ) {
        if (!TestAttemptUtils.isMultiQuestionMode(takeTestResponse)) {
            return;
        }
        if (correctAnswer) {
            resultindicatorTitle.setTextColor(
                    App.getInstance().getResources().getColor(R.color.correct_green));
            resultindicatorMessage.setTextColor(
                    App.getInstance().getResources().getColor(R.color.correct_green));
            resultindicatorMessage.setText(message);
        } else {
            resultindicatorTitle.setTextColor(
                    App.getInstance().getResources().getColor(R.color.wrong_anser_color));
            resultindicatorMessage.setTextColor(
                    App.getInstance().getResources().getColor(R.color.wrong_anser_color));
            int fontSize = getResources().getDimensionPixelSize(R.dimen._12ssp);
            int imageSize = getResources().getDimensionPixelSize(R.dimen._18sdp);

            // The transformation method is removed so the spanned text is shown exactly as built.
            resultindicatorMessage.setTransformationMethod(null);
            SpannableString spannableString = new SpannableString(message);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_help);
            drawable.setBounds(0, 0, imageSize, imageSize);

            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The icon replaces the first character of the message, and the whole message is sized
            // to _12ssp.
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize), 0, message.length(), 0);
            resultindicatorMessage.setText(spannableString);
        }

        resultindicator.setImageResource(iconRes);
        resultindicatorTitle.setText(titleText);
        resultindicatorLayout.setVisibility(View.VISIBLE);

        if (AppUtils.getRingerState(this) == AudioManager.RINGER_MODE_NORMAL) {
            // MediaPlayer.create returns null when it fails, and in that case no sound plays.
            if (correctPlayer == null || wrongPlayer == null) return;
            // A stopped player cannot start until it is prepared again.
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
            if (correctAnswer) {
                correctPlayer.start();
            } else {
                wrongPlayer.start();
            }
        }
        if (temporary) {
            // The Handler is created on the main thread, so hideResultIndicator runs there 2000 ms
            // later.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            hideResultIndicator();
                        }
                    },
                    2000);
        }
    }

    /**
     * Only mode 1 ever shows the submit view. INVISIBLE keeps its space so the toolbar does not
     * shift. Returns early before the assignment is parsed.
     */
    private void setSubmitButtonVisible(boolean visible) {
        if (activeAssignment == null) {
            return;
        }

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (visible && activeAssignment.getMode() == 1) {
                            submitView.setVisibility(View.VISIBLE);
                        } else {
                            submitView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Mode 2 shows how many questions remain, or the last-question text at 0. Mode 3 shows the
     * current of the total question types. Other modes leave the text unchanged.
     */
    private void updateSubtitle() {
        switch (takeTestResponse.getTestDetails().getMode()) {
            case 2: {
                int remaining = TestAttemptUtils.getRemainingQuestions(takeTestResponse);
                if (remaining == 0) {
                    subtitleView.setText(R.string.last_question);
                } else {
                    subtitleView.setText(
                            getResources().getQuantityString(R.plurals.questions_remaining_template,
                                    remaining, remaining));
                }
                break;
            }
            case 3: {
                int currentQno = takeTestResponse.getUserTest().getCurrentQNo();
                int totalCount = takeTestResponse.getTestDetails().getQuestionTypeCount();
                subtitleView.setText(getString(R.string.question_type_x_of_y_template, currentQno,
                        totalCount));
            }
        }
    }

    /**
     * Called after TakeTestTask, after each recorded answer and after a switch. It updates both
     * progress bars, the percentage label, the subtitle and the switcher. The timer view is only
     * ever made visible, never hidden, here.
     */
    @SuppressLint("SetTextI18n")
    private void refreshProgress() {
        int progress = TestAttemptUtils.getProgressPercent(takeTestResponse);
        progressbar.setProgress(progress);
        cicularProgress.setProgress(progress);
        testProgressPercentage.setText(progress + "%");

        updateSubtitle();
        refreshSwitcher();
        if (TestAttemptUtils.hasTimer(takeTestResponse)) {
            timerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps the base context with ViewPump so view inflation in this activity passes through it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Reached through the answer callbacks when submitPending is set. It stops the timer first; if
     * questions are unanswered a dialog asks for confirmation, otherwise the exit task runs at
     * once.
     */
    void confirmSubmission() {
        if (takeTestResponse == null) {
            return;
        }
        submitPending = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Null attempts means nothing has been answered yet.
        if (takeTestResponse.getAttempts() == null) {
            showSubmitDialog(getString(R.string.no_question_answered));
            return;
        }

        int totalCount = TestAttemptUtils.getTotalQuestionCount(takeTestResponse);
        int attemptedQuestionCount = takeTestResponse.getAttempts().size();
        // For example, 10 questions with 7 attempts shows 3 as unattempted.
        if (attemptedQuestionCount < totalCount) {
            int unattempted = totalCount - attemptedQuestionCount;
            showSubmitDialog(getString(R.string.unattempted_submit_template, String.valueOf(unattempted)));
            return;
        }

        new ExitOrTimerTask(true).execute();
    }

    /**
     * PrassoView callback for fill-in-the-blank answers. The work is moved onto the UI thread
     * before questionContainer is read and the task is started.
     */
    @Override
    public void onFibAnswered(
            PrassoView prassoView, List<PlaceHolder> userPlaceholders,
            List<PlaceHolder> correctPlaceholders
    ) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        FIBA answer = new FIBA();
                        answer.setAppId(questionContainer.getQuestion().getAppId());
                        answer.setCorrectAnswers(correctPlaceholders);
                        answer.setAssertionXml(questionContainer.getQuestion().getAssertionXml());
                        answer.setUserAnswers(userPlaceholders);
                        new FibEvaluateTask(answer).execute();
                    }
                });
    }

    /**
     * The next button, also driven by the evaluate tasks, which set fabState and call this method
     * to advance. See fabState for the three states.
     */
    @OnClick({R.id.fab})
    void fabclick() {
        AppUtils.hideKeyboard(this, fab);
        // State 0 does not move on. PrassoView answers through a callback, which evaluates and
        // then returns here with state 1 or 2.
        if (fabState == 0) {
            prassoview.requestUserAnswer();
        } else if (1 == fabState) {
            fabState = 2;
        } else if (2 == fabState) {

            QuestionState state = questionStates.get(currentAttempt);
            if (state != null) {
                // State 1 is set only when the answer was judged correct.
                boolean correct = state.getState() == 1;
                TestAttemptUtils.recordAttemptResult(takeTestResponse, currentAttempt, correct);
            }

            refreshProgress();
            // Outside mode 1, finishing the last question exits at once. In mode 1 the user
            // finishes through the submit view instead.
            if (takeTestResponse.getTestDetails().getMode() != 1) {
                if (TestAttemptUtils.isTestFinished(takeTestResponse)) {
                    new ExitOrTimerTask(true).execute();
                    return;
                }
            }
            loadNextQuestion();
            solutionfab.hide();
        }
    }

    /**
     * Called when PrassoView has no complete answer. A pending submit goes straight to
     * confirmSubmission. In mode 1, a pending switch is applied only when nothing was partly
     * entered.
     */
    @Override
    public void onUnanswered(PrassoView prassoView, boolean partialAnswer) {
        hasPartialAnswer = partialAnswer;
        if (submitPending) {
            submitPending = false;
            confirmSubmission();
        }
        if (1 == takeTestResponse.getTestDetails().getMode()) {
            if (hasPartialAnswer) {
                return;
            } else {
                if (switchPending) {
                    switchPending = false;
                    TestAttemptUtils.seekToAttempt(takeTestResponse, pendingSwitchIndex);
                    refreshSwitcher();
                    loadNextQuestion();
                }
            }
        }
    }

    /**
     * Judges the MCQ locally against indexOfCorrectOption, stores the option and both MathML
     * strings in the attempt's state, and then sends it for evaluation; McqEvaluateTask reads the
     * stored state.
     */
    @Override
    public void onMcqAnswered(
            PrassoView prassoView, final int option, final UserResponse response
    ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                QuestionState state = questionStates.get(currentAttempt);


                // Relies on the state that showQuestion created for currentAttempt.
                if (option
                        == QuestionUtils.indexOfCorrectOption(questionContainer.getQuestion())) {
                    state.setState(1);
                } else {
                    state.setState(2);
                }

                // Outside mode 1 the user sees feedback at once: a correct answer opens the
                // solution, and a wrong one offers it through revealSolution.
                if (takeTestResponse.getTestDetails().getMode() != 1) {
                    if (option
                            == QuestionUtils.indexOfCorrectOption(questionContainer.getQuestion())) {
                        showResultIndicator(
                                R.drawable.ic_correct_answer,
                                true,
                                getString(R.string.correct_answer_title),
                                getString(R.string.correct_answer_message),
                                true);
                        prassoview.showSolution();
                        prassoview.scrollToElement("solution-display", 1800);
                        solutionfab.hide();
                    } else {
                        showResultIndicator(
                                R.drawable.ic_wrong_answer,
                                true,
                                getString(R.string.wrong_answer_title),
                                getString(R.string.wrong_answer_message),
                                false);
                        revealSolution();
                    }
                }

                QuestionState.MCQ mcqdata = state.getMcqdata();
                if (mcqdata == null) {
                    // MCQ is an inner class of QuestionState, so it is created through the state
                    // instance.
                    mcqdata = state.new MCQ();
                    state.setMcqdata(mcqdata);
                }
                mcqdata.setUseroption(option);
                mcqdata.setCorrectAnswerMathMl(response.getNameValuePairs().getCorrectAnswerMathMl());
                mcqdata.setUserAnswerMathMl(response.getNameValuePairs().getUserAnswerMathMl());

                new McqEvaluateTask().execute();
            }
        });
    }

    /**
     * Back never leaves directly; the exit dialog decides.
     */
    @Override
    public void onBackPressed() {
        showExitDialog(getString(R.string.exit_message));
    }

    /**
     * Order matters. Views are bound first, then the assignment is parsed before setupViews reads
     * its mode, and then TakeTestTask fetches the test. Its result is handled later on the main
     * thread, after the players and bounce animation below are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_layout);
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(
                this, App.getInstance().getResources().getColor(R.color.colorPrimaryDark));
        loadAssignment();
        setupViews();
        new TakeTestTask().execute();
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        correctPlayer = MediaPlayer.create(this, R.raw.appointed);
        wrongPlayer = MediaPlayer.create(this, R.raw.unsure);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        AppUtils.sendAnalyticsScreen("quizstart");
        EventLogger.logEvent("quizstart");
    }

    /**
     * The timer is cancelled while paused; the elapsed time already stored in takeTestResponse
     * lets onResume continue from there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * On the first resume takeTestResponse is still null, so startTimer returns and TakeTestTask
     * starts the timer instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * Acts only while the solution button is showing.
     */
    @OnClick({R.id.solutionfab})
    void showSolution() {
        if (solutionfab.getVisibility() == View.VISIBLE) {
            prassoview.showSolution();
            solutionfab.hide();
            prassoview.scrollToElement("solution-display", 1800);
        }
    }

    /**
     * Does not submit directly. The current answer is requested first, and because submitPending
     * is set, onUnanswered or an evaluate task's success path then calls confirmSubmission.
     */
    @OnClick({R.id.submit})
    void submit() {
        if (takeTestResponse == null) {
            return;
        }
        submitPending = true;
        prassoview.requestUserAnswer();
    }

    /**
     * A tap on the title or arrow toggles only between 0 and 1; state 2 is reached only through
     * setToolbarState.
     */
    @OnClick({R.id.title, R.id.downArrow})
    void toggleToolbar() {
        if (toolbarState == 0) {
            setToolbarState(1);
        } else if (toolbarState == 1) {
            setToolbarState(0);
        }
    }

    /**
     * Animates the secondary bar between states. 0 to 1 expands it, 0 or 1 to 2 expands it to
     * containerHeight minus actionBarSize, and 1 to 0 collapses it. Leaving 2 always collapses and
     * ends in 0, whatever was asked. Asking for the current state returns early.
     */
    void setToolbarState(int updatedState) {
        if (updatedState == toolbarState) {
            return;
        }

        if (toolbarState == 0) {
            if (updatedState == 1) {
                ViewAnimations.expand(secondarybar, 500);
            } else {
                ViewAnimations.expandToHeight(secondarybar, 500, (containerHeight - actionBarSize));
            }
            progressbar.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.INVISIBLE);
        }

        if (toolbarState == 1) {
            if (updatedState == 2) {
                ViewAnimations.expandToHeight(secondarybar, 500, (containerHeight - actionBarSize));
            } else {
                title.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.VISIBLE);
                ViewAnimations.collapseToHeight(secondarybar, 500, 0);
            }
        }

        if (toolbarState == 2) {
            title.setVisibility(View.INVISIBLE);
            progressbar.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);
            ViewAnimations.collapseToHeight(secondarybar, 500, 0);
            updatedState = 0;
        }
        toolbarState = updatedState;
    }

    /**
     * Sends the fill-in-the-blank answer for evaluation. The server replies with a map of
     * booleans, and allCorrect becomes false if any value is false. Result codes follow the list
     * on ExitOrTimerTask.doInBackground.
     */
    @SuppressLint("StaticFieldLeak")
    private class FibEvaluateTask extends AsyncTask<Void, Void, Integer> {
        private FIBA fibAnswer;
        /**
         * Results per blank from the server, passed back to showSolutionOptions as JSON when not
         * all are correct.
         */
        HashMap<String, Boolean> results = new HashMap<>();
        private com.elnerix.prasso.models.aqc.Error error;
        private boolean allCorrect = true;

        FibEvaluateTask(FIBA answer) {
            this.fibAnswer = answer;
        }

        /**
         * Hides the fab and submit view and shows the spinner while the evaluation is in flight.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSubmitButtonVisible(false);
            spinner.setVisibility(View.VISIBLE);
            fab.hide();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int resultCode;

            // Being offline is checked before any request is built.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                resultCode = 2;
                return resultCode;
            }

            if (fibAnswer == null) {
                resultCode = 3;
                return resultCode;
            }

            EvaluateRequest request = buildEvaluateRequest();
            request.setFibResponse(fibAnswer);

            String url = "https://tests.learnapp.example/api/question/evaluate";

            Request httpRequest =
                    new Request.Builder()
                            .url(url)
                            .put(RequestBody.create(MediaTypes.JSON, gson.toJson(request)))
                            .build();
            try {
                // A blocking call, made on the task's background thread.
                Response response = App.getInstance().getOkHttpClient().newCall(httpRequest).execute();
                if (response.isSuccessful()) {
                    resultCode = 1;
                    //noinspection ConstantConditions
                    String json = response.body().string();
                    results =
                            gson.fromJson(
                                    json,
                                    new TypeToken<HashMap<String, Boolean>>() {
                                    }.getType());
                    // An empty map leaves allCorrect true.
                    for (Boolean value : results.values()) {
                        if (!value) {
                            allCorrect = false;
                            break;
                        }
                    }
                } else {
                    // 500 and 503 give code 3 without an error object, which shows the generic
                    // status dialog. Other failures with a body are parsed as an Error and shown
                    // as code and message, after which the activity finishes.
                    if (response.code() == 500 || response.code() == 503) {
                        resultCode = 3;
                    } else if (response.code() == 403) {
                        resultCode = 5;
                    } else {
                        String errorText = response.body().string();
                        if (!TextUtils.isEmpty(errorText)) {
                            resultCode = 3;
                            error = gson.fromJson(errorText, com.elnerix.prasso.models.aqc.Error.class);
                        } else {
                            resultCode = 7;
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                resultCode = 7;
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The fab, spinner and submit view are restored for every result before the result is
            // handled.
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            setSubmitButtonVisible(true);

            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizActivity.this);
            } else if (7 == result) {
                AppUtils.showErrorDialogAndFinish(4, QuizActivity.this);

            } else if (3 == result) {
                if (error == null) {
                    AppUtils.showStatusDialog(2, QuizActivity.this);
                } else {
                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(
                            message,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            QuizActivity.this);
                }
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizActivity.this);
            } else if (4 == result) {
                Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (1 == result) {
                // On success, a pending submit takes precedence over a pending switch; either one
                // records the attempt first so it counts as answered.
                if (submitPending) {
                    TestAttemptUtils.recordAttempt(takeTestResponse, currentAttempt);
                    confirmSubmission();
                    return;
                } else if (switchPending) {
                    switchPending = false;
                    TestAttemptUtils.recordAttempt(takeTestResponse, currentAttempt);
                    TestAttemptUtils.seekToAttempt(takeTestResponse, pendingSwitchIndex);
                    refreshProgress();
                    loadNextQuestion();
                    return;
                } else if (takeTestResponse.getTestDetails().getMode() == 1) {
                    fabState = 2;
                    fabclick();
                    return;
                }
                QuestionState state = questionStates.get(currentAttempt);
                if (state != null) {
                    if (allCorrect) {
                        state.setState(1);
                        showResultIndicator(
                                R.drawable.ic_correct_answer,
                                true,
                                getString(R.string.correct_answer_title),
                                getString(R.string.correct_answer_message),
                                true);
                    } else {
                        state.setState(2);
                        showResultIndicator(
                                R.drawable.ic_wrong_answer,
                                true,
                                getString(R.string.wrong_answer_title),
                                getString(R.string.wrong_answer_message),
                                false);
                    }
                }
                // A correct answer opens the solution. Otherwise PrassoView gets solution options
                // with the per-blank results, and a bouncing solution button appears.
                if (TestAttemptUtils.isMultiQuestionMode(takeTestResponse)) {
                    if (allCorrect) {
                        prassoview.showSolution();
                        prassoview.scrollToElement("solution-display", 1800);
                        solutionfab.hide();
                    } else {
                        prassoview.showSolutionOptions(true, false, gson.toJson(results));
                        solutionfab.show();
                        solutionfab.startAnimation(bounceAnimation);
                    }
                }
                // State 1 followed by fabclick leaves fabState at 2, so the next tap records the
                // result and advances.
                if (TestAttemptUtils.isMultiQuestionMode(takeTestResponse)) {
                    fabState = 1;
                    fabclick();
                }
            }
        }
    }

    /**
     * Sends the MCQ choice for evaluation. The reply body is not read: correctness was already
     * decided in onMcqAnswered and is sent as part of the request.
     */
    @SuppressLint("StaticFieldLeak")
    private class McqEvaluateTask extends AsyncTask<Void, Void, Integer> {
        private com.elnerix.prasso.models.aqc.Error error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fab.hide();
            setSubmitButtonVisible(false);
            spinner.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int resultCode;
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                resultCode = 2;
                return resultCode;
            }

            EvaluateRequest request = buildEvaluateRequest();

            McqUserResponse mcqResponse = new McqUserResponse();
            // Reads the state filled by onMcqAnswered; without it the result is code 3.
            QuestionState state = questionStates.get(currentAttempt);
            if (state == null) {
                resultCode = 3;
                return resultCode;
            }
            int userOption;
            // Missing MCQ data throws here and becomes code 3.
            try {
                userOption = state.getMcqdata().getUseroption();
            } catch (Exception ignored) {
                resultCode = 3;
                return resultCode;
            }

            String correctAnswerMathMl = state.getMcqdata().getCorrectAnswerMathMl();
            String userAnswerMathMl = state.getMcqdata().getUserAnswerMathMl();
            // Correctness comes from the state set in onMcqAnswered.
            mcqResponse.setCorrect(1 == state.getState());
            mcqResponse.setOption(String.valueOf(userOption));
            mcqResponse.setCorrectAnswerMathMl(correctAnswerMathMl);
            mcqResponse.setUserAnswerMathMl(userAnswerMathMl);
            request.setMcqResponse(mcqResponse);

            Request httpRequest =
                    new Request.Builder()
                            .url("https://tests.learnapp.example/api/question/evaluate")
                            .put(RequestBody.create(MediaTypes.JSON, gson.toJson(request)))
                            .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(httpRequest).execute();
                if (response.isSuccessful()) {
                    resultCode = 1;
                } else {
                    if (response.code() == 401) {
                        resultCode = 4;
                    } else if (response.code() == 500 || response.code() == 503) {
                        resultCode = 3;
                    } else if (response.code() == 403) {
                        resultCode = 5;
                    } else {
                        String errorText = response.body().string();
                        if (!TextUtils.isEmpty(errorText)) {
                            resultCode = 3;
                            error = gson.fromJson(errorText, com.elnerix.prasso.models.aqc.Error.class);
                        } else {
                            resultCode = 7;
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                resultCode = 7;
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            setSubmitButtonVisible(true);
            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizActivity.this);
            } else if (7 == result) {
                AppUtils.showErrorDialogAndFinish(4, QuizActivity.this);

            } else if (3 == result) {
                if (error == null) {
                    AppUtils.showStatusDialog(2, QuizActivity.this);
                } else {
                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(
                            message,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            QuizActivity.this);
                }
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizActivity.this);
            } else if (4 == result) {
                Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (1 == result) {
                if (submitPending) {
                    TestAttemptUtils.recordAttempt(takeTestResponse, currentAttempt);
                    confirmSubmission();
                    return;
                } else if (switchPending) {
                    switchPending = false;
                    TestAttemptUtils.recordAttempt(takeTestResponse, currentAttempt);
                    TestAttemptUtils.seekToAttempt(takeTestResponse, pendingSwitchIndex);
                    refreshProgress();
                    loadNextQuestion();
                    return;
                }
                // After success, mode 1 advances at once through state 2. Other modes set state 1,
                // so the feedback stays visible until the user taps next.
                if (takeTestResponse.getTestDetails().getMode() == 1) {
                    fabState = 2;
                    fabclick();
                } else {
                    fabState = 1;
                    fabclick();
                }
            }
        }
    }

    /**
     * Fetches the question for the given attempt, with snippet id, question id, attempt number,
     * source and test id as query parameters. Mode 1 uses its own endpoint, whose reply wraps the
     * question and any stored answers; other modes parse the question container directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class QuestionLoadTask extends AsyncTask<Attempt, Void, Integer> {
        private com.elnerix.prasso.models.aqc.Error error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSubmitButtonVisible(false);
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            spinner.setVisibility(View.VISIBLE);
                            fab.hide();
                        }
                    });
        }

        @Override
        protected Integer doInBackground(Attempt... attempts) {
            int resultCode;
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                resultCode = 2;
                return resultCode;
            }

            Attempt attempt = attempts[0];
            AqcQuestion question = attempt.getQuestion();

            String url;
            if (takeTestResponse.getTestDetails().getMode() == 1) {
                url = "https://tests.learnapp.example/api/question/test";
            } else {
                url = "https://tests.learnapp.example/api/question";
            }
            // HttpUrl.parse returns null for a malformed URL; requireNonNull turns that into an
            // exception here rather than later.
            HttpUrl questionUrl = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder().addQueryParameter("snippetid", String.valueOf(question.getQId())).addQueryParameter("questionid", String.valueOf(question.getId())).addQueryParameter("attempt", String.valueOf(attempt.getAttempt())).addQueryParameter("source", String.valueOf(question.getSource())).addQueryParameter("testid", String.valueOf(activeAssignment.getTestID())).build();

            Request httpRequest =
                    new Request.Builder().url(questionUrl).get().build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(httpRequest).execute();
                if (response.isSuccessful()) {
                    resultCode = 1;
                    if (takeTestResponse.getTestDetails().getMode() == 1) {
                        QAContainer qaContainer;
                        //noinspection ConstantConditions
                        qaContainer = gson.fromJson(response.body().string(), QAContainer.class);
                        questionContainer = qaContainer.getQuestionContainer();
                        // answers is reset when the reply has none, so a previous question's
                        // answers are not shown again.
                        if (qaContainer.getAnswer() != null) {
                            answers = qaContainer.getAnswer();
                        } else {
                            answers = null;
                        }
                    } else {
                        //noinspection ConstantConditions
                        questionContainer = gson.fromJson(response.body().string(), AqcQuestionContainer.class);
                    }
                } else {
                    if (response.code() == 500 || response.code() == 503) {
                        resultCode = 3;
                    } else if (response.code() == 401) {
                        resultCode = 4;
                    } else if (response.code() == 403) {
                        resultCode = 5;
                    } else {
                        String errorText = response.body().string();
                        if (!TextUtils.isEmpty(errorText)) {
                            resultCode = 3;
                            error = gson.fromJson(errorText, com.elnerix.prasso.models.aqc.Error.class);
                        } else {
                            resultCode = 7;
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                resultCode = 7;
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success the question is shown; in mode 1 the fab, just shown here, is hidden
            // again on the last question.
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            setSubmitButtonVisible(true);
            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizActivity.this);
            } else if (7 == result) {
                AppUtils.showErrorDialogAndFinish(4, QuizActivity.this);

            } else if (3 == result) {
                if (error == null) {
                    AppUtils.showStatusDialog(2, QuizActivity.this);
                } else {

                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(
                            message,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            QuizActivity.this);
                }
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizActivity.this);
            } else if (4 == result) {
                Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (1 == result) {
                showQuestion();
                int mode = takeTestResponse.getTestDetails().getMode();
                if (1 == mode) {
                    updateFabForLastQuestion();
                }
            }
        }
    }

    /**
     * Starts or resumes the test with a PUT of an empty JSON object to the take endpoint for the
     * assignment's test id. The reply becomes takeTestResponse, which everything else reads.
     */
    @SuppressLint("StaticFieldLeak")
    private class TakeTestTask extends AsyncTask<Void, Void, Integer> {
        private com.elnerix.prasso.models.aqc.Error error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSubmitButtonVisible(false);
            spinner.setVisibility(View.VISIBLE);
            fab.hide();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int resultCode;
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                resultCode = 2;
                return resultCode;
            }

            Request httpRequest =
                    new Request.Builder()
                            .url("https://tests.learnapp.example/api/test/take/" + activeAssignment.getTestID())
                            .put(RequestBody.create(MediaTypes.JSON, "{}"))
                            .build();

            try {
                Response response = App.getInstance().getOkHttpClient().newCall(httpRequest).execute();
                if (response.isSuccessful()) {
                    resultCode = 1;
                    //noinspection ConstantConditions
                    takeTestResponse =
                            gson.fromJson(response.body().string(), TakeTestResponse.class);
                } else {
                    if (response.code() == 401) {
                        resultCode = 4;
                    } else if (response.code() == 500 || response.code() == 503) {
                        resultCode = 3;
                    } else if (response.code() == 403) {
                        resultCode = 5;
                    } else {
                        //noinspection ConstantConditions
                        String errorText = response.body().string();
                        if (!TextUtils.isEmpty(errorText)) {
                            resultCode = 3;
                            error = gson.fromJson(errorText, com.elnerix.prasso.models.aqc.Error.class);
                        } else {
                            resultCode = 7;
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                resultCode = 7;
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            fab.show();
            spinner.setVisibility(View.INVISIBLE);
            setSubmitButtonVisible(true);

            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizActivity.this);
            } else if (7 == result) {
                AppUtils.showErrorDialogAndFinish(4, QuizActivity.this);
            } else if (3 == result) {
                if (error == null) {
                    AppUtils.showStatusDialog(2, QuizActivity.this);
                } else {
                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(
                            message,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            QuizActivity.this);
                }
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizActivity.this);
            } else if (4 == result) {
                Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (1 == result) {
                // A test the server reports as finished goes straight to the exit task and the
                // score card.
                if (TestAttemptUtils.isTestFinished(takeTestResponse)) {
                    new ExitOrTimerTask(true).execute();
                    return;
                }
                // The switcher must exist before refreshProgress reads its children. The timer
                // starts only now, once the duration and elapsed time are known.
                buildSwitcher();
                refreshProgress();
                loadNextQuestion();
                startTimer();
            }
        }
    }


    /**
     * Sends the encoded elapsed time to the timer endpoint as a periodic sync, or to the exit
     * endpoint to end the test. Only an exit shows the spinner and, on success, leaves for the
     * score card. A successful sync changes nothing, while any failure shows the same dialogs as
     * the other tasks.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitOrTimerTask extends AsyncTask<Void, Void, Integer> {
        private com.elnerix.prasso.models.aqc.Error error;
        /**
         * May change from false to true in doInBackground when no time remains.
         */
        private boolean exitRequested;

        ExitOrTimerTask(boolean exit) {
            this.exitRequested = exit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("ExitOrTimerTask", "ExitOrTimerTask");
            if (exitRequested) {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                setSubmitButtonVisible(false);
                                spinner.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }

        // Result codes: 1 success, 2 offline, 3 server error, 4 unauthorized, 5 forbidden, 7 other failure
        @Override
        protected Integer doInBackground(Void... voids) {
            int resultCode;
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                resultCode = 2;
                return resultCode;
            }

            // For example, a duration of 600 s with 600 s elapsed leaves 0, so the sync becomes an
            // exit.
            int remainingTime = takeTestResponse.getTestDetails().getDurationInSeconds() - takeTestResponse.getUserTest().getElapsedTime();
            if (!exitRequested && remainingTime <= 0) {
                exitRequested = true;
            }

            TimerRequest request = new TimerRequest();
            request.setTestId(takeTestResponse.getTestDetails().getId());
            request.setTime(TestAttemptUtils.encodeElapsedTime(takeTestResponse));

            String url =
                    exitRequested
                            ? "https://tests.learnapp.example/api/test/exit"
                            : "https://tests.learnapp.example/api/test/timer";
            Request httpRequest =
                    new Request.Builder()
                            .url(url)
                            .put(RequestBody.create(MediaTypes.JSON, gson.toJson(request)))
                            .build();

            try {

                Response response = App.getInstance().getOkHttpClient().newCall(httpRequest).execute();
                if (response.isSuccessful()) {
                    resultCode = 1;
                } else {
                    if (response.code() == 401) {
                        resultCode = 4;
                    } else if (response.code() == 500 || response.code() == 503) {
                        resultCode = 3;
                    } else if (response.code() == 403) {
                        resultCode = 5;
                    } else {
                        //noinspection ConstantConditions
                        String errorText = response.body().string();
                        if (!TextUtils.isEmpty(errorText)) {
                            resultCode = 3;
                            error = gson.fromJson(errorText, com.elnerix.prasso.models.aqc.Error.class);
                        } else {
                            resultCode = 7;
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                resultCode = 7;
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            spinner.setVisibility(View.INVISIBLE);
            setSubmitButtonVisible(true);

            if (2 == result) {
                AppUtils.showStatusDialog(1, QuizActivity.this);
            } else if (3 == result) {
                if (error == null) {
                    AppUtils.showStatusDialog(2, QuizActivity.this);
                } else {
                    String message = getString(R.string.something_went_wrong);
                    if (error != null) {
                        message = error.getCode() + " : " + error.getMessage();
                    }
                    AppUtils.showMessageDialog(
                            message,
                            new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },
                            QuizActivity.this);
                }
            } else if (7 == result) {

                AppUtils.showErrorDialogAndFinish(4, QuizActivity.this);
            } else if (5 == result) {
                AppUtils.showStatusDialog(3, QuizActivity.this);
            } else if (4 == result) {
                Intent intent = new Intent(QuizActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (1 == result && exitRequested) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    if (timerSyncTask != null && (timerSyncTask.getStatus() == AsyncTask.Status.RUNNING || timerSyncTask.getStatus() == AsyncTask.Status.PENDING)) {
                        timerSyncTask.cancel(true);
                    }
                }
                Intent intent = new Intent("QuizDashboardUpdate");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                intent = new Intent("Reload_upcoming_Assignments");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                intent = new Intent(QuizActivity.this, ScoreCardActivity.class);
                intent.putExtra("activeAssignment", gson.toJson(activeAssignment));
                intent.putExtra("isfromsuccessfullcompletion", true);
                startActivity(intent);
                finish();
            }
        }
    }
}
