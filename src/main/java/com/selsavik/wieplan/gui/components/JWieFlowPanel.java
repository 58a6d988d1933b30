package com.selsavik.wieplan.gui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

/**
 * Diese Klasse erzeugt ein FlowPanel mit einer vordefinierten FlowLayoutAusrichtung
 */
public class JWieFlowPanel extends JPanel
{
    /**
     * Off by default; setTrenner does not repaint, so the change shows only at the next paint.
     */
    boolean trenner = false; 
    
    public JWieFlowPanel()
    {
        super();
        // Not opaque, so the parent's background shows through and only the optional separator is
        // drawn.
        this.setOpaque( false);
        this.setLayout( new FlowLayout( FlowLayout.RIGHT));
    }
    
    
    /**
     * Zeichnet ein Panel und gegebenenfalls auch noch die Line
     */
    public void paintComponent( Graphics graphics)
    {
        // The panel is painted first so the separator ends up on top of it.
        super.paintComponent( graphics);

        // Wenn gewollt, dann malen wir auch noch einen "Trenner"
        if( this.trenner) {
            Graphics2D g = (Graphics2D) graphics;
            float[] dashingPattern = { 1f, 1f };
            Stroke stroke = g.getStroke();
            Color colOld = g.getColor();

            g.setStroke( new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, dashingPattern, 0f));
            g.setColor( Color.WHITE);

            // Orientierung Vertikal und Horizontal sind im Prinzip für unsere
            // Zwecke egal
            if( this.getWidth() > this.getHeight()) {
                g.drawLine( 0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2);
            }
            else {
                g.drawLine( this.getWidth() / 2, 0, this.getWidth() / 2, this.getHeight());
            }

            // Und wieder zurück
            g.setStroke( stroke);
            g.setColor( colOld);
        }
    }
    

    /**
     * Mit diesem Parameter kann gegebenenfalls das FlowLayout Panel mit einem Seperator
     * versehen werden. 
     * 
     * @param trenn
     *            true, wenn ein Trenner gezeichnet werden soll
     */
    public void setTrenner( boolean trenn)
    {
        this.trenner = trenn;
    }
    
    /**
     * Gibt zurück ob ein Trenner vorhanden ist
     * 
     * @return true, wenn ein Trenner gezeichnet wird, sonst false
     */
    public boolean isTrenner()
    {
        return this.trenner;
    }
}
