/*
 * The start command's host (see README): starts the backend stand-in and the app from its launcher
 * activity under Robolectric, then runs it for prasso.start.seconds (default 20) of app time,
 * printing each screen that comes to the front.
 */
package host;

import android.content.Intent;

import com.elnerix.prasso.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("Backend stand-in: " + Host.server().url());
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Host host = new Host();
        host.launch(SplashActivity.class, launcher);
        host.run(Integer.getInteger("prasso.start.seconds", 20) * 1000L);
    }
}
