/*
 * Tests the home screen's four tone tabs (latest, most requested, top rated, recommended) under
 * Robolectric. Each test asks the backend for the same user's rows and then checks that the tab's
 * list and player show them. ShadowMediaPlayer is given media info for a tone's audio address only
 * where the test wants that tone to play. The helpers always follow the same order. openTab
 * switches the tab and returns its root view. The test waits on the main looper until the list or
 * player reaches the expected state. Only then does it read rows through the adapter and compare
 * player icons by the resource ID of their background.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.telecom.mytone.fragment.LatestToneFragment;
import com.belsavik.telecom.mytone.fragment.MostRequestedToneFragment;
import com.belsavik.telecom.mytone.fragment.RecommendedFragment;
import com.belsavik.telecom.mytone.fragment.TopRatedToneFragment;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** The tone tabs list their pages, fill the player from the first row, and play a tapped row. */
public class ToneTabsTest extends AppTestBase {

    /**
     * The length given to every tone's media info. Once the shadow player has prepared a tone, the
     * end-time field should show this value formatted by Tools.milliSecondsToTimer.
     */
    private static final int TONE_MS = 30000;

    @Test
    public void latestTabPagesToTheEndFillsThePlayerAndPlaysAndStops() throws Exception {
        HomeActivity home = home();
        // Every page of the latest list for the user the app is signed in as, in backend order.
        // This is the order the tab is expected to show.
        JSONArray rows = allRows("latesttone", SharedPreferencesHelper.getUserID(home));
        for (int i = 0; i < rows.length(); i++) {
            // Registers each tone's audio address with the shadow player so it can be opened.
            // Without this, the tapped row later in the test could not start playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows.getJSONObject(i).getString("tone")),
                    new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
        }
        // Index 1 in the tab strip is the latest-tones tab.
        View tab = openTab(home, 1, LatestToneFragment.class);
        ListView list = tab.findViewById(R.id.toneItemListView);
        JSONObject first = rows.getJSONObject(0);
        // The first load counts as finished only when the list holds exactly one full page and the
        // player has been filled from a row.
        idleUntil("the first page and the player", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == BackendServer.PAGE_SIZE && text(tab, R.id.toneNameTvPlayer).length() > 0);
        assertEquals(first.getString("englishName"), text(tab, R.id.toneNameTvPlayer));
        assertEquals(first.getString("performerEnglishName"), text(tab, R.id.performerTvPlayer));
        assertEquals(first.getString("categoryEnglishName"), text(tab, R.id.categoryTvPlayer));
        assertListRoom(tab.findViewById(R.id.nameSortLi), list);

        // Each scrollToEnd asks for one more page. For example, with a page size of 10 and 25
        // rows, the three calls return 20, then 25, then still 25. This relies on the backend
        // holding more than two pages and no more than three.
        assertEquals(2 * BackendServer.PAGE_SIZE, scrollToEnd(list));
        assertEquals(rows.length(), scrollToEnd(list));
        // On this call the backend has nothing left. scrollToEnd still waits for a new adapter, so
        // the count must stay the same after the empty answer.
        assertEquals("the backend has no more", rows.length(), scrollToEnd(list));
        for (int i = 0; i < rows.length(); i++) {
            // rowText builds each row from the adapter, so rows scrolled off screen can be checked
            // as well.
            assertEquals(rows.getJSONObject(i).getString("englishName"), rowText(list, i, R.id.toneName));
        }

        // Idling after setSelection lays out the row. getChildAt takes a position among the
        // visible children, so the first visible position is subtracted.
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(2 - list.getFirstVisiblePosition()).performClick();
        View playStop = tab.findViewById(R.id.playStopIvPlayer);
        idleUntil("the tapped row to play", () -> icon(playStop) == R.drawable.stop_player);
        assertEquals(rows.getJSONObject(2).getString("englishName"), text(tab, R.id.toneNameTvPlayer));
        // Lets the player's progress updates run, so the end time reflects the prepared tone's
        // duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(Tools.milliSecondsToTimer(TONE_MS), text(tab, R.id.endTimeTvPlayer));

        // Stopping is checked straight away, without idling: the icon and the end time ("0.00")
        // are both reset during the click.
        playStop.performClick();
        assertEquals(R.drawable.start_play, icon(playStop));
        assertEquals("0.00", text(tab, R.id.endTimeTvPlayer));
        playStop.performClick();
        idleUntil("playing again", () -> icon(playStop) == R.drawable.stop_player);
    }

    @Test
    public void theOtherTabsListTheirOwnFirstPage() throws Exception {
        HomeActivity home = home();
        String user = SharedPreferencesHelper.getUserID(home);
        Object[][] tabs = {{2, MostRequestedToneFragment.class, "mostrequested"},
                {3, TopRatedToneFragment.class, "toprated"}, {4, RecommendedFragment.class, "recommended"}};
        for (Object[] t : tabs) {
            // The first page the backend gives this user at offset 0, which is the page the tab is
            // expected to list.
            JSONArray page = post((String) t[2], "userID", user, "offset", "0").getJSONArray("results");
            @SuppressWarnings("unchecked")
            View tab = openTab(home, (Integer) t[0], (Class<? extends Fragment>) t[1]);
            ListView list = tab.findViewById(R.id.toneItemListView);
            String first = page.getJSONObject(0).getString("englishName");
            idleUntil(t[2] + "'s first page", () -> list.getAdapter() != null
                    && list.getAdapter().getCount() == page.length() && first.equals(text(tab, R.id.toneNameTvPlayer)));
            assertListRoom(tab.findViewById(R.id.nameSortLi), list);
            for (int i = 0; i < page.length(); i++) {
                assertEquals(page.getJSONObject(i).getString("englishName"), rowText(list, i, R.id.toneName));
            }
        }
    }

    @Test
    public void everyTabFreesItsPlayerOnStopAndAfterAToneItCannotOpen() throws Exception {
        HomeActivity home = home();
        String user = SharedPreferencesHelper.getUserID(home);
        List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created from here on. After each tab's stop click, the last
        // one recorded is taken to be that tab's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        Object[][] tabs = {{1, LatestToneFragment.class, "latesttone"}, {2, MostRequestedToneFragment.class, "mostrequested"},
                {3, TopRatedToneFragment.class, "toprated"}, {4, RecommendedFragment.class, "recommended"}};
        // In pass 0 no tab's first tone has media info, so opening it fails. The loop at the end
        // of each pass then registers those tones, so in pass 1 they play and are stopped by a
        // second click.
        for (int pass = 0; pass < 2; pass++) {
            for (Object[] t : tabs) {
                JSONObject first = post((String) t[2], "userID", user, "offset", "0").getJSONArray("results").getJSONObject(0);
                @SuppressWarnings("unchecked")
                View tab = openTab(home, (Integer) t[0], (Class<? extends Fragment>) t[1]);
                View playStop = tab.findViewById(R.id.playStopIvPlayer);
                idleUntil(t[2] + "'s player", () -> first.optString("englishName").equals(text(tab, R.id.toneNameTvPlayer)));
                playStop.performClick();
                if (pass == 0) {
                    // No audio is known for the tone yet, so the player can't open it: the tab is idle again.
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals(t[2] + " after a tone it cannot open", R.drawable.start_play, icon(playStop));
                } else {
                    idleUntil(t[2] + " playing", () -> icon(playStop) == R.drawable.stop_player);
                    playStop.performClick();
                }
                // END is the shadow player's state after release(). Both the failed open and the
                // stop must therefore free the player.
                assertEquals(t[2] + "'s player", ShadowMediaPlayer.State.END, shadowOf(made.get(made.size() - 1)).getState());
            }
            for (Object[] t : tabs) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post((String) t[2], "userID", user, "offset", "0")
                        .getJSONArray("results").getJSONObject(0).getString("tone")), new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
            }
        }
    }

    @Test
    public void aFurtherPageKeepsTheChosenToneInThePlayer() throws Exception {
        HomeActivity home = home();
        String user = SharedPreferencesHelper.getUserID(home);
        Object[][] tabs = {{1, LatestToneFragment.class, "latesttone"}, {2, MostRequestedToneFragment.class, "mostrequested"},
                {3, TopRatedToneFragment.class, "toprated"}};
        for (Object[] t : tabs) {
            JSONArray page = post((String) t[2], "userID", user, "offset", "0").getJSONArray("results");
            // Each of these tabs' first pages needs at least four rows.
            String first = page.getJSONObject(0).getString("englishName"), fourth = page.getJSONObject(3).getString("englishName");
            @SuppressWarnings("unchecked")
            View tab = openTab(home, (Integer) t[0], (Class<? extends Fragment>) t[1]);
            ListView list = tab.findViewById(R.id.toneItemListView);
            idleUntil(t[2] + "'s first page", () -> list.getAdapter() != null
                    && list.getAdapter().getCount() == page.length() && first.equals(text(tab, R.id.toneNameTvPlayer)));
            // Index 3 is the fourth row. It is tapped so the player holds a tone other than the
            // first row.
            list.setSelection(3);
            shadowOf(Looper.getMainLooper()).idle();
            list.getChildAt(3 - list.getFirstVisiblePosition()).performClick();
            idleUntil(t[2] + "'s fourth row in the player", () -> fourth.equals(text(tab, R.id.toneNameTvPlayer)));

            assertEquals(2 * BackendServer.PAGE_SIZE, scrollToEnd(list));
            // Loading the next page must not refill the player from the first row of the new list.
            holdsFor(t[2] + " keeps the fourth row after the next page", () -> fourth.equals(text(tab, R.id.toneNameTvPlayer)));
        }
    }

    /** Every row the backend has for this list, page by page. */
    private static JSONArray allRows(String endpoint, String user) throws Exception {
        // The offset sent is the number of rows already collected, so each request continues where
        // the last page ended.
        JSONArray all = new JSONArray();
        JSONObject page;
        // The loop stops at the first reply whose "success" is not "1", such as the backend's
        // answer once the offset is past the last row.
        while ("1".equals((page = post(endpoint, "userID", user, "offset", "" + all.length())).getString("success"))) {
            for (int i = 0; i < page.getJSONArray("results").length(); i++) {
                all.put(page.getJSONArray("results").get(i));
            }
        }
        return all;
    }

    /** Taps the tab's title, as a user switches tabs, and returns the page the pager shows. */
    private static View openTab(HomeActivity home, int index, Class<? extends Fragment> type) {
        ((ViewGroup) home.tabs.getChildAt(0)).getChildAt(index).performClick();
        // Runs the queued main-thread work, so the pager's switch and the fragment's view exist
        // before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns the first fragment of the requested class. It throws if none is
                // attached, for example when the index and class don't match.
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Scrolls to the last row and waits for the backend's answer to the load it asks; the row count then. */
    private static int scrollToEnd(ListView list) {
        ListAdapter before = list.getAdapter();
        // Selecting the last row is what makes the tab ask for its next page.
        list.setSelection(before.getCount() - 1);
        // A finished load is shown by a new adapter object and the loading footer being gone. Only
        // one of these could still hold while the answer is pending.
        idleUntil("the answer to the load at the end", () -> list.getAdapter() != before && list.getFooterViewsCount() == 0);
        return list.getAdapter().getCount();
    }

    private static String rowText(ListView list, int row, int id) {
        // Passing null as the convertView makes the adapter inflate a fresh row, independent of
        // which rows are on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // Compares icons by the resource ID the background drawable was created from. Robolectric
        // records this through its drawable shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
