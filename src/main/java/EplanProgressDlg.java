/*
 * A modal progress dialog for an export or import run. It shows a headline, a state text, a
 * progress bar and a Close button that stays disabled until the run ends. doDialog creates the
 * dialog and starts a thread whose run method shows it, while the caller reports progress through
 * setState, setStateText and setHeadline and finishes with setDone or setError. The done and
 * autoclose flags are shared between the reporting thread, the thread showing the dialog, the
 * event thread and the animation thread from setIndeterminate. With autoclose, setDone closes the
 * dialog; otherwise the user closes it.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class EplanProgressDlg extends JWieDialog implements Runnable
{
    private JPanel buttonPanel;
    private JButton btnClose;
    
    private JProgressBar progressBar;
    private JWiePanel infoPanel;
    private JWieLabel lblHeadline, lblStateText;
    /**
     * These fields are volatile because the reporting thread writes them, while the animation loop
     * and windowOpened read them on other threads.
     */
    private volatile boolean done = false, autoclose = false;
    private String name = "", stateText = "";
    /**
     * Holds the last value passed to setState, which getState returns. The animation thread does
     * not update it.
     */
    private int percentage = 0;
    private File file = null;

    public EplanProgressDlg(Frame frame, Runnable runnable)
    {
        super(frame,true);
    	this.setDescription("Export");
    	initComponents();
    }
    
    public EplanProgressDlg(Frame frame, Runnable runnable, String name, boolean autoclose)
    {
        super(frame,true);
    	initComponents();
    	this.setName(name);
        lblHeadline.setText("EplanWieplanExport");
        
        this.autoclose=autoclose;
        
    }
    
    /**
     * The file must not be null, because setFile reads its name for the headline.
     */
    public EplanProgressDlg(Frame frame, String name, File file, boolean autoclose)
    {
        super(frame,true);
        initComponents();
        this.setName(name);
        this.setFile(file);
        this.autoclose = autoclose;
    }
    
    private void initComponents() 
    {//GEN-BEGIN:initComponents
    	
        infoPanel = new JWiePanel();
        lblHeadline = new JWieLabel();
        lblStateText = new JWieLabel();
        progressBar = new JProgressBar();
        buttonPanel = new JPanel();
        btnClose = new JWieButton();

		getContentPane().setLayout(null);
		
		// The window's close button does nothing on its own. windowClosing routes it through
		// closeDialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);
		addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		closeDialog(e);
			}
		// setDone with autoclose can run before the dialog thread shows the dialog.
		public void windowOpened(WindowEvent e) {
		if (done && autoclose) closeDialog(e);
			}
		});

        infoPanel.setLayout(new GridLayout(1, 0));

        lblHeadline.setHorizontalAlignment(SwingConstants.CENTER);
        
        lblHeadline.setText("jWieLabel1");
        infoPanel.add(lblHeadline);

        getContentPane().add(infoPanel);
        infoPanel.setBounds(10, 40, 330, 50);
        
        lblStateText.setHorizontalAlignment(SwingConstants.CENTER);
        lblStateText.setIcon(new ImageIcon("E:\\Work\\Acme\\wieplan3_0\\bin\\pictures\\login_animation.gif"));
        lblStateText.setText("jWieLabel2");
        getContentPane().add(lblStateText);
        lblStateText.setBounds(10, 90, 330, 30);

        progressBar.setForeground(new Color(255, 246, 70));
        getContentPane().add(progressBar);
        progressBar.setBounds(10, 120, 330, 16);
        
        buttonPanel.setOpaque(false);
        
        btnClose.setText("Close");
        btnClose.setEnabled(false);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        
        buttonPanel.add(btnClose);
        getContentPane().add(buttonPanel);
        buttonPanel.setBounds(20, 140, 310, 30);
        
   		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 354x211 window. On a 1280x1024 screen, for example, x=(1280-354)/2=463 and
		// y=(1024-211)/2=406.
		setBounds((screenSize.width-354)/2, (screenSize.height-211)/2, 354, 211);
    }//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt)
    {
    	closeDialog(null);
    }    
    
    /**
     * Dialog schließen.
     *
     * @param evt EventObjekt
     */
    private void closeDialog(WindowEvent evt) 
    {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
		
    }//GEN-LAST:event_closeDialog
    
    /**
     * Namen setzen.
     *
     * @param name
     */
	public void setExportName(String name)
	{
		this.name = name;
		// For example, the name "Terminals" gives the description "Terminals Export".
		this.setDescription(this.name + " Export");
	}	
	
	/**
     * Namen zurueckliefern.
     *
     * @return name 
     */	
	public String getExportName()
	{
		return name;
	}
	
	/**
     * Set headline
     *
     * @param headline   Überschrift
     */
	public void setHeadline(String headline)
	{
		lblHeadline.setLangText(headline);
	}		
	
	/**
     * Set status text.
     *
     * @param stateText   
     */
	public void setStateText(String stateText)
	{
		lblStateText.setLangText(stateText);
	}	
	
	/**
     * Get status text.
     *
     * @return text
     */
	public String getStateText()
	{
		return lblStateText.getText();
	}	
	
	/**
     * Set current progress state.
     *
     * @param percentage progress value
     */
	public void setState(int percentage)
	{
		// Stored apart from the bar, whose model clamps values to its range. Against a maximum of
		// 100, setState(150) shows a full bar, but getState returns 150.
		this.percentage = percentage;
		progressBar.setValue(percentage);
	}	
	
	public void setMaximumState(int max)
	{
		// With a maximum other than 100, setState values act as counts rather than percentages.
		// setDone fills the bar by reading this maximum.
		progressBar.setMaximum(max);
	}	
	
	
	/**
     * Starts a thread that cycles the bar 0-100 until done; the flag is not evaluated.
     *
     * @param indeterminate unused
     */
	public void setIndeterminate(boolean indeterminate)
	{
		// Each sweep sets the bar through 0 to 100 in 101 steps, 100 ms apart, so one sweep takes
		// about 10 seconds. The done flag is checked only before each sweep, so a sweep already
		// running finishes after setDone.
		new Thread() {
	           public void run(){
	        int i=0;
	        while (!done) 
	        {
	           i=0;
	           while (i<=100) 
	           {
	              try 
	              {
	                 Thread.sleep(100);            
	              } 
	              catch (InterruptedException e) 
	              {}
	              progressBar.setValue(i++);                 
	           }
	        }
	     }
	  }.start();	
	}
	
	
	/**
     * Get current progress state.
     *
     * @return progress state
     */
	public int getState()
	{
		return percentage;
	}	
	
	public void setDone()
	{
		// Fills the bar to whatever maximum is currently set before done is raised.
		setState(progressBar.getMaximum());
		done = true;
		lblStateText.setText("Done");
		if (autoclose)
			closeDialog(null);
		else
			btnClose.setEnabled(true);
		
	}
	
	public void setError()
	{
		// Resets both the bar and getState to 0. Unlike setDone, this leaves done false and never
		// closes the dialog automatically.
		setState(0);
		lblStateText.setText("Error");
		btnClose.setEnabled(true);
	}
	
	/**
     * Set file related to current import/export process.
     *
     * @param file File
     */
	public void setFile(File file)
	{
		this.file = file;
		// Also sets the headline from the file's name, so the file must already exist as an
		// object.
		lblHeadline.setLangText("Exportiere " + file.getName() + ": bitte warten");
	}		
	
	/**
     * Get file related to current import/export process.
     *
     * @return file File
     */
	public File getFile()
	{
		return file;
	}	
	
	
	public void run() 
	{
		// setVisible on a modal dialog returns only after the dialog is hidden, so this thread
		// ends when closeDialog runs.
		setVisible(true);
	}
		
	public static EplanProgressDlg doDialog(Frame frame, String name, boolean autoclose)
	{
		EplanProgressDlg eDlg = new EplanProgressDlg(frame, null, name, autoclose);
		// the modal dialog is shown from its own thread so the caller is not blocked
		Runnable runnable = eDlg;
		Thread thread = new Thread(runnable);
		thread.start();
		
		// The dialog is returned immediately and may not be visible yet, so an early setDone
		// relies on windowOpened to close it.
		return eDlg;
	}
	
}
