import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

/** Helpers of the start, project-file and settings tests: menus, file choosers, private controls of dialogs. */
final class StartFixture {
	private StartFixture() {
	}

	/** A control the dialog keeps in a private field. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class, so a control declared in a superclass
		// throws NoSuchFieldException. The cast is unchecked: a wrong T fails later, at the
		// caller, with ClassCastException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The main window's menu entry with this action command. */
	static JMenuItem menuItem(String command) throws Exception {
		JMenuBar bar = TestApp.start().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++) {
				// JMenu.getItem returns null for entries that are not menu items, such as
				// separators, so those are skipped.
				if (m.getItem(j) != null && command.equals(m.getItem(j).getActionCommand())) {
					return m.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu entry " + command);
	}

	/** Chooses the menu entry (without waiting: it may open a modal dialog). */
	static void menu(String command) throws Exception {
		JMenuItem item = menuItem(command);
		// Clicked later on the event thread, so a modal dialog opened by the entry does not block
		// this thread.
		TestApp.later(item::doClick);
	}

	/** Chooses the menu entry and waits for the window it opens. */
	static <T extends Window> T menu(String command, Class<T> type) throws Exception {
		menu(command);
		return TestApp.waitFor(type);
	}

	/** Answers the open file chooser with file. */
	static void choose(File file) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 s, for a showing dialog that holds a file
		// chooser.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w instanceof JDialog && w.isShowing() ? TestApp.find((JDialog) w, JFileChooser.class, c -> true) : null;
				if (fc != null) {
					TestApp.edt(() -> {
						fc.setSelectedFile(file);
						fc.approveSelection();
						return null;
					});
					// The empty task returns only after the events queued by the approval have run
					// on the event thread.
					TestApp.edt(() -> null);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	/** Creates a project through Project - New project, named name, and waits for its window. */
	static ProjektGUI newProject(String name) throws Exception {
		ProjectDataDlg dlg = menu("MINewProject", ProjectDataDlg.class);
		TestApp.edt(() -> {
			StartFixture.<JTextField>field(dlg, "txtProjectName").setText(name);
			return null;
		});
		TestApp.click(dlg, "create");
		return waitCurrent(name);
	}

	/** Waits until the current project is the one named name. */
	static ProjektGUI waitCurrent(String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			// WndManager is read only on the event thread.
			ProjektGUI g = TestApp.edt(WndManager::getCurrentProjektGUI);
			if (g != null && name.equals(g.getProjekt().getProjektName())) {
				return g;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("project " + name + " not current");
	}

	/** The open project window of the project named name, or null. */
	static ProjektGUI open(String name) throws Exception {
		return TestApp.edt(() -> {
			for (Enumeration<?> e = WndManager.enumProjekts(); e.hasMoreElements();) {
				ProjektGUI g = (ProjektGUI) e.nextElement();
				if (name.equals(g.getProjekt().getProjektName())) {
					return g;
				}
			}
			return null;
		});
	}

	/** Closes dialogs left open by a failed step, then every open project without asking. */
	static void closeAll() throws Exception {
		TestApp.edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
			// The projects are copied out first so that none is closed while the enumeration is
			// still being walked.
			List<ProjektGUI> all = new ArrayList<>();
			for (Enumeration<?> e = WndManager.enumProjekts(); e.hasMoreElements();) {
				all.add((ProjektGUI) e.nextElement());
			}
			for (ProjektGUI g : all) {
				g.close(true);
			}
			return null;
		});
	}

	/** The texts of the labels below root, joined by blanks (a notice's message). */
	static String text(Container root) {
		StringBuilder s = new StringBuilder();
		for (Component c : root.getComponents()) {
			if (c instanceof JLabel) {
				// Each label adds its text and a blank, so the result ends with a blank. A label
				// with null text adds "null".
				s.append(((JLabel) c).getText()).append(' ');
			}
			else if (c instanceof Container) {
				s.append(text((Container) c));
			}
		}
		return s.toString();
	}

	/** Waits until window w is gone. */
	static void waitGone(Window w) throws InterruptedException {
		// Waits up to about 10 s.
		for (int i = 0; i < 100 && w.isShowing(); i++) {
			Thread.sleep(100);
		}
		if (w.isShowing()) {
			throw new AssertionError("still open: " + w);
		}
	}

	/** A fresh folder below the working directory (app/bin/temp), as the projects folder "temp/name/". */
	static String projectsDir(String name) {
		File dir = new File(com.selsavik.wieplan.base.FileIO.getFilePath("temp/" + name));
		// listFiles returns null when the folder does not exist yet. Only files are removed, and a
		// subfolder that is not empty stays.
		File[] old = dir.listFiles();
		if (old != null) {
			for (File f : old) {
				f.delete();
			}
		}
		dir.mkdirs();
		// The path is relative and ends with "/" because callers append file names to it, for
		// example dir + "Delta.wie".
		return "temp/" + name + "/";
	}
}
