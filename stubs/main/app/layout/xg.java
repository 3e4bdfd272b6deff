package app.layout;

import b2.z_2;

// Stand-in for ML Kit's internal log event supplier (minified xg): a.
public interface xg {
    z_2 a();
}
