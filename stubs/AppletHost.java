/*
 * Stand-in for a browser's applet host, which no longer runs on current Java. It does the host's
 * part for BatsApplet and no more: it hands the applet its stub and context, gives it its size,
 * calls init() and start(), and stop() and destroy() when the window is closed.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletHost extends Frame implements AppletStub, AppletContext {

    private final Applet applet;
    private final URL    base;

    public AppletHost (Applet anApplet, URL aBase, int aWidth, int aHeight) {
        applet = anApplet;
        base   = aBase;
        setTitle (applet.getAppletInfo());
        applet.setStub (this);
        applet.setPreferredSize (new Dimension (aWidth,aHeight));
        add (applet);
        // pack gives the applet its peer and size, which init needs for createImage and getSize.
        pack();
        addWindowListener (new WindowAdapter() {
            public void windowClosing (WindowEvent anEvent) {
                applet.stop();
                applet.destroy();
                dispose();
            }
        });
        applet.init();
        setVisible (true);
        applet.start();
    }

    public static void main (String[] args) {
        // Maven copies background.jpg into the folder that BatsApplet.class is loaded from.
        new AppletHost (new BatsApplet(),
                        BatsApplet.class.getProtectionDomain().getCodeSource().getLocation(), 400, 300);
    }

    public boolean isActive () {
        // Always true, even after stop(); a real applet stub reports active only from just before
        // start() until just before stop().
        return true;
    }

    public URL getDocumentBase () {
        return base;
    }

    public URL getCodeBase () {
        return base;
    }

    public String getParameter (String aName) {
        return null;
    }

    public AppletContext getAppletContext () {
        return this;
    }

    public void appletResize (int aWidth, int aHeight) {
    }

    public AudioClip getAudioClip (URL aUrl) {
        return null;
    }

    public Image getImage (URL aUrl) {
        return Toolkit.getDefaultToolkit().getImage (aUrl);
    }

    public Applet getApplet (String aName) {
        return null;
    }

    public Enumeration<Applet> getApplets () {
        return Collections.enumeration (Collections.singletonList (applet));
    }

    public void showDocument (URL aUrl) {
    }

    public void showDocument (URL aUrl, String aTarget) {
    }

    public void showStatus (String aStatus) {
    }

    public void setStream (String aKey, InputStream aStream) {
    }

    public InputStream getStream (String aKey) {
        return null;
    }

    public Iterator<String> getStreamKeys () {
        return Collections.emptyIterator();
    }
}
