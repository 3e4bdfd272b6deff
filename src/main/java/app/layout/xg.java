package app.layout;

import b2.z_2;

public interface xg {
    z_2 a();
}
