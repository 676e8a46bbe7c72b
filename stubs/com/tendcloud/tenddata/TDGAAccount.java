/*
 * Replacement for TalkingData's game account (not served by any registry reached here): each
 * call writes one log line, tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountName(String name) {
		Log.i(TalkingDataGA.TAG, "setAccountName " + accountId + " " + name);
	}

	public void setGameServer(String server) {
		Log.i(TalkingDataGA.TAG, "setGameServer " + accountId + " " + server);
	}
}
