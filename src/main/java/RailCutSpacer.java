/**
 * Spacer whose width is derived from the Aufreih size plus the Ueberstand.
 */
public class RailCutSpacer extends Spacer {

	public RailCutSpacer() {
		this(0, 0);
	}

	/**
	 * Each setter recomputes the width. After setAufreih, ueberstand is still 0 until the next
	 * call.
	 */
	public RailCutSpacer(double dAufreih, double dUeberstand) {
		super();
		setAufreih(dAufreih);
		setUeberstand(dUeberstand);
	}

	// Getter
	private double aufreih = 0;
	/**
	 * Width is the sum cut to an int, e.g. 5.5 + 2.7 = 8.2 gives 8.
	 */
	public double getAufreih() {return aufreih;}
	// Setter
	public void setAufreih(double x) {aufreih = x;
		// Breite aus Aufreihmaß und Überstand neu berechnen
		setBreite((int)(aufreih + ueberstand));
	}

	// Getter
	private double ueberstand = 0;
	public double getUeberstand() {return ueberstand;}
	// Setter
	public void setUeberstand(double x) {ueberstand = x;
		// Breite aus Aufreihmaß und Überstand neu berechnen
		setBreite((int)(aufreih + ueberstand));
	}

}
