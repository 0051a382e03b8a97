/*
 * Holds one device's system details (ID, MAC address, CPU speed, memory size, browser and OS
 * versions, OS type) as a plain value object with getters and setters, and renders them as a
 * tagged string. Only the device ID is given at construction; every other field stays an empty
 * string or zero until its setter runs.
 */
package org.lorvomex.nt.clienttunnel.vo;

public class SSysInfo {
	/**
	 * Each field is written as "(Label){value}" with no separator, so ID "A1" with defaults begins
	 * "(DevID){A1}(MacAddr){}(CpuMHz){0}"; a null string field prints as "null".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("(DevID){"+this.devID+"}"); 
		sb.append("(MacAddr){"+this.macAddr+"}");   
		sb.append("(CpuMHz){"+this.cpuMHz+"}");   
		sb.append("(MemSize){"+this.memSize+"}");   
		sb.append("(BrwVer){"+this.brwVer+"}");   
		sb.append("(OSVer){"+this.oSVer+"}");   
		sb.append("(OSSpk){"+this.oSSpk+"}");   
		sb.append("(OSType){"+this.oSType+"}");
		return sb.toString();
	}

    /**
     * The argument replaces the "" default, and a null is stored as is.
     */
    public SSysInfo(String devID)
    {
    	this.devID = devID;
    }
	private String devID = ""; 
    private String macAddr = "";
    //cpu频率 MHz
    private int cpuMHz = 0;
    //内存大小
    private int memSize = 0;			
    //浏览器版本
    private String brwVer = "";				
    //操作系统	
    private String oSVer = "";
    private String oSSpk = "";
    //操作系统类型
    private String oSType = "";
    
	public String getDevID() {
		return devID;
	}
	public void setDevID(String devID) {
		this.devID = devID;
	}
	public String getMacAddr() {
		return macAddr;
	}
	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
	public int getCpuMHz() {
		return cpuMHz;
	}
	public void setCpuMHz(int cpuMHz) {
		this.cpuMHz = cpuMHz;
	}
	public int getMemSize() {
		return memSize;
	}
	public void setMemSize(int memSize) {
		this.memSize = memSize;
	}
	public String getBrwVer() {
		return brwVer;
	}
	public void setBrwVer(String brwVer) {
		this.brwVer = brwVer;
	}
	public String getoSVer() {
		return oSVer;
	}
	public void setoSVer(String oSVer) {
		this.oSVer = oSVer;
	}
	public String getoSSpk() {
		return oSSpk;
	}
	public void setoSSpk(String oSSpk) {
		this.oSSpk = oSSpk;
	}
	public String getoSType() {
		return oSType;
	}
	public void setoSType(String oSType) {
		this.oSType = oSType;
	}
}
