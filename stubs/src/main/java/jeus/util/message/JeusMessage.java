/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls.
 */
package jeus.util.message;

import java.io.Serializable;

/**
 * Serializable base of the message tables, whose ids ErrorMsgManager assigns.
 */
@SuppressWarnings("serial")
public class JeusMessage implements Serializable {
}
