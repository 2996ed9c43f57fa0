package com.raldalin.Tools;

/**
 * Called when the cross-promotion dialog is not shown, so the ad may show instead.
 */
public interface DialogListener {
	/**
	 * Takes no arguments; the implementer decides what shows next.
	 */
	public void canShow();
}
