/*
 * Runs BatsApplet in an AppletHost window and checks it by painting the scene into an off-screen
 * image and inspecting the pixels. One test waits for black bats over a light background, then
 * checks that the paintings change over time and stop changing after stop(). The other points the
 * host at an empty folder and catches the exception that ends the applet's thread through the
 * default uncaught-exception handler.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BatsAppletTest {

    /**
     * This is an upper bound for every polling loop here, in milliseconds.
     */
    private static final long DEADLINE_MILLIS = 20000;

    @Rule
    public TemporaryFolder emptyFolder = new TemporaryFolder();

    private static int[] paint (BatsApplet anApplet) {
        BufferedImage image = new BufferedImage (400,300,BufferedImage.TYPE_INT_RGB);
        anApplet.paintScene (image.getGraphics());
        // The pixels are returned row by row, with a scan width of 400.
        return image.getRGB (0,0,400,300,null,0,400);
    }

    /*
     * True once black wings lie over the light background, which covers the whole painting.
     */
    private static boolean showsBatsOverBackground (int[] aPainting) {
        int black = 0;
        int light = 0;
        for (int pixel : aPainting) {
            if ((pixel & 0xffffff) == 0)
                black++;
            else if ((pixel & 0xff) > 0xc0)
                light++;
        }
        // A pixel that is neither pure black nor has blue above 0xc0 makes the sum fall short of
        // the length.
        return black > 0 && light > 0 && black + light == aPainting.length;
    }

    /*
     * Paints twice a moment apart until the two paintings are the same, or differ, as asked.
     */
    private static boolean paintingsSettle (BatsApplet anApplet, boolean aSame) throws InterruptedException {
        long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            int[] first = paint (anApplet);
            Thread.sleep (100);
            // Same paintings mean the scene has stopped; differing paintings mean it is still
            // moving.
            if (Arrays.equals (first,paint (anApplet)) == aSame)
                return true;
        }
        return false;
    }

    @Test
    public void batsFlyAndFlapOverTheBackgroundUntilStopped () throws Exception {
        BatsApplet applet = new BatsApplet();
        // The scene is loaded from target/classes, where the build copies background.jpg.
        AppletHost host = new AppletHost (applet,new File ("target/classes").toURI().toURL(),400,300);
        try {
            long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
            // Early paintings may not show bats yet, so this polls every 50 ms; the assert after
            // it gives a timeout a clear message.
            while (!showsBatsOverBackground (paint (applet)) && System.currentTimeMillis() < deadline)
                Thread.sleep (50);
            assertTrue ("black bats over the background",showsBatsOverBackground (paint (applet)));
            assertTrue ("paintings a moment apart differ",paintingsSettle (applet,false));

            applet.stop();
            assertTrue ("paintings stop changing after stop()",paintingsSettle (applet,true));
        } finally {
            host.dispose();
        }
    }

    @Test
    public void aMissingBackgroundEndsTheAppletThread () throws Exception {
        // With capacity 1, offer drops later failures and keeps the first.
        BlockingQueue<Throwable> failures = new ArrayBlockingQueue<Throwable> (1);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler ((thread,failure) -> failures.offer (failure));
        BatsApplet applet = new BatsApplet();
        // The folder is empty, so background.jpg cannot be found.
        AppletHost host = new AppletHost (applet,emptyFolder.getRoot().toURI().toURL(),400,300);
        try {
            // The wait returns null if nothing fails before the deadline, and the assert below
            // then fails.
            Throwable failure = failures.poll (DEADLINE_MILLIS,TimeUnit.MILLISECONDS);
            assertNotNull ("the applet's thread failed",failure);
            assertEquals (RuntimeException.class,failure.getClass());
            assertEquals ("Error trying to load background.jpg",failure.getMessage());
        } finally {
            host.dispose();
            // Restoring the previous handler keeps it from catching failures in later tests.
            Thread.setDefaultUncaughtExceptionHandler (previous);
        }
    }
}
