/*
 * Panel base class keeping value listeners; subclasses call fireValueChangeEvent after a change,
 * which builds one event with this panel as source and calls every listener in registration order
 * while holding the panel's lock.
 */
package com.selsavik.components.value;

import java.util.Vector;

import javax.swing.JPanel;

public class ValueComponent extends JPanel {
	Vector<ValueChangeListener> listeners = new Vector<ValueChangeListener>();

	public synchronized void addValueChangeListener(ValueChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeValueChangeListener(ValueChangeListener listener) {
		listeners.remove(listener);
	}

	protected synchronized void fireValueChangeEvent() {
		ValueChangeEvent evt = new ValueChangeEvent(this);
		for (ValueChangeListener l : listeners) {
			l.valueChanged(evt);
		}
	}
}
