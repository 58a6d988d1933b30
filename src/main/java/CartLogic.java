import java.util.Hashtable;
import java.util.Vector;

/**
 * Logic for Cart
 * Put your objects on the rail
 * -> update the cart ..
 */
public class CartLogic {
    /**
     * Create a hashtable to hold objects
     * Step through the objects on rail and calc the stuekliste
     * For every entry the corresponding price entry has to be found
     */
    public static void updateStueckliste(Tragschiene tsch, Warenkorb wkorb) {
        // Counts per article number gathered from the rail; later compared with the cart positions
        // and entries are removed as they are matched.
        Hashtable h = new Hashtable();
        Vector vt;
        Vector objects = tsch.getObjects(); // get all objects from rail

        // first count the Stecker of all groups
        vt = new Vector();
        // Connector groups are counted only into the tally and never added to the cart here, so
        // their positions must already exist in the cart to be matched.
        for (FasisConSteckerGroup fs : (Vector<FasisConSteckerGroup>) tsch.getSteckerGruppen()) {
            for (String wid : fs.getCustomComponents()) {
                updateStuecklisteAdd(h, wid);
            }
            for (FasisConStecker st : (Vector<FasisConStecker>) fs.getSteckern()) {
                updateStuecklisteAdd(h, st.getWieplanArtikelNr());
            }
        }


        // Ignore-listed objects and object type 3 are skipped entirely, so they neither count nor
        // get added; accessories of a skipped object are skipped with it.
        for (int i = 0; i < objects.size(); i++) {
            SchienenObjekt o = (SchienenObjekt) objects.elementAt(i);
            if (wkorb.getIgnoreList().contains(o.getWieplanArtikelNr())) // ignore this Object
            {
                System.out.println("Object on Ignore List " + o.getWieplanArtikelNr());
            } else if (o.getObjectType() == 3) { // Freiraum
                System.out.println("Ignoring Freiraum ");
            } else {
                updateStuecklisteAdd(h, o.getWieplanArtikelNr());
                // Added with quantity 0; the real quantity comes from the comparison below.
                wkorb.addArtikel(o.getWieplanArtikelNr(), o.getTyp(), o.getBezeichnung(), 0, o.getVpe());

                // Only type 0 objects are cast to Klemme; the cast would fail for any other type.
                if (o.getObjectType() == 0) { // Klemme
                    // see if the klemme has a Zubehoer
                    Klemme k = (Klemme) o;
                    Zubehoer z = k.getZubehoer();
                    if (z != null) {
                        if (!wkorb.getIgnoreList().contains(z.getWieplanArtikelNr())) // ignore this Object
                        {
                            updateStuecklisteAdd(h, z.getWieplanArtikelNr());
                            wkorb.addArtikel(z.getWieplanArtikelNr(), z.getTyp(), z.getGruppe(), 0, z.getVpe());
                        }
                    }

                    // See if the klemme has Beschriftung
                    vt = k.getBeschriftungen();
                    if (z != null) { vt = new Vector(vt); vt.addAll(z.getBeschriftungen()); } // and the markers on its accessory
                    for (int j = 0; j < vt.size(); j++) {
                        Beschriftung b = (Beschriftung) vt.elementAt(j);
                        // Labels without an article number are not countable and are skipped
                        // before the ignore check.
                        if ((b.getWieplanArtikelNr() == null))
                            continue;

                        if (!wkorb.getIgnoreList().contains(b.getWieplanArtikelNr())) // ignore this Object
                        {
                            updateStuecklisteAdd(h, b.getWieplanArtikelNr());
                            wkorb.addArtikel(b.getWieplanArtikelNr(), b.getTyp(), "", 0, b.getVpe());
                        }
                    }

                    // See if the klemme has Abdeckung
                    Zubehoer abd = k.getAbdeckung();
                    // A multi-pole cover is held by each covered terminal but counts once, at its first terminal.
                    if (abd != null && (abd.getPolzahl() < 2 || abd.getAbdeckKlemmen().firstElement() == k)) {
                        if (!wkorb.getIgnoreList().contains(abd.getWieplanArtikelNr())) // ignore this Object
                        {
                            updateStuecklisteAdd(h, abd.getWieplanArtikelNr());
                            wkorb.addArtikel(abd.getWieplanArtikelNr(), abd.getTyp(), abd.getGruppe(), 0, abd.getVpe());
                        }
                    }
                    //	See if the klemme has SegAbPlatte
                    Zubehoer seg = k.getSegAbPlatte();
                    if (seg != null) {
                        if (!wkorb.getIgnoreList().contains(seg.getWieplanArtikelNr())) // ignore this Object
                        {
                            updateStuecklisteAdd(h, seg.getWieplanArtikelNr());
                            wkorb.addArtikel(seg.getWieplanArtikelNr(), seg.getTyp(), seg.getGruppe(), 0, seg.getVpe());
                        }
                    }
                }
            }
        }


        // consider the Bruecken
        vt = tsch.getBruecken();

        for (int i = 0; i < vt.size(); i++) {
            Bruecke b = (Bruecke) vt.elementAt(i);
            if (wkorb.getIgnoreList().contains(b.getWieplanArtikelNr())) // ignore this Object
            {;
            } else {
                updateStuecklisteAdd(h, b.getWieplanArtikelNr());
                wkorb.addArtikel(b.getWieplanArtikelNr(), b.getTyp(), b.getBezeichnung(), 0, b.getVpe());
            }
        }
        // consider the Lel
        vt = tsch.getLels();

        for (int i = 0; i < vt.size(); i++) {
            Lel l = (Lel) vt.elementAt(i);
            if (wkorb.getIgnoreList().contains(l.getWieplanArtikelNr())) // ignore this Object
            {;
            } else {
                // Each entry of this number counts by its length. Example: lengths 5 and 3 give a
                // count of 8.
                updateStuecklisteAdd(h, l.getWieplanArtikelNr(), l.getLaenge().intValue());
                // This overload also passes the pole count to the cart.
                wkorb.addArtikel(l.getWieplanArtikelNr(), l.getTyp(), l.getBezeichnung(), 0, l.getVpe(), l.getPole().intValue());
            }
        }
        // finally add the rail itselfs
        updateStuecklisteAdd(h, tsch.getWieplanArtikelNr());
        // The rail itself is always counted once and is not checked against the ignore list.
        wkorb.addArtikel(tsch.getWieplanArtikelNr(), tsch.getTyp(), "TragSchiene", 0, tsch.getVpe());

        // add the Sammelschienen
        vt = tsch.getSammelSchienen();

        for (int i = 0; i < vt.size(); i++) {
            SammelSchiene ss = (SammelSchiene) vt.elementAt(i);
            if (wkorb.getIgnoreList().contains(ss.getWieplanArtikelNr())) {
                ;
            } else {
                updateStuecklisteAdd(h, ss.getWieplanArtikelNr());
                wkorb.addArtikel(ss.getWieplanArtikelNr(), ss.getTyp(), "SammelSchiene", 0, ss.getVpe());
                // A connection terminal is added only when its number is neither null nor empty;
                // its packing unit is fixed at 1.
                if ((ss.getAnschlussKlemmeBnr() != null) && !ss.getAnschlussKlemmeBnr().equals("")) {
                    updateStuecklisteAdd(h, ss.getAnschlussKlemmeBnr());
                    wkorb.addArtikel(ss.getAnschlussKlemmeBnr(), ss.getAnschlussKlemmeTyp(), "AnschlussKlemme", 0, 1);
                }
            }
        }

        // From here the cart is reconciled against the tally built above.
        vt = wkorb.getStueckliste();

        // check the two lists against each other

        Hashtable hupdate = new Hashtable();
        Vector missing = new Vector();
        Integer count = null;
        for (int i = 0; i < vt.size(); i++) {
            WarenkorbPosition wp = (WarenkorbPosition) vt.elementAt(i);
            System.out.println("Processing " + wp.getTyp() + " wieplan nr: " + wp.getWieplanArtikelNr() + " custom nr " + wp.getKundenArtikelNr());
            // Positions without a wieplan number are looked up by the customer article number
            // instead.
            if ((wp.getWieplanArtikelNr() == null) || wp.getWieplanArtikelNr().equals("")) {
                count = (Integer) h.get(wp.getKundenArtikelNr());
                System.out.println("Kundenartikelnr: " + wp.getKundenArtikelNr());
            } else
                count = (Integer) h.get(wp.getWieplanArtikelNr());


            if (count == null) {
                System.out.println("Gar nicht auf schiene: " + wp.getWieplanArtikelNr() + " Manual: " + wp.getAddedManually() + " im Korb: " + wp.getAnzahl());
                // Only automatically added positions are removed; manually added ones stay even if
                // absent from the rail.
                if ((wp.getAddedManually() != true)) // only Auto Seed Artikel may be removed
                    missing.add(wp.getArtikelNr());
            } else {
                if (count.intValue() != wp.getAnzahl()) {
                    System.out.println("Falsche Anzahl im Warenkorb: " + wp.getWieplanArtikelNr() + " in Korb: " + wp.getAnzahl() + " on Rail: " + count.intValue());
                    if ((wp.getAddedManually() != true)) { // Autoseed contains too many of this article
                        // Stores the excess so the matching cart positions can be reduced
                        // afterwards. Example: 5 in cart, 3 on rail stores 2.
                        if (wp.getWieplanArtikelNr() != null)
                            hupdate.put(wp.getWieplanArtikelNr(), new Integer(wp.getAnzahl() - count.intValue())); // remove the difference
                        wp.setAnzahl(count);	// correct the number of articles in wieplan
                    }
                } else
                    System.out.println("Anzahl stimmt:" + wp.getWieplanArtikelNr());
            }
            // Removal uses the wieplan number, so an entry found by customer number stays in the
            // tally.
            if (wp.getWieplanArtikelNr() != null)
                h.remove(wp.getWieplanArtikelNr());	// delete this one
        }

        // process the missing entries
        for (int i = 0; i < missing.size(); i++) {
            // Removal is deferred until after the loop so the list being iterated is not changed
            // during it.
            wkorb.removeArtikelComplete((missing.elementAt(i)).toString());
        }
        // what ist left in hupdate are articles which are on wkorb but to much
        vt = wkorb.getWarenkorb();

        // Subtracts the stored excess from each cart position with that wieplan number.
        for (int i = 0; i < vt.size(); i++) {
            WarenkorbPosition p = (WarenkorbPosition) vt.elementAt(i);
            Integer cnt = (p.getWieplanArtikelNr() == null) ? null : (Integer) hupdate.get(p.getWieplanArtikelNr());
            if (cnt != null) {
                p.setAnzahl(p.getAnzahl() - cnt.intValue());
            }
        }
        return;
    }

    /**
     * Just an internal helper method
     */
    private static void updateStuecklisteAdd(Hashtable h, String num) {
        // A missing key starts at 1; otherwise a new incremented Integer replaces the old one.
        Integer i = (Integer) h.get(num);
        if (i == null) {
            h.put(num, new Integer(1));
        } else {
            i = new Integer(i.intValue() + 1);
            h.put(num, i);
        }
        System.out.println("Updated_1 " + num + " count=" + i + " h=" + h.get(num));
        return;
    }

    /**
     * Just an internal helper method will be used for Lels
     */
    private static void updateStuecklisteAdd(Hashtable h, String num, int d) {
        // Same as the other helper, except that each hit adds d instead of 1.
        Integer i = (Integer) h.get(num);
        if (i == null) {
            h.put(num, new Integer(d));
        } else {
            i = new Integer(i.intValue() + d);
            h.put(num, i);
        }
        System.out.println("Updated_2 " + num + " count=" + i + " h=" + h.get(num));
        return;
    }
}
