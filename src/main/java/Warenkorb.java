/*
 * Keeps two lists of WarenkorbPosition entries for a project, the cart (warenkorb) and the full
 * parts list (stueckliste), and serves whichever one showStueckliste selects as rows for a table.
 * addArtikel records an article in both lists, merging it into an equal position by adding count
 * and total price, while add2Warenkorb and add2Stueckliste each touch only one list. The remove
 * methods lower or drop positions and, once setWKModel has registered a WarenkorbTableColumnModel,
 * fire a data change so the table redraws. Adding to or removing from the cart calls
 * WndManager.setSaveStatus(false), apart from zero-count merges. getDiffCart and getGesamtwert
 * derive a shortfall cart and a formatted price total from the lists.
 */
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.logging.Logger;

public class Warenkorb implements Cloneable{
	private static final Logger LOG = Logger.getLogger(Warenkorb.class.getName());
    /**
     * Every method that reads this list casts its elements to WarenkorbPosition, so it must hold
     * only such objects.
     */
    private Vector warenkorb    = new Vector();          // Warenkorb
    private Vector stueckliste  = new Vector();          // Komplette Stückliste
    private Vector ignoreList   = new Vector();

    /**
     * Selects the list behind getRowCount, getRow and getValueAt: false reads the cart, true reads
     * the parts list.
     */
    private boolean showStueckliste = false;

    /**
     * View flags for getColumns and getDataRows, with the same meaning as showStueckliste.
     */
    public final static boolean WARENKORB  = false;
    public final static boolean STUECKLISTE = true;

    /**
     * Stays null until setWKModel is called, which is why every remove method checks it before
     * calling fireTableDataChanged.
     */
    private WarenkorbTableColumnModel wkModel;
    /**
     * One shared header list that getColumns clears and refills in place, so getColumnCount and
     * getColumnName reflect whichever view was requested last.
     */
    private Vector columns      = new Vector();
    private Vector dataRows     = new Vector();

    private String pattern 		= "###.##";
    /**
     * Formats the price total in getGesamtwert; the constructor pins it to exactly two fraction
     * digits.
     */
    private DecimalFormat dFormat = new DecimalFormat(pattern);

    public Warenkorb() {
        // With both limits set to 2 every value prints two decimals, so 5 becomes 5.00 in the
        // default locale's notation instead of the bare 5 the pattern alone would give.
        dFormat.setMinimumFractionDigits(2);
        dFormat.setMaximumFractionDigits(2);
    }

    /**
     * Builds the header names for one view: five columns for the parts list, and for the cart five
     * columns, or seven when WndManager.isInternal() adds unit and total price. The returned
     * Vector is the columns field itself, so a later call changes what an earlier caller holds.
     */
    public Vector getColumns(boolean view) {
        // Emptying first keeps repeated calls from stacking headers.
        columns.removeAllElements();

        if (view) {
            // Stückliste
            columns.addElement(Language.getTextItem("Position"));
            columns.addElement(Language.getTextItem("ItemNumberShort"));
            columns.addElement(Language.getTextItem("Typ"));
            columns.addElement(Language.getTextItem("Bezeichnung"));
            columns.addElement(Language.getTextItem("Menge"));
        } else {
            // Warenkorb
            columns.addElement(Language.getTextItem("Position"));
            columns.addElement(Language.getTextItem("ItemNumberShort"));
            columns.addElement(Language.getTextItem("Typ"));
            columns.addElement(Language.getTextItem("Bezeichnung"));

            // In internal mode the price columns sit around Anzahl, giving unit price at index 4,
            // Anzahl at 5 and total at 6, the layout getValueAt reads.
            if (WndManager.isInternal())
            	columns.addElement(Language.getTextItem("Einzelpreis"));

            columns.addElement(Language.getTextItem("Anzahl"));

            if (WndManager.isInternal())
            	columns.addElement(Language.getTextItem("Gesamtpreis"));
        }

        return columns;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this cart.
     */
    public Vector getDataRows(boolean view) {
    	return view ? stueckliste : warenkorb;
    }

    /**
     * Replaces the list reference outright; the caller's Vector becomes the cart and must hold
     * only WarenkorbPosition objects.
     */
    public void setWarenkorb(Vector v) {
        warenkorb = v;
    }

    public void setStueckliste(Vector v) {
        stueckliste = v;
    }

    public Vector getWarenkorb() {
        return warenkorb;
    }

    public Vector getStueckliste() {
        return stueckliste;
    }

    /**
     * Only switches which list getRowCount and getValueAt read; no table is notified here.
     */
    public void showStueckliste(boolean b) {
        showStueckliste = b;
    }

    // Liste der zu ignorierenden Artikel
    public Vector getIgnoreList() {
        return ignoreList;
    }

    public void setIgnoreList(Vector v) {
        ignoreList = v;
    }

    /**
     * Liefert einen Warenkorb mit den Positionen, die nicht oder in geringerer
     * Anzahl in der Stückliste enthalten sind.
     */
    public Warenkorb getDiffCart() {
        // The result is a fresh Warenkorb, and each new position added to it goes through
        // add2Warenkorb, which also calls WndManager.setSaveStatus(false).
        Warenkorb diff = new Warenkorb();
        int size = warenkorb.size();

        for (int i=0; i<size; i++) {
            WarenkorbPosition pos =
                (WarenkorbPosition)warenkorb.elementAt(i);
            // Set to 1 once an equal parts-list position is found; the cart position then enters
            // the result only if it has more units, and only the excess is taken. Example: cart 5
            // against parts list 3 gives a diff position of 2; cart 3 against parts list 5 gives
            // none.
            int notAvailable = 0;
            int stuecklisteSize = stueckliste.size();

            for (int j=0; j<stuecklisteSize; j++) {
                WarenkorbPosition stueckComp =
                    (WarenkorbPosition)stueckliste.elementAt(j);
                if (stueckComp.equals(pos)) {
                    notAvailable = 1;
                    if (pos.getAnzahl() > stueckComp.getAnzahl()) {
                        diff.add2Warenkorb(pos.getWieplanArtikelNr(), pos.getTyp(), pos.getBezeichnung(), pos.getAnzahl()-stueckComp.getAnzahl(), pos.getVpe());
                        // Stops at the first equal position that has fewer units, so this branch
                        // adds at most one diff entry per cart position.
                        break;
                    }
                }
            }

            // A cart position with no equal parts-list position is carried over with its full
            // count.
            if (notAvailable == 0) {
                diff.add2Warenkorb(pos.getWieplanArtikelNr(), pos.getTyp(), pos.getBezeichnung(), pos.getAnzahl(), pos.getVpe());
            }
        } // i

        return diff;
    }

    /** Wird diese Version aufgerufen, dann wird das Artikel auch in der Stückliste geführt
     */
    public void addArtikel(String nr, String typ, String bez, int qua, int vpe) {
        // The parts list is searched first: an equal position there absorbs count and total price,
        // and neuePos itself is then merged into or appended to the cart.
        WarenkorbPosition neuePos = new WarenkorbPosition(nr, typ, bez, qua, vpe);
        int size = stueckliste.size();

        for (int i=0; i<size; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)stueckliste.elementAt(i);
            if (pos.equals(neuePos)) {
                pos.setAnzahl(pos.getAnzahl() + neuePos.getAnzahl());
                pos.setGesamtpreis(new Float(pos.getGesamtpreis() + neuePos.getGesamtpreis()));
                // neuePos was not stored in the parts list on this path, so if the cart keeps it,
                // the two lists still hold different objects.
                add2Warenkorb(neuePos);
                return;
            }
        }

        // A new article gets one object in the parts list and a separately built one in the cart,
        // so later count changes in one list do not alter the other.
        stueckliste.add(neuePos);
        add2Warenkorb(nr, typ, bez, qua, vpe);
    }

    /** Wird diese Version aufgerufen, dann wird das Artikel auch in der Stückliste geführt
     */
    public void addArtikel(String nr, String typ, String bez, int qua, int vpe, int projektId) {
        // Same steps as the five-argument version, with the project id passed to WarenkorbPosition
        // and its boolean argument fixed to false.
        WarenkorbPosition neuePos = new WarenkorbPosition(nr, typ, bez, qua, vpe, false, projektId);
        int size = stueckliste.size();

        for (int i=0; i<size; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)stueckliste.elementAt(i);
            if (pos.equals(neuePos)) {
                pos.setAnzahl(pos.getAnzahl() + neuePos.getAnzahl());
                pos.setGesamtpreis(new Float(pos.getGesamtpreis() + neuePos.getGesamtpreis()));
                add2Warenkorb(neuePos);
                return;
            }
        }

        stueckliste.add(neuePos);
        LOG.info("Add: " + neuePos.getAnzahl());
        add2Warenkorb(nr, typ, bez, qua, vpe, projektId);
    }

    /**
     * Builds the position and hands it to add2Warenkorb(WarenkorbPosition), which merges or
     * appends it.
     */
    public void add2Warenkorb(String nr, String typ, String bez, int qua, int vpe) {
        WarenkorbPosition pos = new WarenkorbPosition(nr, typ, bez, qua, vpe);
        System.out.println("add2Warenkorb="+pos);
        add2Warenkorb(pos);
    }

    public void add2Warenkorb(String nr, String typ, String bez, int qua, int vpe, int projects) {
        WarenkorbPosition pos = new WarenkorbPosition(nr, typ, bez, qua, vpe, false, projects);
        System.out.println("dd2Warekorb_2="+pos);
        add2Warenkorb(pos);
    }

    /**
     * Equal positions are merged by adding quantity and total price. Adding a new position, or
     * merging a non-zero quantity, marks the cart as unsaved; the zero-quantity merges of
     * CartLogic.updateStueckliste leave the save flag as it was.
     */
    public void add2Warenkorb(WarenkorbPosition neuePos) {
        // Linear search using WarenkorbPosition.equals, so each add costs time in proportion to
        // the cart size.
        int size = warenkorb.size();

        for (int i=0; i<size; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)warenkorb.elementAt(i);
            if (pos.equals(neuePos)) {
                pos.setAnzahl(pos.getAnzahl() + neuePos.getAnzahl());
                LOG.info("New Anzahl: " + pos.getAnzahl());
                pos.setGesamtpreis(new Float(pos.getGesamtpreis() + neuePos.getGesamtpreis()));
                if (neuePos.getAnzahl() != 0)
                    WndManager.setSaveStatus(false);
                return;
            }
        }
        LOG.info("newPos: " + neuePos.getAnzahl());
        warenkorb.add(neuePos);
        WndManager.setSaveStatus(false);
    }

    /**
     * Appends straight to the parts list without looking for an equal position and without
     * touching the cart, so repeated calls leave separate rows; vpe is 0 here.
     */
    public void add2Stueckliste(String nr, String typ, String bez, int qua) {
        WarenkorbPosition pos = new WarenkorbPosition(nr, typ, bez, qua, 0);
        pos.setAddedManually(true); // diese Art Komponnenten können nicht vom Warenkorb abgeleitet werden
        stueckliste.add(pos);
    }

    // Es wird immer nur eine einzige Komponente aus der Stückliste (/Warenkorb) entfernt
    // Komplette Komponentengruppen werden ignoriert
    public void removeArtikel(String nr) {
        // Reading the size once is sound because the loop leaves with break right after any
        // remove; matching relies on WarenkorbPosition.equals against the number string.
        int count = stueckliste.size();

        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)stueckliste.elementAt(i);
            if (pos.equals(nr)) {
                // One unit is taken from the parts list, and the position goes only when its count
                // reaches zero: 1 becomes 0 and is removed, 3 becomes 2 and stays.
                pos.setAnzahl(pos.getAnzahl() -1);
                if (pos.getAnzahl() == 0)
                    stueckliste.remove(pos);


				if (wkModel!=null)
                	wkModel.fireTableDataChanged();
                break;
            }
        }

        // The cart is reduced afterwards even when no parts-list position matched.
        removeArtikelWarenkorb(nr);
    }

    public void removeArtikel(String nr, int qua) {
        int count = stueckliste.size();

        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)stueckliste.elementAt(i);
            if (pos.equals(nr)) {
                // Subtracts qua in one step; the position is dropped when the result is zero, for
                // example 3 minus 3.
                pos.setAnzahl(pos.getAnzahl() -qua);
                if (pos.getAnzahl() == 0)
                    stueckliste.remove(pos);
				
                if (wkModel!=null)
					wkModel.fireTableDataChanged();

                break;
            }
        }

        removeArtikelWarenkorb(nr, qua);
    }

    public void removeArtikelComplete(String nr) {
        int count = stueckliste.size();

        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)stueckliste.elementAt(i);
            // Unlike the other removes, this compares getWieplanArtikelNr() with nr directly and
            // drops the whole position regardless of its count.
            if (pos.getWieplanArtikelNr().equals(nr)) {
                stueckliste.remove(pos);

                if (wkModel!=null)
					wkModel.fireTableDataChanged();

                break;
            }
        }

        // The cart then loses its whole matching position as well.
        removeArtikelWarenkorbComplete(nr);
    }

    public void removeArtikelWarenkorb(String artikelNr) {
        int count = warenkorb.size();
        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)warenkorb.elementAt(i);
            if (pos.equals(artikelNr)) {
            	
           		// The unsaved flag is set as soon as a match is found, before the count changes.
           		WndManager.setSaveStatus(false);
                pos.setAnzahl(pos.getAnzahl() -1);
                // The total is lowered by one unit price to match the one-unit step on the count,
                // e.g. total 300 with unit price 100 becomes 200.
                pos.setGesamtpreis((pos.getGesamtpreis()- pos.getEinzelpreis()));
                if (pos.getAnzahl() == 0)
                    warenkorb.remove(pos);

                if (wkModel!=null)
					wkModel.fireTableDataChanged();

                break;
            }
        }
    }

    public void removeArtikelWarenkorb(String artikelNr, int qua) {
        int count = warenkorb.size();
        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)warenkorb.elementAt(i);
            if (pos.equals(artikelNr)) {
           		WndManager.setSaveStatus(false);
                pos.setAnzahl(pos.getAnzahl() -qua);
                // With qua units gone, the position recomputes its own total instead of prices
                // being subtracted here.
                pos.updateGesamtpreis();
                if (pos.getAnzahl() == 0)
                    warenkorb.remove(pos);

				if (wkModel!=null)
                	wkModel.fireTableDataChanged();

                break;
            }
        }
    }

    public void removeArtikelWarenkorbComplete(String artikelNr) {
        int count = warenkorb.size();

        for (int i=0; i<count; i++) {
            WarenkorbPosition pos = (WarenkorbPosition)warenkorb.elementAt(i);
            if (pos.equals(artikelNr)) {
           		WndManager.setSaveStatus(false);
                warenkorb.remove(pos);

				if (wkModel!=null)
                	wkModel.fireTableDataChanged();

                break;
            }
        }
    }

    /**
     * Sums unit counts over the cart only, not the parts list; positions with 2 and 3 units give
     * 5.0.
     */
    public float getArtikelCount() {
        float anzahl = 0;
        int count = warenkorb.size();

        for (int i=0; i<count; i++) {
             WarenkorbPosition pos = (WarenkorbPosition)warenkorb.elementAt(i);
             anzahl += pos.getAnzahl();
        }

        return anzahl;
    }

    /**
     * Indices at or above the size give null; a negative index still reaches Vector.elementAt,
     * which throws.
     */
    public WarenkorbPosition getWarenkorbPos(int index){
        if (index < warenkorb.size())
            return (WarenkorbPosition)warenkorb.elementAt(index);
        else
            return null;
    }

    private WarenkorbPosition getRow(int index){
		// Reads from the list selected by showStueckliste, matching getRowCount.
		return (WarenkorbPosition)getDataRows(showStueckliste).elementAt(index);
    }

    public WarenkorbPosition getStuecklistePos(int index) {
        if (index < stueckliste.size())
            return (WarenkorbPosition)stueckliste.elementAt(index);
        else
            return null;
    }

    /**
     * Must agree with getRow, which reads the same list, so the table never asks for a row outside
     * it.
     */
    public int getRowCount() {
		if (showStueckliste)
            return stueckliste.size();
        else
            return warenkorb.size();
    }

    /**
     * Reflects the last getColumns call and is 0 before any call.
     */
    public int getColumnCount() {
		return columns.size();
    }

    public String getColumnName(int colNr) {
        return (String)columns.elementAt(colNr);
    }

    /**
     * Column meaning depends on showStueckliste and, for the cart, on internal mode; position
     * numbers start at 1, so row 0 shows 1, and prices kept in hundredths are divided by 100, so
     * 1999 shows as 19.99.
     */
    public Object getValueAt(int row, int col) {
        WarenkorbPosition pos = getRow(row);

		String s="something";
        if (pos != null) {
            if (showStueckliste) {
                switch (col) {
                    case 0:
						return new Integer(row+1);
                    case 1:
						return pos.getArtikelNr();
                    case 2:
						return Language.getTranslatedField(pos.getTyp());
                    case 3:
                        return Language.getTranslatedField(pos.getBezeichnung());
                    case 4:
						return new Integer(pos.getAnzahl());
                }
            } else {
                switch (col) {
                    case 0:
                        return new Integer(row+1);
                    case 1:
						return pos.getArtikelNr();
                    case 2:
						return Language.getTranslatedField(pos.getTyp());
                    case 3:
                        return Language.getTranslatedField(pos.getBezeichnung());
                    case 4:
                        if (MainGUI.isInternal()){
                            return pos.getEinzelpreis()/100.0F;
							}
                        else
							return new Integer(pos.getAnzahl());
                    case 5:
                        if (MainGUI.isInternal()){
							return new Integer(pos.getAnzahl());
							}
                    case 6:
                        if (MainGUI.isInternal()){
							return (float)pos.getGesamtpreis()/100;
							}
                }
            }
        } else
            System.err.println("pos = null");

        // Columns outside the cases end here, and a null value renders as an empty cell.
        return null;
    }

    /**
     * Every cell is read-only; positions change only through the add and remove methods.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Copies the two list Vectors so adding or removing positions in the clone leaves the
     * original's lists alone, but Vector.clone is shallow: both carts share the same
     * WarenkorbPosition objects, so a count change through one is seen in the other. ignoreList,
     * columns, the table model and the format stay shared too.
     */
    public Object clone() {
        try {
            Warenkorb wk = (Warenkorb)super.clone();
            wk.warenkorb = (Vector)warenkorb.clone();
            wk.stueckliste = (Vector)stueckliste.clone();
            return wk;
        } catch (CloneNotSupportedException e) {
            // Not reachable in practice because the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Registering the model lets the remove methods refresh the table themselves.
     */
    public void setWKModel(WarenkorbTableColumnModel m) {
        wkModel = m;
    }
	
    public WarenkorbTableColumnModel getWKModel() {
        return wkModel;
    }

    /**
     * Sums total prices of cart positions only, divides by 100 and formats with two decimals;
     * totals 1250 and 799 give 2049, shown as 20.49 in the default locale's notation. Outside
     * internal mode the result is the fixed string 0.
     */
    public String getGesamtwert() {
		if (MainGUI.isInternal()) {
			Float sum = new Float(0);
			for (Object aWarenkorb : warenkorb) {
				WarenkorbPosition pos = (WarenkorbPosition) aWarenkorb;
				sum = sum + pos.getGesamtpreis();
			}
			double d = sum / 100;
			return dFormat.format(d);
		}
		else
			return "0";
	}

}// class
