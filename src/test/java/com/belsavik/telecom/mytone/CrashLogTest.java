/*
 * Checks the app's crash handler: a capturing handler is made the JVM default before the app
 * starts, the registration screen is reached, and an exception is sent through whatever default
 * handler is then installed. That exception must be written as a single log file starting with its
 * message and holding its stack trace, and then be passed on to the capturing handler.
 */
package com.belsavik.telecom.mytone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belsavik.telecom.commonclasses.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** An uncaught exception on a screen is logged under the app's files dir. */
public class CrashLogTest extends AppTestBase {

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // Installed before Splash runs so that the app's handler finds this one as the handler to
        // pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            newDevice();
            RegistrationActivity screen = next(Robolectric.buildActivity(SplashActivity.class).setup().get(),
                    RegistrationActivity.class);
            RuntimeException crash = new IllegalStateException("crash on the registration screen");
            // Calls the default the app installed, which has by now replaced the capturing
            // handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            File[] logs = new File(screen.getFilesDir() + AppConstants.LOG_DIR).listFiles();
            assertNotNull(logs);
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(log, log.startsWith("java.lang.IllegalStateException: crash on the registration screen"));
            assertTrue(log, log.contains("at " + getClass().getName()));
            assertSame(crash, handedOn[0]);
        } finally {
            // Puts the JVM's handler back so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        }
    }
}
