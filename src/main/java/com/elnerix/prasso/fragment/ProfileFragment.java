/*
 * Shows the signed-in user's profile inside a HomeActivity: account name, school, curriculum
 * details, a profile picture and a code fetched from a server. onCreate loads the stored picture.
 * onViewCreated binds the views, wires each clickable one to onClick, fills text from AppSettings
 * and starts PairCodeTask, whose background result decides either the code shown or a status
 * dialog. onClick routes taps to logout, code refresh, curriculum editing, the picture picker or a
 * share sheet. The picker calls back through onPictureSelected once a new picture index is stored.
 */
package com.elnerix.prasso.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.HomeActivity;
import com.elnerix.prasso.activity.LoginActivity;
import com.elnerix.prasso.components.CircleImageView;
import com.elnerix.prasso.models.Curriculum;
import com.elnerix.prasso.models.UserCreds;
import com.elnerix.prasso.models.UserEntity;

import app.net.AppUtils;

import settings.AppSettings;

import java.util.Objects;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener, ProfilePicturePickerFragmentDialog.PickerCallback {

    @BindView(R.id.close_profile)
    ImageButton closeProfile;

    @BindView(R.id.refresh)
    ImageButton refreshPairCode;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.school_name)
    TextView schoolName;

    @BindView(R.id.passcode)
    TextView passCode;

    @BindView(R.id.user_id)
    TextView userId;

    @BindView(R.id.board)
    TextView board;

    @BindView(R.id.level)
    TextView level;

    @BindView(R.id.stream)
    TextView stream;

    @BindView(R.id.subject)
    TextView subject;

    @BindView(R.id.edit_prasso)
    TextView editPrasso;

    @BindView(R.id.stream_holder)
    LinearLayout streamHolder;

    @BindView(R.id.prasso_card)
    CardView prassoCard;

    @BindView(R.id.logout_card)
    CardView logoutCard;

    @BindView(R.id.tell_your_friend)
    CardView tellYourFriendCard;

    @BindView(R.id.profileView)
    CircleImageView profilePic;

    @BindView(R.id.edit)
    ImageView editProfilePic;


    /**
     * Set in onAttach and used for dialogs, intents and the share text; it is null before the
     * fragment is attached.
     */
    Context context;

    /**
     * The host cast to HomeActivity in onAttach; used for back handling, showing fragments,
     * leaving on logout and refreshing the activity's picture.
     */
    HomeActivity activity;

    /**
     * Read from AppSettings in onViewCreated; PairCodeTask uses its username in the request path,
     * so it must be non-null before the task runs.
     */
    UserCreds userCreds;

    /**
     * Drawable at the stored picture index, resolved once in onCreate and shown when the view is
     * created.
     */
    Drawable defaultPic;
    /**
     * Picture drawables from R.array.profile_pic, indexed by the value AppSettings stores; kept so
     * onPictureSelected can look up a newly chosen picture.
     */
    TypedArray profilePicArray;


    /**
     * The arguments bundle is empty, so the fragment takes all its data from AppSettings rather
     * than from arguments.
     */
    public static ProfileFragment newInstance() {

        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so only
     * yes or cancel end it, and cancel does nothing beyond closing.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.Logout_message)
                .setTitle(R.string.logout_title)
                .setPositiveButton(App.getInstance().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The token, session ids and load-balancer values are cleared before
                        // leaving, so the login screen starts without the old session.
                        AppSettings.setToken(null);
                        AppSettings.setJsessionIds(null);
                        AppSettings.setAwsLoadBalancers(null);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // These flags start LoginActivity in a cleared task so back cannot return
                        // here; finish then closes the host as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        activity.finish();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).setCancelable(false);

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Swaps the refresh button and the progress bar with a short fade.
     *
     * @param show True to show the progress bar and hide the refresh button,
     *             false for the opposite.
     */
    private void showProgress(boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // The same visibility is set again when each fade ends. setListener replaces any listener
        // from an earlier call, so when calls overlap, the last call decides the final state.
        refreshPairCode.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshPairCode.animate().setDuration(shortAnimTime).alpha(show ? 0
                : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                refreshPairCode.setVisibility(show ? View.GONE
                        : View.VISIBLE);
            }
        });

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1
                : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setVisibility(show ? View.VISIBLE
                        : View.GONE);
            }
        });
    }

    @Override
    public void onPictureSelected() {
        // The picker writes the chosen index to AppSettings before calling back, so this read
        // gives the new picture; the activity is then told to refresh its own copy.
        Drawable drawable = profilePicArray.getDrawable(AppSettings.getProfilePicture());
        profilePic.setImageDrawable(drawable);
        activity.setProfilePicture();
    }

    /**
     * With no stored curriculum the whole card is hidden. Otherwise its fields are filled, and the
     * stream row is hidden when the stream is null or empty, since TextUtils.isEmpty treats both
     * alike.
     */
    public void populateCurriculum() {
        Curriculum curriculum = AppSettings.getCurriculum();
        if (curriculum == null) {
            prassoCard.setVisibility(View.GONE);
            return;
        }
        board.setText(curriculum.getCountry());
        level.setText(curriculum.getLevel());
        if (TextUtils.isEmpty(curriculum.getStream()))
            streamHolder.setVisibility(View.GONE);
        else
            stream.setText(curriculum.getStream());
        subject.setText(curriculum.getSubject());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (HomeActivity) getActivity();

    }


    @Override
    public void onClick(View view) {
        // Taps are told apart by identity with the bound fields; only the six views registered in
        // onViewCreated reach here.
        if (view == closeProfile) {
            if (activity != null) {
                activity.onBackPressed();
            }

        } else if (view == logoutCard) {
            showLogoutDialog();
        } else if (view == refreshPairCode) {
            // Each tap starts a new task; onPreExecute hides the refresh button while the request
            // runs.
            new PairCodeTask().execute();

        } else if (view == editPrasso) {
            EditPrassoDetialFragment fragment = EditPrassoDetialFragment.newInstance();
            activity.showFragment(fragment, false);
        } else if (view == editProfilePic) {
            ProfilePicturePickerFragmentDialog profilePicturePickerFragment = ProfilePicturePickerFragmentDialog.newInstance();
            profilePicturePickerFragment.setListener(this);
            profilePicturePickerFragment.setCancelable(true);
            profilePicturePickerFragment.show(getChildFragmentManager(), "ProfilePicturePickerFragmentDialog");
        } else if (view == tellYourFriendCard) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the app's store page address, built from the package name, then a
            // newline and the referral message; the chooser lets the user pick the target app.
            String message = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n" + getString(R.string.refer_your_friend_message);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array and the starting picture are read once per fragment instance; the view keeps
        // defaultPic until onPictureSelected replaces it.
        profilePicArray = App.getInstance().getResources().obtainTypedArray(R.array.profile_pic);
        defaultPic = profilePicArray.getDrawable(AppSettings.getProfilePicture());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_layout, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind must run first, because every view field used below stays null until it fills them.
        ButterKnife.bind(this, view);
        closeProfile.setOnClickListener(this);
        logoutCard.setOnClickListener(this);
        refreshPairCode.setOnClickListener(this);
        editPrasso.setOnClickListener(this);
        editProfilePic.setOnClickListener(this);
        tellYourFriendCard.setOnClickListener(this);

        profilePic.setImageDrawable(defaultPic);

        // Kept in a field because PairCodeTask, started at the end of this method, builds its
        // request from it.
        userCreds = AppSettings.getUserCreds();
        if (userCreds != null) {
            userId.setText(userCreds.getUsername());
        }

        UserEntity user = AppSettings.getUser();
        if (user != null) {
            name.setText(user.getUser().getUserName());
            // Only the first two comma-separated parts are shown, one per line. For example, "Hill
            // School,Pune,MH" shows "Hill School" and "Pune", and "Hill School," shows "Hill School"
            // over an empty line.
            if (user.getUserSchoolName().contains(",")) {
                String[] schoolNameParts = user.getUserSchoolName().split(",", -1);
                schoolName.setText(schoolNameParts[0] + "\n" + schoolNameParts[1]);
            } else {
                schoolName.setText(user.getUserSchoolName());
            }

            // Schools with country "IN" at level "01" or "02" get the card hidden even though its
            // fields are filled. Other users with the service get it shown, and users without it
            // keep the layout's default visibility. Both checks ignore case, so "in" and "02" also
            // hide it.
            if (user.getUserServices().isPrassoAvailable() && user.getSchoolCountry().equalsIgnoreCase("IN")
                    && (user.getUser().getLevel().equalsIgnoreCase("01") || user.getUser().getLevel().equalsIgnoreCase("02"))) {
                prassoCard.setVisibility(View.GONE);
                populateCurriculum();
            } else if (user.getUserServices().isPrassoAvailable()) {
                prassoCard.setVisibility(View.VISIBLE);
                populateCurriculum();
            }
        }

        // The code is fetched every time the view is created, not only on refresh taps.
        new PairCodeTask().execute();
    }

    // Status codes: 1 success, 2 no connection, 3 server error, 4 invalid session,
    // 5 forbidden, 6 retry, 7 unknown error.
    @SuppressLint("StaticFieldLeak")
    private class PairCodeTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work; it stays null unless the response status is "success".
         */
        private String pinCode;

        @Override
        protected void onPreExecute() {

            // showProgress needs the fragment's resources and views, so a task started after
            // detaching skips it.
            if (!isAdded()) {
                return;
            }
            showProgress(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Without a network connection no request is made and the result is 2.
            if (!AppUtils.isNetworkConnected(App.getInstance())) {
                return 2;
            }
            // The username becomes the last path segment, so userCreds must be non-null here.
            Request request = new Request.Builder()
                    .url("https://learning.example/rest/parent/bridge/code/" + userCreds.getUsername()).get()
                    .build();

            // try-with-resources closes the response on every path, including early returns and
            // exceptions.
            try (Response response = App.getInstance().getOkHttpClient().newCall(request).execute()) {

                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A null body throws here; the outer catch turns it into 7.
                    Objects.requireNonNull(body);
                    String responseBody = body.string();
                    if (TextUtils.isEmpty(responseBody)) {
                        return 3;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A parsed object yields 1 whether or not status is "success", and pinCode
                        // is set only in the success case. A body that is not JSON or lacks a
                        // status key throws JSONException. Since the code was successful, none of
                        // the checks below then match, and the result is 7.
                        if (jsonObject.get("status").equals("success")) {
                            pinCode = jsonObject.get("pin").toString();
                        }
                        return 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Unsuccessful codes map as follows: 500 or 503 to 3, 403 to 5, and anything else,
                // such as 404, to 7.
                if (response.code() == 500 || response.code() == 503) {
                    return 3;
                } else if (response.code() == 403) {
                    return 5;
                }
            } catch (Exception e) {
                // I/O and other failures are printed and end as 7.
                e.printStackTrace();
            }
            return 7;
        }

        @Override
        protected void onPostExecute(final Integer status) {
            // A result arriving after the fragment was detached is dropped, since its views and
            // context may no longer be usable.
            if (!isAdded()) {
                return;
            }
            showProgress(false);
            // Task results map to AppUtils.showStatusDialog codes: 2 to 1, 7 to 4, 3 to 2 and 5 to
            // 3.
            if (2 == status) {
                AppUtils.showStatusDialog(1, context);
            } else if (7 == status) {
                AppUtils.showStatusDialog(4, context);
            } else if (3 == status) {
                AppUtils.showStatusDialog(2, context);
            } else if (5 == status) {
                AppUtils.showStatusDialog(3, context);

            } else if (6 == status) {
                new PairCodeTask().execute();

            } else if (4 == status) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (1 == status) {
                // On 1 the fetched pin replaces the shown code.
                passCode.setText(pinCode);
            }
        }
    }
}
