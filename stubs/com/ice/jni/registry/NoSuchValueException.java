/*
 * Stand-in for the com.ice.jni.registry Windows-registry library (native, served by no registry); see Registry.
 * Thrown by RegistryKey.getValue for a value the key does not hold.
 */
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException {
	public NoSuchValueException() {
		super();
	}

	public NoSuchValueException(String msg) {
		super(msg);
	}
}
