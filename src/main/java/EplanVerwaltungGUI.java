/*
 * Shows the rails of the current project as a sorted single-selection list next to a name field
 * and a remark area for the selected rail. Picking an entry first writes pending edits through
 * saveBemerkung to the rail that was current until then, then selects the new rail and loads its
 * name and remark. saveBemerkung also renames the current rail when the name field holds a new,
 * unused name, and then rebuilds the list with that name selected. The Next button saves once more
 * before another section replaces this panel.
 */
import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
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
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EplanVerwaltungGUI extends ImagePanel {
    private JWieButton btnNext;
    private JScrollPane jScrollPane1;
    private JTextArea txtComment;
    private JList list;
    private JWieFlowPanel jWieFlowPanel1;
    private JTextField txtName;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JWieLabel lblHead;
    private JWieLabel lblH1;
    private JWieLabel lblH2;
	
	/**
	 * Reset to false at the end of every saveBemerkung call; while it is true, the rename step
	 * there is skipped.
	 */
	private boolean nameChanged = false;

	/**
	 * Passes the background image to ImagePanel, builds the widgets, and fills the list with the
	 * current rail's name as the selection, so that rail is highlighted from the start.
	 */
	public EplanVerwaltungGUI() {
		super("pictures/components/guipanel/background01.gif");
		initComponents();
		txtComment.setFont(txtName.getFont());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		//populate list
		updateList(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
		
	}

	private void initComponents() {
        jPanel1 = new JPanel();
        jWieLabel3 = new JWieLabel();
        jScrollPane1 = new JScrollPane();
        list = new JList();
        jPanel2 = new JPanel();
        txtComment = new JTextArea();
        jWieLabel1 = new JWieLabel();
        txtName = new JTextField();
        jWieLabel2 = new JWieLabel();
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        lblH1 = new JWieLabel();
        lblH2 = new JWieLabel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);

        // Null layout: every component below is placed only by its setBounds call, so moving or
        // resizing one means changing its numbers by hand.
        setLayout(null);

        // Each time the panel becomes visible, the name field gets focus with its whole text
        // selected.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setLayout(null);

        jPanel1.setOpaque(false);
        jWieLabel3.setText("Klemmenleisten");
        jPanel1.add(jWieLabel3);
        jWieLabel3.setBounds(10, 10, 180, 20);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(list);

        jPanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 190, 310);

        add(jPanel1);
        jPanel1.setBounds(80, 73, 213, 355);

        jPanel2.setLayout(null);

        jPanel2.setOpaque(false);
        txtComment.setLineWrap(true);
        txtComment.setWrapStyleWord(true);
        txtComment.setMargin(new Insets(5, 5, 5, 5));
        jPanel2.add(txtComment);
        txtComment.setBounds(20, 80, 420, 240);

        jWieLabel1.setText("Name");
        jPanel2.add(jWieLabel1);
        jWieLabel1.setBounds(20, 10, 400, 20);

        txtName.setEditable(false);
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
        txtName.setBounds(20, 30, 420, 22);

        jWieLabel2.setText("Bemerkung");
        jPanel2.add(jWieLabel2);
        jWieLabel2.setBounds(20, 60, 410, 20);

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

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnNext.setText("StartProject");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(306, 410, 460, 30);

    }

	private void txtNameActionPerformed(ActionEvent evt) {
		saveBemerkung();
	}

	private void formComponentShown(ComponentEvent evt) {
		txtName.requestFocus();
		txtName.selectAll();
	}

	private void txtNameCaretUpdate(CaretEvent evt) {
	}

	private void listValueChanged(ListSelectionEvent evt) {
		// Skips the intermediate events fired while a selection is still changing, so saving and
		// loading run once per finished choice.
		if (evt.getValueIsAdjusting()) {
			return;
		}
		
		Object o = ((JList) evt.getSource()).getSelectedValue();
		String selection = (String)o;
		
		// Must run before selectSchiene: the current rail is still the old one here, so the typed
		// remark and name are stored on it; after the switch they would overwrite the newly picked
		// rail.
		saveBemerkung();
		
		if (o != null) {
			WndManager.getCurrentProjekt().selectSchiene(selection);
			
			//fill fields of new selection
			txtName.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getName());
			txtComment.setText(WndManager.getCurrentProjekt().getCurrentTragschiene().getBemerkung());
			//set title
			WndManager.getCurrentProjektGUI().showCurrentTitle();
		} else {
			// With no selection both fields are blanked, and saveBemerkung then skips writing the
			// remark because both are empty.
			txtName.setText("");
			txtComment.setText("");
		}
		
		// After every change focus returns to the name field with its text selected, as when the
		// panel is first shown.
		txtName.requestFocus();
		txtName.selectAll();
		
	}

	/**
	 * Saves first so edits made on this panel are kept before section 1 is shown with a new
	 * EplanTragschieneGUI.
	 */
	private void btnNextActionPerformed(ActionEvent evt) {
		saveBemerkung();
		WndManager.getCurrentProjektGUI().showSection(1, new EplanTragschieneGUI());
	}

	public void saveBemerkung() {
		//save bemerkung, also an empty one, unless both fields were cleared
		if (txtComment.getText().equals("") == false || txtName.getText().equals("") == false) {
			WndManager.getCurrentProjekt().getCurrentTragschiene().setBemerkung(txtComment.getText());
		}
		
		//save new name
		if (!txtName.getText().equals("") && !txtName.getText().equals(WndManager.getCurrentProjekt().getCurrentTragschiene().getName()) && !nameChanged) {
			if (WndManager.getCurrentProjekt().tragschienen.containsKey(txtName.getText())) {
				new HinweisDlg(WndManager.app, Language.getTextItem("MsgRailExists"));
			} else {
				WndManager.getCurrentProjekt().renameSchiene(txtName.getText());
				// The new name is passed so the renamed rail stays selected in the refreshed list.
				updateList(txtName.getText());
			}
		}
		nameChanged = false;
	}

	/**
	 * Rebuilds the list from the keys of the current project's tragschienen. A null argument keeps
	 * whatever entry is selected now, an empty string selects the first row, and any other value
	 * selects that entry and scrolls it into view.
	 */
	private void updateList(String selected) {
		if (selected == null) {
			selected = (String)list.getSelectedValue();
			
		}
		Vector v = new Vector();
		for (Enumeration e = WndManager.getCurrentProjekt().tragschienen.keys(); e.hasMoreElements() ;) {
			v.addElement((String)e.nextElement());
		}
		
		v = sort(v);
		list.setListData(v);
		
		if (selected.equals("")) {
			// On an empty list this selects nothing, since JList ignores an index past the end.
			list.setSelectedIndex(0);
		} else {
			list.setSelectedValue(selected, true);
		}
	}


	/**
	 * Copies the vector into an array, sorts it with AlphanumComparator and refills the same
	 * vector in that order, so the caller gets the passed object back, now sorted.
	 */
	private Vector sort(Vector v) {
		String[] s = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++) {
			s[i] = (String)v.elementAt(i);
		}
		
		if (s != null) {
			Arrays.sort(s,  new AlphanumComparator());
			v.clear();
			for (int i = 0; i < s.length; i++) {
				v.addElement(String.valueOf(s[i]));
			}
		}
		
		return v;
	}
	
	
	
	/**
	 * Returns a fixed class name instead of the default identity string.
	 */
	public String toString() {
		return "EplanVerwaltungGUI";
	}
	

}
