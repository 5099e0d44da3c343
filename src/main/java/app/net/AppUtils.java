/*
 * Static helpers shared across screens: status and message dialogs, toasts, keyboard and
 * orientation control, view snapshots, and conversions for timestamps in seconds, hex colours,
 * MIME types and file sizes. Each dialog helper casts the given Context to an Activity and returns
 * without showing anything when that activity is finishing. Per-key state lives in AppSettings:
 * saveNestedValue writes a count under a key and subKey, and isCountExceeded later compares a new
 * count against it. showStatusDialog posts its work to the UI thread, while
 * showErrorDialogAndFinish and the AlertDialog helpers build their dialogs on the calling thread.
 */
package app.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnerix.prasso.App;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.LoginActivity;
import settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class AppUtils {
    /**
     * The pattern "#.##" prints at most two fraction digits and drops trailing zeros, so 1.5
     * formats as "1.5" and 2.0 as "2".
     */
    private static final DecimalFormat REAL_FILE_SIZE_FORMATTER = new DecimalFormat("#.##");

    /**
     * Converts epoch seconds to the milliseconds java.util.Date expects; the multiplication wraps
     * silently only past about 9.2e15 seconds.
     */
    private static long toMillis(long seconds) {
        return seconds * 1000;
    }

    /**
     * Shows the shared custom dialog for a numeric status: 1 no internet, 2 server unreachable, 3
     * session expired, 4 slow internet, 8 no data. Any other value leaves the layout's default
     * texts and icon. Only status 1 can be dismissed with back or an outside tap.
     */
    public static void showStatusDialog(final int status, final Context context){

        Activity currentActivity = (Activity) context;
        if (currentActivity.isFinishing()) {
            return;
        }
        // The dialog is built inside a Runnable posted to the UI thread, so callers on worker
        // threads, such as network callbacks, can call this directly.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.custom_dialog_layout);
                // Without a window the size and background cannot be applied, so nothing is shown.
                if(dialog.getWindow() == null) return;
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The dialog spans the full width and takes its fixed height from a scalable
                // dimension resource.
                lp.height = App.getInstance().getResources().getDimensionPixelSize(R.dimen._320sdp);
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);

                Button okayButton = dialog.findViewById(R.id.okay);
                TextView title = dialog.findViewById(R.id.title);
                TextView desc = dialog.findViewById(R.id.message);
                ImageView icon = dialog.findViewById(R.id.icon);

                if(status == 1){ // no internet
                    icon.setImageResource(R.drawable.ic_nointernet);
                    title.setText(context.getString(R.string.Oops_no_internet));
                    // The message text comes from AppSettings rather than from a string resource.
                    desc.setText(AppSettings.getNoInternetMessage());
                    okayButton.setText(context.getString(R.string.okay));
                    dialog.setCancelable(true);
                }else if(status == 3){ // session expired
                    icon.setImageResource(R.drawable.ic_session_expired);
                    title.setText(context.getString(R.string.session_expired));
                    desc.setText(context.getString(R.string.session_expired_description));
                    okayButton.setText(context.getString(R.string.login_now));
                    dialog.setCancelable(false);
                }else if(status == 2){ // server not reachable
                    icon.setImageResource(R.drawable.ic_serverfail);
                    title.setText(context.getString(R.string.server_not_reachable));
                    desc.setText(context.getString(R.string.something_went_wrong));
                    okayButton.setText(context.getString(R.string.okay));
                    dialog.setCancelable(false);
                }else if(status == 4){ // slow internet
                    icon.setImageResource(R.drawable.ic_nointernet);
                    title.setText(context.getString(R.string.Oops_slow_internet));
                    desc.setText(AppSettings.getSlowInternetMessage());
                    okayButton.setText(context.getString(R.string.okay));
                    dialog.setCancelable(false);
                }else if(status == 8){ // no data
                    icon.setImageResource(R.drawable.ic_serverfail);
                    title.setText(context.getString(R.string.no_data));
                    desc.setText(context.getString(R.string.no_data_message));
                    okayButton.setText(context.getString(R.string.okay));
                    dialog.setCancelable(false);
                }

                okayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Session expiry clears the stored session ids and starts LoginActivity
                        // with NEW_TASK and CLEAR_TASK. This removes every activity in the task,
                        // so back navigation cannot return to the previous screens.
                        if(status == 3){
                            AppSettings.setJsessionIds(null);
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * On releases before Lollipop this does nothing. Clearing the translucent flag and adding the
     * draw-system-bar flag are both needed for setStatusBarColor to take effect.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Maps AudioManager ringer modes to 0 silent, 1 vibrate and 2 normal, and maps any other value
     * to -1. requireNonNull throws NullPointerException when no audio service is returned.
     */
    public static int getRingerState(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = Objects.requireNonNull(audioManager).getRingerMode();
        int ringerState;
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                ringerState = 0;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringerState = 1;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringerState = 2;
                break;
            default:
                ringerState = -1;
                break;
        }
        return ringerState;
    }

    /**
     * Compares the absolute difference against a fixed tolerance of 1e-8. Adjacent floats near 1.0
     * lie about 1.2e-7 apart, so at that magnitude only identical values pass, and the tolerance
     * matters only for values very close to zero.
     */
    public static boolean isNearlyEqual(float a, float b) {

        final float epsilon = 1.0e-8f;
        return Math.abs(a - b) < epsilon;
    }

    /**
     * Formats epoch seconds as day-month-year separated by dashes, in the device's default time
     * zone. A new formatter is made on each call, so no SimpleDateFormat instance is shared
     * between threads.
     */
    public static String formatDate(long seconds) {
        long millis = toMillis(seconds);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        Date date = new Date(millis);
        return formatter.format(date);

    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of its exact size. The view
     * must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException when
     * the width or height is zero.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * Toast.show has to run on the UI thread, so the toast is posted there and shown for the short
     * duration.
     */
    public static void showToastOnUiThread(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates an empty JPEG file in the app's external cache directory, named from the current
     * time in milliseconds. It returns null instead of the file when createNewFile reports that
     * the name already exists, for example after two calls in the same millisecond. An IOException
     * from createNewFile passes to the caller.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "image-" + System.currentTimeMillis() + ".jpg";

        File storageDir = App.getInstance().getExternalCacheDir();
        File image = new File(storageDir, imageFileName);
        return image.createNewFile() ? image : null;
    }

    /**
     * Formats epoch seconds using medium date and time styles. The argument is a boxed Long, so a
     * null value throws NullPointerException when it is unboxed for toMillis.
     */
    public static String formatDateTime(Long seconds) {
        long millis = toMillis(seconds);
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.MEDIUM, new Locale("en_US"));
        return df.format(new Date(millis));
    }



    public static String getMimeType(String fileUrl) {
        int extensionSepIndex = fileUrl.lastIndexOf('.');
        String extension = extensionSepIndex > 0 ? fileUrl.substring(extensionSepIndex + 1) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : "*/*";
    }


    /**
     * Sets the screen name on the shared Analytics tracker and then sends a screen-view hit. The
     * name stays set on the tracker for later hits.
     */
    public static void sendAnalyticsScreen(String screen) {
        com.google.android.gms.analytics.Tracker tracker = App.getInstance().getGoogleAnalytics();
        tracker.setScreenName(screen);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Allows files up to 10 MB in 1024-based units. Sizes above 1 MB are converted to megabytes
     * and refused only when strictly above 10: 10,485,760 bytes gives 10.0 and passes, while
     * 15,728,640 gives 15.0 and is refused. Smaller sizes always pass, and between 1 KB and 1 MB
     * the kilobyte value is only logged.
     */
    public static boolean isFileSizeAllowed(long fileSize) {
        double realSize = fileSize;
        double threshold = 1024 * 1024;

        if (realSize > threshold) {
            realSize = realSize / (1024 * 1024);
            Log.d("FileSizeIs", String.valueOf(realSize));
            return !(realSize > 10);
        } else if (realSize > 1024) {
            realSize = realSize / 1024;
            Log.d("FileSizeIs", String.valueOf(realSize));

        }

        return true;
    }

    /**
     * A null context counts as offline. A network that is still connecting counts as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Returns true only when the stored favourite-lessons map exists and contains the key.
     */
    public static boolean hasStoredKey(String key) {
        if (AppSettings.getFavouriteLessons() == null) {
            return false;
        }
        return AppSettings.getFavouriteLessons().containsKey(key);
    }

    /**
     * Returns true only when a count is stored under key and then subKey and the given count is
     * strictly greater. With 5 stored, 6 returns true and 5 returns false. If no total-count map
     * is stored, or either key level is missing, the result is false.
     */
    public static boolean isCountExceeded(String key, String subKey, int count) {
        HashMap<String, Integer> dashboardSettingsTotalCount = AppSettings.getDashboardTotalCount();
        if (dashboardSettingsTotalCount == null) {
            return false;
        }
        HashMap<String, HashMap<String, Integer>> dashboardAssignmentCount = AppSettings.getDashboardAssignmentCount();
        if (dashboardAssignmentCount.get(key) == null) {
            return false;
        } else {
            HashMap<String, Integer> assignmentCountMap = dashboardAssignmentCount.get(key);

            if (assignmentCountMap.get(subKey) == null)
                return false;
            else {
                // The null check above means unboxing this value cannot throw.
                int countStored = assignmentCountMap.get(subKey);
                return count > countStored;
            }
        }
    }

    /**
     * Null returns false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(String email) {
        if (email == null)
            return false;

        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * No callback is passed, so the dialog stays cancelable and OK just closes it.
     */
    public static void showInfoDialog(int messageResId, Context context) {
        showMessageResDialog(messageResId, null, context);
    }

    /**
     * Hides the soft keyboard for the window that the view's token identifies.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it. The view needs input focus for the
     * request to apply.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Fixes the activity to the orientation it currently shows, using the display rotation to tell
     * normal from reversed. For example, landscape at ROTATION_270 requests reverse landscape, and
     * portrait at ROTATION_180 requests reverse portrait. Any other configuration orientation
     * falls back to portrait.
     */
    public static void lockOrientation(Activity activity) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Shows an AlertDialog with a message resource and an OK button that runs onOk if one is
     * given. With a callback the dialog is not cancelable, so back or an outside tap cannot skip
     * it; without one the dialog can be dismissed freely.
     */
    public static void showMessageResDialog(int messageResId,  final Runnable onOk, Context context) {
        Activity currentActivity = (Activity) context;
        // A null context returns without showing anything.
        if (currentActivity == null)
            return;
        if (currentActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageResId).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (onOk != null)
                    onOk.run();
            }
        });
        if (onOk != null)
            builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Builds the same custom layout as showStatusDialog but on the calling thread, so it must be
     * called on the UI thread. Only statuses 1 and 4 set the text and icon, and both are
     * non-cancelable. OK dismisses the dialog and then finishes the activity.
     */
    public static void showErrorDialogAndFinish(final int status, final Context context){
        final Activity currentActivity = (Activity) context;
        if (currentActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog_layout);
        if(dialog.getWindow() == null) return;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = App.getInstance().getResources().getDimensionPixelSize(R.dimen._320sdp);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_fragment_round_edges);

        Button okayButton = dialog.findViewById(R.id.okay);
        TextView title = dialog.findViewById(R.id.title);
        TextView desc = dialog.findViewById(R.id.message);
        ImageView icon = dialog.findViewById(R.id.icon);

        if(status == 1){ // no internet
            icon.setImageResource(R.drawable.ic_nointernet);
            title.setText(context.getString(R.string.Oops_no_internet));
            desc.setText(AppSettings.getNoInternetMessage());
            okayButton.setText(context.getString(R.string.okay));
            dialog.setCancelable(false);
        }else if(status == 4){ // slow internet
            icon.setImageResource(R.drawable.ic_nointernet);
            title.setText(context.getString(R.string.Oops_slow_internet));
            desc.setText(AppSettings.getSlowInternetMessage());
            okayButton.setText(context.getString(R.string.okay));
            dialog.setCancelable(false);
        }

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is removed while the
                // activity still exists, which avoids a leaked window.
                dialog.dismiss();
                currentActivity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Draws the web view into a bitmap enlarged by left and top, then copies out a view-sized
     * region starting at (left, top). For a 400x300 view with offsets 10 and 20, it draws into a
     * 410x320 bitmap and keeps the 400x300 area from (10,20). The larger bitmap is recycled after
     * the copy. Returns null when the view has no positive size yet.
     */
    public static Bitmap captureWebView(final WebView webView, int left, int top) {
        if (webView.getWidth() > 0 && webView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth() + left, webView.getHeight() + top, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, left, top, webView.getWidth(), webView.getHeight());
            bitmap.recycle();
            return newBitmap;
        } else {
            return null;

        }
    }
    /**
     * Works like showMessageResDialog with a title resource added, and is non-cancelable only when
     * onOk is given.
     */
    public static void showTitledDialog(int title, int message, final Runnable onOk, Context context) {
        Activity currentActivity = (Activity) context;
        if (currentActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (onOk != null)
                    onOk.run();
            }
        });
        if (onOk != null)
            builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /** Display A single shot alert message to the user */
    public static void showMessageDialog(String message, final Runnable onOk, Context context) {
        // Unlike the resource-based variants, this never disables cancelling, so back or an
        // outside tap closes the dialog without running onOk.
        Activity currentActivity = (Activity) context;
        if (currentActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (onOk != null)
                    onOk.run();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Uses the inflated leaderboard layout as the dialog view, with a title, a message and a Close
     * button that runs onClose. With a callback the dialog is not cancelable.
     */
    public static void showLeaderBoardInfo(String title, String msg, final Runnable onClose, Context context) {
        Activity currentActivity = (Activity) context;
        if (currentActivity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the AlertDialog provides the container.
        builder.setView(inflater.inflate(R.layout.custon_leader_board_info, null));

        builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onClose != null)
                    onClose.run();
            }
        });
        if (onClose != null)
            builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Parses hex colour text, with or without "#", into an opaque colour. "#FF8800" gives r 255, g
     * 136 and b 0. With eight digits the leading alpha pair is masked away, and Color.rgb sets
     * alpha to 255. Invalid hex throws NumberFormatException.
     */
    public static int parseHexColor(String colorString) {
        if (colorString.contains("#")) {
            colorString = colorString.replace("#", "");
        }
        // Parsing as a long accepts eight-digit values above Integer.MAX_VALUE, and the cast keeps
        // the low 32 bits.
        int color = (int) Long.parseLong(colorString, 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        return Color.rgb(r, g, b);
    }

    /**
     * The caller supplies the toast's view, shown for the short duration. The call needs a thread
     * with a Looper, normally the UI thread.
     */
    public static void showCustomToast(Context context, View toastView) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Stores count under key then subKey, replacing any earlier value. When no total-count
     * map is stored, a new assignment map holding only this entry replaces the stored one.
     */
    public static void saveNestedValue(String key, String subKey, int count) {
        HashMap<String, Integer> dashboardSettingsTotalCount = AppSettings.getDashboardTotalCount();
        if (dashboardSettingsTotalCount == null) {
            HashMap<String, HashMap<String, Integer>> assignmentCount = new HashMap<>();
            HashMap<String, Integer> map = new HashMap<>();
            map.put(subKey, count);
            assignmentCount.put(key, map);
            AppSettings.setDashboardAssignmentCount(assignmentCount);
        } else {
            // The existing assignment map is read and changed in place, then written back so that
            // AppSettings stores the change.
            HashMap<String, HashMap<String, Integer>> dashboardAssignmentCount = AppSettings.getDashboardAssignmentCount();
            // A key seen for the first time gets a new inner map that holds only this subKey.
            if (dashboardAssignmentCount.get(key) == null) {
                HashMap<String, Integer> map = new HashMap<>();
                map.put(subKey, count);
                dashboardAssignmentCount.put(key, map);
                AppSettings.setDashboardAssignmentCount(dashboardAssignmentCount);
            } else {
                // The stored map is read again, its inner map for key is updated, and the whole
                // map is stored back.
                dashboardAssignmentCount = AppSettings.getDashboardAssignmentCount();
                HashMap<String, Integer> map = dashboardAssignmentCount.get(key);
                map.put(subKey, count);
                dashboardAssignmentCount.put(key, map);
                AppSettings.setDashboardAssignmentCount(dashboardAssignmentCount);
            }
        }
    }

}
