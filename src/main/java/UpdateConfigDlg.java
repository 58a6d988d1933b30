/*
 * Shows and edits the shared update settings held in MainGUI.updateConfig. The constructor builds
 * the widgets, copies each stored setting into its control, fills in the installed and last found
 * versions, syncs which controls are enabled, and only then shows the dialog. Save copies the
 * controls back into the same object, while Cancel and closing the window leave it untouched. The
 * dialog can also test the internet connection with the proxy as currently typed, start
 * UpdateWorkDlg when a newer build is known, or open a mail link.
 */
import com.selsavik.util.Desktop;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UpdateConfigDlg extends JWieDialog {

	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	private ButtonGroup buttonGroup3;
	private javax.swing.JCheckBox btnActivate;
	private JWiePanel jWiePanel1;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieFlowPanel jWieFlowPanel4;
	private JWieButton btnUpdateNow;
	private JWieButton btnCancel;
	private JWieButton btnContact;
	private JWieButton btnOK;
	private JComboBox cbTime;
	private JTextField txtProxy;
	private JCheckBox cbUseProxy;
	private JWieButton btnTestInet;
	private JWieLabel jWieLabel1;
	private JWieLabel jWieLabel2;
	private JWieLabel lblInstalled;
	private JWieLabel lblLatest;
	private JWieLabel jWieLabel3;
	private JWieLabel jWieLabel4;
	private JWieLabel jWieLabel5;
	private JWieRadioButton rbStart;
	private JWieRadioButton rbRemind;
	private JWieFlowPanel jWieFlowPanel5;

	/**
	 * Load order matters: initComponents must create every widget before the settings are copied
	 * in, and activateUI must run after the checkbox and radio buttons are set so the enabled
	 * states match them.
	 */
	public UpdateConfigDlg(Frame owner) {
		super(owner, true);
		initComponents();

		//Textbeschriftungen usw. einsetzen
		btnActivate.setForeground(Color.WHITE);
		btnActivate.setFont(new java.awt.Font("Verdana", 0, 10));
		// btnActivate and cbUseProxy are plain Swing checkboxes, so the text keys set in
		// initComponents are replaced here with looked-up texts.
		btnActivate.setText(Language.getTextItem("ActivateAutoUpdate"));

		cbUseProxy.setForeground(Color.WHITE);
		cbUseProxy.setFont(new java.awt.Font("Verdana", 0, 10));
		cbUseProxy.setText(Language.getTextItem("proxyText"));

		// Adds the 8 day choices "7", "14", … "56" as strings. The first item added becomes the
		// selection, so a stored interval that is not one of these strings, such as 10, leaves "7"
		// selected, because a non-editable JComboBox ignores setSelectedItem for an item it does
		// not contain.
		for(int i=7; i <= 56; i+=7) {
			cbTime.addItem((new Integer(i)).toString());
		}

		//Infos über die installierte und zuletzt für verfügbar befundene Version ausfüllen
		lblInstalled.setLangText(MainGUI.version + " - Build " + MainGUI.build);
		// Only build numbers are compared, not major and minor. For example, a last found build of
		// 120 against an installed build of 118 enables "Update now", while 118 against 118 leaves
		// it disabled.
		if(MainGUI.updateConfig.getLastCheckedInfo() != null) {
			lblLatest.setLangText(MainGUI.updateConfig.getLastCheckedInfo().getMajor() + "." +
					MainGUI.updateConfig.getLastCheckedInfo().getMinor() + " - Build " + 
					MainGUI.updateConfig.getLastCheckedInfo().getBuildnr());

			//Ist die verfügbare Version neuer als die installierte?
			if(MainGUI.updateConfig.getLastCheckedInfo().getBuildnr() > MainGUI.buildInfo.getBuildnr()) {
				btnUpdateNow.setEnabled(true);
			} else {
				//Installierte Buildnr groesser oder gleich
				btnUpdateNow.setEnabled(false);
			}
		} else {
			// With no check recorded yet, there is nothing to install, and the label shows "n/a".
			btnUpdateNow.setEnabled(false);
			lblLatest.setLangText("n/a");
		}

		//Einstellungen übertragen
		//Automatische Updates aktiviert?
		if(MainGUI.updateConfig.getActivated()) {
			btnActivate.setSelected(true);
		} else {
			btnActivate.setSelected(false);
		}

		//Proxy benutzen?
		if(MainGUI.updateConfig.getProxyServer() != null) {
			// Save stores null when the proxy box is unticked, so a non-null stored value marks
			// the proxy as in use.
			cbUseProxy.setSelected(true);
		} else {
			cbUseProxy.setSelected(false);
		}

		//Beim Start suchen oder nur erinnern?
		if(MainGUI.updateConfig.getCheckOnStart()) {
			// Selecting through the model does not fire the radio buttons' action listeners, so
			// the enabled state of cbTime is set later by activateUI instead.
			rbStart.getModel().setSelected(true);
		} else {
			rbRemind.getModel().setSelected(true);
		}

		txtProxy.setText(MainGUI.updateConfig.getProxyServer());

		//Erinnerungsintervall einstellen
		cbTime.setSelectedItem((new Integer(MainGUI.updateConfig.getRemindDaysCheck())).toString());
		
		// Runs once here so the reminder controls start disabled when auto update is off.
		activateUI();

		this.setVisible(true);
	}

	/**
	 * Builds the widgets with null layouts, so every component is placed by the setBounds call
	 * that follows its add.
	 */
	private void initComponents() {
		
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		buttonGroup3 = new ButtonGroup();
		jWiePanel1 = new JWiePanel();
		btnActivate = new javax.swing.JCheckBox();
		jWieFlowPanel1 = new JWieFlowPanel();
		jWieFlowPanel4 = new JWieFlowPanel();
		btnUpdateNow = new JWieButton();
		cbTime = new JComboBox<Object>();
		txtProxy = new JTextField();
		cbUseProxy = new JCheckBox();
		btnTestInet = new JWieButton();
		jWieLabel1 = new JWieLabel();
		jWieLabel2 = new JWieLabel();
		lblInstalled = new JWieLabel();
		lblLatest = new JWieLabel();
		jWieLabel3 = new JWieLabel();
		jWieLabel4 = new JWieLabel();
		jWieLabel5 = new JWieLabel();
		rbStart = new JWieRadioButton();
		rbRemind = new JWieRadioButton();
		jWieFlowPanel5 = new JWieFlowPanel();
		btnCancel = new JWieButton();
		btnOK = new JWieButton();
		btnContact = new JWieButton();
		
		// Closing the window takes the same path as Cancel: the dialog is hidden and disposed
		// without saving.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				closeDialog(e);
			}
		});
		
		getContentPane().setLayout(null);
		
		jWiePanel1.setLayout(null);
		
		btnActivate.setText("ActivateAutoUpdate");
		btnActivate.setOpaque(false);
		btnActivate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnActivateActionPerformed(e);
			}
		});
		
		jWiePanel1.add(btnActivate);
		btnActivate.setBounds(20, 10, 430, 23);
		
		// Three 540x10 flow panels, at y=40, 130 and 200, divide the panel into bands: the start
		// or remind choice, the proxy settings, and the version and test area.
		jWieFlowPanel1.setTrenner(true);
		jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		jWiePanel1.add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(10, 40, 540, 10);
		
		jWieFlowPanel4.setTrenner(true);
		jWieFlowPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		jWiePanel1.add(jWieFlowPanel4);
		jWieFlowPanel4.setBounds(10, 200, 540, 10);
		
		btnUpdateNow.setText("UpdateNow");
		// Starts disabled; the constructor enables it only when a newer build is known.
		btnUpdateNow.setEnabled(false);
		btnUpdateNow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnUpdateNowActionPerformed(e);
			}
		});
		
		jWiePanel1.add(btnUpdateNow);
		btnUpdateNow.setBounds(370, 250, 150, 24);
		
		jWiePanel1.add(cbTime);
		cbTime.setBounds(230, 100, 90, 20);
		
		jWiePanel1.add(txtProxy);
		txtProxy.setBounds(230, 170, 300, 19);
		
		cbUseProxy.setText(Language.getTextItem("proxyText"));
		cbUseProxy.setOpaque(false);
		jWiePanel1.add(cbUseProxy);
		cbUseProxy.setBounds(20, 140, 240, 23);
		
		btnTestInet.setText("TestNetwork");
		btnTestInet.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnTestInetActionPerformed(e);
			}
		});
		
		jWiePanel1.add(btnTestInet);
		btnTestInet.setBounds(370, 220, 150, 24);
		
		jWieLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel1.setText("InstalledWieVersion");
		jWiePanel1.add(jWieLabel1);
		jWieLabel1.setBounds(10, 220, 210, 20);
		
		jWieLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel2.setText("LatestWieVersion");
		jWiePanel1.add(jWieLabel2);
		jWieLabel2.setBounds(10, 250, 210, 20);
		
		jWiePanel1.add(lblInstalled);
		lblInstalled.setBounds(230, 220, 110, 20);
		
		jWiePanel1.add(lblLatest);
		lblLatest.setBounds(230, 250, 110, 20);
		
		jWieLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel3.setText("EnterProxy");
		jWiePanel1.add(jWieLabel3);
		jWieLabel3.setBounds(50, 170, 170, 20);
		
		jWieLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel4.setText("RemindEvery");
		jWiePanel1.add(jWieLabel4);
		jWieLabel4.setBounds(10, 90, 210, 40);
		
		jWieLabel5.setText("Days");
		jWiePanel1.add(jWieLabel5);
		jWieLabel5.setBounds(330, 100, 130, 20);
		
		// Putting both radio buttons in buttonGroup1 means selecting one deselects the other.
		buttonGroup1.add(rbStart);
		rbStart.setText("CheckOnStart");
		rbStart.setAutoscrolls(true);
		rbStart.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				rbStartActionPerformed(e);
			}
		});
		
		jWiePanel1.add(rbStart);
		rbStart.setBounds(40, 50, 500, 20);
		
		buttonGroup1.add(rbRemind);
		rbRemind.setText("RemindToUpdate");
		rbRemind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				rbRemindActionPerformed(e);
			}
		});
		
		jWiePanel1.add(rbRemind);
		rbRemind.setBounds(40, 70, 500, 20);
		
		jWieFlowPanel5.setTrenner(true);
		jWieFlowPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		jWiePanel1.add(jWieFlowPanel5);
		jWieFlowPanel5.setBounds(10, 130, 540, 10);
		
		getContentPane().add(jWiePanel1);
		jWiePanel1.setBounds(20, 40, 560, 290);
		
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});
		
		getContentPane().add(btnCancel);
		btnCancel.setBounds(350, 340, 100, 24);
		
		btnOK.setText("Save");
		btnOK.setArrowDirection(1);
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnOKActionPerformed(e);
			}
		});
		
		getContentPane().add(btnOK);
		btnOK.setBounds(470, 340, 110, 24);
		
		btnContact.setText("Contact");
		btnContact.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnContactActionPerformed(e);
			}
		});
		
		getContentPane().add(btnContact);
		btnContact.setBounds(20, 340, 130, 24);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 602x408 dialog on the screen. On a 1920x1080 screen this gives
		// x=(1920-602)/2=659 and y=(1080-408)/2=336.
		setBounds((screenSize.width-602)/2, (screenSize.height-408)/2, 602, 408);
		
	}

	/**
	 * Tests the current, unsaved field values, so a proxy can be tried before it is saved. The
	 * proxy text is passed only when its box is ticked, and null means a direct connection. The
	 * result is shown in a HinweisDlg.
	 */
	private void btnTestInetActionPerformed(ActionEvent e) {

		UpdateClient client = new UpdateClient(null);
		boolean works=false;
		if(cbUseProxy.isSelected()) {
			works = client.checkInetConnection(txtProxy.getText());
		} else {
			works = client.checkInetConnection(null);
		}

		if(works) {
			new HinweisDlg(WndManager.app, Language.getTextItem("InetCheckSuccess"));
		} else {
			new HinweisDlg(WndManager.app, Language.getTextItem("InetCheckFailed"));
		}
	}

	/**
	 * Writes straight into the shared MainGUI.updateConfig object; nothing is changed until Save
	 * is pressed.
	 */
	private void btnOKActionPerformed(ActionEvent evt) {
		//Einstellungen speichern
		MainGUI.updateConfig.setActivated(btnActivate.isSelected());
		// When true, the program checks on start; when false, it only reminds, which is the other
		// radio button.
		MainGUI.updateConfig.setCheckOnStart(rbStart.getModel().isSelected());
		if(cbUseProxy.isSelected()) {
			MainGUI.updateConfig.setProxyServer(txtProxy.getText());
		} else {
			// Null is how an unused proxy is stored, and the constructor reads it back the same
			// way.
			MainGUI.updateConfig.setProxyServer(null);
		}
		// The selected item is always one of the numeric strings added in the constructor, so the
		// parse gets a value from 7 to 56.
		MainGUI.updateConfig.setRemindDaysCheck((new Integer((String)cbTime.getSelectedItem())).intValue());
		// No control in this dialog offers test versions, so saving always turns them off.
		MainGUI.updateConfig.setUseTestVersions(false);

		closeDialog(null);
	}

	private void btnActivateActionPerformed(ActionEvent evt) {
		activateUI();
	}

	/**
	 * The reminder interval only applies in remind mode, so the combo box is enabled only while
	 * that mode is selected.
	 */
	private void rbRemindActionPerformed(ActionEvent evt) {
		cbTime.setEnabled(true);
	}

	private void rbStartActionPerformed(ActionEvent evt) {
		cbTime.setEnabled(false);
	}

	/**
	 * Hands the work over to UpdateWorkDlg, which shows itself. This dialog is closed once that
	 * constructor returns.
	 */
	private void btnUpdateNowActionPerformed(ActionEvent evt) {

		new UpdateWorkDlg(WndManager.getMainInstance());
		closeDialog(null);
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		//Ohne Speichern nur Fenster schließen.

		closeDialog(null);
	}

	/**
	 * The event is ignored; the button handlers pass null.
	 */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Opens the support mail address through Desktop.openURL.
	 */
	private void btnContactActionPerformed(ActionEvent evt) {
		Desktop.openURL("mailto:support@vendor.example");
	}

	/**
	 * Enables or disables the reminder controls to match the auto update checkbox.
	 */
	private void activateUI() {
		if(btnActivate.isSelected()) {
			rbRemind.setEnabled(true);
			rbStart.setEnabled(true);
			// When active, cbTime is only switched on for remind mode and is never switched off
			// here, so its earlier state is kept in start mode.
			if(rbRemind.getModel().isSelected()) {
				cbTime.setEnabled(true);
			}
			jWieLabel4.setEnabled(true);
			jWieLabel5.setEnabled(true);
		} else {
			rbRemind.setEnabled(false);
			rbStart.setEnabled(false);
			cbTime.setEnabled(false);
			jWieLabel4.setEnabled(false);
			jWieLabel5.setEnabled(false);
		}
	}
}
