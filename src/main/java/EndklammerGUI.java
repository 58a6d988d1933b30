/*
 * A Swing panel lets the user choose an end clamp for the current rail and insert it. The
 * constructor loads the clamps allowed for the rail into possibleEndklammern. setObjekt then
 * narrows them by the accessory mapping of one rail object and shows one image button per clamp in
 * panTerminals. Clicking a button runs actionPerformed, which stores its order number in
 * selEndklammer, shows its data and enables btnSet. btnSet or a double click runs setEndklammer,
 * which builds the rail object and adds it to the current rail view. getPossibleEndklammern must
 * run before setObjekt, because setObjekt only draws clamps found in possibleEndklammern.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * An dieser GUI kann der Endklammertyp und -art gewählt und ggf. bezeichnet
 * werden.
 * 
 */
public class EndklammerGUI extends ImagePanel implements ActionListener
{

	/**
	 * Zwischenspeicher für Artikelnummer der zuletzt selektierten Endklammer
	 */
	private String selEndklammer = "";

	/**
	 * When true, Back, Next and a finished setEndklammer lead to AbschlussGUI sections 9 or 10.
	 * When false, Back goes to TragschieneGUI and Next goes to a terminal page.
	 */
	private boolean endclamp = false;

	/**
	 * Ergebnis der Datenbankabfrage auf die Tabelle "Endklammer".
	 */
	private JayTable possibleEndklammern = null;

	private Vector components = new Vector();
	
	/**
	 * These widgets are created in initComponents and stay null until it has run, so the
	 * constructor must call it before anything touches the labels or panTerminals.
	 */
	private com.selsavik.wieplan.gui.components.JWieButton btnBack;
    private com.selsavik.wieplan.gui.components.JWieButton btnNext;
    private com.selsavik.wieplan.gui.components.JWieButton btnSet;
    private javax.swing.JScrollPane endClampScrollPane;
    private javax.swing.JPanel jPanel2;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel lblBeschriftung;
    private com.selsavik.wieplan.gui.components.JWieLabel lblBnr;
    private com.selsavik.wieplan.gui.components.JWieLabel lblBreite;
    private com.selsavik.wieplan.gui.components.JWieLabel lblHead;
    private com.selsavik.wieplan.gui.components.JWieLabel lblHead1;
    private com.selsavik.wieplan.gui.components.JWieLabel lblHead2;
    private com.selsavik.wieplan.gui.components.JWieLabel lblHoehe;
    private com.selsavik.wieplan.gui.components.JWieLabel lblTyp;
    private javax.swing.JPanel panTerminals;

	/**
	 * Erzeugte ein neues Objekt der Klasse EndklammerGUI.
	 */
	public EndklammerGUI()
	{
		this(false);
	}

	/**
	 * The steps run in a fixed order: widgets first, then the clamp query, then setObjekt. The
	 * object passed to setObjekt is the last element of the view's selection, or the last object
	 * on the rail when nothing is selected. With an empty rail it is null, so clamps are not
	 * restricted to any terminal.
	 */
	public EndklammerGUI(boolean _endclamp)
	{
		super("pictures/components/guipanel/background03.gif");
		initComponents();
		btnSet.setDefaultButton(true);
		this.endclamp = _endclamp;
		this.getPossibleEndklammern();
		if (WndManager.getCurrentProjekt().getCurrentTragschiene().getObjects()
				.size() > 0)
		{
			if (WndManager.getCurrentSchieneView().currentSelection.size() != 0)
				this.setObjekt((SchienenObjekt) WndManager.getCurrentSchieneView().currentSelection
						.lastElement());
			else
				this.setObjekt((SchienenObjekt) WndManager.getCurrentProjekt()
						.getCurrentTragschiene().getObjects().lastElement());
		}
		else
		{
			this.setObjekt(null);
		}
		// Making the viewport non-opaque lets the panel background show behind the clamp buttons.
		endClampScrollPane.getViewport().setOpaque(false);
	}

	private void initComponents()
	{

        jPanel2 = new javax.swing.JPanel();
        lblBnr = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblBreite = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblTyp = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblBeschriftung = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblHoehe = new com.selsavik.wieplan.gui.components.JWieLabel();
        endClampScrollPane = new javax.swing.JScrollPane();
        panTerminals = new javax.swing.JPanel();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnSet = new com.selsavik.wieplan.gui.components.JWieButton();
        btnBack = new com.selsavik.wieplan.gui.components.JWieButton();
        btnNext = new com.selsavik.wieplan.gui.components.JWieButton();
        lblHead = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblHead1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblHead2 = new com.selsavik.wieplan.gui.components.JWieLabel();

        btnNext.setArrowDirection(1);
        lblHead.setGUIHeadline(true);
        lblHead1.setHeadline(true);
        lblHead2.setHeadline(true);

        // With a null layout nothing is sized automatically, so every child added below needs its
        // own setBounds call or it stays at zero size.
        setLayout(null);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(null);
        
        jPanel2.add(lblBnr);
        lblBnr.setBounds(10, 10, 170, 20);
        jPanel2.add(lblBreite);
        lblBreite.setBounds(10, 30, 170, 20);
        jPanel2.add(lblTyp);
        lblTyp.setBounds(200, 10, 170, 20);
        jPanel2.add(lblBeschriftung);
        lblBeschriftung.setBounds(200, 30, 170, 20);
        jPanel2.add(lblHoehe);
        lblHoehe.setBounds(390, 10, 170, 20);
        
        add(jPanel2);
        jPanel2.setBounds(188, 343, 590, 63);

        endClampScrollPane.setBorder(null);
        endClampScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        endClampScrollPane.setAlignmentY(2.0F);
        endClampScrollPane.setMaximumSize(new java.awt.Dimension(591, 235));
        endClampScrollPane.setOpaque(false);
        endClampScrollPane.setPreferredSize(new java.awt.Dimension(591, 235));

        // The fixed preferred size of 560 by 320 sets how far the 235-pixel-high viewport can
        // scroll, however many buttons the panel holds.
        panTerminals.setMaximumSize(new java.awt.Dimension(580, 32767));
        panTerminals.setOpaque(false);
        panTerminals.setPreferredSize(new java.awt.Dimension(560, 320));
        endClampScrollPane.setViewportView(panTerminals);

        add(endClampScrollPane);
        endClampScrollPane.setBounds(173, 73, 591, 235);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnSet.setText("SetEndklammer");
        // btnSet stays disabled until actionPerformed records a clamp selection.
        btnSet.setEnabled(false);
        btnSet.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSetActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnSet);

        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnBackActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnNextActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(276, 410, 490, 30);

        lblHead.setText("EndklammerDlgHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 640, 20);

        lblHead1.setText("EndklammerDlgChoose");
        add(lblHead1);
        lblHead1.setBounds(200, 47, 640, 20);

        lblHead2.setText("EndklammerDlgDaten");
        add(lblHead2);
        lblHead2.setBounds(200, 317, 640, 20);

	}

	/**
	 * In end clamp mode Back leads to section 9; otherwise it leads to section 1 with the rail
	 * page.
	 */
	private void btnBackActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (endclamp)
			WndManager.getCurrentProjektGUI().showSection(9, new AbschlussGUI());
		else
			WndManager.getCurrentProjektGUI().showSection(1,
					new TragschieneGUI());
	}

	/**
	 * Next has three outcomes. In end clamp mode it opens section 10. Otherwise, if the
	 * preselection status is false and the rail form is not "TS 32", it opens PreKlemmeGUI. In
	 * every other case it opens KlemmeGUI, both in section 3.
	 */
	private void btnNextActionPerformed(java.awt.event.ActionEvent evt)
	{
		if (endclamp)
			WndManager.getCurrentProjektGUI().showSection(10,
					new AbschlussGUI());
		else if ((WndManager.getVorwahlStatus() == false)
				&& (!(WndManager.getCurrentProjekt().getCurrentTragschiene()
						.getForm().equals("TS 32"))))
			WndManager.getCurrentProjektGUI().showSection(3, new PreKlemmeGUI());
		else
			WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI());
	}

	private void btnSetActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.setEndklammer();
	}

	/**
	 * Ermittelt über Datenbankabfragen alle in dieser Schiene möglichen
	 * Endklammern.
	 * Diese Methode muss vor setObjekt() aufgerufen werden.
	 * 
	 * @see setObjekt
	 */
	private void getPossibleEndklammern()
	{
		try
		{
			Vector e = WndManager.getCurrentProjektGUI().endklammern4schiene;
			WhereCondition wc = new WhereCondition();
			// One condition on "bestellnummer" is added for each order number the project GUI
			// lists for this rail.
			for (int i = 0; i < e.size(); i++)
			{
				wc.addCondition("bestellnummer", (String) e.elementAt(i), 6);
			}
			possibleEndklammern = MainGUI.WieDB.select(null,
					"Endklammer", wc);
		}
		catch (Exception e)
		{
			// On failure the error is only printed and possibleEndklammern keeps its previous
			// value, null at construction, so setObjekt then shows no buttons at all.
			e.printStackTrace();
		}
	}

	/**
	 * Zeigt nur die Endklammern an, die für den Klemmentyp des übergebenen
	 * Objekts möglich sind. Bei null werden die Endklammern ohne Einschränkung
	 * auf eine Klemme gesucht.
	 */
	public void setObjekt(SchienenObjekt o)
	{
		// Clearing first drops the buttons and data of the previous object, so repeated calls
		// don't pile up buttons.
		clear();
		Vector moeglicheEndklammern = new Vector();
		WhereCondition wc = new WhereCondition();
		wc.addCondition("gruppe", "Endklammer");
		// Only an object of type 0 that is not itself an end clamp adds a "klemme" condition. Any
		// other object, or null, lists every accessory of group Endklammer.
		if (o != null)
		{
			String artikel = o.getWieplanArtikelNr();
			if (o.getObjectType() == 0 && !o.isEndklammer())
			{
				wc.addCondition("klemme", artikel);
			}
		}

		try
		{
			JayTable jTe = MainGUI.WieDB.select("zubehoer",
					"Zubehoer2Klemme", wc);
			JayRecord jRe;
			while ((jRe = jTe.getNextRecord()) != null)
			{
				// The same accessory can come back for several rows, so it is added only once.
				if (!moeglicheEndklammern.contains(jRe.getColumn("zubehoer")))
					moeglicheEndklammern.add(jRe.getColumn("zubehoer"));
			}// while
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (possibleEndklammern != null)
		{
			// The table is a shared cursor that setEndklammer, showEndklammerData and earlier
			// calls leave at its end, so it must be rewound before each scan.
			possibleEndklammern.reset();
			JayRecord j;
			while ((j = possibleEndklammern.getNextRecord()) != null)
			{
				String bnr = j.getColumn("bestellnummer").toString();
				j.getColumn("typ").toString();
				// A button is only made for clamps that are both allowed for the rail and found in
				// the accessory mapping.
				if (moeglicheEndklammern.contains(bnr))
				{
					try
					{
						// The picture path is the order number plus ".gif". If building the button
						// throws, that clamp is left out and only logged to the console.
						SpecialButton b = new SpecialButton(
								"pictures/terminals/frontview_endclamps/" + bnr
										+ ".gif");
						b.trimToImageSize();
						// A single click selects through actionPerformed. The mouse listener adds
						// insertion on double click without pressing btnSet.
						b.addActionListener(this);
						b.addMouseListener(new MouseAdapter()
						{
							public void mouseClicked(MouseEvent e)
							{
								if (e.getClickCount() == 2)
								{
									setEndklammer();
								}
							}
						});
						// The action command carries the order number that actionPerformed copies
						// into selEndklammer.
						b.setActionCommand(bnr);
						b.setToolTipText(bnr);
						panTerminals.add(b);
					}
					catch (Exception ex)
					{
						System.out.println(ex.toString()
								+ " --- TODO: THERE IS NO PIC FOR ENDKLAMMER "
								+ bnr + " --- DIES IST ZUR ZEIT ABSICHT");
					}
				}
			}// while

			// Schienenhalter WKIF SH/E/35 hinzufügen, falls für die Schiene vorgesehen
			if (WndManager.getCurrentProjektGUI().endklammern4schiene
					.contains("Z1.108.8453.0"))
			{
				// The rail holder is added whenever the rail lists it, without the
				// accessory-mapping check, and gets a fixed 100 by 100 size in place of trimming
				// to its image.
				SpecialButton b = new SpecialButton(
						"pictures/terminals/frontview_endclamps/WKIFSHE35.gif",
						100, 100);
				b.setSize(100, 100);
				b.setPreferredSize(new Dimension(100, 100));
				b.addActionListener(this);
				b.addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent e)
					{
						if (e.getClickCount() == 2)
						{
							setEndklammer();
						}
					}
				});
				b.setActionCommand("Z1.108.8453.0");
				b.setToolTipText(b.getActionCommand());
				panTerminals.add(b);
			}
		}// if
		// The first button is only highlighted. selEndklammer is not set and btnSet stays
		// disabled, so nothing can be inserted until a button is clicked.
		if (panTerminals.getComponentCount() > 0)
			((JButton) panTerminals.getComponent(0)).setSelected(true);
		// More than ten buttons force a permanent vertical scroll bar; ten or fewer hide it
		// completely.
		if (panTerminals.getComponentCount() > 10)
			endClampScrollPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		else
			endClampScrollPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		panTerminals.repaint();
		panTerminals.revalidate();
	}// setObjekt

	/**
	 * Setzt das ausgewählte Endklammerobjekt in die Schiene ein
	 */
	public void setEndklammer()
	{
		// Ueberpruefe, ob Spezialendklammer benoetigt wird

		if (selEndklammer.equals("Z1.108.8453.0"))
		{
			// The rail holder has no row in possibleEndklammern, so its type, size and packing
			// unit are fixed here. Its offset comes from the "Ueberstand" table when a row exists
			// for its article number.
			SchienenObjekt newObjekt = new SchienenObjekt(4);
			newObjekt.setArtikelNr(selEndklammer);
			newObjekt.setBezeichnung("SchienenHalter");
			newObjekt.setTyp("WKIF SH/E/35");
			newObjekt.setFarbe("blau");
			newObjekt.setBreite(8f);
			newObjekt.setHoehe(71f);
			newObjekt.setVpe(10);
			newObjekt.setImage("pictures/terminals/topview/"
					+ selEndklammer + ".DS.gif");
			try
			{
				WhereCondition wc1 = new WhereCondition();
				wc1.addCondition("klemme", newObjekt.getWieplanArtikelNr());
				JayTable jt = MainGUI.WieDB.select("offset",
						"Ueberstand", wc1);
				JayRecord offsetRecord = jt.getNextRecord();
				if (offsetRecord != null)
					newObjekt.setOffset(((Float) offsetRecord.getColumn(
							"offset")).floatValue());
			}
			catch (Exception ex)
			{
				// A failed offset lookup is only printed; the holder is still added without an
				// offset.
				ex.printStackTrace();
			}
			WndManager.getCurrentSchieneView().addObjekt(newObjekt);

		}
		else
		{
			// With no selection or no clamp table, nothing is inserted, but end clamp mode still
			// moves on to section 9 below.
			if ((!selEndklammer.equals("")) && (possibleEndklammern != null))
			{
				possibleEndklammern.reset();
				JayRecord j;
				String bnr = "";
				// After this linear search, j is null only when no row matched, since break leaves
				// j on the matching row.
				while ((j = possibleEndklammern.getNextRecord()) != null)
				{
					bnr = j.getColumn("bestellnummer").toString();
					if (selEndklammer.equals(bnr))
					{
						break;
					}
				}
				// Nur einsetzen, wenn die gewählte Endklammer gefunden wurde
				if (j != null)
				{
					j.getColumn("bezeichnung").toString();
					String typ = j.getColumn("typ").toString();
					String img = "pictures/terminals/accessories/endklammernds/"
							+ bnr + ".gif";
					// These casts expect Float and Integer column values; any other type throws a
					// ClassCastException that this method does not catch.
					float breite = ((Float) j.getColumn("breite")).floatValue();
					float hoehe = ((Float) j.getColumn("hoehe")).floatValue();
					int vpe = ((Integer) j.getColumn("vpe")).intValue();
					int anzBe = ((Integer) j.getColumn("anz_beschriftungen"))
							.intValue();
					String gruppe = "Endklammer";
					Klemme klemme = new Klemme(0);
					klemme.setArtikelNr(bnr);
					klemme.setBezeichnung(gruppe);
					klemme.setTyp(typ);
					klemme.setImage(img);
					klemme.setBreite(breite);
					klemme.setHoehe(hoehe);
					klemme.setVpe(vpe);
					klemme.setAnzBeschriftung(anzBe);
					// The view index is read before insertion so the neighbour to its left can
					// decide the rotation.
					int index = WndManager.getCurrentSchieneView().getIndex();
					// Spezielle Endklammern
					if (bnr.startsWith("69"))
					{
						// Drehe Endklammer, wenn links davon kein Weicher
						// vorhanden ist
						if ((index == 0)
								|| (WndManager.getCurrentProjekt()
										.getCurrentTragschiene().getObjektAt(
												index - 1).getObjectType() == 3))
						{
							// Example: at index 0, or with a type 3 object at index - 1, a clamp
							// whose number starts with "69" stays unrotated; any other neighbour
							// makes it rotated.
							klemme.setGedreht(false);
						}
						else
						{
							// Drehe Endklammer
							klemme.setGedreht(true);
						}
					}
					WndManager.getCurrentSchieneView().addObjekt(klemme);
					// SPEZIELLE ENDKLAMMERN
					if (bnr.startsWith("69"))
					{
						// Ermittle den Index der Endklammer
						int klIndex = WndManager.getCurrentProjekt()
								.getCurrentTragschiene().getIndexOf(klemme);
						if (klemme.getGedreht())
						{
							// Wenn rechts daneben kein Weicher oder ein Slaveobjekt zur schmalen Klemme existiert,
							// wird es eingefuegt
							if ((WndManager.getCurrentProjekt()
									.getCurrentTragschiene()
									.getObjektAt(klIndex + 1) == null)
									|| (WndManager.getCurrentProjekt()
											.getCurrentTragschiene()
											.getObjektAt(klIndex + 1)
											.getObjectType() != 3)
									|| ((WndManager.getCurrentProjekt()
											.getCurrentTragschiene()
											.getObjektAt(klIndex + 1)
											.getBoundObject() != null)
											&& (WndManager.getCurrentProjekt()
													.getCurrentTragschiene()
													.getObjektAt(klIndex + 1)
													.getBoundObject() != klemme)))
							{
								// The spacer fills the clamp up to a width of 17.2. A clamp 6.2
								// wide, for example, gets a spacer about 11 wide, whose article
								// number is "space" followed by that width.
								float width = (float) (17.2 - klemme.getBreite());
								SchienenObjekt slave = new SchienenObjekt(3);
								slave.setArtikelNr("space" + width);
								slave.setBreite(width);
								slave.setBoundObject(klemme);
								slave.setSlaveObject(true);
								if (WndManager.getCurrentSchieneView().addObjekt(
										slave, klIndex + 1))
								{
									// The clamp is bound back to its spacer only when the spacer
									// was inserted and the clamp is not the last object on the
									// rail.
									if (klIndex != WndManager
											.getCurrentProjekt()
											.getCurrentTragschiene().getObjects()
											.size() - 1)
									{
										klemme.setBoundObject(slave);
									}
								}
							}
						}
						else
						{
							// Wenn links daneben kein Weicher oder
							// ein Slaveobjekt zur schmalen Klemme existiert, wird
							// es
							// eingefuegt
							if (klIndex != 0)
							{
								if ((WndManager.getCurrentProjekt()
										.getCurrentTragschiene()
										.getObjektAt(klIndex - 1).getObjectType() != 3)
										|| ((WndManager.getCurrentProjekt()
												.getCurrentTragschiene()
												.getObjektAt(klIndex - 1)
												.getBoundObject() != null) && (WndManager
												.getCurrentProjekt()
												.getCurrentTragschiene()
												.getObjektAt(klIndex - 1)
												.getBoundObject() != klemme)))
								{
									float width = (float) (17.2 - klemme
											.getBreite());
									SchienenObjekt slave = new SchienenObjekt(3);
									slave.setArtikelNr("space" + width);
									slave.setBreite(width);
									slave.setBoundObject(klemme);
									slave.setSlaveObject(true);
									if (WndManager.getCurrentSchieneView().addObjekt(
											slave, klIndex))
									{
										klemme.setBoundObject(slave);
									}
								}
							}
						}
						// LabelObjekt einfuegen
						Beschriftung schild = new Beschriftung();
						schild.setWieplanArtikelNr(null);
						schild.setTyp(null);
						schild.setVpe(0);
						schild.setText(" ");
						schild.setPosIndex(Beschriftung.BIG_TAG);
						schild.setAlign("270");
						klemme.addBeschriftung(schild);
					}
				}

			}
		}

		// This navigation runs even when no clamp was inserted.
		if (endclamp)
			WndManager.getCurrentProjektGUI().showSection(9, new AbschlussGUI());
	}

	/**
	 * Zeigt die technischen Daten der übergebenen Endklammer an
	 */
	private void showEndklammerData(String bnr)
	{
		// The rail holder's data are hard-coded to match the values setEndklammer gives it, since
		// the clamp table has no row for it.
		if (bnr.equals("Z1.108.8453.0"))
		{
			lblBnr.setLangText(bnr);
			lblTyp.setLangText(Language.getTextItem("Typ") + ": "
					+ "WKIF SH/E/35");
			lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": " + "71"
					+ " mm");
			lblBreite.setLangText(Language.getTextItem("Breite") + ": " + "8"
					+ " mm");
			lblBeschriftung.setLangText(Language.getTextItem("Beschriftung")
					+ ": " + "0");
		}
		else if (possibleEndklammern != null)
		{
			// If no row matches, the labels keep whatever they showed before, because nothing here
			// clears them.
			possibleEndklammern.reset();
			JayRecord j;
			while ((j = possibleEndklammern.getNextRecord()) != null)
			{
				if (bnr.equals(j.getColumn("bestellnummer").toString()))
				{
					lblBnr.setLangText(bnr);
					lblTyp.setLangText(Language.getTextItem("Typ") + ": "
							+ j.getColumn("typ").toString());
					lblHoehe.setLangText(Language.getTextItem("Hoehe") + ": "
							+ j.getColumn("hoehe").toString() + " mm");
					lblBreite.setLangText(Language.getTextItem("Breite") + ": "
							+ j.getColumn("breite").toString() + " mm");
					lblBeschriftung.setLangText(Language
							.getTextItem("Beschriftung")
							+ ": "
							+ j.getColumn("anz_beschriftungen").toString());
					break;
				}
			}
		}
	}// showEndklammerData

	/**
	 * Löscht die angzeigten Daten
	 */
	private void clear()
	{
		// The labels and buttons are emptied, and revalidate lets the panel lay out again once it
		// has no buttons.
		lblBnr.setLangText("");
		lblTyp.setLangText("");
		lblHoehe.setLangText("");
		lblBreite.setLangText("");
		lblBeschriftung.setLangText("");
		panTerminals.removeAll();
		panTerminals.repaint();
		panTerminals.revalidate();
	}

	/**
	 * Only the clamp buttons use this listener, so the source is cast to JButton. Every button is
	 * deselected first so that exactly one stays highlighted.
	 */
	public void actionPerformed(ActionEvent e)
	{
		selEndklammer = e.getActionCommand();
		showEndklammerData(e.getActionCommand());
		for (int i = 0; i < panTerminals.getComponentCount(); i++)
		{
			((JButton) panTerminals.getComponent(i)).setSelected(false);
		}// for
		((JButton) (e.getSource())).setSelected(true);
		btnSet.setEnabled(true);
	}

	/**
	 * Returns a fixed name, not any state of the panel.
	 */
	public String toString()
	{
		return "EndklammerGUI";
	}
}// EndklammerGUI
