/*
 * Shows the progress of an update while an UpdateClient runs on its own thread. The client
 * receives this dialog and reports back through setStatus, which sets the phase text, status line
 * and progress bar. Phase codes also end the run: they can close the dialog, show an error, or
 * finish the update by saving projects and exiting the program. The worker is started before
 * setVisible, so the update begins as the dialog appears.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class UpdateWorkDlg extends JWieDialog {
	//Objekte, die die Updateverbindung des Client darstellen
	UpdateClient uc=null;
	/**
	 * Holds the worker thread so that phases 99 and 100 can stop it.
	 */
	Thread t=null;
	private JLabel lblUpdateStatus;
	private JWieButton btnCancel;
	private JWieFlowPanel jWieFlowPanel1;
	private JProgressBar pbProg;
	private JWieLabel lblUpdatePhase;
	private JWieLabel lblUpdateInfo;
	
	public UpdateWorkDlg(Frame owner) {
		super(owner, true);
		initComponents();
		doUpdate();
		setVisible(true);
	}
	
	private void initComponents() {
		
		lblUpdateInfo = new JWieLabel();
		lblUpdatePhase = new JWieLabel();
		pbProg = new JProgressBar();
		jWieFlowPanel1 = new JWieFlowPanel();
		btnCancel = new JWieButton();
		lblUpdateStatus = new JLabel();
		
		getContentPane().setLayout(null);
		
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				closeDialog(e);
			}
		});
		
		lblUpdateInfo.setText("UpdateInfo");
		getContentPane().add(lblUpdateInfo);
		lblUpdateInfo.setBounds(30, 40, 430, 29);
		
		lblUpdatePhase.setText("WaitForServer");
		getContentPane().add(lblUpdatePhase);
		lblUpdatePhase.setBounds(30, 70, 430, 17);
		
		getContentPane().add(pbProg);
		pbProg.setBounds(40, 110, 540, 20);
		
		jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});
		
		jWieFlowPanel1.add(btnCancel);
		
		getContentPane().add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(340, 140, 240, 30);
		
		lblUpdateStatus.setHorizontalAlignment(SwingConstants.CENTER);
		lblUpdateStatus.setForeground(new Color(255, 255, 255));
		getContentPane().add(lblUpdateStatus);
		lblUpdateStatus.setBounds(50, 90, 520, 20);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-620)/2, (screenSize.height-217)/2, 620, 217);
		
	}

	/**
	 * Asks the client to stop before closing. uc is null only if doUpdate has not run.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {

		//Update abbrechen und Fenster schließen.
		if(uc != null) {
			uc.cancel();
		}
		closeDialog(null);
		btnCancel.setEnabled(false);
	}

	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	//Aktualisiert Phase, Statustext und Fortschritt; 0 = keine Phasenänderung, null/-1 = Wert unverändert
	public void setStatus(int phase, String status, int progress) {
		// Phase 0 leaves the phase unchanged. 1 means downloading, and 2 means installing and
		// locks Cancel. 99 closes without a message, and 100 shows an error. Any other non-zero
		// value, such as 3, counts as finished. The status and progress below are applied after
		// the phase in every case.
		if(phase != 0) {
			if(phase == 1) {
				lblUpdatePhase.setText("DownloadUpdate");
			} else if(phase == 2) {
				lblUpdatePhase.setText("InstallingUpdate");
				//Cancel disablen
				btnCancel.setEnabled(false);
			} else if(phase == 99) {
				//Worker Thread stoppen
				if(t != null) {
					t.stop();
				}
				closeDialog(null);
			} else if(phase == 100) {
				
				if(t != null) {
					t.stop();
				}
				//Hinweis
				new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("UpdateError"));
				closeDialog(null);
			} else {
				//Update fertig: Projekte sichern und Programm beenden
				new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("UpdateDone"));
				// Open projects are saved before exitProgram(true) ends the program.
				UpdateClient.saveOpenProjects();
				WndManager.getMainInstance().exitProgram(true);
				closeDialog(null);
			}
		}
		if(status != null) {
			lblUpdateStatus.setText(status);
		}
		if(progress != -1) {
			// The bar keeps JProgressBar's default 0 to 100 range, so a progress of 50 fills half
			// of it.
			pbProg.setValue(progress);
		}
	}
	
	//Startet UpdateClient zum Aktualisieren in eigenem Thread
	private void doUpdate() {
		uc = new UpdateClient(this);
		// The flag is set before the thread starts, so the client's run method already sees it.
		uc.doUpdate=true;
		t = new Thread(uc);
		t.start();
	}
}
