import java.util.Enumeration;

/**
 * (Package private) Class to provide Win32RegKey enumeration
 */

class Win32RegKeyNameEnumeration implements Enumeration {

	// path information
	private int root;
	private String path;
	Win32RegKeyNameEnumeration (int root, String path) {
	 this.root = root;
	 this.path = path;
	}

/**
 * Implemented in native code; the private fields below hold its enumeration state.
 */
public native Object nextElement ();
public native boolean hasMoreElements ();

// context information
private int index = -1;
/**
 * 0 until the native code sets it.
 */
private int hkey = 0;
private int maxsize;
private int count;
}
