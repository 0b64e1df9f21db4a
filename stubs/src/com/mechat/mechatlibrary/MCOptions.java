// Stand-in for the customer-service chat SDK's MCOptions: display options, kept as set.
package com.mechat.mechatlibrary;

import android.content.Context;

public class MCOptions {

	private boolean mShowAgentJoinEvent;
	private boolean mShowVoiceMessage;

	public MCOptions(Context context) {
	}

	public void setShowAgentJoinEvent(boolean show) {
		mShowAgentJoinEvent = show;
	}

	public void setShowVoiceMessage(boolean show) {
		mShowVoiceMessage = show;
	}
}
