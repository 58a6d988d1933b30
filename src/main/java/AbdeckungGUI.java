/*
 * Wizard page for choosing a cover accessory for the terminals selected on a rail. setObjekte
 * validates the selection and queries the accessory link table for entries in the "Abdeckung"
 * group that match the first terminal's article number. Each hit becomes an image button whose
 * action command is the accessory's order number. Clicking a button runs actionPerformed, and
 * setAbdeckung attaches a Zubehoer to every terminal and adjusts the basket. clear then wipes the
 * page and the shared objects field, so a new setObjekte call must come before the next pick can
 * take effect.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AbdeckungGUI extends ImagePanel implements ActionListener {
    /**
     * Selection captured by setObjekte and later read by setAbdeckung. clear sets it to null.
     */
    private Vector objects = new Vector();
    private JWieButton btnBack;
    private JWieButton btnNext;
    private JPanel jPanel2;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel lblAnz;
    private JWieLabel lblBez;
    private JWieLabel lblBnr;
    private JWieLabel lblHead;
    private JWieLabel lblHead1;
    private JWieLabel lblHead2;
    private JWieLabel lblTyp;
    private JWieLabel lblVAQ;
    /**
     * Holds either the cover buttons or inline error labels. Both kinds are removed on each clear.
     */
    private JPanel panAbdeckungen;

    public AbdeckungGUI() {
        super("pictures/components/guipanel/background08.gif");
        initComponents();
    }

    /**
     * The panel uses a null layout, so every child is placed with explicit setBounds pixel
     * coordinates.
     */
    private void initComponents() {
        this.lblHead = new JWieLabel();
        this.lblHead.setGUIHeadline(true);
        this.lblHead1 = new JWieLabel();
        this.lblHead1.setHeadline(true);
        this.lblHead2 = new JWieLabel();
        this.lblHead2.setHeadline(true);
        this.jWieFlowPanel1 = new JWieFlowPanel();
        this.btnBack = new JWieButton();
        this.btnNext = new JWieButton();
        this.panAbdeckungen = new JPanel();
        this.jPanel2 = new JPanel();
        this.lblTyp = new JWieLabel();
        this.lblAnz = new JWieLabel();
        this.lblBez = new JWieLabel();
        this.lblBnr = new JWieLabel();
        this.lblVAQ = new JWieLabel();
        setLayout(null);
        this.lblHead.setText("AbdeckungGUIHead");
        add(this.lblHead);
        this.lblHead.setBounds(29, 3, 660, 20);
        this.lblHead1.setText("AbdeckungGUIHead1");
        add(this.lblHead1);
        this.lblHead1.setBounds(200, 47, 400, 20);
        this.lblHead2.setText("AbdeckungGUIHead2");
        add(this.lblHead2);
        this.lblHead2.setBounds(200, 316, 400, 20);
        // FlowLayout(2) is FlowLayout.RIGHT, which keeps Previous/Next right-aligned in their
        // strip.
        this.jWieFlowPanel1.setLayout(new FlowLayout(2));
        this.btnBack.setText("Previous");
        this.btnBack.setArrowDirection(-1);
        this.btnNext.setArrowDirection(1);
        this.btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbdeckungGUI.this.btnBackActionPerformed(e);
            }
        });
        this.jWieFlowPanel1.add(this.btnBack);
        this.btnNext.setText("Next");
        this.btnNext.setArrowDirection(1);
        this.btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbdeckungGUI.this.btnNextActionPerformed(e);
            }
        });
        this.jWieFlowPanel1.add(this.btnNext);
        add(this.jWieFlowPanel1);
        this.jWieFlowPanel1.setBounds(476, 410, 290, 30);
        // FlowLayout(0) is FlowLayout.LEFT, so cover buttons fill from the left and wrap within
        // 589 px.
        this.panAbdeckungen.setLayout(new FlowLayout(0));
        this.panAbdeckungen.setOpaque(false);
        add(this.panAbdeckungen);
        this.panAbdeckungen.setBounds(173, 73, 589, 235);
        this.jPanel2.setLayout(null);
        this.jPanel2.setOpaque(false);
        this.jPanel2.add(this.lblTyp);
        this.lblTyp.setBounds(200, 10, 180, 20);
        this.jPanel2.add(this.lblAnz);
        this.lblAnz.setBounds(20, 30, 180, 20);
        this.jPanel2.add(this.lblBez);
        this.lblBez.setBounds(380, 10, 180, 20);
        this.jPanel2.add(this.lblBnr);
        this.lblBnr.setBounds(20, 10, 180, 20);
        this.jPanel2.add(this.lblVAQ);
        this.lblVAQ.setBounds(380, 30, 180, 20);
        add(this.jPanel2);
        this.jPanel2.setBounds(180, 343, 589, 66);
    }

    /**
     * Returns to section 6 with a new LelGUI page.
     */
    private void btnBackActionPerformed(ActionEvent evt) {
        WndManager.getCurrentProjektGUI().showSection(6, new LelGUI());
    }

    /**
     * Section 8 is shared. The page shown there depends on whether N isolating terminals already
     * exist.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        if (NKlemmenGUI.hasNTrennklemmen()) {
            WndManager.getCurrentProjektGUI().showSection(8, new NSchieneGUI());
        } else {
            WndManager.getCurrentProjektGUI().showSection(8, new NKlemmenGUI());
        }
    }

    /**
     * Wraps a single object so that both entry points share the validation in setObjekte.
     */
    public void setObjekt(SchienenObjekt obj) {
        if (obj != null) {
            Vector v = new Vector();
            v.add(obj);
            setObjekte(v);
        } else {
            setObjekte(null);
        }
    }

    /**
     * clear runs first, so an early return below leaves objects null and the panel showing only
     * the error label.
     */
    public void setObjekte(Vector v) {
        clear();

        boolean noAbd = true;

        // A null or empty selection cannot be handled. The page shows the "AbdeckungGUIError4"
        // text instead.
        if ((v == null) || (v.size() == 0)) {
            showInlineError("AbdeckungGUIError4");
            return;
        }

        SchienenObjekt obj = (SchienenObjekt)v.firstElement();
        // Only the first element's type is checked here. Type 0 is the case that the later code
        // casts to Klemme.
        if (obj.getObjectType() != 0) {
            showInlineError("AbdeckungGUIError3");
            return;
        }

        // all selected terminals should share the same article number
        String klemme = obj.getWieplanArtikelNr();
        // Flags mismatching type-0 elements, but keeps going and still lists covers for the first
        // terminal's article number.
        for (int i = 0; i < v.size(); i++) {
            SchienenObjekt tmp = (SchienenObjekt)v.elementAt(i);
            if ((tmp.getObjectType() == 0) &&
                    (!tmp.getWieplanArtikelNr().equals(klemme))) {
                showInlineError("MsgCoverError");
            }
        }

        try {
            WhereCondition w = new WhereCondition();
            w.addCondition("klemme", klemme);
            w.addCondition("gruppe", "Abdeckung");
            // Finds accessory rows linked to this terminal article whose group is "Abdeckung".
            // Each row's "zubehoer" column is an order number.
            JayTable jt = MainGUI.WieDB.select(null, "Zubehoer2Klemme", w);

            JayRecord nextRec = null;
            String artNr = null;
            while ((nextRec = jt.getNextRecord()) != null) {
                artNr = nextRec.getColumn("zubehoer").toString();
                w = new WhereCondition();
                w.addCondition("bestellnummer", artNr);
                // Resolves the order number in the Abdeckung table. Only the first matching row is
                // used.
                JayTable jt1 = MainGUI.WieDB.select(null, "Abdeckung", w);
                JayRecord abd = jt1.getNextRecord();

                if (abd != null) {
                    String abdBild = abd.getColumn("zubehoerbild").toString();
                    String abdTyp = abd.getColumn("typ").toString();
                    // Loads the accessory picture at half scale. A cover whose image fails to load
                    // gets no button and does not count toward noAbd.
                    Image i = ImageProvider.loadScaledImage(
                            "pictures/terminals/accessories/" + abdBild +
                            ".gif", 0.5F, this);

                    if (i != null) {
                        noAbd = false;

                        ImageIcon ii = new ImageIcon(i);
                        JButton but = new SpecialButton(ii);
                        // The order number travels as the action command. actionPerformed hands it
                        // to setAbdeckung.
                        but.setActionCommand(artNr);
                        but.addActionListener(this);
                        but.setToolTipText(Language.getTextItem("ItemNumberShort") + ": " +
                                           artNr + " " +
                                           Language.getTextItem("Typ") + ": " + abdTyp);
                        panAbdeckungen.add(but);
                    }
                }
            }

            // No usable cover was found. The message differs for a single terminal and for a
            // multi-terminal selection.
            if (noAbd) {
                if (v.size() == 1) {
                    showInlineError("AbdeckungGUIError");
                } else {
                    showInlineError("AbdeckungGUIError2");
                }
            }

            // The first element was checked to be type 0 above, which makes the Klemme cast in
            // showKlemmeData valid.
            showKlemmeData(obj);
            // Stored only on the success path, after the buttons exist, so a click always finds a
            // matching selection.
            objects = v;
            panAbdeckungen.repaint();
            panAbdeckungen.revalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the panel's current size as the preferred size, so the bold, centred message fills the
     * cover area.
     */
    private void showInlineError(String langToken) {
        JWieLabel lblError = new JWieLabel(langToken);
        lblError.setPreferredSize(panAbdeckungen.getSize());
        lblError.setHorizontalAlignment(0);
        lblError.setVerticalAlignment(0);
        Font f = lblError.getFont();
        lblError.setFont(f.deriveFont(1));

        panAbdeckungen.add(lblError);
    }

    /**
     * Applies the cover before clear(), because clear nulls the objects list that setAbdeckung
     * iterates.
     */
    public void actionPerformed(ActionEvent e) {
        setAbdeckung(e.getActionCommand());
        clear();
        WndManager.getCurrentSchieneView().clearSelection();
    }

    /**
     * Attaches one Zubehoer per type-0 object. All of them receive their own clone of the full
     * selection as the covered terminals.
     */
    private void setAbdeckung(String artNr) {
        try {
            if (objects.size() < 1) {
                return;
            }

            WhereCondition w = new WhereCondition();
            w.addCondition("bestellnummer", artNr);
            JayTable jt = MainGUI.WieDB.select(null, "Abdeckung", w);
            JayRecord abd = jt.getNextRecord();
            if (abd != null) {
                String typ = abd.getColumn("typ").toString();
                // The vpe and polzahl columns are cast directly to Integer, so any other stored
                // type lands in the catch below.
                int vpe = ((Integer)abd.getColumn("vpe")).intValue();
                int polzahl = ((Integer)abd.getColumn("polzahl")).intValue();

                for (int i = 0; i < objects.size(); i++) {
                    SchienenObjekt obj = (SchienenObjekt)objects.elementAt(i);
                    if (obj.getObjectType() == 0) {
                        Zubehoer z = new Zubehoer();
                        z.setArtikelNr(artNr);
                        z.setTyp(typ);
                        z.setGruppe(Language.getTextItem("Abdeckung"));
                        z.setVpe(vpe);
                        // A cover counts as multi-pole only when more than one terminal is
                        // selected and the count equals its pole number. Example: 3 terminals with
                        // a 3-pole cover get polzahl 3; 2 terminals with a 3-pole cover get 1
                        // each.
                        if ((objects.size() > 1) && (objects.size() == polzahl))
                            z.setPolzahl(objects.size());
                        else {
                            z.setPolzahl(1);
                        }
                        z.setAbdeckKlemmen((Vector)objects.clone());

                        ((Klemme)obj).addAbdeckung(z);
                        obj.setSelected(false);
                    }
                }

                // a multi-pole cover spanning all terminals is kept only once in the basket
                if ((objects.size() > 1) && (objects.size() == polzahl)) {
                    // Each terminal's addAbdeckung is followed by one basket removal per extra
                    // terminal. Example: 3 terminals, 3-pole cover, 2 removals, leaving a single
                    // article.
                    for (int i = 0; i < objects.size() - 1; i++)
                        WndManager.getCurrentProjekt().getCurrentWarenkorb().
                                removeArtikel(artNr);
                }
                // Refreshes the displayed article count after the basket has changed.
                WndManager.getCurrentProjektGUI().updateArtikelCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the info labels below the buttons. The Klemme casts require a type-0 object.
     */
    private void showKlemmeData(SchienenObjekt obj) {
        String bnr = obj.holArtikelNr();
        String typ = obj.getTyp();
        String anzBes = String.valueOf(((Klemme)obj).getAnzBeschriftung());
        this.lblBnr.setLangText(bnr);
        this.lblTyp.setLangText(Language.getTranslatedField(typ));
        this.lblAnz.setLangText(Language.getTextItem("AnzBeschriftungen") +
                                ": " + anzBes);

        String bez = obj.getBezeichnung();
        this.lblBez.setLangText(Language.getTranslatedField(bez));

        // End brackets get no voltage/current/cross-section line.
        if (!bez.equals(Language.getTextItem("Endklammer"))) {
            String volt = String.valueOf(((Klemme)obj).getSpannung());
            String amp = String.valueOf(((Klemme)obj).getStrom());
            String mm = String.valueOf(((Klemme)obj).getQuerschnitt());
            String stoff = new String();

            // Joins the non-zero values. For example, 230, 10 and 2.5 give "230V / 10A / 2.5" plus
            // the unit text. With a voltage of 0 the result starts at "10A".
            if ((!volt.equals("")) && (!volt.equals("0")))
                stoff = stoff + volt + "V";
            if ((!amp.equals("")) && (!amp.equals("0"))) {
                if (stoff.endsWith("V"))
                    stoff = stoff + " / " + amp + "A";
                else {
                    stoff = stoff + amp + "A";
                }
            }
            if ((!mm.equals("")) && (!mm.equals("0"))) {
                if (stoff.endsWith("A"))
                    stoff = stoff + " / " + mm +
                            Language.getTextItem("UnitMM2");
                else
                    stoff = stoff + mm + Language.getTextItem("UnitMM2");
            }
            this.lblVAQ.setLangText(stoff);
        }
    }

    private void clear() {
        this.lblBez.setLangText("");
        this.lblTyp.setLangText("");
        this.lblBnr.setLangText("");
        this.lblAnz.setLangText("");
        this.lblVAQ.setLangText("");
        // Nulls the shared selection. Only a later setObjekte restores it.
        objects = null;

        panAbdeckungen.removeAll();
        panAbdeckungen.repaint();
        panAbdeckungen.revalidate();
    }

    public String toString() {
        return "AbdeckungGUI";
    }
}
