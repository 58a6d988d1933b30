/*
 * Swing panel for choosing an end clamp for the left or right side of an EplanMapping and showing
 * its data. The constructor loads any saved clamps from the mapping, queries the candidate clamps
 * and builds one image button per clamp through setObjekt. A click on a clamp button, handled by
 * actionPerformed, stores its article number in selEndklammer and enables Set. Set and Reset then
 * write a map into slot 0 (left) or slot 1 (right) of endClamps and hand the whole array to the
 * mapping. The radio buttons restore the saved clamp of the chosen side. possibleEndklammern is
 * shared by setObjekt and showEndklammerData; each reads it with a cursor that is reset before
 * every scan.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class EplanMappingEndClampPnl extends JWiePanel implements ActionListener {

    /**
     * Article number of the clamp button clicked last, set by actionPerformed and read by
     * setEndklammern; btnSet is enabled only after such a click, so Set never stores the initial
     * empty value.
     */
    private String selEndklammer = "";
    private boolean endclamp = false;
    private EplanMapping eplanMapping;
    /**
     * Saved article numbers per side, where an empty string means no clamp; the radio handlers,
     * setObjekt and showEndklammerData test them with equals.
     */
    private String leftClampArtNr = "";
    private String rightClampArtNr = "";
    /**
     * Two slots, index 0 for left and index 1 for right; each holds a map with "position" and
     * "articleNumber" keys, or null while that side was never set or loaded.
     */
    private HashMap[] endClamps;
    /**
     * Candidate end clamp records filled by getPossibleEndklammern; stays null if the first query
     * throws, and every reader checks for null before scanning it.
     */
    private JayTable possibleEndklammern = null;
    private java.util.Vector components = new Vector();
    private EplanMappingDlg parent;

    /** Creates new form EplanMappingEndClampPnl */
    public EplanMappingEndClampPnl(EplanMappingDlg parent) {
        // Must run first, because the lines below use btnReset, panTerminals and
        // endClampScrollPane, which it creates.
        initComponents();
        this.parent = parent;
        // Default empty pair, kept when the parent has no mapping reader or the mapping has no
        // saved clamps.
        endClamps = new HashMap[2];
        this.eplanMapping = parent.getEplanMapping();
        if (parent.getMappingReader() != null) {
            if (eplanMapping.getEndClamps() != null) {
                endClamps = eplanMapping.getEndClamps();
                HashMap endClamp = endClamps[0];
                if (endClamp != null) {
                    leftClampArtNr = (String) endClamp.get("articleNumber");
                    // Only the left side enables Reset here, because initComponents preselects the
                    // left radio button.
                    btnReset.setEnabled(true);
                }
                endClamp = endClamps[1];
                if (endClamp != null) {
                    rightClampArtNr = (String) endClamp.get("articleNumber");
                }
            }
        }

        // The query has to come before setObjekt, which builds the buttons from
        // possibleEndklammern.
        getPossibleEndklammern();
        setObjekt(null);
		endClampScrollPane.getViewport().setOpaque(true);
        // Counts the buttons setObjekt just added: for example 11 clamps give an always visible
        // vertical bar, while 10 or fewer give none.
        if (panTerminals.getComponentCount() > 10) {
            endClampScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        } else {
            endClampScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
    }

    /**
     * Rebuilds the candidate list and buttons like the constructor, but keeps the current left and
     * right article numbers and endClamps instead of reloading them from the mapping.
     */
    public void regenerate() {
        getPossibleEndklammern();
        setObjekt(null);
        endClampScrollPane.getViewport().setOpaque(true);
        if (panTerminals.getComponentCount() > 10) {
            endClampScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        } else {
            endClampScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroupLeftRight = new javax.swing.ButtonGroup();
        lblHead1 = new JWieLabel();
        lblHead1.setHeadline(true);
        lblHead2 = new JWieLabel();
        lblHead2.setHeadline(true);
        positionPanel = new JWieFlowPanel();
        radioButtonLeft = new JWieRadioButton();
        radioButtonRight = new JWieRadioButton();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnReset = new JWieButton();
        btnSet = new JWieButton();
        endClampScrollPane = new javax.swing.JScrollPane();
        panTerminals = new javax.swing.JPanel();
        detailsPanel = new javax.swing.JPanel();
        lblBnr = new JWieLabel();
        lblBreite = new JWieLabel();
        lblTyp = new JWieLabel();
        lblBeschriftung = new JWieLabel();
        lblHoehe = new JWieLabel();

        // With a null layout, every child needs the explicit setBounds call that follows its add.
        setLayout(null);

        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        lblHead1.setText("EndklammerDlgChoose");
        add(lblHead1);
        lblHead1.setBounds(100, 20, 640, 20);

        lblHead2.setText("EndklammerDlgDaten");
        add(lblHead2);
        lblHead2.setBounds(100, 280, 640, 20);

        positionPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        radioButtonLeft.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonGroupLeftRight.add(radioButtonLeft);
        // Left starts selected, which the constructor's Reset handling and setObjekt's restore of
        // the left clamp rely on.
        radioButtonLeft.setSelected(true);
        radioButtonLeft.setText("left");
        radioButtonLeft.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonLeft.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonLeftActionPerformed(evt);
            }
        });

        positionPanel.add(radioButtonLeft);

        radioButtonRight.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonGroupLeftRight.add(radioButtonRight);
        radioButtonRight.setText("right");
        radioButtonRight.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButtonRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radioButtonRightActionPerformed(evt);
            }
        });

        positionPanel.add(radioButtonRight);


        add(positionPanel);
        positionPanel.setBounds(100, 370, 320, 30);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnReset.setText("ResetEndklammer");
        // Both buttons start disabled; Reset is enabled once a side has a clamp, and Set once a
        // clamp button is clicked.
        btnReset.setEnabled(false);
        btnReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnResetActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnReset);

        btnSet.setText("SetEndklammer");
        btnSet.setEnabled(false);
        btnSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnSet);


        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(430, 370, 270, 30);

        endClampScrollPane.setBorder(null);
        endClampScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        endClampScrollPane.setAlignmentY(2.0F);
        endClampScrollPane.setMaximumSize(new java.awt.Dimension(591, 235));
        endClampScrollPane.setOpaque(false);
        endClampScrollPane.setPreferredSize(new java.awt.Dimension(591, 235));
        panTerminals.setMaximumSize(new java.awt.Dimension(580, 32767));
        panTerminals.setOpaque(false);
        panTerminals.setPreferredSize(new java.awt.Dimension(560, 320));
        // panTerminals is the scrolled view holding only the clamp buttons; setSavedEndClamp and
        // actionPerformed cast each of its children to JButton.
        endClampScrollPane.setViewportView(panTerminals);

        add(endClampScrollPane);
        endClampScrollPane.setBounds(100, 40, 591, 235);

        detailsPanel.setLayout(null);

        detailsPanel.setBackground(new java.awt.Color(102, 169, 16));
        detailsPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(71, 118, 11)));
        detailsPanel.add(lblBnr);
        lblBnr.setBounds(10, 10, 170, 20);

        detailsPanel.add(lblBreite);
        lblBreite.setBounds(10, 30, 170, 20);

        detailsPanel.add(lblTyp);
        lblTyp.setBounds(200, 10, 170, 20);

        detailsPanel.add(lblBeschriftung);
        lblBeschriftung.setBounds(200, 30, 170, 20);

        detailsPanel.add(lblHoehe);
        lblHoehe.setBounds(390, 10, 170, 20);

        add(detailsPanel);
        detailsPanel.setBounds(100, 300, 590, 63);

    }//GEN-END:initComponents

    /**
     * Stores a map with an empty article number rather than null in the selected side's slot,
     * clears the details, then pushes the full array to the mapping even if neither radio button
     * is selected.
     */
    private void btnResetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnResetActionPerformed
        if (radioButtonLeft.isSelected()) {
            setLeftClampArtNr("");
            HashMap endClamp = new HashMap();
            endClamp.put("position", "left");
            endClamp.put("articleNumber", "");
            endClamps[0] = endClamp;
            btnReset.setEnabled(false);
            clearDetails();
        } else if (radioButtonRight.isSelected()) {
            setRightClampArtNr("");
            HashMap endClamp = new HashMap();
            endClamp.put("position", "right");
            endClamp.put("articleNumber", "");
            endClamps[1] = endClamp;
            btnReset.setEnabled(false);
            clearDetails();
        }
        eplanMapping.setEndClamp(endClamps);
    }//GEN-LAST:event_btnResetActionPerformed

    /**
     * Highlights and shows the saved right clamp; with none saved, every button is deselected, the
     * details stay unchanged and Reset is disabled.
     */
    private void radioButtonRightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioButtonRightActionPerformed
        setSavedEndClamp(rightClampArtNr);
        if (rightClampArtNr.equals("")) {
            btnReset.setEnabled(false);
        } else {
            btnReset.setEnabled(true);
        }

    }//GEN-LAST:event_radioButtonRightActionPerformed

    /**
     * Mirror of the right handler for the saved left clamp.
     */
    private void radioButtonLeftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_radioButtonLeftActionPerformed
        setSavedEndClamp(leftClampArtNr);
        if (leftClampArtNr.equals("")) {
            btnReset.setEnabled(false);
        } else {
            btnReset.setEnabled(true);
        }
    }//GEN-LAST:event_radioButtonLeftActionPerformed

    /**
     * Reset becomes available because the selected side now holds the clicked clamp.
     */
    private void btnSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSetActionPerformed
        setEndklammern();
        btnReset.setEnabled(true);
    }//GEN-LAST:event_btnSetActionPerformed

    /**
     * Builds one condition per article number allowed for the rail and selects matching rows from
     * the Endklammer table; the numeric argument is passed through as given, and on an exception
     * the trace is printed and the previous table is kept.
     */
    private void getPossibleEndklammern() {
        try {
            WhereCondition whereCondition = new WhereCondition();
            Vector endklammern = parent.getEplanMapping().getEndklammern4schiene();
            for (int i = 0; i < endklammern.size(); i++) {
                whereCondition.addCondition("bestellnummer", (String) endklammern.elementAt(i), 6);
            }
            possibleEndklammern = MainGUI.WieDB.select(null, "Endklammer", whereCondition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the button grid; a null object or an object that fails the type test keeps only the
     * "gruppe" condition, so every accessory in the Endklammer group is collected.
     */
    public void setObjekt(SchienenObjekt schienenObjekt) {
        clear();
        Vector zubehoer = new Vector();
        WhereCondition whereCondition = new WhereCondition();
        whereCondition.addCondition("gruppe", "Endklammer");
        if (schienenObjekt != null) {
            String klemme = schienenObjekt.getWieplanArtikelNr();
            // Only object type 0 that is not itself an end clamp narrows the accessories to those
            // listed for its article number.
            if (schienenObjekt.getObjectType() == 0 && !schienenObjekt.isEndklammer()) {
                whereCondition.addCondition("klemme", klemme);
            }
        }
        try {
            JayTable zueleTable = MainGUI.WieDB.select("zubehoer", "Zubehoer2Klemme", whereCondition);
            JayRecord zueleRecord;
            while ((zueleRecord = zueleTable.getNextRecord()) != null) {
                // Keeps each accessory once even when several rows name it.
                if (!zubehoer.contains(zueleRecord.getColumn("zubehoer"))) {
                    zubehoer.add(zueleRecord.getColumn("zubehoer"));
                }
            }//while
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (possibleEndklammern != null) {
            JayRecord tmpRecord;
            JButton tmpButton = null;
            // Rewinds the cursor, since the constructor, regenerate and showEndklammerData may
            // already have scanned this table.
            possibleEndklammern.reset();
            while ((tmpRecord = possibleEndklammern.getNextRecord()) != null) {
                String endklammer = tmpRecord.getColumn("bestellnummer").toString();
                String typ = tmpRecord.getColumn("typ").toString();
                // A candidate gets a button only when it is also listed as an accessory, so both
                // queries must succeed for it to appear.
                if (zubehoer.contains(endklammer)) {
                    try {
                        // The image path is built from the article number; if building the button
                        // throws, that clamp is skipped with a printed message and the loop goes
                        // on.
                        tmpButton = new SpecialButton("pictures/terminals/frontview_endclamps/" + endklammer + ".gif");
                        ((SpecialButton) tmpButton).trimToImageSize();
                        tmpButton.addActionListener(this);
                        tmpButton.setActionCommand(endklammer);
                        tmpButton.setToolTipText(endklammer);
                        panTerminals.add(tmpButton);
                    } catch (Exception e) {
                        System.out.println(e.toString() + " --- TODO: THERE IS NO PIC FOR ENDKLAMMER " + endklammer + " --- DIES IST ZUR ZEIT ABSICHT");
                    }

                }
            }//while
			// WKIF SH/E/35 is added with a fixed picture
            if (parent.getEplanMapping().getEndklammern4schiene().contains("Z1.108.8453.0")) {
                // Added whenever the rail's list contains this article number, without the
                // accessory check, and sized to a fixed 100 by 100 instead of trimmed to its
                // image.
                tmpButton = new SpecialButton("pictures/terminals/frontview_endclamps/WKIFSHE35.gif", 100, 100);
                ((SpecialButton) tmpButton).setSize(100, 100);
                tmpButton.setPreferredSize(new Dimension(100, 100));
                tmpButton.addActionListener(this);
                tmpButton.setActionCommand("Z1.108.8453.0");
                tmpButton.setToolTipText(tmpButton.getActionCommand());
                panTerminals.add(tmpButton);
            }
        }
        // Reselects the saved left clamp after the rebuild; the right one is not restored here.
        if (!leftClampArtNr.equals("")) {
            setSavedEndClamp(leftClampArtNr);
        }
        // Needed after adding or removing children so the scroll pane lays out and paints the new
        // buttons.
        panTerminals.repaint();
        panTerminals.revalidate();
    }

    /**
     * Empties the details labels and removes every clamp button before setObjekt adds new ones.
     */
    private void clear() {
        clearDetails();
        panTerminals.removeAll();
        panTerminals.repaint();
        panTerminals.revalidate();
    }

    private void clearDetails() {
        lblBnr.setLangText("");
        lblTyp.setLangText("");
        lblHoehe.setLangText("");
        lblBreite.setLangText("");
        lblBeschriftung.setLangText("");
    }

    /**
     * Marks only the button whose action command equals artNr; with no match all stay deselected,
     * and showEndklammerData then shows that clamp's data or, for an empty value, leaves the
     * labels as they are.
     */
    public void setSavedEndClamp(String artNr) {
        for (int i = 0; i < panTerminals.getComponentCount(); i++) {
            ((JButton) panTerminals.getComponent(i)).setSelected(false);
            if (artNr.equals(((JButton) panTerminals.getComponent(i)).getActionCommand())) {
                ((JButton) panTerminals.getComponent(i)).setSelected(true);
            }
        }
        showEndklammerData(artNr);
    }

    /**
     * Shared listener of every clamp button; the action command set in setObjekt is the article
     * number, and the source becomes the only selected button.
     */
    public void actionPerformed(ActionEvent ae) {
        selEndklammer = ae.getActionCommand();
        showEndklammerData(ae.getActionCommand());
        for (int i = 0; i < panTerminals.getComponentCount(); i++) {
            ((JButton) panTerminals.getComponent(i)).setSelected(false);
        }
        ((JButton) ae.getSource()).setSelected(true);
        btnSet.setEnabled(true);
    }

    /**
     * An empty article number changes nothing; the fixed article gets constant values, and any
     * other is found by a linear scan that stops at the first matching record, leaving the labels
     * untouched when none matches.
     */
    private void showEndklammerData(String artNr) {
        if (!artNr.equals("")) {
            if (artNr.equals("Z1.108.8453.0")) {
                lblBnr.setLangText(artNr);
                lblTyp.setLangText(Language.getTextItem("Typ") + ": " + "WKIF SH/E/35");
                lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": " + "71" + " mm");
                lblBreite.setLangText(Language.getTextItem("Breite") + ": " + "8" + " mm");
                lblBeschriftung.setLangText(Language.getTextItem("Beschriftung") + ": " + "0");
            } else {
                JayRecord tmpRecord;
                // Rewinds before scanning, since setObjekt leaves the cursor at the end of the
                // table.
                if (possibleEndklammern != null) {
                    possibleEndklammern.reset();
                    while ((tmpRecord = possibleEndklammern.getNextRecord()) != null) {
                        if (artNr.equals(tmpRecord.getColumn("bestellnummer").toString())) {
                            lblBnr.setLangText(artNr);
                            lblTyp.setLangText(Language.getTextItem("Typ") + ": " + tmpRecord.getColumn("typ").toString());
                            lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": " + tmpRecord.getColumn("hoehe").toString() + " mm");
                            lblBreite.setLangText(Language.getTextItem("Breite") + ": " + tmpRecord.getColumn("breite").toString() + " mm");
                            lblBeschriftung.setLangText(Language.getTextItem("Beschriftung") + ": " + tmpRecord.getColumn("anz_beschriftungen").toString());
                            return;
                        }
                    }
                }
            }
        }
    }

    public String getLeftClampArtNr() {
        return leftClampArtNr;
    }

    public void setLeftClampArtNr(String leftClampArtNr) {
        this.leftClampArtNr = leftClampArtNr;
    }

    public String getRightClampArtNr() {
        return rightClampArtNr;
    }

    public void setRightClampArtNr(String rightClampArtNr) {
        this.rightClampArtNr = rightClampArtNr;
    }

    /**
     * Stores selEndklammer for the selected side in both the side field and a new map in its slot,
     * then passes the whole two-slot array to the mapping.
     */
    private void setEndklammern() {
        if (radioButtonLeft.isSelected()) {
            setLeftClampArtNr(selEndklammer);
            HashMap endClamp = new HashMap();
            endClamp.put("position", "left");
            endClamp.put("articleNumber", selEndklammer);
            endClamps[0] = endClamp;
        } else if (radioButtonRight.isSelected()) {
            setRightClampArtNr(selEndklammer);
            HashMap endClamp = new HashMap();
            endClamp.put("position", "right");
            endClamp.put("articleNumber", selEndklammer);
            endClamps[1] = endClamp;
        }
        eplanMapping.setEndClamp(endClamps);
    }

    /**
     * Returns the array itself, so changes by the caller also affect what Set and Reset later hand
     * to the mapping.
     */
    public HashMap[] getEndClamps() {
        return endClamps;
    }

    /**
     * Replaces the array used by later Set and Reset calls; the side article numbers and buttons
     * are not updated.
     */
    public void setEndClamps(HashMap[] endClamps) {
        this.endClamps = endClamps;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroupLeftRight;
    private JWieButton btnReset;
    private JWieButton btnSet;
    private javax.swing.JPanel detailsPanel;
    private javax.swing.JScrollPane endClampScrollPane;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel lblBeschriftung;
    private JWieLabel lblBnr;
    private JWieLabel lblBreite;
    private JWieLabel lblHead1;
    private JWieLabel lblHead2;
    private JWieLabel lblHoehe;
    private JWieLabel lblTyp;
    private javax.swing.JPanel panTerminals;
    private JWieFlowPanel positionPanel;
    private JWieRadioButton radioButtonLeft;
    private JWieRadioButton radioButtonRight;
    // End of variables declaration//GEN-END:variables

}
