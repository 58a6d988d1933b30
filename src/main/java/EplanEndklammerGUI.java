/*
 * Swing panel that lets the user pick an end clamp from a grid of images and place it at the left
 * or right end of each rail in the current project, between a Previous and a Next section. The
 * constructor loads the candidate clamp records once into possibleEndklammern, using the article
 * numbers the project GUI lists for the rail. setObjekt then shows only those candidates that the
 * accessory table links to the given rail object. Clicking an image records selEndklammer, shows
 * its data and enables the Set button. Set or a double click runs setEndklammer, which replaces
 * the saved clamp on the chosen side of each rail, adds a spacer and a label for article numbers
 * starting with "69", stores the choice in the project and refreshes the rail view.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EplanEndklammerGUI
    extends ImagePanel
    implements ActionListener {

  /**
   * Article number of the clamp image clicked last. It stays "" until actionPerformed runs, and
   * while it is "" setEndklammer places nothing and only refreshes the rail view.
   */
  private String selEndklammer = "";
  /**
   * Candidate clamp table, loaded once in the constructor and read again by setObjekt,
   * setEndklammer and showEndklammerData. Each reader calls reset() first because getNextRecord
   * walks a cursor that an earlier scan left at the end. It stays null if loading failed, and
   * those readers then skip their scans.
   */
  private JayTable possibleEndklammern = null;
  private Vector components = new Vector();

  /**
   * Copies of the clamps the project has saved for each side. They are read in the constructor and
   * overwritten by setEndklammer after a placement, so the radio buttons can re-highlight the
   * current choice without asking the project again.
   */
  private String endClampRight;
  private String endClampLeft;
  private JWieButton btnBack;
  private JWieButton btnNext;
  private JWieButton btnSet;
  private ButtonGroup buttonGroupPosition;
  private JScrollPane endClampScrollPane;
  private JWieFlowPanel flowPanelPosition;
  private JPanel jPanel2;
  private JWieFlowPanel jWieFlowPanel1;
  private JWieLabel lblBeschriftung;
  private JWieLabel lblBnr;
  private JWieLabel lblBreite;
  private JWieLabel lblHead;
  private JWieLabel lblHead1;
  private JWieLabel lblHead2;
  private JWieLabel lblHoehe;
  private JWieLabel lblTyp;
  private JPanel panTerminals;
  private JWieRadioButton radioButtonLeft;
  private JWieRadioButton radioButtonRight;

  /**
   * The background image path is handed to ImagePanel before the child components are built.
   */
  public EplanEndklammerGUI() {
    super("pictures/components/guipanel/background03.gif");
    initComponents();

    // Must run before setObjekt, which filters these records to decide which images to show.
    getPossibleEndklammern();

    // The panel is still empty here, so the count is 0 and the policy is set to NEVER. setObjekt
    // runs the same check again once it has added the buttons.
    endClampScrollPane.getViewport().setOpaque(false);
    if (panTerminals.getComponentCount() > 10) {
      endClampScrollPane.setVerticalScrollBarPolicy(
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }
    else {
      endClampScrollPane.setVerticalScrollBarPolicy(
          JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }

    // These fields are assigned only after initComponents and the load above. Radio button
    // handlers and setObjekt call equals on them, so they depend on the project returning non-null
    // strings.
    this.endClampLeft = WndManager.getCurrentProjekt().getEplanEndClampLeft();
    this.endClampRight = WndManager.getCurrentProjekt().getEplanEndClampRight();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    // Generated form setup. The panel uses a null layout, so every child is placed by its
    // setBounds call rather than by a layout manager.
    buttonGroupPosition = new ButtonGroup();
    jPanel2 = new JPanel();
    lblBnr = new JWieLabel();
    lblBreite = new JWieLabel();
    lblTyp = new JWieLabel();
    lblBeschriftung = new JWieLabel();
    lblHoehe = new JWieLabel();
    endClampScrollPane = new JScrollPane();
    panTerminals = new JPanel();
    jWieFlowPanel1 = new JWieFlowPanel();
    btnSet = new JWieButton();
    btnBack = new JWieButton();
    btnNext = new JWieButton();
    btnNext.setArrowDirection(1);
    lblHead = new JWieLabel();
    lblHead.setGUIHeadline(true);
    lblHead1 = new JWieLabel();
    lblHead1.setHeadline(true);
    lblHead2 = new JWieLabel();
    lblHead2.setHeadline(true);
    flowPanelPosition = new JWieFlowPanel();
    radioButtonLeft = new JWieRadioButton();
    radioButtonRight = new JWieRadioButton();

    setLayout(null);

    jPanel2.setLayout(null);

    jPanel2.setOpaque(false);
    jPanel2.add(lblBnr);
    lblBnr.setBounds(10, 10, 170, 20);

    jPanel2.add(lblBreite);
    lblBreite.setBounds(10, 30, 170, 20);

    jPanel2.add(lblTyp);
    lblTyp.setBounds(200, 10, 170, 20);

    jPanel2.add(lblBeschriftung);
    lblBeschriftung.setBounds(200, 30, 170, 20);

    jPanel2.add(lblHoehe);
    lblHoehe.setBounds(390, 10, 170, 20);

    add(jPanel2);
    jPanel2.setBounds(188, 343, 590, 63);

    endClampScrollPane.setBorder(null);
    endClampScrollPane.setHorizontalScrollBarPolicy(
        javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    endClampScrollPane.setAlignmentY(2.0F);
    endClampScrollPane.setMaximumSize(new Dimension(591, 235));
    endClampScrollPane.setOpaque(false);
    endClampScrollPane.setPreferredSize(new Dimension(591, 235));
    panTerminals.setMaximumSize(new Dimension(580, 32767));
    panTerminals.setOpaque(false);
    panTerminals.setPreferredSize(new Dimension(560, 320));
    endClampScrollPane.setViewportView(panTerminals);

    add(endClampScrollPane);
    endClampScrollPane.setBounds(173, 73, 591, 235);

    jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

    btnSet.setText("SetEndklammer");
    // Set stays disabled until actionPerformed enables it after the first clamp click.
    btnSet.setEnabled(false);
    btnSet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnSetActionPerformed(evt);
      }
    });

    jWieFlowPanel1.add(btnSet);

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
    btnNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnNextActionPerformed(evt);
      }
    });

    jWieFlowPanel1.add(btnNext);

    add(jWieFlowPanel1);
    jWieFlowPanel1.setBounds(496, 410, 270, 30);

    lblHead.setText("EndklammerDlgHead");
    add(lblHead);
    lblHead.setBounds(29, 3, 640, 20);

    lblHead1.setText("EndklammerDlgChoose");
    add(lblHead1);
    lblHead1.setBounds(200, 47, 640, 20);

    lblHead2.setText("EndklammerDlgDaten");
    add(lblHead2);
    lblHead2.setBounds(200, 317, 640, 20);

    flowPanelPosition.setLayout(new FlowLayout(FlowLayout.RIGHT));

    radioButtonLeft.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    buttonGroupPosition.add(radioButtonLeft);
    // Left is selected by default and the button group keeps exactly one side selected.
    // setEndklammer relies on this, treating "left not selected" as the right side.
    radioButtonLeft.setSelected(true);
    radioButtonLeft.setText("left");
    radioButtonLeft.setMargin(new Insets(0, 0, 0, 0));
    radioButtonLeft.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        radioButtonLeftActionPerformed(evt);
      }
    });

    flowPanelPosition.add(radioButtonLeft);

    radioButtonRight.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    buttonGroupPosition.add(radioButtonRight);
    radioButtonRight.setText("right");
    radioButtonRight.setMargin(new Insets(0, 0, 0, 0));
    radioButtonRight.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        radioButtonRightActionPerformed(evt);
      }
    });

    flowPanelPosition.add(radioButtonRight);

    add(flowPanelPosition);
    flowPanelPosition.setBounds(170, 410, 320, 30);

  }

  /**
   * Switching side only changes the highlight and the data labels to the clamp saved for that
   * side. Nothing on the rails changes until Set is pressed.
   */
  private void radioButtonRightActionPerformed(ActionEvent evt) {
    this.setSavedEndClamp(endClampRight);
  }

  private void radioButtonLeftActionPerformed(java.awt.event.ActionEvent evt) {
    this.setSavedEndClamp(endClampLeft);
  }

  /**
   * Replaces this panel with the rail section at index 1. Index 3 below holds the terminal
   * section.
   */
  private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
    WndManager.getCurrentProjektGUI().showSection(1,
        new EplanTragschieneGUI());
  }

  private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
    WndManager.getCurrentProjektGUI().showSection(3,
        new EplanKlemmeGUI());
  }

  private void btnSetActionPerformed(java.awt.event.ActionEvent evt) {
    this.setEndklammer();
  }

  /**
   * Clears the highlight on every button, then highlights those whose action command equals
   * endClamp. If nothing matches, no button stays highlighted, but the data labels are still
   * refreshed. endClamp must not be null because equals is called on it. The casts work because
   * setObjekt only ever adds JButtons to panTerminals.
   */
  public void setSavedEndClamp(String endClamp) {
    //mark the button of the given end clamp as selected and show its data
    for (int i = 0; i < panTerminals.getComponentCount(); i++) {
      ( (JButton) panTerminals.getComponent(i)).setSelected(false);
      // The action command of each button holds the clamp's article number, set in setObjekt.
      if (endClamp.equals( ( (JButton) panTerminals.getComponent(i)).
                          getActionCommand())) {
        ( (JButton) panTerminals.getComponent(i)).setSelected(true);
      }
    }
    // This updates only the display. It neither sets selEndklammer nor enables Set, so the user
    // must still click a clamp before Set can place anything.
    this.showEndklammerData(endClamp);
  }

  /**
   * Builds one condition on "bestellnummer" for each article number the project GUI lists for the
   * rail, with operator code 6, and selects the matching rows from the "Endklammer" table.
   */
  private void getPossibleEndklammern() {
    // This local shadows the field. The field is assigned only after the select succeeds, so an
    // exception leaves the field null.
    JayTable possibleEndklammern = null;
    try {
      Vector endklammern4schiene = WndManager.getCurrentProjektGUI().
          endklammern4schiene;
      WhereCondition wc = new WhereCondition();
      for (int i = 0; i < endklammern4schiene.size(); i++) {
        wc.addCondition("bestellnummer", (String) endklammern4schiene.
                        elementAt(i), 6);
      }
      possibleEndklammern = MainGUI.WieDB.select(null, "Endklammer", wc);

      this.possibleEndklammern = possibleEndklammern;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the clamp grid for the given rail object. The accessory table "Zubehoer2Klemme"
   * yields the distinct accessory numbers in group "Endklammer". The possibleEndklammern rows are
   * then filtered to those numbers, and each match becomes an image button. A null objekt, or one
   * that is not type 0 or is itself an end clamp, adds no "klemme" condition, so the query covers
   * accessories for every terminal in that group.
   */
  public void setObjekt(
      SchienenObjekt objekt) {

    // alle vorher hier schon angemeldeten Listener deregistrieren
    clear();
    String schienenArtikelNr = null;
    Vector zuTerminal = new Vector();
    WhereCondition wc = new WhereCondition();
    // Every query is limited to the end clamp group. The terminal condition below is added on top
    // of it.
    wc.addCondition("gruppe", "Endklammer");
    if (objekt != null) {
      schienenArtikelNr = objekt.getWieplanArtikelNr();

      if (objekt.getObjectType() == 0 && !objekt.isEndklammer()) {
        wc.addCondition("klemme", schienenArtikelNr);
      }
    }

    try {
      JayRecord record;

      // Only the "zubehoer" column is requested. If the query fails, zuTerminal stays empty and no
      // candidate images are shown.
      JayTable passendeZubehoerklammern = MainGUI.WieDB.select("zubehoer",
          "Zubehoer2Klemme", wc);

      while ( (record = passendeZubehoerklammern.getNextRecord()) != null) {
        //wenn die passende Endklammer noch nicht im Vector steht, zufügen
        if (!zuTerminal.contains(record.getColumn("zubehoer"))) {
          zuTerminal.add(record.getColumn("zubehoer"));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    JayRecord record;
    if (possibleEndklammern != null) {
      // Rewind the cursor, since showEndklammerData or setEndklammer may have already read to the
      // end.
      possibleEndklammern.reset();
      while ( (record = possibleEndklammern.getNextRecord()) != null) {
        //hole artikelNr und typ des objektes
        String endklammerArtikelNr = record.getColumn("bestellnummer").toString();
        record.getColumn("typ").toString();

        //nur die Endklammer anzeigen, die auch wirklich passt
        if (zuTerminal.contains(endklammerArtikelNr)) {
          // Any exception while building a button, such as a missing image file, is caught per
          // record, so that clamp is left out and the rest are still shown.
          try {
            JButton endklammerButton = new SpecialButton("pictures/terminals/frontview_endclamps/" +
                                                 endklammerArtikelNr + ".gif");

            ( (SpecialButton) endklammerButton).trimToImageSize();
            // A single click goes to actionPerformed, which sets selEndklammer. The first click of
            // a double click therefore selects the clamp before the click count reaches 2 and
            // setEndklammer runs.
            endklammerButton.addActionListener(this);
            endklammerButton.addMouseListener(new
                MouseAdapter() {
              public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                  setEndklammer();
                }
              }
            });
            // The article number doubles as action command and tooltip. setSavedEndClamp and
            // actionPerformed identify buttons by it.
            endklammerButton.setActionCommand(endklammerArtikelNr);
            endklammerButton.setToolTipText(endklammerArtikelNr);
            panTerminals.add(endklammerButton);
          }
          catch (Exception e) {
            System.out.println(e.toString() +
                               " --- TODO: THERE IS NO PIC FOR ENDKLAMMER " +
                               endklammerArtikelNr + " --- DIES IST ZUR ZEIT ABSICHT");
          }
        }
      }
        // This article number is not taken from the accessory table. It is shown with a fixed
        // image whenever the rail's list contains it, though only when possibleEndklammern loaded.
        // Its data is hard-coded here, in showEndklammerData and in setEndklammer.
        if(WndManager.getCurrentProjektGUI().endklammern4schiene.contains("Z1.108.8453.0")){
        JButton endklammerButton;
        // A fixed 100 by 100 size is used instead of trimming to the image, as the other buttons
        // do.
        endklammerButton = new SpecialButton("pictures/terminals/frontview_endclamps/WKIFSHE35.gif",
                                                   100,100);
        ( (SpecialButton) endklammerButton).setSize(100,100);
        endklammerButton.setPreferredSize(new Dimension(100,100));

        endklammerButton.addActionListener(this);
        endklammerButton.addMouseListener(new
            MouseAdapter() {
          public void mouseClicked(MouseEvent evt) {
            if (evt.getClickCount() == 2) {
              setEndklammer();
            }
          }
        });
        endklammerButton.setActionCommand("Z1.108.8453.0");
        endklammerButton.setToolTipText(endklammerButton.getActionCommand());
        panTerminals.add(endklammerButton);
      }
    }
    // Pre-highlights the saved left clamp because the left radio button is the default. The saved
    // right clamp is highlighted only when the user switches sides.
    if (!this.endClampLeft.equals("")) {
      this.setSavedEndClamp(this.endClampLeft);
    }

    // Above 10 buttons the grid is assumed to overflow the 235 pixel high viewport, so the scroll
    // bar is forced on. Otherwise it is hidden.
    if (panTerminals.getComponentCount() > 10) {
      endClampScrollPane.setVerticalScrollBarPolicy(
          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }
    else {
      endClampScrollPane.setVerticalScrollBarPolicy(
          JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    }

    // revalidate is needed after adding components so the layout recomputes and the new buttons
    // appear.
    panTerminals.repaint();
    panTerminals.revalidate();
  }

  /**
   * Places the selected clamp on every rail of the current project, on the side chosen by the
   * radio buttons. For each rail, railLogic is pointed at that rail. The clamp that was saved for
   * that side is removed, and a new object is inserted at index 0 for left or appended for right.
   * After the loop only the chosen side's saved clamp is updated, and only if something was
   * placed. The rail view is then refreshed.
   */
  public void setEndklammer() {

    /** get current rail details */
    EplanRailLogic railLogic = new EplanRailLogic(WndManager.
        getCurrentProjekt());
    // Rails are read from the project's table by key. The rail is fetched again for each key so
    // railLogic edits the stored instance.
    Enumeration railEnum = WndManager.getCurrentProjekt().getTragschienen().keys();

    // These stay null when nothing was placed. The project's saved clamp for that side is then
    // kept.
    String savedLeft = null;
    String savedRight = null;
    System.out.println("left clamp is: " +
                       WndManager.getCurrentProjekt().getEplanEndClampLeft());

    System.out.println("right clamp is: " +
                       WndManager.getCurrentProjekt().getEplanEndClampRight());

    while (railEnum.hasMoreElements()) {
      String key = (String) railEnum.nextElement();
      Tragschiene tragschiene = (Tragschiene) WndManager.getCurrentProjekt().
                                getTragschienen().get(key);
      // railLogic works on one rail at a time, so it must be re-targeted before any add or delete
      // on this rail.
      railLogic.setRail(tragschiene);
      SchienenObjekt newObjekt;

      // The special article number is built as a type 4 object from fixed values rather than from
      // a database record. It gets no spacer or label.
      if ( (selEndklammer.equals("Z1.108.8453.0")) ) {
        newObjekt = new SchienenObjekt(4);
        newObjekt.setArtikelNr(selEndklammer);
        newObjekt.setBezeichnung("SchienenHalter");
        newObjekt.setTyp("WKIF SH/E/35");
        newObjekt.setFarbe("blau");
        newObjekt.setBreite(8.0f);
        newObjekt.setHoehe(71.0f);
        newObjekt.setVpe(10);
        newObjekt.setImage(
            "pictures/terminals/topview/Z1.108.8453.0" + ".DS" + ".gif");
        /* setting the offset */
        try {
          // The offset comes from the "Ueberstand" table keyed by this object's article number. If
          // there is no row, or the query fails, the object keeps its default offset.
          WhereCondition wc = new WhereCondition();
          wc.addCondition("klemme", newObjekt.getWieplanArtikelNr());
          JayRecord record = MainGUI.WieDB.select("offset", "Ueberstand", wc).
                             getNextRecord();
          if (record != null) {
            newObjekt.setOffset( ( (Float) record.getColumn("offset")).
                                floatValue());
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
                // A left placement removes the first object only when its article number equals
                // the saved left clamp. Anything else at index 0 stays and the new clamp is
                // inserted in front of it.
                if (radioButtonLeft.isSelected()) {
          String existingEndClamp = WndManager.getCurrentProjekt().getEplanEndClampLeft();
          savedLeft = selEndklammer;
          // The first object is removed only when it is the saved left clamp.
          if (!existingEndClamp.equals("") && tragschiene.getObjektAt(0) != null &&
              existingEndClamp.equals(tragschiene.getObjektAt(0).getWieplanArtikelNr())) { //there is already an existing endclamp
            Vector existingObjektList = new Vector();
            existingObjektList.add(tragschiene.getObjektAt(0));
            railLogic.deleteObjekte(existingObjektList);
          }
          railLogic.addObjekt(newObjekt, 0);
        }
        else {
          // A right placement assumes the saved right clamp is the last object. A saved clamp
          // starting with "69" also has the spacer just before it removed, so two objects go.
          String existingEndClamp = WndManager.getCurrentProjekt().getEplanEndClampRight();
          savedRight = selEndklammer;
          if (!existingEndClamp.equals("")) { //there is already an existing endclamp
            Vector existingObjektList = new Vector();
            existingObjektList.add(tragschiene.getObjektAt(tragschiene.getObjects().
                size() - 1));
            if (existingEndClamp.startsWith("69")) {
              existingObjektList.add(tragschiene.getObjektAt(tragschiene.
                  getObjects().size() - 2));
            }
            railLogic.deleteObjekte(existingObjektList);
          }
          // Without an index the object is appended after the last remaining object.
          railLogic.addObjekt(newObjekt);
        }
      }
    else {
      // While nothing has been clicked, selEndklammer is "" and this rail is left unchanged.
      if (!selEndklammer.equals("")) {
        if (possibleEndklammern != null) {

          JayRecord record;
          // Rewind before searching, since other scans share this cursor. break stops at the first
          // row whose "bestellnummer" matches.
          possibleEndklammern.reset();

          while ( (record = possibleEndklammern.getNextRecord()) != null) {
            //hole artikelNr des objektes
            String endklammerArtikelNr = record.getColumn("bestellnummer").
                                         toString();

            //nur die gewählte Endklammer einfügen
            if (selEndklammer.equals(endklammerArtikelNr)) {
              // The database "bezeichnung" is read but then replaced by the fixed value
              // "Endklammer" below.
              String bezeichnung = record.getColumn("bezeichnung").toString();
              String typ = record.getColumn("typ").toString();
              String image = "pictures/terminals/accessories/endklammernds/" +
                             endklammerArtikelNr + ".gif";

              float breite = ( (Float) record.getColumn("breite")).floatValue();
              float hoehe = ( (Float) record.getColumn("hoehe")).floatValue();

              int vpe = ( (Integer) record.getColumn("vpe")).intValue();
              int anz_beschriftungen = ( (Integer) record.getColumn(
                  "anz_beschriftungen")).intValue();

              // bezeichnung automatisch setzen
              bezeichnung = "Endklammer";

              // A new clamp!
              Klemme klemme = new Klemme(0);
              // The new type 0 Klemme takes article number, type, dimensions, packaging unit and
              // label count from the matching record. Its image comes from the accessories folder
              // keyed by the same number.
              klemme.setArtikelNr(endklammerArtikelNr);
              klemme.setBezeichnung(bezeichnung);
              klemme.setTyp(typ);
              klemme.setImage(image);
              klemme.setBreite(breite);
              klemme.setHoehe(hoehe);
              klemme.setVpe(vpe);
              klemme.setAnzBeschriftung(anz_beschriftungen);

              /** check the position of the clamp and add them to the object */
              int index = 0; // default for left clamp
              // index is where the clamp will end up once the old right clamp is removed, and it
              // is used only for the rotation check. For example, with 5 objects and a saved right
              // clamp starting with "69", the last two go and index is 5 - 2 = 3. Otherwise it is
              // 4.
              if (radioButtonRight.isSelected()) {
                // For the right side, index is the position just past the last object that stays
                // once the saved right clamp is removed.
                index = tragschiene.getObjects().size();
                // This saved-clamp lookup must match the deletion rule further down, or index
                // would point at the wrong neighbour.
                String existingRightClamp = WndManager.getCurrentProjekt().getEplanEndClampRight();
                if (!existingRightClamp.equals("")) {
                  index -= existingRightClamp.startsWith("69") ? 2 : 1;
                }
              }

              //a "69" clamp is rotated unless it is placed first on the rail
              //or directly after a label object
              if (endklammerArtikelNr.startsWith("69")) {
                // index - 1 is the object the new clamp will sit next to. A left placement gives
                // index 0, so a left "69" clamp is never rotated.
                if(index == 0 || tragschiene.getObjektAt(index - 1).getObjectType() == 3){
                  klemme.setGedreht(false);
                }
                else {
                  klemme.setGedreht(true);
                }
              }
              // Same left and right replacement rule as for the fixed-data article above. The save
              // variable records the placed number for the final update.
              if (radioButtonLeft.isSelected()) {
                String existingEndClamp = WndManager.getCurrentProjekt().getEplanEndClampLeft();
                savedLeft = endklammerArtikelNr;
                if (!existingEndClamp.equals("") && tragschiene.getObjektAt(0) != null &&
                    existingEndClamp.equals(tragschiene.getObjektAt(0).getWieplanArtikelNr())) { //there is already an existing endclamp
                  Vector existingObjektList = new Vector();
                  existingObjektList.add(tragschiene.getObjektAt(0));
                  railLogic.deleteObjekte(existingObjektList);
                }
                railLogic.addObjekt(klemme, 0);
              }
              else {
                String existingEndClamp = WndManager.getCurrentProjekt().getEplanEndClampRight();
                savedRight = endklammerArtikelNr;
                // A "" saved right clamp means there is nothing to remove, so the clamp is simply
                // appended.
                if (!existingEndClamp.equals("")) { //there is already an existing endclamp
                  Vector existingObjektList = new Vector();
                  existingObjektList.add(tragschiene.getObjektAt(tragschiene.getObjects().
                      size() - 1));

                  /** a "69" clamp also has a space object to remove */
                  if (existingEndClamp.startsWith("69")) {
                    existingObjektList.add(tragschiene.getObjektAt(tragschiene.
                        getObjects().size() - 2));
                  }

                  railLogic.deleteObjekte(existingObjektList);
                }
                railLogic.addObjekt(klemme);
              }

              // jetzt muss noch das Objekt eingetragen werden, an dem der Beschriftungsträger gekoppelt wird

              // End clamp with terminal feature
              if (endklammerArtikelNr.startsWith("69")) {

                // The clamp's position after insertion is looked up again because deletions and
                // the insert may have shifted indices.
                int clampIndex = tragschiene.getIndexOf(klemme);

                // A rotated clamp gets its spacer after it. The existing next object counts as its
                // spacer only if it is type 3 and either bound to this clamp or bound to nothing.
                // Otherwise a new spacer is inserted at clampIndex + 1.
                if (klemme.getGedreht()) {
                  /** no label bound to this clamp follows it yet */
                  if (tragschiene.getObjektAt(clampIndex + 1) == null ||
                      tragschiene.getObjektAt(clampIndex + 1).
                      getObjectType() != 3 ||
                      (tragschiene.getObjektAt(clampIndex + 1).
                       getBoundObject() != null &&
                       tragschiene.getObjektAt(clampIndex + 1).
                       getBoundObject() != klemme)) {

                    /** Now generate a space label bound to the clamp */
                    float spaceValue = (float) (17.2 - klemme.getBreite());

                    // The spacer width makes clamp plus spacer total 17.2. For example, a clamp
                    // 5.0 wide gets a spacer 12.2 wide with article number "space12.2". The spacer
                    // is bound to the clamp and marked as slave.
                    SchienenObjekt space = new SchienenObjekt(3);
                    space.setArtikelNr("space" + spaceValue);
                    space.setBreite(spaceValue);
                    space.setBoundObject(klemme);
                    space.setSlaveObject(true);

                    // The clamp links back to the spacer only when the insert succeeded and the
                    // clamp is not the last object on the rail.
                    if (railLogic.addObjekt(space, clampIndex + 1)) {
                      /** dont set the Label as bound object if rotated clamp is the last object */
                      if (clampIndex != (tragschiene.getObjects().size() - 1)) {
                        klemme.setBoundObject(space);
                      }
                    }
                  }
                }
                /** not rotated: the space label goes before the clamp */
                else {
                  /** no label bound to this clamp precedes it yet */
                  if (clampIndex != 0 &&
                      ((tragschiene.getObjektAt(clampIndex - 1).
                       getObjectType() != 3) ||
                      (tragschiene.getObjektAt(clampIndex - 1).
                       getBoundObject() != null &&
                       tragschiene.getObjektAt(clampIndex - 1).
                       getBoundObject() != klemme))) {

                    /** Now generate a space label bound to the clamp */
                    float spaceValue = (float) (17.2 - klemme.getBreite());

                    // Spacer for a non-rotated clamp, built the same way. A clamp at index 0 gets
                    // none because nothing can precede it.
                    SchienenObjekt space = new SchienenObjekt(3);
                    space.setArtikelNr("space" + spaceValue);
                    space.setBreite(spaceValue);
                    space.setBoundObject(klemme);
                    space.setSlaveObject(true);

                    // Inserting at clampIndex pushes the clamp one place right, so the spacer ends
                    // up directly before it.
                    if (railLogic.addObjekt(space, clampIndex)) {
                      klemme.setBoundObject(space);
                    }
                  }
                }

                // Each "69" clamp also receives a label with text " ", no article number or type,
                // packaging unit 0, BIG_TAG position and alignment "270".
                Beschriftung besch = new Beschriftung();
                besch.setWieplanArtikelNr(null);
                besch.setTyp(null);
                besch.setVpe(0);
                besch.setText(" ");
                besch.setPosIndex(Beschriftung.BIG_TAG);
                besch.setAlign("270");
                klemme.addBeschriftung(besch);

              }

              // Only the first matching record is placed on this rail.
              break;
            }
          }
        }
      }
    }
    }

    // The project is updated only for the side that is selected and only when a clamp was placed,
    // so the other side's saved clamp is untouched. The local copy is kept in step for the radio
    // button handlers.
    if (radioButtonLeft.isSelected()) {
      if (savedLeft != null) {
        WndManager.getCurrentProjekt().assignEplanEndClampLeft(savedLeft);
        this.endClampLeft = savedLeft;
      }
    }
    else if (savedRight != null) {
      WndManager.getCurrentProjekt().assignEplanEndClampRight(savedRight);
      this.endClampRight = savedRight;
    }
    // The rail view is redrawn even when nothing was placed.
    WndManager.getCurrentProjektGUI().updateSchieneView();
  }

  /**
   * Fills the five data labels for a clamp article number. For "" nothing is changed, so the
   * labels keep their last text. The special article uses the same hard-coded values that
   * setEndklammer assigns. Others use the first matching row of possibleEndklammern. If there is
   * no match or no table, the labels stay unchanged.
   */
  private void showEndklammerData(String endklammerArtikelNr) {

    if (!endklammerArtikelNr.equals("")) {
      if (endklammerArtikelNr.equals("Z1.108.8453.0")) {
        lblBnr.setLangText(endklammerArtikelNr);
        lblTyp.setLangText(Language.getTextItem("Typ") + ": " + "WKIF SH/E/35");
        lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": " + "71" +
                             " mm");
        lblBreite.setLangText(Language.getTextItem("Breite") + ": " + "8" +
                              " mm");
        lblBeschriftung.setLangText(Language.getTextItem("Beschriftung") + ": " +
                                    "0");
      }
      else {
        // Without the table, a regular article number cannot be described and the labels stay as
        // they were.
        if (possibleEndklammern != null) {
          JayRecord record;
          // Rewind because setObjekt or setEndklammer may have left the shared cursor at the end.
          possibleEndklammern.reset();
          while ( (record = possibleEndklammern.getNextRecord()) != null) {
            //hole artikelNr des objektes
            String endklammerArtikelNrTemp = record.getColumn("bestellnummer").
                toString();

            //nur die gewählte Endklammer anzeigen
            if (endklammerArtikelNr.equals(endklammerArtikelNrTemp)) {
              lblBnr.setLangText(endklammerArtikelNr);
              lblTyp.setLangText(Language.getTextItem("Typ") + ": " +
                                 record.getColumn("typ").toString());
              lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": " +
                                   record.getColumn("hoehe").toString() +
                                   " mm");
              lblBreite.setLangText(Language.getTextItem("Breite") + ": " +
                                    record.getColumn("breite").toString() +
                                    " mm");
              lblBeschriftung.setLangText(Language.getTextItem("Beschriftung") +
                                          ": " +
                                          record.getColumn("anz_beschriftungen").
                                          toString());
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Empties the data labels and removes every clamp button. selEndklammer and the enabled state of
   * Set are not touched.
   */
  private void clear() {
    lblBnr.setLangText("");
    lblTyp.setLangText("");
    lblHoehe.setLangText("");
    lblBreite.setLangText("");
    lblBeschriftung.setLangText("");
    // Removing all buttons means the next setObjekt starts from an empty grid, so buttons are not
    // duplicated.
    panTerminals.removeAll();
    panTerminals.repaint();
    panTerminals.revalidate();
  }

  /**
   * Receives clicks from the clamp image buttons only, since the radio and navigation buttons have
   * their own listeners. The source can therefore be cast to JButton.
   */
  public void actionPerformed(ActionEvent e) {
    // This stored number is what setEndklammer will place.
    this.selEndklammer = e.getActionCommand();
    showEndklammerData(e.getActionCommand());
    for (int i = 0; i < panTerminals.getComponentCount(); i++) {
      ( (JButton) panTerminals.getComponent(i)).setSelected(false);
    }
    ( (JButton) e.getSource()).setSelected(true);
    // Set becomes usable only once a clamp has been clicked.
    btnSet.setEnabled(true);

  }

  /**
   * Returns a fixed name instead of the default class-plus-hash text.
   */
  public String toString() {
    return "EplanEndklammerGUI";
  }
}
