/*
 * Grants access only when a user is stored and that user's services report both lessons and
 * reading as available; with no stored user, access is denied.
 */
package app.net;

import com.elnerix.prasso.models.UserEntity;
import settings.AppSettings;

public class LessonAccess {

    public static boolean hasLessonAndReadingAccess() {

        UserEntity user = AppSettings.getUser();
        if (user == null) return false;
        if (user.getUserServices().isLessonAvailable() &&user.getUserServices().issueReadingAvailable()) return true;
        return false;
    }
}
