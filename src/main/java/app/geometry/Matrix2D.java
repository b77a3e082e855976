/*
 * Holds a 2D affine transform as six coefficients that map (x, y) to (m00*x + m01*y + m02, m10*x +
 * m11*y + m12). transformPoints applies that mapping to Point2D values and keeps each new point's
 * storage type matched to its source. concat composes another transform into this one in place.
 * The six coefficients drive equals, hashCode and toString, while dirtyFlag is carried by the
 * constructors, clone and concat but compared by none of them.
 */
package app.geometry;

import java.io.Serializable;

import app.hashing.HashAccumulator;

public final class Matrix2D implements Cloneable, Serializable {

    public double m00;
    public double m10;
    public double m01;
    public double m11;
    public double m02;
    public double m12;

    /**
     * Not serialized, so a deserialized matrix reads 0 here; the identity constructor also sets 0,
     * while the coefficient constructors and concat set -1.
     */
    public transient int dirtyFlag;

    public Matrix2D() {
        dirtyFlag = 0;
        m00 = m11 = 1d;
        m10 = m01 = m02 = m12 = 0;
    }

    /**
     * Arguments follow column order (m00, m10, m01, m11, m02, m12), not row order, so the
     * translation pair comes last.
     */
    public Matrix2D(double m00, double m10, double m01, double m11, double m02, double m12) {
        dirtyFlag = -1;
        this.m00 = m00;
        this.m10 = m10;

        this.m01 = m01;
        this.m11 = m11;

        this.m02 = m02;
        this.m12 = m12;
    }

    public Matrix2D(float m00, float m10, float m01, float m11, float m02, float m12) {
        dirtyFlag = -1;
        this.m00 = m00;
        this.m10 = m10;

        this.m01 = m01;
        this.m11 = m11;

        this.m02 = m02;
        this.m12 = m12;
    }

    public Matrix2D(Matrix2D m) {
        dirtyFlag = m.dirtyFlag;

        this.m00 = m.m00;
        this.m10 = m.m10;

        this.m01 = m.m01;
        this.m11 = m.m11;

        this.m02 = m.m02;
        this.m12 = m.m12;
    }

    /**
     * Always transforms exactly four points, indexes 0 to 3, whatever the array lengths, so both
     * arrays need at least four slots or an ArrayIndexOutOfBoundsException follows.
     */
    public final void transformPoints(Point2D[] src, Point2D[] dst) {
        for (int i = 0, end = 4; --end >= 0; ++i) {
            Point2D thatPoint = src[i];

            // Both coordinates are read before dst[i] is written, so src and dst may be the same
            // array for an in-place transform.
            double x = thatPoint.getX();
            double y = thatPoint.getY();

            Point2D point = dst[i];
            // An empty slot gets a DoublePoint2D when the source is one and a FloatPoint2D
            // otherwise.
            if (point == null) {
                point = (thatPoint instanceof Point2D.DoublePoint2D ?
                        new Point2D.DoublePoint2D() : new Point2D.FloatPoint2D());
            }

            point.setPosition(
                    (m00 * x + m01 * y + m02),
                    (m10 * x + m11 * y + m12)
            );
            dst[i] = point;
        }
    }

    /**
     * Replaces this with this × t, so t applies first: with this a translation by (5, 0) and t a
     * scale by 2, point (1, 1) goes to (2, 2) and then (7, 2), and the result has m00 = m11 = 2
     * and m02 = 5.
     */
    public final void concat(Matrix2D t) {
        double m00_ = t.m00 * this.m00 + t.m10 * this.m01;
        double m01_ = t.m00 * this.m10 + t.m10 * this.m11;
        double m10_ = t.m01 * this.m00 + t.m11 * this.m01;
        double m11_ = t.m01 * this.m10 + t.m11 * this.m11;
        double m02_ = t.m02 * this.m00 + t.m12 * this.m01 + this.m02;
        double m12_ = t.m02 * this.m10 + t.m12 * this.m11 + this.m12;
        // m01_ holds the new m10 and m10_ holds the new m01, and the column-ordered constructor
        // puts each in its right field. All six are computed before any field is written, so t may
        // be this itself.
        Matrix2D matrix = new Matrix2D(m00_, m01_, m10_, m11_, m02_, m12_);
        this.m00 = matrix.m00;
        this.m10 = matrix.m10;
        this.m01 = matrix.m01;
        this.m11 = matrix.m11;
        this.m02 = matrix.m02;
        this.m12 = matrix.m12;
        this.dirtyFlag = -1;
    }

    @Override
    public final Object clone() {
        Object obj;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
        return obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof Matrix2D) {
            Matrix2D m = (Matrix2D) obj;
            // Uses ==, so 0.0 and -0.0 match, and a NaN coefficient matches nothing but the same
            // instance.
            return (m00 == m.m00
                    && m01 == m.m01
                    && m02 == m.m02
                    && m10 == m.m10
                    && m11 == m.m11
                    && m12 == m.m12
            );
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the same six coefficients that equals compares and leaves dirtyFlag out.
        HashAccumulator accumulator = new HashAccumulator();
        accumulator.add(m00);
        accumulator.add(m01);
        accumulator.add(m02);
        accumulator.add(m10);
        accumulator.add(m11);
        accumulator.add(m12);
        return accumulator.value;
    }

    @Override
    public final String toString() {
        return Matrix2D.class.getName() + "[[" +
                m00 + ", " + m01 + ", " + m02 + "], [" +
                m10 + ", " + m11 + ", " + m12 + "]]";
    }
}
