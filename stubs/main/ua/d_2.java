package ua;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Stand-in for the ML Kit wrapper's error relay (minified ua.d_2).
public class d_2 implements Function1 {
    public d_2(Function1 onError, int kind) {
    }

    @Override
    public Object invoke(Object value) {
        return Unit.INSTANCE;
    }
}
