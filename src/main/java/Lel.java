import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.util.Vector;

/**
 * A Lel object represents a potential strip.
 */
public class Lel implements Serializable {
    /**
     * German: Artikelnummer. The articlenumber that identifies the Lel 
     * object within the database tables.
     */
    private String bestellnummer = "";
    
    /**
     * The WIEPLAN article number
     */
    private String wieplanArtikelNr = "";
    
    /**
     * The customer articlenumber that identifies the Lel 
     * object within the database tables.
     */
    private String kundenArtikelNr = "";
    
    /**
     * The type.
     */
    private String typ = "";
    
    /**
     * The description.
     */
    private String bezeichnung = "";
    
    /**
     * The color of the potential strip.
     */
    private String farbe = "";
    
    private Integer pole;
    
    
    /**
     * The length of the potential strip.
     */
    private Integer laenge;
    /**
     * The very first SchienenObjekt.
     */
    private SchienenObjekt first = null;
    
    /**
     * Contains the very last SchienenObjekt.
     */
    private SchienenObjekt last = null;
    
    /**
     * Vector containing SchienenObjekt objects.
     */
    private Vector objects = new Vector();
    
    /**
     * The position index of the potential strip.
     */
    private int posindex = 0;
    
    /**
     * Packaging unit.
     * Default is set to 1.
     */
    private int vpe = 1;

    /**
     * The y coordinate.
     */
    private float y = 0f;
    
    /**
     * offset 
     */
    private float offset = 0f;
    
    /**
     * A vector with SchienenObjekt objects notched by the Lel.
     */
    private Vector<SchienenObjekt> notchedObjects = new Vector<SchienenObjekt>();
    
    private FasisConSteckerGroup steckerGroup = null;
    
    /**
     * Color values of a potential strip.
     */
    public static final String FARBE_SCHWARZ = "SCHWARZ";
    public static final String FARBE_GRAU = "GRAU";
    public static final String FARBE_WEISS = "WEISS";
    
    
    public String getFarbe() {
        return farbe;
    }

    public Integer getLaenge() {
        return this.laenge;
    }
    
    public Integer getPole() {
        return this.pole;
    }
    
    public String getBestellnummer() {
        return bestellnummer;
    }
    
    public String getWieplanArtikelNr() {
        return wieplanArtikelNr;
    }
    
    public String getKundenArtikelNr() {
        return kundenArtikelNr;
    }

    public String getTyp() {
        return typ;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public SchienenObjekt getFirst() {
        return first;
    }

    public SchienenObjekt getLast() {
        return last;
    }

    public Vector getObjects() {
        return objects;
    }

    public int getPosindex() {
        return posindex;
    }

    public int getVpe() {
        return vpe;
    }

    public float getY() {
        return y;
    }

    public float getOffset() {
        return offset;
    }

    public Vector<SchienenObjekt> getNotchedObjects() {
        // This local vector is never used; the method returns the live field, so changes made by
        // the caller change this Lel.
        Vector<SchienenObjekt> notchedObjects = new Vector<SchienenObjekt>();
        
        return this.notchedObjects;
    }

    public void setLaenge(Integer arg) {
        this.laenge = arg;
    }

    public void setFarbe(String farbe) {
        this.farbe = farbe;
    }

    public void setPole(Integer pole) {
        this.pole = pole;
    }

    public void setBestellnummer(String bestellnummer) {
        this.bestellnummer = bestellnummer;
    }

    public void setWieplanArtikelNr(String wieplanArtikelNr) {
        this.wieplanArtikelNr = wieplanArtikelNr;
    }
    
    public void setKundenArtikelNr(String kundenArtikelNr) {
        this.kundenArtikelNr = kundenArtikelNr;
    }
    
    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    public void setFirst(SchienenObjekt first) {
        this.first = first;
    }

    public void setLast(SchienenObjekt last) {
        this.last = last;
    }

    public void setObjects(Vector objects) {
        this.objects = objects;
    }

    public void setPosindex(int posindex) {
        this.posindex = posindex;
    }

    public void setVpe(int vpe) {
        this.vpe = vpe;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setNotchedObjects(Vector<SchienenObjekt> arg) {
        this.notchedObjects = arg;
    }

    /**
     * The setter for the articlenumber. Accepts a WIEPLAN or a
     * customer one; the other number is looked up through Crossref.
     */
    public void setArtikelNr (String nr){
        //check if the given nr is a userId within the customer table
        
        if (Crossref.isUserID(nr)){
            // The number is a customer ID; the order number follows the WIEPLAN number, which
            // becomes empty when no mapping exists.
            kundenArtikelNr = nr;
            //get the associated WieplanArtikelNr
            wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
            if (wieplanArtikelNr == null) {
                wieplanArtikelNr = "";
            }
            bestellnummer = wieplanArtikelNr;
        }else{
            //assume that the given key is a wp key instead
            wieplanArtikelNr = nr;
            //get the userId
            kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
            // A customer number identical to the WIEPLAN number is treated as no customer number
            // at all.
            if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr)){
                kundenArtikelNr = "";
            }
            bestellnummer = wieplanArtikelNr;
        } 
    }
    
    /**
     * Returns the correct value for the articlenumber key regulated by the
     * preferences that the user made.
     * @return String - The articlenumber according to the user needs
     */
    public String getArtikelNr(){
        if (MainGUI.showCustomerArticles()){
            if(!kundenArtikelNr.equals("")){
                return kundenArtikelNr;
            }
            
            //empty kundenartikelnr
            kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
            if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr)){
                kundenArtikelNr = "";
            }else{
                return kundenArtikelNr;
            }

            //no customer number available. Have to deliver WieplanArtikelNr!
            return wieplanArtikelNr;
        }else{
            return wieplanArtikelNr;
        }
    }
    
    /**
     * Returns whether the passed object is notched by this Lel.
     * @param objekt - the object to be checked
     */
    public boolean isObjectNotched (SchienenObjekt objekt){
        return notchedObjects.contains(objekt);
    }
    
    /**
     * Marks the passed object as notched by this Lel.
     */
    public void addNotchedObject (SchienenObjekt objekt){
       notchedObjects.add(objekt);
    }
    
    public void removeNotchedObject (SchienenObjekt objekt){
        notchedObjects.remove(objekt);
    }
    
    /**
     * Creates a clone instance of the calling instance
     * @return Lel object being the clone
     */
    public Lel copy(){
        Lel lel = new Lel();
        
        // Goes through setArtikelNr, so the customer number is looked up again through Crossref
        // rather than copied.
        lel.setArtikelNr(getBestellnummer());
        lel.setTyp(getTyp());
        lel.setBezeichnung(getBezeichnung());
       
        //listchain
        lel.setFirst(getFirst());
        lel.setLast(getLast());
        
        lel.setPosindex(getPosindex());
        
        lel.setVpe(getVpe());
        
        lel.setY(getY());
        lel.setOffset(getOffset());
        
        // The copy gets its own vector of the original's notched objects; first and last stay
        // shared references.
        lel.setNotchedObjects(new Vector<SchienenObjekt>(getNotchedObjects()));
        
        lel.setFarbe(getFarbe());
        lel.setPole(getPole());
        lel.setLaenge(getLaenge());
       
        return lel;
    }
    
    /**
     * @return the steckerGroup
     */
    public FasisConSteckerGroup getSteckerGroup() {
        return steckerGroup;
    }

    /**
     * @param steckerGroup the steckerGroup to set
     */
    public void setSteckerGroup(FasisConSteckerGroup steckerGroup) {
        this.steckerGroup = steckerGroup;
    }
}
