/*
 * Lets the user browse, create, edit and delete co-user records in a dialog and write them back to
 * a configuration file. readFile loads a Hashtable of records from ../data/cousers.konf and fills
 * the combo box with its keys, and choosing a key copies that record into the text fields through
 * getMitarbeiter. Each record is itself a Hashtable of strings keyed by German field names, and
 * its outer key is the first name and surname joined by a space. Edits live only in
 * MitarbeiterData and the combo box until the SaveCoUser button stores the form and writes the
 * whole table, while Cancel or closing the window drops them.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieContentPane;
import com.selsavik.wieplan.gui.components.JWieDarkPanel;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UsersDlg extends JWieDialog {
  /**
   * Shared by every handler, it maps each combo box entry to its record. readFile replaces it with
   * the object read from the file, so this initial empty table remains only when that read throws.
   */
  Hashtable MitarbeiterData = new Hashtable();
  String curMitarbeiter = null;
  private JWieButton btnAdd;
  private JWieButton btnChange;
  private JWieButton btnDel;
  private JWieButton btnSave;
  private javax.swing.JComboBox cmbNames;
  private javax.swing.JPanel jPanel1;
  private JWieDarkPanel jWieDarkPanel1;
  private JWieFlowPanel jWieFlowPanel1;
  private JWieFlowPanel jWieFlowPanel2;
  private JWieLabel jWieLabel1;
  private JWieLabel jWieLabel10;
  private JWieLabel jWieLabel2;
  private JWieLabel jWieLabel3;
  private JWieLabel jWieLabel4;
  private JWieLabel jWieLabel5;
  private JWieLabel jWieLabel6;
  private JWieLabel jWieLabel7;
  private JWieLabel jWieLabel8;
  private JWieLabel jWieLabel9;
  private JWiePanel jWiePanel1;
  private JWiePanel jWiePanel2;
  private javax.swing.JTextField txtComment;
  private javax.swing.JTextField txtDepartment;
  private javax.swing.JTextField txtEmail;
  private javax.swing.JTextField txtFax;
  private javax.swing.JTextField txtFirstName;
  private javax.swing.JTextField txtName;
  private javax.swing.JTextField txtPhone;
  private javax.swing.JTextField txtPosition;


  /**
   * readFile must run after initComponents, because it fills cmbNames, and the item listener that
   * loads records into the form is attached there.
   */
  public UsersDlg (Frame parent) {
    super(parent, true);
    initComponents();
    readFile();
    if (cmbNames.getItemCount() > 0)
      cmbNames.setSelectedIndex(0);
    JWieContentPane cp = (JWieContentPane)getContentPane();
    setVisible(true);
  }

  private void initComponents()
  {
    this.jWieFlowPanel1 = new JWieFlowPanel();
    this.btnSave = new JWieButton();
    this.btnChange = new JWieButton();
    this.btnChange.setArrowDirection(1);
    this.jWieDarkPanel1 = new JWieDarkPanel();
    this.jWiePanel2 = new JWiePanel();
    this.jWieLabel10 = new JWieLabel();
    this.jWiePanel1 = new JWiePanel();
    this.jWieLabel9 = new JWieLabel();
    this.cmbNames = new javax.swing.JComboBox();
    this.jWieLabel1 = new JWieLabel();
    this.txtName = new javax.swing.JTextField();
    this.jPanel1 = new javax.swing.JPanel();
    this.btnDel = new JWieButton();
    this.btnAdd = new JWieButton();
    this.jWieLabel2 = new JWieLabel();
    this.txtFirstName = new javax.swing.JTextField();
    this.jWieLabel3 = new JWieLabel();
    this.txtPosition = new javax.swing.JTextField();
    this.jWieLabel4 = new JWieLabel();
    this.txtDepartment = new javax.swing.JTextField();
    this.jWieLabel5 = new JWieLabel();
    this.txtPhone = new javax.swing.JTextField();
    this.txtFax = new javax.swing.JTextField();
    this.jWieLabel6 = new JWieLabel();
    this.jWieLabel7 = new JWieLabel();
    this.txtEmail = new javax.swing.JTextField();
    this.jWieLabel8 = new JWieLabel();
    this.txtComment = new javax.swing.JTextField();
    this.jWieFlowPanel2 = new JWieFlowPanel();

    // With a null layout every component below is placed only by its own setBounds call, so moving
    // or resizing one means adjusting its neighbours' coordinates by hand.
    getContentPane().setLayout(null);

    setTitle("UsersDlgTitle");
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    // FlowLayout(2) is FlowLayout.RIGHT, so both buttons sit at the right edge of the strip.
    this.jWieFlowPanel1.setLayout(new java.awt.FlowLayout(2));

    // Despite the field name, this button only closes the dialog and writes nothing; btnChange is
    // the one that saves.
    this.btnSave.setText("Cancel");
    this.btnSave.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnSaveActionPerformed(evt);
      }
    });
    jWieFlowPanel1.add(this.btnSave);
    this.btnChange.setText("SaveCoUser");
    this.btnChange.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnChangeActionPerformed(evt);
      }
    });
    jWieFlowPanel1.add(this.btnChange);
    getContentPane().add(this.jWieFlowPanel1);
    this.jWieFlowPanel1.setBounds(30, 440, 351, 30);
    this.jWieDarkPanel1.setDrawBorder(true);
    getContentPane().add(this.jWieDarkPanel1);
    this.jWieDarkPanel1.setBounds(20, 40, 25, 25);
    this.jWiePanel2.setLayout(null);
    this.jWiePanel2.setDrawBorder(true);
    this.jWieLabel10.setText("UsersDlgHead");
    this.jWieLabel10.setHeadline(true);
    jWiePanel2.add(this.jWieLabel10);
    this.jWieLabel10.setBounds(8, 3, 350, 20);
    getContentPane().add(this.jWiePanel2);
    this.jWiePanel2.setBounds(45, 40, 345, 25);
    this.jWiePanel1.setLayout(null);
    this.jWiePanel1.setDrawBorder(true);
    this.jWieLabel9.setText("SelectCoUser");
    jWiePanel1.add(this.jWieLabel9);
    this.jWieLabel9.setBounds(10, 10, 350, 20);
    // On each change JComboBox fires one event for the deselected item and then one for the
    // selected item, so the fields end up showing the newly chosen record.
    this.cmbNames.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent evt) {
        cmbNamesItemStateChanged(evt);
      }
    });
    jWiePanel1.add(this.cmbNames);
    this.cmbNames.setBounds(10, 30, 350, 27);
    this.jWieLabel1.setText("Name");
    jWiePanel1.add(this.jWieLabel1);
    this.jWieLabel1.setBounds(190, 100, 170, 20);
    jWiePanel1.add(this.txtName);
    this.txtName.setBounds(190, 120, 170, 22);
    // Right-aligned like the bottom strip, holding the Delete and Create buttons above the form
    // fields.
    this.jPanel1.setLayout(new java.awt.FlowLayout(2));
    this.jPanel1.setOpaque(false);
    this.btnDel.setText("DeleteCoUser");
    this.btnDel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnDelActionPerformed(evt);
      }
    });
    this.jPanel1.add(this.btnDel);
    this.btnAdd.setText("CreateCoUser");
    this.btnAdd.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnAddActionPerformed(evt);
      }
    });
    this.jPanel1.add(this.btnAdd);
    jWiePanel1.add(this.jPanel1);
    this.jPanel1.setBounds(10, 60, 350, 30);
    this.jWieLabel2.setText("FirstName");
    jWiePanel1.add(this.jWieLabel2);
    this.jWieLabel2.setBounds(10, 100, 170, 20);
    jWiePanel1.add(this.txtFirstName);
    this.txtFirstName.setBounds(10, 120, 170, 22);
    this.jWieLabel3.setText("Position");
    jWiePanel1.add(this.jWieLabel3);
    this.jWieLabel3.setBounds(10, 140, 350, 20);
    jWiePanel1.add(this.txtPosition);
    this.txtPosition.setBounds(10, 160, 350, 22);
    this.jWieLabel4.setText("Department");
    jWiePanel1.add(this.jWieLabel4);
    this.jWieLabel4.setBounds(10, 180, 350, 20);
    jWiePanel1.add(this.txtDepartment);
    this.txtDepartment.setBounds(10, 200, 350, 22);
    this.jWieLabel5.setText("Phone");
    jWiePanel1.add(this.jWieLabel5);
    this.jWieLabel5.setBounds(10, 220, 170, 20);
    jWiePanel1.add(this.txtPhone);
    this.txtPhone.setBounds(10, 240, 170, 22);
    jWiePanel1.add(this.txtFax);
    this.txtFax.setBounds(190, 240, 170, 22);
    this.jWieLabel6.setText("Fax");
    jWiePanel1.add(this.jWieLabel6);
    this.jWieLabel6.setBounds(190, 220, 170, 20);
    this.jWieLabel7.setText("Email");
    jWiePanel1.add(this.jWieLabel7);
    this.jWieLabel7.setBounds(10, 260, 350, 20);
    jWiePanel1.add(this.txtEmail);
    this.txtEmail.setBounds(10, 280, 350, 22);
    this.jWieLabel8.setText("Bemerkung");
    jWiePanel1.add(this.jWieLabel8);
    this.jWieLabel8.setBounds(10, 300, 350, 20);
    jWiePanel1.add(this.txtComment);
    this.txtComment.setBounds(10, 320, 350, 22);
    this.jWieFlowPanel2.setLayout(new java.awt.FlowLayout(2));
    this.jWieFlowPanel2.setTrenner(true);
    jWiePanel1.add(this.jWieFlowPanel2);
    this.jWieFlowPanel2.setBounds(10, 90, 350, 10);
    getContentPane().add(this.jWiePanel1);
    this.jWiePanel1.setBounds(20, 80, 370, 360);

    // Centres the 417 by 508 dialog; on a 1920 by 1080 screen it lands at x 751, y 286.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setBounds((screenSize.width-417)/2, (screenSize.height-508)/2, 417, 508);
  }

  private void btnChangeActionPerformed(ActionEvent evt)
  {
    // Saves the form into the table before writing, so the file includes the current edits; an
    // empty name skips that step, and the placeholder of a new co-user is never written.
    saveMitarbeiter();
    MitarbeiterData.remove(Language.getTextItem("TextCreateMitarbeiter"));
    // The whole table, including deletions made in this session, goes to FileIO.writeObject in one
    // piece, the same form readFile casts back to a Hashtable.
    FileIO.writeObject(MitarbeiterData, FileIO.getFilePath("../data/cousers.konf"));
    closeDialog(null);
  }

  private void btnAddActionPerformed(ActionEvent evt)
  {
    newMitarbeiter();
  }

  private void btnDelActionPerformed(ActionEvent evt)
  {
    // Deletion only changes memory; the file keeps the entry until SaveCoUser writes the table.
    delMitarbeiter((String) cmbNames.getSelectedItem());
  }

  private void btnSaveActionPerformed(ActionEvent evt)
  {
    closeDialog(null);
  }

  private void cmbNamesItemStateChanged(ItemEvent evt)
  {
    // The event's state is not checked, so both the deselected and the selected item are loaded in
    // turn, and the later one wins.
    getMitarbeiter(evt.getItem().toString());
  }

  private void closeDialog(WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }

  /**
   * Copies each stored field into its text field, and a name not in the table leaves the fields as
   * they are. Either way the surname field gets focus with its text selected, so for a new entry
   * the placeholder text is replaced as soon as the user types.
   */
  private void getMitarbeiter(String name) {
    if (MitarbeiterData.containsKey(name))
    {
      Hashtable mitarbdata = (Hashtable) MitarbeiterData.get(name);
      txtFirstName.setText((String)mitarbdata.get("Vorname"));
      txtName.setText((String)mitarbdata.get("Name"));
      txtPosition.setText((String)mitarbdata.get("Position"));
      txtDepartment.setText((String)mitarbdata.get("Abteilung"));
      txtPhone.setText((String)mitarbdata.get("Telefon"));
      txtFax.setText((String)mitarbdata.get("Telefax"));
      txtEmail.setText((String)mitarbdata.get("Email"));
      txtComment.setText((String)mitarbdata.get("Bemerkung"));
    }
    txtName.requestFocus();
    txtName.selectAll();
  }

  private void saveMitarbeiter() {
    // The key is first name, space, surname: first name X and surname Y give "X Y", while an empty
    // first name and surname Y give " Y" with a leading space.
    String name = txtFirstName.getText() + " " +
      txtName.getText();
    // both first name and name are empty, or only the placeholder surname is present
    if (name.equals(" ") || name.equals(" " + Language.getTextItem("TextCreateMitarbeiter")))
      return;
    // The record is read from the fields before delMitarbeiter runs, because removing the selected
    // combo entry selects another one and the listener then overwrites the text fields with that
    // entry.
    Hashtable mitarbdata = new Hashtable();
    mitarbdata.put("Name", txtName.getText());
    mitarbdata.put("Vorname", txtFirstName.getText());
    mitarbdata.put("Position", txtPosition.getText());
    mitarbdata.put("Abteilung", txtDepartment.getText());
    mitarbdata.put("Telefon", txtPhone.getText());
    mitarbdata.put("Telefax", txtFax.getText());
    mitarbdata.put("Email", txtEmail.getText());
    mitarbdata.put("Bemerkung", txtComment.getText());
    // Removes the old key first, so renaming an entry from "X Y" to "X Z" leaves only the new key
    // in the table and the combo box.
    delMitarbeiter((String)cmbNames.getSelectedItem());
    MitarbeiterData.put(name, mitarbdata);
    cmbNames.addItem(name);
    cmbNames.setSelectedItem(name);
  }

  private void newMitarbeiter() {
    // The localized TextCreateMitarbeiter text serves as a temporary key; a repeated call
    // overwrites that record and adds no second combo entry, so only one placeholder exists at a
    // time.
    String cName = Language.getTextItem("TextCreateMitarbeiter");
    if (!MitarbeiterData.containsKey(cName))
      cmbNames.addItem(cName);
    Hashtable mitarbdata = new Hashtable();
    // The surname carries the placeholder text with an empty first name, which is exactly the case
    // saveMitarbeiter skips, so an untouched placeholder is never stored under a real name.
    mitarbdata.put("Name", Language.getTextItem("TextCreateMitarbeiter"));
    mitarbdata.put("Vorname", "");
    mitarbdata.put("Position", "");
    mitarbdata.put("Abteilung", "");
    mitarbdata.put("Telefon", "");
    mitarbdata.put("Telefax", "");
    mitarbdata.put("Email", "");
    mitarbdata.put("Bemerkung", "");
    // The record goes into the table before setSelectedItem, so if the selection changes the
    // listener finds it and fills the form.
    MitarbeiterData.put(cName, mitarbdata);
    cmbNames.setSelectedItem(Language.getTextItem("TextCreateMitarbeiter"));
  }

  private void delMitarbeiter(String name)
  {
    // nothing selected in the combo box
    if (name == null)
      return;
    // A name absent from the table or the combo box leaves both unchanged.
    MitarbeiterData.remove(name);
    cmbNames.removeItem(name);
  }

  private void readFile()
  {
    // Clears the combo box first so that loading again does not duplicate entries.
    cmbNames.removeAllItems();
    // Any exception from reading or casting is caught and ignored below, which stops loading at
    // that point with no placeholder added.
    try {
      MitarbeiterData = (Hashtable) FileIO.readObject(FileIO.getFilePath("../data/cousers.konf"));
      // An empty table from the file gets a placeholder so the form has an entry to edit.
      if (MitarbeiterData.size() == 0)
        newMitarbeiter();
      else
      {
        // Entries appear in the Hashtable's own iteration order, not sorted by name.
        Enumeration e = MitarbeiterData.keys();
        while (e.hasMoreElements())
        {
          String name = (String) e.nextElement();
          cmbNames.addItem(name);
        }
        curMitarbeiter = (String) cmbNames.getSelectedItem();
      }
    }
    catch(Exception ex) {}   // do nothing
  }
}
