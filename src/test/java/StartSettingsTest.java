/*
 * Drives the settings and help menus of the shared running program and checks what each dialog
 * stores in the static master data, the user library and the co-user file. Each test opens a
 * dialog by its menu label, sets its private controls by field name on the event thread, clicks
 * save through TestApp.later so a modal notice can appear, and waits until the dialog is gone
 * before asserting. Before each test the master data are written to a temp file and the
 * customer-article and network-library settings are recorded. After each test
 * StartFixture.closeAll runs, those values are put back and the start panel is shown again, so no
 * test sees settings left by another.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

/** Settings dialogs and the help menu (J12 without the restart, J13, J14, J87-J89), run from the main menus. */
@Timeout(120)
class StartSettingsTest {
	/**
	 * The single main window from TestApp.start, shared by every test in the run; its sp panel is
	 * made visible again after each test.
	 */
	private MainGUI app;
	/**
	 * Temp file holding a serialized copy of the master data, read back after the test.
	 */
	private File saved;
	/**
	 * Settings kept outside the master data, recorded before the test and written back afterwards.
	 */
	private boolean customerArticles;
	private boolean network;
	private boolean writeNetwork;
	private String networkPath;

	@BeforeEach
	void keep() throws Exception {
		// TestApp.start only builds the program on its first call, so all state changed here is
		// shared with later tests.
		app = TestApp.start();
		saved = new File(FileIO.getFilePath("temp/startsettings-basedata.konf"));
		// Kept as a file rather than a reference, so changes the test makes to the live object
		// cannot alter the snapshot.
		FileIO.writeObject(MainGUI.stammDaten, saved.getPath());
		customerArticles = MainGUI.showCustomerArticles();
		network = MainGUI.userLib.getNetworkLibrary();
		writeNetwork = MainGUI.userLib.getWriteToNetworkLibrary();
		networkPath = MainGUI.userLib.getNetworkLibraryPath();
	}

	@AfterEach
	void restore() throws Exception {
		StartFixture.closeAll();
		// Replaces the static object as a whole, undoing units, projects folder, second language
		// and the own master data set by the tests.
		MainGUI.stammDaten = (StammDaten) FileIO.readObject(saved.getPath());
		MainGUI.setCustomerArticles(customerArticles);
		MainGUI.userLib.setNetworkLibrary(network);
		MainGUI.userLib.setWriteToNetworkLibrary(writeNetwork);
		MainGUI.userLib.setNetworkLibraryPath(networkPath);
		// Swing components are touched on the event thread; the start panel is shown whatever
		// state the test left it in.
		TestApp.edt(() -> {
			app.sp.setVisible(true);
			return null;
		});
	}

	/**
	 * J12: units, article numbers, second list language, a projects folder chosen as an absolute path, rail
	 * alignment and the network library are stored and shown again; a library path that cannot be written gives
	 * the notice. (The language change and its restart: StartQuitTest.)
	 */
	@Test
	void j12ProgramSettings() throws Exception {
		// A project file is written into the new projects folder so that the start panel list has
		// an entry to check once the folder is chosen.
		File projects = new File(FileIO.getFilePath(StartFixture.projectsDir("startsettings")));
		FileIO.writeObject(new Projekt(), new File(projects, "Listed.wie").getPath());
		// A library path in a folder that exists, used only on the second pass; the first pass
		// uses a path below a missing folder so saving fails with a notice.
		String library = new File(projects, "netlib.konf").getPath();

		PrefsDlg dlg = StartFixture.menu("Programmeinstellungen", PrefsDlg.class);
		TestApp.edt(() -> {
			// Each choice is checked after saving: rbUL gives unit "UL", rbWieland turns customer
			// articles off, rbFRA1 gives second language "FR", rbCenter turns on the centred rail
			// view.
			StartFixture.<AbstractButton>field(dlg, "rbUL").doClick();
			StartFixture.<AbstractButton>field(dlg, "rbWieland").doClick();
			StartFixture.<AbstractButton>field(dlg, "rbFRA1").doClick();
			StartFixture.<JTextField>field(dlg, "txtProjectsPath").setText(projects.getPath());
			StartFixture.<AbstractButton>field(dlg, "rbCenter").doClick();
			StartFixture.<JCheckBox>field(dlg, "cbNetworkActive").doClick();
			StartFixture.<JTextField>field(dlg, "txtNetworkPath").setText(new File(projects, "missing/netlib.konf").getPath());
			StartFixture.<AbstractButton>field(dlg, "rbAddToNetwork").doClick();
			return null;
		});
		// Started with later, not edt, because the notice is modal and would block the waiting
		// call until it is closed.
		TestApp.later(StartFixture.<AbstractButton>field(dlg, "btnSave")::doClick);
		HinweisDlg notice = TestApp.waitFor(HinweisDlg.class);
		// The notice text is passed as the assertion message, so a failure shows what was actually
		// said.
		assertTrue(StartFixture.text(notice).contains("network library"), StartFixture.text(notice));
		TestApp.click(notice, "OK");
		StartFixture.waitGone(dlg);

		assertEquals("UL", MainGUI.stammDaten.getEinheit());
		assertFalse(MainGUI.showCustomerArticles());
		assertEquals("FR", MainGUI.stammDaten.getSecondLanguage());
		// The folder is stored with a trailing separator, for example /tmp/p/projects becomes
		// /tmp/p/projects/ on Unix.
		assertEquals(projects.getPath() + File.separator, MainGUI.stammDaten.getProjectsDir());
		assertTrue(MainGUI.stammDaten.getCenterRailView());
		// Choosing a second list language leaves the program language at EN.
		assertEquals("EN", MainGUI.stammDaten.getLanguage());
		TestApp.edt(() -> {
			app.sp.setVisible(true);
			// Listed.wie is the only project file in the folder, so it must be the list's first
			// entry.
			assertEquals("Listed.wie", TestApp.find(app.sp, JList.class, c -> true).getModel().getElementAt(0));
			return null;
		});

		// Reopening checks that the dialog reads its controls back from the stored settings.
		PrefsDlg again = StartFixture.menu("Programmeinstellungen", PrefsDlg.class);
		TestApp.edt(() -> {
			assertTrue(StartFixture.<AbstractButton>field(again, "rbUL").isSelected());
			assertTrue(StartFixture.<AbstractButton>field(again, "rbWieland").isSelected());
			assertTrue(StartFixture.<AbstractButton>field(again, "rbFRA1").isSelected());
			assertTrue(StartFixture.<AbstractButton>field(again, "rbCenter").isSelected());
			assertTrue(StartFixture.<JCheckBox>field(again, "cbNetworkActive").isSelected());
			assertTrue(StartFixture.<AbstractButton>field(again, "rbAddToNetwork").isSelected());
			// Same folder as the project file, which exists, so this time the library file can be
			// created.
			StartFixture.<JTextField>field(again, "txtNetworkPath").setText(library);
			return null;
		});
		TestApp.later(StartFixture.<AbstractButton>field(again, "btnSave")::doClick);
		StartFixture.waitGone(again);
		// Saving with the network library active writes the library file to the chosen path.
		assertTrue(new File(library).isFile());
		assertTrue(MainGUI.userLib.getNetworkLibrary() && MainGUI.userLib.getWriteToNetworkLibrary());

		// a library file that cannot be read is reported and kept, not replaced by an empty one
		File broken = new File(projects, "broken-netlib.konf");
		// Plain text that is not a stored library, so reading it must fail.
		Files.writeString(broken.toPath(), "no library");
		MainGUI.userLib.setNetworkLibraryPath(broken.getPath());
		// Run with later because the reload shows a modal notice.
		TestApp.later(MainGUI.userLib::reloadNetworkLibrary);
		HinweisDlg unreadable = TestApp.waitFor(HinweisDlg.class);
		assertTrue(StartFixture.text(unreadable).contains("network library"), StartFixture.text(unreadable));
		TestApp.click(unreadable, "OK");
		StartFixture.waitGone(unreadable);
		assertEquals("no library", Files.readString(broken.toPath()));
	}

	/**
	 * J13: own master data are stored (and the person as co-user) and shown again, the e-mail and the reference
	 * number each from its own field; blank names add no co-user.
	 */
	@Test
	void j13UserData() throws Exception {
		// The menu label is used exactly as the menus carry it.
		UserDataDlg dlg = StartFixture.menu("Stammdaten ?ndern", UserDataDlg.class);
		TestApp.edt(() -> {
			StartFixture.<JTextField>field(dlg, "txtCustomerNr").setText("4711");
			StartFixture.<JTextField>field(dlg, "txtFirma").setText("Muster Schaltanlagen");
			StartFixture.<JTextField>field(dlg, "txtFirstName").setText("Anna");
			StartFixture.<JTextField>field(dlg, "txtName").setText("Berg");
			StartFixture.<JTextField>field(dlg, "txtOrt").setText("Stuttgart");
			StartFixture.<JTextField>field(dlg, "txtPhone").setText("0711-123");
			StartFixture.<JTextField>field(dlg, "txtEmail1").setText("anna@example.org");
			StartFixture.<JTextField>field(dlg, "referenceNumberField").setText("REF-99");
			// Countries are chosen by their text items; the master data keep the English names
			// checked further down.
			StartFixture.<JComboBox<?>>field(dlg, "cmbCountry").setSelectedItem(Language.getTextItem("countryNameGermany"));
			StartFixture.<JComboBox<?>>field(dlg, "cmbUserCountry").setSelectedItem(Language.getTextItem("countryNameUSA"));
			return null;
		});
		TestApp.later(StartFixture.<AbstractButton>field(dlg, "btnSave")::doClick);
		StartFixture.waitGone(dlg);
		// The customer number is read through Wieplan, not from the master data object.
		assertEquals("4711", Wieplan.getCustomerNumber());
		assertEquals("Muster Schaltanlagen", MainGUI.stammDaten.getFirma());
		assertEquals("Germany", MainGUI.stammDaten.getLand());
		assertEquals("USA", MainGUI.stammDaten.getKLand());
		assertEquals("REF-99", MainGUI.stammDaten.getReferenceNumber());
		assertEquals("anna@example.org", MainGUI.stammDaten.getEmail());
		// The co-user file lies in the data folder beside the working directory; its keys are
		// first and last name joined by a space, each mapping to a table of that person's fields.
		Hashtable<?, ?> users = (Hashtable<?, ?>) FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"));
		assertEquals("0711-123", ((Hashtable<?, ?>) users.get("Anna Berg")).get("Telefon"));
		assertEquals("anna@example.org", ((Hashtable<?, ?>) users.get("Anna Berg")).get("Email"));

		UserDataDlg again = StartFixture.menu("Stammdaten ?ndern", UserDataDlg.class);
		TestApp.edt(() -> {
			assertEquals("Stuttgart", StartFixture.<JTextField>field(again, "txtOrt").getText());
			assertEquals("anna@example.org", StartFixture.<JTextField>field(again, "txtEmail1").getText());
			assertEquals("REF-99", StartFixture.<JTextField>field(again, "referenceNumberField").getText());
			assertEquals(Language.getTextItem("countryNameGermany"), StartFixture.<JComboBox<?>>field(again, "cmbCountry").getSelectedItem());
			// An empty first name and a name of one space; saving must leave the co-user keys
			// unchanged.
			StartFixture.<JTextField>field(again, "txtFirstName").setText("");
			StartFixture.<JTextField>field(again, "txtName").setText(" ");
			return null;
		});
		TestApp.later(StartFixture.<AbstractButton>field(again, "btnSave")::doClick);
		StartFixture.waitGone(again);
		// Compares the key set of the file after the second save with the one read after the
		// first.
		assertEquals(users.keySet(), ((Hashtable<?, ?>) FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"))).keySet());
	}

	/**
	 * J14: a new co-user is stored and shown again in the co-user dialog; a new co-user left without a name stores
	 * nothing, not even the placeholder entry.
	 */
	@Test
	void j14CoUsers() throws Exception {
		UsersDlg dlg = StartFixture.menu("Mitbenutzer anlegen", UsersDlg.class);
		// Buttons are found by action command, so the English text is the command, not the label.
		TestApp.click(dlg, "New co-user");
		TestApp.edt(() -> {
			StartFixture.<JTextField>field(dlg, "txtFirstName").setText("Carl");
			StartFixture.<JTextField>field(dlg, "txtName").setText("Dorn");
			StartFixture.<JTextField>field(dlg, "txtPosition").setText("Planer");
			StartFixture.<JTextField>field(dlg, "txtPhone").setText("0711-555");
			return null;
		});
		TestApp.click(dlg, "Save co-user");
		StartFixture.waitGone(dlg);
		Hashtable<?, ?> users = (Hashtable<?, ?>) FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"));
		assertEquals("Planer", ((Hashtable<?, ?>) users.get("Carl Dorn")).get("Position"));
		// The placeholder entry is keyed by the text item TextCreateMitarbeiter and must not be
		// saved as a co-user.
		assertFalse(users.containsKey(Language.getTextItem("TextCreateMitarbeiter")));

		UsersDlg again = StartFixture.menu("Mitbenutzer anlegen", UsersDlg.class);
		TestApp.edt(() -> {
			// Selecting a stored name fills the fields from the file, which shows the phone number
			// was kept.
			StartFixture.<JComboBox<?>>field(again, "cmbNames").setSelectedItem("Carl Dorn");
			assertEquals("0711-555", StartFixture.<JTextField>field(again, "txtPhone").getText());
			return null;
		});
		// A second new co-user with both names empty, saved to check that nothing is added.
		TestApp.click(again, "New co-user");
		TestApp.edt(() -> {
			StartFixture.<JTextField>field(again, "txtFirstName").setText("");
			StartFixture.<JTextField>field(again, "txtName").setText("");
			return null;
		});
		TestApp.click(again, "Save co-user");
		StartFixture.waitGone(again);
		users = (Hashtable<?, ?>) FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"));
		// The earlier co-user must survive a save that adds nothing.
		assertTrue(users.containsKey("Carl Dorn"));
		assertFalse(users.containsKey(Language.getTextItem("TextCreateMitarbeiter")));
	}

	/** J87: Help - Help shows the code's own notice where no PDF reader is registered. */
	@Test
	void j87Help() throws Exception {
		// On this test machine the help entry opens a notice directly instead of a document.
		HinweisDlg notice = StartFixture.menu("Hilfe", HinweisDlg.class);
		assertTrue(StartFixture.text(notice).contains("Acrobat"), StartFixture.text(notice));
		TestApp.click(notice, "OK");
		StartFixture.waitGone(notice);
	}

	/** J88: the about box shows its three pages and closes. */
	@Test
	void j88About() throws Exception {
		AboutBoxDlg dlg = StartFixture.menu("Programminformationen", AboutBoxDlg.class);
		// The action commands of the three page buttons, clicked in turn.
		for (String page : List.of("contact", "credits", "about")) {
			TestApp.click(dlg, page);
			// An empty task on the event thread returns only after the click queued by
			// TestApp.click has run.
			TestApp.edt(() -> null);
			// A page counts as shown when an image panel with a loaded image is in the content
			// pane.
			assertNotNull(TestApp.edt(() -> TestApp.find(dlg.getContentPane(), ImagePanel.class, p -> p.getImage() != null)), page);
		}
		TestApp.click(dlg, "ok");
		StartFixture.waitGone(dlg);
	}

	/** J89: the tutorial entry (German menus only) shows the code's notice when the tutorial program is missing. */
	@Test
	void j89Tutorial() throws Exception {
		// The entry only exists in German menus, so the test builds its own item with the same
		// command and the main window as listener.
		JMenuItem entry = new JMenuItem("Tutorial");
		entry.setActionCommand("startTutorial");
		entry.addActionListener(app);
		// Run with later because the notice that follows is modal.
		TestApp.later(entry::doClick);
		HinweisDlg notice = TestApp.waitFor(HinweisDlg.class);
		assertTrue(StartFixture.text(notice).contains("tutorial"), StartFixture.text(notice));
		TestApp.click(notice, "OK");
		StartFixture.waitGone(notice);
	}
}
