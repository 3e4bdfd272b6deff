package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

// Stand-in for AndroidX WebKit's BoundaryInterfaceReflectionUtil: a boundary interface over a handler.
public final class BoundaryProxies {
    public static Object wrap(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }
}
