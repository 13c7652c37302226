package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Plays the host around the app: one backend stand-in for the whole run (the app reads its address
 * once, when AppConstants loads), the device's ANDROID_ID, and the main looper that Volley answers on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final BackendServer backend = startBackend();
    private static int devices;

    private static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        System.setProperty("mytone.base_url", server.baseUrl());
        return server;
    }

    /** Gives this device a new ANDROID_ID and returns it. */
    protected static String newDevice() {
        String id = "device-" + (++devices) + "-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** Takes the network away, as the connectivity service that the given context reaches sees it. */
    protected static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, with short sleeps for the network threads, until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a second, as idleUntil does, and fails as soon as the condition stops holding. */
    protected static void holdsFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(what, condition.getAsBoolean());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Share, performer and category each ask for a tone while the player has none, and open nothing. */
    protected static void playerLinksAskForATone(Activity screen) {
        for (int id : new int[] {R.id.sharePlayer, R.id.performerTvPlayer, R.id.categoryTvPlayer}) {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals(screen.getString(R.string.please_select_tone_message), lastToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Waits for the next activity that the given one starts, and starts it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        idleUntil(expected.getSimpleName() + " to start",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Posts a form to the backend as the app does, for a test's own set-up, and returns the reply. */
    protected static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new device on the backend and returns its user id; the app then finds it known. */
    protected static String registeredDevice() throws Exception {
        String device = newDevice();
        JSONObject countries = post("getcountrywithoperators", "deviceID", device).getJSONArray("results").getJSONObject(0);
        return post("regsistration", "deviceID", device, "device_token", "t", "countryID", countries.getString("countryID"),
                "operatorID", countries.getJSONArray("operator").getJSONObject(0).getString("operatorID"),
                "gender", "0", "language", "1").getJSONArray("results").getJSONObject(0).getString("id");
    }

    /** A registered device started from the launcher screen: the home screen it lands on. */
    protected static HomeActivity home() throws Exception {
        registeredDevice();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
    }

    /** The text of the last toast, plain or on the app's custom toast view; null when none. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** On this screen the sort bar shows whole in the window, and the list below it at least two rows. */
    protected static void assertListRoom(View sortBar, ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        sortBar.getLocationInWindow(at);
        assertTrue("sort bar", sortBar.isShown() && sortBar.getHeight() > 0 && at[1] + sortBar.getHeight() <= sortBar.getRootView().getHeight());
        assertTrue("rows on screen: " + list.getChildCount(), list.getChildCount() >= 2 && list.getChildAt(1).getTop() < list.getHeight());
    }

    /** The texts that a screen shows, in view order. */
    protected static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
