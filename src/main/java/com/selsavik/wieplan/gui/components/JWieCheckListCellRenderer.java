/*
 * Wraps a list's original cell renderer so that each cell shows a checkbox on its left, whose tick
 * comes from a separate selection model instead of the list's own selection.
 */
package com.selsavik.wieplan.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Rahmt den CellRenderer einer JList ein und zeichnet links davon 
 * eine Checkbox.
 *
 */
public class JWieCheckListCellRenderer  extends JPanel implements ListCellRenderer
{ 

private ListCellRenderer delegate; // Standard CellRenderer der JList
private ListSelectionModel selectionModel; // SelectionModel
private JCheckBox checkBox = new JCheckBox(); // Checkbox für links

public JWieCheckListCellRenderer (ListCellRenderer _delegate, 
	ListSelectionModel _selectionModel)
 {
 delegate = _delegate;
 selectionModel = _selectionModel;
 this.setLayout(new BorderLayout());	
 this.setOpaque(false);
 this.checkBox.setOpaque(false);
 }

@Override
public Component getListCellRendererComponent(JList list, Object value, 
	int index, boolean isSelected, boolean cellHasFocus)
 {
 Component renderer = delegate.getListCellRendererComponent(list, value, index, 
 	isSelected, cellHasFocus);
 // The tick follows selectionModel, while the list's isSelected flag is only passed on to the
 // delegate for its highlighting.
 checkBox.setSelected(selectionModel.isSelectedIndex(index));
 // One panel and one checkbox are reused for every cell, so the previous cell's component must be
 // removed before this one is added.
 this.removeAll();
 this.add(checkBox, BorderLayout.WEST);		
 this.add(renderer, BorderLayout.CENTER);
 return (this);
 }

}
