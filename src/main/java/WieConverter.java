/*
 * Converts a project saved in the old format into a new Projekt. WieImporter loads the file, and
 * the project, config and order hashtables are copied into local strings that default to "" before
 * being passed to the Projekt setters. Each rail in the rail data then gets a new rail on the
 * project, with its drawing and carrier data and its contents converted in a fixed order: rail
 * items first, then jumpers, then busbars. Item conversion fills catalogue fields by querying
 * tables of MainGUI.WieDB by article number, and adds each bought part to the current Warenkorb.
 * The static newProject field carries state between these steps, and every private converter
 * writes to the project's current rail, so they depend on convertOldProject having assigned the
 * project and added a rail first.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.FileIO;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WieConverter {
    /**
     * Replaced with a fresh instance at the start of each conversion; the value set here is
     * replaced before any use in this class.
     */
    private static WieImporter importer = new WieImporter();
    /**
     * Project under construction, assigned once per call of convertOldProject before any rail is
     * converted; every private converter reaches the current rail and Warenkorb through this
     * field.
     */
    private static Projekt newProject;
    /**
     * Gates print; while true, every progress and error line goes to standard output.
     */
    private static boolean debug = true;


    /**
     * Returns null only when the importer cannot load the file. Otherwise it returns a Projekt
     * even when sections are missing, since each absent hashtable or key just leaves its field at
     * the empty-string or false default. Exceptions from casts or Float.parseFloat in this method
     * are not caught here and end the call without a result, whereas failures inside the item,
     * jumper and busbar converters are logged and skipped per entry.
     */
    public static Projekt convertOldProject(String filename) {
        String projektName = "";
        String projektNummer = "";
        String projektBemerkung = "";
        String kundenID = "";

        String firma = "";
        String strasse = "";
        String plz = "";
        String ort = "";

        String mitarbeiter = "";
        String abteilung = "";
        String position = "";
        String telefon = "";
        String email = "";

        String kundenBestellID = "";

        String rechnungFirma = "";
        String rechnungName = "";
        String rechnungStrasse = "";
        String rechnungPLZ = "";
        String rechnungOrt = "";
        String rechnungTelefon = "";
        String rechnungEmail = "";

        String lieferFirma = "";
        String lieferName = "";
        String lieferStrasse = "";
        String lieferPlz = "";
        String lieferOrt = "";
        String lieferTelefon = "";
        String lieferEmail = "";

        String montiert = Language.getTextItem("Montiert");
        boolean distributor = false;
        String lieferTermin = "";

        String mitarbeiterSchienenKlemme = "";
        String mitarbeiterWerkstoff = "";

        Hashtable projektData;
        Hashtable configData;
        BestellDaten orderData;

        print("\nWieConverter: converting " + filename + " ...");

        // A failed load returns null, and no project state is created. A fresh importer per file,
        // so no rails of an earlier file are left in its rail table.
        importer = new WieImporter();
        if (!importer.loadOldProject(filename)) {
            print("WieConverter::convertOldProject(): Error loading old project.");
            return null;
        }

        // ProjektData
        projektData = importer.getProjectData();
        // Hashtable stores no null values, so a key that passes containsKey always yields a
        // non-null value here; the cast to String throws ClassCastException if the importer stored
        // any other type.
        if (projektData != null) {
            if (projektData.containsKey("ProjektName")) {
                projektName = (String) projektData.get("ProjektName");
            }

            if (projektData.containsKey("ProjektNummer")) {
                projektNummer = (String) projektData.get("ProjektNummer");
            }

            if (projektData.containsKey("Bemerkung")) {
                projektBemerkung = (String) projektData.get("Bemerkung");
            }
        }

        // ConfigData
        configData = importer.getConfigData();
        // Company and contact-person fields come from the configuration data; street, postcode and
        // place come later from the order's master data.
        if (configData != null) {
            if (configData.containsKey("Firma")) {
                firma = (String) configData.get("Firma");
            }

            if (configData.containsKey("Name")) {
                mitarbeiter = (String) configData.get("Name");
            }

            if (configData.containsKey("Abteilung")) {
                abteilung = (String) configData.get("Abteilung");
            }

            if (configData.containsKey("Position")) {
                position = (String) configData.get("Position");
            }

            if (configData.containsKey("Telefon")) {
                telefon = (String) configData.get("Telefon");
            }

            if (configData.containsKey("Email")) {
                email = (String) configData.get("Email");
            }
        }

        // BestellData
        orderData = importer.getOrderData();
        // The order data holds four independent tables (invoice address, delivery address,
        // options, master data); each is read only if its getter returns non-null, so a partial
        // order leaves the remaining fields at their defaults.
        if (orderData != null) {

            // read data from rechnungsadresse
            Hashtable rechnungsadresse = orderData.getRechnungsadresse();
            if (rechnungsadresse != null) {
                // Both the customer ID and the customer order ID come from the invoice address
                // table, under the keys kdnr and nr.
                if (rechnungsadresse.containsKey("kdnr")) {
                    kundenID = (String) rechnungsadresse.get("kdnr");
                }

                if (rechnungsadresse.containsKey("nr")) {
                    kundenBestellID = (String) rechnungsadresse.get("nr");
                }

                if (rechnungsadresse.containsKey("firma")) {
                    rechnungFirma = (String) rechnungsadresse.get("firma");
                }

                if (rechnungsadresse.containsKey("name")) {
                    rechnungName = (String) rechnungsadresse.get("name");
                }

                if (rechnungsadresse.containsKey("strasse")) {
                    rechnungStrasse = (String) rechnungsadresse.get("strasse");
                }

                if (rechnungsadresse.containsKey("plzort")) {
                    rechnungPLZ = (String) rechnungsadresse.get("plzort");
                }

                if (rechnungsadresse.containsKey("plzort")) {
                    rechnungOrt = (String) rechnungsadresse.get("plzort");
                }

                if (rechnungsadresse.containsKey("tel")) {
                    rechnungTelefon = (String) rechnungsadresse.get("tel");
                }

                if (rechnungsadresse.containsKey("email")) {
                    rechnungEmail = (String) rechnungsadresse.get("email");
                }
            }

            // read data from lieferadresse
            Hashtable lieferadresse = orderData.getLieferadresse();
            // Delivery address fields mirror the invoice ones, but this table supplies no customer
            // IDs.
            if (lieferadresse != null) {
                if (lieferadresse.containsKey("firma")) {
                    lieferFirma = (String) lieferadresse.get("firma");
                }

                if (lieferadresse.containsKey("name")) {
                    lieferName = (String) lieferadresse.get("name");
                }

                if (lieferadresse.containsKey("strasse")) {
                    lieferStrasse = (String) lieferadresse.get("strasse");
                }

                if (lieferadresse.containsKey("plzort")) {
                    lieferPlz = (String) lieferadresse.get("plzort");
                }

                if (lieferadresse.containsKey("plzort")) {
                    lieferOrt = (String) lieferadresse.get("plzort");
                }

                if (lieferadresse.containsKey("tel")) {
                    lieferTelefon = (String) lieferadresse.get("tel");
                }

                if (lieferadresse.containsKey("email")) {
                    lieferEmail = (String) lieferadresse.get("email");
                }
            }

            // read data from optionen
            Hashtable optionen = orderData.getOptionen();
            if (optionen != null) {
                montiert = Language.getTextItem("Montiert");

                // The delivery date is kept as the raw string from the file, with no parsing.
                if (optionen.containsKey("termin")) {
                    lieferTermin = (String) optionen.get("termin");
                }

                if (optionen.containsKey("anzahl")) {
                    String anzahl = (String) optionen.get("anzahl");
                }

                if (optionen.containsKey("bemerkung")) {
                    String bemerkung = (String) optionen.get("bemerkung");
                }

                // True only when the stored value equals "ja" exactly; any other text, including a
                // different case, leaves distributor false.
                if (optionen.containsKey("distributor")) {
                    distributor = (optionen.get("distributor").equals("ja")) ? true : false;
                }
            }

            // read data from bestellstammdaten
            Hashtable stammdaten = orderData.getStammdaten();
            // Master data supplies the customer street, postcode and place; when this table is
            // absent they stay "".
            if (stammdaten != null) {
                if (stammdaten.containsKey("Adresse")) {
                    strasse = (String) stammdaten.get("Adresse");
                }

                if (stammdaten.containsKey("PLZ")) {
                    plz = (String) stammdaten.get("PLZ");
                }

                if (stammdaten.containsKey("Ort")) {
                    ort = (String) stammdaten.get("Ort");

                }
            }
        }

        print("converting project data ...");

        // create new project
        newProject = new Projekt();
        newProject.setProjektName(projektName);
        newProject.setProjektID(projektNummer);
        newProject.setProjektBemerkung(projektBemerkung);
        // File name, save path, build and data timestamp are set to empty strings, so the returned
        // project is not tied to any file on disk.
        newProject.setProjektFile("");
        newProject.setSavePath("");
        newProject.setBuild("");
        newProject.setDataTimestamp("");

        newProject.setKundenID(kundenID);
        newProject.setFirma(firma);
        newProject.setMitarbeiter(mitarbeiter);
        newProject.setStrasse(strasse);
        newProject.setPlz(plz);
        newProject.setOrt(ort);
        newProject.setAbteilung(abteilung);
        newProject.setPosition(position);
        newProject.setTelefon(telefon);
        newProject.setEmail(email);
        newProject.setKundenBestellID(kundenBestellID);
        newProject.setRechnungFirma(rechnungFirma);
        newProject.setRechnungName(rechnungName);
        newProject.setRechnungStrasse(rechnungStrasse);
        newProject.setRechnungPlz(rechnungPLZ);
        newProject.setRechnungOrt(rechnungOrt);
        newProject.setRechnungTelefon(rechnungTelefon);
        newProject.setRechnungEmail(rechnungEmail);
        newProject.setLieferFirma(lieferFirma);
        newProject.setLieferName(lieferName);
        newProject.setLieferStrasse(lieferStrasse);
        newProject.setLieferPlz(lieferPlz);
        newProject.setLieferOrt(lieferOrt);
        newProject.setLieferTelefon(lieferTelefon);
        newProject.setLieferEmail(lieferEmail);
        newProject.setDistributor(distributor);
        newProject.setLieferTermin(lieferTermin);

        print("converting railconfig data ...");

        // RailData
        Hashtable railData = importer.getRailData();
        if (railData != null) {
            // Rails are visited in the Hashtable's key order, not in any order from the file, so
            // they are added to the project in that hash order.
            Enumeration enumRailData = railData.keys();
            while (enumRailData.hasMoreElements()) {
                String schienenName = (String) enumRailData.nextElement();
                // Each rail entry is a Hashtable of parts keyed by zeichnung, tragschiene,
                // bemerkung, klemmen, beschriftungen, abdeckungen, zubehoer, bruecken and
                // nullleiter; a missing key yields null for that part.
                Hashtable tmpRailData = (Hashtable) railData.get(schienenName);
                print("rail '" + schienenName + "':");

                Hashtable zeichnung = (Hashtable) tmpRailData.get("zeichnung");


                // tragschiene kann noch ein altes format haben
                Object obj = tmpRailData.get("tragschiene");
                TragschieneData tragschiene = null;
                // If the tragschiene key is absent, obj is null, the instanceof test fails and the
                // cast of null gives null, so the carrier block below is skipped. A Hashtable is
                // parsed by readOldRailData; any other non-null type would throw
                // ClassCastException.
                if (obj instanceof Hashtable) {
                    // altes format
                    tragschiene = importer.readOldRailData((Hashtable) tmpRailData.get("tragschiene"));
                } else {
                    // neues format
                    tragschiene = (TragschieneData) tmpRailData.get("tragschiene");
                }

                String schienenBemerkung = (String) tmpRailData.get("bemerkung");

                // Each of these may be null; convertTerminalData, convertJumperData and
                // convertBusbarData return false on a null list, while label and cover tables are
                // checked for null per item.
                Vector railItems = (Vector) tmpRailData.get("klemmen");
                Hashtable labelData = (Hashtable) tmpRailData.get("beschriftungen");
                Hashtable coverData = (Hashtable) tmpRailData.get("abdeckungen");
                Vector accessoryData = (Vector) tmpRailData.get("zubehoer");
                Vector jumperData = (Vector) tmpRailData.get("bruecken");
                Vector busbarData = (Vector) tmpRailData.get("nullleiter");

                // create new rail
                newProject.addNeueSchiene(schienenName, schienenBemerkung);

                // Drawing fields are copied as they are; a key missing from the zeichnung table
                // passes null to its setter.
                if (zeichnung != null) {
                    newProject.getCurrentZeichData().setZeichID((String) zeichnung.get("Nummer"));
                    newProject.getCurrentZeichData().setZeichName((String) zeichnung.get("Name"));
                    newProject.getCurrentZeichData().setZeichErsteller((String) zeichnung.get("Ersteller"));
                    newProject.getCurrentZeichData().setZeichPruefer((String) zeichnung.get("Prüfer"));
                    newProject.getCurrentZeichData().setZeichBlatt((String) zeichnung.get("Blatt"));
                    newProject.getCurrentZeichData().setZeichDatum((String) zeichnung.get("Datum"));
                    newProject.getCurrentZeichData().setZeichIndex((String) zeichnung.get("Aindex"));
                    newProject.getCurrentZeichData().setZeichVerantw((String) zeichnung.get("Averantwortlicher"));
                    newProject.getCurrentZeichData().setZeichBemerkung((String) zeichnung.get("Bemerkung"));
                }

                if (tragschiene != null) {
                    newProject.getCurrentTragschiene().setArtikelNr(tragschiene.getBestellnummer());
                    newProject.getCurrentTragschiene().setTyp(tragschiene.getTyp());
                    newProject.getCurrentTragschiene().setForm(tragschiene.getForm());
                    // Name and remark come from the rail entry itself, not from the carrier data,
                    // and the packing unit is fixed at 1.
                    newProject.getCurrentTragschiene().setName(schienenName);
                    newProject.getCurrentTragschiene().setBemerkung(schienenBemerkung);
                    newProject.getCurrentTragschiene().setVpe(1);
                    newProject.getCurrentTragschiene().setLaenge(tragschiene.getLaenge_mm());
                    newProject.getCurrentTragschiene().setHoehe(tragschiene.getHohe_mm());
                    newProject.getCurrentTragschiene().setAufreih(tragschiene.getAufreih_mm());
                    newProject.getCurrentTragschiene().setUeberstand(tragschiene.getUeberstand_mm());
                    // An empty slot string keeps whatever default the carrier has; a non-numeric
                    // one makes Float.parseFloat throw NumberFormatException, which is not caught
                    // in this method and ends the whole conversion.
                    if (!tragschiene.getSchlitzHoehe().equals("")) {
                        newProject.getCurrentTragschiene().setSchlitzHoehe(Float.parseFloat(tragschiene.getSchlitzHoehe()));
                    }
                    if (!tragschiene.getSchlitzLaenge().equals("")) {
                        newProject.getCurrentTragschiene().setSchlitzLaenge(Float.parseFloat(tragschiene.getSchlitzLaenge()));
                    }
                    newProject.getCurrentTragschiene().setGelocht(tragschiene.isGelocht());
                    newProject.getCurrentTragschiene().setCustom(tragschiene.isCustom());
                }

                // convert and add all terminals
                convertTerminalData(railItems, labelData, coverData, accessoryData);
                convertJumperData(jumperData);
                convertBusbarData(busbarData);
            }
        }

        return newProject;
    }


    /**
     * Turns each Nullleiter of the old rail into a SammelSchiene spanning the objects between its
     * first and last index. Returns false only for a null list, in which case the rail's busbar
     * list is left untouched; otherwise it returns true and installs the list, which is empty if
     * every entry failed.
     */
    private static boolean convertBusbarData(Vector busbarData) {
        Vector sammelSchienen = new Vector();

        if (busbarData == null) {
            return false;
        }

        print("converting busbar data ...");
        String bnr = "";
        for (int i = 0; i < busbarData.size(); i++) {
            try {
                Nullleiter sammelSchiene = (Nullleiter) busbarData.elementAt(i);

                bnr = sammelSchiene.NullleiterBnr;
                // The stored indices count from 1 while getObjektAt counts from 0; FirstIndex 3
                // and LastIndex 5 select objects 2 to 4.
                int firstIndex = sammelSchiene.FirstIndex - 1;
                int lastIndex = sammelSchiene.LastIndex - 1;

                SchienenObjekt first = newProject.getCurrentTragschiene().getObjektAt(firstIndex);
                SchienenObjekt last = newProject.getCurrentTragschiene().getObjektAt(lastIndex);

                SammelSchiene newSammelSchiene = new SammelSchiene();
                newSammelSchiene.setArtikelNr(sammelSchiene.NullleiterBnr);
                newSammelSchiene.setTyp(sammelSchiene.NullleiterTyp);
                newSammelSchiene.setAnschlussKlemmeBnr(sammelSchiene.AnschlBnr);
                newSammelSchiene.setAnschlussKlemmeTyp(sammelSchiene.AnschlTyp);
                newSammelSchiene.setFirst(first);
                newSammelSchiene.setLast(last);
                // Every converted busbar is placed on the top side.
                newSammelSchiene.setDirection("oben");

                // add sammelschiene to list
                sammelSchienen.add(newSammelSchiene);

                // add sammelschiene
                newProject.getCurrentWarenkorb().addArtikel(newSammelSchiene.getWieplanArtikelNr(),
                        newSammelSchiene.getTyp(),
                        "SammelSchiene",
                        1,
                        newSammelSchiene.getVpe());

                // add anschlussklemme if available
                if (!sammelSchiene.AnschlBnr.equals("")) {
                    // The connection terminal is added once per busbar with quantity 1 and packing
                    // unit 1; an empty AnschlBnr adds nothing.
                    newProject.getCurrentWarenkorb().addArtikel(newSammelSchiene.getAnschlussKlemmeBnr(),
                            newSammelSchiene.getAnschlussKlemmeTyp(),
                            "AnschlussKlemme",
                            1, 1);
                }

                // Walks the inclusive index range and flags only objects of type 0; separators,
                // spacers and holders inside the range are left as they are.
                for (int j = firstIndex; j <= lastIndex; j++) {
                    SchienenObjekt objekt = newProject.getCurrentTragschiene().getObjektAt(j);
                    // object type 0: klemme
                    if (objekt.getObjectType() == 0) {
                        ((Klemme) objekt).setSammelschiene(true);
                    }
                }
            } catch (Exception e) {
                // Any exception, from a bad cast to an index outside the rail, is logged with bnr
                // and the loop moves on to the next entry.
                print("WieConverter::convertBusbarData(): Error occured converting busbar data " + bnr + "\n");
                e.printStackTrace();
            }
        }

        // set all busbars to current rail
        newProject.getCurrentTragschiene().setSammelSchienen(sammelSchienen);

        return true;
    }

    /**
     * Converts each old jumper table into a Bruecke that links the objects in its range at one
     * position index. Like the busbar converter, it returns false only for a null list, skips
     * failing entries after logging them, and installs the resulting list on the current rail.
     */
    private static boolean convertJumperData(Vector jumperData) {
        Vector bruecken = new Vector();

        if (jumperData == null) {
            return false;
        }

        print("converting jumper data ...");
        String bnr = "";
        for (int i = 0; i < jumperData.size(); i++) {
            try {
                // Each entry holds Bnr (the article number used in every lookup below), Range (a
                // Vector of Integer positions) and Pos (a position string).
                Hashtable singleJumperData = (Hashtable) jumperData.elementAt(i);

                bnr = (String) singleJumperData.get("Bnr");
                Vector range = (Vector) singleJumperData.get("Range");
                String pos = (String) singleJumperData.get("Pos");

                print("\tjumper " + bnr + " found.");
                print("\tpos: " + pos);

                // Pos drops its first character and the rest is parsed as the jumper's position
                // index, e.g. "A2" gives 2; a null Pos or a non-numeric rest throws and skips the
                // entry.
                int jumperIndex = Integer.parseInt(pos.substring(1, pos.length()));
                // Only the first and last elements of Range are used, converted from 1-based to
                // 0-based; Range [4, 5, 6] gives indices 3 and 5.
                int firstIndex = ((Integer) range.firstElement()).intValue() - 1;
                int lastIndex = ((Integer) range.lastElement()).intValue() - 1;

                SchienenObjekt first = newProject.getCurrentTragschiene().getObjektAt(firstIndex);
                SchienenObjekt last = newProject.getCurrentTragschiene().getObjektAt(lastIndex);

                print("\tjumperIndex: " + jumperIndex);
                print("\trange: " + firstIndex + " - " + lastIndex);
                print("\trange: " + first.getWieplanArtikelNr() + " - " + last.getWieplanArtikelNr());

                String typ = "";
                String bezeichnung = "";
                int vpe = 1;
                float y = 0;

                // read bezeichnung
                WhereCondition wc = new WhereCondition();
                // The bridge's group name is read from Bruecke2Klemme and then used as the table
                // name for the type and packing-unit lookup, so the second table queried depends
                // on the data.
                wc.addCondition("bruecke", bnr);
                JayTable jt = MainGUI.WieDB.select(null, "Bruecke2Klemme", wc);
                JayRecord jr;
                if ((jr = jt.getNextRecord()) != null) {
                    bezeichnung = (String) jr.getColumn("gruppe");

                    // read typ
                    wc = new WhereCondition();
                    wc.addCondition("bestellnummer", bnr);
                    jt = MainGUI.WieDB.select(null, bezeichnung, wc);
                    if ((jr = jt.getNextRecord()) != null) {
                        typ = (String) jr.getColumn("typ");
                        vpe = ((Integer) jr.getColumn("vpe")).intValue();
                    }

                    // read y
                    wc = new WhereCondition();
                    // The y coordinate comes from the BrueckPunkte row of the first object in the
                    // range, taking the column at position jumperIndex; a Pos of "A2" reads column
                    // 2.
                    wc.addCondition("bestellnummer", first.getWieplanArtikelNr());
                    jt = MainGUI.WieDB.select(null, "BrueckPunkte", wc);
                    if ((jr = jt.getNextRecord()) != null) {
                        y = ((Float) jr.getColumn(jumperIndex)).floatValue();
                    }
                }

                // y is still 0 when Bruecke2Klemme or BrueckPunkte has no matching row or the
                // stored value is 0, and such a jumper is then dropped before it reaches the list
                // or the cart.
                print("\ty: " + y);

                // skip bruecke if y is 0
                if (y == 0) {
                    continue;
                }

                // create new bridge
                Bruecke newBrueckData = new Bruecke();
                newBrueckData.setArtikelNr(bnr);
                newBrueckData.setTyp(typ);
                newBrueckData.setBezeichnung(bezeichnung);
                newBrueckData.setFirst(first);
                newBrueckData.setLast(last);
                newBrueckData.setPosIndex(jumperIndex);
                newBrueckData.setVpe(vpe);
                newBrueckData.setY(y);
                // The bridge takes the offset of the first object in its range.
                newBrueckData.setOffset(first.getOffset());

                // add bridge to list
                bruecken.add(newBrueckData);

                // add bridge to warenkorb
                newProject.getCurrentWarenkorb().addArtikel(newBrueckData.getWieplanArtikelNr(),
                        newBrueckData.getTyp(),
                        newBrueckData.getBezeichnung(),
                        1,
                        newBrueckData.getVpe());

                // Each terminal in the inclusive range records this position index as bridged;
                // objects of other types are skipped.
                for (int j = firstIndex; j <= lastIndex; j++) {
                    SchienenObjekt objekt = newProject.getCurrentTragschiene().getObjektAt(j);
                    // object type 0: klemme
                    if (objekt.getObjectType() == 0) {
                        ((Klemme) objekt).setGebruecktAt(jumperIndex);
                    }
                }
            } catch (Exception e) {
                print("WieConverter::convertJumperData(): Error occured converting jumper data " + bnr + "\n");
                e.printStackTrace();
            }
        }

        // add all converted jumper to current rail
        newProject.getCurrentTragschiene().setBruecken(bruecken);

        return true;
    }

    /**
     * Builds the rail's object list from the old item codes, choosing a converter by code prefix,
     * and adds each non-spacer result to the cart with quantity 1. Returns false for a null list
     * and leaves the rail's objects untouched; otherwise it installs the new list, which jumpers
     * and busbars later index into.
     */
    private static boolean convertTerminalData(Vector railItems, Hashtable labelData, Hashtable coverData, Vector accessoryData) {
        Vector tmpRailItems = new Vector();

        if (railItems == null) {
            return false;
        }

        print("converting rail items ...");

        for (int i = 0; i < railItems.size(); i++) {
            // Each item is a code string; a non-String element throws ClassCastException, which
            // this method does not catch.
            String data = (String) railItems.elementAt(i);
            SchienenObjekt objekt = null;

            // separator
            if (data.startsWith("07")) {
                // Prefixes are tested in this order and the first match wins; a code matching none
                // of them, including the empty string, is treated as a terminal.
                objekt = convertSeparator(data);
            } else

                // spacer
                if (data.startsWith("s")) {
                    objekt = convertSpacer(data);
                } else

                    // rail holder
                    if (data.startsWith("01") || data.startsWith("Z1")) {
                        objekt = convertRailHolder(data);
                    } else

                        // end clamp
                        if (data.startsWith("Z5")) {
                            // Positions passed on are 1-based (i + 1), the same numbering used as
                            // keys in the label and cover tables and as accessory positions.
                            objekt = convertEndClamp(i + 1, data, labelData, coverData);
                        }

                        // terminal
                        else {
                            objekt = convertTerminal(i + 1, data, labelData, coverData, accessoryData);
                        }

            // A null result, from a missing catalogue row or a caught exception, is left out of
            // both the list and the cart.
            if (objekt != null) {
                tmpRailItems.add(objekt);

                // dont insert spacer (object type 3) into warenkorb
                if (objekt.getObjectType() != 3) {
                    newProject.getCurrentWarenkorb().addArtikel(objekt.getWieplanArtikelNr(),
                            objekt.getTyp(),
                            objekt.getBezeichnung(),
                            1,
                            objekt.getVpe());
                }
            }
        }

        // Replaces the current rail's objects with the converted list.
        newProject.getCurrentTragschiene().setObjects(tmpRailItems);

        return true;
    }


    /**
     * Creates a type 4 object for a rail holder. The catalogue row supplies type, width and
     * packing unit; without a row, or on any exception, the result is null. Colour and vertical
     * offset come from the hard-coded defaults unless the code is the special article below.
     */
    private static SchienenObjekt convertRailHolder(String data) {
        print("\tconverting rail holder: " + data);
        String bnr = "";
        String farbe = "blau";
        String direction = "oben";
        float breite = 4f;
        float yOffset = 51.3f;
        int vpe = 10;

        // 01.112.1453.0 is grey and mounted at the bottom
        if (data.equals("01.112.1453.0")) {
            farbe = "grau";
            direction = "unten";
            yOffset = 38.5f;
        }

        try {
            // query rail holder
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", data);
            JayTable jt = MainGUI.WieDB.select(null, "Schienenhalter", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                String typ = jr.getColumn("typ").toString();
                breite = ((Float) jr.getColumn("breite")).floatValue();
                vpe = ((Integer) jr.getColumn("vpe")).intValue();

                // create new rail holder object (object type 4)
                SchienenObjekt newSHalter = new SchienenObjekt(4);
                newSHalter.setArtikelNr(data);
                newSHalter.setBezeichnung("Schienenhalter");
                newSHalter.setTyp(typ);
                newSHalter.setFarbe(farbe);
                newSHalter.setBreite(breite);
                // The vertical offset is stored through setHoehe, while setOffset is fixed at 0.
                newSHalter.setHoehe(yOffset);
                newSHalter.setVpe(vpe);
                newSHalter.setOffset(0);
                newSHalter.setImage("");
                return newSHalter;
            }

        } catch (Exception e) {
            print("WieConverter::convertRailHolder(): Error occured converting rail holder " + data);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Spacer codes are "s" followed by a whole-number width: "s12" gives width 12 and article
     * number "space12". A bare "s" or a non-numeric rest makes parseInt throw, and the spacer is
     * dropped as null.
     */
    private static SchienenObjekt convertSpacer(String data) {
        print("\tconverting spacer: " + data);

        try {
            // create new spacer
            int breite = Integer.parseInt(data.substring(1, data.length()));

            // object type 3: spacer
            SchienenObjekt newSpacer = new SchienenObjekt(3);
            newSpacer.setArtikelNr("space" + String.valueOf(breite));
            newSpacer.setBreite(breite);
            return newSpacer;

        } catch (Exception e) {
            print("WieConverter::convertSpacer(): Error occured converting spacer " + data);
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Looks up the separator in Trenner and builds a type 1 object when the bezeichnung column is
     * "Trennwand", otherwise a type 2 object. The thickness becomes the object's width and the
     * column named breite its height. The offset comes from Ueberstand and stays 0 when that table
     * has no row.
     */
    private static SchienenObjekt convertSeparator(String data) {
        print("\tconverting separator: " + data);

        SchienenObjekt objekt = null;
        String bezeichnung = "";

        try {
            // query separator
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", data);
            JayTable jt = MainGUI.WieDB.select(null, "Trenner", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                String typ = jr.getColumn("typ").toString();
                String art = jr.getColumn("bezeichnung").toString();
                String farbe = jr.getColumn("farbe").toString();
                float dicke = ((Float) jr.getColumn("dicke")).floatValue();
                float hoehe = ((Float) jr.getColumn("breite")).floatValue();
                // spaltenname nur zufallig breite (muss eigentlich hoehe heissen)
                int vpe = ((Integer) jr.getColumn("vpe")).intValue();
                float yOffset = 0;

                // read separator yOffset from table 'ueberstand'
                wc = new WhereCondition();
                wc.addCondition("klemme", data);
                jt = MainGUI.WieDB.select(null, "Ueberstand", wc);
                if ((jr = jt.getNextRecord()) != null) {
                    yOffset = ((Float) jr.getColumn("offset")).floatValue();
                }

                // create new separator object (type 1: trennwand, type 2: abschlussplatte)
                if (art.equals("Trennwand")) {
                    objekt = new SchienenObjekt(1);
                    bezeichnung = "TrennWand";
                } else {
                    objekt = new SchienenObjekt(2);
                    bezeichnung = "AbschlussPlatte";
                }
                objekt.setArtikelNr(data);
                objekt.setBezeichnung(bezeichnung);
                objekt.setTyp(typ);
                objekt.setFarbe(farbe);
                objekt.setImage("");
                objekt.setBreite(dicke);
                objekt.setHoehe(hoehe);
                objekt.setVpe(vpe);
                objekt.setOffset(yOffset);
            }

        } catch (Exception e) {
            // The object is created only after both queries, so an exception in either returns
            // null and the separator is dropped.
            print("WieConverter::convertSeparator(): Error occured converting separator " + data);
            e.printStackTrace();
        }

        return objekt;
    }


    /**
     * Builds a type 0 Klemme for an end clamp from the Endklammer row, with its image path derived
     * from the article number, and attaches label and cover data found at its 1-based rail
     * position. No colour or offset is set here. Returns null when no row matches or an exception
     * occurs before the object is created.
     */
    private static Klemme convertEndClamp(int index, String data, Hashtable labelData, Hashtable coverData) {
        print("\tconverting endclamp: " + data);

        Klemme klemme = null;

        try {
            // query endclamp
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", data);
            JayTable jt = MainGUI.WieDB.select(null, "Endklammer", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                String bezeichnung = "Endklammer";
                String typ = jr.getColumn("typ").toString();
                String image = "pictures/terminals/accessories/endklammernds/" + data + ".gif";
                float breite = ((Float) jr.getColumn("breite")).floatValue();
                float hoehe = ((Float) jr.getColumn("hoehe")).floatValue();
                int vpe = ((Integer) jr.getColumn("vpe")).intValue();
                int anzBeschr = ((Integer) jr.getColumn("anz_beschriftungen")).intValue();

                // create new klemme (object type 0)
                klemme = new Klemme(0);
                klemme.setArtikelNr(data);
                klemme.setBezeichnung(bezeichnung);
                klemme.setTyp(typ);
                klemme.setImage(image);
                klemme.setBreite(breite);
                klemme.setHoehe(hoehe);
                klemme.setVpe(vpe);
                klemme.setAnzBeschriftung(anzBeschr);

                // convert labeldata if available
                if (labelData != null && labelData.containsKey(String.valueOf(index))) {
                    // Label data is keyed by the position as a String while cover data is keyed by
                    // an Integer, so each lookup uses the matching key type.
                    convertLabelData(klemme, index, labelData);
                }

                // convert coverdata if available
                if (coverData != null && coverData.containsKey(new Integer(index))) {
                    convertCoverData(klemme, index, coverData);
                }
            }

        } catch (Exception e) {
            print("WieConverter::convertEndClamp(): Error occured converting end clamp " + data);
            e.printStackTrace();
        }

        return klemme;
    }


    /**
     * Builds a type 0 Klemme from the Klemme catalogue row. Dimensions come from baubreite and
     * tiefe, electrical and technology fields are copied, and the ja columns become booleans. The
     * packing unit is fixed at 1 regardless of the catalogue. Labels, a cover and one accessory
     * are then attached by rail position. Returns null when no row matches or an exception occurs
     * before the object is created.
     */
    private static Klemme convertTerminal(int index, String data, Hashtable labelData, Hashtable coverData, Vector accessoryData) {
        print("\tconverting terminal: " + data);

        Klemme klemme = null;

        try {
            // query terminal
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", data);
            JayTable jt = MainGUI.WieDB.select(null, "Klemme", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                String bezeichnung = jr.getColumn("bezeichnung").toString();
                String typ = jr.getColumn("typ").toString();
                String farbe = jr.getColumn("farbe").toString();
                String image = "pictures/terminals/topview/" + data + ".gif";
                float breite = ((Float) jr.getColumn("baubreite")).floatValue();
                float hoehe = ((Float) jr.getColumn("tiefe")).floatValue();
                int vpe = 1;
                float geokennung = ((Float) jr.getColumn("geokennung")).floatValue();
                int bemessungsspannung = ((Integer) jr.getColumn("bemessungsspannung")).intValue();
                float nennstrom = ((Float) jr.getColumn("nennstrom")).floatValue();
                float nennquerschnitt = ((Float) jr.getColumn("nennquerschnitt")).floatValue();
                String klemmenTechEin = jr.getColumn("klemmtechnologieeingang").toString();
                String klemmenTechAus = jr.getColumn("klemmtechnologieausgang").toString();
                String gehaeuse = jr.getColumn("gehaeuse").toString();
                // Each flag is true only when its column's text equals "ja" exactly.
                boolean schaltanlagen = jr.getColumn("schaltanlagenklemmen").toString().equals("ja") ? true : false;
                boolean installation = jr.getColumn("installationsklemmen").toString().equals("ja") ? true : false;
                int anzBeschr = ((Integer) jr.getColumn("anz_beschriftungen")).intValue();
                float yOffset = 0;

                // read terminal yOffset from table 'Ueberstand'
                try {
                    // This lookup has its own try, so a failing Ueberstand query only leaves the
                    // offset at 0 and does not drop the terminal, unlike in convertSeparator.
                    wc = new WhereCondition();
                    wc.addCondition("klemme", data);
                    jt = MainGUI.WieDB.select(null, "Ueberstand", wc);
                    if ((jr = jt.getNextRecord()) != null) {
                        yOffset = ((Float) jr.getColumn("offset")).floatValue();
                    }
                } catch (Exception e) {
                    yOffset = 0;
                }


                // create new klemme (object type 0)
                klemme = new Klemme(0);
                klemme.setArtikelNr(data);
                klemme.setBezeichnung(bezeichnung);
                klemme.setTyp(typ);
                klemme.setFarbe(farbe);
                klemme.setImage(image);
                klemme.setBreite(breite);
                klemme.setHoehe(hoehe);
                klemme.setVpe(vpe);
                klemme.setOffset(yOffset);
                klemme.setGeokennung(geokennung);
                klemme.setSpannung(bemessungsspannung);
                klemme.setStrom(nennstrom);
                klemme.setQuerschnitt(nennquerschnitt);
                klemme.setTechEingang(klemmenTechEin);
                klemme.setTechAusgang(klemmenTechAus);
                klemme.setGehaeuse(gehaeuse);
                klemme.setSchaltanlagen(schaltanlagen);
                klemme.setInstallation(installation);
                klemme.setAnzBeschriftung(anzBeschr);

                // convert labeldata if available
                if (labelData != null && labelData.containsKey(String.valueOf(index))) {
                    convertLabelData(klemme, index, labelData);
                }

                // convert coverdata if available
                if (coverData != null && coverData.containsKey(new Integer(index))) {
                    convertCoverData(klemme, index, coverData);
                }

                // convert accessorydata if available
                if (accessoryData != null) {
                    // The whole accessory list is passed; convertAccessoryData picks the entry
                    // whose position equals this index.
                    convertAccessoryData(klemme, index, accessoryData);
                }
            }

        } catch (Exception e) {
            print("WieConverter::convertTerminal(): Error occured converting terminal " + data);
            e.printStackTrace();
        }

        return klemme;
    }


    /**
     * Scans the accessory list in order and attaches only the first entry whose position equals
     * index, adding it to the cart; the method returns after that, so later matches for the same
     * position are ignored. With accessories at positions 3, 5 and 3, the terminal at position 3
     * gets only the first. A non-ZubehoerArtikel element throws to the caller.
     */
    private static void convertAccessoryData(Klemme klemme, int index, Vector accessoryData) {
        for (int i = 0; i < accessoryData.size(); i++) {
            ZubehoerArtikel zubArtikel = (ZubehoerArtikel) accessoryData.elementAt(i);

            // check if position is same as index
            if (zubArtikel.getPosition() != index) {
                continue;
            }

            // add found accessory
            print("\t\taccessory for object " + klemme.getWieplanArtikelNr() + " on index " + index + " found.");

            // create new zubehoer
            Zubehoer zubTmp = new Zubehoer();
            zubTmp.setArtikelNr(zubArtikel.getBestellnummer());
            zubTmp.setTyp(zubArtikel.getArtikelTyp());
            zubTmp.setGruppe(zubArtikel.getGruppe());
            // The image path is built from the article number with a _ds suffix.
            zubTmp.setImage("pictures/terminals/accessories/zubehoerds/" + zubArtikel.getBestellnummer() + "_ds.gif");
            zubTmp.setVpe(1);

            // add zubehoer to klemme
            klemme.setZubehoer(zubTmp);

            // add zubehoer to warenkorb
            newProject.getCurrentWarenkorb().addArtikel(zubTmp.getWieplanArtikelNr(),
                    zubTmp.getTyp(),
                    zubTmp.getGruppe(),
                    1,
                    zubTmp.getVpe());

            return;
        }
    }


    /**
     * Callers check that coverData has this Integer key, so bnr is non-null. The cover's type and
     * packing unit come from Abdeckung. With no row nothing is attached, and a failing query is
     * logged without affecting the terminal.
     */
    private static void convertCoverData(Klemme klemme, int index, Hashtable coverData) {
        String bnr = (String) coverData.get(new Integer(index));

        try {
            print("\t\tcover for object " + klemme.getWieplanArtikelNr() + " on index " + index + " found.");
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", bnr);
            JayTable jt = MainGUI.WieDB.select(null, "Abdeckung", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                String typ = jr.getColumn("typ").toString();
                int vpe = ((Integer) jr.getColumn("vpe")).intValue();
                int polzahl = ((Integer) jr.getColumn("polzahl")).intValue();

                // create new cover
                Zubehoer abdeckungTmp = new Zubehoer();
                abdeckungTmp.setArtikelNr(bnr);
                abdeckungTmp.setTyp(typ);
                // The group is the localized text for Abdeckung, which is also passed as the cart
                // category below.
                abdeckungTmp.setGruppe(Language.getTextItem("Abdeckung"));
                abdeckungTmp.setVpe(vpe);

                // add cover to klemme
                klemme.setAbdeckung(abdeckungTmp);

                // add cover to warenkorb
                newProject.getCurrentWarenkorb().addArtikel(abdeckungTmp.getWieplanArtikelNr(),
                        abdeckungTmp.getTyp(),
                        abdeckungTmp.getGruppe(),
                        1,
                        abdeckungTmp.getVpe());
            }
        } catch (Exception e) {
            print("WieConverter::convertCoverData(): Error query cover data for " + bnr);
            e.printStackTrace();
        }
    }


    /**
     * Attaches one Beschriftung per non-empty text of the label entry at this position and adds
     * each to the cart. The entry's bnr must equal the terminal's Wieplan article number,
     * otherwise nothing is attached. The sign's type and packing unit come from Bezeichnungsschild
     * and keep "" and 1 when no row is found.
     */
    private static void convertLabelData(Klemme klemme, int index, Hashtable labelData) {
        Beschriftung beschriftungTmp = null;
        Vector beschriftungen = new Vector();
        Hashtable labelEntry = (Hashtable) labelData.get(String.valueOf(index));
        String bnr = (String) labelEntry.get("bnr");
        String schildBnr = (String) labelEntry.get("schildBnr");
        String schildTyp = "";
        int vpe = 1;
        String align = (String) labelEntry.get("align");
        float yOffset = 0;

        Vector labels = (Vector) labelEntry.get("daten");

        // A missing align value defaults to "0".
        if (align == null) {
            align = "0";
        }

        print("\t\tlabeldata for object " + klemme.getWieplanArtikelNr() + " on index " + index + " found.");

        try {
            WhereCondition wc = new WhereCondition();
            wc.addCondition("bestellnummer", schildBnr);
            JayTable jt = MainGUI.WieDB.select(null, "Bezeichnungsschild", wc);

            JayRecord jr;
            if ((jr = jt.getNextRecord()) != null) {
                schildTyp = jr.getColumn("typ").toString();
                vpe = ((Integer) jr.getColumn("vpe")).intValue();
            }
        } catch (Exception e) {
            print("WieConverter::convertTerminal(): Error query label data for " + schildBnr);
            e.printStackTrace();
        }

        // check if labels own to current terminal
        if (!bnr.equals(klemme.getWieplanArtikelNr())) {
            return;
        }

        // labelIndex advances only for non-empty texts, so positions stay packed: texts "A", "",
        // "B" get positions 1 and 2.
        int labelIndex = 1;
        for (int i = 0; i < labels.size(); i++) {
            String label = (String) labels.elementAt(i);

            if (label.equals("")) {
                continue;
            }

            // query labels yOffset
            yOffset = 0;
            try {
                WhereCondition wc = new WhereCondition();
                // The row is looked up by the upper-cased article number, and its column at
                // position labelIndex gives the label's y; a missing row or failed query leaves y
                // at 0, and the label is still created.
                wc.addCondition("bestellnummer", klemme.getWieplanArtikelNr().toUpperCase());
                JayTable jt = MainGUI.WieDB.select(null, "Rastpunkte", wc);

                JayRecord jr;
                if ((jr = jt.getNextRecord()) != null) {
                    yOffset = ((Float) jr.getColumn(labelIndex)).floatValue();
                }
            } catch (Exception sqle) {
                print("WieConverter::convertTerminal(): Error query label cooridate for " + schildBnr);
            }

            // create new label
            beschriftungTmp = new Beschriftung();
            beschriftungTmp.setArtikelNr(schildBnr);
            beschriftungTmp.setTyp(schildTyp);
            beschriftungTmp.setVpe(vpe);
            beschriftungTmp.setText(label);
            beschriftungTmp.setAlign(align);
            beschriftungTmp.setPosIndex(labelIndex);
            beschriftungTmp.setY(yOffset);
            // Each label takes the terminal's offset.
            beschriftungTmp.setOffset(klemme.getOffset());

            // add label to warenkorb
            newProject.getCurrentWarenkorb().addArtikel(beschriftungTmp.getWieplanArtikelNr(),
                    beschriftungTmp.getTyp(),
                    "BezSchild",
                    1,
                    beschriftungTmp.getVpe());

            // add label to list
            beschriftungen.add(beschriftungTmp);

            // next label position
            labelIndex++;
        }

        // add all labels to terminal
        klemme.setBeschriftungen(beschriftungen);
    }

    /**
     * Prints every key and value; both are cast to String, so a table holding other types throws
     * ClassCastException.
     */
    private static void printOutHashtable(Hashtable hashtable) {
        Enumeration enumeration = hashtable.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            print("key: " + key + " - Value: " + (String) hashtable.get(key));
        }
    }

    /**
     * Prints every key using its string form, so keys of any type work.
     */
    private static void printOutHashKeys(Hashtable hashtable) {
        Enumeration enumeration = hashtable.keys();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            print("key: " + obj);
        }
    }

    /**
     * All progress and error output in this class goes through here.
     */
    private static void print(String str) {
        if (debug) {
            System.out.println(str);
        }
    }


    /**
     * Converts a fixed project path resolved by FileIO.getFilePath and discards the returned
     * project.
     */
    public static void main(String[] args) {
        convertOldProject(FileIO.getFilePath("../../projects/old.wie"));
    }
}
