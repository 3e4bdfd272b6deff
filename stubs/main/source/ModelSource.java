package source;

// Stand-in for the source a library model is bound to.
public class ModelSource {
}
