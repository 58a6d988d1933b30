/*
 * Panel that paints one image at its top-left corner over the normal background; the image is
 * loaded as a JPEG, loaded through ImageProvider, or given ready-made.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.JPEGUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.swing.JPanel;

public class ImagePanel
    extends JPanel {

  private Image img = null;
  private String imgPath = null;
  public JPanel overlay = null;
  private boolean scale = false;

  public ImagePanel(){
  }

  public ImagePanel(String imgPath) {
    //Try to load image
    try {
      img = JPEGUtils.getImage(imgPath);
    }
    catch (IOException ex) {
      ex.printStackTrace();
      img = null;
    }
  }

  public ImagePanel(Image img) {
   this.img = img;
  }

  public void setImagePath(String imgPath){
    this.imgPath = imgPath;
    this.setImage(ImageProvider.loadImage(imgPath, this));
  }

  public String getImagePath(){
    return imgPath;
  }

  public void setImage(Image img){
    this.img = img;
    repaint();
  }

  public Image getImage(){
    return img;
  }

  public void paintComponent(Graphics g) {
   super.paintComponent(g);
   if (img != null){
      // An image wider than the panel is replaced in the field by a copy stretched to the panel's
      // size, so an 800-wide image in a 400 by 300 panel stays 400 by 300 afterwards.
      if (img.getWidth(this) > this.getWidth())
         img = img.getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
      g.drawImage(img, 0, 0, this);
  }
  }

  public void notifyClose(){
    // can be overwritten
  }

  public boolean getScale() {
    return this.scale;
  }

  public void setScale(boolean flag) {
    this.scale = flag;
  }

}
