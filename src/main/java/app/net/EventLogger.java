/*
 * Forwards a named event, with no parameters, to the app's Firebase Analytics.
 */
package app.net;

import com.elnerix.prasso.App;

public class EventLogger {

    public static void logEvent(String eventName) {
        App.getInstance().getFirebaseAnalytics().logEvent(eventName, null);
    }

}
