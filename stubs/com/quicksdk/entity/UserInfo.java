// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk.entity;

public class UserInfo
{
	private final String uid;
	private final String token;
	private final String userName;

	public UserInfo(String uid, String token, String userName) {
		this.uid = uid;
		this.token = token;
		this.userName = userName;
	}

	public String getUID() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		return "UserInfo{uid=" + uid + ", userName=" + userName + "}";
	}
}
