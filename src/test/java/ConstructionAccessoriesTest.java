import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Accessory step (ZubehoerGUI, AddAccessoryDlg) and the context-menu removals of what sits on a terminal. */
class ConstructionAccessoriesTest {
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction2Fixture.close(gui);
	}

	/** Chooses an article in the accessory list of the current step. */
	static void choose(ProjektGUI gui, String nr) throws Exception {
		// Runs on the event thread. The assert fails if nr is not in the list, since
		// setSelectedValue then leaves the selection as it was.
		TestApp.edt(() -> {
			JList<?> list = TestApp.find(Construction2Fixture.section(gui), JList.class, l -> true);
			list.setSelectedValue(nr, true);
			assertEquals(nr, list.getSelectedValue());
			return null;
		});
	}

	private void addToRail() throws Exception {
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), Language.getTextItem("ZubehoerGUIAdd2Rail"))
					.doClick();
			return null;
		});
	}

	/** Clicks "add to order", types the quantity into the AddAccessoryDlg and confirms. */
	private void order(String quantity) throws Exception {
		// Queued with later instead of run and awaited, so the test thread is free to wait for the
		// dialog the click opens and fill it in.
		TestApp.later(() -> Construction2Fixture.button(Construction2Fixture.section(gui),
				Language.getTextItem("ZubehoerGUIAdd")).doClick());
		AddAccessoryDlg dlg = TestApp.waitFor(AddAccessoryDlg.class);
		TestApp.edt(() -> {
			TestApp.find(dlg.getContentPane(), JTextField.class, f -> true).setText(quantity);
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem("OK")).doClick();
			return null;
		});
		// Waits until the dialog has closed, so the counts that follow read the cart after the
		// order.
		Construction2Fixture.gone(AddAccessoryDlg.class);
	}

	/**
	 * J37: an accessory goes to the cart with the quantity typed in (a quantity that is no number adds nothing), a
	 * marker carrier onto two terminals, an end plate onto the rail; terminals of different articles are refused.
	 */
	@Test
	void j37AccessoriesToCartTerminalsAndRail() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.step(gui, "Zubehoer");
		Construction2Fixture.select(0, 0);
		choose(gui, "PA-2");
		order("x3");
		// "x3" is no number, so nothing goes into the cart.
		assertEquals(0, Construction2Fixture.count("PA-2", false));
		order("3");
		assertEquals(3, Construction2Fixture.count("PA-2", false));
		TestApp.edt(() -> {
			// Marks the project as saved, so the next order has to be seen to turn the status back
			// to unsaved.
			WndManager.setSaveStatus(true); // as right after saving
			return null;
		});
		order("2"); // the same accessory again: merged into its position
		// 3 + 2 = 5, in one cart position.
		assertEquals(5, Construction2Fixture.count("PA-2", false));
		assertFalse(TestApp.edt(WndManager::getSaveStatus));

		// Terminals 0 and 1 are selected: the carrier goes onto both, and each one counts in the
		// cart.
		Construction2Fixture.select(0, 1);
		choose(gui, "BT-35");
		addToRail();
		assertEquals("BT-35", k.get(0).getZubehoer().getWieplanArtikelNr());
		assertEquals("BT-35", k.get(1).getZubehoer().getWieplanArtikelNr());
		// The third terminal was not in the selection.
		assertNull(k.get(2).getZubehoer());
		assertEquals(2, Construction2Fixture.count("BT-35", false));

		Construction2Fixture.select(2, 2);
		choose(gui, "AP-F25-GR");
		addToRail();
		Tragschiene rail = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
		// Three terminals plus the end plate, which is appended at index 3.
		assertEquals(4, rail.getObjects().size());
		assertEquals("AP-F25-GR", rail.getObjektAt(3).getWieplanArtikelNr());
		assertEquals(2, rail.getObjektAt(3).getObjectType());
		assertEquals(1, Construction2Fixture.count("AP-F25-GR", false));

		Construction2Fixture.addTerminals("KF-25-PE", 1);
		// The selection spans a KF-25-GR and the KF-25-PE terminal. It is queued so the notice it
		// brings up can be read.
		TestApp.later(() -> Construction2Fixture.selectNow(0, 3));
		// The text item is folded to single spaces and trimmed before it is compared.
		assertEquals(Language.getTextItem("AccessorySelectionFault").replaceAll("\\s+", " ").trim(),
				Construction2Fixture.notice());
	}

	/**
	 * J37: a cross-connection link goes onto the selected terminal on the rail and into the cart; the rail view
	 * draws it over both terminals, the second one with it.
	 */
	@Test
	void j37CrossConnectionLinkOntoRail() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Zubehoer");
		Construction2Fixture.select(0, 0);
		choose(gui, "QL-F25-2");
		addToRail();
		assertEquals("QL-F25-2", k.get(0).getZubehoer().getWieplanArtikelNr());
		assertEquals(1, Construction2Fixture.count("QL-F25-2", false));
		SchieneView view = Construction1Fixture.view();
		BufferedImage shown = TestApp.edt(() -> {
			BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			view.paint(image.getGraphics());
			return image;
		});
		// Two pixels inside the second terminal, compared with the point one terminal width
		// further right, past the last terminal. They differ only if the link is drawn over the
		// second terminal.
		int x = k.get(1).getImageX() + 2, y = k.get(1).getImageY() + 2;
		assertNotEquals(shown.getRGB(x + k.get(1).getImageWidth(), y), shown.getRGB(x, y));
	}

	/** J44: cover, labels, accessory and segment end plate of the selected terminals come off through the context menu. */
	@Test
	void j44RemovesWhatSitsOnTheTerminals() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Zubehoer");
		Construction2Fixture.select(0, 1);
		choose(gui, "BT-35");
		addToRail();
		Construction2Fixture.select(0, 1);
		choose(gui, "SP-F25-OR");
		addToRail();
		Construction2Fixture.step(gui, "Abdeckung");
		Construction2Fixture.select(0, 1);
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), "AB-F25-1").doClick();
			return null;
		});
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 1);
		TestApp.edt(() -> {
			// Only a field that is showing is filled; the first field found might not be on
			// screen.
			TestApp.find(Construction2Fixture.section(gui), JTextField.class, f -> f.isShowing()).setText("X");
			Construction2Fixture.button(Construction2Fixture.section(gui), "setMarkings").doClick();
			return null;
		});
		for (Klemme t : k) {
			assertTrue(t.hasAbdeckung() && t.hasZubehoer() && t.hasSegAbPlatte() && t.hasBeschriftung());
		}
		// A one-pole cover counts once per terminal: two terminals, two covers.
		assertEquals(2, Construction2Fixture.count("AB-F25-1", false));

		// The selection is made again before each command, and every command acts on both
		// terminals.
		String[] commands = { "delAbdeckung", "delBeschriftung", "delZubehoer", "delSegAbPlatte" };
		for (String c : commands) {
			Construction2Fixture.select(0, 1);
			Construction2Fixture.menu(c);
		}
		for (Klemme t : k) {
			assertFalse(t.hasAbdeckung() || t.hasZubehoer() || t.hasSegAbPlatte() || t.hasBeschriftung());
		}
		// The marker article BS-05-WS has to leave the cart along with the labels.
		for (String nr : new String[] { "AB-F25-1", "BS-05-WS", "BT-35", "SP-F25-OR" }) {
			assertEquals(0, Construction2Fixture.count(nr, false), nr);
		}
		assertNotNull(k.get(0));
	}
}
