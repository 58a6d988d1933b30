import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The terminal step (J25-J29) and the separators set between neighbours (J30), each from a new project window on
 * TS35-75-L with automatic length.
 */
class ConstructionTerminalTest {
	private ProjektGUI gui;
	/**
	 * JUnit makes a new instance for each test, so this holds the static family as it was before
	 * the test; closeProject writes it back.
	 */
	private final String family = KlemmeGUI.selectedFamily;

	@AfterEach
	void closeProject() throws Exception {
		Construction1Fixture.close(gui);
		KlemmeGUI.selectedFamily = family; // the last family chosen is kept for the session
	}

	/** Shows the terminal step for the given family, as the family buttons do. */
	private KlemmeGUI terminalStep(String family) throws Exception {
		return TestApp.edt(() -> {
			KlemmeGUI k = new KlemmeGUI(family);
			gui.showSection(3, k);
			return k;
		});
	}

	/**
	 * The result type follows from the call site; a field of another type fails there with a
	 * ClassCastException.
	 */
	private static <T> T f(Object o, String name) throws Exception {
		return Construction1Fixture.field(o, name);
	}

	private static Vector<String> listed(KlemmeGUI k) throws Exception {
		return TestApp.edt(() -> {
			JList<?> list = f(k, "lstTerminals");
			Vector<String> items = new Vector<String>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				items.add(list.getModel().getElementAt(i).toString());
			}
			return items;
		});
	}

	/** Chooses a terminal in the list, sets the quantity and presses "Add" later (a dialog may follow). */
	private static void add(KlemmeGUI k, String typ, String quantity) throws Exception {
		AbstractButton add = TestApp.edt(() -> {
			((JList<?>) f(k, "lstTerminals")).setSelectedValue(typ, false);
			((JTextField) f(k, "txtQuant")).setText(quantity);
			return f(k, "btnAdd");
		});
		// Posted with later so that a dialog opened by Add cannot block the test; the empty task
		// after it lets the click run first.
		TestApp.later(add::doClick);
		TestApp.edt(() -> null);
	}

	/** J25: in a new project the terminal step first asks for the family; "fasis WTP" lists that family only, then stays chosen. */
	@Test
	void j25PreselectFamily() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		assertFalse(TestApp.edt(WndManager::getVorwahlStatus)); // a new project has no family chosen yet
		Construction1Fixture.step(gui, "Klemmen");
		PreKlemmeGUI pre = TestApp.edt(() -> (PreKlemmeGUI) gui.getSection());
		for (String b : new String[] { "btnFasis", "selosWTButton", "fasisWTPButton" }) {
			JComponent button = TestApp.edt(() -> f(pre, b));
			// Each button must be laid out with a width and be on screen, not merely exist.
			assertTrue(TestApp.edt(() -> button.getWidth() > 0 && button.isShowing()), b);
		}
		TestApp.edt(() -> {
			((AbstractButton) f(pre, "fasisWTPButton")).doClick();
			return null;
		});
		KlemmeGUI k = TestApp.edt(() -> (KlemmeGUI) gui.getSection());
		assertEquals(List.of("FK 4 BL", "FK 4 GR"), listed(k));
		assertTrue(TestApp.edt(WndManager::getVorwahlStatus));
		// The second visit goes straight to the list, because the family stays chosen.
		Construction1Fixture.step(gui, "Klemmen");
		KlemmeGUI again = TestApp.edt(() -> (KlemmeGUI) gui.getSection());
		assertEquals(List.of("FK 4 BL", "FK 4 GR"), listed(again));
	}

	/**
	 * J26: function, cross-section and text filters narrow the list; a quantity that is no number is refused; three
	 * terminals, then one turned, are added and the automatic rail length follows.
	 */
	@Test
	void j26AddTerminals() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI k = terminalStep("selos");
		TestApp.edt(() -> {
			((JComboBox<?>) f(k, "cmbFunction")).setSelectedItem(Language.getTranslatedField("Schutzleiterklemme"));
			return null;
		});
		assertEquals(List.of("SK 4 PE"), listed(k));
		TestApp.edt(() -> {
			((JComboBox<?>) f(k, "cmbFunction")).setSelectedIndex(0);
			((JComboBox<?>) f(k, "cmbCrossSection")).setSelectedItem(Float.valueOf(6f));
			return null;
		});
		// The filter keeps the terminals whose cross-section range holds 6 mm.
		assertEquals(List.of("SK 4 GR", "SK 4 NT", "SK 4 PE"), listed(k));
		TestApp.edt(() -> {
			((JComboBox<?>) f(k, "cmbCrossSection")).setSelectedIndex(0);
			((JTextField) f(k, "txtFilter")).setText("sk 2.5");
			return null;
		});
		assertEquals(List.of("SK 2.5 BL", "SK 2.5 GR", "SK 2.5 IN", "SK 2.5 TG"), listed(k));

		add(k, "SK 2.5 GR", "x");
		assertEquals(Language.getTextItem("MsgWrongNumber"), Construction1Fixture.notice());
		// The refused quantity adds nothing.
		assertTrue(Construction1Fixture.articles().isEmpty());
		add(k, "SK 2.5 GR", "3");
		assertEquals(List.of("KS-25-GR", "KS-25-GR", "KS-25-GR"), Construction1Fixture.articles());
		Tragschiene rail = Construction1Fixture.rail();
		// Three 5.2 mm terminals plus 20 mm at each end: 15.6 + 40 = 55.6 mm.
		assertEquals(3 * 5.2 + 20 + 20, rail.getLaenge(), 0.01);

		TestApp.edt(() -> {
			((AbstractButton) f(k, "btnDirection")).doClick();
			return null;
		});
		add(k, "SK 2.5 GR", "1");
		SchienenObjekt last = TestApp.edt(() -> rail.getObjektAt(rail.getObjects().size() - 1));
		assertEquals("KS-25-GR", last.getWieplanArtikelNr());
		assertTrue(last.getGedreht());
		// After a turned terminal the length still follows the total width plus 40 mm.
		assertEquals(rail.getObjektGesamtBreiteMM() + 40, rail.getLaenge(), 0.01);
	}

	/** In UL units the cross-section filter offers AWG sizes and keeps the terminals whose range holds the chosen one. */
	@Test
	void crossSectionFilterInUlUnits() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		String units = MainGUI.stammDaten.getEinheit();
		// The units live in shared master data, so the finally block puts them back.
		MainGUI.stammDaten.setEinheit("UL");
		try {
			KlemmeGUI k = terminalStep("selos");
			Object awg10 = TestApp.edt(() -> {
				JComboBox<?> cross = f(k, "cmbCrossSection");
				for (int i = 0; i < cross.getItemCount(); i++) {
					if (cross.getItemAt(i) instanceof AWGValue && cross.getItemAt(i).toString().startsWith("10")) {
						return cross.getItemAt(i);
					}
				}
				return null;
			});
			TestApp.edt(() -> {
				((JComboBox<?>) f(k, "cmbCrossSection")).setSelectedItem(awg10);
				return null;
			});
			// AWG 10 gives the same list as 6 mm does in J26.
			assertEquals(List.of("SK 4 GR", "SK 4 NT", "SK 4 PE"), listed(k));
		}
		finally {
			MainGUI.stammDaten.setEinheit(units);
		}
	}

	/** J27: an own article (a width below 1.5 mm refused) is stored in the library, put on the rail and changed there. */
	@Test
	void j27CustomArticle() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI k = terminalStep("selos");
		try {
			// Lets the step finish showing before the button is pressed.
			TestApp.edt(() -> null);
			// btnOwn opens a dialog, so the click is posted with later and waitFor picks the
			// dialog up.
			TestApp.later(() -> {
				try {
					((AbstractButton) f(k, "btnOwn")).doClick();
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			CustomArtikelDlg dlg = TestApp.waitFor(CustomArtikelDlg.class);
			AbstractButton save = TestApp.edt(() -> {
				((JTextField) f(dlg, "txtArticleNumber")).setText("OWN-J27");
				((JTextField) f(dlg, "txtDescription")).setText("relay");
				((JTextField) f(dlg, "txtWidth")).setText("1");
				((JTextField) f(dlg, "txtHeight")).setText("50");
				return f(dlg, "btnSave");
			});
			// The refused width raises a notice that would block a direct click.
			TestApp.later(save::doClick);
			assertEquals(Language.getTextItem("MsgWrongWidthHeight").replaceAll("\\s+", " ").trim(),
					Construction1Fixture.notice());
			TestApp.edt(() -> {
				((JTextField) f(dlg, "txtWidth")).setText("12,5");
				save.doClick();
				return null;
			});
			Construction1Fixture.gone(CustomArtikelDlg.class);
			TestApp.edt(() -> null);
			assertEquals(12.5f, MainGUI.userLib.getArtikel("OWN-J27").getBreite(), 0.001);
			assertTrue(listed(k).contains("OWN-J27")); // the library is shown with the new article
			add(k, "OWN-J27", "1");
			SchienenObjekt placed = Construction1Fixture.rail().getObjektAt(0);
			assertEquals(7, placed.getObjectType());
			assertEquals("OWN-J27", placed.getWieplanArtikelNr());

			AbstractButton change = TestApp.edt(() -> f(k, "btnOwn"));
			// Once the article is on the rail, the same button edits it.
			assertEquals("changeCustom", change.getActionCommand());
			TestApp.later(change::doClick);
			CustomArtikelDlg edit = TestApp.waitFor(CustomArtikelDlg.class);
			TestApp.edt(() -> {
				assertEquals("12.5", ((JTextField) f(edit, "txtWidth")).getText());
				((JTextField) f(edit, "txtWidth")).setText("8");
				((JComboBox<?>) f(edit, "cbColor")).setSelectedItem(Language.getTextItem("red"));
				((AbstractButton) f(edit, "btnSave")).doClick();
				return null;
			});
			Construction1Fixture.gone(CustomArtikelDlg.class);
			TestApp.edt(() -> null);
			// The change reaches both the placed object and the library article.
			assertEquals(8f, placed.getBreite(), 0.001);
			assertEquals("red", placed.getFarbe());
			assertEquals(8f, MainGUI.userLib.getArtikel("OWN-J27").getBreite(), 0.001);
		}
		finally {
			// Removed again because the user library is shared with other tests.
			MainGUI.userLib.removeCustomArtikel("OWN-J27");
		}
	}

	/** J28: clicking the terminal picture shows the details: circuit diagram caption, or the technical data without one. */
	@Test
	void j28TerminalDetails() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI k = terminalStep("selos");
		// Each case pairs a terminal with the text expected in its details: a caption for the TG
		// terminal and the article number for the BL one.
		String[][] cases = { { "SK 2.5 TG", "Component base" }, { "SK 2.5 BL", "KS-25-BL" } };
		for (String[] c : cases) {
			JComponent pic = TestApp.edt(() -> {
				((JList<?>) f(k, "lstTerminals")).setSelectedValue(c[0], false);
				return f(k, "termPic");
			});
			TestApp.later(() -> pic.dispatchEvent(new MouseEvent(pic, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
			ShowKlemmeDlg dlg = TestApp.waitFor(ShowKlemmeDlg.class);
			TextCanvas text = TestApp.edt(() -> TestApp.find(dlg.getContentPane(), TextCanvas.class, t -> true));
			// Either text field may carry the expected text.
			assertTrue(c[1].equals(text.text1) || c[1].equals(text.bnr), c[0]);
			TestApp.edt(() -> {
				// A press on the text closes the dialog.
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
				return null;
			});
			Construction1Fixture.gone(ShowKlemmeDlg.class);
		}
	}

	/**
	 * J29: a TG terminal asks for its accessory (only when one is added: for two a notice says so); the disconnect
	 * plug brings its intermediate plate, bound to the terminal, right after it.
	 */
	@Test
	void j29TgAccessory() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI k = terminalStep("selos");
		add(k, "SK 2.5 TG", "2");
		// When two are added no accessory is asked for; a notice is shown instead, and both
		// terminals are still added.
		assertEquals(Language.getTextItem("MsgKlemmeZubehoer").replaceAll("\\s+", " ").trim(), Construction1Fixture.notice());
		Construction1Fixture.click(1, 0);
		add(k, "SK 2.5 TG", "1");
		TGKlemmeDlg dlg = TestApp.waitFor(TGKlemmeDlg.class);
		TestApp.edt(() -> {
			((JList<?>) f(dlg, "jList1")).setSelectedValue("Z1.298.1653.0", false);
			((AbstractButton) f(dlg, "btnOK")).doClick();
			return null;
		});
		Construction1Fixture.gone(TGKlemmeDlg.class);
		TestApp.edt(() -> null);
		// The intermediate plate comes right after the third terminal, the one added alone with
		// its accessory.
		assertEquals(List.of("KS-25-TG", "KS-25-TG", "KS-25-TG", "ZP-S25-GR"), Construction1Fixture.articles());
		Tragschiene rail = Construction1Fixture.rail();
		Klemme tg = (Klemme) rail.getObjektAt(2);
		assertEquals("Z1.298.1653.0", tg.getZubehoer().getWieplanArtikelNr());
		// The plate is bound to the terminal before it.
		assertSame(tg, rail.getObjektAt(3).getBoundObject());
		assertEquals(1, Construction1Fixture.count("ZP-S25-GR"));
	}

	private static PlateDlg plate() throws Exception {
		return TestApp.waitFor(PlateDlg.class);
	}

	private static void answer(PlateDlg dlg, String button) throws Exception {
		TestApp.edt(() -> {
			((AbstractButton) f(dlg, button)).doClick();
			return null;
		});
		// Waits for the plate dialog to close and for its events to run.
		Construction1Fixture.gone(PlateDlg.class);
		TestApp.edt(() -> null);
	}

	/**
	 * J30: unlike neighbours are asked for: a separator plate is set, "Nothing" sets none, a segment end plate goes
	 * onto the terminal; the terminal concerned is highlighted while asking.
	 */
	@Test
	void j30Separators() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI k = terminalStep("selos");
		add(k, "SK 2.5 GR", "2");
		add(k, "SK 4 GR", "1"); // 2.5 mm and 4 mm terminals need a plate between them
		PlateDlg dlg = plate();
		Tragschiene rail = Construction1Fixture.rail();
		// While the question is open, the last 2.5 mm terminal, next to the one being added, is
		// highlighted.
		assertSame(rail.getObjektAt(1), Construction1Fixture.view().getHighlight());
		answer(dlg, "btnTrennwand"); // the only colour is taken at once
		assertEquals(List.of("KS-25-GR", "KS-25-GR", "TW-S25-GR", "KS-40-GR"), Construction1Fixture.articles());

		add(k, "SK 2.5 GR", "1");
		answer(plate(), "btnNo");
		// "Nothing" leaves the 2.5 mm terminal directly after the 4 mm one.
		assertEquals(List.of("KS-25-GR", "KS-25-GR", "TW-S25-GR", "KS-40-GR", "KS-25-GR"), Construction1Fixture.articles());

		KlemmeGUI fasis = terminalStep("fasis");
		add(fasis, "FK 2.5 GR", "1");
		add(fasis, "FK 2.5 BL", "1");
		PlateDlg seg = plate();
		assertTrue(TestApp.edt(() -> ((AbstractButton) f(seg, "btnSegAbPlatte")).isEnabled()));
		answer(seg, "btnSegAbPlatte"); // chosen: taken at once
		// Index 5 is the first fasis terminal, and it holds the segment end plate.
		Klemme kf = (Klemme) rail.getObjektAt(5);
		assertEquals("SP-F25-OR", kf.getSegAbPlatte().getWieplanArtikelNr());
		assertEquals(1, Construction1Fixture.count("SP-F25-OR"));
		// The highlight is cleared once the question is answered.
		assertEquals(null, Construction1Fixture.view().getHighlight());
	}

	/** J30: "Nothing" answers the question with no plate, also when a segment end plate is offered. */
	@Test
	void j30NothingSetsNoSegmentEndPlate() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		KlemmeGUI fasis = terminalStep("fasis");
		add(fasis, "FK 2.5 GR", "1");
		add(fasis, "FK 2.5 BL", "1");
		PlateDlg seg = plate();
		assertTrue(TestApp.edt(() -> ((AbstractButton) f(seg, "btnSegAbPlatte")).isEnabled()));
		answer(seg, "btnNo");
		for (Object o : Construction1Fixture.rail().getObjects()) {
			assertFalse(o instanceof Klemme && ((Klemme) o).hasSegAbPlatte());
		}
		assertEquals(0, Construction1Fixture.count("SP-F25-OR"));
	}

	/** Turned and unturned terminals side by side get end plates without asking; they go when it is turned back. */
	@Test
	void automaticPlatesBetweenUnlikeNeighbours() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		Construction1Fixture.addTerminals("KS-25-GR", 1);
		Vector<Klemme> turned = Construction1Fixture.terminals("KS-25-GR", 1);
		turned.get(0).setGedreht(true);
		// With a turned terminal next to an unturned one, the end plates come without a dialog,
		// one on each side of the joint.
		TestApp.edt(() -> WndManager.getCurrentSchieneView().addObjekte(turned));
		assertEquals(List.of("KS-25-GR", "AP-S25-GR", "AP-S25-GR", "KS-25-GR"), Construction1Fixture.articles());
		Tragschiene rail = Construction1Fixture.rail();
		// Two 5.2 mm terminals, two 1.5 mm plates and 40 mm of ends: 10.4 + 3 + 40 = 53.4 mm.
		assertEquals(2 * 5.2 + 2 * 1.5 + 40, rail.getLaenge(), 0.01);
		assertEquals(2, Construction1Fixture.count("AP-S25-GR"));
		TestApp.edt(() -> {
			// Turning the same terminal again turns it back and takes the plates off.
			WndManager.getCurrentSchieneView().turnObjects(new Vector<Object>(turned));
			return null;
		});
		assertFalse(turned.get(0).getGedreht());
		assertEquals(List.of("KS-25-GR", "KS-25-GR"), Construction1Fixture.articles());
		assertEquals(0, Construction1Fixture.count("AP-S25-GR"));
		assertEquals(2 * 5.2 + 40, rail.getLaenge(), 0.01);
	}
}
