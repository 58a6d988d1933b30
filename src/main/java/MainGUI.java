import JDBMS.JayDBMS;
import JDBMS.JayDataBase;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.components.ImagePane;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class MainGUI extends JFrame implements ActionListener
{
	private static final Logger LOG = Logger.getLogger(MainGUI.class.getName());
	public static String build = "139";
	public static String version = "3.1";
	private static final String update = "http://www.vendor.example";
	public static final Color wieGruen = new Color(99, 207, 0);
	public static final Color wieGruen2 = new Color(66, 174, 0);
	public static int STANDARDMODE = 0;
	public static int IMPORTMODE = 1;
	public static String os = "";
	public static int mode = STANDARDMODE;
	private boolean dev_mode = false; //flag for the development of the import modus. If true, the parameters from the eplan folder must be placed in application folder
	private String fileSeparator = System.getProperty("file.separator");
	private Object[] mnuRootBez;
	private Object[] mnuProjektBez;
	private Object[] mnuPrefsBez;
	private Object[] mnuHilfeBez;
	private static int charCount = 0;
	private static String phrase = "";
	private JMenuBar menuBar = new JMenuBar();
	private JMenu[] menu;
	private JMenuItem[] menuProjekt;
	private JMenuItem[] menuEinstellungen;
	private JMenuItem[] menuHilfe;
	private JDesktopPane mdi = new ImagePane("pictures/components/icons/wieplan_raster.gif");
	public StartupPanel sp = null;
	public EplanImportPanel eplanImportPanel = null;
	/////////////////////////////////////////
	//**** changes for import from Eplan
	private String exchangeFilePath = "";  //this is the full path with the name of the file that is used during import
	/////////////////////////////////////////
	public static StammDaten stammDaten = null;
	public static Favoriten favoriten = null;
	public static UserLib userLib = null;
	public static UpdateConfig updateConfig = null;
	public static BuildInfo buildInfo = null;
	public static JayDataBase WieDB = null;
	private static boolean showCustomerArticles = true;
    
	// EPLAN Communicator
	private EplanPibCommunicator pibCommunicator;

	private static boolean intern = false;

	public static boolean isInternal()
	{

		return intern;
	}

	/**
	 * This is the main way for normale opening of wieplan. No parameters expected and the import mode of wieplan is not active
	 */
	public MainGUI()
	{
		this(null);
	}

	public MainGUI(String exportFile)
	{
		super("");
		initComponents();
		UpdateClient.startupCheck();
	}

	/**
	 * This constructor is used for the import mode. Arguments are "/L<lang>", "/P<project path>",
	 * "/I<EPLAN install path>" and "/8" or "/5" for the EPLAN version; the default version is "8".
	 */
	public MainGUI(int mod, String[] args)
	{
		super("");
		loadStammDaten();

		String eVersion = "8";
		String projectPath = null;
		String eplanPath = null;
		String preselectedLanguage="de";


		for (int i =0; i<args.length; i++)
		{
			if(args[i].startsWith("/L"))
			{
				preselectedLanguage = args[i].substring(2, args[i].length());
				LOG.info("the language code is " + preselectedLanguage);
			}
			if(args[i].startsWith("/P"))
			{
				projectPath  = args[i].substring(2, args[i].length());
				LOG.info("the project path is " + projectPath);
			}
			if(args[i].equals("/8"))
			{
				// substring(1) strips the slash, so "/8" gives "8".
				eVersion  = args[i].substring(1, args[i].length());
			}
			else if(args[i].equals("/5"))
			{
				eVersion  = args[i].substring(1, args[i].length());;
			}

			// Override EPLAN installation path
			if(args[i].startsWith("/I"))
			{
				eplanPath  = args[i].substring(2, args[i].length());
				LOG.info("the eplan path is " + eplanPath);
			}
		}
		// mode must be set before initComponents, which picks the import panel or the start panel
		// from it.
		mode = mod;

		if (!dev_mode)   //Normal operation mode
		{
			EplanProgressDlg dlg = new EplanProgressDlg(
				WndManager.app,
				null,
				Language.getTextItem("EplanImport"),
				true);
			dlg.setStateText("");
			dlg.setIndeterminate(true);
			new Thread(dlg).start();

			// EPLAN version setup 
			
			EplanPrefs pref = new EplanPrefs();
			if (eVersion.equals("5"))
			{
				
				// An explicit /I path wins over the path stored in EplanPrefs.
				if(eplanPath==null)
				{
					eplanPath=pref.getEplan5Path();
				}
				pibCommunicator = new EplanPibCommunicator(eVersion, eplanPath);
			}
			else
			{
				if(eplanPath==null)
				{
					eplanPath=pref.getP8Path();
				}
				pibCommunicator = new EplanPibCommunicator(eVersion, eplanPath);
			}
			 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			pibCommunicator.setEplanProjectPath(projectPath);
			pibCommunicator.setLanguage(preselectedLanguage);
			pibCommunicator.setMode(EplanPibCommunicator.IMPORTFROMEPLAN);
			// The exchange file is named after the current time in yyyy-MM-dd_HH-mm-ss form with
			// ".xml" appended.
			pibCommunicator.setExchangeFilePath(formatter.format(new Date( )) + ".xml");
			// Both outcomes close the progress dialog and open the main window with whatever
			// exchange file the communicator reports.
			if(pibCommunicator.processExchangeFile())
			{
				dlg.setDone();
				exchangeFilePath = pibCommunicator.getCompleteExchangeFile();
				initComponents();
			}
			else
			{
				System.out.println("The Operation was not successfull - Check what happens next");
				dlg.setDone();
				exchangeFilePath = pibCommunicator.getCompleteExchangeFile();
				initComponents();
			}
			System.out.println("The path for the eplan project is ......" + projectPath);
		}
		else  // this is the part for the development mode
		{
			EplanPrefs pref = new EplanPrefs();

			if (eVersion.equals("5"))
			{
				pibCommunicator = new EplanPibCommunicator(eVersion, pref.getEplan5Path());
			}
			else
			{
				pibCommunicator = new EplanPibCommunicator(eVersion, pref.getP8Path());
			}
			pibCommunicator.setEplanProjectPath(projectPath);
			pibCommunicator.setLanguage(preselectedLanguage);
			pibCommunicator.setMode(EplanPibCommunicator.IMPORTFROMEPLAN);
			pibCommunicator.setExchangeFilePath("exchange_eplan.xml");
			exchangeFilePath = "exchange_eplan.xml";
			initComponents();
		}
	}

	/**
	 * Initializes the main window.
	 */
	private void initComponents()
	{
		loadBuildInfo();
		
		System.out.println("wieplan v" + version + " - Build " + build);
		setTitle("wieplan v" + version + " - Build " + build);
		centerWindow(this);
		setBackground(wieGruen);
		setIconImage(ImageProvider.loadImage("pictures/components/icons/wicon.gif", this));
		mdi.setDesktopManager(new DefaultDesktopManager());
		setContentPane(mdi);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				MainGUI a = (MainGUI)e.getSource();
				// Settings and the crossref DB are saved only after every project has closed.
				if (closeAll())
				{
					saveFavoriten();
					saveStammDaten();
					saveUserLib();
					saveUpdateConfig();
					saveBuildInfo();
					Crossref.saveDB();
					System.exit(0);
				}
				else
				{
					// If a project refuses to close, the frame is kept open instead of being
					// disposed.
					setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				}
			}
		});

		SplashScreen splash = new SplashScreen("pictures/components/dialogres/splashscreen.gif");
		Thread splashThread = new Thread(splash);
		splashThread.start();

		connectWiedb();

		// Set descending display time for help.
		ToolTipManager.sharedInstance().setInitialDelay(500);
		ToolTipManager.sharedInstance().setDismissDelay(20000);

		loadUpdateConfig();
		loadStammDaten();

		// erstelle Arbeitsfläche.
		mdi.setLayout(null);

		// Erzeuge Startfenster.
		if (mode == IMPORTMODE)
		{
			eplanImportPanel = new EplanImportPanel(exchangeFilePath, pibCommunicator);
			eplanImportPanel.setBounds(
				(this.getWidth() - 618) / 2,
				(this.getHeight() - 408) / 2 - 100,
				618,
				408);
			mdi.add(eplanImportPanel);
		}
		else
		{
			sp = new StartupPanel();
			sp.setBounds((this.getWidth() - 618) / 2, (this.getHeight() - 408) / 2 - 100, 618, 408);
			mdi.add(sp);
		}

		// Erzeuge das Menu
		initWieMenues();

		// Mache das Bild sichtbar, das wiefenster wird angehalten.
		setVisible(true);
		splash.dispose();

		loadFavoriten();
		loadUserLib();

		// erstelle den WndManager
		new WndManager(this);
	}

	/**
	 * Connect the Database wiedb
	 */
	private void connectWiedb()
	{
		try
		{
			JayDBMS dbms = new JayDBMS();
			String dbname = "wiedb";

			System.out.print("Load Database " + dbname + " ...");

			// On any failure here only a message is printed; WieDB and the crossref DB may then
			// remain unloaded.
			WieDB = dbms.openJayDB(dbname, false);
			Wieplan.setWieDB(WieDB);

			System.out.println("OK.");
			System.out.print("Checking DB type... ");

			// The presence of a "Preisliste" table marks the database as internal.
			Object o = WieDB.getTables().get("Preisliste");
			if (o != null)
			{
				intern = true;
				System.out.println("found internal DB - OK");
			}
			else
				System.out.println("found external DB - OK");

			intern = false; //TODO: REMOVE

			// Lade Crossref-Datenbank.
			System.out.println("Load Database crossref.wie  ...");
			Crossref.initCrossrefDB();
			System.out.println("...OK.");
		}
		catch (Exception ex)
		{
			System.out.println("Fehler beim Laden der Datenbank.");
		}

	}

	public static void setCustomerArticles(boolean customerArticles)
	{
		showCustomerArticles = customerArticles;
	}
	
	public static boolean showCustomerArticles()
	{
		return showCustomerArticles;
	}
	/**
	 * Add a new project construction to the menu.
	 *
	 * @param name The name of the project construction.
	 * @param action The action command.
	 */
	public void addProjektToMenu(String name, String action)
	{
		JMenuItem menuItem = new JMenuItem(name);

		menuItem.setBackground(wieGruen);
		menuItem.addActionListener(this);
		menuItem.setActionCommand(action);

		// menu[2] holds one entry per open project; its action command is handled by the final
		// else in actionPerformed, which switches to that project.
		menu[2].add(menuItem);
		menu[2].setEnabled(true);
		showMenuOpenProjekt();
	}

	/**
	 * Remove a project construction from the menu.
	 *
	 * @param action The action command of the project construction
	 *                               that is being removed.
	 */
	public void removeProjektFromMenu(String action)
	{
		JMenuItem menuItem = null;
		for (int i = 0; i < menu[2].getItemCount(); i++)
		{
			menuItem = menu[2].getItem(i);
			if (action.equals(menuItem.getActionCommand()))
			{
				menu[2].remove(menuItem);
				menuItem = null;
				break;
			}
		}

		// When the last project is removed, the menu is disabled and the closed-project state is
		// shown. Otherwise the first remaining project becomes current.
		if (menu[2].getItemCount() == 0)
		{
			menu[2].setEnabled(false);
			showMenuClosedProjekt();
		}
		else
		{
			showMenuOpenProjekt();
			WndManager.setCurrent((String)menu[2].getItem(0).getActionCommand());
		}
	}

	/**
	 * Add a new window to an MDIContainer.
	 *
	 * @param child The Window to add.
	 */
	public void addMDIChild(ProjektGUI child)
	{
		mdi.add(child);
	}

	/**
	 * Remove a window from an MDIContainer.
	 *
	 * @param child The Window to remove.
	 */
	public void removeMDIChild(ProjektGUI child)
	{	
		mdi.remove(child);
		mdi.repaint();
	}

	/**
	 * Load a construction.
	 *
	 * @return Returns true if the construction was successfully loaded,
	 *                  otherwise false.
	 */
	public boolean loadProjekt()
	{
		boolean result = false;
		JFileChooser loadDlg = new JFileChooser();
		MyFileFilter filter = new MyFileFilter("wie");
		loadDlg.setCurrentDirectory(new File(MainGUI.stammDaten.getProjectsDir()));
		loadDlg.addChoosableFileFilter(filter);

		int nr = loadDlg.showOpenDialog(this);

		if (nr == JFileChooser.APPROVE_OPTION)
		{
			File file = loadDlg.getSelectedFile();
			if (file != null)
			{
				String dateiName = file.getPath();
				// The ".wie" extension is appended when the chosen name lacks it.
				if (!dateiName.endsWith(".wie"))
				{
					dateiName += ".wie";
				}
				ProjektGUI p = new ProjektGUI(this);
				if (p.loadProjekt(dateiName))
				{
					result = true;
				}
				else
				{	
					p = null;
				}
			}
		}

		return result;
	}

	public static String loadFrom(String dir, String extension)
	{
		String[] temp = {extension};
		return loadFrom(dir, temp);
	}

	public static String loadFrom(String path, String[] extension)
	{
		JFileChooser loadDlg = new JFileChooser();
		MyFileFilter filter = new MyFileFilter(extension);
		loadDlg.setCurrentDirectory(new File(path));
		loadDlg.addChoosableFileFilter(filter);

		int nr = loadDlg.showOpenDialog(WndManager.getMainInstance());

		if (nr == JFileChooser.APPROVE_OPTION)
		{
			File file = loadDlg.getSelectedFile();
			if (file != null)
			{
				return file.getPath();
			}
		}

		return null;
	}

	/**
	 * Close the current project construction.
	 *
	 * @return Returns true if the construction was successfully
	 *                  closed, otherwise false.
	 */
	private boolean closeProjekt()
	{
		boolean result = true;
		if (WndManager.getCurrentProjektGUI() != null)
		{
			result = WndManager.getCurrentProjektGUI().close();
		}

		return result;
	}

	/**
	 * Close all opened project projects.
	 *
	 * @return Returns true if all project projects was successfully
	 *                  closed, otherwise false.
	 */
	private boolean closeAll()
	{
		boolean result = true;

		// The loop keeps going after a refusal so every project gets its close prompt. It returns
		// false if any one of them stays open.
		for (Component component : mdi.getComponents())
		{
			if (component instanceof ProjektGUI)
			{
				WndManager.setCurrent((ProjektGUI)component);
				if (!closeProjekt())
				{
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Loads the preferences for favorites.
	 */
	private void loadFavoriten()
	{
		try
		{
			favoriten = (Favoriten)FileIO.readObject(FileIO.getFilePath("../data/favorites.konf"));
		}
		catch (Exception e)
		{
			favoriten = new Favoriten();
		}
	}

	/**
	 * Loads the base data.
	 */
	private void loadStammDaten()
	{
		System.out.println("Loading Basedata...");
		try
		{
			stammDaten = (StammDaten)FileIO.readObject(FileIO.getFilePath("../data/basedata.konf"));
		}
		catch (Exception e)
		{
			stammDaten = new StammDaten();

			// Starte Actions bei Erstinstallation.
			File load2 = new File(FileIO.getFilePath("../data/basedata.konf"));
			// The first-start actions run only when basedata.konf is absent, not when it exists
			// but cannot be read.
			if (!load2.exists())
			{
				firstStartActions();
			}
		}
		System.out.println("Setting LANG");
		com.selsavik.wieplan.base.Language.LANG = stammDaten.getLanguage();
		showCustomerArticles = stammDaten.isCustomerArticles();
	}

	/**
	 * Actions for first activation.
	 */
	private void firstStartActions()
	{
		System.out.println("First Start Actions starting!");
		try
		{
			BufferedReader br =
				new BufferedReader(new InputStreamReader(new FileInputStream("locale")));
			String line = br.readLine();
			// The first two characters of the "locale" file are taken and uppercased, for example
			// "de_DE" gives "DE". An IOException or an empty file falls back to "EN".
			stammDaten.setLanguage(line != null ? line.substring(0, 2).toUpperCase() : "EN");
			br.close();
		}
		catch (IOException e)
		{
			stammDaten.setLanguage("EN");
		}
		Language.LANG = stammDaten.getLanguage();
		new UserDataDlg(this, false);
	}
	
	/**
	 * Load Backup
	 */
	private void loadBackupFile(String src) throws IOException 
	 {
      // Entries are copied in 512-byte chunks; each output file is overwritten if it exists and
      // its parent folders are created first.
      byte[] buf = new byte[512];
      int i = 0;
      // Open the ZIP file
      ZipInputStream in = new ZipInputStream(new FileInputStream(src));
      File baseDir = new File("..").getCanonicalFile();
      ZipEntry entry;
      // Enumerate each entry
      while ((entry = in.getNextEntry()) != null) 
      {
         // Create the parent folders and open the output file
         File target = new File(baseDir, entry.getName()).getCanonicalFile();
         // Entry names are resolved against the canonical parent folder, and any entry whose
         // canonical target falls outside it aborts the whole restore with an IOException. Files
         // already written by earlier entries stay on disk.
         if (!target.toPath().startsWith(baseDir.toPath()))
         {
            in.close();
            throw new IOException("Zip entry outside of target folder: " + entry.getName());
         }
         target.getParentFile().mkdirs();
         FileOutputStream out = new FileOutputStream(target);
         // Transfer bytes from the ZIP file to the output file
         int len;
         while ((len = in.read(buf)) != -1) 
         {
            out.write(buf, 0, len);
         }
         // Close the streams
         out.close();
         in.closeEntry();
      }
      in.close();
	}
	/**
	 * Loads the preference file for user libraries.
	 */
	private void loadUserLib()
	{
		try
		{
			userLib = (UserLib)FileIO.readObject(FileIO.getFilePath("../data/userlib.konf"));
			// reloadNetworkLibrary reports its own failures and keeps the loaded object.
			userLib.reloadNetworkLibrary();
		}
		catch (Exception e)
		{
			userLib = new UserLib();
		}
	}

	/**
	 * Loads the preference file for automatic updates.
	 */
	private void loadUpdateConfig()
	{
		try
		{
			updateConfig = (UpdateConfig)FileIO.readObject(FileIO.getFilePath("../data/update.konf"));
		}
		catch (Exception e)
		{
			updateConfig = new UpdateConfig();
		}
	}

	/**
	 * Loads the peference file that contains information about the current version/build of this copy of wieplan.
	 */
	private void loadBuildInfo()
	{
		try
		{
			buildInfo = (BuildInfo)FileIO.readObject(FileIO.getFilePath("../data/build.konf"));
		}
		catch (Exception e)
		{
			buildInfo = new BuildInfo();
			buildInfo.setBuildnr(new Integer(build));
			// The fallback splits the version string by position, so "3.1" gives major 3 and minor
			// 1. This only holds for a single-digit major and minor.
			buildInfo.setMajor(Integer.valueOf(version.substring(0, 1)));
			buildInfo.setMinor(Integer.valueOf(version.substring(2, 3)));
		}
		
		// The static build and version strings are always rewritten from buildInfo, so a stored
		// build.konf takes precedence over the compiled-in values.
		build=Integer.valueOf(buildInfo.getBuildnr()).toString();
		version = buildInfo.getMajor()+"."+buildInfo.getMinor();
	}

	/**
	 * Saves the favorites to file.
	 */
	private void saveFavoriten()
	{
		if (favoriten != null)
		{
			writeOnQuit(favoriten, "../data/favorites.konf");
		}
	}

	/**
	 * Saves the base data to file.
	 */
	private void saveStammDaten()
	{
		stammDaten.setCustomerArticles(showCustomerArticles);
		if (stammDaten != null)
		{
			writeOnQuit(stammDaten, "../data/basedata.konf");
		}
	}

	/**
	 * Saves the preferences for user libraries to file.
	 */
	private void saveUserLib()
	{
		if (userLib != null)
		{
			writeOnQuit(userLib, "../data/userlib.konf");
		}
	}

	/**
	 * Saves the preference file with update config to disk.
	 */
	private void saveUpdateConfig()
	{
		if (updateConfig != null)
		{
			writeOnQuit(updateConfig, "../data/update.konf");
		}
	}

	/**
	 * Saves the preference file with build info to disk.
	 */
	private void saveBuildInfo()
	{
		if (buildInfo != null)
		{
			writeOnQuit(buildInfo, "../data/build.konf");
		}
	}

	/**
	 * Writes one settings file on quit. A file that cannot be written is reported by FileIO and
	 * stops neither the other files nor the exit.
	 */
	private static void writeOnQuit(Object object, String path)
	{
		try
		{
			FileIO.writeObject(object, FileIO.getFilePath(path));
		}
		catch (RuntimeException e)
		{
		}
	}

	/**
	 * Action Listener for menu actions.
	 *
	 * @param e ActionEvent.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String ac;
		setWaitCursor();
		JMenuItem menu = (JMenuItem)e.getSource();
		ac = (String)e.getActionCommand();
		if (ac.equals("MINewProject"))
		{
			new ProjectDataDlg(this, false);
		}
		else if (ac.equals("MIOpenProject"))
		{
			loadProjekt();
		}
		else if (ac.equals("MICloseProject"))
		{
			closeProjekt();
		}
		else if (ac.equals("MISaveProject"))
		{
			WndManager.getCurrentProjektGUI().saveProjekt(null);
		}
		else if (ac.equals("MISaveAs"))
		{
			String filename = ExportController.instance().getExportFilename(stammDaten.getProjectsDir(), "wie");
			if(filename != null)
			{
				WndManager.getCurrentProjektGUI().saveProjekt(filename);
			}
		}
		else if (ac.equals("MIExportDXF"))
		{	
			String[] drawingName = {WndManager.getCurrentProjekt().getCurrentSchiene()};
			ExportController.instance().exportDXF(drawingName, true);
		}
		else if (ac.equals("MIExportZip"))
		{	
			String[] drawingName = {WndManager.getCurrentProjekt().getCurrentSchiene()};
			AusgabeGUI.packData(drawingName, true);
		}
		else if (ac.equals("MIExportCSV"))
		{
			String[] drawingName = {WndManager.getCurrentProjekt().getCurrentSchiene()};
			ExportController.instance().exportCSV(drawingName, true);
		}
		else if (ac.equals("MIExportPDF"))
		{
			PDFExporter.doExport(WndManager.getCurrentProjekt().getCurrentSchiene());
		}
		else if (ac.equals("MIExportXLS"))
		{
			String[] drawingNames = {WndManager.getCurrentProjekt().getCurrentSchiene()};
			ExportController.instance().exportExcelItems(drawingNames);
		}
		else if (ac.equals("MIExportJPEG"))
		{
			String[] drawingNames = {WndManager.getCurrentProjekt().getCurrentSchiene()};
			ExportController.instance().exportJpeg(drawingNames);
		}
		else if (ac.equals("MIEditProject"))
		{
			new ProjectDataDlg(this, true);
		}
		else if (ac.equals("MIQuit"))
		{
			exitProgram(false);
		}
		else if (ac.equals("Stammdaten ?ndern"))
		{
			new UserDataDlg(this, true);
		}
		else if (ac.equals("Mitbenutzer anlegen"))
		{
			new UsersDlg(this);
		}
		else if (ac.equals("Programmeinstellungen"))
		{
			new PrefsDlg(this);
		}
		////////////
		// EPLAN import Eplan settings editor action
		else if (ac.equals("EplanEditImportSettings"))
		{
			EplanPrefsDlg dlg = new EplanPrefsDlg(this);
		}
		///////////
		else if (ac.equals("Favoriten"))
		{
			new FavoritesDlg(this, new Vector<>());
		}
		else if (ac.equals("Artikelnummern verwalten"))
		{
			new ArtikelNumbersDlg(this);
		}
		else if (ac.equals("ExportEPLAN"))
		{
			EplanDbExporter.export("Vendor.eplan", WieDB);
		}
		else if(ac.equals("EditDrawingFrames"))
		{
			DrawingFrameEditorDlg dlg = new DrawingFrameEditorDlg(this);
		}
		else if(ac.equals("AutoUpdateConfig"))
		{
			new UpdateConfigDlg(this);
		}
		else if (ac.equals("Hilfe"))
		{
			try
			{
				String AcrobatPath = AcrobatReader.getAcrobatInstallPath();
				if (AcrobatPath.equals("[ERROR]"))
				{
					new HinweisDlg(this, Language.getTextItem("MsgAcrobatError"));
				}
				else
					Runtime.getRuntime().exec(
						AcrobatPath
							+ "/AcroRd32.exe ../"
							+ Language.getTextItem("help_file_name"));
			}
			catch (Exception ex)
			{
				new HinweisDlg(this, Language.getTextItem("MsgAcrobatError"));
			}
		}
		else if (ac.equals("Programminformationen"))
		{
			new AboutBoxDlg(this, FileIO.getFilePath("pictures/extras/aboutbox.gif"));
		}
		else if (ac.equals("Update"))
		{
			new UpdateCheckDlg(this, true);
		}
		else if(ac.equals("startTutorial"))
		{
			try
			{
				Runtime.getRuntime().exec("wieplanTutorial/de/WieplanTutorial.exe");
			}
			catch(Exception ex)
			{
				new HinweisDlg(this, Language.getTextItem("MsgTutorialError"));
			}
		}
		else
		{
			// Any command not matched above is treated as a project window command from menu[2].
			WndManager.setCurrent(ac);
		}

		setNormCursor();
		// Once a project is current, the start or import panel is hidden after the action.
		if (mode == IMPORTMODE)
		{
			// Don't delete this, it's not a duplicate Check!
			if (WndManager.getCurrentProjektGUI() != null && eplanImportPanel != null)
			{
				eplanImportPanel.setVisible(false);
			}
		}
		else
		{
			if (WndManager.getCurrentProjektGUI() != null && sp != null)
			{
				sp.setVisible(false);
			}
		}
	}

	/**
	 * Creates the menu.
	 */
	private void initWieMenues()
	{
		mnuRootBez = Language.getMenuItem("MenuRoot");
		mnuProjektBez = Language.getMenuItem("MenuProject");
		mnuPrefsBez = Language.getMenuItem("MenuPrefs");
		mnuHilfeBez = Language.getMenuItem("MenuHelp");

		// Erzeuge die Root Menus.
		this.menu = new JMenu[4];

		for (int i = 0; i < this.menu.length; i++)
		{
			menu[i] = new JMenu(mnuRootBez[i].toString());
			menu[i].addActionListener(this);
			menu[i].setBackground(wieGruen);
			menuBar.add(menu[i]);
		}

		menu[2].setEnabled(false);

		// Erzeuge die Menüeinträge für Projektbearbeitung
		String[] projektItems =
			{
				"HDProject",
				"MINewProject",
				"MIOpenProject",
				"MICloseProject",
				"MISaveProject",
				"MISaveAs",
				"MIEditProject",
				"MIExportZip",
				"SE",
				"HDRail",
				"MIExportDXF",
				"MIExportCSV",
				"MIExportXLS",
				"MIExportPDF",
				"MIExportJPEG",
				"SE",
				"MIQuit" };
		// This array runs parallel to projektItems, one key code per index, with 0 meaning no
		// accelerator. The values are Ctrl+N, O, W, S and Q; index 5 (MISaveAs) reuses S with
		// Shift added below.
		int[] shortcuts =
			{ 0,78,79,87,83,83, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 81 };

		menuProjekt = new JMenuItem[projektItems.length];
		for (int i = 0; i < projektItems.length; i++)
		{
			// Separators have no entry in menuProjekt, so those slots stay null; menu indices
			// still count the separators.
			if (projektItems[i].startsWith("SE"))
			{
				menu[0].addSeparator();
			}
			else
			{
				// Abfrage ob die Menueeinträge ein Lablel (HD) sind oder normale !
				if (projektItems[i].startsWith("HD"))
				{
					menuProjekt[i]= new JMenuItem(Language.getTextItem(projektItems[i]));
					menuProjekt[i].setFont(menuProjekt[i].getFont().deriveFont(Font.BOLD));
					menuProjekt[i].setEnabled(true);
				}
				else
					menuProjekt[i]= new JMenuItem("    " + Language.getTextItem(projektItems[i]));

				menuProjekt[i].setBackground(wieGruen);
				menuProjekt[i].addActionListener(this);
				menuProjekt[i].setActionCommand(projektItems[i]);
				if (shortcuts[i] != 0)
				{
					// Index 5 is MISaveAs. Its accelerator needs Shift so it does not collide with
					// Ctrl+S on MISaveProject at index 4.
					if (i == 5)
					{
						menuProjekt[i].setAccelerator(
							KeyStroke.getKeyStroke(shortcuts[i], ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
					}
					else
					{
						menuProjekt[i].setAccelerator(
							KeyStroke.getKeyStroke(shortcuts[i], ActionEvent.CTRL_MASK));
					}
				}
				menu[0].add(menuProjekt[i]);
			}
		}

		// Erzeuge die Menüeinträge für Einstellungen
		String[] einst =
			{ "Programmeinstellungen","AutoUpdateConfig", "Stammdaten ?ndern", "Mitbenutzer anlegen","Favoriten","Artikelnummern verwalten", "ExportEPLAN", "EditDrawingFrames", "EplanEditImportSettings"};
		menuEinstellungen = new JMenuItem[einst.length];
		for (int i = 0; i < menuEinstellungen.length; i++)
		{
			// The separator is added before index 2, so the first two settings entries sit in
			// their own group. Labels come from mnuPrefsBez by the same index, so that list must
			// be at least as long as einst.
			if (i == 2) 
			{
				menu[1].addSeparator();
			}
			menuEinstellungen[i] = new JMenuItem(mnuPrefsBez[i].toString());
			menuEinstellungen[i].addActionListener(this);
			menuEinstellungen[i].setActionCommand(einst[i]);
			menuEinstellungen[i].setBackground(wieGruen);
			menu[1].add(menuEinstellungen[i]);
		}
		
		// The tutorial entry exists only when the language is "DE"; the help labels come from
		// mnuHilfeBez by index.
		if("DE".equals(Language.LANG))
		{

			// Erzeuge die Menüeinträge für Hilfe und Version
			String[] hilfe =
				{"Hilfe","Update","Programminformationen","startTutorial"};
			menuHilfe = new JMenuItem[4];
			for (int i = 0; i < menuHilfe.length; i++)
			{
				if (i == 2)
				{
					menu[3].addSeparator();
				}
				menuHilfe[i] = new JMenuItem(mnuHilfeBez[i].toString());
				menuHilfe[i].addActionListener(this);
				menuHilfe[i].setActionCommand(hilfe[i]);
				menuHilfe[i].setBackground(wieGruen);
				menu[3].add(menuHilfe[i]);
			}
		}
		else
		{
		String[] hilfe =
			{"Hilfe","Update","Programminformationen"};
		menuHilfe = new JMenuItem[3];
		for (int i = 0; i < menuHilfe.length; i++)
		{
			if (i == 2)
			{
				menu[3].addSeparator();
			}
			menuHilfe[i] = new JMenuItem(mnuHilfeBez[i].toString());
			menuHilfe[i].addActionListener(this);
			menuHilfe[i].setActionCommand(hilfe[i]);
			menuHilfe[i].setBackground(wieGruen);
			menu[3].add(menuHilfe[i]);
		}
		}
		

		menuBar.setBackground(wieGruen);
		setJMenuBar(menuBar);
		showMenuClosedProjekt();
		
		//deactivate the edit project entry
		menu[0].getItem(6).setEnabled(false);
	}

	/**
	 * Display methods for opened constructions.
	 */
	private void showMenuOpenProjekt()
	{
		
		for (int i = 0; i < menu[0].getItemCount(); i++)
		{
			JMenuItem mi = menu[0].getItem(i);
			// getItem returns null for separators, which is why they are skipped here.
			if (mi != null)
			{
				String cmd = mi.getActionCommand();
				if (cmd.indexOf("Save") != -1
					|| cmd.indexOf("Close") != -1
					|| cmd.indexOf("Edit") != -1
					|| cmd.indexOf("Export") != -1)
					
				{
					menu[0].getItem(i).setEnabled(true);
				}
			}
		}
		// Item 5 of menu[1] is "Artikelnummern verwalten". It is enabled only while a project is
		// open.
		menu[1].getItem(5).setEnabled(true);
		// The matching start panel must already exist, so this may only run after initComponents
		// has created it for the current mode.
		if (mode == IMPORTMODE)
			eplanImportPanel.setVisible(false);
		else
			sp.setVisible(false);
	}

	/**
	 * Display methods for closed constructions.
	 */
	private void showMenuClosedProjekt()
	{
		for (int i = 0; i < menu[0].getItemCount(); i++)
		{
			JMenuItem mi = menu[0].getItem(i);
			if (mi != null)
			{
				String cmd = mi.getActionCommand();
			
				// Every entry in the project menu whose command contains "Save", "Close", "Edit"
				// or "Export" is switched on or off as a group, so new project-dependent commands
				// must keep one of these words to follow the open/closed state.
				if (cmd.indexOf("Save") != -1
					|| cmd.indexOf("Close") != -1
					|| cmd.indexOf("Edit") != -1
					|| cmd.indexOf("Export") != -1)
				{
					menu[0].getItem(i).setEnabled(false);
				}
			}
		}
		menu[1].getItem(5).setEnabled(false);
		if (mode == IMPORTMODE)
			eplanImportPanel.setVisible(true);
		else
			sp.setVisible(true);
	}

	/**
	 * Center the main window on the screen.
	 *
	 * @param frame JFrame to be centered
	 */
	private void centerWindow(JFrame frame)
	{
		Toolkit toolkit = frame.getToolkit();
		Dimension size = new Dimension(toolkit.getScreenSize());
		// Screens narrower than 1024 pixels end the program after the notice.
		if (size.width < 1024)
		{
			new HinweisDlg(this, Language.getTextItem("MsgResolutionError"));
			System.exit(0);
		}		
		// The frame is sized 5 px narrower and 30 px shorter than the screen, then maximized.
		setSize(size.width - 5, size.height - 30);
		setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
		frame.setLocation(0, 0);
	}

	/**
	 * The main window is always focusable.
	 *
	 * @return true
	 */
	public boolean isFocusable()
	{
		return true;
	}

	/**
	 * Get the window size needed for the given content size.
	 *
	 * @param x The content width.
	 * @param y The content height.
	 * @return The newly calculated Dimentsions of the window.
	 */
	public static Dimension getWindowSize(int x, int y)
	{
		// Window chrome adds 8×22 px on "Windows 2000" and 10×36 px elsewhere; the menu variant
		// adds 20 px more height.
		if (os.equals("Windows 2000"))
		{
			return new Dimension(x + 8, y + 22);
		}
		else
		{
			return new Dimension(x + 10, y + 36);
		}
	}

	/**
	 * Get the window size with menu needed for the given content size.
	 *
	 * @param x The content width.
	 * @param y The content height.
	 * @return The newly calculated Dimentsions of the window.
	 */
	public static Dimension getWindowSizeWithMenu(int x, int y)
	{
		if (os.equals("Windows 2000"))
		{
			return new Dimension(x + 8, y + 42);
		}
		else
		{
			return new Dimension(x + 10, y + 56);
		}
	}

	/**
	 * Set wait cursor.
	 */
	public void setWaitCursor()
	{
		Component glass = (Component)getRootPane().getGlassPane();
		glass.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		glass.setVisible(true);
	}
	
	/**
	 * Set normal cursor.
	 */
	public void setNormCursor()
	{
		Component glass = (Component)getRootPane().getGlassPane();
		glass.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		glass.setVisible(false);
	}
	
	/**
	 * Perform exit actions and exit wieplan.
	 * @param restart If true, wieplan is restarted.
	 */
	public void exitProgram(boolean restart)
	{
		// Alle Fenster schließen.
		if (closeAll())
		{
			// Favoritenkonf speichern
			saveFavoriten();
			// Saving happens only after closeAll succeeds. If closeAll fails, nothing is saved and
			// the program keeps running.
			saveStammDaten();
			// customUserLibs speichern
			saveUserLib();
			saveUpdateConfig();
			saveBuildInfo();
			// The restart hook is registered before System.exit so that it runs during shutdown.
			if (restart)
			{
				Runtime.getRuntime().addShutdownHook(new RestartOnShutdownHook());
			}
			// herunterfahren.
			System.exit(0);
		}		
	}
	
	public static void loadURL(String url)
	{
		try
		{
			String[] cmd = {"rundll32", "url.dll,FileProtocolHandler", url};
			Runtime.getRuntime().exec(cmd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the preferences file and returns the right address info for ordering parts
	 * 
	 * @see PrefsDlg
	 * 
	 * */
	public static String[] getOrderAddress()
	{
		String[] result=new String[2];
		String country=stammDaten.getLand();
		
		try
		{
			Vector temp=FileIO.readPlain(FileIO.getFilePath("adresses"));
			int offset=-1;
			// The file is scanned for a header line starting with "#" that contains the country
			// code. The two lines that follow it become result[0] and result[1]. For example, with
			// "#DE" followed by two address lines, offset goes -1 → 0 → 1 → 2 and the method
			// returns after the second line. If no header matches, both slots stay null.
			for (int i=0; i<temp.size(); i++)
			{
				// The copy runs before the header test, so the header line itself is never copied
				// into the result.
				if (offset>=0)
					result[offset++]=(String)temp.elementAt(i);
				if (temp.elementAt(i).toString().startsWith("#")&&temp.elementAt(i).toString().indexOf(country)!=-1)
				{
					offset++;
				}
				if (offset==2)
					return result;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * @param args Command line arguments; more than one starts the EPLAN import mode
	 */
	public static void main(String[] args)
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			os = System.getProperty("os.name");
			// Exactly one argument uses the single-argument constructor; two or more start the
			// import mode.
			if(args.length==1)
			{
				new MainGUI(args[0]);
			}
			else if (args.length > 1)
			{
				String args_temp = "";
				for(int i=0; i<args.length; i++) //print all parameter
				{
					args_temp += " " + args[i];
				}
				System.out.println("these are the arguments");
				System.out.println(args_temp);
				new MainGUI(IMPORTMODE, args);
			}
			else
			{
				new MainGUI();
			}
		}
		catch (Exception e)
		{
			System.out.println("ACHTUNG FEHLER!");
			System.out.println(e);
			e.printStackTrace();
		}
	}
}
