/*
 * Swing panel where the user picks how terminal markings are rotated and where they are placed,
 * laid out with fixed pixel positions over a background image. The constructor reads the current
 * project's stored rotation and position to preselect the controls. The rotation radio buttons and
 * their icon labels only update the currentRotation field. Pressing one of the three position
 * buttons walks the project's rails, then rebuilds, rotates or removes the markings of terminal
 * objects, stores the position (and for All and Side the rotation) in the project, and repaints
 * the rail view. The navigation buttons swap in the neighbouring sections through the project GUI.
 */
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

public class EplanBeschriftungGUI
  extends ImagePanel
  implements ActionListener, FocusListener, CaretListener
{
  private JTextComponent focusField = null;

  private float factor = 0.0F;
  private Vector objects = new Vector();
  private int nCoords = 0;
  private float[][] coords;
  private float[][] coordsTerminal;
  private float[][] coordsAccessory;
  /**
   * Rotation as one of the strings "0", "90", "180" or "270". It changes with every radio or label
   * click but reaches the project only when All or Side is pressed.
   */
  private String currentRotation = "0";

  private boolean showAccessory = false;
	/**
	 * Holds the last value passed to setMarkingPosition; the position button handlers change the
	 * project and the buttons but do not update this field.
	 */
	private int markingPosition;
  private JWieButton btnAll;
  private JWieButton btnBack;
  private JWieButton btnNext;
  private JWieButton btnNone;
  private JWieButton btnSide;
  private ButtonGroup buttonGroup1;
  private JLabel lbl0;
  private JLabel lbl180;
  private JLabel lbl270;
  private JLabel lbl90;
  private JWieLabel lblHead;
  private JWieLabel lblPosition;
  private JWieLabel lblRotation;
  private JWieFlowPanel panelNavi;
  private JPanel panelPosition;
  private JPanel panelRotation;
  private JWieRadioButton radioButton0;
  private JWieRadioButton radioButton180;
  private JWieRadioButton radioButton270;
  private JWieRadioButton radioButton90;

  public EplanBeschriftungGUI()
  {
    // Background image drawn by ImagePanel behind the controls.
    super("pictures/components/guipanel/eplanMarking.gif");

    // Must run before anything below, because the labels and radio buttons used next are created
    // inside initComponents.
    initComponents();

    //init components for rotation
    currentRotation = WndManager.getCurrentProjekt().getEplanMarkingRotation();
    //images for labels
    lbl0.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking.gif",this)));
    // Loaded through ImageProvider with this panel as context; these icons replace the ones
    // initComponents set on lbl90, lbl180 and lbl270 from plain file paths.
    lbl90.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking90.gif",this)));
    lbl180.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking180.gif",this)));
    lbl270.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking270.gif",this)));
    //set the radio button
    if (currentRotation.equals("90"))
      radioButton90.setSelected(true);
    else if (currentRotation.equals("180"))
      radioButton180.setSelected(true);
    else if (currentRotation.equals("270"))
      radioButton270.setSelected(true);
    else //default is "0"
      radioButton0.setSelected(true);
    //init components for position
    setMarkingPosition(WndManager.getCurrentProjekt().getEplanMarkingPosition());
  }

  /**
   * Creates every control and places it with absolute bounds. panelRotation and panelPosition also
   * have null layouts, so their children's bounds are relative to those panels, not to this one.
   * Any new control needs explicit setBounds or it gets no size.
   */
  private void initComponents() {
    buttonGroup1 = new ButtonGroup();
    lblHead = new JWieLabel();
    lblHead.setGUIHeadline(true);
    lblRotation = new JWieLabel();
    lblRotation.setHeadline(true);
    panelRotation = new JPanel();
    radioButton0 = new JWieRadioButton();
    radioButton270 = new JWieRadioButton();
    radioButton180 = new JWieRadioButton();
    radioButton90 = new JWieRadioButton();
    lbl0 = new JLabel();
    lbl90 = new JLabel();
    lbl180 = new JLabel();
    lbl270 = new JLabel();
    panelNavi = new JWieFlowPanel();
    btnBack = new JWieButton();
    btnNext = new JWieButton();
    btnNext.setArrowDirection(1);
    panelPosition = new JPanel();
    btnAll = new JWieButton();
    btnSide = new JWieButton();
    btnNone = new JWieButton();
    lblPosition = new JWieLabel();
    lblPosition.setHeadline(true);

    // With no layout manager, each component's setBounds call below is its only placement.
    setLayout(null);

    lblHead.setText("BeschriftungGUIHead");
    add(lblHead);
    lblHead.setBounds(29, 1, 560, 20);

    lblRotation.setText("EplanMarkingRotation");
    add(lblRotation);
    lblRotation.setBounds(200, 47, 200, 20);

    panelRotation.setLayout(null);

    // Non-opaque so the background image painted by this panel shows through the rotation area.
    panelRotation.setOpaque(false);
    radioButton0.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // The shared ButtonGroup keeps exactly one rotation radio button selected at a time.
    buttonGroup1.add(radioButton0);
    radioButton0.setText("0");
    radioButton0.setMargin(new Insets(0, 0, 0, 0));
    radioButton0.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        radioButton0ActionPerformed(evt);
      }
    });
    panelRotation.add(radioButton0);
    radioButton0.setBounds(200, 120, 40, 18);

    radioButton270.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    buttonGroup1.add(radioButton270);
    radioButton270.setText("270");
    radioButton270.setMargin(new Insets(0, 0, 0, 0));
    radioButton270.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        radioButton270ActionPerformed(evt);
      }
    });
    panelRotation.add(radioButton270);
    radioButton270.setBounds(80, 80, 40, 18);

    radioButton180.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    buttonGroup1.add(radioButton180);
    radioButton180.setText("180");
    radioButton180.setMargin(new Insets(0, 0, 0, 0));
    radioButton180.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        radioButton180ActionPerformed(evt);
      }
    });
    panelRotation.add(radioButton180);
    radioButton180.setBounds(40, 190, 40, 18);

    radioButton90.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    buttonGroup1.add(radioButton90);
    radioButton90.setText("90");
    radioButton90.setMargin(new Insets(0, 0, 0, 0));
    radioButton90.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        radioButton90ActionPerformed(evt);
      }
    });
    panelRotation.add(radioButton90);
    radioButton90.setBounds(170, 230, 40, 18);

    lbl0.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        lbl0MouseClicked(evt);
      }
    });
    panelRotation.add(lbl0);
    lbl0.setBounds(180, 150, 95, 28);

    lbl90.setIcon(new ImageIcon("pictures/components/icons/Marking270.gif"));
    lbl90.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        lbl90MouseClicked(evt);
      }
    });
    panelRotation.add(lbl90);
    lbl90.setBounds(130, 200, 28, 95);

    lbl180.setIcon(new ImageIcon("pictures/components/icons/Marking180.gif"));
    lbl180.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        lbl180MouseClicked(evt);
      }
    });
    panelRotation.add(lbl180);
    lbl180.setBounds(10, 150, 95, 28);

    lbl270.setIcon(new ImageIcon("pictures/components/icons/Marking90.gif"));
    lbl270.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        lbl270MouseClicked(evt);
      }
    });
    panelRotation.add(lbl270);
    lbl270.setBounds(130, 30, 28, 95);

    add(panelRotation);
    panelRotation.setBounds(174, 80, 290, 330);

    // Right-aligns Previous and Next inside the navigation strip.
    panelNavi.setLayout(new FlowLayout(FlowLayout.RIGHT));

    btnBack.setText("Previous");
    btnBack.setArrowDirection(-1);
	  btnNext.setArrowDirection(1);
    btnBack.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnBackActionPerformed(evt);
      }
    });
    panelNavi.add(btnBack);

    btnNext.setText("Next");
    btnNext.setActionCommand("next");
    btnNext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnNextActionPerformed(evt);
      }
    });
    panelNavi.add(btnNext);

    add(panelNavi);
    panelNavi.setBounds(436, 410, 330, 30);

    panelPosition.setLayout(null);

    // Non-opaque for the same reason as panelRotation: the background image stays visible.
    panelPosition.setOpaque(false);
    btnAll.setText("EplanMarkingAll");
    btnAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnAllActionPerformed(evt);
      }
    });
    panelPosition.add(btnAll);
    btnAll.setBounds(0, 0, 220, 24);

    btnSide.setText("EplanMarkingSide");
    btnSide.setMargin(new Insets(5, 0, 0, 0));
    btnSide.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnSideActionPerformed(evt);
      }
    });
    panelPosition.add(btnSide);
    btnSide.setBounds(0, 40, 220, 24);

    btnNone.setText("EplanMarkingNone");
    btnNone.setMargin(new Insets(5, 0, 0, 0));
    btnNone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnNoneActionPerformed(evt);
      }
    });
    panelPosition.add(btnNone);
    btnNone.setBounds(0, 80, 220, 24);

    add(panelPosition);
    panelPosition.setBounds(506, 130, 220, 250);

    lblPosition.setText("EplanMarkingPosition");
    add(lblPosition);
    lblPosition.setBounds(494, 47, 300, 20);
  }

  /**
   * Switches the project GUI to section 5 with a fresh panel. Nothing is saved here; rotation and
   * position are stored only by the All and Side handlers (and position by None).
   */
  private void btnNextActionPerformed(ActionEvent evt)
  {
    WndManager.getCurrentProjektGUI().showSection(5, new EplanCompletionGUI());
  }

  /**
   * Only updates the three position buttons' selected state; it does not touch the project. Cases
   * 0, 1 and 2 highlight All, Side and None; any other value highlights All while markingPosition
   * still stores the raw value, e.g. 7 shows All but keeps 7.
   */
  public void setMarkingPosition(int markingPosition)
  {
    switch(markingPosition){
      case 0: //MARKINGALL
        btnAll.setSelected(true);
        btnSide.setSelected(false);
        btnNone.setSelected(false);
        break;
      case 1: //MARKINGSIDE
        btnAll.setSelected(false);
        btnSide.setSelected(true);
        btnNone.setSelected(false);
        break;
			case 2: //MARKINGNONE
        btnAll.setSelected(false);
        btnSide.setSelected(false);
        btnNone.setSelected(true);
        break;
      default: //Set all to default
        btnAll.setSelected(true);
        btnSide.setSelected(false);
        btnNone.setSelected(false);
      }
    this.markingPosition=markingPosition;
  }

	/**
	 * Objects whose type code is 0 count as terminals; every marking action skips all other
	 * objects.
	 */
	private boolean isTerminal(SchienenObjekt obj){
		if(obj.getObjectType() == 0)
			return true;
		return false;
	}

	/**
	 * Applies the side layout to every named terminal. Pressing it while Side is already stored
	 * only realigns existing markings to the chosen rotation; otherwise markings are rebuilt with
	 * only the first and last positions.
	 */
	private void btnSideActionPerformed(ActionEvent evt)
	{
  	btnAll.setSelected(false);
    btnSide.setSelected(true);
    btnNone.setSelected(false);

    //current marking position
    int currentMarkingPos = WndManager.getCurrentProjekt().getEplanMarkingPosition();
   	//alle Beschriftungen löschen und neue setzen (die richtige Rotation ist bereits gesetzt)
		Enumeration e = WndManager.getCurrentProjekt().getRailsEnumeration();
  	while(e.hasMoreElements()){
    	Tragschiene schiene = (Tragschiene)e.nextElement();
			Vector objects = schiene.getObjects();
      for(Iterator it = objects.iterator(); it.hasNext();){
        SchienenObjekt obj = (SchienenObjekt) it.next();
        // Terminals with an empty Eplan name are skipped, so they keep whatever markings they had.
        if(!obj.getEplanObjectName().equals("") && isTerminal(obj)) {
        	//first check the current marking position - All or Side
          if(currentMarkingPos == Projekt.MARKINGSIDE)
            changeMarkingRotation(obj);
          else
            setNewMarkingsSide(obj);
				}
			}
    }
    //set the marking position
    WndManager.getCurrentProjekt().assignEplanMarkingRotation(currentRotation);
   	// Written after the loop so the loop's check still compared against the previously stored
   	// position; swapping the order would make every press take the realign branch.
   	WndManager.getCurrentProjekt().assignEplanMarkingPosition(Projekt.MARKINGSIDE);
    // Repaint so the rail view reflects the changed markings.
    WndManager.getCurrentSchieneView().repaint();
	}

	/**
	 * Removes markings from every terminal, including ones without an Eplan name, and stores None.
	 * currentRotation is not written to the project here.
	 */
	private void btnNoneActionPerformed(ActionEvent evt)
	{
  	btnAll.setSelected(false);
    btnSide.setSelected(false);
    btnNone.setSelected(true);
	
    //alle Beschriftungen löschen
   	Enumeration e = WndManager.getCurrentProjekt().getTragschienen().elements();
  	while(e.hasMoreElements()){
    	Tragschiene schiene = (Tragschiene)e.nextElement();
			Vector objects = schiene.getObjects();
      for(Iterator it = objects.iterator(); it.hasNext();){
        SchienenObjekt obj = (SchienenObjekt) it.next();
        if(isTerminal(obj)) {
          obj.removeBeschriftungen();
				}
			}
    }
    //set the marking position
    WndManager.getCurrentProjekt().assignEplanMarkingPosition(Projekt.MARKINGNONE);
    WndManager.getCurrentSchieneView().repaint();
	}

  /**
   * Mirror of the Side handler for the All layout: realign when All is already stored, otherwise
   * create a marking for every position.
   */
  private void btnAllActionPerformed(ActionEvent evt)
	{
  	btnAll.setSelected(true);
    btnSide.setSelected(false);
    btnNone.setSelected(false);

    //current marking position
    int currentMarkingPos = WndManager.getCurrentProjekt().getEplanMarkingPosition();
    //alle Beschriftungen löschen und neue setzen (die richtige Rotation ist bereits gesetzt)
		Enumeration e = WndManager.getCurrentProjekt().getRailsEnumeration();
  	while(e.hasMoreElements()){
    	Tragschiene schiene = (Tragschiene)e.nextElement();
			Vector objects = schiene.getObjects();
      for(Iterator it = objects.iterator(); it.hasNext();){
        SchienenObjekt obj = (SchienenObjekt) it.next();
        // Same filter as in the Side handler: only terminals with a non-empty Eplan name are
        // changed.
        if(!obj.getEplanObjectName().equals("") && isTerminal(obj)) {
          //first check the current marking position - All or Side
          if(currentMarkingPos == Projekt.MARKINGALL)
            changeMarkingRotation(obj);
          else
            setNewMarkingsAll(obj);
				}
			}
    }
    //set the marking position
    WndManager.getCurrentProjekt().assignEplanMarkingRotation(currentRotation);
    // Stored after the loop, for the same reason as in the Side handler.
    WndManager.getCurrentProjekt().assignEplanMarkingPosition(Projekt.MARKINGALL);
    WndManager.getCurrentSchieneView().repaint();
	}

	//changes the rotation of the markings of the selected object
	private void changeMarkingRotation(SchienenObjekt obj){
  	// Keeps the existing markings and their texts and only sets each one's alignment to
  	// currentRotation.
  	Vector markings = obj.getBeschriftungen();
		for(Iterator it = markings.iterator(); it.hasNext();){
    	Beschriftung marking = (Beschriftung) it.next();
      marking.setAlign(currentRotation);
		}
	}

  //creates all markings depending on MultiLevel-Terminal or not
	private void setNewMarkingsAll(SchienenObjekt obj){
  	Vector newMarkings;
    // A null MultiLevel terminal means an ordinary terminal; otherwise Beschriftung builds the set
    // for the multi-level terminal.
    if(obj.getMultiLevelTerminal() == null) { //ordinary terminal
    	newMarkings = new Vector();
    	// Positions are 1-based and inclusive: with getAnzBeschriftung() = 3, markings are
    	// requested for positions 1, 2 and 3.
    	for(int i=1; i <= obj.getAnzBeschriftung();i++){
      	Beschriftung newMarking = Beschriftung.getMarkingTagFor(obj,i,currentRotation);
				// Positions for which no marking can be created are skipped, so the new list may
				// hold fewer entries than the count.
				if(newMarking == null) continue;
				newMarking.setText(obj.getEplanObjectName());
				newMarkings.add(newMarking);
      }
		} else { //MultiLevel Terminal
			// The MultiLevel-Terminal branch gets its text from the factory, not from
			// getEplanObjectName here.
			newMarkings = Beschriftung.createMarkingsForMLTerminals(obj.getMultiLevelTerminal(),obj,currentRotation);
		}
		// Replaces the object's previous markings completely.
		obj.setBeschriftungen(newMarkings);
	}

  //creates the side markings depending on MultiLevel-Terminal or not
	private void setNewMarkingsSide(SchienenObjekt obj){
  	// For a count of 1 only position 1 is created; for 4, positions 1 and 4, with 2 and 3 left
  	// empty. MultiLevel terminals get the full set, as in the All layout.
  	Vector newMarkings = new Vector();
    if(obj.getMultiLevelTerminal() == null){ //ordinary terminal
    	int anzMarkings = obj.getAnzBeschriftung();
      //For side marking we first create the left one, afterwards, if we have more
      //markings - the right one. I.e. if we have one marking, we'll put this one at
      //left side. If two - left and right.
      //Set left one
      if(anzMarkings > 0){
      	// Left marking always uses position 1.
      	Beschriftung newMarking = Beschriftung.getMarkingTagFor(obj,1,currentRotation);
      	if(newMarking != null){
      		newMarking.setText(obj.getEplanObjectName());
      		newMarkings.add(newMarking);
      	}
      	//Set right one
      	if(anzMarkings > 1){
      		// Right marking uses the last position, anzMarkings, never the middle ones.
      		newMarking = Beschriftung.getMarkingTagFor(obj,anzMarkings,currentRotation);
      		if(newMarking != null){
      			newMarking.setText(obj.getEplanObjectName());
      			newMarkings.add(newMarking);
      		}
      	}
      	// Reached only when the count is above zero; with a count of 0 the object keeps its
      	// current markings unchanged.
      	obj.setBeschriftungen(newMarkings);
      }
		} else {
    	//create all markings
    	setNewMarkingsAll(obj);
    }
	}

  /**
   * Clicking an icon label selects its radio button. setSelected fires no action event, so
   * currentRotation must be set here directly.
   */
  private void lbl90MouseClicked(MouseEvent evt)
  {
  	radioButton90.setSelected(true);
    currentRotation = "90";
  }

  /**
   * Same as lbl90MouseClicked, for 0 degrees.
   */
  private void lbl0MouseClicked(MouseEvent evt)
  {
  	radioButton0.setSelected(true);
    currentRotation = "0";
  }

  /**
   * Same pattern, for 270 degrees.
   */
  private void lbl270MouseClicked(MouseEvent evt)
  {
  	radioButton270.setSelected(true);
    currentRotation = "270";
  }

  /**
   * Same pattern, for 180 degrees.
   */
  private void lbl180MouseClicked(MouseEvent evt)
  {
  	radioButton180.setSelected(true);
    currentRotation = "180";
  }

  /**
   * Radio handlers only record the choice; markings are not touched until a position button is
   * pressed.
   */
  private void radioButton90ActionPerformed(ActionEvent evt)
  {
  	currentRotation = "90";
  }

  private void radioButton180ActionPerformed(ActionEvent evt)
  {
  	currentRotation = "180";
  }

  private void radioButton270ActionPerformed(ActionEvent evt)
  {
  	currentRotation = "270";
  }

  private void radioButton0ActionPerformed(ActionEvent evt)
  {
  	currentRotation = "0";
  }

  /**
   * Returns to section 3 with a new EplanKlemmeGUI; like Next, it saves nothing.
   */
  private void btnBackActionPerformed(ActionEvent evt)
  {
    WndManager.getCurrentProjektGUI().showSection(3, new EplanKlemmeGUI());
  }
  
  /**
   * Interface methods with empty bodies. The controls in initComponents are wired to anonymous
   * listeners, not to these.
   */
  public void actionPerformed(ActionEvent event) {
	}

	public void caretUpdate(CaretEvent event) {
  }

  public void focusGained(FocusEvent event) {
  }

  public void focusLost(FocusEvent event) {
  }

  /**
   * Returns a fixed class name instead of Swing's default component description.
   */
  public String toString()
  {
    return "EplanBeschriftungGUI";
  }
}
