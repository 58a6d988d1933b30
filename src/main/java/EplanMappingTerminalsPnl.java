/*
 * Shows a list of terminal mappings in a row-numbered table and, for the selected row, fills a
 * two-column name/value properties table plus a picture and a data canvas for the terminal found
 * in the "Klemme" database table by that row's article number. The row data lives in
 * mappingTableModel, whose model columns 1 to 7 line up with mappingParams. getSelectedTableRow
 * turns one row into a key/value map, which updateViews reads from. Selection changes,
 * setTableRowValues and deletions all end by writing the model's data vector back into the current
 * eplanMapping. updateViews needs eplanTableModel, eplanMapping and a selected row before it runs.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Crossref;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.MoveListener;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class EplanMappingTerminalsPnl extends JWiePanel {

  private EplanMappingRailsPnl pnlRails; // not used anymore
  /**
   * The row list handed to the table model: an empty vector when no mapping exists, otherwise the
   * mapping's terminal row list.
   */
  Vector rows; // rows for mappingTable
  Vector columns; // columns for mappingTable
  Vector eplanColumnList; // columns for EplanTable
  /**
   * Model column 0 is the computed row number and columns 1 to 7 follow mappingParams. The JTable
   * view hides all columns but the number and "Article number", so code that reads the model by
   * index must use model indices, not view indices.
   */
  TableWithRowNumbering mappingTableModel; // mapping table (left)
  DefaultTableModel eplanTableModel; // mapping table (upper right)
  JayTable currentData = null;
  JayRecord currentSelection = null;
  /**
   * Column indices of eplanTableModel: updateViews writes each translated label into EPLANLABEL
   * and its value into EPLANVALUE.
   */
  static int EPLANLABEL = 0; // column EPLAN of mappingtable (upper right)
  static int EPLANVALUE = 1; // column values of mappingtable (upper right)
  // keys for the values of the mapping table columns
  String[] mappingParams = {"wi.articleNumber", "wi.comment", "wi.level", "wi.maxWireSection", "wi.symbolType",
                            "articleNumber", "turned"};
  /**
   * Parallel to mappingParams: entry k is the title of model column k+1, e.g. k = 2 gives "Level"
   * for key "wi.level". setMappingTableModel hides columns by these exact titles, so renaming one
   * here makes that column visible.
   */
  String[] columnTitles = {"Proj. Art.-Nr.", "Comment", "Level", "max wire section", "Symbol type", "Article number",
                           "turned"};
  /**
   * Rebuilt by getColumnList and then prefixed with "Mapping" by the TableWithRowNumbering
   * constructor, so after setup it holds 8 names.
   */
  Vector columnList;


  EplanPrefsDlg eplanPrefsDlg;

  String mappingSuffix = "cfg";
  private EplanMapping eplanMapping;

  /**
   * Creates new form
   */
  public EplanMappingTerminalsPnl(EplanMappingDlg dlg) {
    this.eplanPrefsDlg = eplanPrefsDlg;
    // initComponents must run first, because initMyComponents and setMappingTableModel use the
    // mappingTable and buttons it creates.
    initComponents();

    // for GUI components
    initMyComponents();

    this.eplanMapping = dlg.getEplanMapping();

    // if no mapping is selected
    if (eplanMapping == null) {
      // With no mapping the table starts with headers only and no rows.
      rows = new Vector();

      columns = getColumnList();

      setMappingTableModel(rows, columns);
      eplanTableModel = new DefaultTableModel();
      // initial EPLAN related Data
      initEplanData();
      eplanTableModel.setColumnIdentifiers(eplanColumnList);
    } else {
      // Rows come from the mapping, one vector of cells per terminal mapping.
      rows = eplanMapping.getTerminalRowList();

      columns = getColumnList();

      setMappingTableModel(rows, columns);

      // initial EPLAN related Data
      initEplanData();
      // initEplanData must run before the updateViews call below, because updateViews writes into
      // eplanTableModel.
      eplanTableModel.setColumnIdentifiers(eplanColumnList);

      // Preselects the first row so both right-hand views show something; on an empty list
      // updateViews is skipped, since it needs a selected row.
      if (mappingTable.getRowCount() > 0) {
        mappingTable.setRowSelectionInterval(0, 0);
        updateViews();
      }
    }

    setVisible(true);
  }

  /**
   * Uses absolute positions on a null layout: the three areas sit side by side at x = 10, 280 and
   * 560, each starting at y = 50 and 300 pixels tall.
   */
  private void initComponents() { //GEN-BEGIN:initComponents
    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    labelMapping = new JWieLabel();
    scrollPaneMappingTable = new JScrollPane();
    mappingTable = new JTable();
    buttonNew = new JWieButton();
    buttonEdit = new JWieButton();
    buttonDelete = new JWieButton();
    labelEplanTerminal = new JWieLabel();
    scrollPaneEplanTerminal = new JScrollPane();
    tableEplanTerminal = new JTable();
    labelWieplanTerminal = new JWieLabel();
    panelWieplanTerminal = new JPanel();

    // Picture and data canvas share panelWieplanTerminal: the picture fills y 0 to 164 and the
    // canvas fills 164 to 300.
    terminalPic = new JTerminalPic();
    terminalPic.setZoomIcon(true);
    terminalData = new TextCanvas();
    btnUp = new ImageButton("pictures/components/jwiebutton/updown/buttonUp.gif");
    btnDown = new ImageButton("pictures/components/jwiebutton/updown/buttonDown.gif");

    //======== this ========
    setLayout(null);
    setBorder(BorderFactory.createEtchedBorder());

    //---- labelMapping ----
    labelMapping.setText("EplanMapping");
    labelMapping.setGUIHeadline(true);
    add(labelMapping);
    labelMapping.setBounds(10, 18, 110, 17);

    //======== scrollPaneMappingTable ========
    {
      scrollPaneMappingTable.setBackground(new Color(255, 255, 255));
      scrollPaneMappingTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

      //---- mappingTable ----
      mappingTable.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e) {
          mappingTableKeyReleased(e);
        }
      });
      mappingTable.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          mappingTableMouseClicked(e);
        }
      });
      scrollPaneMappingTable.setViewportView(mappingTable);
    }
    add(scrollPaneMappingTable);
    // The horizontal scrollbar is off, so the visible columns must fit into the 260 pixel width.
    scrollPaneMappingTable.setBounds(10, 50, 260, 300);

    //---- buttonNew ----
    buttonNew.setText("ButtonNew");
    buttonNew.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        buttonNewActionPerformed(e);
      }
    });
    add(buttonNew);
    buttonNew.setBounds(10, 360, 90, 24);

    //---- buttonEdit ----
    buttonEdit.setText("EplanEditMapping");
    buttonEdit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        buttonEditActionPerformed(e);
      }
    });
    add(buttonEdit);
    buttonEdit.setBounds(120, 360, 150, 24);

    //---- buttonDelete ----
    buttonDelete.setText("Delete");
    buttonDelete.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        buttonDeleteActionPerformed(e);
      }
    });
    add(buttonDelete);
    buttonDelete.setBounds(10, 390, 90, 24);

    //---- labelEplanTerminal ----
    labelEplanTerminal.setText("EplanTerminalProperties");
    labelEplanTerminal.setGUIHeadline(true);
    add(labelEplanTerminal);
    labelEplanTerminal.setBounds(280, 20, 240, 17);

    //======== scrollPaneEplanTerminal ========

    scrollPaneEplanTerminal.setBackground(new Color(255, 255, 255));
    scrollPaneEplanTerminal.setViewportView(tableEplanTerminal);

    add(scrollPaneEplanTerminal);
    scrollPaneEplanTerminal.setBounds(280, 50, 270, 300);

    //---- labelWieplanTerminal ----
    labelWieplanTerminal.setText("WieplanTerminalProperties");
    labelWieplanTerminal.setGUIHeadline(true);
    add(labelWieplanTerminal);
    labelWieplanTerminal.setBounds(560, 18, 270, 17);

    //======== panelWieplanTerminal ========
    {
      panelWieplanTerminal.setLayout(null);
      panelWieplanTerminal.setBackground(new Color(255, 255, 255));

      //---- terminalPic ----
      terminalPic.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          terminalPicMouseClicked(e);
        }
      });
      panelWieplanTerminal.add(terminalPic);
      terminalPic.setBounds(0, 4, 268, 160);

      //---- terminalData ----
      terminalData.setBackground(new Color(255, 255, 255));
      terminalData.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          terminalDataMouseClicked(e);
        }
      });
      panelWieplanTerminal.add(terminalData);
      terminalData.setBounds(0, 164, 268, 136);
    }
    add(panelWieplanTerminal);
    panelWieplanTerminal.setBounds(560, 50, 270, 300);

    //---- btnUp ----
    btnUp.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnUpActionPerformed(e);
      }
    });
    add(btnUp);
    btnUp.setBounds(180, 10, 35, 30);

    //---- btnDown ----
    btnDown.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        btnDownActionPerformed(e);
      }
    });
    add(btnDown);
    btnDown.setBounds(230, 10, 35, 30);
    // JFormDesigner - End of component initialization  //GEN-END:initComponents
  } //GEN-END:initComponents

  /**
   * "Down" button
   * @param e ActionEvent
   */
  private void btnDownActionPerformed(ActionEvent e) {
  }

  /** "Up" button
   * @param e ActionEvent
   */
  private void btnUpActionPerformed(ActionEvent e) {
  }

  /**
   * handle mouse click
   * @param e MouseEvent
   */
  private void terminalDataMouseClicked(MouseEvent e) { //GEN-FIRST:event_terminalDataMouseClicked
    // reset is called first, as in showTerminalData, so the dialog reads the result from its first
    // record; nothing opens when no terminal was found.
    if (currentData != null) {
      currentData.reset();
      new ShowKlemmeDlg(WndManager.app, currentData);
    }
  } //GEN-LAST:event_terminalDataMouseClicked

  /**
   * handle mouse click
   * @param e MouseEvent
   */
  private void terminalPicMouseClicked(MouseEvent e) { //GEN-FIRST:event_terminalPicMouseClicked
    // Behaves like a click on the data canvas.
    if (currentData != null) {
      currentData.reset();
      new ShowKlemmeDlg(WndManager.app, currentData);
    }
  } //GEN-LAST:event_terminalPicMouseClicked

  /** "Delete" button
   * Deletes selected row
   * @param e ActionEvent
   */
  private void buttonDeleteActionPerformed(ActionEvent e) { //GEN-FIRST:event_buttonDeleteActionPerformed
    // Needs a selected row: with none, getSelectedRow returns -1 and the model throws. The numbers
    // in column 0 shift by themselves because they are computed from the row index.
    mappingTableModel.removeRow(mappingTable.getSelectedRow());
    // Writes the remaining rows back so the mapping matches the table; the right-hand views are
    // not refreshed here.
    eplanMapping.setTerminalRowList(mappingTableModel.getDataVector());
  } //GEN-LAST:event_buttonDeleteActionPerformed

  /** "Edit" button
   * @param e ActionEvent
   */
  private void buttonEditActionPerformed(ActionEvent e) { //GEN-FIRST:event_buttonEditActionPerformed
    // Passes the selected row as a key/value map together with its index, so a row must be
    // selected; getSelectedTableRow(-1) makes the model throw.
    new EplanMappingEditDlg(WndManager.getMainInstance(), this,
                            getSelectedTableRow(mappingTable.getSelectedRow()), mappingTable.getSelectedRow());
  } //GEN-LAST:event_buttonEditActionPerformed

  /** [Button] "New" Mapping Editor dialog
   * @param e ActionEvent
   */
  private void buttonNewActionPerformed(ActionEvent e) { //GEN-FIRST:event_buttonNewActionPerformed
    // Opened without row data; setTableRowValues treats row index -1 as an append.
    new EplanMappingEditDlg(WndManager.getMainInstance(), this);
  } //GEN-LAST:event_buttonNewActionPerformed

  private void mappingTableMouseClicked(MouseEvent e) {
    // Each click refreshes the right-hand views from the row that is now selected.
    updateViews();
  }

  private void mappingTableKeyReleased(KeyEvent e) {
    // Key release also catches selection changes made with the arrow keys.
    updateViews();
  }

  /**
   * helper Class für Nummerierung beim Display; ermöglicht, dass die erste Spalte (Spaltenname "Mapping")
   * immer durchnummeriert wird.
   */
  private class TableWithRowNumbering extends DefaultTableModel {

    /**
     * Inserts "Mapping" at the front of the caller's vector itself, so the vector passed in grows
     * by one; with the 7 titles it becomes 8 columns and model column k+1 holds mappingParams[k].
     */
    public TableWithRowNumbering(Vector rowList, Vector columnList) {
      columnList.insertElementAt("Mapping", 0);
      setDataVector(rowList, columnList);
    }

    @Override
    public Object getValueAt(int row, int column) {
      if (getColumnName(column).equals("Mapping")) {
        // Row numbers are computed, not stored: row 0 shows "1" and row 4 shows "5", so moving or
        // deleting rows renumbers them without touching the data.
        return new Integer(row+1).toString();
      } else {
        return super.getValueAt(row, column);
      }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      // The number column stays read-only; the subclass made in setMappingTableModel makes every
      // cell read-only anyway.
      if (getColumnName(column).equals("Mapping")) {
        return false;
      } else {
        return super.isCellEditable(row, column);
      }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      if (getColumnName(column).equals("Mapping")) {
        // Throws rather than ignoring the write, which is why setTableRowValues starts writing at
        // column 1.
        throw new UnsupportedOperationException("Number can not be set, it's read-only");
      } else {
        super.setValueAt(value, row, column);
      }
    }
  }

  /**
   * Set action listeners from button (move row up / down)
   */
  private void initMyComponents() {
    // MoveListener gets the table with -1 for up and 1 for down; these listeners run alongside the
    // empty handlers attached in initComponents.
    btnUp.addActionListener(new MoveListener(mappingTable, -1));
    btnDown.addActionListener(new MoveListener(mappingTable, 1));
  }

  /**
   * read selected row data and returns it
   * @param row int
   * @return HashMap of mapping key and value (e.g. "wi.level"/"1")
   */
  private HashMap getSelectedTableRow(int row) {
    String value; // value of the row's cell
    HashMap params = new HashMap(); // hash map to be returned
    // go trough all columns and read value
    for (int i = 0; i <= mappingTableModel.getColumnCount() - 1; i++) {
      // Reads by model column index, so hidden columns are included, and column 0 comes from the
      // getValueAt override. The cast assumes every stored cell is a String or null.
      value = (String)mappingTableModel.getValueAt(row, i);
      // skip column 0 (row number)
      if (i != 0) {
        // Model column i maps to mappingParams[i-1]: i = 1 gives "wi.articleNumber" and i = 7
        // gives "turned". The row number itself never goes into the map.
        params.put(mappingParams[i - 1], value);
      }
    }
    return params;
  }

  /**
   * get all mapping table rows as rowlist to be stored in the mapping
   * @return Vector of HashMaps
   */
  public Vector getAllTableRows() {
    // One map per model row, in table order, in the same form getSelectedTableRow gives for a
    // single row.
    Vector tableRows = new Vector();
    for (int i = 0; i < mappingTableModel.getRowCount(); i++) {
      tableRows.add(getSelectedTableRow(i));
    }
    return tableRows;
  }

  /**
   * Update values for every row selected; also calls setTerminalRowList
   */
  private void updateViews() {

    String val, val2;
    // Requires a selected row; every value shown below comes from this map.
    HashMap selectedRow = getSelectedTableRow(mappingTable.getSelectedRow());
    int curEplanRow = 0; // current row

    val = (String)selectedRow.get("articleNumber");
    val2 = (String)selectedRow.get("turned");
    System.out.println(val+" "+val2);
    // "turned" must be non-null: the string "true" switches the turn icon on, and any other value
    // switches it off.
    if (val2.equals("true")) {
      terminalData.setShowTurnIcon(true);
    } else {
      terminalData.setShowTurnIcon(false);
    }

    // Two columns and 15 rows; the 10 rows written below are overwritten on each call, and rows 10
    // to 14 are never written.
    eplanTableModel.setColumnCount(2);
    eplanTableModel.setRowCount(15);

    String level, symbolType, maxWireSection, articleNumber, symbolTypeSTR, comment;
    comment = (String)selectedRow.get("wi.comment");
    articleNumber = (String)selectedRow.get("wi.articleNumber");
    symbolType = (String)selectedRow.get("wi.symbolType");
    maxWireSection = (String)selectedRow.get("wi.maxWireSection");
    level = (String)selectedRow.get("wi.level");

    // find out symbol type wording
    symbolTypeSTR = "";
    // symbolType is read as a string of flag characters. Positions 0 to 2 pick the type label and
    // positions 3 to 7 become Yes/No below, so it needs at least 8 characters. When several of the
    // first three are "1", the last one wins: "10100000" shows "PE-Klemme", and "00000000" leaves
    // the label empty.
    if (symbolType.substring(0, 1).equals("1")) {
      symbolTypeSTR = "Durchgangsklemme";
    }
    if (symbolType.substring(1, 2).equals("1")) {
      symbolTypeSTR = "N-Klemme";
    }
    if (symbolType.substring(2, 3).equals("1")) {
      symbolTypeSTR = "PE-Klemme";
    }
    // Insert Eplan table rows
    //
    eplanTableModel.setValueAt(Language.getTextItem("EplanProjectArtNr"), curEplanRow, EPLANLABEL);
    // Each row pairs a translated label in EPLANLABEL with its value in EPLANVALUE; curEplanRow
    // runs from 0 to 9.
    eplanTableModel.setValueAt(articleNumber, curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("KlemmeQuerEN"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(maxWireSection, curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanTypeOfTerminal"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(symbolTypeSTR, curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanDisconnectTerminal"), curEplanRow, EPLANLABEL);
    // Flag positions 3 to 7 go through symbolType2String, so "1" shows the Yes text, "0" shows the
    // No text and anything else shows blank.
    eplanTableModel.setValueAt(symbolType2String(symbolType.substring(3, 4)), curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanFuse"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(symbolType2String(symbolType.substring(4, 5)), curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanDiode"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(symbolType2String(symbolType.substring(5, 6)), curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanLed"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(symbolType2String(symbolType.substring(6, 7)), curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanPluggable"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(symbolType2String(symbolType.substring(7, 8)), curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanLevel"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(level, curEplanRow, EPLANVALUE);
    curEplanRow += 1;
    eplanTableModel.setValueAt(Language.getTextItem("EplanComment"), curEplanRow, EPLANLABEL);
    eplanTableModel.setValueAt(comment, curEplanRow, EPLANVALUE);

    // update eplanTableModel
    tableEplanTerminal.setModel(eplanTableModel);

    // Looks up the terminal by "articleNumber", not "wi.articleNumber", and shows it; when nothing
    // is found, the picture and data are cleared.
    getTerminalData(val);
    showTerminalData();

    // Writes the full model data vector, hidden columns included, back into the mapping on every
    // refresh.
    eplanMapping.setTerminalRowList(mappingTableModel.getDataVector());
  }

  private Vector getColumnList() {
    // A new vector each call, filled from columnTitles in order; the TableWithRowNumbering
    // constructor later inserts "Mapping" into this same vector.
    columnList = new Vector();
    for (String column : columnTitles) {
      columnList.add(column);
      System.out.println("added column to columnList"+column);
    }
    return columnList;
  }

  /**
   * convert (typical Eplan) "1" into "yes" oder "ja"
   */
  private String symbolType2String(String curField) {
    String s = "";
    // "1" gives the Yes text and "0" gives the No text; any other value, such as "2" or "", gives
    // "".
    if (curField.equals("1")) {
      s = Language.getTextItem("Yes");
    }
    if (curField.equals("0")) {
      s = Language.getTextItem("No");
    }
    return s;
  }

  /** get terminal data from DB
   * @param articleNumber String
   */
  private void getTerminalData(String articleNumber) {

    try {
      WhereCondition wc = new WhereCondition();
      // Matches the "bestellnummer" column against the article number.
      wc.addCondition("bestellnummer", articleNumber);
      // the result of the first select is discarded
      MainGUI.WieDB.select(null, "Klemme", wc);
      // currentData ends up null when the query finds no record or throws, so callers test only
      // for null.
      currentData = MainGUI.WieDB.select(null, "Klemme", wc);
      // getNextRecord moves the cursor past the first record, which is why showTerminalData resets
      // before reading.
      if (currentData.getNextRecord() == null) {
        currentData = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      currentData = null;
    }
  }

  /**
   * Displays current terminal data
   */
  private void showTerminalData() {
    JayRecord rec = null;
    String picKey;
    // don't display anything if no data was found
    if (currentData != null) {
      // Rewinds, because getTerminalData already read the first record to test for an empty
      // result.
      currentData.reset();
      rec = currentData.getNextRecord();
      // Only the first matching record is used.
      currentSelection = rec;
    } else {
      // no terminal record: the previous terminal's picture and data are cleared
      currentSelection = null;
      terminalPic.reset();
      terminalData.reset();
    }

    // only work with record if there is info
    // weil immer zur ersten klemme genommen wird, ist der Rest weg
    if (rec != null) {
      {
        // image
        picKey = rec.getColumn("bestellnummer").toString();
        Language.getTranslatedField(rec.getColumn("typ").toString());
        String picPath;
        // Keys matching one of six prefix and suffix pairs share one image file per pair, whatever
        // lies between. Every other key loads the file named after the full key, e.g. key K gives
        // "pictures/terminals/frontview_small/K_A.gif".
        if (picKey.startsWith("56.303.") && picKey.endsWith("53.5")) {
          picPath = "pictures/terminals/frontview_small/56.303.xx53.5_A.gif";
        } else if (picKey.startsWith("56.303.") && picKey.endsWith("53.9")) {
          picPath = "pictures/terminals/frontview_small/56.303.xx53.9_A.gif";
        } else if (picKey.startsWith("56.704.") && picKey.endsWith("53.5")) {
          picPath = "pictures/terminals/frontview_small/56.704.xx53.5_A.gif";
        } else if (picKey.startsWith("56.704.") && picKey.endsWith("53.9")) {
          picPath = "pictures/terminals/frontview_small/56.704.xx53.9_A.gif";
        } else if (picKey.startsWith("57.404.") && picKey.endsWith("55.5")) {
          picPath = "pictures/terminals/frontview_small/57.404.xx55.5_A.gif";
        } else if (picKey.startsWith("57.404.") && picKey.endsWith("55.9")) {
          picPath = "pictures/terminals/frontview_small/57.404.xx55.9_A.gif";
        } else {
          picPath = "pictures/terminals/frontview_small/"+picKey+"_A.gif";
        }
        terminalPic.showPic(ImageProvider.loadImage(picPath, terminalPic), false);
      }

      // text
      if (MainGUI.showCustomerArticles()) {
        // With customer articles on, the label shows the user's product id from Crossref, falling
        // back to the order number when none exists.
        picKey = Crossref.getUserProductID(picKey);
        if (picKey == null) {
          picKey = rec.getColumn("bestellnummer").toString();
        }
      }
      // Each canvas field comes from the same record, and the toString calls need every one of
      // these columns to be non-null; repaint then draws the new values.
      terminalData.funktion = Language.getTranslatedField(rec.getColumn("bezeichnung").toString());
      terminalData.bnr = picKey;
      terminalData.querFein = rec.getColumn("quer_fein").toString();
      terminalData.querEin = rec.getColumn("quer_ein").toString();
      terminalData.querMehr = rec.getColumn("quer_mehr").toString();
      terminalData.spannungEN = rec.getColumn("bemessungsspannung").toString();
      terminalData.stossspann = rec.getColumn("bemessungsstossspannung").toString();
      terminalData.verschmutz = rec.getColumn("verschmutzungsgrad").toString();
      terminalData.stromEN = rec.getColumn("nennstrom").toString();
      terminalData.querUL = rec.getColumn("quer_ul").toString();
      terminalData.spannungUL = rec.getColumn("spannung_ul").toString();
      terminalData.stromUL = rec.getColumn("field_wiring").toString();
      terminalData.querCSA = rec.getColumn("quer_csa").toString();
      terminalData.spannungCSA = rec.getColumn("spannung_csa").toString();
      terminalData.stromCSA = rec.getColumn("strom_csa").toString();
      terminalData.baubreite = rec.getColumn("baubreite").toString();
      terminalData.abiso = rec.getColumn("abisolierlaenge").toString();
      terminalData.repaint();
    }

  }

  /**
   * Initialize mapping table
   */
  @SuppressWarnings("serial")
  private void setMappingTableModel(Vector rowList, Vector columnList) {
    // create table model
    mappingTableModel = new TableWithRowNumbering(rowList,columnList) {
      // Makes every cell read-only, overriding TableWithRowNumbering's rule, so values change only
      // through setValueAt calls such as those in setTableRowValues.
      @Override
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };

    mappingTable.setModel(mappingTableModel);

    // make unwanted columns invisible
    int visibleColumns = mappingTable.getColumnCount();
    // Columns are hidden by title. removeColumn takes them out of the JTable's column model only,
    // so model data and indices stay intact. They are collected first and removed after the loop,
    // because removing inside the loop would shift view indices while i still counts up to the old
    // column count.
    Vector removeMe = new Vector();
    TableColumn isAllowedToRemoved;
    String comparerString;
    for(int i = 0; i < visibleColumns; i++) {
      comparerString = mappingTable.getColumnName(i);
      System.out.println(comparerString);
      if (comparerString.equals("Comment")
          || comparerString.equals("Level")
          || comparerString.equals("turned")
          || comparerString.equals("Symbol type")
          || comparerString.equals("Proj. Art.-Nr.")
          || comparerString.equals("max wire section")
          ) {
        isAllowedToRemoved = mappingTable.getColumn(comparerString);
        removeMe.add(isAllowedToRemoved);
        System.out.println(comparerString+" should be removed");
      }
    }
    for (int i = 0; i < removeMe.size(); i++) {
      mappingTable.removeColumn((TableColumn)removeMe.get(i));
    }

  }

  /**
   * Initialize EPLAN data table
   */
  @SuppressWarnings("serial")
  private void initEplanData() {
    // generate new table model
    eplanTableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(int row, int col) {
        return false;
      }
    };

    // Headers for the properties table; the constructor applies them with setColumnIdentifiers
    // after this returns.
    eplanColumnList = new Vector();
    eplanColumnList.add("Name");
    eplanColumnList.add("Value");
  }

  /**
   * set values of a mapping row; row_index -1 appends a new row
   * @param row HashMap with field values
   * @param row_index int index in list to be updated
   */
  public void setTableRowValues(HashMap row, int row_index) {
    // Index -1 appends a row of row.size() empty strings (7 for a full map), and row_index becomes
    // the new last index, e.g. 3 existing rows give index 3.
    if (row_index == -1) {
      Vector emptyRow = new Vector();
      for (int j = 0; j < row.size(); j++) {
        emptyRow.add("");
      }
      mappingTableModel.addRow(emptyRow);
      row_index = mappingTableModel.getRowCount() - 1;
    }

    // Values go to model columns 1 to 7 in mappingParams order, skipping column 0 because its
    // setValueAt throws; a missing key stores null.
    String value = (String)row.get("wi.articleNumber");
    mappingTableModel.setValueAt(value, row_index, 1);

    value = (String)row.get("wi.comment");
    mappingTableModel.setValueAt(value, row_index, 2);

    value = (String)row.get("wi.level");
    mappingTableModel.setValueAt(value, row_index, 3);

    value = (String)row.get("wi.maxWireSection");
    mappingTableModel.setValueAt(value, row_index, 4);

    value = (String)row.get("wi.symbolType");
    mappingTableModel.setValueAt(value, row_index, 5);

    value = (String)row.get("articleNumber");
    mappingTableModel.setValueAt(value, row_index, 6);

    value = (String)row.get("turned");
    mappingTableModel.setValueAt(value, row_index, 7);

    // Selects the written row so updateViews shows it and writes the data vector back into
    // eplanMapping.
    mappingTable.setRowSelectionInterval(row_index, row_index);

    updateViews();
  }

  /**
   * return current mapping instance
   * @return EplanMapping
   */
  public EplanMapping getEplanMapping() {
    return eplanMapping;
  }

  /**
   * set current mapping
   * @param eplanMapping EplanMapping
   */
  public void setEplanMapping(EplanMapping eplanMapping) {
    // Only swaps the reference: the table keeps its rows, and the next updateViews or delete
    // writes them into the new mapping.
    this.eplanMapping = eplanMapping;
  }

  // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
  private JWieLabel labelMapping;
  private JScrollPane scrollPaneMappingTable;
  private JTable mappingTable;
  private JWieButton buttonNew;
  private JWieButton buttonEdit;
  private JWieButton buttonDelete;
  private JWieLabel labelEplanTerminal;
  private JScrollPane scrollPaneEplanTerminal;
  private JTable tableEplanTerminal;
  private JWieLabel labelWieplanTerminal;
  private JPanel panelWieplanTerminal;
  private JTerminalPic terminalPic;
  private TextCanvas terminalData;
  private JButton btnUp;
  private JButton btnDown;
  // JFormDesigner - End of variables declaration  //GEN-END:variables
}
