package com.crashlog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsavik.telecom.commonclasses.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to a file under the app's own storage
 * (files dir + AppConstants.LOG_DIR), then hands the exception on to the handler that was the
 * default before the screens installed theirs.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler(Activity activity) {
		context = activity.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen installs a new one on create: chain to the first handler, not to another log.
		previousHandler = current instanceof ExceptionHandler ? ((ExceptionHandler) current).previousHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		File logDir = new File(context.getFilesDir() + AppConstants.LOG_DIR);
		logDir.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(logDir, "crash_" + System.currentTimeMillis() + ".txt"));
			writer.write(stackTrace.toString());
			writer.close();
		} catch (IOException e) {
			Log.e(AppConstants.TAG, "Crash log not written", e);
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, exception);
		}
	}
}
