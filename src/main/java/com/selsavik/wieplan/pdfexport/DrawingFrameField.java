/*
 * Layout of one text field (visibility, anchor point in points, alignment, rotation, font name and
 * size, style flags and a maximum length) and the code that draws a given string with it into a
 * PDF content stream or onto a Graphics2D. For an invisible field or null content, both draw
 * methods return true without drawing; otherwise they cut the text to fieldLength characters. Only
 * the PDF path reports a failure as false.
 */
package com.selsavik.wieplan.pdfexport;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;

public class DrawingFrameField implements Serializable
{
    private boolean visible        = false;
    private float x                = 0;
    private float y                = 0;
    /**
     * Holds a PdfContentByte ALIGN constant. printOnScreen acts only on ALIGN_RIGHT and
     * ALIGN_CENTER and draws any other value left-aligned at x.
     */
    private int alignment          = PdfContentByte.ALIGN_LEFT;
    private float orientation      = 0;
    private int fontsize           = 10;
    private boolean bold           = false;
    private boolean italic         = false;
    /**
     * Only "Courier" and "Helvetica" pick a matching PDF base font; any other name falls back to
     * Times Roman, while the screen path passes the name as an AWT font family.
     */
    private String font            = "Helvetica";

    // Maximale Laenge des Feldinhalts
    private int fieldLength = 24;

    public boolean getVisible() { return visible;}
    public void setVisible(boolean x) { visible=x;}
    public float getX() { return x;}
    public void setX(float x) { this.x=x;}
    public float getY() { return y;}
    public void setY(float x) { this.y=x;}
    public int getAlignment() {return alignment;}
    public void setAlignment(int x) { alignment=x;}
    public float getOrientation() { return orientation;}
    public void setOrientation(float x) { orientation=x;}
    public int getFontsize() { return fontsize;}
    public void setFontsize(int x) { fontsize=x;}
    public boolean getBold() { return bold;}
    public void setBold(boolean x) { bold=x;}
    public boolean getItalic() { return italic;}
    public void setItalic(boolean x) { italic=x;}
    public String getFont() { return font;}
    public void setFont(String x) { font=x;}
    public int getFieldLength() { return fieldLength;}
    public void setFieldLength(int x) { fieldLength=x;}


    public boolean printOnPDF(PdfContentByte pdfCanvas, String content)
    {
        if(!visible) return true; // Ausblenden verhindert Druck
        if(content==null) return true;
        try
        {
            String fontStr = BaseFont.TIMES_ROMAN;
            if(font.equals("Courier")) fontStr = BaseFont.COURIER;
            if(font.equals("Helvetica"))fontStr = BaseFont.HELVETICA;

            // Built on every call, with Cp1252 encoding and without embedding.
            BaseFont currFont = BaseFont.createFont(fontStr, "Cp1252", false);

            pdfCanvas.setFontAndSize(currFont, (float)fontsize);
            // With fieldLength 24, a 30-character value prints only its first 24 characters.
            if(content.length() > fieldLength) content = content.substring(0, fieldLength);
            pdfCanvas.showTextAligned(alignment, content, x, y, orientation);

            return true;
        }
        catch(Exception ex) {ex.printStackTrace();return false;}
    }

    public boolean printOnScreen(Graphics2D g2d, String content, int jpegHeight)
    {
        if(!visible) return true; // Ausblenden verhindert Druck
        if(content==null) return true;
//		Schriftgroesse liegt hier in pt vor
        Font useFont = new Font(font, Font.PLAIN, (int)(fontsize*1.5));

        g2d.setFont(useFont);

        if(content.length() > fieldLength) content = content.substring(0, fieldLength);

        // Right alignment moves the start left by the full string width and centre alignment by
        // half, so x stays the anchor as in the PDF.
        int px = DrawingFrame.x2pixel(x);
        if(alignment == PdfContentByte.ALIGN_RIGHT)
        px -= g2d.getFontMetrics().stringWidth(content);
                            
        if(alignment == PdfContentByte.ALIGN_CENTER)
        px -= g2d.getFontMetrics().stringWidth(content)/2;

        // PDF y grows upward from the bottom, so it is mirrored against jpegHeight, and
        // subtracting the maximum descent lifts the baseline. Example: jpegHeight 800, y 100 at
        // scale 72 and descent 3 give 697.
        g2d.drawString(content, px, jpegHeight - DrawingFrame.y2pixel(y) - g2d.getFontMetrics().getMaxDescent());
        return true;
    }

}
