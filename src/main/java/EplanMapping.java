/*
 * Holds one EPLAN mapping in memory: rail and marking settings, terminal rows and end clamps, set
 * by whoever reads or edits the mapping. It also keeps per-rail lists of allowed end clamps and
 * terminals loaded from the database. genPossibleSchieneItems fills those two lists for one rail,
 * and isPossibleSchieneItem then tests item ids against them.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import java.util.HashMap;
import java.util.Vector;

import net.selsavik.wieplan.eplan.CfgDocument;

public class EplanMapping
{
	private CfgDocument mappingFileDoc;
	
	Vector terminalRowList;

	private HashMap railMap;
	
	private HashMap markingsMap;
	
	private Vector klemmen4schiene = new Vector();

	private Vector endklammern4schiene = new Vector();
	
	private Vector<HashMap> terminalsMap = new Vector<HashMap>();	
		
	/**
	 * Null until setEndClamp is called, so getEndClamps can return null.
	 */
	private HashMap[] endClamps;
	
	public HashMap[] getEndClamps()
	{
		return endClamps;
	}

	public CfgDocument getMappingFileDoc()
	{
		return mappingFileDoc;
	}

	public void setMappingFileDoc(CfgDocument mappingFileDoc)
	{
		this.mappingFileDoc = mappingFileDoc;
	}

	public void setMarkingMap(HashMap markingsMap)
	{
		this.markingsMap = markingsMap;
	}

	public void setEndClamp(HashMap endClamps[])
	{
		this.endClamps = endClamps;
	}

	public void setRailMap(HashMap map)
	{
		railMap = map;
	}
	
	public void setTerminalRowList(Vector terminalRowList)
	{
		this.terminalRowList = terminalRowList;
	}
	
	public Vector getTerminalRowList()
	{
		return terminalRowList;
	}

	public HashMap getRailMap()
	{
		return railMap;
	}
	
	public HashMap getMarkingsMap()
	{
		return markingsMap;
	}

	public EplanMapping()
	{
		// The defaults give a new mapping rotation and position "0", which EplanMapper parses as
		// an int, and empty article numbers for the rail.
		markingsMap = new HashMap();
		markingsMap.put("rotation", "0");
		markingsMap.put("position", "0");
		
		railMap = new HashMap();
		railMap.put("wi.articleNumber","");
		railMap.put("articleNumber","");
	}
	
	public void genPossibleSchieneItems(String schiene)
	{
		// Both lists are cleared first, so an empty rail id leaves them empty and
		// isPossibleSchieneItem then allows every item.
		endklammern4schiene.clear();
		klemmen4schiene.clear();
		if(schiene.equals(""))
		{
			return;
		}
		JayTable jt = null;
		try
		{
			WhereCondition wc = new WhereCondition();
			wc.addCondition("tragschiene", schiene);
			// Reads the endklammer column of Endklammer2Tragschiene rows whose tragschiene equals
			// the rail id; a failed query is only printed and leaves the list empty.
			jt = MainGUI.WieDB.select("endklammer", "Endklammer2Tragschiene", wc);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		JayRecord jr;
		if(jt != null)
		while((jr = jt.getNextRecord()) != null)
		{
			System.out.println(jr.getColumn("endklammer").toString());
			endklammern4schiene.addElement(jr.getColumn("endklammer"));			
		}
		try
		{
			WhereCondition wc = new WhereCondition();
			wc.addCondition("zubehoer", schiene);
			// Reads the klemme column of Zubehoer2Klemme rows whose zubehoer equals the rail id.
			jt = MainGUI.WieDB.select("klemme", "Zubehoer2Klemme", wc);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(jt != null)
		while((jr = jt.getNextRecord()) != null)
		{
			klemmen4schiene.addElement(jr.getColumn("klemme"));			
		}
	}
	
	public boolean isPossibleSchieneItem(String itemId)
	{
		// Empty lists mean no restriction, so every id passes. Otherwise an id must be in either
		// list: with only "K1" loaded, "K1" passes and "K2" fails.
		if(endklammern4schiene.isEmpty() && klemmen4schiene.isEmpty())
			return true;
		if(klemmen4schiene.contains(itemId) || endklammern4schiene.contains(itemId))
			return true;
		return false;
	}

	public Vector getKlemmen4schiene()
	{
		return klemmen4schiene;
	}

	public void setKlemmen4schiene(Vector klemmen4schiene)
	{
		this.klemmen4schiene = klemmen4schiene;
	}

	public Vector getEndklammern4schiene()
	{
		return endklammern4schiene;
	}

	public void setEndklammern4schiene(Vector endklammern4schiene)
	{
		this.endklammern4schiene = endklammern4schiene;
	}
}
