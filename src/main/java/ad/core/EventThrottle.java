/*
 * Counts events per key inside a time window that opens at the key's first event, and drops keys
 * once they go over the limit. filter drives the helpers and keeps the window start, the count and
 * the blocked set for each key across calls. When a window expires, filter restarts its start time
 * and count, but the key stays in blocked.
 */
package ad.core;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Limits how often events with the same key pass through: once a key is seen
 * more than maxCount times within windowSeconds it is blocked for good.
 */
public class EventThrottle {
	public int maxCount = 10;
	public int windowSeconds = 30;

	/**
	 * Holds the time of the first event in the key's current window, not the latest one, because
	 * only recordIfAbsent writes it. secondsBetween treats this time as milliseconds.
	 */
	public final HashMap<String, Long> lastSeen = new HashMap<String, Long>();
	/**
	 * Counts events in the current window. A missing entry reads as zero through getCount.
	 */
	public final HashMap<String, Integer> counts = new HashMap<String, Integer>();

	public final HashSet<String> blocked = new HashSet<String>();

	public EventThrottle(int maxCount, int windowSeconds) {
		this.maxCount = maxCount;
		this.windowSeconds = windowSeconds;
	}

	public final int getCount(String key) {
		Integer curr = counts.get(key);
		return curr == null ? 0 : curr;
	}

	public final int increment(String key, int currCount) {
		currCount++;
		counts.put(key, currCount);
		return currCount;
	}

	/**
	 * Integer division truncates, so 30999 ms gives 30. With windowSeconds 30, the window resets
	 * only once at least 31000 ms have passed.
	 */
	public final long secondsBetween(long aMillis, long bMillis) {
		return (aMillis - bMillis) / 1000;
	}

	/**
	 * For a key with no stored start, this returns the event's own time, so the gap computed in
	 * filter is zero.
	 */
	public final long getLastTime(Event event) {
		Long last = lastSeen.get(event.getKey());
		return last == null ? event.getTime() : last;
	}

	public final void recordIfAbsent(String key, long currTime) {
		if (!lastSeen.containsKey(key)) {
			lastSeen.put(key, currTime);
		}
	}

	public synchronized Event filter(Event event) {
		if (event == null)
			return null;

		String key = event.getKey();
		long currTime = event.getTime();
		long lastTime = getLastTime(event);

		recordIfAbsent(key, currTime);

		// the window has passed: start counting this key afresh
		if (secondsBetween(currTime, lastTime) > windowSeconds) {
			// Removing and then re-recording moves the window start to this event. Removing the
			// count makes getCount return zero.
			lastSeen.remove(key);
			recordIfAbsent(key, currTime);
			counts.remove(key);
		}

		// This check comes after the reset, so a new window never unblocks a key, and blocked keys
		// are not counted.
		if (blocked.contains(key)) {
			return null;
		}

		int currCount = getCount(key);

		currCount = increment(key, currCount);

		// With maxCount 10, events 1 to 10 in a window are returned as is. The 11th returns a
		// ThrottledEvent and blocks the key, and each later event for it returns null.
		if (currCount > maxCount) {
			blocked.add(event.getKey());
			return new ThrottledEvent("too_many_events", key, "", "");
		}

		return event;
	}
}
