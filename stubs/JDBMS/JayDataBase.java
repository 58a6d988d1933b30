/*
 * Small stand-in for the JDBMS library, which no registry serves. A database: its tables by name
 * and its date; select filters a table's rows with a WhereCondition into a fresh JayTable.
 */
package JDBMS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class JayDataBase {
	private final Hashtable<String, JayTable> tables = new Hashtable<String, JayTable>();
	private String date = "";

	static JayDataBase load(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("Cannot open database " + dir);
		}
		Arrays.sort(files);
		JayDataBase db = new JayDataBase();
		for (File f : files) {
			String n = f.getName();
			if (n.equals("date.txt")) {
				List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
				db.date = lines.isEmpty() ? "" : lines.get(0).trim();
			} else if (n.endsWith(".txt") && f.isFile()) {
				String tn = n.substring(0, n.length() - 4);
				db.tables.put(tn, JayTable.read(tn, Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)));
			}
		}
		return db;
	}

	void save(File dir) throws IOException {
		dir.mkdirs();
		for (JayTable t : tables.values()) {
			Files.write(new File(dir, t.name + ".txt").toPath(), t.write(), StandardCharsets.UTF_8);
		}
		if (!date.isEmpty()) {
			Files.write(new File(dir, "date.txt").toPath(), Arrays.asList(date), StandardCharsets.UTF_8);
		}
	}

	/** The rows of table matching where (null or empty: all); column is ignored, whole rows are returned. */
	public JayTable select(String column, String table, WhereCondition where) {
		JayTable t = tables.get(table);
		if (t == null) {
			return new JayTable(table, new Vector<String>(), new Vector<String>());
		}
		JayTable result = new JayTable(t.name, t.columns, t.types);
		for (JayRecord r : t.records) {
			if (where == null || where.matches(r)) {
				result.records.add(r);
			}
		}
		return result;
	}

	public Hashtable<String, JayTable> getTables() {
		return tables;
	}

	public JayTable getTable(String name) {
		return tables.get(name);
	}

	/** An empty table whose columns all hold Strings. */
	public void createTable(String name, Vector<?> columnNames) {
		Vector<String> cols = new Vector<String>();
		Vector<String> types = new Vector<String>();
		for (Object c : columnNames) {
			cols.add(c.toString());
			types.add("String");
		}
		tables.put(name, new JayTable(name, cols, types));
	}

	public String getDate() {
		return date;
	}
}
