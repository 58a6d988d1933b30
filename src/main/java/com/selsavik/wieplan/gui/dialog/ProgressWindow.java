/*
 * Shows a non-modal progress dialog owned by the main window, with a bar painted as two solid
 * fills instead of by the look and feel. setStatus and getStatus pass straight through to the
 * bar's value.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.wieplan.base.Constants;
import com.selsavik.wieplan.base.Wieplan;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class ProgressWindow extends JDialog
{
	JProgressBar bar;

	public ProgressWindow(String text, int min, int max)
	{		
		super(Wieplan.getMainGUI(), text ,false);
		this.getContentPane().setLayout(new GridLayout(1,1));
		// Orientation 0 is horizontal.
		bar = new JProgressBar(0,min,max)
				{
					@Override
					public void paintComponent(Graphics g)
					{
						g.setColor(Constants.wieGruen);
						g.fillRect(0,0,getWidth(),getHeight());
						g.setColor(Constants.wieGruen2);
						// The filled width is value times bar width divided by the range; value 50
						// with range 0 to 100 on a 300-pixel bar fills 150 pixels.
						g.fillRect(0,0,getValue()*getWidth()/(getMaximum()-getMinimum()), getHeight());
					}
				};
		
		getContentPane().add(bar);
		
		System.out.println("Hello from ProgressWindow");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-400)/2, (screenSize.height-320)/2, 350, 75);
		setVisible(true);
	}
	
	public void setStatus(int val)
	{
		bar.setValue(val);
	}
	
	public int getStatus()
	{
		return bar.getValue();
	}
}
