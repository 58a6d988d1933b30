/*
 * Shows a modal, fixed-size dialog with three label-and-button groups for the article number
 * cross-reference data: one writes the Crossref database to a chosen xls file, one reads an xls
 * file into it, and one opens ArtikelDlg. The constructor builds the components, fixes the label
 * widths, lays out the panels and then shows the dialog. Because the dialog is modal, the
 * constructor returns only after closeDialog hides and disposes it.
 */
import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;

public class ArtikelNumbersDlg
    extends JWieDialog {

    public ArtikelNumbersDlg(Frame parent) {
        super(parent,true);

        this.initComponents();

        // Widths can only be set after initComponents has created the labels. All four get 300 so
        // the label column matches the 300-pixel jWiePanel1.
        this.jWieLabel1.setPreferredWidth(300);
        this.jWieLabel2.setPreferredWidth(300);
        this.jWieLabel3.setPreferredWidth(300);
        this.jWieLabel6.setPreferredWidth(300);

        // These doLayout calls run after the width changes, so the panels place their children
        // with the new sizes before the window appears.
        this.jWiePanel1.doLayout();
        this.jWieFlowPanel1.doLayout();

        this.getContentPane().doLayout();
        
        this.setDescription("ArtikelNumbersDlgDesc");

        // Must stay last: on a modal dialog this call does not return until the dialog is hidden,
        // so anything placed after it would run only after closing.
        this.setVisible(true);
    }

    private void initComponents() {
        this.jWieFlowPanel2 = new JWieFlowPanel();
        this.jWiePanel1 = new JWiePanel();
        this.jWieLabel1 = new JWieLabel();
        this.jWieFlowPanel1 = new JWieFlowPanel();
        this.jWieLabel2 = new JWieLabel();
        this.btnImport = new JWieButton();
        this.trenner1 = new JWieFlowPanel();
        trenner1.setTrenner(true);
        this.jWieLabel3 = new JWieLabel();
        this.btnExport = new JWieButton();
        this.trenner2 = new JWieFlowPanel();
        trenner2.setTrenner(true);
        this.jWieLabel6 = new JWieLabel();
        this.btnDirect = new JWieButton();

        // With a 368-pixel wide window, the 200-pixel and 300-pixel panels plus the 40-pixel gaps
        // cannot share a row, so the flow layout puts each of the three panels on its own centred
        // line.
        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,
            40, 10));
        this.setTitle("ArtikelNumbersDlgTitle");
        this.setResizable(false);
        this.addWindowListener(new WindowAdapter() {
            @Override
		public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // jWieFlowPanel2 gets no children; it only takes a 200 by 20 slot as the first row above
        // the text panel.
        this.jWieFlowPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.jWieFlowPanel2.setPreferredSize(new Dimension(200, 20));
        this.getContentPane().add(this.jWieFlowPanel2);

        this.jWiePanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        this.jWiePanel1.setPreferredSize(new Dimension(300, 55));

        this.jWieLabel1.setHorizontalAlignment(jWieLabel1.CENTER);
        this.jWieLabel1.setText("ArtikelNumbersDlgTodo");
        this.jWiePanel1.add(this.jWieLabel1);

        this.getContentPane().add(this.jWiePanel1);

        // The vertical BoxLayout stacks the labels, buttons and the two trenner panels in the
        // order they are added below.
        this.jWieFlowPanel1.setLayout(new BoxLayout(this.jWieFlowPanel1,
            BoxLayout.Y_AXIS));

        this.jWieLabel2.setText("ArtikelNumbersDlgLblExport");
        this.jWieFlowPanel1.add(this.jWieLabel2);

        // btnImport is wired to btnImportActionPerformed, which writes the database out to a file.
        this.btnImport.setText("ArticleNumbersDlgBtnExport");
        this.btnImport.addActionListener(new ActionListener() {
            @Override
		public void actionPerformed(ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnImport);

        this.trenner1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.jWieFlowPanel1.add(this.trenner1);

        this.jWieLabel3.setText("ArtikelNumbersDlgLblImport");
        this.jWieFlowPanel1.add(this.jWieLabel3);

        // btnExport is wired to btnExportActionPerformed, which reads a chosen file into the
        // database.
        this.btnExport.setText("ArticleNumbersDlgBtnImport");
        this.btnExport.addActionListener(new ActionListener() {
            @Override
		public void actionPerformed(ActionEvent evt) {
                btnExportActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnExport);

        this.trenner2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.jWieFlowPanel1.add(this.trenner2);

        this.jWieLabel6.setText("ArtikelNumbersDlgLblDirect");
        this.jWieFlowPanel1.add(this.jWieLabel6);

        this.btnDirect.setText("ArticleNumbersDlgBtnDirect");
        this.btnDirect.addActionListener(new ActionListener() {
            @Override
		public void actionPerformed(ActionEvent evt) {
                btnDirectActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnDirect);

        this.getContentPane().add(this.jWieFlowPanel1);

        // Centres the fixed 368 by 378 window. On a 1920 by 1080 screen, x = (1920 - 368) / 2 =
        // 776 and y = (1080 - 378) / 2 = 351.
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension screenSize = kit.getScreenSize();
        this.setBounds( ( (screenSize.width) - 368) / 2,
                       ( (screenSize.height) - 378) / 2, 368, 378);
    }

    /**
     * The article dialog is owned by the main window rather than by this dialog, and this dialog
     * is not closed.
     */
    private void btnDirectActionPerformed(ActionEvent evt) {
        new ArtikelDlg(WndManager.getMainInstance());
    }

    private void btnExportActionPerformed(ActionEvent evt) {
        // loadFrom starts in the working directory with an xls filter; a null result skips the
        // import.
        String file = MainGUI.loadFrom(".", new String[] {
            "xls"});

        if (file != null) {
            try {
                Crossref.importRefDB(file);
            }
            catch (Exception e) {
                System.out.println("Error importing crossref DB");
                e.printStackTrace();
            }

        }
    }

    private void btnImportActionPerformed(ActionEvent evt) {
        // Proposes wieplan.xls in the working directory; a null filename means nothing is written.
        String file = ExportController.instance().getExportFilename(".",
            "xls", "wieplan.xls");

        if (file != null) {
            try {
                Crossref.exportRefDB(file);
            }
            catch (Exception e) {
                System.out.println("Error exporting crossref DB");
                e.printStackTrace();
            }
        }

    }

    /**
     * Called from the window listener. Hiding ends the modal wait in the constructor, and dispose
     * releases the window.
     */
    private void closeDialog(WindowEvent evt) {
        this.setVisible(false);
        this.dispose();
    }

    private JWiePanel jWiePanel1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieLabel jWieLabel1;
    private JWieFlowPanel trenner1;
    private JWieLabel jWieLabel2;
    private JWieButton btnImport;
    private JWieLabel jWieLabel3;
    private JWieButton btnExport;
    private JWieButton btnDirect;
	private JWieLabel jWieLabel6;
	private JWieFlowPanel trenner2;

}
