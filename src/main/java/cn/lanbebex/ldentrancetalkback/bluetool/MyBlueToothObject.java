/*
 * Holds the details of one device entry: machine name, Bluetooth name and password, two MAC codes,
 * machine id and a separate mac value. BluetoothMuch fills every field except mac from stored JSON
 * and passes "" for mac. Each field has a plain getter and setter, and toString prints all seven
 * fields in declaration order.
 */
package cn.lanbebex.ldentrancetalkback.bluetool;

public class MyBlueToothObject {
	private String machineName;
	private String blueToothName;
	private String blueToothPassword;
	private String macCode;
	private String machineId;
	/**
	 * Set to "" by BluetoothMuch; only the constructor and setMac write it.
	 */
	private String mac;
	private String macCodeBLE;

	public MyBlueToothObject(String machineName, String blueToothName,
			String blueToothPassword, String macCode, String machineId,
			String mac, String macCodeBLE) {
		super();
		this.machineName = machineName;
		this.blueToothName = blueToothName;
		this.blueToothPassword = blueToothPassword;
		this.macCode = macCode;
		this.machineId = machineId;
		this.mac = mac;
		this.macCodeBLE = macCodeBLE;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getBlueToothName() {
		return blueToothName;
	}

	public void setBlueToothName(String blueToothName) {
		this.blueToothName = blueToothName;
	}

	public String getBlueToothPassword() {
		return blueToothPassword;
	}

	public void setBlueToothPassword(String blueToothPassword) {
		this.blueToothPassword = blueToothPassword;
	}

	public String getMacCode() {
		return macCode;
	}

	public void setMacCode(String macCode) {
		this.macCode = macCode;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMacCodeBLE() {
		return macCodeBLE;
	}

	public void setMacCodeBLE(String macCodeBLE) {
		this.macCodeBLE = macCodeBLE;
	}

	@Override
	public String toString() {
		// Output starts "MyBlueToothObject [machineName=" and null fields print as "null".
		return "MyBlueToothObject [machineName=" + machineName
				+ ", blueToothName=" + blueToothName
				+ ", blueToothPassword=" + blueToothPassword + ", macCode="
				+ macCode + ", machineId=" + machineId + ", mac=" + mac
				+ ", macCodeBLE=" + macCodeBLE + "]";
	}

}
