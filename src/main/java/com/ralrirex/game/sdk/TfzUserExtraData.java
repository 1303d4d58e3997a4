/*
 * Plain holder of role data that ThreeFiveZeroUser.submitExtraData passes to the user plugin.
 * dataType is an int code; the example game sends 2 and then 3.
 */
package com.ralrirex.game.sdk;

/**
 * 角色数据 dataType: 1选择服务器 2创建角色 3进入游戏 4等级提升 5退出游戏
 */
public class TfzUserExtraData {

    /**
     * Defaults to 0 when never set, which is outside the listed codes 1 to 5.
     */
    private int dataType;
    private String roleLevel;
    private String roleName;
    /**
     * Kept separately from serverID; the example game sets only serverID, so sid stays null there.
     */
    private String sid;
    private String serverID;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
}
