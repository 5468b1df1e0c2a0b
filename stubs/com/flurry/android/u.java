/*
 * Stand-in for com.flurry.android.u, the entry class of the analytics SDK the launcher reports to
 * (closed and obfuscated, served by no registry; the real one sends to its servers). Only the six
 * static members AnalyticsReporter calls. It keeps sessions and events in memory, where a test can
 * read them, and writes each to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class u {
	private static final String TAG = "Analytics";

	/** Names of the events logged, in order; crashes are reported from any thread. Lock it to read both lists. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** The parameters of each event, parallel to events (empty for an event without parameters); clear both or neither. */
	public static final List<Map<String, String>> parameters =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Sessions started and not yet ended. */
	public static int openSessions;

	private u() {}

	/** Prepares a session: nothing to set up locally, so it only logs. */
	public static void a() {
		Log.d(TAG, "setup");
	}

	/** Takes the user id the real SDK reports events under; here it is only logged. */
	public static void b(String id) {
		Log.d(TAG, "user " + id);
	}

	/** Starts a session for the context. */
	public static synchronized void a(Context context, String apiKey) {
		openSessions++;
		Log.d(TAG, "session start " + context.getClass().getName());
	}

	/** Ends the context's session. */
	public static synchronized void a(Context context) {
		openSessions--;
		Log.d(TAG, "session end " + context.getClass().getName());
	}

	public static void a(String event, Map<String, String> params) {
		synchronized (events) {
			events.add(event);
			parameters.add(params);
		}
		Log.i(TAG, event + " " + params);
	}

	public static void a(String event) {
		a(event, Collections.<String, String>emptyMap());
	}
}
