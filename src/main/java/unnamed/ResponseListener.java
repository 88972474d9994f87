package unnamed;

import com.tencent.mbox.cp.ResponseInfo;

/**
 * ForumClient's view: input on or off, the answer to a pending action, and raw MBox events.
 */
public interface ResponseListener {
    void onResult(boolean active);

    /**
     * action names the pending action this answers, and error marks a failed one.
     */
    void onResponse(int action, boolean error, String content);

    void onInfo(int event, ResponseInfo info);
}
