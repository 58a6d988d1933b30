/*
 * Stand-in for the old com.sun.image.codec.jpeg API, which left the JDK and is served by no registry.
 * Only the members the program calls; the work is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;
import java.io.OutputStream;

public class JPEGCodec {
	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream os) {
		return new JPEGImageEncoder(os);
	}

	public static JPEGImageDecoder createJPEGDecoder(InputStream is) {
		return new JPEGImageDecoder(is);
	}
}
