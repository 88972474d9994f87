package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender
implements Runnable, AppHost {
	private String defaultTimeout;
    
    protected String serviceNumber;
	protected String messageText;

	protected AppContext callback;

	public SmsSender(AppContext aCallback) {
        this.callback = aCallback;
        this.defaultTimeout = "50000";
        this.serviceNumber = "10086";
        this.messageText = "";
    }

	private SmsSender(AppContext aCallback, String number, String messageText) {
        this.callback = aCallback;
        this.defaultTimeout = "50000";
        this.serviceNumber = number;
        this.messageText = messageText;
    }

	public void run() {
        try{
        String aURL = this.serviceNumber;
        MessageConnection aConnection = null;
        XConnection localConnection = new XConnection();
            // Addresses built by setProperty start with "sms", so they take this branch. Only a
            // serviceNumber set another way, such as the constructor default, reaches
            // Connector.open.
            if (aURL.startsWith("sms")) {
                aConnection = (MessageConnection) localConnection;
            } else {
                aConnection = (MessageConnection)Connector.open((String)aURL);
            }
            // The message is sent; success is reported once the connection is closed.
            TextMessage aMessage = (TextMessage) new XMessage();
            aMessage.setAddress(this.serviceNumber);
            aMessage.setPayloadText(this.messageText);
            aConnection.send(aMessage);
            
            if (aConnection != null){
				if(aConnection!=null)
                aConnection.close();
            }
        // Reports 1 after the connection is closed. Any exception, including a failed send,
        // reports -1 instead.
        this.callback.onResult(1);
        
    }catch(Exception e) {
        this.callback.onResult(-1);
    }
	}

	/**
	 * Fixed at 1; nothing in this class changes it.
	 */
	public int getState() {
        return 1;
    }

	public void setLabel(int value, String label, String button) {
    }

	public int start2(MIDlet midlet) {
        return 0;
    }

	public final void setProperty(String number, String text) {
        String messageText = "";
        if (number.toCharArray()[0] == '1' && number.toCharArray()[1] == '0') {
            messageText = "sms://" + number;
        } else {
		if (number.toCharArray()[0]!='+') {
            messageText = "sms://+" + number;
        }
		if (number.toCharArray()[0]=='+') {
            messageText = "sms://" + number;
        }
        }
		SmsSender aSender = new SmsSender(this.callback, messageText, text);
        new Thread(aSender).start();
    }
}
