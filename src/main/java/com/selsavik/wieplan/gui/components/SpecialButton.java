/*
 * Builds an image-only button whose hover, selected and pressed looks are all painted from one
 * source icon when it is built, so no extra image files are needed. Each constructor draws
 * off-screen ARGB copies of the icon, adds a red tint, a black outline or both, and registers them
 * with the JButton state icon setters. The String constructors only load the icon through
 * FileIO.getFilePath and delegate. trimToImageSize then pins the component to the source icon's
 * pixel size.
 */
package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.FileIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SpecialButton extends JButton 
{
	/**
	 * Pixel size of the source icon. Both constructors store the unscaled size here, so
	 * trimToImageSize uses it even when the button was built scaled.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageIcon img = null;
	private ImageIcon defImg;
	private ImageIcon overImg = null;
	private ImageIcon selImg = null;
	private ImageIcon selOverImg = null;
	
	public SpecialButton(ImageIcon img)
	{
		super();
		this.img = img;
		
		this.setIcon(img);
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);	
		this.setMargin(new Insets(0,0,0,0));
		// A width or height that is not positive makes the BufferedImage constructors below throw
		// IllegalArgumentException.
		imageWidth = img.getIconWidth();
		imageHeight = img.getIconHeight();
		
		// Create over image
		BufferedImage tmpImg = new BufferedImage(imageWidth,imageHeight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = tmpImg.createGraphics();	
		g2d.drawImage(img.getImage(),0,0,null);
		// Red at alpha 100 of 255 tints the image by about 39 percent and leaves the icon visible
		// underneath.
		g2d.setColor(new Color(255,0,0,100));
		g2d.fillRect(0,0,imageWidth,imageHeight);
		overImg = new ImageIcon(tmpImg);
		g2d.dispose();
		
		// Create selected image
		tmpImg = new BufferedImage(imageWidth,imageHeight,BufferedImage.TYPE_INT_ARGB);
		g2d = tmpImg.createGraphics();
		g2d.drawImage(img.getImage(),0,0,null);
		g2d.setColor(Color.BLACK);
		// The outline spans pixels 1 to width-2, leaving a one-pixel margin; for a 32-pixel icon
		// it runs from 1 to 30.
		g2d.drawRect(1,1,imageWidth - 3, imageHeight - 3);
		selImg = new ImageIcon(tmpImg);
		g2d.dispose();
		
		// Create selected over image
		tmpImg = new BufferedImage(imageWidth,imageHeight,BufferedImage.TYPE_INT_ARGB);
		g2d = tmpImg.createGraphics();
		g2d.drawImage(img.getImage(),0,0,null);
		g2d.setColor(new Color(255,0,0,100));
		g2d.fillRect(0,0,imageWidth,imageHeight);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(1,1,imageWidth - 3, imageHeight - 3);
		selOverImg = new ImageIcon(tmpImg);
		g2d.dispose();		
		
		this.setRolloverIcon(overImg);
		this.setRolloverSelectedIcon(selOverImg);
		this.setSelectedIcon(selImg);
		// Pressed reuses the selected-over image, so a click looks the same as hovering over a
		// selected button.
		this.setPressedIcon(selOverImg);		
	}
	
	public SpecialButton(ImageIcon img, int width, int height)
	{
		super();
		this.img = img;
		
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);	
		this.setMargin(new Insets(0,0,0,0));
		imageWidth = img.getIconWidth();
		imageHeight = img.getIconHeight();
		
		// Create default image
		BufferedImage tmpImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = tmpImg.createGraphics();
		// The source rectangle is the full icon and the destination is width by height, so the
		// icon is stretched or shrunk to fit; a 64x64 icon with width and height 32 is halved.
		g2d.drawImage(img.getImage(),0,0,width,height,0,0,imageWidth,imageHeight,null);
		defImg = new ImageIcon(tmpImg);
		g2d.dispose();
		
		// Create over image
		tmpImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		g2d = tmpImg.createGraphics();	
		g2d.drawImage(img.getImage(),0,0,width,height,0,0,imageWidth,imageHeight,null);
		g2d.setColor(new Color(255,0,0,100));
		g2d.fillRect(0,0,width,height);
		overImg = new ImageIcon(tmpImg);
		g2d.dispose();
		
		// Create selected image
		tmpImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		g2d = tmpImg.createGraphics();
		g2d.drawImage(img.getImage(),0,0,width,height,0,0,imageWidth,imageHeight,null);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(1,1,width - 3, height - 3);
		selImg = new ImageIcon(tmpImg);
		g2d.dispose();
		
		// Create selected over image
		tmpImg = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		g2d = tmpImg.createGraphics();
		g2d.drawImage(img.getImage(),0,0,width,height,0,0,imageWidth,imageHeight,null);
		g2d.setColor(new Color(255,0,0,100));
		g2d.fillRect(0,0,width,height);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(1,1,width - 3, height - 3);
		selOverImg = new ImageIcon(tmpImg);
		g2d.dispose();		
		
		// Unlike the first constructor, the default icon here is the scaled copy rather than img
		// itself.
		this.setIcon(defImg);
		this.setRolloverIcon(overImg);
		this.setRolloverSelectedIcon(selOverImg);
		this.setSelectedIcon(selImg);
		this.setPressedIcon(selOverImg);			
	}
	
	public SpecialButton(String path)
	{
	   this(new ImageIcon(FileIO.getFilePath(path)));	
	}
	
	public SpecialButton(String path, int width, int height)
	{
		this(new ImageIcon(FileIO.getFilePath(path)),width,height);
	}
	
	public void trimToImageSize()
	{
		this.setPreferredSize(new Dimension(imageWidth,imageHeight));
		this.setMinimumSize(new Dimension(imageWidth,imageHeight));
		this.setMaximumSize(new Dimension(imageWidth,imageHeight));
		this.setSize(new Dimension(imageWidth,imageHeight));
	}
	
	/**
	 * Returning false hides the focus ring no matter what setFocusPainted was given.
	 */
	@Override
	public boolean isFocusPainted()
	{
		return false; 
	}	
}
