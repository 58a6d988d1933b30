/*
 * An Eplan mapping configuration XML file is parsed with XMLBeans and split into terminal rows, a
 * rail map, two end-clamp slots and a markings map. Each result is pushed into the given
 * EplanMapping as it is built. The constructor parses first and then walks the items, because the
 * walk reads the items array the parse fills. Afterwards getCorrespondingWieplanObject matches an
 * Eplan object against the stored terminal items, first by article number and otherwise by a score
 * over a few shared attributes.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import net.selsavik.wieplan.eplan.CfgDocument;
import net.selsavik.wieplan.eplan.ItemDocument;
import net.selsavik.wieplan.eplan.ODocument;
import net.selsavik.wieplan.eplan.PDocument;

import org.apache.xmlbeans.XmlCursor;

public class EplanMappingReader
{
    DefaultTableModel tableModel;
    EplanMapping eplanMapping;
    String mappingName = "";
    /**
     * One row per wi.terminal item: a blank first cell followed by that item's parameter values in
     * document order.
     */
    Vector<Vector> terminalRowList;
    private HashMap railMap;
    /**
     * For each terminal item, a map from parameter name to text value, appended in step with
     * terminalRowList so index i refers to the same item in both.
     */
    private Vector<HashMap> railTerminalsVectorHash;
    private HashMap markingsMap;
    private Vector terminals;
    /**
     * Index 0 holds the left end clamp and index 1 the right; a slot stays null until such a clamp
     * is read.
     */
    private HashMap[] endClamps;
    /**
     * Items of the root's o element, kept after parsing so getCorrespondingWieplanObject can
     * search them again.
     */
    ItemDocument.Item[] items;
    private CfgDocument cfgDoc;


    public EplanMappingReader(String fileName, EplanMapping eplanMapping)
    {
        this.eplanMapping = eplanMapping;
        // The collections are created before parsing. After a failed parse the getters still
        // return empty collections and an end-clamp array of two null slots, and mappingName stays
        // empty.
        this.terminalRowList = new Vector<Vector>();
        this.railTerminalsVectorHash = new Vector<HashMap>();
        this.railMap = new HashMap();
        this.markingsMap = new HashMap();
        this.endClamps = new HashMap[2];
        try
        {
            // Any exception from parsing or walking the items is printed, and it stops the steps
            // after it.
            this.getItemArray(this.openMappingFile(new File(fileName)));
            this.createListOfItems();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private CfgDocument openMappingFile(File file) throws Exception
    {
        this.cfgDoc = CfgDocument.Factory.parse(file);
        return cfgDoc;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    /**
     * Reads the o child of the root cfg element: its name becomes mappingName and its item
     * children become the items searched later.
     */
    private void getItemArray(CfgDocument cfgDoc)
    {
        CfgDocument.Cfg cfg = cfgDoc.getCfg();
        ODocument.O o = cfg.getO();
        mappingName = o.getName();
        this.items = o.getItemArray();
    }

    /**
     * Looks only at the first o of each item and dispatches on its type, skipping any type other
     * than the four listed. Terminal rows go to the EplanMapping once after the loop, while rails,
     * end clamps and markings are handed over as each is met. A second call appends the terminals
     * again because the lists are not cleared.
     */
    public void createListOfItems()
    {
        for (ItemDocument.Item item : items)
        {
            // erstelle Vector für eine Tabellenzeile
            Vector tmpRowArray = new Vector();
            Vector tmpRowVector = new Vector();
             // Im Moment geht es erstmal um die Terminals
            ODocument.O tmpO = item.getOArray(0);
            if (tmpO.getType().equals("wi.terminal"))
            {
                HashMap terminalMap = new HashMap();
                // The blank placeholder shifts values by one column: parameters a=1 and b=2 give
                // the row "", "1", "2".
                tmpRowArray.add("");
                PDocument.P[] tmpP = tmpO.getPl().getPArray();
                for (PDocument.P aTmpP : tmpP)
                {
                    String key = aTmpP.getName();
                    XmlCursor xmlCursor = aTmpP.newCursor();
                    String value = xmlCursor.getTextValue();
                    terminalMap.put(key,value);
                    tmpRowArray.add(value);
                }
                terminalRowList.add((Vector) tmpRowArray);
                railTerminalsVectorHash.add(terminalMap);
            }
            if(tmpO.getType().equals("wi.rail"))
            {
                createRailMap(tmpO);
            }

            if(tmpO.getType().equals("wi.endClamp"))
            {
                createEndClampMap(tmpO);
            }

            if(tmpO.getType().equals("wi.markings"))
            {
                createMarkingMap(tmpO);
            }
        }
        eplanMapping.setTerminalRowList(terminalRowList);
    }

     private void addTerminal2VectorHash(HashMap term)
     {
        this.railTerminalsVectorHash.add(term);
    }


    /**
     * Every wi.rail item writes into the one railMap, so a later rail overwrites earlier values
     * with the same key, and the map is passed to the EplanMapping again each time.
     */
    private void createRailMap(ODocument.O tmpO)
    {
        PDocument.P[] tmpP = tmpO.getPl().getPArray();
                for (PDocument.P aTmpP : tmpP)
                {
                    String key = aTmpP.getName();
                    XmlCursor xmlCursor = aTmpP.newCursor();
                    String value = xmlCursor.getTextValue();
                    railMap.put(key, value);
                }
        eplanMapping.setRailMap(getRailMap());
        // Candidate rail items are generated only when an articleNumber parameter is present.
        if(railMap.get("articleNumber") != null)
        {
            eplanMapping.genPossibleSchieneItems((String)railMap.get("articleNumber"));
        }


    }

    private void createEndClampMap(ODocument.O tmpO)
    {
        PDocument.P[] tmpP = tmpO.getPl().getPArray();
        // Defaults to the left slot: a clamp whose position is missing or is neither "left" nor
        // "right" is stored at index 0, replacing any clamp already there.
        int right_left = 0;
        System.out.println("Found an end clamp");

        HashMap endClampHashMap = new HashMap();

        for (PDocument.P aTmpP : tmpP)
        {
                    String key = aTmpP.getName();
                    XmlCursor xmlCursor = aTmpP.newCursor();
                    String value = xmlCursor.getTextValue();
                    System.out.println("EplanMappingReader: read endclamp " + key + value);
                    endClampHashMap.put(key, value);
                    if(key.equals("position"))
                    {
                        System.out.println("Found a position");
                        if(aTmpP.newCursor().getTextValue().equals("left"))
                        {
                            right_left = 0;
                            System.out.println("Found the left end clamp");
                        }
                        else if(aTmpP.newCursor().getTextValue().equals("right"))
                        {
                            right_left = 1;
                            System.out.println("Found the right end clamp");
                        }
                    }
        }

        // A second clamp for the same side replaces the first. The whole two-slot array is passed
        // on, so the other slot may still be null.
        this.endClamps[right_left] = endClampHashMap;
        eplanMapping.setEndClamp(getEndClamps());
    }

    /**
     * As with the rail map, entries from several wi.markings items accumulate in one map under
     * their parameter names, and later ones win.
     */
    private void createMarkingMap(ODocument.O tmpO)
    {
        PDocument.P[] tmpP = tmpO.getPl().getPArray();
        for (PDocument.P aTmpP : tmpP)
        {
            String key = aTmpP.getName();
            XmlCursor xmlCursor = aTmpP.newCursor();
            String value = xmlCursor.getTextValue();
            markingsMap.put(key, value);
        }
        eplanMapping.setMarkingMap(markingsMap);
    }


    /**
     * Diese Funktion gibt das passende wieplan terminal, welches dem aktuellen Eplan Objekt zugeordnet ist
     */
    public HashMap getCorrespondingWieplanObject(noNamespace.ODocument.O eplanObject)
    {
        // Collects the Eplan object's parameters by name, then walks the wi.terminal items. An
        // equal, non-empty wi.articleNumber returns that item at once; otherwise each item is
        // scored and a copy of the highest scorer is returned, or null when no item scores above
        // zero. Either result carries the Eplan object's name under "marking".
        Object key = null;
        HashMap tmpEplanMap = null;
        HashMap mappingHash = null;
        HashMap bestMappingHash = null;
        int matchingCount = 0;
        String isUsed = "false";
        noNamespace.PDocument.P[] tmpP = null;
        noNamespace.PDocument.P aTmpP = null;
        tmpP = eplanObject.getPl().getPArray();
        String eplanObjSymbolType = eplanObject.getName();
        String tmpEplanMapKey = null;
        // hole erstmal alle wieplan parameter
        tmpEplanMap = new HashMap();

            for (noNamespace.PDocument.P aTmpP1 : tmpP) {
                tmpEplanMapKey = aTmpP1.getName();
                tmpEplanMap.put(tmpEplanMapKey, aTmpP1.newCursor().getTextValue());
            }

        // The article-number check runs per item before scoring, so a match on a later item ends
        // the search even after earlier items were scored.
        for (ItemDocument.Item item : items)
        {
            int tempMatchingCount = 0;
            ODocument.O tmpO = item.getOArray(0);

            if (tmpO.getType().equals("wi.terminal"))
            {
                PDocument.P[] tmpMappingP = tmpO.getPl().getPArray();
                mappingHash = new HashMap();
                for (PDocument.P aTmpP1 : tmpMappingP) {
                    key = aTmpP1.getName();
                    mappingHash.put(key, aTmpP1.newCursor().getTextValue());
                }


                /**
                 * Erkennung des passenden Objekts
                 * 1) Zuerst Prüfung, ob die Artikelnummer verwendet werden kann
                 *
                 * */

                String eplanArticleNr = (String)tmpEplanMap.get("wi.articleNumber");
                System.out.println("The eplanUserNr is " + eplanArticleNr );
                String mappingArticleNr = (String)mappingHash.get("wi.articleNumber");
                System.out.println("The mappingArtNr is " + mappingArticleNr);
                if (eplanArticleNr != null && eplanArticleNr.equals(mappingArticleNr) && !eplanArticleNr.equals(""))
                {
                    mappingHash.put("marking", eplanObjSymbolType);
                    System.out.println("eplanUserNr is found don't look for other objects");
                    return mappingHash;
                }


                // maxWireSection and comment each add one when present and equal on both sides,
                // and symbolType must match or the score drops to 0. With symbolType matched, an
                // equal level adds one, a missing Eplan level counts as level "0", and any other
                // level mismatch resets the score to 0. Example: symbolType and comment match,
                // Eplan level absent, mapping level "0" gives a score of 3 out of a maximum of 4.
                if(compareHash(tmpEplanMap,mappingHash,"wi.maxWireSection"))
                {
                    tempMatchingCount += 1;
                    System.out.println("wi.maxWireSection matches." + " Temp matching count is " + tempMatchingCount +"matchingCount is " + matchingCount);
                }
                if(compareHash(tmpEplanMap,mappingHash,"wi.comment"))
                {
                    tempMatchingCount += 1;
                    System.out.println("wi.comment matches." + " Temp matching count is " + tempMatchingCount +"matchingCount is " + matchingCount);
                }
                if(compareHash(tmpEplanMap,mappingHash,"wi.symbolType"))
                {
                    tempMatchingCount += 1;
                    System.out.println("wi.symbolType matches." + " Temp matching count is " + tempMatchingCount +"matchingCount is " + matchingCount);
                    if(compareHash(tmpEplanMap,mappingHash,"wi.level"))
                    {
                        tempMatchingCount += 1;
                        System.out.println("wi.level matches." + " Temp matching count is " + tempMatchingCount +"matchingCount is " + matchingCount);
                    }
                    else if(tmpEplanMap.get("wi.level")== null)
                    {
                        System.out.println("eplanLevel is null");
                        System.out.println("mappingLevel is " + mappingHash.get("wi.level"));
                        // Wenn eplanLevel nicht gesetzt, dann gehe davon aus das die Ebene 0 gemeint ist
                        if(((String)mappingHash.get("wi.level")).equals("0"))
                            tempMatchingCount +=1;
                        else
                            tempMatchingCount = 0;
                    }
                   else
                        tempMatchingCount = 0;
                }
                else
                    tempMatchingCount = 0;

                // The comparison is strictly greater, so on a tie the earliest item keeps the
                // lead. "marking" is put before the clone, so the saved copy carries it.
                if (tempMatchingCount > matchingCount)
                {
                    // das Objekt, welches am besten passt hat am meisten Übereinstimmungen
                    mappingHash.put("marking", eplanObjSymbolType);
                    bestMappingHash = (HashMap) mappingHash.clone();
                    matchingCount = tempMatchingCount;
                    System.out.println("mappingHash is cloned");
                }

            }
        }
        return bestMappingHash;
    }




    /**
     * True only when the attribute is present in both maps and equal as strings; absence on either
     * side counts as a mismatch, and "2.5" against "2.50" also fails.
     */
    private boolean compareHash(HashMap eplanHash,HashMap mappingHash, String xmlAttribute)
    {
        boolean identical = false;
        String eplanAttribute = (String) eplanHash.get(xmlAttribute);
        String mappingAttribute = (String) mappingHash.get(xmlAttribute);
        if (((eplanAttribute != null) && (mappingAttribute != null)))
            if (eplanAttribute.equals(mappingAttribute))
            {
                identical = true;
            }

        return identical;
    }

    public Vector getRows()
    {
        return terminalRowList;
    }

    public CfgDocument getCfgDoc()
    {
        return cfgDoc;
    }

    public void setCfgDoc(CfgDocument cfgDoc)
    {
        this.cfgDoc = cfgDoc;
    }

    public HashMap getRailMap()
    {
        return railMap;
    }

    public void setRailMap(HashMap railMap)
    {
        this.railMap = railMap;
    }


    public HashMap getMarkingsMap()
    {
        return markingsMap;
    }

    public void setMarkingsMap(HashMap markingsMap)
    {
        this.markingsMap = markingsMap;
    }

    public HashMap[] getEndClamps()
    {
        return endClamps;
    }

    public void setEndClamps(HashMap[] endClamps)
    {
        this.endClamps = endClamps;
    }

    public Vector<HashMap> getRailTerminalsVectorHash()
    {
        return railTerminalsVectorHash;
    }
}
