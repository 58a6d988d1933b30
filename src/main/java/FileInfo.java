import java.io.Serializable;

/**
 * Beschreibt eine Datei eines Updatepakets: id (Name des Eintrags id+".wie" im Update-ZIP),
 * Dateiname, relativer Pfad (endet mit einem Trenner), Groesse in Bytes und die MD5-Pruefsumme
 * (hex), die beim Installieren mit der entpackten Datei verglichen wird.
 */
public class FileInfo implements Serializable {

	private String id=null;
	private String filename=null;
	/**
	 * Empty rather than null, so concatenating it with a file name adds nothing instead of the
	 * text "null".
	 */
	private String relativePath="";
	private long size=0;
	/**
	 * Package-private, unlike the other fields, so code in the same package can read it without
	 * the getter.
	 */
	String checksum=null;

	public FileInfo() {
	}

	public String getId() {
		return id;
	}

	public String getFilename() {
		return filename;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public long getSize() {
		return size;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setId(String id) {
		this.id=id;
	}

	public void setFilename(String filename) {
		this.filename=filename;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath=relativePath;
	}

	public void setSize(long size) {
		this.size=size;
	}

	public void setChecksum(String checksum) {
		this.checksum=checksum;
	}
}
