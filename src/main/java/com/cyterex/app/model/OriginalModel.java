package com.cyterex.app.model;

import java.io.Serializable;

/**
 * An original file of an invoice (InvoieDetailModel.original). filePath holds the Base64
 * content, see FileUtils.downloadFile.
 */
public class OriginalModel implements Serializable {

	private static final long serialVersionUID = 4462518820773109315L;

	private String fileName;
	private String filePath;

	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
}
