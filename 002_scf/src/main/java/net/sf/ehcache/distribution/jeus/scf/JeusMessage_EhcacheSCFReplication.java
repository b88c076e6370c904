/*
 * Defines the log messages of the SCF replication module, each as a triple of an int id, a
 * java.util.logging Level and a text template. The {0} and {1} placeholders line up with the
 * arguments given at call sites; for example, _12 gets the event message and then the peer.
 * Callers test isLoggable on the level before logging. The ids are non-final ints left at zero by
 * their declarations, and the static block at the end passes this class to ErrorMsgManager.init.
 */
package net.sf.ehcache.distribution.jeus.scf;

import java.util.logging.Level;

import jeus.util.logging.message.ErrorMsgManager;
import jeus.util.message.JeusMessage;

@SuppressWarnings("serial")
public class JeusMessage_EhcacheSCFReplication extends JeusMessage {
	public static final String moduleName = "EhcacheReplicator";

    public static int _1;
    public static final Level _1_LEVEL = Level.INFO;
    public static final String _1_MSG = "Ehcache Replicator has been successfully initialized for SCF group name {0}.";

	// Warning
	public static int _10;
	public static final Level _10_LEVEL = Level.WARNING;
    public static final String _10_MSG = "Given key {0} is not serializable and cannot be replicated.";
    public static int _11;
    public static final Level _11_LEVEL = Level.WARNING;
    public static final String _11_MSG = "Given object with key {0} is not serializable and cannot be replicated.";
    public static int _12;
    public static final Level _12_LEVEL = Level.WARNING;
    public static final String _12_MSG = "Failed to send {0} to peer {1}.";


    /**
     * Receive-side warnings, logged by SCFMessageListener when a message can't be read or names a
     * cache this manager lacks.
     */
    public static int _20;
    public static final Level _20_LEVEL = Level.WARNING;
    public static final String _20_MSG = "Failed to deserialize a message from {0}.";
    public static int _21;
    public static final Level _21_LEVEL = Level.WARNING;
    public static final String _21_MSG = "Cache {0} not found for the received {1}.";

	// Fine
	public static int _22;
	public static final Level _22_LEVEL = Level.FINE;
    public static final String _22_MSG = "Received PUT for cache {0}, key {1}.";
    public static int _23;
    public static final Level _23_LEVEL = Level.FINE;
    public static final String _23_MSG = "Received REMOVE for cache {0}, key {1}.";
    public static int _24;
    public static final Level _24_LEVEL = Level.FINE;
    public static final String _24_MSG = "Received REMOVE_ALL for cache {0}.";

    /**
     * Logged by SCFCachePeer when writing a message throws IOException; that event is then
     * dropped.
     */
    public static int _30;
    public static final Level _30_LEVEL = Level.SEVERE;
    public static final String _30_MSG = "Failed to send {0} to the remote peers.";

	// Assigns the message ids once all fields above are initialized
	static {
		ErrorMsgManager.init(JeusMessage_EhcacheSCFReplication.class);
	}
}
