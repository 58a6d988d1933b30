/*
 * Draws a toggle button with its own bevelled frame, rollover colours and centred white text, and
 * translates its label and tooltip through Language. Setting the text, also from the constructor,
 * translates it and then recomputes the minimum and preferred size from the translated string.
 * Painting reads the model's rollover and selected flags and underlines the text while the button
 * is selected.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JToggleButton;

public class JWieToggleButton extends JToggleButton
{
    /**
     * Shared by every instance; it is the initial font and the only font used for size
     * measurement, so a later setFont changes the painted text but not the computed size.
     */
    private static Font defFont = new Font( "Verdana", Font.BOLD, 10);

    public JWieToggleButton()
    {
        this( "");
    }

    public JWieToggleButton( String text)
    {
        super();
        this.setText( text);
        // Turned off so Swing's border does not draw over the frame that paintComponent paints
        // itself.
        this.setBorderPainted( false);
        this.setContentAreaFilled( false);
        this.setMargin( new Insets( 0, 0, 0, 0));
        // Needed for the lighter rollover colours, since the model reports rollover only while
        // this is enabled.
        this.setRolloverEnabled( true);
        this.setFont( JWieToggleButton.defFont);
    }

    protected void paintComponent( Graphics graphics)
    {
        Graphics2D g = (Graphics2D) graphics;

        // Unser Button mit nem dicken Rahmen look
        Color colOut = null;
        Color colIn = null;
        Color colBk = null;

        g.setColor( Color.BLACK);
        g.drawRect( 0, 0, this.getWidth() - 1, this.getHeight() - 1);

        if( this.getModel().isRollover()) {
            colOut = new Color( 149, 201, 97);
            colIn = new Color( 49, 73, 24);
            colBk = new Color( 85, 124, 44);
        }
        else {
            colOut = new Color( 114, 179, 60);
            colIn = new Color( 32, 39, 9);
            colBk = new Color( 49, 76, 19);
        }

        // Und jetzt die Zeichnenschlacht losschlagen
        g.setColor( colOut);
        g.drawLine( 1, 1, this.getWidth() - 2, 1);
        g.drawLine( 1, 1, 1, this.getHeight() - 2);
        g.setColor( colIn);
        g.drawLine( 1, this.getHeight() - 2, this.getWidth() - 2, this.getHeight() - 2);
        g.drawLine( this.getWidth() - 2, 1, this.getWidth() - 2, this.getHeight() - 2);
        g.setColor( colBk);
        g.fillRect( 2, 2, this.getWidth() - 3, this.getHeight() - 3);

        // Jetzt noch den Text raufklatschen
        g.setFont( this.getFont());
        g.setColor( Color.WHITE);
        g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if( this.getModel().isSelected()) {
            Rectangle2D bounds = this.getFont().getStringBounds( this.getText(), g.getFontRenderContext());
            // Centres horizontally and drops the baseline by 10; a 58x22 button with 40x12 text
            // gives x = 9 and baseline y = 15, and the underline below sits at y = 17 from x 9 to
            // 49.
            g.drawString( this.getText(), ((int) (this.getWidth() - bounds.getWidth())) / 2, ((int) (this.getHeight() - bounds
                    .getHeight())) / 2 + 10);
            g.drawLine( ((int) (this.getWidth() - bounds.getWidth())) / 2, (int) ((this.getHeight() - bounds.getHeight()) / 2d + 12),
                    (int) ((this.getWidth() - bounds.getWidth()) / 2d + bounds.getWidth()),
                    (int) ((this.getHeight() - bounds.getHeight()) / 2d + 12));
        }
        else {
            Rectangle2D bounds = this.getFont().getStringBounds( this.getText(), g.getFontRenderContext());
            // One pixel lower than the selected text, so with the same sizes the baseline is y =
            // 16.
            g.drawString( this.getText(), ((int) (this.getWidth() - bounds.getWidth())) / 2, ((int) (this.getHeight() - bounds.getHeight()))
                    / 2 + 11);
        }

        g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        // Wenn er disablet ist, dann halbtransparent weiss ueberdecken
        if( !this.isEnabled()) {
            // Painted last at alpha 128, so frame and text both appear faded while disabled.
            g.setColor( new Color( 0xff, 0xff, 0xff, 128));
            g.fillRect( 0, 0, this.getWidth(), this.getHeight());
        }
    }

    public void setText( String text)
    {
        super.setText( Language.getTextItem( text));
        this.calculateSize();
    }

    private void calculateSize()
    {
        // Measures without a Graphics, so the size is known before the button is shown; text
        // bounds of 40x12 give 58x22.
        Rectangle2D bounds = JWieToggleButton.defFont.getStringBounds( this.getText(), new FontRenderContext( null, false, false));
        this.setMinimumSize( new Dimension( (int) (bounds.getWidth() + 18), (int) (bounds.getHeight() + 10)));
        this.setPreferredSize( this.getMinimumSize());
    }
    
    /**
     * Uebersetzt den Text des ToolTips
     * 
     * @param text
     *            Der Text im ToolTip (Klartext oder Sprachschluessel)
     */
    public void setToolTipText( String text)
    {
        super.setToolTipText( Language.getTextItem( text));
    }

}
