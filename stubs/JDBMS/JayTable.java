/*
 * Small stand-in for the JDBMS library, which no registry serves. A table or a select result: rows
 * with a cursor. On disk, <table>.txt (UTF-8): line 1 the columns as tab-separated "name:Type"
 * (String, Integer, Float or Boolean), then one row per non-empty line, values tab-separated in
 * column order, with \t \n \r \\ escaped. Missing fields read as ""; an empty numeric field reads as 0 (false).
 */
package JDBMS;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class JayTable {
	final String name;
	final Vector<String> columns;
	final Vector<String> types;
	final Vector<JayRecord> records = new Vector<JayRecord>();
	private int cursor = 0;

	JayTable(String name, Vector<String> columns, Vector<String> types) {
		this.name = name;
		this.columns = columns;
		this.types = types;
	}

	/** The next row, or null at the end. */
	public JayRecord getNextRecord() {
		return cursor < records.size() ? records.get(cursor++) : null;
	}

	public void reset() {
		cursor = 0;
	}

	public int getRowCount() {
		return records.size();
	}

	public Vector<JayRecord> getRecords() {
		return new Vector<JayRecord>(records);
	}

	public void insert(JayRecord r) {
		r.columns = columns;
		records.add(r);
	}

	static JayTable read(String name, List<String> lines) {
		Vector<String> cols = new Vector<String>();
		Vector<String> types = new Vector<String>();
		if (!lines.isEmpty()) {
			for (String c : lines.get(0).split("\t")) {
				int i = c.lastIndexOf(':');
				cols.add(i < 0 ? c : c.substring(0, i));
				types.add(i < 0 ? "String" : c.substring(i + 1).trim());
			}
		}
		JayTable t = new JayTable(name, cols, types);
		for (int l = 1; l < lines.size(); l++) {
			if (lines.get(l).isEmpty()) {
				continue;
			}
			String[] f = lines.get(l).split("\t", -1);
			Vector<Object> v = new Vector<Object>();
			for (int c = 0; c < cols.size(); c++) {
				v.add(parse(types.get(c), c < f.length ? f[c] : ""));
			}
			t.insert(new JayRecord(v));
		}
		return t;
	}

	private static Object parse(String type, String s) {
		String n = s.trim();
		switch (type) {
		case "Integer":
			return n.isEmpty() ? Integer.valueOf(0) : Integer.valueOf(n);
		case "Float":
			return n.isEmpty() ? Float.valueOf(0f) : Float.valueOf(n);
		case "Boolean":
			return Boolean.valueOf(n);
		default:
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch == '\\' && i + 1 < s.length()) {
					char e = s.charAt(++i);
					b.append(e == 't' ? '\t' : e == 'n' ? '\n' : e == 'r' ? '\r' : e);
				} else {
					b.append(ch);
				}
			}
			return b.toString();
		}
	}

	List<String> write() {
		List<String> lines = new ArrayList<String>();
		StringBuilder b = new StringBuilder();
		for (int c = 0; c < columns.size(); c++) {
			b.append(c > 0 ? "\t" : "").append(columns.get(c)).append(':').append(types.get(c));
		}
		lines.add(b.toString());
		for (JayRecord r : records) {
			b.setLength(0);
			for (int c = 0; c < columns.size(); c++) {
				Object v = c < r.values.size() ? r.values.get(c) : null;
				String s = v == null ? "" : v.toString();
				b.append(c > 0 ? "\t" : "").append(s.replace("\\", "\\\\").replace("\t", "\\t")
						.replace("\n", "\\n").replace("\r", "\\r"));
			}
			lines.add(b.toString());
		}
		return lines;
	}
}
