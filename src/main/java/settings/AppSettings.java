/*
 * Persists the app's session and settings in the private SharedPreferences file "prasso.settings",
 * storing objects and maps as Gson JSON strings under fixed keys. The token, user, credentials,
 * curriculum and load-balancer map are also held in static fields. Their setters write both the
 * preferences and the field, and their getters return the field when it is set, otherwise they
 * parse the stored JSON without caching it. The other values are read from and written to
 * preferences on every call. clearSession wipes the file and the static fields together.
 */
package settings;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elnerix.prasso.App;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.Reading.Lesson;
import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;
import com.elnerix.prasso.models.UserReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSettings {
    /**
     * One shared Gson instance with default settings handles all serialization in this class.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * These static copies live for the process; each is refreshed only by its setter and reset to
     * null by clearSession.
     */
    private static String token;
    private static Curriculum curriculum;
    private static UserEntity user;
    private static UserCreds userCreds;
    private static HashMap<String, String> awsLoadBalancers;

    public static void setUserReport(String userReport) {
        // The text is stored as given, with no serialization, and getUserReport later parses it as
        // a JSON list of UserReport.
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("userreport", userReport).apply();
    }

    public static void clearSession() {
        SharedPreferences prefs = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE);

        // Each apply commits asynchronously. The final clear() removes every key in the file,
        // including ones not listed here such as token, usercreds, awslb and jsessionid.
        prefs.edit().remove("curriculum").apply();
        prefs.edit().remove("userreport").apply();
        prefs.edit().remove("user").apply();
        prefs.edit().remove("dashboard_total_count").apply();
        prefs.edit().remove("dashboard_assignment_count").apply();
        prefs.edit().remove("rememberme").apply();
        prefs.edit().remove("profile_picture").apply();
        prefs.edit().remove("favourite_lesson").apply();
        prefs.edit().clear().apply();

        // The static copies are nulled as well, otherwise the cached getters would keep returning
        // the old session after the file is wiped.
        curriculum = null;
        userCreds = null;
        user = null;
        token = null;
        awsLoadBalancers = null;

    }

    public static String getUpdateType() {
        // Defaults to "immediate" when no update type has been stored.
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("updatetype", "immediate");
    }

    public static HashMap<String,HashMap<String,Integer>> getDashboardAssignmentCount() {
        // With nothing stored, the "{}" default parses to an empty outer map rather than null.
        return gson.fromJson(
            App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("dashboard_assignment_count", "{}"),
            new TypeToken<HashMap<String,HashMap<String,Integer>>>(){}.getType()
        );
    }

    /**
     * Returns the cached AWS load balancer map, else the stored one.
     */
    public static HashMap<String, String> getAwsLoadBalancers() {
        // A value read from preferences is not assigned to the field, so until setAwsLoadBalancers
        // runs, each call parses the JSON again and returns a new map.
        if (awsLoadBalancers != null)
            return awsLoadBalancers;
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE)
            .getString("awslb", "{}");
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
    }

    public static Curriculum getCurriculum() {
        if (curriculum != null)
            return curriculum;
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("curriculum", null);
        // Missing or empty stored text yields null instead of being passed to Gson.
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, Curriculum.class);
    }

    public static HashMap<String, Integer> getDashboardTotalCount() {
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE)
            .getString("dashboard_total_count", "{}");
        return gson.fromJson(json, new TypeToken<HashMap<String,Integer>>(){}.getType());
    }

    public static HashMap<String, Lesson> getFavouriteLessons() {
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("favourite_lesson", "{}");
        return gson.fromJson(json, new TypeToken<HashMap<String, Lesson>>(){}.getType());
    }

    public static HashMap<String, String> getJsessionIds() {
        // Each call parses the JSON afresh and the returned map is not kept, so any changes must
        // be saved through setJsessionIds.
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("jsessionid", "{}");
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>(){}.getType());
    }
    public static String getNoInternetMessage() {
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("No_Internet", "Oops! Internet seems to be disconnected.");
    }

    public static String getSlowInternetMessage() {
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("Slow_Internet", "Network seems to be slow.");
    }

    /**
     * Returns 0 when no picture has been stored.
     */
    public static int getProfilePicture() {
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getInt("profile_picture", 0);
    }

    public static String getToken() {
        // An empty cached token, as left by setToken(""), counts as unset and falls through to
        // preferences.
        if (!TextUtils.isEmpty(token)) return token;
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("token", null);
    }

    public static String getUpdateStatus() {
        return App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("updatestatus", "Yes");
    }

    public static UserEntity getUser() {
        if (user != null)
            return user;
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("user", null);
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, UserEntity.class);
    }

    public static UserCreds getUserCreds() {
        if (userCreds != null)
            return userCreds;
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("usercreds", null);
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, UserCreds.class);
    }

    public static ArrayList<UserReport> getUserReport() {
        String json = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).getString("userreport", null);
        // Returns null when nothing is stored, unlike the map getters, which default to an empty
        // map.
        if (TextUtils.isEmpty(json)) return null;

        return gson.fromJson(json, new TypeToken<List<UserReport>>(){}.getType());
    }

    public static void setDashboardAssignmentCount(HashMap<String,HashMap<String,Integer>> assignmentCount) {
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("dashboard_assignment_count",
            gson.toJson(assignmentCount)).apply();
    }

    public static void setAwsLoadBalancers(HashMap<String, String> loadBalancers) {
        // Preferences are written before the field. The caller's map itself becomes the cached
        // value, so later changes to it show through getAwsLoadBalancers but are not saved.
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("awslb",
            gson.toJson(loadBalancers)).apply();
        awsLoadBalancers = loadBalancers;
    }

    public static void setCurriculum(Curriculum curriculum) {
        // A null curriculum is ignored, leaving both the stored and cached values unchanged; only
        // clearSession removes it.
        if (curriculum == null) return;
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("curriculum",
            gson.toJson(curriculum)).apply();
        AppSettings.curriculum = curriculum;
    }

    public static void setDashboardTotalCount(HashMap<String,Integer> totalCount) {
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("dashboard_total_count",
            gson.toJson(totalCount)).apply();
    }

    public static void setFavouriteLessons(HashMap<String, Lesson> favouriteLessons) {
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("favourite_lesson",
            gson.toJson(favouriteLessons)).apply();
    }

    public static void setJsessionIds(HashMap<String, String> jsessionids) {
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("jsessionid",
            gson.toJson(jsessionids)).apply();
    }

    public static void setProfilePicture(int pic) {
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putInt("profile_picture",
             pic).apply();
    }

    public static void setToken(String tokenString) {
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit();
        // An empty or null token removes the key instead of being stored, while the field still
        // takes the given value.
        if (TextUtils.isEmpty(tokenString))
            editor.remove("token");
        else
            editor.putString("token",
                tokenString);
        editor.apply();
        token = tokenString;
    }

    public static void setUser(UserEntity user) {
        // Null is ignored, as in setCurriculum, so a stored user cannot be cleared through this
        // method.
        if (user == null) return;
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("user",
            gson.toJson(user)).apply();
        AppSettings.user = user;
    }

    public static void setUserCreds(UserCreds userCreds) {
        // Credentials are stored as JSON under "usercreds", and null input leaves the previous
        // credentials in place.
        if (userCreds == null) return;
        App.getInstance().getSharedPreferences("prasso.settings", MODE_PRIVATE).edit().putString("usercreds",
            gson.toJson(userCreds)).apply();
        AppSettings.userCreds = userCreds;
    }
}
