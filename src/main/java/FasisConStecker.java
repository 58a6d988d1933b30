/*
 * Models one socket plug placed on a rail terminal and builds it from the catalogue database.
 * assemblyFasisConStecker looks the plug up in the Buchsenstecker table by the record's stecker
 * column and fills in order number, label count, name, type, colour, image, packing unit and
 * dimensions. Bridge and Lel state are each kept as a vector whose emptiness is the flag, set and
 * cleared by paired methods. The end-plate flag comes from the record's count column.
 */
import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import java.io.Serializable;
import java.util.Vector;

public class FasisConStecker extends SchienenObjekt implements Serializable{

    private final String ABPLATTE_ARTIKEL_NR = "07.429.5355.0";

    private int anzBeschriftung = 0;

    private boolean abschPlatte = false;

    /**
     * Marker list: any entry means bridged. setGebrueckt appends a 0 on each call and
     * clearBrueckStatus empties the list, so one clear undoes any number of sets.
     */
    private Vector brueckStatus = new Vector();
    /**
     * Same marker scheme as brueckStatus, read by isGelelet, filled by setGelelt and emptied by
     * clearLelStatus.
     */
    private Vector lelStatus = new Vector();

    private float y = 0;
    private boolean notched;
    private float position;

    public void setPosition(float position)
    {
      this.position = position;
    }


    public float getPosition()
    {
      return position;
    }
    

    /**
     * Delegates to the int constructor, which sets object type 8 whatever value it is given.
     */
    public FasisConStecker()
    {
        this(8);
    }

    public FasisConStecker(int type)
    {
      setObjectType(8);
    }

    public void setNotched(Boolean b)
    {
      this.notched = b;
    }

    public boolean isNotched()
    {
      return notched;
    }
    public void setY(float y)
    {
      this.y = y;
    }

    public float getY()
    {
      return y;
    }

    public void setAbschPlatte(boolean flag)
    {
      this.abschPlatte = flag;
    }

    public boolean getAbschPlatte()
    {
      return abschPlatte;
    }

    public Vector getBrueckStatus()
    {
      return brueckStatus;
    }

    public void setBrueckStatus(Vector v)
    {
      brueckStatus = v;
    }

    public Vector getLelStatus()
    {
      return lelStatus;
    }

    public void setLelStatus(Vector v)
    {
      lelStatus = v;
    }

    public void setAnzBeschriftung(int value)
    {
      anzBeschriftung = value;
    }

    public int getAnzBeschriftung()
    {
      return anzBeschriftung;
    }

/**
 * Returns null when rec is null, when no Buchsenstecker row matches the record's stecker column,
 * or when a column fails to parse or raises an exception. Column 5 of rec holds the label count,
 * and only a value of 2 turns the end plate on.
 */
public static FasisConStecker assemblyFasisConStecker(JayRecord rec, boolean wantPicture)
{
  if (rec == null) {
    return null;
  }

  FasisConStecker stecker=null;

  int anzB = ((Integer)rec.getColumn(5)).intValue();
  try {
   WhereCondition whre = new WhereCondition();
   whre.addCondition("bestellnummer", rec.getColumn("stecker"));
   JayRecord sRec = MainGUI.WieDB.select(null, "Buchsenstecker", whre).getNextRecord();
   if (sRec != null)
   {
     stecker = new FasisConStecker();
     stecker.setWieplanArtikelNr(""+sRec.getColumn("bestellnummer"));
     String sAnz = ""+sRec.getColumn("anz_beschriftungen");
     int iAnz = Integer.parseInt(sAnz);
     stecker.setAnzBeschriftung(iAnz);
     stecker.setBezeichnung(sRec.getColumn("benennung").toString());
     stecker.setTyp(""+sRec.getColumn("typ"));
     stecker.setFarbe(""+sRec.getColumn("farbe"));

                 // The mounting direction picks the image variant: with colour value X, true gives
                 // buchsenstecker2_X.gif and false gives buchsenstecker_X.gif.
                 if (((Boolean) rec.getColumn("montagerichtung")).booleanValue()) {
                     stecker.setImage("pictures/terminals/fasisconplugs/buchsenstecker2_" + sRec.getColumn("farbe").toString() + ".gif");
                 } else {
                     stecker.setImage("pictures/terminals/fasisconplugs/buchsenstecker_" + sRec.getColumn("farbe").toString() + ".gif");
                 }
     sAnz = ""+sRec.getColumn("vpe");
     iAnz = Integer.parseInt(sAnz);
     stecker.setVpe(iAnz);
     // The construction depth becomes the height and the construction width becomes the width.
     sAnz = ""+sRec.getColumn("bau_tiefe");
     float fAnz = Float.parseFloat(sAnz);
     stecker.setHoehe(fAnz);
     sAnz = ""+sRec.getColumn("bau_breite");
     fAnz = Float.parseFloat(sAnz);
     stecker.setBreite(fAnz);
     stecker.setAbschPlatte(anzB==2);
     System.out.println(stecker.toString());
   }
  } catch (NumberFormatException e)
  { e.printStackTrace(); stecker = null; } // end of catch
  catch (Exception e)
  {
    e.printStackTrace();
    stecker = null;
  } // end of catch

  return stecker;
}

public void clearBrueckStatus()
{
  brueckStatus.clear();
}

public void clearLelStatus()
{
  lelStatus.clear();
}

    /**
     * A second call finds the flag already set and returns, so repeated calls leave the same
     * state.
     */
    public void addAbschPlatte() {
        if (abschPlatte) {
            return;
        }
        abschPlatte = true;
    }

    /**
     * super.copy() must return a FasisConStecker or the cast throws ClassCastException. The
     * catalogue fields are then set explicitly on the result.
     */
    public SchienenObjekt copy()
    {
      FasisConStecker ret = (FasisConStecker)super.copy();
      ret.setWieplanArtikelNr(getWieplanArtikelNr());
      ret.setAnzBeschriftung(getAnzBeschriftung());
      ret.setTyp(getTyp());
      ret.setFarbe(getFarbe());
      ret.setImage(getImage());
      ret.setVpe(getVpe());
      ret.setBreite(getBreite());
      ret.setHoehe(getHoehe());
      return ret;
    }

public boolean isGebrueckt(){
  return brueckStatus.size()>0;
}

public boolean isGelelet(){
  return lelStatus.size()>0;
}

public void removeAbschPlatte()
{
  abschPlatte=false;
}

public void setGebrueckt()
{
  brueckStatus.add(new Integer(0));
}

public void setGelelt()
{
  lelStatus.add(new Integer(0));
}


  public String toString()
  {
    return "WieplanArtikelNr = "+wieplanArtikelNr + ", Abschlussplatte = "+abschPlatte;
  }


}
