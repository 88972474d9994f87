/*
 * Stand-in for the phone's SMS billing connection, which is not rebuilt here. Every purchase is
 * answered unpaid: send throws, so SmsSender reports -1. Only a test's own call to answerPaid may
 * make it answer paid.
 */
package unnamed;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public final class XConnection implements MessageConnection {
    private static boolean paid = false;

    /** Test hook: how the next purchases are answered. */
    static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * receive in WMA blocks until a message arrives; this stub throws at once.
     */
    public Message newMessage(String type) {
        return new XMessage();
    }

    public Message newMessage(String type, String address) {
        Message message = new XMessage();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("billing stand-in receives nothing");
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("purchase not paid");
        }
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("billing stand-in has no listener");
    }

    public void close() {
    }
}
