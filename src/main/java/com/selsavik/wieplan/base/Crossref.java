package com.selsavik.wieplan.base;

import JDBMS.JayDBMS;
import JDBMS.JayDataBase;
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.gui.dialog.ProgressWindow;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Klasse zum speichern, laden und durchsuchen der Cross-Referenz-Daten.
 * </p>
 * <p>
 * Klasse zum speichern, laden und durchsuchen der Cross-Referenz-Daten. Hier
 * werden alle benötigten Funktionen zum Zugriff auf die Cross-Referenz-Daten
 * bereitgestellt. Außerdem werden die Wieplan-Artikel-Nummern mit den zugehörigen
 * Beschriftungen geladen und verwaltet. </p>
 * <p>
 * </p>
 */
public class Crossref {
  /**
   * All state is static and is rebuilt by initCrossrefDB.
   */
  static JayDBMS dbms;
  static JayDataBase db;
  /**
   * user runs parallel to wiepl: entry i is the customer number of Wieplan article i, or "".
   */
  static Vector user, wiepl;
  static Vector beschr,typ;
  /**
   * Reverse lookups filled only from the database in initCrossrefDB; insertCrossRef does not
   * update them.
   */
  static Hashtable wie2user,user2wie;
  static String dbnm = "../data/crossrefdb";
  static boolean debug = true;

  /**
   * Lädt die Crossref-Datenbank oder erzeugt eine neue leere, falls es noch
   * keine gibt.
   */
  public static void initCrossrefDB() {
    dbms = new JayDBMS();

	print("initCrossrefDB() ...");
	// Must run first: the user vector is sized from wiepl, and this call also refills beschr and
	// typ.
	wiepl = loadWieplanNumbers();
	user = new Vector();
	wie2user = new Hashtable();
	user2wie = new Hashtable();
	
	print("\t"+wiepl.size()+" wieplan articles loaded.");
	
    // set all user articles to ""
    for (int x = 0; x < wiepl.size(); x++) {
      user.add("");
    }

    try {
      db = dbms.openJayDB(dbnm, true);

      // An empty WhereCondition selects every record.
      JayTable nt = db.select(null, "crossref", new WhereCondition());
      
      print("\tcrossref db contains "+nt.getRowCount()+" records.");

      // get all user articles and stor them in vector
      for (int i = 0; i < nt.getRowCount(); i++) {
        JayRecord rec = nt.getNextRecord();
        int pos = wiepl.indexOf((String) rec.getColumn(0));
        // Records for Wieplan numbers no longer loaded are logged and skipped, but stay in the
        // database.
        if (pos == -1) {
          System.out.println("Unknown wieplan article nr: " + rec.getColumn(0));
        } else {
          user.setElementAt(rec.getColumn(1), pos);
		  Object old = wie2user.put(rec.getColumn(0),rec.getColumn(1));
		  if (old != null && rec.getColumn(0).equals(user2wie.get(old))) user2wie.remove(old);
		  if (!"".equals(rec.getColumn(1))) user2wie.put(rec.getColumn(1),rec.getColumn(0));
        }
      }
    } catch (Exception e) {
      if (new File(dbnm).exists()) {
        System.out.println("Error reading crossref database");
        e.printStackTrace();
        return;
      }
      try {
        System.out.println("creating new crossref");

        Vector col = new Vector();
        db = dbms.createJayDB(dbnm);

        col.add("wieland");
        col.add("user");
        db.createTable("crossref", col);
        saveDB();
      } catch (Exception e2) {
        System.out.println("Could not create crossref database");
      }
    }
  }

  public static void saveDB() {
    try {
      print("save crossref: "+dbnm);
	  dbms.saveJayDB(dbnm, true);
    } catch (Exception e) {
      System.out.println("Error saving Crossrefdb");
      e.printStackTrace();
    }
  }

  /**
   * Liefert einen Vector<String> mit allen bekannten Wieplan-Artikelnummern.
   *
   * @return    Vector<String> aller bekannten Wieplan-Artikelnummern
   */
  public static Vector loadWieplanNumbers() {
    return loadWieplanNumbers("");
  }

  /**
   * Liefert einen Vector<String> mit allen bekannten Wieplan-Artikelnummern,
   * deren Nummer, Beschreibung oder Typ mit der übergebenen Zeichenkette beginnt.
   * </p>
   * <p>
   * Die Artikel werden aus den Tabellen der Wieplan-Datenbank gelesen.
   *
   * @param str  Zeichenkette mit der die Artikelnummern beginnen.
   * @return     Vector<String> mit allen passenden Wieplan-Artikelnummern
   */
  public static Vector loadWieplanNumbers(String str) {
	
	int cnt=0; 
	int rTot=0;
	Vector v = new Vector();
	// Rebuilt on every call, so after a filtered search getDescByIndex and getTypByIndex follow
	// that result, not wiepl.
	beschr=new Vector();
	typ=new Vector();

	String tableNames[] = {"Klemme",        "Abdeckung",
						   "Anschlussklemme",     "Bezeichnungsschild",
						   "Bezeichnungsschildtraeger",
						   "Diodenstecker",         "Endklammer",
						   "Kurzschlussschieber",        "Lel",
						   "Pruefadapter",         "Pruefstecker",
						   "Querschaltlasche",       "Sammelschiene",
						   "Schraubbuchse",         "Sicherungshalter",
						   "Sicherungstrennhebel",       "Steckerbuchse",
						   "Tragschiene",         "Trenner",
						   "Trennscheibe",         "Verbindungskamm",
						   "Verbindungsstecker",         "Verbindungssteg",
			   "Zwischenplatte"};
	try {
		
		for(int i=0;i<tableNames.length;i++) {
			JayTable nt = Wieplan.getWieDB().select(null,tableNames[i],null);
			// rTot counts all rows read but is never returned.
			for (int k = 0; k < nt.getRowCount(); k++,rTot++) {
				JayRecord rec = nt.getNextRecord();
				String artNr=(String) rec.getColumn(0);
				String desc=Language.getTranslatedField((String) rec.getColumn(1));
				String typ2=Language.getTranslatedField((String) rec.getColumn(2));
				if(artNr.startsWith(str) || desc.startsWith(str) || typ2.startsWith(str)) {
				  v.add(artNr);
				  beschr.add(desc);
				  typ.add(typ2);
				}
			}						
		 }	
	} catch (Exception FError) {
			System.out.println("Error in loadWieplanNumbers");
			FError.printStackTrace();		
	} 

    return v;
  }

  public static String getDescByIndex(int i) {
	return ((String)beschr.elementAt(i));
  }
  
  public static String getTypByIndex(int i) {
	  return ((String)typ.elementAt(i));
  }
  
  /**
   * Liefert die Anzahl der Artikelnummern.
   *
   * @return    Anzahl der geladenen Wieplan-Artikelnummern
   */
  public static int getCount() {
    return wiepl.size();
  }

  /**
   * Liefert die Position der übergebenen Wieplan-Artikel-Nr. in der
   * Artikelnummerliste. Ist die Artikelnummer nicht vorhanden, wird -1
   * zurückgegeben
   *
   * @param str  Wieplan-Artikelnummer
   * @return     Index der Wieplan-Artikelnummer
   */
  public static int getIndexByWieID(String str) {
    return wiepl.indexOf(str);
  }

  /**
   * Liefert die Kunden-Artikelnummer, auf die an der angegebenen Position im
   * Vector verwiesen wird.
   *
   * @param index  Positionsindex der gesuchten Artikelnummer
   * @return       String der Kunden-Artikelnummer
   */
  public static String getUserByIndex(int index) {
    String str = ((String) user.elementAt(index));

    // Has no effect; the stored value is returned unchanged.
    if (str.equals("")) str = "";

    return str;
  }

  /**
   * Liefert die Artikelnummer, auf die an der angegebenen Position im Vector
   * verwiesen wird.
   *
   * @param index  Positionsindex der gesuchten Artikelnummer
   * @return       String der Wieplan-Artikelnummer
   */
  public static String getWieplByIndex(int index) {
    return ((String) wiepl.elementAt(index));
  }

  /**
   * Setzt den Positionsindex so, dass er genau auf die angegebene
   * Kundenartikelnummer verweist.
   *
   * @param index    Positionsindex der Artikelnummer der gesetzt wird
   * @param refName  Kundenartikelnummer
   */
  public static void setUserByIndex(int index, String refName) {
    insertCrossRef((String) wiepl.elementAt(index), refName);
  }

  /**
   * Liefert die Wieplan-Artikelnummer die zu der angegebenen Kundenartikelnummer
   * gehört.
   *
   * @param refName  gegebene Kundenartikelnummer
   * @return         Wieplan-Artikelnummer, die zur Kundenartikelnummer gehört
   */
  public static String getWieProductID(String refName) {
    String ret="";
	// Returns null for an unknown customer number; the empty default is overwritten.
	ret = (String)user2wie.get(refName);

    return ret;
  }

  /**
   * Liefert die Kundenartikelnummer zur angegebenen Wieplan-Artikelnummer.
   * Ist keine zugeordnet, wird die übergebene Nummer zurückgegeben.
   *
   * @param wieID  Wieplan-Artikelnummer
   * @return       Kundenartikelnummer oder wieID; null, falls wieID null ist
   */
  public static String getUserProductID(String wieID) {
    if (wieID == null) return null;
    String ret = (String) wie2user.get(wieID);
    // A cleared number is stored as "", which means none assigned (as in hasUserID).
    if (ret == null || ret.equals("")) return wieID;
    return ret;
  }

  /**
   * Prüft ob die Artikelnummer <b>artnro</b> eine Kundenartikelnummer ist und
   * <b>true</b> zurückgibt.
   *
   * @param artnro  Artikelnummer
   * @return        true, wenn Artikelnummer eine Kundenartikelnummer, sonst false
   */
  public static boolean isUserID(String artnro) {
    if (artnro.equals("")) return false;
    // Linear search over all customer numbers.
    if (user.indexOf(artnro) == -1) return false;
    return true;
  }

  /**
   * Prüft ob es für die angegebene Wieplan-Artikelnummer eine verknüpfte
   * Artikelnummer des Kunden gibt.
   *
   * @param wieID  Wieplan-Artikelnummer
   * @return       true, falls der geg. Artikel-Nr. eine Kundenartikel-Nr.
   *         zugeordnet ist, sonst false
   */
  public static boolean hasUserID(String wieID) {
    int pos = wiepl.indexOf(wieID);
    if (pos == -1) return false;
    if (user.elementAt(pos).toString().equals("")) return false;
    return true;
  }

  /**
   * Importiert Crossreferenzdaten aus der angegebenen Datei in die aktuelle
   * Crossref-Datenbank.
   *
   * @param filename  Dateinme der Crossref-Textdatei
   */
  public static void importRefDB(String filename) throws Exception {
    if (filename.endsWith("xls"))
      importExcelRefDB(filename);
    else
      importCSVRefDB(filename);

    // Saves and reloads so the lookup tables reflect the inserted records.
    dbms.saveJayDB(dbnm, true);
    initCrossrefDB();
  }

  private static void importExcelRefDB(String filename) throws Exception {
    // save user articles, if new articles are found, save the old article
    Vector templ = (Vector) user.clone();
    Hashtable dupCount = new Hashtable();

    Workbook wb;
    try {
		wb = Workbook.getWorkbook(new File(filename));
    }
    catch (java.io.IOException ioe) {
      throw new Exception();
    }
    Sheet s = wb.getSheet(0);

	// A sheet with fewer than two columns imports nothing and leaves the database unchanged.
	if(s.getColumns()<2) return;
	
    ProgressWindow wnd = new ProgressWindow("Importing", 0, s.getRows() + templ.size());

    for (int i = 0; i < s.getRows(); i++) {
      Cell ci = s.getCell(0, i);
      Cell cu = s.getCell(1, i);

      String csvWie = ci.getContents();
      String csvUser = cu.getContents();

	  if(!csvUser.equals("")) {
		  print("found articles"+csvWie+" -> "+csvUser+" at row "+i+" of "+s.getRows());

		  int wiepos = wiepl.indexOf(csvWie);
		  if (wiepos != -1) {
			int userpos = templ.indexOf(csvUser);
			// A customer number already on another article is reported and skipped; on the same
			// article it is a no-op.
			if (userpos != -1 && !csvUser.equals("")) {
			  if (userpos != wiepos) {
				new HinweisDlg(Wieplan.getMainGUI(),"Folgende Artikelnummer ist bereits vergeben: "+csvUser);
			  }
			} else {
			  if (templ.elementAt(wiepos).equals("")) {
				print("add user article: "+csvUser);
				templ.setElementAt(csvUser, wiepos);
			  } else {
				// A conflicting new number for an article that already has one is held until the
				// user confirms overwriting.
				dupCount.put(new Integer(wiepos), csvUser);
			  }
			}
		  }
		  wnd.setStatus(i);
	  }
    }
    if (dupCount.size() > 0) {
      if (new CustomDlg(Wieplan.getMainGUI(), "Es sind doppelte Daten vorhanden: Sollen die alten Daten ?berschrieben werden?",
                        "Hinweis", 8204).cmd.equals("yes")) {
        Enumeration keys = dupCount.keys();
        while (keys.hasMoreElements()) {
          Integer li = (Integer) keys.nextElement();
          templ.setElementAt(dupCount.get(li), li.intValue());
        }
      }
    }

    // Writes every row back; insertCrossRef skips rows whose value is unchanged.
    for (int i = 0; i < templ.size(); i++) {
      insertCrossRef((String) wiepl.elementAt(i), (String) templ.elementAt(i));
      wnd.setStatus(wnd.getStatus() + 1);
    }
    wnd.dispose();
  }

  private static void importCSVRefDB(String filename) {
    // CSV-Import ist nicht implementiert
   }

  /**
   * Exportiert die Crossref Daten als Excel-Datei.
   *
   * @param filename  Dateiname der zu erstellenden Excel-Datei
   */
  public static void exportRefDB(String filename) throws Exception {
    WritableWorkbook wb;
    try {
      wb = Workbook.createWorkbook(new File(filename));
    }
    catch (java.io.IOException ioe) {
      throw new Exception("IOException while creating file");
    }
    // Refreshes beschr and typ so their indices line up with wiepl again.
    loadWieplanNumbers();

    WritableSheet s = wb.createSheet("Wieplan Artikelnummern", 0);

    ProgressWindow wnd = new ProgressWindow("Exportiere Daten...", 0, wiepl.size());
    for (int i = 0; i < wiepl.size(); i++) {
      s.addCell(new jxl.write.Label(0, i, (String) wiepl.elementAt(i)));
      s.addCell(new jxl.write.Label(1, i, (String) user.elementAt(i)));
      s.addCell(new jxl.write.Label(2, i, (String) beschr.elementAt(i)));
      s.addCell(new jxl.write.Label(3,i,(String) typ.elementAt(i)));
      wnd.setStatus(i);
    }
    wnd.dispose();
    wb.write();
    wb.close();
  }

  /**
   * Appends a record instead of replacing the old one, so the table can hold several rows per
   * Wieplan number; initCrossrefDB keeps the last one read.
   */
  private static boolean insertCrossRef(String wieland, String user2) {
    // add a single cross ref
    Vector v = new Vector(2);
    v.add(wieland);
    v.add(user2);

    // add to internal database
    int pos = wiepl.indexOf(wieland);
    try {
      if (pos != -1) {
        if (!user.elementAt(pos).equals(user2)) {
          print("insert record: "+wieland+" -> "+user2);
		  user.setElementAt(user2, pos);
		  JayTable t = db.getTable("crossref");
          t.insert(new JayRecord(v));
        }
      } else {
        // Unknown Wieplan numbers are not stored.
        return false;
      }
    }
    catch (Exception e) {
      System.out.println("Error in insertCrossRef");
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  static void print(String str) {
	  if(debug) System.out.println(str);
  }
}
