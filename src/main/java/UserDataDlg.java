/*
 * Modal dialog that edits the shared master data in MainGUI.stammDaten: customer number, company,
 * person name, address, phone, fax, email, web, a reference number and two countries. It also
 * keeps a file-backed table of people keyed by full name. The constructor builds the widgets and
 * fills both country combo boxes with localized country names in sorted order. It then loads the
 * people table from disk, optionally copies the current master data into the fields, and shows
 * itself. Save writes the fields back into MainGUI.stammDaten, adds the entered person to the
 * table, writes the table to disk and closes; Cancel or closing the window only closes. Localized
 * display names are turned back into country identifiers through backref.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDarkPanel;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Frame;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;

public class UserDataDlg extends JWieDialog {

    /**
     * Table of people keyed by "first last" name, each value a Hashtable of that person's fields.
     * It starts empty and is replaced by the file's content when readMitarbeiter succeeds.
     */
    Hashtable MitarbeiterData = new Hashtable();
    /**
     * Country identifiers. Each is prefixed with "countryName" to form its text key, and also goes
     * into the master data as Land/KLand. Their order here does not affect the display order,
     * because the localized names are sorted.
     */
    static String countrylist[] = { "Australia", "Austria", "Germany",
        "Spain", "Italy", "France", "GreatBritain", "Canada","Egypt", "Belgium", "Chile", "China",
            "Denmark", "Finland", "Greece", "Iran", "Iceland", "Israel", "Japan", "Colombia", "Korea", "Croatia", "Latvia", "Lithuania", "Luxembourg",
            "Malaysia", "Macedonia", "NewZealand" , "Netherlands", "Norway", "Poland","Portugal", "Romania", "Russia", "Sweden", "Singapore",
            "Slovakia", "Slovenia", "SouthAfrica", "Syria", "Taiwan", "Thailand", "CzechRepublic", "Turkey", "Ukraina" ,"Hungary", "Uruguay", "USA",
            "Estonia", "Swiss"};
    /**
     * Maps a localized display name to its country identifier. If two identifiers localize to the
     * same text, the later one overwrites the earlier one.
     */
    Hashtable backref = new Hashtable();
    /**
     * Localized names in sorted order; the index of each entry is its position in both combo
     * boxes.
     */
    Vector countriesLoc = new Vector();

    public UserDataDlg(Frame parent, boolean loadStammdaten) {
        super(parent, true);
        // Must run first, because the combo boxes filled below are created here.
        initComponents();
        String name;
        String textItem_Location;
        for (int i = 0; i < countrylist.length; i++) {
            name = countrylist[i];
            textItem_Location = Language.getTextItem("countryName" + name);
            backref.put(textItem_Location, name);
            countriesLoc.add(textItem_Location);
        }

        // Sorts by String natural order, which compares code points rather than using locale
        // collation. Names starting with accented letters therefore sort after all names starting
        // with plain ASCII letters.
        Collections.sort(countriesLoc);
        for (int i = 0; i < countrylist.length; i++) {
            // The combos start empty, so inserting at i for each i in turn appends the names in
            // sorted order; both combos get the same list.
            cmbCountry.insertItemAt(countriesLoc.elementAt(i), i);
            cmbUserCountry.insertItemAt(countriesLoc.elementAt(i), i);
        }
        // Inserting items does not select one, so index 0 is selected explicitly to give both
        // combos a defined value before any stored data is applied.
        cmbCountry.setSelectedIndex(0);
        cmbUserCountry.setSelectedIndex(0);
        // Loads the existing people first, so saving merges the new person into them instead of
        // writing a file holding only that entry.
        readMitarbeiter();
        if (loadStammdaten)
            readStammDaten();
        // The label follows the stored KLand, not the combo selection. When loadStammdaten is
        // false the combos show the first entry, but the label still reflects the stored value.
        if (MainGUI.stammDaten.getKLand().equals("USA") || MainGUI.stammDaten.getKLand().equals("Canada")) {
            labelOrt.setText("CityEnh");
        } else {
            labelOrt.setText("City");
        }
        // The dialog shows itself, so callers only construct it.
        this.setVisible(true);
    }

    /**
     * All containers use a null layout, so each component is placed only by its setBounds call;
     * one added without bounds would have zero size.
     */
    private void initComponents() {// GEN-BEGIN:initComponents

        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();
        btnSave.setArrowDirection(1);
        jWiePanel1 = new JWiePanel();

        cmbUserCountry = new JComboBox();
        jWieLabel12 = new JWieLabel();
        jWieLabel13 = new JWieLabel();
        txtCustomerNr = new javax.swing.JTextField();
        jWieLabel14 = new JWieLabel();
        txtFirma = new javax.swing.JTextField();
        jWieLabel15 = new JWieLabel();
        txtFirstName = new javax.swing.JTextField();
        jWieLabel16 = new JWieLabel();
        txtName = new javax.swing.JTextField();
        jWieLabel17 = new JWieLabel();
        txtStreet = new javax.swing.JTextField();
        labelOrt = new JWieLabel();
        txtPhone = new javax.swing.JTextField();
        jWieLabel19 = new JWieLabel();
        txtOrt = new javax.swing.JTextField();
        jWieLabel20 = new JWieLabel();
        txtFax = new javax.swing.JTextField();

        referenceNumberLabel = new JWieLabel();
        referenceNumberField = new javax.swing.JTextField();
        jWieLabel22 = new JWieLabel();
        txtInternet = new javax.swing.JTextField();
        jWieLabel23 = new JWieLabel();
        jWieFlowPanel2 = new JWieFlowPanel();
        txtPLZ = new javax.swing.JTextField();
        labelOrt2 = new JWieLabel();
        cmbCountry = new JComboBox();
        jWieLabel24 = new JWieLabel();
        txtEmail1 = new javax.swing.JTextField();
        jWieDarkPanel1 = new JWieDarkPanel();
        jWiePanel2 = new JWiePanel();
        jWiePanel2.setDrawBorder(true);
        jWieLabel1 = new JWieLabel();
        jWieLabel1.setHeadline(true);

        setTitle("UserDataDlgTitle");
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Coordinates of the panels added below are relative to the content pane; coordinates of
        // the fields are relative to jWiePanel1.
        getContentPane().setLayout(null);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(120, 530, 270, 30);

        // jWiePanel1 sits at (20, 80), so a field at y=30 inside it appears at y=110 in the
        // dialog.
        jWiePanel1.setDrawBorder(true);
        jWiePanel1.setLayout(null);
        cmbUserCountry.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbUserCountryActionPerformed(evt);
            }
        });

        jWiePanel1.add(cmbUserCountry);
        // The lower combo feeds KLand, the value the city label depends on; the top combo
        // (cmbCountry at y=30) feeds Land.
        cmbUserCountry.setBounds(10, 290, 340, 20);

        jWieLabel12.setText("UserDataDlgChooseCountry");
        jWiePanel1.add(jWieLabel12);
        jWieLabel12.setBounds(10, 10, 340, 20);

        jWieLabel13.setText("CustomerNumber");
        jWiePanel1.add(jWieLabel13);
        jWieLabel13.setBounds(10, 70, 340, 20);

        jWiePanel1.add(txtCustomerNr);
        txtCustomerNr.setBounds(10, 90, 340, 22);

        jWieLabel14.setText("Firma");
        jWiePanel1.add(jWieLabel14);
        jWieLabel14.setBounds(10, 110, 340, 20);

        jWiePanel1.add(txtFirma);
        txtFirma.setBounds(10, 130, 340, 22);

        jWieLabel15.setText("FirstName");
        jWiePanel1.add(jWieLabel15);
        jWieLabel15.setBounds(10, 150, 160, 20);

        jWiePanel1.add(txtFirstName);
        txtFirstName.setBounds(10, 170, 160, 22);

        jWieLabel16.setText("Name");
        jWiePanel1.add(jWieLabel16);
        jWieLabel16.setBounds(190, 150, 160, 20);

        jWiePanel1.add(txtName);
        txtName.setBounds(190, 170, 160, 22);

        jWieLabel17.setText("Street");
        jWiePanel1.add(jWieLabel17);
        jWieLabel17.setBounds(10, 190, 340, 20);

        jWiePanel1.add(txtStreet);
        txtStreet.setBounds(10, 210, 340, 22);

        labelOrt.setText("City");
        jWiePanel1.add(labelOrt);
        // The postcode (x=10, width 60) shares this row, so the city label and field start at
        // x=80.
        labelOrt.setBounds(80, 230, 270, 20);

        jWiePanel1.add(txtPhone);
        txtPhone.setBounds(10, 340, 160, 22);

        jWieLabel19.setText("Phone");
        jWiePanel1.add(jWieLabel19);
        jWieLabel19.setBounds(10, 320, 160, 20);

        jWiePanel1.add(txtOrt);
        txtOrt.setBounds(80, 250, 270, 22);

        jWieLabel20.setText("Fax");
        jWiePanel1.add(jWieLabel20);
        jWieLabel20.setBounds(190, 320, 160, 20);

        jWiePanel1.add(txtFax);
        txtFax.setBounds(190, 340, 160, 22);
        referenceNumberLabel.setText("UserDataDlgReferenceNumber");
        jWiePanel1.add(referenceNumberLabel);
        referenceNumberLabel.setBounds(10, 400, 160, 20);
        jWiePanel1.add(referenceNumberField);
        referenceNumberField.setBounds(10, 420, 160, 22);
        jWieLabel22.setText("Internet");
        jWiePanel1.add(jWieLabel22);
        jWieLabel22.setBounds(190, 360, 160, 20);
        jWiePanel1.add(txtInternet);
        txtInternet.setBounds(190, 380, 160, 22);
        jWieLabel23.setText("Country");
        jWiePanel1.add(jWieLabel23);
        jWieLabel23.setBounds(10, 270, 340, 17);
        jWieFlowPanel2.setTrenner(true);
        jWiePanel1.add(jWieFlowPanel2);
        // Separator between the country chooser at the top and the customer fields below it.
        jWieFlowPanel2.setBounds(10, 60, 340, 10);
        jWiePanel1.add(txtPLZ);
        txtPLZ.setBounds(10, 250, 60, 22);
        labelOrt2.setText("PLZ");
        jWiePanel1.add(labelOrt2);
        labelOrt2.setBounds(10, 230, 60, 20);
        jWiePanel1.add(cmbCountry);
        cmbCountry.setBounds(10, 30, 340, 20);
        jWieLabel24.setText("Email");
        jWiePanel1.add(jWieLabel24);
        jWieLabel24.setBounds(10, 360, 160, 20);
        jWiePanel1.add(txtEmail1);
        txtEmail1.setBounds(10, 380, 160, 22);
        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 80, 370, 450);
        jWieDarkPanel1.setDrawBorder(true);
        getContentPane().add(jWieDarkPanel1);
        jWieDarkPanel1.setBounds(20, 40, 25, 25);
        jWiePanel2.setLayout(null);
        jWieLabel1.setText("UserDataDlgHead");
        jWiePanel2.add(jWieLabel1);
        jWieLabel1.setBounds(8, 3, 310, 20);
        getContentPane().add(jWiePanel2);
        jWiePanel2.setBounds(45, 40, 345, 25);
        setSize(new java.awt.Dimension(415, 612));
        setLocationRelativeTo(null);
    }// GEN-END:initComponents

    /**
     * Runs on each selection change of the lower combo. Example: choosing the localized name of
     * "USA" maps back to "USA" and sets "CityEnh"; any other country sets "City".
     */
    private void cmbUserCountryActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmbUserCountryActionPerformed
        String landID = getLandID((String) (cmbUserCountry.getSelectedItem()));
        if (landID.equals("USA") || landID.equals("Canada")) {
            labelOrt.setText("CityEnh");
        }
        else {
            labelOrt.setText("City");
        }
}// GEN-LAST:event_cmbUserCountryActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSaveActionPerformed
        // The order matters: the shared master data is updated first, then the person is added,
        // then the whole table is written, and only then is the dialog closed.
        saveStammdaten();
        addMitarbeiter();
        // Overwrites the file with the complete in-memory table, including the entries read at
        // construction.
        FileIO.writeObject(MitarbeiterData, FileIO
                .getFilePath("../data/cousers.konf"));
        closeDialog(null);
}// GEN-LAST:event_btnSaveActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelActionPerformed

        closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_closeDialog

        setVisible(false);
        dispose();
    }

    /**
     * Builds a separate StammDaten without touching the shared one. Unlike saveStammdaten, it sets
     * no reference number and takes both Land and KLand from the top combo.
     */
    private StammDaten saveToStammdaten() {
        StammDaten stammDaten = new StammDaten();

        stammDaten.setKundenNummer(txtCustomerNr.getText());

        stammDaten.setFirma(txtFirma.getText());

        stammDaten.setVorname(txtFirstName.getText());
        stammDaten.setName(txtName.getText());

        stammDaten.setStrasse(txtStreet.getText());
        stammDaten.setOrt(txtOrt.getText());
        stammDaten.setPlz(txtPLZ.getText());

        stammDaten.setTelefon(txtPhone.getText());
        stammDaten.setTelefax(txtFax.getText());
        stammDaten.setEmail(txtEmail1.getText());
        stammDaten.setWeb(txtInternet.getText());
        // getLandID returns null when the selected text is not in backref.
        stammDaten.setLand(getLandID((String) (cmbCountry.getSelectedItem())));
        stammDaten.setKLand(getLandID((String) (cmbCountry.getSelectedItem())));
        return stammDaten;
    }

    /**
     * Writes straight into the shared MainGUI.stammDaten, so other holders of that object see the
     * new values at once.
     */
    private void saveStammdaten() {
        MainGUI.stammDaten.setKundenNummer(txtCustomerNr.getText());

        MainGUI.stammDaten.setFirma(txtFirma.getText());

        MainGUI.stammDaten.setVorname(txtFirstName.getText());
        MainGUI.stammDaten.setName(txtName.getText());

        MainGUI.stammDaten.setStrasse(txtStreet.getText());
        MainGUI.stammDaten.setOrt(txtOrt.getText());
        MainGUI.stammDaten.setPlz(txtPLZ.getText());

        MainGUI.stammDaten.setTelefon(txtPhone.getText());
        MainGUI.stammDaten.setTelefax(txtFax.getText());
        MainGUI.stammDaten.setEmail(txtEmail1.getText());
        MainGUI.stammDaten.setWeb(txtInternet.getText());
        MainGUI.stammDaten.setReferenceNumber(referenceNumberField.getText());
        // Land comes from the top combo and KLand from the lower combo, matching how
        // readStammDaten restores them.
        MainGUI.stammDaten.setLand(getLandID((String) (cmbCountry
                .getSelectedItem())));
        MainGUI.stammDaten.setKLand(getLandID((String) (cmbUserCountry
                .getSelectedItem())));

    }

    /**
     * Inverse of saveStammdaten. Each country is selected by its localized text. A non-editable
     * JComboBox ignores an item that is not in its list, so an unknown stored country leaves the
     * previous selection in place.
     */
    public void readStammDaten() {
        txtCustomerNr.setText(MainGUI.stammDaten.getKundenNummer());
        txtFirma.setText(MainGUI.stammDaten.getFirma());
        txtFirstName.setText(MainGUI.stammDaten.getVorname());
        txtName.setText(MainGUI.stammDaten.getName());
        txtStreet.setText(MainGUI.stammDaten.getStrasse());
        txtOrt.setText(MainGUI.stammDaten.getOrt());
        txtPLZ.setText(MainGUI.stammDaten.getPlz());
        txtPhone.setText(MainGUI.stammDaten.getTelefon());
        txtFax.setText(MainGUI.stammDaten.getTelefax());
        txtEmail1.setText(MainGUI.stammDaten.getEmail());
        txtInternet.setText(MainGUI.stammDaten.getWeb());
        cmbUserCountry.setSelectedItem(Language.getTextItem("countryName"
                + MainGUI.stammDaten.getKLand()));
        cmbCountry.setSelectedItem(Language.getTextItem("countryName"
                + MainGUI.stammDaten.getLand()));
        referenceNumberField.setText(MainGUI.stammDaten.getReferenceNumber());
    }

    /**
     * Any exception, such as a missing file or content that is not a Hashtable, is swallowed.
     * MitarbeiterData then keeps its empty initial table, and the first save creates a file
     * holding only the new entry.
     */
    private void readMitarbeiter() {
        try {
            MitarbeiterData = (Hashtable) FileIO
                    .readObject(FileIO
                            .getFilePath("../data/cousers.konf"));

        } catch (Exception cnfe) {
        }
    }

    private void addMitarbeiter() {
        // Key example: first name "A" and last name "B" give "A B". With an empty first name the
        // key keeps a leading space (" B").
        String name = txtFirstName.getText() + " " + txtName.getText();
        // Skips adding anyone when both name fields are blank or contain only spaces.
        if (name.trim().equals(""))
            return;
        Hashtable mitarbeiter = new Hashtable();

        mitarbeiter.put("Name", txtName.getText());
        mitarbeiter.put("Vorname", txtFirstName.getText());
        mitarbeiter.put("Telefon", txtPhone.getText());
        mitarbeiter.put("Telefax", txtFax.getText());
        mitarbeiter.put("Email", txtEmail1.getText());
        // Replaces any existing entry with the same key, so re-saving the same name updates that
        // person.
        MitarbeiterData.put(name, mitarbeiter);

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JWieButton btnSave;
    private JWieDarkPanel jWieDarkPanel1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel12;
    private JWieLabel jWieLabel13;
    private JWieLabel jWieLabel14;
    private JWieLabel jWieLabel15;
    private JWieLabel jWieLabel16;
    private JWieLabel jWieLabel17;
    private JWieLabel jWieLabel19;
    private JWieLabel jWieLabel20;
    private JWieLabel jWieLabel22;
    private JWieLabel jWieLabel23;
    private JWieLabel jWieLabel24;
    private JWiePanel jWiePanel1;
    private JWiePanel jWiePanel2;
    private JComboBox cmbUserCountry;
    private JWieLabel referenceNumberLabel;
    private javax.swing.JTextField referenceNumberField;
    private javax.swing.JTextField txtEmail1;
    private javax.swing.JTextField txtCustomerNr;
    private javax.swing.JTextField txtFax;
    private javax.swing.JTextField txtFirma;
    private javax.swing.JTextField txtFirstName;
    private javax.swing.JTextField txtInternet;
    private javax.swing.JTextField txtName;
    private javax.swing.JTextField txtOrt;
    private javax.swing.JTextField txtPLZ;
    private javax.swing.JTextField txtPhone;
    private javax.swing.JTextField txtStreet;
    private JComboBox cmbCountry;
    private JWieLabel labelOrt;
    private JWieLabel labelOrt2;
    private JWieButton btnCancel;

    // End of variables declaration//GEN-END:variables

    public String getLandID(String Token) {
        // Returns the country identifier for a localized name, or null for text that was not
        // registered in the constructor.
        return (String) backref.get(Token);
    }

}
