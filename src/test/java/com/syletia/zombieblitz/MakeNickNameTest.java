/*
 * Drives the MakeNickName screen with taps and reads the dialog that each submit gets in reply.
 * The cases are a too-short name, a new Korean name, a double tap, a taken name, no server, and
 * cancel during registration. The rule's local server gives out user codes. submit polls the main
 * looper until a new dialog appears or about ten seconds pass.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MakeNickNameTest {
	@Rule
	public StandInServer standIn = new StandInServer();

	/** A finger's tap: the click that it posts runs before the next tap comes. */
	static void tap(View view) {
		// A touch down and then up at one point makes the view perform its click, which is posted
		// to the main looper; idling runs it, so the tap is complete on return.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the name, taps OK and waits for the dialog that answers it. */
	static AlertDialog submit(Activity activity, String name) throws InterruptedException {
		// Only a dialog other than this one counts as the reply, so a dialog from an earlier
		// submit is not mistaken for this answer.
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) activity.findViewById(R.id.editTextNick)).setText(name);
		tap(activity.findViewById(R.id.btnJoinOK));
		// Each sleep gives the registration thread real time, and each idle runs what it posted;
		// at 20 ms a round the wait stops near ten seconds, and if no dialog appeared the old one,
		// possibly null, is returned and the assertions fail.
		for (int waited = 0; waited < 10000 && ShadowDialog.getLatestDialog() == before; waited += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void shortNameShowsLengthErrorAndSendsNothing() throws Exception {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		// Reset so that a NickSign run would show as a change; a 2-character name is expected to
		// be rejected before any request is sent.
		CMainCanvas.PopUpState = 0;

		assertEquals(activity.getString(R.string.error_nick_length), message(submit(activity, "ab")));
		assertEquals("no NickSign was started", 0, CMainCanvas.PopUpState);
	}

	@Test
	public void newKoreanNameRegistersAndOkReturnsNickResult() throws Exception {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		// The server URL-decodes the name it receives, so finding the code under the same Hangul
		// string shows that the name arrived intact.
		AlertDialog dialog = submit(activity, "좀비헌터");

		assertEquals(activity.getString(R.string.nick_success), message(dialog));
		assertEquals(standIn.server.userCode("좀비헌터"), CMainCanvas.user_code);
		assertFalse(CMainCanvas.user_code.isEmpty());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("NICK_RESULT", false));
	}

	@Test
	public void okTappedTwiceAnswersOnceWithSuccessAndCloses() throws Exception {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		((EditText) activity.findViewById(R.id.editTextNick)).setText("doubletap");
		// The first tap starts a registration, and submit then taps OK again with the same name. A
		// single success dialog means the second tap made no second request, since a second
		// registration of the name would be answered as taken.
		tap(activity.findViewById(R.id.btnJoinOK));
		AlertDialog dialog = submit(activity, "doubletap");
		// The extra wait lets any late second reply appear before the dialogs are counted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("one reply", 1, ShadowDialog.getShownDialogs().size());
		assertEquals(activity.getString(R.string.nick_success), message(dialog));
		assertEquals(standIn.server.userCode("doubletap"), CMainCanvas.user_code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void takenNameShowsAlreadyNickAndStays() throws Exception {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		// The first submit registers the name. The server gives no code for a name it knows, so
		// the second submit meets the taken case.
		submit(activity, "walker");
		AlertDialog dialog = submit(activity, "walker");

		assertEquals(activity.getString(R.string.already_nick), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on this dialog only dismisses it; the screen stays open for another try.
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noServerShowsGeneralError() throws Exception {
		standIn.server.close();
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);

		// With nothing listening the connection fails, and the general error is expected.
		assertEquals(activity.getString(R.string.error_general), message(submit(activity, "walker")));
	}

	@Test
	public void cancelWhileRegisteringEndsWithResultCanceledAndNoReply() throws Exception {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		((EditText) activity.findViewById(R.id.editTextNick)).setText("leaver");
		tap(activity.findViewById(R.id.btnJoinOK));
		// Cancel is tapped while registration is still running. The screen must finish with
		// RESULT_CANCELED, and the reply that arrives later must not show a dialog.
		tap(activity.findViewById(R.id.btnJoinCancel));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no dialog on the closed screen", ShadowDialog.getLatestDialog());
	}
}
