/*
 * Modal dialog that either creates a new project or edits the current one, with three switchable
 * panels: project data with a co-user combo, an order address and a shipping address. The
 * constructor picks the project object, fills the fields through readProjekt, readMitarbeiter,
 * readOrderData and readShippingData, then shows itself and blocks until it closes. OK writes all
 * three panels back into that same object through setProjektDaten, saveOrderData and
 * saveShippingData, registers a new project with WndManager in create mode, and sets retval.
 * Cancel and the window close button only dispose the dialog. Picking a co-user fills contact
 * fields from a table read from a serialized file, and showTab keeps only the panel of the
 * selected tab button visible.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDarkPanel;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;

public class ProjectDataDlg extends JWieDialog {
    /**
     * The owner frame, cast to MainGUI in the constructor and later handed to the ProjektGUI of a
     * new project; a frame that is not a MainGUI makes that cast throw ClassCastException.
     */
    MainGUI parent;
    /**
     * Co-user records from readMitarbeiter: each name key maps to a Hashtable read for Vorname,
     * Name, Position, Abteilung, Telefon and Email. A failed read replaces it with an empty table,
     * so it is never null.
     */
    private Hashtable MitarbeiterData= new Hashtable();
    /**
     * Set to true only when OK completes. Because the modal dialog blocks inside the constructor,
     * a caller can read it right after construction to tell OK from Cancel or closing.
     */
    public boolean retval=false;
    /**
     * The project every read and save method works on. In edit mode it is the object
     * WndManager.getCurrentProjekt() returns; otherwise it is the one createNewProject builds.
     */
    Projekt project=null;
    
    /**
     * aenderung true edits the current project and false builds a new one. The dialog is modal, so
     * setVisible(true) at the end returns only after OK, Cancel or closing.
     */
    public ProjectDataDlg(java.awt.Frame parent, boolean aenderung) {
        super(parent, true);
        initComponents();      
        // The comment area takes the text fields' font so that all inputs match.
        txtComment.setFont(txtProjectName.getFont());
        this.parent=(MainGUI)parent;
        if (aenderung) {
            // Edit mode expects a current project, because readProjekt dereferences it straight
            // away.
            project=WndManager.getCurrentProjekt();
        }
        else {
          project=createNewProject();
        }        
        // cmbName has no items yet here, so the co-user selection inside readProjekt cannot take
        // effect on this first pass.
        readProjekt();
        // This runs after readProjekt so the create-mode defaults replace the blank name and
        // set the company of the new project.
        if (aenderung) {
          // btnOKActionPerformed branches on this command. btnOK keeps the caption set in
          // initComponents.
          btnOK.setActionCommand("change");        
          this.setTitle("ProjectDataDlgTitle");
        }
        else {          
          txtProjectName.setText(getDefaultProjektName());
          txtFirma.setText(MainGUI.stammDaten.getFirma());
          btnOK.setText("ProjectDataDlgCreate");
          btnOK.setActionCommand("create");        
          this.setTitle("ProjectDataDlgTitleNew");
        }
        // Rebuilds the co-user combo from the file. Adding the placeholder to the emptied combo
        // selects it, and the item listener then blanks position, department, phone and email.
        // That is a second reason edit mode calls readProjekt again.
        readMitarbeiter();
        if (aenderung) readProjekt(); // select the stored co-user again; rebuilding the combo cleared it
        // Order and shipping fields are read last. The co-user selection above may have filled
        // their empty name, phone and email fields, and these two reads overwrite every one of
        // them from the project.
        readOrderData();
        readShippingData();        
        // rbConfiguration starts selected, so this shows the project panel and moves the other two
        // panels onto its bounds.
        showTab();
        setVisible(true);
    }

    /**
     * Builds every component with absolute bounds on null layouts. The order and shipping panels
     * start at x 460 and x 880, outside the 443-pixel-wide dialog, until showTab moves them onto
     * the project panel's place.
     */
    private void initComponents() {
        grpTabs = new ButtonGroup();
        jWiePanel1 = new JWiePanel();
        jWiePanel1.setDrawBorder(true);
        jWieLabel1 = new JWieLabel();
        jWieLabel1.setHeadline(true);
        panProject = new JWiePanel();
        jWieLabel2 = new JWieLabel();
        jWieLabel3 = new JWieLabel();
        txtProjectName = new javax.swing.JTextField();
        txtProjectNr = new javax.swing.JTextField();
        jWieLabel4 = new JWieLabel();
        txtFirma = new javax.swing.JTextField();
        jWieLabel5 = new JWieLabel();
        txtDepartment = new javax.swing.JTextField();
        cmbName = new javax.swing.JComboBox();
        jWieLabel6 = new JWieLabel();
        jWieLabel7 = new JWieLabel();
        txtPosition = new javax.swing.JTextField();
        jWieLabel8 = new JWieLabel();
        txtPhone = new javax.swing.JTextField();
        jWieLabel9 = new JWieLabel();
        txtComment = new javax.swing.JTextArea();
        jWieLabel10 = new JWieLabel();
        txtEmail = new javax.swing.JTextField();
        jWieButton1 = new JWieButton();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnOK = new JWieButton();
        jWieDarkPanel1 = new JWieDarkPanel();
        rbConfiguration = new JChooseButton();
        rbOrderAdress = new JChooseButton();
        rbShippingAdress = new JChooseButton();
        panOrder = new JWiePanel();
        jWieLabel11 = new JWieLabel();
        txtOrderKdnr = new javax.swing.JTextField();
        txtOrderBnr = new javax.swing.JTextField();
        jWieLabel12 = new JWieLabel();
        txtOrderFirma = new javax.swing.JTextField();
        jWieLabel13 = new JWieLabel();
        txtOrderName = new javax.swing.JTextField();
        jWieLabel14 = new JWieLabel();
        txtOrderStrasse = new javax.swing.JTextField();
        jWieLabel15 = new JWieLabel();
        txtOrderOrt = new javax.swing.JTextField();
        labelOrt = new JWieLabel();
        txtOrderTel = new javax.swing.JTextField();
        jWieLabel16 = new JWieLabel();
        txtOrderEmail = new javax.swing.JTextField();
        jWieLabel17 = new JWieLabel();
        labelOrt1 = new JWieLabel();
        txtOrderPlz = new javax.swing.JTextField();
        panShipping = new JWiePanel();
        jWieLabel19 = new JWieLabel();
        txtShippingFirma = new javax.swing.JTextField();
        jWieLabel20 = new JWieLabel();
        txtShippingName = new javax.swing.JTextField();
        jWieLabel21 = new JWieLabel();
        txtShippingStrasse = new javax.swing.JTextField();
        jWieLabel22 = new JWieLabel();
        txtShippingPlz = new javax.swing.JTextField();
        lblCity = new JWieLabel();
        txtShippingOrt = new javax.swing.JTextField();
        jWieLabel23 = new JWieLabel();
        txtShippingTel = new javax.swing.JTextField();
        jWieLabel24 = new JWieLabel();
        txtShippingEmail = new javax.swing.JTextField();

        getContentPane().setLayout(null);

        setTitle("ProjectDataDlgTitle");
        // Closing through the window frame goes through closeDialog just like Cancel, so retval
        // stays false.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);

        jWieLabel1.setText("ProjectDataDlgEnterData");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(8, 3, 350, 20);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(45, 40, 375, 25);

        panProject.setLayout(null);

        panProject.setDrawBorder(true);
        jWieLabel2.setText("Projectname");
        panProject.add(jWieLabel2);
        jWieLabel2.setBounds(20, 10, 170, 20);

        jWieLabel3.setText("Projectnumber");
        panProject.add(jWieLabel3);
        jWieLabel3.setBounds(210, 10, 170, 20);

        panProject.add(txtProjectName);
        txtProjectName.setBounds(20, 30, 170, 20);

        panProject.add(txtProjectNr);
        txtProjectNr.setBounds(210, 30, 170, 20);

        jWieLabel4.setText("Firma");
        panProject.add(jWieLabel4);
        jWieLabel4.setBounds(20, 50, 360, 20);

        panProject.add(txtFirma);
        txtFirma.setBounds(20, 70, 360, 22);

        jWieLabel5.setText("Name");
        panProject.add(jWieLabel5);
        jWieLabel5.setBounds(20, 90, 360, 20);

        panProject.add(txtDepartment);
        txtDepartment.setBounds(20, 160, 360, 22);

        // Every selection change reaches getMitarbeiterData, including changes made by code in
        // readMitarbeiter, readProjekt and getMitarbeiterData. The handler ignores the state
        // change, so it runs for the deselected item as well as for the selected one.
        cmbName.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbNameItemStateChanged(evt);
            }
        });
        cmbName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbNameActionPerformed(evt);
            }
        });

        panProject.add(cmbName);
        cmbName.setBounds(20, 110, 170, 27);

        jWieLabel6.setText("Department");
        panProject.add(jWieLabel6);
        jWieLabel6.setBounds(20, 140, 360, 20);

        jWieLabel7.setText("Position");
        panProject.add(jWieLabel7);
        jWieLabel7.setBounds(20, 180, 360, 20);

        panProject.add(txtPosition);
        txtPosition.setBounds(20, 200, 360, 22);

        jWieLabel8.setText("Phone");
        panProject.add(jWieLabel8);
        jWieLabel8.setBounds(20, 220, 360, 20);

        panProject.add(txtPhone);
        txtPhone.setBounds(20, 240, 360, 22);

        jWieLabel9.setText("ProjectDataDlgComment");
        panProject.add(jWieLabel9);
        jWieLabel9.setBounds(20, 300, 360, 20);

        txtComment.setMargin(new java.awt.Insets(5, 5, 5, 5));
        panProject.add(txtComment);
        txtComment.setBounds(20, 320, 360, 80);

        jWieLabel10.setText("Email");
        panProject.add(jWieLabel10);
        jWieLabel10.setBounds(20, 260, 360, 20);

        panProject.add(txtEmail);
        txtEmail.setBounds(20, 280, 360, 22);

        jWieButton1.setText("ProjectDataDlgCoUser");
        jWieButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jWieButton1ActionPerformed(evt);
            }
        });

        panProject.add(jWieButton1);
        jWieButton1.setBounds(210, 110, 170, 24);

        getContentPane().add(panProject);
        // showTab copies these bounds (20, 100, 400 by 420) onto the order and shipping panels.
        panProject.setBounds(20, 100, 400, 420);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnCancel);

        btnOK.setText("ProjectDataDlgGo");
        btnOK.setArrowDirection(1);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnOK);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 520, 400, 30);

        jWieDarkPanel1.setDrawBorder(true);
        getContentPane().add(jWieDarkPanel1);
        // The 25-pixel dark square sits directly left of the headline panel, which starts at x 45
        // = 20 + 25 on the same y of 40.
        jWieDarkPanel1.setBounds(20, 40, 25, 25);

        rbConfiguration.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        grpTabs.add(rbConfiguration);
        // Only the project tab starts selected. The three buttons share grpTabs, so exactly one
        // stays selected.
        rbConfiguration.setSelected(true);
        rbConfiguration.setText("ProjectData");
        rbConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbConfigurationtabChanged(evt);
            }
        });

        getContentPane().add(rbConfiguration);
        rbConfiguration.setBounds(20, 80, 130, 20);

        rbOrderAdress.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        grpTabs.add(rbOrderAdress);
        rbOrderAdress.setText("OrderAdress");
        rbOrderAdress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbOrderAdresstabChanged(evt);
            }
        });

        getContentPane().add(rbOrderAdress);
        rbOrderAdress.setBounds(150, 80, 130, 20);

        rbShippingAdress.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        grpTabs.add(rbShippingAdress);
        rbShippingAdress.setText("ShippingAdress");
        rbShippingAdress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbShippingAdresstabChanged(evt);
            }
        });

        getContentPane().add(rbShippingAdress);
        rbShippingAdress.setBounds(280, 80, 130, 20);

        panOrder.setLayout(null);

        panOrder.setDrawBorder(true);
        jWieLabel11.setText("CustomerID");
        panOrder.add(jWieLabel11);
        jWieLabel11.setBounds(20, 50, 360, 20);

        panOrder.add(txtOrderKdnr);
        txtOrderKdnr.setBounds(20, 70, 360, 22);

        panOrder.add(txtOrderBnr);
        txtOrderBnr.setBounds(20, 30, 360, 22);

        jWieLabel12.setText("OrderNumberShort");
        panOrder.add(jWieLabel12);
        jWieLabel12.setBounds(20, 10, 360, 20);

        panOrder.add(txtOrderFirma);
        txtOrderFirma.setBounds(20, 110, 360, 22);

        jWieLabel13.setText("Firma");
        panOrder.add(jWieLabel13);
        jWieLabel13.setBounds(20, 90, 360, 20);

        panOrder.add(txtOrderName);
        txtOrderName.setBounds(20, 150, 360, 22);

        jWieLabel14.setText("Name");
        panOrder.add(jWieLabel14);
        jWieLabel14.setBounds(20, 130, 360, 20);

        panOrder.add(txtOrderStrasse);
        txtOrderStrasse.setBounds(20, 190, 360, 22);

        jWieLabel15.setText("Strasse");
        panOrder.add(jWieLabel15);
        jWieLabel15.setBounds(20, 170, 360, 20);

        panOrder.add(txtOrderOrt);
        txtOrderOrt.setBounds(90, 230, 290, 22);

        labelOrt.setText("City");
        panOrder.add(labelOrt);
        labelOrt.setBounds(90, 210, 290, 20);

        panOrder.add(txtOrderTel);
        txtOrderTel.setBounds(20, 270, 360, 22);

        jWieLabel16.setText("Telefon");
        panOrder.add(jWieLabel16);
        jWieLabel16.setBounds(20, 250, 360, 20);

        panOrder.add(txtOrderEmail);
        txtOrderEmail.setBounds(20, 310, 360, 22);

        jWieLabel17.setText("Email");
        panOrder.add(jWieLabel17);
        jWieLabel17.setBounds(20, 290, 360, 20);

        labelOrt1.setText("PLZ");
        panOrder.add(labelOrt1);
        labelOrt1.setBounds(20, 210, 70, 20);

        // Postcode (x 20, 60 wide) and city (from x 90) share one row, which leaves a 10-pixel gap
        // between them.
        panOrder.add(txtOrderPlz);
        txtOrderPlz.setBounds(20, 230, 60, 22);

        getContentPane().add(panOrder);
        panOrder.setBounds(460, 100, 400, 420);

        panShipping.setLayout(null);

        panShipping.setDrawBorder(true);
        jWieLabel19.setText("Firma");
        panShipping.add(jWieLabel19);
        jWieLabel19.setBounds(20, 10, 360, 20);

        panShipping.add(txtShippingFirma);
        txtShippingFirma.setBounds(20, 30, 360, 22);

        jWieLabel20.setText("Name");
        panShipping.add(jWieLabel20);
        jWieLabel20.setBounds(20, 50, 360, 20);

        panShipping.add(txtShippingName);
        txtShippingName.setBounds(20, 70, 360, 22);

        jWieLabel21.setText("Strasse");
        panShipping.add(jWieLabel21);
        jWieLabel21.setBounds(20, 90, 360, 20);

        panShipping.add(txtShippingStrasse);
        txtShippingStrasse.setBounds(20, 110, 360, 22);

        jWieLabel22.setText("PLZ");
        panShipping.add(jWieLabel22);
        jWieLabel22.setBounds(20, 130, 70, 20);

        panShipping.add(txtShippingPlz);
        txtShippingPlz.setBounds(20, 150, 60, 22);

        lblCity.setText("City");
        panShipping.add(lblCity);
        lblCity.setBounds(90, 130, 290, 20);

        panShipping.add(txtShippingOrt);
        txtShippingOrt.setBounds(90, 150, 290, 22);

        jWieLabel23.setText("Telefon");
        panShipping.add(jWieLabel23);
        jWieLabel23.setBounds(20, 170, 360, 20);

        panShipping.add(txtShippingTel);
        txtShippingTel.setBounds(20, 190, 360, 22);

        jWieLabel24.setText("Email");
        panShipping.add(jWieLabel24);
        jWieLabel24.setBounds(20, 210, 360, 20);

        panShipping.add(txtShippingEmail);
        txtShippingEmail.setBounds(20, 230, 360, 22);

        getContentPane().add(panShipping);
        panShipping.setBounds(880, 100, 400, 420);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 443 by 598 dialog. On a 1920 by 1080 screen, x = (1920 - 443) / 2 = 738 with
        // integer division, and y = (1080 - 598) / 2 = 241.
        setBounds((screenSize.width-443)/2, (screenSize.height-598)/2, 443, 598);
    }

    /**
     * All three tab handlers just call showTab, which reads the group's selection rather than the
     * event.
     */
    private void rbShippingAdresstabChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbShippingAdressActionPerformed
        showTab();
    }//GEN-LAST:event_rbShippingAdressActionPerformed

    private void rbOrderAdresstabChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbOrderAdressActionPerformed
        showTab();
    }//GEN-LAST:event_rbOrderAdressActionPerformed

    private void rbConfigurationtabChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbConfigurationActionPerformed
        showTab();
    }//GEN-LAST:event_rbConfigurationActionPerformed

    private void jWieButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jWieButton1ActionPerformed
        // After UsersDlg is constructed, the reload rereads the file and resets the combo to the
        // placeholder. That blanks position, department, phone and email even if a co-user was
        // selected before.
        new UsersDlg(WndManager.getMainInstance());
        readMitarbeiter();
    }//GEN-LAST:event_jWieButton1ActionPerformed

    private void cmbNameItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbNameItemStateChanged
        getMitarbeiterData((String) evt.getItem());
    }//GEN-LAST:event_cmbNameItemStateChanged

    private void cmbNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbNameActionPerformed
    }//GEN-LAST:event_cmbNameActionPerformed

    /**
     * Runs the create or change branch chosen by the action command, then writes all three panels
     * into project, sets retval, refreshes the title and closes.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOKActionPerformed
        String ActionCommand = evt.getActionCommand();
        txtProjectName.getText();
        if (ActionCommand.equals("create")) {
            setProjektDaten(project); // the open-projects menu takes the name at registration
            showNewProject();
        }
        else if(ActionCommand.equals("change")) {
           // Only the change branch calls WndManager.setSaveStatus(false); a created project gets
           // no such call here.
           WndManager.setSaveStatus(false);
        }
        
        // In create mode this repeats the write done before showNewProject, with the same field
        // values.
        setProjektDaten(project);
        saveOrderData();
        saveShippingData();
        retval=true;
        // The title refresh is guarded because there may be no current ProjektGUI, and it runs
        // only after all fields have been written back.
        if (WndManager.getCurrentProjektGUI()!=null) {
            WndManager.getCurrentProjektGUI().showCurrentTitle();
        }  
        closeDialog(null);
    }//GEN-LAST:event_btnOKActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        closeDialog(null);
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * Shared by OK, Cancel and the window close button. dispose releases the dialog, so each use
     * needs a new ProjectDataDlg.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    /**
     * Panel visibility follows the tab group's selection. The bounds are copied on every call, so
     * a moved or resized panProject carries the other two panels with it at the next tab change.
     */
    private void showTab() 
    {
      panProject.setVisible(rbConfiguration.getModel().isSelected());
      panOrder.setVisible(rbOrderAdress.getModel().isSelected());
      panOrder.setBounds(panProject.getBounds());
      panShipping.setVisible(rbShippingAdress.getModel().isSelected());
      panShipping.setBounds(panProject.getBounds());
    }
 
    
    private void readProjekt() 
    {
      // Copies the general project fields into the project panel. The co-user is selected before
      // department, position, phone and email are set, so values the item listener takes from the
      // co-user file are overwritten by those stored in the project. An empty co-user is skipped,
      // which leaves the placeholder selected.
      txtProjectName.setText(project.getProjektName());
	  txtProjectNr.setText(project.getProjektID());
      txtFirma.setText(project.getFirma());
      if (!project.getMitarbeiter().equals("")) {
        cmbName.setSelectedItem(project.getMitarbeiter());
      }
      txtDepartment.setText(project.getAbteilung());
      txtPosition.setText(project.getPosition());
      txtPhone.setText(project.getTelefon());
      txtEmail.setText(project.getEmail());
      txtComment.setText(project.getProjektBemerkung());	  
    }
  
   /**
    * Seeds customer number, company, street, postcode and city from the master data. The order
    * number starts empty.
    */
   private Projekt createNewProject() 
   {
     Projekt project= new Projekt();
      project.setKundenID(MainGUI.stammDaten.getKundenNummer());
      project.setKundenBestellID("");
      project.setFirma(MainGUI.stammDaten.getFirma());
      project.setStrasse(MainGUI.stammDaten.getStrasse());
      project.setPlz(MainGUI.stammDaten.getPlz());
      project.setOrt(MainGUI.stammDaten.getOrt());
    return project;
  }

 
  private void showNewProject() 
  {
    // A new project gets one entry, named by the language text DefaultSchienenName with an empty
    // second argument. It is added before the project is handed to its ProjektGUI and registered
    // with WndManager.
    ProjektGUI pgui = new ProjektGUI(parent);         
    project.addNeueSchiene(Language.getTextItem("DefaultSchienenName"),"");        
    pgui.assignProjekt(project);
    WndManager.addProjekt(pgui);
  }

  
  private Projekt getProjekt() 
  {
    // Builds a Projekt the way createNewProject does, except that the company comes from txtFirma.
    // Name, co-user and contact fields keep whatever the Projekt constructor sets.
    Projekt project= new Projekt();
    project.setKundenID(MainGUI.stammDaten.getKundenNummer());
    project.setKundenBestellID("");
    project.setFirma(txtFirma.getText());
    project.setStrasse(MainGUI.stammDaten.getStrasse());
    project.setPlz(MainGUI.stammDaten.getPlz());
    project.setOrt(MainGUI.stammDaten.getOrt());

    return project;
  }

 
  private void setProjektDaten(Projekt project) 
  {
     // The placeholder is stored as an empty co-user, which readProjekt and the order and shipping
     // fallbacks treat as none. After readMitarbeiter, cmbName always holds the placeholder and
     // has a selection, so tmp is not null here.
     String tmp=(String)cmbName.getSelectedItem();
     if (tmp.equals(Language.getTextItem("TextSelectMitarbeiter"))) tmp="";
     project.setProjektName(txtProjectName.getText());
	 project.setProjektID(txtProjectNr.getText());
     project.setFirma(txtFirma.getText());
     project.setProjektBemerkung(txtComment.getText());
     project.setMitarbeiter(tmp);
     project.setAbteilung(txtDepartment.getText());
     project.setPosition(txtPosition.getText());
     project.setTelefon(txtPhone.getText());
     project.setEmail(txtEmail.getText());    
  }

 private void getMitarbeiterData(String name) 
  {
     //Selection
     if (name.equals(Language.getTextItem("TextSelectMitarbeiter"))) {
        txtPosition.setText("");
        txtDepartment.setText("");
        txtPhone.setText("");
        txtEmail.setText("");       
     }
     else {
     //Daten
      if (MitarbeiterData.containsKey(name)) {        
        Hashtable userhash = (Hashtable) MitarbeiterData.get(name);
        // The order and shipping name is Vorname, a space, then Name: First and Last give "First
        // Last", which is not necessarily the combo key.
        String username=((String) userhash.get("Vorname"))+" "+((String) userhash.get("Name"));
        txtPosition.setText((String)userhash.get("Position"));
        txtDepartment.setText((String)userhash.get("Abteilung"));
        txtPhone.setText((String)userhash.get("Telefon"));
        txtEmail.setText((String)userhash.get("Email"));   
        if (txtOrderName.getText().equals("")) txtOrderName.setText(username);
        if (txtShippingName.getText().equals("")) txtShippingName.setText(username);
        if (txtOrderTel.getText().equals("")) txtOrderTel.setText((String)userhash.get("Telefon"));
        if (txtShippingTel.getText().equals("")) txtShippingTel.setText((String)userhash.get("Telefon"));
        if (txtOrderEmail.getText().equals("")) txtOrderEmail.setText((String)userhash.get("Email"));
        if (txtShippingEmail.getText().equals("")) txtShippingEmail.setText((String)userhash.get("Email"));
      }
      else cmbName.setSelectedItem(Language.getTextItem("TextSelectMitarbeiter"));
     }
  }
  
  private void readMitarbeiter() 
  {
    // Every placeholder test in this class compares against this same language text, so a co-user
    // key equal to it would count as no selection.
    String ds=Language.getTextItem("TextSelectMitarbeiter");
    cmbName.removeAllItems();
    try { 
      // The placeholder is added before the file is read, so it is always the first item and is
      // present even when reading fails.
      cmbName.addItem(ds);
      // Any exception, from a missing file to content that is not a Hashtable, lands in the catch
      // and leaves an empty table with only the placeholder in the combo.
      MitarbeiterData=(Hashtable)FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"));
      // Hashtable key order is not defined, so the co-user names appear unsorted.
      Enumeration names = MitarbeiterData.keys();
      while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        cmbName.addItem(name);
      } 
      // The first addItem already selected the placeholder, so this keeps it chosen without firing
      // another item event.
      cmbName.setSelectedItem(ds);
    }
    catch (Exception ex) { 
       MitarbeiterData=new Hashtable();
       cmbName.setSelectedItem(ds);
    }   
  }

  // Order Data
  public void readOrderData() { 
    // Each order field shows the stored order value, or the project's general value when the
    // stored one is empty. With an empty order company and company X, txtOrderFirma shows X.
    // Customer and order numbers have no fallback.
    txtOrderKdnr.setText(project.getKundenID());
    txtOrderBnr.setText(project.getKundenBestellID());
    if (project.getRechnungFirma().equals("")) txtOrderFirma.setText(project.getFirma());
    else txtOrderFirma.setText(project.getRechnungFirma());
    // The name falls back to the co-user key, not to the "Vorname Name" form that
    // getMitarbeiterData writes.
    if (project.getRechnungName().equals("")) txtOrderName.setText(project.getMitarbeiter());
    else txtOrderName.setText(project.getRechnungName());
    if (project.getRechnungStrasse().equals("")) txtOrderStrasse.setText(project.getStrasse());
    else txtOrderStrasse.setText(project.getRechnungStrasse());
    if (project.getRechnungPlz().equals("")) txtOrderPlz.setText(project.getPlz());
    else txtOrderPlz.setText(project.getRechnungPlz());
    if (project.getRechnungOrt().equals("")) txtOrderOrt.setText(project.getOrt());
    else txtOrderOrt.setText(project.getRechnungOrt());
    if (project.getRechnungTelefon().equals("")) txtOrderTel.setText(project.getTelefon());
    else txtOrderTel.setText(project.getRechnungTelefon());
    if (project.getRechnungEmail().equals("")) txtOrderEmail.setText(project.getEmail());
    else txtOrderEmail.setText(project.getRechnungEmail());
  }
   
  /**
   * Writes every order field back, including values that only came from the fallbacks. After one
   * OK they are stored as order values, so later edits of the general fields no longer reach them
   * unless the order field is cleared.
   */
  public void saveOrderData()
  {
    project.setKundenID(txtOrderKdnr.getText());
    project.setKundenBestellID(txtOrderBnr.getText());
    project.setRechnungFirma(txtOrderFirma.getText());
    project.setRechnungName(txtOrderName.getText());
    project.setRechnungStrasse(txtOrderStrasse.getText());
    project.setRechnungPlz(txtOrderPlz.getText());
    project.setRechnungOrt(txtOrderOrt.getText());
    project.setRechnungTelefon(txtOrderTel.getText());
    project.setRechnungEmail(txtOrderEmail.getText());
  } 
    
  // Shipping Data
  void readShippingData() {
    // Uses the same fallback rule as readOrderData for the shipping values, again using the
    // co-user key for the name. There is no customer or order number on this panel.
    if (project.getLieferFirma().equals("")) txtShippingFirma.setText(project.getFirma());
    else txtShippingFirma.setText(project.getLieferFirma());
    if (project.getLieferName().equals("")) txtShippingName.setText(project.getMitarbeiter());
    else txtShippingName.setText(project.getLieferName());
    if (project.getLieferStrasse().equals("")) txtShippingStrasse.setText(project.getStrasse());
    else txtShippingStrasse.setText(project.getLieferStrasse());
    if (project.getLieferPlz().equals("")) txtShippingPlz.setText(project.getPlz());
    else txtShippingPlz.setText(project.getLieferPlz());
    if (project.getLieferOrt().equals("")) txtShippingOrt.setText(project.getOrt());
    else txtShippingOrt.setText(project.getLieferOrt());
    if (project.getLieferTelefon().equals("")) txtShippingTel.setText(project.getTelefon());
    else txtShippingTel.setText(project.getLieferTelefon());
    if (project.getLieferEmail().equals("")) txtShippingEmail.setText(project.getEmail());
    else txtShippingEmail.setText(project.getLieferEmail());
  }
  
  void saveShippingData() {
    // Like saveOrderData, this stores fallback values as explicit shipping values.
    project.setLieferFirma(txtShippingFirma.getText());
    project.setLieferName(txtShippingName.getText());
    project.setLieferStrasse(txtShippingStrasse.getText());
    project.setLieferPlz(txtShippingPlz.getText());
    project.setLieferOrt(txtShippingOrt.getText());
    project.setLieferTelefon(txtShippingTel.getText());
    project.setLieferEmail(txtShippingEmail.getText());
  }
    
  private String getDefaultProjektName() {
    // The suffix is the count of open projects plus one, so with two open it is 3. Existing names
    // are not checked, so the result can match a name already in use.
    return Language.getTextItem("DefaultProjektName")+String.valueOf(WndManager.getProjekts().size()+1);
  }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JWieButton btnCancel;
    private JWieButton btnOK;
    /**
     * Holds the placeholder first, then the co-user keys. Its item listener drives
     * getMitarbeiterData.
     */
    private javax.swing.JComboBox cmbName;
    /**
     * Groups the three tab buttons so that selecting one deselects the others; showTab reads this
     * selection.
     */
    private javax.swing.ButtonGroup grpTabs;
    private JWieButton jWieButton1;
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
    private JWieLabel jWieLabel19;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel20;
    private JWieLabel jWieLabel21;
    private JWieLabel jWieLabel22;
    private JWieLabel jWieLabel23;
    private JWieLabel jWieLabel24;
    private JWieLabel jWieLabel3;
    private JWieLabel jWieLabel4;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel6;
    private JWieLabel jWieLabel7;
    private JWieLabel jWieLabel8;
    private JWieLabel jWieLabel9;
    private JWiePanel jWiePanel1;
    private JWieLabel labelOrt;
    private JWieLabel labelOrt1;
    private JWieLabel lblCity;
    private JWiePanel panOrder;
    private JWiePanel panProject;
    private JWiePanel panShipping;
    /**
     * rbConfiguration shows the project panel, rbOrderAdress the order panel and rbShippingAdress
     * the shipping panel.
     */
    private JChooseButton rbConfiguration;
    private JChooseButton rbOrderAdress;
    private JChooseButton rbShippingAdress;
    private javax.swing.JTextArea txtComment;
    private javax.swing.JTextField txtDepartment;
    private javax.swing.JTextField txtEmail;
    private javax.swing.JTextField txtFirma;
    /**
     * txtOrderBnr holds the order number (KundenBestellID) and txtOrderKdnr the customer number
     * (KundenID), matching the getters readOrderData fills them from.
     */
    private javax.swing.JTextField txtOrderBnr;
    private javax.swing.JTextField txtOrderEmail;
    private javax.swing.JTextField txtOrderFirma;
    private javax.swing.JTextField txtOrderKdnr;
    private javax.swing.JTextField txtOrderName;
    private javax.swing.JTextField txtOrderOrt;
    private javax.swing.JTextField txtOrderPlz;
    private javax.swing.JTextField txtOrderStrasse;
    private javax.swing.JTextField txtOrderTel;
    private javax.swing.JTextField txtPhone;
    private javax.swing.JTextField txtPosition;
    private javax.swing.JTextField txtProjectName;
	private javax.swing.JTextField txtProjectNr;
    private javax.swing.JTextField txtShippingEmail;
    private javax.swing.JTextField txtShippingFirma;
    private javax.swing.JTextField txtShippingName;
    private javax.swing.JTextField txtShippingOrt;
    private javax.swing.JTextField txtShippingPlz;
    private javax.swing.JTextField txtShippingStrasse;
    private javax.swing.JTextField txtShippingTel;
    // End of variables declaration//GEN-END:variables


}
