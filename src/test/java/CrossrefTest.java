import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.dialog.CustomDlg;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Own article numbers (J69, J70): Settings → "Manage article numbers" (ArtikelNumbersDlg) exports and imports the
 * cross reference as xls and opens ArtikelDlg for direct edits; the numbers show in lists, cart and exports and
 * survive quitting and a new start. Each test starts from an empty cross reference and puts the user's back.
 */
class CrossrefTest {
	/** The catalogue tables Crossref reads its article numbers from. */
	private static final String[] TABLES = {"Klemme", "Abdeckung", "Anschlussklemme", "Bezeichnungsschild",
			"Bezeichnungsschildtraeger", "Diodenstecker", "Endklammer", "Kurzschlussschieber", "Lel", "Pruefadapter",
			"Pruefstecker", "Querschaltlasche", "Sammelschiene", "Schraubbuchse", "Sicherungshalter",
			"Sicherungstrennhebel", "Steckerbuchse", "Tragschiene", "Trenner", "Trennscheibe", "Verbindungskamm",
			"Verbindungsstecker", "Verbindungssteg", "Zwischenplatte"};

	/**
	 * Each test's files (xls in and out, child logs) live here and go away with the test.
	 */
	@TempDir
	Path tmp;
	/**
	 * The cross-reference file the program loads; every test rewrites it and reads it back.
	 */
	private Path table;
	/**
	 * The file's bytes before the test, or null when there was none; only a non-null value is
	 * written back.
	 */
	private byte[] userTable;
	/**
	 * The user's own-numbers setting, put back after each test.
	 */
	private boolean userSetting;

	@BeforeEach
	void emptyCrossref() throws Exception {
		TestApp.start();
		table = Path.of(FileIO.getFilePath("../data/crossrefdb/crossref.txt"));
		userTable = Files.exists(table) ? Files.readAllBytes(table) : null;
		userSetting = MainGUI.showCustomerArticles();
		Files.createDirectories(table.getParent());
		// Only the header row with the two column types, so the table starts with no own numbers.
		Files.writeString(table, "wieland:String\tuser:String\n");
		// Reloads on the event thread so the program's table matches the file just written.
		TestApp.edt(() -> {
			Crossref.initCrossrefDB();
			return null;
		});
	}

	@AfterEach
	void restoreCrossref() throws Exception {
		if (userTable != null) {
			Files.write(table, userTable);
		}
		// Reload after the restore, or the program keeps the test's numbers in memory.
		TestApp.edt(() -> {
			Crossref.initCrossrefDB();
			MainGUI.setCustomerArticles(userSetting);
			return null;
		});
	}

	/** J69: import own numbers from an xls (a row without an own number is skipped), then export every article. */
	@Test
	void j69ImportsOwnNumbersAndExportsEveryArticle() throws Exception {
		ArtikelNumbersDlg dlg = openDialog();
		// The third pair has an empty own number, so KF-25-GR must end up without one.
		choose(dlg, "ArticleNumbersDlgBtnImport", xls("in.xls", "KS-25-GR", "C-1001", "TS35-75-L", "C-3001", "KF-25-GR", ""));
		// An empty task on the event thread, so the import queued by the chooser has run before
		// the checks.
		TestApp.edt(() -> null);
		assertEquals("C-1001", Crossref.getUserProductID("KS-25-GR"));
		assertEquals("C-3001", Crossref.getUserProductID("TS35-75-L"));
		assertFalse(Crossref.hasUserID("KF-25-GR"));
		// A saved row is the catalogue number, a tab and the own number.
		assertTrue(saved().contains("KS-25-GR\tC-1001"));

		File out = tmp.resolve("wieplan.xls").toFile();
		choose(dlg, "ArticleNumbersDlgBtnExport", out);
		TestApp.edt(() -> null);
		close(dlg);
		Map<String, String[]> rows = new HashMap<>();
		Sheet s = Workbook.getWorkbook(out).getSheet(0);
		for (int r = 0; r < s.getRows(); r++) {
			// Column 0 is the catalogue number, 1 the own number, 3 the short text (KS-25-GR has
			// "SK 2.5 GR").
			rows.put(s.getCell(0, r).getContents(), new String[] {s.getCell(1, r).getContents(), s.getCell(3, r).getContents()});
		}
		int articles = 0;
		// Every row of every catalogue table counts as one article.
		for (String t : TABLES) {
			articles += Wieplan.getWieDB().select(null, t, null).getRowCount();
		}
		// The sheet has no header row and one row per article; the map size also rules out a
		// number exported twice.
		assertEquals(articles, s.getRows());
		assertEquals(articles, rows.size());
		assertEquals("C-1001", rows.get("KS-25-GR")[0]);
		assertEquals("C-3001", rows.get("TS35-75-L")[0]);
		assertEquals("", rows.get("KF-25-GR")[0]);
		assertEquals("SK 2.5 GR", rows.get("KS-25-GR")[1]);
		// ZP-S25-GR comes from the last table, so the export reaches its end.
		assertTrue(rows.containsKey("ZP-S25-GR"));
	}

	/**
	 * Import rules: a number another article has is refused with the notice; a change of an existing number asks
	 * first (No keeps, Yes changes); the saved table keeps both rows and the last one wins on reload.
	 */
	@Test
	void importRefusesTakenNumberAndAsksBeforeChanging() throws Exception {
		ArtikelNumbersDlg dlg = openDialog();
		choose(dlg, "ArticleNumbersDlgBtnImport", xls("first.xls", "KS-25-GR", "C-1001", "KS-25-BL", "C-1002"));
		TestApp.edt(() -> null);
		// KS-40-GR asks for C-1001, which KS-25-GR holds; KS-25-BL changes C-1002 to C-1009;
		// KS-40-PE is new.
		File second = xls("second.xls", "KS-40-GR", "C-1001", "KS-25-BL", "C-1009", "KS-40-PE", "C-1004");
		choose(dlg, "ArticleNumbersDlgBtnImport", second);
		// The taken number is reported before the question about the change.
		assertTrue(Construction2Fixture.notice().contains("bereits vergeben: C-1001"));
		Construction2Fixture.answer(CustomDlg.class, "no");
		TestApp.edt(() -> null);
		// No keeps the old number, yet the new article of the same file is still imported.
		assertEquals("C-1002", Crossref.getUserProductID("KS-25-BL"));
		assertEquals("C-1004", Crossref.getUserProductID("KS-40-PE"));
		assertFalse(Crossref.hasUserID("KS-40-GR"));

		choose(dlg, "ArticleNumbersDlgBtnImport", second);
		// The same file again reports C-1001 again; this dismisses it.
		Construction2Fixture.notice();
		Construction2Fixture.answer(CustomDlg.class, "yes");
		TestApp.edt(() -> null);
		close(dlg);
		// The file is appended to: the old row stays and the changed one goes at the end.
		assertTrue(saved().contains("KS-25-BL\tC-1002\n"));
		assertTrue(saved().endsWith("KS-25-BL\tC-1009\n"));
		TestApp.edt(() -> {
			Crossref.initCrossrefDB();
			return null;
		});
		// After a reload the later row wins.
		assertEquals("C-1009", Crossref.getUserProductID("KS-25-BL"));
		// Yes changes only the asked number; the refused one is never stored.
		assertFalse(Crossref.hasUserID("KS-40-GR"));
	}

	/**
	 * J70: an own number typed into ArtikelDlg is saved and shows in the terminal list, the cart and the item
	 * export while PrefsDlg has own numbers on, the catalogue number with it off; a cleared number shows the
	 * catalogue number again.
	 */
	@Test
	void j70EditedOwnNumberShowsInListCartAndExport() throws Exception {
		// Lists the KS-40 articles and gives KS-40-NT the own number C-7001.
		edit("KS-40", "KS-40-NT", "C-7001");
		assertEquals("C-7001", Crossref.getUserProductID("KS-40-NT"));
		assertTrue(saved().endsWith("KS-40-NT\tC-7001\n"));

		prefs("PrefsDlgEigene");
		ProjektGUI gui = Construction2Fixture.openProject();
		try {
			Construction2Fixture.addTerminals("KS-40-NT", 1);
			List<Object> list = TestApp.edt(() -> {
				// Section 3 with a KlemmeGUI is where the terminal list shows.
				gui.showSection(3, new KlemmeGUI("selos"));
				// This radio button makes the list show article numbers.
				TestApp.find((Container) gui.getSection(), JRadioButton.class, b -> Language.getTextItem("ItemNumberShort").equals(b.getText())).doClick();
				ListModel<?> m = TestApp.find((Container) gui.getSection(), JList.class, l -> true).getModel();
				List<Object> v = new ArrayList<>();
				for (int i = 0; i < m.getSize(); i++) {
					v.add(m.getElementAt(i));
				}
				return v;
			});
			assertTrue(list.contains("C-7001"), list.toString());
			// The own number takes the catalogue number's place rather than showing beside it.
			assertFalse(list.contains("KS-40-NT"), list.toString());
			assertEquals("C-7001", cartNumber("KS-40-NT"));

			String rail = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentSchiene());
			// Run later: the export opens a modal file chooser, which approve answers.
			TestApp.later(() -> ExportController.instance().exportExcelItems(new String[] {rail}));
			File items = tmp.resolve("items.xls").toFile();
			approve(items);
			TestApp.edt(() -> null);
			Sheet s = Workbook.getWorkbook(items).getSheet(0);
			boolean found = false;
			for (int r = 0; r < s.getRows(); r++) {
				// In the item export column 1 is the catalogue number and column 2 the number
				// shown.
				found |= s.getCell(1, r).getContents().equals("KS-40-NT") && s.getCell(2, r).getContents().equals("C-7001");
			}
			assertTrue(found);

			// With own numbers off the cart shows the catalogue number again.
			prefs("PrefsDlgWieland");
			assertEquals("KS-40-NT", cartNumber("KS-40-NT"));
			prefs("PrefsDlgEigene");
		}
		finally {
			Construction2Fixture.close(gui);
		}
		edit("KS-40", "KS-40-NT", "");
		// With no own number, getUserProductID gives the catalogue number itself.
		assertEquals("KS-40-NT", Crossref.getUserProductID("KS-40-NT"));
	}

	/**
	 * J69/J70: own numbers survive quitting by the menu and by closing the main window; each run is a new start of
	 * the program in a child JVM on a copy of the app folder, which edits one number and reports what it found.
	 */
	@Test
	void ownNumbersSurviveQuitAndNewStart() throws Exception {
		// Each child run starts on this copy, so saving there leaves the test JVM's table alone.
		Path bin = TestApp.copyApp(tmp, true);

		// Every run reports what it found before editing: the first sees no own numbers and sets
		// KS-25-IN.
		assertEquals("KS-25-IN=KS-25-IN KS-25-TG=KS-25-TG", child(bin, "menu", "KS-25-IN", "C-8001"));
		// The second sees the number saved by quitting via the menu and sets KS-25-TG.
		assertEquals("KS-25-IN=C-8001 KS-25-TG=KS-25-TG", child(bin, "window", "KS-25-TG", "C-8002"));
		// The third only checks that closing the main window saved too.
		assertEquals("KS-25-IN=C-8001 KS-25-TG=C-8002", child(bin, "menu"));
	}

	/** Starts Child in bin, waits for it to quit (exit code 0) and returns the numbers it reported at start. */
	private String child(Path bin, String... args) throws Exception {
		// Mode plus argument count gives the three runs distinct logs: menu3, window3, menu1.
		Path log = tmp.resolve("child-" + args[0] + args.length + ".log");
		Process p = TestApp.child(bin, log, "CrossrefTest$Child", args);
		String out = Files.readString(log);
		// On failure the message shows at most the log's last 3000 characters.
		assertEquals(0, p.exitValue(), () -> out.substring(Math.max(0, out.length() - 3000)));
		for (String line : out.split("\n")) {
			if (line.startsWith("OWN ")) {
				// Drops the four characters of "OWN ".
				return line.substring(4).trim();
			}
		}
		// A run that printed no OWN line fails with its whole log.
		throw new AssertionError(out);
	}

	/**
	 * The program in a child JVM (working directory: the copy's bin folder): start, print the own numbers of
	 * KS-25-IN and KS-25-TG, optionally give args[1] the own number args[2] in ArtikelDlg, then quit by the menu
	 * ("menu") or by closing the main window ("window").
	 */
	public static class Child {
		public static void main(String[] args) throws Exception {
			// Bounds the child run at 90000 ms.
			TestApp.haltAfter(90000, 1);
			MainGUI.main(new String[0]);
			// Printed before the edit, so it shows what the previous run saved.
			System.out.println("OWN KS-25-IN=" + Crossref.getUserProductID("KS-25-IN") + " KS-25-TG=" + Crossref.getUserProductID("KS-25-TG"));
			if (args.length > 1) {
				edit(args[1], args[1], args[2]);
			}
			MainGUI main = WndManager.getMainInstance();
			if (args[0].equals("menu")) {
				// Run later so the quit doesn't run inside the main thread's own call.
				TestApp.later(TestApp.menuItem(main.getJMenuBar(), "MIQuit")::doClick);
			}
			else {
				TestApp.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
			}
			// Keeps main from returning; the JVM is to end through the quit, and its exit code is
			// what child checks.
			Thread.sleep(90000);
		}
	}

	/** Settings → "Manage article numbers", through the menu. */
	private static ArtikelNumbersDlg openDialog() throws Exception {
		MainGUI main = WndManager.getMainInstance();
		// Found by its German label, not a text key. Run later because the dialog blocks until
		// closed.
		TestApp.later(TestApp.menuItem(main.getJMenuBar(), "Artikelnummern verwalten")::doClick);
		return TestApp.waitFor(ArtikelNumbersDlg.class);
	}

	/** Types own number into the ArtikelDlg row of article nr (listed by searching for filter) and saves. */
	private static void edit(String filter, String nr, String own) throws Exception {
		ArtikelNumbersDlg dlg = openDialog();
		TestApp.click(dlg, Language.getTextItem("ArticleNumbersDlgBtnDirect"));
		ArtikelDlg ed = TestApp.waitFor(ArtikelDlg.class);
		TestApp.edt(() -> {
			JTextField search = TestApp.find(ed.getContentPane(), JTextField.class, f -> true);
			search.setText(filter);
			// Runs the search as Enter does; the table is filled from it.
			search.postActionEvent();
			JTable t = TestApp.find(ed.getContentPane(), JTable.class, x -> true);
			for (int r = 0; r < t.getRowCount(); r++) {
				// Column 0 is the catalogue number and column 3 the own number; an empty own
				// number clears it.
				if (t.getValueAt(r, 0).equals(nr)) {
					t.setValueAt(own, r, 3);
				}
			}
			return null;
		});
		TestApp.click(ed, Language.getTextItem("Save"));
		// The dialog closing shows the save went through.
		Construction2Fixture.gone(ArtikelDlg.class);
		close(dlg);
	}

	/** Closes the dialog as its window's close button does. */
	private static void close(Window dlg) throws Exception {
		TestApp.edt(() -> {
			// The same close event the window's close button sends.
			dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// Waits until no window of that class is showing.
		Construction2Fixture.gone(dlg.getClass());
	}

	/** Program settings: choose the article-number radio button with the given text key and save. */
	private static void prefs(String key) throws Exception {
		// Run later: the constructor shows the dialog and blocks.
		TestApp.later(() -> new PrefsDlg(WndManager.getMainInstance()));
		PrefsDlg p = TestApp.waitFor(PrefsDlg.class);
		TestApp.edt(() -> {
			TestApp.find(p.getContentPane(), JRadioButton.class, b -> Language.getTextItem(key).equals(b.getText())).doClick();
			return null;
		});
		TestApp.click(p, Language.getTextItem("Save"));
		Construction2Fixture.gone(PrefsDlg.class);
	}

	/** The article number the cart of the current rail shows for catalogue article nr. */
	private static String cartNumber(String nr) throws Exception {
		return TestApp.edt(() -> {
			Warenkorb wk = WndManager.getCurrentProjekt().getCurrentWarenkorb();
			for (int i = 0; i < wk.getWarenkorb().size(); i++) {
				WarenkorbPosition p = (WarenkorbPosition) wk.getWarenkorb().get(i);
				// getWieplanArtikelNr is the catalogue number, getArtikelNr the one shown; null
				// when the article is not in the cart.
				if (p.getWieplanArtikelNr().equals(nr)) {
					return p.getArtikelNr();
				}
			}
			return null;
		});
	}

	/** Clicks the dialog's button with the given text key and picks file in the file chooser it opens. */
	private static void choose(Container dlg, String key, File file) throws Exception {
		TestApp.click(dlg, Language.getTextItem(key));
		approve(file);
	}

	private static void approve(File file) throws Exception {
		// Polls 100 times at 100 ms, so it waits up to 10 s for the chooser.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped, so a chooser closed earlier is not picked again.
				JFileChooser c = w.isShowing() ? TestApp.find(w, JFileChooser.class, x -> true) : null;
				if (c != null) {
					TestApp.edt(() -> {
						c.setSelectedFile(file);
						c.approveSelection();
						return null;
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	/** An xls sheet with one row per pair: catalogue number, own number. */
	private File xls(String name, String... pairs) throws Exception {
		File f = tmp.resolve(name).toFile();
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet s = wb.createSheet("numbers", 0);
		// pairs needs an even length; row i / 2 holds pair i.
		for (int i = 0; i < pairs.length; i += 2) {
			s.addCell(new Label(0, i / 2, pairs[i]));
			s.addCell(new Label(1, i / 2, pairs[i + 1]));
		}
		// Nothing reaches the file until write; close comes after it.
		wb.write();
		wb.close();
		return f;
	}

	private String saved() throws Exception {
		// Read as UTF-8, as the checks expect the program to write.
		return Files.readString(table, StandardCharsets.UTF_8);
	}

	/** J1/J69: a cross-reference file that can't be read (here Latin-1 text with an umlaut) is kept, not replaced by an empty one. */
	@Test
	void unreadableCrossrefIsKept() throws Exception {
		// In Latin-1 the Ü is one byte that is not valid UTF-8, so the file can't be read as
		// UTF-8.
		byte[] stored = "wieland:String\tuser:String\nKS-25-GR\tM\u00dcLLER-1\n".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(table, stored);
		try {
			TestApp.edt(() -> {
				Crossref.initCrossrefDB();
				return null;
			});
			// The file must stay byte for byte as it was.
			assertArrayEquals(stored, Files.readAllBytes(table));
		}
		finally {
			// So the unreadable file is not left behind when there was no user table to put back.
			Files.writeString(table, "wieland:String\tuser:String\n");
		}
	}
}
