import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import com.selsavik.wieplan.base.FileIO;

/**
 * Starts the program once per test run, the way MainGUI.main does, with app/bin as working directory (set by
 * surefire) and English master data, and gives the tests small helpers to reach its windows and controls.
 */
public final class TestApp {
	private static MainGUI app;

	private TestApp() {
	}

	public static synchronized MainGUI start() throws Exception {
		if (app == null) {
			new File(FileIO.getFilePath("../data")).mkdirs();
			File basedata = new File(FileIO.getFilePath("../data/basedata.konf"));
			if (!basedata.exists()) {
				StammDaten data = new StammDaten();
				data.setLanguage("EN");
				FileIO.writeObject(data, basedata.getPath());
			}
			MainGUI.os = System.getProperty("os.name");
			app = new MainGUI();
		}
		return app;
	}

	/** Runs r on the event thread and waits for it. */
	public static <T> T edt(Callable<T> r) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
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
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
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
		later(b::doClick);
	}
}
