/*
 * Checks which files the chooser filter accepts for one, two or an array of extensions.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file choosers show folders and files with the given extensions (passed without a dot), in any letter case. */
class MyFileFilterTest {
	@TempDir
	File dir;

	@Test
	void acceptsFoldersAndMatchingExtensions() throws Exception {
		MyFileFilter wie = new MyFileFilter("wie");
		// A folder is accepted whatever its name, so the chooser can still browse into it.
		assertTrue(wie.accept(dir));
		assertTrue(wie.accept(new File(dir, "projekt.wie")));
		assertTrue(wie.accept(new File(dir, "PROJEKT.WIE")));
		// The name must end in a dot followed by the extension; a longer suffix, or the letters
		// without a dot, is rejected.
		assertFalse(wie.accept(new File(dir, "projekt.wiex")));
		assertFalse(wie.accept(new File(dir, "projektwie")));

		MyFileFilter pdf = new MyFileFilter("pdf", "PDF");
		assertTrue(pdf.accept(new File(dir, "frame.PDF")));
		assertFalse(pdf.accept(new File(dir, "frame.wie")));

		// Any extension in the array is enough for a file to be accepted.
		MyFileFilter several = new MyFileFilter(new String[] {"xls", "konf"});
		assertTrue(several.accept(new File(dir, "numbers.xls")));
		assertTrue(several.accept(new File(dir, "basedata.konf")));
		assertFalse(several.accept(new File(dir, "numbers.csv")));
	}
}
