package com.drabelia.library;

/**
 * Constants for the actions of the extra button.
 *
 */
public class ExtraButton {
	// Possible Action configuration for your extra button
	/** Extra button is Inactive */
	public static final int BUTTON_IS_INACTIVE 		= 0;
	/** Extra button is used to start an Activity. */
	public static final int BUTTON_IS_ACTIVITY_LAUNCHER = 1;
	/** Extra button is associated with a key code */
	public static final int BUTTON_IS_KEY_LAUNCHER = 2;
	/** Extra button is used as an Intent Launcher */
	public static final int BUTTON_IS_INTENT_LAUNCHER = 3;
	// Intent Action Constants
	/**
	 * Intent Action Constant for the extra button */
	public static final String INTENT_EXTRA_BUTTON = new String("com.drabelia.intent.EXTRABUTTON");

}
