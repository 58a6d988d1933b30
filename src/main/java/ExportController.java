/*
 * Exports a project's rails through one shared instance to a JPEG picture, an Excel item list, a
 * CSV file or a DXF file. Each export first gets a target path, either from a save dialog through
 * the getExportFilename overloads or, for CSV and DXF without a dialog, from the project's save
 * path with its last four characters swapped for the new extension. A null path means the user
 * cancelled, and nothing is written. The JPEG export draws the rails side by side itself, while
 * CSV and DXF work is handed to BeschriftungsExport and MDXFExport.
 */
import com.selsavik.wieplan.base.JPEGUtils;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportController {

	/**
	 * Private so instances come only from instance(), which creates one on its first call and
	 * returns that same one afterwards.
	 */
	private ExportController() {		
	}
	
	private static ExportController _instance = null;
	public static ExportController instance() {
		if (_instance == null) {
			_instance = new ExportController();
		}
		return _instance;
	}

	public String exportJpeg(String[] rails) {
		String save = getExportFilename("jpeg");
		if (save != null) {
			// Each rail adds its rounded-up width plus a 100-pixel gap; for widths 350.2 and 500
			// the image is 451 + 600 = 1051 pixels wide.
			int paintWidth = 0;
			SchieneViewFloat[] sv = new SchieneViewFloat[rails.length];
			for (int i = 0 ; i < rails.length; i++) {
				sv[i] = new SchieneViewFloat(rails[i]);
				sv[i].doPreCalc();
				
				int addWidth = (int)(Math.ceil(sv[i].getRailWidth()) + 100);
				paintWidth = paintWidth + addWidth;
			}
			
			System.out.println("Output Image Width: " + paintWidth);
			int paintHeight = 700;
		
			BufferedImage img = new BufferedImage(paintWidth, paintHeight, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = img.getGraphics(); 
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, paintWidth, paintHeight);
			// Moves the origin to the vertical middle, y = 350, so each rail is painted around
			// that line.
			g.translate(0, paintHeight /2);
			
			//draw to image
			for (int i = 0 ; i < sv.length; i++) {
				sv[i].paint(g);
				// Shifts the origin right past the rail just painted plus the same 100-pixel gap,
				// so the next rail starts beside it.
				g.translate((int)(Math.abs(sv[i].getRailWidth()) + 100), 0);
			}
			
			
			//write to File			
			try {
				JPEGUtils.saveJPEG(img, new File(save), 95.0);
			} catch (Exception e) {
				// On failure the stack trace is printed and an ExportError notice is shown; the
				// path is still returned.
				e.printStackTrace();
				new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("ExportError"));
			}
		}
		
		return save;
	}

	public String getExportFilename(String extension) {
		String wiePath = System.getProperty("user.home");
		return getExportFilename(wiePath, extension);
	}
	
	/**
	 * The default name is the project's save file name with its last four characters cut, so
	 * "anlage.wie" becomes "anlage"; a project whose save path gives an empty name falls back to
	 * its project name.
	 */
	public String getExportFilename(String wiePath, String extension) {
		String defaultFilename = new File(WndManager.getCurrentProjekt().getSavePath()).getName();
		if (defaultFilename.equals("")) {
			defaultFilename = WndManager.getCurrentProjekt().getProjektName();
		} else {
			defaultFilename = defaultFilename.substring(0, defaultFilename.length()-4);
		}
		return getExportFilename(wiePath, extension, defaultFilename);
	}
	
	/**
	 * Opens a save dialog in wiePath with a filter for the extension and the default name filled
	 * in. The chosen path gets "." plus the extension appended when it lacks it, so "plan" becomes
	 * "plan.jpeg". If that file exists and the overwrite question returns "cancel", or the dialog
	 * is not approved, null is returned.
	 */
	public String getExportFilename(String wiePath, String extension, String defaultFilename) {
		JFileChooser fc = new JFileChooser();
		
		// Create a file filter
		MyFileFilter wieFileFilter = new MyFileFilter(extension);
	
		fc.setCurrentDirectory(new File(wiePath));
		fc.addChoosableFileFilter(wieFileFilter);
		fc.setSelectedFile(new File(defaultFilename));
		
		String save = null;
		if (fc.showSaveDialog(WndManager.getMainInstance()) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file != null) {
				save = file.getPath();
				if (!save.endsWith("." + extension)) {
					save = save + "." + extension;
				}
				//check if file already exists
				File f = new File(save);
				if (f.exists()) {
					CustomDlg dlg = new CustomDlg(WndManager.getMainInstance(), Language.getTextItem("OverrideExistingFile"), "FileAlreadyExists", 4099);
					if (dlg.cmd.equals("cancel")) {
						save = null;
					}
				}
			}
		} else  {
			save = null;
		}
		return save;
	}

	public String exportExcelItems(String[] rails) {
		// Sheet layout: for each rail a title row, a header row, one row per position numbered
		// from 1, then one empty row. With two rails of 3 and 2 positions, the first uses rows 0
		// to 4, row 5 stays empty, and the second uses rows 6 to 9.
		String save = getExportFilename(MainGUI.stammDaten.getProjectsDir(), "xls");
		if (save != null) {
			int itemType = 0;
			int number = 0;
			int rowNumber = 0;
			try {
				WritableWorkbook workbook = Workbook.createWorkbook(new File(save));
				WritableSheet sheet = workbook.createSheet("ItemList", 0);
				
				//write items to excel
				
		    	Projekt p = WndManager.getCurrentProjekt();
		    	Warenkorb wk = null;
		    	WarenkorbPosition wkp = null;

		        for (int ii = 0 ; ii < rails.length; ii++) {
		        	wk = (Warenkorb)p.getWarenkorb().get(rails[ii]);
		        	wk.showStueckliste(true);
		        	
		        	sheet.addCell(new Label(0, rowNumber, rails[ii]));
			        rowNumber++;
			        sheet.addCell(new Label(0, rowNumber, "Position"));
			        sheet.addCell(new Label(1, rowNumber, "AricleNumber"));
			        sheet.addCell(new Label(2, rowNumber, "Custom ArticleNumber"));
			        sheet.addCell(new Label(3, rowNumber, "Typ"));
			        sheet.addCell(new Label(4, rowNumber, "Bezeichnung"));
			        sheet.addCell(new Label(5, rowNumber, "Anzahl"));
			        rowNumber++;
					for (int i = 0; i < wk.getRowCount(); i++) {
						wkp = wk.getStuecklistePos(i);
						
						//write element into excel
						sheet.addCell(new Label(0, rowNumber, String.valueOf(i+1)));
				        sheet.addCell(new Label(1, rowNumber, wkp.getWieplanArtikelNr()));
				        sheet.addCell(new Label(2, rowNumber, wkp.getKundenArtikelNr()));
				        sheet.addCell(new Label(3, rowNumber, Language.getTranslatedField(wkp.getTyp())));
				        sheet.addCell(new Label(4, rowNumber, Language.getTranslatedField(wkp.getBezeichnung())));
				        sheet.addCell(new Label(5, rowNumber, String.valueOf(wkp.getAnzahl())));
						rowNumber++;				
					}
					//make new line after each rail
					rowNumber++;
		        }
				

				// The cells reach the file on write, and close then releases the workbook, so this
				// order matters.
				workbook.write();
				workbook.close();
				
			} catch (Exception e) {
				// Any exception is only printed; the chosen path is returned either way.
				e.printStackTrace();
			}
		}
		return save;
	}

	/**
	 * With showFCDlg false no dialog appears: "projects/anlage.wie" becomes "projects/anlage.csv",
	 * and an unsaved project is first given projectsDir + projektName + ".wie" so the same
	 * four-character cut applies.
	 */
	public String exportCSV(String[] rails, boolean showFCDlg) {
		String save = null;
		if (showFCDlg) {
			save = getExportFilename(MainGUI.stammDaten.getProjectsDir(), "csv");
		} else {
			save = WndManager.getCurrentProjekt().getSavePath();
			if (save.equals("")) {
				save = MainGUI.stammDaten.getProjectsDir() + WndManager.getCurrentProjekt().getProjektName() + ".wie";
			}
			save = save.substring(0, save.length()-4) + ".csv";
		}
		if (save != null) {
			BeschriftungsExport.exportBeschriftungen(rails, save);
		}
		return save;
	}

	/**
	 * The path is found as in exportCSV but with ".dxf"; the result is whatever
	 * MDXFExport.startWork returns, or null when the dialog was cancelled.
	 */
	public Vector exportDXF(String[] rails, boolean showFCDlg) {
		MDXFExport dxf = null;
		String save = null;
		if (showFCDlg) {
			save = getExportFilename(MainGUI.stammDaten.getProjectsDir(), "dxf");
		} else {
			save = WndManager.getCurrentProjekt().getSavePath();
			if (save.equals("")) {
				save = MainGUI.stammDaten.getProjectsDir() + WndManager.getCurrentProjekt().getProjektName() + ".wie";
			}
			save = save.substring(0, save.length()-4) + ".dxf";
		}
		if (save != null) {
			dxf = new MDXFExport(rails, new File(save), !showFCDlg);
			return dxf.startWork();
		}
		return null;
	}

}
