/*
 * Event that carries only its source, the component whose value changed.
 */
package com.selsavik.components.value;

import java.util.EventObject;

public class ValueChangeEvent extends EventObject {

	public ValueChangeEvent(Object source) {
		super(source);
	}

}
