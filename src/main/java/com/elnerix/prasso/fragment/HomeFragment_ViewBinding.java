/*
 * Fills the view fields of a HomeFragment from an inflated layout in one pass. The constructor
 * looks up each id under the given root view and stores the typed result straight into the
 * target's fields. Nothing is kept in this object, so each field holds its view until the target
 * changes it. The caller must pass a root view that already contains every listed id.
 */
package com.elnerix.prasso.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.elnerix.prasso.R;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup throws IllegalStateException, naming the field from its description string, when
     * the id is absent under source or the view is not of the requested class. One missing view
     * therefore stops the whole binding.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.home_scroll, "field 'nestedScrollView'", NestedScrollView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.upcomingList = Utils.findRequiredViewAsType(source, R.id.list, "field 'upcomingList'", RecyclerView.class);
        target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        target.favouriteLessonHolder = Utils.findRequiredViewAsType(source,R.id.favourite_lesson_holder, "field 'favouriteLessonHolder'",CardView.class);
        target.recentActivityCard = Utils.findRequiredViewAsType(source,R.id.recent_activity_card, "field 'recentActivityCard'",CardView.class);
        target.emptyMessageCard = Utils.findRequiredViewAsType(source,R.id.empty_message_card, "field 'emptyMessageCard'", CardView.class);
        target.favouriteLessonList = Utils.findRequiredViewAsType(source, R.id.lesson_list, "field 'favouriteLessonList'",RecyclerView.class);
        target.recentActivityTopic = Utils.findRequiredViewAsType(source, R.id.recent_activity_subtopic_title, "field 'recentActivityTopic'", TextView.class);
        target.ongoingAssignmentTextView = Utils.findRequiredViewAsType(source, R.id.ongoingAssignmentTextView, "field 'ongoingAssignmentTextView'", TextView.class);
        target.leaderBoardList = Utils.findRequiredViewAsType(source, R.id.leaderBoard_list, "field 'leaderBoardList'", RecyclerView.class);
        // The field named headerView receives the whole leaderboard_holder card, not a header
        // inside it.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.leaderboard_holder, "field 'headerView'", CardView.class);
    }

    @Override
    public void unbind() {

    }
}
