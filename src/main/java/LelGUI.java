/*
 * Swing panel that lets the user pick a point height and then a Lel item for a run of selected
 * rail objects, and adds the chosen item to the current rail. There are two entry points.
 * setObjekte checks a run of terminals and keeps the y heights that every terminal in the run
 * shares, using the LelPunkte table. setObjekteOnStecker takes the y values of the plug groups
 * common to all selected objects. Either path fills koordinaten and objects, then showObject draws
 * the picture and one position button per height and clicks the first enabled one. A "posN" click
 * fills panBruecken with candidate item buttons, and an item click builds a Lel, marks positions
 * as used and clears the panel.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LelGUI extends ImagePanel implements ActionListener {

	/**
	 * Records the object count on each action and on each item lookup.
	 */
	private static final Logger LOG = Logger.getLogger(LelGUI.class.getName());
	
	/**
	 * The objects being worked on. In the terminal path this is every rail object from the first
	 * to the last selected index; in the plug path it is the selected vector itself. It is only
	 * replaced when at least one height survives.
	 */
	private Vector objects               = new Vector();
	/**
	 * The vector passed to the last setObjekte call; addJumper uses it for the length and to tell
	 * selected objects from those lying between them.
	 */
	private Vector selectedObjects 		 = new Vector();
	/**
	 * Float y heights; entry i belongs to position button i+1, so "pos3" reads entry 2.
	 */
	private Vector koordinaten           = new Vector(); 
	/**
	 * Action command of the last clicked position button, such as "pos3"; addJumper parses the
	 * number after the first three characters.
	 */
	private String posindex              = "";
	/**
	 * Pixels per y unit, copied from kpic after each showPic call and used to place the position
	 * buttons.
	 */
	private float  factor                = 0;
	/**
	 * Replaced with an empty vector each time setObjekte reaches the match step; addJumper looks
	 * up tags built as article number, "_" and y in it.
	 */
	private Vector clampPseudoJumperPoints;
	/**
	 * Plug groups shared by every selected object, in reversed order; the same index addresses
	 * koordinaten and steckerIndex.
	 */
	private Vector affectedGroups        = new Vector();
	/**
	 * Threshold for debug(): a message prints when its level is at most this value, so with 10
	 * every level used here (3 to 5) prints.
	 */
	private int debug                    = 10;
	/**
	 * Zero-based index of the last clicked position, used in view mode to pick the plug group from
	 * affectedGroups.
	 */
	private int steckerIndex			= -1;

	private JWieButton btnBack;
	private JWieButton btnNext;
	private JPanel jPanel1;
	private JWieFlowPanel jWieFlowPanel1;
	private JTerminalPic kpic;
	private JWieLabel lblHead;
	private JWieLabel lblHead1;
	private JWieLabel lblHead2;
	private JWieLabel lblHead3;
	private JWieLabel lblHead4;
	private JWieLabel lblHead5;
	private JPanel panBruecken;
	private JPanel panPos;

    
    /** Creates new form LelGUI */
    public LelGUI() {
		// The background image is passed to the ImagePanel superclass before any child exists.
		super("pictures/components/guipanel/background15.gif");
        initComponents();
		
		// initComponents has already set the bounds, so the sizes read here are 120x235 for kpic
		// and 155x235 for panPos. reArrangeElements later reads panPos's preferred height as the
		// lower limit for moving buttons.
		kpic.setPreferredSize(new Dimension(kpic.getWidth(),kpic.getHeight()));
		panPos.setPreferredSize(new Dimension(panPos.getWidth(),kpic.getHeight()));
    }
    
    /**
     * Builds the fixed layout. Every child is placed with setBounds because this panel and jPanel1
     * use no layout manager.
     */
    private void initComponents() {
		jPanel1 = new JPanel();
		kpic = new JTerminalPic();
		panPos = new JPanel();
		lblHead = new JWieLabel();
		lblHead.setGUIHeadline(true);
		lblHead1 = new JWieLabel();
		lblHead1.setHeadline(true);
		lblHead2 = new JWieLabel();
		lblHead2.setHeadline(true);
		lblHead3 = new JWieLabel();
		lblHead3.setHeadline(true);
		lblHead4 = new JWieLabel();
		lblHead4.setHeadline(true);
		lblHead5 = new JWieLabel();
		lblHead5.setHeadline(true);
		jWieFlowPanel1 = new JWieFlowPanel();
		btnBack = new JWieButton();
		btnNext = new JWieButton();
		btnNext.setArrowDirection(1);
		panBruecken = new JPanel();

		setLayout(null);

		setBackground(new Color(100, 100, 100));
		jPanel1.setLayout(null);

		jPanel1.setOpaque(false);
		jPanel1.add(kpic);
		// panPos starts at x 105, so it overlaps the right 15 pixels of the 120-pixel-wide
		// picture; the position buttons sit next to the drawn points.
		kpic.setBounds(0, 10, 120, 235);

		panPos.setLayout(null);

		panPos.setOpaque(false);
		jPanel1.add(panPos);
		panPos.setBounds(105, 10, 155, 235);

		add(jPanel1);
		jPanel1.setBounds(173, 153, 270, 253);

		lblHead.setText("LelGUIHead");
		add(lblHead);
		lblHead.setBounds(29, 3, 520, 20);

		lblHead1.setText("LelGUIMsg1");
		add(lblHead1);
		lblHead1.setBounds(176, 49, 520, 20);

		lblHead2.setText("LelGUIMsg2");
		add(lblHead2);
		lblHead2.setBounds(176, 69, 520, 20);

		lblHead3.setText("LelGUIMsg3");
		add(lblHead3);
		lblHead3.setBounds(176, 89, 520, 20);

		lblHead4.setText("BrueckeGUIHead1");
		add(lblHead4);
		lblHead4.setBounds(200, 127, 180, 20);

		lblHead5.setText("LelGUIHead2");
		add(lblHead5);
		lblHead5.setBounds(466, 127, 280, 20);

		jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

		btnBack.setText("Previous");
		btnBack.setArrowDirection(-1);
		btnNext.setArrowDirection(1);
		// Both arrow buttons only switch project sections; neither reads or saves this panel's
		// state.
		btnBack.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			    btnBackActionPerformed(evt);
			}
	    });

		jWieFlowPanel1.add(btnBack);
		btnNext.setText("Next");
		btnNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNextActionPerformed(evt);
		    }
		});

		jWieFlowPanel1.add(btnNext);

		add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(476, 410, 290, 30);

		// A left-aligned flow layout, so item buttons and error labels wrap inside the 323x253
		// area.
		panBruecken.setLayout(new FlowLayout(FlowLayout.LEFT));

		panBruecken.setOpaque(false);
		add(panBruecken);
		panBruecken.setBounds(439, 153, 323, 253);
    }
    
    /**
     * Goes back to section 5 with a new BrueckeGUI.
     */
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
		WndManager.getCurrentProjektGUI().showSection( 5, new BrueckeGUI() );
    }
    
    /**
     * Goes on to section 7 with a new AbdeckungGUI.
     */
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
		WndManager.getCurrentProjektGUI().showSection( 7, new AbdeckungGUI() );
    }
    
    /**
     * Entry point for terminals. It validates the run, reads each terminal's six point slots, and
     * keeps only the first terminal's heights that every later object in the run can match.
     */
    public void setObjekte( Vector obj ) {
	this.panPos.setVisible(true);

	// Clears the heights and panels first; without this, heights from an earlier selection would
	// stay in koordinaten and show up as extra buttons.
	this.clear();
	
	// show standard objects
	this.selectedObjects = obj;
	// Null or empty selection shows an error and leaves objects as it was before.
	if (this.selectedObjects == null || this.selectedObjects.size() == 0) {
	    this.showInlineError("LelGUIError4");		
	    return;
	}
    	
	
	// Fills in the unselected objects between the first and last selected ones by rail index. For
	// example, selected objects at indices 3 and 6 give a run of the four objects at 3, 4, 5 and
	// 6.
	Vector vObjects = new Vector();
	Object first = this.selectedObjects.firstElement();
	Object last = this.selectedObjects.lastElement();
	int index1 = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getIndexOf((SchienenObjekt)first);
	int index2 = WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getIndexOf((SchienenObjekt)last);
	
	for (int i = index1; i <= index2; i++) {
	    vObjects.add(WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt( i ));
	}
		
	SchienenObjekt puffer0	= (SchienenObjekt)vObjects.firstElement();
	SchienenObjekt puffer1	= (SchienenObjekt)vObjects.lastElement();
	
	this.debug("first element: "+puffer0.getBezeichnung(),5);
	this.debug("last element: "+puffer1.getBezeichnung(),5);
		
	// Both ends of the run must have object type 0, and they are then cast to Klemme; otherwise
	// LelGUIError3 is shown.
	if (puffer0.getObjectType() == 0 && puffer1.getObjectType() == 0)
	{
	    int pot = 0;
	    // The stricter width and selos checks below apply when either end is named
	    // "POTENTIALVERTEILER".
	    if ( (puffer0.getBezeichnung()).equals("POTENTIALVERTEILER") || (puffer1.getBezeichnung()).equals("POTENTIALVERTEILER") ) pot = 1;
	    
	    if (pot == 0)
	    {
		// Without a distributor, every type-0 object in the run must have the same TechEingang as
		// the first; the first mismatch shows MsgJumperError1 and stops.
		String TechEin	= ((Klemme)puffer0).getTechEingang();
		
		for (int i = 0; i< vObjects.size(); i++) {
		    SchienenObjekt tmp_obj = (SchienenObjekt)vObjects.elementAt(i);
		    if (tmp_obj.getObjectType() == 0) {
			String puffer2 = ((Klemme)tmp_obj).getTechEingang();
			String puffer3 = null;
			if (!(puffer2.equals(TechEin))) {
			    this.debug("bruecken nicht moeglich: Anschlussart",4);
			    this.showInlineError("MsgJumperError1");
			    return;
			}
		    }
		}
	    }
	    else
	    {
		// With a distributor, each other terminal must have Breite 5 or 6 and must not be selos,
		// and widths must not mix. breite holds the previous terminal's width, so widths 5, 5, 6
		// fail at the third terminal.
		int breite = 0;
		for (int i = 0; i< vObjects.size(); i++) 
		{
		    SchienenObjekt tmp_obj = (SchienenObjekt)vObjects.elementAt(i);
		    if (tmp_obj.getObjectType() == 0 && !(tmp_obj.getBezeichnung()).equals("POTENTIALVERTEILER")) 
		    {
			// test Breite
			if ( (tmp_obj.getBreite() != 5f) && (tmp_obj.getBreite() != 6f) ) 
			{ this.debug("bruecken nicht moeglich: Poti - keine BB 5 od. 6",4); this.showInlineError("MsgJumperError1"); return;}
			if ( (breite == 5) && (tmp_obj.getBreite() == 6f) ) 
			{ this.debug("bruecken nicht moeglich: Poti - BB 5 u. 6",4); this.showInlineError("MsgJumperError1"); return;}   
			if ( (breite == 6) && (tmp_obj.getBreite() == 5f) ) 
			{ this.debug("bruecken nicht moeglich: Poti - BB 6 u. 5",4); this.showInlineError("MsgJumperError1"); return;}   
			// test Selos
			if ( ((Klemme)tmp_obj).isSelos() ) 
			{ this.debug("bruecken nicht moeglich: selos",4); this.showInlineError("MsgJumperError1"); return;}   
			
			breite = (int)tmp_obj.getBreite();
		    }
		}
	    }
	    // Brueckenfeld
	    try
	    {
		// The first terminal's LelPunkte record gives six point slots: columns 1 to 6 hold y, 7 to
		// 12 hold x and 13 to 18 hold z for the same slot.
		String nummer = puffer0.getWieplanArtikelNr();
		WhereCondition where = new WhereCondition();
		where.addCondition("bestellnummer", nummer);
		JayTable tabelle = MainGUI.WieDB.select(null,"LelPunkte",where);
		JayRecord satz = tabelle.getNextRecord();
		// Without a point record for the first terminal nothing can be matched, so LelGUIError is
		// shown.
		if ( satz == null ) {
		    this.showInlineError("LelGUIError");
		    return;
		}
						
		this.debug("\njumper-koordinates of 1. terminal:",5);
		
		Vector vPoints0 = new Vector();
		for (int i = 1; i <= 6; i++) 
		{
		    Float y = (Float) satz.getColumn(i);
		    Float x = (Float) satz.getColumn(i + 6);
		    Float z = (Float) satz.getColumn(i + 12);
		    // A slot whose y prints as "0.0" counts as empty and is skipped.
		    if (!(y.toString().equals("0.0")))
		    {
			String twoInRow = ((Klemme)puffer0).getTwoInRow()+"";
			
			this.debug("first terminal: x="+x.floatValue()+" y="+y.floatValue()+" z="+z.floatValue(),5);
			vPoints0.add(new BrueckPunkt(x.floatValue(),y.floatValue(),z.floatValue()));
		    }
		}
		
		this.clampPseudoJumperPoints = new Vector();
		// One row per point of the first terminal and one column per later object (column c-1 for
		// run object c). Columns of non-terminals or of terminals without a record keep the
		// default 0, which rejects every row. A run of one object has no columns, so every point
		// is kept.
		int control[][] = new int[vPoints0.size()][vObjects.size()-1];
		
		for (int c = 1; c < vObjects.size(); c++) 
		{
		    SchienenObjekt tmpKlemme = (SchienenObjekt)vObjects.elementAt(c);
		    if (tmpKlemme.getObjectType() == 0)
		    {
			String nummerTmp = tmpKlemme.getWieplanArtikelNr();
			WhereCondition where_tmp = new WhereCondition();
			where_tmp.addCondition("bestellnummer", nummerTmp);
			JayTable tabelle_tmp = MainGUI.WieDB.select(null,"LelPunkte",where_tmp);
			JayRecord satz_tmp = tabelle_tmp.getNextRecord();
			if (satz_tmp == null) continue;
			
			JayRecord puffer_tmp = null;
			
			Vector vYTmp = new Vector();
			Vector vXTmp = new Vector();
			Vector vZTmp = new Vector();
			for (int i = 1; i <= 6; i++) 
			{
			    Float y = (Float) satz_tmp.getColumn(i);
			    Float x = (Float) satz_tmp.getColumn(i + 6);
			    Float z = (Float) satz_tmp.getColumn(i + 12);
			    if (!(y.toString().equals("0.0")))
			    {
				// For the last object only, if it is not yet twoInRow and a slot's y equals the
				// next slot's y, the last terminal is switched to twoInRow. This changes that
				// Klemme itself, and the matching below depends on it. i < 6 keeps column i+1
				// inside the y columns.
				if ( c == vObjects.size()-1 && i < 6 && !((Klemme)puffer1).getTwoInRow() )
				{
				    // if tp on next position has next y, set twoInRow
				    if ( y.equals( (Float) satz_tmp.getColumn(i + 1) )  )
				    {
					this.debug("last object has twoInRow",5);
					((Klemme)puffer1).setTwoInRow( true );
				    }
				}
				
				vXTmp.add(x);
				vYTmp.add(y);
				vZTmp.add(z);
			    }
			}
			
			// For each point of the first terminal, its y is looked up in the other terminal's y
			// list; indexOf takes the first slot with that y, and its x and z are compared.
			for (int t = 0; t < vPoints0.size(); t++) 
			{
			    BrueckPunkt point = (BrueckPunkt)vPoints0.elementAt(t);
			    // The heights are matched on fy.
			    Float fx = new Float(point.getX());
			    Float fy = new Float(point.getY());
			    Float fz = new Float(point.getZ());
			    
			    this.debug("compare "+(t+1)+". pos with "+(c+1)+". terminal:",5);
			    control[t][c-1] = 0;
			    if (vYTmp.contains(fy))
			    {
				int index = vYTmp.indexOf(fy); // index in yTemp
				this.debug("\ty: "+fy+" matches at position "+(index+1),5);
				this.debug("\tz("+(index+1)+"): "+ (Float)vZTmp.elementAt(index),5);
				
				// If the first terminal is twoInRow, a z match marks both this point and the next
				// one, and t++ skips the next point, so points are taken in pairs.
				if ( ((Klemme)puffer0).getTwoInRow() )
				{
				    if (((Float)vZTmp.elementAt(index)).equals(fz))
				    {
					control[t][c-1] = 1;
					control[t+1][c-1] = 1;
					t++;
				    }
				}
				else if ( ((Klemme)puffer1).getTwoInRow() )
				{
				    if (((Float)vZTmp.elementAt(index)).equals(fz))
				    {
					control[t][c-1] = 1;
				    }
				}
				else 
				{
				    if (((Float)vZTmp.elementAt(index)).equals(fz) && ((Float)vXTmp.elementAt(index)).equals(fx))
				    {
					control[t][c-1] = 1;
				    }
				}				
			    }
			}
		    }
		}
		
		// A height is kept only if its row is 1 in every column. With three later objects, a row
		// of 1, 1, 0 sums to 2, which is not 3, so that height is dropped.
		for (int i = 0; i < control.length; i++) 
		{
		    int j = 0;
		    Float y = new Float(((BrueckPunkt)vPoints0.elementAt(i)).getY());
		    for (int k = 0; k < control[i].length; k++) 
		    {
			j += control[i][k];
		    }
		    if (j == control[i].length) 
		    {
			this.koordinaten.add(y);
		    }
		    else this.debug("jumping at "+y+" impossible",5);
		}
	    }
	    catch( Exception e) { e.printStackTrace(); }
	    
	    // Objects and the picture are updated only when at least one height survives; otherwise
	    // BrueckeGUIError is shown.
	    if (this.koordinaten.size() != 0)
	    {
		this.objects = vObjects;
		this.showObject();
	    }
	    else this.showInlineError("BrueckeGUIError"); // nicht verfuegbar
	}
	else this.showInlineError("LelGUIError3"); // nur auf Klemmen
    }
    
    /**
     * Entry point for plug groups. There are no width or input checks here; the heights are the y
     * values of the groups common to all selected objects, and objects is the selection itself,
     * with nothing filled in.
     */
    public void setObjekteOnStecker( Vector obj )
    {
	this.panPos.setVisible(true);
	this.clear();
	
	this.selectedObjects = obj;
	if (this.selectedObjects == null || this.selectedObjects.size() == 0) 
	{
	    this.showInlineError("LelGUIError4");
	    return;
	}
	
	this.affectedGroups = this.checkBuchsenStecker();
	
	// After this reversal, koordinaten is filled in the same order, so button n, koordinaten[n-1]
	// and affectedGroups[n-1] refer to the same group.
	Collections.reverse(this.affectedGroups);
	
	for (Iterator iter = this.affectedGroups.iterator(); iter.hasNext();) 
	{
	    FasisConSteckerGroup element = (FasisConSteckerGroup) iter.next();
	    this.koordinaten.add(new Float(element.getY()));
	}
		
	if ( this.koordinaten.size() != 0 )
	{
	    this.objects = obj;
	    this.showObject();
	}
	else this.showInlineError("BrueckeGUIError"); // nicht verfuegbar
    }
    
    /**
     * Draws the first object, hands the heights and objects to the picture, and takes its scale
     * before the buttons are placed, because showPosButtons needs factor.
     */
    private void showObject()
    {
	SchienenObjekt objekt = (SchienenObjekt)this.objects.firstElement();
	this.kpic.showPic(objekt,true);
	this.kpic.showLelPoints( this.koordinaten, this.objects );
	this.factor = this.kpic.factor;
	if ( objekt != null )
	    this.showPosButtons();
	else
	    this.panPos.removeAll();
    }
    
    /**
     * Builds one small panel of position buttons per height and places it at the pixel y of that
     * height beside the picture, then spreads out panels that overlap.
     */
    private void showPosButtons()
    {
	boolean selected = false;
	this.panPos.removeAll();
	
	// Vertical origin used when the first object has no offset. With a preferred height of 235 and
	// factor 0.5, this is (int)(117.5 - 87.5) = 30.
	int basex = (int)(this.kpic.getPreferredSize().getHeight()/2-350*this.factor/2);
	if (this.koordinaten.size() == 0) 
	{
	    JWieLabel anz = new JWieLabel("LelGUIError");
	    this.panBruecken.add(anz);
	    return;
	}
	for (int i = 0; i < koordinaten.size(); i++)
	{
	    float y = (Float)this.koordinaten.elementAt(i);
	    int n = i+1;
	    
	    // Height in pixels: y times 10 times factor, so y 2.5 with factor 0.5 gives 12.5.
	    float cy = (float)((Float)this.koordinaten.elementAt(i)*10.0)*this.factor;
	    int y2 = 0;
	    
	    float posOffset = ((SchienenObjekt)this.objects.firstElement()).getOffset();
	    
	    // With an offset, the origin is kpic.Y plus the scaled offset; otherwise it is basex. With
	    // basex 30 and cy 12.5, y2 is 17.
	    if (posOffset != 0) {
			float d2 = (float)(posOffset*10.0)*this.factor;
			y2 = (int)(this.kpic.Y+d2-cy);
	    }
	    else
	    	y2 = (int)(basex-cy);
	    
	    
		AbstractButton    btn1 = null;
		AbstractButton    btn2 = null;

		
	    JPanel panel = new JPanel();
	    panel.setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
	    panel.setOpaque(false);
	    
	    // A twoInRow first object gets two buttons per row, for positions n and n+1. btn1 is then
	    // disabled, and the loop skips the next height at its end.
	    if (((Klemme)this.objects.firstElement()).getTwoInRow())
		{
		btn1 = new JChooseButton("Position"+n);
		btn2 = new JChooseButton("Position"+(n+1));
	    }
	    else
	    {
	    	btn1 = new JChooseButton("Position"+n);
	    }
	    
	    String pos = "pos = "+n;
	    btn1.addActionListener(this);
	    btn1.setActionCommand("pos"+String.valueOf(n));
	    panel.add(btn1);
	    
	    
	    // In edit mode a position that is already used is disabled; in view mode a position whose
	    // plug group is already gelelt is disabled.
	    if (!WndManager.getViewMode() && this.checkJumperStatus(y,n)) btn1.setEnabled(false);
	    else if (WndManager.getViewMode() && this.checkSteckerStatus(y)) btn1.setEnabled(false);
	    if (this.koordinaten.size() == 1) btn1.setRolloverEnabled(false);
	    
	    if (((Klemme)this.objects.firstElement()).getTwoInRow())
	    {
			btn2.addActionListener(this);
			btn2.setActionCommand("pos"+String.valueOf(n+1));
			panel.add(btn2);
			btn1.setEnabled(false);
			if (this.checkJumperStatus(y,n+1)) btn2.setEnabled(false);
	    }
	    
	    // The first enabled single button is selected and clicked, which runs actionPerformed and
	    // loads the items for that height at once. In twoInRow rows btn1 is always disabled, so
	    // nothing is clicked automatically there.
	    if ( !selected && btn1.isEnabled() ) 
		{
			btn1.setSelected( true );
			btn1.doClick();
			selected = true;
	    }

	    panel.setSize(panel.getPreferredSize());
	    this.panPos.add(panel);
	    
	    // For a rotated object the position is mirrored within panPos's height.
	    if ( this.kpic.getObject().getGedreht() )
		{
			y2 = this.panPos.getHeight()-y2;
	    }
	    
	    // Centres the panel vertically on y2 at a fixed x of 5.
	    panel.setLocation(5,(int)(y2-btn1.getPreferredSize().getHeight()/2));
		
	    if (((Klemme)this.objects.firstElement()).getTwoInRow()) { i++; }
	}
	
	// Moves panels that overlap apart; this needs the locations set above.
	this.reArrangeElements(this.panPos);
	this.panPos.doLayout();
	this.panPos.revalidate();
    }
    
    /**
     * Wird nur im Fall aufgerufen, dass eine Buchse bzw. ein Stecker betroffen ist..
     */
    private Vector checkBuchsenStecker()
    {
		Klemme klemme = (Klemme)this.selectedObjects.firstElement();
		
		Vector groups = new Vector(klemme.getFcStatus().values());
		
		for (int i = 0; i < this.selectedObjects.size(); i++) 
		{
		    Klemme tmpKlmme = (Klemme)this.selectedObjects.elementAt(i);    
		    for (int n = 0; n < groups.size(); n++) 
		    {
				FasisConSteckerGroup group = (FasisConSteckerGroup)groups.elementAt(n);
				if (!tmpKlmme.hasFCSteckerGroup(group))
					{
						groups.removeElementAt(n);
						n--;
					}
		    }
		}
		return groups;
    }
    
    public boolean checkSteckerPosStatus(FasisConSteckerGroup group) { return group.isGelelt(); }
    
    /**
     * True when an affected group at exactly this y (float equality) is gelelt; with no affected
     * groups it is always false.
     */
    public boolean checkSteckerStatus( float y ) 
    {
		if (this.affectedGroups.size() != 0)
		{
		    for (int i = 0; i < this.affectedGroups.size(); i++) 
		    {
				FasisConSteckerGroup group = (FasisConSteckerGroup)this.affectedGroups.elementAt(i);
				if (group.getY() == y && group.isGelelt()) 
				    return true;	     
		    }
		}
		return false;
    }
    
    /**
     * Edit-mode lookup. It reads the Lel2Klemme rows for the first object's article number, or the
     * second object's when the first carries the localized "PotVertKlemme" name, so that case
     * needs at least two objects. Each row's Lel record becomes an item button. pos is 1-based,
     * and mini is only used in the debug output.
     */
    private void getJumper4Pos( int pos )
    {
		
	System.out.println("getJumper4Pos: pos = "+pos);
	System.out.println("============================");
	
	this.panBruecken.removeAll();
	
	try
	{
	    LOG.info("Number of selected Objects: " + this.objects.size());
	    SchienenObjekt objekt = (SchienenObjekt)this.objects.firstElement();
	    if ( objekt.getBezeichnung().equals( Language.getTextItem( "PotVertKlemme" ) ) )
	    {
			objekt = (SchienenObjekt)this.objects.elementAt(1);
	    }
	    
	    int posTmp = pos;
	    int puffer = this.getCorrespondingJumperPoint(((Float)this.koordinaten.elementAt(pos-1)).floatValue(),(SchienenObjekt)this.objects.lastElement(),0);
	    int mini = ( puffer < pos ) ? puffer : pos;
	    this.debug("get jumpers for position "+mini+" ...",4);
	    WhereCondition where = new WhereCondition();
	    where.addCondition("klemme",objekt.getWieplanArtikelNr());
	    this.debug("get jumpers: " + where.toString(), 4);
	    JayTable table = MainGUI.WieDB.select(null,"Lel2Klemme",where);
	    JayRecord satz = null;
	    
	    boolean found = false;
	    // Each row names a Lel article; rows whose Lel record is missing are skipped and do not
	    // count as found.
	    while ( (satz = table.getNextRecord() ) != null )
	    {
			String nummer = satz.getColumn("lel").toString();
			String tab = "Lel";
			this.debug("Found: " + nummer + " ( " + tab + " )",4);
			
			WhereCondition where_tmp = new WhereCondition();
			where_tmp.addCondition("bestellnummer",nummer);
			JayTable tabelle_tmp = MainGUI.WieDB.select(null,tab,where_tmp);
			JayRecord satz_tmp = tabelle_tmp.getNextRecord();
			
			if (satz_tmp != null) 
			{
			    String bild = satz_tmp.getColumn("bild").toString();
			    String typ = satz_tmp.getColumn("typ").toString();
			    String vpe = ((Integer)satz_tmp.getColumn("vpe")).toString();
			    Integer pole = (Integer)satz_tmp.getColumn("pole");
			    String farbe = satz_tmp.getColumn("farbe").toString();
			    found = true;
			    
			    this.addJumper(bild,nummer,typ,tab,vpe,pole,farbe);
			}
	    }
	    // No usable item for this terminal shows MsgJumperError2 in the item area.
	    if (!found) 
	    {
		this.showInlineError("MsgJumperError2");
	    }
	}
	catch ( Exception e ) { e.printStackTrace(); }
	
	// The item area's contents were replaced, so it has to be laid out and painted again.
	this.panBruecken.repaint();
	this.panBruecken.doLayout();
	this.panBruecken.revalidate();
    }
    
    /**
     * View-mode lookup. It splits each string from getSteckerLels on "%" into the seven fields in
     * the order that method builds them, and adds one item button per string.
     */
    public void getLels4PointPlug()
    {
		this.panBruecken.removeAll();
		
		Vector vLels = this.getSteckerLels();
		
		for (int i = 0; i < vLels.size(); i++) 
		{
		    StringTokenizer st = new StringTokenizer(vLels.elementAt(i).toString(),"%");
		    
		    try
		    {
				String bild = st.nextElement().toString();
				String artikelnr2Use = st.nextElement().toString();
				String typ = st.nextElement().toString();
				String bezeichnung = st.nextElement().toString();
				String vpe = st.nextElement().toString();
				String pole4Lel = st.nextElement().toString();
				String farbe = st.nextElement().toString();
				
				// A pole field that is not a number throws NumberFormatException; it is caught and
				// only that item is skipped.
				this.addJumper(bild,artikelnr2Use,typ,bezeichnung,vpe,Integer.parseInt(pole4Lel),farbe);
		    }
		    catch (NumberFormatException e) {e.printStackTrace();}
		}
		this.panBruecken.repaint();
		this.panBruecken.doLayout();
		this.panBruecken.revalidate();
    }
    
    /**
     * Collects accessory items of type "lel" for every plug in every affected group, not only for
     * the clicked group. Each item is encoded as one "%"-joined string, and equal strings are kept
     * once, so an accessory shared by several plugs is listed once.
     */
    public Vector getSteckerLels()
    {
		String type = "lel";
		Vector vLels = new Vector();
		JayTable table = null;
		for (Iterator iter = this.affectedGroups.iterator(); iter.hasNext();) 
		{
		    FasisConSteckerGroup group = (FasisConSteckerGroup) iter.next();
		    
		    for (int i = 0; i < group.getSteckern().size(); i++) 
		    {
				FasisConStecker stecker = (FasisConStecker)group.getSteckern().elementAt(i);
				WhereCondition where = new WhereCondition();
				where.addCondition("buchsenstecker", stecker.getWieplanArtikelNr());
				where.addCondition("type", type);
				
				try
				{
				    table = MainGUI.WieDB.select( null, "Buchsenstecker2Zubehoer", where );
				    // Reads one record per row count; each record names an accessory article
				    // number that is then looked up in the Lel table.
				    for (int n = 0; n < table.getRowCount(); n++) 
				    {
						String zubehoer = table.getNextRecord().getColumn("zubehoer").toString();
						
						where = new WhereCondition();
						where.addCondition("bestellnummer",zubehoer);
						JayTable table2 = MainGUI.WieDB.select( null, "Lel", where );
						JayRecord rec = null;
						while ( (rec = table2.getNextRecord() ) != null)
						{
						    String bild = rec.getColumn("bild").toString();
						    String typ = rec.getColumn("typ").toString();
						    String vpe = ((Integer)rec.getColumn("vpe")).toString();
						    Integer pole = (Integer)rec.getColumn("pole");
						    String farbe = rec.getColumn("farbe").toString();
						    
						    // Field order is bild, article number, typ, the literal "Lel", vpe,
						    // pole and farbe; the literal becomes the bezeichnung in
						    // getLels4PointPlug.
						    String puffer = bild+"%"+zubehoer+"%"+typ+"%Lel%"+vpe+"%"+pole+"%"+farbe;
						    if (!vLels.contains(puffer)) vLels.add(puffer);
						}
				    }
				}
				catch ( Exception e ) { e.printStackTrace(); }
		    }
		}
	return vLels;
    }
    
    /**
     * Adds one image button for an item, with the image loaded at 0.4 scale. When the image cannot
     * be loaded, no button is added. The action command carries six "%"-joined fields without the
     * image name, which is what addJumper(String) parses.
     */
    private void addJumper( String bild, String artikelnr, String typ, String bezeichnung, String vpe, Integer pole, String farbe )
    {
	this.debug("Load Image: "+bild+" ( "+artikelnr+" )",4);
	Image image = ImageProvider.loadScaledImage("pictures/terminals/accessories/"+bild+".gif",(float)0.4,this);
	if ( image != null )
	{
	    JButton button = new SpecialButton( new ImageIcon( image ) );
	    // StringTokenizer skips empty tokens, so an empty typ would move every later field one
	    // place; "-" keeps the field count at six.
	    if ( typ.equals("") ) typ = "-";
	    button.setActionCommand(artikelnr+"%"+typ+"%"+bezeichnung+"%"+vpe+"%"+pole+"%"+farbe);
	    button.setToolTipText( Language.getTextItem("ItemNumberShort")+": "+artikelnr+" "+Language.getTextItem("Typ")+": "+typ);
	    button.addActionListener(this);
	    this.panBruecken.add(button);
	}
    }
    
    /**
     * Edit mode only. Each terminal in objects is checked: the first at the clicked position, the
     * others at their own slot number for the same y. The first used slot returns true. In view
     * mode this always returns false.
     */
    private boolean checkJumperStatus( float y, int pos )
    {	
		if (! WndManager.getViewMode())
		{
		    this.debug("check jumper-status at: "+pos,3);
		    for (int i = 0; i < this.objects.size(); i++) {
				SchienenObjekt objekt = (SchienenObjekt)this.objects.elementAt(i);
				if (objekt.getObjectType() == 0)
				{			
				    boolean geltAt = false;
				    int tmpPos = 0;
				    tmpPos = this.getCorrespondingJumperPoint(y,objekt,0);
				    if (i == 0) geltAt = ((Klemme)objekt).isGeleltAt(pos);
				    else geltAt = ((Klemme)objekt).isGeleltAt(tmpPos);
				    if (geltAt) return geltAt;
				}
		    }    
		}
	return false;
    }
    
    /**
     * Parses the item command and the clicked position, builds a Lel spanning from the first to
     * the last object, adds it to the current rail, marks the positions as used, and clears the
     * panel.
     */
    private void addJumper( String bestellnr )
    {
		StringTokenizer st         	= new StringTokenizer(bestellnr,"%");
    	String artikelnr 	      	= (String)st.nextElement();
    	String typ 					= (String)st.nextElement();
    	String bezeichnung         	= (String)st.nextElement();
    	String vpe 					= (String)st.nextElement();
    	String pole4Lel   	      	= (String)st.nextElement();
    	Integer pole        = new Integer(0);
    	
		try {
		    pole = Integer.parseInt(pole4Lel);
		}
		catch (Exception e) 
		{
		    this.debug("Error: trying to parse integer from string (POLE = "+pole4Lel+")",4);
		}
		
    	String farbe        = (String)st.nextElement();
    	
    	// posindex "pos3" gives index 3, which reads koordinaten[2].
    	int index = Integer.parseInt(this.posindex.substring(3,this.posindex.length()));
    	
    	float y = ((Float)this.koordinaten.elementAt(index-1)).floatValue();
    	int posTmp = index;
    	
    	// mini is the smaller of the last object's leftmost slot at y and the clicked index; for
    	// slot 2 and index 3 it is 2. If the last object is not a terminal, its slot is 0, so mini
    	// is 0.
    	int puffer = this.getCorrespondingJumperPoint(y,(SchienenObjekt)this.objects.lastElement(),0);
    	int mini = ( puffer < index ) ? puffer : index;
    	
    	this.debug("add jumper at position "+mini,3);
    	
    	Lel lel = new Lel();
    	lel.setPole(pole);
    	lel.setArtikelNr(artikelnr);
    	lel.setTyp(typ);
    	lel.setBezeichnung(bezeichnung);
    	lel.setFirst((SchienenObjekt)this.objects.firstElement());
    	lel.setLast((SchienenObjekt)this.objects.lastElement());
    	lel.setFarbe(farbe);
    	// The length counts the selected objects, which in the terminal path can be fewer than the
    	// objects in the run.
    	lel.setLaenge(this.selectedObjects.size());
    	
    	Vector vBetwObjekts = new Vector();
    	// The objects between the first and the last; this is empty when the run has fewer than
    	// three.
    	for (int i = 1; i < this.objects.size()-1; i++) vBetwObjekts.add((SchienenObjekt)this.objects.get(i));
    	lel.setObjects(vBetwObjekts);
    	lel.setPosindex(mini);
    	lel.setVpe(Integer.parseInt(vpe));
    	lel.setY(y);
    	lel.setOffset(((SchienenObjekt)this.objects.firstElement()).getOffset());
    	WndManager.getCurrentProjekt().getCurrentTragschiene().addLel(lel);

    	
    	for (int i = 0; i < this.objects.size(); i++) 
    	{
    	    SchienenObjekt objekt = (SchienenObjekt)this.objects.elementAt(i);
    	    boolean contains = this.selectedObjects.contains(objekt);
    	    if (objekt.getObjectType() == 0 && contains) 
    	    {
    	    	int tmpPos = 0;

	    	    tmpPos = this.getCorrespondingJumperPoint(y,objekt,0);
	    	    // The first object is marked at the clicked index and the others at their own slot
	    	    // for y. A terminal with no slot at that y gets 0.
	    	    if (i == 0) {this.debug("mark object "+i+" at pos "+index,5); ((Klemme)objekt).setGeleltAt(index); }
				else 		{ this.debug("mark object "+i+" at pos "+tmpPos,5); ((Klemme)objekt).setGeleltAt(tmpPos); }
    	    }
    	    
    	    // Objects that lie between the selected ones without being selected are added as
    	    // notched objects, as are objects whose article number and y tag appear in
    	    // clampPseudoJumperPoints.
    	    if (!contains) lel.addNotchedObject(objekt);
    	    
    	    String yStr = String.valueOf(y);
    	    String pseudoTag = objekt.getWieplanArtikelNr() + "_" + yStr;
    	    if (this.clampPseudoJumperPoints.contains(pseudoTag))
    	    {
    	    	lel.addNotchedObject(objekt);
    	    }
    	}
    	// Clearing empties koordinaten, so the next item needs a new setObjekte or
    	// setObjekteOnStecker call first.
    	this.clear();
    	WndManager.getCurrentSchieneView().clearSelection();
    }
    
    /**
     * View-mode variant. It uses the clicked plug group for y, gives position index 0 and counts
     * the length from objects. It then marks every plug of the group as gelelt, which disables
     * that position the next time through checkSteckerStatus.
     */
    private void addJumper( String bestellnr, FasisConSteckerGroup group )
    {
		new StringTokenizer(bestellnr, "%");
	
		StringTokenizer st         	= new StringTokenizer(bestellnr,"%");
		String artikelnr 	      	= (String)st.nextElement();
		String typ 					= (String)st.nextElement();
		String bezeichnung         	= (String)st.nextElement();
		String vpe 					= (String)st.nextElement();
		String pole4Lel   	      	= (String)st.nextElement();
		Integer pole        = new Integer(0);
		
		try {
		    pole = Integer.parseInt(pole4Lel);
		}
		catch (Exception e) 
		{
		    this.debug("Error: trying to parse integer from string (POLE = "+pole4Lel+")",4);
		}
		
		String farbe        = (String)st.nextElement();
		
		Lel lel = new Lel();
		lel.setPole(pole);
		lel.setArtikelNr(artikelnr);
		lel.setTyp(typ);
		lel.setBezeichnung(bezeichnung);
		lel.setFirst((SchienenObjekt)this.objects.firstElement());
		lel.setLast((SchienenObjekt)this.objects.lastElement());
		lel.setFarbe(farbe);
		lel.setLaenge(this.objects.size());		
		lel.setSteckerGroup(group);
		
		Vector vBetwObjekts = new Vector();
		for (int i = 1; i < this.objects.size()-1; i++) vBetwObjekts.add((SchienenObjekt)this.objects.get(i));
		lel.setObjects(vBetwObjekts);
		lel.setPosindex(0);
		lel.setVpe(Integer.parseInt(vpe));
		lel.setY(group.getY());
		lel.setOffset(((SchienenObjekt)this.objects.firstElement()).getOffset());
		WndManager.getCurrentProjekt().getCurrentTragschiene().addLel(lel);
		
		for (int i = 0; i < group.getSteckern().size(); i++) 
		{
		    FasisConStecker fasisConStecker = (FasisConStecker)group.getSteckern().elementAt(i);
		    fasisConStecker.setGelelt();
		}
		this.clear();
		WndManager.getCurrentSchieneView().clearSelection();
    }

    
    /**
     * Returns the 1-based slot number (1 to 6) in the object's LelPunkte record whose y equals the
     * given y. If several slots match, side 0 keeps the smallest x and side 1 the largest. For
     * non-terminals, a missing record or no match, it returns 0. For example, matches at slot 2 (x
     * 4.0) and slot 5 (x 1.5) with side 0 give 5.
     */
    private int getCorrespondingJumperPoint( float y, SchienenObjekt klemme, int side )
    {
	int nSerialNumber = 0;
	float tmpX = 0;
	if (klemme.getObjectType() != 0) return 0;
	
	String nummer = klemme.getWieplanArtikelNr();
	JayRecord satz = null;
	
	try
	{
	    WhereCondition where = new WhereCondition();
	    where.addCondition("bestellnummer",nummer);
	    JayTable tabelle = MainGUI.WieDB.select(null,"LelPunkte",where);
	    satz = tabelle.getNextRecord();
	}
	catch( Exception e) { e.printStackTrace(); }
	
	if (satz == null) return 0;
	for (int i = 1; i <= 6; i++) 
	{
	    float y_tmp = ((Float)satz.getColumn(i)).floatValue();
	    float x_tmp = ((Float)satz.getColumn(i + 6)).floatValue();
	    if (y_tmp == y) // stimmt mit Terminal1 überein?
	    {
		// side 0 picks the leftmost matching point, side 1 the rightmost
		if (tmpX == 0 || (side == 0 && x_tmp < tmpX) || (side == 1 && x_tmp > tmpX))
		{
		    nSerialNumber = i;
		    tmpX = x_tmp;
		}
	    }
	}
	return nSerialNumber;
    }
    
    /**
     * Sorts the panel's children by y, with equal y values kept in their original order, then
     * sweeps top to bottom. A panel starting at or above the previous panel's bottom is moved to 2
     * pixels below that bottom if it still fits; otherwise the previous panel is moved up to 2
     * pixels above it. For example, a previous panel at 40 with height 20 pushes a panel at 50
     * down to 62.
     */
    private void reArrangeElements( JPanel panel )
    {
		int tmpY = 0;
		int tmpBr = 0;
		int offset = 0;
		
		Vector components = new Vector();
		
		for (int i = 0; i < panel.getComponentCount(); i++) {
		    boolean done = false;
		    for (int j = 0; j < components.size(); j++) {
			if (panel.getComponent(i).getY() < ((Component)components.elementAt(j)).getY()) {
			    components.insertElementAt(panel.getComponent(i),j);
			    done = true;
			    // Setting j past the end stops the inner loop once the component has been
			    // inserted.
			    j = components.size()+1;
			}
		    }
		    if (!done) components.add(panel.getComponent(i));
		}
		
		for (int i = 0; i < components.size(); i++) 
		{
		    // Every child of panPos is a JPanel made by showPosButtons, so this cast holds for
		    // this panel.
		    JPanel pos = (JPanel)components.elementAt(i);
		    int breite = (int)pos.getPreferredSize().getHeight();
		    int posY = pos.getY();
		    int maxY = (int)(panel.getPreferredSize().getHeight()-breite);
		    
		    if (posY <= (tmpY + tmpBr)) 
		    {
				if ((tmpY + tmpBr + 2) <= maxY) 
				{
				    posY = (tmpY + tmpBr + 2);
				    pos.setLocation(pos.getX(),posY);
				}
				else
				{
				    JPanel last = (JPanel)components.elementAt(i-1);
				    last.setLocation(last.getX(),posY-tmpBr-2);
				}
		    }
		    tmpY = posY;
		    tmpBr = breite;
		}
    }
    
    /**
     * Fills the whole item area with one bold centred label, so any error shows where the items
     * would appear.
     */
    private void showInlineError( String message )
    {
		JWieLabel label = new JWieLabel(message);
		label.setMinimumSize(this.panBruecken.getSize());
		label.setMaximumSize(this.panBruecken.getSize());
		label.setPreferredSize(this.panBruecken.getSize());
		label.setSize(this.panBruecken.getSize());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		this.panBruecken.add(label);
    }
    
    /**
     * Resets the heights, both panels and the picture; objects, selectedObjects and affectedGroups
     * keep their values.
     */
    private void clear()
    {
	this.koordinaten.clear();
	this.panBruecken.removeAll();
	this.panBruecken.repaint();
	this.panPos.removeAll();
	this.panPos.repaint();
	this.kpic.reset();
    }

    public String toString() { return "LelGUI"; }
    
    private void debug(Object o,int dbg) { if (dbg <= debug) System.out.println(o); }
    
    /**
     * Handles two kinds of command. "posN" comes from the position buttons: it deselects every
     * position button, selects the source, remembers N-1 as steckerIndex, and loads the items for
     * the current mode. Any other command comes from an item button and adds that item.
     */
    public void actionPerformed( ActionEvent ev ) 
    {
		String cmd = ev.getActionCommand();
		LOG.info("Action performed: " + cmd + " NumberOfObjects: " + this.objects.size());
		if (cmd.startsWith("pos"))
		{
		    this.posindex = cmd;
		    for (int i = 0; i < this.panPos.getComponentCount(); i++) 
		    {
			((AbstractButton)((JPanel)this.panPos.getComponent(i)).getComponent(0)).setSelected(false);
			// A row panel holds one button, or two for twoInRow objects, so the second is only
			// deselected when it exists.
			if (((JPanel)this.panPos.getComponent(i)).getComponentCount() == 2)
			{
			    ((AbstractButton)((JPanel)this.panPos.getComponent(i)).getComponent(1)).setSelected(false);
			}
		    }
		    this.steckerIndex = Integer.parseInt( cmd.substring(3))-1;
		    
		    ((AbstractButton)ev.getSource()).setSelected( true );
		    
		    if (WndManager.getViewMode()) this.getLels4PointPlug();
		    else this.getJumper4Pos(Integer.parseInt(this.posindex.substring(3,this.posindex.length())));
		    
		}
		else
		{
		    ((AbstractButton)ev.getSource()).setSelected( true );
		    
		    // In view mode the group at steckerIndex is used; this depends on affectedGroups being
		    // in the same order as koordinaten.
		    if (!WndManager.getViewMode()) 	this.addJumper(ev.getActionCommand());
    		else 							this.addJumper(ev.getActionCommand(),(FasisConSteckerGroup)this.affectedGroups.elementAt(this.steckerIndex));
		}
    }
    
    /**
     * Holds the x, y and z of one used point slot of the first terminal in the run; setObjekte
     * fills a list of these from the LelPunkte record.
     */
    class BrueckPunkt 
    {
		float x             = 0;
		float y             = 0;
		float z             = 0;
		
		public BrueckPunkt( float x, float y, float z )
		{
		    this.x = x;
		    this.y = y;
		    this.z = z;
		}
	
		public float getX() { return x; }
		public float getY() { return y; }
		public float getZ() { return z; }
    }
}
