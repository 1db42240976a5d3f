/*
 * Lazily created single instance whose SubmitAction only writes the action name to the Android log
 * under the JHAnalysis tag.
 */
package com.jh.analysis;

import android.util.Log;

/**
 * 行为打点，记录到日志
 */
public class JHAnalysisApi {
	private static final String TAG = "JHAnalysis";
	private static JHAnalysisApi Instance;

	public static JHAnalysisApi getInstance() {
		if (Instance == null) {
			Instance = new JHAnalysisApi();
		}
		return Instance;
	}

	private JHAnalysisApi() {
	}

	public void SubmitAction(String action) {
		Log.i(TAG, "SubmitAction " + action);
	}
}
