import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Helper;

import java.util.Vector;

public class EplanBridges{
	private Vector objects = new Vector(); // alle zu brückenden Objekte (Klemmen, Geräte,...)
	
	private JTerminalPic kpic;
	
	private Vector koordinaten = new Vector(); // die möglichen Brückenpositionen
	private Vector koordinatenSlots = new Vector(); // database slot (1-based) of the first terminal for each entry of koordinaten

	private String posindex = ""; // Die aktuelle Brückenposition "posxx"(Datenbankname der Brückenpos.
   	private float factor = 0; // Faktor Einheit/Pixels
	private Vector clampPseudoJumperPoints; // saves the point of pseudo jumper positions of terminals to distinguish for repositioning them
   	private Tragschiene currentRail; // Die aktuelle Tragschiene 
	private String logText = "";
	
	// ### logging ###
	private int debug = 9;
	

	Vector<SchienenObjekt> objectRow = new Vector<SchienenObjekt>();  	


	public EplanBridges(Vector<SchienenObjekt> objects,Tragschiene currentRail)
	{
		this.objects=objects;
		this.currentRail = currentRail;
	}

	public void startCreation() {    
		if(objects == null || objects.size() == 0){
			Helper.debug("BrueckeGUIError4");
			logText += Language.getTextItem("Hinweis") + " " + currentRail.getName() + ":" + Language.getTextItem("BrueckeGUIError4") + "\n"; 
			return;
		}
			
		int firstZoneIndex = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getIndexOf((SchienenObjekt)objects.firstElement());
		int lastZoneIndex  = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getIndexOf((SchienenObjekt)objects.lastElement());
		
		for(int i= firstZoneIndex; i <= lastZoneIndex; i++)
			objectRow.add(WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(i));

		SchienenObjekt objekt = (SchienenObjekt)objects.firstElement();
		SchienenObjekt objekt2 = (SchienenObjekt)objects.lastElement();
		// ### auf jeden Fall mal nur die Klemmen ausfiltern ###

		if(objekt.getObjectType() != 0 || objekt2.getObjectType() != 0){
			// ### Es sind auch andere Objekte in der Auswahl ###
			Helper.debug("BrueckeGUIError3");
			logText += Language.getTextItem("Hinweis") + " " + currentRail.getName() + "/" + objekt.getEplanObjectName() + "," + objekt2.getEplanObjectName() + ": " + Language.getTextItem("BrueckeGUIError3") + "\n"; 
			return;
		}
		
		else{
			// ## Test ob alle selektierten Klemmen dieselbe Anschl.Art haben.		
			// ## <BB 5.5mm> bzw. <BB 6.2mm>  sind zwar auch unterschiedliche Objekte,
			// ## und können daher (ohne Prüfung) bereits prinzipiell nicht in einer Selektion sein !.
			// #### nur Look-ahead - nicht checken ob mit innerhalb Auswahl,.....
			
			// Poti-Verteiler : von - bis - Prüfung erforderlich?.
	 		boolean ppCheck = false;
			if(objekt.getBezeichnung().equals("POTENTIALVERTEILER") || objekt2.getBezeichnung().equals("POTENTIALVERTEILER"))
			{
				ppCheck = true; // potivert enthalten -> auch Prüfung für die übrigen Klemmen durchführen
			}
			if(!ppCheck){ // Potiverteiler nicht in der Selektion 
				String techEingang = ((Klemme)objekt).getTechEingang();
				// Selektion durchlaufen um techEingang zu überprüfen
				for(int i=0;i<objects.size();i++){
	 				SchienenObjekt objekt3 = (SchienenObjekt)objects.elementAt(i);
	 				// Bedingung 1 : techEingang !!
	 				//   ## aber : noch nicht berücksichtigt : Haupt-Potentialverteiler
 					if(objekt3.getObjectType() == 0){
						if(!((Klemme)objekt3).getTechEingang().equals(techEingang)){
		 					debug("bruecken nicht moeglich: Anschlussart",4);
							Helper.debug("MsgJumperError1");
							logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt3.getEplanObjectName()+")" + Language.getTextItem("MsgJumperError1")+ "\n"; 
			 				return;
 						} 
					}
				}
			}
			else{ // Potiverteiler in der Selektion enthalten
				// Poti-Verteiler : dann sind die anderen restl. Klemmen alle nur von 5 bis 5 oder von 6 bis 6 möglich	
				int lastBB = 0;
				for(int i=0; i<objects.size(); i++){
	 				SchienenObjekt objekt3 = (SchienenObjekt)objects.elementAt(i);
					if(objekt3.getObjectType() == 0 && !(objekt3.getBezeichnung().equals("POTENTIALVERTEILER"))){
						if(objekt3.getBreite() != 5 && objekt3.getBreite() != 6){
		 					debug("bruecken nicht moeglich: Poti - keine BB 5 od. 6",4);
							Helper.debug("MsgJumperError1");
							logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt3.getEplanObjectName()+") " + Language.getTextItem("MsgJumperError1")+ "\n"; 
			 				return;
 						}
						else if(lastBB == 5 && objekt3.getBreite() == 6){
		 					debug("bruecken nicht moeglich: Poti - BB 5 u. 6",4);
							Helper.debug("MsgJumperError1");
							logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt3.getEplanObjectName()+") " + Language.getTextItem("MsgJumperError1")+ "\n"; 
			 				return;
 						}
						else if(lastBB == 6 && objekt3.getBreite() == 5){
		 					debug("bruecken nicht moeglich: Poti - BB 6 u. 5",4);
							Helper.debug("MsgJumperError1");
							logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt3.getEplanObjectName()+") " + Language.getTextItem("MsgJumperError1")+ "\n"; 
			 				return;
 						}
						//  Selos-Klemmen können auch schon allein keine Brücken sein
						else if(((Klemme)objekt3).isSelos()){
		 					debug("bruecken nicht moeglich: selos",4);
							Helper.debug("MsgJumperError1");
							logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt3.getEplanObjectName()+") " + Language.getTextItem("MsgJumperError1")+ "\n"; 
			 				return;
 						}
						lastBB = (int)objekt3.getBreite(); 
 					}
				}
			}
		}
		try{
			// Selektion transformieren in einen Vector aus allen Klemmen
			// Transformierung in einen Vector der direkt die möglichen Brückenpultionen zurückliefert
			// eine Klemme/Tragschiene im Objekt benötigen wir nicht.
			String artikelNr = objekt.getWieplanArtikelNr();
			WhereCondition whereCon = new WhereCondition();
			whereCon.addCondition("bestellnummer",artikelNr);
			JayTable jayTable = MainGUI.WieDB.select(null,"BrueckPunkte",whereCon);
			JayRecord jayRecord = jayTable.getNextRecord();
			if(jayRecord == null){
				Helper.debug("BrueckeGUIError");
				logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt.getEplanObjectName()+") " + Language.getTextItem("BrueckeGUIError")+ "\n"; 
				return;
			}
			debug("\njumper-koordinates of 1. terminal:",5);
			Vector brSlots = new Vector();
			Vector brPunkte = new Vector(); 
			// Im jayRecord bestimmen wir die Columns.
			for(int i=1; i<7; i++) {
				Float y = (Float)jayRecord.getColumn(i);
				Float x = (Float)jayRecord.getColumn(i+6);
				Float z = (Float)jayRecord.getColumn(i+12);
				// A row holds up to six jumper points: y in columns 1-6, x in 7-12, z in 13-18 for
				// the same slot; y of 0.0 marks an empty slot and is skipped.
				if(!y.toString().equals("0.0")){
					// Two consecutive slots with equal y mark the first terminal as twoInRow; i<6
					// keeps the lookahead column i+1 inside the y block.
					if(i<6 && !((Klemme)objekt).getTwoInRow() && y.equals((Float)jayRecord.getColumn(i+1))){
						debug("first object has twoInRow",5);
						((Klemme)objekt).setTwoInRow(true);
					}
					debug("first terminal: x="+x.floatValue()+" y="+y.floatValue()+" z="+z.floatValue(),5);
					brPunkte.add(new BrueckPunkt(x.floatValue(), y.floatValue(), z.floatValue()));
					brSlots.add(new Integer(i));
				}
			}
			// Fuer alle weiteren Klemmen bestimmen wir die entsprechenden Columns:
			clampPseudoJumperPoints = new Vector();
			// One row per jumper point of the first terminal, one column per further selected
			// object; a cell becomes 1 only when that object offers a matching point.
			int[][] cmp = new int[brPunkte.size()][(objects.size()-1)];
			for(int j=1; j < objects.size(); j++){ // 1,2,...,n
				SchienenObjekt obj = (SchienenObjekt)objects.elementAt(j);
				if(obj.getObjectType() == 0){
					String artNr = obj.getWieplanArtikelNr(); //Bestellnummer holen, 0307...
					whereCon = new WhereCondition();
					whereCon.addCondition("bestellnummer",artNr);
					//Funktioniert wohl, da jetzt in allen Tabellen eine Bestellnummer mitgeführt wird.
					jayTable = MainGUI.WieDB.select(null,"BrueckPunkte",whereCon);
					jayRecord = jayTable.getNextRecord();
					if(jayRecord == null){
						// A terminal without a BrueckPunkte row leaves its column at 0, so no
						// jumper point can reach a full row sum later.
						continue;
					}
					JayRecord pseudoJayRecord = MainGUI.WieDB.select(null,"PseudoBrueckPunkte",whereCon).getNextRecord();
					Vector x = new Vector();
					Vector y = new Vector();
					Vector z = new Vector();

					for(int i=1; i<7; i++) {
						Float tempY = (Float)jayRecord.getColumn(i);
						Float tempX = (Float)jayRecord.getColumn(i+6);
						Float tempZ = (Float)jayRecord.getColumn(i+12);
						if(!tempY.toString().equals("0.0")){
							if(j==objects.size()-1 && i<6 && !((Klemme)objekt2).getTwoInRow() && tempY.equals((Float)jayRecord.getColumn(i+1))){
								debug("last object has twoInRow",5);
								((Klemme)objekt2).setTwoInRow(true);
							}

							x.add(tempX);
							y.add(tempY);
							z.add(tempZ);
						}
						if(pseudoJayRecord != null){
							Float pseudoTempY = (Float)pseudoJayRecord.getColumn(i);
							debug("Pseudo y" + pseudoTempY, 5);
							Float pseudoTempX = (Float)pseudoJayRecord.getColumn(i+6);
							debug("Pseudo x" + pseudoTempX, 5);
							Float pseudoTempZ = (Float)pseudoJayRecord.getColumn(i+12);
							debug("Pseudo z" + pseudoTempZ, 5);

							if(!pseudoTempY.toString().equals("0.0")){
								if(j==objects.size()-1 && i<6 && !((Klemme)objekt2).getTwoInRow() && pseudoTempY.equals((Float)pseudoJayRecord.getColumn(i+1))){
									debug("last object has twoInRow",5);
									((Klemme)objekt2).setTwoInRow(true);
								}
								x.add(pseudoTempX);
								y.add(pseudoTempY);
								z.add(pseudoTempZ);
								// The y value is stored with the article number, e.g. "0307_12.5",
								// so pseudo points of terminals can be recognised when
								// repositioning.
								clampPseudoJumperPoints.add(artNr + "_" + String.valueOf(pseudoTempY));
							}
						}
					}
					// testen, ob alle Brückenpositionen ok sind.
					// speziell: Brückpunkt-Kontrolle für BB 5 u. 6 erforderlich ?.... ?
					for(int i=0; i<brPunkte.size(); i++){
						BrueckPunkt bp = (BrueckPunkt)brPunkte.elementAt(i);
						Float tempX = new Float(bp.getX());
						Float tempY = new Float(bp.getY());
						Float tempZ = new Float(bp.getZ());
						debug("compare " + (i+1) + ". pos with " + (j+1) + ". terminal:",5);
						// Non-terminal objects are skipped above, so their column stays 0 as well;
						// a selection with a non-terminal between terminals yields no common
						// point.
						cmp[i][j-1] = 0;

						// Only the first matching y is compared; with twoInRow the second equal y
						// of the other terminal is never checked.
						if(y.contains(tempY)){
							int pos = y.indexOf(tempY);
							debug("	y: " + tempY + " matches at position " + (pos + 1),5);
							debug("	z(" + (pos + 1) + "): " + z.elementAt(pos),5);
							if(((Klemme)objekt).getTwoInRow()){
								if(((Float)z.elementAt(pos)).equals(tempZ)){
									// For a twoInRow first terminal the paired next point is
									// accepted too and skipped; on the last row there is no
									// paired point to mark.
									cmp[i][j-1] = 1;
									if(i+1 < cmp.length)
										cmp[i+1][j-1] = 1;
									i++;
									continue;
								}
							}
							else if(((Klemme)objekt2).getTwoInRow()){
								if(((Float)z.elementAt(pos)).equals(tempZ)){
									cmp[i][j-1] = 1;
									continue;
								}
							}
							else{
								// In the normal case y, z and x must all be equal for the point to
								// count.
								if(((Float)z.elementAt(pos)).equals(tempZ)){
									if(((Float)x.elementAt(pos)).equals(tempX)){
										cmp[i][j-1] = 1;
										continue;
									}
								}
							}
						}
					}
				}
			}
			int zeile,spalte,summe;
			for(zeile=0; zeile<cmp.length; zeile++){
				summe = 0;
				Float tempY = new Float(((BrueckPunkt)brPunkte.elementAt(zeile)).getY());
				for(spalte=0; spalte<cmp[zeile].length; spalte++){
					summe += cmp[zeile][spalte];
				}
				// A point is kept only if every further object matched it, e.g. 3 columns need a
				// sum of 3; with a single selected object the row length is 0, so every point is
				// kept.
				if(summe == cmp[zeile].length){
					debug("add jumper-point " + tempY,5);
					koordinaten.add(tempY);
					koordinatenSlots.add(brSlots.elementAt(zeile));
				}
				else {
					debug("jumping at " + tempY + " impossible",5);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// Nothing is returned here, so generateBridgePositions still runs and simply finds no
		// coordinates.
		if(koordinaten.size() == 0){
			objects = objects;
			Helper.debug("BrueckeGUIError");
			logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+objekt.getEplanObjectName()+") "+Language.getTextItem("BrueckeGUIError") + "\n"; 
		}

		generateBridgePositions();
	}

	/**
	 * Tries the common jumper points in order and places one jumper at the first position not yet
	 * taken; it stops after one jumper.
	 */
	private void generateBridgePositions()
	{
		for(int i=0;i<koordinaten.size();i++)
		{
			float kI = (Float)koordinaten.elementAt(i);
			int slot = ((Integer)koordinatenSlots.elementAt(i)).intValue();
			float kEP= (float)(((Float)koordinaten.elementAt(i)).floatValue() * 10.0) * factor;
			float offSet=((SchienenObjekt)objects.firstElement()).getOffset(); // nur first ?
			if(offSet != 0){
				float offSetEP= (float)(offSet * 10.0) * factor;
			}
			System.out.println("Jumper Position is "+i+" at the moment!");
			//coordinates of "koordinaten" start at 0, the jumper index (getGebruecktAt()) is the slot of the first clamp
			//so we have to check also if jumper pos is already set at -slot-, to jump TwoInRow Clamps
			if(checkJumperStatus(kI, slot)){
				Helper.debug("object is already jumped");
				
				logText += Language.getTextItem("Hinweis")+": " +"("+currentRail.getName()+"/"+((Klemme)objects.firstElement()).getEplanObjectName()+") "+Language.getTextItem("MsgJumperError3")+ "\n"; 
				//if tryed jumper point ist twoInRow, but could be jumped for the other clamp. so we still have to jump this clamp....
				if(((Klemme)objects.firstElement()).getTwoInRow()){
					posindex = "pos" + String.valueOf(slot);//the slot of the first clamp is the jumperpos
					setBridgePosition(slot);
					break;
				}
				System.out.println("didn't get a jumper pos");
			}
			else{
				posindex = "pos" + String.valueOf(slot);
				setBridgePosition(slot);
				break;
			}
			//because we then also have to increase the index, there are also skipped two jumper positions ...
			if(((Klemme)objects.firstElement()).getTwoInRow()){
				i++;
			}
		}
	}

	/**
	 * Returns true as soon as any terminal in the rail range between first and last selected
	 * object is already jumped at this point.
	 */
	private boolean checkJumperStatus(float y, int jumperIndex){
		debug("check jumper-status at: " + jumperIndex,3);
		int firstClampIndex = currentRail.getIndexOf((SchienenObjekt)objects.firstElement());
		int lastClampIndex = currentRail.getIndexOf((SchienenObjekt)objects.lastElement());

		for(int i = firstClampIndex; i <= lastClampIndex; i++){ 
			SchienenObjekt object = currentRail.getObjektAt(i);
			if(object.getObjectType()==0){	
				
				boolean jumperSet = false;
				//this jumperpos value is the corresponding to jpos, but jumperIndex has the higher one -> expl.
				int jPos = getCorrespondingJumperPoint(y,object,0);
				//if first clamp is jumped i must not jump the second clamp at the same position. if we clamped all correspondends..
				
				if (i == firstClampIndex){
					// The first terminal is checked at the index the jumper is inserted at; the
					// others at their own slot for the same y, which may differ for twoInRow.
					jumperSet = ((Klemme)object).isGebruecktAt(jumperIndex);
				}else{
					//but in jumping the first clamp, we jump the corresponding posindex , so the highere one, as well
					//we get this pos via firstJPos....
					jumperSet = ((Klemme)object).isGebruecktAt(jPos);
				}
					
				if(jumperSet){
					return jumperSet;
				}
				else{
					continue;
				}
			}
		}
		return false;
	}

	private void setBridgePosition(int index){
		getJumper4Pos(index, objects);
	}


	private void getJumper4Pos(int index, Vector markierteObjekte){
		try{
			SchienenObjekt firstObject = (SchienenObjekt)markierteObjekte.firstElement();

			// A leading potential distributor is replaced by the next object, since the jumper
			// lookup uses the terminal's article number.
			if(firstObject.getBezeichnung().equals(Language.getTextItem("PotVertKlemme")))
				firstObject = (SchienenObjekt)markierteObjekte.elementAt(1);

			System.out.println("jumperindex = "+index);
	 		float y = (Float)koordinaten.elementAt(koordinatenSlots.indexOf(new Integer(index)));
			SchienenObjekt lastObject = (SchienenObjekt)markierteObjekte.lastElement();

			//sicherstellen das wir die entsprechende posindex an der lastClamp nehmen...-> bei twoInRow notw.
			int index1 = getCorrespondingJumperPoint(y,lastObject, 0);

			// The lower of the requested index and the last terminal's matching slot is used, so
			// twoInRow terminals map to the first slot of the pair.
			int pos = index1<index ? index1 : index;

			Helper.debug("get jumpers for position " + pos + " ...");
			
			WhereCondition whereCon = new WhereCondition();
			whereCon.addCondition("klemme", firstObject.getWieplanArtikelNr());
			whereCon.addCondition("posindex", new Integer(pos));
			Helper.debug("get jumpers: " + whereCon.toString());
			JayTable jayTable = MainGUI.WieDB.select(null,"Bruecke2Klemme",whereCon);
			JayRecord jayRecord = null;
			boolean success = false;
			while((jayRecord = jayTable.getNextRecord()) != null){ // all matching jumpers

				String artikelNr = jayRecord.getColumn("bruecke").toString();
				String group = jayRecord.getColumn("gruppe").toString();
				
				Helper.debug("Found: " + artikelNr + " ( " + group + " )");

				whereCon = new WhereCondition(); //artikelnr und polanzahl wird abgeglichen!
				whereCon.addCondition("bestellnummer", artikelNr);
				// For this article the pole count is not matched against the selection size.
				if(!artikelNr.equals("05.561.4125.0")){ // Sonderfall fuer artikelNr 05.561.4125.0
					whereCon.addCondition("pole", new Integer(markierteObjekte.size()));
				}
				JayRecord jayRecord2 = MainGUI.WieDB.select(null,group,whereCon).getNextRecord();
				if(jayRecord2!=null){
					String zubehoerbild = jayRecord2.getColumn("zubehoerbild").toString();
					String artikelTyp = jayRecord2.getColumn("typ").toString();
					String vpe = ((Integer)jayRecord2.getColumn("vpe")).toString();
					success = true;
					System.out.print(zubehoerbild + " " + artikelNr +" "+ artikelTyp +" "+ group +" "+ vpe);
					addJumper(zubehoerbild, artikelNr, artikelTyp, group, vpe);
				}
			}
			// A message is logged only when no matching jumper record was found in any group.
			if(!success){
				Helper.debug("MsgJumperError2");
				logText += Language.getTextItem("Hinweis")+":  " + "("+currentRail.getName()+"/"+((Klemme)markierteObjekte.firstElement()).getEplanObjectName()+") " + Language.getTextItem("MsgJumperError2")+ "\n";
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	private void addJumper(String zubehoerbild, String artikelNr, String artikelTyp, String bezeichnung, String vpe){
		// posindex has the form "posN" as set in generateBridgePositions; the digits after "pos"
		// are the 1-based index.
		int index = Integer.parseInt(posindex.substring(3,posindex.length()));
		float y = (Float)koordinaten.elementAt(koordinatenSlots.indexOf(new Integer(index)));
		int firstJPos = index;
		int lastJPos = index;
		int index1 = getCorrespondingJumperPoint(y,(SchienenObjekt)objects.lastElement(),0);
		
		int jumpPos = index1 < index ? index1 : index;
		debug("add jumper at position " + jumpPos,3);
		Bruecke bruecke = new Bruecke();
		bruecke.setArtikelNr(artikelNr);
		bruecke.setTyp(artikelTyp);
		bruecke.setBezeichnung(bezeichnung);
		bruecke.setFirst((SchienenObjekt)objects.firstElement());
		bruecke.setLast((SchienenObjekt)objects.lastElement());
		
		//Sucht die verschiedenen Objekte der Bruecke, nur die zwischen First und Last
		Vector bridged = new Vector(); 
		System.out.println(objects.size() + " objects are bridged");
		// Only the objects strictly between first and last are stored; with two objects the list
		// is empty.
		for (int m = 1; m<objects.size()-1 ; m++){
			bridged.add((SchienenObjekt)objects.get(m));
			System.out.println("set object "+ m + " as bridged");
		}
		bruecke.setObjects(bridged);
		//ueberspringt die gebrueckten objekte
		Vector notched = new Vector(); 
		// Objects on the rail range that are not in the selection are recorded as notched, i.e.
		// passed over by the jumper.
		for(int k=0;k<objectRow.size();k++)
		{
				SchienenObjekt o = objectRow.elementAt(k);
				if (objects.contains(o) == false){
					notched.add(o);  
				}
		}
		bruecke.setNotchedObjects(notched);
						
		bruecke.setPosIndex(jumpPos);
		bruecke.setVpe(Integer.parseInt(vpe));
		bruecke.setY(y);
		bruecke.setOffset(((SchienenObjekt)objects.firstElement()).getOffset());
		currentRail.addBruecke(bruecke);
				
		// ### Mark jumped objects ###
			
		for(int i = 0; i < objects.size(); i++){

			SchienenObjekt object = (SchienenObjekt)objects.elementAt(i);
			if(object.getObjectType()==0){
				int correspondingJumperPoint = getCorrespondingJumperPoint(y,object,0);
				//mark first clamp always with the posindex, where we insert the jumper
				//others we mark with the corresponding (for twoInRow)
							
				if (i == 0){
					debug("mark object " + i + " at pos "  + index ,5);
					((Klemme)object).setGebruecktAt(index);
				}else{
					debug("mark object " + i + " at pos "  + correspondingJumperPoint ,5);
					((Klemme)object).setGebruecktAt(correspondingJumperPoint);
				}
			}
		}
		// The coordinates are cleared so the instance adds no further jumpers from the same list.
		clear();
	}

	/**
	 * Returns the 1-based slot of this terminal whose y equals y, 0 when none exists or the object
	 * is not a terminal; x 0 picks the smallest x, 1 the largest.
	 */
	private int getCorrespondingJumperPoint(float y, SchienenObjekt object, int x)
	{
		if(object.getObjectType()!=0){
			return 0;
		}

		String artNr = object.getWieplanArtikelNr();
		JayRecord brueckPunktRecord = null;
		try{
			WhereCondition whereCon = new WhereCondition();
			whereCon.addCondition("bestellnummer",artNr);
			brueckPunktRecord = MainGUI.WieDB.select(null,"BrueckPunkte",whereCon).getNextRecord();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		if(brueckPunktRecord == null){
			return 0;	
		}
		float zw = 0;
		float zw2 = 0;
		float bzw = 0;
		int j = 0;
		for(int i=1; i<7; i++) {
			zw = (Float)brueckPunktRecord.getColumn(i);
			zw2 = (Float)brueckPunktRecord.getColumn(i+6);
			// Exact float comparison; y values come from the same table columns, so identical
			// entries compare equal.
			if(zw == y) {
				// bzw 0 means no candidate yet, so a real slot with x of 0 would be replaced by
				// the next match.
				if(bzw == 0 || (x == 0 && zw2 < bzw) || (x == 1 && zw2 > bzw)){
					j = i;
					bzw = zw2;
				}
			}
		}
		// Only when no real jumper point matches are the pseudo points searched, using the same
		// column layout.
		if(j == 0){
			brueckPunktRecord = null;
			try{
				WhereCondition whereCon = new WhereCondition();
				whereCon.addCondition("bestellnummer",artNr);
				brueckPunktRecord = MainGUI.WieDB.select(null,"PseudoBrueckPunkte",whereCon).getNextRecord();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			if(brueckPunktRecord == null){
				return 0;	
			}
			float pzw = 0;
			for(int i=1; i<7; i++) {
				zw = (Float)brueckPunktRecord.getColumn(i);
				zw2 = (Float)brueckPunktRecord.getColumn(i+6);
				if(zw == y) {
					if(pzw == 0 || (x == 0 && zw2 < pzw) || (x == 1 && zw2 > pzw)){
						j = i;
						pzw = zw2;
					}
				}
			}
		}
		return j;
	} 

	private void clear(){
		koordinaten.clear();
		koordinatenSlots.clear();
	}

	private void debug(Object o,int c){
		if(c<=debug)
			System.out.println(o);
	}

	class BrueckPunkt {
		
		private float x =0, y=0, z=0;
		
		public BrueckPunkt(float x, float y, float z){
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		public float getX(){
			return x;
		}
		public float getY(){
			return y;
		}
		public float getZ(){
			return z;
		}
	}

  	public String getLogText(){
		return logText;
	}
}
