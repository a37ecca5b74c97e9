/*
 * Serializable description of a user. It holds six String account fields, a unit, a group ID and a
 * list of GCNameInfo projects. Two UI-related booleans sit next to them, isBL and isCheck, both
 * false when an instance is constructed. Every accessor reads or writes its field directly, with
 * no validation or defaulting beyond those two initial values.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable{

    private  String userDateTime ;
    private  String userId ;
    private  String userLoginName ;
    private  String userName ;
    private  String userPassword ;
    private  String userRole ;


    private  String userUnit ;

    /**
     * Starts false, so a newly constructed user does not count as part of the management group
     * until setBL(true) is called.
     */
    private  boolean isBL=false;//判断是否管理组  true
    private String  groupId;
    /**
     * Starts false. setCheck and isCheck switch whether this user's checkbox is shown.
     */
    private  boolean isCheck=false;//是否显示复选
    /**
     * Null until setProjectList is called. The getter returns the stored reference as it is.
     */
    private List<GCNameInfo> projectList;



    public List<GCNameInfo> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<GCNameInfo> projectList) {
        this.projectList = projectList;
    }

    public String getUserUnit() {
        return userUnit;
    }

    public void setUserUnit(String userUnit) {
        this.userUnit = userUnit;
    }

    /**
     * The accessor pair is named isBL/setBL, and the field shares its name with the getter.
     */
    public boolean isBL() {
        return isBL;
    }

    public void setBL(boolean BL) {
        isBL = BL;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getUserDateTime() {
        return userDateTime;
    }

    public void setUserDateTime(String userDateTime) {
        this.userDateTime = userDateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Only the six String fields from userDateTime to userRole are printed. userUnit, groupId,
     * both flags and projectList are left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userDateTime='" + userDateTime + '\'' +
                ", userId='" + userId + '\'' +
                ", userLoginName='" + userLoginName + '\'' +
                ", userName='" + userName + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", userRole='" + userRole + '\'' +
                '}';
    }
}
