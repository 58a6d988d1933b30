package com.selsavik.wieplan.gui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Diese Klasse mutiert mittels Vererbung das normale JPanel zum "WiePlanPanel"
 * und bietet einige vordefinierte Farben und einen optionalen Rand.
 * 
 * @see com.selsavik.wieplan.gui.components.JWieContentPane
 */
public class JWiePanel extends JPanel {

    /**
     * Static defaults shared by all instances; the dark subclass uses its own copies.
     */
    private static Color bkColor = new Color(51, 123, 0);
    private static Color colOuterFrame = new Color(41, 104, 0);
    private static Color colRightFrame = new Color(49, 119, 4);
    private static Color colDefBorderedBk = new Color(60, 138, 8);

    /**
     * These constants are public and not final, so any code can change them and alter the
     * comparisons in paintComponent.
     */
    public static int BORDER_DEFAULT = 1;
    /**
     * BORDER_3D is the same value as BORDER_DEFAULT; both select the 3D frame.
     */
    public static int BORDER_3D = BORDER_DEFAULT;
    public static int BORDER_OUTSTANDING = 2;

    private boolean drawBorder = false;
    private int borderType = BORDER_DEFAULT;

    /**
     * Standardkonstruktor
     * 
     * @param bkColor
     *            Die gewuenschte Hintergrundfarbe
     * @param drawBorder
     *            Wenn true, dann wird ein 2 Pixel breiter Rand erzeugt.
     */
    public JWiePanel(Color bkColor, boolean drawBorder) {
        this.drawBorder = drawBorder;
        this.setBackground(bkColor);
        // Not opaque, yet paintComponent fills the whole area itself, so Swing does not clear the
        // background first.
        this.setOpaque(false);
    }

    /**
     * Konstruktor mit der StandardHintergrundfarbe: Gruen
     */
    public JWiePanel() {
        this(bkColor, false);
    }

    /**
     * Konstruktor mit einer eigenen Hintergrundfarbe, ohne Rand
     * 
     * @param backgroundColor
     *            Die gewuenschte Hintergrundfarbe
     */
    public JWiePanel(Color backgroundColor) {
        this(backgroundColor, false);
    }

    /**
     * Konstruktor mit der StandardHintergrundfarbe: Gruen
     * 
     * @param drawBorder
     *            Wenn true, dann wird ein 2 Pixel breiter Rand mit einer
     *            eigenen Hintergrundfarbe erzeugt.
     */
    public JWiePanel(boolean drawBorder) {
        // A bordered panel gets the lighter default colour, and one without a border gets the
        // standard green.
        this(colDefBorderedBk, drawBorder);
        if (!drawBorder) {
            this.setBackground(bkColor);
        }
    }

    /**
     * Legt fest, ob das Panel mit oder ohne Rand gezeichnet wird.
     * 
     * @param drawBorder
     *            Wenn true, dann wird ein 2 Pixel breiter Rand erzeugt.
     */
    public void setDrawBorder(boolean drawBorder) {
        // No repaint here; callers must repaint to see the change.
        this.drawBorder = drawBorder;
    }

    /**
     * Gibt zurueck ob das Panel mit Rand gezeichnet wird (true fuer mit Rand, false
     * fuer ohne Rand).
     */
    public boolean isDrawBorder() {
        return this.drawBorder;
    }

    /**
     * Legt den RandTyp fest (default oder outstanding).
     * 
     * @param borderType
     *            BORDER_DEFAULT oder BORDER_OUTSTANDING
     */
    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    /**
     * Gibt den nun eingestellten Randtyp zurosook
     * 
     * @return int mit BORDER_DEFAULT oder BORDER_OUTSTANDING
     */
    public int getBorderType() {
        return this.borderType;
    }

    /**
     * Zeichnet den Hintergrund und gegebenenfalls den Rand des Panels.
     * 
     * @param graphics
     *            Das Malwerkzeug
     */
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        if (this.drawBorder) {
            if (this.borderType == BORDER_OUTSTANDING) {
                g.setColor(colOuterFrame);
                g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                g.setColor(this.getBackground());
                // A 4 pixel smaller fill leaves a one-pixel gap inside the frame all round.
                g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
            }
            else {
                g.setColor(colOuterFrame);
                g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
                g.setColor(colRightFrame);
                g.drawLine(2, this.getHeight() - 2, this.getWidth() - 2, this.getHeight() - 2);
                g.drawLine(this.getWidth() - 2, 2, this.getWidth() - 2, this.getHeight() - 2);
                g.setColor(this.getBackground());
                // Width - 4 stops at x = width - 3, so the right and bottom lines just drawn
                // stay visible next to the filled area.
                g.fillRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);
            }
        }
        else {
            g.setColor(this.getBackground());
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }
}
