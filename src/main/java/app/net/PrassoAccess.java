/*
 * Reports access when a user is stored and that user's services mark this service available;
 * otherwise returns false.
 */
package app.net;

import com.elnerix.prasso.models.UserEntity;
import settings.AppSettings;

public class PrassoAccess {

    public static boolean hasPrassoAccess() {

        UserEntity user = AppSettings.getUser();
        if (user == null) return false;
        if(user.getUserServices().isPrassoAvailable()) return true;
        return false;
    }
}
