/**
 * Static helpers that notch or unnotch a rail object on a Bruecke.
 */
public class JumperLogic {
	public static void notchJumper(Bruecke b, SchienenObjekt o) {
	    b.addNotchedObject(o);
	}
	
	public static void unnotchJumper(Bruecke b, SchienenObjekt o) {
	    b.removeNotchedObject(o);
	}
}
