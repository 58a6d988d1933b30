/*
 * Copies the shipped std.cfg to temp/eplanmapping/demo.cfg and writes preferences that point
 * there, then opens the settings dialog and, from it, the mapping dialog. The test goes through
 * its rails, end clamps, terminals and markings tabs, closes both dialogs with OK, parses demo.cfg
 * and runs an import with it. Each .cfg item holds one object: the rail first, then one item per
 * terminal row in table order, then markings, then the end clamps.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.MoveListener;

import net.selsavik.wieplan.eplan.CfgDocument;
import net.selsavik.wieplan.eplan.ItemDocument;
import net.selsavik.wieplan.eplan.ODocument;
import net.selsavik.wieplan.eplan.PDocument;

/** J83: the mapping editor (EPLAN settings, "Edit mapping file") writes a .cfg that parses and drives an import. */
class EplanMappingTest {

	/**
	 * Waits for the click on the event thread; used only for buttons that open no modal dialog, as
	 * the others go through TestApp.later.
	 */
	static void click(Container root, String key) throws Exception {
		TestApp.edt(() -> {
			Construction2Fixture.button(root, Language.getTextItem(key)).doClick();
			return null;
		});
	}

	/**
	 * Selects the last entry whose text contains the article number in brackets.
	 */
	static void selectRail(JList<?> list, String nr) throws Exception {
		TestApp.edt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().contains("(" + nr + ")")) {
					list.setSelectedIndex(i);
				}
			}
			return null;
		});
	}

	/**
	 * Text of the first property with that name, or null if the object has none.
	 */
	static String value(ODocument.O o, String name) {
		for (PDocument.P p : o.getPl().getPArray()) {
			if (p.getName().equals(name)) {
				return p.newCursor().getTextValue();
			}
		}
		return null;
	}

	@Test
	void j83MappingEditor() throws Exception {
		TestApp.start();
		File dir = new File(FileIO.getFilePath("temp/eplanmapping")).getAbsoluteFile();
		dir.mkdirs();
		File cfg = new File(dir, "demo.cfg");
		// Replacing any earlier copy makes each run start from the shipped mapping, not from the
		// edits of a run before.
		Files.copy(new File(FileIO.getFilePath("data/eplan/Config/std.cfg")).toPath(), cfg.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		EplanPrefs prefs = new EplanPrefs();
		// The directory is given with a trailing separator and the file name on its own; writeFile
		// stores both so the settings dialog opened next works on demo.cfg.
		prefs.setConfigDirectory(dir.getPath() + File.separator);
		prefs.setConfigPath("demo.cfg");
		prefs.writeFile();

		EplanFixture.settingsMenu("EplanEditImportSettings");
		EplanPrefsDlg prefsDlg = TestApp.waitFor(EplanPrefsDlg.class);
		TestApp.later(Construction2Fixture.button(prefsDlg.getContentPane(), Language.getTextItem("EplanEditMappingFile"))::doClick);
		EplanMappingDlg dlg = TestApp.waitFor(EplanMappingDlg.class);
		Container pane = dlg.getContentPane();

		// rails: one the mapped terminals don't fit is refused, then TS35-75-U
		click(pane, "Rails");
		JList<?> rails = TestApp.find(pane, JList.class, l -> l.isShowing());
		selectRail(rails, "TS32-15-U");
		TestApp.later(Construction2Fixture.button(pane, Language.getTextItem("SelectRail"))::doClick);
		assertEquals(Language.getTextItem("MsgTragschieneError").replaceAll("\\s+", " ").trim(), Construction2Fixture.notice());
		selectRail(rails, "TS35-75-U");
		click(pane, "SelectRail");

		// end clamps: 69-EK35-F on the right
		click(pane, "Endclamps");
		click(pane, "right");
		TestApp.edt(() -> {
			Construction2Fixture.button(pane, "69-EK35-F").doClick();
			return null;
		});
		click(pane, "SetEndklammer");

		// terminals: a new row for disconnect terminals, moved up once, then edited
		click(pane, "Terminals");
		// Of the dialog's tables, the one whose first column is named Mapping.
		JTable table = TestApp.find(pane, JTable.class, t -> t.getColumnName(0).equals("Mapping"));
		TestApp.later(Construction2Fixture.button(pane, Language.getTextItem("ButtonNew"))::doClick);
		EplanMappingEditDlg edit = TestApp.waitFor(EplanMappingEditDlg.class);
		TestApp.edt(() -> {
			List<JTextField> fields = EplanFixture.all(edit.getContentPane(), JTextField.class);
			fields.get(3).setText("2.5");
			fields.get(4).setText("KS-99-XX");
			EplanFixture.all(edit.getContentPane(), JCheckBox.class).get(3).setSelected(true);
			Construction2Fixture.button(edit.getContentPane(), Language.getTextItem("Save")).doClick();
			return null;
		});
		// a row whose article has no terminal record shows no terminal, not the one shown before
		TextCanvas data = Construction1Fixture.field(Construction1Fixture.field(dlg, "pnlTerminals"), "terminalData");
		assertEquals("", data.bnr);
		// Counted after the new row is saved, so it is the last row, rows - 1, before the move up.
		int rows = table.getRowCount();
		TestApp.edt(() -> {
			table.setRowSelectionInterval(rows - 1, rows - 1);
			for (AbstractButton b : EplanFixture.all(pane, AbstractButton.class)) {
				if (java.util.Arrays.stream(b.getActionListeners()).anyMatch(l -> l instanceof MoveListener)) {
					b.doClick(); // the first is "up"
					break;
				}
			}
			return null;
		});
		// The edit acts on the selected row, which the move left on the new row, now at table
		// index rows - 2.
		TestApp.later(Construction2Fixture.button(pane, Language.getTextItem("EplanEditMapping"))::doClick);
		EplanMappingEditDlg edit2 = TestApp.waitFor(EplanMappingEditDlg.class);
		TestApp.edt(() -> {
			EplanFixture.all(edit2.getContentPane(), JTextField.class).get(3).setText("1.5");
			EplanFixture.all(edit2.getContentPane(), JTextField.class).get(4).setText("KS-25-TG");
			Construction2Fixture.button(edit2.getContentPane(), Language.getTextItem("Save")).doClick();
			return null;
		});

		// markings: rotation 90 on one side
		click(pane, "Markings");
		click(pane, "90");
		click(pane, "EplanMarkingSide");
		TestApp.later(Construction2Fixture.button(pane, Language.getTextItem("OK"))::doClick);
		// The mapping dialog must be gone before the settings dialog's OK is clicked.
		Construction2Fixture.gone(EplanMappingDlg.class);
		TestApp.edt(() -> {
			Construction2Fixture.button(prefsDlg.getContentPane(), Language.getTextItem("OK")).doClick();
			return null;
		});

		ODocument.O o = CfgDocument.Factory.parse(cfg).getCfg().getO();
		ItemDocument.Item[] items = o.getItemArray();
		assertEquals("TS35-75-U", value(items[0].getOArray(0), "articleNumber"));
		// With the rail first and one item per table row, row r is items[r + 1]; the new row at
		// table index rows - 2 is thus items[rows - 1]. The markings follow at rows + 1 and the
		// end clamps at rows + 2 and rows + 3, the right one last.
		assertEquals(rows + 4, items.length); // rail, terminal rows, markings, two end clamps
		assertEquals("KS-25-TG", value(items[rows - 1].getOArray(0), "articleNumber"));
		assertEquals("00010000", value(items[rows - 1].getOArray(0), "wi.symbolType"));
		assertEquals("1.5", value(items[rows - 1].getOArray(0), "wi.maxWireSection"));
		assertEquals("90", value(items[rows + 1].getOArray(0), "rotation"));
		assertEquals("1", value(items[rows + 1].getOArray(0), "position"));
		assertEquals("69-EK35-F", value(items[rows + 3].getOArray(0), "articleNumber"));

		// the file drives an import
		ProjektGUI gui = EplanFixture.importDemo(true);
		try {
			Tragschiene x2 = gui.getProjekt().holTragschiene("/Cabinet1/X2");
			assertEquals("TS35-75-U", x2.getArtikelNr());
			// X2:4, which has no article in EplanImportTest, gets KS-25-TG from the row added
			// here.
			assertEquals("KS-25-TG", EplanFixture.object(x2, "X2:4").getArtikelNr());
			assertEquals(1, EplanFixture.count(x2, "69-EK35-F"));
			assertEquals(2, EplanFixture.object(x2, "X2:3").getBeschriftungen().size());
		}
		finally {
			// Closes the imported window even when an assertion fails.
			Construction2Fixture.close(gui);
		}
	}
}
