/*
 * Lists the APN IP protocols, each with the text label stored in the protocol and roaming_protocol
 * columns. addApn writes these labels, and parseApns maps stored text back to constants.
 */
package com.zalvidor.emdk.mxapnmngr;

/**
 * The enum ApnProtocol.
 */
public enum ApnProtocol {

	/** The IP v4 protocol. */
	IPv4("IP"),

	/** The IP v6 protocol. */
	IPv6("IPV6"),

	/** The IP v4/v6 protocol. */
	IPv4_IPv6("IPV4V6");

	/** The operator internal label for the associated protocol. */
	private final String label;

	/**
	 * Creates the ApnProtocol instances.
	 * 
	 * @param label the label for the associated protocol.
	 */
	ApnProtocol(String label) {
		this.label = label;
	}

	/**
	 * Gets the operator internal label for the associated protocol.
	 * 
	 * @return the operator internal label for the associated protocol.
	 */
	final String getLabel() {
		return this.label;
	}
}
