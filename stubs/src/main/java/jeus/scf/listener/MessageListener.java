/*
 * Stand-in for the JEUS application server interface of this name, which is not served
 * anywhere: only what 002_scf calls.
 */
package jeus.scf.listener;

import jeus.scf.UserMessage;

/**
 * Receives the messages sent to its component name.
 */
public interface MessageListener {
	void onMessage(UserMessage message);

	String getComponentName();
}
