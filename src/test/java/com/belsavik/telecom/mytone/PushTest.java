/*
 * Delivers push messages to GCMIntentService as the push host would, then reads the posted
 * notification, fires its content intent and builds the NotificationDetailsActivity it opens.
 * message() builds the payload, deliver() posts it and returns the notification, and tap() opens
 * the screen the notification leads to. signedIn registers a device and runs SplashActivity, so
 * the user's record exists while no Home screen is made. The list and player on the push screen
 * are then checked, including the player's buy, favourite and default actions.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welleza.fcm.MyFirebaseInstanceIDService;
import com.welleza.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

/** Push and the push token, and the player actions on the push screen. */
public class PushTest extends AppTestBase {

    static {
        // As on Android, URLConnection.getContent() gives the stream whatever the type; the JVM's
        // own image handlers would give an ImageProducer instead.
        try {
            // A JVM accepts setContentHandlerFactory only once and throws an Error on a second
            // call, which the catch absorbs.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws java.io.IOException {
                    // Every content type gets the raw stream, so a picture download reads bytes.
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier class in this JVM
        }
    }

    @Test
    public void tonePushOpensThePromotedTone() throws Exception {
        signedIn();
        // A real PNG is written to a temp file, so the push's picture is a file: URI that can be
        // read. The 6 by 4 size lets the bitmap's width of 6 be checked.
        File picture = File.createTempFile("push", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Type "2" is a tone push for category 1 and tone 3, which message() names Pop and Golden
        // Hour.
        Notification n = deliver(message("2", "Tone of the day", picture.toURI().toString(), "1", "3"));
        // The notification's title is "MyTone" and its text is the promotion text. The message's
        // own title appears only in the big view.
        assertEquals("MyTone", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Applying the RemoteViews inflates the expanded layout so its views can be inspected.
        View big = n.bigContentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Tone of the day", ((TextView) big.findViewById(R.id.notificationPromotionTitle)).getText().toString());
        assertEquals(6, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.notificationIV)).getDrawable()).getBitmap().getWidth());
        NotificationDetailsActivity tone = tap(n);
        assertEquals("Golden Hour", ((TextView) tone.findViewById(R.id.toneItemTitleBrowse)).getText().toString());
        // The list must hold only the promoted tone, and the player must show it.
        idleUntil("the promoted tone", () -> names(tone).equals(List.of("Golden Hour")) && playerShows(tone, "Golden Hour"));
    }

    @Test
    public void categoryPushWithoutPictureOpensTheCategory() throws Exception {
        signedIn();
        // A picture that cannot be fetched leaves the plain notification.
        Notification n = deliver(message("1", "Classical pick", "file:/nonexistent/picture", "2", ""));
        assertEquals("Half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // When the picture can't be fetched, no expanded view is set.
        assertNull(n.bigContentView);
        NotificationDetailsActivity category = tap(n);
        assertEquals("Classical", ((TextView) category.findViewById(R.id.toneItemTitleBrowse)).getText().toString());
        idleUntil("the category's tones", () -> names(category).equals(List.of("Violin Dawn", "Piano Steps",
                "Oud Evening", "Quiet Garden", "Silver Moon", "Desert Wind")) && playerShows(category, "Violin Dawn"));
        assertListRoom(category.findViewById(R.id.sortingLiBrowse), category.findViewById(R.id.toneItemListViewBrowse));
    }

    @Test
    public void aChosenToneStaysInThePushPlayerWhileMorePagesCome() throws Exception {
        signedIn();
        // For type "1", message() names the category Classical, so the name is overridden to match
        // category 1.
        NotificationDetailsActivity pop = tap(deliver(message("1", "Pop pick", "", "1", "").put("categoryEngName", "Pop")));
        ListView list = pop.findViewById(R.id.toneItemListViewBrowse);
        idleUntil("the first page and the player", () -> BrowseTest.column(list, R.id.toneName).size() == BackendServer.PAGE_SIZE
                && playerShows(pop, BrowseTest.column(list, R.id.toneName).get(0)));
        String chosen = BrowseTest.column(list, R.id.toneName).get(3);
        BrowseTest.row(list, 3).findViewById(R.id.toneItemLi).performClick();
        idleUntil("the chosen row in the player", () -> playerShows(pop, chosen));
        // Each poll scrolls to the last row, which brings the next page, until all 11 rows have
        // arrived.
        idleUntil("all 11 Pop tones", () -> {
            list.setSelection(list.getCount() - 1);
            return BrowseTest.column(list, R.id.toneName).size() == 11;
        });
        // Checked over time, so a later page that reset the player fails.
        holdsFor("the chosen row in the player", () -> playerShows(pop, chosen));
    }

    @Test
    public void playerActionsOnPushScreenWithoutHome() throws Exception {
        BackendServer.User user = backend.users.get(signedIn());
        HomeActivity.homeActivity = null; // a push opens this screen with no home screen made in this run
        NotificationDetailsActivity screen = tap(deliver(message("2", "Tone of the day", "", "1", "3")));
        idleUntil("the player", () -> playerShows(screen, "Golden Hour"));

        List<MediaPlayer> players = BrowseTest.audio("t3.mp3");
        screen.findViewById(R.id.playStopIvPlayer).performClick();
        idleUntil("the tone to play", () -> players.get(0).isPlaying());
        screen.findViewById(R.id.playStopIvPlayer).performClick();
        // The second click must release the player: the END state is reached only after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        screen.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite on", () -> "Added to favourites".equals(lastToast()));
        // "104" is the map id the backend holds for Golden Hour in this push's category.
        assertTrue(user.favourites.contains("104"));
        screen.findViewById(R.id.favoriteTrPlayer).performClick();
        idleUntil("favourite off", () -> "Removed from favourites".equals(lastToast()));
        assertTrue(user.favourites.isEmpty());

        screen.findViewById(R.id.setDefaultTrPlayer).performClick();
        assertEquals(screen.getString(R.string.purchase_before_default_message), lastToast());

        screen.findViewById(R.id.buyTrPlayer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Buy is started for a result here, which is why it is read with
        // getNextStartedActivityForResult and answered by receiveResult.
        Intent sms = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1104", sms.getDataString());
        assertEquals("BUY 70003", sms.getStringExtra("sms_body"));
        shadowOf(screen).receiveResult(sms, Activity.RESULT_OK, null);
        idleUntil("the purchase answer", () -> screen.getString(R.string.buyToneSuccess).equals(lastToast()));
        // Sending the SMS does not make the tone paid on the backend.
        assertTrue(user.paid.isEmpty());

        user.paid.add("104"); // the operator confirms the payment
        screen.findViewById(R.id.setDefaultTrPlayer).performClick();
        // peek leaves the intent queued, so the next line can take it.
        idleUntil("the default SMS", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        sms = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("1102", sms.getStringExtra("address"));
        assertEquals("SET 70003", sms.getStringExtra("sms_body"));
        // The backend already holds the default before the SMS result is returned.
        assertEquals("104", user.defaultTone);
        shadowOf(screen).receiveResult(sms, Activity.RESULT_OK, null);
        assertEquals("Default tone set", lastToast());
    }

    @Test
    public void withoutTheToneDetailsThePushPlayerAsksForATone() throws Exception {
        signedIn();
        Notification n = deliver(message("2", "Tone of the day", "", "1", "3"));
        NotificationDetailsActivity screen;
        // The backend answers one request at a time: held, it answers the list once the device is
        // offline, so the tone's details can't be fetched.
        synchronized (backend) {
            screen = tap(n);
            offline(screen);
        }
        // The player panel is shown even without details, and the toast reports that there is no
        // connection.
        idleUntil("the player without details", () -> screen.findViewById(R.id.playerLiBrowse).getVisibility() == View.VISIBLE
                && screen.getString(R.string.internet_connection).equals(lastToast()));

        playerLinksAskForATone(screen);
    }

    @Test
    public void refreshedTokenGoesWithHomesPreregistration() throws Exception {
        MyFirebaseInstanceIDService.refreshedToken = null; // no token until the host refreshes it
        // The service is started while no token exists.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        home();
        BackendServer.User user = backend.users.get(SharedPreferencesHelper.getUserID(RuntimeEnvironment.getApplication()));
        String token = FirebaseInstanceId.getInstance().getToken();
        // Right after Home, the backend holds "t", not the refreshed token.
        assertEquals("t", user.deviceToken);
        // Moves the main looper's clock on six seconds, so work delayed by up to that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil("the token on the backend", () -> token.equals(user.deviceToken));
    }

    /** A registered device whose launch stored the user's record; returns the user id. No home screen is made. */
    private static String signedIn() throws Exception {
        String userId = registeredDevice();
        // Splash starting its next screen marks the user's record as stored. The intent is
        // consumed and its activity is never built, so no Home exists.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the user's record", () -> shadowOf(splash).getNextStartedActivity() != null);
        return userId;
    }

    private static JSONObject message(String type, String title, String image, String categoryId, String toneId) throws Exception {
        boolean tone = type.equals("2");
        // For a tone push, choose_category repeats the category id and the names are Pop and
        // Golden Hour. Other types get Classical and an empty tone name.
        return new JSONObject().put("id", "1").put("type", type).put("title", title).put("promotion_text", "Half price")
                .put("image", image).put("category_id", categoryId).put("choose_category", tone ? categoryId : "")
                .put("tone_id", toneId).put("categoryEngName", tone ? "Pop" : "Classical").put("categoryArbName", "")
                .put("toneEngName", tone ? "Golden Hour" : "").put("toneArbName", "");
    }

    /** Hands the message to the app's push service as the push host does; returns the notification it posts. */
    private static Notification deliver(JSONObject data) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first leaves only this message's notification to be read at index 0.
        nm.cancelAll();
        Robolectric.buildService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("data", data.toString())).create().startCommand(0, 1);
        idleUntil("the notification", () -> shadowOf(nm).size() > 0);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification: its content intent opens the push screen. */
    private static NotificationDetailsActivity tap(Notification n) throws Exception {
        // Sending the PendingIntent only records the start on the application's shadow. The
        // activity is then built from that intent by hand.
        n.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), started.getComponent().getClassName());
        NotificationDetailsActivity screen = Robolectric.buildActivity(NotificationDetailsActivity.class, started).setup().get();
        // Robolectric may also log the task's start as one for a result when an activity is current.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        return screen;
    }

    private static List<String> names(Activity screen) {
        ListView list = screen.findViewById(R.id.toneItemListViewBrowse);
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null) {
            // populateItems lays out the adapter's rows as children, so getChildCount counts them.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.toneName);
                // Child views without a toneName view are skipped.
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    private static boolean playerShows(Activity screen, String tone) {
        return tone.equals(((TextView) screen.findViewById(R.id.toneNameTvPlayer)).getText().toString());
    }
}
