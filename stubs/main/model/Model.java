package model;

// Stand-in for a library model object: binding is what its binder made.
public class Model {
    public Object binding;
}
