/*
 * Declares calls to start a MIDlet, set properties and labels, and read state.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public interface AppHost {
    int start2(MIDlet midlet);

    void setProperty(String name, String value);

    void setLabel(int index, String name, String value);

    int getState();
}
