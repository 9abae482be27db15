/*
 * Runs CNetWork's three modes against the rule's local game server on port 10005. Each test checks
 * what its request leaves in CMainCanvas: the popup state, the rank lists, cash and area states.
 * Users are registered through MakeNickName's NickSign, so the canvas holds a code the server
 * knows. Each request runs the CNetWork thread and waits up to ten seconds for it to end.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CNetWorkTest {
	@Rule
	public StandInServer standIn = new StandInServer();

	Application app = RuntimeEnvironment.getApplication();
	CMainCanvas canvas = new CMainCanvas(app);

	/** Registers the name through the nickname screen's own NickSign; the canvas then holds it. */
	void register(String nick) {
		MakeNickName screen = Robolectric.setupActivity(MakeNickName.class);
		CMainCanvas.nick_name = nick;
		screen.new NickSign(app).run();
	}

	void request(int mode, int option) throws InterruptedException {
		CNetWork net = new CNetWork(app, canvas, mode, option);
		net.start();
		// The timed join returns even if the thread hangs, so a stuck request shows up as a failed
		// assertion and does not hang the test.
		net.join(10000);
	}

	@Test
	public void rankingHoldsMyPlaceAndTheTopListInScoreOrder() throws Exception {
		register("alpha");
		// Option 3 is sent as the stage; the expected top list shows that the score sent is
		// nowScore[2], one index below it.
		canvas.nowScore[2] = 900;
		request(CNetWork.RANKING_MODE, 3);
		register("bravo");
		canvas.nowScore[2] = 500;
		request(CNetWork.RANKING_MODE, 3);

		assertEquals(10, CMainCanvas.PopUpState);
		assertEquals(3, CMainCanvas.select_gameStage_num);
		// bravo registered last, so the canvas holds its code; its 500 ranks behind alpha's 900,
		// giving place 2. Unused rows are expected as rank 0, an empty name and score 0.
		assertEquals(2, canvas.tmpMyRankPos);
		assertArrayEquals(new int[] { 1, 2, 0, 0, 0, 0, 0, 0, 0, 0 }, canvas.tmpRank);
		assertArrayEquals(new String[] { "alpha", "bravo", "", "", "", "", "", "", "", "" }, canvas.tmpRankNick);
		assertArrayEquals(new int[] { 900, 500, 0, 0, 0, 0, 0, 0, 0, 0 }, canvas.tmpRankScore);
	}

	@Test
	public void rankingReadsNicknamesThatArriveInParts() throws Exception {
		// The shared server is closed so that a hand-written peer can bind the same address and
		// port, and send a reply whose nicknames arrive in two writes.
		standIn.server.close();
		try (ServerSocket peer = new ServerSocket()) {
			peer.setReuseAddress(true);
			peer.bind(new InetSocketAddress(System.getProperty("zombieblitz.server"), 10005));
			CNetWork net = new CNetWork(app, canvas, CNetWork.RANKING_MODE, 1);
			net.start();
			try (Socket client = peer.accept()) {
				DataOutputStream out = new DataOutputStream(client.getOutputStream());
				// This mirrors the server's licence reply: a 56-byte header followed by two zero
				// ints, with no byte count.
				out.write(new byte[56]);
				out.writeInt(0);
				out.writeInt(0);
				// This is the ranking reply: the header, a byte count written as 0, result 1, my
				// place 1, and then ten rows of rank, name length, name bytes and score.
				out.write(new byte[56]);
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(1);
				for (int i = 0; i < CMainCanvas.TOPS_COUNT; i++) {
					out.writeInt(i + 1);
					out.writeInt(6);
					out.write("wal".getBytes());
					out.flush();
					// Flushing and pausing after three of the six name bytes gives the client a
					// short read, so it must keep reading until all six bytes have come.
					Thread.sleep(50);
					out.write("ker".getBytes());
					out.writeInt(100 - i);
				}
				net.join(10000);
			} catch (IOException hungUp) {
				net.join(10000); // the client stopped reading before the reply's end
			}
		}

		assertEquals(10, CMainCanvas.PopUpState);
		for (int i = 0; i < CMainCanvas.TOPS_COUNT; i++) {
			assertEquals("walker", canvas.tmpRankNick[i]);
			assertEquals(100 - i, canvas.tmpRankScore[i]);
		}
	}

	@Test
	public void rankingOfAnUnknownUserCodeFails() throws Exception {
		// The server answers a code it never issued with result 0, which is expected to show popup
		// 16.
		CMainCanvas.nick_name = "ghost";
		CMainCanvas.user_code = "never-issued";
		request(CNetWork.RANKING_MODE, 1);

		assertEquals(16, CMainCanvas.PopUpState);
	}

	@Test
	public void giftWithNothingGrantedLeavesCash() throws Exception {
		register("charlie");
		canvas.cash = 50;
		// With no gift granted the server answers 0; the test expects popup 16 and cash left at
		// 50.
		request(CNetWork.GET_GIFT_MODE, 0);

		assertEquals(16, CMainCanvas.PopUpState);
		assertEquals(50, canvas.cash);
	}

	@Test
	public void grantedGiftRestoresCashAndAreasAndSavesThem() throws Exception {
		register("delta");
		canvas.cash = 50;
		// The next gift reply carries result 1, cash 300 and stage 7. The test expects cash 50 +
		// 300 = 350, isRestoreCash set, and areas 1 through 13 set to 1, while area 0 and any area
		// above 13 stay at 0.
		standIn.server.grantGift(CMainCanvas.user_code, 300, 7);
		request(CNetWork.GET_GIFT_MODE, 0);

		assertEquals(10, CMainCanvas.PopUpState);
		assertEquals(350, canvas.cash);
		assertTrue(canvas.isRestoreCash);
		for (int area = 0; area < canvas.arrAreaState.length; area++)
			assertEquals("area " + area, area >= 1 && area <= 13 ? 1 : 0, canvas.arrAreaState[area]);
		// A new canvas loads its cash from storage, so 350 here shows that the gift was saved and
		// not only held in memory.
		assertEquals(350, new CMainCanvas(app).cash);
	}

	@Test
	public void giftDuringMaintenanceShowsEmergency() throws Exception {
		register("echo");
		// The queued reply is -100 alone; the test expects it as the popup state, with "ERROR" as
		// the emergency text.
		standIn.server.setMaintenance(CMainCanvas.user_code);
		request(CNetWork.GET_GIFT_MODE, 0);

		assertEquals(-100, CMainCanvas.PopUpState);
		assertEquals("ERROR", CNetWork.strEmergency);
	}

	@Test
	public void nickSignModeEndsAfterTheLicenceExchange() throws Exception {
		// The test expects this mode to stop after the licence reply and to leave PopUpState at
		// 100.
		request(CNetWork.NICK_SIGN_MODE, 0);

		assertEquals("no error popup", 100, CMainCanvas.PopUpState);
	}

	@Test
	public void withoutServerEachModeShowsItsErrorPopup() throws Exception {
		// With the server closed every connection fails. Gift mode is expected to differ from the
		// others by showing popup 1 and resetting PopUpCursor, which is set to 5 first so that the
		// reset is visible.
		standIn.server.close();
		CMainCanvas.user_code = "ZB000001";

		request(CNetWork.RANKING_MODE, 1);
		assertEquals(16, CMainCanvas.PopUpState);
		request(CNetWork.NICK_SIGN_MODE, 0);
		assertEquals(16, CMainCanvas.PopUpState);
		CMainCanvas.PopUpCursor = 5;
		request(CNetWork.GET_GIFT_MODE, 0);
		assertEquals(1, CMainCanvas.PopUpState);
		assertEquals(0, CMainCanvas.PopUpCursor);
	}
}
