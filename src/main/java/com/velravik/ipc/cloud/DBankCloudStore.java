/*
 * Wraps a cloud file service's REST endpoint. Each public call fills a parameter map through a
 * private builder, has getEncodeURL turn the map into a query URL, sends it as an HTTPS GET
 * through a fresh HttpClient, and hands a 200 body to a JSON parser. No state is kept between
 * calls. Failures thrown inside each call's try block (network, status, JSON) are caught and yield
 * the default: an empty list, 0, false or "0".
 */
package com.velravik.ipc.cloud;

import com.velravik.ipc.cloud.model.CloudFile;


import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBankCloudStore{
	public static final String TAG = DBankCloudStore.class.getSimpleName();
	/**
	 * Base URL; every request appends its query string here, so all calls go to one endpoint and
	 * differ only by the nsp_svc parameter.
	 */
	public static final String HOST = "https://api.vmall.com/rest.php";

	/**
	 * Lists the entries under path via nsp.VFS.lsdir. Request building happens before the try, so
	 * an exception there, such as encoding a null token, reaches the caller instead of yielding an
	 * empty list.
	 */
	public List<CloudFile> getFileList(String AT, String path) {
		List<CloudFile> files = new ArrayList<CloudFile>();
		HttpResponse resp = null;
		String request = fileListRequest(AT, path);
		HttpGet get = new HttpGet(request);
		HttpClient httpClient = getHttpClient(true);
		try {
			resp = httpClient.execute(get);

			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(resp.getEntity(), "utf-8");

				// If parsing throws, files keeps the empty list created above.
				files = this.parseCloudFileListJson(respStr, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return files;
	}

	/**
	 * Returns the "space" value that the getattr reply reports for exactly this path, or 0 if the
	 * status isn't 200, no entry matches or anything in the try throws.
	 */
	public long getSpace(String AT, String path) {
		long space = 0l;
		HttpResponse resp = null;
		String request = getSpaceRequest(AT, path);
		HttpGet get = new HttpGet(request);
		HttpClient httpClient = getHttpClient(true);
		try {
			resp = httpClient.execute(get);

			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(resp.getEntity(), "utf-8");
				space = this.parseSpaceJson(respStr, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return space;
	}

	/**
	 * Counts as deleted only when the reply's successList names the file's full path. file must be
	 * non-null because getPath is called before the try.
	 */
	public boolean deleteFile(String AT, CloudFile file) {
		boolean result = false;
		HttpResponse resp = null;
		String request = getDeleteRequest(AT, file.getPath());
		HttpGet get = new HttpGet(request);
		HttpClient httpClient = getHttpClient(true);
		try {
			resp = httpClient.execute(get);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(resp.getEntity(), "utf-8");
				result = this.parseDeleteFileJson(respStr, file);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the used size as a decimal string, e.g. 1048576 becomes "1048576". It returns "0" on
	 * a non-200 status, a malformed body or a missing key.
	 */
	public String getUsedSize(String AT) {
		String usedSize = "0";
		HttpResponse resp = null;
		String request = getUserInfoRequest(AT);
		HttpGet get = new HttpGet(request);
		HttpClient httpClient = getHttpClient(true);
		try {
			resp = httpClient.execute(get);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String respStr = EntityUtils.toString(resp.getEntity(), "utf-8");
				usedSize = String.valueOf(this.parseUsedSizeJson(respStr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return usedSize;
	}

	// 获取空间信息请求
	private String getSpaceRequest(String AT, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.vfs.getattr");
		// The path goes raw into a one-element JSON array, e.g. /a becomes ["/a"]; the whole value
		// is URL-encoded later by getEncodeURL.
		params.put("files", "[\""+path+"\"]");
		params.put("fields", "[\"name\",\"type\",\"space\"]");
		params.put("access_token", AT);
		params.put("nsp_fmt", "JSON");
		// Unix time in whole seconds; integer division drops the milliseconds, e.g. 5999 ms gives
		// "5".
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		return getEncodeURL(HOST, params);
	}

	// 获取用户信息请求
	private String getUserInfoRequest(String AT) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.user.getInfo");
		params.put(
				"attrs",
				"[\"user.username\",\"product.productname\",\"product.spacecapacity\",\"profile.spaceextcapacity\","
						+ "\"profile.usedspacecapacity\",\"product.fileuploadsize\"]");
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		params.put("nsp_fmt", "JSON");
		params.put("access_token", AT);
		return getEncodeURL(HOST, params);
	}

	// 云空间文件列表请求
	private String fileListRequest(String AT, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.VFS.lsdir");
		params.put("nsp_ver", "1.0");
		params.put("access_token", AT);
		params.put("nsp_fmt", "JSON");
		params.put("fields", "[\"name\",\"type\",\"size\",\"sslUrl\"]");
		params.put("options", "{\"type\":\"1\", \"recursive\":\"1\"}");
		params.put("path", path);
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		return getEncodeURL(HOST, params);
	}

	// 删除文件请求
	private String getDeleteRequest(String AT, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nsp_svc", "nsp.vfs.rmfile");
		params.put("reserve", "false");
		params.put("files", "[\""+ path + "\"]");
		params.put("nsp_ts", "" + System.currentTimeMillis() / 1000);
		params.put("nsp_fmt", "JSON");
		params.put("access_token", AT);
		return getEncodeURL(HOST, params);
	}

	// 获取HttpClient对象，设置http或https，超时connectTimeout，socketTimeout
	public HttpClient getHttpClient(boolean isHttps) {
		HttpClient client = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		if (isHttps) {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			client = new DefaultHttpClient(connManager, httpParams);
		} else {
			client = new DefaultHttpClient(httpParams);
		}

		return client;
	}

	/**
	 * 编码URL并生成URL</br>
	 * 
	 * @param host
	 * @param params
	 * @return URL
	 */
	private String getEncodeURL(String host, Map<String, String> params) {

		// Builds host?k1=v1&k2=v2. Keys are appended as-is and values URL-encoded, e.g. {a="x y"}
		// gives host?a=x+y. Parameter order follows HashMap iteration, so it isn't fixed.
		StringBuilder url = new StringBuilder(host);
		url.append('?');
		Set<String> key = params.keySet();
		for (String value : key) {
			url.append(value).append('=').append(URLEncoder.encode(params.get(value))).append("&");
		}
		// Drops the trailing '&'; with an empty map it removes the '?' instead.
		url.deleteCharAt(url.length() - 1);
		return url.toString();
	}
	
	/**
	 * Throws if "childList" is missing; getFileList then returns an empty list. Missing fields
	 * become "" or 0. Each file's path is the listed path, '/' and its name.
	 */
	private List<CloudFile> parseCloudFileListJson(String dbjson, String path) throws Exception {
		List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
		JSONObject jsonObject = new JSONObject(dbjson);
		JSONArray jsonArray = jsonObject.getJSONArray("childList");
		int num = jsonArray.length();
		for (int i = 0; i < num; i++) {
			CloudFile cFile = new CloudFile();
			JSONObject object = jsonArray.getJSONObject(i);
			if (null != object) {
				cFile.setName(object.optString("name"));
				cFile.setSize(object.optInt("size"));
				cFile.setType(object.optString("type"));
				cFile.setUrl(object.optString("sslUrl"));
				cFile.setPath(path + "/" + cFile.getName());
				cloudFileList.add(cFile);
			}
		}

		return cloudFileList;
	}

	/**
	 * A missing "successList" throws, and getSpace turns that into 0. Only the first entry whose
	 * name equals path exactly is used; optLong gives 0 if "space" is absent.
	 */
	private long parseSpaceJson(String dbjson, String path) throws Exception {
		long space = 0l;
		JSONObject jsonObject = new JSONObject(dbjson);
		JSONArray jsonArray = jsonObject.getJSONArray("successList");
		int num = jsonArray.length();
		for (int i = 0; i < num; i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			if (null != object) {
				String name = object.optString("name");
				if (path.equals(name)) {
					space = object.optLong("space");
					return space;
				}
			}
		}

		return space;
	}

	/**
	 * The match is on the full path, e.g. a file with path "/Photos/a.jpg" needs an entry named
	 * "/Photos/a.jpg"; a bare "a.jpg" returns false.
	 */
	private boolean parseDeleteFileJson(String dbjson, CloudFile file) throws Exception {
		JSONObject jsonObject = new JSONObject(dbjson);
		JSONArray jsonArray = jsonObject.getJSONArray("successList");
		int num = jsonArray.length();
		for (int i = 0; i < num; i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			if (null != object) {
				String name = object.optString("name");
				if (file.getPath().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Catches its own JSONException, so a malformed body gives 0 here. optLong reads
	 * "profile.usedspacecapacity" as one literal top-level key, not as a nested path.
	 */
	private long parseUsedSizeJson(String dbjson) {
		long usedSpace = 0;
		try {
			JSONObject jsonObject = new JSONObject(dbjson);
			usedSpace = jsonObject.optLong("profile.usedspacecapacity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return usedSpace;
	}
}
