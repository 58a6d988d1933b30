package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.Language;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JRadioButton;

/**
 * Dieser RadioButton ist -wie ganz viele andere Schaltflaechen- eigentlich nur
 * ein JRadioButton mit vordefinierten Grundeinstellungen und der Methode setText
 * zum uebersetzen der Label in die aktuelle Sprache
 * 
 * @see com.selsavik.wieplan.base.Language
 */
public class JWieRadioButton extends JRadioButton
{
    public JWieRadioButton()
    {
        super();
        this.setFont( new Font( "Verdana", Font.PLAIN, 10));
        this.setForeground( Color.WHITE);
        this.setOpaque( false);
    }

    public JWieRadioButton( String text)
    {
        this();
        this.setText( text);
    }

    /**
     * Uebersetzt den Text und setzt ihn als Beschriftung des Buttons
     * 
     * @param text
     *            Klartext oder Sprachschluessel
     * @see com.selsavik.wieplan.base.Language#getTextItem
     */
    public void setText( String text)
    {
        super.setText( Language.getTextItem( text));
    }
}
