package com.crush.toyhexa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.raldalin.core.AdManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a fresh AdManager, as in a fresh process; the servers' stand-in answering
 * from the test's own data, the dialog server saying no unless a test says otherwise; and an
 * activity that the game's calls are made on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected HttpServer server;
    protected Activity activity;

    @Before
    public void startApp() throws Exception {
        // A new instance from the private constructor replaces the singleton, so no state carries
        // between tests; renaming mInstance breaks this.
        Constructor<AdManager> fresh = AdManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field instance = AdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
        // Written before the server starts; a test's own answer overwrites this file.
        answer("dialog", "{\"show\":\"false\"}");
        server = AdServer.start(data.getRoot().toPath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The servers' answer for this app at "aud" or "dialog". */
    protected void answer(String endpoint, String json) throws IOException {
        Path folder = Files.createDirectories(data.getRoot().toPath().resolve(endpoint));
        // One file per endpoint, named after this app's package.
        Files.writeString(folder.resolve("com.crush.toyhexa.json"), json);
    }

    /** An ad setting saved as the settings update saves it, over Tm/ad.txt. */
    protected static void setting(String name, String value) {
        // commit, not apply, so the value is saved before the app's next read.
        RuntimeEnvironment.getApplication().getSharedPreferences("Lad", Context.MODE_PRIVATE)
                .edit().putString(name, value).commit();
    }

    /** Waits for the app's background request to hand work to the main thread, then runs it. */
    protected static void settle() throws InterruptedException {
        // If nothing is queued within 10 s, settle idles anyway, and the test's asserts catch it.
        waitFor(() -> !shadowOf(getMainLooper()).isIdle());
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 × 20 ms = 10 s; on timeout it returns without failing, so callers must
        // assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    protected static boolean logged(String tag, String message) {
        return count(tag, message) > 0;
    }

    protected static long count(String tag, String message) {
        // Whole-message, case-sensitive match.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    /** The title of the interstitial, or other dialog, shown last. */
    protected static String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog has been shown since the last reset.
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }
}
