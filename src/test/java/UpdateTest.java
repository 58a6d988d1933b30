/*
 * Tests the update settings, the update check and the update install against a local UpdateServer
 * that serves package folders built in a JUnit temp directory. serve starts the server on port 0
 * and points the server URL of MainGUI.updateConfig at the port it reports; pack writes one
 * package folder. Before each test the static update config is swapped for a new one and put back
 * afterwards, stopping any running server. Dialogs are opened with open, which queues the action
 * and waits for the window, and notices are read by joining the texts of their labels. The last
 * test runs the program in a child JVM from a copied app folder, with the nested Child class as
 * main class both for the install and after the restart, and polls for the report Child writes.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Language;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import updateserver.UpdateServer;

/** J71-J73: update settings, check and install against the stand-in update server (stubs/updateserver). */
class UpdateTest {
	/**
	 * A new folder per test, removed by JUnit afterwards; package folders and the copied app live
	 * here.
	 */
	@TempDir
	Path tmp;

	/**
	 * The program's own config, put back after the test; each test works on a fresh UpdateConfig
	 * so the server URL and flags set here do not stay.
	 */
	private UpdateConfig savedConfig;
	/**
	 * Null when no server runs; a test that stops the server itself sets it to null so it is not
	 * stopped a second time.
	 */
	private UpdateServer server;

	@BeforeEach
	void keepSettings() throws Exception {
		// Makes sure the program is running before its static fields are read.
		TestApp.start();
		savedConfig = MainGUI.updateConfig;
		MainGUI.updateConfig = new UpdateConfig();
	}

	@AfterEach
	void restoreSettings() {
		if (server != null) {
			server.stop();
		}
		MainGUI.updateConfig = savedConfig;
	}

	/** J71: TestNetwork against the stand-in and without it; Contact opens nothing here; settings saved and shown again. */
	@Test
	void settingsAreSavedAndTheConnectionIsTested() throws Exception {
		MainGUI app = TestApp.start();
		// An empty package folder is enough to test the connection.
		serve(Files.createDirectories(tmp.resolve("packages")));
		UpdateConfigDlg dlg = open(() -> new UpdateConfigDlg(app), UpdateConfigDlg.class);
		// The proxy box is found by its label and turned off, so the test connects straight to the
		// local server.
		JCheckBox proxy = TestApp.find(dlg, JCheckBox.class, c -> c.getText().equals(Language.getTextItem("proxyText")));
		TestApp.edt(() -> {
			proxy.setSelected(false);
			return null;
		});
		TestApp.click(dlg, Language.getTextItem("TestNetwork"));
		assertEquals(Language.getTextItem("InetCheckSuccess"), note());
		// Cleared so that the after-each step does not stop it again.
		server.stop();
		server = null;
		TestApp.click(dlg, Language.getTextItem("TestNetwork"));
		assertEquals(Language.getTextItem("InetCheckFailed"), note());

		TestApp.click(dlg, Language.getTextItem("Contact"));
		// No window is expected here, so a fixed wait is used before checking that only the
		// settings dialog is showing.
		Thread.sleep(500);
		assertTrue(dlg.isShowing());
		assertFalse(Stream.of(Window.getWindows()).anyMatch(w -> w instanceof HinweisDlg && w.isShowing()));

		TestApp.edt(() -> {
			TestApp.find(dlg, JWieRadioButton.class, b -> b.getText().equals(Language.getTextItem("CheckOnStart"))).doClick();
			proxy.setSelected(true);
			// The first text field that is not the editor of a combo box is taken as the proxy
			// field.
			TestApp.find(dlg, JTextField.class, t -> !(t.getParent() instanceof javax.swing.JComboBox)).setText("proxy.example:3128");
			return null;
		});
		TestApp.click(dlg, Language.getTextItem("Save"));
		waitGone(dlg);
		assertTrue(MainGUI.updateConfig.getActivated());
		assertTrue(MainGUI.updateConfig.getCheckOnStart());
		assertEquals("proxy.example:3128", MainGUI.updateConfig.getProxyServer());

		UpdateConfigDlg again = open(() -> new UpdateConfigDlg(app), UpdateConfigDlg.class);
		assertTrue(TestApp.find(again, JWieRadioButton.class, b -> b.getText().equals(Language.getTextItem("CheckOnStart"))).isSelected());
		assertTrue(TestApp.find(again, JCheckBox.class, c -> c.getText().equals(Language.getTextItem("proxyText"))).isSelected());
		assertNotNull(TestApp.find(again, JTextField.class, t -> t.getText().equals("proxy.example:3128")));
		TestApp.click(again, Language.getTextItem("Cancel"));
		waitGone(again);
	}

	/** J72: Help -> Update finds the newer package and shows its size; at start, with nothing newer, "up to date". */
	@Test
	void checkShowsTheNewerPackageOrUpToDate() throws Exception {
		MainGUI app = TestApp.start();
		// The installed build date read as a number; a package dated one higher counts as newer,
		// for example 20240101 against 20240102.
		long installed = Long.parseLong(MainGUI.buildInfo.getDate());
		Path packages = tmp.resolve("packages");
		// A 3000-byte payload, so the size label must read at least one KB.
		pack(packages.resolve("p900"), 900, installed + 1, Map.of("data/updatetest/a.txt", new byte[3000]));
		serve(packages);
		// The menu item is found by its action command.
		UpdateCheckDlg dlg = open(() -> TestApp.menuItem(app.getJMenuBar(), "Update").doClick(), UpdateCheckDlg.class);
		waitForLabel(dlg, Language.getTextItem("UpdateStatusFound"));
		assertNotNull(TestApp.find(dlg, JLabel.class, l -> l.getText().endsWith(" - Build 900")));
		assertNotNull(TestApp.find(dlg, JLabel.class, l -> l.getText().matches("[1-9][0-9]* KB")));
		TestApp.click(dlg, Language.getTextItem("Cancel"));
		waitGone(dlg);

		server.stop();
		// A server over an empty folder offers nothing, so the start check must report no update.
		serve(Files.createDirectories(tmp.resolve("empty")));
		MainGUI.updateConfig.setActivated(true);
		MainGUI.updateConfig.setCheckOnStart(true);
		// startupCheck is called directly with checking on start switched on in the config.
		UpdateCheckDlg atStart = open(UpdateClient::startupCheck, UpdateCheckDlg.class);
		waitForLabel(atStart, Language.getTextItem("NoUpdate"));
		TestApp.click(atStart, Language.getTextItem("Cancel"));
		waitGone(atStart);
	}

	/** J73: a payload changed after the server published its checksum is not installed and the build stays. */
	@Test
	void packageWithWrongChecksumIsRefused() throws Exception {
		MainGUI app = TestApp.start();
		BuildInfo installed = MainGUI.buildInfo;
		Path packages = tmp.resolve("packages");
		// Dated one above the installed build, so it is chosen for install.
		Path p = pack(packages.resolve("p901"), 901, Long.parseLong(installed.getDate()) + 1,
				Map.of("data/updatetest/bad.txt", "published".getBytes()));
		serve(packages);
		// Rewritten after serve, so the served content differs from what was published.
		Files.writeString(p.resolve("files/data/updatetest/bad.txt"), "changed after publishing");
		File target = new File(FileIO.getFilePath("../data/updatetest/bad.txt"));
		// Deleted first, so finding the file afterwards would mean the refused package was
		// installed.
		target.delete();
		UpdateWorkDlg dlg = open(() -> new UpdateWorkDlg(app), UpdateWorkDlg.class);
		// t is the dialog's install thread; the test waits up to 30 seconds for it to end.
		dlg.t.join(30000);
		assertFalse(dlg.t.isAlive());
		assertFalse(target.exists());
		// assertSame checks that the build info object itself was not replaced.
		assertSame(installed, MainGUI.buildInfo);
		TestApp.edt(() -> {
			dlg.dispose();
			return null;
		});
	}

	/**
	 * J73: in a copy of the app folder, a child JVM starts the program, opens a project and installs a package
	 * (a file added, one deleted, a new wieplan.jar); the program exits and RestartOnShutdownHook starts the new
	 * jar, which here starts the program again (Child) and reports the restored projects and the build.
	 */
	@Test
	void installReplacesFilesAndRestartsWithProjects() throws Exception {
		Path app = tmp.resolve("app");
		// The copy gets English master data so the child's texts are in English.
		Path bin = TestApp.copyApp(tmp, true);
		Path data = app.resolve("data");
		// Listed in the package's delete list, so the install must remove it.
		Files.writeString(data.resolve("obsolete.txt"), "old");

		Path packages = tmp.resolve("packages");
		Path jar = tmp.resolve("wieplan.jar");
		// The jar only starts Child from the test class path; shipped as bin/wieplan.jar, it makes
		// the restart run Child again.
		TestApp.launcherJar(jar, "UpdateTest$Child");
		pack(packages.resolve("p902"), 902, 20250101, Map.of("data/installed.txt", "new file".getBytes(),
				"bin/wieplan.jar", Files.readAllBytes(jar)), "data/obsolete.txt");
		serve(packages);
		UpdateConfig config = new UpdateConfig();
		config.setServerURL(MainGUI.updateConfig.getServerURL());
		// The child reads update.konf from its data folder; only the server URL is set, all else
		// keeps its defaults.
		FileIO.writeObject(config, data.resolve("update.konf").toString());

		// child returns once the first JVM ends or after two minutes; the restarted program then
		// still needs time to write its report.
		TestApp.child(bin, tmp.resolve("child.log"), "UpdateTest$Child", "install");
		Path report = app.resolve("restarted.txt");
		// Polls up to 600 times at 100 ms, about one minute.
		for (int i = 0; i < 600 && !Files.exists(report); i++) {
			Thread.sleep(100);
		}
		// The message is built only on failure and carries the end of the child's log.
		assertTrue(Files.exists(report), () -> "restarted program did not report; child log:\n" + log(tmp.resolve("child.log")));
		assertEquals("new file", Files.readString(data.resolve("installed.txt")));
		assertFalse(Files.exists(data.resolve("obsolete.txt")));
		assertEquals(902, ((BuildInfo) FileIO.readObject(data.resolve("build.konf").toString())).getBuildnr());
		assertArrayEquals(Files.readAllBytes(jar), Files.readAllBytes(bin.resolve("wieplan.jar")));
		// The jar must not stay in the temp folder once it has been put in place.
		assertFalse(Files.exists(bin.resolve("temp/wieplan.jar")));
		// The report holds the build number on its first line, then one project name per line.
		String[] restarted = Files.readString(report).split("\n");
		assertEquals("902", restarted[0]);
		assertTrue(List.of(restarted).contains("UpdateProbe"), Files.readString(report));
	}

	/**
	 * The program in the child JVM of J73 (working directory: the copy's bin folder). "install": start, open a
	 * project, update, confirm the notice. No argument (started by RestartOnShutdownHook through the package's
	 * wieplan.jar): start, write the build and the open projects to ../restarted.txt, quit.
	 */
	public static class Child {
		public static void main(String[] args) throws Exception {
			// Ends this JVM with exit code 1 after two minutes should it hang.
			TestApp.haltAfter(120000, 1);
			MainGUI.main(new String[0]);
			MainGUI main = WndManager.getMainInstance();
			// No arguments means this run was started after the install by the new jar.
			if (args.length == 0) {
				StringBuilder report = new StringBuilder().append(MainGUI.buildInfo.getBuildnr());
				for (Enumeration<?> e = WndManager.enumProjekts(); e.hasMoreElements();) {
					report.append('\n').append(((ProjektGUI) e.nextElement()).getProjekt().getProjektName());
				}
				Files.writeString(Path.of("../restarted.txt"), report.toString());
				// halt ends the JVM without running shutdown hooks, so quitting here starts
				// nothing more.
				Runtime.getRuntime().halt(0);
			}
			TestApp.edt(() -> {
				// A project with one rail, registered so the restarted program has a project to
				// restore.
				Projekt project = new Projekt();
				project.setProjektName("UpdateProbe");
				project.addNeueSchiene(Language.getTextItem("DefaultSchienenName"), "");
				ProjektGUI gui = new ProjektGUI(main);
				gui.assignProjekt(project);
				WndManager.addProjekt(gui);
				return null;
			});
			// Constructing the dialog starts the install; it is queued with later because the
			// dialog is modal.
			TestApp.later(() -> new UpdateWorkDlg(main));
			HinweisDlg done = TestApp.waitFor(HinweisDlg.class);
			// Printed to the console, which the parent sends to child.log.
			System.out.println("notice: " + text(done));
			TestApp.click(done, "OK");
			// Waits so the JVM ends through the install's own exit; the guard halts it after two
			// minutes otherwise.
			Thread.sleep(120000);
		}
	}

	/** A package folder: build.properties, files/ (path below the app folder -> content), delete.txt. */
	private static Path pack(Path dir, int buildnr, long date, Map<String, byte[]> files, String... deletes) throws Exception {
		Files.createDirectories(dir);
		// For example buildnr 900 gives major=3, minor=9, buildnr=900 and the given date, one per
		// line.
		Files.writeString(dir.resolve("build.properties"), "major=3\nminor=9\nbuildnr=" + buildnr + "\ndate=" + date + "\n");
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			Path target = dir.resolve("files").resolve(f.getKey());
			Files.createDirectories(target.getParent());
			Files.write(target, f.getValue());
		}
		// Paths to delete, one per line; the file is empty when none are given.
		Files.writeString(dir.resolve("delete.txt"), String.join("\n", deletes));
		return dir;
	}

	private static String log(Path file) {
		try {
			String s = Files.readString(file);
			// Keeps at most the last 3000 characters, or the whole text if it is shorter.
			return s.substring(Math.max(0, s.length() - 3000));
		}
		catch (Exception e) {
			// A read failure is returned as text, so the assertion message can still be built.
			return e.toString();
		}
	}

	private void serve(Path packages) throws Exception {
		server = new UpdateServer(packages.toFile(), 0);
		MainGUI.updateConfig.setServerURL("http://127.0.0.1:" + server.getPort() + "/rpc");
	}

	private static <T extends Window> T open(Runnable action, Class<T> type) throws InterruptedException {
		// Queued with later so an action that opens a modal dialog does not block the wait.
		TestApp.later(action);
		return TestApp.waitFor(type);
	}

	/** The text of the notice that shows up next, which is then closed. */
	private static String note() throws Exception {
		HinweisDlg dlg = TestApp.waitFor(HinweisDlg.class);
		String text = text(dlg);
		TestApp.click(dlg, "OK");
		waitGone(dlg);
		return text;
	}

	private static String text(Container root) {
		List<String> lines = new ArrayList<>();
		collect(root, lines);
		// Whitespace runs, line breaks included, become single spaces so texts can be compared in
		// one line.
		return String.join(" ", lines).replaceAll("\\s+", " ").trim();
	}

	/**
	 * Walks the tree depth first, collecting label texts in component order.
	 */
	private static void collect(Container root, List<String> lines) {
		for (java.awt.Component c : root.getComponents()) {
			if (c instanceof JLabel && !(c instanceof AbstractButton)) {
				lines.add(((JLabel) c).getText());
			}
			if (c instanceof Container) {
				collect((Container) c, lines);
			}
		}
	}

	private static void waitForLabel(Container root, String text) throws InterruptedException {
		// Polls up to 200 times at 100 ms, about 20 seconds, then asserts once more so a miss
		// fails with the expected text.
		for (int i = 0; i < 200 && TestApp.find(root, JLabel.class, l -> text.equals(l.getText())) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(TestApp.find(root, JLabel.class, l -> text.equals(l.getText())), text);
	}

	private static void waitGone(Window w) throws InterruptedException {
		// Waits up to ten seconds for the window to close before failing.
		for (int i = 0; i < 100 && w.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(w.isShowing());
	}
}
