/*
 * Calls a cloud file store's REST service to list a folder, delete one file and read one file's
 * space. Each public call fills a parameter map, turns it into a GET URL with buildUrl, sends it
 * on a new client from createHttpClient, parses the JSON body only on HTTP 200, then shuts that
 * client's connection manager down. Any failure, including a non-200 status or a malformed body,
 * is caught and printed, leaving the call's default result: an empty list, false, or 0. The only
 * state shared between calls is the static restUrl.
 */
package com.velravik.ipc.cloud;

import com.velravik.ipc.cloud.model.CloudFile;
import com.velravik.ipc.ssl.TlsSocketFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileApi {
	public static final String TAG = CloudFileApi.class.getSimpleName();
	/** Address of the cloud file store's REST service. */
	public static String restUrl = "https://api.vmall.com/rest.php";

	/**
	 * Appends each pair as key=encoded value followed by '&', then deletes the last character; a
	 * map {path: "/a b"} gives url?path=%2Fa+b. With an empty map the deleted character is the
	 * '?', leaving the bare url. Parameter order follows HashMap iteration and is not fixed.
	 */
	private static String buildUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		sb.append('?');
		Set<String> keys = params.keySet();
		for (String k : keys) {
			String v = params.get(k);
			sb.append(k).append('=').append(URLEncoder.encode(v)).append("&");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public static List<CloudFile> listFiles(String accessToken, String path) {
		List<CloudFile> cloudFiles = new ArrayList<CloudFile>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.VFS.lsdir");
		params.put("nsp_ver", "1.0");
		params.put("access_token", accessToken);
		params.put("nsp_fmt", "JSON");
		// The fields requested here are exactly the ones parseFileList reads.
		params.put("fields", "[\"name\",\"type\",\"size\",\"sslUrl\"]");
		params.put("options", "{\"type\":\"1\", \"recursive\":\"1\"}");
		params.put("path", path);
		// Request timestamp in whole seconds since the epoch.
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		String url = CloudFileApi.buildUrl(restUrl, params);

		HttpGet get = new HttpGet(url);
		HttpClient client = createHttpClient();

		try {
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity, "utf-8");

				// A body without "childList" throws JSONException here, which the catch turns into
				// an empty result.
				cloudFiles = parseFileList(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after both success and caught failure; since every call builds its own client, this
		// releases that call's connections.
		client.getConnectionManager().shutdown();

		return cloudFiles;
	}

	/**
	 * Builds a client with 20-second connect and read timeouts, an 8 KB socket buffer and redirect
	 * following. Only the "https" scheme on port 443 is registered, so restUrl must stay an https
	 * address.
	 */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
    	HttpConnectionParams.setSoTimeout(params, 20 * 1000);
    	HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);
		
		// Register the "https" protocol scheme with the app's socket factory.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));

		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		HttpClient client = new DefaultHttpClient(manager, params);
		return client;
	}

	private static List<CloudFile> parseFileList(String response)
			throws JSONException {
		List<CloudFile> cloudFiles = new ArrayList<CloudFile>();
		JSONObject json = new JSONObject(response);
		JSONArray array = json.getJSONArray("childList");
		for (int i = 0; i < array.length(); i++) {
			CloudFile cloudFile = new CloudFile();

			JSONObject file = array.getJSONObject(i);
			if (file != null) {
				// A missing "size" reads as 0 and missing strings as empty; setType stores 0 only
				// for the exact value "File".
				cloudFile.setName(file.optString("name"));
				cloudFile.setSize(file.optInt("size"));
				cloudFile.setType(file.optString("type"));
				cloudFile.setUrl(file.optString("sslUrl"));

				cloudFiles.add(cloudFile);
			}
		}

		return cloudFiles;
	}

	public static boolean deleteFile(String accessToken, CloudFile cloudFile,
			boolean isAlarmFile) {
		boolean isSuccess = false;

		// The path sent for deletion and the one isDeleted looks for come from the same
		// getRemotePath call, so both name the same file.
		String remotePath = cloudFile.getRemotePath(isAlarmFile);

		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.vfs.rmfile");
		params.put("reserve", "false");
		// The single path is wrapped as a one-element JSON array, e.g. ["/ch_0/alarm/a.mp4"].
		params.put("files", "[\"" + remotePath + "\"]");
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		params.put("nsp_fmt", "JSON");
		params.put("access_token", accessToken);

		String url = CloudFileApi.buildUrl(restUrl, params);

		HttpGet get = new HttpGet(url);
		HttpClient client = createHttpClient();

		try {
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity, "utf-8");

				isSuccess = isDeleted(result, cloudFile, isAlarmFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		return isSuccess;
	}

	private static boolean isDeleted(String response, CloudFile cloudFile,
			boolean isAlarmFile) throws JSONException {
		boolean isDeleted = false;

		JSONObject json = new JSONObject(response);
		JSONArray array = json.getJSONArray("successList");
		// Success needs an entry in "successList" whose name equals the remote path exactly; a 200
		// response without that entry still yields false.
		for (int i = 0; i < array.length(); i++) {
			JSONObject fileObj = array.optJSONObject(i);
			if (fileObj != null) {
				String name = fileObj.optString("name");
				if (cloudFile.getRemotePath(isAlarmFile).equals(name)) {
					isDeleted = true;
					break;
				}
			}
		}

		return isDeleted;
	}

	/**
	 * Returns 0 both on failure and when the service reports no or zero space, so callers cannot
	 * tell these apart.
	 */
	public static long getSpace(String accessToken, String remoteFileName) {
		long space = 0;

		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.vfs.getattr");
		params.put("files", "[\"" + remoteFileName + "\"]");
		params.put("fields", "[\"name\",\"type\",\"space\"]");
		params.put("access_token", accessToken);
		params.put("nsp_fmt", "JSON");
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);

		String url = CloudFileApi.buildUrl(restUrl, params);

		HttpGet get = new HttpGet(url);
		HttpClient client = createHttpClient();

		try {
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity, "utf-8");

				space = getSpaceFromResponse(result, remoteFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		return space;
	}

	private static long getSpaceFromResponse(String response,
			String remoteFileName) throws JSONException {
		long space = 0;

		JSONObject json = new JSONObject(response);
		JSONArray array = json.getJSONArray("successList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject file = array.optJSONObject(i);
			if (file != null) {
				String name = file.optString("name");
				// remoteFileName must match the returned name exactly, as it is sent unchanged in
				// the files array.
				if (remoteFileName.equals(name)) {
					space = file.optLong("space");
					break;
				}
			}
		}

		return space;
	}
}
