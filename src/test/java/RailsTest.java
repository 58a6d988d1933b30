/*
 * Drives rail management, rail import, merging and re-cutting of rails, and the opening of old
 * project files through the program's Swing windows, then checks the project model that results.
 * Each test creates or opens projects through helpers that record them in opened, and
 * closeProjects closes any of them still open after the test. The helpers find components by type
 * or action command inside a container tree, select list entries, press buttons and read the
 * notice dialog through hint. Files a test writes into the projects folder are deleted again at
 * that test's end.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.gui.dialog.RailCutPanel;
import com.selsavik.wieplan.objects.RailCutPreset;

import JDBMS.WhereCondition;

/** Rails of a project (J18-J20) and old project files (J11), each run from the program's windows. */
@Timeout(120)
class RailsTest {
	/**
	 * Projects created or opened by the running test; with JUnit's default per-method instance
	 * this list starts empty for every test.
	 */
	private final List<ProjektGUI> opened = new ArrayList<>();

	@AfterEach
	void closeProjects() throws Exception {
		for (ProjektGUI p : opened) {
			// Projects the test already closed itself, such as the saved source in j19, are
			// skipped through isClosed.
			TestApp.edt(() -> p.isClosed() ? null : p.close(true));
		}
	}

	/** J18: add, rename with remark, refused rename, duplicate with cart and drawing, delete, remark deleted, switch, start. */
	@Test
	void j18ManageRails() throws Exception {
		Projekt p = newProject().getProjekt();
		VerwaltungGUI v = verwaltung();
		// On a new project two presses of "+" give three rails, so the project starts with
		// "Terminal strip 01".
		press(v, "+");
		press(v, "+");
		assertEquals(List.of("Terminal strip 01", "Terminal strip 02", "Terminal strip 03"), names(v));
		// Terminals and a drawing name on rail 02 let the duplicate below be checked for copied
		// objects, cart and drawing data.
		addTerminals("Terminal strip 02", "KS-25-GR", 3);
		p.holZeichnungsdaten("Terminal strip 02").setZeichName("Sheet 2");

		select(v, "Terminal strip 02");
		TestApp.edt(() -> {
			// The first text field and text area found in v get the new name and the remark, and
			// Rename takes both at once.
			TestApp.find(v, JTextField.class, c -> true).setText("Feeder");
			TestApp.find(v, JTextArea.class, c -> true).setText("left cabinet");
			return null;
		});
		press(v, "Rename");
		assertEquals("left cabinet", p.holTragschiene("Feeder").getBemerkung());
		assertNull(p.holTragschiene("Terminal strip 02"));

		select(v, "Feeder");
		TestApp.edt(() -> {
			TestApp.find(v, JTextField.class, c -> true).setText("Terminal strip 01");
			return null;
		});
		// click rather than press, because the refusal opens a notice that hint waits for, reads
		// and closes.
		TestApp.click(v, "Rename");
		assertTrue(hint().contains("already exists"));
		// The refused rename leaves the rail count at three.
		assertEquals(3, p.tragschienen.size());
		TestApp.edt(() -> {
			// The field goes back to the rail's own name before the next selection.
			TestApp.find(v, JTextField.class, c -> true).setText("Feeder");
			return null;
		});

		select(v, "Feeder");
		press(v, "Duplicate");
		// The copy takes the source name with " 1" appended.
		Tragschiene copy = p.holTragschiene("Feeder 1");
		assertEquals(3, copy.getObjects().size());
		// assertNotSame shows the copy holds new object instances and its own cart, not shared
		// ones.
		assertNotSame(p.holTragschiene("Feeder").getObjects().get(0), copy.getObjects().get(0));
		assertEquals(3, count(p.holWarenkorb("Feeder 1"), "KS-25-GR"));
		assertNotSame(p.holWarenkorb("Feeder"), p.holWarenkorb("Feeder 1"));
		assertEquals("Sheet 2", p.holZeichnungsdaten("Feeder 1").getZeichName());

		select(v, "Terminal strip 03");
		// Deleting asks for confirmation in a CustomDlg, answered with "yes".
		TestApp.click(v, "-");
		TestApp.click(TestApp.waitFor(CustomDlg.class), "yes");
		TestApp.edt(() -> null);
		assertFalse(p.tragschienen.containsKey("Terminal strip 03"));

		select(v, "Feeder 1");
		TestApp.edt(() -> {
			// The remark of "Feeder 1" is cleared and only stored when another rail is selected;
			// "Feeder" keeps its own remark.
			TestApp.find(v, JTextArea.class, c -> true).setText("");
			return null;
		});
		select(v, "Terminal strip 01");
		// Selecting a rail in the list makes it the project's current rail.
		assertEquals("Terminal strip 01", p.getCurrentSchiene());
		assertEquals("", p.holTragschiene("Feeder 1").getBemerkung(), "a remark deleted whole");
		assertEquals("left cabinet", p.holTragschiene("Feeder").getBemerkung());
		press(v, "Start project");
		// Start project leads to a showing TragschieneGUI in the current project window.
		assertNotNull(TestApp.find(WndManager.getCurrentProjektGUI().getContentPane(), TragschieneGUI.class, Component::isShowing));
	}

	/**
	 * J19: a .wie chosen outside the projects folder is copied in; its rail arrives with objects and cart. A file
	 * that gives no project offers none of the rails of the file chosen before.
	 */
	@Test
	void j19ImportRails() throws Exception {
		TestApp.start();
		// The source file lies in a temporary folder outside the projects folder; any earlier copy
		// there is deleted first, its result ignored, so the list can only show a fresh copy.
		File dir = Files.createTempDirectory("j19").toFile();
		File src = new File(dir, "j19-src.wie");
		new File(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + src.getName()).delete();
		ProjektGUI source = newProject();
		source.getProjekt().setProjektName("Source");
		addTerminals("Terminal strip 01", "KS-25-BL", 2);
		TestApp.edt(() -> {
			// Saving and closing run in one task; the closed project stays in opened and
			// closeProjects skips it.
			source.saveProjekt(src.getPath());
			return source.close(true);
		});

		Projekt p = newProject().getProjekt();
		// Two imports of the same rail: the first pass picks the file in the chooser, the second
		// reuses the copy already listed.
		for (int i = 0; i < 2; i++) {
			TestApp.click(verwaltung(), "Import");
			ImportDlg dlg = TestApp.waitFor(ImportDlg.class);
			if (i == 0) {
				TestApp.click(dlg, "Choose...");
				JFileChooser chooser = waitForChooser();
				TestApp.edt(() -> {
					chooser.setSelectedFile(src);
					chooser.approveSelection();
					return null;
				});
				// The chooser returns, then the file is copied and the list refilled.
				for (int t = 0; t < 100 && !TestApp.edt(() -> names(TestApp.find(dlg, JList.class, c -> true)).contains(src.getName())); t++) {
					Thread.sleep(100);
				}
			}
			TestApp.edt(() -> {
				JList<?> files = TestApp.find(dlg, JList.class, c -> true);
				// Selecting exactly the copied file before pressing Import terminal strip.
				files.clearSelection();
				files.setSelectedValue(src.getName(), true);
				return null;
			});
			TestApp.click(dlg, "Import terminal strip");
			TestApp.edt(() -> null);
		}
		// The second import of the same rail gets a free number appended.
		Tragschiene rail = p.holTragschiene("Terminal strip 01(Source)");
		assertNotNull(p.holTragschiene("Terminal strip 01(Source) 1"));
		assertEquals(2, rail.getObjects().size());
		assertEquals(2, count(p.holWarenkorb("Terminal strip 01(Source)"), "KS-25-BL"));

		// The broken file lies in the projects folder so the dialog lists it, but its text is not
		// a serialised project.
		File broken = new File(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + "j19-broken.wie");
		Files.writeString(broken.toPath(), "no project");
		TestApp.click(verwaltung(), "Import");
		ImportDlg dlg = TestApp.waitFor(ImportDlg.class);
		TestApp.edt(() -> {
			List<JList> lists = new ArrayList<>();
			collect(dlg.getContentPane(), JList.class, lists);
			// The first JList in component order holds the files, the second the rails of the
			// chosen file.
			lists.get(0).setSelectedValue(src.getName(), true);
			assertEquals(List.of("Terminal strip 01"), names(lists.get(1)));
			lists.get(0).setSelectedValue(broken.getName(), true);
			// After choosing the broken file the rail list is empty and the import button
			// disabled, so no rail of the earlier file is left offered.
			assertEquals(List.of(), names(lists.get(1)));
			assertFalse(TestApp.find(dlg, AbstractButton.class, b -> b.getActionCommand().equals("Import terminal strip")).isEnabled());
			dlg.dispose();
			return null;
		});
		// Each delete is asserted, so a missing file fails the test.
		assertTrue(broken.delete());
		assertTrue(src.delete());
		assertTrue(new File(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + src.getName()).delete());
	}

	/** J20: two new rails (no rail chosen yet) re-cut onto the first suitable rail, TS35-75-L: too-short cut
	 * refused, block order, offsets, distance, preset save/load/delete, apply. */
	@Test
	void j20MergeAndCutRails() throws Exception {
		Projekt p = newProject().getProjekt();
		VerwaltungGUI v = verwaltung();
		// One press of "+" gives the second rail, and both are selected together before Join.
		press(v, "+");
		addTerminals("Terminal strip 01", "KS-25-GR", 2);
		addTerminals("Terminal strip 02", "KS-25-BL", 3);
		TestApp.edt(() -> {
			TestApp.find(v, JList.class, c -> true).setSelectionInterval(0, 1);
			return null;
		});
		TestApp.click(v, "Join");
		RailMergeDlg dlg = TestApp.waitFor(RailMergeDlg.class);

		TestApp.edt(() -> {
			// The length 50 is committed through an action event, and Apply then refuses it with a
			// "too short" notice.
			cutField(dlg, 0, 0).setText("50");
			cutField(dlg, 0, 0).postActionEvent();
			return null;
		});
		TestApp.click(dlg, "Apply");
		assertTrue(hint().contains("too short"));

		TestApp.edt(() -> {
			// With the spinner at 2 a second cut row exists, addressed below as cutField row 1.
			TestApp.find(dlg, JSpinner.class, c -> true).setValue(2);
			cutField(dlg, 0, 0).setText("300");
			// Block distance 30 in the first row; it shows up as the object of width 30 at index
			// 3, after the three KS-25-BL terminals at indices 0 to 2.
			cutField(dlg, 0, 1).setText("30");
			cutField(dlg, 1, 0).setText("200");
			List<JTextField> offsets = new ArrayList<>();
			collect(dlg.getContentPane(), JTextField.class, offsets);
			// Removing the fields of cut panels, the spinner editor and the combo editor leaves
			// the offset fields: the first, 20, comes back as getUeberstand, the second, 10, as
			// getAufreih.
			offsets.removeIf(f -> f.getParent() instanceof RailCutPanel || f.getParent() instanceof JSpinner.DefaultEditor
					|| f.getParent() instanceof JComboBox);
			offsets.get(1).setText("10");
			offsets.get(0).setText("20");
			offsets.get(1).postActionEvent();
			// Moving list entry 1 up puts Terminal strip 02 before Terminal strip 01, which sets
			// the block order and the merged name.
			TestApp.find(dlg, JList.class, c -> true).setSelectedIndex(1);
			TestApp.find(dlg, JWieButton.class, b -> b.getArrowDirection() == JWieButton.ARROW_UP).doClick();
			// The editable combo box takes the preset name; Save writes it to the file that
			// presetNames reads.
			TestApp.find(dlg, JComboBox.class, JComboBox::isEditable).setSelectedItem("J20 preset");
			TestApp.find(dlg, JWieButton.class, b -> "Save".equals(b.getText())).doClick();
			return null;
		});
		assertTrue(presetNames().contains("J20 preset"));
		TestApp.edt(() -> {
			// The spinner is set to 1 first, so reading 2 after Load proves the last preset in the
			// combo box restored the cut count.
			TestApp.find(dlg, JSpinner.class, c -> true).setValue(1);
			JComboBox<?> presets = TestApp.find(dlg, JComboBox.class, JComboBox::isEditable);
			presets.setSelectedIndex(presets.getItemCount() - 1);
			TestApp.find(dlg, JWieButton.class, b -> "Load".equals(b.getText())).doClick();
			assertEquals(2, TestApp.find(dlg, JSpinner.class, c -> true).getValue());
			TestApp.find(dlg, JWieButton.class, b -> "Delete".equals(b.getText())).doClick();
			return null;
		});
		assertFalse(presetNames().contains("J20 preset"));
		// Apply takes the values loaded from the preset.
		TestApp.click(dlg, "Apply");
		TestApp.edt(() -> null);

		// The second cut holds no block and gets an empty name, which the project refuses.
		assertEquals(List.of("Terminal strip 02/Terminal strip 01/"), names(v));
		Tragschiene rail = p.holTragschiene("Terminal strip 02/Terminal strip 01/");
		// The first cut keeps its length 300 and the article TS35-75-L.
		assertEquals(300, rail.getLaenge(), 0.001);
		assertEquals(10, rail.getAufreih());
		assertEquals(20, rail.getUeberstand());
		assertEquals("TS35-75-L", rail.getWieplanArtikelNr());
		assertEquals("KS-25-BL", ((SchienenObjekt) rail.getObjects().get(0)).getWieplanArtikelNr());
		assertEquals(30f, ((SchienenObjekt) rail.getObjects().get(3)).getBreite(), 0.001);
		assertEquals(7, rail.getObjects().size());
		Warenkorb cart = p.holWarenkorb(rail.getName());
		// The merged rail's cart counts both KS-25-GR terminals and one rail article.
		assertEquals(2, count(cart, "KS-25-GR"));
		assertEquals(1, count(cart, "TS35-75-L"));
	}

	/** J11: Java-serialised projects of formats 3 and 2 open from the start panel; format 1 is refused. */
	@Test
	void j11OpenOldProjects() throws Exception {
		TestApp.start();
		String dir = FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir());
		// Writes the format 3, 2 and 1 files into the projects folder before the start panel lists
		// them.
		writeOldProjects(dir);

		Projekt three = openFromStartPanel("j11-format3.wie").getProjekt();
		assertEquals("Old project three", three.getProjektName());
		Tragschiene cabinet = three.holTragschiene("Cabinet 1");
		assertEquals("TS35-75-L", cabinet.getWieplanArtikelNr());
		assertEquals("from 1.5", cabinet.getBemerkung());
		assertEquals(4, cabinet.getObjects().size());
		Klemme first = (Klemme) cabinet.getObjektAt(0);
		assertEquals("SK 2.5 GR", first.getTyp());
		assertEquals(5.2f, first.getBreite(), 0.001);
		// The label key "1" in the file ends up on the object at index 0.
		assertEquals("X1", ((Beschriftung) first.getBeschriftungen().get(0)).getText());
		assertEquals("VS-S25-2", ((Bruecke) cabinet.getBruecken().get(0)).getWieplanArtikelNr());
		assertEquals(2, count(three.holWarenkorb("Cabinet 1"), "KS-25-GR"));
		TestApp.edt(() -> WndManager.getCurrentProjektGUI().close(true));

		// Read right after the format-3 file: only its own single rail.
		Projekt two = openFromStartPanel("j11-format2.wie").getProjekt();
		// Opened right after the format 3 file, the format 2 project has just its own rail and
		// none left over from that read.
		assertEquals(List.of("Klemmleiste 01"), new ArrayList<>(two.tragschienen.keySet()));
		Tragschiene rail = two.holTragschiene("Klemmleiste 01");
		assertEquals(2, rail.getObjects().size());
		// The cover key 2 in the file ends up on the object at index 1.
		assertEquals("AB-S25-1", ((Klemme) rail.getObjektAt(1)).getAbdeckung().getWieplanArtikelNr());
		TestApp.edt(() -> WndManager.getCurrentProjektGUI().close(true));

		ProjektGUI before = WndManager.getCurrentProjektGUI();
		// The start panel's open button stays enabled from the preview of a readable file.
		startPanelOpen("j11-format2.wie", "j11-format1.wie");
		assertTrue(hint().contains("could not be loaded"));
		assertEquals(before, WndManager.getCurrentProjektGUI());
		for (String f : new String[] { "j11-format3.wie", "j11-format2.wie", "j11-format1.wie" }) {
			assertTrue(new File(dir + f).delete());
		}
	}

	/** Old project files in the shapes WieImporter reads (Java-serialised Hashtables). */
	private static void writeOldProjects(String dir) throws Exception {
		// Format 3 keeps project data under "projektDaten" and rails by name under
		// "schienenDaten"; format 2 is one flat table holding a single rail; format 1 holds only
		// "projekt".
		TragschieneData ts = new TragschieneData();
		ts.setBestellnummer("TS35-75-L");
		ts.setForm("TS 35");
		ts.setLaenge_mm(500);
		Hashtable<String, Object> rail = new Hashtable<>();
		rail.put("tragschiene", ts);
		rail.put("bemerkung", "from 1.5");
		// Four entries, including s10, become the four rail objects that j11 expects.
		rail.put("klemmen", new Vector<>(List.of("KS-25-GR", "KS-25-GR", "s10", "KS-25-BL")));
		rail.put("beschriftungen", new Hashtable<>(Map.of("1", new Hashtable<>(Map.of("bnr", "KS-25-GR", "schildBnr", "BS-05-WS",
				"daten", new Vector<>(List.of("X1")))))));
		// A bridge with article VS-S25-2 over range 1 to 2, read back as the rail's first bridge.
		rail.put("bruecken", new Vector<>(List.of(new Hashtable<>(Map.of("Bnr", "VS-S25-2", "Range", new Vector<>(List.of(1, 2)), "Pos", "P1")))));
		Hashtable<String, Object> base = new Hashtable<>();
		base.put("projekt", new Hashtable<>(Map.of("ProjektName", "Old project three")));
		base.put("konfigurator", new Hashtable<>());
		base.put("bestelldaten", new BestellDaten());
		base.put("warenkorb", new Vector<>());
		write(dir + "j11-format3.wie", Map.of("projektDaten", base, "schienenDaten", new Hashtable<>(Map.of("Cabinet 1", rail))));

		Hashtable<String, Object> two = new Hashtable<>();
		two.put("projekt", new Hashtable<>(Map.of("ProjektName", "Old project two")));
		two.put("warenkorb", new Vector<>());
		// The format 2 rail is given as a plain table with article, form and length.
		two.put("tragschiene", new Hashtable<>(Map.of("bnr", "TS35-75-U", "form", "TS 35", "laenge", 300)));
		two.put("klemmen", new Vector<>(List.of("KS-25-GR", "KS-25-GR")));
		two.put("abdeckungen", new Hashtable<>(Map.of(2, "AB-S25-1")));
		for (String key : new String[] { "zeichnung", "beschriftung" }) {
			two.put(key, new Hashtable<>());
		}
		for (String key : new String[] { "bruecken", "zubehoer", "Nullleiter" }) {
			two.put(key, new Vector<>());
		}
		write(dir + "j11-format2.wie", two);
		write(dir + "j11-format1.wie", Map.of("projekt", new Hashtable<>(Map.of("ProjektName", "Old project one"))));
	}

	private static void write(String file, Map<String, Object> content) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// Map.of does not give a Hashtable, so the content is copied into one before it is
			// serialised.
			out.writeObject(new Hashtable<>(content));
		}
	}

	private ProjektGUI openFromStartPanel(String file) throws Exception {
		ProjektGUI before = WndManager.getCurrentProjektGUI();
		startPanelOpen(file);
		// Polls up to 100 times 100 ms for a new current project window; if none comes,
		// assertNotSame fails.
		for (int i = 0; i < 100 && WndManager.getCurrentProjektGUI() == before; i++) {
			Thread.sleep(100);
		}
		ProjektGUI gui = WndManager.getCurrentProjektGUI();
		assertNotSame(before, gui);
		opened.add(gui);
		return gui;
	}

	private static void startPanelOpen(String... files) throws Exception {
		// Each file is selected in turn, so the last one given is the one left selected when the
		// button is pressed.
		StartupPanel panel = TestApp.start().sp;
		TestApp.edt(() -> {
			panel.setVisible(true);
			for (String file : files) {
				TestApp.find(panel, JList.class, c -> true).setSelectedValue(file, true);
			}
			return null;
		});
		TestApp.click(panel, "Open selected project");
	}

	/** Creates a project the way "Create new project" does. */
	private ProjektGUI newProject() throws Exception {
		ProjektGUI gui = TestApp.newProject();
		opened.add(gui);
		return gui;
	}

	private static VerwaltungGUI verwaltung() throws Exception {
		// The showing VerwaltungGUI inside the current project window's content pane.
		return TestApp.edt(() -> TestApp.find(WndManager.getCurrentProjektGUI().getContentPane(), VerwaltungGUI.class, Component::isShowing));
	}

	/** Puts n catalogue terminals on a rail of the current project, as the terminal step does. */
	private static void addTerminals(String railName, String bnr, int n) throws Exception {
		TestApp.edt(() -> {
			WhereCondition wc = new WhereCondition();
			wc.addCondition("bestellnummer", bnr);
			Tragschiene rail = WndManager.getCurrentProjekt().holTragschiene(railName);
			for (int i = 0; i < n; i++) {
				// One query per terminal on the bestellnummer condition; the first record found is
				// assembled and added.
				rail.addObjekt(Klemme.assembleTerminalObject(MainGUI.WieDB.select(null, "Klemme", wc).getNextRecord(), false));
			}
			return null;
		});
	}

	private static List<String> names(VerwaltungGUI v) throws Exception {
		return TestApp.edt(() -> names(TestApp.find(v, JList.class, c -> true)));
	}

	/**
	 * The toString of each model entry, in list order.
	 */
	private static List<String> names(JList<?> list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			names.add(list.getModel().getElementAt(i).toString());
		}
		return names;
	}

	private static void select(VerwaltungGUI v, String name) throws Exception {
		TestApp.edt(() -> {
			TestApp.find(v, JList.class, c -> true).setSelectedValue(name, true);
			return null;
		});
	}

	/**
	 * Clicks the command, then runs an empty task through TestApp.edt before returning.
	 */
	private static void press(Container root, String command) throws Exception {
		TestApp.click(root, command);
		TestApp.edt(() -> null);
	}

	/** Text field col (0 length, 1 block distance) of the cut panel row. */
	private static JTextField cutField(RailMergeDlg dlg, int row, int col) {
		List<RailCutPanel> panels = new ArrayList<>();
		collect(dlg.getContentPane(), RailCutPanel.class, panels);
		List<JTextField> fields = new ArrayList<>();
		collect(panels.get(row), JTextField.class, fields);
		return fields.get(col);
	}

	/**
	 * Depth-first search; a component that matches is added but not searched further inside.
	 */
	private static <T extends Component> void collect(Container root, Class<T> type, List<T> into) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				into.add(type.cast(c));
			}
			else if (c instanceof Container) {
				collect((Container) c, type, into);
			}
		}
	}

	/** Quantity of an article in a rail's parts list. */
	private static int count(Warenkorb cart, String nr) {
		int n = 0;
		for (Object pos : cart.getStueckliste()) {
			if (nr.equals(((WarenkorbPosition) pos).getWieplanArtikelNr())) {
				n += ((WarenkorbPosition) pos).getAnzahl();
			}
		}
		return n;
	}

	private static List<String> presetNames() throws Exception {
		List<String> names = new ArrayList<>();
		// Reads the presets from railcuts.konf in the data folder next to the working directory.
		for (Object preset : (List<?>) FileIO.readXML(FileIO.getFilePath("../data/railcuts.konf"))) {
			names.add(((RailCutPreset) preset).getName());
		}
		return names;
	}

	/** Waits for the notice dialog, returns its text and closes it. */
	private static String hint() throws Exception {
		HinweisDlg dlg = TestApp.waitFor(HinweisDlg.class);
		List<JLabel> labels = new ArrayList<>();
		TestApp.edt(() -> {
			collect(dlg.getContentPane(), JLabel.class, labels);
			return null;
		});
		StringBuilder text = new StringBuilder();
		// Label texts are joined and runs of whitespace become single spaces, so a phrase split
		// over labels or lines still matches contains.
		labels.forEach(l -> text.append(l.getText()));
		TestApp.click(dlg, "OK");
		TestApp.edt(() -> null);
		return text.toString().replaceAll("\\s+", " ");
	}

	private static JFileChooser waitForChooser() throws Exception {
		// Checks the showing windows up to 100 times, 100 ms apart, and throws an AssertionError
		// if no JFileChooser appears.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser c = w.isShowing() && w instanceof Container ? TestApp.find((Container) w, JFileChooser.class, x -> true) : null;
				if (c != null) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}
}
