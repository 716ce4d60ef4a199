// Starts all outside-server stand-ins on loopback (PlatformServer, PushServer, CloudFileStore) and wires them together:
// the platform issues cloud tokens from the store, the push server checks TV-login credentials and alarm-push settings
// against the platform.
//
// Pointing the app at them (the app builds URLs as "https://" + host + "/controlservlet", so "127.0.0.1:port" works;
// all three present the self-signed certificate in cloudstore.p12, which the JVM is to trust: see the surefire argLine):
//   ServerApi.apiHost  = servers.apiHost   -> /controlservlet (login, register, find password, cameras, push setting, cloud billing).
//                                            Set it before RegistActivity/FindPasswordActivity are created (they copy it in a field).
//   ServerApi.pushHost = servers.pushHost  -> /controlServlet (MessageActivity, PushClient) and /IPTVControlServlet (ConfirmQRCodeActivity).
//                                            PushClient.host is a static final copy: set pushHost before PushClient is loaded.
//   CloudFileApi's "https://api.vmall.com/rest.php" (3 places; also DBankCloudStore) -> servers.cloudUrl ("https://127.0.0.1:port/rest.php").
//   Heartbeat (HeartBeatThread): sends to InetAddress.getByName(PushClient.host) port 8886 -> needs the host part only ("127.0.0.1")
//                                            and port servers.push.udpPort() (or start PushServer with udp port 8886).
//   ss1Host / sp1Host are P2P/relay names passed to JNI (camera stand-in), not HTTP servers here.
package stubs;

import java.nio.file.Path;

public final class Servers {
	public final PlatformServer platform;
	public final PushServer push;
	public final CloudFileStore cloud;
	/** "127.0.0.1:port" values and the cloud REST URL. */
	public final String apiHost, pushHost, cloudUrl;

	private Servers(PlatformServer platform, PushServer push, CloudFileStore cloud) throws Exception {
		this.platform = platform;
		this.push = push;
		this.cloud = cloud;
		apiHost = platform.start();
		pushHost = push.start();
		cloudUrl = cloud.start();
		platform.setCloudStore(cloud);
		push.setCredentialCheck(platform::checkPassword);
		push.setPushFilter(platform::pushEnabled);
	}

	/** Starts all three from the data directory (-Dstubs.dir, ./stubs or .). */
	public static Servers startAll() throws Exception { return startAll(StubHttp.dataDir(), 0); }

	/** udpPort: heartbeat port, 0 = ephemeral (8886 is what the unmodified app sends to). */
	public static Servers startAll(Path dataDir, int udpPort) throws Exception {
		return new Servers(new PlatformServer(dataDir.resolve("platform.xml")), new PushServer(dataDir.resolve("push.xml"), udpPort),
			new CloudFileStore(dataDir.resolve("cloudfiles.xml"), dataDir.resolve("cloudstore.p12")));
	}

	public void stopAll() {
		platform.stop();
		push.stop();
		cloud.stop();
	}

	@Override
	public String toString() {
		return "apiHost=" + apiHost + " pushHost=" + pushHost + " heartbeat=udp:127.0.0.1:" + push.udpPort() + " cloudUrl=" + cloudUrl;
	}

	/** Runs the stand-ins until killed: java stubs.Servers [dataDir [udpPort]]. */
	public static void main(String[] args) throws Exception {
		Servers s = startAll(args.length > 0 ? Path.of(args[0]) : StubHttp.dataDir(), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(s);
		Thread.currentThread().join();
	}
}
