/*
 * Stand-in for the com.ice.jni.registry Windows-registry library, a native (JNI) library that no package registry
 * serves and that needs Windows. Only the members the program calls. Instead of the Windows registry, keys and
 * values come from a plain text file: the file named by the system property "registry.file", by default
 * ../data/registry.txt relative to the working directory (app/data seen from app/bin). It is read once, as UTF-8,
 * at first use. One line per value or key, fields separated by a TAB:
 *
 *   HKEY_LOCAL_MACHINE\SOFTWARE\EPLAN\EPLAN W3\Electric P8\2.3.0\SystemDirectories<TAB>Root<TAB>C:\EPLAN\Bin\
 *   HKEY_LOCAL_MACHINE\SOFTWARE\Some\Empty\Key
 *
 * A key exists when it or a key below it is listed; names are compared ignoring case, as Windows does. Empty lines
 * and lines starting with # are skipped. Without the file the registry is empty, so opening any key throws
 * NoSuchKeyException, the way the program expects on a machine where the software looked for is not installed.
 */
package com.ice.jni.registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Registry {
	public static final String FILE_PROPERTY = "registry.file";
	public static final String DEFAULT_FILE = "../data/registry.txt";

	static final String SEPARATOR = "\\";

	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE", "HKEY_LOCAL_MACHINE");

	// key path in lower case -> key path as written; values per lower-case key path, by lower-case name
	private static Map<String, String> keys = null;
	private static Map<String, Map<String, String>> values = null;

	private Registry() {
	}

	static synchronized String findKey(String path) {
		load();
		return keys.get(normalize(path));
	}

	static synchronized String findValue(String path, String valueName) {
		load();
		Map<String, String> v = values.get(normalize(path));
		return v == null ? null : v.get(valueName.toLowerCase(Locale.ROOT));
	}

	static synchronized List<String> subKeyNames(String path) {
		load();
		String prefix = normalize(path) + SEPARATOR;
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, String> e : keys.entrySet()) {
			String lower = e.getKey();
			if (lower.startsWith(prefix) && lower.indexOf(SEPARATOR, prefix.length()) == -1) {
				names.add(e.getValue().substring(prefix.length()));
			}
		}
		return names;
	}

	// without doubled or trailing separators
	private static String clean(String path) {
		String p = path;
		while (p.contains(SEPARATOR + SEPARATOR)) {
			p = p.replace(SEPARATOR + SEPARATOR, SEPARATOR);
		}
		if (p.endsWith(SEPARATOR)) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static String normalize(String path) {
		return clean(path).toLowerCase(Locale.ROOT);
	}

	private static void addKey(String path) {
		String p = clean(path);
		// the key and every key above it exist
		while (true) {
			String lower = normalize(p);
			if (!keys.containsKey(lower)) {
				keys.put(lower, p);
			}
			int i = p.lastIndexOf(SEPARATOR);
			if (i <= 0) {
				break;
			}
			p = p.substring(0, i);
		}
	}

	private static void load() {
		if (keys != null) {
			return;
		}
		keys = new LinkedHashMap<String, String>();
		values = new LinkedHashMap<String, Map<String, String>>();
		File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
		if (!file.exists()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\t", 3);
				String path = fields[0].trim();
				addKey(path);
				if (fields.length >= 2) {
					Map<String, String> v = values.get(normalize(path));
					if (v == null) {
						v = new LinkedHashMap<String, String>();
						values.put(normalize(path), v);
					}
					v.put(fields[1].toLowerCase(Locale.ROOT), fields.length == 3 ? fields[2] : "");
				}
			}
		} catch (IOException e) {
			System.out.println("Could not read registry file " + file);
			e.printStackTrace();
		}
	}
}
