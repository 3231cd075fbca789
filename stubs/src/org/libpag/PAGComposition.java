// Stand-in for org.libpag.PAGComposition of libpag (Tencent's PAG animation runtime), which needs
// its native library and cannot run on the JVM. Written from the app's calls only: a composition
// is what a PAGView plays; this one only records the path it was made from.
package org.libpag;

public class PAGComposition {
    private final String path;

    public PAGComposition(String path) {
        this.path = path;
    }

    /** Path or asset the composition was loaded from, null when built in code. */
    public String getPath() {
        return path;
    }
}
