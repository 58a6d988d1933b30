/*
 * Runs an EPLAN import on a background thread while a progress dialog is shown. doExport fills a
 * fresh mapper with the converter, the mapping file path and the rail count, starts it as a thread
 * and then shows the dialog. run reads the mapping file into an EplanMapping and applies its
 * marking position and rotation to the project. It then assembles each selected rail, adds bridges
 * and end clamps, checks every rail and writes a log. The project window stays hidden for the
 * whole run and is shown again in the finally block.
 */
import noNamespace.ODocument;

public class EplanMapper implements java.lang.Runnable
{
	public EplanMapper()
	{
	}
	public String getSavePath()
	{
		return savePath;
	}
	public static void doExport(EplanConverter ev,String mappingFilePath)
	{
		
		EplanProgressDlg edlg = new EplanProgressDlg(WndManager.app,null,Language.getTextItem("EplanImport"),true);
		
		EplanMapper em = new EplanMapper();
		// Holds the index of the last selected rail, not the count: with 3 selected rails it is 2,
		// and the progress steps below build on that value.
		em.railsCount = ev.getSelectedRailList().size() - 1;
		em.edlg = edlg;
		em.eplanConverter = ev;
		em.mappingFilePath = mappingFilePath;
		// All fields are set before start, so the new thread sees them.
		Thread t = new Thread(em);
		t.start();
		edlg.setVisible(true);
	}

	public void run()
	{
		
		// hide the project window while the import is running
		WndManager.getCurrentProjektGUI().setVisible(false);
		try
		{
		
		// With 3 rails the maximum is 5: the rail loop shows steps 0 to 2, end clamps step 3,
		// plausibility step 4 and finishing step 5.
		edlg.setMaximumState(railsCount + 3); //status bar max.value begrenzen
		

		edlg.setHeadline(Language.getTextItem("EplanImportHeadline"));
		edlg.setDescription(Language.getTextItem("EplanImport"));
		String logtext = "";
		
		EplanMapping em = new EplanMapping(); 
		eplanConverter.createMappingReader(mappingFilePath,em);
		// The position value is parsed as an int, so a non-numeric entry throws
		// NumberFormatException and aborts the run; EplanMapping's constructor default is "0".
		eplanConverter.setMarkingPosition(Integer.valueOf((String)em.getMarkingsMap().get("position")).intValue());
		eplanConverter.setMarkingRotation((String)em.getMarkingsMap().get("rotation"));
		eplanConverter.getProject().assignEplanMarkingPosition(eplanConverter.getMarkingPosition());
		eplanConverter.getProject().assignEplanMarkingRotation(eplanConverter.getMarkingRotation());
		
		int size = eplanConverter.getSelectedRailList().size();
		for (int i = 0; i < size; i++)
		{
			String pfad = (String)eplanConverter.getSelectedRailPathList().get(i);
			edlg.setStateText(Language.getTextItem("EplanImportRails") + " " + pfad);
			logtext += Language.getTextItem("EplanImportRails") + " " + pfad + "..." + "\n";
			edlg.setState(i);
			// A failing rail only adds an error line to the log, and the loop goes on with the
			// next rail.
			try
			{
				eplanConverter.assembleRail(
					(ODocument.O)eplanConverter.getSelectedRailList().get(i),
					(String)eplanConverter.getSelectedRailPathList().get(i),
					(String)eplanConverter.getSelectedRailIdList().get(i));
			} 
			catch (Exception ex)
			{
				logtext += Language.getTextItem("Error") + ": " +  (String)eplanConverter.getSelectedRailPathList().get(i) + "\n";
			}
		}
		// size counts every selected rail, failed ones included.
		logtext += size + " " + Language.getTextItem("EplanImportedRails") + "\n";
		edlg.setStateText(Language.getTextItem("EplanCreateBridges"));
		logtext += Language.getTextItem("EplanCreateBridges") + "..." + "\n";
		logtext += eplanConverter.createBridges();
		logtext += Language.getTextItem("EplanCreatedBridges") + "\n";
		
		edlg.setStateText(Language.getTextItem("EplanCreateEndClamp"));
		edlg.setState(railsCount + 1);
		eplanConverter.createEndClamps();
		logtext += Language.getTextItem("EplanCreatedEndClamps") + "\n";
		
		edlg.setState(railsCount + 2);
		edlg.setStateText(Language.getTextItem("EplanCheckPlausibility"));
		logtext += Language.getTextItem("EplanCheckPlausibility") + "..." + "\n";
		for (int i = 0; i<eplanConverter.getSelectedRailPathList().size(); i++)
		{
			TrennerLogik tl = new TrennerLogik(eplanConverter.getProject().holTragschiene((String)eplanConverter.getSelectedRailPathList().get(i)));
			tl.checkCompleteRail();
		}
		
		edlg.setState(railsCount + 3);
		edlg.setStateText(Language.getTextItem("EplanFinishedImport"));
		logtext +=  Language.getTextItem("EplanFinishedImport") + "\n";
		
		edlg.setState(railsCount + 4);
		WndManager.getCurrentSchieneView().repaint();
		eplanConverter.setLogText(logtext);
		eplanConverter.writeLogFile();

		((EplanCompletionGUI)WndManager.getCurrentProjektGUI().getSection()).updateList();
		((EplanCompletionGUI)WndManager.getCurrentProjektGUI().getSection()).updateLogText();
		}
		finally
		{
			// Runs even when a step throws, so the dialog is always marked done and the project
			// window comes back.
			edlg.setDone();
			WndManager.getCurrentProjektGUI().setVisible(true);
		}
	}

	private String savePath;

	private int railsCount;

	private String mappingFilePath;

	private EplanProgressDlg edlg = null;
	
	private EplanConverter eplanConverter;
	
	
}
