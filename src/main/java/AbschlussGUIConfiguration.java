/*
 * Edits the order settings of the current project and its current rail: the order type through two
 * exclusive radio buttons, plus quantity, delivery date and a distributor flag. It also runs a
 * plausibility check on the rail. The field bestellart carries the chosen order type text between
 * the radio handlers, readData and saveData. readData copies project values into the widgets and
 * calls the matching radio handler itself, so the text and the quantity visibility stay in step;
 * saveData writes the values back and asks the project GUI to update its article count. The check
 * takes a change count from TrennerLogik and, when the rail does not end with an Endklammer
 * object, may insert an object returned by FinalisationDlg.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import javax.swing.JPanel;

public class AbschlussGUIConfiguration extends JPanel{

    /**
     * Holds the text returned by Language.getTextItem, not the key, and starts as the Montiert
     * text to match rbKonfig being preselected.
     */
    String bestellart = Language.getTextItem("Montiert");

    public AbschlussGUIConfiguration() {
      initComponents();
    }

    private void initComponents() {

      bgOrderType = new javax.swing.ButtonGroup();
      txtTermin1 = new javax.swing.JTextField();
      jWieLabel14 = new JWieLabel();
      rbKonfig = new com.selsavik.wieplan.gui.components.JWieRadioButton();
      rbEinzel = new com.selsavik.wieplan.gui.components.JWieRadioButton();
      jWieLabel12 = new JWieLabel();
      chkDistributor = new javax.swing.JCheckBox();
      txtAnzahl = new javax.swing.JTextField();
      lblAnzahl = new JWieLabel();
      jWieLabel15 = new JWieLabel();
      txtTermin = new javax.swing.JTextField();
      jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
      btnPlausibilityCheck = new JWieButton();

      setLayout(null);

      setOpaque(false);
      add(txtTermin1);
      txtTermin1.setBounds(320, 120, 130, 20);
      jWieLabel14.setText("BestelldatenGUIGrosshandel");
      add(jWieLabel14);
      jWieLabel14.setBounds(340, 190, 170, 50);

      bgOrderType.add(rbKonfig);
      // rbKonfig starts selected and txtAnzahl starts with the text "1", so a fresh panel pairs
      // the Montiert option with that quantity.
      rbKonfig.setSelected(true);
      rbKonfig.setText("Montiert");
      rbKonfig.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            rbKonfigActionPerformed(evt);
         }
      });
      add(rbKonfig);
      rbKonfig.setBounds(320, 50, 220, 20);

      bgOrderType.add(rbEinzel);
      rbEinzel.setText("EinzelTeile");
      rbEinzel.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            rbEinzelActionPerformed(evt);
         }
      });
      add(rbEinzel);
      rbEinzel.setBounds(320, 70, 220, 20);

      jWieLabel12.setText("BestellArt");
      add(jWieLabel12);
      jWieLabel12.setBounds(320, 30, 150, 20);

      chkDistributor.setText("jCheckBox1");
      chkDistributor.setOpaque(false);
      chkDistributor.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            chkDistributorActionPerformed(evt);
         }
      });
      add(chkDistributor);
      chkDistributor.setBounds(320, 200, 20, 20);

      txtAnzahl.setColumns(5);
      txtAnzahl.setText("1");
      add(txtAnzahl);
      txtAnzahl.setBounds(400, 160, 68, 20);

      lblAnzahl.setText("Anzahl");
      lblAnzahl.setPreferredSize(new java.awt.Dimension(50, 20));
      add(lblAnzahl);
      lblAnzahl.setBounds(320, 160, 80, 20);

      jWieLabel15.setText("DeliveryDate");
      add(jWieLabel15);
      jWieLabel15.setBounds(320, 100, 120, 20);
      add(txtTermin);
      txtTermin.setBounds(320, 120, 130, 20);

      jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
      jWieFlowPanel1.setTrenner(true);
      add(jWieFlowPanel1);
      jWieFlowPanel1.setBounds(280, 10, 20, 280);

      btnPlausibilityCheck.setText("PlausibilityCheck");
      btnPlausibilityCheck.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnPlausibilityCheckActionPerformed(evt);
         }
      });
      add(btnPlausibilityCheck);
      btnPlausibilityCheck.setBounds(70, 120, 160, 24);
    }

    /**
     * Clears the view selection, runs checkCompleteRail on the current rail and passes the
     * returned count as the argument of the PlausibilityCheckChanges format text. A
     * FinalisationDlg opens for the rail's last object only when that object is not an Endklammer;
     * otherwise the same message appears in a HinweisDlg.
     */
    private void btnPlausibilityCheckActionPerformed(java.awt.event.ActionEvent evt) {
       WndManager.getCurrentSchieneView().clearSelection();
       TrennerLogik trenner = new TrennerLogik(WndManager.getCurrentProjekt().getCurrentTragschiene());
       int count = trenner.checkCompleteRail();
       Tragschiene ts = WndManager.getCurrentProjekt().getCurrentTragschiene();
       SchienenObjekt o = (SchienenObjekt) ts.getObjects().lastElement();
       if(!o.isEndklammer()){
            FinalisationDlg fd = new FinalisationDlg(WndManager.app,o, String.format(Language.getTextItem("PlausibilityCheckChanges"),count));
            SchienenObjekt neu = fd.trenner;
            // A null trenner from the dialog means nothing is inserted and the view is not
            // refreshed.
            if (neu != null) {
               int index = ts.getIndexOf(o);
               // Placement depends on the last object's rotation: with that object at index 4, a
               // rotated one gets the new object at 4, in front of it, and an unrotated one gets
               // it at 5, after it.
               if(o.getGedreht()) {
                  ts.addObjekt(index,neu);
               } else {
                  ts.addObjekt(index + 1,neu);
               }
               WndManager.getCurrentProjektGUI().updateSchieneView();
            }
       }
       else
         new HinweisDlg(WndManager.app,String.format(Language.getTextItem("PlausibilityCheckChanges"),count));
    }
    private void chkDistributorActionPerformed(java.awt.event.ActionEvent evt) {
    }


    /**
     * evt is unused, so readData can call this with null; hiding the quantity label and field does
     * not clear txtAnzahl, and saveData still stores its text.
     */
    private void rbEinzelActionPerformed(java.awt.event.ActionEvent evt) {
        bestellart = Language.getTextItem("EinzelTeile");
        txtAnzahl.setVisible(false);
        lblAnzahl.setVisible(false);
    }

    private void rbKonfigActionPerformed(java.awt.event.ActionEvent evt) {
        bestellart = Language.getTextItem("Montiert");
        txtAnzahl.setVisible(true);
        lblAnzahl.setVisible(true);
    }

    //put data given by the user into data structure
    public void saveData() {
        // Date and distributor flag go to the project, while the order type and the raw quantity
        // text go to the current rail; updateArtikelCount is called after all four are written.
        Projekt projekt = WndManager.getCurrentProjekt();
        projekt.setLieferTermin(txtTermin.getText());
        projekt.getCurrentTragschiene().setBestellArt(bestellart);
        projekt.getCurrentTragschiene().setBestellAnzahl(txtAnzahl.getText());
        projekt.setDistributor(chkDistributor.isSelected());
        WndManager.getCurrentProjektGUI().updateArtikelCount();
    }

    //read data from data structure and put everything on comopnents
    public void readData() {
        Projekt projekt = WndManager.getCurrentProjekt();
        txtTermin.setText(projekt.getLieferTermin());
        // Only a stored order type equal to the EinzelTeile text selects rbEinzel; any other value
        // falls back to rbKonfig and resets bestellart to the Montiert text.
        if (projekt.getCurrentTragschiene().getBestellArt().equals(Language.getTextItem("EinzelTeile"))) {
            // Setting the model's selection fires no ActionEvent, so the handler is called by hand
            // to update bestellart and the quantity visibility.
            rbEinzel.getModel().setSelected(true);
            rbEinzelActionPerformed(null);
        } else {
            rbKonfig.getModel().setSelected(true);
            rbKonfigActionPerformed(null);
        }
        // The checkbox follows the stored distributor flag.
        chkDistributor.getModel().setSelected(projekt.getDistributor());
        txtAnzahl.setText(projekt.getCurrentTragschiene().getBestellAnzahl());
    }

    public String toString(){
      return "AbschlussGUIConfiguration";
    }
  // Variables declaration - do not modify
   private javax.swing.ButtonGroup bgOrderType;
   private JWieButton btnPlausibilityCheck;
   private javax.swing.JCheckBox chkDistributor;
   private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
   private JWieLabel jWieLabel12;
   private JWieLabel jWieLabel14;
   private JWieLabel jWieLabel15;
   private JWieLabel lblAnzahl;
   private com.selsavik.wieplan.gui.components.JWieRadioButton rbEinzel;
   private com.selsavik.wieplan.gui.components.JWieRadioButton rbKonfig;
   private javax.swing.JTextField txtAnzahl;
   private javax.swing.JTextField txtTermin;
   private javax.swing.JTextField txtTermin1;   
   // End of variables declaration
}
