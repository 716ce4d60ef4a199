/*
 * Serializable record of one device's network, account, storage and connection settings, kept in
 * public mutable fields with no checks, plus a toString that prints every field.
 */
package com.velravik.ipc.push2;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized ID is computed from the class shape; adding,
 * removing or retyping a field makes earlier serialized instances unreadable.
 */
public final class Camera implements Serializable {  
	
	public String sn;
	
	public String remoteId;
	
	public String ip;
	
	/**
	 * port is held as an int, whereas udpPort below is a String.
	 */
	public int port;
	
	public int dhcpEnable;
	
	public String netmask;
	
	public String gateway;
	
	public String mDns;
	
	public String sDns;
	
	public String mac;
	
	public String name;
	
	public String domainName;
	
	public String username;
	
	public String password;
	
	public String udpPort;
	
	public String server; 
	
	/**
	 * online is a String while onlineType below is an int; nothing here keeps the two in step.
	 */
	public String online;
	
	public String ddnsUser;
	
	public String ddnsPwd;
	
	public String ddns;
	
	public String channelNum;
	 
	public String channelName;
	
	public String version;
	  
	public int devNum;
	
	public String devType;
	
	public int group;
	
	public String storageUser;
	
	public String storagePwd;
	
	public String storageUrl;
	
	public String storageServer;
	
	public String storageToken;
	
	public int serverType;
	
	public String effectTime;
	
	public int duration;
	
	public int doType;
	
	public boolean open;
	
	public int connect;
	
	public int onlineType;
	
	public int connectType;
	
	public boolean connecting; 
	
	public boolean networkOk;

	@Override 
	public final String toString() {
		
		// Every field is printed, including the password, ddnsPwd, storagePwd and storageToken
		// values; null Strings appear as "null".
		StringBuilder sb = new StringBuilder();
		// Several labels differ from the field names, such as remoteID, ddn, channeNum,
		// channeName, storageUsr, serverTypeID, isOpen, isConnecting and isNetworkOK, so log
		// searches must use these labels.
		sb.append("Camera [sn=").append(sn).append(", remoteID=").append(remoteId)
			.append(", ip=").append(ip).append(", port=").append(port)
			.append(", dhcpEnable=").append(dhcpEnable).append(", netmask=")
			.append(netmask).append(", gateway=").append(gateway)
			.append(", mDns=").append(mDns).append(", sDns=").append(sDns)
			.append(", mac=").append(mac).append(", name=").append(name)
			.append(", domainName=").append(domainName)
			.append(", username=").append(username)
			.append(", password=").append(password)
			.append(", udpPort=").append(udpPort)
			.append(", server=").append(server)
			.append(", online=").append(online)
			.append(", ddnsUser=").append(ddnsUser)
			.append(", ddnsPwd=").append(ddnsPwd)
			.append(", ddn=").append(ddns)
			.append(", channeNum=").append(channelNum)
			.append(", channeName=").append(channelName)
			.append(", version=").append(version)
			.append(", devNum=").append(devNum)
			.append(", devType=").append(devType)
			.append(", group=").append(group)
			.append(", storageUsr=").append(storageUser)
			.append(", storagePwd=").append(storagePwd)
			.append(", storageUrl=").append(storageUrl)
			.append(", storageServer=").append(storageServer)
			.append(", storageToken=").append(storageToken)
			.append(", serverTypeID=").append(serverType)
			.append(", effectTime=").append(effectTime)
			.append(", duration=").append(duration)
			.append(", doType=").append(doType)
			.append(", isOpen=").append(open)
			.append(", connect=").append(connect)
			.append(", onlineType=").append(onlineType)
			.append(", connectType=").append(connectType)
			.append(", isConnecting=").append(connecting)
			.append(", isNetworkOK=").append(networkOk)
			.append("]");
		
		return sb.toString();
	}

}
