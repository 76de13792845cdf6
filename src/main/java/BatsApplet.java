import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.util.Vector;

public class BatsApplet extends Applet implements Runnable {

    private final int   NEIGHBOUR_RADIUS       = 5;
    private final float SEPARATE_WEIGHT        = 10.0f;
    private final float ALIGN_WEIGHT           = 6.0f;
    private final float COHERE_WEIGHT          = 5.0f;
    private final float JOIN_WEIGHT            = 10.0f;
    private final float VERTICAL_WEIGHT        = 1.0f;
    private final float ENCLOSE_WEIGHT         = 10.0f;
    private final Vector3d ENCLOSE_CENTER      = new Vector3d (0.0f,0.0f,50.0f);
    private final float ENCLOSE_RADIUS         = 20.0f;
    private final Vector3d ENTRY_POINT         = new Vector3d (25.0f,25.0f,50.0f);
    private final float DAMPING                = 0.3f;
    private final float TIME_STEP              = 0.05f;
    private final float NUM_BATS               = 64.0f;
    private final float BAT_MASS               = 1.0f;
    private final float BAT_FORCE              = 3.0f;
    private final float MIN_FLAP_PER_SECOND    = 0.8f;
    private final float FLAP_PER_VELOCITY      = 1.0f;
    private final String BACKGROUND_IMAGE_FILENAME = "background.jpg";

    private Thread updateThread;
    private Image   offscreen;
    private Image   background;
    private Vector  batList = new Vector ();

    Vector3d wing[] =
    {
        new Vector3d (0.29f,0.0f,0.00f),
        new Vector3d (0.24f,0.0f,0.02f),
        new Vector3d (0.31f,0.0f,0.27f),
        new Vector3d (0.42f,0.0f,0.35f),
        new Vector3d (0.32f,0.0f,0.60f),
        new Vector3d (0.20f,0.0f,0.75f),

        new Vector3d (-0.07f,0.0f,1.00f),
        new Vector3d (-0.05f,0.0f,0.90f),
        new Vector3d (-0.09f,0.0f,0.82f),
        new Vector3d (-0.19f,0.0f,0.75f),
        new Vector3d (-0.18f,0.0f,0.65f),
        new Vector3d (-0.20f,0.0f,0.53f),

        new Vector3d (-0.32f,0.0f,0.43f),
        new Vector3d (-0.26f,0.0f,0.32f),
        new Vector3d (-0.26f,0.0f,0.23f),
        new Vector3d (-0.34f,0.0f,0.12f),
        new Vector3d (-0.30f,0.0f,0.07f),
        new Vector3d (-0.35f,0.0f,0.03f),

        new Vector3d (-0.42f,0.0f,0.00f)
    };

    private float planeWidth;
    private float planeHeight;
    /**
     * Field of view in radians, about 50 degrees.
     */
    private final float FOV = 0.87266463f;

    private boolean backgroundLoaded = false;

    public void destroy() {
        updateThread = null;
    }


    public String getAppletInfo() {
        return "Bats - Copyright (c) 2001 Jordan Miller. All Rights Reserved.";
    }

    public void init() {
        /*
         * Projection scale factors derived from the applet size
         * and the field of view.
         */
        planeWidth  = (getSize().width  / (2.0f * (float) Math.tan (FOV / 2.0f)));
        planeHeight = (getSize().height / (2.0f * (float) Math.tan (FOV / 2.0f)));

        offscreen = createImage (getSize().width,getSize().height);

        /*
         * Create the bats around the entry point.
         */
            for( int i = 0;i < NUM_BATS;i++){
                // The x offset is the bat index, so the 64 bats start in a line one unit apart,
                // with y and z jittered by up to one unit.
                Vector3d startPosition = (ENTRY_POINT.add(new Vector3d(i,((float) Math.random()),
                        ((float) Math.random()))));
                batList.addElement(new Bat(startPosition,BAT_MASS,BAT_FORCE,
                        MIN_FLAP_PER_SECOND,FLAP_PER_VELOCITY));
            }

    }

    /*
     *  Get a reference to the background image, draw a loading message,
     *  and ensure that the image has been completely loaded before
     *  returning from the method.
     */
    public void loadBackgroundImage() {
        Label  label;

        setLayout (new BorderLayout());

        label = new Label ("Loading image...", Label.CENTER);
        add (label, BorderLayout.CENTER);
        repaint();

        {
            int id = 0;

            background = getImage (getDocumentBase(), BACKGROUND_IMAGE_FILENAME);
            MediaTracker tracker = new MediaTracker( this );
            tracker.addImage( background, id );
            try{
            tracker.waitForID( id );
            }
            catch(InterruptedException ignore){
            }
            // A failed load is fatal; an interrupted wait is ignored and falls through to this
            // check.
            if( tracker.isErrorID( id ) ){
                throw new RuntimeException( "Error trying to load " + BACKGROUND_IMAGE_FILENAME );
            }
            remove (label);
            backgroundLoaded = true;
        }

    }

    public void paint (Graphics grx) {
        // The whole scene is drawn off screen first and then copied in one call, which avoids
        // flicker.
        Graphics offscreenGraphics = offscreen.getGraphics();
        paintScene (offscreenGraphics);
        offscreenGraphics.dispose();
        grx.drawImage (offscreen,0,0,this);
    }

    public void paintScene (Graphics grx) {
        grx.drawImage (background, 0, 0, this);

	/*
	 *  Now we paint the scene.   The Vector 'batList' holds references to all
	 *  of the display's 'Bat' objects.  A loop is used to step through those
	 *  objects and to 'render' them onto the graphics.
	 */

    for( int i = 0;i<batList.size();i++ ){
        Bat   bat  = (Bat) batList.elementAt(i);
        Vector3d velocity = bat.getVelocity().normalise();
        // The rotation comes from the direction of travel; a zero velocity normalises to the
        // origin, and atan2(0,0) gives 0.
        Vector3d rot = new Vector3d((float) Math.atan2(velocity.y,velocity.z),
                                        ((float) Math.atan2(velocity.y,velocity.x)),0.0f);

        /*
         *  A transform is used to represent the translation and rotation of the bat
         *  in 3d.   We compute this directly from the 'Bat' objects position and
         *  velocity. We then apply the transform to each of the vertices in our
         *  wings.  The projection onto the 2d plane is then calculated using the
         *  simple formulas below.
         */
        Transform3d bodyTransform  = (new Transform3d()).rotate(rot).translate(bat.getPosition());
        // Wing angle swings between -PI/3 and PI/3, one full beat per unit of flap stage.
        float        flapAngle       = (float) (Math.sin((bat.getFlapStage() * Math.PI * 2)) * (Math.PI / 3));
        Vector3d      leftWingAngle   = new Vector3d (flapAngle,0.0f,0.0f);
        // The right wing uses the mirrored angle plus PI so the same wing outline is flipped to
        // the other side.
        Vector3d      rightWingAngle  = new Vector3d ((-flapAngle + (float) Math.PI),0.0f,0.0f);
        Transform3d   leftWing        = (new Transform3d()).rotate(leftWingAngle).add(bodyTransform);
        Transform3d   rightWing       = (new Transform3d()).rotate(rightWingAngle).add(bodyTransform);
        int[]        leftWingX       = new int[wing.length];
        int[]        leftWingY       = new int[wing.length];
        int[]        rightWingX      = new int[wing.length];
        int[]        rightWingY      = new int[wing.length];

        for( int j = 0;j < wing.length;j++ ){
            Vector3d leftPoint  = leftWing.transform(wing[j]);
            Vector3d rightPoint = rightWing.transform(wing[j]);
            // Perspective divide by depth; a point with z at or near zero gives an infinite or
            // huge coordinate. The centre of the applet is the projection origin.
            leftWingX[j]  = (int) (leftPoint.x * planeWidth / leftPoint.z + getSize().width / 2);
            leftWingY[j]  = (int) (leftPoint.y * planeHeight / leftPoint.z + getSize().height / 2);
            rightWingX[j] = (int) (rightPoint.x * planeWidth / rightPoint.z + getSize().width / 2);
            rightWingY[j] = (int) (rightPoint.y * planeHeight / rightPoint.z + getSize().height / 2);
        }
        grx.setColor( Color.black );
        grx.fillPolygon(leftWingX,leftWingY,leftWingX.length);
        grx.fillPolygon(rightWingX,rightWingY,rightWingX.length);
    }



    }



    /*
     * The applet spins in a loop.  Each time around the loop every
     * bat in 'batList' works out its steering, then all the bats
     * move and the scene is repainted.
     */

    public void run () {
        loadBackgroundImage();
        // The loop ends once stop or destroy clears updateThread, because the current thread no
        // longer matches it.
        while (Thread.currentThread() == updateThread ) {

            // All steering is worked out before any bat moves, so every bat reacts to the same
            // positions in this step.
            for(int i = 0; i < batList.size(); i++){
                Bat bat = (Bat) batList.elementAt(i);
                bat.flock(batList,NEIGHBOUR_RADIUS,COHERE_WEIGHT,SEPARATE_WEIGHT,ALIGN_WEIGHT,JOIN_WEIGHT);
                bat.enclose(ENCLOSE_WEIGHT,ENCLOSE_CENTER,ENCLOSE_RADIUS);
                bat.cancelVerticalVelocity(VERTICAL_WEIGHT);
            }

            for(int i = 0; i < batList.size(); i++){
                Bat bat = (Bat) batList.elementAt(i);
                bat.update(TIME_STEP,DAMPING);
           }
            repaint();
            try {
                // Short pause so the loop yields to painting and other threads.
                Thread.sleep (10);
            } catch (InterruptedException ignore) {
            }
        }
    }

    public void start () {
        updateThread = new Thread (this);
        updateThread.start();
    }

    public void stop () {
        updateThread = null;
    }


    /**
     * Overrides the default clear-then-paint. Until the image has loaded, the label is painted
     * through paintAll instead of the scene.
     */
    public void update (Graphics grx) {
        if (backgroundLoaded)
            paint (grx);
        else
            paintAll (grx);
    }

}
