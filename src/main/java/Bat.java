import java.util.Vector;

class Bat {
    private Vector3d position;
    private Vector3d velocity     = new Vector3d();

    private float    mass;           // Bat's mass
    private float    maxForce;       // Limit on the force the bat can give itself.
    private Vector3d steering     = new Vector3d();

    /**
     * Random start phase so the bats do not flap in step.
     */
    private float    flapStage    = (float) Math.random();
    private float    minFlapPerSecond;
    private float    flapPerVelocity;

    public Bat (Vector3d aPosition,
                float    aMass,
                float    aMaxForce,
                float    aMinFlapPerSecond,
                float    aFlapPerVelocity) {
        position         = new Vector3d(aPosition);
        mass             = aMass;
        maxForce         = aMaxForce;
        minFlapPerSecond = aMinFlapPerSecond;
        flapPerVelocity  = aFlapPerVelocity;
    }

    /*
     * Adds the supplied direction, scaled to the supplied weight,
     * to the steering accumulated for the next update.
     */
    public void addSteering (float     aWeight,
                             Vector3d  aDirection ) {
        // resize normalises first, so only the direction of aDirection matters and aWeight sets
        // the length; a zero direction adds nothing.
        steering = steering.add (aDirection.resize (aWeight));
    }

    /*
     * Helps the bat to maintain height by trying to bring the
     * bats vertical velocity towards zero.  It does not matter
     * if the bat is currently ascending or descending because
     * this method just steers against the vertical direction.
     */
    public void cancelVerticalVelocity (float aWeight) {
        // Pushes down when rising and up otherwise, including when vertical velocity is exactly
        // zero.
        addSteering (aWeight, new Vector3d (0.0f, ((velocity.y > 0.0f) ? -1
                                                                                           : 1), 0.0f));
    }

    public void enclose (float    aWeight,
                         Vector3d aCenter,
                         float    aRadius) {
        /*
         * Steer back towards the supplied center once the bat
         * is further away than the supplied radius.
         */
        Vector3d toCenter = new Vector3d(position,aCenter);
        // Steering is only added outside the radius; inside it the bat is left alone.
        if( toCenter.getLength() > aRadius ) {
        addSteering(aWeight,toCenter);
    }
    }

    /*
     *  The bat will try to:
     *
     *     -get closer to it's neighbours
     *     -keep it's distance from it's neighbours
     *     -fly in the same direction as it's neighbours.
     *
     *  If there are no neighbourhing bats, then this bat will try to
     *  get closer to the closest bat.
     */

    public void flock(Vector  aBats,
                      float   aFlockRadius,
                      float   aCohereWeight,
                      float   aSeparateWeight,
                      float   aAlignWeight,
                      float   aJoinWeight) {
        /*
         *Variables being used in method:
         *
         *aBats - the vector of bats
         *aFlockRadius - the interaction radius of the bats
         *aCohereWeight - weight of steering towards the neighbours
         *aSeparateWeight - weight of steering away from the neighbours
         *aAlignWeight - weight of matching the neighbours' velocity
         *aJoinWeight - weight of steering towards the closest bat when there are no neighbours
         *neighbourhood - whether the bat has any neighbours
         *joinedNeighbour - index of the closest bat outside the radius
         *joinedDistance - distance to that closest bat
         */

        boolean neighbourhood = false;
        Vector3d cohere    = new Vector3d();
        Vector3d separate  = new Vector3d();
        Vector3d align     = new Vector3d();
        // Stays 0 when no bat lies outside the radius, so the else branch below then joins bat 0,
        // which may be this bat itself.
        int joinedNeighbour              = 0;
        // Starts above any real distance so the first bat outside the radius always becomes the
        // join target.
        float joinedDistance               = Integer.MAX_VALUE;

        for(int i = 0; i < aBats.size(); i++ ){
            Bat otherBat = (Bat) aBats.elementAt(i);

            if(otherBat != this ){
                Vector3d batVector  = new Vector3d(position,otherBat.getPosition());
                float mag = batVector.getLength();

                    if( mag <= aFlockRadius ) {
                        neighbourhood = true;
                        cohere        = cohere.add(batVector);
                        // Each neighbour pushes away harder the closer it is, so separation
                        // points away from the nearest neighbours, not from their average position.
                        separate      = separate.subtract(batVector.resize(aFlockRadius - mag));
                        align         = align.add(otherBat.getVelocity());

                    }
                    else if( mag < joinedDistance ) {
                    joinedNeighbour     = i;
                    joinedDistance = mag;

                }
            }
        }
        if( neighbourhood ){
            addSteering(aCohereWeight,cohere);
            addSteering(aSeparateWeight,separate);
            addSteering(aAlignWeight,align);
        }
        else {
                Vector3d joinedBat = new Vector3d(position,
                        ((Bat) aBats.elementAt(joinedNeighbour)).getPosition());
                addSteering(aJoinWeight,joinedBat);

        }
    }

    float getFlapStage () {
        return flapStage;
    }

    Vector3d getPosition () {
        // Returns a copy, so callers cannot move the bat through the returned vector.
        return new Vector3d (position);
    }
    Vector3d getVelocity () {
        return new Vector3d (velocity);
    }

    public void update (float    aTimeStep,
                        float    aFrictionCoefficient) {
        /*
         * Apply a friction to the bat which is proportional to its velocity,
         * fly the bat in the direction of steering and advance this bat's
         * flap stage.
         */
        Vector3d acceleration = (steering.normalise().multiply(maxForce)).add(
				                              velocity.multiply(-aFrictionCoefficient)).divide(mass);

		velocity = velocity.add(acceleration.multiply(aTimeStep));
		// Position uses the already updated velocity (semi-implicit Euler), so the order of these
		// two lines matters.
		position = position.add(velocity.multiply(aTimeStep));
		// Steering is cleared so weights from this step do not carry into the next one.
		steering = new Vector3d();

        // Only the per-step increment is wrapped by % 1, so flapStage grows without bound; a sine
        // of it still repeats every whole unit. flapPerVelocity is not used here.
        flapStage += (minFlapPerSecond * aTimeStep)%1;
    }
}
