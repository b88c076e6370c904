/*
 * Stand-in for the JEUS application server class of this name, which is not served anywhere:
 * only what 002_scf calls.
 */
package jeus.scf;

/**
 * The bytes one group member sent, with the member that sent them.
 */
public class UserMessage {
	private final byte[] message;
	private final SCFContext sender;

	UserMessage(byte[] message, SCFContext sender) {
		this.message = message;
		this.sender = sender;
	}

	public byte[] getMessage() {
		return message;
	}

	public SCFContext getSender() {
		return sender;
	}
}
