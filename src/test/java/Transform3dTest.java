import org.junit.Test;

public class Transform3dTest {

    private static final float QUARTER = (float) (Math.PI / 2);

    /*
     * The body transform of paintScene: rotate about x, then y, then move to the position.
     */
    @Test
    public void rotateThenTranslateRotatesXThenYThenMoves () {
        Transform3d body = (new Transform3d()).rotate (new Vector3d (QUARTER,QUARTER,0))
                                             .translate (new Vector3d (10,20,30));

        // (0,1,0) turns about x to (0,0,-1), then about y to (-1,0,0).
        BatTest.assertVector (new Vector3d (9,20,30),body.transform (new Vector3d (0,1,0)));
    }

    /*
     * The wing transform of paintScene: the flap rotation first, then the body transform.
     */
    @Test
    public void rotateThenAddAppliesTheRotationBeforeTheAddedTransform () {
        Transform3d body = (new Transform3d()).rotate (new Vector3d (0,0,QUARTER))
                                             .translate (new Vector3d (10,20,30));
        // The flap rotation applies first and body after, so the point is moved by (10,20,30)
        // unrotated.
        Transform3d wing = (new Transform3d()).rotate (new Vector3d (QUARTER,0,0)).add (body);

        // (1,1,0) turns about x to (1,0,-1), about z to (0,-1,-1), then moves.
        BatTest.assertVector (new Vector3d (10,19,29),wing.transform (new Vector3d (1,1,0)));
    }
}
