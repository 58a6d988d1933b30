/*
 * Small stand-in for the JDBMS library, which no registry serves. An ordered list of terms, each
 * "column op value" or a nested condition, joined left to right by connector 5 (AND, the default) or
 * 6 (OR), starting from the first term's value. Operator 3: column <= value, 4: column >= value,
 * otherwise equality. An empty condition is true; a null value matches nothing.
 */
package JDBMS;

import java.util.Objects;
import java.util.Vector;

public class WhereCondition {
	private static final int AND = 5, OR = 6, LE = 3, GE = 4, EQ = 0;

	private final Vector<Object[]> terms = new Vector<Object[]>();

	public void addCondition(String col, Object val) {
		addCondition(col, val, AND, EQ);
	}

	public void addCondition(String col, Object val, int conn) {
		addCondition(col, val, conn, EQ);
	}

	public void addCondition(String col, Object val, int conn, int op) {
		terms.add(new Object[] { col, val, conn, op });
	}

	public void addCondition(WhereCondition sub) {
		addCondition(sub, AND);
	}

	public void addCondition(WhereCondition sub, int conn) {
		terms.add(new Object[] { sub, null, conn, EQ });
	}

	boolean matches(JayRecord r) {
		boolean result = true;
		for (int i = 0; i < terms.size(); i++) {
			Object[] t = terms.get(i);
			if (i == 0) {
				result = test(t, r);
			} else if ((Integer) t[2] == OR) {
				result = result || test(t, r);
			} else {
				result = result && test(t, r);
			}
		}
		return result;
	}

	private static boolean test(Object[] t, JayRecord r) {
		if (t[0] instanceof WhereCondition) {
			return ((WhereCondition) t[0]).matches(r);
		}
		Object v = t[1];
		if (v == null) {
			return false;
		}
		Object cv = r.getColumn((String) t[0]);
		int op = (Integer) t[3];
		if (op == LE) {
			return compare(cv, v) <= 0;
		}
		if (op == GE) {
			return compare(cv, v) >= 0;
		}
		if (Objects.equals(cv, v)) {
			return true;
		}
		Double a = number(cv), b = number(v);
		if ((cv instanceof Number || v instanceof Number) && a != null && b != null) {
			return a.doubleValue() == b.doubleValue();
		}
		return cv.toString().equals(v.toString());
	}

	/** Sign of column value minus value. */
	private static int compare(Object cv, Object v) {
		if (v instanceof Number || v instanceof String) {
			Double a = number(cv), b = number(v);
			if (a != null && b != null) {
				return Double.compare(a, b);
			}
		} else if (v instanceof Comparable) {
			return -((Comparable) v).compareTo(cv);
		}
		return cv.toString().compareTo(v.toString());
	}

	private static Double number(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
