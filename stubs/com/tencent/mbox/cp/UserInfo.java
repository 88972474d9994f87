/*
 * Stand-in for the MBox SDK's signed-in player. status 1 means the player is in a challenge.
 */
package com.tencent.mbox.cp;

public class UserInfo {
    public String uid;
    public String nickName;
    public int age;
    public int sex;
    public int score;
    public int status;
    public int level;
    public String dataKey;
}
