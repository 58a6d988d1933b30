/*
 * Builds the wizard step where the user places a rail (SammelSchiene) over a run of terminals on
 * the current carrier (Tragschiene). A selection comes in through setObjekte, setObjekt or
 * calculateDefaultSelection and goes to checkSelection. checkSelection tests each terminal against
 * database tables, looks up the rail clamp, fills the rail list and stores the accepted run in the
 * field selection. btnSetActionPerformed then turns terminals whose rotation differs, inserts
 * clamps through insertSchienenHalter, pads free space through checkUberstand and insertSpace, and
 * adds the finished SammelSchiene to the carrier. The fields schienenHalter, selection and
 * direction carry state between these steps, so checkSelection has to succeed before the set
 * button can work.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.util.Vector;

import javax.swing.JList;

public class NSchieneGUI extends ImagePanel {

	/**
	 * Reset to null at the start of each lookup in checkSelection, and left null when that lookup
	 * fails. A null value keeps btnSet disabled. insertSchienenHalter reads it when it queries and
	 * builds the clamps.
	 */
	String schienenHalter = null; //bestellnummer for the required rail clamp
	/**
	 * Taken from lstRails only when the set button is pressed, then used as the rail's article
	 * number and as the key for its type lookup.
	 */
	String sSchieneBnr = null; //bestellnummer for the selected rail
	/**
	 * Copied from the chosen terminal in btnSetActionPerformed, so that checkUberstand can query
	 * Klemme2NSchiene with the same direction value.
	 */
	String direction = null; //this is the terminals bNTrennFunktion
	/**
	 * Holds the last vector that checkSelection accepted. Later failed checks do not clear it, and
	 * btnSetActionPerformed and insertSchienenHalter read their first and last elements from it.
	 */
	Vector selection = null;


    /** Creates new form NSchieneGUI */
    public NSchieneGUI() {
        // Passes the background image path to ImagePanel, which paints it behind the absolutely
        // placed components.
        super("pictures/components/guipanel/background10.gif");
        initComponents();

		btnSet.setDefaultButton(true);

		// If the carrier already has a rail, the panel opens in delete mode. Otherwise the default
		// selection is computed, and that enables btnSet only when checkSelection accepts it.
		if(WndManager.getCurrentProjekt().getCurrentTragschiene().getSammelSchienen().size() != 0) {
			btnDel.setEnabled(true);
			btnSet.setEnabled(false);
		}else {
			calculateDefaultSelection();
			btnDel.setEnabled(false);
		}

	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bgPosition = new javax.swing.ButtonGroup();
        bgKlemme = new javax.swing.ButtonGroup();
        jWieLabel1 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnBack = new JWieButton();
        btnNext = new JWieButton();
        jWieLabel2 = new JWieLabel();
        jWieLabel3 = new JWieLabel();
        jWieLabel4 = new JWieLabel();
        txtLeft = new javax.swing.JTextField();
        txtRight = new javax.swing.JTextField();
        jWieLabel5 = new JWieLabel();
        jWieLabel6 = new JWieLabel();
        jWieLabel7 = new JWieLabel();
        jWieLabel8 = new JWieLabel();
        jWieLabel9 = new JWieLabel();
        rbWAL16 = new JChooseButton();
        rbWAL32 = new JChooseButton();
        jWieLabel10 = new JWieLabel();
        lstRails = new javax.swing.JList<>();
        jWieLabel11 = new JWieLabel();
        btnSet = new JWieButton();
        jWieLabel12 = new JWieLabel();
        txtAbstand = new javax.swing.JTextField();
        jWieLabel13 = new JWieLabel();
        btnDel = new JWieButton();
        jWieFlowPanel2 = new JWieFlowPanel();
        rbLeft = new JWieRadioButton();
        rbRight = new JWieRadioButton();
        rbBoth = new JWieRadioButton();
        rbNone = new JWieRadioButton();
        jWieFlowPanel3 = new JWieFlowPanel();

        // A null layout means every component below needs an explicit setBounds call to appear at
        // all.
        setLayout(null);

        setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jWieLabel1.setText("NSchieneGUIHead");
        jWieLabel1.setGUIHeadline(true);
        add(jWieLabel1);
        jWieLabel1.setBounds(29, 3, 590, 20);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.setArrowDirection(1);
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(276, 410, 490, 30);

        jWieLabel2.setText("NSchieneGUIText1");
        jWieLabel2.setHeadline(true);
        add(jWieLabel2);
        jWieLabel2.setBounds(200, 48, 600, 17);

        jWieLabel3.setText("NSchieneGUIText2");
        add(jWieLabel3);
        jWieLabel3.setBounds(510, 70, 240, 41);

        jWieLabel4.setText("NSchieneGUIText3");
        jWieLabel4.setFont(new java.awt.Font("Verdana", 1, 10));
        add(jWieLabel4);
        jWieLabel4.setBounds(190, 168, 190, 17);

        // Both overhang offsets start at 0 mm. btnSetActionPerformed falls back to 0 when parsing
        // fails, but checkUberstand returns true on the same failure and skips all padding.
        txtLeft.setText("0");
        add(txtLeft);
        txtLeft.setBounds(480, 123, 60, 22);

        txtRight.setText("0");
        add(txtRight);
        txtRight.setBounds(660, 123, 60, 22);

        jWieLabel5.setText("left");
        add(jWieLabel5);
        jWieLabel5.setBounds(414, 126, 50, 20);

        jWieLabel6.setText("right");
        add(jWieLabel6);
        jWieLabel6.setBounds(590, 126, 50, 20);

        jWieLabel7.setText("UnitMM");
        add(jWieLabel7);
        jWieLabel7.setBounds(540, 126, 30, 20);

        jWieLabel8.setText("UnitMM");
        add(jWieLabel8);
        jWieLabel8.setBounds(720, 126, 30, 20);

        jWieLabel9.setText("NSchieneGUIText4");
        jWieLabel9.setFont(new java.awt.Font("Verdana", 1, 10));
        add(jWieLabel9);
        jWieLabel9.setBounds(190, 211, 220, 17);

        // The two choices in bgKlemme decide which connection terminal strings
        // btnSetActionPerformed stores. The 16 option is selected by default.
        bgKlemme.add(rbWAL16);
        rbWAL16.setSelected(true);
        rbWAL16.setText("SammelSchieneGUIKlemme1");
        add(rbWAL16);
        rbWAL16.setBounds(419, 209, 100, 22);

        bgKlemme.add(rbWAL32);
        rbWAL32.setText("SammelSchieneGUIKlemme2");
        add(rbWAL32);
        rbWAL32.setBounds(529, 209, 100, 22);

        jWieLabel10.setText("NSchieneGUIText5");
        jWieLabel10.setFont(new java.awt.Font("Verdana", 1, 10));
        add(jWieLabel10);
        jWieLabel10.setBounds(190, 251, 210, 17);

        // Changes to the list selection go to lstRailsValueChanged. The chosen rail is read from
        // lstRails only when btnSet is pressed.
        lstRails.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstRailsValueChanged(evt);
            }
        });

        add(lstRails);
        lstRails.setBounds(419, 255, 210, 90);

        jWieLabel11.setText("NSchieneGUIText6");
        jWieLabel11.setFont(new java.awt.Font("Verdana", 1, 10));
        add(jWieLabel11);
        jWieLabel11.setBounds(190, 116, 220, 40);

        btnSet.setText("setNSchiene");
        btnSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetActionPerformed(evt);
            }
        });

        add(btnSet);
        btnSet.setBounds(419, 355, 210, 24);

        jWieLabel12.setText("NSchieneGUIDistance");
        jWieLabel12.setFont(new java.awt.Font("Verdana", 1, 10));
        add(jWieLabel12);
        jWieLabel12.setBounds(190, 82, 200, 20);

        // The default clamp spacing of 200 mm matches the fallback that btnSetActionPerformed uses
        // when this text is not a number.
        txtAbstand.setText("200");
        add(txtAbstand);
        txtAbstand.setBounds(419, 79, 50, 22);

        jWieLabel13.setText("UnitMM");
        add(jWieLabel13);
        jWieLabel13.setBounds(470, 83, 30, 20);

        btnDel.setText("Delete");
        btnDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDelActionPerformed(evt);
            }
        });

        add(btnDel);
        btnDel.setBounds(639, 355, 115, 24);

        jWieFlowPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // bgPosition picks the connection side. Right is preselected, and btnSetActionPerformed
        // also uses it as the fallback when no other side button is selected.
        bgPosition.add(rbLeft);
        rbLeft.setText("left");
        jWieFlowPanel2.add(rbLeft);

        bgPosition.add(rbRight);
        rbRight.setSelected(true);
        rbRight.setText("right");
        jWieFlowPanel2.add(rbRight);

        bgPosition.add(rbBoth);
        rbBoth.setText("bothsides");
        jWieFlowPanel2.add(rbBoth);

        bgPosition.add(rbNone);
        rbNone.setText("none");
        // Only rbNone gets an action command. The handlers read each button's model selection
        // instead.
        rbNone.setActionCommand("none");
        jWieFlowPanel2.add(rbNone);

        add(jWieFlowPanel2);
        jWieFlowPanel2.setBounds(410, 160, 400, 32);

        jWieFlowPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        add(jWieFlowPanel3);
        jWieFlowPanel3.setBounds(420, 150, 10, 10);

    }//GEN-END:initComponents

    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
    	// Asks the project GUI to show section 7 with a new AbdeckungGUI.
    	WndManager.getCurrentProjektGUI().showSection(7, new AbdeckungGUI());
    }//GEN-LAST:event_btnBackActionPerformed

    private void btnDelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDelActionPerformed
		// Removes the first rail in the carrier's list, disables delete, and recomputes the
		// default selection, which enables btnSet again if that selection passes.
		WndManager.getCurrentProjekt().getCurrentTragschiene().removeSammelSchiene(
      (SammelSchiene)WndManager.getCurrentProjekt().getCurrentTragschiene().getSammelSchienen().firstElement());

		btnDel.setEnabled(false);
		calculateDefaultSelection();
    }//GEN-LAST:event_btnDelActionPerformed

    private void lstRailsValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_lstRailsValueChanged
        // Skips the intermediate events fired while the selection is still changing.
        if (evt.getValueIsAdjusting())
            return;

        JList source = (JList) evt.getSource();

    }//GEN-LAST:event_lstRailsValueChanged

    private void btnSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSetActionPerformed
		// Read before checkSelection runs below, because checkSelection refills lstRails and
		// reselects index 0, which would drop the user's choice.
		sSchieneBnr = (String)lstRails.getSelectedValue();

		Tragschiene trag = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene();
		// Both indices are taken from the stored selection. The loop below visits every object
		// between them, including objects that are not terminals.
		int firstIndex  = trag.getIndexOf((SchienenObjekt)selection.firstElement());
		int lastIndex = trag.getIndexOf((SchienenObjekt)selection.lastElement());

		Klemme firstSelected, lastSelected, nKlemme;
		// Runs the whole check again on the stored selection and returns the first terminal whose
		// NTrennFunktion is not "0". A null result ends the handler before anything changes.
		nKlemme = checkSelection(selection);
		if(nKlemme == null) return;
		firstSelected = (Klemme)selection.firstElement();
		lastSelected = (Klemme)selection.lastElement();


		//turn terminals if necessary
		boolean turnedSelection = false;
		Vector turnObjects = new Vector();
		SchienenObjekt s;
		for(int i = firstIndex; i <= lastIndex; i++) {
			s = trag.getObjektAt(i);
			// Collects each terminal (type 0) whose rotation differs from nKlemme. The
			// confirmation dialog appears once, at the first such terminal, and any answer other
			// than "yes" returns with nothing turned.
			if(s.getObjectType() == 0 && s.getGedreht() != nKlemme.getGedreht()) {
				if(turnedSelection == false) {
					if(new CustomDlg(WndManager.getMainInstance(),
                            Language.getTextItem("MsgNSchieneDirections"),
                            "Hinweis",
                            12).cmd.equals("yes"))
                        turnedSelection = true;
					else return;
				}
				turnObjects.add(s);
			}
		}
		// Called even when turnObjects is empty. Any turning done here stays in place if a later
		// step returns early.
		WndManager.getCurrentSchieneView().turnObjects(turnObjects);

		direction = nKlemme.getNTrennFunktion();

		int length = 0;

		//SchienenHalter
		length = 200;
		// A non-numeric spacing keeps 200. A spacing of 0 makes insertSchienenHalter place end
		// clamps only.
		try {
			length = Integer.parseInt(txtAbstand.getText());
		}catch (NumberFormatException ex) {}

		//Anschluss an PC
		String PCName = null, PCBnr = null;
		// Each connection option maps to a fixed pair of type name and order number, which is
		// stored on the new rail.
		if(rbWAL32.getModel().isSelected()) {
			PCName = "WAK 35/2 BL";
			PCBnr = "30.494.4021.6";
		} else{
			PCName = "WAK 16/2 BL";
			PCBnr = "30.494.3021.6";
		}



		//get type for nSchienenbestellnummer
		String type = null;
		try {
			WhereCondition cond = new WhereCondition();
			cond.addCondition("bestellnummer", sSchieneBnr);
			JayRecord rec = null;

			// Takes the type from the first Sammelschiene row for the chosen article number. If no
			// row exists, type stays null. Any exception returns before clamps are inserted.
			rec = MainGUI.WieDB.select(null, "Sammelschiene",cond).getNextRecord();
			if(rec != null) {
				type = rec.getColumn("typ").toString();
			}
		} catch (Exception ex) {
				return;
		}


		//Anschlussseite
		String seite;
		// Maps the side buttons to the keys that checkUberstand compares against. Right ("rechts")
		// is the fallback.
		if(rbLeft.getModel().isSelected()) seite = "links";
		else if(rbBoth.getModel().isSelected()) seite = "beide";
		else if(rbNone.getModel().isSelected()) seite = "keiner";
		else seite = "rechts";

		//offset
		int leftOffset = 0, rightOffset = 0;
		// Text that cannot be parsed leaves the offset at 0 for the stored rail.
		try {
			leftOffset = Integer.parseInt(txtLeft.getText());
		}catch (NumberFormatException ex) {}

		try {
			rightOffset = Integer.parseInt(txtRight.getText());
		}catch (NumberFormatException ex) {}

		//SchienenHalter
		Vector start_end = insertSchienenHalter(trag, length, firstSelected, lastSelected);
		if(start_end == null) return;
		SchienenObjekt sHalterStart_d = (SchienenObjekt)start_end.firstElement();
		SchienenObjekt sHalterEnd_d = (SchienenObjekt)start_end.lastElement();

		// A false result returns without adding a rail, although the clamps from the previous step
		// stay on the carrier.
		if(!checkUberstand(sHalterStart_d, sHalterEnd_d, seite)) return;

		//write data to projekt
		SammelSchiene ssIns = new SammelSchiene();
		// The fields set below describe the rail that is added to the carrier once checkUberstand
		// has passed.
		ssIns.setArtikelNr(sSchieneBnr);
		ssIns.setTyp(type);
		ssIns.setAnschlussKlemmeBnr(PCBnr);
		ssIns.setAnschlussKlemmeTyp(PCName);
		ssIns.setFirst(sHalterStart_d);
		ssIns.setLast(sHalterEnd_d);
		ssIns.setDirection(direction);
		ssIns.setAnschlussSeite(seite);
		ssIns.setLeftOffset(leftOffset);
		ssIns.setRightOffset(rightOffset);
		trag.addSammelSchiene(ssIns);

		// Only terminals in the selection are flagged. Other object types in the run are skipped.
		for(int i = 0; i < selection.size(); i++) {
			s = (SchienenObjekt)selection.elementAt(i);
			if(s.getObjectType() == 0) {
				((Klemme)s).setSammelschiene(true);
			}
		}

		// Switches to delete mode, which matches the state the constructor sets when a rail
		// already exists.
		btnSet.setEnabled(false);
		btnDel.setEnabled(true);
		WndManager.getCurrentSchieneView().clearSelection();
    }//GEN-LAST:event_btnSetActionPerformed

    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
    	// Asks the project GUI to show section 9 with a new ZubehoerGUI.
    	WndManager.getCurrentProjektGUI().showSection(9, new ZubehoerGUI());
    }//GEN-LAST:event_btnNextActionPerformed


	/**
	 * Places clamps at both ends of the stored selection and between them whenever the accumulated
	 * width exceeds maxSpace. Where a clamp with the same order number already stands next to the
	 * run, that clamp is reused instead of a new one being added.
	 */
	private Vector insertSchienenHalter(Tragschiene trag, int maxSpace, Klemme firstSelected, Klemme lastSelected) {

		//get dimensions and type for sChienenhalter
		String type = "";
		// These values are used when no Schienenhalter row matches. A matching row replaces all
		// four of them.
		float width = 4, height = 51.3f;
		int packQuantity = 10;
		String color = "blau";
		try {
			WhereCondition cond = new WhereCondition();
			cond.addCondition("bestellnummer", schienenHalter);
			JayRecord rec = null;
			rec = MainGUI.WieDB.select(null, "Schienenhalter",cond).getNextRecord();
			if(rec != null) {
				type = rec.getColumn("typ").toString();
				width = (Float)rec.getColumn("breite");
				height = (Float)rec.getColumn("tiefe");
				packQuantity = (Integer)rec.getColumn("vpe");
			}
		} catch (Exception ex) {
			new HinweisDlg( WndManager.app,Language.getTextItem("MsgSchieneNSchieneError"));
			ex.printStackTrace();
			// A null return on a database error makes btnSetActionPerformed stop before it uses
			// the result.
			return null;
		}

		// Works as a template. Each placement inserts ref.copy(), so every clamp on the carrier is
		// its own object.
		SchienenObjekt ref = new SchienenObjekt(4);
		ref.setArtikelNr(schienenHalter);
		ref.setBezeichnung("SchienenHalter");
		ref.setTyp(type);
		ref.setFarbe(color);
		ref.setBreite(width);
		ref.setHoehe(height);
		ref.setVpe(packQuantity);
		ref.setOffset(0);
		ref.setImage("");
		// Every clamp takes the rotation of the first selected terminal, and the existing clamps
		// that are reused are turned to match it.
		ref.setGedreht(firstSelected.getGedreht());

		// One specific clamp order number gets its own top-view image. All others keep the empty
		// image.
		if(schienenHalter.equals("Z1.108.8453.0"))
			ref.setImage("pictures/terminals/topview/Z1.108.8453.0.DS.gif");

		//get offset
		try {
			WhereCondition cond = new WhereCondition();
			// Looks up the overhang offset by the clamp's Wieplan article number. If there is no
			// row or an error occurs, the offset stays 0.
			cond.addCondition("klemme", ref.getWieplanArtikelNr());
			JayTable table = MainGUI.WieDB.select("offset", "Ueberstand",cond);

			JayRecord rec = table.getNextRecord();
			if(rec != null) {
				ref.setOffset((Float)rec.getColumn("offset"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Starts from the stored field selection, not from the firstSelected parameter.
		int counter = trag.getIndexOf((SchienenObjekt)selection.firstElement());
		Vector start_end = new Vector();
		//place first holder
		if(trag.getObjektAt(counter-1) != null && trag.getObjektAt(counter-1).getBestellnummer().equals(ref.getBestellnummer())) {
			//if there is already an object don't place another
			trag.getObjektAt(counter-1).setGedreht(firstSelected.getGedreht());
			// A matching clamp directly before the run is reused, so no clamp is inserted and
			// counter stays on the first selected object.
			start_end.add(trag.getObjektAt(counter-1));
		}
		else{ //add schienenhalter
			SchienenObjekt sHalter = ref.copy();
			start_end.add(sHalter);
			WndManager.getCurrentSchieneView().addObjekt(sHalter, counter);
			// Inserting at counter moves the first selected object one place right, so counter is
			// advanced to stay on it.
			counter++;
		}

		// Width accumulated since the last clamp. The width of the last selected object is never
		// added, because the loop stops on it.
		int currentSpace = 0;
		SchienenObjekt sHalter;
		while(true) {
			// The loop ends when the walk reaches the last selected object, so counter then holds
			// that object's index.
			if(trag.getObjektAt(counter).equals((SchienenObjekt)selection.lastElement())){
				break;
			}
			if(maxSpace != 0) {
				sHalter = trag.getObjektAt(counter);
				currentSpace += sHalter.getBreite();
				// Passing an existing clamp starts a new span. A zero width sum up to that point
				// is kept as it is.
				if(sHalter.getWieplanArtikelNr().equals(ref.getWieplanArtikelNr())){
					currentSpace = 0;
				}

				// Example with maxSpace 200 and terminals 6 mm wide: after 34 terminals the sum is
				// 204, so a clamp goes in before the 34th. That terminal moves to counter+1 and
				// starts the next span at 6.
				if(currentSpace > maxSpace) { //insert holder
					sHalter = ref.copy();
					start_end.add(sHalter);
					WndManager.getCurrentSchieneView().addObjekt(sHalter, counter);
					currentSpace = 0;
				}
			}
			counter++;
		}

		// The end clamp goes right after the last selected object. An existing matching clamp
		// there is reused. Objects of type 1 or 2 are looked past by one position to find an
		// existing clamp.
		if(trag.getObjektAt(counter+1) != null) {
			//if there is already an object don't place another
			if(trag.getObjektAt(counter+1).getBestellnummer().equals(ref.getBestellnummer())){
				trag.getObjektAt(counter+1).setGedreht(firstSelected.getGedreht());
				start_end.add(trag.getObjektAt(counter+1));
			}
			else if(trag.getObjektAt(counter+1).getObjectType() == 2
						|| trag.getObjektAt(counter+1).getObjectType() == 1) {
				if(trag.getObjektAt(counter+2) != null
						&& trag.getObjektAt(counter+2).getBestellnummer().equals(ref.getBestellnummer())){
					//if there is already an object don't place another
					trag.getObjektAt(counter+2).setGedreht(firstSelected.getGedreht());
					start_end.add(trag.getObjektAt(counter+2));
				}
				else{ //add schienenhalter
					sHalter = ref.copy();
					start_end.add(sHalter);
					// The new clamp goes between the last selected object and the type 1 or type 2
					// object, not after that object.
					WndManager.getCurrentSchieneView().addObjekt(sHalter, counter+1);
				}
			}
			else{ //add schienenhalter
				sHalter = ref.copy();
				start_end.add(sHalter);
				WndManager.getCurrentSchieneView().addObjekt(sHalter, counter+1);
			}
		}
		else{ //add schienenhalter
			sHalter = ref.copy();
			start_end.add(sHalter);
			WndManager.getCurrentSchieneView().addObjekt(sHalter, counter+1);
		}

		// The first element is the start clamp and the last is the end clamp. Any middle elements
		// are clamps inserted inside the run.
		return start_end;
	}


	/**
	 * Picks the first and last terminals on the whole carrier whose NTrennFunktion is not "0",
	 * selects that range in the view, and checks it.
	 */
	private void calculateDefaultSelection() {

		Tragschiene trag = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene();
		SchienenObjekt sA = null, sB = null;

 		//find first and last terminal in current bar
		for(int i = 0; i < trag.getObjects().size(); i++) {
			SchienenObjekt s = (SchienenObjekt)trag.getObjektAt(i);
			if(s.getObjectType() == 0
				&& !((Klemme)s).getNTrennFunktion().equals("0")) {
				if(sA == null) sA = s;
				else sB = s;
			}
		}

		// When only one such terminal exists, the range starts and ends on it.
		if(sB == null) sB = sA;

		// The view returns the objects in the selected area, and checkSelection decides whether
		// btnSet becomes enabled.
		Vector v = WndManager.getCurrentSchieneView().setSelectionArea(sA, sB);
		checkSelection(v);
	}

	/**
	 * The object passed in is not used. A single selected object never enables btnSet here.
	 */
	public void setObjekt(SchienenObjekt s) {
		if(WndManager.getCurrentProjekt().getCurrentTragschiene().getSammelSchienen().size() != 0) {
			btnDel.setEnabled(true);
			btnSet.setEnabled(false);
		}else {
			btnDel.setEnabled(false);
			checkSelection(null);
		}
	}


	/**
	 * A new multi-object selection is checked only while the carrier has no rail. Otherwise btnSet
	 * stays disabled.
	 */
	public void setObjekte(Vector v) {
		if(WndManager.getCurrentProjekt().getCurrentTragschiene().getSammelSchienen().size() == 0) {
			checkSelection(v);
		}else {
			checkSelection(null);
		}
	}

	/**
	 * Checks if selection is possible
	 * @param v
	 */
	private Klemme checkSelection(Vector v) {
		// A null vector always disables btnSet. setObjekt and setObjekte pass null to force that
		// state.
		if(v == null) {
			btnSet.setEnabled(false);
			return null;
		}
		SchienenObjekt sA = (SchienenObjekt) v.firstElement();
		SchienenObjekt sE = (SchienenObjekt) v.lastElement();
		Klemme nKlemme = null;
		//if first or last object isnt a terminal return null
		if(sA.getObjectType() != 0
			||sE.getObjectType() != 0) {
			btnSet.setEnabled(false);
			return null;
		}
		Klemme start = (Klemme)sA, end = (Klemme)sE;



		//get first fitting clamp in selection
		for(int i = 0; i < v.size(); i++) {
			SchienenObjekt s = (SchienenObjekt)v.elementAt(i);
			if(s.getObjectType() == 0
				&& !((Klemme)s).getNTrennFunktion().equals("0")) {
				nKlemme = (Klemme)s;
				break;
			}
		}
		if(nKlemme != null) {
			// Cleared first so that a failed lookup leaves null. If no row matches,
			// getNextRecord() returns null and the chained call throws into the catch.
			schienenHalter = null;
			//get Schienenhalter
			try {
				WhereCondition cond = new WhereCondition();
				cond.addCondition("klemme", nKlemme.getWieplanArtikelNr(), 5);
				cond.addCondition("gruppe", "Schienenhalter", 5);
				schienenHalter = MainGUI.WieDB.select(null, "Zubehoer2Klemme",cond).getNextRecord().getColumn("zubehoer").toString();
			} catch(Exception e) {e.printStackTrace();}


			//every terminal in the selection must accept a rail in this direction
			for(int i = 0; i < v.size(); i++) {
				SchienenObjekt s = (SchienenObjekt)v.elementAt(i);
				if(s.getObjectType() == 0) {
					try {
						WhereCondition cond1 = new WhereCondition();
						cond1.addCondition("klemme", s.getWieplanArtikelNr());
						cond1.addCondition("richtung", nKlemme.getNTrennFunktion());
						if(MainGUI.WieDB.select(null, "Klemme2NSchiene",cond1).getNextRecord() == null) {
							btnSet.setEnabled(false);
							new HinweisDlg(
									WndManager.app,
									Language.getTextItem("MsgSchieneNSchieneError"));
							return null;
						}
					} catch(Exception e) {e.printStackTrace();}
				}
				else if(s.getObjectType() == 7) {
					btnSet.setEnabled(false);
					new HinweisDlg(
							WndManager.app,
							Language.getTextItem("MsgSchieneNSchieneError"));
					return null;
				}
			}

			// On success the rail list is refilled for the chosen terminal, btnSet is enabled, and
			// the vector is stored for btnSetActionPerformed and insertSchienenHalter.
			if(schienenHalter != null) {
				getSSchiene4Klemme(nKlemme.getWieplanArtikelNr());
				btnSet.setEnabled(true);

				selection= v;
				return nKlemme;
			}
		}
		btnSet.setEnabled(false);
		return null;
	}

	/**
	 * Checks if struetzunterstuetzungen can be created
	 * @param firstSupport
	 * @param lastSupport
	 * @param seite
	 */
	private boolean checkUberstand(SchienenObjekt firstSupport, SchienenObjekt lastSupport, String seite) {

		// Pads the carrier with free space so that each rail end has its offset clear. The right
		// side is handled first, so those insertions, which all go after lastIndex, leave
		// firstIndex unchanged.
		Tragschiene strip = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene();

    	int firstIndex  = strip.getIndexOf((SchienenObjekt)firstSupport);
    	int lastIndex = strip.getIndexOf(lastSupport);

		float currentDistance = 0; //reset distance
		float leftDistance = 0, rightDistance = 0;
		int counter = 0;


		float rightOffset = 0, leftOffset = 0;
		try {
			rightOffset = Float.parseFloat(txtRight.getText());
		} catch(NumberFormatException e) {return true;}
		try {
			leftOffset = Float.parseFloat(txtLeft.getText());
		} catch(NumberFormatException e) {return true;}

		// With a connection on the right side, a space of the full right offset is inserted
		// directly after the end clamp, even when that offset is 0.
		if(seite.equals("rechts") || seite.equals("beide")){
			currentDistance = 0;
			counter = lastIndex + 1;

			if(!insertSpace(counter, rightOffset)) return false;
			else currentDistance = rightOffset;

		}else{
			currentDistance = 0;
			counter = lastIndex;
			// Otherwise the walk goes right and adds object widths. Example with offset 20: two
			// accepting terminals 6 mm wide give 12, then a terminal without a matching row gets a
			// space of 8 inserted before it.
			while(currentDistance < rightOffset) {
				counter = counter + 1;
				SchienenObjekt s = strip.getObjektAt(counter);
				if(s == null) {
					// Reaching the end of the carrier fills the remaining distance with one space
					// object.
					insertSpace(counter, rightOffset - currentDistance);
					currentDistance = rightOffset;
					continue;
				}
				if(s.getObjectType() == 0) {
					try {
						WhereCondition cond1 = new WhereCondition();
						cond1.addCondition("klemme", s.getWieplanArtikelNr());
						cond1.addCondition("richtung", direction);
						if(MainGUI.WieDB.select(null, "Klemme2NSchiene",cond1).getNextRecord() == null) {
							if(!insertSpace(counter, rightOffset - currentDistance)) return false;
							else currentDistance = rightOffset;
						}
						currentDistance += s.getBreite();
					} catch(Exception e) {e.printStackTrace();}
				}else if(s.getObjectType() == 7){
					if(!insertSpace(counter,  rightOffset - currentDistance)) return false;
					else currentDistance = rightOffset;
				}else currentDistance += s.getBreite();
			}
		}

		// The left side mirrors the right side, but counts leftward from the start clamp and
		// inserts at counter+1, between a blocking object and the run.
		if(seite.equals("links") || seite.equals("beide")) {
			currentDistance = 0;
			counter = firstIndex;
			if(!insertSpace(counter, leftOffset)) return false;
			else currentDistance = leftOffset;
		}else{
			currentDistance = 0;
			counter = firstIndex;
			while(currentDistance < leftOffset) {
				counter = counter - 1;
				SchienenObjekt s = strip.getObjektAt(counter);
				// At the start of the carrier the walk stops without padding.
				if(s == null) {
					currentDistance = leftOffset;
					continue;
				}
				if(s.getObjectType() == 0) {
					try {
						WhereCondition cond1 = new WhereCondition();
						cond1.addCondition("klemme", s.getWieplanArtikelNr());
						cond1.addCondition("richtung", direction);
						if(MainGUI.WieDB.select(null, "Klemme2NSchiene",cond1).getNextRecord() == null) {
							if(!insertSpace(counter+1,  leftOffset - currentDistance)) return false;
							else currentDistance = leftOffset;
						}
						currentDistance += s.getBreite();
					} catch(Exception e) {e.printStackTrace();}
				}else if(s.getObjectType() == 7){
					if(!insertSpace(counter+1, leftOffset - currentDistance)) return false;
					else currentDistance = leftOffset;
				}else currentDistance += s.getBreite();
			}
		}

		return true;
	}

	/**
	 * Inserts a free space of the given width at the given index
	 */
	private boolean insertSpace(int index, float width) {
		//insert Freespace
		SchienenObjekt spare = new SchienenObjekt(3);
		// The article number is built from the width, for example "space8.0" for a width of 8.
		spare.setArtikelNr("space"+width);
		spare.setBreite((float)width);

		// The view's result is passed on. checkUberstand returns false when it is false, and then
		// btnSetActionPerformed adds no rail.
		return WndManager.getCurrentSchieneView().addObjekt(spare, index);
	}


	/**
	 * fills the rail list with the SammelSchienen available for one clamp
	 * @param KlemmenBNr
	 */
	private void getSSchiene4Klemme(String KlemmenBNr) {
		//put all SSchienenBnr in Vector v
 		Vector v = new Vector();

		// Collects every Sammelschiene accessory listed for the terminal, keeping only the first
		// copy of any duplicate name, in query order.
		try {
			WhereCondition cond = new WhereCondition();
			cond.addCondition("klemme", KlemmenBNr);
			cond.addCondition("gruppe", "Sammelschiene");
			JayTable table = MainGUI.WieDB.select(null, "Zubehoer2Klemme",cond);

			JayRecord rec = null;
			while((rec = table.getNextRecord()) != null) {
				String name = rec.getColumn("zubehoer").toString();
				if(!v.contains(name)) v.add(name);
			}
			//write to sSchienenList
			lstRails.setListData(v);

		} catch(Exception e) {
			e.printStackTrace();
		}
		// Preselects the first entry, so btnSetActionPerformed gets a rail unless the user picks
		// another one.
		lstRails.setSelectedIndex(0);
	}

	/**
	 * Returns a fixed panel name, not a description of the panel's state.
	 */
	public String toString() {	return "NSchieneGUI"; }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup bgKlemme;
    private javax.swing.ButtonGroup bgPosition;
    private JWieButton btnBack;
    private JWieButton btnDel;
    private JWieButton btnNext;
    private JWieButton btnSet;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieFlowPanel jWieFlowPanel3;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel10;
    private JWieLabel jWieLabel11;
    private JWieLabel jWieLabel12;
    private JWieLabel jWieLabel13;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JWieLabel jWieLabel4;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel6;
    private JWieLabel jWieLabel7;
    private JWieLabel jWieLabel8;
    private JWieLabel jWieLabel9;
    /**
     * Holds the rail order numbers as strings. btnSetActionPerformed casts the selected value back
     * to String.
     */
    private javax.swing.JList lstRails;
    private JWieRadioButton rbBoth;
    private JWieRadioButton rbLeft;
    private JWieRadioButton rbNone;
    private JWieRadioButton rbRight;
    private JChooseButton rbWAL16;
    private JChooseButton rbWAL32;
    /**
     * The maximum width in mm between clamps, read when btnSet is pressed.
     */
    private javax.swing.JTextField txtAbstand;
    private javax.swing.JTextField txtLeft;
    private javax.swing.JTextField txtRight;
    // End of variables declaration//GEN-END:variables

}
