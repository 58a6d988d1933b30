package com.selsavik.wieplan.dxfexport;

/**
 *@see    MBlocks
 */
public class MBlock {
    protected String ivContent = null;
    protected String ivBlockName = null;
    protected int ivStartHandle = 0;
    /**
     * Counts handles used inside the block; getLastHandle adds it to the start handle.
     */
    protected int ivHandleCount = 0;

    /**
     *  Constructor for the MBlock object
     */
    public MBlock(String name, String content, int hcount) {
        setBlockName(name);
        setContent(content);
        setHandleCount(hcount);
    }

    /**
     *  Sets the blockName attribute of the MBlock object
     *
     *@param  name  The new blockName value
     */
    public void setBlockName(String name) {
        ivBlockName = name;
    }

    /**
     *  Gets the blockName attribute of the MBlock object
     *
     *@return    The blockName value
     */
    public String getBlockName() {
        return ivBlockName;
    }

    /**
     *  Sets the startHandle attribute of the MBlock object
     *
     *@param  handle  The new startHandle value
     */
    public void setStartHandle(int handle) {
        ivStartHandle = handle;
    }

    /**
     *  Gets the startHandle attribute of the MBlock object
     *
     *@return    The startHandle value
     */
    public int getStartHandle() {
        return ivStartHandle;
    }

    /**
     *  Sets the handleCount attribute of the MBlock object
     *
     *@param  hcount  The new handleCount value
     */
    public void setHandleCount(int hcount) {
        ivHandleCount = hcount;
    }

    public void incHandleCount() {
        ivHandleCount++;
    }

    public void incHandleCount(int inc) {
        ivHandleCount += inc;
    }

    /**
     *  Gets the handleCount attribute of the MBlock object
     *
     *@return    The handleCount value
     */
    public int getHandleCount() {
        return ivHandleCount;
    }

    /**
     *  Gets the lastHandle attribute of the MBlock object
     *
     *@return    The lastHandle value
     */
    public int getLastHandle() {
        // Start 16 with count 3 gives 19, the handle written for ENDBLK.
        return (ivStartHandle + ivHandleCount);
    }

    /**
     *  Sets the content attribute of the MBlock object
     *
     *@param  content  The new content value
     */
    public void setContent(String content) {
        ivContent = content;
    }

    /**
     *  Gets the content attribute of the MBlock object
     *
     *@return    The content value
     */
    public String getContent() {
        return ivContent;
    }

    /**
     *  Adds a feature to the Content attribute of the MBlock object
     *
     *@param  content  The feature to be added to the Content attribute
     */
    public void appendContent(String content) {
        // A null content turns into the text "null" followed by the appended text, because string
        // concatenation renders null that way.
        ivContent += content;
    }

    /**
     *  Returns this block as a DXF BLOCK ... ENDBLK group
     */
    public String toDXF() {
        // Handle of BLOCK is the start handle and ENDBLK takes startHandle + handleCount; e.g.
        // start 0x10 with count 1 writes 10 and 11. Content must end in a newline since ENDBLK's
        // group code follows directly.
        return (
            "  0\nBLOCK\n  8\n0\n  5\n"
             +
                    Integer.toHexString(getStartHandle())
             +
            "\n  2\n"
             +
                    getBlockName()
             +
            "\n 70\n    64\n 10\n0.0\n 20\n0.0\n 30\n0.0\n  3\n"
             +
                    getBlockName()
             +
            "\n"
             +
                    getContent()
             +
                    "  0\nENDBLK\n  8\n0\n  5\n"
             +
                    Integer.toHexString(getLastHandle())
             +
                     "\n");
    }

    /**
     *  The main program for the MBlock class
     *
     *@param  args  The command line arguments
     */
    public static void main(String[] args) {
        MBlock b = new MBlock("Klemme1", "Dies sind die entities\n", 1);
        System.out.println(b.toDXF());

    }
}
