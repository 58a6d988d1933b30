/*
 * Writes the whole parts database to a line-oriented text file in which every line is a numeric
 * code, a space and a value. export picks the file name and writes a header and a fixed supplier
 * block. It then walks the terminal, end-clamp and mounting-rail tables with their own row
 * writers, passes twenty further tables to a generic writer, and ends with a blank footer line.
 * All writers share the PrintStream given to the constructor, and each part record opens with the
 * line "100 1".
 */
import JDBMS.JayDataBase;
import JDBMS.JayRecord;
import JDBMS.JayTable;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public class EplanDbExporter {

	/**
	 * Destination of every line written; db is read only for the date in the header.
	 */
	PrintStream     out;
	JayDataBase     db;

	public EplanDbExporter (PrintStream anOut, JayDataBase aWieDB) {

		out  = anOut;
		db   = aWieDB;

	}

	/**
	 * Returns false when no file name is obtained or when any step throws, and true once the
	 * footer is written. Rows are read from MainGUI.WieDB, while the header date comes from
	 * aWieDB.
	 */
	public static boolean export (String aName, JayDataBase aWieDB) {
		try {
			String sFileName = ExportController.instance().getExportFilename(".", "eplan", aName);
			// A null name means nothing was chosen, so no file is created.
			if (sFileName == null)
				return false;
			FileOutputStream fos = new FileOutputStream(sFileName);
			PrintStream ps = new PrintStream(fos);

			EplanDbExporter exporter = new EplanDbExporter (ps, aWieDB);
			// Order matters: header and supplier block come before all part records, and the
			// footer comes last.
			exporter.printHeader();
			exporter.printWielandAddress();
			JayTable		table;
			JayRecord		record;

			// Klemmen

			table = MainGUI.WieDB.select(null, "Klemme", null);
			// A null condition selects every row of the table.
			while ((record = table.getNextRecord()) != null) {
				exporter.tableRow2EplanTerminal(record);
			}

			// Endklammern

			table = MainGUI.WieDB.select(null, "Endklammer", null);
			while ((record = table.getNextRecord()) != null) {
				exporter.tableRow2EplanEndclamp(record);
			}

			// Tragschienen

			table = MainGUI.WieDB.select(null, "Tragschiene", null);
			while ((record = table.getNextRecord()) != null) {
				exporter.tableRow2EplanMountingRail(record);
			}


			// Restliches Zeug

			String[] tableNames = 
				{	"Abdeckung",
					"Anschlussklemme",
					"Bezeichnungsschild",
					"Bezeichnungsschildtraeger",
					"Diodenstecker",
					"Kurzschlussschieber",
					"Pruefadapter",
					"Pruefstecker",
					"Querschaltlasche",
					"Sammelschiene",
					"Schraubbuchse",
					"Sicherungshalter",
					"Sicherungstrennhebel",
					"Steckerbuchse",
					"Trenner",
					"Trennscheibe",
					"Verbindungskamm",
					"Verbindungsstecker",
					"Verbindungssteg",
					"Zwischenplatte"
				};
			// Parallel to tableNames: groups[i] is the value written under code 269 for every row
			// of tableNames[i]. For example, index 14, "Trenner", gets "73". Both arrays must keep
			// the same length and order.
			String[] groups = 
				{	"71",
					"0",
					"51",
					"51",
					"0",
					"0",
					"0",
					"0",
					"61",
					"63",
					"0",
					"0",
					"0",
					"0",
					"73",
					"0",
					"0",
					"0",
					"0",
					"0"
				};
			for (int i = 0; i < tableNames.length; i++) {
				table = MainGUI.WieDB.select(null, tableNames[i], null);
				while ((record = table.getNextRecord()) != null) {
					exporter.tableRow2EplanOther(record, groups[i]);
				}
			}

			exporter.printFooter();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public void printHeader(){
		out.println("; wieplan eplan exportfile ");
		out.println("; " + db.getDate());
		out.println("");
		out.println("10 1");
	}


	public void printFooter(){
		out.println("");
	}

	/**
	 * Fixed supplier record opening with "100 16" instead of "100 1". Its short name "WIE" matches
	 * the code 200 and 202 lines written in every part record.
	 */
	public void printWielandAddress(){
		out.println("100 16");
		out.println("101 WIE");
		out.println("401 Muster Anlagenbau AG");
		out.println("402 Firma");
		out.println("403 Muster Anlagenbau AG");
		out.println("406 Musterweg 1");
		out.println("408 12345");
		out.println("409 Musterstadt");
		out.println("410 Deutschland");
		out.println("413 +49-000-00 00 000");
		out.println("414 +49-000-00 00 001");
		out.println("416 info@muster-anlagenbau.example");
	}

	
	
	
	/**
	 * Terminal record with subgroup 40 under code 269. Cross-section values keep two decimals and
	 * dimensions keep one, and each dimension is written twice under two different codes.
	 */
	public void tableRow2EplanTerminal(JayRecord aRecord){

		out.println("100 1");
		out.println("101 " + aRecord.getColumn("bestellnummer"));
		out.println("102 " + aRecord.getColumn("typ"));
		out.println("207 " + aRecord.getColumn("bestellnummer"));
		out.println("204 " + aRecord.getColumn("bezeichnung"));
		out.println("205 " + aRecord.getColumn("klemmtechnologieeingang"));
		out.println("200 WIE");
		out.println("201 Muster Anlagenbau AG");
		out.println("202 WIE");
		out.println("203 Muster Anlagenbau AG");
		// The column is converted with toString, so it must not be null. The code 212 line appears
		// only when its text is exactly "1".
		if (aRecord.getColumn("n-trennfunktion").toString().equals("1")){
			out.println("212 N-Trennfunktion");
		}
		out.println("266 2");
		out.println("269 40");
		out.println("264 " + aRecord.getColumn("vpe"));
		out.println("211 Stk.");
		out.println("223 " + aRecord.getColumn("spannung_ul"));
		out.println("248 " + aRecord.getColumn("spannung_ul"));
		out.println("224 " + makeEplanNumber(aRecord.getColumn("field_wiring").toString(),5,2));
		out.println("229 " + makeEplanNumber(aRecord.getColumn("nennquerschnitt").toString(),5,2));
		out.println("231 " + makeEplanNumber(aRecord.getColumn("baubreite").toString(),6,1));
		out.println("236 " + makeEplanNumber(aRecord.getColumn("baubreite").toString(),6,1));
		out.println("232 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),    6,1));
		out.println("237 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),    6,1));
		out.println("233 " + makeEplanNumber(aRecord.getColumn("tiefe").toString(),    6,1));
		out.println("238 " + makeEplanNumber(aRecord.getColumn("tiefe").toString(),    6,1));
	}
	
	
	/**
	 * End-clamp record with subgroup 42. Code 265 carries the rail form, and width and height are
	 * each written under two codes.
	 */
	public void tableRow2EplanEndclamp(JayRecord aRecord){

		out.println("100 1");
		out.println("101 " + aRecord.getColumn("bestellnummer"));
		out.println("102 " + aRecord.getColumn("typ"));
		out.println("207 " + aRecord.getColumn("bestellnummer"));
		out.println("204 " + aRecord.getColumn("bezeichnung"));
		out.println("200 WIE");
		out.println("201 Muster Anlagenbau AG");
		out.println("202 WIE");
		out.println("203 Muster Anlagenbau AG");
		out.println("212 " + aRecord.getColumn("oberflaeche"));
		out.println("265 " + aRecord.getColumn("tragschiene_form"));
		out.println("266 2");
		out.println("269 42");
		out.println("264 " + aRecord.getColumn("vpe"));
		out.println("211 Stk.");
		out.println("231 " + makeEplanNumber(aRecord.getColumn("breite").toString(),6,1));
		out.println("236 " + makeEplanNumber(aRecord.getColumn("breite").toString(),6,1));
		out.println("232 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),6,1));
		out.println("237 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),6,1));
	}	
	
	
	
	/**
	 * Mounting-rail record with subgroup 41. Only the height is written as a dimension, under
	 * codes 232 and 237.
	 */
	public void tableRow2EplanMountingRail(JayRecord aRecord){

		out.println("100 1");
		out.println("101 " + aRecord.getColumn("bestellnummer"));
		out.println("102 " + aRecord.getColumn("typ"));
		out.println("207 " + aRecord.getColumn("bestellnummer"));
		out.println("204 " + aRecord.getColumn("bezeichnung"));
		out.println("205 " + aRecord.getColumn("typ_form"));
		out.println("206 " + aRecord.getColumn("form"));
		out.println("200 WIE");
		out.println("201 Muster Anlagenbau AG");
		out.println("202 WIE");
		out.println("203 Muster Anlagenbau AG");
		out.println("212 " + aRecord.getColumn("oberflaeche"));
		out.println("265 " + aRecord.getColumn("werkstoff"));
		out.println("266 2");
		out.println("269 41");
		out.println("264 " + aRecord.getColumn("vpe"));
		out.println("211 Stk.");
		out.println("232 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),6,1));
		out.println("237 " + makeEplanNumber(aRecord.getColumn("hoehe").toString(),6,1));
	}	
	
	
	/**
	 * Rebuilds a comma-decimal number as integer part, comma and fractional part, keeping at most
	 * decCount fractional digits.
	 */
	private String makeEplanNumber(String aNumber, int length, int decCount){
		
		// splits the number at the comma and keeps at most decCount digits after it.
		
		StringBuffer buffer = new StringBuffer(); 
		// Defaults fill missing parts, so "7" becomes "7,0" and an empty string becomes "0,0".
		String left="0", right="0";
		StringTokenizer tokenizer = new StringTokenizer(aNumber, ",");
		if (tokenizer.hasMoreTokens()){
			left = tokenizer.nextToken();
		}
		if (tokenizer.hasMoreTokens()){
			right = tokenizer.nextToken();
			// Digits are cut, not rounded: "12,345" with decCount 2 gives "12,34", while "12,3"
			// stays "12,3".
			right = right.substring(0, Math.min(decCount, right.length()));
		}		
		
		
		buffer.append(left + "," + right);
		
		return buffer.toString();
	}

	/**
	 * Generic record for all remaining tables, with aSuperGroup written under code 269.
	 */
	public void tableRow2EplanOther(JayRecord aRecord, String aSuperGroup){

	out.println("100 1");
	out.println("101 " + aRecord.getColumn("bestellnummer"));
	out.println("102 " + aRecord.getColumn("typ"));
	out.println("207 " + aRecord.getColumn("bestellnummer"));
	out.println("204 " + aRecord.getColumn("bezeichnung"));

	out.println("200 WIE");
	out.println("201 Muster Anlagenbau AG");
	out.println("202 WIE");
	out.println("203 Muster Anlagenbau AG");

	out.println("266 2");
	out.println("269 " + aSuperGroup);
	out.println("264 " + aRecord.getColumn("vpe"));
	out.println("211 Stk.");

	// Width lines are skipped when the column text is "<ERROR>"; any other value is trimmed to one
	// decimal and written under codes 231 and 236.
	if (!aRecord.getColumn("baubreite").toString().equals("<ERROR>")){
		out.println("231 " + makeEplanNumber(aRecord.getColumn("baubreite").toString(),6,1));
		out.println("236 " + makeEplanNumber(aRecord.getColumn("baubreite").toString(),6,1));
	}
	}


}
