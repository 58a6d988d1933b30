package com.selsavik.wieplan.dxfexport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a DXF file section by section, building each section through MObjectFactory by its name
 * and leaving the reader positioned for the section's own parse.
 */
public class MDXFParser implements MAbstractDXFParser {
    protected String ivCurrentCommand = null;
    protected BufferedReader ivReader = null;
    protected int ivLine = 0;
    protected Vector ivSections = new Vector();

    static {
        System.out.println( "MDXFParser... initializing its factory" ); 
        
        try {
            MObjectFactory.getSharedInstance().addLink("TABLES",
                "com.selsavik.wieplan.dxfexport.MTable");
            MObjectFactory.getSharedInstance().addLink("BLOCKS",
                "com.selsavik.wieplan.dxfexport.MBlocks");
            MObjectFactory.getSharedInstance().addLink("ENTITIES",
                "com.selsavik.wieplan.dxfexport.MEntities");
            MObjectFactory.getSharedInstance().addLink("HEADER",
                "com.selsavik.wieplan.dxfexport.MHeader");
            MObjectFactory.getSharedInstance().addLink("CLASSES",
                "com.selsavik.wieplan.dxfexport.MClasses");
            MObjectFactory.getSharedInstance().addLink("OBJECTS",
                "com.selsavik.wieplan.dxfexport.MObjects");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resetParser() {
        ivLine = 0;
        
        try {
            ivReader.close();
        } catch ( Exception e ) {}
        
        ivSections.removeAllElements();
        ivCurrentCommand = null;
    }

    public String readLine() throws IOException {
        // The counter rises even when the end of file returns null, so after a full read it is one
        // past the last line.
        ivLine++;
        ivCurrentCommand = ivReader.readLine();
        return ivCurrentCommand;
    }

    public int readIntLine() throws IOException, NumberFormatException {
        // Throws NumberFormatException on a non-numeric line and NullPointerException at end of
        // file.
        return Integer.parseInt(readLine().trim());
    }


    /**
     *  Gets the currentLine attribute of the MDXFParser object
     *
     *@return    The currentLine value
     */
    public String getCurrentLine() {
        return new Integer( ivLine ).toString();
    }
    

    /**
     *  Gets the line attribute of the MDXFParser object
     *
     *@return    The line value
     */
    public int getLine() {
        return ivLine;
    }


    /**
     *  Reads the file and parses each of its sections
     */
    public void openDXF(File f) throws Exception {
        ivSections.removeAllElements();

        try {
            ivReader = new BufferedReader(new FileReader(f));
        }
        catch (IOException ioex) {
            throw ioex;
        }

        String command = null;
        while ((command = readLine()) != null) {
            // Every line read at this level must be numeric; a value line that is not a number
            // ends the parse with NumberFormatException.
            if (Integer.parseInt(command.trim()) == 0) {
                // auf sektion-anfang prüfen
                String section_start = null;
                if (((section_start = readLine()) != null) &&
                        (section_start.length() > 0) &&
                        section_start.trim().equals("SECTION")) {
                    // group code of the section name
                    readLine();
                    String section_name = readLine().trim();
                    
                    MSection section = null;
                    
                    // If no class is registered for the name, or it cannot be created, the parse
                    // stops with an exception naming the section.
                    try {
                        section = (MSection)MObjectFactory.getSharedInstance().createObjectFromTag(section_name);
                    } catch ( Exception e ) {
                        throw new Exception( "Cannot create section " + section_name + " at line " + ivLine, e );
                    }
                    if ( section == null ) {
                        throw new Exception( "No class registered for section " + section_name + " at line " + ivLine );
                    }

                    // The section continues reading from this same reader and counter, so the
                    // parity check in parse stays valid.
                    section.setParser( this );
                    section.parse();
                    
                    ivSections.add( section );
                }
                

            }
        }
    }

    /**
     *  Gets the sectionCount attribute of the MDXFParser object
     *
     *@return    The sectionCount value
     */
    public int getSectionCount() {
        return ivSections.size();
    }

    /**
     *  Gets the sectionAt attribute of the MDXFParser object
     *
     *@return    The sectionAt value
     */
    public MSection getSectionAt(int i) {
        return (MSection)ivSections.elementAt(i);
    }

    /**
     *  Gets the sectionByName attribute of the MDXFParser object
     *
     *@return    The sectionByName value
     */
    public MSection getSectionByName(String s) {
        MSection ms = null;
        for (int i = 0; i < getSectionCount(); i++) {
            if (getSectionAt(i).getSectionName().equals(s)) {
                ms = (MSection)getSectionAt(i);
                break;
            }
        }
        return ms;
    }

    /**
     *  Gets the currentCommand attribute of the MDXFParser object
     *
     *@return    The currentCommand value
     */
    public String getCurrentCommand() {
        return ivCurrentCommand;
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("<Usage: MDXFParser yourFile.dxf>");
            System.exit(-1);
        }

        MDXFParser parser = new MDXFParser();
        try {
            parser.openDXF(new File(args[0]));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println(parser.getCurrentLine() + " lines read");
        // Throws NullPointerException when the file had no ENTITIES section.
        System.out.println(parser.getSectionByName("ENTITIES").getContent());

    }
}
