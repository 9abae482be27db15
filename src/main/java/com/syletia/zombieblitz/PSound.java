package com.syletia.zombieblitz;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Holds at most one MediaPlayer at a time and replaces it for each new sound.
 */
public class PSound {
	
	public boolean isPlay;
	public boolean isLoop;	
	MediaPlayer	mediaPlayer;
	private String FileName;
	public int isSoundOn;
	Context context;

	private static int RealVol = 100;
	static int MAXVOLUME = 100;	
	int nowSoundNum;
	
	public PSound(Context context)
	{
		this.context = context;
		isLoop = false;
		isPlay = false;
		nowSoundNum = -1;
	}
	
	public void Play(int ID, boolean isLoop) {
		Play(ID, isLoop,true);
	}
	/** Method    : 음악 및 효과음 재생 ( 한사운드 에서 재생 되는 중이라면 재생 하지 않는다 ) 
	* Parameter : int ID 재생 아이디 값 , boolean isLoop 루핑 여부, boolean isMust 새로 생성 여부        
	* Return    : 없음*/
	
	public void Play(int ID, boolean isLoop, boolean isMust) 
	{
		// A new player is created when the ID differs or isMust is true. Otherwise the current
		// player is reused and rewound.
		if( nowSoundNum != ID  || isMust)
		{
			Stop();
			mediaPlayer = MediaPlayer.create(context, ID);
		}
		
		if( null != mediaPlayer )
		{
			nowSoundNum = ID;
			if( !isMust)
			{
				mediaPlayer.seekTo(0);
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					isPlay = false;
					// Looping is done by restarting on completion, reading isLoop at that moment.
					// Stop() clears isLoop so playback ends.
					if(PSound.this.isLoop) {
						isPlay = true;
						mp.start();
					}
				}
			});
			
			// Start, volume and loop flag apply only when nothing is playing. A call made during
			// playback leaves isLoop unchanged.
			if(isPlay == false) {
				if(null != mediaPlayer) {
					isPlay = true;
					mediaPlayer.start();
				}
				
				if(null != mediaPlayer) {
					float fVolume = RealVol / 100f;
					mediaPlayer.setVolume(fVolume, fVolume);
				}
				this.isLoop = isLoop;
			}
		}
	}
	
	/** Method    : 음악 및 효과음 연주중지 
	* Parameter : 없음        
	* Return    : 없음*/
	public void Stop() 
	{
		this.isLoop = false;
		// Any player is released here, a paused one or a finished one (isPlay false) too.
		if(null != mediaPlayer) 
		{
			isPlay = false;
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();			
			nowSoundNum = -1;
			mediaPlayer = null;
		}
	}
	
	/** Method    : 음악 및 효과음 일시중지 
	* Parameter : 없음        
	* Return    : 없음*/
	public void Pause() {
		if(null != mediaPlayer) {
			mediaPlayer.pause();
		}
	}
	
	/** Method    : 음악 및 효과음 연주재시작 
	* Parameter : 없음        
	* Return    : 없음*/
	public void Resume() {  
		if(null != mediaPlayer && isPlay == true) {
			mediaPlayer.start();
		}
	}
	
	/** Method    : 음악 및 효과음 볼륨값 설정 
	* Parameter : int vol 볼륨 단계        
	* Return    : 없음*/
	public void setVolume(int vol) {
		
		// vol is a step from 0 to 5, and each step adds 20. For example, vol 3 gives 60, which is
		// a volume of 0.6f. RealVol is static, so the value is shared by every PSound.
		RealVol = (MAXVOLUME/5) * vol;
		
		if(null != mediaPlayer) {
			float fVolume = RealVol / 100f;
			mediaPlayer.setVolume(fVolume, fVolume);
		}
	}
}
