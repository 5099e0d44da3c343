/*
 * Each check asks ContextCompat whether the permission is held. Otherwise the two check methods
 * call ActivityCompat.requestPermissions, which returns at once while the system prompt shows, so
 * false means "wait for the callback", not "denied". The gallery check and hasStoragePermission
 * both go through storagePermission, so on one device they test and request the same permission.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for the camera and the picture gallery. A check that fails asks for
 * the permission itself; the answer arrives in the activity's onRequestPermissionsResult under
 * request code 103 (camera) or 104 (gallery).
 */
public class PermissionHelper {

    /**
     * From API 33 pictures are read with READ_MEDIA_IMAGES, below it with READ_EXTERNAL_STORAGE.
     */
    private static String storagePermission() {
        // SDK_INT is the running device's level, so one build checks a different permission on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * True when the camera may be used. Otherwise the permission is requested under code 103 and
     * false is returned.
     */
    public static boolean checkCameraPermission(Activity activity) {
        // A permission already granted returns true without any prompt.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 103);
        return false;
    }

    /**
     * True when pictures may be read. Otherwise the permission is requested under code 104 and
     * false is returned.
     */
    public static boolean checkGalleryPermission(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        // Requests exactly what hasStoragePermission tests, so once it is granted the next call
        // returns true.
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()}, 104);
        return false;
    }

    /**
     * Only checks; nothing is requested.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, storagePermission())
                == PackageManager.PERMISSION_GRANTED;
    }
}
