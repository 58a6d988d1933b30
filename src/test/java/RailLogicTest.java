/*
 * Checks how rails are split into cuts and how rails are looked up. The first two tests build
 * rails and cuts in memory, run calculateRailCut and read the placements and any error back from
 * the same preset. The last two tests start TestApp before querying the rail catalogue through
 * getCommonRail and getRailById.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.selsavik.wieplan.objects.RailCut;
import com.selsavik.wieplan.objects.RailCutBlock;
import com.selsavik.wieplan.objects.RailCutPreset;

/** Rules of re-cutting rails (J20): block placement on cuts, too-short cuts, common rails, rails from the catalogue. */
@Timeout(120)
class RailLogicTest {

	/**
	 * Builds a rail whose only object is a Spacer, so its placed block length equals the given
	 * width (40 for A in the first test).
	 */
	private static Tragschiene rail(String name, float width) {
		Tragschiene t = new Tragschiene(name, "");
		t.setObjects(new Vector<>(List.of(new Spacer(width))));
		return t;
	}

	/**
	 * A cut's block distance is the gap between neighbouring blocks, 30 for the first cut below.
	 */
	private static RailCut cut(double length, double blockDistance) {
		RailCut c = new RailCut();
		c.setLength(length);
		c.setBlockDistance(blockDistance);
		return c;
	}

	@Test
	void blocksFillCutsInOrderAfterTheLeftOffset() {
		Tragschiene a = rail("A", 40), b = rail("B", 60);
		RailCutPreset preset = new RailCutPreset();
		preset.setAufreih(10);
		preset.setUeberstand(20);
		preset.setRailCut(new RailCut[] { cut(100, 30), cut(200, 50) });

		RailLogic.calculateRailCut(new Tragschiene[] { a, b }, preset);

		assertNull(preset.getError());
		RailCutBlock first = preset.getRailCut(0).getRailCutBlocks(0);
		assertEquals("A", first.getName());
		// The first block starts at the Aufreih offset, 10, not at 0.
		assertEquals(10, first.getPosition());
		assertEquals(40, first.getLength());
		// Placing a block links the rail's first object to that block through its terminal group.
		assertEquals(first.getUuid(), ((SchienenObjekt) a.getObjects().get(0)).getTerminalGroup());
		// 10 + 40 + 30 + 60 + 20 exceeds 100, so B starts the second cut, which begins at 100.
		assertEquals(1, preset.getRailCut(0).getRailCutBlocks().size());
		assertEquals("B", preset.getRailCut(1).getRailCutBlocks(0).getName());
		assertEquals(10, preset.getRailCut(1).getRailCutBlocks(0).getPosition());
		// The second cut's position is the summed length of the cuts before it, here 100.
		assertEquals(100, preset.getRailCut(1).getPosition());
		assertEquals(10, preset.getRailCut(1).getAufreih());
	}

	@Test
	void railLongerThanEveryCutIsTooShortError() {
		RailCutPreset preset = new RailCutPreset();
		preset.setRailCut(new RailCut[] { cut(90, 50) });
		// 20 + 60 + 20 = 100 > 90
		RailLogic.calculateRailCut(new Tragschiene[] { rail("A", 60) }, preset);
		assertEquals("RailCutLengthShort", preset.getError());
		// Reusing the preset shows that a successful run clears the earlier error, and that a
		// total exactly equal to the cut length (100) still fits.
		preset.getRailCut(0).setLength(100);
		RailLogic.calculateRailCut(new Tragschiene[] { rail("A", 60) }, preset);
		assertNull(preset.getError());
	}

	@Test
	void commonRailIsWhatEveryTerminalAndEndClampFits() throws Exception {
		// Starting the app loads the catalogue that the rail lookups read.
		TestApp.start();
		Klemme screw = new Klemme(0), spring = new Klemme(0);
		screw.setArtikelNr("KS-25-GR");
		spring.setArtikelNr("KF-25-GR");
		SchienenObjekt clamp32 = new SchienenObjekt(0);
		clamp32.setArtikelNr("69-EK32-S");

		Vector<String> both = RailLogic.getCommonRail(new Vector<>(List.of(screw, spring)));
		assertTrue(both.contains("TS35-75-L"));
		assertFalse(both.contains("TS32-15-U"));
		// A common rail must fit every item, so screw plus clamp leaves only TS32-15-U.
		assertEquals(List.of("TS32-15-U"), RailLogic.getCommonRail(new Vector<>(List.of(screw, clamp32))));
		// Nothing in common: the merge dialog only shows its notice.
		assertTrue(RailLogic.getCommonRail(new Vector<>(List.of(spring, clamp32))).isEmpty());
	}

	@Test
	void railByIdIsBuiltFromTheCatalogue() throws Exception {
		TestApp.start();
		Tragschiene t = RailLogic.getRailById("TS32-15-U");
		assertEquals("TS 32x15", t.getTyp());
		assertEquals(32, t.getHoehe(), 0.001);
		assertTrue(t.getAutoRailLength());
		// An unknown id gives null rather than an exception.
		assertNull(RailLogic.getRailById("NO-SUCH-RAIL"));
	}
}
