package cell;

// Stand-in for a lazily set cell: value, and the handler that reads it.
public class Cell {
    public Object value;
    public Handler handler;

    // Stand-in for the cell's reader.
    public static class Handler {
        public Object read(Cell cell, Object value) {
            return null;
        }
    }
}
