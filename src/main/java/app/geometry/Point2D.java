/*
 * Abstract 2D point whose subclasses store coordinates as float or double but expose both as
 * double. equals and hashCode are final here and work through getX and getY, so a FloatPoint2D and
 * a DoublePoint2D holding the same values are equal and hash alike. setPosition lets each subclass
 * apply its own precision when Matrix2D writes results.
 */
package app.geometry;

public abstract class Point2D implements Cloneable {

    public abstract double getX();
    public abstract double getY();
    public abstract void setPosition(double x, double y);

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

        if (obj instanceof Point2D) {
            Point2D p = (Point2D) obj;

            // Values compare after widening to double: float 0.5 matches double 0.5, but a float
            // set from 0.1 reads back as 0.10000000149011612 and does not match a double 0.1.
            return (this.getX() == p.getX() && this.getY() == p.getY());
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        long bits;
        // Adding 0.0 turns -0.0 into 0.0, so the two zeros, which equals treats as the same, also
        // get the same hash.
        bits = Double.doubleToLongBits(getX() + 0.0);
        result = prime * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(getY() + 0.0);
        result = prime * result + (int) (bits ^ (bits >>> 32));
        return result;
    }

    public static final class FloatPoint2D extends Point2D {
        public float posX;
        public float posY;

        public FloatPoint2D() { }

        public FloatPoint2D(float x, float y) {
            posX = x;
            posY = y;
        }

        @Override
        public final double getX() {
            return posX;
        }

        @Override
        public final double getY() {
            return posY;
        }

        @Override
        public final void setPosition(double x, double y) {
            // Narrows to float, so digits beyond about seven significant figures are lost.
            posX = (float) x;
            posY = (float) y;
        }

        @Override
        public final String toString() {
            return FloatPoint2D.class.getName() + "[x=" + posX +",y=" + posY + "]";
        }
    }

    /**
     * Declares no constructor, so new instances start at (0, 0).
     */
    public static final class DoublePoint2D extends Point2D {
        public double posX;
        public double posY;

        @Override
        public final double getX() {
            return posX;
        }

        @Override
        public final double getY() {
            return posY;
        }

        @Override
        public final void setPosition(double x, double y) {
            posX = x;
            posY = y;
        }

        @Override
        public final String toString() {
            return DoublePoint2D.class.getName() + "[x=" + posX +",y=" + posY + "]";
        }
    }
}
