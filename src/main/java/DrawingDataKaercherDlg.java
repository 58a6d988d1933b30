/*
 * Shows a modal form for editing the drawing title-block fields stored for one rail of the current
 * project. The constructor builds the fixed-position layout, fills the seventeen text fields from
 * that rail's ZeichnungsDaten entry, then shows the dialog, which blocks until it closes. Save
 * copies every field back into the same entry and records success in closeOK. Cancel and the
 * window's close button only hide and dispose the dialog. Callers read isSaved() after the
 * constructor returns.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDarkPanel;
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

import javax.swing.JTextField;

public class DrawingDataKaercherDlg extends JWieDialog {

    /**
     * Key into the project's getZeichData() map; readData and saveData each look up the entry by
     * this key separately.
     */
    private String rail = null;
    /**
     * Set to true only by the Save button, so Cancel or closing the window leaves it false.
     */
    private boolean closeOK = false;

    /**
     * Edits whichever rail the current project reports as current when the dialog opens.
     */
    public DrawingDataKaercherDlg(Frame parent) {
        this(parent, WndManager.getCurrentProjekt().getCurrentSchiene());
    }

    /**
     * Because the dialog is modal, setVisible(true) blocks until closeDialog hides it, so this
     * constructor returns only after the user has saved or cancelled. The order matters: readData
     * needs the text fields created by initComponents, and it must run before the dialog is shown.
     * An entry for rail must exist in the project's drawing data; otherwise readData fails on a
     * null entry before anything is displayed.
     */
    public DrawingDataKaercherDlg(Frame parent, String rail) {
        super(parent, true);
        this.rail = rail;
        initComponents();
        readData();
        this.setVisible(true);
    }

    /**
     * Builds the whole dialog with null layouts, so every component is placed by absolute
     * setBounds. Moving or resizing a field means adjusting its neighbours by hand. The form uses
     * two columns at x=10 and x=210, each 190 px wide; full-width rows use 390 px. Each row is a
     * 20 px label above a 22 px field, and rows repeat every 40 px.
     */
    private void initComponents() {
        jWieDarkPanel1 = new JWieDarkPanel();
        jWieDarkPanel1.setDrawBorder(true);
        jWiePanel1 = new JWiePanel();
        jWiePanel1.setDrawBorder(true);
        jWieLabel1 = new JWieLabel();
        jWieLabel1.setHeadline(true);
        jWiePanel2 = new JWiePanel();
        jWiePanel2.setDrawBorder(true);
        jWieLabel2 = new JWieLabel();
        txtWerkstoff = new JTextField();
        txtHalbzeug = new JTextField();
        jWieLavel3 = new JWieLabel();
        txtDatum = new JTextField();
        jWieLabel4 = new JWieLabel();
        txtGezeichnet = new JTextField();
        jWieLabel5 = new JWieLabel();
        txtAenderungsIndex = new JTextField();
        jWieLabel7 = new JWieLabel();
        txtAenderungsNummer = new JTextField();
        jWieLabel8 = new JWieLabel();
        txtGeprueft = new JTextField();
        jWieLabel9 = new JWieLabel();
        jWieLabel6 = new JWieLabel();
        txtErsteller = new JTextField();
        jWieLabel11 = new JWieLabel();
        txtDokument = new JTextField();
        jWieLabel10 = new JWieLabel();
        txtNummer = new JTextField();
        jWieLabel12 = new JWieLabel();
        txtVersion = new JTextField();
        jWieLabel13 = new JWieLabel();
        txtMassstab = new JTextField();
        jWieLabel14 = new JWieLabel();
        txtMaterialNummer = new JTextField();
        jWieLabel15 = new JWieLabel();
        txtErsatzFuer = new JTextField();
        jWieLavel4 = new JWieLabel();
        txtBenennung = new JTextField();
        txtErstellDatum = new JTextField();
        jWieLabel16 = new JWieLabel();
        txtAenderungsAnzahl = new JTextField();
        jWieLabel17 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();

        btnSave.setArrowDirection(1);

        // With a null layout the content pane ignores preferred sizes, so each child added below
        // needs its own setBounds or it stays invisible at zero size.
        getContentPane().setLayout(null);

        setTitle("DrawingDataDlgTitle");
        // The close button is routed through closeDialog so it behaves like Cancel and leaves
        // closeOK false.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The small dark square at x=20 and the headline panel starting at x=45 together span the
        // same 20–440 width as the field panel below.
        getContentPane().add(jWieDarkPanel1);
        jWieDarkPanel1.setBounds(20, 40, 25, 25);

        jWiePanel1.setLayout(null);

        jWieLabel1.setText("DrawingDataDlgHeadline");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(4, 4, 370, 20);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(45, 40, 395, 25);

        jWiePanel2.setLayout(null);

        jWieLabel2.setText("KaeWerkstoff");
        jWiePanel2.add(jWieLabel2);
        jWieLabel2.setBounds(10, 10, 390, 20);

        // The "jTextField1" placeholder texts are overwritten by readData, which runs right after
        // this method in the constructor.
        txtWerkstoff.setText("jTextField1");
        jWiePanel2.add(txtWerkstoff);
        txtWerkstoff.setBounds(10, 30, 390, 22);

        txtHalbzeug.setText("jTextField1");
        jWiePanel2.add(txtHalbzeug);
        txtHalbzeug.setBounds(10, 70, 390, 22);

        jWieLavel3.setText("KaeHalbzeug");
        jWiePanel2.add(jWieLavel3);
        jWieLavel3.setBounds(10, 50, 390, 20);

        txtDatum.setText("jTextField1");
        jWiePanel2.add(txtDatum);
        txtDatum.setBounds(10, 110, 190, 22);

        jWieLabel4.setText("Date");
        jWiePanel2.add(jWieLabel4);
        jWieLabel4.setBounds(10, 90, 190, 20);

        txtGezeichnet.setText("jTextField1");
        jWiePanel2.add(txtGezeichnet);
        txtGezeichnet.setBounds(10, 150, 190, 22);

        jWieLabel5.setText("KaeGezeichnet");
        jWiePanel2.add(jWieLabel5);
        jWieLabel5.setBounds(10, 130, 190, 20);

        txtAenderungsIndex.setText("jTextField1");
        jWiePanel2.add(txtAenderungsIndex);
        txtAenderungsIndex.setBounds(10, 230, 190, 22);

        jWieLabel7.setText("ChangeIndex");
        jWiePanel2.add(jWieLabel7);
        jWieLabel7.setBounds(10, 210, 190, 20);

        txtAenderungsNummer.setText("jTextField1");
        jWiePanel2.add(txtAenderungsNummer);
        txtAenderungsNummer.setBounds(210, 230, 190, 22);

        jWieLabel8.setText("KaechangeNumber");
        jWiePanel2.add(jWieLabel8);
        jWieLabel8.setBounds(210, 210, 190, 20);

        txtGeprueft.setText("jTextField1");
        jWiePanel2.add(txtGeprueft);
        txtGeprueft.setBounds(210, 150, 190, 20);

        jWieLabel9.setText("KaeGeprueft");
        jWiePanel2.add(jWieLabel9);
        jWieLabel9.setBounds(210, 130, 180, 20);

        jWieLabel6.setText("KaeCreator");
        jWiePanel2.add(jWieLabel6);
        jWieLabel6.setBounds(10, 370, 190, 20);

        txtErsteller.setText("jTextField1");
        jWiePanel2.add(txtErsteller);
        txtErsteller.setBounds(10, 390, 190, 22);

        jWieLabel11.setText("KaeDocument");
        jWiePanel2.add(jWieLabel11);
        jWieLabel11.setBounds(210, 90, 200, 20);

        txtDokument.setText("jTextField1");
        jWiePanel2.add(txtDokument);
        txtDokument.setBounds(210, 110, 190, 22);

        jWieLabel10.setText("KaeNumber");
        jWiePanel2.add(jWieLabel10);
        jWieLabel10.setBounds(10, 250, 190, 20);

        txtNummer.setText("jTextField1");
        jWiePanel2.add(txtNummer);
        txtNummer.setBounds(10, 270, 190, 22);

        jWieLabel12.setText("KaeVersion");
        jWiePanel2.add(jWieLabel12);
        jWieLabel12.setBounds(210, 250, 190, 20);

        txtVersion.setText("jTextField1");
        jWiePanel2.add(txtVersion);
        txtVersion.setBounds(210, 270, 190, 22);

        jWieLabel13.setText("KaeMassstab");
        jWiePanel2.add(jWieLabel13);
        jWieLabel13.setBounds(10, 290, 190, 20);

        txtMassstab.setText("jTextField1");
        jWiePanel2.add(txtMassstab);
        txtMassstab.setBounds(10, 310, 190, 22);

        jWieLabel14.setText("KaeMaterialNumber");
        jWiePanel2.add(jWieLabel14);
        jWieLabel14.setBounds(210, 290, 190, 20);

        txtMaterialNummer.setText("jTextField1");
        jWiePanel2.add(txtMaterialNummer);
        txtMaterialNummer.setBounds(210, 310, 190, 22);

        jWieLabel15.setText("ErsatzFuer");
        jWiePanel2.add(jWieLabel15);
        jWieLabel15.setBounds(210, 170, 200, 20);

        txtErsatzFuer.setText("jTextField1");
        jWiePanel2.add(txtErsatzFuer);
        txtErsatzFuer.setBounds(210, 190, 190, 22);

        jWieLavel4.setText("KaeBenennung");
        jWiePanel2.add(jWieLavel4);
        jWieLavel4.setBounds(10, 330, 390, 20);

        txtBenennung.setText("jTextField1");
        jWiePanel2.add(txtBenennung);
        txtBenennung.setBounds(10, 350, 390, 22);

        txtErstellDatum.setText("jTextField1");
        jWiePanel2.add(txtErstellDatum);
        txtErstellDatum.setBounds(210, 390, 190, 22);

        jWieLabel16.setText("KaeCreationDate");
        jWiePanel2.add(jWieLabel16);
        jWieLabel16.setBounds(210, 370, 190, 20);

        txtAenderungsAnzahl.setText("jTextField1");
        jWiePanel2.add(txtAenderungsAnzahl);
        txtAenderungsAnzahl.setBounds(10, 190, 190, 22);

        jWieLabel17.setText("KaeChangeCount");
        jWiePanel2.add(jWieLabel17);
        jWieLabel17.setBounds(10, 170, 200, 20);

        getContentPane().add(jWiePanel2);
        jWiePanel2.setBounds(20, 75, 420, 430);

        // FlowLayout alignment 2 is FlowLayout.RIGHT, so the buttons sit at the right edge of the
        // 420 px strip in the order they are added: Cancel, then Save.
        jWieFlowPanel1.setLayout(new FlowLayout(2));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("DrawingDataDlgSave");
        btnSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 510, 420, 30);

        // Centres the fixed 459x581 window on the screen; on a 1920x1080 screen that gives
        // x=(1920-459)/2=730 and y=(1080-581)/2=249.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 459) / 2, (screenSize.height - 581) / 2, 459, 581);
    }

    /**
     * Saves first and only then sets closeOK, so a caller sees isSaved() true only after saveData
     * has returned without throwing.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        saveData();
        closeOK = true;
        closeDialog(null);
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * The event argument is unused, which lets the button handlers pass null. Hiding the modal
     * dialog releases the blocked setVisible(true) call in the constructor.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Only meaningful after the constructor has returned. It is true only if Save was pressed.
     */
    public boolean isSaved() {
        return closeOK;
    }

    /**
     * Fetches the rail's entry from the current project and copies each of its seventeen Kae
     * values into the matching text field. It relies on the entry existing and being a
     * ZeichnungsDaten, since the cast and the getter calls run unchecked.
     */
    private void readData() {
        ZeichnungsDaten zDaten = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
        txtAenderungsIndex.setText(zDaten.getKaeChangeIndex());
        txtAenderungsNummer.setText(zDaten.getKaeChangeNumber());
        txtBenennung.setText(zDaten.getKaeBenennung());
        txtDatum.setText(zDaten.getKaeDate());
        txtDokument.setText(zDaten.getKaeDocument());
        txtErsatzFuer.setText(zDaten.getKaeReplacementFor());
        txtErsteller.setText(zDaten.getKaeCreator());
        txtGeprueft.setText(zDaten.getKaeGeprueft());
        txtGezeichnet.setText(zDaten.getKaeGezeichnet());
        txtHalbzeug.setText(zDaten.getKaeHalbzeug());
        txtMassstab.setText(zDaten.getKaeMassstab());
        txtMaterialNummer.setText(zDaten.getKaeMaterialNumber());
        txtNummer.setText(zDaten.getKaeNumber());
        txtVersion.setText(zDaten.getKaeVersion());
        txtWerkstoff.setText(zDaten.getKaeWerkstoff());
        txtAenderungsAnzahl.setText(zDaten.getKaeChangeCount());
        txtErstellDatum.setText(zDaten.getKaeCreationDate());
    }

    /**
     * Marks the project's save status false before writing, then looks up the rail's entry again
     * and copies each of the seventeen text fields into it as raw strings. No parsing or
     * validation is done, so dates, numbers and scale are stored exactly as typed, including empty
     * text. The write-back covers the same fields readData fills, so a field missing from either
     * method would not round-trip.
     */
    public void saveData() {
        WndManager.setSaveStatus(false);
        ZeichnungsDaten zDaten = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
        zDaten.setKaeBenennung(txtBenennung.getText());
        zDaten.setKaeWerkstoff(txtWerkstoff.getText());
        zDaten.setKaeHalbzeug(txtHalbzeug.getText());
        zDaten.setKaeDate(txtDatum.getText());
        zDaten.setKaeGezeichnet(txtGezeichnet.getText());
        zDaten.setKaeGeprueft(txtGeprueft.getText());
        zDaten.setKaeChangeIndex(txtAenderungsIndex.getText());
        zDaten.setKaeChangeNumber(txtAenderungsNummer.getText());
        zDaten.setKaeCreator(txtErsteller.getText());
        zDaten.setKaeDocument(txtDokument.getText());
        zDaten.setKaeNumber(txtNummer.getText());
        zDaten.setKaeVersion(txtVersion.getText());
        zDaten.setKaeMassstab(txtMassstab.getText());
        zDaten.setKaeMaterialNumber(txtMaterialNummer.getText());
        zDaten.setKaeReplacementFor(txtErsatzFuer.getText());
        zDaten.setKaeCreationDate(txtErstellDatum.getText());
        zDaten.setKaeChangeCount(txtAenderungsAnzahl.getText());
    }

    /**
     * Component references assigned in initComponents. The label names are arbitrary, so each
     * label's role is given only by its setText key and bounds there.
     */
    private JWieButton btnCancel;
    private JWieButton btnSave;
    private JWieDarkPanel jWieDarkPanel1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel10;
    private JWieLabel jWieLabel11;
    private JWieLabel jWieLabel12;
    private JWieLabel jWieLabel13;
    private JWieLabel jWieLabel14;
    private JWieLabel jWieLabel15;
    private JWieLabel jWieLabel16;
    private JWieLabel jWieLabel17;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel4;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel6;
    private JWieLabel jWieLabel7;
    private JWieLabel jWieLabel8;
    private JWieLabel jWieLabel9;
    private JWieLabel jWieLavel3;
    private JWieLabel jWieLavel4;
    private JWiePanel jWiePanel1;
    private JWiePanel jWiePanel2;
    /**
     * The seventeen editable fields, each paired one-to-one with a Kae getter in readData and a
     * setter in saveData.
     */
    private JTextField txtAenderungsAnzahl;
    private JTextField txtAenderungsIndex;
    private JTextField txtAenderungsNummer;
    private JTextField txtBenennung;
    private JTextField txtDatum;
    private JTextField txtDokument;
    private JTextField txtErsatzFuer;
    private JTextField txtErstellDatum;
    private JTextField txtErsteller;
    private JTextField txtGeprueft;
    private JTextField txtGezeichnet;
    private JTextField txtHalbzeug;
    private JTextField txtMassstab;
    private JTextField txtMaterialNummer;
    private JTextField txtNummer;
    private JTextField txtVersion;
    private JTextField txtWerkstoff;
}
