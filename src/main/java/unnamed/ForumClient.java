/*
 * Wraps an MBox client for forum entry, score upload, rank requests and player queries, and
 * reports results to a ResponseListener. Each action records a code in lastAction and calls
 * view.onResult(false) before starting the MBox call; uploadScore and requestRank also start a
 * timer. Replies arrive through notify, which ends the pending request or caches user, opponent or
 * player data. The caller must poll checkTimeout; after 10000 ms with a request pending it reports
 * an error through showError, which also clears the pending state.
 */
package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ForumClient implements InfoListener {
    /**
     * Static and shared by all instances; while it is 1, notify hands every event to view.onInfo
     * and skips the switch. requestRank resets it to 0.
     */
    public static int mode = 0;

    // Dependencies
    private ResponseListener view = null;
    public MBoxClient client = null;

    // State
    private boolean pending = false;

    // User data
    public UserInfo userInfo;
    public OppUserInfo oppUserInfo;
    public PlayerInfo[] players;

    // Current operation
    private static int lastAction = 0;
    private static long startTime = 0L;

    /**
     * Passes this object to the MBox client as its InfoListener, so MBox events come back through
     * notify.
     */
    public ForumClient(MIDlet midlet, Display display, Displayable displayable,
                       int appId, int channelId, int serverId, int serverType,
                       ResponseListener listener, int localPrice, int onlinePrice, String version) {
        client = new MBoxClient(midlet, display, displayable, this, serverId, serverType,
                                appId, channelId, localPrice, onlinePrice, version);
        view = listener;
    }

    public final void startTiming() {
        pending = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * Polled by the caller. For example, with a start at 1000 ms, a call at 11000 ms finds 10000
     * elapsed and reports an error. Because showError clears pending, the error is reported once.
     */
    public final void checkTimeout() {
        if (pending && System.currentTimeMillis() - startTime >= 10000L) {
            showError(false);
        }
    }

    /**
     * Starts no timer, so checkTimeout fires here only if a timer from an earlier action is still
     * pending.
     */
    public final void enterForum() {
        lastAction = 1;
        view.onResult(false);
        try {
            client.startMBox(1, 0x0A);
            System.out.println("论坛" + client.isInForum() + "   登陆：" + client.isLogin());
        } catch (Exception e) {
            showError(false);
            e.printStackTrace();
        }
    }

    public final void startPlayerQuery() {
        lastAction = 6;
        view.onResult(false);
        client.startMBox(1, 12);
    }

    public final void uploadScore(int score, String data, String extra1, String extra2) {
        lastAction = 2;
        view.onResult(false);
        try {
            UserInfo user = client.getUserInfo();
            // A missing user or status 0 uploads with an empty opponent id and zero opponent
            // score. Status 1 reads the cached oppUserInfo from event 8, and any exception goes to
            // showError. Other status values upload nothing but still start the timer.
            if (user == null || user.status == 0) {
                client.uploadUserData(score, "", 0, 0, data, extra1, extra2);
                System.out.println("无挑战上传");
            } else if (user.status == 1) {
                client.uploadUserData(score, oppUserInfo.uid, oppUserInfo.score, 0, data, extra1, extra2);
            }
            startTiming();
        } catch (Exception e) {
            showError(false);
        }
    }

    public final void requestRank() {
        lastAction = 3;
        view.onResult(false);
        // Clearing mode makes the reply pass through the switch in notify instead of view.onInfo.
        mode = 0;
        client.requestData(2005);
        startTiming();
    }

    /**
     * hasInfo is only printed. Codes 0 and 6 have no case and get the default message. The true
     * argument marks the response as failed, whereas notify passes false on success.
     */
    private void showError(boolean hasInfo) {
        System.out.println("hasInfo=======>" + hasInfo);
        String msg = "出错啦";
        if (lastAction == 1) {
            msg = "访问论坛异常";
        } else if (lastAction == 3) {
            msg = "获取排行榜数据异常";
        } else if (lastAction == 5) {
            msg = "金豆支付异常";
        } else if (lastAction == 4) {
            msg = "Q币支付异常";
        } else if (lastAction == 2) {
            msg = "上传积分异常";
        }
        view.onResponse(lastAction, true, msg);
        pending = false;
        startTime = 0L;
    }

    /**
     * Events 1, 3, 4, 12 and 13 end the pending request and stop its timer; 7, 8 and 9 only cache
     * user, opponent or player data. Exceptions are swallowed so a bad response never reaches the
     * MBox caller.
     */
    public final void notify(int event, ResponseInfo info) {
        int code;
        try {
            if (mode == 1) {
                view.onInfo(event, info);
                return;
            }

            switch (event) {
                case 1:
                case 3:
                case 4:
                case 0x0C:
                case 0x0D:
                    // On code 0 the server message goes to the view as a success. Any other code
                    // is reported through showError with the message chosen from lastAction.
                    code = info.getCode();
                    if (code == 0) {
                        pending = false;
                        String message = info.getMessage();
                        view.onResponse(lastAction, false, message);
                    } else {
                        showError(false);
                    }
                    break;

                case 7:
                    code = info.getCode();
                    if (code == 0) {
                        userInfo = client.getUserInfo();
                        System.out.println("号码:" + userInfo.uid + "昵称:" + userInfo.nickName + "年龄:" + userInfo.age + "姓别:" + userInfo.sex + "分数:" + userInfo.score);
                    }
                    break;

                case 8:
                    code = info.getCode();
                    if (code == 0) {
                        oppUserInfo = client.getOppUserInfo();
                    }
                    break;

                case 9:
                    code = info.getCode();
                    if (code == 0) {
                        players = client.getPlayersInfo();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }
}
