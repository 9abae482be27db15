/*
 * Checks that BillcomHeader's auth code encodes the device's phone number, or the Wi-Fi MAC
 * address when no phone number is set. The expected text is rebuilt character by character from
 * BillcomHeader.simpCrpytoTable, with Robolectric shadows supplying the phone and Wi-Fi values.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BillcomHeaderTest {
	Application app = RuntimeEnvironment.getApplication();

	/** "^", the row's digit, then each letter or digit through that row; other characters as they are. */
	static void assertEncodes(String original, String encoded) {
		// The character after the '^' marker is read as the row's digit, so the test accepts
		// whichever row the encoder chose; for example "^3..." is checked against row 3.
		int row = encoded.charAt(1) - '0';
		assertEquals('^', encoded.charAt(0));
		assertEquals(original.length() + 2, encoded.length());
		String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		for (int i = 0; i < original.length(); i++) {
			char ch = original.charAt(i);
			// A character outside the alphabet, such as '+', '-' or ':', gives -1 and must appear
			// unchanged; any other character picks the column at its position in the alphabet, so
			// 'A' is column 10.
			int column = alphabet.indexOf(ch);
			char expected = column < 0 ? ch : (char) BillcomHeader.simpCrpytoTable[row][column];
			assertEquals("character " + i, expected, encoded.charAt(i + 2));
		}
	}

	@Test
	public void authCodeEncodesThePhoneNumber() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+82-10-5555-0123");

		assertEncodes("+82-10-5555-0123", new BillcomHeader(app).getAuthCode());
	}

	@Test
	public void authCodeWithoutPhoneNumberEncodesTheWifiMac() {
		// No phone number is set in this test, and the test expects the MAC to be encoded instead;
		// its mixed-case letters fall in different columns of the table.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("a4:5E:60:c1:22:9f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		assertEncodes("a4:5E:60:c1:22:9f", new BillcomHeader(app).getAuthCode());
	}
}
