/*
 * Builds an XML article catalogue with XMLBeans. The constructor creates a "wi.dbarticles"
 * container and its child list. Each add method then looks up one order number in a database table
 * and appends a "wi.article" element carrying name/value parameters. One counter hands out
 * ascending ids, starting one past the container's own id, and a shared key list keeps any article
 * from being appended twice. Callers read the finished tree through getDbArticle.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;

import java.math.BigInteger;
import java.util.ArrayList;

import noNamespace.ODocument;
import noNamespace.OlDocument;
import noNamespace.PDocument;
import noNamespace.PlDocument;

import org.apache.xmlbeans.XmlCursor;

public class EplanDbArticles {
	
	/**
	 * Root container; articles are not added here directly but to its child list dbOl.
	 */
	ODocument.O 			dbArticle;
	OlDocument.Ol 			dbOl;
	String   				shortName       = "WIE";
	/**
	 * Keys of articles already appended. addTerminal stores the assembled number, while
	 * addEndClamp and addMountingRail store the raw order number.
	 */
	ArrayList<String>		artNrList 		= new ArrayList<String>();
	/**
	 * Next id to assign, advanced after every id handed out: with anId 5 the container gets 5 and
	 * the first three articles get 6, 7 and 8.
	 */
	private BigInteger	 	objectCount 	= null;

	public EplanDbArticles(BigInteger anId){
		
		dbArticle = ODocument.O.Factory.newInstance();
		dbArticle.setType("wi.dbarticles");
		objectCount = anId;
		dbArticle.setId(objectCount);
		objectCount = objectCount.add(new BigInteger("1"));
		dbArticle.setName("");
		dbOl = dbArticle.addNewOl();

	}


	public ODocument.O getDbArticle(){
		return dbArticle;
	}

	
	/**
	 * Appends one P element whose name attribute is the parameter name and whose text content,
	 * written through a cursor, is the value.
	 */
	private void addNewParam(PlDocument.Pl xl,
			String name,
			String value){
		
		PDocument.P item = xl.addNewP();
		
		item.setName(name);
		XmlCursor cursor = item.newCursor();
		cursor.setTextValue(value);
	
	}
	
	
	public void 	addTerminal (SchienenObjekt anE){
		
		String artNr = anE.getBestellnummer();
		
		// Dedupes on the assembled number, so a second call for the same number appends nothing.
		if (!artNrList.contains(assembledObjectNumber(anE))) {
		
			// The key is recorded before the lookup, so a number whose query throws stays marked
			// and is not retried by later calls.
			artNrList.add(assembledObjectNumber(anE));
				
			try {
				
				JayRecord			record;
				WhereCondition 		where = new WhereCondition();
				where.addCondition("bestellnummer", artNr);
				
				JayTable table = MainGUI.WieDB.select(null, "Klemme", where);
				// The article and its id are created before the record check, so an order number
				// missing from the table still yields an article with an empty parameter list and
				// uses up an id.
				ODocument.O dbA = dbOl.addNewO();
				dbA.setType("wi.article");
				dbA.setId( objectCount );
				objectCount = objectCount.add(new BigInteger("1"));
				
				PlDocument.Pl xl = dbA.addNewPl();
				// Only the first matching record is read.
				if ((record = table.getNextRecord()) != null) {
					addNewParam(xl, "wi.shortName", shortName);
					addNewParam(xl, "wi.manufacturer", "Muster Anlagenbau AG");
					addNewParam(xl, "wi.productGroup", "2");
					addNewParam(xl, "wi.subGroup", "40");

					addNewParam(xl, "wi.partNumber", (String) record.getColumn("bestellnummer"));
					addNewParam(xl, "wi.userArticleNumber", assembledObjectNumber(anE));
					addNewParam(xl, "wi.idLetter", "X");
					addNewParam(xl, "wi.typeName", (String) record.getColumn("typ"));
					// Casting to Object selects String.valueOf(Object), so a null column is
					// written as the text "null" instead of throwing.
					addNewParam(xl, "wi.voltage", String.valueOf((Object) record.getColumn("bemessungsspannung")));
					addNewParam(xl, "wi.current", String.valueOf((Object) record.getColumn("nennstrom")));
					addNewParam(xl, "wi.height", String.valueOf((Object) record.getColumn("hoehe")));
					addNewParam(xl, "wi.width", String.valueOf((Object) record.getColumn("baubreite")));
					addNewParam(xl, "wi.depth", String.valueOf((Object) record.getColumn("tiefe")));
					addNewParam(xl, "wi.crossSection", String.valueOf((Object) record.getColumn("nennquerschnitt")));					
					addNewParam(xl, "wi.description1", (String) record.getColumn("bezeichnung"));
					addNewParam(xl, "wi.description2", (String) record.getColumn("klemmtechnologieeingang"));
						}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Picks the user article number. With customer articles shown, a non-empty customer number
	 * wins; otherwise the cross-reference id is used. Without customer articles, or when the
	 * cross-reference gives null or just echoes the order number, the result is shortName, a dot
	 * and the order number, e.g. "WIE.12345".
	 */
	private String assembledObjectNumber(SchienenObjekt anE){

		String kundenArtNr = anE.getKundenArtikelNr();
		String artNr       = anE.getBestellnummer();
		String result      = "";


		if (MainGUI.showCustomerArticles()){
			if (!kundenArtNr.equals("")){
				result = kundenArtNr;
			} else {
				result = Crossref.getUserProductID(artNr);
				// fall back to the prefixed order number if there is no distinct user product id
				if (result == null){
					result = shortName + "." + artNr;
				} else {
					if (result.equals(artNr)){
						result = shortName + "." + artNr;
					}
				}
			}
		} else {
			result = shortName + "." + artNr;
		}

		return result;
	}
	
	public void addEndClamp(SchienenObjekt anE){
		
		String artNr = anE.getBestellnummer();
		
		// Unlike addTerminal, the key here is the raw order number.
		if (!artNrList.contains(artNr)) {
		
			artNrList.add(artNr);
				
			try {
				
				JayRecord			record;
				WhereCondition 		where = new WhereCondition();
				where.addCondition("bestellnummer", artNr);
				
				JayTable table = MainGUI.WieDB.select(null, "Endklammer", where);
				ODocument.O dbA = dbOl.addNewO();
				dbA.setType("wi.article");
				dbA.setId( objectCount );
				objectCount = objectCount.add(new BigInteger("1"));
				
				PlDocument.Pl xl = dbA.addNewPl();
				if ((record = table.getNextRecord()) != null) {
					addNewParam(xl, "wi.shortName", shortName);
					addNewParam(xl, "wi.manufacturer", "Muster Anlagenbau AG");
					addNewParam(xl, "wi.productGroup", "2");
					addNewParam(xl, "wi.subGroup", "42");

					addNewParam(xl, "wi.partNumber", (String) record.getColumn("bestellnummer"));
					// The user article number comes from EplanConverter's static method of the
					// same name, not from this class's private one.
					addNewParam(xl, "wi.userArticleNumber", EplanConverter.assembledObjectNumber(anE));
					addNewParam(xl, "wi.idLetter", "X");
					addNewParam(xl, "wi.typeName", (String) record.getColumn("typ"));
					addNewParam(xl, "wi.depth", String.valueOf((Object) record.getColumn("hoehe")));
					addNewParam(xl, "wi.width", String.valueOf((Object) record.getColumn("breite")));					
						}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void addMountingRail(Tragschiene aT){
		
		String artNr = aT.getBestellnummer();
		System.out.println("I'm in addMountingRail now. The article number is " + artNr);
		if (!artNrList.contains(artNr)) {
		
			artNrList.add(artNr);
				
			try {
				
				JayRecord			record;
				WhereCondition 		where = new WhereCondition();
				where.addCondition("bestellnummer", artNr);
				
				JayTable table = MainGUI.WieDB.select(null, "Tragschiene", where);
				ODocument.O dbA = dbOl.addNewO();
				dbA.setType("wi.article");
				dbA.setId( objectCount );
				objectCount = objectCount.add(new BigInteger("1"));
				
				PlDocument.Pl xl = dbA.addNewPl();
				System.out.println("added pl");
				// When no record matches, only a console message is printed, and the article stays
				// in the list with no parameters.
				if ((record = table.getNextRecord()) != null) {
					System.out.println("got a result");
					addNewParam(xl, "wi.shortName", shortName);
					addNewParam(xl, "wi.manufacturer", "Muster Anlagenbau AG");
					addNewParam(xl, "wi.productGroup", "2");
					addNewParam(xl, "wi.subGroup", "41");

					addNewParam(xl, "wi.partNumber", (String) record.getColumn("bestellnummer"));
					addNewParam(xl, "wi.userArticleNumber", EplanConverter.assembledObjectNumber(aT));
					addNewParam(xl, "wi.idLetter", "X");
					addNewParam(xl, "wi.typeName", (String) record.getColumn("typ"));
					addNewParam(xl, "wi.description1", (String) record.getColumn("typ_form"));
					addNewParam(xl, "wi.description2", (String) record.getColumn("form"));					

						}
					else System.out.println("got no result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	

	
	
}
