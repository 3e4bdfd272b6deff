package kit;

// Stand-in for ML Kit's MlKitContext: getInstance, get(type).
public class KitContext {
    private static final KitContext instance = new KitContext();

    public static KitContext getInstance() {
        return instance;
    }

    public Object get(Class type) {
        return null;
    }
}
