/*
 * Tests the cover, N-terminal and neutral-busbar steps by building a rail through
 * Construction2Fixture, clicking step buttons or context entries, then checking the rail objects
 * and the cart counts. Each test stores its project window in gui, so the AfterEach method closes
 * it even when an assertion fails. Swing work goes through TestApp.edt. A click that may open a
 * modal dialog goes through TestApp.later, and the test then waits for or answers that dialog.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.selsavik.wieplan.gui.components.JWieLabel;

/** Covers (AbdeckungGUI), N-disconnect terminals (NKlemmenGUI) and the neutral busbar (NSchieneGUI). */
class ConstructionCoverBusbarTest {
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction2Fixture.close(gui);
	}

	/**
	 * Fetched anew on each call, because the current rail is read from the window manager at that
	 * moment.
	 */
	private Tragschiene rail() throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
	}

	/**
	 * Takes a Language key, not an action command: the button is found by its translated text.
	 */
	private void click(String key) throws Exception {
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), Language.getTextItem(key)).doClick();
			return null;
		});
	}

	/** J34: a three-pole cover over three terminals is one article; mixed articles get the cover message; removed again. */
	@Test
	void j34CoverAddAndRemove() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KS-25-GR", 3);
		Construction2Fixture.addTerminals("KS-25-BL", 1);
		Construction2Fixture.step(gui, "Abdeckung");
		// Objects 2 and 3 are two articles (KS-25-GR and KS-25-BL), so the step shows the cover
		// error label.
		Construction2Fixture.select(2, 3);
		String msg = Language.getTextItem("MsgCoverError");
		assertTrue(TestApp.edt(() -> TestApp.find(Construction2Fixture.section(gui), JWieLabel.class,
				l -> msg.equals(l.getText())) != null));

		Construction2Fixture.select(0, 2);
		TestApp.edt(() -> {
			// With objects 0 to 2 selected, the AB-S25-3 button puts one three-pole cover over all
			// three terminals.
			Construction2Fixture.button(Construction2Fixture.section(gui), "AB-S25-3").doClick();
			return null;
		});
		for (Klemme t : k) {
			assertTrue(t.hasAbdeckung());
			assertEquals(3, t.getAbdeckung().getPolzahl());
		}
		// One cart unit for three terminals: a multi-pole cover counts once, not once per pole.
		assertEquals(1, Construction2Fixture.count("AB-S25-3", false));

		// Selecting only the middle terminal is enough: the entry takes the cover off all three
		// terminals and out of the cart.
		Construction2Fixture.select(1, 1);
		Construction2Fixture.menu("delAbdeckung");
		for (Klemme t : k) {
			assertFalse(t.hasAbdeckung());
		}
		assertEquals(0, Construction2Fixture.count("AB-S25-3", false));
	}

	/** J35: on a rail without N terminal the step offers the N-disconnect terminals; "SetArticle" puts one on the rail. */
	@Test
	void j35AddsNDisconnectTerminal() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KS-40-GR", 2);
		Construction2Fixture.step(gui, "NSchiene");
		assertTrue(gui.getSection() instanceof NKlemmenGUI);
		// With no N terminal on the rail, the NSchiene step shows the N-terminal list with
		// KS-40-NT selected.
		assertEquals("KS-40-NT", TestApp.edt(() -> TestApp.find(Construction2Fixture.section(gui), JList.class, l -> true)
				.getSelectedValue()));
		click("SetArticle");
		SchienenObjekt last = (SchienenObjekt) rail().getObjects().lastElement();
		assertEquals("KS-40-NT", last.getWieplanArtikelNr());
		assertEquals("oben", ((Klemme) last).getNTrennFunktion());
		assertEquals(1, Construction2Fixture.count("KS-40-NT", false));
		// Now that an N terminal is on the rail, the same step button opens the busbar step.
		Construction2Fixture.step(gui, "NSchiene");
		assertTrue(gui.getSection() instanceof NSchieneGUI);
	}

	/**
	 * J36: a busbar between the outer N terminals gets rail holders, the connection terminal and its cart articles,
	 * and is deleted again; a terminal that may not sit under the busbar is refused with a notice.
	 */
	@Test
	void j36BusbarSetAndDelete() throws Exception {
		gui = Construction2Fixture.openProject();
		Klemme first = Construction2Fixture.addTerminals("KS-40-NT", 1).get(0);
		Vector<Klemme> mid = Construction2Fixture.addTerminals("KS-40-GR", 1);
		Construction2Fixture.addTerminals("KS-40-NT", 1);
		Construction2Fixture.step(gui, "NSchiene");
		// Clicked later because placing the busbar may open a modal PlateDlg, which would block
		// the event thread.
		TestApp.later(() -> Construction2Fixture.button(Construction2Fixture.section(gui),
				Language.getTextItem("setNSchiene")).doClick());
		// Polls at most 100 times, 100 ms apart (about 10 s), until a busbar exists, answering
		// each showing PlateDlg with Nothing.
		for (int i = 0; i < 100 && rail().getSammelSchienen().size() == 0; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof PlateDlg && w.isShowing()) { // no plate beside the holders
					TestApp.edt(() -> {
						Construction2Fixture.button(((PlateDlg) w).getContentPane(), Language.getTextItem("Nothing"))
								.doClick();
						return null;
					});
				}
			}
			Thread.sleep(100);
		}
		SammelSchiene bar = (SammelSchiene) rail().getSammelSchienen().firstElement();
		assertEquals("NS-10X3-1000", bar.getWieplanArtikelNr());
		assertEquals("SH-10X3", bar.getFirst().getWieplanArtikelNr());
		assertEquals("SH-10X3", bar.getLast().getWieplanArtikelNr());
		assertEquals("WAK 16/2 BL", bar.getAnschlussKlemmeTyp());
		assertTrue(mid.get(0).hasSammelSchiene());
		assertEquals(1, Construction2Fixture.count("NS-10X3-1000", false));
		assertEquals(1, Construction2Fixture.count(bar.getAnschlussKlemmeBnr(), false));
		// Two holders, one at each end of the bar, give a count of 2.
		assertEquals(2, Construction2Fixture.count("SH-10X3", false));

		click("Delete");
		assertEquals(0, rail().getSammelSchienen().size());
		assertEquals(0, Construction2Fixture.count("NS-10X3-1000", false));
		assertEquals(0, Construction2Fixture.count(bar.getAnschlussKlemmeBnr(), false));

		// Selecting the first N terminal makes addTerminals insert the KS-25-IN right after it.
		int i = rail().getIndexOf(first);
		Construction2Fixture.select(i, i);
		Construction2Fixture.addTerminals("KS-25-IN", 1);
		// Clicked later because the refusal shows a modal notice. notice() closes it and returns
		// its text with whitespace collapsed, so the expected message is collapsed the same way.
		TestApp.later(() -> Construction2Fixture.button(gui.getContentPane(), "NSchiene").doClick());
		assertEquals(Language.getTextItem("MsgSchieneNSchieneError").replaceAll("\\s+", " ").trim(),
				Construction2Fixture.notice());
	}
}
