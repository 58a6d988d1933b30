import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

/**
 * The import from the CAD program as the import mode runs it (MainGUI(IMPORTMODE, args) cannot be built in the
 * shared test JVM, which already holds a normal MainGUI): the interface stand-in stubs/eplan started through
 * EplanPibCommunicator, the import panel on its exchange file, "Start import" with a mapping file.
 */
final class EplanFixture {
	private EplanFixture() {
	}

	/** The folder of the interface stand-in, absolute as /I<folder> needs it. */
	static String standIn() throws Exception {
		// Canonical, so the folder passed on is absolute with no "..".
		return new File(FileIO.getFilePath("../../stubs/eplan")).getCanonicalPath();
	}

	/**
	 * The interface program's call as MainGUI(IMPORTMODE, args) makes it, for the project, the interface folder and
	 * the exchange file name (MainGUI names it after the time).
	 */
	static EplanPibCommunicator interfaceCall(String project, String folder, String exchangeFile) {
		EplanPibCommunicator epc = new EplanPibCommunicator("8", folder);
		epc.setEplanProjectPath(project);
		epc.setLanguage("de");
		epc.setMode(EplanPibCommunicator.IMPORTFROMEPLAN);
		epc.setExchangeFilePath(exchangeFile);
		return epc;
	}

	/** The import panel of the import mode on the stand-in's exchange file of project Demo. */
	static EplanImportPanel importPanel() throws Exception {
		TestApp.start();
		EplanPibCommunicator epc = interfaceCall("Demo", standIn(),
			new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".xml");
		// The exchange file has to be processed before the panel can take its content.
		epc.processExchangeFile();
		return TestApp.edt(() -> new EplanImportPanel(epc.getCompleteExchangeFile(), epc));
	}

	/**
	 * Imports every rail of project Demo: with the standard mapping file data/eplan/Config/std.cfg when useSettings
	 * is false, else with the mapping file named by data/EplanSettings.konf. Returns the project window.
	 */
	static ProjektGUI importDemo(boolean useSettings) throws Exception {
		EplanImportPanel panel = importPanel();
		File log = new File(FileIO.getFilePath("temp/eplanImport.log"));
		TestApp.edt(() -> {
			// Checked means the mapping file named by the settings; unchecked means std.cfg.
			useStandard(panel).setSelected(useSettings);
			return null;
		});
		// Run later: the import opens a progress dialog.
		TestApp.later(Construction2Fixture.button(panel, Language.getTextItem("EplanStartImport"))::doClick);
		String done = Language.getTextItem("EplanFinishedImport");
		// Polls up to 200 times at 100 ms (20 s) for the log's finished line; checking exists
		// first keeps read from failing on a missing log.
		for (int i = 0; i < 200 && !(log.exists() && read(log).contains(done)); i++) {
			Thread.sleep(100);
		}
		Construction2Fixture.gone(EplanProgressDlg.class);
		return TestApp.edt(WndManager::getCurrentProjektGUI);
	}

	/** Chooses the entry with the action command from the main window's Settings menu (runs later: it opens dialogs). */
	static void settingsMenu(String command) throws Exception {
		// Menu index 1 is Settings.
		JMenu menu = TestApp.start().getJMenuBar().getMenu(1);
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			// getItem gives null for a separator.
			if (item != null && command.equals(item.getActionCommand())) {
				TestApp.later(item::doClick);
				return;
			}
		}
		throw new AssertionError("no menu entry " + command);
	}

	/** The import panel's check box "use the standard mapping file" (the one the settings name). */
	static JCheckBox useStandard(EplanImportPanel panel) {
		String text = Language.getTextItem("EplanUseStandardConfig");
		return TestApp.find(panel, JCheckBox.class, c -> text.equals(c.getText()));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The object on the rail with the CAD program's name, or null. */
	static SchienenObjekt object(Tragschiene rail, String eplanName) {
		for (Object o : rail.getObjects()) {
			// Every rail object has to be a SchienenObjekt; eplanName must not be null, an
			// object's name may be.
			if (eplanName.equals(((SchienenObjekt) o).getEplanObjectName())) {
				return (SchienenObjekt) o;
			}
		}
		return null;
	}

	/** How many objects of the article the rail holds. */
	static int count(Tragschiene rail, String nr) {
		int n = 0;
		for (Object o : rail.getObjects()) {
			n += nr.equals(((SchienenObjekt) o).getArtikelNr()) ? 1 : 0;
		}
		return n;
	}

	/** Closes every notice that comes up within a second of each other and returns their texts. */
	static List<String> notices() throws Exception {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof HinweisDlg && w.isShowing()) {
					texts.add(Construction2Fixture.notice());
					// Each notice starts the count again, so it returns only after 15 polls in a
					// row (1.5 s) find none.
					i = 0;
				}
			}
		}
		return texts;
	}

	/** Answers the file chooser the program opened with the file, or cancels it for null. */
	static void choose(File file) throws Exception {
		JFileChooser fc = null;
		for (int i = 0; i < 100 && fc == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// Keeps the first chooser found.
				if (w.isShowing() && w instanceof Container && fc == null) {
					fc = TestApp.find((Container) w, JFileChooser.class, c -> true);
				}
			}
		}
		// A final copy for use in the lambda.
		JFileChooser chooser = fc;
		if (chooser == null) {
			throw new AssertionError("no file chooser");
		}
		TestApp.edt(() -> {
			if (file == null) {
				chooser.cancelSelection();
			}
			else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
			return null;
		});
	}

	/** Every component of the type below root, in tree order. */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		TestApp.find(root, type, c -> {
			found.add(c);
			// Never true, so find visits every component and each one is collected.
			return false;
		});
		return found;
	}
}
