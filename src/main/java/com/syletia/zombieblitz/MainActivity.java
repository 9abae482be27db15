/*
 * Shows the game canvas, which loads the saved state in its constructor, starts the title music
 * looping, and opens the nickname screen for a result when the loaded nickname is empty. A result
 * of RESULT_OK whose NICK_RESULT extra is true makes the canvas save its state. The music pauses
 * and resumes with the activity.
 */
package com.syletia.zombieblitz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: shows the game screen, plays the title music, and asks for a nickname when none
 * is saved.
 */
public class MainActivity extends Activity {

	static final int REQUEST_NICK_NAME = 1;

	CMainCanvas mainCanvas;
	PSound sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainCanvas = new CMainCanvas(this);
		setContentView(mainCanvas);

		sound = new PSound(this);
		sound.Play(R.raw.bgm1_ogg, true);

		if (CMainCanvas.nick_name.length() == 0) {
			startActivityForResult(new Intent(this, MakeNickName.class), REQUEST_NICK_NAME);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NICK_NAME && resultCode == RESULT_OK
				&& data != null && data.getBooleanExtra("NICK_RESULT", false)) {
			// saveSystemInfo also writes the static nick_name and user_code along with cash and
			// the area states, so the values left by the nickname screen survive the next start.
			mainCanvas.saveSystemInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sound.Pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sound.Resume();
	}
}
