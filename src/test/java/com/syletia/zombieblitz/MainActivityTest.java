/*
 * Checks how MainActivity starts. The content view must be a CMainCanvas, and the title music must
 * loop and follow pause and resume. The second test drives the nickname screen to success and
 * feeds its result back. It then starts a new activity to show that the nickname and user code
 * were saved and that no nickname screen is asked for again.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public StandInServer standIn = new StandInServer();

	@Test
	public void startShowsTheGameScreenAndPlaysTitleMusicWithTheActivity() {
		// Gives the shadow media player the clip's length, so that it can prepare the raw resource
		// the activity plays.
		PSoundTest.registerClip();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();

		ViewGroup content = main.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof CMainCanvas);
		assertTrue(main.sound.isLoop);
		assertTrue(main.sound.mediaPlayer.isPlaying());
		controller.pause();
		assertFalse(main.sound.mediaPlayer.isPlaying());
		controller.resume();
		assertTrue(main.sound.mediaPlayer.isPlaying());
	}

	@Test
	public void firstStartAsksForANicknameAndSavesIt() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MakeNickName.class.getName(), request.intent.getComponent().getClassName());

		MakeNickName screen = Robolectric.buildActivity(MakeNickName.class, request.intent).setup().get();
		AlertDialog dialog = MakeNickNameTest.submit(screen, "survivor");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click work posted by the dialog before the screen's
		// result is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(screen).getResultIntent();
		// receiveResult delivers the screen's result code and intent to onActivityResult, so the
		// save happens as it would on a real return.
		shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), result);

		// Clearing the static nickname means the second activity can only see "survivor" by
		// loading it from storage.
		CMainCanvas.nick_name = "";
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("survivor", CMainCanvas.nick_name);
		assertEquals(standIn.server.userCode("survivor"), CMainCanvas.user_code);
		// null shows that the second start did not ask for a nickname.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}
}
