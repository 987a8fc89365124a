/*
 * Two entry tests, one per activity, each launching it through Device with its log printed to
 * standard output. Each lets the app run for the configured time, then takes it down through
 * pause, stop and destroy.
 */
package launch;

import android.app.Activity;
import android.content.Intent;

import com.zaldelix.ctr.CtrActivity;
import com.zenvolio.simple.ad.example.AdExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's starts (not part of the test run): launches a start under Robolectric with the
 * stand-in servers, runs it for -Dlaunch.seconds (default 20) and prints the app's log. The game
 * takes its networks from -Dbanner and -Dvideo.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void game() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtrActivity.class);
        // An unset property gives null, so the extra is then present with a null value.
        intent.putExtra("banner", System.getProperty("banner")).putExtra("video", System.getProperty("video"));
        run(CtrActivity.class, intent);
    }

    @Test
    public void adExample() throws Exception {
        run(AdExampleActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdExampleActivity.class));
    }

    private static void run(Class<? extends Activity> start, Intent intent) throws Exception {
        // Robolectric's log output goes to standard output from here on, so the app's log lines
        // print as it runs.
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> controller = Device.launch(start, intent);
        // The condition never holds, so this always waits the full time. An unset or non-numeric
        // launch.seconds gives 20, which is 20000 ms.
        Device.runUntil(() -> false, Long.getLong("launch.seconds", 20) * 1000);
        controller.pause().stop().destroy();
    }
}
