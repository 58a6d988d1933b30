import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import JDBMS.JayRecord;
import JDBMS.WhereCondition;

/**
 * A project window with a rail and terminals, made the way the user makes them: "New project" dialog, rail step,
 * terminals built from the catalogue and put on the rail view; plus the steps, selections and dialogs the
 * construction tests drive.
 */
final class Construction2Fixture {
	private Construction2Fixture() {
	}

	/** Opens a new project through the "New project" dialog and chooses the first rail of the list (TS35-75-L). */
	static ProjektGUI openProject() throws Exception {
		ProjektGUI gui = TestApp.newProject();
		step(gui, "Tragschiene");
		TestApp.edt(() -> {
			TestApp.find(section(gui), JList.class, l -> true).setSelectedIndex(0);
			button(section(gui), Language.getTextItem("SelectRail")).doClick();
			return null;
		});
		return gui;
	}

	/** Closes the project window without saving, back in the rail view (the view mode is global). */
	static void close(ProjektGUI gui) throws Exception {
		if (gui != null) {
			TestApp.edt(() -> {
				gui.schieneView.showPlugs(false);
				return gui.close(true);
			});
		}
	}

	/** The panel of the step shown in the project window. */
	static Container section(ProjektGUI gui) {
		return (Container) gui.getSection();
	}

	/** Clicks the step button with the given action command in the project window. */
	static void step(ProjektGUI gui, String command) throws Exception {
		TestApp.edt(() -> {
			button(gui.getContentPane(), command).doClick();
			return null;
		});
	}

	/** Puts n terminals of the catalogue article nr on the rail, after the selection or at the end. */
	static Vector<Klemme> addTerminals(String nr, int n) throws Exception {
		return TestApp.edt(() -> {
			WhereCondition where = new WhereCondition();
			where.addCondition("bestellnummer", nr);
			JayRecord rec = MainGUI.WieDB.select(null, "Klemme", where).getNextRecord();
			Vector<Klemme> terminals = new Vector<Klemme>();
			for (int i = 0; i < n; i++) {
				terminals.add(Klemme.assembleTerminalObject(rec, false));
			}
			WndManager.getCurrentSchieneView().addObjekte(terminals);
			return terminals;
		});
	}

	/** Selects the rail objects from index i1 to i2 as a click and a shift-click would, and hands them to the step. */
	static void select(int i1, int i2) throws Exception {
		TestApp.edt(() -> {
			selectNow(i1, i2);
			return null;
		});
	}

	/** As select, on the calling (event) thread. */
	static void selectNow(int i1, int i2) {
		SchieneView view = WndManager.getCurrentSchieneView();
		if (i1 == i2) {
			view.clearSelection_();
			view.addSelection(i1);
		}
		else {
			view.setSelectionArea(i1, i2);
		}
		view.sendSelection();
	}

	/**
	 * Chooses the entry with the given command from the rail view's context menu, built for the current selection
	 * as a right click builds it; fails when the menu does not offer it. Runs later: the entry may open a modal
	 * dialog.
	 */
	static void menu(String command) throws Exception {
		SchieneView view = TestApp.edt(WndManager::getCurrentSchieneView);
		MenuItem item = TestApp.edt(() -> {
			view.genPopupMenu();
			Field f = SchieneView.class.getDeclaredField("popup");
			f.setAccessible(true);
			PopupMenu popup = (PopupMenu) f.get(view);
			for (int i = 0; i < popup.getItemCount(); i++) {
				if (command.equals(popup.getItem(i).getActionCommand())) {
					return popup.getItem(i);
				}
			}
			return null;
		});
		if (item == null) {
			throw new AssertionError("context menu lacks " + command);
		}
		TestApp.later(() -> {
			for (ActionListener l : item.getActionListeners()) {
				l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
			}
		});
		TestApp.edt(() -> null); // let the entry start
	}

	/** The first button below root whose action command (or, by default, text) is command. */
	static AbstractButton button(Container root, String command) {
		return Construction1Fixture.button(root, command);
	}

	/** Waits for a showing modal dialog of the given type, clicks the button with the given command in it. */
	static <T extends JDialog> T answer(Class<T> type, String command) throws Exception {
		T dlg = TestApp.waitFor(type);
		TestApp.edt(() -> {
			button(dlg.getContentPane(), command).doClick();
			return null;
		});
		return dlg;
	}

	/** Waits for the program's notice (HinweisDlg), closes it with its button and returns its text. */
	static String notice() throws Exception {
		HinweisDlg dlg = TestApp.waitFor(HinweisDlg.class);
		return TestApp.edt(() -> {
			StringBuilder text = new StringBuilder();
			TestApp.find(dlg.getContentPane(), JLabel.class, l -> {
				text.append(l.getText()).append(' ');
				return false;
			});
			TestApp.find(dlg.getContentPane(), AbstractButton.class, b -> true).doClick();
			return text.toString().replaceAll("\\s+", " ").trim();
		});
	}

	/** Waits until no window of the given type is showing. */
	static void gone(Class<? extends Window> type) throws Exception {
		Construction1Fixture.gone(type);
	}

	/**
	 * Fits plugs at the given latch point across the rail objects i1..i2 through the context menu "AddFasisStecker"
	 * and the FasisConSteckerDlg; returns the new group.
	 */
	static FasisConSteckerGroup fitPlugs(int i1, int i2, int point) throws Exception {
		select(i1, i2);
		menu("addFasisStecker");
		FasisConSteckerDlg dlg = answer(FasisConSteckerDlg.class, "addStecker" + point);
		TestApp.edt(() -> {
			button(dlg.getContentPane(), Language.getTextItem("OkBtn")).doClick();
			return null;
		});
		gone(FasisConSteckerDlg.class);
		Vector<?> groups = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene().getSteckerGruppen());
		return (FasisConSteckerGroup) groups.lastElement();
	}

	/** Clicks the first button below the step panel whose action command starts with prefix. */
	static void clickStartingWith(ProjektGUI gui, String prefix) throws Exception {
		TestApp.edt(() -> {
			AbstractButton b = TestApp.find(section(gui), AbstractButton.class,
					x -> x.getActionCommand() != null && x.getActionCommand().startsWith(prefix));
			if (b == null) {
				throw new AssertionError("no button " + prefix + "...");
			}
			b.doClick();
			return null;
		});
	}

	/** Quantity of an article in the cart (parts list false) or the parts list (true) of the current rail. */
	static int count(String nr, boolean partsList) throws Exception {
		return TestApp.edt(() -> {
			Warenkorb wk = WndManager.getCurrentProjekt().getCurrentWarenkorb();
			int n = 0;
			for (Object o : partsList ? wk.getStueckliste() : wk.getWarenkorb()) {
				WarenkorbPosition p = (WarenkorbPosition) o;
				if (p.getWieplanArtikelNr().equals(nr)) {
					n += p.getAnzahl();
				}
			}
			return n;
		});
	}
}
