/*
 * Small stand-in for the JDBMS library, which no registry serves. Opens, creates and saves databases
 * by name; a database N is the folder N/ (relative to the working directory) holding one UTF-8 text
 * file per table (see JayTable) and an optional date.txt with the catalogue's date.
 */
package JDBMS;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class JayDBMS {
	private final Hashtable<String, JayDataBase> dbs = new Hashtable<String, JayDataBase>();

	/** Loads database name; throws when its folder can't be read. */
	public JayDataBase openJayDB(String name, boolean flag) throws IOException {
		JayDataBase db = JayDataBase.load(new File(name));
		dbs.put(name, db);
		return db;
	}

	public JayDataBase createJayDB(String name) {
		JayDataBase db = new JayDataBase();
		dbs.put(name, db);
		return db;
	}

	/** Writes the database this instance opened or created under name back to its folder. */
	public void saveJayDB(String name, boolean flag) throws IOException {
		JayDataBase db = dbs.get(name);
		if (db == null) {
			throw new IOException("Database not open: " + name);
		}
		db.save(new File(name));
	}
}
