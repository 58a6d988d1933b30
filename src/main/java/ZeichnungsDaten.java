/*
 * Holds drawing title-block data as a flat set of String fields with one getter and one setter
 * each, and can be serialized or cloned as a whole. Setters store whatever they receive, including
 * null, while every getter returns "" in place of null, so readers never see null. The fields fall
 * into three groups: general drawing data behind the short Zeich accessors, seven numbered
 * Fehler/Toleranz pairs with further title-block fields, and kae-prefixed fields. No method reads
 * one field to compute another, so fields can be set in any order.
 */
import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives the stream id from the class structure, so
 * adding, removing or renaming any field here makes previously serialized instances fail to load
 * with InvalidClassException.
 */
public class ZeichnungsDaten implements Serializable, Cloneable
{

    /**
     * Every field starts as the empty string, so a new instance reads as blank everywhere; the
     * getters' null guards only matter once a setter was given null or a deserialized stream
     * carried null.
     */
    private String zeichnungsID = "";
    private String zeichnungsName = "";
    private String zeichnungsErsteller = "";
    private String zeichnungsPruefer = "";
    private String zeichnungsBlatt = "";
    private String zeichnungsDatum = "";
    private String zeichnungsIndex = "";
    private String zeichnungsVerantwortlicher = "";
    private String zeichnungsBemerkung = "";
    /**
     * Fehler1 to Fehler7 each pair with the Toleranz field of the same number; they are separate
     * fields rather than an array, so an eighth pair needs a new field, getter and setter, which
     * also changes the serialized form.
     */
    private String wielandFehler1 = "";
    private String wielandToleranz1 = "";
    private String wielandFehler2 = "";
    private String wielandToleranz2 = "";
    private String wielandFehler3 = "";
    private String wielandToleranz3 = "";
    private String wielandFehler4 = "";
    private String wielandToleranz4 = "";
    private String wielandFehler5 = "";
    private String wielandToleranz5 = "";
    private String wielandFehler6 = "";
    private String wielandToleranz6 = "";
    private String wielandFehler7 = "";
    private String wielandToleranz7 = "";
    private String wielandKunde1 = "";
    private String wielandKunde2 = "";
    private String wielandYear = "";
    private String wielandEntTag = "";
    private String wielandEntName = "";
    private String wielandDrawingNr = "";
    private String wielandIndex = "";
    private String wielandBenennung = "";
    private String wielandSubBenennung1 = "";
    private String wielandSubBenennung2 = "";
    private String wielandErsatzFuer = "";
    /**
     * The kae-prefixed fields have their own storage and accessors; none shares a field with the
     * similarly named ones above, so for example setKaeBenennung leaves the other Benennung field
     * unchanged.
     */
    private String kaeWerkstoff = "";
    private String kaeHalbzeug = "";
    private String kaeDate = "";
    private String kaeGezeichnet = "";
    private String kaeGeprueft = "";
    private String kaeChangeIndex = "";
    private String kaeChangeCount = "";
    /**
     * This field is spelled with a lowercase c, unlike its accessors getKaeChangeNumber and
     * setKaeChangeNumber; serialization records the field name as spelled here, so renaming it
     * changes which existing streams can be read back.
     */
    private String kaechangeNumber = "";
    private String kaeCreator = "";
    private String kaeCreationDate = "";
    private String kaeDocument = "";
    private String kaeNumber = "";
    private String kaeVersion = "";
    private String kaeMassstab = "";
    private String kaeBenennung = "";
    private String kaeMaterialNumber = "";
    private String kaeReplacementFor = "";

    /**
     * Leaves every field at its empty-string default; there is no constructor taking values, so
     * instances are filled through the setters one field at a time.
     */
    public ZeichnungsDaten()
    {
    }

    /**
     * Example: after setZeichID(null) this returns "", after setZeichID("A1") it returns "A1"; in
     * the first case the field itself still holds null, so serialization and clone carry the null
     * along.
     */
    public String getZeichID()
    {
        return (zeichnungsID == null ? "" : zeichnungsID);
    }

    public String getZeichName()
    {
        return (zeichnungsName == null ? "" : zeichnungsName);
    }

    public String getZeichErsteller()
    {
        return (zeichnungsErsteller == null ? "" : zeichnungsErsteller);
    }

    public String getZeichPruefer()
    {
        return (zeichnungsPruefer == null ? "" : zeichnungsPruefer);
    }

    public String getZeichBlatt()
    {
        return (zeichnungsBlatt == null ? "" : zeichnungsBlatt);
    }

    public String getZeichDatum()
    {
        return (zeichnungsDatum == null ? "" : zeichnungsDatum);
    }

    public String getZeichIndex()
    {
        return (zeichnungsIndex == null ? "" : zeichnungsIndex);
    }

    public String getZeichVerantw()
    {
        return (zeichnungsVerantwortlicher == null ? "" : zeichnungsVerantwortlicher);
    }

    public String getZeichBemerkung()
    {
        return (zeichnungsBemerkung == null ? "" : zeichnungsBemerkung);
    }

    /**
     * Setters store the value as given, with no trimming, length check or null replacement;
     * normalisation happens only on read.
     */
    public void setZeichID(String zID)
    {
        zeichnungsID = zID;
    }

    public void setZeichName(String zName)
    {
        zeichnungsName = zName;
    }

    public void setZeichErsteller(String zEr)
    {
        zeichnungsErsteller = zEr;
    }

    public void setZeichPruefer(String zPr)
    {
        zeichnungsPruefer = zPr;
    }

    public void setZeichBlatt(String zBlatt)
    {
        zeichnungsBlatt = zBlatt;
    }

    public void setZeichDatum(String zDatum)
    {
        zeichnungsDatum = zDatum;
    }

    public void setZeichIndex(String zIndex)
    {
        zeichnungsIndex = zIndex;
    }

    public void setZeichVerantw(String zVerantw)
    {
        zeichnungsVerantwortlicher = zVerantw;
    }

    public void setZeichBemerkung(String zBemerkung)
    {
        zeichnungsBemerkung = zBemerkung;
    }

    /**
     * The Fehler and Toleranz accessors for indices 1 to 7 all follow one pattern: the getter maps
     * null to "" and the setter stores the raw value.
     */
    public String getWielandFehler1()
    {
        return (wielandFehler1 == null ? "" : wielandFehler1);
    }

    public void setWielandFehler1(String val)
    {
        wielandFehler1 = val;
    }

    public String getWielandToleranz1()
    {
        return (wielandToleranz1 == null ? "" : wielandToleranz1);
    }

    public void setWielandToleranz1(String val)
    {
        wielandToleranz1 = val;
    }

    public String getWielandFehler2()
    {
        return (wielandFehler2 == null ? "" : wielandFehler2);
    }

    public void setWielandFehler2(String val)
    {
        wielandFehler2 = val;
    }

    public String getWielandToleranz2()
    {
        return (wielandToleranz2 == null ? "" : wielandToleranz2);
    }

    public void setWielandToleranz2(String val)
    {
        wielandToleranz2 = val;
    }

    public String getWielandFehler3()
    {
        return (wielandFehler3 == null ? "" : wielandFehler3);
    }

    public void setWielandFehler3(String val)
    {
        wielandFehler3 = val;
    }

    public String getWielandToleranz3()
    {
        return (wielandToleranz3 == null ? "" : wielandToleranz3);
    }

    public void setWielandToleranz3(String val)
    {
        wielandToleranz3 = val;
    }

    public String getWielandFehler4()
    {
        return (wielandFehler4 == null ? "" : wielandFehler4);
    }

    public void setWielandFehler4(String val)
    {
        wielandFehler4 = val;
    }

    public String getWielandToleranz4()
    {
        return (wielandToleranz4 == null ? "" : wielandToleranz4);
    }

    public void setWielandToleranz4(String val)
    {
        wielandToleranz4 = val;
    }

    public String getWielandFehler5()
    {
        return (wielandFehler5 == null ? "" : wielandFehler5);
    }

    public void setWielandFehler5(String val)
    {
        wielandFehler5 = val;
    }

    public String getWielandToleranz5()
    {
        return (wielandToleranz5 == null ? "" : wielandToleranz5);
    }

    public void setWielandToleranz5(String val)
    {
        wielandToleranz5 = val;
    }

    public String getWielandFehler6()
    {
        return (wielandFehler6 == null ? "" : wielandFehler6);
    }

    public void setWielandFehler6(String val)
    {
        wielandFehler6 = val;
    }

    public String getWielandToleranz6()
    {
        return (wielandToleranz6 == null ? "" : wielandToleranz6);
    }

    public void setWielandToleranz6(String val)
    {
        wielandToleranz6 = val;
    }

    public String getWielandFehler7()
    {
        return (wielandFehler7 == null ? "" : wielandFehler7);
    }

    public void setWielandFehler7(String val)
    {
        wielandFehler7 = val;
    }

    public String getWielandToleranz7()
    {
        return (wielandToleranz7 == null ? "" : wielandToleranz7);
    }

    public void setWielandToleranz7(String val)
    {
        wielandToleranz7 = val;
    }

    public String getWielandKunde1()
    {
        return (wielandKunde1 == null ? "" : wielandKunde1);
    }

    public void setWielandKunde1(String val)
    {
        wielandKunde1 = val;
    }

    public String getWielandKunde2()
    {
        return (wielandKunde2 == null ? "" : wielandKunde2);
    }

    public void setWielandKunde2(String val)
    {
        wielandKunde2 = val;
    }

    /**
     * The year is kept as text like every other field; nothing parses it or checks a range, so any
     * string is accepted.
     */
    public String getWielandYear()
    {
        return (wielandYear == null ? "" : wielandYear);
    }

    public void setWielandYear(String val)
    {
        wielandYear = val;
    }

    public String getWielandEntTag()
    {
        return (wielandEntTag == null ? "" : wielandEntTag);
    }

    public void setWielandEntTag(String val)
    {
        wielandEntTag = val;
    }

    public String getWielandEntName()
    {
        return (wielandEntName == null ? "" : wielandEntName);
    }

    public void setWielandEntName(String val)
    {
        wielandEntName = val;
    }

    public String getWielandDrawingNr()
    {
        return (wielandDrawingNr == null ? "" : wielandDrawingNr);
    }

    public void setWielandDrawingNr(String val)
    {
        wielandDrawingNr = val;
    }

    public String getWielandIndex()
    {
        return (wielandIndex == null ? "" : wielandIndex);
    }

    public void setWielandIndex(String val)
    {
        wielandIndex = val;
    }

    public String getWielandBenennung()
    {
        return (wielandBenennung == null ? "" : wielandBenennung);
    }

    public void setWielandBenennung(String val)
    {
        wielandBenennung = val;
    }

    public String getWielandSubBenennung1()
    {
        return (wielandSubBenennung1 == null ? "" : wielandSubBenennung1);
    }

    public void setWielandSubBenennung1(String val)
    {
        wielandSubBenennung1 = val;
    }

    public String getWielandSubBenennung2()
    {
        return (wielandSubBenennung2 == null ? "" : wielandSubBenennung2);
    }

    public void setWielandSubBenennung2(String val)
    {
        wielandSubBenennung2 = val;
    }

    public String getWielandErsatzFuer()
    {
        return (wielandErsatzFuer == null ? "" : wielandErsatzFuer);
    }

    public void setWielandErsatzFuer(String val)
    {
        wielandErsatzFuer = val;
    }

    public String getKaeWerkstoff()
    {
        return (kaeWerkstoff == null ? "" : kaeWerkstoff);
    }

    public void setKaeWerkstoff(String val)
    {
        kaeWerkstoff = val;
    }

    public String getKaeHalbzeug()
    {
        return (kaeHalbzeug == null ? "" : kaeHalbzeug);
    }

    public void setKaeHalbzeug(String val)
    {
        kaeHalbzeug = val;
    }

    /**
     * Dates here are plain strings with no format enforced; an unset date reads as "".
     */
    public String getKaeDate()
    {
        return (kaeDate == null ? "" : kaeDate);
    }

    public void setKaeDate(String val)
    {
        kaeDate = val;
    }

    public String getKaeGezeichnet()
    {
        return (kaeGezeichnet == null ? "" : kaeGezeichnet);
    }

    public void setKaeGezeichnet(String val)
    {
        kaeGezeichnet = val;
    }

    public String getKaeGeprueft()
    {
        return (kaeGeprueft == null ? "" : kaeGeprueft);
    }

    public void setKaeGeprueft(String val)
    {
        kaeGeprueft = val;
    }

    public String getKaeChangeIndex()
    {
        return (kaeChangeIndex == null ? "" : kaeChangeIndex);
    }

    public void setKaeChangeIndex(String val)
    {
        kaeChangeIndex = val;
    }

    public String getKaeChangeCount()
    {
        return (kaeChangeCount == null ? "" : kaeChangeCount);
    }

    public void setKaeChangeCount(String val)
    {
        kaeChangeCount = val;
    }

    public String getKaeChangeNumber()
    {
        return (kaechangeNumber == null ? "" : kaechangeNumber);
    }

    public void setKaeChangeNumber(String val)
    {
        kaechangeNumber = val;
    }

    public String getKaeCreator()
    {
        return (kaeCreator == null ? "" : kaeCreator);
    }

    public void setKaeCreator(String val)
    {
        kaeCreator = val;
    }

    public String getKaeCreationDate()
    {
        return (kaeCreationDate == null ? "" : kaeCreationDate);
    }

    public void setKaeCreationDate(String val)
    {
        kaeCreationDate = val;
    }

    public String getKaeDocument()
    {
        return (kaeDocument == null ? "" : kaeDocument);
    }

    public void setKaeDocument(String val)
    {
        kaeDocument = val;
    }

    public String getKaeNumber()
    {
        return (kaeNumber == null ? "" : kaeNumber);
    }

    public void setKaeNumber(String val)
    {
        kaeNumber = val;
    }

    public String getKaeVersion()
    {
        return (kaeVersion == null ? "" : kaeVersion);
    }

    public void setKaeVersion(String val)
    {
        kaeVersion = val;
    }

    /**
     * The scale is held as free text, for example "1:2", and is never parsed.
     */
    public String getKaeMassstab()
    {
        return (kaeMassstab == null ? "" : kaeMassstab);
    }

    public void setKaeMassstab(String val)
    {
        kaeMassstab = val;
    }

    public String getKaeBenennung()
    {
        return (kaeBenennung == null ? "" : kaeBenennung);
    }

    public void setKaeBenennung(String val)
    {
        kaeBenennung = val;
    }

    public String getKaeMaterialNumber()
    {
        return (kaeMaterialNumber == null ? "" : kaeMaterialNumber);
    }

    public void setKaeMaterialNumber(String val)
    {
        kaeMaterialNumber = val;
    }

    public String getKaeReplacementFor()
    {
        return (kaeReplacementFor == null ? "" : kaeReplacementFor);
    }

    public void setKaeReplacementFor(String val)
    {
        kaeReplacementFor = val;
    }
   
    /**
     * Object.clone makes a new instance whose fields refer to the same String objects; since
     * Strings are immutable and the setters replace references, changing the copy never changes
     * the original. The result is typed Object, so callers must cast it.
     */
    public Object clone()
    {
        try
        {
            // Because the class implements Cloneable, super.clone does not throw here and returns
            // a non-null copy.
            return (super.clone() == null ? "" : super.clone());
        }
        catch (CloneNotSupportedException error)
        {
            // CloneNotSupportedException is checked and must be caught; rethrowing it as the
            // unchecked InternalError keeps clone free of a throws clause.
            throw new InternalError(error.toString());
        }
    }
}
