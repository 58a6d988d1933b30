/*
 * Shows a modal dialog that offers the plate accessories that fit one Klemme: a Trennwand or an
 * Abschlussplatte in one of up to four colours, or a segment end plate. The constructor loads the
 * candidates from the WieDB tables, enables only the buttons that have data, and then calls
 * setVisible(true). The results are left in the public trenner and segAbPlatte fields. Picking a
 * plate kind fills the colour radios from that kind's colour map. With one colour the choice is
 * taken at once; with several, the dialog grows and the user confirms with Set. The buttons and
 * the window's close action all end in closeDialog, which clears the Klemme's highlight in the
 * current rail view.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class PlateDlg extends JWieDialog{
    private Klemme klemme=null;
    /**
     * Plate kind last passed to show. Until then it is empty, and btnYes and show use
     * color2abplatt for any value other than "trennwand".
     */
    private String group="";
    /**
     * Trennwand candidates keyed by the farbe column of the Trenner table. Only the keys grau,
     * blau, gruen and oran have a radio button.
     */
    private Hashtable<String,SchienenObjekt> color2trennw=new Hashtable<String,SchienenObjekt>();    
    /**
     * Holds the same kind of entries as color2trennw, for every candidate whose name is not
     * exactly "Trennwand".
     */
    private Hashtable<String,SchienenObjekt> color2abplatt=new Hashtable<String,SchienenObjekt>();    
    /**
     * Result: the chosen Trennwand or Abschlussplatte. It is null after Nothing or the segment
     * plate, or when no colour was taken.
     */
    public SchienenObjekt trenner=null;
    /**
     * Result: the segment end plate built by getSegAbPlatte. closeDialog resets it to null unless
     * btnSegAbPlatte is selected at closing.
     */
    public Zubehoer segAbPlatte=null;
    /** Creates new form PlateDlg */
    public PlateDlg(Frame parent, final Klemme klemme) {
        // Defaults to loading the Trennwand and Abschlussplatte candidates, without the segment
        // end plate.
        this(parent,klemme,true,false);
    }
    
    /**
     * The order of steps matters. Components must exist before they are disabled or moved. pbLoc
     * must be read before panBottom moves up into the hidden colour area. Both loaders must run
     * before setVisible, so the buttons they enable are ready when the dialog shows.
     */
    public PlateDlg(Frame parent, final Klemme klemme,boolean trenner, boolean segAbPlatte) {
        super(parent, true);
        initComponents();

        System.out.println("objekt: "+klemme.getArtikelNr());
        // Marks the Klemme in the current rail view while the dialog is open; closeDialog passes
        // null to clear the mark.
        WndManager.getCurrentSchieneView().setHighlight(klemme);
        
        this.klemme=klemme;
        
        rbBlue.setEnabled(false);
        rbGrey.setEnabled(false);
        rbGreen.setEnabled(false);
        rbOrange.setEnabled(false);
        
        // The colour area starts hidden and panBottom moves from (20,240) to panColors' spot at
        // (20,140), which keeps the short window compact. pbLoc remembers (20,240) for
        // resizeToColors.
        panColors.setVisible(false);
        pbLoc=panBottom.getLocation();
        panBottom.setLocation(panColors.getLocation());
        if(trenner)
            this.getTrennerData();
        if(segAbPlatte)
            this.getSegAbPlatte();
        setVisible(true);
    }

    /**
     * Builds the form with null layouts, so each child is placed by setBounds in its parent's
     * coordinates. The plate buttons, the colour radios and Set all start disabled; the loaders
     * and show enable them.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bgOptions = new ButtonGroup();
        jPanel1 = new JPanel();
        btnTrennwand = new JChooseButton();
        btnAbschlussplatte = new JChooseButton();
        btnSegAbPlatte = new JChooseButton();
        jWieFlowPanel1 = new JWieFlowPanel();
        jWieFlowPanel3 = new JWieFlowPanel();
        jWiePanel2 = new JWiePanel();
        jWieLabel2 = new JWieLabel();
        panColors = new JPanel();
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        rbGrey = new JWieRadioButton();
        rbBlue = new JWieRadioButton();
        rbOrange = new JWieRadioButton();
        rbGreen = new JWieRadioButton();
        panBottom = new JPanel();
        btnYes = new JWieButton();
        btnNo = new JWieButton();
        jWieFlowPanel4 = new JWieFlowPanel();

        setTitle("PlateDlgTitle");
        // Closing the window runs the same cleanup as the buttons, with no change to trenner.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(null);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(null);

        // bgOptions holds the three plate buttons and the four colour radios added below, so at
        // most one of these seven is selected at a time.
        bgOptions.add(btnTrennwand);
        btnTrennwand.setText("TrennWand");
        btnTrennwand.setEnabled(false);
        btnTrennwand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnTrennwandActionPerformed(evt);
            }
        });

        jPanel1.add(btnTrennwand);
        btnTrennwand.setBounds(20, 40, 240, 22);

        bgOptions.add(btnAbschlussplatte);
        btnAbschlussplatte.setText("Abschlussplatte");
        btnAbschlussplatte.setEnabled(false);
        btnAbschlussplatte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAbschlussplatteActionPerformed(evt);
            }
        });

        jPanel1.add(btnAbschlussplatte);
        btnAbschlussplatte.setBounds(20, 70, 240, 22);

        bgOptions.add(btnSegAbPlatte);
        btnSegAbPlatte.setText("Segmentabschlussplatte");
        btnSegAbPlatte.setEnabled(false);
        btnSegAbPlatte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSegAbPlatteActionPerformed(evt);
            }
        });

        jPanel1.add(btnSegAbPlatte);
        btnSegAbPlatte.setBounds(20, 100, 240, 22);

        jWieFlowPanel1.setTrenner(true);
        jWieFlowPanel1.setLayout(new FlowLayout(2));

        jPanel1.add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 100, 240, 10);

        jWieFlowPanel3.setTrenner(true);
        jWieFlowPanel3.setLayout(new FlowLayout(2));

        jPanel1.add(jWieFlowPanel3);
        jWieFlowPanel3.setBounds(20, 128, 240, 10);

        jWiePanel2.setLayout(new GridLayout(1, 0));

        jWieLabel2.setHorizontalAlignment(0);
        jWieLabel2.setText("PlateDlgMsg1");
        jWiePanel2.add(jWieLabel2);

        jPanel1.add(jWiePanel2);
        jWiePanel2.setBounds(20, 0, 240, 30);

        panColors.setOpaque(false);
        panColors.setLayout(null);

        jWiePanel1.setPreferredSize(new Dimension(220, 30));
        jWiePanel1.setLayout(new GridLayout(1, 0));

        jWieLabel1.setHorizontalAlignment(0);
        jWieLabel1.setText("PlateDlgMsg2");
        jWiePanel1.add(jWieLabel1);

        panColors.add(jWiePanel1);
        jWiePanel1.setBounds(0, 0, 240, 30);

        // Each radio's background shows its colour. In show and btnYesActionPerformed, rbGrey
        // stands for key grau, rbBlue for blau, rbGreen for gruen and rbOrange for oran.
        rbGrey.setBackground(new Color(189, 186, 171));
        bgOptions.add(rbGrey);
        rbGrey.setText("Grey");
        rbGrey.setEnabled(false);
        rbGrey.setOpaque(true);
        panColors.add(rbGrey);
        rbGrey.setBounds(0, 40, 100, 23);

        rbBlue.setBackground(new Color(51, 102, 204));
        bgOptions.add(rbBlue);
        rbBlue.setText("blue");
        rbBlue.setEnabled(false);
        rbBlue.setOpaque(true);
        panColors.add(rbBlue);
        rbBlue.setBounds(110, 40, 100, 23);

        rbOrange.setBackground(new Color(240, 95, 47));
        bgOptions.add(rbOrange);
        rbOrange.setText("orange");
        rbOrange.setEnabled(false);
        rbOrange.setOpaque(true);
        panColors.add(rbOrange);
        rbOrange.setBounds(110, 60, 100, 23);

        rbGreen.setBackground(new Color(51, 153, 51));
        bgOptions.add(rbGreen);
        rbGreen.setText("green");
        rbGreen.setEnabled(false);
        rbGreen.setOpaque(true);
        panColors.add(rbGreen);
        rbGreen.setBounds(0, 60, 100, 23);

        jPanel1.add(panColors);
        // panColors spans y 140 to 220 inside jPanel1, just above jWieFlowPanel4 at 220 and
        // panBottom at 240.
        panColors.setBounds(20, 140, 240, 80);

        panBottom.setOpaque(false);
        panBottom.setLayout(null);

        btnYes.setText("Set");
        btnYes.setEnabled(false);
        btnYes.setMinimumSize(new Dimension(49, 24));
        btnYes.setPreferredSize(new Dimension(49, 24));
        btnYes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnYesActionPerformed(evt);
            }
        });

        panBottom.add(btnYes);
        btnYes.setBounds(130, 0, 110, 24);

        btnNo.setText("Nothing");
        btnNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNoActionPerformed(evt);
            }
        });

        panBottom.add(btnNo);
        btnNo.setBounds(0, 0, 120, 24);

        jPanel1.add(panBottom);
        panBottom.setBounds(20, 240, 240, 30);

        jWieFlowPanel4.setTrenner(true);
        jWieFlowPanel4.setLayout(new FlowLayout(2));

        jPanel1.add(jWieFlowPanel4);
        jWieFlowPanel4.setBounds(20, 220, 240, 20);

        getContentPane().add(jPanel1);
        // jPanel1 is 280 high, taller than the initial 245-high window, so only its top part shows
        // until resizeToColors enlarges the window.
        jPanel1.setBounds(10, 40, 280, 280);

        // Centres the 306 x 245 window. On a 1920 x 1080 screen it starts at ((1920-306)/2,
        // (1080-245)/2) = (807, 417) by integer division.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-306)/2, (screenSize.height-245)/2, 306, 245);
    }//GEN-END:initComponents

    private void btnNoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNoActionPerformed
        // Clears the plate choice. closeDialog keeps segAbPlatte only if its button was chosen.
        this.trenner=null;
        closeDialog(null);
    }//GEN-LAST:event_btnNoActionPerformed

    private void btnTrennwandActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnTrennwandActionPerformed
        // Both kind buttons pass a fixed key to show. Only "trennwand" selects color2trennw; any
        // other key selects color2abplatt.
        show("trennwand");
    }//GEN-LAST:event_btnTrennwandActionPerformed

    private void btnAbschlussplatteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAbschlussplatteActionPerformed
        show("abplatte");
    }//GEN-LAST:event_btnAbschlussplatteActionPerformed

    private void btnSegAbPlatteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSegAbPlatteActionPerformed
        
        // Choosing the segment end plate drops any plate chosen earlier and, like a plate of a
        // single colour, is taken at once: closeDialog keeps segAbPlatte, filled while loading.
        this.trenner=null;
        closeDialog(null);
    }//GEN-LAST:event_btnSegAbPlatteActionPerformed

    /**
     * Takes the selected colour's object from the current kind's map. The radios are checked in
     * the order grey, blue, green, orange. If none is selected, trenner keeps its value. If a
     * selected radio's key is missing from the map, trenner becomes null.
     */
    private void btnYesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnYesActionPerformed
        Hashtable<String,SchienenObjekt> tmp_hash=new Hashtable<String,SchienenObjekt>();
        
        if(group.equals("trennwand"))
            tmp_hash=color2trennw;
        else
            tmp_hash=color2abplatt;
        
        if(rbGrey.getModel().isSelected()){
            trenner=tmp_hash.get("grau");
        }else if(rbBlue.getModel().isSelected()){
            trenner=tmp_hash.get("blau");
        }else if(rbGreen.getModel().isSelected()){
            trenner=tmp_hash.get("gruen");
        }else if(rbOrange.getModel().isSelected()){
            trenner=tmp_hash.get("oran");
        }
            
        closeDialog(null);
    }//GEN-LAST:event_btnYesActionPerformed

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Reached from Set, Nothing, the segment plate, a single-colour pick and the window's
        // close action, so each of these clears the highlight set in the constructor.
        WndManager.getCurrentSchieneView().setHighlight(null);
        // getSegAbPlatte fills segAbPlatte whenever data exists, so without this check the plate
        // would be returned even when another choice closed the dialog.
        if(!btnSegAbPlatte.isSelected())
            segAbPlatte=null;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    /**
     * Loads candidates in two steps. Zubehoer2Klemme gives the accessory numbers linked to this
     * Klemme's Wieplan article number in either group. Each number is then looked up in Trenner,
     * and its offset in Ueberstand. Each hit becomes a SchienenObjekt in the colour map of its
     * kind and enables that kind's button.
     */
    private void getTrennerData(){
        Vector items=new Vector();
        try{
            // The group conditions and the Klemme condition are built separately and then nested
            // in wc2 for a single select.
            WhereCondition wc=new WhereCondition();
            wc.addCondition("gruppe","Trennwand",6);
            wc.addCondition("gruppe","Abschlussplatte",6);
            
            WhereCondition wc1=new WhereCondition();
            wc1.addCondition("klemme",klemme.getWieplanArtikelNr());

            WhereCondition wc2=new WhereCondition();
            wc2.addCondition(wc1);
            wc2.addCondition(wc);
            
            JayTable jt=MainGUI.WieDB.select(null,"Zubehoer2Klemme",wc2);
            JayRecord currRec=null;
            
            while((currRec=jt.getNextRecord())!=null){
                String artklemme=currRec.getColumn("zubehoer").toString();
                currRec.getColumn("gruppe").toString();
                items.add(artklemme);
            }
            
            // With no linked accessory the dialog is disposed, but the method goes on: the loop
            // below does nothing, and this method enables no button.
            if(items.size()==0)
                dispose();
            
            SchienenObjekt trenner=null;
            // Numbers without a Trenner row are skipped, and only the first Trenner row per number
            // is used.
            for(int i=0;i<items.size();i++){
                trenner=null;
                currRec=null;
                WhereCondition wc3=new WhereCondition();
                wc3.addCondition("bestellnummer",items.elementAt(i));
                jt=MainGUI.WieDB.select(null,"Trenner",wc3);
                currRec=jt.getNextRecord();
                if(currRec!=null){
                    String artnr=currRec.getColumn("bestellnummer").toString();
                    String typ=currRec.getColumn("typ").toString();
                    String name=currRec.getColumn("bezeichnung").toString();
                    String col=currRec.getColumn("farbe").toString();
                    // These casts need dicke and breite to be Float and vpe to be Integer. Any
                    // other type throws, and the catch below ends the loading while keeping the
                    // candidates already stored.
                    float dicke=((Float)currRec.getColumn("dicke")).floatValue();
                    float breite=((Float)currRec.getColumn("breite")).floatValue();
                    int vpe=((Integer)currRec.getColumn("vpe")).intValue();
                    
                    WhereCondition wc4=new WhereCondition();
                    wc4.addCondition("klemme",artnr);
                    jt=MainGUI.WieDB.select(null,"Ueberstand",wc4);
                    currRec=jt.getNextRecord();
                    // The offset stays 0 when Ueberstand has no row for this article number.
                    float offset=0;
                    if(currRec!=null){
                        offset=((Float)currRec.getColumn("offset")).floatValue();
                    }
                    // For article numbers with this prefix, on a current rail whose form is "TS
                    // 15", the fixed 10.5 replaces whatever Ueberstand gave.
                    if(artnr.startsWith("07.312.2953.") && WndManager.getCurrentProjekt().getCurrentTragschiene().getForm().equals("TS 15")){
                        offset=10.5f;
                    }
                    
                    trenner=null;
                    String show="";
                    // The kind follows the bezeichnung column: exactly "Trennwand" builds
                    // SchienenObjekt(1), and any other name builds SchienenObjekt(2) labelled
                    // Abschlussplatte.
                    if(name.equals("Trennwand")){
                        trenner=new SchienenObjekt(1);
                        show="TrennWand";
                    }else{
                        trenner=new SchienenObjekt(2);
                        show="Abschlussplatte";
                    }                    
                    System.out.println("Trenner found: "+artnr+" - "+show+" - "+col+" - "+Character.getNumericValue('?')+" - "+Character.getNumericValue(col.toCharArray()[1]));
                    trenner.setArtikelNr(artnr);
                    trenner.setBezeichnung(show);
                    trenner.setTyp(typ);
                    trenner.setFarbe(col);
                    trenner.setImage("");
                    trenner.setBreite(dicke);
                    trenner.setHoehe(breite);
                    trenner.setVpe(vpe);
                    trenner.setOffset(offset);
                    trenner.setGedreht(klemme.getGedreht());

                    if(show.equals("TrennWand")){
                        this.btnTrennwand.setEnabled(true);
                        // put replaces an earlier candidate of the same colour, so the last row
                        // read for a colour wins.
                        this.color2trennw.put(col,trenner);
                    }
                    else{
                        this.btnAbschlussplatte.setEnabled(true);
                        this.color2abplatt.put(col,trenner);
                    }
                }
            }
            
            
            
                
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up the segment end plate for this Klemme. The first Segmentabschlussplatte row whose
     * klemme1 equals its Wieplan article number names a bestellnummer, and the first Trenner row
     * for that number gives the article data. Only when both rows exist is segAbPlatte built and
     * its button enabled; otherwise segAbPlatte stays null.
     */
    private void getSegAbPlatte(){
        try{
            WhereCondition wc=new WhereCondition();
            wc.addCondition("klemme1",klemme.getWieplanArtikelNr());
            JayTable jt=MainGUI.WieDB.select(null,"Segmentabschlussplatte",wc);
            JayRecord currRec=jt.getNextRecord();
            if(currRec!=null){
                String segabplatte=currRec.getColumn("segabplatte").toString();
                WhereCondition wc1=new WhereCondition();
                wc1.addCondition("bestellnummer",segabplatte);
                JayTable jt1=MainGUI.WieDB.select(null,"Trenner",wc1);
                JayRecord currRec1=jt1.getNextRecord();
                if(currRec1!=null){
                    String artnr=currRec1.getColumn("bestellnummer").toString();
                    String typ=currRec1.getColumn("typ").toString();
                    int vpe=((Integer)currRec1.getColumn("vpe")).intValue();
                    
                    segAbPlatte=new Zubehoer();
                    segAbPlatte.setArtikelNr(artnr);
                    segAbPlatte.setTyp(typ);
                    // The group label comes from the Language text item SegAbschlussPlatte, not
                    // from the database.
                    segAbPlatte.setGruppe(Language.getTextItem("SegAbschlussPlatte"));
                    segAbPlatte.setImage("");
                    segAbPlatte.setVpe(vpe);
                    
                    this.btnSegAbPlatte.setEnabled(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * Switches the colour choice to one plate kind. It marks that kind's button, then enables and
     * selects the radio for each known colour key in the kind's map, counting them. With exactly
     * one colour the object is taken and the dialog closes. Otherwise the colour area opens and
     * Set waits for the user. Last, the Klemme's own colour is preselected if its radio is
     * enabled.
     */
    private void show(String group){
        if(group.equals("trennwand")){
            btnAbschlussplatte.setSelected(false);
            btnTrennwand.setSelected(true);
        }else{
            btnAbschlussplatte.setSelected(true);
            btnTrennwand.setSelected(false);
        }
        // The previous kind's radios are disabled first, so switching from Trennwand to
        // Abschlussplatte leaves only the latter's colours usable.
        rbGrey.setEnabled(false);
        rbGreen.setEnabled(false);
        rbBlue.setEnabled(false);
        rbOrange.setEnabled(false);
        this.group=group;
        int counter=0;
        String col=null;
        Enumeration e=null;
        if(group.equals("trennwand"))
            e=this.color2trennw.keys();
        else
            e=this.color2abplatt.keys();
        // Keys other than grau, blau, gruen and oran are neither counted nor shown. Each known key
        // selects its radio, and bgOptions allows one selection, so the last known key in the
        // Hashtable's order stays selected.
        while(e.hasMoreElements()){
            col=(String)e.nextElement();
            if(col.equals("grau")){
                rbGrey.getModel().setSelected(true);
                rbGrey.setEnabled(true);
                counter++;
            }else if(col.equals("blau")){
                rbBlue.setEnabled(true);
                rbBlue.getModel().setSelected(true);
                counter++;
            }else if(col.equals("gruen")){
                rbGreen.setEnabled(true);
                rbGreen.getModel().setSelected(true);
                counter++;
            }else if(col.equals("oran")){
                rbOrange.setEnabled(true);
                rbOrange.getModel().setSelected(true);
                counter++;
            }
        }
        // only one colour available: take it directly and close
        if(counter==1){
            Hashtable<String,SchienenObjekt> tmp_hash=new Hashtable<String,SchienenObjekt>();
            if(this.group.equals("trennwand"))
                tmp_hash=color2trennw;
            else
                tmp_hash=color2abplatt;
            // With one known key, the loop selected exactly one radio, so this picks that key's
            // object. For example, a map with only blau leaves rbBlue selected, and trenner
            // becomes the blau object.
            if(rbGrey.getModel().isSelected()){
                trenner=tmp_hash.get("grau");
            }else if(rbBlue.getModel().isSelected()){
                trenner=tmp_hash.get("blau");
            }else if(rbGreen.getModel().isSelected()){
                trenner=tmp_hash.get("gruen");
            }else if(rbOrange.getModel().isSelected()){
                trenner=tmp_hash.get("oran");
            }
            closeDialog(null);
        }else{
            // Runs for zero or several known colours. With zero, the area opens with every radio
            // disabled.
            resizeToColors();
        }
        
        // Runs in both branches, also after closeDialog, and only moves the radio selection. The
        // Klemme's colour replaces the loop's last key when that colour's radio is enabled.
        col=klemme.getFarbe();
        if(col.equals("grau") && rbGrey.isEnabled()){            
            rbGrey.getModel().setSelected(true);
        }else if(col.equals("blau") && rbBlue.isEnabled()){            
            rbBlue.getModel().setSelected(true);
        }else if(col.equals("gruen") && rbGreen.isEnabled()){            
            rbGreen.getModel().setSelected(true);
        }else if(col.equals("oran") && rbOrange.isEnabled()){            
            rbOrange.getModel().setSelected(true);
        }
    }
    
    /**
     * Original spot of panBottom, taken in the constructor before panBottom moves up;
     * resizeToColors moves it back there.
     */
    Point pbLoc=null;
    /**
     * Opens the colour area between the kind buttons and the bottom buttons. y is panColors' top
     * (140) and pbLoc.y is the original bottom row (240), so the window grows to 250 + 100 = 350
     * high and panColors gets a height of 100. pbLoc never changes, so repeated calls, such as
     * switching kinds, give the same layout.
     */
    public void resizeToColors(){
        panBottom.setLocation(panColors.getLocation());
        int y=panBottom.getLocation().y;
        int h=panColors.getHeight();
        panColors.setSize(panColors.getWidth(),0);
        int height=250;
        int w=260;
        panColors.setVisible(true);
        panBottom.setLocation(pbLoc.x,pbLoc.y);
        height+=(pbLoc.y-y);
        setSize(getWidth(),height);
        jPanel1.setSize(jPanel1.getWidth(),280);
        panColors.setSize(panColors.getWidth(),pbLoc.y-y);
        validate();        
        // Set first becomes usable here, once the colour area is shown.
        btnYes.setEnabled(true);
        btnNo.setEnabled(true);        
        repaint();
        validate();
      
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup bgOptions;
    private JPanel panBottom;
    private com.selsavik.wieplan.gui.components.JChooseButton btnAbschlussplatte;
    private com.selsavik.wieplan.gui.components.JWieButton btnNo;
    private com.selsavik.wieplan.gui.components.JChooseButton btnSegAbPlatte;
    private com.selsavik.wieplan.gui.components.JChooseButton btnTrennwand;
    private com.selsavik.wieplan.gui.components.JWieButton btnYes;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel3;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel4;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel1;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel2;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel2;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbBlue;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbGrey;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbGreen;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbOrange;
    private JPanel jPanel1;
    /**
     * Holds the colour label and the four radios; it stays hidden until resizeToColors shows it.
     */
    private JPanel panColors;
    // End of variables declaration//GEN-END:variables
    
}
