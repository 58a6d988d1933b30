/*
 * Sorts a Vector in place by natural order and returns the same instance, and prints debug text to
 * standard output.
 */
package com.selsavik.wieplan.base;

import java.util.Arrays;
import java.util.Vector;

public class Helper {

	public static Vector sort(Vector in) {
		// Arrays.sort needs mutually comparable elements; mixed types throw ClassCastException
		// before the vector is cleared, so it is then left unchanged.
		Object[] o = in.toArray();
		Arrays.sort(o);
		in.clear();
		for (int i = 0; i < o.length; i++) {
			in.add(o[i]);
		}
		return in;
	}

	public static void debug(String s) {
		System.out.println(s);
	}

}
