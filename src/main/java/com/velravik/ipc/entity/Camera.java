package com.velravik.ipc.entity;

import java.io.Serializable;

/**
 * Camera
 * 
 */
public class Camera implements Serializable {

	/** 在线类型--局域网 */
	public static final int ONLINE_TYPE_LOCAL = 2;

	/** 连接类型--P2P */
	public static final int CONNECT_TYPE_P2P = 2;

	/** 连接类型--中转 */
	public static final int CONNECT_TYPE_RELAY = 3;

	/** 连接类型--局域网 */
	public static final int CONNECT_TYPE_LOCAL = 1;

	/** 在线类型--平台登录 */
	public static final int ONLINE_TYPE_PLATFORM = 1;

	/** 在线类型--平台和局域网都有 */
	public static final int ONLINE_TYPE_PLATFORM_LOCAL = 3;

	/** Serial Version UID */
	private static final long serialVersionUID = -2793853032465300139L;

	/** sn */
	public String sn;

	/** remote ID */
	public String remoteID;

	/** ip */
	public String ip;

	/** port */
	public int port;

	/** DHCP enable */
	public int dhcpEnable;

	/** net mask */
	public String netmask;

	/** gate way */
	public String gateway;

	/** m DNS */
	public String mDns;

	/** s DNS */
	public String sDns;

	/** mac */
	public String mac;

	/** name */
	public String name;

	/** DDN domain name */
	public String domainName;
	
	/** username */
	public String username;

	/** password */
	public String password;
	
	/** udp port **/
	public String udpPort;

	/** server */
	public String server;

	/** online */
	public String online;
	/**
	 * Uses the ONLINE_TYPE_* values; 3 means both platform and LAN, 0 means not logged in.
	 */
	public int	onlineType;	//在线类型 0- 未登录，1- 平台登录，2- 局域网登录。

	/** DDNS username */
	public String ddnsUser;

	/** DDNS password */
	public String ddnsPwd;

	/** domain name */
	public String ddn;

	/** channel number */
	public String channeNum;

	/** channel name */
	public String channeName;

	/** version */
	public String version;

	/** 设备数量 */
	public int devNum;

	/** 设备类型 */
	public String devType;

	/** 所属组 */
	public int group;

	/** 存储用户名 */
	public String storageUsr;

	/** 存储密码 */
	public String storagePwd;

	/** 存储地址 */
	public String storageUrl;

	/** 存储服务器 */
	public String storageServer;

	/** 存储token */
	public String storageToken;

	/** 服务器类型 */
	public int serverTypeID;

	/** 有效时间 */
	public String effectTime;

	/** 本次登陆的有效期限时间 */
	public int duration;

	public int doType;

	/** 是否已开启 */
	public boolean isOpen;

	/** 连接状态，1--局域网，2--p2p，3--中转 */
	public int connect;
	
	/// 局域网与中转的Flag
	public boolean isConnecting;
	public boolean isNetworkOK;
	
	/**
	 * Uses the CONNECT_TYPE_* values. Their numbers overlap with ONLINE_TYPE_* (2 is P2P here but
	 * LAN for onlineType), so compare each field only against its own constant set.
	 */
	public int connectType;	//1--局域网 2--p2p 3 --中转;0--未连接

	/**
	 * Lists every field, including nulls; a new field shows up only if it is added here too.
	 */
	@Override
	public String toString() {
		return "Camera [sn=" + sn + ", remoteID=" + remoteID + ", ip=" + ip
				+ ", port=" + port + ", dhcpEnable=" + dhcpEnable
				+ ", netmask=" + netmask + ", gateway=" + gateway + ", mDns="
				+ mDns + ", sDns=" + sDns + ", mac=" + mac + ", name=" + name
				+ ", domainName=" + domainName + ", username=" + username
				+ ", password=" + password + ", udpPort=" + udpPort
				+ ", server=" + server + ", online=" + online + ", ddnsUser="
				+ ddnsUser + ", ddnsPwd=" + ddnsPwd + ", ddn=" + ddn
				+ ", channeNum=" + channeNum + ", channeName=" + channeName
				+ ", version=" + version + ", devNum=" + devNum + ", devType="
				+ devType + ", group=" + group + ", storageUsr=" + storageUsr
				+ ", storagePwd=" + storagePwd + ", storageUrl=" + storageUrl
				+ ", storageServer=" + storageServer + ", storageToken="
				+ storageToken + ", serverTypeID=" + serverTypeID
				+ ", effectTime=" + effectTime + ", duration=" + duration
				+ ", doType=" + doType + ", isOpen=" + isOpen + ", connect="
				+ connect + ", onlineType="+onlineType + ", connectType="+connectType 
				+ ", isConnecting="+isConnecting+ ", isNetworkOK="+isNetworkOK + "]";
	}

}
