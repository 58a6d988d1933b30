/*
 * Decides, for each object on one Tragschiene, whether Trennwand or Abschlussplatte objects
 * (object types 1 and 2) must sit between it and its nearest neighbour, and inserts or removes
 * them. checkTrenner looks left or right, skipping type 1 and 2 objects, maps both sides to a TYP_
 * code through getObjectType and reads the action from trennerTable, with the left code as row and
 * the right code as column. An action removes adjacent type 1/2 objects, inserts one for a chosen
 * Klemme (through PlateDlg or, in import mode, automatically), or first queries the WieDB tables
 * TrennStatus and Segmentabschlussplatte. Results are change counts: positive for insertions,
 * negative for removals, and doRemove decides whether removals run at all.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import java.util.Objects;
import java.util.Vector;

public class TrennerLogik {


	/**
	 * While false, trennNotrenner returns 0 without touching the rail; checkCompleteRail clears it
	 * only for the length of its pass.
	 */
	private boolean doRemove = true;

	/**
	 * Object classes used as row and column indices into trennerTable, so 0 to 8 must stay dense
	 * and in this order; getTrennMethod, the only place that indexes the table, filters
	 * TYP_UNDEFINED first.
	 */
	private static final int TYP_KLEMME_RIGHT = 0;
	private static final int TYP_KLEMME_LEFT = 1;
	private static final int TYP_KLEMME_CLOSED = 2;
	private static final int TYP_ENDKLEMME = 3;
	private static final int TYP_SPACE = 4;
	private static final int TYP_SHALTER = 5;
	private static final int TYP_CUSTOM = 6;
	private static final int TYP_RAILEND = 7;
	private static final int TYP_ZWPLATTE = 8;
	private static final int TYP_UNDEFINED = 255;

	/**
	 * Actions stored in trennerTable and dispatched by the switches in checkTrennerLeft and
	 * checkTrennerRight. UNDEFINED shares the value 255 with TYP_UNDEFINED, which getTrennMethod
	 * returns as an action when either side is unclassifiable.
	 */
	private static final int CHECKNEXT = 0;
	private static final int NOTRENNER = 1;
	private static final int CHECK_GEOLEFT = 2;
	private static final int CHECK_GEORIGHT = 3;
	private static final int TRENNER_LEFT = 4;
	private static final int TRENNER_RIGHT = 5;
	private static final int AUTO_DOUBLE = 7; // z.B. 2no - 2no
	private static final int UNDEFINED = 255;

	private Tragschiene rail = null;
	/**
	 * Incremented by checkCompleteRail and not reset anywhere, so its result is the running total
	 * over all passes on this instance.
	 */
	private int changeCount = 0;

	/**
	 * Every entry other than NOTRENNER lies in row 0 (left is an open Klemme not gedreht) or
	 * column 1 (right is a gedreht Klemme). Example: TYP_KLEMME_RIGHT left of TYP_KLEMME_LEFT
	 * gives AUTO_DOUBLE, and TYP_KLEMME_RIGHT left of TYP_SPACE gives TRENNER_LEFT; rail end and
	 * ZWPLATTE rows and columns only give NOTRENNER.
	 */
	private static final int trennerTable[][] = {
		{
			 CHECK_GEORIGHT, AUTO_DOUBLE, CHECK_GEORIGHT, TRENNER_LEFT, TRENNER_LEFT, TRENNER_LEFT, TRENNER_LEFT, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, CHECK_GEOLEFT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, CHECK_GEOLEFT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, TRENNER_RIGHT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, TRENNER_RIGHT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, TRENNER_RIGHT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, TRENNER_RIGHT, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		},
		{
			NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER, NOTRENNER
		}
	};


	/**
	 * rail is the only Tragschiene this instance reads and changes.
	 */
	public TrennerLogik(Tragschiene rail) {
		this.rail = rail;
	}

	// kompletter durchlauf, nur bei öffnen des projekts ? 
	public synchronized int checkCompleteRail() {
		// Turning doRemove off makes trennNotrenner a no-op, so a full pass only adds separators
		// and never deletes ones already on the rail. The flag is set back to true after the pass.
		doRemove = false;
			System.out.println(rail.getObjects().size() + " objects are on the rail");
			// The size is re-read each iteration, so Trenner objects inserted during the loop are
			// visited too; they classify as TYP_UNDEFINED and report 0. Each object is checked
			// against its left neighbour before its right one.
			for(int i = 0; i < rail.getObjects().size();i++) {
				System.out.println("Object to check: " + rail.getObjektAt(i).getArtikelNr());
				// Any nonzero result adds exactly one, so a trennAutoDouble result of 2 still
				// counts once; with doRemove off only insertions can produce it.
				if(checkTrenner(rail.getObjektAt(i),false) != 0) {
					changeCount++;
				}
				if(checkTrenner(rail.getObjektAt(i),true) != 0) {
					changeCount++;
				}
			}
		doRemove = true;
			
		return changeCount;
	}

	// Trenner Logik ;-)
	public synchronized int checkTrenner(SchienenObjekt object, boolean first_check_right) {
		// The object's position is looked up on rail on every call; true checks it against its
		// right neighbour, false against its left one.
		if (first_check_right) {
			return checkTrennerRight(object, rail.getIndexOf(object));
		} else {
			return checkTrennerLeft(object, rail.getIndexOf(object));
		}
	}

	/**
	 * Classifies the left neighbour and object and returns whatever count the action from
	 * trennerTable yields. The casts rely on the table giving Klemme actions only for TYP_KLEMME_
	 * codes, which getObjectType returns only after a successful Klemme cast.
	 */
	private int checkTrennerLeft(SchienenObjekt object, int index) {
		System.out.println("checkTrennerLeft: " + index);
		// At the start of the rail left is null, which classifies as TYP_RAILEND and so gives
		// NOTRENNER for every object type.
		SchienenObjekt left = getLeftObject(index);
		int typ_left = getObjectType(left);
		int typ_right = getObjectType(object);

		
		// Catches, for example, a Trenner object itself being checked, since types 1 and 2
		// classify as undefined.
		if ((typ_left == TYP_UNDEFINED) || (typ_right == TYP_UNDEFINED)) {
			return 0;
		}

		int res = getTrennMethod(typ_left, typ_right);

		switch (res) {
			case TRENNER_LEFT:
				return trennLeftRight((Klemme) left,true,false);
			case NOTRENNER:
				// Removes the type 1/2 objects directly left of object.
				return trennNotrenner(index, false);
			case CHECK_GEOLEFT:
				return trennCheckGeoLeft(index, (Klemme) left, (Klemme) object, false);

			case CHECK_GEORIGHT:
				return trennCheckGeoRight(index, (Klemme) left, (Klemme) object, false);
			case TRENNER_RIGHT:
				// TRENNER_RIGHT only occurs in column 1, so object is gedreht and trennLeftRight
				// places the Trenner before it, between it and left.
				return trennLeftRight((Klemme)object,true,false);
			case AUTO_DOUBLE:
				return trennAutoDouble((Klemme)left,(Klemme)object);
			default:
				System.out.println("Error: Unknown Trenner/Object Type");
		}
		return 0;
	}

	/**
	 * Mirror of checkTrennerLeft with object as the left side of the pair. There is no early
	 * return here; getTrennMethod yields 255 for an unclassifiable side, which the TYP_UNDEFINED
	 * case maps to 0.
	 */
	private int checkTrennerRight(SchienenObjekt object, int index) {
		System.out.println("checkTrennerRight: " + index);
		// At the rail end right is null, classifying as TYP_RAILEND, whose column holds only
		// NOTRENNER.
		SchienenObjekt right = getRightObject(index);
		int typ_right = getObjectType(right);
		int typ_left = getObjectType(object);
		
		int res = getTrennMethod(typ_left, typ_right);
		
		switch (res) {
			
			case TRENNER_LEFT:
				//aktuelles Terminal ist der klemmemit Platte
				return trennLeftRight((Klemme) object,true,false);
			case NOTRENNER:
				// Removes the type 1/2 objects directly right of object.
				return trennNotrenner(index, true);
			case CHECK_GEOLEFT:
				return trennCheckGeoLeft(index, (Klemme) object, (Klemme) right, true);
			case CHECK_GEORIGHT:
				return trennCheckGeoRight(index, (Klemme) object, (Klemme) right, true);
			case TRENNER_RIGHT:
				//das terminal mit trenner ist rechts vom aktuell selektierten
				return trennLeftRight((Klemme) right,true,false);
			case AUTO_DOUBLE:
				return trennAutoDouble((Klemme)object,(Klemme)right);
			case TYP_UNDEFINED:
				return 0;
			default:
				System.out.println("Error: Unknown Trenner/Object Type");
			}
		return 0;

	}

	// Trennwaende (1) und Abschlussplatten (2) werden uebersprungen
	private SchienenObjekt getLeftObject(int index) {
		// Returns null when nothing but type 1/2 objects lies to the left. Example: objects [K, T,
		// A, X] and index 3 step over A and T and return K.
		SchienenObjekt obj = null;
		do {
			index--;
			if (index < 0)
				return null;
			obj = rail.getObjektAt(index);
		} while ((obj.getObjectType() == 2)
			|| (obj.getObjectType() == 1));
		return obj;
	}

	// Trennwaende (1) und Abschlussplatten (2) werden uebersprungen
	private SchienenObjekt getRightObject(int index) {
		// Returns null when index is the last position or only type 1/2 objects follow it.
		SchienenObjekt right = null;
		do {
			index++;
			if (index >= rail.getObjects().size())
				return null;
			right = rail.getObjektAt(index);
		} while ((right.getObjectType() == 2)
			|| (right.getObjectType() == 1));
		return right;
	}

	/**
	 * A null neighbour stands for the rail end, and isEndklammer is tested first, so it wins over
	 * any object type. Object types 1, 2, 5 and any unlisted value give TYP_UNDEFINED.
	 */
	private int getObjectType(SchienenObjekt obj) {
		if(obj == null) return TYP_RAILEND;
		if(obj.isEndklammer()) return TYP_ENDKLEMME;
		
		// check for geschlossene klemme
		if (obj.getObjectType() == 0) {
			// A closed Gehaeuse wins over gedreht; for an open Klemme gedreht picks LEFT. A type 0
			// object that is not a Klemme logs the failed cast and falls through, and since no
			// later test matches type 0 it ends as TYP_UNDEFINED.
			try {
				if (((Klemme) obj).getGehaeuse().equals("geschlossen"))
					return TYP_KLEMME_CLOSED;
				else if (obj.getGedreht()==false)
					return TYP_KLEMME_RIGHT;
				else
					return TYP_KLEMME_LEFT;
			} catch (ClassCastException e) {
				System.out.println(e);
				System.out.println(obj.getArtikelNr()+", " +obj.getBezeichnung());
			}	
		}
		if (obj.getObjectType() == 4)
			return TYP_SHALTER;
		if (obj.getObjectType() == 7)
			return TYP_CUSTOM;
		
		if (obj.getObjectType() == 3)
			return TYP_SPACE;
		if (obj.getObjectType() == 6)
			return TYP_ZWPLATTE;
		return TYP_UNDEFINED;
	}

	private int getTrennMethod(int left, int right) {
		// Returning 255 instead of indexing keeps the array access within 0 to 8.
		if ((left == TYP_UNDEFINED) || (right == TYP_UNDEFINED))
			return TYP_UNDEFINED;
		return trennerTable[left][right];
	}

	/**
	 * Removes each type 1 or 2 object from the position after index onward in one direction,
	 * stopping at the first other object or the rail end; the result is minus the number removed.
	 * Example: rail [K, T, A, K2], index 0, move_right true removes T and A, each time stepping
	 * index back to 0, then meets K2 at 1 and returns -2.
	 */
	private int trennNotrenner(int index, boolean move_right) {
		System.out.println("trennerNotrenner " + index + " " + move_right + " do_remove " + doRemove);
		int count = 0;
		if (!doRemove)
			return 0;
		while (true) {
			if (move_right)
				index++;
			else
				index--;
			if ((index < 0) || (index >= rail.getObjects().size()))
				return count;
			SchienenObjekt obj = rail.getObjektAt(index);
			if ((obj.getObjectType() == 1)
				|| (obj.getObjectType() == 2)) {
				// When moving left, index needs no adjustment after a removal. When moving right,
				// the next object shifts into the index that was just checked, so index is moved
				// back one step to check that object too.
				rail.removeObjekt(obj);
				if (move_right)
					index--;
				count--;
			} else {
				return count;
			}
		}
	}

	/**
	 * Used for CHECK_GEOLEFT, where left is a gedreht or closed Klemme and right a gedreht one.
	 * The pair needs a Trenner when Segmentabschlussplatte has a row for the two WieplanArtikelNr
	 * or TrennStatus one for the two Geokennung values, with klemme_right's values in klemme1 and
	 * geokennunga; then klemme_right receives it, otherwise adjacent Trenner objects are removed
	 * toward move_right. Any exception prints its trace and reports 0.
	 */
	private int trennCheckGeoLeft(int index, Klemme klemme_left, Klemme klemme_right, boolean move_right) {
		System.out.println("trennCheckGeoLeft " + index + " " + move_right);
		try {
			boolean trennstatus = false;
			boolean segplatte = false;
			
			if(klemme_left.hasSegAbPlatte() && klemme_left.getGedreht()) {
				klemme_right.removeSegAbPlatte();
			}
			
			float geo_left = klemme_left.getGeokennung();
			float geo_right = klemme_right.getGeokennung();
			WhereCondition wc1 = new WhereCondition();
			wc1.addCondition("klemme1",klemme_right.getWieplanArtikelNr());
			wc1.addCondition("klemme2",klemme_left.getWieplanArtikelNr());

			JayTable wieplanTable = MainGUI.WieDB.select(null, "Segmentabschlussplatte", wc1);

			// Only the existence of a first record matters; its columns are not read.
			if ((wieplanTable.getNextRecord())!=null)
				segplatte = true;
			
			WhereCondition wc = new WhereCondition();
			wc.addCondition("geokennunga",new Float(geo_right));
			wc.addCondition("geokennungb",new Float(geo_left));

			wieplanTable = MainGUI.WieDB.select(null, "TrennStatus", wc);

			if ((wieplanTable.getNextRecord())!=null)
				trennstatus = true;

			// The flags reach PlateDlg only; in import mode the Trenner is chosen without them.
			if (trennstatus || segplatte) {				// bei segplatte, evtl. platte automatisch ?
				return trennLeftRight((Klemme) klemme_right,trennstatus,segplatte);
			} else {
				return trennNotrenner(index, move_right);
			}
		} catch (Exception e) {
			e.printStackTrace();
				return 0;
		}
	}

	/**
	 * Mirror for CHECK_GEORIGHT in row 0, where left is an open Klemme not gedreht. Keys are
	 * filled left first here, so in both geo methods the Klemme in klemme1 and geokennunga is the
	 * one passed to trennLeftRight.
	 */
	private int trennCheckGeoRight(int index, Klemme klemme_left, Klemme klemme_right, boolean move_right) {
		System.out.println("trennCheckGeoRight " + index + " " + move_right + "object: "+klemme_left.getArtikelNr()+" right object: "+klemme_right.getArtikelNr());
		
		try {
			boolean trennstatus = false;
			boolean segplatte = false;
			
			if(klemme_right.hasSegAbPlatte() && klemme_right.getGedreht()) {
				klemme_right.removeSegAbPlatte();
			}
			
			
			float geo_left = klemme_left.getGeokennung();
			float geo_right = klemme_right.getGeokennung();
			WhereCondition wc1 = new WhereCondition();
			wc1.addCondition("klemme1",klemme_left.getWieplanArtikelNr());
			wc1.addCondition("klemme2",klemme_right.getWieplanArtikelNr());

			JayTable wieplanTable = MainGUI.WieDB.select(null, "Segmentabschlussplatte", wc1);

			if ((wieplanTable.getNextRecord())!=null)
				segplatte = true;
			
			WhereCondition wc = new WhereCondition();
			wc.addCondition("geokennunga",new Float(geo_left));
			wc.addCondition("geokennungb",new Float(geo_right));

			wieplanTable = MainGUI.WieDB.select(null, "TrennStatus", wc);

			if ((wieplanTable.getNextRecord())!=null)
				trennstatus = true;

			if (trennstatus || segplatte) {						// bei segplatte abändern, nur ab/nicht raustausch anbieten
				return trennLeftRight((Klemme) klemme_left,trennstatus,segplatte);		// somit auch abschlussplatte ohne tauschmöglichkeit
			} else {
				return trennNotrenner(index, move_right);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Adds one Trenner at selObj unless rail already reports one for it, returning 1 only when
	 * rail.addObjekt accepts it. In import mode it is chosen by findBestTrennerToTerminal;
	 * otherwise PlateDlg supplies it and may leave it null.
	 */
	private int trennLeftRight(Klemme selObj, boolean trennstatus, boolean segplatte) {
		int count = 0;
		if (rail.getTrennerToKlemme(selObj) == null) {			// wenn kein trenner vorhanden ist
			SchienenObjekt trenner = null;
			PlateDlg pt = null;
			if (WndManager.getCurrentProjektGUI().getMode() == MainGUI.IMPORTMODE) {
				trenner = findBestTrennerToTerminal(selObj);

			} else {
				pt = new PlateDlg(WndManager.app,selObj, trennstatus,segplatte);
				trenner = pt.trenner;
			}
			if (trenner != null) {
				int index = rail.getIndexOf(selObj);
				boolean done = false;
				// A gedreht Klemme gets the Trenner at its own index, pushing the Klemme right, so
				// the Trenner lands on its left; otherwise it goes directly after it. Example:
				// selObj at 4 and gedreht gives Trenner at 4, Klemme at 5.
				if (selObj.getGedreht())
					done = rail.addObjekt(index,trenner);
				else
					done = rail.addObjekt(index + 1,trenner);
				if (done) {
					WndManager.getCurrentProjektGUI().updateSchieneView();
					return 1;
				} else
					return 0;
			} else if (pt != null && pt.segAbPlatte != null)
				selObj.addSegAbPlatte(pt.segAbPlatte);
		}

		return 0;
	}

	// 2 grundlegende trenner einsetzen, bei 2no zwischen
	private int trennAutoDouble(Klemme klemme_left,Klemme klemme_right){			
		//evtl ändern in (klemme_left,klemme_right) und dann noch switch von nos  --- dann besser wenn verkettungen änderungen nicht 2x durchlaufen ????
		int count = 0;
		// left check + einfügen
		if (rail.getTrennerToKlemme(klemme_left) == null) {			// wenn kein trenner vorhanden ist
			// Each Klemme lacking a Trenner gets one chosen without a dialog; the result is how
			// many were inserted, 0 to 2, and the view is not refreshed here.
			SchienenObjekt trenner = findBestTrennerToTerminal(klemme_left);
		
			if (trenner != null) {
				int index = rail.getIndexOf(klemme_left);							//reihenfolge richtig so ??? weg/links somit localizieren
				boolean done = false;
				// The Trenner copies gedreht from its Klemme, so this matches the placement in
				// trennLeftRight.
				if (trenner.getGedreht())
					done = rail.addObjekt(index,trenner);
				else
					done = rail.addObjekt(index + 1,trenner);
				if (done) {
					count++;
				}
			}
		}
		// könnte man auch weg lassen, da checkRight auch verkettung durchläuft
		// right check + einfügen
		if (rail.getTrennerToKlemme(klemme_right) == null) {			// wenn kein trenner vorhanden ist
			SchienenObjekt trenner = findBestTrennerToTerminal(klemme_right);
		
			if (trenner != null) {
				// The index is re-read after the left insertion. Example: left at 3 not gedreht
				// gets its Trenner at 4, pushing the gedreht right Klemme to 5, whose Trenner then
				// goes in at 5: Klemme, Trenner, Trenner, Klemme.
				int index = rail.getIndexOf(klemme_right);							
				boolean done = false;
				if (trenner.getGedreht())
					done = rail.addObjekt(index,trenner);
				else
					done = rail.addObjekt(index + 1,trenner);
				if (done) {
					count++;
				}
			}
		}
		return count;
	}
			
	


	/**
	 * Builds a new type 1 or 2 SchienenObjekt for each accessory of term listed in both
	 * Zubehoer2Klemme and Trenner, and returns the preferred one, or null when none exists. On any
	 * exception the trace is printed and the best choice so far is returned.
	 */
	private SchienenObjekt findBestTrennerToTerminal(SchienenObjekt term) {
		Vector zubehoeren = new Vector();

		SchienenObjekt best_trenner = null;
		try {
			WhereCondition wc_gruppe = new WhereCondition();
			wc_gruppe.addCondition("gruppe","Trennwand", 6);
			wc_gruppe.addCondition("gruppe","Abschlussplatte", 6);
			WhereCondition wc_klemmenr = new WhereCondition();
			wc_klemmenr.addCondition("klemme",term.getWieplanArtikelNr());
			WhereCondition wc = new WhereCondition();
			wc.addCondition(wc_klemmenr);
			wc.addCondition(wc_gruppe);
			JayTable tbl = MainGUI.WieDB.select(null, "Zubehoer2Klemme", wc);
			//Only add articles that are in the database
			JayRecord rcd = null;
			while ((rcd = tbl.getNextRecord()) != null) {
				String zubehoer = rcd.getColumn("zubehoer").toString();
				rcd.getColumn("gruppe").toString();
				zubehoeren.add(zubehoer);

			}

			//jetzt schaun wir ob die gefundenen zubehörteile auch trenner sind
			if (zubehoeren.size() == 0)
				{
				return null;} // ToDo Exception
			for (int i = 0; i < zubehoeren.size(); i++) {
				WhereCondition wct = new WhereCondition();
				wct.addCondition("bestellnummer",zubehoeren.elementAt(i));

				JayTable tblt = MainGUI.WieDB.select(null, "Trenner", wct);
				JayRecord recordt = tblt.getNextRecord();

				if (recordt != null) {
					String artikelnummer = recordt.getColumn("bestellnummer").toString();
					String typ = recordt.getColumn("typ").toString();
					String bezeichnung = recordt.getColumn("bezeichnung").toString();
					String farbe = recordt.getColumn("farbe").toString();
					String image = "";
					// The record's dicke becomes the width and its breite the height.
					float breite = ((Float) recordt.getColumn("dicke")).floatValue();
					float hoehe = ((Float) recordt.getColumn("breite")).floatValue();
					int vpe = ((Integer) recordt.getColumn("vpe")).intValue();

					WhereCondition wcu = new WhereCondition();
					wcu.addCondition("klemme",artikelnummer);

					JayTable tblu = MainGUI.WieDB.select(null, "Ueberstand", wcu);
					JayRecord recordu = tblu.getNextRecord();
					float offset = 0;

					// Without an Ueberstand row the offset stays 0.
					if (recordu != null) {
						offset = ((Float) recordu.getColumn("offset")).floatValue();
					}
					
					// Feststellen, ob Trennelement oder Abschlussplatte
					Object tmp;

					// Only a bezeichnung of exactly "Trennwand" gives type 1; any other value
					// gives type 2.
					if (bezeichnung.equals("Trennwand")) {
						tmp = new SchienenObjekt(1);
						bezeichnung = "TrennWand";
					} else {
						tmp = new SchienenObjekt(2);
						bezeichnung = "AbschlussPlatte";
					}

					SchienenObjekt trennwand = (SchienenObjekt) tmp;

					trennwand.setArtikelNr(artikelnummer);
					trennwand.setBezeichnung(bezeichnung);
					trennwand.setTyp(typ);
					trennwand.setFarbe(farbe);
					trennwand.setImage(image);
					trennwand.setBreite(breite);
					trennwand.setHoehe(hoehe);
					trennwand.setVpe(vpe);
					trennwand.setOffset(offset);
					// trennAutoDouble places the returned object by this copied gedreht flag.
					trennwand.setGedreht(term.getGedreht());
					//compare for farbe
					if (best_trenner == null)
						best_trenner = trennwand;
					else if (trennwand.getObjectType() == 2) {					// immer vor trennwand bevorzugen
						// The first candidate starts as best. A type 2 candidate matching term's
						// farbe is returned at once; otherwise it replaces a best with another
						// farbe when it is grau, or any type 1 best. A type 1 candidate only
						// replaces a type 1 best, by the same farbe and grau rules. Example, term
						// blau with candidates grau type 1, rot type 2, blau type 2: grau is kept,
						// rot replaces it, blau is returned.
						if (Objects.equals(trennwand.getFarbe(), term.getFarbe())) {
							best_trenner = trennwand;
							return best_trenner;									// farbgleich-> bingo und ende
						} else if (!Objects.equals(best_trenner.getFarbe(), term.getFarbe()) && "grau".equals(trennwand.getFarbe()))
							best_trenner = trennwand;
						else if (best_trenner.getObjectType() == 1)	//Trennwand
							best_trenner = trennwand;
					} else if (trennwand.getObjectType() == 1 && (best_trenner.getObjectType() == 1)) {
						if (Objects.equals(trennwand.getFarbe(), term.getFarbe()))
							best_trenner = trennwand;
						else if (!Objects.equals(best_trenner.getFarbe(), term.getFarbe()) && "grau".equals(trennwand.getFarbe()))
							best_trenner = trennwand;
					}
				} // end tblt records.
			} //for
		} catch (Exception e) {
			e.printStackTrace();
		}

		return best_trenner;
	}
	
}
