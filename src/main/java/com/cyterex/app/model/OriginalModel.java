package com.cyterex.app.model;

/**
 * An original file of an invoice (InvoieDetailModel.original): the same fileName and Base64
 * filePath as an attachment, see FileUtils.downloadFile.
 */
public class OriginalModel extends FileModel {

	private static final long serialVersionUID = 4462518820773109315L;
}
