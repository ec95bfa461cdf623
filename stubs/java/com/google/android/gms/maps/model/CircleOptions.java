package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CircleOptions (the setters the code uses). Only centre and radius are
 * kept: the stand-in map draws nothing, so the style setters have no effect.
 */
public final class CircleOptions {

    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        return this;
    }

    public CircleOptions visible(boolean visible) {
        return this;
    }
}
