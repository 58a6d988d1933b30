/*
 * Builds paged lists for one side's schiene and paints them onto a Graphics2D: an accessory list
 * taken from the type-0 objects, and a jumper list with one row per Bruecke. The constructor looks
 * up the Tragschiene and ZeichnungsDaten for that side in the current Projekt, and stores the
 * width that column positions are scaled against. A caller first asks prepareAccPaint or
 * prepareJumperPaint for the page count, then calls drawAccPage or drawJumperPage once for each
 * page index, starting at 0. Each page draws a title at row 1, column headings at row 3 and up to
 * 30 data rows from row 4, with rows 15 pixels apart.
 */
import com.selsavik.wieplan.base.Crossref;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Enumeration;

public class ListPainter {
  /**
   * Data rows per page; the page counts and both stop tests are derived from it, so data occupies
   * row positions 4 to 33.
   */
  private int linesPerPage = 30;
  /**
   * Pixel width that calcPos turns column percentages into.
   */
  private int maxLineWidth = 0;
  
  private Tragschiene schiene = null;
  private ZeichnungsDaten drawingData = null;
  
  private Projekt projectData = WndManager.getCurrentProjekt();

  /**
   * side is the key into both project maps; the returned values are cast, so an entry of another
   * type throws ClassCastException here.
   */
  public ListPainter(String side, int width) {
    schiene = (Tragschiene)projectData.getTragschienen().get(side);
    drawingData = (ZeichnungsDaten)projectData.getZeichData().get(side);

    this.maxLineWidth = width;
  }
  
  /**
   * Counts exactly the rows drawAccPage emits: one for each Zubehoer and each Abdeckung of a
   * type-0 object, plus one more for each of these whose Crossref user product ID differs from its
   * article number.
   */
  public int prepareAccPaint() {
    int totalAccCount = 0;

    boolean firstLangCheck = (!MainGUI.stammDaten.getSecondLanguage().equals(""));
    boolean secondLangCheck = !MainGUI.stammDaten.getSecondLanguage().equals("");

    Zubehoer tmpZubeh;

    for (int cnt = 0; cnt < schiene.getObjects().size(); cnt++) {
      SchienenObjekt tmpObj = schiene.getObjektAt(cnt);

      if (tmpObj.getObjectType() == 0) {
        Klemme tmpKlemme = (Klemme)tmpObj;

        // Get the accessories
        if (tmpKlemme.hasZubehoer()) {
          tmpZubeh = tmpKlemme.getZubehoer();

          totalAccCount++;

          // A differing user ID gets its own row in drawAccPage, so it must be counted here too,
          // or the last page would be missing.
          if (!Crossref.getUserProductID(tmpZubeh.getWieplanArtikelNr()).equals(
              tmpZubeh.getWieplanArtikelNr())) {
            totalAccCount++;
          }
        }

        if (tmpKlemme.hasAbdeckung()) {
          tmpZubeh = tmpKlemme.getAbdeckung();

          totalAccCount++;

          if (!Crossref.getUserProductID(tmpZubeh.getWieplanArtikelNr()).equals(
              tmpZubeh.getWieplanArtikelNr())) {
            totalAccCount++;
          }
        }
      }
    }
    // Rounds up to whole pages, e.g. 31 rows give ceil(31/30) = 2 pages, 30 rows give 1, and no
    // rows give 0.
    return (int) Math.ceil( (double)totalAccCount / (double)linesPerPage);
  }

  public int prepareJumperPaint() {
    boolean firstLangCheck = (!MainGUI.stammDaten.getSecondLanguage().equals(""));
    boolean secondLangCheck = !MainGUI.stammDaten.getSecondLanguage().equals("");

    // One row per Bruecke, e.g. 60 jumpers give 2 pages and 61 give 3.
    return (int) Math.ceil( (double)schiene.getBruecken().size() / (double)linesPerPage);
  }


  /**
   * pageNo is zero-based; startPos is the index of the first data row shown, e.g. page 1 starts at
   * row index 30.
   */
  public void drawAccPage(int pageNo, Graphics2D g2d) {
    int startPos = pageNo * linesPerPage;
    int currentPos = 4;
    boolean firstLangCheck = (!MainGUI.stammDaten.getSecondLanguage().equals(""));
    boolean secondLangCheck = !MainGUI.stammDaten.getSecondLanguage().equals("");

    Zubehoer tmpZubeh;

    // Print the header
    g2d.setColor(Color.black);
    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
    drawAccLine(1, g2d, Language.getTextItem("AccessoryList"), "", "","");
    g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN));

    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
    drawAccLine(3, g2d, Language.getTextItem("ZeichPos"),
                        Language.getTextItem("ItemNumber"),
                        Language.getTextItem("Typ")+":",
                        Language.getTextItem("Bezeichnung"));
    g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN));

    int cnt;
    int rowNo = 0;
    // Every page walks the rail from its first object; rows before startPos are counted but not
    // drawn.
    for (cnt = 0; cnt < schiene.getObjects().size(); cnt++) {
      SchienenObjekt tmpObj = schiene.getObjektAt(cnt);

      if (tmpObj.getObjectType() == 0) {
        Klemme tmpKlemme = (Klemme)tmpObj;

        // Get the accessories
        if (tmpKlemme.hasZubehoer()) {
          tmpZubeh = tmpKlemme.getZubehoer();

          // rowNo is incremented even when the row is not drawn, so rows of earlier pages still
          // advance the count; the position column is the object index plus 2, e.g. index 0 prints
          // "2".
          if (rowNo++ >= startPos && currentPos < linesPerPage+4)
          drawAccLine(currentPos++, g2d, String.valueOf(cnt + 2),
              tmpZubeh.getWieplanArtikelNr(),
              Language.getTranslatedField(tmpZubeh.getTyp()),
              Language.getTableName(tmpZubeh.getGruppe()));
          if (!Crossref.getUserProductID(tmpZubeh.getWieplanArtikelNr()).equals(
              tmpZubeh.getWieplanArtikelNr())) {
            // The user product ID row has an empty position column and shows the ID in parentheses
            // under the article number.
            if (rowNo++ >= startPos && currentPos < linesPerPage+4)
            drawAccLine(currentPos++, g2d, "", "(" +
                        Crossref.getUserProductID(tmpZubeh.
                getWieplanArtikelNr()) + ")", "", "");
          }
        }

        if (tmpKlemme.hasAbdeckung()) {
          tmpZubeh = tmpKlemme.getAbdeckung();
          if (rowNo++ >= startPos && currentPos < linesPerPage+4)
          drawAccLine(currentPos++, g2d, String.valueOf(cnt + 2),
              tmpZubeh.getWieplanArtikelNr(),
              Language.getTranslatedField(tmpZubeh.getTyp()),
              Language.getTableName(tmpZubeh.getGruppe()));
          if (!Crossref.getUserProductID(tmpZubeh.getWieplanArtikelNr()).equals(
              tmpZubeh.getWieplanArtikelNr())) {
            if (rowNo++ >= startPos && currentPos < linesPerPage+4)
            drawAccLine(currentPos++, g2d, "", "(" +
                        Crossref.getUserProductID(tmpZubeh.
                getWieplanArtikelNr()) + ")", "", "");
          }

        }
      }
      // Stops once 30 data rows fill rows 4 to 33; rows that would pass the page bottom are left
      // for the next page.
      if (currentPos >= linesPerPage+4)
        break;
    }
  }

  /**
   * linePos 1 draws pos as a 12pt bold title at x 0 with a rule at y 20 from 1% to 99% of the
   * width; linePos 3 is 10pt bold and all other rows 10pt plain. The baseline is linePos times 15,
   * e.g. row 4 at y 60 and row 33 at y 495.
   */
  private void drawAccLine(int linePos, Graphics2D g2d, String pos,
                           String artNo, String type,
                           String desc) {
    int FONT_SPACE = 15;

    Font defFont = g2d.getFont();
    if (linePos == 1) {
        g2d.setFont(defFont.deriveFont((float) 12).deriveFont(Font.BOLD));
        g2d.drawString(pos, 0, linePos * FONT_SPACE);
        g2d.drawLine(this.calcPos(1.), 20, this.calcPos(99.),
            20);
    } else {
      Font smFont = g2d.getFont();
      if (linePos == 3) {
        g2d.setFont(smFont.deriveFont( (float) 10).deriveFont(Font.BOLD));
      }
      else
        g2d.setFont(smFont.deriveFont( (float) 10));
       // Data rows show pos at the left edge and the other columns at 10%, 30% and 60%
       // of maxLineWidth.
       g2d.drawString(pos, this.calcPos(0.), linePos * FONT_SPACE);
       g2d.drawString(artNo, this.calcPos(10.), linePos * FONT_SPACE);
       g2d.drawString(type, this.calcPos(30.), linePos * FONT_SPACE);
       g2d.drawString(desc, this.calcPos(60.), linePos * FONT_SPACE);
       // Restores the font the caller had, so each data row derives its 10pt font from the same
       // base.
       g2d.setFont(smFont);
    }
  }

  /**
   * Jumpers are taken in enumeration order, and the first startPos of them are skipped. Because
   * cnt counts the skipped ones, the numbering carries on, e.g. the first row of page 1 is
   * numbered 31.
   */
  public void drawJumperPage(int pageNo, Graphics2D g2d) {
    int startPos = pageNo * linesPerPage;
    int currentPos = 4;
    boolean firstLangCheck = (!MainGUI.stammDaten.getSecondLanguage().equals(""));
    boolean secondLangCheck = !MainGUI.stammDaten.getSecondLanguage().equals("");

    // Print the header
    g2d.setColor(Color.black);
    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
    drawJumperLine(1, g2d, Language.getTextItem("JumperList"), "",
                        "","","","","","","");
    g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN));

    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
    drawJumperLine(3, g2d, Language.getTextItem("Position"),
                        Language.getTextItem("TerminalStart"), "",
                        Language.getTextItem("TerminalEnd"), "",
                        Language.getTextItem("NotchedTerminals"),
                        Language.getTextItem("JumperPos2"),
                        Language.getTextItem("JumperNumber2"), "");
    g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN));

    int cnt = 0;
    Bruecke tmpBr;
    Enumeration allBr = schiene.getBruecken().elements();
    while (allBr.hasMoreElements()) {
      tmpBr = (Bruecke)allBr.nextElement();
      if (cnt < startPos) {
        cnt++;
        continue;
      }

      SchienenObjekt firstObj = tmpBr.getFirst();
      SchienenObjekt lastObj = tmpBr.getLast();
      // The notch text is the position label followed by comma-separated positions, e.g. the label
      // then "5, 7"; a jumper without notched objects shows "-" instead.
      String notches = Language.getTextItem("ZeichPos");
      if (tmpBr.getNotchedObjects().size() > 0) {
        boolean first = true;
        for (SchienenObjekt tmpObj : tmpBr.getNotchedObjects()) {
          if (first) {
            first = false;
          } else {
            notches = notches + ", ";
          }
          notches += String.valueOf(schiene.getIndexOf(tmpObj) + 2);
        }
      } else {
          notches = "-";
      }
      // Incremented before drawing, so the numbering is 1-based.
      cnt ++;
      drawJumperLine( currentPos++, g2d, String.valueOf(cnt),
        firstObj.holArtikelNr(),
        String.valueOf(schiene.getIndexOf(firstObj) + 2),
        lastObj.holArtikelNr(),
        String.valueOf(schiene.getIndexOf(lastObj) + 2),
        notches,

        String.valueOf(tmpBr.getPosIndex()),
        tmpBr.getArtikelNr(),
        String.valueOf(schiene.getIndexOf(lastObj) -
                       schiene.getIndexOf(firstObj) + 1)
      );
      // Same stop rule as the accessory list; jumpers of earlier pages are skipped above.
      if (currentPos == linesPerPage+4)
        break;
    }
  }

    /**
     * Columns sit at 0, 9, 29, 49, 69 and 82 percent of the width. Start and end terminals print
     * the article number followed by the position label and position in parentheses. An empty
     * poles value, as in the heading row, prints BrNr alone; otherwise " (n Pole)" is appended.
     */
    private void drawJumperLine(int linePos,
                                Graphics2D g2d,
                                String jNr,
                                String Anschluss1,
                                String Pos1,
                                String Anschluss2,
                                String Pos2,
                                String kerben,
                                String PosK,
                                String BrNr,
                                String poles
                               ) {
    int FONT_SPACE = 15;

    Font defFont = g2d.getFont();
    if (linePos == 1) {
        g2d.setFont(defFont.deriveFont( (float) 12).deriveFont(Font.BOLD));
        g2d.drawString(jNr, 0, linePos * FONT_SPACE);
        g2d.drawLine(this.calcPos(1.), 20, this.calcPos(99.),20);
        g2d.setFont(defFont);
    } else {
      Font smFont = g2d.getFont();
      if (linePos == 3) {
        g2d.setFont(smFont.deriveFont( (float) 10).deriveFont(Font.BOLD));
      }
      else
        g2d.setFont(smFont.deriveFont( (float) 10));

      g2d.drawString(jNr, this.calcPos(0.0), linePos * FONT_SPACE);
      g2d.drawString(Anschluss1+ " (" + Language.getTextItem("ZeichPos") +
          Pos1 + ")", this.calcPos(9.0), linePos * FONT_SPACE);
      g2d.drawString(Anschluss2+ " (" + Language.getTextItem("ZeichPos") +
          Pos2 + ")", this.calcPos(29.0), linePos * FONT_SPACE);
      g2d.drawString(kerben, this.calcPos(49.0), linePos * FONT_SPACE);
      if(poles.equals("")) {
        g2d.drawString(PosK, this.calcPos(69.0), linePos * FONT_SPACE);
      }
      else {
        g2d.drawString(PosK, this.calcPos(69.0), linePos * FONT_SPACE);
      }
      if(poles.equals(""))
          g2d.drawString(BrNr, this.calcPos(82.0), linePos * FONT_SPACE);
      else
          g2d.drawString(BrNr+" ("+poles+" Pole)", this.calcPos(82.0), linePos * FONT_SPACE);
    }
    // Both branches end with the caller's font back in place.
    g2d.setFont(defFont);

    }

  /**
   * Scales a percentage of maxLineWidth and truncates, e.g. width 800 at 30% gives 240, and at 99%
   * gives 792.
   */
  private int calcPos(double percent) {
    return (int)((double)this.maxLineWidth / (double)100 * percent);
  }
}
