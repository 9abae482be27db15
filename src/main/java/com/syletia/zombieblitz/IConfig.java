/*
 * Holds the game's fixed data as constants: support text, stage names, tables for each tower type
 * and tables for each monster type. The tower tables have nine rows, one per tower type. Each row
 * has six columns, where the first five hold values and the last is 0, which lines up with a
 * maximum level of 5 for every tower in towerMaxLevel. The three monster tables each have 45
 * entries, so the HP, speed and cost of one monster type sit at the same index in each array.
 * Nothing here is computed, and callers read the arrays directly.
 */
package com.syletia.zombieblitz;

/**
 * Declares only constants, so a class in this package that implements it can use the table names
 * without a prefix. The interface is not public, so code outside the package cannot reach these
 * tables.
 */
interface IConfig {
	
	// NAME(TEXT)
	public static final String[] AboutTextBoys = new String[]{
		"Support",
		"",
		"Sample Studio co.,LTD",
		"www.samplestudio.example",
		"help@samplestudio.example"
	};

	// STAGE NAME
	public static final String[] stageName = new String[]{
		"Map 1 (240)",
		"Map 2 (360)",
		"Map 3 (240)",
		"Map 4 (360)",
		"ENDLESS (360)",
		"R-Map1 (240)",
		"R-Map2 (240)",
		"R-Map3 (360)",
		"R-Map4 (360)",
		"R-Map5 (360)",
		"R-Map6 (360)",
		"R-Map7 (360)",
		"R-Map8 (360)",
		"R-Map9 (360)",
		"R-Map10 (360)",
	};

	/**
	 * One entry per tower type, nine in all, matching the nine rows of the tower tables. Each
	 * entry gives the shooting type from the list below; for example, tower 6 maps to 3, the
	 * paralysis bomb. No tower maps to 0.
	 */
	public static final int[] towerTypeIndex   =  new int[] { 1, 2, 1, 1, 2, 2, 3, 2, 4 }; // 타워 별 쏘는 발사체 번호

	/****************************타워 슈팅타입****************************************/
	/* 0 : 지뢰 */
	/* 1 : 총 */
	/* 2 : 불 */
	/* 3 : 마비폭탄 */
	/* 4 : 기절폭탄 */
	
	// 타워별 슛 타임
	public static final int[][] towerTypeShootTime = new int[][] { 
		{ 10, 10, 10, 5, 5, 0 }, 
		{ 40, 35, 30, 25, 25, 0 },
		{ 15, 15, 15, 10, 10, 0 }, 
		{ 30, 25, 20, 20, 15, 0 }, 
		{ 60, 60, 60, 60, 60, 0 }, 
		{ 70, 65, 60, 55, 50, 0 },
		{ 80, 75, 75, 70, 70, 0 }, 
		{ 95, 85, 75, 65, 55, 0 }, 
		{ 80, 75, 70, 65, 60, 0 }, };
	
	// 타워별 레벨 데미지
	public static final int[][] towerTypeDamage    = new int[][] { 
		{ 50, 80, 120, 160, 200, 0 }, 
		{ 100, 150, 200, 250, 300, 0 },
		{ 120, 170, 220, 270, 320, 0 },
		{ 300, 400, 500, 550, 600, 0 },
		{ 80, 120, 160, 200, 240, 0 },
		{ 100, 150, 200, 250, 300, 0 }, 
		{ 400, 550, 700, 850, 1000, 0 },
		{ 0, 0, 0, 0, 0, 0 }, 
		{ 0, 0, 0, 0, 0, 0 }, };
	
	/**
	 * Has five entries, one for each level up to the maximum of 5, unlike the six-column tower
	 * tables.
	 */
	public static final int[] paralysisLevelTime  = new int[] { 35, 35, 40, 40, 40 };	// 마비 타임
	/**
	 * Has the same five-entry shape as paralysisLevelTime, rising by one per entry from 6 to 10.
	 */
	public static final int[] shockLevelTime      = new int[] { 6, 7, 8, 9, 10 };			// 기절타임  

	///////////////////////////////////////////////////////
	// 타워 레벨업
	///////////////////////////////////////////////////////
	/**타워 레벨업 캐쉬 필요 밸류*/
	public static final int[][] towerLevelUpCost = new int[][] { 
		{ 15, 15, 15, 20, 20, 0 },  
		{ 20, 20, 20, 25, 25, 0 },  
		{ 20, 20, 20, 25, 25, 0 },
		{ 30, 25, 20, 20, 20, 0 },  
		{ 25, 20, 20, 20, 20, 0 }, 
		{ 25, 20, 20, 20, 20, 0 }, 
		{ 35, 30, 25, 20, 20, 0 }, 
		{ 20, 15, 15, 10, 10, 0 }, 
		{ 30, 25, 20, 15, 10, 0 }, }; 
	
	/**타워 맥스레벨 업 하는데 필요한 캐쉬밸류*/
	public static final int[]   towerMaxLevelUpCashCost = { 80, 100, 120, 130, 150, 150, 200, 100, 150 };
	
	/**타워 레벨별 사거리*/
	public static final int[][] towerRangeLevel = new int[][] { 
		{ 1, 1, 1, 1, 1, 0 },
		{ 2, 2, 3, 3, 3, 0 },
		{ 1, 1, 1, 1, 1, 0 },
		{ 1, 1, 1, 1, 1, 0 },
		{ 1, 1, 1, 1, 1, 0 },
		{ 2, 2, 2, 2, 2, 0 },
		{ 2, 3, 3, 3, 4, 0 },
		{ 1, 1, 2, 2, 2, 0 }, 
		{ 2, 2, 2, 2, 2, 0 }, };
	
	/**타워 최대 레벨*/
	public static final int[]   towerMaxLevel = new int[] { 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	
	////////////////////////////////////////////////////////
	///// 적 관련 정보
	////////////////////////////////////////////////////////
	
	/**아이템 비용*/
	public static final int[]   itemCost   = new int[]    { 4, 8, 12, 16, 20 };
	
	/**적 HP*/
	public static final int[]   monsterHPOfType = new int[]    { 
		300, 	// 경장갑병
		600, 	// 중장갑병
		700, 	// 고스트
		1000, 	// 강철날개
		600, 	// 방사능날개
		600, 	// 맹독날개
		4000, 	// 추적미사일
		8000, 	// 크리퍼좀비
		12000, 	// 토사스
		
		// RECIVE MAP
		200, 600, 200, 700, // 10,11,12,13 
		120, 300, 800, 1000, // 14,15,16,17
		5000, 300, 800, 300, // 18,19,20,21
		800, 160, 400, 900, // 22,23,24,25
		1500, 8000, 400, 1000, // 26,27,28,29
		400, 900, 200, 500, // 30,31,32,33
		1000, 2000, 12000, 500, // 34,35,36,37
		1200, 500, 1000, 250, // 38,39,40,41
		600, 1100, 2500, 15000 // 42,43,44,45
	};
	
	/**적 이동속도*/
	public static final int[]   monsterTypeMoveSpeed = new int[] {
		2, 3, 7, 8, 9, 2, 2, 2, 2,
		1, 3, 5, 5, 3, 1, 1, 1, 1,
		1, 3, 5, 5, 3, 1, 1, 1, 1,
		1, 3, 5, 5, 3, 1, 1, 1, 1,
		1, 3, 5, 5, 3, 1, 1, 1, 1 };
		
	/**적 비용*/
	public static final int[]   monsterCostOfType = new int[] { 
		2, 2, 2, 2, 2, 2, 3, 5, 10,
		2, 2, 3, 3, 2, 2, 2, 4, 15,
		2, 2, 3, 3, 2, 2, 2, 4, 15,
		2, 2, 3, 3, 2, 2, 2, 4, 15,
		2, 3, 4, 4, 3, 2, 2, 5, 20 };
		
	/**스테이지 최대 레벨*/
	public static final int[]   stageMaxLevel = new int[] { 
		10, 15, 15, 15, 15, 
		15, 15, 15, 15, 15, 
		15, 15, 15, 15, 15, 
		15, 15, 15, 15, 15, 
		15, 20, 20, 20, 20, 
		20, 20, 20, 
	};
}
