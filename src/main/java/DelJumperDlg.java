/*
 * A modal dialog that shows one terminal's jumper positions as toggle buttons and lets the user
 * delete, notch or re-engage the jumpers at the selected positions. The constructor builds
 * fixed-position widgets. It then fills koordinaten with jumper coordinates: normally from the
 * BrueckPunkte table row for the terminal's article number, in view mode from the terminal's plug
 * groups, which are kept index-aligned in affectedGroups. showKlemme draws the terminal and places
 * one button row per position. Selecting a button enables the three command buttons, and each
 * command routes through eachCurrentSelection to delJumper, notchJumper or engageJumper with the
 * button's 1-based position.
 */
import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieToggleButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The dialog is itself the ActionListener of every position toggle button, so each click recounts
 * the selection in actionPerformed.
 */
public class DelJumperDlg extends JWieDialog implements ActionListener {
    private static final Logger LOG = Logger.getLogger(DelJumperDlg.class.getName());

    /**
     * Set from the constructor argument by a cast, so passing a SchienenObjekt that is not a
     * Klemme throws ClassCastException during construction.
     */
    private Klemme object = null;
    /**
     * Float coordinates in catalogue units; element i belongs to the button whose action command
     * is i+1 and, in view mode, to affectedGroups element i.
     */
    private Vector koordinaten = new Vector();
    /**
     * Pixel scale copied from kpic in showKlemme; it stays 0 until then, which would collapse
     * every computed button offset.
     */
    private float factor = 0.0F;

    /**
     * Filled only in view mode; its order must match koordinaten because positions index both.
     */
    private Vector affectedGroups = new Vector();

    private JWieButton btnCancel;
    private JWieButton btnEngageJumper;
    private JWieButton btnNotchJumper;
    private JWieButton btnSave;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWiePanel jWiePanel1;
    private JTerminalPic kpic;
    private JWiePanel pan;
    /**
     * Holds one transparent row panel per button row. eachCurrentSelection and
     * countCurrentSelection cast every child to JPanel and its first component to a button.
     */
    private JPanel panPos;

    /**
     * Widgets are built first because getJumperPoints and getSteckerJumperPoints place buttons
     * into panPos; setVisible comes last so the dialog opens already populated.
     */
    public DelJumperDlg(Frame frame, SchienenObjekt objekt) {
        super(frame, true);
        initComponents();
        this.object = ((Klemme) objekt);
        if (!WndManager.getViewMode()) {
            getJumperPoints();
        } else {
            getSteckerJumperPoints();
        }

        setVisible(true);
    }

    private void initComponents() {
        this.jWiePanel1 = new JWiePanel();
        this.jWieLabel1 = new JWieLabel();
        this.pan = new JWiePanel();
        this.kpic = new JTerminalPic();
        this.panPos = new JPanel();
        this.jWieFlowPanel1 = new JWieFlowPanel();
        this.btnCancel = new JWieButton();
        this.btnSave = new JWieButton();
        this.btnNotchJumper = new JWieButton();
        this.btnEngageJumper = new JWieButton();

        setTitle("DelJumperDlgText");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        // With null layouts every child needs explicit bounds; the boxes below are sized to fit
        // the fixed 356x480 window.
        getContentPane().setLayout(null);

        jWiePanel1.setLayout(null);

        this.jWieLabel1.setHorizontalAlignment(0);
        this.jWieLabel1.setText("DelJumperDlgText");
        this.jWiePanel1.add(this.jWieLabel1);
        this.jWieLabel1.setBounds(13, 5, 290, 50);

        getContentPane().add(this.jWiePanel1);
        this.jWiePanel1.setBounds(10, 40, 320, 60);

        this.pan.setLayout(null);

        this.pan.add(this.kpic);
        this.kpic.setBounds(7, 5, 120, 240);

        this.panPos.setOpaque(false);
        this.panPos.setLayout(null);

        this.pan.add(this.panPos);
        this.panPos.setBounds(130, 5, 180, 240);

        getContentPane().add(this.pan);
        this.pan.setBounds(10, 110, 320, 250);

        this.btnCancel.setText("Cancel");
        this.btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DelJumperDlg.this.btnCancelActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnCancel);

        this.btnSave.setText("DelJumper");
        // The three command buttons stay disabled until actionPerformed sees at least one selected
        // position.
        this.btnSave.setEnabled(false);
        this.btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DelJumperDlg.this.btnSaveActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnSave);

        this.btnNotchJumper.setText("NotchJumper");
        this.btnNotchJumper.setEnabled(false);
        this.btnNotchJumper.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DelJumperDlg.this.btnNotchJumperActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnNotchJumper);

        this.btnEngageJumper.setText("ReengageJumper");
        this.btnEngageJumper.setEnabled(false);
        this.btnEngageJumper.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DelJumperDlg.this.btnEngageJumperActionPerformed(evt);
            }
        });
        this.jWieFlowPanel1.add(this.btnEngageJumper);

        getContentPane().add(this.jWieFlowPanel1);
        this.jWieFlowPanel1.setBounds(10, 370, 320, 70);

        setSize(new Dimension(356, 480));
        setLocationRelativeTo(null);
    }

    /**
     * Each command applies its change to the current rail and closes at once, with no confirmation
     * step.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        delJumpers();
        closeDialog(null);
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private void btnNotchJumperActionPerformed(ActionEvent evt) {
        notchJumpers();
        closeDialog(null);
    }

    private void btnEngageJumperActionPerformed(ActionEvent evt) {
        engageJumpers();
        closeDialog(null);
    }

    /**
     * Reads columns 1 to 6 of the first BrueckPunkte row for the terminal's article number; if no
     * row exists, no buttons are built but the dialog still opens.
     */
    private void getJumperPoints() {
        try {
            WhereCondition where = new WhereCondition();
            where.addCondition("bestellnummer", this.object.getWieplanArtikelNr());
            JayRecord rec = MainGUI.WieDB.select(null, "BrueckPunkte", where).getNextRecord();
            if (rec != null) {
                for (int i = 1; i <= 6; i++) {
                    Object o = rec.getColumn(i);
                    // Slots that print as "0.0" are empty. For example, a row 2.5, 0.0, 7.5, 0.0,
                    // 0.0, 0.0 yields koordinaten [2.5, 7.5] and the buttons Jumper1 and Jumper2.
                    // The cast below requires each column to be a Float.
                    if (!o.toString().equals("0.0")) {
                        koordinaten.add(new Float(((Float) o).floatValue()));
                    }
                }
                showKlemme();
            }
        } catch (Exception e) {
            // Any failure, including a null column or a non-Float value, is printed and the dialog
            // is disposed.
            e.printStackTrace();
            dispose();
        }
    }

    private void showKlemme() {
        Vector alKlemme = new Vector();
        alKlemme.add(this.object);
        this.kpic.showPic(this.object, true);
        this.kpic.showJumperPoints(this.koordinaten, alKlemme);
        // Read after both drawing calls, so showPosButtons uses whatever scale kpic holds once it
        // has drawn the terminal.
        this.factor = this.kpic.factor;
        showPosButtons();
    }

    private void showPosButtons() {
        boolean bJumper = false;
        this.panPos.removeAll();

        // This is the pixel origin used when the terminal has no offset. Example: preferred height
        // 240 and factor 0.5 give 120 - 87.5 = 32.5, truncated to 32.
        int position = (int) (this.kpic.getPreferredSize().getHeight() / 2.0D - 350.0D * this.factor / 2.0D);
        for (int i = 0; i < this.koordinaten.size(); i++) {
            // Example: coordinate 3.0 at factor 0.5 gives dynY 15, so without an offset fy = 32 -
            // 15 = 17.
            float dynY = (float) (((Float) this.koordinaten.elementAt(i)).floatValue() * 10.0D) * this.factor;
            float offset = this.object.getOffset();
            float fy;
            // A non-zero offset measures from kpic.Y shifted by the scaled offset instead of from
            // the centred origin.
            if (offset != 0.0F) {
                float dynOffset = (float) (offset * 10.0D) * this.factor;
                fy = (int) (this.kpic.Y + dynOffset - dynY);
            } else {
                fy = (int) (position - dynY);
            }
            int pos = i + 1;
            AbstractButton icb = null;
            JWieToggleButton ocb = null;
            JPanel pan = new JPanel();
            pan.setLayout(new FlowLayout(1, 5, 0));
            pan.setOpaque(false);
            // In two-in-row terminals each row gets a second button for the next position.
            if (this.object.getTwoInRow()) {
                icb = new JWieToggleButton("Jumper" + pos);
                ocb = new JWieToggleButton("Jumper" + pos);
                ocb.setEnabled(false);
            } else {
                icb = new JWieToggleButton("Jumper" + pos);
            }
            icb.setEnabled(false);

            icb.addActionListener(this);
            // The 1-based position is stored as the action command and parsed back into an Integer
            // by eachCurrentSelection.
            icb.setActionCommand(String.valueOf(pos));
            pan.add(icb);
            // A button is enabled only where a jumper exists. Normal mode asks the terminal with
            // the 1-based pos; view mode asks checkSteckerStatus with the 0-based index i.
            if ((!WndManager.getViewMode()) && (checkJumperStatus(fy, pos))) {
                icb.setEnabled(true);
            } else if ((WndManager.getViewMode()) && (checkSteckerStatus(i))) {
                icb.setEnabled(true);
            }
            if (this.koordinaten.size() == 1) {
                icb.setRolloverEnabled(false);
            }
            // The second button carries pos + 1 and is enabled from the terminal's jumper state,
            // whatever the view mode. The first button is then disabled, so only the second is
            // selectable in such rows.
            if (this.object.getTwoInRow()) {
                ocb.addActionListener(this);
                ocb.setActionCommand(String.valueOf(pos + 1));
                pan.add(ocb);
                icb.setEnabled(false);
                if (checkJumperStatus(fy, pos + 1)) {
                    ocb.setEnabled(true);
                }
            }
            // Only the first enabled single button is preselected. doClick also runs
            // actionPerformed, which sets the command buttons from the current selection.
            if ((icb.isEnabled()) && (!bJumper)) {
                icb.setSelected(true);
                icb.doClick();
                bJumper = true;
            }
            pan.setSize(pan.getPreferredSize());
            this.panPos.add(pan);

            LOG.info("Y: " + fy);
            // For rotated terminals the y is mirrored within panPos, so positions run the other
            // way.
            if (this.object.getGedreht()) {
                fy = this.panPos.getHeight() - fy + icb.getHeight();
            }
            LOG.info("New Y: " + fy);
            // The row is centred on fy, using half the button height.
            pan.setLocation(5, (int) (fy - icb.getHeight() / 2));
            if (this.object.getTwoInRow()) {
                i++;
            }
        }
        // Overlapping rows are pushed apart before the panel is laid out and repainted.
        reArrangeElements(this.panPos);
        this.panPos.doLayout();
        this.panPos.repaint();
        this.panPos.revalidate();
    }

    /**
     * The three commands differ only in the handler name passed on; each name must match a private
     * method taking one Integer.
     */
    private void delJumpers() {
        eachCurrentSelection("delJumper");
    }

    private void notchJumpers() {
        eachCurrentSelection("notchJumper");
    }

    private void engageJumpers() {
        eachCurrentSelection("engageJumper");
    }

    /**
     * pos is the 1-based position from a button's action command; -1 is ignored in normal mode.
     */
    private void notchJumper(Integer pos) {
        System.out.println("notchJumper at pos " + pos);
        if (!WndManager.getViewMode()) {
            if (pos.intValue() != -1) {
                JumperLogic.notchJumper(findJumperForPos(pos.intValue()), this.object);
            }
        } else {
            // In view mode pos - 1 indexes affectedGroups. The terminal's own plug is notched, and
            // if the group is bridged, every bridge on the current rail tied to that group is
            // notched too.
            FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos.intValue() - 1);
            notchStecker(pos);
            if ((group != null) && (group.isGebruecket()))
                for (Bruecke iBruecke : (Vector<Bruecke>) WndManager.getCurrentProjekt()
                        .getCurrentTragschiene().getBruecken()) {
                    if ((iBruecke.getSteckerGroup() == null) || (!iBruecke.getSteckerGroup().equals(group)))
                        continue;
                    JumperLogic.notchJumper(iBruecke, this.object);
                }
        }
    }

    /**
     * Marks as notched the plug at this terminal's index within the group; notchStecker and
     * unnotchStecker differ only in the flag they set.
     */
    private void notchStecker(Integer pos) {
        FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos.intValue() - 1);
        int indexOf = group.findIndex(this.object);
        ((FasisConStecker) group.getSteckern().elementAt(indexOf)).setNotched(true);
    }

    private void unnotchStecker(Integer pos) {
        FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos.intValue() - 1);
        int indexOf = group.findIndex(this.object);
        ((FasisConStecker) group.getSteckern().elementAt(indexOf)).setNotched(false);
    }

    /**
     * Mirrors notchJumper but unnotches, both for a jumper found by position and for every bridge
     * of a bridged plug group.
     */
    private void engageJumper(Integer pos) {
        System.out.println("unnotchJumper at pos " + pos);
        if (!WndManager.getViewMode()) {
            if (pos.intValue() != -1) {
                JumperLogic.unnotchJumper(findJumperForPos(pos.intValue()), this.object);
            }
        } else {
            FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos.intValue() - 1);
            unnotchStecker(pos);
            if ((group != null) && (group.isGebruecket()))
                for (Bruecke iBruecke : (Vector<Bruecke>) WndManager.getCurrentProjekt()
                        .getCurrentTragschiene().getBruecken()) {
                    if ((iBruecke.getSteckerGroup() == null) || (!iBruecke.getSteckerGroup().equals(group)))
                        continue;
                    JumperLogic.unnotchJumper(iBruecke, this.object);
                }
        }
    }

    // Calls the named handler (looked up by reflection) for every selected jumper button.
    private void eachCurrentSelection(String methodName) {
        try {
            // The handler is looked up by name at run time. Renaming delJumper, notchJumper or
            // engageJumper, or changing its parameter type, makes this throw, and the exception is
            // only printed.
            Method m = DelJumperDlg.class.getDeclaredMethod(methodName, new Class[]{Integer.class});

            // Child order follows the order rows were added, and reArrangeElements moves rows
            // without reordering them. Component 0 is the first button and component 1 the
            // optional second button.
            for (int i = 0; i < this.panPos.getComponentCount(); i++) {
                JPanel pan = (JPanel) this.panPos.getComponent(i);
                AbstractButton cb1 = (AbstractButton) pan.getComponent(0);

                if (cb1.getModel().isSelected()) {
                    System.out.println("action command " + cb1.getActionCommand() + " at Method " + m.getName());
                    // Both buttons of a row may fire. An exception from any handler ends the loop,
                    // leaving later selections unprocessed.
                    m.invoke(this, new Object[]{new Integer(cb1.getActionCommand())});
                }
                if ((pan.getComponentCount() > 1) && ((AbstractButton) pan.getComponent(1)).getModel().isSelected())
                    m.invoke(this, new Object[]{new Integer(((AbstractButton) pan.getComponent(1)).getActionCommand())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts selected buttons in both columns, so a two-in-row panel can contribute 2.
     */
    private int countCurrentSelection() {
        int counter = 0;

        for (int i = 0; i < this.panPos.getComponentCount(); i++) {
            JPanel pan = (JPanel) this.panPos.getComponent(i);
            if (((AbstractButton) pan.getComponent(0)).getModel().isSelected()) {
                counter++;
            }
            if ((pan.getComponentCount() > 1) && ((AbstractButton) pan.getComponent(1)).getModel()
                    .isSelected()) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * In normal mode the bridge matched by findJumperForPos is removed from the current rail; if
     * none matches, null is passed to removeBruecke.
     */
    private void delJumper(Integer pos) {
        System.out.println("delJumper at pos " + pos);
        if (!WndManager.getViewMode()) {
            if (pos.intValue() != -1) {
                WndManager.getCurrentProjekt().getCurrentTragschiene()
                        .removeBruecke(findJumperForPos(pos.intValue()));
            }
        } else {
            FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos.intValue() - 1);
            // In view mode the group's first plug decides whether the group is bridged; if it is
            // not, nothing changes.
            FasisConStecker master = (FasisConStecker) group.getSteckern().firstElement();
            Vector allCons = group.getSteckern();
            if (master.isGebrueckt()) {
                Bruecke vBruecke = findJumperOnSg(group, pos.intValue() - 1);
                WndManager.getCurrentProjekt().getCurrentTragschiene().removeBruecke(vBruecke);
                // After the bridge is removed, every plug of the group loses its bridge status so
                // none still reports a jumper.
                for (int i = 0; i < allCons.size(); i++)
                    ((FasisConStecker) allCons.elementAt(i)).clearBrueckStatus();
            }
        }
    }

    /**
     * Returns the first bridge on the current rail whose plug group equals group, or null if none
     * matches; the scan order is the rail's bridge order.
     */
    private Bruecke findJumperOnSg(FasisConSteckerGroup group, int pos) {
        Vector bruecken = WndManager.getCurrentProjekt().getCurrentTragschiene().getBruecken();
        for (int i = 0; i < bruecken.size(); i++) {
            Bruecke bruecke = (Bruecke) bruecken.elementAt(i);
            if (bruecke.getSteckerGroup() != null && bruecke.getSteckerGroup().equals(group)) {
                return bruecke;
            }
        }
        return null;
    }

    /**
     * Finds the bridge at the given 1-based position among bridges that start at, end at, or pass
     * over this terminal; returns null if none matches.
     */
    private Bruecke findJumperForPos(int pos) {
        int origin = pos;
        float posAt = ((Float) this.koordinaten.elementAt(pos - 1)).floatValue();
        System.out.println("del jumper at pos: " + pos);
        Bruecke vBruecke = null;

        Tragschiene trag = WndManager.getCurrentProjekt().getCurrentTragschiene();
        Vector bruecken = trag.getBruecken();
        for (int i = 0; i < bruecken.size(); i++) {
            vBruecke = (Bruecke) bruecken.elementAt(i);
            int myIndex = trag.getIndexOf(this.object);
            int firstIndex = trag.getIndexOf(vBruecke.getFirst());
            int lastIndex = trag.getIndexOf(vBruecke.getLast());
            // Example: a bridge from index 2 to 6 qualifies for terminal index 4 because it passes
            // over it, and pos stays the original position.
            if ((firstIndex == myIndex) || (lastIndex == myIndex) || ((firstIndex < myIndex) && (lastIndex > myIndex))) {
                System.out.println("possible jumper found between " + (firstIndex + 1) + " and " + (lastIndex + 1));
                pos = origin;
                // When the bridge starts or ends here, the position is translated to the matching
                // point on the far terminal and capped at the original. Example: origin 3 and
                // corresponding point 2 gives 2, while 5 gives 3. If both ends are here, the
                // second translation wins.
                if (firstIndex == myIndex) {
                    pos = getCorrespondingJumperPoint(posAt, vBruecke.getLast(), 0);
                    pos = pos < origin ? pos : origin;
                }
                if (lastIndex == myIndex) {
                    pos = getCorrespondingJumperPoint(posAt, vBruecke.getFirst(), 1);
                    pos = pos < origin ? pos : origin;
                }
                System.out.println("\tcorresp. jumper pos: " + pos);
                System.out.println("\tthis jumper pos: " + vBruecke.getPosIndex());
                // The first qualifying bridge whose stored position index equals the computed pos
                // is returned; every other candidate resets vBruecke so the loop can end with
                // null.
                if (vBruecke.getPosIndex() == pos) {
                    break;
                }
                vBruecke = null;
            } else {
                vBruecke = null;
            }
        }

        return vBruecke;
    }

    private boolean checkJumperStatus(float y, int pos) {
        if (this.object.isGebruecktAt(pos)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the 1-based column index (1 to 6) on objekt whose coordinate equals pos exactly, or
     * 0 if none. dir 0 prefers the lowest weight, dir 1 the highest.
     */
    private int getCorrespondingJumperPoint(float pos, SchienenObjekt objekt, int dir) {
        // Only objects of type 0 have jumper points here; any other type answers 0.
        if (objekt.getObjectType() != 0) {
            return 0;
        }
        int index = 0;

        String bnr = objekt.getWieplanArtikelNr();
        JayRecord rec = null;

        try {
            WhereCondition where = new WhereCondition();
            where.addCondition("bestellnummer", bnr);
            rec = MainGUI.WieDB.select(null, "BrueckPunkte", where).getNextRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rec == null) {
            return 0;
        }

        float matchW = 0.0F;
        for (int i = 1; i <= 6; i++) {
            float dEntry = ((Float) rec.getColumn(i)).floatValue();
            float dWeight = ((Float) rec.getColumn(i + 6)).floatValue();
            // Weights live in columns 7 to 12. Example: 5.0 in columns 2 and 4 with weights 3 and
            // 1 gives index 4 for dir 0 and index 2 for dir 1. While matchW is still 0, any equal
            // coordinate replaces the match.
            if ((dEntry == pos) && (
                    ((matchW == 0.0F) || ((dir == 0) && (dWeight < matchW)) || ((dir == 1) && (dWeight > matchW)))) ){
                index = i;
                matchW = dWeight;
            }
        }

        // Without a match in BrueckPunkte, the same search runs on PseudoBrueckPunkte before 0 is
        // returned.
        if (index == 0) {
            rec = null;
            try {
                WhereCondition where = new WhereCondition();
                where.addCondition("bestellnummer", bnr);
                rec = MainGUI.WieDB.select(null, "PseudoBrueckPunkte", where).getNextRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rec == null)
                return 0;
            matchW = 0.0F;
            for (int i = 1; i <= 6; i++) {
                float dEntry = ((Float) rec.getColumn(i)).floatValue();
                float dWeight = ((Float) rec.getColumn(i + 6)).floatValue();
                if ((dEntry == pos) && (
                        ((matchW == 0.0F) || ((dir == 0) && (dWeight < matchW)) || ((dir == 1) && (dWeight > matchW)))))
                {
                    index = i;
                    matchW = dWeight;
                }
            }
        }
        return index;
    }

    /**
     * Walks the rows in add order and keeps each at least 2 px clear of the previous one. lastY
     * and lastHeight track the row just placed.
     */
    private void reArrangeElements(JPanel pan) {
        int lastY = 0;
        int lastHeight = 0;
        int hover;
        for (int i = 0; i < pan.getComponentCount(); i++) {
            JPanel actualPan = (JPanel) pan.getComponent(i);
            int actualHeight = (int) actualPan.getPreferredSize().getHeight();
            int actualY = actualPan.getY();
            int maxY = (int) (pan.getPreferredSize().getHeight() - actualHeight);
            // Example: the previous row at y 40 with height 26 ends at 66. A row at 50 overlaps,
            // so it moves to 68 if that leaves room. Otherwise the previous row moves up by 66 -
            // 50 + 2 = 18 to y 22.
            if (actualY > lastY + lastHeight) {
                hover = actualY;
            } else {
                if (lastY + lastHeight + 2 <= maxY) {
                    // Rotated terminals stack upwards, so the row goes above the previous one
                    // instead.
                    hover = this.object.getGedreht() ? lastY - actualHeight - 2 : lastY + lastHeight + 2;
                    actualPan.setLocation(actualPan.getX(), hover);
                } else {
                    hover = actualY;
                    JPanel lastPan = (JPanel) pan.getComponent(i - 1);
                    lastPan.setLocation(lastPan.getX(), lastPan.getY() - (lastY + lastHeight - actualY) - 2);
                }
            }
            lastY = hover;
            lastHeight = actualHeight;
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (((AbstractButton) e.getSource()).isSelected())
            ((AbstractButton) e.getSource()).setSelected(true);
        else {
            ((AbstractButton) e.getSource()).setSelected(false);
        }
        // The command buttons are enabled exactly while at least one position button is selected.
        if (countCurrentSelection() > 0) {
            this.btnSave.setEnabled(true);
            this.btnNotchJumper.setEnabled(true);
            this.btnEngageJumper.setEnabled(true);
        } else {
            this.btnSave.setEnabled(false);
            this.btnNotchJumper.setEnabled(false);
            this.btnEngageJumper.setEnabled(false);
        }
    }

    /**
     * View mode builds one coordinate per plug group, in reversed order; affectedGroups keeps that
     * same order so indexes stay aligned.
     */
    private void getSteckerJumperPoints() {
        this.affectedGroups = checkBuchsenStecker();
        Collections.reverse(this.affectedGroups);

        Iterator iter = this.affectedGroups.iterator();
        float dynY = 0.0F;
        while (iter.hasNext()) {
            FasisConSteckerGroup group = (FasisConSteckerGroup) iter.next();
            // The 7-unit shift goes in opposite directions by orientation. Example: group y 20
            // gives 13 upright and 27 upside down.
            if (group.isUpsidedown()) {
                dynY = -7.0F;
            } else {
                dynY = 7.0F;
            }
            this.koordinaten.add(Float.valueOf(group.getY() - dynY));
        }
        // Without any plug groups there is nothing to show, so the dialog is disposed.
        if (this.koordinaten.size() != 0) {
            showKlemme();
        } else {
            dispose();
        }
    }

    /**
     * new Vector copies the map's values, so the reversal in getSteckerJumperPoints does not
     * reorder the terminal's status map.
     */
    private Vector checkBuchsenStecker() {
        return new Vector(this.object.getFcStatus().values());
    }

    /**
     * Unlike the handlers, pos here is a 0-based index. It answers false when there are no groups
     * at all.
     */
    public boolean checkSteckerStatus(int pos) {
        if (this.affectedGroups.size() != 0) {
            FasisConSteckerGroup group = (FasisConSteckerGroup) this.affectedGroups.elementAt(pos);
            return group.isGebruecket();
        }
        return false;
    }
}
