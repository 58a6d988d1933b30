
/*
 * Exports the rails of the current project as DXF drawings, one file per page. A worker thread
 * walks the given rail names, and for each rail doExport builds every block definition into the
 * hash tables and vectors: rail pieces, frames, objects, labels, icons, jumpers and busbars. It
 * then writes the header and all definitions once as a shared prefix and inserts the objects page
 * by page, cutting where calculateObjektPos placed page breaks. finalizeDXFPage adds that page's
 * rail, jumpers, busbars and icons, ends the file, writes it and records it in pageVec. Every
 * block and entity takes its handles from the single nextHandle counter, so each creator advances
 * it past what it emits before the next one runs.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.dxfexport.MBlock;
import com.selsavik.wieplan.dxfexport.MBlockAsEntity;
import com.selsavik.wieplan.dxfexport.MDXFParser;
import com.selsavik.wieplan.dxfexport.MDXFSchiene;
import com.selsavik.wieplan.dxfexport.MDXFTemplate;
import com.selsavik.wieplan.dxfexport.MDXFUtil;
import com.selsavik.wieplan.dxfexport.MEntities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * run is executed on the worker thread that startWork creates; all per-rail state lives in fields
 * that doExport and the create methods share.
 */
public class MDXFExport implements Runnable {

	protected static final boolean IS_DEBUG = true;
	/**
	 * Colour values are handed to MDXFUtil as strings: light gray fills label boxes, black draws
	 * label outlines and customer-article text, green draws item numbers and frame text.
	 */
	protected static final String COLOR_LIGHT_GRAY = "254";
	protected static final String COLOR_BLACK = "7";
	protected static final String COLOR_GREEN = "3";
	protected static final String LINETYPE_CONTINOUS = "CONTINUOUS";
	/**
	 * Layer names: MARKINGS holds label boxes and label text, ITEM_NUMBERS the item-number lines
	 * and text, FRAME_TEXT the four fields written into the customer frame.
	 */
	protected static final String TEXT_LAYER = "MARKINGS";
	protected static final String ITEMNO_LAYER = "ITEM_NUMBERS";
	protected static final String FRAME_TEXT_LAYER = "FRAME_TEXT";
	/**
	 * Height of a normal label box; createLabelBlock also uses it to centre special-character
	 * icons inside wider or taller boxes.
	 */
	protected static final double LABEL_HEIGHT = 8.0d;
	
	/**
	 * Progress dialog; println mirrors every status line into it and doExport reports progress
	 * from 2 up to 100.
	 */
	protected ExportDlg dlg;
	
	class iconStruct{
		
	}
	/**
	 * Template paths without suffix; the frame ones get LANG_SUFFIX appended, e.g. frame plus
	 * ".en".
	 */
	protected static String FRAME_PREFIX = FileIO.getFilePath("pictures/dxf/templates/frame");
	protected static String CLIENTFRAME_PREFIX = FileIO.getFilePath("pictures/dxf/templates/client_frame");
	/**
	 * Static, so each constructor call sets the suffix for every instance of this class.
	 */
	protected static String LANG_SUFFIX = "";
	protected static String DXF_SUFFIX = ".dxf";
	protected static final String SCHIENENHALTER_BNR = "01.108.3255.0";
	protected static final double NULLLEITER_UEBERSTAND = 15.0d;
	/**
	 * Height of a busbar rectangle, drawn downward from its top edge in createBusbarBlocks.
	 */
	protected static final double NULLLEITER_HEIGHT = 10.0d;
	protected static final double NULLLEITER_HALTER_WIDTH = 4.0d;
	/**
	 * Block contents are drawn relative to this point: its x is the right edge of an object and
	 * its y meets railY once the block is inserted at the object's entry in objectPos.
	 */
	protected static final double FIX_POINT_X = 100.0d;
	protected static final double FIX_POINT_Y = 150.0d;
	/**
	 * Static and reset to 1 for each rail in fetchData; 0.5 for long rails, and passed as the
	 * insert scale of rail, object, label, jumper and busbar entities.
	 */
	protected static double SCALE_FACTOR = 1.0d;
	
	/**
	 * startWork starts a worker only while workingThread is null and isWorking is false.
	 */
	private boolean isWorking = false;
	private File dxfFileName = null;
	private Thread workingThread = null;

	private int maxPages = 3;
	/**
	 * Width in drawing units after which a rail continues on another page; fetchData allows at
	 * most three pages.
	 */
	private int maxPageWidth = 10000;
	/**
	 * Indexes (as Integer) of the objects that open page 2 and page 3, ascending;
	 * calculateObjektPos adds at most two.
	 */
	private Vector nextPageIndex = new Vector();
	/**
	 * Number of pages for the current rail, 1 to 3, set in fetchData; doExport fills up to this
	 * count with frame-only pages.
	 */
	private int pageCount = 1;
	/**
	 * Every written File in write order, across all rails of the export; startWork returns it.
	 */
	private Vector pageVec = new Vector(); 

	private ZeichnungsDaten zeichData;
	/**
	 * One MPoint per object in object order: x is the object's right edge, y is offsetY.
	 */
	private Vector objectPos = new Vector();
	private Vector objectWidth = new Vector();
	/**
	 * Block definitions keyed by block name: "Frame", "CustomerFrame", "Rail1" to "Rail3" and
	 * object blocks whose names begin with "B", so the keys cannot collide; objects with equal
	 * article numbers share one block unless they carry accessories.
	 */
	private Hashtable terminalBlocks = new Hashtable();
	/**
	 * Label blocks keyed by the object index as a string, as doExport looks them up.
	 */
	private Hashtable labelBlocks = new Hashtable();
	/**
	 * Icon blocks keyed by special-character code, parsed once per code; the positions below carry
	 * that code in their tag.
	 */
	private Hashtable <String,MBlock> labelBlockIcons = new Hashtable <String,MBlock>();
	private Vector <MPoint> labelIconPositions = new Vector <MPoint>();
	private Vector jumperBlocks = new Vector();
	private Vector busbarBlocks = new Vector();
	/**
	 * Indexes of terminals with accessory or cover, which get a block of their own named with "-"
	 * plus the index.
	 */
	private Vector accessoryBlocks = new Vector();
	/**
	 * Next free DXF handle; starts at 1000 and keeps rising over all rails of one export, as
	 * doExport never resets it.
	 */
	private int nextHandle = 1000;
	
	// rail values
	private String railNumber = "";
	private double railHeight = 35.0d;
	private double railWidth = 2000.0d; // length of the rail
	private double railLeftOffset = 20.0d;
	private double railRightOffset = 20.0d;
	private double offsetX = 0.0d;  // x offset between 0,0 (ZeichData) and bottom left of rail  
	private double offsetY = 0.0d;  // y offset between 0,0 (ZeichData) and bottom left of rail
	/**
	 * Insert point of the rail block on every page.
	 */
	private double railX = 0.0d;
	private double railY = 0.0d;
	/**
	 * True for rails of form "TS 32"; dimension lines and holes then move 0.9 down.
	 */
	private boolean isGRail = false;

	private int pageSize = 3;
	private String[] rails;
	private Tragschiene rail;
	private Vector objects;

	/**
	 * Shared by the frame and object parsing, which reset it before each file; icons use a parser
	 * of their own.
	 */
	private MDXFParser dxfParser = new MDXFParser();
	private MDXFTemplate dxfTemplates = null;
	
	public MDXFExport(String[] rails, File dxfFileName, boolean askQuestion) {
		this.dxfFileName = dxfFileName;
		isWorking = false;
		
        // Any language other than EN, ES or FR falls back to the ".de" templates.
        if (Language.LANG.equals("EN")) LANG_SUFFIX = ".en";
        else if (Language.LANG.equals("ES")) LANG_SUFFIX = ".es";
        else if (Language.LANG.equals("FR")) LANG_SUFFIX = ".fr";
        else LANG_SUFFIX = ".de";
		
		this.rails = rails;
		// The dialog is only created here; startWork runs it on a thread of its own.
		dlg = new ExportDlg(WndManager.getMainInstance(), "DXF", dxfFileName,  askQuestion);
		
	}

	/**
	 * Starts the export worker once, then starts the dialog thread and returns pageVec, the list
	 * that finalizeDXFPage fills with written files.
	 */
	public synchronized Vector startWork() {
		if (workingThread == null && !isWorking) {
			isWorking = true;
			workingThread = new Thread(this, "DXFWorkingThread");
			workingThread.start();
		}
		
		Thread dlgThread = new Thread(dlg);
		dlgThread.start();
		try {
			dlgThread.wait();
			workingThread.wait();
		} catch (Exception e) {
			//NOP			
		}
		
		return pageVec;
	}

	/**
	 * Clears workingThread and isWorking so a later startWork can launch a new worker.
	 */
	public synchronized void interruptWork() {
		if (workingThread == null) return;
		workingThread.interrupt();
		workingThread = null;
		isWorking = false;
	}

	public synchronized boolean isWorking() {
		return isWorking;
	}
 
	public void run() {
		int i, pages;
		int startPage = 0;
		
		for (i = 0; i < rails.length; i++) {
			// rail, zeichData and objects are fields because every create method and getFrameText
			// read them, so they must be set before doExport runs.
			rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rails[i]);
			zeichData = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rails[i]);
			objects = rail.getObjects();
			// A failed rail returns -1 and the remaining rails are not exported.
			if ((pages = doExport(startPage)) == -1)
				break;
			
			// doExport returns written pages plus one, so this adds the pages written; e.g. a
			// first rail with two pages moves startPage from 0 to 2, and the next rail's first
			// file gets number 3.
			startPage += (pages - 1);
		}

		// Called after the loop whether or not a rail failed; on failure doExport has already
		// called setError.
		dlg.setDone();
	}
	
	/**
	 * Builds and writes every page of the current rail and returns the number of pages written
	 * plus one, or -1 on any exception; startPage is the number of files written by earlier rails.
	 */
	public int doExport(int startPage) {
		int pageCounter = 0;
		
		String blockHeader;

		try {
			println("Export as DXF...");
			isWorking = true;
			// the blocks of the rail before are not part of this rail's pages
			terminalBlocks.clear(); labelBlocks.clear(); labelBlockIcons.clear(); labelIconPositions.clear();
			jumperBlocks.clear(); busbarBlocks.clear(); accessoryBlocks.clear();
			
			// French gets its own header template; every other language shares the default one.
			blockHeader = FileIO.getFilePath("pictures/dxf/templates/header");
			if(Language.LANG.equals("FR"))
				blockHeader = FileIO.getFilePath("pictures/dxf/templates/header.fr");
			
			dxfTemplates = new MDXFTemplate(blockHeader);
			
			// Must run first: it sets SCALE_FACTOR, pageCount, the rail blocks and objectPos,
			// which the object, label and jumper steps read.
			fetchData();
			// The numbers passed to setState are progress steps; the last 40 are shared out over
			// the pages below.
			dlg.setState(2);
			
			createFrameBlock();
			dlg.setState(15);
			
			createObjectBlocks();
			dlg.setState(40);
			
			createJumperBlocks();
			dlg.setState(45);
			
			createBusbarBlocks();
			dlg.setState(50);
			
			println("building output...");
			// Header plus every block definition plus the two frame inserts form a prefix that
			// each page of this rail repeats in full.
			String dxf = dxfTemplates.getHeader();

			println("inserting blocks...");
			
			// Hashtable enumeration has no fixed order, so definitions come out in any order;
			// inserts refer to them only by name.
			for (Enumeration e = terminalBlocks.elements(); e.hasMoreElements();) {
				MBlock block = (MBlock) e.nextElement();
				dxf = dxf + block.toDXF();
			}
			for (Enumeration e = labelBlocks.elements(); e.hasMoreElements();) {
				MBlock block = (MBlock) e.nextElement();
				dxf = dxf + block.toDXF();
			}
			// Special character blocks
			for (Enumeration e = labelBlockIcons.elements(); e.hasMoreElements();) {
				MBlock block = (MBlock) e.nextElement();
				dxf = dxf + block.toDXF();
			}
			for (Enumeration e = jumperBlocks.elements(); e.hasMoreElements();) {
				MBlock block = (MBlock) e.nextElement();
				dxf = dxf + block.toDXF();
			}
			for (Enumeration e = busbarBlocks.elements(); e.hasMoreElements();) {
				MBlock block = (MBlock) e.nextElement();
				dxf = dxf + block.toDXF();
			}
			dlg.setState(60);

			// insert entities
			dxf = dxf + dxfTemplates.getBlockNEntity();

			// ##### insertFrames #####
			println("insert FRAME at (0/0)");
			// Both frames sit at the origin in the shared prefix, so every page, the filler pages
			// included, shows them.
			MBlockAsEntity blockEntity = new MBlockAsEntity("Frame", 0.0d, 0.0d);
			blockEntity.setHandle(nextHandle++);
			dxf = dxf + blockEntity.toDXF();
			
			println("insert FRAME at (0/0)");
			blockEntity = new MBlockAsEntity("CustomerFrame", 0.0d, 0.0d);
			blockEntity.setHandle(nextHandle++);
			dxf = dxf + blockEntity.toDXF();

			// Collects the object and label inserts of the current page only; it is emptied at
			// each page break.
			String entities = "";
			pageCounter = 1;

			// Shift that moves the objects of page 2 and 3 back to the start of their page; 0 on
			// page 1.
			double custObjXOffset = 0;

			// ##### insertObjects #####
			for (int i = 0; i < objects.size(); i++) {
				// inserting for each object a block
				SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
				// Builds the same block name as createObjectBlocks, so the lookup below finds the
				// definition.
				String artikelNr = convertToBlockID(obj.getWieplanArtikelNr());
				
				// terminals with accessories have their own block per index
				if (accessoryBlocks.contains(new Integer(i)))
					artikelNr = artikelNr + "-" + i;
				
				// Objects without a block (e.g. their DXF file was missing) draw nothing but still
				// take up their width in objectPos.
				if (terminalBlocks.get(artikelNr) != null) {
					// object block found
					MPoint pt = (MPoint) objectPos.elementAt(i);

					// Worked example: page 2 opens at index 831 with objectPos[830].x = 9900 and
					// offsetX = -80, giving a shift of 9980; the object at 9906 is inserted at
					// -74, so it starts at railX with no left offset.
					if (pageCounter == 1){
						custObjXOffset = 0;
					}else if(custObjXOffset == 0){
						custObjXOffset = ((MPoint) objectPos.elementAt(i-1)).x-offsetX;
					}
					
					println("insert TERMINAL " + artikelNr + " (" + i + ") at " + ((pt.x -custObjXOffset) + "/" + pt.y));
					// Rotated by 180 about the insert point, the block's FIX_POINT_X lands 100
					// left of it at scale 1, so adding 200 minus the width puts the turned object
					// back into its own slot.
					if (obj.getGedreht()) {
						blockEntity = new MBlockAsEntity(artikelNr, (pt.x -custObjXOffset + 200.0 - obj.getBreite()), (pt.y + 300.0d - railHeight), SCALE_FACTOR, 180.0d);
					} else {
						blockEntity = new MBlockAsEntity(artikelNr, (pt.x -custObjXOffset), pt.y, SCALE_FACTOR);
					}
					blockEntity.setHandle(nextHandle++);
					entities = entities + blockEntity.toDXF();

					// check for label block attached
					if (labelBlocks.get(MDXFUtil.its(i)) != null) {
						// Label block x is moved left by half the width and y by 3, undoing the
						// shifts applied to xBorder and yBorder in createLabelBlock so the box
						// sits over the object.
						MBlock label = (MBlock) labelBlocks.get(MDXFUtil.its(i));
						println("insert LABEL" + label.getBlockName() + " at " + (pt.x -custObjXOffset));
						
						if (obj.getGedreht()){
							blockEntity = new MBlockAsEntity(label.getBlockName(), (pt.x -custObjXOffset + 200.0 - obj.getBreite()/2), (pt.y + 300.0d - railHeight +3.0d), SCALE_FACTOR, 180.0d);
						}else{
							blockEntity = new MBlockAsEntity(label.getBlockName(), (pt.x -custObjXOffset - obj.getBreite()/2), (pt.y -3.0d), SCALE_FACTOR);
						}
						blockEntity.setHandle(nextHandle++);
						entities = entities + blockEntity.toDXF();
					}
				}
				// next page begins with current object
				if (nextPageIndex.contains(new Integer(i + 1))) {
					// page finished
					finalizeDXFPage(dxf + entities, pageCounter, custObjXOffset, startPage);
					entities = "";
					pageCounter++;
					custObjXOffset = 0;
				}
				// Integer progress, e.g. pageCount 3 and pageCounter 2 gives 60 + 80 / 3 = 86.
				dlg.setState(60 + (pageCounter * 40 / pageCount));
			}

			// The objects after the last break (or all of them on one page) form the last page.
			finalizeDXFPage(dxf + entities, pageCounter, custObjXOffset, startPage); // last page created
			pageCounter++;
			dlg.setState(60 + (pageCounter * 40 / pageCount));
			
			// There seem to be more pages required than objects allow
			for (int i = pageCounter; i <= pageCount; i++) {
				// When pageCount asks for more pages than the breaks produced, these pages get
				// only the shared prefix plus whatever finalizeDXFPage adds.
				finalizeDXFPage(dxf, i, 0.0d, startPage);	// FRAME + Frameblocks only
				pageCounter++;
				dlg.setState(60 + (pageCounter * 40 / pageCount));
			}
			isWorking = false;
		} catch (Exception e) {
			// Any exception in parsing, building or writing marks the dialog as failed and stops
			// this rail.
			e.printStackTrace();
			isWorking = false;
			dlg.setError();
			return -1;
		}

		// Returns written pages plus one, because pageCounter is increased after the last write as
		// well.
		return pageCounter;
	}
	
	/**
	 * Builds a 100 by 50 rectangle block named TEST with 4 handles and moves nextHandle past them
	 * plus one.
	 */
	private synchronized String createTestBlock() {
		String content;

		content = MDXFUtil.getDXFRect("MARKING", LINETYPE_CONTINOUS, null, 0.0d, 0.0d, 0.0d, 100.0d, 50.0d, 0.0d);

		int noOfHandels = 4;
		MBlock block = new MBlock("TEST", content, noOfHandels);
		block.setStartHandle(nextHandle);
		nextHandle += (noOfHandels + 1);

		return block.toDXF();
	}
	
	/**
	 * Inserts the TEST block at the rail offset, taking one handle.
	 */
	private synchronized String getTestEntitiy() {
		MBlockAsEntity blockEntity = new MBlockAsEntity("TEST", offsetX, offsetY);
		blockEntity.setHandle(nextHandle++);

		return blockEntity.toDXF();
	}

	/**
	 * Writes one complete DXF file: adds the rail block for this page, the jumpers and busbars
	 * whose first object lies in the page's index range, all special-character icons, then the
	 * file end. The first page of the export is written to dxfFileName, every later page (also of
	 * the next rails, counted on from startPageCounter) to the same name with _2, _3, ... added;
	 * each file is added to pageVec.
	 */
	private synchronized void finalizeDXFPage(String entities, int pageCounter, double xOffset, int startPageCounter) throws Exception {
		MBlockAsEntity blockEntity;

		// Object index range of this page; only jumpers and busbars whose first object falls in it
		// are drawn.
		int minIndex = 0;
		int maxIndex = objects.size();
		int count = 0;

		// Page 1 ends before the first break, page 2 runs from the first to before the second,
		// page 3 from the second break to the end; other page numbers keep the full range.
		switch (pageCounter) {
		case 1:
			if (nextPageIndex.size() >= 1) {
				minIndex = 0;
				maxIndex = ((Integer) nextPageIndex.elementAt(0)).intValue() - 1;
			}
			break;
		case 2:
			if (nextPageIndex.size() >= 1){
				minIndex = ((Integer) nextPageIndex.elementAt(0)).intValue();
			}else{
				// minIndex 10000 with maxIndex 0 makes the range empty, so a page without objects
				// gets no jumpers or busbars.
				minIndex = 10000;
			}
			if (nextPageIndex.size() >= 2){
				maxIndex = ((Integer) nextPageIndex.elementAt(1)).intValue() -1;
			}else{
				maxIndex = 0;
			}
			break;
		case 3:
			if (nextPageIndex.size() == 2) {
				minIndex = ((Integer) nextPageIndex.elementAt(1)).intValue();
			}else{
				minIndex = 10000;
				maxIndex = 0;
			}
			break;
		default:
			break;
		}
		
		println("finalize page " + pageCounter + " min: " + minIndex + " max: " + maxIndex);
		
		
		// ##### insert rail #####
		if (!railNumber.equals("0.0.0.0")) {
			println("insert RAIL at " + railX + "/" + railY);
			blockEntity = new MBlockAsEntity("Rail" + String.valueOf(pageCounter), railX, railY, SCALE_FACTOR);

			blockEntity.setHandle(nextHandle++);
			entities = entities + blockEntity.toDXF();
		}
		
		// ##### insert jumper #####
		for (int i = 0; i < jumperBlocks.size(); i++) {
			// A jumper belongs to the page that holds its first object, even when it reaches past
			// the page end.
			if (getStartIndexOfBruecke(i) >= minIndex && getStartIndexOfBruecke(i) <= maxIndex ) {
				MBlock block = (MBlock) jumperBlocks.elementAt(i);
				MPoint pt = getBrueckInsertPoint(i);
				
				// Moved by the same page shift as the objects so it stays above them.
				blockEntity = new MBlockAsEntity(block.getBlockName(), pt.x - xOffset, pt.y, SCALE_FACTOR);
				println("insert JUMPER " + block.getBlockName() + " at " + pt);
				
				blockEntity.setHandle(nextHandle++);
				entities = entities + blockEntity.toDXF();
			}
		}
		
		// ##### insert busbar #####
		for (int i = 0; i < busbarBlocks.size(); i++) {
			if (getNullleiterStartIndex(i) >= minIndex  && getNullleiterStartIndex(i) <= maxIndex) {
				MBlock block = (MBlock) busbarBlocks.elementAt(i);
				MPoint pt = getNullleiterInsertPoint(i);

				blockEntity = new MBlockAsEntity(block.getBlockName(), pt.x - xOffset, pt.y, SCALE_FACTOR);
				println("insert BUSBAR" + block.getBlockName() + " at " + pt);

				blockEntity.setHandle(nextHandle++);
				entities = entities + blockEntity.toDXF();

			}
		}
		
		// ##### insert special characters #####
		for (int i = 0; i < labelIconPositions.size(); i++) {
				// Every icon of the rail is inserted on each page.
				MPoint pt = labelIconPositions.elementAt(i);
				MBlock block = labelBlockIcons.get(pt.tag);
				
				// Icon positions were stored in object position plus block coordinates, so
				// FIX_POINT is subtracted to move them back to drawing coordinates.
				blockEntity = new MBlockAsEntity(block.getBlockName(), pt.x -xOffset -FIX_POINT_X , pt.y-FIX_POINT_Y, SCALE_FACTOR);
				println("insert Icon" + block.getBlockName() + " at " + pt);
				
				blockEntity.setHandle(nextHandle++);
				entities = entities + blockEntity.toDXF();
		}		

		
		// The shared prefix and this page's entities are closed by the template's end section
		// before writing.
		entities = entities + dxfTemplates.getFileEnd();
		// Example: with startPageCounter 0 page 1 goes to plan.dxf and page 2 to plan_2.dxf; a
		// following rail with startPageCounter 2 starts at plan_3.dxf.
		File pageFile = (startPageCounter + pageCounter == 1) ? dxfFileName
				: new File(dxfFileName.getPath().replaceFirst("\\.dxf$", "") + "_" + (startPageCounter + pageCounter) + ".dxf");
		pageVec.add(pageFile);

		println("writing DXF to file "+ pageFile);
		// FileWriter writes in the platform's default character encoding.
		BufferedWriter out = new BufferedWriter(new FileWriter(pageFile));
		out.write(entities);
		out.close();
	}

	/**
	 * Parses the frame template of the current language into a block named "Frame", adds the frame
	 * text and reserves handles for it.
	 */
	private synchronized void createDataBlock() throws Exception {
		File file = new File(FRAME_PREFIX + LANG_SUFFIX);

		int parsedHandleCount;

		dxfParser.resetParser();
		println("parsing user frame " + file.getName() + " ...");
		dxfParser.openDXF(file);
				
		MEntities entities = (MEntities) dxfParser.getSectionByName("ENTITIES");
		parsedHandleCount = entities.getHandleCount();
		MBlock block = new MBlock("Frame", entities.getContent(), parsedHandleCount);
		System.out.println(entities.getContent());
		block.setStartHandle(nextHandle);

		block.appendContent(getFrameText());
		block.incHandleCount(10);
		
		// Skips the block's handle count, read after the increase, plus 11 more.
		nextHandle = nextHandle + block.getHandleCount() + 10 + 1;

		terminalBlocks.put("Frame", block);

	}

	/**
	 * Parses the plain and the customer frame templates into blocks "Frame" and "CustomerFrame",
	 * stored with the other definitions so doExport writes them.
	 */
	private synchronized void createFrameBlock() throws Exception {
		File file = new File(FRAME_PREFIX + LANG_SUFFIX);

		int parsedHandleCount;

		dxfParser.resetParser();
		println("parsing frame " + file.getName() + " ...");
		dxfParser.openDXF(file);
				
		MEntities entities = (MEntities) dxfParser.getSectionByName("ENTITIES");
		parsedHandleCount = entities.getHandleCount();
		System.out.println("parsedHandleCount:" + parsedHandleCount);
		MBlock block = new MBlock("Frame", entities.getContent(), parsedHandleCount);
		System.out.println(entities.getContent());
		block.setStartHandle(nextHandle);
		
		// The plain frame reserves its parsed handles plus one.
		nextHandle = nextHandle + parsedHandleCount + 1;

		terminalBlocks.put("Frame", block);
		
		// The customer frame has a template of its own.
		file = new File(CLIENTFRAME_PREFIX + LANG_SUFFIX);

		dxfParser.resetParser();
		println("parsing user frame " + file.getName() + " ...");
		dxfParser.openDXF(file);
				
		entities = (MEntities) dxfParser.getSectionByName("ENTITIES");
		parsedHandleCount = entities.getHandleCount();
		block = new MBlock("CustomerFrame", entities.getContent(), parsedHandleCount);
		block.setStartHandle(nextHandle);

		// The customer frame also carries the four text fields from getFrameText, for which 10
		// handles are added.
		block.appendContent(getFrameText());
		block.incHandleCount(10);
		
		nextHandle = nextHandle + block.getHandleCount() + 10 + 1;

		terminalBlocks.put("CustomerFrame", block);

	}

	
	/**
	 * Builds block "Rail" plus index for one page's piece of rail: outline, edge dimensions and
	 * holes, slots or end cuts; width arrives scaled and is divided back so the block is drawn at
	 * full size and scaled on insert.
	 */
	private synchronized void createSchieneBlock(double width, int index) throws Exception {
		double offset = railLeftOffset / SCALE_FACTOR;
		width = width / SCALE_FACTOR;
				
		// The outline comes from MDXFSchiene; nextHandle moves 9 past the start handle for it.
		MDXFSchiene schiene = new MDXFSchiene(width, railHeight, isGRail);
		MBlock block = new MBlock("Rail" + String.valueOf(index), schiene.getDXFEntities(), schiene.getHandleCount());
		block.setStartHandle(nextHandle);
		
		nextHandle = nextHandle + 9;

		terminalBlocks.put("Rail" + String.valueOf(index), block);
		
		// druckt die Kantenbemassung
		double dim_y1 = -railHeight;
		// Dimension lines lie below the rail (negative y) and start points at the rail edge; a TS
		// 32 rail moves all of them 0.9 down.
		double dim_y2 = -railHeight - 55.0d;
		double start_y1 = 0.0d;
		double start_y2 = 55.0d;
		
		if (isGRail) {
			dim_y1 -= 0.9d;
			dim_y2 -= 0.9d;
			start_y1 -= 0.9d;
			start_y2 -= 0.9d;
		}
		
		// A single page gets the left-offset dimension and the full-length dimension, 16 handles
		// in all.
		if (pageCount == 1) {
			block.appendContent(MDXFUtil.getDXFDimensioning(MDXFUtil.dts(offset), 0.0d, start_y1, offset, start_y2 ));
			// The label uses long division: width 1234.56 rounds to 12346 tenths, and 12346 / 10
			// gives 1234.
			block.appendContent(MDXFUtil.getDXFDimensioning(MDXFUtil.dts(Math.round(width * 10) / 10L), 0.0d, dim_y1, width, dim_y2));
			block.incHandleCount(16);
			nextHandle = nextHandle + 16;

		} else {
			// not single page
			if (index == 1) {
				// page one
				block.appendContent(MDXFUtil.getDXFDimensioning(MDXFUtil.dts(offset), 0.0d, start_y1, offset -1, start_y2 ));
				
			} 
			// Of several pages, only page 1 shows the left offset, the last page gets a full
			// dimension and the other pages a stroked one.
			if ((pageCount == 2 && index == 2) || (pageCount == 3 && index == 3)) {
				// last page, short page gets full dimensioning
				block.appendContent(MDXFUtil.getDXFDimensioning(MDXFUtil.dts(Math.round(width * 10) / 10L), 0.0d, dim_y1, width, dim_y2));
				
			} else {
				// stripped dimensioning 
				block.appendContent(MDXFUtil.getDXFStrokedDimensioning(MDXFUtil.dts(Math.round(width * 10) / 10L), 0.0d, dim_y1, width, dim_y2));
				
			}
			block.incHandleCount(16);
			nextHandle = nextHandle + 16;
		}

		// Perforated rails get evenly spaced slots from hole spacing and diameter; other rails
		// take their holes from the rail's hole list.
		if (rail.isGelocht()) {
			// gelochte Rail
			double langlochDM = rail.getLochDurchmesser();
			double langlochLaenge = langlochDM;
			double langlochBreite = langlochDM;
			double yValue = (-(railHeight / 2) );
			if(isGRail) yValue -=0.9;
			double langlochAbstand = rail.getLochAbstand();
			double convLangLochLen = rail.getLochLaenge();

			// Number of slots is the whole count of spacings in the width, e.g. 1000 / 25 gives
			// 40.
			int loches = (int) (width / langlochAbstand);
			
			// might be negative
			double firstLangloch = (width - (loches * langlochAbstand - (langlochAbstand - (4 * langlochDM))));
			// Example: width 1000, spacing 25, diameter 8 gives 1000 - (1000 - (25 - 32)) = -7,
			// within the range, so 8 is used; diameter 10 gives -15 and stays negative.
			if(firstLangloch < 0 && firstLangloch > - (langlochDM + 1) *1){
				firstLangloch = langlochDM;
			}

			// Slot i starts at firstLangloch / 2 + i times spacing and is diameter plus slot
			// length long; a negative start becomes a cut at the left end, a slot ending past
			// width a cut at the right end, any other a full slot centred on its middle.
			for (int i = 0; i < loches; i++) {
				double currentLangloch = langlochLaenge + convLangLochLen;
				double currentXValue = firstLangloch / 2 + i * langlochAbstand;
				if (currentXValue < 0) {
					block.appendContent(MDXFUtil.getDXFLeftSchlitzung("RAIL", null, null, 0.0, yValue, 0.0, currentLangloch + currentXValue, langlochBreite));
					block.incHandleCount(3);
					// A full slot takes 4 handles, an end cut 3.
					nextHandle = nextHandle + 3;
				} else if (currentXValue + currentLangloch < width) {
					block.appendContent(MDXFUtil.getDXFLangLoch("RAIL", null, null, currentXValue + (currentLangloch / 2), yValue, 0.0, currentLangloch, langlochBreite));
					block.incHandleCount(4);
					nextHandle = nextHandle + 4;
				} else {
					block.appendContent(MDXFUtil.getDXFRightSchlitzung("RAIL", null, null, width, yValue, 0.0, width - currentXValue, langlochBreite));
					block.incHandleCount(3);
					nextHandle = nextHandle + 3;
				}
			}
		} else {
			// richtige DIN Rail
			// calculate the y value on half the rail
			double yValue = (-(railHeight / 2) );
			if(isGRail) yValue -=0.9;
			
			// get the rail holes from Tragschiene and convert them to block entities
			Vector holes = rail.getLochung();
			for (int i = 0; i < holes.size(); i++) {
				LochData hole = (LochData) holes.elementAt(i);
				// now write to the dxf file
				String sXValue = hole.getPos();
				hole.getTyp();
				String sQuer = hole.getQuer();
				
				// Type 0 draws a circle of half the given diameter (1 handle), 1 a slot with
				// MDXFUtil's default size (4), 10 two circles (2); other types draw nothing.
				int lt = hole.getPerfTyp();

				if (lt == 0) {
					// Loch
					block.appendContent(MDXFUtil.getDXFCircle("RAIL", null, null, null, Double.parseDouble(sXValue), yValue, 0.0, Double.parseDouble(sQuer)/2));
					block.incHandleCount();
					nextHandle++;
				} else if (lt == 1) {
					// Langloch
					block.appendContent(MDXFUtil.getDXFLangLoch("RAIL", null, null, Double.parseDouble(sXValue), yValue, 0.0));
					block.incHandleCount(4);
					nextHandle += 4;
				} else if (lt == 10) {
					// Gewinde innen
					double xValue = Double.parseDouble(sXValue);
					double size =  0.0d;			// bore diameter (intern, without thread profile)
					double plates = 0.0d; // size of the hex plates
					// Prefix M4 gives 4 and 8, M5 gives 5 and 10, anything else 6 and 9; both are
					// drawn as circles of half that size.
					if (hole.getQuer().startsWith("M4")){
						size =  4.0d;
						plates = 8.0d;
					}
					else if (hole.getQuer().startsWith("M5")){
						size = 5.0d; 
						plates = 10.0d; 
					}
					else{
						 size = 6.0d; 
						 plates = 9.0d; 
					}
					block.appendContent(MDXFUtil.getDXFCircle("RAIL", null, null, null, xValue, yValue, 0.0, size/2));
					block.appendContent(MDXFUtil.getDXFCircle("RAIL", null, null, null, xValue, yValue, 0.0, plates/2));
					block.incHandleCount(2);
							nextHandle +=2;
				}
			}

			// calculate the dimensions for the slotted hole if we got one
			if (!(rail.getSchlitzLaenge() == 0.0f || rail.getSchlitzHoehe() == 0.0f)) {
				// Drawn only when slot length and height are both nonzero: one cut at each rail
				// end, 6 handles together.
				double convSlotLen = rail.getSchlitzLaenge();
				double convSlotHeight = rail.getSchlitzHoehe();
				// left side
				block.appendContent(MDXFUtil.getDXFLeftSchlitzung("RAIL", null, null, 0.0, yValue, 0.0, convSlotLen, convSlotHeight));

				// right side
				block.appendContent(MDXFUtil.getDXFRightSchlitzung("RAIL", null, null, width, yValue, 0.0, convSlotLen, convSlotHeight));
				block.incHandleCount(6);
				nextHandle += 6;
			} 	
		}
	}

	/**
	 * Creates one block per distinct object kind: DXF files for object types 0, 1 and 2 and one
	 * listed article, drawn rectangles for rail holders (4) and customer articles (7); labelled
	 * terminals also get a label block.
	 */
	private synchronized void createObjectBlocks() throws Exception {
		int parsedHandleCount = 0;
		File file;

		println("creating blocks for all objects...");
		dxfParser.resetParser();

		for (int i = 0; i < objects.size(); i++) {
			SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
			String artikelNr = obj.getWieplanArtikelNr();
			String blockName = convertToBlockID(artikelNr);

			// Terminals with accessory or cover carry an extra item number, so they cannot share a
			// block and get "-" plus their index.
			if (obj.getObjectType() == 0 && (((Klemme) obj).hasZubehoer() || ((Klemme) obj).hasAbdeckung())) {
				accessoryBlocks.add(new Integer(i));
				blockName = blockName + "-" + i;
			}
			
			// object types 0, 1 and 2 are read from their own DXF files
			if (obj.getObjectType() == 0 || obj.getObjectType() == 1 || obj.getObjectType() == 2 
					|| obj.getWieplanArtikelNr().equals("Z1.108.8453.0")) {
				// An existing block for the same name is reused, so each file is parsed only once
				// per rail.
				if (terminalBlocks.get(blockName) == null) {
					// File name from the article number with dots turned into underscores plus
					// "_DS.dxf"; one article uses a "_DS_TS15" file on TS 15 rails.
					String fileName = artikelNr.replace('.', '_') + "_DS" + DXF_SUFFIX;
					
					// TS 15 rails use a separate drawing for this article
					if (this.rail.getForm().equals("TS 15") && artikelNr.startsWith("07.312.2953."))
						fileName = artikelNr.replace('.', '_') + "_DS_TS15" + DXF_SUFFIX;
					
					file = new File(FileIO.getFilePath("pictures/dxf/" + fileName));
					
					// A missing file only logs an error; the object then has no block and doExport
					// skips it.
					if (file.exists()) {
						println("parsing " + artikelNr + " at index " + i);
						try {
							dxfParser.openDXF(file);
						} catch (Exception ex) {
							throw ex;
						}
						MEntities entities = (MEntities) dxfParser.getSectionByName("ENTITIES");
						parsedHandleCount = entities.getHandleCount();
						MBlock block = new MBlock(blockName, entities.getContent(), parsedHandleCount);
						block.setStartHandle(nextHandle);
						
						// insert item number
						block.appendContent(getDXFItemNumber(obj));
						// The item number adds a line and a text, 2 handles.
						block.incHandleCount(2);
						parsedHandleCount += 2;

						if (obj.getObjectType() == 0) {
							// insert item number of the accessory or cover
							if (((Klemme) obj).hasZubehoer()) {
								block.appendContent(getAddDXFItemNumber(obj, ((Klemme) obj).getZubehoer().getWieplanArtikelNr()));
								block.incHandleCount(2);
								parsedHandleCount += 2;
							} else if (((Klemme) obj).hasAbdeckung()) {
								block.appendContent(getAddDXFItemNumber(obj, ((Klemme) obj).getAbdeckung().getWieplanArtikelNr()));
								block.incHandleCount(2);
								parsedHandleCount += 2;
							}
						}
						// Reserves the parsed handles, the item-number handles and one more.
						nextHandle = nextHandle + parsedHandleCount + 1;

						terminalBlocks.put(blockName, block);
					
						// The parser is reset after each file so the next parse starts empty.
						dxfParser.resetParser();
					} else {
						println("ERROR: DXF for terminal " + artikelNr + " does not exist!!!");
					}
				}
			} else if (obj.getObjectType() == 4) {
				println("railholder found at " + i);
				
				String content;
				int noOfHandels = 4;

				// Rail holder: a 4 wide rectangle ending at FIX_POINT_X, from 20 above FIX_POINT_Y
				// to y 100.
				content = MDXFUtil.getDXFRect("TERMINALS", LINETYPE_CONTINOUS, null, FIX_POINT_X -4, FIX_POINT_Y +20d , 0.0d, FIX_POINT_X +0, 100.0d, 0.0d);

				MBlock block = new MBlock(blockName, content, noOfHandels);

				block.appendContent(getDXFItemNumber(obj));
				block.incHandleCount(2);

				noOfHandels += 2;
				nextHandle += (noOfHandels + 1);

				terminalBlocks.put(blockName, block);
			} else if (obj.getObjectType() == 7) {
				// customer article, drawn as a rectangle with its data
				println("customer article found at " + i);

				int noOfHandels = 0;

				double xPos = (FIX_POINT_X - obj.getBreite() ) ;
				double yPos = 0.0d;
				if (obj.getOffset() == 0){
					// With offset 0 the box is centred on the rail height, e.g. height 60 and
					// railHeight 35 gives 150 - 60 + 12.5 = 102.5; otherwise the offset sets the
					// bottom from FIX_POINT_Y - height.
					yPos = FIX_POINT_Y - obj.getHoehe() + (obj.getHoehe() - (double) railHeight) / 2;
				}
				else{
					yPos = FIX_POINT_Y - obj.getHoehe() + obj.getOffset();
				}
				String content = MDXFUtil.getDXFRect("TERMINALS", LINETYPE_CONTINOUS, null, xPos, yPos, 0.0d, xPos + obj.getBreite(), yPos + obj.getHoehe(), 0.0d);

				String itemNo = Language.getTextItem("ItemNumberShort") + ": " + obj.getWieplanArtikelNr();
				String item = obj.getBezeichnung();
				String width = Language.getTextItem("Breite") + ": " + String.valueOf(obj.getBreite());
				String height = Language.getTextItem("Hoehe") + ": " + String.valueOf(obj.getHoehe());

				// Articles at least 50 wide get four horizontal lines (item number, name, width,
				// height) centred on the box, each 3 apart; narrower ones only the item number,
				// rotated 90.
				if (obj.getBreite() >= 50) {
					// wide article, long text
					content += MDXFUtil.getDXFString("TEXT", LINETYPE_CONTINOUS, COLOR_BLACK, null, (xPos + obj.getBreite() / 2) - (MDXFUtil.getDXFStringWidth(itemNo) * 2.5d /2), yPos + 33, 0.0d, itemNo, 2.5d, 0);
					// Each line is centred by its string width times the text height 2.5, halved.
					content += MDXFUtil.getDXFString("TEXT", LINETYPE_CONTINOUS, COLOR_BLACK, null, (xPos + obj.getBreite() / 2) - (MDXFUtil.getDXFStringWidth(item) * 2.5d /2), yPos + 30, 0.0d, item, 2.5d, 0);
					content += MDXFUtil.getDXFString("TEXT", LINETYPE_CONTINOUS, COLOR_BLACK, null, (xPos + obj.getBreite() / 2) - (MDXFUtil.getDXFStringWidth(width) * 2.5d /2), yPos + 27, 0.0d, width, 2.5d, 0);
					content += MDXFUtil.getDXFString("TEXT", LINETYPE_CONTINOUS, COLOR_BLACK, null, (xPos + obj.getBreite() / 2) - (MDXFUtil.getDXFStringWidth(height) * 2.5d /2), yPos + 24, 0.0d, height, 2.5d, 0);
					noOfHandels = 8;
					
				} else {
					// narrow article, short text
					content += MDXFUtil.getDXFString("TEXT", LINETYPE_CONTINOUS, COLOR_BLACK, null, xPos + (obj.getBreite() / 2), yPos + (obj.getHoehe() / 2 + 1) - (MDXFUtil.getDXFStringWidth(itemNo) * 2.5d /2), 0.0d, itemNo, 2.5d, 90);
					// Handle counts: rectangle 4 plus four texts gives 8, rectangle plus one text
					// 5.
					noOfHandels = 5;
				}

				MBlock block = new MBlock(blockName, content, noOfHandels);

				block.appendContent(getDXFItemNumber(obj));
				block.incHandleCount(2);

				noOfHandels += 2;
				nextHandle += (noOfHandels + 1);

				terminalBlocks.put(blockName, block);
			}
			// create label block
			if (obj.getObjectType() == 0 && ((Klemme) obj).hasBeschriftung()) {
				// Label blocks need objectPos, filled earlier by fetchData, for special-character
				// positions.
				createLabelBlock((Klemme) obj);
			}
		}
	}

	/**
	 * Builds one block holding every label of a terminal: a filled box and outline per label plus
	 * its text or, for a "%code%" text, an icon insert position.
	 */
	private synchronized void createLabelBlock(Klemme obj) throws Exception {
		int handles = 0;
		String content = "";
		
		Vector beschs = (Vector) obj.getBeschriftungen();

		println("creating label block for: " + obj.getWieplanArtikelNr());
		
		// The block name and key use the object's index on the rail, matching doExport's lookup by
		// loop index.
		int pageCounter = rail.getIndexOf(obj);
		for (int i = 0; i < beschs.size(); i++) {
			Beschriftung label = (Beschriftung) beschs.elementAt(i);
			String artikelNr = label.getWieplanArtikelNr();
			String align = label.getAlign();

			String labelWriting;
			String labelWriting2 = "";

			labelWriting = label.getText();
			// Without a line break, text longer than 12 characters is split after 12, e.g.
			// "ABCDEFGHIJKLMN" gives "ABCDEFGHIJKL" and "MN"; otherwise it is split at the first
			// line break.
			int pos = labelWriting.indexOf('\n');
			if (pos == -1) {
				if (labelWriting.length() > 12) {
					labelWriting2 = labelWriting.substring(12);
					labelWriting = labelWriting.substring(0, 12);
				}
			} else {
				labelWriting2 = labelWriting.substring(pos + 1);
				labelWriting = labelWriting.substring(0, pos);
			}
			// A rotated terminal turns each label alignment by 180 degrees.
			if (obj.getGedreht()) {
				if (align.equals("0"))
					align = "180";
				else if (align.equals("90"))
					align = "270";
				else if (align.equals("180"))
					align = "0";
				else if (align.equals("270"))
					align = "90";
			}

			double width = obj.getBreite();
			double height = LABEL_HEIGHT;

			// Estimated text lengths; a single line uses 0.1 for the second so width / length2 is
			// large and never wins the minimum below.
			double length1 = MDXFUtil.getDXFStringWidth(labelWriting) * 2;
			double length2;
			if (labelWriting2.equals(""))
				length2 = 0.1;
			else
				length2 = MDXFUtil.getDXFStringWidth(labelWriting2) * 2;
			
			// Box left edge is FIX_POINT_X minus the width, its y centred on FIX_POINT_Y plus the
			// label's y; e.g. width 12 and y 0 give 88 and 146.
			double xboxLine = FIX_POINT_X - width ;
			double yboxLine = FIX_POINT_Y + label.getY() - height/2;
			double yCorrection = 0.0d;
			
			// Two neighbouring labels at the same y share the terminal width: the first takes the
			// left half, the second the right half, e.g. 12 wide gives 6 each at 94 and 100.
			if (i < beschs.size() - 1 && ((Beschriftung) beschs.elementAt(i + 1)).getY() == label.getY()) {
				// next label in the same row: left half
				width = width/2;
				yCorrection = 0;
			} else if (i > 0 && ((Beschriftung) beschs.elementAt(i - 1)).getY() == label.getY()) {
				// previous label in the same row: right half
				width = width/2;
				xboxLine = xboxLine + width;
				yCorrection = 0;
			}
			
			// Shifts by half the terminal width and 3 that doExport's insert point subtracts
			// again.
			double xBorder = xboxLine +(obj.getBreite()/2);
			double yBorder = yboxLine + 3;
			
			// Big tags and one listed article use a fixed 17.2 by 45 box at y 113 instead; each
			// box costs 1 fill plus 4 outline handles.
			if(label.getPosIndex() != Beschriftung.BIG_TAG && !label.getWieplanArtikelNr().equals("Z4.243.8453.0")){
				content += MDXFUtil.getDXFSolidRect(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_LIGHT_GRAY, xBorder, yBorder, 0.0d, width, height, false);
				handles++;
				content += MDXFUtil.getDXFRect(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, xBorder, yBorder, 0.0d, xBorder + width, yBorder + height, 0.0d);
				handles = handles + 4;
			}else{
				width = 17.2d;
				height = 45.0d;
				xBorder = FIX_POINT_X - width + (obj.getBreite()/2);
				yBorder = 113;
				
				content += MDXFUtil.getDXFSolidRect(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_LIGHT_GRAY, xBorder, yBorder, 0.0d, width, height, false);
				handles++;
				content += MDXFUtil.getDXFRect(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, xBorder, yBorder, 0.0d, xBorder + width, yBorder + height, 0.0d); 
				handles = handles + 4;
			}
			
			
			// The code between the percent signs selects an icon template; no text is drawn for
			// such a label.
			if (labelWriting.startsWith("%") && labelWriting.endsWith("%")) {
				// special character found; e.g. "%16%"
				String specialCharCode = labelWriting.replace('%', ' ').trim();
				// The icon's position adds the box corner to the object's position;
				// finalizeDXFPage subtracts FIX_POINT again.
				MPoint insertPoint = (MPoint) objectPos.elementAt(objects.indexOf(obj));
				
				// Centres an 8 unit icon in the box: a 12 wide normal box gives 2 and 0, the big
				// box 4.6 and 18.5.
				double dxyCorrection = (width -LABEL_HEIGHT)/2;
				double halLineCorrection = (height -LABEL_HEIGHT)/2;
				
				if(obj.getGedreht()){
					labelIconPositions.add(new MPoint(insertPoint.x+xBorder-dxyCorrection, insertPoint.y+yBorder+yCorrection-2*obj.getOffset()-railHeight+obj.getHoehe()-LABEL_HEIGHT -halLineCorrection, specialCharCode));
				}else{
					labelIconPositions.add(new MPoint(insertPoint.x+xBorder-dxyCorrection, insertPoint.y+yBorder+yCorrection-halLineCorrection -4, specialCharCode));
				}
				
				File ficon = new File(FileIO.getFilePath("pictures/dxf/templates/specialchar" + specialCharCode +".dxf"));
				
				// Each code is parsed only once per rail and only if its template file exists.
				if (labelBlockIcons.get(specialCharCode) == null && ficon.exists()) {
					println("parsing specialchar " + specialCharCode);
					try {
						// A separate parser leaves the shared dxfParser untouched.
						MDXFParser labelParser = new MDXFParser();
						labelParser.resetParser();
						labelParser.openDXF(ficon);
						MEntities enties = (MEntities) labelParser.getSectionByName("ENTITIES");
						int parsedHandleCount = enties.getHandleCount();
						String iconContent = enties.getContent();
						MBlock block = new MBlock("icon_" + specialCharCode, iconContent, parsedHandleCount);
						block.setStartHandle(nextHandle);
						nextHandle = nextHandle + parsedHandleCount + 1;

						labelBlockIcons.put(specialCharCode, block);
					} catch (Exception e) {
						throw e;
					}
				}
			}else if (align.equals("0")) {
				// Horizontal text: two lines halve the line height and the font size fits the
				// longer line.
				if (!labelWriting2.equals(""))
					height = height /2;
				
				// Example: width 12, height 8, one line with length1 6 gives size 2, under the
				// cap; the text then starts 3 in from the left and 3 up.
				double fontScale = Math.min( (width / length1 ), (width / length2) );
				if(fontScale > height) fontScale = height/2;
				
				double xScale = length1 * (0.5 * fontScale);
				double xCenter = (width - xScale) /2;
				double yCenter = (height - fontScale)/2;
				
				if (labelWriting2.equals("")) {
					// one line
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + xCenter, (yBorder + yCenter), 0.0d, labelWriting, fontScale, 0);
					handles++;
				} else {
					// two lines
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + xCenter, yBorder + yCenter + height, 0.0d, labelWriting, fontScale, 0);
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, (xBorder + xCenter), (yBorder + yCenter), 0.0d, labelWriting2, fontScale, 0);
					handles = handles + 2;
				}
			} else if (align.equals("90")) {
				// Vertical text at 270: two lines halve the width and each line's size fits the
				// box height.
				if (!labelWriting2.equals(""))
					width = width /2;
				
				double fontScale = Math.min( (height / length1 ), (height / length2) );
				if(fontScale > width) fontScale = width/2;
				
				double xScale = length1 * (0.5 * fontScale);
				double xCenter = (height + xScale) /2;
				double yCenter = (width - fontScale)/2;
				
				if (labelWriting2.equals("")) {
				// one line
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + yCenter, yBorder + xCenter, 0.0d, labelWriting, fontScale, 270);
					handles++;
				} else {
					// two lines
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + yCenter + width , yBorder + xCenter, 0.0d, labelWriting, fontScale, 270);
				
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder +yCenter, yBorder + xCenter, 0.0d, labelWriting2, fontScale, 270);
				
					handles = handles + 2;
				}

			} else if (align.equals("180")) {
				// Upside-down text: centring adds the text length because 180 degree text runs
				// leftward from its start point.
				if (!labelWriting2.equals(""))
					height = height /2;
				
				double fontScale = Math.min( (width / length1 ), (width / length2) );
				if(fontScale > height) fontScale = height/2;
								
				double xScale = length1 * (0.5 * fontScale);
				double xCenter = (width + xScale) /2;
				double yCenter = (height + fontScale)/2;
				
				if (labelWriting2.equals("")) {
				// one line
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + xCenter, yBorder + yCenter, 0.0d, labelWriting, fontScale, 180);
					handles++;
				} else {
					// two lines
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + xCenter, yBorder + yCenter, 0.0d,labelWriting , fontScale, 180);
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, (xBorder + xCenter), yBorder + yCenter + height, 0.0d, labelWriting2, fontScale, 180);
					handles = handles + 2;
				}
			} else if (align.equals("270")) {
				// Text at 90: two lines halve the width, the second line lying one half further
				// right.
				if (!labelWriting2.equals(""))
					width = width /2;

				double fontScale = Math.min( (height / length1 ), (width / length2) );
				if(fontScale > width) fontScale = width/2;
				
				double xScale = length1 * (0.5 * fontScale);
				double xCenter = (height - xScale) /2;
				double yCenter = (width + fontScale)/2;
				
				if (labelWriting2.equals("")) {
				// one line
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + yCenter, yBorder +xCenter, 0.0d, labelWriting, fontScale, 90);
					handles++;
				} else {
					// two lines
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + yCenter, yBorder + xCenter, 0.0d, labelWriting, fontScale, 90);
					content += MDXFUtil.getDXFString(TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_BLACK, null, xBorder + yCenter + width, yBorder + xCenter, 0.0d, labelWriting2, fontScale, 90);
					handles = handles + 2;
				}
			}
		}

		// The whole block reserves one handle more than its entities.
		MBlock block = new MBlock("beschriftung_" + pageCounter, content, handles);
		block.setStartHandle(nextHandle);
		nextHandle += handles + 1;
		labelBlocks.put(MDXFUtil.its(pageCounter), block);
	}

	/**
	 * Creates one 6 high rectangle block per jumper, named JUMPER1 upward, drawn relative to its
	 * first object; finalizeDXFPage inserts it at that object's position.
	 */
	private synchronized void createJumperBlocks() {
		Vector jumperList = (Vector) rail.getBruecken();
		println("Creating " + jumperList.size() + " bruecken blocks...");
		
		for (int i = 0; i < jumperList.size(); i++) {
			Bruecke jumper = (Bruecke) jumperList.elementAt(i);
			double width = getBrueckWidth(jumper);
			MPoint insertPoint = getBrueckPointOffset(jumper);
			String bName = "JUMPER" + toString(i + 1);
			String content = "";
			// Jumpers on rotated terminals are mirrored below the rail, e.g. y 20 with railHeight
			// 35 becomes -55.
			if(jumper.getFirst().getGedreht()){
				insertPoint.y = insertPoint.y *-1;
				insertPoint.y = insertPoint.y - railHeight;
			}

			if(SCALE_FACTOR == 1.0){
				content = MDXFUtil.getDXFRect("JUMPER", LINETYPE_CONTINOUS, "6",
						FIX_POINT_X + insertPoint.x + width/2, FIX_POINT_Y + insertPoint.y, 0.0d, 
						FIX_POINT_X + insertPoint.x +width/2 + width , FIX_POINT_Y + insertPoint.y + 6.0d, 0.0d);
			}else{
				content = MDXFUtil.getDXFRect("JUMPER", LINETYPE_CONTINOUS, "6",
						FIX_POINT_X + insertPoint.x + width/2, FIX_POINT_Y + insertPoint.y, 0.0d, 
						FIX_POINT_X + insertPoint.x +width/2 + width , FIX_POINT_Y + insertPoint.y + 6.0d, 0.0d);	
			}
			
			// A rectangle takes 4 handles; one more is reserved.
			MBlock block = new MBlock(bName, content, 4);
			block.setStartHandle(nextHandle);
			nextHandle += (4 + 1);
			jumperBlocks.add(block);
		}
	}
	
	/**
	 * Creates one rectangle block per busbar, named nullleiter from 0 upward, as wide as its
	 * objects plus both overhangs.
	 */
	private synchronized void createBusbarBlocks() {
		Vector busbarList = (Vector) rail.getSammelSchienen();
		for (int i = 0; i < busbarList.size(); i++) {
			SammelSchiene schiene = (SammelSchiene) busbarList.elementAt(i);
			boolean unten = schiene.getDirection().equals("unten") ? true : false;
			SchienenObjekt start = schiene.getFirst();
			schiene.getLast();

			// top edge of the busbar depends on direction and rotation of the first object
			double yPos = 0.0d;
			// Top edge by direction and rotation of the first object; with railHeight 35 the four
			// cases give 171.7, 103.3, 111 and 164.
			if (!unten && !start.getGedreht())
				yPos = 171.7d;
			else if (!unten && start.getGedreht())
				yPos = FIX_POINT_Y - railHeight - 11.7d;
			else if (unten && !start.getGedreht())
				yPos = FIX_POINT_Y - railHeight - 4.0d;
			else if (unten && start.getGedreht())
				yPos = 164.0d;

			String content = "";

			content = MDXFUtil.getDXFRect("BUSBAR", LINETYPE_CONTINOUS, null, FIX_POINT_X, yPos, 0.0d, FIX_POINT_X + getNullleiterWidth(schiene), yPos - NULLLEITER_HEIGHT, 0.0d);

			MBlock block = new MBlock("nullleiter" + toString(i), content, 4);
			block.setStartHandle(nextHandle);
			nextHandle += (4 + 1);
			busbarBlocks.add(block);
		}
	}
	
	/**
	 * Sets scale, rail size, offsets and page count for the current rail, builds the rail blocks
	 * and then the object positions; doExport calls it before any other block is built.
	 */
	private synchronized void fetchData() throws Exception {
		SCALE_FACTOR = 1.0d;
		isGRail = false;

		// Without article number or length a default rail is assumed, sized from the objects; this
		// branch builds no rail blocks and leaves pageCount as it was.
		if (rail.getWieplanArtikelNr().equals("") || rail.getLaenge_() == 0.0) {
			/* default values (if no rail is found) */
			println("no rail found ... using defaults.");
			int currentWidth = getObjectWidth(objects.size() - 1);
			if (currentWidth > maxPageWidth)
				SCALE_FACTOR = 0.5d;
			// The placeholder rail number makes finalizeDXFPage skip the rail insert.
			railNumber = "0.0.0.0";
			railWidth = (40 + currentWidth) * SCALE_FACTOR;
			railHeight = 35.0d;
			railLeftOffset = 20.0d * SCALE_FACTOR;
			railRightOffset = 20.0d * SCALE_FACTOR;
			pageSize = 3;

			railX = 20.0d;
			// Example with railHeight 35: railY = 150 + 21.5 + 17.5 = 189, offsetX = 20 - 100 =
			// -80 and offsetY = 39, so block content at FIX_POINT lands at (railX, railY) when
			// inserted at (offsetX, offsetY).
			railY = FIX_POINT_Y + 21.5d + railHeight / 2;
			offsetX = railX - (FIX_POINT_X * SCALE_FACTOR);
			offsetY = railY - (FIX_POINT_Y * SCALE_FACTOR);
		} else {

			// Rails longer than three page widths, e.g. 40000, are drawn at half scale.
			if (rail.getLaenge_() > 3 * maxPageWidth)
				SCALE_FACTOR = 0.5d;
			
			// 1. fetch rail data
			railNumber = rail.getWieplanArtikelNr();
			railWidth = rail.getLaenge_() * SCALE_FACTOR;
			railHeight = rail.getHoehe();
			railLeftOffset = rail.getAufreih() * SCALE_FACTOR;
			railRightOffset = rail.getUeberstand() * SCALE_FACTOR;
			
			if (rail.getForm().equals("TS 32"))
				isGRail = true;
			pageSize = 3;
			
			railX = 20d ;
			railY = FIX_POINT_Y + 21.5d + railHeight / 2;
				
			offsetX = railX - (FIX_POINT_X * SCALE_FACTOR);
			offsetY = railY - (FIX_POINT_Y * SCALE_FACTOR);
			
			println("");
			println("rail data for " + railNumber + ":");
			println("\trail width: " + railWidth);
			println("\trail height: " + railHeight);
			println("\trail x: " + railX);
			println("\trail y: " + railY);
			println("\toffset x: " + offsetX);
			println("\toffset y: " + offsetY);
			println("");

			// The page limit is divided by the scale, so a 40000 rail scaled to 20000 still fits
			// one page.
			if (railWidth <= maxPageWidth / SCALE_FACTOR) {
				pageCount = 1;
				createSchieneBlock(railWidth, 1);
			} else if (railWidth > maxPageWidth / SCALE_FACTOR && railWidth <= 2 * maxPageWidth / SCALE_FACTOR) {
				pageCount = 2;
				// Example: length 25000 gives pieces of 10000, 10000 and 5000 on three pages;
				// 15000 gives 10000 and 5000 on two.
				int side = maxPageWidth;

				createSchieneBlock(side, 1);
				createSchieneBlock(railWidth - side, 2);
			} else {
				pageCount = 3;
				int side = maxPageWidth;
				createSchieneBlock(side, 1);
				createSchieneBlock(side, 2);
				createSchieneBlock(railWidth - (side * 2), 3);
			}
		}
		calculateObjektPos();
	}


	/**
	 * Computes each object's right edge along the rail and records the objects that open page 2
	 * and page 3.
	 */
	private synchronized void calculateObjektPos() throws Exception {
		println("calculating objects positions... ");
		objectPos.clear();
		nextPageIndex.clear();
		int pageCounter = 1;
		
		// Left-aligned objects start after the left offset, e.g. -80 + 20 = -60.
		double xPos = offsetX + railLeftOffset;	// Tragschiene 0
		double pageWidth = 0.0d;
		double diffinMM  = 0.0d;
		double startSecondPage = 0.0d;
		double diffX  = 0.0d;
		
		// centered or right aligned objects start further right
		if(rail.getAlignment() == Tragschiene.ALIGN_CENTER ){
			// diffinMM is how much further right than the left offset the objects start, e.g. rail
			// 1000, objects 400 wide, left offset 20, centred: start 220, diffinMM 280; page
			// limits shrink by it.
			xPos = offsetX + (railWidth / SCALE_FACTOR / 2) - (rail.getObjektGesamtBreiteMM() / 2.0f);
			diffinMM = (railWidth / SCALE_FACTOR / 2) - (rail.getObjektGesamtBreiteMM() / 2.0f) - railLeftOffset;
		}else if(rail.getAlignment() == Tragschiene.ALIGN_RIGHT ){
			xPos = offsetX + (railWidth / SCALE_FACTOR) - railRightOffset - rail.getObjektGesamtBreiteMM();
			diffinMM = (railWidth / SCALE_FACTOR ) - railRightOffset - rail.getObjektGesamtBreiteMM() - railLeftOffset;
		}
		
		// Space for objects on page 1: the page width minus both offsets on a single page, minus
		// the left offset otherwise; page 2 ends one page width later.
		if(pageCount == 1){
			pageWidth = maxPageWidth - railLeftOffset - railRightOffset;
			
		}else if(pageCount == 2){
			pageWidth = maxPageWidth - railLeftOffset;
			startSecondPage = maxPageWidth;
			
		}else{
			pageWidth = maxPageWidth - railLeftOffset;
			startSecondPage = maxPageWidth;
		}
		
		
		for (int i = 0; i < objects.size(); i++) {
			SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
			String artNr = obj.getWieplanArtikelNr();
			double width = obj.getBreite() * SCALE_FACTOR;
			xPos = xPos + width;
			diffX += width;
			// Example: pageCount 2, left offset 20, left-aligned: the first object whose running
			// width passes 9980 opens page 2, and one passing 19980 opens page 3.
			if (diffX > pageWidth - diffinMM && pageCounter == 1	|| diffX > pageWidth + startSecondPage - diffinMM && pageCounter == 2) {
				// new page
				nextPageIndex.add(new Integer(i));
				pageCounter++;
			} 
			objectPos.add(new MPoint(xPos, offsetY));
		}
	}
	
	/**
	 * Four green texts (drawing name, rail name, drawing date, project name) at fixed spots in the
	 * frame's title area, 1.5 high; the caller reserves handles for them.
	 */
	private synchronized String getFrameText() {
		double FRAME_LABEL_HEIGHT = 1.5d;
		double z_Name_x = 55.0;
		double z_Name_y = 23.50;
		double z_datum_x = 55.0;
		double z_datum_y = 18.00;
		double pr_name_x = 55.0;
		double pr_name_y = 34.50;
		double da_name_x = 55.0;
		double da_name_y = 29.00;
		
		String pr_name = WndManager.getCurrentProjekt().getProjektName();
		String da_name = rail.getName();
		String z_Name = zeichData.getZeichName();
		String z_datum = zeichData.getZeichDatum();
		
		
		String entities = "";
		entities += MDXFUtil.getDXFString(FRAME_TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, z_Name_x, z_Name_y,
				0.0d, z_Name, FRAME_LABEL_HEIGHT, 0);

		entities += MDXFUtil.getDXFString(FRAME_TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, da_name_x, da_name_y,
				0.0d, da_name, FRAME_LABEL_HEIGHT, 0);

		entities += MDXFUtil.getDXFString(FRAME_TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, z_datum_x, z_datum_y,
				0.0d, z_datum, FRAME_LABEL_HEIGHT, 0);

		entities += MDXFUtil.getDXFString(FRAME_TEXT_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, pr_name_x, pr_name_y,
				0.0d, pr_name, FRAME_LABEL_HEIGHT, 0);


		return entities;
	}

	/**
	 * Draws the object's item number as a short green line and text rotated 90, centred over the
	 * object.
	 */
	private synchronized String getDXFItemNumber(SchienenObjekt obj) {
		String artNr = obj.holArtikelNr();
		
		double correction = obj.getBreite() / 2;

		String entities = "";

		// Numbers starting with "07" or "z" go above the object on unrotated objects and below on
		// rotated ones; other numbers the other way round.
		boolean isNewNumber = artNr.toLowerCase().startsWith("07") || artNr.toLowerCase().startsWith("z");
		
		// item number above the object, or below it
		if (isNewNumber && !obj.getGedreht() || !isNewNumber && obj.getGedreht()) {
				entities += MDXFUtil.getDXFLine(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction, 215.0d, 0.0d, FIX_POINT_X - correction, 220.0d, 0.0d);
				entities += MDXFUtil.getDXFString(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction +1.5d, 222.0d, 0.0d, artNr, 2.5d, 90);
		} else {
				entities += MDXFUtil.getDXFLine(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction, 50.0d, 0.0d, FIX_POINT_X - correction, 55.0d, 0.0d);
				entities += MDXFUtil.getDXFString(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction + 1.5d, 23.0d, 0.0d, artNr, 2.5d, 90);
		}
		
		return entities;
	}

	/**
	 * Adds the accessory or cover number above the object, only for numbers starting with "0" or
	 * "z"; other numbers give an empty string.
	 */
	private synchronized String getAddDXFItemNumber(SchienenObjekt obj, String artNr) {
		
		double correction = obj.getBreite() / 2;
		
		String entities = "";
		
		if (artNr.toLowerCase().startsWith("0") || artNr.toLowerCase().startsWith("z")) {
				entities += MDXFUtil.getDXFLine(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction, 215.0d, 0.0d, FIX_POINT_X - correction, 220.0d, 0.0d);
				entities += MDXFUtil.getDXFString(ITEMNO_LAYER, LINETYPE_CONTINOUS, COLOR_GREEN, null, FIX_POINT_X - correction + 1.5d, 222.0d, 0.0d, artNr, 2.5d, 90);
		} 
		
		return entities;
	}

	/**
	 * Block names are "B" plus the article number with dots replaced by underscores.
	 */
	private synchronized String convertToBlockID(String source) {
		return "B" + source.replace('.', '_');
	}

	/**
	 * Rail index of the jumper's first object, used for page ranges and insert points.
	 */
	private synchronized int getStartIndexOfBruecke(int index) {
		Bruecke brueke = (Bruecke) rail.getBruecken().elementAt(index);
		return (int) rail.getIndexOf(brueke.getFirst());
	}

	private synchronized MPoint getBrueckInsertPoint(int index) {
		return (MPoint) objectPos.elementAt(getStartIndexOfBruecke(index));
	}

	/**
	 * Sums the widths of all objects from the jumper's first to its last, both included.
	 */
	private synchronized double getBrueckWidth(Bruecke brueck) {
		int start = rail.getIndexOf(brueck.getFirst());
		int end = rail.getIndexOf(brueck.getLast());
		double width = 0.0d;
		for (int i = start; i <= end; i++)
			width += ((SchienenObjekt) objects.elementAt(i)).getBreite();
		return width;
	}
	
	/**
	 * The x offset is the first object's width, negated, so the rectangle starts left of
	 * FIX_POINT_X; at half scale it is multiplied by 0.75.
	 */
	private synchronized MPoint getBrueckPointOffset(Bruecke brueck) {
		int start = rail.getIndexOf(brueck.getFirst());
		double xoffset=0.0d;
		if(SCALE_FACTOR == 1.0)
			xoffset = -((SchienenObjekt) objects.elementAt(start)).getBreite() * SCALE_FACTOR ;
		else
			xoffset = -((SchienenObjekt) objects.elementAt(start)).getBreite() * SCALE_FACTOR * 1.5 ;
		double y = brueck.getY();
		
		return new MPoint(xoffset, y);
	}

	/**
	 * Sums the widths from the busbar's first to last object and adds both its overhangs.
	 */
	private synchronized double getNullleiterWidth(SammelSchiene bus) {
		int start = rail.getIndexOf(bus.getFirst());
		int end = rail.getIndexOf(bus.getLast());
		double width = 0.0d;
		for (int i = start; i <= end; i++)
			width += ((SchienenObjekt) objects.elementAt(i)).getBreite();
		width += bus.getLeftOffset() + bus.getRightOffset();
		return width;
	}

	/**
	 * Uses the right edge of the object before the first one, i.e. the left edge of the first; at
	 * index 0 it falls back to the first object's own point. The left offset is subtracted from a
	 * new point, so objectPos stays as it is.
	 */
	private synchronized MPoint getNullleiterInsertPoint(int index) {
		SammelSchiene bus = (SammelSchiene) rail.getSammelSchienen().elementAt(index);
		index = getNullleiterStartIndex(index) - 1;
		MPoint pt;
		if (index < 0) pt = (MPoint) objectPos.elementAt(index + 1);
		else pt = (MPoint) objectPos.elementAt(index);

		return new MPoint(pt.x - bus.getLeftOffset(), pt.y);
	}
	/**
	 * Rail index of the busbar's first object, used to assign it to a page.
	 */
	private synchronized int getNullleiterStartIndex(int index) {
		SammelSchiene sammelSchiene = (SammelSchiene) rail.getSammelSchienen().elementAt(index);
		return (int) rail.getIndexOf(sammelSchiene.getFirst());
	}

	/**
	 * Clamps end to the last index of objectWidth, then sums the widths of the objects up to end
	 * as an integer.
	 */
	protected synchronized int getObjectWidth(int end) {
		if (end > objectWidth.size() - 1) end = objectWidth.size() - 1;
		int width = 0;
		for (int i = 0; i <= end; i++) width += ((SchienenObjekt) objects.elementAt(i)).getBreite();
		return width;
	}

	/**
	 * Point in drawing units; the tag carries the special-character code of an icon position.
	 */
	@SuppressWarnings("unused")
	protected class MPoint {
		public double x = 0.0d;
		public double y = 0.0d;
		public String tag;

		public MPoint() {
			//NOP
		}

		public MPoint(double x, double y) {
			this(x, y, "");
		}

		public MPoint(double x, double y, String tag) {
			this.x = x;
			this.y = y;
			this.tag = tag;
		}

		public String toString() {
			return new String(x + "/" + y);
		}
	}

	private synchronized String toString(int i) {
		return new Integer(i).toString();
	}

	@SuppressWarnings("unused")
	private void print(String s) {
		System.out.print(s);
	}

	/**
	 * Status lines go both to the dialog and to standard output.
	 */
	private void println(String s) {
		this.dlg.setStateText(s);
		System.out.println(s);
	}


}
