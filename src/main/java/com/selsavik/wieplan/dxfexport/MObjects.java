/*
 * Copies the body of a DXF OBJECTS section into the section content up to the 0/ENDSEC pair, which
 * is consumed without being stored, and throws if input ends first. Unlike MEntities, it keeps
 * handle pairs.
 */
package com.selsavik.wieplan.dxfexport;

public class MObjects extends MSection {

	//===== Methoden =====

	public MObjects() {
		super();
		setSectionName("OBJECTS");
	}

  
	public MObjects(MAbstractDXFParser parser) {
		super(parser);
		setSectionName("OBJECTS");
	}

  
	public void parse() throws Exception {
		int lineNumber=0;
		String strLine=null;
		String nextLine=null;
  
		while((strLine=ivParser.readLine())!=null)
		{
			lineNumber=ivParser.getLine();
			
			// ungerade Zeilen enthalten das Gruppencodes
			if(lineNumber%2!=1) {
				append(strLine);
				continue;
			}
			
			if(!strLine.trim().equals("0")) {
				append(strLine);
				continue;
			}
      	
			nextLine=null;
			nextLine=ivParser.readLine();

			if(nextLine.trim().equals(MSection.END)) {
				break;
			}
  
			append(strLine);
			append(nextLine);
		}
  
		if(strLine==null) {
			throw new Exception("Section with no end found");
		}
	}

}
