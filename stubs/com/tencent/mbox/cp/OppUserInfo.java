/*
 * Stand-in for the MBox SDK's opponent of the running challenge.
 */
package com.tencent.mbox.cp;

public class OppUserInfo {
    public String uid;
    public String nickName;
    public int sex;
    public int score;
    public int level;
    public String dataKey;
}
