/*
 * Gathers the app's shared constants as public static finals: timing values, error message text,
 * operation status codes, size unit codes and, in the nested ModuleInfo class, string codes for
 * modules plus activity class names. Nothing here holds state or runs logic, so each value is read
 * directly by name wherever it is used.
 */
package com.jalrotia.common;

public class APP_CONST {
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Evaluates to 30,000 (30 × 1000); the unit is set by whatever reads it.
	 */
	public static final int TIMEOUT = 1000 * 30;
	/**
	 * 轮询新消息的间隔（秒），即12小时
	 */
	public static final int PULL_SECONDS = 60 * 60 * 12;
	
	public static final int LOAD_DATA_THREAD = 2;
	public static final int LOGIN_THREAD = 1000;

	/**
	 * Ends in a colon, so detail text can follow it directly; ERRORAPKPATH starts with the same
	 * prefix.
	 */
	public static final String ERROR = "发生错误:";
	public static final String ERRORAPKPATH = "发生错误:安装包文件不存在";
	public static final String ERRORTIMEOUT = "网络超时，请检查网络是否连接正常！";

	/**
	 * Six distinct status codes, 1 through 6; code that compares against them needs only the
	 * values to stay unique.
	 */
	public static final int OPERATE_START = 1;
	public static final int OPERATEING = 2;
	public static final int OPERATE_ERROR = 3;
	public static final int OPERATE_TIMEOUT = 4;
	public static final int OPERATE_CONTINUE = 5;
	public static final int OPERATE_COMPLETED = 6;
	
	/**
	 * Codes 0 to 5 carry the same values as the android.util.TypedValue constants of the same
	 * names, so they can be passed where those are expected.
	 */
	public static final int COMPLEX_UNIT_PX = 0;
	public static final int COMPLEX_UNIT_DIP = 1;
	public static final int COMPLEX_UNIT_SP = 2;
	public static final int COMPLEX_UNIT_PT = 3;
	public static final int COMPLEX_UNIT_IN = 4;
	public static final int COMPLEX_UNIT_MM = 5;
	
	/**
	 * Codes are kept as Strings, so leading zeros are part of each value and must match exactly;
	 * as ints, "000019" would collapse to 19.
	 */
	public static class ModuleInfo {
		public final static String MY_Task = "1";
		public final static String MANAGER_BOX = "3";
		public final static String MY_SIGN_IN = "5";
		public final static String ALERT = "4";
		
		// 个人
		public final static String PERSON_CHECK = "000019";
		public final static String PERSON_WORK = "000001";
		/**
		 * Longer codes here start with the digits of a shorter one: MY_DEPT "00001901" begins with
		 * PERSON_CHECK's "000019".
		 */
		public final static String MY_DEPT = "00001901";
		public final static String MY_ZhiWei = "00001902";
		public final static String MY_HUMAN = "00001903";
		public final static String MY_ATTENDANCE = "00001904";
		public final static String MY_PAYMENT = "00001905";
		public final static String MY_PERFORMANCE = "00001910";
		public final static String RULE_REGULATION = "00001920";
		public final static String MY_DAYDISH_IN = "00130157";
		//组织与交流
		public final static String ORGNIZATION_CHAT = "000207";
		//选座
		public final static String DROM_APPLY = "00080519";
		public final static String LZ_OUT = "00080521";
		public final static String MY_SEAT = "000805201";
		public final static String DROM_OUT_APPLY = "00080520";
		public final static String MY_BED = "00080518";
		//通告和公告
		public final static String PERSONAL_NOTICE = "0000012202";
		public final static String COMPANY_ANNOUNCEMENT = "0000012209";
		public final static String COMPANY_NEWS = "0000012208";
		public final static String COMPANY_ENTERTAINMENT = "00000605";
		public final static String COMPANY_MONTHLY = "00000606";
		//就餐
		public final static String DAY_DISH = "0013015704";
		/**
		 * Like DAY_DISH, begins with MY_DAYDISH_IN's "00130157" plus two digits (04, 05).
		 */
		public static final String DISH_Rank = "0013015705";
		public static final String EATING_APPLY = "00130118";
		public static final String EATEND_APPLY = "00130120";
		
		// 管理
		public final static String MY_ADMINISTRATION = "00001912";
		// 消费
		public final static String MY_CONSUMPTION = "00001913";
		// 门禁
		public final static String MY_DOOR_DATA = "00001915";
		// 建议
		public final static String MY_SUGGEST_COMPLAIN = "00001914";
		// 培训
		public final static String MY_TRAINING = "00001909";
		// 首页
		public final static String MAIN_ACTIVITY = "com.Jalrotia.ehr.ui.MainActivity";
		/**
		 * These entries hold fully qualified class names, not numeric codes, so they live in a
		 * different value space from the codes above.
		 */
		public final static String MYWORK_ACTIVITY = "com.Jalrotia.ehr.ui.MyTaskActivity";
		public final static String HUMAN_ACTIVITY = "com.Jalrotia.ehr.ui.HumanaffairsActivity";
		public final static String ATTENDANCE_ACTIVITY = "com.Jalrotia.ehr.ui.CheckOnWorkAttendanceActivity";
		
		// 档案
		public final static String PERSONAL_INFO = "0000190301";
		/**
		 * The 档案 codes extend MY_HUMAN "00001903" by two digits, except TRANNING_RECORD
		 * "0000190904", which extends MY_TRAINING "00001909".
		 */
		public final static String BECOME_REGULRA = "0000190302";
		public final static String ENCOURAHE = "0000190303";
		public final static String PUNISH = "0000190304";
		public final static String TRANSFER_RECORD = "0000190305";
		public final static String COST_RECORD = "0000190316";
		public final static String EXAMIN_RECORD = "0000190317";
		public final static String CONTRACT_RECORD = "0000190323";
		public final static String PARTTIME_RECORD = "0000190320";
		public final static String TRANNING_RECORD = "0000190904";
		public final static String TEMP_TRANSFER_RECORD = "0000190322";
		// 考勤
		public final static String ACRION_RECORD = "0000190313";
		/**
		 * ACRION_RECORD above still starts with "00001903"; from CARD_SOURCE on, the attendance
		 * codes start with MY_ATTENDANCE's "00001904".
		 */
		public final static String CARD_SOURCE = "0000190401";
		public final static String SINGED_CARD = "0000190402";
		public final static String ASK_LEAVE = "0000190403";
		public final static String WORK_OVERTIME = "0000190404";
		public final static String TEMP_WORK_OVERTIME = "0000190405";
		public final static String DAY_CHANGE = "0000190406";
		public final static String TRANSFER_CLASS = "0000190407";
		public final static String STRAIGHT_WORK = "0000190408";
		public final static String HOLIDAY = "0000190409";
		public final static String DAY_RESULT = "0000190410";
		public final static String MONTH_RESULT = "0000190411";
		// 薪酬
		public final static String STEADY_SALARY = "0000190501";
		/**
		 * Salary codes all start with MY_PAYMENT's "00001905", numbered 01 to 08.
		 */
		public final static String MONTH_CHANGE = "0000190502";
		public final static String SALA_DAY_CHANGE = "0000190503";
		public final static String INSURANCE = "0000190504";
		public final static String MONTH_PAYMENT = "0000190505";
		public final static String BANK = "0000190506";
		public final static String LEVEL_ADJUST = "0000190507";
		public final static String GRADE_ADJUST = "0000190508";
		// 过程防控
		public final static String LEARN_MAP = "0000190901";
		// 消费
		public final static String PERSON_RECHARGE = "0000191301";
		/**
		 * PERSON_RECHARGE, COMP_SUBSIDY and this code all start with MY_CONSUMPTION's "00001913".
		 */
		public final static String PERSON_CONSUME = "0000191303";
		public final static String COMP_SUBSIDY = "0000191302";
		
		/**
		 * Starts with MY_ADMINISTRATION's "00001912".
		 */
		public final static String BORROW_BOOK = "0000191204";
		
		public static final String ACTION_UPDATE_NEW_MESSAGE_NUM = "update.new.message.number";

	}
}
