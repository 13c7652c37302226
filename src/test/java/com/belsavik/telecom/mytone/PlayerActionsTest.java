/*
 * Exercises the player panel in Home's tone tabs against the in-process backend stub. Expected
 * values are read back from that same backend through post, so tone data is not hard-coded. row()
 * fetches a list row at an offset and then that tone's details, and codes() fetches the SMS codes
 * for this device. The effect of each action is checked on the backend's User object. UI changes
 * are awaited with idleUntil and read from a TextView's text or from the resource a view's
 * background was created from (icon). SMS flows are completed by handing the started intent back
 * to the activity as a result.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsavik.telecom.mytone.fragment.LatestToneFragment;
import com.belsavik.telecom.mytone.fragment.MostRequestedToneFragment;
import com.belsavik.telecom.mytone.fragment.RecommendedFragment;
import com.belsavik.telecom.mytone.fragment.TopRatedToneFragment;
import com.welleza.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.BackendServer;

/** The tone tabs' player: its favourite, rating, buy, default, dedicate, share and links. */
public class PlayerActionsTest extends AppTestBase {

    @Test
    public void favouriteGoesOnAndOffAndNeedsTheNetwork() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        View tab = latestTab(home);
        // The map id is the key the user's favourites, paid and default fields are checked by.
        String map = row(home, "latesttone", 0).getString("categoryToneMapID");
        View favourite = tab.findViewById(R.id.favoriteIvPlayer);

        // The whole row is tapped; the icon inside it only shows the state, through its background
        // resource.
        tab.findViewById(R.id.favoriteTrPlayer).performClick();
        // The backend check comes only after the icon has changed, so it follows the request's
        // round trip.
        idleUntil("favourite on", () -> icon(favourite) == R.drawable.favourite_active_player);
        assertTrue(user.favourites.contains(map));
        tab.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite off", () -> icon(favourite) == R.drawable.favourite_inactive_player);
        assertFalse(user.favourites.contains(map));

        // Once offline, the tap is expected to show its toast straight away with no idle, and to
        // leave the backend's set unchanged.
        offline(home);
        tab.findViewById(R.id.favoriteTrPlayer).performClick();
        assertEquals(home.getString(R.string.internet_connection), lastToast());
        assertFalse(user.favourites.contains(map));
    }

    @Test
    public void anUnpaidToneIsRefusedDefaultAndDedicateAndIsBoughtBySms() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        View tab = latestTab(home);
        JSONObject tone = row(home, "latesttone", 0);
        String map = tone.getString("categoryToneMapID");

        tab.findViewById(R.id.setDefaultTrPlayer).performClick();
        assertEquals(home.getString(R.string.purchase_before_default_message), lastToast());
        tab.findViewById(R.id.dedicatedTrPlayer).performClick();
        assertEquals(home.getString(R.string.purchase_before_dedicate_message), lastToast());
        // Both refusals are only toasts: neither may open the SMS app or the dedicate screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Buy first shows a confirmation dialog carrying the SMS explanation. The SMS intent
        // starts only after its positive button is pressed.
        tab.findViewById(R.id.buyTrPlayer).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.sms_information),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's work, so the SENDTO intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the short code, and its body is the buy template with %RBCODE% replaced
        // by the tone's code. For example, PushTest expects "BUY 70003" for tone code 70003.
        assertEquals("smsto:" + codes().getString("buyToneCode_short"), sms.getDataString());
        assertEquals(codes().getString("buyToneCode").replace("%RBCODE%", tone.getString("toneCode")), sms.getStringExtra("sms_body"));
        // RESULT_OK stands for the SMS having been sent, and the success toast awaited next
        // follows from it.
        shadowOf(home).receiveResult(sms, Activity.RESULT_OK, null);
        idleUntil("the buy request's answer", () -> home.getString(R.string.buyToneSuccess).equals(lastToast()));
        // The purchase request does not mark the tone paid on the backend, so paid still lacks the
        // map id.
        assertFalse(user.paid.contains(map));

        // The app takes the sent request as bought; the backend still refuses the default.
        tab.findViewById(R.id.setDefaultTrPlayer).performClick();
        // Waits for any toast other than the buy success, which is the one the default tap
        // produces; its exact text is checked next.
        idleUntil("the default's refusal", () -> !home.getString(R.string.buyToneSuccess).equals(lastToast()));
        assertEquals("Buy the tone before setting it as default", lastToast());
        assertNull(user.defaultTone);
    }

    @Test
    public void aPaidToneIsSetDefaultBySmsAndOpensDedicate() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        View tab = latestTab(home);
        // Row 1 is used rather than 0, so the player must move off the first row that latestTab
        // already showed.
        JSONObject tone = row(home, "latesttone", 1);
        String map = tone.getString("categoryToneMapID");
        // Marked paid on the backend before the tone is chosen, so default and dedicate are
        // allowed.
        user.paid.add(map);
        // ShadowMediaPlayer must have media info registered for a data source before a player can
        // prepare it. The values give a 30000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getString("tone")), new ShadowMediaPlayer.MediaInfo(30000, 0));
        tapRow(tab, 1);
        idleUntil("the paid tone in the player", () -> tone.optString("englishName").equals(text(tab, R.id.toneNameTvPlayer)));

        tab.findViewById(R.id.setDefaultTrPlayer).performClick();
        View isDefault = tab.findViewById(R.id.deafultIvPlayer);
        // The backend's default is checked once the icon shows it, before the SMS result is
        // returned.
        idleUntil("the default set", () -> icon(isDefault) == R.drawable.default_active_player);
        assertEquals(map, user.defaultTone);
        // Unlike buy's smsto: URI, this SMS carries its number in an "address" extra.
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals(codes().getString("defaultToneCode_short"), sms.getStringExtra("address"));
        assertEquals(codes().getString("defaultToneCode").replace("%RBCODE%", tone.getString("toneCode")), sms.getStringExtra("sms_body"));
        // Reset so lastToast can only be the toast that the result produces.
        ShadowToast.reset();
        shadowOf(home).receiveResult(sms, Activity.RESULT_OK, null);
        // Checked with no idle after receiveResult, so the toast must be shown while the result is
        // handled.
        assertEquals("Default tone set", lastToast());

        tab.findViewById(R.id.dedicatedTrPlayer).performClick();
        // With the tone paid, dedicate opens DedicatedNoActivity directly and passes the tone code
        // and map id as extras.
        Intent dedicate = shadowOf(home).getNextStartedActivity();
        assertEquals(DedicatedNoActivity.class.getName(), dedicate.getComponent().getClassName());
        assertEquals(tone.getString("toneCode"), dedicate.getStringExtra("toneCode"));
        assertEquals(map, dedicate.getStringExtra("categoryToneMapID"));
    }

    @Test
    public void shareTextAndThePerformerAndCategoryLinks() throws Exception {
        HomeActivity home = home();
        View tab = latestTab(home);
        JSONObject tone = row(home, "latesttone", 0);
        String performer = tone.getString("performerEnglishName"), category = tone.getString("categoryEnglishName");

        tab.findViewById(R.id.sharePlayer).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is share_toneName, the tone's name, share_performer and the performer,
        // joined by single spaces and ended by a full stop. Text after that is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.share_toneName) + " "
                + tone.getString("englishName") + " " + home.getString(R.string.share_performer) + " " + performer + "."));

        tab.findViewById(R.id.performerTvPlayer).performClick();
        // The regex needs every row's performer field to be exactly this performer followed by
        // ";", so a single row with another performer fails.
        assertTrue(browseRows(next(home, BrowseActivity.class), R.id.tonePerformer).matches("(" + performer + ";)+"));
        tab.findViewById(R.id.categoryTvPlayer).performClick();
        assertTrue(browseRows(next(home, BrowseActivity.class), R.id.toneCategory).matches("(" + category + ";)+"));
    }

    @Test
    public void shareBeforeATonesDetailsHaveComeAsksForATone() throws Exception {
        offline(home());
        // Home opened again offline: no tab gets a tone's details.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each pair holds a tab's index in the title strip and the fragment class that index
        // shows; index 0 is Home.
        Object[][] tabs = {{1, LatestToneFragment.class}, {2, MostRequestedToneFragment.class}, {3, TopRatedToneFragment.class},
                {4, RecommendedFragment.class}};
        for (Object[] t : tabs) {
            ((ViewGroup) home.tabs.getChildAt(0)).getChildAt((Integer) t[0]).performClick();
            @SuppressWarnings("unchecked")
            View tab = tabView(home, (Class<? extends Fragment>) t[1]);
            // Reset so a toast left over from an earlier tab can't satisfy this tab's check.
            ShadowToast.reset();
            tab.findViewById(R.id.sharePlayer).performClick();
            assertEquals(home.getString(R.string.please_select_tone_message), lastToast());
        }
    }

    @Test
    public void aRatingComesBackAsTheNewAverageIntoTheRatedRowOnRecommended() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        ((ViewGroup) home.tabs.getChildAt(0)).getChildAt(4).performClick();
        View tab = tabView(home, RecommendedFragment.class);
        ListView list = tab.findViewById(R.id.toneItemListView);
        JSONObject first = row(home, "recommended", 0), fourth = row(home, "recommended", 3);
        // The first page is complete when the adapter holds PAGE_SIZE rows and the player shows
        // row 0.
        idleUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == BackendServer.PAGE_SIZE
                && first.optString("englishName").equals(text(tab, R.id.toneNameTvPlayer)));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fourth.getString("tone")), new ShadowMediaPlayer.MediaInfo(30000, 0));
        tapRow(tab, 3);
        idleUntil("the fourth row in the player", () -> fourth.optString("englishName").equals(text(tab, R.id.toneNameTvPlayer)));
        rateOneStar(tab, user, fourth);
        // The row's bar must show the backend's new average, within 0.25.
        assertEquals(average(home, fourth), rowRating(list, 3), 0.25f);

        // The next page keeps the fourth row in the player, and its rating in its row.
        ListAdapter before = list.getAdapter();
        // Selecting the last row scrolls to the end of the list, which is what brings the next
        // page. The wait ends when the adapter object has changed and no footer is left.
        list.setSelection(before.getCount() - 1);
        idleUntil("the next page", () -> list.getAdapter() != before && list.getFooterViewsCount() == 0);
        // holdsFor keeps checking over time, so a reload that put row 0 back into the player would
        // fail.
        holdsFor("the fourth row in the player", () -> fourth.optString("englishName").equals(text(tab, R.id.toneNameTvPlayer)));
        assertEquals(average(home, fourth), rowRating(list, 3), 0.25f);
    }

    /** Rates the player's tone one star with the D-pad, as a user without touch would. */
    private static void rateOneStar(View tab, BackendServer.User user, JSONObject tone) throws Exception {
        RatingBar bar = tab.findViewById(R.id.changeRatingPlayer);
        ShadowToast.reset();
        // A single D-pad right press on the unrated bar is expected to give one star, as the
        // backend check below asserts.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Any toast counts as the answer, since toasts were reset just before.
        idleUntil("the rating's answer", () -> lastToast() != null);
        // Ratings are keyed by tone id, which row() copies into "id".
        assertEquals(Float.valueOf(1f), user.ratings.get(tone.getString("id")));
        RatingBar average = tab.findViewById(R.id.ratingBarPlayer);
        assertEquals(average(tab.getContext(), tone), average.getRating(), 0.25f);
    }

    private static float average(Context context, JSONObject tone) throws Exception {
        // Asks the backend for the tone's details and parses their "ratings" string as the
        // average.
        return Float.parseFloat(post("tonedetails", "userID", SharedPreferencesHelper.getUserID(context),
                "categoryToneMapID", tone.getString("categoryToneMapID")).getJSONArray("results").getJSONObject(0).getString("ratings"));
    }

    private static float rowRating(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row view, so rows scrolled out of
        // view can be read too.
        return ((RatingBar) list.getAdapter().getView(row, null, list).findViewById(R.id.toneRatingBar)).getRating();
    }

    /** The Latest tab, opened from its title, once its player shows the first row. */
    private static View latestTab(HomeActivity home) throws Exception {
        ((ViewGroup) home.tabs.getChildAt(0)).getChildAt(1).performClick();
        View tab = tabView(home, LatestToneFragment.class);
        String first = row(home, "latesttone", 0).getString("englishName");
        idleUntil("the player", () -> first.equals(text(tab, R.id.toneNameTvPlayer)));
        return tab;
    }

    private static View tabView(HomeActivity home, Class<? extends Fragment> type) {
        // Idling first lets the tab click's fragment changes take effect, so the new tab's
        // fragment is in the list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The backend's row of this list, with the tone's details for this device's user. */
    private static JSONObject row(Context context, String list, int index) throws Exception {
        String user = SharedPreferencesHelper.getUserID(context);
        // The list is posted with the index as its offset, and the first result is taken as the
        // row at that index.
        JSONObject row = post(list, "userID", user, "offset", "" + index).getJSONArray("results").getJSONObject(0);
        JSONObject details = post("tonedetails", "userID", user, "categoryToneMapID", row.getString("categoryToneMapID"))
                .getJSONArray("results").getJSONObject(0);
        // Copies toneID into "id", the key rateOneStar looks ratings up by; put returns the same
        // object.
        return details.put("id", details.getString("toneID"));
    }

    /** The SMS codes the backend gives this device's operator. */
    private static JSONObject codes() throws Exception {
        // The backend's codes are requested with this device's ANDROID_ID.
        String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return post("preregsistration", "deviceID", device).getJSONArray("results").getJSONObject(0);
    }

    private static void tapRow(View tab, int row) {
        ListView list = tab.findViewById(R.id.toneItemListView);
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView children only cover the visible rows, so the child index is offset by the first
        // visible position. For example, row 3 with first visible position 2 is child 1.
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
    }

    /** The texts of one field of Browse's rows once its list has loaded, each followed by ";". */
    private static String browseRows(BrowseActivity browse, int id) {
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);
        // The wait ends at the first row, not when every page has loaded.
        idleUntil("Browse's list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(';');
        }
        return out.toString();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // The resource id the background drawable was created from tells which state icon is
        // shown.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
