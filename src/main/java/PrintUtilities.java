/*
 * Prints Swing components through java.awt.print, either as one Printable job or as a multi-page
 * Book. Static fields hold the shared PrinterJob, PageFormat and Book, so callers run
 * makePrinterJob first, then setPageFormat, then either printComponent or a series of addPage
 * calls finished by printMultiComponent. Each instance is the Printable for one page: it either
 * repaints its component live or draws a JPEG snapshot written to a temp file when the instance is
 * built. When fitToPage is set, print scales the content to the imageable area.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.JPEGUtils;
import com.selsavik.wieplan.gui.components.ImagePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;

import javax.swing.RepaintManager;

public class PrintUtilities implements Printable {

  /**
   * Page sizes in points, width before height.
   */
  public static final int DINA4_WIDTH = 595;
  public static final int DINA4_HEIGHT = 842;
  public static final int USLETTER_WIDTH = 612;
  public static final int USLETTER_HEIGHT = 792;
  public static final int DINA3_WIDTH = 842;
  public static final int DINA3_HEIGHT = 1191;

  public static final int USTABLOID_WIDTH = 792;
  public static final int USTABLOID_HEIGHT = 1224;

  public static final int ALIGN_V = 1;
  public static final int ALIGN_H = 0;


  /**
   * Page settings that setPageFormat overwrites from the chosen PageFormat.
   */
  private static int orientation = PageFormat.PORTRAIT;

  private static double pageWidth = 841.89;
  private static double pageHeight = 595.28;
  private static double borderX = 15;
  private static double borderY = 15;

  private static boolean fitToPage = true;

  /**
   * Set once addPage has appended a second page, so that print stops rejecting page indexes above
   * zero.
   */
  private static boolean multi = false;
  /**
   * Makes only the first startPrinting after makePrinterJob show the print dialog; later
   * printComponent calls in the same job print without asking.
   */
  private static boolean showDialog = true;

  private static  int pageCount = 0 ;
  private static Book pages = null;
  private static PageFormat pageFormat = null;
  private static PrinterJob printerJob = null;
  /**
   * Holds the Printables in the order they were added; pageCount indexes into it in addPage.
   */
  private static Vector instances = new Vector();
  /**
   * Never reset, so snapshot file names stay distinct across jobs.
   */
  private static int tmpIndex = 0;


  private Image image = null;
  private String tmpImagePath = null;
  private Component component = null;
  private Dimension objectSize = null;
  /**
   * Result of the print dialog, returned by printComponent to say whether printing went ahead.
   */
  public boolean doPrint = true;

  /**
   * Clears the Book, page list and multi mode, then creates a fresh job named after the current
   * project; printComponent and printMultiComponent do nothing until this has run.
   */
  public static void makePrinterJob(boolean showdialog){
    showDialog = showdialog;
    multi = false;
    printerJob = null;
    pages = null;
    instances.clear();
    pageCount = 0;
    printerJob = PrinterJob.getPrinterJob();
    printerJob.setJobName(WndManager.getCurrentProjekt().getProjektName());

  }


  /**
   * setzt das Seitenformat; liefert false, wenn der Seitendialog
   * abgebrochen wurde
   */
  public static boolean setPageFormat(int porientation, double left,double top,  boolean fittopage, boolean showpagedialog) {
    // Uses the job from makePrinterJob when there is one, so the default page and dialog match
    // that job's printer.
    PrinterJob pj = PrinterJob.getPrinterJob();
    if (printerJob!=null){
      pj= printerJob;
    }
    PageFormat pf = pj.defaultPage();
    pf.setOrientation(porientation);
    Paper p = pf .getPaper();
    pageWidth = p.getWidth();
    pageHeight = p.getHeight();
    // Margins are symmetric: left and top are reused for right and bottom, so an A4 sheet of
    // 595x842 with left=top=28 gets a 539x786 imageable area.
    p.setImageableArea(left,top,
                       pageWidth-2*left, pageHeight-2*top);
    pf.setPaper(p);

    if (showpagedialog==true){
      pageFormat=  pj.pageDialog(pf);
      // pageDialog returns the object it was given when the user cancels, so equality means
      // cancel; pageFormat then already holds pf, while fitToPage and the border fields keep their
      // old values.
      if (pageFormat.equals(pf) ){
        return false;
      }
    } else{
     pageFormat = pf;
    }
    fitToPage = fittopage;
    pageWidth = pageFormat.getPaper().getWidth();
    pageHeight = pageFormat.getPaper().getHeight();
    borderX = pageFormat.getImageableX();
    borderY = pageFormat.getImageableY();
    orientation = pageFormat.getOrientation();

    System.out.println("pageFormat:");
    System.out.println("\torientation: "+pageFormat.getOrientation());
    System.out.println("\tpageWidth: "+pageFormat.getPaper().getWidth());
    System.out.println("\tpageHeight: "+pageFormat.getPaper().getHeight());
                System.out.println("\timageableX: "+pageFormat.getPaper().getImageableX());
                System.out.println("\timageableY: "+pageFormat.getPaper().getImageableY());
                System.out.println("\timageableWidth: "+pageFormat.getPaper().getImageableWidth());
                System.out.println("\timageableHeight: "+pageFormat.getPaper().getImageableHeight());
                System.out.println("");

    return true;
  }
  /**
   * druckt ein component
   */

  public static boolean printComponent (Component c, Dimension objectSize) {
    PrintUtilities pu = new PrintUtilities(c, objectSize);
    pu.startPrinting(printerJob);
    return pu.doPrint;
  }

  /**
   * Needs pageFormat to be set, and each page takes the pageFormat current at the time of the
   * call.
   */
  public static void addPage (Component c, Dimension objectSize) {

    if (pages==null){
      pages = new Book();
    }
    // Renders the component now, at objectSize, so the page keeps this look even if the component
    // changes before printMultiComponent.
    BufferedImage bi = new BufferedImage(objectSize.width, objectSize.height,
                                         BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D  g2 = (Graphics2D  ) bi.getGraphics();

     // With double buffering off, paint draws straight into g2 instead of through Swing's back
     // buffer.
     disableDoubleBuffering(c);
     c.paint(g2);
     if (c instanceof ImagePanel){
       if (((ImagePanel)c).overlay!=null){
         disableDoubleBuffering(((ImagePanel)c)  .overlay);
         // The overlay is drawn 22 pixels higher than the component it belongs to.
         g2.translate(0, -22);
         ((ImagePanel)c).overlay.paint(g2);
         enableDoubleBuffering(((ImagePanel)c).overlay);
       }
     }
     enableDoubleBuffering(c);
     PrintUtilities pu = new PrintUtilities( c, objectSize, bi);

     instances.add(pu);
     System.out.println("addpage Page format: "+pageFormat.getOrientation() +" "+ pageFormat);

      // pageCount equals the index of the instance just added, so this appends pu to the Book.
      pages.append(  (PrintUtilities)instances.elementAt(pageCount), pageFormat);
    pageCount++;
     if (pageCount==2){
       multi=true;
     }


  }
  /**
   * Always shows the print dialog; the page list and Book are cleared afterwards whether the user
   * prints, cancels or printing fails.
   */
  public static void printMultiComponent(  ) {
      if (printerJob==null || pageFormat==null || pages==null ) return;
     printerJob.setPageable( pages);
     if( printerJob.printDialog() )
     {
       try
       {
         printerJob.setPageable(  pages);
         printerJob.print();

       }
       catch(PrinterException pe) {pe.printStackTrace();
       }
      }
    instances.clear();
    pages = null;
    pageCount = 0;
    multi = false;
    System.gc();
  }
  public static boolean hasPageFormat(){
    return pageFormat!=null;
  }
  public static void resetPageFormat(){
    pageFormat=null;
  }

  private void startPrinting(PrinterJob pj) {
    // Returns without printing unless makePrinterJob and setPageFormat have both run.
    if (pj==null ||pageFormat ==null ) return;

    doPrint=true;
    if (showDialog==true){
      doPrint =pj.printDialog();
      showDialog = false;
      // Adjusts the format to what the selected printer supports.
      pageFormat = pj.validatePage(pageFormat);
    }
    if( doPrint )
    {
      try
      {
        pj.setPrintable(this,pageFormat);
        pj.print();
      }
      catch(PrinterException pe) {pe.printStackTrace();}
    }
  }

  /**
   * In single-page mode the job keeps calling print with rising indexes, and NO_SUCH_PAGE for
   * index 1 ends it; in Book mode each instance is asked only for its own page.
   */
  public int print(Graphics g, PageFormat pf, int page) {

    if (multi == false){
      if (page > 0) { /* We have only one page, and 'page' is zero-based */
      return NO_SUCH_PAGE;
      }
    }
    System.out.println("print "+pf.getOrientation() +" "+ pf);
    Graphics2D g2d = (Graphics2D)g;
    // Moves the origin to the top-left corner of the imageable area, so the margins are left
    // blank.
    g2d.translate(pf.getImageableX(), pf.getImageableY());

    if (fitToPage == true){ // anpassen an papier
      double w = objectSize.getWidth();
      double h = objectSize.getHeight();
      double factor       = 1;

      // Scales only when both sides are over or both under the imageable area; then the side with
      // the smaller ratio of area to object decides. Example: object 100x700 on a 539x782 area
      // gives the factor 782/720, about 1.09.
      if(  (w>pf.getImageableWidth() && h>pf.getImageableHeight()) ||
         (w<pf.getImageableWidth() && h<pf.getImageableHeight()))
      {
        if (pf.getImageableWidth() /(w+20) <= pf.getImageableHeight() /(h+20)){
          factor = ( pf.getImageableWidth() /(w+20));
        }else{
          factor = ( pf.getImageableHeight() /(h+20));
        }
      } else if (w>pf.getImageableWidth() && h<=pf.getImageableHeight()){
        factor = (pf.getImageableWidth() /(w+20));
      } else if (w<= pf.getImageableWidth() && h>pf.getImageableHeight()) {
        factor = (pf.getImageableHeight() /(h+20));
      }

      g2d.scale(factor, factor);
    }
    // No temp path means an instance from printComponent, whose component is painted live at print
    // time.
    if (tmpImagePath==null){
      disableDoubleBuffering(component);
      component.paint(g2d);
      if (component instanceof ImagePanel ){
        if (((ImagePanel)component).overlay!=null){
          disableDoubleBuffering(((ImagePanel)component)  .overlay);
          g2d.translate(0, -22);
          ((ImagePanel)component).overlay.paint(g2d);
          enableDoubleBuffering(((ImagePanel)component).overlay);
        }
      }
         enableDoubleBuffering(component);
    }else{
      try{
        // The snapshot is read back on every print call; any exception is swallowed, so a failed
        // read leaves a blank page.
        Image  in  =     JPEGUtils.getJPEG(new File(tmpImagePath));
        g2d.drawImage(in,0,0,component);
        in = null;
      }catch(Exception e){}
    }

    return (PAGE_EXISTS);
  }

    /**
     * The setting applies to the whole RepaintManager returned for c, not only to c itself.
     */
    private static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    private static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }


  /**
   * Instance for live painting; tmpImagePath stays null, which print uses to choose that path.
   */
  public PrintUtilities(Component c, Dimension objectSize ) {
    component = c;
    this.objectSize = objectSize;
    image = null;
  }
  public PrintUtilities(Component c, Dimension objectSize,
                        BufferedImage bi) {
    component = c;
    this.objectSize = objectSize;

    try{
      // tmpIndex is increased only after saveJPEG succeeds, with 95.0 passed to it as the quality.
      tmpImagePath  = FileIO.getFilePath("temp/tmppic"+tmpIndex+".jpg");
      JPEGUtils.saveJPEG(bi, new File(tmpImagePath), 95.0);
      tmpIndex++;
      bi = null;
    }catch(Exception e){e.printStackTrace();}

  }
}
