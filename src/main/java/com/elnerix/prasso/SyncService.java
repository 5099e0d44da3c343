/*
 * Static helpers that each make one blocking HTTP call through App's shared OkHttpClient, plus an
 * IntentService that runs the curriculum-tree sync on its worker thread. Four of the five helpers
 * first check AppSettings for a token and stored credentials, and return false without any request
 * if either is missing. syncCurriculumTree, syncUserParams and syncTopics save what they fetch
 * back into AppSettings. syncTopics needs the user that syncUserParams stores. startSync queues an
 * intent, and onHandleIntent turns it into a tree sync.
 */
package com.elnerix.prasso;

import android.app.IntentService;
import android.content.Intent;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.TopicGroup;
import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;

import settings.AppSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SyncService extends IntentService {

    private static final MediaType jsonMediaType = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Shared by all helpers to serialize the request maps and to parse the responses.
     */
    private static Gson gson = new GsonBuilder().create();

    public SyncService() {
        super("SyncService");
    }

    /**
     * Posts topicId and levelId as a form body and returns true only on a 2xx status. It returns
     * false when the token or credentials are missing, on any other status, or on IOException. The
     * token is checked but not added to this request. Because execute() blocks, callers must not
     * be on the main thread.
     */
    public static boolean closeTest(String topicId, String levelId) {
        String url = "https://app.tutor.example/app/closeTest.action";
        String token = AppSettings.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (AppSettings.getUserCreds() == null) {
            return false;
        }
        FormBody body = new FormBody.Builder().add("topicId", topicId).add("levelId",
                levelId).build();
        Log.d("RequestBody", body.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            Response response = App.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // Calling string() reads the whole body and closes it.
                Log.d("CloseTestResponse", response.body().string());
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts loginId and deviceId as JSON. An empty userName falls back to the stored credentials'
     * username, while a null userName throws NullPointerException at the equalsIgnoreCase call.
     */
    public static boolean storeDeviceInfo(String userName, String fcmToken) {
        String url = "https://analytics.tutor.example/client/notification/deviceInfo/store";
        String token = AppSettings.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        UserCreds creds = AppSettings.getUserCreds();
        if (creds == null) {
            return false;
        }
        if (userName.equalsIgnoreCase("")) {
            userName = creds.getUsername();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", userName);
        params.put("deviceId", fcmToken);

        // permitAll lifts StrictMode's network-on-main-thread check for the calling thread,
        // letting the blocking execute() below run even from the UI thread. The relaxed policy
        // stays on that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonMediaType, gson.toJson(params))).build();

        try {

            Response response = App.getInstance().getOkHttpClient().newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                // The body is read only to consume it, which also closes the response.
                response.body().string();
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the stored curriculum's country, level, subject and stream, replaces its topic groups
     * with the returned list, saves it and broadcasts sync.tree. It returns 0x1 on success and 0x5
     * on HTTP 403. It returns 0x3 when no curriculum is stored, on any other status, or on
     * IOException. Unlike the other helpers it makes no token check.
     */
    public static int syncCurriculumTree() {
        Curriculum curriculum = AppSettings.getCurriculum();
        if (curriculum == null) {
            return 0x3;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("country", curriculum.getCountry());
        params.put("level", curriculum.getLevel());
        params.put("subject", curriculum.getSubject());
        params.put("stream", curriculum.getStream());

        String url = "https://app.tutor.example/v1/student/getTree";
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonMediaType, gson.toJson(params)))

                .build();

        try {
            Response response = App.getInstance().getOkHttpClient().newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                // The body must be a JSON array of TopicGroup. Any other shape makes Gson throw
                // JsonSyntaxException, which is unchecked and not caught here.
                curriculum.setTopicgroups(gson
                        .fromJson(Objects.requireNonNull(response.body())
                                .string(),
                                new TypeToken<List<TopicGroup>>() {
                                }.getType()));
                AppSettings.setCurriculum(curriculum);
                // The broadcast is sent only after setCurriculum, so receivers that read
                // AppSettings see the new tree.
                Intent intent = new Intent("sync.tree");
                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                return 0x1;
            } else {
                response.close();
                // code() stays readable after close(), because closing releases only the body.
                if (response.code() == 403) {
                    return 0x5;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0x3;
    }

    public static void startSync() {
        Intent intent = new Intent(App.getInstance(), SyncService.class);
        // Action 0x1 selects the tree sync in onHandleIntent.
        intent.putExtra("action", 0x1);
        App.getInstance().startService(intent);
    }

    /**
     * Sends the token as authToken in a JSON body. The response must be an object whose result
     * member maps onto UserEntity, and that entity replaces the stored user.
     */
    public static boolean syncUserParams() {
        String url = "https://tutor.example/rest/auth/getUserParams";
        String token = AppSettings.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (AppSettings.getUserCreds() == null) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("authToken", token);

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonMediaType, gson.toJson(params)))

                .build();

        try {
            Response response = App.getInstance().getOkHttpClient().newCall(request)
                    .execute();
            if (response.isSuccessful()) {
                // getAsJsonObject throws IllegalStateException if the body is not a JSON object. A
                // missing result member yields null, and Gson then turns that into a null user,
                // which is stored as is.
                JsonElement json = new JsonParser().parse(response.body().string());
                JsonElement result = json.getAsJsonObject().get("result");
                UserEntity user = gson.fromJson(result, UserEntity.class);

                AppSettings.setUser(user);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean syncTopics() {
        // Seconds since the epoch; for example, 1700000000123 ms becomes 1700000000.
        long endTime = System.currentTimeMillis() / 1000;
        String token = AppSettings.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        if (AppSettings.getUserCreds() == null) {
            return false;
        }

        UserEntity user = AppSettings.getUser();
        if (user == null) {
            return false;
        }

        HttpUrl url = HttpUrl
                .parse("https://report.tutor.example/api/student/getTopics");
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(url).newBuilder();
        urlBuilder.addQueryParameter("userId", user.getUser().getUserId());
        urlBuilder.addQueryParameter("schoolId", Integer.toString(user.getSchoolId()));
        // The academic-year value is sent as stored, with no unit conversion, while endTime is in
        // seconds.
        urlBuilder.addQueryParameter("startTime", Long.toString(user.getSchoolAcademicyear()));
        urlBuilder.addQueryParameter("endTime", Long.toString(endTime));
        urlBuilder.addQueryParameter("hmSessionId", token);
        String getReportUrl = urlBuilder.build().toString();
        Request getReportRequest = new Request.Builder().url(getReportUrl).get()
                .build();

        try {
            Response response = App.getInstance().getOkHttpClient()
                    .newCall(getReportRequest).execute();
            if (response.isSuccessful()) {
                // The raw response text is stored unparsed.
                AppSettings.setUserReport(Objects.requireNonNull(response.body()).string());
                return true;
            }
        } catch (IOException io) {
            io.printStackTrace();

        }

        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as 0x0, so an intent without an action still syncs the tree; any
        // other value does nothing.
        switch (intent.getIntExtra("action", 0x0)) {
            case 0x1:
                syncCurriculumTree();
                break;
            case 0x0:
                syncCurriculumTree();
                break;
        }
    }
}
