import com.selsavik.wieplan.gui.components.JWieDialog;

/**
 * Modal dialog asking for the name under which a rail is kept in the user library (adding a
 * rail or renaming one). The field is prefilled with the current name. After the constructor
 * returns, retName holds the entered name, or null when the dialog was cancelled or the field
 * left empty.
 */
public class AddRailToLibDlg extends JWieDialog {
    /**
     * Read by the caller after the constructor returns. It stays null after Cancel, the close box
     * or an empty field.
     */
    public String retName = null;

    public AddRailToLibDlg(java.awt.Frame parent, String name) {
        super(parent, true);
        initComponents();
        // Set after initComponents, because the field exists only from then on. Selecting the text
        // lets typing replace the old name.
        txtName.setText(name);
        txtName.selectAll();
        // Modal: blocks until the dialog is closed.
        this.setVisible(true);
    }

    private void initComponents() {
        jWiePanel1 = new com.selsavik.wieplan.gui.components.JWiePanel();
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtName = new javax.swing.JTextField();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnCancel = new com.selsavik.wieplan.gui.components.JWieButton();
        btnOK = new com.selsavik.wieplan.gui.components.JWieButton();

        // Absolute layout: each component is placed with setBounds inside the 370 by 190 window.
        getContentPane().setLayout(null);

        setTitle("AddRailToLibDlgTitle");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);

        jWieLabel1.setText("AddRailToLibDlgName");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 300, 20);

        // Enter in the field acts like OK.
        txtName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        jWiePanel1.add(txtName);
        txtName.setBounds(10, 30, 300, 22);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 320, 65);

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
        jWieFlowPanel1.setBounds(20, 110, 320, 30);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window. On a 1280 by 1024 screen it starts at (455, 417).
        setBounds((screenSize.width-370)/2, (screenSize.height-190)/2, 370, 190);
    }

    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        // An empty field counts as cancel, so no rail gets an empty name.
        if (!txtName.getText().equals("")) {
            // The text is taken as typed, without trimming.
            retName = txtName.getText();
        }
        closeDialog(null);
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private com.selsavik.wieplan.gui.components.JWieButton btnCancel;
    private com.selsavik.wieplan.gui.components.JWieButton btnOK;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel1;
    private javax.swing.JTextField txtName;
}
