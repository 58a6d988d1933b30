package com.selsavik.wieplan.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Verwaltet den ListSelectionListener einer JList sowohl für Tastatur als auch mit der Maus
 *
 */
public class JWieCheckListManager extends MouseAdapter implements ListSelectionListener, ActionListener 
{

/**
 * Check state lives apart from the list's own selection, so highlighting a row does not tick it.
 */
private ListSelectionModel selectionModel = new DefaultListSelectionModel(); // SelectionModel
private JList list = new JList(); // Wieplan-Liste (=JList)
/**
 * Clicks within this many pixels from the cell's left edge toggle the checkbox.
 */
int hotspot = new JCheckBox().getPreferredSize().width; // Breite des SelectionPanels

/**
 * Konstruktor.
 * @param _list
 */
public JWieCheckListManager(JList _list)
 {
 list = _list;
 // Wraps the renderer the list had before, so that renderer must be set before this constructor
 // runs.
 list.setCellRenderer(new JWieCheckListCellRenderer(list.getCellRenderer(), selectionModel));
 // Space toggles the row the list has selected, while the list has focus.
 list.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
 list.addMouseListener(this);
 selectionModel.addListSelectionListener(this);
 }

/**
 * Gibt das SelectionModel der Liste zurueck
 * @return - Auswahlmodell
 */
public ListSelectionModel getSelectionModel() 
 {
 return (selectionModel);
 } 

/**
 * Markiert die gesamte Liste.
 */
public void selectAll()
 {
 // For an empty list the interval is 0 to -1; DefaultListSelectionModel ignores negative indices.
 selectionModel.addSelectionInterval(0, list.getModel().getSize() - 1);	
 }

/**
 * Demarkiert die gesamte Liste .
 */
public void deselectAll()
 {
 selectionModel.removeSelectionInterval(0, list.getModel().getSize() - 1);	
 }

/**
 * Markiert bzw. demarkiert einen Eintrag in der Liste.
 * @param index
 */
private void toggleSelection(int index)
 {
 // -1 comes from getSelectedIndex when nothing is selected.
 if (index < 0) 
  {
  return;
  }
 if (selectionModel.isSelectedIndex(index)) 
  {
  selectionModel.removeSelectionInterval(index, index);
  }
 else 
  {
  selectionModel.addSelectionInterval(index, index);
  }
 }

/**
 * Ueberprueft Mausklick
 * @param _e
 */
public void mouseClicked(MouseEvent _e)
 {
 // locationToIndex returns the nearest row, even below the last one, so a click in the hotspot
 // there toggles that last row.
 int index = list.locationToIndex(_e.getPoint());	    
 if (index < 0) 
  {
  return;
  }
 if (_e.getX() > list.getCellBounds(index, index).x + hotspot)  // Wenn Klick nicht im HOTSPOT stattfand, wird dieser nicht beruecksichtigt
  {
  return;
  }
 toggleSelection(index);
 }

@Override
public void valueChanged(ListSelectionEvent _e)
 {
 // Repaints only the changed rows, since the renderer reads the model at paint time.
 list.repaint(list.getCellBounds(_e.getFirstIndex(), _e.getLastIndex()));	
 }

@Override
public void actionPerformed(ActionEvent _e)
 {
 toggleSelection(list.getSelectedIndex());
 }

}
