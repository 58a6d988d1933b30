/*
 * Shows the current project's rails in a sortable list and prints or exports the ones the user
 * selects. Each print button calls one of the static split functions, which build HTML pages
 * through HTMLGenerator, write them under temp, and return parallel Vectors of page titles and
 * file paths. The button handler then passes those Vectors to BrowserDlg. Export buttons pass the
 * same selection to ExportController, and the zip export saves the project and packs it with the
 * files produced by five of the split functions. The page text is built up across a fixed sequence
 * of static HTMLGenerator calls, so every page is opened, filled, closed and read back before the
 * next one starts.
 */
import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * The panel paints a background image and places every child at absolute coordinates. It reads the
 * project to work on from WndManager whenever a handler runs, not once when the panel is built.
 */
public class AusgabeGUI extends ImagePanel{

    /**
     * initComponents must run before updateList, because updateList fills lstRails and selects a
     * row in it. That selection fires the listener that initComponents attaches.
     */
    public AusgabeGUI() {
        super("pictures/components/guipanel/background13.gif");
        initComponents();
        
        dFormat = new DecimalFormat(dfPattern);
        // Reads the rail table of WndManager.getCurrentProjekt(), so a current project must
        // already be set when this panel is built.
        updateList();
    }
        
    private final static String MAILFROM = "sender@mail.example";
    private final static String MAILTO = "recipient@mail.example";
    private final static String MAILCC = "copy@mail.example";
    private final static String MAILSERVER = "smtp.mail.example";
    private final static String MAILSUBJECT = "wieplan mail test";
    private final static String MAILBODY = "yo, dis is da test!";
    private final static String MAILUSER = "sender@mail.example";
    private final static String MAILPASS = "PASSWORD_PLACEHOLDER";
    
    /**
     * A DecimalFormat pattern with at most two fraction digits and no forced zeros, so 3.14159
     * formats as "3.14" and 12.5 as "12.5".
     */
    private String dfPattern="###.##";
    private DecimalFormat dFormat;
    
    private JButton btnExportCsv;
    private JButton btnExportDxf;
    private JButton btnExportJpg;
    private JButton btnExportXls;
    private JButton btnExportZip;
    private JButton btnPrintAccessoryList;
    private JButton btnPrintAll;
    private JButton btnPrintDrawing;
    private JButton btnPrintItemList;
    private JButton btnPrintJumperList;
    private JButton btnPrintLelList;
    private JButton btnPrintMarkingList;
    private JButton btnPrintOrder;
    private JButton btnSelectAll;
    private JScrollPane jScrollPane1;
    private JWieLabel lblHead;
    private JWieLabel lblHead1;
    private JWieLabel lblHead2;
    private JWieLabel lblHead5;
    private JWieLabel lblList;
    private JWieLabel lblPrint;
    private JList lstRails;
    
    /**
     * Creates every label, button and the rail list, sets their texts and bounds, and adds them to
     * the panel. Each button listener forwards its event to one private handler below, and the
     * list listener forwards to lstRailsValueChanged.
     */
    private void initComponents() {
        lblHead1 = new JWieLabel();
        lblHead1.setHeadline(true);
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        lblPrint = new JWieLabel();
        lblPrint.setHeadline(true);
        lblHead5 = new JWieLabel();
        lblHead5.setHeadline(true);
        btnExportZip = new JWieButton();
        btnExportDxf = new JWieButton();
        btnExportJpg = new JWieButton();
        btnPrintAll = new JWieButton();
        btnPrintOrder = new JWieButton();
        btnPrintItemList = new JWieButton();
        btnPrintDrawing = new JWieButton();
        btnPrintMarkingList = new JWieButton();
        btnPrintAccessoryList = new JWieButton();
        btnPrintJumperList = new JWieButton();
        btnExportXls = new JWieButton();
        btnSelectAll = new JWieButton("SelectAll");
        lblList = new JWieLabel();
        lblHead2 = new JWieLabel();
        lblHead1.setHeadline(true);
        jScrollPane1 = new JScrollPane();
        lstRails = new JList();
        btnExportCsv = new JWieButton();
        btnPrintLelList = new JWieButton();

        // With no layout manager, the setBounds calls below are the final pixel positions. Any
        // component added without bounds would stay at size zero and not be visible.
        setLayout(null);

        lblHead1.setText("ubersicht");
        lblHead1.setHeadline(true);
        add(lblHead1);
        lblHead1.setBounds(105, 46, 200, 20);

        // Uses the GUI headline style set above, unlike the section headlines, which use
        // setHeadline.
        lblHead.setText("AusgabeGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 690, 20);

        lblPrint.setText("Print");
        add(lblPrint);
        lblPrint.setBounds(320, 83, 320, 20);

        lblHead5.setText("Export");
        add(lblHead5);
        lblHead5.setBounds(320, 239, 210, 20);

        btnExportZip.setText("ZipExport");
        btnExportZip.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportZipActionPerformed(evt);
            }
        });

        add(btnExportZip);
        btnExportZip.setBounds(410, 271, 250, 24);

        btnExportDxf.setText("DXFExport");
        btnExportDxf.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportDxfActionPerformed(evt);
            }
        });

        add(btnExportDxf);
        btnExportDxf.setBounds(410, 301, 250, 24);

        btnExportJpg.setText("JpgExport");
        btnExportJpg.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportJpgActionPerformed(evt);
            }
        });

        add(btnExportJpg);
        btnExportJpg.setBounds(410, 391, 250, 24);

        btnPrintAll.setText("PrintAll");
        btnPrintAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintAllActionPerformed(evt);
            }
        });

        add(btnPrintAll);
        btnPrintAll.setBounds(540, 210, 210, 24);

        btnPrintOrder.setText("Order");
        btnPrintOrder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintOrderActionPerformed(evt);
            }
        });

        add(btnPrintOrder);
        btnPrintOrder.setBounds(318, 115, 210, 24);

        btnPrintItemList.setText("ItemList");
        btnPrintItemList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintItemListActionPerformed(evt);
            }
        });

        add(btnPrintItemList);
        btnPrintItemList.setBounds(540, 115, 210, 24);

        btnPrintDrawing.setText("Drawing");
        btnPrintDrawing.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintDrawingActionPerformed(evt);
            }
        });

        add(btnPrintDrawing);
        btnPrintDrawing.setBounds(318, 145, 210, 24);

        btnPrintMarkingList.setText("MarkingList");
        btnPrintMarkingList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintMarkingListActionPerformed(evt);
            }
        });

        add(btnPrintMarkingList);
        btnPrintMarkingList.setBounds(540, 145, 210, 24);

        btnPrintAccessoryList.setText("AccessoryList");
        btnPrintAccessoryList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintAccessoryListActionPerformed(evt);
            }
        });

        add(btnPrintAccessoryList);
        btnPrintAccessoryList.setBounds(540, 175, 210, 24);

        btnPrintJumperList.setText("JumperList");
        btnPrintJumperList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintJumperListActionPerformed(evt);
            }
        });

        add(btnPrintJumperList);
        btnPrintJumperList.setBounds(318, 175, 210, 24);

        btnExportXls.setText("XlsExport");
        btnExportXls.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportXlsActionPerformed(evt);
            }
        });

        add(btnExportXls);
        btnExportXls.setBounds(410, 331, 250, 24);

        // This text is set after construction, so it is the label the button shows.
        btnSelectAll.setText("Alle");
        btnSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSelectAllActionPerformed(evt);
            }
        });

        add(btnSelectAll);
        btnSelectAll.setBounds(90, 390, 190, 24);

        lblList.setText("Klemmenleisten");
        add(lblList);
        lblList.setBounds(90, 80, 160, 17);

        lblHead2.setText("Options");
        lblHead2.setHeadline(true);
        add(lblHead2);
        lblHead2.setBounds(330, 46, 200, 20);

        // Keeps the project's current rail in step with the list. Every selection change,
        // including the one made by updateList and by "select all", goes through
        // lstRailsValueChanged.
        lstRails.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstRailsValueChanged(evt);
            }
        });

        // The list sits in a scroll pane, and the scroll pane, not the list, gets the bounds, so
        // long rail lists scroll within the fixed 190x280 area.
        jScrollPane1.setViewportView(lstRails);

        add(jScrollPane1);
        jScrollPane1.setBounds(90, 103, 190, 280);

        btnExportCsv.setText("CsvExport");
        btnExportCsv.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportCsvActionPerformed(evt);
            }
        });

        add(btnExportCsv);
        btnExportCsv.setBounds(410, 361, 250, 24);

        btnPrintLelList.setText("lelList");
        btnPrintLelList.setActionCommand("lelList");
        // These bounds are replaced by the setBounds call after add below, so the button ends up
        // at (320, 210) with height 29.
        btnPrintLelList.setBounds(new java.awt.Rectangle(318, 210, 210, 24));
        btnPrintLelList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrintLelListActionPerformed(evt);
            }
        });

        add(btnPrintLelList);
        btnPrintLelList.setBounds(320, 210, 210, 29);

    }
    
    /**
     * getSelectedValue returns the lowest-index selected entry, so with several rails selected,
     * the first one in list order becomes the project's current rail. It is null when the
     * selection is cleared, and then the project is left unchanged.
     */
    private void lstRailsValueChanged(javax.swing.event.ListSelectionEvent evt) {
        Object o = lstRails.getSelectedValue();
        if(o != null){
            // The list entries are the rail names taken from the project's rail table, so toString
            // gives the key that selectSchiene expects.
            WndManager.getCurrentProjekt().selectSchiene(o.toString());
            WndManager.getCurrentProjektGUI().showCurrentTitle();
        }
    }
    
    private void btnSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        // Selects every row from index 0 to size-1. This fires a value-changed event, which makes
        // the first listed rail the current one.
        lstRails.setSelectionInterval(0, lstRails.getModel().getSize()-1);
    }
    
    private void btnExportXlsActionPerformed(java.awt.event.ActionEvent evt) {
        // Hands the selected rail names to ExportController for the spreadsheet export. The cursor
        // is not switched here, unlike in the other exports.
        ExportController.instance().exportExcelItems(getSelectedRails());
    }
    
    private void btnPrintJumperListActionPerformed(java.awt.event.ActionEvent evt) {
        // The wait cursor stays while pages are built and the dialog is open. setNormCursor runs
        // only after the loop ends.
        WndManager.getCurrentProjektGUI().setWaitCursor();
        Vector[] v;
        // Rebuilds the jumper-list pages from the current selection and opens a new BrowserDlg for
        // them. This repeats as long as the dialog's reinit flag is true once its constructor has
        // returned, so a dialog that asks for a refresh gets freshly generated files.
        do{
            v = splitJumperList(getSelectedRails());
        } while (new BrowserDlg(WndManager.app, v, "jumperlist").reinit);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }
    private void btnExportJpgActionPerformed(java.awt.event.ActionEvent evt) {                                             
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // The export runs on the event thread, between the wait cursor and the normal cursor.
        ExportController.instance().exportJpeg(getSelectedRails());
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                            
    
    private void btnExportDxfActionPerformed(java.awt.event.ActionEvent evt) {                                             
        WndManager.getCurrentProjektGUI().setWaitCursor();
        ExportController.instance().exportDXF(getSelectedRails(), true);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                            
    
    private void btnExportZipActionPerformed(java.awt.event.ActionEvent evt) {                                             
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // Passing true makes packData ask the user for the archive name. Its returned path, or
        // null on cancel or failure, is not used here.
        packData(getSelectedRails(), true);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                            
    
    private void btnPrintAllActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // PrintDlg receives the rail names directly and does its own page generation. No cursor is
        // changed here.
        new PrintDlg(WndManager.app, getSelectedRails());
    }                                            
    
    private void btnPrintAccessoryListActionPerformed(java.awt.event.ActionEvent evt) {                                                      
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // Builds the accessory pages once and shows them in the two-argument BrowserDlg. Unlike
        // the item, jumper and lel lists, there is no reinit loop, so the pages are not
        // regenerated from the dialog.
        Vector v[] = splitAccessoryList(getSelectedRails());
        new BrowserDlg(WndManager.app, v);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                                     
    
    private void btnPrintMarkingListActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // Same single-pass pattern as the accessory list, using the marking-list pages.
        Vector v[] = splitMarkingList(getSelectedRails());
        new BrowserDlg(WndManager.app, v);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                                
    
    private void btnPrintItemListActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        WndManager.getCurrentProjektGUI().setWaitCursor();
        Vector v[];
        do{
            // The item list has a third Vector holding the rail name for each page. It is
            // regenerated while the dialog reports reinit, in the same way as the jumper list.
            v = splitStueckliste(getSelectedRails());
        }while(new BrowserDlg(WndManager.app, v, "itemlist").reinit);
        
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                                
    
    private void btnPrintDrawingActionPerformed(java.awt.event.ActionEvent evt) {                                                
        // Clears the selection in the current rail view before ZeichnungDlg is opened with the
        // selected rail names.
        WndManager.getCurrentSchieneView().clearSelection();
        new ZeichnungDlg(WndManager.app, getSelectedRails());
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                               
    
    private void btnPrintOrderActionPerformed(java.awt.event.ActionEvent evt) {                                              
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // v[0] holds one title per order page and v[1] the matching file path, so both Vectors
        // have the same size and line up by index.
        Vector[] v = splitBestellung(getSelectedRails());
        
        new BrowserDlg(WndManager.app, v);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                             
    
    private void btnExportCsvActionPerformed(java.awt.event.ActionEvent evt) {                                             
        WndManager.getCurrentProjektGUI().setWaitCursor();
        // The CSV export gets the same selection and flag as the DXF export and runs between the
        // two cursor changes.
        ExportController.instance().exportCSV(getSelectedRails(), true);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }
    
    private void btnPrintLelListActionPerformed(java.awt.event.ActionEvent evt) {                                                
        WndManager.getCurrentProjektGUI().setWaitCursor();
        
        Vector[] v;
        do{
            // Regenerated on each pass of the loop, like the jumper list, using the "lelList" mode
            // string for BrowserDlg.
            v = splitLelList(getSelectedRails());
        } while (new BrowserDlg(WndManager.app, v, "lelList").reinit);
        WndManager.getCurrentProjektGUI().setNormCursor();
    }                                               
    /**
     * Copies the list's selected values into a String array, in list order. The cast holds because
     * updateList only puts rail-name Strings into the list. With nothing selected the array is
     * empty, and every split function then returns empty Vectors.
     */
    private String[] getSelectedRails(){
        Object[] tempObjects = lstRails.getSelectedValues();
        String[] selectedrails = new String[tempObjects.length];
        for(int i=0; i < tempObjects.length; i++){
            selectedrails[i] = (String) tempObjects[i];
        }
        return selectedrails;
    }
    /************************************/
    /*                                  */
    /*          Split Functions         */
    /*                                  */
    /************************************/
    /**
     * Splits the order into serveral html files
     * for display it in a webbrowser
     *
     * @return Vector the first element contains the page titles,
     *                the second conatins the filepath
     */
    public static Vector[] splitBestellung(String[] selectedRails){
        // For each selected rail, this builds one order document split into pages. The first page
        // has a full billing, delivery and order header and room for 30 item rows. Every following
        // page has a short header and 45 rows. The drawing data, cart and rail are all looked up
        // by the rail name, so each selected name must have an entry in all three project tables.
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[2];
        v[0] = new Vector();
        v[1] = new Vector();
        String temp;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The parts are joined with dots without zero
        // padding, so day 5 with month index 2 gives "5.3." followed by the year.
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        // Counts pages across all rails of this call and gives each page file a distinct number.
        // With two rails of two pages each, the files are order_0 to order_3.
        int pageCount = 0;
        
        for(int i = 0; i < selectedRails.length; i++){
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten) currentProjekt.getZeichData().get(selectedRails[i]);
            Warenkorb warenkorb = (Warenkorb) currentProjekt.getWarenkorb().get(selectedRails[i]);
            Tragschiene tragschiene = (Tragschiene) currentProjekt.getTragschienen().get(selectedRails[i]);
            
            boolean isMontiert = tragschiene.isMontiert();
            
            // Page capacity and the running counters are reset for each rail, so every rail starts
            // on its own first page with the smaller capacity.
            int rowsPerPage = 30;
            int rowsPerNewPage = 45;
            int itemCount = 1;
            int currentPage = 1;
            int rowCount = 0;
            
            // Starts a new page in HTMLGenerator. The header, order data and table begin must
            // follow in this order before any item row is added.
            HTMLGenerator.addHTMLHeader();
            /****************/
            /* Print header */
            /****************/
            HTMLGenerator.addOrderHeader(
                    // Rechnungsdaten
                    currentProjekt.getRechnungFirma(),
                    currentProjekt.getRechnungName(),
                    currentProjekt.getRechnungStrasse(),
                    currentProjekt.getRechnungPlz()+", "+currentProjekt.getRechnungOrt(),
                    MainGUI.stammDaten.getLand(),
                    currentProjekt.getRechnungTelefon(),
                    currentProjekt.getRechnungEmail(),
                    // Lieferdaten
                    currentProjekt.getLieferFirma(),
                    currentProjekt.getLieferName(),
                    currentProjekt.getLieferStrasse(),
                    currentProjekt.getLieferPlz()+", "+currentProjekt.getLieferOrt(),
                    MainGUI.stammDaten.getLand(),
                    currentProjekt.getLieferTelefon(),
                    currentProjekt.getLieferEmail()
                    );
            
            HTMLGenerator.addOrderData(
                    currentProjekt.getKundenBestellID(),
                    date,
                    currentProjekt.getKundenID(),
                    currentProjekt.getLieferTermin(),
                    tragschiene.getBestellArt(),
                    selectedRails[i],
                    currentProjekt.getProjektName(),
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    currentProjekt.getDistributor()
                    );
            
            HTMLGenerator.beginOrderItemTable();
                // For a mounted rail, the order lists the difference cart returned by getDiffCart
                // in place of the full cart. The replacement happens before showStueckliste and
                // before the row loop, so every later read uses the difference cart.
                if(isMontiert){
                    warenkorb = warenkorb.getDiffCart();
                }
            // Called with false here and with true in splitStueckliste, before rows are read from
            // the cart.
            warenkorb.showStueckliste(false);
            
            if(isMontiert){
                // A mounted rail gets an extra first row numbered "1" that stands for the
                // assembled terminal rail itself, with the drawing ID as its article and the
                // rail's order count as its quantity. This row is not added to rowCount.
                HTMLGenerator.addOrderItem(
                        "1",
                        zeichDaten.getZeichID(),
                        selectedRails[i],
                        Language.getTextItem("KlemmenLeiste") + " " + Language.getTextItem("HTMLBestellMontiert"),
                        tragschiene.getBestellAnzahl());
            }
            for (int j = 0; j < warenkorb.getRowCount(); j++) {
                // The page break is checked before a row is added. On the first page, the 31st row
                // (rowCount 30, 30+1 > 30) closes the page. For 70 cart rows this gives page 1
                // with rows 1 to 30 and page 2 with rows 31 to 70, since page 2 holds up to 45.
                if(rowCount+1 > rowsPerPage){
                    // Closes the current page in the order table end, page end, HTML end, then
                    // reads the finished text and writes it as a UTF-8 file. The following
                    // addHTMLHeader starts the next page.
                    HTMLGenerator.endOrderItemTable();
                    HTMLGenerator.addOrderPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getOrderHTML();
                    FileIO.writeUTF8(FileIO.getFilePath("temp/order_" + pageCount + ".html"), temp);
                    // The title and path are added together so v[0] and v[1] stay the same length
                    // and aligned by index.
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + currentPage);
                    v[1].add(FileIO.getFilePath("temp/order_" + pageCount + ".html"));
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addOrderNewPageHeader(currentProjekt.getProjektName()+" - "+selectedRails[i]);
                    HTMLGenerator.beginOrderItemTable();
                    
                    // pageCount is raised only after the file has been written, so the next page
                    // gets the next file number.
                    pageCount++;
                    currentPage++;
                    // Every page after the first uses the larger capacity of 45 rows.
                    rowsPerPage = rowsPerNewPage;
                    rowCount = 0;
                }
                
                WarenkorbPosition warenkorbPos = warenkorb.getWarenkorbPos(j);
                HTMLGenerator.addOrderItem(
                        String.valueOf(isMontiert?j+2:j+1),
                        warenkorbPos.getWieplanArtikelNr(),
                        Language.getTranslatedField(warenkorbPos.getTyp()),
                        Language.getTranslatedField(warenkorbPos.getBezeichnung()),
                        String.valueOf(warenkorbPos.getMenge())
                        );
                rowCount++;
            }
            
            // The last page is always written, even with an empty cart, so each selected rail
            // produces at least one page. It closes with the project name and the rail's order
            // remark.
            HTMLGenerator.endOrderItemTable();
            HTMLGenerator.addOrderLastPageEnd(
                    currentProjekt.getProjektName(),
                    tragschiene.getBestellBemerkung());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getOrderHTML();
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + currentPage);
            v[1].add(FileIO.getFilePath("temp/order_" +  pageCount + ".html"));
            FileIO.writeUTF8(FileIO.getFilePath("temp/order_" + pageCount + ".html"), temp);
            
            // Raised after the last page of each rail, so the next rail cannot overwrite it.
            pageCount++;
        }
        return v;
    }
    
    /**
     * Builds the item-list pages per selected rail and returns three Vectors: page titles, file
     * paths, and the rail name for each page. Each cart position takes one row. It can take a
     * second row with the customer article number and/or the texts in a second language.
     */
    public static Vector[] splitStueckliste(String[] selectedRails){
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[3];
        v[0] = new Vector();
        v[1] = new Vector();
        v[2] = new Vector();
        String temp;
        boolean secondLang;
        String lang2;
        
        // The second language is active whenever MainGUI.stammDaten returns a non-empty language
        // name, and that name is then used as lang2 for the extra row.
        if(!MainGUI.stammDaten.getSecondLanguage().equals("")){
            secondLang = true;
        }else{
            secondLang = false;
        }
        lang2 = MainGUI.stammDaten.getSecondLanguage();
        
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        int pageCount = 0;
        
        for(int i = 0; i < selectedRails.length; i++){
            // 37 rows fit on the first page and 45 on each later one. currentRow counts every
            // emitted row, including the optional second row of a position.
            int rowsPerPage = 37;
            int rowsPerNewPage = 45;
            int currentRow = 0;
            int currentPage = 1;
            
            /**************************
             * ZEICHNUNGSDATEN LADEN:
             *************************/
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten)WndManager.getCurrentProjekt().getZeichData().get(selectedRails[i]);
            Warenkorb warenkorb = (Warenkorb) currentProjekt.getWarenkorb().get(selectedRails[i]);
            // Prepares the cart for item-list reads before getStuecklistePos is used in the loop.
            warenkorb.showStueckliste(true);
            
            HTMLGenerator.addHTMLHeader();
            // The first page carries the full drawing header: company, customer and order IDs,
            // project name with rail, and the drawing's ID, name, author, checker, sheet, date and
            // responsible person.
            HTMLGenerator.addItemListHeader(date,
                    currentProjekt.getFirma(),
                    currentProjekt.getKundenID(),
                    currentProjekt.getKundenBestellID(),
                    currentProjekt.getProjektName() + " - " + selectedRails[i],
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    zeichDaten.getZeichName(),
                    zeichDaten.getZeichErsteller(),
                    zeichDaten.getZeichPruefer(),
                    zeichDaten.getZeichBlatt(),
                    zeichDaten.getZeichDatum(),
                    zeichDaten.getZeichVerantw()
                    );
            HTMLGenerator.beginItemListTable();
            for (int j = 0; j < warenkorb.getRowCount(); j++) {
                WarenkorbPosition warenkorbPos = warenkorb.getStuecklistePos(j);
                
                // Keeps room for a position's possible second row. The page closes when
                // currentRow+2 exceeds the capacity, so with single-row positions the first page
                // holds 36 (at currentRow 36, 38 > 37) and later pages 44.
                if(currentRow+2 > rowsPerPage){
                    HTMLGenerator.endItemListTable();
                    HTMLGenerator.addItemListPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getItemList();
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + currentPage);
                    v[1].add(FileIO.getFilePath("temp/il_"+ pageCount + ".html"));
                    v[2].add(selectedRails[i]);
                    FileIO.writeUTF8(FileIO.getFilePath("temp/il_" + pageCount + ".html"), temp);
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addItemListNewPageHeader(currentProjekt.getProjektName()+" - "+selectedRails[i]);
                    HTMLGenerator.beginItemListTable();
                    
                    pageCount++;
                    currentPage++;
                    rowsPerPage = rowsPerNewPage;
                    currentRow = 0;
                }
                // Positions are numbered 1, 2, 3 … through the whole rail, not per page.
                String art = String.valueOf(j+1);
                
                if(!warenkorbPos.isEnabled()){
                    HTMLGenerator.addItemListItem(
                            art,
                            warenkorbPos.getWieplanArtikelNr(),
                            Language.getTranslatedField(warenkorbPos.getTyp()),
                            Language.getTextItem(Language.getTranslatedField(warenkorbPos.getBezeichnung())),
                            warenkorbPos.getFormatedPoledMenge() );
                }else{
                    HTMLGenerator.addIncorrectItemListItem(
                            art,
                            warenkorbPos.getWieplanArtikelNr(),
                            Language.getTranslatedField(warenkorbPos.getTyp()),
                            Language.getTextItem(Language.getTranslatedField(warenkorbPos.getBezeichnung())),
                            warenkorbPos.getFormatedPoledMenge() );
                }
                
                // When customer articles are shown, the extra row appears only if Crossref returns
                // a customer number that is non-null and differs from the article's own number. If
                // the second language is active, that same row also carries the type and
                // description in lang2. Without customer articles, the extra row carries only the
                // second-language texts.
                if(MainGUI.showCustomerArticles()){
                    String kundenArtNr = Crossref.getUserProductID(warenkorbPos.getWieplanArtikelNr());
                    
                    if( kundenArtNr != null &&
                            !kundenArtNr.equals(warenkorbPos.getWieplanArtikelNr()) &&
                            !secondLang){
                        
                        HTMLGenerator.addItemListItem(
                                "",
                                "("+Crossref.getUserProductID(warenkorbPos.getWieplanArtikelNr())+")",
                                "",
                                "",
                                ""
                                );
                        currentRow++;
                    } else if(  kundenArtNr != null &&
                            !kundenArtNr.equals(warenkorbPos.getWieplanArtikelNr()) &&
                            secondLang){
                        // Translates the type and description into lang2 for the extra row,
                        // leaving the first row in the primary language.
                        String bez2 = Language.getTranslatedField(warenkorbPos.getTyp(), lang2);
                        String bez = Language.getTextItem(warenkorbPos.getBezeichnung(), lang2);
                        HTMLGenerator.addItemListItem(
                                "",
                                "("+Crossref.getUserProductID(warenkorbPos.getWieplanArtikelNr())+")",
                                bez2,
                                bez,
                                ""
                                );
                        currentRow++;
                    }
                }else{
                    if(secondLang){
                        String bez2 = Language.getTranslatedField(warenkorbPos.getTyp(), lang2);
                        String bez = Language.getTextItem(warenkorbPos.getBezeichnung(), lang2);
                        HTMLGenerator.addItemListItem(
                                "",
                                "",
                                bez2,
                                bez,
                                ""
                                );
                        currentRow++;
                    }
                }
                // Counts the position's main row. Any extra row has already been counted in its
                // own branch, so a position with both rows adds 2.
                currentRow++;
            }
            HTMLGenerator.endItemListTable();
            HTMLGenerator.addItemListLastPageEnd(currentProjekt.getProjektName());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getItemList();
            // Writes the closing page, which ends with the project name. It is added to all three
            // Vectors at once so they stay aligned.
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + currentPage);
            v[1].add(FileIO.getFilePath("temp/il_" + pageCount + ".html"));
            v[2].add(selectedRails[i]);
            FileIO.writeUTF8(FileIO.getFilePath("temp/il_" + pageCount + ".html"), temp);
            
            pageCount++;
        }
        return v;
        
    }
    
    /**
     * Builds the marking-list pages for each selected rail from the labels of its terminals. Each
     * label becomes one table row, and the first labels of a terminal also carry its position,
     * article number and description. Pages hold 37 counted rows first and 45 after. A terminal's
     * labels are moved to a new page as a block when they would overflow the current one.
     */
    public static Vector[] splitMarkingList(String[] selectedRails){
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[2];
        v[0] = new Vector();
        v[1] = new Vector();
        String temp;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        
        int pageCount = 0;
        int rowsPerPage, rowsPerNewPage, currentRowsPerPage, rowCount;
        
        for(int i = 0; i < selectedRails.length; i++){
            
            HTMLGenerator.addHTMLHeader();
            
            Tragschiene tragschiene = (Tragschiene)currentProjekt.tragschienen.get(selectedRails[i]);
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten)currentProjekt.getZeichData().get(selectedRails[i]);
            
            int labelCount = 0;
            int pageNumber = 1;
            Vector klemmenLabels = new Vector();
            SchienenObjekt tempObject;
            
            // Collects only objects of type 0 that report labels, keeping their rail order.
            // labelCount sums their label counts.
            for (int j = 0; j < tragschiene.getObjects().size(); j++) {
                tempObject = tragschiene.getObjektAt(j);
                // object type 0 is a terminal (Klemme)
                if ((tempObject.getObjectType() == 0)
                && ((Klemme)tempObject).hasBeschriftung()) {
                    klemmenLabels.add(tempObject);
                    labelCount += ((Klemme)tempObject).getBeschriftungCount();
                }
            }
            
            rowsPerPage = 37;
            rowsPerNewPage = 45;
            rowCount = 0;
            currentRowsPerPage = rowsPerPage;
            
            HTMLGenerator.addMarkingListHeader(
                    date,
                    currentProjekt.getFirma(),
                    currentProjekt.getKundenID(),
                    currentProjekt.getKundenBestellID(),
                    currentProjekt.getProjektName() + " - " + selectedRails[i],
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    zeichDaten.getZeichName(),
                    zeichDaten.getZeichErsteller(),
                    zeichDaten.getZeichPruefer(),
                    zeichDaten.getZeichBlatt()
                    );
            
            HTMLGenerator.beginMarkingListTable();
            for (int h = 0; h < klemmenLabels.size(); h++) {
                Klemme tempKlemme = (Klemme)klemmenLabels.elementAt(h);
                
                // Tabelle fertig wenn Maximale Anzahl an Zeilen
                // ueberschritten wird
                if (rowCount + tempKlemme.getBeschriftungCount() > currentRowsPerPage) {
                    HTMLGenerator.endMarkingListTable();
                    HTMLGenerator.addMarkingListPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getMarkingList();
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
                    v[1].add(FileIO.getFilePath("temp/ml_" + pageCount + ".html"));
                    FileIO.writeUTF8(FileIO.getFilePath("temp/ml_" + pageCount + ".html"), temp);
                    
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addMarkingListNewPageHeader(currentProjekt.getProjektName() + " - " + selectedRails[i]);
                    HTMLGenerator.beginMarkingListTable();
                    
                    pageCount++;
                    pageNumber++;
                    currentRowsPerPage = rowsPerNewPage;
                    rowCount = 0;
                }
                
                // terminals without a customer number need no extra customer number line
                boolean isPrinted = !Crossref.hasUserID(tempKlemme.getWieplanArtikelNr());
                
                // pos counts only labels that are actually printed. Empty or null slots among the
                // eight are skipped without advancing it, so the first non-empty label always gets
                // the position and article columns.
                int pos = 0;
                for (int k = 1; k <= 8; k++) {
                    Beschriftung label = tempKlemme.getBeschriftung(k);
                    if(label != null){
                        
                        String beschText = label.getText();
                        if(beschText == null || beschText.equals("")){
                            continue;
                        }
                        
                        if (pos == 0){ // 1. Zeile
                            // A first label wrapped in % signs (text starting and ending with %)
                            // ends the wait for the customer number. With customer articles shown,
                            // the number is added under the article number with <BR>. Either way,
                            // isPrinted becomes true, so no separate customer-number row follows.
                            if(!isPrinted && beschText.startsWith("%") && beschText.endsWith("%")){
                                
                                if(MainGUI.showCustomerArticles()){
                                    HTMLGenerator.addMarkingListItem(
                                            String.valueOf(tragschiene.getIndexOf(tempKlemme)+2),
                                            tempKlemme.getWieplanArtikelNr()+"<BR>"+"("+Crossref.getUserProductID(tempKlemme.getWieplanArtikelNr())+")",
                                            Language.getTranslatedField(tempKlemme.getBezeichnung()),
                                            label.getText(),
                                            label.getAlign(),
                                            true);
                                }else{
                                    HTMLGenerator.addMarkingListItem(
                                            String.valueOf(tragschiene.getIndexOf(tempKlemme)+2),
                                            tempKlemme.getWieplanArtikelNr(),
                                            Language.getTranslatedField(tempKlemme.getBezeichnung()),
                                            label.getText(),
                                            label.getAlign(),
                                            true);
                                }
                                isPrinted = true;
                            }else{
                                HTMLGenerator.addMarkingListItem(
                                        String.valueOf(tragschiene.getIndexOf(tempKlemme)+2),
                                        tempKlemme.getWieplanArtikelNr(),
                                        Language.getTranslatedField(tempKlemme.getBezeichnung()),
                                        label.getText(),
                                        label.getAlign(),
                                        true
                                        );
                            }
                        } else if(pos == 1){ // 2. Zeile
                            // On the second label, a pending customer number is placed in the
                            // article column, but only when customer articles are shown. Otherwise
                            // the row carries just the label text and alignment.
                            if(isPrinted || !MainGUI.showCustomerArticles()) {
                                HTMLGenerator.addMarkingListItem(
                                        "",
                                        "",
                                        "",
                                        label.getText(),
                                        label.getAlign(),
                                        true
                                        );
                            }else if(!isPrinted && MainGUI.showCustomerArticles()){
                                HTMLGenerator.addMarkingListItem(
                                        "",
                                        "("+Crossref.getUserProductID(tempKlemme.getWieplanArtikelNr())+")",
                                        "",
                                        label.getText(),
                                        label.getAlign(),
                                        true
                                        );
                                isPrinted = true;
                            }
                        } else{ // Alle weiteren Zeilen
                            HTMLGenerator.addMarkingListItem(
                                    "",
                                    "",
                                    "",
                                    label.getText(),
                                    label.getAlign(),
                                    true
                                    );
                        }
                        pos++;
                        // A label wrapped in % signs counts as two rows toward the page capacity,
                        // and every other label as one.
                        if(beschText.startsWith("%") && beschText.endsWith("%")){
                            rowCount+=2;
                        }else{
                            rowCount++;
                        }
                    }
                }
                // If the terminal had fewer than two printed labels, or the number was never
                // placed, its customer number gets its own row, which also counts toward the page.
                if(!isPrinted && MainGUI.showCustomerArticles()){
                    HTMLGenerator.addMarkingListItem(
                            "",
                            "("+Crossref.getUserProductID(tempKlemme.getWieplanArtikelNr())+")",
                            "",
                            "",
                            "",
                            true
                            );
                    rowCount++;
                }
            }
            HTMLGenerator.endMarkingListTable();
            HTMLGenerator.addMarkingListLastPageEnd(currentProjekt.getProjektName());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getMarkingList();
            // The closing page is always written, so a rail without labelled terminals still
            // yields one page with only the header and an empty table.
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
            v[1].add(FileIO.getFilePath("temp/ml_" + pageCount + ".html"));
            FileIO.writeUTF8(FileIO.getFilePath("temp/ml_" + pageCount + ".html"), temp);
            
            pageCount++;
        }
        return v;
    }
    
    /**
     * Builds the accessory-list pages per selected rail from the terminals that have an accessory,
     * a cover, or both. Each attached part is listed with the terminal's position, its own article
     * number, translated type and group name. Pages hold 37 counted rows first and 45 after.
     */
    public static Vector[] splitAccessoryList(String[] selectedRails){
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[2];
        v[0] = new Vector();
        v[1] = new Vector();
        String temp;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        
        int rowsPerPage, rowsPerNewPage, currentRowsPerPage, itemCount;
        int pageCount = 0;
        
        for(int i = 0; i < selectedRails.length; i++) {
            HTMLGenerator.addHTMLHeader();
            
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten)currentProjekt.getZeichData().get(selectedRails[i]);
            Tragschiene tragschiene = (Tragschiene)currentProjekt.getTragschienen().get(selectedRails[i]);
            
            int pageNumber = 1;
            Vector klemmenZubehoer = new Vector();
            SchienenObjekt tempObject;
            
            // Only objects of type 0 are checked, and the rail order is kept, so the list follows
            // the terminals' order on the rail.
            for (int j=0; j<tragschiene.getObjects().size(); j++) {
                tempObject = tragschiene.getObjektAt(j);
                // object type 0 is a terminal (Klemme)
                if (tempObject.getObjectType() == 0) {
                    Klemme tempKlemme = (Klemme)tempObject;
                    if (tempKlemme.hasZubehoer() || tempKlemme.hasAbdeckung()){
                        klemmenZubehoer.add(tempKlemme);
                    }
                }
            }
            
            rowsPerPage = 37;
            rowsPerNewPage = 45;
            itemCount = 0;
            currentRowsPerPage = rowsPerPage;
            
            HTMLGenerator.addAccessoryListHeader(
                    date,
                    currentProjekt.getFirma(),
                    currentProjekt.getKundenID(),
                    currentProjekt.getKundenBestellID(),
                    currentProjekt.getProjektName() + " - " + selectedRails[i],
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    zeichDaten.getZeichName(),
                    zeichDaten.getZeichErsteller(),
                    zeichDaten.getZeichPruefer(),
                    zeichDaten.getZeichBlatt()
                    );
            
            HTMLGenerator.beginAccessoryListTable();
            for (int h = 0; h < klemmenZubehoer.size(); h++) {
                Klemme tempKlemme = (Klemme)klemmenZubehoer.elementAt(h);
                
                // Leaves room for the two parts a terminal can add. The page closes when
                // itemCount+2 exceeds the capacity, e.g. at itemCount 36 on the first page, where
                // 38 > 37.
                if(itemCount+2 > currentRowsPerPage){
                    HTMLGenerator.endAccessoryListTable();
                    HTMLGenerator.addAccessoryListPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getAccessoryList();
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
                    v[1].add(FileIO.getFilePath("temp/al_" + pageCount + ".html"));
                    FileIO.writeUTF8(FileIO.getFilePath("temp/al_" + pageCount + ".html"), temp);
                    
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addAccessoryListNewPageHeader(currentProjekt.getProjektName() + " - " + selectedRails[i]);
                    HTMLGenerator.beginAccessoryListTable();
                    
                    pageCount++;
                    pageNumber++;
                    currentRowsPerPage = rowsPerNewPage;
                    itemCount = 0;
                }
                
                if (tempKlemme.hasZubehoer()) {
                    Zubehoer tempZubehoer = tempKlemme.getZubehoer();
                    // The position is the terminal's index in getObjects() plus 2, the same
                    // numbering as in the marking list.
                    HTMLGenerator.addAccessoryListItem(
                            String.valueOf(tragschiene.getObjects().indexOf(tempKlemme)+2),
                            tempZubehoer.getWieplanArtikelNr(),
                            Language.getTranslatedField(tempZubehoer.getTyp()),
                            Language.getTableName(tempZubehoer.getGruppe())
                            );
                    // With customer articles shown, every accessory gets a second row with its
                    // customer number. That row is not added to itemCount; only the accessory row
                    // itself is counted below.
                    if(MainGUI.showCustomerArticles()){
                        HTMLGenerator.addAccessoryListItem(
                                "",
                                "("+Crossref.getUserProductID(tempZubehoer.getWieplanArtikelNr())+")",
                                "",
                                ""
                                );
                    }
                    itemCount++;
                }
                if (tempKlemme.hasAbdeckung()) {
                    Zubehoer tempAbdeck = tempKlemme.getAbdeckung();
                    HTMLGenerator.addAccessoryListItem(
                            String.valueOf(tragschiene.getObjects().indexOf(tempKlemme)+2),
                            tempAbdeck.getWieplanArtikelNr(),
                            Language.getTranslatedField(tempAbdeck.getTyp()),
                            Language.getTableName(tempAbdeck.getGruppe())
                            );
                    // The cover's customer-number row is only added when the customer number
                    // differs from the cover's own article number. It is counted, so a cover with
                    // this row adds 2 to itemCount.
                    if(MainGUI.showCustomerArticles() &&
                            !Crossref.getUserProductID(tempAbdeck.getWieplanArtikelNr()).equals(tempAbdeck.getWieplanArtikelNr())){
                        HTMLGenerator.addAccessoryListItem(
                                "",
                                "("+Crossref.getUserProductID(tempAbdeck.getWieplanArtikelNr())+")",
                                "",
                                ""
                                );
                        itemCount++;
                    }
                    itemCount++;
                }
            }
            HTMLGenerator.endAccessoryListTable();
            HTMLGenerator.addAccessoryListLastPageEnd(currentProjekt.getProjektName());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getAccessoryList();
            // Writes the last page, closed with the project name, so a rail without accessories
            // still gets a page with an empty table.
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
            v[1].add(FileIO.getFilePath("temp/al_" + pageCount + ".html"));
            FileIO.writeUTF8(FileIO.getFilePath("temp/al_" + pageCount + ".html"), temp);
            
            pageCount++;
        }
        return v;
    }
    
    /**
     * Builds the jumper-list pages per selected rail, one row per bridge returned by
     * getBruecken(). Each row shows the bridge number, the first and last connected objects with
     * their positions, the notched positions, the bridge's position index, its article number and
     * the number of objects it spans. The third Vector holds the rail name of each page.
     */
    public static Vector[] splitJumperList(String[] selectedRails){
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[3];
        v[0] = new Vector();
        v[1] = new Vector();
        v[2] = new Vector();
        String temp;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        
        int rowsPerPage, rowsPerNewPage, currentRowsPerPage, itemCount;
        int pageCount = 0;
        
        for(int i = 0; i < selectedRails.length; i++){
            
            HTMLGenerator.addHTMLHeader();
            
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten) currentProjekt.getZeichData().get( selectedRails[i]);
            Tragschiene tragschiene = (Tragschiene) currentProjekt.getTragschienen().get(selectedRails[i]);
            
            rowsPerPage = 37;
            rowsPerNewPage = 45;
            itemCount = 0;
            currentRowsPerPage = rowsPerPage;
            int pageNumber = 1;
            
            HTMLGenerator.addJumperListHeader(
                    date,
                    currentProjekt.getFirma(),
                    currentProjekt.getKundenID(),
                    currentProjekt.getKundenBestellID(),
                    currentProjekt.getProjektName() + " - " + selectedRails[i],
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    zeichDaten.getZeichName(),
                    zeichDaten.getZeichErsteller(),
                    zeichDaten.getZeichPruefer(),
                    zeichDaten.getZeichBlatt()
                    );
            
            HTMLGenerator.beginJumperListTable();
            
            Enumeration e = tragschiene.getBruecken().elements();
            // Bridges are numbered from 1 for each rail. The counter is not reset at page breaks,
            // so numbering continues on later pages.
            int bridgeCount = 0;
            while(e.hasMoreElements()){
                Bruecke tempBrigde = (Bruecke)e.nextElement();
                
                // Each bridge takes one row, so the first page holds 37 bridges (the 38th triggers
                // the break, 37+1 > 37) and later pages 45.
                if(itemCount+1 > currentRowsPerPage){
                    HTMLGenerator.endJumperListTable();
                    HTMLGenerator.addJumperListPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getJumperList();
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
                    v[1].add(FileIO.getFilePath("temp/jl_" + pageCount + ".html"));
                    v[2].add(selectedRails[i]);
                    FileIO.writeUTF8(FileIO.getFilePath("temp/jl_" + pageCount + ".html"), temp);
                    
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addJumperListNewPageHeader(currentProjekt.getProjektName() + " - " + selectedRails[i]);
                    HTMLGenerator.beginJumperListTable();
                    
                    pageCount++;
                    pageNumber++;
                    currentRowsPerPage = rowsPerNewPage;
                    itemCount = 0;
                }
                SchienenObjekt first = tempBrigde.getFirst();
                SchienenObjekt last = tempBrigde.getLast();
                
                String bohrungen;
                // Lists the positions of the bridge's notched objects after the "ZeichPos" text,
                // separated by ", ", using index plus 2. Notched objects at indices 3 and 5
                // therefore give positions 5 and 7. Without notched objects the cell shows "-".
                if(tempBrigde.getNotchedObjects().size() > 0){
                    bohrungen = Language.getTextItem("ZeichPos");
                    boolean isFirst = true;
                    for (Iterator it = tempBrigde.getNotchedObjects().iterator(); it.hasNext();) {
                        SchienenObjekt tempObject = (SchienenObjekt)it.next();
                        if (!isFirst) {
                            bohrungen = bohrungen + ", ";
                        } else {isFirst = false;}
                        bohrungen = bohrungen + String.valueOf(tragschiene.getIndexOf(tempObject)+2);
                    }
                }else{
                    bohrungen = "-";
                }
                
                
                // With customer articles shown, each article cell holds the article number and,
                // below it after <BR>, the value from holArtikelNr or getArtikelNr in parentheses.
                if(MainGUI.showCustomerArticles()){
                    bridgeCount++;
                    HTMLGenerator.addJumperListItem(
                            String.valueOf(bridgeCount),
                            first.getWieplanArtikelNr()+"<BR>"+"("+first.holArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(first)+2),
                            last.getWieplanArtikelNr()+"<BR>"+"("+last.holArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(last)+2),
                            bohrungen,
                            String.valueOf(tempBrigde.getPosIndex()),
                            tempBrigde.getWieplanArtikelNr()+"<BR>"+"("+tempBrigde.getArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(last)- tragschiene.getIndexOf(first)+1)
                            );
                }else{
                    bridgeCount++;
                    HTMLGenerator.addJumperListItem(
                            String.valueOf(bridgeCount),
                            first.getWieplanArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(first)+2),
                            last.holArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(last)+2),
                            bohrungen,
                            String.valueOf(tempBrigde.getPosIndex()),
                            tempBrigde.getArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(last)-tragschiene.getIndexOf(first)+1)
                            );
                }
                itemCount++;
            }
            HTMLGenerator.endJumperListTable();
            HTMLGenerator.addJumperListLastPageEnd(currentProjekt.getProjektName());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getJumperList();
            // The final page is written even when the rail has no bridges, giving one page with
            // only the header and an empty table.
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
            v[1].add(FileIO.getFilePath("temp/jl_" + pageCount + ".html"));
            v[2].add(selectedRails[i]);
            FileIO.writeUTF8(FileIO.getFilePath("temp/jl_" + pageCount + ".html"), temp);
            
            pageCount++;
        }
        return v;
    }
    
    /**
     * Builds the lel-list pages per selected rail with the same layout and paging as the jumper
     * list, one row per entry of getLels(). The column that holds the notched positions in the
     * jumper list receives null here. It returns titles, file paths and rail names as three
     * aligned Vectors.
     */
    public static Vector[] splitLelList(String[] selectedRails){
        Projekt currentProjekt = WndManager.getCurrentProjekt();
        Vector[] v = new Vector[3];
        v[0] = new Vector();
        v[1] = new Vector();
        v[2] = new Vector();
        String temp;
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH)+1;
        int year = cal.get(Calendar.YEAR);
        
        String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
        
        int rowsPerPage, rowsPerNewPage, currentRowsPerPage, itemCount;
        int pageCount = 0;
        
        for(int i = 0; i < selectedRails.length; i++){
            
            HTMLGenerator.addHTMLHeader();
            
            ZeichnungsDaten zeichDaten = (ZeichnungsDaten) currentProjekt.getZeichData().get( selectedRails[i]);
            Tragschiene tragschiene = (Tragschiene) currentProjekt.getTragschienen().get(selectedRails[i]);
            
            rowsPerPage = 37;
            rowsPerNewPage = 45;
            itemCount = 0;
            currentRowsPerPage = rowsPerPage;
            int pageNumber = 1;
            
            HTMLGenerator.addLelListHeader(
                    date,
                    currentProjekt.getFirma(),
                    currentProjekt.getKundenID(),
                    currentProjekt.getKundenBestellID(),
                    currentProjekt.getProjektName() + " - " + selectedRails[i],
                    currentProjekt.getProjektID(),
                    zeichDaten.getZeichID(),
                    zeichDaten.getZeichName(),
                    zeichDaten.getZeichErsteller(),
                    zeichDaten.getZeichPruefer(),
                    zeichDaten.getZeichBlatt()
                    );
            
            HTMLGenerator.beginLelListTable();
            
            Enumeration e = tragschiene.getLels().elements();
            // Running number of the entries on the rail, reset per rail and continued across its
            // pages.
            int lelCount = 0;
            while(e.hasMoreElements()){
                Lel tempLel = (Lel)e.nextElement();
                
                // One row per entry: 37 entries on the first page and 45 on each later one, as in
                // the jumper list.
                if(itemCount+1 > currentRowsPerPage){
                    HTMLGenerator.endLelListTable();
                    HTMLGenerator.addLelListPageEnd();
                    HTMLGenerator.addHTMLEnd();
                    temp = HTMLGenerator.getLelList();
                    v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
                    v[1].add(FileIO.getFilePath("temp/jl_" + pageCount + ".html"));
                    v[2].add(selectedRails[i]);
                    FileIO.writeUTF8(FileIO.getFilePath("temp/jl_" + pageCount + ".html"), temp);
                    
                    HTMLGenerator.addHTMLHeader();
                    HTMLGenerator.addLelListNewPageHeader(currentProjekt.getProjektName() + " - " + selectedRails[i]);
                    HTMLGenerator.beginLelListTable();
                    
                    pageCount++;
                    pageNumber++;
                    currentRowsPerPage = rowsPerNewPage;
                    itemCount = 0;
                }
                SchienenObjekt first = tempLel.getFirst();
                SchienenObjekt last = tempLel.getLast();
                
                if(MainGUI.showCustomerArticles()){
                    lelCount++;
                    HTMLGenerator.addLelListItem(
                            String.valueOf(lelCount),
                            first.getWieplanArtikelNr()+"<BR>"+"("+first.holArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(first)+2),
                            last.getWieplanArtikelNr()+"<BR>"+"("+last.holArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(last)+2),
                            null,
                            String.valueOf(tempLel.getPosindex()),
                            tempLel.getWieplanArtikelNr()+"<BR>"+"("+tempLel.getArtikelNr()+")",
                            String.valueOf(tragschiene.getIndexOf(last)- tragschiene.getIndexOf(first)+1)
                            );
                }else{
                    lelCount++;
                    HTMLGenerator.addLelListItem(
                            String.valueOf(lelCount),
                            first.getWieplanArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(first)+2),
                            last.holArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(last)+2),
                            null,
                            String.valueOf(tempLel.getPosindex()),
                            tempLel.getArtikelNr(),
                            String.valueOf(tragschiene.getIndexOf(last)-tragschiene.getIndexOf(first)+1)
                            );
                }
                itemCount++;
            }
            HTMLGenerator.endLelListTable();
            HTMLGenerator.addLelListLastPageEnd(currentProjekt.getProjektName());
            HTMLGenerator.addHTMLEnd();
            temp = HTMLGenerator.getLelList();
            // The final page is always written, so each rail yields at least one page.
            v[0].add(selectedRails[i] + " - " + Language.getTextItem("Page") + " " + pageNumber);
            v[1].add(FileIO.getFilePath("temp/jl_" + pageCount + ".html"));
            v[2].add(selectedRails[i]);
            FileIO.writeUTF8(FileIO.getFilePath("temp/jl_" + pageCount + ".html"), temp);
            
            pageCount++;
        }
        return v;
    }
    
    public void sendEmail(String from, String to, String cc, String server, String subject, String body) {
    }
    /**
     * Returns the path of the written zip, or null when no archive path was chosen or packing
     * threw. The project is saved first, and its file becomes the first archive entry. Then come
     * the page files regenerated by the order, item, marking, jumper and accessory split
     * functions, in that order.
     */
    public static String packData(String[] selectedRails, boolean askForName){
        File tempFile = null;
        Vector v = new Vector();
        String archivePath;
        
        // With askForName the user picks the target through ExportController, starting in the
        // projects directory. Otherwise the archive sits next to the project file, with its last
        // four characters replaced: ".../plan.wie" becomes ".../plan.zip".
        if(askForName){
            archivePath = ExportController.instance().getExportFilename(MainGUI.stammDaten.getProjectsDir(), "zip");
        }else{
            String tempPath = WndManager.getCurrentProjekt().getSavePath();
            // An unsaved project, with an empty save path, falls back to the projects directory
            // plus the project name plus ".wie".
            if(tempPath.equals(""))tempPath=MainGUI.stammDaten.getProjectsDir()+WndManager.getCurrentProjekt().getProjektName()+".wie";
            // Assumes the path ends in a four-character extension such as ".wie". A shorter path
            // makes substring throw.
            archivePath = tempPath.substring(0, tempPath.length()-4)+".zip";
        }
        // A null name, which the ExportController prompt can return, stops here before the project
        // is saved or any pages are generated.
        if(archivePath == null)return null;
        String tmpPath = WndManager.getCurrentProjekt().getSavePath();
        if(tmpPath.equals(""))tmpPath=MainGUI.stammDaten.getProjectsDir()+WndManager.getCurrentProjekt().getProjektName()+".wie";
        // Saves the project to its own path, or to the fallback path, so the archive holds the
        // current state and not an older file.
        WndManager.getCurrentProjektGUI().saveProjekt(tmpPath);
        v.add(tmpPath);
        
        // Only the path Vector [1] of each result is used. Each call regenerates and overwrites
        // that list's temp files before they are packed.
        v.addAll(splitBestellung(selectedRails)[1]);
        v.addAll(splitStueckliste(selectedRails)[1]);
        v.addAll(splitMarkingList(selectedRails)[1]);
        v.addAll(splitJumperList(selectedRails)[1]);
        v.addAll(splitAccessoryList(selectedRails)[1]);
        // Vector.toArray returns Object[], so each entry is cast back to String for FileIO.pack.
        // All entries are paths added as Strings above.
        Object[] tempelements = v.toArray();
        String[] elements = new String[tempelements.length];
        for(int i = 0; i < tempelements.length; i++){
            elements[i] = (String)tempelements[i];
        }
        System.out.println("writing zip");
        // Any exception while packing is swallowed and reported only through the null return
        // value.
        try{
            FileIO.pack(elements, archivePath);
        }catch(Exception e){
            archivePath = null;
        }
        return archivePath;
    }
    /**
     * Fills the list with the keys of the project's rail table, sorted by AlphanumComparator. It
     * then selects the project's current rail and scrolls to it. Selecting fires
     * lstRailsValueChanged, which sets the same rail as current again and refreshes the title.
     */
    private void updateList(){
        Vector v = new Vector();
        Enumeration t1 = WndManager.getCurrentProjekt().tragschienen.keys();
        while(t1.hasMoreElements()){
            v.addElement((String)t1.nextElement());
        }
        v = sort(v);
        lstRails.setListData(v);
        // The true argument makes the list scroll so the selected rail is visible in the 280-pixel
        // viewport.
        lstRails.setSelectedValue(WndManager.getCurrentProjekt().getCurrentSchiene(), true);
    }
    /**
     * Copies the Vector into a String array, sorts it with AlphanumComparator, then clears and
     * refills the same Vector. The argument is reordered in place, and the same instance is
     * returned.
     */
    private Vector sort(Vector v){
        String[] s = new String[v.size()];
        for(int i=0; i<v.size(); i++){
            s[i] = (String)v.elementAt(i);
        }
        Arrays.sort(s, new AlphanumComparator());
        v.clear();
        for(int j=0; j<s.length; j++){
            v.addElement(String.valueOf(s[j]));
        }
        return v;
    }
}
