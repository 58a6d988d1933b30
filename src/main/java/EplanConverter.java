
/*
 * Converts between a PBF XML project file, read and written with XmlBeans, and the rails of a
 * Projekt. The constructor parses the file into three index-aligned lists of rail paths, id paths
 * and rail elements, and maps each rail path to the bridge elements listed after it. A caller then
 * picks rails with createListForSelectedRails and sets a mapping with createMappingReader. After
 * that, assembleRail turns each chosen rail element into a Tragschiene filled from catalogue
 * tables, and createEndClamps and createBridges add end clamps and bridges. writeXml goes the
 * other way: it rebuilds the location tree for the selected rails, writes their objects, and
 * appends an article list built by EplanDbArticles.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Helper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import noNamespace.ODocument;
import noNamespace.OlDocument;
import noNamespace.PDocument;
import noNamespace.PbfDocument;
import noNamespace.PlDocument;
import noNamespace.RefsDocument;
import noNamespace.RlDocument;

import org.apache.xmlbeans.XmlOptions;

/**
 * One instance holds state for one import. The rail lists, bridge map, pending multi-level
 * terminal groups, last object id and last written element are shared between the parsing,
 * assembling and writing methods.
 */
public class EplanConverter {
	
	FileWriter logFileWriter;
	/**
	 * Stays null when the log file cannot be opened, because the constructor only prints a message
	 * in that case.
	 */
	BufferedWriter logWriter = null;
	/**
	 * Set from outside through setLogText and written out only by writeLogFile.
	 */
	private String logText="";
		
	/**
	 * Finished multi-level terminal groups for the rail being assembled, each a Vector of rail
	 * objects in level order. createRailObject and assembleRail fill it,
	 * generateMultiLevelTerminals consumes it, and assembleRail replaces it with an empty Vector
	 * after every rail.
	 */
	private Vector<Vector> multiLevelTerminals=new Vector<Vector>();
	
	/**
	 * Prefix that assembledObjectNumber puts in front of plain article numbers, with a dot
	 * between, so article 1234 is written as WIE.1234.
	 */
	static String shortName="WIE";
	/**
	 * After assembleRail this holds the id of the last child element of the last assembled rail.
	 * writeXml adds 100 to it and passes the result to EplanDbArticles, so a last id of 5000
	 * becomes 5100.
	 */
	private BigInteger objectCount = new BigInteger("0");

	/**
	 * Group being collected while a rail's objects are read. A level "1" object starts it, higher
	 * levels join it, and it moves into multiLevelTerminals when the next level "1" appears or the
	 * rail ends.
	 */
	private Vector multiLevelTerminal = null;
	
	private Projekt project;
	/**
	 * Empty root prefix passed by parseXml, so every built path starts with a slash, as in
	 * /Loc/Rail.
	 */
	private String railPath = "";
	private String eplanProjectName = "";
	private String eplanProjectFullName = "";
	private String eplanDescription = "";
	/**
	 * The "--" defaults for drawing number and last editor are written back by writeXml when the
	 * input had no such parameter. The modification date has no default and stays null.
	 */
	private String eplanDrawingNumber = "--";
	private String eplanLastEditor = "--";
	private String eplanModificationDate;
	private EplanMappingReader eplanMappingReader;
	/**
	 * Maps a rail path to an ArrayList of bridge elements that follow that rail in the same
	 * element list. createBridges reads it.
	 */
	private HashMap bridgeMap;
	
	String defaultArticleNr = "No article number";
	String defaultType = "No type";
	/**
	 * Width, height, image box and object type given to unmapped terminals in createRailObject.
	 */
	float defaultWidth = 15;
	float defaultHeight = 60;
	int defaultImageHeight = 60;
	int defaultImageWidth = 15;
	int defaultImageX = 1;
	int defaultImageY = 75;
	int defaultObjectType = 7;
	/**
	 * Most recent rail or terminal element written by writeXml. Objects that have no source id
	 * append their article numbers to this element.
	 */
	ODocument.O lastEplanObject = null;

	/**
	 * railPathList, railIdList and railList are parallel: index j in each refers to the same rail.
	 * The three selected lists keep the same alignment.
	 */
	private Vector railPathList;
	private Vector selectedRailPathList;
	private Vector selectedRailList;
	private Vector selectedRailIdList;
	
	private Vector railIdList;
	private Vector railList;
	/**
	 * Rotation string handed to the Beschriftung marking helpers.
	 */
	private String markingRotation= "0";
	/**
	 * Compared with Projekt.MARKINGALL, MARKINGSIDE and MARKINGNONE to decide which marking tags a
	 * terminal gets.
	 */
	private int markingPosition =0;
	/**
	 * Project id read from the input and written unchanged as the id of the output project
	 * element.
	 */
	private BigInteger eplanProjectId = null;
	/**
	 * References block of the input document. writeXml copies it into the output.
	 */
	private RefsDocument.Refs refs;
	private String leftClampArtNr;
	private String rightClampArtNr;
	/**
	 * Length in millimetres units of the rail model that createRail finally assigns to every
	 * imported rail.
	 */
	private int fixedLength = 1000;
	private EplanMapping eplanMapping;
	
	/**
	 * Opens the log, then parses the input file. Exceptions from parsing are printed, not thrown,
	 * so a failed parse leaves the rail lists empty and project possibly null.
	 */
	public EplanConverter(String inputPath){
		railList=new Vector();
		railPathList = new Vector();
		railIdList=new Vector();
		selectedRailList = new Vector();
		selectedRailPathList = new Vector();
		selectedRailIdList = new Vector();
		bridgeMap = new HashMap();
		
		try {
			// FileWriter without an append flag truncates any log left by an earlier import.
			logFileWriter = new FileWriter(FileIO.getFilePath("temp/eplanImport.log"));
			logWriter = new BufferedWriter(logFileWriter);
			
		} catch (IOException e) {
			System.out.println("Having problems to write the eplanImport.log");
		}
		
		try{
			PbfDocument document = openXML(new File(inputPath));
			parseXml(document);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends a P element with the given name attribute and sets its text content through an
	 * XmlCursor. Every parameter written by writeXml goes through here.
	 */
	private void addNewParameter(PlDocument.Pl parameterList, String name, String value) {
		PDocument.P parameter = parameterList.addNewP();	
		parameter.setName(name);
		parameter.newCursor().setTextValue(value);					
	}
	
	/**
	 * Rebuilds the three selected lists from the chosen path strings. Each chosen path is compared
	 * against every known path, so paths that are not known are skipped and a path that occurs
	 * twice in railPathList is selected twice. The output order follows the selection list.
	 */
	public void createListForSelectedRails( Vector _selectedRegisterList){
		selectedRailList = new Vector();
		selectedRailPathList = new Vector();
		selectedRailIdList = new Vector();
		for(int i=0; i < _selectedRegisterList.size(); i++){
			String selectedRegisterString = (String)_selectedRegisterList.get(i);
			System.out.println("Selected Railpath is: " + selectedRegisterString);
			for(int j=0; j < railPathList.size(); j++){
				if(selectedRegisterString.equals((String)railPathList.get(j))){
					selectedRailPathList.add(railPathList.get(j));
					selectedRailList.add(railList.get(j));
					selectedRailIdList.add(railIdList.get(j));
				}
			}
		}
	}
	
	private PbfDocument openXML(File file) throws Exception{
		return PbfDocument.Factory.parse(file);
	}
	
	public Vector getRailPathList(){
		return railPathList;
	}
	public Vector getRailList(){
		return railList;
	}
	public Vector getRailIdList(){
		return railIdList;
	}
	
	/**
	 * Reads the project element: it stores its name and id, creates a fresh Projekt, copies five
	 * known project parameters into fields, and then walks the child elements to collect rails and
	 * bridges.
	 */
	private void parseXml(PbfDocument document){
		PbfDocument.Pbf pbf = document.getPbf();
		ODocument.O projectObject = pbf.getO();
		
		refs = pbf.getRefs(); 
		String projectName="Default";
		BigInteger projectId = BigInteger.ZERO;
		String projectFullName ="";
		String lastEditor ="";
		String description ="";
		String drawingNumber ="";
		String modificationDate ="--";
		// The defaults set just above are overwritten straight away by the element's name and id.
		projectName = projectObject.getName();
		projectId = projectObject.getId();		
		eplanProjectName = projectName;
		eplanProjectId = projectId;
		createProject();

		project.setProjektName(getEplanProjectName());

		PlDocument.Pl projectParList = projectObject.getPl();
		PDocument.P[] projectParArray = projectParList.getPArray();

		// Each recognised parameter overwrites its field, so if a name occurs twice the later
		// value wins. Unknown names are ignored.
		for(PDocument.P projectPar : projectParArray) {
			if (projectPar.getName().equals("p8.prjFullName")){
				projectFullName=projectPar.newCursor().getTextValue();
				eplanProjectFullName = projectFullName;
			}
			if (projectPar.getName().equals("wi.lasteditor")){
				lastEditor=projectPar.newCursor().getTextValue();
				eplanLastEditor = lastEditor;
			}
			if (projectPar.getName().equals("wi.description")){
				description=projectPar.newCursor().getTextValue();
				eplanDescription = description;
			}
			if (projectPar.getName().equals("wi.drawingNumber")){
				drawingNumber=projectPar.newCursor().getTextValue();	
				eplanDrawingNumber = drawingNumber;
			}
			if (projectPar.getName().equals("wi.modificationDate")){
				modificationDate=projectPar.newCursor().getTextValue();	
				eplanModificationDate = modificationDate;
			}

		}	
		// The project element needs at least one child element, since index 0 is read without a
		// length check.
		ODocument.O[] rootArray = projectObject.getOl().getOArray();

		// If the first child is a rail, the project itself is treated as a location, giving paths
		// like /Rail. Otherwise each location child is walked, giving paths like /Loc/Rail.
		if (rootArray[0].getType().equals("wi.rail")){
			parseLocations(projectObject, railPath , "");	
		} else {
			parseOArray(rootArray, railPath, "");
		}
	}

	
	/**
	 * Recurses only into wi.location elements and ignores all other types here. It extends the
	 * name path and the id path in step, so /A/B pairs with /7/9.
	 */
	private void parseOArray(ODocument.O[] oArray, String railNamePath, String railIdPath){
		int layerCount = 0;
		while (layerCount < oArray.length ){
			ODocument.O currentLayer = oArray[layerCount];
			if (currentLayer.getType().equals("wi.location")){
				String locationNamePath = railNamePath+ "/" +currentLayer.getName();
				String locationIdPath = railIdPath+ "/" +String.valueOf(currentLayer.getId());
				parseLocations(currentLayer, locationNamePath, locationIdPath);
			}
			layerCount++;
		}
	}

	/**
	 * First recurses into child locations, so rails found deeper are listed before the rails at
	 * this level. Then it records each rail in the three parallel lists and attaches each bridge
	 * to the most recent rail earlier in the same element list.
	 */
	private void parseLocations(ODocument.O project, String railNamePath, String railIdPath){

		ArrayList currentBridgeList = null;
		ODocument.O[] layerArray = project.getOl().getOArray();

		parseOArray(layerArray,railNamePath, railIdPath);

		for (int layerCount = 0 ; layerCount < layerArray.length ; layerCount++){

			ODocument.O currentLayer = layerArray[layerCount];
			String layerType = currentLayer.getType();
			

			if (layerType.equals("wi.rail")){
				ODocument.O currentRail = layerArray[layerCount];
				String railName = "";
				String railPath = "";
				String dbObjId = "";
				railPath = railNamePath + "/" + currentRail.getName();
				String currentRailIdPath = railIdPath +"/"+ String.valueOf(currentRail.getId());
				railPathList.add(railPath);
				railIdList.add(currentRailIdPath);
				railList.add(currentRail);
				currentBridgeList = new ArrayList();
				// A later rail with the same path replaces the bridge list stored for that path.
				bridgeMap.put(railPath,currentBridgeList);
				
			}

			if (layerType.equals("wi.bridge")){
				ODocument.O currentBridge = layerArray[layerCount];
				// A bridge that appears before any rail at its level has no list to join and is
				// not recorded.
				if (currentBridgeList != null){
					currentBridgeList.add(currentBridge);
				}
			}
			
		}
	}	

	/**
	 * Must be called before assembleRail and createEndClamps. createRail reads eplanMapping, and
	 * createRailObject calls eplanMappingReader, neither of which is null-checked.
	 */
	public void createMappingReader(String inputPath, EplanMapping _eplanMapping){
		setEplanMapping(_eplanMapping);
		eplanMappingReader= new EplanMappingReader(inputPath, _eplanMapping);
	}

	/**
	 * Builds one Tragschiene from a source rail element. Children of type wi.endBracket become
	 * object type 4 and wi.terminal children become type 0; other types are skipped. Afterwards
	 * the multi-level groups collected for this rail are merged into combined terminals.
	 */
	public void assembleRail(ODocument.O currentRail , String path, String idPath){
		
		createRail(path, idPath, currentRail);
		currentRail.addNewPl().addNewP().setName("");

		ODocument.O[] layerArray = currentRail.getOl().getOArray();

		for (int layerCount = 0 ; layerCount < layerArray.length ; layerCount++){

			ODocument.O currentObject = layerArray[layerCount];
			String layerType = currentObject.getType();

			if (layerType.equals("wi.endBracket")){
				createRailObject(project,path, 4,currentObject);
			}

			if (layerType.equals("wi.terminal")){
				createRailObject(project, path, 0, currentObject);
			}
			// This is overwritten for each child, so it ends as the id of the last child, not the
			// largest one. With ids 10, 12, 11 the result is 11.
			objectCount  = currentObject.getId();
		}

		// The last group of a rail has no later level "1" to push it into multiLevelTerminals, so
		// it is added here.
		if (multiLevelTerminal != null) {
			multiLevelTerminals.add((Vector)multiLevelTerminal.clone());
			multiLevelTerminal=null;
		}

		if (multiLevelTerminals.size()>0){

			generateMultiLevelTerminals(project, path,  multiLevelTerminals);
		}

		// Reset so the groups of one rail never carry over to the next rail.
		multiLevelTerminals=new Vector<Vector>();
	}
	
	/**
	 * For each group, copies the last level's object as a combined terminal, inserts it where the
	 * group's first object sits, and then removes the individual levels. For example, levels at
	 * indices 4, 5 and 6 are replaced by one object at index 4. writeXml later expands the
	 * combined object back into one element per level through its stored group.
	 */
	private void generateMultiLevelTerminals(Projekt project, String path, Vector<Vector> multiLevelTerminal) {
		EplanRailLogic eplanRailLogic = new EplanRailLogic(WndManager.getCurrentProjekt());
		Tragschiene dummyRail = project.holTragschiene(path);
		eplanRailLogic.setRail(dummyRail);
		for (int i =0; i<multiLevelTerminal.size(); i++ ){
			Vector singleTerminal = multiLevelTerminal.get(i);
			SchienenObjekt oldTerminal = (SchienenObjekt)singleTerminal.get(singleTerminal.size()-1);
			SchienenObjekt schienenObjekt = oldTerminal.copy();
			schienenObjekt.copyEplanPropsFrom(oldTerminal);

			// The index is read before the insert, so the combined object lands in front of the
			// first level object that is about to be removed.
			int insertIndex =dummyRail.getIndexOf((SchienenObjekt)singleTerminal.get(0));

			// A clone is stored so that later changes to the group Vector do not alter what the
			// combined terminal refers to.
			schienenObjekt.setMultiLevelTerminal((Vector)singleTerminal.clone());
			eplanRailLogic.addObjekt(schienenObjekt,insertIndex);

			// With no marking mode set, the combined terminal keeps the markings it copied from
			// the last level.
			if (this.markingPosition != Projekt.MARKINGNONE) {
				Vector markings = Beschriftung.createMarkingsForMLTerminals(singleTerminal,schienenObjekt,markingRotation); 
				schienenObjekt.setBeschriftungen(markings); 	
			}
			
			for (int j = 0; j < singleTerminal.size(); j++ ){
				eplanRailLogic.deleteObjekte(singleTerminal);
			}

		}

	}

	public void createProject (){
		project = new Projekt();
	}
	
	public Projekt getProject (){
		return project;
	}

	/**
	 * Adds a rail under the given path and stores the source database id and id path on it. The
	 * article number used comes from the mapping's rail map, and the rest of the rail data comes
	 * from the Tragschiene table row for that number. If no row is found or reading it throws, the
	 * method returns with only the two ids set.
	 */
	public void createRail(String railPath,String railIdPath,ODocument.O currentRail ){
		project.addNeueSchiene(railPath, "EPLAN Import");
		String dbObjId="";
		String articleNumber ="";
		PlDocument.Pl railParList = currentRail.getPl();
		PDocument.P[] railParArray = railParList.getPArray();

		// Only p8.dbObjId and wi.articleNumber are read from the rail's parameters; when one is
		// repeated, the later value wins.
		for(PDocument.P railPar : railParArray) {
			if (railPar.getName().equals("p8.dbObjId")){
				dbObjId=railPar.newCursor().getTextValue();			
			}
			if (railPar.getName().equals("wi.articleNumber")){
				articleNumber=railPar.newCursor().getTextValue();
			}
		}
		
		Tragschiene dummyRail = project.holTragschiene(railPath);
		dummyRail.assignDbObjId(dbObjId);
		dummyRail.assignEplanRailId(railIdPath);

		String schienenObjId=null; 
		String artikelNr=null;
		String typ=null;
		String form=null;
		double laenge=0;
		int aufreih=20;
		int ueberstand=20;
		int anzAnschlussklemme=0;
		int anzAnschlagklammer=0;
		int anzBeschriftung=0;
		boolean autoRailLength = true;
		boolean gelocht =false;
		int vpe=0;
		float lochAbstand=0f;
		float lochLaenge=0f;
		float lochDurchmesser=0f;
		float topIndent=0f;
		float bottomIndent=0f;
		
		//TODO Übergabeparameter überarbeiten
		HashMap schienenMap = eplanMapping.getRailMap();
		System.out.println("I'm now in createRail()!" + eplanMapping + " "+ eplanMapping.getRailMap());
		artikelNr  = (String)schienenMap.get("articleNumber");
		
		try{
			WhereCondition wc = new WhereCondition();
			wc.addCondition("bestellnummer", artikelNr);
			JayTable artikel = MainGUI.WieDB.select(null,"Tragschiene",wc);

			JayRecord myRecord ; 
			// The record is fetched only when the table is not null, thanks to short-circuit
			// evaluation; no table or an empty result ends the method early.
			if (artikel == null || (myRecord = artikel.getNextRecord()) == null){
				return;
			}
			form=myRecord.getColumn("form").toString();
			int mmForm;
			// Only the exact strings TS 15 and TS 32 map to 15 and 32; any other form maps to 35.
			if (form.equals("TS 15")){
				mmForm = 15;
			} else if (form.equals("TS 32")){
				mmForm = 32;
			}  else {
				mmForm = 35;
			}

			// The rail counts as perforated only when the column text is exactly "ja".
			gelocht = myRecord.getColumn("langlochung").toString().equals("ja");
			// These casts throw ClassCastException or NullPointerException when a column has
			// another type or is null; the catch below then ends the method before any rail
			// property is set.
			vpe=(Integer)myRecord.getColumn("vpe");
			lochAbstand=(Float)myRecord.getColumn("loch_abstand");
			lochLaenge=(Float)myRecord.getColumn("loch_laenge");
			lochDurchmesser=(Float)myRecord.getColumn("loch_durchmesser");
			topIndent=(Float)myRecord.getColumn("top_indent");
			bottomIndent=(Float)myRecord.getColumn("bottom_indent");
		} catch (Exception e){
			e.printStackTrace();
			return;
		}
		dummyRail.setArtikelNr(artikelNr);
		dummyRail.setTyp(typ);
		dummyRail.setForm(form);
		dummyRail.setLaenge(laenge);
		dummyRail.setLaenge_(laenge);
		dummyRail.setAufreih(aufreih);
		dummyRail.setUeberstand(ueberstand);
		dummyRail.setVpe(vpe);
		dummyRail.setGelocht(gelocht);
		dummyRail.setLochAbstand(lochAbstand);
		dummyRail.setLochLaenge(lochLaenge);
		dummyRail.setLochDurchmesser(lochDurchmesser);
		dummyRail.setTopIndent(topIndent);
		dummyRail.setBottomIndent(bottomIndent);
		dummyRail.setAutoRailLength(autoRailLength);
		// This replaces the zero length set a few lines above, so an imported rail always ends
		// with fixedLength, 1000 by default.
		dummyRail.setLaenge(fixedLength);// TODO do this proper, it's not nice to have it here.
		dummyRail.setHoleDiffLeft(0);
		
		// Registers the article on the window manager's current project, not on the project field.
		WndManager.getCurrentProjekt().assignEplanRail(artikelNr);
	}	
	
	public void setMarkingRotation(String _markingRotation){
		this.markingRotation = _markingRotation;		
	}
	
	public String getMarkingRotation(){
		return markingRotation;	
	}

	/**
	 * Turns one source child element into a rail object and appends it to the rail at railPath. A
	 * mapped terminal whose mapped article exists in the Klemme table becomes a full Klemme with
	 * markings; any other mapped case becomes a bare object of the given type. An unmapped
	 * terminal gets the default size and image and is marked with its own name. Then the known
	 * parameters, the level grouping and the relation list are copied over.
	 */
	public void createRailObject(Projekt project,  String railPath, int objectType, ODocument.O currentObject){
		SchienenObjekt schienenObjekt = null;
		Klemme klemmenObjekt = null;
		SchienenObjekt schienenObjektBeschriftet = null;
		
		Tragschiene dummyRail = project.holTragschiene(railPath);
		
		HashMap eplanMappedObject = eplanMappingReader.getCorrespondingWieplanObject(currentObject);
				
		if(eplanMappedObject!= null){
			
			switch (objectType){
			
			case 0:

				try{
					WhereCondition wc = new WhereCondition();
					wc.addCondition("bestellnummer", eplanMappedObject.get("articleNumber"));
					JayTable artikel = MainGUI.WieDB.select(null,"Klemme",wc);

					JayRecord myRecord ; 
					// A missing table, an empty result, or an exception below all fall back to a
					// bare SchienenObjekt of the same type.
					if (artikel!= null && (myRecord = artikel.getNextRecord()) != null){
						String turned = (String)eplanMappedObject.get("turned");
						klemmenObjekt = createWieplanTerminal(myRecord,turned);
						schienenObjektBeschriftet = createMarking(klemmenObjekt, eplanMappedObject, currentObject);
						schienenObjekt = schienenObjektBeschriftet;
					} else{
						schienenObjekt = new SchienenObjekt(objectType);										
					}
				} catch (Exception e){
					System.out.println("Found no article!"+e);
					schienenObjekt = new SchienenObjekt(objectType);		
				}
				break;

			default:
				System.out.println("Type of rail object unknown");
				schienenObjekt = new SchienenObjekt(objectType);		
				break;

			}

		} else {
			schienenObjekt = new SchienenObjekt(objectType);	

			// An unmapped end bracket (type 4) keeps the bare object created just above, with no
			// defaults applied.
			switch (objectType){
			
			case 0:
				schienenObjekt.setArtikelNr("");
				schienenObjekt.setTyp(defaultType);
				schienenObjekt.setBreite(defaultWidth);
				schienenObjekt.setHoehe(defaultHeight);
				schienenObjekt.setImageHeight(defaultImageHeight);
				schienenObjekt.setImageWidth(defaultImageWidth);
				schienenObjekt.setImageX(defaultImageX);
				schienenObjekt.setImageY(defaultImageY);
				schienenObjekt.setObjectType(defaultObjectType);
				schienenObjektBeschriftet = createMarking(schienenObjekt, eplanMappedObject, currentObject);
				schienenObjekt = schienenObjektBeschriftet;
				break;

			default:
				System.out.println("Type of rail object unknown");
				break;
			}
		}
		schienenObjekt.assignEplanObjectName(	currentObject.getName());
		schienenObjekt.assignEplanObjectId( 	currentObject.getId().toString());

		PlDocument.Pl terminalParList = currentObject.getPl();
		PDocument.P[] terminalParArray= terminalParList.getPArray();
		for(PDocument.P terminalPar : terminalParArray) {
			String terminalParName         = "";
			// Despite its name, this holds the parameter's text value. The parameter's name is
			// read separately with getName.
			terminalParName                = terminalPar.newCursor().getTextValue();

			if (terminalPar.getName().equals("wi.comment")){
				schienenObjekt.assignEplanComment(terminalParName);
			}

			if (terminalPar.getName().equals("wi.level")){
				schienenObjekt.assignEplanLevel(terminalParName);
				// Level "" or "0" means a single-level terminal. Level "1" starts a new group and
				// pushes any open group. Any other level joins the open group. For levels
				// 1,2,1,2,3, the group [a,b] is pushed when the third object starts [c,d,e], and
				// [c,d,e] stays open until assembleRail ends.
				if (!terminalParName.equals("")&&!terminalParName.equals("0")){
					if (terminalParName.equals("1")){

						System.out.println("found a new multilevel terminal");
						if (multiLevelTerminal != null){
							System.out.println("add a multilevel terminal to the hash map");
							multiLevelTerminals.add((Vector)multiLevelTerminal.clone());
							multiLevelTerminal = new Vector();
							multiLevelTerminal.add(schienenObjekt);
						} else{
							System.out.println("found another level "+terminalParName);
							multiLevelTerminal = new Vector();
							multiLevelTerminal.add(schienenObjekt);
						}
					}else {
						System.out.println("found another level "+terminalParName);
						// When a higher level comes before any level "1", there is no open group;
						// the NullPointerException is caught and the object stays on the rail as a
						// single terminal.
						try{
						multiLevelTerminal.add(schienenObjekt);
						} catch (NullPointerException e){
							System.out.println("There's a problem with the multi level terminals in the EPLAN project. It seems that a higher level occurs befor the lower levels.");
						}
					}

				}

			}

			if (terminalPar.getName().equals("wi.maxWireSection")){
				schienenObjekt.assignEplanMaxWireSection(terminalParName);
			}

			if (terminalPar.getName().equals("wi.symbolType")){
				schienenObjekt.assignEplanSymbolType(terminalParName);
			}

			if (terminalPar.getName().equals("p8.dbObjId")){
				schienenObjekt.assignEplanDbObjId(terminalParName);
			} 

			if (terminalPar.getName().equals("wi.articleNumber")){
				schienenObjekt.assignEplanArticleNumber(terminalParName);
			} 

		}

		RlDocument.Rl relationList = currentObject.getRl();

		if (relationList!=null){ 	
			schienenObjekt.assignEplanRl(relationList);
		}

		// A rejected object is only reported on the console; the import goes on with the next
		// element.
		if (!dummyRail.addEplanObject(schienenObjekt)){
		System.out.println("rail object couldn't be set");
		}

	}
	
	/**
	 * The mapping's end clamp array is read as index 0 for the left clamp and index 1 for the
	 * right clamp, so a non-null array needs at least two entries. Each clamp that is present is
	 * added to every rail of the current project.
	 */
	public void createEndClamps(){
		HashMap[] endClamps = eplanMapping.getEndClamps();
		if (endClamps != null){
			HashMap currentEndClamp = endClamps[0]; // left end clamp
			if (currentEndClamp != null){ 
				leftClampArtNr = (String)currentEndClamp.get("articleNumber"); 
				WndManager.getCurrentProjekt().assignEplanEndClampLeft(leftClampArtNr);
				setEndklammer(leftClampArtNr, "left");
			}
			currentEndClamp = endClamps[1]; // right end clamp
			if (currentEndClamp != null){ 
				rightClampArtNr = (String)currentEndClamp.get("articleNumber"); 
				WndManager.getCurrentProjekt().assignEplanEndClampRight(rightClampArtNr);
				setEndklammer(rightClampArtNr, "right");
			}
		}

	}

	/**
	 * Adds one end clamp to each rail of the current project, at index 0 for left and at the end
	 * for right. One article number gets a fixed object built here. Any other number is looked up
	 * in the Endklammer table, and only its first matching row is used. Clamps whose number starts
	 * with "69" also get a turned flag, a spacer when needed, and a blank marking.
	 */
	public void setEndklammer(String artikelNr, String position) {
		EplanRailLogic eplanRailLogic = new EplanRailLogic(WndManager.getCurrentProjekt());
		Enumeration schienen = WndManager.getCurrentProjekt().getTragschienen().keys();
		JayTable endklammerTabelle = null;
		WhereCondition endklammerCondition = new WhereCondition();
		endklammerCondition.addCondition("bestellnummer", artikelNr);
		try {
			// If the query throws, the table stays null and no table-based clamp is added on any
			// rail.
			endklammerTabelle = MainGUI.WieDB.select(null,
					"Endklammer", endklammerCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		while (schienen.hasMoreElements()) {
			String schPath = (String)schienen.nextElement();
			Tragschiene schiene = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(schPath);
			eplanRailLogic.setRail(schiene);
			
			// This article number skips the Endklammer table: its fields are set from constants,
			// and only its offset comes from the Ueberstand table.
			if (artikelNr.equals("Z1.108.8453.0")){ // rail holder
				
				SchienenObjekt schienenObjekt = new SchienenObjekt(4); // TODO: Define type constant
				schienenObjekt.setArtikelNr(artikelNr);
				schienenObjekt.setBezeichnung("SchienenHalter");
				schienenObjekt.setTyp("WKIF SH/E/35");
				schienenObjekt.setFarbe("blau");
				schienenObjekt.setBreite(8);
				schienenObjekt.setHoehe(71);
				schienenObjekt.setVpe(10);
				schienenObjekt.setImage("pictures/terminals/topview/"+artikelNr+".DS.gif");
				
				try{
					WhereCondition wc = new WhereCondition();
					wc.addCondition("klemme", schienenObjekt.getWieplanArtikelNr());
					JayTable ueberstandTabelle = MainGUI.WieDB.select("offset","Ueberstand",wc);
					JayRecord myRecord=ueberstandTabelle.getNextRecord();
					if (myRecord!=null){
						schienenObjekt.setOffset((Float)myRecord.getColumn("offset"));
					} 
				} catch (Exception e){
					e.printStackTrace();
				}

				if (position.equals("left")){
					eplanRailLogic.addObjekt(schienenObjekt,0);
				} else {
					eplanRailLogic.addObjekt(schienenObjekt);
				}
				
			} else {
				
				if (!artikelNr.equals("") && endklammerTabelle != null) {
					// Rewinds the shared result table so that each rail scans it from the first
					// row.
					endklammerTabelle.reset();
					JayRecord myRecord = null;
					

					while ((myRecord = endklammerTabelle.getNextRecord()) != null) {
						String bestellnummer = myRecord.getColumn("bestellnummer").toString();
						if (artikelNr.equals(bestellnummer)) {
							String bezeichnung = myRecord.getColumn("bezeichnung").toString();
							String typ = myRecord.getColumn("typ").toString();
							String image = "pictures/terminals/accessories/endklammernds/"+bestellnummer+".gif";
							float breite = (Float) myRecord.getColumn("breite");
							float hoehe = (Float) myRecord.getColumn("hoehe");
							int vpe = (Integer) myRecord.getColumn("vpe");
							int anzBeschriftung = (Integer) myRecord.getColumn("anz_beschriftungen");
							// The table description is overwritten with the fixed name
							// "Endklammer". wieplanTerminal2EplanTerminal compares against that
							// name to send the object to addEndClamp.
							bezeichnung = "Endklammer";

							Klemme schienenObjekt = new Klemme(0);
							schienenObjekt.setArtikelNr(bestellnummer);
							schienenObjekt.setBezeichnung(bezeichnung);
							schienenObjekt.setTyp(typ);
							schienenObjekt.setImage(image);
							schienenObjekt.setBreite(breite);
							schienenObjekt.setHoehe(hoehe);
							schienenObjekt.setVpe(vpe);
							schienenObjekt.setAnzBeschriftung(anzBeschriftung);
							int insertIndex = 0;
							if (position.equals("right")) {
								insertIndex = schiene.getObjects().size();
							}
							// A right clamp whose left neighbour is not type 3 is marked turned. A
							// left clamp, or a right clamp next to a type-3 object, is not turned.
							// For example, a rail ending in a terminal of type 0 gets a turned
							// right clamp.
							if (bestellnummer.startsWith("69")) {
								if (insertIndex != 0 && (schiene
													.getObjektAt(insertIndex
																	- 1))
													.getObjectType() != 3) {
									schienenObjekt.setGedreht(true);
								} else {
									schienenObjekt.setGedreht(false);
								}
							}
							if (position.equals("left")) {
								eplanRailLogic.addObjekt(schienenObjekt,0);
							} else {

								eplanRailLogic.addObjekt(schienenObjekt);
							}
							// The index is read again after the insert, because addObjekt decides
							// the final position.
							if (bestellnummer.startsWith("69")) {
								int index = schiene.getIndexOf(schienenObjekt);
								if (schienenObjekt.getGedreht()) { 
									
									
									// A turned clamp needs a type-3 object right after it that is
									// free or bound to this clamp. If not, a spacer 17.2 minus the
									// clamp width wide is inserted after it, so a clamp 10 wide
									// gets a spacer of about 7.2 named "space" plus that width.
									if (schiene.getObjektAt(index + 1) == null || schiene.getObjektAt(index +1 ).getObjectType() != 3||
											(schiene.getObjektAt(index + 1).getBoundObject()!=null
											&& schiene.getObjektAt(index + 1).getBoundObject() != schienenObjekt)) {
										float spaceWidth = (float) (17.2 - schienenObjekt
															.getBreite()); 
										SchienenObjekt spacer = new SchienenObjekt(3);
										spacer.setArtikelNr("space"
												+ spaceWidth);
										spacer.setBreite(spaceWidth);
										spacer.setBoundObject(schienenObjekt);
										spacer.setSlaveObject(true);
										if (eplanRailLogic.addObjekt(spacer,(index + 1))) {
											// The clamp is bound back to the spacer only when it
											// is not the last object after the insert; the spacer
											// itself is always bound to the clamp.
											if (index != schiene.getObjects().size() - 1) {
												schienenObjekt.setBoundObject(spacer);
											}
										}
									}
								} else {
									// An unturned clamp needs a free or own type-3 object just
									// before it. At index 0, which is where every left clamp sits,
									// no spacer is added.
									if (index != 0
											&& ((schiene
													.getObjektAt(index - 1))
													.getObjectType() != 3 || (schiene
													.getObjektAt(index - 1))
													.getBoundObject() != null
													&& (schiene
															.getObjektAt(index - 1))
															.getBoundObject() != schienenObjekt))
									 {
										float spaceWidth = (float) (17.2 - schienenObjekt
																			.getBreite());
										SchienenObjekt spacer = new SchienenObjekt(
												3);
										spacer.setArtikelNr("space"
												+ spaceWidth);
										spacer.setBreite(spaceWidth);
										spacer.setBoundObject(schienenObjekt);
										spacer.setSlaveObject(true);
										if (eplanRailLogic.addObjekt(spacer,
												index)) {
											schienenObjekt.setBoundObject(spacer);
										}

									} 

								}
								// Every clamp whose number starts with "69" gets one blank big tag
								// marking aligned at 270, whether or not a spacer was added.
								Beschriftung markierung = new Beschriftung(); 
								markierung.setWieplanArtikelNr(null);
								markierung.setTyp(null);
								markierung.setVpe(0);
								markierung.setText(" ");
								markierung.setPosIndex(Beschriftung.BIG_TAG);
								markierung.setAlign("270");
								schienenObjekt.addBeschriftung(markierung);

							} 
						
							// Only the first row whose article number matches is used per rail.
							break;
						}
						
					}
				}
				
			}
		}
		// The view is refreshed once, after all rails have been changed.
		WndManager.getCurrentProjektGUI().updateSchieneView();
	}	

	/**
	 * For a mapped object, builds marking tags by the marking mode, each showing the mapped
	 * "marking" text. MARKINGALL gives tags 1 to n, MARKINGSIDE gives tags 1 and n, and any other
	 * mode gives an empty list, which clears the markings. With n equal to 3, that means three
	 * tags or tags 1 and 3. An unmapped object gets one marking with its element name.
	 */
	private SchienenObjekt createMarking(SchienenObjekt klemmenObjekt, HashMap eplanMappedObject, ODocument.O currentObject){
		
		if(eplanMappedObject != null) {
			
			try{
				Vector markingets = new Vector(); 
				if (markingPosition == Projekt.MARKINGALL) {

					for (int i = 1 ; i<=klemmenObjekt.getAnzBeschriftung();i++) {
						Beschriftung markingets1 = Beschriftung.getMarkingTagFor(klemmenObjekt, i,markingRotation); 
						// A tag slot for which the helper returns null is skipped, so fewer than n
						// markings can result.
						if (markingets1 == null) continue;
						markingets1.setText((String)eplanMappedObject.get("marking")); 
						markingets.add(markingets1); 	
					}
				} else if (markingPosition == Projekt.MARKINGSIDE) {
					Beschriftung markingets1 = Beschriftung.getMarkingTagFor(klemmenObjekt, 1,markingRotation); 
					if (markingets1 != null) {
						markingets1.setText((String)eplanMappedObject.get("marking")); 
						markingets.add(markingets1); 
					}
					// With only one marking slot, both calls ask for tag 1, so the same slot is
					// added twice.
					Beschriftung markingets2 = Beschriftung.getMarkingTagFor(klemmenObjekt, klemmenObjekt.getAnzBeschriftung(),markingRotation);
					if (markingets2 != null) {
						markingets2.setText((String)eplanMappedObject.get("marking")); 
						markingets.add(markingets2); 
					}
				}
				klemmenObjekt.setBeschriftungen(markingets); 
			}catch (Exception e){
				System.out.println("Couldn't create marking "+e);
			}
		}else{
			Beschriftung markingets = new Beschriftung();
			markingets.setText(currentObject.getName()); 
			Vector markings = new Vector(); 
			markings.add(markingets); 

			klemmenObjekt.setBeschriftungen(markings); 
		}
		return klemmenObjekt;
	}

	/**
	 * Builds a terminal from a Klemme table row. The image path is derived from the article
	 * number, the packing unit is fixed at 1, and the offset comes from the Ueberstand table or
	 * stays 0. A null or mistyped column throws here; createRailObject catches that and falls back
	 * to a bare object.
	 */
	private Klemme createWieplanTerminal(JayRecord rdTerminal, String turned){

		String artikelNr = rdTerminal.getColumn("bestellnummer").toString();
		String bezeichnung = rdTerminal.getColumn("bezeichnung").toString();
		String typ = rdTerminal.getColumn("typ").toString();
		String farbe = rdTerminal.getColumn("farbe").toString();
		String image = "pictures/terminals/topview/"+artikelNr+".gif";
		float breite = (Float)rdTerminal.getColumn("baubreite");
		float hoehe = (Float)rdTerminal.getColumn("tiefe");
		int vpe = 1;
		float offset=0;
		float geokennung = (Float)rdTerminal.getColumn("geokennung");
		int spannung = (Integer)rdTerminal.getColumn("bemessungsspannung");
		float strom = (Float)rdTerminal.getColumn("nennstrom");
		float querschnitt = (Float)rdTerminal.getColumn("nennquerschnitt");
		String techEingang =  rdTerminal.getColumn("klemmtechnologieeingang").toString();
		String techAusgang =  rdTerminal.getColumn("klemmtechnologieausgang").toString();
		String gehaeuse =  rdTerminal.getColumn("gehaeuse").toString();
		boolean schaltanlagen =  rdTerminal.getColumn("schaltanlagenklemmen").toString().equals("ja");
		boolean installation =  rdTerminal.getColumn("installationsklemmen").toString().equals("ja");
		int anzBeschriftung = (Integer)rdTerminal.getColumn("anz_beschriftungen");
		String nTrennFunktion = (String)rdTerminal.getColumn("n_trennfunktion");
		
		try{
			WhereCondition wcOffset = new WhereCondition();
			wcOffset.addCondition("klemme", artikelNr);
			JayTable ueberstandTabelle = MainGUI.WieDB.select(null,"Ueberstand",wcOffset);
			JayRecord myRecord=ueberstandTabelle.getNextRecord();
			if (myRecord!=null){
				offset=(Float)myRecord.getColumn("offset");
			}
		} catch (Exception e){
		}
		
		boolean gedreht =false;
		// Only the exact text "true" turns the terminal. A null value throws, which the caller
		// treats like a missing article.
		if (turned.equals("true")){
			gedreht = true;
		}				
		
		Klemme schienenObjekt = new Klemme(0);
		schienenObjekt.setArtikelNr(artikelNr);
		schienenObjekt.setBezeichnung(bezeichnung);
		schienenObjekt.setTyp(typ);
		schienenObjekt.setFarbe(farbe);
		schienenObjekt.setImage(image);
		schienenObjekt.setBreite(breite);
		schienenObjekt.setHoehe(hoehe);
		schienenObjekt.setVpe(vpe);
		schienenObjekt.setOffset(offset);
		schienenObjekt.setGeokennung(geokennung);
		schienenObjekt.setSpannung(spannung);
		schienenObjekt.setStrom(strom);
		schienenObjekt.setQuerschnitt(querschnitt);
		schienenObjekt.setTechEingang(techEingang);
		schienenObjekt.setTechAusgang(techAusgang);
		schienenObjekt.setGehaeuse(gehaeuse);
		schienenObjekt.setSchaltanlagen(schaltanlagen);
		schienenObjekt.setInstallation(installation);
		schienenObjekt.setAnzBeschriftung(anzBeschriftung);
		schienenObjekt.setGedreht(gedreht);
		schienenObjekt.setNTrennFunktion(nTrennFunktion);
		
		return schienenObjekt;
	}

	public void getRail(String pathname){
	}
	
	public String getEplanProjectName(){
		return eplanProjectName;
	}
	public String getEplanProjectFullName(){
		return eplanProjectFullName;
	}
	public String getEplanDescription(){
		return eplanDescription;
	}
	public String getEplanDrawingNumber(){
		return eplanDrawingNumber;
	}
	public String getEplanLastEditor(){
		return eplanLastEditor;
	}
	
	/**
	 * For each selected rail path, builds bridges from the recorded bridge elements and returns a
	 * text report. The report holds the path and bridge count, then one line or EplanBridges log
	 * text per bridge. A path without a registered list reports that there are no bridges, and a
	 * rail with an empty list adds nothing.
	 */
	public String createBridges(){
		String returnString = "";
		Vector bridgeStrings = getSelectedRailPathList();
		for (int i = 0;i<bridgeStrings.size();i++){ 
			String currentString = (String)bridgeStrings.get(i);
			Tragschiene currentRail = (Tragschiene)project.getTragschienen().get(currentString);
			ArrayList bridgeList = (ArrayList)bridgeMap.get(currentString);
			if (bridgeList != null){ // if this rail object has bridge objects
				int bridgeCount = bridgeList.size();
				if (bridgeCount>0){ // check if rail object has one or more
					returnString = returnString  + currentString + "\n";
					returnString = returnString + bridgeCount + Language.getTextItem("Bridges") + "\n";
					for (int j =0; j<bridgeCount; j++){
						Vector terminalNameList = new Vector();
						Vector terminalList = new Vector();
						Object	currentObject = bridgeList.get(j);
						// The terminal names are resolved against objects on the assembled rail by
						// their source element name.
						terminalNameList = parseBridgeObject((ODocument.O)currentObject);

						if (terminalNameList == null){ // Bridge could be a wireBridge and should not be set
							returnString = returnString + "the bridge is probably a wireBridge and couldn't be set";
							returnString = returnString + "\n";
						} else {
							for (int k =0; k<terminalNameList.size();k++){
								String terminalName = (String)terminalNameList.get(k);
								SchienenObjekt schienenObjekt = getRailObject(currentRail,terminalName);
								if (schienenObjekt != null){ // if the terminal couldn't be found, it might be a wired bridge
									terminalList.add(schienenObjekt);
								}
							}
							// Terminals that could not be found were left out, so the bridge is
							// built only from the names that were resolved.
							EplanBridges bridges = new EplanBridges(terminalList,currentRail);
							bridges.startCreation();
							returnString = returnString + bridges.getLogText();
						}
					}
				} 
			} else {	// no bridge list was registered for this rail
				Helper.debug("got a null object");				
				returnString = returnString + "There are no bridges"+"\n";
			}
		}
		return returnString;
	}
	

	/**
	 * Linear search that returns the first object whose source element name matches, or null when
	 * none does.
	 */
	public SchienenObjekt getRailObject(Tragschiene rail, String EplanObjectName ){
		Vector railObjects = rail.getObjects();
		for (int i = 0; i < railObjects.size();i++){
			SchienenObjekt currentRailObject = (SchienenObjekt)railObjects.get(i);
			
			if (currentRailObject.getEplanObjectName().equals(EplanObjectName)){
				return currentRailObject;
			}
			
		} 
		return null;
	}

	/**
	 * Collects the element's parameters into a map, where a repeated name keeps its last value. It
	 * then splits wi.bridgedTerminals on slashes, so A/B/C gives three names. It returns null when
	 * that parameter is absent, and createBridges reports such bridges as not set.
	 */
	public Vector<String> parseBridgeObject(ODocument.O currentBridge){
		Vector terminalNames = new Vector();
		HashMap parameters = new HashMap();
		PDocument.P[] parList = currentBridge.getPl().getPArray();
		for (int i = 0; i<parList.length;i++){
			parameters.put(parList[i].getName(),parList[i].newCursor().getTextValue());
		}

		if (parameters.get("wi.bridgedTerminals")!=null){
			String containedList = (String)parameters.get("wi.bridgedTerminals");
			String list[] = containedList.split("/");  
			for (int j = 0; j<list.length;j++){
				terminalNames.add(list[j]);
			}
			return terminalNames;
		} else {
			return null;
		}
	}
	
	/**
	 * Writes the selected rails as a new PBF document: the project element with its five
	 * parameters, then for each rail its location chain, rail element and objects. The top layer
	 * ends with the article list element. The result is false when the file cannot be opened or
	 * saving throws; otherwise it is true.
	 */
	public boolean writeXml(File path, boolean isCopy){
		
		// The field itself is increased, so each call adds another 100: 5000 becomes 5100 on the
		// first write and 5200 on the second.
		objectCount = objectCount.add(new BigInteger("100"));
		System.out.println("----- The Object count is: "+objectCount);
		EplanDbArticles db = new EplanDbArticles(objectCount);
		PbfDocument pbfDocument = PbfDocument.Factory.newInstance();
		PbfDocument.Pbf pbf = pbfDocument.addNewPbf();
		pbf.setFormat("EPL");
		pbf.setLang("de_DE");
		pbf.setVersion("1.0");

		ODocument.O eplanObject = pbf.addNewO();
		eplanObject.setName(eplanProjectName);
		eplanObject.setType("wi.project");
		eplanObject.setId(this.eplanProjectId);
		PlDocument.Pl parameterList = eplanObject.addNewPl();

		addNewParameter(parameterList,"p8.prjFullName", eplanProjectFullName);
		addNewParameter(parameterList,"wi.lasteditor", eplanLastEditor);
		addNewParameter(parameterList,"wi.description", eplanDescription);
		addNewParameter(parameterList,"wi.modificationDate", eplanModificationDate);
		addNewParameter(parameterList,"wi.drawingNumber", eplanDrawingNumber);

		OlDocument.Ol topLayer = eplanObject.addNewOl();

		for (int i = 0 ; i < selectedRailPathList.size() ;i++){  
			String railRelationPathname = (String)selectedRailPathList.get(i);
			Tragschiene currentRail = (Tragschiene)getProject().getTragschienen().get(railRelationPathname);
			// A rail renamed after the import is found by the EPLAN rail id it keeps.
			for (Enumeration rails = getProject().getTragschienen().elements(); currentRail == null && rails.hasMoreElements();) {
				Tragschiene rail = (Tragschiene)rails.nextElement();
				// This fallback compares the stored id path with the selected id at the same
				// index, which is why the selected path and id lists must stay aligned.
				if (rail.getEplanRailId().equals(selectedRailIdList.get(i))) currentRail = rail;
			}
			// The name path and the stored id path are split in parallel. /L1/L2/R with /3/4/5
			// gives an empty first entry, so j runs over the location levels 1 and 2 only. Each id
			// part must parse as an integer, and both paths need the same depth.
			String[] split =railRelationPathname.split("/");    
			String split2[] =currentRail.getEplanRailId().split("/");    
			OlDocument.Ol nextLayer = topLayer; 
			// walk down the location hierarchy, reusing the first location on a level if its name matches
			for (int j=1;j<(split.length-1);j++){ 
				// Only the first element of a level is compared. If the matching location sits at
				// another index, a new sibling with the same name is created.
				if (nextLayer.sizeOfOArray()>0){  
					if (!(nextLayer.getOArray(0).getName()).equals(split[j])){
						ODocument.O location = nextLayer.addNewO();
						location.setType("wi.location");
						location.setName(split[j]);
						location.setId(new BigInteger(split2[j]));
						nextLayer = location.addNewOl();
					} else {
						nextLayer = nextLayer.getOArray(0).getOl();
					}
				} else{
					ODocument.O location = nextLayer.addNewO();
					location.setType("wi.location");
					location.setName(split[j]);
					location.setId(new BigInteger(split2[j]));
					nextLayer = location.addNewOl();
				}
				
			} 
			
			// The last path segment names the rail and the last id segment gives its id.
			ODocument.O rail = nextLayer.addNewO();
			rail.setName(split[split.length-1]); 
			rail.setType("wi.rail");
			rail.setId(new BigInteger(split2[split2.length-1]));
			// Set before any objects are written, so an object without a source id at the start of
			// a rail attaches its article number to the rail element.
			this.lastEplanObject = rail;
			
			PlDocument.Pl railParameterList = rail.addNewPl();

			addNewParameter(railParameterList,"p8.dbObjId", currentRail.getDbObjId());
			// An empty article number is written as it is; otherwise the prefixed or customer
			// number from assembledObjectNumber is used.
			if (currentRail.getArtikelNr().equals("")){
				addNewParameter(railParameterList,"wi.articleNumber", currentRail.getArtikelNr());				
			}else {
				addNewParameter(railParameterList,"wi.articleNumber",  assembledObjectNumber(currentRail));
			}
			db.addMountingRail(currentRail);

			OlDocument.Ol railLayer = rail.addNewOl(); 
	
			Vector railRelationList = currentRail.getObjects();
						
					
			for (int j = 0 ; j < railRelationList.size() ; j++){
				SchienenObjekt schienenObjekt = (SchienenObjekt)railRelationList.get(j); 
				wieplanTerminal2EplanTerminal(schienenObjekt, railLayer, db, isCopy);
			}
			
		}		

		// An empty element is appended and then replaced by the article list, so the list becomes
		// the last child of the top layer, after every rail.
		topLayer.addNewO(); 
		topLayer.setOArray(topLayer.getOArray().length-1 ,db.getDbArticle());
	
		// References from the input are carried over unchanged; without an input refs block, none
		// are written.
		if (this.refs!=null){			
			RefsDocument.Refs references = RefsDocument.Refs.Factory.newInstance();		
			references.setRefArray(this.refs.getRefArray());
			pbf.setRefs(references);
		}
		
		//save xml
		final XmlOptions saveOptions = new XmlOptions();
		saveOptions.setSavePrettyPrint();
		saveOptions.setSavePrettyPrintIndent(2);
		// The check is case-sensitive, so out becomes out.xml and out.XML becomes out.XML.xml.
		if (!(path.getName().endsWith(".xml"))){
			path = new File(path.getAbsolutePath()+"."+"xml");
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}	
		
		pbfDocument.xmlText(saveOptions);
		
		boolean boolXMLWritten = true;
		try {
			pbfDocument.save(fos,saveOptions);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			boolXMLWritten = false;
		}
		return boolXMLWritten;
	}

	
	
	/**
	 * Returns the article number of the SchienenObjekt with WIE. in front,
	 * or the customer article number if customer articles are shown.
	 */
	public static String assembledObjectNumber(SchienenObjekt schienenObjekt) {
		String customerArticleNumber = schienenObjekt.getKundenArtikelNr();
		String articleNumber = schienenObjekt.getArtikelNr();
		String returnString = "";
		// With customer articles shown, a non-empty customer number wins, then a cross-reference
		// id that differs from the article number. Otherwise, and always when customer articles
		// are hidden, the shortName prefix is used, as in WIE.1234.
		if (MainGUI.showCustomerArticles()){
			if (! customerArticleNumber.equals("")) {
				returnString = customerArticleNumber;
			} else {
				String userProductID = Crossref.getUserProductID(articleNumber);
				if (userProductID == null || userProductID.equals(articleNumber)) {
					returnString = articleNumber;
					returnString = shortName + "." + returnString;
				} else {
					returnString = userProductID;

				}
			}
		}else{
			returnString = articleNumber;
			returnString = shortName + "." + returnString;
		}
		return returnString;
	}
	
	
	/**
	 * Returns the article number of the Tragschiene with WIE. in front,
	 * or the customer article number if customer articles are shown.
	 */
	public static String assembledObjectNumber(Tragschiene tragschiene) {
		String customerArticleNumber = tragschiene.getKundenArtikelNr();
		String articleNumber = tragschiene.getArtikelNr();
		String returnString = "";
		// Same choice as the SchienenObjekt version: customer number, then a differing
		// cross-reference id, else the shortName prefix.
		if (MainGUI.showCustomerArticles()){
			if (! customerArticleNumber.equals("")) {
				returnString = customerArticleNumber;
			} else {
				String userProductID = Crossref.getUserProductID(articleNumber);
				if (userProductID == null || userProductID.equals(articleNumber)) {
					returnString = articleNumber;
					returnString = shortName + "." + returnString;
				} else {
					returnString = userProductID;

				}
			}
		}else{
			returnString = articleNumber;
			returnString = shortName + "." + returnString;
		}
		return returnString;
	}
	
	/**
	 * Writes one rail object into railLayer and registers it with the article list. An object with
	 * a source id and a level group is written as one terminal element per level. An object with a
	 * source id and no group becomes one element. An object without a source id is added to the
	 * wi.extrasArtnums parameter of the last written element.
	 */
	private void wieplanTerminal2EplanTerminal(SchienenObjekt schienenObjekt, OlDocument.Ol railLayer, EplanDbArticles db, boolean isCopy){

		if (schienenObjekt.getEplanObjectId()!= null){ // if it has an eplan object id 
			Vector multiLevelTerminal =  schienenObjekt.getMultiLevelTerminal();
			if (multiLevelTerminal != null){ //check if it's a multi level terminal
				String artNr = schienenObjekt.getArtikelNr(); 
				boolean turned = schienenObjekt.getGedreht(); 
				
				System.out.println(multiLevelTerminal.size()+" level!!!");
				
				// Each level object is given the combined terminal's article number and turned
				// flag before it is written, which changes the level objects themselves.
				for (int k = 0; k<multiLevelTerminal.size();k++){			 
					SchienenObjekt schienenObjektTemp =	(SchienenObjekt) multiLevelTerminal.get(k);
					schienenObjektTemp.setArtikelNr(artNr); 
					schienenObjektTemp.setGedreht(turned); 
					
					ODocument.O terminal = railLayer.addNewO();
					terminal.setName(schienenObjektTemp.getEplanObjectName()); 
					
					switch(schienenObjektTemp.getObjectType()){
					case 0:
						terminal.setType("wi.terminal");
						db.addTerminal(schienenObjektTemp);
						break;

					default:
						terminal.setType("wi.terminal");
						System.out.println("Another layer is tagged as wi.terminal");
						break;
					}

					// The stored id string must parse as an integer, or the BigInteger constructor
					// throws.
					terminal.setId( new BigInteger(schienenObjektTemp.getEplanObjectId())); 
					PlDocument.Pl parameterList = terminal.addNewPl();
					if (schienenObjektTemp.getArtikelNr().equals("")){
						addNewParameter(parameterList,"wi.articleNumber" , schienenObjektTemp.getArtikelNr());
					} else {
						// The article number written is empty if the object has none. A copy, or
						// an object without an imported number, gets assembledObjectNumber.
						// Otherwise the number originally imported is written back.
						if( schienenObjektTemp.getEplanArticleNumber().equals("") || isCopy){
							addNewParameter(parameterList,"wi.articleNumber" ,  assembledObjectNumber(schienenObjektTemp));
						} else {
							addNewParameter(parameterList,"wi.articleNumber" , schienenObjektTemp.getEplanArticleNumber());
						}
					}
					addNewParameter(parameterList,"wi.comment" , schienenObjektTemp.getEplanComment());
					addNewParameter(parameterList,"wi.level" , schienenObjektTemp.getEplanLevel());
					addNewParameter(parameterList,"wi.maxWireSection" , schienenObjektTemp.getEplanMaxWireSection());
					addNewParameter(parameterList,"wi.symbolType" , schienenObjektTemp.getEplanSymbolType());
					addNewParameter(parameterList,"p8.dbObjId" , schienenObjektTemp.getEplanDbObjId());
					
					this.lastEplanObject = terminal;
					
					if (schienenObjektTemp.getEplanRl() != null){ 
						terminal.setRl(schienenObjektTemp.getEplanRl());
					}
						
					
				}
			} else { 
				ODocument.O terminal = railLayer.addNewO();
				terminal.setName(schienenObjekt.getEplanObjectName()); 

				switch(schienenObjekt.getObjectType()){
				case 0: 
					terminal.setType("wi.terminal");
					if (schienenObjekt.getBezeichnung().equals("Endklammer")){
						db.addEndClamp(schienenObjekt);
					} else {
						db.addTerminal(schienenObjekt);
					}
					break;

				default:
					System.out.println("Found an Eplan Object, but it is no terminal");
					break;
				}

				terminal.setId( new BigInteger(schienenObjekt.getEplanObjectId()));
				PlDocument.Pl parameterList = terminal.addNewPl();
				if (schienenObjekt.getArtikelNr().equals("")){//TODO here need to be a check change for gedreht (SP at left side)			
					addNewParameter(parameterList,"wi.articleNumber" , schienenObjekt.getArtikelNr());
				} else { 			
					if(schienenObjekt.getEplanArticleNumber().equals("") || isCopy){
						addNewParameter(parameterList,"wi.articleNumber" , assembledObjectNumber(schienenObjekt));
						
					} else {
						addNewParameter(parameterList,"wi.articleNumber" , schienenObjekt.getEplanArticleNumber());
					}
				}
				addNewParameter(parameterList,"wi.comment" , schienenObjekt.getEplanComment());
				addNewParameter(parameterList,"wi.level" , schienenObjekt.getEplanLevel());
				addNewParameter(parameterList,"wi.maxWireSection" , schienenObjekt.getEplanMaxWireSection());
				addNewParameter(parameterList,"wi.symbolType" , schienenObjekt.getEplanSymbolType());
				addNewParameter(parameterList,"p8.dbObjId" , schienenObjekt.getEplanDbObjId());

				this.lastEplanObject = terminal; 

				if (schienenObjekt.getEplanRl() != null){
					terminal.setRl(schienenObjekt.getEplanRl());
				}
					
			}
		} else { 
		
				// objects without an eplan id are appended as extra articles to the last written object
				PlDocument.Pl myPl = lastEplanObject.getPl(); 
				PDocument.P[] pList= myPl.getPArray(); 
				// Records whether the extras parameter already exists; when it does not, a new one
				// is created below, so each element has at most one.
				boolean onlyOne = false; 
				for (PDocument.P p : pList){
					
					if (p.getName().equals("wi.extrasArtnums")){ 
						onlyOne = true; 
						String pnew = p.newCursor().getTextValue(); 
						
						// An empty article number still adds a comma, so WIE.1 becomes WIE.1, with
						// nothing after it.
						if (schienenObjekt.getArtikelNr().equals("")){
							p.newCursor().setTextValue(pnew+","+schienenObjekt.getArtikelNr());
						} else { 			
							// Unlike terminal elements, extras ignore isCopy and keep an imported
							// number whenever one exists.
							if(schienenObjekt.getEplanArticleNumber().equals("")){
								p.newCursor().setTextValue(pnew+","+assembledObjectNumber(schienenObjekt));
								
							} else {
								p.newCursor().setTextValue(pnew+","+schienenObjekt.getEplanArticleNumber());
							}
						}
					} 
	
				}
				
				if(!onlyOne){
					PDocument.P newPl = myPl.addNewP();
					newPl.setName("wi.extrasArtnums");

					if (schienenObjekt.getArtikelNr().equals("")){//TODO here need to be a check change for gedreht (SP at left side)			
						newPl.newCursor().setTextValue(schienenObjekt.getArtikelNr());
					} else { 			
						if(schienenObjekt.getEplanArticleNumber().equals("")){
							newPl.newCursor().setTextValue(assembledObjectNumber(schienenObjekt));
							
						} else {
							newPl.newCursor().setTextValue(schienenObjekt.getEplanArticleNumber());
						}
					}
				}
			

			// Objects without a source id still go into the article list, as end clamps or as
			// terminals.
			switch(schienenObjekt.getObjectType()){
			case 0: 
				// End clamps are named with the literal German word "Endklammer", so the name is
				// compared with that word.
				if (schienenObjekt.getBezeichnung().equals("Endklammer")){ 
					db.addEndClamp(schienenObjekt);
				} else {
					db.addTerminal(schienenObjekt);
				}
				break;

			default:
				System.out.println("Writing to DB: Found an article but it is no Terminal");
				break;

			}
		}
		
	}

	public HashMap getBridgeMap() {
		return bridgeMap;
	}

	

	public EplanMappingReader getEplanMappingReader() {
		return eplanMappingReader;
	}

	public void setEplanMappingReader(EplanMappingReader eplanMappingReader) {
		this.eplanMappingReader = eplanMappingReader;
	}

	public int getMarkingPosition() {
		return markingPosition;  
	}

	public void setMarkingPosition(int markingPosition) {
		this.markingPosition = markingPosition;
	}

	/**
	 * Returns the live list. createBridges and writeXml iterate over it.
	 */
	public Vector getSelectedRailPathList() {
		return selectedRailPathList;
	}

	/**
	 * The setters replace one selected list without touching the others. writeXml reads the path
	 * and id lists by the same index, so they have to be kept aligned.
	 */
	public void setSelectedRailPathList(Vector selectedRailPathList) {
		this.selectedRailPathList = selectedRailPathList;
	}

	public Vector getSelectedRailList() {
		return selectedRailList;
	}

	public void setSelectedRailList(Vector selectedRailList) {
		this.selectedRailList = selectedRailList;
	}

	public Vector getSelectedRailIdList() {
		return selectedRailIdList;
	}

	public void setSelectedRailIdList(Vector selectedRailIdList) {
		this.selectedRailIdList = selectedRailIdList;
	}

	public EplanMapping getEplanMapping() {
		return eplanMapping;
	}

	public void setEplanMapping(EplanMapping eplanMapping) {
		this.eplanMapping = eplanMapping;
	}
	
	public String getLogText(){
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}
	
	/**
	 * Writes the whole log text and closes the writer, so a second call fails with a printed
	 * IOException.
	 */
	public void writeLogFile(){
		try {
			logWriter.write(logText);
			logWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
