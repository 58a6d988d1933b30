/*
 * Draws a rail cut preset as a row of rails with blocks, dashed cut-end markers and length
 * dimensions, and lets the user resize it with the mouse. mousePressed picks a drag target from
 * the pixel under the pointer. mouseDragged and mouseReleased convert pointer movement into model
 * units through scaleFactor and write it into the chosen cut, and each accepted change is handed
 * to the notifiable listener. setRailCutPreset stores the preset and grows the preferred width.
 * paint renders everything into a back buffer that is then copied to the screen. The drag fields
 * and currentOverBlock are shared between the mouse listeners and the painting code.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.Language;
import com.selsavik.wieplan.gui.interfaces.RailCutPresetProperty;
import com.selsavik.wieplan.objects.RailCut;
import com.selsavik.wieplan.objects.RailCutBlock;
import com.selsavik.wieplan.objects.RailCutPreset;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Acts as its own mouse listener and as a RailCutPresetProperty, so another view can forward a
 * preset into it.
 */
public class RailCutView extends JComponent implements MouseMotionListener, MouseListener, RailCutPresetProperty {
    
    /**
     * Pointer x of the last accepted drag step, used as the base for each movement delta; it is
     * reset to 0 on release.
     */
    private int startX = 0;
    /**
     * Latest pointer x during a drag; painting uses currentDragX - startX as the movement not yet
     * written into the cut.
     */
    private int currentDragX = 0;
    /**
     * Set together with currentDragCut by mousePressed: a non-null block means a block-edge drag,
     * and a null block with a cut means a cut-end drag.
     */
    private RailCutBlock currentDragBlock = null;
    private RailCut currentDragCut = null;
    private boolean resizingDistance = false;
    private boolean resizingCut = false;
    
    @Override
    public void mouseDragged(MouseEvent e) {
        // Resize block distance
        if (currentDragBlock != null) {
            resizingDistance = true;
            currentDragX = e.getX();
            // Pointer movement is converted to model units: with scaleFactor 0.5, dragging from x
            // 100 to 120 adds 20 / 0.5 = 40 to the cut's block distance.
            double newLength = currentDragCut.getBlockDistance() + (e.getX() - startX) / scaleFactor;
            // Negative distances are rejected; startX then stays put, so the next event measures
            // from the last accepted position.
            if (newLength >= 0) {
                currentDragCut.setBlockDistance(newLength);
                // Moving the base only after an accepted change keeps the deltas incremental
                // rather than cumulative.
                startX = currentDragX;
                if (getNotifiable() != null) {
                    getNotifiable().setRailCutPreset(railCutPreset);
                }
            }
        } else if (currentDragCut != null) { // Resize Cut length
            resizingCut = true;
            currentDragX = e.getX();
            double newLength = currentDragCut.getLength() + (e.getX() - startX) / scaleFactor;
            // A cut may not become shorter than getAufreih() plus getUeberstand(), nor longer than
            // 2000 units.
            if (newLength >= (currentDragCut.getAufreih() + currentDragCut.getUeberstand()) && newLength <= 2000) {
                currentDragCut.setLength(newLength);
                startX = currentDragX;
                if (getNotifiable() != null) {
                    getNotifiable().setRailCutPreset(railCutPreset);
                }
            }
        }
        
    }
    
    /**
     * Block under the pointer, set by mouseMoved and drawn in the lighter highlight colour by
     * paintRail.
     */
    private RailCutBlock currentOverBlock = null;
    
    @Override
    public void mouseMoved(MouseEvent e) {
        // Cursor, tooltip and hover are cleared first, so they stay set only while the pointer is
        // over something.
        setCursor(Cursor.getDefaultCursor());
        setToolTipText("");
        currentOverBlock = null;
        if (railCutPreset == null) {
            return;
        }
        for (RailCut cut : railCutPreset.getRailCut()) {
            for (RailCutBlock block : cut.getRailCutBlocks()) {
                // A block counts as hovered from 4 px left of its start up to its end, with its
                // position taken as cut position plus block position scaled to pixels.
                if ((railX + (cut.getPosition() + block.getPosition()) * scaleFactor - 4 <= e.getX()
                        && railX + (cut.getPosition() + block.getPosition() + block.getLength()) * scaleFactor >= e.getX())) {
                    currentOverBlock = block;
                    setToolTipText(block.getName());
                    repaint();
                    // Only the 4 px band right of the block's left edge shows the resize cursor,
                    // matching part of the grab zone in mousePressed.
                    if (railX + (cut.getPosition() + block.getPosition()) * scaleFactor + 4 >= e.getX()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    }
                    break;
                }
            }
            // The first hovered block ends the scan. Otherwise a 1 px band around the cut's end
            // shows the resize cursor: a cut at position 0 with length 400 ends at 15 + 200 = 215
            // px, so x 214 to 216 qualify.
            if (currentOverBlock != null) {
                return;
            } else { // Nicht über einem RailCutBlock
                if (railX + (cut.getPosition() + cut.getLength()) * scaleFactor - 1 <= e.getX() && railX + (cut.getPosition() + cut.getLength()) * scaleFactor + 1 >= e.getX()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        // The press position becomes the drag base, and any old target is discarded before the new
        // hit test.
        startX = e.getX();
        currentDragBlock = null;
        currentDragCut = null;
        if (railCutPreset == null) {
            return;
        }
        for (RailCut cut : railCutPreset.getRailCut()) {
            for (RailCutBlock block : cut.getRailCutBlocks()) {
                // Only a 4 px band on either side of a block's left edge grabs the block. Its
                // owning cut is kept too, because the drag edits that cut's block distance.
                if ((railX + (cut.getPosition() + block.getPosition()) * scaleFactor - 4 <= startX
                        && railX + (cut.getPosition() + block.getPosition()) * scaleFactor + 4 >= startX)) {
                    currentDragBlock = block;
                    currentDragCut = cut;
                    break;
                }
            }
            // The cut end is tested after the blocks with a 1 px band; if a block of this cut was
            // already grabbed, the target cut is the same.
            if (railX + (cut.getPosition() + cut.getLength()) * scaleFactor - 1 <= startX && railX + (cut.getPosition() + cut.getLength()) * scaleFactor + 1 >= startX) {
                currentDragCut = cut;
            }
            // The first cut with any hit ends the search, so earlier cuts win when bands overlap.
            if (currentDragCut != null) {
                return;
            }
        }
    }
    
    /**
     * Applies the last step of the movement exactly as mouseDragged does, with the same limits and
     * notification.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Resize block distance
        if (currentDragBlock != null) {
            resizingDistance = true;
            currentDragX = e.getX();
            double newLength = currentDragCut.getBlockDistance() + (e.getX() - startX) / scaleFactor;
            if (newLength >= 0) {
                currentDragCut.setBlockDistance(newLength);
                startX = currentDragX;
                if (getNotifiable() != null) {
                    getNotifiable().setRailCutPreset(railCutPreset);
                }
            }
        } else if (currentDragCut != null) { // Resize Cut length
            resizingCut = true;
            currentDragX = e.getX();
            double newLength = currentDragCut.getLength() + (e.getX() - startX) / scaleFactor;
            if (newLength >= (currentDragCut.getAufreih() + currentDragCut.getUeberstand()) && newLength <= 2000) {
                currentDragCut.setLength(newLength);
                startX = currentDragX;
                if (getNotifiable() != null) {
                    getNotifiable().setRailCutPreset(railCutPreset);
                }
            }
        }
        // Clearing the target ends the drag; movement does nothing until the next press selects a
        // new target.
        currentDragCut = null;
        currentDragBlock = null;
        startX = 0;
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
    }

    // Startposition des Balkens in den Schneidplänen
    private int railX = 15;
    
    // Lage des Balkens in den Schneidplänen
    private int railY = 0;
    /**
     * Pixels per model unit. Every hit test, drag delta and drawn size goes through it, so 0.5
     * draws a 400-unit cut 200 px wide.
     */
    private double scaleFactor = 0.5;
    
    // Vertikale Position des Schneidplannamens
    private int nameY = 12;
    
    public RailCutView() {
        // Without a preset the view draws only the hint text from paintRailCutPreset.
        this(null, null);
    }

    public RailCutView(RailCutPreset railCutPreset, RailCutPresetProperty railCutPresetProperty) {
        super();
        ImageProvider.getSharedInstance();
        dragImage = ImageProvider.loadImage("pictures/components/icons/drag.gif", this);
        ImageProvider.getSharedInstance();
        dragImageDivider = ImageProvider.loadImage("pictures/components/icons/drag_divider.gif", this);

        // setRailCutPreset sizes the view; notifiable is still null at this point.
        setRailCutPreset(railCutPreset);
        setNotifiable(railCutPresetProperty);
        // The view listens to its own mouse events, which drive the drag and hover state.
        addMouseListener(this);
        addMouseMotionListener(this);
        setDoubleBuffered(true);
    }
    
    /**
     * Receives the whole preset after every accepted drag step; while it is null, edits change
     * only the preset itself.
     */
    protected RailCutPresetProperty notifiable = null;
    
    public RailCutPresetProperty getNotifiable() {
        return notifiable;
    }

    public void setNotifiable(RailCutPresetProperty notifiable) {
        this.notifiable = notifiable;
    }

    @Override
    public RailCutPreset getRailCutPreset() {
        return railCutPreset;
    }
    
    protected RailCutPreset railCutPreset;

    @Override
    public void setRailCutPreset(RailCutPreset railCutPreset) {
        // Drags call setters on the cuts of this same preset object.
        this.railCutPreset = railCutPreset;
        double bl = 0;
        removeAll();
        if (railCutPreset != null) {
            Dimension dim = getPreferredSize();
            RailCut[] cuts = railCutPreset.getRailCut();
            for (RailCut cut : cuts) {
                bl += cut.getLength();
            }
            // The width is the summed cut lengths, scaled, plus a 200 px margin; for example, cuts
            // of 600 and 400 at 0.5 give 700 px. The height keeps the current preferred height.
            Dimension newDim = new Dimension((int) (bl * scaleFactor) + 200, (int) dim.getHeight());
            
            // Width changes of 50 px or less are ignored, so small drags do not relayout the
            // surrounding scroll pane each time.
            if (Math.abs(newDim.width - dim.width) > 50) {
                setPreferredSize(newDim);
                setMinimumSize(newDim);
                setSize(newDim);
                // A direct scroll-pane parent is revalidated so its scrollbars match the new
                // width.
                if (getParent() instanceof JScrollPane) {
                    ((JScrollPane) getParent()).revalidate();
                    ((JScrollPane) getParent()).repaint();
                }
            }
        }
        repaint();
    }
    /**
     * Offscreen image that paint draws into; it is kept between paints and recreated only when the
     * component size changes.
     */
    private BufferedImage backBuffer;
    
    public Graphics2D createGraphics2D(int w, int h) {
        Graphics2D g2 = null;
        if (backBuffer == null || backBuffer.getWidth() != w || backBuffer.getHeight() != h) {
            backBuffer = (BufferedImage) createImage(w, h);
        }
        // clear back buffer...
        g2 = (Graphics2D) backBuffer.createGraphics();
        g2.setBackground(this.getBackground());
        // Clearing to the component background each time stops the previous frame from showing
        // through.
        g2.clearRect(0, 0, w, h);
        // enable anti-aliasing:
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        return g2;
    }
    
    @Override
    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        Graphics2D g2 = createGraphics2D(w, h);
        paintRailCutPreset(g2);
        g2.dispose();
        // Drawing the finished image in one call shows the view only once it is fully painted.
        g.drawImage(backBuffer, 0, 0, this);
    }
    
    // Dash pattern of the cut lines
    float[] strokePattern = {3, 3};
    
    protected void paintRailCutPreset(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // railY and nameY are reset on every paint, which puts the rail centre 90 px down.
        railY = 90;
        nameY = 25;
        int xPosition = railX;
        if (railCutPreset != null) {

            Stroke dashedStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, strokePattern, 0.0f));
            g.setColor(Color.RED);
            // Draw red lines marking the start of the rail and the end of each cut
            g.drawLine(railX, 0, railX, getHeight());
            for (RailCut cut : railCutPreset.getRailCut()) {
                // During a cut-end drag, that cut's marker is shifted by currentDragX - startX,
                // the movement not yet written into the cut.
                if (currentDragBlock == null && cut == currentDragCut) {
                    g.drawLine(railX + (currentDragX - startX) + (int) ((cut.getLength() + cut.getPosition()) * scaleFactor), 0, railX + (currentDragX - startX) + (int) ((cut.getLength() + cut.getPosition()) * scaleFactor), getHeight());
                } else {
                    g.drawLine(railX + (int) ((cut.getLength() + cut.getPosition()) * scaleFactor), 0, railX + (int) ((cut.getLength() + cut.getPosition()) * scaleFactor), getHeight());
                }
                
                // The divider icon is drawn 12 px left of the cut end and 12 px above the block
                // bottom line at railY + 70, so at y 148.
                g.drawImage(
                        dragImageDivider,
                        railX + (int) ((cut.getPosition() + cut.getLength()) * scaleFactor - 12),
                        railY + 70 - 12,
                        this);
            }
            
            // The stroke saved before the dashed lines is restored, so rails and blocks are drawn
            // solid.
            g2d.setStroke(dashedStroke);
            RailCut[] cuts = railCutPreset.getRailCut();
            // Cuts are laid end to end: each paintRail call returns the x where the next one
            // starts.
            for (RailCut cut : cuts) {
                // Draw Rail
                xPosition = paintRail(xPosition, cut, g2d);
            }
            
            // An error key on the preset is translated and shown in a white, red-bordered band
            // across the vertical middle, on top of the drawn rails.
            if (railCutPreset.getError() != null) {
                g2d.setColor(Color.white);
                g2d.fillRect(0, getHeight() / 2 - 15, getWidth(), 20);
                g2d.setColor(Color.red);
                g2d.drawRect(0, getHeight() / 2 - 15, getWidth(), 20);
                g2d.drawString(Language.getTextItem(railCutPreset.getError()), 50, getHeight() / 2);
            }
        } else {
            g2d.setColor(Color.red);
            g2d.drawString(Language.getTextItem("RailCutViewDesc"), 50, getHeight() / 2);
        }
    }
    /**
     * Fill colours for blocks; the lighter one marks currentOverBlock.
     */
    private Color blockColor = new Color(180, 180, 180);
    private Color blockOverColor = new Color(220, 220, 220);
    /**
     * Icons for a block's grab edge and a cut's end; both are loaded in the constructor.
     */
    private Image dragImage;
    private Image dragImageDivider;
    
    protected int paintRail(int x, RailCut cut, Graphics2D g) {
        
        // Widths are truncated to whole pixels, so a 401-unit cut at 0.5 is 200 px wide.
        int width = (int) (cut.getLength() * scaleFactor);
        // The rail is 70 px tall and centred on railY, spanning 55 to 125 when railY is 90. Two
        // inner lines sit height / 8 = 8 px inside its top and bottom.
        int height = 70;
        int dx = height / 8;
        int dy = height / 8;
        g.setColor(Color.white);
        g.fillRect(x, railY - height / 2, width, height);
        
        g.setColor(Color.black);
        
        g.drawLine(x, railY - height / 2, x + width, railY - height / 2);
        g.drawLine(x, railY + height / 2, x + width, railY + height / 2);
        g.drawLine(x, railY - height / 2, x, railY + height / 2);
        g.drawLine(x + width, (railY - height / 2), x + width, railY + height / 2);
        g.drawLine(x, (railY - height / 2) + dx, x + width, (railY - height / 2) + dx);
        g.drawLine(x, (railY + height / 2) - dy, x + width, (railY + height / 2) - dy);
        
        // Blocks are drawn after the rail so they cover it. Each is 140 px tall, from railY - 70
        // to railY + 70, reaching above and below the rail.
        RailCutBlock[] blocks = cut.getRailCutBlocks().toArray(new RailCutBlock[0]);
        for (RailCutBlock block : blocks) {
            int length = (int) (block.getLength() * scaleFactor);
            if (block == currentOverBlock) {
                g.setColor(blockOverColor);
            } else {
                g.setColor(blockColor);
            }
            g.fillRect((int) (x + block.getPosition() * scaleFactor), railY - 70, length, 140);
            g.setColor(Color.black);
            g.drawRect((int) (x + block.getPosition() * scaleFactor), railY - 70, length, 140);
            
            // The drag icon is placed at the block's left edge, the same edge mousePressed uses as
            // its grab zone.
            g.drawImage(dragImage, (int) (x + block.getPosition() * scaleFactor) - 11, railY - 12, this);
            
        }
        
        g.setColor(Color.BLACK);
        // Jetzt noch eine Längenmarkierung zeichnen
        paintDimensioningArrow(g, x, 180, x, 180, x + width, 180, x + width, 180, String.valueOf(cut.getLength()));
        
        return x + width;
        
    }
    
    /**
     * Draws three joined segments p1-p2, p2-p3 and p3-p4, filled arrowheads at p2 and p3 pointing
     * outward, and the label centred above the p2-p3 segment.
     */
    private void paintDimensioningArrow(Graphics2D g, int p1x, int p1y, int p2x, int p2y, int p3x, int p3y, int p4x, int p4y, String imageString) {
        
        int arrowSize = 0;
        
        g.drawLine(p1x, p1y, p2x, p2y); // Linie Pfeil->Text
        g.drawLine(p2x, p2y, p3x, p3y); // Linie Text
        g.drawLine(p3x, p3y, p4x, p4y); // Linie Text->Pfeil
        
        Polygon polygon = new Polygon();
        polygon.addPoint(p2x, p2y);
        // Arrowhead size scales with the view: at 0.5 each head is 11 px long and extends 4 px on
        // each side of the line.
        polygon.addPoint(p2x + (int) (22.5 * scaleFactor), p2y - (int) (9.0 * scaleFactor));
        polygon.addPoint(p2x + (int) (22.5 * scaleFactor), p2y + (int) (9.0 * scaleFactor));
        Polygon polygon1 = new Polygon();
        polygon1.addPoint(p3x, p3y);
        polygon1.addPoint(p3x - (int) (22.5 * scaleFactor), p3y - (int) (9.0 * scaleFactor));
        polygon1.addPoint(p3x - (int) (22.5 * scaleFactor), p3y + (int) (9.0 * scaleFactor));
        
        g.fillPolygon(polygon);
        g.fillPolygon(polygon1);
        
        Font font1 = new Font("Verdana", Font.PLAIN, 11);
        // The text width is measured with the graphics' current font, before Verdana is set, and
        // that width is used to centre the label.
        FontMetrics fmetrics = g.getFontMetrics();
        int textlength = fmetrics.stringWidth(imageString); // Text Breite ermitteln
        Font defaultFont = g.getFont();
        g.setFont(font1);
        g.drawString(imageString, (p2x + (p3x - p2x) / 2) - textlength / 2, p2y - 3); // Zeichne den Text in die Mitte
        // The previous font is restored so later drawing is unaffected.
        g.setFont(defaultFont);
    }
}
