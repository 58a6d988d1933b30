/*
 * Shows a modal progress dialog for an export, meant to be made visible on its own thread so the
 * caller can keep reporting progress. doDialog creates it and starts a thread whose run shows it;
 * the export code then drives it through setMaximumState, setState and setStateText and ends with
 * setDone or setError. With autoclose set, setDone closes the dialog; otherwise it enables Close
 * and OpenDirectory, the latter opening the folder of the file given through setFile.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ExportDlg extends JWieDialog implements Runnable {

	/**
	 * volatile so that a value set on one thread is seen by the window listener running on
	 * another.
	 */
	private volatile boolean done = false;
	private String name = "";
	private String stateText = "";
	/**
	 * Mirrors the progress bar value so getState can return it.
	 */
	private int percentage = 0;
	private File file = null;
	private boolean autoclose = false;

	public ExportDlg(Frame f, Runnable runnable) {
		super(f, true);
		setDescription("Export");
		initComponents();
	}

	public ExportDlg(Frame f, Runnable runnable, String filetype, boolean autoclose) {
		super(f, true);
		initComponents();
		setName(filetype);
		lblHeadline.setLangText("Exportiere ... bitte warten");
		this.autoclose = autoclose;
	}

	public ExportDlg(Frame f, String filetype, File theFile, boolean autoclose) {
		super(f, true);
		initComponents();				
		setName(filetype);
		setFile(theFile);
		this.autoclose = autoclose;
	}

	private void initComponents() {
        jWiePanel1 = new JWiePanel();
        lblHeadline = new JWieLabel();
        lblStateText = new JWieLabel();
        progressBar = new JProgressBar();
        jPanel1 = new JPanel();
        btnOpenDir = new JWieButton();
        btnClose = new JWieButton();

        getContentPane().setLayout(null);

        // Closing the window does nothing by itself; windowClosing routes it to closeDialog
        // instead.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
            public void windowOpened(WindowEvent evt) {
                // If setDone ran before the dialog became visible, its close came too early; this
                // closes an autoclose dialog right after it opens.
                if (done && ExportDlg.this.autoclose) {
                    closeDialog(evt);
                }
            }
        });

        jWiePanel1.setLayout(new GridLayout(1, 0));

        lblHeadline.setHorizontalAlignment(SwingConstants.CENTER);
        lblHeadline.setText("jWieLabel1");
        jWiePanel1.add(lblHeadline);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(10, 40, 330, 50);

        lblStateText.setHorizontalAlignment(SwingConstants.CENTER);
        lblStateText.setText("jWieLabel2");
        getContentPane().add(lblStateText);
        lblStateText.setBounds(10, 90, 330, 30);

        progressBar.setForeground(new Color(255, 246, 70));
        getContentPane().add(progressBar);
        progressBar.setBounds(10, 120, 330, 20);

        jPanel1.setOpaque(false);
        btnOpenDir.setText("OpenDirectory");
        // Both buttons stay disabled until setDone or setError enables them.
        btnOpenDir.setEnabled(false);
        btnOpenDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOpenDirActionPerformed(evt);
            }
        });

        jPanel1.add(btnOpenDir);

        btnClose.setText("Close");
        btnClose.setEnabled(false);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        jPanel1.add(btnClose);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(20, 140, 310, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 354 by 211 window; on a 1920 by 1080 screen it lands at (783, 434).
        setBounds((screenSize.width-354)/2, (screenSize.height-211)/2, 354, 211);
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
    	closeDialog(null);
    }

    private void btnOpenDirActionPerformed(ActionEvent evt) {
    	// Without a file nothing happens; otherwise the explorer command is started on the file's
    	// parent folder, and a failure to start it is only printed.
    	if (file != null) {
	        try {
	            String[] cmd = {"explorer", file.getParentFile().getAbsolutePath()};
	            Runtime.getRuntime().exec(cmd);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private JButton btnClose;
    private JButton btnOpenDir;
    private JPanel jPanel1;
    private JWieLabel lblStateText;
    private JWieLabel lblHeadline;
    private JProgressBar progressBar;
    private JWiePanel jWiePanel1;

	
	// getter / setter
	public void setExportName(String s) {
		name = s;
		setDescription(name + " Export");
	}
	public String getExportName() {
		return name;
	}
	
	public void setHeadline(String s) {
		lblHeadline.setLangText(s);
	}
	public void setStateText(String s) {
		lblStateText.setLangText(s);
	}
	public String getStateText() {
		return lblStateText.getText();
	}
	public void setState(int i) {
		percentage = i;
		progressBar.setValue(percentage);
	}
	public void setMaximumState(int i) {
		progressBar.setMaximum(i);
	}
	public int getState() {
		return percentage;
	}
	public void setDone() {
		// Fills the bar to its maximum whatever progress was reported before.
		this.setState(progressBar.getMaximum());
		done = true;
		lblStateText.setText("Done");
		if (autoclose) {
			closeDialog(null);
		} else {
			btnClose.setEnabled(true);
			btnOpenDir.setEnabled(true);
		}
	}
	public void setError() {
		// Resets the bar to 0 and enables only Close, leaving OpenDirectory disabled.
		this.setState(0);
		lblStateText.setText("Error");
		btnClose.setEnabled(true);
	}
	
	public void setFile(File f) {
		file = f;
		// f must not be null, since its name goes into the headline.
		lblHeadline.setLangText("Exportiere " + f.getName() + ": bitte warten");
	}
	public File getFile() {
		return file;
	}

	
	// is running in a thread !!
	public void run() {
		// Since the dialog is modal, setVisible blocks this thread until the dialog closes, which
		// is why it runs on a separate thread.
		setVisible(true);
	}



	/**
	 * Passes no Runnable, starts the showing thread and returns the dialog at once, so the caller
	 * can update it while it is on screen.
	 */
	public static ExportDlg doDialog(Frame f, String exportname, boolean autoclose) {
		ExportDlg exp = new ExportDlg(f, null, exportname, autoclose);
    	new Thread(exp).start();
    	return exp;
    }
	
}
