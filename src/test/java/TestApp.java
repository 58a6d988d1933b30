import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.selsavik.wieplan.base.FileIO;

/**
 * Starts the program once per test run, the way MainGUI.main does, with app/bin as working directory (set by
 * surefire) and English master data, and gives the tests small helpers to reach its windows and controls.
 */
public final class TestApp {
	/**
	 * One instance per JVM, shared by all test classes.
	 */
	private static MainGUI app;

	private TestApp() {
	}

	/**
	 * Synchronized so that two callers cannot build two windows.
	 */
	public static synchronized MainGUI start() throws Exception {
		if (app == null) {
			new File(FileIO.getFilePath("../data")).mkdirs();
			File basedata = new File(FileIO.getFilePath("../data/basedata.konf"));
			// An existing basedata.konf is kept. Only a missing one is created with EN, which the
			// English labels the tests look for rely on.
			if (!basedata.exists()) {
				StammDaten data = new StammDaten();
				data.setLanguage("EN");
				FileIO.writeObject(data, basedata.getPath());
			}
			// MainGUI.main is bypassed, so os is set here before the window is built.
			MainGUI.os = System.getProperty("os.name");
			app = new MainGUI();
		}
		return app;
	}

	/** Runs r on the event thread and waits for it. */
	public static <T> T edt(Callable<T> r) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		// Only Exceptions are caught and rethrown as they are. A failed assertion is an Error and
		// comes back from invokeAndWait wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(r.call());
			}
			catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Starts r on the event thread without waiting, for actions that open a modal dialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits up to ten seconds for a showing window of the given type. */
	public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		// 100 rounds of 100 ms: ten seconds.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Disposed windows can still be listed by getWindows. isShowing skips them.
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getName());
	}

	/** The first component below root of the given type that matches test, or null. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		// Depth first: a matching container is returned before anything inside it.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button below root whose action command is command, on the event thread. */
	public static void click(Container root, String command) {
		AbstractButton b = find(root, AbstractButton.class, x -> command.equals(x.getActionCommand()));
		if (b == null) {
			throw new AssertionError("no button " + command);
		}
		// Only queued. The caller waits for the effect, since the click may open a modal dialog.
		later(b::doClick);
	}

	/** Creates a project through the "New project" dialog and returns its window once it is the current one. */
	public static ProjektGUI newProject() throws Exception {
		MainGUI main = start();
		ProjektGUI before = edt(WndManager::getCurrentProjektGUI);
		later(() -> new ProjectDataDlg(main, false));
		click(waitFor(ProjectDataDlg.class), "create");
		// Waits at most ten seconds. If no new project turned up, the old current window is
		// returned.
		for (int i = 0; i < 100 && edt(() -> WndManager.getCurrentProjektGUI() == before); i++) {
			Thread.sleep(100);
		}
		return edt(WndManager::getCurrentProjektGUI);
	}

	/**
	 * Copies app/bin (without wieplan.jar and temp files) to tmp/app/bin beside empty data and projects folders,
	 * with English master data in data if english; returns the copy's bin folder.
	 */
	public static Path copyApp(Path tmp, boolean english) throws Exception {
		Path bin = tmp.resolve("app/bin");
		Path source = Path.of(FileIO.getFilePath("")).toAbsolutePath();
		try (Stream<Path> files = Files.walk(source)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path rel = source.relativize(f);
				// Path.startsWith compares whole names, so only the folder temp and what is below
				// it is skipped, not a file such as temp.txt.
				if (Files.isRegularFile(f) && !rel.startsWith("temp") && !rel.toString().equals("wieplan.jar")) {
					Files.createDirectories(bin.resolve(rel).getParent());
					Files.copy(f, bin.resolve(rel));
				}
			}
		}
		// temp exists in the copy but is empty.
		Files.createDirectories(bin.resolve("temp"));
		Files.createDirectories(tmp.resolve("app/projects"));
		Path data = Files.createDirectories(tmp.resolve("app/data"));
		if (english) {
			StammDaten user = new StammDaten();
			user.setLanguage("EN");
			FileIO.writeObject(user, data.resolve("basedata.konf").toString());
		}
		return bin;
	}

	/** Writes an empty jar that starts mainClass on the test class path, as a stand-in for wieplan.jar. */
	public static void launcherJar(Path jar, String mainClass) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		List<String> cp = new ArrayList<>();
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Manifest Class-Path entries are space-separated URLs. toURI escapes spaces and ends
			// existing folders with a slash, which folder entries need.
			cp.add(new File(e).toURI().toString());
		}
		mf.getMainAttributes().put(Attributes.Name.CLASS_PATH, String.join(" ", cp));
		// The jar holds nothing but the manifest.
		new JarOutputStream(Files.newOutputStream(jar), mf).close();
	}

	/**
	 * Runs mainClass with args in a child JVM on the test class path, working directory bin, console into log;
	 * waits up to two minutes (then kills it) and returns the ended process.
	 */
	public static Process child(Path bin, Path log, String mainClass, String... args) throws Exception {
		// The child uses the same java as the test JVM.
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(List.of(args));
		// Errors and output go to one log.
		Process p = new ProcessBuilder(cmd).directory(bin.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			// After 120 s the child is killed and waited for, so the returned process has always
			// ended.
			p.destroyForcibly().waitFor();
		}
		return p;
	}

	/** In a child JVM: stops it with the given exit code after ms milliseconds, should it hang. */
	public static void haltAfter(long ms, int code) {
		Thread guard = new Thread(() -> {
			try {
				Thread.sleep(ms);
			}
			catch (InterruptedException e) {
			}
			// halt skips shutdown hooks, so a hang ends without anything they would start.
			Runtime.getRuntime().halt(code);
		});
		// Daemon, so the guard alone does not keep the JVM running.
		guard.setDaemon(true);
		guard.start();
	}

	/** The entry of a menu of bar whose action command is command. */
	public static JMenuItem menuItem(JMenuBar bar, String command) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				JMenuItem item = bar.getMenu(i).getItem(j);
				// getItem returns null for separators.
				if (item != null && command.equals(item.getActionCommand())) {
					return item;
				}
			}
		}
		throw new AssertionError("no menu item " + command);
	}
}
