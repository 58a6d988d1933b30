import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter fuer die Dateiauswahl: zeigt Ordner und Dateien mit einer der Endungen (ohne Punkt
 * uebergeben, Gross-/Kleinschreibung egal).
 */
public class MyFileFilter extends FileFilter {

	private String[] extensions;
	private String description;

	public MyFileFilter(String extension) {
		// The extension must not be null, because accept lowercases every entry.
		this(new String[] {extension});
	}

	public MyFileFilter(String[] extensions) {
		this.extensions=extensions;
		// Ohne Beschreibung: "*.wie" bzw. "*.xls, *.csv"
		String desc="";
		for(int i=0;i<extensions.length;i++) {
			if(i>0)
				desc+=", ";
			desc+="*."+extensions[i];
		}
		this.description=desc;
	}

	public MyFileFilter(String extension, String description) {
		this(extension);
		this.description=description;
	}

	public boolean accept(File f) {
		// Directories always pass, so the chooser can still open folders.
		if(f.isDirectory())
			return true;
		String name=f.getName().toLowerCase();
		for(int i=0;i<extensions.length;i++) {
			// The dot is part of the match, so "xls" accepts "a.XLS" but not a file named "axls".
			if(name.endsWith("."+extensions[i].toLowerCase()))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
