/*
 * Describes a drawing frame: a table of named text fields, where and how large a PDF drawing sits
 * inside the frame, the first page's size and rotation, a JPEG background, and a name, file name
 * and id. printOnPDF and printOnScreen both walk the field table and hand each DrawingFrameField
 * the caller's value stored under the same key. The screen path paints the JPEG background first
 * and passes its height so fields can flip y. The static x2pixel and y2pixel share one scale for
 * all frames, and getDrawingScaling derives a factor from the drawing size against a fixed base
 * height.
 */
package com.selsavik.wieplan.pdfexport;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.JPEGUtils;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DrawingFrame implements Serializable {
	/**
	 * Static and shared by every frame: pixels per 72 points. The default maps one point to one
	 * pixel, and any change rescales all x2pixel and y2pixel results.
	 */
	public static int scale = 72;

	/**
	 * Raw Hashtable from field name to DrawingFrameField, protected so a subclass can replace the
	 * whole key set. Both print methods cast each value to DrawingFrameField, so any other value
	 * type makes them fail.
	 */
	protected Hashtable fields     = new Hashtable();

    // Position des PDF-Bildes innerhalb des Rechtecks
    private float drawingX      = 0;
    private float drawingY      = 0;

    // Groesse des PDF-Bildes innerhalb des Rechtecks
    private float drawingW      = 1;
    private float drawingH      = 1;

    // Rotation des PDF-Bildes
    private float drawingOrientation = 0;

    // Name des PDFs
    private String pdffile      = "";

    // Seitengroesse der ersten Seite
    private float pageWidth     = 0;
    private float pageHeight    = 0;
    /**
     * Has no initializer, so it starts at 0; DrawingFrameManager.readPDFData fills it, together
     * with the page size, from the PDF's first page.
     */
    private int   pdfRotation;

    // JPEG-Hintergrund
    private int jpegWidth       = 0;
    /**
     * printOnScreen hands jpegHeight to every field as the line from which y is measured upward.
     * Text lines up with the background only when this equals the height of the image loaded from
     * jpegFileName.
     */
    private int jpegHeight      = 0;
    private String jpegFileName = "";

    // Name des Rahmens
    private String name         = "Neuer Zeichnungsrahmen";

    // Dateiname fuer das Ablegen des Rahmens
    private String fileName     = "";

    // Rahmennummer
    private long id        = 0;



    /**
     * Registers the default key set, each key with a DrawingFrameField that stays invisible until
     * configured. The print methods look up every one of these keys in the caller's value table.
     * Hashtable keeps no insertion order, so this grouping does not set the drawing order.
     */
    public DrawingFrame()
    {
        // Aenderungsstand
        fields.put("ChangeDate", new DrawingFrameField());
        fields.put("ChangeIndex", new DrawingFrameField());
        fields.put("ChangePerson", new DrawingFrameField());

        // Firmenangaben
        fields.put("Firma", new DrawingFrameField());
        
        fields.put("OrderNumber", new DrawingFrameField());
        fields.put("DrawingNumber", new DrawingFrameField());
        fields.put("DrawingName", new DrawingFrameField());

        fields.put("Creator", new DrawingFrameField());
        fields.put("Tester", new DrawingFrameField());

        // Projekt
        fields.put("Projectname", new DrawingFrameField());
        fields.put("Projectleader", new DrawingFrameField());

        // Schiene
        fields.put("RailName", new DrawingFrameField());

        // Aenderungsindex und -daten
        fields.put("ChangesIndex1", new DrawingFrameField());
        fields.put("ChangesIndex2", new DrawingFrameField());
        fields.put("ChangesIndex3", new DrawingFrameField());
        fields.put("ChangesIndex4", new DrawingFrameField());
        fields.put("ChangesIndex5", new DrawingFrameField());
        fields.put("ChangesIndex6", new DrawingFrameField());
        fields.put("ChangesIndex7", new DrawingFrameField());
        fields.put("ChangesDate1", new DrawingFrameField());
        fields.put("ChangesDate2", new DrawingFrameField());
        fields.put("ChangesDate3", new DrawingFrameField());
        fields.put("ChangesDate4", new DrawingFrameField());
        fields.put("ChangesDate5", new DrawingFrameField());
        fields.put("ChangesDate6", new DrawingFrameField());
        fields.put("ChangesDate7", new DrawingFrameField());

        // Kunde
        fields.put("Customer", new DrawingFrameField());
        fields.put("Customer2", new DrawingFrameField());
        fields.put("EntName", new DrawingFrameField());
        fields.put("EntTag", new DrawingFrameField());

        // Blattnummer
        fields.put("BlattNr", new DrawingFrameField());
        fields.put("BlattVon", new DrawingFrameField());
        fields.put("Index", new DrawingFrameField());
        fields.put("Year", new DrawingFrameField());

        // Benennung
        fields.put("Benennung1", new DrawingFrameField());
        fields.put("Benennung2", new DrawingFrameField());
        fields.put("Benennung3", new DrawingFrameField());
        
        // Ersatz fuer
        fields.put("ErsatzFuer", new DrawingFrameField());
        fields.put("WieDrawingNumber", new DrawingFrameField());
    }


    // Getters und Setters fuer alles
    public Hashtable getFields() { return fields;}
    /**
     * getFields returns the live table and setFields stores the given one as is, so edits through
     * either change what gets printed.
     */
    public void setFields(Hashtable x) { fields=x;}
    public float getDrawingX() { return drawingX;}
    public void setDrawingX(float x) { drawingX=x;}
    public float getDrawingY() { return drawingY;}
    public void setDrawingY(float x) { drawingY=x;}
    public float getDrawingW() { return drawingW;}
    public void setDrawingW(float x) { drawingW=x;}
    public float getDrawingH() { return drawingH;}
    public void setDrawingH(float x) { drawingH=x;}
    public float getDrawingOrientation() { return drawingOrientation;}
    public void setDrawingOrientation(float x) { drawingOrientation=x;}

    public String getPdffile() { return pdffile;}
    public void setPdffile(String x) { pdffile=x;}
    public float getPageWidth() { return pageWidth;}
    public void setPageWidth(float x) { pageWidth=x;}
    public float getPageHeight() { return pageHeight;}
    public void setPageHeight(float x) { pageHeight=x;}

    public String getName() { return name;}
    public void setName(String x) { name=x;}
    public String getFileName() { return fileName;}
    public void setFileName(String x) { fileName=x;}
    public long getId() { return id;}
    public void setId(long x) { id=x;}

    public int getJpegWidth() { return jpegWidth;}
    public void setJpegWidth(int x) { jpegWidth=x;}
    public int getJpegHeight() { return jpegHeight;}
    public void setJpegHeight(int x) { jpegHeight=x;}
    public String getJpegFile() { return jpegFileName;}
    public void setJpegFile(String x) { jpegFileName=x;}

    public void setPdfRotation(int pdfRotation) {
        this.pdfRotation = pdfRotation;
    }

    public int getPdfRotation() {
        return pdfRotation;
    }

    // Druckmethoden fuer PDF und Bildschirm
    public boolean printOnPDF(PdfContentByte pdfCanvas, Hashtable globalFields)
    {
        try {
            // beginText must come before the fields' setFontAndSize and showTextAligned calls, and
            // endText after the last of them.
            pdfCanvas.beginText();

            // Each key in fields needs a value in globalFields. A missing one yields null,
            // toString then throws, and the catch turns that into false after earlier fields were
            // already written.
            for(Enumeration e = fields.keys(); e.hasMoreElements();) {
                String key = e.nextElement().toString();
                ((DrawingFrameField)(fields.get(key))).printOnPDF(pdfCanvas, globalFields.get(key).toString());
            }
            pdfCanvas.endText();
            return true;
        }
        catch(Exception ex) {ex.printStackTrace();return false;}
    }


    public boolean printOnScreen(Graphics2D g2d, Hashtable globalFields)
    {
        try {
            // JPEG-Hintergrund zeichnen
            g2d.drawImage(JPEGUtils.getJPEG(new File(FileIO.getFilePath("data/drawingframes/jpeg/" + jpegFileName))), null, 0, 0);
            g2d.setColor(Color.BLACK);

            // Only IOException is caught on this path, so a key missing from globalFields throws
            // NullPointerException out of the method rather than returning false.
            for(Enumeration e = fields.keys(); e.hasMoreElements();)
            {
                String key = e.nextElement().toString();
                ((DrawingFrameField)(fields.get(key))).printOnScreen(g2d, globalFields.get(key).toString(), jpegHeight);
            }
            return true;
        }
        catch(IOException ex) {ex.printStackTrace();return false;}
    }

    // Umrechnung von pt auf Pixel
    public static int x2pixel(float x) {return (new Float(x*scale/72)).intValue();}
    /**
     * Both conversions multiply by scale/72 and truncate toward zero: with scale 72, 100.7 pt
     * gives 100 pixels; with scale 144 it gives 201.
     */
    public static int y2pixel(float y) {return (new Float(y*scale/72)).intValue();}
    
    /**
     * An orientation of exactly 0 divides the drawing height by 530; any other value divides the
     * width. drawingH 265 at orientation 0 gives 0.5, and drawingW 265 at 90 also gives 0.5.
     */
    public float getDrawingScaling() {
    	float baseHeight= 530f;
    	if (getDrawingOrientation()==0) return getDrawingH()/(baseHeight);
    	else return getDrawingW()/(baseHeight);
    }
    
    
}
