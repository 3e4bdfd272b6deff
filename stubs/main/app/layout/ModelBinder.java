package app.layout;

import model.Model;
import source.ModelSource;

// Stand-in for the library call that binds a model to its source: bind (the owner itself here).
public final class ModelBinder {
    public static Object bind(Model model, Object owner, ModelSource source) {
        return owner;
    }
}
