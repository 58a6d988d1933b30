/*
 * Orders strings naturally by splitting them into runs of digits and runs of non-digits, comparing
 * digit runs as numbers and other runs as text.
 */
package com.selsavik.util;

import java.util.Comparator;

public class AlphanumComparator implements Comparator {
	private final boolean isDigit(char ch) {
		// Only the ASCII digits 0 to 9 count.
		return ch >= 48 && ch <= 57;
	}

	/**
	 * Returns the run of only digits or only non-digits starting at marker.
	 **/
	private final String getChunk(String s, int slength, int marker) {
		StringBuilder chunk = new StringBuilder();
		char c = s.charAt(marker);
		chunk.append(c);
		marker++;
		if (isDigit(c)) {
			while (marker < slength) {
				c = s.charAt(marker);
				if (!isDigit(c)) break;
				chunk.append(c);
				marker++;
			}
		} else {
			while (marker < slength) {
				c = s.charAt(marker);
				if (isDigit(c)) break;
				chunk.append(c);
				marker++;
			}
		}
		return chunk.toString();
	}

	public int compare(Object o1, Object o2) {

		if (!(o1 instanceof String) || !(o2 instanceof String)) {
			// Anything that is not a String compares equal to everything.
			return 0;
		}

		String s1 = (String) o1;
		String s2 = (String) o2;
		
		int thisMarker = 0;
		int thatMarker = 0;
		int s1Length = s1.length();
		int s2Length = s2.length();

		while (thisMarker < s1Length && thatMarker < s2Length) {
			String thisChunk = getChunk(s1, s1Length, thisMarker);
			thisMarker += thisChunk.length();

			String thatChunk = getChunk(s2, s2Length, thatMarker);
			thatMarker += thatChunk.length();

			// If both chunks contain numeric characters, sort them numerically
			int result = 0;
			if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
				// Simple chunk comparison by length.
				int thisChunkLength = thisChunk.length();
				// A longer digit run is the bigger number: "file9" against "file10" gives 1 minus
				// 2, negative. Leading zeros add length, so "007" sorts after "8".
				result = thisChunkLength - thatChunk.length();
				// If equal, the first different number counts
				if (result == 0) {
					for (int i = 0; i < thisChunkLength; i++) {
						result = thisChunk.charAt(i) - thatChunk.charAt(i);
						if (result != 0) {
							return result;
						}
					}
				}
			} else {
				result = thisChunk.compareTo(thatChunk);
			}

			if (result != 0)
				return result;
		}

		// All chunks matched, so the shorter string comes first.
		return s1Length - s2Length;
	}

}
