/*
 * Draws a Swing button entirely from bitmap tiles instead of the look and feel: a left cap, a
 * middle tile stretched to fit the text, a right cap and, for non-default buttons, an optional
 * arrow or rotate icon. All tile images are static and are loaded by the first instance.
 * updateButtonProperty turns the tile widths and the measured text width into cached sizes and the
 * preferred, minimum and maximum sizes. paintComponent reads those cached sizes to place tiles and
 * text. Each setter that changes the text, the arrow or the default flag recomputes the sizes and
 * repaints.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.Language;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * Konstruiert einen normalen Button mit verändertem Look'n Feel 
 * sowie fixem Hover und Background.
 *
 */ 
 
public class JWieButton extends JButton implements Serializable 
{
	
/**
 * Holds one of the ARROW_ constants; when the button is disabled only ARROW_FORWARD and
 * ARROW_BACKWARD still get an icon.
 */
int arrowDirection;

/**
 * FORWARD puts its icon right of the text and BACKWARD left of it; UP, DOWN, LEFT and RIGHT pick
 * the rotate icons, always on the right; any other non-zero value reserves arrow width but draws
 * no icon.
 */
public static final int ARROW_FORWARD = 1, ARROW_NONE = 0, ARROW_BACKWARD = -1,
	ARROW_UP = 10, ARROW_DOWN = 12, ARROW_LEFT = 14, ARROW_RIGHT = 16;

/**
 * Start values only: updateButtonProperty replaces the width, and the height once the middle tile
 * reports one; buttonHeight is also the height every middle tile is stretched to.
 */
int buttonWidth = 100, buttonHeight = 24;

/**
 * The same font measures the text for sizing and draws it, so changing it in one place only would
 * break the centring.
 */
Font font = new Font("Arial", Font.PLAIN, 10);

/**
 * Text colour for the idle and pressed states; rollover uses colorOver and disabled buttons use
 * white.
 */
Color color = new Color(244, 162, 18);

Color colorOver = new Color(249, 209, 138);
  
/**
 * Shared by all instances: once true, loadButtonImages skips loading, so every button draws with
 * the same static images.
 */
static boolean picsloaded = false;

/**
 * Standard tiles by state: def for idle and disabled, ro for rollover, act for pressed or
 * selected; each state has caps, a middle tile, forward and backward arrows and four rotate icons.
 */
private static Image defLeft, defRight, defMiddle, defForw, defBackw, 
	defRUp, defRDown, defRLeft, defRRight;

private static Image roLeft, roRight, roMiddle, roForw, roBackw, 
	roRUp, roRDown, roRLeft, roRRight;

private static Image actLeft, actRight, actMiddle, actForw, actBackw,
	actRUp, actRDown, actRLeft, actRRight;

/**
 * The R tiles replace the standard ones when isDefaultButton is true; they have only caps and a
 * middle tile because default buttons never carry an arrow.
 */
private static Image defLeftR, defRightR, defMiddleR;

private static Image roLeftR, roRightR, roMiddleR;

private static Image actLeftR, actRightR, actMiddleR;

/**
 * Pixel widths cached by updateButtonProperty and read by paintComponent; szArrow is only
 * refreshed while an arrow is set, and szSpacer is the padding on each side of the text.
 */
private int szLeft, szRight, szArrow, szSpacer, szText; 

/**
 * True selects the R tile set and forces ARROW_NONE; only the boolean constructor and
 * setDefaultButton set it.
 */
private boolean defaultButton; //DefaultButton (Sonderfärbung)

public JWieButton ()
{
// Empty text leaves the middle tile zero wide, so the button is just the two caps.
this("");	
}

public JWieButton (String text)
{
// Delegates with ARROW_NONE, and defaultButton keeps its field default of false.
this (text, 0);
}

/**
 * defaultCapable only goes to Swing's setDefaultCapable; this constructor always marks the button
 * as a default button, whatever that argument is.
 */
public JWieButton (String text, boolean defaultCapable)
{
setBorderPainted(false);
setContentAreaFilled(false);
setMargin(new Insets(0, 0, 0, 0));	
setDefaultCapable(defaultCapable);
arrowDirection = ARROW_NONE;
// Must be set before setText, because setText calls updateButtonProperty, which reads this flag
// and resets the arrow.
defaultButton = true;	
// Images must be loaded before setText, since the size computation reads their widths.
loadButtonImages ();
setText(text);
// Uses the width and height that were just computed through setText.
setSize (buttonWidth, buttonHeight);
setRolloverEnabled (true);
}

public JWieButton (String text, int arrowDirection)
{
// With border and background painting off, only the tiles from paintComponent are visible; a zero
// margin keeps Swing from adding space around them.
setBorderPainted(false);
setContentAreaFilled(false);
setMargin(new Insets(0, 0, 0, 0));	
this.arrowDirection = arrowDirection;
loadButtonImages ();
setText(text);
// Unlike the boolean constructor, no setSize follows, so the actual size comes from a layout
// manager reading the size hints set here.
updateButtonProperty ();
setRolloverEnabled (true);
}

/**
 * Recomputes the cached widths and the three size hints from the current text and arrow. Example
 * with widths left 5, right 5, arrow 16 and text 40: 40+5+5+16 plus 2*2 spacer gives 70; with
 * empty text and no arrow the width is just 10.
 */
private void updateButtonProperty ()
{
szSpacer = (int) 2;
// The cap widths come from the standard set for both kinds of button; paintComponent places the R
// caps using these same widths.
szLeft = defLeft.getWidth(this);
szRight = defRight.getWidth(this);
// Measured with an identity transform and without antialiasing or fractional metrics; getText
// already returns the looked-up text, so the displayed string is what gets measured.
szText = (int) font.getStringBounds (getText(),
	new FontRenderContext(null, false, false)).getWidth();
// This overwrites arrowDirection, so a later setDefaultButton(false) leaves the arrow at
// ARROW_NONE.
if (isDefaultButton())
	arrowDirection = ARROW_NONE;	
if (arrowDirection == ARROW_NONE)
	buttonWidth = szText + szLeft + szRight;
else
  {
  // Every arrow kind reserves the width of the forward image.
  szArrow = defForw.getWidth(this);
  buttonWidth = szText + szLeft + szRight + szArrow;
	}
// Spacers count only when there is text, matching paintComponent, which zeroes the middle width
// for empty text.
if (!getText().equals(""))
	buttonWidth += 2 * szSpacer;
// Image.getHeight returns -1 while the height is not yet known; in that case the previous
// buttonHeight (24 at first) stays.
int height = (int) defMiddle.getHeight (this);
if (height != -1)
	buttonHeight = height;
setPreferredSize (new Dimension (buttonWidth, buttonHeight));
// Lets stretching layouts widen the button up to 2^24-1 pixels while the height stays fixed at the
// tile height.
setMaximumSize (new Dimension ((1<<24) - 1, buttonHeight));
setMinimumSize (new Dimension (buttonWidth, buttonHeight));
}

/**
 * Loads every tile through the shared ImageProvider at scale 1.0, with this button as the image
 * observer; after the first successful run later calls return at once.
 */
private void loadButtonImages ()
{
if (!picsloaded) 
  {
/** Rahmenbuttons */  
  
defLeftR = ImageProvider.getSharedInstance().getImage("pictures/components/jwiebutton/rahmenbuttons/button_left.gif", 1.0, this);
defRightR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_right.gif", 1.0, this);
defMiddleR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_middle.gif", 1.0, this);
roLeftR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_left_over.gif", 1.0, this);
roRightR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_right_over.gif", 1.0, this);
roMiddleR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_middle_over.gif", 1.0, this);
actLeftR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_left_active.gif", 1.0, this);
actRightR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_right_active.gif", 1.0, this);
actMiddleR = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/rahmenbuttons/button_middle_active.gif", 1.0, this);
    
/** Standardbuttons */
    
defLeft = ImageProvider.getSharedInstance().getImage("pictures/components/jwiebutton/standardbuttons/button_left.gif", 1.0, this);
defRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_right.gif", 1.0, this);
defMiddle = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_middle.gif", 1.0, this);
defForw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_forward.gif", 1.0, this);
defBackw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_backward.gif", 1.0, this);
defRUp = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_up.gif", 1.0, this);
defRDown = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_down.gif", 1.0, this);
defRLeft = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_left.gif", 1.0, this);
defRRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_right.gif", 1.0, this);
    
roLeft = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_left_over.gif", 1.0, this);
roRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_right_over.gif", 1.0, this);
roMiddle = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_middle_over.gif", 1.0, this);
roForw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_forward_over.gif", 1.0, this);
roBackw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_backward_over.gif", 1.0, this);
roRUp = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_over_up.gif", 1.0, this);
roRDown = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_over_down.gif", 1.0, this);
roRLeft = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_over_left.gif", 1.0, this);
roRRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_over_right.gif", 1.0, this);
    
actLeft = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_left_active.gif", 1.0, this);
actRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_right_active.gif", 1.0, this);
actMiddle = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_middle_active.gif", 1.0, this);
actForw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_forward_active.gif", 1.0, this);
actBackw = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_backward_active.gif", 1.0, this);
actRUp = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_active_up.gif", 1.0, this);
actRDown = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_active_down.gif", 1.0, this);
actRLeft = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_active_left.gif", 1.0, this);
actRRight = ImageProvider.getSharedInstance().getImage ("pictures/components/jwiebutton/standardbuttons/button_rotate_active_right.gif", 1.0, this);
    // Set only after every load, so if any getImage call throws, the flag stays false and the next
    // call loads everything again.
    picsloaded = true;
  }
}

/** Buttonpainter */

@Override
protected void paintComponent (Graphics g)
{
// super.paintComponent is not called, so everything visible is drawn here; the tile set depends on
// the default flag and the tile state on enabled, pressed and rollover.
Graphics2D g2 = (Graphics2D) g;
ButtonModel model = getModel();
int sZText = szText;
// centerBtnCnt is the stretched middle width, which is what the component width leaves after the
// caps and the arrow; for example width 90, caps 5 and 5 and arrow 16 give 64.
int centerBtnCnt = -1;
if (arrowDirection != ARROW_NONE)
	centerBtnCnt = getWidth() - szArrow - szRight - szLeft;
else
	centerBtnCnt = getWidth() - szRight - szLeft;
// The middle is never narrower than the text plus both spacers, even when the layout gives the
// button less than its preferred width.
if (centerBtnCnt < sZText + 2 * szSpacer)
	centerBtnCnt = sZText + 2 * szSpacer;
// With empty text the middle tile is drawn zero wide and the empty string is placed at szLeft.
if (getText().equals(""))
  {
	sZText = 0;
	centerBtnCnt = 0;
	}
if (isEnabled()) 
  {
  // Default buttons draw R tiles only; as in the standard branch, pressed text is offset one pixel
  // right and down (x+1, baseline 16 instead of 15).
  if(isDefaultButton())
    {
// Pressed (armed while the mouse button is held) or selected is checked first, so it takes
// priority over rollover.
if (((model.isArmed()) && (model.isPressed())) || (model.isSelected()))
      {
g2.drawImage(actLeftR, 0, 0, this);	
g2.drawImage(actMiddleR, szLeft, 0, centerBtnCnt, buttonHeight, this); 
g2.drawImage(actRightR, getWidth() - szRight, 0, this);  
g2.setFont(font);
g2.setColor(color);
// The text is centred in the middle tile: with szLeft 5, middle 44 and text 40, x = 5 + 22 - 20 =
// 7, plus 1 when pressed.
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2 + 1, 16);           
			}
     else if (model.isRollover()) 
      {
g2.drawImage(roLeftR, 0, 0, this);	
g2.drawImage(roMiddleR, szLeft, 0, centerBtnCnt, buttonHeight, this); 
g2.drawImage(roRightR, getWidth() - szRight, 0, this); 
g2.setFont(font);
g2.setColor(colorOver);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15);           
        }
  else
    {
g2.drawImage(defLeftR, 0, 0, this);	
g2.drawImage(defMiddleR, szLeft, 0, centerBtnCnt, buttonHeight, this);
g2.drawImage(defRightR, getWidth() - szRight, 0, this);
g2.setFont(font);
g2.setColor(color);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15);
      }
	  }   
	else
    {
if (((model.isArmed()) && (model.isPressed())) || (model.isSelected()))
      {
g2.setFont(font);
g2.setColor(color);
g2.drawImage(actLeft, 0, 0, this);
// A backward arrow sits right after the left cap, so the middle tile and the text shift right by
// szArrow.
if (arrowDirection == ARROW_BACKWARD)
        {
g2.drawImage(actBackw, szLeft, 0, this);
g2.drawImage(actMiddle, szLeft + szArrow, 0, centerBtnCnt, buttonHeight, this);
g2.drawImage(actRight, getWidth() - szRight, 0, this);
g2.drawString(getText(), (szLeft + szArrow) + (centerBtnCnt / 2 - sZText / 2) + 1, 16);
        }
else
        {
g2.drawImage(actMiddle, szLeft, 0, centerBtnCnt, buttonHeight, this);
// All other arrows sit just before the right cap, and the middle starts at szLeft.
if (arrowDirection == ARROW_FORWARD)
g2.drawImage(actForw, getWidth() - szRight - szArrow, 0, this);	
else if (arrowDirection == ARROW_UP)
g2.drawImage(actRUp, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_DOWN)
g2.drawImage(actRDown, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_LEFT)
g2.drawImage(actRLeft, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_RIGHT)
g2.drawImage(actRRight, getWidth() - szRight - szArrow, 0, this);
g2.drawImage(actRight, getWidth() - szRight, 0, this);	
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2 + 1, 16);
        }
      } 
else if (model.isRollover()) 
      {
g2.setFont(font);
g2.setColor(colorOver);
g2.drawImage(roLeft, 0, 0, this);
// Same layout as the pressed branch, but with colorOver text and without the one-pixel press
// offset.
if (arrowDirection == ARROW_BACKWARD)
        {
g2.drawImage(roBackw, szLeft, 0, this);	
g2.drawImage(roMiddle, szLeft + szArrow, 0, centerBtnCnt, 
	buttonHeight, this);
g2.drawImage(roRight, getWidth() - szRight, 0, this);
g2.drawString(getText(), (szLeft + szArrow) + (centerBtnCnt / 2 - sZText / 2), 15);
        }
else
        {
g2.drawImage(roMiddle, szLeft, 0, centerBtnCnt, buttonHeight, this);
if (arrowDirection == ARROW_FORWARD)
g2.drawImage(roForw, getWidth() - szRight - szArrow, 0, this);	
else if (arrowDirection == ARROW_UP)
g2.drawImage(roRUp, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_DOWN)
g2.drawImage(roRDown, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_LEFT)
g2.drawImage(roRLeft, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_RIGHT)
g2.drawImage(roRRight, getWidth() - szRight - szArrow, 0, this);
g2.drawImage(roRight, getWidth() - szRight, 0, this);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15); 
        }
      }
    else
      {
g2.setFont(font);
g2.setColor(color);
g2.drawImage(defLeft, 0, 0, this);
// Idle layout: the same positions as rollover, drawn with the def tiles and the normal colour.
if (arrowDirection == ARROW_BACKWARD)
        {
g2.drawImage(defBackw, szLeft, 0, this);	
g2.drawImage(defMiddle, szLeft + szArrow, 0, centerBtnCnt, buttonHeight, this);
g2.drawImage(defRight, getWidth() - szRight, 0, this);
g2.drawString(getText(), (szLeft + szArrow) + (centerBtnCnt / 2 - sZText / 2), 15); 
        }
else
        {
g2.drawImage(defMiddle, szLeft, 0, centerBtnCnt, buttonHeight, this);
if (arrowDirection == ARROW_FORWARD)
g2.drawImage(defForw, getWidth() - szRight - szArrow, 0, this);	
else if (arrowDirection == ARROW_UP)
g2.drawImage(defRUp, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_DOWN)
g2.drawImage(defRDown, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_LEFT)
g2.drawImage(defRLeft, getWidth() - szRight - szArrow, 0, this);
else if (arrowDirection == ARROW_RIGHT)
g2.drawImage(defRRight, getWidth() - szRight - szArrow, 0, this);
g2.drawImage(defRight, getWidth() - szRight, 0, this);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15); 
        }
      }
    }
  }
else
  {
// Disabled buttons ignore the model state: they draw idle tiles with white text, then a grey
// overlay.
if (isDefaultButton())
    {
g2.drawImage(defLeftR, 0, 0, this);	
g2.drawImage(defMiddleR, szLeft, 0, centerBtnCnt, buttonHeight, this);
g2.drawImage(defRightR, getWidth() - szRight, 0, this); 
g2.setFont(font);
g2.setColor(Color.WHITE);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15);        
		}
  else
    {
g2.drawImage(defLeft, 0, 0, this);
g2.drawImage(defMiddle, szLeft, 0, centerBtnCnt, buttonHeight, this);
// Only forward and backward icons are drawn when disabled, and both go at the right edge, so a
// disabled backward arrow moves from the left to the right side.
if (arrowDirection == ARROW_FORWARD)
g2.drawImage(defForw, getWidth() - szRight - szArrow, 0, this);
if (arrowDirection == ARROW_BACKWARD)
g2.drawImage(defBackw, getWidth() - szRight - szArrow, 0, this);
g2.drawImage(defRight, getWidth() - szRight, 0, this);
g2.setFont(font);
g2.setColor(Color.WHITE);
g2.drawString(getText(), szLeft + centerBtnCnt / 2 - sZText / 2, 15); 
		}
	// Grey at alpha 230 of 255 nearly hides the tiles and text; the fill spans x 1 to width-2 at
	// full height, and the two lines cover the outer columns without their top and bottom pixels.
	g2.setColor(new Color (151, 151, 151, 230));
g2.fillRect(1, 0, getWidth() - 2, getHeight());  
g2.drawLine(0, 1, 0, getHeight() - 2);
g2.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 2);
  }    
}
  
public String getText()
{
return (super.getText());	
}

public void setText(String text)
{
// What is stored and displayed is the result of Language.getTextItem for the argument, so getText
// returns that result and not the argument itself.
super.setText(Language.getTextItem(text));
// The size hints depend on the text width, so they are recomputed on every change.
updateButtonProperty ();
repaint ();
}

public int getArrowDirection ()
{
return arrowDirection;	
}

public void setArrowDirection(int direction)
{
// For a default button, updateButtonProperty sets this straight back to ARROW_NONE.
this.arrowDirection = direction;
updateButtonProperty ();
repaint ();
}

public boolean isDefaultButton ()
{
 return (defaultButton);
}

public void setDefaultButton (boolean defaultButton)
{
this.defaultButton = defaultButton;
// Every constructor has already loaded the static images, so this returns at once unless an
// earlier load threw.
loadButtonImages ();
updateButtonProperty ();
repaint ();	
}

}
