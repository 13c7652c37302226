/*
 * Covers SplashActivity's launch paths. An unknown device fills the progress bar and opens
 * registration. A registered device opens Home in its stored language. A backend error or a
 * missing network shows a dialog and starts nothing. Each test prepares the device, backend record
 * or connectivity before building the splash, because the check starts when the activity is set
 * up.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash and the preregistration check that picks the first screen. */
public class StartTest extends AppTestBase {

    @Test
    public void unknownDeviceFillsTheBarAndOpensRegistration() {
        newDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, RegistrationActivity.class);
        ProgressBar bar = splash.findViewById(R.id.adprogress_progressBar);
        // The bar is full when registration opens, and the splash finishes rather than staying
        // behind it.
        assertEquals(bar.getMax(), bar.getProgress());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void knownDeviceOpensHomeInItsLanguage() throws Exception {
        String userId = registeredDevice();
        // Language "2" makes the splash store "2" and switch Home to an Arabic locale.
        backend.users.get(userId).language = "2";
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        assertEquals(userId, SharedPreferencesHelper.getUserID(home));
        assertEquals("2", SharedPreferencesHelper.getLanguage(home));
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        newDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back while the splash is still waiting must cancel the start that would follow.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Past the one-second timer and the reply that would follow it.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Real time passes here, not just looper time. The loop idles the main looper every 10
            // ms for three seconds, so any delayed start would be recorded.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedPreregistrationShowsTheConnectionDialog() throws Exception {
        // The backend fails (HTTP 500) on a user whose operator it doesn't know.
        backend.users.get(registeredDevice()).operatorID = "0";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for a dialog that carries the error message view, not just any dialog.
        idleUntil("the connection dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_error_message) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoConnectionDialogWhoseCloseEndsTheApp() {
        newDevice();
        Context app = RuntimeEnvironment.getApplication();
        offline(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the no-connection dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.internet_connection),
                ((TextView) dialog.findViewById(R.id.txt_dialog_error_message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Close both dismisses the dialog and finishes the splash, leaving no screen open.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }
}
