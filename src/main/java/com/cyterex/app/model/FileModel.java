package com.cyterex.app.model;

import java.io.Serializable;

/**
 * An attachment (approve/queryAttachmentFile). filePath holds the Base64 content, see
 * FileUtils.downloadFile.
 */
public class FileModel implements Serializable {

	private static final long serialVersionUID = -1877604396148225163L;

	private String fileName;
	private String filePath;

	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
}
