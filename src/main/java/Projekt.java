/*
 * Holds a project's customer, billing and delivery details, EPLAN marking settings and view flags,
 * plus three hashtables keyed by the same rail name: the rail object, its shopping-cart object and
 * its drawing data. currentSchiene picks the entry that the getCurrent methods return.
 * selectSchiene sets that key and, when the GUI exists, refreshes the rail view through
 * WndManager. The add, rename and delete methods keep the three tables in step and mark the
 * project unsaved. exchangeSelectedTerminal swaps the selected terminals for one built from a
 * table record, carries the swap to matching terminals on every rail, rebuilds bridges that touch
 * them and runs TrennerLogik on each rail.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;

import com.selsavik.wieplan.base.Helper;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.objects.Project;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import noNamespace.ODocument;

public class Projekt extends Project implements Serializable {
	/**
	 * Values for eplanMarkingPosition; the field starts at MARKINGALL, and the assign method
	 * accepts any int without checking it against these three.
	 */
	public static int MARKINGALL = 0;
	public static int MARKINGSIDE = 1;
	public static int MARKINGNONE = 2;
	
	private String projektName = "";
	private String projektID = "";
	private String projektBemerkung = "";
	private String savePath = "";
	private String build = "";
	private String dataTimestamp = "";
	private String kundenID = "";
	private String firma = "";
	private String mitarbeiter = "";
	private String strasse = "";
	private String plz = "";
	private String ort = "";
	private String abteilung = "";
	private String position = "";
	private String telefon = "";
	private String email = "";
	private String logo = "";
	private String kundenBestellID = "";
	private String rechnungFirma = "";
	private String rechnungName = "";
	private String rechnungStrasse = "";
	private String rechnungPlz = "";
	private String rechnungOrt = "";
	private String rechnungTelefon = "";
	private String rechnungEmail = "";
	private String lieferFirma = "";
	private String lieferName = "";
	private String lieferStrasse = "";
	private String lieferPlz = "";
	private String lieferOrt = "";
	private String lieferTelefon = "";
	private String lieferEmail = "";
	
	
	/**
	 * Rotation is kept as text and starts as "0", while the other EPLAN settings start empty.
	 */
	private String eplanMarkingRotation= "0";
	private int eplanMarkingPosition = MARKINGALL;
	private String eplanRail = "";
	private String eplanEndClampLeft = "";
	private String eplanEndClampRight = "";
	
	private boolean distributor = false;
	
	private String lieferTermin = "";

	/**
	 * Package-private view flags that all start true.
	 */
	boolean centerView = true;
	boolean showSpaces = true;
	boolean showAccList = true;
	boolean showJumperList = true;
	boolean showLelList = true;
	
	/**
	 * These tables share their keys: a rail added through addNeueSchiene, addSchiene or setSchiene
	 * gets an entry in each. They are raw Hashtables, so readers cast the values, and a name with
	 * no entry reads back as null.
	 */
	public Hashtable tragschienen = new Hashtable();
	public Hashtable warenkorb = new Hashtable();
	public Hashtable zeichData = new Hashtable();
	/**
	 * Key into the three tables. It stays empty until a rail is selected, and until then every
	 * getCurrent method returns null.
	 */
	private String currentSchiene = "";

	// Getter
	public String getProjektName() { return projektName; }
	public String getProjektID() { return projektID; }
	public String getProjektBemerkung() { return projektBemerkung; }
	public String getSavePath() { return savePath; }
	public String getBuild() { return build; }
	public String getDataTimestamp() { return dataTimestamp; }
	public String getKundenID() { return kundenID; }
	public String getFirma() { return firma; }
	public String getMitarbeiter() { return mitarbeiter; }
	public String getStrasse() { return strasse; }
	public String getPlz() { return plz; }
	public String getOrt() { return ort; }
	public String getAbteilung() { return abteilung; }
	public String getPosition() { return position; }
	public String getTelefon() { return telefon; }
	public String getEmail() { return email; }
	public String getLogo() { return logo; }
	public String getKundenBestellID() { return kundenBestellID; }
	public String getRechnungFirma() { return rechnungFirma; }
	public String getRechnungName() { return rechnungName; }
	public String getRechnungStrasse() { return rechnungStrasse; }
	public String getRechnungPlz() { return rechnungPlz; }
	public String getRechnungOrt() { return rechnungOrt; }
	public String getRechnungTelefon() { return rechnungTelefon; }
	public String getRechnungEmail() { return rechnungEmail; }
	public String getLieferFirma() { return lieferFirma; }
	public String getLieferName() { return lieferName; }
	public String getLieferStrasse() { return lieferStrasse; }
	public String getLieferPlz() { return lieferPlz; }
	public String getLieferOrt() { return lieferOrt; }
	public String getLieferTelefon() { return lieferTelefon; }
	public String getLieferEmail() { return lieferEmail; }
	public boolean getDistributor() { return distributor; }
	public String getLieferTermin() { return lieferTermin; }
	/**
	 * Looks up the cart under currentSchiene, so it returns null when no rail is selected or the
	 * name has no cart.
	 */
	public Warenkorb getCurrentWarenkorb() {
		Warenkorb warenkorb = (Warenkorb)this.warenkorb.get(currentSchiene);
		return (Warenkorb)this.warenkorb.get(currentSchiene);
	}
	/**
	 * Does the same lookup as holWarenkorb.
	 */
	public Warenkorb getWarenkorb(String name) {
		return (Warenkorb)warenkorb.get(name);
	}
	public ZeichnungsDaten getCurrentZeichData() { return (ZeichnungsDaten)zeichData.get(currentSchiene); }
	public Tragschiene getCurrentTragschiene() { return (Tragschiene)tragschienen.get(currentSchiene); }
	public Tragschiene holTragschiene(String name) { return (Tragschiene)tragschienen.get(name); }
	public Warenkorb holWarenkorb(String name) { return (Warenkorb)warenkorb.get(name); }
	public ZeichnungsDaten holZeichnungsdaten(String name) { return (ZeichnungsDaten)zeichData.get(name); }
	public Hashtable getTragschienen() { return tragschienen; }
	public Hashtable getWarenkorb() { return warenkorb; }
	public Hashtable getZeichData() { return zeichData; }
	public String getCurrentSchiene() { return currentSchiene; }
	public boolean getCenterView() { return centerView; }
	public boolean getShowSpaces() { return showSpaces; }
	public boolean getShowAccList() { return showAccList; }
	public boolean getShowJumperList() { return showJumperList; }
	public boolean getShowLelList() { return showLelList; }

	// Setter
	public void setProjektName(String x) { projektName = x; }
	public void setProjektID(String x) { projektID = x; }
	public void setProjektBemerkung(String x) { projektBemerkung = x; }
	/**
	 * Writes the same field as setSavePath.
	 */
	public void setProjektFile(String x) { savePath = x; }
	public void setSavePath(String x) { savePath = x; }
	public void setBuild(String x) { build = x; }
	public void setDataTimestamp(String x) { dataTimestamp = x; }
	public void setKundenID(String x) { kundenID = x; }
	public void setFirma(String x) { firma = x; }
	public void setMitarbeiter(String x) { mitarbeiter = x; }
	public void setStrasse(String x) { strasse = x; }
	public void setPlz(String x) { plz = x; }
	public void setOrt(String x) { ort = x; }
	public void setAbteilung(String x) { abteilung = x; }
	public void setPosition(String x) { position = x; }
	public void setTelefon(String x) { telefon = x; }
	public void setEmail(String x) { email = x; }
	public void setLogo(String x) { logo = x; }
	public void setKundenBestellID(String x) { kundenBestellID = x; }
	public void setRechnungFirma(String x) { rechnungFirma = x; }
	public void setRechnungName(String x) { rechnungName = x; }
	public void setRechnungStrasse(String x) { rechnungStrasse = x; }
	public void setRechnungPlz(String x) { rechnungPlz = x; }
	public void setRechnungOrt(String x) { rechnungOrt = x; }
	public void setRechnungTelefon(String x) { rechnungTelefon = x; }
	public void setRechnungEmail(String x) { rechnungEmail = x; }
	public void setLieferFirma(String x) { lieferFirma = x; }
	public void setLieferName(String x) { lieferName = x; }
	public void setLieferStrasse(String x) { lieferStrasse = x; }
	public void setLieferPlz(String x) { lieferPlz = x; }
	public void setLieferOrt(String x) { lieferOrt = x; }
	public void setLieferTelefon(String x) { lieferTelefon = x; }
	public void setLieferEmail(String x) { lieferEmail = x; }
	public void setDistributor(boolean x) { distributor = x; }
	public void setLieferTermin(String x) { lieferTermin = x; }
	public void setTragschienen(Hashtable x) { tragschienen = x; }
	/**
	 * Replaces the whole name-to-cart table, not a single cart, and prints a marker line to
	 * standard output.
	 */
	public void setWarenkorb(Hashtable x) {
		System.out.println("+++SET");
		warenkorb = x;
	}
	public void setZeichData(Hashtable x) { zeichData = x; }
	public void setCurrentSchiene(String x) { currentSchiene = x; }
	public void setCenterView(boolean x) { centerView = x; }
	public void setShowSpaces(boolean x) { showSpaces = x; }
	public void setShowAccList(boolean x) { showAccList = x; }
	public void setShowJumperList(boolean x) { showJumperList = x; }
	public void setShowLelList(boolean x) { showLelList = x; }
	
	/**
	 * Returns false and changes nothing when the name is empty or already taken. For example,
	 * adding "A" twice makes the second call return false. Otherwise it creates the rail with its
	 * article number, an empty cart and empty drawing data under that name, and then selects it.
	 */
	public boolean addNeueSchiene(String schienenName, String schienenArtnr) {
		if (tragschienen.containsKey(schienenName) || schienenName.equals(""))
			return false;
		Tragschiene tschiene = new Tragschiene(schienenName, schienenArtnr);
		tragschienen.put(schienenName, tschiene);
		warenkorb.put(schienenName, new Warenkorb());
		zeichData.put(schienenName, new ZeichnungsDaten());
		selectSchiene(schienenName);
		WndManager.setSaveStatus(false);
		return true;
	}
	/**
	 * Stores ready-made objects under the rail's own name and selects the rail only when
	 * schieneAktiv is true. The name must not be null, because Hashtable.containsKey throws
	 * NullPointerException on null.
	 */
	public boolean addSchiene(Tragschiene tschiene, Warenkorb wkorb, ZeichnungsDaten zdaten, boolean schieneAktiv) {
		String schienenName = tschiene.getName();
		if (tragschienen.containsKey(schienenName) || schienenName.equals(""))
			return false;
		tragschienen.put(schienenName, tschiene);
		warenkorb.put(schienenName, wkorb);
		zeichData.put(schienenName, zdaten);
		if(schieneAktiv) selectSchiene(schienenName);
		WndManager.setSaveStatus(false);
		return true;
	}
	/**
	 * Stores the given rail object under schienenName, which may differ from the name held inside
	 * the object, with a fresh cart and fresh drawing data, then selects it.
	 */
	public boolean setSchiene(String schienenName, String schienenArtnr, Tragschiene tschiene) {
		if (tragschienen.containsKey(schienenName) || schienenName.equals(""))
			return false;
		tragschienen.put(schienenName, tschiene);
		warenkorb.put(schienenName, new Warenkorb());
		zeichData.put(schienenName, new ZeichnungsDaten());
		selectSchiene(schienenName);
		WndManager.setSaveStatus(false);
		return true;
	}
	
	/**
	 * Needs a non-empty selection in the current rail view. With an empty selection, firstElement
	 * throws NoSuchElementException, which the catch-all below only prints. Only the first record
	 * of the table is used.
	 */
	public void exchangeSelectedTerminal(JayTable table, boolean determinesSpace) {
		try {
			Vector selection = WndManager.getCurrentSchieneView().currentSelection;
			SchienenObjekt currentObjekt = (SchienenObjekt)selection.firstElement();
			
			// Starts with the first selected object's values. The loop below drops every key whose
			// value differs on another selected object. For example, if two selected terminals
			// have comments "X" and "Y", "wi.comment" is removed, and comment no longer affects
			// matching.
			HashMap sharedAttributes = new HashMap();
			sharedAttributes.put("wi.articleNumber", currentObjekt.getEplanArticleNumber());
			sharedAttributes.put("wi.comment", currentObjekt.getEplanComment());
			sharedAttributes.put("wi.level", currentObjekt.getEplanLevel());
			sharedAttributes.put("wi.maxWireSection", currentObjekt.getEplanMaxWireSection());
			sharedAttributes.put("wi.symbolType", currentObjekt.getEplanSymbolType());
			// The boolean is autoboxed, which is why it is read back later as a Boolean.
			sharedAttributes.put("turned", currentObjekt.getGedreht());
			
			for(int i=1; i<selection.size(); i++) {
				SchienenObjekt wieObj = (SchienenObjekt)selection.elementAt(i);
				if(! wieObj.getEplanArticleNumber().equals(currentObjekt.getEplanArticleNumber())) {
					sharedAttributes.remove("wi.articleNumber");
				}
				
				if(! wieObj.getEplanComment().equals(currentObjekt.getEplanComment()))
					sharedAttributes.remove("wi.comment");
				
				if(! wieObj.getEplanLevel().equals(currentObjekt.getEplanLevel()))
					sharedAttributes.remove("wi.level");
				
				if(! wieObj.getEplanMaxWireSection().equals(currentObjekt.getEplanMaxWireSection()))
					sharedAttributes.remove("wi.maxWireSection");
				
				if(! wieObj.getEplanSymbolType().equals(currentObjekt.getEplanSymbolType()))
					sharedAttributes.remove("wi.symbolType");
				
				if(wieObj.getGedreht() != currentObjekt.getGedreht())
					sharedAttributes.remove("turned");
			}
			
			
			// A null table, or one with no records, leaves every rail unchanged.
			if (table != null) {
				table.reset();
				JayRecord terminalRecord = table.getNextRecord();
				if (terminalRecord != null) {
					Klemme newKlemme = Klemme.assembleTerminalObject(terminalRecord, determinesSpace);
					
					Tragschiene usedRail = WndManager.getCurrentProjekt().getCurrentTragschiene();
					// Propagation to other objects runs only when the first selected object was
					// actually replaced on the current rail.
					boolean replaceRet = usedRail.exchangeObject(currentObjekt, newKlemme);
					
					if(replaceRet == true) {
						// Goes through every rail in the project, including the current one.
						Enumeration e = getRailsEnumeration();
						while(e.hasMoreElements()) {
							Tragschiene tschiene = (Tragschiene)e.nextElement();
							Vector objectList = tschiene.getObjects();
							
							Vector affectedObjects = new Vector();
							for(int i=0; i < objectList.size(); i++) {
								SchienenObjekt wieObj = (SchienenObjekt)objectList.get(i);
								
								// Apart from articleMatch, flags start true, so attributes that were
								// dropped from sharedAttributes never block a match.
								boolean articleMatch = sharedAttributes.get("wi.articleNumber") != null;
								boolean commentMatch = true;
								boolean levelMatch = true;
								boolean maxWireMatch = true;
								boolean symbolMatch = true;
								boolean turned = true;
								
								
								// A stored article number only matches an object whose article
								// number equals it and is not empty, so empty article numbers
								// never take the first branch below.
								if(sharedAttributes.get("wi.articleNumber") != null) {
									String articleNumber = (String)sharedAttributes.get("wi.articleNumber");
									if(wieObj.getEplanArticleNumber().equals(articleNumber) == false || wieObj.getEplanArticleNumber().equals(""))
										articleMatch = false;
								}
								
								
								if(sharedAttributes.get("wi.comment") != null) {
									String comment = (String)sharedAttributes.get("wi.comment");
									if(wieObj.getEplanComment().equals(comment) == false)
										commentMatch = false;
								}
								
								
								if(sharedAttributes.get("wi.level") != null) {
									String level = (String)sharedAttributes.get("wi.level");
									if(wieObj.getEplanLevel().equals(level) == false)
										levelMatch = false;
								}
								
								if(sharedAttributes.get("wi.maxWireSection") != null) {
									String maxWire = (String)sharedAttributes.get("wi.maxWireSection");
									if(wieObj.getEplanMaxWireSection().equals(maxWire) == false)
										maxWireMatch = false;
								}
								
								
								if(sharedAttributes.get("wi.symbolType") != null) {
									String symbolType = (String)sharedAttributes.get("wi.symbolType");
									if(wieObj.getEplanSymbolType().equals(symbolType) == false)
										symbolMatch = false;
								}
								
								if(sharedAttributes.get("turned") != null) {
									Boolean turnedObj = (Boolean)sharedAttributes.get("turned");
									if(wieObj.getGedreht() != turnedObj.booleanValue())
										turned = false;
								}
								
								
								
								
								// Two rules decide a replacement. An article-number match replaces
								// the object whatever its other attributes are. Otherwise, an
								// object with an empty article number is replaced only if every
								// attribute still in sharedAttributes matches. For example, if the
								// selection shares comment "K1" but not its article number, an
								// object with no article number and comment "K1" is replaced. Each
								// replacement builds its own Klemme, so no two rail positions hold
								// the same instance.
								if(articleMatch) {
									Klemme replacedKlemme = Klemme.assembleTerminalObject(terminalRecord, determinesSpace);
									
									int indexX = tschiene.getIndexOf(wieObj);
									
									boolean replacedKlemmeSuccess = tschiene.exchangeObject(wieObj, replacedKlemme);
									// The names collected here are used below to find the bridges
									// that contain replaced objects.
									affectedObjects.add(wieObj.getEplanObjectName());
								} else if(wieObj.getEplanArticleNumber().equals("") && commentMatch && symbolMatch && levelMatch && maxWireMatch && turned) {
									// Skips the terminal that was just placed for the selection,
									// which could otherwise match again here.
									if(wieObj != newKlemme) {
										Klemme replacedKlemme = Klemme.assembleTerminalObject(terminalRecord, determinesSpace);
										
										int indexX = tschiene.getIndexOf(wieObj);
										
										boolean replacedKlemmeSuccess = tschiene.exchangeObject(wieObj, replacedKlemme);
										affectedObjects.add(wieObj.getEplanObjectName());
									}
								}
							}
							
							// Die affectedObjects, damit die Brücken reproduziert werden können.
							
							ArrayList al = (ArrayList)WndManager.getCurrentProjektGUI().getEplanConverter().getBridgeMap().get(tschiene.getName());
							
							// When the converter's bridge map has no list for this rail, the
							// bridge step is skipped after a debug message.
							if(al == null) {
								Helper.debug("but got a null object");
							}
							
							if(al != null) {
								for(int i=0; i < al.size(); i++) {
									Vector affectedSchienenObjekte = new Vector();

									
									ODocument.O objWireBridge = (ODocument.O)al.get(i);
									
									// When parseBridgeObject returns null, the entry is treated as
									// a wire bridge and is not rebuilt.
									Vector bridgeElements = WndManager.getCurrentProjektGUI().getEplanConverter().parseBridgeObject(objWireBridge);
									
									if(bridgeElements == null) {
										System.out.println("the bridge is probably a wireBridge");
									} else {
										// When any affected name equals an element of this bridge,
										// every element of the bridge that getRailObject finds on
										// this rail is collected, and break ends the scan for that
										// name. EplanBridges then receives the collected list,
										// which is empty when no element matched.
										for(int k=0; k < affectedObjects.size(); k++) {
											for(int j=0; j < bridgeElements.size(); j++) {
												System.out.println("affected object name is " + (String)affectedObjects.get(k) + " bridgedRailObject is " + (String)bridgeElements.get(j));
												/* Wenn die Brücke mit einem Elemente enthält, dass verändert wurde,
												 * die objekte einsortieren.
												 * */
												if(((String)affectedObjects.get(k)).equals((String)bridgeElements.get(j))) {
													for(int n=0; n < bridgeElements.size(); n++) {
														SchienenObjekt wObj = WndManager.getCurrentProjektGUI().getEplanConverter().getRailObject(tschiene, (String)bridgeElements.get(n));
														
														if(wObj != null) {
															affectedSchienenObjekte.add(wObj);
														}
													}
													break;
												}
												
												
											}	
										}
										
										
										
										(new EplanBridges(affectedSchienenObjekte, tschiene)).startCreation();	
									}
								}
							}

							(new TrennerLogik(tschiene)).checkCompleteRail();
						}
					}
				}
			}
		}
		catch(NumberFormatException ex) {new HinweisDlg(WndManager.app, Language.getTextItem("MsgWrongNumber"));}
		catch(Exception ex) {ex.printStackTrace();}
	}
	/**
	  * löscht die angegebene Schiene mitsamt Warenkorb und Zeichnungsdaten
	  * und gibt den Namen der danach ausgewählten Schiene zurück
	 */
	public String deleteSchiene(String currentSchiene) {
		// The parameter hides the field, so the field changes only through the selectSchiene call
		// below.
		tragschienen.remove(currentSchiene);
		warenkorb.remove(currentSchiene);
		zeichData.remove(currentSchiene);
		// Leaves currentSchiene as the last key enumerated, and Hashtable order does not follow
		// insertion order. When no rails remain, the deleted name is kept: selectSchiene ignores
		// it because the key is gone, and that name is returned.
		Enumeration e = tragschienen.keys();
		while (e.hasMoreElements()) {
			currentSchiene = e.nextElement().toString();
		}
		selectSchiene(currentSchiene);
		WndManager.setSaveStatus(false);
		return currentSchiene;
	}
					
	/**
	 * Does nothing for an empty name or a name with no rail. The view selection is cleared before
	 * switching, so objects selected on the old rail do not stay selected.
	 */
	public void selectSchiene(String schienenName) {
		if (!schienenName.equals("") && tragschienen.containsKey(schienenName)) { 
			if(WndManager.getCurrentSchieneView() != null) {
				WndManager.getCurrentSchieneView().clearSelection();
			}
			currentSchiene = schienenName;
			// Gives a rail its own drawing data when none is stored, so later getCurrentZeichData
			// calls return non-null.
			if (getCurrentZeichData() == null) {
				zeichData.put(schienenName, new ZeichnungsDaten());
			}
			if (WndManager.getCurrentProjektGUI() != null) {
				// getCurrentTragschiene cannot be null here, because the key was checked above.
				WndManager.getCurrentProjektGUI().genPossibleSchieneItems(getCurrentTragschiene().getWieplanArtikelNr());
				WndManager.getCurrentProjektGUI().updateSchieneView();
				getCurrentTragschiene().updateViewWidth();
			}
		}
	}
	
	/**
	 * Needs a selected rail, because getCurrentTragschiene is dereferenced. Each put comes before
	 * its remove because the getCurrent lookups still use the old key; removing first would move
	 * null. An entry already stored under schienenName is replaced. With an empty name or the
	 * current name, nothing moves, but the rail is still reselected and the project is marked
	 * unsaved.
	 */
	public String renameSchiene(String schienenName) {
		if (!schienenName.equals("") && !schienenName.equals(currentSchiene)) {
			this.getCurrentTragschiene().setName(schienenName);	
			tragschienen.put(schienenName, getCurrentTragschiene());
			tragschienen.remove(currentSchiene);
			
			warenkorb.put(schienenName, getCurrentWarenkorb());
			warenkorb.remove(currentSchiene);
			
			zeichData.put(schienenName, getCurrentZeichData());
			zeichData.remove(currentSchiene);
		}
		selectSchiene(schienenName);
		WndManager.setSaveStatus(false);
		return currentSchiene;
	}
	
	/**
	 * Builds a copy name from the current rail name. "Rail" gives "Rail Kopie". "Rail Kopie" has a
	 * five-character suffix and gives "Rail Kopie1". "Rail Kopie1" parses "1", adds one and gives
	 * "Rail Kopie2". The method returns the current rail name.
	 */
	public String duplicateSchiene() {
		String neuerName;
		String pre = "Kopie";
		int kocount = currentSchiene.indexOf(pre);
		if (kocount != -1) {
			String kopie = currentSchiene.substring(kocount);
			String neueNr = "";
			if (kopie.length() <= 5) neueNr = "1";
			else {
				String kocountStr = kopie.substring(5);
				// If the text after "Kopie" is not a number, this throws NumberFormatException.
				int kocountInt = new Integer(kocountStr).intValue();
				kocountInt++;
				kocountStr = String.valueOf(kocountInt);
				neueNr = kocountStr;
				}
			// kocount-1 drops the character just before "Kopie", and a space is put back. If the
			// name starts with "Kopie", kocount is 0 and substring(0,-1) throws
			// StringIndexOutOfBoundsException.
			neuerName = currentSchiene.substring(0,kocount-1) + " " + pre + neueNr;
		} else {
			neuerName = currentSchiene + " " + pre;
		}
		
		WndManager.setSaveStatus(false);
		return currentSchiene;
	}
	
	/**
	 * If super.clone throws, the caller gets a new empty Projekt instead of an exception.
	 */
	public Object clone() {
		try {
			Object clone = super.clone();
			return clone;
		}
		catch (Exception e) { return new Projekt(); }
	}


	public String getEplanMarkingRotation() {
		return eplanMarkingRotation;
	}


	public void assignEplanMarkingRotation(String eplanMarkingRotation) {
		this.eplanMarkingRotation = eplanMarkingRotation;
	}


	public int getEplanMarkingPosition() {
		return eplanMarkingPosition;
	}


	public void assignEplanMarkingPosition(int eplanMarkingPosition) {
		this.eplanMarkingPosition = eplanMarkingPosition;
	}


	/**
	 * Reads the rails of WndManager.getCurrentProjekt(), not of this instance.
	 */
	public Enumeration<Tragschiene> getRailsEnumeration() {
		return WndManager.getCurrentProjekt().getTragschienen().elements();
	}


	public String getEplanRail() {
		return eplanRail;
	}


	public void assignEplanRail(String eplanRail) {
		this.eplanRail = eplanRail;
	}


	public String getEplanEndClampLeft() {
		return eplanEndClampLeft;
	}


	public void assignEplanEndClampLeft(String eplanEndClampLeft) {
		this.eplanEndClampLeft = eplanEndClampLeft;
	}


	public String getEplanEndClampRight() {
		return eplanEndClampRight;
	}


	public void assignEplanEndClampRight(String eplanEndClampRight) {
		this.eplanEndClampRight = eplanEndClampRight;
	}

}
