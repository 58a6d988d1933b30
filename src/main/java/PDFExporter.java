
/*
 * Exports the current project's rails as a multi-page PDF drawn inside a drawing-frame template,
 * and can then print it or turn each page into an image. doExport fills a new exporter with
 * options, starts it on its own thread and shows the progress dialog. run makes two passes in the
 * same per-rail order: first it counts pages with getPageCont and getListPageCont so the total can
 * go into every title block, then startPdf opens the document and addSchiene and addLists append
 * pages through addPage. Each added page first appends a PageInfo to pageNames, so list index and
 * page number stay aligned. After endPdf the finished file is rasterized by Ghostscript, one page
 * per process, for directPrint or generateViewPng, or it goes to printWithAcrobat.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.JPEGUtils;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.print.PrintService;

/**
 * Runnable so the whole export can run off the GUI thread; all work starts in run.
 */
public class PDFExporter implements Runnable {

  private static final Logger LOG = Logger.getLogger( PDFExporter.class.getName() );  
  
	/**
	 * One record per generated page, in output order; pageType is one of the three constants, and
	 * pageStart and pageLength hold the rail offset and width only for drawing pages (list pages
	 * keep 0.0). img stays null until generateViewPng fills it.
	 */
	class PageInfo {
		
		public static final int DRAWING		 = 0;
		public static final int JUMPERLIST	 = 1;
		public static final int ACCLIST		 = 2;
		
		public int		pageType;
		public String  pageName;
		public int		subPage;
		double pageStart, pageLength;
		public java.awt.Image img;
		public String  railName;
		
		public PageInfo( int pageType, String pageName, int subPage, String railName ){
			this( pageType, pageName, subPage, railName, 0.0, 0.0 );
		}
		
		public PageInfo( int pageType, String pageName, int subPage, String railName, double pageStart, double pageLength ){
			this.pageType = pageType;
			this.pageName = pageName;
			this.subPage = subPage;
			this.railName = railName;
			this.pageStart = pageStart;
			this.pageLength = pageLength;
		}
		
		@Override
		public String toString(){
			return ( pageName );
		}
	}
	
	
	private static PageFormat pageFormat = null;
	
	private static PrintService printService = null;
	
	/**
	 * pdfDoc, pdfWriter, pdfBg and pdfPageSize are all set by startPdf and used by addPage, so no
	 * page can be added before startPdf succeeds.
	 */
	private Document     pdfDoc      = null;
	private DrawingFrame pdfDf       = null;
	/**
	 * Page 1 of the frame's background PDF, stamped under the content of every page.
	 */
	private PdfImportedPage pdfBg    = null;
	/**
	 * Set in run from the first counting pass before any page exists, because addPage writes it
	 * into every page's BlattVon field.
	 */
	private int              pdfTotalPages  = 0;
	/**
	 * Incremented at the start of addPage, so the first page gets number 1.
	 */
	private int              pdfCurrentPage = 0;
	private Rectangle		 pdfPageSize = null;
	private PdfWriter    pdfWriter   = null;
	public  String       rails[]    ;
	public  boolean      showSpaces ;
	public  boolean      centerView ;
	public  String       filename   ;

	private ExportDlg edlg        = null;
	private boolean   showRail    ;
	private boolean   showStecker ;
	private boolean   showDim	  ;
	private boolean   showAccList ;
	private boolean   showJmpList ;
	private boolean   showBuchsenstecker;
	private Vector    htmlLists[] ;
	/**
	 * 0 means no printing; run treats 1 as "print with the external reader", and any other value
	 * is used as the Ghostscript -r value and the printer resolution in directPrint.
	 */
	private int printRes = 0;
	private boolean   doPrint = false;
	private boolean   doGeneratePng = false;
	/**
	 * Same value as the literal 1 that run compares printRes with.
	 */
	public  static final int PRINT_WITH_ACRO=1;
	
	/**
	 * Shared with the caller of doExport, which gets this same Vector back while the export thread
	 * fills it.
	 */
	private Vector	pageNames;
	
	/**
	 * Total width of all page windows from the last getPageCont call; addSchiene and addSteckern
	 * read it right after calling getPageCont to centre the rail.
	 */
	private double pdfLength = 0;	

	public PDFExporter() {
		getDrawingFrame();
	}

	/**
	 * Falls back in steps: the frame named by the master data default, then a fixed XML frame file
	 * if the manager returns null, and a new empty DrawingFrame if any step throws.
	 */
	private void getDrawingFrame() {
		try {
			pdfDf = DrawingFrameManager.getDrawingFrame( MainGUI.stammDaten.getDefaultDrawingFrame() );
			if( pdfDf == null ){
        pdfDf = (DrawingFrame) FileIO.readXML( FileIO.getFilePath( "data/drawingframes/1136847743153.xml" ) );
			}
		} catch ( Exception e ) {
			pdfDf = new DrawingFrame();
		}
	}

	/**
	 * A null filename is resolved through ExportController, and if that also yields null nothing
	 * is opened and null is returned, which run reports as an error. The page size comes from page
	 * 1 of the frame's background PDF including its rotation. The file shown in the dialog is
	 * updated only for a plain export, not when printing or generating images.
	 */
	public DrawingFrame startPdf(String filename, int pageCount){
		if (filename==null)
			filename = ExportController.instance().getExportFilename(".", "pdf" );
		if (filename==null)
			return null;
		try {
			if(printRes==0&&!doGeneratePng)
				edlg.setFile( new File( filename ) );
			edlg.setStateText( "" );
			
			
			final PdfReader pdfBackground = new PdfReader( FileIO.getFilePath( "data/drawingframes/pdf/" + pdfDf.getPdffile() ) );
			pdfPageSize = pdfBackground.getPageSizeWithRotation(1);
			pdfDoc = new Document(pdfPageSize);
			
			pdfWriter = PdfWriter.getInstance( pdfDoc, new FileOutputStream(filename) );
			pdfDoc.open();
			pdfBg = pdfWriter.getImportedPage( pdfBackground, 1 );
			
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return pdfDf;
	}

	/**
	 * Stamps the background and the frame's title block on a new page and returns the content
	 * layer to draw on. On any exception it flags the dialog and returns null, and the callers use
	 * the result without a check.
	 */
	private PdfContentByte addPage(Hashtable attr){
		pdfCurrentPage++;		
		pdfDoc.setPageSize(pdfPageSize);
		PdfContentByte cb;
		
		try{
			pdfDoc.newPage();
			cb = pdfWriter.getDirectContent();
			// For an odd multiple of 90 degrees the matrix (0,1,-1,0,width,0) maps (x,y) to
			// (width-y, x), turning the background a quarter turn onto the page.
			if (pdfPageSize.getRotation()%180!=0){
				cb.addTemplate(pdfBg,0,1,-1,0,pdfPageSize.width(),0);
			}else
				cb.addTemplate(pdfBg,0,0);
			// Overwrites the empty placeholders from DrawingData2Hashtable in the caller's map, so
			// the same map gets fresh numbers on each page.
			attr.put("BlattVon",new Integer(pdfTotalPages).toString());
			attr.put("BlattNr",new Integer(pdfCurrentPage).toString());
			pdfDf.printOnPDF(cb,attr);
			return cb;
		}
		catch(Exception e){
			edlg.setError();
			e.printStackTrace();
		}
		return null;
	}
	
    /**
     * Runs the same page split as addSchiene without drawing, returns the number of pages and
     * leaves their summed widths in pdfLength. With nonzero orientation the frame's height is the
     * usable width, since the drawing is placed turned.
     */
    public int getPageCont( String rn, boolean showSpaces ) {
      SchieneViewFloat lsvf = new SchieneViewFloat( rn, pdfDf );
      lsvf.setScale( 0.23625 );
      lsvf.showSpaces = showSpaces;
      lsvf.doPreCalc();
      lsvf.doPreCalcStecker();

      float drawingW;
      if ( pdfDf.getDrawingOrientation() != 0.0F ){ 
          drawingW =  pdfDf.getDrawingH(); 
          pdfDf.getDrawingW(); 
      }
      else { 
          pdfDf.getDrawingH(); 
          drawingW  =  pdfDf.getDrawingW(); 
      }

      float drawingScaling = pdfDf.getDrawingScaling();

      System.out.println( "DrawingFrame - drawingScale = " + drawingScaling );

      Tragschiene is = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rn);

      double offset = 0;
      double breite = 0;
      int subPage = 0;
      
      pdfLength=0;
      
      boolean lastRun = false;
      do {
        offset += breite;
        // One page window is drawingW / drawingScaling view units, e.g. 700 / 0.5 = 1400; the
        // object found at the window's right edge decides where this page ends.
        int i = lsvf.getObjektIndex( (float) ( offset + drawingW / drawingScaling ) );
        subPage++;
        // If an object other than type 3 or 7 sits at the edge, the page ends at that object's
        // left x so it is not split. Without objects and a rail width of 3000: offset 0 and 1400
        // are both at most 3000 - 1400 = 1600 and get full pages; offset 2800 is the last page,
        // giving 3 pages and pdfLength 4200.
        if ( i != -1 ) {
          SchienenObjekt so = (SchienenObjekt) is.getObjektAt( i );

          // object types 3 and 7 never end a page early
          if ( so.getObjectType() == 3 || so.getObjectType() == 7 ) {
            breite = drawingW / drawingScaling;
          }
          else {
            breite = so.getImageXD() - offset;
          }
        }
        else if ( offset <= lsvf.getRailWidth() - drawingW / drawingScaling ) {
          breite = drawingW / drawingScaling;
        }
        else {
          breite = drawingW / drawingScaling;
          lastRun = true;      
        }
        pdfLength += breite;

      } 
      while ( lastRun == false );
      return subPage;
    }
	
	
    /**
     * Packs the plug widths of each group, in order, onto pages of width drawingW, with a 30 unit
     * gap after each group. Width 100 and one group of widths 60 and 50: 60 fits, 110 overflows so
     * the running width resets to 0 and a page is counted, then the gap makes it 30 and a final
     * page is counted, giving 2.
     */
    public int getSteckerPageCount( String rn ) {
      SchieneViewFloat lsvf = new SchieneViewFloat( rn, pdfDf );
      lsvf.setScale( 0.23625 );
      lsvf.showSpaces = showSpaces;
      lsvf.doPreCalc();
      lsvf.doPreCalcStecker();


      float drawingW;
      if ( pdfDf.getDrawingOrientation() != 0.0F ){ 
          drawingW =  pdfDf.getDrawingH(); 
          pdfDf.getDrawingW(); 
          }
      else { 
          pdfDf.getDrawingH(); 
          drawingW  =  pdfDf.getDrawingW(); 
      }
      float drawingScaling = pdfDf.getDrawingScaling();

      System.out.println( "DrawingFrame - drawingScale = " + drawingScaling );
      Tragschiene is = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rn);
      double offset = 0;
      double breite = 0;
      int subPage = 0;
      float drawingIndex = 0;
      pdfLength=0;
      
      // An item that overflows starts the new page at width 0, not at its own width.
      for ( int j = 0; j < is.getSteckerGruppen().size(); j++ ) {
    	  
    	  FasisConSteckerGroup gruppe = (FasisConSteckerGroup) is.getSteckerGruppen().elementAt(j);
    	  for ( Iterator it = gruppe.getSteckern().iterator(); it.hasNext(); ) {
            FasisConStecker stecker = (FasisConStecker) it.next();
            float newDrawingIndex = (float) ( drawingIndex + stecker.getImageWidthD() );
            if ( newDrawingIndex > drawingW ) {
              drawingIndex = 0;
              subPage++;
            }
            else {
              drawingIndex = newDrawingIndex;
            }
          }
          drawingIndex += 30;
          
        }
      
        if ( drawingIndex > 0 ){                 
          subPage++;
        }

        System.out.println( "NEW pageCount = " + subPage );
        return subPage;

    }
	
	
    /**
     * Adds the page counts that ListPainter reports for the accessory list and the jumper list,
     * each only when requested, using the frame's drawing width cut to an int.
     */
    public int getListPageCont( String rn, boolean showACList, boolean showJList ) {
    	int pageSum=0;
    	
    	ListPainter lp = new ListPainter( rn, (int) pdfDf.getDrawingW() );
		if( showACList )
			pageSum += lp.prepareAccPaint();
		if( showJList )
			pageSum += lp.prepareJumperPaint();
    	
    	return pageSum;
    }
    
    
    
    
	/**
	 * Same as the five-argument form with plugs hidden.
	 */
	public void addSchiene( String rn, boolean centerView, boolean showSpaces, boolean showKlemmen ) {
		addSchiene( rn, centerView, showSpaces, showKlemmen, false );
	} 
		
		 
    /**
     * Draws one rail across as many pages as getPageCont would count, using the same window rule,
     * so the counted total in BlattVon matches the pages added. Requires startPdf to have
     * succeeded.
     */
    public void addSchiene( String rn, boolean centerView, boolean showSpaces, boolean showKlemmen, boolean showStecker ) {
      Hashtable attributes = DrawingData2Hashtable( (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get( rn ),
          (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rn) );

      SchieneViewFloat lsvf = new SchieneViewFloat( rn, pdfDf );

      lsvf.setScale( 0.23625 );
      lsvf.showSpaces = showSpaces;
      lsvf.isKlemmenVisible  = showKlemmen;
      lsvf.isSteckerVisible = showStecker;
      lsvf.doPreCalc();

      float drawingW;
      if ( pdfDf.getDrawingOrientation() != 0.0F ){ 
          drawingW =  pdfDf.getDrawingH(); 
          pdfDf.getDrawingW(); 
      }
      else { 
          pdfDf.getDrawingH(); 
          drawingW  =  pdfDf.getDrawingW(); 
      }

      float drawingScaling = pdfDf.getDrawingScaling();


      
			float olx = 0.0F;
			// Centring spreads the slack of the last window evenly: pdfLength 4200 and rail width
			// 3000 give olx 600, so drawing starts at offset -600 and the rail sits in the middle
			// of the pages.
			if(centerView){
				getPageCont( rn, showSpaces );
				olx = (float)( pdfLength - lsvf.getRailWidth() ) / 2.0F;
			}
			
			Tragschiene is = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get( rn );

			double offset = -olx;
			double breite = 0;
			int subPage = 0;
			
			boolean lastRun = false;
			do {
				offset += breite;
				int i = lsvf.getObjektIndex( (float) ( offset + drawingW / drawingScaling ) );
				subPage++;
				if ( i != -1 ) {                  
					SchienenObjekt so = (SchienenObjekt) is.getObjektAt( i );			  
					if ( so.getObjectType() == 3 || so.getObjectType() == 7 ) {
						breite = drawingW / drawingScaling;
					}
					else {
						breite = so.getImageXD() - offset;
					}
					
				}
				else if ( offset <= lsvf.getRailWidth() - drawingW / drawingScaling ) {
					breite = drawingW / drawingScaling;
				}
				else {
					breite = drawingW / drawingScaling;
					lastRun = true;      
				}
				// Added before addPage so pageNames index page-1 refers to this page.
				pageNames.add(new PageInfo(PageInfo.DRAWING,rn+" - "+Language.getTextItem("Drawing")+" - "+Language.getTextItem("Page")+" "+subPage,subPage,rn,offset,breite));
				PdfContentByte cb = addPage( attributes );
				// The template is one window wide and 580 units high; translating by -offset and
				// +290 brings the current window and the band around the rail's y = 0 into it.
				PdfTemplate tp = cb.createTemplate( drawingW / drawingScaling, 580 );
				
				Graphics2D tpg2d = tp.createGraphics( drawingW / drawingScaling, 580 );
				AffineTransform t = tpg2d.getTransform();
				double verschiebung = - 290.0;							
				tpg2d.translate( -offset , - verschiebung );
				// The clip holds painting to this page's slice from offset to offset + breite, so
				// objects that belong to the next page do not appear here.
				tpg2d.setClip(new Rectangle2D.Double( offset ,-280.0, breite, 580.0 ) );     
				lsvf.paint(tpg2d);
				tpg2d.setTransform( t );
				tpg2d.setColor( Color.BLACK );			
				tpg2d.dispose();
				// Rotated frames use the matrix (0,-s,s,0,x,y+drawingW), which runs the template's
				// x downward from the top of the drawing area; otherwise the template is only
				// scaled by s and moved to the drawing origin.
				if ( pdfDf.getDrawingOrientation() != 0.0F ){
					cb.addTemplate( tp, 0, -drawingScaling, drawingScaling, 0, pdfDf.getDrawingX(), pdfDf.getDrawingY() + drawingW );
				}
				else {
					cb.addTemplate( tp, drawingScaling, 0, 0, drawingScaling, pdfDf.getDrawingX(), pdfDf.getDrawingY() );
				}
				
				// Labels and their connection lines are drawn in page coordinates and only on the
				// page number stored with each label; going from the end of each Vector means the
				// first elements are painted last and end up on top.
				if(!doGeneratePng){
	        Graphics2D g2d = cb.createGraphics( pdfDf.getPageWidth(), pdfDf.getPageHeight() );
	
					for(int k=is.getDrawingLabelConnections().size()-1;k>=0;k--){
						DrawingLabelConnection jsc = (DrawingLabelConnection)is.getDrawingLabelConnections().elementAt(k);
						if(jsc.getDrawingLabel().getPage()==subPage)
							g2d.drawLine(jsc.getX()+5, jsc.getY()+5, jsc.getDrawingLabel().getX()+7, jsc.getDrawingLabel().getY()+7);
					}
					for(int k=is.getDrawingLabels().size()-1;k>=0;k--){
						DrawingLabel tmpl=(DrawingLabel)is.getDrawingLabels().elementAt(k);
						if(tmpl.getPage()==subPage)
							tmpl.paintOnPdf(g2d);
					}
					g2d.dispose();
				}
	    } while ( lastRun == false );
	}
	
/**
 * Variant of addSchiene using the three-argument SchieneViewFloat. When no object is found and the
 * offset is past the rail width minus one window, the loop leaves by break before drawing, so that
 * window gets no page; lastRun is never set here.
 */
public void addSteckern( String rn, boolean centerView, boolean showSpaces, boolean showKlemmen) {
		
		Hashtable attributes = DrawingData2Hashtable( (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get( rn ),
        (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rn) );
      SchieneViewFloat lsvf = new SchieneViewFloat( rn, pdfDf, true );

      lsvf.setScale( 0.23625 );
      lsvf.showSpaces = showSpaces;
      lsvf.isKlemmenVisible  = showKlemmen;
      lsvf.doPreCalc();
      
      float drawingW;
      if ( pdfDf.getDrawingOrientation() != 0.0F ){ 
          drawingW =  pdfDf.getDrawingH(); 
          pdfDf.getDrawingW(); 
      }
      else { 
          pdfDf.getDrawingH(); 
          drawingW  =  pdfDf.getDrawingW(); 
      }

      float drawingScaling = pdfDf.getDrawingScaling();
      
      float olx = 0.0F;
      if(centerView){
        getPageCont( rn, showSpaces );
        olx = (float)( pdfLength - lsvf.getRailWidth() ) / 2.0F;
      }    
      
      Tragschiene is = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get( rn );
      
      double offset = -olx;
      double breite = 0;
      int subPage = 0;
      
      boolean lastRun = false;
      do {
        offset += breite;
        int i = lsvf.getObjektIndex( (float) ( offset + drawingW / drawingScaling ) );
        subPage++;
        if ( i != -1 ) {
          System.out.append( "PDFExport - if" );
          SchienenObjekt so = (SchienenObjekt) is.getObjektAt( i );
          if ( so.getObjectType() == 3 || so.getObjectType() == 7 ) {
            breite = drawingW / drawingScaling;
          }
          else {
            breite = so.getImageXD() - offset;
          }
        }
        else if ( offset <= lsvf.getRailWidth() - drawingW / drawingScaling ) {
        	System.out.println( "PDFExport - else if (offset = " + offset + ", drawingW = " + drawingW / drawingScaling + ", railWidth=" + lsvf.getRailWidth() + ")" );
            breite = drawingW / drawingScaling;
          }
          else {
            break;
          }
          pageNames.add(new PageInfo(PageInfo.DRAWING,rn+" - "+Language.getTextItem("DrawingPlugs")+" - "+Language.getTextItem("Page")+" "+subPage, subPage,rn,offset,breite));
          PdfContentByte cb = addPage( attributes );
          PdfTemplate tp = cb.createTemplate( drawingW / drawingScaling, 580 );
          
          Graphics2D tpg2d = tp.createGraphics( drawingW / drawingScaling, 580 );
          AffineTransform t = tpg2d.getTransform();
          double verschiebung = - 290.0;          
          tpg2d.translate( -offset , - verschiebung );
          tpg2d.setClip(new Rectangle2D.Double(offset,-280.0,breite,580.0));
          lsvf.paint(tpg2d);
          tpg2d.setTransform( t );
          tpg2d.setColor( Color.BLACK );
          tpg2d.dispose();
          if ( pdfDf.getDrawingOrientation() != 0.0F ){
              cb.addTemplate( tp, 0, -drawingScaling, drawingScaling, 0, pdfDf.getDrawingX(), pdfDf.getDrawingY() + drawingW );
          }
          else {
              cb.addTemplate( tp, drawingScaling, 0, 0, drawingScaling, pdfDf.getDrawingX(), pdfDf.getDrawingY() );
          }


          if(!doGeneratePng){
          	Graphics2D g2d = cb.createGraphics( pdfDf.getPageWidth(), pdfDf.getPageHeight() );
          	for(int k=is.getDrawingLabelConnections().size()-1;k>=0;k--){
          		DrawingLabelConnection jsc = (DrawingLabelConnection)is.getDrawingLabelConnections().elementAt(k);
          		if(jsc.getDrawingLabel().getPage()==subPage)
          			g2d.drawLine(jsc.getX()+5, jsc.getY()+5, jsc.getDrawingLabel().getX()+7, jsc.getDrawingLabel().getY()+7);
          	}
          	for(int k=is.getDrawingLabels().size()-1;k>=0;k--){
              	DrawingLabel tmpl=(DrawingLabel)is.getDrawingLabels().elementAt(k);
              		if(tmpl.getPage()==subPage)
              			tmpl.paintOnPdf(g2d);
          	}
          	g2d.dispose();
          }

        } while ( lastRun == false );
	}
	/**
	 * Adds all accessory pages and then all jumper pages, the same two counts getListPageCont adds
	 * up. ListPainter numbers pages from 0, so page i is drawn with i-1, and the templates are
	 * placed unscaled at the drawing origin.
	 */
	public void addLists( String rn, boolean showAcc, boolean showJumper ){
        System.out.println( "Adding some lists" );
        Hashtable attributes = DrawingData2Hashtable( (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get( rn ),
            (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(rn) );

        float drawingScaling = pdfDf.getDrawingScaling();
        PdfContentByte cb;
        ListPainter lp = new ListPainter( rn, (int) pdfDf.getDrawingW() );
        if ( showAcc ) { 
          int apc = lp.prepareAccPaint();
          for ( int i = 1; i <= apc; i++ ) {
        	pageNames.add(new PageInfo(PageInfo.ACCLIST,rn+" - "+Language.getTextItem("AccessoryList")+" - "+Language.getTextItem("Page")+" "+i,i,rn));
            cb = addPage( attributes );
            PdfTemplate tp = cb.createTemplate( (float)pdfDf.getDrawingW() / drawingScaling, (float)pdfDf.getDrawingH() );
            Graphics2D tpg2d = tp.createGraphics( pdfDf.getDrawingW(), pdfDf.getDrawingH() );
            lp.drawAccPage( i-1, tpg2d );
            tpg2d.dispose();
            cb.addTemplate( tp, pdfDf.getDrawingX(), pdfDf.getDrawingY() );
          }
        } 
        if ( showJumper ) {          
          int jpc = lp.prepareJumperPaint();
          for ( int i = 1; i <= jpc; i++ ) {
        	pageNames.add(new PageInfo(PageInfo.JUMPERLIST,rn+" - "+Language.getTextItem("JumperList")+" - "+Language.getTextItem("Page")+" "+i,i,rn));	
            cb = addPage( attributes );
            PdfTemplate tp = cb.createTemplate( (float)pdfDf.getDrawingW(), (float)pdfDf.getDrawingH() );
            Graphics2D tpg2d = tp.createGraphics( pdfDf.getDrawingW(), pdfDf.getDrawingH() );
            lp.drawJumperPage( i-1, tpg2d );
            tpg2d.dispose();
            cb.addTemplate( tp, pdfDf.getDrawingX(), pdfDf.getDrawingY() );
          }
        }        
      
	}
	
/**
 * Needs at least two lists; when lists[1] has entries BrowserDlg gets the open document, writer
 * and frame. run adds the returned size to pdfpages, the count later passed to directPrint.
 */
public int addHtmlLists( Vector [] lists ){
        if (lists[1].size()>0)
            new BrowserDlg(WndManager.app,lists, "default",pdfDoc,pdfPageSize,pdfWriter,pdfDf);
        return lists[1].size();

	}
/**
 * Closing writes the file out, so this must follow the last page and come before Ghostscript or
 * the reader opens the file.
 */
public void endPdf(){		
		pdfDoc.close();		
		if(printRes==0&&!doGeneratePng)
			edlg.setDone();
	}	
	
	
	/**
	 * The single argument becomes the only rail name and the output file name is null, so startPdf
	 * asks ExportController for one; rail pages with spaces are drawn, with no centring, plugs,
	 * lists, printing or images.
	 */
	public static Vector doExport(String filename){
		return doExport(null,new String[]{filename},true,false,true,false,false,false,false,false);
		}
	/**
	 * doPrint becomes the print resolution 150 (0 otherwise), and dimension pages are requested
	 * only when rail pages are not.
	 */
	public static Vector doExport(String filename, String [] rails, boolean showSpaces, boolean centerView,boolean showRail,boolean showStecker,boolean doPrint,boolean doGeneratePng,boolean showAccList,boolean showJmpList){
		int res=0;
		if(doPrint)
			res=150;
		return doExport(
		filename,rails,showSpaces,centerView,res,doGeneratePng,showRail,showStecker,!showRail,showAccList,showJmpList,null
		);
	}
	/**
	 * Each call uses a new exporter and dialog; the returned Vector is the one the export thread
	 * fills with a PageInfo per page.
	 */
	public static Vector doExport(String filename, String [] rails, boolean showSpaces, boolean centerView, int printResolution, boolean doGeneratePng,boolean showRail,boolean showStecker,boolean showDim,boolean showAccList,boolean showJmpList,Vector[] lists){
		ExportDlg edlg = new ExportDlg(WndManager.app,null,"PDF",true);
		PDFExporter pdfexp = new PDFExporter();
		pdfexp.rails = rails;
		pdfexp.showSpaces = showSpaces;
		pdfexp.centerView = centerView;
		pdfexp.showRail = showRail;
		pdfexp.showStecker = showStecker;
		pdfexp.showDim = showDim;
		pdfexp.showAccList = showAccList;
		pdfexp.showJmpList = showJmpList;
		pdfexp.filename = filename;
		pdfexp.edlg = edlg;
		pdfexp.printRes = printResolution;
		pdfexp.doGeneratePng = doGeneratePng;
		pdfexp.htmlLists = lists;
		pdfexp.pageNames = new Vector();
		
		new Thread(pdfexp).start();
		edlg.setVisible(true);
		return pdfexp.pageNames;
	}
	
	/**
	 * Progress runs to 100, or to 500 when printing or making images, which leaves 100 to 500 for
	 * the per-page rasterizing. Each rail option counted in the first pass adds the same
	 * getPageCont count that its drawing call produces in the second pass.
	 */
	public void run(){
    LOG.info( "Runnint PDF Export!!!");
		
		if(printRes!=0||doGeneratePng)
			edlg.setMaximumState(500);
		if(printRes!=0){
			edlg.setHeadline(Language.getTextItem("Print") + ", " + Language.getTextItem("PleaseWait"));
			edlg.setDescription("Print");
		}
		if(doGeneratePng){
      edlg.setHeadline( Language.getTextItem( "DrawingData" ) + ", " + Language.getTextItem( "PleaseWait" ) );
			edlg.setDescription("DrawingData");
		}
		edlg.setStateText( "PDF" );
		int pdfpages = 0;
		
		int i = 0;
		try {
			for ( i = 0; i < rails.length; i++ ) {
			  if (showRail)
			    pdfpages += getPageCont(rails[i], showSpaces );
			  if (showDim&&!showStecker)
			    pdfpages += getPageCont(rails[i], showSpaces );
        if ( showStecker )
          pdfpages += getPageCont( rails[i], showSpaces );
			  pdfpages += getListPageCont(rails[i], showAccList, showJmpList );
			}
			edlg.setState( 15 );
			pdfTotalPages = pdfpages;

			if (startPdf(filename,pdfpages)!=null)
			{
				edlg.setState( 30 );
				for ( i = 0; i < rails.length; i++ ) {		
				  if (showRail)        addSchiene( rails[i], centerView, showSpaces, true );
          if ( showStecker )
            addSchiene( rails[i], centerView, showSpaces, false, true );
				  if (showDim&&!showStecker)  addSchiene(rails[i],centerView,showSpaces,false);
					addLists( rails[i], showAccList ,showJmpList );		
					// With 3 rails the integer step is 70 / 3 = 23, giving 53, 76 and 99 after
					// each rail.
					edlg.setState( ( 70 / rails.length ) * ( i + 1 ) + 30 );
				}
				if(htmlLists!=null)
					pdfpages+=addHtmlLists(htmlLists);
				endPdf();	
				if(printRes!=0)
				{
					// Resolution 1 hands the file to the external reader; any other nonzero value
					// rasterizes it for the AWT print job.
					if(printRes==1)
						printWithAcrobat(filename);
					else
						directPrint( filename, pdfDf, pdfpages );
				}
				if(doGeneratePng)
				{
					generateViewPng( filename, pageNames );
				}
			}
			else
				edlg.setError();
		} 
		catch ( Exception xf ) {
			xf.printStackTrace();
			edlg.setError();
		}
	}
	
	/**
	 * Renders page after page at 72 dpi, each by one Ghostscript process writing to standard
	 * output, and stores the image on the matching PageInfo. The loop ends when no image comes
	 * back and returns that page's number. Progress moves from 100 to 500 in steps of 400 /
	 * maxpages, e.g. 50 per page for 8 pages.
	 */
	public int generateViewPng(String filename, Vector projs)
	{
		Image img;
		String cmdline;
		int page=0;
		int maxpages=projs.size();
		Runtime r = Runtime.getRuntime();
		try
		{			
			do{
				edlg.setStateText( Language.getTextItem("Page") + " " + page + "/" + maxpages );
				page++;
				cmdline = Wieplan.getGhostscriptPath() +" "
				+"-r72"
				+" -dFirstPage=" + page
				+" -dLastPage=" + page + " -sOutputFile=- "
				+"\"" + filename + "\"";
				System.out.println( cmdline );
				Process p = System.getProperty( "os.name" ).startsWith( "Windows" ) ? r.exec( cmdline ) : r.exec( new String[] { "sh", "-c", cmdline } ); // sh takes the quotes off the file name

				p.getErrorStream();

				img = JPEGUtils.getImage(p.getInputStream());
				if (img==null)
				{
					edlg.setDone();
					return page;
				}
				p.destroy();
				((PageInfo)projs.elementAt(page-1)).img=img;
				edlg.setState( (100) + ( 400 / maxpages ) * page );
			}while(true);
		}
		catch ( Exception xf ) {
			xf.printStackTrace();
			edlg.setError();
		}
		return page;
	}
	
	/**
	 * Compares the frame size in points, cut to int, with the landscape sizes of four standard
	 * sheets, e.g. 842 x 595 gives ISO A4; any other size returns null and the caller keeps the
	 * default media.
	 */
	private static PageAttributes.MediaType getMediaType( DrawingFrame df ) {
		
		if ( (int)df.getPageWidth() == 842 && (int)df.getPageHeight() == 595 )
			return PageAttributes.MediaType.ISO_A4;
		if ( (int)df.getPageWidth() == 1190 && (int)df.getPageHeight() == 841 )
			return PageAttributes.MediaType.ISO_A3;
		if ( (int)df.getPageWidth() == 792 && (int)df.getPageHeight() == 612 )
			return PageAttributes.MediaType.LETTER;
		if ( (int)df.getPageWidth() == 1224 && (int)df.getPageHeight() == 792 )
			return PageAttributes.MediaType.TABLOID;
		
		return null;
	}
	
	/**
	 * Opens an AWT print job with media, orientation, resolution and page limit taken from the
	 * frame, then prints the PDF page by page as Ghostscript images. If the print dialog yields no
	 * job nothing is printed, but the dialog is still set to done.
	 */
	public void directPrint( String filename, DrawingFrame df, int pdfpages ) {
		java.awt.Image img;
		String cmdline;
		java.io.File ggdst = null;
		try {
		  Runtime r = Runtime.getRuntime();

		  PrintJob printJob = null;
		  PageAttributes pa = new PageAttributes();

		  pa.setMediaToDefault();
		  PageAttributes.MediaType mediaType = getMediaType( df );
		  if ( mediaType != null ) {
			  pa.setMedia( mediaType );
		}

		  if ( df.getPageWidth() > df.getPageHeight() ) {
		    pa.setOrientationRequested( PageAttributes.OrientationRequestedType.LANDSCAPE );
		  }

		  pa.setPrinterResolution( printRes );
		  pa.setPrintQuality( PageAttributes.PrintQualityType.HIGH );
		  
		  JobAttributes ja = new JobAttributes();
		  ja.setMaxPage( pdfpages );
		  printJob = Toolkit.getDefaultToolkit().getPrintJob( WndManager.getMainInstance(), filename, ja, pa );

		  if ( printJob != null ) {
		    int page=0;

		    // render one page at a time through Ghostscript until no more image comes back
		    do {

		      edlg.setStateText( Language.getTextItem("Page") + " " + page + "/" + pdfpages );
		      page++;
		      // The test holds when the PDF rotation is an odd multiple of 90 and the page is not
		      // square; then device width and height are swapped, so an 842 x 595 frame turned 90
		      // degrees is rendered 595 wide and 842 high.
		      if(	df.getPageWidth()>df.getPageHeight()&&df.getPdfRotation()%180!=0||
		    		  df.getPageWidth()<df.getPageHeight()&&df.getPdfRotation()%180!=0
		      )
		      cmdline = Wieplan.getGhostscriptPath() +" "
		      +"-r"+printRes
		      +" -dPDFFitPage"
		      +" -dFirstPage=" + page
		      +" -dLastPage=" + page
		      +" -dDEVICEWIDTHPOINTS=" + (int)df.getPageHeight()
		      +" -dDEVICEHEIGHTPOINTS=" + (int)df.getPageWidth() + " -sOutputFile=- "
		      +"\"" + filename + "\"";
		      
		      else cmdline = Wieplan.getGhostscriptPath() +" "
		    	  +"-r"+printRes
		    	  +" -dPDFFitPage "
		    	  +" -dFirstPage=" + page
		    	  +" -dLastPage=" + page
		    	  +" -dDEVICEWIDTHPOINTS=" + (int)df.getPageWidth()
		    	  +" -dDEVICEHEIGHTPOINTS=" + (int)df.getPageHeight() + " -sOutputFile=- "
		    	  +"\"" + filename + "\"";
		      System.out.println( cmdline );
		      Process p = System.getProperty( "os.name" ).startsWith( "Windows" ) ? r.exec( cmdline ) : r.exec( new String[] { "sh", "-c", cmdline } ); // sh takes the quotes off the file name
		      if ( p == null ) {
		        System.out.println( "Error p=null, cmdline: " + cmdline );
		        break;
		      }

		      p.getErrorStream();
		      img = JPEGUtils.getImage(p.getInputStream());
		      // Half a step before drawing and the full step after; with 4 pages the step is 100,
		      // so page 1 moves the bar to 150 and then 200.
		      edlg.setState( (int) ( (100) + ( 400 / pdfpages ) * (page-0.5) ) );
		      if ( img == null ) {
			      break;
		      }
		      p.destroy();

		      // Each getGraphics call starts a new printed page, which dispose finishes; the image
		      // is drawn at the page origin without scaling.
		      Graphics g = printJob.getGraphics();
		      g.drawImage(img, 0, 0, null);
		      img= null;
		      System.gc();
		      g.dispose();
		      
          edlg.setState( (100) + ( 400 / pdfpages ) * page );

		    }
		    while ( true );
		    printJob.end();
		  }
		  edlg.setDone();
		}
		catch ( Exception xf ) {
		  xf.printStackTrace();
		  edlg.setError();
		  return;
		}
		finally{  
		  if(ggdst!= null && ggdst.exists()){
			  ggdst.delete();
		  }
		}
	}

	/**
	 * An install path of "[ERROR]" or an exec failure shows a message dialog; otherwise the reader
	 * executable under that path is started with /p and the quoted file name, and the call does
	 * not wait for it. The dialog is set to done in every case.
	 */
	public void printWithAcrobat( String fname ) {
		String acro_path = AcrobatReader.getAcrobatInstallPath();
		if ( acro_path.equals( "[ERROR]" ) ) {
			new HinweisDlg( WndManager.app, Language.getTextItem("MsgAcrobatError") );
		}
		else {
			Runtime r = Runtime.getRuntime();
			try {
				r.exec( acro_path + "/AcroRd32.exe /p \"" + fname + "\"" );
			}
			catch ( IOException io ) {
				new HinweisDlg( WndManager.app, Language.getTextItem("MsgAcrobatError") );
			}
		}
		edlg.setDone();
	}

	/**
	 * Builds the title-block fields for one rail from the current project, its drawing data and
	 * the rail itself; addPage later adds the page numbers and passes the map to the frame's
	 * printOnPDF. Hashtable rejects null values, so any getter here that returns null throws
	 * NullPointerException.
	 */
	public static Hashtable DrawingData2Hashtable(ZeichnungsDaten zd, Tragschiene is) {
		Hashtable data = new Hashtable();
		data.put( "Firma", WndManager.getCurrentProjekt().getFirma() + " " + Language.getTextItem("Kdnr") + " " + 
		    WndManager.getCurrentProjekt().getKundenID() );
		data.put( "OrderNumber", WndManager.getCurrentProjekt().getKundenBestellID() );
		data.put( "Projectname", WndManager.getCurrentProjekt().getProjektName() );
		data.put( "Projectleader", WndManager.getCurrentProjekt().getMitarbeiter() );
    // Combines the localized rail label, article number, length in mm and the drawing remark in
    // one field.
    data.put( "RailName", Language.getTextItem( "TragSchiene" ) + ": " + is.getArtikelNr() + " (" + Language.getTextItem( "Laenge" ) + ": " + 
        String.valueOf( is.getLaenge_() ) + " mm) " + zd.getZeichBemerkung() );
		data.put( "ChangeDate", zd.getZeichDatum() ); 
		data.put( "ChangeIndex", zd.getZeichIndex() );
		data.put( "ChangePerson", zd.getZeichVerantw() );
		data.put( "DrawingNumber", zd.getZeichID() );
		data.put( "DrawingName", zd.getZeichName() );
		data.put( "Creator", zd.getZeichErsteller() );
		data.put( "Tester", zd.getZeichPruefer() );
		data.put( "ChangesIndex1", zd.getWielandFehler1() );
		data.put( "ChangesIndex2", zd.getWielandFehler2() );
		data.put( "ChangesIndex3", zd.getWielandFehler3() );
		data.put( "ChangesIndex4", zd.getWielandFehler4() );
		data.put( "ChangesIndex5", zd.getWielandFehler5() );
		data.put( "ChangesIndex6", zd.getWielandFehler6() );
		data.put( "ChangesIndex7", zd.getWielandFehler7() );
		data.put( "ChangesDate1", zd.getWielandToleranz1() );
		data.put( "ChangesDate2", zd.getWielandToleranz2() );
		data.put( "ChangesDate3", zd.getWielandToleranz3() );
		data.put( "ChangesDate4", zd.getWielandToleranz4() );
		data.put( "ChangesDate5", zd.getWielandToleranz5() );
		data.put( "ChangesDate6", zd.getWielandToleranz6() );
		data.put( "ChangesDate7", zd.getWielandToleranz7() );
		data.put( "Customer", zd.getWielandKunde1() );
		data.put( "Customer2", zd.getWielandKunde2() );
		data.put( "EntName", zd.getWielandEntName() );
		data.put( "EntTag", zd.getWielandEntTag() );
		// Empty placeholders that addPage overwrites with the real page number and total for each
		// page.
		data.put( "BlattNr", "" );
		data.put( "BlattVon", "" );
		data.put( "Index", zd.getWielandIndex() );
		data.put( "Year", zd.getWielandYear() );
		data.put( "Benennung1", zd.getWielandBenennung() );
		data.put( "Benennung2", zd.getWielandSubBenennung1() );
		data.put( "Benennung3", zd.getWielandSubBenennung2() );
		data.put( "ErsatzFuer", zd.getWielandErsatzFuer() );
		data.put( "WieDrawingNumber", zd.getWielandDrawingNr() );
		data.put( "KaeWerkstoff", zd.getKaeWerkstoff() );
		data.put( "KaeHalbzeug", zd.getKaeHalbzeug() );
		data.put( "KaeDate", zd.getKaeDate() );
		data.put( "KaeGezeichnet", zd.getKaeGezeichnet() );
		data.put( "KaeGeprueft", zd.getKaeGeprueft() );
		data.put( "KaeChangeIndex", zd.getKaeChangeIndex() );
		data.put( "KaeChangeCount", zd.getKaeChangeCount() );
		data.put( "KaechangeNumber", zd.getKaeChangeNumber() );
		data.put( "KaeCreator", zd.getKaeCreator() );
		data.put( "KaeCreationDate", zd.getKaeCreationDate() );
		data.put( "KaeDocument", zd.getKaeDocument() );
		data.put( "KaeNumber", zd.getKaeNumber() );
		data.put( "KaeVersion", zd.getKaeVersion() );
		data.put( "KaeMassstab", zd.getKaeMassstab() );
		data.put( "KaeBenennung", zd.getKaeBenennung() );
		data.put( "KaeMaterialNumber", zd.getKaeMaterialNumber() );
		data.put( "KaeReplacementFor", zd.getKaeReplacementFor() );

		return data;
	}
}
