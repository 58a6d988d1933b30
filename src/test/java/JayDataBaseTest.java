/*
 * Writes a catalogue folder with one terminal table and a date file before each test, then opens
 * it. The tests check selects with empty, nested and mixed conditions, comparisons across value
 * types, and access to records. They also save and reopen both a new crossref database and the
 * catalogue. numbers() returns the order numbers of the matching rows in file order, and each
 * assertion compares that list.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JDBMS.JayDBMS;
import JDBMS.JayDataBase;
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

/** The JDBMS stand-in answers queries the way the catalogue callers expect and saves what it reads. */
class JayDataBaseTest {
	@TempDir
	Path dir;
	String dbnm;
	JayDataBase db;

	@BeforeEach
	void writeCatalogue() throws Exception {
		File f = dir.resolve("wiedb").toFile();
		f.mkdirs();
		// The blank line is not a row, so the table has three rows; the escaped \t in the third
		// row is read back as a real tab.
		Files.write(new File(f, "Klemme.txt").toPath(), Arrays.asList(
				"bestellnummer:String\ttyp:String\tbemessungsspannung:Integer\tmin_quer_fein:Float\tmax_quer_fein:Float\tmin_quer_ul:String\tmontagerichtung:Boolean",
				"01\tWK 4\t500\t0.5\t4.0\t26\ttrue",
				"02\tWK 10\t800\t1.5\t10.0\t20\tfalse",
				"",
				"03\tWKN 4\\tN\t400\t0.2\t2.5\t24\ttrue"), StandardCharsets.UTF_8);
		// The date is padded with spaces; getDate returns it trimmed.
		Files.write(new File(f, "date.txt").toPath(), Arrays.asList(" 2024-05-01 "), StandardCharsets.UTF_8);
		dbnm = f.getAbsolutePath();
		db = new JayDBMS().openJayDB(dbnm, false);
	}

	private List<Object> numbers(WhereCondition wc) {
		List<Object> l = new ArrayList<Object>();
		JayTable t = db.select(null, "Klemme", wc);
		// Walks the cursor until getNextRecord returns null, keeping row order.
		for (JayRecord r; (r = t.getNextRecord()) != null;) {
			l.add(r.getColumn("bestellnummer"));
		}
		return l;
	}

	private static WhereCondition cond(String col, Object val, int conn, int op) {
		WhereCondition wc = new WhereCondition();
		wc.addCondition(col, val, conn, op);
		return wc;
	}

	private static WhereCondition eq(String col, Object val) {
		WhereCondition wc = new WhereCondition();
		wc.addCondition(col, val);
		return wc;
	}

	@Test
	void emptyConditionsSelectEveryRowAlsoNested() {
		List<Object> all = Arrays.asList("01", "02", "03");
		assertEquals(all, numbers(null));
		assertEquals(all, numbers(new WhereCondition()));
		WhereCondition wc = new WhereCondition();
		// Empty groups, nested or not, match every row. Only the added typ condition narrows the
		// result to 02.
		wc.addCondition(new WhereCondition());
		assertEquals(all, numbers(wc));
		wc.addCondition("typ", "WK 10");
		wc.addCondition(new WhereCondition(), 5);
		assertEquals(Arrays.asList("02"), numbers(wc));
	}

	@Test
	void andOrGroupsFoldFromTheFirstTerm() {
		WhereCondition or = new WhereCondition();
		or.addCondition("typ", "WK 4", 6);
		or.addCondition("typ", "WK 10", 6);
		assertEquals(Arrays.asList("01", "02"), numbers(or));
		WhereCondition wc = cond("bemessungsspannung", Integer.valueOf(600), 5, 4);
		// Combined with the either-type group, the voltage condition keeps only 02, the row with
		// 800.
		wc.addCondition(or, 5);
		assertEquals(Arrays.asList("02"), numbers(wc));
		WhereCondition first = new WhereCondition();
		first.addCondition(or);
		// The outer group starts with the nested group, and the order-number condition is added
		// with connector 6, as in the either-type group; the column name is matched in any case,
		// so 03 joins 01 and 02.
		first.addCondition("BESTELLNUMMER", "03", 6);
		assertEquals(Arrays.asList("01", "02", "03"), numbers(first));
		// Integer 10 matches the Float 10.0 column, and the String "500" matches the Integer 500
		// column.
		assertEquals(Arrays.asList("02"), numbers(eq("max_quer_fein", Integer.valueOf(10))));
		assertEquals(Arrays.asList("01"), numbers(eq("bemessungsspannung", "500")));
		// A null value and an unknown column both match no row and raise no error.
		assertEquals(Arrays.asList(), numbers(eq("typ", null)));
		assertEquals(Arrays.asList(), numbers(eq("gibtsnicht", "01")));
	}

	@Test
	void orderingComparesNumbersAndGaugesByValue() throws Exception {
		WhereCondition range = cond("min_quer_fein", Float.valueOf(1.0f), 5, 3);
		// 01 is the only row that passes both bounds; 02 fails on its minimum of 1.5 and 03 on its
		// maximum of 2.5.
		range.addCondition("max_quer_fein", Float.valueOf(3.0f), 5, 4);
		assertEquals(Arrays.asList("01"), numbers(range));
		// Compared as text, "1000" would sort before "500"; all three rows passing shows the
		// comparison is numeric.
		assertEquals(Arrays.asList("01", "02", "03"), numbers(cond("bemessungsspannung", "1000", 5, 3)));
		assertEquals(Arrays.asList("02"), numbers(cond("bemessungsspannung", Integer.valueOf(800), 5, 4)));
		// The gauge column holds strings and is compared through AWGValue; 03, at 24, lands in
		// both results.
		assertEquals(Arrays.asList("01", "03"), numbers(cond("min_quer_ul", new AWGValue("22"), 5, 3)));
		assertEquals(Arrays.asList("02", "03"), numbers(cond("min_quer_ul", new AWGValue("24"), 5, 4)));
	}

	@Test
	void recordsKeepTypesAndNameColumnsInAnyCase() {
		// A column name is passed, yet the records still keep all seven columns.
		JayTable t = db.select("typ", "Klemme", null);
		JayRecord r = t.getNextRecord();
		// Column names match in any case, and values keep the types declared in the header.
		assertEquals(Integer.valueOf(500), r.getColumn("Bemessungsspannung"));
		assertEquals(Float.valueOf(0.5f), r.getColumn("MIN_QUER_FEIN"));
		assertEquals(Boolean.TRUE, r.getColumn("montagerichtung"));
		assertEquals("26", r.getColumn(5));
		// An unknown name or an out-of-range index gives "<ERROR>" rather than an exception.
		assertEquals("<ERROR>", r.getColumn("n-trennfunktion"));
		assertEquals("<ERROR>", r.getColumn(7));
		assertEquals(7, r.getRecord().size());
		assertEquals(Float.valueOf(4.0f), r.getRecord().get(4));
		t.getNextRecord();
		assertEquals("WKN 4\tN", t.getNextRecord().getColumn("typ"));
		assertNull(t.getNextRecord());
		// Reaching the end of the rows does not change the row count.
		assertEquals(3, t.getRowCount());
		// reset rewinds this cursor; a new select starts at the first row on its own.
		t.reset();
		assertEquals("01", t.getNextRecord().getColumn(0));
		assertEquals("01", db.select(null, "Klemme", null).getNextRecord().getColumn(0));
		assertEquals(3, t.getRecords().size());
		// An unknown table gives an empty table, not null.
		assertNull(db.select(null, "Unbekannt", null).getNextRecord());
		assertEquals("2024-05-01", db.getDate());
	}

	@Test
	void crossrefIsCreatedAppendedSavedAndReadBack() throws Exception {
		String cr = dir.resolve("data/crossrefdb").toString();
		// Opening a crossref database that does not exist throws.
		assertThrows(Exception.class, () -> new JayDBMS().openJayDB(cr, true));
		JayDBMS dbms = new JayDBMS();
		JayDataBase cdb = dbms.createJayDB(cr);
		cdb.createTable("crossref", new Vector<Object>(Arrays.asList("wieland", "user")));
		dbms.saveJayDB(cr, true);
		assertEquals(0, new JayDBMS().openJayDB(cr, true).select(null, "crossref", null).getRowCount());
		// A value holding a backslash, a tab and a newline must survive being saved and read back.
		cdb.getTable("crossref").insert(new JayRecord(new Vector<Object>(Arrays.asList("01", "A\\1\tx\n"))));
		dbms.saveJayDB(cr, true);
		JayTable t = new JayDBMS().openJayDB(cr, true).select(null, "crossref", new WhereCondition());
		assertEquals(1, t.getRowCount());
		JayRecord r = t.getNextRecord();
		assertEquals("01", r.getColumn(0));
		assertEquals("A\\1\tx\n", r.getColumn("user"));
		// A crossref database has no date file, so its date is empty.
		assertEquals("", new JayDBMS().openJayDB(cr, true).getDate());

		JayDBMS cat = new JayDBMS();
		List<Object> before = new ArrayList<Object>(cat.openJayDB(dbnm, false).select(null, "Klemme", null).getRecords());
		// Deleting date.txt before saving shows that saveJayDB writes back the date it read, along
		// with every record unchanged.
		Files.delete(dir.resolve("wiedb/date.txt"));
		cat.saveJayDB(dbnm, false);
		JayDataBase again = new JayDBMS().openJayDB(dbnm, false);
		List<JayRecord> after = again.select(null, "Klemme", null).getRecords();
		for (int i = 0; i < before.size(); i++) {
			assertEquals(((JayRecord) before.get(i)).getRecord(), after.get(i).getRecord());
		}
		assertEquals(3, after.size());
		assertEquals("2024-05-01", again.getDate());
	}
}
