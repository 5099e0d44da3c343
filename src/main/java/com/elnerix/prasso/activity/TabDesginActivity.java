/*
 * Tablet notice screen that SplashActivity opens on the first launch of a device with no telephony
 * radio. It reads the message from the intent, and a Handler on the main thread runs the routing
 * once delayMillis has passed. That routing first clears the first-launch flag in
 * FirstLaunchPrefs, so SplashActivity skips this screen on later launches.
 */
package com.elnerix.prasso.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.elnerix.prasso.R;

import androidx.appcompat.app.AppCompatActivity;

import settings.AppSettings;

import app.net.FirstLaunchPrefs;

/**
 * Shows the "tabTxt" message for delayMillis (3000 ms), then routes to login or home by the stored
 * token and credentials, and closes.
 */
public class TabDesginActivity extends AppCompatActivity {

    TextView messageView;
    private FirstLaunchPrefs prefs;
    /**
     * The value is read when postDelayed is called in onCreate, so changing it afterwards has no
     * effect.
     */
    int delayMillis = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_desgin);
        prefs = new FirstLaunchPrefs(this);
        messageView = findViewById(R.id.tabmessageTxt);
        // A missing tabTxt extra gives null, which TextView shows as empty text.
        messageView.setText(getIntent().getStringExtra("tabTxt"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prefs.setFirstTimeLaunch(false);
                if (TextUtils.isEmpty(AppSettings.getToken()) || AppSettings.getUserCreds() == null) {
                    Intent intent = new Intent(TabDesginActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TabDesginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.fade_out);
                }
                // finish runs on both paths, so Back from login or home does not return here.
                finish();
            }
        },delayMillis);
    }
}
