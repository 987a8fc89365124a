/*
 * Turns a Robolectric run into a device session. launch starts StubServer, clears the JVM-wide
 * response cache and sets up the activity. It then creates and starts the first service the
 * activity asked for. runUntil pumps the main looper against the wall clock so that background
 * threads get real time. Callers launch first and then wait with runUntil.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.net.ResponseCache;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Robolectric as the device: the stand-in servers, a launched activity with the service it starts,
 * and the main looper run in step with the real clock.
 */
public class Device {
    /** Launches the activity with the stand-in servers running, and creates the service it starts. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> start, Intent intent) throws Exception {
        StubServer.start("stubs/data");
        // a new process has no response cache; ImageLoader sets one for the whole JVM
        ResponseCache.setDefault(null);
        ActivityController<T> controller = Robolectric.buildActivity(start, intent).setup();
        // Only the first start request the activity queued is taken; the result is null when it
        // started none.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            // Throws if the named class is missing or is not a Service, which fails the launch.
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        return controller;
    }

    /** Runs the main looper until the condition holds or the time is up; true when it holds. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // idleFor moves the looper clock on by 50 ms and runs whatever falls due; the sleep
            // below gives other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // counts, and a limit of 0 still gives one pass.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
