/*
 * Modal dialog that previews the drawings for the given rails and lets the user place free-text
 * labels and connector points on them. updateImage has PDFExporter render every page into
 * temp/view.pdf and collect a Vector of PageInfo entries with page images; showPage puts one image
 * into the scrolled DrawingGlassPane and updateDrawingLabels adds that rail page's label
 * components on top. Menu items and the window close button all go through actionPerformed as
 * command strings, and most handlers index pages with the shared currentPage, so updateImage must
 * have filled pages first. Labels report edits back through handleDrawingLabelEvent, which
 * interrupts RedrawThread to get a repaint.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ZeichnungDlg extends JDialog implements ActionListener {

	private static final Logger LOG = Logger.getLogger(ZeichnungDlg.class
			.getName());

	/**
	 * Rendered pages as PDFExporter.PageInfo objects; page number n is element n - 1. updateImage
	 * replaces the whole Vector on each rebuild.
	 */
	private Vector pages = new Vector();

	private JMenu mnuPages = null;
	/**
	 * Radio group for the Pages menu; updateImage recreates it so items from an earlier rebuild
	 * are not kept in it.
	 */
	private ButtonGroup grpPage = new ButtonGroup();

	/**
	 * Shows the current page image and hosts the DrawingLabel and DrawingLabelConnection
	 * components for that page.
	 */
	private DrawingGlassPane panImage = new DrawingGlassPane();

	private JScrollPane scrollpane = new JScrollPane(panImage);

	/**
	 * Global customer-article setting as it was when the dialog opened; the close command writes
	 * it back, so the View menu's number choice only lasts while the dialog is open.
	 */
	private boolean showCustomerArticles = true;

	private JFrame parent = null;

	/**
	 * Frame resolved by centerWindow; its page width and height set the dialog and panel sizes.
	 */
	private DrawingFrame drawingFrame;
	
	/**
	 * Repaint helper; it sleeps until handleDrawingLabelEvent interrupts it, then repaints the
	 * dialog.
	 */
	private RedrawThread redraw = new RedrawThread();

	boolean centerView = false;
	
	/**
	 * One-based index into pages of the page now shown.
	 */
	int currentPage = 1;

	/**
	 * Together with isSteckerVisible this encodes the three View modes: terminals (true, false),
	 * plugs (false, true) and dimensioning (false, false).
	 */
	boolean isKlemmenVisible = true;
	boolean isSteckerVisible = false;
	
	boolean showSpaces = true;
	
	boolean showAccList = true;
	
	boolean showJumperList = true;
	
	/**
	 * Names of the rails to draw, passed unchanged to the exporter, printing and DXF export.
	 */
	private String[] rails;
	
	/**
	 * The view flags are read from the current project before GUIinit because GUIinit preselects
	 * the radio and check items from them. updateImage needs the Pages menu that GUIinit creates,
	 * and setVisible comes last because the dialog is modal.
	 */
	public ZeichnungDlg(JFrame parent, String[] rails) {
		super(parent, "", true);	
		this.parent = parent;
		this.rails = rails;
		this.centerView = WndManager.getCurrentProjekt().getCenterView();
		this.showSpaces = WndManager.getCurrentProjekt().getShowSpaces();
		this.showAccList = WndManager.getCurrentProjekt().getShowAccList();
		this.showJumperList = WndManager.getCurrentProjekt().getShowJumperList();
		
		setResizable(true);

		GUIinit();
		
		showCustomerArticles = MainGUI.showCustomerArticles();

		updateImage();
		
		this.centerWindow();
		
		setVisible(true);
	}

	/**
	 * Builds the Options, View, Pages and Labels menus, binds every item to this dialog with an
	 * action command, and places the image panel in a scroll pane.
	 */
	private void GUIinit() {
		JMenuBar bar = new JMenuBar();
		JMenu mnuOptions = new JMenu(Language.getTextItem("Options"));
		JMenu mnuView = new JMenu(Language.getTextItem("View"));
		mnuPages = new JMenu(Language.getTextItem("Pages"));
		JMenu mnuLabels = new JMenu(Language.getTextItem("DrawingLabels"));
		JMenuItem miPrint = new JMenuItem(Language.getTextItem("Print"));
		JMenuItem miExport = new JMenuItem(Language.getTextItem("DXFExport"));

		JMenuItem miDrawingDataWielec = new JMenuItem(Language.getTextItem("SubMenuDrawingData"));
		JMenuItem miDrawingDataKaercher = new JMenuItem(
				Language.getTextItem("SubMenuDrawingDataKaercher"));
		
		JMenuItem miDrawingDataWieland = new JMenuItem(Language.getTextItem("WielandDrawingData"));
		
		JMenuItem miClose = new JMenuItem(Language.getTextItem("Close"));
		new JMenuItem(Language.getTextItem("PageSetup"));	
		JMenuItem miExportPDF = new JMenuItem(Language.getTextItem("MIExportPDF"));
		
		JMenuItem miFrame = new JMenuItem(Language.getTextItem("DrawingFrameEditorDlgDesc"));
		
		

		ButtonGroup grpKlemmenStecker = new ButtonGroup();
		ButtonGroup grpNumbers = new ButtonGroup();
		ButtonGroup grpViews = new ButtonGroup();	
		ButtonGroup grpSpaces = new ButtonGroup();
		new ButtonGroup();
		
		JRadioButtonMenuItem miKlemmen = new JRadioButtonMenuItem(Language
				.getTextItem("Terminals"));
		JRadioButtonMenuItem miBemassung = new JRadioButtonMenuItem(Language
				.getTextItem("Dimension"));
		JRadioButtonMenuItem miStecker = new JRadioButtonMenuItem(Language
				.getTextItem("DrawingDlgMenuStecker"));
		
		JRadioButtonMenuItem miWieNumbers = new JRadioButtonMenuItem(Language
				.getTextItem("WielandArtikel"));
		JRadioButtonMenuItem miUserNumbers = new JRadioButtonMenuItem(Language
				.getTextItem("UserArtikelNumber"));
		
		JRadioButtonMenuItem miLeftView = new JRadioButtonMenuItem(Language
				.getTextItem("AlignLeft"));
		JRadioButtonMenuItem miCenterView = new JRadioButtonMenuItem(Language
				.getTextItem("AlignCenter"));
		
		JRadioButtonMenuItem miShowSpaces = new JRadioButtonMenuItem(Language
				.getTextItem("showSpaces"));
		
		JRadioButtonMenuItem miDontShowSpaces = new JRadioButtonMenuItem(Language
				.getTextItem("dontShowSpaces"));
		
		JCheckBoxMenuItem miShowJumperList = new JCheckBoxMenuItem(Language.getTextItem("Brueckliste"));
		
		JCheckBoxMenuItem miShowAccList = new JCheckBoxMenuItem(Language.getTextItem("Zubehoerliste"));
		
		JMenuItem miAddLabel = new JMenuItem(
				Language.getTextItem("addDrawingLabel"));
		JMenuItem miDelLabels = new JMenuItem(
				Language.getTextItem("deleteAllDrawingLabels"));
		JMenuItem miDelConnections = new JMenuItem(
				Language.getTextItem("deleteAllDrawingLabelConnections"));

		bar.setBackground(MainGUI.wieGruen);
		mnuOptions.setBackground(MainGUI.wieGruen);
		mnuPages.setBackground(MainGUI.wieGruen);
		mnuView.setBackground(MainGUI.wieGruen);
		mnuLabels.setBackground(MainGUI.wieGruen);
		miKlemmen.setBackground(MainGUI.wieGruen);

		miKlemmen.addActionListener(this);
		miKlemmen.setActionCommand("showTerminals");
		miKlemmen.setSelected(true);
		grpKlemmenStecker.add(miKlemmen);

		miStecker.setBackground(MainGUI.wieGruen);
		miStecker.addActionListener(this);
		miStecker.setActionCommand("showStecker");
		grpKlemmenStecker.add(miStecker);
		
		miBemassung.setBackground(MainGUI.wieGruen);
		miBemassung.addActionListener(this);
		miBemassung.setActionCommand("showDimensioning");
		grpKlemmenStecker.add(miBemassung);

		miWieNumbers.setBackground(MainGUI.wieGruen);
		miWieNumbers.addActionListener(this);
		miWieNumbers.setActionCommand("showWieNumbers");
		
		// Exactly one of the two number items starts selected, matching the current global
		// customer-article setting.
		if(!MainGUI.showCustomerArticles()){
			miWieNumbers.setSelected(true);
		}
		
		grpNumbers.add(miWieNumbers);
		
		miUserNumbers.setBackground(MainGUI.wieGruen);
		miUserNumbers.addActionListener(this);
		miUserNumbers.setActionCommand("showUserNumbers");
		if(MainGUI.showCustomerArticles()){
			miUserNumbers.setSelected(true);
		}
		
		grpNumbers.add(miUserNumbers);
		
		miLeftView.setBackground(MainGUI.wieGruen);
		miLeftView.addActionListener(this);
		miLeftView.setActionCommand("leftView");
		if(centerView == false){
			miLeftView.setSelected(true);
		}
		
		grpViews.add(miLeftView);
		
		miCenterView.setBackground(MainGUI.wieGruen);
		miCenterView.addActionListener(this);
		miCenterView.setActionCommand("centerView");
		if(centerView == true){
			miCenterView.setSelected(true);
		}
		
		grpViews.add(miCenterView);
		
		miShowSpaces.setBackground(MainGUI.wieGruen);
		miShowSpaces.addActionListener(this);
		miShowSpaces.setActionCommand("showSpaces");
		if(this.showSpaces == true){
			miShowSpaces.setSelected(true);
		}
		
		grpSpaces.add(miShowSpaces);	
		miDontShowSpaces.setBackground(MainGUI.wieGruen);
		miDontShowSpaces.addActionListener(this);
		miDontShowSpaces.setActionCommand("dontShowSpaces");
		if(this.showSpaces == false){
			miDontShowSpaces.setSelected(true);
		}
		
		grpSpaces.add(miDontShowSpaces);
		
		miShowJumperList.setBackground(MainGUI.wieGruen);
		miShowJumperList.addActionListener(this);
		miShowJumperList.setActionCommand("showJumperList");
		if(showJumperList == true){
			miShowJumperList.setSelected(true);
		}
		
		miShowAccList.setBackground(MainGUI.wieGruen);
		miShowAccList.addActionListener(this);
		miShowAccList.setActionCommand("showAccList");
		if(showAccList == true){
			miShowAccList.setSelected(true);
		}
		

		miPrint.setBackground(MainGUI.wieGruen);
		miPrint.addActionListener(this);
		miPrint.setActionCommand("print");
		miExport.setBackground(MainGUI.wieGruen);
		miExport.addActionListener(this);
		miExport.setActionCommand("export");
		miDrawingDataWielec.setBackground(MainGUI.wieGruen);
		miDrawingDataWielec.addActionListener(this);
		miDrawingDataWielec.setActionCommand("showDrawingData");
		miDrawingDataKaercher.setBackground(MainGUI.wieGruen);
		miDrawingDataKaercher.addActionListener(this);
		miDrawingDataKaercher.setActionCommand("showDrawingDataKaercher");
		miDrawingDataWieland.setBackground(MainGUI.wieGruen);
		miDrawingDataWieland.addActionListener(this);
		miDrawingDataWieland.setActionCommand("showWielandData");
		miClose.setBackground(MainGUI.wieGruen);
		miClose.addActionListener(this);
		miClose.setActionCommand("close");
		miExportPDF.setBackground(MainGUI.wieGruen);
		miExportPDF.addActionListener(this);
		miExportPDF.setActionCommand("exportpdf");
		
		

		miFrame.setBackground(MainGUI.wieGruen);
		miFrame.addActionListener(this);
		miFrame.setActionCommand("editframe");
		
		
		
		miAddLabel.setBackground(MainGUI.wieGruen);
		miAddLabel.addActionListener(this);
		miAddLabel.setActionCommand("addBemerkung");
		miDelLabels.setBackground(MainGUI.wieGruen);
		miDelLabels.addActionListener(this);
		miDelLabels.setActionCommand("delBemerkungen");
		miDelConnections.setBackground(MainGUI.wieGruen);
		miDelConnections.addActionListener(this);
		miDelConnections.setActionCommand("delConnections");

		mnuView.add(miKlemmen);
		
		mnuView.add(miStecker);

		mnuView.add(miBemassung);
		
		mnuView.addSeparator();
		
		mnuView.add(miWieNumbers);
		mnuView.add(miUserNumbers);
		
		mnuView.addSeparator();
		
		mnuView.add(miLeftView);
		mnuView.add(miCenterView);

		mnuView.addSeparator();
		
		mnuView.add(miShowSpaces);
		mnuView.add(miDontShowSpaces);
		
		mnuView.addSeparator();
		
		mnuView.add(miShowJumperList);
		mnuView.add(miShowAccList);
		

		mnuOptions.add(miDrawingDataWielec);
		
		// The Wieland data item is added only when the feature configuration treats the master
		// data reference number as a Wieplan account.
		if(Wieplan.featureConfiguration().isWieplanAccount(MainGUI.stammDaten.getReferenceNumber())){
			mnuOptions.add(miDrawingDataWieland);
		}
		
		mnuOptions.addSeparator();
		
		mnuOptions.add(miExport);
		mnuOptions.add(miExportPDF);
		
		mnuOptions.addSeparator();
		
		mnuOptions.add(miFrame);
		
		mnuOptions.add(miPrint);

		mnuOptions.addSeparator();
		
		mnuOptions.add(miClose);

		mnuLabels.add(miAddLabel);
		mnuLabels.add(miDelLabels);
		mnuLabels.add(miDelConnections);

		bar.add(mnuOptions);
		bar.add(mnuView);
		bar.add(mnuPages);
		bar.add(mnuLabels);

		setJMenuBar(bar);

		scrollpane.setBackground(Color.white);

		// No layout manager, so each label component stays at the position given by its own
		// setBounds.
		this.panImage.setLayout(null);
		// centerWindow later replaces this with the drawing frame's page size.
		panImage.setPreferredSize(getSize());
		panImage.setBackground(Color.white);

		// A 1 x 1 grid makes the scroll pane fill the whole content area when the dialog is
		// resized.
		getContentPane().setLayout(new GridLayout(1, 1));
		getContentPane().add(this.scrollpane);
		
		// The thread is started here and ended by the close command, which sets quit and then
		// interrupts it.
		this.redraw.start();

		// The title bar's close button closes the dialog as the Close menu item does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				actionPerformed(new ActionEvent(ZeichnungDlg.this, ActionEvent.ACTION_PERFORMED, "close"));
			}
		});
		
		this.setResizable(true);
	}

	/**
	 * Runnable wrapper around updateImage, so a full rebuild can be handed to code that runs a
	 * task later.
	 */
	Runnable updateImageLater = new Runnable() {
		public void run() {
			updateImage();
		}
	};

	/**
	 * Rebuilds the panel's children for the current page. Only rail pages (pageType 0) get
	 * components; other page types are left empty. Labels are added only if their page equals the
	 * page's subPage, and connections only if their own label is on that subPage.
	 */
	public void updateDrawingLabels() {
		JPanel p = panImage;
		PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(currentPage - 1);
		Tragschiene rail = null;

		// Clears the components of the previous page before the current page's components are
		// added.
		p.removeAll();

		if (info.pageType == 0) {
			rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);
			// Adding in reverse list order gives the last label the lowest child index, which
			// Swing paints on top. Labels are added before connections, so labels paint above
			// connections.
			for (int l = rail.getDrawingLabels().size() - 1; l >= 0; l--) {
				DrawingLabel label = (DrawingLabel) rail.getDrawingLabels().elementAt(l);
				if (label.getPage() == info.subPage) {
					label.setZeichnungDlg(this);
					p.add(label);
				}
			}

			for (int i = rail.getDrawingLabelConnections().size() - 1; i >= 0; i--) {
				DrawingLabelConnection c = (DrawingLabelConnection) rail.getDrawingLabelConnections().elementAt(i);
				if (c.getDrawingLabel().getPage() == info.subPage) {
					c.setZeichnungDlg(this);
					p.add(c);
				}
			}
		}

		// revalidate and repaint are needed after removeAll and add, or the panel would keep
		// showing the old children.
		p.revalidate();
		p.repaint();
	}

	/**
	 * Dispatches on the action command. Any command not matched is treated as a page number from
	 * the Pages menu, where updateImage sets the commands "1" to "n".
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("print")) {
			new PrintDlg(WndManager.app, rails, showSpaces, centerView, isKlemmenVisible);
		} 
		else if (actionCommand.equals("export")) {
			ExportController.instance().exportDXF(rails, true);
		}
		else if (actionCommand.equals("close")) {
			// quit must be set before the interrupt so the thread returns from its catch block
			// instead of repainting again.
			this.redraw.quit = true;
			this.redraw.interrupt();
			// Restores the customer-article setting captured in the constructor and sets the
			// current rail view's scale to 0.2 before disposing.
			MainGUI.setCustomerArticles(this.showCustomerArticles);
			WndManager.getCurrentSchieneView().setScale(0.2d);
			this.dispose();
		} 
		else if (actionCommand.equals("showDrawingData")) {
			// The data dialog edits the rail of the current page; the preview is re-rendered only
			// if isSaved reports that the dialog saved.
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);

			DrawingDataDlg dlg = new DrawingDataDlg(WndManager.app, 
					info.railName);
			if (dlg.isSaved()) {
				updateImage();
			}
		} 
		else if (e.getActionCommand().equals("showDrawingDataKaercher")) {
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);
			DrawingDataKaercherDlg dlg = new DrawingDataKaercherDlg(WndManager.app, info.railName);
			if (dlg.isSaved()) {
				updateImage();
			}

		} 
		else if (e.getActionCommand().equals("showWielandData")) {
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);
			WielandDataDlg dlg = new WielandDataDlg(WndManager.app, info.railName);
			if (dlg.isSaved()) {
				updateImage();
			}

		} 
		else if (e.getActionCommand().equals("showTerminals")) {
			// Each of the three view modes stores both flags in the dialog and as runtime
			// variables, then re-renders all pages.
			this.isKlemmenVisible = true;
			Wieplan.setRuntimeVar("isKlemmenVisible", Boolean.TRUE);
			this.isSteckerVisible = false;
			Wieplan.setRuntimeVar("isSteckerVisible", false);
			updateImage();
		} 
		else if ("showStecker".equals(e.getActionCommand())) {
			this.isKlemmenVisible = false;
			this.isSteckerVisible = true;
			Wieplan.setRuntimeVar("isKlemmenVisible", false);
			Wieplan.setRuntimeVar("isSteckerVisible", true);
			updateImage();
		} 
		else if (e.getActionCommand().equals("showDimensioning")) {
			this.isKlemmenVisible = false;
			Wieplan.setRuntimeVar("isKlemmenVisible", Boolean.FALSE);
			this.isSteckerVisible = false;
			Wieplan.setRuntimeVar("isSteckerVisible", false);
			updateImage();
		} 
		else if (e.getActionCommand().equals("showWieNumbers")) {
			// Writes the global setting directly; the close command later restores the value
			// captured in the constructor.
			MainGUI.setCustomerArticles(false);
			updateImage();
		} 
		else if (e.getActionCommand().equals("showUserNumbers")) {
			MainGUI.setCustomerArticles(true);
			updateImage();
		} 
		else if(e.getActionCommand().equals("leftView")){
			// The field is what updateImage passes to the exporter; the project flag is what the
			// constructor reads the next time the dialog opens.
			this.centerView = false;
			WndManager.getCurrentProjekt().setCenterView(false);
			updateImage();
			WndManager.getCurrentProjekt().setCenterView(this.centerView);
		}
		else if(e.getActionCommand().equals("centerView")){
			this.centerView = true;
			WndManager.getCurrentProjekt().setCenterView(true);
			updateImage();
			WndManager.getCurrentProjekt().setCenterView(this.centerView);
		}
		else if(e.getActionCommand().equals("showSpaces")){
			this.showSpaces = true;
			WndManager.getCurrentProjekt().setShowSpaces(true);
			updateImage();
			WndManager.getCurrentProjekt().setShowSpaces(this.showSpaces);
		}
		
		else if(e.getActionCommand().equals("dontShowSpaces")){
			this.showSpaces = false;
			WndManager.getCurrentProjekt().setShowSpaces(false);
			updateImage();
			WndManager.getCurrentProjekt().setShowSpaces(this.showSpaces);
		} 
		else if (e.getActionCommand().equals("showAccList")) {
			// The check box has already toggled when the event arrives, so isSelected gives the
			// new state.
			JCheckBoxMenuItem item = ((JCheckBoxMenuItem)e.getSource());
			this.showAccList = item.isSelected();
			updateImage();
			WndManager.getCurrentProjekt().setShowAccList(this.showAccList);
		}
		else if (e.getActionCommand().equals("showJumperList")) {
			JCheckBoxMenuItem item = ((JCheckBoxMenuItem)e.getSource());
			this.showJumperList = item.isSelected();
			updateImage();
			WndManager.getCurrentProjekt().setShowJumperList(this.showJumperList);
		} 
		else if (e.getActionCommand().equals("addBemerkung")) {
			// A new label goes only onto rail pages and is offset diagonally by 10 pixels for each
			// label the rail already has on any page. For example, with 3 existing labels it gets
			// bounds (50, 50, 100, 50).
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);
			Tragschiene rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);
			if (info.pageType == 0) {
				DrawingLabel label = new DrawingLabel();
				label.setPage(info.subPage);
				label.setBounds(
						10 * (rail.getDrawingLabels().size() + 2),
						10 * (rail.getDrawingLabels().size() + 2), 100, 50);
				rail.getDrawingLabels().add(label);
				WndManager.setSaveStatus(false);
			}
			// Refreshes the panel so the new label appears at once without a full rebuild.
			updateDrawingLabels();
		} 
		else if (e.getActionCommand().equals("delBemerkungen")) {
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);

			if (info.pageType == 0) {
				Tragschiene rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);
				// Removes every label of the rail on all of its pages, not just the current one.
				// Connections are cleared too because each one belongs to a label.
				rail.getDrawingLabels().removeAllElements();
				rail.getDrawingLabelConnections().removeAllElements();
				WndManager.setSaveStatus(false);
								
				updateDrawingLabels();
			}
		} 
		else if (e.getActionCommand().equals("delConnections")) {
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);

			if (info.pageType == 0) {
				Tragschiene rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);
				rail.getDrawingLabelConnections().removeAllElements();
				WndManager.setSaveStatus(false);
			}
		} 
		else if(e.getActionCommand().equals("exportpdf")){
			// Exports the PDF with the dialog's current view flags.
			PDFExporter.doExport(null, this.rails, this.showSpaces, 
					this.centerView, this.isKlemmenVisible, this.isSteckerVisible, false, false, this.showAccList, this.showJumperList);
		}
		else if (e.getActionCommand().equals("editframe")) {
			// A frame edit can change the page size, so the preview is rendered again and the
			// dialog resized.
			new DrawingFrameEditorDlg(WndManager.app);
			updateImage();
			centerWindow();
		} 
		else {
			// Integer.parseInt throws for a command that is not a number.
			showPage(Integer.parseInt(e.getActionCommand()));
		}
	}
	
	/**
	 * Uses the master data's default drawing frame, or the frame in the bundled XML file if the
	 * manager returns none. Sizes the dialog to the page plus a 20 pixel margin and the menu bar,
	 * capped to the screen, and fixes the panel to the page size so the scroll pane scrolls the
	 * rest.
	 */
	private void centerWindow(){
		drawingFrame = DrawingFrameManager.getDrawingFrame(MainGUI.stammDaten
				.getDefaultDrawingFrame());

		if (drawingFrame == null) {
			try {
				drawingFrame = (DrawingFrame) FileIO
						.readXML(FileIO
								.getFilePath("data/drawingframes/1136847743153.xml"));
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
		
		// The casts drop any fractional part of the page size.
		int drawingWidth = (int)drawingFrame.getPageWidth();
		int drawingHeight = (int)drawingFrame.getPageHeight();
		
		//calculate the screen bounds
		Toolkit toolkit = this.getToolkit();
		Dimension screenSize = new Dimension(toolkit.getScreenSize());
		
		this.setResizable(true);
		Dimension d = MainGUI.getWindowSizeWithMenu(
				drawingWidth + 20,
				drawingHeight + 20);

		// Caps the dialog at 80 pixels less than the screen height and 10 less than the screen
		// width. For example, a 1100 pixel tall window on a 1024 pixel screen becomes 944.
		if (d.height > screenSize.height - 80) {
			d.height = screenSize.height - 80;
		}

		if (d.width > screenSize.width - 10) {
			d.width = screenSize.width - 10;
		}

		this.setSize(d);

		this.validate();
		this.repaint();

		this.panImage.setMinimumSize(new Dimension(drawingWidth,
				drawingHeight));
		this.panImage.setPreferredSize(new Dimension(drawingWidth,
				drawingHeight));
		this.panImage.setMaximumSize(new Dimension(drawingWidth,
				drawingHeight));
		this.panImage.setSize(new Dimension(drawingWidth,
				drawingHeight));

		// On a 1024 pixel wide screen the dialog is pinned to the top edge; otherwise it is
		// centered. For example, a 1000 x 700 dialog on a 1280 x 1024 screen goes to (140, 162).
		if (screenSize.width == 1024) {
			this.setLocation(screenSize.width / 2 - this.getWidth() / 2,
					0);
		} else {
			this.setLocation(screenSize.width / 2 - this.getWidth() / 2,
					screenSize.height / 2 - this.getHeight() / 2);
		}
	}

	/**
	 * Callback that labels call through the dialog they were given in updateDrawingLabels. Command
	 * 1 deletes, 4 adds a connection at the Point in param, 5 and 6 record drag feedback for
	 * painting, and 2 and 3 only trigger the repaint at the end.
	 */
	public void handleDrawingLabelEvent(DrawingLabel label, int command,
			Object param) {
		PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(this.currentPage - 1);
		Tragschiene rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);

		if (command == 1) {
			// delete the label or connection
			if (label instanceof DrawingLabelConnection) {
				rail.getDrawingLabelConnections().remove(label);
			} else {
				rail.getDrawingLabels().remove(label);
				// Deleting a label also removes its connections. The loop runs backwards so
				// removing an element does not skip the next one.
				for (int i = rail.getDrawingLabelConnections().size() - 1; i >= 0; i--) {
					DrawingLabelConnection c = (DrawingLabelConnection) rail
							.getDrawingLabelConnections().elementAt(i);
					if (c.getDrawingLabel().equals(label)) {
						rail.getDrawingLabelConnections().remove(c);
					}
				}
			}
			
			WndManager.setSaveStatus(false);
			
			updateDrawingLabels();
		} else if (command == 2) {
			// nothing to do here
		} else if (command == 3) {
			// nothing to do here
		} else if (command == 4) {
			// add a connection at the given point
			DrawingLabelConnection connection = new DrawingLabelConnection();
			// The connection is a 10 x 10 component placed at the point; paintComponent draws its
			// line from the component's center, 5 pixels in.
			connection.setBounds(((Point) param).x, ((Point) param).y, 10, 10);
			connection.setDrawingLabel(label);
			rail.getDrawingLabelConnections().add(connection);

			WndManager.setSaveStatus(false);

			updateDrawingLabels();
		} else if (command == 5) {
			// temporary connection line while dragging
			this.panImage.tempConnectionLabel = label;
			this.panImage.tempConnectionPoint = (Point) param;
		} else if (command == 6) {
			// temporary border while dragging
			this.panImage.tempConnectionLabel = label;
			this.panImage.tempBorderPoint = (Point) param;
		}

		redraw.interrupt();
	}

	/**
	 * Image panel that draws the page image and then the connection lines, the drag line and the
	 * drag outline, with the label components painted over them.
	 */
	class DrawingGlassPane extends ImagePanel {

		public Point tempConnectionPoint = null;
		public Point tempBorderPoint = null;
		public DrawingLabel tempConnectionLabel = null;

		/**
		 * Calls paintComponent and then paintChildren directly, so no border is painted, and the
		 * lines end up under the label components.
		 */
		public void paint(Graphics g) {
			this.paintComponent(g);
			this.paintChildren(g);

		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			// currentPage must point at a valid entry of pages, or elementAt throws during
			// painting.
			PDFExporter.PageInfo info = (PDFExporter.PageInfo) pages.elementAt(currentPage - 1);
			Tragschiene rail = null;

			if (info.pageType == 0) {
				rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(info.railName);

				for (int i = rail.getDrawingLabelConnections().size() - 1; i >= 0; i--) {
					DrawingLabelConnection c = (DrawingLabelConnection) rail
							.getDrawingLabelConnections().elementAt(i);
					if (c.getDrawingLabel().getPage() == info.subPage) {
						// Each line runs from the connection's center (+5) to a point 7 pixels
						// inside its label's top-left corner.
						g.drawLine(c.getX() + 5, c.getY() + 5, c
								.getDrawingLabel().getX() + 7, c
								.getDrawingLabel().getY() + 7);
					}
				}

				if (tempConnectionPoint != null && tempConnectionLabel != null) {
					g.drawLine(tempConnectionPoint.x, tempConnectionPoint.y,
							tempConnectionLabel.getX() + 7,
							tempConnectionLabel.getY() + 7);
				}

				// Outline with the dragged label's size at the drag point, as drag feedback.
				if (tempBorderPoint != null && tempConnectionLabel != null) {
					g.drawRect(tempBorderPoint.x, tempBorderPoint.y,
							tempConnectionLabel.getWidth(),
							tempConnectionLabel.getHeight());
				}
			}

		}

	}

	/**
	 * Sleeps for 300000000 ms, about 3.5 days, so in practice it wakes only when interrupted and
	 * then repaints the outer dialog. quit is checked after the wake and after the repaint so that
	 * close ends it.
	 */
	class RedrawThread extends Thread {

		public boolean quit = false;

		public void run() {
			while (true) {
				try {
					this.sleep(300000000);
				} catch (InterruptedException e) {
					if (quit)
						return;
				}
				if (quit)
					return;

				repaint();

				if (quit)
					return;
			}

		}
	}

	/**
	 * Re-renders every page through the exporter, rebuilds the Pages menu with one radio item per
	 * page, and always returns to page 1. For example, 3 pages give the commands "1", "2" and "3"
	 * with the first one selected.
	 */
	private void updateImage() {

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		this.mnuPages.removeAll();
		this.grpPage = new ButtonGroup();

		pages = PDFExporter.doExport(
				FileIO.getFilePath("temp/view.pdf"), 
				this.rails, 
				this.showSpaces, 
				this.centerView,
				this.isKlemmenVisible, 
				this.isSteckerVisible, 
				false, 
				true, 
				this.showAccList, 
				this.showJumperList);

		for (int i = 0; i < pages.size(); i++) {
			// The menu text is whatever PageInfo.toString returns.
			JRadioButtonMenuItem p = new JRadioButtonMenuItem(pages.elementAt(i).toString());
			p.setBackground(MainGUI.wieGruen);
			p.addActionListener(this);
			if (i == 0) {
				p.setSelected(true);
			}
			p.setActionCommand(Integer.toString(i + 1));
			this.grpPage.add(p);
			this.mnuPages.add(p);
		}

		// If the exporter returned no pages, showPage(1) fails on elementAt(0), and that error is
		// caught and printed inside showPage.
		this.showPage(1);
		
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * currentPage is set first, so updateDrawingLabels and later menu handlers use the new page.
	 * Errors are printed, and the finally block always resets the cursor.
	 */
	private void showPage(int pageNo) {
		try {
			this.currentPage = pageNo;

			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			this.panImage
					.setImage(((PDFExporter.PageInfo) pages.elementAt(pageNo - 1)).img);

			updateDrawingLabels();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
