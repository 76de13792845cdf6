/**
 * Holds a 3D affine transform as a 3x4 matrix of rows 0 to 2, whose last column is the
 * translation, and builds new transforms by composing it with rotation, scale and translation
 * matrices. Every builder returns a new instance and leaves this one unchanged, so calls chain
 * left to right: in new Transform3d().rotate(r).translate(p) the rotation is applied to a point
 * first and the translation second. That order comes from add, which rotate, scale and translate
 * all go through, and transform applies the finished matrix to a point.
 */
class Transform3d {
    /**
     * Starts as the identity, with ones on the diagonal, zeros elsewhere and a zero translation
     * column; the absent fourth row is taken as 0 0 0 1.
     */
    private float element00 = 1.0f; private float element01 = 0.0f; private float element02 = 0.0f; private float element03 = 0.0f;
    private float element10 = 0.0f; private float element11 = 1.0f; private float element12 = 0.0f; private float element13 = 0.0f;
    private float element20 = 0.0f; private float element21 = 0.0f; private float element22 = 1.0f; private float element23 = 0.0f;

    public Transform3d() {
    }

    public Transform3d (Transform3d aTransform) {
        element00 = aTransform.element00; element01 = aTransform.element01; element02 = aTransform.element02; element03 = aTransform.element03;
        element10 = aTransform.element10; element11 = aTransform.element11; element12 = aTransform.element12; element13 = aTransform.element13;
        element20 = aTransform.element20; element21 = aTransform.element21; element22 = aTransform.element22; element23 = aTransform.element23;
    }

    /*
     * Combine this transformation with the supplied transformation.
     */
    public Transform3d add (Transform3d aTransform) {
        Transform3d result = new Transform3d (this);

        // Computes the supplied matrix times this one, so the result applies this transform first
        // and aTransform second, with column 3 also picking up aTransform's translation. Example:
        // this a translation by (1,2,3) and aTransform a scale by 2 gives element03 = 2, element13
        // = 4, element23 = 6, so the origin maps to (2,4,6).
        result.element00 = (aTransform.element00 * this.element00 +
                            aTransform.element01 * this.element10 +
                            aTransform.element02 * this.element20);
        result.element01 = (aTransform.element00 * this.element01 +
                            aTransform.element01 * this.element11 +
                            aTransform.element02 * this.element21);
        result.element02 = (aTransform.element00 * this.element02 +
                            aTransform.element01 * this.element12 +
                            aTransform.element02 * this.element22);
        result.element03 = (aTransform.element00 * this.element03 +
                            aTransform.element01 * this.element13 +
                            aTransform.element02 * this.element23 +
                            aTransform.element03);

        result.element10 = (aTransform.element10 * this.element00 +
                            aTransform.element11 * this.element10 +
                            aTransform.element12 * this.element20);
        result.element11 = (aTransform.element10 * this.element01 +
                            aTransform.element11 * this.element11 +
                            aTransform.element12 * this.element21);
        result.element12 = (aTransform.element10 * this.element02 +
                            aTransform.element11 * this.element12 +
                            aTransform.element12 * this.element22);
        result.element13 = (aTransform.element10 * this.element03 +
                            aTransform.element11 * this.element13 +
                            aTransform.element12 * this.element23 +
                            aTransform.element13);

        result.element20 = (aTransform.element20 * this.element00 +
                            aTransform.element21 * this.element10 +
                            aTransform.element22 * this.element20);
        result.element21 = (aTransform.element20 * this.element01 +
                            aTransform.element21 * this.element11 +
                            aTransform.element22 * this.element21);
        result.element22 = (aTransform.element20 * this.element02 +
                            aTransform.element21 * this.element12 +
                            aTransform.element22 * this.element22);
        result.element23 = (aTransform.element20 * this.element03 +
                            aTransform.element21 * this.element13 +
                            aTransform.element22 * this.element23 +
                            aTransform.element23);
        return result;
    }

    public Transform3d rotate (Vector3d aRotation) {
        // Builds the combined rotation starting from the identity; an axis whose angle is zero is
        // skipped, which gives the same matrix as multiplying by an identity.
        Transform3d result = new Transform3d ();

        if (aRotation.x != 0.0f) {
            float     sin = (float) Math.sin (aRotation.x);
            float     cos = (float) Math.cos (aRotation.x);
            Transform3d mat = new Transform3d();

            // About the x axis this maps y to y cos + z sin and z to z cos - y sin; for an angle
            // of pi/2 the point (0,1,0) goes to (0,0,-1).
            mat.element11 = cos; mat.element12 = sin;
            mat.element21 = -sin; mat.element22 = cos;
            result = result.add (mat);
        }

	if (aRotation.y != 0.0f) {
            float     sin = (float) Math.sin (aRotation.y);
            float     cos = (float) Math.cos (aRotation.y);
            Transform3d mat    = new Transform3d();

            mat.element00 = cos; mat.element02 = sin;
            mat.element20 = -sin; mat.element22 = cos;
            // Because add puts each new matrix on the left, the x rotation is applied to a point
            // first, then y, then z.
            result = result.add (mat);
        }

        if (aRotation.z != 0.0f) {
            float     sin = (float) Math.sin (aRotation.z);
            float     cos = (float) Math.cos (aRotation.z);
            Transform3d mat    = new Transform3d();

            mat.element00 = cos; mat.element01 = sin;
            mat.element10 = -sin; mat.element11 = cos;
            result = result.add (mat);
        }

        // The finished rotation is applied after this transform, so any translation already held
        // here is rotated as well.
        return add (result);
    }

    public Transform3d scale (Vector3d aScale) {
        Transform3d mat = new Transform3d ();
        // Scales each axis independently after this transform, so an existing translation is
        // scaled too.
        mat.element00 = aScale.x; mat.element11 = aScale.y; mat.element22 = aScale.z;
        return add (mat);
    }

    /*
     * Transform the given vector by transformation matrix.
     */
    public Vector3d transform (Vector3d aVec) {
        // Treats aVec as a point: the translation column is always added, so a direction passed
        // here is shifted as well.
        return new Vector3d ((aVec.x * element00 + aVec.y * element01 + aVec.z * element02 + element03),
                             (aVec.x * element10 + aVec.y * element11 + aVec.z * element12 + element13),
                             (aVec.x * element20 + aVec.y * element21 + aVec.z * element22 + element23));
    }

    public Transform3d translate (Vector3d aTranslate) {
        Transform3d mat = new Transform3d ();
        // Only the translation column is set, so composing adds the offset after this transform's
        // rotation and scale.
        mat.element03 = aTranslate.x; mat.element13 = aTranslate.y; mat.element23 = aTranslate.z;
        return add (mat);
    }
}
