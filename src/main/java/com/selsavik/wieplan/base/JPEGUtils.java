/*
 * Reads and writes raster images. JPEG reading and writing go through the com.sun.image.codec.jpeg
 * codec with a percentage quality. PNG and other formats are read, and GIF written, through
 * ImageIO. The File overloads open and close their own streams; the OutputStream overloads leave
 * closing to the caller.
 */
package com.selsavik.wieplan.base;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGUtils {
	private JPEGUtils() {
		super();
	}

	/**
	 * Opens the file, encodes into a buffered stream, then flushes and closes it so all bytes
	 * reach the file.
	 */
	public static void saveJPEG(BufferedImage image, File outFile, double quality) throws IOException {
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
		saveJPEG(image, os, quality);
		os.flush();
		os.close();
	}

	public static void saveJPEG(BufferedImage image, OutputStream os, double quality) throws IOException {
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
		JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
		// Quality is a percentage clamped to 0..100 and mapped to the codec's 0..1 range, e.g. 85
		// becomes 0.85 and 150 becomes 1.0; false keeps the default quantisation tables instead of
		// forcing baseline ones.
		quality = Math.max(0, Math.min(quality, 100));
		param.setQuality((float) quality / 100.0f, false);
		encoder.setJPEGEncodeParam(param);
		encoder.encode(image);
	}

	/**
	 * Closes the given stream in finally, on success and on decode failure alike, so callers must
	 * not use it afterwards.
	 */
	public static BufferedImage getJPEG(InputStream is) throws IOException {
		try {
			JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
			return decoder.decodeAsBufferedImage();
		}
		finally {
			is.close();
		}
	}

	public static BufferedImage getJPEG(File in) throws IOException {
		return getJPEG(new BufferedInputStream(new FileInputStream(in)));
	}

	/**
	 * ImageIO picks the reader by file content, so any supported format is read; it returns null
	 * if no reader recognises the data.
	 */
	public static BufferedImage getPNG(File in) throws IOException {
		return ImageIO.read(in);
	}

	public static BufferedImage getImage(InputStream is) throws IOException {
		return ImageIO.read(is);
	}

	public static BufferedImage getImage(String fileName) throws IOException {
		return ImageIO.read(new File(fileName));
	}

	/**
	 * The finally block closes the file even when writing throws.
	 */
	public static void saveGif(RenderedImage image, File outFile) throws IOException {
		OutputStream os = new FileOutputStream(outFile);
		try {
			saveGif(image, os);
		}
		finally {
			os.close();
		}
	}

	public static void saveGif(RenderedImage image, OutputStream os) throws IOException {
		ImageIO.write(image, "gif", os);
	}

}
