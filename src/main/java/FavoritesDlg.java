import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for the favourites: named groups of rail objects, kept in MainGUI.favoriten and
 * saved with it on exit. Called with objects (copies of the objects selected in the rail view) it
 * asks for a name and stores them as one favourite; a name already used is replaced. Called with
 * an empty vector it lists the stored favourites: the chosen one is inserted into the current rail
 * after the selection, the way the rail view pastes copied objects, or renamed, or deleted.
 */
public class FavoritesDlg extends JWieDialog {
    /**
     * The objects to store; empty when the stored favourites are to be managed.
     */
    private Vector objekte;

    public FavoritesDlg(Frame parent, Vector objekte) {
        super(parent, true);
        // objekte must not be null; its size alone selects between storing and managing.
        this.objekte = objekte;
        initComponents();
        // The list is filled in both modes, so a stored name can be picked and then replaced when
        // storing.
        fillList();
        if (objekte.size() > 0) {
            setDescription("FavoritesDlgAddDesc");
        }
        // The dialog is modal, so the constructor returns when it is closed.
        this.setVisible(true);
    }

    private void initComponents() {
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        jScrollPane1 = new JScrollPane();
        lstFavoriten = new JList();
        jWieLabel2 = new JWieLabel();
        txtName = new JTextField();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnDelete = new JWieButton();
        btnRename = new JWieButton();
        btnInsert = new JWieButton();
        btnAdd = new JWieButton();
        btnClose = new JWieButton();

        getContentPane().setLayout(null);

        setTitle("FavoritesDlgTitle");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);
        jWiePanel1.setDrawBorder(true);

        jWieLabel1.setText("FavoritesDlgList");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 350, 20);

        lstFavoriten.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstFavoriten.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                lstFavoritenValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstFavoriten);
        jWiePanel1.add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 350, 200);

        jWieLabel2.setText("Name");
        jWiePanel1.add(jWieLabel2);
        jWieLabel2.setBounds(10, 240, 350, 20);

        jWiePanel1.add(txtName);
        txtName.setBounds(10, 260, 350, 22);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 370, 295);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnDelete.setText("Delete");
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        btnRename.setText("Rename");
        btnRename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRenameActionPerformed(evt);
            }
        });

        btnInsert.setText("InsertFavorites");
        btnInsert.setArrowDirection(JWieButton.ARROW_FORWARD);
        btnInsert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInsertActionPerformed(evt);
            }
        });

        btnAdd.setText("Add2Favorites");
        btnAdd.setArrowDirection(JWieButton.ARROW_FORWARD);
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });
        txtName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Enter in the name field stores the objects, as the button does.
                if (objekte.size() > 0) {
                    btnAddActionPerformed(evt);
                }
            }
        });

        btnClose.setText(objekte.size() > 0 ? "Cancel" : "Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(null);
            }
        });

        // With objects only storing is offered; without, the stored favourites are managed.
        // Inserting needs an open rail view.
        if (objekte.size() > 0) {
            jWieFlowPanel1.add(btnClose);
            jWieFlowPanel1.add(btnAdd);
        }
        else {
            // Checked once when the dialog opens; a rail view opened later does not enable the
            // button.
            btnInsert.setEnabled(WndManager.getCurrentSchieneView() != null);
            jWieFlowPanel1.add(btnDelete);
            jWieFlowPanel1.add(btnRename);
            jWieFlowPanel1.add(btnInsert);
            jWieFlowPanel1.add(btnClose);
        }

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(20, 340, 370, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 417) / 2, (screenSize.height - 410) / 2, 417, 410);
    }

    /**
     * The stored favourites by name (name -> Vector of SchienenObjekt).
     */
    private Hashtable getFavoriten() {
        // This is the shared map itself. Delete and rename take effect at once, and Close does not
        // undo them.
        return MainGUI.favoriten.getFavoriten();
    }

    /**
     * Lists the names of the stored favourites in alphabetical order.
     */
    private void fillList() {
        Vector names = new Vector(getFavoriten().keySet());
        // Sorts by String.compareTo, which is case-sensitive: "Zeta" comes before "alpha".
        Collections.sort(names);
        lstFavoriten.setListData(names);
    }

    private void lstFavoritenValueChanged(ListSelectionEvent evt) {
        // The chosen name goes into the name field, to be renamed, or replaced when storing.
        if (!evt.getValueIsAdjusting() && lstFavoriten.getSelectedValue() != null) {
            txtName.setText((String) lstFavoriten.getSelectedValue());
        }
    }

    /**
     * Stores the objects under the name in the field; an empty name stores nothing.
     */
    private void btnAddActionPerformed(ActionEvent evt) {
        // Surrounding spaces are dropped, so a name of only spaces counts as empty.
        String name = txtName.getText().trim();
        if (name.equals("")) {
            return;
        }
        // The vector itself is stored, not a copy; put silently replaces any favourite of the same
        // name.
        getFavoriten().put(name, objekte);
        closeDialog(null);
    }

    /**
     * Inserts copies of the chosen favourite's objects into the current rail after the selection,
     * as pasting does, so the stored objects themselves never reach the rail.
     */
    private void btnInsertActionPerformed(ActionEvent evt) {
        String name = (String) lstFavoriten.getSelectedValue();
        SchieneView view = WndManager.getCurrentSchieneView();
        if (name == null || view == null) {
            return;
        }
        Vector stored = (Vector) getFavoriten().get(name);
        Vector objects = new Vector();
        for (int i = 0; i < stored.size(); i++) {
            // Each insert copies the stored objects, so inserting the same favourite twice gives
            // independent objects.
            objects.add(((SchienenObjekt) stored.elementAt(i)).copy());
        }
        closeDialog(null);
        view.addObjekte(objects);
    }

    /**
     * Gives the chosen favourite the name in the field; a favourite already under that name is
     * replaced.
     */
    private void btnRenameActionPerformed(ActionEvent evt) {
        String name = (String) lstFavoriten.getSelectedValue();
        String newName = txtName.getText().trim();
        // Renaming to the current name would change nothing, so the list is not refilled.
        if (name == null || newName.equals("") || newName.equals(name)) {
            return;
        }
        // remove returns the chosen favourite's vector. If newName already exists, its old
        // favourite is overwritten and lost.
        getFavoriten().put(newName, getFavoriten().remove(name));
        fillList();
        // Selecting the new name fires the listener, which puts the same name back into the field.
        lstFavoriten.setSelectedValue(newName, true);
    }

    private void btnDeleteActionPerformed(ActionEvent evt) {
        String name = (String) lstFavoriten.getSelectedValue();
        if (name == null) {
            return;
        }
        getFavoriten().remove(name);
        fillList();
        // fillList has cleared the selection, so the field is cleared to match.
        txtName.setText("");
    }

    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private JWieButton btnAdd;
    private JWieButton btnClose;
    private JWieButton btnDelete;
    private JWieButton btnInsert;
    private JWieButton btnRename;
    private JScrollPane jScrollPane1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWiePanel jWiePanel1;
    private JList lstFavoriten;
    private JTextField txtName;
}
