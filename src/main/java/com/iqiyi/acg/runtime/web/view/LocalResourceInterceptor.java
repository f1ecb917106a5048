/*
 * Serves WebView requests from a local directory whose files are named by the MD5 of the full
 * request URL. The constructor lists that directory once into cachedFileNames.
 * shouldInterceptRequest hashes each URI and, on a match, picks a MIME type and returns a 200
 * response that streams the file through openCachedFile. A null return leaves the request to the
 * WebView's normal loading.
 */
package com.iqiyi.acg.runtime.web.view;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LocalResourceInterceptor {
	private final String baseDir;
	protected WebResourceResponse response;
	protected HashSet<String> allowedHosts;
	// names of the files in baseDir; each file is stored under the MD5 of its URL
	protected HashSet<String> cachedFileNames = new HashSet<String>();
	
	public LocalResourceInterceptor(String resourceDir) {
        // Ending baseDir with a separator lets openCachedFile append a file name directly.
        this.baseDir = resourceDir + File.separator;
		init();
	}

	protected void init() {
		allowedHosts = new HashSet<String>();
		loadCacheFiles();

		response = new WebResourceResponse("", "", null);
		response.setEncoding("UTF-8");
		Map<String,String> headers=new HashMap<String,String>();
		headers.put("Access-Control-Allow-Origin", "*");
		response.setResponseHeaders(headers);
	}

	protected void loadCacheFiles() {
        allowedHosts.add("static.cdn.example");
        allowedHosts.add("cserver.cdn.example");
        try {
			File dir = new File(baseDir);
			String[] files= dir.list();
			// File.list returns null when the path is missing or is not a directory, which leaves
			// the cache empty.
			int len=files==null?0:files.length;
			for (int i = 0; i < len; i++) {
				String filename = files[i];
				cachedFileNames.add(filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final WebResourceResponse shouldInterceptRequest(WebView view, Uri uri) {
		if (uri == null) {
			return null;
		}
		response.setData(null);
		String md5Name;
		try {
			md5Name = Md5Utils.md5(uri.toString());
            AcgLog2.log("WebView Resource", "resource \uff0c uri = " + uri + "\uff0cmd5 = " + md5Name);
			// Only files present at construction can match; files added to the directory later are
			// never served.
			if (cachedFileNames.contains(md5Name)) {
				String mimeType;
				// Any path containing ".js", which also matches ".json", is served as JavaScript.
				// If the type derived from the URL is empty, the method returns null.
				if (uri.getPath().contains(".js")) {
					mimeType = "text/javascript";
				} else {
					mimeType = MimeTypeUtils.getMimeType(uri.toString());
				}

                Map<String,String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");

                if (!TextUtils.isEmpty(mimeType)) {
                    AcgLog2.log("WebView Resource", "resource \uff0c goal ......" + "uri = " + uri);
                    return new WebResourceResponse(mimeType, "UTF-8", 200, "ok", headers, openCachedFile(md5Name));
				}
			}
			
		} catch (Exception e)  {
			// Failures while hashing or opening the file are logged, and the request falls through
			// to null.
			e.printStackTrace();
		}

		return null;
	}

	public InputStream openCachedFile(String md5Name) throws Exception{
		return new FileInputStream(new File(this.baseDir+md5Name));
	}
}
