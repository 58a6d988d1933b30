package com.selsavik.wieplan.pdfexport;

import com.selsavik.wieplan.base.FileCopy;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps every frame read from disk in a static cache keyed by frame name.
 */
public class DrawingFrameManager
{
    /**
     * Stays null until getDrawingFrames runs; deleteDrawingFrame and
     * renameDrawingFrame use it without that check.
     */
    static Hashtable drawingFrameCache;

    private DrawingFrameManager()
    {
        // Nur statische Methoden
    }

    /**
     * Builds the cache anew on each call and returns the names of the frames in it.
     */
    public static Vector getDrawingFrames()
    {
        Vector bufVect = new Vector();
        drawingFrameCache = new Hashtable();

        try
        {
            // XML file Filter
            FilenameFilter filter = new FilenameFilter() { public boolean accept(File dir, String name) {
                                                           if(name.endsWith(".xml")) return true;
                                                           return false;
                                                           }};

            // Hole die XML-Dateien
            String[] fileList = (new File(FileIO.getFilePath("data/drawingframes"))).list(filter);

            // Lege alle Rahmen in den Vector und Cache
            DrawingFrame tmp;
            // list returns null if the folder cannot be read; the loop then fails and the catch
            // returns an empty vector.
            for(int i=0; i<fileList.length; i++)
            {
                tmp = (DrawingFrame)FileIO.readXML(FileIO.getFilePath("data/drawingframes/" + fileList[i]));
                
                // Frame ungueltig oder Sonderrahmen nicht freigeschaltet
                if (tmp != null && 
                		!((tmp instanceof DrawingFrameKaercher) && 
                				!Wieplan.featureConfiguration().featureEnabled("KaercherDrawingFrames"))){
                	// Two frames with the same name keep only the later one in the cache, but both
                	// names go into the vector.
                	bufVect.add(tmp.getName());
                	drawingFrameCache.put(tmp.getName(), tmp);
                }
                if (tmp != null) {
                    // Printed even for frames left out because their feature is off.
                    System.out.println(tmp.getId()+" - "+tmp.getName());
                }
            }
        } catch(Exception ex) {ex.printStackTrace();}

        return bufVect;
    }


    public static DrawingFrame getDrawingFrame(String name)
    {
        if(name==null) return null;

        // Zur Sicherheit DrawingFrames anfordern
        if(drawingFrameCache==null) getDrawingFrames();

        // Reads the page data again on every lookup; if the PDF is missing, the frame is still
        // returned with its old page data.
        Object hlp = drawingFrameCache.get(name);

        if(hlp!=null) {
            readPDFData((DrawingFrame)hlp);
            return (DrawingFrame)hlp;

        }
        else return null;

    }


    public static DrawingFrame createNewDrawingFrame()
    {
        // Sonderkunde?
        DrawingFrame dnf;
        // The frame type is chosen by customer number alone.
        if(Wieplan.getCustomerNumber().equals("143030")){
        	dnf = new DrawingFrameKaercher();
        } else {
        	dnf = new DrawingFrame();
        }
        // Setze nun die ID dieses neuen Rahmens und speichere ihn in den Cache
        dnf.setId(new Date().getTime());
        dnf.setName("FRAME_" + dnf.getId());
        if(drawingFrameCache==null) getDrawingFrames();
        drawingFrameCache.put("FRAME_" + dnf.getId(), dnf);

        return dnf;
    }


    /**
     * Files are found by their stored names, and the cache entry by the name the frame has now.
     */
    public static void deleteDrawingFrame(DrawingFrame df)
    {
        // Kann die XML-Datei beseitigt werden?
        if(!df.getFileName().equals(""))
        (new File(FileIO.getFilePath("data/drawingframes/" + df.getFileName()))).delete();

        // Wenn es eine PDF-Datei gibt, so loesche sie auch
        if(!df.getPdffile().equals(""))
        (new File(FileIO.getFilePath("data/drawingframes/pdf/" + df.getPdffile()))).delete();

        // Aus dem Cache entfernen
        drawingFrameCache.remove(df.getName());
        df = null;
    }


    /**
     * The old file is removed before the new one is written; if writing fails, no file remains.
     */
    public static boolean saveDrawingFrame(DrawingFrame df)
    {
        // Kann die XML-Datei beseitigt werden?
        if(!df.getFileName().equals(""))
        (new File(FileIO.getFilePath("data/drawingframes/" + df.getFileName()))).delete();

        // Setze einen neuen Dateinamen
        df.setFileName(df.getId() + ".xml");

        // Neue XML-Datei schreiben
        FileIO.writeXML(df, FileIO.getFilePath("data/drawingframes/" + df.getFileName()));

        return true;
    }


    /**
     * oldName must be the cache key the frame had before, or the old entry stays.
     */
    public static boolean renameDrawingFrame(DrawingFrame df, String oldName)
    {

        // Kann die XML-Datei beseitigt werden?
        if(!df.getFileName().equals(""))
        (new File(FileIO.getFilePath("data/drawingframes/" + df.getFileName()))).delete();


        // Setze einen neuen Dateinamen
        df.setFileName(df.getId() + ".xml");

        // XML-Datei schreiben
        FileIO.writeXML(df, FileIO.getFilePath("data/drawingframes/" + df.getFileName()));


        // Aktualisiere den Cache
        drawingFrameCache.remove(oldName);
        drawingFrameCache.put(df.getName(), df);

        return true;
    }


    /**
     * The copy is stored under the frame id, so assigning another PDF overwrites the one before.
     */
    public static boolean assignPDF(DrawingFrame df, String pdf)
    {
        // Datei kopieren
        if(!FileCopy.copyFile(pdf, FileIO.getFilePath("data/drawingframes/pdf/" + df.getId() + ".pdf")))
        return false;

        df.setPdffile(df.getId() + ".pdf");
        return readPDFData(df);
    }


    // Liest Seitengroesse und Rotation der ersten Seite
    public static boolean readPDFData(DrawingFrame df)
    {
        try
        {
            // Opened by id rather than by the pdffile field, so assignPDF and this method must
            // keep the same naming.
            PdfReader rd = new PdfReader(FileIO.getFilePath("data/drawingframes/pdf/" + df.getId() + ".pdf"));

            // PdfReader pages start at one.
            if(rd.getNumberOfPages()<1) return false;

            // Erste Seite holen
            Rectangle rec = rd.getPageSizeWithRotation(1);

            df.setPageWidth(rec.right());
            df.setPageHeight(rec.top());
            df.setPdfRotation(rec.getRotation());
        }
        catch(IOException ex) {return false;}

        return true;
    }

}
