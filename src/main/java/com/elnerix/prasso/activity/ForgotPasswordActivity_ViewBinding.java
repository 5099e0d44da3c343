/*
 * Assigns each view field of ForgotPasswordActivity by finding its id under the given root view
 * and casting it to the field's type. Every lookup is required, so a layout missing one of these
 * ids, or holding a view of another type there, fails while this constructor runs. No field is
 * left null. The quoted field names only label that failure.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.elnerix.prasso.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity forgotPasswordActivity, View view) {
        // Both inputs must be EditText, because submitRequest reads them with getText and onCreate
        // adds the text watcher to them.
        forgotPasswordActivity.mUsernameview = Utils.findRequiredViewAsType(view, R.id.username, "field 'mUsernameview'", EditText.class);
        forgotPasswordActivity.mEmailidview = Utils.findRequiredViewAsType(view, R.id.email_address, "field 'mEmailidview'", EditText.class);
        // The spinner and the form layout are the pair that showProgress cross-fades.
        forgotPasswordActivity.progress = Utils.findRequiredViewAsType(view, R.id.forget_progress, "field 'progress'", ProgressBar.class);
        forgotPasswordActivity.mForgotPasswordformview = Utils.findRequiredViewAsType(view, R.id.forgot_password_form, "field 'mForgotPasswordformview'", LinearLayout.class);
        forgotPasswordActivity.mResetPasswordbutton = Utils.findRequiredViewAsType(view, R.id.submit_button, "field 'mResetPasswordbutton'", Button.class);
        forgotPasswordActivity.close = Utils.findRequiredViewAsType(view, R.id.close_view, "field 'close'", ImageButton.class);
        // The error wrappers are TextInputLayout, because the activity calls setError on them.
        forgotPasswordActivity.userNameError = Utils.findRequiredViewAsType(view, R.id.username_til, "field 'userNameError'", TextInputLayout.class);
        forgotPasswordActivity.emailAddressError = Utils.findRequiredViewAsType(view, R.id.email_til, "field 'emailAddressError'", TextInputLayout.class);
        forgotPasswordActivity.scrollView = Utils.findRequiredViewAsType(view, R.id.parentlayout, "field 'scrollView'", ScrollView.class);
        forgotPasswordActivity.emailWrongImg = Utils.findRequiredViewAsType(view, R.id.email_wrong_img, "field 'emailWrongImg'", ImageView.class);
        forgotPasswordActivity.userNameWrongImg = Utils.findRequiredViewAsType(view, R.id.username_wrong_img, "field 'userNameWrongImg'", ImageView.class);
        forgotPasswordActivity.usernameImg = Utils.findRequiredViewAsType(view, R.id.username_img, "field 'usernameImg'", ImageView.class);
        forgotPasswordActivity.emailImg = Utils.findRequiredViewAsType(view, R.id.email_img, "field 'emailImg'", ImageView.class);
        // The three cards that showForgotUserIdCard and showSuccessCard swap.
        forgotPasswordActivity.successCard = Utils.findRequiredViewAsType(view, R.id.success_cardView, "field 'successCard'", CardView.class);
        forgotPasswordActivity.forgotUserid_cardView = Utils.findRequiredViewAsType(view, R.id.user_id_cardView, "field 'forgotUserid_cardView'", CardView.class);
        forgotPasswordActivity.forgotpassword_cardView = Utils.findRequiredViewAsType(view, R.id.forgot_password_cardView, "field 'forgotpassword_cardView'", CardView.class);
        forgotPasswordActivity.forgotUserIdButton = Utils.findRequiredViewAsType(view, R.id.forgot_userid, "field 'forgotUserIdButton'", Button.class);
        forgotPasswordActivity.support_okay = Utils.findRequiredViewAsType(view, R.id.okay, "field 'support_okay'", Button.class);
        forgotPasswordActivity.success_okay = Utils.findRequiredViewAsType(view, R.id.okay_button, "field 'success_okay'", Button.class);
        // The title is a TextView, because the user id flow changes its text and a successful
        // request hides it.
        forgotPasswordActivity.title = Utils.findRequiredViewAsType(view, R.id.forgot_password_label, "field 'title'", TextView.class);
        forgotPasswordActivity.registered_email_id = Utils.findRequiredViewAsType(view, R.id.registered_email, "field 'registered_email_id'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
