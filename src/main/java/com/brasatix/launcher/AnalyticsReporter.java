/*
 * Static helpers that report events and errors to u and to the log. startSession reads the
 * device's android_id once into a static cache and hands it to u.b between two u.a calls;
 * endSession passes the context to u.a. Each track method passes a fixed event name and a small
 * string map to u.a, with intents summarized by describeIntent. logException logs a full trace and
 * sends a compact one, and installExceptionHandler routes uncaught exceptions to it.
 */
package com.brasatix.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.lanveto.framework.FrameworkInfo;
import com.brasatix.launcher.util.Logger;
import com.flurry.android.u;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {

	private static String androidId = null;
	
	public static void startSession(Context context) {
		u.a();
		if (androidId == null) {
			androidId = Settings.System.getString(context.getContentResolver(), "android_id");
		}
		u.b(androidId);
		u.a(context, "YOUR_FLURRY_API_KEY");
	}

	public static void endSession(Context context) {
		u.a(context);
	}
	
	/**
	 * A launcher main intent with a component is reduced to the component's short form, a package
	 * and class pair; anything else, including such an intent without a component, is serialized
	 * in full by toUri(0).
	 */
	private static String describeIntent(Intent intent) {
		if (Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
			ComponentName componentName = intent.getComponent();
			if (componentName != null) {
				return componentName.toShortString();
			}
		}
		return intent.toUri(0);
	}
	
	public static void logException(String message, Throwable throwable) {
		StackTraceElement[] elements = throwable.getStackTrace();
		Formatter formatter = new Formatter();
		formatter.format("%s\n", throwable.toString());
		for (StackTraceElement stackTraceElement : elements) {
			formatter.format("%s\n\n", stackTraceElement.toString());
		}			
		Logger.println(Log.ERROR, "iPhoneLauncher", formatter.toString());

		formatter = new Formatter();
		formatter.format("%s\n", throwable.toString());
		// frames outside the known packages are collapsed after the first one
		int line = 0;
		for (StackTraceElement stackTraceElement : elements) {

			String className = stackTraceElement.getClassName();
			String methodName = stackTraceElement.getMethodName();
			Integer lineNumber = stackTraceElement.getLineNumber();

			// Known prefixes are this class's package, the package of com.badlogic.gdx.a_2 and the
			// package of FrameworkInfo; a matching frame is written after its prefix index i.
			String[] prefixes = new String[] { AnalyticsReporter.class
					.getPackage().getName(), com.badlogic.gdx.a_2.class
					.getPackage().getName(), FrameworkInfo.class.getPackage().getName()};

			int i = 0;				
			for (; i < prefixes.length; ++i) {
				if (className.startsWith(prefixes[i])) {
					break;
				}
			}

			// Example: frames com.brasatix.launcher.X.run, java.lang.Thread.run, a.B.c and d.E.f
			// give 0.X.run|java.lang.Thread.run|...| with the last frame dropped; cutting the
			// prefix leaves the class's leading dot after the index.
			if (i < prefixes.length) {
				formatter.format("%d%s.%s|", i, className.substring(prefixes[i].length()), methodName, lineNumber);
				line = 0;
			} else {
				if (line == 0) {
					formatter.format("%s.%s|", className, methodName, lineNumber);
				} else if (line == 1){
					formatter.format("...|");					
				}
				line++;
			}
		}

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("title", message);
		parameters.put("exception", formatter.toString());
		u.a("Exception", parameters);
		Logger.println(Log.DEBUG, "iPhoneLauncher", formatter.toString());

	}

	public static void logErrorMessage(String message, String info) {
		Log.e("iPhoneLauncher", "onError: " + message + ", " + info);

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("title", message);
		// A null info is left out of the map rather than sent as a value.
		if (info != null) {
			parameters.put("message", info);
		}
		u.a("Exception", parameters);
	}
	
	public static void logError(String message) {
		logErrorMessage(message, null);
	}
	
	public static final Thread.UncaughtExceptionHandler exceptionHandler = new UncaughtExceptionLogger();
	
	public static void installExceptionHandler() {
		// The chained handler captures whatever default handler is set at this moment, so calling
		// this twice makes each uncaught exception get reported twice.
		Thread.setDefaultUncaughtExceptionHandler(new ChainedExceptionHandler());
	}

	public static void trackIconUpdate(int current, int total) {
		Map<String, String> parameters = new HashMap<String, String>();
		// The message reads as current over total, for example 3 and 10 give "3 / 10".
		parameters.put("message", String.format("%1$d / %2$d", current, total));
		u.a("UpdateIcons", parameters);		
	}

	public static void trackLaunch(Intent value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("intent", describeIntent(value));
		u.a("Launch", parameters);
	}

	public static void trackLaunchHiddenApp(Intent value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("intent", describeIntent(value));
		u.a("LaunchHiddenApp", parameters);
	}

	public static void trackUninstall(Intent value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("intent", describeIntent(value));
		u.a("Uninstall", parameters);
	}
	
	public static void trackEnterEditMode() {
		u.a("EnterEditMode");
	}
	
	public static void trackAddShortcut(Intent value) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("intent", describeIntent(value));
		u.a("AddShortcut", parameters);
	}
	
	public static void trackEmailUs(String message) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("title", message);
		u.a("EmailUS", parameters);
	}
}
