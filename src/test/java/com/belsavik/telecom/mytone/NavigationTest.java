/*
 * Drives the right-hand menu and the left popup with Robolectric, tapping views as a user would
 * and checking which activity each row starts and which page Home's pager ends on. The helpers
 * depend on each other's order: tap opens the menu and clicks a row, and started then removes the
 * next started intent from the application's shadow. Each tap that starts a screen therefore needs
 * exactly one started() read, or later checks read the wrong intent. HomeActivity's static
 * homeActivity field is shared by all screens, and tests that clear it model Browse or the push
 * screen running with no home screen.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The right menu on Home, Browse and the push screen, and the left popup's five tabs. */
public class NavigationTest extends AppTestBase {

    @Test
    public void rightMenuOnHome() throws Exception {
        HomeActivity home = home();
        // Page 2 is set first so the Home row's effect, a move back to page 0, can be seen.
        // Starting at 0 would let the check pass even if the row did nothing.
        home.pager.setCurrentItem(2);
        tap(home, R.id.menuRightButton, R.id.homeRightMenuTr);
        assertEquals(0, home.pager.getCurrentItem());
        // sharedRows reads every intent its rows start, so the queue holds nothing stale when the
        // Settings row is tapped below.
        sharedRows(home, R.id.menuRightButton);
        tap(home, R.id.menuRightButton, R.id.settingsTableRow);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        // Unlike the rows checked in sharedRows, Settings is expected to finish Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void rightMenuOnBrowse() throws Exception {
        HomeActivity home = home();
        BrowseActivity browse = browse(home);
        // The pager belongs to Home, so Browse's Home row is judged by its effect on the Home
        // instance that opened Browse.
        home.pager.setCurrentItem(2);
        tap(browse, R.id.menuRightButtonBrowse, R.id.homeRightMenuTr);
        assertEquals(0, home.pager.getCurrentItem());
        // Browse closes itself to reveal Home, and Home must stay alive.
        assertTrue(browse.isFinishing() && !home.isFinishing());
        sharedRows(browse, R.id.menuRightButtonBrowse);
        tap(browse, R.id.menuRightButtonBrowse, R.id.settingsTableRow);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        // Settings opened from Browse also finishes the Home screen behind it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void rightMenuOnBrowseWithoutHome() throws Exception {
        home();
        // With the static field cleared, Browse has no Home to switch. Its Home row must therefore
        // start HomeActivity, which is checked at the end.
        HomeActivity.homeActivity = null; // the process came back straight into Browse
        tap(category(), R.id.menuRightButtonBrowse, R.id.helpRightMenuTr);
        assertEquals(HelpActivity.class.getName(), started().getComponent().getClassName());
        // A fresh Browse is built for each tap, because the Settings and Home rows finish the
        // Browse that was tapped.
        BrowseActivity browse = category();
        tap(browse, R.id.menuRightButtonBrowse, R.id.settingsTableRow);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(browse.isFinishing());
        browse = category();
        tap(browse, R.id.menuRightButtonBrowse, R.id.homeRightMenuTr);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(browse.isFinishing());
    }

    @Test
    public void rightMenuOnThePushScreen() throws Exception {
        home();
        // The extras GCMIntentService's notification puts for a category promotion (type 1, English).
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
                .putExtra("categoryId", "1").putExtra("categoryName", "Pop");
        // setup() takes the activity through create, start and resume, so the menu button exists
        // before it is clicked.
        NotificationDetailsActivity screen = Robolectric.buildActivity(NotificationDetailsActivity.class, push).setup().get();
        sharedRows(screen, R.id.menuRightButtonBrowse);
        tap(screen, R.id.menuRightButtonBrowse, R.id.homeRightMenuTr);
        // Here the Home row is checked through the intent it starts, not through a pager.
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        tap(screen, R.id.menuRightButtonBrowse, R.id.settingsTableRow);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void leftPopupTabsOnHomeAndBrowse() throws Exception {
        HomeActivity home = home();
        // items and pages are parallel arrays: tapping items[i] must leave the pager on pages[i].
        // For example, Latest at index 0 leads to page 1, and the Home tab at index 4 leads back
        // to page 0.
        int[] items = {R.id.latestLeftTv, R.id.mostRequestedLeftTv, R.id.topRatedLeftTv, R.id.recommendedLeftTv, R.id.homeLeftTv};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < items.length; i++) {
            // Tabs are tapped in order on one Home, so each check starts from the page the
            // previous tab left. Home comes last, so it is checked moving back to 0 from page 4.
            assertEquals(pages[i], popupTab(home, R.id.toneLeftHomeIcon, items[i]).pager.getCurrentItem());
        }
        for (int i = 0; i < items.length; i++) {
            // A new Browse is made for each tab, because each tab is expected to finish the Browse
            // it was tapped on.
            BrowseActivity browse = browse(home);
            assertEquals(pages[i], popupTab(browse, R.id.toneLeftHomeIconBrowse, items[i]).pager.getCurrentItem());
            assertTrue(browse.isFinishing());
        }
    }

    /** Taps one of the left popup's tabs and returns the home screen it switched. */
    private static HomeActivity popupTab(Activity screen, int icon, int item) {
        screen.findViewById(icon).performClick();
        // getLatestPopupWindow gives the most recently shown popup, so it is read right after the
        // icon click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // The tab must dismiss the popup itself. A tab that switches the page but leaves the popup
        // open fails here.
        assertFalse(popup.isShowing());
        // The screen is taken from the static getter rather than the screen argument, because on
        // Browse the switched pager lives on Home.
        return HomeActivity.getHomeActivity();
    }

    /** My Tone, Help, About and Share, alike on every screen's menu. */
    private static void sharedRows(Activity screen, int button) {
        // rows and screens are parallel arrays: the row at index i must start screens[i].
        int[] rows = {R.id.myToneRightMenuTr, R.id.helpRightMenuTr, R.id.aboutRightMenuTr};
        Class<?>[] screens = {MyToneActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(screen, button, rows[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // Share starts a chooser rather than a screen. The chooser wraps the ACTION_SEND intent in
        // EXTRA_INTENT, so both layers are checked.
        tap(screen, button, R.id.shareRightMenuTr);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the text is fixed by share_app; anything after it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.share_app)));
    }

    /** Opens the screen's right menu with its button, as a user does, and taps one row. */
    static void tap(Activity screen, int button, int row) {
        screen.findViewById(button).performClick();
        // Idling the main looper runs any work the button click posted, so the menu's rows are in
        // place before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(row).performClick();
    }

    private static Intent started() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns. Each poll therefore consumes, and
        // the first non-null intent is the one handed back.
        idleUntil("a screen to start",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Browse listing a category, made by the system with no home screen. */
    private static BrowseActivity category() {
        // These are the same category extras the push-screen test uses. No Home is involved,
        // matching a Browse created by the system.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseActivity.class)
                .putExtra("categoryId", "1").putExtra("categoryName", "Pop");
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    /** Browse listing a search from Home's search box, which every tab shows. */
    static BrowseActivity browse(HomeActivity home) {
        ((EditText) home.findViewById(R.id.toneSearchEt)).setText("e");
        // Setting the text alone is not expected to start Browse; the icon click does.
        home.findViewById(R.id.toneSearchIv).performClick();
        return next(home, BrowseActivity.class);
    }
}
