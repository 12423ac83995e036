/*
 * A mutable pair of doubles with value equality; setters change fields that equals and hashCode
 * read, so a point changed while used as a hash key is no longer found.
 */
package com.fm.libcore4all.core;

import java.util.Objects;

/**
 * A pair of doubles: a point or a width x height size.
 */
public class PointFM {
    private double x;
    private double y;

    public PointFM(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PointFM)) {
            return false;
        }
        PointFM other = (PointFM) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
