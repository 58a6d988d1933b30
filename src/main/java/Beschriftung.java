/*
 * Holds one marking: its article numbers, type, text, alignment, packaging unit, position index, y
 * coordinate and offset, and builds markings from database tables. Article numbers are resolved
 * through Crossref in both directions, so a marking keeps a wieplan number, an optional customer
 * number and an order number that follows the wieplan number. The static methods chain together:
 * createMarkingsForMLTerminals reads the marking positions for each level, then getMarkingTagFor
 * looks up each position's type, unit and y value in MainGUI.WieDB.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.util.Vector;

public class Beschriftung implements Serializable
{
	/**
	 * Sentinel for posindex: getMarkingTagFor skips every lookup for it and returns a marking with
	 * null number and type and a vpe of 0.
	 */
	public static final int BIG_TAG = 11626310;

	/**
	 * Fields start as empty strings, so equals checks such as the one in getArtikelNr meet null
	 * only if a setter passes null.
	 */
	private String bestellnummer = "", wieplanArtikelNr = "", kundenArtikelNr = "", typ = "", text = "", align = "";
	private int vpe = 1, posindex = 0;
	private float y = 0, offset = 0;
	
	
	public void setBestellnummer( String arg )
	{
		this.bestellnummer = arg;
		this.wieplanArtikelNr = arg;
		// to check: must be set to wieplanarticlenr or customerarticlenr?
	}
	
	public void setWieplanArtikelNr( String arg )
	{
		this.wieplanArtikelNr = arg;
	}
	
	public void setKundenArtikelNr( String arg )
	{
		this.kundenArtikelNr = arg;
	}
	
	public void setTyp( String arg ){
		this.typ = arg;
	}
	
	public void setText( String arg )
	{
		this.text = arg;
	}
	
	public void setAlign( String arg )
	{
		this.align = arg;
	}
	
	public void setVpe( int arg)
	{
		this.vpe = arg;
	}
	
	public void setPosIndex( int arg)
	{
		this.posindex = arg;
	}
	
	public void setY( float arg )
	{
		this.y = arg;
	}
	
	public void setOffset( float arg )
	{
		this.offset = arg;
	}
	
	public String getBestellnummer()
	{
		return this.bestellnummer;
	}
	
	public String getWieplanArtikelNr()
	{
		return this.wieplanArtikelNr;
	}
	
	public String getKundenArtikelNr()
	{
		return this.kundenArtikelNr;
	}
	
	public String getTyp()
	{
		return this.typ;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	public String getAlign()
	{
		return this.align;
	}
	
	public int getVpe()
	{
		return this.vpe;
	}
	
	public int getPosIndex()
	{
		return this.posindex;
	}
	
	public float getY()
	{
		return this.y;
	}
	
	public float getOffset()
	{
		return this.offset;
	}
	
	/**
	 * Picks the direction with Crossref.isUserID. A customer number is mapped to its wieplan
	 * number; otherwise the argument is taken as the wieplan number and its customer number is
	 * looked up. Either way, bestellnummer ends equal to wieplanArtikelNr, and a missing match
	 * becomes an empty string.
	 */
	public void setArtikelNr(String artnr) {
		if( Crossref.isUserID(artnr) ) {
			this.kundenArtikelNr = artnr;
			this.wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
			if( wieplanArtikelNr == null ) wieplanArtikelNr = "";
			bestellnummer = wieplanArtikelNr;
		} else {
			this.wieplanArtikelNr = artnr;
			this.kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
			// A customer number equal to the wieplan number is dropped. For example, if Crossref
			// maps A1 to A1, kundenArtikelNr is left empty.
			if( kundenArtikelNr == null ) kundenArtikelNr = "";
			else if( kundenArtikelNr.equals(wieplanArtikelNr) )
				kundenArtikelNr = "";
			bestellnummer = wieplanArtikelNr;
		}
	}
	
	public String getArtikelNr()
	{
		if( MainGUI.showCustomerArticles() )
		{
			// if customer reference already set, just return it
			if( !this.kundenArtikelNr.equals("") )
				return this.kundenArtikelNr;
			
			// try to fetch customer reference and store it for later use
			this.kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
			
			// An empty result is not cached, so every later call repeats the Crossref lookup for a
			// number without a distinct customer reference.
			if( kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr) )
				kundenArtikelNr = "";
			else return this.kundenArtikelNr;
			
			// fallback is wieplan product number;
			return wieplanArtikelNr;
		}
		else return this.wieplanArtikelNr;
	}
	
	/**
	 * Article numbers are not copied but rebuilt through setArtikelNr, so the copy's customer
	 * number and bestellnummer follow the current Crossref mapping. bestellnummer is the fallback
	 * when the wieplan number is null, as after getMarkingTagFor with BIG_TAG.
	 */
	public Beschriftung copy()
	{
		Beschriftung b = new Beschriftung();
		b.setArtikelNr(this.getWieplanArtikelNr() != null ? this.getWieplanArtikelNr() : this.getBestellnummer());
		b.setTyp(this.getTyp());
		b.setText(this.getText());
		b.setAlign(this.getAlign());
		b.setVpe(this.getVpe());
		b.setPosIndex(this.getPosIndex());
		b.setY(this.getY());
		b.setOffset(this.getOffset());
		return b;
	}
	
	public static Beschriftung getMarkingTagFor(SchienenObjekt objekt, int posindex, String ali )
	{
		// nr is the object's wieplan number and keys both the Beschriftung2Klemme and the
		// Rastpunkte lookups. kbn is the marking's own order number, found by the first lookup.
		String kbn = "", nr = objekt.getWieplanArtikelNr(), beztext = "";
		float yfrompos = 0;
		int vpe = 1;

		if( posindex != BIG_TAG )
		{
			try
			{
				WhereCondition ww = new WhereCondition
						();
				ww.addCondition("klemme", nr);
				ww.addCondition("posindex", new Integer(posindex));
				JayTable pos2klemme = MainGUI.WieDB.select(null, "Beschriftung2Klemme", ww);

				JayRecord rec = pos2klemme.getNextRecord();
				// No row for this terminal and position, or no Bezeichnungsschild row below,
				// returns null, which createMarkingsForMLTerminals skips.
				if (rec == null)
					return null;

				kbn = rec.getColumn("beschriftung").toString();

				ww = new WhereCondition();
				ww.addCondition("bestellnummer", kbn);
				JayTable marktbl = MainGUI.WieDB.select(null, "Bezeichnungsschild", ww);

				JayRecord bz = marktbl.getNextRecord();
				if (bz == null)
					return null;

				beztext = bz.getColumn("typ").toString();

				vpe = ((Integer) bz.getColumn("vpe")).intValue();

				ww = new WhereCondition();
				ww.addCondition("BESTELLNUMMER", nr);

				JayTable y2pos = MainGUI.WieDB.select(null, "Rastpunkte", ww);
				JayRecord ypos = y2pos.getNextRecord();
				if( ypos != null )
				{
					// The y value sits in a column named after the position, so posindex 3 reads
					// column y3. Without a Rastpunkte row, y stays 0.
					yfrompos = ((Float) ypos.getColumn("y" + String.valueOf(posindex))).floatValue();
				}
			}
			catch( Exception e )
			{
				// A failed query or cast is only printed. The marking is still built from what was
				// read before the failure, with defaults for the rest.
				e.printStackTrace();
			}
		}
		else
		{
			kbn = null;
			beztext = null;
			vpe = 0;
		}


		Beschriftung ret = new Beschriftung();

		// kbn goes in through setWieplanArtikelNr, so no Crossref lookup runs and bestellnummer
		// stays empty.
		ret.setWieplanArtikelNr( kbn );
		ret.setTyp(beztext);
		ret.setVpe(vpe);
		ret.setPosIndex(posindex);
		ret.setY(yfrompos);
		ret.setOffset(objekt.getOffset());
		ret.setAlign( ali );

		return ret;

	}

	public static Vector getMarkingsPositionsForLevel(String bestellnummer, String etage)
	{
		Vector ret = new Vector();
		try
		{
			WhereCondition ww = new WhereCondition();
			ww.addCondition("Bestellnummer", bestellnummer);
			// Integer.decode also accepts hex with a 0x or # prefix and reads a leading 0 as
			// octal. A null or non-numeric level throws before the query, and the method returns
			// an empty Vector.
			ww.addCondition("Etage", Integer.decode( etage ) );
			JayTable tbl = MainGUI.WieDB.select(null, "Etagenbeschriftungspunkte", ww );
			JayRecord rec;
			while( ( rec = tbl.getNextRecord() ) != null)
			{
				ret.add( new Integer( ((Integer) rec.getColumn("beschriftungspunkt")).intValue() ) );
			}
		}
		catch( Exception e ) { e.printStackTrace(); }
		return ret;
	}

	/**
	 * For each child terminal, every marking position of its level on the mother article yields
	 * one marking from the mother's data, labelled with the child's object name. A null from
	 * getMarkingTagFor is skipped.
	 */
	public static Vector<Beschriftung> createMarkingsForMLTerminals( Vector objekte, SchienenObjekt mother, String ali )
	{
		Vector ret = new Vector();

		for( int i = 0; i < objekte.size(); i++ )
		{
			SchienenObjekt obj = (SchienenObjekt)objekte.get(i);
			String etage = obj.getEplanLevel();

			// When MainGUI.showCustomerArticles is on, getArtikelNr may return the mother's
			// customer number, which is then used as the Bestellnummer key.
			Vector v = getMarkingsPositionsForLevel( mother.getArtikelNr(), etage );

			for( int j = 0; j < v.size(); j++ )
			{
				Beschriftung b = Beschriftung.getMarkingTagFor( mother, ((Integer)v.get(j)).intValue(), ali );
				if( b == null )
					continue;

				b.setText( obj.getEplanObjectName() );

				ret.add( b );
			}
		}

		return ret;
	}

}
