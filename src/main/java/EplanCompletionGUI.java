import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.Helper;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieCheckBox;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the output from Eplan GUI. It allows user to save data to mapping file
 * or to write exchange file for import into Eplan
 */
public class EplanCompletionGUI extends ImagePanel
{
	private JButton btnEditProject;
	private JButton btnExportEplan;
	private JButton btnSaveMapping;
	private JButton btnSaveProject;
	private JWieLabel lblExport;
	private JWieLabel lblHead;
	private JWieLabel lblSave;
	private JWieLabel lblRail;
	private JWieLabel jWieLabel1;
	private JWieLabel jWieLabel2;
	private JWieCheckBox chkBoxOverwrite;

	private JList lstRails;

	private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;

	private JTextArea textAreaLogFile;

	private String wieplanProject = "";

	// path of the current mapping file
	private String currentMappingFilePath = "";

	private String shortName = "WIE";

	public EplanCompletionGUI()
	{
		super("pictures/components/guipanel/background13.gif");

		initComponents();

		updateList();

		// Let's see if there's a list of rails
		getRailsEnumeration();

		// There should be also log message available thus I copy it to text area
		updateLogText();
	}

	private void initComponents()
    {
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        btnSaveProject = new JWieButton();
        btnEditProject = new JWieButton();
        btnExportEplan = new JWieButton();
        btnSaveMapping = new JWieButton();
        lblSave = new JWieLabel();
        lblSave.setHeadline(true);
        jScrollPane1 = new JScrollPane();
        textAreaLogFile = new JTextArea();
        lblRail = new JWieLabel();
        jScrollPane2 = new JScrollPane();
        lstRails = new JList<>();
        lblExport = new JWieLabel();
        lblSave.setHeadline(true);
        jWieLabel1 = new JWieLabel();
        chkBoxOverwrite = new JWieCheckBox();
        jWieLabel2 = new JWieLabel();

        setLayout(null);

        setBackground(new Color(100, 100, 100));
        lblHead.setText("AusgabeGUIHead");
        lblHead.setGUIHeadline(true);

        add(lblHead);
        lblHead.setBounds(30, 0, 90, 30);

        btnSaveProject.setText("EplanSaveProject");
        btnSaveProject.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveProjectActionPerformed(evt);
            }
        });

        add(btnSaveProject);
        btnSaveProject.setBounds(330, 290, 230, 23);

        btnEditProject.setText("EplanEditProject");
        btnEditProject.setEnabled(false);
        btnEditProject.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditProjectActionPerformed(evt);
            }
        });

        add(btnEditProject);
        btnEditProject.setBounds(330, 380, 230, 23);

        btnExportEplan.setText("EplanExport");
        btnExportEplan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportEplanActionPerformed(evt);
            }
        });

        add(btnExportEplan);
        btnExportEplan.setBounds(330, 320, 230, 23);

        btnSaveMapping.setText("EplanSaveMappingFile");
        btnSaveMapping.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveMappingActionPerformed(evt);
            }
        });

        add(btnSaveMapping);
        btnSaveMapping.setBounds(330, 350, 230, 23);

        lblSave.setText("Options");
        lblSave.setHeadline(true);

        add(lblSave);
        lblSave.setBounds(330, 47, 280, 20);

        textAreaLogFile.setColumns(20);
        textAreaLogFile.setEditable(false);
        textAreaLogFile.setRows(5);
        jScrollPane1.setViewportView(textAreaLogFile);

        add(jScrollPane1);
        jScrollPane1.setBounds(320, 110, 410, 130);

        lblRail.setText("Klemmenleisten");
        lblRail.setGUIHeadline(true);

        add(lblRail);
        lblRail.setBounds(120, 40, 120, 30);

        lstRails.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstRailsValueChanged(evt);
            }
        });
        
        jScrollPane2.setViewportView(lstRails);

        add(jScrollPane2);
        jScrollPane2.setBounds(90, 83, 190, 330);

        lblExport.setText("EplanSaveAndExport");
        lblExport.setHeadline(true);

        add(lblExport);
        lblExport.setBounds(320, 250, 280, 30);

        jWieLabel1.setText("Logfile");
        jWieLabel1.setGUIHeadline(true);

        add(jWieLabel1);
        jWieLabel1.setBounds(320, 80, 370, 30);

        chkBoxOverwrite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkBoxOverwrite.setMargin(new Insets(0,0,0,0));
        chkBoxOverwrite.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        add(chkBoxOverwrite);
        chkBoxOverwrite.setBounds(570, 325, 20, 20);
        
        jWieLabel2.setText("EplanOverwrite");
        jWieLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jWieLabel2.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        
        add(jWieLabel2);
        jWieLabel2.setBounds(590, 320, 150, 80);
    }

	private void lstRailsValueChanged(ListSelectionEvent evt)
	{
		// Null arrives when the selection is cleared, e.g. while setListData replaces the
		// contents.
		Object obj = lstRails.getSelectedValue();
		if (obj != null)
		{
			String selectedRail = obj.toString();
			WndManager.getCurrentProjekt().selectSchiene(selectedRail);
			WndManager.getCurrentProjektGUI().showCurrentTitle();
		}
	}

    /**
     * process the event from the "Save mapping file" button
     * @param evt the event from Java
     */
	private void btnSaveMappingActionPerformed(ActionEvent evt)
	{
		EplanMappingReader eplanMappingReader = WndManager.getCurrentProjektGUI().getEplanConverter().getEplanMappingReader();
		eplanMappingReader.getCfgDoc();

		// get all rails of one project
		Enumeration rails = getRailsEnumeration();

		// get the mapping table
		Vector<HashMap> mappings = eplanMappingReader.getRailTerminalsVectorHash();
		// create the mapping data
		if (chkBoxOverwrite.isSelected())
		{
			// With overwrite on, the first pass adds entries for objects whose stored Eplan
			// article number differs; the second pass forces the assembled number, so an object
			// can receive two entries, the forced one ending up at index 0.
			createMappingData(mappings, rails, false);
			// get the rails again because it's empty if the internal pointer reaches the end
			createMappingData(mappings, getRailsEnumeration(), true);
		}
		else
			createMappingData(mappings, rails, false);

		EplanPrefs pPrefs = new EplanPrefs();
		String extension = "cfg";
		File file = null;
		String emptyPath = "";

		// the current path will be empty if this in the first time shown
		if (currentMappingFilePath.equals(""))
		{
			JFileChooser fc = new JFileChooser();
			MyFileFilter myFilter = new MyFileFilter(extension);
			fc.setCurrentDirectory(new File(pPrefs.getConfigDirectory()));
			fc.addChoosableFileFilter(myFilter);
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				file = fc.getSelectedFile();
				// Appends the extension when the chosen name lacks it, e.g. "rails" becomes
				// "rails.cfg".
				if (!file.getName().endsWith(extension))
				{
					file = new File(file.getAbsolutePath() + "." + extension);
				}
			}
			else
			{
				return;
			}
		}

		try
		{
			EplanMappingWriter emw = new EplanMappingWriter(emptyPath);
			// write rail information
			emw.setRail(WndManager.getCurrentProjekt().getEplanRail());
			// write mapping data
			emw.setTerminals(mappings);
			// write markings
			emw.setMarkings(WndManager.getCurrentProjekt().getEplanMarkingRotation(),
                    WndManager.getCurrentProjekt().getEplanMarkingPosition());
			// write end clamps
			emw.setEndclamps();
			// write to file
			emw.writeXml(file, extension);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			new HinweisDlg(WndManager.app, e.toString(), 0);
		}
	}

	/**
	 * Adds a mapping entry for every rail object that has no matching entry yet.
	 * @param mappings mapping table which includes the destination data
	 * @param rails list of rails which its objects to be mapped
	 * @param clearFlag if true, the assembled article number is always used
	 */
	private void createMappingData(Vector<HashMap> mappings, Enumeration rails, boolean clearFlag)
	{
		// Consumes the enumeration; a second pass needs a fresh one from getRailsEnumeration(),
		// which is why the overwrite branch fetches the rails again.
		while (rails.hasMoreElements())
		{
			SchienenObjekt so;
			Tragschiene tragschiene = (Tragschiene)rails.nextElement();
			Vector objects = tragschiene.getObjects();
			for (int i = 0; i < objects.size(); i++)
			{
				so = (SchienenObjekt)objects.get(i);
				// Objects without an Eplan object id or with an empty article number are never
				// mapped.
				if (so.getEplanObjectId() != null && !so.getArtikelNr().equals(""))
				{
					System.out.println("Checking " + so.getEplanObjectName());
					// if there is a equal entry in the list, don't add a new one
					if (!compareObjects(mappings, so, clearFlag) || mappings.size() == 0)
					{
						HashMap map = new HashMap();
						// An empty Eplan article number or clearFlag falls back to the assembled
						// number, e.g. article "1234" with short name "WIE" gives "WIE.1234" when
						// customer articles are off.
						if (so.getEplanArticleNumber().equals("") || clearFlag)
						{
							map.put("wi.articleNumber", assembledObjectNumber(so));
							System.out.println("assembled object number is " + assembledObjectNumber(so));
						}
						else
						{
							System.out.println("assembled object number is " + assembledObjectNumber(so) + " but it isn't written properly!");
							map.put("wi.articleNumber", so.getEplanArticleNumber());
						}

						map.put("wi.comment", so.getEplanComment());
						map.put("wi.level", so.getEplanLevel());
						map.put("wi.maxWireSection", so.getEplanMaxWireSection());
						map.put("wi.symbolType", so.getEplanSymbolType());
						map.put("articleNumber", so.getArtikelNr());
						String rot = "false";
						if (so.getGedreht())
							rot = "true";
						map.put("turned", rot);
						// insert at the lowest index
						mappings.insertElementAt(map, 0);
					}
				}
			}
		}
	}
    
    /**
     * Returns the customer article number if configured and available, otherwise the article number with the short name prefix
     * @param obj schienenobject
     * @return the full article number to write to the file
     */
    private String assembledObjectNumber(SchienenObjekt obj)
    {
        String custArtNr  = obj.getKundenArtikelNr();
        String artNr      = obj.getArtikelNr();

        // check if customer articles are to be shown
        if (MainGUI.showCustomerArticles())
        {
            if (!custArtNr.equals(""))
            {
                return custArtNr;
            }
            else
            {
                String userPrdId    = Crossref.getUserProductID ( artNr );

                // A cross reference equal to the article number itself is treated as none.
                if (userPrdId != null && !userPrdId.equals(artNr))
                {
                    return userPrdId;
                }
                else
                {
                    // if a customer article number is forced and there is no crossreference we will assemble a proper sorting
                    String prefix       = "";
                    // The prefix is empty, so this returns the same form as the branch without
                    // customer articles.
                    return prefix + shortName + "." + artNr;
                }
            }
        }
        else
            return shortName + "." + artNr;
    }

	/**
	 * This method compares the given SchienenObjekt object with the elements in the
	 * given vector to find out a match
	 * @param objs vector with HashMap elements
	 * @param obj to compare
	 * @param isAssembledObjectNumber compare against the assembled article number when customer articles are shown
     * @return true if the object exists
	 */
	private boolean compareObjects(Vector objs, SchienenObjekt obj, boolean isAssembledObjectNumber)
	{
		boolean ret = false;
		int artno      = 0;
		int ecomment   = 0;
		int earticleno = 0;
		int elevel     = 0;
		int emaxWire   = 0;
		int esymbol    = 0;
		String artNr;
		String earticleNr;
		String ecompNr;

		for (int i = 0; i < objs.size(); i++)
		{
			// Flags are reset per entry so a partial match on an earlier entry cannot leak into
			// the next.
			ret        = false;
			artno      = 0;
			ecomment   = 0;
			earticleno = 0;
			elevel     = 0;
			emaxWire   = 0;
			esymbol    = 0;
			// Every entry is expected to hold all six string keys; a missing key makes the equals
			// call below throw a NullPointerException.
			HashMap map = (HashMap)objs.get(i);
			artNr = (String)map.get("articleNumber");
			System.out.println("articleNumber is " + artNr);
			if (artNr.equals(obj.getArtikelNr()))
				artno = 1;
			earticleNr = (String)map.get("wi.articleNumber");
			System.out.println("eplanArticleNumber is " + earticleNr);
			if (earticleNr.equals(obj.getEplanArticleNumber()))
				earticleno = 1;

            // we try to find a matching article only if we're forced to
            if (MainGUI.showCustomerArticles() && isAssembledObjectNumber)
            {
                if (earticleNr.equals(assembledObjectNumber(obj)))
                {
                    earticleno = 1;
                }
                else
                    earticleno = 0;
            }
			ecompNr = (String)map.get("wi.comment");
			if (ecompNr.equals(obj.getEplanComment()))
				ecomment = 1;
			ecompNr = (String)map.get("wi.level");
			if (ecompNr.equals(obj.getEplanLevel()))
				elevel = 1;
			ecompNr = (String)map.get("wi.maxWireSection");
			if (ecompNr.equals(obj.getEplanMaxWireSection()))
				emaxWire = 1;
			else
				System.out.println("wi.maxWireSection isn't in the list " + obj.getEplanMaxWireSection());
			ecompNr = (String)map.get("wi.symbolType");
			if (ecompNr.equals(obj.getEplanSymbolType()))
				esymbol = 1;

			// An entry counts as a match only when all six fields agree; one differing field means
			// no match and a new entry is added by the caller.
			if ( artno      == 1 &&
				 ecomment   == 1 &&
				 earticleno == 1 &&
				 elevel     == 1 &&
				 emaxWire   == 1 &&
				 esymbol    == 1)
			{
				ret = true;
				break;
			}
		}

		return ret;
	}


	/**
     * Writes the exchange file and starts the reimport into Eplan.
	 * @param evt the event from Java
	 */
	private void btnExportEplanActionPerformed(ActionEvent evt)
	{
		WndManager.getCurrentProjektGUI().setWaitCursor();

		SimpleDateFormat sf		 = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String epath             = WndManager.getCurrentProjektGUI().getEplanPibCommunicator().getEplanProjectPath();
		String apath             = WndManager.getCurrentProjektGUI().getEplanPibCommunicator().getEplanPath();
		String version           = WndManager.getCurrentProjektGUI().getEplanPibCommunicator().getEplanVersion();
		String language          = WndManager.getCurrentProjektGUI().getEplanPibCommunicator().getLanguage();

		new EplanPrefs();

		final EplanExporter exporterToEplan = new EplanExporter(version, apath);
		exporterToEplan.setEplanProjectPath(epath);
		exporterToEplan.setMode(EplanPibCommunicator.EXPORTTOEPLAN);
		exporterToEplan.setExchangeFilePath(
				"output_" + sf.format(new Date()) + ".xml");
		exporterToEplan.setLanguage(language);

		final File exchangeFile = new File( exporterToEplan.getCompleteExchangeFile() );

		//
		// write exchange file in a separate thread in order to process progress window simult.
		//

		final EplanProgressDlg progressDlg = new EplanProgressDlg(WndManager.app, null, Language.getTextItem("EplanImport"),true);
		progressDlg.setStateText("");
		progressDlg.setIndeterminate(true);

		// The progress dialog runs on its own thread so it keeps updating while the long XML work
		// runs on another.
		new Thread(progressDlg).start();
		progressDlg.repaint();

		new Thread(){
			public void run(){
				// this function takes a while: the XML transformation
				if (WndManager.getCurrentProjektGUI().getEplanConverter().writeXml(exchangeFile, chkBoxOverwrite.isSelected()))
					System.out.println("Wrote XML file");
				else
				{
					progressDlg.setDone();
					WndManager.getCurrentProjektGUI().setNormCursor();
					new HinweisDlg(WndManager.app, Language.getTextItem("ExportError"), 0);
					return;
				}

				//
				// now start the transformation
				//
				if (exporterToEplan.startReimport())
				{
					System.out.println("Reimport finished");
					// The dialog is closed and the cursor reset on success and on failure.
					progressDlg.setDone();
					WndManager.getCurrentProjektGUI().setNormCursor();
					new CustomDlg(WndManager.app,
							Language.getTextItem("EplanExportMsg"),
							Language.getTextItem("EplanExportDlgHead"),
							2049);
				}
				else
				{
					progressDlg.setDone();
					WndManager.getCurrentProjektGUI().setNormCursor();
					new HinweisDlg(WndManager.app, Language.getTextItem("ExportError"), 0);
				}
			}
		}.start();
	}
	
	/**
     * Loads the saved project into a new project window and updates its parts lists.
	 * @param evt the event from Java
	 */
	private void btnEditProjectActionPerformed(ActionEvent evt)
	{
		// The notice is shown before loading, so the user sees it before the new window opens.
		new HinweisDlg(WndManager.app,Language.getTextItem("EplanNoRewrite"),0);

		WndManager.getCurrentProjektGUI().setWaitCursor();
		ProjektGUI pg = new ProjektGUI(WndManager.app);
		pg.loadProjekt(wieplanProject);

		String name;
		Enumeration rails = pg.getProjekt().getTragschienen().keys();
		while (rails.hasMoreElements())
		{
			name = (String)rails.nextElement();
			// update prices etc. when editing project
			CartLogic.updateStueckliste((Tragschiene)pg.getProjekt().getTragschienen().get(name), (Warenkorb)pg.getProjekt().getWarenkorb().get(name));
		}
		WndManager.addProjekt(pg);

		WndManager.getCurrentProjektGUI().setNormCursor();
	}

	private void btnSaveProjectActionPerformed(ActionEvent evt)
	{
		WndManager.getCurrentProjektGUI().setWaitCursor();

		String pFile = ExportController.instance().getExportFilename(MainGUI.stammDaten.getProjectsDir(),"wie");

		// A null file name means the export dialog was cancelled; nothing is saved and editing
		// stays disabled.
		if (pFile != null)
		{
			WndManager.getCurrentProjektGUI().saveProjekt(pFile);
			wieplanProject = pFile;
			// Editing is possible only after a successful save, since it reloads that saved file.
			btnEditProject.setEnabled(true);
		}
		WndManager.getCurrentProjektGUI().setNormCursor();
	}
	/**
	 * Update list of available rails and select current rail
	 */
	public void updateList()
	{
		Vector<String> v = new Vector<String>();
		Enumeration schienen = WndManager.getCurrentProjekt().tragschienen.keys();
		while (schienen.hasMoreElements())
		{
			String key = (String)schienen.nextElement();
			v.addElement(key);
		}
		// The helper result is sorted again with the alphanumeric comparator, which decides the
		// final order, e.g. "X2" before "X10".
		v = Helper.sort(v);

		v = sort(v);
		
		lstRails.setListData(v);

		// Selects the current rail and scrolls to it; a name not in the list leaves the selection
		// unchanged.
		lstRails.setSelectedValue(WndManager.getCurrentProjekt().getCurrentSchiene(), true);
	}
	
	public void clearLog()
	{
		textAreaLogFile.setText(null);
	}

	/**
	 * Append log line
	 * @param line the text to append
     * @return true if the line was appended
	 */
	public boolean appendLogLine(String line)
	{
		textAreaLogFile.append(line);
		
		// Always true; the return value carries no information.
		return true;
	}
	
	public String getLog()
	{
		return textAreaLogFile.getText();
	}
	
	public String toString()
	{
		return "EplanCompletionGUI";
	}

	/**
	 * Copies the log from the Eplan converter to the text area of this panel
	 */
	public void updateLogText()
	{
		// The converter may not exist yet; the log text is then left as it is.
		if (WndManager.getCurrentProjektGUI().getEplanConverter() != null)
			textAreaLogFile.setText(WndManager.getCurrentProjektGUI().getEplanConverter().getLogText());
	}

	/**
	 * Returns a list of the currently available rails.
	 * @return a list of rails
	 */
	private Enumeration getRailsEnumeration()
	{
		return WndManager.getCurrentProjekt().getTragschienen().elements();
	}

	private Vector sort(Vector v)
	{
		String[] data  = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++)
		{
			data[i] = (String)v.elementAt(i);
		}
		
		// Always true for a freshly created array; an empty vector just sorts nothing.
		if (data != null)
		{
			// sort the array
			Arrays.sort(data, new AlphanumComparator());

			// copy the data back to the original vector
			v.clear();
			for (int i = 0; i < data.length; i++)
			{
				// Rebuilds the passed vector in place, so the caller's vector and the returned one
				// are the same object.
				v.addElement(String.valueOf(data[i]));
			}
		}
		
		return v;
	}
}
