/*
 * Checks the My Tones screen, reached from Home's right menu: its favourites and purchased tabs,
 * their sorting, clearing a tone by long press, paging, an empty list, and the player actions
 * Browse also offers. Each test fills the backend user's favourites or paid sets before the screen
 * opens, so its first load shows them. Rows are read, sorted, rated and bought with the helpers
 * imported from BrowseTest, and every change from the backend is awaited with idleUntil. One test
 * holds the backend's lock while the screen opens, so the device is offline before the screen can
 * fetch its tone details.
 */
package com.belsavik.telecom.mytone;

import static com.belsavik.telecom.mytone.BrowseTest.audio;
import static com.belsavik.telecom.mytone.BrowseTest.buy;
import static com.belsavik.telecom.mytone.BrowseTest.column;
import static com.belsavik.telecom.mytone.BrowseTest.rate;
import static com.belsavik.telecom.mytone.BrowseTest.row;
import static com.belsavik.telecom.mytone.BrowseTest.sortFlips;
import static com.belsavik.telecom.mytone.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import stubs.backend.BackendServer;

/** My Tones, and the player actions as My Tones codes them. */
public class MyTonesTest extends AppTestBase {

    @Test
    public void favouritesAndPurchasedTabsSortAndClear() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = user(home);
        // Both sets hold category-tone map IDs and are filled before myTones, since the screen
        // reads them when it opens.
        Collections.addAll(user.favourites, "104", "109", "115", "120");
        Collections.addAll(user.paid, "101", "117");
        MyToneActivity my = myTones(home);
        ListView list = my.findViewById(R.id.myToneItemListView);

        // Compared as sets because no order is asserted before sorting; the player must show
        // whichever row comes first.
        idleUntil("the favourites and the player", () -> Set.of("Golden Hour", "Violin Dawn", "Happy Phone", "Birdsong")
                .equals(Set.copyOf(column(list, R.id.toneName))) && column(list, R.id.toneName).get(0).equals(text(my, R.id.toneNameTvPlayer)));
        sortFlips(my, list, R.id.nameSortLi, R.id.toneName);
        sortFlips(my, list, R.id.downloadSortLi, R.id.toneDownloads);
        sortFlips(my, list, R.id.performerSortLi, R.id.tonePerformer);
        // The favourites span more than one category (Pop and Classical among them), so here the
        // category sort is a real test.
        sortFlips(my, list, R.id.categorySortLi, R.id.toneCategory);
        sortFlips(my, list, R.id.ratingSortLi, R.id.toneRatingBar);

        // The tab switch loads the paid tones into the same list view.
        my.findViewById(R.id.myPurchaseTr).performClick();
        idleUntil("the purchased tones", () -> Set.of("Morning Light", "Sleepy Cat").equals(Set.copyOf(column(list, R.id.toneName))));

        // A long press offers to clear the tone: clearmytone takes it off the list and the backend.
        onScreen(list, "Sleepy Cat").performLongClick();
        // The long press goes to a laid-out child, since row() builds detached views; the dialog
        // it opens offers clearTone.
        ShadowDialog.getLatestDialog().findViewById(R.id.clearTone).performClick();
        idleUntil("the tone to leave", () -> List.of("Morning Light").equals(column(list, R.id.toneName)));
        assertEquals("Tone removed from My Tones", lastToast());
        // The backend records the cleared map ID 117.
        assertTrue(user.cleared.contains("117"));
    }

    @Test
    public void aChosenFavouriteStaysInThePlayerWhileMorePagesCome() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = user(home);
        // Twelve favourites: the list first shows one page and gets the rest as it is scrolled.
        Collections.addAll(user.favourites, "101", "102", "104", "105", "106", "107", "108", "109", "110", "111", "113", "115");
        MyToneActivity my = myTones(home);
        ListView list = my.findViewById(R.id.myToneItemListView);
        idleUntil("the first page and the player", () -> column(list, R.id.toneName).size() == BackendServer.PAGE_SIZE
                && column(list, R.id.toneName).get(0).equals(text(my, R.id.toneNameTvPlayer)));
        // Row 3 is not the first row, which the player shows by default, so a later reset would be
        // visible.
        String chosen = column(list, R.id.toneName).get(3);
        row(list, 3).findViewById(R.id.toneItemLi).performClick();
        idleUntil("the chosen row in the player", () -> chosen.equals(text(my, R.id.toneNameTvPlayer)));
        idleUntil("all the favourites", () -> {
            // Selecting the last row on each poll scrolls to the end so that later pages are asked
            // for; the wait ends when every favourite is listed.
            list.setSelection(list.getCount() - 1);
            return column(list, R.id.toneName).size() == user.favourites.size();
        });
        // holdsFor requires the chosen tone to stay in the player after the later pages arrive, so
        // loading them must not reset it.
        holdsFor("the chosen row in the player", () -> chosen.equals(text(my, R.id.toneNameTvPlayer)));
    }

    @Test
    public void noTonesShowNoPlayer() throws Exception {
        MyToneActivity my = myTones(home());
        ListView list = my.findViewById(R.id.myToneItemListView);
        // An adapter set with no rows marks a finished load.
        idleUntil("the empty list", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // With nothing to play the player stays hidden.
        assertEquals(View.GONE, my.findViewById(R.id.playerLiMyTone).getVisibility());
    }

    @Test
    public void playerActions() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = user(home);
        // The only favourite, 117, is shown as Sleepy Cat and sits at row 0.
        user.favourites.add("117");
        List<MediaPlayer> players = audio("t15.mp3");
        MyToneActivity my = myTones(home);
        ListView list = my.findViewById(R.id.myToneItemListView);
        idleUntil("the favourite and the player", () -> "Sleepy Cat".equals(text(my, R.id.toneNameTvPlayer)));

        row(list, 0).findViewById(R.id.toneItemLi).performClick();
        idleUntil("the tapped tone to play", () -> !players.isEmpty() && players.get(0).isPlaying());
        my.findViewById(R.id.playStopIvPlayer).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        my.findViewById(R.id.favoriteTrPlayer).performClick();
        // The order runs opposite to Browse: the tone starts as a favourite, so the first tap
        // removes it.
        idleUntil("favourite off", () -> !user.favourites.contains("117") && "Removed from favourites".equals(lastToast()));
        my.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite on", () -> user.favourites.contains("117") && "Added to favourites".equals(lastToast()));

        RatingBar average = my.findViewById(R.id.ratingBarPlayer);
        float before = average.getRating();
        rate(my.findViewById(R.id.changeRatingPlayer), 5f);
        idleUntil("the new average", () -> average.getRating() > before);
        // The rating is kept under key 15, as in BrowseTest, and the rebuilt row must show the new
        // average.
        assertEquals(5f, user.ratings.get("15"), 0);
        assertEquals(average.getRating(), ((RatingBar) row(list, 0).findViewById(R.id.toneRatingBar)).getRating(), 0);

        my.findViewById(R.id.setDefaultTrPlayer).performClick();
        assertEquals(my.getString(R.string.purchase_before_default_message), lastToast());
        my.findViewById(R.id.dedicatedTrPlayer).performClick();
        assertEquals(my.getString(R.string.purchase_before_dedicate_message), lastToast());
        assertEquals("BUY 70015", buy(my).getStringExtra("sms_body"));
        idleUntil("tonebuy", () -> my.getString(R.string.buyToneSuccess).equals(lastToast()));
        // The SMS is sent, yet the backend still records nothing paid.
        assertTrue(user.paid.isEmpty());

        // Paid, on the purchased tab: set default sends its SMS and is recorded; dedicate opens the friends' list.
        user.paid.add("117");
        // With 117 now paid on the backend, the purchased tab reloads so the app sees the tone as
        // paid.
        my.findViewById(R.id.myPurchaseTr).performClick();
        idleUntil("the purchased tone", () -> List.of("Sleepy Cat").equals(column(list, R.id.toneName))
                && "Sleepy Cat".equals(text(my, R.id.toneNameTvPlayer)));
        my.findViewById(R.id.setDefaultTrPlayer).performClick();
        idleUntil("tonesetdefault", () -> "117".equals(user.defaultTone));
        Intent sms = BrowseTest.next(my);
        assertEquals("1102", sms.getStringExtra("address"));
        assertEquals("SET 70015", sms.getStringExtra("sms_body"));
        shadowOf(my).receiveResult(sms, Activity.RESULT_OK, null);
        assertEquals("Default tone set", lastToast());
        my.findViewById(R.id.dedicatedTrPlayer).performClick();
        Intent dedicate = BrowseTest.next(my);
        assertEquals(DedicatedNoActivity.class.getName(), dedicate.getComponent().getClassName());
        assertEquals("117", dedicate.getStringExtra("categoryToneMapID"));

        // Performer and category open Browse.
        my.findViewById(R.id.performerTvPlayer).performClick();
        // Unlike Browse, which filters in place, My Tones opens Browse with the performer as the
        // keyword and search type 2.
        Intent performer = BrowseTest.next(my);
        assertEquals("Sami Khalil", performer.getStringExtra("keyword"));
        assertEquals("2", performer.getStringExtra("searchType"));
        my.findViewById(R.id.categoryTvPlayer).performClick();
        Intent category = BrowseTest.next(my);
        assertEquals(BrowseActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("3", category.getStringExtra("categoryId"));
        // A category open carries only the category ID, with no keyword.
        assertNull(category.getStringExtra("keyword"));
    }

    @Test
    public void withoutTheToneDetailsThePlayerAsksForATone() throws Exception {
        HomeActivity home = home();
        user(home).favourites.add("117");
        MyToneActivity my;
        // The backend answers one request at a time: held, it answers the list once the device is
        // offline, so the first tone's details can't be fetched.
        synchronized (backend) {
            // myTones and offline both run while the lock is held, so the screen exists and is
            // offline before the backend answers anything.
            my = myTones(home);
            offline(my);
        }
        // The player shows without details, and the connection toast confirms that the details
        // fetch failed.
        idleUntil("the player without details", () -> my.findViewById(R.id.playerLiMyTone).getVisibility() == View.VISIBLE
                && my.getString(R.string.internet_connection).equals(lastToast()));

        playerLinksAskForATone(my);
    }

    /** The right menu's My Tone, as a user reaches it from Home. */
    private static MyToneActivity myTones(HomeActivity home) {
        // The My Tone row is looked up only after the menu is open, hence the wait for it to
        // exist.
        home.findViewById(R.id.menuRightButton).performClick();
        idleUntil("the right menu", () -> home.findViewById(R.id.myToneRightMenuTr) != null);
        home.findViewById(R.id.myToneRightMenuTr).performClick();
        return next(home, MyToneActivity.class);
    }

    /** The list's row on screen that shows this tone. */
    private static View onScreen(ListView list, String tone) {
        View[] row = new View[1];
        idleUntil(tone + " on screen", () -> {
            // Only laid-out children are searched, so a tone that is off screen is never found.
            for (int i = 0; i < list.getChildCount(); i++) {
                View name = list.getChildAt(i).findViewById(R.id.toneName);
                if (name != null && tone.equals(((TextView) name).getText().toString())) {
                    // Returns the row's tappable layout; if the row has none, the wait goes on.
                    return (row[0] = list.getChildAt(i).findViewById(R.id.toneItemLi)) != null;
                }
            }
            return false;
        });
        return row[0];
    }

    private static BackendServer.User user(Activity screen) {
        // The backend record is looked up by the user ID the app stored.
        return backend.users.get(SharedPreferencesHelper.getUserID(screen));
    }
}
