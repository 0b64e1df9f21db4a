// Stand-in for the customer-service chat SDK's conversation screen: no chat server here, so it only lists
// the user info and extra details the conversation was opened with.
package com.mechat.mechatlibrary;

import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class MCConversationActivity extends Activity {

	static final String EXTRA_USER_INFO = "userInfo";
	static final String EXTRA_USER_INFO_EXTRA = "userInfoExtra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder();
		appendLines(text, (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_USER_INFO));
		text.append('\n');
		appendLines(text, (Map<?, ?>) getIntent().getSerializableExtra(EXTRA_USER_INFO_EXTRA));
		TextView textView = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text.toString());
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}

	private static void appendLines(StringBuilder text, Map<?, ?> details) {
		for (Map.Entry<?, ?> entry : details.entrySet()) {
			text.append(entry.getKey()).append("：").append(entry.getValue()).append('\n');
		}
	}
}
