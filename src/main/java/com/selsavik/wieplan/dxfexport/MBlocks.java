package com.selsavik.wieplan.dxfexport;

public class MBlocks extends MSection {
    /**
     *  Constructor for the MBlocks object
     */
    public MBlocks() {
        super();

        setSectionName("BLOCKS");
    }

    /**
     *  Constructor for the MBlocks object
     */
    public MBlocks(MAbstractDXFParser parser) {
        super(parser);

        setSectionName("BLOCKS");
    }

    /**
     *  Reads the section content up to the section end
     *
     *@exception  Exception  if the section has no end
     */
    public void parse() throws Exception {
        String line = null;
        while ((line = ivParser.readLine()) != null) {
            // Lines with an odd counter are read as group codes, lines with an even counter as
            // values; values are always copied unchanged.
            boolean appendContent = (ivParser.getLine() % 2) != 1;
            if (appendContent) {
                append(line);
                continue;
            }

            String command = line;
            // A group code 0 is followed by an entity name; ENDSEC ends the section without
            // keeping either line, any other name keeps both.
            if (command.trim().equals("0")) {
                String skipCommand = null;
                skipCommand = ivParser.readLine();
                if (skipCommand.trim().equals(END)) {
                    return;
                }
                else {
                    append(line);
                    append(skipCommand);
                }
            }
            else {
                append(line);
            }
        }

        // Reached only when the file ends before the section end marker.
        if (line == null) {
            throw new Exception("Section with no end found");
        }

    }
}
