import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Plug connectors (FasisConSteckerDlg), the plug view and conductor-entry strips on plugs. */
class ConstructionPlugsTest {
	/**
	 * Each test opens its own project window here; the method run after each test closes it.
	 */
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction2Fixture.close(gui);
	}

	private Tragschiene rail() throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
	}

	/** Paints the rail view into an image, as the screen would. */
	private void paintView() throws Exception {
		TestApp.edt(() -> {
			SchieneView view = WndManager.getCurrentSchieneView();
			// A BufferedImage cannot be 0 pixels wide or high, so a view not yet laid out is
			// painted into a 1-pixel image.
			BufferedImage img = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
					BufferedImage.TYPE_INT_RGB);
			// Painting only has to finish without an exception; the image itself is not checked.
			view.paint(img.getGraphics());
			return null;
		});
	}

	/** J43: plugs fitted at a latch point common to three terminals, one catalogue plug each; removed again. */
	@Test
	void j43FitsAndRemovesPlugs() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		FasisConSteckerGroup g = Construction2Fixture.fitPlugs(0, 2, 1);
		// One group covers all three terminals in rail order, and each terminal holds that same
		// group at latch point 1.
		assertEquals(k, g.getAffectedTerminals());
		assertEquals(-18.0f, g.getY());
		for (Klemme t : k) {
			assertTrue(t.isGestecktAt(1));
			assertSame(g, t.getFcStatus().get(1));
		}
		// One catalogue plug article per terminal.
		assertEquals(3, Construction2Fixture.count("BST-F25-GR", false));
		paintView();

		Construction2Fixture.select(0, 2);
		Construction2Fixture.menu("addFasisStecker");
		FasisConSteckerDlg dlg = Construction2Fixture.answer(FasisConSteckerDlg.class, "removeStecker1");
		TestApp.edt(() -> {
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem("OkBtn")).doClick();
			return null;
		});
		// Waits for the dialog to close, so the checks below see the removal.
		Construction2Fixture.gone(FasisConSteckerDlg.class);
		assertEquals(0, rail().getSteckerGruppen().size());
		// The plug is gone from the terminal's latch point as well as from the rail.
		assertFalse(k.get(1).isGestecktAt(1));
		assertEquals(0, Construction2Fixture.count("BST-F25-GR", false));
	}

	/** J50: the context entry switches the rail view to the plug view and back; both paint. */
	@Test
	void j50PlugViewOnAndOff() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.fitPlugs(0, 1, 1);
		Construction2Fixture.menu("showBuchsen");
		// True stands for the plug view; the same menu entry switches it back.
		assertTrue(WndManager.getViewMode());
		paintView();
		Construction2Fixture.menu("showBuchsen");
		assertFalse(WndManager.getViewMode());
		paintView();
	}

	/** J33/J46 on plugs: in the plug view a strip goes onto the plug row and is deleted from it again. */
	@Test
	void j33j46LelOnPlugs() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 3);
		FasisConSteckerGroup g = Construction2Fixture.fitPlugs(0, 2, 1);
		Construction2Fixture.step(gui, "Leitereinf\u00fchrungsleiste");
		Construction2Fixture.menu("showBuchsen");
		Construction2Fixture.select(0, 2);
		Construction2Fixture.clickStartingWith(gui, "LE-F25-WS%");
		Lel lel = (Lel) rail().getLels().firstElement();
		assertSame(g, lel.getSteckerGroup());
		assertTrue(g.isGelelt());

		Construction2Fixture.select(1, 1);
		Construction2Fixture.menu("delLel");
		DelLelDlg dlg = TestApp.waitFor(DelLelDlg.class);
		TestApp.edt(() -> {
			// doClick on a selected check box or toggle would clear it, so the point is clicked
			// only while unselected.
			javax.swing.AbstractButton point = Construction2Fixture.button(dlg.getContentPane(), "1");
			if (!point.isSelected()) {
				point.doClick();
			}
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem("DelLel")).doClick();
			return null;
		});
		Construction2Fixture.gone(DelLelDlg.class);
		assertEquals(0, rail().getLels().size());
		// Deleting the strip also clears the group's strip flag.
		assertFalse(g.isGelelt());
	}
}
