/*
 * Hosts a web page and drives it through JavaScript calls: it sends a question with any saved
 * answers, requests the learner's answer, toggles test mode and shows solutions. Attaching to a
 * window configures the WebView, registers an AnswerBridge under the name Android and loads the
 * page. When loading finishes, pageLoaded is set and the stored question is pushed in, so
 * setQuestion may be called before the page is ready. The page's replies arrive through
 * AnswerBridge.sendUserAnswer, which parses the JSON and calls each registered listener according
 * to the question's response type.
 */
package com.elnerix.prasso.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerix.prasso.models.PlaceHolder;
import com.elnerix.prasso.models.Question;
import com.elnerix.prasso.models.aqc.UserResponse;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PrassoView extends WebView {
  private Question question;
  private String[] answers;

  private int scrollX;
  private int scrollY;


  private boolean pageLoaded = false;
  private Gson gson;

  public PrassoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gson = new GsonBuilder().create();
  }

  public void addAnswerListener(AnswerListener listener) {
    answerListeners.add(listener);
  }

  public int getXScroll() {
    return scrollX;
  }

  public int getYScroll() {
    return scrollY;
  }

  public void setDisplayText(Map<String, String> displayText) {
    if (displayText == null) {
      return;
    }
    Log.e("display", "displayText=" + new JSONObject(displayText).toString());

  // The argument is written as an assignment, so the same object is also stored in the page as
  // displayText before setDisplayText receives it.
  runJavascript("javascript:window.setDisplayText(displayText=" + gson.toJson(displayText) + ");");
}

public void disableTestMode() {
  runJavascript("javascript:window.disableTestMode();");
}

public void enableTestMode() {
  runJavascript("javascript:window.enableTestMode();");
}

public void setQuestion(Question question) {
  this.question = question;
  // With answers cleared, the page receives null as the second loadQuestion argument, because Gson
  // writes a null as the text null.
  this.answers = null;
  if (pageLoaded) {
    pushQuestion();
  }
}

  public void setQuestionWithAnswers(Question question, String[] userAnswers) {
    this.question = question;
    this.answers = userAnswers;
    if (pageLoaded) {
      pushQuestion();
    }
  }

  public void removeAnswerListener(AnswerListener listener) {
    answerListeners.remove(listener);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    configureWebView();
  }

  @Override
  protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
    super.onScrollChanged(left, top, oldLeft, oldTop);
    this.scrollX = left;
    this.scrollY = top;
  }

  /**
   * Field initializers run before the constructor body, so this list exists before any listener is
   * added, even though it is declared further down.
   */
  private LinkedList<AnswerListener> answerListeners = new LinkedList<>();

  public void requestUserAnswer() {
    if (pageLoaded) {
      runJavascript("javascript:window.getUserAnswer();");
    }
  }

  private WebViewClient webClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      pageLoaded = true;
      pushQuestion();
    }
  };


  public void scrollToElement(final String elementId, int delay) {
    if (!pageLoaded) {
      return;
    }
    // The Handler binds to the calling thread's Looper, so this method needs a thread that has
    // one, such as the main thread. pageLoaded is checked only when the task is scheduled, and
    // delay is in milliseconds.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // quote the id so it is passed to the page as a JavaScript string literal
        runJavascript("javascript:window.scrollToId(" + JSONObject.quote(elementId) + ");");
      }
    }, delay);
  }

  /**
   * Its methods are called by the page through the Android object, on a WebView background thread
   * rather than the main thread, so listeners run on that thread too.
   */
  public class AnswerBridge {
    AnswerBridge(Context context) {
    }

    @JavascriptInterface
    public void sendUserAnswer(String json) {
      Log.d("userAnswers_json", json);
      try {
        JSONObject answer = new JSONObject(json);
        // A reply with userAnswered false ends here with onUnanswered, passing partialAnswer when
        // it is present and false otherwise; a reply without userAnswered goes on to the type
        // checks.
        if (answer.has("userAnswered") && !answer.getBoolean("userAnswered")) {
          if (answer.has("partialAnswer")) {
            for (AnswerListener listener : answerListeners) {
              listener.onUnanswered(PrassoView.this, answer.getBoolean("partialAnswer"));
            }
          } else {
            for (AnswerListener listener : answerListeners) {
              listener.onUnanswered(PrassoView.this, false);
            }
          }
          return;
        }

        // Only mcq and fib produce a callback. Any other response type leaves the listeners
        // uncalled, and so does a JSONException from a missing field, since every field is read
        // before the listener loop.
        if ("mcq".equals(question.getResponseType())) {
          JSONObject userResObj = answer.getJSONObject("userResponse");
          final UserResponse userResponse = gson.fromJson(new Gson().toJson(userResObj), UserResponse.class);
          int userResponseIndex = answer.getInt("userAnswer");
          for (AnswerListener listener : answerListeners) {
            listener.onMcqAnswered(PrassoView.this, userResponseIndex, userResponse);
          }
        }

        if ("fib".equals(question.getResponseType())) {
          String userAnswersString = answer.getJSONArray("userAnswers").toString();
          Log.d("userAnswers", userAnswersString);
          List<PlaceHolder> userAnswers = gson.fromJson(userAnswersString, new TypeToken<List<PlaceHolder>>() {
          }.getType());

          String correctAnswersString = answer.getJSONArray("correctAnswers").toString();
          Log.d("correctAnswersString123", correctAnswersString);

          List<PlaceHolder> correctAnswers = gson.fromJson(correctAnswersString, new TypeToken<List<PlaceHolder>>() {
          }.getType());
          for (AnswerListener listener : answerListeners) {
            listener.onFibAnswered(PrassoView.this, userAnswers, correctAnswers);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public void showFullSolution() {
    if (!pageLoaded) {
      return;
    }
    runJavascript("javascript:window.showSolution(true, true);");
  }

  public void showSolution() {
    if (!pageLoaded) {
      return;
    }
    // Sends the same script as showFullSolution.
    runJavascript("javascript:window.showSolution(true, true);");
  }

  public void showSolutionOptions(boolean isFib, boolean isMcq, String correctAns) {
    if (!pageLoaded) {
      return;
    }
    // correctAns is inserted unquoted, so it must already be valid JavaScript text, such as 2, or
    // "B" with its quotes.
    runJavascript("javascript:window.showSolution(" + isFib + ", " + isMcq + ", " + correctAns + ");");
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void configureWebView() {
    getSettings()
      .setJavaScriptEnabled(true);

    getSettings()
      .setSupportZoom(true);

    getSettings()
      .setBuiltInZoomControls(true);

    getSettings()
      .setDisplayZoomControls(false);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
      // Remote debugging of web contents is switched on only for debuggable builds.
      WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    getSettings()
      .setSaveFormData(false);

    setWebViewClient(webClient);

    // The page can detect the app through the text app=android appended to the default user agent.
    getSettings().setUserAgentString(getSettings().getUserAgentString() + "app=" + "android");
    final AnswerBridge answerBridge = new AnswerBridge(getContext());
    addJavascriptInterface(answerBridge, "Android");
    // This runs on every attach, so reattaching reloads the page and adds the bridge again.
    loadUrl("https://learning.example/webapp/20171102/#/");
  }

  private void runJavascript(String javascript) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The javascript: prefix is what loadUrl needs; under evaluateJavascript it parses as a
      // statement label and has no effect.
      evaluateJavascript(javascript, null);
    } else {
      loadUrl(javascript);
    }
  }

  private void pushQuestion() {
    if (question == null) {
      return;
    }
    runJavascript("javascript:window.loadQuestion(" + gson.toJson(question) + "," + gson.toJson(answers) + " );");
  }

  public interface AnswerListener {
    void onUnanswered(PrassoView view, boolean isPartialAns);

    void onMcqAnswered(PrassoView prassoView, int userAnswerIndex, UserResponse userAnswers);

    void onFibAnswered(PrassoView prassoView, List<PlaceHolder> userAnswers, List<PlaceHolder> correctAnswers);
  }
}
