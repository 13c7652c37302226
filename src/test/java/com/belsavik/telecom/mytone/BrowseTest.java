/*
 * Drives the Browse screen through its real views under Robolectric: a category is tapped on
 * Home's grid, the Browse activity it starts is awaited, and the list and player are checked
 * against the backend stub's records. Lists are read by building each row view from the unwrapped
 * adapter, so rows off screen are read too. Player tests must call audio before Browse opens, so
 * that its create listener sees every player the screen makes. The static helpers here are also
 * imported by MyTonesTest, so a change to their waits or assertions affects both screens' tests.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** Browse by category and its sorting, and the player actions as Browse codes them. */
public class BrowseTest extends AppTestBase {

    @Test
    public void categoryFromHomeSortsEachWayByEveryColumn() throws Exception {
        // Index 3 is the right slot of the grid's second row (3 / 2 = 1, 3 % 2 = 1), which the
        // title check shows is Nature Sounds.
        BrowseActivity browse = browse(home(), 3);
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);
        assertEquals("Nature Sounds", text(browse, R.id.toneItemTitleBrowse));
        // Before any sort tap the rows come in the backend's order, and the player holds the first
        // row.
        assertEquals(List.of("Birdsong", "Forest Stream", "Thunder Roll", "Desert Wind", "City Rain", "Oud Evening", "Sleepy Cat"),
                column(list, R.id.toneName));
        assertEquals("Birdsong", text(browse, R.id.toneNameTvPlayer));
        assertEquals("0.50", text(browse, R.id.priceTvPlayer));
        // Each sortFlips call taps its header twice, so the list is left descending by that column
        // before the next header is tried.
        sortFlips(browse, list, R.id.nameSortLi, R.id.toneName);
        sortFlips(browse, list, R.id.downloadSortLi, R.id.toneDownloads);
        sortFlips(browse, list, R.id.performerSortLi, R.id.tonePerformer);
        sortFlips(browse, list, R.id.ratingSortLi, R.id.toneRatingBar);

        // The player's performer lists that performer's tones in place; they span categories.
        String performer = text(browse, R.id.performerTvPlayer);
        browse.findViewById(R.id.performerTvPlayer).performClick();
        // All three must hold at once: every row is by the performer, more than one category
        // appears, and the player shows the first row; waiting on all of them avoids reading a
        // list that is still being replaced.
        idleUntil("the performer's tones", () -> column(list, R.id.tonePerformer).stream().allMatch(performer::equals)
                && column(list, R.id.toneCategory).stream().distinct().count() > 1
                && column(list, R.id.toneName).get(0).equals(text(browse, R.id.toneNameTvPlayer)));
        assertEquals(performer, text(browse, R.id.toneItemTitleBrowse));
        // The category column is sorted only on this list, because on a one-category list any
        // order passes the check.
        sortFlips(browse, list, R.id.categorySortLi, R.id.toneCategory);

        // The player's category lists that category in place.
        String category = text(browse, R.id.categoryTvPlayer);
        browse.findViewById(R.id.categoryTvPlayer).performClick();
        // The non-empty test matters: allMatch on an empty column is true, so without it the wait
        // could end before the new rows arrive.
        idleUntil("the category's tones", () -> !column(list, R.id.toneCategory).isEmpty()
                && column(list, R.id.toneCategory).stream().allMatch(category::equals));
        assertEquals(category, text(browse, R.id.toneItemTitleBrowse));
    }

    @Test
    public void playerActions() throws Exception {
        HomeActivity home = home();
        // The backend's own record is read so that favourites, ratings, payments and the default
        // tone can be checked where the app sends them.
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        // Registered before Browse opens so that the create listener catches the first player the
        // screen makes.
        List<MediaPlayer> players = audio("t15.mp3");
        BrowseActivity browse = browse(home, 3);
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);

        // A row's tap plays it; play stops it.
        row(list, 6).findViewById(R.id.toneItemLi).performClick();
        // Row 6 is the last of the seven Nature Sounds rows; the player shows it as Sleepy Cat.
        idleUntil("the tapped tone to play", () -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals("Sleepy Cat", text(browse, R.id.toneNameTvPlayer));
        browse.findViewById(R.id.playStopIvPlayer).performClick();
        assertFalse(players.get(0).isPlaying());
        // END means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The one control toggles: the first tap adds map ID 118 to the favourites and the second
        // removes it, each awaited through both the backend record and the toast.
        browse.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite on", () -> user.favourites.contains("118") && "Added to favourites".equals(lastToast()));
        browse.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite off", () -> !user.favourites.contains("118") && "Removed from favourites".equals(lastToast()));

        // mine is the bar the user rates on; average shows the aggregate, which a 5-star rating
        // should raise.
        RatingBar mine = browse.findViewById(R.id.changeRatingPlayer), average = browse.findViewById(R.id.ratingBarPlayer);
        float before = average.getRating();
        rate(mine, 5f);
        idleUntil("the new average", () -> average.getRating() > before);
        // The rating is kept under key 15 while the favourites held 118, so the two records use
        // different keys for this tone.
        assertEquals(5f, user.ratings.get("15"), 0);
        // The row is built afresh, so this shows the adapter's data took the new average and not
        // only the player.
        assertEquals(average.getRating(), ((RatingBar) row(list, 6).findViewById(R.id.toneRatingBar)).getRating(), 0);

        // Unpaid: set default and dedicate are refused; buy sends the SMS, then tonebuy stays unpaid.
        browse.findViewById(R.id.setDefaultTrPlayer).performClick();
        // These refusals toast at once, with no backend round trip, so they are asserted right
        // after the click.
        assertEquals(browse.getString(R.string.purchase_before_default_message), lastToast());
        browse.findViewById(R.id.dedicatedTrPlayer).performClick();
        assertEquals(browse.getString(R.string.purchase_before_dedicate_message), lastToast());
        // buy confirms the prompt and reports the SMS as sent, yet the backend still records
        // nothing paid.
        Intent sms = buy(browse);
        assertEquals("smsto:1104", sms.getDataString());
        assertEquals("BUY 70015", sms.getStringExtra("sms_body"));
        idleUntil("tonebuy", () -> browse.getString(R.string.buyToneSuccess).equals(lastToast()));
        assertTrue(user.paid.isEmpty());
        browse.findViewById(R.id.setDefaultTrPlayer).performClick();
        // After the buy the refusal comes only once the app has its answer, so it is awaited, and
        // no default tone is recorded.
        idleUntil("the backend's refusal", () -> "Buy the tone before setting it as default".equals(lastToast()));
        assertNull(user.defaultTone);

        // Paid: set default sends its SMS and is recorded; dedicate opens the friends' list.
        user.paid.add("118");
        // The tone is marked paid on the backend, then the row is tapped again so the app fetches
        // its details once more.
        row(list, 6).findViewById(R.id.toneItemLi).performClick();
        // A second player shows that the tap reloaded the tone, so the app now has the paid
        // details.
        idleUntil("the paid tone's details", () -> players.size() == 2);
        browse.findViewById(R.id.setDefaultTrPlayer).performClick();
        idleUntil("tonesetdefault", () -> "118".equals(user.defaultTone));
        Intent defaultSms = next(browse);
        assertEquals("1102", defaultSms.getStringExtra("address"));
        assertEquals("SET 70015", defaultSms.getStringExtra("sms_body"));
        // Reporting the SMS app's result as OK is what brings the confirmation toast.
        shadowOf(browse).receiveResult(defaultSms, Activity.RESULT_OK, null);
        assertEquals("Default tone set", lastToast());
        browse.findViewById(R.id.dedicatedTrPlayer).performClick();
        Intent dedicate = next(browse);
        assertEquals(DedicatedNoActivity.class.getName(), dedicate.getComponent().getClassName());
        assertEquals("70015", dedicate.getStringExtra("toneCode"));
        assertEquals("118", dedicate.getStringExtra("categoryToneMapID"));

        browse.findViewById(R.id.sharePlayer).performClick();
        // Sharing goes through a chooser, so the shared text sits in the intent wrapped under
        // EXTRA_INTENT.
        String shared = next(browse).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Sleepy Cat") && shared.contains("Sami Khalil"));
    }

    // ---- helpers shared by this group's tests ----

    /** Taps the category at this index of Home's grid, as a user would, and follows it to Browse. */
    static BrowseActivity browse(HomeActivity home, int index) {
        // Home's grid holds two categories per row, so index / 2 picks the row and the index's
        // parity picks the left or right image; index 3 is row 1's right slot.
        ListView grid = home.findViewById(R.id.homeListView);
        // getCount here counts grid rows, not categories, so the wait ends once the needed row
        // exists.
        idleUntil("the categories", () -> adapter(grid) != null && adapter(grid).getCount() > index / 2);
        row(grid, index / 2).findViewById(index % 2 == 0 ? R.id.imgPerformer : R.id.imgPerformer1).performClick();
        BrowseActivity browse = next(home, BrowseActivity.class);
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);
        // Browse is ready only when its list has rows, the player is visible and a tone name is
        // shown in it.
        idleUntil("the category's tones and the player", () -> adapter(list) != null && adapter(list).getCount() > 0
                && browse.findViewById(R.id.playerLiBrowse).getVisibility() == View.VISIBLE && !text(browse, R.id.toneNameTvPlayer).isEmpty());
        assertListRoom(browse.findViewById(R.id.sortingLiBrowse), list);
        return browse;
    }

    /** The players the app makes, with the catalogue's audio files supplied as the device's media framework would. */
    static List<MediaPlayer> audio(String... files) {
        // Each file gets a 30-second duration and no preparation delay, keyed by the URL under the
        // backend's media path.
        List<MediaPlayer> made = new ArrayList<>();
        for (String f : files) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.baseUrl() + "media/" + f),
                    new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        // This listener replaces any earlier one, so only the list from the latest call grows;
        // players are added in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        return made;
    }

    /** A user's rating on the bar: the bar reports it as coming from the user. */
    static void rate(RatingBar bar, float stars) {
        bar.setRating(stars);
        // setRating alone does not mark the change as the user's, so the listener is called
        // directly with fromUser true, as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    /** Buy: confirms the SMS prompt and plays the SMS app's result; returns the SMS intent. */
    static Intent buy(Activity screen) {
        screen.findViewById(R.id.buyTrPlayer).performClick();
        // Takes the most recent dialog, so no other dialog may open between the buy tap and this
        // line.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.sms_information),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button sends the SMS, whose intent the screen starts next.
        Intent sms = next(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The callers then wait for the tonebuy toast, which comes only after this OK result.
        shadowOf(screen).receiveResult(sms, Activity.RESULT_OK, null);
        return sms;
    }

    /** Taps a sort column twice: the rows come in ascending order of what the column shows, then descending. */
    static void sortFlips(Activity screen, ListView list, int sortId, int shownId) {
        // order runs 1 and then -1: the first tap must give ascending rows and the second
        // descending ones; the loop stops after these two passes.
        for (int order = 1; order >= -1; order -= 2) {
            screen.findViewById(sortId).performClick();
            List<String> shown = column(list, shownId);
            for (int i = 1; i < shown.size(); i++) {
                // Multiplying by order makes one test serve both directions: ascending needs
                // compare <= 0 and descending needs compare >= 0, and equal neighbours pass either
                // way.
                assertTrue(shown + (order > 0 ? " ascending" : " descending"), order * compare(shown.get(i - 1), shown.get(i)) <= 0);
            }
        }
    }

    /**
     * Values that start with a digit are compared as numbers on their first space-separated word,
     * so "9 downloads" comes before "10 downloads" and a rating such as 4.5 compares numerically;
     * other values compare as strings.
     */
    private static int compare(String a, String b) {
        return Character.isDigit(a.charAt(0)) ? Double.compare(Double.parseDouble(a.split(" ")[0]), Double.parseDouble(b.split(" ")[0]))
                : a.compareTo(b);
    }

    /** Waits for the next intent the screen starts. */
    static Intent next(Activity from) {
        // The one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // is returned to one caller only.
        idleUntil("an intent", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What each row of a list shows in the view with this id (a rating bar's stars as a number). */
    static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // The adapter is read again on each pass, and a null adapter gives an empty list rather
        // than an exception.
        for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
            View v = row(list, i).findViewById(id);
            // A rating bar becomes its float as text, such as 4.0, which compare then parses as a
            // number.
            out.add(v instanceof RatingBar ? String.valueOf(((RatingBar) v).getRating()) : ((TextView) v).getText().toString());
        }
        return out;
    }

    static View row(ListView list, int position) {
        // Passing no recycled view builds a new row from the adapter's current data, even for rows
        // off screen.
        return adapter(list).getView(position, null, list);
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Home's grid has a banner header, so its adapter is wrapped; unwrapping keeps positions
        // in line with the data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
