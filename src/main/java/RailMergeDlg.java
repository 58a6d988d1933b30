/*
 * Lets the user merge several selected rails into new ones. It finds the order numbers the rails
 * share, loads the matching rows from the "Tragschiene" table into a combo, and offers a new-rail
 * count, left and right offsets and one RailCutPanel per new rail. Every edit (spinner, offset
 * fields, panel value changes, reordering) ends in recalculate, which builds a RailCutPreset from
 * the controls, passes it with the rails to RailLogic.calculateRailCut and shows the result in
 * railCutView. Named presets live in the static favorites list, read from and written to
 * railcuts.konf, with combo index 0 reserved for "---". Apply swaps the old rails in the current
 * project for the joined ones.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.components.value.ValueChangeEvent;
import com.selsavik.components.value.ValueChangeListener;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.gui.dialog.RailCutPanel;
import com.selsavik.wieplan.gui.dialog.RailCutView;
import com.selsavik.wieplan.gui.interfaces.RailCutPresetProperty;
import com.selsavik.wieplan.objects.RailCut;
import com.selsavik.wieplan.objects.RailCutPreset;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SpinnerNumberModel;

/**
 * Dieser Dialog ermöglicht es Tragschienen umzuschneiden
 *
 */
public class RailMergeDlg extends JWieDialog implements RailCutPresetProperty, ValueChangeListener {

    /**
     * Passes true to the superclass and builds the whole form before showing it. When the rails
     * share no order number, it only shows a notice; components are never built and the dialog is
     * never made visible.
     */
    public RailMergeDlg(Frame parent, Tragschiene rails[]) {
        super(parent, true);
        this.rails = rails;

        // Mehrere Schienen kombinieren
        possibleRailNumbers = RailLogic.getCommonRail(rails);

        // An empty result from getCommonRail means the rails cannot be merged, so the rest of
        // setup is skipped.
        if (possibleRailNumbers.size() == 0) {
            new HinweisDlg(WndManager.app, Language.getTextItem("ClampsHaveNoCommonRail"));
        } else {

            initComponents();
            // Registers this dialog with the preview view through the RailCutPresetProperty
            // interface it implements.
            railCutView.setNotifiable(this);

            // Replaces the 1..20 range set in initComponents with 1..rails.length, so three rails
            // allow one to three new rails.
            spnRailCount.setModel(new SpinnerNumberModel(1, 1, rails.length, 1));
            // The list shows the rails array itself; the reorder buttons swap elements of this
            // same array.
            lstTerminalBlocks.setListData(rails);

            // Tragschienen suchen in der Datenbank um Dropdown zu laden und standarditem zu wahlen
            WhereCondition wc = new WhereCondition();
            for (String item : possibleRailNumbers) {
                // Adds one condition per shared order number to the query.
                wc.addCondition("bestellnummer", item, 6);
            }

            JayTable table = null;
            JayRecord record = null;
            String standardItem = null;

            try {

                // Starts a fresh vector so that it holds only numbers the database returned, in
                // the same order as possibleRailNames; setRailCutPreset depends on index i of this
                // vector matching combo index i.
                possibleRailNumbers = new Vector();

                table = MainGUI.WieDB.select(null, "Tragschiene", wc);
                while ((record = table.getNextRecord()) != null) {
                    String typ = record.getColumn("typ").toString();
                    String number = record.getColumn("bestellnummer").toString();
                    // Entries take the form "typ (number)", which getRailCutPreset later splits on
                    // the parentheses to recover the number.
                    possibleRailNames.add(typ + " (" + number + ")");
                    possibleRailNumbers.add(number);
                    // Preselects the database entry whose order number matches the first rail in
                    // the current order.
                    if (number.equals(rails[0].getBestellnummer())) {
                        standardItem = possibleRailNames.lastElement();
                    }
                }


            } catch (Exception ex) {
                // On a failed query the vectors keep only the rows read before the error, and the
                // combo may end up empty.
                ex.printStackTrace();
            }

            cmbRails.setModel(new DefaultComboBoxModel(possibleRailNames));
            if (standardItem != null) cmbRails.setSelectedItem(standardItem);

            // Applies the initial blank preset, which sets the count and offsets, creates the cut
            // panels and runs the first recalculation before the presets are loaded.
            setRailCutPreset(railCutPreset);
            loadPresets();

            // Standard preset wurde in einem vorherigen String gespeichert
            String standardPreset = MainGUI.stammDaten.getRailMergePreset();
            if (standardPreset != null && !standardPreset.equals("")) {
                for (int i = 0; i < RailMergeDlg.favorites.size(); i++) {

                    if (RailMergeDlg.favorites.get(i).getName().equals(standardPreset)) {
                        // Uses i + 1 because entry 0 of cmbPresets is the "---" placeholder. Only
                        // the first preset with that name is loaded, and loading goes through the
                        // same handler as the button, with a null event.
                        cmbPresets.setSelectedIndex(i + 1);
                        btnLoadPresetActionPerformed(null);
                        break;
                    }
                }
            }

            // Shown last, so all fields and the preview are filled before the user sees the
            // dialog.
            this.setVisible(true);
        }
    }

    /**
     * Builds a new preset from the current controls on every call and stores it in railCutPreset,
     * replacing the one held before. Offset text that is not a number makes Double.valueOf throw
     * NumberFormatException to the caller.
     */
    public RailCutPreset getRailCutPreset() {
        railCutPreset = new RailCutPreset();
        railCutPreset.setAufreih(Double.valueOf(txtLeftOffset.getText()));
        railCutPreset.setUeberstand(Double.valueOf(txtRightOffset.getText()));
        railCutPreset.setCutCount(Integer.valueOf(spnRailCount.getValue().toString()));

        String railName = null;
        String railNumber = null;
        // Splits on both parenthesis characters: "A (123)" gives the tokens "A " and "123", so the
        // second token is the order number.
        StringTokenizer st = new StringTokenizer(cmbRails.getSelectedItem().toString(), "()");
        if (st.hasMoreTokens()) {
            railName = st.nextToken();
        }

        if (st.hasMoreTokens()) {
            railNumber = st.nextToken();
        }

        if (railName != null) {
            // Drops the trailing space that came before "(", so "A " becomes "A".
            railName = railName.substring(0, railName.length() - 1);
        }

        railCutPreset.setRailArticleNumber(railNumber);

        // The cut array has one slot per panel currently in pnlCuts, filled in panel order.
        railCutPreset.setRailCut(new RailCut[pnlCuts.getComponentCount()]);
        for (int i = 0; i < pnlCuts.getComponentCount(); i++) {
            RailCutPanel pnl = (RailCutPanel) pnlCuts.getComponent(i);
            railCutPreset.setRailCut(i, pnl.getRailCut());
        }

        return railCutPreset;
    }

    /**
     * Replaces the held preset and pushes its values into the controls. When setting the spinner
     * changes its value, spnRailCountStateChanged fires, which itself rebuilds the panels and
     * recalculates.
     */
    public void setRailCutPreset(RailCutPreset railCutPreset) {
        this.railCutPreset = railCutPreset;

        spnRailCount.setValue(railCutPreset.getCutCount());
        txtLeftOffset.setText(String.valueOf(railCutPreset.getAufreih()));
        txtRightOffset.setText(String.valueOf(railCutPreset.getUeberstand()));
        // Must come after the spinner is set, because createRailPanels reads the target count from
        // the spinner.
        createRailPanels();

        // Selects the combo entry at the same index as the preset's order number. If the number is
        // not found, the current selection stays.
        for (int i = 0; i < possibleRailNumbers.size(); i++) {
            if (possibleRailNumbers.get(i).equals(railCutPreset.getRailArticleNumber())) {
                cmbRails.setSelectedIndex(i);
                break;
            }
        }

        // Runs the preset through calculateRailCut so the held preset and the preview match the
        // controls.
        recalculate();
    }

    /**
     * Diese Methode erstellt die RailCutPanels neu um dem mitgegeben preset gerecht zu werden
     */
    private void createRailPanels() {
        // Brings the number of panels in line with the spinner. With 4 panels and a count of 2, it
        // removes the panels at indices 3 and 2. With 1 panel and a count of 3, it adds panels for
        // indices 1 and 2. Existing panels at lower indices are kept either way.
        int index = 0;
        int current = pnlCuts.getComponentCount();
        int maximum = Integer.valueOf(spnRailCount.getValue().toString());

        if (current > maximum) {
            for (index = current; index > maximum; index--) {
                pnlCuts.remove(index - 1);
            }
        } else if (current < maximum) {
            for (index = current; index < maximum; index++) {
                RailCutPanel pnl = new RailCutPanel(railCutPreset.getRailCut((int) index));
                // Each new panel reports edits to valueChanged, which triggers a recalculation.
                pnl.addValueChangeListener((ValueChangeListener) RailMergeDlg.this);
                pnlCuts.add(pnl);
            }

        }

        // PresetDaten auf die einzelnen Panels laden
        for (index = 0; index < maximum; index++) {
            // Reloads every remaining panel, including the old ones, from the cut at the same
            // index of the held preset.
            RailCutPanel pnl = (RailCutPanel) pnlCuts.getComponent((int) index);
            pnl.setRailCut(railCutPreset.getRailCut((int) index));
        }

        // The children of pnlCuts changed, so layout and painting must be redone for the scroll
        // pane to show the new rows.
        pnlCuts.revalidate();
        scrollCuts.revalidate();
        scrollCuts.repaint();
    }

    private void loadPresets() {
        // favorites is static, so the file is read only once per run and every dialog shares the
        // same list. Any error while reading leaves an empty list.
        if (favorites == null) {
            try {
                favorites = (ArrayList<RailCutPreset>) FileIO.readXML(FileIO.getFilePath("../data/railcuts.konf"));
            } catch (Exception ex) {
                favorites = new ArrayList<RailCutPreset>();
            }
        }
        cmbPresets.removeAllItems();
        // The placeholder keeps index 0, so preset k in favorites sits at combo index k + 1; the
        // save, delete and startup code all rely on this offset.
        cmbPresets.addItem("---");
        for (RailCutPreset item : favorites) {
            cmbPresets.addItem(item);
        }
    }

    private void savePresets() {
        if (favorites != null) {
            try {
                // Writes the whole list each time. A write error is only printed, and the
                // in-memory list stays changed.
                FileIO.writeXML(favorites, "../data/railcuts.konf");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void recalculate() {
        // The result replaces the held preset, so Apply and preset saving work with the last
        // calculated preset, not the raw control values.
        railCutPreset = RailLogic.calculateRailCut(rails, getRailCutPreset());
        railCutView.setRailCutPreset(railCutPreset);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pan2 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        lbl3 = new com.selsavik.wieplan.gui.components.JWieLabel();
        btnBlockDown = new com.selsavik.wieplan.gui.components.JWieButton();
        btnBlockUp = new com.selsavik.wieplan.gui.components.JWieButton();
        lbl1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lbl2 = new com.selsavik.wieplan.gui.components.JWieLabel();
        spnRailCount = new javax.swing.JSpinner();
        txtRightOffset = new javax.swing.JTextField();
        txtLeftOffset = new javax.swing.JTextField();
        pan1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        lbl4 = new com.selsavik.wieplan.gui.components.JWieLabel();
        cmbPresets = new javax.swing.JComboBox<String>();
        btnLoadPreset = new com.selsavik.wieplan.gui.components.JWieButton();
        btnPresetSave = new com.selsavik.wieplan.gui.components.JWieButton();
        btnPresetDelete = new com.selsavik.wieplan.gui.components.JWieButton();
        scrollCuts = new javax.swing.JScrollPane();
        pnlCuts = new javax.swing.JPanel();
        cmbRails = new javax.swing.JComboBox<String>();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstTerminalBlocks = new javax.swing.JList<String>();
        pan3 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnCancel1 = new com.selsavik.wieplan.gui.components.JWieButton();
        btnSave1 = new com.selsavik.wieplan.gui.components.JWieButton();
        lbl5 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        railCutView = new RailCutView();
        lbl6 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lbl7 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lbl8 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lbl9 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();

        // Closing the window disposes the dialog without changing the project, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // With no layout manager, every component below is placed by its own setBounds call.
        getContentPane().setLayout(null);

        pan2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        lbl3.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl3.setText("Sort");
        pan2.add(lbl3);

        btnBlockDown.setToolTipText("");
        btnBlockDown.setActionCommand("Dwon");
        btnBlockDown.setArrowDirection(12);
        btnBlockDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlockDownActionPerformed(evt);
            }
        });
        pan2.add(btnBlockDown);

        btnBlockUp.setToolTipText("");
        btnBlockUp.setArrowDirection(10);
        btnBlockUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBlockUpActionPerformed(evt);
            }
        });
        pan2.add(btnBlockUp);

        getContentPane().add(pan2);
        pan2.setBounds(10, 320, 180, 30);

        lbl1.setText("Preview");
        getContentPane().add(lbl1);
        lbl1.setBounds(10, 360, 180, 20);

        lbl1.getAccessibleContext().setAccessibleName("ChoosenRails");

        lbl2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl2.setText("RailCount");
        getContentPane().add(lbl2);
        lbl2.setBounds(230, 120, 160, 30);

        // This range is replaced in the constructor by one limited to the number of selected
        // rails.
        spnRailCount.setModel(new javax.swing.SpinnerNumberModel(1, 1, 20, 1));
        spnRailCount.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnRailCountStateChanged(evt);
            }
        });
        getContentPane().add(spnRailCount);
        spnRailCount.setBounds(400, 120, 53, 28);

        txtRightOffset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtRightOffsetActionPerformed(evt);
            }
        });
        txtRightOffset.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtRightOffsetFocusLost(evt);
            }
        });
        getContentPane().add(txtRightOffset);
        txtRightOffset.setBounds(690, 160, 110, 28);

        txtLeftOffset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtLeftOffsetActionPerformed(evt);
            }
        });
        txtLeftOffset.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtLeftOffsetFocusLost(evt);
            }
        });
        getContentPane().add(txtLeftOffset);
        txtLeftOffset.setBounds(400, 160, 110, 28);

        lbl4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl4.setText("Preset");
        pan1.add(lbl4);

        // An editable combo lets the user type a new preset name, which
        // btnPresetSaveActionPerformed then reads as the selected item.
        cmbPresets.setEditable(true);
        cmbPresets.setMinimumSize(new java.awt.Dimension(175, 28));
        cmbPresets.setPreferredSize(new java.awt.Dimension(175, 28));
        cmbPresets.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbPresetsActionPerformed(evt);
            }
        });
        pan1.add(cmbPresets);

        btnLoadPreset.setText("LoadPreset");
        btnLoadPreset.setToolTipText("");
        btnLoadPreset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadPresetActionPerformed(evt);
            }
        });
        pan1.add(btnLoadPreset);

        btnPresetSave.setText("SavePreset");
        btnPresetSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPresetSaveActionPerformed(evt);
            }
        });
        pan1.add(btnPresetSave);

        btnPresetDelete.setText("DeletePreset");
        btnPresetDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPresetDeleteActionPerformed(evt);
            }
        });
        pan1.add(btnPresetDelete);

        getContentPane().add(pan1);
        pan1.setBounds(200, 30, 680, 40);

        scrollCuts.setBackground(MainGUI.wieGruen);
        scrollCuts.setOpaque(false);

        pnlCuts.setBackground(MainGUI.wieGruen);
        // Stacks the RailCutPanels vertically, one row per new rail, inside the scroll pane.
        pnlCuts.setLayout(new javax.swing.BoxLayout(pnlCuts, javax.swing.BoxLayout.Y_AXIS));
        scrollCuts.setViewportView(pnlCuts);

        getContentPane().add(scrollCuts);
        scrollCuts.setBounds(210, 220, 670, 130);

        // Placeholder entries, replaced in the constructor by the rail names from the database.
        cmbRails.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        getContentPane().add(cmbRails);
        cmbRails.setBounds(400, 90, 400, 27);

        // Placeholder model, replaced in the constructor by setListData with the rails.
        lstTerminalBlocks.setModel(new javax.swing.AbstractListModel<String>() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public String getElementAt(int i) { return strings[i]; }
        });
        // Single selection, because each reorder button moves exactly one rail.
        lstTerminalBlocks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(lstTerminalBlocks);

        getContentPane().add(jScrollPane2);
        jScrollPane2.setBounds(10, 50, 180, 270);

        pan3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnCancel1.setText("Cancel");
        btnCancel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancel1ActionPerformed(evt);
            }
        });
        pan3.add(btnCancel1);

        btnSave1.setText("Apply");
        btnSave1.setArrowDirection(1);
        btnSave1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSave1ActionPerformed(evt);
            }
        });
        pan3.add(btnSave1);

        getContentPane().add(pan3);
        pan3.setBounds(600, 610, 280, 30);

        lbl5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl5.setText("RightOffset");
        getContentPane().add(lbl5);
        lbl5.setBounds(530, 160, 150, 30);

        jScrollPane3.setViewportView(railCutView);

        getContentPane().add(jScrollPane3);
        jScrollPane3.setBounds(10, 380, 870, 220);

        lbl6.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl6.setText("UseableRails");
        getContentPane().add(lbl6);
        lbl6.setBounds(210, 90, 180, 30);

        lbl7.setText("ChosenRails");
        getContentPane().add(lbl7);
        lbl7.setBounds(10, 30, 180, 20);

        lbl8.setText("NewRails");
        getContentPane().add(lbl8);
        lbl8.setBounds(210, 200, 180, 20);

        lbl9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        lbl9.setText("LeftOffset");
        getContentPane().add(lbl9);
        lbl9.setBounds(250, 160, 140, 30);

        jWieFlowPanel1.setTrenner(true);
        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(210, 70, 670, 10);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 894 x 677 dialog. On a 1920 x 1080 screen, x = (1920 - 894) / 2 = 513 and y
        // = (1080 - 677) / 2 = 201 in integer division.
        setBounds((screenSize.width-894)/2, (screenSize.height-677)/2, 894, 677);
    }// </editor-fold>//GEN-END:initComponents

    private void spnRailCountStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnRailCountStateChanged
        // Panels must match the new count before recalculating, because getRailCutPreset sizes the
        // cut array from the panel count.
        createRailPanels();
        recalculate();
    }//GEN-LAST:event_spnRailCountStateChanged

    private void cmbPresetsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbPresetsActionPerformed
    }//GEN-LAST:event_cmbPresetsActionPerformed

    private void btnLoadPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLoadPresetActionPerformed
        // Typed text gives a String rather than a RailCutPreset, and index 0 is the placeholder,
        // so only a stored preset is loaded.
        if (cmbPresets.getSelectedItem() instanceof RailCutPreset && cmbPresets.getSelectedIndex() > 0) {
            RailCutPreset newPreset = new RailCutPreset();
            try {
                // Applies a deep copy, so that later edits do not change the stored favorite. If
                // copying fails, the error is logged and a blank preset is applied instead.
                newPreset = (RailCutPreset) FileIO.deepCopyObject((RailCutPreset) cmbPresets.getSelectedItem());
            } catch (Exception ex) {
                Logger.getLogger(RailMergeDlg.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Remembers this preset's name so that the constructor loads it automatically the next
            // time the dialog opens.
            MainGUI.stammDaten.setRailMergePreset(newPreset.getName());
            setRailCutPreset(newPreset);
        }
    }//GEN-LAST:event_btnLoadPresetActionPerformed

    private void btnPresetSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPresetSaveActionPerformed
        // Aktuelles Schnittmuster speichern
        getRailCutPreset();

        // Typed text that matches no entry gives index -1 and is added as a new preset; a selected
        // preset entry is overwritten at index - 1.
        if (cmbPresets.getSelectedIndex() <= 0 && !cmbPresets.getSelectedItem().toString().equals("---")) {
            // The saved object is the one just built from the controls. The recalculate at the end
            // replaces railCutPreset with a new object, so later edits do not change the saved
            // entry.
            railCutPreset.setName(cmbPresets.getSelectedItem().toString());
            favorites.add(railCutPreset);
        } else if (cmbPresets.getSelectedIndex() > 0) {
            railCutPreset.setName(cmbPresets.getSelectedItem().toString());
            favorites.set(cmbPresets.getSelectedIndex() - 1, railCutPreset);
        }

        savePresets();
        loadPresets();
        // loadPresets re-adds the same object from favorites, so it is found and reselected in the
        // rebuilt combo.
        cmbPresets.setSelectedItem(railCutPreset);

        recalculate();
    }//GEN-LAST:event_btnPresetSaveActionPerformed

    private void btnBlockDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlockDownActionPerformed
        int index = lstTerminalBlocks.getSelectedIndex();
        // Swaps only when a rail is selected and is not the last one. For rails A, B, C with B
        // selected (index 1), the order becomes A, C, B.
        if (index >= 0 && index < rails.length - 1) {
            Tragschiene temp = rails[index + 1];
            rails[index + 1] = rails[index];
            rails[index] = temp;
        }
        // The selection follows the moved rail. With nothing selected (-1), the first entry
        // becomes selected.
        lstTerminalBlocks.setSelectedIndex(index + 1);
        // The swap fires no list model event, so the list is refreshed by hand. The order matters
        // because calculateRailCut receives the rails in array order.
        lstTerminalBlocks.updateUI();
        recalculate();
    }//GEN-LAST:event_btnBlockDownActionPerformed

    private void btnBlockUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnBlockUpActionPerformed
        int index = lstTerminalBlocks.getSelectedIndex();
        // No swap for the first rail (0) or when nothing is selected (-1). For A, B, C with C
        // selected, the order becomes A, C, B.
        if (index > 0) {
            Tragschiene temp = rails[index - 1];
            rails[index - 1] = rails[index];
            rails[index] = temp;
        }
        lstTerminalBlocks.setSelectedIndex(index - 1);
        lstTerminalBlocks.updateUI();
        recalculate();
    }//GEN-LAST:event_btnBlockUpActionPerformed

    private void btnCancel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancel1ActionPerformed
        this.setVisible(false);
        this.dispose();
    }//GEN-LAST:event_btnCancel1ActionPerformed

    private void btnSave1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSave1ActionPerformed
        // Recalculates the held preset once more against the current rail order. A non-null error
        // is a text key shown through Language, and the dialog then stays open.
        railCutPreset = RailLogic.calculateRailCut(rails, railCutPreset);
        if (railCutPreset.getError() == null) {
            Tragschiene newRail = RailLogic.getRailById(railCutPreset.getRailArticleNumber());
            // Builds the new rails from the originals, the rail chosen in the combo and the cut
            // layout.
            Vector<Tragschiene> newRails = RailLogic.joinRails(rails, newRail, railCutPreset);
            // Alte Rails aus Projekt entfernen
            for (Tragschiene item : rails) {
                // Removes every original rail by name before adding the new rails.
                WndManager.getCurrentProjekt().deleteSchiene(item.getName());
            }
            // Neue Rails ins Projekt einfügen
            for (Tragschiene item : newRails) {
                // Each new rail gets its own cart, filled by CartLogic.updateStueckliste, and
                // fresh drawing data before it is added to the project.
                Warenkorb warenkorb = new Warenkorb();
                CartLogic.updateStueckliste(item, warenkorb);
                WndManager.getCurrentProjekt().addSchiene(item, warenkorb, new ZeichnungsDaten(), false);
            }
            this.setVisible(false);
            this.dispose();
        } else {
            new HinweisDlg(WndManager.app, Language.getTextItem(railCutPreset.getError()));
        }

    }//GEN-LAST:event_btnSave1ActionPerformed

    private void txtLeftOffsetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtLeftOffsetActionPerformed
        // Pressing Enter and leaving either offset field (the handlers below) both recalculate, so
        // the preview follows typed offsets.
        recalculate();
    }//GEN-LAST:event_txtLeftOffsetActionPerformed

    private void txtLeftOffsetFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtLeftOffsetFocusLost
        recalculate();
    }//GEN-LAST:event_txtLeftOffsetFocusLost

    private void txtRightOffsetFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtRightOffsetFocusLost
        recalculate();
    }//GEN-LAST:event_txtRightOffsetFocusLost

    private void txtRightOffsetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtRightOffsetActionPerformed
        recalculate();
    }//GEN-LAST:event_txtRightOffsetActionPerformed

    private void btnPresetDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPresetDeleteActionPerformed
        // Index 0 is the placeholder and -1 is typed text, so only a stored preset can be deleted.
        if (cmbPresets.getSelectedIndex() > 0) {
            // Removes the preset from favorites by the selected object, saves the file and then
            // drops the entry from the combo. A matching startup name in stammDaten is left as is,
            // and the constructor then simply finds no match.
            favorites.remove(cmbPresets.getSelectedItem());
            savePresets();
            cmbPresets.removeItem(cmbPresets.getSelectedItem());
            cmbPresets.setSelectedIndex(0);
        }
    }//GEN-LAST:event_btnPresetDeleteActionPerformed

    /**
     * Called by the RailCutPanels registered in createRailPanels whenever a cut value changes.
     */
    public void valueChanged(ValueChangeEvent vce) {
        recalculate();
    }

    /**
     * Shared by all dialog instances and loaded lazily by loadPresets. It stays null until the
     * first dialog with common rails is built.
     */
    private static ArrayList<RailCutPreset> favorites = null;
    /**
     * Holds the caller's array, so reordering in this dialog also reorders the array the caller
     * passed in.
     */
    private Tragschiene rails[];
    /**
     * A default preset, applied in the constructor before any stored preset is loaded.
     */
    private RailCutPreset railCutPreset = new RailCutPreset();
    /**
     * Display names in "typ (number)" form, kept in the same order as possibleRailNumbers.
     */
    private Vector<String> possibleRailNames = new Vector();
    private Vector<String> possibleRailNumbers = new Vector();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.selsavik.wieplan.gui.components.JWieButton btnBlockDown;
    private com.selsavik.wieplan.gui.components.JWieButton btnBlockUp;
    private com.selsavik.wieplan.gui.components.JWieButton btnCancel1;
    private com.selsavik.wieplan.gui.components.JWieButton btnLoadPreset;
    private com.selsavik.wieplan.gui.components.JWieButton btnPresetDelete;
    private com.selsavik.wieplan.gui.components.JWieButton btnPresetSave;
    private com.selsavik.wieplan.gui.components.JWieButton btnSave1;
    private javax.swing.JComboBox cmbPresets;
    private javax.swing.JComboBox cmbRails;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl1;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl2;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl3;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl4;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl5;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl6;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl7;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl8;
    private com.selsavik.wieplan.gui.components.JWieLabel lbl9;
    private javax.swing.JList lstTerminalBlocks;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel pan1;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel pan2;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel pan3;
    private javax.swing.JPanel pnlCuts;
    private RailCutView railCutView;
    private javax.swing.JScrollPane scrollCuts;
    private javax.swing.JSpinner spnRailCount;
    private javax.swing.JTextField txtLeftOffset;
    private javax.swing.JTextField txtRightOffset;
    // End of variables declaration//GEN-END:variables

}
