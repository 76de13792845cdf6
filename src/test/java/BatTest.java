/*
 * Checks Bat's steering by stepping each bat once with no friction and reading its velocity, so
 * every expected value is a unit direction or a hand-traced sum. Flocking, joining the nearest
 * bat, enclosing and vertical cancelling are each checked this way, and a final test traces force,
 * friction, mass and position through two steps.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

public class BatTest {

    private static final float EPSILON = 1e-5f;

    private static Bat bat (float aX, float aY, float aZ) {
        // With mass and force both 1, one frictionless step of length 1 turns the steering into a
        // unit velocity, which the tests below compare against.
        return new Bat (new Vector3d (aX,aY,aZ),1.0f,1.0f,0.8f,1.0f);
    }

    /*
     * With no friction, force 1 and mass 1, one step of length 1 adds the unit direction of the
     * steering to the velocity.
     */
    private static Vector3d velocityAfterAStep (Bat aBat) {
        aBat.update (1.0f,0.0f);
        return aBat.getVelocity();
    }

    /**
     * Each component is compared within EPSILON, and the message names the whole actual vector;
     * Transform3dTest reuses this helper.
     */
    static void assertVector (Vector3d anExpected, Vector3d anActual) {
        assertEquals ("x of " + anActual,anExpected.x,anActual.x,EPSILON);
        assertEquals ("y of " + anActual,anExpected.y,anActual.y,EPSILON);
        assertEquals ("z of " + anActual,anExpected.z,anActual.z,EPSILON);
    }

    @Test
    public void flockWithANeighbourCoheresSeparatesAndAlignsButDoesNotJoin () {
        Bat self      = bat (0,0,0);
        Bat neighbour = bat (1,0,0);
        Bat far       = bat (0,0,30);
        neighbour.addSteering (1.0f,new Vector3d (0,1,0));
        neighbour.update (0.001f,0.0f);     // gives it a velocity along y
        Vector<Bat> bats = new Vector<Bat>();
        bats.add (self); bats.add (neighbour); bats.add (far);

        // Only the neighbour lies within 5; the bat 30 away does not count. The order of the
        // weights follows the comment below.
        self.flock (bats,5.0f,3.0f,1.0f,2.0f,10.0f);

        // cohere 3 x (1,0,0) + separate 1 x (-1,0,0) + align 2 x (0,1,0)
        float half = (float) Math.sqrt (0.5);
        // The weighted sum is (3,0,0) + (-1,0,0) + (0,2,0) = (2,2,0), whose unit direction is
        // (half,half,0).
        assertVector (new Vector3d (half,half,0),velocityAfterAStep (self));

        // Separation alone: the bat 1 away pushes with 5 - 1, the bat 4 away with 5 - 4.
        Bat spaced = bat (0,0,0);
        bats = new Vector<Bat>();
        bats.add (spaced); bats.add (bat (1,0,0)); bats.add (bat (0,4,0));
        // Zero cohesion and alignment weights leave separation alone: (-1,0,0) x 4 plus (0,-1,0) x
        // 1 gives (-4,-1,0), normalised because the step adds only a direction.
        spaced.flock (bats,5.0f,0.0f,1.0f,0.0f,10.0f);
        assertVector (new Vector3d (-4,-1,0).normalise(),velocityAfterAStep (spaced));
    }

    @Test
    public void flockWithoutNeighboursJoinsTheNearestBatOutsideTheRadius () {
        Bat self    = bat (0,0,0);
        Vector<Bat> bats = new Vector<Bat>();
        bats.add (bat (20,0,0));
        // Self sits between the other bats, so the nearest bat is neither first nor last in the
        // list.
        bats.add (self);
        bats.add (bat (0,-8,0));
        bats.add (bat (0,0,12));

        // No bat is within 5 (distances 20, 8 and 12), so the expected heading is straight at
        // (0,-8,0), the closest one.
        self.flock (bats,5.0f,3.0f,1.0f,2.0f,10.0f);

        assertVector (new Vector3d (0,-1,0),velocityAfterAStep (self));
    }

    @Test
    public void encloseSteersTowardsTheCentreOnlyFromOutsideTheRadius () {
        Vector3d center = new Vector3d (0,0,50);
        Bat outside = bat (0,0,75);
        Bat inside  = bat (0,15,50);

        // The outside bat is 25 from the centre and the inside bat is 15, on either side of the
        // radius 20.
        outside.enclose (10.0f,center,20.0f);
        inside.enclose (10.0f,center,20.0f);

        assertVector (new Vector3d (0,0,-1),velocityAfterAStep (outside));
        // No steering is added inside the radius, so the step leaves the velocity at zero.
        assertVector (new Vector3d (0,0,0),velocityAfterAStep (inside));
    }

    @Test
    public void cancelVerticalVelocitySteersAgainstTheVerticalDirection () {
        Bat rising  = bat (0,0,0);
        Bat falling = bat (0,0,0);
        rising.addSteering (1.0f,new Vector3d (1,1,0));
        falling.addSteering (1.0f,new Vector3d (1,-1,0));
        rising.update (1.0f,0.0f);
        falling.update (1.0f,0.0f);
        Vector3d risingBefore  = rising.getVelocity();
        Vector3d fallingBefore = falling.getVelocity();

        // The added steering points only along y, so its unit direction is (0,-1,0) for the rising
        // bat and (0,1,0) for the falling one, whatever its size.
        rising.cancelVerticalVelocity (1.0f);
        falling.cancelVerticalVelocity (1.0f);

        assertVector (risingBefore.add (new Vector3d (0,-1,0)),velocityAfterAStep (rising));
        assertVector (fallingBefore.add (new Vector3d (0,1,0)),velocityAfterAStep (falling));
    }

    @Test
    public void updateAppliesForceFrictionAndMassThenClearsTheSteering () {
        Bat bat = new Bat (new Vector3d (1,2,3),2.0f,3.0f,0.8f,1.0f);
        bat.addSteering (2.0f,new Vector3d (3,4,0));

        // The weight 2 has no effect on the result, because the steering is normalised before
        // maxForce is applied.
        bat.update (0.5f,0.3f);
        // (unit steering (0.6,0.8,0) x maxForce 3 - 0.3 x zero velocity) / mass 2, for 0.5 s
        Vector3d velocity = new Vector3d (0.45f,0.6f,0);
        assertVector (velocity,bat.getVelocity());
        // The position moves by the new velocity: (1,2,3) + 0.5 x (0.45,0.6,0).
        assertVector (new Vector3d (1.225f,2.3f,3),bat.getPosition());

        bat.update (0.5f,0.3f);
        // No steering is left: only friction acts, -0.3 x velocity / 2 for 0.5 s.
        velocity = velocity.multiply (0.925f);
        assertVector (velocity,bat.getVelocity());
        assertVector (new Vector3d (1.225f,2.3f,3).add (velocity.multiply (0.5f)),bat.getPosition());
    }
}
