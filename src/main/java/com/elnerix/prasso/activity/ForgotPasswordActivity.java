/*
 * Lets a user ask for password recovery with a user id and an email, checking both locally before
 * sending them to a recovery endpoint. onCreate binds the views, registers the activity as the
 * text watcher of both inputs and wires the buttons. Submitting calls submitRequest, which starts
 * a RecoveryTask unless one is already running. The task posts the two values off the main thread
 * and returns an integer status, which onPostExecute turns into a dialog, field errors or the
 * success card. The recoveryTask field is the shared state that blocks a second submission until
 * the task finishes or is cancelled.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.models.UserCreds;

import app.net.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import settings.AppSettings;

import java.io.IOException;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import network.MediaTypes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the TextWatcher for both inputs, so afterTextChanged has to work out which field
 * changed.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements TextWatcher {

    @BindView(R.id.username)
    EditText mUsernameview;
    @BindView(R.id.email_address)
    EditText mEmailidview;
    @BindView(R.id.forget_progress)
    ProgressBar progress;
    @BindView(R.id.forgot_password_form)
    LinearLayout mForgotPasswordformview;
    @BindView(R.id.submit_button)
    Button mResetPasswordbutton;
    @BindView(R.id.close_view)
    ImageButton close;
    /**
     * These wrappers show the per-field error text. submitRequest and a status-4 result set it,
     * and afterTextChanged clears it once the field has text.
     */
    @BindView(R.id.username_til)
    TextInputLayout userNameError;
    @BindView(R.id.email_til)
    TextInputLayout emailAddressError;
    @BindView(R.id.parentlayout)
    ScrollView scrollView;
    @BindView(R.id.email_wrong_img)
    ImageView emailWrongImg;
    @BindView(R.id.username_wrong_img)
    ImageView userNameWrongImg;

    @BindView(R.id.username_img)
    ImageView usernameImg;
    @BindView(R.id.email_img)
    ImageView emailImg;
    /**
     * Fades swap the password card for the success card or the user id card, and the password card
     * goes invisible whenever either of the other two is shown.
     */
    @BindView(R.id.success_cardView)
    CardView successCard;

    @BindView(R.id.user_id_cardView)
    CardView forgotUserid_cardView;
    @BindView(R.id.forgot_password_cardView)
    CardView forgotpassword_cardView;

    @BindView(R.id.forgot_userid)
    Button forgotUserIdButton;
    @BindView(R.id.okay)
    Button support_okay;
    @BindView(R.id.okay_button)
    Button success_okay;
    @BindView(R.id.forgot_password_label)
    TextView title;
    @BindView(R.id.registered_email)
    TextView registered_email_id;


    /**
     * Non-null only while a request is running. submitRequest returns early while it is set, and
     * onPostExecute and onCancelled reset it to null.
     */
    RecoveryTask recoveryTask = null;

    /* add Listeners for user given data to perform action */
    private void setupListeners() {
        // Fills in the stored user name, if there is one, so the user only has to type the email.
        UserCreds userCreds = AppSettings.getUserCreds();
        if (userCreds != null && !TextUtils.isEmpty(userCreds.getUsername())) {
            mUsernameview.setText(userCreds.getUsername());
            // Puts the cursor after the filled-in text instead of at the start.
            mUsernameview.setSelection(userCreds.getUsername().length());
        }

        /**
         * Close button to go back.
         */

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        mEmailidview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the id passed for a plain Enter key. Returning true consumes it, and
                // any other action goes on to the default handling.
                if (id == EditorInfo.IME_NULL) {
                    submitRequest();
                    return true;
                }
                return false;
            }
        });

        mResetPasswordbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        forgotUserIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close button is hidden here, so on the user id card support_okay is the only
                // button that ends the activity.
                close.setVisibility(View.INVISIBLE);
                title.setText(getString(R.string.forgot_userId_text));
                showForgotUserIdCard(true);
            }
        });
        support_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        success_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

    }

    /**
     * Checking the user given data and Validate it .
     */
    private void submitRequest() {

        // Drops repeat taps while a request is still running.
        if (recoveryTask != null) {
            return;
        }
        String userName = mUsernameview.getText().toString();
        String email = mEmailidview.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // All checks run, so every bad field gets marked at once. The last failing check decides
        // the focus: with both fields bad, the email field gets it.
        if (TextUtils.isEmpty(userName)) {
            userNameError.setError(getString(R.string.error_field_required));
            userNameWrongImg.setVisibility(View.VISIBLE);

            focusView = mUsernameview;
            cancel = true;
        }
        // An empty email fails this check too, but the empty check below runs after it, so its
        // message wins. For example, "" shows error_field_required, not error_invalid_email.
        if (!AppUtils.isValidEmail(email)) {
            emailAddressError.setError(getString(R.string.error_invalid_email));
            emailWrongImg.setVisibility(View.VISIBLE);
            focusView = mEmailidview;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            emailAddressError.setError(getString(R.string.error_field_required));
            emailWrongImg.setVisibility(View.VISIBLE);

            focusView = mEmailidview;
            cancel = true;
        }
        // focusView is set in every branch that sets cancel, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            // The user name is sent as the task's userId.
            recoveryTask = new RecoveryTask(userName, email);
            recoveryTask.execute();
        }

    }

    /**
     * Show the progress once the process has been initiated
     */
    private void showProgress(final boolean show) {

        // Every fade in this class lasts the platform's short animation time.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and again in the end listener, and the alpha fades between the
        // two states.
        mForgotPasswordformview.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mForgotPasswordformview.animate().setDuration(shortAnimTime)
                .alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mForgotPasswordformview.setVisibility(show ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progress.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progress.setVisibility(show ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });

    }

    /**
     * The only caller passes true, which hides the password card and shows the user id help card.
     */
    private void showForgotUserIdCard(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        forgotpassword_cardView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        forgotpassword_cardView.animate().setDuration(shortAnimTime)
                .alpha(show ? 0 : 1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forgotpassword_cardView.setVisibility(show ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });
        forgotUserid_cardView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        forgotUserid_cardView.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forgotUserid_cardView.setVisibility(show ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });
    }

    /**
     * Called only with true, after a successful request, to swap the password card for the success
     * card.
     */
    private void showSuccessCard(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        forgotpassword_cardView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        forgotpassword_cardView.animate().setDuration(shortAnimTime)
                .alpha(show ? 0 : 1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                forgotpassword_cardView.setVisibility(show ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });
        successCard.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        successCard.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                successCard.setVisibility(show ? View.VISIBLE
                        : View.INVISIBLE);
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

        // len stays 0 for empty text, so only non-empty text counts as filled.
        int len = 0;
        if (!TextUtils.isEmpty(editable.toString())) {
            len = editable.toString().length();
        }
        // Compares by identity against each field's own Editable to learn which input fired the
        // callback.
        if (editable == mUsernameview.getEditableText()) {
            if (len >= 1) {
                usernameImg.setImageResource(R.drawable.ic_useridcolor);
                userNameError.setError(null);
                userNameWrongImg.setVisibility(View.GONE);
            } else {
                // Clearing a field only greys the icon. Any error shown stays until text is typed
                // again.
                usernameImg.setImageResource(R.drawable.ic_userid);

            }
        } else if (editable == mEmailidview.getEditableText()) {
            if (len >= 1) {
                emailImg.setImageResource(R.drawable.ic_emailid);
                emailAddressError.setError(null);
                emailWrongImg.setVisibility(View.GONE);
            } else {
                emailImg.setImageResource(R.drawable.ic_emailgrey);

            }
        }

    }

    /**
     * Sends the password recovery request and shows the result.
     */
    @SuppressLint("StaticFieldLeak")
    public class RecoveryTask extends AsyncTask<Void, Void, Integer> {

        private String email;
        private String userId;

        /**
         * Arguments come in (userId, email) order, the order submitRequest uses.
         */
        RecoveryTask(String userId, String email) {

            this.userId = userId;
            this.email = email;
        }

        // Result codes: 1 success, 2 no connection, 3 server error,
        // 4 invalid user id or email, 5 access denied, 7 unknown error.
        @Override
        protected Integer doInBackground(Void... params) {
            // With no network it returns 2 before building any request.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }

            String url = "https://recovery.example/initRecovery.action";
            // HttpUrl.parse returns null for a malformed URL, so this would throw instead of
            // building a bad request.
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
            urlBuilder.addQueryParameter("userId", userId);
            urlBuilder.addQueryParameter("email", email);
            String sendUrl = urlBuilder.build().toString();

            // Both values go as query parameters, and the JSON-typed body is empty.
            RequestBody requestBody = RequestBody.create(MediaTypes.JSON, "");

            Request request = new Request.Builder()
                    .url(sendUrl)
                    .post(requestBody)
                    .build();

            try {
                // execute() blocks, which is fine here because doInBackground runs on a worker
                // thread.
                Response response = App.getInstance().getOkHttpClient().newCall(request).execute();

                if (response.isSuccessful()) {

                    String responseString = Objects.requireNonNull(response.body()).string();
                    JSONObject jsonObject = new JSONObject(responseString);

                    // Only a JSON "code" field is read, not the HTTP status. A 200 response with
                    // {"code":404} gives 4, and a body without "code" gives 3.
                    if (jsonObject.has("code")) {

                        if (jsonObject.getInt("code") == 200) {
                            return 1;
                        } else {
                            return 4;
                        }

                    } else {
                        return 3;
                    }
                } else {
                    // Any other HTTP status falls through to 7. Only a 401 reads its body, so the
                    // others are closed here.
                    if (response.code() != 401) {
                        response.close();
                    }
                    // For example, HTTP 404 matches none of these branches and returns 7 at the
                    // end.
                    if (response.code() == 403) {
                        return 5;
                    } else if (response.code() == 500 || response.code() == 503) {
                        return 3;
                    } else if (response.code() == 401) {
                        Objects.requireNonNull(response.body()).string();
                        return 4;
                    }
                }
            } catch (IOException | JSONException e) {
                // Network failures and bodies that are not JSON both end up as status 7.
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // Cleared first so the user can submit again whatever the result.
            recoveryTask = null;
            showProgress(false);
            // Status 2 shows dialog 1, 7 shows 4 and 3 shows 2. Status 5 has no branch, so only
            // the form reappears.
            if (2 == status) {
                AppUtils.showStatusDialog(1, ForgotPasswordActivity.this);
            } else if (7 == status) {
                AppUtils.showStatusDialog(4, ForgotPasswordActivity.this);
            } else if (3 == status) {
                AppUtils.showStatusDialog(2, ForgotPasswordActivity.this);
            } else if (4 == status) {
                // The result does not say which value was wrong, so both fields are marked.
                userNameError.setError(getString(R.string.error_invalid_user_id));
                userNameWrongImg.setVisibility(View.VISIBLE);
                emailAddressError.setError(getString(R.string.error_invalid_registered_email));
                emailWrongImg.setVisibility(View.VISIBLE);
            } else if (1 == status) {
                // Shows the email the task was created with, not the field's current text.
                registered_email_id.setText(email);
                close.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                showSuccessCard(true);
            }
        }

        @Override
        protected void onCancelled() {
            // Resets the same state as onPostExecute, so after cancelling the form can be used
            // again.
            recoveryTask = null;
            showProgress(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            showProgress(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_layout);
        ButterKnife.bind(this);
        // Added after bind because the fields are null before it, and before setupListeners, whose
        // username prefill then already passes through afterTextChanged.
        mUsernameview.addTextChangedListener(this);
        mEmailidview.addTextChangedListener(this);
        setupListeners();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and string this activity loads comes through the context returned by
        // ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
