import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.gui.dialog.SpecialCharDlg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class BeschriftungGUI extends ImagePanel implements ActionListener, FocusListener, CaretListener
{
	private JTextComponent 		focusField	= null;
	
	private float 				factor = 0;
	/**
	 * Holds the objects being marked. setObjekte filters it, showMarkingPositions switches it to
	 * the list for the shown view, and clear() sets it to null.
	 */
	private Vector				objects = new Vector();
	private Vector				objectsTerminal;
	private Vector				objectsAccessory;
	
	boolean	isDebug = true;
	
	private int	nCoords	= 0;
	/**
	 * Points at either coordsTerminal or coordsAccessory, depending on which view was shown last.
	 * Row i belongs to objects.elementAt(i).
	 */
	private float[][]	coords;
	private float[][]	coordsTerminal;
	private float[][] coordsAccessory;
	private boolean		showAccessory	= false;

    private JWieButton btnBack;
    private JWieButton btnNext;
    private JButton butDirection;
    private JButton butSelect;
    private JButton butSpecialChar;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JWieFlowPanel jWieFlowPanel1;
    private JTerminalPic kpic;
    private JWieLabel lblHead;
    private JWieLabel lblHead1;
    private JWieLabel lblHead2;
    private JPanel panMulti;
    private JPanel panSingle;
	
    public BeschriftungGUI()
    {
        super("pictures/components/guipanel/background06.gif");
        
        initComponents();
       
        kpic.setPreferredSize(new Dimension(130, 310));
        panSingle.setPreferredSize(new Dimension(panSingle.getWidth(), panSingle.getHeight()));
        panMulti.setPreferredSize(new Dimension(panMulti.getWidth(), panMulti.getHeight()));
    }
    
	/**
	 * Document that rejects inserts over a character limit. With maxLines > 0 it also rejects
	 * inserts over a line limit. A rejected insert throws BadLocationException and leaves the text
	 * unchanged.
	 */
	class FixedSizePlainDocument extends PlainDocument
	{		
		int maxSize;
		int maxLines;
		
		public FixedSizePlainDocument(int maxSize)
		{
			this.maxSize = maxSize;
			this.maxLines = 0;
		}
		
		public FixedSizePlainDocument(int maxSize, int maxLines)
		{
			this.maxSize = maxSize;
			this.maxLines = maxLines;
		}
		
		/**
		 * The existing text and the new text are counted together, so the insert offset does not
		 * affect whether the insert is accepted.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{			
			// if we are on 1 line
			if(maxLines == 0)
			{
				if(this.getLength() + str.length() > maxSize)
				{
					throw new BadLocationException("Insertion exceeds max size of document",offs);
				}

				super.insertString(offs, str, a);
			}
			// it is a JTextArea
			else
			{
				// A line is counted for every newline, and again each time maxSize/maxLines
				// characters have run on without one. With (24,2) that is every 12 characters:
				// once 12 characters sit on the second line, the count reaches 2 and the insert is
				// refused.
				int numLns 	= 0;
				int numChar = 0;
				int numLnChar = 0;
				
				// first get all characters we already have
				char[] chars = super.getText(0, getLength()).toCharArray();

				// count the number of lines
				for(char c: chars)
				{
					if(c == '\n')
					{
						numLns++;
						numLnChar = 0;
					}
					else
					{
						numChar++;
						numLnChar++;
						
						// Integer division. If maxSize is smaller than maxLines this is 0, and the
						// equality is then never met once numLnChar has grown past it.
						if(numLnChar == maxSize/maxLines)
						{
							numLns++;
							numLnChar = 0;
						}
					}
				}
				
				chars = str.toCharArray();

				// AND count the number of lines
				for(char c: chars)
				{
					if(c == '\n')
					{
						numLns++;
						numLnChar = 0;
					}
					else
					{
						numChar++;
						numLnChar++;
						
						if(numLnChar == maxSize/maxLines)
						{
							numLns++;
							numLnChar = 0;
						}
					}
				}
				
				if(numChar > maxSize)
				{
					throw new BadLocationException("Insertion exceeds max size of document",offs);
				}
				else if(numLns >= maxLines)
				{
					throw new BadLocationException("Insertion exceeds max lines of document",offs);
				}
				
				super.insertString(offs, str, a);
			}
		}		
	}
	
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);

        lblHead1= new JWieLabel();
        lblHead1.setHeadline(true);

        lblHead2= new JWieLabel();
        lblHead2.setHeadline(true);
        jPanel1 = new javax.swing.JPanel();
        panSingle = new javax.swing.JPanel();
        kpic = new JTerminalPic();
        jWieFlowPanel1 = new JWieFlowPanel();
        // butSelect starts disabled through clear() and is enabled by caretUpdate or by a
        // direction change.
        butSelect = new JWieButton("BeschriftungGUIOK",true);
        btnBack= new com.selsavik.wieplan.gui.components.JWieButton();
        btnNext= new JWieButton();
        btnNext.setArrowDirection(1);
        jPanel4 = new javax.swing.JPanel();
        butSpecialChar = new JWieButton();
        
        // Declared as JButton but cast to DirButton in showMarkingPositions and actionPerformed.
        // It must stay a DirButton.
        butDirection = new DirButton(false);
        panMulti = new javax.swing.JPanel();

        setBackground(new java.awt.Color(100, 100, 100));
        setLayout(null);

        lblHead.setText("BeschriftungGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 1, 560, 20);

        lblHead1.setText("BeschriftungGUISingle");
        add(lblHead1);
        lblHead1.setBounds(200, 47, 260, 20);        

        lblHead2.setText("BeschriftungGUIMulti");
        add(lblHead2);
        lblHead2.setBounds(494, 47, 290, 20);        

        jPanel1.setOpaque(false);
        jPanel1.setLayout(null);

        panSingle.setOpaque(false);
        panSingle.setLayout(null);
        jPanel1.add(panSingle);
        panSingle.setBounds(174, 10, 112, 320);
        jPanel1.add(kpic);
        kpic.setBounds(8, 10, 154, 310);

        add(jPanel1);
        jPanel1.setBounds(173, 73, 290, 330);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));       

        butSelect.setText("BeschriftungGUIOK");        
        butSelect.setActionCommand("setMarkings");
        butSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BeschriftungGUI.this.actionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(butSelect);

        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.setActionCommand("next"); // NOI18N
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BeschriftungGUI.this.actionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(436, 410, 330, 30);

        jPanel4.setOpaque(false);
        jPanel4.setLayout(new FlowLayout(0));

        butSpecialChar.setText("Sonderzeichen");        
        butSpecialChar.setActionCommand("specialChars");
        butSpecialChar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BeschriftungGUI.this.actionPerformed(evt);
            }
        });
        jPanel4.add(butSpecialChar);

        butDirection.setActionCommand("globalDir"); 
        butDirection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BeschriftungGUI.this.actionPerformed(evt);
            }
        });
        jPanel4.add(butDirection);

        add(jPanel4);
        jPanel4.setBounds(168, 410, 240, 30);

        panMulti.setOpaque(false);
        panMulti.setLayout(null);

        add(panMulti);
        panMulti.setBounds(460, 80, 340, 320);
    }// </editor-fold>//GEN-END:initComponents

    private void btnBackActionPerformed(java.awt.event.ActionEvent evt)
    {
        WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI());

    }

    /**
     * Sets the objekt for which the
     * marking positions should be shown.
     * @param objekt
     */
	public void setObjekt(SchienenObjekt objekt)
	{
		// A null object empties the view rather than leaving the old markings on screen.
		if(objekt != null)
		{
			// Create Vector
			Vector objekte = new Vector();
			objekte.add(objekt);
			
			this.setObjekte(objekte);
		}
		else
		{
			clear();
		}
	}
	
	/**
	 * @param objects
	 */
	public void setObjekte(Vector objects)
	{
		// First clear GUI
		clear();

		// first check if EMPTY marking or NULL
		if(objects == null)
			return;
		else if(objects.size() == 0)
			return;

		SchienenObjekt refObject = (SchienenObjekt)objects.firstElement();
		
		Vector tmpObjects = new Vector();
		
		// set the nCoords from the first object to check
		nCoords	= refObject.getAnzBeschriftung(); 
		
		// if only one object in the vector
		if(objects.size() == 1)
		{
			// A single object skips the type and count check, and the caller's vector is used
			// directly.
			tmpObjects = objects;
		}
		// otherwise do a check which objects really have the same amount of markings
		else
		{
			for(int i=0;i<objects.size();i++)
			{
				// When several objects are selected, only those that pass the type check and have
				// exactly as many markings as the first one are kept. The others are silently
				// dropped from the marking.
				if(((SchienenObjekt)objects.elementAt(i)).getObjectType() == 0
						|| refObject.getWieplanArtikelNr().equals("Z1.108.8453.0"))
				{
					if(((SchienenObjekt)objects.elementAt(i)).getAnzBeschriftung() == nCoords)
						tmpObjects.add(objects.elementAt(i));
				}
			}
		}

		debug(objects.size()+" Terminal(s) selected ...");
		debug("1. Terminal has "+nCoords+" marking positions ...");
		
		// An empty list leaves the view cleared.
		if(tmpObjects.size() == 0)
			return;

		// This must be set before getRastpunkte, which sizes its arrays from this.objects.
		this.objects = tmpObjects;
		this.objectsTerminal = tmpObjects;
		this.objectsAccessory = tmpObjects;

		// first get picture for KlemmenObj to show
		this.showKlemmePic(refObject);
		
		// fill arrays with coordinates !!!!!!!!!!!
		this.getRastpunkte(false);		
		
		// IF they exist also GET THE ACCESSORY POSITIONS
		if(refObject.getObjectType() == 0)
			if(((Klemme)refObject).hasZubehoer())
				this.getRastpunkte(true);
		
		// now show the positions to set markings
		this.showMarkingPositions(false);
	}

	/**
	 * Shows the picture of the given object
	 * and takes over its scale factor.
	 * @param objekt
	 */
	private void showKlemmePic(SchienenObjekt objekt)
	{
		this.kpic.showPic(objekt,true);
		
		this.kpic.showAccessory(objekt);
		
		this.factor = this.kpic.factor;
	}

	/**
	 * Retrieves marking coordinates from DB.
	 * @param accessory whether the accessory positions are read
	 */
	private void getRastpunkte(boolean accessory)
	{
		if(accessory)
		{
			SchienenObjekt tmpObject = null;
			Zubehoer tmpZubehoer;
			
			int nTmpCoords = 0;
			
			// this vector holds vectors per object coordinates
			Vector vectorObjZubehoerPoints = new Vector();
			
			Vector tmpObjects = new Vector();
			
			// get max coordinates of all collected objects
			for(int i = 0; i<this.objects.size(); i++)
			{
				tmpObject = (SchienenObjekt)this.objects.elementAt(i);

				if(tmpObject instanceof Klemme)
				{
					Klemme tmpKlemme = (Klemme)tmpObject;
					
					tmpZubehoer = ((Klemme)tmpObject).getZubehoer();
					
					// if object has Zubehoer
					if(tmpZubehoer != null)
					{
						Vector tmpObjectPoints = new Vector();

						JayRecord record;
	
						try
						{
							// setting where-conditions
							WhereCondition where = new WhereCondition();

							where.addCondition("klemme" ,tmpObject.getWieplanArtikelNr());
							where.addCondition("gruppe" ,tmpZubehoer.getGruppe());

							record 		= MainGUI.WieDB.select(null,"ZubehoerPos",where).getNextRecord();
	
							if(record != null)
							{
								// Only columns 1 to 3 are read. Values of "0.0" are skipped, so
								// the list is compacted: a missing middle value shifts the later
								// ones down one index.
								for (int i1=1 ; i1<4 ; i1++)
								{
									Object ooo = record.getColumn(i1);
	
									String so = ooo.toString();
	
									if(!so.equals("0.0"))
										tmpObjectPoints.add((Float)ooo);
								}							
							}
	
							if(tmpObjectPoints.size() > nTmpCoords)
								nTmpCoords = tmpObjectPoints.size();
							
							// The points list and tmpObjects are appended together. This keeps row
							// i of coordsAccessory aligned with tmpObjects.elementAt(i).
							vectorObjZubehoerPoints.add(tmpObjectPoints);
							
							// IMPORTANT!!!! add object to (temp) array
							tmpObjects.add(tmpKlemme);
						}
						catch (Exception exc)
						{
							exc.printStackTrace();
						}
					}
				}
			}

			// IF WE DID FIND SOME OBJECTS (so != 0)
			if(tmpObjects.size() > 0 && nTmpCoords > 0)
			{
				// keep only the objects with accessory positions
				this.objectsAccessory = tmpObjects;
				
				// initialize global 2dim array to store all points for the different objects
				this.coordsAccessory = new float[tmpObjects.size()][nTmpCoords];
				
				for(int i = 0; i < vectorObjZubehoerPoints.size(); i++)
				{
					Vector temp = (Vector)vectorObjZubehoerPoints.get(i);

					for(int i2 = 0; i2 < temp.size(); i2++)
					{
						this.coordsAccessory[i][i2] = (Float)temp.get(i2);
					}
				}
			}
			// if NO coordinates found, still create an empty array
			else
			{
				// One placeholder coordinate of 1000 is used, which showMarkingPositions treats as
				// missing and centers vertically.
				this.coordsAccessory = new float[1][1];

				this.coordsAccessory[0][0] = 1000.0F;
			}
			
			debug("Retrieved "+this.coordsAccessory[0].length+" coordinates for object Accessories");
		}
		else
		{
			// initialize global 2dim array to store all points for the different objects
			this.coordsTerminal = new float[this.objects.size()][nCoords];
			
			// store those coordinates globally in the array
			if(nCoords != 0)
			{
				for(int i = 0;i<this.objects.size(); i++)
				{
					SchienenObjekt tmpObject = (SchienenObjekt)this.objects.elementAt(i);
	
					JayRecord record;
	
					try
					{
						// setting where-conditions
						WhereCondition where = new WhereCondition();
						
						where.addCondition("bestellnummer", tmpObject.getWieplanArtikelNr().toUpperCase());

						record 		= MainGUI.WieDB.select(null,"Rastpunkte",where).getNextRecord();

						if(record != null)
						{
							// Columns 1 to 7 map to indices 0 to 6, so a stored value keeps its
							// position. This differs from the compacting accessory read.
							for (int i1=1 ; i1<8 ; i1++)
							{
								Object ooo = record.getColumn(i1);

								String so = ooo.toString();

								if(!so.equals("0.0"))
									this.coordsTerminal[i][i1-1] = ((Float)ooo).floatValue();
							}							
						}
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
					}			
				}
			}
			
			// Index 0 is read here, so this.objects must not be empty at this point.
			debug("Retrieved "+this.coordsTerminal[0].length+" coordinates for object "+
					((SchienenObjekt)this.objects.elementAt(0)).getWieplanArtikelNr());
		}
	}

	/**
	 * Dynamic GUI generation
	 * depending on the marking
	 * positions of the terminal.
	 */
	public void showMarkingPositions(boolean accessory)
	{
		this.showAccessory = accessory;

		/** if true Beschriftung on multiple objects is shown **/
		boolean doMulti = false;

		Beschriftung tag = null;		
		
		// we need to hold the align separately to set the global button to the right direction
		String globalAlign = "0";

		// The return value is not used.
		WndManager.getCurrentProjektGUI().getProjekt().getCurrentTragschiene().getHoehe();

		int startY = 0;

		if(this.showAccessory)
		{
			this.coords = this.coordsAccessory;
			this.objects = this.objectsAccessory;

			if(this.objects.size() > 1)
				doMulti = true;
		}
		else
		{
			this.coords = this.coordsTerminal;
			this.objects = this.objectsTerminal;

			if(this.objects.size() > 1)
				doMulti = true;
		}

		debug("showMarkingPositions( "+accessory+" )");

		panMulti.removeAll();
		panSingle.removeAll();

		JPanel panArrangePanel = this.panSingle;

		if(doMulti)
			panArrangePanel = this.panMulti;

		// This is the y at which a coordinate of 0 lands when there is no offset. Coordinates
		// count upward from it. For example, a preferred height of 320 and a factor of 0.5 give
		// 160 - 87.5, which is 72 after the int cast.
		startY = (int)(panArrangePanel.getPreferredSize().getHeight()/2-(350.0*factor)/2);

		int minStartY = 0;

		// first create and set the Labels for the fields
		if(doMulti)
		{
				// In multi mode this header panel is always child 0 of panMulti. Save, caretUpdate
				// and globalDir skip index 0 for this reason.
				JPanel tmpPan = new JPanel();

				JLabel lblPrefix = new JWieLabel();
				lblPrefix.setText("MarkingPrefix");
				
				JLabel lblStart = new JWieLabel();
				lblStart.setText("MarkingDynStart");
				

				JLabel lblStep = new JWieLabel();
				lblStep.setText("MarkingDynStep");
				

				JLabel lblSuffix = new JWieLabel();
				lblSuffix.setText("MarkingSuffix");
				

				lblPrefix.setPreferredSize(new Dimension(60,15));
				lblPrefix.setMinimumSize(new Dimension(60,15));
				lblPrefix.setMaximumSize(new Dimension(60,15));

				lblStart.setPreferredSize(new Dimension(60,15));
				lblStart.setMinimumSize(new Dimension(60,15));
				lblStart.setMaximumSize(new Dimension(60,15));

				lblStep.setPreferredSize(new Dimension(70,15));
				lblStep.setMinimumSize(new Dimension(70,15));
				lblStep.setMaximumSize(new Dimension(70,15));

				lblSuffix.setPreferredSize(new Dimension(60,15));
				lblSuffix.setMinimumSize(new Dimension(60,15));
				lblSuffix.setMaximumSize(new Dimension(60,15));

				tmpPan.setOpaque(false);
				tmpPan.setLayout(new FlowLayout(FlowLayout.LEFT,2,0));					

				tmpPan.add(lblPrefix);
				tmpPan.add(lblStart);
				tmpPan.add(lblStep);
				tmpPan.add(lblSuffix);

				panArrangePanel.add(tmpPan);

				tmpPan.setSize(tmpPan.getPreferredSize());
				
				tmpPan.setLocation(17,0);
		}

		for(int pos = 0; pos < this.coords[0].length; pos++)
		{
			// this holds the position saved in the database.
			// For some devices - we might have position 1 twice
			// since we have TWO markings on one line.
			int posIndex 	= pos+1;

			float yCoord 	= this.coords[0][pos];

			debug("generate "+(pos+1)+". input at coord "+yCoord+" [mm]");

			boolean isTwoInARow = false;
			
			int nextPosIndex = 0;

			// Only the next coordinate is compared. Three equal values in a row become one pair
			// plus one single field.
			if(pos < this.coords[0].length-1)
			{
				nextPosIndex = pos + 2;

				// two markings at the same coordinate share one line
				if(yCoord == this.coords[0][pos+1])
				{
					debug("Object has TwoInARow!");
					isTwoInARow = true;
				}
			}

			SchienenObjekt tmpObj = null;
			
			tmpObj = (SchienenObjekt)this.objects.firstElement();
			
			float vMarker = tmpObj.getOffset();
			
			// 1000 marks a missing coordinate
			if(yCoord < 1000)
			{
				// Coordinates are scaled by 10 and then by the picture factor. For example, 5.0 at
				// factor 0.5 becomes 25 px.
				yCoord = (float)(yCoord*10)*this.factor;

				//  if it is a MARKER and marker has value then
				if(vMarker != 0)
				{
					// correct the vMarker by factor
					vMarker = (float)(vMarker*10)*this.factor;
					
					// With a non-zero offset the position is measured from the picture's top edge,
					// or from its bottom edge when the object is rotated. It no longer uses
					// startY.
					if(((SchienenObjekt)this.objects.firstElement()).getGedreht())
					{	
						yCoord = (int)((this.kpic.Y + this.kpic.H) - vMarker + yCoord);								
					}
					else
					{
						yCoord = (int)(this.kpic.Y + vMarker - yCoord);
					}
				}
				else
				{
					yCoord = (int)(startY - yCoord);
				}
			}

			// initialize empty variables
			String mark 		= "";
			String markTwo		= "";
			String dir			= "";
			
			if(this.showAccessory)
			{
				Zubehoer tmpZubehoer = ((Klemme)this.objects.firstElement()).getZubehoer();
				
				mark 		= tmpZubehoer.getBeschriftung(posIndex).getText();
				dir			= tmpZubehoer.getBeschriftung(posIndex).getAlign();
			}
			else
			{
				mark 		= ((SchienenObjekt)this.objects.firstElement()).getBeschriftung(posIndex).getText();
				dir			= ((SchienenObjekt)this.objects.firstElement()).getBeschriftung(posIndex).getAlign();
			}

			// Only the last direction read survives, and it sets the global direction button
			// below.
			globalAlign = dir;

			if(isTwoInARow)
			{
				if(this.showAccessory)
					markTwo = ((Klemme)this.objects.firstElement()).getZubehoer().getBeschriftung(nextPosIndex).getText();
				else
					markTwo = ((SchienenObjekt)this.objects.firstElement()).getBeschriftung(nextPosIndex).getText();
			}

			// getMarkingTagFor returns null when the database has no mapping; the field is then
			// built without an article number.
			Beschriftung dbTag = this.getMarkingTagFor((SchienenObjekt)this.objects.firstElement(), pos+1);
			JPanel tmpPan = this.addPanel(mark, markTwo, (pos+1), dir, isTwoInARow, doMulti, 
					dbTag == null ? null : dbTag.getWieplanArtikelNr());

			panArrangePanel.add(tmpPan);
			
			Dimension newDim = tmpPan.getPreferredSize();
			
			// if it's not multi, change the height
			if(!doMulti)
			{
				// In single mode the panel is only as tall as its first field plus 2 px.
				newDim.height = tmpPan.getComponent(0).getHeight()+2;
			}
			
			newDim.width = panArrangePanel.getWidth();
			
			tmpPan.setSize(newDim);

			int tmpHeight	= tmpPan.getHeight();
			
			float newY;
			
			// if coords are positive ...
			if(yCoord < 1000)
			{
				// lowest y position the panel can take
				int maxPos = (int)(panArrangePanel.getPreferredSize().getHeight()-tmpHeight);
				
				// The panel is centered on the coordinate and then clamped to the range 0..maxPos,
				// so it stays inside the arranging panel.
				newY = yCoord - tmpHeight/2;
				
				// cut at lower border
				if(newY < 0)
				{
					newY = 0;
				}
				
				// cut at upper border
				if(newY > maxPos)
				{
					newY = maxPos;
				}
			}
			else
			{
				newY = (float)(panArrangePanel.getPreferredSize().getHeight()/2) - tmpHeight/2;
			}
			
			int insetX = 15;
			
			// set panel location centered
			if(!doMulti)
			{
				insetX = (int)((panArrangePanel.getWidth()/2)-(tmpPan.getWidth()/2));
			}
			
			tmpPan.setLocation(insetX,(int)newY);

			debug((pos+1)+". panel at x="+insetX+" [px], y="+newY+" [px]");

			// if two in a row - accordingly directly skip a loop iteration
			if(isTwoInARow)
			{
				// The partner position was consumed by the shared panel, so it is skipped here.
				pos++;
			}
		}

		// Objects whose article number starts with 69 carry
		// one fixed big marking tag in the middle.
		SchienenObjekt tmpObjekt = ((SchienenObjekt)this.objects.firstElement());

		// The check uses a string prefix of the article number. Beschriftung.BIG_TAG is used as a posIndex
		// that has no database row. addPanel, getMarkingTagFor and saveBeschriftung all test for
		// this same value.
		if(tmpObjekt.getWieplanArtikelNr().startsWith("69"))
		{
			debug(tmpObjekt.getBestellnummer()+" has a fixed big marking tag");

			// Get marking object
			tag = tmpObjekt.getBeschriftung(Beschriftung.BIG_TAG);

			JPanel tmpPan = this.addPanel(tag.getText(), "", Beschriftung.BIG_TAG, tag.getAlign(), false, doMulti, null);

			Dimension newDim = tmpPan.getPreferredSize();

			// if it's not multi, change the height
			if(!doMulti)
			{
				newDim.height = tmpPan.getComponent(0).getHeight()+2;
			}

			newDim.width = panArrangePanel.getWidth();

			tmpPan.setSize(newDim);

			tmpPan.setLocation((int)(panArrangePanel.getWidth()/2-tmpPan.getWidth()/2),
							   (int)(panArrangePanel.getPreferredSize().getHeight()/2 - tmpPan.getHeight()/2));
			
			panArrangePanel.add(tmpPan);
		}
		
		// Overlap is resolved only after all panels are placed, because it sorts by their final y
		// positions.
		this.reArrangeElements(panArrangePanel);
		
		panArrangePanel.doLayout();
		panArrangePanel.revalidate();
		panArrangePanel.repaint();
		
		// set the global button to the direction the
		// ELEMENTS in the panel now have.
		((DirButton)this.butDirection).setDirection(globalAlign);
	}
	
	/**
	 * Builds one marking row. The tooltip of the first field carries posIndex for
	 * saveBeschriftung. Child order is: single is field then DirButton (2 children); pair is
	 * field, field, DirButton (3); multi is field, three fields, DirButton (5), or 6 when a hidden
	 * second field is added.
	 */
	private JPanel addPanel(String mark1, String mark2, int posIndex, String dir, boolean isTwoInARow, boolean isMulti, String klemme)
	{				
		JTextComponent oneRowField;
		JTextComponent twoRowField;
		JTextComponent threeRowFieldONE;
		JTextComponent threeRowFieldTWO;
		JTextComponent threeRowFieldTHREE;
		
		// initialize (only really necessary for threeRow)
		twoRowField = null;
		threeRowFieldTWO = null;
		threeRowFieldONE = null;
		threeRowFieldTHREE = null;

		if(isTwoInARow && !isMulti)
		{
			// Each pair field takes 24 characters on 2 lines. Its columns are narrower than the
			// single field's, so both fit beside one DirButton.
			oneRowField = new JTextArea(new FixedSizePlainDocument(24,2), "", 2,3);
			((JTextArea)oneRowField).setFont(new Font("monospaced", Font.PLAIN, 12));
			((JTextArea)oneRowField).setLineWrap(true);
			oneRowField.setBounds(0, 0, 41, oneRowField.getPreferredSize().height);
			// save ID in TOOLTIP TEXT
			oneRowField.setToolTipText(String.valueOf(posIndex));
			
			twoRowField = new JTextArea(new FixedSizePlainDocument(24,2), "", 2,3);
			((JTextArea)twoRowField).setFont(new Font("monospaced", Font.PLAIN, 12));
			((JTextArea)twoRowField).setLineWrap(true);
			twoRowField.setBounds(0, 0, 41, oneRowField.getPreferredSize().height);
			// save ID in TOOLTIP TEXT
			twoRowField.setToolTipText(String.valueOf(posIndex));
		}
		else
		if(isMulti)
		{
			oneRowField = new JTextField(new FixedSizePlainDocument(10), "", 5);
			// save ID in TOOLTIP TEXT - just for uniformity
			oneRowField.setToolTipText(String.valueOf(posIndex));

			twoRowField = new JTextField(new FixedSizePlainDocument(10), "", 5);
			threeRowFieldONE = new JTextField(new FixedSizePlainDocument(10), "", 5);
			threeRowFieldTWO = new JTextField(new FixedSizePlainDocument(10), "", 5);
			threeRowFieldTHREE = new JTextField(new FixedSizePlainDocument(10), "", 5);
		}
		else
		{
			oneRowField = new JTextArea(new FixedSizePlainDocument(24,2), "", 2,5);
			((JTextArea)oneRowField).setFont(new Font("monospaced", Font.PLAIN, 12));
			((JTextArea)oneRowField).setLineWrap(true);
			oneRowField.setBounds(0, 0, 84, oneRowField.getPreferredSize().height);
			// save ID in TOOLTIP TEXT
			oneRowField.setToolTipText(String.valueOf(posIndex));
		}
 
		// Set text in TextField
		oneRowField.setText(mark1);
		oneRowField.addCaretListener(this);

		oneRowField.addMouseListener(new MouseAdapter( )
		{
		  public void mouseClicked( MouseEvent evt )
		  {		  	    	  
			  JTextComponent src = (JTextComponent)evt.getSource();
			  
			  if(evt.getClickCount() == 2)
			    	doSpecialCharDlg(src);
		  }
		});
		oneRowField.addFocusListener(this);

		if(isTwoInARow)
		{
			// Init field
			twoRowField.setText(mark2);


			twoRowField.addCaretListener(this);
			
			twoRowField.addMouseListener(new MouseAdapter( )
			{
			  public void mouseClicked( MouseEvent evt )
			  {		  	    	  
				  JTextComponent src = (JTextComponent)evt.getSource();
				  
				  if(evt.getClickCount() == 2)
				    	doSpecialCharDlg(src);
			  }
			});
			twoRowField.addFocusListener(this);
		}
		
		if(isMulti)
		{
			// Force the dimensions on MULTI fields
			oneRowField.setSize(oneRowField.getPreferredSize());
			twoRowField.setSize(oneRowField.getPreferredSize());
			
			threeRowFieldONE.addCaretListener(this);
			threeRowFieldTWO.addCaretListener(this);
			threeRowFieldTHREE.addCaretListener(this);
		}

		DirButton butDir;
		
		// The fixed big tag and the one article number get a DirButton built with the extra
		// argument 1. All other markings use the two-argument form.
		if(posIndex != Beschriftung.BIG_TAG && (klemme == null || !klemme.equals("Z4.243.8453.0")))
			butDir = new DirButton(true,dir);
		else
			butDir = new DirButton(true,dir,1);
		
		butDir.addActionListener(this);

		JPanel pan = new JPanel();

		pan.setOpaque(false);
		
		if(isMulti)
		{
			pan.setLayout(new FlowLayout(FlowLayout.LEFT,10,0));
		}
		else
		{
			pan.setLayout(null);
		}

		pan.add(oneRowField);

		if(!isTwoInARow && !isMulti)
		{
			butDir.setBounds(oneRowField.getWidth(), 0, butDir.getPreferredSize().width, butDir.getPreferredSize().height);
			pan.add(butDir);
		}		

		// create two marking with DirButton and TextField
		if(isTwoInARow)
		{
			if(isMulti)
			{
				// In multi mode the second field is kept but hidden. It exists only so that
				// saveBeschriftung's child count of 6 flags a pair.
				twoRowField.setVisible(false);
			}
			twoRowField.setLocation(oneRowField.getWidth()+2, 0);
			pan.add(twoRowField);

			butDir.setBounds(oneRowField.getWidth()+twoRowField.getWidth()+4, 0, butDir.getPreferredSize().width, butDir.getPreferredSize().height);
			pan.add(butDir);
		}
		
		if(isMulti)
		{
			// add textfields to running order
			pan.add(threeRowFieldONE);
			pan.add(threeRowFieldTWO);
			pan.add(threeRowFieldTHREE);

			// add DirButton to running order
			pan.add(butDir);
		}

		return pan;
	}
	
	/**
	 * Writes the field texts back as marking tags on every selected object. Each object gets its
	 * coordinate from its own row of coords, but the text comes from the shared fields.
	 */
	private void saveBeschriftung()
	{
		boolean isMulti = false;

		// if more than one clip is to be marked.
		if(this.objects.size() > 1)
			isMulti = true;
		
		// When using ZUBEHOER GUI !
		if(this.showAccessory)
			coords = this.coordsAccessory;
		else
			coords = this.coordsTerminal;
				
		JPanel tmpPan = this.panSingle;
		
		if(isMulti)
		{
			tmpPan = this.panMulti;
		}

		// iterate through all selected objects
		for(int o= 0; o<this.objects.size(); o++)
		{
			SchienenObjekt obj = (SchienenObjekt)this.objects.elementAt(o);

			if(obj.getObjectType() == 0 || obj.getWieplanArtikelNr().equals("Z1.108.8453.0"))
			{
				SchienenObjekt tmpObj = obj;

				// Go through ALL coordinates (like in the GUI Generation)
				// to set the aligns

				// skip the labels for multimarking
				int index = 0;
				
				// Index 0 of panMulti is the header panel and has no tooltip position.
				if(isMulti)
					index = 1;

				// go through all FELDER
				for(int i= index; i<tmpPan.getComponentCount(); i++)
				{					
					String mark = "";
					String markTwo = "";

					int posIndex = 0;
					int posIndexTwo = 0;

					boolean isTwoInARow = false;

					Beschriftung tagOne = null;
					Beschriftung tagTwo = null;

					JPanel pan;

					if(!isMulti)
					{
						// get first panel
						pan = (JPanel)tmpPan.getComponent(i);

						// get text in first text field
						mark = ((JTextComponent)pan.getComponent(0)).getText();

						// The tooltip set in addPanel is parsed back here. A panel without one
						// throws NumberFormatException.
						posIndex = (new Integer(((JTextComponent)pan.getComponent(0)).getToolTipText()));

						// isTwoInARow
						if(pan.getComponentCount() == 3)
						{
							isTwoInARow = true;

							markTwo = ((JTextComponent)pan.getComponent(1)).getText();

							// A pair's second marking is always the next position index after the
							// first.
							posIndexTwo = (new Integer(((JTextComponent)pan.getComponent(0)).getToolTipText())).intValue()+1;
						}
					}
					else
					{
						// get first panel
						pan = (JPanel)tmpPan.getComponent(i);

						// get text in first text field
						mark = ((JTextComponent)pan.getComponent(0)).getText();

						posIndex = (new Integer(((JTextComponent)pan.getComponent(0)).getToolTipText()));

						// isTwoInARow
						if(pan.getComponentCount() == 6)
						{
							isTwoInARow = true;

							posIndexTwo = posIndex+1;
						}
					}

					// DEBUG
					debug("Saving marking "+mark+" at position "+posIndex);

					int index2 = posIndex-1;
					
					float yCoord = 0;

					if(posIndex == Beschriftung.BIG_TAG)
						yCoord = 0;
					else
						yCoord = coords[o][index2];

					tagOne = this.getMarkingTagFor(tmpObj, posIndex);

					// A missing mapping ends the whole save at this point. Objects and positions
					// after it are left as they were.
					if(tagOne == null)
						return;
					
					if(isTwoInARow)
					{
						tagTwo = this.getMarkingTagFor(tmpObj, posIndexTwo);

						if(tagTwo == null)
							return;
					}
					
					// ADD THE PREFIX, START DYN NUMBER AND SUFFIXt to MARKING TEXT
					if(isMulti)
					{
						String prefix = ((JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(1)).getText();
						String dynMarking = ((JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(2)).getText();
						String suffix = ((JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(3)).getText();

						// do NOTHING if the defined START is a code etc.
						if(!prefix.equals("") && !dynMarking.equals("") && !(prefix.startsWith("%") && prefix.endsWith("%")))
						{
							// first try to parse InputString to INT
							try
							{
								// e.g. 200
								int openMark = Integer.parseInt(prefix);

								// increment INT marking TEXT by stepsize per loop iteration
								openMark += o*Integer.parseInt(dynMarking);

								// append 1. Prefix
								mark += String.valueOf(openMark);
							}
							// otherwise get the first char from string
							// and increment according to stepsize
							catch(NumberFormatException exc)
							{
								// e.g. A stepsize 1 => B stepsize 0 => A
								try
								{
									// A non-numeric prefix shifts its first character by o times
									// the step. For example, 'A' with step 1 gives 'C' for object
									// 2. A step that is not a number leaves the mark unchanged.
									char openMark = (char)(prefix.charAt(0) + (o*Integer.parseInt(dynMarking)));

									// append 1. Prefix
									mark += String.valueOf(openMark);
								}
								catch(NumberFormatException exc2)
								{
									exc.printStackTrace();
								}
							}
						}

						/**
						 * FOR MULTI OBJECTS ALWAYS FIRST ADD MARKING PREFIX + REG NUMBER
						 * EVEN IF MARKING IS INVISIBLE BECAUSE OF TEXTAREA
						 */
						if(prefix.startsWith("%") && prefix.endsWith("%"))
						{
							// In a pair, the second tag gets the text built so far, before the
							// suffix is added.
							markTwo = mark;
						}
						else
						{
							// append 1. Prefix
							mark += markTwo;

							markTwo = mark;
						}

						// Remember that!! Suffix behind!
						mark += suffix;
					}

					// set text and alignment
					tagOne.setText(mark);

					if(!isTwoInARow && !isMulti)
					{
						// The DirButton index depends on the layout from addPanel: 1 for single, 4
						// for multi, 2 for a pair.
						tagOne.setAlign(((DirButton)pan.getComponent(1)).getDirection());
					}
					else if(isMulti)
					{
						tagOne.setAlign(((DirButton)pan.getComponent(4)).getDirection());
					}
					else
					{
						tagOne.setAlign(((DirButton)pan.getComponent(2)).getDirection());
					}

					tagOne.setPosIndex(posIndex);
					tagOne.setY(yCoord);

					// Hier muss der globalOffset gegriffen werden
					tagOne.setOffset(tmpObj.getOffset());
					
					// For this article a spacer is placed next to the object. It goes after the
					// object when the object is rotated, and before it otherwise. No spacer is
					// added when the neighbour is already a type-3 object bound to it.
					if(tagOne.getWieplanArtikelNr() != null && tagOne.getWieplanArtikelNr().equals("Z4.243.8453.0"))
					{					
						Tragschiene tragschiene = WndManager.getCurrentProjekt().getCurrentTragschiene();
						int index3 	= tragschiene.getIndexOf(tmpObj);
						
						// if OBJECT is flipped ...
						if(tmpObj.getGedreht())
						{
							// if not last object AND neighbor object is not us
							if(index3 != tragschiene.getObjects().size()-1 &&
									(tragschiene.getObjektAt(index3+1).getObjectType() != 3 || 
											(tragschiene.getObjektAt(index3+1).getBoundObject() != null && 
													tragschiene.getObjektAt(index3+1).getBoundObject() != tmpObj)))
							{
								// SET SPACER WIDTH according to Objekt SIZE
								
								float spacerSize	= (float)(17.2 - tmpObj.getBreite());


								// now also add a spacer automatically to keep the DIN GG
								SchienenObjekt spacer = new SchienenObjekt(3);
								spacer.setArtikelNr("space"+spacerSize);
								spacer.setBreite(spacerSize);
								spacer.setBoundObject(tmpObj);
								spacer.setSlaveObject(true);
											
								// +1 means insert AFTER marker
								if(WndManager.getCurrentSchieneView().addObjekt(spacer, index3+1) 
										|| index3 == tragschiene.getObjects().size()-1)
								{
									// make bidirectional binding
									tmpObj.setBoundObject(spacer);
								}
							}
						}
						// assuming not flipped ...
						else
						{
							// if not FIRST object AND neighbor object is not us
							if(index3 != 0 && 
									(tragschiene.getObjektAt(index3-1).getObjectType() != 3 ||
											(tragschiene.getObjektAt(index3-1).getBoundObject() != null && 
													tragschiene.getObjektAt(index3-1).getBoundObject() != tmpObj)))
							{
								// SET SPACER WIDTH according to Objekt SIZE
								
								float spacerSize	= (float)(17.2 - tmpObj.getBreite());


								// now also add a spacer automatically to keep the DIN GG
								SchienenObjekt spacer = new SchienenObjekt(3);
								spacer.setArtikelNr("space"+spacerSize);
								spacer.setBreite(spacerSize);
								spacer.setBoundObject(tmpObj);
								spacer.setSlaveObject(true);

								// insert BEFORE marker
								if(WndManager.getCurrentSchieneView().addObjekt(spacer, index3))
								{
									// make bidirectional binding
									tmpObj.setBoundObject(spacer);
								}
							}
						}
					}
					
					if(this.showAccessory)
					{		
						((Klemme)tmpObj).getZubehoer().addBeschriftung(tagOne);
					}
					else
					{		
						tmpObj.addBeschriftung(tagOne);
					}

					// second tag in a row exists !! No special case handling in Zubehoer necessary
					// SINCE WE ALREADY GET THE RIGHT FIRST TAG OBJECT and can just add the SECOND in a row
					if(isTwoInARow)
					{
						tagTwo.setText(markTwo);
						tagTwo.setAlign(tagOne.getAlign());
						tagTwo.setPosIndex(posIndexTwo);
						tagTwo.setY(yCoord);

						// Hier muss der globalOffset gegriffen werden
						tagTwo.setOffset(tmpObj.getOffset());
						
						if(this.showAccessory)
						{
							((Klemme)tmpObj).getZubehoer().addBeschriftung(tagTwo);
						}
						else
						{
							tmpObj.addBeschriftung(tagTwo);
						}
					}

					tmpObj.setSelected(false);
				}
			}
		}
	}

	/**
	 * Builds an empty tag for the position. Its article, type and pack size come from
	 * Beschriftung2Klemme and then Bezeichnungsschild. It returns null if either lookup finds no
	 * row. A database exception still returns a tag, with "" and vpe 1.
	 */
	private Beschriftung getMarkingTagFor(SchienenObjekt tmpObj, int posIndex)
	{
		String terminal = "";
		
		// if object has zubehoer set terminal to zubehoer for marking retrieval
		if(this.showAccessory)
		{
			// In accessory view the mapping is looked up by the accessory's article number, not
			// the terminal's.
			terminal = ((Klemme)tmpObj).getZubehoer().getWieplanArtikelNr();
		}
		else
		{
			terminal = tmpObj.getWieplanArtikelNr();
		}
		
		String tag 	= "";
		String typ 	= "";
		int vpe		= 1;
		
		// the fixed big marking tag has no DB mapping
		if(posIndex != Beschriftung.BIG_TAG)
		{
	
			JayRecord record;
			
			// get mapping from beschriftung2klemme
			try
			{
				WhereCondition where = new WhereCondition();
				where.addCondition("klemme", terminal);
				where.addCondition("posindex", new Integer(posIndex));
	
				record 		= MainGUI.WieDB.select(null,"Beschriftung2Klemme",where).getNextRecord();
	
				if(record == null)
				{
					return null;
				}
				else
				{
					tag = record.getColumn("beschriftung").toString();
				}
	
				where = new WhereCondition();
	
				where.addCondition("bestellnummer", tag);
	
				record 		= MainGUI.WieDB.select(null,"Bezeichnungsschild",where).getNextRecord();
	
				if(record == null)
				{
					return null;
				}
				else
				{
					typ = record.getColumn("typ").toString();
					vpe = ((Integer)record.getColumn("vpe")).intValue();
				}			
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
		else
		{
			// The fixed big tag yields a tag with a null article number and vpe 0.
			tag = null;
			typ = null;
			vpe = 0;
		}
		
		// create a new Beschriftung object to fill
		Beschriftung tmpTag = new Beschriftung();
		
		tmpTag.setWieplanArtikelNr(tag);
		tmpTag.setTyp(typ);
		tmpTag.setVpe(vpe);
		
		return tmpTag;
	}
	
	/**
	 * This method checks if panels overlap.
	 * Overlapping panels are moved down, or,
	 * if there is no room left, the previous one is moved up.
	 */
	private void reArrangeElements(JPanel panel)
	{
		debug("reArrangeElements:");

		int yPosPrio 		= 0;
		int heightPrio		= 0;

		int nOldIndex = 0;

		// The arrangement of panels may be of arbitrary
		// nature, thus we need to sort the panels according to
		// their current y location before prozessing any
		// further.

		Vector vecTmp = new Vector();

		// for collect all entries from panel
		for(int k = 0; k < panel.getComponentCount(); k++)
		{
			boolean addedElement = false;

			for(int k2=0; k2<vecTmp.size(); k2++)
			{
				// search the first panel that has a higher y
				if(panel.getComponent(k).getY() < ((Component)vecTmp.elementAt(k2)).getY())
				{
					vecTmp.insertElementAt(panel.getComponent(k),k2);

					addedElement = true;

					break;
				}
			}

			if(!addedElement)
				vecTmp.add(panel.getComponent(k));
		}

		/** this specified the offset between components **/
		int iOffset = 2;
		
		// now that the elements are SORTED by their y location
		// check each one against its predecessor
		for(int p=0; p<vecTmp.size(); p++)
		{
			JPanel tmpPan = (JPanel)vecTmp.elementAt(p);			
			
			// the dimension of the panel
			int tmpHeight = tmpPan.getHeight();
			// y coord -> vertical
			int currentY = tmpPan.getY();

			int maxPos = (int)(panel.getHeight()-tmpHeight);

			debug("\tcurrent Element ("+(p+1)+") y:"+currentY);
			debug("\tprevius Element y:"+yPosPrio+" height: "+heightPrio+" total: "+(yPosPrio+heightPrio));

			// Touching counts as overlapping. For example, a predecessor at y=50 with height 20
			// and a current panel at 60 moves the current one to 72.
			if(currentY <= (yPosPrio+heightPrio)) // not > !!!!
			{
				debug("\t\tOverlapping!");

				// if moving downwards is possible [2]
				if(yPosPrio+heightPrio+iOffset <= maxPos)
				{
					currentY = yPosPrio+heightPrio+iOffset;
					
					tmpPan.setLocation(tmpPan.getX(), currentY);

					debug("\tCorrection of element ("+(p+1)+") downwards - newY:"+currentY);
				}
				// => move upwards
				else
				{
					// just correct the previous element by overlapping y values
					JPanel prioPan 	= (JPanel)vecTmp.elementAt(p-1);

					// The predecessor moves up by the overlap plus the gap. Afterwards the current
					// panel's own y is recorded as that new y.
					int newY = (prioPan.getY()-((yPosPrio+heightPrio)-currentY))-iOffset;

					prioPan.setLocation(prioPan.getX(), newY);

					debug("\tCorrection of element ("+(p)+") upwards - newY:"+newY);

					currentY = newY;
				}
			}

			yPosPrio 	= currentY;

			heightPrio	= tmpHeight;

			debug("");
		}
	}
	
	private void clear()
	{
		focusField = null;
		
		this.kpic.reset();
		// After this, any code that reads this.objects before setObjekte runs again will hit a
		// null.
		this.objects = null;
		this.objectsTerminal = null;
		this.objectsAccessory = null;
		
		this.butSelect.setEnabled(false);
		this.butSpecialChar.setEnabled(false);
		
		this.panSingle.removeAll();
		this.panMulti.removeAll();
		
		panSingle.repaint();
		panSingle.revalidate();
		
		panMulti.repaint();
		panMulti.revalidate();
	}
	
    private void doSpecialCharDlg(JTextComponent field)
    {
    	SpecialCharDlg dlg = new SpecialCharDlg(WndManager.app);

    	String sChoice = dlg.getChoice();

    	// Enable autoparsing of special characters
    	// e.g. paste MarkingTextPrefix or BS%
    	if(!sChoice.equals("%%"))
    	{
	    	// first check if use on all components was selected
	    	if(dlg.useOnAll())
	    	{
	    		// The choice applies to the single panel when it has rows, and otherwise to the
	    		// multi panel. Only JTextField children are set, so JTextArea fields in single
	    		// mode are not changed.
	    		if(this.panSingle.getComponentCount() != 0)
	    		{
			    	// use on all text fields
			    	for(int i = 0;i<this.panSingle.getComponentCount();i++)
			    	{
			    		JPanel tmpPan = (JPanel)this.panSingle.getComponent(i);

			    		// get all textcomponents in single panel
			    		for(int j = 0; j<tmpPan.getComponentCount(); j++)
			    		{
			    			if(tmpPan.getComponent(j) instanceof JTextField)
			    			{
			    				((JTextComponent)tmpPan.getComponent(j)).setText(sChoice);
			    			}
			    		}			    		
			    	}	    			
	    		}
	    		else if(this.panMulti.getComponentCount() != 0)
	    		{
			    	// use on all text fields
			    	for(int i = 0;i<this.panMulti.getComponentCount();i++)
			    	{
			    		JPanel tmpPan = (JPanel)this.panMulti.getComponent(i);

			    		// get all textcomponents in single panel
			    		for(int j = 0; j<tmpPan.getComponentCount(); j++)
			    		{
			    			if(tmpPan.getComponent(j) instanceof JTextField)
			    			{
			    				((JTextComponent)tmpPan.getComponent(j)).setText(sChoice);
			    			}
			    		}			    		
			    	}	    			
	    		}
	    	}
	    	else
	    	{
	    		field.setText(sChoice);
	    	}
    	}
    }

    public void actionPerformed(java.awt.event.ActionEvent evt)
    { 	
    	// Do this if clicked on the next button
    	if(evt.getActionCommand().equals("next"))
        {
    		WndManager.getCurrentProjektGUI().showSection(5, new BrueckeGUI());
        }
        else if(evt.getActionCommand().equals("specialChars"))
        {
        	// The special character button acts on the last field that gained focus. Until a field
        	// gains focus, a notice is shown instead.
        	if(this.focusField != null)
        	{
        		this.doSpecialCharDlg(this.focusField);
        	}
        	else
        	{
				new HinweisDlg(WndManager.app, Language.getTextItem("MsgLabelError4"));
        	}
        }
        else if(evt.getActionCommand().equals("setMarkings"))
        {
        	this.saveBeschriftung();
        	
        	// first clear
        	this.clear();
        	
        	// now clear schieneView selection
        	WndManager.getCurrentSchieneView().clearSelection();
        }
    	else if(evt.getActionCommand().equals("globalDir"))
    	{
    		((DirButton)this.butDirection).nextDir();

    		// Set all other direction buttons
    		// Handle SINGLE PANEL
            for (int j=0;j<panSingle.getComponentCount();j++)
            {
                JPanel pan1 = (JPanel) panSingle.getComponent(j);
                
                ((DirButton)pan1.getComponent(pan1.getComponentCount()-1)).setDir(((DirButton)this.butDirection).getDir());
            }
            
    		// Handle MULTI PANEL
            // IMPORTANT start at 1 to skip the label panel
            for (int j=1;j<panMulti.getComponentCount();j++)
            {
                JPanel pan1 = (JPanel) panMulti.getComponent(j);
                
                ((DirButton)pan1.getComponent(pan1.getComponentCount()-1)).setDir(((DirButton)this.butDirection).getDir());
            }
                
            // always enable the save button !!!!!
    		this.butSelect.setEnabled(true);
    	}
        else
        {
        	((DirButton)evt.getSource()).nextDir();
        	            
            this.butSelect.setEnabled(true);
        }
    }

	public void focusGained(FocusEvent arg0)
	{
		// Only marking fields register this listener, so the cast holds.
		this.focusField = (JTextComponent)arg0.getSource();

		this.butSpecialChar.setEnabled(true);
	}

	public void focusLost(FocusEvent arg0)
	{
		
	}
	
	/**
	 * Enables save if any field holds text. In single mode, a row with a second child (a pair, or
	 * a DirButton) always enables it.
	 */
	public void caretUpdate(CaretEvent event)
	{
		// whether the save button gets enabled
		boolean activateButton = false;

		// go through all components in container
		for(int i = 0;i<this.panSingle.getComponentCount();i++)
		{
			JTextComponent markFieldONE = (JTextComponent)((JPanel)this.panSingle.getComponent(i)).getComponent(0);

			if(!markFieldONE.getText().equals(""))
				activateButton = true;

			try
			{
				JTextComponent markFieldTWO = (JTextComponent)((JPanel)this.panSingle.getComponent(i)).getComponent(1);

				// a second text field enables the button
				activateButton = true;
			}
			catch (Exception exc)
			{
				// not every panel has a second text field
			}
		}

		// go through ALL FELDER in MULTI DIM!
		for(int i = 1;i<this.panMulti.getComponentCount();i++)
		{
			// Multi rows are assumed to have at least four text components at indices 0 to 3. The
			// header row at index 0 is skipped.
			JTextComponent markFieldONE = (JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(0);

			JTextComponent markFieldTWO = (JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(1);

			JTextComponent markFieldTHREE = (JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(2);

			JTextComponent markFieldFOUR = (JTextComponent)((JPanel)this.panMulti.getComponent(i)).getComponent(3);

			if(!markFieldONE.getText().equals("") || !markFieldTWO.getText().equals("") || 
					!markFieldTHREE.getText().equals("") || !markFieldFOUR.getText().equals(""))
				activateButton = true;
		}

		if(activateButton)
		{
			this.butSelect.setEnabled(true);
		}
		else
		{
			this.butSelect.setEnabled(false);
		}
	}
	
	private void debug(String str)
	{
		if(isDebug)
		{
			System.out.println(str);
		}
	}
	
	public String toString()
	{
		return "BeschriftungGUI";
	}
}
