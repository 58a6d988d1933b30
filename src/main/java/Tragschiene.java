/*
 * Models one mounting rail: an ordered Vector of rail objects, the spans laid over them (Bruecke,
 * Lel, connector groups, collector rails), a hole pattern, order data and length settings. Spans
 * store their first and last objects, and every span query turns these back into positions with
 * getIndexOf, so positions in objects act as the shared coordinate system. Each add or remove
 * keeps three things in step: the object or span list, the project basket looked up by the rail's
 * name through WndManager, and the current rail view. Database lookups through MainGUI.WieDB
 * decide which separators, Endklammer, jumper points and collector rails fit a terminal.
 * safelyDeleteObjects must clear spans before removing objects, because spans are found by
 * position.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.objects.RailCut;
import com.selsavik.wieplan.objects.RailCutPreset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Logger;

public class Tragschiene implements Serializable
{
	
	private static final Logger LOG = Logger.getLogger(Tragschiene.class.getName());

	/**
	 * Kept equal to wieplanArtikelNr by setBestellnummer and setArtikelNr; setWieplanArtikelNr
	 * changes only the latter, which is why copy leaves this empty.
	 */
	private String bestellnummer    = "";
	private String wieplanArtikelNr = "";
	/**
	 * An empty string means no customer number is known yet; getArtikelNr then retries the
	 * cross-reference lookup and caches a hit here.
	 */
	private String kundenArtikelNr  = "";
	private String typ          = "";
	private String form         = "";
	private String name         = "";
	private String bemerkung    = "";

	
	private int vpe=1;
	
	/**
	 * Compared with the sum of the objects' getBreite values. A value of 0 with autoRailLength off
	 * means no fixed length, and getLaenge_ then reports the objects' total width instead.
	 */
	private double laenge		= 0;
	/**
	 * getHoehe derives the height from form and does not read this field.
	 */
	private int hoehe			= 0;
	/**
	 * aufreih and ueberstand are taken off the length to get the usable space in addObjekt and
	 * exchangeObject, and are added back when an automatic length is set.
	 */
	private int aufreih			= 0;
	private int ueberstand		= 0;
	private float schlitzHoehe	= 0;
	private float schlitzLaenge	= 0;
	
	/**
	 * Hole pattern defaults; copy transfers them together with a clone of lochung.
	 */
	private float lochAbstand  = 25.0f;
	private float lochLaenge   = 12.0f;
	private float lochDurchmesser = 4.0f;
	
	private float topIndent = 5.0f;
	private float bottomIndent = 5.0f;
	
	private float holeDiffLeft = 0;
	
	/**
	 * Ordered rail contents. Span methods compare positions in this Vector, so inserting or
	 * removing an object shifts every span lookup that comes after it.
	 */
	private Vector objects = new Vector();
    /**
     * LochData entries; addLoch keeps at most one entry per equal value, and getLochIterator
     * re-sorts this Vector in place.
     */
    private Vector lochung = new Vector();
    
    /**
     * Each Bruecke and Lel names its first and last object and a position index on the terminals
     * it crosses.
     */
    private Vector bruecken = new Vector();
    private Vector lels = new Vector();

    /**
     * FasisConSteckerGroup entries; addSteckerGroup and removeSteckerGroup update their basket
     * lines along with this list.
     */
    private Vector steckerGruppen = new Vector();

    /**
     * SammelSchiene entries; each covers the objects from its first to its last object, both ends
     * included.
     */
    private Vector sammelSchienen = new Vector();
    
	private Vector drawingLabels = new Vector();
	private Vector drawingLabelConnections = new Vector();
    
	/**
	 * Values for alignment, which defaults to ALIGN_LEFT.
	 */
	public final static int ALIGN_LEFT = 1;
	public final static int ALIGN_CENTER = 2;
	public final static int ALIGN_RIGHT = 3;
    
	private boolean gelocht     = false;
	private boolean custom      = false;
	private int alignment 		= ALIGN_LEFT;
	
	public final static int RAIL_LENGTH_CORRECTION = 2;
	
	// Nachfrage, ob die Schienenlaenge automatisch angepasst werden soll
	private boolean showRailLengthDlg = true;
	
	/**
	 * When true, addObjekt, exchangeObject and removeObject resize laenge to fit the objects, and
	 * getLaenge_ returns laenge even when it is 0.
	 */
	private boolean autoRailLength = false;

	public boolean askRailLength = false;
	public boolean askEndclamp   = false;

	/**
	 * Order quantity kept as text, defaulting to "1".
	 */
	private String bestellAnzahl = "1";
	private String bestellBemerkung = "";
	/**
	 * Holds the localized text rather than a key; isMontiert compares against the same lookup.
	 */
	private String bestellArt = Language.getTextItem("Montiert");
	
	/**
	 * Empty until assignDbObjId is called.
	 */
	private String dbObjId = "";
    private String eplanRailId = "";
	
	/**
	 * Lifts the cap of 2000 on the total object width checked by addObjekt and exchangeObject.
	 */
	private boolean ignoreMaxLength = false;

        private RailCutPreset railCutPreset;
        /**
         * Has no initializer, so railCuts is null until setRailCuts is called, unlike the other
         * collections.
         */
        private Vector<RailCut> railCuts;
        
	public String getDbObjId()
	{
		return this.dbObjId;
	}
    
    public void assignDbObjId(String dbObjId)
    {
    	this.dbObjId = dbObjId;
    }

    public void assignEplanRailId(String eplanRailId) {
        this.eplanRailId = eplanRailId;
    }

    public String getEplanRailId() {
        return this.eplanRailId;
    }

        public RailCutPreset getRailCutPreset() {
            return railCutPreset;
        }

        public void setRailCutPreset(RailCutPreset railCutPreset) {
            this.railCutPreset = railCutPreset;
        }
        
        public Vector<RailCut> getRailCuts() {
            return railCuts;
        }

        public void setRailCuts(Vector<RailCut> railCuts) {
            this.railCuts = railCuts;
        }
        
	/************************************************************
	 * 
	 * Konstruktoren
	 * 
	 ***********************************************************/
	
	public Tragschiene()
	{
		
	}
	
	/************************************************************
	 * 
	 * Setter
	 * 
	 ***********************************************************/
	
	public void setBestellnummer(String data)
	{
		// Setzt Bestellnummer und Wieplan-Artikelnummer gleichzeitig
		bestellnummer = data;
		wieplanArtikelNr = data;
	}
        
        public void setWieplanArtikelNr(String data)
	{
		wieplanArtikelNr = data;
	}
	
	public void setKundenArtikelNr(String data)
	{
		kundenArtikelNr = data;
	}
	
	public void setTyp(String data)
	{
		typ = data;
	}
	
	public void setForm(String data)
	{
		form = data;
	}
	
	public void setName(String data)
	{
		name = data;
	}
	
	public void setBemerkung(String data)
	{
		bemerkung = data;
	}
        
        public void setVpe(int data)
        {
                vpe = data;
        }
	
	public void setLaenge(int data)
	{
		// Widens to double and delegates, so both overloads store the same field.
		setLaenge((double) data);
	}
	
	public void setLaenge(double data)
	{
		laenge = data;
	}
	
	public void setHoehe(int data)
	{
		hoehe = data;
	}
	
	public void setAufreih(int data)
	{
		aufreih = data;
	}
	
	public void setUeberstand(int data)
	{
		ueberstand = data;
	}
	
	public void setSchlitzHoehe(float data)
	{
		schlitzHoehe = data;
	}
	
	public void setSchlitzLaenge(float data)
	{
		schlitzLaenge = data;
	}
	
	public void setHoleDiffLeft(float data)
	{
		holeDiffLeft = data;
	}
	
	public void setGelocht(boolean data)
	{
		gelocht = data;
	}
	
	public void setCustom(boolean data)
	{
		custom = data;
	}
	
	public void setAlignment(int data)
	{
		alignment = data;
	}
	
	public void setObjects(Vector data)
	{
		objects = data;
	}
	
	public void setBruecken(Vector data)
	{
		bruecken = data;
	}
	
	public void setLels(Vector data)
	{
		lels = data;
	}
	
	public void setSteckerGruppen(Vector data)
	{
		steckerGruppen = data;
	}
	
	public void setSammelSchienen(Vector data)
	{
		sammelSchienen = data;
	}
	
	public void setLochung(Vector data)
	{
		lochung = data;
	}
	
	public void setDrawingLabels(Vector data)
	{
		drawingLabels = data;
	}
	
	public void setDrawingLabelConnections(Vector data)
	{
		drawingLabelConnections = data;
	}
	
	public void setBestellArt(String data)
	{
	    bestellArt = data;
	}

	public void setBestellAnzahl(String data)
	{
	    bestellAnzahl = data;
	}

	public void setBestellBemerkung(String data)
	{
	    bestellBemerkung = data;
	}
	
	public void setIgnoreMaxLength(boolean data)
	{
		ignoreMaxLength = data;
	}
	
	/************************************************************
	 * 
	 * Getter
	 * 
	 ***********************************************************/
        
        public Vector getSteckerGruppen()
	{
		return steckerGruppen;
	}
	
	public String getBestellnummer()
	{
		return bestellnummer;
	}
        
        public String getWieplanArtikelNr()
	{
		return wieplanArtikelNr;
	}
	
	public String getKundenArtikelNr()
	{
            return kundenArtikelNr;
	}
	
	public String getTyp()
	{
		return typ;
	}
	
	public String getForm()
	{
		return form;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getBemerkung()
	{
		return bemerkung;
	}
        
        public int getVpe()
	{
		return vpe;
	}
	
	public double getLaenge()
	{
		return laenge;
	}
	
	/**
	 * Maps the three known forms to their heights; any other form, including the empty default,
	 * gives 35. Example: form "TS 15" returns 15, form "" returns 35.
	 */
	public int getHoehe()
	{
		if(form.equals("TS 35"))
		{
			return 35;
		}
		else
		if(form.equals("TS 32"))
		{
			return 32;
		}
		else
		if(form.equals("TS 15"))
		{
			return 15;
		}
		else return 35;
	}
	
	public int getAufreih()
	{
		return aufreih;
	}
	
	public int getUeberstand()
	{
		return ueberstand;
	}
	
	public float getSchlitzHoehe()
	{
		return schlitzHoehe;
	}
	
	public float getSchlitzLaenge()
	{
		return schlitzLaenge;
	}
	
	public float getHoleDiffLeft()
	{
		return holeDiffLeft;
	}
	
	public boolean isGelocht()
	{
		return gelocht;
	}
	
	public boolean isCustom()
	{
		return custom;
	}
	
	public int getAlignment()
	{
		return alignment;
	}
	
	public Vector getObjects()
	{
		return objects;
	}
	
	public Vector getBruecken()
	{
		return bruecken;
	}
	
	public Vector getLels()
	{
		return lels;
	}
	
	public Vector getSammelSchienen()
	{
		return sammelSchienen;
	}
	
	public Vector getLochung()
	{
		return lochung;
	}
	
	public Vector getDrawingLabels()
	{
		return drawingLabels;
	}
	
	public Vector getDrawingLabelConnections()
	{
		return drawingLabelConnections;
	}

	/************************************************************
	 * 
	 * Weitere Setter/Getter
	 * 
	 ***********************************************************/
	
	public float getLochAbstand()
	{
		return lochAbstand;
	}
	
	public void setLochAbstand(float lochAbstand)
	{
		this.lochAbstand = lochAbstand;
	}
	
	public float getLochLaenge()
	{
		return lochLaenge;
	}
	
	public void setLochLaenge(float lochLaenge)
	{
		this.lochLaenge = lochLaenge;
	}
	
	public float getLochDurchmesser()
	{
		return lochDurchmesser;
	}
	
	public void setLochDurchmesser(float lochDurchmesser)
	{
		this.lochDurchmesser = lochDurchmesser;
	}
	
	public float getTopIndent()
	{
		return topIndent;
	}
	
	public void setTopIndent(float topIndent)
	{
		this.topIndent = topIndent;
	}
	
	public float getBottomIndent()
	{
		return bottomIndent;
	}
	
	public void setBottomIndent(float bottomIndent)
	{
		this.bottomIndent = bottomIndent;
	}
	
	public boolean getAutoRailLength()
	{
		return autoRailLength;
	}
	
	public void setAutoRailLength(boolean autoRailLength)
	{
		this.autoRailLength = autoRailLength;
	}

	public String getBestellAnzahl()
	{
	    return bestellAnzahl;
	}
	
	public String getBestellBemerkung()
	{
	    return bestellBemerkung;
	}
	
	public String getBestellArt()
	{
	    return bestellArt;
	}
	
	public boolean isMontiert()
	{
	    // True only when bestellArt equals the localized "Montiert" text returned by the lookup at
	    // the time of the call.
	    return (getBestellArt().equals(Language.getTextItem("Montiert")));
	}
	
	public boolean getIgnoreMaxLength()
	{
		return ignoreMaxLength;
	}
	
	/************************************************************
	 * 
	 * Spezielle Setter/Getter
	 * 
	 ***********************************************************/
	
	public void setArtikelNr(String artikelnr)
	{		
            // Welche ID wurde uebergeben?
            if(Crossref.isUserID(artikelnr))
            {
                // User ID uebergeben => WieplanArtikelNr ermitteln
                kundenArtikelNr = artikelnr;
                // A customer number was given: the internal number is looked up, and a failed
                // lookup leaves it empty.
                wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
                if(wieplanArtikelNr == null)
                    wieplanArtikelNr = "";
                // Both branches end with bestellnummer equal to wieplanArtikelNr.
                bestellnummer = wieplanArtikelNr;
            }
            else
            {
                // Wieplan ID uebergeben => KundenArtikelNr ermitteln
                wieplanArtikelNr = artikelnr;
                kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
                // A customer number equal to the internal one counts as none and is stored empty.
                if(kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
                    kundenArtikelNr = "";
                bestellnummer = wieplanArtikelNr;
            }

	}
	
	/**
	 * Returns the customer number when the main window shows customer articles and one is known,
	 * else the internal number. This getter writes kundenArtikelNr as a cache.
	 */
	public String getArtikelNr()
	{
            if(MainGUI.showCustomerArticles())
            {
                if(!kundenArtikelNr.equals(""))
                {
                    return kundenArtikelNr;
                }
                else
                {
                    // A hit is cached and returned. A miss, or a number equal to the internal one,
                    // leaves the cache empty, so the lookup runs again on the next call and the
                    // internal number is returned below.
                    kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
                    if(kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
                        kundenArtikelNr = "";
                    else
                        return kundenArtikelNr;

                    return wieplanArtikelNr;
                }
            }
            else
            {
                return wieplanArtikelNr;
            }
	}
	
	public void setLaenge_(double laenge)
	{
		// Only a fixed length or automatic mode accepts the value. With laenge 0 and automatic
		// mode off the length stays 0, yet the project is still marked unsaved and the view width
		// refreshed.
		if((getLaenge() > 0) || (getAutoRailLength())) setLaenge(laenge);
		WndManager.setSaveStatus(false);
		updateViewWidth();
	}
	
	/**
	 * Effective length used for space checks and view width. Example: laenge 0, automatic mode
	 * off, objects 6.2 and 5.1 wide gives 11.3; laenge 0 with automatic mode on gives 0.
	 */
	public double getLaenge_()
	{
		// Wenn feste Laenge, Laenge liefern
		// Wenn automatische Laenge, Laenge liefern
		
		if(getLaenge() > 0 || getAutoRailLength()) return getLaenge();
				
		// Sonst 0 oder benoetigte Laenge der Objekte
		
		if(getObjects().size() != 0) return getObjektGesamtBreiteMM();
		
		return 0.0f;
	}
	
	public void setBemerkung_(String newBemerkung)
	{
		// equals is called on the current remark, so it must be non-null; the project is marked
		// unsaved only when the text actually changes.
		if(!bemerkung.equals(newBemerkung)) WndManager.setSaveStatus(false);
		setBemerkung(newBemerkung);
	}
	
	
	
	
	/************************************************************
	 * 
	 * Konstruktoren
	 * 
	 ***********************************************************/
	public Tragschiene(String name, String bemerkung)
	{
		// All other fields keep their defaults.
		this.name = name;
		this.bemerkung = bemerkung;
	}
	
	/************************************************************
	 * 
	 * Ansicht
	 * 
	 ***********************************************************/
	
	public void updateViewWidth()
	{
		// The effective length is rounded up for the view: 120.2 becomes 121.
		double maxLength = getLaenge_();
		
		SchieneView currentSchieneView = WndManager.getCurrentSchieneView();
		// Without an open rail view there is nothing to resize.
		if(currentSchieneView == null) return;
		
		currentSchieneView.setWidth( (int)Math.ceil(maxLength) );
	}
	

	/************************************************************
	 * 
	 * Methoden 
	 * 
	 ***********************************************************/
	
	public SchienenObjekt getObjektAt(int index)
	{
		// Any out-of-range index, including -1, yields null instead of an exception;
		// checkEndklammer relies on this at position 0.
		try
		{
			return (SchienenObjekt) objects.elementAt(index);	
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public int getIndexOf(SchienenObjekt objekt)
	{
		// Vector.indexOf matches by equals and returns -1 for an object not on the rail; every
		// span method goes through here.
		return objects.indexOf(objekt);
	}
	
	public boolean addObjekt(SchienenObjekt objekt)
	{
		// Appends at the end of the rail.
		return addObjekt(objects.size(), objekt);
	}
	
	public boolean addObjekt(int index, SchienenObjekt objekt)
	{
		// With no fixed length and no automatic length the object is placed without any space
		// check.
		if((getLaenge() == 0) && (!getAutoRailLength()))
		{
			// Do nothing
		}
		else
		{
			// Usable space is the effective length minus ueberstand and aufreih. Example: laenge
			// 100, ueberstand 5, aufreih 5 gives 90; objects totalling 85 plus a new one of 10
			// gives 95, which exceeds 90 and opens the dialog below.
			double gesLaenge = getLaenge_() - getUeberstand() - getAufreih();
			
			double newGroesse = getObjektGesamtBreiteMM() + objekt.getBreite();
			
			// Maximallaenge prufen
			if(newGroesse > 2000 && !ignoreMaxLength)
			{
				// The total width, not the usable space, is capped at 2000; a refusal leaves the
				// rail unchanged.
				new HinweisDlg(WndManager.app, Language.getTextItem("MsgNoMoreSpaceLeft"));
				return false;
			}
			
			// Nur noch innerhalb der Laenge wenn nicht Autogroesse festgelegt
			if((newGroesse > gesLaenge) && (getAutoRailLength() == false) && (showRailLengthDlg))
			{
				// Asks whether to switch to automatic length; any answer other than "yes" cancels
				// the insert.
				CustomDlg cdlg = new CustomDlg(WndManager.app, Language.getTextItem("MsgAutoRailLength"), "wieplan", 4108);
				String retCmd = cdlg.cmd;
				
				if(retCmd.equals("yes"))
				{
					setAutoRailLength(true);
				}
				else
				{
					return false;
				}
			}
			
			// Automatic mode sizes the rail to fit: in the example above, 95 + 5 + 5 sets laenge
			// to 105.
			if(getAutoRailLength()) setLaenge(newGroesse + getUeberstand() + getAufreih());
		}
		
		// Duplicates are caught only with assertions enabled; a duplicate would break position
		// lookups, since indexOf finds the first copy.
		assert !objects.contains(objekt);
		objects.add(index, objekt);
		
        // Apply to warenkorb, except for object type 3
		if(objekt.getObjectType() != 3)
		{
			// The basket is looked up by this rail's name; without one the object is still placed
			// but not counted.
			if(WndManager.getCurrentProjekt().getWarenkorb(name) != null)
			{
				System.out.println(name + "," +
						objekt.getWieplanArtikelNr() + "," +
						objekt.getTyp() + "," +
						objekt.getBezeichnung() + "," +
						objekt.getVpe());
				
				// Adds one piece with the object's own vpe.
				WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
					objekt.getWieplanArtikelNr(),
					objekt.getTyp(),
					objekt.getBezeichnung(),
					1, objekt.getVpe());
			}
		}
		
		// Unlike updateViewWidth, these two calls expect an open project GUI and rail view.
		WndManager.getCurrentProjektGUI().updateSchieneView();
		WndManager.getCurrentSchieneView().autoScroll();
		
		// A rail whose effective length is 0 keeps its view width.
		if(getLaenge_() != 0) updateViewWidth();
		
		return true;
	}
        
        public boolean exchangeObject(int index, SchienenObjekt objekt)
        {
            // An out-of-range index yields a null old object.
            return exchangeObject(getObjektAt(index), objekt);
        }
	
	public boolean exchangeObject(SchienenObjekt oldObjekt, SchienenObjekt objekt)
	{
		if((getLaenge() == 0) && (!getAutoRailLength()))
		{
			// Do nothing
		}
		else
		{
			// Same checks as addObjekt, but net of the outgoing object. Example: total 95, old 6,
			// new 8 gives newGroesse 103, and 97 is checked against the cap and the usable space.
			double gesLaenge = getLaenge_() - getUeberstand() - getAufreih();
			
			double newGroesse = getObjektGesamtBreiteMM() + objekt.getBreite();
			
			// Maximallaenge prufen
			if(newGroesse - oldObjekt.getBreite() > 2000 && !ignoreMaxLength)
			{
				new HinweisDlg(WndManager.app, Language.getTextItem("MsgNoMoreSpaceLeft"));
				return false;
			}
			
			// Nur noch innerhalb der Laenge wenn nicht Autogroesse festgelegt
			if(newGroesse - oldObjekt.getBreite() > gesLaenge && getAutoRailLength() == false && (showRailLengthDlg))
			{
				CustomDlg cdlg = new CustomDlg(WndManager.app, Language.getTextItem("MsgAutoRailLength"), "wieplan", 4108);
				String retCmd = cdlg.cmd;
				
				if(retCmd.equals("yes"))
				{
					setAutoRailLength(true);
				}
				else
				{
					return false;
				}
			}
			
			// The old width is still included here because removing the old object later subtracts
			// it again in automatic mode: with ueberstand plus aufreih of 10, laenge becomes 113
			// and then 107 after the removal.
			if(getAutoRailLength()) setLaenge(newGroesse + getUeberstand() + getAufreih());
		}
		
                // This is the slot of the old object. The new one is inserted there before the old
                // one is removed, so it takes over that position.
                int index = getIndexOf(oldObjekt);
		
                // As in addObjekt, this is checked only with assertions enabled.
                assert !objects.contains(objekt);
		
                Vector markings = new Vector();
		// Labels of the outgoing object; the new labels built below take the text of its first
		// label only.
		Vector beschriftungen = oldObjekt.getBeschriftungen();
		// The project-wide marking position and rotation decide how labels are rebuilt for the new
		// object.
		int typ = WndManager.getCurrentProjekt().getEplanMarkingPosition();
		String orientation = WndManager.getCurrentProjekt().getEplanMarkingRotation();
                
                // Apply the eplan properties to the newly constructed object
                objekt.copyEplanPropsFrom(oldObjekt);
		
		// multi level terminals?
		if(oldObjekt.getMultiLevelTerminal() == null)
		{
			if (typ == Projekt.MARKINGALL) 
			{
				// Every label slot from 1 to n of the new object gets a fresh tag carrying the old
				// first label's text. Example: an old object labelled "X1","X2" replaced by one
				// with three slots yields three tags, all reading "X1".
				if(objekt.getAnzBeschriftung() > 0)
				{
					// Cycle through the labels and apply the labels iterated
					for (int lauf = 1; lauf <= objekt.getAnzBeschriftung(); lauf++) 
					{
						// Labels count > 0		
						if (beschriftungen != null && beschriftungen.firstElement() != null) 
						{
							// Old tag
							Beschriftung alteBesch = (Beschriftung) beschriftungen.firstElement();

							// Erzeuge ein Beschriftungsobjekt
							Beschriftung newMarkingTag = Beschriftung.getMarkingTagFor(objekt, lauf, orientation);
							// A slot without a tag is skipped, so markings can hold fewer than n
							// entries.
							if (newMarkingTag == null)
								continue;
										 	
							// Apply the description from the old tag
							newMarkingTag.setText(alteBesch.getText());
							
							// Assign this tag now to the new marking container
							markings.add(newMarkingTag);
						}
					}

					// Setze die Labels
					objekt.setBeschriftungen(markings);
				}
			} 
			else if (typ == Projekt.MARKINGSIDE) 
			{
				// Left label
				Beschriftung alteBesch = (Beschriftung) beschriftungen.firstElement();

				// Erzeuge ein Beschriftungsobjekt
				Beschriftung newMarkingTag = Beschriftung.getMarkingTagFor(objekt, 1, orientation);

				// Side marking builds tags only for slot 1 and for the last slot; a missing tag is
				// skipped.
				if (newMarkingTag != null)
				{
					// Apply the description from the old tag
					newMarkingTag.setText(alteBesch.getText());
				
					// Assign this tag now to the new marking container
					markings.add(newMarkingTag);
				}
				
				// Rechtes Label
				int x = objekt.getAnzBeschriftung();
				// The right-hand tag also takes the old first label's text.
				alteBesch = (Beschriftung) beschriftungen.firstElement();

				// Erzeuge ein Beschriftungsobjekt
				newMarkingTag = Beschriftung.getMarkingTagFor(
					objekt, x, orientation);
											 	
				if (newMarkingTag != null)
				{
					// Apply the description from the old tag
					newMarkingTag.setText(alteBesch.getText());
				
					// Assign this tag now to the new marking container
					markings.add(newMarkingTag);
				}
				
				// Setze die Labels
				objekt.setBeschriftungen(markings);
			}
			else
			{
				// Any other marking position builds no labels here, so the new object's labels are
				// left as they are.
				System.out.println("We don't have markings here!");
			}
		}
		else
		{
			// Multi-Level Terminal
			
			// When marking is now enabled
			if(typ != Projekt.MARKINGNONE && objekt.getAnzBeschriftung() > 0)
			{
				// The old object decides which branch runs, but the labels are built from the new
				// object's multi-level terminal.
				objekt.setBeschriftungen(Beschriftung.createMarkingsForMLTerminals(objekt.getMultiLevelTerminal(), objekt, orientation));
			}
		}
		
                // Put the object at the slot
		objects.add(index, objekt);
		
                // Now remove the old object
		removeEplanObject(oldObjekt);
		
		// Trennwand pruefen links
		checkTrennerLeft(objekt);
		
		// Trennwand pruefen rechts
		checkTrennerRight(objekt);
		
		if(getLaenge_() != 0) updateViewWidth();
		
		return true;
	}
	
	public void turnObjects(Vector _turnings)
	{
		// An empty list returns at once; the firstElement and lastElement calls below need at
		// least one entry.
		if(_turnings.size() == 0) return;
		
		for(int z=0; z<_turnings.size(); z++)
		{
			SchienenObjekt objekt = (SchienenObjekt)_turnings.elementAt(z);
			int index = 0;
			index = getIndexOf( objekt );
			
	        // Trennwaende, Abschlussplatten und Objekttyp 6 werden nicht gedreht
	        if (objekt.getObjectType() == 1 || objekt.getObjectType() == 2 || objekt.getObjectType() == 6) continue;
	        
	        // Liegt das Objekt auf einer Sammelschiene?
	        if (getSammelSchieneForObject(objekt) != null) { 
                    // Removing the collector rail also removes its end objects, which shifts
                    // positions, so the index is read again.
                    removeSammelSchiene(getSammelSchieneForObject(objekt));
                    index = getIndexOf( objekt );
                }
	        
	        if (objekt.getObjectType() == 0) {
                    // Terminal        
                    Klemme klemme = (Klemme) objekt;

                    // The separator that belongs to this terminal, as found by getTrennerToKlemme.
                    SchienenObjekt trennObj = this.getTrennerToKlemme(klemme, true);

                    // Trenner und Klemme tauschen die Plaetze
                    if (trennObj != null) {
                        int oldTrennPos = getIndexOf(trennObj);
                        
                        // Terminal and separator exchange slots, and the separator's rotation is
                        // toggled too. getTrennerToKlemme looks right of an unrotated terminal and
                        // left of a rotated one, so it still finds the separator after the turn.
                        getObjects().setElementAt( objekt, oldTrennPos);
                        getObjects().setElementAt(trennObj, index);
                        
                        int temp = oldTrennPos; oldTrennPos = index; index = temp;
                        
                        trennObj.setGedreht(!trennObj.getGedreht());
                    }
                }
                
                // Each object not skipped above toggles its rotation, so turning it twice restores
                // it.
                objekt.setGedreht(!objekt.getGedreht());
		}
		
		SchienenObjekt objektFirst = (SchienenObjekt)_turnings.firstElement();
		SchienenObjekt objektLast  = (SchienenObjekt)_turnings.lastElement();
		
		// Bridges reaching into the turned block from outside are cut: those ending on or crossing
		// the first object, and those starting at or crossing the last one.
		removeLeftBruecken(objektFirst);
		removeRightBruecken(objektLast);
	}

	public void removeObjekt(SchienenObjekt objekt)
	{
            // Non-silent removal, which also strips the object's accessories and removes its bound
            // partner.
            removeObject(objekt, false);
	}
        
        /**
         * Removes the object's bridges while it is still at its position, because they are found
         * by index, then its separator, then the object itself.
         */
        public void removeEplanObject(SchienenObjekt objekt)
	{
		// Sicher loeschen
		removeLeftBruecken(objekt);
		removeRightBruecken(objekt);
		
		if(objekt.getObjectType() == 0)
		{
                    // Check for separators
                    SchienenObjekt trennObj = getTrennerToKlemme((Klemme) objekt);
                    
                    if(trennObj != null)
                    {
                            removeObjekt(trennObj);
                    }
		}
		
		removeObjekt(objekt);
	}

        /**
         * Non-silent removal strips a Klemme's labels, cover, accessories and segment plate, and a
         * non-slave object takes its bound object along through a recursive call that stops at the
         * slave. The basket line is then removed by article number, so a basket for this rail's
         * name must exist.
         */
        public void removeObject(SchienenObjekt objekt, boolean silent)
        {
            	// Automatic mode shrinks laenge by the removed width; a fixed length is left as it
            	// is.
            	if(getAutoRailLength())
		{
			double gesLaenge = getLaenge() - objekt.getBreite();
			setLaenge(gesLaenge);
		}
		        
                // Delete the passed object with configuration data?
                if(!silent)
                {
                    // Primary object?
                    if(objekt instanceof Klemme)
                    {
                        ((Klemme) objekt).removeBeschriftungen();
                        
                        ((Klemme) objekt).removeAbdeckung();
                        ((Klemme) objekt).removeZubehoer();
                        ((Klemme) objekt).removeSegAbPlatte();
                    }
                    
                    // Got a bound slave object?
                    if(!objekt.getSlaveObject() && objekt.getBoundObject()!=null)
                    {
                        // Remove this object with all configuration data, too
                        removeObject(objekt.getBoundObject(), silent);
                    }
                }
		
                // Remove from rail
		objects.remove(objekt);
		
                // Uninstall from warenkorb
		WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(objekt.getWieplanArtikelNr());
		
                // Silent removal leaves the view refresh to the caller.
                if(!silent)
                    WndManager.getCurrentProjektGUI().updateSchieneView();
        }
        
        public void addBruecke(Bruecke data)
	{
		bruecken.add(data);
		// During import, and when the rail has no basket, the bridge is only added to the list,
		// with no basket line and no view refresh.
		if(WndManager.getMainInstance().mode != MainGUI.IMPORTMODE && WndManager.getCurrentProjekt().getWarenkorb(name) != null)
		{
			WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
					data.getWieplanArtikelNr(), data.getTyp(),
					data.getBezeichnung(), 1, data.getVpe());
			
			WndManager.getCurrentProjektGUI().updateSchieneView();
		}
	}
	
	/**
	 * Returns the first bridge at position pos whose span covers objekt, counting both ends.
	 * Example: a bridge from position 2 to 5 at pos 1 is found for objects at 2, 3, 4 or 5 with
	 * pos 1, but not for position 6 or for pos 2.
	 */
	public Bruecke getBruecke(SchienenObjekt objekt, int pos)
	{
		SchienenObjekt first;
		SchienenObjekt last;
		int firstIndex;
		int lastIndex;
		int posIndex;
		
    	int indexObj1 = getIndexOf(objekt);
    	
		for(int lauf=0; lauf < bruecken.size(); ++lauf)
		{
	    	Bruecke bruecke = (Bruecke) bruecken.elementAt(lauf);
	    	
	    	first = bruecke.getFirst();
	    	last = bruecke.getLast();
	    	
	    	posIndex  = bruecke.getPosIndex();
	    	
	    	firstIndex = getIndexOf(first);
	    	lastIndex = getIndexOf(last);
	    	
    		if(
    				(firstIndex == indexObj1)|| (lastIndex == indexObj1)||
    				(firstIndex < indexObj1) && (lastIndex > indexObj1)     			
    		)
    		{
    			if(pos == posIndex)
    			{
    				return bruecke;
    			}
    		}
		}
		
		return null;
	}

	/**
	 * Removes the bridge's basket line and list entry, then clears the bridge's position on each
	 * terminal in its span; the basket must exist.
	 */
	public void removeBruecke(Bruecke bruecke)
	{
                if(bruecke == null) return;
                
			// Apply to warenkorb
            WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(bruecke.getWieplanArtikelNr());

            bruecken.remove(bruecke);
            
            int firstIndex = getIndexOf(bruecke.getFirst());
            int lastIndex = getIndexOf(bruecke.getLast());
    		int posIndex   = bruecke.getPosIndex();
            float tragschienenOffset = bruecke.getY();
            
            // The span comes from the end objects' current positions, so it stays correct after
            // earlier inserts or removals.
            for (int lauf=firstIndex; lauf<=lastIndex; lauf++) {
                    SchienenObjekt objekt = getObjektAt(lauf);
                    
                    if (objekt.getObjectType() == 0) 
                    {
                        // first object?
                        if(lauf == firstIndex && ((Klemme) bruecke.getFirst()).getTwoInRow())
                        {
                            // A two-in-row terminal at the first end clears the larger of posIndex
                            // and its jumper point at this height with the largest x; at the last
                            // end the point with the smallest x is used. Example: posIndex 2 and
                            // jumper point 5 clear 5; no matching point gives 0 and clears 2.
                            int jp = getCorrespondingJumperPoint(tragschienenOffset, bruecke.getFirst(), 1);
                            int referenceJp = jp > posIndex ? jp : posIndex;
                            ((Klemme) objekt).clearBrueckStatus(referenceJp);
                        }
                        else if(lauf == lastIndex && ((Klemme) bruecke.getLast()).getTwoInRow())
                        {
                            int jp = getCorrespondingJumperPoint(tragschienenOffset, bruecke.getLast(), 0);
                            int referenceJp = jp > posIndex ? jp : posIndex;
                            ((Klemme) objekt).clearBrueckStatus(referenceJp);
                        }
                        else
                        {
                            ((Klemme) objekt).clearBrueckStatus(posIndex);
                        }
                    }
            }
            
            WndManager.getCurrentProjektGUI().updateSchieneView();

	}
    
    public void addLel(Lel lel)
	{
		lels.add(lel);
		
		// Same import and basket rules as addBruecke; the basket line takes the Lel's length as
		// quantity and also passes its pole count.
		if(WndManager.getMainInstance().mode != MainGUI.IMPORTMODE && WndManager.getCurrentProjekt().getWarenkorb(name) != null)
		{
			WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
					lel.getWieplanArtikelNr(), lel.getTyp(),
					lel.getBezeichnung(), lel.getLaenge().intValue(), lel.getVpe(),
					lel.getPole().intValue());
			
			WndManager.getCurrentProjektGUI().updateSchieneView();
		}
	}
	
	/**
	 * Same span rule as getBruecke, matched on the Lel's posindex.
	 */
	public Lel getLel(SchienenObjekt objekt, int pos)
	{
		SchienenObjekt first;
		SchienenObjekt last;
		int firstIndex;
		int lastIndex;
		int posindex;
		
    	int indexObj1 = getIndexOf(objekt);
    	
		for(int lauf=0; lauf < lels.size(); ++lauf)
		{
	    	Lel lel = (Lel) lels.elementAt(lauf);
	    	
	    	first = lel.getFirst();
	    	last = lel.getLast();
	    	
	    	posindex  = lel.getPosindex();
	    	
	    	firstIndex = getIndexOf(first);
	    	lastIndex = getIndexOf(last);
	    	
    		if(
    				(firstIndex == indexObj1)|| (lastIndex == indexObj1)||
    				(firstIndex < indexObj1) && (lastIndex > indexObj1)     			
    		)
    		{
    			if(pos == posindex)
    			{
    				return lel;
    			}
    		}
		}
		
		return null;
	}

	/**
	 * Works like removeBruecke: the basket line is removed by article number and length, and
	 * terminals are cleared using Lel points instead of jumper points.
	 */
	public void removeLel(Lel lel)
    {
            if(lel == null) return;
            
            // Apply to warenkorb
            WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(lel.getWieplanArtikelNr(), lel.getLaenge().intValue());
            
            lels.remove(lel);
            
            int firstIndex = getIndexOf(lel.getFirst());
            int lastIndex = getIndexOf(lel.getLast());
    	int posindex   = lel.getPosindex();
            float tragschienenOffset = lel.getY();
            
            for (int lauf=firstIndex; lauf<=lastIndex; lauf++) {
                SchienenObjekt objekt = getObjektAt(lauf);
                
                if (objekt.getObjectType() == 0) 
                {
                    // first object?
                    if(lauf == firstIndex && ((Klemme) lel.getFirst()).getTwoInRow())
                    {
                        // Same choice as in removeBruecke, with the point taken from the LelPunkte
                        // table.
                        int jp = getCorrespondingLelPoint(tragschienenOffset, lel.getFirst(), 1);
                        int referenceJp = jp > posindex ? jp : posindex;
                        ((Klemme) objekt).clearLelStatus(referenceJp);
                    }
                    else if(lauf == lastIndex && ((Klemme) lel.getLast()).getTwoInRow())
                    {
                        int jp = getCorrespondingLelPoint(tragschienenOffset, lel.getLast(), 0);
                        int referenceJp = jp > posindex ? jp : posindex;
                        ((Klemme) objekt).clearLelStatus(referenceJp);
                    }
                    else
                    {
                        ((Klemme) objekt).clearLelStatus(posindex);
                    }
                }
            }
            
            WndManager.getCurrentProjektGUI().updateSchieneView();
    }
    
    /**
     * 
     * @param tragschienenOffset the y offset on the rail to search for a jumper point
     * @param endpunkt the terminal at one end of the jumper
     * @param referenceBoolean 0 picks the point with the smallest x position, 1 the one with the largest
     * @return the index (1-6) of the matching point, or 0 if none was found
     */
    private int getCorrespondingJumperPoint(float tragschienenOffset, SchienenObjekt endpunkt, int referenceBoolean)
    {
        // no terminal?
        if(endpunkt.getObjectType() != 0) return 0; 
        
        // get article number
        String klemmnr = endpunkt.getWieplanArtikelNr();
        
        // Reads the first BrueckPunkte row for the terminal's article number; a query error is
        // printed and treated like a missing row, which gives 0.
        JayRecord info = null;
        try
        {
            WhereCondition where = new WhereCondition();
            where.addCondition("bestellnummer", klemmnr);
            JayTable notrag = MainGUI.WieDB.select(null, "BrueckPunkte", where);
            info = notrag.getNextRecord();
        }
        catch(Exception e)
        {
            // process the exception
            e.printStackTrace();
        }
        
        // no jumper points found at all?
        if(info==null) return 0;
        
        float oldXPos = 0.0f;
        
        // search the six points
        int jumperValue = 0;
        // Columns 1 to 6 hold the y offsets and columns 7 to 12 the x positions of the six points,
        // and y must equal the offset exactly as a float. An x of 0 doubles as the not-yet-found
        // marker. Example: y (10, 20, 10), x (3, 5, 8), offset 10: reference 1 returns 3,
        // reference 0 returns 1.
        for(int lauf=1; lauf<=6; ++lauf)
        {
            // get the current y position
            float yOffset = (Float)info.getColumn(lauf);
            
            // get the current x position of this point
            float xPos = (Float)info.getColumn(lauf+(6));
            
            // equal to given y position?
            if(yOffset!=tragschienenOffset) continue;
            
            // outermost point in search direction?
            if(oldXPos==0.0f || (referenceBoolean==0 && xPos<oldXPos) || (referenceBoolean==1 && xPos>oldXPos))
            {
                oldXPos = xPos;
                
                // set the jumper value
                jumperValue = lauf;
            }
        }
        
        return jumperValue;
    }
    
    /**
     * 
     * @param tragschienenOffset the y offset on the rail to search for a point
     * @param endpunkt the terminal at one end of the connection
     * @param referenceBoolean 0 picks the point with the smallest x position, 1 the one with the largest
     * @return the index (1-6) of the matching point, or 0 if none was found
     */
    private int getCorrespondingLelPoint(float tragschienenOffset, SchienenObjekt endpunkt, int referenceBoolean)
    {
        // no terminal?
        if(endpunkt.getObjectType() != 0) return 0; 
        
        // get article number
        String klemmnr = endpunkt.getWieplanArtikelNr();
        
        // Same search as getCorrespondingJumperPoint, run on the LelPunkte table.
        JayRecord info = null;
        try
        {
            WhereCondition where = new WhereCondition();
            where.addCondition("bestellnummer", klemmnr);
            JayTable notrag = MainGUI.WieDB.select(null, "LelPunkte", where);
            info = notrag.getNextRecord();
        }
        catch(Exception e)
        {
            // process the exception
            e.printStackTrace();
        }
        
        // no points found at all?
        if(info==null) return 0;
        
        float oldXPos = 0.0f;
        
        // search the six points
        int jumperValue = 0;
        for(int lauf=1; lauf<=6; ++lauf)
        {
            // get the current y position
            float yOffset = (Float)info.getColumn(lauf);
            
            // get the current x position of this point
            float xPos = (Float)info.getColumn(lauf+(6));
            
            // equal to given y position?
            if(yOffset!=tragschienenOffset) continue;
            
            // outermost point in search direction?
            if(oldXPos==0.0f || (referenceBoolean==0 && xPos<oldXPos) || (referenceBoolean==1 && xPos>oldXPos))
            {
                oldXPos = xPos;
                
                // set the point value
                jumperValue = lauf;
            }
        }
        
        return jumperValue;
    }
    
    /**
     * Removes every bridge whose span covers objekt, at any position, together with its basket
     * line, and clears that bridge's position on all terminals in the span. Unlike removeBruecke
     * there is no two-in-row adjustment and no view refresh.
     */
    public void removeAllBruecken(SchienenObjekt objekt)
    {
		SchienenObjekt first;
		SchienenObjekt last;
    	int firstIndex;
    	int lastIndex;
    	
    	int indexObj1 = getIndexOf(objekt);
    	
    	for(int lauf=0; lauf< bruecken.size(); ++lauf)
    	{
        	Bruecke bruecke = (Bruecke) bruecken.elementAt(lauf);
        	
        	first = bruecke.getFirst();
        	last = bruecke.getLast();
        	
        	firstIndex = getIndexOf(first);
        	lastIndex = getIndexOf(last);
        	
        	if(
        			(firstIndex == indexObj1)|| (lastIndex == indexObj1)||
        			(firstIndex < indexObj1) && (lastIndex > indexObj1)     			
        		)
        	{
            		// Apply to warenkorb
					WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(bruecke.getWieplanArtikelNr());
        		
                    bruecken.remove(bruecke);
                    // Steps back so the entry that moved into this slot is not skipped.
                    --lauf;
        		
                    for (int z=firstIndex; z<=lastIndex; z++) {
                            SchienenObjekt obj = getObjektAt(z);
            
                            if (obj.getObjectType() == 0) {
                                    ((Klemme) obj).clearBrueckStatus(bruecke.getPosIndex());
                            }
                    }
        	}
    	}    	
    }
    
    /**
     * Runs as many passes as the terminal had Lel status entries at the start; objekt must be a
     * Klemme, since it is cast before the type check. If getLel finds nothing, removeLel returns
     * at once and the same first entry stays, so the remaining passes repeat that lookup.
     */
    public void removeAllLel(SchienenObjekt objekt, Tragschiene source)
    {
    	int lelstatussize = ((Klemme) objekt).getLelStatus().size();
    	
    	for(int i=0;i<lelstatussize;i++)
    	{
	    	if (objekt.getObjectType() == 0 && ((Klemme) objekt).getLelStatus().size() > 0)
	    	{ 
	    		Klemme klemme = (Klemme) objekt;
	    		
	    		// removeLel clears the status entry of the LEL it removes, so the first entry left
	    		// is the next LEL, looked up on the given source rail.
	    		source.removeLel(source.getLel(klemme, (Integer) klemme.getLelStatus().firstElement()));
	    	}
    	}
        	
    }
    
    public void removeAllSteckern(SchienenObjekt objekt)
    {
        // Groups are collected first and removed afterwards, so steckerGruppen is not changed
        // while it is walked by index.
        List<FasisConSteckerGroup> steckerToDelete = new ArrayList<FasisConSteckerGroup>();
        
        // Build list of steckers referring the passed objekt
        for(int i=0; i<steckerGruppen.size(); i++)
        {
            FasisConSteckerGroup currentGroup = (FasisConSteckerGroup) steckerGruppen.elementAt(i);
            
            if(currentGroup.containsKlemme((Klemme) objekt))
            {
                steckerToDelete.add(currentGroup);
            }
        }
        
        // Iterate the stecker groups affected
        for(FasisConSteckerGroup stecker: steckerToDelete)
        {
            // Free terminal points
            for(Object o: stecker.getAffectedTerminals())
            {
                ((Klemme)o).clearAllBsStatus();
                ((Klemme)o).clearAllFCStatus();
            }
            
            // Terminal points are freed through clearAllBsStatus and clearAllFCStatus before the
            // group leaves the list and the basket.
            removeSteckerGroup(stecker);
        }
    }

	/**
	 * Removes bridges that end at objekt or pass over it; a bridge starting at objekt stays.
	 * Example: bridges 1..3 and 3..5 with objekt at 3: this removes 1..3, and removeRightBruecken
	 * removes 3..5.
	 */
	public void removeLeftBruecken(SchienenObjekt objekt)
	{
	    SchienenObjekt first;
			SchienenObjekt last;
	    	int firstIndex;
	    	int lastIndex;
	    	
	    	int indexObj1 = getIndexOf(objekt);
	    	
	    	for(int lauf=0; lauf< bruecken.size(); ++lauf)
	    	{
	        	Bruecke bruecke = (Bruecke) bruecken.elementAt(lauf);
	        	
	        	first = bruecke.getFirst();
	        	last = bruecke.getLast();
	        	
	        	firstIndex = getIndexOf(first);
	        	lastIndex = getIndexOf(last);
	        	
	        	// Brueckenende = LSlot
	        	// Bruecke links ueber LSlot
	        	
	        	if(
	        			(lastIndex == indexObj1)||
	        			(firstIndex < indexObj1) && (lastIndex > indexObj1)     			
	        		)
	        	{
	            		// Apply to warenkorb
						WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(bruecke.getWieplanArtikelNr());
						
	                    bruecken.remove(bruecke);
	                    --lauf;
	        		
	                    for (int z=firstIndex; z<=lastIndex; z++) {
	                            SchienenObjekt obj = getObjektAt(z);
	            
	                            if (obj.getObjectType() == 0) {
	                                    ((Klemme) obj).clearBrueckStatus(bruecke.getPosIndex());
	                            }
	                    }
	        	}
	    	}    	
	}
	
	/**
	 * Counterpart of removeLeftBruecken for bridges that start at objekt or pass over it.
	 */
	public void removeRightBruecken(SchienenObjekt objekt)
	{
	    SchienenObjekt first;
			SchienenObjekt last;
	    	int firstIndex;
	    	int lastIndex;
	    	
	    	int indexObj1 = getIndexOf(objekt);
	    	
	    	for(int lauf=0; lauf< bruecken.size(); ++lauf)
	    	{
	        	Bruecke bruecke = (Bruecke) bruecken.elementAt(lauf);
	        	
	        	first = bruecke.getFirst();
	        	last = bruecke.getLast();
	        	
	        	firstIndex = getIndexOf(first);
	        	lastIndex = getIndexOf(last);
	        	
	        	// Brueckenanfang = Slot
	        	// Bruecke rechts ueber Slot
	        	if(
	        			(firstIndex == indexObj1)||
	        			(firstIndex < indexObj1) && (lastIndex > indexObj1)     			
	        		)
	        	{
	            		// Apply to warenkorb
						WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(bruecke.getWieplanArtikelNr());
						
	                    bruecken.remove(bruecke);
	                    --lauf;
	        		
	                    for (int z=firstIndex; z<=lastIndex; z++) {
	                            SchienenObjekt obj = getObjektAt(z);
	            
	                            if (obj.getObjectType() == 0) {
	                                    ((Klemme) obj).clearBrueckStatus(bruecke.getPosIndex());
	                            }
	                    }
	        	}
	    	}    	
	}

	/************************************************************
	 * 
	 * Sammelschienen
	 * 
	 ***********************************************************/
	
    public void addSammelSchiene(SammelSchiene data)
	{
		// The basket line is added in every mode, so a basket for this rail's name must exist.
		sammelSchienen.add(data);
		
            // Apply to warenkorb
		WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
			data.getWieplanArtikelNr(), data.getTyp(),
			"SammelSchiene", 1, data.getVpe());
			
		// Wir muessen jetzt eine Anschlussklemme hinzufuegen
		if(data.getAnschlussSeite().equals("links") || data.getAnschlussSeite().equals("rechts"))
		{
			// "links" or "rechts" adds one connection terminal, "beide" adds two, and any other
			// side adds none.
			WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
					data.getAnschlussKlemmeBnr(), data.getAnschlussKlemmeTyp(),
					"AnschlussKlemme", 1, 1);
		}
			else
		if(data.getAnschlussSeite().equals("beide"))
		{
			WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
					data.getAnschlussKlemmeBnr(), data.getAnschlussKlemmeTyp(),
					"AnschlussKlemme", 2, 1);
		}
		
		WndManager.getCurrentProjektGUI().updateSchieneView();
	}
        
        public void removeSammelSchiene(SammelSchiene data)
	{
		// Basket lines are removed first, then the rail leaves the list; its span is read from its
		// end objects afterwards.
		WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(data.getWieplanArtikelNr());
		WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(data.getAnschlussKlemmeBnr());
		WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(data.getAnschlussKlemmeBnr());
                
                sammelSchienen.remove(data);
                
		SchienenObjekt first = data.getFirst();
		SchienenObjekt last = data.getLast();
		
		int firstIndex = getIndexOf(first);
		int lastIndex = getIndexOf(last);
		
                // Terminals in the span lose the collector flag, and type 4 objects inside it are
                // removed. Each removal shifts later positions, so z steps back and lastIndex is
                // read again. Example: span 2..6 with a type 4 object at 4: after the removal last
                // sits at 5 and z continues at 4.
                for (int z=firstIndex; z<=lastIndex; z++) {
                    SchienenObjekt obj = getObjektAt(z);
                    
                    if (obj.getObjectType() == 0) 
                    {
                        ((Klemme) obj).setSammelschiene(false);
                    }
                    else if (obj.getObjectType() == 4)
                    {
                        removeObjekt(obj);
                        z--;
                    }
                    
                    // Ende neu bestimmen, da Objekte entfernt werden koennen
                    lastIndex = getIndexOf(last);
                }
                
                // The end objects are removed last.
                removeObjekt(first);
                removeObjekt(last);
        }
        
	/**
	 * Returns the first collector rail whose span contains obj, ends included, or null; the
	 * compared positions are also printed to standard output.
	 */
	public SammelSchiene getSammelSchieneForObject(SchienenObjekt obj)
	{
		// Gibt es eine Sammelschiene fuer das Objekt? 
		
		int indexObj1 = getIndexOf(obj);
		
		for (int z = 0; z<sammelSchienen.size(); z++)
		{
			SammelSchiene sam = (SammelSchiene) sammelSchienen.elementAt(z);
			int firstIndex = getIndexOf( sam.getFirst() );
			int lastIndex = getIndexOf( sam.getLast() );
			
			System.out.println(indexObj1 + " " + firstIndex + " " + lastIndex);
			
			if ((indexObj1 >= firstIndex) && (indexObj1 <= lastIndex)) 
			{
				return sam;
			}
		}
		
		return null;
	}
	
	/************************************************************
	 * 
	 * Lochung
	 * 
	 ***********************************************************/
	
	public Enumeration getLochIterator()
	{
		// Sorts lochung in place first, so LochData must have a natural ordering; the enumeration
		// runs over the live Vector.
		return sort(lochung).elements();
	}
	
	/**
	 * An equal entry, by equals, is replaced and the new one appended; sorted order comes back on
	 * the next getLochIterator call. Errors are printed, not thrown.
	 */
	public void addLoch(LochData data)
	{
		try
		{
			// Vorhandenen gleichen Eintrag ersetzen
			if(lochung.contains(data)) lochung.remove(data);
			lochung.add(data);
			WndManager.setSaveStatus(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeLoch(String pos)
	{
		try
		{
			Enumeration iter = getLochIterator();
			while(iter.hasMoreElements())
			{
				LochData data = (LochData) iter.nextElement();
				if(data.getPos().equals(pos))
				{
					lochung.remove(data);
					WndManager.setSaveStatus(false);
					// Stops after the first match, because the enumeration walks the same Vector
					// that was just changed.
					break;
				}
			}
			// The slit dimensions are reset on every call, whether or not an entry matched.
			schlitzHoehe = 0;
			schlitzLaenge = 0;
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first entry with that position in sorted order, or null; the call also re-sorts
	 * lochung.
	 */
	public LochData getLoch(String pos)
	{
		Enumeration iter = getLochIterator();
		while(iter.hasMoreElements())
		{
			LochData data = (LochData) iter.nextElement();
			if(data.getPos().equals(pos)) return data;
		}
		return null;
	}
	
	// Sortiert den uebergebenen Vector an Ort und Stelle
	private Vector sort(Vector data)
	{
		// The array copy is sorted and written back into the same Vector, so every holder of that
		// Vector sees the new order.
		Object[] sorted = data.toArray();
		Arrays.sort(sorted);
		data.clear();
		for(int i=0; i<sorted.length; i++)
		{
			data.add(sorted[i]);
		}
		return data;
	}
	
	/************************************************************
	 * 
	 * Gesamtbreite der Objekte
	 * 
	 ***********************************************************/
	
	public float getObjektGesamtBreiteMM()
	{
		// Sum of getBreite over all objects, the basis of getLaenge_ and of the space checks; an
		// empty rail gives 0.
		float breite = 0;
		for(int i=0; i<objects.size(); i++)
		{
			breite += ((SchienenObjekt) objects.elementAt(i)).getBreite();
		}
		return breite;
	}
	
	public int getObjektGesamtBreitePX()
	{
		// Same sum over getImageWidth as an int.
		int breite = 0;
		for(int i=0; i<objects.size(); i++)
		{
			breite += ((SchienenObjekt) objects.elementAt(i)).getImageWidth();
		}
		return breite;
	}
	
	public double getObjektGesamtBreitePXD()
	{
		// Same sum over getImageWidthD as a double.
		double breite = 0;
		for(int i=0; i<objects.size(); i++)
		{
			breite += ((SchienenObjekt) objects.elementAt(i)).getImageWidthD();
		}
		return breite;
	}

	/************************************************************
	 * 
	 * Ueberprueft bei Klemmen, ob eine direkt davor stehende
	 * Endklammer zur Klemme passt
	 * 
	 * @param index
	 * @param objekt
	 * @return false, wenn die Endklammer nicht zur Klemme passt
	 * 
	 ***********************************************************/
	public boolean checkEndklammer(int index, SchienenObjekt objekt)
	{
		// Non-terminals, an Endklammer itself, the first position and any left neighbour other
		// than an Endklammer all pass. Only an Endklammer directly before a terminal is checked: a
		// Zubehoer2Klemme row for the pair passes, a missing row fails, and a query error passes.
		if(objekt.getObjectType() != 0)
		{
			return true;
		}
		
		// Aktuelles Objekt ist Endklammer 
			
		if(objekt.getBezeichnung().equals(Language.getTextItem("Endklammer")))
		{
			return true;
		}

		// Gibt es ein Objekt vor mir?
		SchienenObjekt left = getObjektAt(index-1);
		
		if(left == null)
		{
			return true;
		}
					
		// Vorheriges Objekt ist Endklammer: checke ob die 
		// Endklammer zur Klemme passt
		
		if(left.getBezeichnung().equals(Language.getTextItem("Endklammer")))
		{
			try
			{
				WhereCondition where = new WhereCondition();
		        where.addCondition("klemme", objekt.getWieplanArtikelNr());
		        where.addCondition("zubehoer", left.getWieplanArtikelNr());
		        
		        JayTable info = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);
		        JayRecord data1 = info.getNextRecord();
		        
		        if(data1 != null)
		        {
		            // Endklammer passt
		            return true;
		        }
		        else
		        {
		            // Endklammer passt nicht
		            return false;
		        }
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
			
		return true;
	}

/*************************************************************************/
	
	public boolean checkSammelschiene(int index, Vector sammelobjekte) {
		
		SammelSchiene sammel = null;
		for(Enumeration iter = sammelSchienen.elements(); iter.hasMoreElements();)
		{
			sammel = (SammelSchiene) iter.nextElement();
			
			SchienenObjekt first = sammel.getFirst();
			SchienenObjekt last = sammel.getLast();
			
			int firstIndex = getIndexOf(first);
			int lastIndex = getIndexOf(last);
			
			// Looks for the collector rail covering index, ends included; with none, every
			// selection passes.
			if ((firstIndex == index)|| (lastIndex == index) || ((firstIndex < index) && (lastIndex > index))) {
				break;
			}
			else sammel = null;
		}
		
		if (sammel != null) {
			
			SchienenObjekt obj;

                        // Loop the selected objects, fetch the ones that are terminals
			for (int z=0; z<sammelobjekte.size(); z++) {
				obj = (SchienenObjekt) sammelobjekte.elementAt(z);
				
				// Each terminal of the selection needs a Klemme2NSchiene row for its article, the
				// rail's article and the rail's direction. Terminals are flagged as they pass, so
				// on a later failure the earlier ones keep the flag; non-terminals and query
				// errors do not fail the check.
				if (obj.getObjectType() == 0) {
					Klemme klemme = (Klemme) obj;
					
					try
					{
						WhereCondition where = new WhereCondition();
						where.addCondition("klemme", klemme.getWieplanArtikelNr());
						where.addCondition("sammelschiene", sammel.getWieplanArtikelNr());
						where.addCondition("richtung", sammel.getDirection());
						
						JayTable info = MainGUI.WieDB.select(null, "Klemme2NSchiene", where);
                                                
                                                // Match of terminal & common rail?
						JayRecord data1 = info.getNextRecord();
						
						if(data1 != null)
						{
							// Klemme passt in Sammelschiene
							klemme.setSammelschiene(true);
						}
						else
                        {
							// Klemme passt nicht in Sammelschiene
							return false;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}                        
		}
		
		return true;
	}
	
	/************************************************************
	 * 
	 * Wird von Fenster aufgerufen wenn Objekt eingefuegt wird
	 * Selektierte Objekt sind bereits eingefuegt 
	 * 
	 * @param newObject
	 * @return int
	 * 
	 ***********************************************************/
	public int checkTrennerLeft(SchienenObjekt newObject)
	{
            // Delegates to TrennerLogik with false; exchangeObject and safelyDeleteObjects ignore
            // the returned int.
            return new TrennerLogik(this).checkTrenner(newObject, false);
	}

	
    /**
     * Chooses the best Trennwand or Abschlussplatte listed for the terminal in Zubehoer2Klemme,
     * building a SchienenObjekt for each candidate from the Trenner table. Candidates without a
     * Trenner row are skipped, and a database error ends the search with the best pick found so
     * far.
     */
    private SchienenObjekt findBestTrennerToTerminal(SchienenObjekt klemme)
    {
		Vector zubehoer = new Vector();
		SchienenObjekt zubehoerObjekt = null;

        try
        {
			WhereCondition w1 = new WhereCondition();
			w1.addCondition("gruppe", "Trennwand", 6);
			w1.addCondition("gruppe", "Abschlussplatte", 6);
			
			WhereCondition w2 = new WhereCondition();
			w2.addCondition("klemme", klemme.getWieplanArtikelNr());

			WhereCondition where = new WhereCondition();
			where.addCondition(w2);
			where.addCondition(w1);
	
			JayTable info = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);
			JayRecord data1 = null;
			
			while((data1 = info.getNextRecord()) != null)
			{
				String bnr = data1.getColumn("zubehoer").toString();
				data1.getColumn("gruppe").toString();
				
				zubehoer.add(bnr);
			}
			
			// A terminal with no listed separators gets null.
			if(zubehoer.size() == 0) return null;
			
			// Da mehrere Trenner (breit/eng) vorhanden sein koennen, wird der passendste gesucht
			
			for(int i=0; i<zubehoer.size(); i++)
			{
				where = new WhereCondition();
				where.addCondition("bestellnummer", zubehoer.elementAt(i));
				info = MainGUI.WieDB.select(null, "Trenner", where);
				data1 = null;
				
				if((data1 = info.getNextRecord()) == null) continue;
				
				String bnr = data1.getColumn("bestellnummer").toString();
				String typ = data1.getColumn("typ").toString();
				String bez = data1.getColumn("bezeichnung").toString();
				String farbe = data1.getColumn("farbe").toString();
				// The thickness becomes the object's width, and the table's width becomes its
				// height.
				float dicke = (Float) data1.getColumn("dicke");
				float breite = (Float) data1.getColumn("breite");
				int vpe1 = (Integer) data1.getColumn("vpe");
				String image = "";
				
				// Ueberstand des Trenners ermitteln
				
				where = new WhereCondition();
				where.addCondition("klemme", bnr);
				// The offset comes from the Ueberstand table keyed by the separator's article
				// number, and is 0 when there is no row.
				JayTable info1 = MainGUI.WieDB.select(null, "Ueberstand", where);
				JayRecord data2 = info1.getNextRecord();
				float offset = 0;
				if (data2 != null)
                                    offset = (Float) data2.getColumn("offset");
				
				// For article numbers with this prefix a fixed offset is used when the project's
				// current rail has form "TS 15".
				if((bnr.startsWith("07.312.2953.")) && (WndManager.getCurrentProjekt().getCurrentTragschiene().getForm().equals("TS 15")))
				{
					offset = 10.5f;
				}

				// Abschlussplatte oder Trennwand
				SchienenObjekt newObjekt = null;
				// Type 1 for a Trennwand, type 2 for anything else.
				if (bez.equals("Trennwand")) {
					newObjekt = new SchienenObjekt (1);
					bez = "TrennWand";
				} else {
					newObjekt = new SchienenObjekt (2);
					bez = "AbschlussPlatte";
				}

				newObjekt.setArtikelNr(bnr);
				newObjekt.setBezeichnung(bez);
				newObjekt.setTyp(typ);
				newObjekt.setFarbe(farbe);
				newObjekt.setImage(image);
				newObjekt.setBreite(dicke);
				newObjekt.setHoehe(breite);
				newObjekt.setVpe(vpe1);
				newObjekt.setOffset(offset);
				
				// The separator takes the terminal's rotation.
				newObjekt.setGedreht(klemme.getGedreht());

				// The first candidate is taken. An Abschlussplatte in the terminal's colour wins
				// and stops the search; a grey Abschlussplatte replaces a pick of another colour;
				// any Abschlussplatte replaces a Trennwand; a Trennwand replaces only a Trennwand,
				// and only when its colour matches or it is grey against a non-matching pick.
				// Example: red terminal, candidates blue Trennwand then grey Abschlussplatte gives
				// the grey plate, and a red plate after that wins.
				if(zubehoerObjekt == null)
				{
					// den ersten Eintrag setzen
					zubehoerObjekt = newObjekt;
				}
				else
				{
					// Logik
					
					// abschlussplatte (2) schlaegt trennwand (1)
					
					if(newObjekt.getObjectType() == 2)
					{
						// passende farbe >> ruhe ist!
						if (Objects.equals(newObjekt.getFarbe(), klemme.getFarbe()))
						{
							zubehoerObjekt = newObjekt;
							break;
						}
						else
						if (!Objects.equals(zubehoerObjekt.getFarbe(), klemme.getFarbe()) && "grau".equals(newObjekt.getFarbe()))
						{
							// grau nehmen wir doch
							zubehoerObjekt = newObjekt;
						}
						else if (zubehoerObjekt.getObjectType() == 1)
						{
							// hmm immerhin also abschlusspl. gefunden
							zubehoerObjekt = newObjekt;
						}
					}
					else
					if(newObjekt.getObjectType() == 1)
					{
						if (zubehoerObjekt.getObjectType() == 1)
						{
							// beide sind Trennwaende
							
							if (Objects.equals(newObjekt.getFarbe(), klemme.getFarbe()))
							{
								zubehoerObjekt = newObjekt;
							}
							else if ((!Objects.equals(zubehoerObjekt.getFarbe(), klemme.getFarbe())) && ("grau".equals(newObjekt.getFarbe())))
							{
								zubehoerObjekt = newObjekt;
							}
						}
					}
				}
			}
			
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		
        return zubehoerObjekt;
	}
	
	/************************************************************
	 * 
	 * Wird von Fenster aufgerufen wenn Objekt eingefuegt wird
	 * Selektierte Objekt sind bereits eingefuegt 
	 * 
	 * @param newObject
	 * @return int
	 * 
	 ***********************************************************/
	public int checkTrennerRight(SchienenObjekt newObject)
	{
            // Same as checkTrennerLeft with true; exchangeObject runs the left check first, then
            // the right.
            return new TrennerLogik(this).checkTrenner(newObject, true);
	}

	
	public SchienenObjekt getTrennerToKlemme(Klemme currentKlemme)
	{
		return getTrennerToKlemme(currentKlemme, false);
	}
	
	/**
	 * Returns the separator bound to the terminal: the neighbour on the right of an unrotated
	 * terminal, or on the left of a rotated one, if it is a Trennwand or Abschlussplatte with the
	 * same rotation listed for the terminal in Zubehoer2Klemme. A type 6 neighbour counts without
	 * a lookup when the terminal is a TRENNGRUNDKLEMME, and a closed housing has no separator.
	 */
	public SchienenObjekt getTrennerToKlemme(Klemme currentKlemme, boolean side)
	{
            int pos = getIndexOf(currentKlemme);

            // closed housing: no separator
            if(currentKlemme.getGehaeuse().equals("geschlossen"))
                return null;


            try
            {
                // neighbour depends on the rotation
                SchienenObjekt neighbour;
                if(currentKlemme.getGedreht())
                {
                    neighbour = getObjektAt(pos-1);
                }
                else
                {
					neighbour = getObjektAt(pos+1);            	
                }
                
                // At either rail end the neighbour is null; the resulting exception is swallowed
                // below, so the result is null.
                if(neighbour.getObjectType()==1 || neighbour.getObjectType()==2)
                {
                        // part of the same rotation?
                        if(neighbour.getGedreht()==currentKlemme.getGedreht())
                        {
                                // get the matching separators
                                WhereCondition w1 = new WhereCondition();
                                w1.addCondition("gruppe", "Trennwand", 6);
										w1.addCondition("gruppe", "Abschlussplatte", 6);

                                WhereCondition w2 = new WhereCondition();
                                w2.addCondition("klemme", currentKlemme.getWieplanArtikelNr());

                                WhereCondition where = new WhereCondition();
                                where.addCondition(w2);
                                where.addCondition(w1);

                                JayTable info = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);
                                JayRecord data1 = null;

                                // iterate table rows
                                while((data1 = info.getNextRecord()) != null)
                                {
                                        // get fetched article number
                                        String bnrTrenn = data1.getColumn("zubehoer").toString();
                                        if(bnrTrenn.equals(neighbour.getWieplanArtikelNr()))
                                        {
                                            System.out.println("Klemme has Trenner");
                                            return neighbour;
                                        }
                                }
                        }
                }
                else if(neighbour.getObjectType()==6 && currentKlemme.getBezeichnung().equals("TRENNGRUNDKLEMME"))
                {
                    return neighbour;
                }
            }
            catch(Exception e)
            {
                
            }

            return null;
	}
	
    public void safelyDeleteObject(SchienenObjekt objekt)
    {
    	// Wraps the single object in a new list, so the clearing at the end of safelyDeleteObjects
    	// does not touch any list of the caller.
    	Vector objectList = new Vector();
    	objectList.add(objekt);
    	System.out.println("Delete object " + objekt.getArtikelNr());
    	
    	safelyDeleteObjects(objectList);
    }
    
    /**
     * Fn zum Loeschen von Klemme UND(!!) Sammelschiene.
     * Nennt sich "sicher", da die einzelnen Mechanismen (Brueckstatus) schrittweise
     * abgebaut werden. Ausserdem wird dadurch auch die Trennlogik beachtet.
     * @param objectList
     */
    public void safelyDeleteObjects(Vector objectList) 
    {
        // objectList is the caller's Vector; it is changed in phase 2 and emptied at the end.
        if(objectList.size() == 0) return;
        
        getIndexOf((SchienenObjekt) objectList.firstElement());
        
        // PHASE 1:
		//
		// Alle Bruecken und LELs und Stecker jedes selektierten Objektes loeschen
		
        for(int i=0; i<objectList.size(); i++)
        {
            SchienenObjekt current = (SchienenObjekt) objectList.elementAt(i);
			
            // Spans are removed while every selected object is still in place, because they are
            // found by position.
            if(current.getObjectType() == 0)
            {
				Klemme klemme = (Klemme) current;
				
				if(klemme.isGebrueckt()) removeAllBruecken(current);
				if(klemme.isGelelt()) removeAllLel(current, this);
				if(klemme.isGesteckt()) removeAllSteckern(current);
			}
        }
        
        // PHASE 2:
		// Sammelschiene des ersten betroffenen Objekts entfernen
		
		for(int i=0; i<objectList.size(); i++)
		{
			SchienenObjekt current = (SchienenObjekt) objectList.elementAt(i);
			
			// Only the first type 4 object with a collector rail is handled. Its end objects leave
			// the list because removeSammelSchiene removes them itself.
			if(current.getObjectType() == 4)
			{
		        SammelSchiene sam = getSammelSchieneForObject(current);
		        
		        if(sam != null)
		        {
		                // Remove the end objects of the common rail from the collection,
		                // they are removed together with the common rail
		        	objectList.remove(sam.getFirst());
		        	objectList.remove(sam.getLast());
		        	
		        	removeSammelSchiene(sam);
		        	
		        	if(WndManager.getCurrentProjektGUI().getSection().toString().equals("NSchieneGUI"))
                    {
                    	((NSchieneGUI) WndManager.getCurrentProjektGUI().getSection()).setObjekt(null);
                    }
		        	
                    break;
		        }
			}
		}
        
        // Neue Position nach Loeschung
        if(objectList.size() != 0) getIndexOf((SchienenObjekt)objectList.firstElement());
        
        // PHASE 3:
        // Nun loeschen wir sukzessive alle Klemmen, Trennwaende/Abschlussplatten usw.
        
        for(int i=0; i<objectList.size(); i++)
        {
        	SchienenObjekt current = (SchienenObjekt) objectList.elementAt(i);
        	// Position before removal; once the object is removed, the object that followed slides
        	// into this position.
        	int startIndex = getIndexOf(current);
                
        	// Remove a bound separator (only terminals)
        	if(current.getObjectType() == 0)
                {
                    // Get bound terminal separator
                    SchienenObjekt obj = getTrennerToKlemme((Klemme) current);
                    
                    // Separator found?
                    if(obj != null)
                    {
                            // Remove object
                            removeObjekt(obj);
                    }
                }
                
		// Remove object passed
        removeObjekt(current);
                  
        // Trenner beim nachfolgenden Objekt pruefen
        SchienenObjekt leftSide = getObjektAt(startIndex); 
	
        // A following object that is not being deleted gets its separator checked again; when it
        // is itself a separator or plate, the object after it is checked instead. Example:
        // deleting position 3 of 1..5 moves the old 4 to 3; if the old 4 is a Trennwand, the old
        // 5, now at 4, is checked.
        if(leftSide != null && !objectList.contains(leftSide))
        {
        	if(leftSide.getObjectType() == 1 ||
                   leftSide.getObjectType() == 2)
        	{
                    SchienenObjekt rightSide = getObjektAt(startIndex + 1);
                    
                    if(rightSide != null && !objectList.contains(rightSide)) checkTrennerLeft(rightSide);
        	}
        	else checkTrennerLeft(leftSide);
		}
        }
		
        objectList.clear();
    }
	
	/**
	 * Copies scalar settings and a shallow clone of lochung into a new rail, without objects,
	 * spans, drawing labels, order data or ids. bestellnummer stays empty because only
	 * setWieplanArtikelNr is called, and the stored height becomes the height derived from form.
	 * Any exception returns null.
	 */
	public Tragschiene copy()
	{
		try
		{
			Tragschiene neu = new Tragschiene();
			
			neu.setWieplanArtikelNr(new String(getWieplanArtikelNr()));
                        neu.setKundenArtikelNr(new String(getKundenArtikelNr()));
			neu.setTyp(new String(getTyp()));
			neu.setForm(new String(getForm()));
			neu.setName(new String(getName()));
			neu.setBemerkung(new String(getBemerkung()));
                        neu.setVpe(getVpe());
			neu.setLaenge(getLaenge());
			neu.setHoehe(getHoehe());
			neu.setAufreih(getAufreih());
			neu.setUeberstand(getUeberstand());
			neu.setSchlitzHoehe(getSchlitzHoehe());
			neu.setSchlitzLaenge(getSchlitzLaenge());
			
			neu.setAutoRailLength(getAutoRailLength());
			
			neu.setGelocht(isGelocht());
			neu.setCustom(isCustom());
			neu.setAlignment(getAlignment());
			
			neu.setLochung((Vector)lochung.clone());
			
			neu.setLochAbstand(getLochAbstand());
			neu.setLochLaenge(getLochLaenge());
			neu.setLochDurchmesser(getLochDurchmesser());
			neu.setTopIndent(getTopIndent());
			neu.setBottomIndent(getBottomIndent());
			neu.setAutoRailLength(getAutoRailLength());
			neu.setHoleDiffLeft(getHoleDiffLeft());
			
			return neu;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/************************************************************
	 * fuegt Eplan-Objekte ohne Laengenpruefung ein und
	 * schaltet die automatische Schienenlaenge ein
	 ***********************************************************/
	
	boolean addEplanObject(SchienenObjekt objekt)
	{
		// Appends at the end of the rail.
		return addEplanObject(objects.size(), objekt);
	}
	
	public boolean addEplanObject(int index, SchienenObjekt objekt)
	{
		// Adds no space check, basket line or view refresh; automatic mode is switched on so that
		// later adds and removals resize laenge.
		setAutoRailLength(true);
        objects.add(index, objekt);
		return true;
	}
	
	public String toString()
	{
		// name also keys every basket lookup in this class, so the basket a rail writes to follows
		// its current name.
		return name;
	}
        
        public void addSteckerGroup(FasisConSteckerGroup sg)
        {
            if(sg != null)
            {
                steckerGruppen.add(sg);
                
                // Same import and basket rules as addBruecke, with one basket line per connector
                // of the group.
                if(WndManager.getMainInstance().mode != MainGUI.IMPORTMODE && WndManager.getCurrentProjekt().getWarenkorb(name) != null)
                {
                    for(int i=0; i<sg.getSteckern().size(); i++)
                    {
                        FasisConStecker stecker = (FasisConStecker) sg.getSteckern().elementAt(i);
                        
                        WndManager.getCurrentProjekt().getWarenkorb(name).addArtikel(
                                        stecker.getWieplanArtikelNr(),
                                        stecker.getTyp(),
                                        stecker.getBezeichnung(), 1, stecker.getVpe());
                    }
                    
                    WndManager.getCurrentProjektGUI().updateSchieneView();
                }
            }
        }
        
        /**
         * Null is ignored. Otherwise the group's delete runs, each connector's basket line is
         * removed by article number, and the group leaves the list; the basket must exist.
         */
        public void removeSteckerGroup(FasisConSteckerGroup sg)
        {
            if(sg != null)
            {
                // Delete stuff
                sg.delete();
                
                for(int i=0; i<sg.getSteckern().size(); i++)
                {
                    WndManager.getCurrentProjekt().getWarenkorb(name).removeArtikel(((FasisConStecker)sg.getSteckern().elementAt(i)).getWieplanArtikelNr());
                }
                
                // Loesche gruppe
                steckerGruppen.remove(sg);
                WndManager.getCurrentProjektGUI().updateSchieneView();
            }
        }
}
