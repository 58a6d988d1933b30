import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.selsavik.wieplan.gui.components.JWieLabel;

/** Finish step (AbschlussGUI, FinalisationDlg), the cart dialog (WarenkorbDlg) and the cart reconciliation on load. */
class ConstructionFinishCartTest {
	@TempDir
	File dir;

	private ProjektGUI gui;
	private ProjektGUI loaded;

	@AfterEach
	void closeProjects() throws Exception {
		Construction2Fixture.close(loaded);
		Construction2Fixture.close(gui);
	}

	/**
	 * Reads a private field by name. getDeclaredField looks only in the runtime class, not its
	 * superclasses, so renaming such a field breaks these tests.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * J38: order type, quantity, delivery date, distributor and drawing data are kept in the project; the
	 * plausibility check reports its changes and puts the end plate it offers after the last terminal.
	 */
	@Test
	void j38FinishStep() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Abschluss");
		AbschlussGUI finish = (AbschlussGUI) gui.getSection();
		Object config = field(finish, "panConfiguration");
		Object drawing = field(finish, "panDrawingData");
		TestApp.edt(() -> {
			((AbstractButton) field(config, "rbEinzel")).doClick();
			assertFalse(((JTextComponent) field(config, "txtAnzahl")).isVisible());
			((AbstractButton) field(config, "rbKonfig")).doClick();
			((JTextComponent) field(config, "txtAnzahl")).setText("5");
			((JTextComponent) field(config, "txtTermin")).setText("2027-01-15");
			((JCheckBox) field(config, "chkDistributor")).setSelected(true);
			((AbstractButton) field(finish, "rbDrawingData")).doClick();
			((JTextComponent) field(drawing, "txtDrawingNumber")).setText("Z-100");
			((JTextComponent) field(drawing, "txtDrawingName")).setText("Cabinet 1");
			((AbstractButton) field(finish, "rbConfiguration")).doClick();
			return null;
		});

		TestApp.later(() -> Construction2Fixture.button(finish, Language.getTextItem("PlausibilityCheck")).doClick());
		FinalisationDlg dlg = TestApp.waitFor(FinalisationDlg.class);
		// Zero changes are expected for two plain terminals.
		String expected = String.format(Language.getTextItem("PlausibilityCheckChanges"), 0);
		assertNotNull(TestApp.edt(() -> TestApp.find(dlg.getContentPane(), JWieLabel.class, l -> expected.equals(l.getText()))));
		// Takes the end plate the check offers. The dialog must then close.
		Construction2Fixture.answer(FinalisationDlg.class, Language.getTextItem("Abschlussplatte"));
		Construction2Fixture.gone(FinalisationDlg.class);
		Tragschiene rail = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
		assertEquals("AP-F25-GR", ((SchienenObjekt) rail.getObjects().lastElement()).getWieplanArtikelNr());

		Construction2Fixture.step(gui, "Zubehoer"); // leaving the step stores its data
		Projekt p = TestApp.edt(WndManager::getCurrentProjekt);
		assertEquals("2027-01-15", p.getLieferTermin());
		assertTrue(p.getDistributor());
		// The configured order type is stored as the "Montiert" text item.
		assertEquals(Language.getTextItem("Montiert"), rail.getBestellArt());
		assertEquals("5", rail.getBestellAnzahl());
		assertEquals("Z-100", p.getCurrentZeichData().getZeichID());
		assertEquals("Cabinet 1", p.getCurrentZeichData().getZeichName());
	}

	/** J38: a rail set to single parts keeps that order type when the finish step is shown again and left. */
	@Test
	void j38SinglePartsKeptOnReturn() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Abschluss");
		Object config = field(gui.getSection(), "panConfiguration");
		TestApp.edt(() -> {
			((AbstractButton) field(config, "rbEinzel")).doClick();
			return null;
		});
		Construction2Fixture.step(gui, "Zubehoer"); // leaving the step stores single parts
		Construction2Fixture.step(gui, "Abschluss"); // a new finish step reads them back
		Object again = field(gui.getSection(), "panConfiguration");
		assertFalse(TestApp.edt(() -> ((JTextComponent) field(again, "txtAnzahl")).isVisible()));
		Construction2Fixture.step(gui, "Zubehoer");
		Tragschiene rail = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
		assertEquals(Language.getTextItem("EinzelTeile"), rail.getBestellArt());
	}

	/** J66: the cart dialog opens, shows the cart and the parts list, and removes one unit of the selected row. */
	@Test
	void j66CartDialog() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 3);
		TestApp.later(() -> Construction2Fixture.button(gui.getContentPane(), "Warenkorb").doClick());
		WarenkorbDlg dlg = TestApp.waitFor(WarenkorbDlg.class);
		// The dialog is closed in finally, so a failed assertion does not leave it open.
		try {
			JTable table = TestApp.edt(() -> TestApp.find(dlg.getContentPane(), JTable.class, t -> true));
			Warenkorb wk = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentWarenkorb());
			AbstractButton del = Construction2Fixture.button(dlg.getContentPane(), "del");
			assertFalse(del.isEnabled()); // nothing to delete before a row is chosen
			assertEquals(wk.getWarenkorb().size(), (int) TestApp.edt(table::getRowCount));

			TestApp.edt(() -> {
				Construction2Fixture.button(dlg.getContentPane(), "stueckliste").doClick();
				return null;
			});
			// The parts list shows five columns.
			assertEquals(5, (int) TestApp.edt(table::getColumnCount));
			assertEquals(wk.getStueckliste().size(), (int) TestApp.edt(table::getRowCount));
			assertFalse(del.isVisible());
			TestApp.edt(() -> {
				Construction2Fixture.button(dlg.getContentPane(), "warenkorb").doClick();
				return null;
			});
			assertTrue(del.isVisible());

			int row = TestApp.edt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					// Column 1 holds the article number.
					if ("KF-25-GR".equals(table.getValueAt(r, 1))) {
						return r;
					}
				}
				return -1;
			});
			TestApp.edt(() -> {
				table.setRowSelectionInterval(row, row);
				del.doClick();
				return null;
			});
			// 3 − 1 = 2: one unit removed, not the whole row.
			assertEquals(2, Construction2Fixture.count("KF-25-GR", false));
			// Column 4 of the same row holds the quantity.
			assertEquals(2, TestApp.edt(() -> table.getValueAt(row, 4)));
		}
		finally {
			TestApp.edt(() -> {
				Construction2Fixture.button(dlg.getContentPane(), "close").doClick();
				return null;
			});
		}
		assertFalse(dlg.isShowing());
	}

	/**
	 * J67: on loading a saved project the automatic cart positions are set to the tally of the rail (terminals,
	 * plugs, covers, a multi-pole cover once, the marker on an accessory): counts that drifted are corrected, articles no longer on the rail are dropped, manual
	 * positions stay.
	 */
	@Test
	void j67CartReconciledOnLoad() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.fitPlugs(0, 2, 1);
		Construction2Fixture.addTerminals("KS-25-GR", 3);
		Construction2Fixture.step(gui, "Abdeckung");
		Construction2Fixture.select(0, 0);
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), "AB-F25-1").doClick();
			return null;
		});
		Construction2Fixture.select(3, 5);
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), "AB-S25-3").doClick(); // one three-pole cover
			return null;
		});
		// The TempDir is removed after the test.
		String path = new File(dir, "cart.wie").getPath();
		TestApp.edt(() -> {
			Zubehoer carrier = new Zubehoer(); // a marker carrier with one marker, as the accessory and marker steps make it
			carrier.setArtikelNr("BT-35");
			carrier.setTyp("BST 35");
			carrier.setGruppe("Bezeichnungsschildtraeger");
			carrier.setVpe(10);
			k.get(1).addZubehoer(carrier);
			Beschriftung marker = new Beschriftung();
			marker.setWieplanArtikelNr("BS-05-WS");
			marker.setTyp("BS 5 WS");
			marker.setVpe(500);
			marker.setPosIndex(1);
			marker.setText("=A1");
			marker.setAlign("0");
			k.get(1).getZubehoer().addBeschriftung(marker);
			Warenkorb wk = WndManager.getCurrentProjekt().getCurrentWarenkorb();
			wk.addArtikel("KF-25-GR", k.get(0).getTyp(), "", 2, 1); // drifted: 5 in the cart, 3 on the rail
			wk.addArtikel("VS-S25-2", "VB SK 2.5/2", "Verbindungssteg", 1, 10); // not on the rail
			// Added by hand, so reconciliation must leave it at 4.
			wk.add2Warenkorb("PA-2", "PA 2", "Pruefadapter", 4, 10); // ordered by hand
			gui.saveProjekt(path);
			return null;
		});
		assertEquals(5, Construction2Fixture.count("KF-25-GR", false));
		Construction2Fixture.close(gui); // a project that is open is not opened twice
		// Cleared so the cleanup does not close it a second time.
		gui = null;

		loaded = TestApp.edt(() -> {
			ProjektGUI p = new ProjektGUI(WndManager.getMainInstance());
			assertTrue(p.loadProjekt(path));
			return p;
		});
		// 5 in the saved cart, corrected to the 3 terminals on the rail.
		assertEquals(3, Construction2Fixture.count("KF-25-GR", true));
		assertEquals(3, Construction2Fixture.count("KF-25-GR", false));
		// Plugs fitted over terminals 0 to 2: three BST-F25-GR.
		assertEquals(3, Construction2Fixture.count("BST-F25-GR", true));
		assertEquals(1, Construction2Fixture.count("AB-F25-1", true));
		// The three-pole cover over terminals 3 to 5 counts once.
		assertEquals(1, Construction2Fixture.count("AB-S25-3", true));
		assertEquals(1, Construction2Fixture.count("AB-S25-3", false));
		assertEquals(1, Construction2Fixture.count("TS35-75-L", true));
		assertEquals(1, Construction2Fixture.count("BT-35", true));
		assertEquals(1, Construction2Fixture.count("BS-05-WS", true));
		assertEquals(1, Construction2Fixture.count("BS-05-WS", false));
		// VS-S25-2 is not on the rail, so it is dropped.
		assertEquals(0, Construction2Fixture.count("VS-S25-2", true));
		assertEquals(4, Construction2Fixture.count("PA-2", false));
	}
}
