/*
 * Runs the settings, integration and catalogue-export dialogs against a copy of an installation
 * folder. Setup runs once for the class. It copies the installation tree into a temp folder,
 * writes a registry file that points at the copy, makes the registry class reload, and saves one
 * more installation by hand, so the settings dialog lists two entries. The tests share that
 * folder, the saved list and the register log the integration appends to. The saved list is
 * deleted after the last test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ice.jni.registry.Registry;
import com.selsavik.wieplan.base.FileIO;

import JDBMS.JayRecord;
import JDBMS.JayTable;

/**
 * J84-J86: the EPLAN settings (installations from the registry stand-in and ../data/eplan_integration.konf, mapping
 * folder and file), the integration into a detected and a manually added stand-in installation, and the catalogue
 * export for the CAD program.
 */
class EplanSettingsTest {
	/**
	 * Absolute, so the paths written into the registry file match the paths the dialogs report and
	 * the assertions build through bin().
	 */
	static File install; // a copy of stubs/eplan/installation, detected through a registry file
	/**
	 * Setup overwrites this file with a one-entry list, and removeSaved deletes it after all
	 * tests.
	 */
	static File saved = new File(FileIO.getFilePath("../data/eplan_integration.konf"));

	@BeforeAll
	static void standInInstallation() throws Exception {
		// Starts the shared program once for the class; every test opens its dialogs.
		TestApp.start();
		install = new File(FileIO.getFilePath("temp/eplaninstall")).getAbsoluteFile();
		Path from = new File(FileIO.getFilePath("../../stubs/eplan/installation")).toPath();
		// Files.walk visits a folder before its entries, so mkdirs has always run before a file is
		// copied into that folder.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				File to = new File(install, from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					to.mkdirs();
				}
				else if (!p.getFileName().toString().equals("W3u.log")) {
					// REPLACE_EXISTING lets a later run copy over the folder left by an earlier
					// one without failing.
					Files.copy(p, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
						java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
		new File(install, "P8/2.3.0/Bin/W3u.log").delete();
		File registry = new File(install, "registry.txt");
		// Each line holds the full key path, the value name and the value data, separated by tabs;
		// Root gets the copied Bin folder with its trailing separator.
		try (PrintWriter w = new PrintWriter(registry, "UTF-8")) {
			String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\EPLAN\\EPLAN W3\\Electric P8\\2.3.0\\";
			w.println(key + "SystemDirectories\tRoot\t" + bin());
			w.println(key + "InstallInfo\\Directories\tDataRoot\tDataRoot=" + new File(install, "Data"));
		}
		// the registry stand-in reads its file once; start it over on this one
		System.setProperty(Registry.FILE_PROPERTY, registry.getPath());
		// The cache is a private static field, so it is reached by reflection and set with a null
		// instance.
		Field keys = Registry.class.getDeclaredField("keys");
		keys.setAccessible(true);
		keys.set(null, null);
		// Its folder does not exist, which shows that saved installations are listed without being
		// checked on disk.
		EplanInstall other = new EplanInstall();
		other.setEplanVersion("2.2.0");
		other.setEplanPath("/elsewhere/Bin/");
		FileIO.writeObject(new LinkedList<EplanInstall>(List.of(other)), saved.getPath());
	}

	@AfterAll
	static void removeSaved() {
		saved.delete();
	}

	/**
	 * The copied Bin folder with a trailing separator, for example <install>/P8/2.3.0/Bin/. This
	 * is the form the installation list and the preferences report.
	 */
	static String bin() {
		return new File(install, "P8/2.3.0/Bin").getPath() + File.separator;
	}

	static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static void click(java.awt.Container root, String key) {
		// The button is found by its translated label and clicked later, because it may open a
		// modal dialog that would block the event thread.
		TestApp.later(Construction2Fixture.button(root, Language.getTextItem(key))::doClick);
	}

	@Test
	void j84ImportSettings() throws Exception {
		File dir = new File(FileIO.getFilePath("temp/eplansettings")).getAbsoluteFile();
		dir.mkdirs();
		// Two copies of one config give the file box two entries, so one can be deleted and one
		// still remains.
		for (String name : new String[] { "a.cfg", "b.cfg" }) {
			Files.copy(new File(FileIO.getFilePath("data/eplan/Config/std.cfg")).toPath(), new File(dir, name).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		EplanPrefs prefs = new EplanPrefs();
		prefs.setConfigDirectory(dir.getPath() + File.separator);
		// The preferences name a file that is not in the folder, so the import panel starts with
		// its standard box unchecked.
		prefs.setConfigPath("missing.cfg");
		prefs.writeFile();
		// the import panel's "standard mapping file" box without a mapping file opens the settings
		EplanImportPanel panel = EplanFixture.importPanel();
		JCheckBox box = EplanFixture.useStandard(panel);
		assertFalse(box.isSelected());
		// Clicked later because the click opens the modal settings dialog, which waitFor then
		// picks up.
		TestApp.later(box::doClick);
		EplanPrefsDlg dlg = TestApp.waitFor(EplanPrefsDlg.class);

		JList<?> installs = TestApp.find(dlg.getContentPane(), JList.class, l -> true);
		// The installation detected through the registry comes first and the one saved in setup
		// comes second.
		assertEquals(2, installs.getModel().getSize());
		assertTrue(installs.getModel().getElementAt(0).toString().startsWith("EPLAN P8 2.3.0: " + bin()));
		assertEquals("EPLAN P8 2.2.0: /elsewhere/Bin/", installs.getModel().getElementAt(1).toString());
		JComboBox<?> files = TestApp.find(dlg.getContentPane(), JComboBox.class, c -> true);
		assertEquals(2, files.getItemCount());
		// Selecting and deleting run in one event-thread task, so Delete acts on b.cfg; afterwards
		// the file is gone and the box holds one entry.
		TestApp.edt(() -> {
			files.setSelectedItem("b.cfg");
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem("Delete")).doClick();
			return null;
		});
		assertFalse(new File(dir, "b.cfg").exists());
		assertEquals(1, files.getItemCount());
		// OK writes the preferences; a.cfg is the only file left, so it becomes the config file
		// that is read back below.
		click(dlg.getContentPane(), "OK");
		Construction2Fixture.gone(EplanPrefsDlg.class);

		EplanPrefs written = new EplanPrefs();
		assertEquals(dir.getPath() + File.separator, written.getConfigDirectory());
		assertEquals("a.cfg", written.getConfigFileName());
		// Refreshing the panel from the written preferences now finds an existing mapping file and
		// checks the box.
		TestApp.edt(() -> {
			panel.updateExchangeFilePath(written);
			return null;
		});
		assertTrue(box.isSelected());
	}

	/** J84: Delete acts on the file of the browsed folder the list shows, not on the saved folder's file of that name. */
	@Test
	void j84DeleteInBrowsedFolder() throws Exception {
		// Both folders get a c.cfg and the preferences point at savedDir. Only a delete that uses
		// the browsed folder removes otherDir's file and leaves savedDir's file alone.
		File savedDir = new File(FileIO.getFilePath("temp/eplansaveddir")).getAbsoluteFile();
		File otherDir = new File(FileIO.getFilePath("temp/eplanotherdir")).getAbsoluteFile();
		for (File d : new File[] { savedDir, otherDir }) {
			d.mkdirs();
			Files.copy(new File(FileIO.getFilePath("data/eplan/Config/std.cfg")).toPath(), new File(d, "c.cfg").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		EplanPrefs prefs = new EplanPrefs();
		prefs.setConfigDirectory(savedDir.getPath() + File.separator);
		prefs.setConfigPath("c.cfg");
		prefs.writeFile();
		EplanFixture.settingsMenu("EplanEditImportSettings");
		EplanPrefsDlg dlg = TestApp.waitFor(EplanPrefsDlg.class);
		click(dlg.getContentPane(), "SelectProject"); // the folder's browse button
		EplanFixture.choose(otherDir);
		// An empty event-thread task returns only after the chooser's result has been handled and
		// the file box reloaded.
		TestApp.edt(() -> null);
		JComboBox<?> files = TestApp.find(dlg.getContentPane(), JComboBox.class, c -> true);
		TestApp.edt(() -> {
			files.setSelectedItem("c.cfg");
			Construction2Fixture.button(dlg.getContentPane(), Language.getTextItem("Delete")).doClick();
			return null;
		});
		assertFalse(new File(otherDir, "c.cfg").exists());
		assertTrue(new File(savedDir, "c.cfg").exists());
		// Cancel is used so that the deleted file is the test's only effect.
		click(dlg.getContentPane(), "Cancel");
		Construction2Fixture.gone(EplanPrefsDlg.class);
	}

	@Test
	void j85Integration() throws Exception {
		EplanFixture.settingsMenu("EplanEditImportSettings");
		EplanPrefsDlg dlg = TestApp.waitFor(EplanPrefsDlg.class);
		JList<?> installs = TestApp.find(dlg.getContentPane(), JList.class, l -> true);

		// the detected installation
		TestApp.edt(() -> {
			// Index 0 is the installation detected through the registry, which lives in the copied
			// folder.
			installs.setSelectedIndex(0);
			return null;
		});
		click(dlg.getContentPane(), "Integrate");
		EplanIntegrationDlg integration = TestApp.waitFor(EplanIntegrationDlg.class);
		// The first Integrate opens the integration dialog; this second one, inside that dialog,
		// copies the files and registers them.
		click(integration.getContentPane(), "Integrate");
		// The expected message has its runs of whitespace collapsed to single spaces and is
		// trimmed before the comparison.
		assertEquals(Language.getTextItem("EplanIntegrationSuccess").replaceAll("\\s+", " ").trim(), Construction2Fixture.notice());
		Construction2Fixture.gone(EplanIntegrationDlg.class);
		// The add-in files go to the Platform folder that sits next to the P8 folder in the copied
		// installation.
		File platform = new File(install, "Platform/2.3.0/Bin");
		for (String name : new String[] { "Eplan.EplAddin.PIB.NET.dll", "Eplan.EplAddin.WIEPLAN.dll", "WieplanTransfer.bat",
			"WieplanTransfer1.bat", "WielandInterface.exe" }) {
			assertTrue(new File(platform, name).isFile(), name);
		}
		String script = text(new File(install, "Data/Scripts/wieplan.cs"));
		// The script must name the executable in the bin folder beside the working directory; for
		// working directory /w/app that is /w/bin/ plus the file name.
		String program = new File(System.getProperty("user.dir")).getParent() + File.separator + "bin" + File.separator + "wieplan.exe";
		assertTrue(script.contains("@\"" + program + "\""), script);
		// It must also carry an /I option whose escaped quote is followed by the Bin folder and
		// "..".
		assertTrue(script.contains("/I\\\"" + bin() + ".."), script);
		assertTrue(new File(install, "Data/Images/WIE_Icon1.jpg").isFile());
		assertTrue(new File(install, "Data/XML/Wieplan.xml").isFile());
		List<String> registered = Files.readAllLines(new File(install, "P8/2.3.0/Bin/W3u.log").toPath());
		// Exactly two lines are expected: the module registration first, then the script
		// registration.
		assertEquals(2, registered.size());
		assertTrue(registered.get(0).contains("EplApiModuleAction /register:"));
		assertTrue(registered.get(1).contains("RegisterScript /ScriptFile:"));
		// A successful integration stores the integrated Bin folder in the preferences.
		assertEquals(bin(), new EplanPrefs().getP8Path());
		TestApp.edt(() -> null); // the settings list is read again after the integration dialog
		assertTrue(installs.getModel().getElementAt(0).toString().endsWith("(integrated)"));

		// a manually added installation: a wrong program folder first
		click(dlg.getContentPane(), "AddManually");
		EplanIntegrationDlg manual = TestApp.waitFor(EplanIntegrationDlg.class);
		// program folder, data folder, symbol library, top to bottom
		List<JTextField> fields = EplanFixture.all(manual.getContentPane(), JTextField.class);
		// Sorting by y puts the fields in on-screen order, whatever order the search returns them
		// in.
		fields.sort((a, b) -> a.getY() - b.getY());
		TestApp.edt(() -> {
			// A program folder that does not exist must be rejected with the base-folder error
			// message.
			fields.get(0).setText("/nonexistent/");
			return null;
		});
		click(manual.getContentPane(), "Integrate");
		assertEquals(Language.getTextItem("EplanIntegrationErrorP8Basedir").replaceAll("\\s+", " ").trim(), Construction2Fixture.notice());
		TestApp.edt(() -> {
			fields.get(0).setText(bin());
			fields.get(1).setText(new File(install, "Data").getPath());
			EplanFixture.all(manual.getContentPane(), JComboBox.class).get(1).setSelectedIndex(1);
			return null;
		});
		click(manual.getContentPane(), "Integrate");
		assertEquals(Language.getTextItem("EplanIntegrationSuccess").replaceAll("\\s+", " ").trim(), Construction2Fixture.notice());
		// The second integration appends two more lines to the same log, four in all.
		assertEquals(4, Files.readAllLines(new File(install, "P8/2.3.0/Bin/W3u.log").toPath()).size());
		// The manual entry names the same Bin folder, so the stored path stays the same.
		assertEquals(bin(), new EplanPrefs().getP8Path());
		click(dlg.getContentPane(), "Cancel");
		Construction2Fixture.gone(EplanPrefsDlg.class);
		// a manual entry has no platform folder: the add-in files land in the working folder as null<name>
		for (File f : new File(".").listFiles((d, n) -> n.startsWith("nullEplan.") || n.startsWith("nullWie"))) {
			f.delete();
		}
	}

	@Test
	void j86CatalogueExport() throws Exception {
		File file = new File(FileIO.getFilePath("temp/Vendor.eplan")).getAbsoluteFile();
		// Removes a file left by an earlier run, so the existence checks below see only this run's
		// output.
		file.delete();
		// cancelled: nothing written
		EplanFixture.settingsMenu("ExportEPLAN");
		// A null choice cancels the chooser, and the export must then write nothing.
		EplanFixture.choose(null);
		// Waits until the event thread has handled the chooser's result.
		TestApp.edt(() -> null);
		assertFalse(file.exists());
		EplanFixture.settingsMenu("ExportEPLAN");
		EplanFixture.choose(file);
		TestApp.edt(() -> null);
		String out = text(file);
		assertTrue(out.startsWith("; wieplan eplan exportfile"), out);
		assertTrue(out.contains("\n10 1\n"));
		// Every record of each listed catalogue table must appear as a 101 line carrying its order
		// number; articles counts those records.
		int articles = 0;
		for (String table : new String[] { "Klemme", "Endklammer", "Tragschiene", "Abdeckung", "Anschlussklemme",
			"Bezeichnungsschild", "Bezeichnungsschildtraeger", "Diodenstecker", "Kurzschlussschieber", "Pruefadapter",
			"Pruefstecker", "Querschaltlasche", "Sammelschiene", "Schraubbuchse", "Sicherungshalter",
			"Sicherungstrennhebel", "Steckerbuchse", "Trenner", "Trennscheibe", "Verbindungskamm", "Verbindungsstecker",
			"Verbindungssteg", "Zwischenplatte" }) {
			JayTable t = TestApp.edt(() -> MainGUI.WieDB.select(null, table, null));
			JayRecord r;
			while ((r = t.getNextRecord()) != null) {
				assertTrue(out.contains("\n101 " + r.getColumn("bestellnummer") + "\n"), table + " " + r.getColumn("bestellnummer"));
				articles++;
			}
		}
		// Each article starts with a "100 1" line. Splitting with limit -1 gives one more piece
		// than there are separators, so for example three articles give four pieces and the count
		// is 4 - 1 = 3.
		assertEquals(articles, out.split("\n100 1\n", -1).length - 1);
		// These three lines of one article must follow each other directly.
		assertTrue(out.contains("\n101 KS-25-GR\n102 SK 2.5 GR\n207 KS-25-GR\n"));
		assertTrue(out.contains("\n269 40\n") && out.contains("\n269 41\n") && out.contains("\n269 42\n"));
	}
}
