/*
 * Checks Home's category grid, its banner header and the promotional popup, each of which opens
 * Browse with a given list, and the activation prompt on a first run. Dialogs are found among
 * Robolectric's shown dialogs by a view they contain, and only while they are still showing. The
 * rows helper reads Browse's adapter items instead of row views, so it lists every tone whether or
 * not it is on screen.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.telecom.mytone.model.Tone;
import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Home tab's categories, banner and popup, and the first-run activation prompt. */
public class HomeTest extends AppTestBase {

    @Test
    public void categoriesBannerAndPopupOpenBrowse() throws Exception {
        HomeActivity home = home();
        ListView grid = home.findViewById(R.id.homeListView);
        // One header view and more than two children mean the banner and at least some category
        // rows are laid out.
        idleUntil("the categories and the banner", () -> grid.getHeaderViewsCount() == 1 && grid.getChildCount() > 2);
        List<String> shown = new ArrayList<>();
        texts(grid, shown);
        // The laid-out rows show the categories two per row, so row 0 holds Pop and Classical and
        // row 1 holds Comedy and Nature Sounds.
        assertEquals(Arrays.asList("Pop", "Classical", "Comedy", "Nature Sounds"), shown);

        // The popup promotes one tone: Browse lists just it.
        dialogWith(R.id.popupAdIv).findViewById(R.id.popupAdIv).performClick();
        // Only Tone items are named, so the single name shows Browse lists just the promoted tone.
        assertEquals(Arrays.asList("Golden Hour"), rows(next(home, BrowseActivity.class)));

        // The banner promotes the Pop category (its first page of 11 tones); the first row's second slot is Classical.
        grid.findViewById(R.id.adImageView).performClick();
        BrowseActivity pop = next(home, BrowseActivity.class);
        assertEquals("Pop", ((TextView) pop.findViewById(R.id.toneItemTitleBrowse)).getText().toString());
        // Only the first 10 rows of the Pop page are compared.
        assertEquals(Arrays.asList("Morning Light", "City Rain", "Golden Hour", "Night Drive", "Rooftop Dance",
                "Summer Road", "Bright Spark", "Ocean Breeze", "First Step", "Piano Steps"), rows(pop).subList(0, 10));
        // Child 0 is the banner header, so child 1 is the first category row, and imgPerformer1 is
        // its right slot.
        grid.getChildAt(1).findViewById(R.id.imgPerformer1).performClick();
        assertEquals(Arrays.asList("Violin Dawn", "Piano Steps", "Oud Evening", "Quiet Garden", "Silver Moon",
                "Desert Wind"), rows(next(home, BrowseActivity.class)));

        // Once per run: a Home opened again without the launcher (as the push screen opens it) brings no popup.
        ShadowDialog.reset();
        // The dialog record was cleared so the first Home's popup cannot answer this check; this
        // Home is built directly, not through Splash.
        ListView grid2 = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.homeListView);
        idleUntil("the categories and the banner", () -> grid2.getHeaderViewsCount() == 1 && grid2.getChildCount() > 2);
        assertNull(dialogWithOrNull(R.id.popupAdIv));
    }

    @Test
    public void firstRunActivationTurnsTheServiceOnBySms() throws Exception {
        HomeActivity home = home();
        String user = SharedPreferencesHelper.getUserID(home);
        // On a first run Home shows the activation dialog, and its button turns the service on.
        dialogWith(R.id.btn_activate).findViewById(R.id.btn_activate).performClick();
        // The backend's service flag becomes "1".
        idleUntil("the service on", () -> "1".equals(backend.users.get(user).service));
        Intent[] sms = new Intent[1];
        idleUntil("the SMS intent", () -> (sms[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The SMS is opened through the messaging MIME type, with the address and body as extras.
        assertEquals("vnd.android-dir/mms-sms", sms[0].getType());
        assertEquals("1101", sms[0].getStringExtra("address"));
        assertEquals("START", sms[0].getStringExtra("sms_body"));
        assertEquals("Service activated", lastToast());
    }

    @Test
    public void noPromptWhenTheServiceIsOnOrOnALaterRun() throws Exception {
        // With the service already on, a run from Splash reaches Home without the prompt.
        String user = registeredDevice();
        post("serviceupdate", "userID", user, "service", "1");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        assertNull(dialogWithOrNull(R.id.btn_activate));

        // With the service off on a later run the prompt still does not appear.
        post("serviceupdate", "userID", user, "service", "0");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        assertNull(dialogWithOrNull(R.id.btn_activate));
    }

    static Dialog dialogWith(int id) {
        // Polls until a matching dialog shows, then looks it up again to return it.
        idleUntil("a dialog showing view " + id, () -> dialogWithOrNull(id) != null);
        return dialogWithOrNull(id);
    }

    static Dialog dialogWithOrNull(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so ones dismissed in earlier steps are ignored.
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The English names of the tones Browse lists, once its first answer is in. */
    static List<String> rows(BrowseActivity browse) {
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);
        // A Browse that lists nothing would never meet this wait.
        idleUntil("the tone list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Items that are not Tone objects are skipped, so the result holds only tone names.
            if (row instanceof Tone) {
                names.add(((Tone) row).getEnglishName());
            }
        }
        return names;
    }
}
