/*
 * Shows a selectable list of terminals for the current project's rail and lets the user place one
 * on it. The constructor builds an absolutely positioned layout, then fillList queries the Klemme
 * table, keeps the order numbers the project GUI accepts and selects the first entry. Each
 * selection runs termListValueChanged, which looks the number up again and stores the rows in
 * currentData. currentData is shared with the picture and text click handlers, which open
 * ShowKlemmeDlg, and with btnSetActionPerformed, which turns the first row into a Klemme and adds
 * it to the rail view. Previous and Next switch project sections.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NKlemmenGUI extends ImagePanel {
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JScrollPane jScrollPane1;
    private JList termList;
    private JPanel jPanel5;
    private JTerminalPic termPic;
    private TextCanvas termDat;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieButton btnBack;
    private JWieButton btnNext;
    private JWieButton btnSet;
    /**
     * Rows of the last successful lookup in termListValueChanged, or null when that lookup found
     * no row or threw. Readers call reset() first because the selection handler has already
     * advanced past the first row.
     */
    JayTable currentData = null; 
    
    /**
     * initComponents must run before fillList, because fillList ends with setSelectedIndex(0).
     * That fires the selection listener, and its handler writes into termPic, termDat and btnSet.
     */
    public NKlemmenGUI() {
        super("pictures/components/guipanel/background09.gif");
        initComponents();
        btnSet.setDefaultButton(true);
        fillList();
    }

    private void initComponents() {
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel2 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel3 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jScrollPane1 = new JScrollPane();
        termList = new JList();
        jPanel5 = new JPanel();
        termPic = new JTerminalPic();
        termPic.setZoomIcon(true);
        termDat = new TextCanvas();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnBack = new com.selsavik.wieplan.gui.components.JWieButton();
        btnNext = new com.selsavik.wieplan.gui.components.JWieButton();
        btnSet = new com.selsavik.wieplan.gui.components.JWieButton();

        // With a null layout nothing is sized automatically, so every child added below gets
        // explicit setBounds values in pixels.
        setLayout(null);

        jWieLabel1.setText("NKlemmeGUIHead");
        jWieLabel1.setGUIHeadline(true);
        add(jWieLabel1);
        jWieLabel1.setBounds(29, 3, 510, 20);

        jWieLabel2.setText("NKlemmeGUIHead1");
        jWieLabel2.setHeadline(true);
        add(jWieLabel2);
        jWieLabel2.setBounds(200, 47, 450, 20);

        jWieLabel3.setText("NKlemmeGUIHinweis");
        add(jWieLabel3);
        jWieLabel3.setBounds(200, 80, 240, 90);

        // Selection changes fill the picture and data area, while a double-click places the
        // selected terminal the same way the Set button does.
        termList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                termListValueChanged(evt);
            }
        });
        termList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                termListMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(termList);

        add(jScrollPane1);
        jScrollPane1.setBounds(204, 180, 240, 195);

        // The white panel stacks the terminal picture at the top, from y 0 to 160, and the text
        // canvas below it, starting at y 160.
        jPanel5.setLayout(null);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        // A click on the picture and a click on the data text both open the detail dialog for the
        // current selection.
        termPic.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                termPicMouseClicked(evt);
            }
        });

        jPanel5.add(termPic);
        termPic.setBounds(0, 0, 268, 160);

        termDat.setBackground(new java.awt.Color(255, 255, 255));
        ((TextCanvas) termDat).addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                termDatMouseClicked(evt);
            }
        });

        jPanel5.add(termDat);
        termDat.setBounds(0, 160, 268, 140);

        add(jPanel5);
        jPanel5.setBounds(489, 80, 268, 295);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnBack.setText("Previous");
        ((com.selsavik.wieplan.gui.components.JWieButton) btnBack).setArrowDirection(-1);
        ((com.selsavik.wieplan.gui.components.JWieButton) btnNext).setArrowDirection(1);
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        ((com.selsavik.wieplan.gui.components.JWieButton) btnNext).setArrowDirection(1);
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(276, 410, 490, 30);

        btnSet.setText("SetArticle");
        // Set starts disabled and is enabled by the selection handler once a selection has been
        // processed without an exception.
        btnSet.setEnabled(false);
        btnSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetActionPerformed(evt);
            }
        });

        add(btnSet);
        btnSet.setBounds(204, 380, 140, 24);

    }
    
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
	    // Returns to section 7 with a fresh AbdeckungGUI, the same section index Next uses for
	    // NSchieneGUI.
	    WndManager.getCurrentProjektGUI().showSection(7, new AbdeckungGUI());
    }

    private void termDatMouseClicked(java.awt.event.MouseEvent evt) {
            // reset() rewinds currentData, which the selection handler has already read, so the
            // dialog gets the rows from the start. Nothing happens when no terminal has been
            // loaded.
            if (currentData != null) {
            currentData.reset();
            new ShowKlemmeDlg(WndManager.app, currentData);
        }
    }

    private void termPicMouseClicked(java.awt.event.MouseEvent evt) {
            // Same behaviour as a click on the data text below the picture.
            if (currentData != null) {
            currentData.reset();
            new ShowKlemmeDlg(WndManager.app, currentData);
        }
    }

    private void termListValueChanged(javax.swing.event.ListSelectionEvent evt) {

            // Swing sends several events while a selection is changing; only the final one, with
            // getValueIsAdjusting false, is processed, so the database is queried once per
            // selection.
            if (evt.getValueIsAdjusting())
                return;

        JayRecord current = null;
        //try data opening
        WhereCondition cond = new WhereCondition();

        try {
            String s = (String)((JList) evt.getSource()).getSelectedValue();
            // A null value means the selection was cleared; currentData then keeps its previous
            // rows.
            if (s == null) return;

            // The list may show customer article numbers (see fillList), so the entry is mapped
            // back to the database order number. When Crossref has no mapping, the entry text is
            // used directly.
            String bnr = Crossref.getWieProductID(s);
            cond.addCondition("bestellnummer", bnr != null ? bnr : s);
            currentData = MainGUI.WieDB.select(null, "Klemme", cond);
            //check if data available
            if (currentData.getNextRecord() == null) currentData = null;
            if (currentData != null) {
                currentData.reset();
                current = currentData.getNextRecord();
            }

            //skip if no valid datapoint
            if (current != null) {
                String artikel = current.getColumn("bestellnummer").toString();
                String farbe = Language.getTranslatedField(current.getColumn("typ").toString());

                String picName;
                // Six article families share one front-view picture whose name puts xx in place of
                // the middle digits. For example, 56.303.1253.5 starts with 56.303. and ends with
                // 53.5, so it loads pictures/terminals/frontview_small/56.303.xx53.5_A.gif. Any
                // other number loads its own file: 56.704.0000.0 gives
                // pictures/terminals/frontview_small/56.704.0000.0_A.gif.
                if (artikel.startsWith("56.303.") && artikel.endsWith("53.5")) {
                    picName = "pictures/terminals/frontview_small/56.303" + ".xx53.5" + "_A.gif";
                } else if (artikel.startsWith("56.303.") && artikel.endsWith("53.9")) {
                    picName = "pictures/terminals/frontview_small/56.303" + ".xx53.9" + "_A.gif";
                } else if (artikel.startsWith("56.704.") && artikel.endsWith("53.5")) {
                    picName = "pictures/terminals/frontview_small/56.704" + ".xx53.5" + "_A.gif";
                } else if (artikel.startsWith("56.704.") && artikel.endsWith("53.9")) {
                    picName = "pictures/terminals/frontview_small/56.704" + ".xx53.9" + "_A.gif";
                } else if (artikel.startsWith("57.404.") && artikel.endsWith("55.5")) {
                    picName = "pictures/terminals/frontview_small/57.404" + ".xx55.5" + "_A.gif";
                } else if (artikel.startsWith("57.404.") && artikel.endsWith("55.9")) {
                    picName = "pictures/terminals/frontview_small/57.404" + ".xx55.9" + "_A.gif";
                } else {
                    String part1 = artikel;
                    picName = "pictures/terminals/frontview_small/" + part1 + "_A.gif";
                }

                termPic.showPic(ImageProvider.loadImage(picName, termPic), false);

                //set dataline
                if (MainGUI.showCustomerArticles()) {
                    String uArtikel = Crossref.getUserProductID(artikel);
                    artikel = uArtikel != null ? uArtikel : artikel;
                }

                // Each column is copied as text with toString(); if getColumn returns null here,
                // the exception lands in the catch below. repaint() at the end draws the new
                // values.
                termDat.funktion = Language.getTranslatedField(current.getColumn("bezeichnung").toString());
                termDat.bnr = artikel;
                termDat.querFein = current.getColumn("quer_fein").toString();
                termDat.querEin = current.getColumn("quer_ein").toString();
                termDat.querMehr = current.getColumn("quer_mehr").toString();
                termDat.spannungEN = current.getColumn("bemessungsspannung").toString();
                termDat.stossspann = current.getColumn("bemessungsstossspannung").toString();
                termDat.verschmutz = current.getColumn("verschmutzungsgrad").toString();
                termDat.stromEN = current.getColumn("nennstrom").toString();
                termDat.querUL = current.getColumn("quer_ul").toString();
                termDat.spannungUL = current.getColumn("spannung_ul").toString();
                termDat.stromUL = current.getColumn("field_wiring").toString();
                termDat.querCSA = current.getColumn("quer_csa").toString();
                termDat.spannungCSA = current.getColumn("spannung_csa").toString();
                termDat.stromCSA = current.getColumn("strom_csa").toString();

                termDat.baubreite = current.getColumn("baubreite").toString();
                termDat.abiso = current.getColumn("abisolierlaenge").toString();
                termDat.repaint();
            }
            // Set is enabled even when the lookup found no row; btnSetActionPerformed then does
            // nothing because currentData is null.
            btnSet.setEnabled(true);

        } catch (Exception eee) {
            // On any failure currentData is cleared so the click handlers and Set do nothing. A
            // picture or text already updated in this call is not cleared.
            eee.printStackTrace(); currentData = null;
        }
    }

    private void termListMouseClicked(java.awt.event.MouseEvent evt) {
        // A double-click places the selected terminal exactly as the Set button does; that handler
        // does not use its event argument.
        if (evt.getClickCount() == 2) {
            btnSetActionPerformed(null);
        }
    } 
    
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
       // Next goes to NSchieneGUI in section 7 when the rail already holds a terminal whose
       // n_trennfunktion value is not "0", otherwise straight to ZubehoerGUI in section 8.
       if (hasNTrennklemmen())
    	   WndManager.getCurrentProjektGUI().showSection(7, new NSchieneGUI());
       else
    	   WndManager.getCurrentProjektGUI().showSection(8, new ZubehoerGUI());

    }    
    
    private void btnSetActionPerformed(java.awt.event.ActionEvent evt) {

            // Only the first row of currentData is used; it becomes one Klemme in a one-element
            // Vector handed to the current rail view. Exceptions from assembleTerminalObject, such
            // as a column of an unexpected type, are not caught here.
            if (currentData != null) {
        currentData.reset();
            JayRecord curr = currentData.getNextRecord();
            if (curr != null) {
                Vector a = new Vector();
                Klemme k = assembleTerminalObject(curr);
                a.add(k);

                WndManager.getCurrentSchieneView().addObjekte(a);
            }
        }        
    }
    
    private void fillList() {
        // cond combines or2, which holds conditions on n_trennfunktion "oben" and "unten", with
        // or1, which gets conditions on klemmtechnologieeingang only when the rail form is "TS
        // 32". The extra numeric arguments are passed unchanged to WhereCondition.
        WhereCondition cond = new WhereCondition();
        new WhereCondition();

WhereCondition or1 = new WhereCondition();
WhereCondition or2 = new WhereCondition();
or2.addCondition("n_trennfunktion", "oben", 6);
or2.addCondition("n_trennfunktion", "unten", 6);

// For any other form or1 stays empty but is still added to cond below.
String tsForm = WndManager.getCurrentProjekt().getCurrentTragschiene().getForm();
if (tsForm.equals("TS 32")) {
    or1.addCondition("klemmtechnologieeingang", "Schraubklemme", 6);
    or1.addCondition("klemmtechnologieeingang", "Flachstecker", 6);
}

cond.addCondition(or2);
cond.addCondition(or1, 5);

Vector termnrs = new Vector();
try {
    JayTable query = MainGUI.WieDB.select(null, "Klemme", cond);
        JayRecord dbe = null;
        // Rows that isPossibleSchieneItem rejects are skipped before any renaming, so the check
        // sees the database order number.
        while ((dbe = query.getNextRecord()) != null) {
            String anzahl = Language.getTranslatedField(dbe.getColumn("typ").toString());
            String pname = dbe.getColumn("bestellnummer").toString();

            //Check if possible for this gui
            if (!WndManager.getCurrentProjektGUI().isPossibleSchieneItem(pname)) {
                continue;
            }

            // When customer articles are shown, the list holds the customer number wherever
            // Crossref has one; termListValueChanged maps it back with getWieProductID.
            if (MainGUI.showCustomerArticles()) {
                String uArtikel = Crossref.getUserProductID(pname);
                pname = uArtikel != null ? uArtikel : pname;
            }

            termnrs.addElement(pname);
        }
	} catch (Exception eee) {
		eee.printStackTrace();
	}

	//sort terms
        termList.setListData(sort(termnrs));
        termList.setSelectedIndex(0);
}
    
	private Vector sort(Vector in)
	{
		// Sorts in place: the elements are copied to an array, sorted by natural order
		// (String.compareTo for these entries) and written back into the same Vector, which is
		// returned. Comparison goes character by character, so "56.704.x" sorts after "56.303.x",
		// and "6.1" sorts after "57.1".
		Object o[] = in.toArray();
		Arrays.sort(o);
		
		in.clear();
		for (int i=0; i<o.length; i++)
			in.add(o[i]);	
		
		return in;
	}
	
	public static boolean hasNTrennklemmen() {
		// Counts objects on the current rail whose object type is 0, the type given to new Klemme
		// instances in assembleTerminalObject, and whose n_trennfunktion value is not "0". One
		// such terminal is enough to return true. The rail name is printed to standard output on
		// each call.
		Tragschiene ts = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene();
		
		int relevantTerms = 0;
		System.out.println(ts.getName());
		for (int i = 0; i<ts.getObjects().size(); i++) {
			SchienenObjekt obj = ts.getObjektAt(i);
			if (obj.getObjectType() == 0) {
				if (!((Klemme) obj).getNTrennFunktion().equals("0"))
					relevantTerms++;
			}
			
		}
		
		if (relevantTerms>=1)
			return true;
		else
			return false;
	}
	
	private Klemme assembleTerminalObject(JayRecord dbObject) {
		// Reads every column straight from the row. The casts to Float and Integer throw if the
		// database returns another type, and that exception propagates out of this method.
		String bestellnummer = dbObject.getColumn("bestellnummer").toString();
        String bezeichnung = dbObject.getColumn("bezeichnung").toString();
        String typ = dbObject.getColumn("typ").toString();
        String farbe = dbObject.getColumn("farbe").toString();
        // The top-view picture path comes from the order number alone, e.g. 56.303.1253.5 gives
        // pictures/terminals/topview/56.303.1253.5.gif.
        String image = "pictures/terminals/topview/" + bestellnummer + ".gif";
        float breite = (Float) dbObject.getColumn("baubreite");
        float hoehe = (Float) dbObject.getColumn("tiefe");
        // vpe is fixed at 1, and offset stays 0.0 unless the Ueberstand lookup below finds a row.
        int vpe = 1;
        float offset = 0.0f; // Hole Offset aus Tabelle Ueberstand
        float geokennung = (Float) dbObject.getColumn("geokennung");
        int spannung = (Integer) dbObject.getColumn("bemessungsspannung"); 			
        float strom = (Float) dbObject.getColumn("nennstrom");
        float querschnitt = (Float) dbObject.getColumn("nennquerschnitt");
        String klemmtechEingang = dbObject.getColumn("klemmtechnologieeingang").toString();
        String klemmtechAusgang = dbObject.getColumn("klemmtechnologieausgang").toString();
        String gehaeuse = dbObject.getColumn("gehaeuse").toString();
        // Both flags are true only when the column text is exactly "ja"; any other value,
        // including a different case, gives false.
        boolean schaltanlage = dbObject.getColumn("schaltanlagenklemmen").toString().equals("ja");
        boolean installation = dbObject.getColumn("installationsklemmen").toString().equals("ja");
        int anzBeschriftungen = (Integer) dbObject.getColumn("anz_beschriftungen"); 
        String nTrennfunktion = (String) dbObject.getColumn("n_trennfunktion");

        // Hole Überstand
        try {
            // The first Ueberstand row whose klemme equals the order number supplies the offset.
            // If there is no such row, or the query or cast fails, the exception is swallowed and
            // offset stays 0.0.
            WhereCondition where = new WhereCondition();
            where.addCondition("klemme", bestellnummer);
            JayTable dbUeberstand = MainGUI.WieDB.select(null, "Ueberstand", where);
            JayRecord dbUeberstandObject = dbUeberstand.getNextRecord();
            if (dbUeberstandObject != null) {
                offset = (Float) dbUeberstandObject.getColumn("offset");
            }
        } catch (Exception e) {}
                	
        // Klemme(0) uses the same object type 0 that hasNTrennklemmen counts.
        Klemme neueKlemme = new Klemme(0);
        neueKlemme.setArtikelNr(bestellnummer);
        neueKlemme.setBezeichnung(bezeichnung);
        neueKlemme.setTyp(typ);
        neueKlemme.setFarbe(farbe);
        neueKlemme.setImage(image);
        neueKlemme.setBreite(breite);
        neueKlemme.setHoehe(hoehe);
        neueKlemme.setVpe(vpe);
        neueKlemme.setOffset(offset);
        neueKlemme.setGeokennung(geokennung);
        neueKlemme.setSpannung(spannung);
        neueKlemme.setStrom(strom);
        neueKlemme.setQuerschnitt(querschnitt);
        neueKlemme.setTechEingang(klemmtechEingang);
        neueKlemme.setTechAusgang(klemmtechAusgang);
        neueKlemme.setGehaeuse(gehaeuse);
        neueKlemme.setSchaltanlagen(schaltanlage);
        neueKlemme.setInstallation(installation);
        neueKlemme.setAnzBeschriftung(anzBeschriftungen);
        neueKlemme.setNTrennFunktion(nTrennfunktion);
		
		return neueKlemme;
	}
	
	/**
	 * Returns a fixed name, independent of the current selection.
	 */
	public String toString() {
		return "NKlemmeGUI";
	}	
}
