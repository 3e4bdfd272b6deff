package y4;

import android.net.Uri;
import android.os.Bundle;

// Stand-in for AndroidX Core's ContentInfoCompat.BuilderCompat (minified y4.c_2).
public interface c_2 {
    h_2 build();

    void e(Uri uri);

    void g(int flags);

    void setExtras(Bundle extras);
}
