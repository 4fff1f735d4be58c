// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: channels register
// their handler under the channel name (the engine's codec layer is left out).
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {
    void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);
}
