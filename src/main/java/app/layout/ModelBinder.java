package app.layout;

import model.Model;
import source.ModelSource;

/** Binds a model to its source; the binding is the model itself here. */
public final class ModelBinder {
    public static Object bind(Model model, Object owner, ModelSource source) {
        return owner;
    }
}
