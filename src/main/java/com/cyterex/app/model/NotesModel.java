/*
 * Holds one read-only note on an invoice with its author and creation date. attachmentPointId is
 * an int, so it defaults to 0, the value that means no attachment.
 */
package com.cyterex.app.model;

import java.io.Serializable;

/**
 * A note on an invoice (InvoieDetailModel.notes). attachmentPointId 0 means no attachment.
 */
public class NotesModel implements Serializable {

	private static final long serialVersionUID = 6061738552907112248L;

	private String notes;
	private String userName;
	private String createDate;
	private int attachmentPointId;

	public String getNotes() {
		return notes;
	}
	public String getUserName() {
		return userName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public int getAttachmentPointId() {
		return attachmentPointId;
	}
}
