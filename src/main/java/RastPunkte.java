import JDBMS.JayRecord;

/**
 * Diese Klasse enthält die Daten der Rastpunkten einer Baugruppe
 *
 */
public class RastPunkte {

    /**
     * Always six points per axis; the arrays are returned without copying, so callers can change
     * this object.
     */
    private float y[] = new float[6];
    private float x[] = new float[6];
    private float z[] = new float[6];
    private boolean gedreht;
    private String wieplanArtikelNr;
    public static final String RASTPUNKT_OK = "OK";
    public static final String RASTPUNKT_NG = "NG";

    /**
     * Der Konstruktor erstellt ein neues RastPunkt-Objekt ausgehend von einem Datenbankrecord
     *
     * @param   record Ein gespeicherter Datenbank Record
     */
    public RastPunkte(JayRecord record) {
        // Columns are read by position: 3 to 8 hold y, 9 to 14 hold x, 15 to 20 hold z for the six
        // points. A null or non-Float column makes the cast fail.
        gedreht = (Boolean) record.getColumn("montagerichtung");
        wieplanArtikelNr = record.getColumn("bestellnummer").toString();
        for (int i = 0; i < 6; i++) {
            y[i] = (Float) record.getColumn(i + 3);
            x[i] = (Float) record.getColumn(i + 9);
            z[i] = (Float) record.getColumn(i + 15);
        }
    }

    /**
     * @return the gedreht
     */
    public boolean isGedreht() {
        return gedreht;
    }

    /**
     * @return Die Wieplan Artikelnummer dieses Rastpunkte-Objekts
     */
    public String getWieplanArtikelNr() {
        return wieplanArtikelNr;
    }

    /**
     * @return the y
     */
    public float[] getY() {
        return y;
    }

    /**
     * @return the x
     */
    public float[] getX() {
        return x;
    }

    /**
     * @return the z
     */
    public float[] getZ() {
        return z;
    }

    /**
     * Diese Methode vergleicht dieses RastPunkte Objekt mit einem anderen und gibt dessen Ergebnis an einem Array von Strings zurück
     *
     * @param   ergebnis Ein Array von Strings in der die Ergebnisse des Vergleichs gespeichert werden
     * @param   other Das andere RastPunkte-Objekt welches mit diesem verglichen werden soll
     */
    public void vergleichePunkte(String[] ergebnis, RastPunkte other) {
        // Parts with different mounting directions never match, so all six points become NG.
        if (this.gedreht == other.isGedreht()) {
            for (int i = 0; i < 6; i++) {
                // A point is OK only if all three coordinates are equal and non-zero; zero counts
                // as no point. The NG check compares references, which works because only the two
                // constants are stored.
                if (y[i] == other.y[i] && other.y[i] != 0 && ergebnis[i] != RASTPUNKT_NG) {
                    ergebnis[i] = RASTPUNKT_OK;
                } else {
                    ergebnis[i] = RASTPUNKT_NG;
                }
                if (x[i] == other.x[i] && other.x[i] != 0 && ergebnis[i] != RASTPUNKT_NG) {
                    ergebnis[i] = RASTPUNKT_OK;
                } else {
                    ergebnis[i] = RASTPUNKT_NG;
                }
                if (z[i] == other.z[i] && other.z[i] != 0 && ergebnis[i] != RASTPUNKT_NG) {
                    ergebnis[i] = RASTPUNKT_OK;
                } else {
                    ergebnis[i] = RASTPUNKT_NG;
                }
            }
        } else {
            for (int i = 0; i < 6; i++) {
                ergebnis[i] = RASTPUNKT_NG;
            }
        }
    }
}
