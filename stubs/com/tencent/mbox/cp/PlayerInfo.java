/*
 * Stand-in for the MBox SDK's entry of the player list.
 */
package com.tencent.mbox.cp;

public class PlayerInfo {
    public String uid;
    public String nickName;
    public int sex;
    public int score;
    public String dataKey;
    public String dataValue;
}
