/*
 * Holds one wire gauge label and maps it to a metric cross-section figure using two static lookup
 * tables filled once when the class loads. The forward table converts a label to its figure, and
 * the reverse table converts a figure back to a label. The constructor accepts only labels that
 * are keys of the forward table. Ordering compares the looked-up figures, while equality compares
 * label text.
 */
import java.util.Hashtable;

public class AWGValue implements Comparable {
	/**
	 * Label-to-figure table. Each gauge is stored twice, once with its "AWG"/"kcmil" suffix and
	 * once bare, and both keys point to the same figure.
	 */
	private static Hashtable awg2mm = new Hashtable();
	/**
	 * Figure-to-label table. Lookups rely on Float.equals, so only the exact stored value matches:
	 * 0.82F finds "18 AWG", but 0.8F finds null.
	 */
	private static Hashtable mm2awg = new Hashtable();
	/**
	 * Stores the label exactly as passed to the constructor, either the bare or the suffixed
	 * spelling.
	 */
	private String value = "";

	static {
	    awg2mm.put("30 AWG", new Float("0.050"));
	    awg2mm.put("28 AWG", new Float("0.081"));
	    awg2mm.put("26 AWG", new Float("0.128"));
	    awg2mm.put("24 AWG", new Float("0.205"));
	    awg2mm.put("22 AWG", new Float("0.324"));
	    awg2mm.put("20 AWG", new Float("0.519"));
	    awg2mm.put("18 AWG", new Float("0.82"));
	    awg2mm.put("16 AWG", new Float("1.3"));
	    awg2mm.put("14 AWG", new Float("2.1"));
	    awg2mm.put("12 AWG", new Float("3.3"));
	    awg2mm.put("10 AWG", new Float("5.3"));
	    awg2mm.put("8 AWG", new Float("8.4"));
	    awg2mm.put("6 AWG", new Float("13.3"));
	    awg2mm.put("4 AWG", new Float("21.2"));
	    awg2mm.put("2 AWG", new Float("33.6"));
	    awg2mm.put("1/0 AWG", new Float("53.5"));
	    awg2mm.put("2/0 AWG", new Float("67.4"));
	    awg2mm.put("3/0 AWG", new Float("85.0"));
	    awg2mm.put("4/0 AWG", new Float("107.2"));
	    awg2mm.put("250 kcmil", new Float("127.0"));
	    awg2mm.put("300 kcmil", new Float("152.0"));
	    awg2mm.put("350 kcmil", new Float("177.0"));
	    awg2mm.put("500 kcmil", new Float("253.0"));
	    awg2mm.put("600 kcmil", new Float("304.0"));

	    // Bare aliases, so that "1/0" and "250" are accepted as well as "1/0 AWG" and "250 kcmil".
	    awg2mm.put("30", new Float("0.050"));
	    awg2mm.put("28", new Float("0.081"));
	    awg2mm.put("26", new Float("0.128"));
	    awg2mm.put("24", new Float("0.205"));
	    awg2mm.put("22", new Float("0.324"));
	    awg2mm.put("20", new Float("0.519"));
	    awg2mm.put("18", new Float("0.82"));
	    awg2mm.put("16", new Float("1.3"));
	    awg2mm.put("14", new Float("2.1"));
	    awg2mm.put("12", new Float("3.3"));
	    awg2mm.put("10", new Float("5.3"));
	    awg2mm.put("8", new Float("8.4"));
	    awg2mm.put("6", new Float("13.3"));
	    awg2mm.put("4", new Float("21.2"));
	    awg2mm.put("2", new Float("33.6"));
	    awg2mm.put("1/0", new Float("53.5"));
	    awg2mm.put("2/0", new Float("67.4"));
	    awg2mm.put("3/0", new Float("85.0"));
	    awg2mm.put("4/0", new Float("107.2"));
	    awg2mm.put("250", new Float("127.0"));
	    awg2mm.put("300", new Float("152.0"));
	    awg2mm.put("350", new Float("177.0"));
	    awg2mm.put("500", new Float("253.0"));
	    awg2mm.put("600", new Float("304.0"));

	    // The reverse direction only ever yields the suffixed spelling, never a bare alias.
	    mm2awg.put(new Float("0.050"), "30 AWG");
	    mm2awg.put(new Float("0.081"), "28 AWG");
	    mm2awg.put(new Float("0.128"), "26 AWG");
	    mm2awg.put(new Float("0.205"), "24 AWG");
	    mm2awg.put(new Float("0.324"), "22 AWG");
	    mm2awg.put(new Float("0.519"), "20 AWG");
	    mm2awg.put(new Float("0.82"), "18 AWG");
	    mm2awg.put(new Float("1.3"), "16 AWG");
	    mm2awg.put(new Float("2.1"), "14 AWG");
	    mm2awg.put(new Float("3.3"), "12 AWG");
	    mm2awg.put(new Float("5.3"), "10 AWG");
	    mm2awg.put(new Float("8.4"), "8 AWG");
	    mm2awg.put(new Float("13.3"), "6 AWG");
	    mm2awg.put(new Float("21.2"), "4 AWG");
	    mm2awg.put(new Float("33.6"), "2 AWG");
	    mm2awg.put(new Float("53.5"), "1/0 AWG");
	    mm2awg.put(new Float("67.4"), "2/0 AWG");
	    mm2awg.put(new Float("85.0"), "3/0 AWG");
	    mm2awg.put(new Float("107.2"), "4/0 AWG");
	    mm2awg.put(new Float("127.0"), "250 kcmil");
	    mm2awg.put(new Float("152.0"), "300 kcmil");
	    mm2awg.put(new Float("177.0"), "350 kcmil");
	    mm2awg.put(new Float("253.0"), "500 kcmil");
	    mm2awg.put(new Float("304.0"), "600 kcmil");
	}

	/**
	 * Accepts only keys of the forward table. "4/0" and "4/0 AWG" pass, but "0" or "4/0AWG" throw
	 * a checked Exception.
	 */
	public AWGValue(String v) throws Exception {
		if (awg2mm.containsKey(v)) {
			this.value = v;
		} else {
			throw new Exception("Fehler in AWGValue(): kein gueltiger Wert => '" + v + "'\n");
		}
	}

	/**
	 * Orders by cross-section rather than by label text, so "30 AWG" (0.050) sorts below "4/0 AWG"
	 * (107.2). A String argument is resolved through the forward table; any other type raises
	 * ClassCastException.
	 */
	public int compareTo(Object o) throws ClassCastException {
	    Float f1 = getMMValue();
	    Float f2;
	    if (o instanceof String) {
	    	f2 = AWGValue.parseAWGValue(o.toString());
	    } else if (o instanceof AWGValue) {
	    	f2 = ((AWGValue)o).getMMValue();
	    } else {
	        throw new ClassCastException("Fehler in AWGValue::compareTo(): kein gueltiger Wert.\n");
	    }
		return f1.compareTo(f2);
	}

	/**
	 * Compares the stored label with o.toString(). "16" and "16 AWG" therefore differ here even
	 * though compareTo returns 0 for them.
	 */
	public boolean equals(Object o) {
		return this.value.equals(o.toString());
	}

	/**
	 * Looks up the stored label. The constructor guarantees the label is a key of the table.
	 */
	public Float getMMValue() {
		return (Float)awg2mm.get(this.value);
	}

	/**
	 * Returns the suffixed label whose stored figure equals f exactly, otherwise null.
	 */
	public static String parseMMValue(Float f) {
		return (String)mm2awg.get(f);
	}

	/**
	 * Returns the figure for a bare or suffixed label, or null when the label is not in the table.
	 */
	public static Float parseAWGValue(String s) {
		return (Float)awg2mm.get(s);
	}

    public String toString() {
    	return (this.value);
    }
}
