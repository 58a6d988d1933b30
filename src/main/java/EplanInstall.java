/*
 * Holds one installation's settings as a serializable bean and statically loads the data directory
 * names. initEplanInstall reads the first three lines of data/eplan/pathes.txt as UTF-8 and splits
 * each on ';' into the row given by DIR_IMAGES, DIR_SCRIPTS or DIR_XML. eplanDataDirectoryNames
 * stays null until that call succeeds in opening the file. Errors are printed and swallowed.
 * toString builds the display label from the version, the path and the integration flag.
 */
import com.selsavik.wieplan.base.FileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class EplanInstall implements Serializable{
	public static int	DIR_IMAGES	= 0;
	public static int	DIR_SCRIPTS	= 1;
	public static int	DIR_XML		= 2;

	public static String[][]	eplanDataDirectoryNames;

	public static void initEplanInstall() {
		BufferedReader datareader;

		try {
			datareader = new BufferedReader(new InputStreamReader(new FileInputStream(FileIO.getFilePath("data" + File.separator + "eplan"
					+ File.separator + "pathes.txt")), "UTF-8"));
			// Allocated only after the file opens. If the file has fewer than three lines,
			// readLine returns null and split throws; the exception is caught and the remaining
			// rows stay null.
			eplanDataDirectoryNames = new String[3][];
			eplanDataDirectoryNames[DIR_IMAGES] = datareader.readLine().split(";");
			eplanDataDirectoryNames[DIR_SCRIPTS] = datareader.readLine().split(";");
			eplanDataDirectoryNames[DIR_XML] = datareader.readLine().split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static String[] LANGUAGES = { "German", "English", "Italian", "French", "Spanish", "Dutch", "Danish", "Swedish", "Russian", "Chinese", "Czech",
			"Polish", "PortugueseBr", "PortuguesePt", "Hungarian" };

	private static final long	serialVersionUID	= 1L;
	private String				eplanPath			= "";
	private String				eplanDataPath		= "";
	private String eplanIntegrationType = "5";
	private String				eplanVersion		= "";
	private String				eplanSymbol			= "";

	/**
	 * Starts at -1, which is outside every index of LANGUAGES.
	 */
	private int					eplanLanguage		= -1;
	private String				platformDirectory;
	private boolean				integrationStatus	= false;

	public String getPlatformDirectory() {
		return platformDirectory;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public EplanInstall setPlatformDirectory(String platformDirectory) {
		this.platformDirectory = platformDirectory;
		return this;
	}

	public String getEplanPath() {
		return eplanPath;
	}

	public void setEplanPath(String eplanPath) {
		this.eplanPath = eplanPath;
	}

	public String getEplanDataPath() {
		return eplanDataPath;
	}

	public void setEplanDataPath(String eplanDataPath) {
		this.eplanDataPath = eplanDataPath;
	}

	public String getEplanVersion() {
		return eplanVersion;
	}

	public void setEplanVersion(String eplanVersion) {
		this.eplanVersion = eplanVersion;
	}

	public int getEplanLanguage() {
		return eplanLanguage;
	}

	public void setEplanLanguage(int eplanLanguage) {
		this.eplanLanguage = eplanLanguage;
	}

	public boolean isIntegrationStatus() {
		return integrationStatus;
	}

	public void setIntegrationStatus(boolean integrationStatus) {
		this.integrationStatus = integrationStatus;
	}

	public void setEplanSymbol(String sym) {
		this.eplanSymbol = sym;
	}

	public String getEplanSymbol() {
		return this.eplanSymbol;
	}

	public String getEplanIntegrationType() {
		return eplanIntegrationType;
	}

	public void setEplanIntegrationType(String integrationType) {
		this.eplanIntegrationType = integrationType;
	}

	/**
	 * A version starting with "5", e.g. "5.70", is shown after the prefix as is. Any other
	 * version, e.g. "2.7", gets "P8 " inserted before it. The path follows after ": ", and "
	 * (integrated)" is appended when the flag is set.
	 */
	public String toString() {
		String text = "";
		if (eplanVersion.startsWith("5")) {
			text = "EPLAN ".concat(eplanVersion);
		} else {
			text = "EPLAN ".concat("P8 " + eplanVersion);
		}
		text = text.concat(": ").concat(eplanPath);
		if (integrationStatus) {
			text = text.concat(" (integrated)");
		}
		return text;
	}

}
