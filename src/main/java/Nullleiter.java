/*
 * Serializable value holder for a range from FirstIndex to LastIndex, the order numbers at both
 * ends, its own order number and type, an optional connection entry and X/Y coordinates; every
 * field is public and starts empty or zero.
 */
import java.io.Serializable;

public class Nullleiter implements Serializable {
	
	public String FirstKlemmeBnr = "";
	public String LastKlemmeBnr = "";
	
	public String NullleiterBnr = "";
	public String NullleiterTyp = "";	
	
	public int FirstIndex = 0;
	public int LastIndex = 0;
	
	public boolean Anschlussklemme = false;	
	
	public String AnschlBnr = "";
	public String AnschlTyp = "";
	
	public int FirstX = 0;
    public int LastX = 0;
    public int Y = 0;
    
    public void setFirst(int first) {
    	FirstIndex = first;
    }
    
    public void setLast(int last) {
    	LastIndex = last;
    }
    
    public void setFirst(int first, String bnr) {
    	FirstIndex = first;
    	FirstKlemmeBnr = bnr;
    }
    
    public void setLast(int last, String bnr) {
    	LastIndex = last;
    	LastKlemmeBnr = bnr;
    }
    
    /**
     * Any non-empty bnr sets Anschlussklemme to true, but nothing resets it, so a later call with
     * "" clears number and type while the flag stays true.
     */
    public void setAnschlussKlemme(String bnr, String typ) {
    	if (!bnr.equals(""))
    		Anschlussklemme = true;
    	
    	AnschlBnr = bnr;
    	AnschlTyp = typ;
    }
    
    public String toString() {
    	return "FirstIndex: " + FirstIndex + " LastIndex: " + LastIndex + "  ----  " + FirstX + " : " + LastX;
    }
}
