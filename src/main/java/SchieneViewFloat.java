import com.selsavik.wieplan.pdfexport.DrawingFrame;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A rail of the current project drawn for output at a free scale (PDF pages, their preview, the
 * JPEG export). It lays out and paints like SchieneView's output mode, with the rail's left edge at
 * x = 0 and its middle at y = 0, and copies each object's drawn position and width into the double
 * values (imageXD, imageWidthD) that the PDF pages are cut by, so a page edge falls on an object
 * edge of the drawing.
 */
public class SchieneViewFloat extends SchieneView {

    /**
     * Draws the plugs on the terminal outlines, as the plug view does.
     */
    public boolean isSteckerVisible = false;

    private Tragschiene rail;

    public SchieneViewFloat(String name) {
        super(name, false);
        rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(name);
    }

    /**
     * For a PDF page: the drawing frame carries the rail caption, so the view leaves it out.
     */
    public SchieneViewFloat(String name, DrawingFrame pdfDf) {
        super(name, true);
        rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(name);
    }

    public SchieneViewFloat(String name, DrawingFrame pdfDf, boolean stecker) {
        this(name, pdfDf);
        isSteckerVisible = stecker;
    }

    public void doPreCalc() {
        super.doPreCalc();
        if (rail == null) {
            return;
        }
        for (int i = 0; i < rail.getObjects().size(); i++) {
            copyToDouble(rail.getObjektAt(i));
        }
    }

    public void doPreCalcStecker() {
        super.doPreCalcStecker();
        if (rail == null) {
            return;
        }
        for (int i = 0; i < rail.getSteckerGruppen().size(); i++) {
            for (FasisConStecker stecker : ((FasisConSteckerGroup) rail.getSteckerGruppen().get(i)).getSteckern()) {
                copyToDouble(stecker);
            }
        }
    }

    private static void copyToDouble(SchienenObjekt obj) {
        obj.setImageXD(obj.getImageX());
        obj.setImageYD(obj.getImageY());
        obj.setImageWidthD(obj.getImageWidth());
        obj.setImageHeightD(obj.getImageHeight());
    }

    /**
     * @return the index of the object whose drawn extent [imageXD, imageXD + imageWidthD) holds x,
     *         or -1
     */
    public int getObjektIndex(float x) {
        for (int i = 0; i < rail.getObjects().size(); i++) {
            SchienenObjekt obj = rail.getObjektAt(i);
            if (obj.getImageXD() <= x && x < obj.getImageXD() + obj.getImageWidthD()) {
                return i;
            }
        }
        return -1;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (isSteckerVisible) {
            paintTerminalShape((Graphics2D) g);
            paintSteckern(g);
            // with the terminals shown, the output drawing already holds jumpers and LELs
            if (!isKlemmenVisible) {
                paintJumpers((Graphics2D) g);
                paintLels((Graphics2D) g);
            }
        }
    }
}
