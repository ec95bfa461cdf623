package io.github.memfis19.annca.internal.configuration;

/**
 * Stand-in for annca's ConfigurationProvider: the settings a CameraController reads.
 */
public interface ConfigurationProvider {

    int getRequestCode();

    int getMediaAction();

    int getMediaQuality();

    int getVideoDuration();

    long getVideoFileSize();

    int getMinimumVideoDuration();

    int getSensorPosition();

    int getDegrees();

    int getFlashMode();
}
