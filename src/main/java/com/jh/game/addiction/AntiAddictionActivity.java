/*
 * Shows a full-screen notice whose text arrives in the "content" extra, with one button to dismiss
 * it and one to end the app. Layout and view IDs are looked up by name at run time, so the host
 * app must supply addiction_activity, tv_content, bt_yes and bt_exit.
 */
package com.jh.game.addiction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AntiAddictionActivity extends Activity implements View.OnClickListener{
    private Button bt_yes;
    private Button bt_exit;
    private TextView tv_content;
    /**
     * Static hook run after the dismiss button closes the screen; it is shared by every instance
     * and set by code outside this class.
     */
    public static OnClick onClick;
    public interface OnClick{
        void click();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getResources().getIdentifier("addiction_activity", "layout", getPackageName());
        setContentView(layoutId);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        String content = getIntent().getStringExtra("content");
        if (content == null || content.length() == 0 ) {
        	// finish() does not return early, so the buttons below are still looked up and wired.
        	finish();
        }else {
        	int tv_content_id = getResources().getIdentifier("tv_content", "id", getPackageName());
        	tv_content = findViewById(tv_content_id);
            tv_content.setText(content);
		}
        int bt_yes_id = getResources().getIdentifier("bt_yes", "id", getPackageName());
    	bt_yes = findViewById(bt_yes_id);
    	bt_yes.setOnClickListener(this);
        int bt_exit_id = getResources().getIdentifier("bt_exit", "id", getPackageName());
    	bt_exit = findViewById(bt_exit_id);
    	bt_exit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
		if (bt_yes != null && v.getId()==bt_yes.getId()) {
			if (onClick==null) {
				finish();
			}else {
				// The screen is finished before the hook runs, in both branches.
				finish();
				onClick.click();
			}
		}else if(v.getId()==bt_exit.getId()) {
			finish();
			// Ends the whole process after finishing, not just this screen.
			System.exit(0);
		}
	}
}
