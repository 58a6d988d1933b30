/*
 * Runs a modal Swing dialog for managing drawing frames held by DrawingFrameManager: choosing,
 * creating, renaming and deleting frames, assigning a PDF, and editing each frame's drawing area
 * and its per-field text placement. The frame combo drives the flow: each selection change first
 * writes the form back into currentFrame and saves it, then loads the newly selected frame through
 * setDrawingFrame, which also rebuilds the field list. The field list repeats this one level down,
 * writing the field controls into the frame's field map under currentFieldName before it shows the
 * next field. getDrawingFrame and getDrawingFrameField carry control values back into the model,
 * parsing text with fallbacks instead of rejecting bad input. The Close button saves the shown
 * frame and records it as the default that the next opening preselects.
 */
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.selsavik.wieplan.pdfexport.DrawingFrameField;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

public class DrawingFrameEditorDlg extends JWieDialog {

    /**
     * Maps each field's translated display name, as shown in lstFields, to its technical key in
     * the frame's field map. setDrawingFrame replaces it for every loaded frame, and
     * lstFieldsValueChanged uses it to turn a list selection back into a key.
     */
    private Hashtable<String, String> ht = new Hashtable<String, String>();
    /**
     * Frame whose values the form shows and into which getDrawingFrame writes. It is null before
     * the first selection and right after a delete, which is why the save steps check it first.
     */
    DrawingFrame currentFrame = null;
    DrawingFrameField currentField = null;
    /**
     * Technical key of the field currently shown in the field controls. Null means no field's
     * edits need writing back into the frame's map.
     */
    String currentFieldName = null;

    /** Creates new form DrawingFrameEditorDlg */
    public DrawingFrameEditorDlg(java.awt.Frame parent) {
        // Modal dialog, so the setVisible(true) at the end of this constructor blocks until the
        // dialog is hidden.
        super(parent,true);
        initComponents();
        // Adding to the empty combo auto-selects its first item, which fires
        // cbFramesActionPerformed and loads that frame before the stored default is applied.
        fillCombo();
        // Selecting the stored default fires the action listener again, saving the first frame and
        // loading the default one. A name that is not among the items leaves the current selection
        // unchanged.
        this.cbFrames.setSelectedItem(MainGUI.stammDaten.getDefaultDrawingFrame());
        // Blocks here until the Close button or the window's close control ends the dialog.
        setVisible(true);
        
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Generated builder: creates every control, wires the handlers and places each component
        // at absolute pixel bounds.
        bgHochQuer = new javax.swing.ButtonGroup();
        bgOrientation = new javax.swing.ButtonGroup();
        bgRotation = new javax.swing.ButtonGroup();
        cbFrames = new javax.swing.JComboBox<String>();
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel2 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblPDFFile = new com.selsavik.wieplan.gui.components.JWieLabel();
        btnNewFrame = new com.selsavik.wieplan.gui.components.JWieButton();
        btnChoosePDF = new com.selsavik.wieplan.gui.components.JWieButton();
        txtDrawingX = new javax.swing.JTextField();
        txtDrawingY = new javax.swing.JTextField();
        jWieLabel3 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtDrawingW = new javax.swing.JTextField();
        txtDrawingH = new javax.swing.JTextField();
        jWieLabel4 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel5 = new com.selsavik.wieplan.gui.components.JWieLabel();
        rbQuer = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbHoch = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        jWiePanel1 = new com.selsavik.wieplan.gui.components.JWiePanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstFields = new javax.swing.JList();
        jWieLabel6 = new com.selsavik.wieplan.gui.components.JWieLabel();
        cbFieldVisible = new javax.swing.JCheckBox();
        txtFieldX = new javax.swing.JTextField();
        txtFieldY = new javax.swing.JTextField();
        jWieLabel7 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel8 = new com.selsavik.wieplan.gui.components.JWieLabel();
        rbLeft = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbCenter = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbRight = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        jWieLabel9 = new com.selsavik.wieplan.gui.components.JWieLabel();
        rbRot0 = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbRot90 = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbRot180 = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        rbRot270 = new com.selsavik.wieplan.gui.components.JWieRadioButton();
        jWieLabel10 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel11 = new com.selsavik.wieplan.gui.components.JWieLabel();
        cbFontSize = new javax.swing.JComboBox<String>();
        cbFontType = new javax.swing.JComboBox<String>();
        jWieLabel12 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtFieldLength = new javax.swing.JTextField();
        jWieLabel14 = new com.selsavik.wieplan.gui.components.JWieLabel();
        btnClose = new com.selsavik.wieplan.gui.components.JWieButton();
        jWieLabel13 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtFrameName = new javax.swing.JTextField();
        btnRenameFrame = new com.selsavik.wieplan.gui.components.JWieButton();
        btnDeleteFrame = new com.selsavik.wieplan.gui.components.JWieButton();
        jWieLabel15 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel16 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel17 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel18 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();

        // With a null layout, each component added below needs its own setBounds call, or it stays
        // zero-sized and is not shown.
        getContentPane().setLayout(null);

        // Closing from the title bar only disposes the dialog and does not run
        // btnCloseActionPerformed, so pending form edits of the shown frame are not saved on that
        // path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("");

        cbFrames.setOpaque(false);
        // Every selection change in the frame combo lands here, including those caused by addItem,
        // removeItem and setSelectedItem in the handlers below.
        cbFrames.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbFramesActionPerformed(evt);
            }
        });
        getContentPane().add(cbFrames);
        cbFrames.setBounds(160, 40, 190, 27);

        jWieLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel1.setText("ChooseFrame");
        getContentPane().add(jWieLabel1);
        jWieLabel1.setBounds(20, 40, 130, 20);

        jWieLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel2.setText("DrawingPDF");
        getContentPane().add(jWieLabel2);
        jWieLabel2.setBounds(20, 130, 130, 20);

        lblPDFFile.setText("none");
        getContentPane().add(lblPDFFile);
        lblPDFFile.setBounds(160, 130, 280, 20);

        btnNewFrame.setText("New");
        btnNewFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewFrameActionPerformed(evt);
            }
        });
        getContentPane().add(btnNewFrame);
        btnNewFrame.setBounds(370, 40, 90, 24);

        btnChoosePDF.setText("ChoosePDF");
        btnChoosePDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChoosePDFActionPerformed(evt);
            }
        });
        getContentPane().add(btnChoosePDF);
        btnChoosePDF.setBounds(480, 130, 100, 24);

        txtDrawingX.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDrawingXActionPerformed(evt);
            }
        });
        getContentPane().add(txtDrawingX);
        txtDrawingX.setBounds(160, 190, 80, 22);
        getContentPane().add(txtDrawingY);
        txtDrawingY.setBounds(253, 190, 80, 22);

        jWieLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel3.setText("DrawingPosition");
        getContentPane().add(jWieLabel3);
        jWieLabel3.setBounds(0, 190, 150, 20);
        getContentPane().add(txtDrawingW);
        txtDrawingW.setBounds(160, 160, 80, 22);
        getContentPane().add(txtDrawingH);
        txtDrawingH.setBounds(253, 160, 80, 22);

        jWieLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel4.setText("DrawingSize");
        getContentPane().add(jWieLabel4);
        jWieLabel4.setBounds(10, 160, 140, 20);

        jWieLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel5.setText("DrawingOrientation");
        getContentPane().add(jWieLabel5);
        jWieLabel5.setBounds(10, 210, 140, 40);

        // bgHochQuer makes the two page orientation buttons exclusive. getDrawingFrame checks only
        // rbHoch, so rbQuer stands for every other state.
        bgHochQuer.add(rbQuer);
        rbQuer.setSelected(true);
        rbQuer.setText("querformat");
        getContentPane().add(rbQuer);
        rbQuer.setBounds(160, 220, 180, 22);

        bgHochQuer.add(rbHoch);
        rbHoch.setText("hochformat");
        getContentPane().add(rbHoch);
        rbHoch.setBounds(340, 220, 180, 22);

        jWiePanel1.setLayout(null);

        // setDrawingFrame casts this model to DefaultListModel to clear and refill it, so the list
        // must keep this model type.
        lstFields.setModel(new DefaultListModel<String>());
        // Fires on every selection change, including when setDrawingFrame clears the list.
        lstFields.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                lstFieldsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstFields);

        jWiePanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 10, 130, 210);

        jWieLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel6.setText("visible");
        jWieLabel6.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel6);
        jWieLabel6.setBounds(140, 10, 150, 20);

        cbFieldVisible.setText("jCheckBox1");
        cbFieldVisible.setOpaque(false);
        jWiePanel1.add(cbFieldVisible);
        cbFieldVisible.setBounds(300, 10, 20, 22);

        jWiePanel1.add(txtFieldX);
        txtFieldX.setBounds(300, 40, 60, 22);

        jWiePanel1.add(txtFieldY);
        txtFieldY.setBounds(370, 40, 60, 22);

        jWieLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel7.setText("ItemPosition");
        jWieLabel7.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel7);
        jWieLabel7.setBounds(140, 40, 150, 20);

        jWieLabel8.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel8.setText("Alignment");
        jWieLabel8.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel8);
        jWieLabel8.setBounds(140, 70, 150, 20);

        // bgOrientation groups the text alignment buttons, not the page orientation. Exclusive
        // selection means at most one of the alignment checks in getDrawingFrameField is true.
        bgOrientation.add(rbLeft);
        rbLeft.setSelected(true);
        rbLeft.setText("left");
        jWiePanel1.add(rbLeft);
        rbLeft.setBounds(300, 70, 80, 22);

        bgOrientation.add(rbCenter);
        rbCenter.setText("CenterAlign");
        jWiePanel1.add(rbCenter);
        rbCenter.setBounds(380, 70, 90, 22);

        bgOrientation.add(rbRight);
        rbRight.setText("right");
        rbRight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRightActionPerformed(evt);
            }
        });
        jWiePanel1.add(rbRight);
        rbRight.setBounds(470, 70, 80, 22);

        jWieLabel9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel9.setText("Rotation");
        jWieLabel9.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel9);
        jWieLabel9.setBounds(140, 100, 150, 20);

        // No rotation button is preselected. The first field shown selects one only if its
        // orientation is 0, 90, 180 or 270.
        bgRotation.add(rbRot0);
        rbRot0.setText("0G");
        jWiePanel1.add(rbRot0);
        rbRot0.setBounds(300, 100, 60, 22);

        bgRotation.add(rbRot90);
        rbRot90.setText("90G");
        jWiePanel1.add(rbRot90);
        rbRot90.setBounds(360, 100, 60, 22);

        bgRotation.add(rbRot180);
        rbRot180.setText("180G");
        jWiePanel1.add(rbRot180);
        rbRot180.setBounds(420, 100, 70, 22);

        bgRotation.add(rbRot270);
        rbRot270.setText("270G");
        jWiePanel1.add(rbRot270);
        rbRot270.setBounds(490, 100, 60, 22);

        jWieLabel10.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel10.setText("FontType");
        jWieLabel10.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel10);
        jWieLabel10.setBounds(140, 130, 150, 20);

        jWieLabel11.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel11.setText("FontSize");
        jWieLabel11.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel11);
        jWieLabel11.setBounds(140, 150, 150, 30);

        // Sizes are digit-only strings, so getDrawingFrameField can parse the selection with
        // Integer.valueOf. setDrawingFrameField selects by String.valueOf(fontsize), so a stored
        // size not in this list, such as 7, leaves the previous selection in place.
        cbFontSize.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "6", "8", "9", "10", "11", "12", "14", "16", "18" }));
        cbFontSize.setOpaque(false);
        jWiePanel1.add(cbFontSize);
        cbFontSize.setBounds(300, 160, 130, 27);

        // Font names are matched by equality against DrawingFrameField.getFont, so a stored name
        // must match one of these strings exactly to be selected.
        cbFontType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Courier", "Helvetica", "Times Roman" }));
        cbFontType.setOpaque(false);
        jWiePanel1.add(cbFontType);
        cbFontType.setBounds(300, 130, 130, 27);

        jWieLabel12.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel12.setText("FieldLength");
        jWieLabel12.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWiePanel1.add(jWieLabel12);
        jWieLabel12.setBounds(140, 190, 150, 20);

        jWiePanel1.add(txtFieldLength);
        txtFieldLength.setBounds(300, 190, 80, 22);

        jWieLabel14.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jWieLabel14.setText("points");
        jWiePanel1.add(jWieLabel14);
        jWieLabel14.setBounds(440, 40, 60, 20);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 250, 560, 230);

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        getContentPane().add(btnClose);
        btnClose.setBounds(480, 490, 100, 24);

        jWieLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jWieLabel13.setText("Name");
        getContentPane().add(jWieLabel13);
        jWieLabel13.setBounds(20, 80, 130, 20);
        getContentPane().add(txtFrameName);
        txtFrameName.setBounds(160, 80, 280, 22);

        btnRenameFrame.setText("Rename");
        btnRenameFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRenameFrameActionPerformed(evt);
            }
        });
        getContentPane().add(btnRenameFrame);
        btnRenameFrame.setBounds(480, 80, 100, 24);

        btnDeleteFrame.setText("Delete");
        btnDeleteFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteFrameActionPerformed(evt);
            }
        });
        getContentPane().add(btnDeleteFrame);
        btnDeleteFrame.setBounds(480, 40, 100, 24);

        jWieLabel15.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jWieLabel15.setText("points");
        getContentPane().add(jWieLabel15);
        jWieLabel15.setBounds(340, 190, 90, 20);

        jWieLabel16.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jWieLabel16.setText("points");
        getContentPane().add(jWieLabel16);
        jWieLabel16.setBounds(340, 160, 90, 20);

        jWieLabel17.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jWieLabel17.setText("x");
        jWieLabel17.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWieLabel17.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        getContentPane().add(jWieLabel17);
        jWieLabel17.setBounds(240, 190, 10, 20);

        jWieLabel18.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jWieLabel18.setText("x");
        jWieLabel18.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jWieLabel18.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        getContentPane().add(jWieLabel18);
        jWieLabel18.setBounds(240, 160, 10, 20);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        jWieFlowPanel1.setTrenner(true);
        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 110, 560, 20);

        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the fixed 604 by 556 window on the screen. On a 1920 by 1080 screen it lands at
        // x = (1920-604)/2 = 658 and y = (1080-556)/2 = 262.
        setBounds((scrSize.width-604)/2,(scrSize.height-556)/2,604,556);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Deletes the shown frame through DrawingFrameManager, then removes its combo entry and shows
     * the first remaining frame.
     */
    private void btnDeleteFrameActionPerformed(java.awt.event.ActionEvent evt) {
        if (currentFrame != null) {
            DrawingFrameManager.deleteDrawingFrame(currentFrame);
            String defName = currentFrame.getName();
            // currentFrame must be cleared before removeItem. Removing the selected item changes
            // the selection and fires cbFramesActionPerformed, which would otherwise save the
            // deleted frame back from the form.
            currentFrame = null;
            this.cbFrames.removeItem(defName);
            // With no frames left, nothing is selected, currentFrame stays null and the controls
            // keep the deleted frame's values.
            if (this.cbFrames.getItemCount() > 0) {
                this.cbFrames.setSelectedIndex(0);
            }
        }
    }

    /**
     * Renames the shown frame to the text in txtFrameName and replaces its combo entry under the
     * new name.
     */
    private void btnRenameFrameActionPerformed(java.awt.event.ActionEvent evt) {
        if (currentFrame != null) {
            // getDrawingFrame writes the form into currentFrame and returns that same object, so
            // rep and currentFrame are one frame and form edits go along with the rename.
            DrawingFrame rep = getDrawingFrame();
            // The old name is read before setName so the manager and the combo can still find the
            // entry under it.
            String oldName = rep.getName();
            rep.setName(this.txtFrameName.getText());
            DrawingFrameManager.renameDrawingFrame(rep,oldName);
            // Removing and re-adding the entry fires selection events in between. The final
            // setSelectedItem selects the entry under the new name, and its action event loads the
            // frame by that name.
            cbFrames.removeItem(oldName);
            cbFrames.addItem(rep.getName());
            this.cbFrames.setSelectedItem(rep.getName());
        }
    }

    /**
     * Lets the user pick a PDF and assigns it to the shown frame. Cancelling the chooser leaves
     * choice null, and nothing changes.
     */
    private void btnChoosePDFActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser filedlg = new JFileChooser();
        filedlg.addChoosableFileFilter(new MyFileFilter("pdf","PDF"));
        File choice = null;
        if (filedlg.showOpenDialog(WndManager.getMainInstance()) ==
               JFileChooser.APPROVE_OPTION) {
               choice = filedlg.getSelectedFile();
        }
        if(choice!=null) {
            String fn = choice.getPath();
            // assignPDF reports success as a boolean. On success the label shows the page size in
            // points; for example, width 595 and height 842 give "595x842" followed by the
            // translated word for points. On failure a notice dialog shows the translated
            // PDFLoadError text.
            if(DrawingFrameManager.assignPDF(currentFrame,fn)) {
                lblPDFFile.setLangText(currentFrame.getPageWidth() + "x"
                            + currentFrame.getPageHeight() + " " + Language.getTextItem("points"));                        
        } else {
                new HinweisDlg(WndManager.getMainInstance(), Language.getTextItem("PDFLoadError"));
            }
        }
    }

    /**
     * Switches the field controls from one field to another within currentFrame.
     */
    private void lstFieldsValueChanged(javax.swing.event.ListSelectionEvent evt) {
        // Writes the previous field's edits into the frame's map first. Without this they would be
        // lost when the controls are refilled below.
        if (currentFieldName != null) {
            DrawingFrameField item = getDrawingFrameField();
            currentFrame.getFields().put(currentFieldName, item);
        }
        String explicName = (String)this.lstFields.getSelectedValue();
        if(explicName!=null) {
            // The list holds translated names, so ht turns the selection back into the technical
            // key that indexes the field map.
            this.currentFieldName = (String) this.ht.get(explicName);
            setDrawingFrameField((DrawingFrameField)currentFrame.getFields().get(currentFieldName));
        } else {
            // With nothing selected, for example right after the list is cleared, the controls are
            // reset to a new DrawingFrameField. currentFieldName is not changed on this path.
            this.setDrawingFrameField(new DrawingFrameField());
        }
    }

    /**
     * Saves the shown frame with the form's current values and stores its name as the default that
     * the constructor preselects next time.
     */
    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
        if(currentFrame!=null) {
            DrawingFrameManager.saveDrawingFrame(getDrawingFrame());
            MainGUI.stammDaten.setDefaultDrawingFrame(currentFrame.getName());
        }
        // Hiding ends the modal wait in the constructor, and dispose releases the window.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Creates a frame through the manager, adds it to the combo and selects it. The selection
     * event saves the previous frame and makes the new one currentFrame before setDrawingFrame
     * refills the form.
     */
    private void btnNewFrameActionPerformed(java.awt.event.ActionEvent evt) {
        DrawingFrame drframe = DrawingFrameManager.createNewDrawingFrame();
        cbFrames.addItem(drframe.getName());                        
        this.cbFrames.setSelectedItem(drframe.getName());
        // setDrawingFrame reads the page size from currentFrame, so it relies on the selection
        // event above having set it.
        setDrawingFrame(drframe);
    }

    /**
     * Central switch between frames: saves the frame being left, then loads the selected one by
     * name.
     */
    private void cbFramesActionPerformed(java.awt.event.ActionEvent evt) {
        if (currentFrame != null) {
            // Save
            DrawingFrameManager.saveDrawingFrame(getDrawingFrame());
        }
        // Index -1 means the combo is empty, for example after the last delete; currentFrame is
        // then left as it is.
        if (cbFrames.getSelectedIndex() != -1) {
            // The combo item's toString is the name used for the lookup, matching the elements
            // added by fillCombo and the names added by the other handlers.
            currentFrame = DrawingFrameManager.getDrawingFrame(cbFrames.
                    getSelectedItem().toString());
            setDrawingFrame(currentFrame);
        }
    }

    private void rbRightActionPerformed(java.awt.event.ActionEvent evt) {
        //GEN-FIRST:event_rbRightActionPerformed
    }
    
    private void txtDrawingXActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDrawingXActionPerformed
    }

    // Varibles declaration - do not modify                     
    private javax.swing.ButtonGroup bgHochQuer;
    private javax.swing.ButtonGroup bgOrientation;
    private javax.swing.ButtonGroup bgRotation;
    private com.selsavik.wieplan.gui.components.JWieButton btnChoosePDF;
    private com.selsavik.wieplan.gui.components.JWieButton btnClose;
    private com.selsavik.wieplan.gui.components.JWieButton btnDeleteFrame;
    private com.selsavik.wieplan.gui.components.JWieButton btnNewFrame;
    private com.selsavik.wieplan.gui.components.JWieButton btnRenameFrame;
    private javax.swing.JCheckBox cbFieldVisible;
    private javax.swing.JComboBox<String> cbFontSize;
    private javax.swing.JComboBox<String> cbFontType;
    private javax.swing.JComboBox cbFrames;
    private javax.swing.JScrollPane jScrollPane1;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel10;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel11;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel12;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel13;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel14;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel15;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel16;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel17;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel18;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel2;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel3;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel4;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel5;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel6;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel7;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel8;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel9;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel lblPDFFile;
    private javax.swing.JList lstFields;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbCenter;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbQuer;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbLeft;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbHoch;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbRight;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbRot0;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbRot180;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbRot270;
    private com.selsavik.wieplan.gui.components.JWieRadioButton rbRot90;
    private javax.swing.JTextField txtDrawingH;
    private javax.swing.JTextField txtDrawingW;
    private javax.swing.JTextField txtDrawingX;
    private javax.swing.JTextField txtDrawingY;
    private javax.swing.JTextField txtFieldLength;
    private javax.swing.JTextField txtFieldX;
    private javax.swing.JTextField txtFieldY;
    private javax.swing.JTextField txtFrameName;
    // End of variables declaration//GEN-END:variables

    private void setDrawingFrame(DrawingFrame drawingFrame) {
        // Loads a frame into the controls and rebuilds the field list. The page-size label below
        // reads currentFrame, not the parameter, so both callers set currentFrame first.
        txtDrawingX.setText(String.valueOf(drawingFrame.getDrawingX()));
        txtDrawingY.setText(String.valueOf(drawingFrame.getDrawingY()));
        txtDrawingW.setText(String.valueOf(drawingFrame.getDrawingW()));
        txtDrawingH.setText(String.valueOf(drawingFrame.getDrawingH()));
        txtFrameName.setText(drawingFrame.getName());
        // An orientation of 1 selects rbHoch and any other value selects rbQuer. getDrawingFrame
        // writes back 1 or 0 to match.
        if(drawingFrame.getDrawingOrientation() == 1) {
            rbHoch.getModel().setSelected(true);
        } else {
            rbQuer.getModel().setSelected(true);
        }
        // A page width of 0 is taken to mean no PDF has been assigned yet.
        if(currentFrame.getPageWidth() != 0) {
            lblPDFFile.setLangText(currentFrame.getPageWidth() + "x"
                    + currentFrame.getPageHeight() + " " + Language.getTextItem("points"));
        } else {
            lblPDFFile.setText("NoPDFSpecified");
        }
        // Cleared before the list is emptied. Clearing fires lstFieldsValueChanged, and with a
        // name still set it would write the old frame's field values into the new frame's map.
        this.currentFieldName = null;
        DefaultListModel lmod = (DefaultListModel)this.lstFields.getModel();
        lmod.clear();
        this.ht = new Hashtable<String, String>();
        // Each technical key is translated for display. Two keys with the same translation
        // collapse into one ht entry, so both list rows lead to the key stored last.
        Enumeration fe = drawingFrame.getFields().keys();
        Vector eV = new Vector();
        while(fe.hasMoreElements()) {
            String technicName = fe.nextElement().toString();
            String explicName = Language.getTextItem(technicName);
            this.ht.put(explicName,technicName);
            eV.add(explicName);
        }
        // Hashtable keys come in no defined order, so the display names are sorted by their
        // translated text before they fill the list.
        Collections.sort(eV);
        Enumeration fe2 = eV.elements();
        while(fe2.hasMoreElements()) {
            lmod.addElement((String)fe2.nextElement());
        }
    }
    
    /**
     * Copies the frame controls into currentFrame in place and returns it, so callers save the
     * live object. currentFrame must be non-null.
     */
    private DrawingFrame getDrawingFrame() {
        DrawingFrame drawingFrame = currentFrame;
        
        try {
            // Accepts a decimal comma by turning it into a point, so "12,5" becomes 12.5. Empty or
            // unparsable text falls back to 0 for the position and to 1 for the size below.
            drawingFrame.setDrawingX(Float.valueOf(this.txtDrawingX.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrame.setDrawingX((float)0);
        }
        try {
            drawingFrame.setDrawingY(Float.valueOf(this.txtDrawingY.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrame.setDrawingY((float)0);
        }
        try {
            drawingFrame.setDrawingW(Float.valueOf(this.txtDrawingW.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrame.setDrawingW((float)1);
        }
        try {
            drawingFrame.setDrawingH(Float.valueOf(this.txtDrawingH.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrame.setDrawingH((float)1);
        }
        if(rbHoch.isSelected()) {
            drawingFrame.setDrawingOrientation(1);
        } else {
            drawingFrame.setDrawingOrientation(0);
        }
        // Also flushes the shown field's edits into the field map, so a save includes changes not
        // yet committed by a list selection.
        if(this.currentFieldName != null) {
            DrawingFrameField item = getDrawingFrameField();
            drawingFrame.getFields().put(currentFieldName, item);
        }
        return drawingFrame;
    }
    
    /**
     * Copies a field's values into the field controls. The font combo, size combo and radio groups
     * change only when the value matches one of their entries.
     */
    private void setDrawingFrameField(DrawingFrameField drawingFrameField) {
        this.cbFieldVisible.setSelected(drawingFrameField.getVisible());
        
        this.txtFieldX.setText(new Float(drawingFrameField.getX()).toString());
        this.txtFieldY.setText(new Float(drawingFrameField.getY()).toString());
        
        // Alignment codes 0, 1 and 2 select left, center and right. Any other code leaves the
        // previous field's button selected, and getDrawingFrameField would then store that
        // button's code.
        if(drawingFrameField.getAlignment() == 0) {
            this.rbLeft.getModel().setSelected(true);
        }
        if(drawingFrameField.getAlignment() == 1) {
            this.rbCenter.getModel().setSelected(true);
        }
        if(drawingFrameField.getAlignment() == 2) {
            this.rbRight.getModel().setSelected(true);
        }
        // Rotation is stored in degrees, and only 0, 90, 180 and 270 have buttons. A value such as
        // 45 keeps whichever rotation button was selected before.
        if(drawingFrameField.getOrientation() == 0) {
            this.rbRot0.getModel().setSelected(true);
        }
        if(drawingFrameField.getOrientation() == 90) {
            this.rbRot90.getModel().setSelected(true);
        }
        if(drawingFrameField.getOrientation() == 180) {
            this.rbRot180.getModel().setSelected(true);
        }
        if(drawingFrameField.getOrientation() == 270) {
            this.rbRot270.getModel().setSelected(true);
        }
        
        this.cbFontType.setSelectedItem(drawingFrameField.getFont());
        this.cbFontSize.setSelectedItem(String.valueOf(drawingFrameField.getFontsize()));
        // The length is shown as a plain integer, the only form getDrawingFrameField parses back.
        this.txtFieldLength.setText(String.valueOf(drawingFrameField.getFieldLength()));
    }
    
    /**
     * Builds a new DrawingFrameField from the controls on each call, so callers replace the map
     * entry instead of changing the stored object. Both callers invoke it only when
     * currentFieldName is set, which the length fallback below depends on.
     */
    private DrawingFrameField getDrawingFrameField() {
        DrawingFrameField drawingFrameField = new DrawingFrameField();
        
        drawingFrameField.setVisible(cbFieldVisible.isSelected());
        
        try {
            // Same decimal-comma handling as the frame values; bad text stores 0.
            drawingFrameField.setX(Float.valueOf(this.txtFieldX.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrameField.setX((float)0);
        }
        try {
            drawingFrameField.setY(Float.valueOf(this.txtFieldY.getText().replace(',', '.')));
        } catch(java.lang.NumberFormatException e) {
            drawingFrameField.setY((float)0);
        }
        
        // The alignment buttons share a group, so at most one of these checks matches. With none
        // selected, setAlignment is not called.
        if(this.rbLeft.getModel().isSelected()) {
            drawingFrameField.setAlignment(0);
        }
        if(this.rbCenter.getModel().isSelected()) {
            drawingFrameField.setAlignment(1);
        }
        if(this.rbRight.getModel().isSelected()) {
            drawingFrameField.setAlignment(2);
        }
        // The rotation buttons also share a group, so at most one degree value is written. With
        // none selected, setOrientation is not called.
        if(this.rbRot0.getModel().isSelected()) {
            drawingFrameField.setOrientation(0);
        }
        if(this.rbRot90.getModel().isSelected()) {
            drawingFrameField.setOrientation(90);
        }
        if(this.rbRot180.getModel().isSelected()) {
            drawingFrameField.setOrientation(180);
        }
        if(this.rbRot270.getModel().isSelected()) {
            drawingFrameField.setOrientation(270);
        }
        
        // Both combos are non-editable and start with their first entry selected, so these calls
        // see one of the fixed strings, and the size parse receives a digit-only string.
        drawingFrameField.setFont(this.cbFontType.getSelectedItem().toString());
        drawingFrameField.setFontsize(Integer.valueOf(this.cbFontSize.getSelectedItem().toString()).intValue());
        
        try {
            // Only whole numbers parse: "40" gives 40, while "40,5" or "40.5" take the fallback
            // below.
            drawingFrameField.setFieldLength(Integer.valueOf(this.txtFieldLength.getText()).intValue());
        } catch(java.lang.NumberFormatException e) {
            // Unparsable or empty length text keeps the length stored for this field.
            drawingFrameField.setFieldLength(((DrawingFrameField)currentFrame.getFields().get(currentFieldName)).getFieldLength());
        }
        
        return drawingFrameField;
    }

    /**
     * Adds each frame from the manager's list to the combo. The first addition selects it and
     * loads that frame through cbFramesActionPerformed.
     */
    private void fillCombo() {
        Vector allFrames = DrawingFrameManager.getDrawingFrames();
        for(int i=0;i<allFrames.size();i++) {
            this.cbFrames.addItem(allFrames.elementAt(i));
        }
    }
    
}
