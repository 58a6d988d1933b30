/*
 * A Swing panel that offers jumper (Bruecke) positions and jumper articles for a run of terminals
 * on the current mounting rail, and records the chosen jumper. A caller first feeds a selection
 * through setObjekte (conventional view) or setObjekteOnStecker (plug view). Either one fills
 * koordinaten with the y values that can be bridged, and showObject then draws the first object
 * and one position button per value. Clicking a position runs actionPerformed, which loads the
 * matching jumper images from the database into panBruecken. Clicking a jumper builds a Bruecke,
 * adds it to the rail, marks the affected terminals and resets the panel through clear.
 * WndManager.getViewMode picks the branch at each step.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Beschreibung: Klasse zur Brücken-Auswahl<br/>
 * Die Klemmen benötigen die Methoden public void setGebruecktAt(int pos) und
 * public boolean isGebruecktAt(int pos).<br/>
 * Die Datenbank muss eine Tabelle Bruecke2Klemme mit den Spalten klemme,
 * bruecke, gruppe und posindex und die Tabelle BrueckPunkte mit den Spalten
 * bestellnummer, 01-06(y), 07-12(x), 13-18(z) bereitstellen.
 **/

public class BrueckeGUI extends ImagePanel implements ActionListener {

  /**
   * The contiguous rail run the jumper spans; setObjekte widens the selection to every object
   * between its ends and stores it here only when at least one position survives.
   */
  private Vector objects = new Vector();

  /**
   * The selection exactly as passed in, even when validation then fails; checkBuchsenStecker reads
   * it, and addJumper uses it to tell which objects of the run were not selected.
   */
  private Vector selectedObjects = new Vector();

  /**
   * Float y values of the offered positions; entry i belongs to the button with action command
   * "pos" + (i + 1).
   */
  private Vector koordinaten = new Vector();

  /**
   * Stays empty in the plug view, so slotOf there falls back to the button number itself.
   */
  private Vector koordinatenSlots = new Vector(); // BrueckPunkte slot (1-based) of the first terminal for each entry of koordinaten

  /**
   * Action command of the last clicked position button, such as "pos3"; addJumper(String) parses
   * the number after the three-letter prefix.
   */
  private String posindex = "";

  /**
   * Pixel scale copied from kpic after it has drawn the object, used to turn coordinates into
   * button positions.
   */
  private float factor = 0;

  /**
   * Keys of the form article number + "_" + pseudo y for every pseudo jumper point seen in
   * setObjekte; addJumper(String) checks them to add notched objects. It stays null until
   * setObjekte reaches its database step.
   */
  private Vector clampPseudoJumperPoints;

  /**
   * Threshold for debug; a message prints when its level is at most this value, so with 10 every
   * level used here (3 to 5) prints.
   */
  private int debug = 10;

  /**
   * Plug groups shared by all selected terminals, in reversed order; its index lines up with
   * koordinaten and with steckerIndex in the plug view.
   */
  private Vector affectedGroups = new Vector();

  /**
   * Zero-based index of the chosen position button, used to pick the plug group when a jumper is
   * added in the plug view.
   */
  private int steckerIndex;

  /**
   * Number of distinct jumper entries from the last getSteckerJumpers call; addJumper uses it to
   * choose the image scale.
   */
  private int posJumpersQty = 0;

  private JWieButton btnBack;

  private JWieButton btnNext;

  private JPanel jPanel1;

  private JWieFlowPanel jWieFlowPanel1;

  /**
   * Draws the first object with its jumper points; its factor and Y fields drive where the
   * position buttons are placed.
   */
  private JTerminalPic kpic;

  private JWieLabel lblHead;

  private JWieLabel lblHead1;

  private JWieLabel lblHead2;

  private JWieLabel lblHead3;

  private JWieLabel lblHead4;

  private JWieLabel lblHead5;

  /**
   * Holds the jumper image buttons for the chosen position, or a single inline error label.
   */
  private JPanel panBruecken;

  /**
   * Null layout, so each position panel is placed by pixel coordinates computed in showPosButtons.
   */
  private JPanel panPos;

  /**
   * Standard-Konstruktor
   */
  public BrueckeGUI() {
    super("pictures/components/guipanel/background07.gif");
    initComponents();
    // Preferred sizes are taken from the bounds set in initComponents, because showPosButtons
    // reads kpic's preferred height and reArrangeElements uses panPos's preferred height as the
    // lower limit.
    kpic.setPreferredSize(new Dimension(kpic.getWidth(), kpic.getHeight()));
    panPos.setPreferredSize(new Dimension(panPos.getWidth(), kpic.getHeight()));
  }

  /**
   * initialisiere GUI
   */
  private void initComponents() {
    jPanel1 = new JPanel();
    kpic = new JTerminalPic();
    panPos = new JPanel();
    lblHead = new JWieLabel();
    lblHead.setGUIHeadline(true);
    lblHead1 = new JWieLabel();
    lblHead1.setHeadline(true);
    lblHead2 = new JWieLabel();
    lblHead2.setHeadline(true);
    lblHead3 = new JWieLabel();
    lblHead3.setHeadline(true);
    lblHead4 = new JWieLabel();
    lblHead4.setHeadline(true);
    lblHead5 = new JWieLabel();
    lblHead5.setHeadline(true);
    jWieFlowPanel1 = new JWieFlowPanel();
    btnBack = new JWieButton();
    btnNext = new JWieButton();
    btnNext.setArrowDirection(1);
    panBruecken = new JPanel();

    //======== this =========================
    setLayout(null);
    // Null layout throughout: every setBounds below is in pixels relative to this panel, so moving
    // one part means editing its coordinates by hand.
    setBackground(new Color(100,100,100));
    
    //======== jPanel1 ========
    jPanel1.setLayout(null);
    jPanel1.setOpaque(false);

    //---- kpic ----
    jPanel1.add(kpic);
    kpic.setBounds(0, 10, 120, 235);

    //======== panPos ========
    panPos.setLayout(null);
    panPos.setOpaque(false);
    jPanel1.add(panPos);
    panPos.setBounds(105, 10, 155, 235);

    add(jPanel1);
    jPanel1.setBounds(173, 153, 270, 253);

    //---- lblHead ----
    lblHead.setText("BrueckeGUIHead");
    add(lblHead);
    lblHead.setBounds(29, 3, 520, 20);

    //---- lblHead1 ----
    lblHead1.setText("BrueckeGUIMsg1");
    add(lblHead1);
    lblHead1.setBounds(176, 49, 520, 20);

    //---- lblHead2 ----
    lblHead2.setText("BrueckeGUIMsg2");
    add(lblHead2);
    lblHead2.setBounds(176, 69, 520, 20);

    //---- lblHead3 ----
    lblHead3.setText("BrueckeGUIMsg3");
    add(lblHead3);
    lblHead3.setBounds(176, 89, 520, 20);

    //---- lblHead4 ----
    lblHead4.setText("BrueckeGUIHead1");
    add(lblHead4);
    lblHead4.setBounds(200, 127, 180, 20);

    //---- lblHead5 ----
    lblHead5.setText("BrueckeGUIHead2");
    add(lblHead5);
    lblHead5.setBounds(466, 127, 280, 20);

    //======== jWieFlowPanel1 ========
    jWieFlowPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));

    //---- btnBack ----
    btnBack.setText("Previous");
    btnBack.setArrowDirection(-1);
    btnNext.setArrowDirection(1);
    
    // Both navigation buttons just forward to their handlers, which swap the project view to
    // another section.
    btnBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBackActionPerformed(e);
      }
    });
      jWieFlowPanel1.add(btnBack);

    //---- btnNext ----
    btnNext.setText("Next");
    btnNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNextActionPerformed(e);
      }
    });
      jWieFlowPanel1.add(btnNext);

    add(jWieFlowPanel1);
    jWieFlowPanel1.setBounds(476, 410, 290, 30);

    //======== panBruecken ========
    panBruecken.setLayout(new FlowLayout(FlowLayout.LEFT));
    panBruecken.setOpaque(false);
    add(panBruecken);
    panBruecken.setBounds(439, 153, 323, 253);
  }

  /**
   * Button-Click-Event wird geworfen
   * 
   * @param e
   *          Event
   */
  private void btnBackActionPerformed(ActionEvent e) {
    // Moves back to section 4 with a fresh BeschriftungGUI; nothing recorded here is undone.
    WndManager.getCurrentProjektGUI().showSection(4, new BeschriftungGUI());
  }

  /**
   * Button-Click-Event wird geworfen
   * 
   * @param e
   *          Event
   */
  private void btnNextActionPerformed(ActionEvent e) {
    // Moves on to section 6 with a fresh LelGUI.
    WndManager.getCurrentProjektGUI().showSection(6, new LelGUI());
  }

  /**
   * Methode zum Wegfassen von Klemmen
   * 
   * @param objects
   *          Vektor mit Schienenobjekten
   */
  public void setObjekte(Vector objects) {
    // Clears positions and buttons of any earlier selection first, so that an early return leaves
    // only the error label on screen.
    clear();
    this.selectedObjects = objects;
    if (objects == null || objects.size() == 0) {
      showInlineError("BrueckeGUIError4");
      return;
    }

    // alle Objekte zwischen der ersten und der letzten gewählten Klemme übernehmen
    Vector temp = new Vector();
    // Rail indices of the first and last selected objects; the loop copies every object between
    // them inclusive, so gaps in the selection and non-terminal objects become part of the run.
    int von = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene()
        .getIndexOf((SchienenObjekt) objects.firstElement());
    int bis = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene()
        .getIndexOf((SchienenObjekt) objects.lastElement());
    for (int i = von; i <= bis; i++) {
      temp.add(WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(i));
    }
    objects = temp;

    SchienenObjekt so = (SchienenObjekt) objects.firstElement();
    SchienenObjekt so1 = (SchienenObjekt) objects.lastElement();
    debug("first element: " + so.getBezeichnung(), 5);
    debug("last element: " + so1.getBezeichnung(), 5);
    // Only the two ends must be terminals (object type 0); inner objects of other types pass this
    // check and are handled by the matching below.
    if (so.getObjectType() != 0
        || so1.getObjectType() != 0) {
      showInlineError("BrueckeGUIError3");
      return;
    }

    // Width of the previous checked terminal in the distributor branch, 0 before the first one.
    int bb = 0; // um am Poti gleiche BB auszuschließen

    boolean b = false; // true für Poti
    // The distributor rules apply when either end is named POTENTIALVERTEILER; otherwise all
    // terminals must share the connection type.
    if (so.getBezeichnung().equals("POTENTIALVERTEILER")
        || so1.getBezeichnung().equals("POTENTIALVERTEILER")) {
      b = true;
    }
    if (!b) {
      String anschlussart = ((Klemme) so).getTechEingang();
      // Compares every terminal in the run with the first one's getTechEingang; objects that are
      // not terminals are skipped.
      for (int i = 0; i < objects.size(); i++) {
        SchienenObjekt kl = (SchienenObjekt) objects.elementAt(i);

        if (kl.getObjectType() == 0
        	&& !((Klemme) kl).getTechEingang().equals(anschlussart)) {
          debug("bruecken nicht moeglich: Anschlussart", 4);
          showInlineError("MsgJumperError1");
          return; // wg. unterschiedlicher anschlussarten nicht bruecken
        }
      }
    } else {
      // Each terminal that is not itself a distributor must have width 5 or 6, must match the
      // width of the terminal before it and must not be isSelos. Since only 5 and 6 pass,
      // comparing neighbours forces one width across the run: widths 5, 5, 6 fail at the third.
      for (int i = 0; i < objects.size(); i++) {
        SchienenObjekt sob = (SchienenObjekt) objects.elementAt(i);
        if (sob.getObjectType() == 0
            && !sob.getBezeichnung().equals("POTENTIALVERTEILER")) {
          if (sob.getBreite() == 5 || sob.getBreite() == 6) {
            if (bb == 5 && sob.getBreite() == 6) {
              debug("bruecken nicht moeglich: Poti - BB 5 u. 6", 4);
              showInlineError("MsgJumperError1");
              return; // wg. unterschiedl. BB bei Poti-Klemme nicht bruecken
            }
            if (bb == 6 && sob.getBreite() == 5) {
              debug("bruecken nicht moeglich: Poti - BB 6 u. 5", 4);
              showInlineError("MsgJumperError1");
              return; // wg. unterschiedl. BB bei Poti-Klemme nicht bruecken
            }
          } else {
            debug("bruecken nicht moeglich: Poti - keine BB 5 od. 6", 4);
            showInlineError("MsgJumperError1");
            return; // wenn keine BB 5 oder 6 , dann nicht bruecken
          }
          if (((Klemme) sob).isSelos()) {
            debug("bruecken nicht moeglich: selos", 4);
            showInlineError("MsgJumperError1");
            return;
          }
          bb = (int) sob.getBreite();
        }
      }

    }

    try {
      // The BrueckPunkte row of the first object holds six slots: columns 1 to 6 give y, 7 to 12 x
      // and 13 to 18 z of each slot.
      String bn = so.getWieplanArtikelNr(); // Bestellnummer aus SchienenObjekt ermitteln
      WhereCondition wc = new WhereCondition();
      wc.addCondition("bestellnummer", bn);
      JayTable jt = MainGUI.WieDB.select(null, "BrueckPunkte", wc);
      JayRecord result = jt.getNextRecord();
      if (result == null) {
        showInlineError("BrueckeGUIError");
        return;
      }
      debug("\njumper-koordinates of 1. terminal:", 5);

      Vector v1 = new Vector();
      Vector v1Slots = new Vector();
      for (int i = 1; i <= 6; i++) { // speichert die Koordinaten des ersten Elementes
        Float y = (Float) result.getColumn(i); // y-Wert
        Float x = (Float) result.getColumn(i + 6); // x-Wert
        Float z = (Float) result.getColumn(i + 12); // z-Wert
        // Slots whose y prints as "0.0" are not used and are left out of v1.
        if (!y.toString().equals("0.0")) {
          // Two adjacent slots with the same y mark the first terminal as twoInRow; for example y1
          // = y2 = 12.5 sets it, which changes both the matching rule and the button layout later.
          if (i < 6 && !((Klemme) so).getTwoInRow()) {
            if (y.equals((Float) result.getColumn(i + 1))) {
              debug("first object has twoInRow", 5);
              ((Klemme) so).setTwoInRow(true);
            }
          }
          debug("first terminal: x=" + x.floatValue() + " y=" + y.floatValue() + " z="
              + z.floatValue(), 5);
          // v1 and v1Slots grow together, so v1Slots keeps each point's slot number; with slots 1
          // and 3 used, v1Slots is [1, 3].
          v1.add(new BrueckPunkt(x.floatValue(), y.floatValue(), z.floatValue()));
          v1Slots.add(new Integer(i));
        }
      }

      clampPseudoJumperPoints = new Vector(); // speichert alle Positionen mit Pseudobrücken-Punkten
      // One row per point of the first terminal and one column per following object; an entry
      // becomes 1 when that object offers a matching point. Columns of objects that are not
      // terminals or have no BrueckPunkte row stay 0, which rules the point out in the final
      // check.
      int[][] values = new int[v1.size()][objects.size() - 1]; // Koordinaten speichern

      for (int i = 1; i < objects.size(); i++) { // ab 2. Klemme
        SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
        if (obj.getObjectType() == 0) {
          String bn2 = obj.getWieplanArtikelNr();
          WhereCondition wc2 = new WhereCondition();
          wc2.addCondition("bestellnummer", bn2);
          JayRecord result2 = MainGUI.WieDB.select(null, "BrueckPunkte", wc2).getNextRecord();
          if (result2 != null) {
            // Abfrage, ob Pseudo-Brückenpunkt vorhanden
            JayRecord result3 = MainGUI.WieDB.select(null, "PseudoBrueckPunkte", wc2)
                .getNextRecord();
            Vector v_x = new Vector();
            Vector v_y = new Vector();
            Vector v_z = new Vector();
            for (int j = 1; j <= 6; j++) { // speichert die Koordinaten ab
              Float y = (Float) result2.getColumn(j); // y-Wert
              Float x = (Float) result2.getColumn(j + 6); // x-Wert
              Float z = (Float) result2.getColumn(j + 12); // z-Wert
              if (!y.toString().equals("0.0")) {
                // The last object gets the same twoInRow check as the first one, from its real
                // slots here and from its pseudo slots below.
                if (i == objects.size() - 1 && j < 6 && !((Klemme) so1).getTwoInRow()) {
                  if (y.equals((Float) result2.getColumn(j + 1))) {
                    debug("last object has twoInRow", 5);
                    ((Klemme) so1).setTwoInRow(true);
                  }
                }
                v_x.add(x);
                v_y.add(y);
                v_z.add(z);
              }
              // Pseudo points are read for every slot, whether or not the real y of that slot was
              // used.
              if (result3 != null) { // hole die Pseudo-Brückenpunkte
                Float yPseudo = (Float) result3.getColumn(j); // y-Wert
                debug("Pseudo y" + yPseudo, 5);
                Float xPseudo = (Float) result3.getColumn(j + 6); // x-Wert
                debug("Pseudo x" + xPseudo, 5);
                Float PseudoZuordnung = (Float) result3.getColumn(j + 12); // die Zuordnung der PseudoBrückenpunkt-z-Wert zu den Original Brückenpunkt-z-Wert
                debug("Pseudo z" + PseudoZuordnung, 5);
                if (!yPseudo.toString().equals("0.0")) {
                  if (i == objects.size() - 1 && j < 6 && !((Klemme) so1).getTwoInRow()) {
                    if (yPseudo.equals((Float) result3.getColumn(j + 1))) {
                      debug("last object has twoInRow", 5);
                      ((Klemme) so1).setTwoInRow(true);
                    }
                  }
                  // Pseudo points of inner terminals join the match lists, but those of the last
                  // terminal do not; every pseudo point is still recorded in
                  // clampPseudoJumperPoints as article + "_" + y.
                  if (i != objects.size() - 1) {
                    // Nimm nur die Pseudo-Brückenpunkte, wenn sie nicht von der letzten Klemme sind
                    v_x.add(xPseudo);
                    v_y.add(yPseudo);
                    v_z.add(PseudoZuordnung);
                  }
                  // die Pseudo-Brückenpunkte sammeln und über den Wert ypos unterscheiden
                  clampPseudoJumperPoints.add(bn2 + "_" + String.valueOf(yPseudo));
                }
              }
            }

            // For each point of the first terminal, indexOf finds the first entry of this terminal
            // with the same y, and the z values must then agree. x must also agree only when
            // neither end is twoInRow.
            for (int j = 0; j < v1.size(); j++) {
              BrueckPunkt bp = (BrueckPunkt) v1.elementAt(j);
              Float fx = new Float(bp.getX());
              Float fy = new Float(bp.getY());
              Float fz = new Float(bp.getZ());
              debug("compare " + (j + 1) + ". pos with " + (i + 1) + ". terminal:", 5);
              values[j][i - 1] = 0; // Kennzahl 0 (= nicht bruecken)
              // ob Brückenpunkt auf y-, x- oder z-Wert eine Übereinstimmung hat
              if (v_y.contains(fy)) {
                int curposy = v_y.indexOf(fy); // herausfinden, wo der y-Wert in der Liste ist
                debug("\ty: " + fy + " matches at position " + (curposy + 1), 5);
                debug("\tz(" + (curposy + 1) + "): " + v_z.elementAt(curposy), 5);
                // With a twoInRow first terminal, a match marks the point and its partner j + 1,
                // which shares the y, and skips the partner in the loop.
                if (((Klemme) so).getTwoInRow())
                {
                  if (((Float) v_z.elementAt(curposy)).equals(fz)) {
                    values[j][i - 1] = 1; // dieser Brückenpunkt kann bruecken
                    // j + 1 is the paired point following in v1; the last point of v1 has no
                    // partner there, so it is marked alone.
                    if (j + 1 < v1.size()) {
                      values[j + 1][i - 1] = 1;
                    }
                    j++;
                  }
                } else if (((Klemme) so1).getTwoInRow()) {
                  if (((Float) v_z.elementAt(curposy)).equals(fz)) {
                    values[j][i - 1] = 1; // dieser Brückenpunkt kann bruecken
                  }
                } else if (((Float) v_z.elementAt(curposy)).equals(fz)
                    && ((Float) v_x.elementAt(curposy)).equals(fx)) {
                  values[j][i - 1] = 1; // dieser Brückenpunkt kann bruecken
                }
              }
            }
          }
        }
      }
      // Bei jeder Klemme über die Brückenpunkte iterieren, wenn der Wert in der Zeile
      // unterschiedlich ist als die Anzahl der Klemmen (= Kennzahl steht für nicht möglich)
      // brauch der Brückenpunkt nicht gezeichnet werden!
      for (int i = 0; i < values.length; i++) {
        // A point is kept only if its row sums to the number of columns, that is, it matched on
        // every following object. With 4 objects there are 3 columns: row [1, 1, 1] keeps the
        // point, [1, 1, 0] drops it. A single-object run has no columns, so every point is kept.
        int indicator = 0;
        Float y = new Float(((BrueckPunkt) v1.elementAt(i)).getY());
        for (int j = 0; j < values[i].length; j++) {
          indicator += values[i][j];
        }
        if (indicator == values[i].length) {
          // koordinaten and koordinatenSlots are appended together, so the same index refers to
          // the same point in both.
          koordinaten.add(y);
          koordinatenSlots.add(v1Slots.elementAt(i));
        } else {
          debug("jumping at " + y + " impossible", 5);
        }
      }
    } catch (Exception e) {
      // Any exception, such as a cast failure on a column, is only printed; whatever koordinaten
      // holds by then decides the outcome below.
      e.printStackTrace();
    }

    // objects is replaced by the run only on success; on failure it keeps the previous run.
    if (koordinaten.size() != 0) {
      this.objects = objects;
      showObject();
    } else {
      showInlineError("BrueckeGUIError");
    }
  }

  /**
   * Methode zum Andocken von Brücke an Stecker
   * 
   * @param currentObjects
   *          Vektor
   */
  public void setObjekteOnStecker(Vector currentObjects) {
    clear();
    this.selectedObjects = currentObjects;
    if (currentObjects == null || currentObjects.size() == 0) {
      showInlineError("BrueckeGUIError4");
      return;
    }
    // Uses the plug groups common to every selected terminal. Each group's y is shifted by 7
    // against the plug direction to give the offered coordinate: group y 40 gives 33, or 47 when
    // upside down. checkSteckerStatus applies the same shift in reverse.
    affectedGroups = checkBuchsenStecker();
    Collections.reverse(affectedGroups);
    for (Iterator iter = affectedGroups.iterator(); iter.hasNext();) {
      FasisConSteckerGroup element = (FasisConSteckerGroup) iter.next();
      // Position yValue muss entsprechend der Stecker-Ausrichtung modifiziert werden
      float yValue = 7.0F;
      if (element.isUpsidedown()) {
        yValue = -7.0F;
      }
      koordinaten.add(new Float(element.getY() - yValue));
    }
    if (koordinaten.size() != 0) {
      // In this view the run is the selection itself, not widened to the rail range.
      this.objects = currentObjects;
      showObject();
    } else {
      showInlineError("BrueckeGUIError");
    }

  }

  /**
   * zeige Tragschienenpositionen der Brückenbilder
   */
  private void showObject() {
    // The picture must be drawn before factor is read, since kpic works out its scale while
    // drawing.
    SchienenObjekt so = (SchienenObjekt) objects.firstElement();
    kpic.showPic(so, true);
    kpic.showJumperPoints(koordinaten, objects);
    factor = kpic.factor;
    if (so != null)
      showPosButtons();
    else
      panPos.removeAll();
  }

  /**
   * Anzeige der Brückenbilder
   */
  private void showPosButtons() {
    boolean flag = false; // wird zum Setzen des ersten Buttons benötigt
    panPos.removeAll();
    // Baseline for objects without an offset: half the picture height minus half of 350 scaled
    // units. With a height of 235 and a factor of 0.5 that is 117.5 - 87.5, truncated to 30.
    int y = (int) (kpic.getPreferredSize().getHeight() / 2.0 - 350.0 * factor / 2.0);
    
    // Wenn eine Fehlermeldung anzuzeigen ist
    if (koordinaten.size() == 0) {
      String errmsg = "BrueckeGUIError";
      JWieLabel label = new JWieLabel(errmsg);
      panBruecken.add(label);
      return;
    }
    float offs;
    
    for (int i = 0; i < koordinaten.size(); i++) {
      Float koordinate = (Float) koordinaten.elementAt(i); // absolut
      // Coordinates are in units of ten pixels before scaling. With offset 3, factor 0.5, kpic.Y
      // 20 and coordinate 2 the result is 20 + 15 - 10 = 25; without an offset it is baseline -
      // 10.
      float ypos = (float) (((Float) koordinaten.elementAt(i)).floatValue() * 10) * factor;
      if ((offs = ((SchienenObjekt) objects.firstElement()).getOffset()) != 0) { // relative pos
        float Y_offs = offs * 10 * factor;
        ypos = (int) (kpic.Y + Y_offs - ypos);
      }
      else
        ypos = (int) (y - ypos);

      JPanel panel = null;
      AbstractButton btn = null;
      AbstractButton btn2 = null;
      panel = new JPanel();
      panel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 0));
      panel.setOpaque(false);
      // For twoInRow the panel holds two buttons for points i and i + 1; the loop then skips i +
      // 1. The action command number n always maps to koordinaten index n - 1.
      if (((Klemme) objects.firstElement()).getTwoInRow()) {
        btn = new JChooseButton("Jumper" + (i + 1));
        btn2 = new JChooseButton("Jumper" + (i + 2));
      } else {
        btn = new JChooseButton("Jumper" + (i + 1));
      }
      btn.addActionListener(this);
      btn.setActionCommand("pos" + String.valueOf(i + 1));
      panel.add(btn);
      // A position that already carries a jumper is disabled: in the conventional view by asking
      // the terminals at the point's slot, in the plug view by asking the plug groups.
      if (!WndManager.getViewMode() && checkJumperStatus(koordinate, slotOf(i + 1))) { // Konventionell
        btn.setEnabled(false);
      } else if (WndManager.getViewMode() && checkSteckerStatus(koordinate)) { // Fasislos
        btn.setEnabled(false);
      }
      // A lone position has no choice to show, so its rollover effect is turned off.
      if (koordinaten.size() == 1) {
        btn.setRolloverEnabled(false);
      }

      if (((Klemme) objects.firstElement()).getTwoInRow()) {
        btn2.addActionListener(this);
        btn2.setActionCommand("pos" + String.valueOf(i + 2));
        panel.add(btn2);
        btn.setEnabled(false);
        // The second button is always checked through the terminals, whatever the view mode.
        if (checkJumperStatus(koordinate, slotOf(i + 2)))
          btn2.setEnabled(false);
      }
      // The first enabled button is selected and clicked, which runs actionPerformed and loads its
      // jumpers at once. In the twoInRow layout the first button is always disabled, so nothing is
      // pre-selected there.
      if (!flag && btn.isEnabled()) {
        btn.setSelected(true);
        btn.doClick();
        flag = true;
      }
      panel.setSize(panel.getPreferredSize());
      panPos.add(panel);

      // bei gedrehter Klemme Position spiegeln
      if (kpic.getObject().getGedreht())
      {
    	  // A rotated object mirrors the position within the height of panPos.
    	  ypos = panPos.getHeight() - ypos;
      }
      
      // Centres the panel on ypos using the button's preferred height.
      panel.setLocation(5, (int) (ypos - (btn.getPreferredSize().getHeight()) / 2));
      if (((Klemme) objects.firstElement()).getTwoInRow()) {
        i++;
      }
    }
    // Panels placed close together can overlap, so reArrangeElements spreads them out before the
    // layout is refreshed.
    reArrangeElements(panPos);
    panPos.doLayout();
    panPos.revalidate();

  }

  /**
   * Überprüft Buchsensteckergruppen auf enthaltene Klemmen
   * 
   * @return Buchsensteckervector
   */
  private Vector checkBuchsenStecker() {

    // Throws if the selection holds anything that is not a Klemme, so the plug view expects
    // terminals only.
    Klemme referenceObj = (Klemme) selectedObjects.firstElement();
    // Starts from the groups of the first terminal and drops every group that any selected
    // terminal does not have.
    Vector vReturnObjs = new Vector(referenceObj.getFcStatus().values());
    for (Iterator iter = selectedObjects.iterator(); iter.hasNext();) {
      Klemme element = (Klemme) iter.next();
      // Wenn fcSteckerGroup in aktueller Klemme NICHT enthalten ...
      for (int j = 0; j < vReturnObjs.size(); j++) {
        FasisConSteckerGroup compareGroup = (FasisConSteckerGroup) vReturnObjs.elementAt(j);
        if (!element.hasFCSteckerGroup(compareGroup)) {
          // After a removal the next group shifts into index j, so j-- makes the loop test that
          // slot again.
          vReturnObjs.removeElementAt(j);
          j--;
        }
      }
    }
    return vReturnObjs;
  }

  /**
   * Bezieht Brueckenpositionen aus der Tabelle Bruecke2Klemme
   */
  private void getJumper4Pos(int pos) {
    panBruecken.removeAll();

    try {
      //Wenn von einem Potentialverteiler aus gebrueckt wird, wird
      //von der zweiten Klemme ausgegangen
      SchienenObjekt so = (SchienenObjekt) objects.firstElement();
      // When the first object's label equals the localized distributor text, the second object
      // supplies the article number for the lookup.
      if (so.getBezeichnung().equals(Language.getTextItem("PotVertKlemme"))) { //$NON-NLS-1$
        so = (SchienenObjekt) objects.elementAt(1);
      }
      // The lookup index is the smaller of the first terminal's slot and the last object's slot at
      // the same y, the latter preferring the lowest x. Slot 4 on the first and 2 on the last
      // gives 2; a 0 from the last object, meaning not found, gives 0.
      int posA = slotOf(pos);
      int posB = getCorrespondingJumperPoint((Float) koordinaten.elementAt(pos - 1),
          (SchienenObjekt) objects.lastElement(), 0);
      pos = posB < posA ? posB : posA;
      debug("get jumpers for position " + pos + " ...", 4);
      WhereCondition wc = new WhereCondition();
      wc.addCondition("klemme", so.getWieplanArtikelNr());
      wc.addCondition("posindex", new Integer(pos)); // Position der Brücke
      // für die erste Klemme berechenen
      debug("get jumpers: " + wc.toString(), 4);
      JayTable jt = MainGUI.WieDB.select(null, "Bruecke2Klemme", wc);
      JayRecord jr = null;
      boolean flag = false;
      // Each Bruecke2Klemme row names a jumper article and, in gruppe, the table that describes
      // it. That table is queried by article and by a pole count equal to the run length, except
      // for the one article number that the code queries without a pole count.
      while ((jr = jt.getNextRecord()) != null) {
        String bre = jr.getColumn("bruecke").toString();
        String grp = jr.getColumn("gruppe").toString();
        debug("Found: " + bre + " ( " + grp + " )", 4);
        WhereCondition wc2 = new WhereCondition();
        wc2.addCondition("bestellnummer", bre);
        // Spezialfall: diese Brücke wird ohne Polzahl abgefragt
        if (!bre.equals("05.561.4125.0"))
          wc2.addCondition("pole", new Integer(objects.size()));
        JayRecord jr2 = MainGUI.WieDB.select(null, grp.trim(), wc2).getNextRecord();
        if (jr2 != null) {
          String image = jr2.getColumn("zubehoerbild").toString();
          String typ = jr2.getColumn("typ").toString();
          String vpe = ((Integer) jr2.getColumn("vpe")).toString();
          // flag notes that at least one jumper could be shown; without one, only the error label
          // appears.
          flag = true;
          addJumper(image, bre, typ, grp, vpe);
        }
      }
      if (!flag) {
        showInlineError("MsgJumperError2"); // $NON-NLS-1$
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // The children of panBruecken changed, so it must be laid out and repainted for the new
    // buttons to show.
    panBruecken.repaint();
    panBruecken.doLayout();
    panBruecken.revalidate();
  }

  /**
   * fügt eine Brücke hinzu
   * 
   * @param image
   *          Pfad zum Bild in images
   * @param artnr
   *          String für Bestellnummer
   * @param typ
   *          String für Typ
   * @param tablename
   *          String für Tabelle
   * @param vpe
   *          VPE-String
   */
  private void addJumper(String image, String artnr, String typ, String tablename, String vpe) {
    debug("Load Image: " + image + " ( " + artnr + " )", 4);
    //Anpassen der Skalierung der Brückenanzeige entsprechend Anzahl
    float sf = 1.0F;
    // The scale depends on posJumpersQty: up to 6 gives 0.4, 7 to 16 gives 0.2, more gives 0.18.
    // Only getSteckerJumpers updates that count, so the conventional view uses whatever the last
    // plug query left, 0 at the start.
    if (posJumpersQty <= 6)
      sf = 0.4F;
    else if (posJumpersQty > 6 && posJumpersQty <= 16)
      sf = 0.2F;
    else if (posJumpersQty > 16)
      sf = 0.18F;
    Image img = ImageProvider.loadScaledImage("pictures/terminals/accessories/"
        + image + ".gif", sf, this);
    // When the image cannot be loaded, the jumper gets no button.
    if (img != null) {
      JButton btn = new SpecialButton(new ImageIcon(img));

      // An empty type becomes "-" because StringTokenizer skips empty tokens, which would shift
      // the fields parsed from the action command.
      if (typ.equals(""))
        typ = "-";
      // The command packs article%type%table%vpe; both addJumper parsers read the four fields in
      // this order.
      btn.setActionCommand(artnr + "%" + typ + "%" + tablename + "%" + vpe);
      btn.setToolTipText(Language.getTextItem("ItemNumberShort") + ": " + artnr + " "
          + Language.getTextItem("Typ") + ": " + typ);
      btn.addActionListener(this);
      panBruecken.add(btn);
    }
  }

  /**
   * The BrueckPunkte slot of the pos-th offered point (1-based); in the plug view, which has no
   * slots, pos itself.
   */
  private int slotOf(int pos) {
    // Maps a button number to a BrueckPunkte slot: with koordinatenSlots [1, 3, 5], pos 2 gives 3.
    // With an empty list, as in the plug view, pos comes back unchanged.
    return pos <= koordinatenSlots.size() ? ((Integer) koordinatenSlots.elementAt(pos - 1)).intValue() : pos;
  }

  /**
   * Prüft, ob überhaupt gebrückt werden kann
   * 
   * @param y
   *          y-Koordinate
   * @param pos
   *          Brückenposition
   * @return true, wenn Brücke schon vorhanden, sonst false
   */
  private boolean checkJumperStatus(float y, int pos) {
    debug("check jumper-status at: " + pos, 3);
    // The first object is checked at the given slot and every other terminal at its own slot for
    // the same y; non-terminals are skipped. It returns true as soon as one of them reports a
    // jumper.
    for (int i = 0; i < objects.size(); i++) {
      SchienenObjekt so = (SchienenObjekt) objects.elementAt(i);
      if (so.getObjectType() == 0) {
        int pos2 = 0;
        boolean b = false;
        pos2 = getCorrespondingJumperPoint(y, so, 0); // für diese Klemme Posindex bzgl. des y-Koordinate
        b = (i == 0) ? ((Klemme) so).isGebruecktAt(pos) : ((Klemme) so).isGebruecktAt(pos2);
        if (b)
          return b;
      }
    }
    return false;
  }

  /**
   * Prüft, ob Stecker besetzt ist
   * 
   * @param y
   *          y-Position des Steckers
   * @return true, wenn besetzt, false bei freiem Stecker
   */
  public boolean checkSteckerStatus(float y) {
    for (int i = 0; i < affectedGroups.size(); i++) {
      FasisConSteckerGroup element = (FasisConSteckerGroup) affectedGroups.elementAt(i);
      float yValue = 7.0F;
      if (element.isUpsidedown())
        yValue = -7.0F;
      // Adds the 7 back to recover the group's own y and compares floats exactly, so the value
      // must come unchanged from setObjekteOnStecker.
      if (element.getY() == (y + yValue)) {
        if (element.isGebruecket()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * fügt eine Brücke hinzu
   * 
   * @param s
   *          Feld mit Brücken-Parameter
   */
  private void addJumper(String s) {
    // Expects the four fields written by addJumper(image, artnr, typ, tablename, vpe); a missing
    // field makes nextToken throw.
    StringTokenizer st = new StringTokenizer(s, "%");
    String artnr = (String) st.nextToken();
    String typ = (String) st.nextToken();
    String tablename = (String) st.nextToken();
    String vpe = (String) st.nextToken();
    // "pos3" gives 3, which selects koordinaten index 2 for the y.
    int pos = Integer.parseInt(posindex.substring(3, posindex.length()));
    float y = ((Float) koordinaten.elementAt(pos - 1)).floatValue();

    // Uses the same smaller-slot rule as getJumper4Pos, so the stored posIndex equals the index
    // the jumpers were looked up with.
    int posA = slotOf(pos);
    int posB = pos;
    posB = getCorrespondingJumperPoint(y, (SchienenObjekt) objects.lastElement(), 0);
    pos = posB < posA ? posB : posA;

    debug("add jumper at position " + pos, 3);
    System.out.println("add jumper at position " + pos);
    Bruecke br = new Bruecke();
    br.setArtikelNr(artnr);
    br.setTyp(typ);
    br.setBezeichnung(tablename);
    br.setFirst((SchienenObjekt) objects.firstElement());
    br.setLast((SchienenObjekt) objects.lastElement());
    Vector v = new Vector();
    // Inner objects are those strictly between the ends: a run of 5 stores indices 1 to 3.
    for (int i = 1; i < objects.size() - 1; i++) {
      v.add((SchienenObjekt) objects.get(i));
    }
    br.setObjects(v);
    br.setPosIndex(pos);
    br.setVpe(Integer.parseInt(vpe));
    br.setY(y);
    br.setOffset(((SchienenObjekt) objects.firstElement()).getOffset());
    WndManager.getCurrentProjekt().getCurrentTragschiene().addBruecke(br);
    // Loop, der alle Klemmen markiert, die in irgendeiner Form Bruecken unterstuetzt haben
    for (int j = 0; j < objects.size(); j++) {
      SchienenObjekt so = (SchienenObjekt) objects.elementAt(j);
      if (so.getObjectType() == 0) {
        int myPos = getCorrespondingJumperPoint(y, so, 0);
        if (j == 0) {
          debug("mark object " + j + " at pos " + posA, 5);
          ((Klemme) so).setGebruecktAt(posA);
        } else {
          debug("mark object " + j + " at pos " + myPos, 5);
          ((Klemme) so).setGebruecktAt(myPos);
        }
      }
      // Objects that the range widening added and that were not selected count as notched, as do
      // objects whose article + "_" + y matches a recorded pseudo point; the key uses the same
      // float text form as in setObjekte.
      if (!selectedObjects.contains(so))
        br.addNotchedObject(so);
      //Spezialbehandlung für Klemmen mit Pseudo-Brückenpunkten
      String pos1 = String.valueOf(y);
      String bnr = so.getWieplanArtikelNr();
      String bestnr = bnr + "_" + pos1;
      if (clampPseudoJumperPoints.contains(bestnr)) {
        br.addNotchedObject(so);
      }
    }
    // The panel is reset and the rail selection cleared, so a new selection must be fed in before
    // another jumper can be added.
    clear();
    WndManager.getCurrentSchieneView().clearSelection();
  }

  /**
   * Ermittelt den Posindex für eine Klemme (z.B. diese wurde um 180° gedreht -
   * dann umgekehrt!)
   * 
   * @param y
   *          y-Koordinate der Brücke
   * @param so
   *          Objekt
   * @param search
   *          0 = first, 1 = last
   * @return passender Posindex
   */
  private int getCorrespondingJumperPoint(float y, SchienenObjekt so, int search) {
    // Returns 0 for non-terminals, for a missing row and when no slot matches, so 0 always means
    // not found.
    if (so.getObjectType() != 0)
      return 0;
    String bn = so.getWieplanArtikelNr();
    JayRecord result = null;
    try {
      WhereCondition wc = new WhereCondition();
      wc.addCondition("bestellnummer", bn);
      result = MainGUI.WieDB.select(null, "BrueckPunkte", wc).getNextRecord();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (result == null)
      return 0;

    float tmpX = 0f;
    int pos = 0;
    // Takes the slot whose y equals the given y exactly; when several match, search 0 keeps the
    // smallest x and 1 the largest. Slots 2 and 3 with y 5 and x 4 and 9 give 2 for search 0 and 3
    // for search 1.
    for (int i = 1; i <= 6; i++) {
      float yp = ((Float) result.getColumn(i)).floatValue();
      float xp = ((Float) result.getColumn(i + 6)).floatValue();
      if (yp == y) {
        if (tmpX == 0f || (search == 0 && xp < tmpX) || (search == 1 && xp > tmpX)) {
          pos = i;
          tmpX = xp;
        }
      }
    }
    // Only when no real slot matches are the pseudo slots searched, with the same rule.
    if (pos == 0) { // wenn die echte Position nicht gefunden wurde, dann suche in der Pseudopos
      result = null;
      try {
        WhereCondition wc = new WhereCondition();
        wc.addCondition("bestellnummer", bn);
        result = MainGUI.WieDB.select(null, "PseudoBrueckPunkte", wc).getNextRecord();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (result == null)
        return 0;

      tmpX = 0f;
      for (int i = 1; i <= 6; i++) {
        float yp = ((Float) result.getColumn(i)).floatValue();
        float xp = ((Float) result.getColumn(i + 6)).floatValue();
        if (yp == y) {
          if (tmpX == 0f || (search == 0 && xp < tmpX) || (search == 1 && xp > tmpX)) {
            pos = i;
            tmpX = xp;
          }
        }
      }
    }
    return pos;
  }

  /**
   * sortiert abhängig von der y-Position die Bilder der BrueckeGUIs
   * 
   * @param jp JPanel
   */
  private void reArrangeElements(JPanel jp) {
    // First sorts the panels by y into v with an insertion sort, then walks them from top to
    // bottom. Every component of jp is cast to JPanel.
    int oldy = 0;
    int lasth = 0;
    int padd = 2;
    Vector v = new Vector();
    JPanel o = null;
    for (int i = 0; i < jp.getComponentCount(); i++) {
      boolean b = false;
      for (int j = 0; j < v.size(); j++) {
        if (jp.getComponent(i).getY() < ((Component) v.elementAt(j)).getY()) {
          v.insertElementAt(jp.getComponent(i), j);
          b = true;
          break;
        }
      }
      if (!b)
        v.add(jp.getComponent(i));
    }
    for (int i = 0; i < v.size(); i++) {
      JPanel jpanel = (JPanel) v.elementAt(i);
      int h = (int) jpanel.getPreferredSize().getHeight();
      int y = jpanel.getY();
      int hmax = (int) (jp.getPreferredSize().getHeight() - h);
      // A panel that starts before the previous one ends is pushed just below it with 2 pixels of
      // padding: previous at y 10 with height 20 and current at 25 moves the current to 32. When
      // that would pass hmax, the previous panel is moved up by the overlap instead.
      if (y <= (oldy + lasth)) {
        if (oldy + lasth + padd <= hmax) {
          y = oldy + lasth + padd;
          jpanel.setLocation(jpanel.getX(), y);
        } else {
          o = (JPanel) v.elementAt(i - 1);
          o.setLocation(o.getX(), o.getY() - (oldy + lasth - y) - padd);
        }
      }
      oldy = y;
      lasth = h;
    }
  }

  /**
   * Ausgabe einer Fehlermeldung auf dem Bildschirm.
   * 
   * @param message
   *          Text der Fehlermeldung
   */
  private void showInlineError(String message) {
    // The label takes the full size of panBruecken so that it is centred there; callers empty the
    // panel first, so it appears alone.
    JWieLabel lbl = new JWieLabel(message);
    lbl.setMinimumSize(panBruecken.getSize());
    lbl.setMaximumSize(panBruecken.getSize());
    lbl.setPreferredSize(panBruecken.getSize());
    lbl.setSize(panBruecken.getSize());
    lbl.setHorizontalAlignment(JLabel.CENTER);
    lbl.setVerticalAlignment(SwingConstants.CENTER);
    lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
    panBruecken.add(lbl);
  }

  /**
   * Anzeige und Koordinaten zurücksetzen.
   */
  private void clear() {
    // Resets only the per-selection display and coordinates; objects, affectedGroups,
    // clampPseudoJumperPoints and posindex keep their values.
    koordinaten.clear();
    koordinatenSlots.clear();
    panBruecken.removeAll();
    panBruecken.repaint();
    panPos.removeAll();
    panPos.repaint();
    kpic.reset();
  }

  /**
   * @return Klassenbezeichnung
   */
  public String toString() {
    return "BrueckeGUI";
  }

  /** Diese Funktion wird für Debuggingzwecke benutzt */
  private void debug(Object s, int level) {
    // Writes to standard output whenever the level passes the debug threshold.
    if (level <= debug) {
      System.out.println(s);
    }
  }

  /**
   * Button-Click-Event wird geworfen
   * 
   * @param e
   *          Event
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    // Position buttons send "pos" + number; any other command comes from a jumper button and
    // carries the packed jumper fields.
    if (cmd.startsWith("pos")) {// postion button clicked
      posindex = cmd;
      // Deselects the first and, where present, second button of every position panel, so only the
      // clicked one stays selected.
      for (int i = 0; i < panPos.getComponentCount(); i++) {
        ((AbstractButton) ((JPanel) panPos.getComponent(i)).getComponent(0)).setSelected(false);
        if (((JPanel) panPos.getComponent(i)).getComponentCount() == 2)
          ((AbstractButton) ((JPanel) panPos.getComponent(i)).getComponent(1)).setSelected(false);
      }
      ((AbstractButton) e.getSource()).setSelected(true);
      // Stored so that a later jumper click in the plug view knows which group to use.
      steckerIndex = Integer.parseInt(cmd.substring(3)) - 1; // ausgewaehlten Stecker merken
      // View mode false is the conventional terminal-based lookup, true the plug-group lookup.
      if (!WndManager.getViewMode()) {
        getJumper4Pos(Integer.parseInt(posindex.substring(3, posindex.length())));
      } else {
        getJumpers4PointPlug();
      }
    } else {
      ((AbstractButton) e.getSource()).setSelected(true); // jumper button clicked
      if (!WndManager.getViewMode()) { // ****** konv. Dokumentierung ******
        // Brueckendaten mit Positionsdaten speichern
        addJumper(e.getActionCommand());
      } else { // fasislos
        // The group at the chosen index receives the jumper, because affectedGroups and the
        // position buttons share their order.
        addJumper(e.getActionCommand(), (FasisConSteckerGroup) affectedGroups.elementAt(steckerIndex));
      }
    }
  }

  /**
   * Bezieht Brueckenpositionen aus der Tabelle Buchsenstecker2Zubehoer
   */
  private void getJumpers4PointPlug() {
    panBruecken.removeAll();
    Vector v = getSteckerJumpers();
    for (int i = 0; i < v.size(); i++) {
      // Each entry is image%article%type%table%vpe, the parameter order of the five-argument
      // addJumper.
      StringTokenizer st = new StringTokenizer(v.elementAt(i).toString(), "%");
      try {
        addJumper(st.nextElement().toString(), st.nextElement().toString(), st.nextElement().toString(),
            st.nextElement().toString(), st.nextElement().toString());
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    panBruecken.repaint();
    panBruecken.doLayout();
    panBruecken.revalidate();
  }

  /**
   * Datenbankabfrage ob bruecken für angeklickte Stecker vorhanden sind.
   * 
   * @return Vector mit Jumpern (oder leerer Vector)
   */
  public Vector getSteckerJumpers() {
    String type = "jumper";
    Vector v = new Vector();
    FasisConSteckerGroup sgrp = null;
    Iterator jterator = affectedGroups.iterator();
    while (jterator.hasNext()) {
      sgrp = (FasisConSteckerGroup) jterator.next();
      // Collects jumpers for every plug of every shared group: Buchsenstecker2Zubehoer rows of
      // type "jumper" name an accessory and its table, and that table is queried with the run
      // length as pole count.
      for (int ii = 0; ii < sgrp.getSteckern().size(); ii++) {
        // passende Jumper fuer alle vorhandenen Stecker suchen
        FasisConStecker stecker = (FasisConStecker) sgrp.getSteckern().elementAt(ii);
        WhereCondition wc2 = new WhereCondition();
        wc2.addCondition("buchsenstecker", stecker.getWieplanArtikelNr());
        wc2.addCondition("type", type);
        // suche passende Datensaetze in der Table "Buchsenstecker2Zubehoer", Spalte buchsenstecker
        try {
          JayTable table = null;
          table = MainGUI.WieDB.select(null, "Buchsenstecker2Zubehoer", wc2);
          // Calls getNextRecord once per counted row.
          for (int kk = 0; kk < table.getRowCount(); kk++) {
            JayRecord zubehoerRecord = table.getNextRecord();
            String zubehoer = zubehoerRecord.getColumn("zubehoer").toString();
            String bezeichnung_zubehoer = zubehoerRecord.getColumn("bezeichnung_zubehoer")
                .toString();
            // Bild, Bezeichnung und VPE aus Tabelle lesen
            WhereCondition wc3 = new WhereCondition();
            wc3.addCondition("bestellnummer", zubehoer);
            wc3.addCondition("pole", new Integer(objects.size()));
            JayTable table2 = MainGUI.WieDB.select(null, bezeichnung_zubehoer, wc3);
            JayRecord rec2 = null;
            while ((rec2 = table2.getNextRecord()) != null) {
              String jumper = rec2.getColumn("zubehoerbild").toString();
              String typ = rec2.getColumn("typ").toString();
              String vpe = ((Integer) rec2.getColumn("vpe")).toString();
              // The table field is fixed to "Lel"; contains drops exact duplicates that several
              // plugs offer.
              String holeDatensatz = jumper + "%" + zubehoer + "%" + typ + "%" + "Lel" + "%" + vpe;
              if (!v.contains(holeDatensatz))
                v.add(holeDatensatz);
            }
            // Updated on every matching row, so it ends as the number of distinct entries and sets
            // the image scale for addJumper.
            posJumpersQty = v.size();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return v;
  }

  /**
   * fügt eine Brücke hinzu
   * 
   * @param cmd
   *          Kommandotext
   * @param fcGroup
   *          Fasis-Con-Stecker-Group
   */
  private void addJumper(String cmd, FasisConSteckerGroup fcGroup) {
    // Expects the four fields article%type%table%vpe from the command built in addJumper.
    StringTokenizer tokenizer = new StringTokenizer(cmd, "%");
    tokenizer = new StringTokenizer(cmd, "%");
    String artikelNr = (String) tokenizer.nextElement();
    String typ = (String) tokenizer.nextElement();
    String tablename = (String) tokenizer.nextElement();
    String vpe = (String) tokenizer.nextElement();
    //Neues Bruecke-Objekt erzeugen und befuellen
    Bruecke br = new Bruecke();
    br.setArtikelNr(artikelNr);
    br.setTyp(typ);
    br.setBezeichnung(tablename);
    br.setFirst((SchienenObjekt) objects.firstElement());
    br.setLast((SchienenObjekt) objects.lastElement());
    br.setSteckerGroup(fcGroup);
    Vector v = new Vector();
    for (int i = 1; i < objects.size() - 1; i++) {
      v.add((SchienenObjekt) objects.get(i));
    }
    br.setObjects(v);
    // Plug jumpers have no slot, so posIndex is 0 and the group's y serves as the position.
    br.setPosIndex(0);
    br.setVpe(Integer.parseInt(vpe));
    br.setY(fcGroup.getY());
    br.setOffset(((SchienenObjekt) objects.firstElement()).getOffset());
    WndManager.getCurrentProjekt().getCurrentTragschiene().addBruecke(br);
    // Annehmen, dass alle Stecker "gebrueckt" sind
    for (int i = 0; i < fcGroup.getSteckern().size(); i++) {
      ((FasisConStecker) fcGroup.getSteckern().elementAt(i)).setGebrueckt();
    }
    clear();
    WndManager.getCurrentSchieneView().clearSelection();
  }

  /**
   * Hilfsklasse zum Merken der xyz-Koordinate eines Brückenpunktes
   */
  class BrueckPunkt {
    /**
     * Coordinates of one used slot of the first terminal, as read from BrueckPunkte in setObjekte.
     */
    float x = 0;

    float y = 0;

    float z = 0;

    public BrueckPunkt(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
    }

    public float getX() {
      return x;
    }

    public float getY() {
      return y;
    }

    public float getZ() {
      return z;
    }
  }
}
