/*
 * Swing button that shows only icons: a normal image plus rollover and pressed variants whose
 * paths are derived from the normal path by suffix. The two-path constructor also keeps a second
 * image family, and setSelected switches the whole icon set between the two families.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.FileIO;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ImageButton
    extends JButton {

  private int imageWidth = 0;
  private int imageHeight = 0;

  String img1 = null;
  String img2 = null;

  public ImageButton(String imagePath) {
	  // The last four characters, a file extension such as ".gif", are replaced by "_over.gif" and
	  // "_active.gif", so "play.gif" yields "play_over.gif" and "play_active.gif"; paths shorter
	  // than four characters throw.
	  this(new ImageIcon(FileIO.getFilePath(imagePath)),
		   new ImageIcon(FileIO.getFilePath(imagePath.substring(0, imagePath.length()-4) + "_over.gif")),
		   new ImageIcon(FileIO.getFilePath(imagePath.substring(0, imagePath.length()-4) + "_active.gif")));
  }

  public ImageButton(String normImagePath, String selectedImagePath) {
  	  this(new ImageIcon(normImagePath),
  		   new ImageIcon(FileIO.getFilePath(normImagePath.substring(0, normImagePath.length()-4) + "_over.gif")),
	       new ImageIcon(FileIO.getFilePath(normImagePath.substring(0, normImagePath.length()-4) + "_active.gif")));
     img1 = normImagePath;
     img2 = selectedImagePath;
  }

  /**
   * The pressed icon also serves as the selected and rollover-selected icon, so a selected button
   * looks pressed.
   */
  public ImageButton(ImageIcon normalIcon, ImageIcon rolloverIcon, ImageIcon pressedIcon) {
	super(normalIcon);
	this.setBorderPainted(false);
	this.setContentAreaFilled(false);
	this.setMargin(new Insets(0,0,0,0));
	// buttonSize = iconSize
	imageWidth = normalIcon.getIconWidth();
	imageHeight = normalIcon.getIconHeight();
	setIcon(normalIcon);
  	setRolloverIcon(rolloverIcon);
  	setRolloverSelectedIcon(pressedIcon);
  	setSelectedIcon(pressedIcon);
  	setPressedIcon(pressedIcon);
  }

  public void trimToImageSize(){
    // An even height is lowered by one and stored, so 24 becomes 23 and later calls keep 23.
    if ((imageHeight%2)==0) imageHeight--;  // odd Height
    this.setPreferredSize(new Dimension(imageWidth, imageHeight));
    this.setMinimumSize(new Dimension(imageWidth, imageHeight));
    this.setMaximumSize(new Dimension(imageWidth, imageHeight));
    this.setSize(new Dimension(imageWidth, imageHeight));
  }

  public boolean isFocusPainted(){
    return false;
  }

  public void setSelected(boolean b) {
     super.setSelected(b);
     if (img1 != null && img2 != null)
        if (b==false) {
           setTwoIcon(new ImageIcon(img1),
               new ImageIcon(img1.substring(0, img1.length()-4) + "_over.gif"),
               new ImageIcon(img1.substring(0, img1.length()-4) + "_active.gif"));
        } else {
           setTwoIcon(new ImageIcon(img2),
               new ImageIcon(img2.substring(0, img2.length()-4) + "_over.gif"),
               new ImageIcon(img2.substring(0, img2.length()-4) + "_active.gif"));
        }
  }

  /**
   * Here the selected icon is the normal one, so the chosen family alone decides how the selected
   * state looks.
   */
  public void setTwoIcon(ImageIcon normalIcon, ImageIcon rolloverIcon, ImageIcon pressedIcon) {
    this.setIcon(normalIcon);
    this.setRolloverIcon(rolloverIcon);
    this.setRolloverSelectedIcon(rolloverIcon);
    this.setSelectedIcon(normalIcon);
    this.setPressedIcon(pressedIcon);
 }

}
