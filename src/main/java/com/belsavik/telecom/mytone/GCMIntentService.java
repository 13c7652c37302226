/*
 * Receives GCM push events and turns them into system notifications. A message's "data" extra is
 * parsed as JSON into the class's static fields, and an AsyncTask downloads the promotion image
 * off the main thread. When the download finishes, setCustomViewNotification reads those fields
 * and the stored language to build a tap intent to NotificationDetailsActivity with HomeActivity
 * as its parent, then posts under ID 0, using the image as the expanded view when it loaded.
 * Registration stores the token in AppController.DEVICE_TOKEN and marks the device as registered
 * on the server. Deleted-message notices post a plain alert under notifyID instead.
 */
package com.belsavik.telecom.mytone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.welleza.gcm.GcmCommonUtilities;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Used only by the deleted-messages alert, so each new alert replaces the previous one; push
     * notifications use ID 0 and never collide with it.
     */
    public static final int notifyID = 9001;
    private static NotificationManager mNotificationManager;
    /**
     * Static so the payload parsed in getNotification is still there when the AsyncTask finishes;
     * they hold only the latest message and are read at post time, not when the message arrived.
     */
    private static String type = "";
    private static String id = "";
    private static String title = "";
    private static String image = "";
    private static String promotion_text = "";
    private static String category_id = "";
    private static String tone_id = "";
    private static String categoryEngName = "";
    private static String categoryArbName = "";
    private static String toneEngName = "";
    private static String toneArbName = "";
    /**
     * Refreshed from preferences on each message; "1" picks English names and "2" Arabic ones.
     */
    private static String language = "";
    private static String choseCategory = "";

    /**
     * {@link GCMIntentService} constructor.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Method called on device registration
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.w("MY_TONE", "Device registered: regId = " + registrationId);
        GcmCommonUtilities.displayMessage(context, "Your device registred with GCM");
        // Kept in AppController.DEVICE_TOKEN for use elsewhere in the app.
        AppController.DEVICE_TOKEN = registrationId;
        GCMRegistrar.setRegisteredOnServer(context, true);
    }


    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.w("MY_TONE", "Device unregistered");
        GCMRegistrar.setRegisteredOnServer(context, false);
    }


    @Override
    protected void onMessage(Context context, Intent intent) {
        // The payload arrives as a JSON string in the "data" extra. The language is read before
        // getNotification because the notification builder reads this static copy.
        String msg = intent.getExtras().getString("data");
        Log.w("MY_TONE", "Received message" + msg);
        language = SharedPreferencesHelper.getLanguage(context);
        GcmCommonUtilities.displayMessage(context, msg);

        getNotification(msg);
    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.w("MY_TONE", "Received deleted messages notification");
        // gcm_deleted is a format string filled with the count of discarded messages.
        String message = getString(R.string.gcm_deleted, total);
        GcmCommonUtilities.displayMessage(context, message);

        sendNotification(message);

    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.w("MY_TONE", "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.w("MY_TONE", "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    private void getNotification(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            // getString throws for any absent key, so a message missing any one of these twelve
            // fields shows no notification, and the catch only logs it.
            image = object.getString("image");
            tone_id = object.getString("tone_id");
            category_id = object.getString("category_id");
            id = object.getString("id");
            title = object.getString("title");
            type = object.getString("type");
            promotion_text = object.getString("promotion_text");
            categoryEngName = object.getString("categoryEngName");
            categoryArbName = object.getString("categoryArbName");
            toneEngName = object.getString("toneEngName");
            toneArbName = object.getString("toneArbName");
            choseCategory = object.getString("choose_category");
            Log.w("MY_TONE", object.toString());

            // Parameters are positional: title, message text, then image URL.
            new sendNotification(getApplicationContext()).execute(title, promotion_text, image);

        } catch (Exception e) {
            Log.w("MY_TONE", "Push message not shown: " + e);
        }

    }

    private Notification setCustomViewNotification(Bitmap bitmap, String title, String msg) {

        Intent resultIntent = new Intent(this, NotificationDetailsActivity.class);
        // Type "1" opens a category and "2" a tone; language "1" uses English names and "2"
        // Arabic. Any other pair opens NotificationDetailsActivity with no extras. For example,
        // type "2" with language "2" sends choose_category, tone_id, searchTypeTone "1" and
        // toneArbName as categoryName.
        if (type.equalsIgnoreCase("1") && language.equalsIgnoreCase("1")) {
            resultIntent.putExtra("categoryId", category_id);
            resultIntent.putExtra("categoryName", categoryEngName);
        } else if (type.equalsIgnoreCase("2") && language.equalsIgnoreCase("1")) {
            resultIntent.putExtra("choseCategory", choseCategory);
            resultIntent.putExtra("toneId", tone_id);
            resultIntent.putExtra("searchTypeTone", "1");
            resultIntent.putExtra("categoryName", toneEngName);
        } else if (type.equalsIgnoreCase("1") && language.equalsIgnoreCase("2")) {
            resultIntent.putExtra("categoryId", category_id);
            resultIntent.putExtra("categoryName", categoryArbName);
        } else if (type.equalsIgnoreCase("2") && language.equalsIgnoreCase("2")) {
            resultIntent.putExtra("choseCategory", choseCategory);
            resultIntent.putExtra("toneId", tone_id);
            resultIntent.putExtra("searchTypeTone", "1");
            resultIntent.putExtra("categoryName", toneArbName);
        }

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your application to the Home screen.
        Notification mNotification;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(HomeActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras match, so a
        // later push overwrites the extras in the pending intent that earlier notifications still
        // hold.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Without an image only the standard notification is built. With one, a custom layout
        // showing the bitmap and title becomes the expanded view, while the collapsed view keeps
        // the app name and message.
        if (bitmap == null) {
            mNotification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(msg)
                    .build();
        } else {
            RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.notification_layout);
            rv.setImageViewBitmap(R.id.notificationIV, bitmap);
            rv.setTextViewText(R.id.notificationPromotionTitle, title);

            mNotification = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(msg)
                    .build();

            mNotification.bigContentView = rv;
        }
        return mNotification;
    }

    private int getNotificationIcon() {
        // Picks notification_icon on API 21 and above and the launcher icon below that.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.ic_launcher;
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        // FLAG_ONE_SHOT lets this pending intent fire once; it opens HomeActivity with no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, HomeActivity.class), PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setContentTitle("Alert")
                .setContentText("You've received new message.")
                .setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Replaces the fixed text set above, so the body shown is msg.
        mBuilder.setContentText(msg);
        mBuilder.setAutoCancel(true);
        notificationManager.notify(notifyID, mBuilder.build());
    }

    /**
     * Downloads the image on a background thread, and onPostExecute posts the notification on the
     * main thread. Title and message are kept in fields so onPostExecute can use them.
     */
    private class sendNotification extends AsyncTask<String, Void, Bitmap> {

        Context ctx;
        String title;
        String message;

        public sendNotification(Context context) {
            super();
            this.ctx = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            title = params[0];
            message = params[1];

            try {
                // An empty or malformed image URL, an I/O failure, or data BitmapFactory can't
                // decode all yield null, which falls back to the text-only notification.
                URL url = new URL(params[2]);
                InputStream in = (InputStream) url.getContent();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even if decoding throws.
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Notification mNotification = new Notification();

                mNotification = setCustomViewNotification(result, title, message);
                // The default flags are added after building, so push notifications use the
                // default light, vibration and sound.
                mNotification.defaults |= Notification.DEFAULT_LIGHTS;
                mNotification.defaults |= Notification.DEFAULT_VIBRATE; //Set up vibrate
                mNotification.defaults |= Notification.DEFAULT_SOUND;  //Add sound
                // Fixed ID 0: each push replaces the previous push notification, while the
                // deleted-messages alert under notifyID stays separate.
                mNotificationManager.notify(0, mNotification);
            } catch (Exception e) {
                // Failures here are only printed, leaving no notification.
                e.printStackTrace();
            }
        }
    }
}
