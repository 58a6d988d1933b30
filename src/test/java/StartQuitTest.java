import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.dialog.CustomDlg;

/**
 * Start, quit and restart of the program (J2, J5, J12's language change), each in a child JVM started like the
 * README's command, in a copy of the app folder.
 */
@Timeout(300)
class StartQuitTest {
	/**
	 * Each test gets its own folder for its copy of the app.
	 */
	@TempDir
	Path tmp;

	/**
	 * J2 (and J1's clean console): with no ../data, the language comes from "locale", the user-data dialog comes
	 * first (answered here), then the main window; closing it by its window button writes the settings.
	 */
	@Test
	void j2FirstStart() throws Exception {
		Path bin = TestApp.copyApp(tmp, false);
		// Without ../data, the language is taken from this file: "fr_FR" must give "FR" and the
		// menu title "Projet".
		Files.writeString(bin.resolve("locale"), "fr_FR\n");
		String log = run(bin, "first");
		List<String> report = Files.readAllLines(bin.resolve("../report-first.txt"));
		// The report lines are the language, the first menu's title, the company and the country.
		assertEquals(List.of("FR", "Projet", "Child GmbH", "Germany"), report);
		// The child's console must show no exception.
		assertFalse(log.contains("Exception"), log);
		StammDaten stored = (StammDaten) FileIO.readObject(bin.resolve("../data/basedata.konf").toString());
		assertEquals("FR", stored.getLanguage());
		assertEquals("Child GmbH", stored.getFirma());
		assertTrue(((Hashtable<?, ?>) FileIO.readObject(bin.resolve("../data/cousers.konf").toString())).containsKey("Ada Kind"));
	}

	/**
	 * J5: quitting by the window's close button writes ../data/*.konf and the cross-reference database; a second
	 * start reads them back and quits by Project - Quit, which writes them again and asks for each of two changed
	 * projects, both saved.
	 */
	@Test
	void j5Quit() throws Exception {
		Path bin = TestApp.copyApp(tmp, true);
		Path data = bin.resolve("../data");
		run(bin, "window");
		for (String konf : List.of("basedata", "favorites", "userlib", "update", "build")) {
			assertTrue(Files.isRegularFile(data.resolve(konf + ".konf")), konf);
		}
		assertTrue(Files.isRegularFile(data.resolve("crossrefdb/crossref.txt")));
		assertEquals("Quit by window", ((StammDaten) FileIO.readObject(data.resolve("basedata.konf").toString())).getFirma());

		writeProjects(bin);
		run(bin, "menu");
		// The second start reads back the company written by the first start. The menu mode
		// reports it in place of the menu title.
		assertEquals(List.of("EN", "Quit by window"), Files.readAllLines(bin.resolve("../report-menu.txt")));
		assertEquals("Quit by menu", ((StammDaten) FileIO.readObject(data.resolve("basedata.konf").toString())).getFirma());
		for (String name : List.of("Alpha", "Beta")) {
			// Three rails are the two written plus "Rail C" added in the child. This shows that
			// both prompts were answered with save.
			assertEquals(3, ((Projekt) FileIO.readObject(bin.resolve("../projects/" + name + ".wie").toString())).getTragschienen().size(), name);
		}
	}

	/** Writes the projects Alpha and Beta, each with two rails, into the copy's projects folder. */
	private static void writeProjects(Path bin) {
		for (String name : List.of("Alpha", "Beta")) {
			Projekt p = new Projekt();
			p.setProjektName(name);
			p.addNeueSchiene("Rail A", "");
			p.addNeueSchiene("Rail B", "");
			FileIO.writeObject(p, bin.resolve("../projects/" + name + ".wie").toString());
		}
	}

	/**
	 * J12: choosing another language in the program settings restarts the program through RestartOnShutdownHook
	 * ("java -jar wieplan.jar" in bin, here a jar that starts the program again) with both open projects restored.
	 */
	@Test
	void j12LanguageChangeRestarts() throws Exception {
		Path bin = TestApp.copyApp(tmp, true);
		writeProjects(bin);
		// wieplan.jar in bin is replaced by a launcher that starts Child without arguments, that
		// is, in "restarted" mode.
		TestApp.launcherJar(bin.resolve("wieplan.jar"), "StartQuitTest$Child");

		run(bin, "language");
		Path report = bin.resolve("../report-restarted.txt");
		// The restarted program is a separate process that run does not wait for, so its report is
		// polled for up to 60 s.
		for (int i = 0; i < 600 && !Files.exists(report); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(report), "the program did not start again");
		List<String> restarted = Files.readAllLines(report);
		assertEquals("DE", restarted.get(0));
		assertEquals("Projekt", restarted.get(1));
		// Both projects come back with two rails and unsaved. They are sorted because the restore
		// order is not fixed.
		assertEquals(List.of("Alpha 2 false", "Beta 2 false"), restarted.subList(2, restarted.size()).stream().sorted().toList());
	}

	/** Runs the program (Child) with working directory bin until it exits; returns its console output. */
	private String run(Path bin, String mode) throws Exception {
		Path log = tmp.resolve(mode + ".log");
		Process child = TestApp.child(bin, log, "StartQuitTest$Child", mode);
		String out = Files.readString(log);
		// A nonzero exit fails the test and shows the child's log.
		assertTrue(child.exitValue() == 0, () -> mode + " did not quit:\n" + out);
		return out;
	}

	/**
	 * The program in the child JVM (working directory: the copy's bin folder), started like MainGUI.main and
	 * driven through its windows: "first", "window", "menu", "language"; no argument = started again by
	 * RestartOnShutdownHook through the copy's wieplan.jar: report and stop.
	 */
	public static class Child {
		public static void main(String[] args) throws Exception {
			TestApp.haltAfter(110000, 2);
			String mode = args.length == 0 ? "restarted" : args[0];
			if (mode.equals("first")) {
				// Started before MainGUI.main, because the user-data dialog comes before the main
				// window.
				new Thread(() -> {
					try {
						UserDataDlg dlg = TestApp.waitFor(UserDataDlg.class);
						TestApp.edt(() -> {
							StartFixture.<JTextField>field(dlg, "txtFirma").setText("Child GmbH");
							StartFixture.<JTextField>field(dlg, "txtFirstName").setText("Ada");
							StartFixture.<JTextField>field(dlg, "txtName").setText("Kind");
							StartFixture.<JComboBox<?>>field(dlg, "cmbCountry").setSelectedItem(Language.getTextItem("countryNameGermany"));
							return null;
						});
						// Clicked later so that this thread is not held by whatever the save
						// opens.
						TestApp.later(() -> {
							try {
								StartFixture.<AbstractButton>field(dlg, "btnSave").doClick();
							}
							catch (Exception e) {
								throw new IllegalStateException(e);
							}
						});
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}).start();
			}
			MainGUI.main(new String[0]);
			MainGUI main = WndManager.getMainInstance();
			JMenuBar bar = main.getJMenuBar();
			List<String> report = new ArrayList<>(List.of(Language.LANG, bar.getMenu(0).getText()));
			if (mode.equals("first")) {
				report.addAll(List.of(MainGUI.stammDaten.getFirma(), MainGUI.stammDaten.getLand()));
			}
			else if (mode.equals("window") || mode.equals("menu")) {
				// In these modes the company replaces the menu title, so the report shows the
				// stored company.
				report.set(1, MainGUI.stammDaten.getFirma());
			}
			if (mode.equals("restarted")) {
				for (Enumeration<?> e = WndManager.enumProjekts(); e.hasMoreElements();) {
					ProjektGUI g = (ProjektGUI) e.nextElement();
					WndManager.setCurrent(g);
					report.add(g.getProjekt().getProjektName() + " " + g.getProjekt().getTragschienen().size() + " "
							+ WndManager.getSaveStatus());
				}
			}
			Files.write(Path.of("../report-" + mode + ".txt"), report);
			if (mode.equals("restarted")) {
				// halt runs no shutdown hooks, so the restarted program writes no settings and
				// does not restart again.
				Runtime.getRuntime().halt(0);
			}
			if (mode.equals("first") || mode.equals("window")) {
				// In "first" mode the company is set to its own value, leaving it unchanged.
				MainGUI.stammDaten.setFirma(mode.equals("window") ? "Quit by window" : MainGUI.stammDaten.getFirma());
				TestApp.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
			}
			else if (mode.equals("menu")) {
				MainGUI.stammDaten.setFirma("Quit by menu");
				for (String name : List.of("Alpha", "Beta")) {
					TestApp.edt(() -> {
						ProjektGUI g = new ProjektGUI(main);
						g.loadProjekt(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + name + ".wie");
						g.getProjekt().addNeueSchiene("Rail C", "");
						// Each project is marked unsaved so that Quit asks once for each.
						WndManager.setSaveStatus(false);
						return null;
					});
				}
				new Thread(() -> {
					try {
						// There are two prompts, one per project. Each must be gone before the
						// next wait, so that the same prompt is not answered twice.
						for (int i = 0; i < 2; i++) {
							CustomDlg prompt = TestApp.waitFor(CustomDlg.class);
							TestApp.click(prompt, "save");
							StartFixture.waitGone(prompt);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}).start();
				JMenu project = bar.getMenu(0);
				// The last item of the Project menu is used as Quit.
				TestApp.later(project.getItem(project.getItemCount() - 1)::doClick);
			}
			else {
				for (String name : List.of("Alpha", "Beta")) {
					TestApp.edt(() -> new ProjektGUI(main).loadProjekt(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + name + ".wie"));
				}
				// the projects stay open until their first backup (after 20 s), as a user's do
				for (int i = 0; i < 300 && !(Files.exists(Path.of("temp/tempprj1.wie")) && Files.exists(Path.of("temp/tempprj2.wie"))); i++) {
					Thread.sleep(100);
				}
				PrefsDlg prefs = StartFixture.menu("Programmeinstellungen", PrefsDlg.class);
				TestApp.edt(() -> {
					StartFixture.<AbstractButton>field(prefs, "rbDEU").doClick();
					return null;
				});
				TestApp.later(() -> {
					try {
						StartFixture.<AbstractButton>field(prefs, "btnSave").doClick();
					}
					catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				// Confirms the language change, which leads to the restart.
				TestApp.click(TestApp.waitFor(CustomDlg.class), "yes");
			}
			// Keeps this thread alive while the program quits on its own.
			Thread.sleep(100000);
		}
	}
}
