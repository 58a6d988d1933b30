/*
 * Copies the body of a DXF ENTITIES section from the parser into the section content, dropping
 * every handle pair (group code 5 and its value) and counting them. Parsing stops at the 0/ENDSEC
 * pair, which is consumed but not stored, and ivHandleCount is set only after that pair is found.
 */
package com.selsavik.wieplan.dxfexport;

public class MEntities extends MSection {

	//===== Membervariablen =====

	protected int ivHandleCount = 0;

	//===== Methoden =====

	public MEntities() {
		super();
		setSectionName("ENTITIES");
	}

  
	public MEntities(MAbstractDXFParser parser) {
		super(parser);
		setSectionName("ENTITIES");
	}

  
	public void parse() throws Exception {
		int lineNumber=0;
		int handleCount=0;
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
			
			String trimmedLine=strLine.trim();

			if(!trimmedLine.equals("0")) {  
				// Reading the value here keeps the odd/even alternation in step, because both
				// lines of the pair are consumed and neither is appended.
				if(trimmedLine.equals("5")) {
					handleCount++;
					ivParser.readLine(); // Handle ignorieren
					continue;
				}
	  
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
  
		// strLine is null only when input ran out before ENDSEC, since the break leaves it
		// non-null.
		if(strLine==null) {
			throw new Exception("Section with no end found");
		}
  
		ivHandleCount=handleCount;
	}

  
	public int getHandleCount() {
		return ivHandleCount;
	}
  
}
