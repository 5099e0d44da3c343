/*
 * Hosts the main tabbed screen. It builds a list of tabs for the current user, links them to a
 * paging view, reshapes the collapsing header as the app bar scrolls, and runs Play Core in-app
 * updates. onCreate binds the views and registers the install listener, and queries for an update
 * when the settings ask for one. It then fills the tabs list from the user's services and hands it
 * to setupViewPager. The tabs list is the shared index for the adapter, the title, search and
 * count updates and tab lookup, so its order must match both the pager and the tab strip. Update
 * results come back through onActivityResult and the install listener, and both can end in the
 * install snackbar.
 */
package com.elnerix.prasso.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.components.CircleImageView;
import com.elnerix.prasso.components.CustomViewPager;
import com.elnerix.prasso.fragment.HomeFragment;
import com.elnerix.prasso.fragment.PrassoFragment;
import com.elnerix.prasso.fragment.ProfileFragment;
import com.elnerix.prasso.fragment.QuizFragment;
import com.elnerix.prasso.fragment.ReadingFragment;
import com.elnerix.prasso.fragment.WorksheetFragment;
import com.elnerix.prasso.models.UserEntity;

import app.net.AppUtils;
import app.net.LessonAccess;

import settings.AppSettings;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own app bar offset and to clicks on the header and toolbar icons. The profile,
 * search and notification icons each exist twice, once in the expanded header and once in the
 * collapsed toolbar.
 */
public class HomeActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    @BindView(R.id.pager)
    CustomViewPager mViewPager;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.home_view)
    RelativeLayout homeView;

    @BindView(R.id.other_view)
    RelativeLayout otherView;

    @BindView(R.id.home_action_view)
    RelativeLayout homeActionBarContentView;

    @BindView(R.id.other_action_view)
    RelativeLayout otherActionBarContentView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.header_content)
    RelativeLayout headerContent;

    @BindView(R.id.appBar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.profile_menu)
    ImageView profileMenu;

    @BindView(R.id.actionbar_profilemenu)
    ImageView actionBarProfileMenu;

    @BindView(R.id.header_title)
    TextView headerTitle;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.total_count)
    TextView totalCount;

    @BindView(R.id.student_name)
    TextView studentName;

    @BindView(R.id.toolbar_student_name)
    TextView toolbarStudentName;

    @BindView(R.id.profile_pic)
    CircleImageView profilePicture;

    @BindView(R.id.search)
    ImageView searchView;

    @BindView(R.id.actionbar_notifications)
    ImageView actionBarNotificationView;

    @BindView(R.id.notificaiton)
    ImageView notificationView;

    @BindView(R.id.actionbar_search)
    ImageView actionBarSearchView;

    /**
     * Tabs in display order. A position here is also a pager position and a strip position, and
     * onCreate always adds the home tab first, so index 0 is home.
     */
    List<TabLayout.Tab> tabs = new LinkedList<TabLayout.Tab>();

    /**
     * Drawables picked by the stored profile-picture setting; obtained in onCreate and read by
     * setProfilePicture.
     */
    TypedArray profilePicArray;

    Drawable profileDrawable;

    TabPagerAdapter tabPagerAdapter;

    /**
     * True between a first back press and the delayed reset; onBackPressed reads it to decide
     * whether to leave.
     */
    boolean backPressedOnce = false;
    /**
     * Platform short animation time, used for the header fades; it is read from the application
     * resources when the activity object is built, so App's instance must already exist then.
     */
    int animationDuration = App.getInstance().getResources().getInteger(
            android.R.integer.config_shortAnimTime);

    /**
     * Created in onCreate; every update query, flow start and install completion goes through it.
     */
    private AppUpdateManager updateManager;
    /**
     * Kept in a field so the same listener object that was registered can later be unregistered.
     */
    private InstallStateUpdatedListener installStateListener;
    private static final int FLEXIBLE_UPDATE_REQUEST_CODE = 123; // flexible request code
    private static final int IMMEDIATE_UPDATE_REQUEST_CODE = 124; // Immediate request code


    /**
     * Only a successful query reaches handleFlexibleUpdateState; a failed query shows nothing.
     */
    private void requestFlexibleUpdate() {

        // Checks whether an update is available and allowed as a flexible update.
        updateManager.getAppUpdateInfo().addOnSuccessListener(result -> handleFlexibleUpdateState(result));

    }

    /**
     * Same query as requestFlexibleUpdate, routed to the immediate-update handling;
     * onActivityResult also re-runs it after a failed immediate flow.
     */
    private void requestImmediateUpdate() {

        // Checks whether an update is available and allowed as an immediate update.
        updateManager.getAppUpdateInfo().addOnSuccessListener(result -> handleImmediateUpdateState(result));
    }

    /**
     * Builds one page per entry in the tabs list and picks each page's fragment from the tab's
     * text.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Equals the tab count, so the pager holds exactly the tabs onCreate chose for the
            // user.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles come from the adapter: the strip takes its text and icons straight from
            // the Tab objects.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so each tab's fragment is built once and then kept.
            TabLayout.Tab tab = tabs.get(position);
            // Matching uses the localized strings, so tab text must come from the same string
            // resources. A null text or an unrecognized title yields null.
            if (tab.getText() == null)
                return null;
            if (tab.getText().equals(App.getInstance().getString(R.string.home))) {
                return new HomeFragment();
            } else if (tab.getText().equals(App.getInstance().getString(R.string.quiz))) {
                return new QuizFragment();
            } else if (tab.getText().equals(App.getInstance().getString(R.string.prasso))) {
                return new PrassoFragment();
            } else if (tab.getText().equals(App.getInstance().getString(R.string.reading))) {
                return new ReadingFragment();
            } else if (tab.getText().equals(App.getInstance().getString(R.string.worksheet))) {
                return new WorksheetFragment();
            }
            return null;
        }
    }

    /**
     * Must run after onCreate has filled the tabs list. It adds the tabs to the strip, links strip
     * and pager in both directions, and picks the starting page.
     */
    private void setupViewPager() {
        // Without a network the method returns before adding tabs or setting the adapter, so the
        // strip and pager stay empty.
        if (!AppUtils.isNetworkConnected(App.getInstance())) {
            AppUtils.showErrorDialogAndFinish(1, this);
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            tabLayout.addTab(tabs.get(i));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager on
        // taps, so the two stay in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
                showTabLayout();
                // Every tab built in onCreate has text, so toString is called on a set value here.
                updateTotalCount(tab.getText().toString());
                // Position 0 is the home tab and shows the home header and home action bar
                // content. Any other tab shows the other views, then sets titles and search per
                // tab; for example, choosing Reading sets both titles to Reading and shows both
                // search icons.
                if (tab.getPosition() == 0) {
                    setHomeViewVisible(false);
                    setActionBarContentVisible(false);
                } else {
                    setHomeViewVisible(true);
                    setActionBarContentVisible(true);
                    updateToolbarTitle();
                    updateSearchVisibility();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A limit equal to the tab count keeps every page's fragment alive while switching tabs.
        mViewPager.setOffscreenPageLimit(tabs.size());
        mViewPager.setAdapter(tabPagerAdapter);

        Intent intent = getIntent();
        // Names are matched case-insensitively against the tabs' texts. An unknown name leaves the
        // pager on its current page.
        if (intent.hasExtra("selectedTab")) {
            String tabName = intent.getStringExtra("selectedTab");
            for (int i = 0; i < tabs.size(); i++)
                if (tabName.equalsIgnoreCase(String.valueOf(tabs.get(i).getText())))
                    mViewPager.setCurrentItem(i);
        } else
            mViewPager.setCurrentItem(0);

    }

    /*
     * Method for flexible update checks.
     */

    private void handleFlexibleUpdateState(AppUpdateInfo result) {
        // An available update that may install as flexible starts the flow. Otherwise a download
        // that already finished earlier gets the install snackbar.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            startFlexibleUpdate(result);
        } else if (result.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateReadySnackbar();
        }
    }

    /*
     * Method for Immediate update checks.
     */

    private void handleImmediateUpdateState(AppUpdateInfo result) {
        // Only two availability states act: an available update when immediate is allowed, and an
        // immediate flow already in progress, which is resumed without the allowed check. Every
        // other state does nothing.
        switch (result.updateAvailability()) {
            case UpdateAvailability.UPDATE_AVAILABLE:
                if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startImmediateUpdate(result);
                }
                break;
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                startImmediateUpdate(result);
                break;
        }
    }


    /**
     * Flexible Update: Called when the install state changes
     */
    private void onInstallStateUpdated(InstallState state) {
        // DOWNLOADED offers the install and INSTALLED drops the listener. Every other status, such
        // as a download in progress, shows a long toast with the raw status value.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateReadySnackbar();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            unregisterInstallListener();
        } else {
            Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Flexible Update: Called when the "Install" action is clicked
     */
    private void onSnackbarActionClick(View view) {
        if (updateManager != null) {
            // completeUpdate installs the downloaded update; the snackbar that leads here appears
            // only after a DOWNLOADED status.
            updateManager.completeUpdate();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code tells the two flows apart. RESULT_CANCELED and RESULT_OK only show a
        // toast, while any other result code shows a failure toast and re-queries, which can start
        // the same kind of flow again.
        if (requestCode == FLEXIBLE_UPDATE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                String message = "Update canceled by user! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                String message = "Update success! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else {
                String message = "Update Failed! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                requestFlexibleUpdate();
            }
        } else if (requestCode == IMMEDIATE_UPDATE_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                String message = "Update canceled by user! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                String message = "Update success! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else {
                String message = "Update Failed! Result Code: " + resultCode;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                requestImmediateUpdate();
            }
        }
    }


    /**
     * Flexible Update: Displays the snackbar notification and call to action.
     */
    private void showUpdateReadySnackbar() {


        // Anchored to the root view so it covers the whole screen; LENGTH_INDEFINITE keeps it up
        // until the Install action is used or it is dismissed.
        Snackbar snackbar =
                Snackbar.make(

                        findViewById(android.R.id.content).getRootView(),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> onSnackbarActionClick(view));
        snackbar.setActionTextColor(getResources().getColor(R.color.material_purple_500));
        snackbar.show();

    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);

        // The listener is registered before any update query so that status changes from a flow
        // started here are not missed.
        updateManager = AppUpdateManagerFactory.create(getApplicationContext());
        installStateListener = installState -> onInstallStateUpdated(installState);
        updateManager.registerListener(installStateListener);

        if (AppSettings.getUpdateStatus().equalsIgnoreCase("Yes")) {

            // Both settings are compared ignoring case; any update type other than Flexible picks
            // the immediate flow.
            if (AppSettings.getUpdateType().equalsIgnoreCase("Flexible"))
                requestFlexibleUpdate();
            else
                requestImmediateUpdate();
        }

        mAppBarLayout.addOnOffsetChangedListener(this);
        profileMenu.setOnClickListener(this);
        actionBarProfileMenu.setOnClickListener(this);
        searchView.setOnClickListener(this);
        actionBarSearchView.setOnClickListener(this);
        notificationView.setOnClickListener(this);
        actionBarNotificationView.setOnClickListener(this);

        // Obtained before the user check, so it exists even when onCreate returns early.
        profilePicArray = App.getInstance().getResources().obtainTypedArray(R.array.profile_pic);

        UserEntity user = AppSettings.getUser();
        // Without a stored user the activity shows a status dialog and stops here, so no tabs,
        // pager adapter or profile picture get set.
        if (user == null) {
            AppUtils.showStatusDialog(3, HomeActivity.this);
            return;
        }
        studentName.setText(user.getUser().getUserName());
        toolbarStudentName.setText(user.getUser().getUserName());

        // Home is always added first. Each later tab depends on the user's services or lesson
        // access, in the fixed order quiz, prasso, reading, worksheet; a user with only reading
        // access gets home then reading, so reading sits at position 1.
        TabLayout.Tab homeTab = tabLayout.newTab();
        homeTab.setIcon(R.drawable.home_icon);
        homeTab.setText(R.string.home);
        tabs.add(homeTab);

        if (user.getUserServices().isAGAAvailable()) {
            TabLayout.Tab quizTab = tabLayout.newTab();
            quizTab.setIcon(R.drawable.quiz_icon);
            quizTab.setText(R.string.quiz);
            tabs.add(quizTab);
        }
        if (user.getUserServices().isPrassoAvailable()) {

            TabLayout.Tab prassoTab = tabLayout.newTab();
            prassoTab.setIcon(R.drawable.prasso_icon);
            prassoTab.setText(R.string.prasso);

            tabs.add(prassoTab);
        }
        if (LessonAccess.hasLessonAndReadingAccess()) {
            TabLayout.Tab readingTab = tabLayout.newTab();
            readingTab.setIcon(R.drawable.reading_icon);
            readingTab.setText(R.string.reading);
            tabs.add(readingTab);
        }
        // Worksheet appears when either of the two worksheet services is available.
        if (user.getUserServices().isPPAAvailable() || user.getUserServices().isSelfCreatedWSAvailable()) {
            TabLayout.Tab worksheetTab = tabLayout.newTab();
            worksheetTab.setIcon(R.drawable.worksheet_icon);
            worksheetTab.setText(R.string.worksheet);
            tabs.add(worksheetTab);
        }

        // Scrim drawn over the collapsing toolbar as it collapses.
        collapsingToolbarLayout.setContentScrim(App.getInstance().getResources().getDrawable(R.drawable.header));

        // Order matters: setupViewPager reads the finished tabs list.
        setupViewPager();
        setProfilePicture();

    }

    /**
     * Used on back press while a showFragment entry is on the back stack. It puts an empty
     * fragment into the holder with a close animation, then pops the entry that showFragment
     * added.
     */
    private void resetFragmentHolder() {

        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left)
                .replace(R.id.fragment_holder, new Fragment()).commit();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // Each header icon and its toolbar twin act alike. Profile opens ProfileFragment in the
        // holder, search opens SearchActivity and notifications open LeaderBoardActivity. Both
        // activities open with a shared-element transition from the tapped view, named transition.
        if (v == profileMenu) {
            showFragment(ProfileFragment.newInstance(), true);
        } else if (v == actionBarProfileMenu) {
            showFragment(ProfileFragment.newInstance(), true);
        } else if (v == searchView) {
            Intent searchIntent = new Intent(HomeActivity.this, SearchActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, v, "transition");
            ContextCompat.startActivity(HomeActivity.this, searchIntent, options.toBundle());
        } else if (v == actionBarSearchView) {
            Intent searchIntent = new Intent(HomeActivity.this, SearchActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, v, "transition");
            ContextCompat.startActivity(HomeActivity.this, searchIntent, options.toBundle());
        } else if (v == actionBarNotificationView) {
            Intent notificationIntent = new Intent(HomeActivity.this, LeaderBoardActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, v, "transition");
            ContextCompat.startActivity(HomeActivity.this, notificationIntent, options.toBundle());
        } else if (v == notificationView) {
            Intent notificationIntent = new Intent(HomeActivity.this, LeaderBoardActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, v, "transition");
            ContextCompat.startActivity(HomeActivity.this, notificationIntent, options.toBundle());
        }
    }

    public void showFragment(Fragment fragment, boolean animated) {
        // Both branches add the transaction to the back stack under the fragment's class name,
        // which is what makes onBackPressed call resetFragmentHolder; the animated branch also
        // adds slide animations.
        if (animated)
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left)
                    .replace(R.id.fragment_holder, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();
        else
            getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.fragment_holder, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();

    }

    public void hideTabLayout() {
        // Slides the strip down by its own height. An AnticipateInterpolator with tension 0
        // follows t cubed, so the slide starts slowly with no backward pull.
        tabLayout.animate().translationY(tabLayout.getHeight()).setInterpolator(new AnticipateInterpolator(0.0f)).start();
    }

    public void showTabLayout() {
        // Moves the strip back to its resting place, easing out with a deceleration factor of 2.
        tabLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f));
    }

    @Override
    public void onBackPressed() {

        // Any back-stack entry means a fragment from showFragment is open, so back closes it
        // instead of counting toward leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            resetFragmentHolder();
            return;
        }
        if (backPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        }

        // A second back press within two seconds leaves the activity.
        this.backPressedOnce = true;

        // The handler posts on the calling thread's queue, and after 2000 ms it clears the flag so
        // a later press starts over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);

        AppUtils.showCustomToast(HomeActivity.this, getLayoutInflater().inflate(R.layout.toast_layout,
                findViewById(R.id.relativeLayout)));
    }


    // Fades the toolbar in and the header content out as the app bar collapses.
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed,
        // so percentage goes from 0 to 1. With a range of 300 and an offset of -120 it is 0.4,
        // giving toolbar alpha 0.4 and header alpha 0.6, with the toolbar still hidden.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        toolbar.setAlpha(percentage);
        headerContent.setAlpha(1 - percentage);
        // Halfway is the switch point between showing the header views and showing the toolbar.
        if (percentage < 0.5f) {
            toolbar.setVisibility(View.GONE);
            homeView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.GONE);
            otherView.setVisibility(View.GONE);

        }
    }

    /**
     * true shows the non-home action bar content and fades the home content to 0; false does the
     * reverse. The home content's visibility is set both before its fade and again when the fade
     * ends.
     */
    private void setActionBarContentVisible(final boolean visible) {
        homeActionBarContentView.setVisibility(visible ? View.GONE : View.VISIBLE);
        homeActionBarContentView.animate().setDuration(animationDuration).alpha(
                visible ? 0f : 1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                homeActionBarContentView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });

        otherActionBarContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        otherActionBarContentView.animate().setDuration(animationDuration).alpha(
                visible ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                otherView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * true shows otherView and hides homeView, fading them to 1 and 0; onTabSelected passes false
     * only for the home tab. Visibility is set before each fade and set again when that fade ends.
     */
    private void setHomeViewVisible(final boolean visible) {
        homeView.setVisibility(visible ? View.GONE : View.VISIBLE);
        homeView.animate().setDuration(animationDuration).alpha(
                visible ? 0f : 1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                homeView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        });

        otherView.setVisibility(visible ? View.VISIBLE : View.GONE);
        otherView.animate().setDuration(animationDuration).alpha(
                visible ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                otherView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows item counts for the quiz, reading and worksheet tabs from the dashboard count map,
     * keyed by the same localized tab titles. A missing or zero count hides the label, as does any
     * other tab; a quiz count of 5 shows 5 followed by the assignments string.
     */
    public void updateTotalCount(String tabTitle) {
        if (tabTitle == null)
            return;
        // With no stored map the label keeps whatever it showed before.
        if (AppSettings.getDashboardTotalCount() == null)
            return;
        HashMap<String, Integer> countMap = AppSettings.getDashboardTotalCount();
        if (tabTitle.equals(getString(R.string.quiz))) {
            if (countMap.get(getString(R.string.quiz)) == null || countMap.get(getString(R.string.quiz)) == 0) {
                totalCount.setVisibility(View.GONE);
            } else {
                totalCount.setText(countMap.get(getString(R.string.quiz)) + getString(R.string.assignments));
                totalCount.setVisibility(View.VISIBLE);
            }
        } else if (tabTitle.equals(getString(R.string.reading))) {
            if (countMap.get(getString(R.string.reading)) == null || countMap.get(getString(R.string.reading)) == 0) {
                totalCount.setVisibility(View.GONE);
            } else {
                totalCount.setText(countMap.get(getString(R.string.reading)) + getString(R.string.assignments));
                totalCount.setVisibility(View.VISIBLE);
            }
        } else if (tabTitle.equals(getString(R.string.worksheet))) {
            if (countMap.get(getString(R.string.worksheet)) == null || countMap.get(getString(R.string.worksheet)) == 0) {
                totalCount.setVisibility(View.GONE);
            } else {
                totalCount.setText(countMap.get(getString(R.string.worksheet)) + getString(R.string.assignments));
                totalCount.setVisibility(View.VISIBLE);
            }
        } else

            totalCount.setVisibility(View.GONE);
    }

    public void setProfilePicture() {
        // The stored setting is used as an index into the profile_pic array.
        profileDrawable = profilePicArray.getDrawable(AppSettings.getProfilePicture());
        profilePicture.setImageDrawable(profileDrawable);
    }

    public void updateSearchVisibility() {
        // Indexes tabs by the strip's selected position, so list order and strip order must agree.
        // Only reading shows search; home and unknown titles leave search visibility unchanged.
        TabLayout.Tab selectedTab = tabs.get(tabLayout.getSelectedTabPosition());
        if (selectedTab.getText() == null)
            return;
        if (selectedTab.getText().equals(App.getInstance().getString(R.string.quiz))) {
            searchView.setVisibility(View.GONE);
            actionBarSearchView.setVisibility(View.GONE);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.prasso))) {
            searchView.setVisibility(View.GONE);
            actionBarSearchView.setVisibility(View.GONE);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.reading))) {
            searchView.setVisibility(View.VISIBLE);
            actionBarSearchView.setVisibility(View.VISIBLE);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.worksheet))) {
            searchView.setVisibility(View.GONE);
            actionBarSearchView.setVisibility(View.GONE);
        }
    }

    public void updateToolbarTitle() {
        // Sets the header and collapsed-toolbar titles to the selected tab's name; home and
        // unknown titles leave both titles as they were.
        TabLayout.Tab selectedTab = tabs.get(tabLayout.getSelectedTabPosition());
        if (selectedTab.getText() == null)
            return;
        if (selectedTab.getText().equals(App.getInstance().getString(R.string.quiz))) {
            headerTitle.setText(R.string.quiz);
            toolbarTitle.setText(R.string.quiz);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.prasso))) {
            headerTitle.setText(R.string.prasso);
            toolbarTitle.setText(R.string.prasso);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.reading))) {
            headerTitle.setText(R.string.reading);
            toolbarTitle.setText(R.string.reading);
        } else if (selectedTab.getText().equals(App.getInstance().getString(R.string.worksheet))) {
            headerTitle.setText(R.string.worksheet);
            toolbarTitle.setText(R.string.worksheet);
        }
    }

    public String getCurrentTabTitle() {
        // Reads the pager's current page rather than the strip's selection; the two listeners in
        // setupViewPager keep these in step.
        TabLayout.Tab tab = tabs.get(mViewPager.getCurrentItem());
        return tab.getText().toString();
    }

    /**
     * Exact, case-sensitive match on tab text, unlike the case-insensitive selectedTab extra. No
     * match leaves the page unchanged, and a tab without text ends the search at that point.
     */
    public void selectTabByTitle(String tabTitle) {
        if (tabTitle == null || TextUtils.isEmpty(tabTitle))
            return;
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabs.get(i);
            if (tab.getText() == null)
                return;
            if (tab.getText().toString().equals(tabTitle)) {
                mViewPager.setCurrentItem(tab.getPosition());
                tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
                return;
            }
        }
    }

    /**
     * Flexible Update: Starts update flow.
     */
    private void startFlexibleUpdate(AppUpdateInfo updateInfo) {
        // The Play flow reports back through onActivityResult with request code 123. If sending
        // the flow's intent fails, the trace is printed and nothing retries.
        try {
            updateManager.startUpdateFlowForResult(
                    updateInfo,
                    AppUpdateType.FLEXIBLE,
                    /*
                     * The current activity making the update request.
                     */
                    this,
                    /*
                     * Include a request code to later monitor this update request.
                     */
                    HomeActivity.FLEXIBLE_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Immediate Update: Starts update flow.
     */
    private void startImmediateUpdate(AppUpdateInfo updateInfo) {
        // Same as startFlexibleUpdate, but the result comes back with request code 124.
        try {
            updateManager.startUpdateFlowForResult(

                    updateInfo,
                    /*
                     * Or FLEXIBLE to allow user to use app while the update downloads.
                     */
                    AppUpdateType.IMMEDIATE,
                    /*
                     * The current activity making the update request.
                     */
                    this,
                    /*
                     * Include a request code to later monitor this update request.
                     */
                    HomeActivity.IMMEDIATE_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered once, in onCreate, and kept while another screen (such as the
        // update flow) is in front, so a finished download still offers the install; status 4
        // also drops the listener.
        unregisterInstallListener();
    }

    /**
     * Reached both when the install reaches INSTALLED and again from onDestroy.
     */
    private void unregisterInstallListener() {
        if (updateManager != null) {
            updateManager.unregisterListener(installStateListener);
        }
    }

}
