/*
 * A modal dialog that picks one accessory for a terminal (Klemme) and attaches it. The constructor
 * lists every accessory that Zubehoer2Klemme links to the terminal's article number, limited to
 * three groups. The three choose buttons narrow the list to one group. Selecting an entry looks up
 * its group and then its row in that group's table, fills the zub* fields and shows the picture
 * and description. OK turns those fields into a Zubehoer added to the terminal. For five listed
 * article numbers it also inserts a linked Zwischenplatte next to the terminal on the current
 * rail. Because the dialog is modal and shown at the end of the constructor, construction returns
 * only after it closes.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Zu einer Klemme koennen hier die hinzuzufuegenden Zubehoer-Objekte ausgewaehlt werden.
 */
public class TGKlemmeDlg extends JWieDialog
{
    private JChooseButton btnDiodenStecker;
    private JWieButton btnNothing;
    private JWieButton btnOK;
    private JChooseButton btnSicherungshalter;
    private JChooseButton btnSicherungstrennhebel;
    private ButtonGroup buttonGroup1;
    private JList jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWiePanel jWiePanel1;
    private JWiePanel jWiePanel2;
    private JTerminalPic kpic;
    private JTextArea txtDaten;

    /**
     * The terminal being edited. It is set once in the constructor, and every query and the OK
     * action use it.
     */
    private Klemme klemme = null;
    /**
     * Order number of the selected accessory. It is empty until a selection is made and null after
     * the selection is cleared.
     */
    private String zubBnr = "";
    /**
     * The zub* fields carry the last looked-up accessory from jList1ValueChanged to
     * btnOKActionPerformed. OK adds an accessory only when number, type and group are all
     * non-empty.
     */
    private String zubTyp = "";
    private String zubGruppe = "";
    /**
     * Packaging unit copied into the Zubehoer. It stays 1 until a detail row supplies a "vpe"
     * value.
     */
    private int zubVPE = 1;

    /**
     * Konstruktor
     * @param parent Fenster-Handle 
     * @param klem Die Klemme, fuer die Zubehoer ausgewaehlt werden soll
     */
    public TGKlemmeDlg(Frame parent, Klemme klem) {
        // The dialog is modal, so setVisible(true) at the end of the constructor blocks until
        // closeDialog runs.
        super(parent, true);

        initComponents();

        // This must be set before fillListBox, which reads the terminal's article number.
        klemme = klem;

        // An empty group applies no group filter beyond the three groups that fillListBox always
        // allows.
        fillListBox(klemme.getWieplanArtikelNr(), "");

		// Fixes the preferred size to the 130x170 set by setBounds in initComponents.
		kpic.setPreferredSize(kpic.getSize());
        txtDaten.setFont(jWieLabel1.getFont());
		setVisible(true);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
			buttonGroup1 = new ButtonGroup();
			jWiePanel1 = new JWiePanel();
			jWieLabel1 = new JWieLabel();
			jWieFlowPanel2 = new JWieFlowPanel();
			btnDiodenStecker = new JChooseButton();
			btnSicherungshalter = new JChooseButton();
			btnSicherungstrennhebel = new JChooseButton();
			jWiePanel2 = new JWiePanel();
			jWieLabel2 = new JWieLabel();
			jScrollPane1 = new JScrollPane();
			jList1 = new JList();
			jPanel1 = new JPanel();
			txtDaten = new JTextArea();
			kpic = new JTerminalPic();
			jWieFlowPanel1 = new JWieFlowPanel();
			btnNothing = new JWieButton();
			btnOK = new JWieButton();

			getContentPane().setLayout(null);

			setTitle("TGKlemmeDlgTitle");
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					closeDialog(evt);
				}
			});

			jWiePanel1.setLayout(null);

			jWieLabel1.setText("TGKlemmeDlgChooseKind");
			jWiePanel1.add(jWieLabel1);
			jWieLabel1.setBounds(13, 5, 550, 20);

			// One row with as many equal-width columns as buttons and 20-pixel gaps.
			jWieFlowPanel2.setLayout(new GridLayout(1, 0, 20, 20));

			// Grouping the three buttons keeps at most one of them selected at a time.
			buttonGroup1.add(btnDiodenStecker);
			btnDiodenStecker.setText("TGKDlgDiodenStecker");
			btnDiodenStecker.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnDiodenSteckerActionPerformed(evt);
				}
			});

			jWieFlowPanel2.add(btnDiodenStecker);

			buttonGroup1.add(btnSicherungshalter);
			btnSicherungshalter.setText("TGKDlgSicherungshalter");
			btnSicherungshalter.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnSicherungshalterActionPerformed(evt);
				}
			});

			jWieFlowPanel2.add(btnSicherungshalter);

			buttonGroup1.add(btnSicherungstrennhebel);
			btnSicherungstrennhebel.setText("TGKDlgSicherungstrennhebel");
			btnSicherungstrennhebel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnSicherungstrennhebelActionPerformed(evt);
				}
			});

			jWieFlowPanel2.add(btnSicherungstrennhebel);

			jWiePanel1.add(jWieFlowPanel2);
			jWieFlowPanel2.setBounds(10, 25, 580, 24);

			getContentPane().add(jWiePanel1);
			jWiePanel1.setBounds(10, 40, 600, 60);

			jWiePanel2.setLayout(null);

			jWieLabel2.setText("TGKlemmeDlgChooseItem");
			jWiePanel2.add(jWieLabel2);
			jWieLabel2.setBounds(13, 5, 570, 20);

			jList1.setMinimumSize(new Dimension(100, 100));
			jList1.setPreferredSize(new Dimension(100, 100));
			// 0 is ListSelectionModel.SINGLE_SELECTION, so only one accessory can be chosen.
			jList1.setSelectionMode(0);
			jList1.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent evt)
				{
					jList1ValueChanged(evt);
				}
			});

			jScrollPane1.setViewportView(jList1);

			jWiePanel2.add(jScrollPane1);
			jScrollPane1.setBounds(10, 30, 150, 170);

			jPanel1.setLayout(null);

			jPanel1.setBackground(new Color(255, 255, 255));
			txtDaten.setEditable(false);
			txtDaten.setLineWrap(true);
			txtDaten.setWrapStyleWord(true);
			jPanel1.add(txtDaten);
			txtDaten.setBounds(130, 0, 280, 170);

			jPanel1.add(kpic);
			kpic.setBounds(0, 0, 130, 170);

			jWiePanel2.add(jPanel1);
			jPanel1.setBounds(170, 30, 420, 170);

			getContentPane().add(jWiePanel2);
			jWiePanel2.setBounds(10, 110, 600, 210);

			// 2 is FlowLayout.RIGHT, which aligns the two buttons to the right edge.
			jWieFlowPanel1.setLayout(new FlowLayout(2));

			btnNothing.setText("TGKDlgNothing");
			btnNothing.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnNothingActionPerformed(evt);
				}
			});

			jWieFlowPanel1.add(btnNothing);

			btnOK.setText("TGKDlgOK");
			// OK starts disabled. jList1ValueChanged enables it once the selected accessory's
			// group is found.
			btnOK.setEnabled(false);
			btnOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnOKActionPerformed(evt);
				}
			});

			jWieFlowPanel1.add(btnOK);

			getContentPane().add(jWieFlowPanel1);
			jWieFlowPanel1.setBounds(20, 320, 590, 30);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the 635x420 dialog. On a 1920x1080 screen it lands at x = (1920-635)/2 = 642
			// and y = (1080-420)/2 = 330.
			setBounds((screenSize.width-635)/2, (screenSize.height-420)/2, 635, 420);
		}//GEN-END:initComponents

    private void btnDiodenSteckerActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnDiodenSteckerActionPerformed
        fillListBox(klemme.getWieplanArtikelNr(), "Diodenstecker");
    }//GEN-LAST:event_btnDiodenSteckerActionPerformed

    private void btnSicherungshalterActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnSicherungshalterActionPerformed
        fillListBox(klemme.getWieplanArtikelNr(), "Sicherungshalter");
    }//GEN-LAST:event_btnSicherungshalterActionPerformed

    private void btnSicherungstrennhebelActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnSicherungstrennhebelActionPerformed
        fillListBox(klemme.getWieplanArtikelNr(), "Sicherungstrennhebel");
    }//GEN-LAST:event_btnSicherungstrennhebelActionPerformed

    private void jList1ValueChanged(ListSelectionEvent evt){//GEN-FIRST:event_jList1ValueChanged
        // The text is cleared before the adjusting check, so it stays blank while a selection is
        // still changing.
        txtDaten.setText("");
        if (evt.getValueIsAdjusting()) {
            return;
        }
        zubBnr = (String)((JList)evt.getSource()).getSelectedValue(); //Selected Bezeichnerwert
        // A cleared selection disables OK. The other zub* fields keep their earlier values.
        if (zubBnr == null) { btnOK.setEnabled(false); return; }

        try {
            WhereCondition wc = new WhereCondition();
            wc.addCondition("zubehoer", zubBnr);
            // Only the first Zubehoer2Klemme row for this accessory is used. Its "gruppe" value
            // then serves as the table name in the next query.
            JayRecord jr = MainGUI.WieDB.select("gruppe", "Zubehoer2Klemme", wc).getNextRecord();
            JayRecord jr2;
            if (jr != null) {
                zubGruppe = jr.getColumn("gruppe").toString();
                // OK is enabled once the group is known, before the detail row is fetched.
                btnOK.setEnabled(true);
                wc = new WhereCondition();
                wc.addCondition("bestellnummer", zubBnr);
                jr2 = MainGUI.WieDB.select(null, zubGruppe, wc).getNextRecord();
                if (jr2 != null) {
                    zubTyp = jr2.getColumn("typ").toString();
                    zubVPE = ((Integer)jr2.getColumn("vpe")).intValue();
                    // The picture file name comes from the row's "zubehoerbild" column inside the
                    // accessories picture folder.
                    kpic.showPic(ImageProvider.loadImage("pictures/terminals/accessories/" + jr2.getColumn("zubehoerbild") + ".gif", kpic), true);
                    // The column name depends on the language code. With Language.LANG "DE" it
                    // reads "beschreibungde".
                    String temp = (String)jr2.getColumn("beschreibung" + Language.LANG.toLowerCase()).toString();
                    // Splits on either ',' or '|' and writes each piece on its own line, so
                    // "a,b|c" becomes three lines. StringTokenizer drops empty pieces.
                    StringTokenizer st = new StringTokenizer(temp, ",|");
                    Vector v = new Vector();
                    while (st.hasMoreTokens()) {
                        v.add(st.nextToken());
                    }
                    Enumeration e = v.elements();
                    while (e.hasMoreElements()) {
                        txtDaten.append(e.nextElement().toString() + "\n");
                    }
                }
            }
        } catch (Exception e) {
            // A failing lookup is only printed. The fields filled before the failure keep their
            // new values.
            e.printStackTrace();
        }

    }//GEN-LAST:event_jList1ValueChanged

    private void btnOKActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnOKActionPerformed

        //add Zubehoer Klemme
        if ((klemme != null) && (!zubBnr.equals("")) && (!zubTyp.equals("")) && (!zubGruppe.equals(""))) {
            Zubehoer tmpZub = new Zubehoer();
            tmpZub.setArtikelNr(zubBnr);
            tmpZub.setTyp(zubTyp);
            tmpZub.setGruppe(zubGruppe);
            tmpZub.setVpe(zubVPE);
            // The stored image path differs from the preview picture: it is built from the order
            // number with a "_ds.gif" suffix.
            tmpZub.setImage("pictures/terminals/accessories/zubehoerds/" + zubBnr + "_ds.gif");
            klemme.addZubehoer(tmpZub);
            // closeDialog hides and disposes the dialog, but this method keeps running into the
            // Zwischenplatte check below.
            closeDialog(null);
        }

        //Wenn Trennstecker ausgewählt wurde, soll automatisch eine Zwischenplatte
        //(als Slave) hinzugefügt werden
        if (zubBnr.equals("Z1.298.1653.0") || zubBnr.equals("Z1.298.1753.0") ||
          zubBnr.equals("Z1.298.1853.0") || zubBnr.equals("Z1.298.1953.0") || zubBnr.equals("Z1.298.2053.0")) {
            System.out.println("check for Zwischenplatte ...");
            try {
                WhereCondition wc = new WhereCondition();
                // Looks for a Zwischenplatte that Zubehoer2Klemme links to this terminal. Only the
                // first match is used.
                wc.addCondition("klemme", this.klemme.getWieplanArtikelNr());
                wc.addCondition("gruppe", "Zwischenplatte");
                JayRecord jr = MainGUI.WieDB.select("zubehoer", "Zubehoer2Klemme", wc).getNextRecord();
                JayRecord jr2;
                if (jr != null) {
                    //Zwischenplatte gefunden
                    String zwpartnr = jr.getColumn("zubehoer").toString();
                    wc = new WhereCondition();
                    wc.addCondition("bestellnummer", zwpartnr);
                    jr2 = MainGUI.WieDB.select(null, "Zwischenplatte", wc).getNextRecord();
                    if (jr2 != null) {
                        System.out.println("Zwischenplatte found: " + zwpartnr);
                        String ztyp = jr2.getColumn("typ").toString();
                        String zfarbe = jr2.getColumn("farbe").toString();
                        // The plate's width is taken from the "dicke" column and its height from
                        // the "breite" column.
                        float zbreite = ((Float)jr2.getColumn("dicke")).floatValue();
                        float zhoehe = ((Float)jr2.getColumn("breite")).floatValue();
                        int zvpe = ((Integer)jr2.getColumn("vpe")).intValue();
                        SchienenObjekt zpl = new SchienenObjekt(6);
                        zpl.setArtikelNr(zwpartnr);
                        zpl.setBezeichnung(Language.getTextItem("Zwischenplatte"));
                        zpl.setTyp(ztyp);
                        zpl.setFarbe(zfarbe);
                        zpl.setImage("");
                        zpl.setBreite(zbreite);
                        zpl.setHoehe(zhoehe);
                        zpl.setVpe(zvpe);
                        // The plate copies the terminal's offset and rotation and points back to
                        // the terminal as a slave object.
                        zpl.setOffset(klemme.getOffset());
                        zpl.setGedreht(klemme.getGedreht());
                        zpl.setBoundObject(klemme);
                        zpl.setSlaveObject(true);
                        //fügt die Zwischenplatte ein
                        Tragschiene actTS = WndManager.getCurrentProjekt().getCurrentTragschiene();
                        // The insert position depends on rotation: for a terminal at index 4, a
                        // rotated terminal gets the plate at index 4 and an unrotated one at index
                        // 5.
                        if (klemme.getGedreht()) {
                            if (actTS.addObjekt(actTS.getIndexOf(klemme), zpl)) {
                                // The terminal is linked to the plate only when addObjekt reports
                                // success.
                                klemme.setBoundObject(zpl);
                            }
                        } else {
                            if (actTS.addObjekt(actTS.getIndexOf(klemme) + 1, zpl)) {
                                klemme.setBoundObject(zpl);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnNothingActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnNothingActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_btnNothingActionPerformed

    /**
     * Serves the window-close event, the Nothing button and OK. The event argument is not read, so
     * null is passed.
     */
    private void closeDialog(WindowEvent evt){//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Liste mit Zubehoeren fuellen
     * @param klemmeNr Artikelnummer der Klemme, zu der Zubehoer ausgewaehlt werden soll 
     * @param gruppe Falls nur bestimmtes Zubehoer-Typen in der Auswahlliste angezeigt werden sollen, hier einen nicht-Leerstring uebergeben 
     */
    public void fillListBox(String klemmeNr, String gruppe) {
        try{
            Vector lClmp = new Vector();
            WhereCondition wc = new WhereCondition();
            // An empty argument leaves its condition out, so an empty terminal number lists
            // accessories for every terminal.
            if ( ! klemmeNr.equals("")){
                wc.addCondition("klemme",klemmeNr);   
            }
            if ( ! gruppe.equals("")){
                wc.addCondition("gruppe",gruppe);   
            }
          
            // TG-Klemmen nehmen nur Diodenstecker, Sicherungshalter
            // oder Sicherungstrennhebel auf
            WhereCondition wct = new WhereCondition();
            wct.addCondition("gruppe","Diodenstecker",6);
            wct.addCondition("gruppe","Sicherungshalter",6);
            wct.addCondition("gruppe","Sicherungstrennhebel",6);
            WhereCondition wcConcat = new WhereCondition();
            wcConcat.addCondition(wc);
            // Joins the optional conditions with the group restriction into the single condition
            // used by the query.
            wcConcat.addCondition(wct,5);
            
            JayTable jt = MainGUI.WieDB.select(null,"Zubehoer2Klemme",wcConcat);
            
            JayRecord jr = null;
            String tmp = "";
            while((jr = jt.getNextRecord()) != null){
                tmp = jr.getColumn("zubehoer").toString();
                // Keeps only the first occurrence of each accessory number, because several rows
                // can name the same one.
                if ( ! lClmp.contains(tmp)){
                    lClmp.addElement(tmp);
                }
            }

            Object[] oClmp = lClmp.toArray();
            // Natural String order is character by character, so "A10" sorts before "A9".
            Arrays.sort(oClmp);
            lClmp.clear();

            for (int j = 0;j < oClmp.length;j++){
                lClmp.addElement(oClmp[j]);
            }
            jList1.setListData(lClmp);
            // Selecting the first entry fires jList1ValueChanged, which loads its details. On an
            // empty list setSelectedIndex(0) selects nothing and OK stays disabled.
            jList1.setSelectedIndex(0);
        } catch(Exception e){
            // Query errors are only printed, and the list keeps its previous contents.
            e.printStackTrace();            
        }
    }
}
