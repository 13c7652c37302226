// Stand-in for the GCM client library's registrar: registration state in its own SharedPreferences file.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "gcm_registrar";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ComponentName service(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    /** The push host is this stand-in itself, present on every device. */
    public static void checkDevice(Context context) {
    }

    /** Throws when the app's manifest does not declare the service that receives the push host's intents. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(service(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service not declared in the manifest: " + service(context).getClassName());
        }
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString("registration_id", registrationId).apply();
    }

    /** Answers as the push host would: a registration intent with a new id for this install, sent to the app's service. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setComponent(service(context));
        intent.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("on_server", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("on_server", flag).apply();
    }

    /** Nothing to release: this stand-in registers no receivers. */
    public static void onDestroy(Context context) {
    }
}
