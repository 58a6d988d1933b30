import java.io.Serializable;
import java.util.Date;

/**
 * Holds the update settings. It is Serializable, and no serialVersionUID is declared, so adding,
 * removing or retyping a field changes the computed one, and instances serialized before the
 * change may no longer deserialize.
 */
public class UpdateConfig implements Serializable {

	public static String CONFIG_NAME="update.konf";

 	private String serverURL="http://update.vendor.example/wieplan/rpc.php";

	/**Ist automatische Updatefunktion eingeschaltet oder aus?
	 */
	private boolean activated=true;
	
	/**Beim Programmstart nach Updates schauen?
	 */
	private boolean checkOnStart=false;
	
	/**Letzter Suchzeitpunkt.
	 */
	private Date timestamp=null;
	
	/**Zeitpunkt der letzten Erinnerung.
	 */
	private Date lastReminded=null;
	
	/**Zeitraum zwischen zwei Erinnerungen an das Suchen nach einem Update.
	 */
	private int remindDaysCheck=14;
	
	/**Zeitraum zwischen zwei Erinnerungen an das Aktualisieren des Programms.
	 */
	private int remindDaysUpdate=3;

	/**Proxy, über den das Internet erreicht wird
	 */
	private String proxyServer="";
	
	/**Objekt, das Infos über das zuletzt entdeckte verfügbare Release enthält.
	 */
	private BuildInfo lastCheckedInfo=null;
	
	/**Größe des letzten verfügbaren Releases.
	 */
	private long lastCheckedSize=0;
	
	
	/**
	 * UpdateConfigDlg always saves false here, so only code outside that dialog can turn this on.
	 */
	private boolean useTestVersions=false;
	
	public UpdateConfig() {
	}
	
	
	
	//Methoden
	
	public boolean getActivated() {
		return activated;
	}
	
	public boolean getCheckOnStart() {
		return checkOnStart;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public Date getLastReminded() {
		return lastReminded;
	}
	
	/**
	 * The dialog only offers multiples of 7 from 7 to 56; the default 14 is one of them.
	 */
	public int getRemindDaysCheck() {
		return remindDaysCheck;
	}
	
	public int getRemindDaysUpdate() {
		return remindDaysUpdate;
	}
	
	/**
	 * A non-null value counts as proxy in use in UpdateConfigDlg, so the default empty string
	 * shows the proxy box ticked until the dialog is saved with the box cleared, which stores
	 * null.
	 */
	public String getProxyServer() {
		return proxyServer;
	}
	
	public BuildInfo getLastCheckedInfo() {
		return lastCheckedInfo;
	}
	
	public long getLastCheckedSize() {
		return lastCheckedSize;
	}
	
	public String getServerURL() {
		return serverURL;
	}
	
	public boolean getUseTestVersions() {
		return useTestVersions;
	}
	
	
	
	public void setActivated(boolean activated) {
		this.activated=activated;
	}
	
	public void setCheckOnStart(boolean checkOnStart) {
		this.checkOnStart=checkOnStart;
	}
	
	public void setTimestamp(Date timestamp) {
		this.timestamp=timestamp;
	}
	
	public void setLastReminded(Date lastReminded) {
		this.lastReminded=lastReminded;
	}
	
	public void setRemindDaysCheck(int remindDaysCheck) {
		this.remindDaysCheck=remindDaysCheck;
	}
	
	public void setRemindDaysUpdate(int remindDaysUpdate) {
		this.remindDaysUpdate=remindDaysUpdate;
	}
	
	public void setProxyServer(String proxyServer) {
		this.proxyServer=proxyServer;
	}
	
	public void setLastCheckedInfo(BuildInfo lastCheckedInfo) {
		this.lastCheckedInfo=lastCheckedInfo;
	}
	
	public void setLastCheckedSize(long lastCheckedSize) {
		this.lastCheckedSize=lastCheckedSize;
	}
	
	public void setServerURL(String serverURL) {
		this.serverURL=serverURL;
	}
	
	public void setUseTestVersions(boolean useTestVersions) {
		this.useTestVersions=useTestVersions;
	}
	
}
