/*
 * Part of the stand-in for the app's /pldm backend: reads the multipart/form-data bodies the app's
 * uploads send (text parts as UTF-8 fields, the "file" part as bytes).
 */
package pldmserver;

import java.util.Arrays;

class Multipart {

	static void parse(PldmServer.Req req, String contentType, byte[] body) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(PldmServer.LATIN1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				return;
			}
			part(req, Arrays.copyOfRange(body, skipEol(body, start), next));
			pos = next;
		}
	}

	/** One part: headers, a blank line, then the content (which ends with the CRLF before the next boundary). */
	private static void part(PldmServer.Req req, byte[] p) {
		byte[] sep = "\r\n\r\n".getBytes(PldmServer.LATIN1);
		int h = indexOf(p, sep, 0);
		if (h < 0) {
			return;
		}
		String headers = new String(p, 0, h, PldmServer.UTF8);
		int end = p.length;
		if (end >= 2 && p[end - 2] == '\r' && p[end - 1] == '\n') {
			end -= 2;
		}
		byte[] content = Arrays.copyOfRange(p, h + 4, Math.max(h + 4, end));
		String name = attr(headers, "name");
		if (name == null) {
			return;
		}
		if (attr(headers, "filename") != null) {
			req.files.put(name, content);
		} else {
			req.add(name, new String(content, PldmServer.UTF8));
		}
	}

	private static String attr(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String a : line.split(";")) {
				a = a.trim();
				if (a.startsWith(key + "=")) {
					return a.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int skipEol(byte[] b, int i) {
		return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (b[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
