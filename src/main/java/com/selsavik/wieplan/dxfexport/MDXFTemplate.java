package com.selsavik.wieplan.dxfexport;

import java.io.File;

/**
 * The frame of every exported DXF page, read from a template file with MDXFParser and cut into
 * three parts that enclose the writer's blocks and entities:
 * getHeader() + blocks + getBlockNEntity() + entities + getFileEnd().
 */
public class MDXFTemplate {

	//===== Membervariablen =====

	protected String ivHeader		= "";
	protected String ivBlockNEntity	= "";
	protected String ivFileEnd		= "";

	//===== Methoden =====

	/**
	 * Sections before BLOCKS (HEADER, CLASSES, TABLES) go whole into the header, the template's
	 * own blocks and entities stay in their open sections, OBJECTS goes before the file end.
	 *
	 * @param path the template file
	 * @throws Exception if the file cannot be read or is not a DXF file the parser understands
	 */
	public MDXFTemplate(String path) throws Exception {
		MDXFParser parser = new MDXFParser();
		parser.openDXF(new File(path));

		String blocks = "";
		String entities = "";
		String trailer = "";
		for (int i = 0; i < parser.getSectionCount(); i++) {
			MSection section = parser.getSectionAt(i);
			if (section instanceof MBlocks) {
				blocks = section.getContent();
			}
			else if (section instanceof MEntities) {
				entities = section.getContent();
			}
			else if (section instanceof MObjects) {
				trailer += section.getRealDXFContent();
			}
			else {
				ivHeader += section.getRealDXFContent();
			}
		}
		// closes the file
		parser.resetParser();

		ivHeader += "  0\n" + MSection.BEGIN + "\n  2\nBLOCKS\n" + blocks;
		ivBlockNEntity = "  0\n" + MSection.END + "\n  0\n" + MSection.BEGIN + "\n  2\nENTITIES\n" + entities;
		ivFileEnd = "  0\n" + MSection.END + "\n" + trailer + "  0\nEOF\n";
	}

	/**
	 * Everything up to and including the opening of the BLOCKS section.
	 */
	public String getHeader() {
		return ivHeader;
	}

	/**
	 * Closes BLOCKS and opens ENTITIES.
	 */
	public String getBlockNEntity() {
		return ivBlockNEntity;
	}

	/**
	 * Closes ENTITIES and ends the file.
	 */
	public String getFileEnd() {
		return ivFileEnd;
	}

}
