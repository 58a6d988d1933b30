/*
 * Draws a short piece of the current project's mounting rail and lets the user drag two cut lines
 * across it, reporting the cut positions as offsets in rail units. The rail is read once from
 * WndManager when the panel is built, and all drawing is scaled from rail units to pixels by
 * scaleFactor. Pressing near a cut line starts a drag; each drag moves loff or roff and repaints,
 * and paintRailPartial draws the holes, the shaded waste areas, the start markers and a dimension
 * arrow. The owning SchnittkantenDlg, when set in parent, is asked to refresh after each drag,
 * each release and each partial repaint.
 */
import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class JWieSmallRailView extends JPanel implements MouseListener, MouseMotionListener{
    private Tragschiene rail = WndManager.getCurrentProjekt().getCurrentTragschiene();
    /**
     * True selects the cut-line view (paintRailPartial); false draws only the plain outline.
     */
    private boolean schnittkanten;
    
    /**
     * Pixels per rail unit; every model value is multiplied by it before drawing and divided by it
     * when offsets are reported.
     */
    double scaleFactor = 2.;
    
    /**
     * Needs rail to be set first, which field order guarantees; a cut line at this distance from
     * its edge reports an offset of zero.
     */
    private float offDefault = (float) (rail.getLochAbstand() * scaleFactor);
    /**
     * Distance in pixels of the left cut line from the left edge.
     */
    private float loff = offDefault;
    /**
     * Distance in pixels of the right cut line from the right edge, so a larger value moves the
     * line left.
     */
    private float roff = offDefault;
    
    public SchnittkantenDlg parent = null;
    
    /**
     * Rail units added or removed whenever roff wraps by one period of two hole spacings, so
     * getRightOffset stays continuous across the wrap.
     */
    float rightCorrection = 0;
    
    /**
     * Pixel positions of the cut lines as last set from outside, drawn as red markers.
     */
    private float leftStart;
    private float rightStart;
    
    /**
     * Value of rightCorrection at the last setRightOffset; once a drag wraps roff the two differ
     * and the right marker is hidden.
     */
    private float rightCorrectionStart;
    
    /**
     * Replaced in the constructor by the scaled width of four hole spacings.
     */
    int railWidth = (int)rail.getLochAbstand() * 4;
    
    int railHeight = (int)rail.getHoehe();
    
    
    int mouseStartX = 0;
    int mouseStartY = 0;
    
    //Maus wurde gedrückt und immernoch nicht frei gegeben?
    boolean mouseDown = false;
    
    //Soll der linke Rand bewegt werden oder der rechte?
    boolean leftLimit = false;
    
    
    /**
     * Defaults to the plain outline view.
     */
    public JWieSmallRailView() {
        this(false);
    }
    /**
     * Creates a new instance of JWieSmallRailView
     */
    public JWieSmallRailView(boolean paintWithoutContext) {
        this.schnittkanten = paintWithoutContext;
        addMouseListener(this);
        addMouseMotionListener(this);
        // Width and height are recomputed with scaleFactor; the extra 40 pixels of preferred
        // height hold the dimension strip under the rail.
        railWidth = (int) (rail.getLochAbstand() * 4 * scaleFactor);
        railHeight = (int) (rail.getHoehe() * scaleFactor);
        setPreferredSize(new Dimension(railWidth, railHeight + 40));
    }
    
     protected void paintComponent(Graphics g) {
        
        super.paintComponent(g);
        if (schnittkanten) {  
            paintRailPartial(g);
        } else {
            paintNormalRail(g);
        }
        
    
    }
     
    private void paintNormalRail(Graphics g) {
        g.drawRect(0, 0, getWidth()-1, getHeight()-1);
        // Only the lower line's distance from the bottom differs between the rail forms.
        if (rail.getForm().equals("TS 32")) {
            g.drawLine(1, 11, getWidth()-2, 11);
            g.drawLine(1, getHeight()-25, getWidth(), getHeight()-25);
        } else {
            g.drawLine(1, 11, getWidth()-2, 11);
            g.drawLine(1, getHeight()-12, getWidth(), getHeight()-12);
        }
    }
    private void paintRailPartial(Graphics g) {
        
        float breite  = rail.getLochDurchmesser();
        int    abstand= (int) rail.getLochAbstand();
        
        //Nur einen Ausschnitt der Schiene zeichnen
         int w = (int)(breite*scaleFactor);
         int h = (int)(breite*scaleFactor);
        
         int y = railHeight/2 - h/2;   

         // Centre-to-centre length of one slot: two circles of diameter w joined by a rectangle of
         // length l.
         int l = (int) (rail.getLochLaenge() * scaleFactor);
        
         g.setColor(Color.white);
         g.fillRect(0,0,railWidth,railHeight);
         
        
        float indentTop = (float)(rail.getTopIndent() * scaleFactor);
        float indentBottom = (float)(rail.getBottomIndent() * scaleFactor);
        
        g.setColor(Color.black);

        //Umriss und Einzuege oben/unten
         g.drawLine(0,0,0+railWidth-1,0);
         g.drawLine(0,0+railHeight -1,0+railWidth-1,0+railHeight-1);
         g.drawLine(0 ,  0, 0, 0+railHeight-1);
         g.drawLine(0+railWidth-1 ,  0,0+ railWidth-1, 0+railHeight-1);
         
         g.drawLine(0 ,  0+(int)indentTop,0 +  railWidth, 0+(int)indentTop);
         g.drawLine(0 ,  0+railHeight-(int)indentBottom,0 +  railWidth, 0+railHeight-(int)indentBottom);
        
        
         g.setColor(Color.black);
        
         int x1;
        
        
        for(int i=0; i<5; i++) {
            
             // Centres slot i on i hole spacings, so the first slot sits half outside the left
             // edge; for example with w=10, l=20 and a spacing of 50 pixels, slot 1 spans 35 to
             // 65.
             x1 = (int) ((-(l+w)/2) + (i*abstand)*scaleFactor);
            
             g.fillOval(x1 , y, w, h);
             g.fillOval(x1 + l, y, w, h);
             g.fillRect(x1+(w/2),y, l, w);
        }
        
        Image bi = ImageProvider.getSharedInstance().getImage("pictures/components/dialogres/wasteedge_gr.gif", 1.0, this);
        g.drawImage(bi, (railWidth-bi.getWidth(this)) / 2, 0, this);

        //Jetzt sollen die subtrahierten Bereiche markiert werden
        g.setColor( new Color(0,0,0,70));
        
        // The waste areas beyond both cut lines are shaded with translucent black.
        g.fillRect(0,0,(int)loff,railHeight);
        g.fillRect(railWidth - (int)roff,0,railWidth, railHeight);
        
        //Die Schnittkanten
        g.setColor(new Color(0,0,0));
        
        
        g.drawLine((int)loff, 0, (int)loff, railHeight);
        g.drawLine(railWidth - (int)roff, 0, railWidth - (int)roff, railHeight);
        
        //leftStart markiert den ersten Schnitt von links
        g.setColor(new Color(255,0,0));
        g.drawLine((int)leftStart, 0, (int)leftStart, railHeight);
        
        //Ist die Korrektur rechts unveraendert, wird auch der urspruengliche rechte Schnitt markiert
        if ( rightCorrectionStart == rightCorrection ) {
            // Right marker is drawn from the right edge, just as roff is measured.
            g.drawLine(railWidth - (int)rightStart, 0, railWidth - (int)rightStart, railHeight);            
        }        
        
         g.setColor(new Color(67,172,0));
         g.fillRect(0,railHeight,getWidth(),getHeight()-railHeight);
     
         // Each threshold is a slot edge at k hole spacings plus or minus half of (slot length +
         // hole diameter); the first edge right of the left cut gets the arrow. For example with
         // spacing 25, length 10 and diameter 5 the edge is 7.5, and a cut at 5 shows "2.5",
         // floored to one decimal.
         if (loff/scaleFactor < (rail.getLochLaenge()+rail.getLochDurchmesser())/2) {
            paintDimensioningArrow((Graphics2D)g,
                    (int)loff, railHeight,
                    (int)loff, railHeight+20,
                    (int)(scaleFactor*(rail.getLochLaenge()+rail.getLochDurchmesser())/2), railHeight+20,
                    (int)(scaleFactor*(rail.getLochLaenge()+rail.getLochDurchmesser())/2), railHeight,
                    new Float(Math.floor((((rail.getLochLaenge()+rail.getLochDurchmesser())/2)-loff/scaleFactor)*10.)/10.).toString()
                    );
        } else if (loff/scaleFactor < rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2){

            paintDimensioningArrow((Graphics2D)g,
                (int)loff, railHeight,
                (int)loff, railHeight+20,                  
                (int)(scaleFactor*(rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight+20,    
                (int)(scaleFactor*(rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight,    
                new Float(Math.floor(((rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)-loff/scaleFactor)*10.)/10.).toString()
                );
        }else if (loff/scaleFactor < rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2){
                
                paintDimensioningArrow((Graphics2D)g,
                (int)loff, railHeight,
                (int)loff, railHeight+20,                  
                (int)(scaleFactor*(rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight+20,    
                (int)(scaleFactor*(rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight,
                new Float(Math.floor(((rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)-loff/scaleFactor)*10.)/10.).toString()
                );
        }else if (loff/scaleFactor < 2*rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2){

            paintDimensioningArrow((Graphics2D)g,
                (int)loff, railHeight,
                (int)loff, railHeight+20,                  
                (int)(scaleFactor*(2*rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight+20,    
                (int)(scaleFactor*(2*rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight,    
                new Float(Math.floor(((2*rail.getLochAbstand() - (rail.getLochLaenge()+rail.getLochDurchmesser())/2)-loff/scaleFactor)*10.)/10.).toString()
                );
        }else{
            // Last edge checked lies at two spacings plus half a slot; every cut beyond the
            // previous edge ends up here.
            paintDimensioningArrow((Graphics2D)g,
            (int)loff, railHeight,
            (int)loff, railHeight+20,                  
            (int)(scaleFactor*(2*rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight+20,    
            (int)(scaleFactor*(2*rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)), railHeight,
            new Float(Math.floor(((2*rail.getLochAbstand() + (rail.getLochLaenge()+rail.getLochDurchmesser())/2)-loff/scaleFactor)*10.)/10.).toString()
            );
        }
        
        // Runs on every repaint of this view, so the dialog's figures follow the drawn cut lines.
        if (parent != null)
            parent.refreshInformation();
    }
    /**
     * Draws a bracket down from (x1,y1) to (x2,y2), across to (x3,y3) and up to (x4,y4), with
     * arrowheads at both ends of the horizontal part and the text centred under it.
     */
    private void paintDimensioningArrow(Graphics2D g, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, String text) {
        
        int arrowPos = 0;
        
        g.setColor(Color.black);
        g.drawLine(x1, y1, x2, y2); //von oben nach hinten
        g.drawLine(x2, y2, x3, y3); //zur Mitte ( oder die Position an der man den Text anzeigen will )
        g.drawLine(x3, y3, x4, y4); //nach vorne

        
        // Tip at x2 with its base 6 pixels to the right, so it points left; the end arrow mirrors
        // it at x3.
        Polygon arrowStart = new Polygon();
        arrowStart.addPoint(x2,y2);
        arrowStart.addPoint(x2+6,y2-3);
        arrowStart.addPoint(x2+6,y2+3);
        
        Polygon arrowEnd = new Polygon();
        arrowEnd.addPoint(x3,y3);
        arrowEnd.addPoint(x3-6,y3-3);
        arrowEnd.addPoint(x3-6,y3+3);

        g.fillPolygon(arrowStart);
        g.fillPolygon(arrowEnd);        
        
        g.setColor(Color.white);
        Font font = new Font("Verdana",Font.PLAIN,11);
        int sw = g.getFontMetrics().stringWidth(text); //stringwidth
        Font oldFont = g.getFont();
        g.setFont(font); 
        g.drawString(text, 
                x2+(x3-x2)/2-sw/2, 
                y2+15);
        g.setFont(oldFont);
        
        
    }
    /** Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     * @param e The event to process
     */
    public void mouseClicked(MouseEvent e) {
        
    }
    
    /** Invoked when a mouse button is pressed on a component and then
     * dragged.  Mouse drag events will continue to be delivered to
     * the component where the first originated until the mouse button is
     * released (regardless of whether the mouse position is within the
     * bounds of the component).
     * @param e The event to process
     */
    public void mouseDragged(MouseEvent e) {
        // Ignored unless mousePressed grabbed a cut line.
        if (mouseDown) {
            if (leftLimit) {
                float newLeft = e.getX();
                // Left line is held between the left edge and two hole spacings.
                if (newLeft < 0) {
                    newLeft = 0;
                }
                if (newLeft > (float)(2*rail.getLochAbstand() * scaleFactor)) {
                    newLeft = (float)(2* rail.getLochAbstand() * scaleFactor);
                }
                // Right offset shifts by the same amount the other way, so the distance between
                // the cut lines stays unchanged while the left line moves.
                float xoff = loff-newLeft;
                
                loff = newLeft;
                roff += xoff;
                // Wraps roff back into range by one period of two spacings and books the period in
                // rightCorrection; the reported right offset is unchanged, because the pixel term
                // and the correction move by the same two spacings.
                if (roff > (float)(2 * rail.getLochAbstand() * scaleFactor)) {
                    rightCorrection -= 2* rail.getLochAbstand();
                    roff -= (float)(2 * rail.getLochAbstand() * scaleFactor);
                } else if (roff < 2) {
                    rightCorrection += 2 * rail.getLochAbstand();
                    roff += (float)(2 * rail.getLochAbstand() * scaleFactor);
                }

            } else {
                float newRight = railWidth - e.getX();
                // Moves that leave the open range (0, two spacings) are dropped rather than
                // clamped.
                if (newRight > 0 && newRight < (float)(2 * rail.getLochAbstand() * scaleFactor)) {
                    float tempRight = roff;
                    roff = newRight;
                    // Restores the previous position when the resulting length exceeds 2000.
                    if (getLength() > 2000) roff = tempRight;
                }
            }
        }
        if (parent != null) {
            parent.refreshInformation();
        }
        this.repaint();
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        
        //Ist der Mauszeiger auf Höhe der linken Schnittkante? (Anzeige für Mausbewegung)
        if (e.getX() >= loff - 2 && e.getX() <= loff + 2) {
            setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        } else if (e.getX() >= railWidth-roff - 2 && e.getX() <= railWidth-roff + 2) {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }       
    }

    public void mousePressed(MouseEvent e) {
        mouseStartX = e.getX();
        mouseStartY = e.getY();
        mouseDown = false;
        // A press grabs a line only within 2 pixels of it, the left one first; elsewhere mouseDown
        // stays false and drags do nothing.
        if (mouseStartX >= loff - 2 && mouseStartX <= loff + 2) {
            leftLimit = true;
            mouseDown = true;
        } else if (mouseStartX >= railWidth-roff - 2 && mouseStartX <= railWidth-roff + 2) {
            leftLimit = false;
            mouseDown = true;
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Ends the drag so later drag events are ignored until a new press grabs a line.
        mouseDown = false;
        if (mouseDown) {
            if (leftLimit) {
                loff = e.getX();
            } else {
                roff = getWidth() - e.getX();
            }
        }
        if (parent != null)
            parent.refreshInformation();
        repaint();
    }

    public float getLeftOffset() {
        // Converts the pixel position back to rail units relative to the default; for example loff
        // equal to offDefault gives 0.
        return (float) ((loff-offDefault) / scaleFactor);
    }

    public float getRightOffset() {
        // Subtracting rightCorrection undoes any wrap applied to roff.
        return (float) ((roff-offDefault) / scaleFactor) - rightCorrection;
    }
    
    public void setLeftOffset(float lo) {
        loff = (float) (offDefault + lo*scaleFactor);
        // Also records the position for the red start marker.
        leftStart = loff;
    }
    
    public void setRightOffset(float ro) {
        //Wir korrigieren hier nur ein wenig wenn es zu klein ist
        if (ro < -rail.getLochAbstand()) {
            ro += (2 * rail.getLochAbstand());
            rightCorrection = (2 * rail.getLochAbstand());
        }
        roff = (float) (offDefault + ro*scaleFactor);
        rightStart = roff;
        rightCorrectionStart = rightCorrection;
    }
    

    public int getLength() {
        //Schienenlaenge inkl. Lochversatz links, abzueglich der Schnittkanten-Offsets
	return (int)(rail.getLaenge() + rail.getHoleDiffLeft() - getLeftOffset() + (rightStart - offDefault)/scaleFactor - getRightOffset());
    }
}
