package com.valrinor.TCPPort;

import java.util.EventListener;

public interface TCPPortEventListener extends EventListener {

	/**
	 * Called on the reading thread, once for each chunk of received bytes.
	 */
	void onDataEvent(TCPPortEvent event);
}
