/*
 * Exercises search from the box on HomeActivity, from the one on BrowseActivity, and through
 * BrowseFragment.updateSearchFragment, then reads the tone names listed. The stub BackendServer
 * answers in pages of PAGE_SIZE, and a further page is requested when the list is scrolled to its
 * last row. That is why a test scrolls inside idleUntil until the full count is there. The spinner
 * beside each box picks the field: position 0 searches tone names, position 1 performers. Row and
 * text helpers are shared from HomeTest and BrowseTest.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;
import com.belsavik.telecom.mytone.fragment.BrowseFragment;
import com.belsavik.telecom.mytone.model.Tone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

/** Search from Home and from Browse, by tone name and by performer, page by page. */
public class SearchTest extends AppTestBase {

    @Test
    public void searchFromHomeThenFromBrowse() throws Exception {
        HomeActivity home = home();
        EditText keyword = home.findViewById(R.id.toneSearchEt);
        // An empty keyword is refused with a toast and opens nothing.
        home.findViewById(R.id.toneSearchIv).performClick();
        assertEquals(home.getString(R.string.searchKeyword), lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // By tone name (the spinner's first entry): 21 matches, 10 a page, more as the list reaches its end.
        keyword.setText("e");
        home.findViewById(R.id.toneSearchIv).performClick();
        BrowseActivity browse = next(home, BrowseActivity.class);
        ListView list = browse.findViewById(R.id.toneItemListViewBrowse);
        // A row chosen on the first page stays in the player while further pages come.
        idleUntil("the first page, its first row in the player", () -> HomeTest.rows(browse).size() == BackendServer.PAGE_SIZE
                && HomeTest.rows(browse).get(0).equals(BrowseTest.text(browse, R.id.toneNameTvPlayer)));
        // The name of row 3 is captured before the tap, so the player can be compared with it
        // later.
        String chosen = HomeTest.rows(browse).get(3);
        BrowseTest.row(list, 3).findViewById(R.id.toneItemLi).performClick();
        idleUntil("the chosen row in the player", () -> chosen.equals(BrowseTest.text(browse, R.id.toneNameTvPlayer)));
        // Each retry scrolls to the last row, which triggers the next page. Reaching 21 rows takes
        // three replies: two full pages of 10 and one with a single row.
        idleUntil("all 21 matches", () -> {
            list.setSelection(list.getCount() - 1);
            return HomeTest.rows(browse).size() == 21;
        });
        // holdsFor checks the condition over a span, so loading later pages must not switch the
        // player back to a page's first row.
        holdsFor("the chosen row in the player", () -> chosen.equals(BrowseTest.text(browse, R.id.toneNameTvPlayer)));
        for (String name : HomeTest.rows(browse)) {
            // Names are lowercased before matching, so an upper-case E also counts as a match.
            assertTrue(name, name.toLowerCase().contains("e"));
        }

        // Browse's own search box carries the keyword; emptied it refuses, by performer it lists that performer's tones.
        EditText box = browse.findViewById(R.id.toneSearchEtBrowse);
        assertEquals("e", box.getText().toString());
        box.setText("");
        // Clearing earlier toasts makes lastToast return only what this click shows.
        ShadowToast.reset();
        browse.findViewById(R.id.toneSearchIvBrowse).performClick();
        assertEquals(browse.getString(R.string.searchKeyword), lastToast());
        box.setText("sami");
        ((Spinner) browse.findViewById(R.id.toneSearchSpinnerBrowse)).setSelection(1);
        browse.findViewById(R.id.toneSearchIvBrowse).performClick();
        // Sleepy Cat appears twice, so equals() checks order and duplicates, not just which names
        // are present.
        List<String> sami = Arrays.asList("Happy Phone", "Knock Knock", "Sleepy Cat", "Sleepy Cat", "Late Call");
        idleUntil("the performer's tones " + sami, () -> HomeTest.rows(browse).equals(sami));
    }

    @Test
    public void searchingAgainStartsNoMoreNetworkThreads() throws Exception {
        searchFromHome("e");
        // Counts the Volley dispatcher threads alive after one full launch and search. A second
        // launch must leave that count unchanged rather than start more.
        long threads = networkThreads();
        searchFromHome("e");
        assertEquals(threads, networkThreads());
    }

    /** Launcher, Home with its categories, then a search that Browse answers. */
    private static void searchFromHome(String keyword) throws Exception {
        HomeActivity home = home();
        ListView grid = home.findViewById(R.id.homeListView);
        // Waits for the category rows before searching, so the search runs on a fully loaded Home.
        idleUntil("the categories", () -> grid.getChildCount() > 2);
        ((EditText) home.findViewById(R.id.toneSearchEt)).setText(keyword);
        home.findViewById(R.id.toneSearchIv).performClick();
        HomeTest.rows(next(home, BrowseActivity.class));
    }

    private static long networkThreads() {
        // Counts every live thread of the JVM by type, including any left by earlier tests. The
        // test therefore compares two counts instead of expecting a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void aNewSearchOnTheBrowsePageListsItsOwnFirstRows() throws Exception {
        HomeActivity home = home();
        BrowseFragment page = BrowseFragment.newInstance(0, "Browse");
        // commitNow attaches the fragment synchronously, so getView() below is not null.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.getView().findViewById(R.id.toneItemListView);
        // The third argument selects the field: "1" here searches names with "e", and "2" below
        // searches performers with "sami".
        page.updateSearchFragment("", "e", "1");
        // Waits for at least a full page and for the list to have no footer view, so the first
        // search is settled before the second begins.
        idleUntil("the first page of matches", () -> names(list).size() >= BackendServer.PAGE_SIZE && list.getFooterViewsCount() == 0);
        page.updateSearchFragment("", "sami", "2");
        List<String> sami = Arrays.asList("Happy Phone", "Knock Knock", "Sleepy Cat", "Sleepy Cat", "Late Call");
        // The performer search must replace the earlier matches, not append to them.
        idleUntil("the performer's tones " + sami, () -> names(list).equals(sami));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter is null before the first load, and only Tone rows are counted.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Tone) {
                names.add(((Tone) row).getEnglishName());
            }
        }
        return names;
    }
}
