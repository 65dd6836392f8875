package com.Nornetia.Android;

// GL ES configuration of the engine
public class ClawConfig
{
    /**
     * The value handed to setEGLContextClientVersion, so it is the GL ES major version.
     */
    public static final int GL_ES1 = 1;

    // GL ES version in use
    public static int mGl = GL_ES1;
}
