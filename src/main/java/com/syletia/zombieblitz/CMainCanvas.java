package com.syletia.zombieblitz;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceView;

/**
 * The game screen, holding only the state that CNetWork and MakeNickName read and write, and the
 * saving and loading of it. The game's drawing, touch and play code is not part of this project.
 */
public class CMainCanvas extends SurfaceView implements IConfig {

	public static final int TOPS_COUNT = 10;

	public static int PopUpState = 0;
	public static int PopUpCursor = 0;
	public static int select_gameStage_num = 0;
	public static String nick_name = "";
	public static String user_code = "";

	public int cash = 0;
	public boolean isRestoreCash = false;
	public int tmpMyRankPos = 0;
	public int[] nowScore = new int[stageName.length];
	public int[] arrAreaState = new int[stageMaxLevel.length];
	public int[] tmpRank = new int[TOPS_COUNT];
	public String[] tmpRankNick = new String[TOPS_COUNT];
	public int[] tmpRankScore = new int[TOPS_COUNT];

	private final SharedPreferences systemInfo;

	public CMainCanvas(Context context) {
		super(context);
		systemInfo = context.getSharedPreferences("SystemInfo", Context.MODE_PRIVATE);
		loadSystemInfo();
	}

	/** Method    : 저장된 캐쉬, 지역 상태, 닉네임과 유저 코드를 읽어온다 */
	void loadSystemInfo() {
		cash = systemInfo.getInt("cash", 0);
		isRestoreCash = systemInfo.getBoolean("isRestoreCash", false);
		for(int i=0; i<arrAreaState.length; i++)
			arrAreaState[i] = systemInfo.getInt("arrAreaState" + i, 0);
		nick_name = systemInfo.getString("nick_name", "");
		user_code = systemInfo.getString("user_code", "");
	}

	/** Method    : 캐쉬, 지역 상태, 닉네임과 유저 코드를 저장한다 */
	public void saveSystemInfo() {
		SharedPreferences.Editor editor = systemInfo.edit();
		editor.putInt("cash", cash);
		editor.putBoolean("isRestoreCash", isRestoreCash);
		for(int i=0; i<arrAreaState.length; i++)
			editor.putInt("arrAreaState" + i, arrAreaState[i]);
		editor.putString("nick_name", nick_name);
		editor.putString("user_code", user_code);
		editor.commit();
	}
}
