/*
 * A checkbox with small white Verdana text and no background, whose label is always passed through
 * Language.getTextItem, including when set by the one-argument constructor.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.Language;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JCheckBox;

/**
 * Konstruiert optisch angepasste Checkboxen.
 *
 */

public class JWieCheckBox extends JCheckBox
{

public JWieCheckBox ()
{
super ();
setFont (new Font ("Verdana", Font.PLAIN, 10));
setForeground (Color.WHITE);
setOpaque(false);  
}

public JWieCheckBox (String text)
{
this ();
setText (text);	
}

public void setText (String text)
{
super.setText (Language.getTextItem(text));	
}

} /** END JWieCheckbox CLASS */
