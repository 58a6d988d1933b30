import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cross-section filter of the terminal step orders wire gauges by their area, not by their number. */
class AWGValueTest {
	@Test
	void gaugesOrderByCrossSection() throws Exception {
		AWGValue thin = new AWGValue("24 AWG");
		AWGValue thick = new AWGValue("12");
		assertTrue(thin.compareTo(thick) < 0);
		assertTrue(thick.compareTo("22 AWG") > 0);
		assertEquals(0, new AWGValue("24").compareTo(thin));
		assertEquals("14 AWG", AWGValue.parseMMValue(new AWGValue("14").getMMValue()));
		assertThrows(Exception.class, () -> new AWGValue("2,5"));
	}
}
