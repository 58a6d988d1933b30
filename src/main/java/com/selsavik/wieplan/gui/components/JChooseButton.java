/*
 * Radio button painted as a flat green bevelled box with white, centred text; rollover lightens
 * the palette, selection underlines the text, and a disabled button is veiled in translucent
 * white. Text and tooltip keys are translated through Language, and the preferred size follows the
 * translated text.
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

import javax.swing.JRadioButton;

public class JChooseButton extends JRadioButton {

  /**
   * Also serves as the measuring font for calculateSize, so a later setFont does not change the
   * computed size.
   */
  private static Font defFont = new Font("Verdana", Font.BOLD, 10);

  public JChooseButton() {
    this( "" );
  }

  public JChooseButton(String aText) {
    super();
    this.setText(aText);    // setFont() needs
    this.setBorderPainted( false );
    this.setContentAreaFilled( false );
    this.setMargin(new Insets(0,0,0,0));
    this.setRolloverEnabled( true );
    this.setFont(defFont);
  }

  protected void paintComponent( Graphics g )
  {
    Graphics2D g2 = (Graphics2D)g;
      Color lighter = null;
      Color darker = null;
      Color back = null;

      // Rollover is only reported because the constructor enables it with setRolloverEnabled.
      if ( getModel().isRollover() )
      {
          lighter = new Color( 149, 201, 97 );
          darker = new Color( 49, 73, 24 );
          back = new Color (85,124,44);
      }
      else
      {
          lighter = new Color( 114, 179, 60 );
          darker = new Color( 32, 39, 9 );
          back = new Color (49,76,19);
      }

      g2.setColor(Color.BLACK);
      // A black outline, light top and left edges and dark bottom and right edges give a raised
      // look.
      g2.drawRect(0,0,this.getWidth()-1, this.getHeight()-1);

      g2.setColor(lighter);
      g2.drawLine(1,1,this.getWidth()-2,1);   // Oben
      g2.drawLine(1,1,1,this.getHeight()-2);  // Links

      g2.setColor(darker);
      g2.drawLine(1,this.getHeight()-2,this.getWidth()-2,this.getHeight()-2); // Unten
      g2.drawLine(this.getWidth()-2,1,this.getWidth()-2,this.getHeight()-2);  // Rechts

      g2.setColor(back);
      g2.fillRect(2,2,this.getWidth()-3, this.getHeight()-3);

      g2.setFont(this.getFont());
      g2.setColor(Color.WHITE);

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // The text is centred; with width 80, text width 40, height 22 and text height 12 the
      // baseline sits at x 20, y 15 and the underline at y 17, while unselected text sits one
      // pixel lower.
      if (this.getModel().isSelected()) {
          Rectangle2D r = getFont().getStringBounds(this.getText(), g2.getFontRenderContext());
          g2.drawString(this.getText(), (int)(this.getWidth()-r.getWidth())/2 , (int)(this.getHeight()-r.getHeight())/2 +10);
          g2.drawLine((int)(this.getWidth()-r.getWidth())/2, (int)((this.getHeight()-r.getHeight())/2+12),
                      (int)((this.getWidth()-r.getWidth())/2+r.getWidth()), (int)((this.getHeight()-r.getHeight())/2+12));
      } else {
          Rectangle2D r = getFont().getStringBounds(this.getText(), g2.getFontRenderContext());
          g2.drawString(this.getText(), (int)(this.getWidth()-r.getWidth())/2, (int)(this.getHeight()-r.getHeight())/2+11);
      }

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

      // Half-transparent white over the whole button fades it when disabled.
      if (!this.isEnabled()) {
        g2.setColor(new Color(255,255,255,128));
        g2.fillRect(0,0,this.getWidth(), this.getHeight());
      }
  }

  public void setText(String aString) {
    // getText therefore returns the translated text, not the key.
    super.setText(Language.getTextItem(aString));
    calculateSize();
  }

  private void calculateSize(){
    Rectangle2D r = defFont.getStringBounds(this.getText(), new FontRenderContext(null, false, false));
    // Text measuring 50 by 12 gives a minimum and preferred size of 68 by 22.
    Dimension preferredSize = new Dimension( (int)(r.getWidth()+18), (int)(r.getHeight()+10));
    this.setMinimumSize(preferredSize);
    this.setPreferredSize(this.getMinimumSize());
  }

  public void setToolTipText(String s) {
    super.setToolTipText(Language.getTextItem(s));
  }
}
