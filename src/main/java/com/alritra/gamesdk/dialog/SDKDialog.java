/*
 * Listener types, one per dialog kind, that DialogFactory's dialogs call back into; every button
 * handler receives the dialog itself.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * The listeners of the dialogs DialogFactory builds. Every one extends Base, whose onClose runs
 * when the dialog's close icon is pressed.
 */
public interface SDKDialog {

	interface Base {
		void onClose();
	}

	/** One button. */
	interface One extends Base {
		/**
		 * One and Fail have the same shape but stay separate types.
		 */
		void onButtonClick(Dialog dialog);
	}

	/** Two buttons; which tells the button (see each dialog for its codes). */
	interface Two extends Base {
		void onButtonClick(Dialog dialog, int which);
	}

	/** Pay type chooser: data carries the chosen pay type. */
	interface More extends Base {
		void onButtonClick(Dialog dialog, PayEventData.PayData data);
	}

	/** Pay failed dialog's button. */
	interface Fail extends Base {
		void onButtonClick(Dialog dialog);
	}

	/** SMS pay: 1 submit, 0 another way; onGetCode passes the code button's status. */
	interface SMS extends Base {
		/**
		 * Unlike Card, the other-way button is 0 here, not -1.
		 */
		void onButtonClick(Dialog dialog, int which);

		void onGetCode(Dialog dialog, int status);
	}

	/** Card pay: 1 submit, -1 another way. */
	interface Card extends Base {
		/**
		 * Another way is -1 here, where SMS uses 0.
		 */
		void onButtonClick(Dialog dialog, int which);
	}
}
