/*
 * Bundles many unrelated adapter roles in one class: WebView message listener, camera image
 * source, future callbacks, a remote call, menu, toolbar and swipe-dismiss callbacks, activity
 * results, plugin class loading, a depth-sorted node set and idle-connection eviction. Each method
 * casts target to the one type its role needs, so a method is only valid on a wrapper built for
 * that role. The constructors fix kind and, in all but one case, build target; among the instance
 * methods only get and toString read kind. onPostMessage creates kind-11 wrappers for message
 * ports, and the camera methods pass frames through toPreviewConfig.
 */
package app.webview.flags;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import adapters.ListenerRelay;

import app.lamp.CameraImageReader;

import kotlin.collections.ArraysKt;

import asserts.Check;

import barcode.session.EntryLookup;
import barcode.session.EntrySource;
import barcode.session.EntryWrapper;
import barcode.session.MessageData;
import barcode.session.SessionEntry;
import barcode.session.TextFieldHelper;

import boundary.BoundaryProxies;

import bridge.HandlerRef;

import calls.ClientCall;

import camera.ImageListener;
import camera.ImageSource;
import camera.Tags;

import kotlin.jvm.internal.Intrinsics;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginLoadException;
import com.google.android.material.behavior.SwipeDismissBehavior;

import com.google.common.util.concurrent.FutureCallback;
import completion.ResultSink;

import okhttp3.internal.connection.RealConnection;
import connpool.SocketPool;

import diagnostics.Invariants;

import failures.Errors;

import feeds.ImageFeed;

import fragments.FragmentCoordinator;
import fragments.FragmentItem;
import fragments.HostActivity;
import fragments.LaunchRecord;
import fragments.MenuHostEntry;

import frames.FrameInfo;

import futures.Attachable;
import futures.ChainedFuture;

import imaging.FrameImage;
import imaging.SizedImage;

import ipc.Parcels;
import ipc.RemoteProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

import longs.GrowableLongArray;

import menu.CascadingPopup;
import menu.HoverRunnable;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.MenuModelCallback;
import menu.NestedMenu;
import menu.ShownMenu;

import metadata.InfoWrapper;

import okhttp3.internal.Util;

import nodes.NodeComparators;
import nodes.NodeSet;
import nodes.TreeNode;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;

import paging.PageListener;

import remote.ClientApi;
import remote.RemoteClient;
import remote.RemoteRequest;
import remote.RemoteService;
import remote.ResultBinder;

import results.ActivityOutcome;
import results.OutcomeCallback;

import okhttp3.internal.concurrent.TaskRunner;

import tasks.ResultSource;

import timing.TimedValue;

import views.ViewRegistry;

import widget.ActionPresenter;
import widget.HoverListener;
import widget.ToolbarMenuCallback;

/** Multi-purpose wrapper; {@code kind} selects which wrapped object {@code target} holds. */
public class TaggedWrapper implements WebMessageListenerBoundaryInterface, EntryLookup, ImageFeed, ImageSource, FutureCallback, Attachable, ClientCall, HoverListener, MenuCallback, ToolbarMenuCallback, MenuModelCallback, PageListener, OutcomeCallback {
    /**
     * Set once by a constructor; get treats 1 as the entry array, and toString treats 5 as the
     * node set.
     */
    public final int kind;
    /**
     * Not final, because kind-11 wrappers receive their port after construction; every other
     * constructor assigns it in its body.
     */
    public Object target;

    public TaggedWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Tag-only constructor: 11 leaves target null for the caller to fill, 14 builds a connection
     * pool, 20 builds an insertion-ordered set, and any other tag gets a node set ordered by
     * depth.
     */
    public TaggedWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                return;
            case 14:
                Intrinsics.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
                // The pool runs on the shared task runner, and evictIdleConnections sweeps this
                // kind of pool.
                this.target = new SocketPool(TaskRunner.INSTANCE);
                return;
            case 20:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = new NodeSet(NodeComparators.byDepth);
                return;
        }
    }

    /**
     * Only the request is kept; accept later writes it into the outgoing parcel.
     */
    public TaggedWrapper(ClientApi api, RemoteRequest request) {
        this.kind = 21;
        this.target = request;
    }

    /**
     * Kind 19 wraps the text field in a helper built at construction.
     */
    public TaggedWrapper(EditText editText) {
        this.kind = 19;
        this.target = new TextFieldHelper(editText);
    }

    /**
     * Copies values into a growable long array; a null array gives an empty list created with 16
     * instead.
     */
    public TaggedWrapper(long[] values) {
        GrowableLongArray list;
        this.kind = 4;
        if (values != null) {
            // Because this is a copy, later changes to the caller's array do not reach the list.
            long[] copy = Arrays.copyOf(values, values.length);
            list = new GrowableLongArray(copy.length);
            // The insertion point is the list's current count, so the values are appended; a
            // negative count reports an index error.
            int start = list.count;
            if (start < 0) {
                Errors.throwIndexOutOfBounds("");
                throw null;
            } else if (copy.length != 0) {
                int required = copy.length + start;
                long[] content = list.content;
                if (content.length < required) {
                    // Growth takes the larger of the needed size and 1.5 times the capacity: a
                    // 4-slot buffer that needs 10 becomes 10 slots, and one that needs 5 becomes
                    // 6.
                    long[] grown = Arrays.copyOf(content, Math.max(required, (content.length * 3) / 2));
                    Intrinsics.checkNotNullExpressionValue(grown, "copyOf(...)");
                    list.content = grown;
                }
                long[] buffer = list.content;
                int end = list.count;
                if (start != end) {
                    ArraysKt.copyInto(buffer, buffer, copy.length + start, start, end);
                }
                // Copies the new values into place at start, then advances count by their number.
                ArraysKt.copyInto(copy, buffer, start, 0, copy.length);
                list.count += copy.length;
            }
        } else {
            list = new GrowableLongArray(16);
        }
        this.target = list;
    }

    /**
     * Wraps every entry of the source up front into an array whose length is the source's size at
     * construction; get indexes this array for kind 1.
     */
    public TaggedWrapper(EntrySource source) {
        this.kind = 1;
        int count = source.size();
        EntryWrapper[] entries = new EntryWrapper[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new EntryWrapper(source.entryAt(i));
        }
        this.target = entries;
    }

    /**
     * Re-wraps a camera frame with its own width and height and a frame info that carries only its
     * timestamp; a null frame gives null, which the acquire methods return as is.
     */
    public static SizedImage toPreviewConfig(FrameImage image) {
        if (image == null) {
            return null;
        }
        return new SizedImage(image, new Size(image.getWidth(), image.getHeight()), new InfoWrapper(new FrameInfo(null, Tags.none, image.getInfo().getTimestamp())));
    }

    /**
     * Expects the asset to hold a JSON array of objects, each with a "classpath" string. Read and
     * parse failures become PluginLoadException with a message. A class that is not a subclass of Plugin makes
     * asSubclass throw ClassCastException, which is not caught here.
     */
    public ArrayList loadPluginClasses() throws PluginLoadException {
        JSONArray jsonArray;
        try {
            // target must be an AssetManager. Try-with-resources closes the reader whether reading
            // succeeds or fails, and joining lines without separators is harmless because JSON
            // ignores whitespace between tokens.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(((AssetManager) this.target).open("capacitor.plugins.json")))) {
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                String json = builder.toString();
                jsonArray = new JSONArray(json);
            }
        } catch (IOException e) {
            throw new PluginLoadException("Could not load capacitor.plugins.json");
        } catch (JSONException e) {
            throw new PluginLoadException("Could not parse capacitor.plugins.json as JSON");
        }
        // Entries are loaded in array order, so the list keeps the file's order of plugins.
        ArrayList pluginClasses = new ArrayList();
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // A missing classpath key throws JSONException and is reported as a parse failure;
                // an unknown class is reported with its class path.
                pluginClasses.add(Class.forName(jsonArray.getJSONObject(i).getString("classpath")).asSubclass(Plugin.class));
            }
            return pluginClasses;
        } catch (JSONException e) {
            throw new PluginLoadException("Could not parse capacitor.plugins.json as JSON");
        } catch (ClassNotFoundException e) {
            throw new PluginLoadException("Could not find class by class path: " + e.getMessage());
        }
    }

    public void addNode(TreeNode node) {
        // A node must be attached before it enters the depth-ordered set; otherwise an illegal
        // state is reported through Invariants first.
        if (!node.isAttached()) {
            Invariants.illegalState("DepthSortedSet.add called on an unattached node");
        }
        ((NodeSet) this.target).add(node);
    }

    @Override
    public int getHeight() {
        // The image-source methods forward to the CameraImageReader held in target.
        return ((CameraImageReader) this.target).a();
    }

    @Override
    public void accept(Object client, Object source) {
        com.google.android.gms.common.internal.a_2 gmsClient = (RemoteClient) client;
        ResultSource resultSource = (ResultSource) source;
        ResultBinder resultBinder = new ResultBinder(resultSource, 0);
        RemoteProxy proxy = (RemoteService) gmsClient.q();
        RemoteRequest request = (RemoteRequest) this.target;
        Parcel parcel = Parcel.obtain();
        // Parcel data is read back in the order it is written: interface token, then result
        // binder, then request; transact then sends it with code 1.
        parcel.writeInterfaceToken(proxy.descriptor);
        int version = Parcels.version;
        parcel.writeStrongBinder(resultBinder);
        Parcels.writeParcelable(parcel, request);
        proxy.transact(parcel, 1);
    }

    @Override
    public int getWidth() {
        return ((CameraImageReader) this.target).b();
    }

    @Override
    public void onSuccess(Object result) {
        // Passes the future's value to the sink; if set throws, the same sink is failed with that
        // throwable.
        final ResultSink sink = (ResultSink) this.target;
        try {
            sink.set(result);
        } catch (Throwable th) {
            sink.setException(th);
        }
    }

    @Override
    public void close() {
        ((CameraImageReader) this.target).close();
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean closingAll) {
        // Closing a submenu first closes its parent's root menu; after that, the presenter's
        // callback, if set, sees the close.
        if (menu instanceof NestedMenu) {
            ((NestedMenu) menu).parent.getRoot().close(false);
        }
        MenuCallback callback = ((ActionPresenter) this.target).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, closingAll);
        }
    }

    @Override
    public boolean dismiss(View view) {
        int offset = 0;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.v(view)) {
            boolean rtl = view.getLayoutDirection() == 1;
            int direction = swipeDismissBehavior.d;
            // The offset is minus the view width when d is 0 with right-to-left layout or d is 1
            // with left-to-right layout, and plus the width otherwise; for example, d 0 in
            // left-to-right layout moves the view right by its width.
            if ((direction != 0 || !rtl) && (direction != 1 || rtl)) {
                offset = view.getWidth();
            } else {
                offset = -view.getWidth();
            }
            WeakHashMap viewMap = ViewRegistry.viewMap;
            // Moves the view aside by the offset and makes it fully transparent; returning true
            // reports the dismissal.
            view.offsetLeftAndRight(offset);
            view.setAlpha(0.0F);
            return true;
        }
        // When the check fails, the view is left untouched.
        return false;
    }

    /**
     * Touches the toolbar only through getClass and always returns false, leaving the selection
     * unhandled.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        ((Toolbar) this.target).getClass();
        return false;
    }

    @Override
    public long getTime() {
        // Reads the time straight from the TimedValue target.
        return ((TimedValue) this.target).time;
    }

    @Override
    public SessionEntry get(int index) {
        // Kind 1 indexes the entry array, so index must be below the source's size; any other kind
        // ignores index and returns its single entry.
        switch (this.kind) {
            case 1:
                return ((EntryWrapper[]) this.target)[index];
            default:
                return (SessionEntry) this.target;
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        // Reports to the WebView boundary the two message-listener features this listener handles.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public Surface getSurface() {
        return ((CameraImageReader) this.target).getSurface();
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityOutcome outcome = (ActivityOutcome) result;
        FragmentCoordinator coordinator = (FragmentCoordinator) this.target;
        // pollLast removes the last pending launch record; if the queue is empty, a warning is
        // logged and the result is dropped.
        LaunchRecord record = (LaunchRecord) coordinator.pendingLaunches.pollLast();
        if (record == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String key = record.key;
        int requestCode = record.requestCode;
        // The fragment is looked up by the record's key; an unknown key logs a warning and drops
        // the result.
        FragmentItem fragment = coordinator.store.findByKey(key);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + key);
        } else {
            fragment.onActivityResult(requestCode, outcome.resultCode, outcome.data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public FrameImage acquireLatestImage() {
        return toPreviewConfig(((CameraImageReader) this.target).j());
    }

    @Override
    public int getImageFormat() {
        return ((CameraImageReader) this.target).k();
    }

    /**
     * The listener is wrapped in a ListenerRelay together with this wrapper before it is
     * registered with the executor.
     */
    @Override
    public void setOnImageAvailableListener(ImageListener listener, Executor executor) {
        ((CameraImageReader) this.target).l(new ListenerRelay(0, this, listener), executor);
    }

    @Override
    public void clearOnImageAvailableListener() {
        ((CameraImageReader) this.target).m();
    }

    @Override
    public Object attach(ResultSink sink) {
        ChainedFuture chain = (ChainedFuture) this.target;
        // A chain accepts only one sink; a second attach fails this state check.
        Check.checkState("The result can only set once!", chain.completer == null);
        chain.completer = sink;
        return "FutureChain[" + chain + "]";
    }

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuEntry entry) {
        int index;
        CascadingPopup popup = (CascadingPopup) this.target;
        // A null token removes every pending callback and message, so any earlier hover action is
        // dropped before a new one is scheduled.
        popup.handler.removeCallbacksAndMessages(null);
        ArrayList shownMenus = popup.shownMenus;
        int count = shownMenus.size();
        int i = 0;
        // Linear search for the hovered menu among the shown menus; a menu that is not shown ends
        // the method with nothing scheduled.
        while (true) {
            if (i >= count) {
                index = -1;
                break;
            } else if (menu == ((ShownMenu) shownMenus.get(i)).menu) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        if (index == -1) {
            return;
        }
        int next = index + 1;
        // Schedules the hover action 200 ms ahead with the menu as its token, so onItemHoverExit
        // can cancel it. The action gets the next shown menu, or null when the hovered menu is
        // last; hovering the second of three shown menus passes the third.
        popup.handler.postAtTime(new HoverRunnable(this, next < shownMenus.size() ? (ShownMenu) shownMenus.get(next) : null, entry, menu), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public void onPostMessage(WebView view, InvocationHandler messageData, Uri sourceOrigin, boolean isMainFrame, InvocationHandler jsReplyProxyBoundaryInterfaceReflectionLib) {
        MessageData message;
        WebMessageBoundaryInterface wrappedMessageData = (WebMessageBoundaryInterface) BoundaryProxies.wrap(WebMessageBoundaryInterface.class, messageData);
        // Each passed port gets its own kind-11 wrapper, whose target is set to the wrapped port
        // after construction.
        InvocationHandler[] ports = wrappedMessageData.getPorts();
        TaggedWrapper[] portWrappers = new TaggedWrapper[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler passedPort = ports[i];
            TaggedWrapper portWrapper = new TaggedWrapper(11);
            portWrapper.target = (WebMessagePortBoundaryInterface) BoundaryProxies.wrap(WebMessagePortBoundaryInterface.class, passedPort);
            portWrappers[i] = portWrapper;
        }
        // With the payload flag on, type 0 gives a string message and type 1 gives a byte array
        // marked type 1, while any other type leaves message null and the post is dropped; without
        // the flag, the plain string data is used.
        if (KnownFlags.messagePayload.isEnabled()) {
            WebMessagePayloadBoundaryInterface wrapperMessagePayload = (WebMessagePayloadBoundaryInterface) BoundaryProxies.wrap(WebMessagePayloadBoundaryInterface.class, wrappedMessageData.getMessagePayload());
            int type = wrapperMessagePayload.getType();
            if (type == 0) {
                message = new MessageData(wrapperMessagePayload.getAsString());
            } else if (type != 1) {
                message = null;
            } else {
                byte[] asArrayBuffer = wrapperMessagePayload.getAsArrayBuffer();
                MessageData arrayBufferMessage = new MessageData();
                // requireNonNull makes a null buffer fail here rather than when the payload is
                // read later.
                Objects.requireNonNull(asArrayBuffer);
                arrayBufferMessage.payload = asArrayBuffer;
                arrayBufferMessage.type = 1;
                message = arrayBufferMessage;
            }
        } else {
            message = new MessageData(wrappedMessageData.getData());
        }
        if (message != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryProxies.wrap(JsReplyProxyBoundaryInterface.class, jsReplyProxyBoundaryInterfaceReflectionLib);
            // The peer is obtained from the reply proxy before the frame check, so it is requested
            // even for a message that is then refused.
            JsReplyPeer jsReplyPeer = (JsReplyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> {
                return new JsReplyPeer(jsReplyProxyBoundaryInterface);
            });
            com.getcapacitor.x_2 messageHandler = (com.getcapacitor.x_2) ((HandlerRef) this.target).value;
            // Only main-frame posts reach the handler; posts from other frames are logged as a
            // warning and dropped.
            if (isMainFrame) {
                int actualType = message.type;
                // The handler accepts strings only, so an array-buffer message from the main frame
                // throws IllegalStateException instead of being delivered.
                if (actualType != 0) {
                    throw new IllegalStateException("Wrong data accessor type detected. " + (actualType != 0 ? actualType != 1 ? "Unknown" : "ArrayBuffer" : "String") + " expected, but got " + "String");
                }
                messageHandler.postMessage((String) message.payload);
                // The reply peer is stored in the handler's d field after the string has been
                // posted.
                messageHandler.d = jsReplyPeer;
                return;
            }
            AppLogger.warn("Plugin execution is allowed in Main Frame only");
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        ActionPresenter presenter = (ActionPresenter) this.target;
        // Returns false for the presenter's own menu; for any other menu the callback decides, and
        // the result is false when no callback is set.
        if (menu == presenter.menu) {
            return false;
        }
        ((NestedMenu) menu).item.getClass();
        // These getClass calls have no effect except throwing NullPointerException when the
        // submenu's item or the presenter is null.
        presenter.getClass();
        MenuCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * Cancels the pending hover action that onItemHoverEnter posted with this menu as its token.
     */
    @Override
    public void onItemHoverExit(MenuModel menu, MenuItem menuItem) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        final Toolbar toolbar = (Toolbar) this.target;
        ActionPresenter overflowMenuControl = toolbar.U.q0;
        // Menu-closed is dispatched only when no overflow presenter is set or its overflow is not
        // showing.
        if (overflowMenuControl == null || !overflowMenuControl.isOverflowShowing()) {
            // The copy-on-write list iterates over a snapshot, so entries added or removed during
            // dispatch do not disturb the loop.
            Iterator it = ((CopyOnWriteArrayList) toolbar.D0.W).iterator();
            while (it.hasNext()) {
                ((MenuHostEntry) it.next()).owner.dispatchMenuClosed();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public int getMaxImages() {
        return ((CameraImageReader) this.target).t();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 5:
                // Kind 5 returns the node set's own text, and every other kind falls back to
                // Object's.
                return ((NodeSet) this.target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Counterpart of onSuccess on the same sink target: a failed future fails the sink with its
     * error.
     */
    @Override
    public void onFailure(final Throwable error) {
        ((ResultSink) this.target).setException(error);
    }

    @Override
    public FrameImage acquireNextImage() {
        return toPreviewConfig(((CameraImageReader) this.target).v());
    }

    @Override
    public void onPageScrolled(int position, float offset) {
    }

    public void flushPendingWork() {
        ((HostActivity) this.target).controller.flush();
    }

    public boolean removeNode(TreeNode node) {
        // Same attachment rule as addNode; the node set's remove result is returned.
        if (!node.isAttached()) {
            Invariants.illegalState("DepthSortedSet.remove called on an unattached node");
        }
        return ((NodeSet) this.target).remove(node);
    }

    // Closes and drops every pooled connection that has no calls left.
    public void evictIdleConnections() {
        // Iterates the pool's live connection list, so removals go through the iterator itself.
        SocketPool pool = (SocketPool) this.target;
        Iterator iterator = pool.connections.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "connections.iterator()");
        while (iterator.hasNext()) {
            RealConnection connection = (RealConnection) iterator.next();
            Intrinsics.checkNotNullExpressionValue(connection, "connection");
            Socket socket;
            // The empty check, the removal and the no-new-exchanges flag all happen together under the
            // connection's lock. The socket is closed after the lock is released, so a slow close
            // does not hold it.
            synchronized (connection) {
                if (connection.getCalls().isEmpty()) {
                    iterator.remove();
                    connection.setNoNewExchanges(true);
                    socket = connection.socket();
                    Intrinsics.checkNotNull(socket);
                } else {
                    socket = null;
                }
            }
            if (socket != null) {
                // closeQuietly ignores IOException from closing, so one failing socket does not
                // stop the sweep.
                Util.closeQuietly(socket);
            }
        }
        // Once no connections remain, any pending cleanup tasks on the queue are cancelled.
        if (pool.connections.isEmpty()) {
            pool.cleanupQueue.cancelAll();
        }
    }
}
