package it.zenviro.webapp.custom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Files of the FTP store, named by URLs such as ftp://user:password@host:port/images/rat/4_1.jpg
 * (the env-entries imagesPath and pdfPath give their beginning). Every call opens its own
 * session; transfers are binary.
 */
@ApplicationScoped
public class FTPHelper implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(FTPHelper.class.getName());

	/**
	 * The whole file, or null when it is missing or can't be read.
	 */
	public InputStream retrieve(String path) {
		FTPClient ftp = new FTPClient();
		try {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			return connect(ftp, path).retrieveFile(uri(path).getPath(), file) ? new ByteArrayInputStream(file.toByteArray()) : null;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot retrieve " + path, e);
			return null;
		} finally {
			disconnect(ftp);
		}
	}

	/**
	 * Writes the file, replacing it, and the folders it needs.
	 */
	public void save(InputStream data, String path) throws IOException {
		FTPClient ftp = new FTPClient();
		try {
			String file = uri(path).getPath();
			connect(ftp, path);
			for (int slash = file.indexOf('/', 1); slash > 0; slash = file.indexOf('/', slash + 1)) {
				ftp.makeDirectory(file.substring(0, slash));
			}
			if (!ftp.storeFile(file, data)) {
				throw new IOException("Cannot save " + path + ": " + ftp.getReplyString());
			}
		} finally {
			disconnect(ftp);
		}
	}

	/**
	 * Deletes the file; a missing file is no error.
	 */
	public void delete(String path) {
		FTPClient ftp = new FTPClient();
		try {
			connect(ftp, path).deleteFile(uri(path).getPath());
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Cannot delete " + path, e);
		} finally {
			disconnect(ftp);
		}
	}

	private static URI uri(String path) throws IOException {
		try {
			return new URI(path);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	private static FTPClient connect(FTPClient ftp, String path) throws IOException {
		URI uri = uri(path);
		String[] user = uri.getUserInfo().split(":", 2);
		ftp.connect(uri.getHost(), uri.getPort() < 0 ? FTP.DEFAULT_PORT : uri.getPort());
		if (!ftp.login(user[0], user[1])) {
			throw new IOException("FTP login refused for " + user[0]);
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private static void disconnect(FTPClient ftp) {
		try {
			if (ftp.isConnected()) {
				ftp.disconnect();
			}
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "FTP disconnect", e);
		}
	}
}
