package ua;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Stand-in for the ML Kit wrapper's success relay (minified ua.c_2).
public class c_2 implements Function1 {
    public c_2(Object owner, Function1 onSuccess) {
    }

    @Override
    public Object invoke(Object value) {
        return Unit.INSTANCE;
    }
}
