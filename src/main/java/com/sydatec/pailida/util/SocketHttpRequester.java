/*
 * Sends a multipart form POST over a raw socket. The text fields and the file part's header are
 * built as one byte block, the file is streamed after it, and a closing boundary follows. Only the
 * status line of the reply is read.
 */
package com.sydatec.pailida.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

/**
 * 用Socket直接发送multipart/form-data的POST请求（普通参数加一个文件）
 */
public class SocketHttpRequester {

	/**
	 * @param path 请求地址
	 * @param params 普通参数
	 * @param file 上传的文件
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params,
			FormFile file) throws Exception {
		String boundary = "--" + Constants.BOUNDARY;

		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			text.append(boundary).append("\r\n");
			text.append("Content-Disposition: form-data; name=\"")
					.append(entry.getKey()).append("\"\r\n\r\n");
			text.append(entry.getValue()).append("\r\n");
		}
		text.append(boundary).append("\r\n");
		text.append("Content-Disposition: form-data; name=\"")
				.append(file.getParameterName()).append("\"; filename=\"")
				.append(file.getFileName()).append("\"\r\n");
		text.append("Content-Type: ").append(file.getContentType())
				.append("\r\n\r\n");
		byte[] head = text.toString().getBytes(Constants.CHARSET);
		// The closing boundary carries a trailing "--" after the last part.
		byte[] end = ("\r\n" + boundary + "--\r\n").getBytes(Constants.CHARSET);
		// Content-Length must equal the exact body bytes written below, which are head, file and
		// end; the request line and headers are not part of it.
		long length = head.length + file.getFile().length() + end.length;

		URL url = new URL(path);
		// A URL without a port goes to 80; the socket is plain, with no TLS layer.
		int port = url.getPort() == -1 ? 80 : url.getPort();
		Socket socket = new Socket(url.getHost(), port);
		try {
			OutputStream out = socket.getOutputStream();
			String request = "POST " + url.getFile() + " HTTP/1.1\r\n"
					+ "Host: " + url.getHost() + ":" + port + "\r\n"
					+ "Content-Type: multipart/form-data; boundary="
					+ Constants.BOUNDARY + "\r\n"
					+ "Content-Length: " + length + "\r\n"
					+ "Connection: close\r\n\r\n";
			out.write(request.getBytes(Constants.CHARSET));
			out.write(head);
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(end);
			out.flush();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), Constants.CHARSET));
			String status = reader.readLine();
			// A status line such as "HTTP/1.1 200 OK" holds " 200"; any other code gives false.
			return status != null && status.indexOf(" 200") != -1;
		} finally {
			socket.close();
		}
	}
}
