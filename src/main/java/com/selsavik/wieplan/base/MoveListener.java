/*
 * Action listener that moves the selected row of a JTable one place up or down in its
 * DefaultTableModel and reselects it at the new position, so repeated clicks keep moving the same
 * row.
 */
package com.selsavik.wieplan.base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MoveListener implements ActionListener {

  public static final int MOVE_UP = -1;
  public static final int MOVE_DOWN = 1;
  private JTable myTable = null;
  private int direction = MoveListener.MOVE_UP;

  public MoveListener(JTable myTable, int direction) {
    this.myTable = myTable;
    this.direction = direction;
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    int selected = myTable.getSelectedRow();
    // direction is added to the row index: -1 moves up, 1 moves down. No selection (-1) or a move
    // past the first or last row does nothing, e.g. row 0 with MOVE_UP gives -1.
    int newPosition = selected + direction;
    if ((selected >= 0) && (newPosition >= 0) && (newPosition < myTable.getRowCount())) {
      // The cast needs a DefaultTableModel; any other model throws ClassCastException.
      DefaultTableModel myModel = (DefaultTableModel) myTable.getModel();
      myModel.moveRow(selected, selected, newPosition);
      myTable.setColumnSelectionAllowed(false);
      myTable.setRowSelectionAllowed(true);
      // Reselects the moved row so the selection follows it.
      myTable.setRowSelectionInterval(newPosition, newPosition);
      myTable.repaint();

    }
  }
}
