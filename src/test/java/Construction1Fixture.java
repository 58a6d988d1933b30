import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;

import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import JDBMS.JayRecord;
import JDBMS.WhereCondition;

/**
 * The first construction steps as the user walks them: a new project through the "New project" dialog, a rail
 * chosen in the rail step, objects put on the rail view, clicks, keys and context-menu entries in the rail view,
 * and the program's modal dialogs answered.
 */
final class Construction1Fixture {
	private Construction1Fixture() {
	}

	/** Opens a new project through the "New project" dialog; the project window shows the management step. */
	static ProjektGUI openProject() throws Exception {
		return TestApp.newProject();
	}

	/** Opens a new project and chooses the catalogue rail nr in the rail step, with manual (2000 mm) or automatic length. */
	static ProjektGUI openProject(String nr, boolean automatic) throws Exception {
		ProjektGUI gui = openProject();
		step(gui, "Tragschiene");
		TestApp.edt(() -> {
			TragschieneGUI t = (TragschieneGUI) gui.getSection();
			JList<?> list = field(t, "lstTyp");
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().endsWith("(" + nr + ")")) {
					list.setSelectedIndex(i);
				}
			}
			((AbstractButton) field(t, automatic ? "rbAutomatic" : "rbManual")).doClick();
			((AbstractButton) field(t, "btnSelect")).doClick();
			return null;
		});
		return gui;
	}

	/** Closes the project window without saving. */
	static void close(ProjektGUI gui) throws Exception {
		if (gui != null) {
			TestApp.edt(() -> gui.isClosed() ? null : gui.close(true));
		}
	}

	/** Clicks the step button with the given action command in the project window. */
	static void step(ProjektGUI gui, String command) throws Exception {
		TestApp.edt(() -> {
			button(gui.getContentPane(), command).doClick();
			return null;
		});
	}

	/** The value of a named field of o, also a private one. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			}
			catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The first button below root whose action command is command. */
	static AbstractButton button(Container root, String command) {
		AbstractButton b = TestApp.find(root, AbstractButton.class, x -> command.equals(x.getActionCommand()));
		if (b == null) {
			throw new AssertionError("no button " + command);
		}
		return b;
	}

	/**
	 * Clicks, on the event thread, the button of a showing modal dialog whose action command is command, and waits
	 * until the action that opened the dialog has run on.
	 */
	static void press(Window dlg, String command) throws Exception {
		TestApp.edt(() -> {
			button(dlg, command).doClick();
			return null;
		});
		TestApp.edt(() -> null);
	}

	/**
	 * Waits for the program's notice (HinweisDlg), closes it with its button and returns its text, once the action
	 * that showed it has run on.
	 */
	static String notice() throws Exception {
		HinweisDlg dlg = TestApp.waitFor(HinweisDlg.class);
		String shown = TestApp.edt(() -> {
			StringBuilder text = new StringBuilder();
			TestApp.find(dlg.getContentPane(), JLabel.class, l -> {
				text.append(l.getText()).append(' ');
				return false;
			});
			TestApp.find(dlg.getContentPane(), AbstractButton.class, b -> true).doClick();
			return text.toString().replaceAll("\\s+", " ").trim();
		});
		TestApp.edt(() -> null);
		return shown;
	}

	/** Waits until no window of the given type is showing. */
	static void gone(Class<? extends Window> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			boolean showing = false;
			for (Window w : Window.getWindows()) {
				showing |= type.isInstance(w) && w.isShowing();
			}
			if (!showing) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("still open: " + type.getName());
	}

	static Tragschiene rail() throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
	}

	static SchieneView view() throws Exception {
		return TestApp.edt(WndManager::getCurrentSchieneView);
	}

	/** Builds n terminals of the catalogue article nr as the terminal step builds them. */
	static Vector<Klemme> terminals(String nr, int n) {
		WhereCondition where = new WhereCondition();
		where.addCondition("bestellnummer", nr);
		JayRecord rec = MainGUI.WieDB.select(null, "Klemme", where).getNextRecord();
		Vector<Klemme> terminals = new Vector<Klemme>();
		for (int i = 0; i < n; i++) {
			terminals.add(Klemme.assembleTerminalObject(rec, false));
		}
		return terminals;
	}

	/** Builds n terminals of the catalogue article nr and puts them on the rail view after its selection. */
	static Vector<Klemme> addTerminals(String nr, int n) throws Exception {
		Vector<Klemme> terminals = terminals(nr, n);
		TestApp.edt(() -> WndManager.getCurrentSchieneView().addObjekte(terminals));
		return terminals;
	}

	/** The article numbers of the rail's objects in rail order. */
	static Vector<String> articles() throws Exception {
		return TestApp.edt(() -> {
			Vector<String> nrs = new Vector<String>();
			for (Object o : WndManager.getCurrentProjekt().getCurrentTragschiene().getObjects()) {
				nrs.add(((SchienenObjekt) o).getWieplanArtikelNr());
			}
			return nrs;
		});
	}

	/**
	 * Left-clicks the rail object at index in the rail view, holding the key (KeyEvent.VK_SHIFT, VK_CONTROL or 0)
	 * the way the view sees it: key pressed, mouse pressed on the object's picture, key released.
	 */
	static void click(int index, int key) throws Exception {
		TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			v.paintImmediately(v.getVisibleRect());
			SchienenObjekt o = WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index);
			clickAt(v, o.getImageX() + o.getImageWidth() / 2, v.getHeight() / 2, key);
			return null;
		});
	}

	/** Left-clicks the rail view at x, y holding key (0 for none). */
	static void clickAt(SchieneView v, int x, int y, int key) {
		long now = System.currentTimeMillis();
		if (key != 0) {
			v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
		if (key != 0) {
			v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
	}

	/** Presses a key in the rail view. */
	static void key(int key) throws Exception {
		TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			long now = System.currentTimeMillis();
			v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
			v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_RELEASED, now, 0, key, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/**
	 * The entry with the given label or action command of the rail view's context menu, built for the current
	 * selection as a right click builds it; null when the menu does not offer it.
	 */
	static MenuItem menuItem(String command) throws Exception {
		return TestApp.edt(() -> {
			SchieneView v = WndManager.getCurrentSchieneView();
			v.genPopupMenu();
			PopupMenu popup = field(v, "popup");
			for (int i = 0; i < popup.getItemCount(); i++) {
				MenuItem item = popup.getItem(i);
				if (command.equals(item.getActionCommand()) || command.equals(item.getLabel())) {
					return item;
				}
			}
			return null;
		});
	}

	/** Chooses a context-menu entry; runs later, as the entry may open a modal dialog. */
	static void menu(String command) throws Exception {
		MenuItem item = menuItem(command);
		if (item == null) {
			throw new AssertionError("context menu lacks " + command);
		}
		TestApp.later(() -> {
			for (ActionListener l : item.getActionListeners()) {
				l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
			}
		});
		TestApp.edt(() -> null);
	}

	/** The showing components of the given type below root, in panel order. */
	static <T extends Component> Vector<T> all(Container root, Class<T> type) {
		Vector<T> found = new Vector<T>();
		TestApp.find(root, type, c -> {
			found.add(c);
			return false;
		});
		return found;
	}

	/** Quantity of an article in the cart of the current rail. */
	static int count(String nr) throws Exception {
		return TestApp.edt(() -> {
			int n = 0;
			for (Object o : WndManager.getCurrentProjekt().getCurrentWarenkorb().getWarenkorb()) {
				WarenkorbPosition p = (WarenkorbPosition) o;
				if (p.getWieplanArtikelNr().equals(nr)) {
					n += p.getAnzahl();
				}
			}
			return n;
		});
	}
}
