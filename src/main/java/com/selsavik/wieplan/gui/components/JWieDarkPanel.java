package com.selsavik.wieplan.gui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Diese Klasse ist ein dunkles JWiePanel mit eigenen vordefinierten
 * Farben.
 * 
 * @see com.selsavik.wieplan.gui.components.JWieContentPane
 */
public class JWieDarkPanel extends JWiePanel {

    /**
     * Static defaults shadow the parent's fields of the same name, because those are private in
     * JWiePanel.
     */
    private static Color bkColor = new Color(21, 59, 2);
    private static Color colOuterFrame = new Color(13, 34, 0);
    private static Color colRightFrame = new Color(15, 39, 0);
    private static Color colDefBorderedBk = new Color(21, 59, 2);

    /**
     * Standardkonstruktor
     * 
     * @param bkColor
     *            Die gewuenschte Hintergrundfarbe
     * @param drawBorder
     *            Wenn true, dann wird ein 2 Pixel breiter Rand erzeugt.
     */
    public JWieDarkPanel(Color bkColor, boolean drawBorder) {
        super(bkColor, drawBorder);
    }

    /**
     * Konstruktor mit der StandardHintergrundfarbe: Gruen
     */
    public JWieDarkPanel() {
        // Defaults to the dark green without a border.
        this(bkColor, false);
    }

    /**
     * Konstruktor mit einer eigenen Hintergrundfarbe, ohne Rand
     * 
     * @param backgroundColor
     *            Die gewuenschte Hintergrundfarbe
     */
    public JWieDarkPanel(Color backgroundColor) {
        this(backgroundColor, false);
    }

    /**
     * Konstruktor mit der StandardHintergrundfarbe: Gruen
     * 
     * @param drawBorder
     *            Wenn true, dann wird ein 2 Pixel breiter Rand erzeugt.
     */
    public JWieDarkPanel(boolean drawBorder) {
        // With a border the default bordered colour is used; without one it falls back to bkColor,
        // here both the same colour.
        this(colDefBorderedBk, drawBorder);
        if (!drawBorder) {
            this.setBackground(bkColor);
        }
    }

    /**
     * Zeichnet den Hintergrund und gegebenenfalls den Rand des Panels.
     * 
     * @param graphics
     *            Das Malwerkzeug
     */
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        // Overrides the parent's painting completely, so borderType is ignored and only the 3D
        // style is drawn.
        if (this.isDrawBorder()) {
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
        else {
            g.setColor(this.getBackground());
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }
}
