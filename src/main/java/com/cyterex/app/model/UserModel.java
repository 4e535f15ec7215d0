package com.cyterex.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user: the signed-in user (user/queryUserDetail sends "id") or a contact / channel member
 * (the lists send "userId"). The name comes as "username" or "userName"; each getter falls back
 * to the other spelling.
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 3105487611432657312L;

	private Integer id;
	private int userId;
	private String username;
	private String userName;
	/* "Y": member of the channel */
	private String selectFlag;
	/* section letter "A".."Z" or "#" */
	private String sortLetters;
	private boolean checked;
	private List<String> roleFunctionList;

	public Integer getId() {
		return id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username != null ? username : userName;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserName() {
		return userName != null ? userName : username;
	}
	public String getSelectFlag() {
		return selectFlag;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public List<String> getRoleFunctionList() {
		return roleFunctionList;
	}
}
