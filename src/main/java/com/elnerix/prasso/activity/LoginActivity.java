/*
 * Runs the username/password sign-in screen. The fields are checked on the UI thread, and a
 * background task then posts the credentials as JSON to the token endpoint. The integer that task
 * returns becomes a dialog, a field error or navigation once the task ends. A successful response
 * saves the token and credentials in AppSettings, waits for the FCM token, and then runs three
 * SyncService calls, all of which must succeed for status 1. The loginTask field allows one
 * attempt at a time: it is set before the task starts and cleared in onPostExecute or onCancelled,
 * while notification extras received at launch are held in fields and forwarded after login.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;

import androidx.appcompat.app.AppCompatActivity;

import network.MediaTypes;

import settings.AppSettings;

import app.net.AppUtils;
import app.net.EventLogger;
import app.net.FirstLaunchPrefs;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.android.gms.tasks.Tasks;

import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A login screen that offers login via username/password.
 */
public class LoginActivity extends AppCompatActivity implements TextWatcher {

    // UI references.
    @BindView(R.id.username)
    EditText usernameview;

    @BindView(R.id.password)
    EditText passwordview;

    @BindView(R.id.login_form)
    LinearLayout loginformview;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.username_img)
    ImageView usernameImg;

    @BindView(R.id.password_img)
    ImageView passwordImg;

    @BindView(R.id.username_wrong_img)
    ImageView userNameWrongImg;
    @BindView(R.id.password_wrong_img)
    ImageView passwordWrongImg;

    @BindView(R.id.sign_in_button)
    Button signinbutton;

    @BindView(R.id.forgot_password)
    Button forgotPasswordButton;

    @BindView(R.id.username_til)
    TextInputLayout userNameError;

    @BindView(R.id.password_til)
    TextInputLayout passwordError;

    @BindView(R.id.parentlayout)
    ScrollView scrollView;

    @BindView(R.id.remember_me)
    AppCompatCheckBox rememberMeCheck;

    /**
     * Non-null only while a login attempt is in flight; attemptLogin returns early while it is
     * set, so a second tap or IME action cannot start a parallel request.
     */
    LoginTask loginTask = null;
    /**
     * Taken from the App singleton when the activity object is constructed, so every login request
     * goes through that shared client.
     */
    OkHttpClient httpClient = App.getInstance().getOkHttpClient();

    private FirstLaunchPrefs prefs;
    boolean rememberMe = false;
    /**
     * fetchFcmToken leaves this unchanged on failure, so storeDeviceInfo gets the empty string
     * until a fetch has succeeded.
     */
    private String fcmToken = "";

    /**
     * These are filled in onCreate only when the launching intent carries a "notification" extra,
     * and are otherwise null; after a successful login they are passed on unchanged to
     * SplashActivity.
     */
    String pendingTestId;
    String pendingTestType;
    String pendingTestStatus;
    String pendingNotifTypeId;
    String pendingLoginId;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_layout);
        prefs = new FirstLaunchPrefs(this);

        // Must run after setContentView, because it looks up the @BindView fields in the inflated
        // layout; every later line in onCreate uses those fields.
        ButterKnife.bind(this);

        // Set up the login form.
        usernameview.addTextChangedListener(this);
        // Both fields share this activity as their TextWatcher; afterTextChanged tells them apart
        // by comparing Editable instances.
        passwordview.addTextChangedListener(this);

        if (getIntent().getExtras() != null && getIntent().hasExtra("notification")) {
            pendingTestId = getIntent().getStringExtra("testId");
            pendingTestType = getIntent().getStringExtra("testType");
            pendingTestStatus = getIntent().getStringExtra("testStatus");
            pendingNotifTypeId = getIntent().getStringExtra("notifTypeId");
            pendingLoginId = getIntent().getStringExtra("loginId");
        }

        if (rememberMe) {
            rememberMeCheck.setChecked(true);
        }

        // Pre-fills the last saved username and moves the cursor to its end; the password field is
        // never pre-filled.
        UserCreds userCreds = AppSettings.getUserCreds();
        if (userCreds != null && !TextUtils.isEmpty(userCreds.getUsername())) {
            usernameview.setText(userCreds.getUsername());
            usernameview.setSelection(userCreds.getUsername().length());
        }

        passwordview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the GO action, whose label is set just below, triggers a login; returning
                // false for other actions leaves them to the default handling.
                if (id == EditorInfo.IME_ACTION_GO) {
                    AppUtils.hideKeyboard(LoginActivity.this, scrollView);
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        passwordview.setImeActionLabel(getString(R.string.action_sign_in_short), EditorInfo.IME_ACTION_GO);

        signinbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        rememberMeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        // Marks the first launch as done as soon as the screen is created, whatever the later
        // login outcome.
        prefs.setFirstTimeLaunch(false);

        AppUtils.sendAnalyticsScreen("login");
        EventLogger.logEvent("login");
    }

    /**
     * Blocks the calling thread for up to 10 seconds waiting for the Firebase token; on execution
     * failure, interruption or timeout it only logs a warning.
     */
    private void fetchFcmToken() {
        try {
            // Called on the login task's thread: waits for the token, so storeDeviceInfo sends it.
            fcmToken = Tasks.await(FirebaseMessaging.getInstance().getToken(), 10, TimeUnit.SECONDS);

            Log.d("TAG", fcmToken);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.w("TAG", "Fetching FCM registration token failed", e);
        }
    }

    /**
     * Checks both fields and starts a LoginTask only if neither is empty. The password is checked
     * before the username, so when both are empty the focus lands on the username field, which is
     * assigned last.
     */
    private void attemptLogin() {
        if (loginTask != null) {
            return;
        }

        // Store values at the time of the login attempt.
        String username = usernameview.getText().toString();
        String password = passwordview.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password)) {
            passwordError.setError(getString(R.string.error_field_required));
            // The visibility toggle is turned off while the error icon shows; afterTextChanged
            // turns it back on once the password gets a character.
            passwordError.setPasswordVisibilityToggleEnabled(false);
            passwordWrongImg.setVisibility(View.VISIBLE);
            cancel = true;
            focusView = passwordview;
        }

        if (TextUtils.isEmpty(username)) {
            userNameError.setError(getString(R.string.error_field_required));
            userNameWrongImg.setVisibility(View.VISIBLE);
            focusView = usernameview;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // A stored user whose name differs from the typed one, ignoring case, has the session
            // cleared before the new attempt; stored "Ann" with typed "ann" keeps it, typed "bob"
            // clears it.
            UserCreds credsFromApp = AppSettings.getUserCreds();
            if (credsFromApp != null) {
                if (!credsFromApp.getUsername().toLowerCase().equals(usernameview.getText().toString().toLowerCase())) {
                    AppSettings.clearSession();
                }
            }
            // Hides the form before the task starts; onPostExecute and onCancelled both call
            // showProgress(false) to reverse this.
            showProgress(true);
            loginTask = new LoginTask(username, password);
            loginTask.execute();
        }
    }
    /**
     * The login task used to authenticate for the userNames-password combination.
     */
    @SuppressLint("StaticFieldLeak")

    private class LoginTask extends AsyncTask<Void, Void, Integer> {

        private final String username;
        private final String password;

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // onPostExecute reads the returned codes: 2 no network, 8 empty token, 4 HTTP 401, 3
            // HTTP 500 or 503, 1 full success, and 7 for everything else, including any exception.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            String additionalInfo = Build.VERSION.SDK_INT + ",54";

            Map<String, String> userinfo = new HashMap<>();
            userinfo.put("userid", username);
            userinfo.put("password", password);
            userinfo.put("source", "myheymath");
            userinfo.put("os", "android");
            userinfo.put("additionalInfo", additionalInfo);

            Request request = new Request.Builder().url("https://learning.example/rest/auth/token").
                    post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(userinfo)))
                    .build();
            try {

                @SuppressWarnings("ConstantConditions") Response response = httpClient.newCall(request).execute();
                Log.d("responseCode", "" + response.code());

                if (response.isSuccessful()) {
                    // Fetched only after a successful auth response and before the sync calls, so
                    // storeDeviceInfo below receives the token.
                    fetchFcmToken();
                    String json = Objects.requireNonNull(response.body()).string();
                    if (!TextUtils.isEmpty(json)) {
                        // The body is parsed as a flat map of strings; a missing "result" key
                        // makes the next line throw, and the catch below turns that into status 7.
                        Map<String, String> responseMap = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        if (responseMap.get("result").equalsIgnoreCase("")) {
                            return 8;
                        }
                        AppSettings.setToken(responseMap.get("result"));
                        UserCreds userCreds = new UserCreds();
                        userCreds.setUsername(username);
                        userCreds.setPassword(password);

                        AppSettings.setUserCreds(userCreds);
                        // The three calls run in order and stop at the first false, so a failed
                        // syncUserParams skips the other two.
                        if (SyncService.syncUserParams() &&
                                SyncService.syncTopics() &&
                                SyncService.storeDeviceInfo(username, fcmToken)) {
                            return 1;
                        }
                        // Reached only when a sync call returned false. Execution then falls
                        // through, and since a successful response is neither 401, 500 nor 503,
                        // the task ends with 7.
                        Log.d("levels", AppSettings.getUser().getUser().getLevel());
                    }
                }
                // Also reached for unsuccessful responses or an empty body; the status code is
                // still readable after close.
                response.close();
                if (response.code() == 401) {
                    return 4;

                } else if (response.code() == 500 || response.code() == 503) {
                    return 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // Cleared first so a new attempt can start once this result has been handled.
            loginTask = null;
            showProgress(false);

            if (2 == status) {
                AppUtils.showStatusDialog(1, LoginActivity.this);
            } else if (7 == status) {
                AppUtils.showStatusDialog(4, LoginActivity.this);
            } else if (3 == status) {
                AppUtils.showStatusDialog(2, LoginActivity.this);
            } else if (8 == status) {
                AppUtils.showStatusDialog(8, LoginActivity.this);
            } else if (4 == status) {
                // A 401 is shown as an inline error under the password field rather than as a
                // dialog.
                passwordError.setError(getString(R.string.login_error_message));
                passwordWrongImg.setVisibility(View.VISIBLE);
            } else if (1 == status) {
                // Status 1 means the sync calls completed; if no user is stored, nothing is shown
                // and the form simply reappears.
                UserEntity userEntity = AppSettings.getUser();
                if (userEntity == null) {
                    return;
                }
                // Users of this level section at this school do not get past the login screen.
                boolean blocked = false;
                if (userEntity.getLevelSection().equalsIgnoreCase("03A0") && userEntity.getSchoolId() == 69272) {
                    blocked = true;
                }
                // Blocked users get no dialog and no navigation; only the form, restored by
                // showProgress(false) above, remains.
                if (!blocked) {
                    // Any role other than "STU" has its token, credentials and user cleared, so no
                    // session is kept, and then sees a warning.
                    if (!"STU".equals(userEntity.getRole())) {
                        AppSettings.setToken(null);
                        AppSettings.setUserCreds(null);
                        AppSettings.setUser(null);
                        AppUtils.showTitledDialog(R.string.teacher_account_warning_title, R.string.teacher_account_warning_message, null, LoginActivity.this);
                    } else if (!userEntity.getUserServices().isAGAAvailable() && !userEntity.getUserServices().isPPAAvailable() && !userEntity.getUserServices().isSelfCreatedWSAvailable()
                            && !userEntity.getUserServices().isPrassoAvailable()
                            && (!userEntity.getUserServices().isLessonAvailable() || !userEntity.getUserServices().issueReadingAvailable())) {
                        // Reached when isAGAAvailable, isPPAAvailable, isSelfCreatedWSAvailable
                        // and isPrassoAvailable are all false and lesson or reading is missing.
                        // For example, lesson true, reading false and all others false lands here,
                        // while lesson and reading both true passes.
                        AppSettings.setToken(null);
                        AppSettings.setUserCreds(null);
                        AppSettings.setUser(null);
                        AppUtils.showTitledDialog(R.string.prasso_no_access_warning_title, R.string.teacher_account_warning_message, null, LoginActivity.this);
                    } else {
                        Intent intent;
                        // Rechecks the launching intent the same way onCreate did, so notification
                        // data captured there goes through SplashActivity instead of opening
                        // HomeActivity.
                        if (getIntent().getExtras() != null && getIntent().hasExtra("notification")) {
                            intent = new Intent(LoginActivity.this, SplashActivity.class);
                            intent.putExtra("testId", pendingTestId);
                            intent.putExtra("testType", pendingTestType);
                            intent.putExtra("testStatus", pendingTestStatus);
                            intent.putExtra("notifTypeId", pendingNotifTypeId);
                            intent.putExtra("loginId", pendingLoginId);
                            LoginActivity.this.startActivity(intent);
                            finish();
                        } else {
                            intent = new Intent(LoginActivity.this, HomeActivity.class);
                            LoginActivity.this.startActivity(intent);
                            LoginActivity.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Mirrors the reset in onPostExecute, so a cancelled task also frees the screen for a
            // new attempt.
            loginTask = null;
            showProgress(false);
        }
    }

    /**
     * Swaps the form and the progress bar with fades lasting the platform's short animation time.
     * Visibility is set at once and again when each animation ends, so the final state holds even
     * if a fade is cut short; INVISIBLE keeps the form's space in the layout.
     */
    private void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginformview.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        loginformview.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginformview.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            }
        });

        progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progressBar.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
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
    public void afterTextChanged(Editable editable) {
        // Stays 0 for an empty Editable, so both branches below treat a cleared field the same
        // way.
        int length = 0;
        if (!TextUtils.isEmpty(editable.toString())) {
            length = editable.toString().length();
        }
        // Identity comparison with each field's Editable decides which field changed, since both
        // fields share this watcher.
        if (editable == usernameview.getEditableText()) {
            if (length >= 1) {
                usernameImg.setImageResource(R.drawable.ic_useridcolor);
                userNameError.setError(null);
                userNameWrongImg.setVisibility(View.GONE);
            } else {
                // Clearing a field only switches the icon back; errors are set again only by
                // attemptLogin.
                usernameImg.setImageResource(R.drawable.ic_userid);
            }
        } else if (editable == passwordview.getEditableText()) {
            if (length >= 1) {
                passwordImg.setImageResource(R.drawable.ic_passwordcolor);
                passwordError.setError(null);
                passwordWrongImg.setVisibility(View.GONE);
                // Restores the toggle that attemptLogin disabled when the password was empty.
                passwordError.setPasswordVisibilityToggleEnabled(true);
            } else {
                passwordImg.setImageResource(R.drawable.ic_password);
            }
        }
    }
}
