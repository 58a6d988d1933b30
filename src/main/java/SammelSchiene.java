/*
 * Holds the data of one SammelSchiene: order, wieplan and customer article numbers kept in step
 * through Crossref, terminal data, direction and side, offsets, a packing unit and references to a
 * first and a last SchienenObjekt. setArtikelNr fills all three numbers from one input,
 * getArtikelNr chooses which one to show from MainGUI.showCustomerArticles, and copy builds a new
 * instance through the same setters.
 */
import com.selsavik.wieplan.base.Crossref;

import java.io.Serializable;

public class SammelSchiene implements Serializable
{
  private String bestellnummer = "";
  private String wieplanArtikelNr = "";
  private String kundenArtikelNr = "";
  private String typ = "";
  private String anschlussKlemmeBnr = "";
  private String anschlussKlemmeTyp = "";
  private String direction = "oben";
  private SchienenObjekt first;
  private SchienenObjekt last;
  private int vpe = 1;
  private float offset = 0f;
  private float leftOffset = 0f;
  private float rightOffset = 0f;
  private String anschlussSeite = "rechts";

  public void setBestellnummer (String best)
  {
    // The customer number is not touched, so it can differ from the new pair.
    bestellnummer = best;
    wieplanArtikelNr = bestellnummer;
  }

  public void setWieplanArtikelNr (String nr)
  {
    wieplanArtikelNr = nr;
  }

  public void setKundenArtikelNr (String nr)
  {
    kundenArtikelNr = nr;
  }

  public void setTyp (String t)
  {
    typ = t;
  }

  public void setAnschlussKlemmeBnr (String akb)
  {
    anschlussKlemmeBnr = akb;
  }

  public void setAnschlussKlemmeTyp (String akt)
  {
    anschlussKlemmeTyp = akt;
  }

  public void setDirection (String dir)
  {
    direction = dir;
  }

  public void setFirst (SchienenObjekt f)
  {
    first = f;
  }

  public void setLast (SchienenObjekt l)
  {
    last = l;
  }

  public void setVpe (int v)
  {
    vpe = v;
  }

  public void setOffset (float o)
  {
    offset = o;
  }

  public void setLeftOffset (float lo)
  {
    leftOffset = lo;
  }

  public void setRightOffset (float ro)
  {
    rightOffset = ro;
  }

  public void setAnschlussSeite (String s)
  {
    anschlussSeite = s;
  }

  public String getBestellnummer ()
  {
    return bestellnummer;
  }

  public String getWieplanArtikelNr ()
  {
    return wieplanArtikelNr;
  }

  public String getKundenArtikelNr ()
  {
    return kundenArtikelNr;
  }

  public String getTyp ()
  {
    return typ;
  }

  public String getAnschlussKlemmeBnr ()
  {
    return anschlussKlemmeBnr;
  }

  public String getAnschlussKlemmeTyp ()
  {
    return anschlussKlemmeTyp;
  }

  public String getDirection ()
  {
    return direction;
  }

  public SchienenObjekt getFirst ()
  {
    return first;
  }

  public SchienenObjekt getLast ()
  {
    return last;
  }

  public int getVpe ()
  {
    return vpe;
  }

  public float getOffset ()
  {
    return offset;
  }

  public float getLeftOffset ()
  {
    return leftOffset;
  }

  public float getRightOffset ()
  {
    return rightOffset;
  }

  public String getAnschlussSeite ()
  {
    return anschlussSeite;
  }

  /**
   * If Crossref.isUserID accepts nr, it becomes the customer number and the wieplan number is
   * looked up from it ("" if unknown). Otherwise nr is the wieplan number and the customer number
   * is looked up, set to "" when missing or equal to it. Either way bestellnummer ends equal to
   * the wieplan number.
   */
  public void setArtikelNr (String nr)
  {
    if (Crossref.isUserID(nr))
    {
      kundenArtikelNr = nr;
      wieplanArtikelNr = Crossref.getWieProductID(kundenArtikelNr);
      if (wieplanArtikelNr == null)
        wieplanArtikelNr = "";

      bestellnummer = wieplanArtikelNr;
    }
    else
    {
      wieplanArtikelNr = nr;
      kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
      if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
        kundenArtikelNr = "";

      bestellnummer = wieplanArtikelNr;
    }
  }

  /**
   * With customer display on, an empty customer number is looked up and cached. Example: wieplan
   * "A" mapping to "A" leaves the cache "" and returns "A", so the lookup repeats on each call.
   */
  public String getArtikelNr ()
  {
    if (MainGUI.showCustomerArticles ())
    {
      if (kundenArtikelNr.equals(""))
      {
        kundenArtikelNr = Crossref.getUserProductID(wieplanArtikelNr);
        if (kundenArtikelNr == null || kundenArtikelNr.equals(wieplanArtikelNr))
        {
          kundenArtikelNr = "";
          return wieplanArtikelNr;
        }
        return kundenArtikelNr;
      }
      return kundenArtikelNr;
    }

    return wieplanArtikelNr;
  }

  public SammelSchiene copy ()
  {
    SammelSchiene sam = new SammelSchiene();

    // The customer number is derived again from bestellnummer rather than copied. first and last
    // are shared references, and fields not set here keep the defaults of a new instance.
    sam.setArtikelNr(getBestellnummer());
    sam.setTyp(getTyp());
    sam.setAnschlussKlemmeBnr(getAnschlussKlemmeBnr());
    sam.setAnschlussKlemmeTyp(getAnschlussKlemmeTyp());
    sam.setFirst(getFirst());
    sam.setLast(getLast());
    sam.setVpe(getVpe());
    sam.setOffset(getOffset());

    return sam;
  }
}
