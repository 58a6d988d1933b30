/*
 * Serializable record of one hole: a perforation type code, a typ string, a position, a quer
 * string, and a width and height. equals, hashCode and compareTo all use only pos, so two holes at
 * the same position count as equal whatever their other fields.
 */
import java.io.Serializable;

public class LochData implements Serializable, Comparable{
    /**
     * Defaults to ROUNDHOLE. The three-string constructor sets typ without deriving this value.
     */
    private int perfType = ROUNDHOLE;


    public final static int ROUNDHOLE = 0;
    public final static int SLOTHOLE = 1;
    public final static int STUDBOLT = 10;

    private String typ = "";
    private String pos = "";
    private String quer = "";

    private float width = 0;
    private float height = 0;

    public LochData(int perfType) {
        this.perfType = perfType;
    }

    public LochData(String theTyp,
                    String thePos,
                    String quer) {
        typ = theTyp;
        pos = thePos;
        this.quer = quer;
    }

    public int compareTo(Object o) {
        // pos is parsed as an integer, so "9" sorts before "10"; a non-numeric pos throws
        // NumberFormatException, and a non-LochData argument throws ClassCastException.
        Integer i1 = new Integer(this.getPos());
        Integer i2 = new Integer(((LochData) o).getPos());
        return i1.compareTo(i2);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LochData) {
            return this.getPos().equals(((LochData) o).getPos());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        return this.getPos().hashCode();
    }

    public LochData() {
    }

    /**
     * Sets the perfType attribute of the LochData object
     *
     * @param theTyp, either ROUNDHOLE, STUDBOLT or SLOTHOLE
     */
    public void setPerfTyp(int theTyp) {
        perfType = theTyp;
    }

    public void setTyp(String theTyp) {
        typ = theTyp;

        // Only "rund" and "lang" change perfType; any other typ leaves it as it was.
        if (typ.equals("rund"))
            perfType = ROUNDHOLE;
        else if (typ.equals("lang"))
            perfType = SLOTHOLE;
    }

    public void setPos(String thePos) {
        pos = thePos;
    }

    public void setQuer(String theQuer) {
        quer = theQuer;
    }

    public void setWidth(float w) {
        width = w;
    }

    public void setHeight(float h) {
        height = h;
    }

    public int getPerfTyp() {
        return perfType;
    }

    public String getTyp() {
        return typ;
    }

    public String getPos() {
        return pos;
    }

    public String getQuer() {
        return quer;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
