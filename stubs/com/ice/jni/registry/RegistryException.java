/*
 * Stand-in for the com.ice.jni.registry Windows-registry library (native, served by no registry); see Registry.
 * Any failure reading a key or value.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception {
	public RegistryException() {
		super();
	}

	public RegistryException(String msg) {
		super(msg);
	}
}
