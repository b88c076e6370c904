/*
 * Holds the one shared JEUS logger, named jeus.ehcache, that the replication classes import
 * statically.
 */
package net.sf.ehcache.distribution.jeus.scf;

import jeus.util.logging.JeusLogger;

public class LoggerUtil {
	public static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.ehcache");
}
