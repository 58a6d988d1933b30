/*
 * Stand-in for the com.ice.jni.registry Windows-registry library (native, served by no registry); see Registry.
 * A key of the registry file: opening sub-keys, listing them, reading values.
 */
package com.ice.jni.registry;

import java.util.Enumeration;
import java.util.Vector;

public class RegistryKey {
	private final String name;     // own name, e.g. "2.3.0"
	private final String fullName; // with the hive, e.g. "HKEY_LOCAL_MACHINE\SOFTWARE\...\2.3.0"

	RegistryKey(String name, String fullName) {
		this.name = name;
		this.fullName = fullName;
	}

	/**
	 * The key's own name, the last part of its path.
	 */
	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * Opens a key below this one; subkey may span several levels ("InstallInfo\\Directories").
	 */
	public RegistryKey openSubKey(String subkey) throws RegistryException {
		String path = fullName + Registry.SEPARATOR + subkey;
		String found = Registry.findKey(path);
		if (found == null) {
			throw new NoSuchKeyException(path);
		}
		return new RegistryKey(found.substring(found.lastIndexOf(Registry.SEPARATOR) + 1), found);
	}

	/**
	 * The names (Strings) of the keys directly below this one, in the order of the file.
	 */
	public Enumeration keyElements() throws RegistryException {
		return new Vector<String>(Registry.subKeyNames(fullName)).elements();
	}

	public RegistryValue getValue(String valueName) throws RegistryException {
		String data = Registry.findValue(fullName, valueName);
		if (data == null) {
			throw new NoSuchValueException(fullName + " " + valueName);
		}
		return new RegistryValue(valueName, data);
	}

	/**
	 * Nothing to release; the file is read once.
	 */
	public void closeKey() throws RegistryException {
	}
}
