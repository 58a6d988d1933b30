/*
 * Stand-in for the com.ice.jni.registry Windows-registry library (native, served by no registry); see Registry.
 * Thrown by RegistryKey.openSubKey for a key the registry file does not hold.
 */
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException {
	public NoSuchKeyException() {
		super();
	}

	public NoSuchKeyException(String msg) {
		super(msg);
	}
}
