/*
 * Builds a dialog that shows the installed and latest program versions and runs an update check on
 * a background thread. startUpdateCheck hands the dialog to an UpdateClient and runs it as the
 * thread held in check. The dialog exposes setState and setBuild to receive status text and the
 * check's outcome. The "update" button either starts a search or, once a latest version has been
 * shown, opens UpdateWorkDlg and closes. Texts passed to setText and setLangText are keys such as
 * "UpdateStatusCheck".
 */
import com.selsavik.util.Desktop;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UpdateCheckDlg extends JWieDialog{
    private JWieLabel lblMessage;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel lblState;
    private JWieFlowPanel jWieFlowPanel2;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JWieLabel lblInstalled;
    private JWieLabel lblLatest;
    private JWieFlowPanel jWieFlowPanel3;
    private JWieButton btnCancel;
    private JWieButton btnRemind;
    private JWieButton btnUpdate;
    private JComboBox cmbReminder;
    private JWieLabel lblRemindAgain;
    private JWieLabel jWieLabel4;
    private JWieLabel txtDownloadSize;
    private JPanel jPanel1;
    private JWieButton btnContact;
    /**
     * Holds the running check thread, or null when no check is running; setBuild resets it to null
     * after each outcome, and cancel stops it if set.
     */
    Thread check = null;
    
    /**
     * With force set, the check starts at once and the reminder controls are hidden; otherwise the
     * user must press the update button, relabelled as a search, to start it.
     */
    public UpdateCheckDlg(Frame parent, boolean force) {
        super(parent, true);
        initComponents();
        lblInstalled.setLangText(MainGUI.version+" - "+"Build " + MainGUI.build);
        if(force) {
            cmbReminder.setVisible(false);
            lblRemindAgain.setVisible(false);
            btnRemind.setVisible(false);
            startUpdateCheck();
        }
        else {
            cmbReminder.setVisible(true);
            // The "remind again" label stays hidden in both branches, even when its combo box is
            // shown.
            lblRemindAgain.setVisible(false);
            btnRemind.setVisible(true);
            btnUpdate.setText("UpdateSearch");
            lblState.setText("UpdateStatusNeedSearch");
        }
        setVisible(true);
    }
    
    /**
     * Creates every control and places each at fixed pixel bounds; the constructor relies on all
     * fields being set here before it touches them.
     */
    private void initComponents() {
        lblMessage = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        jWieLabel1 = new JWieLabel();
        lblState = new JWieLabel();
        jWieFlowPanel2 = new JWieFlowPanel();
        jWieLabel2 = new JWieLabel();
        jWieLabel3 = new JWieLabel();
        lblInstalled = new JWieLabel();
        lblLatest = new JWieLabel();
        cmbReminder = new JComboBox();
        jWieFlowPanel3 = new JWieFlowPanel();
        btnCancel = new JWieButton();
        btnRemind = new JWieButton();
        btnUpdate = new JWieButton();
        lblRemindAgain = new JWieLabel();
        jWieLabel4 = new JWieLabel();
        txtDownloadSize = new JWieLabel();
        jPanel1 = new JPanel();
        btnContact = new JWieButton();
 
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // With no layout manager, each component is shown only where its setBounds puts it, so
        // moving a control means editing its coordinates by hand.
        getContentPane().setLayout(null);
        
        lblMessage.setText("UpdateCheckDlgText");
        lblMessage.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(lblMessage);
        lblMessage.setBounds(20, 50, 460, 100);
        
        // These flow panels are 10 pixels high and act as horizontal separators at y=150 and y=220
        // around the version rows.
        jWieFlowPanel1.setTrenner(true);
        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 150, 460, 10);
        
        jWieLabel1.setText("Status");
        getContentPane().add(jWieLabel1);
        jWieLabel1.setBounds(20, 230, 60, 17);
        
        lblState.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(lblState);
        lblState.setBounds(90, 230, 390, 40);
        
        jWieFlowPanel2.setTrenner(true);
        jWieFlowPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(jWieFlowPanel2);
        jWieFlowPanel2.setBounds(20, 220, 460, 10);
        
        jWieLabel2.setText("InstalledWieVersion");
        getContentPane().add(jWieLabel2);
        jWieLabel2.setBounds(20, 160, 250, 20);
        
        jWieLabel3.setText("LatestWieVersion");
        getContentPane().add(jWieLabel3);
        jWieLabel3.setBounds(20, 180, 250, 20);
        
        getContentPane().add(lblInstalled);
        lblInstalled.setBounds(290, 160, 190, 20);
        
        getContentPane().add(lblLatest);
        lblLatest.setBounds(290, 180, 190, 20);
        
        getContentPane().add(cmbReminder);
        cmbReminder.setBounds(190, 270, 260, 27);
        
        jWieFlowPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        jWieFlowPanel3.add(btnCancel);
        
        btnRemind.setText("RemindAgain");
        jWieFlowPanel3.add(btnRemind);
        
        btnUpdate.setText("UpdateNow");
        btnUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateActionPerformed(evt);
            }
        });
        
        jWieFlowPanel3.add(btnUpdate);
        
        getContentPane().add(jWieFlowPanel3);
        jWieFlowPanel3.setBounds(110, 300, 370, 30);
        
        lblRemindAgain.setText("RemindAgain");
        getContentPane().add(lblRemindAgain);
        lblRemindAgain.setBounds(50, 270, 130, 30);
        
        jWieLabel4.setText("DownloadSize");
        getContentPane().add(jWieLabel4);
        jWieLabel4.setBounds(20, 200, 250, 20);
        
        getContentPane().add(txtDownloadSize);
        txtDownloadSize.setBounds(290, 200, 190, 20);
        
        jPanel1.setOpaque(false);
        
        btnContact.setText("Contact");
        btnContact.addActionListener(new ActionListener() {           public void actionPerformed(ActionEvent evt) {
                btnContactActionPerformed(evt);
            }        });        
        jPanel1.add(btnContact);
        
        getContentPane().add(jPanel1);
        jPanel1.setBounds(10, 300, 100, 30);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 506x393 window, e.g. on a 1920x1080 screen x=(1920-506)/2=707 and
        // y=(1080-393)/2=343.
        setBounds((screenSize.width-506)/2, (screenSize.height-393)/2, 506, 393);
    }
    
    /**
     * Stops a check still in progress so it cannot write into the dialog after it is disposed.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        if (check != null)
            check.stop();
        closeDialog(null);
    }
    
    /**
     * The same button serves two roles: while no result has been written into the latest-version
     * label it starts a search, and after a result it opens the update work dialog.
     */
    private void btnUpdateActionPerformed(ActionEvent evt) {
        if (lblLatest.getText().equals("")) {
            startUpdateCheck();
        }
        else {
            new UpdateWorkDlg(WndManager.getMainInstance());
            closeDialog(null);
        }
    }
    
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    private void btnContactActionPerformed(ActionEvent evt) {
        Desktop.openURL("mailto:support@vendor.example");
    }    
    
    /**
     * The button is disabled during the check so a second thread cannot be started; setBuild
     * enables it again when an update is found or an error occurs.
     */
    private void startUpdateCheck() {
        UpdateClient client = new UpdateClient(this);
        btnUpdate.setEnabled(false);
        setState("UpdateStatusCheck");
        check = new Thread(client);
        check.start();
    }
    
    public void setState(String status) {
        lblState.setText(status);
    }
    
    /**
     * Takes the outcome of a check: a null build means an error, a size of zero means the latest
     * build is known but there is nothing to download, and any other size means an update is
     * available.
     */
    public void setBuild(BuildInfo latest, long size) {
        if (latest != null) {
            // Any non-null result is stored in the update configuration, whether or not an update
            // was found.
            MainGUI.updateConfig.setLastCheckedInfo(latest);
            if(size != 0) {
                btnUpdate.setText("UpdateNow");
                btnUpdate.setEnabled(true);
                lblLatest.setLangText(latest.getMajor()+"."+latest.getMinor()+" - "+"Build "+latest.getBuildnr());
                // Shows the size in kilobytes rounded up by integer division plus one, e.g. 2048
                // bytes gives 2048/1024+1 = 3 KB and 1023 bytes gives 1 KB.
                txtDownloadSize.setLangText(new Long(size/1024+1).toString()+" KB");
                MainGUI.updateConfig.setLastCheckedSize(size);
                setState("UpdateStatusFound");
            }
            else {
                // Here the button stays disabled, so the user can only cancel or close the dialog.
                setState("NoUpdate");
                lblLatest.setLangText(latest.getMajor()+"."+latest.getMinor()+" - "+"Build "+latest.getBuildnr());
            }
        } else {
            setState("UpdateStatusError");
            btnUpdate.setText("UpdateSearch");
            btnUpdate.setEnabled(true);
            if (check != null)
                check.stop();
        }
        // Clearing the reference marks the check as finished, so a later cancel does not try to
        // stop it.
        check = null;
    }
}
