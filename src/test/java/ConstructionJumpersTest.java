import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.selsavik.wieplan.gui.components.JWieLabel;

/** Jumper and conductor-entry strip steps (BrueckeGUI, LelGUI) and their edit dialogs (DelJumperDlg, DelLelDlg). */
class ConstructionJumpersTest {
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction2Fixture.close(gui);
	}

	private Tragschiene rail() throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
	}

	/** Opens the edit dialog of the given context entry for one terminal, picks point 1 and clicks the action. */
	private static void edit(String menuCommand, Class<? extends JDialog> type, String action) throws Exception {
		Construction2Fixture.menu(menuCommand);
		JDialog dlg = TestApp.waitFor(type);
		TestApp.edt(() -> {
			AbstractButton point = Construction2Fixture.button(dlg.getContentPane(), "1");
			if (!point.isSelected()) {
				point.doClick();
			}
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem(action)).doClick();
			return null;
		});
		Construction2Fixture.gone(type);
	}

	private boolean showsMessage(String key) throws Exception {
		String text = Language.getTextItem(key);
		return TestApp.edt(() -> TestApp.find(Construction2Fixture.section(gui), JWieLabel.class,
				l -> l.isShowing() && text.equals(l.getText())) != null);
	}

	/** J32: a jumper over three terminals at the first point; terminals of another connection type are refused. */
	@Test
	void j32JumperBetweenTerminals() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.addTerminals("KS-25-GR", 1);
		Construction2Fixture.step(gui, "Bruecken");
		Construction2Fixture.select(1, 3);
		assertTrue(showsMessage("MsgJumperError1"));
		Construction2Fixture.select(0, 2);
		Construction2Fixture.clickStartingWith(gui, "VK-F25-3%");
		Bruecke b = (Bruecke) rail().getBruecken().firstElement();
		assertSame(k.get(0), b.getFirst());
		assertSame(k.get(2), b.getLast());
		for (Klemme t : k) {
			assertTrue(t.isGebruecktAt(1));
		}
		assertEquals(1, Construction2Fixture.count("VK-F25-3", false));
	}

	/** J45: the jumper is notched at the middle terminal, re-engaged, then removed (DelJumperDlg). */
	@Test
	void j45EditJumper() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.step(gui, "Bruecken");
		Construction2Fixture.select(0, 2);
		Construction2Fixture.clickStartingWith(gui, "VK-F25-3%");
		Bruecke b = (Bruecke) rail().getBruecken().firstElement();

		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "NotchJumper");
		assertTrue(b.isObjectNotched(k.get(1)));
		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "ReengageJumper");
		assertFalse(b.isObjectNotched(k.get(1)));
		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "DelJumper");
		assertEquals(0, rail().getBruecken().size());
		assertFalse(k.get(0).isGebruecktAt(1));
		assertEquals(0, Construction2Fixture.count("VK-F25-3", false));
	}

	/** J32/J45 on plugs: in the plug view a jumper goes onto a plug row; notch and re-engage act on the plug. */
	@Test
	void j45NotchesAPlugJumper() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.step(gui, "Bruecken");
		FasisConSteckerGroup g = Construction2Fixture.fitPlugs(0, 2, 1);
		Construction2Fixture.menu("showBuchsen");
		assertTrue(WndManager.getViewMode());
		Construction2Fixture.select(0, 2);
		Construction2Fixture.clickStartingWith(gui, "VP-F25-3%");
		Bruecke b = (Bruecke) rail().getBruecken().firstElement();
		assertSame(g, b.getSteckerGroup());
		assertTrue(g.isGebruecket() && k.get(1).isGebruecktOnStecker());
		assertEquals(1, Construction2Fixture.count("VP-F25-3", false));

		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "NotchJumper");
		assertTrue(g.getSteckern().get(1).isNotched());
		assertTrue(b.isObjectNotched(k.get(1)));
		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "ReengageJumper");
		assertFalse(g.getSteckern().get(1).isNotched());
		assertFalse(b.isObjectNotched(k.get(1)));
		Construction2Fixture.select(1, 1);
		edit("delBruecke", DelJumperDlg.class, "DelJumper");
		assertEquals(0, rail().getBruecken().size());
		assertFalse(g.isGebruecket());
	}

	/**
	 * J33 and J46: a conductor-entry strip over four terminals (terminals of another connection type are refused),
	 * removed again through "EditLel" (DelLelDlg).
	 */
	@Test
	void j33j46AddAndDeleteLel() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 4);
		Construction2Fixture.addTerminals("KS-25-GR", 1);
		Construction2Fixture.step(gui, "Leitereinf\u00fchrungsleiste");
		Construction2Fixture.select(3, 4);
		assertTrue(showsMessage("MsgJumperError1"));
		Construction2Fixture.select(0, 3);
		Construction2Fixture.clickStartingWith(gui, "LE-F25-WS%");
		Lel lel = (Lel) rail().getLels().firstElement();
		assertNotNull(lel);
		for (Klemme t : k) {
			assertEquals(1, t.getLelStatus().size());
		}
		assertEquals(4, Construction2Fixture.count("LE-F25-WS", false));

		Construction2Fixture.select(0, 0);
		edit("delLel", DelLelDlg.class, "DelLel");
		assertEquals(0, rail().getLels().size());
		assertEquals(0, k.get(3).getLelStatus().size());
		assertEquals(0, Construction2Fixture.count("LE-F25-WS", false));
	}

	/** J33 rule: two strips of one article count by their lengths when the part list is checked against the rail. */
	@Test
	void j33TwoLelsCountByLength() throws Exception {
		gui = Construction2Fixture.openProject();
		Construction2Fixture.addTerminals("KF-25-GR", 4);
		Construction2Fixture.step(gui, "Leitereinf\u00fchrungsleiste");
		Construction2Fixture.select(0, 1);
		Construction2Fixture.clickStartingWith(gui, "LE-F25-WS%");
		Construction2Fixture.select(2, 3);
		Construction2Fixture.clickStartingWith(gui, "LE-F25-WS%");
		assertEquals(2, rail().getLels().size());
		TestApp.edt(() -> {
			// as when the project is opened
			CartLogic.updateStueckliste(WndManager.getCurrentProjekt().getCurrentTragschiene(),
					WndManager.getCurrentProjekt().getCurrentWarenkorb());
			return null;
		});
		assertEquals(4, Construction2Fixture.count("LE-F25-WS", true));
	}
}
