/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls. The groups live in this JVM.
 */
package jeus.server.service.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jeus.scf.SCFContext;

/**
 * Joins cluster members to named groups.
 */
public class JEUSGroupManagementService {
	private static final Map<String, List<SCFContext>> groups = new HashMap<String, List<SCFContext>>();

	/**
	 * Each call joins a new member to the group.
	 */
	public static synchronized SCFContext getClusterSCFContext(String groupName) {
		List<SCFContext> group = groups.get(groupName);
		if (group == null) {
			group = new CopyOnWriteArrayList<SCFContext>();
			groups.put(groupName, group);
		}
		return new SCFContext(groupName + "-" + (group.size() + 1), group);
	}
}
