package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrifen.isoland.yunbu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android device and the Unity engine, the app's host: starts the stand-in server
 * and the HTTPS route, runs MainActivity through its lifecycle under Robolectric, and plays the
 * engine's calls listed in the system property unity.calls, for example
 * {@code mvn test -Dtest=HostRunner -Dunity.calls="BuyProduct 1001 1 6 Gems Pack;ExitGame;UMengChannel"}.
 * Every log line is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {
    private static StandInServer server;

    /** Starts the stand-in server (once per JVM) and the HTTPS route that reaches it. */
    public static synchronized StandInServer startStandIns() throws IOException {
        if (server == null) {
            server = new StandInServer("GIFT2026");
            System.setProperty("standin.port", String.valueOf(server.port()));
        }
        HttpsRoute.install();
        return server;
    }

    /** Runs what the main looper has, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void run() throws IOException {
        ShadowLog.stream = System.out;
        startStandIns();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> false, 3000);
        String calls = System.getProperty("unity.calls", "");
        for (String call : calls.split(";")) {
            String[] words = call.trim().split(" +");
            switch (words[0]) {
                case "BuyProduct":
                    activity.BuyProduct(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                            words.length > 4 ? words[4] : "", words.length > 5 ? words[5] : "");
                    break;
                case "ExitGame":
                    activity.ExitGame();
                    break;
                case "UMengChannel":
                    System.out.println("UMengChannel returned: " + activity.UMengChannel());
                    break;
                default:
                    break;
            }
            idleUntil(() -> false, 3000);
        }
        controller.pause().stop().destroy();
    }
}
