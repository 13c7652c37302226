/*
 * Opens Help and About from Home's right menu and checks what each shows by collecting every text
 * in its window. About's three links are tapped and the intents they start are checked, and each
 * screen is left through its Back label, which must finish it. A second test changes the user's
 * language on the backend before Splash runs, so that Home and then Help load in that language.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Help and About, opened from Home's menu, show their texts; About's links open. */
public class HelpAboutTest extends AppTestBase {

    @Test
    public void helpAndAboutShowTheirTextsAndAboutsLinksOpen() throws Exception {
        HomeActivity home = home();
        NavigationTest.tap(home, R.id.menuRightButton, R.id.helpRightMenuTr);
        HelpActivity help = next(home, HelpActivity.class);
        List<String> shown = shown(help);
        // The title and summary come from resources, while the body lines are matched by substring
        // rather than equality.
        assertTrue(shown.toString(), shown.contains(help.getString(R.string.label_help))
                && shown.contains(help.getString(R.string.label_help_summary))
                && shown.stream().anyMatch(t -> t.contains("Listen to the tone before attempting to buy."))
                && shown.stream().anyMatch(t -> t.contains("The selected tone has to be purchased first")));
        back(help);

        NavigationTest.tap(home, R.id.menuRightButton, R.id.aboutRightMenuTr);
        AboutActivity about = next(home, AboutActivity.class);
        shown = shown(about);
        assertTrue(shown.toString(), shown.contains("MyTone") && shown.contains("info@company.example")
                && shown.contains("www.company.example") && shown.contains(about.getString(R.string.label_privacy_policy)));
        about.findViewById(R.id.aboutEmail).performClick();
        // The mail intent is wrapped in a chooser, so the SENDTO intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@company.example", mail.getDataString());
        about.findViewById(R.id.aboutWebAddress).performClick();
        assertView("http://www.company.example/", shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.textPrivacyPolicy).performClick();
        assertView("http://app.example/privacypolicy.html", shadowOf(about).getNextStartedActivity());
        back(about);
    }

    @Test
    public void helpInArabicForAnArabicUser() throws Exception {
        String user = registeredDevice();
        // The user's existing device, country and operator are sent back unchanged, so only the
        // language moves to 2; the assertions below expect Arabic help afterwards.
        post("seetings", "userID", user, "deviceID", backend.users.get(user).deviceID, "countryID",
                backend.users.get(user).countryID, "operatorID", backend.users.get(user).operatorID, "language", "2");
        // A fresh Splash run loads the changed setting before Home opens.
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        NavigationTest.tap(home, R.id.menuRightButton, R.id.helpRightMenuTr);
        List<String> shown = shown(next(home, HelpActivity.class));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("سماع النغمة قبل شرائها"))
                && shown.stream().noneMatch(t -> t.contains("Listen to the tone")));
    }

    private static List<String> shown(Activity screen) {
        List<String> out = new ArrayList<>();
        // Starting at the decor view collects every text in the window, not just the content
        // layout.
        texts(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Taps the screen's Back label (its layout binds the tap to Back). */
    private static void back(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        // The Back label is found by its text rather than by an id.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.label_back), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // isFinishing shows the tap called finish().
        assertTrue(screen.isFinishing());
    }
}
