package com.selsavik.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Properties whose load(InputStream) reads the file as UTF-8 instead of ISO-8859-1, so the
 * language files can hold any script. A leading byte-order mark is skipped.
 */
public class Utf8Properties extends Properties {

	public Utf8Properties() {
		super();
	}

	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
		reader.mark(1);
		if (reader.read() != '\uFEFF') {
			reader.reset();
		}
		load(reader);
	}
}
