/*
 * Swing table model that shows the current project's cart either as a part list or as a priced
 * cart. The datatype passed to the constructor picks the view. setupModel then takes the column
 * names and rows from the current Warenkorb, and getValueAt maps each column index to a
 * WarenkorbPosition getter. Every cell reports itself as not editable.
 */
import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 *
 * Table model showing either the cart view or the part list view
 */
public class WarenkorbTableColumnModel extends AbstractTableModel implements Serializable
{
    private static final Logger LOG = Logger.getLogger(WarenkorbTableColumnModel.class.getName());
    /*Variable*/
    private Vector columns = new Vector();
    private Vector dataRows = new Vector();
    private Warenkorb warenkorb;
    private boolean showPartList = false;
    private boolean internal = false;
    
    public static final int STUECKLISTE = 0;
    public static final int WARENKORB = 1;
    
    /**
    * @param datatype STUECKLISTE oder WARENKORB
    */
    public WarenkorbTableColumnModel(int datatype)
    {
        setDatatype(datatype);
    }

	private void setupModel(boolean showPartList)
    {
        System.out.println("showPartList = "+showPartList);
        this.showPartList = showPartList;
        // Read once during setup, so the price columns depend on the session state at the time the
        // view was chosen.
        internal = WndManager.isInternal();
	warenkorb = WndManager.getCurrentProjekt().getCurrentWarenkorb();
		// Column names and rows come from the Warenkorb for the chosen view, so the column count
		// must fit the indices handled in getValueAt.
		columns = warenkorb.getColumns(showPartList);
		dataRows = warenkorb.getDataRows(showPartList);
		WarenkorbPosition pos = null;
		printColumnNames();
    }

	private WarenkorbPosition getRow(int rowIndex)
    {
		WarenkorbPosition row = null;
        if (this.dataRows != null)
		{
            row = (WarenkorbPosition) this.dataRows.elementAt(rowIndex);
        }
        return row;
    }

    public int getRowCount()
    {
        return dataRows.size();
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        WarenkorbPosition row = getRow(rowIndex);
		WarenkorbPosition position= null;
		DecimalFormat format = new DecimalFormat("####.##");
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		// Part list columns are: running number, article number, translated type, translated
		// description and quantity.
		if(showPartList)
		{
			switch (columnIndex)
			{
                                case 0://hochzaehlen
                                    return new Integer(rowIndex+1);
				case 1:
					return row.getArtikelNr();
				case 2:
					return Language.getTranslatedField(row.getTyp());
				case 3:
					return Language.getTranslatedField(row.getBezeichnung());
				case 4:
					return row.getAnzahl();
			}
		}
		else
		{
			switch (columnIndex)
			{
                                case 0://hochzaehlen
                                    return new Integer(rowIndex+1);
				case 1:			
					return row.getArtikelNr();
				case 2:
					Language.getTranslatedField(row.getTyp());
					return Language.getTranslatedField(row.getTyp());
				case 3:
					return Language.getTranslatedField(row.getBezeichnung());
				case 4:
					// Internal sessions show the unit price in column 4, the quantity in column 5
					// and the total in column 6. Otherwise column 4 holds the quantity and column
					// 6 yields null.
					if(internal) {
						format.setRoundingMode(RoundingMode.UP);
						// Converts cent to euro with exactly two decimals, rounded up, so 1250
						// cent shows as 12.50 €.
						return format.format(row.getEinzelpreis()/100) +" \u20AC";//Euro
					}
					else
						return row.getAnzahl();
				
					
				case 5:
					return row.getAnzahl();
				case 6:
					if(internal) {
						format.setRoundingMode(RoundingMode.UP);
						return format.format(row.getGesamtpreis()/100) +" \u20AC";//Euro;
					}
					else
						break;
			}
		}
        return null;
    }

    public String getColumnName(int columnIndex)
    {
        return (String) columns.get(columnIndex);
    }

    public void printColumnNames()
    {
		for (Object column : columns) {
			System.out.print(""+column+"\t");
		}
		System.out.println();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }
	
    public void setDatatype(int datatype)
    {
        boolean flag = false;
        // Any value other than STUECKLISTE, including unknown ones, selects the cart view.
        if (datatype == STUECKLISTE)
		{
            flag = true;
        } else if (datatype == WARENKORB)
		{
            flag = false;
        } else
		{
            flag = false;
        }
        setupModel(flag);
    }
}
