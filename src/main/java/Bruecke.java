/*
 * Holds the data of one Bruecke: article numbers, type, description, a first and last
 * SchienenObjekt, position index, vpe, y, offset, a list of notched SchienenObjekte and a
 * FasisConSteckerGroup. setArtikelNr and getArtikelNr use Crossref to keep the Wieplan and
 * customer article numbers consistent. getArtikelNr uses MainGUI.showCustomerArticles to decide
 * which number to return. copy builds a new instance from the current values.
 */
import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.util.Vector;

/* Klasse für eine Brücke */

public class Bruecke implements Serializable {

	private String bestellnummer = "";
	private String wieplanArtikelNr = "";
	private String kundenArtikelNr = "";
	private String typ = "";
	private String bezeichnung = "";
	private SchienenObjekt first = null;
	private SchienenObjekt last = null;
	/**
	 * Untyped list, exposed and replaced only through getObjects and setObjects. copy does not
	 * carry it over.
	 */
	private Vector objects = new Vector();
	private int posindex = 0;
	private int vpe = 1;
	private float y = 0f;
	private float offset = 0f;
	/**
	 * Membership in this list is checked and removed with Vector.contains and remove, which
	 * compare by equals.
	 */
	private Vector<SchienenObjekt> notchedObjects = new Vector<SchienenObjekt>();
	private FasisConSteckerGroup steckerGroup = null;

	/* Zum Setzen der Attribute */
	public void setBestellnummer( String n ) {
		// Overwrites wieplanArtikelNr as well but leaves kundenArtikelNr as it was, so the two can
		// disagree until setArtikelNr is called.
		bestellnummer = n;
		wieplanArtikelNr = n;
	}
	
	public void setWieplanArtikelNr( String wieplanArtikelNr ) {
		this.wieplanArtikelNr = wieplanArtikelNr;
	}
	
	public void setKundenArtikelNr( String kundenArtikelNr ) {
		this.kundenArtikelNr = kundenArtikelNr;
	}
	
	public void setTyp( String t ) {
		typ = t;
	}

	public void setBezeichnung( String b ) {
		bezeichnung = b;
	}

	public void setFirst( SchienenObjekt f ) {
		first = f;
	}

	public void setLast( SchienenObjekt l ) {
		last = l;
	}

	public void setPosIndex( int pi ) {
		posindex = pi;
	}

	public void setVpe( int v ) {
		vpe = v;
	}

	public void setY( float y ) {
		this.y = y;
	}

	public void setOffset( float offset ) {
		this.offset = offset;
	}

	public void setNotchedObjects( Vector<SchienenObjekt> notchedObjects ) {
		this.notchedObjects = notchedObjects;
	}

	/* Zum Abfragen der Attribute */
	public String getBestellnummer() {
		return bestellnummer;
	}
	
	public String getWieplanArtikelNr() {
		return wieplanArtikelNr;
	}
	
	public String getKundenArtikelNr() {
		return kundenArtikelNr;
	}

	public String getTyp() {
		return typ;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public SchienenObjekt getFirst() {
		return first;
	}

	public SchienenObjekt getLast() {
		return last;
	}

	public int getPosIndex() {
		return posindex;
	}

	public int getVpe() {
		return vpe;
	}

	public float getY() {
		return y;
	}

	public float getOffset() {
		return offset;
	}

	public Vector<SchienenObjekt> getNotchedObjects() {
		return notchedObjects;
	}

  public Vector getObjects () {
    return objects;
  }

  public void setObjects( Vector o ) {
    objects = o;
  }	

	public void setArtikelNr( String artikelnummer ) {
		// A customer ID is mapped to its Wieplan number, with "" when Crossref finds none. Any
		// other value is treated as the Wieplan number, and its customer number is stored only if
		// it exists and differs. In both cases bestellnummer becomes the Wieplan number, so an
		// unmapped customer ID leaves it as "".
		if( Crossref.isUserID( artikelnummer ) ) {
		// ArtikelNr ist Kundenartikelnummer
		// Crossref verwenden, um die PWA (WiePlanArtikelNr) zu bestimmen
			kundenArtikelNr = artikelnummer;
			wieplanArtikelNr = Crossref.getWieProductID( kundenArtikelNr );
			if( wieplanArtikelNr == null ) 
				wieplanArtikelNr = "";
			bestellnummer = wieplanArtikelNr;
		} else {
		// Sicherheitshalber nachschauen, ob zur PWA eine Kundenartikelnummer vorhanden ist
			wieplanArtikelNr = artikelnummer;
			kundenArtikelNr = Crossref.getUserProductID( wieplanArtikelNr );
			if( kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr) )
				kundenArtikelNr = "";
			bestellnummer = wieplanArtikelNr;
		}
	}

	public String getArtikelNr() {
		// A found customer number is cached in kundenArtikelNr. When none exists, or it equals the
		// Wieplan number, the field is reset to "", so the Crossref lookup repeats on every call.
		if( MainGUI.showCustomerArticles() ) {
		// Versuche WiePlan-Artikelnummer in Kundenartikelnummer zu verwandeln
			if( !kundenArtikelNr.equals("") )
			// Kundenartikelnummer ist schon bekannt - geh doch einfach davon aus, dass da was Vernünftiges drinsteht!
				return kundenArtikelNr;
			else {
			// Kundenartikelnummer über Crossref ermitteln
				kundenArtikelNr = Crossref.getUserProductID( wieplanArtikelNr );
				if( kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr) ) {
				// Zumindest die richtige Artikelnummer wird angezeigt
					kundenArtikelNr = "";
					return wieplanArtikelNr;
				}
				else 
					return kundenArtikelNr;
			}
		} else
		// Wiedermanimmmer default-mäßig: ganz normale WiePlan-Nr.
			return wieplanArtikelNr;
	}
	
	public boolean isObjectNotched( SchienenObjekt s ) {
		return notchedObjects.contains(s);
	}

	public void addNotchedObject( SchienenObjekt s ) {
		notchedObjects.add(s);
	}

	public void removeNotchedObject( SchienenObjekt s ) {
		notchedObjects.remove(s);
	}

  public Bruecke copy() {
    Bruecke bruecke_copy = new Bruecke ();

    // Passes bestellnummer through setArtikelNr, so the copy's Wieplan and customer numbers are
    // derived again through Crossref rather than copied.
    bruecke_copy.setArtikelNr( getBestellnummer() );
    bruecke_copy.setTyp( getTyp() );
    bruecke_copy.setBezeichnung( getBezeichnung() );
    // first and last are shared by reference. The notched list gets a new Vector with the same
    // elements, so adding to or removing from it leaves the original untouched. steckerGroup keeps
    // its default of null.
    bruecke_copy.setFirst( getFirst() );
    bruecke_copy.setLast( getLast() );
    bruecke_copy.setPosIndex( getPosIndex() );
    bruecke_copy.setVpe( getVpe() );
    bruecke_copy.setY( getY() );
    bruecke_copy.setOffset( getOffset() );
    bruecke_copy.setNotchedObjects( new Vector<SchienenObjekt>( getNotchedObjects() ) );

    return bruecke_copy;
  }

	public FasisConSteckerGroup getSteckerGroup() {
		return steckerGroup;
	}
	
	public void setSteckerGroup( FasisConSteckerGroup group ) {
		steckerGroup = group;
	}
}
