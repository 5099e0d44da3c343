/*
 * Assigns the view fields of a PrassoFragment from its inflated layout, looking up each id under
 * the source view and casting it to the field's class. The views fall into several groups: an
 * introduction flow (back, icon, title, label, step progress, spinner, next button), a loading
 * indicator, the new-user curriculum selection area, and the main content with recommendations,
 * recent activity, topic groups and two counters. All work happens in the constructor, and the
 * target holds the results.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class PrassoFragment_ViewBinding implements Unbinder {
    /**
     * A missing id or a view of another class makes Utils.findRequiredViewAsType throw
     * IllegalStateException with the quoted field description, so the layout must contain all
     * twenty-one ids.
     */
    public PrassoFragment_ViewBinding(PrassoFragment target, View source) {
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.praso_scroll, "field 'nestedScrollView'", NestedScrollView.class);
        // findViewById returns the first match under source, so each of these generic ids (back,
        // icon, title, label, spinner, next) must appear only once in the layout for the intro
        // fields to get the intended views.
        target.introBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'introBack'", ImageButton.class);
        target.introIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'introIcon'", ImageView.class);
        target.introTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'introTitle'", TextView.class);
        target.introLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'introLabel'", TextView.class);
        target.introProgress = Utils.findRequiredViewAsType(source, R.id.steps_progress, "field 'introProgress'", ProgressBar.class);
        target.introSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'introSpinner'", Spinner.class);
        target.introNextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'introNextButton'", Button.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        // Field and id names differ here: newUserCurriculumSection reads the id
        // new_user_curriculum_selection.
        target.newUserCurriculumSection = Utils.findRequiredViewAsType(source, R.id.new_user_curriculum_selection, "field 'newUserCurriculumSection'", RelativeLayout.class);
        target.prassoContainer = Utils.findRequiredViewAsType(source, R.id.prasso_container, "field 'prassoContainer'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recommendedSubtopicList = Utils.findRequiredViewAsType(source, R.id.recommended_subtopics, "field 'recommendedSubtopicList'", RecyclerView.class);
        target.recommendedTopicHolder = Utils.findRequiredViewAsType(source, R.id.recommended_topics_holder, "field 'recommendedTopicHolder'", LinearLayout.class);
        target.recentActvityCard = Utils.findRequiredViewAsType(source, R.id.recent_activity_card, "field 'recentActvityCard'", CardView.class);
        target.recentActivitySubtopicTile = Utils.findRequiredViewAsType(source, R.id.recent_activity_subtopic_title, "field 'recentActivitySubtopicTile'", TextView.class);
        target.topicGroupList = Utils.findRequiredViewAsType(source,R.id.topic_group, "field 'topicGroupList'", RecyclerView.class);
        target.topicGroupHolder = Utils.findRequiredViewAsType(source,R.id.topic_group_holder, "field 'topicGroupHolder'", LinearLayout.class);
        target.masteredCount = Utils.findRequiredViewAsType(source,R.id.masteredCount, "field 'masteredCount'", TextView.class);
        target.yetToStartCount = Utils.findRequiredViewAsType(source,R.id.yetToStartCount, "field 'yetToStartCount'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
