import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A row of plugs (Buchsenstecker) set at one latch point across adjacent terminals: one
 * FasisConStecker per affected terminal, both lists in the same order. Saved with the project;
 * groups are compared by identity, so equals and hashCode are not overridden.
 */
public class FasisConSteckerGroup implements Serializable {

    /**
     * Index i belongs to affectedTerminals.get(i); entries may be null for terminals without a
     * catalogue plug.
     */
    private Vector<FasisConStecker> steckern = new Vector<FasisConStecker>();

    private Vector<Klemme> affectedTerminals = new Vector<Klemme>();

    private Vector<String> customComponents = new Vector<String>();

    private float y = 0;

    private int position = 0;

    private boolean upsidedown = false;

    public FasisConSteckerGroup() {
    }

    /**
     * Creates one plug per terminal from the terminal's Buchsenstecker2Klemme row. The mounting
     * direction of the first terminal's row turns the whole group upside down. A terminal without
     * a row or catalogue plug gets null in its place of the plug list, so both lists stay paired.
     *
     * @param terminals the Klemme objects the plugs are set on, left to right
     * @param position the latch point (0..5) of the first terminal
     */
    public FasisConSteckerGroup(Vector terminals, int position) {
        this.position = position;
        // The elements are copied into this group's own vector; the caller's vector is not kept.
        affectedTerminals.addAll(terminals);
        for (int i = 0; i < affectedTerminals.size(); i++) {
            JayRecord rec = null;
            try {
                WhereCondition where = new WhereCondition();
                where.addCondition("klemme", affectedTerminals.get(i).getWieplanArtikelNr());
                // Only the first matching Buchsenstecker2Klemme record is used.
                rec = MainGUI.WieDB.select(null, "Buchsenstecker2Klemme", where).getNextRecord();
                if (i == 0 && rec != null) {
                    // Only the first terminal's record decides the direction. A later terminal
                    // with a different direction does not change it.
                    upsidedown = ((Boolean) rec.getColumn("montagerichtung")).booleanValue();
                }
            }
            catch (Exception e) {
                // The failure is only logged. A plug is still added below, so both lists keep the
                // same length.
                Logger.getLogger(FasisConSteckerGroup.class.getName()).log(Level.SEVERE, null, e);
            }
            steckern.add(FasisConStecker.assemblyFasisConStecker(rec, true));
        }
    }

    public Vector<FasisConStecker> getSteckern() {
        return steckern;
    }

    public void setSteckern(Vector<FasisConStecker> steckern) {
        this.steckern = steckern;
    }

    public Vector<Klemme> getAffectedTerminals() {
        return affectedTerminals;
    }

    public void setAffectedTerminals(Vector<Klemme> affectedTerminals) {
        this.affectedTerminals = affectedTerminals;
    }

    /**
     * Article numbers counted in the parts list on top of the plugs.
     */
    public Vector<String> getCustomComponents() {
        return customComponents;
    }

    public void setCustomComponents(Vector<String> customComponents) {
        this.customComponents = customComponents;
    }

    /**
     * Height of the latch point in mm, as in RastPunkte.getY().
     */
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isUpsidedown() {
        return upsidedown;
    }

    public void setUpsidedown(boolean upsidedown) {
        this.upsidedown = upsidedown;
    }

    /**
     * LEL and jumper creation mark every plug and their deletion clears every plug, so the first
     * present plug speaks for the group, as in the delete paths.
     */
    public boolean isGelelt() {
        FasisConStecker first = firstStecker();
        return first != null && first.isGelelet();
    }

    public boolean isGebruecket() {
        FasisConStecker first = firstStecker();
        return first != null && first.isGebrueckt();
    }

    private FasisConStecker firstStecker() {
        for (FasisConStecker stecker : steckern) {
            if (stecker != null) {
                return stecker;
            }
        }
        return null;
    }

    public Klemme getFirst() {
        // Vector.firstElement throws NoSuchElementException when the group has no terminals.
        return affectedTerminals.firstElement();
    }

    /**
     * @return the index of the terminal in this group, which is also the index of its plug; -1 if
     *         the terminal is not in the group
     */
    public int findIndex(Klemme klemme) {
        return affectedTerminals.indexOf(klemme);
    }

    public boolean containsKlemme(Klemme klemme) {
        return affectedTerminals.contains(klemme);
    }

    /**
     * @return this group if the terminal carries it at the given latch point, else null
     */
    public FasisConSteckerGroup containsKlemme(Klemme klemme, int position) {
        // Compared by identity, matching how groups are compared throughout; another group at the
        // same latch point gives null.
        return klemme.getFcStatus().get(position) == this ? this : null;
    }

    /**
     * Unlinks the group from its terminals' plug status. The plug and terminal lists are kept,
     * since the callers read them after deleting.
     */
    public void delete() {
        for (Klemme klemme : affectedTerminals) {
            // Every entry pointing to this group is removed, whatever its key, not only the one at
            // this group's position.
            for (Iterator<FasisConSteckerGroup> it = klemme.getFcStatus().values().iterator(); it.hasNext();) {
                if (it.next() == this) {
                    it.remove();
                }
            }
        }
    }
}
