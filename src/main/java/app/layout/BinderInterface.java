/*
 * Empty interface extending Android's IInterface; it declares no methods of its own.
 */
package app.layout;

import android.os.IInterface;

public interface BinderInterface extends IInterface {
}
