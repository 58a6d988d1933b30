/*
 * Copies the body of a DXF HEADER section line by line into the section content up to the 0/ENDSEC
 * pair, which is consumed but not stored. Group codes are recognised by an odd line count from the
 * parser, and reaching the end of input first throws.
 */
package com.selsavik.wieplan.dxfexport;

public class MHeader extends MSection {

	//===== Methoden =====

	public MHeader() {
		super();
		setSectionName("HEADER");
	}

  
	public MHeader(MAbstractDXFParser parser) {
		super(parser);
		setSectionName("HEADER");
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
