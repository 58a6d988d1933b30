/*
 * Finds installations of a host application in the Windows registry, classifies each one by its
 * version key name, locates its data folders and installs add-in files into it.
 * detectEplanInstallations walks the subkeys of two registry bases through readEplanInstallData,
 * which fills an EplanInstall with its path, integration type, data path or symbol, and
 * integration status. getEplanInstallations appends installs read back from a serialized file. For
 * type "5" installs, checkEplanInstallation must run before integrate, because it normalizes the
 * install path and points the data path at the menu file that integrate edits. integrate then
 * copies files and registers the add-in, and records the install path in EplanPrefs only when
 * every step succeeded.
 */
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.selsavik.wieplan.base.FileCopy;
import com.selsavik.wieplan.base.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class EplanIntegrator {
	private static final Logger LOG = Logger.getLogger(
			EplanIntegrator.class.getSimpleName());
	/**
	 * Relative location of the executable, appended to the parent of the working directory both in
	 * the type "5" menu command and in the P8 script template.
	 */
	private String wieplanExecutable = "bin"+File.separator+"wieplan.exe"; 
	
	/**
	 * Each subkey under these bases is named by a version string, which readEplanInstallData uses
	 * to classify the install.
	 */
	private static final String REGISTRY_BASE_P8 = "SOFTWARE\\EPLAN\\EPLAN W3\\Electric P8";
	private static final String REGISTRY_BASE_E5 = "SOFTWARE\\EPLAN\\EPLAN 5";
	
	public EplanIntegrator()
	{
		// Runs on every construction, so it has run before any method of this instance reads
		// EplanInstall's tables.
		EplanInstall.initEplanInstall();
	}
	
	/**
	 * Scans the P8 base first and the type "5" base second, so the list keeps that order. A
	 * RegistryException ends the scan of that base only. An UnsatisfiedLinkError, raised when the
	 * native registry library cannot load, yields an empty list instead of failing, so callers can
	 * still use the saved installs.
	 */
	public java.util.List<EplanInstall> detectEplanInstallations() {
		java.util.List<EplanInstall> installations = new java.util.LinkedList<EplanInstall>();
		// Windows-Registry auslesen, EPLAN Installationen finden
		try {
			RegistryKey key;
			EplanInstall install;
			key = Registry.HKEY_LOCAL_MACHINE.openSubKey(REGISTRY_BASE_P8);
			
			Enumeration<?> enumeration = key.keyElements();
			while (enumeration.hasMoreElements()) {
				String subKey = (String) enumeration.nextElement();
				// Subkeys without SystemDirectories\Root come back as null and are left out.
				install = readEplanInstallData(key.openSubKey(subKey));
				if (install != null) {
					installations.add(install);
				}
			}
			key.closeKey();
		} catch (RegistryException e) {
			// weitermachen
		}
		catch (UnsatisfiedLinkError e) {
			//keine Exception, weil das Programm ja noch funktionieren soll aufgrund der    vorgefertigten Dateien
		}
		try {
			RegistryKey key;
			EplanInstall install;
			key = Registry.HKEY_LOCAL_MACHINE.openSubKey(REGISTRY_BASE_E5);
			
			Enumeration<?> enumeration = key.keyElements();
			while (enumeration.hasMoreElements()) {
				String subKey = (String) enumeration.nextElement();
				install = readEplanInstallData(key.openSubKey(subKey));
				if (install != null) {
					installations.add(install);
				}
			}
			key.closeKey();
		} catch (RegistryException e) {
			// weitermachen
		}
		catch (UnsatisfiedLinkError e) {
			//keine Exception, weil das Programm ja noch funktionieren soll aufgrund der vorgefertigten Dateien
		}
		return installations;
	}

	/**
	 * Classifies by the key name in order. "1.8.2" becomes P8 1.8.x. "1.5" has '5' as its third
	 * character, which is below 8, so it is unsupported. "1.9.1" passes that test because '9' is
	 * not below 8, and becomes P8 1.9.x. "2.3" and "2.2" also get a platform directory. Any other
	 * name not starting with 5, such as "2.4", falls through to P8 2.0.x. Returns null when Root
	 * is missing.
	 */
	private EplanInstall readEplanInstallData(RegistryKey key) throws RegistryException {
		RegistryKey key2;
		String name = key.getName();
		EplanInstall install = new EplanInstall();
		install.setEplanVersion(name);
		try{
		key2 = key.openSubKey("SystemDirectories");
		// The Root bytes are decoded with the platform default charset. Later code appends names
		// directly to this path, so it is expected to end in a separator.
		java.lang.String eplanpath = new String(key2.getValue("Root").getByteData());
		install.setEplanPath(eplanpath);
		key2.closeKey();
		}
		catch(NoSuchKeyException ns){
			return null;
		}
		catch(NoSuchValueException nv){
			return null;
		}
		//Prüfen, ob es sich um ein bekanntes Format (P8, E5) handelt.
		if (!name.startsWith("5")) {
			//P8-Daten auswerten
			if (name.startsWith("1.8"))
				install.setEplanIntegrationType("P8 1.8.x");
			else if (name.startsWith("1") && java.lang.Integer.parseInt(java.lang.String.valueOf(name.charAt(2))) < 8 )
				install.setEplanIntegrationType("unsupported");
			else if(name.startsWith("1.9"))
				install.setEplanIntegrationType("P8 1.9.x");
			else if(name.startsWith("2.3"))
			{
				install.setEplanIntegrationType("P8 2.3.x");
				String nameDummy = install.getEplanPath();
				
				// The path climbs three levels from Root. For example, Root "D:\A\B\2.3.5\Bin\"
				// with name "2.3.5" resolves to "D:\A\Platform\2.3.5\Bin\".
				install.setPlatformDirectory(nameDummy+".."+File.separator+".."+File.separator+".."+File.separator+"Platform"+File.separator+name+File.separator+"Bin"+File.separator);
			}
			else if(name.startsWith("2.2"))
			{
				install.setEplanIntegrationType("P8 2.2.x");
				String nameDummy = install.getEplanPath();
				
				install.setPlatformDirectory(nameDummy+".."+File.separator+".."+File.separator+".."+File.separator+"Platform"+File.separator+name+File.separator+"Bin"+File.separator);
				
			}
			else
				install.setEplanIntegrationType("P8 2.0.x");
			try
			{
			key2 = key.openSubKey("InstallInfo\\Directories");
			// Only a value with exactly one "=" is used: "X=D:\Data" sets the data path to
			// "D:\Data". Anything else leaves it unset, and buildP8DataPath falls back to its
			// fixed candidates.
			String eplanBasedir = new String(key2.getValue("DataRoot").getByteData());
			key2.closeKey();
			//eplanBasedir auseinandernehmen
			String[] split = eplanBasedir.split("=");
			if (split.length == 2)
				install.setEplanDataPath(split[1]);
			}
			catch(NoSuchKeyException ns){
				//kein Datenpfad in der Registry
			}
			catch(NoSuchValueException nv){
				
			}
			//Datenpfad aus Registry-Angabe oder Standardpfaden ermitteln
			buildP8DataPath(install);
		} else {
			//E5
			install.setEplanIntegrationType("5");
			// A type "5" install gets only a symbol here; its data path is set later by
			// buildE5ETPPath.
			detectE5Symbol(install);
		}
		//IntegrationStatus auslesen
		install.setIntegrationStatus(detectIntegrationPresent(install));
		return install;
	}
	
	/**
	 * True only when one of the three interface executables exists, in the platform directory or
	 * the install path, and EplanPrefs lists this exact install path as the last type "5" or P8
	 * path.
	 */
	private boolean detectIntegrationPresent(EplanInstall install) {
		EplanPrefs prefs = new EplanPrefs();
		//erst mal plattformabhängig
		File platform_file = new File(install.getPlatformDirectory()+"WielandInterface.exe");
		File file = new File(install.getEplanPath()+java.io.File.separator+"WielandInterface.exe");
		File file2 = new File(install.getEplanPath()+java.io.File.separator+"WIEPL5Interface.exe");
		return (platform_file.exists() || file.exists() || file2.exists()) &&
				((prefs.getEplan5Path() != null && prefs.getEplan5Path().equals(install.getEplanPath())) || (prefs.getP8Path() != null && prefs.getP8Path().equals(install.getEplanPath())));
	}

	public java.util.List<EplanInstall> getEplanInstallations() {
		// Detected installs come first and saved ones are appended; duplicates are not removed.
		java.util.List<EplanInstall> installs = detectEplanInstallations();
		installs.addAll(loadSavedEplanInstallations());
		return installs;
	}
	
	private java.util.List<EplanInstall> loadSavedEplanInstallations() {
		try {
			// Any failure yields an empty list, including a missing file or a stored object that
			// is not a LinkedList.
			return (LinkedList<EplanInstall>) FileIO.readObject(FileIO.getFilePath("../data/eplan_integration.konf"));
		} catch (Exception e) {
			return new LinkedList<EplanInstall>();
		}
	}
	
	private boolean saveEplanInstallations(java.util.List<EplanInstall> installs) {
		try {
			// Writes to the same file that loadSavedEplanInstallations reads.
			FileIO.writeObject(installs, FileIO.getFilePath("../data/eplan_integration.konf"));
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private boolean checkBinPath(String path){
		// Looks for the same executable that integrateP8register later runs.
		return new File(path + File.separator + "W3u.exe").exists();
	}
	
	/**
	 * Tries candidate roots in order and stops at the first that holds all three data folders. The
	 * registry DataRoot comes first and is skipped when null or empty. Next come two and three
	 * levels relative to the install path, then fixed roots under \Users\Public on the current
	 * drive, and last the PUBLIC environment variable.
	 */
	private boolean buildP8DataPath(EplanInstall install) {
		String datapath = install.getEplanPath() + File.separator + ".."
		+ File.separator + "..";
		String datapath2 = install.getEplanPath() + File.separator + ".."
		+ File.separator + ".." + File.separator + "Daten";
		String datapath3 = File.separator + "Users" + File.separator + "Public"
		+ File.separator + "EPLAN" + File.separator + "Electric P8";
		String datapath4 = File.separator + "Users" + File.separator + "Public"
				+ File.separator + "EPLAN" + File.separator + "Electric P8" + File.separator + "Daten";
		String datapath5 = File.separator + "Users" + File.separator + "Public"
		+ File.separator + "EPLAN" + File.separator + "Data";
		String datapath6 = System.getenv("PUBLIC") + File.separator + "EPLAN" + File.separator + "Data";
		return buildP8DataPath(install, install.getEplanDataPath())
				|| buildP8DataPath(install, datapath)
				|| buildP8DataPath(install, datapath2)
				|| buildP8DataPath(install, datapath3)
				|| buildP8DataPath(install, datapath4)
				|| buildP8DataPath(install, datapath5)
				|| buildP8DataPath(install, datapath6);
	}

	/**
	 * The first language index whose images, XML and scripts folders all exist under base sets
	 * both the language and the data path. The install copy steps later use that language to pick
	 * folder names.
	 */
	private boolean buildP8DataPath(EplanInstall install, String base) {
		if(base == null || base.equals("")) return false;
		int lang;
		for (lang = 0; lang < EplanInstall.LANGUAGES.length; lang++) {
			File images = new File(base + File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_IMAGES][lang]);
			File xml = new File(base + File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_XML][lang]);
			File scripts = new File(base + File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_SCRIPTS][lang]);
			if (images.exists() && xml.exists() && scripts.exists()) {
				install.setEplanLanguage(lang);
				install.setEplanDataPath(base);
				return true;
			}
		}
		return false;
	}

	private boolean checkDataPath(EplanInstall install){
		// A language of -1 fails before any folder is checked.
		if (install.getEplanLanguage() == -1)
			return false;
		if (install.getEplanDataPath() != null) {
			File images = new File(install.getEplanDataPath()
					+ File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_IMAGES][install
							.getEplanLanguage()]);
			File xml = new File(install.getEplanDataPath()
					+ File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_XML][install
							.getEplanLanguage()]);
			File scripts = new File(install.getEplanDataPath()
					+ File.separator
					+ EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_SCRIPTS][install
							.getEplanLanguage()]);
			if (images.exists() && xml.exists() && scripts.exists())
				return true;
			else
				return false;
		}
		else return false;
	}
	
	/**
	 * Returns null when the path cannot be listed. Returns the 570sp1 subfolder if it is present,
	 * or the folder itself if it holds Epl6000.exe. The first match in file system order wins.
	 * evalPath is concatenated without a separator, so it must already end in one.
	 */
	private String checkE5Path(String evalPath){
		String[] entries = new File(evalPath).list();
		if(entries == null)
			return null;
		for(String elem : entries)
			if(elem.equals("570sp1"))
				return evalPath + "570sp1" + File.separator;
			else if(elem.equals("Epl6000.exe"))
				return evalPath;
		return null;
	}
	
	private boolean buildE5ETPPath(EplanInstall install) {
		// For type "5" the data path becomes the MENU.ETP file itself, not a folder, and
		// integrateE5editETP reads and rewrites that file.
		String path = install.getEplanPath() + ".." + File.separator + "O" + File.separator + install.getEplanSymbol() + File.separator + "MENU.ETP";
		if(new File(path).exists()){
			install.setEplanDataPath(path);
			return true;
		}
		else return false;
	}
	
	/**
	 * Takes the first folder other than ESS under the O directory as the symbol, keeping any
	 * symbol already set; list order comes from the file system, and a missing O directory returns
	 * false.
	 */
	private boolean detectE5Symbol(EplanInstall install){
		String[] folders = new File(install.getEplanPath() + ".." + File.separator + "O").list();
		if(folders != null && (install.getEplanSymbol() == null || install.getEplanSymbol().equals(""))) 
		for(String folder : folders)
		if(!folder.equals("ESS")){ //ersten Ordner ausser ESS als Symbol nehmen
			install.setEplanSymbol(folder);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null on success, or an error key. For type "5" it rewrites the install path, for
	 * example "C:\E5\" holding 570sp1 becomes "C:\E5\570sp1\", and then sets the menu file path.
	 */
	public String checkEplanInstallation(EplanInstall install) {
		if (install.getEplanIntegrationType().equals("5")) {
			String ret;
			if ((ret = checkE5Path(install.getEplanPath())) == null) 
				return "EplanIntegrationErrorE5Basedir";
			install.setEplanPath(ret);
			if (!buildE5ETPPath(install))
				return "EplanIntegrationErrorE5Symbol";
		} else {
			if (!checkBinPath(install.getEplanPath()))
				return "EplanIntegrationErrorP8Basedir";
			else {
				if (!checkDataPath(install))
					return "EplanIntegrationErrorP8Datadir";
			}
		}
		return null;
	}

	public boolean integrate(EplanInstall install) 
	{
		// Any exception is printed and turned into false, including a null integration type.
		try 
		{
			if (install.getEplanIntegrationType().equals("5"))
				return integrateE5(install);
			else
			return integrateP8(install);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	private boolean integrateE5(EplanInstall install) 
	{
		// Short-circuit order: the menu file is edited only after both copies succeed, and prefs
		// are written only after both steps.
		if(integrateE5copyFiles(install) &&
				integrateE5editETP(install)){
			EplanPrefs prefs = new EplanPrefs();
			prefs.setEplan5Path(install.getEplanPath());
			prefs.writeFile();
			return true;
		}
		return false;
	}

	/**
	 * Reads the whole menu file into memory, rebuilds it, then overwrites it. With working
	 * directory "C:\W\app" the command line becomes 002 "C:\W\bin\wieplan.exe" /5 /Lde /P"%S".
	 */
	private boolean integrateE5editETP(EplanInstall install) 
	{
		FileReader inputStream = null;
		FileWriter outputStream = null;
		BufferedReader reader;
		BufferedWriter writer;
		boolean exportInserted = false;
		java.util.List<String> befeh = new ArrayList<String>();
		try
		{
			inputStream = new FileReader(install.getEplanDataPath());
			reader = new BufferedReader(inputStream);
			String line;
			String buf = "";
			while((line = reader.readLine()) != null)
			{
				if(line.equals("103 wieplan Export"))
				{
					buf = line;
					befeh.add(buf);
					// vorhandenen Befehl ueberspringen, er wird ersetzt
					line = reader.readLine();
					buf = "002 " + "\"";
					String pfad = new File(System.getProperty("user.dir")).getParent();
					pfad += File.separator;
					pfad += wieplanExecutable;
					buf += pfad;
					//Parameter fuer E5
					buf += "\"" + " " + "/5";
					//Sprache E5 eingefügt
					buf += " " + "/L";
					buf += "de";
					buf += " " + "/P\"" + "%S" + "\"";
					befeh.add(buf);
					exportInserted = true;
				}
				else
				{
					befeh.add(line);
				}
			}
			if(!exportInserted)
			{
				// With no existing header, three lines are appended: the header, the command and
				// "01A".
				befeh.add("103 wieplan Export");
				String pfad = new File(System.getProperty("user.dir")).getParent();
				pfad += File.separator;
				pfad += wieplanExecutable;
				befeh.add("002 \"" + pfad +"\"" + " " + "/5" + " " + "/L" + "de" + " " + "/P\"" + "%S" + "\"");
				befeh.add("01A");
			}
			File etp = new File(install.getEplanDataPath());
			outputStream = new FileWriter(etp);
			writer = new BufferedWriter(outputStream);
			for(String s: befeh)
			{
				writer.write(s);
				writer.newLine();
			}
			writer.close();
		}
		catch(FileNotFoundException e)
		{
			// FileNotFoundException extends IOException, so it has to be caught first; both print
			// the error and return false.
			System.out.println(e);
			return false;
		}
		catch(IOException e)
		{
			System.out.println(e);
			return false;
		}
		
		return true;
	}

	private boolean integrateE5copyFiles(EplanInstall install) 
	{
		// Destinations are concatenated without a separator, which relies on the trailing
		// separator left by checkE5Path. The second copy is skipped if the first fails.
		return FileCopy.copyFile(FileIO.getFilePath("../EPLAN/EPLAN5/WIEPL5Interface.exe"), install.getEplanPath() + "WIEPL5Interface.exe") &&
				FileCopy.copyFile(FileIO.getFilePath("../EPLAN/EPLAN5/WIEPL5Interface.cfg"), install.getEplanPath() + "WIEPL5Interface.cfg");
	}

	private boolean integrateP8(EplanInstall install) {
		// Binaries, resources and registration run in this order and stop at the first failure.
		// The P8 path goes into prefs only when all three succeed.
		if (integrateP8copyBinaries(install)
				&& integrateP8copyResources(install)
				&& integrateP8register(install)) {
			EplanPrefs prefs = new EplanPrefs();
			prefs.setP8Path(install.getEplanPath());
			prefs.writeFile();
			return true;
		}
		return false;
	}

	private boolean integrateP8copyBinaries(EplanInstall install) {
		// Zielpfad der Modul-Binaries
		String binariesSource = install.getEplanPath();
		String binariesSourcePlatform = "";
		String path = "";
		if(install.getEplanIntegrationType().startsWith("P8 1.8"))
		{
			path = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-1.8.X"+File.separator+"BIN");
		}
		else if (install.getEplanIntegrationType().startsWith("P8 1.9"))
		{
			path = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-1.9.X"+File.separator+"BIN");
		}
		else if (install.getEplanIntegrationType().startsWith("P8 2.2"))
		{
			// Types 2.2 and 2.3 both take files from the P8-2.3.X folder and copy them into the
			// platform directory. Other types copy into the install path.
			path = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.3.X"+File.separator);
			//Pfad zur Platform
			binariesSource = install.getPlatformDirectory();
		}
		else if (install.getEplanIntegrationType().startsWith("P8 2.3"))
		{
			path = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.3.X"+File.separator);
			//Pfad zur Platform
			binariesSource = install.getPlatformDirectory();
		}
		else
		{
			path = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.0.X"+File.separator+"BIN");
		}
		
		// Copies five files and stops at the first failed copy. The destination directory must end
		// in a separator, which the platform directory built in readEplanInstallData does.
		return FileCopy.copyFile(path + File.separator + "Eplan.EplAddin.PIB.NET.dll" , binariesSource + "Eplan.EplAddin.PIB.NET.dll") &&
				FileCopy.copyFile(path + File.separator + "Eplan.EplAddin.WIEPLAN.dll" , binariesSource + "Eplan.EplAddin.WIEPLAN.dll") && 
				FileCopy.copyFile(path + File.separator + "WieplanTransfer.bat", binariesSource + "WieplanTransfer.bat") &&
				FileCopy.copyFile(path + File.separator + "WieplanTransfer1.bat", binariesSource + "WieplanTransfer1.bat") &&
				FileCopy.copyFile(path + File.separator + "WielandInterface.exe", binariesSource + "WielandInterface.exe");
	
	}

	private boolean integrateP8copyResources(EplanInstall install) {
		int versionFlag = 0;
		String sourcePath = "";
		if (install.getEplanIntegrationType().startsWith("P8 1.8"))
		{
			sourcePath = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-1.8.X"+File.separator+"BIN"+File.separator);
		}
		else if (install.getEplanIntegrationType().startsWith("P8 1.9"))
		{
			sourcePath = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-1.9.X"+File.separator+"BIN"+File.separator);
		}
		else if (install.getEplanIntegrationType().startsWith("P8 2.2"))
		{
			// Types 2.2 and 2.3 both read from the P8-2.2.X folder and set versionFlag, which
			// turns on the platform placeholder.
			sourcePath = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.2.X"+File.separator);
			versionFlag = 1;
		}
		else if (install.getEplanIntegrationType().startsWith("P8 2.3"))
		{
			sourcePath = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.2.X"+File.separator);
			versionFlag = 1;
		}
		else
		{
			sourcePath = FileIO.getFilePath(".."+File.separator+"EPLAN"+File.separator+"P8-2.0.X"+File.separator+"BIN"+File.separator);
		}

		// Skriptdatei muss angepasst werden
		BufferedReader reader = null;
		BufferedWriter writer = null;
		String buf = "";
		
		try {
			String pfad = new File(System.getProperty("user.dir")).getParent();
			pfad += File.separator;
			pfad += wieplanExecutable;
			reader = new BufferedReader(new FileReader(sourcePath + "Skripte" + File.separator + "wieplan.cs"));
			// The script goes into the scripts folder for the language that buildP8DataPath
			// detected.
			writer = new BufferedWriter(new FileWriter(install.getEplanDataPath() + File.separator +
					EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_SCRIPTS][install.getEplanLanguage()] + File.separator + "wieplan.cs"));
			String line;
			String pfadZuOrdner = install.getPlatformDirectory();
			
			// Backslashes fuer das Skript verdoppeln
			if(versionFlag != 0 && pfadZuOrdner != null && File.separator.equals("\\"))
				pfadZuOrdner = pfadZuOrdner.replace("\\","\\\\");
		
			while ( (line = reader.readLine()) != null) {
				// With the flag set, the placeholder becomes I\" plus the doubled path plus \";
				// otherwise it becomes NOT_USED. $WIEPLANPATH$ receives the path without doubling.
				line = line.replace("$PLATFORM_PATH$",versionFlag != 0 ? "I\\\"" + pfadZuOrdner + "\\\"" : "NOT_USED");
				line = line.replace("$WIEPLANPATH$", pfad);
				writer.write(line);
				writer.newLine();
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// Both streams are closed before the image and XML copies below run.
			try {
				reader.close();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Bild und XML kopieren
		return FileCopy.copyFile(sourcePath + "Bilder" + File.separator + "WIE_Icon1.jpg", install.getEplanDataPath() + File.separator + 
				EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_IMAGES][install.getEplanLanguage()] + File.separator + "WIE_Icon1.jpg" ) &&
				FileCopy.copyFile(sourcePath + "XML" + File.separator + "Wieplan.xml",install.getEplanDataPath() + File.separator + 
				EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_XML][install.getEplanLanguage()] + File.separator + "Wieplan.xml");
		
	}

	/**
	 * For 2.2 and 2.3 the DLL path points at the platform directory; for other types it points at
	 * the data path. Runs the two W3u.exe commands one after the other and waits for each to
	 * finish. Exit codes are not read, so the result is true once both processes have ended, and
	 * false on any exception from starting or waiting.
	 */
	private boolean integrateP8register(EplanInstall install) {
		// fuehrt W3u.exe mit entsprechenden Parametern aus, um Eplan.EplAddin.WIEPLAN.dll und wieplan.cs zu registrieren
		//bei P8 2.2 und 2.3 liegt die DLL im Platform-Verzeichnis
		String dllpath = install.getEplanDataPath();
		if(install.getEplanIntegrationType().startsWith("P8 2.3") || install.getEplanIntegrationType().startsWith("P8 2.2"))
		{
			dllpath = install.getPlatformDirectory();
		}
		String w3u = install.getEplanPath() + File.separator + "W3u.exe";
		String wieplanDll = dllpath + File.separator + "Eplan.EplAddin.WIEPLAN.dll";
		String wieplanSkript = install.getEplanDataPath() + File.separator +
				EplanInstall.eplanDataDirectoryNames[EplanInstall.DIR_SCRIPTS][install.getEplanLanguage()] + File.separator + "wieplan.cs";
		String[] register = {w3u, "/AUTO", "/QUIET", "/Frame:0", "/NoSplash", "EplApiModuleAction", "/register:\"" + wieplanDll +"\""};
		String[] skriptreg = {w3u, "/AUTO", "/QUIET", "/Frame:0", "/NoSplash", "RegisterScript", "/ScriptFile:\"" + wieplanSkript + "\""};
		
		System.out.println(join(" ", register));
		System.out.println(join(" ", skriptreg));
		try {
			Runtime.getRuntime().exec(register).waitFor();
			Runtime.getRuntime().exec(skriptreg).waitFor();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Puts the delimiter only between elements: {"a","b","c"} with " " gives "a b c". The array
	 * needs at least one element, because the last one is appended unconditionally.
	 */
	private String join(final String delimiter, final String[] array) {
		StringBuffer strbuf = new StringBuffer();
		
		for (int i = 0; i < array.length - 1; i++) {
			strbuf.append(array[i]);
			strbuf.append(delimiter);
		}
		strbuf.append(array[array.length - 1]);
		
		return strbuf.toString();
	}
}
