/*
 * Lets the user pick the support rail for an EplanMapping from the "Tragschiene" table and writes
 * that choice back into the mapping's rail map. The three profile buttons and the height, material
 * and perforation combo boxes feed setFilter, which builds one shared WhereCondition; fillCombo
 * narrows the combos that still show "KeineAuswahl", and fillList fills lstTyp with "typ
 * (bestellnummer)" entries. Pressing select runs setSchiene, which collects the clamps allowed for
 * the chosen rail and checks the mapping's terminal rows and end clamps against them before
 * replacing the rail map. The shared SelectedForm value decides which profile condition is added
 * and whether select does anything. railArtNr tracks the chosen article number and decides whether
 * reset is enabled. The inner renderer shows in bold the list entry whose article number matches
 * the rail map.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EplanMappingRailsPnl extends JWiePanel {
  /**
   * Stays "" until a profile button is pressed. "TS35" and "TS32" each add a typ_form condition in
   * setFilter. "User" switches the list to the user's favourite rails, and in that state btnSelect
   * does nothing.
   */
  private String SelectedForm = "";
  /**
   * Holds the article number of the rail set in the mapping.
   */
  private String railArtNr = "";
  /**
   * Set only in the constructor, and only when the dialog has a mapping reader. readData reads
   * "articleNumber" from it, so readData must not run while this is still null.
   */
  private HashMap railMap;
  /**
   * Rebuilt from scratch by setFilter on each profile or combo change. initData passes null
   * directly, which means the query has no WHERE condition.
   */
  private WhereCondition filter = null;
  /**
   * The cell renderer holds this same mapping. Because of that, a rail map replaced by setSchiene
   * or btnReset shows up in bold as soon as the list is redrawn.
   */
  private EplanMapping eplanMapping;
  private JButton TS32;
  private JButton TS35;
  private JButton TSUser;
  private JWieButton btnReset;
  private JWieButton btnSelect;
  private JComboBox cmbHeight;
  private JComboBox cmbMaterial;
  private JComboBox cmbPerf;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JWieFlowPanel jWieFlowPanel1;
  private JWieLabel jWieLabel1;
  private JWieLabel jWieLabel13;
  private JWieLabel jWieLabel2;
  private JWieLabel jWieLabel3;
  private JWieLabel jWieLabel7;
  private JWiePanel jWiePanel1;
  private JWieLabel lbl1;
  private JWieLabel lbl2;
  private JList lstTyp;
  private JMenuItem mnuRenameUserRail;
  private JPopupMenu mnuUserList;


  /**
   * Order matters here. initComponents creates the widgets. initData then fills the combos and the
   * unfiltered list. readData can then select the mapped rail, because its entry is already in the
   * list.
   */
  public EplanMappingRailsPnl(EplanMappingDlg dlg) {
    this.eplanMapping = dlg.getEplanMapping();
    initComponents();
    btnSelect.setDefaultButton(true);
    initData();

    mnuRenameUserRail.setText(Language.getTextItem("Rename"));
    //Nur wenn ein Mapping gelesen wurde, gibt es Schienendaten zum Anzeigen.

    if (dlg.getMappingReader() != null) {
      this.railMap = eplanMapping.getRailMap();
      // A rail map without "articleNumber" passes null here, and the reset check below treats that
      // as no number.
      setRailArtNr((String) railMap.get("articleNumber"));
      this.readData();
    }

      // Reset is only offered when a rail article number is set. setRailArtNr stores null here if
      // the map has no "articleNumber", which counts as no number set.
      if (this.railArtNr == null || this.railArtNr.equals("")) {
        this.btnReset.setEnabled(false);
      } else {
        this.btnReset.setEnabled(true);
      }
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    mnuUserList = new JPopupMenu();
    mnuRenameUserRail = new JMenuItem();
    lbl1 = new JWieLabel();
    lbl1.setHeadline(true);
    lbl2 = new JWieLabel();
    lbl2.setHeadline(true);
    jPanel1 = new JPanel();
    TS35 = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts35_over.gif")));
    TS32 = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/components/buttons/ts32_over.gif")));
    TSUser = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/myTS_norm.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/myTS_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/myTS_over.gif")));
    jWieFlowPanel1 = new JWieFlowPanel();
    btnReset = new JWieButton();
    btnSelect = new JWieButton();
    jWieLabel13 = new JWieLabel();
    jScrollPane1 = new JScrollPane();
    lstTyp = new JList();
    jWiePanel1 = new JWiePanel();
    jWieLabel1 = new JWieLabel();
    cmbHeight = new JComboBox();
    jWieLabel7 = new JWieLabel();
    jWieLabel2 = new JWieLabel();
    cmbMaterial = new JComboBox();
    jWieLabel3 = new JWieLabel();
    cmbPerf = new JComboBox();

    mnuRenameUserRail.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        mnuRenameUserRailActionPerformed(evt);
      }
    }
    );

    mnuUserList.add(mnuRenameUserRail);

    // With no layout manager, every child is placed with setBounds in absolute pixels, so moving
    // one widget means editing its bounds by hand.
    setLayout(null);

    setBorder(BorderFactory.createEtchedBorder());
    setPreferredSize(new Dimension(0, 0));
    lbl1.setText("TragschieneGUIProfil");
    add(lbl1);
    lbl1.setBounds(100, 20, 510, 20);

    lbl2.setText("TragschieneGUIMerkmale");
    add(lbl2);
    lbl2.setBounds(110, 200, 510, 20);

    jPanel1.setLayout(null);

    jPanel1.setBackground(new Color(102, 169, 16));
    jPanel1.setBorder(BorderFactory.createLineBorder(new Color(71, 118, 11)));
    TS35.setBackground(new Color(102, 169, 16));
    TS35.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        TS35ActionPerformed(evt);
      }
    }
    );

    jPanel1.add(TS35);
    // The three profile buttons are each 200 wide, at x 10, 220 and 430 inside the 640-wide
    // jPanel1. That gives a 10 px gap before, between and after them: 430 + 200 + 10 = 640.
    TS35.setBounds(10, 10, 200, 120);

    TS32.setBackground(new Color(102, 169, 16));
    TS32.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        TS32ActionPerformed(evt);
      }
    }
    );

    jPanel1.add(TS32);
    TS32.setBounds(220, 10, 200, 120);

    TSUser.setBackground(new Color(102, 169, 16));
    TSUser.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        TSUserActionPerformed(evt);
      }
    }
    );

    jPanel1.add(TSUser);
    TSUser.setBounds(430, 10, 200, 120);

    add(jPanel1);
    jPanel1.setBounds(99, 40, 640, 140);

    jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
    btnReset.setText("ResetRail");
    btnReset.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        btnResetActionPerformed(evt);
      }
    }
    );
    jWieFlowPanel1.add(btnReset);

    btnSelect.setText("SelectRail");
    btnSelect.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        btnSelectActionPerformed(evt);
      }
    }
    );
    jWieFlowPanel1.add(btnSelect);

    add(jWieFlowPanel1);
    jWieFlowPanel1.setBounds(100, 380, 650, 30);

    jWieLabel13.setText("UseableRails");
    add(jWieLabel13);
    jWieLabel13.setBounds(450, 200, 250, 20);

    jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    lstTyp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The renderer reads the mapping's rail map each time a cell is painted, not once here. This
    // is why updateUI after a rail map change is enough to move the bold entry.
    lstTyp.setCellRenderer(new RailListCellRenderer(eplanMapping));
    lstTyp.addListSelectionListener(new ListSelectionListener () {
      public void valueChanged(ListSelectionEvent evt) {
        lstTypValueChanged(evt);
      }
    }
    );
    // Both press and release are handled because Swing reports the popup trigger on press on some
    // platforms and on release on others.
    lstTyp.addMouseListener(new MouseAdapter () {
      public void mousePressed(MouseEvent evt) {
        lstTypMousePressed(evt);
      }

      public void mouseReleased(MouseEvent evt) {
        lstTypMouseReleased(evt);
      }
    }
    );

    jScrollPane1.setViewportView(lstTyp);

    add(jScrollPane1);
    jScrollPane1.setBounds(450, 230, 290, 120);

    jWiePanel1.setLayout(null);

    jWiePanel1.setBackground(new Color(102, 169, 16));
    jWiePanel1.setBorder(BorderFactory.createLineBorder(new Color(71, 118, 11)));
    jWieLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jWieLabel1.setText("Hoehe");
    jWiePanel1.add(jWieLabel1);
    jWieLabel1.setBounds(0, 10, 80, 24);

    // fillCombo briefly removes this listener while it refills a combo box, so rebuilding the
    // items does not re-enter these handlers.
    cmbHeight.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        cmbHeightActionPerformed(evt);
      }
    }
    );

    jWiePanel1.add(cmbHeight);
    cmbHeight.setBounds(100, 10, 100, 24);

    jWieLabel7.setText("UnitMM");
    jWiePanel1.add(jWieLabel7);
    jWieLabel7.setBounds(220, 10, 40, 24);

    jWieLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jWieLabel2.setText("Material");
    jWiePanel1.add(jWieLabel2);
    jWieLabel2.setBounds(0, 50, 80, 24);

    cmbMaterial.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        cmbMaterialActionPerformed(evt);
      }
    }
    );

    jWiePanel1.add(cmbMaterial);
    cmbMaterial.setBounds(100, 50, 100, 24);

    jWieLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    jWieLabel3.setText("Perforation");
    jWiePanel1.add(jWieLabel3);
    jWieLabel3.setBounds(0, 90, 80, 24);

    cmbPerf.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent evt) {
        cmbPerfActionPerformed(evt);
      }
    }
    );

    jWiePanel1.add(cmbPerf);
    cmbPerf.setBounds(100, 90, 100, 24);

    add(jWiePanel1);
    jWiePanel1.setBounds(100, 230, 270, 120);

  }//GEN-END:initComponents

    /**
     * Clears the rail choice rather than picking a new one. The new rail map has an empty
     * "articleNumber" but keeps the previous "wi.articleNumber", or "" when the mapping had no
     * rail map.
     */
    private void btnResetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnResetActionPerformed
  // D.h. es wird einfach keine Schiene gessetzt
      setRailArtNr("");
      this.btnReset.setEnabled(false);
      HashMap map = new HashMap();
      map.put("articleNumber", "");
      HashMap map1 = eplanMapping.getRailMap();
      if (map1 != null) {
        map.put("wi.articleNumber", (String) map1.get("wi.articleNumber"));
      } else {
        map.put("wi.articleNumber", "");
      }
      eplanMapping.setRailMap(map);
      //Redraw the list so the bold entry matches the rail map.
      this.lstTyp.updateUI();
      eplanMapping.genPossibleSchieneItems("");
    }//GEN-LAST:event_btnResetActionPerformed

    private void mnuRenameUserRailActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuRenameUserRailActionPerformed
      // Renaming removes the favourite under its old name and adds the same object back under the
      // new one. The rail must be fetched before the removal, because getRail looks it up by the
      // still-selected old name.
      AddRailToLibDlg dialog = new AddRailToLibDlg(WndManager.getMainInstance(), this.lstTyp.getSelectedValue().toString());
      if (dialog.retName != null) {
        System.out.println("renaming to" + dialog.retName);
        Tragschiene actRail = MainGUI.userLib.getRail(this.lstTyp.getSelectedValue().toString());
        MainGUI.userLib.removeFavoriteRail(this.lstTyp.getSelectedValue().toString());
        actRail.setName(dialog.retName);
        MainGUI.userLib.addFavoriteRail(actRail);
        // Rebuilds the list so the new name appears; showUserLib then selects the first favourite.
        this.showUserLib();
      }
    }//GEN-LAST:event_mnuRenameUserRailActionPerformed

    /**
     * Refills height and material, then the list. fillCombo leaves any combo that already holds a
     * choice alone, so only combos still at "KeineAuswahl" are narrowed. For example, with
     * perforation chosen and height unset, the height combo then offers only heights that occur
     * with that perforation.
     */
    private void cmbPerfActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbPerfActionPerformed
      setFilter();
      fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
      fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
      fillList(filter); // lstTyp in method fïllList
    }//GEN-LAST:event_cmbPerfActionPerformed

    /**
     * Refills material and perforation, then the list. Material itself keeps its new choice,
     * because fillCombo returns early for a combo with a selection.
     */
    private void cmbMaterialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbMaterialActionPerformed
      setFilter();
      fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
      fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
      fillList(filter); // lstTyp in method fïllList
    }//GEN-LAST:event_cmbMaterialActionPerformed

    /**
     * Refills height and perforation, then the list, using the filter that now includes the chosen
     * height.
     */
    private void cmbHeightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbHeightActionPerformed
      setFilter();
      fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
      fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
      fillList(filter); // lstTyp in method fïllList
    }//GEN-LAST:event_cmbHeightActionPerformed

    private void lstTypMouseReleased(MouseEvent evt) {//GEN-FIRST:event_lstTypMouseReleased
            // Es muss gecheckt werden, dass etwas in der Liste selektiert ist, und dass die Popup Klautsche nur
            // auf der UserLib Seite verwendet wird.
            if (evt.isPopupTrigger() && this.TSUser.isSelected() && this.lstTyp.getSelectedValue() != null)
            {
                this.mnuUserList.show(evt.getComponent(), evt.getX(), evt.getY());
            }
    }//GEN-LAST:event_lstTypMouseReleased

    private void lstTypMousePressed(MouseEvent evt) {//GEN-FIRST:event_lstTypMousePressed
            if (evt.isPopupTrigger())
            {
                if (this.TSUser.isSelected() && this.lstTyp.getSelectedValue() != null)
                {
                    this.mnuUserList.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
            else if (evt.getClickCount() == 2 && btnSelect.isEnabled())
            {
                btnSelect.doClick();
            }
    }//GEN-LAST:event_lstTypMousePressed

    private void lstTypValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstTypValueChanged
      // Intermediate events fired while a selection is still being dragged are ignored; only the
      // final selection is handled.
      if (evt.getValueIsAdjusting()) {
        return;
      }
      JList listbox;

      listbox = (JList) evt.getSource();
      String tmp = (String) listbox.getSelectedValue();
      if (tmp == null) {
        return;
      }
      // Any real selection enables select, including the first entry that fillList or showUserLib
      // selects automatically.
      btnSelect.setEnabled(true);

      if (this.SelectedForm.equals("User")) {
        Tragschiene actRail = MainGUI.userLib.getRail(tmp);
      } else {

        StringTokenizer st = new StringTokenizer(tmp, "()");
        String name = null;
        String artikelNr = null;

        if (st.hasMoreTokens()) {
          name = st.nextToken();
        }
        if (st.hasMoreTokens()) {
          artikelNr = st.nextToken();
        }
        if (name != null) {
          name = name.substring(0, name.length() - 1);
        }
      }
    }//GEN-LAST:event_lstTypValueChanged

    private void btnSelectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSelectActionPerformed
      // Only rails from the database list are applied; in the user library view the button has no
      // effect.
      if (!this.SelectedForm.equals("User")) {
        setSchiene();
      }
    }//GEN-LAST:event_btnSelectActionPerformed

    private void TSUserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_TSUserActionPerformed
      TS35.setSelected(false);
      TS32.setSelected(false);
      // Only this button is marked as selected. The combos keep their values and are not refilled
      // for the user list.
      TSUser.setSelected(true);

      SelectedForm = "User";

      showUserLib();
    }//GEN-LAST:event_TSUserActionPerformed

    private void TS32ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_TS32ActionPerformed
      TS35.setSelected(false);
      TS32.setSelected(true);
      TSUser.setSelected(false);

      showWieLib();
      // SelectedForm must be set before setFilter, which reads it to add typ_form "G-Schiene".
      SelectedForm = "TS32";
      setFilter();
      fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
      fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
      fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
      fillList(filter); // lstTyp in method fïllList
    }//GEN-LAST:event_TS32ActionPerformed

    private void TS35ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_TS35ActionPerformed
      TS35.setSelected(true);
      TS32.setSelected(false);
      TSUser.setSelected(false);

      showWieLib();
      // Set before setFilter so the filter gets typ_form "Hutschiene".
      SelectedForm = "TS35";
      setFilter();
      fillCombo(cmbHeight, "hoehe", "Tragschiene", filter);
      fillCombo(cmbMaterial, "werkstoff", "Tragschiene", filter);
      fillCombo(cmbPerf, "langlochung", "Tragschiene", filter);
      fillList(filter); // lstTyp in method fïllList
    }//GEN-LAST:event_TS35ActionPerformed

    /**
     * Füllt die ComboBoxen und die JList ohne Filter.
     */
    private void initData() {
      fillCombo(cmbHeight, "hoehe", "Tragschiene", null);
      fillCombo(cmbMaterial, "werkstoff", "Tragschiene", null);
      fillCombo(cmbPerf, "langlochung", "Tragschiene", null);
      // fillList selects index 0 when it has entries. That fires lstTypValueChanged, which already
      // enables btnSelect here.
      fillList(null); // lstTyp in method füllList gesetzt
    } // End of method initData

    /**
     * Custom Item Renderer for the rails list. It makes the entry in the list bold that matches the
     * rail set in the mapping. So the user can see, which rail is set for this dialog.
     */
    class RailListCellRenderer extends DefaultListCellRenderer {

        /**
         * Kept so each paint reads the mapping's current rail map.
         */
        EplanMapping eplanMapping;
      public RailListCellRenderer(EplanMapping map)
      {
          this.eplanMapping = map;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
          // The default renderer supplies text, colours and selection look; only the font weight
          // is changed afterwards.
          Component retComp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

          Font myFont = retComp.getFont();
          Font resultFont;

          // Bold oder normal in der Liste anzeigen?
          if(eplanMapping.getRailMap() != null)
          {
              // Der Eintrag endet mit der Artikelnummer in Klammern.
              if(value.toString().endsWith("(" + eplanMapping.getRailMap().get("articleNumber") + ")"))
                  resultFont = myFont.deriveFont(Font.BOLD);
              else
                  resultFont = myFont.deriveFont(Font.PLAIN);
          }
          else
          {
              resultFont = myFont.deriveFont(Font.PLAIN);
          }
          // The font is set on every call, because the default renderer reuses one component for
          // all cells and a bold font would otherwise carry over to later rows.
          retComp.setFont(resultFont);

          return retComp;
      }
  } // End of inner class

    /**
     * Prepares the sql-filter string that is used when automatically filtering the combo box filters depending on
     * a previously selected filter. Thats is also the filter for the rail-itemlist.
     */
    private void setFilter()
    {
        // A new condition on each call, so nothing from the previous filter survives. Each combo
        // contributes only when its selected item differs from the "KeineAuswahl" entry.
        filter = new WhereCondition();

        if (SelectedForm.equals("TS35")) {
            filter.addCondition("typ_form", "Hutschiene");
        } else if (SelectedForm.equals("TS32")) {
            filter.addCondition("typ_form", "G-Schiene");
        }
        if (!cmbHeight.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
            // Height goes into the condition as the raw item object read from the database.
            filter.addCondition("hoehe", cmbHeight.getSelectedItem());
        }
        if (!cmbMaterial.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
          // The combo shows translated material values (see fillCombo), so the value is mapped
          // back before it is compared with the table column.
          filter.addCondition("werkstoff", Language.getUntranslatedField((String)cmbMaterial.getSelectedItem()));
        }
        if (!cmbPerf.getSelectedItem().toString().equals(Language.getTextItem("KeineAuswahl"))) {
          filter.addCondition("langlochung", Language.getUntranslatedField((String)cmbPerf.getSelectedItem()));
        }
    } // End of method setFilter


    /**
     * Fuellt die JList "lstTyp" mit Eintraegen der Form "typ (bestellnummer)"
     * aus der Tabelle "Tragschiene".
     * @param filter Optinal WHERE condition for qualifying the search.
     */
    private void fillList(WhereCondition filter)
    {
        JayRecord record;
        JayTable erg;
        String temp;
        String helpTmp = null;
        Vector voJL;
        try
        {
            // A null filter selects every row of "Tragschiene".
            erg = MainGUI.WieDB.select(null, "Tragschiene", filter);

            voJL = new Vector();
            record = null;
            while ((record = erg.getNextRecord()) != null)
            {

              // Each entry has the form "typ (bestellnummer)", for example "TS 35 (A1)".
              // setSchiene parses this form and the renderer and readData match it, so changing it
              // here breaks all three.
              temp = record.getColumn("typ").toString() + " (" + record.getColumn("bestellnummer").toString() + ")";
              if(!voJL.contains(temp))
                voJL.addElement(Language.getTranslatedField(temp));
            }

            // Replaces the whole list content; the previous selection is lost.
            lstTyp.setListData(voJL);
            if (helpTmp != null)
              lstTyp.setSelectedValue(helpTmp, true);
            else {
              // The first entry is selected automatically, which enables btnSelect through the
              // selection listener.
              if (voJL.size() > 0)
                lstTyp.setSelectedIndex(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    } // End of method fillList

    /**
     * Das ComboBox-Objekt wird mit Einträgen gefüllt
     * die aus der Datenbank gelesen werden ("wertespalte" aus "tabelle")
     * Es ist hier moeglich eine filterCondition zu uebergeben.
     */
    public void fillCombo(JComboBox cb, String wertespalte, String tabelle, WhereCondition filter) {
      try {
        Vector voCombo;
        JayRecord record;
        JayTable erg;
        // An empty combo, as on first fill, has no selected item and is treated as "KeineAuswahl".
        Object temp, saveValue = cb.getSelectedItem();
        if(saveValue == null)
          saveValue = Language.getTextItem("KeineAuswahl");

        // Combo items are first calculated when no item is selected.
        if (saveValue.equals(Language.getTextItem("KeineAuswahl")) == false)
          return;

        // select the items remaining when filter is applied.
        erg = MainGUI.WieDB.select(wertespalte, tabelle, filter);
        voCombo = new Vector();
        record = null;
        while ((record = erg.getNextRecord()) != null) {
          temp = record.getColumn(wertespalte);

          // Skips duplicate values and the values "0" and "0.0", so these never become choices.
          if (!voCombo.contains(temp) && !temp.toString().equals("0") &&
              !temp.toString().equals("0.0")) {

                voCombo.addElement(temp);
          }
        }

        ActionListener[] listeners = cb.getActionListeners();
        // Removes the first registered listener during the refill, so removeAllItems and addItem
        // do not trigger the handler that called this method. It is added back after the items are
        // rebuilt.
        cb.removeActionListener(listeners[0]);

        cb.removeAllItems();
        // "KeineAuswahl" is always index 0. As the first item added to an empty combo it becomes
        // the selection, and resetCombo relies on that index.
        cb.addItem(Language.getTextItem("KeineAuswahl"));

        for (int i = 0; i < voCombo.size(); i++)
        {
          // Material and perforation are shown translated; setFilter translates them back with
          // getUntranslatedField. Other columns such as height are shown as stored.
          if(wertespalte.equals("werkstoff") || wertespalte.equals("langlochung"))
            cb.addItem(Language.getTranslatedField((String)voCombo.elementAt(i)));
          else
            cb.addItem(voCombo.elementAt(i));
        }

        cb.addActionListener(listeners[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } // End of methode fillCombo

    /**
     * Sets the combobox to index 0.
     */
    public void resetCombo(JComboBox cb) {
      // Index 0 is the "KeineAuswahl" entry that fillCombo puts first, so this clears the user's
      // choice. Changing the selection fires that combo's action listener.
      cb.setSelectedIndex(0);
    }

    /**
     * Liest die Daten aus und versucht sie ins GUI zu uebertragen
     */
    private void readData()
    {
        // A missing article number is treated like "", which skips the lookup.
        String articleNumber = (String) railMap.get("articleNumber");

        if (articleNumber == null)
        {
            articleNumber = "";
        }
        System.out.println("articlenumber of rail is" + articleNumber);

        if (!articleNumber.equals(""))  // Wenn keine Artikelnummer vorhanden ist, dann wird auch kein Selektieren versucht.
        {
            WhereCondition where = new WhereCondition();
            where.addCondition("bestellnummer", articleNumber);

            try
            {
                // Finds the rail by bestellnummer. Only the first record's typ is used to rebuild
                // the "typ (nr)" entry text.
                JayTable table=(JayTable) MainGUI.WieDB.select(null, "Tragschiene",where);
                JayRecord rec = null;
                String name = null;

                if (((rec=(JayRecord) table.getNextRecord())!=null))
                {
                    name=(String)rec.getColumn("typ").toString();
                    String type = name + " (" + articleNumber + ")";
                    // Selects and scrolls to the matching entry in the unfiltered list that
                    // initData filled.
                    lstTyp.setSelectedValue(name + " (" + articleNumber + ")", true);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fuellt die Liste mit den Namen der Lieblingsschienen des Benutzers.
     */
    private void showUserLib() {
      Object obj;

      // listFavoriteRails is cast to a Vector of Tragschiene objects; only their names are shown,
      // and they are later looked up again by name.
      obj = MainGUI.userLib.listFavoriteRails();
      Vector vo = new Vector();
      for (int i = 0; i < ((Vector) obj).size(); i++) {
        vo.add(((Tragschiene) ((Vector) obj).elementAt(i)).getName());
      }

      lstTyp.setListData(vo);
      // Selecting the first favourite enables btnSelect through the selection listener.
      if (vo.size() > 0)
        lstTyp.setSelectedIndex(0);
    }

    /**
     * Applies the selected rail only if every clamp already in the mapping is compatible with it.
     * Any mismatch shows "MsgTragschieneError" and returns with the rail map unchanged. On success
     * the rail map is replaced and the mapping is told the new article number.
     */
    private void setSchiene() {
      WhereCondition where;

      JayTable erg;
      JayRecord rec;

      String tmp;

      String hersteller = null;
      String typNamen = null;
      String artikelNummer = null;
      String tragstern = null;

      double hoehe = 0;
      int lengthEndClemmen = 20,
          lengthVertiKlemmen = 20;
      int alfrist = 0,
          alfristReinigen = 0,
          intervallInspektion = 0,
          alfristInspektion = 0;

      tmp = (String) lstTyp.getSelectedValue();
      // The list may show translated text, so it is mapped back before parsing.
      tmp = Language.getUntranslatedField(tmp);

      // With nothing selected, nothing changes.
      if (tmp == null) {
        return;
      }

      // Splitting on "(" and ")" turns "TS 35 (A1)" into the tokens "TS 35 " and "A1". The
      // trailing space is then cut from the type name.
      StringTokenizer st = new StringTokenizer(tmp, "()");
      if (st.hasMoreTokens()) {
        typNamen = st.nextToken();
      }
      if (st.hasMoreTokens()) {
        artikelNummer = st.nextToken();
      }
      if (typNamen != null) {
        typNamen = typNamen.substring(0, typNamen.length() - 1);
      }

      // Collects the article numbers allowed with this rail: end clamps linked through
      // Endklammer2Tragschiene and clamps linked through Zubehoer2Klemme, each added only once. If
      // a query fails, the checks below run against whatever was collected before the failure.
      Vector combikompatibel = new Vector();

      try {
          where = new WhereCondition();
          where.addCondition("tragschiene", artikelNummer);
          erg = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", where);

          while ( (rec = (JayRecord) erg.getNextRecord()) != null) {


            String ABwert = rec.getColumn("endklammer").toString();
            if (!combikompatibel.contains(ABwert)) {
              combikompatibel.add(ABwert);
            }
          }

          where = new WhereCondition();
          where.addCondition("zubehoer", artikelNummer);
          erg = MainGUI.WieDB.select(null, "Zubehoer2Klemme", where);

          while ( (rec = (JayRecord) erg.getNextRecord()) != null) {

            String ABwert = rec.getColumn("klemme").toString();
            if (!combikompatibel.contains(ABwert)) {
              combikompatibel.add(ABwert);
            }
          }
        } // end of try
        catch (Exception e) {
          e.printStackTrace();
        }

      // Checking the entries of the terminal row list.
      Vector terminalRowList = this.eplanMapping.getTerminalRowList();
      // Element 6 of each terminal row must be one of the allowed numbers. The first row that is
      // not stops the whole selection.
      if (terminalRowList != null)
      {
        for(int i = 0; i < terminalRowList.size(); i++)
        {
          if(!combikompatibel.contains((String)((Vector)terminalRowList.elementAt(i)).get(6)))
          {
             HinweisDlg dlgError = new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneError"));
             return;

          }

        }
      } // end of check terminal row list

      // Checking the end clamps.
      HashMap[] endClamps = this.eplanMapping.getEndClamps();

      if(endClamps != null)
      {
          // Index 0 holds the left end clamp and index 1 the right one. A clamp with an empty
          // article number is not checked.
          HashMap leftClamp = endClamps[0];

          if(leftClamp != null)
          {
              // If an article number exists.
              if(!((String)leftClamp.get("articleNumber")).equals(""))
              {
                  // check if this article number is in the list of alloweds ones.
                  if(!combikompatibel.contains((String)leftClamp.get("articleNumber")))
                  {
                      HinweisDlg dlg11 = new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneError"));
                      System.out.println("left clamp" + (String)leftClamp.get("articleNumber"));
                      return;
                  }
              }
          }

          HashMap rightClamp = endClamps[1];
          if(rightClamp != null)
          {
              // If an article number exists.
              if(!((String)rightClamp.get("articleNumber")).equals(""))
              {
                  // check if this article number is in the list of alloweds ones.
                  if(!combikompatibel.contains((String)rightClamp.get("articleNumber")))
                  {
                      HinweisDlg dlg11 = new HinweisDlg(WndManager.app, Language.getTextItem("MsgTragschieneError"));
                      System.out.println("right clamp" + (String)rightClamp.get("articleNumber"));
                      return;
                  }

              }
          }
      }
      // Setting ArticleNr, if check was O.K.
      setRailArtNr(artikelNummer);

      // A new map replaces the old rail map. Only "wi.articleNumber" is carried over, or "" when
      // the mapping had none.
      HashMap map = new HashMap();
      map.put("articleNumber", artikelNummer);
      HashMap map1 = eplanMapping.getRailMap();
      if (map1 != null) {
        map.put("wi.articleNumber", (String) map1.get("wi.articleNumber"));
      } else {
        map.put("wi.articleNumber", "");
      }
      eplanMapping.setRailMap(map);

      //Redraw the list so the bold entry matches the rail map.
      this.lstTyp.updateUI();
      this.btnReset.setEnabled(true);
      eplanMapping.genPossibleSchieneItems(artikelNummer);
    }

    private void showWieLib() {
    }

  public String getRailArtNr() {
    return railArtNr;
  }

  /**
   * Stores the value as given, including null; the constructor treats null like an empty number
   * when deciding whether reset is enabled.
   */
  public void setRailArtNr(String railArtNr) {
    this.railArtNr = railArtNr;
  }
}
