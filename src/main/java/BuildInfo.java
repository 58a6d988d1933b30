import java.io.Serializable;

/**
 * Beschreibt einen Build des Programms: Buildnummer, Version (major.minor), Builddatum, Status
 * ("Alpha" = Testversion, "Final") und Sprache. Wird als ../data/build.konf und in update.konf
 * gespeichert, kommt im Update-ZIP (BLD...) und wird mit dem Updateserver ausgetauscht.
 */
public class BuildInfo implements Serializable {

	/**
	 * Zero until set, like major and minor. A new BuildInfo describes no build.
	 */
	private int buildnr=0;
	private int major=0;
	private int minor=0;
	/**Builddatum als Zahl; verglichen wird es mit new Long(getDate()), daher "0" solange keins
	 * bekannt ist (aelter als jeder Build des Servers).
	 */
	private String date="0";
	/**
	 * status and language stay null until their setters run.
	 */
	private String status=null;
	private String language=null;

	public BuildInfo() {
	}

	public int getBuildnr() {
		return buildnr;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public String getLanguage() {
		return language;
	}

	public void setBuildnr(int buildnr) {
		this.buildnr=buildnr;
	}

	public void setMajor(int major) {
		this.major=major;
	}

	public void setMinor(int minor) {
		this.minor=minor;
	}

	/**
	 * Not checked here. A non-numeric text fails only where it is turned into a Long.
	 */
	public void setDate(String date) {
		this.date=date;
	}

	public void setStatus(String status) {
		this.status=status;
	}

	public void setLanguage(String language) {
		this.language=language;
	}
}
