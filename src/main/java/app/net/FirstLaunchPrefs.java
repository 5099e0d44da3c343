/*
 * Keeps a first-launch flag in a private preferences file. isFirstTimeLaunch reads true until
 * setFirstTimeLaunch stores false, and commit writes synchronously, so the value is saved when the
 * call returns.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {

    int count = 0;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public FirstLaunchPrefs(Context context) {
        prefs = context.getSharedPreferences("elnerix-ripmwc", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }


    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

}
