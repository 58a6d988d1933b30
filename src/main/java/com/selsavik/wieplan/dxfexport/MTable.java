/*
 * Copies the TABLES section from the shared parser line by line into this section, stopping when a
 * "0" code line is followed by the END marker; running out of input first throws an exception.
 */
package com.selsavik.wieplan.dxfexport;

public class MTable  extends MSection
{
    public MTable() {
      setSectionName("TABLES");
    }
    public MTable(MAbstractDXFParser iParser) {
      super(iParser);
      setSectionName("TABLES");
    }
    public void parse() throws Exception{
       String lline=null, eline = null;
       while ((lline = ivParser.readLine()) != null) {
             if (lline.trim().equals("0")){
                   eline = null;
                   if ((eline = ivParser.readLine()).trim().equals(END)){
                       break;
                   }
                   // The "0" code line and the value read after it are appended together as a
                   // pair.
                   append(lline);
                   append(eline);
             }
             else
                   append(lline);
       }
       if (lline == null) // ended on EOF
             throw new Exception("Section with no end found");
    }
}
