/*
 * Bridges the "texture_image" Flutter method channel to the texture manager. Attaching keeps the
 * plugin binding, whose texture registry every "create" call needs, and detaching clears it so
 * later creates reply -1. A "create" call with all five arguments hands the pending result to the
 * manager, which answers it later from the image-load callback rather than here. A "dispose" call
 * releases the texture with the given id and always answers with an empty string.
 */
package com.velreren.texture_image;

import com.velreren.texture_image.texture.TextureManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * TextureImagePlugin
 */
public class TextureImagePlugin implements FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;
    /**
     * Set on attach and cleared on detach; while null, create calls are answered with -1 at once.
     */
    FlutterPluginBinding binding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "texture_image");
        channel.setMethodCallHandler(this);
        binding = flutterPluginBinding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        this.binding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if ("create".equals(call.method)) {
            if (binding != null) {
                if (call.hasArgument("url")
                        && call.hasArgument("width")
                        && call.hasArgument("height")
                        && call.hasArgument("fit")
                        && call.hasArgument("alignment")) {
                    // The returned id is ignored here: the result is answered asynchronously with
                    // the texture id on success or -1001 on failure.
                    TextureManager.getInstance().createTexture(result,
                            binding.getTextureRegistry(),
                            call.argument("url"),
                            call.argument("width"),
                            call.argument("height"),
                            call.argument("fit"),
                            call.argument("alignment"));
                } else {
                    result.success(-1);
                }
            } else {
                result.success(-1);
            }
        } else if ("dispose".equals(call.method)) {
            if (call.hasArgument("textureId")) {
                TextureManager.getInstance().disposeTexture(call.argument("textureId"));
            }
            // Answered even when textureId is absent or unknown, because disposing a missing entry
            // does nothing.
            result.success("");
        } else {
            result.notImplemented();
        }
    }
}
