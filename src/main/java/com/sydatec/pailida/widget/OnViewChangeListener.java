/*
 * Callback interface with one method that takes a single int argument.
 */
package com.sydatec.pailida.widget;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}
