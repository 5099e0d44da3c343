/*
 * Binds each @BindView field of a ProfileFragment to the matching view under the inflated profile
 * layout, in the constructor alone. Each lookup checks that the id exists and that the view has
 * the field's class, throwing IllegalStateException otherwise. The fragment's view fields are
 * therefore all non-null once construction ends. The eighteen ids here match those in
 * ProfileFragment's annotations.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.elnerix.prasso.R;
import com.elnerix.prasso.components.CircleImageView;

import butterknife.internal.Utils;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Several field names differ from their ids: refreshPairCode reads refresh, passCode reads
     * passcode, profilePic reads profileView and editProfilePic reads edit. Changing a layout id
     * means updating both this lookup and the fragment's annotation.
     */
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        target.closeProfile = Utils.findRequiredViewAsType(source, R.id.close_profile, "field 'closeProfile'", ImageButton.class);
        target.refreshPairCode = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshPairCode'", ImageButton.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
        target.passCode = Utils.findRequiredViewAsType(source, R.id.passcode, "field 'passCode'", TextView.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
        target.board = Utils.findRequiredViewAsType(source, R.id.board, "field 'board'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
        target.stream = Utils.findRequiredViewAsType(source, R.id.stream, "field 'stream'", TextView.class);
        target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
        target.editPrasso = Utils.findRequiredViewAsType(source, R.id.edit_prasso, "field 'editPrasso'", TextView.class);
        target.streamHolder = Utils.findRequiredViewAsType(source, R.id.stream_holder, "field 'streamHolder'", LinearLayout.class);
        target.prassoCard = Utils.findRequiredViewAsType(source, R.id.prasso_card, "field 'prassoCard'", CardView.class);
        target.tellYourFriendCard = Utils.findRequiredViewAsType(source, R.id.tell_your_friend, "field 'tellYourFriendCard'", CardView.class);
        target.logoutCard = Utils.findRequiredViewAsType(source, R.id.logout_card, "field 'logoutCard'", CardView.class);
        // The view at profileView must be a CircleImageView, or the class check in this lookup
        // fails.
        target.profilePic = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'profilePic'", CircleImageView.class);
        target.editProfilePic = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editProfilePic'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
