package com.android.gztelecom.db;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

	/*
    uid	用户id	Int
	userType	用户类型	int	1注册用户2员工
	phoneNumber	绑定的手机号	String
	integral	用户积分	String
	headPortrait	头像路径	String	相对路径
	nickName	昵称	String
	unitName	单位名称	String
	fullname	真实姓名	String
	Department	所在部门	String
	 */

    public int uid;
    /**
     * Defaults to 1, which the table above lists as a registered user. 2 means an employee.
     */
    public int userType = 1;
    public String phoneNumber;
    public String integral;
    public String headPortrait;
    public String nickName;
    public String unitName;
    public String fullName;
    public String departMent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
