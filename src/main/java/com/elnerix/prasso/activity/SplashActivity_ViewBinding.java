/*
 * Assigns SplashActivity's seven view fields from the inflated layout by id, checking the type of
 * each; a missing or mismatched view throws an exception that names the field. unbind leaves every
 * reference in place.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity activity, View source) {
        activity.splashImage = Utils.findRequiredViewAsType(source, R.id.splashImage, "field 'splashImage'", ImageView.class);
        activity.elnerixLogo = Utils.findRequiredViewAsType(source, R.id.elnerixLogo, "field 'elnerixLogo'", ImageView.class);
        // The id is customlogo in lowercase while the field is customLogo; the id must match the
        // layout exactly.
        activity.customLogo = Utils.findRequiredViewAsType(source, R.id.customlogo, "field 'customLogo'", ImageView.class);
        activity.logoHolder = Utils.findRequiredViewAsType(source, R.id.logo_holder, "field 'logoHolder'", RelativeLayout.class);
        activity.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        activity.homeworkText = Utils.findRequiredViewAsType(source, R.id.homeworkText, "field 'homeworkText'", TextView.class);
        activity.poweredbyText = Utils.findRequiredViewAsType(source, R.id.poweredbyText, "field 'poweredbyText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
