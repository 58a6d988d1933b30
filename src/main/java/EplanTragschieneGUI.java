/*
 * Drives the mounting-rail selection step of a project wizard. Three image buttons choose a rail
 * form or the user's favourite library, and three filter combos narrow the rows of the Tragschiene
 * table. A list shows the matching rails as "type (order number)". The handlers keep the combos,
 * the shared WhereCondition and the SelectedForm mode string in step: they rebuild the filter,
 * refill the combos that still show no choice, and reload the list. Choosing an entry fills the
 * length, offset and alignment fields. The select button then writes the chosen rail into every
 * rail of the current project, updating the cart and checking that the mounted end clamps still
 * fit.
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
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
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
 * Controller fuer die Tragschienen-Auswahl in der Gui
 */
public class EplanTragschieneGUI extends ImagePanel
{
    /**
     * Current source of the list: "TS35" or "TS32" for database rails, "User" for the favourite
     * library, and empty until a form button is pressed. Handlers branch on it to choose between
     * setSchiene and setFavSchiene, and between deleting and adding a library entry.
     */
    private String SelectedForm = "";
    /**
     * Shared database filter, rebuilt by setFilter before each refill of the combos and the list;
     * initData passes null instead for the first, unfiltered load.
     */
    private WhereCondition filter = null;
    /**
     * The three form buttons act as a toggle: each handler sets its own selected state and clears
     * the other two by hand. The user-library popup menu only appears while TSUser is selected.
     */
    private JButton TS32;
    private JButton TS35;
    private JButton TSUser;
    /**
     * Groups the automatic and manual length radio buttons so that one of them is chosen; rbManual
     * starts selected.
     */
    private ButtonGroup bgRailLength;
    
    /**
     * Label and meaning switch with the mode: showUserLib turns it into a delete button for
     * favourites, and showWieLib turns it back into an add button.
     */
    private JWieButton btnAddToLib;
    private JWieButton btnBack;
    private JWieButton btnNext;
    private JWieButton btnSelect;
    private ButtonGroup buttonGroup1;
    /**
     * Alignment choices in fixed order left, center, right; the handlers map index 0, 1 and 2 to
     * the matching Tragschiene alignment constant.
     */
    private JComboBox cmbAlign;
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
     * Holds "type (order number)" labels in database mode and plain rail names in favourite mode.
     */
    private JList lstTyp;
    private JMenuItem mnuRenameUserRail;
    private JPopupMenu mnuUserList;
    private JWieRadioButton rbAutomatic;
    private JWieRadioButton rbManual;
    /**
     * txtLeft feeds setAufreih and txtRight feeds setUeberstand; text that does not parse as an
     * int falls back to 20 for both.
     */
    private JTextField txtLeft;
    /**
     * Rail length in whole millimetres, capped by getLaenge and disabled while automatic length is
     * chosen.
     */
    private JTextField txtLength;
    private JTextField txtRight;

    /**
     * Order matters here. initData fills the combos and the list before readData copies the
     * current project rail into the fields, so the rail's own values win over the list defaults.
     * btnAddToLib starts disabled and is enabled only by a favourite selection or by showUserLib.
     */
    public EplanTragschieneGUI()
    {
        super("pictures/components/guipanel/background02.gif");
        initComponents();
        btnSelect.setDefaultButton(true);
        initData();
        readData();
        btnAddToLib.setEnabled(false);
        mnuRenameUserRail.setText(Language.getTextItem("Rename"));
    }

    /**
     * Komponenten erzeugen
     */
    private void initComponents()
    {
        // Builds the widgets, with label and button texts given as keys; every listener only
        // forwards to a handler method further down.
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
        TS35 = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")));
        TS32 = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")));
        // Unlike the form images, the favourite button's pictures come from a folder named after
        // the current language code in lower case.
        TSUser = new ImageButton (
          new ImageIcon(FileIO.getFilePath("pictures/"+Language.LANG.toLowerCase()+"/buttons/myTS_norm.gif")),
          new ImageIcon(FileIO.getFilePath("pictures/"+Language.LANG.toLowerCase()+"/buttons/myTS_over.gif")),
          new ImageIcon(FileIO.getFilePath("pictures/"+Language.LANG.toLowerCase()+"/buttons/myTS_over.gif")));
        jWieFlowPanel1 = new JWieFlowPanel();
        btnAddToLib = new JWieButton();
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
            public void actionPerformed(ActionEvent evt) {
                mnuRenameUserRailActionPerformed(evt);
            }
        });

        mnuUserList.add(mnuRenameUserRail);

        // With a null layout every child is placed by setBounds in pixel coordinates, so moving
        // one control means adjusting its neighbours' bounds by hand.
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

        jPanel1.setLayout(null);

        jPanel1.setOpaque(false);
        TS35.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TS35ActionPerformed(evt);
            }
        });

        jPanel1.add(TS35);
        TS35.setBounds(50, 0, 200, 120);

        TS32.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TS32ActionPerformed(evt);
            }
        });

        jPanel1.add(TS32);
        TS32.setBounds(260, 0, 200, 120);

        TSUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TSUserActionPerformed(evt);
            }
        });

        jPanel1.add(TSUser);
        TSUser.setBounds(470, 0, 200, 120);

        add(jPanel1);
        jPanel1.setBounds(70, 60, 699, 120);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnAddToLib.setText("AddToLibrary");
        btnAddToLib.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddToLibActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnAddToLib);

        btnSelect.setText("SelectRail");
        btnSelect.addActionListener(new ActionListener() {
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
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener() {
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
        // Single selection keeps getSelectedValue meaningful for every handler that parses or
        // looks up the chosen entry.
        lstTyp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstTyp.setCellRenderer(new RailListCellRenderer());
        lstTyp.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstTypValueChanged(evt);
            }
        });

        // Both press and release are watched because the platform decides on which of the two
        // isPopupTrigger reports true.
        lstTyp.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                lstTypMousePressed(evt);
            }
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
            public void actionPerformed(ActionEvent evt) {
                cmbMaterialActionPerformed(evt);
            }
        });

        add(cmbMaterial);
        cmbMaterial.setBounds(360, 185, 100, 24);

        jWieLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel3.setText("Perforation");
        add(jWieLabel3);
        jWieLabel3.setBounds(470, 185, 70, 24);

        cmbPerf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbPerfActionPerformed(evt);
            }
        });

        add(cmbPerf);
        cmbPerf.setBounds(550, 185, 90, 24);

        jWieLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel4.setText("Laenge");
        add(jWieLabel4);
        jWieLabel4.setBounds(360, 260, 120, 24);

        txtLength.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtLengthActionPerformed(evt);
            }
        });

        // All three numeric fields share one caret handler, which can enable the select button but
        // never disables it.
        txtLength.addCaretListener(new CaretListener() {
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
            public void actionPerformed(ActionEvent evt) {
                txtLeftActionPerformed(evt);
            }
        });

        txtLeft.addCaretListener(new CaretListener() {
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
            public void actionPerformed(ActionEvent evt) {
                txtRightActionPerformed(evt);
            }
        });

        txtRight.addCaretListener(new CaretListener() {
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

        rbAutomatic.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bgRailLength.add(rbAutomatic);
        rbAutomatic.setText("Automatic");
        rbAutomatic.setMargin(new Insets(0, 0, 0, 0));
        rbAutomatic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbAutomaticActionPerformed(evt);
            }
        });

        add(rbAutomatic);
        rbAutomatic.setBounds(490, 260, 100, 18);

        rbManual.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bgRailLength.add(rbManual);
        // Manual length is the initial mode, which matches txtLength starting out enabled.
        rbManual.setSelected(true);
        rbManual.setText("Manual");
        rbManual.setMargin(new Insets(0, 0, 0, 0));
        rbManual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbManualActionPerformed(evt);
            }
        });

        add(rbManual);
        rbManual.setBounds(490, 280, 80, 18);

    }

    /**
     * In automatic mode setSchiene and setFavSchiene derive the length from the mounted objects,
     * so the typed length is locked.
     */
    private void rbAutomaticActionPerformed(ActionEvent evt) {
        txtLength.setEnabled(false);
    }

    private void rbManualActionPerformed(ActionEvent evt) {
        txtLength.setEnabled(true);
    }

    /**
     * Release-side half of the popup check: the rename menu is shown only in favourite mode and
     * with an entry selected.
     */
    private void lstTypMouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger() && this.TSUser.isSelected() && lstTyp.getSelectedValue() != null) {
            mnuUserList.show(evt.getComponent(),
                             evt.getX(), evt.getY());
        }
    }

    /**
     * Renames a favourite by taking the rail out under its old name and adding it back under the
     * new one. The rail is fetched before removal because the library is looked up by name. A null
     * retName leaves everything unchanged; otherwise showUserLib reloads the list.
     */
    private void mnuRenameUserRailActionPerformed(ActionEvent evt) {
        AddRailToLibDlg dlg = new AddRailToLibDlg(WndManager.getMainInstance(), lstTyp.getSelectedValue().toString());
        if(dlg.retName!=null) {
            System.out.println("renaming to"+dlg.retName);
            Tragschiene trag = MainGUI.userLib.getRail(lstTyp.getSelectedValue().toString());
            MainGUI.userLib.removeFavoriteRail(lstTyp.getSelectedValue().toString());
            trag.setName(dlg.retName);
            MainGUI.userLib.addFavoriteRail(trag);
            showUserLib();
            }
    }

    /**
     * On the popup trigger it shows the rename menu in favourite mode. Otherwise a double click
     * acts like the select button, but only while that button is enabled.
     */
    private void lstTypMousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            if (this.TSUser.isSelected() && lstTyp.getSelectedValue() != null) {
                mnuUserList.show(evt.getComponent(),
                                 evt.getX(), evt.getY());
            }
        } else {
            if (evt.getClickCount() == 2) {
                if (btnSelect.isEnabled()) {
                    btnSelect.doClick();
                }
            }
        }
    }

    /**
     * One button with two jobs, decided by SelectedForm. In favourite mode it deletes the selected
     * entry and reloads the list. Otherwise it stores the result of copy() of the current project
     * rail in the library under a name from AddRailToLibDlg. The library stays untouched if no
     * name comes back.
     */
    private void btnAddToLibActionPerformed(ActionEvent evt) {
        if (SelectedForm.equals("User")) {
            MainGUI.userLib.removeFavoriteRail( (String)lstTyp.getSelectedValue());
            showUserLib();
        } else {
            Tragschiene trag = WndManager.getCurrentProjekt().getCurrentTragschiene().copy();
            AddRailToLibDlg dlg = new AddRailToLibDlg(WndManager.getMainInstance(), trag.getName());
            if(dlg.retName!=null) {
                trag.setName(dlg.retName);
                MainGUI.userLib.addFavoriteRail(trag);
                }
        }
    }

    /**
     * Switches the list to the favourite library; the filter combos keep their state and play no
     * part in that list.
     */
    private void TSUserActionPerformed(ActionEvent evt)
    {
        TS35.setSelected(false);
        TS32.setSelected(false);
        TSUser.setSelected(true);
        SelectedForm = "User";
        showUserLib();
    }

    /**
     * Runs on every caret move in the length or offset fields. It enables the select button once
     * the project rail already has an article number and a list entry is chosen.
     */
    private void numValuesCaretUpdate(CaretEvent evt)
    {
        if (!WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr().equals(""))
        {
            if (lstTyp.getSelectedIndex() != -1)
            {
                btnSelect.setEnabled(true);
            }
        }
    }

    /**
     * Replaces this panel with section 0 of the wizard.
     */
    private void btnBackActionPerformed(ActionEvent evt)
    {
        WndManager.getCurrentProjektGUI().showSection(0, new EplanVerwaltungGUI());
    }

    /**
     * Applies the alignment to the project rail at once, but only when that rail already has an
     * article number. It then repaints the rail view so the change shows.
     */
    private void cmbAlignActionPerformed(ActionEvent evt)
    {
        if (!WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr().equals(""))
        {
           if (cmbAlign.getSelectedIndex() == 0)
           {
               WndManager.getCurrentProjekt().getCurrentTragschiene().setAlignment(Tragschiene.ALIGN_LEFT);
           }
           if (cmbAlign.getSelectedIndex() == 1)
           {
               WndManager.getCurrentProjekt().getCurrentTragschiene().setAlignment(Tragschiene.ALIGN_CENTER);
           }
           if (cmbAlign.getSelectedIndex() == 2)
           {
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
     * Enter in the length field validates the text and re-applies the list selection to the
     * current rail only. The empty order number means the 1000 mm cap in getLaenge never applies
     * to this first check; setSchiene checks again with the real order number.
     */
    private void txtLengthActionPerformed(ActionEvent evt)
    {
        if (getLaenge("") != 0)
        {
            setSchiene();
        }
    }

    /**
     * Rebuilds the filter with the new perforation choice, then narrows the height combo, the
     * material combo and the list to it. fillCombo leaves unchanged any combo that already shows a
     * real value.
     */
    private void cmbPerfActionPerformed(ActionEvent evt)
    {
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Selects the G-rail form. SelectedForm is set before setFilter so the new filter includes the
     * form condition; the combos and the list are then refilled.
     */
    private void TS32ActionPerformed(ActionEvent evt)
    {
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
     * Same steps as TS32ActionPerformed, with the top-hat rail form.
     */
    private void TS35ActionPerformed(ActionEvent evt)
    {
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
     * Refills its own combo too, which only has an effect once the user has gone back to the
     * no-choice entry, because fillCombo skips any combo showing a real value. Material is not
     * refilled here.
     */
    private void cmbHeightActionPerformed(ActionEvent evt)
    {
        setFilter();
        fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Like the height handler, but it refills material and perforation while height stays as it
     * is.
     */
    private void cmbMaterialActionPerformed(ActionEvent evt)
    {
        setFilter();
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
        fillList(filter);
    }

    /**
     * Ignores events while the selection is still moving, and ignores empty selections. In
     * favourite mode it loads the stored rail's values into the fields. Otherwise it only fills
     * blank fields with defaults and forces manual length.
     */
    private void lstTypValueChanged(ListSelectionEvent evt)
    {
        if (evt.getValueIsAdjusting() == true)
        {
            return;
        }

        // The cast relies on every list item being a String.
        String selectedValue = (String) ( (JList) evt.getSource()).getSelectedValue();

        if (selectedValue == null)
        {
            return;
        }

        btnSelect.setEnabled(true);

        if (SelectedForm.equals("User")) {
            // User-Tab:
            Tragschiene trag = MainGUI.userLib.getRail(selectedValue);
            if(trag!=null) {
                // Length is rounded up to whole millimetres, e.g. a stored 1999.2 shows as 2000.
                txtLength.setText(new Integer((int) Math.ceil(trag.getLaenge())).toString());
                txtLeft.setText(new Integer(trag.getAufreih()).toString());
                txtRight.setText(new Integer(trag.getUeberstand()).toString());
               if (trag.getAlignment() == Tragschiene.ALIGN_LEFT) {
                   cmbAlign.setSelectedIndex(0);
              }
               if (trag.getAlignment() == Tragschiene.ALIGN_CENTER) {
                   cmbAlign.setSelectedIndex(1);
              }
               if (trag.getAlignment() == Tragschiene.ALIGN_RIGHT) {
                   cmbAlign.setSelectedIndex(2);
              }
              if (trag.getAutoRailLength())
              {
                  rbAutomatic.getModel().setSelected(true);
              }
              else
              {
                  rbManual.getModel().setSelected(true);
                  txtLength.setEnabled(true);
              }

              // Reached only for a favourite found in the library, so a later delete targets an
              // existing entry.
              btnAddToLib.setEnabled(true);
           }
           return;
        }

        // Standard-Tab
        StringTokenizer st = new StringTokenizer(selectedValue, "()");

        // Labels have the form "type (order number)", and splitting on both parentheses yields
        // "type " and "order number", e.g. "ABC 1 (12)" gives "ABC 1 " and "12".
        String typ = null;
        String bestellnr = null;

        if (st.hasMoreTokens())
        {
            typ = (String) st.nextToken();
        }

        if (st.hasMoreTokens())
        {
            bestellnr = (String) st.nextToken();
        }

        if (typ != null)
        {
            // Drops the space left before the opening parenthesis, turning "ABC 1 " into "ABC 1".
            typ = typ.substring(0, typ.length() - 1);
        }

        if (typ != null)
        {
            // Defaults only replace blank fields, so values already typed or loaded by readData
            // survive a new list selection.
            if (txtLeft.getText().equals(""))
            {
                txtLeft.setText("20");
            }

            if (txtRight.getText().equals(""))
            {
                txtRight.setText("20");
            }

            if (txtLength.getText().equals(""))
            {
                txtLength.setText("2000");
            }

            rbManual.getModel().setSelected(true);
            txtLength.setEnabled(true);
        }
    }

    /**
     * Replaces this panel with section 2, the end clamp step.
     */
    private void btnNextActionPerformed(ActionEvent evt)
    {
        WndManager.getCurrentProjektGUI().showSection(2, new EplanEndklammerGUI());
    }

    /**
     * Applies the choice to every rail of the project. Each rail is made current in turn because
     * setSchiene and setFavSchiene work on the current rail. Afterwards the originally current
     * rail is selected again by name, and its order number is passed to assignEplanRail.
     */
    private void btnSelectActionPerformed(ActionEvent evt)
    {
        // Auswahl auf alle Schienen des Projekts anwenden
        Enumeration schienen = WndManager.getCurrentProjekt().getRailsEnumeration();
        // Name saved before the loop changes which rail is current.
        String mySName = WndManager.getCurrentProjekt().getCurrentTragschiene().getName();
        while(schienen.hasMoreElements()) {
           Tragschiene akt = (Tragschiene)schienen.nextElement();
           WndManager.getCurrentProjekt().selectSchiene(akt.getName());
           if (SelectedForm.equals("User")) {
               setFavSchiene();
           } else {
               setSchiene();
           }
        }
        WndManager.getCurrentProjekt().selectSchiene(mySName);
        WndManager.getCurrentProjekt().assignEplanRail(WndManager.getCurrentProjekt().getCurrentTragschiene().getBestellnummer());
    } // void btnSelectActionPerformed

    /**
     * Copies the selected database rail into the current project rail. Every early return happens
     * before the cart or the rail is touched: no list entry, failed lookup, bad length, too-short
     * rail or an incompatible clamp.
     */
    private void setSchiene()
    {
        int formSel = 0;
        boolean gelocht = false;
        int vpe = 0;
        float loch_abstand = 0.0f;
        float loch_laenge = 0.0f;
        float loch_durchmesser = 0.0f;
        float top_indent = 0.0f;
        float bottom_indent = 0.0f;
        double laenge = 0.0f;
        int auf_reih = 20;
        int ueberstand = 20;

        // The displayed label may be translated, so it is mapped back first; the parsed order
        // number is then used for the database lookups.
        String selectedValue = Language.getUntranslatedField((String) lstTyp.getSelectedValue());

        if (selectedValue == null)
        {
            return;
        }

        StringTokenizer st = new StringTokenizer(selectedValue, "()");

        String typ = null;
        String bestellnr = null;
        String form = null;

        if (st.hasMoreTokens())
        {
            typ = (String) st.nextToken();
        }

        if (st.hasMoreTokens())
        {
            bestellnr = (String) st.nextToken();
        }

        if (typ != null)
        {
            typ = typ.substring(0, typ.length() - 1);
        }

        if (typ != null)
        {
            try
            {
                // Fetches the rail row by order number; only the first matching record is used.
                WhereCondition where = new WhereCondition();
                where.addCondition("bestellnummer", bestellnr);

                JayTable table = MainGUI.WieDB.select(null, "Tragschiene", where);

                if (table == null)
                {
                    return;
                }

                JayRecord ret = null;
                ret = table.getNextRecord();

                if (ret == null)
                {
                    return;
                }

                // Any row whose form is neither "TS 15" nor "TS 32" is counted as 35.
                form = ret.getColumn("form").toString();

                if (form.equals("TS 15"))
                {
                    formSel = 15;
                }
                else if (form.equals("TS 32"))
                {
                    formSel = 32;
                }
                else
                {
                    formSel = 35;
                }

                gelocht = false;

                if (ret.getColumn("langlochung").toString().equals("ja"))
                {
                    gelocht = true;
                }

                // These casts assume the columns come back as Integer and Float. Any other type,
                // or a null column, throws; the catch prints the trace and returns, leaving the
                // rail unchanged.
                vpe = ( (Integer) ret.getColumn("vpe")).intValue();
                loch_abstand = ( (Float) ret.getColumn("loch_abstand")).floatValue();
                loch_laenge = ( (Float) ret.getColumn("loch_laenge")).floatValue();
                loch_durchmesser = ( (Float) ret.getColumn("loch_durchmesser")).floatValue();
                top_indent = ( (Float) ret.getColumn("top_indent")).floatValue();
                bottom_indent = ( (Float) ret.getColumn("bottom_indent")).floatValue();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            // May show a dialog and return 0 when the typed length exceeds the cap for this order
            // number or is not a whole number.
            laenge = getLaenge(bestellnr);

            try
            {
                // Unparsable offsets fall back to 20 mm each, and both are reset together even if
                // only one of them was bad.
                auf_reih = Integer.parseInt(txtLeft.getText());
                ueberstand = Integer.parseInt(txtRight.getText());
            }
            catch (Exception e)
            {
                auf_reih = 20;
                ueberstand = 20;
            }

            boolean automaticRailLength = rbAutomatic.getModel().isSelected();

            // A zero length stops the change only in manual mode, since automatic mode computes
            // its own value.
            if (laenge == 0.0f && !automaticRailLength)
            {
                return;
            }

            Tragschiene trag = WndManager.getCurrentProjekt().getCurrentTragschiene();

            if (automaticRailLength)
            {
                // The length covers the mounted objects plus both offsets, e.g. objects 300 mm
                // wide with offsets of 20 and 20 give 340 mm.
                laenge = trag.getObjektGesamtBreiteMM() + ueberstand + auf_reih;
            }
            else
            {
                // The room left after both offsets must hold the objects. E.g. length 2000 with
                // offsets 20 and 20 leaves 1960, so objects 1970 mm wide fail and the field is set
                // to 1970 + 20 + 20 + 2 = 2012.
                if (trag.getObjektGesamtBreiteMM() > (laenge - ueberstand - auf_reih))
                {
                    new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneLengthError"));
                    txtLength.setText(String.valueOf( (int)(trag.getObjektGesamtBreiteMM() + auf_reih + ueberstand + 2.0f)));
                    return;
                }

                // Reads the same field again through getLaenge to obtain the validated manual
                // length.
                laenge = getLaenge(bestellnr);
            }

            // Collects, without duplicates, every end clamp and terminal article number that the
            // two link tables allow for this rail order number.
            Vector dependsEK = new Vector();
            //find allowed EndKlammers
            try
            {
                   // Prüfen ob gewählte Endklammer/Klemme erlaubt ist
                   WhereCondition where = new WhereCondition();
                   where.addCondition("tragschiene", bestellnr);

                   JayTable table = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", where);

                   JayRecord o = null;
                   JayRecord o1 = null;

                   // Schleife durch Tragschiene x Endklammer
                   while ( (o = table.getNextRecord()) != null)
                   {
                       String artNr = o.getColumn("endklammer").toString();

                       if (!dependsEK.contains(artNr))
                       {
                           dependsEK.add(artNr);
                       }
                   }

                   // Schleife durch Zubehoer x Klemme
                   where = new WhereCondition();
                   where.addCondition("zubehoer", bestellnr);

                   table = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);

                   while ( (o1 = table.getNextRecord()) != null)
                   {
                       String artNr = o1.getColumn("klemme").toString();

                       if (!dependsEK.contains(artNr))
                       {
                           dependsEK.add(artNr);
                       }
                   }
           }
           catch (Exception e)
           {
               // On failure the set keeps only the rows read so far, and the check below then
               // treats any clamp outside it as not allowed.
               e.printStackTrace();
           }

            //check remove EndKlammers
            Vector vObjects = trag.getObjects();

            // Every object of type 0 must be in the allowed set. The first one outside it shows a
            // message and stops before any change is made.
            for (int i = 0; i < vObjects.size(); i++)
            {
                SchienenObjekt acto = (SchienenObjekt) vObjects.elementAt(i);

                if (acto.getObjectType() == 0)
                {
                    if (!dependsEK.contains(acto.getWieplanArtikelNr()))
                    {
                        new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneError"));
                        return;
                    }
                }
            }

            // Cart swap: the previous rail article is removed and the new one is added once with
            // its packing unit.
            String oldArtNr = trag.getWieplanArtikelNr();
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(oldArtNr);
            WndManager.getCurrentProjekt().getCurrentWarenkorb().addArtikel(bestellnr, typ, "TragSchiene",1,vpe);

            trag.setArtikelNr(bestellnr);
            trag.setTyp(typ);
            trag.setForm(form);
            // Both length setters receive the same value; readData later reads it back through
            // getLaenge_.
            trag.setLaenge(laenge);
            trag.setLaenge_(laenge);
            trag.setAufreih(auf_reih);
            trag.setUeberstand(ueberstand);
            trag.setVpe(vpe);
            trag.setGelocht(gelocht);
            trag.setLochAbstand(loch_abstand);
            trag.setLochLaenge(loch_laenge);
            trag.setLochDurchmesser(loch_durchmesser);
            trag.setTopIndent(top_indent);
            trag.setBottomIndent(bottom_indent);
            trag.setAutoRailLength(automaticRailLength);
            // The left hole offset is reset to 0 for a database rail, whereas setFavSchiene copies
            // the favourite's stored value.
            trag.setHoleDiffLeft(0);

            if (cmbAlign.getSelectedIndex() == 0) {
                trag.setAlignment(Tragschiene.ALIGN_LEFT);
            }
            if (cmbAlign.getSelectedIndex() == 1) {
               trag.setAlignment(Tragschiene.ALIGN_CENTER);
           }
           if (cmbAlign.getSelectedIndex() == 2) {
               trag.setAlignment(Tragschiene.ALIGN_RIGHT);
           }

           // Regenerates the items possible for the new order number and redraws the rail view.
           // The list is repainted so the renderer's bold marker moves to the new article.
           WndManager.getCurrentProjektGUI().genPossibleSchieneItems(bestellnr);
           WndManager.getCurrentProjektGUI().updateSchieneView();
           lstTyp.repaint();
       }
    }

    /**
     * Copies the selected favourite into the current project rail. Article data, form, packing
     * unit, hole geometry, auto-length flag and hole offset come from the favourite. Length,
     * offsets and alignment come from this panel's fields.
     */
    private void setFavSchiene() {
       String selectedValue = (String) lstTyp.getSelectedValue();
       Tragschiene trag = MainGUI.userLib.getRail(selectedValue);
       if (trag == null)
       {
           return;
       }
       // The length cap follows the favourite's article number.
       double laenge = getLaenge(trag.getWieplanArtikelNr());

       int auf_reih;
       int ueberstand;
       try
       {
           auf_reih   = Integer.parseInt(txtLeft.getText());
           ueberstand = Integer.parseInt(txtRight.getText());
       }
       catch (Exception e)
       {
           auf_reih   = 20;
           ueberstand = 20;
       }

       boolean automaticRailLength = rbAutomatic.getModel().isSelected();

       if (laenge == 0.0f && !automaticRailLength)
       {
           return;
       }

       Tragschiene mytrag= WndManager.getCurrentProjekt().getCurrentTragschiene();

       if (automaticRailLength)
       {
           // Same rule as in setSchiene: object width plus the right and left offsets.
           laenge = mytrag.getObjektGesamtBreiteMM() + ueberstand + auf_reih;
       }
       else
       {
           if (mytrag.getObjektGesamtBreiteMM() > (laenge - ueberstand - auf_reih))
           {
               new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneLengthError"));
               txtLength.setText(String.valueOf((int)(mytrag.getObjektGesamtBreiteMM() + auf_reih + ueberstand + 2.0f)));
               return;
           }
           laenge = getLaenge(trag.getWieplanArtikelNr());
       }

            // Compatibility is checked against the favourite's article number, so the clamps
            // already mounted must suit the incoming rail.
            Vector dependsEK = new Vector();
            //find allowed EndKlammers
            try
            {
                   // Prüfen ob gewählte Endklammer/Klemme erlaubt ist
                   WhereCondition where = new WhereCondition();
                   where.addCondition("tragschiene", trag.getWieplanArtikelNr());

                   JayTable table = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", where);

                   JayRecord o = null;
                   JayRecord o1 = null;

                   // Schleife durch Tragschiene x Endklammer
                   while ( (o = table.getNextRecord()) != null)
                   {
                       String bestellnr = o.getColumn("endklammer").toString();

                       if (!dependsEK.contains(bestellnr))
                       {
                           dependsEK.add(bestellnr);
                       }
                   }

                   // Schleife durch Zubehoer x Klemme
                   where = new WhereCondition();
                   where.addCondition("zubehoer", trag.getWieplanArtikelNr());

                   table = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);

                   while ( (o1 = table.getNextRecord()) != null)
                   {
                       String bestellnr = o1.getColumn("klemme").toString();

                       if (!dependsEK.contains(bestellnr))
                       {
                           dependsEK.add(bestellnr);
                       }
                   }
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }

            //check remove EndKlammers
            Vector vObjects = mytrag.getObjects();

            for (int i = 0; i < vObjects.size(); i++)
            {
                SchienenObjekt acto = (SchienenObjekt) vObjects.elementAt(i);

                if (acto.getObjectType() == 0)
                {
                    if (!dependsEK.contains(acto.getWieplanArtikelNr()))
                    {
                        new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneError"));
                        return;
                    }
                }
            }

           // Cart swap as in setSchiene, with type and packing unit taken from the favourite.
           String oldArtNr = mytrag.getWieplanArtikelNr();
           WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(oldArtNr);
           WndManager.getCurrentProjekt().getCurrentWarenkorb()
           .addArtikel(trag.getWieplanArtikelNr(), trag.getTyp(), "TragSchiene",
                       1, trag.getVpe());

           mytrag.setWieplanArtikelNr(trag.getWieplanArtikelNr());
           mytrag.setKundenArtikelNr(trag.getKundenArtikelNr());
           mytrag.setTyp(trag.getTyp());
           mytrag.setForm(trag.getForm());
           mytrag.setLaenge(laenge);
           mytrag.setLaenge_(laenge);
           mytrag.setAufreih(auf_reih);
           mytrag.setUeberstand(ueberstand);
           mytrag.setVpe(trag.getVpe());
           mytrag.setGelocht(trag.isGelocht());
           mytrag.setLochung(trag.getLochung());
           mytrag.setLochAbstand(trag.getLochAbstand());
           mytrag.setLochLaenge(trag.getLochLaenge());
           mytrag.setLochDurchmesser(trag.getLochDurchmesser());
           mytrag.setTopIndent(trag.getTopIndent());
           mytrag.setBottomIndent(trag.getBottomIndent());
           mytrag.setAutoRailLength(trag.getAutoRailLength());
           mytrag.setHoleDiffLeft(trag.getHoleDiffLeft());

           // Writes the alignment into the project rail mytrag, like the other copied fields.
           if (cmbAlign.getSelectedIndex() == 0) {
               mytrag.setAlignment(Tragschiene.ALIGN_LEFT);
           }
           if (cmbAlign.getSelectedIndex() == 1) {
               mytrag.setAlignment(Tragschiene.ALIGN_CENTER);
           }
           if (cmbAlign.getSelectedIndex() == 2) {
               mytrag.setAlignment(Tragschiene.ALIGN_RIGHT);
           }

           WndManager.getCurrentProjektGUI().genPossibleSchieneItems(mytrag.getWieplanArtikelNr());
           WndManager.getCurrentProjektGUI().updateSchieneView();
           lstTyp.repaint();
       }

    /**
     * Resets filters and fields to their start values. setSelectedIndex fires a combo's action
     * handler when the selection changes, so each reset reruns that combo's filter and refill.
     */
    private void clearAll()
    {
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
     * Fills the three filter combos and the list without a filter. The alignment combo's first
     * listener is detached while its items are added: adding the first item selects it and would
     * otherwise run cmbAlignActionPerformed during construction.
     */
    private void initData()
    {
        fillCombo(cmbHeight, "hoehe", "Tragschiene", null);
        fillCombo(cmbMaterial, "werkstoff", "Tragschiene", null);
        fillCombo(cmbPerf, "langlochung", "Tragschiene", null);
        ActionListener[] listeners = cmbAlign.getActionListeners();
        cmbAlign.removeActionListener(listeners[0]);
        cmbAlign.addItem(Language.getTextItem("LeftAlign"));
        cmbAlign.addItem(Language.getTextItem("CenterAlign"));
        cmbAlign.addItem(Language.getTextItem("RightAlign"));
        cmbAlign.addActionListener(listeners[0]);
        fillList(null);
    }

    /**
     * Builds a fresh condition from the form mode and from each combo that is not on the no-choice
     * entry; favourite mode and the empty mode add no form condition. Material and perforation are
     * shown translated, so they are mapped back to database values, while height is passed as the
     * item object.
     */
    private void setFilter()
    {
        filter = new WhereCondition();

        if (SelectedForm.equals("TS35"))
        {
            filter.addCondition("typ_form", "Hutschiene");
        }
        else if (SelectedForm.equals("TS32"))
        {
            filter.addCondition("typ_form", "G-Schiene");
        }

        // Assumes each combo has a selected item, which holds once initData has filled them.
        if (!cmbHeight.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl")))
        {
            filter.addCondition("hoehe", cmbHeight.getSelectedItem());
        }

        if (!cmbMaterial.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl")))
        {
            filter.addCondition("werkstoff", Language.getUntranslatedField((String) cmbMaterial.getSelectedItem()));
        }

        if (!cmbPerf.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl")))
        {
            filter.addCondition("langlochung", Language.getUntranslatedField((String) cmbPerf.getSelectedItem()));
        }
    }

    /**
     * Lists each database rail matching the condition as "type (order number)" and selects the
     * entry of the current project rail, or the first entry if none matches. That selection fires
     * lstTypValueChanged.
     */
    private void fillList(WhereCondition where)
    {
        try
        {
            String selLabel = null;
            JayTable table = MainGUI.WieDB.select(null, "Tragschiene", where);
            Vector vec = new Vector();

            JayRecord test = null;

            while ( (test = table.getNextRecord()) != null)
            {
                String label = test.getColumn("typ").toString();
                String artno = test.getColumn("bestellnummer").toString();
                label += (" (" + artno + ")");
                // The label is remembered untranslated for the later setSelectedValue.
                if (artno.equals(
                    WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr()))
                {
                    selLabel = label;
                }

                if (!vec.contains(label))
                {
                    vec.addElement(Language.getTranslatedField(label));
                }
            }

            // setListData replaces the whole model and drops the old selection.
            lstTyp.setListData(vec);
            if (selLabel != null) {
                lstTyp.setSelectedValue(selLabel, true);
            } else if (vec.size() > 0) {
                lstTyp.setSelectedIndex(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refills a combo with the distinct values of one column, but only while it shows the
     * no-choice entry or nothing. A combo showing a real value keeps its items, so a refill never
     * discards the user's choice.
     */
    public void fillCombo(JComboBox combo, String field, String table,
                                 WhereCondition where)
    {
        try
        {
            Object item = combo.getSelectedItem();

            if (item == null)
            {
                // An empty combo is treated like one on the no-choice entry, which lets initData
                // fill it the first time.
                item = Language.getTextItem("KeineAuswahl");
            }

            if (item.equals(Language.getTextItem("KeineAuswahl")))
            {
                Vector vec = new Vector();
                JayTable table1 = MainGUI.WieDB.select(field, table, where);

                JayRecord test = null;

                while ( (test = table1.getNextRecord()) != null)
                {
                    Object value = test.getColumn(field);

                    // Integer and float zero print as "0" and "0.0", so both forms are skipped.
                    if ( (!vec.contains(value)) && (!value.toString().equals("0"))		// Nullwerte ausblenden
                        && (!value.toString().equals("0.0")))
                    {
                        vec.addElement(value);
                    }
                }

                // Only the first action listener is detached, the handler added in initComponents.
                // Without this, removeAllItems and the first addItem change the selection and
                // would call back into the combo handler, which calls fillCombo again.
                ActionListener[] listeners = combo.getActionListeners();
                combo.removeActionListener(listeners[0]);
                combo.removeAllItems();
                // The no-choice entry always sits at index 0, which resetCombo and setFilter rely
                // on.
                combo.addItem(Language.getTextItem("KeineAuswahl"));

                for (int i = 0; i < vec.size(); i++)
                {
                    // Material and perforation values are displayed translated; setFilter maps
                    // them back with getUntranslatedField.
                    if ( (!field.equals("werkstoff")) && (!field.equals("langlochung")))
                    {
                        combo.addItem( (vec.elementAt(i)));
                    }
                    else
                    {
                        combo.addItem(Language.getTranslatedField( (String) vec.elementAt(i)));
                    }
                }

                combo.addActionListener(listeners[0]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the no-choice entry that fillCombo puts first.
     */
    public void resetCombo(JComboBox combo)
    {
        combo.setSelectedIndex(0);
    }

    /**
     * If the current project rail has an article number, copies its values into the fields.
     * Otherwise selects the first list entry and sets the defaults of 20, 20 and 2000 mm.
     */
    private void readData()
    {
        String wieplanArtikelNr = WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr();

        if (!wieplanArtikelNr.equals(""))
        {
            String typ = WndManager.getCurrentProjekt().getCurrentTragschiene().getTyp();
            int aufreih = WndManager.getCurrentProjekt().getCurrentTragschiene().getAufreih();
            int ueberstand = WndManager.getCurrentProjekt().getCurrentTragschiene().getUeberstand();
            double laenge = WndManager.getCurrentProjekt().getCurrentTragschiene().getLaenge_();
            int align = WndManager.getCurrentProjekt().getCurrentTragschiene().getAlignment();
            // Fields are set before the list selection below. That selection fires
            // lstTypValueChanged, which only fills blank fields and so keeps these values.
            txtLength.setText(String.valueOf((int) Math.ceil(laenge)));
            txtLeft.setText(String.valueOf(aufreih));
            txtRight.setText(String.valueOf(ueberstand));
            // The false argument means the list does not scroll to the entry.
            lstTyp.setSelectedValue(typ + " (" + wieplanArtikelNr + ")", false);

            // Stored alignment 2 selects combo index 1 and 3 selects index 2; any other value
            // falls back to index 0.
            switch (align)
            {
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

            // The auto flag decides both which radio button is set and whether the length field
            // accepts input.
            if (WndManager.getCurrentProjekt().getCurrentTragschiene().getAutoRailLength()){
                txtLength.setEnabled(false);
            rbAutomatic.getModel().setSelected(true);
            }else{
                txtLength.setEnabled(true);
            rbManual.getModel().setSelected(true);
            }
        }
        else
        {
            lstTyp.setSelectedIndex(0);
            rbManual.getModel().setSelected(true);
            txtLength.setEnabled(true);
            txtLeft.setText("20");
            txtRight.setText("20");
            txtLength.setText("2000");
        }
    }

    /**
     * Reads the length field against a cap. It returns the cap when the field is blank, and the
     * parsed value when it is valid. It returns 0 after a warning dialog and clearing the field
     * when the text is not a whole number or exceeds the cap. E.g. "2500" with cap 2000 gives a
     * dialog and 0, while "1500" gives 1500.
     */
    private int getLaenge(String Bestellnr)
    {
        int laenge = 2000;
        String value = txtLength.getText();

        // Only this order number is capped at 1000 mm; every other rail accepts up to 2000 mm. An
        // empty field returns the cap as default before any other check runs.
        if (Bestellnr.equals("98.090.0000.0"))
        {
            laenge = 1000;
        }

        if (value.equals(""))
        {
            return laenge;
        }

        try
        {
            if (Integer.parseInt(value) > laenge)
            {
                new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneWrongLength"));
                txtLength.setText("");
                return 0;
            }
        }
        catch (NumberFormatException e)
        {
            new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneWrongLength"));
            txtLength.setText("");
            return 0;
        }
        // This second parse cannot throw, since the same text already parsed in the try above.
        return Integer.parseInt(value);
    }

    /**
     * Shows the favourite library by name and selects the first entry if there is one. btnAddToLib
     * becomes a delete button, enabled only when there is something to delete.
     */
    private void showUserLib() {
        Vector favRails = MainGUI.userLib.listFavoriteRails();
        Vector showRails = new Vector();
        for(int i = 0; i< favRails.size(); i++) {
          showRails.add((((Tragschiene)favRails.elementAt(i)).getName()));
        }
        lstTyp.setListData(showRails);
        if (showRails.size() > 0) {
            lstTyp.setSelectedIndex(0);
        }
        btnAddToLib.setText("DelFromLib");
        if(showRails.size()>0) btnAddToLib.setEnabled(true);
        else                   btnAddToLib.setEnabled(false);
    }

    /**
     * Only restores the add label; the caller reloads the list afterwards.
     */
    private void showWieLib() {
        btnAddToLib.setText("AddToLibrary");
    }

    /**
     * Draws in bold the list entry whose text ends with "(article number)" of the current project
     * rail; all others are drawn plain.
     */
    class RailListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component ret = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);

            // The font is derived afresh on every call, so an entry that was bold on an earlier
            // paint goes back to plain.
            Font f = ret.getFont();
            Font newf;

            if (value.toString().endsWith("("+WndManager.getCurrentProjekt().getCurrentTragschiene().getWieplanArtikelNr()+")")) {
                newf = f.deriveFont(Font.BOLD);
            } else {
                newf = f.deriveFont(Font.PLAIN);
            }

            ret.setFont(newf);
            return ret;
        }
    }

    /**
     * Returns a fixed name instead of Component's default description.
     */
    public String toString() {
        return "EplanTragschieneGUI";
    }
} // public class EplanTragschieneGUI extends ImagePanel
