/*
 * Adds the target cache name to Ehcache's LegacyEventMessage, so one SCF component can carry
 * events for every cache of a manager. The receiving listener finds the cache through
 * getCacheName.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.io.Serializable;

import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.LegacyEventMessage;

/**
 * Derives from LegacyEventMessage to add a cacheName field.
 * <p/>
 */
@SuppressWarnings("serial")
public class SCFEventMessage extends LegacyEventMessage {
	private final String cacheName;
	
	SCFEventMessage(int event, Serializable key, Element element, String cacheName) {
		super(event, key, element);
		this.cacheName = cacheName;
	}
	
	String getCacheName() {
		return cacheName;
	}
	
	@Override
	public String toString() {
		return "SCFEventMessage[" + getEventName(getEvent()) +
			", cacheName=" + cacheName +
			", serializableKey=" + getSerializableKey() +
			", element=" + getElement() + "]";
	}
	
	/**
	 * Maps the three event codes sent here to names; any other code is printed as its number.
	 */
	private static String getEventName(int event) {
		switch(event) {
		case PUT:
			return "PUT";
		case REMOVE:
			return "REMOVE";
		case REMOVE_ALL:
			return "REMOVE_ALL";
		default:
			return Integer.toString(event);
		}
	}
}
