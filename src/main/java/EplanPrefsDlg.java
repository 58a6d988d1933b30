/*
 * A modal preferences dialog for choosing the directory that holds mapping files, picking one file
 * from it and opening the integration dialog for a listed installation. The constructor builds the
 * widgets, loads the stored preferences and installations through readData, and then shows the
 * dialog. The disabled path text field is the shared reference: browsing rewrites it,
 * listConfigFiles lists it, and delete, edit and OK build their paths from it plus configPath, the
 * file name last picked in the combo box. OK copies both values into EplanPrefs and writes them,
 * and both OK and Cancel end in closeDialog.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EplanPrefsDlg extends JWieDialog
{
	/**
	 * Bare file name of the chosen mapping file, with no directory. Delete and edit prepend the
	 * text field's directory to it, and every combo box action event overwrites it.
	 */
	private String configPath = "";
	/**
	 * Mapping directory as read from and written to EplanPrefs. OK makes it end with the file
	 * separator unless it is empty.
	 */
	private String configDirectory = "";
	/**
	 * Only directory entries whose names end with this suffix are offered. For example "plant.cfg"
	 * is listed but "plant.cfg.bak" is not.
	 */
	private String configSuffix = ".cfg";
	private String eplanSettingsFile = "data/EplanSettings.konf";
	
	/**
	 * readData replaces this with a fresh EplanPrefs on every call. After integrating or adding an
	 * installation, the stored preferences are reloaded, and a directory browsed but not yet
	 * confirmed with OK is reset.
	 */
	private EplanPrefs eplanPrefs;
	
	/**
	 * Supplies the installation list shown in lstEplanInstalls; it is queried again after each
	 * integration dialog.
	 */
	private EplanIntegrator eplanIntegrator = new EplanIntegrator();
	
    private ButtonGroup versionSelButtonGroup;
    
    private JWieButton btnAddInstall;  // adds a eplan installation manually
    private JWieButton btnIntegrate;   // opens the integration dialog for the selected installation
    private JWieButton cancelButton;   // close without changes
    private JWieButton configBrowseButton;
    private JComboBox configComboBox;  // configuration mapping file
    private JWieLabel configFileLabel;
    private JWieLabel configPathLabel;
    private JTextField configPathTextField;
    private JWieButton deleteButton;
    
    private JWiePanel dlgPanel;
    private JWieButton editConfigButton;  // open dialog for mapping file config
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;  // button panel
    private JWieLabel jWieLabel1;
    private JList lstEplanInstalls;        // list with eplan installations
    private JWieButton newConfigButton;    // open dialog for new mapping file config      
    private JWieButton okButton;           // write config data and close
    private JWieFlowPanel separator;

    /**
     * Order matters: initComponents must create the widgets before readData fills them, and the
     * dialog is shown only after the data is loaded.
     */
    public EplanPrefsDlg(Frame frame)
    {
    	super(frame, true);
    	initComponents();
    	readData();
        setVisible(true);
    }  
     
    /**
     * Reloads everything from storage: the directory field, the installation list model and the
     * combo box contents.
     */
    public void readData()
    {
    	eplanPrefs = new EplanPrefs();
    	configDirectory = eplanPrefs.getConfigDirectory();
    	configPathTextField.setText(configDirectory);
        List eplanInstallations = eplanIntegrator.getEplanInstallations();
        
        lstEplanInstalls.setModel(new EplanInstallsListModel(eplanInstallations));
        
    	// This must run after the text field is set, because listConfigFiles lists the directory
    	// taken from that field. Refilling the box fires action events that change configPath, so
    	// the stored name is read only afterwards. If that name is not among the listed files,
    	// setSelectedItem leaves the first file selected.
    	listConfigFiles(null);
    	configPath = eplanPrefs.getConfigFileName();
    	configComboBox.setSelectedItem(configPath);
    }
    
    /**
     * Read-only list model that keeps a reference to the installation list. It never fires change
     * events, so callers replace the whole model when the installations change.
     */
    class EplanInstallsListModel extends AbstractListModel
    {
    	private List<EplanInstall> theList;
    	
    	public EplanInstallsListModel(List<EplanInstall> theList)
    	{
    		this.theList = theList;
    	}
    	
    	public int getSize()
    	{
    		return theList.size();
    	}
    	
    	/**
    	 * The JList's default renderer displays each returned installation by its toString text.
    	 */
    	public Object getElementAt(int i)
    	{
    		return theList.get(i);
    	}
    	
    }
    
    /**
     * Absolute layout: the content pane and dlgPanel both use a null layout. Every component is
     * placed only by its setBounds coordinates, so moving a widget means editing those numbers.
     */
    private void initComponents() 
    {//GEN-BEGIN:initComponents
        versionSelButtonGroup = new ButtonGroup();
        dlgPanel = new JWiePanel();
        separator = new JWieFlowPanel();
        configFileLabel = new JWieLabel();
        configComboBox = new JComboBox();
        newConfigButton = new JWieButton();
        editConfigButton = new JWieButton();
        configPathLabel = new JWieLabel();
        configPathTextField = new JTextField();
        configBrowseButton = new JWieButton();
        deleteButton = new JWieButton();
        jScrollPane1 = new JScrollPane();
        lstEplanInstalls = new JList();
        btnIntegrate = new JWieButton();
        btnAddInstall = new JWieButton();
        jWieLabel1 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        cancelButton = new JWieButton();
        okButton = new JWieButton();

        setTitle("PrefsDlgTitle");
		
		/* Positionieren und Initialisieren */
		getContentPane().setLayout(null);
      
        dlgPanel.setDrawBorder(true);
        dlgPanel.setMinimumSize(new Dimension(490, 570));
        dlgPanel.setPreferredSize(new Dimension(490, 570));
        dlgPanel.setLayout(null);
        separator.setTrenner(true);
        separator.setLayout(new FlowLayout(FlowLayout.RIGHT));
        dlgPanel.add(separator);
        separator.setBounds(10, 180, 440, 10);

        configFileLabel.setText("EplanMappingFileStandard");
        dlgPanel.add(configFileLabel);
        configFileLabel.setBounds(10, 250, 340, 17);

        configComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configComboBoxActionPerformed(evt);
            }
        });

        dlgPanel.add(configComboBox);
        configComboBox.setBounds(10, 270, 340, 22);

        newConfigButton.setText("New");
        newConfigButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newConfigButtonActionPerformed(evt);
            }
        });

        dlgPanel.add(newConfigButton);
        newConfigButton.setBounds(10, 310, 70, 24);

        editConfigButton.setText("EplanEditMappingFile");
        editConfigButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editConfigButtonActionPerformed(evt);
            }
        });

        dlgPanel.add(editConfigButton);
        editConfigButton.setBounds(100, 310, 270, 24);

        configPathLabel.setLabelFor(configPathTextField);
        configPathLabel.setText("EplanDirectoryMappingFile");
        dlgPanel.add(configPathLabel);
        configPathLabel.setBounds(10, 200, 340, 17);

        // The path cannot be typed in. It changes only through the browse button or readData, and
        // both of those relist the combo box afterwards.
        configPathTextField.setEnabled(false);
        dlgPanel.add(configPathTextField);
        configPathTextField.setBounds(10, 220, 340, 20);

        configBrowseButton.setText("SelectProject");
        configBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configBrowseButtonActionPerformed(evt);
            }
        });

        dlgPanel.add(configBrowseButton);
        configBrowseButton.setBounds(360, 220, 90, 24);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        dlgPanel.add(deleteButton);
        deleteButton.setBounds(383, 310, 70, 24);

        lstEplanInstalls.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                lstEplanInstallsValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(lstEplanInstalls);

        dlgPanel.add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 440, 110);

        btnIntegrate.setText("Integrate");
        // Integrate starts disabled. lstEplanInstallsValueChanged enables it only while an
        // installation is selected.
        btnIntegrate.setEnabled(false);
        btnIntegrate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIntegrateActionPerformed(evt);
            }
        });

        dlgPanel.add(btnIntegrate);
        btnIntegrate.setBounds(300, 150, 150, 24);

        btnAddInstall.setText("AddManually");
        btnAddInstall.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddInstallActionPerformed(evt);
            }
        });

        dlgPanel.add(btnAddInstall);
        btnAddInstall.setBounds(150, 150, 140, 24);

        jWieLabel1.setText("EplanPrefsFoundInstallations");
        dlgPanel.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 165, 17);

        getContentPane().add(dlgPanel);
        dlgPanel.setBounds(10, 40, 460, 350);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(cancelButton);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(okButton);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(140, 390, 330, 40);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 491x462 window. On a 1920x1080 screen, for example, x=(1920-491)/2=714 and
        // y=(1080-462)/2=309.
        setBounds((screenSize.width-491)/2, (screenSize.height-462)/2, 491, 462);
    }//GEN-END:initComponents

	/**
	 * Returns the directory shown in the text field, not the file name held in configPath.
	 */
	public String getConfigPath()
	{
		return configPathTextField.getText();
	}	
	
	 /**
     * Datei löschen
     *
     * @param evt EventObjekt
     */
    private void deleteButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_deleteButtonActionPerformed
    	// Deletes the file last picked in the combo box from the directory shown in the text field,
    	// which is the directory the combo box was listed from.
    	if (!(new File(configPathTextField.getText() + configPath)).delete())
    		System.out.println(configPathTextField.getText() + configPath + "file not deleted");
    		
    	// Relisting removes the deleted name from the box. Through the box's action events,
    	// configPath then becomes whatever is selected afterwards, or null if no file is left.
    	listConfigFiles(null);
    	
    }//GEN-LAST:event_deleteButtonActionPerformed

    /**
     * Konfigurationsdialog für eine neue Abbildungstabelle öffnen.
     *
     * @param evt EventObjekt
     */
    private void newConfigButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_newConfigButtonActionPerformed
    	// Opens the same mapping dialog as edit, but no file path is passed.
    	new EplanMappingDlg(WndManager.getMainInstance(), this);
    }//GEN-LAST:event_newConfigButtonActionPerformed

    /**
     * Konfigurationsdialog öffnen und Abbildungstabelle editieren.
     *
     * @param evt EventObjekt
     */
    private void editConfigButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_editConfigButtonActionPerformed
    	// The full path is plain concatenation, for example "/data/maps/" + "plant.cfg". This
    	// works because browse and OK both make the directory end with a separator.
    	new EplanMappingDlg(WndManager.getMainInstance(), configPathTextField.getText() + configPath, this);
    }//GEN-LAST:event_editConfigButtonActionPerformed

    /**
     * Dateiauswahl
     *
     * @param evt EventObjekt
     */
    private void configComboBoxActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_configComboBoxActionPerformed
    	// This also fires when listConfigFiles refills the box, so configPath follows programmatic
    	// selections as well as user picks. The cast holds because only String file names are
    	// added.
    	configPath = (String) configComboBox.getSelectedItem();
    }//GEN-LAST:event_configComboBoxActionPerformed

    /**
     * Verzeichnisauswahl
     *
     * @param evt EventObjekt
     */
    private void configBrowseButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_configBrowseButtonActionPerformed
    	JFileChooser chooser = new JFileChooser();
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The chooser starts in the directory currently shown and accepts only directories.
		chooser.setCurrentDirectory(new File(configPathTextField.getText()));
		
		String fileToImport = null;
		
		if (chooser.showOpenDialog(WndManager.getMainInstance()) == JFileChooser.APPROVE_OPTION) 
		{
			File file = chooser.getSelectedFile();
			if (file != null) 
			{
				fileToImport = file.getPath();
			}
		}		
			
		// If the chooser is cancelled, fileToImport stays null and the field keeps its old value,
		// but the box is still relisted.
		if (fileToImport != null)
		{
			// A trailing separator lets later code join directory and file name by simple
			// concatenation. For example "/data/maps" becomes "/data/maps/".
			if (!fileToImport.endsWith(File.separator))
				fileToImport += File.separator;
				
			configPathTextField.setText(fileToImport);
		}
			
		listConfigFiles(null);
			 
    }//GEN-LAST:event_configBrowseButtonActionPerformed

    /**
     * Einstellungen speichern und Dialog schließen.
     *
     * @param evt EventObjekt
     */
    private void okButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_okButtonActionPerformed
    	// Normalizes the directory: an empty field stays empty, and any other value gets a
    	// trailing separator if it lacks one.
    	configDirectory = configPathTextField.getText();
    	if (!configDirectory.equals("") && !configDirectory.endsWith(File.separator))
    		configDirectory += File.separator;
    	// Reads the current selection instead of relying on configPath. An empty combo box returns
    	// null, which is stored as an empty name.
    	configPath = (String) configComboBox.getSelectedItem();
    	
    	if (configPath == null)
    		configPath = "";
    	
    	eplanPrefs.setConfigDirectory(configDirectory);	
    	eplanPrefs.setConfigPath(configPath);
    	eplanPrefs.writeFile();
    	    	
		// In import mode, closeDialog hands eplanPrefs to the import panel, which then sees the
		// values just set and written.
		closeDialog(null);
		
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Zurück zum Hauptmodul.
     *
     * @param evt EventObjekt
     */
    private void cancelButtonActionPerformed(ActionEvent evt) 
    {//GEN-FIRST:event_cancelButtonActionPerformed
		// Cancel writes nothing, but it still runs closeDialog, so in import mode the import panel
		// is refreshed from the unchanged eplanPrefs.
		closeDialog(null);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Integrationsdialog für die ausgewählte Installation öffnen.
     *
     * @param evt EventObjekt
     */
    private void btnIntegrateActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnIntegrateActionPerformed
     
        EplanInstall selection = (EplanInstall) lstEplanInstalls.getSelectedValue();
        
        if (selection != null)
        {
        	// An installation whose integration type is "unsupported" only gets a notice. Any
        	// other type opens the integration dialog.
        	if (selection.getEplanIntegrationType().equals("unsupported"))
        	{
        		new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("EplanIntegrationUnsupported"));
        	}
        	else
        	{
        		new EplanIntegrationDlg(WndManager.getMainInstance(), selection);
        		// The list is rebuilt after the integration dialog constructor returns, so any
        		// change to the installations becomes visible.
        		List eplanInstallations = eplanIntegrator.getEplanInstallations();
        		lstEplanInstalls.setModel(new EplanInstallsListModel(eplanInstallations));
        	}
        }
        
        // Runs even when nothing is selected. It rebuilds the list model again, and because
        // JList.setModel clears the selection, Integrate is disabled again.
        readData();
        
    }//GEN-LAST:event_btnIntegrateActionPerformed
    
    /**
     * Installation manuell hinzufügen.
     *
     * @param evt EventObjekt
     */
    private void btnAddInstallActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnAddInstallActionPerformed
        
    	// Opens the integration dialog with no installation, then rebuilds the list and reloads
    	// the preferences the same way btnIntegrate does.
    	new EplanIntegrationDlg(WndManager.getMainInstance(), null);
        List eplanInstallations = eplanIntegrator.getEplanInstallations();
        lstEplanInstalls.setModel(new EplanInstallsListModel(eplanInstallations));
    	
        readData();
        
    }//GEN-LAST:event_btnAddInstallActionPerformed
    
    /**
     * Listenauswahl behandeln
     *
     * @param evt EventObjekt
     */
    private void lstEplanInstallsValueChanged(ListSelectionEvent evt)
    {//GEN-FIRST:event_lstEplanInstallsValueChanged
        
    	// Keeps Integrate enabled exactly while a value is selected; a selection cleared by
    	// setModel disables it.
    	if (lstEplanInstalls.getSelectedValue() == null)
            btnIntegrate.setEnabled(false);
        else
            btnIntegrate.setEnabled(true);
        
    }//GEN-LAST:event_lstEplanInstallsValueChanged

    /**
     * Verzeichnis listen
     *
     * @param selectedFileName Dateiname
     */
    public void listConfigFiles(String selectedFileName) 
    {
    	// The box is cleared first, so names from the previous directory never stay behind, even
    	// when the new path cannot be listed.
    	configComboBox.removeAllItems();
    	
    	// Filter für Dateiauswahl definieren
		String[] wie = (new File(configPathTextField.getText())).list(new FilenameFilter() 
		{
			public boolean accept(File dir, String filename) 
			{
				// Nur Dateien mit dem Konfigurationssuffix werden geliefert
				if (filename.endsWith(configSuffix))
					return true;
					
				return false;
			}
		});
		
		// File.list returns null when the path is not a directory or an I/O error occurs; the box
		// then stays empty.
		if (wie != null) 
		{
			// Names appear in the order File.list returns them, which is not guaranteed to be
			// sorted.
			for (String item : wie) 
			{
				configComboBox.addItem(item);
			}
			if (wie.length > 0)
			{
				configComboBox.setSelectedIndex(0);
			}
			
			if (selectedFileName != null)
			{
				configComboBox.setSelectedItem(selectedFileName);	
			}				
		}
		
    }

    /**
     * Dialog schließen.
     *
     * @param evt EventObjekt
     */
    private void closeDialog(WindowEvent evt) 
    {//GEN-FIRST:event_closeDialog
        // Hides the dialog first. In import mode it then passes eplanPrefs to the main window's
        // import panel, and only then disposes of the window.
        setVisible(false);
        if (WndManager.getMainInstance().mode == MainGUI.IMPORTMODE)			
		    WndManager.getMainInstance().eplanImportPanel.updateExchangeFilePath(eplanPrefs);
        
        dispose();
		
    }//GEN-LAST:event_closeDialog
}
