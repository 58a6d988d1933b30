/*
 * Swing panel for choosing a terminal from the terminal database (table Klemme) or from the user
 * library, and for putting that terminal onto the current rail object. Voltage, current,
 * cross-section and family combos, the search field and the marked object's symbol type feed
 * setfilter, which rebuilds the shared WhereCondition. fillCombo and fillList then run that
 * condition to refill the combos and the list, and a list selection loads the matching record into
 * currentData and shows its picture and data. setObjekt is the entry point when a rail object is
 * marked: it syncs the list and fills the two-column attribute table through updateViews. The
 * static selectedFamily and the chosen unit's column names are shared state that every query
 * reads.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.Helper;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class EplanKlemmeGUI extends ImagePanel{

    // statics
    static int EPLANLABEL = 0;
    /**
     * EPLANLABEL and EPLANVALUE are the column indexes of the attribute table, matching the "Name"
     * and "Value" identifiers set in initEplanData; createAttributesTable writes each attribute's
     * label to column 0 and its value to column 1.
     */
    static int EPLANVALUE = 1;
    /**
     * Column identifiers for eplanTableModel; initEplanData rebuilds this vector each time the
     * model is recreated.
     */
    Vector eplanColumnList;
    private JButton btnDirection;
    private JWieButton btnAddToLib;
    private JWieButton btnBack;
    private JWieButton btnExchange;
    private JWieButton btnNext;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroupLibrary;
    private JWieLabel jWieLabel3;
    private JWieLabel jWieLabel5;
    private JWieLabel lblCrossSection;
    private JComboBox cmbCrossSection;
    private JComboBox cmbCurrent;
    private JComboBox cmbFamily;
    private JComboBox cmbVoltage;
    private JWieLabel jWieLabel2;
    private JWieLabel lblFamily;
    private JWieLabel lblHead;
    private JWieLabel lblHead1;
    private JWieLabel lblHead2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JList lstTerminals;
    private JWieRadioButton rbShowItemNr;
    private JWieRadioButton rbShowItemType;
    private JWieRadioButton rbShowLibrary;
    private JWieRadioButton rbShowWielandArticles;
    private TextCanvas termDat;
    private JTerminalPic termPic;
    private JTextField txtFilter;
    private JScrollPane scrollPaneEplanTerminal;

    private JTable tableEplanTerminal;
    private DefaultTableModel eplanTableModel;

    /**
     * Quantity used by addTerminalToRail; values outside 1 to 100 make that method show a hint
     * dialog and add nothing.
     */
    private int txtQuant = 1;
    /**
     * true when the list shows order numbers (bestellnummer) instead of types; getTerminalData,
     * fillList, fillLibList, setObjekt and the cell renderer all branch on it.
     */
    private boolean showArtNr = false;
    private DefaultComboBoxModel familyModel;
    /**
     * true while the list shows the user library. fillList then delegates to fillLibList, and
     * addTerminalToRail may fall back to library articles.
     */
    private boolean showLib = false;

    /**
     * Static, so it is shared by all instances and survives between panels; the no-argument
     * constructor reopens with the family chosen last. setfilter compares it against the literal
     * family names.
     */
    static String selectedFamily = new String("");
    /**
     * Database column names used for the voltage, current and cross-section filters and combos.
     * The constructor swaps all five for their UL or CSA columns before the first query, so
     * fillCombo and setfilter always use one unit consistently.
     */
    private String voltage = "bemessungsspannung";
    private String current = "nennstrom";
    private String cross = "quer_fein";
    private String mincross = "min_quer_fein";
    private String maxcross = "max_quer_fein";


    /**
     * Rebuilt from scratch on every setfilter call and then passed to fillCombo and fillList.
     * getTerminalData and assembleTerminalObject build their own local conditions instead of
     * touching it.
     */
    WhereCondition filter = null; //SQL WhereCondition / Filter
    String filtertext ="";

    /**
     * Result of the last getTerminalData lookup, or null when nothing matched. It is read like a
     * cursor, so every reader calls reset() before getNextRecord() to start from the first record.
     */
    JayTable currentData = null;
    /**
     * Record last shown by showTerminalData; fillList uses it to reselect that entry after the
     * list is rebuilt.
     */
    JayRecord currentSelection = null;
    /**
     * Rail object passed in through setObjekt. setfilter reads its symbol type and level, and
     * showAll dereferences it when doReset is true.
     */
    private SchienenObjekt currentObject = null;
    private boolean test = false;

    /**
     * Delegates with the static selectedFamily, so the previous family choice is kept.
     */
    public EplanKlemmeGUI() {
        this(selectedFamily);
    }

    /**
     * The order matters: components must exist before anything touches them, and the unit-specific
     * column names must be set before initData runs its first queries.
     */
    public EplanKlemmeGUI(String family) {
        super("pictures/components/guipanel/background05.gif");
        selectedFamily = family;
        // Builds the widgets and wires every listener. initData and the reset helpers later rely
        // on these listeners being at index 0 of each listener array.
        initComponents();
        initEplanData();
        btnExchange.setDefaultButton(true);

        // Any unit other than "UL" or "CSA" keeps the default EN columns set in the field
        // initialisers.
        String einheit = MainGUI.stammDaten.getEinheit();

        if(einheit.equals("UL")) {
            voltage = "spannung_ul";
            current = "field_wiring";
            cross   = "quer_ul";
            mincross = "min_quer_ul";
            maxcross = "max_quer_ul";
            // The UL and CSA branches share the same cross-section label text key.
            lblCrossSection.setText("KlemmeQuerUL_CSA");
        }
        else if (einheit.equals("CSA")) {
            voltage = "spannung_csa";
            current = "strom_csa";
            cross   = "quer_csa";
            mincross = "min_quer_csa";
            maxcross = "max_quer_csa";
            lblCrossSection.setText("KlemmeQuerUL_CSA");
        }

        if (WndManager.getCurrentProjekt().getCurrentTragschiene().getForm().equals("TS 32")) {
        }

        // initEplanData runs again here and replaces the table model created a few lines earlier
        // with a fresh, empty one.
        initEplanData();
        initData();

        // On a rail whose form is "TS 32", the rotation button is disabled, so terminals keep
        // whatever direction the button last had.
        if (WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getForm().equals("TS 32")) {
            btnDirection.setEnabled(false);
        }


    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the form with absolute positioning. Every child is given explicit bounds after it
        // is added, and each action or selection listener forwards to one of the private handler
        // methods below.
        buttonGroup1 = new ButtonGroup();
        buttonGroupLibrary = new ButtonGroup();
        lblHead = new JWieLabel();
        lblHead1 = new JWieLabel();
        lblHead2 = new JWieLabel();
        jPanel1 = new JPanel();
        rbShowWielandArticles = new JWieRadioButton();
        rbShowLibrary = new JWieRadioButton();
        jPanel4 = new JPanel();
        cmbFamily = new JComboBox<>();
        lblFamily = new JWieLabel();
        jWieLabel2 = new JWieLabel();
        cmbVoltage = new JComboBox<>();
        jWieLabel5 = new JWieLabel();
        cmbCurrent = new JComboBox<>();
        lblCrossSection = new JWieLabel();
        cmbCrossSection = new JComboBox<>();
        scrollPaneEplanTerminal = new JScrollPane();
        tableEplanTerminal = new JTable();

        jPanel2 = new JPanel();
        rbShowItemNr = new JWieRadioButton();
        rbShowItemType = new JWieRadioButton();
        jScrollPane1 = new JScrollPane();
        lstTerminals = new JList<>();
        jWieFlowPanel2 = new JWieFlowPanel();
        // Takes two images, one for each selected state. btnDirectionActionPerformed flips that
        // state by hand, and assembleTerminalObject and the exchange action read it as the
        // rotation flag.
        btnDirection = new ImageButton("pictures/components/jwiebutton/rotation/turn_0.gif",
                "pictures/components/jwiebutton/rotation/turn_180.gif");
        btnExchange = new JWieButton();
        jPanel5 = new JPanel();
        termPic = new JTerminalPic();
        termPic.setZoomIcon(true);
        termDat = new TextCanvas();
        jWieLabel3 = new JWieLabel();
        txtFilter = new JTextField();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnAddToLib = new JWieButton();
        btnBack = new JWieButton();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);

        // Null layout: no layout manager positions anything, so a component added without
        // setBounds stays at zero size and is invisible.
        setLayout(null);

        setBackground(new Color(100, 100, 100));
        lblHead.setText("KlemmeGUIHead");
        lblHead.setGUIHeadline(true);
        add(lblHead);
        lblHead.setBounds(29, 3, 620, 20);

        lblHead1.setText("KlemmeGUISearch");
        lblHead1.setHeadline(true);
        add(lblHead1);
        lblHead1.setBounds(44, 47, 220, 20);

        lblHead2.setText("KlemmeGUIChoose");
        lblHead2.setHeadline(true);
        add(lblHead2);
        lblHead2.setBounds(312, 47, 340, 20);




        jPanel1.setLayout(null);
        jPanel1.setOpaque(false);

        // The two source radio buttons share buttonGroupLibrary, so exactly one of database
        // articles or library is selected; the database articles start selected, matching showLib
        // = false.
        buttonGroupLibrary.add(rbShowWielandArticles);
        rbShowWielandArticles.setSelected(true);
        rbShowWielandArticles.setText("WielandArticles");
        rbShowWielandArticles.addActionListener(new ActionListener () {
                                                    public void actionPerformed(ActionEvent evt) {
                                                        rbShowWielandArticlesActionPerformed(evt);
                                                    }
                                                });

        jPanel1.add(rbShowWielandArticles);
        rbShowWielandArticles.setBounds(10, 2, 120, 30);

        buttonGroupLibrary.add(rbShowLibrary);
        rbShowLibrary.setText("library");
        rbShowLibrary.addActionListener(new ActionListener () {
                                            public void actionPerformed(ActionEvent evt) {
                                                rbShowLibraryActionPerformed(evt);
                                            }
                                        });

        jPanel1.add(rbShowLibrary);
        rbShowLibrary.setBounds(130, 2, 110, 30);

        jPanel4.setLayout(new GridLayout(1, 3));
        jPanel4.setOpaque(false);
        jPanel1.add(jPanel4);
        jPanel4.setBounds(0, 150, 250, 23);

        // The family combo has its own handler, but it runs the same steps as
        // cmbFilterActionPerformed, which the voltage, current and cross-section combos use.
        cmbFamily.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                cmbFamilycmbFilterActionPerformed(evt);
            }
        });
        jPanel1.add(cmbFamily);
        cmbFamily.setBounds(10, 60, 100, 22);

        lblFamily.setHorizontalAlignment(SwingConstants.LEFT);
        lblFamily.setText("EplanTerminalFamily");
        lblFamily.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel1.add(lblFamily);
        lblFamily.setBounds(10, 40, 110, 17);

        jWieLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jWieLabel2.setText("KlemmeSpannung");
        jWieLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel1.add(jWieLabel2);
        jWieLabel2.setBounds(10, 90, 83, 17);

        cmbVoltage.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                cmbFilterActionPerformed(evt);
            }
        });
        jPanel1.add(cmbVoltage);
        cmbVoltage.setBounds(10, 110, 100, 23);

        jWieLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jWieLabel5.setText("KlemmeStrom");
        jWieLabel5.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel1.add(jWieLabel5);
        jWieLabel5.setBounds(130, 90, 80, 17);

        cmbCurrent.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                cmbFilterActionPerformed(evt);
            }
        });
        jPanel1.add(cmbCurrent);
        cmbCurrent.setBounds(130, 110, 100, 23);

        lblCrossSection.setHorizontalAlignment(SwingConstants.LEFT);
        lblCrossSection.setText("KlemmeQuerEN");
        lblCrossSection.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel1.add(lblCrossSection);
        lblCrossSection.setBounds(130, 40, 80, 17);

        cmbCrossSection.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                cmbFilterActionPerformed(evt);
            }
        });
        jPanel1.add(cmbCrossSection);
        cmbCrossSection.setBounds(130, 60, 100, 23);

        scrollPaneEplanTerminal.setViewportView(tableEplanTerminal);
        jPanel1.add(scrollPaneEplanTerminal);
        scrollPaneEplanTerminal.setBounds(0, 140, 250, 190);

        add(jPanel1);
        jPanel1.setBounds(23, 73, 250, 340);





        jPanel2.setLayout(null);
        jPanel2.setOpaque(false);

        // The item-number and type buttons share buttonGroup1; type starts selected, matching
        // showArtNr = false.
        buttonGroup1.add(rbShowItemNr);
        rbShowItemNr.setText("ItemNumberShort");
        rbShowItemNr.addActionListener(new ActionListener () {
                                           public void actionPerformed(ActionEvent evt) {
                                               rbShowItemNrActionPerformed(evt);
                                           }
                                       });

        jPanel2.add(rbShowItemNr);
        rbShowItemNr.setBounds(11, 309, 90, 20);

        buttonGroup1.add(rbShowItemType);
        rbShowItemType.setSelected(true);
        rbShowItemType.setText("Typ");
        rbShowItemType.addActionListener(new ActionListener () {
                                             public void actionPerformed(ActionEvent evt) {
                                                 rbShowItemTypeActionPerformed(evt);
                                             }
                                         });

        jPanel2.add(rbShowItemType);
        rbShowItemType.setBounds(101, 309, 90, 23);

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // The renderer shows favourites in bold, using the showArtNr mode to decide which library
        // lookup to use.
        lstTerminals.setCellRenderer( new TerminalListCellRenderer());
        lstTerminals.addListSelectionListener(new ListSelectionListener () {
            public void valueChanged(ListSelectionEvent evt) {
                lstTerminalsValueChanged(evt);
            }
        });
        lstTerminals.addMouseListener(new MouseAdapter () {
            public void mouseClicked(MouseEvent evt) {
                lstTerminalsMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(lstTerminals);

        jPanel2.add(jScrollPane1);
        jScrollPane1.setBounds(2, 38, 200, 270);

        jWieFlowPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnDirection.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                btnDirectionActionPerformed(evt);
            }
        });
        jWieFlowPanel2.add(btnDirection);

        btnExchange.setText("EplanExchange");
        btnExchange.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                btnExchangeActionPerformed(evt);
            }
        });
        jWieFlowPanel2.add(btnExchange);
        jPanel2.add(jWieFlowPanel2);

        jWieFlowPanel2.setBounds(209, 304, 270, 40);

        jPanel5.setLayout(null);
        jPanel5.setBackground(new Color(255, 255, 255));

        termPic.addMouseListener(new MouseAdapter () {
            public void mouseClicked(MouseEvent evt) {
                termPicMouseClicked(evt);
            }
        });
        jPanel5.add(termPic);
        termPic.setBounds(0, 4, 268, 160);

        termDat.setBackground(new Color(255, 255, 255));
        termDat.addMouseListener(new MouseAdapter () {
            public void mouseClicked(MouseEvent evt) {
                termDatMouseClicked(evt);
            }
        });
        jPanel5.add(termDat);
        termDat.setBounds(0, 164, 268, 136);

        jPanel2.add(jPanel5);
        jPanel5.setBounds(206, 5, 268, 303);

        jWieLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        jWieLabel3.setText("search");
        jWieLabel3.setVerticalAlignment(SwingConstants.BOTTOM);
        jPanel2.add(jWieLabel3);
        jWieLabel3.setBounds(0, 10, 70, 20);

        txtFilter.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                txtFilterActionPerformed(evt);
            }
        });
        // Refilters on every caret move, which includes each typed character. initData and showAll
        // detach the first registered caret listener around setText so that clearing the field
        // does not start a refill.
        txtFilter.addCaretListener(new CaretListener () {
            public void caretUpdate(CaretEvent evt) {
                txtFilterCaretUpdate(evt);
            }
        });

        jPanel2.add(txtFilter);
        txtFilter.setBounds(70, 10, 130, 23);

        add(jPanel2);
        jPanel2.setBounds(286, 73, 480, 337);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnAddToLib.setText("BtnAddTerminalToLibrary");
        btnAddToLib.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                btnAddToLibActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnAddToLib);

        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);

        btnNext.setArrowDirection(1);

        btnBack.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(276, 410, 490, 30);

    }//GEN-END:initComponents

    private void initEplanData() {

        // Anonymous subclass that makes every cell of the attribute table read-only.
        eplanTableModel = new DefaultTableModel(){
            public boolean isCellEditable( int row, int column ) {
                // all cells are read-only
                return false;
            }
        };

        eplanColumnList = new Vector();


        eplanColumnList.add("Name");
        eplanColumnList.add("Value");
        eplanTableModel.setColumnIdentifiers(eplanColumnList);

    }

    /**
     * Stores the chosen family, rebuilds the filter, then refreshes the three combos and the list
     * with it. fillCombo only repopulates combos still at the no-choice entry.
     */
    private void cmbFamilycmbFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbFilterActionPerformed
          selectedFamily =  (String)cmbFamily.getSelectedItem();
          setfilter();
          fillCombo(cmbVoltage, voltage, "Klemme", filter);
          fillCombo(cmbCurrent, current, "Klemme", filter);
          fillCombo(cmbCrossSection, cross, "Klemme", filter);
          fillList(filter);
    }//GEN-LAST:event_cmbFilterActionPerformed

	private void rbShowLibraryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbShowLibraryActionPerformed
		// The library list ignores the database filter, so the four filter combos are disabled.
		// fillList(null) goes straight to fillLibList because showLib is already true.
		showLib = true;
		cmbFamily.setEnabled(false);
		cmbVoltage.setEnabled(false);
		cmbCurrent.setEnabled(false);
		cmbCrossSection.setEnabled(false);
		resetTerminalData();
		fillList(null);
	}//GEN-LAST:event_rbShowLibraryActionPerformed

	private void rbShowWielandArticlesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbShowWielandArticlesActionPerformed
		// Returns to the database view: it re-enables the combos and requeries with a freshly
		// built filter.
		showLib = false;
		cmbFamily.setEnabled(true);
		cmbVoltage.setEnabled(true);
		cmbCurrent.setEnabled(true);
		cmbCrossSection.setEnabled(true);
        setfilter();
		fillList(filter);
	}//GEN-LAST:event_rbShowWielandArticlesActionPerformed

	private void btnExchangeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExchangeActionPerformed

        // The wait cursor brackets a possibly long exchange of the selected terminal, using
        // currentData and the rotation flag from btnDirection.
        WndManager.getMainInstance().setWaitCursor();
        WndManager.getCurrentProjekt().exchangeSelectedTerminal(currentData, btnDirection.isSelected());
        // Stays disabled after an exchange; enableExchangeButton is the public way to turn it back
        // on.
        btnExchange.setEnabled(false);
        WndManager.getMainInstance().setNormCursor();

	}//GEN-LAST:event_btnExchangeActionPerformed

	private void btnBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
		// Switches the project GUI to section 2 with a new EplanEndklammerGUI panel; btnNext goes
		// forward to section 4.
		WndManager.getCurrentProjektGUI().showSection(2, new EplanEndklammerGUI());
	}//GEN-LAST:event_btnBackActionPerformed

	private void btnDirectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDirectionActionPerformed
		// The selected state is toggled here by the handler itself, and the same click also
		// rotates the objects currently marked in the rail view.
		btnDirection.setSelected(!btnDirection.isSelected());
		WndManager.getCurrentSchieneView().turnMarkedObjects();
	}//GEN-LAST:event_btnDirectionActionPerformed

	private void rbShowItemTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbShowItemTypeActionPerformed
		// Switching display mode changes what fillList puts in the list (types instead of numbers)
		// and how getTerminalData looks an entry up.
		showArtNr = false;
		setfilter();
		fillList(filter);
	}//GEN-LAST:event_rbShowItemTypeActionPerformed

	private void btnNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
		// With test set, every list entry in turn is loaded and added to the rail txtQuant times;
		// otherwise the project GUI moves on to section 4.
		if (test) {
			ListModel listModel = lstTerminals.getModel();

			System.out.println("Test: add all "+listModel.getSize()+" terminals ...");
			for(int i=0; i< listModel.getSize(); i++) {
				String bnr = (String) listModel.getElementAt(i);
				getTerminalData(bnr);
				addTerminalToRail();
			}
			System.out.println("... done.");
		}
		else WndManager.getCurrentProjektGUI().showSection(4, new EplanBeschriftungGUI());
	}//GEN-LAST:event_btnNextActionPerformed

	private void btnAddToLibActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddToLibActionPerformed
		// The button's action command is set by toggleLibButton, so one button either adds to or
		// removes from the library depending on the last command set.
		String command = evt.getActionCommand();
		if (command.equals("addToLib")) {
			this.addTerminalToLib();
		}
		else if (command.equals("removeFromLib")) {
			this.removeTerminalFromLib();
		}
	}//GEN-LAST:event_btnAddToLibActionPerformed

	private void rbShowItemNrActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbShowItemNrActionPerformed
		showArtNr = true;
		setfilter();
		fillList(filter);
	}//GEN-LAST:event_rbShowItemNrActionPerformed

	private void lstTerminalsValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstTerminalsValueChanged

        // If we are still adjusting events, we won't care about this don't react now, just wait, nothing to react with.
        // when the adjusting is done, then this event has been fired and we react then.
        if (evt.getValueIsAdjusting()) return;


        // Any exception while loading the selection clears currentData, so the picture and dialog
        // handlers see no record.
        try{
            // If something clicked and there is an object
            String selection = (String) ((JList)evt.getSource()).getSelectedValue();
            if (selection == null) return;

            resetTerminalData(); // Because there is a new object

            // The list may show user product IDs; they are mapped back to the database ID, and the
            // text is used as it stands when Crossref.getWieProductID returns null.
            String bnr = Crossref.getWieProductID(selection);
            if (bnr == null) bnr = selection;
            getTerminalData(bnr);

            // A library entry with no database record is a custom article, so only its picture
            // from the user library is shown. Database-backed entries get the full picture and
            // data panel.
            if (showLib && currentData == null) {
                toggleLibButton("removeFromLib");
                showCustomData(bnr);
            }
            else {
                if (showLib) toggleLibButton("removeFromLib");
                else toggleLibButton("addToLib");

                showTerminalData();
            }
        }
        catch (Exception e) { e.printStackTrace(); currentData = null; }
	}//GEN-LAST:event_lstTerminalsValueChanged

	/**
	 * Called from outside this panel to re-enable the exchange button, which
	 * btnExchangeActionPerformed disables after each exchange.
	 */
	public void enableExchangeButton(boolean enabled) {
		btnExchange.setEnabled(enabled);
	}

    public void enableDirectionButton(boolean enabled) {
        btnDirection.setEnabled(enabled);
    }

	private void cmbFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbFilterActionPerformed
		// Reads the family combo too, so a change in any filter combo also refreshes
		// selectedFamily.
		selectedFamily =  (String)cmbFamily.getSelectedItem();
		setfilter();
		fillCombo(cmbVoltage, voltage, "Klemme", filter);
		fillCombo(cmbCurrent, current, "Klemme", filter);
		fillCombo(cmbCrossSection, cross, "Klemme", filter);
		fillList(filter);
	}//GEN-LAST:event_cmbFilterActionPerformed

	private void lstTerminalsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lstTerminalsMouseClicked
	}//GEN-LAST:event_lstTerminalsMouseClicked

	private void termDatMouseClicked(MouseEvent evt) {//GEN-FIRST:event_termDatMouseClicked
        // The cursor is reset before handing currentData to ShowKlemmeDlg, so the dialog reads
        // from the first record even though earlier readers have advanced it.
        if (currentData == null) return;
        currentData.reset();
        new ShowKlemmeDlg(WndManager.app, currentData);
	}//GEN-LAST:event_termDatMouseClicked

	private void termPicMouseClicked(MouseEvent evt) {//GEN-FIRST:event_termPicMouseClicked
        if (currentData == null) return;
        currentData.reset();
        new ShowKlemmeDlg(WndManager.app, currentData);
	}//GEN-LAST:event_termPicMouseClicked

	private void txtFilterCaretUpdate(CaretEvent evt) {//GEN-FIRST:event_txtFilterCaretUpdate
		// The text is matched as a case-insensitive prefix of the order number or the translated
		// type. For example, "56" keeps "56.303.1053.0" but not "57.404.1055.5".
		filtertext = ((JTextField)evt.getSource()).getText();
		resetTerminalData();
		setfilter();
		fillList(filter);
	}//GEN-LAST:event_txtFilterCaretUpdate

	private void txtFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFilterActionPerformed
	}//GEN-LAST:event_txtFilterActionPerformed

	public void setObjekt(SchienenObjekt t) {

        // Entry point when a rail object is marked. It stores the object first because showAll and
        // setfilter read currentObject, then syncs the list selection, rotation button and
        // attribute table to it.
        if (t != null) {

            setCurrentObject(t);
            // The key looked up in the list has to match what the list displays: the article
            // number in item-number mode, the type otherwise.
            String bnr = "";
            if (showArtNr) {
                bnr = t.holArtikelNr();
            }
            else {
                bnr = t.getTyp();
            }
            String value = ((String) lstTerminals.getSelectedValue());


            // The list is rebuilt with the reset filters only when nothing is selected or a
            // different entry is selected. If the marked object's entry is already selected, the
            // current list and filters stay.
            if (value == null) {
                showAll(true);
                lstTerminals.setSelectedValue(bnr, true);
            }
            else if (value != null && !value.equals(bnr)) {
                showAll(true);
                lstTerminals.setSelectedValue(bnr, true);
            }

            // Mirrors the object's rotation into the button, so terminals added or exchanged next
            // get the same direction.
            btnDirection.setSelected(t.getGedreht());

            // Objects with an object id get the attribute table filled by updateViews. The others
            // get an empty fresh model, and currentObject is cleared so setfilter stops adding
            // symbol-type conditions.
            if (t.getEplanObjectId() != null) {
                // so che oggetto ha Eplan data

                updateViews(t);

            } else {
                // se oggetto non ha Eplan data, alors
                initEplanData(); // refresh
                tableEplanTerminal.setModel(eplanTableModel);
                setCurrentObject(null);
            }

        }else {
            // With no object, showAll(false) skips the filter-control reset, so currentObject, now
            // null, is never dereferenced there.
            System.out.println ("Selected object is null");
            setCurrentObject(null);
            showAll(false);
        }
    }


    private void getTerminalData(String tString) {
        // Uses a local WhereCondition that shadows the field, so looking up one entry never
        // changes the list filter.
        try {

            // Datenbanksuche nach einem bestimmten Data-Objekt mit der entsprechenden Bestellnummer.
            WhereCondition filter = new WhereCondition();

            if (showLib) {
                // The list shows translated types, so a type is converted back with
                // Language.getUntranslatedField before it is compared with the typ column.
                if (showArtNr) filter.addCondition("bestellnummer", tString);
                else filter.addCondition("typ", Language.getUntranslatedField(tString));
            }
            else {
                if (showArtNr) filter.addCondition("bestellnummer", tString);
                else filter.addCondition("typ", Language.getUntranslatedField(tString));
            }

            // The whole query result is kept in currentData, and its first record is used as the
            // emptiness test.
            JayTable result = MainGUI.WieDB.select(null, "Klemme", filter);  // Klemme wird in der DB gesucht
            result = MainGUI.WieDB.select(null, "Klemme", filter);  // Das Resultat ist ein JayTable-Objekt
            currentData = result;
            // Reading this probe record leaves the cursor one step on, which is why the readers of
            // currentData all call reset() first.
            JayRecord tmp = currentData.getNextRecord();
            if (tmp == null) currentData = null;
        }
        catch (Exception e) { e.printStackTrace(); currentData = null; }
    }

    private void addTerminalToLib() {
        // A terminal marked on the rail wins over the list selection; otherwise a Klemme is
        // assembled from the first database record. The library list is redrawn when it is
        // showing.
        if (WndManager.getCurrentSchieneView().currentSelection.size() != 0) {
            MainGUI.userLib.addFavoriteArtikel((SchienenObjekt)WndManager.getCurrentSchieneView().currentSelection.firstElement());
            if (showLib) showLibrary();
        }
        else  if (currentData != null) {
            currentData.reset();
            JayRecord tmpr = currentData.getNextRecord();
            if (tmpr != null) {
                MainGUI.userLib.addFavoriteArtikel(assembleTerminalObject(tmpr));
                if (showLib) showLibrary();
            }

        }

        // Moving the selection away and back forces new selection events, so the button label and
        // bold favourites are refreshed. For example, index 0 goes to 1 and back to 0, and index 3
        // goes to 2 and back to 3.
        int index = lstTerminals.getSelectedIndex();
        if (index == 0) lstTerminals.setSelectedIndex(index+1);
        else lstTerminals.setSelectedIndex(index-1);
        lstTerminals.setSelectedIndex(index);
    }

    private void removeTerminalFromLib() {
        // The order number is removed from both the custom and the favourite collections, so the
        // entry disappears whichever one it came from.
        String bnr = (String) lstTerminals.getSelectedValue();
        if (bnr == null) return;
        MainGUI.userLib.removeCustomArtikel(bnr);
        MainGUI.userLib.removeFavoriteArtikel(bnr);
        showLibrary();
        toggleLibButton("addToLib");
    }

    private void addTerminalToRail() {
        try {
            // txtQuant must lie in 1..100. For example, 0 or 101 shows the MsgWrongNumber hint and
            // returns before anything is added.
            int howMany = txtQuant;
            if (howMany > 100 || howMany < 1) {
                new HinweisDlg(WndManager.app, Language.getTextItem("MsgWrongNumber"));
                return;
            }

            // Database path: howMany separate Klemme objects are assembled from the first record,
            // so every object on the rail is its own instance, and they are added in one call.
            if (currentData != null) {
                currentData.reset();
                JayRecord tmpr = currentData.getNextRecord();

                if (tmpr != null) {
                    Vector tmpObjectVec = new Vector();
                    for (int i=0; i<howMany; i++) {
                        tmpObjectVec.add(assembleTerminalObject(tmpr));
                    }
                    WndManager.getCurrentSchieneView().addObjekte(tmpObjectVec);

                    // abwehrcode für trenngrundklemme
                    if (((Klemme)tmpObjectVec.firstElement()).getBezeichnung().equals("TRENNGRUNDKLEMME")) {
                        // A TRENNGRUNDKLEMME added as a single object opens TGKlemmeDlg for it;
                        // adding several at once only shows the MsgKlemmeZubehoer hint.
                        if (tmpObjectVec.size() == 1){
                            TGKlemmeDlg tg = new TGKlemmeDlg(WndManager.app, (Klemme)tmpObjectVec.firstElement());
                        }
                        else {
                            new HinweisDlg(WndManager.app, Language.getTextItem("MsgKlemmeZubehoer"));
                        }
                    } // ende abwehrcode trenngrundklemme
                }
            }
            else if (showLib) {
                // Library path when no database record is loaded: the selected library article is
                // copied howMany times, each copy added on its own.
                String bnr = (String) lstTerminals.getSelectedValue();
                if (bnr != null) {
                    SchienenObjekt so = MainGUI.userLib.getArtikel(bnr);
                    for (int i=0; i< howMany; i++) {
                         WndManager.getCurrentSchieneView().addObjekt(so.copy());
                    }
                }
            }
        }
        catch (NumberFormatException ne) {
            // A NumberFormatException gets the same wrong-number hint as an out-of-range quantity;
            // any other exception is only printed.
            new HinweisDlg(WndManager.app, Language.getTextItem("MsgWrongNumber"));
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private Klemme assembleTerminalObject(JayRecord tmpr) {

        String bnr, bez, typ, color, image;
        float baub, tief, bem_quer, geoKennung;
        int count, bem_spann;
        float bem_strom;

        // The casts require baubreite, tiefe, geokennung, nennstrom and nennquerschnitt to arrive
        // as Float and bemessungsspannung and anz_beschriftungen as Integer; any other type throws
        // ClassCastException to the caller. The EN voltage and current columns are read whatever
        // unit is active.
        bnr = tmpr.getColumn("bestellnummer").toString();
        bez = tmpr.getColumn("bezeichnung").toString();
        typ = tmpr.getColumn("typ").toString();
        color = tmpr.getColumn("farbe").toString();
        // The top-view picture path is derived from the order number, for example
        // "pictures/terminals/topview/" + bnr + ".gif".
        image   = "pictures/terminals/topview/"+bnr+".gif";
        baub = ((Float) tmpr.getColumn("baubreite")).floatValue();
        tief = ((Float) tmpr.getColumn("tiefe")).floatValue();
        count= 1;
        geoKennung =((Float) tmpr.getColumn("geokennung")).floatValue();
        bem_spann = ((Integer) tmpr.getColumn("bemessungsspannung")).intValue();
        bem_strom = ((Float) tmpr.getColumn("nennstrom")).floatValue();
        bem_quer =  ((Float) tmpr.getColumn("nennquerschnitt")).floatValue();
        String tecI, tecO, geh, schAnl, inst;
        tecI = tmpr.getColumn("klemmtechnologieeingang").toString();
        tecO = tmpr.getColumn("klemmtechnologieausgang").toString();
        geh = tmpr.getColumn("gehaeuse").toString();
        schAnl = tmpr.getColumn("schaltanlagenklemmen").toString();
        // The database stores "ja" and "nein". "ja" becomes "true", and everything else, including
        // unexpected values, becomes "false" before Boolean parsing.
        if (schAnl.equals("ja")) schAnl = "true"; else schAnl = "false";
        inst = tmpr.getColumn("installationsklemmen").toString();
        if (inst.equals("ja")) inst = "true"; else inst = "false";
        int anzBsch = ((Integer) tmpr.getColumn("anz_beschriftungen")).intValue();
        String nTrennf = (String)tmpr.getColumn("n_trennfunktion");

        // Überstand aus der Tabelle "Ueberstand"
        float ueberstand = 0f;
        // The offset comes from the Ueberstand table row whose klemme matches the order number. It
        // stays 0 when there is no row or when the lookup throws.
        try {
            WhereCondition filter = new WhereCondition();
            filter.addCondition("klemme", bnr);
            JayRecord tmpr3 = MainGUI.WieDB.select(null, "Ueberstand", filter).getNextRecord();
            if (tmpr3 != null) ueberstand = ((Float) tmpr3.getColumn("offset")).floatValue();
        }
        catch (Exception e) {}

        // The rotation is taken from the button state at assembly time, so every object in one
        // batch shares it.
        boolean drehung = false;
        if (btnDirection.isSelected()) drehung = true;

        // Klemme objekt erstellen
        Klemme tmpObject = new Klemme(0);
        tmpObject.setArtikelNr(bnr);
        tmpObject.setBezeichnung(bez);
        tmpObject.setTyp(typ);
        tmpObject.setFarbe(color);
        tmpObject.setImage(image);
        tmpObject.setBreite(baub);
        tmpObject.setHoehe(tief);
        tmpObject.setVpe(count);
        tmpObject.setOffset(ueberstand);
        tmpObject.setGeokennung(geoKennung);
        tmpObject.setSpannung(bem_spann);
        tmpObject.setStrom(bem_strom);
        tmpObject.setQuerschnitt(bem_quer);
        tmpObject.setTechEingang(tecI);
        tmpObject.setTechAusgang(tecO);
        tmpObject.setGehaeuse(geh);
        tmpObject.setSchaltanlagen((new Boolean(schAnl)).booleanValue());
        tmpObject.setInstallation((new Boolean(inst)).booleanValue());
        tmpObject.setAnzBeschriftung(anzBsch);
        tmpObject.setGedreht(drehung);
        tmpObject.setNTrennFunktion(nTrennf);
        return tmpObject;
    }

    private void showCustomData(String bnr) {
        // Custom articles exist only in the user library; when the number is not found there,
        // nothing is shown.
        SchienenObjekt tmpmuster = MainGUI.userLib.getArtikel(bnr);
        if (tmpmuster == null) return;
        termPic.showCustomerPic(tmpmuster);
    }

    private void showTerminalData() {
        JayRecord tmpr = null;
        // Remembers the shown record in currentSelection so fillList can reselect it after the
        // next rebuild.
        if (currentData != null) {
            currentData.reset();
            tmpr = currentData.getNextRecord();
            currentSelection = tmpr;
        }
        if (tmpr != null) {
            // Bilder anzeigen
            String bnr = tmpr.getColumn("bestellnummer").toString();
            String typ = Language.getTranslatedField(tmpr.getColumn("typ").toString());

            String frontviewName;
            // Some order-number families share one front-view picture. For example,
            // "56.303.1253.5" maps to "56.303.xx53.5_A.gif", while any number outside these six
            // patterns uses bnr + "_A.gif".
            if (bnr.startsWith("56.303.") && bnr.endsWith("53.5")) frontviewName = "56.303.xx53.5_A.gif";
            else if (bnr.startsWith("56.303.") && bnr.endsWith("53.9")) frontviewName = "56.303.xx53.9_A.gif";
            else if (bnr.startsWith("56.704.") && bnr.endsWith("53.5")) frontviewName = "56.704.xx53.5_A.gif";
            else if (bnr.startsWith("56.704.") && bnr.endsWith("53.9")) frontviewName = "56.704.xx53.9_A.gif";
            else if (bnr.startsWith("57.404.") && bnr.endsWith("55.5")) frontviewName = "57.404.xx55.5_A.gif";
            else if (bnr.startsWith("57.404.") && bnr.endsWith("55.9")) frontviewName = "57.404.xx55.9_A.gif";
            else frontviewName = bnr+"_A.gif";

            String tPicPath = "pictures/terminals/frontview_small/" + frontviewName;
            termPic.showPic(ImageProvider.loadImage(tPicPath,termPic), false);

            // Daten anzeigen
            if (MainGUI.showCustomerArticles()) {
                // The data panel shows the user product ID when customer articles are enabled, and
                // keeps the database number when there is no mapping.
                String tmp = Crossref.getUserProductID(bnr);
                if (tmp == null) tmp = bnr;
                bnr = tmp;
            }

            // All three unit sets are copied to termDat so it can show EN, UL and CSA values
            // regardless of the active unit; repaint draws the new values.
            termDat.funktion = Language.getTranslatedField(tmpr.getColumn("bezeichnung").toString());
            termDat.bnr = bnr;
            termDat.querFein = tmpr.getColumn("quer_fein").toString();
            termDat.querEin =  tmpr.getColumn("quer_ein").toString();
            termDat.querMehr = tmpr.getColumn("quer_mehr").toString();
            termDat.spannungEN = tmpr.getColumn("bemessungsspannung").toString();
            termDat.stossspann = tmpr.getColumn("bemessungsstossspannung").toString();
            termDat.verschmutz = tmpr.getColumn("verschmutzungsgrad").toString();
            termDat.stromEN = tmpr.getColumn("nennstrom").toString();
            // UL
            termDat.querUL = tmpr.getColumn("quer_ul").toString();
            termDat.spannungUL = tmpr.getColumn("spannung_ul").toString();
            termDat.stromUL = tmpr.getColumn("field_wiring").toString();
            // CSA
            termDat.querCSA = tmpr.getColumn("quer_csa").toString();
            termDat.spannungCSA = tmpr.getColumn("spannung_csa").toString();
            termDat.stromCSA = tmpr.getColumn("strom_csa").toString();

            termDat.baubreite = tmpr.getColumn("baubreite").toString();
            termDat.abiso = tmpr.getColumn("abisolierlaenge").toString();
            termDat.repaint();
        }
    }

    public void showLibrary() {
    }

    private void initData() {
        // The caret listener is detached around setText so clearing the field does not fire
        // txtFilterCaretUpdate and start a refill before the combos exist.
        filtertext = "";
        CaretListener cl[] = txtFilter.getCaretListeners();
        txtFilter.removeCaretListener(cl[0]);
        txtFilter.setText("");
        txtFilter.addCaretListener(cl[0]);
        filtertext = "";

        // setfilter runs before the family model is set; it reads only the static selectedFamily,
        // not the combo.
        setfilter();
        // Family List
        familyModel = new DefaultComboBoxModel();
        familyModel.addElement(Language.getTextItem("KeineAuswahl"));
        familyModel.addElement("taris");
        familyModel.addElement("selos");
        familyModel.addElement("fasis");
        familyModel.addElement("fasisbit");
        familyModel.addElement("selosbit");

        // A family passed to the constructor is preselected only if it is one of the listed names;
        // otherwise the model keeps its first entry.
        if (familyModel.getIndexOf(selectedFamily) >= 0) familyModel.setSelectedItem(selectedFamily);
        cmbFamily.setModel(familyModel);
        //Filter-ComboBoxes
        fillCombo(cmbVoltage, voltage, "Klemme", filter);
        fillCombo(cmbCurrent, current, "Klemme", filter);
        fillCombo(cmbCrossSection, cross, "Klemme", filter);
        // list
        showLib = false;
        fillList(filter);

    }

    private void showAll(boolean doReset) {

        // Clears the loaded record so no stale data remains if the new list turns out empty.
        currentData = null;

        // The search text is cleared silently, as in initData, and library mode is left.
        CaretListener cl[] = txtFilter.getCaretListeners();
        txtFilter.removeCaretListener(cl[0]);
        txtFilter.setText("");
        txtFilter.addCaretListener(cl[0]);
        filtertext = "";
        showLib = false;

        // Combos and family go back to no choice only when doReset is true and the current object
        // is not of type 7 with a non-empty article number. Otherwise the filter combo selections
        // survive.
        if(doReset && currentObject.getObjectType() != 7 &&
            !currentObject.getArtikelNr().equals("")) {
                selectedFamily = "";
                resetFilterControlls();
        }

        resetTerminalData();
        setfilter();
        // After a reset all combos are at the no-choice entry, so fillCombo repopulates each from
        // the newly built filter.
        fillCombo(cmbVoltage, voltage, "Klemme", filter);
        fillCombo(cmbCurrent, current, "Klemme", filter);
        fillCombo(cmbCrossSection, cross, "Klemme", filter);
        fillList(filter);
        toggleLibButton("addToLib");
    }

    private void resetFilterControlls() {
        // Each combo's first action listener is detached while its index is set to 0, so the four
        // setSelectedIndex calls do not each run a filter refresh. Each combo needs at least one
        // listener, or the array access throws.
        ActionListener a[] = cmbVoltage.getActionListeners();
        cmbVoltage.removeActionListener(a[0]);
        ActionListener b[] = cmbCurrent.getActionListeners();
        cmbCurrent.removeActionListener(b[0]);
        ActionListener c[] = cmbCrossSection.getActionListeners();
        cmbCrossSection.removeActionListener(c[0]);
        ActionListener d[] = cmbFamily.getActionListeners();
        cmbFamily.removeActionListener(d[0]);
        
        cmbVoltage.setSelectedIndex(0);
        cmbCurrent.setSelectedIndex(0);
        cmbCrossSection.setSelectedIndex(0);
        cmbFamily.setSelectedIndex(0);
        
        cmbVoltage.addActionListener(a[0]);
        cmbCurrent.addActionListener(b[0]);
        cmbCrossSection.addActionListener(c[0]);
        cmbFamily.addActionListener(d[0]);  
    }

    private void resetTerminalData() {
        // Clears the picture and data panel before different data is loaded.
        termPic.reset();
        termDat.reset();
    }

    private void fillList(WhereCondition filter) {
        // Library mode ignores the passed condition entirely.
        if (showLib) {
            fillLibList();
            return;
        }

        // Collects unique display strings, either order numbers or translated types depending on
        // showArtNr.
        Vector except = new Vector();
        try {
            JayTable termlst = MainGUI.WieDB.select(null, "Klemme", filter);
            JayRecord term=null;
            while((term = termlst.getNextRecord())!= null) { // records durchsuchen
                String data = Language.getTranslatedField(term.getColumn("typ").toString());
                String bnr  = term.getColumn("bestellnummer").toString();
                // Skips terminals the project GUI rejects for the current rail.
                if (!WndManager.getCurrentProjektGUI().isPossibleSchieneItem(bnr)) continue;
                // With customer articles enabled, the user product ID is what gets matched and
                // shown, falling back to the database number when there is no mapping.
                if (MainGUI.showCustomerArticles()) {
                    String tmp = Crossref.getUserProductID(bnr);
                    if (tmp == null) tmp = bnr;
                    bnr = tmp;
                }
                // An entry passes when either the number or the translated type starts with the
                // search text, case-insensitively; an empty search text passes everything.
                if (!(bnr.toLowerCase().startsWith(filtertext.toLowerCase()) || // suche auf Bnr
                    data.toLowerCase().startsWith(filtertext.toLowerCase())))   // oder suche auf Typ
                                continue;
                // In type mode several order numbers can share one type, so the type appears only
                // once.
                if (showArtNr && !except.contains(bnr))
                    except.addElement(bnr);
                else if (!showArtNr && !except.contains(data))
                    except.addElement(data);
            }
            except = Helper.sort(except);

            lstTerminals.setListData(except);
            // Tries to reselect the last shown record by its number or type column.
            if (currentSelection != null) {
                if (showArtNr) lstTerminals.setSelectedValue(currentSelection.getColumn("bestellnummer"), true);
                else lstTerminals.setSelectedValue(currentSelection.getColumn("typ"), true);
            }
            String bnr = (String) lstTerminals.getSelectedValue();
            // When nothing ends up selected and the list is not empty, the first entry is
            // selected, then mapped back to the database ID, loaded and shown.
            if (bnr == null && except.size() > 0) {
                lstTerminals.setSelectedIndex(0);
                bnr = (String) lstTerminals.getSelectedValue();
            }
            if (bnr == null) return;
                resetTerminalData();
                String  internBnr = Crossref.getWieProductID(bnr);
                if (internBnr == null) internBnr = bnr;
                System.out.println ("Selected: " + internBnr + " - " + Crossref.getWieProductID(internBnr));
                getTerminalData(internBnr);
                showTerminalData();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    private void fillLibList() {
        // Builds the library list from custom and favourite articles, filtered by the same
        // case-insensitive prefix rule as fillList.
        Vector customArticles = MainGUI.userLib.listCustomArtikels();
        Vector favoriteArticles = MainGUI.userLib.listFavoriteArtikels();
        Vector resultVec = new Vector();
        Vector customVec = new Vector();
        Vector favoriteVec = new Vector();
        // Custom articles are matched on their raw number and type, without translation.
        for (int i=0; i< customArticles.size(); i++) {
            String bnr  = ((SchienenObjekt) customArticles.elementAt(i)).holArtikelNr();
            String data = ((SchienenObjekt) customArticles.elementAt(i)).getTyp();
            if (!(bnr.toLowerCase().startsWith(filtertext.toLowerCase()) || // suche auf Bnr
                    data.toLowerCase().startsWith(filtertext.toLowerCase())))   // oder suche auf Typ
                            continue;
            if (showArtNr)
                customVec.addElement(bnr);
            else
                customVec.addElement(data);
        }
        for (int i=0; i< favoriteArticles.size(); i++) {
            // Favourite numbers and types go through Language.getTranslatedField before matching
            // and display.
            String bnr  = Language.getTranslatedField(((SchienenObjekt) favoriteArticles.elementAt(i)).holArtikelNr());
            String data = Language.getTranslatedField(((SchienenObjekt) favoriteArticles.elementAt(i)).getTyp());
            if (!(bnr.toLowerCase().startsWith(filtertext.toLowerCase()) || // suche auf Bnr
                    data.toLowerCase().startsWith(filtertext.toLowerCase())))   // oder suche auf Typ
                            continue;
            if (showArtNr)
                favoriteVec.addElement(bnr);
            else
                favoriteVec.addElement(data);
        }
        // Each group is sorted on its own and custom entries come first. For example, custom [B,
        // A] and favourites [D, C] give A, B, C, D if Helper.sort orders them ascending;
        // duplicates between the groups are kept.
        customVec = Helper.sort(customVec);
        favoriteVec = Helper.sort(favoriteVec);
        resultVec.addAll(customVec);
        resultVec.addAll(favoriteVec);
        lstTerminals.setListData(resultVec);
    }

    private void fillCombo(JComboBox c, String s, String tabelle, WhereCondition filter) {
        // Refills combo c from the distinct values of column s over all records matching filter in
        // table tabelle. Combos that already hold a real selection keep their items untouched.
        try{
            Object selectedItem = c.getSelectedItem();
            if (selectedItem == null)
                selectedItem = Language.getTextItem("KeineAuswahl");

            // A null selection counts as no choice, so an empty combo is always filled.
            if (selectedItem.toString().equals(Language.getTextItem("KeineAuswahl"))) {

                Vector einmalig = new Vector();

                JayTable termlst = MainGUI.WieDB.select(null, tabelle, filter);
                JayRecord term=null;
                while((term = termlst.getNextRecord())!= null) { // records durchsuchen
                    Object tmp = term.getColumn(s);
                    String bnr = term.getColumn("bestellnummer").toString();
                    
                    // Only terminals possible for the current rail contribute values.
                    if (!WndManager.getCurrentProjektGUI().isPossibleSchieneItem(bnr)) continue;
                    // The active cross-section column holds ranges, which processCrossSection
                    // splits into separate values.
                    if (s.equals(cross)) {
                        processCrossSection(tmp.toString(), einmalig, s); // für spezial behandlung der bb sonderfälle
                    }
                    else {
                        if (s.equals("bezeichnung")) {
                            String sTmp = Language.getTranslatedField((String) tmp);
                            if (!einmalig.contains(sTmp) && !(sTmp.toString().equals("0") || sTmp.toString().equals("0.0")))
                                einmalig.addElement(sTmp);
                        }
                        else {
                            // Duplicates and zero values are skipped; "0.0" covers zero stored as
                            // Float. For example, values 500, 400, 500 and 0 leave 500 and 400.
                            if (!einmalig.contains(tmp) && !(tmp.toString().equals("0") || tmp.toString().equals("0.0")))
                                einmalig.addElement(tmp);
                        }
                    }
                }
                einmalig = Helper.sort(einmalig);
                // After sorting, the no-choice entry is put in front, so index 0 always means no
                // restriction.
                einmalig.add(0, Language.getTextItem("KeineAuswahl"));

                // The first listener is detached while removeAllItems and addItem change the
                // selection, so those changes do not fire the filter handler and start a refill in
                // the middle of filling.
                ActionListener action[] = c.getActionListeners();
                c.removeActionListener(action[0]);
                c.removeAllItems(); // leert combo
                for (int i = 0; i<einmalig.size(); i++) c.addItem(einmalig.elementAt(i)); // neu füllen
                c.addActionListener(action[0]);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Extra bearbeitung für die BB Sonderfälle
     */

    private void processCrossSection(String s, Vector v, String field) {
        // Splits a range on "-" and adds at most its first two bounds to v, skipping duplicates
        // and zeros. For example, "0.5-2.5" in quer_fein adds Float 0.5 and 2.5.
        try {
            Object tmp = null;
            // A value without "-" gives one token, so only that one value is added.
            StringTokenizer st = new StringTokenizer(s, "-");
            if (st.hasMoreTokens()) {
                String a = st.nextToken();
                // Only quer_fein is parsed as Float; any other field is wrapped in AWGValue. A
                // token that fails to parse is printed, and the remaining tokens are skipped.
                if (field.equals("quer_fein")) {
                    tmp = new Float(a);
                }
                else {
                    tmp = new AWGValue(a);
                }
                if (!v.contains(tmp) && !(tmp.toString().equals("0") || tmp.toString().equals("0.0")))
                v.addElement(tmp);
            }
            if (st.hasMoreTokens()) {
                String a = st.nextToken();
                if (field.equals("quer_fein")) {
                    tmp = new Float(a);
                }
                else {
                    tmp = new AWGValue(a);
                }
                if (!v.contains(tmp) && !(tmp.toString().equals("0") || tmp.toString().equals("0.0")))
                v.addElement(tmp);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Copies the vector into an array, sorts it by natural order with Arrays.sort, and refills the
     * same vector in place. Elements must be mutually comparable, or a ClassCastException is
     * thrown.
     */
    private Vector sort(Vector v) {
        Object obj[] = v.toArray();
        Arrays.sort(obj);
        v.clear();
        for (int i=0; i<obj.length; i++) v.add(obj[i]);
        return v;
    }

    private void updateViews(SchienenObjekt t){
        // Lays out the attribute table for object t, choosing the row count to match what
        // createAttributesTable will write.
        int eplanTableRow = 0;
        boolean globalAttributes = false;
        boolean eplanLevel = false;

        // Multi-level terminals get a global block followed by one block per level. For example, 2
        // levels give 24 rows: global rows 0–2 (return 3), level one rows 4–12 (return 13), level
        // two rows 14–22 (return 23).
        if( t.getMultiLevelTerminal() != null) {
            Vector terminals = t.getMultiLevelTerminal();
            boolean levelGlobalAttributes = true;
            eplanTableModel.setColumnCount(2);
            // 10 rows per level plus the global rows
            eplanTableModel.setRowCount(terminals.size() * 10 + 4);
            String level="";
            t.getEplanArticleNumber();
            t.getEplanMaxWireSection();
            t.getEplanLevel();
            // The global call passes eplanLevel, which is false, with globalAttributes true, so
            // only the three shared rows are written.
            int numberOfRows =
            createAttributesTable(t, 0, levelGlobalAttributes, eplanLevel);
            // Each level starts one row past the previous return value, which leaves a blank
            // separator row between blocks.
            for( int i = 0; i < terminals.size(); i++){
                numberOfRows = createAttributesTable((SchienenObjekt)terminals.get(i) , numberOfRows+1, false, true);

            }
		} else {
             // A single-level object needs 11 rows: the 3 shared rows plus 8 detail rows, written
             // to rows 0–10.
             eplanTableModel.setColumnCount(2);
             eplanTableModel.setRowCount(11);
             String duplicate = "";
             createAttributesTable(t, 0, globalAttributes, eplanLevel );
		}
        tableEplanTerminal.setModel(eplanTableModel);
    }
        
    private int createAttributesTable(SchienenObjekt objekt, int currentRow, boolean globalAttributes, boolean level){
	     // Writes label and value pairs from currentRow onward and returns the row index where
	     // writing stopped. The symbol type must have at least eight characters; otherwise
	     // substring throws.
	     String eplanComment = objekt.getEplanComment();
	     String eplanArticleNumber = objekt.getEplanArticleNumber();
	     String eplanSymbolType = objekt.getEplanSymbolType();
	     String eplanMaxWireSection =  objekt.getEplanMaxWireSection();
	     String eplanLevel = objekt.getEplanLevel();
	     String eplanObjectName = objekt.getEplanObjectName();


         // The first three flag positions decide the terminal kind, and later positions override
         // earlier ones. For example, "11000000" yields NTerminal, and "00000000" leaves the kind
         // empty.
         String typeOfTerminal = "";
	     if( eplanSymbolType.substring(0,1).equals("1")){
	      typeOfTerminal = Language.getTextItem("ModularTerminal");
	     }

	     if( eplanSymbolType.substring(1,2).equals("1")){
	      typeOfTerminal = Language.getTextItem("NTerminal");
	     }

	     if( eplanSymbolType.substring(2,3).equals("1")){
	      typeOfTerminal = Language.getTextItem("PETerminal");
	     }

	     // Level blocks write nine rows, from the level number down to the comment, and return the
	     // row after the last.
	     if( level ){
             eplanTableModel.setValueAt(Language.getTextItem("EplanLevelSeparate"), currentRow, EPLANLABEL);
             eplanTableModel.setValueAt(eplanLevel, currentRow, EPLANVALUE);
             currentRow++;
             eplanTableModel.setValueAt(Language.getTextItem("Bezeichnung"), currentRow, EPLANLABEL);
             eplanTableModel.setValueAt(eplanObjectName, currentRow, EPLANVALUE);
             currentRow++;
	         eplanTableModel.setValueAt(Language.getTextItem("EplanTypeOfTerminal"), currentRow , EPLANLABEL);
	         eplanTableModel.setValueAt(typeOfTerminal, currentRow, EPLANVALUE);
             currentRow++;
	         eplanTableModel.setValueAt(Language.getTextItem("EplanDisconnectTerminal"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(3,4)), currentRow, EPLANVALUE );
             currentRow++;
	         eplanTableModel.setValueAt(Language.getTextItem("EplanFuse"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(4,5)), currentRow, EPLANVALUE );
             currentRow++;
	         eplanTableModel.setValueAt(Language.getTextItem("EplanDiode"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(5,6)), currentRow, EPLANVALUE );
             currentRow++;
	      	 eplanTableModel.setValueAt(Language.getTextItem("EplanLed"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(6,7)), currentRow, EPLANVALUE );
             currentRow++;
	      	 eplanTableModel.setValueAt(Language.getTextItem("EplanPluggable"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(7,8)), currentRow, EPLANVALUE );
             currentRow++;
	         eplanTableModel.setValueAt(Language.getTextItem("EplanComment"), currentRow, EPLANLABEL );
	         eplanTableModel.setValueAt(eplanComment, currentRow, EPLANVALUE );
             currentRow++;
         } else {
            // The three shared rows come first. With globalAttributes false, the name, kind, four
            // yes/no flags and comment follow, making 11 rows; the last row is not counted, so for
            // row 0 the return is 10.
            eplanTableModel.setValueAt(Language.getTextItem("EplanProjectArtNr"), currentRow, EPLANLABEL);
	        eplanTableModel.setValueAt(eplanArticleNumber, currentRow, EPLANVALUE);
            currentRow++;
	        eplanTableModel.setValueAt(Language.getTextItem("EplanLevel"), currentRow, EPLANLABEL);
            eplanTableModel.setValueAt(eplanLevel, currentRow, EPLANVALUE);
            currentRow++;
	        eplanTableModel.setValueAt(Language.getTextItem("KlemmeQuerEN"), currentRow, EPLANLABEL);
	        eplanTableModel.setValueAt(eplanMaxWireSection, currentRow, EPLANVALUE);
            currentRow++;
            if( !globalAttributes){
	           eplanTableModel.setValueAt(Language.getTextItem("Bezeichnung"), currentRow, EPLANLABEL);
	           eplanTableModel.setValueAt(eplanObjectName, currentRow, EPLANVALUE);
               currentRow++;
	           eplanTableModel.setValueAt(Language.getTextItem("EplanTypeOfTerminal"), currentRow , EPLANLABEL);
	           eplanTableModel.setValueAt(typeOfTerminal, currentRow, EPLANVALUE);
               currentRow++;
	           eplanTableModel.setValueAt(Language.getTextItem("EplanDisconnectTerminal"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(3,4)), currentRow, EPLANVALUE );
               currentRow++;
	           eplanTableModel.setValueAt(Language.getTextItem("EplanFuse"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(4,5)), currentRow, EPLANVALUE );
               currentRow++;
	           eplanTableModel.setValueAt(Language.getTextItem("EplanDiode"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(5,6)), currentRow, EPLANVALUE );
               currentRow++;
	      	   eplanTableModel.setValueAt(Language.getTextItem("EplanLed"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(6,7)), currentRow, EPLANVALUE );
               currentRow++;
	      	   eplanTableModel.setValueAt(Language.getTextItem("EplanPluggable"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(symbolType2String(eplanSymbolType.substring(7,8)), currentRow, EPLANVALUE );
               currentRow++;
	           eplanTableModel.setValueAt(Language.getTextItem("EplanComment"), currentRow, EPLANLABEL );
	           eplanTableModel.setValueAt(eplanComment, currentRow, EPLANVALUE );
            }
		 }
	      // Callers use the returned index to place the next block.
	      return currentRow;
	   }

        private String symbolType2String (String symType){
            // Maps "1" to the Yes text and "0" to No; any other flag character gives an empty
            // string.
            String symbol = "";
            if( symType.equals("1")){
                 symbol = Language.getTextItem("Yes");
            }
            if( symType.equals("0")){
                 symbol = Language.getTextItem("No");
            }
            return symbol;
        }
        
    private void setfilter() {
        // Builds the shared filter in two parts: transFilter gathers every combo, family and
        // symbol-type condition, and uGfilter holds the alternatives for the selos family.
        filter = new WhereCondition(); // Database-Filter
        WhereCondition transFilter = new WhereCondition();
        WhereCondition uGfilter = new WhereCondition();

        // A combo adds its conditions only when it holds something other than null or the
        // no-choice entry.
        Object selectedItem =  cmbVoltage.getSelectedItem(); // set Filter to Voltage
        if (selectedItem != null && !selectedItem.toString().equals(Language.getTextItem("KeineAuswahl")))
            transFilter.addCondition(voltage, selectedItem,
                                    5, 4);

        selectedItem = cmbCurrent.getSelectedItem(); // set Filter to Current
        if (selectedItem != null && !selectedItem.toString().equals(Language.getTextItem("KeineAuswahl")))
            transFilter.addCondition(current, selectedItem,
                                5, 4);

        // A chosen cross-section is checked against both the minimum and the maximum column of the
        // active unit, each with its own comparison arguments.
        selectedItem = cmbCrossSection.getSelectedItem(); // set Filter to Cross-Section (slight different functions for UL and EN
        if (selectedItem != null && !selectedItem.toString().equals(Language.getTextItem("KeineAuswahl"))) {
            transFilter.addCondition(mincross, selectedItem, // set Filter to MinQuer
                                5, 3);

            transFilter.addCondition(maxcross, selectedItem, // set Filter to MaxQuer
                                5, 4);
        }

        // Each family name fixes the input clamping technology, and for some families also the
        // installationsklemmen flag. "selosclassic" is not in the family combo, so it applies only
        // when selectedFamily holds it from elsewhere, such as the constructor argument.
        if (selectedFamily.equals("taris")) {
            transFilter.addCondition("klemmtechnologieeingang", "Schneidklemme");
            transFilter.addCondition("installationsklemmen", "nein");
        }
        else if (selectedFamily.equals("fasis")) {
            transFilter.addCondition("klemmtechnologieeingang", "Federkraft");
        }
        else if (selectedFamily.equals("selos")) {
            // The selos family adds two conditions on the same column to uGfilter instead of
            // transFilter, both with the extra argument 6.
            uGfilter.addCondition("klemmtechnologieeingang", "Schraubklemme", 6);
            uGfilter.addCondition("klemmtechnologieeingang", "Flachstecker", 6);
        }
        else if (selectedFamily.equals("selosclassic")) {
            transFilter.addCondition("klemmtechnologieeingang", "Schraubklemme");
            transFilter.addCondition("installationsklemmen", "nein");
        }
        else if (selectedFamily.equals("selosbit")) {
            transFilter.addCondition("klemmtechnologieeingang", "Schraubklemme");
            transFilter.addCondition("installationsklemmen", "ja");
        }
        else if (selectedFamily.equals("fasisbit")) {
            transFilter.addCondition("klemmtechnologieeingang", "Federkraft");
            transFilter.addCondition("installationsklemmen", "ja");
        }

        // Eplan daten
        if (currentObject != null && currentObject.getEplanObjectId() != null
            && !"".equals(currentObject.getEplanSymbolType())
            && currentObject.getEplanSymbolType() != null
        ){

            // For the marked object, every '1' in the first eight symbol-type positions adds a
            // column = "1" condition. For example, "10010000" adds Durchgang and Trenn.
            String symbolType = currentObject.getEplanSymbolType();
            System.out.println("SymbolType is " + symbolType);

            if( symbolType.substring(0,1).equals("1")){
                transFilter.addCondition("Durchgang", "1");
            }

            if( symbolType.substring(1,2).equals("1")){
                transFilter.addCondition("N", "1");
            }

            if( symbolType.substring(2,3).equals("1")){
                transFilter.addCondition("PE", "1");
            }

            if( symbolType.substring(3,4).equals("1")){
                transFilter.addCondition("Trenn", "1");
            }

            if( symbolType.substring(4,5).equals("1")){
                transFilter.addCondition("Sicherung", "1");
            }

            if( symbolType.substring(5,6).equals("1")){
                transFilter.addCondition("Diode", "1");
            }

            if( symbolType.substring(6,7).equals("1")){
                transFilter.addCondition("Led", "1");
            }

            if( symbolType.substring(7,8).equals("1")){
                transFilter.addCondition("Steckbar", "1");

            }


            // A non-empty level restricts the results to the same value in the Etagen column.
            if( !"".equals(currentObject.getEplanLevel()) &&
                ! (currentObject.getEplanLevel() == null)
              ){
                transFilter.addCondition("Etagen", currentObject.getEplanLevel());
            }
        }
        // Both parts go into the fresh filter; uGfilter is added with the extra argument 5.
        filter.addCondition(transFilter);
        filter.addCondition(uGfilter, 5);
    }

    private void toggleLibButton(String command) {
        // Sets the label, enabled state and action command together; btnAddToLibActionPerformed
        // branches on that command. The button must already have a listener at index 0.
        ActionListener a[] = btnAddToLib.getActionListeners();
        btnAddToLib.removeActionListener(a[0]);
        // The add mode is disabled when there is neither a marked rail object nor a list
        // selection, since addTerminalToLib would have nothing to add.
        if (command.equals("addToLib")){
            btnAddToLib.setText("AddToLibrary");
            if (WndManager.getCurrentSchieneView().currentSelection.size() == 0 && lstTerminals.getSelectedValue() == null)
                btnAddToLib.setEnabled(false);
            else
                btnAddToLib.setEnabled(true);
        }
        else {
            // Every command other than "addToLib" puts the button in remove mode, and it is always
            // enabled then.
            btnAddToLib.setText("DelFromLib");
            btnAddToLib.setEnabled(true);
        }
        btnAddToLib.addActionListener(a[0]);
        btnAddToLib.setActionCommand(command);
    }

    /**
     * Renders favourite entries in bold; the other entries keep the default font.
     */
    class TerminalListCellRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
        {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            Font f = c.getFont();
            // The lookup follows the list content: type mode asks isFavoriteType, item-number mode
            // asks isFavorite with the displayed number.
            if (!showArtNr && MainGUI.userLib.isFavoriteType(value.toString())) {
                f = f.deriveFont(Font.BOLD);
            }
            else if (showArtNr && MainGUI.userLib.isFavorite(value.toString()) ){
                f = f.deriveFont(Font.BOLD);
            }
            c.setFont(f);
            return c;
        }
    }

    /**
     * A fixed name for this panel, returned whatever its state.
     */
    public String toString() {
        return "EplanKlemmeGUI";
    }

    /**
     * Returns the rail object set through setObjekt, or null after it was cleared.
     */
    public SchienenObjekt getCurrentObject() {
        return currentObject;
    }

    /**
     * Changing this also changes the symbol-type and level conditions that the next setfilter call
     * builds.
     */
    public void setCurrentObject(SchienenObjekt currentObject) {
        this.currentObject = currentObject;
    }
}
