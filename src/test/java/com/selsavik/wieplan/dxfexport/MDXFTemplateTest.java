/*
 * Checks that a DXF template splits into the pieces a page is built from. The page helper writes
 * the header, one block definition, the joint from getBlockNEntity, one insert and the file end
 * into one file, in that order. It then parses the file back into section contents by name. The
 * first test uses a minimal five-section template; the second checks the shipped ones.
 */
package com.selsavik.wieplan.dxfexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The template wraps the writer's blocks and entities into one complete DXF file per page. */
class MDXFTemplateTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** A page as MDXFExport writes it, read back with the program's own parser. */
	private Map<String, String> page(MDXFTemplate t) throws Exception {
		MBlock block = new MBlock("Klemme1", MDXFUtil.getDXFLine("TERMINALS", "CONTINUOUS", null, null, 0, 0, 0, 5, 60, 0), 1);
		block.setStartHandle(1000);
		MBlockAsEntity insert = new MBlockAsEntity("Klemme1", 100.0d, 150.0d);
		insert.setHandle(1002);
		File f = dir.resolve("page.dxf").toFile();
		// The joint must sit between the block and the insert, so that the definition lands in
		// BLOCKS and the insert in ENTITIES.
		Files.write(f.toPath(), (t.getHeader() + block.toDXF() + t.getBlockNEntity() + insert.toDXF() + t.getFileEnd())
				.getBytes(StandardCharsets.UTF_8));
		MDXFParser p = new MDXFParser();
		p.openDXF(f);
		// Insertion order keeps the parser's section order, which the first test compares as a
		// list.
		Map<String, String> sections = new LinkedHashMap<String, String>();
		for (int i = 0; i < p.getSectionCount(); i++) {
			sections.put(p.getSectionAt(i).getSectionName(), p.getSectionAt(i).getContent());
		}
		p.resetParser();
		return sections;
	}

	@Test
	void headerBlocksAndEntitiesAndFileEndMakeOneFile() throws Exception {
		File f = dir.resolve("header").toFile();
		Files.write(f.toPath(), Arrays.asList("  0", "SECTION", "  2", "HEADER", "  9", "$ACADVER", "  1", "AC1009", "  0", "ENDSEC",
				"  0", "SECTION", "  2", "TABLES", "  0", "TABLE", "  2", "LAYER", " 70", "     1", "  0", "LAYER", "  2", "RAIL", " 70", "     0",
				"  0", "ENDTAB", "  0", "ENDSEC", "  0", "SECTION", "  2", "BLOCKS", "  0", "ENDSEC",
				"  0", "SECTION", "  2", "ENTITIES", "  0", "POINT", "  8", "0", " 10", "1.0", " 20", "2.0", "  0", "ENDSEC",
				"  0", "SECTION", "  2", "OBJECTS", "  0", "DICTIONARY", "  0", "ENDSEC", "  0", "EOF"), StandardCharsets.UTF_8);
		MDXFTemplate t = new MDXFTemplate(f.getPath());
		// The header must end right after BLOCKS opens, so that the written block definitions
		// follow it directly.
		assertTrue(t.getHeader().endsWith("  0\nSECTION\n  2\nBLOCKS\n"));
		assertTrue(t.getFileEnd().endsWith("  0\nEOF\n"));

		Map<String, String> p = page(t);
		assertEquals(Arrays.asList("HEADER", "TABLES", "BLOCKS", "ENTITIES", "OBJECTS"), new ArrayList<String>(p.keySet()));
		assertTrue(p.get("HEADER").contains("AC1009"));
		assertTrue(p.get("TABLES").contains("RAIL"));
		assertTrue(p.get("BLOCKS").startsWith("  0\nBLOCK\n"));
		String entities = p.get("ENTITIES");
		// The template's own POINT stays in ENTITIES next to the written insert.
		assertTrue(entities.contains("POINT") && entities.contains("INSERT") && entities.contains("Klemme1"));
		assertTrue(p.get("OBJECTS").contains("DICTIONARY"));
	}

	@Test
	void shippedTemplateDefinesTheWritersLayersAndLinetypes() throws Exception {
		for (String name : new String[] {"header", "header.fr"}) {
			MDXFTemplate t = new MDXFTemplate("pictures/dxf/templates/" + name);
			String tables = page(t).get("TABLES");
			for (String s : new String[] {"CONTINUOUS", "HIDDEN", "RAIL", "DIMENSIONING", "TERMINALS", "JUMPER", "BUSBAR",
					"MARKINGS", "ITEM_NUMBERS", "FRAME_TEXT", "TEXT", "MARKING", "STANDARD"}) {
				// Matching between newlines takes whole lines only, so FRAME_TEXT alone does not
				// satisfy TEXT, nor MARKINGS satisfy MARKING.
				assertTrue(tables.contains("\n" + s + "\n"), name + ": " + s);
			}
		}
	}
}
