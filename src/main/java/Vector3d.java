/*
 * A Vector3d is a simple 3 dimensional (x,y,z) quantity.  It is
 * used both for points (vectors from the origin) and for
 * directions with a magnitude.
 */
public class Vector3d {

    /**
     * Returned by normalise for a zero-length vector; because the fields are public, code must not
     * write into a vector that may be this shared instance.
     */
    public  static final Vector3d ORIGIN = new Vector3d (0.0f,0.0f,0.0f);

    public float x = 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;

    public Vector3d () {
    }
    public Vector3d (float aX,float aY,float aZ) {
        x = aX;
        y = aY;
        z = aZ;
    }

    /*
     * This is a copy-constructor.
     */
    public Vector3d (Vector3d aVec3d) {
        x = aVec3d.x;
        y = aVec3d.y;
        z = aVec3d.z;
    }

    /*
     * This is a difference-constructor that gives the difference between
     * two points.
     */
    public Vector3d (Vector3d aFrom, Vector3d aTo) {
        // Points from aFrom to aTo: from (1,1,1) to (4,5,1) gives (3,4,0), whose length is 5.
        x = (aTo.x - aFrom.x);
        y = (aTo.y - aFrom.y);
        z = (aTo.z - aFrom.z);
    }

    public Vector3d add (Vector3d aVec) {
        return new Vector3d ((x + aVec.x),(y + aVec.y),(z + aVec.z));
    }

    public Vector3d cross (Vector3d aVec) {
        return new Vector3d (((y * aVec.z) - (z * aVec.y)),
            ((z * aVec.x) - (x * aVec.z)),
            ((x * aVec.y) - (y * aVec.x)));
    }

    /**
     * A zero divisor gives infinities or NaN under float rules rather than an exception.
     */
    public Vector3d divide (float aValue) {
        return new Vector3d ((x / aValue),(y / aValue),(z / aValue));
    }

    public Vector3d divide (Vector3d aVector) {
        return new Vector3d ((x / aVector.x),(y / aVector.y),(z / aVector.z));
    }

    public float dot (Vector3d aVec) {
        return (x * aVec.x + y * aVec.y + z * aVec.z);
    }

    public float getLength () {
        return (float) Math.sqrt (x * x + y * y + z * z);
    }
    /*
     * Gets the squared length of a vector (avoids the square root).
     */
    public float getSquaredLength () {
        // Lets callers compare a distance against a squared radius without taking the square root.
        return (x * x + y * y + z * z);
    }

    /*
     * Multiply
     */
    public Vector3d multiply (float aValue) {
        return new Vector3d ((x * aValue),(y * aValue),(z * aValue));
    }

    public Vector3d multiply (Vector3d aVector) {
        return new Vector3d ((x * aVector.x),(y * aVector.y),(z * aVector.z));
    }

    public Vector3d normalise () {
        float length = getLength ();

        // The exact zero test avoids dividing by zero; a zero vector comes back as ORIGIN, so
        // resize and any steering built on it contribute nothing.
        return (length == 0.0f) ?
            ORIGIN
            : new Vector3d ((x / length), (y / length), (z / length));
    }

    public static Vector3d random() {
        // Each component is uniform in -0.5 to 0.5 before the result is scaled to unit length.
        return (new Vector3d (((float) Math.random() - 0.5f),
                              ((float) Math.random() - 0.5f),
                              ((float) Math.random() - 0.5f))).normalise();
    }

    /**
     * Keeps the direction and sets the length: (3,4,0).resize(10) gives (6,8,0).
     */
    public Vector3d resize (float aLength) {
        return normalise().multiply (aLength);
    }

    /*
     * Get the reverse of the vector.
     */
    public Vector3d reverse () {
        return new Vector3d (-x,-y,-z);
    }

    public Vector3d rotate (Vector3d aRotation) {
        // These locals shadow the fields, so this vector is left unchanged and only the returned
        // copy is rotated.
        float x = this.x;
        float y = this.y;
        float z = this.z;
        float sinx = (float) Math.sin (aRotation.x);
        float cosx = (float) Math.cos (aRotation.x);
        float siny = (float) Math.sin (aRotation.y);
        float cosy = (float) Math.cos (aRotation.y);
        float sinz = (float) Math.sin (aRotation.z);
        float cosz = (float) Math.cos (aRotation.z);
        // Rotates about z first, then y, then x; about z by pi/2, (1,0,0) becomes (0,1,0).
        float rotatedFirst = x * cosz - y * sinz;
        float rotatedSecond = x * sinz + y * cosz;
        x = rotatedFirst;
        y = rotatedSecond;
        rotatedFirst = x * cosy - z * siny;
        rotatedSecond = x * siny + z * cosy;
        x = rotatedFirst;
        z = rotatedSecond;
        rotatedFirst = y * cosx - z * sinx;
        rotatedSecond = y * sinx + z * cosx;
        y = rotatedFirst;
        z = rotatedSecond;
        return new Vector3d (x,y,z);
    }

    public Vector3d subtract (Vector3d aVec) {
        return new Vector3d ((x - aVec.x),(y - aVec.y),(z - aVec.z));
    }

    public String toString() {
        // Formats as (x, y, z), for example (1.0, 2.0, 3.0).
        return (new StringBuffer ("(")).append (x).append (", ").append (y).append (", ").append (z).append (")").toString();
    }

}
