/*
 * Holds the data of one accessory article: order and article numbers, type, group, image, packing
 * unit, offset, pole count, cover clamps and labels. setArtikelNr accepts either numbering scheme
 * and resolves the other through Crossref. getArtikelNr picks which number to show from the
 * MainGUI customer-article setting. Labels are kept one per position index, and each add or
 * removal is mirrored into the current project's cart before the rail view is redrawn.
 */
import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;
import java.util.Vector;

public class Zubehoer implements Serializable {
    private String bestellnummer = "";
    private String wieplanArtikelNr = "";
    private String kundenArtikelNr = "";
    private String typ = "";
    private String gruppe = "";
    private String image = "";

    /**
     * Packing unit and pole count both default to 1, not 0.
     */
    private int vpe = 1;
    private float offset = 0f;
    private Vector abdeckKlemmen = new Vector();
    private int polzahl = 1;

    public Zubehoer() {
    }

    /**
     * Sets the Wieplan number too but leaves kundenArtikelNr unchanged, so an old customer number
     * can stay out of step; setArtikelNr resolves both.
     */
    public void setBestellnummer(String artNr) {
        bestellnummer = artNr;
        wieplanArtikelNr=artNr;
    }

    public void setWieplanArtikelNr(String artNr) {
        wieplanArtikelNr = artNr;
    }

    public void setKundenArtikelNr(String artNr) {
        kundenArtikelNr = artNr;
    }

    public void setTyp(String t) {
        typ = t;
    }

    public void setGruppe(String gr) {
        gruppe = gr;
    }

    public void setImage(String pict) {
        image = pict;
    }

    public void setVpe(int v) {
        vpe = v;
    }

    public void setOffset(float ost) {
        offset = ost;
    }

    public void setPolzahl(int pz) {
        polzahl = pz;
    }

    public void setAbdeckKlemmen(Vector v) {
        abdeckKlemmen = v;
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

    public String getGruppe() {
        return gruppe;
    }

    public String getImage() {
        return image;
    }

    public int getVpe() {
        return vpe;
    }

    public float getOffset() {
        return offset;
    }

    public int getPolzahl() {
        return polzahl;
    }

    public Vector getAbdeckKlemmen() {
        return abdeckKlemmen;
    }

    /**
     * Setzt die Artikelnummer. Handelt es sich hierbei um eine Artikelnummer des
     * Kunden, so wird zugleich die zugehörige Wieplan-Artikelnummer gesetzt.
     *
     * @param artNr Artikelnummer, Wieplan- oder Kundenartikelnummer
     */
    public void setArtikelNr(String artNr) {
        // isUserID is false for "" and for any number not in the customer list, so unknown numbers
        // go to the Wieplan branch.
        if (Crossref.isUserID(artNr)) {
            kundenArtikelNr = artNr;
            wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
            // getWieProductID yields null when no mapping exists; "" keeps the getters from
            // returning null.
            if (wieplanArtikelNr == null) wieplanArtikelNr = "";
            bestellnummer = wieplanArtikelNr;
        } else {
            wieplanArtikelNr = artNr;
            kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
            // getUserProductID returns the Wieplan number itself when no customer number is
            // assigned, so equality means none; e.g. "A1" without a mapping gives back "A1",
            // stored as "".
            if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr)) kundenArtikelNr = "";
            bestellnummer = wieplanArtikelNr;
        }
    }

    public String getArtikelNr() {
        // Looks up and caches a missing customer number on first read, so this getter can change
        // kundenArtikelNr; the Wieplan number is returned when none exists or the customer view is
        // off.
        if (MainGUI.showCustomerArticles()) {
            if (!kundenArtikelNr.equals("")) return kundenArtikelNr;
            else {
                kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
                if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
                    kundenArtikelNr = "";
                else return kundenArtikelNr;
            }
        }
        return wieplanArtikelNr;
    }

    private int anzBeschriftung = 0;
    private Vector beschriftungen = new Vector();

    public void setAnzBeschriftung(int a) {
        anzBeschriftung = a;
    }

    public void setBeschriftungen(Vector v) {
        beschriftungen = v;
    }

    public int getAnzBeschriftung() {
        return anzBeschriftung;
    }

    public Vector getBeschriftungen() {
        return beschriftungen;
    }

    /**
     * True if at least one label is stored, whatever anzBeschriftung says.
     */
    public boolean hasBeschriftung() {
        return !(beschriftungen.size() == 0);
    }

    public void addBeschriftung(Beschriftung b) {
        // Any label already at b's position index is dropped, and its article is taken out of the
        // cart before the new one goes in.
        for (int i = 0; i < beschriftungen.size(); i++) {
            Beschriftung ob = (Beschriftung) beschriftungen.elementAt(i);
            if (ob.getPosIndex() == b.getPosIndex()) {
                beschriftungen.remove(ob);
                WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(ob.getWieplanArtikelNr());
            }
        }
        // A label with empty text is not stored, so passing one only clears that position.
        if (!b.getText().equals("")) {
            beschriftungen.add(b);
            WndManager.getCurrentProjekt().getCurrentWarenkorb().
                addArtikel(b.getWieplanArtikelNr(), b.getTyp(), "BezSchild", 1, b.getVpe());
        }
        WndManager.getCurrentProjektGUI().updateSchieneView();
    }

    public Beschriftung getBeschriftung(int i) {
        for (int k = 0; k < beschriftungen.size(); k++) {
            Beschriftung b = (Beschriftung) beschriftungen.elementAt(k);
            if (b.getPosIndex() == i) return b;
        }
        // Returns a fresh, unstored label rather than null when no label has index i.
        return new Beschriftung();
    }

    public void removeBeschriftungen() {
        // remove ArtiefelNrs
        for (int k = 0; k < beschriftungen.size(); k++) {
            Beschriftung b = (Beschriftung) beschriftungen.elementAt(k);
            // Cart entries are removed while the labels are still available to read their article
            // numbers, which is why this runs before clear().
            WndManager.getCurrentProjekt().getCurrentWarenkorb().removeArtikel(b.getWieplanArtikelNr());
        }
        // remove Beschriftungen
        beschriftungen.clear();
        WndManager.getCurrentProjektGUI().updateSchieneView();
    }

    public Zubehoer copy() {
        Zubehoer z = new Zubehoer();
        // Going through setArtikelNr re-resolves the customer number from the order number; pole
        // count, cover clamps and labels are not copied and keep their defaults.
        z.setArtikelNr(this.getBestellnummer());
        z.setTyp(this.getTyp());
        z.setGruppe(this.getGruppe());
        z.setImage(this.getImage());
        z.setVpe(this.getVpe());
        z.setOffset(this.getOffset());
        return z;
    }
}
