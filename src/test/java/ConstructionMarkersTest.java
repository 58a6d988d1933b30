import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.selsavik.wieplan.gui.dialog.SpecialCharDlg;

/** Markers step (BeschriftungGUI): single and serial markings, direction, special symbols, markers on an accessory. */
class ConstructionMarkersTest {
	private ProjektGUI gui;

	@AfterEach
	void closeProject() throws Exception {
		Construction2Fixture.close(gui);
	}

	private BeschriftungGUI markers() {
		return (BeschriftungGUI) gui.getSection();
	}

	/** The showing marking fields of the step, in panel order. */
	private <T extends JTextComponent> List<T> fields(Class<T> type) throws Exception {
		BeschriftungGUI section = markers();
		return TestApp.edt(() -> {
			List<T> list = new ArrayList<T>();
			// The predicate only collects and never matches, so find goes on through every
			// component in panel order.
			TestApp.find(section, type, f -> {
				if (f.isShowing()) {
					list.add(f);
				}
				return false;
			});
			return list;
		});
	}

	private void apply() throws Exception {
		TestApp.edt(() -> {
			Construction2Fixture.button(markers(), "setMarkings").doClick();
			return null;
		});
	}

	/** J31: one terminal gets its two markers and a turned direction; a too long text is refused by the field. */
	@Test
	void j31MarksOneTerminal() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 0);
		List<JTextArea> f = fields(JTextArea.class);
		assertEquals(2, f.size());
		TestApp.edt(() -> {
			f.get(0).setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123"); // more than the 24 characters a marker holds
			return null;
		});
		// The refused text is not taken at all; the field stays empty.
		assertEquals("", TestApp.edt(() -> f.get(0).getText()));
		TestApp.edt(() -> {
			f.get(0).setText("X1");
			f.get(1).setText("L1");
			// the direction button beside the first field turns its text by 90 degrees
			TestApp.find(f.get(0).getParent(), DirButton.class, b -> true).doClick();
			return null;
		});
		apply();
		assertEquals("X1", k.get(0).getBeschriftung(1).getText());
		// One turn of the direction button stores "90".
		assertEquals("90", k.get(0).getBeschriftung(1).getAlign());
		assertEquals("L1", k.get(0).getBeschriftung(2).getText());
		assertEquals("BS-05-WS", k.get(0).getBeschriftung(2).getWieplanArtikelNr());
		// Two markers on one terminal give two marker articles.
		assertEquals(2, Construction2Fixture.count("BS-05-WS", false));
	}

	/** J31/J48: a marked terminal copied and pasted: the pasted terminal's markers keep their marker article. */
	@Test
	void j31PastedMarkersKeepArticle() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 2);
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 0);
		List<JTextArea> f = fields(JTextArea.class);
		TestApp.edt(() -> {
			f.get(0).setText("X1");
			f.get(1).setText("L1");
			return null;
		});
		apply();
		Construction2Fixture.select(0, 0);
		Construction2Fixture.menu("copy");
		Construction2Fixture.select(1, 1);
		Construction2Fixture.menu("paste");
		// The pasted terminal follows the two on the rail, at index 2.
		Klemme pasted = TestApp.edt(() -> (Klemme) WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(2));
		assertNotSame(k.get(0), pasted);
		assertEquals("L1", pasted.getBeschriftung(2).getText());
		assertEquals("BS-05-WS", pasted.getBeschriftung(2).getWieplanArtikelNr());
	}

	/** J31 numbering rule: prefix + (start + i * step) + suffix per terminal; a letter start counts in letters. */
	@Test
	void j31NumbersARunOfTerminals() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 3);
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 2);
		List<JTextField> f = fields(JTextField.class);
		assertEquals(8, f.size()); // per marker position: prefix, start, step, suffix
		// Position 1: "X" + 2, 3, 4 + ".a". Position 2: "-K" + A, then two letters on (C, E), with
		// no suffix.
		String[] input = { "X", "2", "1", ".a", "-K", "A", "2", "" };
		TestApp.edt(() -> {
			for (int i = 0; i < input.length; i++) {
				f.get(i).setText(input[i]);
			}
			return null;
		});
		apply();
		String[][] expected = { { "X2.a", "-KA" }, { "X3.a", "-KC" }, { "X4.a", "-KE" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i][0], k.get(i).getBeschriftung(1).getText());
			assertEquals(expected[i][1], k.get(i).getBeschriftung(2).getText());
		}
		// Three terminals × two markers = 6.
		assertEquals(6, Construction2Fixture.count("BS-05-WS", false));
	}

	/** J31: a double click on a marker field offers the special symbols; the chosen one is stored as %NN%. */
	@Test
	void j31SpecialSymbol() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 1);
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 0);
		// The second field, which belongs to marker 2.
		JTextArea field = fields(JTextArea.class).get(1);
		// A click event with count 2 stands for the double click. It is queued because it opens
		// SpecialCharDlg, which is answered next.
		TestApp.later(() -> field.dispatchEvent(
				new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
		Construction2Fixture.answer(SpecialCharDlg.class, "07");
		Construction2Fixture.gone(SpecialCharDlg.class);
		assertEquals("%07%", TestApp.edt(field::getText));
		apply();
		assertEquals("%07%", k.get(0).getBeschriftung(2).getText());
	}

	/** J31: a marker carrier put on a terminal (accessory step) is marked after a click on it in the terminal picture. */
	@Test
	void j31MarksAnAccessory() throws Exception {
		gui = Construction2Fixture.openProject();
		Vector<Klemme> k = Construction2Fixture.addTerminals("KF-25-GR", 1);
		Construction2Fixture.step(gui, "Zubehoer");
		Construction2Fixture.select(0, 0);
		ConstructionAccessoriesTest.choose(gui, "BT-35");
		TestApp.edt(() -> {
			Construction2Fixture.button(Construction2Fixture.section(gui), Language.getTextItem("ZubehoerGUIAdd2Rail")).doClick();
			return null;
		});
		assertNotNull(k.get(0).getZubehoer());
		Construction2Fixture.step(gui, "Beschriftung");
		Construction2Fixture.select(0, 0);
		JTerminalPic pic = TestApp.edt(() -> TestApp.find(markers(), JTerminalPic.class, p -> true));
		TestApp.edt(() -> {
			pic.paint(pic.getGraphics()); // places the carrier in the picture
			// The press at the centre of the picture is taken to hit the carrier drawn by paint.
			int x = pic.getWidth() / 2, y = pic.getHeight() / 2;
			pic.dispatchEvent(new MouseEvent(pic, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
			return null;
		});
		List<JTextArea> f = fields(JTextArea.class);
		// With the carrier chosen, only its single marker field is showing.
		assertEquals(1, f.size());
		TestApp.edt(() -> {
			f.get(0).setText("=A1");
			return null;
		});
		apply();
		assertEquals("=A1", k.get(0).getZubehoer().getBeschriftung(1).getText());
		assertEquals(1, Construction2Fixture.count("BS-05-WS", false));
	}
}
