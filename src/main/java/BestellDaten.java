/*
 * Bundles an order's master data, billing address, delivery address and options as four
 * Hashtables. The constructor fills missing keys with defaults in the tables it is given and keeps
 * those same tables. Setters replace a table only when given a non-null one, and getters hand out
 * the live tables, so changes made through them reach this object.
 */
import java.io.Serializable;
import java.util.Hashtable;

public class BestellDaten
    implements Serializable
{

    private Hashtable stammData, rAdresse, lAdresse, optionen;

    public BestellDaten()
    {
        this(new Hashtable(), new Hashtable(), new Hashtable(), new Hashtable());
    }

    /**
     * Erzeugt ein neues Bestellset aus stammdaten, rechnungs-, lieferadresse und optionen
     */
    public BestellDaten(Hashtable stamm, Hashtable radr, Hashtable ladr, Hashtable opts)
    {
        // putIfAbsent writes into the caller's tables, so the defaults also appear in the
        // Hashtables passed in. A null radr, ladr or opts fails with a NullPointerException.
        radr.putIfAbsent("kdnr","");
        radr.putIfAbsent("bnr", "");
        radr.putIfAbsent("firma",
                 "");
        radr.putIfAbsent("name", "");
        radr.putIfAbsent("strasse", "");
        radr.putIfAbsent("plzort",
                 "");
        radr.putIfAbsent("tel", "");
        radr.putIfAbsent("email", "");

        ladr.putIfAbsent("firma",
                 "");
        ladr.putIfAbsent("name", "");
        ladr.putIfAbsent("strasse", "");
        ladr.putIfAbsent("plzort",
                 "");
        ladr.putIfAbsent("tel", "");
        ladr.putIfAbsent("email", "");

        opts.putIfAbsent("termin", "");
        opts.putIfAbsent("bemerkung", "");
        opts.putIfAbsent("art", "montiert");
        opts.putIfAbsent("anzahl", "1");

        this.stammData = stamm;
        this.rAdresse = radr;
        this.lAdresse = ladr;
        
        // putIfAbsent leaves an existing empty art untouched, so an empty value is replaced with
        // montiert here too.
        if(opts.get("art").toString().equals("")) opts.put("art", "montiert");
        this.optionen = opts;
    }

    /**
     * Tables set through these setters skip the constructor defaults, so they may lack the keys
     * filled in above.
     */
    public void setStammdaten(Hashtable t)
    {
        if (t != null)
            this.stammData = t;
    }

    public void setRechnungsadresse(Hashtable t)
    {
        if (t != null)
            this.rAdresse = t;
    }

    public void setLieferadresse(Hashtable t)
    {
        if (t != null)
            this.lAdresse = t;
    }

    public void setOptionen(Hashtable t)
    {
        if (t != null)
            this.optionen = t;
    }

    /**
     * Unlike the other getters, this one returns the field as it is, with no empty-table fallback.
     */
    public Hashtable getStammdaten()
    {
        return this.stammData;
    }

    public Hashtable getLieferadresse()
    {
        // A null field yields a new table that is not stored, so entries put into it do not reach
        // this object.
        if( this.lAdresse == null )
            return new Hashtable();
        return this.lAdresse;
    }

    public Hashtable getRechnungsadresse()
    {
        if( this.rAdresse == null )
            return new Hashtable();
        return this.rAdresse;
    }

    public Hashtable getOptionen()
    {
        if( this.optionen == null )
            return new Hashtable();
        return this.optionen;
    }

}
