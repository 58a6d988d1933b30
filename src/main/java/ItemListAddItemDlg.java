/*
 * Modal dialog for editing the cart of one rail in the current project through a four-column
 * table. It works on a deep copy of that rail's Warenkorb. Save puts the copy back into the
 * project's cart table under the rail's name and calls WndManager.setSaveStatus(false); Cancel
 * drops the copy. The inner table model reads its rows from the copy once and shows one extra
 * blank row at the bottom for a new entry. Edits go straight into the copy through setValueAt. The
 * constructor opens the dialog itself and, being modal, returns only after it is closed.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

public class ItemListAddItemDlg extends JWieDialog
{

    private static final Logger         LOG = Logger.getLogger( ItemListAddItemDlg.class.getName() );
    /**
     * Copy of the rail's cart; every table edit changes only this object until Save.
     */
    Warenkorb                 wk;
    /**
     * Key under which the cart is read at construction and written back on save.
     */
    String                    rail;
    private JWieButton          btnCancel;
    private JWieButton          btnSave;
    private JScrollPane           jScrollPane1;
    private JWieFlowPanel       jWieFlowPanel1;
    private JWiePanel           jWiePanel1;
    private JTable                table;

    /**
     * Creates new form ItemListAddItemDlg
     */
    public ItemListAddItemDlg( java.awt.Frame parent, String rail )
    {

        super( parent, true );
        this.rail = rail;

        try {
            wk = (Warenkorb) FileIO.deepCopyObject( WndManager.getCurrentProjekt().getWarenkorb().get( rail ) );
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }

        // Must come before initComponents, because building the table model there reads columns
        // and rows from wk.
        wk.showStueckliste( true );
        initComponents();

        // These settings override those made in initComponents, so vertical lines are shown after
        // all and selection works on single columns rather than rows.
        table.setOpaque( false );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.setRowSelectionAllowed( false );
        table.setColumnSelectionAllowed( true );
        table.getTableHeader().setResizingAllowed( true );
        table.getTableHeader().setReorderingAllowed( false );

        table.setSelectionBackground( MainGUI.wieGruen );
        table.setShowVerticalLines( true );
        table.setShowHorizontalLines( true );
        table.setGridColor( Color.LIGHT_GRAY );

        // For a modal dialog this call blocks until Save or Cancel closes it.
        setVisible( true );
    }

    private void initComponents()
    {

        jWiePanel1     = new JWiePanel();
        jScrollPane1   = new JScrollPane();
        table          = new JTable();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel      = new JWieButton();
        btnSave        = new JWieButton();
        // Null layout: the panels are placed by absolute bounds inside the 546x467 window centred
        // below.
        getContentPane().setLayout( null );
        setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        jWiePanel1.setLayout( null );
        table.setModel(
            new ItemListTableModel()       );
        table.setColumnSelectionAllowed( true );
        table.setShowVerticalLines( false );
        table.setTableHeader( new JTableHeader() );
        jScrollPane1.setViewportView( table );
        jWiePanel1.add( jScrollPane1 );
        jScrollPane1.setBounds( 10, 10, 490, 340 );
        getContentPane().add( jWiePanel1 );
        jWiePanel1.setBounds( 10, 30, 520, 360 );
        jWieFlowPanel1.setLayout( new java.awt.FlowLayout( java.awt.FlowLayout.RIGHT ) );
        btnCancel.setText( "Cancel" );
        btnCancel.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {

                btnCancelActionPerformed( evt );
            }
        } );

        jWieFlowPanel1.add( btnCancel );
        btnSave.setText( "Save" );
        btnSave.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {

                btnSaveActionPerformed( evt );
            }
        } );

        jWieFlowPanel1.add( btnSave );
        getContentPane().add( jWieFlowPanel1 );
        jWieFlowPanel1.setBounds( 260, 390, 270, 30 );
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds( ( screenSize.width - 546 ) / 2, ( screenSize.height - 467 ) / 2, 546, 467 );
    }

    private void btnSaveActionPerformed( ActionEvent evt )
    {

        // Replaces the project's entry for this rail with the edited copy; the old cart is
        // dropped.
        WndManager.getCurrentProjekt().getWarenkorb().remove( rail );
        WndManager.getCurrentProjekt().getWarenkorb().put( rail, wk );

        WndManager.setSaveStatus( false );
        setVisible( false );
        dispose();
    }

    private void btnCancelActionPerformed( ActionEvent evt )
    {

        // Closing without writing back leaves the project untouched, since only the copy was
        // edited.
        setVisible( false );
        dispose();
    }

    class ItemListTableModel extends AbstractTableModel
    {

        /**
         * Fetched once in the constructor; the model never reloads these lists.
         */
        private Vector columns;
        private Vector dataRows;

        public ItemListTableModel()
        {

            super();
            columns  = wk.getColumns( true );
            dataRows = wk.getDataRows( true );
        }

        public int getRowCount()
        {

            // One extra row for entering a new article; a cart with 3 positions shows 4 rows, the
            // last one blank.
            return dataRows.size() + 1;
        }

        public int getColumnCount()
        {

            // Fixed at four, matching the cases in getColumnName and getValueAt.
            return 4;
        }

        public String getColumnName( int column )
        {

            if ( column == 0 ) {
                return Language.getTextItem( "ItemNumber" );
            }
            else if ( column == 1 ) {
                return Language.getTextItem( "Typ" );
            }
            else if ( column == 2 ) {
                return Language.getTextItem( "Beschreibung" );
            }
            else {
                return Language.getTextItem( "Anzahl" );
            }
        }

        public boolean isCellEditable( int rowIndex, int columnIndex )
        {

            // Every cell accepts edits, but on the blank last row only an entry in the first
            // column has an effect.
            return true;
        }

        private WarenkorbPosition getRow( int rowindex )
        {

            return (WarenkorbPosition) ( ( dataRows != null ) ? dataRows.elementAt( rowindex ) : null );
        }

        public Object getValueAt( int rowIndex, int columnIndex )
        {

            // Rows past the stored positions, that is the blank entry row, show empty cells.
            if ( rowIndex < dataRows.size() ) {
                WarenkorbPosition row = getRow( rowIndex );

                switch ( columnIndex )
                {

                case 0 :
                    return row.getWieplanArtikelNr();

                case 1 :
                    return row.getTyp();

                case 2 :
                    return row.getBezeichnung();

                case 3 :
                    return row.getAnzahl();

                default :
                    return null;
                }
            }
            else {
                return null;
            }
        }

        public void setValueAt( Object aValue, int rowIndex, int columnIndex )
        {

            if ( rowIndex < dataRows.size() ) {
                if ( columnIndex == 0 ) {
                    // An emptied article number deletes the position: removeArtikel runs once per
                    // counted piece, so a count of 3 calls it 3 times as anz goes 3, 2, 1, 0.
                    if ( aValue.toString().equals( "" ) ) {
                        int anz = wk.getStuecklistePos( rowIndex ).getAnzahl();

                        while ( --anz >= 0 ) {
                            wk.removeArtikel( wk.getStuecklistePos( rowIndex ).getArtikelNr() );
                        }
                    }
                    else {
                        // Otherwise the previous number is added to the ignore list before the
                        // position takes the new number and is flagged as added by hand.
                        wk.getIgnoreList().add( wk.getStuecklistePos( rowIndex ).getWieplanArtikelNr() );
                        System.out.println( "Add to ignore list: " + wk.getStuecklistePos( rowIndex ).getArtikelNr() );
                        wk.getStuecklistePos( rowIndex ).setArtikelNr( aValue.toString() );
                        wk.getStuecklistePos( rowIndex ).setAddedManually( true );
                    }
                }
                else if ( columnIndex == 1 ) {
                    wk.getStuecklistePos( rowIndex ).setTyp( aValue.toString() );
                }
                else if ( columnIndex == 2 ) {
                    wk.getStuecklistePos( rowIndex ).setBezeichnung( aValue.toString() );
                }
                else if ( columnIndex == 3 ) {
                    try {
                        // Input that is not a whole number raises an exception, which is printed;
                        // the count and the manual flag then stay unchanged.
                        wk.getStuecklistePos( rowIndex ).setAnzahl( Integer.valueOf( aValue.toString() ) );
                        wk.getStuecklistePos( rowIndex ).setAddedManually( true );
                    }
                    catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
            else {                                                                  // New entry
                // On the blank row only the article number creates a position, with empty type and
                // description and a count of 1; edits to other columns there are ignored.
                if ( columnIndex == 0 ) {
                    wk.add2Stueckliste( aValue.toString(), "", "", 1 );
                }
            }
        }

        public Class getColumnClass( int columnIndex )
        {

            // Every column is treated as String, so the table edits all cells as plain text and
            // setValueAt parses the count from that text.
            return String.class;
        }
    }
}
