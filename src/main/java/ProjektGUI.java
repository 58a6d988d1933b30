import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class contains the main gui of a project: the menu, the currently
 * selected section and the view of the DIN-Rail. Most references to this GUI
 * are handled via the WndManager.
 */
public class ProjektGUI extends JInternalFrame implements Runnable,
		ActionListener {

	private static final Logger LOG = Logger.getLogger(ProjektGUI.class
			.getName());

	public JFrame parent; // Reference to the parent - used for Modal Dialogs

	/**
	 * Main panels
	 */
	private JPanel contentPane = new JPanel();
	private JPanel panLeft = new JPanel();
	private JPanel panRight = new JPanel();

	/**
	 * Menu Panels
	 */
	private JPanel panLogo;
	private JPanel panMenuBottom;

	private JPanel panMenu = new JPanel();
	private JPanel panWarenkorb = new ImagePanel("pictures/" + Language.LANG
			+ "/menu/warenkorb.gif");

	private JPanel panSection = new JPanel(); // Panel for subsections
	public SchieneView schieneView = null; // View of the DIN-Rail

	private JScrollPane scrollSchiene; // Panel of the SchienenView

	private JButton[] Buttons; // Array of menu buttons
	private JButton butWarenkorb = new JButton(); // Button for the Cart

	private Projekt projekt; // reference to the model (a Projekt)

	private int mode = 0;
	public WarenkorbDlg wdlg = null;

	/**
	 * Part of the backup name "temp/tempprj<pid>.wie", so each open window writes its own file.
	 */
	private String pid = "0"; // ProzessId; used for backup

	private boolean graceful_close = false;
	private Thread backupThread = null; // Thread for backup

	/**
	 * Vectors with the possible objects for the rail; They are asked from the
	 * database
	 */
	public Vector klemmen4schiene = new Vector();
	public Vector endklammern4schiene = new Vector();

	private EplanConverter eplanConverter;
	private EplanPibCommunicator eplanPibCommunicator;

	// Constants for the decimal format;
	private String pattern = "###.##";;
	private DecimalFormat dFormat = new DecimalFormat(pattern);

	/**
	 * Constructors
	 * 
	 * The constructors are initialized with Frame, Configuration Mode and
	 * Import Mode
	 */
	public ProjektGUI(JFrame parent) {
		// Arguments: title, not resizable, closable, not maximizable, not iconifiable.
		super("", false, true, false, false);
		panLogo = new ImagePanel("pictures/" + Language.LANG
				+ "/menu/config_head.gif");
		this.parent = parent;
		GUIinit();
		this.setVisible(true);
	}

	public ProjektGUI(JFrame parent, int mode) {
		super("", false, true, false, false);

		// The mode must be set before GUIinit, which chooses the configuration or import menu from
		// it.
		this.setMode(mode);

		if (mode == MainGUI.IMPORTMODE) {
			panLogo = new ImagePanel("pictures/" + Language.LANG
					+ "/menu/import_head.gif");
			// panMenuBottom is built only in import mode, where initImportButtons places it.
			panMenuBottom = new ImagePanel("pictures/" + Language.LANG
					+ "/menu/import_bottom.gif");
		} else {
			panLogo = new ImagePanel("pictures/" + Language.LANG
					+ "/menu/config_head.gif");
		}

		this.parent = parent;

		GUIinit();
		this.setVisible(true);
	}

	/**
	 * Update the window title after an modification to the Project
	 */
	public void showCurrentTitle() {

		// Example title: "P1 - TS 35 ( p1.wie)" for project P1 on rail TS 35 saved as p1.wie. A
		// current Tragschiene is required.
		String title = projekt.getProjektName() + " - "
				+ projekt.getCurrentTragschiene().getName();

		if (projekt.getSavePath().equals(""))
			;
		else {

			File file = new File(projekt.getSavePath());
			title = title + " ( " + file.getName() + ")";
		}
		setTitle(title);
	}

	/**
	 * Load a Projekt form a file. Convert the Projekt if necessary and update
	 * the database
	 */
	public boolean loadProjekt(String path) {

		return loadProjekt(path, false);
	}

	/**
	 * With silent set, a project that reads cleanly keeps the save path stored in the file instead
	 * of path. It is marked unsaved, and load errors show no dialog. Returns false if reading and
	 * converting both fail, or if the project is already open.
	 */
	public boolean loadProjekt(String path, boolean silent) {

		try {

			projekt = (Projekt) FileIO.readObject(path); // try to read project
			if (!silent)
				projekt.setSavePath(path);
		} catch (Exception e) {
			LOG.info("* Exception occured - try to convert Project");
			e.printStackTrace();
			
			projekt = WieConverter.convertOldProject(path); // try to convert
			if (projekt == null) {

				if (!silent)
					new HinweisDlg(parent,
							Language.getTextItem("MsgProjektLoadError"));

				return false;
			} else {
				// A converted project always gets path as its save path, even in silent mode.
				projekt.setSavePath(path);
			}
		}

		// Check for Taris / Schneidklemmen
		if (projekt != null && projekt.getCurrentTragschiene() != null) {
			
			Vector objects = projekt.getCurrentTragschiene().getObjects();
			boolean schneidFound = false;
			for ( int i = 0; i < objects.size(); i++ ) {
				
				// Every object of type 0 is cast to Klemme here. Any other class with that type
				// would throw ClassCastException.
				if ( ( ( SchienenObjekt ) objects.elementAt(i) ).getObjectType() == 0 ) {
					if ( ( ( Klemme ) objects.elementAt(i) ).getTechEingang().equals("Schneidklemme") ) {
						schneidFound = true;
					}
				}
			}
			
			// A single hint is shown however many cutting clamps the rail holds.
			if ( schneidFound ) {
				new HinweisDlg(parent, Language.getTextItem("MsgTarisFound"));
			}
		}
		
		// Open projects are compared by save path. A duplicate is neither registered nor backed
		// up.
		if (WndManager.existProjekt(projekt.getSavePath()))
			return false; // if Project was alredy opend return false
		else {
			assignProjekt(projekt); // assign the read priject ot this gui
			updateDB(projekt); // and update the database


			// Force update of the CartList
			Enumeration enumeration = projekt.getTragschienen().keys();
			while (enumeration.hasMoreElements()) {

				String tragschienenKey = (String) enumeration.nextElement();
				CartLogic.updateStueckliste(
						(Tragschiene) projekt.getTragschienen().get(
								tragschienenKey), (Warenkorb) projekt
								.getWarenkorb().get(tragschienenKey));
			}

			WndManager.addProjekt(this); // add the Projekt do the WindManager

			if (silent)
				WndManager.setSaveStatus(false);

			// Make backup of the loaded Projekt
			backupThread = new Thread(this, "Backup - " + pid);
			backupThread.start();
		}

		return true;
	}

	/**
	 * Save the Projekt
	 */
	public void saveProjekt(String path) {

		if (path != null)
			projekt.setSavePath(path);

		// For new Projects -> call exportfile chooser
		if (projekt.getSavePath().equals("")) {

			System.out.println(MainGUI.stammDaten.getProjectsDir());
			// A new project asks for a file name. If the chooser is cancelled, the path stays
			// empty and nothing is written.
			String tmpFileName = ExportController
					.instance().getExportFilename(
							MainGUI.stammDaten.getProjectsDir(), "wie");

			if (tmpFileName != null)
				projekt.setSavePath(tmpFileName);
		}

		String tmpFileName = projekt.getSavePath();

		if (!tmpFileName.equals("")) {

			WndManager.getCurrentSchieneView().clearSelection_();

			// Each save stamps the build and database date into the file.
			projekt.setBuild(MainGUI.build);
			projekt.setDataTimestamp(MainGUI.WieDB.getDate());
			FileIO.writeObject(projekt, tmpFileName);
			showCurrentTitle();
			WndManager.setSaveStatus(true);
		}
	}

	/**
	 * Save the Projekt with path at temp folder
	 */
	public void saveProjektTemporarily(String tmpFileName) {

		// Unlike saveProjekt, this keeps the save path, title and save status, so a backup never
		// marks the project as saved.
		projekt.setBuild(MainGUI.build);
		projekt.setDataTimestamp(MainGUI.WieDB.getDate());
		FileIO.writeObject(projekt, tmpFileName);
	}

	/**
	 * Assign a Project to the ProjektGUI
	 */
	public void assignProjekt(Projekt projekt) {

		this.projekt = projekt;
	}

	/**
	 * Assign a Eplan-Project and load the EplanCompletionGUI
	 */
	public void assignEplanProjekt(Projekt eplanProjekt, boolean eplanImport) {

		this.projekt = eplanProjekt;
		WndManager.addProjekt(this);

		if (eplanImport) {

			// Index 5 is the EplanCompletion button of the import menu.
			showSection(5, new EplanCompletionGUI());
		} else
			showSection(5, new EplanCompletionGUI());
	}

	/**
	 * Return the instance of the project model assigned to this GUI
	 */
	public Projekt getProjekt() {

		return projekt;
	}

	/**
	 * Close the Projekt / ProjektGUI
	 */

	public boolean close() {

		return close(false);
	}

	public boolean close(boolean silent) {

		if (!silent) {

			// If a Project is modified, ask to save
			if (!WndManager.getSaveStatus()) {

				CustomDlg cdlg = new CustomDlg(
						parent,
						Language.getTextItem("SaveDlg"),
						"SaveProject",
						8242);
				String cmd = cdlg.cmd;

				if (cmd.equals("cancel")) {

					// After internalFrameClosing returns, the frame's default close operation
					// still runs. DO_NOTHING_ON_CLOSE keeps the frame open when the user cancels.
					// A successful close disposes the frame itself below.
					setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
					return false;
				} else if (cmd.equals("save")) {
					saveProjekt(null);
					// The save path is still empty only when the file chooser was cancelled. The
					// close is then aborted as well.
					if (projekt.getSavePath().equals("")) {
						setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
						return false;
					}
				}
				
				//Alle offenen Fenster schließen
				if ( schieneView.viewDlg != null )
					schieneView.viewDlg.dispose();
			} else	{
				//Alle offenen Fenster schließen
				if ( schieneView.viewDlg != null )
					schieneView.viewDlg.dispose();
			}
			
		} else {
			
			//Alle offenen Fenster schließen
			if ( schieneView.viewDlg != null )
				schieneView.viewDlg.dispose();
		}

		// The flag ends the backup loop. The interrupt wakes the thread from its sleep, so the
		// temp file is deleted without waiting up to two minutes.
		graceful_close = true; // Stop backup

		if (backupThread != null)
			backupThread.interrupt();

		WndManager.removeProjekt(this); // remove Projekt from WndManager
		dispose();
		return true;
	}

	/**
	 * Update the SchieneView
	 */
	public void updateSchieneView() {

		WndManager.getCurrentSchieneView().repaint();
		WndManager.getCurrentSchieneView().revalidate();

		updateArtikelCount(); // Update the Cart Button
	}

	/**
	 * Upadte the Cart Button
	 */
	public void updateArtikelCount() {

		// With "###.##" and HALF_EVEN, 7.0 shows as "7" and 12.125 as "12.12". At most two
		// decimals are kept. The decimal separator follows the default locale.
		dFormat.setRoundingMode(RoundingMode.HALF_EVEN);
		butWarenkorb.setText(dFormat.format(
				projekt.getCurrentWarenkorb().getArtikelCount())
				+ " " + Language.getTextItem("WarenkorbText")); // WarenkorbText
	}

	/**
	 * Generate Vectors with objects which can be combined with the currently
	 * selected DINRail
	 */
	public void genPossibleSchieneItems(String wnr) {

		// Both lists are cleared first, so an empty wnr, or a query that yields nothing, leaves no
		// stale items from the previous rail.
		endklammern4schiene.clear();
		klemmen4schiene.clear();

		if (wnr.equals(""))
			return;

		JayTable tmpTable = null;

		try {

			WhereCondition cond = new WhereCondition();
			cond.addCondition("tragschiene", wnr);
			tmpTable = MainGUI.WieDB.select("endklammer",
					"Endklammer2Tragschiene", cond);
		} catch (Exception e) {

			e.printStackTrace();
		}
		JayRecord nextRec;
		if (tmpTable != null) {

			while ((nextRec = tmpTable.getNextRecord()) != null) {

				System.out.println(nextRec.getColumn("endklammer").toString());
				endklammern4schiene.addElement(nextRec.getColumn("endklammer"));
			}
		}

		try {

			WhereCondition cond = new WhereCondition();
			cond.addCondition("zubehoer", wnr);
			tmpTable = MainGUI.WieDB.select("klemme", "Zubehoer2Klemme", cond);
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (tmpTable != null) {

			while ((nextRec = tmpTable.getNextRecord()) != null)
				klemmen4schiene.addElement(nextRec.getColumn("klemme"));
		}
	}

	/**
	 * Check whether an item can be added to the current DINRail
	 */
	public boolean isPossibleSchieneItem(String wnr) {

		// Two empty lists mean no restriction, which is also the state after an empty wnr.
		// contains compares with equals, so the stored column values must equal wnr as Strings.
		if (endklammern4schiene.isEmpty() && klemmen4schiene.isEmpty())
			return true;

		if (klemmen4schiene.contains(wnr) || endklammern4schiene.contains(wnr))
			return true;

		return false;
	}

	/**
	 * Display a section (like "Verwaltung, Endklammer, ...") in an seperate
	 * panel on the left side
	 */
	public void showSection(int nr, JPanel section) {

		// nr indexes Buttons: 0..11 in configuration mode, 0..5 in import mode. Every section must
		// be an ImagePanel, because it is cast to one and notified when the next section replaces
		// it.
		setWaitCursor();

		// Check if we have to remove an old panel
		if (panSection.getComponentCount() != 0) {

			((ImagePanel) panSection.getComponent(0)).notifyClose();
			panSection.removeAll();
		}

		// Set default size of the panel and add
		((JPanel) section).setPreferredSize(new Dimension(800, 445));
		((JPanel) section).setMaximumSize(new Dimension(800, 445));
		((JPanel) section).setMinimumSize(new Dimension(800, 445));
		((JPanel) section).setSize(new Dimension(800, 445));

		panSection.add(section);
		((JPanel) section).setVisible(true);

		// Update
		panSection.repaint();
		panSection.revalidate();

		// Select the proper button
		for (int i = 0; i < Buttons.length; i++) {

			Buttons[i].setSelected(false);
		}
		Buttons[nr].setSelected(true);

		// Any section other than NSchieneGUI resets the Shift and Ctrl state of the rail view and
		// resends the selection, so the modifier state does not carry over.
		if (!(section instanceof NSchieneGUI)) {

			WndManager.getCurrentSchieneView().isShiftKeyPressed = false;
			WndManager.getCurrentSchieneView().isCTRLKeyPressed = false;
			WndManager.getCurrentSchieneView().sendSelection();
			WndManager.getCurrentSchieneView().repaint();
		}

		setNormCursor();
	}

	/**
	 * Only a 2000 mm rail is handled. The user is asked once, and askRailLength is set whatever
	 * the answer. Example: Aufreih 10, Ueberstand 20, object width 500.7 mm truncated to 500. Then
	 * 2000-10-20 = 1970 > 502, so the user is asked, and "yes" sets the length to 532.
	 */
	private void checkRailLength() {
		
		Tragschiene actualRail = WndManager.getCurrentProjekt().getCurrentTragschiene();
		
		//Hier wird allein die Standard Tragschiene mit 2000 mm behandelt
		if ( actualRail.getLaenge() == 2000.0 ) {
			
			double dLen = actualRail.getLaenge();
			int dAufreih = actualRail.getAufreih();
			int dUeber = actualRail.getUeberstand();
			int dKlemme = (int) actualRail.getObjektGesamtBreiteMM();
			
			
			
			//Es darf nur gefragt werden, wenn die Schiene noch nicht verkürzt ist, eine Endklammer eingefügt wurde 
			//und wenn die Schiene länger ist als für die Objekte nötig
			if ( ! actualRail.askRailLength ) {
				
				if ( actualRail.askEndclamp ) {
					
					if ( ( dLen - dAufreih - dUeber ) > ( dKlemme + 2 ) ) {
					
						CustomDlg dlg = new CustomDlg( WndManager.app, 
														Language.getTextItem("MsgAskForRailCorrection"), 
														"wieplan", 
														4108);
						
						if ( dlg.cmd.equals("yes") ) {
							actualRail.setLaenge_( dKlemme + dAufreih + dUeber + 2 );
						}
						
						actualRail.askRailLength = true;
					}  
				}
			}
		}
	}

	/**
	 * Return the reference of the currently selected section
	 */
	public Component getSection() {
		// Returns null when no section is shown yet.
		try {
			return (Component) panSection.getComponent(0);
		} catch (ArrayIndexOutOfBoundsException aioobe) {
		}

		return null;
	}

	/**
	 * initPanels must run first, because it creates schieneView and scrollSchiene, which are added
	 * below. A button array must exist before Buttons[0] is selected.
	 */
	private void GUIinit() {

		setFrameIcon(new ImageIcon(""));

		initPanels();

		if (mode != MainGUI.IMPORTMODE)
			initButtons();
		else
			initImportButtons();

		panLeft.add(panSection);
		panLeft.add(Box.createGlue());
		panLeft.add(scrollSchiene);

		contentPane.add(panLeft);
		contentPane.add(Box.createGlue());
		contentPane.add(panMenu);

		setContentPane(contentPane);

		// Activation makes this GUI current in WndManager, and most calls reach the rail view
		// through WndManager. Closing goes through close(), which may veto it.
		addInternalFrameListener(new InternalFrameAdapter() {

			public void internalFrameActivated(InternalFrameEvent e) {

				WndManager.setCurrent((ProjektGUI) e.getSource());
			}

			public void internalFrameClosing(InternalFrameEvent e) {

				((ProjektGUI) e.getSource()).close();
			}
		});

		Buttons[0].setSelected(true);
	}

	private void initPanels() {

		setSize(MainGUI.getWindowSize(995, 665));

		// Overall Panel
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		contentPane.setBackground(Color.white);

		// LEFT
		// Panel for DIN-Rail
		panLeft.setLayout(new BoxLayout(panLeft, BoxLayout.Y_AXIS));
		panLeft.setBackground(Color.white);
		panLeft.setPreferredSize(new Dimension(800, 665));
		panLeft.setMaximumSize(new Dimension(800, 665));

		// RIGHT
		// Internal Panel for Logo and Menu
		panRight.setLayout(null);
		panRight.setBackground(Color.white);
		panRight.setPreferredSize(new Dimension(190, 665));
		panRight.setMaximumSize(new Dimension(190, 665));

		// Panel for current Sections
		panSection.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panSection.setOpaque(false);
		panSection.setPreferredSize(new Dimension(800, 445));
		panSection.setMaximumSize(new Dimension(800, 445));

		// Panel for DIN-Rail
		schieneView = new SchieneView(this, 0);

		// The rail scrolls only sideways. Its height is fixed at 215.
		scrollSchiene = new JScrollPane(schieneView,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		scrollSchiene.setPreferredSize(new Dimension(800, 215));
		scrollSchiene.setMaximumSize(new Dimension(800, 215));
		scrollSchiene.setViewportBorder(null);
		scrollSchiene.getViewport().setOpaque(false);
		scrollSchiene.setBackground(new Color(15, 71, 0));

		// Panel and Image for Logo
		panLogo.setLayout(null);
		panLogo.setPreferredSize(new Dimension(190, 96));
		panLogo.setMaximumSize(new Dimension(190, 96));
		panLogo.setOpaque(false);

		// Panel for Menu
		panMenu.setLayout(null);
		panMenu.setOpaque(false);
		panMenu.setPreferredSize(new Dimension(190, 665));
		panMenu.setMinimumSize(new Dimension(190, 665));
		panMenu.setMaximumSize(new Dimension(190, 665));

		// Button for Warenkorb
		panWarenkorb.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panWarenkorb.setPreferredSize(new Dimension(190, 105));
		panWarenkorb.setMaximumSize(new Dimension(190, 105));
		panWarenkorb.setMinimumSize(new Dimension(190, 90));
		panWarenkorb.setOpaque(false);
		butWarenkorb.setText("0 " + Language.getTextItem("WarenkorbText")); 
		butWarenkorb.setPreferredSize(new Dimension(190, 105));
		butWarenkorb.setMaximumSize(new Dimension(190, 105));
		butWarenkorb.addActionListener(this);
		butWarenkorb.setActionCommand("Warenkorb");
		butWarenkorb.setMargin(new Insets(0, 0, 0, 0));
		butWarenkorb.setContentAreaFilled(false); // set transparent
		butWarenkorb.setBorderPainted(false); // no border paint
		panWarenkorb.add(butWarenkorb);
	}

	private void initButtons() {

		// buttonDesc and iconFilenames are parallel arrays. The index is the showSection number,
		// and each text must match a command in actionPerformed. The icons are not in file-number
		// order.
		String[] buttonDesc = { "Verwaltung", "Tragschiene", "Endklammer",
				"Klemmen", "Beschriftung", "Bruecken",
				"Leitereinf\u00fchrungsleiste", "Abdeckung", "NSchiene", "Zubehoer",
				"Abschluss", "Ausgabe" };

		String[] iconFilenames = { "pictures/" + Language.LANG
				+ "/Menu/config_01.gif",
				"pictures/" + Language.LANG + "/menu/config_02.gif",
				"pictures/" + Language.LANG + "/menu/config_03.gif",
				"pictures/" + Language.LANG + "/menu/config_04.gif",
				"pictures/" + Language.LANG + "/menu/config_05.gif",
				"pictures/" + Language.LANG + "/menu/config_06.gif",
				"pictures/" + Language.LANG + "/menu/config_12.gif",
				"pictures/" + Language.LANG + "/menu/config_07.gif",
				"pictures/" + Language.LANG + "/menu/config_08.gif",
				"pictures/" + Language.LANG + "/menu/config_09.gif",
				"pictures/" + Language.LANG + "/menu/config_10.gif",
				"pictures/" + Language.LANG + "/menu/config_11.gif" };

		panLogo.setBounds(0, 2, 190, 105);
		panMenu.add(panLogo);

		// Buttons start just below the logo. Each one is stacked by its own height, which
		// trimToImageSize must set before getHeight is read.
		int xpos = 0, ypos = 106;

		Buttons = new JButton[12];

		for (int i = 0; i < Buttons.length; i++) {

			Buttons[i] = new ImageButton(iconFilenames[i]);

			Buttons[i].addActionListener(this);
			Buttons[i].setActionCommand(buttonDesc[i]);

			((ImageButton) Buttons[i]).trimToImageSize();
			Buttons[i].setLocation(xpos, ypos);

			ypos += Buttons[i].getHeight();

			panMenu.add(Buttons[i]);
		}

		// The cart panel sits 5 pixels below the last button.
		ypos += 5;
		panWarenkorb.setBounds(xpos, ypos, 190, 114);
		panMenu.add(panWarenkorb);
	}

	private void initImportButtons() {

		String[] buttonDesc = { "EplanVerwaltung", "EplanTragschiene",
				"EplanEndklammer", "EplanKlemmen", "EplanBeschriftung",
				"EplanCompletion" };

		String[] iconFilenames = { "pictures/" + Language.LANG
				+ "/Menu/import_01.gif",
				"pictures/" + Language.LANG + "/menu/import_02.gif",
				"pictures/" + Language.LANG + "/menu/import_03.gif",
				"pictures/" + Language.LANG + "/menu/import_04.gif",
				"pictures/" + Language.LANG + "/menu/import_05.gif",
				"pictures/" + Language.LANG + "/menu/import_06.gif" };

		panLogo.setBounds(0, 2, 190, 105);
		panMenu.add(panLogo);

		int xpos = 0, ypos = 106;
		Buttons = new JButton[6];

		for (int i = 0; i < Buttons.length; i++) {

			Buttons[i] = new ImageButton(iconFilenames[i]);

			Buttons[i].addActionListener(this);
			Buttons[i].setActionCommand(buttonDesc[i]);

			((ImageButton) Buttons[i]).trimToImageSize();
			Buttons[i].setLocation(xpos, ypos);
			ypos += Buttons[i].getHeight();

			panMenu.add(Buttons[i]);
		}

		panMenuBottom.setBounds(xpos, ypos, 190, 114);
		panMenuBottom.setOpaque(false);
		panMenu.add(panMenuBottom);
	}

	/**
	 * ActionListener for the Menu
	 */
	public void actionPerformed(ActionEvent evnt) {

		JButton source = (JButton) evnt.getSource();
		String ac = evnt.getActionCommand();

		// Sections are recognised by their toString() text. Pending input in Abschluss and
		// Verwaltung is stored before the section is replaced.
		if (getSection().toString().equals("AbschlussGUI"))
			((AbschlussGUI) getSection()).saveData();

		if (getSection().toString().equals("VerwaltungGUI"))
			((VerwaltungGUI) getSection()).saveBemerkung();

		if (ac.equals("Verwaltung"))
			showSection(0, new VerwaltungGUI());
		else if (ac.equals("Tragschiene")) {

			showSection(1, new TragschieneGUI());
		} else if (ac.equals("Endklammer")) {

			showSection(2, new EndklammerGUI());
		} else if (ac.equals("Klemmen")) {

			// PreKlemmeGUI is shown only when Vorwahl status is false and the current rail's form
			// is not "TS 32". Otherwise KlemmeGUI opens directly.
			if (WndManager.getVorwahlStatus() == false
					&& !WndManager.getCurrentProjekt().getCurrentTragschiene()
							.getForm().equals("TS 32")) {
				showSection(3, new PreKlemmeGUI());
			} else {
				showSection(3, new KlemmeGUI());
			}
		} else if (ac.equals("Beschriftung"))
			showSection(4, new BeschriftungGUI());
		else if (ac.equals("Bruecken"))
			showSection(5, new BrueckeGUI());
		else if (ac.equals("Leitereinf\u00fchrungsleiste"))
			showSection(6, new LelGUI());
		else if (ac.equals("Abdeckung"))
			showSection(7, new AbdeckungGUI());
		else if (ac.equals("NSchiene")) {

			// Show the NSchiene only if N-Trennklemmen exist
			if (NKlemmenGUI.hasNTrennklemmen())
				WndManager.getCurrentProjektGUI().showSection(8,
						new NSchieneGUI());
			else
				WndManager.getCurrentProjektGUI()
						.showSection(8, new NKlemmenGUI());

		} else if (ac.equals("Zubehoer"))
			showSection(9, new ZubehoerGUI());
		else if (ac.equals("Abschluss"))
			showSection(10, new AbschlussGUI());
		else if (ac.equals("Ausgabe"))
			showSection(11, new AusgabeGUI());
		else if (ac.equals("Warenkorb")) {

			// The cart dialog is created only while wdlg is null. Further clicks do nothing while
			// it is set.
			if (wdlg == null)
				wdlg = new WarenkorbDlg(parent, this);
		} else if (ac.equals("EplanVerwaltung"))
			showSection(0, new EplanVerwaltungGUI());
		else if (ac.equals("EplanTragschiene"))
			showSection(1, new EplanTragschieneGUI());
		else if (ac.equals("EplanEndklammer"))
			showSection(2, new EplanEndklammerGUI());
		else if (ac.equals("EplanKlemmen"))
			showSection(3, new EplanKlemmeGUI());
		else if (ac.equals("EplanBeschriftung"))
			showSection(4, new EplanBeschriftungGUI());
		else if (ac.equals("EplanCompletion"))
			showSection(5, new EplanCompletionGUI());
	}

	
	//
	// Functions to get important positions of the DIN-Rail in the main View
	//
	
	/**
	 * X-Position of the viewport to the scrollpanel 
	 */
	public int getViewportX() {

		// These are viewport coordinates within schieneView.
		return ( (int) scrollSchiene.getViewport().getViewPosition().getX() );
	}

	/**
	 * Y-Position of the viewport to the scrollpanel 
	 */
	public int getViewportY() {

		return ( (int) scrollSchiene.getViewport().getViewPosition().getY() );
	}

	/**
	 * width of the viewport to the scrollpanel 
	 */
	public int getViewportWidth() {

		return ((int) scrollSchiene.getViewport().getExtentSize().getWidth());
	}

	/**
	 * height of the viewport to the scrollpanel 
	 */
	public int getViewportHeight() {

		return ((int) scrollSchiene.getViewport().getExtentSize().getHeight());
	}

	/**
	 * assign a process id to the backup thread (multiple windows can be
	 * opend/modified)
	 */
	public void setPid(String pid) {

		this.pid = pid;
	}

	public String getPid() {

		return pid;
	}

	public String toString() {

		return getTitle();
	}

	/**
	 * Change cursor when computation takes longer
	 */
	public void setWaitCursor() {

		// The cursor shows over the whole frame only while the glass pane is visible.
		// setNormCursor hides it again.
		Component glass = parent.getGlassPane();
		glass.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		glass.setVisible(true); // force GlassPane
	}

	public void setNormCursor() {

		Component glass = parent.getGlassPane();
		glass.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		glass.setVisible(false);
	}

	/**
	 * Update / Refresh all data in the showed Projekt (private)
	 */
	private void updateDB(Projekt p) {

		LOG.info("Update the Data with new Values");
		JayTable tmpTable;
		JayRecord tmpRecord;

		Iterator it = p.getWarenkorb().values().iterator();
		while (it.hasNext()) {
			Warenkorb wk = (Warenkorb) it.next();
			for (WarenkorbPosition wp : (Vector<WarenkorbPosition>) wk.getDataRows(false)) {
				// A price of 0 counts as missing and is looked up again. Positions with a price
				// are left unchanged.
				if (wp.getEinzelpreis() == 0f) {
					LOG.info("* No Price found -> Stock: " + wp.getAnzahl()
							+ " Id: " + wp.getArtikelNr());
					wp.initPrice();
				}
			}
		}

		Enumeration e = p.getTragschienen().keys();
		while (e.hasMoreElements()) {

			Tragschiene tmpTS = (Tragschiene) p.getTragschienen().get(
					e.nextElement().toString());

			// Get Data for the rail
			try {

				WhereCondition cond = new WhereCondition();
				cond.addCondition("bestellnummer", tmpTS.getWieplanArtikelNr());

				// Get Data
				tmpTable = MainGUI.WieDB.select(null, "Tragschiene", cond);
				// If no record exists, the following calls throw. The catch only prints, and the
				// rail keeps its stored hole data.
				tmpRecord = tmpTable.getNextRecord();

				tmpTS.setLochAbstand((Float) tmpRecord.getColumn("loch_abstand"));
				tmpTS.setLochLaenge((Float) tmpRecord.getColumn("loch_laenge"));
				tmpTS.setLochDurchmesser((Float) tmpRecord.getColumn("loch_durchmesser"));
				tmpTS.setTopIndent( (Float) tmpRecord.getColumn("top_indent") );
				tmpTS.setBottomIndent( (Float) tmpRecord.getColumn("bottom_indent") );
			} catch (Exception exc) {

				exc.printStackTrace();
			}

			// Get data for each item
			for (int i = 0; i < tmpTS.getObjects().size(); i++) {

				SchienenObjekt curObj = (SchienenObjekt) tmpTS
						.getObjektAt(i);

				try {

					// Update offset
					WhereCondition cond = new WhereCondition();
					cond.addCondition("klemme", curObj.getWieplanArtikelNr());

					tmpTable = MainGUI.WieDB.select("offset", "Ueberstand",
							cond);
					tmpRecord = tmpTable.getNextRecord();

					if (tmpRecord != null) {

						// Fix TS-15 offeset
						float offset = ((Float) tmpRecord.getColumn("offset")).floatValue();
						// Article numbers starting with "07.312.2953." on a TS 15 rail always get
						// offset 10.5, overriding the database value.
						if (curObj.getWieplanArtikelNr().startsWith("07.312.2953.") && 
							tmpTS.getForm().equals("TS 15") )
							offset = 10.5f;
						
						curObj.setOffset(offset);
					}

					// Determine tablename depending on Objecttype
					String tablename = "";

					String fnBreite = "";
					String fnHoehe = "";
					String fnTiefe = "";

					// Object types map to tables as follows: 1 and 2 to Trenner, 6 to
					// Zwischenplatte, 4 to Schienenhalter, 0 to Endklammer or Klemme. Other types
					// keep their stored sizes but still get the offset update above.
					if ((curObj.getObjectType() == 1)
							|| (curObj.getObjectType() == 2)) {

						fnBreite = "dicke";
						fnHoehe = "breite";
						tablename = "Trenner";
						
						curObj.setImage("");

					} else if (curObj.getObjectType() == 6) {

						fnBreite = "dicke";
						fnHoehe = "breite";
						tablename = "Zwischenplatte";

					} else if (curObj.getObjectType() == 4) {

						fnBreite = "breite";
						fnHoehe = "tiefe";
						tablename = "Schienenhalter";

						if (curObj.getWieplanArtikelNr().equals("Z1.108.8453.0"))
							curObj.setImage("pictures/terminals/topview/Z1.108.8453.0.DS.gif");
						else
							curObj.setImage("");
					} else if (curObj.getObjectType() == 0) {

						if (curObj.isEndklammer()) {

							fnBreite = "breite";
							fnHoehe = "hoehe";
							tablename = "Endklammer";
						} else {

							fnBreite = "baubreite";
							fnHoehe = "tiefe";
							tablename = "Klemme";
						}
					} else
						continue;

					WhereCondition cond2 = new WhereCondition();
					cond2.addCondition("bestellnummer", curObj.getWieplanArtikelNr());

					tmpTable = MainGUI.WieDB.select(null, tablename, cond2);

					tmpRecord = tmpTable.getNextRecord();

					if (tmpRecord != null) {

						// These columns are cast to Float, so a different column type throws. That
						// exception is caught below, and the object keeps its old sizes.
						curObj.setBreite(((Float) tmpRecord.getColumn(fnBreite)).floatValue());

						if (fnHoehe != null)
							curObj.setHoehe(((Float) tmpRecord.getColumn(fnHoehe)).floatValue());

						// Only the Klemme table provides gehaeuse and n_trennfunktion.
						if (tablename.equals("Klemme")) {

							curObj.setGehaeuse(tmpRecord.getColumn("gehaeuse").toString());
							((Klemme) curObj).setNTrennFunktion(tmpRecord.getColumn("n_trennfunktion").toString());
						}
					}

				} catch (Exception exc) {

					exc.printStackTrace();
				}
			}
		}
	}

	/**
	 * This code is run by the backup Thread (every 2 Minutes) The thread should
	 * be interrupted when the Projekt is closed
	 */
	public void run() {

		// Runs on the backup thread started by loadProjekt. The first backup is written after 20
		// seconds, then one every 120 seconds until close() sets graceful_close or interrupts the
		// thread. An interrupt during the first wait returns at once, before any backup file
		// exists, so there is nothing to delete.
		try {

			Thread.currentThread().sleep(20 * 1000);
		} catch (InterruptedException ie) {

			return;
		}

		do {

			System.out.println("Saving Project Backup - " + pid);
			try {
				saveProjektTemporarily(FileIO.getFilePath("temp/tempprj" + pid
						+ ".wie"));
			} catch (RuntimeException e) {
				// reported by FileIO; the next backup is tried in two minutes
			}

			try {

				Thread.currentThread().sleep(120 * 1000); // standby for 2
															// minutes
			} catch (InterruptedException ie) {

				break;
			}
		} while (!graceful_close);

		// Reached when the flag is seen or a sleep is interrupted. The backup file for this pid is
		// removed, so it only outlives a window that was not closed through close().
		System.out.println("Deleting Project Backup - " + pid);

		File tmpFile = new File(FileIO.getFilePath("temp/tempprj" + pid
				+ ".wie"));
		tmpFile.delete();
	}

	public EplanConverter getEplanConverter() {
		return eplanConverter;
	}

	public void assignEplanConverter(EplanConverter eplanConverter) {
		this.eplanConverter = eplanConverter;
	}

	void assignEplanPibCommunicator(EplanPibCommunicator eplanPibCommunicator) {
		this.eplanPibCommunicator = eplanPibCommunicator;
	}

	public EplanPibCommunicator getEplanPibCommunicator() {
		return eplanPibCommunicator;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
