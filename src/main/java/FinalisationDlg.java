import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FinalisationDlg extends JWieDialog
{
	private JPanel        jPanel1;
	private JChooseButton btnTrennwand;
	private JChooseButton btnAbschlussplatte;
	private JChooseButton btnEndclamp;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieFlowPanel jWieFlowPanel3;
	private JPanel        panColors;
	private JWiePanel     jWiePanel1;
	private JWieLabel     jWieLabel1;
	private JWieRadioButton rbGrey;
	private JWieRadioButton rbBlue;
	private JWieRadioButton rbOrange;
	private JWieRadioButton rbGreen;
	private JPanel    panBottom;
	private JWieButton  btnYes;
	private JWieButton  btnNo;
	private JWieFlowPanel jWieFlowPanel4;
	private JWiePanel jWiePanel3;
	private JWieLabel lblPlausibility;
	private Klemme klemme = null;
	private String group = "";
	
	private Hashtable color2trennw = new Hashtable();
	private Hashtable color2abplatt= new Hashtable();
	
	public SchienenObjekt trenner = null;
	private JWiePanel jWiePanel2;
	private JWieLabel jWieLabel2;
	Point pbLoc = null;
	
/** Creates new form FinalisationDlg */
public FinalisationDlg(Frame parent, SchienenObjekt obj,  String msg)
{
	super(parent, true);
	
	initComponents ();
	
	rbBlue.setEnabled (false);
	rbGrey.setEnabled (false);
	rbGreen.setEnabled(false);
	rbOrange.setEnabled (false);
	
	panColors.setVisible (false);
	pbLoc = panBottom.getLocation();
	panBottom.setLocation (panColors.getLocation());
	
	lblPlausibility.setLangText (msg);
	
	if (obj instanceof Klemme)
	{
		klemme = (Klemme)obj;
		if (!klemme.getGehaeuse().equals("geschlossen") && !klemme.getGedreht())
			getTrennerData();
	}
	
	setVisible(true);
}

/** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents()//GEN-BEGIN:initComponents
{
	jPanel1 = new JPanel ();
	btnTrennwand = new JChooseButton ();
	btnAbschlussplatte = new JChooseButton ();
	btnEndclamp = new JChooseButton ();
	jWieFlowPanel1 = new JWieFlowPanel ();
	jWieFlowPanel3 = new JWieFlowPanel ();
	jWiePanel2 = new JWiePanel ();
	jWieLabel2 = new JWieLabel ();
	panColors = new JPanel ();
	jWiePanel1 = new JWiePanel ();
	jWieLabel1 = new JWieLabel ();
	rbGrey = new JWieRadioButton ();
	rbBlue = new JWieRadioButton ();
	rbOrange = new JWieRadioButton ();
	rbGreen = new JWieRadioButton ();
	panBottom = new JPanel ();
	btnYes = new JWieButton ();
	btnNo = new JWieButton ();
	jWieFlowPanel4 = new JWieFlowPanel ();
	jWiePanel3 = new JWiePanel ();
	lblPlausibility = new JWieLabel ();
	
	getContentPane ().setLayout (null);
	
	setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	
	jPanel1.setLayout (null);
	
	jPanel1.setOpaque (false);
	btnTrennwand.setText ("TrennWand");
	btnTrennwand.setEnabled (false);
	btnTrennwand.addActionListener (new java.awt.event.ActionListener ()
	{
		public void actionPerformed (java.awt.event.ActionEvent evt)
		{
			btnTrennwandActionPerformed (evt);
		}
	
	
	});
	
	jPanel1.add (btnTrennwand);
	btnTrennwand.setBounds (20, 40, 240, 22);
	
	btnAbschlussplatte.setText ("Abschlussplatte");
	btnAbschlussplatte.setEnabled (false);
	btnAbschlussplatte.addActionListener (new java.awt.event.ActionListener ()
	{
		public void actionPerformed (java.awt.event.ActionEvent evt)
		{
			btnAbschlussplatteActionPerformed (evt);
		}
	
	
	});
	
	jPanel1.add (btnAbschlussplatte);
	btnAbschlussplatte.setBounds (20, 70, 240, 22);
	
	btnEndclamp.setText ("Endklammer");
	btnEndclamp.addActionListener (new java.awt.event.ActionListener ()
	{
		public void actionPerformed (java.awt.event.ActionEvent evt)
		{
			btnEndclampActionPerformed (evt);
		}
	
	
	});
	
	jPanel1.add (btnEndclamp);
	btnEndclamp.setBounds (20, 100, 240, 22);
	
	jWieFlowPanel1.setLayout (new FlowLayout (2));
	
	jWieFlowPanel1.setTrenner (true);
	jPanel1.add (jWieFlowPanel1);
	jWieFlowPanel1.setBounds (20, 100, 240, 10);
	
	jWieFlowPanel3.setLayout (new FlowLayout (2));
	
	jWieFlowPanel3.setTrenner (true);
	jPanel1.add (jWieFlowPanel3);
	jWieFlowPanel3.setBounds (20, 128, 240, 10);
	
	jWiePanel2.setLayout (new GridLayout (1, 0));
	
	jWieLabel2.setHorizontalAlignment (SwingConstants.CENTER);
	jWieLabel2.setText ("FinalizationDlgMessage");
	jWiePanel2.add (jWieLabel2);
	
	jPanel1.add (jWiePanel2);
	jWiePanel2.setBounds (20, 0, 240, 30);
	
	panColors.setLayout (null);
	
	panColors.setOpaque (false);
	jWiePanel1.setLayout (new GridLayout (1, 0));
	
	jWiePanel1.setPreferredSize (new Dimension (220, 30));
	jWieLabel1.setHorizontalAlignment (SwingConstants.CENTER);
	jWieLabel1.setText ("PlateDlgMsg2");
	jWiePanel1.add (jWieLabel1);
	
	panColors.add (jWiePanel1);
	jWiePanel1.setBounds (0, 0, 240, 30);
	
	rbGrey.setBackground (new Color (189, 186, 171));
	rbGrey.setText ("Grey");
	rbGrey.setEnabled (false);
	rbGrey.setOpaque (true);
	panColors.add (rbGrey);
	rbGrey.setBounds (0, 40, 100, 22);
	
	rbBlue.setBackground (new Color (51, 102, 204));
	rbBlue.setText ("blue");
	rbBlue.setEnabled (false);
	rbBlue.setOpaque (true);
	panColors.add (rbBlue);
	rbBlue.setBounds (110, 40, 100, 22);
	
	rbOrange.setBackground (new Color (240, 95, 47));
	rbOrange.setText ("orange");
	rbOrange.setEnabled (false);
	rbOrange.setOpaque (true);
	panColors.add (rbOrange);
	rbOrange.setBounds (110, 60, 100, 22);
	
	rbGreen.setBackground (new Color (51, 153, 51));
	rbGreen.setText ("green");
	rbGreen.setEnabled (false);
	rbGreen.setOpaque (true);
	panColors.add (rbGreen);
	rbGreen.setBounds (0, 60, 100, 22);
	
	jPanel1.add (panColors);
	panColors.setBounds (20, 140, 240, 80);
	
	panBottom.setLayout (null);
	
	panBottom.setOpaque (false);
	btnYes.setText ("Set");
	btnYes.setEnabled (false);
	btnYes.setMinimumSize (new Dimension (49, 24));
	btnYes.setPreferredSize (new Dimension (49, 24));
	btnYes.addActionListener (new java.awt.event.ActionListener ()
	{
		public void actionPerformed (java.awt.event.ActionEvent evt)
		{
			btnYesActionPerformed (evt);
		}
	
	
	});
	
	panBottom.add (btnYes);
	btnYes.setBounds (130, 0, 110, 24);
	
	btnNo.setText ("Nothing");
	btnNo.setEnabled (false);
	btnNo.addActionListener (new java.awt.event.ActionListener ()
	{
		public void actionPerformed (java.awt.event.ActionEvent evt)
		{
			btnNoActionPerformed (evt);
		}
	
	
	});
	
	panBottom.add (btnNo);
	btnNo.setBounds (0, 0, 110, 24);
	
	jPanel1.add (panBottom);
	panBottom.setBounds (20, 240, 240, 30);
	
	jWieFlowPanel4.setLayout (new FlowLayout (2));
	
	jWieFlowPanel4.setTrenner (true);
	jPanel1.add (jWieFlowPanel4);
	jWieFlowPanel4.setBounds (20, 220, 240, 20);
	
	getContentPane ().add (jPanel1);
	jPanel1.setBounds (10, 80, 290, 280);
	
	jWiePanel3.setLayout (new GridLayout (1, 0));
	
	lblPlausibility.setHorizontalAlignment (SwingConstants.CENTER);
	lblPlausibility.setText ("FinalizationDlgMessage");
	jWiePanel3.add (lblPlausibility);
	
	getContentPane ().add (jWiePanel3);
	jWiePanel3.setBounds (20, 40, 260, 30);
	
	Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
	setBounds ((screenSize.width - 306) / 2, (screenSize.height - 282) / 2, 306, 282);
}//GEN-END:initComponents

private void btnNoActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnNoActionPerformed
{//GEN-HEADEREND:event_btnNoActionPerformed
	trenner = null;
	closeDialog (null);
}//GEN-LAST:event_btnNoActionPerformed

private void btnYesActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnYesActionPerformed
{//GEN-HEADEREND:event_btnYesActionPerformed
	
	Hashtable table = new Hashtable ();
	if (group.equals ("trennwand"))
		table = color2trennw;
	else
		table = color2abplatt;
	
	if (rbGrey.getModel ().isSelected ())
	{
		trenner = (SchienenObjekt)table.get ("grau");
	}
	else if (rbBlue.getModel ().isSelected ())
	{
		trenner = (SchienenObjekt)table.get ("blau");
	}
	else if (rbGreen.getModel ().isSelected ())
	{
		trenner = (SchienenObjekt)table.get ("gruen");
	}
	else if (rbOrange.getModel ().isSelected ())
	{
		trenner = (SchienenObjekt)table.get ("oran");
	}
	
	closeDialog (null);
}//GEN-LAST:event_btnYesActionPerformed

private void btnEndclampActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnEndclampActionPerformed
{//GEN-HEADEREND:event_btnEndclampActionPerformed
	
	closeDialog (null);
	WndManager.getCurrentProjektGUI ().showSection (9, new EndklammerGUI (true));
}//GEN-LAST:event_btnEndclampActionPerformed

private void btnAbschlussplatteActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnAbschlussplatteActionPerformed
{//GEN-HEADEREND:event_btnAbschlussplatteActionPerformed
	show ("abplatte");
}//GEN-LAST:event_btnAbschlussplatteActionPerformed

private void btnTrennwandActionPerformed (ActionEvent evt)//GEN-FIRST:event_btnTrennwandActionPerformed
{//GEN-HEADEREND:event_btnTrennwandActionPerformed
	show ("trennwand");
}//GEN-LAST:event_btnTrennwandActionPerformed

/** Closes the dialog */
private void closeDialog (WindowEvent evt)//GEN-FIRST:event_closeDialog
{//GEN-HEADEREND:event_closeDialog
	setVisible (false);
	dispose ();
}//GEN-LAST:event_closeDialog

private void getTrennerData ()
{
	Vector numbers = new Vector ();
	try
	{
		WhereCondition c1 = new WhereCondition ();
		c1.addCondition ("gruppe", "Trennwand", 6);
		c1.addCondition ("gruppe", "Abschlussplatte", 6);
		
		WhereCondition klemmeCond = new WhereCondition ();
		klemmeCond.addCondition ("klemme", klemme.getWieplanArtikelNr());
		
		WhereCondition cond = new WhereCondition ();
		cond.addCondition (klemmeCond);
		cond.addCondition (c1);
		
		JayTable table = MainGUI.WieDB.select (null, "Zubehoer2Klemme", cond);
		
		JayRecord r = null;
		while ((r = table.getNextRecord ()) != null)
		{
			String bestellNummer = r.getColumn ("zubehoer").toString ();
			r.getColumn ("gruppe").toString ();
			numbers.add (bestellNummer);
		}
		
		if (numbers.size () == 0)
			dispose ();
		
		for (int x = 0; x < numbers.size (); x++)
		{
			WhereCondition gnrCond = new WhereCondition ();
			gnrCond.addCondition ("bestellnummer", numbers.elementAt (x));
			table = MainGUI.WieDB.select (null, "Trenner", gnrCond);
			r = table.getNextRecord ();
			if (r != null)
			{
				String artikelNr = r.getColumn ("bestellnummer").toString ();
				String typ = r.getColumn ("typ").toString ();
				String bezeichnung = r.getColumn ("bezeichnung").toString ();
				String farbe = r.getColumn ("farbe").toString ();
				float dicke = ((Float)r.getColumn ("dicke")).floatValue ();
				float breite = ((Float)r.getColumn ("breite")).floatValue ();
				int vpe = ((Integer)r.getColumn ("vpe")).intValue ();
				
				// Überstand berücksichtigen
				WhereCondition cond2 = new WhereCondition ();
				cond2.addCondition ("klemme", artikelNr);
				
				JayTable table2 = MainGUI.WieDB.select (null, "Ueberstand", cond2);
				JayRecord rr = table2.getNextRecord ();
				float offset = 0f;
				if (rr != null)
				{
					offset = ((Float)rr.getColumn ("offset")).floatValue ();
				}
				//Ausnahme f. Überstand
				if (artikelNr.startsWith ("07.312.2953.") &&
						WndManager.getCurrentProjekt ().getCurrentTragschiene ().getForm ().equals ("TS 15"))
				{
					offset = 10.5f;
				}
				
				SchienenObjekt trenner = null;
				String bez = "";
				if (bezeichnung.equals ("Trennwand"))
				{
					trenner = new SchienenObjekt(1);
					bez = "TrennWand";
				}
				else
				{
					trenner = new SchienenObjekt(2);
					bez = "Abschlussplatte";
				}
				
				System.out.println ("Trenner found: " + artikelNr + " - "+ bez + " - " + farbe + " - " + Character.getNumericValue ('\u0000') +
				                    " - " + Character.getNumericValue (farbe.toCharArray ()[1]));
				
				trenner.setArtikelNr (artikelNr);
				trenner.setBezeichnung (bez);
				trenner.setTyp (typ);
				trenner.setFarbe (farbe);
				trenner.setImage ("");
				trenner.setBreite (dicke);
				trenner.setHoehe (breite);
				trenner.setVpe (vpe);
				trenner.setOffset (offset);
				trenner.setGedreht (klemme.getGedreht());
				if (bez.equals ("TrennWand"))
				{
					btnTrennwand.setEnabled (true);
					color2trennw.put (farbe, trenner);
				}
				else
				{
					btnAbschlussplatte.setEnabled (true);
					color2abplatt.put (farbe, trenner);
				}
			}
		}
		
	}
	catch (Exception e)
	{
		e.printStackTrace ();
	}
}

 private void show (String gruppe)
{

	Enumeration keys = null;
	
	if (gruppe.equals ("trennwand"))
	{
		btnAbschlussplatte.setSelected (false);
		btnTrennwand.setSelected (true);
	}
	else
	{
		btnAbschlussplatte.setSelected (true);
		btnTrennwand.setSelected (false);
	}
	
	rbGrey.setEnabled (false);
	rbGreen.setEnabled (false);
	rbBlue.setEnabled (false);
	rbOrange.setEnabled (false);
	
	group = gruppe;
	int x = 0;
	String color = null;
	
	if (gruppe.equals ("trennwand"))
	{
		keys = color2trennw.keys ();
	}
	else
	{
		keys = color2abplatt.keys ();
	}
	
	while (keys.hasMoreElements ())
	{
		color = (String)keys.nextElement ();
		if (color.equals ("grau"))
		{
			rbGrey.setEnabled (true);
			x++;
		}
		else if (color.equals ("blau"))
		{
			rbBlue.setEnabled (true);
			x++;
		}
		else if (color.equals ("gruen"))
		{
			rbGreen.setEnabled (true);
			x++;
		}
		else if (color.equals ("oran"))
		{
			rbOrange.setEnabled (true);
			x++;
		}
	}
	
	// Nur eine Farbe gibts nicht viel zu tun für den User
	
	if (x == 1)
	{
		Hashtable table = new Hashtable ();
		
		if (group.equals ("trennwand"))
			table = color2trennw;
		else
			table = color2abplatt;
		
		if (rbGrey.isEnabled ())
		{
			trenner = (SchienenObjekt)table.get ("grau");
		}
		else if (rbBlue.isEnabled ())
		{
			trenner = (SchienenObjekt)table.get ("blau");
		}
		else if (rbGreen.isEnabled ())
		{
			trenner = (SchienenObjekt)table.get ("gruen");
		}
		else if (rbOrange.isEnabled ())
		{
			trenner = (SchienenObjekt)table.get ("oran");
		}
		
		dispose ();
	}
	else	 // denn müssen wir aus mehreren auswählen
	{
		resizeToColors ();
	}
	
	// Wenn es sich um eine Klemme handelt, dann soll die aktuelle Klemmenfarbe
	// seleckiert werden
	String clemmFarbe = klemme.getFarbe ();
	
	if (clemmFarbe.equals ("grau") && rbGrey.isEnabled ())
		rbGrey.getModel ().setSelected (true);
	else if (clemmFarbe.equals ("blau") && rbBlue.isEnabled ())
		rbBlue.getModel ().setSelected (true);
	else if (clemmFarbe.equals ("gruen") && rbGreen.isEnabled ())
		rbGreen.getModel ().setSelected (true);
	else if (clemmFarbe.equals ("oran") && rbOrange.isEnabled ())
		rbOrange.getModel ().setSelected (true);
}

/**
 * Methode passt Dialog an ausgewählten Farben an
 */
public void resizeToColors ()
{
	panBottom.setLocation (panColors.getLocation ());
	
	int y = panBottom.getLocation ().y;
	panColors.getHeight ();
	
	int stdDialogHeight = 310;
	int stdPanelHeight = 280;
	
	panColors.setSize (panColors.getWidth (), 0);
	panColors.setVisible (true);
	panBottom.setLocation (pbLoc.x, pbLoc.y);
	
	setSize (getWidth (), stdDialogHeight + (pbLoc.y - y));
	jPanel1.setSize (jPanel1.getWidth (), stdPanelHeight);
	panColors.setSize (panColors.getWidth (), pbLoc.y - y);
	
	validate ();
	btnYes.setEnabled (true);
	btnNo.setEnabled (true);
	
	repaint ();
	validate ();
}

}
