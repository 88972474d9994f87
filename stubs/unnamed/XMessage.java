/*
 * Stand-in for the phone's SMS billing message: a plain text message for XConnection.
 */
package unnamed;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public final class XMessage implements TextMessage {
    private String address;
    private String text;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Now, not WMA's null when unset.
     */
    public Date getTimestamp() {
        return new Date();
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }
}
