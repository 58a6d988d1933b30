/*
 * Small stand-in for the JDBMS library, which no registry serves. One row: its values in column
 * order, read by column name (any case) or 0-based index; an unknown column reads as "<ERROR>".
 */
package JDBMS;

import java.util.Vector;

public class JayRecord {
	final Vector<Object> values;
	Vector<String> columns;

	public JayRecord(Vector<?> values) {
		this.values = new Vector<Object>(values);
	}

	public Object getColumn(String name) {
		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).equalsIgnoreCase(name)) {
					return getColumn(i);
				}
			}
		}
		return "<ERROR>";
	}

	public Object getColumn(int index) {
		return index >= 0 && index < values.size() ? values.get(index) : "<ERROR>";
	}

	public Vector<Object> getRecord() {
		return new Vector<Object>(values);
	}
}
