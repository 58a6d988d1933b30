/*
 * Builds an XmlBeans configuration document for an Eplan mapping and saves it as pretty-printed
 * XML. The constructor creates the root Cfg element holding one O element of type "configFile".
 * Every setter appends a new item under that element, gives it a type such as "wi.rail",
 * "wi.terminal", "wi.endClamp" or "wi.markings", and fills its parameter list through
 * assignParameter. Items appear in the document in the order the setters are called, so writeXml
 * must come after them to include them.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import net.selsavik.wieplan.eplan.CfgDocument;
import net.selsavik.wieplan.eplan.ODocument;
import net.selsavik.wieplan.eplan.PDocument;
import net.selsavik.wieplan.eplan.PlDocument;

import org.apache.xmlbeans.XmlOptions;

public class EplanMappingWriter {
	ODocument.O tmpTerminalsParent = null;
	ODocument.O tmpEndClampsParent = null;
	ODocument.O tmpRailParent = null;
	ODocument.O tmpMarkingsParent = null;
	/**
	 * Prefix joined with a dot to an article number when no wi.articleNumber is given, e.g. "WIE"
	 * and "12345" give "WIE.12345".
	 */
	String shortName = "WIE";
	java.util.Vector tmpItems = null;
	CfgDocument cfgDoc;
	CfgDocument.Cfg newCfg;
	ODocument.O oFile;
	Vector rowList, columnList;	

	/**
	 * The project name becomes the name of the configFile element, and oFile, created here, is the
	 * parent of every item the setters add.
	 */
	public EplanMappingWriter(String project){
		String test="";
        cfgDoc = CfgDocument.Factory.newInstance();
        newCfg = cfgDoc.addNewCfg();
        oFile = newCfg.addNewO();
        oFile.setName(project);
        oFile.setType("configFile");        
	}
	

    public void writeXml(File file, String extension) throws Exception
    {
        XmlOptions options = new XmlOptions();
        options.setSavePrettyPrint();                        
        options.setSavePrettyPrintIndent(2);                

        // The check uses no dot, so "plan.xml" with extension "xml" is kept as it is, while "plan"
        // becomes "plan.xml".
        if (!file.getName().endsWith(extension)) {
        	file = new File(file.getAbsolutePath() + "."+extension);
		}
                
        FileOutputStream outputStream = new FileOutputStream(file);
        cfgDoc.xmlText(options);
        cfgDoc.save(outputStream, options);
        // close the stream
        outputStream.close();
    }
    
	/**
	 * Derives wi.articleNumber from the prefix and also stores the plain article number; each call
	 * adds another rail item.
	 */
	public void setRail (String railArtNr){

		ODocument.O tmpRailItemO = oFile.addNewItem().addNewO();
		tmpRailItemO.setType("wi.rail");
		PlDocument.Pl tmpRailItemPl = tmpRailItemO.addNewPl();
		
		assignParameter("wi.articleNumber", shortName+"."+railArtNr, tmpRailItemPl);
		assignParameter("articleNumber", railArtNr, tmpRailItemPl);
		
	}
	public void setRail(HashMap tmpHash){
		ODocument.O tmpRailItemO = oFile.addNewItem().addNewO();
		tmpRailItemO.setType("wi.rail");
		PlDocument.Pl tmpRailItemPl = tmpRailItemO.addNewPl();
		//ist keine wi.articleNumber angegeben, wird sie aus dem Kürzel und der Artikelnummer gebildet
		String articleNumber=(String)tmpHash.get("articleNumber");
		String wi_articleNumber=(String)tmpHash.get("wi.articleNumber");
		
		
		// The map must hold a non-null wi.articleNumber entry; only the empty string selects the
		// derived value, and any other text is copied unchanged.
		if (wi_articleNumber.equals(""))
		  assignParameter("wi.articleNumber", shortName+"."+articleNumber, tmpRailItemPl);
		else
		  assignParameter("wi.articleNumber", wi_articleNumber, tmpRailItemPl);	
		
		assignParameter("articleNumber", articleNumber, tmpRailItemPl);
		
	}
	
	/**
	 * Each element must be a HashMap keyed by parameter name; one wi.terminal item with seven
	 * parameters is added per element, in iteration order.
	 */
	public void setTerminals(Vector vTerminals){
		 Iterator itr = vTerminals.iterator();			
		  while ( itr.hasNext() ) {
			  ODocument.O tmpTerminalItemO = oFile.addNewItem().addNewO();
			  tmpTerminalItemO.setType("wi.terminal");
			  PlDocument.Pl tmpTerminalItemPl = tmpTerminalItemO.addNewPl();

			  HashMap tmpHash = (HashMap)itr.next();
			  assignParameter("wi.articleNumber", tmpHash, tmpTerminalItemPl);
			  assignParameter("wi.comment", tmpHash, tmpTerminalItemPl);
			  assignParameter("wi.level", tmpHash, tmpTerminalItemPl);
			  assignParameter("wi.maxWireSection", tmpHash, tmpTerminalItemPl);
			  assignParameter("wi.symbolType", tmpHash, tmpTerminalItemPl);
			  assignParameter("articleNumber", tmpHash, tmpTerminalItemPl);
			  assignParameter("turned", tmpHash, tmpTerminalItemPl);			  						  
		  }
	}
	
	/**
	 * A null or empty project value leaves its slot null, so the overloaded method skips that
	 * side; slot 0 holds the left clamp and slot 1 the right.
	 */
	public void setEndclamps(){
		//Endklammern werden vom Projekt geholt
		String leftEndClamp = WndManager.getCurrentProjekt().getEplanEndClampLeft();
		String rightEndClamp = WndManager.getCurrentProjekt().getEplanEndClampRight();
		HashMap tmpHashEndClamp[] = new HashMap[2];
		if (leftEndClamp != null && !leftEndClamp.equals("")){
			 HashMap tmpHash = new HashMap();
			 tmpHash.put("position", "left");
			 tmpHash.put("articleNumber", leftEndClamp);
			 tmpHashEndClamp[0] = tmpHash;
		}
		if (rightEndClamp != null && !rightEndClamp.equals("")){
			 HashMap tmpHash = new HashMap();
			 tmpHash.put("position", "right");
			 tmpHash.put("articleNumber", rightEndClamp);
			 tmpHashEndClamp[1] = tmpHash;
			 System.out.println("rechte Endklammer = "+rightEndClamp);
		}
		setEndclamps(tmpHashEndClamp);
	}
	
	/**
	 * Reads exactly slots 0 and 1, so the array needs at least two entries; null slots add
	 * nothing, and the position parameter comes from the index, not from the map.
	 */
	public void setEndclamps(HashMap[] tmpHash){
		if (tmpHash != null)
		  for (int i = 0; i<2 ; i++) {
			  if (tmpHash[i] != null){
				  ODocument.O tmpEndClampItemO = oFile.addNewItem().addNewO();
				  tmpEndClampItemO.setType("wi.endClamp");
				  PlDocument.Pl tmpEndClampItemPl = tmpEndClampItemO.addNewPl();
				  assignParameter("wi.articleNumber", tmpHash[i], tmpEndClampItemPl);
				  assignParameter("articleNumber", tmpHash[i], tmpEndClampItemPl);
				  if (i==0) assignParameter("position", "left", tmpEndClampItemPl);
				  if (i==1) assignParameter("position", "right", tmpEndClampItemPl);
			  }
		  }			
	}
	
	public void setMarkings(String rotation, int itemNumber){
		ODocument.O tmpMarkingsItemO = oFile.addNewItem().addNewO();
		tmpMarkingsItemO.setType("wi.markings");
		PlDocument.Pl tmpMarkingsItemPl = tmpMarkingsItemO.addNewPl();
		assignParameter("rotation", rotation, tmpMarkingsItemPl);
		// Writes the item number as decimal text, e.g. 3 becomes "3".
		assignParameter("position", String.valueOf(itemNumber), tmpMarkingsItemPl);
	}
	
	public void setMarkings(HashMap tmpHash){
		ODocument.O tmpMarkingsItemO = oFile.addNewItem().addNewO();
		tmpMarkingsItemO.setType("wi.markings");
		PlDocument.Pl tmpMarkingsItemPl = tmpMarkingsItemO.addNewPl();
		assignParameter("rotation", (String)tmpHash.get("rotation"), tmpMarkingsItemPl);
		assignParameter("position", (String)tmpHash.get("position"), tmpMarkingsItemPl);
	}
	
	/**
	 * Looks the value up under the same key as the parameter name, so map keys must match
	 * parameter names exactly; every call appends a new P element, so a repeated name gives
	 * repeated parameters.
	 */
	private void assignParameter(String parameter_name, HashMap tmpHash, PlDocument.Pl tmpIPl){
		PDocument.P tmpP = tmpIPl.addNewP();
		tmpP.setName(parameter_name);
		tmpP.newCursor().setTextValue((String)tmpHash.get(parameter_name));
	}
	
	private void assignParameter(String parameter_name, String parameter_value, PlDocument.Pl tmpIPl){
		PDocument.P tmpP = tmpIPl.addNewP();
		tmpP.setName(parameter_name);
		tmpP.newCursor().setTextValue(parameter_value);
	}
	
}
