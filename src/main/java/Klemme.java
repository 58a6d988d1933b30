import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
  * Objects of this class represent a terminal which can be used within a
  * terminal rail assembly.
 */
public class Klemme extends SchienenObjekt{
    
    /**
     * Geometrical identifier of the terminal.
     */
    private float geokennung = 0f;
    
    /**
     * The rated voltage of the terminal.
     * <p>Set to 0 if not supported by the database.</p>
     */
    private int spannung = 0;
    
    /**
     * Rated current: The maximum rated current to be carried through
     * the terminal.
     * <p>Set to 0 if not supported by the database.</p>
     */
    private float strom = 0f;
    
    /**
     * Rated cross section of the terminal.
     * <p>Set to 0 if not supported by the database.</p> 
     */
    private float querschnitt = 0f;
    
    /**
     * Input connection technology: Defines the technology which is
     * used to get the cable into the terminal.
     */
    private String techEingang = "";
    
    /**
     * Output connection technology: Defines the technology which is
     * used to get the cable out of the terminal.
     */
    private String techAusgang = "";
    
    /**
     * Determines if this terminal can be used within typical switch
     * cabinet installations or not.
     * <p>Default is set to false.</p>
     */
    private boolean schaltanlagen = false;
    
    /**
     * Determines if this terminal can be used for power installations.
     * <p>Default is set to false.</p>
     */
    private boolean installation = false;
    
    /**
     * Maximum number of labels which can be applied onto the terminal.
     * <p>Set to 0 if this type of terminal can not carry any labels.</p>
     */
    private int anzBeschriftung = 0;
    
    /**
     * Defines if this terminal can be used with the N-Disconnection bar
     * or not.
     * <p>Default is set to "0".</p>
     */
    private String nTrennFunktion = "0";
    
    /**
     * The cover (Abdeckung) used by this Klemme, or null if there is none.
     * This value is set when the user puts the cover at the display and
     * removed when he decides to delete the cover.
     */
    private Zubehoer abdeckung = null;
    
    /**
     * The accessory object used by this Klemme, or null if there is none.
     * This value is set when the user places an object at the display and
     * removed when he decides to delete the object.
     */
    private Zubehoer zubehoer = null;
    
    /**
     * The divider plate (Segmentabschlussplatte) used by this Klemme, or
     * null if there is none. This value is set when the user puts
     * the plate at the display and removed when he decides to
     * delete the plate.
     */
    private Zubehoer segAbPlatte = null;
    
    /**
     * Whether this Klemme is part of a bar. The bar itself is not
     * stored here.
     */
    private boolean sammelschiene = false;
    
    /**
     * Vector with Integers being values that stand for those positions
     * of the terminal which are bridged.
     * <p>Default is set to an empty vector.</p> 
     */
    private Vector brueckStatus = new Vector();
    
    /**
     * Works pretty much like brueckstatus. However it is
     * not about bridges but about potential strips.
     */
    private Vector lelStatus = new Vector();
    
    /**
     * Works pretty much like brueckstatus. However it is
     * not about bridges but about sockets.
     */
    private Vector bsStatus = new Vector();
    
    /**
     * Determines whether the terminal has two auxiliary 
     * connections in a row.
     * Default is set to false.
     */
    private boolean twoInRow = false;
    
    /**
     * The width of the terminal.
     */
    private float bauBreite = 0f;
    
    /**
     * Never assigned in this class, so it stays false unless a subclass or reflection sets it.
     */
    private boolean buchsensteckerPossible;
    
    /**
     * Creates a new default instance of Klemme
     */
    public Klemme() {
        this(0);
    }
    
    /**
     * Stores the given type code through the inherited setter; the no-argument constructor passes
     * 0.
     */
    public Klemme(int objectType) {
        setObjectType(objectType);
    }
    
    public void setBauBreite (float breite){
        this.bauBreite = breite;
    }
    
    public void setGeokennung(float k){
        this.geokennung = k;
    }
    public void setSpannung(int s){
        this.spannung = s;
    }
    public void setStrom(float s){
        this.strom = s;
    }
    public void setQuerschnitt(float q){
        this.querschnitt = q;
    }
    public void setTechEingang(String s){
        this.techEingang = s;
    }
    public void setTechAusgang(String s){
        this.techAusgang = s;
    }
    public void setSchaltanlagen(boolean b){
        schaltanlagen=b;
    }
    public void setInstallation(boolean b){
        installation=b;
    }
    public void setAnzBeschriftung(int x){
        anzBeschriftung=x;
    }
    public void setNTrennFunktion(String s){
        nTrennFunktion=s;
    }
    public void setAbdeckung(Zubehoer z){
        abdeckung=z;
    }
    public void setZubehoer(Zubehoer z){
        zubehoer=z;
    }
    public void setSegAbPlatte(Zubehoer z){
        segAbPlatte=z;
    }
    public void setSammelschiene(boolean b){
        sammelschiene=b;
    }
    public void setBrueckStatus(Vector b){
        brueckStatus=b;
    }
    
    public void setLelStatus(Vector b){
        lelStatus=b;
    }
    public void setTwoInRow(boolean value){
        twoInRow = value;
    }
    
    public void setBsStatus(Vector b){
        this.bsStatus = b;
    }
    
    public boolean isBuchsensteckerPossible() {
        return buchsensteckerPossible;
    }
    
    public float getBauBreite() {
        return this.bauBreite;
    }
    
    public float getGeokennung(){
        return geokennung;
    }
   
    public int getSpannung(){
        return spannung;
    }
    
    public float getStrom(){
        return strom;
    }
    
    public float getQuerschnitt(){
        return querschnitt;
    }
    
    public String getTechEingang(){
        return techEingang;
    }
    
    public String getTechAusgang(){
        return techAusgang;
    }
    
    public boolean getSchaltanlagen(){
        return schaltanlagen;
    }
    
    public boolean getInstallation(){
        return installation;
    }
    
    @Override
    public int getAnzBeschriftung(){
        return anzBeschriftung;
    }
    
    public String getNTrennFunktion(){
        return nTrennFunktion;
    }
    
    public Zubehoer getAbdeckung(){
        return abdeckung;
    }
    
    public Zubehoer getZubehoer(){
        return zubehoer;
    }
    
    public Zubehoer getSegAbPlatte(){
        return segAbPlatte;
    }
    
    public boolean getSammelschiene(){
        return sammelschiene;
    }
    
    public Vector getBrueckStatus(){
        return brueckStatus;
    }
    
    public Vector getLelStatus(){
        return lelStatus;
    }
    
    public boolean getTwoInRow(){
        return twoInRow;
    }
    
    public Vector getBsStatus(){
        return this.bsStatus;
    }
    
    public boolean isSelos(){
        // Only the input technology decides the family; the output technology is not consulted. A
        // null techEingang throws here, which can happen after setTechEingang(null).
        if (this.getTechEingang().equals("Schraubklemme")||this.getTechEingang().equals("Flachstecker")){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean isTaris(){
        if (this.getTechEingang().equals("Schneidklemme")){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean isFasis(){
        if (this.getTechEingang().equals("Federkraft")){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean hasAbdeckung(){
        if (abdeckung != null){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean hasZubehoer(){
        if(zubehoer != null){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean hasSegAbPlatte(){
        if(segAbPlatte!=null){
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public boolean hasBeschriftung(){
        boolean zubeh = false;
        if (this.hasZubehoer()){
            // Labels carried by the attached accessory count as labels of this terminal, so a
            // terminal whose own label list is empty still reports true.
            if (this.getZubehoer().getBeschriftungen().size() != 0){
                zubeh = true;
            }            
        }
        
        return super.hasBeschriftung() || zubeh;
    }
    
    public boolean hasSammelSchiene(){
        return sammelschiene;
    }
    
    public boolean isGebrueckt(){
        // Bridged means at least one position is recorded; the positions themselves are not
        // checked.
        if (brueckStatus.size() != 0){
            return true;
        }else{
            return false;
        }
    }
    
    public void setGebruecktAt(int position){
        // Duplicates are not rejected, so calling this twice for one position stores it twice, and
        // a single clearBrueckStatus then leaves one entry behind.
        brueckStatus.add(new Integer(position));
    }
    
    public void setGeleltAt(int position){
        lelStatus.add(new Integer(position));
    }
    
    public void setGesteckAt(int position){
        bsStatus.add(new Integer(position));
    }
    
    /**
     * Keyed by position, so a second group placed at the same position replaces the first.
     */
    public void setGesteckAt(int position, FasisConSteckerGroup fcGroup){
        getFcStatus().put(position, fcGroup);
    }
    
    public void clearBrueckStatus(int position){
        // Vector.remove(Object) drops only the first matching entry; the Integer wrapper is needed
        // so the int is not taken as an index.
        brueckStatus.remove(new Integer(position));
    }
    
    public boolean isGebruecktAt(int position){
        return brueckStatus.contains(new Integer(position));
    }
    
    public boolean isGelelt(){
        if (lelStatus.size() != 0){
            return true;
        }else{
            return false;
        }
    }
    
    public boolean isGesteckt(){
        if (bsStatus.size() != 0){
            return true;
        }else{ 
            return false;
        }
    }
    
    
    public boolean isFCGesteck(){
        if (getFcStatus().size() !=0){
            return true;
        } else {
            return false;
        }
    }
    
    public void clearLelStatus(int position){
        lelStatus.remove(new Integer(position));
    }
    
    public void clearBsStatus (int position){
        bsStatus.remove(new Integer(position));
    }
    
    public void clearFCStatus(int position){
        // The int is autoboxed to an Integer key here, so this removes by key and not by index.
        getFcStatus().remove(position);
    }
    
    public void  clearAllBsStatus(){
        bsStatus.clear();
    }
    
    public void clearAllFCStatus(){
        getFcStatus().clear();
    }
    
    public boolean isGeleltAt(int position){
        return lelStatus.contains(new Integer(position));
    }
    
    public boolean isGestecktAt (int position){
        return bsStatus.contains (new Integer(position));
    }
    
    public boolean istFCGestecktAt(int position){
        return getFcStatus().containsKey(position);
    }
    
    /**
     * Creates a Klemme object from the data record
     * queried from the database. The offset is read from the
     * Ueberstand table.
     */
    public static Klemme assembleTerminalObject(JayRecord recKlemme, boolean gedreht){
        String bestellnummer = recKlemme.getColumn("bestellnummer").toString();
        String bezeichnung = recKlemme.getColumn("bezeichnung").toString();
        String typ = recKlemme.getColumn("typ").toString();
        String farbe = recKlemme.getColumn("farbe").toString();
        // The image path is built from the order number, so a record whose number has no matching
        // gif gets a path to a missing file.
        String image = "pictures/terminals/topview/"+bestellnummer+".gif";
        // These casts assume the database returns Float and Integer objects; a null column or
        // another numeric type throws and aborts the whole assembly.
        float baubreite = (Float)recKlemme.getColumn("baubreite");
        float tiefe = (Float)recKlemme.getColumn("tiefe");
        // The packaging unit is always 1 for terminals and is not read from the record.
        int vpe = 1;
        float geokennung = (Float)recKlemme.getColumn("geokennung");
        int spannung = (Integer)recKlemme.getColumn("bemessungsspannung");
        float strom = (Float)recKlemme.getColumn("nennstrom");
        float querschnitt = (Float)recKlemme.getColumn("nennquerschnitt");
        String techEingang = recKlemme.getColumn("klemmtechnologieeingang").toString();
        String techAusgang = recKlemme.getColumn("klemmtechnologieausgang").toString();
        String gehaeuse = recKlemme.getColumn("gehaeuse").toString();
        // Only the exact lowercase text "ja" counts as true; any other value, including "Ja",
        // gives false.
        boolean schaltanlagen = (recKlemme.getColumn("schaltanlagenklemmen").toString().equals("ja")) ? true : false ;
        boolean installation = (recKlemme.getColumn("installationsklemmen").toString().equals("ja")) ? true : false;
        int anzBeschriftung = (Integer)recKlemme.getColumn("anz_beschriftungen");
        // A null column is passed on as null and replaces the "0" default of nTrennFunktion.
        String nTrennFunktion = (String)recKlemme.getColumn("n_trennfunktion");
        float offset = 0;
        
        try{
            WhereCondition q = new WhereCondition();
            q.addCondition("klemme",bestellnummer);
            // Only the first matching Ueberstand row is used; further rows for the same terminal
            // are ignored.
            JayRecord recBruecke = 
                                    MainGUI.WieDB.select(null,"Ueberstand",q).getNextRecord();
            if (recBruecke != null){
                // Any failure here, including a cast error or a null column, leaves the offset at
                // 0 instead of stopping the terminal from being built.
                offset = (Float)recBruecke.getColumn("offset");
            }
        } catch (Exception e) {
            // the offset stays 0 if it can not be read
        }
        
        Klemme newKlemme = new Klemme (); 
        newKlemme.setArtikelNr(bestellnummer);
        newKlemme.setBezeichnung(bezeichnung);
        newKlemme.setTyp(typ);
        newKlemme.setFarbe(farbe);
        newKlemme.setImage(image);
        newKlemme.setBreite(baubreite);
        // The depth column is stored as the object's height.
        newKlemme.setHoehe(tiefe);
        newKlemme.setVpe(vpe);
        newKlemme.setOffset(offset);
        newKlemme.setGeokennung(geokennung);
        newKlemme.setSpannung(spannung);
        newKlemme.setStrom(strom);
        newKlemme.setQuerschnitt(querschnitt);
        newKlemme.setTechEingang(techEingang);
        newKlemme.setTechAusgang(techAusgang);
        newKlemme.setGehaeuse(gehaeuse);
        newKlemme.setSchaltanlagen(schaltanlagen);
        newKlemme.setInstallation(installation);
        newKlemme.setAnzBeschriftung(anzBeschriftung);
        newKlemme.setGedreht(gedreht);
        newKlemme.setNTrennFunktion(nTrennFunktion);
        
        return newKlemme;
        
    }
    
    /**
     * Adds (Sets) an Abdeckung object to the Klemme. Also updates the
     * Warenkorb of the current project.
     */
    public void addAbdeckung (Zubehoer _abdeckung){
       if (this.hasAbdeckung()){ //since this is a set method the previous
           //existing Abdeckung has to be removed
           WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(abdeckung.getWieplanArtikelNr());
       }
       //now the new one can be set
       abdeckung = _abdeckung;
       //the quantity is set to 1 and the group is named "Abdeckung" in this case.
       WndManager.getCurrentProjekt().getCurrentWarenkorb().addArtikel(abdeckung.getWieplanArtikelNr(),abdeckung.getTyp(),"Abdeckung",1,abdeckung.getVpe());
       //the view of the rails has to be updated
       WndManager.getCurrentProjektGUI().updateSchieneView();
       
    }
    
    /**
     * Removes the Abdeckung object which is referenced by Klemme.
     * Also removes it from the Warenkorb and releases it from the other
     * covered terminals of a multi-pole cover.
     */
    public void removeAbdeckung(){
        if (this.hasAbdeckung()){
            // Multi-pole covers are shared by several terminals, and each of them holds a
            // reference. Clearing those references keeps the other terminals from showing a cover
            // that no longer exists.
            if (this.abdeckung.getPolzahl() > 1){
                                // Assumes getAbdeckKlemmen holds at least getPolzahl entries;
                                // fewer throws ArrayIndexOutOfBoundsException.
                                for (int i=0; i<abdeckung.getPolzahl(); i++ ){
                    Klemme k = (Klemme)abdeckung.getAbdeckKlemmen().elementAt(i);
                    if (!k.equals(this)){
                        // Only the reference is dropped there, so the Warenkorb article is removed
                        // once, by this terminal, and not once per pole.
                        k.removeMultiAbdeckung();
                    }
                }
            }
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(this.abdeckung.getWieplanArtikelNr());
            this.abdeckung = null;
            //the view of the rails has to be updated
            WndManager.getCurrentProjektGUI().updateSchieneView();
        }
        
    }
    
    /**
     * Removes a reference which a <b>Klemme</b> object is keeping with
     * a Multiabdeckung object
     */
    public void removeMultiAbdeckung(){
        // Unlike removeAbdeckung, this leaves the Warenkorb and the view alone.
        if (this.hasAbdeckung()){
            this.abdeckung = null;
        }
    }
    
    /**
     * Adds (Sets) an Angehängtes Zubehör object to the Klemme. Also updates
     * the Warenkorb of the current project.
     */
    public void addZubehoer (Zubehoer _zubehoer){
       if (this.hasZubehoer()){ //since this is a set method the previous
           //existing Zubehör has to be removed
           WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(zubehoer.getWieplanArtikelNr());
       }
       //now the new one can be set
       zubehoer = _zubehoer;
       //the quantity is set to 1 and the group is taken from the Zubehör.
       WndManager.getCurrentProjekt().getCurrentWarenkorb().addArtikel(zubehoer.getWieplanArtikelNr(),zubehoer.getTyp(),zubehoer.getGruppe(),1,zubehoer.getVpe());
       //the view of the rails has to be updated
       WndManager.getCurrentProjektGUI().updateSchieneView();
    
    }
    
    /**
     * Removes the Zubehoer object which is referenced by Klemme.
     * Also removes it from the Warenkorb together with its labels.
     */
    public void removeZubehoer(){
        if (this.hasZubehoer()){
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(this.zubehoer.getWieplanArtikelNr());
            // The labels of the accessory are cleared too, so none stay behind without an owner
            // after the reference is dropped.
            if (zubehoer.hasBeschriftung()){
              zubehoer.removeBeschriftungen();
            }
            this.zubehoer = null;
            //the view of the rails has to be updated
            WndManager.getCurrentProjektGUI().updateSchieneView();
        }
        
    }
    
    @Override
    public void removeBeschriftungen(){
        // The terminal's own labels go first, then those of the attached accessory, mirroring
        // hasBeschriftung.
        super.removeBeschriftungen();
        if (this.hasZubehoer()){
            if (this.getZubehoer().hasBeschriftung()){
                this.getZubehoer().removeBeschriftungen();
            }
        }
        
    }
    
    /**
     * Adds (Sets) a Segmentabschlussplatte object to the Klemme. Also
     * updates the Warenkorb of the current project.
     */
    public void addSegAbPlatte(Zubehoer _segAbPlatte){
        if (this.hasSegAbPlatte()){ //since this is a set method the previous
           //existing divider plate has to be removed
           WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(segAbPlatte.getWieplanArtikelNr());
        }
        this.segAbPlatte = _segAbPlatte;
        //the quantity is set to 1 and the group is taken from the plate.
        WndManager.getCurrentProjekt().getCurrentWarenkorb().addArtikel(segAbPlatte.getWieplanArtikelNr(),segAbPlatte.getTyp(),segAbPlatte.getGruppe(),1,segAbPlatte.getVpe());
        //the view of the rails has to be updated
        WndManager.getCurrentProjektGUI().updateSchieneView();
    }
    
    /**
     * Removes the Segmentabschlussplatte object which is referenced by Klemme.
     * Also removes it from the Warenkorb.
     */
    public void removeSegAbPlatte (){
        if (this.hasSegAbPlatte()){
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(this.segAbPlatte.getWieplanArtikelNr());
            this.segAbPlatte = null;
            //the view of the rails has to be updated
            WndManager.getCurrentProjektGUI().updateSchieneView();
        }
    }
    
    /**
     * Returns a copy of the calling instance. The copy is not selected.
     * 
     * @return SchienenObjekt - The copy of the calling object
     */
    @Override
    public SchienenObjekt copy(){
        //cast the superclass copy of this object to type Klemme
        Klemme newKlemme = (Klemme)super.copy();
        // Because the order number passes back through setArtikelNr, the copy's article numbers
        // are looked up again rather than copied field by field.
        newKlemme.setArtikelNr(this.getBestellnummer());
        newKlemme.setBezeichnung(this.getBezeichnung());
        newKlemme.setTyp(this.getTyp());
        newKlemme.setFarbe(this.getFarbe());
        newKlemme.setImage(this.getImage());
        newKlemme.setGehaeuse(this.getGehaeuse());
        newKlemme.setBreite(this.getBreite());
        newKlemme.setHoehe(this.getHoehe());
        newKlemme.setVpe(this.getVpe());
        newKlemme.setOffset(this.getOffset());
        newKlemme.setImageWidth(this.getImageWidth());
        newKlemme.setImageHeight(this.getImageHeight());
        newKlemme.setImageX(this.getImageX());
        // The copy always starts unselected, whatever the state of the original.
        newKlemme.setSelected(false);
        
        newKlemme.setGeokennung(this.getGeokennung());
        newKlemme.setSpannung(this.getSpannung());
        newKlemme.setStrom(this.getStrom());
        newKlemme.setQuerschnitt(this.getQuerschnitt());
        newKlemme.setTechEingang(this.getTechEingang());
        newKlemme.setTechAusgang(this.getTechAusgang());
        newKlemme.setSchaltanlagen(this.getSchaltanlagen());
        newKlemme.setInstallation(this.getInstallation());
        newKlemme.setAnzBeschriftung(this.getAnzBeschriftung());
        newKlemme.setNTrennFunktion(this.getNTrennFunktion());
        //end klemme specific attributes
        
        //if the calling instance has an Abdeckung the new instance is set
        //with a copy of that Abdeckung. Changes to the referenced Abdeckung
        //of the calling Klemme object are not reflected to the referenced
        //Abdeckung in the new object!!!!
        if (this.hasAbdeckung()){
            newKlemme.setAbdeckung((Zubehoer)this.getAbdeckung().copy());
        }
        //the same story applies to the below ones
        if (this.hasZubehoer()){
            newKlemme.setZubehoer((Zubehoer)this.getZubehoer().copy());
        }
        if (this.hasSegAbPlatte()){
            newKlemme.setSegAbPlatte((Zubehoer)this.getSegAbPlatte().copy());
        }
        
        return newKlemme;
    }
    
    /**
     * Maps a position to the connector group placed there; this table is separate from bsStatus.
     */
    private Hashtable<Integer, FasisConSteckerGroup> fcStatus = new Hashtable<Integer, FasisConSteckerGroup>();
    
    public boolean hasFCSteckerGroup(FasisConSteckerGroup steckerGroup){
        if(getFcStatus().containsValue(steckerGroup)){
            return true;
        } else {
            return false;
        }
    }
    public Hashtable<Integer, FasisConSteckerGroup> getFcStatus() {
        return fcStatus;
    }
    public void setFcStatus(Hashtable<Integer, FasisConSteckerGroup> fcStatus) {
        this.fcStatus = fcStatus;
    }
    
    public boolean isGebruecktOnStecker() {
        boolean result = false;
        
        if(fcStatus.size() > 0){
            // The loop does not stop early, so all groups are checked even after one is found
            // bridged.
            Vector<FasisConSteckerGroup> value = new Vector<FasisConSteckerGroup>(fcStatus.values());
            for(FasisConSteckerGroup fcSG: value){
                if(fcSG.isGebruecket()){
                    result = true;
                }
            }
        }
        
        return result;
    }
}
