import java.util.Enumeration;
import java.util.logging.Logger;

/**
* This class provides a function to get the install path of
* Acrobat Reader on a windows OS. If not on a windows machine
* "[ERROR]" is returned.
*/
public class AcrobatReader{
	private static final Logger LOG = Logger.getLogger(
		AcrobatReader.class.getName());
	private static final String ACROBV4="SOFTWARE\\Adobe\\Acrobat Reader\\4.0\\InstallPath";
	private static final String ACROBV5="SOFTWARE\\Adobe\\Acrobat Reader\\5.0\\InstallPath";
	private static final String ACROBV6="SOFTWARE\\Adobe\\Acrobat Reader\\6.0\\InstallPath";
	private static final String ACROBV7="SOFTWARE\\Adobe\\Acrobat Reader\\7.0\\InstallPath";
	private static final String ACROBV8="SOFTWARE\\Adobe\\Acrobat Reader\\8.0\\InstallPath";
	private static final String ACROBV9="SOFTWARE\\Adobe\\Acrobat Reader\\9.0\\InstallPath";
	


	/**
	* Tries to find the installation directory of acrobat reader 4.0
	* and any higher version as long it is written in a well known
	* windows registry location.
	* It first tries to open in hkey local machine, after this
	* has failed, it tries in hkey current user.	
	* @return a string which contains the install path of acrobat reader
	*/
	
	public static String getAcrobatInstallPath(){
		String retVal="[ERROR]";
		// On non-Windows systems the registry is not queried at all.
		if (!System.getProperty("os.name").startsWith("Windows"))
			return retVal;

		retVal=testKey(ACROBV9);
		if(!retVal.equals("[ERROR]"))
			return retVal;
		retVal=testKey(ACROBV8);
		if(!retVal.equals("[ERROR]"))
			return retVal;
		retVal=testKey(ACROBV7);
		if(!retVal.equals("[ERROR]"))
			return retVal;
		retVal=testKey(ACROBV6);
		if(!retVal.equals("[ERROR]"))
			return retVal;
		retVal=testKey(ACROBV5);
		if(!retVal.equals("[ERROR]"))
			return retVal;
		retVal=testKey(ACROBV4);
		return retVal;
	}
	
	/**
	 * Returns the value of the first name under the key, or "[ERROR]" when the key cannot be
	 * opened, is empty, or reading fails.
	 */
	private static String testKey(String key){
		boolean foundKey =false;
		Object o=null;
		Enumeration enm=null;
		Win32RegKey wkey=null;
		int hkey=0;
		try{
			// HKEY_LOCAL_MACHINE
			hkey=-2147483646;
			wkey=new Win32RegKey(hkey, key);
			enm=wkey.names();
			// A key that opens but has no values counts as not found, with no fallback to the
			// current user hive.
			foundKey=enm.hasMoreElements();
		}
		catch(Exception e){
			try{
				// HKEY_CURRENT_USER
				hkey=-2147483647;
				wkey=new Win32RegKey(hkey, key);
				enm=wkey.names();
				foundKey=enm.hasMoreElements();
			}
			catch(Exception e1){
				//just eat this so we can deliver the wrong
				// return val-but don't care.
			}
		}
		try{
			// enm and wkey are non-null whenever foundKey is true, because foundKey is only set
			// after both succeeded.
			if(foundKey)	
				o= wkey.getValue(((String)enm.nextElement()));
		}
		catch(Exception e){
			o=null;
			System.out.println(
				"Unsuspected error in getAcrobatInstallPath()");
		}
		
		if(o!=null)
			return o.toString();
		
		return "[ERROR]";			
	}				
}
