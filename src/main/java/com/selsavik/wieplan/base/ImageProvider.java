/*
 * Loads images from paths resolved through FileIO.getFilePath, blocking on a MediaTracker until
 * each image is ready and optionally scaling it with smooth scaling. The static methods load and
 * scale without caching. The instance side is a lazily created shared cache of ImageEntity objects
 * matched by resolved path and exact scale, each with a reference count. getImage creates or
 * reuses an entry and adds a reference. releaseImageRef must later be called with the same path
 * and scale to drop it, and removes the entry when the count reaches zero.
 */
package com.selsavik.wieplan.base;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ImageProvider {

	// Static Methods
	public static Image loadImage(String inPath, Component inShowComponent) {
		// A null or empty path returns null before any resolving or loading.
		if ((inPath == null) || (inPath.equals("")))
			return null;
		String filePath = FileIO.getFilePath(inPath);
		Image image = Toolkit.getDefaultToolkit().getImage(filePath);

		MediaTracker tracker = new MediaTracker(inShowComponent);
		tracker.addImage(image, 0);
		try {
			// Blocks until the image finishes or fails to load; an interrupt gives up and returns
			// null.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return null;
		}
		int imgw = image.getWidth(null);
		int imgh = image.getHeight(null);
		// A failed load reports non-positive dimensions, so null is returned rather than an
		// unusable image.
		if ((imgw <= 0) || (imgh <= 0))
			image = null;
		return image;
	}

	public static Image loadScaledImage(String inPath, float inScale, Component inShowComponent) {
		Image image = loadImage(inPath, inShowComponent), scaled = null;

		if (image == null)
			return null;

		// A zero, negative or exactly 1 scale returns the loaded image unchanged.
		if ((inScale <= 0) || (inScale == 1))
			return image;
		// Sizes are truncated to int, e.g. a 200x101 image at scale 0.5 becomes 100x50.
		scaled = image.getScaledInstance((int) (image.getWidth(null) * inScale), (int) (image.getHeight(null) * inScale), Image.SCALE_SMOOTH);

		MediaTracker tracker = new MediaTracker(inShowComponent);
		tracker.addImage(scaled, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// If the wait for the scaled copy is interrupted, the unscaled image is returned
			// instead.
			return image;
		}
		return scaled;
	}

	public static Image getScaledImage(Image inImage, float inScale, Component inShowComponent) {
		if ((inImage == null))
			return null;
		if ((inScale <= 0) || (inScale == 1))
			return inImage;

		Image image = null;

		int imgw = inImage.getWidth(null);
		int imgh = inImage.getHeight(null);
		// Unknown dimensions (image not yet loaded or broken) mean no scale can be computed, so
		// the input is returned as is.
		if ((imgw <= 0) || (imgh <= 0))
			return inImage;

		image = inImage.getScaledInstance((int) (imgw * inScale), (int) (imgh * inScale), Image.SCALE_SMOOTH);

		MediaTracker tracker = new MediaTracker(inShowComponent);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return inImage;
		}
		return image;
	}

	// Standard Methods

	public Image getImage(String path, double inScale, Component inOwner) {
		// Cache entries hold the resolved path, so lookups and releases compare against resolved
		// paths too.
		String inPath = FileIO.getFilePath(path);
		if (inPath == null || inPath.equals("")) {
			return null;
		}
		ImageEntity entity = null;
		Image image = null;
		for (int i = 0; i < ivImages.size(); i++) {
			entity = (ImageEntity) ivImages.elementAt(i);
			// Matching needs equal path and exactly equal double scale; 0.5 and 0.50001 give
			// separate entries and separate loads.
			if (entity.isEqual(inPath, inScale)) {
				entity.addRef();
				image = entity.getImage();
				break;
			}
		}

		// No match was found, so a new entity is loaded and stored with one reference.
		if (image == null) {
			// need to add a new one
			entity = new ImageEntity(inPath, inScale, inOwner);
			entity.addRef();
			ivImages.add(entity);
			image = entity.getImage();
		}
		return image;
	}

	public void releaseImageRef(String path, double inScale) {
		String inPath = FileIO.getFilePath(path);
		ImageEntity entity = null;
		for (int i = 0; i < ivImages.size(); i++) {
			entity = (ImageEntity) ivImages.elementAt(i);
			if (entity.isEqual(inPath, inScale)) {
				entity.releaseRef();
				// The entry leaves the cache only after its last reference is released; releaseRef
				// has already cleared its fields.
				if (entity.getReferenceCount() == 0) {
					ivImages.remove(i);
				}
				break;
			}
		}
	}

	/**
	 * Created on the first call; every later call returns the same instance and cache.
	 */
	public static ImageProvider getSharedInstance() {
		if (ivInstance == null) {
			ivInstance = new ImageProvider();
		}
		return ivInstance;
	}

	// Initialisation
	protected static ImageProvider ivInstance = null;

	protected ImageProvider() {
		ivImages = new Vector();
	}

	protected Vector ivImages = null;

	// Inner Classes
	protected class ImageEntity {
		// Instance Variables
		protected Image ivImage = null;
		protected String ivPath = null;
		protected double ivScale = 1.0;
		protected int ivReferenceCount = 0;

		// Initialisation
		public ImageEntity(String imagePath, double scale, Component comp) {
			super();
			setPath(imagePath);
			setScale(scale);
			loadData(comp);
		}

		// Property access
		public String getPath() {
			return ivPath;
		}

		protected void setPath(String newValue) {
			ivPath = newValue;
		}

		public void setScale(double newValue) {
			ivScale = newValue;
		}

		public double getScale() {
			return ivScale;
		}

		public Image getImage() {
			return ivImage;
		}

		/**
		 * ImageIcon loads the file at ivPath, which is then scaled by ivScale; any exception
		 * leaves ivImage null. The MediaTracker then waits until the scaled copy is ready, so
		 * getImage returns a fully loaded image. At scale 1.0 the copy has the original size.
		 */
		protected void loadData(Component comp) {
			MediaTracker tracker = new MediaTracker(comp);
			try {
				ImageIcon imageIcon = new ImageIcon(ivPath);
				Image image = imageIcon.getImage();
				int w = imageIcon.getIconWidth();
				int h = imageIcon.getIconHeight();
				ivImage = image.getScaledInstance((int) (w * ivScale), (int) (h * ivScale), Image.SCALE_SMOOTH);

			} catch (Exception e) {
				ivImage = null;
			}
			tracker.addImage(ivImage, 0);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Action Methods
		public boolean isEqual(ImageEntity entity) {
			return entity.getPath().equals(getPath()) && (entity.getScale() == getScale());
		}

		public boolean isEqual(String path, double inScale) {
			return (getPath().equals(path)) && (getScale() == inScale);
		}

		public void addRef() {
			++ivReferenceCount;
		}

		/**
		 * When the count drops to zero the image and key are cleared so the image can be garbage
		 * collected.
		 */
		public void releaseRef() {
			--ivReferenceCount;
			if (ivReferenceCount == 0) {
				// discard image
				ivImage = null;
				ivPath = null;
				ivScale = 0;
			}
		}

		public int getReferenceCount() {
			return ivReferenceCount;
		}
	}
}
