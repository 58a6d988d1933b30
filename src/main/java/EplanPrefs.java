/*
 * Keeps the Eplan settings in memory and in the XML properties file that the constructor loads and
 * writeFile overwrites. Each setter updates both its field and the matching property, so changes
 * persist only once writeFile is called.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class EplanPrefs {
	/**
	 * Relative path, resolved against the process working directory.
	 */
	private String eplanSettingsFile = "data/EplanSettings.konf";
	private Properties props;
	private String configFileName = "no file specified";
	private String configDirectory = Language.getTextItem("EplanNoConfigDirSpecified");
	private String configFilePath = "no config File path specified";
	//dies ist der Eplan P8-Projektpfad
	private String p8Path = Language.getTextItem("EplanNoP8PathSpecified");
	private String eplan5Path = Language.getTextItem("EplanNoEPlan5PathSpecified");
	//Kürzel für Eplan 5
	private String eplan5ShortName = "AAA";
	private String platformDirectory;
	
	public EplanPrefs() {
		props = new Properties();
		try {
			FileInputStream in = new FileInputStream(eplanSettingsFile);
			props.loadFromXML(in);
			in.close();
			// Keys missing from the file keep the default text.
			configFileName = props.getProperty("configPath", configFileName);
			configDirectory = props.getProperty("configDirectory", configDirectory);
			platformDirectory = props.getProperty("platformDirectory", platformDirectory);
			p8Path = props.getProperty("p8ProjectPath", p8Path);
			eplan5Path = props.getProperty("eplan5ProjectPath", eplan5Path);
			eplan5ShortName = props.getProperty("eplan5ShortName", eplan5ShortName);
		} catch (IOException e) {
			System.out.println("Couldn't load Eplan settings file "+e);
			configFileName = "";
			configDirectory = "";
			p8Path = "";
			eplan5Path = "";
			eplan5ShortName = "";
		}
	}
	
	public String getP8Path() {
		return p8Path;
	}
	public String getEplan5ShortName() {
		return eplan5ShortName;
	}

	public void setEplan5ShortName(String eplan5ShortName) {
		this.eplan5ShortName = eplan5ShortName;
		props.setProperty("eplan5ShortName", eplan5ShortName);
	}

	public String getConfigDirectory() {
		return configDirectory;
	}
	public String getConfigFileName() {
		return configFileName;
	}
	/**
	 * No separator is inserted: "cfg/" and "wie.xml" give "cfg/wie.xml", but "cfg" gives
	 * "cfgwie.xml".
	 */
	public String getConfigFileAbsolutePath() {
		return getConfigDirectory()+getConfigFileName();
	}
	public void setP8Path(String p8Path) {
		this.p8Path = p8Path;
		props.setProperty("p8ProjectPath", p8Path);
	}
	public void setConfigDirectory(String configDirectory) {
		this.configDirectory = configDirectory;
		props.setProperty("configDirectory", configDirectory);
	}
	/**
	 * Sets the config file name, which is stored under the key "configPath".
	 */
	public void setConfigPath(String configPath) {
		this.configFileName = configPath;
		props.setProperty("configPath", configPath);
	}
	/**
	 * Returns this so calls can be chained.
	 */
	public EplanPrefs setPlatformDirectory(String platformDirectory) {
		this.platformDirectory = platformDirectory;
		props.setProperty("platformDirectory", this.platformDirectory);
		return this;
	}
	public String getPlatformDirectory() {
		return platformDirectory;
	}
	/**
	 * Overwrites the settings file with all current properties; an IOException is only printed, so
	 * callers get no failure signal.
	 */
	public void writeFile() {
		try {
			FileOutputStream out = new FileOutputStream( eplanSettingsFile );
	        props.storeToXML( out, "Settings for Eplan" );
	        out.close();
		} catch (IOException e) {
			System.out.println("Couldn't save settings for Eplan "+e);
		}
	}
	public String getEplan5Path() {
		return eplan5Path;
	}

	public void setEplan5Path(String eplan5Path) {
		this.eplan5Path = eplan5Path;
		props.setProperty("eplan5ProjectPath", eplan5Path);
	}
}
