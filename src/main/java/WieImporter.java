/*
 * Reads project files written by earlier program versions and exposes their parts as tables.
 * loadOldProject deserializes one Hashtable, recognises one of three layouts by its keys and fills
 * the project, configurator, order, cart and rail fields. The format-2 layout is reshaped into a
 * single rail entry, with readOldRailData turning the old rail table into a TragschieneData. The
 * getters return the fields themselves, so they reflect what the last loadOldProject call
 * assigned, or empty defaults before any call.
 */
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class WieImporter {

    /**
     * @uml.property name="DataPack"
     */
    private Hashtable DataPack = new Hashtable();
    /**
     * @uml.property name="baseData"
     */
    private Hashtable baseData = new Hashtable();
    /**
     * @uml.property name="railsData"
     */
    private Hashtable railsData = new Hashtable();
    /**
	 * @uml.property name="projectData"
	 */
    private Hashtable projectData = new Hashtable();
    /**
	 * @uml.property name="configData"
	 */
    private Hashtable configData = new Hashtable();
    /**
	 * @uml.property name="drawingData"
	 */
    private Hashtable drawingData = new Hashtable();
    /**
	 * @uml.property name="orderData"
	 * @uml.associationEnd
	 */
    private BestellDaten orderData = new BestellDaten();
    /**
	 * @uml.property name="cartData"
	 */
    private Vector cartData = new Vector();

    public WieImporter() {
    }

    public Hashtable getProjectData() {
        return this.projectData;
    }

    public Hashtable getConfigData() {
        return this.configData;
    }
    
    public BestellDaten getOrderData() {
        return this.orderData;
    }
    
    public Vector getCartData() {
        return this.cartData;
    }
    
    public Hashtable getRailData() {
        return this.railsData;
    }

    public boolean loadOldProject(String filePathName) {
        boolean flag = false;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(filePathName);
            ois = new ObjectInputStream(fis);
            // Admits only classes whose name starts with java. or that have no package, judging
            // arrays by their element type. Any other class is rejected and the read fails. Checks
            // that carry no class stay UNDECIDED.
            ois.setObjectInputFilter(info -> {
                Class<?> c = info.serialClass();
                if (c == null) {
                    return ObjectInputFilter.Status.UNDECIDED;
                }
                while (c.isArray()) {
                    c = c.getComponentType();
                }
                String n = c.getName();
                return (n.startsWith("java.") || n.indexOf('.') < 0)
                        ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
            });
            Object object = ois.readObject();
            Hashtable lastSave = (Hashtable) object;
            // Format 3 keeps project, configurator, order data and cart nested under projektDaten,
            // and keeps the rails in schienenDaten.
            if (lastSave.containsKey("schienenDaten")) {
                System.out.println("PROJECT FILE FORMAT 3: V1.1 - V1.5");
                baseData = (Hashtable) lastSave.get("projektDaten");
                projectData = (Hashtable) baseData.get("projekt");
                configData = (Hashtable) baseData.get("konfigurator");
                orderData = (BestellDaten) baseData.get("bestelldaten");
                cartData = (Vector) baseData.get("warenkorb");
                railsData = (Hashtable) lastSave.get("schienenDaten");
                flag = true;
            } else if (lastSave.containsKey("warenkorb")) {
                System.out.println("PROJECT FILE FORMAT 2: V1.0 - V1.1");
                projectData = (Hashtable) lastSave.get("projekt");
                configData = (Hashtable) lastSave.get("konfigurator");
                orderData = (BestellDaten) lastSave.get("Bestelldaten");
                cartData = (Vector) lastSave.get("warenkorb");
                // This local table goes into the rail entry; the drawingData field is set only by
                // format 1.
                Hashtable drawingData = (Hashtable) lastSave.get("zeichnung");
                TragschieneData currentSchiene = readOldRailData((Hashtable) lastSave.get("tragschiene"));
                Vector terminals = (Vector) lastSave.get("klemmen");
                Hashtable labeledTerminals = (Hashtable) lastSave.get("beschriftung");
                Vector jumpers = (Vector) lastSave.get("bruecken");
                Hashtable covers = (Hashtable) lastSave.get("abdeckungen");
                Vector auxiliaries = (Vector) lastSave.get("zubehoer");
                Vector nullEntry = (Vector) lastSave.get("Nullleiter");

                Hashtable rail = new Hashtable();
                rail.put("zeichnung", drawingData);
                rail.put("tragschiene", currentSchiene);
                rail.put("beschriftungen", labeledTerminals);
                rail.put("abdeckungen", covers);
                rail.put("klemmen", terminals);
                rail.put("bruecken", jumpers);
                rail.put("zubehoer", auxiliaries);
                rail.put("nullleiter", nullEntry);
                rail.put("bemerkung", "");

                railsData.put("Klemmleiste 01", rail);
                flag = true;
            } else {
                // Format 1 carries no cart, order or rail data, so the result stays false even
                // though the project, configurator and drawing fields are replaced.
                System.out.println("PROJECT FILE FORMAT 1: < V1.0");
                projectData = (Hashtable) lastSave.get("projekt");
                configData = (Hashtable) lastSave.get("konfigurator");
                drawingData = (Hashtable) lastSave.get("zeichnung");
            }
        } catch (Exception ex) {
            // Any failure, such as a rejected class or a wrong cast, returns false; fields
            // assigned before the failure keep their new values.
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Copies only the values present in the old table, so missing keys leave the TragschieneData
     * defaults.
     */
    public TragschieneData readOldRailData(Hashtable oldRail) {
        TragschieneData rail = new TragschieneData();

        Integer laenge = (Integer) oldRail.get("laenge");
        Integer aufreih = (Integer) oldRail.get("aufreih");
        Integer ueberstand = (Integer) oldRail.get("ueberstand");
        String bnr = (String) oldRail.get("bnr");
        String form = (String) oldRail.get("form");
        String gelocht = (String) oldRail.get("Lochung");
        Float schlitzBreite = (Float) oldRail.get("Schlitzbreite");
        Float schlitzHoehe = (Float) oldRail.get("Schlitzhoehe");
        Vector massList = (Vector) oldRail.get("Bohrung");
        Vector lochartenList = (Vector) oldRail.get("Lochart");
        Vector querList = (Vector) oldRail.get("Quer");

        if (laenge != null) {
            rail.setLaenge_mm(laenge);
        }
        if (aufreih != null) {
            rail.setAufreih_mm(aufreih);
        }
        if (ueberstand != null) {
            rail.setUeberstand_mm(ueberstand);
        }
        if (bnr != null) {
            rail.setBestellnummer(bnr);
        }
        if (form != null) {
            rail.setForm(form);
        }
        if (gelocht != null) {
            // Only the exact string ja counts as perforated; any other present value sets false.
            if (gelocht.equals("ja")) {
                rail.setGelocht(true);
            } else {
                rail.setGelocht(false);
            }
        }
        // The old Schlitzbreite value goes to setSchlitzHoehe and Schlitzhoehe goes to
        // setSchlitzLaenge, each in string form.
        if (schlitzBreite != null) {
            rail.setSchlitzHoehe(schlitzBreite.toString());
        }
        if (schlitzHoehe != null) {
            rail.setSchlitzLaenge(schlitzHoehe.toString());
        }

        try{
			if (massList != null) {
				// Bohrung, Lochart and Quer are parallel lists read at the same index. Entries
				// whose measure is > or whose kind is Schlitz are skipped.
				for(int i = 0; i < massList.size(); i++) {//lochung auslesen
					if(!massList.elementAt(i).toString().equals(">") && !lochartenList.elementAt(i).toString().equals("Schlitz"))
						rail.addLoch(massList.elementAt(i).toString(),lochartenList.elementAt(i).toString(),querList.elementAt(i).toString());
				}
			}
		}
		catch(Exception e)
		{
                        // An exception, such as one from a missing or shorter Lochart or Quer
                        // list, ends the loop; holes added before it stay on the rail.
                        System.out.println("WieImporter::readOldRailData(): error converting old rail perforation.\n"+e);
		}
        return rail;
    }
}
