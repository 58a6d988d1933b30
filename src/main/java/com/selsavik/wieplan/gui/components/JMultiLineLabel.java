/*
 * Label that wraps its text at spaces and draws the lines itself, keeping the text in its own
 * field apart from JLabel's. calculatePreferredSize and paintComponent run the same wrapping loop,
 * against preferredWidth to fix the size and against the real width to draw; painting goes to an
 * offscreen image placed by vertical alignment, while drawStringLine handles horizontal alignment,
 * shadow and antialiasing.
 */
package com.selsavik.wieplan.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.JLabel;

/**
 * A <code>JMultiLineLabel</code> is a swing based label for multiple lines.
 * The lines are splitted at space signs.
 * The <code>JMultiLineLabel</code> can determine its preferred size from the
 * length of the shown string.
 */

public class JMultiLineLabel extends JLabel {

  // the maximal preferred width
  int preferredWidth = 200;
  String text;

  boolean antiAlias = false;
  boolean textShadow = false;
  Color shadowColor = Color.BLACK;


  public JMultiLineLabel() {
    super();
  }

  public JMultiLineLabel(String text) {
    setText(text);
  }

  /**
   * Sets the preferred size for this label.
   *
   * This method is called automatically when created and when the text is set.
   */
  protected void calculatePreferredSize(){
    Font f = this.getFont();
    // getFont can be null, for example before a look and feel has installed a font, so an 8-point
    // default is used for measuring.
    if (f==null) {
      f = new Font(null, Font.PLAIN, 8);
    }
    FontRenderContext frc = new FontRenderContext(null, false, false);
    String text = getText();
    boolean firstword = true;
    int width = this.preferredWidth;
    // Every line gets the height of the font's largest character.
    Rectangle2D rBox = f.getMaxCharBounds(frc);
    Rectangle2D rBlank = f.getStringBounds(" ", frc);
    int tokenCount = width / (int)rBox.getWidth();
    int startLine = 0;
    int startY = (int)rBox.getHeight();
    int nLines = 0;
    String line = "";
    StringTokenizer st = new StringTokenizer(text, " ");
    while(st.hasMoreElements()) {
      String token = st.nextToken();
      Rectangle2D rtoken = f.getStringBounds(token, frc);
      // A token starts a new line when the line so far plus the token plus one blank exceeds the
      // width, but never as the first word, so an overlong word takes a line alone; with width
      // 200, a line at 150 and a blank of 5, a 45-wide token stays and a 46-wide one wraps.
      if (startLine+rtoken.getWidth()+rBlank.getWidth()>width  && !firstword) {
        nLines ++;
        line = "";
        startY += (int)rBox.getHeight();
        startLine = 0;
        firstword = true;
      }
      line += " " + token;
      firstword = false;
      startLine += rtoken.getWidth()+rBlank.getWidth();
    }
    // The last line is counted here, so empty text still gives one line.
    nLines ++;
    // One line shrinks the width to the text plus one blank, while more lines take the full
    // preferredWidth; height is lines times line height plus 5, so three 15-high lines give 50,
    // and minimum and maximum are pinned to it.
    if (nLines == 1) {
      Rectangle2D rline = f.getStringBounds(text, frc);
      this.setPreferredSize(new Dimension((int)(rline.getWidth()+rBlank.getWidth()),
          (int)(nLines*rBox.getHeight())+5));
      this.setMinimumSize(this.getPreferredSize());
      this.setMaximumSize(this.getPreferredSize());
    } else {
      this.setPreferredSize(new Dimension(preferredWidth,
          (int)(nLines*rBox.getHeight())+5));
      this.setMinimumSize(this.getPreferredSize());
      this.setMaximumSize(this.getPreferredSize());
    }

  }

  /**
   * Sets the preferred width of the label. This will recalculate the label n the
   * new width.
   *
   * @param width The new width of the label.
   */
  public void setPreferredWidth(int width){
    preferredWidth = width;
    calculatePreferredSize();
    repaint();
  }

  protected void paintComponent(Graphics g){
    // Transparent ARGB buffer as wide as the label and twice its preferred height; BufferedImage
    // requires the width and height to be above zero.
    BufferedImage image = new BufferedImage(this.getWidth(),(int)(this.getPreferredSize().getHeight()*2), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = image.createGraphics();
    Font f = this.getFont();
    g2.setFont(f);
    g2.setColor(this.getForeground());
    String text = getText();
    boolean firstword = true;
    int width = this.getWidth();
    Rectangle2D rBox = f.getMaxCharBounds(g2.getFontRenderContext());
    Rectangle2D rBlank = f.getStringBounds(" ", g2.getFontRenderContext());
    int tokenCount = width / (int)rBox.getWidth();
    int startLine = 0;
    int startY = (int)rBox.getHeight();
    int nLines = 0;
    String line = "";
    StringTokenizer st = new StringTokenizer(text, " ");
    while(st.hasMoreElements()) {
      String token = st.nextToken();
      Rectangle2D rtoken = f.getStringBounds(token, g2.getFontRenderContext());
      if (startLine+rtoken.getWidth()+rBlank.getWidth()>width  && !firstword) {
        // Each line starts with a blank, since every token is appended with a leading space.
        drawStringLine(g2, line, startY);
        nLines ++;
        line = "";
        startY += (int)rBox.getHeight();
        startLine = 0;
        firstword = true;
      }
      line += " " + token;
      firstword = false;
      startLine += rtoken.getWidth()+rBlank.getWidth();
    }
    drawStringLine(g2, line, startY);
    nLines ++;
    g2.dispose();
    int y=0, x=0;
    // Uses the same height formula as the preferred size; CENTER with height 100 and 50 of text
    // gives y 25, BOTTOM gives 50, and any other value leaves 0.
    int finalHeight = (int)(nLines*rBox.getHeight())+5;
    switch(this.getVerticalAlignment()){
      case JLabel.CENTER: y = (this.getHeight()-finalHeight)/2; break;
      case JLabel.TOP: y=0; break;
      case JLabel.BOTTOM: y=this.getHeight()-finalHeight; break;
    }
    g.drawImage(image, x, y, this);
  }

  
  /**
   * RIGHT and TRAILING align the line's right edge to the label width, CENTER splits the leftover
   * width, and alignments other than these five draw nothing; the shadow is drawn one pixel right
   * and down before the text, in the restored colour.
   */
  private void drawStringLine(Graphics2D g2, String line, int startY) {
	int x=0;
	  
    if (antiAlias) g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    switch(this.getHorizontalAlignment()){
      case JLabel.LEFT:
      case JLabel.LEADING:
         if (textShadow) {
           Color oldColor = g2.getColor();
           g2.setColor(shadowColor);
           g2.drawString(line, x+1,startY+1);
           g2.setColor(oldColor);
         }
       g2.drawString(line, x,startY);
       break;
      case JLabel.RIGHT:
      case JLabel.TRAILING:
        x = ((this.getWidth()-(int)g2.getFont().getStringBounds(line, g2.getFontRenderContext()).getWidth()));
        if (textShadow) {
          Color oldColor = g2.getColor();
          g2.setColor(shadowColor);
          g2.drawString(line,x+1,startY+1);
          g2.setColor(oldColor);
        }
       g2.drawString(line,x,startY);
       break;
      case JLabel.CENTER:
        x = ((this.getWidth()-(int)g2.getFont().getStringBounds(line, g2.getFontRenderContext()).getWidth()))/2;
        if (textShadow) {
          Color oldColor = g2.getColor();
          g2.setColor(shadowColor);
          g2.drawString(line, x+1,startY+1);
          g2.setColor(oldColor);
        }
       g2.drawString(line, x,startY);
       break;
  }
        if (antiAlias) g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                           RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
  }

  // redirect the JLabel's getText and setText
  public void trimLine(){
    // super.setText bypasses the override and stores the text in JLabel's own property.
    super.setText(text);
  }

  public String getText(){
    return text;
  }

  public void setText(String text){
    this.text = text;
    calculatePreferredSize();
    repaint();
  }

  public void setAntiAlias(boolean flag) {
    antiAlias=flag;
  }

  public boolean isAntiAlias() {
    return antiAlias;
  }

  public void setTextShadow(boolean flag) {
    textShadow=flag;
  }

  public boolean hasTextShadow() {
    return textShadow;
  }

  public Color getShadowColor() {
    return shadowColor;
  }

  public void setShadowColor(Color c) {
    shadowColor=c;
  }

}
