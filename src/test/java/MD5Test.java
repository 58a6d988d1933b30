/*
 * Checks that hashFile gives the MD5 digest as 32 lowercase hex digits, because the installer
 * compares digests as strings.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update installer compares MD5.hashFile of each unpacked file with the server's checksum by String.equals. */
class MD5Test {
	@TempDir
	File dir;

	@Test
	void hashIsLowercaseHexWithLeadingZeros() throws Exception {
		File f = new File(dir, "unpack.wie");
		Files.write(f.toPath(), "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", new MD5().hashFile(f.getPath()));
		Files.write(f.toPath(), "update452".getBytes(StandardCharsets.US_ASCII));
		// This digest starts with two zero digits, so it shows the leading zeros are kept and the
		// result stays 32 characters long.
		assertEquals("0023a63b322900a06dab33207a07d023", new MD5().hashFile(f.getPath()));
	}
}
