// Stand-in for org.libpag.PAGFile of libpag (Tencent's PAG animation runtime), which needs its
// native library and cannot run on the JVM. Written from the app's calls only.
package org.libpag;

public class PAGFile extends PAGComposition {
    PAGFile(String path) {
        super(path);
    }
}
