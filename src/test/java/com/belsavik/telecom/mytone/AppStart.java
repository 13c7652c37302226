package com.belsavik.telecom.mytone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric hosts the app on a new device against the backend stand-in. It launches
 * what the launcher would, follows each screen the app opens and prints the texts it shows, and
 * ends on the registration screen with its countries loaded. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        newDevice();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        show(screen);
        while (!(screen instanceof RegistrationActivity)) {
            final Activity from = screen;
            final Intent[] started = new Intent[1];
            idleUntil("the next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
            screen = Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
                    .asSubclass(Activity.class), started[0]).setup().get();
            show(screen);
        }
        final Spinner countries = screen.findViewById(R.id.countrySpinner);
        idleUntil("the countries", () -> countries.getCount() > 1);
        show(screen);
    }

    private static void show(Activity screen) {
        List<String> shown = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), shown);
        System.out.println(screen.getClass().getSimpleName() + ": " + shown);
    }
}
