/*
 * A modal preferences dialog that copies settings from MainGUI.stammDaten and MainGUI.userLib into
 * its controls, lets the user edit them, and writes them back only when Save is pressed. The
 * constructor runs initComponents to build an absolutely positioned layout, then readData to fill
 * it, then shows the dialog. The main-language radio group drives the second-language group:
 * choosing a main language selects the matching second-language button and relabels it "none".
 * btnSaveActionPerformed turns each radio group back into a code string, clears a second language
 * equal to the main one, and offers to exit the program when the main language changed.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.CustomDlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class PrefsDlg extends JWieDialog
{
	private JWiePanel jWiePanel1;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieButton btnSave;
	private JWieButton btnCancel;
	private JWieRadioButton rbCSA;
	private JWieRadioButton rbUL;
	private JWieLabel jWieLabel1;
	/**
	 * Holds rbEN, rbUL and rbCSA, so at most one unit code is selected at a time.
	 */
	private ButtonGroup bgEinheit; 
	/**
	 * Holds rbWieland and rbUser, which choose between the two article number sets.
	 */
	private ButtonGroup bgNumbers; 
	private JWieLabel jWieLabel2;
	private JWieRadioButton rbEN;
	private JWieRadioButton rbWieland;
	private JWieRadioButton rbUser;
	private JWieFlowPanel jWieFlowPanel2;
	private JWieFlowPanel jWieFlowPanel3;
	private JWieLabel jWieLabel3;
	/**
	 * Main-language group (rbDEU, rbENG, rbESP, rbFRA, rbRUS); each button's action handler
	 * updates the second-language column.
	 */
	private ButtonGroup bgLang;
	private JWieRadioButton rbENG;
	private JWieRadioButton rbDEU;
	private JWieRadioButton rbESP;
	private JWieRadioButton rbRUS;
	private JWieFlowPanel jWieFlowPanel4;
	private JWieFlowPanel jWieFlowPanel5;
	private JCheckBox cbNetworkActive;
	private JWieLabel jWieLabel4;
	private JWieLabel jWieLabel5;
	private JTextField txtNetworkPath;
	private JWieLabel jWieLbl;
	private JWieRadioButton rbAddToNetwork;
	private JWieRadioButton rbAddToLocal;
	private ButtonGroup bgNetwork;
	/**
	 * Second-language group (the buttons ending in 1); the button that matches the main language
	 * carries the text "none" and stands for having no second language.
	 */
	private ButtonGroup bgLangs2;
	private JWieLabel jWieLabel6;
	private JWieButton btnSearchPath;
	private JWieRadioButton rbRUS1;
	private JWieRadioButton rbESP1;
	private JWieRadioButton rbENG1;
	private JWieRadioButton rbDEU1;
	private JWieFlowPanel jWieFlowPanel6;
	private JWieLabel jWieLabel7;
	private JWieRadioButton rbCenter;
	private JWieRadioButton rbLeft;
	private ButtonGroup bgAlignment;
	private JWieFlowPanel jWieFlowPanel7;
	private JWieLabel jWieLabel8;
	private JTextField txtProjectsPath;
	private JWieButton btnSearchPath1;
	private JWieLabel jWieLbl1;
	private JWieRadioButton rbFRA1;
	private JWieRadioButton rbFRA;

	/**
	 * Order matters: initComponents must create every field before readData dereferences them, and
	 * setVisible comes last so the dialog opens already filled.
	 */
	public PrefsDlg(Frame parent)
	{
		super(parent, true);
		initComponents();
		readData();
	    setVisible(true);
	}
			

	/**
	 * Loads stored settings into the controls; any value not matched keeps the default selection
	 * made in initComponents (rbDEU, rbDEU1, rbAddToLocal).
	 */
	public void readData()
	{
		String stamm = MainGUI.stammDaten.getEinheit();
		// Any unit code other than "EN", "UL" or "CSA" falls back to the EN button, the same
		// fallback Save uses.
		if(stamm.equals("EN"))rbEN.getModel().setSelected(true);
		else if(stamm.equals("UL"))rbUL.getModel().setSelected(true);
		else if(stamm.equals("CSA"))rbCSA.getModel().setSelected(true);
        else rbEN.getModel().setSelected(true);
				
		if(MainGUI.stammDaten.getLanguage().equals("DE"))rbDEU.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("EN"))rbENG.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("FR"))rbFRA.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("ES"))rbESP.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("RU"))rbRUS.getModel().setSelected(true);
		
		// set label names
		if(MainGUI.stammDaten.getLanguage().equals("DE"))rbDEU1.setText("none");
		else if(MainGUI.stammDaten.getLanguage().equals("EN"))rbENG1.setText("none");
		else if(MainGUI.stammDaten.getLanguage().equals("FR"))rbFRA1.setText("none");
		else if(MainGUI.stammDaten.getLanguage().equals("ES"))rbESP1.setText("none");
		else if(MainGUI.stammDaten.getLanguage().equals("RU"))rbRUS1.setText("none");

		// If the stored second language is empty or unknown, the chain falls through to the main
		// language's button, which is the one labelled "none". Example: language "FR", second
		// language "" selects rbFRA1, and on Save l1 equals l, so "" is written back.
		if(MainGUI.stammDaten.getSecondLanguage().equals("DE"))rbDEU1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getSecondLanguage().equals("EN"))rbENG1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getSecondLanguage().equals("FR"))rbFRA1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getSecondLanguage().equals("ES"))rbESP1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getSecondLanguage().equals("RU"))rbRUS1.getModel().setSelected(true);

		else if(MainGUI.stammDaten.getLanguage().equals("DE"))rbDEU1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("EN"))rbENG1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("FR"))rbFRA1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("ES"))rbESP1.getModel().setSelected(true);
		else if(MainGUI.stammDaten.getLanguage().equals("RU"))rbRUS1.getModel().setSelected(true);
		
		txtProjectsPath.setText(MainGUI.stammDaten.getProjectsDir());
		// The number source comes from MainGUI.showCustomerArticles(), not from stammDaten: true
		// selects the customer button, false the Wieland button.
		if(MainGUI.showCustomerArticles())rbUser.getModel().setSelected(true);
		else rbWieland.getModel().setSelected(true);
		
		cbNetworkActive.setSelected(MainGUI.userLib.getNetworkLibrary());
		// Calling the handler directly syncs the enabled state of the network controls. If the
		// loaded value is false, the check box state does not change, so its ItemListener never
		// fires; the handler ignores its event, so null is fine.
		cbNetworkActiveItemStateChanged(null);
		txtNetworkPath.setText(MainGUI.userLib.getNetworkLibraryPath());
		// Exactly one of the two calls passes true, and the shared bgNetwork group keeps that
		// button as the only selected one.
		rbAddToNetwork.getModel().setSelected(MainGUI.userLib.getWriteToNetworkLibrary());
		rbAddToLocal.getModel().setSelected(!MainGUI.userLib.getWriteToNetworkLibrary());	
		
		if(MainGUI.stammDaten.getCenterRailView())rbCenter.getModel().setSelected(true);
		else rbLeft.getModel().setSelected(true);
	}
	
	/**
	 * Builds all controls with fixed pixel bounds; nothing is read from settings here, so the
	 * selections made here are only defaults until readData runs.
	 */
	private void initComponents(){//GEN-BEGIN:initComponents
        bgEinheit = new ButtonGroup();
        bgNumbers = new ButtonGroup();
        bgLang = new ButtonGroup();
        bgNetwork = new ButtonGroup();
        bgLangs2 = new ButtonGroup();
        bgAlignment = new ButtonGroup();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();
        btnSave.setArrowDirection(1);
        jWiePanel1 = new JWiePanel();
        rbUser = new JWieRadioButton();
        rbWieland = new JWieRadioButton();
        jWieLabel2 = new JWieLabel();
        rbCSA = new JWieRadioButton();
        rbUL = new JWieRadioButton();
        rbEN = new JWieRadioButton();
        jWieLabel1 = new JWieLabel();
        jWieFlowPanel2 = new JWieFlowPanel();
        jWieFlowPanel3 = new JWieFlowPanel();
        jWieLabel3 = new JWieLabel();
        rbENG = new JWieRadioButton();
        rbDEU = new JWieRadioButton();
        rbESP = new JWieRadioButton();
        rbRUS = new JWieRadioButton();
        jWieFlowPanel4 = new JWieFlowPanel();
        jWieFlowPanel5 = new JWieFlowPanel();
        cbNetworkActive = new JCheckBox();
        jWieLabel4 = new JWieLabel();
        jWieLabel5 = new JWieLabel();
        txtNetworkPath = new JTextField();
        jWieLbl = new JWieLabel();
        rbAddToNetwork = new JWieRadioButton();
        rbAddToLocal = new JWieRadioButton();
        jWieLabel6 = new JWieLabel();
        btnSearchPath = new JWieButton();
        rbRUS1 = new JWieRadioButton();
        rbESP1 = new JWieRadioButton();
        rbENG1 = new JWieRadioButton();
        rbDEU1 = new JWieRadioButton();
        jWieFlowPanel6 = new JWieFlowPanel();
        jWieLabel7 = new JWieLabel();
        rbCenter = new JWieRadioButton();
        rbLeft = new JWieRadioButton();
        jWieFlowPanel7 = new JWieFlowPanel();
        jWieLabel8 = new JWieLabel();
        txtProjectsPath = new JTextField();
        btnSearchPath1 = new JWieButton();
        jWieLbl1 = new JWieLabel();
        rbFRA1 = new JWieRadioButton();
        rbFRA = new JWieRadioButton();
        setTitle("PrefsDlgTitle");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // With a null layout every child must get setBounds, or it stays zero-sized and invisible.
        getContentPane().setLayout(null);

        // FlowLayout alignment 2 is FlowLayout.RIGHT, so Cancel and Save sit at the right end of
        // the bottom bar.
        jWieFlowPanel1.setLayout(new FlowLayout(2, 5, 5));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        // The button bar starts at y=640, directly under jWiePanel1, which spans y=40 to 640.
        jWieFlowPanel1.setBounds(140, 640, 370, 30);

        // The inner panel also uses absolute positioning; sections are stacked top to bottom:
        // unit, number source, languages, project path, network library, rail alignment.
        jWiePanel1.setLayout(null);

        bgNumbers.add(rbUser);
        rbUser.setText("PrefsDlgEigene");
        jWiePanel1.add(rbUser);
        rbUser.setBounds(10, 140, 370, 23);

        bgNumbers.add(rbWieland);
        rbWieland.setText("PrefsDlgWieland");
        jWiePanel1.add(rbWieland);
        rbWieland.setBounds(10, 120, 370, 23);

        jWieLabel2.setText("PrefsDlgSelectNumbers");
        jWiePanel1.add(jWieLabel2);
        jWieLabel2.setBounds(10, 100, 490, 20);

        bgEinheit.add(rbCSA);
        rbCSA.setText("PrefsDlgCSA");
        jWiePanel1.add(rbCSA);
        rbCSA.setBounds(10, 70, 370, 23);

        bgEinheit.add(rbUL);
        rbUL.setText("PrefsDlgUL");
        jWiePanel1.add(rbUL);
        rbUL.setBounds(10, 50, 370, 23);

        bgEinheit.add(rbEN);
        rbEN.setMnemonic('P');
        rbEN.setText("PrefsDlgEN");
        jWiePanel1.add(rbEN);
        rbEN.setBounds(10, 30, 370, 23);

        jWieLabel1.setText("PrefsDlgSelectNorm");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 360, 20);

        jWieFlowPanel2.setTrenner(true);
        jWieFlowPanel2.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel2);
        // This panel and the other ten-pixel-high flow panels form 470-wide horizontal strips
        // between the sections.
        jWieFlowPanel2.setBounds(10, 90, 470, 10);

        jWieFlowPanel3.setTrenner(true);
        jWieFlowPanel3.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel3);
        jWieFlowPanel3.setBounds(10, 160, 470, 10);

        jWieLabel3.setText("ChooseLanguage");
        jWiePanel1.add(jWieLabel3);
        jWieLabel3.setBounds(10, 170, 230, 17);

        bgLang.add(rbENG);
        rbENG.setText("Englisch");
        // Every main-language button routes to rbLangActionPerformed (rbFRA goes there through
        // rbFRArbLangActionPerformed), so any change immediately updates the second-language
        // column.
        rbENG.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbLangActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbENG);
        rbENG.setBounds(10, 210, 230, 23);

        bgLang.add(rbDEU);
        rbDEU.setSelected(true);
        rbDEU.setText("Deutsch");
        rbDEU.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbLangActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbDEU);
        rbDEU.setBounds(10, 190, 230, 23);

        bgLang.add(rbESP);
        rbESP.setText("Spanisch");
        rbESP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbLangActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbESP);
        rbESP.setBounds(10, 230, 230, 23);

        bgLang.add(rbRUS);
        rbRUS.setText("Russisch");
        rbRUS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbLangActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbRUS);
        rbRUS.setBounds(10, 270, 230, 23);

        jWieFlowPanel4.setTrenner(true);
        jWieFlowPanel4.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel4);
        jWieFlowPanel4.setBounds(10, 390, 470, 10);

        jWieFlowPanel5.setTrenner(true);
        jWieFlowPanel5.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel5);
        // A 10-pixel-wide, 140-pixel-tall strip at x=240, between the main-language column (x=10)
        // and the second-language column (x=250).
        jWieFlowPanel5.setBounds(240, 170, 10, 140);

        cbNetworkActive.setText("jCheckBox1");
        cbNetworkActive.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cbNetworkActiveItemStateChanged(evt);
            }
        });

        jWiePanel1.add(cbNetworkActive);
        // The check box is only 20x20, so its own text has little room; jWieLabel5 ("Activate") at
        // x=30 sits beside it on the same row.
        cbNetworkActive.setBounds(10, 420, 20, 20);

        jWieLabel4.setText("CommonNetworkLibrary");
        jWiePanel1.add(jWieLabel4);
        jWieLabel4.setBounds(10, 400, 320, 20);

        jWieLabel5.setText("Activate");
        jWiePanel1.add(jWieLabel5);
        jWieLabel5.setBounds(30, 420, 140, 20);

        jWiePanel1.add(txtNetworkPath);
        txtNetworkPath.setBounds(10, 460, 350, 28);

        jWieLbl.setText("Path");
        jWiePanel1.add(jWieLbl);
        jWieLbl.setBounds(10, 440, 360, 20);

        bgNetwork.add(rbAddToNetwork);
        rbAddToNetwork.setText("AddToNetworkLibrary");
        jWiePanel1.add(rbAddToNetwork);
        rbAddToNetwork.setBounds(10, 490, 450, 23);

        bgNetwork.add(rbAddToLocal);
        rbAddToLocal.setSelected(true);
        rbAddToLocal.setText("AddToLocalLibrary");
        jWiePanel1.add(rbAddToLocal);
        rbAddToLocal.setBounds(10, 510, 450, 23);

        jWieLabel6.setText("ChooseAdditionalLangs");
        jWiePanel1.add(jWieLabel6);
        jWieLabel6.setBounds(250, 170, 230, 17);

        btnSearchPath.setText("search");
        btnSearchPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchPathActionPerformed(evt);
            }
        });

        jWiePanel1.add(btnSearchPath);
        btnSearchPath.setBounds(370, 460, 100, 24);

        // The second-language buttons have no listeners; their state is only read on Save.
        bgLangs2.add(rbRUS1);
        rbRUS1.setText("Russisch");
        jWiePanel1.add(rbRUS1);
        rbRUS1.setBounds(250, 270, 230, 23);

        bgLangs2.add(rbESP1);
        rbESP1.setText("Spanisch");
        jWiePanel1.add(rbESP1);
        rbESP1.setBounds(250, 230, 230, 23);

        bgLangs2.add(rbENG1);
        rbENG1.setText("Englisch");
        jWiePanel1.add(rbENG1);
        rbENG1.setBounds(250, 210, 230, 23);

        bgLangs2.add(rbDEU1);
        // Default second language until readData or rbLangActionPerformed changes it; it matches
        // the default main language rbDEU.
        rbDEU1.setSelected(true);
        rbDEU1.setText("Deutsch");
        jWiePanel1.add(rbDEU1);
        rbDEU1.setBounds(250, 190, 230, 23);

        jWieFlowPanel6.setTrenner(true);
        jWieFlowPanel6.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel6);
        jWieFlowPanel6.setBounds(10, 540, 470, 10);

        jWieLabel7.setText("RailAlignment");
        jWiePanel1.add(jWieLabel7);
        jWieLabel7.setBounds(10, 550, 390, 20);

        // Left and center alignment are exclusive; Save stores false only when rbLeft is selected.
        bgAlignment.add(rbCenter);
        rbCenter.setText("CenterAlign");
        rbCenter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbCenterActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbCenter);
        rbCenter.setBounds(200, 570, 180, 23);

        bgAlignment.add(rbLeft);
        rbLeft.setText("LeftAlign");
        jWiePanel1.add(rbLeft);
        rbLeft.setBounds(20, 570, 170, 23);

        jWieFlowPanel7.setTrenner(true);
        jWieFlowPanel7.setLayout(new FlowLayout(2, 5, 5));
        jWiePanel1.add(jWieFlowPanel7);
        jWieFlowPanel7.setBounds(10, 310, 470, 10);

        jWieLabel8.setText("YourProjectFiles");
        jWiePanel1.add(jWieLabel8);
        jWieLabel8.setBounds(10, 320, 320, 20);

        jWiePanel1.add(txtProjectsPath);
        txtProjectsPath.setBounds(10, 360, 350, 28);

        btnSearchPath1.setText("search");
        btnSearchPath1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchPath1ActionPerformed(evt);
            }
        });

        jWiePanel1.add(btnSearchPath1);
        btnSearchPath1.setBounds(370, 360, 100, 24);

        jWieLbl1.setText("Path");
        jWiePanel1.add(jWieLbl1);
        jWieLbl1.setBounds(10, 340, 360, 20);

        bgLangs2.add(rbFRA1);
        rbFRA1.setText("Franzoesisch");
        jWiePanel1.add(rbFRA1);
        rbFRA1.setBounds(250, 250, 230, 23);

        bgLang.add(rbFRA);
        rbFRA.setText("Franzoesisch");
        rbFRA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbFRArbLangActionPerformed(evt);
            }
        });

        jWiePanel1.add(rbFRA);
        rbFRA.setBounds(10, 250, 230, 23);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 490, 600);

        // Centres the 536x722 dialog on screen. Example: on a 1920x1080 screen it is placed at
        // x=(1920-536)/2=692, y=(1080-722)/2=179.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-536)/2, (screenSize.height-722)/2, 536, 722);
    }//GEN-END:initComponents

    /**
     * Opens a folder-only chooser that starts at the directory currently typed in the projects
     * field.
     */
    private void btnSearchPath1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSearchPath1ActionPerformed
    	JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(new File(txtProjectsPath.getText()));
		// p stays null when the user cancels or no file comes back, so the text field keeps its
		// old value.
		String p = null;
		
		// Anzeigen
		int returnVal = fc.showOpenDialog(WndManager.getMainInstance());
	
		// Pruefen, ob OK gedrueckt wurde
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			// Auslesen
			File file = fc.getSelectedFile();
	
			if(file != null)p = file.getPath();
		}

		if(p != null)
		{
			txtProjectsPath.setText(p);
		}
    }//GEN-LAST:event_btnSearchPath1ActionPerformed

    private void rbCenterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbCenterActionPerformed
    	
    }//GEN-LAST:event_rbCenterActionPerformed

    /**
     * Exactly one main-language button is selected, so only one branch runs. It selects the
     * matching second-language button, labels it "none" and restores the real names on the other
     * four. Example: clicking Englisch selects rbENG1 as "none", which replaces any earlier
     * second-language choice.
     */
    private void rbLangActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbLangActionPerformed
			
		if(rbENG.getModel().isSelected())
		{
			rbENG1.setSelected(true);
			rbENG1.setText("none");
			rbDEU1.setText("Deutsch");
			rbESP1.setText("Spanisch");
			rbFRA1.setText("Franzoesisch");
			rbRUS1.setText("Russisch");
		}
		else if (rbFRA.getModel().isSelected())
		{
			rbFRA1.setSelected(true);
			rbENG1.setText("Englisch");
			rbDEU1.setText("Deutsch");
			rbESP1.setText("Spanisch");
			rbFRA1.setText("none");
			rbRUS1.setText("Russisch");
		}
		else if (rbESP.getModel().isSelected())
		{
			rbESP1.setSelected(true);
			rbENG1.setText("Englisch");
			rbDEU1.setText("Deutsch");
			rbESP1.setText("none");
			rbFRA1.setText("Franzoesisch");
			rbRUS1.setText("Russisch");
		}
		else if (rbDEU.getModel().isSelected())
		{
			rbDEU1.setSelected(true);
			rbDEU1.setText("none");
			rbENG1.setText("Englisch");
			rbESP1.setText("Spanisch");
			rbFRA1.setText("Franzoesisch");
			rbRUS1.setText("Russisch");
		}
		else if (rbRUS.getModel().isSelected())
		{
			rbRUS1.setSelected(true);
			rbDEU1.setText("Deutsch");
			rbENG1.setText("Englisch");
			rbESP1.setText("Spanisch");
			rbFRA1.setText("Franzoesisch");
			rbRUS1.setText("none");
		}
    }//GEN-LAST:event_rbLangActionPerformed

    /**
     * Enables or disables the network path field, its search button and both write-target buttons
     * together with the check box. The event is never read, which lets readData pass null.
     */
    private void cbNetworkActiveItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbNetworkActiveItemStateChanged
    	txtNetworkPath.setEnabled(cbNetworkActive.isSelected());
    	btnSearchPath.setEnabled(cbNetworkActive.isSelected());
    	rbAddToNetwork.setEnabled(cbNetworkActive.isSelected());
    	rbAddToLocal.setEnabled(cbNetworkActive.isSelected());		
    }//GEN-LAST:event_cbNetworkActiveItemStateChanged

    private void btnSearchPathActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSearchPathActionPerformed
		// A null result from MainGUI.loadFrom leaves the current network path unchanged.
		String path = MainGUI.loadFrom("","konf");
		if(path != null)txtNetworkPath.setText(path);
    }//GEN-LAST:event_btnSearchPathActionPerformed

    /**
     * Writes every control back in a fixed order. The main-language change is handled last, so all
     * other settings are already stored before the possible exit.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
		String e;
		if(rbEN.getModel().isSelected()) e = "EN";
		else if(rbUL.getModel().isSelected()) e = "UL";
		else if(rbCSA.getModel().isSelected()) e = "CSA";
		else e = "EN";
		MainGUI.stammDaten.setEinheit(e);
		
		// If neither number source button is selected, the customer-article setting is left
		// unchanged.
		if(rbWieland.getModel().isSelected())
		{
			MainGUI.setCustomerArticles(false);
		}
		else if(rbUser.getModel().isSelected())
		{
			MainGUI.setCustomerArticles(true);
		}
		
		String l;
		if(rbENG.getModel().isSelected()) l = "EN";
		else if(rbFRA.getModel().isSelected()) l = "FR";
		else if(rbESP.getModel().isSelected()) l = "ES";
		else if(rbRUS.getModel().isSelected()) l = "RU";
		else l = "DE";

		String l1;
		if(rbENG1.getModel().isSelected()) l1 = "EN";
		else if(rbFRA1.getModel().isSelected()) l1 = "FR";
		else if(rbESP1.getModel().isSelected()) l1 = "ES";
		else if(rbRUS1.getModel().isSelected()) l1 = "RU";
		else l1 = "DE";
				
		// Choosing the "none" button (the one equal to the main language) stores an empty second
		// language. Example: main EN with rbENG1 selected gives l1 "" rather than "EN".
		if(l.equals(l1))l1="";
		
		MainGUI.stammDaten.setSecondLanguage(l1);
		
		String pp=txtProjectsPath.getText();
		// Guarantees a trailing separator. Example: on Windows "C:\proj" becomes "C:\proj\"; an
		// empty field becomes just the separator.
		if(!pp.endsWith(File.separator))pp+=File.separator;
		MainGUI.stammDaten.setProjectsDir(pp);
		
		if(MainGUI.mode != MainGUI.IMPORTMODE)WndManager.getMainInstance().sp.setVisible(WndManager.getMainInstance().sp.isVisible());
		
		MainGUI.userLib.setNetworkLibrary(cbNetworkActive.isSelected());
		MainGUI.userLib.setNetworkLibraryPath(txtNetworkPath.getText());
		MainGUI.userLib.setWriteToNetworkLibrary(rbAddToNetwork.getModel().isSelected());
		// The network settings are written first and reloaded only afterwards, so the reload sees
		// the new flag, path and write target.
		MainGUI.userLib.reloadNetworkLibrary();
		
		// Any state other than rbLeft being selected, including none selected, stores center
		// alignment.
		if(rbLeft.getModel().isSelected())MainGUI.stammDaten.setCenterRailView(false);
		
		else
		{
			MainGUI.stammDaten.setCenterRailView(true);
		}
				
		// Compares against the stored language before overwriting it, so the prompt appears only
		// on an actual change.
		if(!l.equals(MainGUI.stammDaten.getLanguage()))
		{
			MainGUI.stammDaten.setLanguage(l);
			
			CustomDlg ldlg = new CustomDlg(WndManager.getMainInstance(), Language.getTextItem("LanguageChangeRestart"), "Sprachaenderung",4108);
			
			// On a "yes" answer, open projects are saved before the program is exited; any other
			// answer keeps running with the new language stored.
			if(ldlg.cmd == "yes")
			{
				UpdateClient.saveOpenProjects();
				WndManager.getMainInstance().exitProgram(true);
			}
		}

		try
		{
			// If the current section's toString is "KlemmeGUI", section 3 is replaced by a new
			// KlemmeGUI instance. Any exception thrown here is caught and ignored, so the dialog
			// still closes.
			if(WndManager.getCurrentProjektGUI().getSection().toString().equals("KlemmeGUI"))WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI());
		}
		catch(Exception e2) {}
		
		closeDialog(null);
    }//GEN-LAST:event_btnSaveActionPerformed

	/**
	 * Closes without writing anything, so every edit made in the dialog is discarded.
	 */
	private void btnCancelActionPerformed(ActionEvent evt){//GEN-FIRST:event_btnCancelActionPerformed
			
		closeDialog(null);
	}//GEN-LAST:event_btnCancelActionPerformed

	/**
	 * Shared close path for Save, Cancel and the window's close button; the event is ignored, so
	 * callers pass null.
	 */
	private void closeDialog(WindowEvent evt){//GEN-FIRST:event_closeDialog
		setVisible(false);
		dispose();
	}//GEN-LAST:event_closeDialog

    /**
     * Only forwards to the shared language handler, so French behaves like the other main-language
     * buttons.
     */
    private void rbFRArbLangActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbFRArbLangActionPerformed
		rbLangActionPerformed(evt);
    }//GEN-LAST:event_rbFRArbLangActionPerformed

}
