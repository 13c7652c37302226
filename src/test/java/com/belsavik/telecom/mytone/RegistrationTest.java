/*
 * Drives RegistrationActivity through Robolectric from a fresh device id: pick spinner rows, click
 * register, then check the stub backend's user record and the values stored through
 * SharedPreferencesHelper. registration() reaches the screen as the app does, through the splash,
 * and waits for the country list. pick() selects a spinner row and drains the main looper. user()
 * looks up the backend record for the device that registration() created. The device field links
 * these two, so user() only finds the record after registration() has run in the same test.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavik.telecom.mytone.model.Country;
import com.belsavik.telecom.mytone.model.Operator;
import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** Registration of a new device, its checks and its language radios. */
public class RegistrationTest extends AppTestBase {

    /**
     * Set by registration() and matched by user(). It stays null in tests that call newDevice()
     * without registration().
     */
    private String device;

    /** A new device started from the splash, on the registration screen with its countries loaded. */
    private RegistrationActivity registration() {
        device = newDevice();
        // The splash decides the first screen, and for an unknown device next(...) hands back the
        // RegistrationActivity it starts, so the screen is reached as a new device would reach it.
        RegistrationActivity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), RegistrationActivity.class);
        Spinner countries = screen.findViewById(R.id.countrySpinner);
        // Countries load asynchronously. Until they arrive, the spinner holds only row 0, the
        // entry that the register click rejects with country_required.
        idleUntil("the countries", () -> countries.getCount() > 1);
        return screen;
    }

    /** Picks the spinner row and lets the screen react as it does on a tap. */
    private static void pick(RegistrationActivity screen, int spinner, int position) {
        Spinner s = screen.findViewById(spinner);
        s.setSelection(position);
        // setSelection delivers its selection callback through the main looper. Idling runs it, so
        // a dependent spinner such as operators refills before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackendServer.User user() {
        // Scans every backend user and returns the first whose deviceID matches. It returns null
        // when this device never registered.
        for (BackendServer.User u : backend.users.values()) {
            if (u.deviceID.equals(device)) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void registersWithCountryAndOperatorAndOpensHome() {
        RegistrationActivity screen = registration();
        Spinner countries = screen.findViewById(R.id.countrySpinner), operators = screen.findViewById(R.id.operatorSpinner);
        // The placeholder plus two countries, with Egypt at row 2.
        assertEquals(3, countries.getCount());
        assertEquals("Egypt", ((Country) countries.getItemAtPosition(2)).getEnglishName());
        pick(screen, R.id.countrySpinner, 2);
        // Choosing Egypt loads its operators: again the placeholder plus two, with Qamar Mobile at
        // row 2.
        assertEquals(3, operators.getCount());
        assertEquals("Qamar Mobile", ((Operator) operators.getItemAtPosition(2)).getEnglishName());
        pick(screen, R.id.operatorSpinner, 2);
        pick(screen, R.id.genderSpinner, 2);
        screen.findViewById(R.id.regButtonTvReg).performClick();
        // Waiting for HomeActivity means the registration reply has been handled before the
        // backend record and stored preferences are read.
        next(screen, HomeActivity.class);

        BackendServer.User user = user();
        assertEquals("2", user.countryID);
        assertEquals("22", user.operatorID);
        assertEquals("2", user.gender);
        // Language is "1" when no language radio was touched. The Arabic radio stores "2", as the
        // locale test shows.
        assertEquals("1", user.language);
        assertEquals(user.id, SharedPreferencesHelper.getUserID(screen));
        assertEquals("22", SharedPreferencesHelper.getOperatorId(screen));
        assertEquals("2", SharedPreferencesHelper.getGender(screen));
        // The activation keyword and short code for operator 22 are stored locally at
        // registration, and Settings later sends them by SMS.
        assertEquals("JOIN", SharedPreferencesHelper.getActivateService(screen));
        assertEquals("2201", SharedPreferencesHelper.getActivateServiceShortCode(screen));
    }

    @Test
    public void placeholderCountryOrOperatorShowsItsToastAndSendsNothing() throws Exception {
        RegistrationActivity screen = registration();
        // With nothing picked, the country check fires first, and its toast is there without
        // idling.
        screen.findViewById(R.id.regButtonTvReg).performClick();
        assertEquals(screen.getString(R.string.country_required), lastToast());
        pick(screen, R.id.countrySpinner, 1);
        screen.findViewById(R.id.regButtonTvReg).performClick();
        // The sleep and idle give any background reply time to arrive and its callbacks time to
        // run before the toast is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.operator_required), lastToast());
        // Nothing was sent: no backend user for this device, no new screen started, and the
        // registration screen stays open.
        assertNull(user());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void registerWithoutTheCountryListAsksForACountry() {
        newDevice();
        offline(RuntimeEnvironment.getApplication());
        // Built directly with the network off, so the country list never loads and the register
        // click can only fail the country check.
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        screen.findViewById(R.id.regButtonTvReg).performClick();
        assertEquals(screen.getString(R.string.country_required), lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void languageRadioSwitchesTheLocaleReloadsAndReachesRegistration() {
        RegistrationActivity screen = registration();
        // The click finishes this screen and starts a fresh RegistrationActivity. The checks below
        // confirm the new one in four ways: the radio, the stored language "2", locale "ar" and
        // the Arabic label on the register button.
        screen.findViewById(R.id.radioArabic).performClick();
        assertTrue(screen.isFinishing());
        RegistrationActivity reloaded = next(screen, RegistrationActivity.class);
        assertTrue(((RadioButton) reloaded.findViewById(R.id.radioArabic)).isChecked());
        assertEquals("2", SharedPreferencesHelper.getLanguage(reloaded));
        assertEquals("ar", reloaded.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("تسجيل", ((TextView) reloaded.findViewById(R.id.regButtonTvReg)).getText().toString());

        Spinner countries = reloaded.findViewById(R.id.countrySpinner);
        // The reloaded screen fetches its countries again, so it is waited for anew.
        idleUntil("the countries", () -> countries.getCount() > 1);
        // Row 1 in each spinner is the first real entry, and any real country and operator is
        // enough here.
        pick(reloaded, R.id.countrySpinner, 1);
        pick(reloaded, R.id.operatorSpinner, 1);
        reloaded.findViewById(R.id.regButtonTvReg).performClick();
        HomeActivity home = next(reloaded, HomeActivity.class);
        // The language chosen before registering carries through to both the backend record and
        // Home's locale.
        assertEquals("2", user().language);
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
