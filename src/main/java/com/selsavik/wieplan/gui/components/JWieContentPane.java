package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.Language;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Diese Klasse bietet ein leeres Feld, das als ContentPane fuer Dialoge und
 * Frames dient. Das Feld besitzt eine Kopfzeile mit einer Beschreibung.
 */
public class JWieContentPane extends JPanel
{
    /**
     * Each element is an int[4] of x1, y1, x2, y2 in pane coordinates, drawn as a dotted white
     * line on every paint.
     */
    Vector              lines       = new Vector();

    public static final int STYLE_WHITE        = 0;
    public static final int STYLE_RED          = 1;
    public static final int STYLE_QUESTION     = 2;
    public static final int STYLE_WARNING      = 4;
    /**
     * 80 is binary 1010000, so it tests bits 16 and 64 and shares no bit with RED, QUESTION or
     * WARNING.
     */
    public static final int STYLE_WIEPLANLOGO  = 80;

    private Color colBack = new Color(67, 172, 0);
    private Color colHead = Color.WHITE;
    private Color colDesc = Color.BLACK;

    private String description = "";
    private int style = STYLE_WHITE;

    /**
     * Unsere Standardkonstruktor
     * 
     * @param desc
     *            Der Text fuer den Kopf des Feldes (Beschreibung, ausgewaehlte
     *            Daten)
     * @param style
     *            Das Layout unserer ContentPane. Die Konstanten laufen dabei
     *            Bitweise zusammen.
     */
    public JWieContentPane(String desc, int style)
    {
        // The layout is set before any children can be added by the owning dialog.
        initComponents();
        this.description = Language.getTextItem(desc);
        this.style = style;

        // Roter Hintergrund fuer Benutzerdaten
        if ((style & STYLE_RED) != 0) {
            this.colHead = Color.RED;
            this.colDesc = Color.WHITE;
        }

    }

    private void initComponents()
    {
        this.setLayout(new BorderLayout());

    }

    /**
     * Zeichnet die ContentPane entsprechend des eingestellten Layouts
     * 
     * @param graphics
     *            Das Zeichenwerkzeug
     */
    protected void paintComponent(Graphics graphics)
    {
        // Zeichenwerkzeug holen, und den Grund in der Grundfarbe
        // anmalen
        Graphics2D g = (Graphics2D) graphics;

        g.setColor(this.colBack);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // Kopfzeile mit Beschreibung malen
        g.setColor(this.colHead);
        // The header band is 25 pixels high; the three translucent lines below it at y 25 to 27
        // fade from 0.7 to 0.2 alpha to form a shadow.
        g.fillRect(0, 0, this.getWidth(), 25);
        g.setColor(new Color(0f, 0f, 0f, 0.7f));
        g.drawLine(0, 25, this.getWidth(), 25);
        g.setColor(new Color(0f, 0f, 0f, 0.5f));
        g.drawLine(0, 26, this.getWidth(), 26);
        g.setColor(new Color(0f, 0f, 0f, 0.2f));
        g.drawLine(0, 27, this.getWidth(), 27);

        // Beschreibung ausgeben
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(this.colDesc);
        g.setFont(new Font("Verdana", Font.PLAIN, 14));

        // QUESTION is tested before WARNING, so with both bits set (style 6) only the question
        // mark is drawn; either icon shifts the text from x 16 to x 48.
        if ((this.style & STYLE_QUESTION) != 0) {
            g.drawString(this.description, 48, 17);
            // Passing this as observer lets the pane repaint once an image that is still loading
            // arrives.
            g.drawImage(ImageProvider.getSharedInstance().getImage("pictures/components/icons/questionmark.gif", 1.0, this), 7, 7, this);
        }
        else if ((this.style & STYLE_WARNING) != 0) {
            g.drawString(this.description, 48, 17);
            g.drawImage(ImageProvider.getSharedInstance().getImage("pictures/components/icons/exclamationmark.gif", 1.0, this), 7, 10, this);
        }
        else {
            g.drawString(this.description, 16, 17);
        }
        // The text hint is switched off again because the same Graphics is used to paint the
        // children afterwards.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        // Stil fuer das WiePlan-Logo (derzeit ohne Wirkung)
        if ((this.style & STYLE_WIEPLANLOGO) != 0) {

        }

        // Wenn gewollt, dann malen wir jetzt auch noch die
        // gewuenschten Linien
        float[] dashingPattern = { 1f, 1f };
        // Stroke and colour are saved so the children are not painted with the dashed white
        // stroke.
        Stroke stroke = g.getStroke();
        Color colOld = g.getColor();

        // The dash pattern of 1 on, 1 off gives a dotted line with one-pixel spacing.
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, dashingPattern, 0f));
        g.setColor(Color.WHITE);

        // Lines are only stored here; adding or removing them does not repaint, so the caller must
        // trigger a repaint.
        for (int i = 0; i < lines.size(); i++) {
            int[] coord = (int[]) lines.elementAt(i);
            g.drawLine(coord[0], coord[1], coord[2], coord[3]);
        }

        // Und wieder zurook
        g.setStroke(stroke);
        g.setColor(colOld);
    }

    /**
     * Setzt eine neu Beschreibung und laesst die ContentPane entsprechend
     * neuzeichnen
     * 
     * @param desc
     *            Neue Beschreibung (kann Sprachabkhaengig sein)
     */
    public void setDescription(String desc)
    {
        // The text is run through the language lookup, so callers may pass either a key or plain
        // text.
        this.description = Language.getTextItem(desc);
        this.repaint();
    }

    /**
     * Gibt die Beschreibung zurook
     * 
     * @return Beschreibung (kann Sprachabhaengig sein)
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Setzt den neuen Layoutstil und laesst die ContentPane entsprechend
     * neuzeichnen
     * 
     * @param style
     *            Nueuer Stil. Die Konstanten laufen dabei Bitweise zusammen.
     */
    public void setStyle(int style)
    {
        this.style = style;

        // Roter Hintergrund fuer Benutzerdaten
        if ((style & STYLE_RED) != 0) {
            this.colHead = Color.RED;
            this.colDesc = Color.WHITE;
        }
        else {
            this.colHead = Color.WHITE;
            this.colDesc = Color.BLACK;
        }

        this.repaint();
    }

    /**
     * Gibt den gesetzten Layoutstil zurook
     * 
     * @return Stil, die Konstanten laufen Bitweise zusammen.
     */
    public int getStyle()
    {
        return this.style;
    }

    public void addLayoutLine(int x1, int y1, int x2, int y2)
    {
        int[] coord = { x1, y1, x2, y2 };
        lines.add(coord);
    }

    /**
     * Returns the live Vector, so changes made through it affect the next paint.
     */
    public Vector getLayoutLines()
    {
        return this.lines;
    }

    /**
     * Removes only the first matching line; duplicates added earlier stay, and an unknown line is
     * ignored.
     */
    public void removeLayoutLine(int x1, int y1, int x2, int y2)
    {
        int[] coord = { x1, y1, x2, y2 };
        // Arrays werden inhaltlich verglichen, nicht ueber die Referenz
        for (int i = 0; i < lines.size(); i++) {
            if (Arrays.equals((int[]) lines.elementAt(i), coord)) {
                lines.remove(i);
                break;
            }
        }
    }

}
