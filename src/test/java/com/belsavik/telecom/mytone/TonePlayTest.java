package com.belsavik.telecom.mytone;

import static com.belsavik.telecom.mytone.BrowseTest.audio;
import static com.belsavik.telecom.mytone.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belsavik.telecom.adapter.ToneAdapter;
import com.welleza.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** The tone play screen, opened by the general tone list's adapter over the tones Browse loaded. */
public class TonePlayTest extends AppTestBase {

    @Test
    public void detailsPlayFavouriteRatingBuyDefaultAndDedicate() throws Exception {
        HomeActivity home = home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(home));
        List<MediaPlayer> players = audio("t15.mp3");
        BrowseTest.browse(home, 3);
        // The adapter as BrowseFragment builds it on Home; a tap on Sleepy Cat's row opens the play screen.
        ListView parent = home.findViewById(R.id.homeListView);
        new ToneAdapter(home, home).getView(6, null, parent).findViewById(R.id.toneItemLi).performClick();
        MyTonePlayActivity play = next(home, MyTonePlayActivity.class);

        idleUntil("the details", () -> "Sleepy Cat".equals(text(play, R.id.toneNameToneDetails)));
        assertEquals("Sami Khalil", text(play, R.id.tonePerformerToneDetails));
        assertEquals("Nature Sounds", text(play, R.id.toneCategoryToneDetails));
        assertEquals("77 Downloads", text(play, R.id.toneDownloadToneDetails));

        play.findViewById(R.id.btnPlay).performClick();
        // The tap returns while the tone prepares; it plays once prepared, and stop frees the player.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState());
        idleUntil("the tone to play", () -> players.get(0).isPlaying());
        play.findViewById(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        play.findViewById(R.id.favouriteTr).performClick();
        idleUntil("favourite", () -> user.favourites.contains("118") && "Added to favourites".equals(lastToast()));

        RatingBar mine = play.findViewById(R.id.toneDetailsRating);
        mine.setRating(4f);
        idleUntil("the rating", () -> "Thank you for rating".equals(lastToast()));
        assertEquals(4f, user.ratings.get("15"), 0);
        assertEquals(4f, ((RatingBar) play.findViewById(R.id.toneRatingToneDetails)).getRating(), 0);

        // Unpaid: the purchase request is answered unpaid and set default is refused.
        play.findViewById(R.id.buyToneIv).performClick();
        idleUntil("tonebuy", () -> String.valueOf(lastToast()).startsWith("Your purchase request was sent"));
        assertTrue(user.paid.isEmpty());
        play.findViewById(R.id.defaultBtnIv).performClick();
        idleUntil("the refusal", () -> "Buy the tone before setting it as default".equals(lastToast()));
        assertNull(user.defaultTone);

        user.paid.add("118");
        play.findViewById(R.id.defaultBtnIv).performClick();
        idleUntil("set default", () -> "118".equals(user.defaultTone) && "Default tone set".equals(lastToast()));

        // Dedicate friends opens the friends' list with the tone's code and map id.
        ArrayList<View> dedicate = new ArrayList<>();
        play.getWindow().getDecorView().findViewsWithText(dedicate, play.getString(R.string.label_dedicate), View.FIND_VIEWS_WITH_TEXT);
        dedicate.get(0).performClick();
        Intent friends = BrowseTest.next(play);
        assertEquals(DedicatedNoActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals("70015", friends.getStringExtra("toneCode"));
        assertEquals("118", friends.getStringExtra("categoryToneMapID"));
    }

    @Test
    public void playWithoutTheDetailsLeavesTheScreenIdle() throws Exception {
        HomeActivity home = home();
        List<MediaPlayer> players = audio();
        BrowseTest.browse(home, 3);
        offline(home);
        ListView parent = home.findViewById(R.id.homeListView);
        new ToneAdapter(home, home).getView(6, null, parent).findViewById(R.id.toneItemLi).performClick();
        MyTonePlayActivity play = next(home, MyTonePlayActivity.class);
        assertEquals(play.getString(R.string.internet_connection), lastToast());

        // No tone to play: the screen goes back to idle and frees the player, so the next tap plays again.
        play.findViewById(R.id.btnPlay).performClick();
        play.findViewById(R.id.btnPlay).performClick();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
