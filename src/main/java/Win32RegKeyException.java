/**
 * Unchecked exception type offering a no-message and a message constructor.
 */
class Win32RegKeyException extends RuntimeException {
public Win32RegKeyException(){
	super();
	}
public Win32RegKeyException(String msg){
	super(msg);
	}
}
