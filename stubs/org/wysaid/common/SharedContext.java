// Stand-in for android-gpuimage-plus' SharedContext (an EGL context for the native renderer, not
// rebuilt): nothing to create or bind.
package org.wysaid.common;

public class SharedContext {
    public static SharedContext create() {
        return new SharedContext();
    }

    public boolean makeCurrent() {
        return true;
    }

    public void release() {
    }
}
