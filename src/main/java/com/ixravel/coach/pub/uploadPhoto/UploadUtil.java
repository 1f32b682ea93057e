/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection. uploadFile
 * checks the file on the caller's thread and then starts a new thread that runs upload. upload
 * writes the form fields, the file part header, the file bytes and the closing boundary in that
 * order. The listener is read from the singleton once per upload and passed along, so replacing it
 * later does not reroute an upload already running. Every outcome ends in sendDone, the single way
 * results reach onUploadDone.
 */
package com.ixravel.coach.pub.uploadPhoto;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST on a background thread. The listener is told on
 * that thread: initUpload with the file size, onUploadProcess with the bytes sent so far, then
 * onUploadDone once. Done code 1 means the server took the file (HTTP 200 and reply status
 * "0000"), and the message is the reply body; other codes carry an error text.
 */
public class UploadUtil {

	/**
	 * Codes passed to onUploadDone: 1 for success, 2 when the file is missing before any thread
	 * starts, and 3 for any network, HTTP or reply failure.
	 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * Thirty seconds, used both for connecting and for reading the reply.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * One shared instance whose listener field is shared by every caller, so the last
	 * setOnUploadProcessListener call applies to uploads started after it.
	 */
	private static UploadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Sends the file at filePath as the part fileKey to url, with params (may be null) as extra
	 * form fields.
	 */
	public void uploadFile(final String filePath, final String fileKey, final String url,
			final Map<String, String> params) {
		// Captured here so the running thread keeps this listener even if another caller replaces
		// the field.
		final OnUploadProcessListener listener = onUploadProcessListener;
		final File file = filePath == null ? null : new File(filePath);
		if (file == null || !file.isFile()) {
			// Reported at once on the calling thread, unlike every other outcome.
			sendDone(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(listener, file, fileKey, url, params);
			}
		}).start();
	}

	private void upload(OnUploadProcessListener listener, File file, String fileKey,
			String requestUrl, Map<String, String> params) {
		// A random UUID as the boundary makes a clash with the file content or field values
		// unlikely.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			StringBuilder fields = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each field is its own part: a boundary line, a Content-Disposition header, a
					// blank line, then the value and CRLF.
					fields.append(PREFIX).append(boundary).append(LINE_END);
					fields.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"").append(LINE_END).append(LINE_END);
					fields.append(e.getValue()).append(LINE_END);
				}
			}
			fields.append(PREFIX).append(boundary).append(LINE_END);
			fields.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			fields.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			byte[] head = fields.toString().getBytes("UTF-8");
			// The leading CRLF ends the file bytes, and the boundary followed by "--" closes the
			// body.
			byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");
			// Read before connecting so the exact body length can be declared; e.g. a 200-byte
			// head, a 50000-byte file and the 44-byte tail give 50244.
			int fileSize = (int) file.length();

			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length mode streams the body without buffering it all, but the bytes written
			// must total this exactly. If the file changes size after its length was read, the
			// connection throws and the upload is reported as code 3.
			conn.setFixedLengthStreamingMode(head.length + fileSize + tail.length);

			if (listener != null) {
				listener.initUpload(fileSize);
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(head);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int sent = 0;
				int len;
				// onUploadProcess gets the running total after each chunk of up to 4096 bytes, so
				// the last call equals fileSize when the file did not change.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					if (listener != null) {
						listener.onUploadProcess(sent);
					}
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.flush();
			out.close();

			// Waits for the server's reply status once the whole body has been written.
			int httpCode = conn.getResponseCode();
			if (httpCode != HttpURLConnection.HTTP_OK) {
				sendDone(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + httpCode);
				return;
			}
			String body = readAll(conn.getInputStream());
			// The reply must be a JSON object with a status field; a body that is not JSON throws
			// here and is reported through the catch as code 3 with the exception message.
			if ("0000".equals(new JSONObject(body).optString("status"))) {
				sendDone(listener, UPLOAD_SUCCESS_CODE, body);
			} else {
				sendDone(listener, UPLOAD_SERVER_ERROR_CODE, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendDone(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns, so the connection is always
				// released.
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the stream to its end, closes it and decodes the bytes as UTF-8, whatever charset the
	 * server declared.
	 */
	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void sendDone(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}

	/** Told how an upload goes; called on the upload thread (or at once when the file is missing). */
	public interface OnUploadProcessListener {
		/** code 1 is success with the reply body as message; other codes carry an error text. */
		void onUploadDone(int responseCode, String message);

		/** Bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		/** The upload starts; fileSize is the file's length in bytes. */
		void initUpload(int fileSize);
	}
}
