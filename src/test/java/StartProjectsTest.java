/*
 * Drives the running application through its Swing components to check how projects are created,
 * edited, saved, closed, opened, switched and recovered after a crash. Each test starts the
 * application with TestApp. It points the shared master data's projects directory at a
 * StartFixture folder and writes a co-user table that the project data dialog reads. StartFixture
 * looks up dialog fields by name, clicks menu items, answers file choosers and waits for project
 * windows. Reads and changes of Swing state are passed to TestApp.edt, and tearDown closes every
 * window before restoring the previous directory.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

/** Project files and the project window (J3, J4, J6-J10, J17), run from the program's menus and start panel. */
@Timeout(120)
class StartProjectsTest {
	/**
	 * The main window; its start panel, menu bar and Window menu are driven directly by the tests.
	 */
	private MainGUI app;
	/**
	 * The projects directory in use before the test, kept because the master data is static and
	 * outlives each test.
	 */
	private String oldDir;
	/**
	 * Test projects directory, joined directly to file names, so it has to carry its own trailing
	 * separator.
	 */
	private String dir;

	@BeforeEach
	void setUp() throws Exception {
		app = TestApp.start();
		// Saved before the override so tearDown can put it back.
		oldDir = MainGUI.stammDaten.getProjectsDir();
		dir = StartFixture.projectsDir("startprojects");
		MainGUI.stammDaten.setProjectsDir(dir);
		// Co-user table keyed by display name; the new-project and edit tests select "Test Planer"
		// and expect its phone and position to be filled in from this entry.
		Hashtable<String, Hashtable<String, String>> users = new Hashtable<>();
		Hashtable<String, String> planer = new Hashtable<>();
		planer.put("Vorname", "Test");
		planer.put("Name", "Planer");
		planer.put("Telefon", "0711-42");
		planer.put("Email", "planer@example.com");
		planer.put("Position", "Engineer");
		planer.put("Abteilung", "E2");
		users.put("Test Planer", planer);
		// Written relative to FileIO's base path, so that the dialog opened later finds this
		// single user.
		FileIO.writeObject(users, FileIO.getFilePath("../data/cousers.konf"));
	}

	@AfterEach
	void tearDown() throws Exception {
		// Windows are closed first so nothing still open refers to the test directory when it is
		// swapped back.
		StartFixture.closeAll();
		MainGUI.stammDaten.setProjectsDir(oldDir);
	}

	/** J6: new project from the start panel and from the menu: three tabs, co-user lookup, the project window. */
	@Test
	void j6NewProject() throws Exception {
		// The start panel has to be visible for its create button to be found and clicked.
		TestApp.edt(() -> {
			app.sp.setVisible(true);
			return null;
		});
		TestApp.click(app.sp, "Create new project");
		ProjectDataDlg dlg = TestApp.waitFor(ProjectDataDlg.class);
		// The three panels share one place in the dialog, and the choose buttons switch which one
		// is visible.
		JPanel project = StartFixture.field(dlg, "panProject");
		JPanel order = StartFixture.field(dlg, "panOrder");
		JPanel shipping = StartFixture.field(dlg, "panShipping");
		TestApp.edt(() -> {
			assertTrue(project.isVisible() && !order.isVisible() && !shipping.isVisible());
			StartFixture.<JTextField>field(dlg, "txtProjectName").setText("Alpha");
			StartFixture.<JTextField>field(dlg, "txtFirma").setText("Alpha GmbH");
			// Choosing a co-user fills phone and position from the table written in setUp.
			StartFixture.<JComboBox<?>>field(dlg, "cmbName").setSelectedItem("Test Planer");
			assertEquals("0711-42", StartFixture.<JTextField>field(dlg, "txtPhone").getText());
			assertEquals("Engineer", StartFixture.<JTextField>field(dlg, "txtPosition").getText());
			StartFixture.<JChooseButton>field(dlg, "rbOrderAdress").doClick();
			assertTrue(order.isVisible() && !project.isVisible());
			// The order panel starts out with the chosen co-user's name.
			assertEquals("Test Planer", StartFixture.<JTextField>field(dlg, "txtOrderName").getText());
			StartFixture.<JTextField>field(dlg, "txtOrderBnr").setText("B-77");
			StartFixture.<JChooseButton>field(dlg, "rbShippingAdress").doClick();
			assertTrue(shipping.isVisible() && !order.isVisible());
			StartFixture.<JTextField>field(dlg, "txtShippingOrt").setText("Ulm");
			return null;
		});
		TestApp.click(dlg, "create");
		ProjektGUI alpha = StartFixture.waitCurrent("Alpha");
		Projekt p = alpha.getProjekt();
		assertEquals("Alpha GmbH", p.getFirma());
		assertEquals("Test Planer", p.getMitarbeiter());
		assertEquals("B-77", p.getKundenBestellID());
		assertEquals("Ulm", p.getLieferOrt());
		// A new project holds exactly one rail, named by the language text DefaultSchienenName.
		assertEquals(List.of(Language.getTextItem("DefaultSchienenName")), new ArrayList<Object>(p.getTragschienen().keySet()));
		// Opening the project window hides the start panel.
		assertFalse(app.sp.isVisible());
		assertTrue(alpha.getSection() instanceof VerwaltungGUI);
		List<ImageButton> steps = new ArrayList<>();
		// collectSteps walks the content pane tree on the event thread and gathers every
		// ImageButton it finds.
		TestApp.edt(() -> collectSteps(alpha.getContentPane(), steps));
		// Twelve step buttons, matching the twelve commands that j17StepButtons clicks.
		assertEquals(12, steps.size());
		for (ImageButton b : steps) {
			// Each button must be shown and laid out larger than 100 by 10 pixels; its action
			// command names the failing button.
			assertTrue(b.isShowing() && b.getWidth() > 100 && b.getHeight() > 10, b.getActionCommand());
		}

		// Second project made through the menu; the Window menu lists both in the order they were
		// opened.
		StartFixture.newProject("Beta");
		assertEquals(List.of("Alpha", "Beta"), windowMenu());
	}

	/** J17: each step button opens its step; the cart button opens the cart. */
	@Test
	void j17StepButtons() throws Exception {
		ProjektGUI g = StartFixture.newProject("Steps");
		// Action commands paired by index with the section classes below, so both arrays must keep
		// the same length and order.
		String[] commands = { "Tragschiene", "Endklammer", "Klemmen", "Beschriftung", "Bruecken", "Leitereinf\u00fchrungsleiste",
				"Abdeckung", "NSchiene", "Zubehoer", "Abschluss", "Ausgabe", "Verwaltung" };
		Class<?>[] steps = { TragschieneGUI.class, EndklammerGUI.class, PreKlemmeGUI.class, BeschriftungGUI.class, BrueckeGUI.class,
				LelGUI.class, AbdeckungGUI.class, NKlemmenGUI.class, ZubehoerGUI.class, AbschlussGUI.class, AusgabeGUI.class,
				VerwaltungGUI.class };
		for (int i = 0; i < commands.length; i++) {
			TestApp.click(g.getContentPane(), commands[i]);
			// An empty pass through the event thread lets the section switch queued by the click
			// finish before the check.
			TestApp.edt(() -> null);
			assertEquals(steps[i], TestApp.edt(() -> g.getSection().getClass()), commands[i]);
		}
		TestApp.click(g.getContentPane(), "Warenkorb");
		WarenkorbDlg cart = TestApp.waitFor(WarenkorbDlg.class);
		// While the cart dialog is open, the window's wdlg field refers to it, and closing the
		// dialog sets the field back to null.
		assertEquals(cart, g.wdlg);
		TestApp.click(cart, "close");
		StartFixture.waitGone(cart);
		assertNull(g.wdlg);
	}

	/** J10: Project - Edit project data shows the stored data (co-user included) and changes the open project. */
	@Test
	void j10EditProjectData() throws Exception {
		ProjektGUI g = StartFixture.newProject("Gamma");
		TestApp.edt(() -> {
			// Set on the model before the dialog opens, so the dialog has to read the stored
			// values rather than its defaults.
			g.getProjekt().setMitarbeiter("Test Planer");
			g.getProjekt().setTelefon("0711-99");
			return null;
		});
		ProjectDataDlg dlg = StartFixture.menu("MIEditProject", ProjectDataDlg.class);
		TestApp.edt(() -> {
			assertEquals("Test Planer", StartFixture.<JComboBox<?>>field(dlg, "cmbName").getSelectedItem());
			assertEquals("0711-99", StartFixture.<JTextField>field(dlg, "txtPhone").getText());
			StartFixture.<JTextField>field(dlg, "txtProjectName").setText("Gamma 2");
			StartFixture.<JTextArea>field(dlg, "txtComment").setText("second cabinet");
			return null;
		});
		TestApp.click(dlg, "change");
		StartFixture.waitGone(dlg);
		Projekt p = g.getProjekt();
		assertEquals("Gamma 2", p.getProjektName());
		assertEquals("second cabinet", p.getProjektBemerkung());
		assertEquals("Test Planer", p.getMitarbeiter());
		assertEquals("0711-99", p.getTelefon());
		// The window title is rebuilt with the new name followed by " - ".
		assertTrue(g.getTitle().startsWith("Gamma 2 - "));
		// Changing project data marks the project unsaved.
		assertFalse(TestApp.edt(WndManager::getSaveStatus));
	}

	/** J8: Save asks for a file for a new project; Save as writes a second file; both hold the two rails. */
	@Test
	void j8SaveAndSaveAs() throws Exception {
		ProjektGUI g = StartFixture.newProject("Delta");
		// "+" adds a rail next to the default one, which is why both saved files hold two rails.
		TestApp.click(TestApp.edt(() -> (VerwaltungGUI) g.getSection()), "+");
		TestApp.edt(() -> null);
		StartFixture.menu("MISaveProject");
		File first = new File(FileIO.getFilePath(dir + "Delta.wie"));
		// The chooser is answered with a name without extension, and the file is then read as
		// Delta.wie, so the extension is added on save.
		StartFixture.choose(new File(FileIO.getFilePath(dir + "Delta")));
		Projekt saved = (Projekt) FileIO.readObject(first.getPath());
		assertEquals("Delta", saved.getProjektName());
		assertEquals(2, saved.getTragschienen().size());
		// The saved project carries the database's date as its data timestamp.
		assertEquals(MainGUI.WieDB.getDate(), saved.getDataTimestamp());
		assertTrue(TestApp.edt(WndManager::getSaveStatus));
		assertTrue(g.getTitle().endsWith("( Delta.wie)"));

		StartFixture.menu("MISaveAs");
		StartFixture.choose(new File(FileIO.getFilePath(dir + "Delta copy.wie")));
		assertEquals(2, ((Projekt) FileIO.readObject(FileIO.getFilePath(dir + "Delta copy.wie"))).getTragschienen().size());
		// After Save as, the project's save path points at the copy.
		assertTrue(g.getProjekt().getSavePath().endsWith("Delta copy.wie"));
	}

	/** J8: a save whose file cannot be written leaves the project unsaved, so closing it still asks. */
	@Test
	void j8SaveThatCannotWriteLeavesProjectUnsaved() throws Exception {
		ProjektGUI g = StartFixture.newProject("Kappa");
		File folder = new File(FileIO.getFilePath(dir + "Kappa.wie"));
		// mkdirs creates a directory at the file's path, so the write cannot succeed.
		folder.mkdirs(); // a folder in place of the file: it cannot be opened for writing
		try {
			TestApp.edt(() -> {
				// Reset first so the later check shows that the failed save did not mark the
				// project saved.
				WndManager.setSaveStatus(false);
				try {
					g.saveProjekt(folder.getPath());
				}
				catch (RuntimeException reported) {
					// the failed write reaches the caller
				}
				return null;
			});
			assertFalse(TestApp.edt(WndManager::getSaveStatus));
		}
		finally {
			// Removed so the folder does not stay in the projects directory whose listing other
			// tests check.
			folder.delete();
		}
	}

	/** J9: closing a changed project asks: Cancel keeps it, Save writes and closes, Discard closes without writing. */
	@Test
	void j9CloseAsksToSave() throws Exception {
		ProjektGUI g = StartFixture.newProject("Eps");
		String path = FileIO.getFilePath(dir + "Eps.wie");
		TestApp.edt(() -> {
			// Saved once so the project has a path; the change and the reset status afterwards
			// make the close prompt appear.
			g.saveProjekt(path);
			g.getProjekt().setProjektBemerkung("changed");
			WndManager.setSaveStatus(false);
			return null;
		});
		StartFixture.menu("MICloseProject");
		TestApp.click(TestApp.waitFor(CustomDlg.class), "cancel");
		TestApp.edt(() -> null);
		assertNotNull(StartFixture.open("Eps"));
		StartFixture.menu("MICloseProject");
		// Save at the prompt writes to the existing path without a chooser and then closes the
		// window.
		TestApp.click(TestApp.waitFor(CustomDlg.class), "save");
		TestApp.edt(() -> null);
		assertNull(StartFixture.open("Eps"));
		assertEquals("changed", ((Projekt) FileIO.readObject(path)).getProjektBemerkung());

		ProjektGUI zeta = StartFixture.newProject("Zeta");
		TestApp.edt(() -> {
			WndManager.setSaveStatus(false);
			return null;
		});
		// Posted for later because the close waits on the prompt, which the test thread has to
		// click.
		TestApp.later(zeta::doDefaultCloseAction);
		TestApp.click(TestApp.waitFor(CustomDlg.class), "discard");
		TestApp.edt(() -> null);
		assertNull(StartFixture.open("Zeta"));
		// Only the file saved earlier exists, so Discard wrote nothing for Zeta.
		assertEquals(List.of("Eps.wie"), List.of(new File(FileIO.getFilePath(dir)).list()));
	}

	/** J9: Save at the close prompt of a never-saved project, file chooser cancelled: nothing written, the project stays open and unsaved. */
	@Test
	void j9CloseSaveCancelledKeepsProject() throws Exception {
		ProjektGUI g = StartFixture.newProject("Eta");
		TestApp.edt(() -> {
			WndManager.setSaveStatus(false);
			return null;
		});
		StartFixture.menu("MICloseProject");
		TestApp.click(TestApp.waitFor(CustomDlg.class), "save");
		// A null answer cancels the file chooser.
		EplanFixture.choose(null);
		TestApp.edt(() -> null);
		assertNotNull(StartFixture.open("Eta"));
		assertFalse(g.isClosed());
		assertFalse(TestApp.edt(WndManager::getSaveStatus));
		// An empty directory shows that the cancelled chooser wrote nothing.
		assertEquals(0, new File(FileIO.getFilePath(dir)).list().length);
	}

	/** J7: open by the menu's file chooser and from the start panel's list (preview, double click). */
	@Test
	void j7OpenProject() throws Exception {
		// Both files are written straight through FileIO, each with the two rails from project.
		writeProject("Omega");
		writeProject("Psi");
		StartFixture.menu("MIOpenProject");
		StartFixture.choose(new File(FileIO.getFilePath(dir + "Omega.wie")));
		ProjektGUI omega = StartFixture.waitCurrent("Omega");
		// Compared as sets so the rail order in the map does not matter.
		assertEquals(new TreeSet<>(List.of("Rail A", "Rail B")), new TreeSet<Object>(omega.getProjekt().getTragschienen().keySet()));
		assertTrue(omega.getSection() instanceof VerwaltungGUI);
		StartFixture.closeAll();

		JList<?> files = TestApp.edt(() -> {
			app.sp.setVisible(true);
			// The first JList found on the start panel is the file list; the rail preview is the
			// other one.
			JList<?> list = TestApp.find(app.sp, JList.class, c -> true);
			assertEquals(new TreeSet<>(List.of("Omega.wie", "Psi.wie")), new TreeSet<>(items(list)));
			list.setSelectedValue("Psi.wie", true);
			return list;
		});
		TestApp.edt(() -> {
			// Selecting a file fills the name field with the project name and the second list with
			// its rails, and enables the open button.
			assertEquals("Psi", TestApp.find(app.sp, JTextField.class, c -> true).getText());
			assertEquals(List.of("Rail A", "Rail B"), items(TestApp.find(app.sp, JList.class, c -> c != files)));
			assertTrue(TestApp.find(app.sp, JButton.class, b -> "Open selected project".equals(b.getText())).isEnabled());
			return null;
		});
		// A click event with count 2 at point 5,5 acts as a double click and opens the selected
		// project.
		TestApp.later(() -> files.dispatchEvent(new MouseEvent(files, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
		StartFixture.waitCurrent("Psi");
		assertFalse(app.sp.isVisible());
	}

	/** J7: a plan file that names a class the program's files never hold is not opened. */
	@Test
	void j7PlanNamingAnotherClassIsRefused() throws Exception {
		File plan = new File(FileIO.getFilePath(dir + "Foreign.wie"));
		// A hand-written XML plan whose content the loader must reject.
		Files.writeString(plan.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java class=\"java.beans.XMLDecoder\">"
				+ "<object class=\"Projekt\"><void property=\"projektName\"><string>Foreign</string></void>"
				+ "<void property=\"projektBemerkung\"><object class=\"java.lang.StringBuilder\"/></void></object></java>");
		StartFixture.menu("MIOpenProject");
		StartFixture.choose(plan);
		HinweisDlg notice = TestApp.waitFor(HinweisDlg.class);
		String text = TestApp.edt(() -> StartFixture.text(notice.getContentPane()));
		// The notice text is compared after collapsing whitespace, since labels may split it
		// across components.
		assertEquals(Language.getTextItem("MsgProjektLoadError"), text.replaceAll("\\s+", " ").trim());
		TestApp.edt(() -> {
			notice.dispose();
			return null;
		});
		assertNull(StartFixture.open("Foreign"));
	}

	/** J4: the Window menu lists the open projects; choosing one makes it current. */
	@Test
	void j4SwitchProjects() throws Exception {
		StartFixture.newProject("Left");
		StartFixture.newProject("Right");
		// Menu index 2 is the Window menu, whose items follow the order in which projects were
		// opened.
		JMenu window = app.getJMenuBar().getMenu(2);
		assertTrue(window.isEnabled());
		TestApp.later(window.getItem(0)::doClick);
		StartFixture.waitCurrent("Left");
		TestApp.later(window.getItem(1)::doClick);
		StartFixture.waitCurrent("Right");
	}

	/** J3: a backup left in temp by a killed run is reopened, unsaved, at the next start, and removed. */
	@Test
	void j3CrashRecovery() throws Exception {
		Projekt p = project("Crashed");
		// A backup file in the temp folder, the place startupCheck looks for projects left by an
		// earlier run.
		File backup = new File(FileIO.getFilePath("temp/tempprj97.wie"));
		FileIO.writeObject(p, backup.getPath());
		TestApp.edt(() -> {
			UpdateClient.startupCheck();
			return null;
		});
		ProjektGUI g = StartFixture.open("Crashed");
		assertNotNull(g);
		// Recovery deletes the backup once the project is reopened.
		assertFalse(backup.exists());
		TestApp.edt(() -> {
			// Made current because the save status is checked for the current window.
			WndManager.setCurrent(g);
			return null;
		});
		assertFalse(TestApp.edt(WndManager::getSaveStatus));
	}

	/**
	 * Builds an in-memory project with two rails, Rail A and Rail B, which the open and crash
	 * tests expect.
	 */
	private static Projekt project(String name) {
		Projekt p = new Projekt();
		p.setProjektName(name);
		p.addNeueSchiene("Rail A", "");
		p.addNeueSchiene("Rail B", "");
		return p;
	}

	private void writeProject(String name) {
		FileIO.writeObject(project(name), FileIO.getFilePath(dir + name + ".wie"));
	}

	/**
	 * Reads the Window menu's item texts on the event thread, in menu order.
	 */
	private List<String> windowMenu() throws Exception {
		return TestApp.edt(() -> {
			JMenu m = app.getJMenuBar().getMenu(2);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < m.getItemCount(); i++) {
				names.add(m.getItem(i).getText());
			}
			return names;
		});
	}

	/**
	 * Copies the list model's elements as strings, in model order.
	 */
	private static List<String> items(JList<?> list) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			items.add(list.getModel().getElementAt(i).toString());
		}
		return items;
	}

	/**
	 * Returns Void so it can run inside TestApp.edt; it adds ImageButtons to the list without
	 * looking inside them and searches every other container recursively.
	 */
	private static Void collectSteps(java.awt.Container root, List<ImageButton> into) {
		for (Component c : root.getComponents()) {
			if (c instanceof ImageButton) {
				into.add((ImageButton) c);
			}
			else if (c instanceof java.awt.Container) {
				collectSteps((java.awt.Container) c, into);
			}
		}
		return null;
	}
}
