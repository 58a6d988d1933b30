/*
 * Shows a fixed 495x196 message dialog whose style and buttons are chosen from one bit mask, and
 * records which button closed it. The constructor maps the style bits to setStyle and creates one
 * button per set button bit. It then word-wraps the message by measured pixel width into centred
 * white labels, pads the text area to a fixed height and makes the dialog visible. actionPerformed
 * stores the pressed button's action command in cmd and disposes the dialog.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.wieplan.base.Constants;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomDlg extends JWieDialog implements ActionListener
{	
	/**
	 * Button bits use 1 to 0x20 and style bits 0x0800 to 0x2000, so one int can carry both, e.g.
	 * MB_YES_NO | MB_QUESTION.
	 */
	public final static int MB_OK = 1;
	public final static int MB_CANCEL = 2;
	public final static int MB_YES = 4;
	public final static int MB_NO = 8;
	public final static int MB_SAVE = 0x0010;
	public final static int MB_DISCARD = 0x0020;
	public final static int MB_OK_CANCEL = 1 | 2;
	public final static int MB_YES_NO = 4 | 8;
	public final static int MB_YES_NO_CANCEL = 4 | 8 | 2;
	public final static int MB_SAVE_DISCARD_CANCEL = 16 | 32 | 2;
	public final static int MB_QUESTION = 0x1000;
	public final static int MB_WARNING = 0x2000;
	public final static int MB_HINWEIS = 0x0800;
			
	private int mode = MB_OK;
	/**
	 * Stays "error" unless a button was pressed; otherwise it holds that button's action command,
	 * such as "yes".
	 */
	public String cmd = "error";

	public CustomDlg(JFrame frame, String message, String title, int buttons)
	{
		super(frame, true, null, title);
		
		mode = buttons;
		// The style bits are checked in the order question, warning, hint, so when several are set
		// the first match wins; with none set, style 1 is used.
		if ((mode & MB_QUESTION)!=0)	
			setStyle(3);
		else if ((mode & MB_WARNING)!=0)	
			setStyle(5);			
		else if ((mode & MB_HINWEIS)!=0)	
			setStyle(0);				
		else
			setStyle(1);					
		
		// Dialog konfigurieren
		
		setResizable(false);
		setSize(495,196);
		
		// Centres the dialog on the owner frame, so frame must not be null.
		int x = frame.getX() + frame.getWidth()/2 - (int)getWidth()/2;
		int y = frame.getY() + frame.getHeight()/2 - (int)getHeight()/2;
		setLocation(x,y);
		
		// Initialisierungen
		
		JPanel mainPanel = new JPanel();
		JPanel textPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		
		// Layout festlegen
		
		this.getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10,0));
		
		getContentPane().setBackground(Constants.wieGruen2);
		
		mainPanel.setOpaque(false);
		textPanel.setOpaque(false);
		buttonPanel.setOpaque(false);
		
		textPanel.setPreferredSize(new Dimension(411,117));
		textPanel.setMinimumSize(new Dimension(411,117));
		
		buttonPanel.setPreferredSize(new Dimension(411,53));
		buttonPanel.setMinimumSize(new Dimension(411,53));
		
		
		// Buttons erzeugen
			
		if((mode & MB_OK) != 0 )
		{
			JWieButton btn = new JWieButton("OK",true);
			btn.addActionListener(this);
			btn.setActionCommand("ok");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
		if((mode & MB_SAVE) != 0)
		{
			JWieButton btn = new JWieButton("Save",true);
			btn.addActionListener(this);
			btn.setActionCommand("save");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
		if((mode & MB_YES) != 0)
		{
			JWieButton btn = new JWieButton("Yes",true);
			btn.addActionListener(this);
			btn.setActionCommand("yes");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
		if((mode & MB_DISCARD) != 0)
		{
			JWieButton btn = new JWieButton("Discard");
			btn.addActionListener(this);
			btn.setActionCommand("discard");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
		if((mode & MB_NO) != 0)
		{
			JWieButton btn = new JWieButton("No");
			btn.addActionListener(this);
			btn.setActionCommand("no");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
		if((mode & MB_CANCEL) != 0)
		{
			JWieButton btn = new JWieButton("Cancel");
			btn.addActionListener(this);
			btn.setActionCommand("cancel");
			btn.setPreferredSize(new Dimension(100,(int)btn.getPreferredSize().getHeight()));
			buttonPanel.add(btn);
		}
				
		// Font festlegen
			
		Font msgfont = new Font("Arial",Font.BOLD,12);
		setFont(msgfont);
		// The metrics come from the same font the labels use, so the measured widths match what is
		// drawn.
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(msgfont);
		
		// Nachricht in Zeilen umbrechen
		
		StringTokenizer textTokenizer = new StringTokenizer(message," ");
		String[] words = new String[textTokenizer.countTokens()];
		
		Vector textLines = new Vector();
		// For the 495-pixel dialog this leaves 430 pixels per line.
		int availablePanelWidth = this.getWidth() - 65; // 55 links + 10 reserve rechts
		
		int iWord = 0;
		while (textTokenizer.hasMoreTokens())
		{			
			words[iWord] = textTokenizer.nextToken();
			iWord++;
		}
		
		String tmpLine = "";
		for(int i = 0; i < words.length; i++)
		{
			// A line is closed before the word that would take it past the available width. The
			// trailing space already in tmpLine counts toward that width.
			if(fm.stringWidth(tmpLine) + fm.stringWidth(words[i]) > availablePanelWidth)
			{
				textLines.add(tmpLine);
				tmpLine = "";
			}
			tmpLine += words[i] + " ";
		}
		// The last, partly filled line is always added, so even an empty message yields one label.
		textLines.add(tmpLine);
		
		JPanel[] tmpPanels = new JPanel[textLines.size()];
		
		// Labels fuer Zeilen erzeugen
		
		for(int i = 0; i < tmpPanels.length; i++)
		{
			JLabel message_label;
			tmpPanels[i] = new JPanel();
			tmpPanels[i].setLayout(new FlowLayout(FlowLayout.CENTER));
			tmpPanels[i].setOpaque(false);
			message_label = new JLabel();			
			message_label.setForeground(Color.white);			
			message_label.setFont(msgfont);
			message_label.setText((String)textLines.elementAt(i));
			tmpPanels[i].add(message_label);
		}
		
		int textPanelHeight = 0;
		textPanel.add(Box.createRigidArea(new Dimension(0,40)));		
		for(int i = 0; i < tmpPanels.length; i++)		
		{
			textPanel.add(tmpPanels[i]);
			textPanelHeight += (int)tmpPanels[i].getPreferredSize().getHeight();
		}
		// 40 DLG-Oben, 30 Buttons + Abstand, Rest 
		// Leerraum der "Je nachdem" dazu gerechnet werden muss
		int rest = this.getHeight() - 40 - 30 - textPanelHeight;
		if(rest > 0)
			textPanel.add(Box.createRigidArea(new Dimension(0,rest)));
		
		// Hauptfenster bestuecken
				
		mainPanel.add(textPanel);
		mainPanel.add(buttonPanel);		
		// The 55-pixel left gutter matches the 55 subtracted from the wrap width.
		this.getContentPane().add(Box.createRigidArea(new Dimension(55,0)));		
		this.getContentPane().add(mainPanel);		
		setVisible(true);
	}
		
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The command is stored before dispose, so it can still be read after the dialog has
		// closed.
		cmd = e.getActionCommand();
		dispose();
	}
}
