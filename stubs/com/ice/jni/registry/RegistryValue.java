/*
 * Stand-in for the com.ice.jni.registry Windows-registry library (native, served by no registry); see Registry.
 * One named value of a key, as the text of the registry file.
 */
package com.ice.jni.registry;

public class RegistryValue {
	private final String name;
	private final String data;

	RegistryValue(String name, String data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value's text in the platform charset, so that new String(getByteData()) gives it back.
	 */
	public byte[] getByteData() {
		return data.getBytes();
	}
}
