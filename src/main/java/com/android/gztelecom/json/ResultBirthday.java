package com.android.gztelecom.json;

import com.android.gztelecom.db.BirthdayWishes;

import java.util.List;

/**
 * 生日祝福
 *
 */
public class ResultBirthday {

	/** 祝福内容 */
	public String greetings;
	/** 生日当天的人员 */
	public List<BirthdayWishes> birthdayPersonnel;

}
