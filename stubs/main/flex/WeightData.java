package flex;

// Stand-in for Compose's RowColumnParentData: weight and fill.
public class WeightData {
    public float weight;
    public boolean fill;
}
