/*
 * Fetches one URL into a file in the public downloads folder and reports through Observable.
 * resume marks it downloading and starts run on a new thread. run streams the body into the file
 * from the byte offset given at construction. Every chunk, any error and the completion call
 * setChanged and then notifyObservers, so observers are told on the download thread.
 */
package com.sydatec.pailida.util;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

/**
 * Downloads one file to the downloads folder on its own thread and tells its observers each
 * time the status or the progress changes. Status codes: 0 downloading, 1 paused (not started),
 * 2 complete, 4 error.
 */
public class Download extends Observable implements Runnable {

	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int ERROR = 4;

	private URL url;
	/**
	 * Both the offset the download resumes from and the running byte count; it grows by each chunk
	 * written.
	 */
	private int downloaded;
	private int status;
	private String fileName;

	/**
	 * @param downloaded bytes already in the file; the download goes on from there
	 */
	public Download(URL url, int downloaded) {
		this.url = url;
		this.downloaded = downloaded;
		this.status = PAUSED;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return new File(dir, fileName).getAbsolutePath();
	}

	public int getStatus() {
		return status;
	}

	public void resume() {
		status = DOWNLOADING;
		stateChanged();
		new Thread(this).start();
	}

	@Override
	public void run() {
		RandomAccessFile file = null;
		InputStream in = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (downloaded > 0) {
				// Asks only for the bytes after those already saved, e.g. 5000 saved gives
				// "bytes=5000-".
				connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			// Any 2xx passes, so 206 for a ranged reply counts as much as 200; a 404 gives 4 and
			// reports an error.
			if (connection.getResponseCode() / 100 != 2) {
				error();
				return;
			}
			new File(getFilePath()).getParentFile().mkdirs();
			file = new RandomAccessFile(getFilePath(), "rw");
			file.seek(downloaded);
			in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				file.write(buffer, 0, read);
				downloaded += read;
				stateChanged();
			}
			// Cuts off any older bytes past the last one written.
			file.setLength(downloaded);
		} catch (Exception e) {
			e.printStackTrace();
			error();
			return;
		} finally {
			try {
				if (file != null) {
					file.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The file is closed before the observers hear it is complete.
		status = COMPLETE;
		stateChanged();
	}

	private void error() {
		status = ERROR;
		stateChanged();
	}

	private void stateChanged() {
		setChanged();
		notifyObservers();
	}
}
