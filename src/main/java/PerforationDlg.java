
/*
 * A modal Swing dialog for editing the perforation of one Tragschiene: round holes, long holes and
 * stud bolts, each keyed by its integer position text, plus an optional slot shown as a pair of
 * markers at both ends of the rail strip. Holes loaded from the rail or created with the action
 * button are kept in three Hashtables that share the same key: holes holds the LochData, buttons
 * holds its marker in the white rail strip, and labels holds its position text in the green strip
 * below. All three must be added to and removed from together. Clicking a marker fills the input
 * panel through actionPerformed, and the caret handlers then switch the action button between
 * Create and Delete. Only Save writes the slot size and the collected holes back to the rail.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog is its own ActionListener, so every marker button built in showLoch reports its
 * clicks to actionPerformed.
 */
public class PerforationDlg extends JWieDialog implements ActionListener
{

    /**
     * The rail being edited. It is read in the constructor and initData and written only by
     * btnSaveActionPerformed.
     */
    Tragschiene                  rail;
    /**
     * Maps a position string to its LochData. Its values are exactly what Save hands to the rail.
     */
    Hashtable                    holes       = new Hashtable();
    /**
     * Maps the same position key to the marker button in panPerforation. The caret handlers use it
     * to select a marker, and the delete branch uses it to remove one.
     */
    Hashtable                    buttons     = new Hashtable();
    /**
     * Maps the same position key to the position label in panOutput.
     */
    Hashtable                    labels      = new Hashtable();

    /**
     * Size of the slot. A length of 0 means no slot exists, which both initData and the slot caret
     * handler test for.
     */
    float                        schlitzLength = 0, schlitzHeight = 0;
    /**
     * End markers of the slot. They stay null until showLoch(null) first runs, which is why
     * showGUI guards on schlitzRight and catches a NullPointerException.
     */
    AbstractButton               schlitzLeft = null, schlitzRight = null;
    JLabel                       lblLeft, lblRight;

    /**
     * Pixels per tenth of a position unit, set in the constructor from the rail length and used by
     * showLoch to place markers.
     */
    private double               factor      = 0;
    private double               railLength  = 0;
    JPanel                       panPerforation;
    JPanel                       panOutput;


	/**
	 * Contains every hole and slot marker, so the group allows only one of them to be selected at
	 * a time.
	 */
	private ButtonGroup bgHoles;
	/**
	 * Groups the four type radios. btnActionActionPerformed picks its branch from whichever one is
	 * selected.
	 */
	private ButtonGroup bgType;


	private JWieButton btnAction;
	private JWieButton btnCancel;
	private JWieButton btnSave;
	private JComboBox cmbBoltDM;
	private JComboBox cmbLangDM;
	private JComboBox cmbRundDM;
	private JComboBox cmbSchlitzWidth;
	private JPanel jPanel1;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieFlowPanel jWieFlowPanel2;
	private JWieLabel jWieLabel1;
	private JWieLabel jWieLabel2;
	private JWieLabel jWieLabel3;
	private JWieLabel jWieLabel4;
	private JWieLabel jWieLabel5;
	private JWieLabel jWieLabel6;
	private JWieLabel jWieLabel7;
	private JWieLabel jWieLabel8;
	private JWieLabel jWieLabel9;
	private JWieFlowPanel panBolt;
	private JWieFlowPanel panLang;
	private JWieFlowPanel panRund;
	private JWieFlowPanel panSchlitz;
	private JWieRadioButton rbBolt;
	private JWieRadioButton rbLang;
	private JWieRadioButton rbRund;
	private JWieRadioButton rbSchlitz;
	private JTextField txtBoltDistance;
	private JTextField txtLangDistance;
	private JTextField txtRundDistance;
	private JTextField txtSchlitzLength;
    public PerforationDlg( Frame parent, Tragschiene rail )
    {
        super( parent, true );

        this.rail = rail;
        // initComponents must run first, because it creates the input panels hidden below and the
        // combo boxes that initData fills.
        initComponents();

        // Both strips use absolute positioning with a width of 660. showLoch places markers
        // against w = 660, so these bounds must stay in step with that value and with factor.
        panPerforation = new JWieSmallRailView();
        // This anonymous panel draws a one-pixel outline just inside its bounds after the normal
        // background paint.
        panOutput = new JPanel()
        {

            protected void paintComponent( Graphics g )
            {
                super.paintComponent( g );
                g.drawRect( 0, 0, getWidth() - 1, getHeight() - 1 );
            }
        };

        
        panPerforation.setLayout( null );
        panPerforation.setBackground( new Color( 0xff, 0xff, 0xff ) );
        getContentPane().add( panPerforation );
        panPerforation.setBounds( 10, 100, 660, 70 );

        panOutput.setLayout( null );
        panOutput.setBackground( new Color( 0xa1, 0xd6, 0x80 ) );
        getContentPane().add( panOutput );
        panOutput.setBounds( 10, 175, 660, 0x1a );
        railLength = rail.getLaenge();
        // Maps a position to a pixel as pos * 10 * factor = pos * 660 / railLength. For example,
        // with railLength 200, position 50 lands at x = 165.
        factor = 660.0 / ( railLength * 10.0 );
        panRund.setVisible( false );
        panLang.setVisible( false );
        panSchlitz.setVisible( false );
        panBolt.setVisible(false);
        // initData needs factor and both strips, because it calls showLoch for the stored slot and
        // holes. showGUI(0) must come after it, since setSelectedIndex(0) on a still-empty combo
        // box throws.
        initData();
        showGUI( 0 );
        // The dialog is modal, so this call returns only after Save, Cancel or closing the window
        // has hidden it.
        setVisible( true );
    }

	/**
	 * Builds the fixed layout: a Cancel/Save row, four input panels (long, round, slot, bolt) that
	 * each pair a text field with a size combo, the Create/Delete action button, and the row of
	 * type radios. The input panel bounds set here are later replaced by showGUI, which stacks all
	 * four in the same place.
	 */
	private void initComponents() {

		bgType = new ButtonGroup();
		bgHoles = new ButtonGroup();
		jWieFlowPanel1 = new JWieFlowPanel();
		btnCancel = new JWieButton();
		btnSave = new JWieButton();
		btnSave.setArrowDirection(1);
		jWieFlowPanel2 = new JWieFlowPanel();
		panLang = new JWieFlowPanel();
		jWieLabel1 = new JWieLabel();
		txtLangDistance = new JTextField();
		jWieLabel2 = new JWieLabel();
		cmbLangDM = new JComboBox();
		panRund = new JWieFlowPanel();
		jWieLabel3 = new JWieLabel();
		txtRundDistance = new JTextField();
		jWieLabel4 = new JWieLabel();
		cmbRundDM = new JComboBox();
		panSchlitz = new JWieFlowPanel();
		jWieLabel5 = new JWieLabel();
		txtSchlitzLength = new JTextField();
		jWieLabel6 = new JWieLabel();
		cmbSchlitzWidth = new JComboBox();
		btnAction = new JWieButton();
		jPanel1 = new JPanel();
		jWieLabel7 = new JWieLabel();
		rbSchlitz = new JWieRadioButton();
		rbRund = new JWieRadioButton();
		rbLang = new JWieRadioButton();
		rbBolt = new JWieRadioButton();
		panBolt = new JWieFlowPanel();
		jWieLabel8 = new JWieLabel();
		txtBoltDistance = new JTextField();
		jWieLabel9 = new JWieLabel();
		cmbBoltDM = new JComboBox();

		getContentPane().setLayout(null);

		// Closing the window goes through closeDialog exactly as Cancel does, so any edits are
		// discarded.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 10, 5));

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});

		jWieFlowPanel1.add(btnCancel);

		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});

		jWieFlowPanel1.add(btnSave);

		getContentPane().add(jWieFlowPanel1);

		jWieFlowPanel1.setBounds(170, 210, 510, 40);

		jWieFlowPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		getContentPane().add(jWieFlowPanel2);

		jWieFlowPanel2.setBounds(20, 50, 490, 30);

		panLang.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		jWieLabel1.setHorizontalAlignment(4);
		jWieLabel1.setText("Distance");
		jWieLabel1.setLabelFor(txtLangDistance);
		panLang.add(jWieLabel1);

		txtLangDistance.setColumns(8);
		txtLangDistance.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtLangDistanceActionPerformed(evt);
			}
		});
		txtLangDistance.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				txtLangDistanceCaretUpdate(evt);
			}
		});

		panLang.add(txtLangDistance);

		jWieLabel2.setHorizontalAlignment(4);
		jWieLabel2.setLabelFor(cmbLangDM);
		jWieLabel2.setText("Durchmesser");
		panLang.add(jWieLabel2);

		cmbLangDM.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbLangDMItemStateChanged(evt);
			}
		});

		panLang.add(cmbLangDM);

		getContentPane().add(panLang);

		panLang.setBounds(20, 60, 480, 24);

		panRund.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		jWieLabel3.setHorizontalAlignment(4);
		jWieLabel3.setLabelFor(txtRundDistance);
		jWieLabel3.setText("Distance");
		panRund.add(jWieLabel3);

		txtRundDistance.setColumns(8);
		txtRundDistance.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtRundDistanceActionPerformed(evt);
			}
		});
		txtRundDistance.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				txtRundDistanceCaretUpdate(evt);
			}
		});

		panRund.add(txtRundDistance);

		jWieLabel4.setHorizontalAlignment(4);
		jWieLabel4.setLabelFor(cmbRundDM);
		jWieLabel4.setText("Durchmesser");
		panRund.add(jWieLabel4);

		cmbRundDM.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbRundDMItemStateChanged(evt);
			}
		});

		panRund.add(cmbRundDM);

		getContentPane().add(panRund);

		panRund.setBounds(20, 90, 480, 24);

		panSchlitz.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		jWieLabel5.setHorizontalAlignment(4);
		jWieLabel5.setLabelFor(panLang);
		jWieLabel5.setText("PerforationDlgWidth");
		panSchlitz.add(jWieLabel5);

		txtSchlitzLength.setColumns(8);
		txtSchlitzLength.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtSchlitzLengthActionPerformed(evt);
			}
		});
		txtSchlitzLength.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				txtSchlitzLengthCaretUpdate(evt);
			}
		});

		panSchlitz.add(txtSchlitzLength);

		jWieLabel6.setHorizontalAlignment(4);
		jWieLabel6.setLabelFor(cmbSchlitzWidth);
		jWieLabel6.setText("PerforationDlgLength");
		panSchlitz.add(jWieLabel6);

		cmbSchlitzWidth.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbSchlitzWidthItemStateChanged(evt);
			}
		});

		panSchlitz.add(cmbSchlitzWidth);

		getContentPane().add(panSchlitz);

		panSchlitz.setBounds(20, 120, 480, 24);

		btnAction.setText("Create");
		// The button stays disabled until a caret handler accepts the text in the visible field.
		btnAction.setEnabled(false);
		btnAction.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnActionActionPerformed(evt);
			}
		});

		getContentPane().add(btnAction);

		btnAction.setBounds(520, 60, 140, 24);

		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jPanel1.setOpaque(false);
		jWieLabel7.setText("PerforationDlgKind");
		jPanel1.add(jWieLabel7);

		// All four type radios share bgType. The action handler treats "none of long, round or
		// bolt selected" as the slot case.
		bgType.add(rbSchlitz);
		rbSchlitz.setText("Schlitzung");
		rbSchlitz.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbSchlitzActionPerformed(evt);
			}
		});

		jPanel1.add(rbSchlitz);

		bgType.add(rbRund);
		rbRund.setText("Rund");
		rbRund.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbRundActionPerformed(evt);
			}
		});

		jPanel1.add(rbRund);

		bgType.add(rbLang);
		rbLang.setText("Lang");
		rbLang.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbLangActionPerformed(evt);
			}
		});

		jPanel1.add(rbLang);

		bgType.add(rbBolt);
		rbBolt.setText("StudBolt");
		rbBolt.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbBoltActionPerformed(evt);
			}
		});

		jPanel1.add(rbBolt);

		getContentPane().add(jPanel1);

		jPanel1.setBounds(30, 30, 440, 30);

		panBolt.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

		jWieLabel8.setHorizontalAlignment(4);
		jWieLabel8.setLabelFor(txtRundDistance);
		jWieLabel8.setText("Distance");
		panBolt.add(jWieLabel8);

		txtBoltDistance.setColumns(8);
		// The bolt field has only a caret listener and no action listener, unlike the other three
		// fields.
		txtBoltDistance.addCaretListener(new javax.swing.event.CaretListener() {
			public void caretUpdate(javax.swing.event.CaretEvent evt) {
				txtBoltDistanceCaretUpdate(evt);
			}
		});

		panBolt.add(txtBoltDistance);

		jWieLabel9.setHorizontalAlignment(4);
		jWieLabel9.setLabelFor(cmbRundDM);
		jWieLabel9.setText("Durchmesser");
		panBolt.add(jWieLabel9);

		panBolt.add(cmbBoltDM);

		getContentPane().add(panBolt);

		panBolt.setBounds(20, 150, 480, 24);

		// Centres the 712 x 281 dialog on the screen.
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 712) / 2, (screenSize.height - 281) / 2, 712, 281);
	}


	/**
	 * Runs on every caret change in the bolt field. If the text equals an existing hole key, the
	 * action button becomes Delete and that hole's marker is selected; otherwise it becomes
	 * Create. The key match compares exact text, so "050" does not match a hole stored as "50".
	 */
	private void txtBoltDistanceCaretUpdate(javax.swing.event.CaretEvent evt) {
	    if ( holes.containsKey( txtBoltDistance.getText() ) )
	    {
	        // vorhandene Lochung editiern/loeschen
	        btnAction.setActionCommand( "Delete" );
	        btnAction.setText( "Delete" );
	        bgHoles.setSelected((( AbstractButton ) buttons.get( txtBoltDistance.getText() )).getModel(), true);
	    }
	    else
	    {
	        btnAction.setActionCommand( "Create" );
	        btnAction.setText( "Create" );
	    }
	    // Only text that parses as an int position enables the button.
	    if ( !isPosition( txtBoltDistance.getText() ) )
	        btnAction.setEnabled( false );
	    else
	        btnAction.setEnabled( true );
	}


	/**
	 * Switches the input area to the stud-bolt panel, type code 10.
	 */
	private void rbBoltActionPerformed(java.awt.event.ActionEvent evt) {
	    showGUI(10);
	}


	/**
	 * Here Create versus Delete depends on whether a slot already exists (schlitzLength != 0), not
	 * on the field text. The button is enabled for any text that parses as a nonzero float. Failed
	 * parses, including an empty field, disable it.
	 */
	private void txtSchlitzLengthCaretUpdate(javax.swing.event.CaretEvent evt) {
	    if ( schlitzLength != 0 )
	    {
	        // vorhandene Schlitzung editiern/loeschen
	        btnAction.setActionCommand( "Delete" );
	        btnAction.setText( "Delete" );
	        // schlitzLeft is non-null at this point, because a nonzero schlitzLength is only ever
	        // set together with a call to showLoch(null), in initData and in the action handler.
	        bgHoles.setSelected(schlitzLeft.getModel(), true);
	        schlitzLeft.setSelected( true );
	        schlitzRight.setSelected( true );
	    }
	    else
	    {
	        btnAction.setActionCommand( "Create" );
	        btnAction.setText( "Create" );
	    }
	    try
	    {
	        if ( new Float( txtSchlitzLength.getText() ).floatValue() == 0 )
	            btnAction.setEnabled( false );
	        else
	            btnAction.setEnabled( true );
	    }
	    catch ( Exception e )
	    {
	        btnAction.setEnabled( false );
	    }
	}


	/**
	 * Same Create/Delete and enable logic as the bolt field, applied to round holes.
	 */
	private void txtRundDistanceCaretUpdate(javax.swing.event.CaretEvent evt) {
	    if ( holes.containsKey( txtRundDistance.getText() ) )
	    {
	        // vorhandene Lochung editiern/loeschen
	        btnAction.setActionCommand( "Delete" );
	        btnAction.setText( "Delete" );
	        bgHoles.setSelected((( AbstractButton ) buttons.get( txtRundDistance.getText() )).getModel(), true);
	    }
	    else
	    {
	        btnAction.setActionCommand( "Create" );
	        btnAction.setText( "Create" );
	    }
	    if ( !isPosition( txtRundDistance.getText() ) )
	        btnAction.setEnabled( false );
	    else
	        btnAction.setEnabled( true );
	}


	/**
	 * Same logic as the bolt field. In addition, it selects the matched marker directly before
	 * selecting it through the group.
	 */
	private void txtLangDistanceCaretUpdate(javax.swing.event.CaretEvent evt) {
	    if ( holes.containsKey( txtLangDistance.getText() ) )
	    {
	        // vorhandene Lochung editiern/loeschen
	        btnAction.setActionCommand( "Delete" );
	        btnAction.setText( "Delete" );
	        (( AbstractButton ) buttons.get( txtLangDistance.getText() )).setSelected( true );
	        bgHoles.setSelected((( AbstractButton ) buttons.get( txtLangDistance.getText() )).getModel(), true);
	    }
	    else
	    {
	        btnAction.setActionCommand( "Create" );
	        btnAction.setText( "Create" );
	    }
	    if ( !isPosition( txtLangDistance.getText() ) )
	        btnAction.setEnabled( false );
	    else
	        btnAction.setEnabled( true );
	}


	/**
	 * Has no body, so pressing Enter in the slot field changes nothing. Input is handled by the
	 * caret handler and the action button instead.
	 */
	private void txtSchlitzLengthActionPerformed(java.awt.event.ActionEvent evt) {
	}


	private void txtRundDistanceActionPerformed(java.awt.event.ActionEvent evt) {
	}


	private void txtLangDistanceActionPerformed(java.awt.event.ActionEvent evt) {
	}


	/**
	 * Changing a size combo has no effect on its own. The selected size is read only when Create
	 * is pressed.
	 */
	private void cmbSchlitzWidthItemStateChanged(java.awt.event.ItemEvent evt) {
	}


	private void cmbRundDMItemStateChanged(java.awt.event.ItemEvent evt) {
	}


	private void cmbLangDMItemStateChanged(java.awt.event.ItemEvent evt) {
	}


	/**
	 * Type code -1 selects the slot panel.
	 */
	private void rbSchlitzActionPerformed(java.awt.event.ActionEvent evt) {
	    showGUI(-1);
	}


	/**
	 * Type code 1 selects the long-hole panel.
	 */
	private void rbLangActionPerformed(java.awt.event.ActionEvent evt) {
	    showGUI(1);
	}


	/**
	 * Type code 0 selects the round-hole panel.
	 */
	private void rbRundActionPerformed(java.awt.event.ActionEvent evt) {
	    showGUI(0);
	}


	/**
	 * Dispatches on the action command that the caret handlers set. "Create" builds a LochData of
	 * the selected type, draws it with showLoch and stores it under its position. The slot branch
	 * stores the slot size instead. Any other command deletes the entry keyed by the visible
	 * field. Both paths finish by refreshing the strips and clearing the fields.
	 */
	private void btnActionActionPerformed(java.awt.event.ActionEvent evt)
    {
        if ( evt.getActionCommand().equals( "Create" ) )
        {
            if ( rbLang.isSelected() )
            {
                // The LochData type codes 1, 0 and 10 match the codes that showGUI and
                // actionPerformed switch on.
                LochData data = new LochData( 1 );
                String s = cmbLangDM.getSelectedItem().toString();
                // Splitting on space, 'x' and 'm' turns "6.2mm x 10.0mm" into the tokens "6.2" and
                // "10.0". The first becomes the height and the second the width.
                StringTokenizer tok = new StringTokenizer( s, " xm" );
                if ( tok.hasMoreTokens() )
                    data.setHeight( new Float( tok.nextToken() ) );
                if ( tok.hasMoreTokens() )
                    data.setWidth( new Float( tok.nextToken() ) );
                // The position text becomes the map key. showLoch parses it with Integer.parseInt,
                // which is safe here only because the caret handler enabled the button just for
                // int text.
                data.setPos( txtLangDistance.getText() );
                showLoch( data );
                holes.put( data.getPos(), data );
            }
            else if ( rbRund.isSelected() )
            {
                LochData data = new LochData( 0 );
                data.setPos( txtRundDistance.getText() );
                // A round hole stores the Float item as text, e.g. "2.4". actionPerformed turns it
                // back into a Float to reselect it.
                data.setQuer( ( cmbRundDM.getSelectedItem().toString() ) );
                showLoch( data );
                holes.put( data.getPos(), data );
            }
            else if ( rbBolt.isSelected() )
            {
                LochData data = new LochData( 10 );
                // A bolt stores the whole combo string, e.g. "M5 x 30", and actionPerformed
                // reselects it by that equal string.
                data.setQuer( cmbBoltDM.getSelectedItem().toString() );
                data.setPos( txtBoltDistance.getText() );
                showLoch( data );
                holes.put( data.getPos(), data );

            }
            else
            {
                // Stays 0 if reading the combo fails, and in that case 0 appears in the hint text.
                float schlitzWidth = 0;
                try
                {
                    Float schlitzLaenge;
                    Float schlitzHoehe = ( Float ) cmbSchlitzWidth.getSelectedItem();
                    // The minimum length is half the chosen height plus 5. For example, a height
                    // of 4.5 gives 7.25.
                    schlitzWidth = getSlotWidth(schlitzHoehe);
                    schlitzLaenge = new Float( txtSchlitzLength.getText() );
                    // The slot length must lie between the minimum and 20 inclusive. Outside that
                    // range only a hint dialog is shown and nothing is stored.
                    if ( schlitzLaenge < schlitzWidth || schlitzLaenge > 20.0f )
                        new HinweisDlg(WndManager.app, Language
                            .getTextItem("MsgPerforationNoLength1")
                            + String.valueOf(schlitzWidth)
                            + Language
                                .getTextItem("MsgPerforationNoLength2"));
                    else
                    {
                        schlitzLaenge = new Float( schlitzLaenge.floatValue() );
                        // The size is stored before showLoch(null) draws the two end markers, so
                        // that the slot caret handler sees a nonzero length afterwards.
                        schlitzLength = schlitzLaenge.floatValue();
                        schlitzHeight = schlitzHoehe.floatValue();
                        showLoch( null );
                    }
                }
                catch ( Exception e )
                {
                    // Reached when the length text is not a float. It shows the same hint as an
                    // out-of-range length.
                    new HinweisDlg(WndManager.app,
                        Language.getTextItem("MsgPerforationNoLength1")
                            + String.valueOf(schlitzWidth)
                            + Language
                                .getTextItem("MsgPerforationNoLength2"));
                }
            }
        }
        else
        {
            // Delete branch. The visible field still holds the key that its caret handler matched,
            // and all six removals use that key so the three maps and the two strips stay in step.
            if ( rbLang.isSelected() )
            {
                panPerforation.remove( (( AbstractButton ) buttons.get( txtLangDistance.getText() )) );
                panOutput.remove( (( JLabel ) labels.get( txtLangDistance.getText() )) );
                bgHoles.remove( (( AbstractButton ) buttons.get( txtLangDistance.getText() )) );
                holes.remove( txtLangDistance.getText() );
                buttons.remove( txtLangDistance.getText() );
                labels.remove( txtLangDistance.getText() );
            }
            else if ( rbRund.isSelected() )
            {
                panPerforation.remove( (( AbstractButton ) buttons.get( txtRundDistance.getText() )) );
                panOutput.remove( (( JLabel ) labels.get( txtRundDistance.getText() )) );
                bgHoles.remove( (( AbstractButton ) buttons.get( txtRundDistance.getText() )) );
                holes.remove( txtRundDistance.getText() );
                buttons.remove( txtRundDistance.getText() );
                labels.remove( txtRundDistance.getText() );
            }
            else if ( rbBolt.isSelected() )
            {
                panPerforation.remove( (( AbstractButton ) buttons.get( txtBoltDistance.getText() )) );
                panOutput.remove( (( JLabel ) labels.get( txtBoltDistance.getText() )) );
                bgHoles.remove( (( AbstractButton ) buttons.get( txtBoltDistance.getText() )) );
                holes.remove( txtBoltDistance.getText() );
                buttons.remove( txtBoltDistance.getText() );
                labels.remove( txtBoltDistance.getText() );

            }
            else
            {
                // Removes both slot markers and labels. Zeroing the length afterwards puts the
                // slot caret handler back into Create mode and makes Save write a zero slot.
                panPerforation.remove( schlitzLeft );
                panPerforation.remove( schlitzRight );
                panOutput.remove( lblLeft );
                panOutput.remove( lblRight );
                bgHoles.remove( schlitzLeft );
                bgHoles.remove( schlitzRight );
                schlitzHeight = 0;
                schlitzLength = 0;
            }
        }
        // Components were added or removed without a layout manager, so the strips are revalidated
        // and repainted to show the change.
        panPerforation.doLayout();
        panPerforation.repaint();
        panPerforation.revalidate();
        panOutput.doLayout();
        panOutput.repaint();
        panOutput.revalidate();
        // Resets every input field once a Create or Delete has finished.
        clearFields();
    }


	/**
	 * Closes without touching the rail, so all changes made in the dialog are dropped.
	 */
	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
	    closeDialog( null );
	}


	/**
	 * Writes the slot size and a new Vector of every LochData in holes to the rail. Hashtable
	 * enumeration order is unspecified, so the Vector is not sorted by position.
	 */
	private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
	    rail.setSchlitzHoehe( schlitzHeight );
	    rail.setSchlitzLaenge( schlitzLength );
	    Vector lochAl = new Vector();
	    for ( Enumeration en = holes.elements(); en.hasMoreElements(); )
	    {
	        lochAl.add( en.nextElement() );
	    }
	    rail.setLochung( lochAl );
	    closeDialog( null );

	}


	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
	    // Hides the dialog first, which releases the modal setVisible(true) call in the
	    // constructor, then frees the window.
	    setVisible( false );
	    dispose();
	}

    /**
     * Fills the size combos, then draws the rail's stored slot and holes and registers each hole
     * under its position.
     */
    private void initData()
    {
        cmbRundDM.addItem( new Float( 2.4 ) );
        cmbRundDM.addItem( new Float( 3.2 ) );
        cmbRundDM.addItem( new Float( 3.4 ) );
        cmbRundDM.addItem( new Float( 3.6 ) );
        cmbRundDM.addItem( new Float( 4.0 ) );
        cmbRundDM.addItem( new Float( 4.5 ) );
        cmbRundDM.addItem( new Float( 5.1 ) );
        cmbRundDM.addItem( new Float( 5.25 ) );
        cmbRundDM.addItem( new Float( 5.5 ) );
        cmbRundDM.addItem( new Float( 5.8 ) );
        cmbRundDM.addItem( new Float( 6.1 ) );
        cmbRundDM.addItem( new Float( 6.6 ) );
        cmbRundDM.addItem( new Float( 7.1 ) );
        cmbRundDM.addItem( new Float( 8.65 ) );
        cmbRundDM.addItem( new Float( 9.0 ) );

        cmbLangDM.addItem( new String( "6.2mm x 10.0mm" ) );
        cmbLangDM.addItem( new String( "6.5mm x 18.0mm" ) );
        // The two further long-hole sizes are offered only when the form is not "TS 32". The form
        // is read from WndManager's current project rail, not from the rail field.
        if ( !WndManager.getCurrentProjekt().getCurrentTragschiene().getForm().equals(
            "TS 32" ) )
        {
            cmbLangDM.addItem( new String( "10.0mm x 6.2mm" ) );
            cmbLangDM.addItem( new String( "16.0mm x 6.1mm" ) );
        }

        cmbSchlitzWidth.addItem( new Float( 4.5 ) );
        cmbSchlitzWidth.addItem( new Float( 5.5 ) );
        cmbSchlitzWidth.addItem( new Float( 6.6 ) );

        cmbBoltDM.addItem( "M4 x 12" );
        cmbBoltDM.addItem( "M5 x 12" );
        cmbBoltDM.addItem( "M5 x 30" );
        cmbBoltDM.addItem( "M6 x 25" );
        // Stud bolts are not offered for form "TS 32".
        if ( WndManager.getCurrentProjekt().getCurrentTragschiene().getForm().equals(
            "TS 32" ) )
            rbBolt.setVisible(false);

        // A stored slot length of 0 means there is no slot, so no end markers are drawn for it.
        schlitzLength = rail.getSchlitzLaenge();
        schlitzHeight = rail.getSchlitzHoehe();
        if ( schlitzLength != 0.0f )
            showLoch( null );
        // Each stored hole gets a marker and label, and is keyed by its own getPos value.
        for ( Enumeration en = rail.getLochIterator(); en.hasMoreElements(); )
        {
            LochData loch = ( LochData ) en.nextElement();
            showLoch( loch );
            holes.put( loch.getPos(), loch );
        }

    }

    /**
     * Draws one hole's marker and label, or both slot markers and labels when loch is null. It
     * returns the last marker built, which for the slot is the right one.
     */
    private AbstractButton showLoch( LochData loch )
    {
        int x = 0, y = 0, w = 660, h = 70, left = 0, top = 0, right = 0;
        LochButton button = null;

        if ( loch == null )
        {
            // The left slot marker uses the command ">" and the right one "<". actionPerformed
            // routes both to the slot panel.
            button = new LochButton(2);
            button.addActionListener( this );
            button.setActionCommand( ">" );
            left = 0; //Wert der für den Versatz nach links sorgt
            x = left;

            panPerforation.add( button );
            // Centres the marker vertically in the 70-pixel strip. For example, a preferred height
            // of 20 gives y = 35 - 10 = 25.
            button.setLocation( left, ( int ) ( h / 2 - button.getPreferredSize().getHeight() / 2 ) );
            bgHoles.add( button );
            schlitzLeft = button;

            button = new LochButton(3);
            button.addActionListener( this );
            button.setActionCommand( "<" );

            // Puts the right marker flush with the strip's right edge. For example, a width of 20
            // gives x = 640.
            right = ( int ) ( x + w- button.getPreferredSize().getWidth());

            panPerforation.add( button );
            top = 	(int) (h / 2 - button.getPreferredSize().getHeight() / 2 );
            button.setLocation(right,top);
            bgHoles.add( button );
            schlitzRight = button;

            lblLeft = new JLabel( ">", JLabel.CENTER );
            lblLeft.setPreferredSize( button.getPreferredSize());
            lblLeft.setMinimumSize( button.getPreferredSize() );
            panOutput.add( lblLeft );
            top = ( int ) ( h / 2 - button.getPreferredSize().getHeight() / 2 );
            // Labels are a fixed 30 x 20 at y = 2 in the green strip, placed at the same x as
            // their marker.
            lblLeft.setBounds( left, 2, 30, 20 );

            lblRight = new JLabel( "<", JLabel.CENTER );
            lblRight.setPreferredSize( button.getPreferredSize());
            lblRight.setMinimumSize( button.getPreferredSize() );
            panOutput.add( lblRight );
            top = ( int ) ( h / 2 - button.getPreferredSize().getHeight() / 2 );
            right = ( int ) ( x + w- button.getPreferredSize().getWidth());
            lblRight.setBounds( right, 2, 30, 20 );

        }
        else
        {
            String pos= loch.getPos();
			int typ=loch.getPerfTyp();

			// Position to pixel: with factor 0.66 (railLength 100), position 50 gives 50 * 10 *
			// 0.66 = 330. Non-integer position text throws NumberFormatException here.
			int left2=(int) (Integer.parseInt(pos)*10.0*factor);

            if (typ==0)
            {
                button = new LochButton(loch);
            }
            else
            {
                button = new LochButton(loch);
            }

            button.addActionListener( this );
            // The position becomes the action command, which actionPerformed uses to look the hole
            // up in holes.
            button.setActionCommand( String.valueOf( pos ) );

            // Subtracting half the marker width centres the marker on its position. For example, x
            // = 330 with width 20 gives 320.
            right = ( int ) ( x + left2- button.getPreferredSize().getWidth()/2 );

            panPerforation.add( button );
            button.setLocation(right,(int) (h / 2 - button.getPreferredSize().getHeight() / 2 ));// Perforation in der Mitte der Schiene
            bgHoles.add( button );

            top = ( int ) ( h / 2 - button.getPreferredSize().getHeight() / 2 );
            right = ( int ) ( x + left2- button.getPreferredSize().getWidth()/2 );

            JLabel lbl = new JLabel( pos, JLabel.CENTER );

            lbl.setPreferredSize( button.getPreferredSize());
            lbl.setMinimumSize( button.getPreferredSize() );
            panOutput.add( lbl );
            // The label starts at the marker's x but is always 30 pixels wide, regardless of the
            // marker's width.
            lbl.setBounds( right, 2, 30, 20 );


            // Registers the marker and label under the same key as holes, so the delete branch can
            // find them.
            buttons.put( loch.getPos(), button );
            labels.put( loch.getPos(), lbl );
        }
        panPerforation.doLayout();
        panPerforation.repaint();
        panPerforation.revalidate();
        panOutput.doLayout();
        panOutput.repaint();
        panOutput.revalidate();
        return button;
    }


    /**
     * Resets the input area and shows the panel for one type code: -1 slot, 0 round, 1 long, 10
     * bolt. Any other code leaves every panel hidden. It also clears the visible field, except for
     * the slot field, which shows the current length.
     */
    private void showGUI( int typ )
    {
        panSchlitz.setVisible( false );
        panRund.setVisible( false );
        panLang.setVisible( false );
        panBolt.setVisible(false);
        // All four panels share the same bounds, so whichever one is visible occupies the single
        // input row.
        panSchlitz.setBounds( 20, 60, 480, 24 );
        panRund.setBounds( 20, 60, 480, 24 );
        panLang.setBounds( 20, 60, 480, 24 );
        panBolt.setBounds(20, 60, 480, 24);

        // The action button is disabled until the caret handler of the newly shown field accepts
        // its text.
        btnAction.setEnabled( false );
        for ( Enumeration en = buttons.elements(); en.hasMoreElements(); )
        {
            (( AbstractButton ) en.nextElement()).setSelected( false );
        }

        if ( schlitzRight != null )
        {

            schlitzLeft.setSelected( false );
            schlitzRight.setSelected( false );
        }

        if ( typ == -1 )
        {
            rbSchlitz.setSelected( true );

            panSchlitz.setVisible( true );
            // Shows the stored length, for example "0.0" when there is no slot.
            txtSchlitzLength.setText(new Float(schlitzLength).toString());
            // The slot markers are still null before the first slot is created, and the resulting
            // exception is ignored.
            try
            {
                schlitzLeft.setSelected( true );
                schlitzRight.setSelected( true );
            }
            catch ( NullPointerException e ){}
        }
        else
        {
            switch ( typ )
            {
                case 0: // Rundloch
                    rbRund.setSelected( true );
                    panRund.setVisible( true );
                    txtRundDistance.setText( "" );
                    // Every switch to a hole type resets the size combo to its first entry.
                    cmbRundDM.setSelectedIndex( 0 );
                    break;
                case 1: // Langloch
                    rbLang.setSelected( true );
                    panLang.setVisible( true );
                    txtLangDistance.setText( "" );
                    cmbLangDM.setSelectedIndex( 0 );
                    break;
                case 10:// StudBolt
                    rbBolt.setSelected( true );
                    panBolt.setVisible( true );
                    txtBoltDistance.setText( "" );
                    cmbBoltDM.setSelectedIndex( 0 );
                    break;
            }
        }
    }


	/**
	 * Handles clicks on markers. The slot markers open the slot panel. Any other command is a
	 * position key: its hole is looked up, the matching panel is shown, and the field and combo
	 * are filled from the hole. The caret handler then chooses Create or Delete from that field
	 * text.
	 */
	public void actionPerformed(ActionEvent evt) {
	    String command = evt.getActionCommand();

	    if (command.equals(">") || command.equals("<")) {
	        showGUI(-1);
	    } else {
	        LochData lochData = (LochData) holes.get(command);

	        showGUI(lochData.getPerfTyp());
	        switch (lochData.getPerfTyp()) {
	        case 0: //Rundloch
	            txtRundDistance.setText(lochData.getPos());
	            cmbRundDM.setSelectedItem(new Float(lochData.getQuer()));
	            break;
	        case 1: //Langloch
	            txtLangDistance.setText(lochData.getPos());
	            // Rebuilds the combo text from height and width. For example, 6.2 and 10.0 give
	            // "6.2mm x 10.0mm", which selects that item only if the string matches it exactly.
	            cmbLangDM.setSelectedItem(String.valueOf(lochData.getHeight())
	                    + "mm x " + String.valueOf(lochData.getWidth()) + "mm");
	            break;
	        case 10: //StudBolt
	            txtBoltDistance.setText(lochData.getPos());
	            cmbBoltDM.setSelectedItem(lochData.getQuer());
	            break;
	        }
	    }
	}


    /**
     * Accepts any text that Integer.parseInt takes. For example, "12" and "-3" are accepted, while
     * "12.5", "" and "abc" are rejected.
     */
    private boolean isPosition( String s )
    {
        try
        {
            Integer.parseInt( s );
            return true;
        }
        catch ( NumberFormatException e )
        {
            return false;
        }
    }

    /**
     * The slot field is set to "0.0", the same text showGUI shows when no slot length is stored.
     */
    private void clearFields()
    {
    	txtRundDistance.setText( "" );
        txtLangDistance.setText( "" );
        txtBoltDistance.setText( "" );
        txtSchlitzLength.setText( "0.0" );
    }

    /**
     * Minimum slot length for a given slot height: height / 2 + 5. For example, 5.5 gives 7.75 and
     * 6.6 gives 8.3.
     */
    private float getSlotWidth(float schlitzHoehe)
    {
        float schlitzWidth;
        schlitzWidth =  schlitzHoehe / 2.0f + 5.0f;
        return schlitzWidth;
    }
}
