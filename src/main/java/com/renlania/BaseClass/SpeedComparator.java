package com.renlania.BaseClass;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders servers by their measured "averageSpeed" (average round trip in ms), fastest first.
 * Entries without a parsable value come last.
 */
public class SpeedComparator implements Comparator<Map<String, String>> {

	public SpeedComparator() {
	}

	@Override
	public int compare(Map<String, String> a, Map<String, String> b) {
		return Double.compare(speed(a), speed(b));
	}

	private static double speed(Map<String, String> server) {
		try {
			return Double.parseDouble(server.get("averageSpeed"));
		} catch (RuntimeException e) {
			return Double.POSITIVE_INFINITY;
		}
	}
}
