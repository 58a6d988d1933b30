/*
 * Lets the user pick accessories for the rail objects being edited and either put them in the
 * shopping cart or place them on the current rail. The group combo and the article list are filled
 * from the mapping tables Zubehoer2Klemme, Beschriftung2Klemme and Bruecke2Klemme. Picking a list
 * entry resolves the article's group and loads its details record into selZubehoer and zubGruppe.
 * Those fields, with objects and selObject set by setObjekte, are what addZubehoer reads when a
 * button is pressed, so a list selection has to happen before either add button does anything. The
 * two navigation buttons switch the project view to sections 8 or 9.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GUI fuer die Auswahl des Zubehoers zu einer Klemme oder Schiene
 * 
 */
public class ZubehoerGUI extends ImagePanel {

	private static final Logger LOG = Logger.getLogger(ZubehoerGUI.class
			.getName());
	/**
	 * Table name of the group chosen in the combo; "" means no group filter.
	 * cmbGroupsActionPerformed sets it and passes it to fillListBox.
	 */
	private String selGruppe = "";
	/**
	 * Details record of the selected list entry, read from the group's own table or from Trenner.
	 * It stays null until a lookup succeeds, and addZubehoer reads its columns.
	 */
	private JayRecord selZubehoer = null;
	/**
	 * Group resolved for the selected article by lstZubehoerValueChanged. It picks the details
	 * table and the placement branch in addZubehoer, and names a table, e.g. "Endklammer".
	 */
	private String zubGruppe = "";
	/**
	 * Groups offered when no terminal is set, and the group filter fillListBox applies when no
	 * group is chosen.
	 */
	private Vector visibleItems = new Vector();
	/**
	 * Groups whose articles may enable the rail button; "Endklammer" is handled separately and is
	 * not listed.
	 */
	private Vector zuSchiene = new Vector();
	/**
	 * Rail objects being edited, stored by setObjekte; clear sets it to null.
	 */
	private Vector objects = new Vector();
	/**
	 * Article number of the edited terminal; "" makes fillListBox and fillCombo skip the klemme
	 * condition.
	 */
	private String selKlemme = "";
	/**
	 * First element of objects; its orientation and index decide where a separator is inserted.
	 */
	private SchienenObjekt selObject = null;
	private String schienenHalter = "";
	private JWieButton btnAdd2Order;
	private JWieButton btnAdd2Rail;
	private JWieButton btnBack;
	private JWieButton btnNext;
	private JComboBox cmbGroups;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JScrollPane jScrollPane1;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieLabel jWieLabel1;
	private JWieLabel jWieLabel2;
	private JWieLabel jWieLabel3;
	private JTerminalPic kpic;
	private JWieLabel lblBnr;
	private JWieLabel lblGruppe;
	private JWieLabel lblHead;
	private JWieLabel lblHead1;
	private JWieLabel lblTyp;
	private JList lstZubehoer;

	/**
	 * Creates new form ZubehoerGUI
	 */
	public ZubehoerGUI() {
		super("pictures/components/guipanel/background11.gif");
		// Gruppen, welche in der Liste angezeigt werden sollen
		visibleItems.addElement("Abdeckung");
		visibleItems.addElement("Anschlussklemme");
		visibleItems.addElement("Abschlussplatte");
		visibleItems.addElement("Bezeichnungsschild");
		visibleItems.addElement("Bezeichnungsschildtraeger");
		visibleItems.addElement("Buchsenstecker");
		visibleItems.addElement("Endklammer");
		visibleItems.addElement("Diodenstecker");
		visibleItems.addElement("Pruefadapter");
		visibleItems.addElement("Pruefstecker");
		visibleItems.addElement("Querschaltlasche");
		visibleItems.addElement("Sammelschiene");
		visibleItems.addElement("Segmentabschlussplatte");
		visibleItems.addElement("Schienenhalter");
		visibleItems.addElement("Sicherungshalter");
		visibleItems.addElement("Sicherungstrennhebel");
		visibleItems.addElement("Schaltsperre");
		visibleItems.addElement("Steckerbuchse");
		visibleItems.addElement("Tragschiene");
		visibleItems.addElement("Trennscheibe");
		visibleItems.addElement("Trennwand");
		visibleItems.addElement("Verbindungssteg");
		visibleItems.addElement("Verbindungskamm");
		visibleItems.addElement("Verbindungsstecker");
		visibleItems.addElement("Zwischenplatte");
		// Zubehoerartikel, which could be added to a rail
		zuSchiene.addElement("Abschlussplatte");
		zuSchiene.addElement("Bezeichnungsschildtraeger");
		zuSchiene.addElement("Diodenstecker");
		zuSchiene.addElement("Endklammer");
		zuSchiene.addElement("Pruefstecker");
		zuSchiene.addElement("Querschaltlasche");
		zuSchiene.addElement("Segmentabschlussplatte");
		zuSchiene.addElement("Sicherungshalter");
		zuSchiene.addElement("Steckerbuchse");
		zuSchiene.addElement("Trennscheibe");
		zuSchiene.addElement("Trennwand");

		// Must run before the following lines, which use the components it creates.
		initComponents();
		btnAdd2Rail.setDefaultButton(true);
		kpic.setPreferredSize(new Dimension(kpic.getWidth(), kpic.getHeight()));
		lstZubehoer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cmbGroups.setActionCommand("group");
		// Starts in the no-terminal state: accessories of all visible groups for any terminal, and
		// every visible group in the combo.
		fillListBox("", "");
		fillCombo("");
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		lblHead = new JWieLabel();
		lblHead.setGUIHeadline(true);
		lblHead1 = new JWieLabel();
		lblHead1.setHeadline(true);
		jPanel1 = new JPanel();
		cmbGroups = new JComboBox();
		jScrollPane1 = new JScrollPane();
		lstZubehoer = new JList();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		btnAdd2Order = new JWieButton();
		btnAdd2Rail = new JWieButton();
		jPanel4 = new JPanel();
		kpic = new JTerminalPic();
		jPanel5 = new JPanel();
		jWieLabel1 = new JWieLabel();
		lblBnr = new JWieLabel();
		jWieLabel2 = new JWieLabel();
		lblTyp = new JWieLabel();
		jWieLabel3 = new JWieLabel();
		lblGruppe = new JWieLabel();
		jWieFlowPanel1 = new JWieFlowPanel();
		btnBack = new JWieButton();
		btnNext = new JWieButton();
		btnNext.setArrowDirection(1);
		// Null layout, so every child is placed only by its setBounds call below.
		setLayout(null);
		lblHead.setText("ZubehoerGUIHead");
		add(lblHead);
		lblHead.setBounds(29, 3, 580, 20);
		lblHead1.setText("ZubehoerGUIHead1");
		add(lblHead1);
		lblHead1.setBounds(200, 47, 510, 20);
		jPanel1.setLayout(null);
		jPanel1.setBackground(new java.awt.Color(51, 51, 255));
		jPanel1.setOpaque(false);
		// Combo changes refill the list; fillCombo briefly detaches this listener while it
		// rebuilds the items.
		cmbGroups.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmbGroupsActionPerformed(evt);
			}
		});
		jPanel1.add(cmbGroups);
		cmbGroups.setBounds(10, 10, 198, 24);
		lstZubehoer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes drive the detail lookup in lstZubehoerValueChanged.
		lstZubehoer.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				lstZubehoerValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(lstZubehoer);
		jPanel1.add(jScrollPane1);
		jScrollPane1.setBounds(10, 35, 198, 290);
		add(jPanel1);
		jPanel1.setBounds(173, 73, 218, 335);
		jPanel2.setLayout(null);
		jPanel2.setBackground(new java.awt.Color(255, 51, 51));
		jPanel2.setOpaque(false);
		jPanel3.setOpaque(false);
		btnAdd2Order.setText("ZubehoerGUIAdd");
		btnAdd2Order.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAdd2OrderActionPerformed(evt);
			}
		});
		jPanel3.add(btnAdd2Order);
		btnAdd2Rail.setText("ZubehoerGUIAdd2Rail");
		btnAdd2Rail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAdd2RailActionPerformed(evt);
			}
		});
		jPanel3.add(btnAdd2Rail);
		jPanel2.add(jPanel3);
		jPanel3.setBounds(20, 280, 330, 40);
		jPanel4.setLayout(new BorderLayout());
		jPanel4.setBackground(new java.awt.Color(255, 255, 255));
		kpic.setBackground(new java.awt.Color(0, 0, 0));
		jPanel4.add(kpic, BorderLayout.CENTER);
		jPanel2.add(jPanel4);
		jPanel4.setBounds(12, 10, 340, 190);
		// Three rows of caption and value: item number, type and group, filled by showInfo.
		jPanel5.setLayout(new GridLayout(3, 2));
		jPanel5.setOpaque(false);
		jWieLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel1.setText("ItemNumber");
		jPanel5.add(jWieLabel1);
		lblBnr.setText("jWieLabel1");
		jPanel5.add(lblBnr);
		jWieLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel2.setText("ZubTyp");
		jPanel5.add(jWieLabel2);
		lblTyp.setText("jWieLabel1");
		jPanel5.add(lblTyp);
		jWieLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jWieLabel3.setText("ZubGruppe");
		jPanel5.add(jWieLabel3);
		lblGruppe.setText("jWieLabel1");
		jPanel5.add(lblGruppe);
		jPanel2.add(jPanel5);
		jPanel5.setBounds(20, 210, 320, 60);
		add(jPanel2);
		jPanel2.setBounds(397, 73, 365, 335);
		jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnBack.setText("Previous");
		btnBack.setArrowDirection(-1);
		btnNext.setArrowDirection(1);
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnBackActionPerformed(evt);
			}
		});
		jWieFlowPanel1.add(btnBack);
		btnNext.setText("Next");
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNextActionPerformed(evt);
			}
		});
		jWieFlowPanel1.add(btnNext);
		add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(416, 410, 350, 30);
	}// GEN-END:initComponents

	/**
	 * Returns to section 8, showing NSchieneGUI when NKlemmenGUI.hasNTrennklemmen() is true and
	 * NKlemmenGUI otherwise.
	 */
	private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnBackActionPerformed
		if (NKlemmenGUI.hasNTrennklemmen()) {
			WndManager.getCurrentProjektGUI().showSection(
					8, new NSchieneGUI());
		} else
			WndManager.getCurrentProjektGUI().showSection(
					8, new NKlemmenGUI());
	}// GEN-LAST:event_btnBackActionPerformed

	private void cmbGroupsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmbGroupsActionPerformed
		// The combo holds translated names. The "Alle" entry that fillCombo puts at index 0, or no
		// selection, maps to "" (no filter); any other entry is turned back into its table name.
		selGruppe = (String) cmbGroups.getSelectedItem();
		if (selGruppe == null
				|| (selGruppe != null && selGruppe.equals(Language
						.getTextItem("Alle")))) {
			selGruppe = "";
		} else {
			selGruppe = Language.getTableGenName(selGruppe);
		}
		// Refills the list for the current terminal and reselects the first entry so its details
		// show.
		fillListBox(selKlemme, selGruppe);
		lstZubehoer.setSelectedIndex(0);

	}// GEN-LAST:event_cmbGroupsActionPerformed

	private void btnAdd2RailActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnAdd2RailActionPerformed
		// Places the selected article on the rail; the button is enabled by the checks in
		// lstZubehoerValueChanged and setObjekte.
		addZubehoer(true);
	}// GEN-LAST:event_btnAdd2RailActionPerformed

	private void btnAdd2OrderActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnAdd2OrderActionPerformed
		// Cart path; nothing happens without a details record.
		if (selZubehoer != null)
			addZubehoer(false);
	}// GEN-LAST:event_btnAdd2OrderActionPerformed

	private void lstZubehoerValueChanged(javax.swing.event.ListSelectionEvent evt) {// GEN-FIRST:event_lstZubehoerValueChanged
		// Skips intermediate events so the database lookup runs once per finished selection.
		if (evt.getValueIsAdjusting())
			return;
		JList source = (JList) evt.getSource();
		// Clears details and disables both buttons first, so each early return below leaves them
		// disabled.
		reset();
		String artikelBez = (String) source.getSelectedValue();
		if (artikelBez == null)
			return;

		String bestellnr = "";
		try {
			// Crossref: prüfen, ob es sich bei artikelBez um einen Kundenartikel handelt
			String wpId = Crossref.getWieProductID(artikelBez);
			bestellnr = wpId == null ? artikelBez : wpId; 
			
			// Zuerst wird versucht, den Artikel in Zubehoer2Klemme zu finden
			WhereCondition cond2 = new WhereCondition();
			cond2.addCondition("zubehoer", bestellnr);
			JayTable table = MainGUI.WieDB.select("gruppe",
					"Zubehoer2Klemme", cond2);
			JayRecord selrec = table.getNextRecord();
			if (selrec != null) {
				zubGruppe = selrec.getColumn("gruppe").toString();
			} else {// Falls nicht gefunden, wird versucht, diesen in
				// Beschriftung2Klemme zu finden
				WhereCondition cond3 = new WhereCondition();
				cond3.addCondition("beschriftung", bestellnr);
				table = MainGUI.WieDB.select(null, "Beschriftung2Klemme",
						cond3);
				if (table.getNextRecord() != null) {
					zubGruppe = "Bezeichnungsschild";
				} else {// Falls nicht gefunden, wird versucht, diesen in
					// Bruecke2Klemme zu finden
					WhereCondition cond4 = new WhereCondition();
					cond4.addCondition("bruecke", bestellnr);
					table = MainGUI.WieDB.select(null, "Bruecke2Klemme",
							cond4);
					selrec = table.getNextRecord();
					if (selrec != null) {
						zubGruppe = selrec.getColumn("gruppe").toString();
					} else {// Falls nicht gefunden, ist der Artikel in
						// keiner Gruppe aufgefuehrt
						return;
					}
				}
			}
			/*
			 * Nachdem die Gruppe ermittelt wurde, werden die Artikeldetails
			 * aus der jeweiligen Tabelle mit diesen Artikel gesucht
			 */
			WhereCondition cond1 = new WhereCondition();
			cond1.addCondition("bestellnummer", bestellnr);
			// The three separator-like groups keep their details in table Trenner; every other
			// group is read from the table named like the group itself.
			if (zubGruppe.equals("Trennwand")
					|| zubGruppe.equals("Abschlussplatte")
					|| zubGruppe.equals("Segmentabschlussplatte"))
				table = MainGUI.WieDB.select(null, "Trenner",
						cond1);
			else
				table = MainGUI.WieDB.select(null, zubGruppe, cond1);
			selZubehoer = table.getNextRecord();
			if (selZubehoer != null) {
				// Image name comes from the record's zubehoerbild column.
				String image = "pictures/terminals/accessories/"
						+ selZubehoer.getColumn("zubehoerbild")
				.toString() + ".gif";
				Image pic = ImageProvider.loadImage(image, kpic);
				kpic.showPic(pic, true);
				showInfo();
				// The cart button needs only a found record; the rail button depends on the group,
				// as the checks below show.
				btnAdd2Order.setEnabled(true);
				// Endklammern koennen immer in die Schiene gelegt werden
				if (zubGruppe.equals("Endklammer"))
					btnAdd2Rail.setEnabled(true);
				else {
					/*
					 * Es wird geprueft, ob der Artikel in die Schiene
					 * gelegt werden kann
					 */
					if (objects != null && objects.size() != 0
							&& zuSchiene.contains(zubGruppe)) {
						/*
						 * Sollte der Artikel eine Trennwand oder eine
						 * Abschlussplatte sein, wird geprueft, ob zur
						 * entsprechenden Klemme schon eine Trennwand
						 * vorhanden ist
						 */
						if (zubGruppe.equals("Trennwand")
								|| zubGruppe.equals("Abschlussplatte")
								|| zubGruppe.equals("Segmentabschlussplatte"))
						{
							// Nur fuer Einzelklemmen
							if (selObject.getObjectType() == 0) {
								Tragschiene schiene = WndManager
										.getCurrentProjekt()
										.getCurrentTragschiene();
								if (schiene.getTrennerToKlemme((Klemme) selObject) == null) {
									btnAdd2Rail.setEnabled(true);
								}
							}
						} else
							btnAdd2Rail.setEnabled(true);
					}
				}
			}
		} catch (Exception e) {
			// Lookup or cast failures are only printed; the buttons keep whatever state was
			// reached.
			e.printStackTrace();
		}
	}// GEN-LAST:event_lstZubehoerValueChanged

	private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnNextActionPerformed
		// Moves on to section 9 with AbschlussGUI.
		WndManager.getCurrentProjektGUI().showSection(
				9, new AbschlussGUI());
	}// GEN-LAST:event_btnNextActionPerformed
	
	/**
	 * Setzt Object als zu bearbeitende Klemme
	 */
	public void setObjekt(SchienenObjekt object) {
		// A single object goes through setObjekte as a one-element Vector; null returns the panel
		// to the no-terminal state.
		if (object != null) {
			Vector v = new Vector();
			v.add(object);
			setObjekte(v);
		} else {
			fillListBox("", "");
			fillCombo("");
			clear();
		}
	}

	/**
	 * Setzt ein Vector von Klemmen als zu bearbeitende Klemmen
	 */
	public void setObjekte(Vector objects) {
		// Null or empty input is ignored and the previous state stays.
		if (objects == null)
			return;
		if (objects.size() == 0)
			return;
		// Alle zu bearbeitenden Klemmen gleich?
		SchienenObjekt s = (SchienenObjekt) objects.firstElement();
		if (s.getObjectType() != 0)
			return;
		String artNr = s.getWieplanArtikelNr();
		// Every object must share the first one's article number. Example: two terminals with
		// different numbers show the hint dialog and reset the panel.
		for (int i = 0; i < objects.size(); i++)
			if (!((SchienenObjekt) objects.get(i)).getWieplanArtikelNr()
					.equals(artNr)) {
				new HinweisDlg(WndManager.getMainInstance(),
						Language.getTextItem("AccessorySelectionFault"));
				fillListBox("", "");
				fillCombo("");
				clear();
				return;
			}
		// Falls die Klemmen verschieden sind, wird GUI neu geladen
		if (!s.getWieplanArtikelNr().equals(selKlemme)) {
			clear();
			fillListBox(s.getWieplanArtikelNr(), selGruppe);
			fillCombo(s.getWieplanArtikelNr());
		}
		selKlemme = s.getWieplanArtikelNr();
		selObject = s;
		this.objects = objects;
		// A lookup run by fillListBox's selection happened while objects was still null after
		// clear, so the rail rule is checked again here with the new objects and the last
		// zubGruppe.
		btnAdd2Rail.setEnabled(false);
		
		// Artikel direkt in Schiene?
		if (objects != null && objects.size() != 0
				&& zuSchiene.contains(zubGruppe)) {
			// Trennwand oder Abschlussplatte?
			if (zubGruppe.equals("Trennwand")
					|| zubGruppe.equals("Abschlussplatte")
					|| zubGruppe.equals("Segmentabschlussplatte")) {
				// Nur bei Einzelobjekten
				if (selObject.getObjectType() == 0) {
					Tragschiene schiene = WndManager.getCurrentProjekt()
							.getCurrentTragschiene();
					// Falls keine Trennwand vorhanden
					if (schiene.getTrennerToKlemme((Klemme) selObject) == null) {
						btnAdd2Rail.setEnabled(true);
					}
				}
			} else
				btnAdd2Rail.setEnabled(true);
		}
	}

	/**
	 * Fuegt Zubehoer hinzu
	 */
	private void addZubehoer(boolean toRail) {
		// Asks for a count; anything below 1 cancels without touching the cart.
		if (!toRail) {
			/*
			 * Nachfragen, wieviele Zubehoerartikel (bzw. Pakete) in Warenkorb
			 * gelegt werden sollen
			 */
			AddAccessoryDlg dlg = new AddAccessoryDlg(WndManager.app);
			int anz = dlg.getAnzahl();
			if (anz < 1)
				return;
			// Cart entry uses the record's number, type and vpe together with the resolved group
			// and the chosen count.
			WndManager
					.getCurrentProjekt()
					.getCurrentWarenkorb()
					.add2Warenkorb(
							selZubehoer.getColumn("bestellnummer").toString(),
							selZubehoer.getColumn("typ").toString(),
							zubGruppe,
							anz,
							((Integer) selZubehoer.getColumn("vpe"))
									.intValue());
			// Update des Warenkorbanzeige
			WndManager.getCurrentProjektGUI().updateSchieneView();
		} else LPAccessory: {
			// Falls Trennwand oder Abschlussplatte, dann wird dieses als
			// Trenner hinzugefuegt
			if ((zubGruppe.equals("Trennwand") || zubGruppe
					.equals("Abschlussplatte"))
					&& selZubehoer != null && objects.size() != 0) {
				SchienenObjekt trenner;
				if (zubGruppe.equals("Trennwand"))
					trenner = new SchienenObjekt(1);
				else
					trenner = new SchienenObjekt(2);

				// Offset comes from Ueberstand keyed by the article number and stays 0 without a
				// row. For numbers with the prefix below on a rail of form "TS 15" it is forced to
				// 10.5.
				float offset = 0f;
				try {
					WhereCondition cond = new WhereCondition();
					cond.addCondition("klemme", selZubehoer
							.getColumn("bestellnummer").toString());
					JayTable table = MainGUI.WieDB.select(null,
							"Ueberstand", cond);
					JayRecord selrec = table.getNextRecord();
					if (selrec != null)
						offset = ((Float) selrec.getColumn("offset"))
								.floatValue();
					if (selZubehoer.getColumn("bestellnummer").toString()
							.startsWith("07.312.2953.")
							&& (WndManager.getCurrentProjekt()
									.getCurrentTragschiene().getForm()
									.equals("TS 15")))
						offset = 10.5f;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				trenner.setArtikelNr(selZubehoer.getColumn("bestellnummer")
						.toString());
				trenner.setBezeichnung(zubGruppe);
				trenner.setTyp((String) selZubehoer.getColumn("typ").toString());
				trenner.setFarbe((String) selZubehoer.getColumn("farbe")
						.toString());
				trenner.setImage("pictures/terminals/accessories/trennwaendeds/"
						+ selZubehoer.getColumn("bestellnummer").toString()
						+ ".gif");
				// The record's dicke column feeds setBreite and its breite column feeds setHoehe.
				trenner.setBreite(((Float) selZubehoer.getColumn("dicke"))
						.floatValue());
				trenner.setHoehe(((Float) selZubehoer.getColumn("breite"))
						.floatValue());
				trenner.setVpe(((Integer) selZubehoer.getColumn("vpe"))
						.intValue());
				trenner.setOffset(offset);
				trenner.setGedreht(selObject.getGedreht());
				// A bridged terminal loses all its bridges before the separator goes next to it.
				if (((Klemme) selObject).isGebrueckt())
					WndManager.getCurrentProjekt().getCurrentTragschiene()
							.removeAllBruecken(selObject);
				int index = WndManager.getCurrentProjekt()
						.getCurrentTragschiene().getIndexOf(selObject);
				// A rotated terminal gets the separator at its own index, i.e. before it;
				// otherwise it goes right after. Example: terminal at 4 rotated gives separator at
				// 4 and terminal at 5; not rotated gives separator at 5.
				if (selObject.getGedreht())
					WndManager.getCurrentProjekt().getCurrentTragschiene()
							.addObjekt(index, trenner);
				else
					WndManager.getCurrentProjekt().getCurrentTragschiene()
							.addObjekt(index + 1, trenner);
				// This terminal now has a separator, which the enable check in
				// lstZubehoerValueChanged rejects, so the button stays off.
				btnAdd2Rail.setEnabled(false);
				break LPAccessory;
			}
			if (zubGruppe.equals("Endklammer")) {
				// End clamps are built as a Klemme from a fresh read of the Endklammer table, not
				// from selZubehoer's columns.
				String endnr = selZubehoer.getColumn("bestellnummer")
						.toString();
				try {
					WhereCondition cond = new WhereCondition();
					cond.addCondition("bestellnummer", endnr);
					JayTable table = MainGUI.WieDB.select(null,
							"Endklammer", cond);
					JayRecord selrec = table.getNextRecord();
					String type = selrec.getColumn("typ").toString();
					String nbild = "pictures/terminals/accessories/endklammernds/"
							+ endnr + ".gif";
					float breite = ((Float) selrec.getColumn("breite"))
							.floatValue();
					float hoehe = ((Float) selrec.getColumn("hoehe"))
							.floatValue();
					int vpe = ((Integer) selrec.getColumn("vpe"))
							.intValue();
					int anzBeschr = ((Integer) selrec
							.getColumn("anz_beschriftungen")).intValue();
					String bez = "Endklammer";
					Klemme klemme = new Klemme();
					klemme.setArtikelNr(endnr);
					klemme.setBezeichnung(bez);
					klemme.setTyp(type);
					klemme.setImage(nbild);
					klemme.setBreite(breite);
					klemme.setHoehe(hoehe);
					klemme.setVpe(vpe);
					klemme.setAnzBeschriftung(anzBeschr);
					cond = new WhereCondition();
					cond.addCondition("klemme",
							klemme.getWieplanArtikelNr());
					// Optional offset from Ueberstand, keyed by the clamp's own article number.
					table = MainGUI.WieDB.select("offset", "Ueberstand",
							cond);
					selrec = table.getNextRecord();
					if (selrec != null)
						klemme.setOffset(((Float) selrec.getColumn("offset"))
								.floatValue());
					// For numbers starting with "69" the clamp is rotated when it goes in at a
					// non-zero view index whose preceding object is not type 3.
					if (endnr.startsWith("69")) {
						int index = WndManager.getCurrentSchieneView()
								.getIndex();
						if (index != 0
								&& WndManager
								.getCurrentProjekt()
								.getCurrentTragschiene()
								.getObjektAt(index - 1)
								.getObjectType() != 3)
							klemme.setGedreht(true);
						else
							klemme.setGedreht(false);
					}
					// Inserted through the current rail view; its index on the rail is looked up
					// again afterwards.
					WndManager.getCurrentSchieneView().addObjekt(klemme);
					if (endnr.startsWith("69"))
					{
						int index=WndManager.getCurrentProjekt().getCurrentTragschiene().getIndexOf(klemme);
						// A rotated clamp needs a type 3 placeholder right after it; one is
						// created unless the next object is already a suitable placeholder.
						if (klemme.getGedreht()) {
							// Platzhalter hinter der Endklammer, falls noch keiner zugeordnet ist
							if (!(WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index+1)!=null &&
							WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index+1).getObjectType()==3 &&
								((WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index+1).getBoundObject() == null)
										|| (WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index-1).getBoundObject() == klemme))))
							{
								// Placeholder width is 17.2 minus the clamp width. Example: clamp
								// width 9.5 gives a 7.7 spacer with article number "space7.7".
								float width = (float) (17.2 - klemme.getBreite());
								SchienenObjekt space = new SchienenObjekt(3);
								space.setArtikelNr("space"+width);
								space.setBreite(width);
								space.setBoundObject(klemme);
								space.setSlaveObject(true);
								// The spacer is always bound to the clamp; the clamp is bound back
								// only when the view accepts the insert and the clamp's index is
								// not the last position of the rail's object list.
								if(WndManager.getCurrentSchieneView().addObjekt(space,index+1) && 
										index!=WndManager.getCurrentProjekt().getCurrentTragschiene().getObjects().size()-1)
									klemme.setBoundObject(space);
							}
						} else 
						{
							// A non-rotated clamp gets its placeholder at its own index, i.e. in
							// front of it, unless it is first on the rail or a free placeholder or
							// its own already precedes it.
							if(index!=0)
								if (!(WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index-1).getObjectType()==3 &&
								((WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index-1).getBoundObject() == null)
								|| (WndManager.getCurrentProjekt().getCurrentTragschiene().getObjektAt(index-1).getBoundObject() == klemme))))
								{
									float width = (float) (17.2 - klemme.getBreite());
									SchienenObjekt space = new SchienenObjekt(3);
									space.setArtikelNr("space"+width);
									space.setBreite(width);
									space.setBoundObject(klemme);
									space.setSlaveObject(true);
									if(WndManager.getCurrentSchieneView().addObjekt(space,index))
										klemme.setBoundObject(space);
								}
						}
						// Each of these clamps also gets a blank label at BIG_TAG with align "90"
						// and no article number, type or vpe.
						Beschriftung beschriftung=new Beschriftung();
						beschriftung.setWieplanArtikelNr(null);
						beschriftung.setTyp(null);
						beschriftung.setVpe(0);
						beschriftung.setText(" ");
						beschriftung.setPosIndex(Beschriftung.BIG_TAG);
						beschriftung.setAlign("90");
						klemme.addBeschriftung(beschriftung);
					}
				} catch (Exception ex) {
					// Failures are printed; if one occurs after addObjekt, the clamp is already on
					// the rail.
					ex.printStackTrace();
				}
			} else {
				// Ordinary accessories need a selection and at least one edited object.
				if (selZubehoer == null || objects.size() == 0)
					break LPAccessory;
				Zubehoer zubehoer = new Zubehoer();
				zubehoer.setArtikelNr(selZubehoer.getColumn("bestellnummer")
						.toString());
				zubehoer.setTyp(selZubehoer.getColumn("typ").toString());
				zubehoer.setGruppe(zubGruppe);
				zubehoer.setImage("pictures/terminals/accessories/zubehoerds/"
						+ selZubehoer.getColumn("bestellnummer").toString()
						+ "_ds.gif");
				zubehoer.setVpe(((Integer) selZubehoer.getColumn("vpe"))
						.intValue());
				try {
					// Offset is the y1 column of ZubehoerPos for the first object's article number
					// and this group; setObjekte ensured all objects share that number.
					WhereCondition cond = new WhereCondition();
					cond.addCondition(
							"klemme",
							((SchienenObjekt) objects.firstElement())
									.getWieplanArtikelNr());
					cond.addCondition("gruppe", zubehoer.getGruppe());
					JayTable table = MainGUI.WieDB.select(null,
							"ZubehoerPos", cond);
					JayRecord selrec = table.getNextRecord();
					if (selrec != null)
						zubehoer.setOffset(((Float) selrec.getColumn("y1"))
								.floatValue());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Each object receives its own zubehoer.copy() result; Segmentabschlussplatte goes
				// to addSegAbPlatte, everything else to addZubehoer.
				for (int i = 0; i < objects.size(); i++) {
					Klemme klemme = (Klemme) objects.elementAt(i);
					if (zubGruppe.equals("Segmentabschlussplatte"))
						klemme.addSegAbPlatte(zubehoer.copy());
					else
						klemme.addZubehoer(zubehoer.copy());
				}
			}
		}
	}

	/**
	 * Fuellt die Listbox mit allen Zubehoer der jeweiligen Klemme und der
	 * jeweiligen Gruppe
	 * 
	 * @param klemme
	 *            Welche Klemme zu bearbeiten ist
	 * @param gruppe
	 *            Welche Gruppe anzuzeigen ist
	 */
	private void fillListBox(String klemme, String gruppe) {
		// Wait cursor stays on until the list is set at the end of the method.
		WndManager.getCurrentProjektGUI().setWaitCursor();
		Vector items = new Vector();
		JayTable table = null;
		JayTable tableB = null;
		JayTable tableBr = null;
		try {
			WhereCondition cond = new WhereCondition();
			WhereCondition cond1 = new WhereCondition();
			WhereCondition cond2 = new WhereCondition();
			// Label group: only Beschriftung2Klemme is read, optionally restricted to the
			// terminal.
			if (gruppe.equals("Bezeichnungsschild")) {
				if (!klemme.equals(""))
					cond.addCondition("klemme", klemme);
				tableBr = MainGUI.WieDB.select(null,
						"Beschriftung2Klemme", cond);
			} else if (gruppe.equals("Verbindungssteg")
					|| gruppe.equals("Verbindungskamm")
					|| gruppe.equals("Verbindungsstecker")) {
				// Bridge groups: Bruecke2Klemme restricted to the group and optionally to the
				// terminal.
				if (!klemme.equals(""))
					cond.addCondition("klemme", klemme);
				cond.addCondition("gruppe", gruppe);
				tableB = MainGUI.WieDB.select(null,
						"Bruecke2Klemme", cond);
			} else {
				// Other groups read Zubehoer2Klemme. With no group, cond2 gets one gruppe
				// condition per visibleItems entry and is joined to cond1, so only listed groups
				// appear.
				if (!klemme.equals(""))
					cond1.addCondition("klemme", klemme);
				if (!gruppe.equals(""))
					cond1.addCondition("gruppe", gruppe);
				else
					for (int i = 0; i < visibleItems.size(); i++)
						cond2.addCondition("gruppe", visibleItems
								.elementAt(i), 6);
				cond.addCondition(cond1);
				cond.addCondition(cond2, 5);
				table = MainGUI.WieDB.select(null,
						"Zubehoer2Klemme", cond);
				// With no group, bridge and label articles of the terminal are added as well.
				if (gruppe.equals("")) {
					WhereCondition condB = new WhereCondition();
					WhereCondition condBr = new WhereCondition();
					if (!klemme.equals("")) {
						condB.addCondition("klemme", klemme);
						condBr.addCondition("klemme", klemme);
					}
					tableB = MainGUI.WieDB.select(null,
							"Bruecke2Klemme", condB);
					tableBr = MainGUI.WieDB.select(null,
							"Beschriftung2Klemme", condBr);
				}
			}

		} catch (Exception e) {
			// On a database error the tables not yet read stay null, giving an empty or partial
			// list.
			e.printStackTrace();
		}
		JayRecord rec;
		if (table != null) {
			String artikel = null;
			rec = null;
			while ((rec = table.getNextRecord()) != null)
				if (rec != null) {
					// Fuer alle JayRecords mit der entsprechenden Bezeichnung
					guiTranslationHook: {
						// Names come from the zubehoer, beschriftung and bruecke columns. Customer
						// numbers replace internal ones when enabled, and duplicates are dropped
						// after that replacement.
						artikel = rec.getColumn("zubehoer").toString();

						// Bei Bedarf wird statt der WieplanArtikelNr die Kundenartikelnr angezeigt
						if (MainGUI.showCustomerArticles()) {
							String uaId = Crossref.getUserProductID(artikel);
							artikel = uaId == null ? artikel : uaId;
						}
						if (!items.contains(artikel)){
							items.addElement(artikel);
						}
					}
				}
		}
		if (tableBr != null) {
			String artikel = null;
			rec = null;
			while ((rec = tableBr.getNextRecord()) != null)
				if (rec != null) {
					// Fuer alle JayRecords mit der entsprechenden Bezeichnung
					guiTranslationHook: {
						artikel = rec.getColumn("beschriftung").toString();

						// Bei Bedarf wird statt der WieplanArtikelNr die Kundenartikelnr angezeigt
						if (MainGUI.showCustomerArticles()) {
							String uaId = Crossref.getUserProductID(artikel);
							artikel = uaId == null ? artikel : uaId;
						}
						if (!items.contains(artikel))
							items.addElement(artikel);
					}
				}
		}
		if (tableB != null) {
			rec = null;
			String artikel = null;
			while ((rec = tableB.getNextRecord()) != null)
				if (rec != null) {
					guiTranslationHook: {
						artikel = rec.getColumn("bruecke").toString();

						// Bei Bedarf wird statt der WieplanArtikelNr die Kundenartikelnr angezeigt
						if (MainGUI.showCustomerArticles()) {
							String uaId = Crossref.getUserProductID(artikel);
							artikel = uaId == null ? artikel : uaId;
						}
						if (!items.contains(artikel))
							items.addElement(artikel);
					}
				}
		}
		if (items.size() != 0) {
			Object[] arr = items.toArray();
			// Natural String order, so "10" sorts before "9".
			Arrays.sort(arr);
			items.clear();
			for (int i = 0; i < arr.length; i++)
				items.addElement(arr[i]);
		}
		lstZubehoer.setListData(items);
		// Selecting the first entry triggers the detail lookup for it.
		lstZubehoer.setSelectedIndex(0);
		WndManager.getCurrentProjektGUI().setNormCursor();
	}

	/**
	 * Fuellt die ComboBox mit allen Gruppen unter denen der Artikel gefunden
	 * werden kann
	 * 
	 * @param klemme
	 *            Welche Klemme zu bearbeiten ist
	 */
	private void fillCombo(String klemme) {
		Vector items = new Vector();
		// A terminal's groups come from the gruppe columns of Zubehoer2Klemme and Bruecke2Klemme.
		// Any Beschriftung2Klemme row adds "Bezeichnungsschild".
		if (!klemme.equals("")) {
			try {
				WhereCondition cond = new WhereCondition();
				cond.addCondition("klemme", klemme);
				JayTable table = MainGUI.WieDB.select("gruppe",
						"Zubehoer2Klemme", cond);
				JayRecord rec = null;
				String gruppe = null;
				while ((rec = table.getNextRecord()) != null)
					if (rec != null) {
						gruppe = rec.getColumn("gruppe").toString();
						if (!items.contains(gruppe))
							items.addElement(gruppe);
					}
				JayTable tableB = MainGUI.WieDB
						.select(null, "Beschriftung2Klemme", cond);
				if (tableB.getNextRecord() != null)
					items.addElement("Bezeichnungsschild");
				tableB = MainGUI.WieDB
						.select(null, "Bruecke2Klemme", cond);
				while ((rec = tableB.getNextRecord()) != null)
					if (rec != null) {
						gruppe = rec.getColumn("gruppe").toString();
						if (!items.contains(gruppe))
							items.addElement(gruppe);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			items = (Vector) visibleItems.clone();
		// Sorting uses internal names before translation, so the shown order follows the internal
		// names.
		Object[] arr = items.toArray();
		Arrays.sort(arr);
		items.clear();
		for (int i = 0; i < arr.length; i++) {
			items.addElement(Language.getTableName((String) arr[i]));
		}
		// "Alle" at index 0 is the entry cmbGroupsActionPerformed maps to no filter.
		items.insertElementAt(Language.getTextItem("Alle"), 0);
		// The first action listener is detached while items are replaced, so rebuilding does not
		// run cmbGroupsActionPerformed. This needs the listener registered in initComponents.
		ActionListener l[] = cmbGroups.getActionListeners();
		cmbGroups.removeActionListener(l[0]);
		cmbGroups.removeAllItems();
		for (int i = 0; i < items.size(); i++)
			cmbGroups.addItem(items.elementAt(i));
		cmbGroups.addActionListener(l[0]);
	}

	/**
	 * Zeigt die Artikeldetails an
	 */
	private void showInfo() {
		// The customer number is shown when enabled and a mapping exists, otherwise the internal
		// one.
		String nr = selZubehoer.getColumn("bestellnummer").toString();
		String cId;
		if (MainGUI.showCustomerArticles() &&
				(cId = Crossref.getUserProductID(nr)) != null){
				nr = cId;
		}
		lblBnr.setLangText(nr);
		lblTyp.setLangText(Language.getTranslatedField(selZubehoer.getColumn("typ").toString()));
		lblGruppe.setLangText(Language.getTableName(zubGruppe));
	}

	/**
	 * Loescht alle GUI-Eintraege
	 */
	private void clear() {
		// Unlike reset, this also drops the terminal, group, selection and edited objects.
		selKlemme = "";
		selGruppe = "";
		zubGruppe = "";
		selZubehoer = null;
		lblBnr.setLangText("");
		lblTyp.setLangText("");
		lblGruppe.setLangText("");
		kpic.reset();
		objects = null;
		btnAdd2Order.setEnabled(false);
		btnAdd2Rail.setEnabled(false);
	}

	/**
	 * Loescht die Artikeldetail-Eintraege bei der Auswahl eines anderen
	 * Elements in der Liste
	 */
	private void reset() {
		// Keeps selKlemme, selGruppe and objects, so moving between list entries keeps the edited
		// terminals.
		lblBnr.setLangText("");
		lblTyp.setLangText("");
		lblGruppe.setLangText("");
		kpic.reset();
		btnAdd2Order.setEnabled(false);
		btnAdd2Rail.setEnabled(false);
	}

	/**
	 * Klasse fuer das Warte-Fenster
	 */

	class WaitWindow extends JWieDialog {
		/**
		 * Non-modal dialog shown right away, holding a single "PleaseWait" label.
		 */
		public WaitWindow(JFrame owner) {
			super(owner, false);
			getContentPane().setLayout(new GridLayout(1, 1));
			Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
			JWieLabel lbl = new JWieLabel("PleaseWait");
			lbl.setHeadline(true);
			getContentPane().add(lbl);
			Insets insets = getInsets();
			int width = 200;
			int height = 70;
			// Centered from a 200x70 content size. Example: a 1920x1080 screen puts it at 860,
			// 505; the insets only enlarge width and height.
			setBounds((dimScreen.width - width) / 2,
					(dimScreen.height - height) / 2, width + insets.left
							+ insets.right, height + insets.top + insets.bottom);
			setVisible(true);
		}
	}

	/**
	 * Fixed name, independent of state.
	 */
	public String toString() {
		return "ZubehoerGUI";
	}
}
