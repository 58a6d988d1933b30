package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.FileIO;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JDesktopPane;

/**
 * Fills the <code>ImagePane</code> completely with a selected image.
 */
public class ImagePane extends JDesktopPane {

    private Image img;

    /**
     * Constructs a new image pane.
     */
    public ImagePane(String imgPath) {
        // The image is loaded fully before the constructor returns, so the first paint already
        // knows its size.
        img = loadImage(FileIO.getFilePath(imgPath));
    }

    /**
     * Tiles the image over the whole pane.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (img!=null)
          for (int width=0; width < this.getWidth(); width += 60)
            for (int height=0; height < this.getHeight(); height += 60)
               g.drawImage(img, width, height, this);
    }

    public boolean isFocusable(){
      return true;
    }

    /**
     * Loads a image from the given path.
     * @param imgPath The path to the image.
     */
    private Image loadImage(String imgPath) {
        Image image = Toolkit.getDefaultToolkit().getImage(imgPath);
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image,0);
        // An interrupt is ignored and the image may come back only partly loaded.
        try {tracker.waitForID(0);}
        catch (InterruptedException e) {}
        return image;
    }

 }
