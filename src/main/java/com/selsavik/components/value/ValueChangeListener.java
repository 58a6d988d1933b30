/*
 * Callback that value components call with an event after each change.
 */
package com.selsavik.components.value;

public interface ValueChangeListener {
	public void valueChanged(ValueChangeEvent evt);
}
