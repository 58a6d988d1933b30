/*
 * Base for DXF sections that collect their body as text. A subclass sets the name, parse fills the
 * content from the parser through append, and getRealDXFContent wraps it with the section start,
 * the name under group code 2 and the closing pair. The subclasses shown stop parse before storing
 * the 0/ENDSEC pair, so this wrapping restores it.
 */
package com.selsavik.wieplan.dxfexport;

public abstract class MSection {

	//===== Variablen- bzw. Konstantendeklarationen =====

	public static String BEGIN	= "SECTION";
	public static String END	= "ENDSEC";

  
	//===== Membervariablen =====

	protected String ivSectionName				= null;
	protected MAbstractDXFParser ivParser		= null;
	protected String ivContent					= "";

    
	//===== Methoden =====

	public MSection() {
	}
  
  
	public MSection(MAbstractDXFParser parser) {
		setParser(parser);
	}


	public abstract void parse() throws Exception;


	protected void setSectionName(String name) {
		ivSectionName = name;
	}

  
	public String getSectionName() {
		return ivSectionName;
	}

  
	public void setParser(MAbstractDXFParser parser) {
		ivParser=parser;
	}

 
	public MAbstractDXFParser getParser() {
		return ivParser;
	}
  

	/**
	 * Each call adds one line plus a newline, so the closing pair in getRealDXFContent can follow
	 * the content directly.
	 */
	protected void append(String str) {
		ivContent+=str+"\n";
	}

  
	public void setContent(String content) {
		ivContent=content;
	}
  
  
	public String getContent() {
		return ivContent;
	}

  
	public String getRealDXFContent() {
		String temp="  0\n"+"SECTION"+"\n";
  
		temp+="  2\n"+getSectionName()+"\n";
		temp+=getContent();
		temp+="  0\n"+"ENDSEC"+"\n";
  
		return temp;
	}
  
  
	/**
	 * Returns the body only, without the SECTION, name and ENDSEC lines that getRealDXFContent
	 * adds.
	 */
	public String toString() {
		return ivContent;
	}
  
}
