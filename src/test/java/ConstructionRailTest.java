/*
 * Drives the rail step and the end-bracket step of a project window through Swing. Private widgets
 * are reached by field name through Construction1Fixture.field, and each action runs on the event
 * thread with TestApp.edt, or with TestApp.later when a modal dialog opens that a following call
 * must answer. Each test opens its own project, and the after-each hook closes it. Rails added to
 * MainGUI.userLib, which all tests share, are removed again in a finally block. Checks read the
 * Tragschiene model back and count articles through the fixture.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rail step (J21-J23) and the end-bracket step (J24), each from a new project window. */
class ConstructionRailTest {
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction1Fixture.close(gui);
	}

	/**
	 * Switches to the rail step first and only then reads the section; the cast fails if another
	 * step is showing.
	 */
	private TragschieneGUI railStep() throws Exception {
		Construction1Fixture.step(gui, "Tragschiene");
		return TestApp.edt(() -> (TragschieneGUI) gui.getSection());
	}

	/**
	 * Reads the Swing list model, so callers wrap it in TestApp.edt; toString gives the shown
	 * text, such as "TS 35x7.5 CU (TS35-75-CU)".
	 */
	private static Vector<String> listed(JList<?> list) {
		Vector<String> items = new Vector<String>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			items.add(list.getModel().getElementAt(i).toString());
		}
		return items;
	}

	/** Answers the library-name dialog with name. */
	private static void libraryName(String name) throws Exception {
		// Fills the first text field found in the dialog and presses OK.
		AddRailToLibDlg dlg = TestApp.waitFor(AddRailToLibDlg.class);
		TestApp.edt(() -> {
			TestApp.find(dlg.getContentPane(), JTextField.class, f -> true).setText(name);
			Construction1Fixture.button(dlg.getContentPane(), "OK").doClick();
			return null;
		});
		// The empty task returns only after the events queued by the OK click have run, so the
		// library change is visible to the caller's next check.
		TestApp.edt(() -> null);
	}

	/**
	 * J21: TS 35 and material filters, a manual length too short for the terminals (refused with the needed length
	 * offered), offsets and alignment, automatic length; the rail put in the library, renamed and used again.
	 */
	@Test
	void j21ChooseRail() throws Exception {
		gui = Construction1Fixture.openProject();
		TragschieneGUI t = railStep();
		// The list is fetched once; the filters refill its model, so each later listed call sees
		// the current entries.
		JList<?> list = TestApp.edt(() -> Construction1Fixture.field(t, "lstTyp"));
		TestApp.edt(() -> {
			((AbstractButton) Construction1Fixture.field(t, "TS35")).doClick();
			return null;
		});
		assertEquals(4, TestApp.edt(() -> listed(list)).size()); // the TS 32 rail is left out
		TestApp.edt(() -> {
			JComboBox<?> material = Construction1Fixture.field(t, "cmbMaterial");
			material.setSelectedItem(Language.getTranslatedField("Kupfer"));
			return null;
		});
		assertEquals(List.of("TS 35x7.5 CU (TS35-75-CU)"), TestApp.edt(() -> listed(list)));
		TestApp.edt(() -> {
			((JComboBox<?>) Construction1Fixture.field(t, "cmbMaterial")).setSelectedIndex(0);
			list.setSelectedValue("TS 35x7.5 (TS35-75-U)", false);
			((JTextField) Construction1Fixture.field(t, "txtLength")).setText("500");
			((JTextField) Construction1Fixture.field(t, "txtLeft")).setText("10");
			((JTextField) Construction1Fixture.field(t, "txtRight")).setText("15");
			((AbstractButton) Construction1Fixture.field(t, "btnSelect")).doClick();
			((JComboBox<?>) Construction1Fixture.field(t, "cmbAlign")).setSelectedIndex(1);
			return null;
		});
		Tragschiene rail = Construction1Fixture.rail();
		assertEquals("TS35-75-U", rail.getWieplanArtikelNr());
		assertEquals(500.0, rail.getLaenge(), 0.01);
		assertEquals(10, rail.getAufreih());
		assertEquals(15, rail.getUeberstand());
		// Combo index 1 is stored on the rail as alignment 2.
		assertEquals(2, rail.getAlignment());

		Construction1Fixture.addTerminals("KS-25-GR", 3); // 15.6 mm
		TestApp.edt(() -> {
			((JTextField) Construction1Fixture.field(t, "txtLength")).setText("30");
			return null;
		});
		// 30 mm is below the 40.6 mm needed (15.6 + 10 + 15), so the press is refused.
		TestApp.click(t, Language.getTextItem("SelectRail"));
		// The message text is reduced to single spaces and trimmed, the form in which the
		// fixture's notice is compared.
		assertEquals(Language.getTextItem("MsgTragschieneLengthError").replaceAll("\\s+", " ").trim(),
				Construction1Fixture.notice());
		// The field now offers 42, but the rail keeps its 500 mm, so a refused length never
		// reaches the model.
		assertEquals("42", TestApp.edt(() -> ((JTextField) Construction1Fixture.field(t, "txtLength")).getText()));
		assertEquals(500.0, rail.getLaenge(), 0.01);

		TestApp.edt(() -> {
			((AbstractButton) Construction1Fixture.field(t, "rbAutomatic")).doClick();
			((AbstractButton) Construction1Fixture.field(t, "btnSelect")).doClick();
			return null;
		});
		assertTrue(rail.getAutoRailLength());
		// With automatic length the rail is terminals plus both offsets: 15.6 + 10 + 15 = 40.6 mm.
		assertEquals(15.6 + 10 + 15, rail.getLaenge(), 0.01);

		TestApp.click(t, Language.getTextItem("AddToLibrary"));
		libraryName("J21 rail");
		assertEquals("TS35-75-U", MainGUI.userLib.getRail("J21 rail").getWieplanArtikelNr());
		// Both names are removed in finally because a failure may come before or after the rename.
		try {
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(t, "TSUser")).doClick();
				list.setSelectedValue("J21 rail", false);
				return null;
			});
			// Run later because the menu item opens the modal name dialog, which libraryName then
			// answers.
			TestApp.later(() -> {
				try {
					((JMenuItem) Construction1Fixture.field(t, "mnuRenameUserRail")).doClick();
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			libraryName("J21 renamed");
			assertNull(MainGUI.userLib.getRail("J21 rail"));
			assertTrue(TestApp.edt(() -> listed(list)).contains("J21 renamed"));

			// used again on another rail of the catalogue: the library rail replaces it
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(t, "TS35")).doClick();
				list.setSelectedValue("TS 35x7.5 CU (TS35-75-CU)", false);
				((AbstractButton) Construction1Fixture.field(t, "btnSelect")).doClick();
				return null;
			});
			assertEquals("TS35-75-CU", rail.getWieplanArtikelNr());
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(t, "TSUser")).doClick();
				list.setSelectedValue("J21 renamed", false);
				((AbstractButton) Construction1Fixture.field(t, "btnSelect")).doClick();
				return null;
			});
			assertEquals("TS35-75-U", rail.getWieplanArtikelNr());
			// One TS35-75-U and no TS35-75-CU show that the library rail replaced the catalogue
			// rail rather than being added beside it.
			assertEquals(1, Construction1Fixture.count("TS35-75-U"));
			assertEquals(0, Construction1Fixture.count("TS35-75-CU"));
		}
		finally {
			MainGUI.userLib.removeFavoriteRail("J21 rail");
			MainGUI.userLib.removeFavoriteRail("J21 renamed");
		}
	}

	/** J22: a plain rail gets a round hole, a long hole, a stud bolt and end slots; a too long slot is refused. */
	@Test
	void j22PerforatePlainRail() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-U", false);
		TragschieneGUI t = railStep();
		TestApp.click(t, Language.getTextItem("SetPerforation"));
		PerforationDlg dlg = TestApp.waitFor(PerforationDlg.class);
		// Each btnAction press adds the hole kind whose radio button is chosen, at the distance
		// typed: round at 100, long at 500, stud bolt at 1000.
		TestApp.edt(() -> {
			((JTextField) Construction1Fixture.field(dlg, "txtRundDistance")).setText("100");
			((AbstractButton) Construction1Fixture.field(dlg, "btnAction")).doClick();
			((AbstractButton) Construction1Fixture.field(dlg, "rbLang")).doClick();
			((JTextField) Construction1Fixture.field(dlg, "txtLangDistance")).setText("500");
			((AbstractButton) Construction1Fixture.field(dlg, "btnAction")).doClick();
			((AbstractButton) Construction1Fixture.field(dlg, "rbBolt")).doClick();
			((JTextField) Construction1Fixture.field(dlg, "txtBoltDistance")).setText("1000");
			((AbstractButton) Construction1Fixture.field(dlg, "btnAction")).doClick();
			((AbstractButton) Construction1Fixture.field(dlg, "rbSchlitz")).doClick();
			((JTextField) Construction1Fixture.field(dlg, "txtSchlitzLength")).setText("30");
			return null;
		});
		// Run later because the too-long slot brings up a notice dialog that would block this
		// thread.
		TestApp.later(() -> {
			try {
				((AbstractButton) Construction1Fixture.field(dlg, "btnAction")).doClick();
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(Construction1Fixture.notice().startsWith("The slot length must be between"));
		JPanel drawn = TestApp.edt(() -> Construction1Fixture.field(dlg, "panPerforation"));
		// The refused slot leaves only the three holes drawn.
		assertEquals(3, TestApp.edt(() -> Construction1Fixture.all(drawn, LochButton.class)).size());
		TestApp.edt(() -> {
			((JTextField) Construction1Fixture.field(dlg, "txtSchlitzLength")).setText("10");
			((AbstractButton) Construction1Fixture.field(dlg, "btnAction")).doClick();
			return null;
		});
		// The 10 mm slot is accepted and adds two buttons, giving five.
		assertEquals(5, TestApp.edt(() -> Construction1Fixture.all(drawn, LochButton.class)).size());
		int boltPixel = TestApp.edt(() -> {
			// The buttons table is keyed by the position as text, so "1000" finds the stud bolt.
			LochButton bolt = (LochButton) ((Hashtable<?, ?>) Construction1Fixture.field(dlg, "buttons")).get("1000");
			BufferedImage img = new BufferedImage(bolt.getWidth(), bolt.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			bolt.paint(g);
			g.dispose();
			return img.getRGB(bolt.getWidth() / 2, bolt.getHeight() / 2);
		});
		// The top byte of an ARGB pixel is its alpha; a non-zero alpha at the centre means the
		// bolt painted something there.
		assertTrue((boltPixel >>> 24) != 0, "the stud bolt is drawn");
		Construction1Fixture.press(dlg, Language.getTextItem("Save"));

		Tragschiene rail = Construction1Fixture.rail();
		Set<String> holes = new HashSet<String>();
		// Each hole is reduced to type@position in a set, so the check ignores order.
		for (Object o : rail.getLochung()) {
			LochData l = (LochData) o;
			holes.add(l.getPerfTyp() + "@" + l.getPos());
		}
		assertEquals(Set.of("0@100", "1@500", "10@1000"), holes);
		assertEquals(10f, rail.getSchlitzLaenge(), 0.001);
		assertFalse(rail.isGelocht()); // still the plain article, now with its own perforation
	}

	/** J23: on a factory-perforated rail the right cut edge is dragged in by 7 mm; dragging past the 2000 mm limit is refused. */
	@Test
	void j23CutEdges() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", false);
		TragschieneGUI t = railStep();
		TestApp.click(t, Language.getTextItem("SchnittkantenBearbeiten"));
		SchnittkantenDlg dlg = TestApp.waitFor(SchnittkantenDlg.class);
		// The field named panPerforation holds the small rail view in this dialog.
		JWieSmallRailView v = TestApp.edt(() -> Construction1Fixture.field(dlg, "panPerforation"));
		TestApp.edt(() -> {
			BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			v.paint(g); // the rail piece with its holes and cut edges is drawn
			g.dispose();
			int edge = v.getWidth() - 50; // the right cut sits one 25 mm pitch (2 px/mm) in from the right
			// The length stays at 2000, the upper limit, instead of growing.
			drag(v, edge, edge + 10); // would lengthen the rail beyond 2000 mm
			assertEquals(2000, v.getLength());
			// 14 px at 2 px/mm is 7 mm, so the rail shrinks from 2000 to 1993 mm.
			drag(v, edge, edge - 14);
			assertEquals(1993, v.getLength());
			return null;
		});
		Construction1Fixture.press(dlg, Language.getTextItem("Save"));
		assertEquals(1993.0, Construction1Fixture.rail().getLaenge(), 0.01);
		assertEquals("1993", TestApp.edt(() -> ((JTextField) Construction1Fixture.field(t, "txtLength")).getText()));
	}

	/**
	 * Sends press, one drag and release at half height with button 1, enough for the view to move
	 * an edge from one x to another.
	 */
	private static void drag(Component c, int from, int to) {
		int y = c.getHeight() / 2;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, from, y, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, to, y, 0, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, to, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * J24: the end-bracket step offers the brackets of the rail (not the TS 32 one); the spring-terminal bracket is
	 * set, a screw terminal next to it is refused, a spring terminal is taken.
	 */
	@Test
	void j24EndBrackets() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		Construction1Fixture.step(gui, "Endklammer");
		EndklammerGUI e = TestApp.edt(() -> (EndklammerGUI) gui.getSection());
		JPanel offered = TestApp.edt(() -> Construction1Fixture.field(e, "panTerminals"));
		Vector<String> brackets = new Vector<String>();
		// Collects the action command of each button on the panel, in panel order, so the check
		// covers both which brackets are offered and their order.
		for (AbstractButton b : TestApp.edt(() -> Construction1Fixture.all(offered, AbstractButton.class))) {
			brackets.add(b.getActionCommand());
		}
		assertEquals(List.of("69-EK35-S", "69-EK35-F", "69-EK35-FK"), brackets);
		TestApp.edt(() -> {
			Construction1Fixture.button(offered, "69-EK35-FK").doClick();
			((AbstractButton) Construction1Fixture.field(e, "btnSet")).doClick();
			return null;
		});
		assertEquals("69-EK35-FK", Construction1Fixture.articles().firstElement());
		assertEquals(1, Construction1Fixture.count("69-EK35-FK"));

		Vector<Klemme> screw = Construction1Fixture.terminals("KS-25-GR", 1);
		// Run later because the mismatch notice is modal; the screw terminal is refused and never
		// placed.
		TestApp.later(() -> WndManager.getCurrentSchieneView().addObjekte(screw));
		assertEquals(Language.getTextItem("MsgTermEndClampMismatch"), Construction1Fixture.notice());
		// Waits for the notice to close before the next terminals are added.
		Construction1Fixture.gone(com.selsavik.wieplan.gui.dialog.HinweisDlg.class);
		assertFalse(Construction1Fixture.articles().contains("KS-25-GR"));
		Construction1Fixture.addTerminals("KF-25-GR", 1);
		// The bracket stays first and the spring terminal is placed after it.
		assertEquals(List.of("69-EK35-FK", "KF-25-GR"), Construction1Fixture.articles());
	}
}
