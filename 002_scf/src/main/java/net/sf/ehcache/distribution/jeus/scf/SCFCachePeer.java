/*
 * Sends replication events to the SCF group by Java serialization. Only send does work: for each
 * event message it writes the object into a byte array and calls SCFContext.sendMessage with the
 * listener's component name and a null target. The CachePeer put, remove and query methods are
 * empty and return false or null, so this peer can't be read from.
 */
package net.sf.ehcache.distribution.jeus.scf;

import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._30;
import static net.sf.ehcache.distribution.jeus.scf.JeusMessage_EhcacheSCFReplication._30_LEVEL;
import static net.sf.ehcache.distribution.jeus.scf.LoggerUtil.logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jeus.scf.SCFContext;

import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.CachePeer;

/**
 * Sends events to peers using SCF.
 */
public class SCFCachePeer implements CachePeer {
    private final SCFContext scfContext;

    SCFCachePeer(SCFContext scfContext) {
        this.scfContext = scfContext;
    }

    @Override
    public void put(Element element) throws IllegalArgumentException, IllegalStateException {
        // Not required to implement
    }
    
    @Override
    public boolean remove(Serializable key) throws IllegalStateException {
        // Not required to implement
        return false;
    }

    @Override
    public void removeAll() throws IllegalStateException {
        // Not required to implement
    }

    @Override
    public void send(List eventMessages) {
        // Each message is serialized and sent on its own, so one message that fails to serialize
        // doesn't stop the rest of the list.
        for (Object message : eventMessages) {
            send(null, message);
        }
    }

    /**
     * A target of null is what send(List) passes; the component name ties the bytes to
     * SCFMessageListener on the receiving side.
     */
    void send(String target, Object message) {
        // The buffer starts at 1024 bytes and grows as needed, and closing a ByteArrayOutputStream
        // has no effect.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024)) {
            ObjectOutputStream os = new ObjectOutputStream(byteArrayOutputStream);
            os.writeObject(message);
            byte[] result = byteArrayOutputStream.toByteArray();
            os.close();
            scfContext.sendMessage(SCFMessageListener.componentName, target, result);
        } catch (IOException e) {
            if (logger.isLoggable(_30_LEVEL)) {
	            logger.log(_30_LEVEL, _30, message, e);
            }
        }
    }

    @Override
    public String getName() {
        // Not required to implement
        return null;
    }

    @Override
    public String getGuid() {
        // Not required to implement
        return null;
    }

    @Override
    public String getUrl() {
        // Not required to implement
        return null;
    }

    @Override
    public String getUrlBase() {
        // Not required to implement
        return null;
    }

    @Override
    public List getKeys() {
        // Not required to implement
        return null;
    }

    @Override
    public Element getQuiet(Serializable key) {
        // Not required to implement
        return null;
    }

    @Override
    public List getElements(List keys) {
        // Not required to implement
        return null;
    }
}
