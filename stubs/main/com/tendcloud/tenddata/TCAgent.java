// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): events are kept in
// memory in EVENTS, where a test can read them; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCAgent {

	/** One recorded onEvent call. */
	public static class Event {
		public final String eventId;
		public final String label;
		/** A copy of the map passed in, or null when none was given. */
		public final Map<String, Object> params;

		Event(String eventId, String label, Map<String, ?> params) {
			this.eventId = eventId;
			this.label = label;
			this.params = params == null ? null : new HashMap<String, Object>(params);
		}

		@Override
		public String toString() {
			return eventId + "/" + label + (params == null ? "" : params.toString());
		}
	}

	/** Every event recorded since the process started, oldest first. */
	public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

	private static volatile boolean initialized;
	private static volatile boolean reportUncaughtExceptions;

	private TCAgent() {
	}

	public static void init(Context context) {
		initialized = true;
	}

	/**
	 * Only stores the flag: unlike TalkingData, no crash reporting is set up when it is true.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
		reportUncaughtExceptions = report;
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, null);
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
		EVENTS.add(new Event(eventId, label, params));
	}
}
