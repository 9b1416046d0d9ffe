/*
 * Lists the APN authentication types, each with the integer code stored in the authtype column.
 * addApn writes getCode, and parseApns maps stored integers back to constants, using None for
 * unknown codes.
 */
package com.zalvidor.emdk.mxapnmngr;

/**
 * The enum AuthType.
 */
public enum AuthType {

	/** No authentication. */
	None(0),
	
	/** Password authentication protocol. */
	PAP(1),
	
	/** Challenge Handshake Authentication Protocol. */
	CHAP(2),
	
	/** PAP_OR_CHAP. */
	PAP_OR_CHAP(3);
	
	/** The operator internal code for the authentication type. */
	private final int code;
	
	/**
	 * Creates the AuthType instances.
	 * 
	 * @param code the operator internal code for this authentication type.
	 */
	AuthType(int code){
		this.code = code;
	}
	
	/**
	 * Gets the operator internal code for this authentication type.
	 * 
	 * @return the operator internal code for this authentication type.
	 */
	final int getCode() {
		return this.code;
	}
}
