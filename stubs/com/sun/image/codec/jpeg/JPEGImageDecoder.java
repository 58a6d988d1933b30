/*
 * Stand-in for the old com.sun.image.codec.jpeg API (see JPEGCodec): reads a JPEG through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
	private final InputStream is;

	JPEGImageDecoder(InputStream is) {
		this.is = is;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		// ImageIO reads any format it has a reader for, so this stub also decodes PNG or GIF,
		// unlike the JPEG-only com.sun decoder.
		BufferedImage image = ImageIO.read(is);
		if (image == null) {
			throw new IOException("Not a JPEG image");
		}
		return image;
	}
}
