/*
 * A Swing component that shows either a technical data table or two lines of free text, depending
 * on which public string fields are filled. Callers assign the fields directly and then repaint;
 * reset clears them all and repaints. paint picks the mode: a non-empty bnr draws the data table;
 * otherwise a non-empty text1 draws the text lines; when both are empty nothing is drawn. The
 * fields must stay non-null, because paint calls equals on them.
 */
import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * internal class which represents the texts next to the graphics in the
 * terminal
 */
public class TextCanvas extends JComponent {
	// ----------------------------------------------------------------------------------------------------------------------------
	// Member declaration
	// ----------------------------------------------------------------------------------------------------------------------------
	Font font = new Font("Helvetica", Font.PLAIN, 10);
	/**
	 * An empty string means the value is absent and its label text is skipped; some fields also
	 * treat "0" or "0.0" as absent.
	 */
	public String bnr = "", funktion = "", querFein = "", querEin = "", querMehr = "", spannungEN = "",
			stossspann = "", verschmutz = "", querUL = "", querCSA = "", spannungUL = "", spannungCSA = "", stromEN = "",
			stromUL = "", stromCSA = "", baubreite = "", abiso = "", text1 = "", text2 = "";
	/**
	 * Only used in the data table mode, and only read when painting.
	 */
	private boolean showTurnIcon;

	// ----------------------------------------------------------------------------------------------------------------------------
	// Reset
	// ----------------------------------------------------------------------------------------------------------------------------
	public void reset() {
		bnr = "";
		funktion = "";
		querFein = "";
		querEin = "";
		querMehr = "";
		spannungEN = "";
		stossspann = "";
		verschmutz = "";
		querUL = "";
		querCSA = "";
		spannungUL = "";
		spannungCSA = "";
		stromEN = "";
		stromUL = "";
		stromCSA = "";
		baubreite = "";
		abiso = "";
		text1 = "";
		text2 = "";
		// Without this the old values would stay on screen until the next paint.
		repaint();
	}

	// ----------------------------------------------------------------------------------------------------------------------------
	// Paint method
	// ----------------------------------------------------------------------------------------------------------------------------
	public void paint(Graphics g) {
		g.setFont(font);
		// bnr takes priority, so text1 and text2 are ignored while bnr is set.
		if (!bnr.equals("")) {
			drawKlemmeTechDaten(g);
		} else if (!text1.equals("")) {
			drawSchaltbildText(g);
		}
	}

	private void drawKlemmeTechDaten(Graphics g) {
		// Columns sit at fixed pixel x positions, and y is the text baseline, which moves down by
		// one font height per row.
		int x = 5, x1 = 30, x2 = 100, x3 = 180, y = 20, h = g.getFontMetrics().getHeight();
		// bnr//funktion
		g.drawString(funktion, x, y);
		g.drawString(bnr, x3, y);
		// ueberschrift drähte
		y += h;
		g.drawString("EN", x, y);
		g.drawString(Language.getTextItem("FeinDraehtig"), x1, y);
		g.drawString(Language.getTextItem("EinDraehtig"), x2, y);
		g.drawString(Language.getTextItem("MehrDraehtig"), x3, y);
		y += h;
		// querschnitte der drähte
		if (!querFein.equals("")) {
			g.drawString(querFein + Language.getTextItem("UnitMM2"), x1, y);
		}
		if (!querEin.equals("")) {
			g.drawString(querEin + Language.getTextItem("UnitMM2"), x2, y);
		}
		if (!querMehr.equals("")) {
			g.drawString(querMehr + Language.getTextItem("UnitMM2"), x3, y);
		}
		y += h;
		// spannungen
		String buf = "";
		// The voltage parts are joined with "/", for example "500", "6" and "3" give "500V/6kV/3".
		// With spannungEN absent the result is "6kV/3", since "kV" also ends with V. Only the
		// exact strings "0" or "0.0" are hidden, so "0.00" still shows.
		if (!spannungEN.equals("") && !spannungEN.equals("0")) {
			buf = spannungEN + "V";
		}
		if (!stossspann.equals("") && !stossspann.equals("0.0")) {
			if (buf.endsWith("V")) {
				buf += "/" + stossspann + "kV";
			} else {
				buf += stossspann + "kV";
			}
		}
		if (!verschmutz.equals("") && !verschmutz.equals("0")) {
			if (buf.endsWith("V")) {
				buf += "/" + verschmutz;
			} else {
				buf += verschmutz;
			}
		}
		if (!buf.equals("")) {
			g.drawString(buf, x1, y);
		}
		if (!stromEN.equals("") && !stromEN.equals("0.0")) {
			g.drawString(stromEN + "A", x3, y);
		}
		// UL und CSA
		y += h + 5;
		g.drawString("UL", x, y);
		if (!querUL.equals("")) {
			g.drawString("No." + querUL, x1, y);
		}
		if (!spannungUL.equals("") && !spannungUL.equals("0")) {
			// Voltage and current here use fixed x positions 150 and 190 instead of the column
			// variables.
			g.drawString(spannungUL + "V", 150, y);
		}
		if (!stromUL.equals("") && !stromUL.equals("0")) {
			g.drawString(stromUL + "A", 190, y);
		}
		y += h;
		g.drawString("CSA", x, y);
		if (!querCSA.equals("")) {
			g.drawString("No." + querCSA, x1, y);
		}
		if (!spannungCSA.equals("") && !spannungCSA.equals("0")) {
			g.drawString(spannungCSA + "V", 150, y);
		}
		if (!stromCSA.equals("") && !stromCSA.equals("0")) {
			g.drawString(stromCSA + "A", 190, y);
		}
		// baubreite
		y += h + 5;
		if (!baubreite.equals("")) {
			g.drawString(Language.getTextItem("BauBreite") + "  " + baubreite + "mm", x, y);
		}
		// abisolierlänge
		y += h;
		if (!abiso.equals("")) {
			g.drawString(Language.getTextItem("AbisoLaenge") + " " + abiso + "mm", x, y);
		}
		// turn icon
		if (showTurnIcon) {
			// The icon is anchored 27 px from the right edge and 30 px from the bottom, so it
			// follows the component's size. Passing this as observer repaints once the image has
			// loaded.
			g.drawImage(
					ImageProvider.getSharedInstance().getImage("pictures/components/icons/iconTurn.gif", 1.0, this),
					getWidth() - 27, getHeight() - 30, this);
		}
	}

	private void drawSchaltbildText(Graphics g) {
		// Text mode starts lower, at y = 60, and uses only the x1 column.
		int x = 5, x1 = 30, x2 = 100, x3 = 180, y = 60, h = g.getFontMetrics().getHeight();
		g.drawString(text1, x1, y);
		y += h;
		g.drawString(text2, x1, y);
	}

	/**
	 * @return Returns the showTurnIcon.
	 */
	public boolean isShowTurnIcon() {
		return showTurnIcon;
	}

	/**
	 * @param showTurnIcon
	 *            The showTurnIcon to set.
	 */
	public void setShowTurnIcon(boolean showTurnIcon) {
		// No repaint is done here, so the change appears only on the next paint.
		this.showTurnIcon = showTurnIcon;
	}
}
