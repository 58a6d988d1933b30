/*
 * Shows a modal notice with a single OK button and splits the text across one to five centred
 * lines, chosen from its character count. The constructor picks the line count, builds the panels
 * in GUIinit, centres on the parent when one is given and shows the dialog. Because the JDialog is
 * modal, setVisible blocks until OK disposes it. addLine grows the dialog by each label's height
 * as it adds the label, so the final height follows the number of lines.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.wieplan.base.Constants;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieContentPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HinweisDlg extends JDialog implements ActionListener
{
	private JPanel contentPanel = null;
	private Font font = new Font("Arial",Font.BOLD,14);
	private int lines = 1;
	private String text = "";
	
	public HinweisDlg(JFrame parent, String text, int style)
	{
		super(parent,"",true);
		this.text = text;
		
		// The thresholds count characters, not pixel width: a 75-character text is over 60 but not
		// over 90, so it gets 3 lines.
		if (text.length() > 120)
			lines = 5;
		else if(text.length() > 90)
			lines = 4;
		else if(text.length() > 60)
			lines = 3;
		else if(text.length() > 30)
			lines = 2;
		// Must be set before GUIinit, because addLine grows the height from the current size.
		setSize(405,150);
		contentPanel = new JWieContentPane("Hinweis",style);
		GUIinit();
		if (parent != null) 
			this.setLocation(parent.getX() + parent.getWidth()/2-this.getWidth()/2,parent.getY() + parent.getHeight()/2-this.getHeight()/2);
		setResizable(false);
		setVisible(true);
	}	
	
	public HinweisDlg(JFrame parent, String text)
	{
		this(parent,text,5);
	}	
	
	private void GUIinit()
	{
		JPanel textPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JButton button = new JWieButton("OK");
		
		contentPanel.setLayout(new BoxLayout(contentPanel , BoxLayout.Y_AXIS));
		contentPanel.setBackground(Constants.wieGruen2);		
		
		button.addActionListener(this);
		
		textPanel.setLayout(new GridLayout(lines,1,0,0));
		textPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0,5));
		buttonPanel.setOpaque(false);
		
		if(lines > 1)
		{
			// Woerter gleichmaessig auf die Zeilen verteilen, der Rest kommt in die letzte Zeile
			Vector words = new Vector();
			StringTokenizer tokenizer = new StringTokenizer(text);			
			while(tokenizer.hasMoreTokens())
			{				
				words.add(tokenizer.nextToken());
			}			
			// Each line but the last takes step words and the last line takes the rest. For
			// example, 10 words on 3 lines give step 3 and lines of 3, 3 and 4 words. With fewer
			// words than lines, step is 0, so the leading lines are empty.
			int step = words.size() / lines;
			int i = 0;
			int j = 0;
			for(i = 1; i <= lines-1; i++)
			{
				String line = "";
				for(j = (i-1)*step; j < i*step; j++)
				{
					line += words.elementAt(j).toString() + " ";
				}
				addLine(textPanel,line);
			}
			String line = "";
			// After the loop i equals lines, so this starts at (lines-1)*step.
			for(j = (i-1)*step; j < words.size(); j++)
			{
				line += words.elementAt(j).toString() + " ";
			}
			addLine(textPanel,line);
			
		}
		else
		{
			addLine(textPanel, text);
		}
		
		button.setPreferredSize(new Dimension(150,(int)button.getPreferredSize().getHeight()));
		buttonPanel.add(button);
				
		contentPanel.add(Box.createRigidArea(new Dimension(0,45)));
		contentPanel.add(textPanel);
		contentPanel.add(buttonPanel);		
		this.setContentPane(contentPanel);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		dispose();
	}	
	
	private void addLine(JPanel p, String line)
	{		
		JLabel l = new JLabel(line);
		l.setForeground(Color.white);
		l.setFont(font);		
			
		l.setVerticalAlignment(JLabel.CENTER);
		l.setHorizontalAlignment(JLabel.CENTER);
		
		// The natural height of the label in the 14-point bold font; the dialog grows by this
		// amount.
		int labelHeight = (int)l.getPreferredSize().getHeight();
		int newHeight = (int)this.getSize().getHeight();
		
		// A fixed 400-pixel width inside the 405-pixel dialog keeps each centred line aligned.
		l.setPreferredSize(new Dimension(400,labelHeight));
		l.setMinimumSize(new Dimension(400,labelHeight));
		l.setMaximumSize(new Dimension(400,labelHeight));
		this.setSize(405,newHeight+labelHeight);
			
		p.add(l);		
	}
}
