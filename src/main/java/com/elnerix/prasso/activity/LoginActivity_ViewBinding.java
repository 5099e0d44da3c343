/*
 * Connects the LoginActivity fields to the views under a given root and later releases them. The
 * constructor looks up each view by id and checks its type, and Utils.findRequiredViewAsType
 * throws when a view is missing, so the layout must contain every id listed. unbind sets all the
 * fields back to null so the activity no longer holds its views, and it can be called only once.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.elnerix.prasso.R;

/**
 * Binds the views of {@link LoginActivity}.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity; it is null after unbinding.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The description string goes into the exception message if the id is absent or the view is of
    // another type.
    target.usernameview = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameview'", EditText.class);
    target.passwordview = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordview'", EditText.class);
    target.loginformview = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginformview'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.usernameImg = Utils.findRequiredViewAsType(source, R.id.username_img, "field 'usernameImg'", ImageView.class);
    target.passwordImg = Utils.findRequiredViewAsType(source, R.id.password_img, "field 'passwordImg'", ImageView.class);
    target.userNameWrongImg = Utils.findRequiredViewAsType(source, R.id.username_wrong_img, "field 'userNameWrongImg'", ImageView.class);
    target.passwordWrongImg = Utils.findRequiredViewAsType(source, R.id.password_wrong_img, "field 'passwordWrongImg'", ImageView.class);
    target.signinbutton = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'signinbutton'", Button.class);
    target.forgotPasswordButton = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgotPasswordButton'", Button.class);
    target.userNameError = Utils.findRequiredViewAsType(source, R.id.username_til, "field 'userNameError'", TextInputLayout.class);
    target.passwordError = Utils.findRequiredViewAsType(source, R.id.password_til, "field 'passwordError'", TextInputLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.parentlayout, "field 'scrollView'", ScrollView.class);
    target.rememberMeCheck = Utils.findRequiredViewAsType(source, R.id.remember_me, "field 'rememberMeCheck'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding cannot clear them a second time.
    this.target = null;

    target.usernameview = null;
    target.passwordview = null;
    target.loginformview = null;
    target.progressBar = null;
    target.usernameImg = null;
    target.passwordImg = null;
    target.userNameWrongImg = null;
    target.passwordWrongImg = null;
    target.signinbutton = null;
    target.forgotPasswordButton = null;
    target.userNameError = null;
    target.passwordError = null;
    target.scrollView = null;
    target.rememberMeCheck = null;
  }
}
