/*
 * Stand-in for the old com.sun.image.codec.jpeg API (see JPEGCodec): the encoder's quality setting.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	private float quality = 0.75f;

	JPEGEncodeParam() {
	}

	/**
	 * This stub ignores forceBaseline, unlike the com.sun encoder, which then limits quantization
	 * tables to baseline values.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}
}
