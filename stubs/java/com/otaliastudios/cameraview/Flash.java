package com.otaliastudios.cameraview;

/**
 * Stand-in for CameraView 1.x's Flash modes (the ones the code sets).
 */
public enum Flash {
    OFF, ON, AUTO
}
