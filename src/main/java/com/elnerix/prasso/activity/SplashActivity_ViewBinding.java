package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import binding.ViewFinder;

/**
 * Assigns each SplashActivity view field from the view with the listed id. The string names the
 * target field. customLogo comes from id customlogo, so id and field casing differ.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity activity, View source) {
        activity.splashImage = ViewFinder.find(source, R.id.splashImage, "field 'splashImage'", ImageView.class);
        activity.elnerixLogo = ViewFinder.find(source, R.id.elnerixLogo, "field 'elnerixLogo'", ImageView.class);
        activity.customLogo = ViewFinder.find(source, R.id.customlogo, "field 'customLogo'", ImageView.class);
        activity.logoHolder = ViewFinder.find(source, R.id.logo_holder, "field 'logoHolder'", RelativeLayout.class);
        activity.title = ViewFinder.find(source, R.id.title, "field 'title'", TextView.class);
        activity.homeworkText = ViewFinder.find(source, R.id.homeworkText, "field 'homeworkText'", TextView.class);
        activity.poweredbyText = ViewFinder.find(source, R.id.poweredbyText, "field 'poweredbyText'", TextView.class);
    }
}
