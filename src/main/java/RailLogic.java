/*
 * Works out which support rails can carry a set of rail objects, merges several rails into one
 * rail or into cut pieces, places rails on preset cut lengths, and builds a rail from its
 * catalogue record. The compatible order numbers start as every record in table "Tragschiene" and
 * are narrowed by one lookup per object. joinRails(Tragschiene[]) takes the first common order
 * number and folds the other rails into the first rail of the current project. calculateRailCut
 * fills a RailCutPreset with blocks. joinRails(rails, template, preset) reads those blocks back by
 * rail name, so calculateRailCut must run on the same preset first.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.objects.RailCut;
import com.selsavik.wieplan.objects.RailCutBlock;
import com.selsavik.wieplan.objects.RailCutPreset;

import java.util.UUID;
import java.util.Vector;

public class RailLogic {

    /**
     * Returns Vector with order numbers eligible to all objects in Vector
     *
     * @param V objects which have to fit on the rail
     * @return order numbers of the eligible rails, empty if none fits
     */
    public static Vector<String> getCommonRail(Vector<SchienenObjekt> V) {
        // Starts as every order number in table "Tragschiene". Each object can only shrink it, so
        // the result is the intersection of what all objects allow.
        Vector<String> v = new Vector<String>();
        try {
            JayTable T = MainGUI.WieDB.select(null, "Tragschiene", null);
            JayRecord R = null;
            while ((R = T.getNextRecord()) != null) {
                v.add((String) R.getColumn("bestellnummer"));
            }
            // End clamps are matched through Endklammer2Tragschiene and type 0 objects through
            // Zubehoer2Klemme in group "Tragschiene"; any other object keeps the list unchanged.
            // Example: v = {A,B,C} and a clamp allows {B,C,D}, which gives {B,C}; D is dropped
            // because it is not in v.
            for (SchienenObjekt o : V) {
                Vector<String> tmp = null;
                if (o.isEndklammer()) {
                    tmp = new Vector<String>();
                    WhereCondition c = new WhereCondition();
                    c.addCondition("endklammer", o.getWieplanArtikelNr());
                    T = MainGUI.WieDB.select(null, "Endklammer2Tragschiene", c);
                    while ((R = T.getNextRecord()) != null) {
                        String str = R.getColumn("tragschiene").toString();
                        if (v.contains(str)) {
                            tmp.add(str);
                        }
                    }
                } else {
                    if (o.getObjectType() == 0) {
                        tmp = new Vector<String>();
                        String artNr = o.getWieplanArtikelNr();
                        WhereCondition c = new WhereCondition();
                        c.addCondition("klemme", artNr);
                        c.addCondition("gruppe", "Tragschiene");
                        T = MainGUI.WieDB.select(null, "Zubehoer2Klemme", c);
                        while ((R = T.getNextRecord()) != null) {
                            String y = (String) R.getColumn("zubehoer");
                            if (v.contains(y)) {
                                tmp.add(y);
                            }
                        }
                    } else {
                        tmp = v;
                    }
                }
                v = tmp;
                // Once no rail is left, later objects cannot add one back, so the loop stops
                // early.
                if (v.size() == 0) {
                    return v;
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            // Any database or cast failure gives the same empty result as "no common rail".
            v = new Vector<String>();
        }

        return v;
    }

    /**
     * Returns Vector with order numbers eligible to all objects in rails
     * 
     * @param rails
     * @return 
     */
    public static Vector<String> getCommonRail(Tragschiene[] rails) {
        // Pools the objects of all rails, so a rail is eligible only if it suits every object on
        // every rail. An empty array gives every order number.
        Vector<SchienenObjekt> V = new Vector<SchienenObjekt>();
        for (Tragschiene r : rails) {
            V.addAll(r.getObjects());
        }
        return getCommonRail(V);
    }

    /**
     * Joins <b>N</b> rails into one rail
     *
     * @param tschienen
     * @return Tragschiene, if joined successfully
     * @return null, if objects are not eligible
     */
    public static Tragschiene joinRails(Tragschiene[] tschienen) {
        // Uses the first eligible entry, whose order follows the records of the last lookup that
        // narrowed the list.
        Vector<String> v = getCommonRail(tschienen);
        if (v.size() > 0) {
            return joinRails(tschienen, v.elementAt(0));
        }
        return null;
    }

    /**
     * Joins <b>N</b> rails into one rail
     * 
     * @param tschienen
     * @param orderNumber
     * @return 
     */
    public static Tragschiene joinRails(Tragschiene[] tschienen, String orderNumber) {
        Tragschiene nS = null;
        Vector<Tragschiene> uK = new Vector<Tragschiene>();
        // The first rail is reused as the result and changed in place; the other rails are
        // appended to it and then deleted.
        nS = tschienen[0];
        nS.setArtikelNr(orderNumber);
        // Each source rail gets its own fresh terminal group, so its terminals stay apart from the
        // others after the merge.
        setTerminalGroup(nS.getObjects(), UUID.randomUUID().toString());
        // The cart and drawing data of the first rail are used for every addSchiene and parts list
        // update below.
        Warenkorb W = WndManager.getCurrentProjekt().holWarenkorb(tschienen[0].getName());
        ZeichnungsDaten Z = WndManager.getCurrentProjekt().holZeichnungsdaten(tschienen[0].getName());
        for (int i = 1; i < tschienen.length; i++) {
            Tragschiene n = tschienen[i];
            setTerminalGroup(n.getObjects(), UUID.randomUUID().toString());
            try {
                // A 50 wide type 3 object goes in before each appended rail's contents. If
                // creating it throws, the join continues without it.
                SchienenObjekt zz = new SchienenObjekt(3);
                zz.setArtikelNr("space50");
                zz.setBreite(50);
                nS.addObjekt(zz);
            } catch (NumberFormatException ex) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                Vector<SchienenObjekt> V = n.getObjects();
                for (int p = 0; p < V.size(); p++) {
                    nS.addObjekt(V.get(p));
                }
                Vector<Bruecke> bruecken = n.getBruecken();
                for (int p = 0; p < bruecken.size(); p++) {
                    nS.addBruecke(bruecken.get(p));
                }
                Vector<Lel> V1 = n.getLels();
                for (int p = 0; p < V1.size(); p++) {
                    nS.addLel((Lel) V1.get(p));
                }
                // A rail is marked for deletion only after all its objects, bridges and Lels have
                // been copied.
                uK.add(n);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returns null while the first rail keeps what was already added, and no source
                // rail is deleted.
                return null;
            }
            // Runs once per appended rail, so the project and parts list are updated after each
            // step.
            WndManager.getCurrentProjekt().addSchiene(nS, W, Z, false);
            System.out.println("Add rail with name " + nS.getName());
            CartLogic.updateStueckliste(nS, W);
        }
        // Deletion waits until all copying is done. With a single input rail the list is empty and
        // only the order number changes.
        for (int i = 0; i < uK.size(); i++) {
            Tragschiene tmp = uK.get(i);
            WndManager.getCurrentProjekt().deleteSchiene(tmp.getName());
        }
        return nS;
    }

    /**
     * Calculate and insert cutting information for a set of rails into CutPreset
     *
     * @param rails
     * @param cutPreset
     * @return CutPreset calculated rail cuts
     */
    public static RailCutPreset calculateRailCut(Tragschiene[] rails, RailCutPreset cutPreset) {
        // j indexes the preset's cuts. currentCutLength is the space used on the current cut,
        // starting at Aufreih. currentCutPosition is where that cut starts along the sum of
        // earlier cut lengths.
        RailCut currentCut = null;
        int j = -1;
        String uuid = null;
        double currentCutLength = 0;
        double currentCutPosition = 0;

        System.out.println("cutPreset " + cutPreset.inspect());
        cutPreset.setError(null);
        // Rails are placed greedily in array order, and an earlier cut is never reused once
        // passed.
        for (Tragschiene r : rails) {
            uuid = UUID.randomUUID().toString();
            setTerminalGroup(r.getObjects(), uuid);
            // need a new cut?
            while (currentCut == null || currentCutLength + r.getObjektGesamtBreiteMM() + cutPreset.getUeberstand() > currentCut.getLength()) {
                // get next cut from preset
                j++;
                // The enclosing loop moves on while used + rail width + Ueberstand exceeds the cut
                // length. Example: cut 1000, used 700, rail 300, Ueberstand 30 gives 1030 > 1000,
                // so the next cut is taken. Cuts that are too short are skipped with empty blocks.
                // Running out sets "RailCutLengthShort" and returns the partly filled preset.
                if (j >= cutPreset.getRailCut().length) {
                    cutPreset.setError("RailCutLengthShort");
                    return cutPreset;
                }
                // next cut
                if (currentCut != null) {
                    currentCutPosition += currentCut.getLength(); // add previous length to position
                }
                currentCut = cutPreset.getRailCut(j);
                // Clearing the blocks keeps a rerun on the same preset from piling up blocks.
                currentCut.setRailCutBlocks(new Vector<RailCutBlock>());
                // copy and overwrite current values
                currentCut.setAufreih(cutPreset.getAufreih());
                currentCut.setUeberstand(cutPreset.getUeberstand());
                currentCut.setPosition(currentCutPosition);
                currentCutLength = cutPreset.getAufreih();
            }
            System.out.println("Processing Rail " + r.getName() + "(length=" + r.getObjektGesamtBreiteMM() + ") on cut " + j + ": " + currentCut.inspect() + " currentCutLength=" + currentCutLength);
            // add block to current rail cut
            RailCutBlock cutBlock = new RailCutBlock();
            cutBlock.setLength(r.getObjektGesamtBreiteMM());
            cutBlock.setName(r.getName());
            cutBlock.setUuid(uuid);
            // The block position is measured from the start of its cut.
            cutBlock.setPosition(currentCutLength);
            currentCut.getRailCutBlocks().add(cutBlock);
            // adjust cut length and add block distance to length
            currentCutLength += currentCut.getBlockDistance() + r.getObjektGesamtBreiteMM();
        }

        // fill in remaining cuts
        while (j < cutPreset.getRailCut().length - 1) {
            j++;
            currentCutPosition += currentCut.getLength();
            currentCut = cutPreset.getRailCut(j);
            currentCut.setRailCutBlocks(new Vector<RailCutBlock>());
            // copy and overwrite current values
            currentCut.setAufreih(cutPreset.getAufreih());
            currentCut.setUeberstand(cutPreset.getUeberstand());
            currentCut.setPosition(currentCutPosition);
        }
        return cutPreset;
    }

    /**
     * Joins <b>N</b> rails into <b>K</b> rails
     *
     * @param rails An array with Tragschienen
     * @param tSchiene Template rail for the new rails
     * @param cutPreset A CutPreset with defined cuttings
     * @return Rails!!!
     */
    public static Vector<Tragschiene> joinRails(Tragschiene[] rails, Tragschiene tSchiene, RailCutPreset cutPreset) {
        Vector<Tragschiene> returnRails = new Vector<Tragschiene>();
        // The template is copied once and then once per cut, so tSchiene itself is never changed.
        Tragschiene zur = tSchiene.copy();
        zur.setAufreih((int) cutPreset.getAufreih());
        zur.setUeberstand((int) cutPreset.getUeberstand());
        // iterate through all blank cut pieces
        for (RailCut cut : cutPreset.getRailCut()) {
            Tragschiene tSch = zur.copy();
            // Each piece takes the fixed length of its cut instead of a length derived from its
            // contents.
            tSch.setAutoRailLength(false);
            tSch.setLaenge(cut.getLength());
            String name = "";
            // append all blocks which fit on a cut piece
            for (RailCutBlock block : cut.getRailCutBlocks()) {
                name += block.getName() + "/";
                // Blocks refer to rails only by name, so each named rail must still exist in the
                // current project.
                Tragschiene t = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(block.getName());
                for (SchienenObjekt s : (Vector<SchienenObjekt>) t.getObjects()) {
                    tSch.addObjekt(s);
                }
                for (Bruecke b : (Vector<Bruecke>) t.getBruecken()) {
                    tSch.addBruecke(b);
                }
                // if there is remaining free space on current cut, add whitespace
                if (tSch.getObjektGesamtBreiteMM() + cut.getBlockDistance() + cut.getAufreih() + cut.getUeberstand() < cut.getLength()) {
                    Spacer whitespace = new Spacer();
                    whitespace.setBreite((float) cut.getBlockDistance());
                    tSch.addObjekt(whitespace);
                }
            }
            // The name joins the block names, each followed by "/", for example "A/B/". A cut
            // without blocks still gives a rail, with an empty name.
            tSch.setName(name);
            returnRails.add(tSch);
        }
        return returnRails;
    }

    /**
     * Sets the terminal group to all objects in Vector
     *
     * @param v Vector with SchienenObjekte
     * @param terminalGroup A terminal group
     */
    public static void setTerminalGroup(Vector<SchienenObjekt> v, String terminalGroup) {
        // Overwrites any group already set on every object in the vector.
        for (SchienenObjekt o : v) {
            if (o instanceof SchienenObjekt) {
                ((SchienenObjekt) o).setTerminalGroup(terminalGroup);
            }
        }
    }

    /**
     * Get rail by its article number
     * 
     * @param artikelNr
     * @return 
     */
    public static Tragschiene getRailById(String artikelNr) {
        Tragschiene zz = new Tragschiene();
        String form, typ;
        int vpe, height;
        boolean gelocht;
        float loch_abstand, loch_laenge, loch_durchmesser, top_indent, bottom_indent;
        try {
            WhereCondition c = new WhereCondition();
            c.addCondition("bestellnummer", artikelNr);
            JayTable T = MainGUI.WieDB.select(null, "Tragschiene", c);
            // Gives null when the table is null, when no record matches, or on any exception such
            // as a column of an unexpected type. Only the first matching record is read.
            if (T != null) {
                JayRecord R = T.getNextRecord();
                if (R != null) {
                    typ = R.getColumn("typ").toString();
                    form = R.getColumn("form").toString();
                    // "TS 15" gives height 15 and "TS 32" gives 32. Any other form falls back to
                    // 35.
                    if (form.equals("TS 15")) {
                        height = 15;
                    } else if (form.equals("TS 32")) {
                        height = 32;
                    } else {
                        height = 35;
                    }
                    String p = R.getColumn("langlochung").toString();
                    // Only the value "ja" marks the rail as slotted.
                    gelocht = p != null ? p.equals("ja") : false;
                    vpe = ((Integer) R.getColumn("vpe")).intValue();
                    loch_abstand = ((Float) R.getColumn("loch_abstand")).floatValue();
                    loch_laenge = ((Float) R.getColumn("loch_laenge")).floatValue();
                    loch_durchmesser = ((Float) R.getColumn("loch_durchmesser")).floatValue();
                    top_indent = ((Float) R.getColumn("top_indent")).floatValue();
                    bottom_indent = ((Float) R.getColumn("bottom_indent")).floatValue();
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Lengths, Aufreih and Ueberstand start at zero with automatic length switched on. The
        // catalogue fields are copied as read.
        zz.setArtikelNr(artikelNr);
        zz.setTyp(typ);
        zz.setForm(form);
        zz.setLaenge(0);
        zz.setLaenge_(0);
        zz.setAufreih(0);
        zz.setUeberstand(0);
        zz.setVpe(vpe);
        zz.setGelocht(gelocht);
        zz.setLochAbstand(loch_abstand);
        zz.setLochLaenge(loch_laenge);
        zz.setLochDurchmesser(loch_durchmesser);
        zz.setTopIndent(top_indent);
        zz.setBottomIndent(bottom_indent);
        zz.setAutoRailLength(true);
        zz.setHoleDiffLeft(0.0F);
        zz.setAlignment(1);
        zz.setHoehe(height);
        return zz;
    }
}
