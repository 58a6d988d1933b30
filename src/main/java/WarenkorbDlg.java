/*
 * Shows the current project's cart or parts list in a modeless dialog whose JTable reads from a
 * WarenkorbTableColumnModel. The constructor sizes the window, builds table and layout in GUIinit,
 * then centres and shows it; initTable registers the model with the current Warenkorb so its
 * remove methods can refresh the table. The two choose buttons switch the model's data type
 * between 1 for the cart and 0 for the parts list and reapply the renderers, while the delete
 * button takes one unit away from the selected cart row. Closing by button or window frame clears
 * gui.wdlg, the owner's reference to the dialog.
 */
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

class WarenkorbDlg extends JDialog
                   implements ActionListener {

    /**
     * headerColor paints the header renderers; rowColor is the cell background, and KwCellRenderer
     * repeats the same green for unselected rows.
     */
    Color headerColor   = new Color(  8, 52, 0);  // Übergangsfarbe Grün/Braun
    Color rowColor      = new Color(115,203, 0);  // Grün

    /**
     * The background image path depends on Language.LANG, so each language has its own picture.
     */
    JPanel cp = new ImagePanel("pictures/"+Language.LANG+"/dialogres/warenkorb.gif");
    JPanel panMenu    = new JPanel();
    JPanel panHeader  = new JPanel();
    JPanel panTable   = new JPanel();
    JPanel panButtons = new JPanel();

    AbstractButton butStueck     = new JChooseButton("Stueckliste");
    AbstractButton butWarenkorb  = new JChooseButton("Warenkorb");
    AbstractButton butDel        = new JWieButton("WarenkorbDlgDel");
    AbstractButton butClose      = new JWieButton("WarenkorbDlgClose");
    JTable table = null;
    JScrollPane scrollTable;
    /**
     * Field initializers run before the constructor body, so a current project with a current
     * Tragschiene must exist when the dialog is created.
     */
    JLabel lblHeader = new JLabel(Language.getTextItem("Warenkorb")+": " + WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
    
    ProjektGUI gui = null;
    Font font = new Font("Verdana", Font.PLAIN, 10);
    WarenkorbTableColumnModel wkModel;
    Warenkorb wk;
    /**
     * Placeholder that GUIinit replaces in internal mode; the two view actions show or hide it.
     */
    JPanel p = new JPanel();
    JLabel gesamt = new JLabel();

    // ---------------------------------------------------------------
    // Konstruktor -
    // ---------------------------------------------------------------
    public WarenkorbDlg(JFrame parent, ProjektGUI mainGUI) {
        // false makes the dialog modeless, so the parent window stays usable while it is open.
        super(parent, false);
        // The size is set before GUIinit because the panel widths there come from getWidth().
        setSize(580, 580);
        gui = mainGUI;

        // Closing through the window frame drops the owner's reference just as the close button
        // does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ((WarenkorbDlg)e.getSource()).gui.wdlg = null;
            }
        });

        GUIinit();
        // Centres on the parent: a parent at x 100 with width 1000 puts the dialog at 100 + 500 -
        // 290 = 310.
        setLocation(parent.getX() + parent.getWidth()/2  - getWidth()/2,parent.getY()+parent.getHeight()/2 - getHeight()/2);
        setResizable(false);
        setVisible(true);
        // The total label stays hidden.
        gesamt.setVisible(false);
    }

    private void GUIinit() {
        // initTable must run first, since updateTable works on the table it creates.
        initTable();
        updateTable();

        // Layout
        cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
        panMenu.setLayout(new BoxLayout(panMenu, BoxLayout.X_AXIS));
        panHeader.setLayout(new BoxLayout(panHeader, BoxLayout.X_AXIS));
        panTable.setLayout(new BoxLayout(panTable, BoxLayout.X_AXIS));
        panButtons.setLayout(new FlowLayout(FlowLayout.RIGHT,14,5));
        // p and gesamt are placed only in internal mode; otherwise they stay unplaced.
        if (WndManager.isInternal()){
        	// In internal mode the placeholder p is swapped for a green strip holding the gesamt
        	// label, inserted at index 0 so it sits left of the buttons.
        	p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        	p.setBackground(new Color(161,214,128));
        	p.setPreferredSize(new Dimension(200,25));
        	gesamt = new JLabel("total");
        	p.add(gesamt);
        	
        	panButtons.add(p,0);
        }

        // Farben
        cp.setBackground(MainGUI.wieGruen2);
        panMenu.setOpaque(false);
        panHeader.setOpaque(false);
        panTable.setOpaque(false);
        panButtons.setOpaque(false);

        // The fixed heights 35, 29, 353 and 46 plus the 62 and 24 pixel gaps add up to 549, which
        // fits the 580 pixel window.
        panMenu.setPreferredSize(new Dimension(getWidth(), 35));
        panMenu.setMaximumSize(new Dimension(getWidth(), 35));

        panHeader.setPreferredSize(new Dimension(getWidth(), 29));
        panHeader.setMaximumSize(new Dimension(getWidth(), 29));

        panTable.setPreferredSize(new Dimension(getWidth(), 353));
        panTable.setMaximumSize(new Dimension(getWidth(), 353));

        panButtons.setPreferredSize(new Dimension(getWidth(), 46));
        panButtons.setMaximumSize(new Dimension(getWidth(), 46));

        butWarenkorb.addActionListener( this );
        butWarenkorb.setActionCommand("warenkorb");
        // The cart is the initial view, matching the data type 1 set in initTable.
        butWarenkorb.setSelected(true);

        butStueck.addActionListener(this);
        butStueck.setActionCommand("stueckliste");

        butDel.addActionListener(this);
        butDel.setActionCommand("del");
        butDel.setEnabled(false); // bei der ersten Anzeige des Warenkorbs immer deaktiviert

        butClose.addActionListener(this);
        butClose.setActionCommand("close");

        lblHeader.setFont(font);
        lblHeader.setForeground(Color.white);

        // Komponenten einfügen
        panMenu.add(Box.createRigidArea(new Dimension(14, 0)));
        panMenu.add(butWarenkorb);
        panMenu.add(butStueck);

        panHeader.add(Box.createRigidArea(new Dimension(35, 0)));
        panHeader.add(lblHeader);

        panTable.add(Box.createRigidArea(new Dimension(19, 0)));
        panTable.add(scrollTable);
        panTable.add(Box.createRigidArea(new Dimension(23, 0)));

        panButtons.add(butDel);
        panButtons.add(butClose);

        // Hauptpanel
        cp.add(Box.createRigidArea(new Dimension(0, 62)));
        cp.add(panMenu);
        cp.add(panHeader);
        cp.add(panTable);
        cp.add(Box.createRigidArea(new Dimension(0, 24)));
        cp.add(panButtons);
        cp.invalidate();
        setContentPane(cp);
        // The total is written once here; later updates come from the delete action and
        // updateGesamtpreisLabel.
        if(MainGUI.isInternal()){
        	gesamt.setText("Gesamt: "+WndManager.getCurrentProjekt().getCurrentWarenkorb().getGesamtwert()+" €");
        }
    }
    private void initTable() {
        // warenkorb  als default anzeigen
        butWarenkorb.setSelected(true);
        butStueck.setSelected(false);

        // Puts the shared Warenkorb into cart mode so its row lookups agree with the model's
        // initial view.
        WndManager.getCurrentProjekt().getCurrentWarenkorb().showStueckliste(false);

        // Spalten anlegen
        wkModel = new WarenkorbTableColumnModel(1);
        WndManager.getCurrentProjekt().getCurrentWarenkorb().setWKModel(wkModel);


        table = new JTable(wkModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(550,317));

        //Listen for table selection changes.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                 // Any selection event enables delete; in parts-list view the button is hidden, so
                 // this has no visible effect there.
                 public void valueChanged(ListSelectionEvent event) {
                    butDel.setEnabled(true);
                 }
            });

        scrollTable = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollTable.setOpaque(false);
        scrollTable.setViewportBorder(null);
        scrollTable.getViewport().setOpaque(false);

        // Hintergrund
        scrollTable.addMouseListener(new java.awt.event.MouseAdapter() {
            // A press on the scroll pane outside the table rows drops the selection and disables
            // delete, since nothing is left to remove.
            public void mousePressed(MouseEvent me) {
                butDel.setEnabled(false);
                table.getSelectionModel().clearSelection();
            }
        });
    }

    /**
     * Must run again after each fireTableStructureChanged, because JTable then builds new
     * TableColumns and the renderers set here would be lost.
     */
    public void updateTable() {
        table.setSelectionBackground(Color.yellow);
        table.setSelectionForeground(Color.black);
        table.setOpaque(false);

        // Header
        for (int i=0; i < table.getColumnCount(); i++) {
            // Columns are found by header name, which JTable uses as the column identifier when it
            // creates columns from the model.
            TableColumn column = table.getColumn(table.getColumnName(i));

            DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
            headerRenderer.setBackground(headerColor);
            headerRenderer.setForeground(Color.white);
            headerRenderer.setFont(font);
            headerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            column.setHeaderRenderer(headerRenderer);
        }

        // Column Width
     	int[] pw = new int[]{50,80,140,140,40,40,40};

        // Row
        for (int i=0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumn(table.getColumnName(i));

            // Each column gets its own renderer, painting green rows with black centred text.
            KwCellRenderer textFieldRenderer = new KwCellRenderer();
            textFieldRenderer.setBackground(rowColor);
            textFieldRenderer.setForeground(Color.black);
            textFieldRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            column.setCellRenderer(textFieldRenderer);
        }
    }

    public void actionPerformed(ActionEvent e) {
        String com = e.getActionCommand();

        if (com.equals("close")) {
            gui.wdlg = null;
            dispose();
        } else if (com.equals("del")) {
            // The view row is used directly as a cart index; this holds because delete is only
            // visible in cart view and the table has no row sorter.
            int row = table.getSelectedRow();

            // Komponente aus dem Warenkorb entfernen
            if (row >= 0) {
                WarenkorbPosition pos = WndManager.getCurrentProjekt().getCurrentWarenkorb().getWarenkorbPos(row);
                // Takes one unit from the cart through removeArtikelWarenkorb, which also marks
                // the project unsaved and fires the registered model. pos still refers to the
                // changed object, so its count shows whether the row survived: 3 becomes 2 and
                // stays selected, 1 becomes 0 and the row is gone.
                WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikelWarenkorb(pos.getWieplanArtikelNr());

                // Tabelle aktualisieren
                wkModel.fireTableDataChanged();

               	// Lets the project window refresh its article count.
               	WndManager.getCurrentProjektGUI().updateArtikelCount();

                // Falls es gleich wieder gelöscht werden soll, muss der Eintrag bestehen bleiben (ausgewählt)
                if (pos.getAnzahl() != 0)
                    table.getSelectionModel().setSelectionInterval(row, row);
                else
                    butDel.setEnabled(false);
                // The total is recomputed after each deletion.
                gesamt.setText("Gesamt: "+WndManager.getCurrentProjekt().getCurrentWarenkorb().getGesamtwert()+" €");
            }
        } else if (com.equals("warenkorb")) {
            // Returning to the cart shows delete again, but disabled until a row is picked.
            butDel.setVisible(true);
            butDel.setEnabled(false);
            butWarenkorb.setSelected(true);
            butStueck.setSelected(false);
            p.setVisible(true);

            lblHeader.setText(Language.getTextItem("Warenkorb")+": " + WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
            // Data and structure events both fire because the column set differs between the
            // views; updateTable then reapplies the renderers.
            wkModel.setDatatype(1);
            wkModel.fireTableDataChanged();
            wkModel.fireTableStructureChanged();
            updateTable();

        } else if (com.equals("stueckliste")) {
            // Parts-list rows cannot be deleted here, so the delete button is hidden.
            butDel.setVisible(false);
            butWarenkorb.setSelected(false);
            butStueck.setSelected(true);
            p.setVisible(false);

            lblHeader.setText(Language.getTextItem("Stueckliste")+": " + WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
            wkModel.setDatatype(0);
            wkModel.fireTableDataChanged();
            wkModel.fireTableStructureChanged();
            updateTable();
        }
    }

    /**
     * Lets callers outside the dialog refresh the total after changing the cart while the dialog
     * is open.
     */
    public void updateGesamtpreisLabel(){
    	gesamt.setText("Gesamt: "+WndManager.getCurrentProjekt().getCurrentWarenkorb().getGesamtwert()+" €");
    }

    /**
     * Colours each cell by passing the row's value in model column 1, the article number, to
     * WndManager.isTaris; a match paints red even over the selection colour, otherwise selected
     * rows are yellow and the rest green with black text.
     */
    static class KwCellRenderer extends DefaultTableCellRenderer {
        public KwCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent
        (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component c = super.getTableCellRendererComponent
                    (table, value, isSelected, hasFocus, row, column);

            // The view row is passed straight to the model, which matches because the table has no
            // row sorter.
            if (WndManager.isTaris(table.getModel().getValueAt(row, 1).toString()))
                c.setBackground(Color.red);
            else if (isSelected)
                c.setBackground(Color.YELLOW);
            else {
                c.setBackground(new Color(115,203, 0));
                c.setForeground(Color.black);
            }

            return c;
        }

        protected void setValue(Object value) {
            super.setValue(value);
        }
    }
}
