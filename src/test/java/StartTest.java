import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/** J1: the program starts into the main window with the catalogue, the start panel and four labelled menus. */
class StartTest {
	@Test
	void reachesMainWindow() throws Exception {
		MainGUI app = TestApp.start();
		assertTrue(app.isShowing());
		assertNotNull(MainGUI.WieDB);
		assertNotNull(TestApp.find(app.getContentPane(), StartupPanel.class, p -> p.isShowing()));
		JMenuBar bar = app.getJMenuBar();
		// Exactly four menus. An empty text would mean a label was not found.
		assertEquals(4, bar.getMenuCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(bar.getMenu(i).getText().length() > 0, "menu " + i);
		}
	}
}
