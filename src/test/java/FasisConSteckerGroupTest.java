/*
 * Checks the plug group against a two-table catalogue written into a temp folder: one table maps
 * terminal articles to plugs, the other describes the plugs. Each test fits groups the way the
 * dialog does, by marking every terminal at a position and then linking the group there. It then
 * checks plug order, lookup by terminal and position, unlinking, the jumper state read from the
 * plugs, and a deep copy. The catalogue replaces MainGUI.WieDB before each test, and the previous
 * database is put back after it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.selsavik.wieplan.base.FileIO;

import JDBMS.JayDBMS;

/** A plug group covers the selected terminals with one catalogue plug each, is found and unlinked through them, and survives a save. */
class FasisConSteckerGroupTest {
	@TempDir
	Path dir;
	/**
	 * k1 and k3 share article K1, so one group holds the same plug twice, and membership has to go
	 * by the terminal object rather than its article.
	 */
	Klemme k1, k2, k3;
	Vector<Klemme> terminals;

	@BeforeEach
	void catalogue() throws Exception {
		File db = dir.resolve("wiedb").toFile();
		db.mkdirs();
		// Tables are tab-separated, with name:type headers; K1 maps to P1 and K2 maps to P2, and
		// the a and b columns stay empty.
		Files.write(new File(db, "Buchsenstecker2Klemme.txt").toPath(), Arrays.asList(
				"klemme:String\tstecker:String\tmontagerichtung:Boolean\ta:String\tb:String\tanz:Integer",
				"K1\tP1\ttrue\t\t\t1",
				"K2\tP2\tfalse\t\t\t2"), StandardCharsets.UTF_8);
		Files.write(new File(db, "Buchsenstecker.txt").toPath(), Arrays.asList(
				"bestellnummer:String\tbenennung:String\ttyp:String\tfarbe:String\tanz_beschriftungen:Integer\tvpe:Integer\tbau_tiefe:Float\tbau_breite:Float",
				"P1\tStecker\tBS 1\trot\t1\t10\t20.5\t6.0",
				"P2\tStecker\tBS 2\tblau\t1\t10\t20.5\t8.0"), StandardCharsets.UTF_8);
		// The previous database is kept so closeCatalogue can restore it for other tests in the
		// same JVM.
		shared = MainGUI.WieDB;
		MainGUI.WieDB = new JayDBMS().openJayDB(db.getAbsolutePath(), false);
		k1 = terminal("K1");
		k2 = terminal("K2");
		k3 = terminal("K1");
		terminals = new Vector<Klemme>(Arrays.asList(k1, k2, k3));
	}

	/** The program's catalogue, when the shared test program runs in the same JVM. */
	private JDBMS.JayDataBase shared;

	@AfterEach
	void closeCatalogue() {
		MainGUI.WieDB = shared;
	}

	private static Klemme terminal(String nr) {
		Klemme k = new Klemme();
		k.setWieplanArtikelNr(nr);
		return k;
	}

	/** As FasisConSteckerDlg.addStecker fits a group. */
	private FasisConSteckerGroup fit(int pos) {
		// Every terminal is marked at pos and then given the group at pos; lookups through a
		// terminal and a position rely on that second link.
		FasisConSteckerGroup g = new FasisConSteckerGroup(terminals, pos);
		for (Klemme k : terminals) {
			k.setGesteckAt(pos);
			k.setGesteckAt(pos, g);
		}
		return g;
	}

	@Test
	void coversTheTerminalsInOrderWithOnePlugEach() {
		FasisConSteckerGroup g = fit(2);
		assertEquals(terminals, g.getAffectedTerminals());
		assertEquals(3, g.getSteckern().size());
		// There is one plug per terminal in terminal order, so P1 appears twice because k1 and k3
		// share an article.
		assertEquals(Arrays.asList("P1", "P2", "P1"), Arrays.asList(g.getSteckern().get(0).getWieplanArtikelNr(),
				g.getSteckern().get(1).getWieplanArtikelNr(), g.getSteckern().get(2).getWieplanArtikelNr()));
		// The image path takes its colour part from the first plug's farbe column.
		assertEquals("pictures/terminals/fasisconplugs/buchsenstecker2_rot.gif", g.getSteckern().get(0).getImage());
		assertTrue(g.isUpsidedown());
		assertSame(k1, g.getFirst());
		// k3 is found at index 2, not at k1's index 0, although both terminals carry the same
		// article.
		assertEquals(2, g.findIndex(k3));
		assertTrue(g.containsKlemme(k2));
		// A new terminal with article K1 is not a member, so membership compares objects.
		assertFalse(g.containsKlemme(terminal("K1")));
	}

	@Test
	void isFoundThroughItsLatchPointAndUnlinkedOnDelete() {
		FasisConSteckerGroup g = fit(2);
		// other covers the same terminals at position 4, so each terminal carries two groups.
		FasisConSteckerGroup other = fit(4);
		assertSame(g, g.containsKlemme(k2, 2));
		// g sits at position 2, so asking it about position 4 gives null.
		assertNull(g.containsKlemme(k2, 4));
		// A new group with the same terminals and position is not the one linked, so the check
		// goes by the group object, not its content.
		assertFalse(k1.hasFCSteckerGroup(new FasisConSteckerGroup(terminals, 2)));

		// delete unlinks only g; the group at position 4 stays on the terminals.
		g.delete();
		assertFalse(k1.hasFCSteckerGroup(g));
		assertTrue(k1.hasFCSteckerGroup(other));
		// Tragschiene.removeSteckerGroup and FasisConSteckerDlg read both lists after delete
		assertEquals(3, g.getSteckern().size());
		assertEquals(3, g.getAffectedTerminals().size());
	}

	@Test
	void jumperAndLelStateComesFromThePlugs() {
		FasisConSteckerGroup g = fit(1);
		// A freshly fitted group has no jumper or lel state.
		assertFalse(g.isGebruecket() || g.isGelelt() || k1.isGebruecktOnStecker());
		for (FasisConStecker s : g.getSteckern()) {
			s.setGebrueckt();
			s.setGelelt();
		}
		// Once every plug is set, the group and the terminals report the state taken from the
		// plugs.
		assertTrue(g.isGebruecket() && g.isGelelt() && k2.isGebruecktOnStecker());
		for (FasisConStecker s : g.getSteckern()) {
			s.clearBrueckStatus();
		}
		assertFalse(g.isGebruecket());
	}

	@Test
	void survivesTheProjectsXmlCopy() throws Exception {
		FasisConSteckerGroup g = fit(3);
		g.setY(12.5f);
		// The deep copy must keep y, position, orientation and plugs.
		FasisConSteckerGroup c = (FasisConSteckerGroup) FileIO.deepCopyObject(g);
		assertNotSame(g, c);
		assertEquals(12.5f, c.getY());
		assertEquals(3, c.getPosition());
		assertTrue(c.isUpsidedown());
		assertEquals("P2", c.getSteckern().get(1).getWieplanArtikelNr());
		// It must also link the copied terminals to the copy itself at position 3, not to g.
		assertSame(c, c.getAffectedTerminals().get(1).getFcStatus().get(3));
		assertSame(c, c.containsKlemme(c.getFirst(), 3));
	}
}
