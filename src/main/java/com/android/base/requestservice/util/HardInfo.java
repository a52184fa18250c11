/*
 * Plain mutable holder for a machine string and a system version string, with public fields and
 * matching getters and setters.
 */
package com.android.base.requestservice.util;

public class HardInfo {
	public String	machine;
	public String	sysVersion;

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getSysVersion() {
		return sysVersion;
	}

	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}

}
