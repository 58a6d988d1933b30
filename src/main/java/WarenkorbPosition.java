/*
 * Holds one cart or part-list line: the article numbers, type, description, quantity, packaging
 * unit (vpe), pole count and prices in cent. The constructors resolve the article number through
 * Crossref first. They then look up the unit price in the Preise table and derive the total as
 * unit price times quantity. getMenge rounds the quantity up to whole packaging units unless the
 * current rail is mounted. The getFormated methods render quantities and euro prices through one
 * shared DecimalFormat, whose rounding mode each call sets anew.
 */
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WarenkorbPosition implements Serializable
{
    private static final Logger LOG = Logger.getLogger(WarenkorbPosition.class.getName());
    /*Variable*/
    private String bestellnummer = "";
    private String wieplanArtikelNr = "";
    private String kundenArtikelNr = "";
    private String typ = "";
    private String bezeichnung = "";
    private int anzahl = 0;
    private int vpe = 1;
    private boolean addedManually = false;
    /**
     * Both prices are cent values; toString and the price formatters divide by 100 to show euros,
     * so 1250 becomes 12.5.
     */
    private float einzelpreis;//einzelpreis in cent
    private float gesamtpreis;//gesamtpreis in cent
    private int pole = 1;

    private DecimalFormat dFormat;
    /**
     * Allows at most two fraction digits and drops trailing zeros, so 12.50 prints as 12.5; the
     * decimal separator follows the default locale.
     */
    private String pattern = "###.##";

    private boolean enabled; //flag that determines if TARIS is enabled for this part
    
    
    /**0 args Konstruktor
     * */
    public WarenkorbPosition() {
    	if(dFormat == null) 
			dFormat = new DecimalFormat(pattern);
	}

    /**Konstruktor fÃ¼r anzeigen in Stueckliste
     * */
	public WarenkorbPosition(String artikelNr, String typ,String bezeichnung,int anzahl,int vpe)
	{
		this(artikelNr,typ,bezeichnung,anzahl,vpe,false);
	}

	/**Konstruktor, ermittelt Einzelpreis und Gesamtpreis (in cent)
	 * */
	public WarenkorbPosition(String artikelNr, String typ,String bezeichnung,int anzahl,int vpe,boolean addedManually)
	{
		// Runs first because the price lookup and the enabled flag read wieplanArtikelNr, which
		// only this call fills in.
		setArtikelNr(artikelNr);
		this.typ = typ;
		this.bezeichnung = bezeichnung;
		this.anzahl = anzahl;
		this.vpe = vpe;
		this.addedManually = addedManually;
		this.einzelpreis = setEinzelpreis();
		gesamtpreis = einzelpreis*anzahl;
		enabled = WndManager.isTaris(getWieplanArtikelNr());
		if(dFormat == null) {
			dFormat = new DecimalFormat(pattern);
		}
	}
	
	/**Konstruktor mit Polzahl, ermittelt Einzelpreis und Gesamtpreis (in cent)
	 * */
	public WarenkorbPosition(String artikelNr, String typ,String bezeichnung,int anzahl,int vpe,boolean addedManually,int pole)
	{
		setArtikelNr(artikelNr);
		this.pole = pole;
		this.typ = typ;
		this.bezeichnung = bezeichnung;
		this.anzahl = anzahl;
		this.vpe = vpe;
		this.addedManually = addedManually;
		this.einzelpreis = setEinzelpreis();
		gesamtpreis = einzelpreis*anzahl;
		enabled = WndManager.isTaris(getWieplanArtikelNr());
		if(dFormat == null) {
			dFormat = new DecimalFormat(pattern);
		}
	}
	
	public void initPrice() {
		einzelpreis = setEinzelpreis();
		gesamtpreis = einzelpreis*anzahl;
	}

	/**
	 * Returns 0 unless WndManager reports an internal session. Otherwise it reads the einzelpreis
	 * column of the first Preise record for the Wieplan number; any exception while querying or
	 * parsing is logged and leaves 0.
	 */
	private float setEinzelpreis()
	{
		float preis = 0;

		if (WndManager.isInternal())
		{
			try 
			{
				WhereCondition w = new WhereCondition();
				//einzelpreise
				w.addCondition("artikelnummer", getWieplanArtikelNr());
				JayTable jt = MainGUI.WieDB.select(null, "Preise", w);
				preis = new Float(jt.getNextRecord().getColumn("einzelpreis").toString());
			} catch (Exception e) 
			{
				Logger.getLogger(WarenkorbPosition.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		
		return preis;
	}
	
	public int getMenge()
	{
		int menge = anzahl;
		// When the rail is not mounted, the quantity is rounded up to full packaging units: anzahl
		// 7 with vpe 5 gives 1 unit plus a remainder of 2, so 2 units and a Menge of 10. A vpe of
		// 0 throws ArithmeticException here.
		if(!WndManager.getCurrentProjekt().getCurrentTragschiene().isMontiert())//Wenn nicht montiert, dann ist jeder Artikeltyp vpe behaftet
		{
			int gebinde = anzahl/vpe;
			if(anzahl%vpe != 0) gebinde = gebinde + 1;
			menge = gebinde*vpe;
		}
		return menge;
	}
	
	public void setPole(int pole_)
	{
		pole = pole_;
	}
	
	public void setBestellnummer(String s)
	{
		bestellnummer = s;
                // Also overwrites the Wieplan number, so both match after this call;
                // kundenArtikelNr is left untouched.
                wieplanArtikelNr = s;
	}
	
	public void setWieplanArtikelNr(String s)
	{
		wieplanArtikelNr = s;
	}
        
        public void setKundenArtikelNr(String s)
	{
            kundenArtikelNr = s;
	}

	public void setTyp(String s)
	{
		typ = s;
	}
	public void setBezeichnung(String s)
	{
		bezeichnung = s;
	}
	public void setAnzahl(int i)
	{
		anzahl = i;
	}
	public void setVpe(int i)
	{
		vpe = i;
	}
	public void setAddedManually(boolean b)
	{
		addedManually = b;
	}
	public void setEnabled(boolean b)
	{
		enabled = b;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
	
	public int getPole()
	{
		return pole;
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
	public String getBezeichnung()
	{
		// Null and one-character values come back unchanged; longer ones get an upper-case first
		// letter and a lower-case rest, so KLEMME becomes Klemme.
		if(bezeichnung != null && bezeichnung.length() > 1)
			return bezeichnung.substring(0,1).toUpperCase() + bezeichnung.substring(1).toLowerCase();
		else return bezeichnung;
	}

	public int getAnzahl()
	{
		return anzahl;
	}

	public int getVpe()
	{
		return vpe;
	}

	public boolean getAddedManually()
	{
		return addedManually;
	}

	public void setArtikelNr(String kundenArtikelNr_)
	{
        // Crossref decides whether the input is a customer number. If so, the Wieplan number is
        // looked up from it (empty when none exists) and also becomes the order number. Otherwise
        // the input serves as Wieplan and order number, and the customer number is looked up, then
        // blanked when missing or identical.
        if(Crossref.isUserID(kundenArtikelNr_)) {
            this.kundenArtikelNr = kundenArtikelNr_;
            this.wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
            if (wieplanArtikelNr == null)
                wieplanArtikelNr = "";
            this.bestellnummer = wieplanArtikelNr;
        }
        else {
            this.wieplanArtikelNr = kundenArtikelNr_;
            this.bestellnummer = kundenArtikelNr_;
            this.kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
            if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
                kundenArtikelNr = "";
            bestellnummer = kundenArtikelNr_;
        }
    }

	public String getArtikelNr()
	{
		String result = wieplanArtikelNr;
		// When customer numbers are shown, an empty kundenArtikelNr triggers a Crossref lookup
		// whose result is cached in the field, so this getter can change state. Without a distinct
		// customer number, the Wieplan number is returned.
		if(MainGUI.showCustomerArticles()) {
			if (kundenArtikelNr.equals("")) {
				kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
				if (kundenArtikelNr != null && !kundenArtikelNr.equals(wieplanArtikelNr))
					result = kundenArtikelNr;
				else
					kundenArtikelNr = "";
			} else
				result = kundenArtikelNr;
		}
		return result;
	}

	/**liefert true wenn ArtikelNr <i>position</i> dem eigenen Artikel entspricht. */
	public boolean equals(WarenkorbPosition position)
	{
		// Only the Wieplan article numbers are compared; type, quantity and prices are ignored.
		if(position.getWieplanArtikelNr().equals(wieplanArtikelNr))//artikelnummer
		{
			return true;
		}
		else return false;
	}

	/**liefert true wenn ArtikelNr <i>artikelNr</i> dem eigenen Artikel entspricht. */
	public boolean equals(String artikelNr)
	{
		if(wieplanArtikelNr.equals(artikelNr))//artikelnummer
		{
			return true;
		}
		else return false;
	}

	public float getEinzelpreis()
	{
		return einzelpreis;
	}

	public float getGesamtpreis()
	{
		return gesamtpreis;
	}

	public String toString()
	{
		String s = "ArtikelNr = " +getArtikelNr()+
		" | Typ = " +typ+
		" | Bezeichnung = " +bezeichnung+
		" | Anzahl = " +(new Float(getAnzahl()))+
		" | VPE = " +vpe+
		" | AddedManually = " +addedManually+
		" | Einzelpreis = " +einzelpreis/100+
		" | Gesamtpreis = " +gesamtpreis/100;
		return s;
	}

	public void setEinzelpreis(float preis)
	{
		einzelpreis = preis;
	}

	public void setGesamtpreis(float preis)
	{
		gesamtpreis = preis;
	}
	
	/**
	 * Neither setAnzahl nor setEinzelpreis recalculates the total, so call this after changing
	 * either.
	 */
	public void updateGesamtpreis()
	{
		gesamtpreis = einzelpreis*anzahl;
	}
	
	public float getPoledMenge()
	{
		// Uses float division, so 7 pieces on 3 poles give about 2.33 rather than 2.
		return (anzahl / (float)pole);
	}
	
	public String getFormatedPoledMenge() {
		// The mode is set on every call because dFormat is shared and the price formatters switch
		// it to HALF_UP; with DOWN, 7 pieces on 3 poles print as 2.33.
		dFormat.setRoundingMode(RoundingMode.DOWN);
		double poled = anzahl / (double)pole;
		return dFormat.format(poled);
	}
	
	public String getFormatedAnzahl() {
		dFormat.setRoundingMode(RoundingMode.DOWN);
		return dFormat.format(getAnzahl());
	}
	
	public String getFormatedGesamtpreis() {
		
		// Rounds money HALF_UP after converting cent to euro, so 1250 cent prints as 12.5.
		dFormat.setRoundingMode(RoundingMode.HALF_UP);
		return dFormat.format(getGesamtpreis()/100);
	}
	
	public String getFormatedEinzelpreis() {
		dFormat.setRoundingMode(RoundingMode.HALF_UP);
		return dFormat.format(getEinzelpreis()/100);
	}
}
