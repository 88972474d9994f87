/*
 * Stand-in for the Tencent MBox SDK client, a sign-in service and game server that no registry
 * serves. It signs in one local player and keeps in memory only what the game sent it in this
 * run: the uploaded scores with their data keys, which make the rank list and the player list,
 * and the running challenge. Signing in and the forum show plain screens of their own. Every
 * request is answered at once (one made while a reply is being handled, just after it) through
 * InfoListener.notify with the event numbers the game reads: 1 forum, 3 rank list, 4 upload,
 * 12 player query, 7 own data, 8 opponent, 9 players, 10 join, 11 give up.
 */
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {
    /** Test hook: when false, requests go unanswered, as with a server that is down. */
    static boolean answering = true;

    private final InfoListener listener;
    private final Display display;
    private final Displayable game;
    private UserInfo user;
    private OppUserInfo opponent;
    private boolean inForum;
    /** One PlayerInfo per upload, best score first. */
    private final Vector uploads = new Vector();

    public MBoxClient(MIDlet midlet, Display display, Displayable displayable, InfoListener listener,
                      int serverId, int serverType, int appId, int channelId,
                      int localPrice, int onlinePrice, String version) {
        this.listener = listener;
        this.display = display;
        this.game = displayable;
    }

    /** The service's own screen; any command goes back to the game, the ok command first acts. */
    private void show(String title, String text, String ok, final Runnable action) {
        Form form = new Form(title);
        form.append(text);
        final Command yes = ok == null ? null : new Command(ok, Command.OK, 1);
        if (yes != null) {
            form.addCommand(yes);
        }
        form.addCommand(new Command("返回", Command.BACK, 1));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable shown) {
                if (command == yes) {
                    action.run();
                }
                inForum = false;
                display.setCurrent(game);
            }
        });
        display.setCurrent(form);
    }

    /** Replies being delivered; a request made from inside one is answered after it. */
    private int depth;

    private void answer(final int event, int code, String message) {
        if (!answering) {
            return;
        }
        final ResponseInfo info = new ResponseInfo(code, message);
        if (depth == 0) {
            deliver(event, info);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                deliver(event, info);
            }
        }).start();
    }

    private synchronized void deliver(int event, ResponseInfo info) {
        depth++;
        try {
            listener.notify(event, info);
        } finally {
            depth--;
        }
    }

    /** Function 17 opens the sign-in screen, 10 the forum, 12 queries the players. */
    public void startMBox(int type, int function) {
        if (function == 17 && user == null) {
            show("QQ登录", "以本机玩家身份登录", "登录", new Runnable() {
                public void run() {
                    user = new UserInfo();
                    user.uid = "10001";
                    user.nickName = "本机玩家";
                }
            });
        } else if (function == 10) {
            inForum = true;
            show("QQ社区", "社区内容由服务器提供，本机无内容。", null, null);
            answer(1, 0, "QQ社区");
        } else if (function == 12) {
            answer(12, 0, uploads.size() + "");
        }
    }

    public boolean isInForum() {
        return inForum;
    }

    public boolean isLogin() {
        return user != null;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public OppUserInfo getOppUserInfo() {
        return opponent;
    }

    /** An upload with an opponent ends that challenge. */
    public void uploadUserData(int score, String oppUid, int oppScore, int flag, String data, String extra1, String extra2) {
        PlayerInfo entry = new PlayerInfo();
        entry.uid = user == null ? "0" : user.uid;
        entry.nickName = user == null ? "游客" : user.nickName;
        entry.score = score;
        entry.dataKey = data;
        entry.dataValue = uploads.size() + "";
        int at = 0;
        while (at < uploads.size() && ((PlayerInfo) uploads.elementAt(at)).score >= score) {
            at++;
        }
        uploads.insertElementAt(entry, at);
        String text = "上传成功，排名第" + (at + 1);
        if (user != null) {
            user.score = Math.max(user.score, score);
            user.dataKey = data;
            user.level = data == null || data.length() == 0 ? 0 : data.getBytes()[0];
            if (oppUid != null && oppUid.length() > 0) {
                text = score > oppScore ? "挑战成功！" + text : "挑战失败！" + text;
                user.status = 0;
                opponent = null;
            }
        }
        answer(4, 0, text);
    }

    /** 2005 the rank list, 1001 the player's own data, 1002 the opponent. */
    public void requestData(int what) {
        if (what == 2005) {
            String list = null;
            for (int i = 0; i < uploads.size(); i++) {
                PlayerInfo p = (PlayerInfo) uploads.elementAt(i);
                list = (list == null ? "" : list + "|#|") + p.score + "|" + p.nickName;
            }
            answer(3, 0, list);
        } else if (what == 1001) {
            answer(7, user == null ? 1 : 0, "");
        } else if (what == 1002) {
            answer(8, opponent == null ? 1 : 0, "");
        }
    }

    public PlayerInfo[] getPlayersInfo() {
        PlayerInfo[] players = new PlayerInfo[uploads.size()];
        uploads.copyInto(players);
        return players;
    }

    public void requestPlayerInfo(int page, int count, int type) {
        answer(9, 0, "");
    }

    /** Code 0 starts the challenge; -1 says another one is still running. */
    public void joinChallenge(String uid, String dataValue, int score) {
        if (user == null) {
            answer(10, 1, "");
            return;
        }
        if (opponent != null) {
            answer(10, -1, "");
            return;
        }
        PlayerInfo p = null;
        for (int i = 0; i < uploads.size(); i++) {
            if (((PlayerInfo) uploads.elementAt(i)).dataValue.equals(dataValue)) {
                p = (PlayerInfo) uploads.elementAt(i);
            }
        }
        if (p == null) {
            answer(10, 1, "");
            return;
        }
        opponent = new OppUserInfo();
        opponent.uid = p.uid;
        opponent.nickName = p.nickName;
        opponent.score = p.score;
        opponent.dataKey = p.dataKey;
        opponent.level = p.dataKey == null || p.dataKey.length() == 0 ? 0 : p.dataKey.getBytes()[0];
        user.status = 1;
        answer(10, 0, "");
    }

    public void giveupChallenge(String uid) {
        if (user == null || opponent == null) {
            answer(11, 1, "");
            return;
        }
        opponent = null;
        user.status = 0;
        answer(11, 0, "");
    }
}
