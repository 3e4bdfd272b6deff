package wa;

// Stand-in for the OutSystems barcode error codes (minified wa.a_2).
public enum a_2 {
    MLKIT_LIBRARY_ERROR
}
