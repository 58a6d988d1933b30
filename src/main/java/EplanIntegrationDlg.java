/*
 * Shows a modal dialog that edits an EplanInstall and then runs the integration on it. The
 * constructor fills the widgets from the install through setFields, and the version combo's
 * listener calls setEplanVersion to switch between two field sets: a symbol field for a version
 * starting with "Eplan 5", or the data path and language fields otherwise. The Integrate button
 * writes the widgets back into the same install object, runs
 * EplanIntegrator.checkEplanInstallation and, only when that returns null, integrate. Results go
 * to HinweisDlg with text looked up by key. The two Browse buttons only fill the path text fields.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class EplanIntegrationDlg extends JWieDialog {

    /**
     * The object being edited; btnOkActionPerformed writes into it in place, so a caller that
     * passed its own install sees the changes after the dialog returns.
     */
    private EplanInstall install;
    /**
     * Used only by the constructor; btnOkActionPerformed creates its own local EplanIntegrator for
     * the check and integration.
     */
    private EplanIntegrator integrator = new EplanIntegrator();

    private JWieButton btnCancel;
    private JWieButton btnOk;
    private JWieButton btnBrowseBasePath;
    private JWieButton btnBrowseDataPath;
    private JComboBox cmbVersion;
    private JComboBox cmbLanguage;
    private JWieFlowPanel jWieFlowPanel1;
    private JWiePanel jWiePanel1;
    private JWieLabel lblVersion;
    private JWieLabel lblBasePath;
    private JWieLabel lblDataPath;
    private JWieLabel lblLanguage;
    private JWieLabel lblSymbol;
    private JTextField txtBinPath;
    private JTextField txtDataPath;
    private JTextField txtSymbol;

    /**
     * Creates new form EplanIntegrationDlg
     */
    public EplanIntegrationDlg(Frame parent, EplanInstall install) {
        // The second argument makes the dialog modal, which is why setVisible(true) at the end of
        // the constructor blocks the caller until the dialog is hidden or disposed.
        super(parent, true);
        if (install != null) {
            this.install = install;
            // Runs the same installation check the Integrate button uses, before the fields are
            // filled from the install; the returned message is not shown here.
            integrator.checkEplanInstallation(this.install);
        } else {
            // With no install given, a fresh one is edited instead, so install is never null in
            // the other methods.
            this.install = new EplanInstall();
        }
        // The widgets must exist before setFields writes into them, and both must finish before
        // setVisible, which blocks for a modal dialog.
        initComponents();
        setFields();
        setVisible(true);
    }

    private void initComponents() {

        jWiePanel1 = new JWiePanel();
        cmbVersion = new JComboBox();
        txtBinPath = new JTextField();
        txtDataPath = new JTextField();
        cmbLanguage = new JComboBox();
        txtSymbol = new JTextField();
        lblVersion = new JWieLabel();
        lblBasePath = new JWieLabel();
        lblDataPath = new JWieLabel();
        lblSymbol = new JWieLabel();
        lblLanguage = new JWieLabel();
        btnBrowseBasePath = new JWieButton();
        btnBrowseDataPath = new JWieButton();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnOk = new JWieButton();

        // Closing through the window frame disposes the dialog, while Cancel and a successful
        // integration only hide it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jWiePanel1.setDrawBorder(true);

        // Only two versions are offered, so the selected index is 0 for P8 2.2.x and 1 for P8
        // 2.3.x; setFields relies on exactly this order when it selects by index.
        cmbVersion.setModel(new DefaultComboBoxModel(new String[]{"Eplan P8 2.2.x", "Eplan P8 2.3.x"}));
        // Each selection change toggles which input rows are visible through
        // cmbVersionActionPerformed.
        cmbVersion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbVersionActionPerformed(evt);
            }
        });

        // The language is stored as the selected index into EplanInstall.LANGUAGES, not as text,
        // so the order of that array must stay stable for saved installs to map back to the same
        // entry.
        cmbLanguage.setModel(new DefaultComboBoxModel(EplanInstall.LANGUAGES));

        lblVersion.setText("EplanIntegrationVersion");

        lblBasePath.setText("EplanIntegrationBasePath");

        lblDataPath.setText("EplanIntegrationDataPath");

        lblSymbol.setText("EplanIntegrationSymbol");

        lblLanguage.setText("EplanIntegrationLanguage");

        btnBrowseBasePath.setText("Browse");
        btnBrowseBasePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBrowseBasePathActionPerformed(evt);
            }
        });

        btnBrowseDataPath.setText("Browse");
        btnBrowseDataPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBrowseDataPathActionPerformed(evt);
            }
        });

        // Inner panel: labels at 229 wide, the version combo at 420, the two path fields at 288
        // with their Browse buttons to the right, and the symbol field and language combo side by
        // side in the last row.
        GroupLayout jWiePanel1Layout = new GroupLayout(jWiePanel1);
        jWiePanel1.setLayout(jWiePanel1Layout);
        jWiePanel1Layout.setHorizontalGroup(
                jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jWiePanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(lblVersion, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
                                        .add(lblBasePath, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
                                        .add(GroupLayout.TRAILING, cmbVersion, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                                        .add(lblDataPath, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
                                        .add(GroupLayout.TRAILING, jWiePanel1Layout.createSequentialGroup()
                                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(txtSymbol, GroupLayout.PREFERRED_SIZE, 209, GroupLayout.PREFERRED_SIZE)
                                                        .add(lblSymbol, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(lblLanguage, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                                                        .add(cmbLanguage, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                                        .add(jWiePanel1Layout.createSequentialGroup()
                                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                                                        .add(txtDataPath, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                                                        .add(txtBinPath, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(btnBrowseDataPath, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .add(btnBrowseBasePath, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                .addContainerGap())
        );
        // The fixed 67-pixel gap places the base path label below the version label and combo,
        // which sit in a parallel branch of the same group.
        jWiePanel1Layout.setVerticalGroup(
                jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jWiePanel1Layout.createSequentialGroup()
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jWiePanel1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(lblVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(cmbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(jWiePanel1Layout.createSequentialGroup()
                                                .add(67, 67, 67)
                                                .add(lblBasePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtBinPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(btnBrowseBasePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblDataPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(btnBrowseDataPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(txtDataPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(lblLanguage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblSymbol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jWiePanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(cmbLanguage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(txtSymbol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(28, Short.MAX_VALUE))
        );

        lblVersion.getAccessibleContext().setAccessibleName("");

        // Button bar holding Cancel and Integrate in that left-to-right order.
        jWieFlowPanel1.setLayout(new FlowLayout());

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnCancel);

        btnOk.setText("Integrate");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnOk);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button bar starts 110 pixels in from the left, while the inner panel stretches to
        // the full width between the container gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                                .addContainerGap()
                                                .add(jWiePanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .add(layout.createSequentialGroup()
                                                .add(110, 110, 110)
                                                .add(jWieFlowPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                .add(33, 33, 33)
                                .add(jWiePanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jWieFlowPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // A fixed 468 by 366 size is set after the layout, and passing null to
        // setLocationRelativeTo centres the dialog on the screen.
        setSize(new Dimension(468, 366));
        setLocationRelativeTo(null);
    }

    /**
     * Maps the selected version text to an integration type, copies all widget values into
     * install, then validates and integrates.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        String value = (String) cmbVersion.getSelectedItem();
        // For the 5, 1.8.x, 1.9.x and fallback branches, a version is only filled in when none is
        // stored yet, so an existing value is kept; the 2.2.x and 2.3.x branches leave the version
        // untouched.
        if (value.equals("Eplan 5")) {
            install.setEplanIntegrationType("5");
            // no eplan version read for eplan 5
            if (install.getEplanVersion() == null || install.getEplanVersion().equals("")) {
                install.setEplanVersion("5");
            }
            install.setEplanSymbol(txtSymbol.getText());
        } else if (value.equals("Eplan P8 1.8.x")) {
            install.setEplanIntegrationType("P8 1.8.x");
            // no eplan version read for eplan p8 1.8.x
            if (install.getEplanVersion() == null || install.getEplanVersion().equals("")) {
                install.setEplanVersion("1.8.x");
            }
        } else if (value.equals("Eplan P8 1.9.x")) {
            install.setEplanIntegrationType("P8 1.9.x");
            // no eplan version read for eplan p8 1.9.x
            if (install.getEplanVersion() == null || install.getEplanVersion().equals("")) {
                install.setEplanVersion("1.9.x");
            }
        } else if (value.equals("Eplan P8 2.2.x")) {
            install.setEplanIntegrationType("P8 2.2.x");
        } else if (value.equals("Eplan P8 2.3.x")) {
            install.setEplanIntegrationType("P8 2.3.x");
        } else {
            // Eplan P8 2.0.x
            // default
            install.setEplanIntegrationType("P8 2.0.x");
            // no eplan version read for eplan p8 2.0.x
            if (install.getEplanVersion() == null || install.getEplanVersion().equals("")) {
                install.setEplanVersion("2.0.x");
            }
        }
        // These copies run for every branch, so paths, language index and symbol are always
        // overwritten with what the widgets show, including fields hidden by setEplanVersion.
        install.setEplanPath(txtBinPath.getText());
        install.setEplanDataPath(txtDataPath.getText());
        install.setEplanLanguage(cmbLanguage.getSelectedIndex());
        install.setEplanSymbol(txtSymbol.getText());

        // check install directory
        EplanIntegrator integrator = new EplanIntegrator();

        // A null result means the installation passed the check; any other value is used as a
        // language key for the error text.
        String check = integrator.checkEplanInstallation(install);
        if (check == null) {
            // start integration
            if (integrator.integrate(install)) {
                // write success message
                new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("EplanIntegrationSuccess"), 0);
                // Only a successful integration hides the dialog and so releases the blocked
                // constructor; on failure or a failed check the dialog stays open for corrections.
                setVisible(false);
            } else {
                // write unsuccessfull message
                new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("EplanIntegrationFail"));
            }
        } else {
            // write error message
            new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem(check));
        }
    }

    /**
     * Lets the user pick the Eplan base directory, starting from whatever path the text field
     * currently holds.
     */
    private void btnBrowseBasePathActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setCurrentDirectory(new File(txtBinPath.getText()));
        String fileName = null;
        // The chooser is parented to the main window rather than to this dialog.
        if (fc.showOpenDialog(WndManager.getMainInstance()) == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if (file != null) {
                fileName = file.getPath();
            }
        }
        // Cancelling the chooser leaves fileName null, so the text field keeps its old value.
        if (fileName != null) {
            // Paths are stored with a trailing separator; on Windows a choice of C:\Eplan becomes
            // C:\Eplan\ while C:\ already ends in one and stays as it is.
            if (!fileName.endsWith(File.separator)) {
                fileName += File.separator;
            }
            txtBinPath.setText(fileName);
        }
    }

    /**
     * Same steps as the base path chooser, but reads and writes the data path field.
     */
    private void btnBrowseDataPathActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setCurrentDirectory(new File(txtDataPath.getText()));
        String fileName = null;
        if (fc.showOpenDialog(WndManager.getMainInstance()) == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if (file != null) {
                fileName = file.getPath();
            }
        }
        if (fileName != null) {
            if (!fileName.endsWith(File.separator)) {
                fileName += File.separator;
            }
            txtDataPath.setText(fileName);
        }
    }

    /**
     * Hides without disposing and without touching install, so any edits in the fields are not
     * written back.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Only a version text starting with "Eplan 5" switches to the symbol layout; both offered P8
     * entries pass false.
     */
    private void cmbVersionActionPerformed(ActionEvent evt) {
        String value = cmbVersion.getSelectedItem().toString();
        boolean eplan50 = value.startsWith("Eplan 5");
        setEplanVersion(eplan50);
    }

    /**
     * Restores widget state from install; the version combo is only moved for types starting with
     * "P8 2.2" or "P8 2.3", so any other type keeps the combo's current selection.
     */
    private void setFields() {
        // Eplan 5 and Eplan P8 1.8.x keep the default selection
        if (!install.getEplanIntegrationType().startsWith("5")
                && !install.getEplanIntegrationType().startsWith("P8 1.8")) {
            if (install.getEplanIntegrationType().startsWith("P8 2.2")) {
                // Sets the P8 field set directly instead of waiting for the combo listener to do
                // so.
                setEplanVersion(false);
                // Eplan P8 2.2.x was chosen in combo box by index
                cmbVersion.setSelectedIndex(0);
            } else if (install.getEplanIntegrationType().startsWith("P8 2.3")) {
                setEplanVersion(false);
                // Eplan P8 2.3.x was chosen in combo box by index
                cmbVersion.setSelectedIndex(1);
            }
        }
        // Text fields and the language combo are filled for every type, whichever rows are
        // visible.
        txtBinPath.setText(install.getEplanPath());
        txtDataPath.setText(install.getEplanDataPath());
        txtSymbol.setText(install.getEplanSymbol());
        // The stored index must lie inside the range of EplanInstall.LANGUAGES, since it selects
        // an entry of that model.
        cmbLanguage.setSelectedIndex(install.getEplanLanguage());
    }

    /**
     * true shows only the symbol row and hides the data path and language rows; false does the
     * reverse, and the base path row stays visible either way.
     */
    private void setEplanVersion(boolean eplan50Selected) {
        txtDataPath.setVisible(!eplan50Selected);
        btnBrowseDataPath.setVisible(!eplan50Selected);
        lblDataPath.setVisible(!eplan50Selected);
        lblSymbol.setVisible(eplan50Selected);
        txtSymbol.setVisible(eplan50Selected);
        lblLanguage.setVisible(!eplan50Selected);
        cmbLanguage.setVisible(!eplan50Selected);
    }
}
