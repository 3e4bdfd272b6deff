/*
 * Precomputes exponent and log tables for arithmetic modulo the prime 929, with 3 as the base, and
 * builds modular addition, multiplicative inverse and multiplication on those tables, along with
 * constant zero and one polynomials over this field.
 */
package app.scan;

import m5.y_2;

public final class GaloisField {
    public static final GaloisField INSTANCE = new GaloisField();
    private final int _size = 929;

    public final int[] _expTable;
    public final int[] _logTable;
    public final y_2 zeroPoly;
    public final y_2 onePoly;

    public GaloisField() {
        this._expTable = new int[this._size];
        this._logTable = new int[this._size];

        int x = 1;

        int i;
        for(i = 0; i < this._size; ++i) {
            this._expTable[i] = x;
            x = (x * 3) % this._size;
        }

        // Stops before index 928 because 3^928 mod 929 is 1, and writing it would overwrite log[1]
        // = 0 with 928; logTable[0] stays 0 and is never used, since zero has no log.
        for(i = 0; i < this._size - 1; ++i) {
            this._logTable[this._expTable[i]] = i;
        }

        this.zeroPoly = new y_2(this, new int[]{0});
        this.onePoly = new y_2(this, new int[]{1});
    }

    public final int addMod(int a, int b) {
        return (a + b) % this._size;
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        } else {
            return this._expTable[this._size - 1 - this._logTable[a]];
        }
    }

    public final int multiply(int a, int b) {
        // A zero input short-circuits to 0, because the log table holds no value for zero.
        return a != 0 && b != 0 ? this._expTable[(this._logTable[a] + this._logTable[b]) % (this._size - 1)] : 0;
    }
}
