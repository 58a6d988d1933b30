/*
 * A Swing panel that shows the rails from an exchange file as a checkable list and starts an
 * import of the chosen rails. The constructor lays out fixed-position components and builds a
 * converter from the exchange file path. That converter fills the project name, drawing number,
 * last editor and the sorted rail list, and every rail starts out selected. The config checkbox
 * shows whether the preferred config file exists. The start button builds a new converter
 * restricted to the selected rails and hands the project, converter and communicator to a new
 * ProjektGUI. It then runs EplanMapper.doExport with either the preferred config or the bundled
 * std.cfg.
 */
import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieCheckBox;
import com.selsavik.wieplan.gui.components.JWieCheckListManager;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class EplanImportPanel extends ImagePanel {
	 /**
	  * Provides checkbox-style selection on listRails. Its selection indexes line up with the list
	  * model's row indexes.
	  */
	 JWieCheckListManager				checkListManager;
	 EplanConverter						eplanConverter;
	 /**
	  * This is the same Vector object that sort reorders in place, so its order matches the
	  * displayed rows. getSelectedRailPaths uses its size as the row count.
	  */
	 private Vector						railPathList;
	 private EplanPrefs					pd;
	 private String						exchangeFilePath	= null;
	 private EplanPibCommunicator		epc;
	 private JWieButton					buttonDeselectAll;
	 private JWieButton					buttonSelectAll;
	 private JWieButton					buttonStartImport;
	 private JWieButton					changeConfigFile;
	 private JWieCheckBox				checkBoxUseStd;
	 private JWieLabel					description;
	 private JScrollPane				jScrollPane1;
	 private JWieLabel					labelDrawingNumber;
	 private JWieLabel					labelLastEditor;
	 private JWieLabel					labelProject;
	 private JList						listRails;
	 private JWieLabel					valueDrawingNumber;
	 private JWieLabel					valueLastEditor;
	 private JWieLabel					valueProjectName;
	 private JWieLabel					valueStandardConfig;

	public EplanImportPanel(String exchangeFilePath, EplanPibCommunicator epc) {
		super("pictures/components/dialogres/eplanprojectimporter.gif");
		// Must run before the lines below, because the list manager and the config labels use the
		// components created there.
		initComponents();
		this.exchangeFilePath = exchangeFilePath;
		this.epc = epc;
		checkListManager = new JWieCheckListManager(listRails);
		eplanConverter = new EplanConverter(exchangeFilePath);
		pd = new EplanPrefs();

		File cfgFile = new File(pd.getConfigFileAbsolutePath());
		// The box is checked and the file name shown only when the config path names an existing
		// regular file. Otherwise the label keeps its "*.cfg" text.
		if (cfgFile.isFile() && cfgFile.exists()) {
			checkBoxUseStd.setSelected(true);
			valueStandardConfig.setLangText(this.pd.getConfigFileName());
		}
		else
		{
			checkBoxUseStd.setSelected(false);
		}
		valueProjectName.setLangText(eplanConverter.getEplanProjectName());
		valueDrawingNumber.setLangText(eplanConverter.getEplanDrawingNumber());
		valueLastEditor.setLangText(eplanConverter.getEplanLastEditor());

		// Filling the list before selectAll means the selection covers every loaded rail.
		updateList();

		checkListManager.selectAll();
		setVisible(true);
	}

	/**
	 * The layout is null, so every component is placed by pixel setBounds. Moving one means
	 * editing its coordinates and checking for overlaps: the list covers x 260–540 and y 110–290,
	 * just above the buttons at y 300.
	 */
	private void initComponents()
	{
		this.description = new JWieLabel();
		this.labelProject = new JWieLabel();
		this.valueProjectName = new JWieLabel();
		this.labelDrawingNumber = new JWieLabel();
		this.valueDrawingNumber = new JWieLabel();
		this.labelLastEditor = new JWieLabel();
		this.valueLastEditor = new JWieLabel();
		this.jScrollPane1 = new JScrollPane();
		this.listRails = new JList();
		this.buttonSelectAll = new JWieButton();
		this.buttonDeselectAll = new JWieButton();
		this.buttonStartImport = new JWieButton();
		this.valueStandardConfig = new JWieLabel();
		this.changeConfigFile = new JWieButton();
		this.checkBoxUseStd = new JWieCheckBox();

		this.setLayout(null);

		this.setBackground(new Color(100, 100, 100));
		this.description.setText("EplanImportDesc");
		this.description.setFont(new Font("Verdana", Font.BOLD, 10));
		this.add(this.description);
		this.description.setBounds(80, 68, 480, 20);

		this.labelProject.setText("EplanProjectName");
		this.labelProject.setFont(new Font("Verdana", Font.BOLD, 10));
		this.add(this.labelProject);
		this.labelProject.setBounds(70, 110, 180, 17);
		// This text and the two value texts below are overwritten by the constructor's setLangText
		// calls.
		this.valueProjectName.setText("Projektname");
		this.add(this.valueProjectName);
		this.valueProjectName.setBounds(70, 130, 180, 17);

		this.labelDrawingNumber.setText("EplanDrawingNumber");
		this.labelDrawingNumber.setFont(new Font("Verdana", Font.BOLD, 10));
		this.add(this.labelDrawingNumber);
		this.labelDrawingNumber.setBounds(70, 160, 180, 17);
		this.valueDrawingNumber.setText("12345");
		this.add(this.valueDrawingNumber);
		this.valueDrawingNumber.setBounds(70, 180, 180, 17);

		this.labelLastEditor.setText("EplanLastEditor");
		this.labelLastEditor.setFont(new Font("Verdana", Font.BOLD, 10));
		this.add(this.labelLastEditor);
		this.labelLastEditor.setBounds(70, 210, 180, 17);
		this.valueLastEditor.setText("Max Mustermann");
		this.add(this.valueLastEditor);
		this.valueLastEditor.setBounds(70, 230, 180, 17);

		this.jScrollPane1.setViewportView(this.listRails);

		this.add(this.jScrollPane1);
		this.jScrollPane1.setBounds(260, 110, 280, 180);

		this.buttonSelectAll.setText("EplanSelectAll");
		this.buttonSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonSelectAllActionPerformed(evt);
			}
		});

		this.add(this.buttonSelectAll);
		this.buttonSelectAll.setBounds(260, 300, 120, 24);

		this.buttonDeselectAll.setText("EplanDeselectAll");
		this.buttonDeselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonDeselectAllActionPerformed(evt);
			}
		});

		this.add(this.buttonDeselectAll);
		this.buttonDeselectAll.setBounds(410, 300, 130, 24);

		this.buttonStartImport.setText("EplanStartImport");
		this.buttonStartImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonStartImportActionPerformed(evt);
			}
		});

		this.add(this.buttonStartImport);
		this.buttonStartImport.setBounds(410, 335, 130, 24);

		this.valueStandardConfig.setText("*.cfg");
		this.valueStandardConfig.setHorizontalTextPosition(SwingConstants.LEFT);
		this.add(this.valueStandardConfig);
		this.valueStandardConfig.setBounds(95, 360, 320, 17);

		this.changeConfigFile.setText("EplanSelectConfig");
		this.changeConfigFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				changeConfigFileActionPerformed(evt);
			}
		});

		this.add(this.changeConfigFile);
		this.changeConfigFile.setBounds(290, 335, 90, 24);

		this.checkBoxUseStd.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The constructor later overrides this initial state, based on whether the config file
		// exists.
		this.checkBoxUseStd.setSelected(true);
		this.checkBoxUseStd.setText("EplanUseStandardConfig");
		this.checkBoxUseStd.setMargin(new Insets(0, 0, 0, 0));
		this.checkBoxUseStd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkBoxUseStdActionPerformed(evt);
			}
		});

		this.add(this.checkBoxUseStd);
		this.checkBoxUseStd.setBounds(80, 340, 189, 15);

	}

	/**
	 * Checking the box while the config path is not a file opens the preferences dialog.
	 * Unchecking does nothing beyond the state change.
	 */
	private void checkBoxUseStdActionPerformed(ActionEvent evt) {
		File cfgFile = new File(pd.getConfigFileAbsolutePath());
		if (checkBoxUseStd.isSelected())
		{
			if(!cfgFile.isFile())
			{
				new EplanPrefsDlg(WndManager.getMainInstance());
			}
			
		}
	}

	private void changeConfigFileActionPerformed(ActionEvent evt) {

		new EplanPrefsDlg(WndManager.getMainInstance());

	}

	/**
	 * With no rail selected, only a notice dialog appears. Otherwise a new converter, limited to
	 * the selected rails, replaces the one built by the constructor.
	 */
	private void buttonStartImportActionPerformed(ActionEvent evt) {
		if (getSelectedRailPaths().size() > 0) {

			eplanConverter = new EplanConverter(exchangeFilePath);
			eplanConverter.createListForSelectedRails(this.getSelectedRailPaths());
			//get new pd
			pd = new EplanPrefs();
			//set it in the gui
			valueStandardConfig.setLangText(pd.getConfigFileName());
			
			valueProjectName.setLangText(eplanConverter.getEplanProjectName());
			valueDrawingNumber.setLangText(eplanConverter.getEplanDrawingNumber());
			valueLastEditor.setLangText(eplanConverter.getEplanLastEditor());

			// prepare Conversion and start export of projekt

			ProjektGUI mpm = new ProjektGUI(WndManager.getMainInstance(), MainGUI.IMPORTMODE);
			// The checkbox state is passed along with the project, so the receiver sees the same
			// choice that selects the config file below.
			mpm.assignEplanProjekt(eplanConverter.getProject(), checkBoxUseStd.isSelected());
			mpm.assignEplanConverter(eplanConverter);
			mpm.assignEplanPibCommunicator(epc);
			if (checkBoxUseStd.isSelected()) {
				// The directory and the file name are joined with no separator, so this relies on
				// the directory string ending in one.
				String config = pd.getConfigDirectory() + pd.getConfigFileName();
				EplanMapper.doExport(eplanConverter, config);
			} else {
				// The fallback is data/eplan/Config/std.cfg under the JVM working directory.
				String config = System.getProperty("user.dir") + File.separator + "data" + File.separator + "eplan" + File.separator + "Config" + File.separator
						+ "std.cfg";
				EplanMapper.doExport(eplanConverter, config);
			}
		} else {
			new HinweisDlg(WndManager.app, Language.getTextItem("MsgNoRailSelected"));
		}

	}

	private void buttonSelectAllActionPerformed(ActionEvent evt) {
		checkListManager.selectAll();
	}

	private void buttonDeselectAllActionPerformed(ActionEvent evt) {
		checkListManager.deselectAll();
	}

	/**
	 * Checks indexes 0 up to railPathList.size() - 1 and collects the list model's value at each
	 * selected index, in display order. For rows [A, B, C] with 0 and 2 selected, it returns [A,
	 * C].
	 */
	private Vector getSelectedRailPaths() {
		Vector returnValue = new Vector();
		for (int i = 0; i < railPathList.size(); i++) {
			if (checkListManager.getSelectionModel().isSelectedIndex(i)) {
				returnValue.add(listRails.getModel().getElementAt(i));
			}
		}
		return returnValue;
	}

	private void updateList() {
		// sort reorders this Vector in place and returns it, so the field and the displayed rows
		// share one order.
		this.railPathList = eplanConverter.getRailPathList();
		this.listRails.setListData(sort(railPathList));
	}

	/**
	 * Replaces the preferences and refreshes the checkbox and config label from them. When the
	 * file is missing, the label keeps its previous text.
	 */
	public void updateExchangeFilePath(EplanPrefs eplanPrefs) {
		this.pd = eplanPrefs;
		File cfgFile = new File(pd.getConfigFileAbsolutePath());
		System.out.println("Absolute path is " + pd.getConfigFileAbsolutePath());

		if (cfgFile.isFile() && cfgFile.exists()) {
			checkBoxUseStd.setSelected(true);

			valueStandardConfig.setLangText(pd.getConfigFileName());
		}else
		{
			checkBoxUseStd.setSelected(false);
			System.out.println("the file doesn't exist");
		}

	}

	/**
	 * Every element must be a String, or the cast throws ClassCastException. The order comes
	 * entirely from AlphanumComparator. The input Vector is cleared, refilled in sorted order and
	 * returned.
	 */
	private Vector<String> sort(Vector vector) {
		String[] stringArray = new String[vector.size()];

		for (int i = 0; i < vector.size(); i++) {
			stringArray[i] = (String) vector.elementAt(i);
		}

		if (stringArray != null) {
			Arrays.sort(stringArray, new AlphanumComparator());
			vector.clear();
			String str = "";

			for (int i = 0; i < stringArray.length; i++) {
				str = String.valueOf(stringArray[i]);
				vector.addElement(str);
			}
		}
		return vector;
	}

}
