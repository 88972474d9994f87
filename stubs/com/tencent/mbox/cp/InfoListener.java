/*
 * Stand-in for the MBox SDK's listener (not served by any registry): replies come back here as an
 * event number and a ResponseInfo.
 */
package com.tencent.mbox.cp;

public interface InfoListener {
    void notify(int event, ResponseInfo info);
}
