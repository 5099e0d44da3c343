/*
 * Assigns each view field of HomeActivity by looking up its id under a source view and checking
 * its class, so the fields are ready once the constructor returns. Each lookup also passes a
 * description naming the field, so a missing or wrongly typed view fails with a message that says
 * which field it was.
 */
package com.elnerix.prasso.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.CircleImageView;
import com.elnerix.prasso.components.CustomViewPager;

/**
 * ButterKnife.bind(this) in the activity's onCreate leads here with the activity as target; the
 * class implements Unbinder so a binding can be released through unbind.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws when the id is absent under source or the view has another
   * class, so a layout change that drops or retypes one of these ids fails at bind time rather
   * than on first use.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    // These ids must match the activity's BindView annotations field by field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.homeView = Utils.findRequiredViewAsType(source, R.id.home_view, "field 'homeView'", RelativeLayout.class);
    target.otherView = Utils.findRequiredViewAsType(source, R.id.other_view, "field 'otherView'", RelativeLayout.class);
    target.homeActionBarContentView = Utils.findRequiredViewAsType(source, R.id.home_action_view, "field 'homeActionBarContentView'", RelativeLayout.class);
    target.otherActionBarContentView = Utils.findRequiredViewAsType(source, R.id.other_action_view, "field 'otherActionBarContentView'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.headerContent = Utils.findRequiredViewAsType(source, R.id.header_content, "field 'headerContent'", RelativeLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.profileMenu = Utils.findRequiredViewAsType(source, R.id.profile_menu, "field 'profileMenu'", ImageView.class);
    target.actionBarProfileMenu = Utils.findRequiredViewAsType(source, R.id.actionbar_profilemenu, "field 'actionBarProfileMenu'", ImageView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.totalCount = Utils.findRequiredViewAsType(source, R.id.total_count, "field 'totalCount'", TextView.class);
    target.studentName = Utils.findRequiredViewAsType(source, R.id.student_name, "field 'studentName'", TextView.class);
    target.toolbarStudentName = Utils.findRequiredViewAsType(source, R.id.toolbar_student_name, "field 'toolbarStudentName'", TextView.class);
    // CircleImageView and CustomViewPager are the project's own view classes, so the layout must
    // use those exact classes for these ids.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profilePicture'", CircleImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", ImageView.class);
    target.actionBarNotificationView = Utils.findRequiredViewAsType(source, R.id.actionbar_notifications, "field 'actionBarNotificationView'", ImageView.class);
    // The id keeps the spelling notificaiton, matching the layout id.
    target.notificationView = Utils.findRequiredViewAsType(source, R.id.notificaiton, "field 'notificationView'", ImageView.class);
    target.actionBarSearchView = Utils.findRequiredViewAsType(source, R.id.actionbar_search, "field 'actionBarSearchView'", ImageView.class);
  }

  @Override
  public void unbind() {

  }
}
