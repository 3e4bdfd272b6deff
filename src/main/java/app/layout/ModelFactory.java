/*
 * Creates a Model and stores in its binding field the result of ModelBinder.bind for that model
 * and the given source.
 */
package app.layout;

import model.Model;
import source.ModelSource;

public abstract class ModelFactory{public ModelFactory(){}
    public static final Model newModel(ModelSource modelSource){
        Model model=new Model();model.binding=ModelBinder.bind(model,model,modelSource);return model;
    }
}
