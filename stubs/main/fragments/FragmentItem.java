package fragments;

import android.content.Intent;

// Stand-in for AndroidX Fragment's Fragment.
public class FragmentItem {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
