import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * enthält alle relevanten Informationen zur Tragschiene bzw. den Daten eines
 * Tragschienen-Objekts
 */
public class TragschieneData implements Serializable {

	/**
	 * The mm values are the rail dimensions. The matching px values are set separately and never
	 * derived from them here.
	 */
	private int nLaenge = 0, nHoehe = 0, nAufreih = 0, nUeberstand = 0;
	private String strBnr = "", strTyp = "", strForm = "", strSchlitzHoehe = "", strSchlitzLaenge = "";
	private boolean gelocht = false, custom = false;
	private int tragX = 0, tragY = 0, tragWidth = 0, tragHeight = 0;

	private int pxAufreih = 0, pxUeberstand = 0;
	/**
	 * lochData maps each hole position to a table with the keys "Typ" and "Querschnitt", while
	 * lochPos keeps the positions as a list.
	 */
	private Hashtable lochData = new Hashtable();
	private Vector lochPos = new Vector();

	// Methods: Set
	public void setLaenge_mm(int nL) {
		nLaenge = nL;
	}

	public void setLaenge_px(int pxLaenge) {
		tragWidth = pxLaenge;
	}

	public void setHohe_mm(int nH) {
		nHoehe = nH;
	}

	public void setHohe_px(int pxHoehe) {
		tragHeight = pxHoehe;
	}

	public void setAufreih_mm(int nA) {
		nAufreih = nA;
	}

	public void setAufreih_px(int pxAufreih) {
		this.pxAufreih = pxAufreih;
	}

	public void setUeberstand_mm(int nUeberstand) {
		this.nUeberstand = nUeberstand;
	}

	public void setUeberstand_px(int pxUeberstand) {
		this.pxUeberstand = pxUeberstand;
	}

	public void setBestellnummer(String sBnr) {
		strBnr = sBnr;
	}

	public void setTyp(String sTyp) {
		strTyp = sTyp;
	}

	public void setForm(String sForm) {
		strForm = sForm;
	}

	public void setSchlitzHoehe(String sSchlitzHoehe) {
		strSchlitzHoehe = sSchlitzHoehe;
	}

	public void setSchlitzLaenge(String sSchlitzLaenge) {
		strSchlitzLaenge = sSchlitzLaenge;
	}

	public void setGelocht(boolean boGelocht) {
		gelocht = boGelocht;
	}

	public void setCustom(boolean boCustom) {
		custom = boCustom;
	}

	// ---------------------------------------------------------------------------------------------------------------------------
	// METHODS: GET
	// ---------------------------------------------------------------------------------------------------------------------------
	public int getLaenge_mm() {
		return nLaenge;
	}

	public int getLaenge_px() {
		return tragWidth;
	}

	public int getHohe_mm() {
		return nHoehe;
	}

	public int getHohe_px() {
		return tragHeight;
	}

	public int getAufreih_mm() {
		return nAufreih;
	}

	public int getAufreih_px() {
		return pxAufreih;
	}

	public int getUeberstand_mm() {
		return nUeberstand;
	}

	public int getUeberstand_px() {
		return pxUeberstand;
	}

	public String getBestellnummer() {
		return strBnr;
	}

	public String getTyp() {
		return strTyp;
	}

	public String getForm() {
		return strForm;
	}

	public String getSchlitzHoehe() {
		return strSchlitzHoehe;
	}

	public String getSchlitzLaenge() {
		return strSchlitzLaenge;
	}

	/**
	 * liefert alle in einem Vector gespeicherte Lochpositionen zurück
	 */
	public Vector getLoecher() {
		// This sorts lochPos itself, so the returned Vector is the internal list, now reordered.
		return sortOrder(lochPos);
	}

	public Enumeration getLochIterator() {
		Vector v = sortOrder(lochPos);
		return v.elements();
	}

	/**
	 * liefert wahr zurück, wenn die Tragschiene gelöcht ist
	 */
	public boolean isGelocht() {
		return gelocht;
	}

	/**
	 * liefert wahr zurück, wenn die Tragschiene Kundenspezifisch ist
	 */
	public boolean isCustom() {
		return custom;
	}

	/**
	 * Adding a position twice replaces its data in lochData and keeps a single entry in lochPos. A
	 * null argument makes Hashtable.put throw, and the hole is only logged.
	 */
	public void addLoch(String sLochPos, String sLochTyp, String sQuerschnitt) {
		try {
			Hashtable ht = new Hashtable();
			ht.put("Typ", sLochTyp);
			ht.put("Querschnitt", sQuerschnitt);
			// The data is stored before the position is listed, so if put throws, lochPos is not
			// changed.
			lochData.put(sLochPos, ht);
			if (!lochPos.contains(sLochPos))
				lochPos.add(sLochPos);
		} catch (Exception ex) {
			System.out.println("Loch " + sLochPos + ", " + sLochTyp + ", " + sQuerschnitt
					+ " konnte nicht hinzugefuegt werden.\n" + ex);
		}
	}

	public void removeLoch(String sLochPos) {
		try {
			lochData.remove(sLochPos);
			// Vector.remove(Object) drops only the first matching entry.
			lochPos.remove(sLochPos);
			// The ">" position stands for the slot, so removing it also clears the slot height and
			// length.
			if (sLochPos.equals(">")) {
				strSchlitzHoehe = "";
				strSchlitzLaenge = "";
			}
		} catch (Exception ex) {
			System.out.println("Loch " + sLochPos + " konnte nicht entfernt werden.\n" + ex);
		}
	}

	/**
	 * Liefert den Querschnitt für das Loch an angegebener Position
	 */
	public String getLochRadiusFor(String sLochPos) {
		String sQuerschnitt;
		try {
			// If the position is unknown, ht is null and the resulting exception is returned as
			// "".
			Hashtable ht = (Hashtable) lochData.get(sLochPos);
			sQuerschnitt = (String) ht.get("Querschnitt");
			return sQuerschnitt;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Liefert den Lochtyp für das Loch an angegebener Position
	 */
	public String getLochTypFor(String sLochPos) {
		String sTyp;
		try {
			Hashtable ht = (Hashtable) lochData.get(sLochPos);
			sTyp = (String) ht.get("Typ");
			return sTyp;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Positions that are not ints, such as the slot, keep their order after the sorted ones. Values
	 * are put back in their canonical form, so "007" becomes "7" and no longer matches its
	 * lochData key.
	 */
	private Vector sortOrder(Vector vecPositions) {
		// Strings in int Struktur wandeln
		int[] intArrays = new int[vecPositions.size()];
		Vector others = new Vector();
		int n = 0;
		for (int i = 0; i < vecPositions.size(); i++) {
			String s = vecPositions.elementAt(i).toString();
			try {
				intArrays[n] = Integer.parseInt(s);
				n++;
			} catch (NumberFormatException ex) {
				others.addElement(s);
			}
		}

		// Arrays sortieren
		Arrays.sort(intArrays, 0, n);

		// Vector neu bestücken mit nun sortierter Reihenfolge Daten
		vecPositions.clear();
		for (int i = 0; i < n; i++) {
			vecPositions.addElement(String.valueOf(intArrays[i]));
		}
		vecPositions.addAll(others);
		return vecPositions;
	}

	/**
	 * Gibt diverse Lochdaten auf dem OutputDevice aus.
	 */
	public void printLochInfo() {
		System.out.println("Lochpositionen: " + lochPos + "\n");

		for (int i = 0; i < lochPos.size(); i++) {
			// A listed position with no data prints as null.
			Hashtable s = (Hashtable) lochData.get(lochPos.elementAt(i));
			System.out.println("LochDaten f\u00fcr Loch Nr. " + (i + 1) + ": " + s);
		}
		System.out.println("");
		System.out.println("SchlitzHoehe: " + strSchlitzHoehe);
		System.out.println("SchlitzLaenge: " + strSchlitzLaenge);
		System.out.println("");
	}
}
