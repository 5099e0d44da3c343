/*
 * Launch screen that shows school branding for a signed-in student, or the default logo otherwise,
 * and then routes the user onward. onCreate fills the views and starts an asynchronous FCM token
 * request whose result lands in fcmToken. onResume then picks the next screen. A notification
 * carrying a testId either goes to login with its extras forwarded or runs DashboardFetchTask. A
 * plain launch waits 3000 ms, then chooses the tablet notice, login or home from the telephony
 * phone type, the first-launch flag and the stored token and credentials. DashboardFetchTask posts
 * the stored user in the background, and its onPostExecute opens the matched assignment's detail
 * screen or a home tab.
 */
package com.elnerix.prasso.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.SyncService;
import com.elnerix.prasso.models.HomeDashboardDetails;
import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;
import com.elnerix.prasso.models.aqc.ActiveAssignment;
import com.squareup.picasso.Picasso;

import settings.AppSettings;

import app.net.AppUtils;
import app.net.FirstLaunchPrefs;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import network.MediaTypes;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SplashActivity extends Activity {

    @BindView(R.id.splashImage)
    ImageView splashImage;

    @BindView(R.id.elnerixLogo)
    ImageView elnerixLogo;

    @BindView(R.id.customlogo)
    ImageView customLogo;

    @BindView(R.id.logo_holder)
    RelativeLayout logoHolder;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.homeworkText)
    TextView homeworkText;

    @BindView(R.id.poweredbyText)
    TextView poweredbyText;

    private FirstLaunchPrefs prefs;
    /**
     * Stays empty until the token task in fetchFcmToken succeeds; a failed fetch leaves it empty,
     * and any routing that runs before the callback passes the empty string to
     * SyncService.storeDeviceInfo.
     */
    private String fcmToken = "";
    /**
     * Set to true when onPostExecute matches the notification's testId; if it is still false after
     * the loop, the task falls back to the home tab.
     */
    private boolean assignmentFound = false;

    public SplashActivity() {
        // The built instance is not kept.
        new GsonBuilder().create();
    }

    /**
     * Asks Firebase for the registration token without blocking; the listener runs later on the
     * main thread and only stores the result, so nothing here waits for it.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the exception is logged and fcmToken keeps its previous value.
                if (!task.isSuccessful()) {
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                fcmToken = task.getResult();
            }
        });
    }


    /**
     * The base context is wrapped before super, so resources for this activity resolve through
     * ViewPumpContextWrapper.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_splash);


        ButterKnife.bind(this);
        // prefs is created here because the delayed routing in onResume reads it, and onResume
        // always runs after onCreate.
        prefs = new FirstLaunchPrefs(this);
        fetchFcmToken();

        UserEntity user = AppSettings.getUser();
        // Student branding needs every one of these values non-null and the role exactly "STU",
        // case-sensitive; any other user, including no stored user, gets the default logo and app
        // name with the two extra lines blanked.
        if (user != null && user.getUser() != null &&
                user.getRole() != null && user.getUser().getSchoolLogo() != null && user.getUserSchoolName() != null &&
                "STU".equals(user.getRole())) {
            // Only the first two comma-separated parts are shown, one per line. "North, East,
            // West" shows "North" and " East", because split keeps the space after the comma;
            // "North," shows "North" over an empty line.
            if (user.getUserSchoolName().contains(",")) {
                String schoolName = user.getUserSchoolName();
                // The limit of -1 keeps trailing empty parts, so "North," still yields two
                // elements and index 1 exists; with the default limit it would yield one element
                // and index 1 would throw.
                String[] splitString = schoolName.split(",", -1);
                title.setText(splitString[0] + "\n" + splitString[1]);
            } else {
                title.setText(user.getUserSchoolName());
            }
            homeworkText.setText(R.string.splash_title);
            poweredbyText.setText(R.string.powerby);
            splashImage.setVisibility(View.GONE);
            customLogo.setVisibility(View.VISIBLE);
            // The user's logo file name is appended to a fixed base path, and Picasso loads the
            // image asynchronously into customLogo.
            Picasso.with(this).load("https://static.example/logos/SchoolLogo/" + user.getUser().getSchoolLogo()).into(customLogo);
        } else {
            customLogo.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
            splashImage.setImageResource(R.mipmap.logo);
            title.setText(R.string.new_app_name);
            homeworkText.setText("");
            poweredbyText.setText("");
        }
        // The bottom logo is set on both branding paths.
        elnerixLogo.setImageResource(R.drawable.heymathlogo);
    }

    /**
     * loadTask keeps a reference to the running task; dashboard is written by that task in
     * doInBackground and read back in onPostExecute.
     */
    DashboardFetchTask loadTask;
    HomeDashboardDetails dashboard;

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Lunchsrc", "onResume");
        // A notification launch carries testId. Here no delay is used, and starting LoginActivity
        // does not call finish; the login screen receives notification=yes plus the five forwarded
        // extras, with null for any that are missing.
        if (getIntent().getExtras() != null && getIntent().hasExtra("testId")) {

            if (TextUtils.isEmpty(AppSettings.getToken()) || AppSettings.getUserCreds() == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("notification", "yes");
                intent.putExtra("testId", getIntent().getStringExtra("testId"));
                intent.putExtra("testType", getIntent().getStringExtra("testType"));
                intent.putExtra("testStatus", getIntent().getStringExtra("testStatus"));
                intent.putExtra("notifTypeId", getIntent().getStringExtra("notifTypeId"));
                intent.putExtra("loginId", getIntent().getStringExtra("loginId"));
                startActivity(intent);
            } else {
                // The network is checked before the task starts; when offline, code 1 is handed to
                // AppUtils.showErrorDialogAndFinish and nothing else happens.
                if (AppUtils.isNetworkConnected(App.getInstance())) {
                    loadTask = new DashboardFetchTask(getIntent().getStringExtra("testId"), getIntent().getStringExtra("notifTypeId")
                            , getIntent().getStringExtra("loginId"));
                    loadTask.execute();
                } else {
                    AppUtils.showErrorDialogAndFinish(1, this);
                }

            }
        } else {
            if (AppUtils.isNetworkConnected(App.getInstance())) {
                // The 3000 ms delay keeps the splash visible; the Handler is tied to the looper of
                // the thread running onResume, so the routing runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // PHONE_TYPE_NONE means the device has no telephony radio. Such devices
                        // see TabDesginActivity on first launch, while other devices go straight
                        // to login; requireNonNull throws if the telephony service is absent.
                        if (((TelephonyManager) Objects.requireNonNull(getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            // This path does not call finish, and the first-launch flag is cleared
                            // later by TabDesginActivity, not here.
                            if (prefs.isFirstTimeLaunch()) {
                                Intent intent = new Intent(SplashActivity.this, TabDesginActivity.class);
                                intent.putExtra("tabTxt", "This App works fine on tablets…  We will be making it better the coming weeks ");
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                            } else {
                                // A null or empty token, or no stored credentials, means the user
                                // must sign in; it is the same test as in the notification branch.
                                if (TextUtils.isEmpty(AppSettings.getToken()) || AppSettings.getUserCreds() == null) {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (getIntent().hasExtra("testId")) {
                                        loadTask = new DashboardFetchTask(getIntent().getStringExtra("testId"),
                                                getIntent().getStringExtra("notifTypeId")
                                                , getIntent().getStringExtra("loginId"));
                                        loadTask.execute();
                                    } else {
                                        // Device info is stored with an empty first argument and
                                        // whatever token has arrived by now; home opens without
                                        // finish, leaving onStop's finishAffinity to close the
                                        // splash.
                                        SyncService.storeDeviceInfo("", fcmToken);
                                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                                    }
                                }
                            }
                        } else {
                            // Devices with a phone type skip the tablet notice and go to login on
                            // first launch.
                            if (prefs.isFirstTimeLaunch()) {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (TextUtils.isEmpty(AppSettings.getToken()) || AppSettings.getUserCreds() == null) {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (getIntent().hasExtra("testId")) {
                                        loadTask = new DashboardFetchTask(getIntent().getStringExtra("testId"),
                                                getIntent().getStringExtra("notifTypeId"),
                                                getIntent().getStringExtra("loginId"));
                                        loadTask.execute();
                                    } else {
                                        SyncService.storeDeviceInfo("", fcmToken);
                                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                                    }
                                }
                            }
                        }
                    }
                }, 3000);
            } else {
                AppUtils.showErrorDialogAndFinish(1, this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Whenever the splash stops, for example when a started activity covers it, finishAffinity
        // closes this activity and any below it in the task with the same affinity, so Back from
        // the next screen does not land on the splash.
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }

    /**
     * An inner class, so it can start activities and show dialogs through SplashActivity.this; it
     * holds the activity until it completes. Its result is a status code: 1 dashboard loaded, 2
     * offline, 3 no user, a 400/500/503 reply or a reply lacking code or data, 5 HTTP 403, 7 any
     * other failure.
     */
    @SuppressLint("StaticFieldLeak")
    private class DashboardFetchTask extends AsyncTask<Void, Void, Integer> {

        String testId;
        String notifTypeId;
        /**
         * Holds the notification's loginId extra, which onPostExecute compares with the stored
         * credentials.
         */
        String username;
        /**
         * Set only in onPostExecute from the matched assignment's type, and sent as the
         * selectedTab extra.
         */
        String assessmentLabel;

        public DashboardFetchTask(String testID, String notificationTypeId, String userName) {
            this.testId = testID;
            this.username = userName;
            this.notifTypeId = notificationTypeId;
        }


        @Override
        protected Integer doInBackground(Void... params) {
            // The network is checked again because the task runs later than the check in onResume;
            // offline gives 2.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            UserEntity user = AppSettings.getUser();
            if (user != null) {
                // The whole stored UserEntity is serialized by Gson and posted as the JSON body.
                Request request = new Request.Builder()
                        .url("https://api.example/api/student/dashboard/home")
                        .post(RequestBody.create(MediaTypes.JSON, new Gson().toJson(user)))
                        .build();
                try {
                    // A blocking execute is allowed here because doInBackground runs off the main
                    // thread.
                    Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        JSONObject jsonRes = new JSONObject(response.body().string());
                        // A 2xx reply is judged by its JSON "code". 200 with "data" parses
                        // dashboard and gives 1; 200 without data, 400, or no code at all gives 3.
                        // Any other code falls through to the HTTP status checks, which cannot
                        // match a 2xx status, so it ends at 7; for example, HTTP 200 with
                        // {"code":401} returns 7.
                        if (jsonRes.has("code")) {
                            int code = jsonRes.getInt("code");
                            if (code == 200) {
                                if (jsonRes.has("data")) {
                                    JSONObject data = jsonRes.getJSONObject("data");
                                    dashboard =
                                            new Gson().fromJson(data.toString(), HomeDashboardDetails.class);
                                    return 1;
                                } else {
                                    return 3;
                                }
                            } else if (code == 400) {
                                return 3;
                            }
                        } else {
                            return 3;
                        }
                    }
                    // For non-2xx statuses, 403 gives 5, and 500, 503 and 400 give 3; anything
                    // else, such as 404, reaches the final 7.
                    if (response.code() == 403) {
                        return 5;
                    }
                    if (response.code() == 500 || response.code() == 503) {
                        return 3;
                    }
                    if (response.code() == 400) {
                        return 3;
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return 7;
            } else {
                // With no stored user, no request is made and 3 is returned.
                return 3;
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Integer status) {
            // Status is mapped to the kind passed to showStatusDialog: 2 to 1, 3 to 2, 5 to 3 and
            // 7 to 4. Only status 1 leads to navigation.
            if (2 == status) {
                AppUtils.showStatusDialog(1, SplashActivity.this);
            } else if (5 == status) {
                AppUtils.showStatusDialog(3, SplashActivity.this);
            } else if (7 == status) {
                AppUtils.showStatusDialog(4, SplashActivity.this);
            } else if (3 == status) {
                AppUtils.showStatusDialog(2, SplashActivity.this);
            } else if (1 == status) {
                // Set for each matched assignment from its status string and sent as the
                // "statusflag" extra in string form; for example, "In-Progress" becomes "702".
                int statusFlag = 0;
                if (dashboard == null) {
                    return;
                }
                Class<?> detailClass = null;

                // Every assignment whose TestID, as a string, equals testId ignoring case is
                // handled; for example, testId "57" matches TestID 57. The loop does not stop at a
                // match.
                for (int i = 0; i < dashboard.getAssignments().size(); i++) {
                    if (testId.equalsIgnoreCase(String.valueOf(dashboard.getAssignments().get(i).getTestID()))) {
                        assignmentFound = true;
                        // The matched fields are copied into an ActiveAssignment, which is sent to
                        // the detail screen as Gson JSON.
                        ActiveAssignment activeAssignment = new ActiveAssignment();
                        activeAssignment.setTitle(dashboard.getAssignments().get(i).getTitle());
                        activeAssignment.setTopic(dashboard.getAssignments().get(i).getTopics());
                        activeAssignment.setTopics(dashboard.getAssignments().get(i).getTopics());
                        activeAssignment.setDueDate(dashboard.getAssignments().get(i).getDueDateString());
                        activeAssignment.setFormat(dashboard.getAssignments().get(i).getFormat());
                        activeAssignment.setTestID(dashboard.getAssignments().get(i).getTestID());
                        activeAssignment.setMode(dashboard.getAssignments().get(i).getMode());
                        activeAssignment.setHomeworkId(dashboard.getAssignments().get(i).getHomeWorkId());
                        // Type 1 is quiz, 2 worksheet, 3 reading. Any other value leaves
                        // detailClass unset and keeps assessmentLabel from an earlier match.
                        if (dashboard.getAssignments().get(i).getAssessmentType() == 1) {
                            detailClass = QuizDetailActivity.class;
                            assessmentLabel = "Quiz";
                            activeAssignment.setNo_of_questions(dashboard.getAssignments().get(i).getNo_of_items());
                            activeAssignment.setTotalMarks(dashboard.getAssignments().get(i).getTotalMarks());
                        } else if (dashboard.getAssignments().get(i).getAssessmentType() == 3) {
                            detailClass = ReadingDetailActivity.class;
                            assessmentLabel = "Reading";
                            activeAssignment.setNoOfLessons(dashboard.getAssignments().get(i).getNo_of_items());
                        } else if (dashboard.getAssignments().get(i).getAssessmentType() == 2) {
                            detailClass = WorksheetDetailActivity.class;
                            assessmentLabel = "Worksheet";
                            activeAssignment.setNo_of_questions(dashboard.getAssignments().get(i).getNo_of_items());
                        }
                        // Status strings are matched exactly and case-sensitively; any other
                        // status gives 0.
                        switch (dashboard.getAssignments().get(i).getStatus()) {
                            case "New Assignment":
                                statusFlag = 701;
                                break;
                            case "In-Progress":
                                statusFlag = 702;

                                break;
                            case "Past Due":
                                statusFlag = 704;

                                break;
                            default:
                                statusFlag = 0;
                                break;
                        }
                        // A notifTypeId of "4" opens home on the matched type's tab without
                        // checking which user is signed in.
                        if ("4".equalsIgnoreCase(notifTypeId)) {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            intent.putExtra("selectedTab", assessmentLabel);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                        } else {
                            UserCreds userCreds = AppSettings.getUserCreds();
                            if (userCreds != null) {
                                // If the stored username is empty or differs from the
                                // notification's loginId (ignoring case), the home tab opens; only
                                // a matching user reaches detailClass.
                                if (TextUtils.isEmpty(userCreds.getUsername()) || !userCreds.getUsername().equalsIgnoreCase(username)) {
                                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                    intent.putExtra("selectedTab", assessmentLabel);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                                } else {

                                    // The detail screen receives the status flag string and the
                                    // assignment JSON; unlike the home paths, no transition is
                                    // overridden.
                                    Intent intent = new Intent(SplashActivity.this, detailClass);
                                    intent.putExtra("statusflag", String.valueOf(statusFlag));
                                    intent.putExtra("activeAssignment", new Gson().toJson(activeAssignment));
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
                // When no assignment matched, home opens on the "home" tab.
                if (!assignmentFound) {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    intent.putExtra("selectedTab", "home");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                }
            }
        }
    }

}
