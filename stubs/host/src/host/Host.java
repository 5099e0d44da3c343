/*
 * Stand-in for the device's part of a run under Robolectric: it starts the backend stand-in once
 * per process and points the app at it (system property prasso.server, read when App is created),
 * starts activities the way the system does when the app asks for them, keeps the back stack,
 * runs the main looper while background work goes on, and prints each screen that comes to the front.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class Host {

    private static StubServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code of each activity started for a result, delivered to the one below when it finishes. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Intents the app started for other apps (viewers, camera, gallery: no component), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * A new run: ButterKnife's click debouncer is open again (its reopening post dies with the last
     * test's looper), FileProvider forgets the last run's folders (it keeps them in a static map), and
     * LocalBroadcastManager the last run's receivers (its screens are never destroyed, and their
     * receivers would go on starting tasks that queue before this run's).
     */
    public Host() {
        try {
            java.lang.reflect.Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            open.setAccessible(true);
            open.setBoolean(null, true);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one backend stand-in of this process, started on first use; prasso.server names it. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("prasso.stub.port", 0));
            System.setProperty("prasso.server", server.url());
        }
        return server;
    }

    /** Starts an activity as the system would for this intent, on top of the back stack. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(application).isEmpty()) {
            // The device's FirebaseInitProvider does this before the app's first screen.
            FirebaseApp.initializeApp(application);
        }
        if (!stack.isEmpty()) {
            // Pauses and stops the front activity before the new one is set up. Android instead
            // pauses the old activity, creates and resumes the new one, and only then stops the
            // old one.
            stack.peek().pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        System.out.println("Screen: " + type.getSimpleName());
        return controller.get();
    }

    /** The user leaves the app for another one (the launcher, the camera): the front activity stops. */
    public void leave() {
        stack.peek().pause().stop();
    }

    /** The user comes back to the app: the front activity starts and resumes again. */
    public void comeBack() {
        stack.peek().restart().start().resume();
    }

    /**
     * The system destroys the front activity while the user is away (low memory) and makes it
     * anew from its saved state, in the state it was in; returns the new activity.
     */
    public Activity recreate() {
        stack.peek().recreate();
        return front();
    }

    /** The activity at the front, or null when the back stack is empty. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the app for the given time of its clock: the main looper's tasks run, background work is
     * given real time to finish, finished activities leave the stack and started ones are launched.
     */
    public Activity run(long millis) throws Exception {
        for (long spent = 0; spent <= millis; spent += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
        return front();
    }

    /** Runs until an activity of the type is at the front (at most about the given time) and returns it. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) throws Exception {
        for (long spent = 0; spent <= millis && !type.isInstance(front()); spent += 100) {
            run(100);
        }
        return type.isInstance(front()) ? type.cast(front()) : null;
    }

    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            // Destroys the finishing activity before the one below restarts and resumes. Android
            // instead resumes the one below first and only then stops and destroys the finished
            // activity.
            Activity done = stack.pop().pause().stop().destroy().get();
            // One that finished while hidden (e.g. finishAffinity in onStop) is not shown again.
            if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().restart().start();
                Integer requestCode = requestCodes.remove(done);
                if (requestCode != null) {
                    shadowOf(stack.peek().get()).callOnActivityResult(requestCode,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().resume();
                System.out.println("Screen: " + stack.peek().get().getClass().getSimpleName());
            }
        }
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                outside.add(next);
                continue;
            }
            // The request code it was started with (-1: plain start), read without consuming the record.
            int requestCode = -1;
            List<ShadowActivity.IntentForResult> started = ReflectionHelpers.getField(
                    shadowOf(InstrumentationRegistry.getInstrumentation()), "startedActivitiesForResults");
            for (ShadowActivity.IntentForResult one : started) {
                requestCode = one.intent == next ? one.requestCode : requestCode;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
            }
            Activity launched = launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            if (requestCode >= 0) {
                requestCodes.put(launched, requestCode);
            }
        }
    }
}
