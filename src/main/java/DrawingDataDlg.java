/*
 * Shows a dialog for editing one drawing data record and writes the edits back into the current
 * project's record when the user saves. The constructor builds the widgets, fills them from the
 * record, and shows the dialog as its last step. The rail key picks the record in both readData
 * and saveData, so both touch the same object. Save writes the fields back, sets the flag that
 * isSaved reports and closes the dialog. Cancel and the window close button only close it, so
 * nothing is written back.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDarkPanel;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class displays and saves the drawing data like ID, name and revision
 * numbers
 */
public class DrawingDataDlg extends JWieDialog {

    /**
     * Key into the project's getZeichData() map; readData and saveData both look up the record
     * with it.
     */
    private String rail = null;
    /**
     * Becomes true only on the Save path, after saveData has returned.
     */
    private boolean closeOK = false;

    /**
     * Initialize the dialog with the data of the current rail.
     */
    public DrawingDataDlg(Frame parent) {
        // Uses the current project's current rail as the key, so which record opens depends on the
        // project state at construction time.
        this(parent, WndManager.getCurrentProjekt().getCurrentSchiene());
    }

    /** Creates new DrawingDataDialog */
    public DrawingDataDlg(Frame parent, String schiene) {
        super(parent, true);
        this.rail = schiene;
        initComponents();

        // Gives the comment area the same font as the single-line fields so all inputs look alike.
        txtComment.setFont(txtDrawingName.getFont());

        // Must run after initComponents, since it overwrites the "jTextField1" texts set there.
        readData();

        // Showing the dialog is the last step, so the fields are already filled when it appears;
        // if the dialog is modal, the constructor returns only once it is closed.
        setVisible(true);

    }

//-----------------------------------------------------------------------------
    private void initComponents() {
        // Lays out every widget by absolute bounds. Each label sits 20 pixels above its field, for
        // example DrawingNumber at y 10 with its field at y 30. The fields run top to bottom as
        // number, name, creator, tester, change date, change index, change person and comment.
        jWieDarkPanel1 = new JWieDarkPanel();
        jWieDarkPanel1.setDrawBorder(true);
        jWiePanel1 = new JWiePanel();
        jWiePanel1.setDrawBorder(true);
        jWieLabel1 = new JWieLabel();
        jWieLabel1.setHeadline(true);
        jWiePanel2 = new JWiePanel();
        jWiePanel2.setDrawBorder(true);
        jWieLabel2 = new JWieLabel();
        txtDrawingNumber = new JTextField();
        txtDrawingName = new JTextField();
        jWieLavel3 = new JWieLabel();
        txtCreator = new JTextField();
        jWieLabel4 = new JWieLabel();
        txtTester = new JTextField();
        jWieLabel5 = new JWieLabel();
        txtChangeIndex = new JTextField();
        jWieLabel7 = new JWieLabel();
        txtChangePerson = new JTextField();
        jWieLabel8 = new JWieLabel();
        txtChangeDate = new JTextField();
        jWieLabel9 = new JWieLabel();
        jWieLabel10 = new JWieLabel();
        txtComment = new JTextArea();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();
        btnSave.setArrowDirection(1);

        // A null layout means every setBounds call below sets final positions, so moving one
        // widget means moving the ones below it by hand.
        getContentPane().setLayout(null);

        setTitle("DrawingDataDlgTitle");
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        getContentPane().add(jWieDarkPanel1);
        // The 25-pixel dark box at x 20 ends where the headline panel starts at x 45. That panel's
        // right edge, 45 + 395 = 440, lines up with the fields panel at 20 + 420.
        jWieDarkPanel1.setBounds(20, 40, 25, 25);

        jWiePanel1.setLayout(null);

        jWieLabel1.setText("DrawingDataDlgHeadline");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(4, 4, 370, 20);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(45, 40, 395, 25);

        jWiePanel2.setLayout(null);

        jWieLabel2.setText("DrawingNumber");
        jWiePanel2.add(jWieLabel2);
        jWieLabel2.setBounds(10, 10, 390, 20);

        txtDrawingNumber.setText("jTextField1");
        jWiePanel2.add(txtDrawingNumber);
        txtDrawingNumber.setBounds(10, 30, 390, 22);


        txtDrawingName.setText("jTextField1");
        jWiePanel2.add(txtDrawingName);
        txtDrawingName.setBounds(10, 70, 390, 22);

        jWieLavel3.setText("DrawingName");
        jWiePanel2.add(jWieLavel3);
        jWieLavel3.setBounds(10, 50, 390, 20);

        txtCreator.setText("jTextField1");
        jWiePanel2.add(txtCreator);
        txtCreator.setBounds(10, 110, 390, 22);

        jWieLabel4.setText("Creator");
        jWiePanel2.add(jWieLabel4);
        jWieLabel4.setBounds(10, 90, 390, 20);

        txtTester.setText("jTextField1");
        jWiePanel2.add(txtTester);
        txtTester.setBounds(10, 150, 390, 22);

        jWieLabel5.setText("Tester");
        jWiePanel2.add(jWieLabel5);
        jWieLabel5.setBounds(10, 130, 390, 20);

        txtChangeIndex.setText("jTextField1");
        jWiePanel2.add(txtChangeIndex);
        txtChangeIndex.setBounds(10, 230, 390, 22);

        jWieLabel7.setText("ChangeIndex");
        jWiePanel2.add(jWieLabel7);
        jWieLabel7.setBounds(10, 210, 390, 20);

        txtChangePerson.setText("jTextField1");
        jWiePanel2.add(txtChangePerson);
        txtChangePerson.setBounds(10, 270, 390, 22);

        jWieLabel8.setText("ChangePerson");
        jWiePanel2.add(jWieLabel8);
        jWieLabel8.setBounds(10, 250, 390, 20);

        txtChangeDate.setText("jTextField1");
        jWiePanel2.add(txtChangeDate);
        // The change date row sits at y 170/190, between tester and change index, and its field is
        // 20 pixels high where the others are 22.
        txtChangeDate.setBounds(10, 190, 390, 20);

        jWieLabel9.setText("ChangeDate");
        jWiePanel2.add(jWieLabel9);
        jWieLabel9.setBounds(10, 170, 380, 20);

        jWieLabel10.setText("Bemerkung");
        jWiePanel2.add(jWieLabel10);
        jWieLabel10.setBounds(10, 290, 390, 20);

        txtComment.setMargin(new java.awt.Insets(5, 5, 5, 5));
        jWiePanel2.add(txtComment);
        // The comment area runs from y 310 to 370, inside the 390-pixel-high panel.
        txtComment.setBounds(10, 310, 390, 60);

        getContentPane().add(jWiePanel2);
        jWiePanel2.setBounds(20, 75, 420, 390);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("DrawingDataDlgSave");
        btnSave.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        // Starts at y 465 = 75 + 390, directly under the fields panel.
        jWieFlowPanel1.setBounds(20, 465, 420, 30);

        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 459 by 555 window. On a 1920 by 1080 screen this gives x = (1920 - 459) / 2 =
        // 730 and y = (1080 - 555) / 2 = 262.
        setBounds((screenSize.width - 459) / 2, (screenSize.height - 555) / 2, 459, 555);
    }

    /**
     * The flag is set only after saveData returns, so an exception while saving leaves isSaved
     * false.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        saveData();
        closeOK = true;
        closeDialog(null);
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * Shared by Save, Cancel and the window close button. Only the Save path sets closeOK first,
     * so every other way out counts as not saved.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Has the user saved the data?
     * @return true if the user saved the data.
     */
    public boolean isSaved() {
        // Meaningful once the dialog has closed; before that it is false.
        return closeOK;
    }

//-----------------------------------------------------------------------------
    private void readData() {
        // The map must hold an entry for rail. Otherwise dat is null and the first setText call
        // throws.
        ZeichnungsDaten dat = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
        this.txtDrawingNumber.setText(dat.getZeichID());
        this.txtDrawingName.setText(dat.getZeichName());
        this.txtCreator.setText(dat.getZeichErsteller());
        this.txtTester.setText(dat.getZeichPruefer());
        this.txtChangeDate.setText(dat.getZeichDatum());
        this.txtChangeIndex.setText(dat.getZeichIndex());
        this.txtChangePerson.setText(dat.getZeichVerantw());
        this.txtComment.setText(dat.getZeichBemerkung());
    }

//-----------------------------------------------------------------------------
    /**
     * Saves the dialog data to the data model.
     */
    public void saveData() {
        // Runs before the record is touched, so the save status is cleared even if a later call
        // throws.
        WndManager.setSaveStatus(false);
        // The fetched object is changed in place, so the edits reach the project model without
        // putting anything back into the map.
        ZeichnungsDaten dat = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
        dat.setZeichID(this.txtDrawingNumber.getText());
        dat.setZeichName(this.txtDrawingName.getText());
        dat.setZeichErsteller(this.txtCreator.getText());
        dat.setZeichPruefer(this.txtTester.getText());
        dat.setZeichDatum(this.txtChangeDate.getText());
        dat.setZeichIndex(this.txtChangeIndex.getText());
        dat.setZeichVerantw(this.txtChangePerson.getText());
        dat.setZeichBemerkung(this.txtComment.getText());
    }
    // Variables declaration - do not modify
    private com.selsavik.wieplan.gui.components.JWieButton btnCancel;
    private com.selsavik.wieplan.gui.components.JWieButton btnSave;
    private JWieDarkPanel jWieDarkPanel1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel10;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel4;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel7;
    private JWieLabel jWieLabel8;
    private JWieLabel jWieLabel9;
    private JWieLabel jWieLavel3;
    private JWiePanel jWiePanel1;
    private JWiePanel jWiePanel2;
    private javax.swing.JTextField txtChangeDate;
    private javax.swing.JTextField txtChangeIndex;
    private javax.swing.JTextField txtChangePerson;
    private javax.swing.JTextArea txtComment;
    private javax.swing.JTextField txtCreator;
    private javax.swing.JTextField txtDrawingName;
    private javax.swing.JTextField txtDrawingNumber;
    private javax.swing.JTextField txtTester;
    // End of variables declaration
}
