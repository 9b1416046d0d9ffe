/*
 * One APN record as MxApnMngrService reads it from and writes it to the carriers provider; the
 * fields follow the provider's columns.
 */
package com.zalvidor.emdk.mxapnmngr;

public class ApnSettings {
	public int id;
	public String name;
	public String apn;
	public String proxy;
	public String port;
	public String mmsc;
	public String mmsproxy;
	public String mmsport;
	public String user;
	public String password;
	public String type;
	public String mcc;
	public String mnc;
	public String server;
	public AuthType authType;
	public ApnProtocol protocol;
	public ApnProtocol roamingProtocol;

	public String getName() {
		return name;
	}
}
