/*
 * Lets the user pick the carrier rail (Tragschiene) for the current project and apply it, either
 * from the Tragschiene database table or from the user's favorite library. Three image buttons
 * pick the source and set SelectedForm. The combo boxes then build a WhereCondition that fillCombo
 * and fillList use to narrow the list of "typ (bestellnummer)" entries. Applying a rail goes
 * through setSchiene or setFavSchiene. Each checks that the length fits the objects on the rail
 * and that every type-0 object is an allowed accessory, then swaps the Warenkorb entry and
 * overwrites the fields of the project's current Tragschiene. The constructor must build the
 * widgets before filling data and reading the current rail back. Combo refills briefly detach
 * their listener so that changes made by the code do not start the filter handlers again.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel drawn on a background image that uses absolute positioning. Every widget is created in
 * initComponents and placed with fixed bounds.
 */
public class TragschieneGUI extends ImagePanel {
    /**
     * Used only for the info message written when setSchiene starts.
     */
    private final static Logger LOG = Logger.getLogger(TragschieneGUI.class.getName());

    /**
     * Holds "TS35", "TS32" or "User" once an image button is pressed, and is empty before that. An
     * empty value adds no typ_form condition in setFilter and sends btnSelect down the database
     * path. Selection and library-button handlers branch on the "User" value.
     */
    private String SelectedForm = "";
    /**
     * The condition built by the most recent setFilter call, shared by the combo and radio
     * handlers. It stays null until the first setFilter call; initData passes null directly to get
     * an unrestricted list.
     */
    private WhereCondition filter = null;

    /**
     * These three image buttons choose the rail source. Their selected flags are set by hand in
     * each handler so that only the pressed one is selected; the popup menu checks TSUser's flag.
     */
    private JButton TS32;
    private JButton TS35;
    private JButton TSUser;

    /**
     * Groups rbAutomatic and rbManual so that exactly one length mode is selected.
     */
    private ButtonGroup bgRailLength;

    private ButtonGroup buttonGroup1;

    /**
     * Index 0, 1 and 2 correspond to ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT, in both directions:
     * when reading a rail and when writing to it.
     */
    private JComboBox cmbAlign;

    /**
     * For cmbHeight, cmbMaterial and cmbPerf, fillCombo puts the translated KeineAuswahl entry
     * first, and setFilter reads that entry as "no restriction".
     */
    private JComboBox cmbHeight;

    private JComboBox cmbMaterial;

    private JComboBox cmbPerf;

    private JPanel jPanel1;

    private JScrollPane jScrollPane1;

    private JWieFlowPanel jWieFlowPanel1;

    private JWieLabel jWieLabel1;

    private JWieLabel jWieLabel10;

    private JWieLabel jWieLabel13;

    private JWieLabel jWieLabel14;

    private JWieLabel jWieLabel2;

    private JWieLabel jWieLabel3;

    private JWieLabel jWieLabel4;

    private JWieLabel jWieLabel5;

    private JWieLabel jWieLabel6;

    private JWieLabel jWieLabel7;

    private JWieLabel jWieLabel8;

    private JWieLabel jWieLabel9;

    private JWieLabel lbl1;

    private JWieLabel lbl2;

    private JWieLabel lblHead;

    /**
     * Shows "typ (bestellnummer)" strings from the database in TS35/TS32 mode and plain rail names
     * in User mode, so each handler has to know SelectedForm to interpret the value.
     */
    private JList lstTyp;

    /**
     * The only popup entry. It is shown just in User mode with an entry selected.
     */
    private JMenuItem mnuRenameUserRail;

    private JPopupMenu mnuUserList;

    /**
     * In automatic mode the rail length comes from the objects' total width plus both offsets, and
     * txtLength is disabled; manual mode takes the length from txtLength.
     */
    private JWieRadioButton rbAutomatic;

    private JWieRadioButton rbManual;

    private JWieButton btnNext;

    private JWieButton btnBack;

    private JWieButton btnSelect;

    /**
     * checkBtnPerf switches this button between the SetPerforation and SchnittkantenBearbeiten
     * labels based on the current rail.
     */
    private JWieButton btnPerf;

    /**
     * Adds the current rail to the library in database mode. showUserLib relabels it DelFromLib,
     * which turns it into a delete button.
     */
    private JWieButton btnAddToLib;

    /**
     * txtLeft, txtRight and txtLength hold whole millimetre values. setSchiene falls back to 20
     * for both offsets when either offset field fails to parse.
     */
    private JTextField txtLeft;

    private JTextField txtLength;

    private JTextField txtRight;

    /**
     * Order matters here. initComponents must create every widget and listener first. initData
     * fills the combos and list, and readData then selects the current rail in them and fills the
     * fields.
     */
    public TragschieneGUI() {
        super("pictures/components/guipanel/background02.gif");
        initComponents();
        btnSelect.setDefaultButton(true);
        initData();
        readData();
        // readData has already called checkBtnPerf. The button is disabled here so that the next
        // call enables it again only when the current rail has an article number.
        btnAddToLib.setEnabled(false);
        checkBtnPerf();
        mnuRenameUserRail.setText(Language.getTextItem("Rename"));
    }

    /**
     * Creates every widget and wires each listener to a private handler. Because the panel and
     * jPanel1 use a null layout, each child needs setBounds or it stays at zero size.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        mnuUserList = new JPopupMenu();
        mnuRenameUserRail = new JMenuItem();
        bgRailLength = new ButtonGroup();
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        lbl1 = new JWieLabel();
        lbl1.setHeadline(true);
        lbl2 = new JWieLabel();
        lbl2.setHeadline(true);
        jPanel1 = new JPanel();
        // Each ImageButton gets a normal icon and the same "over" image twice. The TSUser images
        // come from a folder named after the lower-cased Language.LANG.
        TS35 = new ImageButton(new ImageIcon(FileIO.getFilePath(
                "pictures/components/buttons/ts35.gif")), new ImageIcon(
                FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")),
                new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")));
        TS32 = new ImageButton(new ImageIcon(FileIO.getFilePath(
                "pictures/components/buttons/ts32.gif")), new ImageIcon(
                FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")),
                new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")));
        TSUser = new ImageButton(new ImageIcon(FileIO.getFilePath(
                "pictures/" + Language.LANG.toLowerCase() + "/buttons/myTS_norm.gif")),
                new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase()
                        + "/buttons/myTS_over.gif")), new ImageIcon(FileIO
                        .getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/myTS_over.gif")));
        jWieFlowPanel1 = new JWieFlowPanel();
        btnAddToLib = new JWieButton();
        btnPerf = new JWieButton();
        btnSelect = new JWieButton();
        btnBack = new JWieButton();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);
        jWieLabel13 = new JWieLabel();
        jScrollPane1 = new JScrollPane();
        lstTyp = new JList<>();
        jWieLabel1 = new JWieLabel();
        cmbHeight = new JComboBox<>();
        jWieLabel7 = new JWieLabel();
        jWieLabel2 = new JWieLabel();
        cmbMaterial = new JComboBox<>();
        jWieLabel3 = new JWieLabel();
        cmbPerf = new JComboBox<>();
        jWieLabel4 = new JWieLabel();
        txtLength = new JTextField();
        jWieLabel8 = new JWieLabel();
        jWieLabel5 = new JWieLabel();
        txtLeft = new JTextField();
        jWieLabel9 = new JWieLabel();
        txtRight = new JTextField();
        jWieLabel10 = new JWieLabel();
        jWieLabel14 = new JWieLabel();
        cmbAlign = new JComboBox<>();
        jWieLabel6 = new JWieLabel();
        rbAutomatic = new JWieRadioButton();
        rbManual = new JWieRadioButton();
        mnuRenameUserRail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuRenameUserRailActionPerformed(evt);
            }
        });
        mnuUserList.add(mnuRenameUserRail);
        // A null layout means the setBounds calls below decide every position.
        setLayout(null);
        lblHead.setText("TragschieneGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 720, 20);
        lbl1.setText("TragschieneGUIProfil");
        add(lbl1);
        lbl1.setBounds(110, 47, 510, 20);
        lbl2.setText("TragschieneGUIMerkmale");
        add(lbl2);
        lbl2.setBounds(110, 226, 510, 20);
        // Non-opaque, so the panel's background image shows behind the three profile buttons.
        jPanel1.setOpaque(false);
        jPanel1.setLayout(null);
        TS35.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                TS35ActionPerformed(evt);
            }
        });
        jPanel1.add(TS35);
        TS35.setBounds(50, 0, 200, 120);
        TS32.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                TS32ActionPerformed(evt);
            }
        });
        jPanel1.add(TS32);
        TS32.setBounds(260, 0, 200, 120);
        TSUser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                TSUserActionPerformed(evt);
            }
        });
        jPanel1.add(TSUser);
        TSUser.setBounds(470, 0, 200, 120);
        add(jPanel1);
        jPanel1.setBounds(70, 60, 699, 120);
        // The navigation and action buttons line up from the right edge of this flow panel.
        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnAddToLib.setText("AddToLibrary");
        btnAddToLib.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAddToLibActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnAddToLib);
        btnPerf.setText("SetPerforation");
        btnPerf.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPerfActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnPerf);
        btnSelect.setText("SelectRail");
        btnSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSelectActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnSelect);
        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnBack.setHorizontalAlignment(SwingConstants.RIGHT);
        btnBack.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnBack);
        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnNext);
        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(126, 410, 640, 30);
        jWieLabel13.setText("UseableRails");
        add(jWieLabel13);
        jWieLabel13.setBounds(100, 260, 250, 17);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Single selection lets every handler work with getSelectedValue and getSelectedIndex
        // alone.
        lstTyp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Bolds the list entry that belongs to the project's current rail.
        lstTyp.setCellRenderer(new RailListCellRenderer());
        lstTyp.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                lstTypValueChanged(evt);
            }
        });
        // Both press and release check isPopupTrigger because Swing reports the popup gesture on
        // press on some platforms and on release on others.
        lstTyp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                lstTypMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                lstTypMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(lstTyp);
        add(jScrollPane1);
        jScrollPane1.setBounds(100, 280, 250, 120);
        jWieLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel1.setText("Hoehe");
        add(jWieLabel1);
        jWieLabel1.setBounds(50, 185, 80, 24);
        cmbHeight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbHeightActionPerformed(evt);
            }
        });
        add(cmbHeight);
        cmbHeight.setBounds(140, 185, 90, 24);
        jWieLabel7.setText("UnitMM");
        add(jWieLabel7);
        jWieLabel7.setBounds(230, 185, 40, 24);
        jWieLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel2.setText("Material");
        add(jWieLabel2);
        jWieLabel2.setBounds(270, 185, 80, 24);
        cmbMaterial.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbMaterialActionPerformed(evt);
            }
        });
        add(cmbMaterial);
        cmbMaterial.setBounds(360, 185, 100, 24);
        jWieLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel3.setText("Perforation");
        add(jWieLabel3);
        jWieLabel3.setBounds(480, 185, 80, 24);
        cmbPerf.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbPerfActionPerformed(evt);
            }
        });
        add(cmbPerf);
        cmbPerf.setBounds(570, 185, 90, 24);
        jWieLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel4.setText("Laenge");
        add(jWieLabel4);
        jWieLabel4.setBounds(360, 260, 120, 24);
        txtLength.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtLengthActionPerformed(evt);
            }
        });
        // txtLength, txtLeft and txtRight share this caret handler, so any caret move in them can
        // re-enable btnSelect.
        txtLength.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                numValuesCaretUpdate(evt);
            }
        });
        add(txtLength);
        txtLength.setBounds(580, 280, 60, 24);
        jWieLabel8.setText("RailRange");
        add(jWieLabel8);
        jWieLabel8.setBounds(640, 280, 100, 24);
        jWieLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel5.setText("LeftOffset");
        add(jWieLabel5);
        jWieLabel5.setBounds(360, 340, 120, 24);
        txtLeft.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtLeftActionPerformed(evt);
            }
        });
        txtLeft.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                numValuesCaretUpdate(evt);
            }
        });
        add(txtLeft);
        txtLeft.setBounds(490, 340, 60, 24);
        jWieLabel9.setText("UnitMM");
        add(jWieLabel9);
        jWieLabel9.setBounds(550, 340, 40, 24);
        txtRight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtRightActionPerformed(evt);
            }
        });
        txtRight.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent evt) {
                numValuesCaretUpdate(evt);
            }
        });
        add(txtRight);
        txtRight.setBounds(490, 310, 60, 24);
        jWieLabel10.setText("UnitMM");
        add(jWieLabel10);
        jWieLabel10.setBounds(550, 310, 40, 24);
        jWieLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel14.setText("Alignment");
        add(jWieLabel14);
        jWieLabel14.setBounds(360, 370, 120, 24);
        cmbAlign.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbAlignActionPerformed(evt);
            }
        });
        add(cmbAlign);
        cmbAlign.setBounds(490, 370, 140, 24);
        jWieLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel6.setText("RightOffset");
        add(jWieLabel6);
        jWieLabel6.setBounds(360, 310, 120, 24);
        // rbManual starts selected, which matches txtLength starting enabled.
        bgRailLength.add(rbAutomatic);
        rbAutomatic.setText("Automatic");
        rbAutomatic.setMargin(new Insets(0, 0, 0, 0));
        rbAutomatic.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbAutomaticActionPerformed(evt);
            }
        });
        add(rbAutomatic);
        rbAutomatic.setBounds(490, 260, 100, 19);
        bgRailLength.add(rbManual);
        rbManual.setSelected(true);
        rbManual.setText("Manual");
        rbManual.setMargin(new Insets(0, 0, 0, 0));
        rbManual.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rbManualActionPerformed(evt);
            }
        });
        add(rbManual);
        rbManual.setBounds(490, 280, 80, 19);
    }

    /**
     * Automatic mode ignores the typed length, so the field is locked.
     */
    private void rbAutomaticActionPerformed(ActionEvent evt) {
        txtLength.setEnabled(false);
    }

    /**
     * Manual mode needs a typed length, so the field is unlocked.
     */
    private void rbManualActionPerformed(ActionEvent evt) {
        txtLength.setEnabled(true);
    }

    /**
     * Shows the rename popup only in library mode and only when an entry is selected, so the
     * rename handler has a name to work on.
     */
    private void lstTypMouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            if (TSUser.isSelected()) {
                if (lstTyp.getSelectedValue() != null) {
                    mnuUserList.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        }
    }

    /**
     * Asks AddRailToLibDlg for a new name, prefilled with the selected name, and reads retName
     * right after construction; null leaves the library as it is. The library is keyed by name, so
     * the rail is fetched and removed under the old name, renamed, and added again. showUserLib
     * then rebuilds the list with the new name.
     */
    private void mnuRenameUserRailActionPerformed(ActionEvent evt) {
        AddRailToLibDlg dlg = new AddRailToLibDlg(WndManager.getMainInstance(),
                lstTyp.getSelectedValue().toString());
        if (dlg.retName != null) {
            System.out.println("renaming to" + dlg.retName);
            Tragschiene t = MainGUI.userLib.getRail(lstTyp.getSelectedValue().toString());
            MainGUI.userLib.removeFavoriteRail(lstTyp.getSelectedValue().toString());
            t.setName(dlg.retName);
            MainGUI.userLib.addFavoriteRail(t);
            showUserLib();
        }
    }

    /**
     * A popup gesture opens the menu as in mouseReleased. Any other press with a click count of 2
     * applies the selected rail through btnSelect, but only if that button is enabled.
     */
    private void lstTypMousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            if (TSUser.isSelected()) {
                if (lstTyp.getSelectedValue() != null) {
                    mnuUserList.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        } else {
            if ((evt.getClickCount() == 2) && btnSelect.isEnabled()) {
                btnSelect.doClick();
            }
        }
    }

    /**
     * In User mode the button deletes the selected favorite by name and rebuilds the list.
     * Otherwise it stores the result of copy() on the project's current rail, under the name
     * returned by the dialog; a null name adds nothing.
     */
    private void btnAddToLibActionPerformed(ActionEvent evt) {
        if (SelectedForm.equals("User")) {
            MainGUI.userLib.removeFavoriteRail((String) lstTyp.getSelectedValue());
            showUserLib();
        } else {
            Tragschiene tragschiene = WndManager.getCurrentProjekt().getCurrentTragschiene()
                    .copy();
            AddRailToLibDlg dlg = new AddRailToLibDlg(WndManager.getMainInstance(),
                    tragschiene.getName());
            if (dlg.retName != null) {
                tragschiene.setName(dlg.retName);
                MainGUI.userLib.addFavoriteRail(tragschiene);
            }
        }
    }

    /**
     * SelectedForm is set before showUserLib because showUserLib selects index 0. The resulting
     * selection event must already take the User branch of lstTypValueChanged.
     */
    private void TSUserActionPerformed(ActionEvent evt) {
        TS35.setSelected(false);
        TS32.setSelected(false);
        TSUser.setSelected(true);
        SelectedForm = "User";
        showUserLib();
    }

    /**
     * Only enables btnSelect, never disables it. This happens when the current rail already has an
     * article number and a list entry is selected; with no article number, the field edits alone
     * do not make Select available.
     */
    private void numValuesCaretUpdate(CaretEvent evt) {
        if (!WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr()
                .equals("")) {
            if (lstTyp.getSelectedIndex() != -1) {
                btnSelect.setEnabled(true);
            }
        }
    }

    /**
     * Goes back to section 0 with a new VerwaltungGUI and applies nothing.
     */
    private void btnBackActionPerformed(ActionEvent evt) {
        WndManager.getCurrentProjektGUI().showSection(0, new VerwaltungGUI());
    }

    /**
     * Writes the chosen alignment straight into the current rail and repaints the rail view, but
     * only when that rail has an article number. An index outside 0 to 2, such as -1 on an empty
     * combo, changes nothing before the repaint.
     */
    private void cmbAlignActionPerformed(ActionEvent evt) {
        if (!WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr()
                .equals("")) {
            if (cmbAlign.getSelectedIndex() == 0) {
                WndManager.getCurrentProjekt().getCurrentTragschiene().setAlignment(Tragschiene.ALIGN_LEFT);
            }
            if (cmbAlign.getSelectedIndex() == 1) {
                WndManager.getCurrentProjekt().getCurrentTragschiene().setAlignment(Tragschiene.ALIGN_CENTER);
            }
            if (cmbAlign.getSelectedIndex() == 2) {
                WndManager.getCurrentProjekt().getCurrentTragschiene().setAlignment(Tragschiene.ALIGN_RIGHT);
            }
            WndManager.getCurrentSchieneView().repaint();
        }
    }

    private void txtRightActionPerformed(ActionEvent evt) {
    }

    private void txtLeftActionPerformed(ActionEvent evt) {
    }

    /**
     * Enter in the length field applies the rail through setSchiene. If getLaenge returned 0 it
     * has already shown a message and cleared the field, and nothing is applied.
     */
    private void txtLengthActionPerformed(ActionEvent evt) {
        if (getLaenge("") != 0) {
            setSchiene();
        }
    }

    /**
     * Rebuilds the filter, then refreshes the height and material combos and the list. fillCombo
     * only refills a combo whose current choice is KeineAuswahl. For example, with a height chosen
     * and material open, only the material items are narrowed to rows matching the height and the
     * new perforation.
     */
    private void cmbPerfActionPerformed(ActionEvent evt) {
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Chooses the TS32 family, whose filter uses typ_form "G-Schiene". All three combos are
     * refilled with the new filter; each is only refilled if it still shows KeineAuswahl.
     */
    private void TS32ActionPerformed(ActionEvent evt) {
        TS35.setSelected(false);
        TS32.setSelected(true);
        TSUser.setSelected(false);
        showWieLib();
        SelectedForm = "TS32";
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Chooses the TS35 family, whose filter uses typ_form "Hutschiene". showWieLib turns the
     * library button back into AddToLibrary before the list is refilled.
     */
    private void TS35ActionPerformed(ActionEvent evt) {
        TS35.setSelected(true);
        TS32.setSelected(false);
        TSUser.setSelected(false);
        showWieLib();
        SelectedForm = "TS35";
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Refilling cmbHeight itself only has an effect when KeineAuswahl is chosen. Its items then
     * widen back to whatever the other choices allow.
     */
    private void cmbHeightActionPerformed(ActionEvent evt) {
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Like the height handler: the material combo itself is refilled only when reset to
     * KeineAuswahl, while perforation and the list follow the new filter.
     */
    private void cmbMaterialActionPerformed(ActionEvent evt) {
        setFilter();
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Loads the selected entry into the edit controls. User mode copies the stored rail's values.
     * Database mode only parses the entry and fills empty fields with defaults, forcing manual
     * length.
     */
    private void lstTypValueChanged(ListSelectionEvent evt) {
        // damit pro Mausklick nur ein Event gefeuert wird...
        if (evt.getValueIsAdjusting()) {
            // With this early return, programmatic selections from fillList, readData and
            // showUserLib each cause exactly one pass.
            return;
        }
        // A null value occurs when the selection is cleared, for example while the list data is
        // replaced; then nothing changes.
        String selItem = (String) ((JList) evt.getSource()).getSelectedValue();
        if (selItem == null) {
            return;
        }

        // Any non-null selection makes Select available, even before a rail has been applied.
        btnSelect.setEnabled(true);

        if (SelectedForm.equals("User")) {
            Tragschiene t = MainGUI.userLib.getRail(selItem);
            if (t != null) {
                // The stored length is a double and is rounded up for the text field, so 1999.2
                // becomes 2000.
                txtLength.setText(new Integer((int) Math.ceil(t.getLaenge())).toString());
                txtLeft.setText(new Integer(t.getAufreih()).toString());
                txtRight.setText(new Integer(t.getUeberstand()).toString());

                // Alignment is mapped back to the combo index. Setting the index fires
                // cmbAlignActionPerformed, which writes that alignment to the project's current
                // rail if the rail has an article number.
                if (t.getAlignment() == Tragschiene.ALIGN_LEFT) {
                    cmbAlign.setSelectedIndex(0);
                }
                if (t.getAlignment() == Tragschiene.ALIGN_CENTER) {
                    cmbAlign.setSelectedIndex(1);
                }
                if (t.getAlignment() == Tragschiene.ALIGN_RIGHT) {
                    cmbAlign.setSelectedIndex(2);
                }

                if (t.getAutoRailLength()) {
                    rbAutomatic.getModel().setSelected(true);
                } else {
                    // Only the manual branch touches txtLength's enabled state.
                    rbManual.getModel().setSelected(true);
                    txtLength.setEnabled(true);
                }
                btnAddToLib.setEnabled(true);
            }
        } else {
            // Splitting on both parentheses turns "XY (123)" into the tokens "XY " and "123"; the
            // substring below drops the trailing space from the type.
            StringTokenizer st = new StringTokenizer(selItem, "()");
            String typ = null;
            String artikelNr = null;

            if (st.hasMoreTokens()) {
                typ = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                artikelNr = st.nextToken();
            }

            if (typ != null) {
                typ = typ.substring(0, typ.length() - 1);
            }

            // Defaults are applied only to empty fields, so values the user typed, or that
            // readData wrote, survive a change of list entry.
            if (typ != null) {
                if (txtLeft.getText().equals("")) {
                    txtLeft.setText("20");
                }
                if (txtRight.getText().equals("")) {
                    txtRight.setText("20");
                }
                if (txtLength.getText().equals("")) {
                    txtLength.setText("2000");
                }
                rbManual.getModel().setSelected(true);
                txtLength.setEnabled(true);
            }
        }
    }

    private void btnNextActionPerformed(ActionEvent evt) {
        // Moves forward to section 2 with a new EndklammerGUI.
        WndManager.getCurrentProjektGUI().showSection(2, new EndklammerGUI());
    }

    /**
     * Any SelectedForm other than "User", including the empty start value, applies the entry as a
     * database rail.
     */
    private void btnSelectActionPerformed(ActionEvent evt) {
        if (SelectedForm.equals("User")) {
            setFavSchiene();
        } else {
            setSchiene();
        }

    }

    /**
     * Runs only if the length field is valid; with an empty artNr the cap is 2000. A perforated
     * rail opens the cut-edge dialog and then shows the rail's length, rounded up, in txtLength.
     * Any other rail opens PerforationDlg for the current rail. In both cases the rail view is
     * updated afterwards.
     */
    private void btnPerfActionPerformed(ActionEvent evt) {
        if (getLaenge("") != 0) {
            if (WndManager.getCurrentProjekt().getCurrentTragschiene().isGelocht()) {
                // SchnittkantenDlg-Modus
                new SchnittkantenDlg(WndManager.app);
                txtLength.setText(String.valueOf((int) Math.ceil(WndManager.
                        getCurrentProjekt().getCurrentTragschiene().getLaenge())));
            } else {
                // PerforationDlg-Modus
                new PerforationDlg(WndManager.app, WndManager.getCurrentProjekt()
                        .getCurrentTragschiene());
            }
            // Darstellung in der Skizze aktualisieren
            WndManager.getCurrentProjektGUI().updateSchieneView();
        }
    }

    /**
     * Without an article number the perforation button is disabled. With one, its label follows
     * isGelocht. btnAddToLib is only ever enabled here, never disabled.
     */
    private void checkBtnPerf() {
        boolean hasArtikel = !WndManager.getCurrentProjekt().getCurrentTragschiene()
                .getWieplanArtikelNr().equals("");
        boolean isGelocht = WndManager.getCurrentProjekt().getCurrentTragschiene().isGelocht();
        if (!hasArtikel) {
            btnPerf.setEnabled(false);
        } else {
            if (isGelocht) {
                btnPerf.setText("SchnittkantenBearbeiten");
                btnPerf.setEnabled(true);
            } else {
                btnPerf.setText("SetPerforation");
                btnPerf.setEnabled(true);
            }
        }
        if (hasArtikel) {
            btnAddToLib.setEnabled(true);
        }
    }

    /**
     * Applies the selected database entry to the project's current Tragschiene. It reads the
     * entry's Tragschiene row and resolves the length and offsets. It rejects the change if the
     * objects do not fit or an object of type 0 is not among the allowed end clamps and clamps.
     * Only then does it swap the Warenkorb article and overwrite the rail's fields. Every early
     * return comes before the Warenkorb change, so a rejected selection leaves rail and Warenkorb
     * untouched.
     */
    private void setSchiene() {
        LOG.info("Selected Tragschiene");
        String Langlochung = null;
        String ArtikelNr = null;
        String Typ = null;
        String Form = null;
        double Laenge = 0.0;
        int LinkerAufreih = 20;
        int RechterAufreih = 20;

        int vpe = 0;
        // fillList puts getTranslatedField results into the list, so the shown text goes through
        // getUntranslatedField before it is parsed. A null result ends the method.
        String itemStr = Language.getUntranslatedField((String) lstTyp.getSelectedValue());
        if (itemStr == null) {
            return;
        }
        // Same parsing as in lstTypValueChanged: "typ (nr)" gives Typ without its trailing space
        // and ArtikelNr as the order number used for every query below.
        StringTokenizer st = new StringTokenizer(itemStr, "()");

        if (st.hasMoreTokens()) {
            Typ = st.nextToken();
        }
        if (st.hasMoreTokens()) {
            ArtikelNr = st.nextToken();
        }

        if (Typ != null) {
            Typ = Typ.substring(0, Typ.length() - 1);
        }

        if (Typ != null) {
            float abstandLock = 0;
            float lockLaengeQuer = 0;
            float x = 0;
            float abschluss = 0;
            float lock_durchmesser = 0;
            int formNr = 35;

            // Reads the single row for this order number. A missing table or row ends the method
            // silently.
            try {
                JayTable t;
                WhereCondition w = new WhereCondition();
                w.addCondition("bestellnummer", ArtikelNr);
                t = MainGUI.WieDB.select(null, "Tragschiene", w);
                if (t == null) {
                    return;
                }
                JayRecord r;
                if ((r = t.getNextRecord()) == null) {
                    return;
                }
                Form = r.getColumn("form").toString();
                if (Form.equals("TS 15")) {
                    formNr = 15;
                } else {
                    if (Form.equals("TS 32")) {
                        formNr = 32;
                    } else {
                        formNr = 35;
                    }
                }
                Langlochung = r.getColumn("langlochung").toString();
                // The table marks slotted holes as "ja". Any other value counts as not perforated,
                // and the flag is kept as the text "true" or "false" until setGelocht below.
                Langlochung = (Langlochung.equals("ja") ? "true" : "false");
                // The casts expect an Integer vpe and Float hole and indent columns. A failed cast
                // or a null column throws, which is caught below, printed, and ends the method
                // before anything changes.
                vpe = (Integer) r.getColumn("vpe");
                abstandLock = (Float) r.getColumn("loch_abstand");
                lockLaengeQuer = (Float) r.getColumn("loch_laenge");
                // The local names do not follow their columns: x holds loch_durchmesser, abschluss
                // holds top_indent and lock_durchmesser holds bottom_indent. The setters further
                // down pair them correctly.
                x = (Float) r.getColumn("loch_durchmesser");
                abschluss = (Float) r.getColumn("top_indent");
                lock_durchmesser = (Float) r.getColumn("bottom_indent");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // May show the wrong-length message and return 0. The cap is 1000 for one specific
            // article number and 2000 otherwise.
            Laenge = getLaenge(ArtikelNr);

            // If either offset fails to parse, both fall back to 20, even when one of them was
            // valid.
            try {
                LinkerAufreih = Integer.parseInt(txtLeft.getText());
                RechterAufreih = Integer.parseInt(txtRight.getText());
            } catch (Exception e) {
                LinkerAufreih = 20;
                RechterAufreih = 20;
            }
            boolean autoLength = rbAutomatic.getModel().isSelected();

            // Manual mode needs a non-zero length. Automatic mode continues even when getLaenge
            // returned 0, because it computes its own length below.
            if (Laenge != 0 || autoLength) {
                Tragschiene oldRail = WndManager.getCurrentProjekt().getCurrentTragschiene();

                // Pruefungen, ob die Tragschiene die eingestellte Laenge oder alle Objecte auf
                // der Tragschiene haelt, nur durchfuehren, wenn die LaengenVorgabe eingehalten
                // werden soll!
                if (!autoLength) {
                    // The objects must fit between the two offsets. Example: objects 1500 mm wide
                    // with offsets 20 and 20 on a 1500 mm rail leave 1460, so the message appears
                    // and the field is set to (int)(1500 + 20 + 20 + 2) = 1542 as a suggestion.
                    if (oldRail.getObjektGesamtBreiteMM() > (Laenge - RechterAufreih - LinkerAufreih)) {
                        new HinweisDlg(WndManager.app,
                                Language.getTextItem("MsgTragschieneLengthError"));
                        txtLength.setText(String.valueOf((int)
                                (oldRail.getObjektGesamtBreiteMM() + LinkerAufreih + RechterAufreih + 2.0F)));
                        return;
                    }
                    Laenge = getLaenge(ArtikelNr);
                } else {
                    // Automatic length is the objects' width plus both offsets: 1500 + 20 + 20 =
                    // 1540. Unlike the manual path, no cap check is made here.
                    Laenge = oldRail.getObjektGesamtBreiteMM() + RechterAufreih + LinkerAufreih;
                }

                // Collects the article numbers of end clamps linked to this rail and of clamps
                // linked through Zubehoer2Klemme, without duplicates. A failing query is only
                // printed and leaves the list as gathered so far.
                Vector zubehoer = new Vector();

                try {
                    {// Alle Endklammern holen
                        WhereCondition w = new WhereCondition();
                        w.addCondition("tragschiene", ArtikelNr);
                        JayTable t = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", w);
                        JayRecord r;
                        while ((r = t.getNextRecord()) != null) {
                            String tmp = r.getColumn("endklammer").toString();
                            if (!zubehoer.contains(tmp)) {
                                zubehoer.add(tmp);
                            }
                        }
                    }
                    {// Alle Klemmen holen
                        WhereCondition w = new WhereCondition();
                        w.addCondition("zubehoer", ArtikelNr);
                        JayTable t = MainGUI.WieDB.select(null, "Zubehoer2Klemme", w);
                        JayRecord r;
                        while ((r = t.getNextRecord()) != null) {
                            String tmp = r.getColumn("klemme").toString();
                            if (!zubehoer.contains(tmp)) {
                                zubehoer.add(tmp);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hier muss abgecheckt werden, ob die neue Tragschiene noch alles haelt
                Vector objekte = oldRail.getObjects();
                // Only objects of type 0 are checked against the allowed accessories. Objects of
                // other types never block the change.
                for (int i = 0; i < objekte.size(); i++) {
                    SchienenObjekt o = (SchienenObjekt) objekte.elementAt(i);
                    if (o.getObjectType() == 0) {
                        if (!zubehoer.contains(o.getWieplanArtikelNr())) {
                            new HinweisDlg(WndManager.app,
                                    Language.getTextItem("MsgTragschieneError"));
                            return;
                        }
                    }
                }

                // The old article number is read before the setters below overwrite it. The
                // Warenkorb then loses the old rail and gains the new one with quantity 1 and the
                // row's vpe.
                String TS = oldRail.getWieplanArtikelNr();
                // Alte Tragschiene aus Warenkorb entfernen
                WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(TS);
                // Ausgewaehlte Tragschiene in Warenkorb einfuegen
                WndManager.getCurrentProjekt().getCurrentWarenkorb()
                        .addArtikel(ArtikelNr, Typ, "Tragschiene", 1, vpe);

                // Parameter der CurrentTragschiene aendern ;)
                oldRail.setArtikelNr(ArtikelNr);
                oldRail.setTyp(Typ);
                oldRail.setForm(Form);
                oldRail.setLaenge(Laenge);
                oldRail.setLaenge_(Laenge);
                oldRail.setAufreih(LinkerAufreih);
                oldRail.setUeberstand(RechterAufreih);
                oldRail.setVpe(vpe);
                // Compares against the "true"/"false" text set from the langlochung column above.
                oldRail.setGelocht(Langlochung.equals("true"));
                oldRail.setLochAbstand(abstandLock);
                oldRail.setLochLaenge(lockLaengeQuer);
                oldRail.setLochDurchmesser(x);
                oldRail.setTopIndent(abschluss);
                oldRail.setBottomIndent(lock_durchmesser);
                oldRail.setAutoRailLength(autoLength);
                // A database rail always starts with a hole offset of 0; setFavSchiene copies the
                // stored value instead.
                oldRail.setHoleDiffLeft(0f);
                // An alignment index of -1 leaves the rail's previous alignment in place.
                if (cmbAlign.getSelectedIndex() == 0) {
                    oldRail.setAlignment(Tragschiene.ALIGN_LEFT);
                }
                if (cmbAlign.getSelectedIndex() == 1) {
                    oldRail.setAlignment(Tragschiene.ALIGN_CENTER);
                }
                if (cmbAlign.getSelectedIndex() == 2) {
                    oldRail.setAlignment(Tragschiene.ALIGN_RIGHT);
                }

                // korrespondierende Typen aufruemen / neu suchen
                WndManager.getCurrentProjektGUI().genPossibleSchieneItems(ArtikelNr);
                // Tragschienen-Daten in der View aktualisieren
                WndManager.getCurrentProjektGUI().updateSchieneView();

                // checkBtnPerf relabels the perforation button for the new perforation flag. The
                // repaint makes the renderer bold the new current entry.
                checkBtnPerf();
                lstTyp.repaint();

            }
        }
    }

    /**
     * Applies a rail from the user library. The checks match setSchiene, but the rail data comes
     * from the stored Tragschiene rather than the database. A name not found in the library makes
     * t null, and then nothing is applied.
     */
    private void setFavSchiene() {
        // In User mode the list value is the rail name, which is the library key.
        String selItem = (String) lstTyp.getSelectedValue();

        Tragschiene t = MainGUI.userLib.getRail(selItem);
        if (t == null) {
            return;
        }

        // The stored rail's article number is passed so that the 1000 mm cap applies to the same
        // article as in setSchiene.
        double Laenge = getLaenge(t.getWieplanArtikelNr());
        int LinkerAufreih;
        int RechterAufreih;

        // The offsets come from the text fields, which lstTypValueChanged filled from the stored
        // rail unless the user changed them; as in setSchiene, either one failing to parse resets
        // both to 20.
        try {
            LinkerAufreih = Integer.parseInt(txtLeft.getText());
            RechterAufreih = Integer.parseInt(txtRight.getText());
        } catch (Exception e) {
            LinkerAufreih = 20;
            RechterAufreih = 20;
        }

        boolean autoLength = rbAutomatic.getModel().isSelected();
        // The same length rule as in setSchiene: manual mode needs a valid length, and automatic
        // mode derives it from the objects' width plus the offsets.
        if (Laenge != 0 || autoLength) {
            Tragschiene oldRail = WndManager.getCurrentProjekt().getCurrentTragschiene();
            // Pruefungen, ob die Tragschiene die eingestellte Laenge oder alle Objecte auf der Tragschiene haelt,
            // nur durchfuehren, wenn die LaengenVorgabe eingehalten werden soll!
            if (!autoLength) {
                // Same fit check and suggestion as in setSchiene. For example, a 2000 mm rail with
                // offsets 20 and 20 holds objects up to 1960 mm wide.
                if (oldRail.getObjektGesamtBreiteMM() > (Laenge - RechterAufreih - LinkerAufreih)) {
                    new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneLengthError"));
                    txtLength.setText(String.valueOf((int)
                            (oldRail.getObjektGesamtBreiteMM() + LinkerAufreih + RechterAufreih + 2.0F)));
                    return;
                }
                Laenge = getLaenge(t.getWieplanArtikelNr());
            } else {
                Laenge = oldRail.getObjektGesamtBreiteMM() + RechterAufreih + LinkerAufreih;
            }

            // Allowed accessories are looked up by the stored rail's article number, exactly as
            // for a database rail.
            Vector zubehoer = new Vector();

            try {
                {// Alle Endklammern holen
                    WhereCondition w = new WhereCondition();
                    w.addCondition("tragschiene", t.getWieplanArtikelNr());
                    JayTable tt = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", w);
                    JayRecord r;
                    while ((r = tt.getNextRecord()) != null) {
                        String tmp = r.getColumn("endklammer").toString();
                        if (!zubehoer.contains(tmp)) {
                            zubehoer.add(tmp);
                        }
                    }
                }
                {// Alle Klemmen holen
                    WhereCondition w = new WhereCondition();
                    w.addCondition("zubehoer", t.getWieplanArtikelNr());
                    JayTable tt = MainGUI.WieDB.select(null, "Zubehoer2Klemme", w);
                    JayRecord r;
                    while ((r = tt.getNextRecord()) != null) {
                        String tmp = r.getColumn("klemme").toString();
                        if (!zubehoer.contains(tmp)) {
                            zubehoer.add(tmp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hier muss abgecheckt werden, ob die neue Tragschiene noch alles haelt
            Vector objekte = oldRail.getObjects();
            // Any object of type 0 whose article number is not among the collected accessories
            // aborts before the Warenkorb is touched.
            for (int i = 0; i < objekte.size(); i++) {
                SchienenObjekt o = (SchienenObjekt) objekte.elementAt(i);
                if (o.getObjectType() == 0) {
                    if (!zubehoer.contains(o.getWieplanArtikelNr())) {
                        new HinweisDlg(WndManager.app,
                                Language.getTextItem("MsgTragschieneError"));
                        return;
                    }
                }
            }
            // The old article number is read before the Warenkorb swap and before
            // setWieplanArtikelNr replaces it.
            String TS = oldRail.getWieplanArtikelNr();
            // Alte Tragschiene aus Warenkorb entfernen
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(TS);
            // Ausgewaehlte Tragschiene in Warenkorb einfuegen
            WndManager.getCurrentProjekt().getCurrentWarenkorb()
                    .addArtikel(t.getWieplanArtikelNr(), t.getTyp(), "TragSchiene", 1,
                            t.getVpe());

            // Parameter der CurrentTragschiene aendern ;)
            oldRail.setWieplanArtikelNr(t.getWieplanArtikelNr());
            // Unlike setSchiene, this path also copies the customer article number and the Lochung
            // value from the stored rail.
            oldRail.setKundenArtikelNr(t.getKundenArtikelNr());
            oldRail.setTyp(t.getTyp());
            oldRail.setForm(t.getForm());
            oldRail.setLaenge(Laenge);
            oldRail.setLaenge_(Laenge);
            oldRail.setAufreih(LinkerAufreih);
            oldRail.setUeberstand(RechterAufreih);
            oldRail.setVpe(t.getVpe());
            oldRail.setGelocht(t.isGelocht());
            oldRail.setLochung(t.getLochung());
            oldRail.setLochAbstand(t.getLochAbstand());
            oldRail.setLochLaenge(t.getLochLaenge());
            oldRail.setLochDurchmesser(t.getLochDurchmesser());
            oldRail.setTopIndent(t.getTopIndent());
            oldRail.setBottomIndent(t.getBottomIndent());
            // The stored rail's flag is written here, while the length above followed the current
            // radio button state.
            oldRail.setAutoRailLength(t.getAutoRailLength());
            oldRail.setHoleDiffLeft(t.getHoleDiffLeft());
            // As in setSchiene, the chosen alignment is written to the current rail.
            if (cmbAlign.getSelectedIndex() == 0) {
                oldRail.setAlignment(Tragschiene.ALIGN_LEFT);
            }
            if (cmbAlign.getSelectedIndex() == 1) {
                oldRail.setAlignment(Tragschiene.ALIGN_CENTER);
            }
            if (cmbAlign.getSelectedIndex() == 2) {
                oldRail.setAlignment(Tragschiene.ALIGN_RIGHT);
            }

            // korrespondierende Typen aufruemen / neu suchen
            WndManager.getCurrentProjektGUI().genPossibleSchieneItems(oldRail.getWieplanArtikelNr());

            // Tragschienen-Daten in der View aktualisieren
            WndManager.getCurrentProjektGUI().updateSchieneView();

            // Relabels the perforation button for the new rail and repaints the list.
            checkBtnPerf();
            lstTyp.repaint();
        }
    }

    /**
     * Puts the three filter combos back on their first item, which is KeineAuswahl after a
     * fillCombo. The fields go back to 2000, 20 and 20 with manual length. Each resetCombo fires
     * that combo's handler, which rebuilds the filter.
     */
    private void clearAll() {
        resetCombo(cmbHeight);
        resetCombo(cmbMaterial);
        resetCombo(cmbPerf);

        txtLength.setText("2000");
        txtLeft.setText("20");
        txtRight.setText("20");

        rbManual.getModel().setSelected(true);
        txtLength.setEnabled(true);
    }

    /**
     * Fills the three filter combos from the whole Tragschiene table, fills the alignment combo,
     * and builds the unrestricted list; this runs before readData selects the current rail.
     */
    private void initData() {
        fillCombo(cmbHeight, "hoehe", "Tragschiene", null);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", null);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", null);

        // Listener beim Befuellen aussetzen
        ActionListener[] a = cmbAlign.getActionListeners();
        // Adding the first item to an empty JComboBox selects it and fires its action listeners.
        // Without the detach, cmbAlignActionPerformed would write left alignment into the current
        // rail during setup. initComponents registers exactly one listener, so a[0] is that
        // handler.
        cmbAlign.removeActionListener(a[0]);
        cmbAlign.addItem(Language.getTextItem("LeftAlign"));
        cmbAlign.addItem(Language.getTextItem("CenterAlign"));
        cmbAlign.addItem(Language.getTextItem("RightAlign"));
        cmbAlign.addActionListener(a[0]);

        // fillList selects the current rail's entry or index 0, which fires lstTypValueChanged
        // with SelectedForm still empty, so the database branch runs.
        fillList(null); // Liste aufbauen ohne Einschraenkung
    }

    /**
     * Builds a fresh condition on each call. TS35 and TS32 add a typ_form condition; User or an
     * empty form adds none. Each combo whose choice is not KeineAuswahl adds its column. Material
     * and perforation are untranslated because their combos show translated text; height is passed
     * as the item object fillCombo added. Example: TS32 with only a material chosen gives typ_form
     * "G-Schiene" plus werkstoff.
     */
    private void setFilter() {
        filter = new WhereCondition();
        if (SelectedForm.equals("TS35")) {
            filter.addCondition("typ_form", "Hutschiene");
        } else {
            if (SelectedForm.equals("TS32")) {
                filter.addCondition("typ_form", "G-Schiene");
            }
        }
        if (!cmbHeight.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
            filter.addCondition("hoehe", cmbHeight.getSelectedItem());
        }
        if (!cmbMaterial.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
            filter.addCondition("werkstoff", Language.getUntranslatedField((String) cmbMaterial.getSelectedItem()));
        }
        if (!cmbPerf.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
            filter.addCondition("langlochung", Language.getUntranslatedField((String) cmbPerf.getSelectedItem()));
        }
    }

    /**
     * Queries the Tragschiene table with the given filter, where null means unrestricted, and
     * lists each row as "typ (bestellnummer)". The row matching the current rail's article number
     * is remembered and reselected with scrolling. Otherwise index 0 is selected when the list is
     * not empty. Either selection fires lstTypValueChanged. Exceptions are only printed.
     */
    private void fillList(WhereCondition filter) {
        try {
            JayRecord r;
            JayTable t;
            String preSelectedItem = null;
            t = MainGUI.WieDB.select(null, "Tragschiene", filter);
            Vector list = new Vector();
            while ((r = t.getNextRecord()) != null) {
                String tmp = r.getColumn("typ").toString();
                tmp += " (" + r.getColumn("bestellnummer").toString() + ")";
                if (r.getColumn("bestellnummer").toString().equals(WndManager.
                        getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr())) {
                    preSelectedItem = tmp;
                }
                if (!list.contains(tmp)) {
                    list.addElement(Language.getTranslatedField(tmp));
                }
            }
            lstTyp.setListData(list);
            if (preSelectedItem != null) {
                lstTyp.setSelectedValue(preSelectedItem, true);
            } else if (list.size() > 0) {
                lstTyp.setSelectedIndex(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills a combo from the distinct values of one column, but only while its choice is
     * KeineAuswahl or nothing at all. A combo showing a real choice is left as it is, which lets
     * the cascading handlers narrow the others without losing that choice.
     */
    public void fillCombo(JComboBox combo, String Col, String Tabelle, WhereCondition filter) {
        try {
            Object old = combo.getSelectedItem();
            if (old == null) {
                old = Language.getTextItem("KeineAuswahl");
            }
            if (old.equals(Language.getTextItem("KeineAuswahl"))) {
                JayRecord r;
                JayTable t;
                t = MainGUI.WieDB.select(Col, Tabelle, filter);
                Vector list = new Vector();
                Object item = null;
                while ((r = t.getNextRecord()) != null) {
                    item = r.getColumn(Col);
                    // Duplicates and the values "0" and "0.0" are skipped, so a column holding 0
                    // for some rows offers no zero choice.
                    if (!list.contains(item) && !(item.toString().equals("0")) && !(item.toString().equals("0.0"))) {
                        list.addElement(item);
                    }

                }

                // da state behandelt wird Events hier erstmal aussetzen
                ActionListener[] a = combo.getActionListeners();
                // removeAllItems and addItem change the selection and would fire the combo's
                // handler, which calls fillCombo again. The one listener added in initComponents
                // is detached while the items are rebuilt.
                combo.removeActionListener(a[0]);

                combo.removeAllItems();
                // KeineAuswahl goes in first, so the empty combo selects it and the refill ends
                // with no restriction chosen.
                combo.addItem(Language.getTextItem("KeineAuswahl"));

                for (int i = 0; i < list.size(); i++) {
                    // Material and perforation values are shown translated; setFilter reverses
                    // this with getUntranslatedField.
                    if (Col.equals("werkstoff") || Col.equals("langlochung")) {
                        combo.addItem(Language.getTranslatedField((String) list.elementAt(i)));
                    } else {
                        combo.addItem(list.elementAt(i));
                    }
                }

                combo.addActionListener(a[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting index 0, which is KeineAuswahl after a refill, fires the combo's action handler as
     * any JComboBox selection does.
     */
    public void resetCombo(JComboBox cmb) {
        cmb.setSelectedIndex(0);
    }

    /**
     * Loads the project's current rail into the controls. With an article number it fills length,
     * offsets, list selection, alignment and length mode from the rail. Without one it selects the
     * first entry and sets the defaults 20, 20 and 2000 with manual length. checkBtnPerf runs at
     * the end either way.
     */
    private void readData() {
        String ArtikelNr = WndManager.getCurrentProjekt().getCurrentTragschiene()
                .getWieplanArtikelNr();

        if (!ArtikelNr.equals("")) {
            // So Werte holen
            String typ = WndManager.getCurrentProjekt().getCurrentTragschiene().getTyp();
            int linkerAufreih =
                    WndManager.getCurrentProjekt().getCurrentTragschiene().getAufreih();
            int rechterAufreih = WndManager.getCurrentProjekt().getCurrentTragschiene()
                    .getUeberstand();
            double laenge_ = WndManager.getCurrentProjekt().getCurrentTragschiene().getLaenge_();
            int alignment = WndManager.getCurrentProjekt().getCurrentTragschiene().getAlignment();

            // Und in die Sichten schreiben
            txtLength.setText(String.valueOf((int) Math.ceil(laenge_)));
            // The fields are filled before the list selection below, so lstTypValueChanged finds
            // them non-empty and does not overwrite them with defaults.
            txtLeft.setText(String.valueOf(linkerAufreih));
            txtRight.setText(String.valueOf(rechterAufreih));

            // The entry text is rebuilt from type and article number; false means the list does
            // not scroll to it. The selection fires lstTypValueChanged, which forces manual mode.
            // The length-mode block further down therefore runs afterwards, and the rail's stored
            // mode wins.
            lstTyp.setSelectedValue(typ + " (" + ArtikelNr + ")", false);

            // Alignment codes 1, 2 and 3 select indices 0, 1 and 2, and any other code selects 0.
            // The selection fires cmbAlignActionPerformed, which writes the mapped alignment back
            // to the rail and repaints.
            switch (alignment) {
                case 1:
                    cmbAlign.setSelectedIndex(0);
                    break;
                case 2:
                    cmbAlign.setSelectedIndex(1);
                    break;
                case 3:
                    cmbAlign.setSelectedIndex(2);
                    break;
                default:
                    cmbAlign.setSelectedIndex(0);
                    break;
            }

            // The rail's stored length mode decides both the radio button and whether txtLength
            // can be edited.
            if (WndManager.getCurrentProjekt().getCurrentTragschiene().getAutoRailLength()) {
                txtLength.setEnabled(false);
                rbAutomatic.getModel().setSelected(true);
            } else {
                txtLength.setEnabled(true);
                rbManual.getModel().setSelected(true);
            }

        } else {
            // With no current article, the first list entry is selected and the defaults below are
            // written.
            lstTyp.setSelectedIndex(0);
            rbManual.getModel().setSelected(true);
            txtLength.setEnabled(true);
            txtLeft.setText("20");
            txtRight.setText("20");
            txtLength.setText("2000");
        }
        // Sets the perforation button's label and enabled state for the rail that was just read.
        checkBtnPerf();
    }

    /**
     * Reads the manual length from txtLength. An empty field yields the cap with no check; a
     * non-number or a value above the cap shows a message, clears the field and returns 0, and
     * callers treat 0 as "do not apply". Negative and zero entries pass the cap check unchanged.
     */
    private int getLaenge(String artNr) {
        String s = "";
        int maxLaenge = 2000;

        s = txtLength.getText();

        // This single article number has a cap of 1000 instead of 2000. For it, "1500" shows the
        // message, clears the field and returns 0, while any other article returns 1500. "2500"
        // gives 0 for every article.
        if (artNr.equals("98.090.0000.0")) {
            maxLaenge = 1000;
        }

        // wenn textfeld leer ist die Maximallaenge nehmen
        if (s.equals("")) {
            // No message and no parsing happen here; an empty field simply means the full cap.
            return maxLaenge;
        } else {
            try {
                if (Integer.parseInt(s) > maxLaenge) {
                    new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneWrongLength"));
                    txtLength.setText("");
                    return 0;
                }
            } catch (NumberFormatException e) {
                // Meldung und Text aus ZahlenFeld loeschen
                new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneWrongLength"));
                txtLength.setText("");
                return 0;
            }
            // The text is parsed a second time here, which succeeds because the check above
            // already parsed it.
            return Integer.parseInt(s);
        }
    }

    /**
     * Lists the names of the favorite rails and selects the first one. That selection fires
     * lstTypValueChanged, whose User branch loads it. The library button becomes DelFromLib and is
     * enabled only when there is something to delete.
     */
    private void showUserLib() {
        Vector rails = MainGUI.userLib.listFavoriteRails();
        Vector fields = new Vector();
        for (int i = 0; i < rails.size(); i++) {
            fields.add(((Tragschiene) rails.elementAt(i)).getName());
        }
        lstTyp.setListData(fields);
        if (fields.size() > 0) {
            lstTyp.setSelectedIndex(0);
        }
        btnAddToLib.setText("DelFromLib");
        if (fields.size() > 0) {
            btnAddToLib.setEnabled(true);
        } else {
            btnAddToLib.setEnabled(false);
        }
    }

    /**
     * Only the button label changes; TS35ActionPerformed and TS32ActionPerformed refill the list
     * themselves afterwards.
     */
    private void showWieLib() {
        btnAddToLib.setText("AddToLibrary");
    }

    /**
     * Bolds every entry that ends with "(" + current article number + ")" and resets all others to
     * plain. The renderer component is reused for every cell, so the plain branch is needed to
     * undo bold left over from an earlier cell.
     */
    class RailListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The default renderer supplies text, colors and selection highlighting; only the font
            // weight is changed here.
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            Font f = c.getFont();
            // The current rail is looked up on every paint, which is why setSchiene and
            // setFavSchiene repaint the list after changing it.
            if (value.toString().endsWith(
                    "(" + WndManager.getCurrentProjekt().getCurrentTragschiene()
                            .getWieplanArtikelNr() + ")")) {
                f = f.deriveFont(Font.BOLD);
            } else {
                f = f.deriveFont(Font.PLAIN);
            }
            c.setFont(f);
            return c;
        }
    }

    /**
     * Returns a fixed label instead of the default class-and-hash text.
     */
    @Override
    public String toString() {
        return "TragschieneGUI";
    }
}
