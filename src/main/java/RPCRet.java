/*
 * Carries a remote call's integer error code, zero by default, and an optional result value;
 * toString adds the value's text on a new line when one is set.
 */
import java.io.Serializable;

public class RPCRet implements Serializable {
	int errorcode = 0;
	Object value = null;

	public int getErrorcode() {return errorcode;}
	public Object getValue() {return value;}
	public void setErrorcode(int x) {errorcode = x;}
	public void setValue(Object x) {value = x;}

	public String toString() {
		if (value != null) {
			return "RPCRet: " + errorcode + "\n" + value.toString();
		}
		return "RPCRet: " + errorcode;
	}
}
