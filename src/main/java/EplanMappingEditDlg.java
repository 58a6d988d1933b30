/*
 * Edits one terminal-mapping row in a modal form. The constructor builds the fields, fills them
 * from the given row through setRow, and then blocks until the dialog is closed. Save reads the
 * form into a new HashMap with getRow, closes the dialog, and hands the map and the unchanged
 * rowIndex to the panel. The symbol type is stored as a string of per-position flags, one for each
 * check box. Any characters beyond those flags are kept in symbolTypeRest and appended again on
 * save, so editing a row preserves them. Cancel and the window's close box drop all edits without
 * calling the panel.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieCheckBox;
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
import java.util.HashMap;

import javax.swing.JTextField;

/**
 * Modal form for one row of the terminal mapping (EPLAN terminal properties -> catalogue
 * terminal). Save writes all seven keys of the row back through
 * EplanMappingTerminalsPnl.setTableRowValues; a new row is appended (index -1).
 */
public class EplanMappingEditDlg extends JWieDialog {
    /**
     * Language keys of the eight flags of "wi.symbolType", by position: terminal kind (through,
     * N, PE), then disconnect, fuse, diode, LED, pluggable.
     */
    private static final String[] SYMBOL_TYPE_KEYS = {"ModularTerminal", "NTerminal", "PETerminal",
        "EplanDisconnectTerminal", "EplanFuse", "EplanDiode", "EplanLed", "EplanPluggable"};

    /**
     * Receives the saved row; Save calls it without a null check, so it must be set.
     */
    private EplanMappingTerminalsPnl pnl;
    /**
     * Passed unchanged to setTableRowValues; the new-row constructor sets it to -1.
     */
    private int rowIndex = -1;
    /**
     * Characters of a stored symbol type after the eight flags, kept as they were.
     */
    private String symbolTypeRest = "";

    /**
     * New row: empty texts, no symbol flag set, not turned.
     */
    public EplanMappingEditDlg(Frame parent, EplanMappingTerminalsPnl pnl) {
        // A null row skips setRow, so every field keeps the empty or unchecked state that
        // initComponents left.
        this(parent, pnl, null, -1);
    }

    /**
     * Edits the given row (keys as in EplanMappingTerminalsPnl.mappingParams) at rowIndex.
     */
    public EplanMappingEditDlg(Frame parent, EplanMappingTerminalsPnl pnl, HashMap row, int rowIndex) {
        super(parent, true);
        this.pnl = pnl;
        this.rowIndex = rowIndex;
        // Must run before setRow, because setRow writes into the fields created here.
        initComponents();
        if (row != null) {
            setRow(row);
        }
        // The dialog is modal, so the constructor returns when it is closed.
        this.setVisible(true);
    }

    private void initComponents() {
        jWiePanel1 = new JWiePanel();
        lblProjectArtNr = new JWieLabel();
        txtProjectArtNr = new JTextField();
        lblComment = new JWieLabel();
        txtComment = new JTextField();
        lblLevel = new JWieLabel();
        txtLevel = new JTextField();
        lblMaxWireSection = new JWieLabel();
        txtMaxWireSection = new JTextField();
        lblSymbolType = new JWieLabel();
        // The array length follows SYMBOL_TYPE_KEYS, so a key added there also adds a check box
        // and a flag position in both setRow and getRow.
        chkSymbolType = new JWieCheckBox[SYMBOL_TYPE_KEYS.length];
        lblArticleNumber = new JWieLabel();
        txtArticleNumber = new JTextField();
        chkTurned = new JWieCheckBox();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();

        getContentPane().setLayout(null);

        setTitle("EplanMappingEditDlgTitle");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing the window takes the same path as Cancel, so the panel is not called.
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);
        jWiePanel1.setDrawBorder(true);

        lblProjectArtNr.setText("EplanProjectArtNr");
        jWiePanel1.add(lblProjectArtNr);
        lblProjectArtNr.setBounds(10, 10, 350, 20);
        jWiePanel1.add(txtProjectArtNr);
        txtProjectArtNr.setBounds(10, 30, 350, 22);

        lblComment.setText("EplanComment");
        jWiePanel1.add(lblComment);
        lblComment.setBounds(10, 60, 350, 20);
        jWiePanel1.add(txtComment);
        txtComment.setBounds(10, 80, 350, 22);

        lblLevel.setText("EplanLevel");
        jWiePanel1.add(lblLevel);
        lblLevel.setBounds(10, 110, 170, 20);
        jWiePanel1.add(txtLevel);
        txtLevel.setBounds(10, 130, 170, 22);

        lblMaxWireSection.setText("KlemmeQuerEN");
        jWiePanel1.add(lblMaxWireSection);
        lblMaxWireSection.setBounds(190, 110, 170, 20);
        jWiePanel1.add(txtMaxWireSection);
        txtMaxWireSection.setBounds(190, 130, 170, 22);

        lblSymbolType.setText("EplanTypeOfTerminal");
        jWiePanel1.add(lblSymbolType);
        lblSymbolType.setBounds(10, 160, 350, 20);
        // Two columns of four: the terminal kinds on the left, the other flags after them.
        for (int i = 0; i < chkSymbolType.length; i++) {
            chkSymbolType[i] = new JWieCheckBox();
            chkSymbolType[i].setText(SYMBOL_TYPE_KEYS[i]);
            jWiePanel1.add(chkSymbolType[i]);
            // For example, i=5 gives x = 10+1*180 = 190 and y = 180+1*22 = 202, and i=3 gives
            // x=10, y=246. The last row ends at 268, just above the article-number label at 278.
            chkSymbolType[i].setBounds(10 + (i / 4) * 180, 180 + (i % 4) * 22, 170, 22);
        }

        lblArticleNumber.setText("ItemNumber");
        jWiePanel1.add(lblArticleNumber);
        lblArticleNumber.setBounds(10, 278, 350, 20);
        jWiePanel1.add(txtArticleNumber);
        txtArticleNumber.setBounds(10, 298, 350, 22);

        chkTurned.setText("EplanMappingEditDlgTurned");
        jWiePanel1.add(chkTurned);
        chkTurned.setBounds(10, 326, 350, 22);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 370, 358);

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
        jWieFlowPanel1.setBounds(20, 403, 370, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 417 by 470 window on the screen, in the same way as the other dialogs.
        setBounds((screenSize.width - 417) / 2, (screenSize.height - 470) / 2, 417, 470);
    }

    /**
     * A missing key or a null value becomes "", so setText never gets null and the equals call in
     * setRow cannot throw.
     */
    private static String value(HashMap row, String key) {
        Object o = row.get(key);
        return o == null ? "" : o.toString();
    }

    /**
     * Fills the form from a mapping row.
     */
    private void setRow(HashMap row) {
        txtProjectArtNr.setText(value(row, "wi.articleNumber"));
        txtComment.setText(value(row, "wi.comment"));
        txtLevel.setText(value(row, "wi.level"));
        txtMaxWireSection.setText(value(row, "wi.maxWireSection"));
        String symbolType = value(row, "wi.symbolType");
        for (int i = 0; i < chkSymbolType.length; i++) {
            // A shorter string leaves the remaining boxes unchecked, and any character other than
            // '1' counts as unset. For example, "101" checks boxes 0 and 2 only.
            chkSymbolType[i].setSelected(i < symbolType.length() && symbolType.charAt(i) == '1');
        }
        // For example, "10000000XY" keeps "XY"; a string of eight characters or fewer leaves the
        // rest at "".
        if (symbolType.length() > chkSymbolType.length) {
            symbolTypeRest = symbolType.substring(chkSymbolType.length);
        }
        txtArticleNumber.setText(value(row, "articleNumber"));
        // The check is case-sensitive, so only the exact text "true" ticks the box.
        chkTurned.setSelected(value(row, "turned").equals("true"));
    }

    /**
     * The row from the form, with all seven keys; the symbol type is eight "0"/"1" flags and
     * turned is "true" or "false", as the mapping panel reads them.
     */
    private HashMap getRow() {
        HashMap row = new HashMap();
        row.put("wi.articleNumber", txtProjectArtNr.getText());
        row.put("wi.comment", txtComment.getText());
        row.put("wi.level", txtLevel.getText());
        row.put("wi.maxWireSection", txtMaxWireSection.getText());
        StringBuffer symbolType = new StringBuffer();
        for (int i = 0; i < chkSymbolType.length; i++) {
            symbolType.append(chkSymbolType[i].isSelected() ? "1" : "0");
        }
        // Re-appends the characters kept by setRow after the eight flags, so "10000000XY" read in
        // is written back with the same tail.
        symbolType.append(symbolTypeRest);
        row.put("wi.symbolType", symbolType.toString());
        row.put("articleNumber", txtArticleNumber.getText());
        // Written as a string, not a Boolean, which matches the test in setRow.
        row.put("turned", chkTurned.isSelected() ? "true" : "false");
        return row;
    }

    private void btnSaveActionPerformed(ActionEvent evt) {
        // The row is read from the form before closeDialog disposes the window.
        HashMap row = getRow();
        closeDialog(null);
        // Called after the dialog is hidden; the panel decides from rowIndex whether the row
        // replaces an existing one or is appended.
        pnl.setTableRowValues(row, rowIndex);
    }

    private void closeDialog(WindowEvent evt) {
        // Hiding the modal dialog lets the constructor's setVisible(true) return to the caller.
        setVisible(false);
        dispose();
    }

    private JWieButton btnCancel;
    private JWieButton btnSave;
    private JWieCheckBox[] chkSymbolType;
    private JWieCheckBox chkTurned;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel lblArticleNumber;
    private JWieLabel lblComment;
    private JWieLabel lblLevel;
    private JWieLabel lblMaxWireSection;
    private JWieLabel lblProjectArtNr;
    private JWieLabel lblSymbolType;
    private JWiePanel jWiePanel1;
    private JTextField txtArticleNumber;
    private JTextField txtComment;
    private JTextField txtLevel;
    private JTextField txtMaxWireSection;
    private JTextField txtProjectArtNr;
}
