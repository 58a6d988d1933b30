/*
 * Shows a series of local HTML files in a modal dialog with a read-only editor pane, a Page menu
 * for switching between them and an Options menu for printing, closing or opening edit dialogs.
 * The pages array holds parallel vectors: index 0 has the Page menu labels, index 1 has the file
 * paths to show, and index 2 has the values passed to the edit dialogs. If a PDF document and
 * writer are supplied, a worker thread waits until the dialog is visible, renders each file into a
 * PDF page, then hides and disposes the dialog. The filename constructor shows one file and can
 * print it without user action. Every print path loads a file into the same pane and sleeps for a
 * fixed time before rendering it.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;

public class BrowserDlg extends JDialog implements ActionListener, Printable {
    private JEditorPane htmlPane;
    private String filename = "";
    private int pageCount = 0;
    /**
     * Set by the unattended print thread when PrintUtilities reports failure, and read through
     * doStopPrinting.
     */
    private boolean stopPrinting = false;
    /**
     * pages[0] holds the menu labels, pages[1] the file paths and pages[2] the edit-dialog
     * arguments, indexed by pagenum. The filename constructor fills it only when printing;
     * otherwise it stays null.
     */
    private Vector[] pages;
    private String mode;
    Document pdoc;
    Rectangle psize;
    PdfWriter pwriter;
    DrawingFrame pdf;
    /**
     * Index of the last page chosen in the Page menu, starting at 0.
     */
    int pagenum = 0;
    
    /**
     * Set to true just before the dialog hides itself to open an edit dialog.
     */
    public boolean reinit = false;

    public BrowserDlg(JFrame owner, 
    		Vector[] pages) {
    	// Mode "default" matches neither edit condition, so only Print and Close appear.
    	this(owner, pages, "default");
    }

    public BrowserDlg(JFrame owner,
		    		  Vector[] pages, 
		    		  String mode) {
        // With no PDF target, the constructor takes the plain display branch.
        this(owner,pages,mode,null,null,null,null);
    }

    public BrowserDlg(JFrame owner,
	    		  Vector[] pages, 
	    		  String mode, 
	    		  Document pdoc,
	    		  Rectangle psize, 
	    		  PdfWriter pwriter, 
	    		  DrawingFrame pdf) {
	
	// Modal, so setVisible(true) blocks the constructor until the dialog is hidden. For this
	// reason each worker thread is started before that call.
	super(owner, "", true);

	this.pages = pages;
	this.mode = mode;
	this.pdoc = pdoc;
	this.psize = psize;
	this.pdf = pdf;
	this.pwriter = pwriter;
	
	setTitle(Language.getTextItem("TitelBrowser"));
	
	// ContentPane einstellen
	JPanel ContentPane = new JPanel();
	ContentPane.setLayout(new GridLayout(1,1));
	setContentPane(ContentPane);
	
	// Menüleiste
	    JMenuBar menuBar = new JMenuBar();
	    
	    // Menüpunkte anlegen
	    JMenu optionsMenu = new JMenu(Language.getTextItem("Options"));
	    JMenu pagesMenu = new JMenu(Language.getTextItem("Page"));

	    JMenuItem addItemItem = new JMenuItem(Language.getTextItem("EditItemList"));
	    JMenuItem jumpListItem = new JMenuItem(Language.getTextItem("EditJumperList")); 
	    JMenuItem printItem = new JMenuItem(Language.getTextItem("Print"));
	    JMenuItem closeItem = new JMenuItem(Language.getTextItem("Close"));

	    // Hintergründe einstellen
	    menuBar.setBackground(MainGUI.wieGruen);
	    optionsMenu.setBackground(MainGUI.wieGruen);
	    pagesMenu.setBackground(MainGUI.wieGruen);
	    
	    jumpListItem.setBackground(MainGUI.wieGruen);
	    addItemItem.setBackground(MainGUI.wieGruen);
	    printItem.setBackground(MainGUI.wieGruen);
	    closeItem.setBackground(MainGUI.wieGruen);
	    
	    // ActionListener einstellen
	    addItemItem.addActionListener(this);
	    jumpListItem.addActionListener(this);
	    printItem.addActionListener(this);
	    closeItem.addActionListener(this);
	    
	    addItemItem.setActionCommand("additem");
	    printItem.setActionCommand("drucken");
	    jumpListItem.setActionCommand("jumperlist");
	    closeItem.setActionCommand("close");

	    
	    // Menüpunkte zusammenstellen
	    
	    if("itemlist".equals(mode) 
	    		&& Wieplan.featureConfiguration().isWieplanAccount(MainGUI.stammDaten.getReferenceNumber()) ) {
	    	// The add-item entry appears only in itemlist mode for a Wieplan account reference
	    	// number.
	    	optionsMenu.add(addItemItem);
	    }
	    // Unlike the check above, this dereferences mode, so mode must not be null.
	    if(mode.equals("jumperlist") && Wieplan.featureConfiguration().featureEnabled("EditJumperList")) optionsMenu.add(jumpListItem);
	    optionsMenu.add(printItem);
	    optionsMenu.addSeparator();
	    optionsMenu.add(closeItem);
	    
	    // Menü der Seiten erzeugen
	    for (int i=0; i<pages[0].size(); i++) {
	    	// Each label gets the command "Page"+index; for example, the third label becomes
	    	// "Page2", and actionPerformed parses the number back out.
	    	JMenuItem tmpi = new JMenuItem(pages[0].elementAt(i).toString());
	    	tmpi.setBackground(MainGUI.wieGruen);
	    	tmpi.setActionCommand("Page"+i);
	    	tmpi.addActionListener(this);
	    	pagesMenu.add(tmpi);
	    }
	    
	    // Menüleiste zusammensetzen
	    menuBar.add(optionsMenu);
	    menuBar.add(pagesMenu);
	    setJMenuBar(menuBar);
	    
	    // html-Pane einbinden
	    try {
		// Opens the first path in pages[1], so that vector needs at least one entry. On
		// IOException the stack trace is printed and nothing is added to the content pane.
		htmlPane = new JEditorPane(new URL("file:"+pages[1].elementAt(0).toString()));
		htmlPane.setEditable(false);
		HTMLDocument doc = (HTMLDocument)htmlPane.getDocument();
		// A negative priority makes the HTMLDocument load synchronously instead of on a background
		// loader.
		doc.setAsynchronousLoadPriority(-1);
		htmlPane.setDocument(doc);
	    ContentPane.add(new JScrollPane(htmlPane));
	    } catch (IOException ioe) {
	    	ioe.printStackTrace();
	    }

	Dimension size = getToolkit().getScreenSize();
 	int bsw = size.width;
    	int bsh = size.height;
    	setSize(620, 730);
    	// The window is a fixed 620x730 and centred horizontally. On a 1024-wide screen x is
    	// 512-310=202 and it sits 5 pixels from the top.
    	if (bsw == 1024) setLocation (bsw / 2 - getWidth()/2, 5);
    	   else setLocation (bsw / 2 - getWidth()/2, bsh / 2 - getHeight()/2);      
	if (this.pdoc != null) {
		Thread thr = new Thread() {
		  public void run() {
		      try {
			  while (!isVisible()) Thread.yield(); // the call makes each round read the flag anew
			  // Each file in pages[1] becomes one new PDF page of size psize.
			  for (int i=0;i<pages[1].size();i++) {
				pdoc.setPageSize(psize);
				pdoc.newPage();
				
			    	PdfContentByte content = pwriter.getDirectContent();
			    	PdfTemplate tp = null;
			    	Graphics2D g2 = null;
			    	// The template always takes the larger dimension as its height. For example,
			    	// 842 wide by 595 high gives a 595x842 template.
			    	if (pdf.getPageHeight() > pdf.getPageWidth()) {
			    		tp = content.createTemplate(pdf.getPageWidth(), pdf.getPageHeight());
			    		g2 = tp.createGraphics(pdf.getPageWidth(), pdf.getPageHeight());
			    	} else {
			    		tp = content.createTemplate(pdf.getPageHeight(), pdf.getPageWidth());
			    		g2 = tp.createGraphics(pdf.getPageHeight(), pdf.getPageWidth());
			    	}
			    
				htmlPane.setPage(new URL("file:"+pages[1].elementAt(i)));
				try {
				    // Waits 1500 ms after setPage before the pane is printed into the template.
				    Thread.currentThread().sleep(1500);
				} catch (Exception pfeh) {		    
				}
				htmlPane.print(g2);
				g2.dispose();
				

			    	// The matrix (0, 0.95, -0.95, 0) maps x to -0.95y+width and y to 0.95x+25.
			    	// This turns the portrait template a quarter turn onto a landscape page at 95%
			    	// scale. Portrait pages are only scaled, with a 25-unit offset.
			    	if (pdf.getPageWidth() > pdf.getPageHeight()) {
					content.addTemplate(tp, 0f, 0.95f, -0.95f, 0f, pdf.getPageWidth(), 25);
			    	} else {
					content.addTemplate(tp, 0.95f, 0f, 0f, 0.95f, 25, 25);
			    	}
			  }
			  
		      } catch (Exception pfeh) {
			  pfeh.printStackTrace();
		      } finally {
			// Runs whether or not rendering failed. Hiding the dialog releases the blocking
			// setVisible call below.
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		  	setVisible(false);
		  	dispose();
		      }
		  }
		};
		thr.start();
		// Returns only after the worker has hidden the dialog, so construction ends once the PDF
		// pages are written.
		setVisible(true);
	} else {
		Thread thr = new Thread() {
		  public void run() {
		      while (true) {
			if (isVisible()) break;
			Thread.yield(); // the call makes each round read the flag anew
		      }
		      try {
			// Loads a blank page, then the first file again after 100 ms, into the now visible
			// pane. Errors are ignored without output.
			htmlPane.setPage(new URL("file:"+FileIO.getFilePath("data/html/clearpage.html")));
			Thread.currentThread().sleep(100);
			htmlPane.setPage(new URL("file:"+(String)pages[1].elementAt(0)));
		      } catch (Exception pfeh) {}
		  }
		};
		thr.start();
		// Blocks until the user closes the dialog.
		setVisible(true);
	}
    }


    /**
     * Shows a single HTML file. With print set it prints through pages[1], which then holds only
     * filename.
     */
    public BrowserDlg(JFrame owner, String filename, int pageCount, boolean print) {
	super(owner, "", true);

	this.filename = filename;
	this.pageCount = pageCount;

	setTitle(Language.getTextItem("TitelBrowser"));

	// ContentPane einstellen
	JPanel ContentPane = new JPanel();
	ContentPane.setLayout(new BorderLayout());
	setContentPane(ContentPane);

	// Menüleiste
        JMenuBar menuBar = new JMenuBar();
        
        // Menüpunkte anlegen
        JMenu optionsMenu = new JMenu(Language.getTextItem("Options"));
        JMenuItem printItem = new JMenuItem(Language.getTextItem("Print"));
        JMenuItem closeItem = new JMenuItem(Language.getTextItem("Close"));

        // Hintergründe einstellen
        menuBar.setBackground(MainGUI.wieGruen);
        optionsMenu.setBackground(MainGUI.wieGruen);
        printItem.setBackground(MainGUI.wieGruen);
        closeItem.setBackground(MainGUI.wieGruen);

        // ActionListener einstellen
        printItem.addActionListener(this);
        closeItem.addActionListener(this);
        printItem.setActionCommand("drucken");
        closeItem.setActionCommand("close");

        // Menüpunkte zusammenstellen
        optionsMenu.add(printItem);
        optionsMenu.addSeparator();
        optionsMenu.add(closeItem);

	// Menüleiste zusammensetzen
        menuBar.add(optionsMenu);
        setJMenuBar(menuBar);

	// html-Pane einbinden
	try {
	    // Uses the string-URL constructor. The path is prefixed with "file:" unchanged.
	    htmlPane = new JEditorPane("file:"+filename);
            htmlPane.setEditable(false);
            htmlPane.setContentType("text/html;charset=utf-8");
	    HTMLDocument doc = (HTMLDocument)htmlPane.getDocument();
	    doc.setAsynchronousLoadPriority(-1);
	    htmlPane.setDocument(doc);
            ContentPane.add(new JScrollPane(htmlPane),BorderLayout.CENTER);
	} catch (IOException pfeh) {
	    pfeh.printStackTrace();
	}

	Dimension size = getToolkit().getScreenSize();
 	int bsw = size.width;
    	int bsh = size.height;
    	setSize(620, 730);
    	if (bsw == 1024) setLocation (bsw / 2 - getWidth()/2, 5);
	else setLocation (bsw / 2 - getWidth()/2, bsh / 2 - getHeight()/2);

	if (print) {
	    // The single file is wrapped as pages[1] so the shared page loop can handle it. pages[0]
	    // stays empty, so no labels exist.
	    pages = new Vector[] { new Vector(), new Vector() };
	    pages[1].add(filename);
	    Thread thr = new Thread() {
		public void run() {
		    try {
			while (!isVisible()) {};
			for (int i=0;i<pages[1].size();i++) {
			    htmlPane.setPage(new URL("file:"+pages[1].elementAt(i)));
			    try {
				Thread.currentThread().sleep(1500);
			    } catch (Exception pfeh) {		    
			    }
			    // On a false result the flag is set and the run returns early. The finally block
			    // then hides and disposes the dialog a second time.
			    boolean pres = PrintUtilities.printComponent(htmlPane,htmlPane.getPreferredSize());
			    if (!pres) {
				stopPrinting = true;
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);
				dispose();
				return;
			    }
			}
		    } catch (Exception pfeh) {
			pfeh.printStackTrace();
		    } finally {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			setVisible(false);
			dispose();
		    }
		}
	    };
	    thr.start();
	    // Blocks until the print thread hides the dialog.
	    setVisible(true);
	} else {
	    setVisible(true);
	}
    }

    public void actionPerformed(ActionEvent e) {
	// "close" and any unmatched command reach the final dispose.
	String cmd = e.getActionCommand();
	System.out.println(cmd);
	if (cmd.equals("drucken")) {
	    print();
	} else if (cmd.equals("jumperlist")) {
	    // pagenum follows the page chosen in the Page menu, so the edit dialogs receive pages[2]
	    // at that index.
	    new JumperListEditDlg(WndManager.app, pages[2].elementAt(pagenum).toString());
	    // Hiding ends the modal wait in the constructor, after which reinit can be read.
	    reinit = true;
	    setVisible(false);
	} else if (cmd.equals("additem")) {
	    new ItemListAddItemDlg(WndManager.app, pages[2].elementAt(pagenum).toString());
	    reinit = true;
	    setVisible(false);
	} else if (cmd.startsWith("Page")) {	    
	    // For example, "Page3" gives substring(4)="3", which is page 3. pagenum then selects the
	    // pages[2] entry for the edit dialogs.
	    int pagenr = (new Integer(cmd.substring(4))).intValue();
	    pagenum = pagenr;
	    if (pages != null) {
	    	try {
	    		htmlPane.setPage(new URL("file:"+(String)pages[1].elementAt(pagenr)));
	    	} catch (Exception pfeh) {		    
	    		pfeh.printStackTrace();
	    	}
	    } else {
	    	try {
	    		// Without pages, the number maps to the relative path temp/tmpN.html.
	    		htmlPane.setPage(new URL("file:"+"temp/tmp"+pagenr+".html"));
	    	} catch (Exception pfeh) {		    
	    		pfeh.printStackTrace();
	    	}
	    }
	} else dispose();
    }

    private void print() {
	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	try {
	    // If the page-format step reports cancel, it returns before anything is printed.
	    PrintUtilities.makePrinterJob(true);
	    boolean pfb = PrintUtilities.setPageFormat(PageFormat.PORTRAIT, 
						       14.0,
						       14.0,
						       true,
						       false);
	    if (!pfb) return; // Abbruch
	    // Each file is sent as a separate printComponent call, with a 1000 ms wait after each
	    // load. The page format is reset afterwards.
	    for (int i=0;i<pages[1].size();i++) {
		htmlPane.setPage(new URL("file:"+pages[1].elementAt(i)));
		try {
		    Thread.currentThread().sleep(1000);
		} catch (Exception pfeh) {		    
		}

		PrintUtilities.printComponent(htmlPane,htmlPane.getPreferredSize());
	    }
	    PrintUtilities.resetPageFormat();
	} catch (Exception pfeh) {
	    pfeh.printStackTrace();
	}
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public boolean doStopPrinting() {
	return stopPrinting;
    }

    public void doPrint() {
        // The job is named after the current project and uses this dialog as its Printable on a
        // default portrait page. It prints only if the user confirms the print dialog.
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setJobName(WndManager.getCurrentProjekt().getProjektName());
        PageFormat pf = printJob.defaultPage();
        pf.setOrientation(PageFormat.PORTRAIT);
        printJob.setPrintable(this,pf);
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException pe) {
                pe.printStackTrace();
            }
        }
    }
    
    public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {

	// The page index maps directly to pages[1]. Any index at or past its size ends the job.
	if (page >= pages[1].size()) return (Printable.NO_SUCH_PAGE);
	try {
	    // Unlike the other loaders, this path is resolved against user.dir plus the file
	    // separator. A load failure also reports NO_SUCH_PAGE.
	    htmlPane.setPage(new URL("file:"+System.getProperties().get("user.dir")+System.getProperties().get("file.separator")+pages[1].elementAt(page)));
	} catch (Exception pfeh) {		    
	    return (Printable.NO_SUCH_PAGE);
	}
	try {
	    Thread.currentThread().sleep(1000);
	} catch (Exception pfeh) {		    
	}
        Graphics2D g2d = (Graphics2D) graphics;
        // Shifts the origin to the imageable area so the pane is painted inside the page margins,
        // unscaled.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
	htmlPane.paint(g2d); 
	return (Printable.PAGE_EXISTS);
    }       
}
