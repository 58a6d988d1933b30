package com.selsavik.wieplan.dxfexport;

public class MClasses extends MSection {
    /**
     *  Constructor for the MClasses object
     */
    public MClasses() {
        super();

        setSectionName("CLASSES");
    }

    /**
     *  Constructor for the MClasses object
     */
    public MClasses(MAbstractDXFParser parser) {
        super(parser);

        setSectionName("CLASSES");
    }

    /**
     *  Reads the section content up to the section end
     *
     *@exception  Exception  if the section has no end
     */
    public void parse() throws Exception {
        String command = null;
        while ((command = ivParser.readLine()) != null) {
            // Same parity rule as MBlocks: even-numbered lines are values and are copied
            // unchanged.
            boolean appendContent = (ivParser.getLine() % 2) != 1;
            if (appendContent) {
                append(command);
                continue;
            }

            // Code 0 followed by the end marker returns; both lines are dropped from content only
            // in that case.
            if (command.trim().equals("0")) {
                String skipCommand = null;
                skipCommand = ivParser.readLine();
                if (skipCommand.trim().equals(END)) {
                    return;
                }
                else {
                    append(command);
                    append(skipCommand);
                }
            }
            else {
                append(command);
            }

        }

        if (command == null) {
            throw new Exception("Section with no end found");
        }
    }
}
