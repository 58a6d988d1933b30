import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;

import JDBMS.JayRecord;
import JDBMS.WhereCondition;

/**
 * The output step and its exports on a project with two rails built through the steps (end bracket, terminals,
 * markers, jumper): DXF, PDF on the drawing frame, drawing preview, print, HTML lists, CSV, XLS, ZIP, JPEG, drawing
 * data and the drawing-frame editor. Files go to temp/outputtest; the printer is FilePrintServiceLookup.
 */
class OutputTest {
	private static final File DIR = new File(FileIO.getFilePath("temp/outputtest"));
	private static ProjektGUI gui;
	private static String[] rails;

	@BeforeAll
	static void build() throws Exception {
		DIR.mkdirs();
		for (File f : DIR.listFiles()) {
			f.delete();
		}
		gui = TestApp.newProject();
		fillRail("KF-25-BL", "VK-F25-3%", "X1:");
		step("Verwaltung");
		TestApp.edt(() -> {
			button(section(), "+").doClick();
			return null;
		});
		fillRail("KS-25-GR", "VS-S25-3%", "X2:");
		step("Ausgabe");
		rails = TestApp.edt(() -> {
			JList<?> list = field(section(), "lstRails");
			list.setSelectionInterval(0, list.getModel().getSize() - 1);
			return list.getSelectedValuesList().toArray(new String[0]);
		});
		assertEquals(2, rails.length);
	}

	@AfterAll
	static void close() throws Exception {
		if (gui != null) {
			TestApp.edt(() -> gui.isClosed() ? null : gui.close(true));
		}
	}

	/** A 300 mm rail with an end bracket, six terminals marked prefix1..6 and a jumper over the first three. */
	private static void fillRail(String terminal, String jumper, String prefix) throws Exception {
		step("Tragschiene");
		TestApp.edt(() -> {
			((JList<?>) field(section(), "lstTyp")).setSelectedIndex(0);
			((JTextField) field(section(), "txtLength")).setText("300");
			((AbstractButton) field(section(), "btnSelect")).doClick();
			return null;
		});
		step("Endklammer");
		TestApp.edt(() -> {
			button(section(), "69-EK35-S").doClick();
			button(section(), Language.getTextItem("SetEndklammer")).doClick();
			WhereCondition where = new WhereCondition();
			where.addCondition("bestellnummer", terminal);
			JayRecord rec = MainGUI.WieDB.select(null, "Klemme", where).getNextRecord();
			Vector<Klemme> terminals = new Vector<Klemme>();
			for (int i = 0; i < 6; i++) {
				terminals.add(Klemme.assembleTerminalObject(rec, false));
			}
			WndManager.getCurrentSchieneView().addObjekte(terminals);
			return null;
		});
		step("Beschriftung");
		select(1, 6);
		TestApp.edt(() -> {
			List<JTextField> f = all(section(), JTextField.class);
			f.get(0).setText(prefix);
			f.get(1).setText("1");
			f.get(2).setText("1");
			button(section(), "setMarkings").doClick();
			return null;
		});
		step("Bruecken");
		select(1, 3);
		TestApp.edt(() -> {
			AbstractButton b = TestApp.find(section(), AbstractButton.class,
					x -> x.getActionCommand() != null && x.getActionCommand().startsWith(jumper));
			b.doClick();
			return null;
		});
		Tragschiene rail = TestApp.edt(() -> WndManager.getCurrentProjekt().getCurrentTragschiene());
		assertEquals(7, rail.getObjects().size());
		assertEquals(1, rail.getBruecken().size());
		assertEquals(prefix + "1", ((Klemme) rail.getObjektAt(1)).getBeschriftung(1).getText());
	}

	// ----- helpers: steps, dialogs, files -------------------------------------------------------------------

	private static void step(String command) throws Exception {
		TestApp.edt(() -> {
			button(gui.getContentPane(), command).doClick();
			return null;
		});
	}

	private static java.awt.Container section() {
		return (java.awt.Container) gui.getSection();
	}

	private static void select(int i1, int i2) throws Exception {
		TestApp.edt(() -> {
			SchieneView view = WndManager.getCurrentSchieneView();
			view.setSelectionArea(i1, i2);
			view.sendSelection();
			return null;
		});
	}

	/** Clicks a button of the output step (by its language key); runs later, the button opens modal dialogs. */
	private static void output(String key) throws Exception {
		AbstractButton b = TestApp.edt(() -> button(section(), key.equals("lelList") ? key : Language.getTextItem(key)));
		TestApp.later(b::doClick);
	}

	/** Chooses a program menu entry by its action command; runs later. */
	private static void mainMenu(String command) throws Exception {
		JMenuItem item = TestApp.edt(() -> menuItem(TestApp.start().getJMenuBar(), command));
		TestApp.later(item::doClick);
	}

	private static AbstractButton button(java.awt.Container root, String command) {
		AbstractButton b = TestApp.find(root, AbstractButton.class, x -> command.equals(x.getActionCommand()));
		if (b == null) {
			throw new AssertionError("no button " + command);
		}
		return b;
	}

	private static JMenuItem menuItem(JMenuBar bar, String command) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
					return (JMenuItem) c;
				}
			}
		}
		return null;
	}

	private static <T extends Component> List<T> all(java.awt.Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		TestApp.find(root, type, c -> {
			found.add(c);
			return false;
		});
		return found;
	}

	private static <T> T field(Object o, String name) throws Exception {
		return Construction1Fixture.field(o, name);
	}

	/** Waits for a showing window that satisfies the test. */
	private static Window window(java.util.function.Predicate<Window> test) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && test.test(w)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no such window");
	}

	/** Answers the program's file dialog with file. */
	private static void choose(File file) throws Exception {
		Window w = window(x -> x instanceof JDialog
				&& TestApp.find(((JDialog) x).getContentPane(), JFileChooser.class, c -> true) != null);
		TestApp.edt(() -> {
			JFileChooser fc = TestApp.find(((JDialog) w).getContentPane(), JFileChooser.class, c -> true);
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
	}

	/** Waits until the export dialog is finished, closes it and returns its state text. */
	private static String exportDone() throws Exception {
		ExportDlg dlg = TestApp.waitFor(ExportDlg.class);
		AbstractButton close = TestApp.edt(() -> button(dlg.getContentPane(), Language.getTextItem("Close")));
		for (int i = 0; i < 300 && !TestApp.edt(close::isEnabled); i++) {
			Thread.sleep(100);
		}
		String state = TestApp.edt(dlg::getStateText);
		TestApp.edt(() -> {
			close.doClick();
			return null;
		});
		return state;
	}

	/** Presses "Print" in the print dialog of the Java print service (the printer is FilePrintServiceLookup). */
	private static void printDialog() throws Exception {
		Window w = window(x -> x.getClass().getName().equals("sun.print.ServiceDialog"));
		TestApp.edt(() -> {
			TestApp.find((java.awt.Container) w, AbstractButton.class, b -> "Print".equals(b.getText())).doClick();
			return null;
		});
	}

	/** Waits until the file exists and has stopped growing. */
	private static File written(File f) throws InterruptedException {
		long size = -1;
		for (int i = 0; i < 600 && (!f.exists() || f.length() == 0 || f.length() != size); i++) {
			size = f.length();
			Thread.sleep(200);
		}
		assertTrue(f.length() > 0, f + " written");
		return f;
	}

	/** The text Ghostscript (at the path the program uses) reads out of a PDF. */
	private static String pdfText(File pdf) throws Exception {
		Process p = new ProcessBuilder("/opt/local/bin/gs", "-q", "-dNOPAUSE", "-dBATCH", "-sDEVICE=txtwrite",
				"-sOutputFile=-", pdf.getPath()).redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return text;
	}

	private static int pdfPages(File pdf) throws IOException {
		PdfReader r = new PdfReader(pdf.getPath());
		int n = r.getNumberOfPages();
		r.close();
		return n;
	}

	private static String text(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** The browser dialog of a list; waits until its page shows text containing expected. */
	private static BrowserDlg browser(String expected) throws Exception {
		BrowserDlg dlg = TestApp.waitFor(BrowserDlg.class);
		// the dialog shows its first page, then loads a blank page and the first page again
		Thread.sleep(500);
		String text = "";
		for (int i = 0; i < 100 && !(text = shown(dlg)).contains(expected); i++) {
			Thread.sleep(100);
		}
		assertTrue(text.contains(expected), expected + " not in " + text);
		return dlg;
	}

	private static String shown(BrowserDlg dlg) throws Exception {
		return TestApp.edt(() -> {
			JEditorPane pane = TestApp.find(dlg.getContentPane(), JEditorPane.class, p -> true);
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		});
	}

	/** Chooses a browser menu entry; runs later, it may open a modal dialog. */
	private static void browserMenu(BrowserDlg dlg, String command) throws Exception {
		JMenuItem item = TestApp.edt(() -> menuItem(dlg.getJMenuBar(), command));
		assertNotNull(item, command);
		TestApp.later(item::doClick);
	}

	private static void closeBrowser(BrowserDlg dlg) throws Exception {
		browserMenu(dlg, "close");
		gone(dlg);
	}

	private static void gone(Window w) throws InterruptedException {
		for (int i = 0; i < 100 && w.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(w.isShowing());
	}

	private static Tragschiene rail(int i) throws Exception {
		return TestApp.edt(() -> WndManager.getCurrentProjekt().holTragschiene(rails[i]));
	}

	/** Opens the drawing preview of both rails from the output step. */
	private static ZeichnungDlg preview() throws Exception {
		output("Drawing");
		ZeichnungDlg dlg = TestApp.waitFor(ZeichnungDlg.class);
		TestApp.edt(() -> null);
		return dlg;
	}

	private static Vector<?> pages(ZeichnungDlg dlg) throws Exception {
		return TestApp.edt(() -> field(dlg, "pages"));
	}

	private static void previewMenu(ZeichnungDlg dlg, String command) throws Exception {
		JMenuItem item = TestApp.edt(() -> menuItem(dlg.getJMenuBar(), command));
		assertNotNull(item, command);
		TestApp.later(item::doClick);
	}

	/** Waits until no window of the given type shows any more. */
	private static void closed(Class<? extends Window> type) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			boolean showing = false;
			for (Window w : Window.getWindows()) {
				showing |= type.isInstance(w) && w.isShowing();
			}
			if (!showing) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("still open: " + type.getName());
	}

	// ----- jobs ------------------------------------------------------------------------------------------

	/** J54: DXF of the current rail (Project menu) and of both rails (output step): header, blocks, entities. */
	@Test
	void j54Dxf() throws Exception {
		File one = new File(DIR, "one.dxf");
		mainMenu("MIExportDXF");
		choose(one);
		assertEquals(Language.getTextItem("Done"), exportDone());
		String dxf = text(one);
		for (String part : new String[] { "HEADER", "TABLES", "BLOCKS", "ENTITIES" }) {
			assertTrue(dxf.contains("  0\nSECTION\n  2\n" + part + "\n"), part);
		}
		assertTrue(dxf.endsWith("  0\nENDSEC\n  0\nEOF\n"));
		assertTrue(dxf.contains("  0\nBLOCK\n") && dxf.contains("  0\nINSERT\n"));

		File two = new File(DIR, "two.dxf");
		output("DXFExport");
		choose(two);
		assertEquals(Language.getTextItem("Done"), exportDone());
		// each rail is a page file of its own: the chosen name, then _2
		String first = text(two);
		String second = text(new File(DIR, "two_2.dxf"));
		assertTrue(first.contains("BKF-25-BL") && first.contains("X1:1") && first.contains("JUMPER1"));
		assertTrue(second.contains("BKS-25-GR") && second.contains("X2:1") && second.contains("JUMPER1"));
		assertFalse(second.contains("BKF-25-BL"));
	}

	/** J55: PDF of the current rail (Project menu) on the default drawing frame, title block filled in. */
	@Test
	void j55Pdf() throws Exception {
		File pdf = new File(DIR, "rail.pdf");
		mainMenu("MIExportPDF");
		choose(pdf);
		closed(ExportDlg.class);
		assertEquals(1, pdfPages(pdf));
		String text = pdfText(pdf);
		assertTrue(text.contains("Company"), text); // the frame PDF in the background
		assertTrue(text.contains("TS35-75-L"), text); // title block field RailName
		assertTrue(text.contains(TestApp.edt(() -> WndManager.getCurrentProjekt().getProjektName())), text);
	}

	/** J55: an export that is done before its dialog shows (PDFExporter.doExport) closes the dialog at once. */
	@Test
	void j55ExportDoneBeforeItsDialogShows() throws Exception {
		ExportDlg dlg = TestApp.edt(() -> new ExportDlg(WndManager.app, null, "PDF", true));
		Thread shows = new Thread(dlg); // ExportDlg.run shows the modal dialog and blocks until it closes
		try {
			dlg.setDone();
			shows.start();
			shows.join(10000);
			assertFalse(shows.isAlive(), "the export dialog stays open");
		}
		finally {
			TestApp.edt(() -> {
				dlg.dispose();
				return null;
			});
		}
	}

	/** J56: preview pages rendered through Ghostscript, a view option, a drawing label added, connected, deleted. */
	@Test
	void j56Preview() throws Exception {
		ZeichnungDlg dlg = preview();
		Vector<?> pages = pages(dlg);
		assertEquals(4, pages.size()); // per rail: drawing, jumper list
		for (Object p : pages) {
			assertNotNull(((PDFExporter.PageInfo) p).img);
		}
		previewMenu(dlg, "showJumperList"); // off: drawings only
		for (int i = 0; i < 300 && pages(dlg).size() != 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, pages(dlg).size());
		previewMenu(dlg, "showJumperList");
		for (int i = 0; i < 300 && pages(dlg).size() != 4; i++) {
			Thread.sleep(100);
		}

		previewMenu(dlg, "addBemerkung");
		Tragschiene rail = rail(0);
		for (int i = 0; i < 100 && TestApp.edt(() -> rail.getDrawingLabels().size()) == 0; i++) {
			Thread.sleep(100);
		}
		DrawingLabel label = TestApp.edt(() -> (DrawingLabel) rail.getDrawingLabels().firstElement());
		TestApp.edt(() -> {
			WndManager.setSaveStatus(true);
			// drag from the link corner of the title bar onto the drawing
			Component title = field(label, "titlepane");
			long now = System.currentTimeMillis();
			title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_PRESSED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_RELEASED, now, 0, 200, 150, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(1, (int) TestApp.edt(() -> rail.getDrawingLabelConnections().size()));
		assertFalse(TestApp.edt(WndManager::getSaveStatus), "the new connection is unsaved");
		Point at = TestApp.edt(() -> ((DrawingLabel) rail.getDrawingLabelConnections().firstElement()).getLocation());
		assertEquals(new Point(label.getX() + 200 - 5, label.getY() + 150 - 5), at);
		TestApp.edt(() -> {
			// the close mark at the right end of the title bar
			Component title = field(label, "titlepane");
			title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					label.getWidth() - 7, 6, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(0, (int) TestApp.edt(() -> rail.getDrawingLabels().size() + rail.getDrawingLabelConnections().size()));
		previewMenu(dlg, "close");
		gone(dlg);
	}

	/** J57: print the drawings and the order through temp/print.pdf and Ghostscript to the printer. */
	@Test
	void j57Print() throws Exception {
		FilePrintServiceLookup.OUT.delete();
		File pdf = new File(FileIO.getFilePath("temp/print.pdf"));
		pdf.delete();
		output("PrintAll");
		PrintDlg dlg = TestApp.waitFor(PrintDlg.class);
		TestApp.edt(() -> {
			for (String box : new String[] { "cbDrawingDim", "cbDrawingJumper", "cbDrawingAcc", "cbStecker", "cbItemlist",
					"cbMarkinglist", "cbJumperlist", "cbAccessorylist" }) {
				((JCheckBox) field(dlg, box)).setSelected(false);
			}
			((JCheckBox) field(dlg, "cbDrawing")).setSelected(true);
			((JCheckBox) field(dlg, "cbOrder")).setSelected(true);
			((AbstractButton) field(dlg, "rb150")).doClick();
			TestApp.later(button(dlg.getContentPane(), Language.getTextItem("Print"))::doClick);
			return null;
		});
		printDialog();
		closed(ExportDlg.class);
		assertEquals(4, pdfPages(pdf)); // two drawing pages, the order of each rail
		String ps = text(written(FilePrintServiceLookup.OUT));
		assertEquals(4, ps.split("%%Page: ").length - 1);
	}

	/** J58: the lists in the browser dialog, switching pages, printing. */
	@Test
	void j58Lists() throws Exception {
		String[][] lists = { { "ItemList", "KF-25-BL" }, { "AccessoryList", rails[0] }, { "JumperList", "KF-25-BL" },
				{ "lelList", rails[0] }, { "MarkingList", "X1:1" } };
		BrowserDlg dlg = null;
		for (String[] list : lists) {
			output(list[0]);
			dlg = browser(list[1]);
			if (!list[0].equals("MarkingList")) {
				closeBrowser(dlg);
			}
		}
		browserMenu(dlg, "Page1"); // the second rail
		String text = "";
		for (int i = 0; i < 50 && !(text = shown(dlg)).contains("X2:1"); i++) {
			Thread.sleep(100);
		}
		assertTrue(text.contains("X2:1"), text);
		FilePrintServiceLookup.OUT.delete();
		browserMenu(dlg, "drucken");
		printDialog();
		assertTrue(text(written(FilePrintServiceLookup.OUT)).contains("%%Page: "));
		closeBrowser(dlg);
	}

	/** J59: the order pages carry the vendor address from the adresses file. */
	@Test
	void j59Order() throws Exception {
		List<String> lines = Files.readAllLines(new File(FileIO.getFilePath("adresses")).toPath(), StandardCharsets.ISO_8859_1);
		String address = null;
		for (int i = 0; i < lines.size() - 1 && address == null; i++) {
			if (lines.get(i).startsWith("#")) {
				address = lines.get(i + 1);
			}
		}
		TestApp.edt(() -> {
			WndManager.getCurrentProjekt().setDistributor(true);
			return null;
		});
		try {
			output("Order");
			BrowserDlg dlg = browser(address);
			assertTrue(shown(dlg).contains(rails[0]));
			// the distributor row says so, instead of repeating the drawing number
			assertTrue(shown(dlg).contains(Language.getTextItem("Distributor") + "\n" + Language.getTextItem("Yes")), shown(dlg));
			closeBrowser(dlg);
		}
		finally {
			WndManager.getCurrentProjekt().setDistributor(false);
		}
	}

	/** J60: the item list of a rail edited (reference number 100300100): a new row shows in the list. */
	@Test
	void j60EditItemList() throws Exception {
		String ref = MainGUI.stammDaten.getReferenceNumber();
		MainGUI.stammDaten.setReferenceNumber("100300100");
		try {
			output("ItemList");
			BrowserDlg dlg = browser("KF-25-BL");
			browserMenu(dlg, "additem");
			ItemListAddItemDlg edit = TestApp.waitFor(ItemListAddItemDlg.class);
			TestApp.edt(() -> {
				JTable table = TestApp.find(edit.getContentPane(), JTable.class, t -> true);
				int row = table.getRowCount() - 1;
				table.getModel().setValueAt("EXTRA-1", row, 0);
				table.getModel().setValueAt("3", row, 3);
				button(edit.getContentPane(), Language.getTextItem("Save")).doClick();
				return null;
			});
			gone(dlg); // the list is made anew and shown in a new dialog
			BrowserDlg again = browser("EXTRA-1");
			closeBrowser(again);
			assertTrue(text(new File(FileIO.getFilePath("temp/il_0.html"))).contains("EXTRA-1"));
		}
		finally {
			MainGUI.stammDaten.setReferenceNumber(ref);
		}
	}

	/** J61: jumper article numbers edited in the jumper list (EditJumperList=true in ../data/features.properties). */
	@Test
	void j61EditJumperList() throws Exception {
		File features = new File(FileIO.getFilePath("../data/features.properties"));
		byte[] before = features.exists() ? Files.readAllBytes(features.toPath()) : null;
		Files.write(features.toPath(), "EditJumperList=true\n".getBytes(StandardCharsets.ISO_8859_1));
		resetFeatures();
		try {
			output("JumperList");
			BrowserDlg dlg = browser("VK-F25-3");
			browserMenu(dlg, "jumperlist");
			JumperListEditDlg edit = TestApp.waitFor(JumperListEditDlg.class);
			TestApp.edt(() -> {
				TestApp.find(edit.getContentPane(), JTable.class, t -> true).getModel().setValueAt("VK-F25-4", 0, 4);
				button(edit.getContentPane(), Language.getTextItem("Save")).doClick();
				return null;
			});
			gone(dlg); // the list is made anew and shown in a new dialog
			BrowserDlg again = browser("VK-F25-4");
			closeBrowser(again);
			Tragschiene rail = rail(0);
			assertEquals("VK-F25-4", TestApp.edt(() -> ((Bruecke) rail.getBruecken().firstElement()).getWieplanArtikelNr()));
		}
		finally {
			if (before == null) {
				features.delete();
			}
			else {
				Files.write(features.toPath(), before);
			}
			resetFeatures();
		}
	}

	/** The program reads ../data/features.properties once; this makes it read the file again. */
	private static void resetFeatures() throws Exception {
		Field f = Wieplan.class.getDeclaredField("featureConfiguration");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** J62: the marking CSV of both rails. */
	@Test
	void j62MarkingCsv() throws Exception {
		File csv = new File(DIR, "markings.csv");
		output("CsvExport");
		choose(csv);
		String text = text(written(csv));
		assertTrue(text.contains(rails[0]) && text.contains(rails[1]));
		assertTrue(text.contains(",KF-25-BL,5.2,X1:1,0,") && text.contains(",KS-25-GR,5.2,X2:6,0,"), text);
	}

	/** J63: the item list XLS of both rails, read back with jxl. */
	@Test
	void j63ItemListXls() throws Exception {
		File xls = new File(DIR, "items.xls");
		output("XlsExport");
		choose(xls);
		jxl.Workbook book = jxl.Workbook.getWorkbook(written(xls));
		jxl.Sheet sheet = book.getSheet("ItemList");
		assertEquals(rails[0], sheet.getCell(0, 0).getContents());
		assertNotNull(sheet.findCell("KF-25-BL"));
		assertNotNull(sheet.findCell("KS-25-GR"));
		assertNotNull(sheet.findCell(rails[1]));
		book.close();
	}

	/** J64: the ZIP holds the saved project and the list pages. */
	@Test
	void j64Zip() throws Exception {
		File zip = new File(DIR, "pack.zip");
		output("ZipExport");
		choose(zip);
		written(zip);
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		String project = TestApp.edt(() -> WndManager.getCurrentProjekt().getProjektName()) + ".wie";
		assertTrue(names.contains(project), names.toString());
		for (String page : new String[] { "order_1.html", "il_1.html", "ml_1.html", "jl_1.html", "al_1.html" }) {
			assertTrue(names.contains(page), page);
		}
		new File(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir() + project)).delete();
	}

	/** J65: the JPEG of both rails. */
	@Test
	void j65Jpeg() throws Exception {
		File jpeg = new File(DIR, "rails.jpeg");
		output("JpgExport");
		choose(jpeg);
		BufferedImage img = ImageIO.read(written(jpeg));
		assertEquals(700, img.getHeight());
		assertTrue(img.getWidth() > 200);
		int dark = 0;
		for (int x = 0; x < img.getWidth(); x += 2) {
			dark += (img.getRGB(x, 350) & 0xff) < 128 ? 1 : 0;
		}
		assertTrue(dark > 0, "a rail is drawn across the middle");
	}

	/**
	 * J68: drawing data and the second title-block data (reference number 100300100) reach the drawing; the preview
	 * closed by its title bar ends as by its menu.
	 */
	@Test
	void j68DrawingData() throws Exception {
		String ref = MainGUI.stammDaten.getReferenceNumber();
		MainGUI.stammDaten.setReferenceNumber("100300100");
		try {
			ZeichnungDlg dlg = preview();
			previewMenu(dlg, "showDrawingData");
			DrawingDataDlg data = TestApp.waitFor(DrawingDataDlg.class);
			TestApp.edt(() -> {
				((JTextField) field(data, "txtDrawingNumber")).setText("D-4711");
				((JTextField) field(data, "txtCreator")).setText("Tester One");
				button(data.getContentPane(), Language.getTextItem("DrawingDataDlgSave")).doClick();
				return null;
			});
			closed(DrawingDataDlg.class);
			TestApp.edt(() -> null);
			closed(ExportDlg.class);
			ZeichnungsDaten zd = TestApp.edt(() -> WndManager.getCurrentProjekt().holZeichnungsdaten(rails[0]));
			assertEquals("D-4711", zd.getZeichID());
			String view = pdfText(new File(FileIO.getFilePath("temp/view.pdf")));
			assertTrue(view.contains("D-4711") && view.contains("Tester One"), view);

			previewMenu(dlg, "showWielandData");
			WielandDataDlg second = TestApp.waitFor(WielandDataDlg.class);
			TestApp.edt(() -> {
				((JTextField) field(second, "txtKunde1")).setText("Customer Ltd");
				button(second.getContentPane(), Language.getTextItem("Save")).doClick();
				return null;
			});
			closed(WielandDataDlg.class);
			assertEquals("Customer Ltd", zd.getWielandKunde1());
			TestApp.edt(() -> null);
			closed(ExportDlg.class);
			// the title bar's close button: the number mode changed in the dialog is restored, its redraw thread ends
			boolean customer = MainGUI.showCustomerArticles();
			MainGUI.setCustomerArticles(!customer);
			TestApp.later(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
			gone(dlg);
			Thread redraw = field(dlg, "redraw");
			redraw.join(5000);
			assertFalse(redraw.isAlive());
			assertEquals(customer, MainGUI.showCustomerArticles());
		}
		finally {
			MainGUI.stammDaten.setReferenceNumber(ref);
		}
	}

	/**
	 * J16: the drawing-frame editor makes a frame from a PDF with a title-block field, saved and made the default; an
	 * empty field-length box keeps the field's stored length and Close still saves and closes.
	 */
	@Test
	void j16DrawingFrameEditor() throws Exception {
		File shipped = new File(FileIO.getFilePath("data/drawingframes/1136847743153.xml"));
		byte[] before = Files.readAllBytes(shipped.toPath());
		String defaultFrame = MainGUI.stammDaten.getDefaultDrawingFrame();
		DrawingFrame made = null;
		try {
			mainMenu("EditDrawingFrames");
			DrawingFrameEditorDlg dlg = TestApp.waitFor(DrawingFrameEditorDlg.class);
			TestApp.edt(() -> {
				button(dlg.getContentPane(), Language.getTextItem("New")).doClick();
				return null;
			});
			AbstractButton pdf = TestApp.edt(() -> button(dlg.getContentPane(), Language.getTextItem("ChoosePDF")));
			TestApp.later(pdf::doClick);
			choose(new File(FileIO.getFilePath("data/drawingframes/pdf/1136847743153.pdf")));
			TestApp.edt(() -> {
				((JTextField) field(dlg, "txtDrawingX")).setText("30");
				((JTextField) field(dlg, "txtDrawingY")).setText("110");
				((JTextField) field(dlg, "txtDrawingW")).setText("782");
				((JTextField) field(dlg, "txtDrawingH")).setText("420");
				((JList<?>) field(dlg, "lstFields")).setSelectedValue(Language.getTextItem("DrawingNumber"), false);
				((JCheckBox) field(dlg, "cbFieldVisible")).setSelected(true);
				((JTextField) field(dlg, "txtFieldX")).setText("100");
				((JTextField) field(dlg, "txtFieldY")).setText("60");
				((JTextField) field(dlg, "txtFieldLength")).setText("");
				button(dlg.getContentPane(), Language.getTextItem("Close")).doClick();
				return null;
			});
			gone(dlg);
			String name = MainGUI.stammDaten.getDefaultDrawingFrame();
			assertTrue(name.startsWith("FRAME_"), name);
			made = DrawingFrameManager.getDrawingFrame(name);
			assertEquals(842f, made.getPageWidth());
			assertEquals(420f, made.getDrawingH());
			assertTrue(new File(FileIO.getFilePath("data/drawingframes/" + made.getId() + ".xml")).exists());
			DrawingFrame read = (DrawingFrame) FileIO.readXML(FileIO.getFilePath("data/drawingframes/" + made.getId() + ".xml"));
			com.selsavik.wieplan.pdfexport.DrawingFrameField f =
					(com.selsavik.wieplan.pdfexport.DrawingFrameField) read.getFields().get("DrawingNumber");
			assertTrue(f.getVisible());
			assertEquals(100f, f.getX());
			assertEquals(24, f.getFieldLength());
		}
		finally {
			if (made != null) {
				DrawingFrameManager.deleteDrawingFrame(made);
			}
			MainGUI.stammDaten.setDefaultDrawingFrame(defaultFrame);
			Files.write(shipped.toPath(), before);
			DrawingFrameManager.getDrawingFrames();
		}
	}

	/**
	 * J54 rule: every DXF file the export reads (article drawings, frames, special characters) parses with the
	 * program's parser and draws only on layers the header template defines.
	 */
	@Test
	void j54DxfFilesFitTheHeader() throws Exception {
		java.util.Set<String> layers = new java.util.HashSet<String>(groupValues(
				new com.selsavik.wieplan.dxfexport.MDXFTemplate(FileIO.getFilePath("pictures/dxf/templates/header")).getHeader(), "2"));
		List<File> files = new ArrayList<File>();
		for (File f : new File(FileIO.getFilePath("pictures/dxf")).listFiles((d, n) -> n.endsWith("_DS.dxf"))) {
			files.add(f);
		}
		for (File f : new File(FileIO.getFilePath("pictures/dxf/templates")).listFiles(
				(d, n) -> n.contains("frame.") || n.startsWith("specialchar"))) {
			files.add(f);
		}
		assertTrue(files.size() > 30);
		for (File f : files) {
			com.selsavik.wieplan.dxfexport.MDXFParser parser = new com.selsavik.wieplan.dxfexport.MDXFParser();
			parser.openDXF(f);
			String entities = parser.getSectionByName("ENTITIES").getContent();
			parser.resetParser();
			assertTrue(entities.contains("  0\n"), f.getName());
			for (String layer : groupValues(entities, "8")) {
				assertTrue(layers.contains(layer), f.getName() + " layer " + layer);
			}
		}
	}

	/** The values of one group code in a DXF text. */
	private static List<String> groupValues(String dxf, String code) {
		List<String> values = new ArrayList<String>();
		String[] lines = dxf.split("\n");
		for (int i = 0; i + 1 < lines.length; i += 2) {
			if (lines[i].trim().equals(code)) {
				values.add(lines[i + 1].trim());
			}
		}
		return values;
	}

	/**
	 * J54 rules: a rail longer than its objects gets all its pages; a marker at 90 degrees on a turned terminal
	 * turns to 270; two busbars from one terminal start at the same place; the customer frame is drawn from its
	 * own template.
	 */
	@Test
	void j54DxfPagesTurnedMarkerAndBusbars() throws Exception {
		Tragschiene rail = rail(0);
		Klemme turned = TestApp.edt(() -> (Klemme) rail.getObjektAt(1));
		Beschriftung marker = turned.getBeschriftung(1);
		String align = marker.getAlign();
		double length = rail.getLaenge_();
		Vector<SammelSchiene> bars = new Vector<SammelSchiene>();
		for (int i = 0; i < 2; i++) {
			SammelSchiene bar = new SammelSchiene();
			bar.setFirst(rail.getObjektAt(2));
			bar.setLast(rail.getObjektAt(4));
			bar.setLeftOffset(5f);
			bars.add(bar);
		}
		TestApp.edt(() -> {
			turned.setGedreht(true);
			marker.setAlign("90");
			rail.setLaenge_(15000);
			rail.getSammelSchienen().addAll(bars);
			return null;
		});
		try {
			File dxf = new File(DIR, "long.dxf");
			mainMenu("MIExportDXF");
			choose(dxf);
			assertEquals(Language.getTextItem("Done"), exportDone());
			assertTrue(new File(DIR, "long_2.dxf").exists(), "the rail's second page");
			String text = text(dxf);
			assertTrue(text.contains("  1\nX1:1\n 50\n90\n"), "the marker turned to 270 degrees");
			assertEquals(insertX(text, "nullleiter0"), insertX(text, "nullleiter1"));
			assertTrue(text.contains("  1\nDrawing\n"), "the customer frame's template");
		}
		finally {
			TestApp.edt(() -> {
				turned.setGedreht(false);
				marker.setAlign(align);
				rail.setLaenge_(length);
				rail.getSammelSchienen().removeAll(bars);
				return null;
			});
		}
	}

	/** J54 rule: a TS 32 rail does not change the drawing of the rail after it. */
	@Test
	void j54DxfRailAfterTs32() throws Exception {
		Tragschiene rail = rail(0);
		String form = rail.getForm();
		output("DXFExport");
		choose(new File(DIR, "ts35.dxf"));
		exportDone();
		rail.setForm("TS 32");
		try {
			output("DXFExport");
			choose(new File(DIR, "ts32.dxf"));
			exportDone();
		}
		finally {
			rail.setForm(form);
		}
		assertEquals(text(new File(DIR, "ts35_2.dxf")), text(new File(DIR, "ts32_2.dxf")));
	}

	/** The x of the insert of the named block. */
	private static String insertX(String dxf, String block) {
		return dxf.substring(dxf.indexOf("  2\n" + block + "\n 10\n")).split("\n")[3];
	}

	/** J54: a marker with a special character (%07%) is drawn from its special-character drawing. */
	@Test
	void j54SpecialCharacterMarker() throws Exception {
		Tragschiene rail = rail(0);
		Beschriftung marker = TestApp.edt(() -> ((Klemme) rail.getObjektAt(2)).getBeschriftung(1));
		String before = marker.getText();
		marker.setText("%07%");
		try {
			File dxf = new File(DIR, "special.dxf");
			mainMenu("MIExportDXF");
			choose(dxf);
			assertEquals(Language.getTextItem("Done"), exportDone());
			String text = text(dxf);
			assertTrue(text.contains("  2\nicon_07\n"), "block and insert of the symbol");
		}
		finally {
			marker.setText(before);
		}
	}
}
