/*
 * A dialog for creating or editing an EPLAN mapping file and saving it as a cfg file. The
 * constructor loads an existing file through EplanMappingReader into a new EplanMapping, or starts
 * with an empty one. It then builds four tab buttons and four overlapping panels for rails,
 * terminals, end clamps and markings. showTab shows only the panel whose tab is selected. OK
 * collects the mapping's rail, marking and end clamp data plus the terminal panel's table rows,
 * writes them with EplanMappingWriter and tells the parent preferences dialog to refresh its list
 * of config files.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;

import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class EplanMappingDlg extends JWieDialog {

	static int EPLANLABEL = 0;
	static int EPLANVALUE = 1;

	private EplanMappingRailsPnl pnlRails;
	private EplanMappingTerminalsPnl pnlTerminals;
	private EplanMappingEndClampPnl pnlEndClamp;
	private EplanMappingMarkingsPnl pnlMarkings;

	private EplanMapping eplanMapping;

	private String filePath = null;
	/**
	 * Stays null for a new mapping; buttonCloseActionPerformed reads it only when a file path was
	 * given.
	 */
	private EplanMappingReader mappingReader = null;	
	Vector rows;
	Vector columns;
	Vector eplanColumnList;
	DefaultTableModel eplanTableModel;

	JayTable currentData = null;
	JayRecord currentSelection = null;
	String currentMappingFilePath = "";
	/**
	 * Seven mapping keys, paired by index with the seven titles in columnTitles.
	 */
	String[] mappingParams = { "wi.articleNumber", "wi.comment", "wi.level",
			"wi.maxWireSection", "wi.symbolType", "articleNumber", "turned" };

	String[] columnTitles = { "Proj. Art.-Nr.", "Comment", "Level",
			"max wire section", "Symbol type", "Article number", "turned" };

	Vector columnList;

	EplanPrefsDlg eplanPrefsDlg;

	/**
	 * The extension appended when a chosen file name lacks it; it has no leading dot.
	 */
	String mappingSuffix = "cfg";

	public EplanMappingDlg(Frame parent, String filePath , EplanPrefsDlg eplanPrefsDlgParent) {
		super(parent, true);
		this.filePath = filePath;
		this.eplanPrefsDlg = eplanPrefsDlgParent;
		currentMappingFilePath = filePath;
		// filePath must not be null. An empty string means a new mapping with no reader, so
		// mappingReader stays null.
		if (!filePath.equals("")) {
			eplanMapping = new EplanMapping();
			mappingReader = new EplanMappingReader(filePath,
					getEplanMapping());
		} else { // ein leeres mapping
			eplanMapping = new EplanMapping();
		}
		// Components are built before the panels and before showTab, which reads the tab buttons;
		// setVisible comes last, once everything is in place.
		initComponents();
		initMyComponents();
		showTab();
		setVisible(true);
	}
	
	private void initMyComponents()
	{
		pnlRails = new EplanMappingRailsPnl(this);
		pnlTerminals = new EplanMappingTerminalsPnl(this);
		pnlEndClamp = new EplanMappingEndClampPnl(this);
		pnlMarkings = new EplanMappingMarkingsPnl(this); 
		// All four panels share the same bounds and lie on top of each other; showTab makes just
		// one visible.
		pnlRails.setBounds(16, 54, 832+16, 420);
		pnlTerminals.setBounds(16, 54, 832+16, 420);
		pnlEndClamp.setBounds(16, 54, 832+16, 420);
		pnlMarkings.setBounds(16, 54, 832+16, 420);
		this.add(pnlRails);
		this.add(pnlTerminals);
		this.add(pnlEndClamp);
		this.add(pnlMarkings);
	}

	public EplanMappingDlg(Frame parent, EplanPrefsDlg eplanPrefsDlg) {
		this(parent, "", eplanPrefsDlg);
	}

	private void showTab()
	{
		if (tabRails.getModel().isSelected())
		{
		}

		if (tabTerminals.getModel().isSelected())
		{
		}

		if (tabEndclamps.getModel().isSelected())
		{
			// Only the end clamp panel is rebuilt on selection, each time its tab is chosen; the
			// other panels keep their state.
			pnlEndClamp.regenerate();
		}

		if (tabMarkings.getModel().isSelected())
		{
		}

		pnlRails.setVisible(tabRails.getModel().isSelected());
		pnlTerminals.setVisible(tabTerminals.getModel().isSelected());
		pnlEndClamp.setVisible(tabEndclamps.getModel().isSelected());
		pnlMarkings.setVisible(tabMarkings.getModel().isSelected());
		
	}

	private void initComponents() {
		buttonGroupTabs = new ButtonGroup();
		buttonCancel = new JWieButton();
		buttonClose = new JWieButton();
		tabPanel = new JPanel();
		tabRails = new JChooseButton();
		tabEndclamps = new JChooseButton();
		tabTerminals = new JChooseButton();
		tabMarkings = new JChooseButton();

		// A null layout means every component is placed by the setBounds calls below.
		getContentPane().setLayout(null);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setBackground(new java.awt.Color(100, 100, 100));
		buttonCancel.setText("Cancel");
		buttonCancel
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						buttonCancelActionPerformed(evt);
					}
				});

		getContentPane().add(buttonCancel);
		buttonCancel.setBounds(20, 480, 80, 24);

		buttonClose.setText("OK");
		buttonClose
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						buttonCloseActionPerformed(evt);
					}
				});

		getContentPane().add(buttonClose);
		buttonClose.setBounds(780, 480, 80, 24);
		tabPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tabPanel.setOpaque(false);
		tabRails.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// The button group keeps only one tab selected at a time.
		buttonGroupTabs.add(tabRails);
		tabRails.setText("Rails");
		tabRails.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tabRailstabChanged(evt);
			}
		});
		tabPanel.add(tabRails);

		tabEndclamps.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		buttonGroupTabs.add(tabEndclamps);
		tabEndclamps.setText("Endclamps");
		tabEndclamps
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						tabEndclampstabChanged(evt);
					}
				});
		tabPanel.add(tabEndclamps);

		tabTerminals.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		buttonGroupTabs.add(tabTerminals);
		// Terminals is the tab selected when the dialog opens, so its panel is shown first.
		tabTerminals.setSelected(true);
		tabTerminals.setText("Terminals");
		tabTerminals
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						tabTerminalstabChanged(evt);
					}
				});
		tabPanel.add(tabTerminals);

		tabMarkings.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		buttonGroupTabs.add(tabMarkings);
		tabMarkings.setText("Markings");
		tabMarkings
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						tabMarkingstabChanged(evt);
					}
				});
		tabPanel.add(tabMarkings);

		getContentPane().add(tabPanel);
		tabPanel.setBounds(16, 34, 410, 22);

		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Centers the 878 by 544 window; on a 1920 by 1080 screen it starts at x 521, y 268.
		setBounds((screenSize.width - 878) / 2,
				(screenSize.height - 544) / 2, 878, 544);
	}

	private void tabMarkingstabChanged(java.awt.event.ActionEvent evt) {
		showTab();
	}

	private void tabTerminalstabChanged(java.awt.event.ActionEvent evt) { 
		this.showTab();
	}

	private void tabRailstabChanged(java.awt.event.ActionEvent evt) {
		showTab();
	}

	private void tabEndclampstabChanged(java.awt.event.ActionEvent evt) { 
		showTab();
	}

	private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) { 
		String mappingName = "";
		
		File mappingFile;
		// Without a current path the mapping is new, so the user picks a save location in the
		// configured directory. Cancelling the chooser returns and leaves the dialog open.
		if (currentMappingFilePath.equals("")) {
			// create a file chooser
			JFileChooser chooser = new JFileChooser();
			MyFileFilter newfilter = new MyFileFilter(mappingSuffix);
			
			chooser.setCurrentDirectory(new File(eplanPrefsDlg.getConfigPath()));
			chooser.addChoosableFileFilter(newfilter);
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				mappingFile = chooser.getSelectedFile();
				// "rails" becomes "rails.cfg", while "rails.cfg" is kept; the check is on "cfg"
				// without the dot.
				if(!(mappingFile.getName().endsWith(mappingSuffix)))
				{
					mappingFile = new File(mappingFile.getAbsolutePath() + "." + mappingSuffix);
				}
			}	
			else
				return;
		} else
		{
			mappingFile = new File(currentMappingFilePath);
			// An existing file keeps the name its reader read; a new mapping is written with an
			// empty name.
			mappingName = mappingReader.getMappingName();
		}

		EplanMappingWriter mappingWriter;
		try
		{
			mappingWriter = new EplanMappingWriter(mappingName);
			mappingWriter.setRail(eplanMapping.getRailMap());
			// Terminals come from the panel's table rows rather than from eplanMapping.
			mappingWriter.setTerminals(pnlTerminals.getAllTableRows());
			mappingWriter.setMarkings(eplanMapping.getMarkingsMap());
			mappingWriter.setEndclamps(eplanMapping.getEndClamps());
			mappingWriter.writeXml(mappingFile, mappingSuffix);
		} catch (Exception e)
		{
			// On a write failure the error is reported and the dialog stays open, so the user can
			// retry or cancel.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"The mapping file could not be written: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Refreshes the parent's list of config files with this file name.
		eplanPrefsDlg.listConfigFiles(mappingFile.getName());
		
		// Closing happens only after a successful write.
		closeDialog(null);
	}
	
	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) { 
		closeDialog(null);
	}
	
	/**
	 * The event argument is not used; the dialog is hidden and then disposed.
	 */
	private void closeDialog(java.awt.event.WindowEvent evt) { 
		setVisible(false);
		dispose();
	}
	
	public EplanMappingReader getMappingReader() {
		return mappingReader;
	}

	public void setMappingReader(EplanMappingReader mappingReader) {
		this.mappingReader = mappingReader;
	}

	public EplanMapping getEplanMapping() {
		return eplanMapping;
	}

	public void setEplanMapping(EplanMapping eplanMapping) {
		this.eplanMapping = eplanMapping;
	}

	private JWieButton buttonCancel;
	private JWieButton buttonClose;
	private ButtonGroup buttonGroupTabs;
	private JChooseButton tabEndclamps;
	private JChooseButton tabMarkings;
	private JPanel tabPanel;
	private JChooseButton tabRails;
	private JChooseButton tabTerminals;

}
