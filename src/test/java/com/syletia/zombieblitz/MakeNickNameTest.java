package com.syletia.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MakeNickNameTest {

	static String dialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void shortNameShowsLengthErrorAndSendsNothing() {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		CMainCanvas.PopUpState = 0;
		((EditText) activity.findViewById(R.id.editTextNick)).setText("ab");
		activity.findViewById(R.id.btnJoinOK).performClick();

		assertEquals(activity.getString(R.string.error_nick_length), dialogMessage());
		assertEquals("no NickSign was started", 0, CMainCanvas.PopUpState);
	}

	@Test
	public void cancelEndsWithResultCanceled() {
		MakeNickName activity = Robolectric.setupActivity(MakeNickName.class);
		activity.findViewById(R.id.btnJoinCancel).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
