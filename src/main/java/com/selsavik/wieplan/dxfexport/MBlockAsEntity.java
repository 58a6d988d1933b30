package com.selsavik.wieplan.dxfexport;

/**
 *@see    MBlocks
 */
public class MBlockAsEntity {
    protected double ivX = 0.0;
    protected double ivY = 0.0;
    /**
     * Stays 0 unless setHandle is called before toDXF.
     */
    protected int ivHandle = 0;

    /**
     * Default scale 1.0 leaves the inserted block at its own size when the three-argument
     * constructor is used.
     */
    protected double ivScale = 1.0;
    
    /**
     * Rotation in group 50; default 0.0 means no rotation.
     */
    protected double ivRotation = 0.0;
    protected String ivBlockName = null;


    public MBlockAsEntity(String blockname, double x, double y) {
        setBlockName(blockname);
        setX(x);
        setY(y);
    }

    public MBlockAsEntity(String blockname, double x, double y, double scale) {
        setBlockName(blockname);
        setX(x);
        setY(y);
        setScale(scale);
    }
    
    public MBlockAsEntity(String blockname, double x, double y, double scale, double rotation) {
        setBlockName(blockname);
        setX(x);
        setY(y);
        setScale(scale);
        setRotation(rotation);
    }

    /**
     *  Sets the blockName attribute of the MBlockAsEntity object
     *
     *@param  name  The new blockName value
     */
    public void setBlockName(String name) {
        ivBlockName = name;
    }

    /**
     *  Gets the blockName attribute of the MBlockAsEntity object
     *
     *@return    The blockName value
     */
    public String getBlockName() {
        return ivBlockName;
    }


    /**
     *  Sets the x attribute of the MBlockAsEntity object
     *
     *@param  incr  The new x value
     */
    public void setX(double incr) {
        ivX = incr;
    }


    /**
     *  Gets the x attribute of the MBlockAsEntity object
     *
     *@return    The x value
     */
    public double getX() {
        return ivX;
    }


    /**
     *  Sets the y attribute of the MBlockAsEntity object
     *
     *@param  incr  The new y value
     */
    public void setY(double incr) {
        ivY = incr;
    }

    /**
     *  Sets the scale attribute of the MBlockAsEntity object
     *
     *@param  s  The new scale value
     */
    public void setScale(double s) {
        ivScale = s;
    }


    /**
     *  Gets the y attribute of the MBlockAsEntity object
     *
     *@return    The y value
     */
    public double getY() {
        return ivY;
    }


    /**
     *  Sets the handle attribute of the MBlockAsEntity object
     *
     *@param  h  The new handle value
     */
    public void setHandle(int h) {
        ivHandle = h;
    }


    /**
     *  Gets the handle attribute of the MBlockAsEntity object
     *
     *@return    The handle value
     */
    public int getHandle() {
        return ivHandle;
    }

    /**
     *  Sets the rotation attribute of the MBlockAsEntity object
     *
     *@param  r  The new rotation value
     */
    public void setRotation(double r) {
        ivRotation = r;
    }


    /**
     *  Gets the rotation attribute of the MBlockAsEntity object
     *
     *@return    The rotation value
     */
    public double getRotation() {
        return ivRotation;
    }
    

    /**
     *  Returns this block reference as a DXF INSERT entity
     */
    public String toDXF() {
        // Writes one INSERT with the same scale for x, y and z (groups 41 to 43), z fixed at 0.0
        // and rotation in group 50. The handle is written in hex, so 255 becomes ff.
        return (
            "  0\nINSERT\n  8\n0\n  5\n"
             +
                    Integer.toHexString(getHandle())
             +
            "\n  2\n"
             +
                    getBlockName()
             +
            "\n 10\n"
             +
                    getX()
             +
            "\n 20\n"
             +
                    getY()
             +
            "\n 30\n0.0"
             +
            "\n 41\n"
             +
                    ivScale
             +
            "\n 42\n"
             +
                    ivScale
             +
            "\n 43\n"
             +
                    ivScale
             +
            "\n 50\n"
             +
                    ivRotation
             +
                    "\n");
    }

    /**
     *  The main program for the MBlockAsEntity class
     *
     *@param  args  The command line arguments
     */
    public static void main(String[] args) {
        MBlockAsEntity b = new MBlockAsEntity("Klemme1", 10.0, 20.045);
        System.out.println(b.toDXF());

    }
}
