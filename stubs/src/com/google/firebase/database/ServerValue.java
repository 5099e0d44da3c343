// Stand-in for firebase-database's com.google.firebase.database.ServerValue (firebase-database is
// not served here); only the member the app uses.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Placeholder the database replaces with its own time when the value is written. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
