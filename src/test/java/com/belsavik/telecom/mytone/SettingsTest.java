/*
 * Reaches SettingsActivity as a user would. A registered device gets stored choices in the stub
 * backend, the splash opens Home, and Settings is opened from the right menu. The tests check that
 * the screen shows those choices. They also check that share, update, activate and deactivate send
 * the expected intents or requests. Finally, switching language reloads the screen, and Back
 * restores the stored language. The user field is the backend record that settings() edits before
 * launch and that the tests read after each action.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Settings opened from Home's right menu. */
public class SettingsTest extends AppTestBase {

    /**
     * The backend writes updates into this same object, so assertions read it directly after each
     * action.
     */
    private BackendServer.User user;

    /** A registered device (Egypt, Qamar Mobile, female, Arabic) on Settings, reached as the app does. */
    private SettingsActivity settings() throws Exception {
        user = backend.users.get(registeredDevice());
        // Set before the splash runs, so preregistration returns these choices and Settings shows
        // them.
        user.countryID = "2";
        user.operatorID = "22";
        user.gender = "2";
        user.language = "2";
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        home.findViewById(R.id.menuRightButton).performClick();
        // Runs the menu opening so that the settings row can take the click.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.settingsTableRow).performClick();
        SettingsActivity screen = next(home, SettingsActivity.class);
        Spinner countries = screen.findViewById(R.id.countrySpinner);
        idleUntil("the countries", () -> countries.getCount() > 1);
        // An extra idle after the countries arrive lets the selection callbacks set the operator
        // and gender spinners to the stored values.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void pick(SettingsActivity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextIntent(SettingsActivity screen) {
        // A one-element array, because the lambda can only capture effectively final locals. Each
        // poll of getNextStartedActivity takes the intent off Robolectric's list, so the found
        // intent is kept here.
        Intent[] started = new Intent[1];
        idleUntil("an intent", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void showsTheStoredChoicesSharesAndUpdates() throws Exception {
        SettingsActivity screen = settings();
        // Expected stored choices: Egypt "2", Qamar Mobile "22", gender row 2 and the Arabic
        // radio.
        assertEquals("2", ((Country) ((Spinner) screen.findViewById(R.id.countrySpinner)).getSelectedItem()).getCountryID());
        assertEquals("22", ((Operator) ((Spinner) screen.findViewById(R.id.operatorSpinner)).getSelectedItem()).getOperatorID());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.genderSpinner)).getSelectedItemPosition());
        assertTrue(((RadioButton) screen.findViewById(R.id.radioArabic)).isChecked());

        screen.findViewById(R.id.shareIvSetting).performClick();
        // The share tap starts a chooser, and the ACTION_SEND intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent share = nextIntent(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.share_app)));

        // Operator row 0 is the placeholder, so update is refused with operator_required.
        pick(screen, R.id.operatorSpinner, 0);
        screen.findViewById(R.id.updateTvSettings).performClick();
        // The sleep and idle let any background reply and its toast land before the toast is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.operator_required), lastToast());
        // Operator row 1 is "21", and gender row 1 is stored as "1", as the asserts after the
        // update show.
        pick(screen, R.id.operatorSpinner, 1);
        pick(screen, R.id.genderSpinner, 1);
        screen.findViewById(R.id.updateTvSettings).performClick();
        next(screen, HomeActivity.class);
        assertEquals("21", user.operatorID);
        assertEquals("1", user.gender);
        // Only operator and gender changed, so the language stays "2".
        assertEquals("2", user.language);
        assertEquals("21", SharedPreferencesHelper.getOperatorId(screen));
    }

    @Test
    public void updateWithoutTheCountryListAsksForACountry() throws Exception {
        home();
        offline(RuntimeEnvironment.getApplication());
        // home() leaves a registered user stored. Going offline keeps the country list from
        // loading, so update stops at the country check.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.updateTvSettings).performClick();
        assertEquals(screen.getString(R.string.country_required), lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void activateAndDeactivateUpdateTheServiceAndSendTheirSms() throws Exception {
        SettingsActivity screen = settings();
        screen.findViewById(R.id.activateServiceTvSettings).performClick();
        // Cancel sends nothing: no SMS intent is started and the backend service flag stays "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("0", user.service);

        screen.findViewById(R.id.activateServiceTvSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_activate).performClick();
        // Confirming sets the backend flag to "1" and opens the SMS app. The address is the short
        // code stored at registration, and the body is the keyword.
        Intent sms = nextIntent(screen);
        assertEquals("1", user.service);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("2201", sms.getStringExtra("address"));
        assertEquals("JOIN", sms.getStringExtra("sms_body"));

        screen.findViewById(R.id.deactivateServiceTvSettings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_activate).performClick();
        sms = nextIntent(screen);
        assertEquals("0", user.service);
        assertEquals("2201", sms.getStringExtra("address"));
        // Deactivate uses the same short code with LEAVE and resets the flag to "0".
        assertEquals("LEAVE", sms.getStringExtra("sms_body"));
    }

    @Test
    public void languageRadioReloadsAndBackRestoresTheStoredLanguage() throws Exception {
        SettingsActivity screen = settings();
        // The stored language "2" shows the update label in Arabic.
        assertEquals("تحديث", ((TextView) screen.findViewById(R.id.updateTvSettings)).getText().toString());
        screen.findViewById(R.id.radioEnglish).performClick();
        SettingsActivity reloaded = next(screen, SettingsActivity.class);
        assertTrue(((RadioButton) reloaded.findViewById(R.id.radioEnglish)).isChecked());
        assertEquals("en", reloaded.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Back from the English reload opens Home in the stored Arabic. The radio alone changed
        // nothing stored, either locally or on the backend.
        reloaded.onBackPressed();
        HomeActivity home = next(reloaded, HomeActivity.class);
        assertEquals("2", SharedPreferencesHelper.getLanguage(home));
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("2", user.language);
    }
}
