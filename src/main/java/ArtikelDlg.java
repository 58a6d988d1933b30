import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog for editing the own (customer) article numbers directly: a table of the catalogue
 * articles with description, type and own number, narrowed by a search text (articles whose
 * number, description or type starts with it). Own numbers are edited in the table and held until
 * Save, which writes them into the cross reference, saves it and reloads it so the new numbers
 * are used at once.
 */
public class ArtikelDlg extends JWieDialog {
    /**
     * The listed catalogue numbers with their descriptions and types, in the same order.
     */
    private Vector nummern = new Vector();
    private Vector beschreibungen = new Vector();
    private Vector typen = new Vector();
    /**
     * Edited own numbers by catalogue number, applied on Save.
     */
    private Hashtable changes = new Hashtable();

    public ArtikelDlg(Frame parent) {
        super(parent, true);
        initComponents();
        // Fills nummern before setVisible blocks, because the table model reads it from the first
        // paint. The search text is empty here.
        search("");
        // The dialog is modal, so the constructor returns when it is closed.
        this.setVisible(true);
    }

    private void initComponents() {
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        txtSearch = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();

        getContentPane().setLayout(null);

        setTitle("ArtikelDlgTitle");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);
        jWiePanel1.setDrawBorder(true);

        jWieLabel1.setText("search");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 120, 22);

        // Enter in the search field lists the matching articles.
        txtSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSearchActionPerformed(evt);
            }
        });
        jWiePanel1.add(txtSearch);
        txtSearch.setBounds(130, 10, 250, 22);

        // The model reads the outer fields on every call, so search() only has to replace them and
        // fire a data change.
        table.setModel(new ArtikelTableModel());
        table.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(table);
        jWiePanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 42, 580, 340);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 600, 392);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(null);
            }
        });
        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("Save");
        btnSave.setArrowDirection(JWieButton.ARROW_FORWARD);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 437, 600, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 647 by 505 window. On a 1920 by 1080 screen it starts at (636, 287).
        setBounds((screenSize.width - 647) / 2, (screenSize.height - 505) / 2, 647, 505);
    }

    private void txtSearchActionPerformed(ActionEvent evt) {
        search(txtSearch.getText());
    }

    /**
     * Lists the articles whose number, description or type starts with filter. Crossref rebuilds
     * its descriptions and types for each search, so they are copied here.
     */
    private void search(String filter) {
        // Commits a pending edit while nummern still holds the old rows. Otherwise the edit would
        // be stored under whichever article takes that row index in the new list.
        stopEditing();
        nummern = Crossref.loadWieplanNumbers(filter);
        beschreibungen = new Vector();
        typen = new Vector();
        for (int i = 0; i < nummern.size(); i++) {
            // Index i has to match index i of nummern, which holds only directly after this load.
            beschreibungen.add(Crossref.getDescByIndex(i));
            typen.add(Crossref.getTypByIndex(i));
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    /**
     * A cell still being edited keeps its text until it is finished here.
     */
    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * changes is not cleared by search(), so edits made before a new search are written as well.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        // Without this, the text of the cell being edited would be missing from changes.
        stopEditing();
        // With no edits, nothing is written and the cross reference is not reloaded.
        if (changes.size() > 0) {
            Enumeration e = changes.keys();
            while (e.hasMoreElements()) {
                String nummer = (String) e.nextElement();
                int index = Crossref.getIndexByWieID(nummer);
                // A catalogue number with no entry in the cross reference is skipped without
                // notice.
                if (index != -1) {
                    Crossref.setUserByIndex(index, (String) changes.get(nummer));
                }
            }
            // Saved and reloaded as after an import, so the lookups give the new numbers.
            Crossref.saveDB();
            Crossref.initCrossrefDB();
        }
        closeDialog(null);
    }

    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private JWieButton btnCancel;
    private JWieButton btnSave;
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWiePanel jWiePanel1;
    private JTable table;
    private JTextField txtSearch;

    class ArtikelTableModel extends AbstractTableModel {
        public int getRowCount() {
            return nummern.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return Language.getTextItem("ItemNumber");
                case 1:
                    return Language.getTextItem("Bezeichnung");
                case 2:
                    return Language.getTextItem("Typ");
                case 3:
                    return Language.getTextItem("UserArtikelNumber");
                default:
                    return "ERROR";
            }
        }

        public boolean isCellEditable(int row, int column) {
            // Only the own number is editable. The other columns come from the catalogue.
            return (column == 3);
        }

        public Object getValueAt(int row, int column) {
            String nummer = (String) nummern.elementAt(row);
            switch (column) {
                case 0:
                    return nummer;
                case 1:
                    return beschreibungen.elementAt(row);
                case 2:
                    return typen.elementAt(row);
                case 3:
                    // A pending edit is shown instead of the stored number.
                    if (changes.containsKey(nummer)) {
                        return changes.get(nummer);
                    }
                    int index = Crossref.getIndexByWieID(nummer);
                    // An article with no cross-reference entry shows an empty own number.
                    return index == -1 ? "" : Crossref.getUserByIndex(index);
            }
            return "ERROR";
        }

        public void setValueAt(Object o, int row, int column) {
            if (column == 3) {
                // Every finished edit is recorded, even an empty or unchanged text, and it
                // replaces the stored number on Save.
                changes.put(nummern.elementAt(row), o.toString());
            }
        }

        public Class getColumnClass(int columnIndex) {
            return String.class;
        }
    }
}
