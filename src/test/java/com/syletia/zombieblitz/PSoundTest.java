/*
 * Exercises PSound against Robolectric's ShadowMediaPlayer, whose playback clock moves only as the
 * main looper is idled. The tests cover looping and one-shot play, stopping after a pause, release
 * of a finished player, rewinding on a repeated play, and volume steps. Each test first registers
 * the clip's length, because the shadow player needs media info for the resource's data source.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PSoundTest {
	static final int CLIP_MS = 100;

	PSound sound = new PSound(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		registerClip();
	}

	/** The host's part: the media framework knows the clip's length (Robolectric plays no audio). */
	static void registerClip() {
		// This key must match the data source PSound sets for the resource, or the shadow player
		// has no info for it.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://com.syletia.zombieblitz/" + R.raw.bgm1_ogg),
				new MediaInfo(CLIP_MS, 0));
	}

	static void playFor(int ms) {
		// Advancing the looper clock by ms moves the shadow player's position, and passing the
		// clip's end fires its completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void loopRestartsOnCompletionAndSinglePlayEnds() {
		sound.Play(R.raw.bgm1_ogg, true);
		// 10 ms past the 100 ms clip end the looping sound is still playing, so completion
		// restarted it.
		playFor(CLIP_MS + 10);
		assertTrue(sound.isPlay);
		assertTrue(sound.mediaPlayer.isPlaying());

		// A one-shot play of the same clip ends in PLAYBACK_COMPLETED with isPlay cleared.
		sound.Play(R.raw.bgm1_ogg, false);
		playFor(CLIP_MS + 10);
		assertFalse(sound.isPlay);
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(sound.mediaPlayer).getState());
	}

	@Test
	public void stopReleasesEvenAPausedPlayerAndEndsTheLoop() {
		sound.Play(R.raw.bgm1_ogg, true);
		MediaPlayer player = sound.mediaPlayer;
		sound.Pause();
		// Stop after Pause still takes the player to END and clears the loop flag.
		sound.Stop();

		assertNull(sound.mediaPlayer);
		assertFalse(sound.isLoop);
		assertEquals(State.END, shadowOf(player).getState());
	}

	@Test
	public void aFinishedSoundIsReleasedWhenTheNextStarts() {
		sound.Play(R.raw.bgm1_ogg, false);
		MediaPlayer finished = sound.mediaPlayer;
		playFor(CLIP_MS + 10);
		// Starting the next sound releases the completed player, leaving it in END.
		sound.Play(R.raw.bgm1_ogg, false);

		assertEquals(State.END, shadowOf(finished).getState());
	}

	@Test
	public void sameSoundWithoutMustRewindsItsPlayer() {
		sound.Play(R.raw.bgm1_ogg, false);
		MediaPlayer player = sound.mediaPlayer;
		playFor(CLIP_MS / 2);
		// With the third argument false, the same clip keeps its player, which is rewound from the
		// halfway point.
		sound.Play(R.raw.bgm1_ogg, false, false);
		// playFor(0) runs pending looper work without moving the clock, so the seek takes effect
		// and the position stays at 0.
		playFor(0);

		assertSame(player, sound.mediaPlayer);
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void volumeStepsApplyToThePlayingPlayer() {
		sound.Play(R.raw.bgm1_ogg, true);
		for (int step = 0; step <= 5; step++) {
			sound.setVolume(step);
			// Steps 0 to 5 map linearly to a volume of step / 5 on both channels; for example,
			// step 3 gives 0.6.
			assertEquals(step / 5f, shadowOf(sound.mediaPlayer).getLeftVolume(), 0.001f);
			assertEquals(step / 5f, shadowOf(sound.mediaPlayer).getRightVolume(), 0.001f);
		}
	}
}
