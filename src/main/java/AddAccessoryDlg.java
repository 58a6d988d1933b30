/*
 * Builds a fixed-layout dialog, preselects the count field and shows it modally, so the caller's
 * constructor call waits until the dialog is closed. Enter in the field and the OK button both run
 * btnOKActionPerformed, which is the only place anzahl is written. Cancel and the window's close
 * box go straight to closeDialog, so anzahl keeps its starting value.
 */
import com.selsavik.wieplan.gui.components.JWieDialog;

/**
 * Modal dialog asking how many of the chosen accessory (items or packages) go into the cart.
 * After the constructor returns, getAnzahl() gives the number entered, or 0 when the dialog was
 * cancelled or the entry is not a number.
 */
public class AddAccessoryDlg extends JWieDialog {
    /**
     * Starts at 0, which is what a cancel or a closed window leaves in place.
     */
    private int anzahl = 0;

    public AddAccessoryDlg(java.awt.Frame parent) {
        super(parent, true);
        initComponents();
        // The field already holds "1" from initComponents, so selecting it lets the first
        // keystroke replace it.
        txtAnzahl.selectAll();
        // Modal: blocks until the dialog is closed.
        this.setVisible(true);
    }

    public int getAnzahl() {
        return anzahl;
    }

    private void initComponents() {
        jWiePanel1 = new com.selsavik.wieplan.gui.components.JWiePanel();
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtAnzahl = new javax.swing.JTextField();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnCancel = new com.selsavik.wieplan.gui.components.JWieButton();
        btnOK = new com.selsavik.wieplan.gui.components.JWieButton();

        // With no layout manager, every component is placed by its own setBounds call.
        getContentPane().setLayout(null);

        setTitle("AddAccessoryDlgTitle");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);

        jWieLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jWieLabel1.setText("AddAccessoryDlgMsg");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 5, 200, 50);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 220, 60);

        txtAnzahl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The default count is one, and it is accepted as is when the user presses Enter straight
        // away.
        txtAnzahl.setText("1");
        // Enter in the field acts like OK.
        txtAnzahl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        getContentPane().add(txtAnzahl);
        txtAnzahl.setBounds(100, 110, 69, 22);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(null);
            }
        });
        jWieFlowPanel1.add(btnCancel);

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnOK);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 140, 220, 30);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 260 by 220 window; on a 1920 by 1080 screen it goes to x = (1920-260)/2 =
        // 830 and y = (1080-220)/2 = 430.
        setBounds((screenSize.width-260)/2, (screenSize.height-220)/2, 260, 220);
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // trim lets " 3 " parse as 3; an empty field, letters, or a number beyond int range
            // all throw NumberFormatException and so give 0.
            anzahl = Integer.parseInt(txtAnzahl.getText().trim());
        } catch (NumberFormatException e) {
            // Not a number: nothing goes into the cart.
            anzahl = 0;
        }
        closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Hiding the modal dialog is what lets the constructor's setVisible(true) return to the
        // caller; dispose then releases the window's native resources.
        setVisible(false);
        dispose();
    }

    private com.selsavik.wieplan.gui.components.JWieButton btnCancel;
    private com.selsavik.wieplan.gui.components.JWieButton btnOK;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel1;
    private javax.swing.JTextField txtAnzahl;
}
