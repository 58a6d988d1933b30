import java.util.Enumeration;

/**
 * Read access to a key of the Windows registry. root is the hive handle (e.g. 0x80000002 for
 * HKEY_LOCAL_MACHINE), path the key below it. The natives of this class and of
 * Win32RegKeyNameEnumeration live in the library Win32RegKey.dll; errors are thrown as
 * Win32RegKeyException. Only reached on Windows.
 */
public class Win32RegKey {

	// path information
	private int root;
	private String path;

	public Win32RegKey(int theRoot, String thePath) {
		root = theRoot;
		path = thePath;
	}

	/**
	 * The names of the values of this key.
	 */
	public Enumeration names() {
		return new Win32RegKeyNameEnumeration(root, path);
	}

	/**
	 * Implemented in native code: the data stored under the value name.
	 */
	public native Object getValue(String name);

	static {
		System.loadLibrary("Win32RegKey");
	}
}
