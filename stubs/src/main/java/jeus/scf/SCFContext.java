/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls. The group's members live in this JVM.
 */
package jeus.scf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jeus.scf.listener.MessageListener;

/**
 * One member of a group: it sends to the listeners of the other members.
 */
public class SCFContext {
	private final String name;
	private final List<SCFContext> group;
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	public SCFContext(String name, List<SCFContext> group) {
		this.name = name;
		this.group = group;
		group.add(this);
	}

	public String getName() {
		return name;
	}

	public void registerListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void deregisterListener(MessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands the message to the listeners named componentName of every other member, or of the
	 * member named target only when target is not null.
	 */
	public void sendMessage(String componentName, String target, byte[] message) {
		for (SCFContext member : group) {
			if (member != this && (target == null || target.equals(member.name))) {
				for (MessageListener listener : member.listeners) {
					if (listener.getComponentName().equals(componentName)) {
						listener.onMessage(new UserMessage(message, this));
					}
				}
			}
		}
	}
}
