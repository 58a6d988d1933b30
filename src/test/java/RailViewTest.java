import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JMultiLineToolTip;

/** The rail view (J39-J52) and the favourites (J15), on a rail with terminals in a new project window. */
class RailViewTest {
	private ProjektGUI gui;
	private final String family = KlemmeGUI.selectedFamily;

	@AfterEach
	void closeProject() throws Exception {
		Construction1Fixture.close(gui);
		KlemmeGUI.selectedFamily = family; // the last family chosen is kept for the session
	}

	/** A project on TS35-75-L with automatic length, showing the terminal step with the given terminals on the rail. */
	private void railWith(String... nrs) throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		TestApp.edt(() -> {
			gui.showSection(3, new KlemmeGUI("selos"));
			return null;
		});
		for (String nr : nrs) {
			Construction1Fixture.addTerminals(nr, 1);
		}
	}

	private static Vector<?> selection() throws Exception {
		return TestApp.edt(() -> new Vector<Object>(WndManager.getCurrentSchieneView().currentSelection));
	}

	private static float objectsWidth() throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektGesamtBreiteMM());
	}

	/** J39: click, Shift-click, Ctrl-click; the step shows the clicked terminal; the lead-in area inserts at the front. */
	@Test
	void j39Select() throws Exception {
		railWith("KS-25-GR", "KS-25-BL", "KS-25-GR", "KS-25-GR");
		Tragschiene rail = Construction1Fixture.rail();
		Construction1Fixture.click(1, 0);
		assertEquals(List.of(rail.getObjektAt(1)), selection());
		KlemmeGUI step = TestApp.edt(() -> (KlemmeGUI) gui.getSection());
		JList<?> list = TestApp.edt(() -> Construction1Fixture.field(step, "lstTerminals"));
		assertEquals("SK 2.5 BL", TestApp.edt(list::getSelectedValue));
		Construction1Fixture.click(3, KeyEvent.VK_SHIFT);
		assertEquals(3, selection().size());
		Construction1Fixture.click(2, KeyEvent.VK_CONTROL);
		assertEquals(List.of(rail.getObjektAt(1), rail.getObjektAt(3)), selection());

		TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			Construction1Fixture.clickAt(v, 2, v.getHeight() / 2, 0); // left of the first terminal
			return null;
		});
		assertTrue(selection().isEmpty());
		Construction1Fixture.addTerminals("KS-25-BL", 1);
		assertEquals("KS-25-BL", Construction1Fixture.articles().firstElement());
	}

	/** The context-menu commands offered, built for the current selection as a right click builds them. */
	private static Vector<String> commands() throws Exception {
		return TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			v.genPopupMenu();
			java.awt.PopupMenu popup = Construction1Fixture.field(v, "popup");
			Vector<String> c = new Vector<String>();
			for (int i = 0; i < popup.getItemCount(); i++) {
				if (!(popup.getItem(i) instanceof CheckboxMenuItem) && !"-".equals(popup.getItem(i).getLabel())) {
					c.add(popup.getItem(i).getActionCommand());
				}
			}
			return c;
		});
	}

	/** J40: the context menu offers what fits the selection: none, one terminal, one with an accessory, several. */
	@Test
	void j40ContextMenu() throws Exception {
		railWith("KS-25-GR", "KS-25-GR");
		assertEquals(List.of("paste", "turnObjects", "showBuchsen"), commands());
		Construction1Fixture.click(0, 0);
		assertEquals(List.of("addSpace", "delKlemme", "copy", "paste", "turnObjects", "insertFavoriten", "showBuchsen"),
				commands());
		TestApp.edt(() -> {
			Zubehoer plug = new Zubehoer();
			plug.setArtikelNr("DST-1A-L");
			((Klemme) WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(0)).addZubehoer(plug);
			return null;
		});
		assertTrue(commands().contains("delZubehoer"));
		Construction1Fixture.click(1, KeyEvent.VK_SHIFT);
		assertTrue(commands().contains("add2Favoriten"));
		assertFalse(commands().contains("insertFavoriten"));
	}

	/** J41: the three zoom entries differ and each sets its scale. */
	@Test
	void j41Zoom() throws Exception {
		railWith("KS-25-GR");
		String[] labels = { Language.getTextItem("Klein"), Language.getTextItem("Normal"), Language.getTextItem("Detail") };
		assertEquals(3, Set.of(labels).size());
		double[] scales = { SchieneView.zoomFactor1, SchieneView.zoomFactor2, SchieneView.zoomFactor3 };
		for (int i : new int[] { 2, 0, 1 }) {
			CheckboxMenuItem item = (CheckboxMenuItem) Construction1Fixture.menuItem(labels[i]);
			TestApp.edt(() -> {
				for (ItemListener l : item.getItemListeners()) {
					l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
				}
				return null;
			});
			assertEquals(scales[i], Construction1Fixture.view().getScale());
			assertTrue(((CheckboxMenuItem) Construction1Fixture.menuItem(labels[i])).getState());
		}
	}

	/**
	 * Answers the space dialog with width; a width that is no number with the notice it brings; when the space lands
	 * beside a terminal, its plate question with "Nothing".
	 */
	private static void spaceDialog(String width, boolean plateAsked) throws Exception {
		SpaceDlg dlg = TestApp.waitFor(SpaceDlg.class);
		AbstractButton ok = TestApp.edt(() -> {
			((JTextField) Construction1Fixture.field(dlg, "txtSpace")).setText(width);
			return Construction1Fixture.field(dlg, "jWieButton1");
		});
		TestApp.later(ok::doClick);
		if (!width.matches("[0-9.]+")) {
			assertEquals(Language.getTextItem("InvalidInput"), Construction1Fixture.notice());
		}
		if (plateAsked) {
			PlateDlg plate = TestApp.waitFor(PlateDlg.class);
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(plate, "btnNo")).doClick();
				return null;
			});
		}
		Construction1Fixture.gone(SpaceDlg.class);
		TestApp.edt(() -> null);
	}

	/**
	 * J42: a space after the selected terminal (a width that is no number adds nothing), its width changed (a width
	 * that is no number changes nothing); the automatic rail length follows the space in, through the change and out
	 * again.
	 */
	@Test
	void j42Space() throws Exception {
		railWith("KS-25-GR", "KS-25-GR");
		Tragschiene rail = Construction1Fixture.rail();
		double without = rail.getLaenge();
		Construction1Fixture.click(0, 0);
		Construction1Fixture.menu("addSpace");
		spaceDialog("ten", false);
		assertEquals(2, rail.getObjects().size());
		Construction1Fixture.menu("addSpace");
		spaceDialog("10", true);
		SchienenObjekt space = rail.getObjektAt(1);
		assertEquals(3, space.getObjectType());
		assertEquals(without + 10, rail.getLaenge(), 0.01);

		Construction1Fixture.click(1, 0);
		assertEquals(Language.getTextItem("EditSpace"), Construction1Fixture.menuItem("editSpace").getLabel());
		Construction1Fixture.menu("editSpace");
		spaceDialog("20", false);
		assertEquals(20f, space.getBreite(), 0.001);
		assertEquals(without + 20, rail.getLaenge(), 0.01);
		String article = space.getArtikelNr();
		Construction1Fixture.menu("editSpace");
		spaceDialog("twenty", false);
		assertEquals(article, space.getArtikelNr());
		assertEquals(20f, space.getBreite(), 0.001);

		assertEquals(Language.getTextItem("DelSpace"), Construction1Fixture.menuItem("delKlemme").getLabel());
		Construction1Fixture.menu("delKlemme");
		assertFalse(rail.getObjects().contains(space));
		assertEquals(without, rail.getLaenge(), 0.01);
	}

	/** J47: the selected terminals are deleted from the menu, then one with the Delete key; the cart follows. */
	@Test
	void j47Delete() throws Exception {
		railWith("KS-25-GR", "KS-25-BL", "KS-25-BL", "KS-25-GR");
		Construction1Fixture.click(1, 0);
		Construction1Fixture.click(2, KeyEvent.VK_SHIFT);
		Construction1Fixture.menu("delKlemme");
		assertEquals(List.of("KS-25-GR", "KS-25-GR"), Construction1Fixture.articles());
		assertEquals(0, Construction1Fixture.count("KS-25-BL"));
		Construction1Fixture.click(0, 0);
		Construction1Fixture.key(KeyEvent.VK_DELETE);
		assertEquals(List.of("KS-25-GR"), Construction1Fixture.articles());
		assertEquals(1, Construction1Fixture.count("KS-25-GR"));
		assertTrue(selection().isEmpty());
	}

	/** J48: two terminals copied and pasted after the selection as new objects; paste is offered only with a clipboard. */
	@Test
	void j48CopyPaste() throws Exception {
		railWith("KS-25-GR", "KS-25-BL", "KP-25-GR");
		Tragschiene rail = Construction1Fixture.rail();
		Construction1Fixture.click(0, 0);
		assertFalse(Construction1Fixture.menuItem("paste").isEnabled());
		Construction1Fixture.click(1, KeyEvent.VK_SHIFT);
		Construction1Fixture.menu("copy");
		Construction1Fixture.click(2, 0);
		assertTrue(Construction1Fixture.menuItem("paste").isEnabled());
		Construction1Fixture.menu("paste");
		assertEquals(List.of("KS-25-GR", "KS-25-BL", "KP-25-GR", "KS-25-GR", "KS-25-BL"), Construction1Fixture.articles());
		assertNotSame(rail.getObjektAt(0), rail.getObjektAt(3));
		assertEquals(2, Construction1Fixture.count("KS-25-GR"));
	}

	/** J49: two selected terminals are turned; the turned and unturned neighbours get end plates between them. */
	@Test
	void j49Turn() throws Exception {
		railWith("KS-25-GR", "KS-25-GR", "KS-25-GR");
		Tragschiene rail = Construction1Fixture.rail();
		Klemme last = (Klemme) rail.getObjektAt(2);
		Construction1Fixture.click(1, 0);
		Construction1Fixture.click(2, KeyEvent.VK_SHIFT);
		Construction1Fixture.menu("turnObjects");
		assertTrue(last.getGedreht());
		assertFalse(((Klemme) rail.getObjektAt(0)).getGedreht());
		assertEquals(List.of("KS-25-GR", "AP-S25-GR", "AP-S25-GR", "KS-25-GR", "KS-25-GR"), Construction1Fixture.articles());
	}

	/** Puts a conductor-entry strip over the terminals from..to at their first free point, in the strip step. */
	private void lel(int from, int to) throws Exception {
		Construction1Fixture.click(from, 0);
		Construction1Fixture.click(to, KeyEvent.VK_SHIFT);
		TestApp.edt(() -> {
			TestApp.find((java.awt.Container) gui.getSection(), AbstractButton.class,
					b -> b.getActionCommand() != null && b.getActionCommand().startsWith("LE-S25-WS%")).doClick();
			return null;
		});
	}

	/** Deleting a terminal that carries two conductor-entry strips removes both strips with it. */
	@Test
	void deleteTerminalWithTwoLels() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		Construction1Fixture.addTerminals("KS-25-GR", 3);
		Construction1Fixture.step(gui, "Leitereinf\u00fchrungsleiste");
		lel(0, 2);
		lel(0, 2);
		Tragschiene rail = Construction1Fixture.rail();
		assertEquals(2, rail.getLels().size());
		assertEquals(2, ((Klemme) rail.getObjektAt(1)).getLelStatus().size());
		Construction1Fixture.click(1, 0);
		Construction1Fixture.menu("delKlemme");
		assertEquals(List.of("KS-25-GR", "KS-25-GR"), Construction1Fixture.articles());
		assertEquals(0, rail.getLels().size());
		assertEquals(0, Construction1Fixture.count("LE-S25-WS"));
	}

	/** Turning two terminals of which the second carries a conductor-entry strip removes that strip. */
	@Test
	void turnRemovesLelOfALaterTerminal() throws Exception {
		gui = Construction1Fixture.openProject("TS35-75-L", true);
		Construction1Fixture.addTerminals("KS-25-GR", 4);
		Construction1Fixture.step(gui, "Leitereinf\u00fchrungsleiste");
		lel(2, 3);
		Tragschiene rail = Construction1Fixture.rail();
		SchienenObjekt second = rail.getObjektAt(2);
		assertEquals(1, rail.getLels().size());
		Construction1Fixture.click(1, 0);
		Construction1Fixture.click(2, KeyEvent.VK_SHIFT);
		Construction1Fixture.menu("turnObjects");
		assertTrue(second.getGedreht());
		assertEquals(0, rail.getLels().size());
		assertEquals(0, ((Klemme) second).getLelStatus().size());
	}

	/** A TS 32 rail offers no turning. */
	@Test
	void noTurnOnTs32() throws Exception {
		gui = Construction1Fixture.openProject("TS32-15-U", true);
		Construction1Fixture.addTerminals("KS-25-GR", 1);
		Construction1Fixture.click(0, 0);
		assertNull(Construction1Fixture.menuItem("turnObjects"));
	}

	/**
	 * J51: the corner icon opens the rail in its own window with its own view, selection and keys; closing it
	 * brings the project window's view back.
	 */
	@Test
	void j51EnlargedView() throws Exception {
		railWith("KS-25-GR", "KS-25-BL");
		SchieneView main = Construction1Fixture.view();
		TestApp.edt(() -> {
			Rectangle r = main.getVisibleRect();
			int x = r.x + r.width - 5;
			main.dispatchEvent(new MouseEvent(main, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		SchieneViewDlg dlg = TestApp.waitFor(SchieneViewDlg.class);
		try {
			SchieneView own = Construction1Fixture.view();
			assertSame(dlg.schieneView, own);
			assertFalse(TestApp.edt(main::isVisible));
			Construction1Fixture.click(1, 0);
			assertEquals(1, own.currentSelection.size());
			assertTrue(main.currentSelection.isEmpty());
			Construction1Fixture.key(KeyEvent.VK_DELETE);
			assertEquals(List.of("KS-25-GR"), Construction1Fixture.articles());
		}
		finally {
			TestApp.edt(() -> {
				dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
				dlg.dispose();
				return null;
			});
		}
		assertTrue(TestApp.edt(main::isVisible));
		assertNull(main.viewDlg);
		assertSame(main, Construction1Fixture.view());
	}

	/** J52: hovering shows the object number and article, a custom article's sizes and a terminal's accessory. */
	@Test
	void j52Tooltip() throws Exception {
		railWith();
		Tragschiene rail = Construction1Fixture.rail();
		SchienenObjekt custom = new SchienenObjekt(7);
		custom.setArtikelNr("OWN-J52");
		custom.setBreite(12f);
		custom.setHoehe(50f);
		TestApp.edt(() -> WndManager.getCurrentSchieneView().addObjekt(custom));
		Construction1Fixture.addTerminals("KS-25-GR", 1);
		TestApp.edt(() -> {
			Zubehoer plug = new Zubehoer();
			plug.setArtikelNr("DST-1A-L");
			((Klemme) rail.getObjektAt(1)).addZubehoer(plug);
			return null;
		});
		String[] tips = TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			v.paintImmediately(v.getVisibleRect());
			String[] t = new String[2];
			for (int i = 0; i < 2; i++) {
				SchienenObjekt o = rail.getObjektAt(i);
				int x = o.getImageX() + o.getImageWidth() / 2;
				t[i] = v.getToolTipText(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0, 0, x, v.getHeight() / 2, 0, false));
			}
			assertTrue(v.createToolTip() instanceof JMultiLineToolTip);
			return t;
		});
		assertTrue(tips[0].startsWith("(2) OWN-J52\n" + Language.getTextItem("Breite") + ": 12.0\n"), tips[0]);
		assertEquals("(3) KS-25-GR\n" + Language.getTextItem("Accessories") + ": DST-1A-L", tips[1]);
	}

	/**
	 * J15: the selection stored as a favourite (an empty name stores nothing), inserted after the selected terminal
	 * as new objects, saved to and read from a file, renamed and deleted from the Settings menu.
	 */
	@Test
	void j15Favourites() throws Exception {
		railWith("KS-25-GR", "KS-25-BL", "KP-25-GR");
		Tragschiene rail = Construction1Fixture.rail();
		try {
			Construction1Fixture.click(0, 0);
			Construction1Fixture.click(1, KeyEvent.VK_SHIFT);
			Construction1Fixture.menu("add2Favoriten");
			FavoritesDlg add = TestApp.waitFor(FavoritesDlg.class);
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(add, "btnAdd")).doClick();
				return null;
			});
			assertTrue(TestApp.edt(add::isShowing));
			TestApp.edt(() -> {
				((JTextField) Construction1Fixture.field(add, "txtName")).setText("J15 pair");
				((AbstractButton) Construction1Fixture.field(add, "btnAdd")).doClick();
				return null;
			});
			Construction1Fixture.gone(FavoritesDlg.class);
			Vector<?> stored = (Vector<?>) MainGUI.favoriten.getFavoriten().get("J15 pair");
			assertEquals(2, stored.size());
			assertFalse(rail.getObjects().contains(stored.get(0)));

			Construction1Fixture.click(2, 0);
			Construction1Fixture.menu("insertFavoriten");
			FavoritesDlg insert = TestApp.waitFor(FavoritesDlg.class);
			TestApp.edt(() -> {
				((JList<?>) Construction1Fixture.field(insert, "lstFavoriten")).setSelectedValue("J15 pair", false);
				((AbstractButton) Construction1Fixture.field(insert, "btnInsert")).doClick();
				return null;
			});
			Construction1Fixture.gone(FavoritesDlg.class);
			assertEquals(List.of("KS-25-GR", "KS-25-BL", "KP-25-GR", "KS-25-GR", "KS-25-BL"), Construction1Fixture.articles());
			assertFalse(rail.getObjects().contains(stored.get(0)));
			assertEquals(2, Construction1Fixture.count("KS-25-BL"));

			File file = File.createTempFile("favorites", ".konf");
			file.deleteOnExit();
			FileIO.writeObject(MainGUI.favoriten, file.getPath());
			Favoriten read = (Favoriten) FileIO.readObject(file.getPath());
			Vector<?> back = (Vector<?>) read.getFavoriten().get("J15 pair");
			assertEquals("KS-25-BL", ((Klemme) back.get(1)).getWieplanArtikelNr());

			JMenu settings = TestApp.edt(() -> TestApp.start().getJMenuBar().getMenu(1));
			JMenuItem item = TestApp.edt(() -> {
				for (int i = 0; i < settings.getItemCount(); i++) {
					if (settings.getItem(i) != null && "Favoriten".equals(settings.getItem(i).getActionCommand())) {
						return settings.getItem(i);
					}
				}
				return null;
			});
			assertTrue(TestApp.edt(item::isEnabled)); // offered while a project is open
			TestApp.later(item::doClick);
			FavoritesDlg manage = TestApp.waitFor(FavoritesDlg.class);
			TestApp.edt(() -> {
				((JList<?>) Construction1Fixture.field(manage, "lstFavoriten")).setSelectedValue("J15 pair", false);
				((JTextField) Construction1Fixture.field(manage, "txtName")).setText("J15 renamed");
				((AbstractButton) Construction1Fixture.field(manage, "btnRename")).doClick();
				return null;
			});
			assertSame(stored, MainGUI.favoriten.getFavoriten().get("J15 renamed"));
			assertFalse(MainGUI.favoriten.getFavoriten().containsKey("J15 pair"));
			TestApp.edt(() -> {
				((AbstractButton) Construction1Fixture.field(manage, "btnDelete")).doClick();
				((AbstractButton) Construction1Fixture.field(manage, "btnClose")).doClick();
				return null;
			});
			Construction1Fixture.gone(FavoritesDlg.class);
			assertFalse(MainGUI.favoriten.getFavoriten().containsKey("J15 renamed"));
		}
		finally {
			MainGUI.favoriten.getFavoriten().remove("J15 pair");
			MainGUI.favoriten.getFavoriten().remove("J15 renamed");
		}
	}
}
