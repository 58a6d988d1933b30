/*
 * One import in importDemo builds the window, project and log that every test reads through static
 * fields. OrderAnnotation runs the tests by job number, and later tests depend on earlier ones:
 * j80 saves and j81 learns the terminal exchanged in j78, j77 expects the two end clamps from the
 * import, and j82 renames X2 last. Swing work goes through TestApp.edt, which runs code on the
 * event thread and returns its result, or through TestApp.later, for clicks that open modal
 * dialogs the test thread must then answer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.dialog.CustomDlg;

import net.selsavik.wieplan.eplan.CfgDocument;
import noNamespace.ODocument;
import noNamespace.PDocument;
import noNamespace.PbfDocument;

/**
 * J74-J82: the import of project Demo from the interface stand-in with the standard mapping, its steps in the
 * project window, and the completion step (save, edit, mapping file, export back). One import, steps in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EplanImportTest {
	/**
	 * Rail paths as the project holds them and as the import panel lists them, with X1 listed
	 * first.
	 */
	static final String X1 = "/Cabinet1/X1", X2 = "/Cabinet1/X2";
	static ProjektGUI gui;
	/**
	 * Set only while j80 holds the window its edit opened, so closeProjects still reaches that
	 * window when an assertion fails before j80 closes it.
	 */
	static ProjektGUI edited;
	/**
	 * Text of temp/eplanImport.log as it stands right after the import; j74 looks for the bridge
	 * count in it.
	 */
	static String log;

	@BeforeAll
	static void importDemo() throws Exception {
		gui = EplanFixture.importDemo(false);
		log = EplanFixture.read(new File(FileIO.getFilePath("temp/eplanImport.log")));
	}

	@AfterAll
	static void closeProjects() throws Exception {
		Construction2Fixture.close(edited);
		Construction2Fixture.close(gui);
	}

	/**
	 * Looks the rail up by path on each call, so after j82 renames X2 the old path finds nothing
	 * and the rail is reached as "Feeder".
	 */
	static Tragschiene rail(String path) {
		return gui.getProjekt().holTragschiene(path);
	}

	/**
	 * Asked anew on each call, so it follows the step last chosen with Construction2Fixture.step;
	 * j78 casts it to the terminal step's panel.
	 */
	static Container section() {
		return Construction2Fixture.section(gui);
	}

	/**
	 * Queued with later, so a handler that shows a notice or file dialog does not block the test
	 * thread, which then answers through notice(), notices() or choose().
	 */
	static void click(String key) {
		TestApp.later(Construction2Fixture.button(section(), Language.getTextItem(key))::doClick);
	}

	@Test
	@Order(74)
	void j74ImportFromInterfaceProgram() throws Exception {
		// a folder without the interface program: no exchange file, and no exception; an unknown project likewise
		assertFalse(EplanFixture.interfaceCall("Demo", "/nonexistent", "missing.xml").processExchangeFile());
		assertFalse(EplanFixture.interfaceCall("Nothing", EplanFixture.standIn(), "missing.xml").processExchangeFile());
		EplanImportPanel panel = EplanFixture.importPanel();
		JList<?> list = TestApp.find(panel, JList.class, l -> true);
		assertEquals(2, list.getModel().getSize());
		assertEquals(X1, list.getModel().getElementAt(0));
		// no rail chosen: the panel's notice
		TestApp.edt(() -> {
			// With every rail deselected, the start click must end in the MsgNoRailSelected
			// notice.
			Construction2Fixture.button(panel, Language.getTextItem("EplanDeselectAll")).doClick();
			return null;
		});
		TestApp.later(Construction2Fixture.button(panel, Language.getTextItem("EplanStartImport"))::doClick);
		// The language text has each run of whitespace made one space and is trimmed, so line
		// breaks in it do not spoil the comparison with the notice text.
		assertEquals(Language.getTextItem("MsgNoRailSelected").replaceAll("\\s+", " ").trim(), Construction2Fixture.notice());

		// the import done before: rails from the catalogue, mapped terminals, end clamps, bridge, levels, markings
		Tragschiene x1 = rail(X1), x2 = rail(X2);
		assertEquals("TS35-75-L", x1.getArtikelNr());
		assertEquals("KS-25-GR", EplanFixture.object(x1, "X1:1").getArtikelNr());
		assertEquals("KS-25-BL", EplanFixture.object(x1, "X1:3").getArtikelNr());
		assertEquals("KS-40-PE", EplanFixture.object(x1, "X1:PE").getArtikelNr());
		// The first object on X1 is one of its two 69-EK35-S end clamps; j77 replaces one of them.
		assertEquals("69-EK35-S", ((SchienenObjekt) x1.getObjects().firstElement()).getArtikelNr());
		assertEquals(2, EplanFixture.count(x1, "69-EK35-S"));
		assertEquals(1, x1.getBruecken().size());
		assertEquals("X1:1", ((Beschriftung) EplanFixture.object(x1, "X1:1").getBeschriftungen().firstElement()).getText());
		assertEquals("KF-25-D2", EplanFixture.object(x2, "X2:2").getArtikelNr());
		assertEquals(2, EplanFixture.object(x2, "X2:2").getMultiLevelTerminal().size());
		assertEquals("KF-25-GR", EplanFixture.object(x2, "X2:3").getArtikelNr());
		// X2:4 gets no article under this mapping; EplanMappingTest adds a row that maps it to
		// KS-25-TG.
		assertEquals("", EplanFixture.object(x2, "X2:4").getArtikelNr());
		// One bridge is logged as "1" followed directly by the Bridges text; the whole log is the
		// failure message.
		assertTrue(log.contains("1" + Language.getTextItem("Bridges")), log);
	}

	@Test
	@Order(75)
	void j75RailRemark() throws Exception {
		Construction2Fixture.step(gui, "EplanVerwaltung");
		// Switching the selection from X1 to X2 is what stores the remark on X1. The second pass,
		// with an empty text, checks that emptying the area clears the remark rather than keeping
		// "left cabinet".
		for (String remark : new String[] { "left cabinet", "" }) { // then the remark deleted whole
			TestApp.edt(() -> {
				JList<?> list = TestApp.find(section(), JList.class, l -> true);
				list.setSelectedValue(X1, false);
				TestApp.find(section(), JTextArea.class, a -> true).setText(remark);
				list.setSelectedValue(X2, false);
				return null;
			});
			assertEquals(remark, rail(X1).getBemerkung());
		}
		// the name stays as the CAD program knows it
		assertFalse(TestApp.find(section(), JTextField.class, t -> true).isEditable());
	}

	@Test
	@Order(76)
	void j76RailForAllRails() throws Exception {
		Construction2Fixture.step(gui, "EplanTragschiene");
		JList<?> list = TestApp.find(section(), JList.class, l -> true);
		TestApp.edt(() -> {
			// Each entry shows its article number in brackets; if several entries match, the last
			// one stays selected.
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().contains("(TS32-15-U)")) {
					list.setSelectedIndex(i);
				}
			}
			Construction2Fixture.button(section(), Language.getTextItem("Automatic")).doClick();
			return null;
		});
		// a rail the terminals and end clamps don't fit: refused
		click("SelectRail");
		String refused = Language.getTextItem("MsgTragschieneError").replaceAll("\\s+", " ").trim();
		// The refusal only has to be among the notices gathered; X1 then still has the rail from
		// the import.
		assertTrue(EplanFixture.notices().contains(refused));
		assertEquals("TS35-75-L", rail(X1).getArtikelNr());
		TestApp.edt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().contains("(TS35-75-U)")) {
					list.setSelectedIndex(i);
				}
			}
			Construction2Fixture.button(section(), Language.getTextItem("Automatic")).doClick();
			EplanFixture.all(section(), JTextField.class).get(2).setText("30"); // offset right
			return null;
		});
		click("SelectRail");
		// An empty list: the TS35-75-U rail raises no notice and is set on both rails with the
		// offset 30.
		assertEquals(new ArrayList<String>(), EplanFixture.notices());
		for (String path : new String[] { X1, X2 }) {
			assertEquals("TS35-75-U", rail(path).getArtikelNr());
			assertEquals(30, rail(path).getUeberstand());
		}
	}

	@Test
	@Order(77)
	void j77EndClampOnAllRails() throws Exception {
		Construction2Fixture.step(gui, "EplanEndklammer");
		Construction2Fixture.select(1, 1);
		TestApp.edt(() -> {
			Construction2Fixture.button(section(), Language.getTextItem("right")).doClick();
			Construction2Fixture.button(section(), "69-EK35-F").doClick();
			Construction2Fixture.button(section(), Language.getTextItem("SetEndklammer")).doClick();
			return null;
		});
		// The choice is kept on the project as its right end clamp.
		assertEquals("69-EK35-F", gui.getProjekt().getEplanEndClampRight());
		for (String path : new String[] { X1, X2 }) {
			// The import gave X1 two 69-EK35-S clamps; now each rail has one of them and one
			// 69-EK35-F, so the change reaches every rail, not only the one selected.
			assertEquals(1, EplanFixture.count(rail(path), "69-EK35-S"), path);
			assertEquals(1, EplanFixture.count(rail(path), "69-EK35-F"), path);
		}
	}

	@Test
	@Order(78)
	void j78ExchangeTerminal() throws Exception {
		Construction2Fixture.step(gui, "EplanKlemmen");
		TestApp.edt(() -> {
			// X2 is made the shown rail, and the view redrawn, before objects are selected by
			// index.
			gui.getProjekt().selectSchiene(X2);
			gui.updateSchieneView();
			return null;
		});
		EplanKlemmeGUI klemmen = (EplanKlemmeGUI) section();
		// an end clamp has no data from the CAD program: nothing to filter by
		Construction2Fixture.select(0, 0);
		// Index 0 is an end clamp, so no current object is set.
		assertNull(klemmen.getCurrentObject());
		// The index is taken from the rail, so the selection does not depend on where X2:3 sits.
		int i = rail(X2).getIndexOf(EplanFixture.object(rail(X2), "X2:3"));
		Construction2Fixture.select(i, i);
		assertEquals("X2:3", klemmen.getCurrentObject().getEplanObjectName());
		TestApp.edt(() -> {
			// The article list is told apart from the panel's other lists by having more than one
			// entry.
			JList<?> list = TestApp.find(klemmen, JList.class, l -> l.getModel().getSize() > 1);
			list.setSelectedValue("FK 2.5 BL", false);
			return null;
		});
		TestApp.later(Construction2Fixture.button(klemmen, Language.getTextItem("EplanExchange"))::doClick);
		// An empty call on the event thread returns only after the click queued before it has run.
		TestApp.edt(() -> null);
		assertEquals("KF-25-BL", EplanFixture.object(rail(X2), "X2:3").getArtikelNr());
		// The CAD program's article number still names the terminal from the import, with the WIE.
		// prefix; only the program's own article changed.
		assertEquals("WIE.KF-25-GR", EplanFixture.object(rail(X2), "X2:3").getEplanArticleNumber());
	}

	@Test
	@Order(79)
	void j79Markings() throws Exception {
		Construction2Fixture.step(gui, "EplanBeschriftung");
		TestApp.edt(() -> {
			Construction2Fixture.button(section(), "90").doClick();
			Construction2Fixture.button(section(), Language.getTextItem("EplanMarkingSide")).doClick();
			return null;
		});
		assertEquals("90", gui.getProjekt().getEplanMarkingRotation());
		assertEquals(Projekt.MARKINGSIDE, gui.getProjekt().getEplanMarkingPosition());
		SchienenObjekt t = EplanFixture.object(rail(X1), "X1:1");
		// X1:1 now carries two markings: the first is turned to 90, the last still reads X1:1.
		assertEquals(2, t.getBeschriftungen().size());
		assertEquals("90", ((Beschriftung) t.getBeschriftungen().firstElement()).getAlign());
		assertEquals("X1:1", ((Beschriftung) t.getBeschriftungen().lastElement()).getText());
	}

	@Test
	@Order(80)
	void j80SaveAndEditProject() throws Exception {
		Construction2Fixture.step(gui, "EplanCompletion");
		// Taken once; its enabled state shows whether a save has succeeded.
		AbstractButton edit = Construction2Fixture.button(section(), Language.getTextItem("EplanEditProject"));
		// save dialog cancelled: nothing saved, nothing to edit
		click("EplanSaveProject");
		EplanFixture.choose(null);
		TestApp.edt(() -> null);
		assertFalse(edit.isEnabled());
		// Deleted first, so isFile proves that this save wrote it.
		File wie = new File(FileIO.getFilePath("../projects/EplanDemo.wie")).getAbsoluteFile();
		wie.delete();
		click("EplanSaveProject");
		EplanFixture.choose(wie);
		TestApp.edt(() -> null);
		assertTrue(wie.isFile());
		assertTrue(edit.isEnabled());
		TestApp.later(edit::doClick);
		Construction2Fixture.notice();
		// Waits up to 100 × 100 ms = 10 s for the edited project's window to become the current
		// one.
		for (int i = 0; i < 100 && TestApp.edt(() -> WndManager.getCurrentProjektGUI() == gui); i++) {
			Thread.sleep(100);
		}
		// Project and mode are read before the window closes, and edited is cleared so
		// closeProjects does not close it again.
		edited = TestApp.edt(WndManager::getCurrentProjektGUI);
		Projekt p = edited.getProjekt();
		int mode = edited.getMode();
		Construction2Fixture.close(edited);
		edited = null;
		// back to the import window, as a click on it does
		Thread.sleep(300);
		// Makes gui the current project again, so j81 and j82 act on the import window through
		// section() and WndManager.
		TestApp.edt(() -> {
			gui.setSelected(true);
			WndManager.setCurrent(gui);
			return null;
		});
		assertTrue(mode != MainGUI.IMPORTMODE, "edited as a normal project");
		assertEquals(wie.getPath(), p.getSavePath());
		assertEquals(2, p.getTragschienen().size());
		// The terminal exchanged in j78 is part of the saved project.
		assertEquals(1, EplanFixture.count(p.holTragschiene(X2), "KF-25-BL"));
	}

	@Test
	@Order(81)
	void j81SaveMappingFile() throws Exception {
		// The chosen name has no extension and the test reads learned.cfg, so the save adds .cfg;
		// deleting the file first ensures the one parsed comes from this save.
		File cfg = new File(FileIO.getFilePath("temp/learned.cfg")).getAbsoluteFile();
		cfg.delete();
		click("EplanSaveMappingFile");
		EplanFixture.choose(new File(FileIO.getFilePath("temp/learned")).getAbsoluteFile());
		TestApp.edt(() -> null);
		net.selsavik.wieplan.eplan.ODocument.O o = CfgDocument.Factory.parse(cfg).getCfg().getO();
		assertEquals("configFile", o.getType());
		assertEquals("wi.rail", o.getItemArray(0).getOArray(0).getType());
		boolean learned = false;
		// Any single item suffices: a terminal row with seven properties whose second reads Sensor
		// and whose sixth reads KF-25-BL.
		for (net.selsavik.wieplan.eplan.ItemDocument.Item item : o.getItemArray()) {
			net.selsavik.wieplan.eplan.PDocument.P[] p = item.getOArray(0).getPl().getPArray();
			learned |= p.length == 7 && p[1].newCursor().getTextValue().equals("Sensor")
				&& p[5].newCursor().getTextValue().equals("KF-25-BL");
		}
		assertTrue(learned, "the exchanged terminal X2:3 is learned");
	}

	/** J82, with rail X2 renamed in step 0 first (the rail keeps its name and id in the CAD program's file). */
	@Test
	@Order(82)
	void j82ExportToInterfaceProgram() throws Exception {
		Construction2Fixture.step(gui, "EplanVerwaltung");
		TestApp.edt(() -> {
			TestApp.find(section(), JList.class, l -> true).setSelectedValue(X2, false);
			JTextField name = TestApp.find(section(), JTextField.class, t -> true);
			name.setText("Feeder");
			// postActionEvent fires the field's action as Enter would, which applies the new name.
			name.postActionEvent();
			return null;
		});
		assertNull(rail(X2));
		Construction2Fixture.step(gui, "EplanCompletion");
		File received = new File(FileIO.getFilePath("../EPLAN/exchange/received"));
		// One second earlier than now, so a file this export writes passes the lastModified filter
		// even with coarse file times, while output_ files from earlier runs do not.
		long before = System.currentTimeMillis() - 1000;
		click("EplanExport");
		CustomDlg done = TestApp.waitFor(CustomDlg.class);
		TestApp.edt(() -> {
			// The done dialog is closed by its first button, which lets the export finish.
			TestApp.find(done.getContentPane(), AbstractButton.class, b -> true).doClick();
			return null;
		});
		File[] files = received.listFiles((d, n) -> n.startsWith("output_") && new File(d, n).lastModified() >= before);
		assertEquals(1, files.length);
		ODocument.O project = PbfDocument.Factory.parse(files[0]).getPbf().getO();
		assertEquals("Demo", project.getName());
		ODocument.O[] top = project.getOl().getOArray();
		assertEquals("wi.location", top[0].getType());
		assertEquals("wi.dbarticles", top[top.length - 1].getType());
		ODocument.O[] rails = top[0].getOl().getOArray();
		// The export keeps the names X1 and X2 even though X2 was renamed to Feeder in the
		// program.
		assertEquals("X1", rails[0].getName());
		assertEquals("X2", rails[1].getName());
		// The renamed rail's stored id is "/", the location's id, "/", then the exported rail's
		// id, which ties Feeder to the second exported rail.
		assertEquals(rail("Feeder").getEplanRailId(), "/" + top[0].getId() + "/" + rails[1].getId());
		assertTrue(rails[1].getOl().sizeOfOArray() > 0);
		ODocument.O t = rails[0].getOl().getOArray(0);
		assertEquals("X1:1", t.getName());
		String article = null;
		// The last property named wi.articleNumber wins; if none exists, article stays null.
		for (PDocument.P p : t.getPl().getPArray()) {
			article = p.getName().equals("wi.articleNumber") ? p.newCursor().getTextValue() : article;
		}
		assertEquals("WIE.KS-25-GR", article);
		// The last top-level object, the article list, holds more than five entries.
		assertTrue(top[top.length - 1].getOl().sizeOfOArray() > 5);
	}
}
