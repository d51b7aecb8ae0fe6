package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Application;

/**
 * A listener that needs the application hosting it; the host hands it in before initialize.
 */
public interface AppDependListener {
    void setApplication(Application application);
}
