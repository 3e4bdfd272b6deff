package results;

import android.content.Intent;

// Stand-in for AndroidX Activity's ActivityResult: resultCode, data.
public class ActivityOutcome {
    public int resultCode;
    public Intent data;
}
