/*
 * Holds the data of one item placed on a rail, with its kind given by the int constants stored in
 * objectType. The data covers article numbers kept in step through Crossref, physical size,
 * drawing position in both int and double form, EPLAN export properties and a list of Beschriftung
 * labels. The label methods are not pure data: adding, replacing or removing a label also changes
 * the current project's Warenkorb through WndManager and redraws the rail view, so they need a
 * current project and project GUI. copy builds a new object of the runtime class and re-adds its
 * labels through that same path, while copyEplanPropsFrom transfers the EPLAN fields separately.
 */
import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.util.Vector;

import noNamespace.RlDocument;

/**
 * SchienenObjekt ist die Basisklasse für alle Objekte auf einer Schiene
 * Über die getObjectType()-Methode wird zwischen Klemme, Trennwand, Abschlussplatte und Freiraum,
 * Schienenhalter und Zubehör unterschieden
 * 
 */
public class SchienenObjekt implements Serializable
{
  /**
   * Values for objectType; a new object defaults to KLEMME.
   */
  public static final int KLEMME = 0;
  public static final int TRENNWAND = 1;
  public static final int ABSCHLUSSPLATTE = 2;
  public static final int FREIRAUM = 3;
  public static final int SCHIENENHALTER = 4;
  public static final int ZUBEHOER = 5;
  public static final int ZWISCHENPLATTE = 6;
  public static final int CUSTOM = 7;
  public static final int BUCHSENSTECKER = 8;

  /**
   * setBestellnummer and setArtikelNr give bestellnummer and wieplanArtikelNr the same value;
   * setWieplanArtikelNr changes only the latter.
   */
  protected String bestellnummer = "";
  protected String wieplanArtikelNr = "";
  protected String kundenArtikelNr = "";
  private String bezeichnung = "";
  private String typ = "";
  private String farbe = "";
  private String image = "";
  private String gehaeuse = "";
  private float breite = 0f;
  private float hoehe = 0f;
  private int vpe = 1;
  private float offset = 0f;
  private boolean gedreht = false;
  private String terminalGroup = null;

  private String eplanObjectName = "";
  private String eplanComment = "";
  private String eplanLevel = "0";
  private String eplanMaxWireSection = "0";
  private String eplanSymbolType = "";
  private String eplanDbObjId = "";
  /**
   * Starts as null, unlike the other EPLAN strings, which start empty or as "0".
   */
  private String eplanObjectId = null;
  private String eplanArticleNumber = "";
  /**
   * Written only by assignEplanRl, which stores a newly built Rl.
   */
  private RlDocument.Rl eplanRl = null;
  
  // wird eigentlich nur in der Ansicht gebraucht um mehrere SchienenObjekte zu Klemme zu verbinden
  private int conjunctionId = 0;

  // graphik werte
  private int imageWidth = 0;
  private int imageHeight = 0;
  private int imageX = 0;
  private int imageY = 0;

  // double werte fuer vector, um ungenauigkeitsfehler zu vermeiden
  private double imageWidthD  = 0.0;
  private double imageHeightD = 0.0;
  private double imageXD = 0.0;
  private double imageYD = 0.0;

  private int objectType = KLEMME;

  private boolean selected = false;

  // Handling der verbundenen Beschriftungsschilder
  private SchienenObjekt boundObject = null;
  private boolean slaveObject = false;

  // wenn gesetzt, definiert es eine klemme über mehrere ebenen
  // bestehend aus
  // 0: leer
  // 1: x-1  (links)
  // 2: x    
  // 3: x+1  (rechts)
  private Vector<SchienenObjekt> multiLevelTerminal = null;
  

  /**
   * Needed by copy, which creates instances through newInstance.
   */
  public SchienenObjekt ()
  {
  }

  public SchienenObjekt (int type)
  {
    objectType = type;
  }

  /**
   * Also makes the wieplan number equal to nr; the customer number is not updated.
   */
  public void setBestellnummer (String nr)
  {
    bestellnummer = nr;
    wieplanArtikelNr = bestellnummer;
  }

  public void setWieplanArtikelNr (String nr)
  {
    wieplanArtikelNr = nr;
  }

  public void setKundenArtikelNr (String nr)
  {
    kundenArtikelNr = nr;
  }

  public void setBezeichnung (String name)
  {
    bezeichnung = name;
  }

  public void setTyp (String t)
  {
    typ = t;
  }

  public void setFarbe (String c)
  {
    farbe = c;
  }

  public void setImage (String im)
  {
    image = im;
  }

  public void setGehaeuse (String gh)
  {
    gehaeuse = gh;
  }

  public void setBreite (float b)
  {
    breite = b;
  }

  public void setBreite (int b)
  {
    breite = (float)b;
  }


  public void setHoehe (float h)
  {
    hoehe = h;
  }

  public void setVpe (int v)
  {
    vpe = v;
  }

  public void setOffset (float o)
  {
    offset = o;
  }

  public void setGedreht (boolean d)
  {
    gedreht = d;
  }

  public void setTerminalGroup (String tg)
  {
    terminalGroup = tg;
  }

  public void setImageWidthD  (double w)
  {
    imageWidthD = w;
  }

  public void setImageHeightD (double h)
  {
    imageHeightD = h;
  }

  public void setImageXD (double x)
  {
    imageXD = x;
  }

  public void setImageYD (double y)
  {
    imageYD = y;
  }

  public void setImageWidth (int w)
  {
    imageWidth = w;
  }

  public void setImageHeight (int h)
  {
    imageHeight = h;
  }

  public void setImageX (int x)
  {
    imageX = x;
  }

  public void setImageY (int y)
  {
    imageY = y;
  }

  public void setObjectType (int t)
  {
    objectType = t;
  }

  public void setSelected (boolean s)
  {
    selected = s;
  }

  public void setBoundObject (SchienenObjekt b)
  {
    boundObject = b;
  }

  public void setSlaveObject (boolean s)
  {
    slaveObject = s;
  }

  public String getBestellnummer ()
  {
    return bestellnummer;
  }

  public String getWieplanArtikelNr ()
  {
    return wieplanArtikelNr;
  }

  public String getKundenArtikelNr ()
  {
    return kundenArtikelNr;
  }

  public String getBezeichnung ()
  {
    return bezeichnung;
  }

  public String getTyp ()
  {
    return typ;
  }

  public String getFarbe ()
  {
    return farbe;
  }

  public String getImage ()
  {
    return image;
  }

  public String getGehaeuse ()
  {
    return gehaeuse;
  }

  public float getBreite ()
  {
    return breite;
  }

  public float getHoehe ()
  {
    return hoehe;
  }

  public int getVpe ()
  {
    return vpe;
  }

  public float getOffset ()
  {
    return offset;
  }

  public boolean getGedreht ()
  {
    return gedreht;
  }

  public String getTerminalGroup ()
  {
    return terminalGroup;
  }

  public double getImageWidthD  ()
  {
    return imageWidthD;
  }

  public double getImageHeightD ()
  {
    return imageHeightD;
  }

  public double getImageXD ()
  {
    return imageXD;
  }

  public double getImageYD ()
  {
    return imageYD;
  }

  public int getImageWidth ()
  {
    return imageWidth;
  }

  public int getImageHeight ()
  {
    return imageHeight;
  }

  public int getImageX ()
  {
    return imageX;
  }

  public int getImageY ()
  {
    return imageY;
  }

  public int getObjectType ()
  {
    return objectType;
  }

  public boolean getSelected ()
  {
    return selected;
  }

  public SchienenObjekt getBoundObject ()
  {
    return boundObject;
  }

  public boolean getSlaveObject ()
  {
    return slaveObject;
  }


  /**
   * If Crossref.isUserID accepts nr, only the wieplan number is looked up from it ("" if unknown)
   * and kundenArtikelNr keeps its previous value. Otherwise nr is the wieplan number and the
   * customer number is looked up, cleared when missing or equal to it. Both branches end with
   * bestellnummer equal to the wieplan number.
   */
  public void setArtikelNr (String nr)
  {
    if (Crossref.isUserID(nr))
    {
      wieplanArtikelNr = Crossref.getWieProductID(nr);
      if (wieplanArtikelNr == null)
        wieplanArtikelNr = "";

      bestellnummer = wieplanArtikelNr;
    }
    else
    {
      wieplanArtikelNr = nr;
      kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
      if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
        kundenArtikelNr = "";

      bestellnummer = wieplanArtikelNr;
    }
  }

  /**
   * Returns the wieplan number in every display mode; holArtikelNr is the method that switches to
   * customer numbers.
   */
  public String getArtikelNr ()
  {
    return wieplanArtikelNr;
  }

  /**
   * eplanRl is copied only when present, because assignEplanRl dereferences its argument; a null
   * Rl on ob leaves this object's Rl as it was. The same holds for multiLevelTerminal, which is
   * shared by reference, so both objects then hold the same Vector.
   */
  public void copyEplanPropsFrom (SchienenObjekt ob)
  {
    assignEplanComment     (ob.getEplanComment());
    assignEplanDbObjId     (ob.getEplanDbObjId());
    assignEplanLevel       (ob.getEplanLevel());
    assignEplanMaxWireSection (ob.getEplanMaxWireSection());
    assignEplanObjectId    (ob.getEplanObjectId());
    assignEplanObjectName  (ob.getEplanObjectName());
    assignEplanArticleNumber (ob.getEplanArticleNumber());
    if (ob.getEplanRl() != null)
      assignEplanRl          (ob.getEplanRl());
    if (ob.getMultiLevelTerminal() != null)
      setMultiLevelTerminal(ob.getMultiLevelTerminal());
    assignEplanSymbolType  (ob.getEplanSymbolType());
  }

  public boolean isSelected ()
  {
    return selected;
  }

  /**
   * Decided only from wieplanArtikelNr: either of two prefixes or one exact value.
   */
  public boolean isEndklammer ()
  {
    return wieplanArtikelNr.startsWith("69") ||
           wieplanArtikelNr.startsWith("Z5")  ||
           wieplanArtikelNr.equals("Z1.108.8453.0");
  }

  /**
   * Uses the runtime class, so a subclass copy keeps its type but needs a no-argument constructor
   * that newInstance can reach. On failure the stack trace is printed and null is returned, so
   * callers must check.
   */
  public SchienenObjekt copy ()
  {
    SchienenObjekt ob = null;

    try
    {
      ob = this.getClass().newInstance();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    }

    ob.setObjectType(getObjectType());
    // Goes through setArtikelNr, so the wieplan and customer numbers are derived again from
    // bestellnummer through Crossref instead of being copied.
    ob.setArtikelNr(getBestellnummer());
    ob.setBezeichnung(getBezeichnung());
    ob.setTyp(getTyp());
    ob.setFarbe(getFarbe());
    ob.setImage(getImage());
    ob.setGehaeuse(getGehaeuse());
    ob.setBreite(getBreite());
    ob.setHoehe(getHoehe());
    ob.setVpe(getVpe());
    ob.setOffset(getOffset());
    ob.setImageWidth(getImageWidth());
    ob.setImageHeight(getImageHeight());
    ob.setImageX(getImageX());
    ob.setImageY(getImageY());
    // The copy starts unselected; EPLAN properties, bound object, slave flag, conjunctionId and
    // the double image values are not set here.
    ob.setSelected(false);
    ob.setGedreht(getGedreht());
    //TODO: verbundene objekte?!?
    if (hasBeschriftung())
    {
      // Each label is copied and passed through addBeschriftung, so copying also adds that label's
      // article to the current Warenkorb and refreshes the rail view.
      for (int i = 0; i < beschriftungen.size(); i++)
        ob.addBeschriftung(((Beschriftung)beschriftungen.elementAt(i)).copy());
    }

    return ob;
  }


  /**
   * hardcode hack
   *
   */
  public int getAnzBeschriftung ()
  {
    // Returns 1 only for this one exact wieplan number, 0 for every other.
    if (getWieplanArtikelNr().equals("Z1.108.8453.0"))
      return 1;
    else
      return 0;
  }


  public String getEplanObjectName ()
  {
    return eplanObjectName;
  }

  public String getEplanComment ()
  {
    return eplanComment;
  }

  public String getEplanLevel ()
  {
    return eplanLevel;
  }

  public String getEplanMaxWireSection ()
  {
    return eplanMaxWireSection;
  }

  public String getEplanSymbolType ()
  {
    return eplanSymbolType;
  }

  public String getEplanDbObjId ()
  {
    return eplanDbObjId;
  }

  public String getEplanObjectId ()
  {
    return eplanObjectId;
  }

  public void assignEplanObjectName (String val)
  {
    eplanObjectName = val;
  }

  public void assignEplanComment (String val)
  {
    eplanComment = val;
  }

  public void assignEplanLevel (String val)
  {
    eplanLevel = val;
  }

  public void assignEplanMaxWireSection (String maxWireSection)
  {
    eplanMaxWireSection = maxWireSection;
  }

  public void assignEplanSymbolType (String val)
  {
    eplanSymbolType = val;
  }

  public void assignEplanDbObjId (String val)
  {
    eplanDbObjId = val;
  }

  public void assignEplanObjectId (String val)
  {
    eplanObjectId = val;
  }

  public RlDocument.Rl getEplanRl ()
  {
    return eplanRl;
  }

  public void assignEplanRl (RlDocument.Rl value)
  {
    // Stores a new Rl filled with value's R array rather than value itself; value must not be
    // null.
    eplanRl = RlDocument.Rl.Factory.newInstance();
    eplanRl.setRArray(value.getRArray());
  }

  public int getConjunctionId ()
  {
    return conjunctionId;
  }

  public void setConjunctionId (int value)
  {
    conjunctionId = value;
  }

	public String getEplanArticleNumber () {
		return eplanArticleNumber;
	}

	public void assignEplanArticleNumber (String eplanArticleNumber) {
		this.eplanArticleNumber = eplanArticleNumber;
	}

  public Vector<SchienenObjekt> getMultiLevelTerminal ()
  {
    return multiLevelTerminal;
  }

  public void setMultiLevelTerminal (Vector<SchienenObjekt> value)
  {
    multiLevelTerminal = value;
  }


  /**
   * Same choice as in getArtikelNr of SammelSchiene. With customer display on, an empty customer
   * number is looked up and cached. Example: wieplan "B" with no mapping leaves it "" and returns
   * "B", repeating the lookup on each call.
   */
  public String holArtikelNr ()
  {
    if (MainGUI.showCustomerArticles())
    {
      if (kundenArtikelNr.equals(""))
      {
        kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
        if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
        {
          kundenArtikelNr = "";
          return wieplanArtikelNr;
        }
        return kundenArtikelNr;
      }
      return kundenArtikelNr;
    }

    return wieplanArtikelNr;
  }


  /***************** Beschriftung Handling ***************/
  private Vector<Beschriftung> beschriftungen = new Vector<Beschriftung>();

  /**
   * Hier wird eine Beschriftung hinzugefügt/überschrieben
   * bestehende Beschriftung (an der i.d.R. gleichen Position wird entfernt)
   * wenn Text != "" wird die Beschriftung dem Warenkorb hinzugefügt,
   * ansonsten entfernt
   * 
   */
  public void addBeschriftung (Beschriftung b)
  {
    // Each label sharing b's position index is dropped and its article removed from the current
    // Warenkorb before b is considered. Example: b at index 2 with text "" removes the old index-2
    // label and adds nothing, which is how a label is cleared.
    Beschriftung bs = null;
		for (int i = 0; i < beschriftungen.size(); i++)
		{
			bs = beschriftungen.elementAt(i);
      if (bs.getPosIndex() == b.getPosIndex())
      {
        beschriftungen.remove(bs);
        WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(bs.getWieplanArtikelNr());
      }
		}

    if (!b.getText().equals(""))
    {
      beschriftungen.add(b);
      // A label without a wieplan number is still kept but adds no cart entry; otherwise the
      // article is added with the literal "BezSchild", 1 and the label's vpe.
      if (b.getWieplanArtikelNr() != null)
        WndManager.getCurrentProjekt().getCurrentWarenkorb().addArtikel(
          b.getWieplanArtikelNr(),
          b.getTyp(),
          "BezSchild",
          1,
          b.getVpe());
    }

    // die Schienenansicht direkt aktualisieren
    WndManager.getCurrentProjektGUI().updateSchieneView();
  }

  /**
   * liefert die Beschriftung an der Position pos,
   * ansonsten eine neue, leere Beschriftung
   */
  public Beschriftung getBeschriftung (int pos)
  {
    // Returns the first label whose position index equals pos. The result is never null: a miss
    // returns a new empty Beschriftung that is not stored, so changes to it are kept only if it is
    // passed to addBeschriftung.
    Beschriftung b = null;
		for (int i = 0; i < beschriftungen.size(); i++)
		{
			b = (Beschriftung)beschriftungen.elementAt(i);
			if (b.getPosIndex() == pos)
        return b;
		}

    return new Beschriftung();
  }
  
  public int getBeschriftungCount ()
  {
    return beschriftungen.size();
  }

  public void removeBeschriftungen ()
  {
    // Each label's article is removed from the current Warenkorb before the list is cleared, then
    // the rail view is redrawn.
    Beschriftung b = null;
		for (int i = 0; i < beschriftungen.size(); i++)
		{
      b = beschriftungen.elementAt(i);
      WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(b.getWieplanArtikelNr());
		}

    beschriftungen.clear();

    WndManager.getCurrentProjektGUI().updateSchieneView();    
  }

  public void setBeschriftungen (Vector b)
  {
    // Stores the given Vector itself, so the caller and this object share one list; no Warenkorb
    // entries are added or removed.
    beschriftungen = b;
  }

  public Vector getBeschriftungen ()
  {
    return beschriftungen;
  }

  public boolean hasBeschriftung ()
  {
    // True when at least one label exists.
    return beschriftungen.size() == 0 ? false : true;
  }
}
