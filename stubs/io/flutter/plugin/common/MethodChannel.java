// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel with its
// MethodCallHandler and Result. As in the engine, a RuntimeException thrown by the handler is
// answered as an error reply ("error", message, stack trace) instead of ending the app.
package io.flutter.plugin.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MethodChannel {
    private static final String TAG = "MethodChannel";
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(@Nullable final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
                try {
                    handler.onMethodCall(call, result);
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to handle method call", e);
                    result.error("error", e.getMessage(), Log.getStackTraceString(e));
                }
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(@Nullable Object result);

        void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void notImplemented();
    }
}
