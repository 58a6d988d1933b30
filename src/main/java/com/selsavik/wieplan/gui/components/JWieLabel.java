package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.Language;

import java.awt.Color;
import java.awt.Font;

/**
 * Label mit vordefinierter Schrift und Farbe, dessen Text ueber die
 * Sprachdatei uebersetzt wird.
 */
public class JWieLabel extends JMultiLineLabel
{
    private boolean headline = false;
    private boolean guiHeadline = false;
    
    /**
     * headFont and guiHeadFont are equal today; they are kept separate so the two headline kinds
     * can differ.
     */
    private static Font smallFont = new Font( "Verdana", Font.PLAIN, 10);
    private static Font guiHeadFont = new Font( "Verdana", Font.BOLD, 10);
    private static Font headFont = new Font( "Verdana", Font.BOLD, 10);

    /**
     * simple JWieLabel
     */
    public JWieLabel()
    {
        // The empty string passes through setText and therefore the language lookup too.
        this( "");
    }

    public JWieLabel( String text)
    {
        this( text, false);
    }
    
    /** 
     * Erzeugt ein Label mit StandardGroesse, oder optional mit in Headline Groesse
     *
     * @param text
     *            Text, der angezeigt werden soll
     * @param headline
     *            ist es eine Headline oder nicht
     */
    public JWieLabel( String text, boolean headline)
    {
        // The superclass constructor may call the overridden setText, so the text can already be
        // translated here.
        super( text);

        this.headline = headline;

        // Schrift je nach Headline waehlen
        if( this.headline)
            this.setFont( headFont);
        else
            this.setFont( smallFont);

        this.setForeground( Color.WHITE);
    }

    /** 
     * Gibt die Information zurueck, ob dieses Label eine Headline ist oder nicht
     *
     * @return ist Headline oder nit
     */
    public boolean isHeadline()
    {
        return this.headline;
    }

    public void setGUIHeadline( boolean headline) 
    {
        this.guiHeadline = headline;

        // guiHeadline and headline are separate flags; whichever setter was called last decides
        // the font and shadow.
        if( this.guiHeadline) {
            this.setFont( guiHeadFont);
            this.setAntiAlias( false);
            this.setTextShadow( true);
            // The shadow colour is set only here, so setHeadline(true) reuses whatever shadow
            // colour was set before.
            this.setShadowColor( new Color( 116, 124, 107));
        }
        else {
            this.setFont( smallFont);
            this.setAntiAlias( false);
            this.setTextShadow( false);
        }
    }
    
    
    /** 
     * Setzt oder ueberschreibt die Headline im Status
     *
     * @param headline
     *            soll nun eine Headline sein oder neit
     */
    public void setHeadline( boolean headline)
    {
        this.headline = headline;

        if( this.headline) {
            this.setFont( headFont);
            this.setTextShadow( true);
            this.setAntiAlias( false);
        }
        else {
            this.setFont( smallFont);
            this.setTextShadow( false);
            this.setAntiAlias( false);
        }
    }
    
    
    
    /** 
     * Gibt die Information zurueck, ob dieses Label eine GUI-Headline ist oder nicht
     *
     * @return ist GUI-Headline oder nit
     */
    public boolean isGUIHeadline()
    {
        return this.guiHeadline;
    }

    
    
    public String getText()
    {
        return super.getText();
    }

    
    public void setText( String text)
    {
        // Translates keys; use setLangText for text that is already translated so it is not looked
        // up again.
        super.setText( Language.getTextItem( text));
    }

    public void setLangText( String text)
    {
        super.setText( text);
    }
    
}
