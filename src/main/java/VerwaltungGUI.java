/*
 * Swing panel for managing the project's Tragschiene entries: a sorted list on the left picks the
 * current entry, and the Name and Bemerkung fields on the right edit it. Every entry comes from
 * WndManager.getCurrentProjekt(); list selection calls selectSchiene, and changes are written back
 * by saveBemerkung. The buttons create, delete, duplicate, join, rename or import entries, and
 * most of them end in updateList, which rebuilds and reselects the list. saveBemerkung runs before
 * each selection change or navigation, so edits land on the entry that was current before the
 * switch.
 */
import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.dialog.CustomDlg;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VerwaltungGUI extends ImagePanel {

    /**
     * Set just after an entry is created so that the next saveBemerkung skips its rename step;
     * saveBemerkung clears it again at its end, so it covers only one save.
     */
    private boolean nameChanged = false;
    private JWieButton btnCreate;
    private JWieButton btnCreate1;
    private JWieButton btnDelete;
    private JWieButton btnDuplicate;
    private JWieButton btnImport;
    private JWieButton btnJoin;
    private JWieButton btnNext;
    private JWieButton btnProjectData;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JWieLabel lblH1;
    private JWieLabel lblH2;
    private JWieLabel lblHead;
    private JList list;                  // Master
    private JTextArea txtComment;
    private JTextField txtName;          // Detail


    /**
     * Builds the components, then fills the list and selects the project's current Tragschiene. If
     * there is none, updateList(null) falls back to the list's selection, which is empty at that
     * point, so index 0 is selected.
     */
    public VerwaltungGUI() {
        super("pictures/components/guipanel/background01.gif");
        initComponents();
        // The comment area uses the name field's font, so both detail fields look the same.
        txtComment.setFont(txtName.getFont());

        // Listkomponenten mit Daten fuellen:
        if (WndManager.getCurrentProjekt().getCurrentTragschiene() != null) {
            updateList(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
        }
        else {
            updateList(null);
        }
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jWieLabel3 = new JWieLabel();
        btnCreate = new JWieButton();
        btnDelete = new JWieButton();
        jScrollPane1 = new JScrollPane();
        list = new JList();
        btnImport = new JWieButton();
        btnDuplicate = new JWieButton();
        btnJoin = new JWieButton();
        jPanel2 = new JPanel();
        txtComment = new JTextArea();
        jWieLabel1 = new JWieLabel();
        txtName = new JTextField();
        jWieLabel2 = new JWieLabel();
        btnCreate1 = new JWieButton();
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        lblH1 = new JWieLabel();
        lblH2 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnProjectData = new JWieButton();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);

        // Each time the panel is shown, focus goes to the name field with its text selected.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Absolute layout: every child below is placed by its own setBounds call.
        setLayout(null);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(null);

        jWieLabel3.setText("Klemmenleisten");
        jPanel1.add(jWieLabel3);
        jWieLabel3.setBounds(10, 10, 180, 20);

        btnCreate.setText("+");
        btnCreate.setHorizontalAlignment(SwingConstants.RIGHT);
        btnCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCreateActionPerformed(evt);
            }
        });

        jPanel1.add(btnCreate);
        btnCreate.setBounds(10, 290, 40, 24);

        btnDelete.setText("-");
        btnDelete.setEnabled(false);
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        jPanel1.add(btnDelete);
        btnDelete.setBounds(60, 290, 40, 24);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(list);

        jPanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 190, 250);

        btnImport.setText("Import");
        btnImport.setHorizontalAlignment(SwingConstants.RIGHT);
        btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImportActionPerformed(evt);
            }
        });

        jPanel1.add(btnImport);
        btnImport.setBounds(10, 320, 90, 24);

        btnDuplicate.setText("Duplicate");
        btnDuplicate.setHorizontalAlignment(SwingConstants.RIGHT);
        btnDuplicate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDuplicateActionPerformed(evt);
            }
        });

        jPanel1.add(btnDuplicate);
        btnDuplicate.setBounds(110, 320, 90, 24);

        btnJoin.setText("Join");
        btnJoin.setHorizontalAlignment(SwingConstants.RIGHT);
        btnJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnJoinActionPerformed(evt);
            }
        });

        jPanel1.add(btnJoin);
        btnJoin.setBounds(110, 290, 90, 24);

        add(jPanel1);
        jPanel1.setBounds(80, 73, 213, 355);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(null);

        txtComment.setLineWrap(true);
        txtComment.setWrapStyleWord(true);
        txtComment.setMargin(new Insets(5, 5, 5, 5));
        jPanel2.add(txtComment);
        txtComment.setBounds(20, 80, 420, 240);

        jWieLabel1.setText("Name");
        jPanel2.add(jWieLabel1);
        jWieLabel1.setBounds(20, 10, 400, 20);

        txtName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtNameActionPerformed(evt);
            }
        });
        txtName.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent evt) {
                txtNameCaretUpdate(evt);
            }
        });

        jPanel2.add(txtName);
        txtName.setBounds(20, 30, 310, 28);

        jWieLabel2.setText("Bemerkung");
        jPanel2.add(jWieLabel2);
        jWieLabel2.setBounds(20, 60, 410, 20);

        btnCreate1.setText("Rename");
        btnCreate1.setHorizontalAlignment(SwingConstants.RIGHT);
        btnCreate1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCreate1ActionPerformed(evt);
            }
        });

        jPanel2.add(btnCreate1);
        btnCreate1.setBounds(340, 30, 90, 24);

        add(jPanel2);
        jPanel2.setBounds(304, 73, 458, 329);

        lblHead.setText("ProjectGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 460, 20);

        lblH1.setText("ubersicht");
        lblH1.setHeadline(true);
        add(lblH1);
        lblH1.setBounds(106, 47, 200, 20);

        lblH2.setText("verwaltung");
        lblH2.setHeadline(true);
        add(lblH2);
        lblH2.setBounds(331, 47, 210, 20);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        btnProjectData.setText("editProjectData");
        btnProjectData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProjectDataActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnProjectData);
        btnNext.setText("StartProject");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnNext);
        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(306, 410, 460, 30);

    }//GEN-END:initComponents

    /**
     * Collects the Tragschiene objects for all selected names and passes them to RailMergeDlg. It
     * then selects the name that comes first in the project's tragschienen key set, loads its
     * fields and rebuilds the list around it.
     */
    private void btnJoinActionPerformed(ActionEvent evt) {
        Tragschiene[] schienen;
        Object[] listSel = list.getSelectedValues();
        schienen = new Tragschiene[listSel.length];
        for (int i=0; i<listSel.length; i++) {
            schienen[i] = WndManager.getCurrentProjekt().holTragschiene(listSel[i].toString());
        }
        new RailMergeDlg(WndManager.getMainInstance(), schienen);
        // Cleared before the fields are refilled, so the save that runs on the coming selection
        // change may rename again.
        nameChanged = false;
        String name = WndManager.getCurrentProjekt().getTragschienen().keySet().toArray()[0].toString();
        WndManager.getCurrentProjekt().selectSchiene(name);
        txtName.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
        txtComment.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getBemerkung());
        updateList(name);
        WndManager.getCurrentProjektGUI().showCurrentTitle();
    }

    private void txtNameActionPerformed(ActionEvent evt) {
        saveBemerkung();
    }

    /**
     * Deep-copies the Tragschiene, Warenkorb and ZeichnungsDaten of each selected entry and adds
     * the copies under a new, unused name.
     */
    private void btnDuplicateActionPerformed(ActionEvent evt) {
        Tragschiene tragschiene, newFile;
        Warenkorb warenkorb, newWarenkorb;
        ZeichnungsDaten zeichnung, newZeichnung;

        Object[] listSel = list.getSelectedValues();
        for (int i=0; i<listSel.length; i++) {
            // All three copies are made before anything is added, so a failure on one object adds
            // no partial copy of that entry.
            try {
                tragschiene = WndManager.getCurrentProjekt().holTragschiene(listSel[i].toString());
                newFile = (Tragschiene) FileIO.deepCopyObject(tragschiene);
                warenkorb = WndManager.getCurrentProjekt().holWarenkorb(listSel[i].toString());
                newWarenkorb = (Warenkorb) FileIO.deepCopyObject(warenkorb);
                zeichnung = WndManager.getCurrentProjekt().holZeichnungsdaten(listSel[i].toString());
                newZeichnung = (ZeichnungsDaten) FileIO.deepCopyObject(zeichnung);
            }
            catch (Exception e) {
                e.printStackTrace();
                // Entries already copied in earlier loop passes stay in the project.
                return;
            }

            // The do-while raises the counter before the first check, so the first suffix tried is
            // 1. Example: copying "A" gives "A 1", or "A 2" if "A 1" already exists.
            int counter = 0;
            String name = newFile.getName();
            do {
                counter++;
            } while (WndManager.getCurrentProjekt().tragschienen.containsKey(name + " " + counter));

            newFile.setName(name + " " + counter);
            WndManager.getCurrentProjekt().addSchiene(newFile, newWarenkorb, newZeichnung, false);
        }
        // A null argument keeps the current selection, so the copies show up in the list without
        // being selected.
        updateList(null);
    }

    private void btnImportActionPerformed(ActionEvent evt) {
        ImportDlg importDlg = new ImportDlg(WndManager.app, true);
        importDlg.setVisible(true);
    }

    private void btnCreate1ActionPerformed(ActionEvent evt) {
        saveBemerkung();
    }

    /**
     * Selecting the whole name means text typed next replaces the old name instead of adding to
     * it.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtName.requestFocus();
        txtName.selectAll();
    }

    private void txtNameCaretUpdate(CaretEvent evt) {
    }

    /**
     * Runs once a selection change is complete. The current entry's edits are saved before
     * selectSchiene switches the current entry, so they are never written onto the newly selected
     * one.
     */
    private void listValueChanged(ListSelectionEvent evt) {
        // Skips the intermediate events fired while a mouse drag is still changing the selection.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        String selectedSchiene = (String) ((JList)evt.getSource()).getSelectedValue();
        saveBemerkung();
        // Name und Bemerkung entsprechend Tragschienenauswahl setzen:
        if (selectedSchiene != null) {
            WndManager.getCurrentProjekt().selectSchiene(selectedSchiene);
            txtName.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
            txtComment.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getBemerkung());
            WndManager.getCurrentProjektGUI().showCurrentTitle();
        }
        else {
            // With no selection both fields are cleared. saveBemerkung then writes nothing,
            // because it stores the comment only when at least one field has text.
            txtName.setText("");
            txtComment.setText("");
        }
        txtName.requestFocus();
        txtName.selectAll();
    }

    /**
     * Saves pending edits, then hands over to section 1 with a new TragschieneGUI.
     */
    private void btnNextActionPerformed(ActionEvent evt) {
        saveBemerkung();
        WndManager.getCurrentProjektGUI().showSection(1, new TragschieneGUI());
    }

    private void btnProjectDataActionPerformed(ActionEvent evt) {
        new ProjectDataDlg(WndManager.getMainInstance(), true);
    }

    /**
     * Deletion is allowed only while more than one entry exists, so the project always keeps at
     * least one Tragschiene.
     */
    private void btnDeleteActionPerformed(ActionEvent evt) {
        // Aktuelle Schiene entfernen:
        if (list.getModel().getSize() > 1) {
            // The dialog's "yes" answer maps to 2 and any other answer to 1.
            int cmd8 = new CustomDlg(WndManager.app, Language.getTextItem("DelRailConfig"), "Delete", 8204).cmd.equals("yes") ? 2 : 1;
            if (cmd8 == 2) {  // Yes
                // Both fields are cleared before the delete, so the save triggered by the later
                // selection change writes no comment or name onto the remaining entry.
                txtName.setText("");
                txtComment.setText("");
                // deleteSchiene gets the current entry's name, and its return value becomes the
                // name updateList selects.
                updateList(WndManager.getCurrentProjekt().deleteSchiene(WndManager.getCurrentProjekt().getCurrentTragschiene().getName()));
            }
        }
        else {
            HinweisDlg hinweis = new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("CanntDelLastRail"));
        }
    }

    /**
     * Saves the current entry, clears the fields, then adds a new entry under the first free
     * generated name and selects it.
     */
    private void btnCreateActionPerformed(ActionEvent evt) {
        saveBemerkung();
        txtName.setText("");
        txtComment.setText("");

        // Tragschiene hinzufuegen:
        int counter = 1;
        String name;
        boolean unique = false;
        do {
            if (counter < 9) {
                name = Language.getTextItem("LeisteName") + " 0" + ++counter;
            }
            else {
                name = Language.getTextItem("LeisteName") + " " + ++counter;
            }
            if (!WndManager.getCurrentProjekt().tragschienen.containsKey(name)) {
                unique = true;
            }

        } while (!unique);

        WndManager.getCurrentProjekt().addNeueSchiene(name, "");
        // Marks the new entry so the save caused by selecting it does not treat the field contents
        // as a rename.
        nameChanged = true;
        updateList(name);
    }

    /**
     * Writes the field contents back to the current rail. The comment is stored, also an empty one,
     * unless the name field is empty too, as both are after the fields were cleared.
     */
    public void saveBemerkung() {
        // Nothing is saved while the project has no current Tragschiene.
        if (WndManager.getCurrentProjekt().getCurrentTragschiene() != null) {
            if (!txtComment.getText().equals("") || !txtName.getText().equals("")) {
                WndManager.getCurrentProjekt().getCurrentTragschiene().setBemerkung(txtComment.getText());
            }
            // A rename happens only when the name field is not empty, differs from the current
            // name, and the entry was not just created.
            if (!txtName.getText().equals("") && !txtName.getText().equals(WndManager.getCurrentProjekt().getCurrentTragschiene().getName()) && !nameChanged) {
                // A name already used by another entry is refused with a hint, and the entry keeps
                // its old name.
                if (WndManager.getCurrentProjekt().tragschienen.containsKey(txtName.getText())) {
                    HinweisDlg hinwies = new HinweisDlg(WndManager.app, Language.getTextItem("MsgRailExists"));
                }
                else {
                    WndManager.getCurrentProjekt().renameSchiene(txtName.getText());
                    // The list is rebuilt with the new key and the renamed entry stays selected.
                    updateList(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());            // Namen der Liste anpassen
                }
            }
        }
        nameChanged = false;
    }

    /**
     * Rebuilds the list from the keys of the project's tragschienen, sorts them, updates the
     * delete button, and selects newName. A null newName keeps the current selection, and an empty
     * or missing name selects the first entry.
     */
    private void updateList(String newName) {
        if (newName == null) {
            newName = (String) list.getSelectedValue();
        }
        // The name to select is read before setListData replaces the model, because the old
        // selection is lost with the old model.
        final String selected = newName;
        Vector v = new Vector();
        Enumeration schienenList = WndManager.getCurrentProjekt().tragschienen.keys();
        while (schienenList.hasMoreElements()){
            v.addElement((String)schienenList.nextElement());
        }
        v = sort(v);
        list.setListData(v);

        // Delete Button nur freigeben, wenn mindestens 2 Schienen im Projekt:
        if (list.getModel().getSize() < 2) {
            btnDelete.setEnabled(false);
        }
        else {
            btnDelete.setEnabled(true);
        }

        // Selektierte Schiene setzen:
        if (selected != null && !selected.equals("")) {
            // The second argument scrolls the list so the selected entry is visible.
            list.setSelectedValue(selected, true);
        }
        else {
            list.setSelectedIndex(0);
        }
    }

    /**
     * Copies the names into an array, sorts it with AlphanumComparator and refills the same Vector
     * in that order. The Vector passed in is returned, now sorted.
     */
    private Vector sort(Vector names) {
        String[] list = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            list[i] = (String)names.elementAt(i);
        }
        if (list != null) {
            Arrays.sort(list, new AlphanumComparator());
            names.clear();
            for (int i = 0; i < list.length; i++) {
                names.addElement(String.valueOf(list[i]));
            }
        }
        return names;
    }


    /**
     * Gives a fixed label for this panel, whatever its contents.
     */
    @Override
    public String toString() {
        return "VerwaltungGUI";
    }

}
