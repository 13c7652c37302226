/*
 * Exercises the dedicate and delete-dedication screens against the backend stub and a fake
 * contacts cursor. The test registers a device, lets Splash load the user, marks a tone paid and
 * dedicates it to one number directly on the backend, so the contact list must leave that number
 * out. It then dedicates the tone to a checked contact, checks the SMS intent and the backend
 * record, and removes a dedication on the delete screen. The rows and check helpers make the list
 * lay out its children, because reading texts and clicking checkboxes both need real row views.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

/** Dedicating a paid tone to the device's contacts, and removing a dedication. */
public class DedicateTest extends AppTestBase {

    @Test
    public void dedicateToContactThenRemove() throws Exception {
        String userId = registeredDevice();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for Splash to move on ensures the backend holds the user before its record is
        // changed.
        idleUntil("the user's record", () -> shadowOf(splash).getNextStartedActivity() != null);
        BackendServer.User user = backend.users.get(userId);
        user.paid.add("101");
        // Made through the backend rather than the screen, so the screen opens with one dedication
        // already in place.
        post("dedicatetone", "userID", userId, "categoryToneMapID", "101", "friend_mobile", "0790000002");
        // The tone code is read from the backend, so the SMS body below is checked without writing
        // the code out.
        String toneCode = post("tonedetails", "userID", userId, "categoryToneMapID", "101")
                .getJSONArray("results").getJSONObject(0).getString("toneCode");
        // The screen reads its contacts from this cursor, registered for the phone content URI;
        // its columns are id, name and number.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        contacts.setResults(new Object[][]{{"1", "Alice", "0790000001"}, {"2", "Bob", "0790000002"}, {"3", "Carl", "0790000003"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);

        // As the tabs, the play screen and the push screen open it for a paid tone.
        DedicatedNoActivity dedicate = Robolectric.buildActivity(DedicatedNoActivity.class,
                new Intent().putExtra("toneCode", toneCode).putExtra("categoryToneMapID", "101")).setup().get();
        ListView list = dedicate.findViewById(R.id.dedicatedListview);
        // The second contact's number is already dedicated, so only the first and third contacts
        // are listed, each as a name and then a number.
        idleUntil("the contacts less the dedicated number", () -> rows(list).equals(List.of("Alice", "0790000001", "Carl", "0790000003")));

        // With nothing checked the button only toasts.
        dedicate.findViewById(R.id.dedicateBtnTv).performClick();
        assertEquals(dedicate.getString(R.string.please_select_no_to_dedicate), lastToast());

        // Row 1 now holds the third contact, since the dedicated number is not listed.
        check(list, 1);
        dedicate.findViewById(R.id.dedicateBtnTv).performClick();
        idleUntil("the number to leave the list", () -> rows(list).equals(List.of("Alice", "0790000001")));
        // The SMS is started for a result, so it is read from the for-result queue.
        Intent sms = shadowOf(dedicate).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("1103", sms.getStringExtra("address"));
        assertEquals("GIFT " + toneCode + " 0790000003", sms.getStringExtra("sms_body"));
        // Two dedications: the one made through the backend and this one.
        assertEquals(2, user.dedications.size());
        shadowOf(dedicate).receiveResult(sms, Activity.RESULT_OK, null);
        assertEquals("Tone dedicated", lastToast());

        dedicate.findViewById(R.id.deleteDedicateNo).performClick();
        DeleteDedicatedNoActivity delete = next(dedicate, DeleteDedicatedNoActivity.class);
        ListView dedicated = delete.findViewById(R.id.dedicatedListview);
        // Four texts mean two rows of name and number; their order is not assumed.
        idleUntil("the dedicated numbers", () -> rows(dedicated).size() == 4);
        assertTrue(rows(dedicated).containsAll(List.of("Bob", "0790000002", "Carl", "0790000003")));
        delete.findViewById(R.id.dedicateBtnTv).performClick();
        assertEquals(delete.getString(R.string.please_select_no_to_dedicate), lastToast());

        // Each row gives two texts, so halving the index of the name gives its row.
        int carl = rows(dedicated).indexOf("Carl") / 2;
        check(dedicated, carl);
        delete.findViewById(R.id.dedicateBtnTv).performClick();
        idleUntil("Carl to leave the list", () -> rows(dedicated).equals(List.of("Bob", "0790000002")));
        assertEquals("Dedication removed", lastToast());
        // Only the dedication made through the backend remains.
        assertEquals(1, user.dedications.size());
        assertEquals("0790000002", user.dedications.values().iterator().next().friendMobile);
    }

    /** The names and numbers the list shows, row by row. */
    private static List<String> rows(ListView list) {
        List<String> shown = new ArrayList<>();
        if (list.getAdapter() != null) {
            // populateItems makes the ListView create its child views, so getChildAt returns rows.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                texts(list.getChildAt(i), shown);
            }
        }
        return shown;
    }

    private static void check(ListView list, int row) {
        // The children must be laid out before a row's checkbox can be found and clicked.
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBoxDedicated)).performClick();
    }
}
