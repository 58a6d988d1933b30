/*
 * Builds a dialog that picks which drawing parts and which lists of a project to print, and at
 * what resolution, then writes them into one PDF file, temp/print.pdf. The first constructor keeps
 * the default check marks and takes display flags from the current project; the second clears the
 * five list boxes and presets the drawing boxes from its isDrawing argument and the project's
 * jumper and accessory flags. On Print, btnPrintActionPerformed collects two parallel Vectors from
 * the AusgabeGUI split methods for each chosen list and passes them with the drawing flags and
 * chosen dpi to PDFExporter.doExport. Both constructors show the dialog as their last step.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

public class PrintDlg extends JWieDialog{
	/**
	 * The same string array goes to every AusgabeGUI split call and to PDFExporter.doExport.
	 */
	String ts[];
	/**
	 * Defaults that the constructors replace with the current project's flags; showSpaces and
	 * centerView go to doExport, while showAccList and showJumperList preset drawing boxes in the
	 * second constructor.
	 */
	boolean showSpaces = true;
	boolean centerView = false;
	boolean showAccList = true;
	boolean showJumperList = true;
	boolean showLelList = true;
	
	/**
	 * Created only by the second constructor, so it stays null after the first one.
	 */
	JCheckBox showSteckerBox;

	public PrintDlg(Frame parent, String[] ts) {
		super(parent, true);
		this.ts = ts;
		// initComponents has to run before the Acrobat check, because rbAcro is created there and
		// would still be null.
		initComponents();
		// When AcrobatReader reports "[ERROR]" as its install path, the Acrobat option stays
		// visible but cannot be chosen, so one of the dpi buttons remains selected.
		if (AcrobatReader.getAcrobatInstallPath().equals("[ERROR]"))
			rbAcro.setEnabled(false);
		
		this.centerView = WndManager.getCurrentProjekt().getCenterView();
		this.showSpaces = WndManager.getCurrentProjekt().getShowSpaces();
		this.showAccList = WndManager.getCurrentProjekt().getShowAccList();
		this.showJumperList = WndManager.getCurrentProjekt().getShowJumperList();
		this.showLelList = WndManager.getCurrentProjekt().getShowLelList();
		
		// Making the dialog visible is the last step, after all flags are read.
		setVisible(true);
	}
	
	/**
	 * Unlike the first constructor, this one starts with no list selected and lets the caller
	 * decide whether the plain drawing or the dimension drawing is checked.
	 */
	public PrintDlg(Frame parent, String[] ts, boolean steckerdruck, boolean printOrder, boolean isDrawing) {
		super(parent, true);
		this.ts = ts;
		showSteckerBox=new JCheckBox();
		initComponents();
		if (AcrobatReader.getAcrobatInstallPath().equals("[ERROR]"))
			rbAcro.setEnabled(false);

		// initComponents checks all five list boxes; this undoes that so only drawing output is
		// preselected.
		cbOrder.setSelected(false);
		cbItemlist.setSelected(false);
		cbMarkinglist.setSelected(false);
		cbJumperlist.setSelected(false);
		cbAccessorylist.setSelected(false);
		
		// The project flags must be read before the lines that copy showJumperList and showAccList
		// into the drawing check boxes, or those boxes would take the field defaults of true.
		this.centerView = WndManager.getCurrentProjekt().getCenterView();
		this.showSpaces = WndManager.getCurrentProjekt().getShowSpaces();
		this.showAccList = WndManager.getCurrentProjekt().getShowAccList();
		this.showJumperList = WndManager.getCurrentProjekt().getShowJumperList();
		
		// Exactly one of the two is checked: isDrawing true checks cbDrawing and unchecks
		// cbDrawingDim, false does the reverse.
		cbDrawing.setSelected(isDrawing);
		cbDrawingDim.setSelected(!isDrawing);
		cbDrawingJumper.setSelected(showJumperList);
		cbDrawingAcc.setSelected(showAccList);
		
		setVisible(true);
	}

	private void initComponents()
    {
        buttonGroup1 = new ButtonGroup();
        jWiePanel1 = new JWiePanel();
        cbDrawing = new JCheckBox();
        jWieLabel1 = new JWieLabel();
        cbDrawingDim = new JCheckBox();
        cbDrawingJumper = new JCheckBox();
        cbDrawingAcc = new JCheckBox();
        jWieLabel5 = new JWieLabel();
        cbOrder = new JCheckBox();
        jWieLabel6 = new JWieLabel();
        cbItemlist = new JCheckBox();
        jWieLabel7 = new JWieLabel();
        cbJumperlist = new JCheckBox();
        jWieLabel8 = new JWieLabel();
        cbMarkinglist = new JCheckBox();
        jWieLabel9 = new JWieLabel();
        cbAccessorylist = new JCheckBox();
        jWieLabel10 = new JWieLabel();
        jWieLabel11 = new JWieLabel();
        jWieLabel12 = new JWieLabel();
        jWieLabel13 = new JWieLabel();
        rb150 = new JWieRadioButton();
        jWieFlowPanel2 = new JWieFlowPanel();
        rb250 = new JWieRadioButton();
        rb300 = new JWieRadioButton();
        rbAcro = new JWieRadioButton();
        jWieFlowPanel3 = new JWieFlowPanel();
        cbStecker = new JCheckBox();
        jWieLabel2 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnPrint = new JWieButton();
        // Close operation 2 is DISPOSE_ON_CLOSE, so closing the window frees it the same way
        // Cancel does.
        setDefaultCloseOperation(2);
        // Absolute positioning: the content pane and jWiePanel1 both have no layout manager, so
        // each child below gets explicit bounds.
        getContentPane().setLayout(null);
        jWiePanel1.setLayout(null);
        cbDrawing.setSelected(true);
        jWiePanel1.add(cbDrawing);
        cbDrawing.setBounds(20, 30, 20, 20);
        // Left column: check boxes at x 20 with labels at x 50 on the same y; rows at y 30 to 120
        // are drawing options, rows from y 160 down are the lists.
        jWieLabel1.setText("Zeichnungsausgabe");
        jWieLabel1.setHeadline(true);
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(20, 10, 140, 20);
        jWiePanel1.add(cbDrawingDim);
        cbDrawingDim.setBounds(20, 60, 20, 20);
        jWiePanel1.add(cbDrawingJumper);
        cbDrawingJumper.setBounds(20, 90, 20, 20);
        jWiePanel1.add(cbDrawingAcc);
        cbDrawingAcc.setBounds(20, 120, 20, 20);
        jWieLabel5.setText("Angebotsanfrage");
        jWiePanel1.add(jWieLabel5);
        jWieLabel5.setBounds(50, 160, 250, 20);
        cbOrder.setSelected(true);
        jWiePanel1.add(cbOrder);
        cbOrder.setBounds(20, 160, 20, 20);
        jWieLabel6.setText("Stueckliste");
        jWiePanel1.add(jWieLabel6);
        jWieLabel6.setBounds(50, 190, 260, 20);
        cbItemlist.setSelected(true);
        jWiePanel1.add(cbItemlist);
        cbItemlist.setBounds(20, 190, 20, 20);
        jWieLabel7.setText("Brueckliste");
        jWiePanel1.add(jWieLabel7);
        jWieLabel7.setBounds(50, 220, 250, 20);
        cbJumperlist.setSelected(true);
        jWiePanel1.add(cbJumperlist);
        cbJumperlist.setBounds(20, 220, 20, 20);
        jWieLabel8.setText("Beschriftungsliste");
        jWiePanel1.add(jWieLabel8);
        jWieLabel8.setBounds(50, 250, 250, 20);
        cbMarkinglist.setSelected(true);
        jWiePanel1.add(cbMarkinglist);
        cbMarkinglist.setBounds(20, 250, 20, 20);
        jWieLabel9.setText("Zubehoerliste");
        jWiePanel1.add(jWieLabel9);
        jWieLabel9.setBounds(50, 280, 260, 20);
        cbAccessorylist.setSelected(true);
        jWiePanel1.add(cbAccessorylist);
        cbAccessorylist.setBounds(20, 280, 20, 20);
        // jWieLabel10 to jWieLabel13 label the drawing rows, which is why Zubehoerliste and
        // Brueckliste appear twice: once here at y 120 and 90 and once for the list rows at y 280
        // and 220.
        jWieLabel10.setText("Zubehoerliste");
        jWiePanel1.add(jWieLabel10);
        jWieLabel10.setBounds(50, 120, 110, 20);
        jWieLabel11.setText("Brueckliste");
        jWiePanel1.add(jWieLabel11);
        jWieLabel11.setBounds(50, 90, 100, 20);
        jWieLabel12.setText("Dimension");
        jWiePanel1.add(jWieLabel12);
        jWieLabel12.setBounds(50, 60, 100, 20);
        jWieLabel13.setText("HDRail");
        jWiePanel1.add(jWieLabel13);
        jWieLabel13.setBounds(50, 30, 100, 20);
        // All four radio buttons join buttonGroup1, so exactly one can be selected; rb150 starts
        // selected.
        buttonGroup1.add(rb150);
        rb150.setSelected(true);
        rb150.setText("print150dpi");
        rb150.setMargin(new Insets(0, 0, 0, 0));
        rb150.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.rbQualityActionPerformed(evt);
            }
        });
        jWiePanel1.add(rb150);
        rb150.setBounds(330, 60, 160, 19);
        jWieFlowPanel2.setTrenner(true);
        jWiePanel1.add(jWieFlowPanel2);
        jWieFlowPanel2.setBounds(280, 10, 20, 280);
        buttonGroup1.add(rb250);
        rb250.setText("print250dpi");
        rb250.setMargin(new Insets(0, 0, 0, 0));
        rb250.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.rbQualityActionPerformed(evt);
            }
        });
        jWiePanel1.add(rb250);
        rb250.setBounds(330, 90, 160, 19);
        buttonGroup1.add(rb300);
        rb300.setText("print300dpi");
        rb300.setMargin(new Insets(0, 0, 0, 0));
        rb300.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.rbQualityActionPerformed(evt);
            }
        });
        jWiePanel1.add(rb300);
        rb300.setBounds(330, 120, 160, 19);
        // rbAcro shares the group but uses its own handler, which clears and locks the list boxes
        // instead of unlocking them.
        buttonGroup1.add(rbAcro);
        rbAcro.setText("printAcro");
        rbAcro.setMargin(new Insets(0, 0, 0, 0));
        rbAcro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.rbAcroActionPerformed(evt);
            }
        });
        jWiePanel1.add(rbAcro);
        rbAcro.setBounds(330, 150, 190, 40);
        jWieFlowPanel3.setTrenner(true);
        jWiePanel1.add(jWieFlowPanel3);
        jWieFlowPanel3.setBounds(20, 140, 260, 20);
        cbStecker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.cbSteckerActionPerformed(evt);
            }
        });
        // cbStecker sits to the right of the first drawing row; its state is read only when Print
        // builds the export call.
        jWiePanel1.add(cbStecker);
        cbStecker.setBounds(150, 30, 20, 21);
        jWieLabel2.setText("FasisConSteckerDlgTitle");
        jWiePanel1.add(jWieLabel2);
        jWieLabel2.setBounds(180, 30, 110, 20);
        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(10, 40, 550, 310);
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.btnCancelActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnCancel);
        btnPrint.setText("Print");
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PrintDlg.this.btnPrintActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnPrint);
        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(320, 360, 230, 30);
        // The dialog is centered on screen because setLocationRelativeTo gets null.
        setSize(new Dimension(569, 425));
        setLocationRelativeTo(null);
    }



    /**
     * Any dpi choice unlocks the five list boxes again but leaves their check marks as they are,
     * so boxes cleared by rbAcro stay unchecked until the user checks them.
     */
    private void rbQualityActionPerformed(ActionEvent evt)
    {
        cbOrder.setEnabled(true);
        cbItemlist.setEnabled(true);
        cbMarkinglist.setEnabled(true);
        cbJumperlist.setEnabled(true);
        cbAccessorylist.setEnabled(true);
    }

    /**
     * Choosing Acrobat both unchecks and disables every list box, so btnPrint adds no list entries
     * and the export covers only the checked drawing parts.
     */
    private void rbAcroActionPerformed(ActionEvent evt)
    {
        cbOrder.setEnabled(false);
        cbItemlist.setEnabled(false);
        cbMarkinglist.setEnabled(false);
        cbJumperlist.setEnabled(false);
        cbAccessorylist.setEnabled(false);
        cbOrder.setSelected(false);
        cbItemlist.setSelected(false);
        cbMarkinglist.setSelected(false);
        cbJumperlist.setSelected(false);
        cbAccessorylist.setSelected(false);
    }

    private void btnPrintActionPerformed(ActionEvent evt)
    {
        // lists[0] and lists[1] are filled in step: each split call returns a pair of Vectors
        // whose first goes to lists[0] and second to lists[1], in the order of the blocks below.
        Vector lists[] = new Vector[2];
        lists[0] = new Vector();
        lists[1] = new Vector();
        // dpi stays 1 only when rbAcro is the selected radio button; otherwise it becomes 150, 250
        // or 300.
        int dpi = 1;
        if(rb150.getModel().isSelected())
            dpi = 150;
        else
        if(rb250.getModel().isSelected())
            dpi = 250;
        else
        if(rb300.getModel().isSelected())
            dpi = 300;
        if(cbOrder.isSelected())
        {
            Vector v[] = AusgabeGUI.splitBestellung(ts);
            lists[0].addAll(v[0]);
            lists[1].addAll(v[1]);
        }
        if(cbItemlist.isSelected())
        {
            Vector v[] = AusgabeGUI.splitStueckliste(ts);
            lists[0].addAll(v[0]);
            lists[1].addAll(v[1]);
        }
        if(cbMarkinglist.isSelected())
        {
            Vector v[] = AusgabeGUI.splitMarkingList(ts);
            lists[0].addAll(v[0]);
            lists[1].addAll(v[1]);
        }
        // The jumper list box adds two sources: the jumper list pairs first, then the Lel list
        // pairs.
        if(cbJumperlist.isSelected())
        {
            Vector v1[] = AusgabeGUI.splitJumperList(ts);
            lists[0].addAll(v1[0]);
            lists[1].addAll(v1[1]);
            Vector v2[] = AusgabeGUI.splitLelList(ts);
            lists[0].addAll(v2[0]);
            lists[1].addAll(v2[1]);
        }
        if(cbAccessorylist.isSelected())
        {
            Vector v[] = AusgabeGUI.splitAccessoryList(ts);
            lists[0].addAll(v[0]);
            lists[1].addAll(v[1]);
        }
        // doExport runs only when at least one box is checked; with all boxes clear the dialog
        // just closes and no PDF is written. The export always targets temp/print.pdf and passes
        // false as its sixth argument.
        if(cbDrawing.isSelected() || cbStecker.isSelected() || cbDrawingDim.isSelected() || cbDrawingJumper.isSelected() || cbDrawingAcc.isSelected() || cbOrder.isSelected() || cbItemlist.isSelected() || cbMarkinglist.isSelected() || cbJumperlist.isSelected() || cbAccessorylist.isSelected())
            PDFExporter.doExport(FileIO.getFilePath("temp/print.pdf"), ts, showSpaces, centerView, dpi, false, cbDrawing.isSelected(), cbStecker.isSelected(), cbDrawingDim.isSelected(),cbDrawingAcc.isSelected(),cbDrawingJumper.isSelected(),lists);
        // The dialog hides and disposes itself after Print whether or not anything was exported.
        setVisible(false);
        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    private void cbSteckerActionPerformed(ActionEvent evt)
    {
    }

 
    /**
     * Component fields are declared after the methods but all are assigned in initComponents,
     * which both constructors call before touching any of them.
     */
    private JWieButton btnCancel;
    private JWieButton btnPrint;
    private ButtonGroup buttonGroup1;
    private JCheckBox cbAccessorylist;
    private JCheckBox cbDrawing;
    private JCheckBox cbDrawingAcc;
    private JCheckBox cbDrawingDim;
    private JCheckBox cbDrawingJumper;
    private JCheckBox cbItemlist;
    private JCheckBox cbJumperlist;
    private JCheckBox cbMarkinglist;
    private JCheckBox cbOrder;
    private JCheckBox cbStecker;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieFlowPanel jWieFlowPanel3;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel10;
    private JWieLabel jWieLabel11;
    private JWieLabel jWieLabel12;
    private JWieLabel jWieLabel13;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel6;
    private JWieLabel jWieLabel7;
    private JWieLabel jWieLabel8;
    private JWieLabel jWieLabel9;
    private JWiePanel jWiePanel1;
    private JWieRadioButton rb150;
    private JWieRadioButton rb250;
    private JWieRadioButton rb300;
    private JWieRadioButton rbAcro;
}
